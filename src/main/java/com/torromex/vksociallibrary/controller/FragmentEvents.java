/*
 * Lists the UI events sent to the VK activity. Each constant is a single shared object, so its
 * attached object and opened flag are shared state. setObjects fills them before the event is
 * emitted, and open flips the flag once a subscriber handles it.
 */
package com.torromex.vksociallibrary.controller;

public enum FragmentEvents
{

    OPEN_FRAGMENT_GROUPS,
    LOG_IN,
    JOIN_GROUP_WITHOUT_LOG_IN,
    CLOSE_VK_BASE,
    SHOW_NOTIFICATION,
    OPENED_FRAGMENT_INVITE_FRIENDS,
    OPENED_FRAGMENT_FRIENDS_IN_APP,
    OPENED_FRAGMENT_SETTINGS,
    OPENED_FRAGMENT_FRIENDS,
    OPEN_FRAGMENT_INVITE,
    OPEN_FRAGMENT_FRIENDS_IN_APP,
    OPEN_LINK,
    LOG_OUT,
    COUNT_FRIEND_IN_APP,
    RELOAD_GROUPS,
    RELOAD_ALL,
    SHOW_ERROR_DIALOG;

    private Object object;
    /**
     * The activity's subscriber skips a constant whose flag is true. Each constant is therefore
     * handled once until setObjects resets the flag.
     */
    private Boolean isOpened = false;

    public Object getObject()
    {
        return object;
    }

    public Boolean isOpened()
    {
        return isOpened;
    }

    public void open()
    {
        isOpened = true;
    }

    /**
     * Returns the same constant so it can be emitted in one expression.
     */
    public FragmentEvents setObjects(Object object, Boolean isOpened)
    {
        this.isOpened = isOpened;
        this.object = object;

        return this;
    }
}
