package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

/** The user's account figures as the wallet server sends them. */
public class UserData {
    public static class UserModel {
        public static class Account {
            /** The balance that can be used, in fen. */
            public String can_amount;
            /** When the balance last received money. */
            public String recv_create_time;

            public boolean hasCanAmount() {
                return !TextUtils.isEmpty(can_amount);
            }

            public String getCanAmount() {
                return can_amount;
            }
        }

        public static class Score {
            public String score_num;

            public boolean hasScore() {
                return !TextUtils.isEmpty(score_num);
            }
        }
    }
}
