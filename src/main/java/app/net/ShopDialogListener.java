/*
 * Click handler for the dialog shown when the shop list fails to load. It dismisses the dialog
 * and, when the loader's context is an Activity, finishes that Activity.
 */
package app.net;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "获取商品列表失败" 的确定键: 没有商品列表商城无法使用, 关掉对话框和商城
 */
final class ShopDialogListener implements DialogInterface.OnClickListener {

    final ShopLoader loader;

    ShopDialogListener(ShopLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a non-Activity context, only the dialog is closed.
        if (loader.context instanceof Activity) {
            ((Activity) loader.context).finish();
        }
    }
}
