/*
 * Shows a points balance and a paged list of point records, fetched by a BaizhuanfenCoreInfoBean
 * that calls back into handleResponse or handleFailure on this activity. onCreate builds the views
 * and either restores records, page index and last response from the saved Bundle or starts a
 * first load through startInitialLoad and requestRecords. Each successful response redraws the
 * header (notice banner, balance, deduction tip), clears and refills the record list for page 0 or
 * appends for later pages, and tells the pull-to-refresh list whether more rows exist. The records
 * list, pageIndex, loading flag and multiLinePositions set are shared by the request, the response
 * handlers and RecordAdapter, and all failures end with an empty-state view when no records are
 * loaded.
 */
package com.baidu.balance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.balance.beans.BaizhuanfenCoreInfoBean;
import com.baidu.balance.beans.BalanceBeanFactory;
import com.baidu.balance.datamodel.BaizhuanfenCoreInfoResponse;
import com.baidu.balance.ui.widget.BaizhuanfenHelpDialog;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.PullToRefreshListView;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class BaizhuanfenActivityNew extends PluginBeanActivity
{
    /**
     * Binds each entry of the activity's records list to a row view; it reads records and
     * multiLinePositions directly, so it always shows the outer activity's current state after
     * notifyDataSetChanged.
     */
    private final class RecordAdapter extends BaseAdapter
    {

        @Override
        public BaizhuanfenCoreInfoResponse.Item getItem(int i)
        {
            return (BaizhuanfenCoreInfoResponse.Item)records.get(i);
        }

        @Override
        public int getCount()
        {
            // A null list reports zero rows, so the adapter can be attached in initViews before
            // any records exist.
            return records != null ? records.size() : 0;
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewholder;
            // Rows are recycled: a new row is inflated once and its child views cached in a
            // ViewHolder tag, and later calls reuse that holder instead of searching the view tree
            // again.
            if(convertView == null)
            {
                viewholder = new ViewHolder();
                convertView = inflater.inflate(ResUtils.layout(mAct, "wallet_balance_baizhuanfen_new__item"), null);
                viewholder.iconView = (ImageView)convertView.findViewById(ResUtils.id(mAct, "baizhuanfen_icon"));
                viewholder.descView = (TextView)convertView.findViewById(ResUtils.id(mAct, "banzhuanfen_action_desc"));
                viewholder.timeView = (TextView)convertView.findViewById(ResUtils.id(mAct, "banzhuanfen_log_time"));
                viewholder.scoreView = (TextView)convertView.findViewById(ResUtils.id(mAct, "baizhuanfen_score"));
                viewholder.deductionView = (TextView)convertView.findViewById(ResUtils.id(mAct, "baizhuanfen_deduction"));
                convertView.setTag(viewholder);
            } else
            {
                viewholder = (ViewHolder)convertView.getTag();
            }
            BaizhuanfenCoreInfoResponse.Item item = getItem(position);
            // A variation of "1" gets the incoming icon and format string and "2" gets the
            // outgoing ones; for example score "10" is inserted into whichever format string
            // matches.
            if(item != null && !TextUtils.isEmpty(item.variation) && item.variation.equals("1"))
            {
                viewholder.iconView.setImageResource(ResUtils.drawable(mAct, "wallet_balance_baizhuanfen_in"));
                if(!TextUtils.isEmpty(item.score))
                    viewholder.scoreView.setText(String.format(ResUtils.getString(mAct, "wallet_baizhuanfen_in_format"), item.score));
                else
                    viewholder.scoreView.setText("");
            } else
            if(item != null && !TextUtils.isEmpty(item.variation) && item.variation.equals("2"))
            {
                viewholder.iconView.setImageResource(ResUtils.drawable(mAct, "wallet_balance_baizhuanfen_out"));
                if(!TextUtils.isEmpty(item.score))
                    viewholder.scoreView.setText(String.format(ResUtils.getString(mAct, "wallet_baizhuanfen_out_format"), item.score));
                else
                    viewholder.scoreView.setText("");
            }
            // Positions in multiLinePositions show the full description; every other row is forced
            // to a single line.
            viewholder.descView.setSingleLine(!multiLinePositions.contains(position));
            // Each text field is reset to an empty string when its value is missing, so a recycled
            // row never keeps text from the record it showed before.
            if(item != null && !TextUtils.isEmpty(item.action_desc))
                viewholder.descView.setText(item.action_desc);
            else
                viewholder.descView.setText("");
            if(item != null && !TextUtils.isEmpty(item.log_time))
                viewholder.timeView.setText(item.log_time);
            else
                viewholder.timeView.setText("");
            if(item != null && !TextUtils.isEmpty(item.deduction))
                viewholder.deductionView.setText(item.deduction);
            else
                viewholder.deductionView.setText("");
            return convertView;
        }

        private final LayoutInflater inflater;

        private RecordAdapter(ListView listview)
        {
            inflater = LayoutInflater.from(mAct);
        }

    }

    class ViewHolder
    {

        TextView descView;
        private ImageView iconView;
        private TextView deductionView;
        private TextView timeView;
        private TextView scoreView;

        private ViewHolder()
        {
        }
    }


    /**
     * The list starts on page 0, not loading, with error state 0; the date format is used only for
     * the refresh time label in handleResponse.
     */
    public BaizhuanfenActivityNew()
    {
        pageIndex = 0;
        errorState = 0;
        loading = false;
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    /**
     * showDialog only controls the blocking progress dialog; the request is sent either way. The
     * bean is registered under the activity tag so onDestroy can remove it.
     */
    void requestRecords(boolean showDialog)
    {
        if(showDialog)
            GlobalUtils.safeShowDialog(mAct, -1, "");
        loading = true;
        BaizhuanfenCoreInfoBean bean = (BaizhuanfenCoreInfoBean)BalanceBeanFactory.getInstance().getBean(mAct, BalanceBeanFactory.BEAN_ID_BAIZHUANFEN_CORE_INFO, "BaizhuanfenActivityNew");
        // the first page starts at 0, later pages continue after the records already loaded
        if(pageIndex == 0)
            bean.setStartIndex(0);
        else
            bean.setStartIndex(records != null ? records.size() : 0);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Groups the error codes left to the base class; handleFailure checks 5003 and no-network
     * first, so from there only the HTTP, parse and invalid-response codes reach
     * super.handleFailure.
     */
    private boolean isCommonError(int errorCode)
    {
        return errorCode == 5003 || errorCode == BaseBean.ERROR_HTTP || errorCode == BaseBean.ERROR_PARSE
                || errorCode == BaseBean.ERROR_INVALID_RESPONSE || errorCode == BaseBean.ERROR_NO_NETWORK;
    }

    /**
     * A score is used only when score info exists and reports one; callers fall back to "0"
     * otherwise.
     */
    private boolean hasValidScore(BaizhuanfenCoreInfoResponse.ScoreInfo scoreinfo)
    {
        return scoreinfo != null && scoreinfo.hasScore();
    }

    @SuppressLint("NewApi")
    private void initViews()
    {
        bannerView = (TextView)findViewById(ResUtils.id(mAct, "wallet_banzhuanfen_bannner"));
        balanceView = (TextView)findViewById(ResUtils.id(mAct, "bd_wallet_balance"));
        chargeTipView = (TextView)findViewById(ResUtils.id(mAct, "wallet_balance_charge_tip"));
        helpButton = (ImageButton)findViewById(ResUtils.id(mAct, "wallet_baizhuanfen_help"));
        emptyView = findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));
        refreshListView = (PullToRefreshListView)findViewById(ResUtils.id(mAct, "bd_wallet_pull_up_view"));
        // Pull-down refresh and automatic loading on scroll are enabled, while the separate
        // pull-up load gesture is turned off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setScrollLoadEnabled(true);
        listView = (ListView)refreshListView.getRefreshableView();
        listView.setBackgroundColor(ResUtils.getColor(mAct, "ebpay_white"));
        listView.setAlwaysDrawnWithCacheEnabled(true);
        listView.setCacheColorHint(ResUtils.getColor(mAct, "ebpay_white"));
        listView.setDivider(new ColorDrawable(ResUtils.getColor(mAct, "bd_wallet_text_e4e4e4")));
        listView.setDividerHeight(DisplayUtils.dip2px(mAct, 0.5F));
        listView.setFadingEdgeLength(0);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // Until data arrives the balance shows the format string filled with "__"; the span makes
        // only the last character 15 dip in size.
        SpannableString spannablestring = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_dian"), "__"));
        spannablestring.setSpan(new AbsoluteSizeSpan(15, true), spannablestring.length() - 1, spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceView.setText(spannablestring);
        helpButton.setOnClickListener(new HelpButtonClickListener(this));
        adapter = new RecordAdapter(listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecordItemClickListener(this));
        refreshListView.setOnRefreshListener(new RecordRefreshListener(this));
    }

    private void refreshScoreView()
    {
        if(response != null && response.score_info != null)
        {
            if(!TextUtils.isEmpty(response.notice))
            {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setText(response.notice);
            } else
            {
                bannerView.setVisibility(View.GONE);
            }
            BaizhuanfenCoreInfoResponse.ScoreInfo scoreinfo = response.score_info;
            // With no valid score the balance shows "0" rather than staying at the "__"
            // placeholder.
            String score = hasValidScore(scoreinfo) ? scoreinfo.score : "0";
            SpannableString spannablestring = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_dian"), score));
            spannablestring.setSpan(new AbsoluteSizeSpan(15, true), spannablestring.length() - 1, spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            balanceView.setText(spannablestring);
            // The tip text is replaced only when the response has a deduction value, so an empty
            // value leaves the previous text in place.
            if(!TextUtils.isEmpty(scoreinfo.deduction))
                chargeTipView.setText(scoreinfo.deduction);
            // Used on restore, this path does not add records; it only redraws the list already
            // restored from the Bundle.
            if(records != null)
            {
                adapter.notifyDataSetChanged();
                if(response.roll_info != null && !TextUtils.isEmpty(response.roll_info.allnum))
                {
                    boolean hasMore;
                    try
                    {
                        // hasMore compares loaded rows with the server total, e.g. 20 rows and
                        // allnum "45" gives true; a non-numeric allnum throws and sets false so
                        // scroll loading stops.
                        hasMore = records.size() < Integer.parseInt(response.roll_info.allnum);
                    }
                    catch(Exception exception)
                    {
                        hasMore = false;
                    }
                    refreshListView.setHasMoreData(hasMore);
                } else
                {
                    refreshListView.setHasMoreData(false);
                }
                showListView();
            }
        }
    }

    private void showErrorView()
    {
        if(emptyView != null)
        {
            TextView textview = (TextView)emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_error_do"));
            // State 2, set after a failure with no records, hides the image, tip and action text
            // and shows "_ _" as the balance; state 0 shows the full empty view with its clickable
            // tip.
            if(errorState == 2)
            {
                emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_empty_img")).setVisibility(View.GONE);
                emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_error_tip")).setVisibility(View.GONE);
                textview.setVisibility(View.GONE);
                SpannableString spannablestring = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_dian"), "_ _"));
                spannablestring.setSpan(new AbsoluteSizeSpan(15, true), spannablestring.length() - 1, spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceView.setText(spannablestring);
                chargeTipView.setText("");
            } else
            if(errorState == 0)
            {
                emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_empty_img")).setVisibility(View.VISIBLE);
                emptyView.findViewById(ResUtils.id(mAct, "bd_wallet_error_tip")).setVisibility(View.VISIBLE);
                textview.setVisibility(View.VISIBLE);
                SpannableString spannablestring = new SpannableString(ResUtils.getString(mAct, "wallet_baizhuanfen_new_look_tip"));
                // Only the text before the last five characters gets the normal color; those five
                // characters get the click span below.
                spannablestring.setSpan(new ForegroundColorSpan(ResUtils.getColor(mAct, "wallet_balance_baizhuanfen_text_normal")), 0, spannablestring.length() - 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // the last five characters of the tip act as a link
                StyleClickSpan styleclickspan = new StyleClickSpan(this);
                textview.setHighlightColor(ResUtils.getColor(mAct, "wallet_balance_baizhuanfen_text_transparent"));
                spannablestring.setSpan(styleclickspan, spannablestring.length() - 5, spannablestring.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textview.setMovementMethod(LinkMovementMethod.getInstance());
                textview.setText(spannablestring);
            }
            // Either state hides the list, shows the empty view and empties the records so the
            // adapter draws no rows.
            emptyView.setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.GONE);
            records.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void showListView()
    {
        emptyView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * Skipped while a request is in flight, so repeated triggers do not send a second request;
     * otherwise a fresh records list is created before the first request.
     */
    final void startInitialLoad()
    {
        if(!loading)
        {
            records = new ArrayList();
            requestRecords(true);
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg)
    {
        // Only failures of the bean created in requestRecords are handled. Both refresh
        // indicators are closed because either gesture may have started the request.
        if(beanId == BalanceBeanFactory.BEAN_ID_BAIZHUANFEN_CORE_INFO)
        {
            loading = false;
            GlobalUtils.safeDismissDialog(getActivity(), -1);
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            // 5003 shows the login toast, passes the error to the wallet handler, logs the account
            // out and closes the activity, without showing the error view.
            if(errorCode == 5003)
            {
                GlobalUtils.toast(mAct, ResUtils.getString(getActivity(), "wallet_base_please_login"));
                BaiduWallet.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();
                finish();
            } else
            if(errorCode != 100035 && errorCode != 100036)
            {
                if(errorCode == BaseBean.ERROR_NO_NETWORK)
                    GlobalUtils.toast(mAct, ResUtils.getString(getActivity(), "ebpay_no_network"));
                else
                if(isCommonError(errorCode))
                    super.handleFailure(beanId, errorCode, msg);
                else
                    GlobalUtils.toast(getActivity(), TextUtils.isEmpty(msg) ? ResUtils.getString(getActivity(), "fp_get_data_fail") : msg);
                // Rows already on screen stay visible after a failed load; only when nothing is
                // loaded does the error view in state 2 appear.
                if(records == null || records.size() == 0)
                {
                    errorState = 2;
                    showErrorView();
                }
            } else
            {
                // 100036 passes mode 2 and 100035 mode 1, together with the server message and a
                // listener bound to this activity.
                PassUtil.passNormalized(getActivity(), msg, errorCode == 100036 ? 2 : 1, new PassNormalizedListener(this));
            }
        }
    }

    @Override
    public void handleResponse(int beanId, Object result, String msg)
    {
        LogUtil.d("walletbalance. handleResponse");
        // Only the bean created in requestRecords is handled. The update label uses the
        // "MM-dd HH:mm" format built in the constructor.
        if(beanId == BalanceBeanFactory.BEAN_ID_BAIZHUANFEN_CORE_INFO)
        {
            loading = false;
            GlobalUtils.safeDismissDialog(getActivity(), -1);
            Date date = Calendar.getInstance().getTime();
            refreshListView.setLastUpdatedLabel(String.format(ResUtils.getString(mAct, "bd_wallet_refresh_time"), dateFormat.format(date)));
            refreshListView.onPullUpRefreshComplete();
            refreshListView.onPullDownRefreshComplete();
            // The response is kept even when it carries no items, so onSaveInstanceState stores it
            // and a restore redraws the same header; errorState goes back to 0 so a later empty
            // view shows the normal tip.
            response = (BaizhuanfenCoreInfoResponse)result;
            errorState = 0;
            if(response != null && response.score_info != null)
            {
                if(!TextUtils.isEmpty(response.notice))
                {
                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.setText(response.notice);
                } else
                {
                    bannerView.setVisibility(View.GONE);
                }
                BaizhuanfenCoreInfoResponse.ScoreInfo scoreinfo = response.score_info;
                // Same header rendering as refreshScoreView, applied here to the fresh response.
                String score = hasValidScore(scoreinfo) ? scoreinfo.score : "0";
                SpannableString spannablestring = new SpannableString(String.format(ResUtils.getString(mAct, "wallet_dian"), score));
                spannablestring.setSpan(new AbsoluteSizeSpan(15, true), spannablestring.length() - 1, spannablestring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceView.setText(spannablestring);
                if(!TextUtils.isEmpty(scoreinfo.deduction))
                    chargeTipView.setText(scoreinfo.deduction);
                // Only a response with at least one item changes the list; an empty item array
                // leaves existing rows untouched.
                if(response.roll_info != null && response.roll_info.item != null && response.roll_info.item.length > 0)
                {
                    // On the first page the old rows and the multi-line positions are cleared, so
                    // positions expanded in an earlier list do not carry over to new rows.
                    if(pageIndex == 0)
                    {
                        records.clear();
                        multiLinePositions.clear();
                    }
                    // pageIndex counts accepted non-empty pages; once above 0, requestRecords asks
                    // for the next page starting at records.size().
                    pageIndex++;
                    // Items are appended in server order, so for page 2 with 20 rows loaded the
                    // new items take positions 20 onward.
                    records.addAll(Arrays.asList(response.roll_info.item));
                    adapter.notifyDataSetChanged();
                    if(!TextUtils.isEmpty(response.roll_info.allnum))
                    {
                        boolean hasMore;
                        try
                        {
                            hasMore = records.size() < Integer.parseInt(response.roll_info.allnum);
                        }
                        catch(Exception exception)
                        {
                            hasMore = false;
                        }
                        refreshListView.setHasMoreData(hasMore);
                    } else
                    {
                        refreshListView.setHasMoreData(false);
                    }
                    showListView();
                } else
                if(records == null || records.size() == 0)
                    showErrorView();
            } else
            if(records == null || records.size() == 0)
                showErrorView();
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(ResUtils.layout(mAct, "wallet_balance_baizhuanfen_new"));
        initActionBar("wallet_baizhuanfen");
        // Created before initViews attaches the adapter, because getView reads this set for every
        // row it draws.
        multiLinePositions = new HashSet();
        initViews();
        // A non-null Bundle means a saved state exists, so the saved data is redrawn and no
        // request is sent.
        if(bundle != null)
        {
            records = (ArrayList)bundle.getSerializable("mBalanceRecords");
            // Saved with putInt in onSaveInstanceState; getSerializable returns it boxed as an
            // Integer, which is unboxed here.
            pageIndex = ((Integer)bundle.getSerializable("mCurrPage")).intValue();
            response = (BaizhuanfenCoreInfoResponse)bundle.getSerializable("mResponse");
            // Runs after initViews because it writes to the header views and the adapter that
            // initViews creates.
            refreshScoreView();
        } else
        {
            startInitialLoad();
        }
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch(id)
        {
        default:
            dialog = super.onCreateDialog(id);
            break;

        // Dialog id 4001 builds the help dialog; any other id is handled by the base activity.
        case 4001: 
            dialog = new BaizhuanfenHelpDialog(mAct);
            break;
        }
        return dialog;
    }

    @Override
    public void onDestroy()
    {
        // Uses the same tag that requestRecords passes to the bean factory, so every bean this
        // activity created is removed before the base class tears down.
        BeanManager.getInstance().removeAllBeans("BaizhuanfenActivityNew");
        super.onDestroy();
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        switch(id)
        {
        default:
            break;

        case 4001: 
            ((BaizhuanfenHelpDialog)dialog).setViewPaperCurrentItem(0);
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // The three keys written here are the ones onCreate reads back, and must match exactly for
        // a restore to work.
        bundle.putInt("mCurrPage", pageIndex);
        bundle.putSerializable("mBalanceRecords", records);
        bundle.putSerializable("mResponse", response);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Adapter positions whose description row is drawn multi-line; cleared whenever a first page
     * replaces the list.
     */
    Set multiLinePositions;
    /**
     * Last response received, used by refreshScoreView after a restore and written to the saved
     * state.
     */
    private BaizhuanfenCoreInfoResponse response;
    /**
     * Raw list of BaizhuanfenCoreInfoResponse.Item objects read by RecordAdapter; its size is also
     * the start index for the next page.
     */
    private ArrayList records;
    private RecordAdapter adapter;
    /**
     * 0 means the next response replaces the list; any higher value means it is appended.
     */
    int pageIndex;
    private TextView bannerView;
    private TextView balanceView;
    private TextView chargeTipView;
    private ImageButton helpButton;
    private ListView listView;
    private View emptyView;
    private PullToRefreshListView refreshListView;
    /**
     * Selects what showErrorView draws: 0 after a successful response, 2 after a failure with no
     * records loaded.
     */
    private int errorState;
    /**
     * True from requestRecords until either response handler runs, and used by startInitialLoad to
     * avoid duplicate requests.
     */
    private boolean loading;
    private final SimpleDateFormat dateFormat;
}
