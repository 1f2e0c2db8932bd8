/*
 * Common contract for clan icons: expose the scene2d actor to place, accept a target size, and be
 * disposable.
 */
package com.torromex.clanplatform.ui.view.sheets.clanEditor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public interface IClanIcon extends Disposable {

	public abstract Actor getActor();

	public abstract void setIconPrefSize(float width, float height);
}
