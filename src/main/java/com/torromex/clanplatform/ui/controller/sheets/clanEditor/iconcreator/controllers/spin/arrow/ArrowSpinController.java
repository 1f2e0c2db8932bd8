/*
 * Builds a two-arrow spin control from a single arrow texture. The first image uses the region as
 * given and reports decreased when clicked. The second uses a copy that the view model flips, and
 * reports increased. Arrow size and both positions come from the view model, which receives the
 * group's width and height on every layout.
 */
package com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.arrow;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.torromex.clanplatform.ui.controller.sheets.clanEditor.iconcreator.controllers.spin.SpinEventHandler;

public class ArrowSpinController extends WidgetGroup{
    protected Image arrowFirst;
    protected Image arrowSecond;
    protected IArrowsViewModel viewModel;

    private SpinEventHandler inputHandler;

    public ArrowSpinController(IArrowsViewModel viewModels, SpinEventHandler eventHandler) {
        super();
        this.inputHandler = eventHandler;
        this.viewModel = viewModels;
        TextureRegion arrowTexture = viewModel.getArrowTexture();

        arrowFirst = new Image(arrowTexture);
        float arrowWidth = viewModel.getArrowWidth();
        float arrowHeight = viewModel.getArrowHeight();

        arrowFirst.setSize(arrowWidth, arrowHeight);
        // Flipping changes the region it is given, so the copy keeps the first arrow unflipped
        // while both images still draw from the same texture.
        TextureRegion arrowTextureSecond = new TextureRegion(arrowTexture);
        viewModel.flipRegion(arrowTextureSecond);
        arrowSecond = new Image(arrowTextureSecond);
        arrowSecond.setSize(arrowWidth, arrowHeight);

        this.addActor(arrowFirst);
        this.addActor(arrowSecond);

        arrowFirst.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                inputHandler.decreased();
            }
        });

        // Positions the arrows once before the first layout pass, while the group's size is still
        // zero.
        layout();
        arrowSecond.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                inputHandler.increased();
            }
        });
    }

    @Override
    public void layout() {
        viewModel.positionableArrows(arrowFirst, arrowSecond, this.getWidth(), this.getHeight());
    }
}
