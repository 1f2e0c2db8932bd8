/*
 * Declares an Actor subtype that adds no members beyond those inherited from Actor.
 */
package com.torromex.clanplatform.ui.view.common;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class FilledCircle extends Actor {

}
