/*
 * Payment plugin that reports every method as supported and passes each payment to the shared
 * QIQUSDK singleton.
 */
package com.hn669.sdk;

import android.app.Activity;

public class QIQUPay implements IHN669Pay
{
    public QIQUPay(Activity activity)
    {
    }

    public boolean isSupportMethod(String name)
    {
        return true;
    }

    public void pay(HN669PayParams params)
    {
        QIQUSDK.getInstance().pay(params);
    }
}
