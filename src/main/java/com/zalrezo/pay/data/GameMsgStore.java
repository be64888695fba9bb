package com.zalrezo.pay.data;

import android.content.Context;

import com.google.gson.Gson;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.BaseSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The game messages each user (by openid) got, with their read flags, kept on the device. A
 * deleted message stays deleted when it is fetched again.
 */
public class GameMsgStore extends BaseSetting {
    /**
     * Prefix of the key holding a user's deleted mids; the messages themselves sit under the bare
     * openid.
     */
    private static final String DELETED = "deleted_";
    private static final Gson GSON = new Gson();

    public GameMsgStore(Context context) {
        super(context, "kp_game_msgs");
    }

    /**
     * Each call makes a new object over the same preferences file.
     */
    public static GameMsgStore getInstance(Context context) {
        return new GameMsgStore(context);
    }

    public List<GameMsgInfo> getMessages(String openid) {
        // Nothing stored gives an empty list; the list returned is a new one that the caller may
        // change.
        GameMsgInfo[] msgs = GSON.fromJson(loadKey(openid), GameMsgInfo[].class);
        return msgs == null ? new ArrayList<GameMsgInfo>() : new ArrayList<GameMsgInfo>(Arrays.asList(msgs));
    }

    /**
     * Adds the fetched messages that are neither stored nor deleted, unread.
     */
    public void save(String openid, GameMsgInfo.GameMsg[] fetched) {
        List<GameMsgInfo> msgs = getMessages(openid);
        // Copied because the set that getStringSet returns must not be changed.
        Set<String> known = new HashSet<String>(preferences.getStringSet(DELETED + openid, new HashSet<String>()));
        for (GameMsgInfo msg : msgs) {
            // Known holds both stored and deleted mids, so neither kind is added again.
            known.add(msg.getGameMsg().getMid());
        }
        for (GameMsgInfo.GameMsg msg : fetched) {
            // add is false for a mid already seen, so a mid repeated within one fetch is also
            // added only once. fetched must not be null.
            if (known.add(msg.getMid())) {
                // Appended after the stored messages, in the fetched order.
                msgs.add(new GameMsgInfo(msg));
            }
        }
        saveKey(openid, GSON.toJson(msgs));
    }

    public void markAsRead(String openid, String mid) {
        List<GameMsgInfo> msgs = getMessages(openid);
        for (GameMsgInfo msg : msgs) {
            if (msg.getGameMsg().getMid().equals(mid)) {
                // Marks every entry with that mid; an unknown mid changes nothing, but the list is
                // still written back.
                msg.setIsRead(1);
            }
        }
        saveKey(openid, GSON.toJson(msgs));
    }

    public void deleteMessage(String openid, String mid) {
        List<GameMsgInfo> msgs = getMessages(openid);
        // Runs backwards so a removal does not skip the next entry.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (msgs.get(i).getGameMsg().getMid().equals(mid)) {
                msgs.remove(i);
            }
        }
        Set<String> deleted = new HashSet<String>(preferences.getStringSet(DELETED + openid, new HashSet<String>()));
        deleted.add(mid);
        // A single edit, so the list and the deleted set change together.
        preferences.edit().putString(openid, GSON.toJson(msgs)).putStringSet(DELETED + openid, deleted).apply();
    }

    /**
     * What the float logo's badge shows: the logged-in user's unread game messages plus the unread
     * count of the user's platform messages, when known.
     */
    public int getMsgCount() {
        LoginResult login = UserUtil.getLoginResult();
        // A negative platform count, such as -1, counts as 0.
        int count = Math.max(UserUtil.getMsgCount(), 0);
        if (login != null) {
            for (GameMsgInfo msg : getMessages(login.getOpenid())) {
                // Any flag but 1 counts as unread.
                if (msg.getIsRead() != 1) {
                    count++;
                }
            }
        }
        return count;
    }
}
