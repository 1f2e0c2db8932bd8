package com.torromex.vksociallibrary.controller.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.User;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.torromex.vksociallibrary.view.card.CardFriendInApp;
import com.torromex.vksociallibrary.view.fragment.FragmentFriendsInApp;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//Адаптер для загрузки списка друзей, которые так же поиграли в игрушки ;)
public class FriendsInAppAdapter extends RecyclerView.Adapter<CardFriendInApp> {
    //Тег для лога
    private static final String LOG_TAG = FriendsInAppAdapter.class.getSimpleName();
    //Список друзей в приложении (можно показывать на экране)
    private List<User> friendsInApp = new ArrayList<>();
    //Список ID друзей в приложении
    private List<Long> friendsIdInApp = new ArrayList<>();
    //Количество уже загруженных пользователей
    private int countLoadedUsers;
    //Идет ли сейчас процесс загрузки списка друзей в приложении
    private boolean isLoadingFriends;
    //Последний момент времени, когда происходила попытка загрузить новых друзей, которые так же
    //                                                                поиграли в это приложение ;)
    private long lastTimeLoadNewFriendsInApp;
    //Последний момент времени, когда происходило полное обновление списка
    private long lastTimeUpdateAll;
    //Номер текущей серии запросов, ответы прежних серий не применяются
    private int requestGeneration;
    //Фрагмент, который вызвал этот адаптер
    private FragmentFriendsInApp fragmentFriendsInApp;
    //Минимальное время между загрузками новых друзей, которые поиграли в приложение
    private static final int MIN_INTERVAL_LOAD_NEW_FRIENDS = 1000;
    //Минимальное время между полными перезагрузками списка друзей в приложении
    private static final int MIN_INTERVAL_UPDATE_ALL = 60000;

    public FriendsInAppAdapter(FragmentFriendsInApp fragmentFriendsInApp) {
        this.fragmentFriendsInApp = fragmentFriendsInApp;
    }

    /**
     * Добавление друзей в список
     *
     * @param friends - друзья
     */
    private void addFriends(User... friends) {
        // Appends one page of users after whatever is already in the list.
        for (int i = 0; i < friends.length; i++)
            friendsInApp.add(friends[i]);
        // Drops the placeholder that clearAll puts at index 0 once any response has been added,
        // including an empty one.
        if (getItemCount() != 0 && friendsInApp.get(0) == null)
            friendsInApp.remove(0);
        notifyDataSetChanged();
    }

    /**
     * Загрузка друзей, которые так же поиграли в это приложение
     */
    private void loadFriendsInApp() {
        // The id list starts with the current user's id, followed by the friend ids from
        // getFriendsInApp.
        Long[] tmpIdInApp = new Long[friendsIdInApp.size()];
        friendsIdInApp.toArray(tmpIdInApp);
        final int generation = requestGeneration;
        // Asks for a page of 30 ids starting at countLoadedUsers. Arrays.copyOfRange pads past the
        // end with null, so with 12 ids and nothing loaded yet the array still has 30 slots and
        // the last 18 are null.
        VkRequestHelper.getInstance().getUsers(Arrays.copyOfRange(tmpIdInApp,
                countLoadedUsers, countLoadedUsers + VkSocialManager.COUNT_CARD_FOR_LOADING_RECYCLER),
                new CallbackVkResponse<User[]>() {
                    @Override
                    public void onComplete(User[] friends) {
                        if (generation != requestGeneration)
                            return;
                        // Advances by the number of users actually returned, not by the 30
                        // requested.
                        countLoadedUsers += friends.length;
                        // Cleared before addFriends so that a beginLoad triggered while the list
                        // redraws can start the next page.
                        isLoadingFriends = false;
                        addFriends(friends);
                    }

                    @Override
                    public void onError(VKError error) {
                        if (generation != requestGeneration)
                            return;
                        // Every error path clears the flag, so a later beginLoad can retry.
                        isLoadingFriends = false;
                        Log.e(LOG_TAG, "fail load users");
                        processProblemInternet();
                    }
                });
    }

    /**
     * Загрузка ID друзей, которые так же поиграли в это приложение
     */
    private void loadIdsFriendsInApp() {
        //Список друзей в приложении
        final int generation = requestGeneration;
        VkRequestHelper.getInstance().getFriendsInApp(new CallbackVkResponse<Long[]>() {
            @Override
            public void onComplete(Long[] friendsIdInApp) {
                if (generation != requestGeneration)
                    return;
                // The count sent is only the friends from the server. It excludes the current
                // user's id, which beginLoad already put at the head of the list.
                VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.COUNT_FRIEND_IN_APP
                        .setObjects((long) friendsIdInApp.length, false));
                // The parameter shadows the field, so the field is reached through
                // FriendsInAppAdapter.this.
                for (int i = 0; i < friendsIdInApp.length; i++)
                    FriendsInAppAdapter.this.friendsIdInApp.add(friendsIdInApp[i]);
                loadFriendsInApp();
            }

            @Override
            public void onError(VKError error) {
                if (generation != requestGeneration)
                    return;
                friendsIdInApp.clear();
                isLoadingFriends = false;
                Log.e(LOG_TAG, "fail load usersIdInApp");
                processProblemInternet();
            }
        });
    }

    public void beginLoad() {
        // Runs at most once per MIN_INTERVAL_LOAD_NEW_FRIENDS ms. The timestamp is updated even
        // when a load is already running, so a call made during a load still restarts the window.
        if (System.currentTimeMillis() - lastTimeLoadNewFriendsInApp >= MIN_INTERVAL_LOAD_NEW_FRIENDS) {
            lastTimeLoadNewFriendsInApp = System.currentTimeMillis();
            if (!isLoadingFriends) {
                isLoadingFriends = true;
                // An empty id list means ids have not been fetched yet. Otherwise the next page is
                // loaded from the ids already held, while any of them is left to load.
                if (friendsIdInApp.isEmpty()) {
                    //Загрузка ID друзей
                    if (VkSocialManager.getInstance().getCurrentUser() != null) {
                        friendsIdInApp.add(VkSocialManager.getInstance().getCurrentUser().getId());
                        loadIdsFriendsInApp();
                    } else {
                        final int generation = requestGeneration;
                        VkRequestHelper.getInstance().getCurrentUser(new CallbackVkResponse<User>() {
                            @Override
                            public void onComplete(User currentUser) {
                                if (generation != requestGeneration)
                                    return;
                                VkSocialManager.getInstance().setCurrentUser(currentUser);
                                friendsIdInApp.add(currentUser.getId());
                                loadIdsFriendsInApp();
                            }

                            @Override
                            public void onError(VKError error) {
                                if (generation != requestGeneration)
                                    return;
                                isLoadingFriends = false;
                                Log.e(LOG_TAG, "Fail load currentUser");
                                processProblemInternet();
                            }
                        });
                    }
                } else if (countLoadedUsers < friendsIdInApp.size())
                    loadFriendsInApp();
                else
                    isLoadingFriends = false;
            }
        }
    }

    /**
     * Служебный метод, используется для полной очистки списка друзей, которые так же поиграли
     *                                                                            в это приложение
     */
    public void clearAll() {
        friendsIdInApp.clear();
        friendsInApp.clear();
        // The null at index 0 is shown as the INFO card until the first page arrives.
        friendsInApp.add(0, null);
        countLoadedUsers = 0;
        requestGeneration++;
        isLoadingFriends = false;
        lastTimeLoadNewFriendsInApp = 0;
        beginLoad();
    }

    /**
     * Возвращает количество карточек в списке друзей, которые так же поиграли в это приложение
     *
     * @return - количество карточек в списке
     */
    @Override
    public int getItemCount() {
        return friendsInApp.size();
    }

    /**
     * Привязка карточки друга, который так же поиграл в это приложение к своему месту положения
     *
     * @param cardFriendInApp - карточка друга
     * @param position        - место положения
     */
    @Override
    public void onBindViewHolder(CardFriendInApp cardFriendInApp, int position) {
        if (position == 0 && friendsInApp.get(position) == null)//Заглушка вместо друзей
            cardFriendInApp.setType(CardFriendInApp.Type.INFO);
        else {
            cardFriendInApp.setType(CardFriendInApp.Type.USER);
            cardFriendInApp.setUser(position, friendsInApp.get(position));
        }
    }

    /**
     * Создание карточки друга, который так же поиграл в это приложение
     *
     * @param viewGroup - контейнер
     * @param i         - идентификатор типа View
     * @return - CardFriendInApp
     */
    @Override
    public CardFriendInApp onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.card_friend_in_app, viewGroup, false);
        return new CardFriendInApp(v);
    }

    public void processProblemInternet() {
        // Zeroing both timestamps lets the next beginLoad or updateAll run immediately instead of
        // waiting out the interval.
        lastTimeUpdateAll = 0;
        lastTimeLoadNewFriendsInApp = 0;
        fragmentFriendsInApp.processProblemInternet();
    }

    /**
     * Служебный метод, используется для полной перезагрузки списка друзей, которые так же
     *                                                                        поиграли в это приложение
     */
    public void reload() {
        // Unlike updateAll, this is not limited by MIN_INTERVAL_UPDATE_ALL.
        clearAll();
        notifyDataSetChanged();
    }

    /**
     * Обновление всего списка друзей, которые так же поиграли в это приложение, не чаще
     * чем раз в MIN_INTERVAL_UPDATE_ALL
     */
    public void updateAll() {
        // At most one full reload per MIN_INTERVAL_UPDATE_ALL (60000 ms).
        if (System.currentTimeMillis() - lastTimeUpdateAll >= MIN_INTERVAL_UPDATE_ALL) {
            lastTimeUpdateAll = System.currentTimeMillis();
            clearAll();
            notifyDataSetChanged();
        }
    }
}
