package com.elvalio.itelmobiledialer.database;

import android.content.Context;
import android.database.ContentObservable;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The app's own data in one SQLite database: call logs, IM contacts, messages and chat groups.
 * The dialer core writes the rows; the screens read them and delete what the user deletes. One
 * instance serves the whole process.
 */
public final class ContactManager extends SQLiteOpenHelper {

    private static ContactManager instance;
    private final Context context;
    /** Told when call logs are deleted, so the call log's loaders load again. */
    public final ContentObservable callLogChanges = new ContentObservable();

    private ContactManager(Context context) {
        super(context, "MobileDialer.db", null, 1);
        this.context = context;
    }

    /**
     * A new application context (a new process) gets a new helper.
     */
    public static synchronized ContactManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new ContactManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calllogs (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, "
                + "date INTEGER, duration INTEGER DEFAULT 0, type INTEGER)");
        db.execSQL("CREATE TABLE imcontacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, "
                + "name TEXT, presencestate INTEGER DEFAULT 0, presencenote TEXT, onlinestate INTEGER DEFAULT 0)");
        // number is the other party of a one-to-one chat, or the sender within a group.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, groupid TEXT, "
                + "message TEXT, date INTEGER, incoming INTEGER DEFAULT 0, seen INTEGER DEFAULT 0)");
        // members are the numbers joined with ';'; manage and send are 1 when allowed.
        db.execSQL("CREATE TABLE chatgroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT UNIQUE, "
                + "name TEXT, members TEXT, manage INTEGER DEFAULT 1, send INTEGER DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The newest calls first, at most limit rows.
     */
    public Cursor getCallLogs(int limit) {
        return getReadableDatabase().query("calllogs", null, null, null, null, null, "date DESC",
                String.valueOf(limit));
    }

    /**
     * commaIds holds _id values joined with ','; an empty string deletes nothing.
     */
    public void deleteCallLogs(String commaIds) {
        if (commaIds.length() == 0)
            return;
        String[] ids = commaIds.split(",");
        String[] marks = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            marks[i] = "?";
        getWritableDatabase().delete("calllogs", "_id IN (" + TextUtils.join(",", marks) + ")", ids);
        callLogChanges.dispatchChange(false);
    }

    public void deleteAllCallLogs() {
        getWritableDatabase().delete("calllogs", null, null);
        callLogChanges.dispatchChange(false);
    }

    /**
     * Numbers are stored and sent as digits only, so "+44 20-7946" becomes "44207946". A null
     * number stays null.
     */
    public String normalizeNumber(String number) {
        return number == null ? null : number.replaceAll("\\D", "");
    }

    public Cursor getIMContacts() {
        return getReadableDatabase().query("imcontacts", null, null, null, null, null,
                "name COLLATE NOCASE, number");
    }

    public int getOnlineState(String number) {
        return intValue("SELECT onlinestate FROM imcontacts WHERE number = ?", number);
    }

    /**
     * 1 online, 2 busy, 3 away, 4 offline; 0 for a number that is no IM contact.
     */
    public int getPresenceStatus(String number) {
        return intValue("SELECT presencestate FROM imcontacts WHERE number = ?", number);
    }

    /**
     * Incoming one-to-one messages from number that were not seen yet.
     */
    public int getUnseenMessageCount(String number) {
        return intValue("SELECT COUNT(*) FROM messages WHERE number = ? AND groupid IS NULL "
                + "AND incoming = 1 AND seen = 0", number);
    }

    public String getGroupName(String groupId) {
        return stringValue("SELECT name FROM chatgroups WHERE groupid = ?", groupId);
    }

    public String[] getGroupMembers(String groupId) {
        String members = stringValue("SELECT members FROM chatgroups WHERE groupid = ?", groupId);
        return members == null || members.length() == 0 ? new String[0] : members.split(";");
    }

    public int getGroupManageFlag(String groupId) {
        return intValue("SELECT manage FROM chatgroups WHERE groupid = ?", groupId);
    }

    public int getGroupSendFlag(String groupId) {
        return intValue("SELECT send FROM chatgroups WHERE groupid = ?", groupId);
    }

    /**
     * The messages of one chat, oldest first: a group's by its id, else those with number outside
     * any group. A group not created yet (both null) has none.
     */
    public Cursor getMessages(String number, String groupId) {
        String where = groupId != null ? "groupid = ?" : "groupid IS NULL AND number = ?";
        return getReadableDatabase().query("messages", null, where,
                new String[] { String.valueOf(groupId != null ? groupId : number) }, null, null, "date, _id");
    }

    public String getMessageText(long id) {
        return stringValue("SELECT message FROM messages WHERE _id = ?", String.valueOf(id));
    }

    public void deleteMessage(long id) {
        getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) });
    }

    /**
     * The newest message of each chat, one row per number (one-to-one) or per group, newest first.
     */
    public Cursor getChats() {
        return getReadableDatabase().rawQuery("SELECT _id, number, groupid, message, MAX(date) AS date FROM messages "
                + "GROUP BY groupid, CASE WHEN groupid IS NULL THEN number END ORDER BY date DESC", null);
    }

    private int intValue(String sql, String arg) {
        // A group chat asks for the state of a null number: "null" matches no row.
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { String.valueOf(arg) });
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String stringValue(String sql, String arg) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[] { arg });
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
