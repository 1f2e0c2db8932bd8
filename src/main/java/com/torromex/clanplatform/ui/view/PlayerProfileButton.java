/*
 * Shows a player's nickname as a tappable label, and a click anywhere in the group opens the
 * player sheet. The constructor stores the profile and builds the label, sizing the group to the
 * label's width and a fixed scaled height. The click handler does not read the stored profile. It
 * passes the clan of the requests manager's player and the profile that the game connector reports
 * as current.
 */
package com.torromex.clanplatform.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.Clan;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;

/**
 * класс для отображения ника игрока и открытия меню с этим игроком
 */
public class PlayerProfileButton extends Group {

    //region Fields

    /**
     * надпись с именем игрока
     */
    private Label nameLabel;

    /**
     * профиль игрока
     */
    private PlayerProfile profile;

    //endregion

    //region Constructor

    /**
     * конструктор
     * создает иерархию
     *
     * @param profile - профиль игрока
     */
    public PlayerProfileButton(PlayerProfile profile) {
        // The profile must be set before initializeViews, because the label text comes from
        // profile.nickname.
        this.profile = profile;
        initializeViews();
    }

    //endregion

    //region Private

    /**
     * создает иерархию и подписывается на события
     */
    private void initializeViews() {
        IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
        ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();

        Label.LabelStyle style = new Label.LabelStyle(ClansCore.getInstance().getResourceManager()
                .getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), new Color(0xEBD677FF));

        nameLabel = new Label(profile.nickname, style);
        nameLabel.setFontScale(scaleHelper.scaleFont(18f));
        nameLabel.pack();
        addActor(nameLabel);

        // The width follows the packed label and the height is 47 design units scaled, so the tap
        // area is taller than the text.
        super.setSize(nameLabel.getWidth(), scaleHelper.scale(47));

        // The label's left edge is at the group's origin, and it sits vertically centred in that
        // height, raised by 2 scaled units.
        nameLabel.setPosition(0, getHeight() / 2f + scaleHelper.scale(2), Align.left);
        // The listener sits on the group rather than the label, so the whole 47-unit-high area
        // responds. It calls super.clicked before onClick.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onClick();
            }
        });
    }

    //endregion

    //region Actions

    /**
     * обрабатывает нажатие на кнопку
     */
    private void onClick() {
        // Both values are read when the click happens, so they reflect the state at that moment,
        // not when the button was built.
        Clan clan = ClansCore.getInstance().getRequestsManager().getPlayer().getClan();
        PlayerProfile player = ClansCore.getInstance().getGameConnector().getCurrentPlayer();
        ClansCore.getInstance().getSheetManager().showPlayer(clan, player);
    }

    //endregion
}
