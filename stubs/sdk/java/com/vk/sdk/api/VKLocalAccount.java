// Stand-in for the VK servers behind the VK Android SDK (com.vk.sdk.api): one local account (a user
// and his friends, some of whom play the game) and the communities asked about, answering the API
// methods the game calls in the shape the API gives: {"response": ...} or {"error": {...}}.
package com.vk.sdk.api;

import com.vk.sdk.api.photo.VKUploadImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State lives for the process and starts afresh on {@link #reset()} (VKSdk.initialize). Methods that
 * act for the user answer error 5 while nobody is signed in; a community exists for every positive
 * id and starts with no members.
 */
public final class VKLocalAccount {
    static final String UPLOAD_WALL_PHOTO = "photos.saveWallPhoto";

    private static final int ERROR_UNKNOWN_METHOD = 3;
    private static final int ERROR_AUTHORIZATION = 5;
    private static final int ERROR_ACCESS_DENIED = 15;
    private static final int ERROR_PARAMETER = 100;

    /**
     * One fixed user and eight fixed friends take the place of VK's accounts, so users.get, the
     * friends methods and invitations know no one else.
     */
    private static final Person USER = new Person(100, "Ivan", "Petrov", true);
    /** The user's friends; the first three play the game. */
    private static final Person[] FRIENDS = {
            new Person(101, "Anna", "Smirnova", true),
            new Person(102, "Boris", "Volkov", true),
            new Person(103, "Darya", "Sokolova", true),
            new Person(104, "Egor", "Kuznetsov", false),
            new Person(105, "Galina", "Popova", false),
            new Person(106, "Oleg", "Lebedev", false),
            new Person(107, "Nina", "Kozlova", false),
            new Person(108, "Pavel", "Novikov", false),
    };

    private static long signedInUser;
    private static long lastId;
    private static final Map<Long, Set<Long>> communityMembers = new LinkedHashMap<>();
    private static final List<JSONObject> wallPosts = new ArrayList<>();
    private static final List<JSONObject> photos = new ArrayList<>();
    private static final List<Long> sentRequests = new ArrayList<>();

    private VKLocalAccount() {
    }

    /** The id of the account's user, the one the sign-in screen signs in. */
    public static long getUserId() {
        return USER.id;
    }

    public static synchronized void reset() {
        signedInUser = 0;
        lastId = 0;
        communityMembers.clear();
        wallPosts.clear();
        photos.clear();
        sentRequests.clear();
    }

    /** 0 when nobody is signed in. */
    public static synchronized void setSignedInUser(long userId) {
        signedInUser = userId;
    }

    /** Copies of the posts made on the wall: id, owner_id, message, attachments. */
    public static synchronized List<JSONObject> getWallPosts() {
        return new ArrayList<>(wallPosts);
    }

    /** The ids of the friends sent an invitation, in order. */
    public static synchronized List<Long> getSentRequests() {
        return new ArrayList<>(sentRequests);
    }

    static synchronized JSONObject call(String method, VKParameters params) {
        try {
            Object response;
            switch (method) {
                case "users.get":
                    response = usersGet(params);
                    break;
                case "friends.getAppUsers":
                    response = friendsGetAppUsers();
                    break;
                case "apps.getFriendsList":
                    response = appsGetFriendsList(params);
                    break;
                case "apps.sendRequest":
                    response = appsSendRequest(params);
                    break;
                case "groups.getById":
                    response = groupsGetById(params);
                    break;
                case "groups.join":
                    response = groupsJoin(params);
                    break;
                case "wall.post":
                    response = wallPost(params);
                    break;
                // This stub takes the image itself in the photo parameter, while the API's
                // photos.saveWallPhoto takes the server, photo and hash returned after uploading
                // the file to an upload server.
                case UPLOAD_WALL_PHOTO:
                    response = uploadWallPhoto(params);
                    break;
                default:
                    // Only these eight methods are answered, and every other method gets error 3
                    // here, though the API has many more.
                    throw new ApiException(ERROR_UNKNOWN_METHOD, "Unknown method passed: " + method);
            }
            return new JSONObject().put("response", response);
        } catch (ApiException e) {
            return error(e.code, e.getMessage());
        } catch (JSONException e) {
            return error(ERROR_PARAMETER, e.getMessage());
        }
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray usersGet(VKParameters params) throws ApiException, JSONException {
        JSONArray users = new JSONArray();
        String ids = text(params, "user_ids");
        // Without ids (or with an empty list) the API describes the signed-in user.
        if (ids == null || ids.trim().isEmpty()) {
            requireUser();
            users.put(toJson(person(signedInUser)));
        } else {
            for (long id : ids(ids)) {
                Person person = person(id);
                if (person != null) {
                    users.put(toJson(person));
                }
            }
        }
        return users;
    }

    private static JSONArray friendsGetAppUsers() throws ApiException {
        requireUser();
        JSONArray ids = new JSONArray();
        for (Person friend : friendsOfUser()) {
            if (friend.usesApp) {
                ids.put(friend.id);
            }
        }
        return ids;
    }

    /** The friends who may be invited: those not playing yet, a page at a time. */
    private static JSONObject appsGetFriendsList(VKParameters params) throws ApiException, JSONException {
        requireUser();
        List<Person> invitable = new ArrayList<>();
        for (Person friend : friendsOfUser()) {
            if (!friend.usesApp) {
                invitable.add(friend);
            }
        }
        int offset = Math.max(0, number(params, "offset", 0));
        int count = Math.max(0, number(params, "count", 20));
        boolean extended = "1".equals(text(params, "extended"));
        JSONArray items = new JSONArray();
        for (int i = offset; i < invitable.size() && i < offset + count; i++) {
            if (extended) {
                items.put(toJson(invitable.get(i)));
            } else {
                items.put(invitable.get(i).id);
            }
        }
        return new JSONObject().put("count", invitable.size()).put("items", items);
    }

    private static long appsSendRequest(VKParameters params) throws ApiException {
        requireUser();
        long userId = number(params, "user_id", 0L);
        if (!isFriend(userId)) {
            throw new ApiException(ERROR_PARAMETER, "user_id is not a friend");
        }
        sentRequests.add(userId);
        return ++lastId;
    }

    private static JSONArray groupsGetById(VKParameters params) throws ApiException, JSONException {
        String text = text(params, "group_ids");
        if (text == null) {
            text = text(params, "group_id");
        }
        // Screen names, which the API also accepts in group_ids, fail here as invalid ids with
        // error 100.
        List<Long> ids = text == null ? new ArrayList<Long>() : ids(text);
        if (ids.isEmpty()) {
            throw new ApiException(ERROR_PARAMETER, "group_ids is undefined");
        }
        String fields = text(params, "fields");
        JSONArray communities = new JSONArray();
        for (long id : ids) {
            if (id <= 0) {
                throw new ApiException(ERROR_PARAMETER, "Invalid group id " + id);
            }
            Set<Long> members = members(id);
            // Communities here are invented for any positive id, named "Community <id>", and start
            // with no members, while the API returns the real community's data.
            JSONObject community = new JSONObject()
                    .put("id", id)
                    .put("name", "Community " + id)
                    .put("screen_name", "club" + id)
                    .put("is_member", members.contains(signedInUser) ? 1 : 0);
            if (fields != null && fields.contains("members_count")) {
                community.put("members_count", members.size());
            }
            communities.put(community);
        }
        return communities;
    }

    private static int groupsJoin(VKParameters params) throws ApiException {
        requireUser();
        long id = number(params, "group_id", 0L);
        if (id <= 0) {
            throw new ApiException(ERROR_PARAMETER, "Invalid group id " + id);
        }
        members(id).add(signedInUser);
        return 1;
    }

    private static JSONObject wallPost(VKParameters params) throws ApiException, JSONException {
        requireUser();
        long ownerId = number(params, "owner_id", signedInUser);
        // Only the user's own wall is accepted, while the API can also post to other walls the
        // user may write on, such as a community's wall given a negative owner_id.
        if (ownerId != signedInUser) {
            throw new ApiException(ERROR_ACCESS_DENIED, "Access denied: only the user's own wall");
        }
        String message = text(params, "message");
        String attachments = text(params, "attachments");
        if ((message == null || message.isEmpty()) && (attachments == null || attachments.isEmpty())) {
            throw new ApiException(ERROR_PARAMETER, "message or attachments is required");
        }
        long postId = ++lastId;
        wallPosts.add(new JSONObject()
                .put("id", postId)
                .put("owner_id", ownerId)
                .put("message", message == null ? "" : message)
                .put("attachments", attachments == null ? "" : attachments));
        return new JSONObject().put("post_id", postId);
    }

    private static JSONArray uploadWallPhoto(VKParameters params) throws ApiException, JSONException {
        requireUser();
        Object image = params.get("photo");
        byte[] data = image instanceof VKUploadImage ? ((VKUploadImage) image).getFileData() : null;
        if (data == null || data.length == 0) {
            throw new ApiException(ERROR_PARAMETER, "photo is undefined");
        }
        VKUploadImage upload = (VKUploadImage) image;
        JSONObject photo = new JSONObject()
                .put("id", ++lastId)
                .put("owner_id", signedInUser)
                .put("width", upload.image.getWidth())
                .put("height", upload.image.getHeight())
                .put("size", data.length);
        photos.add(photo);
        return new JSONArray().put(new JSONObject(photo.toString()));
    }

    private static void requireUser() throws ApiException {
        if (signedInUser == 0) {
            throw new ApiException(ERROR_AUTHORIZATION, "User authorization failed: no access_token passed.");
        }
    }

    private static List<Person> friendsOfUser() {
        List<Person> friends = new ArrayList<>();
        if (signedInUser == USER.id) {
            for (Person friend : FRIENDS) {
                friends.add(friend);
            }
        }
        return friends;
    }

    private static boolean isFriend(long id) {
        for (Person friend : friendsOfUser()) {
            if (friend.id == id) {
                return true;
            }
        }
        return false;
    }

    private static Person person(long id) {
        if (USER.id == id) {
            return USER;
        }
        for (Person friend : FRIENDS) {
            if (friend.id == id) {
                return friend;
            }
        }
        return null;
    }

    private static Set<Long> members(long communityId) {
        Set<Long> members = communityMembers.get(communityId);
        if (members == null) {
            members = new HashSet<>();
            communityMembers.put(communityId, members);
        }
        return members;
    }

    private static JSONObject toJson(Person person) throws JSONException {
        return new JSONObject()
                .put("id", person.id)
                .put("first_name", person.firstName)
                .put("last_name", person.lastName);
    }

    private static String text(VKParameters params, String name) {
        Object value = params.get(name);
        return value == null ? null : String.valueOf(value);
    }

    private static int number(VKParameters params, String name, int absent) throws ApiException {
        return (int) number(params, name, (long) absent);
    }

    private static long number(VKParameters params, String name, long absent) throws ApiException {
        String value = text(params, name);
        if (value == null || value.trim().isEmpty()) {
            return absent;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ERROR_PARAMETER, name + " is not a number: " + value);
        }
    }

    /** Reads "1,2, 3," as 1, 2, 3. */
    private static List<Long> ids(String text) throws ApiException {
        List<Long> ids = new ArrayList<>();
        for (String part : text.split(",")) {
            String id = part.trim();
            if (!id.isEmpty()) {
                try {
                    ids.add(Long.parseLong(id));
                } catch (NumberFormatException e) {
                    throw new ApiException(ERROR_PARAMETER, "Invalid id: " + id);
                }
            }
        }
        return ids;
    }

    private static final class Person {
        final long id;
        final String firstName;
        final String lastName;
        final boolean usesApp;

        Person(long id, String firstName, String lastName, boolean usesApp) {
            this.id = id;
            this.firstName = firstName;
            this.lastName = lastName;
            this.usesApp = usesApp;
        }
    }

    private static final class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
