/*
 * Wraps the libGDX Game lifecycle in RxJava subjects, so other code can subscribe to dispose,
 * pause, resume and back-press events. Each lifecycle event is emitted after the superclass
 * handler runs. PublishSubjects do not replay, so only subscribers already attached receive an
 * event. Subclasses must implement checkResume.
 */
package com.torromex.digga;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class ObservableGame extends Game {
    private PublishSubject<Void> disposeEvent;
    private PublishSubject<Void> pauseEvent;
    private PublishSubject<Void> resumeEvent;
    private PublishSubject<Void> backPressEvent;

    public ObservableGame() {
        disposeEvent = PublishSubject.create();
        pauseEvent = PublishSubject.create();
        resumeEvent = PublishSubject.create();
        backPressEvent = PublishSubject.create();
    }

    public abstract void checkResume(Runnable callback);

    @Override
    public void dispose() {
        super.dispose();
        disposeEvent.onNext(null);
    }

    public Observable<Void> getBackPressEvent() {
        return backPressEvent;
    }

    public Observable<Void> getDisposeEventObservable() {
        return disposeEvent;
    }

    public Observable<Void> getPauseEventObservable() {
        return pauseEvent;
    }

    public Observable<Void> getResumeEvent() {
        return resumeEvent;
    }

    /**
     * Back presses are posted to the libGDX render thread, so subscribers run there on a later
     * loop iteration rather than on the caller's thread.
     */
    final void invokeBackPress() {
        Gdx.app.postRunnable(() -> backPressEvent.onNext(null));
    }

    public void onBackPressNotHandled() {
        Gdx.app.exit();
    }

    @Override
    public void pause() {
        super.pause();
        pauseEvent.onNext(null);
    }

    @Override
    public void resume() {
        super.resume();
        resumeEvent.onNext(null);
    }
}
