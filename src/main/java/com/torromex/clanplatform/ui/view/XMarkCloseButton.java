package com.torromex.clanplatform.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

/**
 * класс для отображения кнопки, выглядящей как крестик (знак умножения)
 */
public class XMarkCloseButton extends Group {

    //region Constants

    /**
     * высота кнопки
     */
    private static final float HEIGHT = 50.0f;

    /**
     * высота иконки крестика
     */
    private static final float ICON_HEIGHT = 16.0f;

    /**
     * ширина иконки крестика
     */
    private static final float ICON_WIDTH = 16.0f;

    /**
     * ширина кнопки
     */
    private static final float WIDTH = 50.0f;

    //endregion

    //region Fields

    /**
     * иконка крестика
     */
    private Image icon;

    //endregion

    //region Constructor

    /**
     * конструктор
     */
    public XMarkCloseButton() {
        // The default icon colour is black.
        this(Color.BLACK);
    }

    /**
     * конструктор
     * производит все требуемые настройки
     */
    public XMarkCloseButton(Color color) {
        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();

        TextureAtlas atlas = ClansCore.getInstance()
                .getResourceManager()
                .getHelperProvider()
                .getTextureHelper().
                        getDefaultAtlas();

        // The icon must exist before the first setSize on the button. That call triggers
        // sizeChanged, which positions the icon.
        icon = new Image(atlas.findRegion("close_x_mark"));
        scaleHelper.setSize(icon, ICON_WIDTH, ICON_HEIGHT);
        icon.setColor(color);
        addActor(icon);

        // This comes last because sizeChanged reads the icon; calling it before the icon is
        // created would fail on null.
        scaleHelper.setSize(this, WIDTH, HEIGHT);
    }

    //endregion

    //region Overrides

    /**
     * вызывается при изменении размеров
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // The icon is re-centred on every resize, so it stays in the middle whatever size the
        // button is given.
        icon.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
    }

    //endregion
}
