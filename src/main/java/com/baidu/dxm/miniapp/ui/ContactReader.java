package com.baidu.dxm.miniapp.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the contacts provider.
 */
public class ContactReader {
    private final Context context;

    public ContactReader(Context context) {
        this.context = context;
    }

    /** The display names of all contacts; empty when there are none or they may not be read. */
    public List<String> getContacts() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // READ_CONTACTS refused
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }
}
