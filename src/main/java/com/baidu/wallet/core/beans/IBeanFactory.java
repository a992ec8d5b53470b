/*
 * Makes the bean for a bean id, along with the caller's tag.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;

public interface IBeanFactory {
    BaseBean getBean(Context context, int beanId, String tag);
}
