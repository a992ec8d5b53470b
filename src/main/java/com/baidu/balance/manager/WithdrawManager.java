/*
 * Eagerly created singleton whose four fields carry one withdrawal's outcome from the code that
 * sets them to WithDrawResultActivity, which reads them. Nothing resets them, so each value stays
 * until its setter is called again; before any set, success is false and the strings are null.
 * Access is not synchronized.
 */
package com.baidu.balance.manager;

/** The outcome of the last withdrawal, for the result screen. */
public final class WithdrawManager {
    /**
     * Built when the class loads, so getInstance needs no lock.
     */
    private static final WithdrawManager instance = new WithdrawManager();
    private boolean withdrawSuccess;
    private String withdrawAmount;
    private String failMsg;
    private String estimatedMsg;

    private WithdrawManager() {
    }

    public static WithdrawManager getInstance() {
        return instance;
    }

    public boolean isWithdrawSuccess() {
        return withdrawSuccess;
    }

    public void setWithdrawSuccess(boolean withdrawSuccess) {
        this.withdrawSuccess = withdrawSuccess;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public String getEstimatedMsg() {
        return estimatedMsg;
    }

    public void setEstimatedMsg(String estimatedMsg) {
        this.estimatedMsg = estimatedMsg;
    }
}
