/*
 * Holds the points reply as public fields grouped in nested serializable classes: the score and
 * its deduction, a page of records, and a notice. Numbers such as score and allnum stay text, so
 * callers parse them. Any reply is accepted as valid and nothing is stored afterwards.
 */
package com.baidu.balance.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.core.beans.IBeanResponse;

import java.io.Serializable;

/** The user's points with one page of their records. */
public class BaizhuanfenCoreInfoResponse implements IBeanResponse, Serializable {
    public String notice;
    public ScoreInfo score_info;
    public RollInfo roll_info;

    public static class ScoreInfo implements Serializable {
        public String score;
        public String deduction;

        public boolean hasScore() {
            // False for a null score as well as for an empty one.
            return !TextUtils.isEmpty(score);
        }
    }

    public static class RollInfo implements Serializable {
        /** The number of records the user has in all. */
        public String allnum;
        public Item[] item;
    }

    public static class Item implements Serializable {
        /** "1" points in, "2" points out. */
        public String variation;
        public String score;
        public String action_desc;
        public String log_time;
        public String deduction;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
