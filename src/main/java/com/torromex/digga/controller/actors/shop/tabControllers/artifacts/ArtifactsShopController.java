/*
 * Assembles the artifacts tab inside the container provided by TabWithHeadController: a white
 * background, the artifact list, and a header image with a localized title on top. The actors are
 * added in that order, so later ones draw over earlier ones and the header sits above the list's
 * upper edge. assetManager is stored first because both the list and the header load sprites
 * through it.
 */
package com.torromex.digga.controller.actors.shop.tabControllers.artifacts;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.shop.tabControllers.TabWithHeadController;
import com.torromex.digga.model.localization.LocalizationManager;

public class ArtifactsShopController extends TabWithHeadController {

    private ArtifactListController artifactListController;

    private AssetManager assetManager;

    public ArtifactsShopController(final float parentWidth, final float parentHeight, final AssetManager assetManager) {
        super(parentWidth, parentHeight);

        // Must be set before the create methods run, since both read it.
        this.assetManager = assetManager;

        Group container = getContainer();

        Image background = new Image(TextureHelper.fromColor(Color.WHITE));

        // The background is 8 scaled units shorter than the container and starts at its bottom.
        background.setSize(container.getWidth(), container.getHeight() - ScaleHelper.scale(8));

        container.addActor(background);

        createArtifactListController();

        // Added last so the header draws over the top of the list.
        createHeader();
    }

    private void createArtifactListController() {
        Group container = getContainer();

        // The list is 35 scaled units shorter than the container and keeps the default origin
        // position, which leaves a band at the top for the header.
        artifactListController = new ArtifactListController(container.getWidth(),
                container.getHeight() - ScaleHelper.scale(35), assetManager);

        container.addActor(artifactListController);
    }

    private void createHeader() {
        Group container = getContainer();

        // AssetManager.get throws if the default sprite pack is not loaded yet.
        TextureAtlas atlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        Image headerContainer = new Image(atlas.findRegion("powerups_title_bg"));
        ScaleHelper.setSize(headerContainer, 420, 43);
        // With Align.top the point given is the image's top-center, so it hangs down from the
        // container's top edge.
        headerContainer.setPosition(container.getWidth() / 2, container.getHeight(), Align.top);
        container.addActor(headerContainer);

        Label.LabelStyle headerStyle = new Label.LabelStyle();
        headerStyle.font = FontUtils.getInstance().get(FontUtils.Font.Medium);
        headerStyle.fontColor = Color.WHITE;

        // Packed with no text, then given a fixed scaled 300x35 box; ellipsis shortens long
        // localized titles to fit that width.
        Label header = new Label(null, headerStyle);
        header.setFontScale(ScaleHelper.scaleFont(20));
        header.pack();

        ScaleHelper.setSize(header, 300, 35);

        header.setEllipsis(true);
        header.setAlignment(Align.center);
        header.setText(LocalizationManager.get("ARTIFACTS_TITLE"));
        // Top-aligned 1 scaled unit below the container top.
        header.setPosition(container.getWidth() / 2, container.getHeight() - ScaleHelper.scale(1), Align.top);
        container.addActor(header);
    }

    @Override
    public void dispose() {

    }
}
