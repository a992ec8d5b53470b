/*
 * Toggles the tapped record row between one line and its full description, remembering expanded
 * rows by position in the screen's multiLinePositions set.
 */
package com.baidu.balance;

import android.view.View;
import android.widget.AdapterView;

/** A tap shows a record's whole description, a second tap one line again. */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    private final BaizhuanfenActivityNew activity;

    RecordItemClickListener(BaizhuanfenActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer key = Integer.valueOf(position);
        // Set.remove answers true for a position already expanded, so one call both collapses and
        // decides: position 3 absent gives expand true, and it is added.
        boolean expand = !activity.multiLinePositions.remove(key);
        if (expand) {
            activity.multiLinePositions.add(key);
        }
        ((BaizhuanfenActivityNew.ViewHolder) view.getTag()).descView.setSingleLine(!expand);
    }
}
