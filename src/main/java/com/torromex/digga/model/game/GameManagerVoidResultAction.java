/*
 * Shared stateless Action1 over Void that hands each received value to the static
 * GameManager.onVoidResult. That value can only ever be null.
 */
package com.torromex.digga.model.game;

import rx.functions.Action1;

final class GameManagerVoidResultAction implements Action1<Void> {
    private GameManagerVoidResultAction() { }

    private static final GameManagerVoidResultAction instance = new GameManagerVoidResultAction();

    public static Action1<Void> create() { return instance; }

    @Override
    public void call(Void s) { GameManager.onVoidResult(s); }
}
