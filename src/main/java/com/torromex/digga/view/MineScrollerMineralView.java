/*
 * A tappable slot in the mine scroller that shows one mineral from a minerals pack along with the
 * pack's total amount. setMineralPack picks which mineral to draw, applies a random scale and
 * rotation, centers the image and prepares the count text. The count stays hidden until
 * animateCollecting reveals it during the fly-away. A change to the game state's monster flag
 * swaps the image to its monstered atlas variant. Taps go to the supplier given at construction.
 */
package com.torromex.digga.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.FontUtils;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.CurrencyHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.actors.mine.scrollControllers.MineralFeederSupplier;
import com.torromex.digga.model.core.CoreManager;
import com.torromex.digga.model.game.entities.minerals.Mineral;
import com.torromex.digga.model.game.entities.minerals.MineralsPack;

import java.util.List;

public class MineScrollerMineralView extends Group {

    private Label countLabel;
    private Mineral mineral;
    private AssetManager assetManager;
    private Image mineralImage;
    private MineralsPack mineralsPack;

    public MineScrollerMineralView(float width, float height, final MineralFeederSupplier supplier, AssetManager assetManager) {
        this.assetManager = assetManager;
        ScaleHelper.setSize(this, width, height);

        mineralImage = new Image();
        mineralImage.setTouchable(Touchable.disabled);
        ScaleHelper.setSize(mineralImage, width, height);

        addActor(mineralImage);

        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = FontUtils.getInstance().get(FontUtils.Font.Digits);
        countLabel = new Label(null, ls);
        countLabel.setFontScale(ScaleHelper.scaleFont(15));
        countLabel.pack();
        countLabel.setTouchable(Touchable.disabled);
        addActor(countLabel);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                supplier.onMineralTap(MineScrollerMineralView.this);
            }
        });

        CoreManager.getInstance().getGameManager().getState().getMonsterActiveValueChangedEvent()
                .subscribe(a -> onMonsterActiveValueChanged(a));
    }

    private void onMonsterActiveValueChanged(boolean isActive) {
        updateImage();
    }

    private void updateImage() {
        if (mineral == null) {
            mineralImage.setDrawable(null);
        } else {
            // The region name is mine_mineral or mine_mineral_monstered, and the mineral's
            // identifier is used as the atlas region index, so identifier 3 in monster mode looks
            // up mine_mineral_monstered at index 3.
            String atlasRegionName = String.format("mine_mineral%s", CoreManager.getInstance().getGameManager().getState().isMonsterActive() ? "_monstered" : "");
            TextureAtlas.AtlasRegion mineralTextureRegion = assetManager
                    .get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class)
                    .findRegion(atlasRegionName, mineral.getIdentifier());

            if (mineralTextureRegion == null) {
                mineralImage.setDrawable(null);
            } else {
                mineralImage.setDrawable(new TextureRegionDrawable(mineralTextureRegion));
            }
        }
    }

    public void animateCollecting() {
        // The amount is shown only while collecting, rising and fading with the rest of the group.
        countLabel.setVisible(true);
        setTouchable(Touchable.disabled);
        setOrigin(Align.center);
        addAction(Actions.sequence(Actions.parallel(
                Actions.scaleTo(1.5f, 1.5f, 0.1f),
                Actions.moveBy(0, 75, 0.5f),
                Actions.alpha(0, 0.5f)
        ), Actions.run(() -> {
            // Restoring scale, alpha, origin and touch after hiding lets the same view be reused
            // by the next setMineralPack, which sets visibility again.
            setVisible(false);
            setScale(1);
            getColor().a = 1;
            setOrigin(0, 0);
            setTouchable(Touchable.enabled);
        })));
    }

    public MineralsPack getMineralsPack() {
        return mineralsPack;
    }

    public void setMineralPack(MineralsPack mineralsPack) {

        this.mineralsPack = mineralsPack;
        if (this.mineralsPack != null) {
            List<Mineral> notEmptyMinerals = this.mineralsPack.getNotEmptyMinerals();
            if (notEmptyMinerals.size() > 0) {
                // The last non-empty mineral is the one drawn, so if A, B and C are non-empty the
                // view shows C. A null pack, or one whose minerals are all empty, leaves no
                // mineral, and the view is then hidden.
                mineral = notEmptyMinerals.get(notEmptyMinerals.size() - 1);
            } else {
                mineral = null;
            }
        } else {
            mineral = null;
        }

        updateImage();
        // The scale is a random value from 0.75 to 1, and the origin is centered below, so both
        // the scaling and the random 0 to 360 degree rotation turn around the image's middle
        // rather than its corner.
        mineralImage.setScale(MathUtils.random(0.75f, 1f));
        mineralImage.pack();
        // After pack the image has its region's size, which is halved before being handed to
        // ScaleHelper.setSize, so a 100 by 100 region enters that call as 50 by 50.
        ScaleHelper.setSize(mineralImage, mineralImage.getWidth() / 2, mineralImage.getHeight() / 2);

        mineralImage.setOrigin(Align.center);
        mineralImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        mineralImage.setRotation(MathUtils.random(0f, 360f));

        if (this.mineralsPack != null) {
            // The total amount is converted to a whole number before letter formatting, so any
            // fractional part is not shown.
            String amountAsString = CurrencyHelper.getLetterFormattedAmount(this.mineralsPack.getTotalAmount().toBigInteger());
            countLabel.setText(amountAsString);
            countLabel.pack();
            countLabel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        } else {
            // Clearing the text keeps a previous pack's amount from showing when the view is
            // reused without a pack.
            countLabel.setText(null);
        }

        // The label is hidden here for every pack, including one with an amount, until
        // animateCollecting turns it on.
        countLabel.setVisible(false);
        // The whole slot is hidden when no mineral was picked or no atlas region matched it.
        setVisible(mineralImage.getDrawable() != null);
    }
}
