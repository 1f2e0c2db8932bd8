package com.torromex.clanplatform.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;

/**
 * класс, отображающий одну строку в верхней части статистики
 */
public class TopThreeListItem extends Group {

    //region Constants

    /**
     * высота строки
     */
    private static final float HEIGHT = 30f;

    /**
     * ширина строки
     */
    private static final float WIDTH = 320f;

    //endregion

    //region Fields

    /**
     * надпись с именем
     */
    private Label name;

    /**
     * надпись с местом
     */
    private Label place;

    /**
     * надпись с призом
     */
    private Label prize;

    /**
     * помощник по скеллингу
     */
    private IScaleHelper scaleHelper;

    //endregion

    //region Constructor

    /**
     * конструктор
     * создает иерархию
     *
     * @param scaleHelper - помощник по скеллингу
     */
    public TopThreeListItem(IScaleHelper scaleHelper) {
        this.scaleHelper = scaleHelper;
        scaleHelper.setSize(this, WIDTH, HEIGHT);

        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_500), Color.WHITE);

        // All three labels share one style instance.
        name = new Label(null, style);
        name.setFontScale(scaleHelper.scaleFont(12f));
        name.pack();
        // The name starts at 26 units, leaving room for the place label at 4 units to its left.
        name.setPosition(scaleHelper.scale(26), getHeight() / 2f, Align.left);
        addActor(name);

        place = new Label(null, style);
        place.setFontScale(scaleHelper.scaleFont(12f));
        place.pack();
        place.setPosition(scaleHelper.scale(4), getHeight() / 2f, Align.left);
        addActor(place);

        prize = new Label(null, style);
        prize.setFontScale(scaleHelper.scaleFont(12f));
        prize.pack();
        prize.setPosition(getWidth() - scaleHelper.scale(18), getHeight() / 2f, Align.right);
        addActor(prize);
    }

    //endregion

    //region Public

    /**
     * задае значения текстовых полей
     *
     * @param position - место в рейтинге
     * @param name     - имя
     * @param prize    - приз
     */
    public void setValues(int position, String name, float prize) {
        // Position 3 shows as "#3.".
        this.place.setText(String.format("#%s.", String.valueOf(position)));
        this.name.setText(name);
        // The cast truncates toward zero: 12.9 shows "+12" and -0.5 shows "+0".
        this.prize.setText(String.format("+%s", String.valueOf((int) prize)));
        // Only the prize is repacked and moved, because it is right-aligned and its left edge
        // shifts with its length. The left-aligned labels keep their start points.
        this.prize.pack();
        this.prize.setPosition(getWidth() - scaleHelper.scale(18), getHeight() / 2f, Align.right);
    }

    //endregion
}
