/*
 * Shows the groups list in a RecyclerView. The adapter is created only when the manager and its
 * base input exist; otherwise the host activity is finished. Both reload and reloadGroupInfo
 * reload the adapter.
 */
package com.torromex.vksociallibrary.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.adapter.GroupsAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;

public class FragmentGroups extends FragmentWithDialogInternet {

    private static final String LOG_TAG = FragmentGroups.class.getSimpleName();

    private GroupsAdapter adapter;
    private RecyclerView recycler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groups, container, false);

        recycler = (RecyclerView)view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));

        // Without the manager or its base input no adapter is set, and the activity is closed.
        if(VkSocialManager.getInstance() != null &&
                VkSocialManager.getInstance().getVkBaseInput() != null) {
            adapter = new GroupsAdapter(this);
            recycler.setAdapter(adapter);
        } else {
            getActivity().finish();
        }

        return view;
    }

    @Override
    public void reload() {
        adapter.reload();
    }

    /**
     * Does the same as reload.
     */
    public void reloadGroupInfo(){
        adapter.reload();
    }
}
