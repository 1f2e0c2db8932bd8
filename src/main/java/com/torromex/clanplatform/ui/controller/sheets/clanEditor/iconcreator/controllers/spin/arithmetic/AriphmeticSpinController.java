/*
 * Builds a two-button spin control from an arithmetic view model, which supplies the minus and
 * plus textures and sizes. A click on minus reports decreased to the shared event handler, and a
 * click on plus reports increased. The view model does all placement and is given the group's
 * current width and height on every layout.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arithmetic;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.SpinEventHandler;

public class AriphmeticSpinController  extends WidgetGroup {
    protected Image minusImage;
    protected Image plusImage;
    protected IArithmeticViewModel viewModel;

    private SpinEventHandler inputHandler;

    public AriphmeticSpinController(IArithmeticViewModel viewModel, SpinEventHandler eventHandler) {
        super();
        this.inputHandler = eventHandler;
        this.viewModel = viewModel;
        minusImage = new Image(viewModel.getMinusTexture());
        minusImage.setSize(viewModel.getMinusWidth(), viewModel.getMinusHeight());
        plusImage = new Image(viewModel.getPlusTexture());
        plusImage.setSize(viewModel.getPlusWidth(), viewModel.getPlusHeight());
        this.addActor(minusImage);
        this.addActor(plusImage);

        minusImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                inputHandler.decreased();
            }
        });

        // Places the images once before the first layout pass, while the group's size is still
        // zero, so the view model must handle a zero width and height.
        layout();
        plusImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
               inputHandler.increased();
            }
        });
    }

    /**
     * Runs whenever scene2d revalidates this group, for example after a resize, so positions
     * follow the latest size.
     */
    @Override
    public void layout() {
        viewModel.positionalActors(minusImage, plusImage, this.getWidth(), this.getHeight());
    }
}
