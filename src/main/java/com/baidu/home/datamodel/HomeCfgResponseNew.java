/*
 * Holds the newer, category-based home-page configuration: banner, paycode, assets and sdk_life,
 * each made of groups of items. combineResponse merges a fresh response into the held one. The
 * first three categories go through Category.mergeTwo, and sdk_life follows corner-flag rules kept
 * per item name in HomePrefs. Every surviving category is then sorted, groups by group_pos and
 * items by index. doStoreResponse writes the four categories and android_prefix, without user, as
 * JSON to the "service.cfg" cache file.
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
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HomeCfgResponseNew implements IBeanResponse {
    public Category banner;
    public Category paycode;
    public Category assets;
    public Category sdk_life;

    public User user;

    public String android_prefix;

    /**
     * Checks only that some category object exists, so a response whose categories all have empty
     * data arrays still passes.
     */
    @Override
    public boolean checkResponseValidity() {
        // 返回的四组数据中，只要有一组不为空就认为本次下载成功
        return (null != banner || null != paycode || null != assets || null != sdk_life);
    }

    /**
     * Stricter than checkResponseValidity: needs at least one category with a non-empty group
     * array, although those groups may still have empty lists.
     */
    public boolean doCheckValidity() {
        return (null != banner && null != banner.data && banner.data.length != 0) || (null != paycode
                        && null != paycode.data && paycode.data.length != 0)
                        || (null != assets && null != assets.data && assets.data.length != 0)
                        || (null != sdk_life && null != sdk_life.data && sdk_life.data.length != 0);
    }

    @Override
    public void storeResponse(Context context) {

    }

    public void combineResponse(Context context, HomeCfgResponseNew next) {
        if (next == null) {
            return;
        }

        if (!TextUtils.isEmpty(next.android_prefix)) {
            this.android_prefix = next.android_prefix;
        }

        // Each merged category is re-sorted so that display order follows group_pos and item index
        // no matter what order the server used.
        this.paycode = Category.mergeTwo(this.paycode, next.paycode);
        if (null != this.paycode) {
            this.paycode.sort();
        }
        // banner有变化时重置标记
        Category tempBanner = Category.mergeTwo(this.banner, next.banner);
        // A different reference means next supplied the banner, either replaced or null. In that
        // case the banner flag is reset to 0, while a kept banner (next data null) leaves the flag
        // alone.
        if ((null != this.banner) && (this.banner != tempBanner)) {
            HomePrefs.setBannerFlag(context, 0);
        }
        this.banner = tempBanner;
        if (null != this.banner) {
            this.banner.sort();
        }
        this.assets = Category.mergeTwo(this.assets, next.assets);
        if (null != this.assets) {
            this.assets.sort();
        }

        // Uses Category.hasData, which needs at least one group with items. A next.sdk_life whose
        // groups all have empty lists matches none of the three branches, so the old value stays.
        if (null != next.sdk_life && next.sdk_life.hasData()) {
            Set<String> nameSet = new HashSet<String>();
            if (null != this.sdk_life && this.sdk_life.hasData()) {
                for (Group group : this.sdk_life.data) {
                    if (null == group.list) {
                        continue;
                    }
                    for (Item item : group.list) {
                        if (null != item) {
                            nameSet.add(item.name);
                        }
                    }
                }
            }
            // Groups with a null list are skipped. An item with a server corner sets pref flag 1,
            // and an item whose name is not in the old set becomes "-1" with flag 0.
            for (Group group : next.sdk_life.data) {
                if (null == group.list) {
                    continue;
                }
                for (Item item : group.list) {
                    if (Item.HAS_CORNER_TRUE.equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                        HomePrefs.setCornerFlag(context, item.name, 1);
                    } else if (!nameSet.contains(item.name)) { // 新出现的应用
                        item.has_corner = Item.HAS_CORNER_NATIVE;
                        HomePrefs.setCornerFlag(context, item.name, 0);
                    }
                }
            }
            this.sdk_life = next.sdk_life;
        } else if (null != next.sdk_life && null == next.sdk_life.data && null != this.sdk_life
                        && this.sdk_life.hasData()) {
            // Reached when next.sdk_life has null data and the current one has items: the old
            // items are kept and their has_corner is rebuilt from the prefs flags as in
            // HomeCfgResponse.
            for (Group group : this.sdk_life.data) {
                if (null == group.list) {
                    continue;
                }
                for (Item item : group.list) {
                    if (Item.HAS_CORNER_TRUE.equals(item.has_corner) && !TextUtils.isEmpty(item.corner_addr)) {
                        HomePrefs.setCornerFlag(context, item.name, 1);
                    } else if (HomePrefs.getCornerFlag(context, item.name) == 0) {
                        item.has_corner = Item.HAS_CORNER_NATIVE;
                    } else {
                        item.has_corner = Item.HAS_CORNER_FALSE;
                    }
                }

            }
        } else if (null == next.sdk_life || (null != next.sdk_life && null != next.sdk_life.data
                        && next.sdk_life.data.length == 0)) {
            // An absent sdk_life, or one with an empty group array, clears the category.
            this.sdk_life = null;
        }
        if (null != this.sdk_life) {
            this.sdk_life.sort();
        }

        // user always follows next, including null.
        this.user = next.user;
    }

    public void doStoreResponse(Context context) {
        // user is left out, so login and balance details are not cached.
        HomeCfgResponseNew localData = new HomeCfgResponseNew();
        localData.android_prefix = android_prefix;
        localData.assets = assets;
        localData.banner = banner;
        localData.paycode = paycode;
        localData.sdk_life = sdk_life;
        String json = JsonUtils.toJson(localData);
        if (!TextUtils.isEmpty(json)) {
            FileCopyUtils.copyToFile(json, new File(context.getCacheDir() + "/service.cfg"));
        }
    }

    public static class Category implements NoProguard{
        public String fingerprint;
        public Group[] data;

        /**
         * True only if some group holds at least one item; a single group with an empty list gives
         * false.
         */
        public boolean hasData() {
            boolean result = false;
            if (null != data && data.length != 0) {
                for (Group group : data) {
                    if (null != group.list && group.list.length > 0) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

        public static Category mergeTwo(Category prev, Category next) {
            // The length check is true for any non-null array, so next wins whenever it is null or
            // carries data (even empty). prev is returned only when next exists with data == null.
            if (next == null || (null != next.data && next.data.length >= 0)) {
                return next;
            } else {
                return prev;
            }

        }

        public void sort() {
            if (null != data && data.length != 0) {
                // Groups are always sorted; an item list is sorted only when it has two or more
                // entries.
                Arrays.sort(data);
                for (Group group : data) {
                    if (null != group.list && group.list.length >= 2) {
                        Arrays.sort(group.list);
                    }
                }
            }
        }

    }

    public static class Group implements NoProguard, Comparable<Group>{
        public String group_name;
        public Item[] list;
        public int group_pos;
        @Override
        public int compareTo(Group o) {
            // Ascending group_pos; e.g. positions 3, 1, 2 end up as 1, 2, 3.
            return this.group_pos - o.group_pos;
        }
    }

    /**
     * Inherits index, type, name, link_addr, pic_addr and the corner fields from BannerItem and
     * adds logo.
     */
    public static class Item extends HomeCfgResponse.BannerItem implements NoProguard, Comparable<Item>{
        public static final String HAS_CORNER_FALSE = "0";
        public static final String HAS_CORNER_NATIVE = "-1";
        public static final String HAS_CORNER_TRUE = "1";
        public static final String TYPE_H5_INNER = "1";
        public static final String TYPE_H5_OUTER = "2";
        public static final String TYPE_SDK = "3";
        public String logo;

        @Override
        public int compareTo(Item o) {
            // Orders items by ascending inherited index.
            return this.index - o.index;
        }
    }

    public static class User implements NoProguard {
        public static final String IS_LOGIN_YES = "1";
        public static final String IS_LOGIN_NO = "0";

        // 1为已登录 0为未登录
        public String is_login;
        public String login_name;
        public UserData.UserModel.Account balance;
        public UserData.UserModel.Score score;
        public int bind_card_num;
        public TransationInfo transation;
        public CashBack cashback;
        public CouponInfo coupon;
        public Alive alive;

    }

    public static class Alive implements NoProguard {
        public String unit;
        public String days;
    }

    // 优惠券
    public static class CouponInfo implements NoProguard {
        public String coupon_time;
        public String coupon_count;
    }

    // 交易状态
    public static class TransationInfo implements NoProguard {
        public String receivebale_count;
        public String transation_count;
    }

    public static class CashBack implements NoProguard {
        public String total_amount;

        /**
         * Parses total_amount as a decimal and is true only for a value above zero. For example
         * "0.01" gives true, "0" gives false, and text that does not parse falls into the catch
         * and gives false.
         */
        public boolean hasCashBack() {
            boolean result = false;
            if (!TextUtils.isEmpty(total_amount)) {
                try {
                    BigDecimal bigDecimal = new BigDecimal(total_amount);
                    if (bigDecimal.compareTo(BigDecimal.ZERO) > 0) {
                        result = true;
                    }
                } catch (Exception e) {

                }
            }
            return result;
        }
    }

}
