/*
 * Wraps calls to the VK API and turns their JSON replies into model objects or plain values for a
 * CallbackVkResponse. Each public method builds a VKRequest, runs it with a listener and on
 * success parses the expected shape under the "response" key. Users and groups share
 * processRequestArray; the other methods parse inline. Each listener event ends in one callback:
 * onComplete with the result, or onError with the SDK's error or a new one carrying
 * CUSTOM_ERROR_CODE when parsing throws or an attempt fails. All parsing goes through the Jackson
 * mapper held by the lazily created singleton.
 */
package com.torromex.vksociallibrary.model.helper;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torromex.vksociallibrary.Common;
import com.torromex.vksociallibrary.model.callback.CallbackVkResponse;
import com.torromex.vksociallibrary.model.entity.Group;
import com.torromex.vksociallibrary.model.entity.User;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.IOException;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for work with VkSDK
 */

public class VkRequestHelper {
    /**
     * Code set on errors this class creates itself, so callers can tell local parse or retry
     * failures from errors the SDK reports.
     */
    public static final int CUSTOM_ERROR_CODE = -1000;
    private static final String LOG_TAG = VkRequestHelper.class.getSimpleName();
    private static final int COUNT_REQUESR_PER_SECONG = 5;

    private static VkRequestHelper instance = null;
    private ObjectMapper mapper;

    private VkRequestHelper() {
        mapper = Common.createMapper();
    }

    /**
     * Every call after the first returns the same instance, so the mapper is built only once.
     */
    public static VkRequestHelper getInstance() {
        if (instance == null) instance = new VkRequestHelper();
        return instance;
    }

    /**
     * Joins non-null elements with a comma after each one. For example, {1, null, 3} gives "1,3,"
     * with a trailing comma, and an empty or all-null array gives an empty string. A null array
     * throws.
     */
    private <T> String arrayParamsToString(T[] params) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < params.length; i++) {
            if (params[i] != null) {
                joined.append(params[i].toString()).append(",");
            }
        }
        return joined.toString();
    }

    private void checkHTTPError(VKError error) {
        if (error.httpError != null) {
        }
    }

    /**
     * Shared success path for requests whose "response" is a JSON array of objects. Each object is
     * turned back into a string and read by Jackson as classT, filling an array of that class in
     * reply order. Any JSON or Jackson failure drops the partly filled array and reports a
     * CUSTOM_ERROR_CODE error instead.
     */
    private <T> void processRequestArray(VKRequest request, final Class classT, final CallbackVkResponse<T[]> callback) {
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    JSONArray array = response.json.getJSONArray("response");
                    // Generic arrays can't be created with new, so reflection builds one whose
                    // runtime type is classT; the unchecked cast holds only when classT matches T.
                    T[] items = (T[]) Array.newInstance(classT, array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObj = array.getJSONObject(i);
                        items[i] = (T) mapper.readValue(itemObj.toString(), classT);
                    }
                    callback.onComplete(items);
                    // Returning here stops the fallback error below from also firing after a
                    // successful delivery.
                    return;
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only when one of the catch blocks above ran.
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail onComplete";
                callback.onError(error);
            }

            @Override
            public void onError(VKError error) {
                checkHTTPError(error);
                // SDK errors reach the caller unchanged, with their own code.
                callback.onError(error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail attemptFailed";
                callback.onError(error);
            }
        });
    }

    /**
     * Passes null ids so getUsers sends no user_ids, which the API answers with the signed-in
     * user. A reply with zero or several users becomes a CUSTOM_ERROR_CODE error, and SDK errors
     * pass through.
     */
    public void getCurrentUser(final CallbackVkResponse<User> callback) {
        getUsers(null, new CallbackVkResponse<User[]>() {
            @Override
            public void onComplete(User[] users) {
                if (users != null && users.length == 1) {
                    callback.onComplete(users[0]);
                } else {
                    VKError error = new VKError(CUSTOM_ERROR_CODE);
                    error.errorMessage = "Fail getCurrentUser";
                    callback.onError(error);
                }
            }

            @Override
            public void onError(VKError vkError) {
                callback.onError(vkError);
            }
        });
    }

    /**
     * Pages through friends who can be invited to the app, count at a time starting at offset.
     * extended=1 asks for profile objects with the photo fields rather than bare ids.
     */
    public void getFriendsForInvite(int count, int offset, final CallbackVkResponse<User[]> callback) {
        VKRequest request = new VKRequest(
                "apps.getFriendsList",
                VKParameters.from(
                        "extended", "1",
                        "count", Integer.toString(count),
                        "offset", Integer.toString(offset),
                        "fields", "photo_50, photo_100, photo_200"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    // Here the users sit under response.items, not directly under response, so
                    // processRequestArray can't be reused.
                    JSONObject respObj = response.json.getJSONObject("response");
                    JSONArray itemsArray = respObj.getJSONArray("items");
                    User[] users = new User[itemsArray.length()];
                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject userObj = itemsArray.getJSONObject(i);
                        users[i] = mapper.readValue(userObj.toString(), User.class);
                    }
                    callback.onComplete(users);
                    return;
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail onComplete";
                callback.onError(error);
            }

            @Override
            public void onError(VKError error) {
                checkHTTPError(error);
                callback.onError(error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail attemptFailed";
                callback.onError(error);
            }
        });
    }

    /**
     * Fetches the ids of friends who use the app; the reply is a bare array of numbers, read one
     * element at a time.
     */
    public void getFriendsInApp(final CallbackVkResponse<Long[]> callback) {
        VKRequest request = VKApi.friends().getAppUsers(null);
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    JSONArray jsonArray = response.json.getJSONArray("response");
                    // Boxed Long elements match the callback type; getLong throws JSONException on
                    // a non-numeric element, which ends in the custom error.
                    Long[] friends = new Long[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        friends[i] = jsonArray.getLong(i);
                    }
                    callback.onComplete(friends);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail onComplete";
                callback.onError(error);
            }

            @Override
            public void onError(VKError error) {
                checkHTTPError(error);
                callback.onError(error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail attemptFailed";
                callback.onError(error);
            }
        });
    }

    /**
     * Requests the listed groups with members_count so Group.countUsers gets filled. The ids are
     * joined by arrayParamsToString, so nulls are skipped and a trailing comma is sent.
     */
    public void getGroups(@NonNull Long[] groupIds, CallbackVkResponse<Group[]> callback) {
        VKRequest request = VKApi.groups().getById(VKParameters.from(
                "group_ids", arrayParamsToString(groupIds),
                "fields", "members_count"));

        processRequestArray(request, Group.class, callback);
    }

    /**
     * A null array asks for the current user only; otherwise the given ids are requested. Both
     * forms ask for the three photo sizes.
     */
    public void getUsers(Long[] userIds, CallbackVkResponse<User[]> callback) {
        VKRequest request;
        if (userIds == null) {
            request = VKApi.users().get(VKParameters.from("fields", "photo_50, photo_100, photo_200"));
        } else {
            request = VKApi.users().get(VKParameters.from(
                    "user_ids", arrayParamsToString(userIds),
                    "fields", "photo_50, photo_100, photo_200"));
        }

        processRequestArray(request, User.class, callback);
    }

    /**
     * Sends an app invite to one user; userId must not be null because toString is called on it
     * while the request is built. The numeric "response" value is passed on as it is.
     */
    public void inviteFriend(Long userId, final CallbackVkResponse<Long> callback) {
        new VKRequest("apps.sendRequest", VKParameters.from("user_id", userId.toString(), "type", "invite")).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    callback.onComplete(response.json.getLong("response"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail onComplete";
                callback.onError(error);
            }

            @Override
            public void onError(VKError error) {
                checkHTTPError(error);
                callback.onError(error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail attemptFailed";
                callback.onError(error);
            }
        });
    }

    /**
     * Joins the group and passes on the integer "response" value; a reply without that key becomes
     * a CUSTOM_ERROR_CODE error.
     */
    public void joinInGroup(long groupId, final CallbackVkResponse<Integer> callback) {
        VKRequest request = VKApi.groups().join(VKParameters.from("group_id", groupId));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    callback.onComplete(response.json.getInt("response"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail onComplete";
                callback.onError(error);
            }

            @Override
            public void onError(VKError error) {
                checkHTTPError(error);
                callback.onError(error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail attemptFailed";
                callback.onError(error);
            }
        });
    }

    /**
     * Posts to the wall with the given text and attachments string, then delivers the post_id
     * found inside the "response" object.
     */
    public void shareOnWell(String messaage, String attachments, final CallbackVkResponse<Long> callback) {
        new VKRequest("wall.post", VKParameters.from("message", messaage, "attachments", attachments)).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                try {
                    JSONObject result = response.json.getJSONObject("response");
                    long postId = result.getLong("post_id");
                    callback.onComplete(postId);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail onComplete";
                callback.onError(error);
            }

            @Override
            public void onError(VKError error) {
                checkHTTPError(error);
                callback.onError(error);
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                VKError error = new VKError(CUSTOM_ERROR_CODE);
                error.errorMessage = "Fail attemptFailed";
                callback.onError(error);
            }
        });
    }
}
