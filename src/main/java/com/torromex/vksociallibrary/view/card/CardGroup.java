/*
 * A list card holder that shows one VK group, loads its details by id and offers a button to join
 * it or, once the user is a member, to open its page. setGroupId() clears the cached group,
 * requests it, and fills the name, member count, button text and photo when the reply arrives. The
 * button does nothing until that reply has set the group. A successful join records the bonus and
 * calls setGroupId() again, so the card reloads with its new membership. setGroupsAdapter() must
 * be called before any request fails, because both error paths report through the adapter.
 */
package com.torromex.vksociallibrary.view.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.R;
import com.torromex.vksociallibrary.controller.FragmentEvents;
import com.torromex.vksociallibrary.controller.adapter.GroupsAdapter;
import com.torromex.vksociallibrary.model.VkSocialManager;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.Group;
import com.torromex.vksociallibrary.model.helper.DownloadHelper;
import com.torromex.vksociallibrary.model.helper.VkRequestHelper;
import com.vk.sdk.api.VKError;

public class CardGroup extends CardWithPhoto {
    private static final String LOG_TAG = CardGroup.class.getSimpleName();

    private TextView nameGroup;
    private TextView buttonJoin;
    private TextView countUsers;

    /**
     * The id is kept apart from the group object because the group is null while a request is
     * pending, and the join callback still needs the id.
     */
    private long groupId;

    /**
     * Used only to report network problems from the request callbacks.
     */
    private GroupsAdapter groupsAdapter;

    private Group group;

    public CardGroup(View itemView) {
        super(itemView);
        nameGroup = (TextView) itemView.findViewById(R.id.name_group);
        countUsers = (TextView) itemView.findViewById(R.id.count_users);
        buttonJoin = (TextView) itemView.findViewById(R.id.button_join);

        buttonJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });

        // Until the group's photo has downloaded, a circular placeholder is shown and the member
        // count stays hidden.
        Bitmap bitmap = BitmapFactory.decodeResource(photo.getContext().getResources(), R.drawable.placeholder_circle);
        photo.setImageBitmap(Common.createCircleBitmap(bitmap));

        countUsers.setVisibility(View.GONE);
        buttonJoin.setText(R.string.join);
    }
    /**
     * Clicks while the group is still loading are ignored. A member gets an OPEN_LINK event with
     * the club base link plus the group id. Anyone else gets a join request.
     */
    private void buttonClick() {
        if (group == null)
            return;

        if (group.isMember()) {
            final String urlOnGroup = photo.getContext().getString(R.string.vk_link_club_base) + Long.toString(group.getId());
            VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.OPEN_LINK.setObjects(urlOnGroup, false));
        } else {
            VkRequestHelper.getInstance().joinInGroup(groupId, new CallbackVkResponse<Integer>() {
                @Override
                public void onComplete(Integer integer) {
                    // After a successful join the bonus is recorded and the group is loaded again,
                    // so the button text changes to go_to from fresh data.
                    VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(groupId);
                    setGroupId(groupId);
                }

                @Override
                public void onError(VKError error) {
                    // VK API errors 5 (authorization failed) and 15 (access denied) require logging in
                    if (error != null && error.apiError != null && (error.apiError.errorCode == 5 || error.apiError.errorCode == 15)) {
                        VkSocialManager.getInstance().sendFragmentEvent(FragmentEvents.JOIN_GROUP_WITHOUT_LOG_IN.setObjects(groupId, false));
                    } else {
                        Log.e(LOG_TAG, "Fail joinInGroup");
                        groupsAdapter.processProblemInternet();
                    }
                }
            });
        }
    }

    /**
     * The cached group is cleared first, so a click that comes before the reply is ignored and
     * cannot act on the group from an earlier binding.
     */
    public void setGroupId(Long id) {
        groupId = id;
        group = null;
        VkRequestHelper.getInstance().getGroups(new Long[]{id}, new CallbackVkResponse<Group[]>() {
            @Override
            public void onComplete(Group[] groups) {
                // Only one id is requested, so only the first element of the reply is read.
                group = groups[0];
                nameGroup.setText(group.getName());

                countUsers.setText(photo.getContext().getString(R.string.coun_users, group.getCountUsers()));
                // The count is hidden when it is zero or negative, for example a group that
                // reports 0 members.
                countUsers.setVisibility(group.getCountUsers() <= 0 ? View.GONE : View.VISIBLE);


                if (group.isMember()) {
                    buttonJoin.setText(R.string.go_to);
                    // Membership found on load also records the join bonus, so a user who joined
                    // elsewhere is counted too.
                    VkSocialManager.getInstance().getVkStatisticManager().setBonusJoinInGroup(group.getId());
                } else {
                    buttonJoin.setText(R.string.join);
                }

                DownloadHelper.downloadCircleImageIntoView(group.getUrlPhoto(getPhotoImageViewHeightWidth()), photo);
            }

            @Override
            public void onError(VKError error) {
                Log.e(LOG_TAG, "Fail getGroup");
                groupsAdapter.processProblemInternet();
            }
        });
    }

    public void setGroupsAdapter(GroupsAdapter groupsAdapter) {
        this.groupsAdapter = groupsAdapter;
    }
}
