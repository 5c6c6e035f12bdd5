/*
 * Builds the share sheet in code: a title, one equal-width button per platform and a cancel button
 * inside a vertical white layout. Each platform button closes the dialog and opens a share action
 * for that platform only. Every button uses the same listener. On success, that listener shows a
 * toast and submits the share record together with a handler made for this dialog. That handler
 * keeps only a weak reference to the activity, so a reply that arrives after the activity has been
 * collected is dropped.
 */
package com.cyvania.doulb.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvania.doulb.constant.DLBShareType;
import com.cyvania.doulb.net.push.UserApi;
import com.cyvania.doulb.util.DisplayUtils;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.ShareUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;

/**
 * Bottom sheet listing the share platforms. A tap shares the page to that platform, and a
 * successful share is recorded on the server with the share type's code and the page url.
 */
public class ShareDialog extends Dialog {
    /**
     * Parallel to PLATFORM_NAMES: entry i of each array belongs to the same button, so both arrays
     * must keep the same length and order.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private static final String[] PLATFORM_NAMES = {"新浪微博", "QQ", "QQ空间"};

    public ShareDialog(final Activity activity, int themeRes, final String title, final String webUrl, final String summary,
                       final String imageUrl, final DLBShareType shareType, String discussCountUrl) {
        super(activity, themeRes);
        // Created once per dialog and handed to the record request on every successful share.
        final ShareRecordHandler handler = new ShareRecordHandler(activity);
        final UMShareListener shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                ShareUtils.showToast(activity, "分享成功");
                // The share type is sent as the decimal text of its enum code, together with the
                // shared page url.
                UserApi.getInstance().submitShareRecord(handler, String.valueOf(shareType.getEnumCode()), webUrl);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ShareUtils.showToast(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ShareUtils.showToast(activity, "分享取消");
            }
        };
        // 16 dp, converted to pixels for this activity's density, is used as the padding on all
        // four sides of every text.
        int padding = DisplayUtils.dpToPx(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createText(activity, "分享到", padding));
        LinearLayout platformRow = new LinearLayout(activity);
        for (int i = 0; i < PLATFORMS.length; i++) {
            final SHARE_MEDIA platform = PLATFORMS[i];
            TextView button = createText(activity, PLATFORM_NAMES[i], padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the share action opens, so it is not left
                    // behind the platform's share screen.
                    dismiss();
                    new ShareAction(activity).setDisplayList(platform)
                            .withTitle(title)
                            .withText(summary)
                            .withMedia(new UMImage(activity, imageUrl))
                            .withTargetUrl(webUrl)
                            .setCallback(shareListener).open();
                }
            });
            // A width of 0 with weight 1 gives each platform button an equal share of the row.
            platformRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(platformRow);
        TextView cancelButton = createText(activity, "取消", padding);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelButton);
        setContentView(root);
    }

    private static TextView createText(Activity activity, String text, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /**
     * Reports the share record reply; holds the activity weakly as the app's other handlers do.
     */
    private static class ShareRecordHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        ShareRecordHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has already been collected, the message is ignored.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The success code is only logged. The failure code goes to ErrorHandler with the
            // activity, and the error code only has its message shown. Any other code is ignored.
            switch (msg.what) {
                case 1049156: // 提交分享记录成功
                    Logger.log("提交分享记录成功");
                    break;
                case 1049157: // 提交分享记录失败
                    ErrorHandler.getInstance().handleError(activity, msg);
                    break;
                case 1049158: // 提交分享记录出错
                    ErrorHandler.getInstance().showMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
