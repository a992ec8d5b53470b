/*
 * Holds the home-page configuration response and folds each newly fetched response into the copy
 * already held. combineResponse takes the top and bottom banners, wallet, recommend and ordering
 * sections from the new response in one of three ways: it takes them over, clears them, or keeps
 * the old ones. For recommend items it also records a per-name corner flag in HomePrefs.
 * doStoreResponse then writes the merged sections, without the user block, as JSON to
 * "service.cfg" in the app cache directory.
 */
package com.baidu.home.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.home.storage.HomePrefs;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.apollon.NoProguard;
import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.JsonUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class HomeCfgResponse implements IBeanResponse {
    public Banner bottombanner;
    public ConfigOrder configorder;
    public Banner topbanner;
    public MyWallet mywallet;
    /**
     * Uses the same shape as mywallet, but only this list gets corner-flag handling during
     * combineResponse.
     */
    public MyWallet recommend;
    public String android_prefix;

    public User user;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

    /**
     * Top和Bottom的Banner，和应用列表，需要分别作合并：
     * 依据接口下发的data数据，优选下发的数据
     * 若接口下发的data为null，则代表本次需要沿用上次的旧数据
     * 若接口下发的data为长度0的数组，则更新原始数据为null
     */
    public void combineResponse(Context context, HomeCfgResponse next) {
        if (next == null) {
            return;
        }

        // An empty or missing prefix in next keeps the current one.
        if (!TextUtils.isEmpty(next.android_prefix)) {
            this.android_prefix = next.android_prefix;
        }

        // A non-empty data array wins. Otherwise an absent section or an empty array clears the
        // section, and the only case that keeps the old value is next.topbanner present with data
        // == null.
        if (null != next.topbanner && next.topbanner.hasData()) {
            // 优选next
            this.topbanner = next.topbanner;
        } else if (null == next.topbanner || (null != next.topbanner && null != next.topbanner.data && next.topbanner.data.length == 0)) {
            this.topbanner = null;
        }

        if (null != next.bottombanner && next.bottombanner.hasData()) {
            this.bottombanner = next.bottombanner;
        } else if (null == next.bottombanner || (null != next.bottombanner && null != next.bottombanner.data && next.bottombanner.data.length == 0)) {
            this.bottombanner = null;
        }

        if (null != next.mywallet && next.mywallet.hasData()) {
            this.mywallet = next.mywallet;
        } else if (null == next.mywallet || (null != next.mywallet && null != next.mywallet.data && next.mywallet.data.length == 0)) {
            this.mywallet = null;
        }

        // New recommend data replaces the old list. Before that, each incoming item's corner state
        // is reconciled against the names in the previous list.
        if (null != next.recommend && next.recommend.hasData()) {
            Set<String> nameSet = new HashSet<String>();
            if (null != this.recommend && this.recommend.hasData()) {
                for (WalletItem item : this.recommend.data) {
                    nameSet.add(item.name);
                }
            }
            int size = next.recommend.data.length;
            for (int i = 0; i < size; i++) {
                WalletItem item = next.recommend.data[i];
                // A server-set corner ("1" with a corner address) is remembered in prefs as flag 1
                // under the item name.
                if (WalletItem.HAS_CORNER_TRUE.equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                    HomePrefs.setCornerFlag(context, item.name, 1);
                } else if (!nameSet.contains(item.name)) { // 新出现的应用
                    next.recommend.data[i].has_corner = WalletItem.HAS_CORNER_NATIVE;
                    HomePrefs.setCornerFlag(context, item.name, 0);
                }
            }
            this.recommend = next.recommend;
        } else if (null != next.recommend && null == next.recommend.data && null != this.recommend && this.recommend.hasData()) {
            int size = this.recommend.data.length;
            for (int i = 0; i < size; i++) {
                WalletItem item = this.recommend.data[i];
                if (WalletItem.HAS_CORNER_TRUE.equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                    HomePrefs.setCornerFlag(context, item.name, 1);
                } else if (HomePrefs.getCornerFlag(context, item.name) == 0) {
                    this.recommend.data[i].has_corner = WalletItem.HAS_CORNER_NATIVE;
                } else {
                    this.recommend.data[i].has_corner = WalletItem.HAS_CORNER_FALSE;
                }

            }
        } else {
            // Reached when next.recommend is null, when its data is an empty array, or when it has
            // null data but the current list is empty; in every one of these cases recommend is
            // cleared.
            this.recommend = null;
        }

        if (null != next.configorder && next.configorder.hasData()) {
            this.configorder = next.configorder;
        } else if (null == next.configorder || (null != next.configorder && null != next.configorder.data && next.configorder.data.length == 0)) {
            this.configorder = null;
        }

        // Unlike the sections above, user is replaced outright, even by null.
        this.user = next.user;
    }

    public void doStoreResponse(Context context) {
        // Only the six config fields are copied, so user is never written to the cache file.
        HomeCfgResponse localData = new HomeCfgResponse();
        localData.android_prefix = android_prefix;
        localData.bottombanner = bottombanner;
        localData.configorder = configorder;
        localData.mywallet = mywallet;
        localData.recommend = recommend;
        localData.topbanner = topbanner;
        String json = JsonUtils.toJson(localData);
        if (!TextUtils.isEmpty(json)) {
            // The same cache path is written by HomeCfgResponseNew.doStoreResponse, so the two
            // classes share one file.
            FileCopyUtils.copyToFile(json, new File(context.getCacheDir() + "/service.cfg"));
        }
    }

    public static class Banner implements NoProguard {
        public int index;
        public String fingerprint;
        public BannerItem[] data;

        /**
         * False for a null or zero-length array; combineResponse relies on this to tell "replace"
         * from "clear or keep".
         */
        public boolean hasData() {
            return (null != data && data.length > 0);
        }

    }

    public static class BannerItem implements NoProguard {
        // 内链H5
        public static final String TYPE_H5_INNER = "1";
        // 外链H5
        public static final String TYPE_H5_OUTER = "2";
        // 内部SDK
        public static final String TYPE_SDK = "3";

        public int index;
        public String type;
        public String pic_addr;
        public String link_addr;
        public String name;
        public String has_corner;
        public String corner_addr;

        /**
         * True only when has_corner is exactly "1"; "0", "-1", null and empty all give false.
         */
        public boolean hasCornor() {
            if (!TextUtils.isEmpty(has_corner) && has_corner.equals(WalletItem.HAS_CORNER_TRUE)) {
                return true;
            }
            return false;
        }
    }

    public static class MyWallet implements NoProguard {
        public int index;
        public String fingerprint;
        public WalletItem[] data;

        public boolean hasData() {
            return (null != data && data.length > 0);
        }
    }

    public static class WalletItem implements NoProguard {
        public static final String TYPE_H5_INNER = "1";
        public static final String TYPE_H5_OUTER = "2";
        public static final String TYPE_SDK = "3";
        // 是否有小红点，普通应用默认是“-1”，红点应用默认是“0”
        public static final String HAS_CORNER_NATIVE = "-1";
        public static final String HAS_CORNER_TRUE = "1";
        public static final String HAS_CORNER_FALSE = "0";

        public int index;
        public String type;
        public String logo;
        public String link_addr;
        public String name;
        public String has_corner;
        public String corner_addr;
    }

    public static class ConfigOrder implements NoProguard {
        public String fingerprint;
        public ConfigOrderItem[] data;

        public boolean hasData() {
            return (null != data && data.length > 0);
        }
    }

    public static class ConfigOrderItem implements NoProguard {
        public static final String ITEM_NAME_RECOMMEND = "recommend";
        public static final String ITEM_NAME_MY_WALLET = "mywallet";
        public int order;
        public String name;
    }

    public static class User implements NoProguard {
        public static final String IS_LOGIN_YES = "1";
        public static final String IS_LOGIN_NO = "0";

        // 1为已登录 0为未登录
        public String is_login;
        public UserData.UserModel.Account balance;
        public UserData.UserModel.Score score;
        public int bind_card_num;
        public HomeCfgResponseNew.CashBack cashback;
    }

}
