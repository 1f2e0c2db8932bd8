/*
 * Builds a fixed-size row announcing that a clan was disbanded: a red plate, a disband icon, an
 * optional admin avatar, the admin's nickname and a localized message, laid out left to right.
 * createViews places everything with an empty nickname and a hidden avatar. setUser later fills in
 * the avatar and nickname and repeats the same horizontal layout, so the message follows the
 * nickname's new width. The avatar stays hidden unless setUser receives a non-null avatar
 * drawable.
 */
package com.torromex.clanplatform.ui.view.feedEntries;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.PlayerProfile;

public class DisbandEntry extends Group {

    private static final float WIDTH = 320f;
    private static final float HEIGHT = 32f;

    private Image adminAvatar;
    private Image redPlate;
    private Image disbandIcon;
    private Label adminNickname;
    private Label text;

    private IScaleHelper scaleHelper;
    private TextureAtlas atlas;

    private IL10nHelper l10nHelper;

    public DisbandEntry() {
        scaleHelper = ClansCore.getInstance().getScaleHelper();
        atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper()
                .getDefaultAtlas();

        scaleHelper.setSize(this, WIDTH, HEIGHT);
        l10nHelper = ClansCore.getInstance().getL10nHelper();

        createViews();
    }

    /**
     * Children are added in draw order, so the red plate goes first and sits behind the icon and
     * the text.
     */
    private void createViews(){
        redPlate = new Image(atlas.createPatch("monochrome_chat_bg"));
        scaleHelper.setSize(redPlate, 280f, 31f);
        redPlate.setColor(new Color(0xDB4336FF));
        // The plate's right edge sits a scaled 8 units inside the group's right edge, and its
        // bottom rests on y 0.
        redPlate.setPosition(getWidth() - scaleHelper.scale(8), 0, Align.bottomRight);

        addActor(redPlate);

        disbandIcon = new Image(atlas.findRegion("disband_icon"));
        scaleHelper.setSize(disbandIcon, 14f, 22f);
        // The icon sits at the group's left, 9 scaled units in, and is vertically centred on the
        // group rather than on the plate.
        disbandIcon.setPosition(scaleHelper.scale(9), getHeight() / 2, Align.left);
        addActor(disbandIcon);

        Label.LabelStyle commonStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_500), new Color(0xFFFFFF7F));
        Label.LabelStyle nicknameStyle = new Label.LabelStyle(ClansCore.getInstance().getResourceManager().getFontManager()
                .get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        // The label starts with no text; the nickname only arrives through setUser.
        adminNickname = new Label(null, nicknameStyle);
        adminNickname.setFontScale(scaleHelper.scaleFont(12f));
        addActor(adminNickname);

        text = new Label(l10nHelper.get("CLANS_DISBAND_CLANS"), commonStyle);
        text.setFontScale(scaleHelper.scaleFont(12f));
        text.pack();
        addActor(text);

        adminAvatar = new Image();
        scaleHelper.setSize(adminAvatar, 16f, 16f);
        adminAvatar.setPosition(redPlate.getX() + scaleHelper.scale(8), redPlate.getY(Align.center), Align.left);
        adminAvatar.setScaling(Scaling.fit);
        adminAvatar.setVisible(false);
        addActor(adminAvatar);

        // While the avatar is hidden, the nickname takes the avatar's X; once the avatar is
        // visible, the nickname starts 4 scaled units to its right. Both share the avatar's
        // vertical centre, which is the plate's centre.
        adminNickname.setPosition(adminAvatar.isVisible()
                ? adminAvatar.getRight() + scaleHelper.scale(4) : adminAvatar.getX(),
                adminAvatar.getY(Align.center), Align.left);
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4), adminNickname.getY(Align.center), Align.left);
    }

    /**
     * Expects a non-null user. A null avatar leaves the avatar's earlier visibility unchanged, and
     * a non-null one replaces the drawable and shows it.
     */
    public void setUser(PlayerProfile user){
        if(user.avatar != null) {
            adminAvatar.setDrawable(user.avatar);
            adminAvatar.setVisible(true);
        }

        adminNickname.setText(user.nickname);
        // Packing after setText updates the label's width, which the message placement below reads
        // through getRight.
        adminNickname.pack();

        adminNickname.setPosition(adminAvatar.isVisible()
                ? adminAvatar.getRight() + scaleHelper.scale(4) : adminAvatar.getX(),
                adminAvatar.getY(Align.center), Align.left);

        // This must follow the pack and the nickname's repositioning, or the message would be
        // placed from the old nickname bounds.
        text.setPosition(adminNickname.getRight() + scaleHelper.scale(4), adminNickname.getY(Align.center), Align.left);
    }

}
