/*
 * A two-state toggle that shows one of two actors and publishes each state change made by a click.
 * A click flips the state through setChecked and then emits the new value on a BehaviorSubject. A
 * setChecked call made from code changes the visible actor but emits nothing.
 */
package com.torromex.clanplatform.ui.view.sheets.clanTop;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.torromex.clanplatform.ui.ClansCore;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RegionButton extends Group {
    /**
     * Created with no initial value, so a subscriber receives nothing until the first click.
     */
    private BehaviorSubject<Boolean> onStateChanged;
    private boolean isChecked = false;

    private Actor checked;
    private Actor unchecked;

    public RegionButton(Actor unchecked, Actor checked) {
        onStateChanged = BehaviorSubject.create();

        this.checked = checked;
        this.unchecked = unchecked;

        ClansCore.getInstance().getScaleHelper();
        // The height is three times the checked actor's height. Both actors are placed with their
        // vertical centre on the top edge, so with a 16-high actor the group is 48 high and the
        // actor spans 40 to 56.
        setSize(checked.getWidth(), checked.getHeight() * 3.0f);

        checked.setPosition(0, getHeight(), Align.left);
        addActor(checked);
        unchecked.setPosition(0, getHeight(), Align.left);
        addActor(unchecked);

        setChecked(isChecked);

        // The state flips before it is published, so subscribers receive the new value and
        // isChecked already matches it.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                setChecked(!isChecked);
                onStateChanged.onNext(isChecked);
            }
        });
    }

    public Observable<Boolean> getStateChangedEvent() {
        return onStateChanged;
    }

    /**
     * Only the visibility of the two actors and the flag change; no event is published.
     */
    public void setChecked(boolean checked) {
        unchecked.setVisible(!checked);
        this.checked.setVisible(checked);
        isChecked = checked;
    }
}
