/*
 * Wraps the AccountBalance from a balance query so callers get one typed result. The balance is
 * stored whole and returned as is.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.AccountBalance;

/**
 * 号币余额查询的应答
 */
public class BeanBalanceResult {

    private AccountBalance accountBalance;

    public BeanBalanceResult(AccountBalance accountBalance) {
        this.accountBalance = accountBalance;
    }

    public AccountBalance getAccountBalance() {
        return accountBalance;
    }
}
