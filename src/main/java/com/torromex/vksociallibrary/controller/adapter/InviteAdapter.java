package com.torromex.vksociallibrary.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.User;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.torromex.vksociallibrary.view.card.CardInviteFriend;
import com.torromex.vksociallibrary.view.fragment.FragmentInvite;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

//Адаптер для загрузки списка друзей для приглашения ;)
public class InviteAdapter extends RecyclerView.Adapter<CardInviteFriend> {
    private static final String LOG_TAG = InviteAdapter.class.getSimpleName();

    //Список друзей для приглашения (можно показывать на экране)
    private List<User> friends = new ArrayList<>();

    //Количество уже загруженных пользователей для списка приглашения
    private int countLoadedUsers;

    //Фрагмент, который вызвал этот адаптер
    private FragmentInvite fragmentInvite;

    //Идет ли сейчас процесс загрузки новых друзей для списка приглашения
    private boolean isLoadingFriendsForInvite;

    //Время между полными обновлениями адаптера
    private static final int MIN_INTERVAL_UPDATE_ALL = 5000;

    //Время между загрузками новых друзей для приглашения
    private static final int MIN_INTERVAL_LOAD_NEW_FRIENDS = 1000;

    //Последний момент времени, когда происходило полное обновление списка
    private long lastTimeUpdateAll;

    //Последний момент времени, когда происходила попытка загрузить новых друзей для списка приглашения
    private long lastTimeLoadNewFriends;

    //Номер текущей серии запросов, ответы прежних серий не применяются
    private int requestGeneration;

    /**
     * The list always starts with three fixed slots: 0 share, 1 game group, 2 the INFO placeholder
     * shown while there are no friends.
     */
    public InviteAdapter(FragmentInvite fragmentInvite) {
        this.fragmentInvite = fragmentInvite;
        friends.add(0, null);
        friends.add(1, null);
        friends.add(2, null);
        // The first page is requested as soon as the adapter is created.
        loadNewIdsInviteFriends();
    }

    /**
     * Добавление друзей в список
     *
     * @param friends - друзья
     */
    private void addFriends(User... friends) {
        for (int i = 0; i < friends.length; i++)
            this.friends.add(friends[i]);
        // The placeholder at 2 is removed only when at least one friend was added. Example: 3
        // slots plus 5 users gives 8 items, and after the removal the users sit at 2 to 6.
        if (getItemCount() > 3 && this.friends.get(2) == null)
            this.friends.remove(2);
        notifyDataSetChanged();
    }

    /**
     * Служебный метод, используется для полной очистки списка друзей для приглашения
     */
    public void clearAll() {
        // Restores the three fixed slots and restarts paging from offset 0.
        friends.clear();
        friends.add(0, null);
        friends.add(1, null);
        friends.add(2, null);
        countLoadedUsers = 0;
        requestGeneration++;
        isLoadingFriendsForInvite = false;
        lastTimeLoadNewFriends = 0;
        loadNewIdsInviteFriends();
    }

    /**
     * Возвращает общее количество карточек в списке приглашения
     *
     * @return - количество карточек в списке приглашения
     */
    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Загрузка новых друзей для списка приглашения
     */
    public void loadNewIdsInviteFriends() {
        // Throttled to once per MIN_INTERVAL_LOAD_NEW_FRIENDS ms. The timestamp is updated even
        // when a load is already running.
        if (System.currentTimeMillis() - lastTimeLoadNewFriends >= MIN_INTERVAL_LOAD_NEW_FRIENDS) {
            lastTimeLoadNewFriends = System.currentTimeMillis();
            if (!isLoadingFriendsForInvite) {
                isLoadingFriendsForInvite = true;
                final int generation = requestGeneration;
                // Requests 30 friends at offset countLoadedUsers. The offset grows by the number
                // actually returned.
                VkRequestHelper.getInstance().getFriendsForInvite(
                        VkSocialManager.COUNT_CARD_FOR_LOADING_RECYCLER, countLoadedUsers, new CallbackVkResponse<User[]>() {
                            @Override
                            public void onComplete(User[] friends) {
                                if (generation != requestGeneration)
                                    return;
                                isLoadingFriendsForInvite = false;
                                countLoadedUsers += friends.length;
                                addFriends(friends);
                            }

                            @Override
                            public void onError(VKError error) {
                                if (generation != requestGeneration)
                                    return;
                                isLoadingFriendsForInvite = false;
                                Log.e(LOG_TAG, "Fail loading friends for invite");
                                processProblemInternet();
                            }
                        });
            }
        }
    }

    /**
     * Привязка карточки друга для приглашения к своему месту положения
     *
     * @param cardInviteFriend - карточка друга для приглашения
     * @param position         - место положения
     */
    @Override
    public void onBindViewHolder(CardInviteFriend cardInviteFriend, int position) {
        cardInviteFriend.setInviteAdapter(InviteAdapter.this);
        cardInviteFriend.setPosition(position);
        switch (position) {
            case 0:
                cardInviteFriend.setType(CardInviteFriend.Type.SHARE);
                break;
            case 1:
                cardInviteFriend.setType(CardInviteFriend.Type.GROUP_GAME);
                break;
            case 2:
                // Index 2 is the INFO card only while it holds the placeholder. Otherwise it falls
                // through and is bound as a user.
                if (getItemCount() == 3
                        && friends.get(position) == null) {
                    cardInviteFriend.setType(CardInviteFriend.Type.INFO);
                    break;
                }
            default:
                cardInviteFriend.setType(CardInviteFriend.Type.USER);
                cardInviteFriend.setUser(friends.get(position));
                break;
        }
    }

    /**
     * Создание карточки друга для приглашения
     *
     * @param viewGroup - контейнер
     * @param i         - идентификатор типа View
     * @return - CardInviteFriend
     */
    @Override
    public CardInviteFriend onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_invite, viewGroup, false);
        return new CardInviteFriend(v);
    }

    public void processProblemInternet() {
        // Zeroing the timestamps lets the next load or update run without waiting out the
        // interval.
        lastTimeLoadNewFriends = 0;
        lastTimeUpdateAll = 0;
        fragmentInvite.processProblemInternet();
    }

    /**
     * Обновить последние карточки
     */
    public void reloadLastItems() {
        notifyDataSetChanged();
    }

    /**
     * Удаляем друга для приглашения по его индексу
     *
     * @param position - индекс друга для приглашения, которого нужно удалить (если друзей не осталось,
     *                 возвращаем заглушку)
     */
    public void removeCardByIndex(int position) {
        // The position must be a user card (2 or more). Removing 0 or 1 would shift the fixed
        // cards.
        friends.remove(position);
        // When the last friend is removed, only the two fixed cards remain, so the INFO
        // placeholder is put back at index 2.
        if (getItemCount() == 2)
            friends.add(2, null);
        notifyDataSetChanged();
    }

    public void setFragmentInvite(FragmentInvite fragmentInvite) {
        this.fragmentInvite = fragmentInvite;
    }

    /**
     * Обновление всех друзей для приглашения, не чаще чем раз в MIN_INTERVAL_UPDATE_ALL
     */
    public void updateAll() {
        // At most one full reload per MIN_INTERVAL_UPDATE_ALL (5000 ms).
        if (System.currentTimeMillis() - lastTimeUpdateAll >= MIN_INTERVAL_UPDATE_ALL) {
            lastTimeUpdateAll = System.currentTimeMillis();
            clearAll();
            notifyDataSetChanged();
        }
    }
}
