/*
 * Base for clan screens built as scene2d groups: subclasses implement show and call close, which
 * forwards a close request to the registered listener so the owner decides how to close.
 */
package com.torromex.clanplatform.ui.controller;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public abstract class ClanController extends Group implements Disposable
{
    private ClanControllerListener listener;

    ClanController()
    {

    }

    protected void close()
    {
        // With no listener set, close does nothing.
        if (listener != null)
        {
            listener.onCloseRequest();
        }
    }

    public ClanControllerListener getClanControllerListener()
    {
        return listener;
    }

    public void setClanControllerListener(ClanControllerListener listener)
    {
        this.listener = listener;
    }

    public abstract void show();

    public interface ClanControllerListener
    {
        void onCloseRequest();
    }
}
