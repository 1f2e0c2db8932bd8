/*
 * Draws one row of a donation list, with the resource name on the left and the donated amount and
 * resource icon on the right. setInfo stores a resource and a donation, then refreshes the texts,
 * icon and positions. The name views and error views sit in two overlapping groups inside one
 * inner group. showErrorAnimation cross-fades between those two groups. showTakeAnimation slides
 * and fades the inner group out and collapses the row's height to zero.
 */
package com.torromex.clanplatform.ui.view.sheets.takeResources;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.clanplatform.model.ResourceDonation;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.model.entities.Resource;

public class SenderItemView extends Group {
    private static final float AVATAR_SIZE = 16f;
    private static final float HEIGHT = 40f;
    private static final float HEIGHT_AVAILABLE = 32f;

    private static final Color COLOR_COUNT_LABEL = new Color(0xEBD677FF);
    private static final Color COLOR_ERROR_LABEL = new Color(0x8D2109FF);

    private ResourceDonation donation;
    private Resource resource;

    private Image userDefaultAvatar;
    private Label resourceNameLabel;
    private Label resourceCountLabel;
    private Image resourceImage;

    private Group innerGroup;
    private Group storingErrorGroup;
    private Group userInfoGroup;

    private IScaleHelper scaleHelper;
    private IL10nHelper l10nHelper;
    private FontManager fontManager;
    private TextureAtlas atlas;

    public SenderItemView(IScaleHelper scaleHelper, IL10nHelper l10nHelper,
                           TextureAtlas clansAtlas, float width){
        super();

        this.scaleHelper = scaleHelper;
        this.l10nHelper = l10nHelper;
        this.fontManager = ClansCore.getInstance().getResourceManager().getFontManager();
        this.atlas = clansAtlas;

        // The row is taller than the inner group, which is pinned to the row's top, so the
        // difference is left as space below.
        setSize(width, this.scaleHelper.scale(HEIGHT));
        createViews();
        updatePositions();
    }

    private void createResourceInfoViews(){
        LabelStyle labelStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        // This initial text only gives the label a size for its first pack; updateView replaces it
        // once setInfo is called.
        resourceCountLabel = new Label("+123", labelStyle);
        resourceCountLabel.setFontScale(scaleHelper.scaleFont(12f));
        resourceCountLabel.pack();
        resourceCountLabel.setAlignment(Align.right);
        resourceCountLabel.setColor(COLOR_COUNT_LABEL);
        innerGroup.addActor(resourceCountLabel);

        resourceImage = new Image();
        scaleHelper.setSize(resourceImage, HEIGHT_AVAILABLE, HEIGHT_AVAILABLE);
        // The icon's right edge meets the inner group's right edge and the icon is centered
        // vertically; updatePositions places the count label relative to this icon.
        resourceImage.setPosition(innerGroup.getWidth(), innerGroup.getHeight() / 2, Align.right);
        innerGroup.addActor(resourceImage);
    }

    private void createStoringErrorViews(){
        storingErrorGroup = new Group();
        storingErrorGroup.setSize(innerGroup.getWidth(), innerGroup.getHeight());
        storingErrorGroup.setVisible(false);
        innerGroup.addActor(storingErrorGroup);

        Image errorImage = new Image(atlas.findRegion("error_icon_rounded"));
        scaleHelper.setSize(errorImage, AVATAR_SIZE, AVATAR_SIZE);
        storingErrorGroup.addActor(errorImage);
        errorImage.setPosition(0, storingErrorGroup.getHeight() / 2, Align.left);
        storingErrorGroup.addActor(errorImage);

        LabelStyle labelStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_500), Color.WHITE);
        Label errorLabel = new Label(l10nHelper.get("CLANS_STORAGE_ADD_ERROR"), labelStyle);
        errorLabel.setColor(COLOR_ERROR_LABEL);
        errorLabel.setFontScale(scaleHelper.scaleFont(12f));
        errorLabel.pack();
        // A fixed scaled width of 100 with wrapping makes a long error message break onto more
        // lines instead of growing across the row.
        errorLabel.setWidth(scaleHelper.scale(100));
        errorLabel.setWrap(true);
        errorLabel.setAlignment(Align.left);
        errorLabel.setPosition(errorImage.getX(Align.right) + scaleHelper.scale(4),
                storingErrorGroup.getHeight() / 2, Align.left);
        storingErrorGroup.addActor(errorLabel);

    }

    private void createUserInfoViews(){
        userInfoGroup = new Group();
        userInfoGroup.setSize(innerGroup.getWidth(), innerGroup.getHeight());
        innerGroup.addActor(userInfoGroup);

        userDefaultAvatar = new Image();
        scaleHelper.setSize(userDefaultAvatar, AVATAR_SIZE, AVATAR_SIZE);
        userDefaultAvatar.setPosition(0, userInfoGroup.getHeight() / 2, Align.left);
        userInfoGroup.addActor(userDefaultAvatar);
        userDefaultAvatar.setVisible(false);

        LabelStyle labelStyle = new LabelStyle(fontManager.get(FontManager.Font.MuseoSansCyrl_900), Color.WHITE);

        resourceNameLabel = new Label("", labelStyle);
        resourceNameLabel.setFontScale(scaleHelper.scaleFont(12f));
        resourceNameLabel.pack();
        // The avatar is hidden at this point, so the name starts at the avatar's x of 0 rather
        // than 4 scaled units to its right.
        resourceNameLabel.setPosition(userDefaultAvatar.isVisible() ? userDefaultAvatar.getX(Align.right)
                + scaleHelper.scale(4) : userDefaultAvatar.getX(), innerGroup.getHeight() / 2, Align.left);
        userInfoGroup.addActor(resourceNameLabel);
    }

    private void createViews(){
        // The inner group must exist and be sized before the three create methods run, because
        // each of them sizes or positions its views from it.
        innerGroup = new Group();
        innerGroup.setSize(getWidth(), scaleHelper.scale(HEIGHT_AVAILABLE));
        innerGroup.setPosition(0, getHeight(), Align.topLeft);
        addActor(innerGroup);

        createUserInfoViews();
        createStoringErrorViews();
        createResourceInfoViews();
    }

    private void updatePositions(){
        resourceNameLabel.setPosition(userDefaultAvatar.isVisible() ? userDefaultAvatar.getX(Align.right)
                + scaleHelper.scale(4) : userDefaultAvatar.getX(), innerGroup.getHeight() / 2, Align.left);

        // The count label is right-aligned 8 scaled units left of the icon. Its width changes with
        // its text, so this positioning has to run again after every pack.
        resourceCountLabel.setPosition(resourceImage.getX() - scaleHelper.scale(8), innerGroup.getHeight() / 2,
                Align.right);
    }

    private void updateView() {
        if (donation != null) {

            // A donation without a resource still shows its value, but the name and icon are
            // cleared.
            resourceNameLabel.setText(resource == null ? null : l10nHelper.get(resource.nameKey));
            resourceCountLabel.setText(donation.getValue().toString());
            resourceImage.setDrawable(resource == null ? null : resource.icon);

        } else {

            resourceNameLabel.setText(null);
            resourceCountLabel.setText(null);
            resourceImage.setDrawable(null);
        }

        // Repacking resizes each label to its new text. For example, a count that grows from 5 to
        // 1500 widens the label, and updatePositions then moves its left edge so the right edge
        // stays beside the icon.
        resourceNameLabel.pack();
        resourceCountLabel.pack();
        updatePositions();
    }

    /**
     * Returns the donation last passed to setInfo, which may be null.
     */
    public ResourceDonation getDonation() {
        return donation;
    }

    public void setInfo(Resource resource, ResourceDonation donation) {
        this.resource = resource;
        this.donation = donation;
        updateView();
    }

    public void showErrorAnimation(float delay){
        // Alpha is set to zero before the group becomes visible, so the error never shows at full
        // opacity before the fade starts.
        storingErrorGroup.getColor().a = 0f;
        storingErrorGroup.setVisible(true);
        // After the delay, both groups fade over 0.2 seconds: the user info fades out and the
        // error fades in.
        addAction(Actions.delay(delay, Actions.run(() -> {
            userInfoGroup.addAction(Actions.alpha(0f, 0.2f));
            storingErrorGroup.addAction(Actions.alpha(1f, 0.2f));
        })));
    }

    public void showTakeAnimation(float delay){
        addAction(Actions.delay(delay, Actions.run(()->{
            // The move, the fade and the height collapse all start together. For a row width of
            // 300, the inner group slides to x 450 (past the right edge) and to y 0 over 0.5
            // seconds. Meanwhile the row's height shrinks to 0 over 0.3 seconds while its width is
            // kept.
            innerGroup.addAction(Actions.parallel(
                    Actions.moveTo(innerGroup.getWidth() * 1.5f, 0f, 0.5f, Interpolation.circleIn),
                    Actions.alpha(0f, 0.3f),
                    Actions.run(() -> addAction(Actions.sizeTo(getWidth(), 0f, 0.3f)))
            ));
        })));
    }
}
