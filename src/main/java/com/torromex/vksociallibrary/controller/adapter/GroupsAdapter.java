/*
 * Shows one card per VK group id. The constructor fills the list once from VkSocialManager's base
 * input, with the game group first and then any other groups. onBindViewHolder hands each card its
 * id and a reference to this adapter. Cards can report connection failures through
 * processProblemInternet, which passes them on to the owning fragment; reload only redraws the
 * same ids.
 */
package com.torromex.vksociallibrary.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.view.card.CardGroup;
import com.torromex.vksociallibrary.view.fragment.FragmentGroups;

import java.util.ArrayList;
import java.util.List;

public class GroupsAdapter extends RecyclerView.Adapter<CardGroup> {
    /**
     * ID групп: основная группа игры и остальные группы
     */
    private List<Long> groupsId = new ArrayList<>();
    /**
     * Фрагмент, который вызвал этот адаптер
     */
    private FragmentGroups fragmentGroups;

    public GroupsAdapter(FragmentGroups fragmentGroups) {
        this.fragmentGroups = fragmentGroups;
        groupsId.clear();
        // Index 0 is always the game group; with no other groups the list holds exactly this one
        // id.
        groupsId.add(VkSocialManager.getInstance().getVkBaseInput().getIdGameGroup());
        // A null array of other groups is skipped, so the list never ends up empty.
        if (VkSocialManager.getInstance().getVkBaseInput().getOtherGroups() != null) {
            for (int i = 0; i < VkSocialManager.getInstance().getVkBaseInput().getOtherGroups().length; i++)
                groupsId.add(VkSocialManager.getInstance().getVkBaseInput().getOtherGroups()[i]);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groupsId.size();
    }

    /**
     * Привязка карточки группы к своему месту положения
     *
     * @param cardGroup - карточка группы
     * @param i         - место положения
     */
    @Override
    public void onBindViewHolder(CardGroup cardGroup, int i) {
        // The adapter is set on every bind because RecyclerView reuses cards across positions, so
        // each card holds this adapter whatever position it was last bound to.
        cardGroup.setGroupsAdapter(GroupsAdapter.this);
        cardGroup.setGroupId(groupsId.get(i));
    }

    /**
     * Создание карточки группы
     *
     * @param viewGroup - контейнер
     * @param i         - идентификатор типа View
     * @return - CardGroup
     */
    @Override
    public CardGroup onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_group, viewGroup, false);
        return new CardGroup(v);
    }

    public void processProblemInternet() {
        fragmentGroups.processProblemInternet();
    }

    public void reload() {
        notifyDataSetChanged();
    }
}
