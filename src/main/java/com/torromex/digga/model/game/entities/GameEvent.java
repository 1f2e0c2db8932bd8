/*
 * Holds one game event as final fields set once by the constructor: a kind from the nested enum,
 * two text strings and a float delta.
 */
package com.torromex.digga.model.game.entities;

public class GameEvent {
	public final EventType eventType;
	public final String text;
	public final String actionText;
	public final float delta;

	public GameEvent(EventType type, String text, String actionText, float delta) {
		this.eventType = type;
		this.text = text;
		this.actionText = actionText;
		this.delta = delta;
	}

	public enum EventType {
		FortuneSpin, BoxFull, Girder, EmptyEnergy, MonsterHide
	}

}
