/*
 * Builds a fixed-size row for one clan member: a light-gray background, a black square placeholder
 * on the left, a line with the member id and status, and below it the whole days since joining.
 * Everything is laid out once in the constructor from the scaled row size, so nothing updates if
 * the user changes later.
 */
package com.torromex.clanplatform.ui.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.model.ClanUser;
import com.torromex.clanplatform.ui.ClansCore;

import java.util.concurrent.TimeUnit;

public class ClanMembersListItem extends Group {
    private IScaleHelper IScaleHelper;

    private static final float WIDTH = 320;
    private static final float HEIGHT = 60;

    private ClanUser user;

    private Image background;
    private Image avatar;
    private Label nickname, clanTime, score;

    public ClanMembersListItem(ClanUser user) {
        IScaleHelper = ClansCore.getInstance().getScaleHelper();
        this.user = user;

        // Size must be set before initializeViews, because the background and label positions are
        // taken from getWidth and getHeight.
        IScaleHelper.setSize(this, WIDTH, HEIGHT);

        initializeViews();
    }

    private void initializeViews() {
        // With a null user the row keeps its size but stays empty.
        if (user == null) return;

        ClansCore main = ClansCore.getInstance();
        ITextureHelper TextureHelper = main.getResourceManager().getHelperProvider().getTextureHelper();
        //create background first
        background = new Image(TextureHelper.white());
        background.setColor(Color.LIGHT_GRAY);
        background.setSize(getWidth(), getHeight());
        addActor(background);

        //create avatar second
        avatar = new Image(TextureHelper.white());
        avatar.setColor(Color.BLACK);
        IScaleHelper.setSize(avatar, 40, 40);
        // Left-aligned at the vertical center, so the 40-unit square sits centered in the row, 10
        // scaled units from the left edge.
        avatar.setPosition(IScaleHelper.scale(10), getHeight() / 2, Align.left);
        addActor(avatar);

        //create nickname and member time thirdly
        Label.LabelStyle labelStyle = new Label.LabelStyle(main.getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_500), Color.BLACK);

        nickname = new Label(String.format("#%s, %s", user.getId(), user.getStatus()), labelStyle);
        nickname.setFontScale(IScaleHelper.scaleFont(10));
        nickname.pack();
        nickname.setPosition(avatar.getRight() + IScaleHelper.scale(6), getHeight() - IScaleHelper.scale(6), Align.topLeft);
        addActor(nickname);

        // Treats the join date as epoch seconds; toDays truncates, so a gap of 200000 seconds
        // shows as 2 days.
        long daysInClan = TimeUnit.SECONDS.toDays(System.currentTimeMillis() / 1000 - user.getClanJoinDate());
        clanTime = new Label(String.format("Clanmember %s days", daysInClan), labelStyle);
        clanTime.setFontScale(IScaleHelper.scaleFont(12));
        clanTime.pack();
        // Anchored by its top-left corner 6 scaled units below the nickname's bottom, since
        // nickname.getY is its bottom edge after the top-left placement.
        clanTime.setPosition(nickname.getX(), nickname.getY() - IScaleHelper.scale(6), Align.topLeft);
        addActor(clanTime);
    }
}
