package com.torromex.vksociallibrary.controller.interfaces;

/**
 * Base for presenters tied to a fragment's lifecycle; the fragment calls onStart and onStop from
 * its own. Both do nothing here.
 */
public class ViewPresenterAdapter {

    public void onStart() {
    }

    public void onStop() {
    }
}
