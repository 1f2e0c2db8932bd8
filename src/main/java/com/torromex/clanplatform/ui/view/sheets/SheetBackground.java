/*
 * Builds a full-screen sheet backdrop: a tinted white texture stretched over the game area, plus
 * an optional close mark at the top-left and an optional back arrow at the bottom-left. Each
 * control is paired with a larger invisible Actor that carries its own click listener, so taps
 * near the icon still run the same Runnable. Which controls exist depends only on which
 * constructor arguments are non-null, and nothing is rebuilt after construction.
 */
package com.torromex.clanplatform.ui.view.sheets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;

public class SheetBackground extends Group {
    private Image background;
    private Image closeButton;
    private Image backButton;

    private Runnable onClose;
    private Runnable onBack;

    /**
     * Create sheet background with onBack action only (back button)
     *
     * @param onBack runnable, that called on back button press (if not null)
     */
    public SheetBackground(Runnable onBack) {
        // With onClose passed as null, only the back arrow and its hit strip are created.
        this(null, onBack);
    }

    /**
     * Create sheet background with onClose and onBack actions
     *
     * @param onClose runnable, that called on x button press (if not null)
     * @param onBack  runnable, that called on back button press (if not null)
     */
    public SheetBackground(Runnable onClose, Runnable onBack) {
        this.onClose = onClose;
        this.onBack = onBack;

        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

        // Sized to the whole game area so the tinted background, and with it the sheet, covers the
        // full screen.
        setSize(scaleHelper.getGameWidth(), scaleHelper.getGameHeight());

        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        // A white texture takes its look entirely from the Color tint set on the next line.
        background = new Image(textureHelper.white());
        background.setColor(new Color(0x1c1c3be6));
        background.setSize(getWidth(), getHeight());
        addActor(background);

        TextureAtlas defaultAtlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        if (onClose != null) {
            closeButton = new Image(defaultAtlas.findRegion("close_x_mark"));
            // Align.topLeft puts the image's top-left corner at this point, 13 by 20 scaled units
            // in from the sheet's top-left corner.
            closeButton.setPosition(scaleHelper.scale(13), getHeight() - scaleHelper.scale(20), Align.topLeft);
            addActor(closeButton);

            // Invisible 40x40 scaled touch target centred on the close mark. It draws nothing but
            // still receives clicks, so the tap area is larger than the icon.
            Actor closeButtonActor = new Actor();
            closeButtonActor.setSize(scaleHelper.scale(40), scaleHelper.scale(40));
            closeButtonActor.setPosition(closeButton.getX(Align.center), closeButton.getY(Align.center), Align.center);

            closeButtonActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onClose.run();
                }
            });
            addActor(closeButtonActor);
        }

        if (onBack != null) {
            backButton = new Image(defaultAtlas.findRegion("back_arrow"));
            // The arrow listens for clicks itself and also gets a wider hit strip below. Both call
            // the same onBack.
            backButton.setColor(Color.WHITE);
            backButton.setPosition(scaleHelper.scale(12), scaleHelper.scale(16));
            backButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onBack.run();
                }
            });
            addActor(backButton);

            // The strip is 40 scaled units wide and runs from the bottom edge up to half the game
            // height. It is added after the arrow, and scene2d hit-tests the last added child
            // first, so where the two overlap the strip receives the click.
            Actor backButtonActor = new Actor();
            backButtonActor.setSize(scaleHelper.scale(40), scaleHelper.getGameHeight() / 2f);
            backButtonActor.setPosition(0, 0);

            backButtonActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    onBack.run();
                }
            });
            addActor(backButtonActor);
        }

    }
}
