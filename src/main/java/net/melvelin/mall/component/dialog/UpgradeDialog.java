package net.melvelin.mall.component.dialog;

import android.content.Context;

/**
 * Offers a new version: title, release notes, cancel and upgrade buttons. It stays up until one
 * of them is tapped.
 */
public class UpgradeDialog {

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            setCancelable(false);
        }
    }
}
