package com.torromex.vksociallibrary.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.view.card.CardSettings;
import com.torromex.vksociallibrary.view.fragment.FragmentSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings cards: the game group, then the other groups, then a trailing null for the push
 * settings card.
 */
public class SettingsAdapter extends RecyclerView.Adapter<CardSettings> {
    /**
     * Время между обновлениями списков
     */
    private static final long TIME_BETWEEN_UPDATE = 3000;
    /**
     * TAG для логов
     */
    private static final String LOG_TAG = SettingsAdapter.class.getSimpleName();
    /**
     * Список всех групп в настройках + null в конце, который будет отвечать за настройки пушей
     */
    private List<Long> items = new ArrayList<>();
    /**
     * Фрагмент, который вызвал этот адаптер
     */
    private FragmentSettings fragmentSettings;
    /**
     * Время последнего обновления списка
     */
    private long timeLastUpdate;

    public SettingsAdapter(FragmentSettings fragmentSettings) {
        this.fragmentSettings = fragmentSettings;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Привязка карточки настроек к своему месту положения
     *
     * @param i - место положения
     */
    @Override
    public void onBindViewHolder(CardSettings cardSettings, int i) {
        cardSettings.setSettingsAdapter(this);
        if (items.get(i) == null)
            cardSettings.setIdGroup(null);
        else
            cardSettings.setIdGroup(items.get(i));
    }

    /**
     * Создание карточки настроек
     *
     * @param viewGroup - контейнер
     * @param i         - идентификатор типа View
     * @return - CardSettings
     */
    @Override
    public CardSettings onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_settings, viewGroup, false);
        return new CardSettings(v);
    }

    /**
     * В случае проблемы с интернетом выводит соответствующее сообщение
     */
    public void processProblemInternet() {
        timeLastUpdate = 0;
        fragmentSettings.processProblemInternet();
    }

    /**
     * Обновление списка в настройках
     */
    public void updateAll() {
        // The list is built on the first call only. Until then it is empty and no cards are shown.
        if (items.isEmpty()) {
            items.add(VkSocialManager.getInstance().getVkBaseInput().getIdGameGroup());
            if (VkSocialManager.getInstance().getVkBaseInput().getOtherGroups() != null) {
                for (int i = 0; i < VkSocialManager.getInstance().getVkBaseInput().getOtherGroups().length; i++)
                    items.add(VkSocialManager.getInstance().getVkBaseInput().getOtherGroups()[i]);
            }
            // The trailing null must stay last, since it is passed to the card as a null group id.
            items.add(null);
        }
        // Uses strictly greater than TIME_BETWEEN_UPDATE. timeLastUpdate starts at 0 and is zeroed
        // by processProblemInternet, so the first call after either always redraws.
        if (System.currentTimeMillis() - timeLastUpdate > TIME_BETWEEN_UPDATE) {
            timeLastUpdate = System.currentTimeMillis();
            notifyDataSetChanged();
        }
    }
}
