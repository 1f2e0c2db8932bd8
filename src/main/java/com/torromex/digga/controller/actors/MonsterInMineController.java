/*
 * Shows a swaying monster picture near the right edge of a panel of the given size. A separate
 * invisible hit area plays a tap sound and opens the monster alert when clicked. The whole group's
 * visibility follows the game state's monster-active event. The picture runs three endless actions
 * at once: a rotation swing plus horizontal and vertical drifts with different periods, so its
 * combined path doesn't repeat every cycle.
 */
package com.torromex.digga.controller.actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.common.ScaleHelper;
import com.torromex.common.helpers.AudioHelper;
import com.torromex.common.helpers.TextureHelper;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;

/**
 * Monster in mine controller
 *
 */
public class MonsterInMineController extends Group {

    /**
     * Length of one horizontal drift cycle; the vertical cycle uses three quarters of it.
     */
    private static final float ANIMATION_TIME = 5f;
    private static final float ANIMATION_SHAKE_TIME = 2f;
    /**
     * Degrees to either side of zero that the picture swings to.
     */
    private static final float ANIMATION_SHAKE_ANGLE = 4f;
    private static final float ANIMATION_DX = 10f;
    private static final float ANIMATION_DY = 5f;

    public MonsterInMineController(float width, float height, AssetManager assetManager) {
        setSize(width, height);
        // Only children can be touched, and the picture itself is disabled below, so the hit actor
        // is the one touch target.
        setTouchable(Touchable.childrenOnly);
        TextureAtlas controlsTextureAtlas = assetManager.get(TextureHelper.getDefaultSpritePackPath(), TextureAtlas.class);
        Image monster = new Image(controlsTextureAtlas.findRegion("mine_monster"));
        ScaleHelper.setSize(monster, 163, 129);
        // The top-right corner sits 73 scaled units beyond the group's right edge, so part of the
        // picture lies outside the group's bounds.
        monster.setPosition(getWidth() + ScaleHelper.scale(73), getHeight() - ScaleHelper.scale(140), Align.topRight);
        addActor(monster);

        monster.setOrigin(Align.center);
        // Starts at -4 degrees, so the first +8 rotation swings to +4 and the next -8 returns,
        // keeping the swing centered on zero. Rotation turns about the center set just above.
        monster.rotateBy(-ANIMATION_SHAKE_ANGLE);

        monster.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.rotateBy(ANIMATION_SHAKE_ANGLE * 2, ANIMATION_SHAKE_TIME, Interpolation.fade),
                                Actions.rotateBy(-ANIMATION_SHAKE_ANGLE * 2, ANIMATION_SHAKE_TIME, Interpolation.fade)
                        )
                )
        );

        // Steps of +10, -20 and +10, each over a third of 5 seconds, net to zero, so the picture
        // drifts between 10 left and 10 right of its start.
        monster.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(ANIMATION_DX, 0, ANIMATION_TIME / 3f, Interpolation.fade),
                                Actions.moveBy(-ANIMATION_DX * 2, 0, ANIMATION_TIME / 3f, Interpolation.fade),
                                Actions.moveBy(ANIMATION_DX, 0, ANIMATION_TIME / 3f, Interpolation.fade)
                        )
                )
        );

        // Same pattern vertically, with steps of 5, -10 and 5 over 1.25 seconds each, giving a
        // 3.75-second cycle.
        monster.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.moveBy(0, ANIMATION_DY, ANIMATION_TIME / 4f, Interpolation.fade),
                                Actions.moveBy(0, -ANIMATION_DY * 2, ANIMATION_TIME / 4f, Interpolation.fade),
                                Actions.moveBy(0, ANIMATION_DY, ANIMATION_TIME / 4f, Interpolation.fade)
                        )
                )
        );

        monster.setTouchable(Touchable.disabled);

        // A plain Actor draws nothing, so this is an invisible 60 by 80 hit area at the group's
        // right edge, 161 scaled units down from the top.
        Actor touchable = new Actor();
        ScaleHelper.setSize(touchable,60,80);
        touchable.setPosition(getWidth(), getHeight() - ScaleHelper.scale(161), Align.topRight);
        addActor(touchable);
        touchable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AudioHelper.playSound(SoundType.tap);
                CoreManager
                        .getInstance()
                        .getAlertManager()
                        .showMonsterAlert();
            }
        });

        // Until the first value arrives, the group keeps its default visibility.
        CoreManager
                .getInstance()
                .getGameManager()
                .getState()
                .getMonsterActiveValueChangedEvent()
                .subscribe((v) -> onMonsterActiveChanged(v));
    }

    /**
     * Applies each new monster-active value as this group's visibility.
     */
    final void onMonsterActiveChanged(boolean v){
        setVisible(v);
    }
}
