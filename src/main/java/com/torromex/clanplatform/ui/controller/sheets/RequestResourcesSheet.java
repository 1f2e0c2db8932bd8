/*
 * A side sheet that lists each resource the game reports as available and lets the player request
 * an amount from the clan warehouse. The constructor sizes the sheet and builds a background and a
 * vertically scrolling pane. Inside the pane is a vertical group that starts with a header.
 * updateView appends one RequestItemView per available resource to that group. Each item calls
 * back into onResourceRequested, which keeps the loader active while the warehouse request runs
 * and closes the request on success.
 */
package com.torromex.clanplatform.ui.controller.sheets;

import com.annimon.stream.Stream;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.torromex.base.FontManager;
import com.torromex.base.interfaces.IL10nHelper;
import com.torromex.base.interfaces.IScaleHelper;
import com.torromex.base.interfaces.ITextureHelper;
import com.torromex.clanplatform.ui.ClansCore;
import com.torromex.clanplatform.ui.game.GameConnector;
import com.torromex.clanplatform.ui.model.entities.Resource;
import com.torromex.clanplatform.ui.view.sheets.requestResources.RequestItemView;

import java.math.BigDecimal;
import java.util.Iterator;

public class RequestResourcesSheet extends SheetController {
    private static final float WIDTH = 280;
    private static final Color HEADER_COLOR = new Color(0xEBD677FF);

    private IScaleHelper scaleHelper = ClansCore.getInstance().getScaleHelper();
    private IL10nHelper l10nHelper = ClansCore.getInstance().getL10nHelper();

    private Label headerLabel;
    private ScrollPane scrollPane;
    private VerticalGroup verticalGroup;

    // region Constructor and protected methods
    protected RequestResourcesSheet(SheetContainerController sheetContainerController) {
        super(sheetContainerController);

        // Sheet size
        setSize(scaleHelper.scale(WIDTH), sheetContainerController.getHeight());

        createViews();
    }

    private void createHeaderLabel() {
        Label.LabelStyle headerStyle = new Label.LabelStyle(
                ClansCore.getInstance().getResourceManager().getFontManager().get(FontManager.Font.MuseoSansCyrl_900),
                HEADER_COLOR
        );
        headerLabel = new Label(l10nHelper.get("CLANS_RESOURCE_REQUEST_HEADER"), headerStyle);
        // The label is packed before wrapping is turned on, then fixed to a scaled width of 180
        // and given the preferred height that wrapping yields at that width.
        headerLabel.setFontScale(scaleHelper.scaleFont(18));
        headerLabel.pack();
        headerLabel.setWrap(true);
        headerLabel.setWidth(scaleHelper.scale(180));
        headerLabel.setHeight(headerLabel.getPrefHeight());

        Group headerWrapper = new Group();
        // The wrapper adds 32 scaled units of height around the label. The label sits 32 units
        // from the left edge, centred vertically, so the padding is split 16 above and 16 below.
        headerWrapper.setSize(getWidth(), headerLabel.getHeight() + scaleHelper.scale(32));
        headerLabel.setPosition(scaleHelper.scale(32), headerWrapper.getHeight() / 2f, Align.left);
        headerWrapper.addActor(headerLabel);

        verticalGroup.addActor(headerWrapper);
    }

    private void createScrollPane() {
        scrollPane = new ScrollPane(null);
        // Only horizontal scrolling is disabled, so content taller than the sheet scrolls
        // vertically.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSize(getWidth(), getHeight());
        addActor(scrollPane);

        verticalGroup = new VerticalGroup();
        verticalGroup.setWidth(scrollPane.getWidth());
        // Negative spacing makes consecutive rows overlap by 2 scaled units.
        verticalGroup.space(scaleHelper.scale(-2));
        scrollPane.setWidget(verticalGroup);
    }

    private void createViews() {
        ITextureHelper textureHelper = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper();

        // Background
        Image background = new Image(textureHelper.white());
        // The background is added before the scroll pane so it draws behind it, and fill-parent
        // keeps it matching the sheet's size.
        background.setColor(new Color(0x786656FF));
        background.setFillParent(true);
        addActor(background);

        // Creating scroll pane
        createScrollPane();

        // Creating header label
        createHeaderLabel();
    }

    final void onResourceRequested(Resource resource, BigDecimal amount) {
        ClansCore core = ClansCore.getInstance();
        // The sheet registers itself as a loader requester before the call. Both callbacks
        // unregister it, but only the success callback also closes the request, so on failure the
        // sheet stays open.
        core.getLoaderManager().addRequester(this);
        core.getWarehouseManager().requestResource(
                resource, amount,
                () -> {
                    core.getLoaderManager().removeRequester(this);
                    closeRequest();
                },
                () -> core.getLoaderManager().removeRequester(this));
    }

    @Override
    protected void updateView() {
        GameConnector gameConnector = ClansCore.getInstance().getGameConnector();
        // ofNullable turns a null resource list into an empty stream, so no rows are added.
        Iterator<? extends Resource> resourceIterator = Stream.ofNullable(gameConnector.getResourcesList())
                .filter(gameConnector::isResourceAvailable)
                .iterator();

        TextureAtlas atlas = ClansCore.getInstance().getResourceManager().getHelperProvider().getTextureHelper().getDefaultAtlas();
        while (resourceIterator.hasNext()) {
            Resource resource = resourceIterator.next();
            BigDecimal requestingAmount = gameConnector.getRequestingAmountOfResource(resource.id);
            // Rows are appended below the header, each spanning the sheet width and showing the
            // amount the game suggests requesting for that resource.
            RequestItemView item = new RequestItemView(getWidth(), atlas, this::onResourceRequested);
            item.setResourceInfo(resource, requestingAmount);
            verticalGroup.addActor(item);
        }

    }
    // endregion
}
