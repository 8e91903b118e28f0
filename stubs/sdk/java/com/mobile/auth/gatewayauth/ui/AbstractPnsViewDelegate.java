// Stand-in for Aliyun one-tap login's AbstractPnsViewDelegate (com.mobile.auth.gatewayauth): the app's hook into a custom auth-page layout.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    /** Called with the custom layout once the auth page shows it; this stand-in shows no page. */
    public abstract void onViewCreated(View view);

    /** A view of the shown custom layout; with no page shown there is none. */
    public View findViewById(int id) {
        return null;
    }
}
