/*
 * Shows the outcome WithdrawManager holds when the screen is created: a success or failure title,
 * then either the amount formatted into a yuan string or the manager's failure message. Values are
 * read once in onCreate, so the manager must be filled before this screen starts, and later
 * changes do not show. The done button only closes the screen.
 */
package com.baidu.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.balance.manager.WithdrawManager;
import com.baidu.wallet.core.plugins.pluginfake.Plugin;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/** The outcome of a withdrawal, as WithdrawManager holds it. */
public class WithDrawResultActivity extends Plugin {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById lookups below.
        setContentView(ResUtils.layout(mAct, "wallet_balance_withdraw_result"));
        WithdrawManager manager = WithdrawManager.getInstance();
        boolean success = manager.isWithdrawSuccess();
        ((TextView) findViewById(ResUtils.id(mAct, "withdraw_result_title"))).setText(
                ResUtils.getString(mAct, success ? "wallet_withdraw_success" : "wallet_withdraw_fail"));
        ((TextView) findViewById(ResUtils.id(mAct, "withdraw_result_msg"))).setText(success
                ? String.format(ResUtils.getString(mAct, "bd_wallet_yuan"), StringUtils.formatAmount(manager.getWithdrawAmount()))
                : manager.getFailMsg());
        TextView estimated = (TextView) findViewById(ResUtils.id(mAct, "withdraw_result_estimated"));
        estimated.setVisibility(success ? View.VISIBLE : View.GONE);
        // The estimate text is set even when the line is hidden on failure.
        estimated.setText(manager.getEstimatedMsg());
        findViewById(ResUtils.id(mAct, "withdraw_result_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
