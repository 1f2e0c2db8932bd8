/*
 * Base fragment that shows at most one connection-problem dialog at a time and routes the user's
 * choice. Pressing reload, or cancelling the dialog, calls the overridable reload hook, while exit
 * sends CLOSE_VK_BASE through VkSocialManager. The dialog is kept in a field so repeated calls
 * while it is showing do nothing, and it is dismissed and cleared when the fragment detaches.
 */
package com.torromex.vksociallibrary.view.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.model.VkSocialManager;

public class FragmentWithDialogInternet extends Fragment {
    /**
     * Holds the last dialog built. After it is dismissed it is non-null but not showing, so the
     * next call builds a new one.
     */
    private AlertDialog dialog;

    public final void processProblemInternet() {
        // A fragment with no context is not attached, so no dialog can be built; the activity, if
        // there is one, is closed instead.
        if (getContext() == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        if (dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(R.string.problem_internet)
                    .setPositiveButton(R.string.reload, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FragmentWithDialogInternet.this.reload();
                        }
                    })
                    .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.CLOSE_VK_BASE.setObjects(null, false));
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling, for example with the back key, retries in the same way
                            // as the reload button.
                            reload();
                        }
                    });

            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onDetach() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so that a later attach starts without a stale dialog tied to the old context.
        dialog = null;
        super.onDetach();
    }

    /**
     * Called when the user presses the reload button or cancels the dialog about the lost connection.
     * Subclasses override it to reload their adapter.
     */
    public void reload() {

    }
}
