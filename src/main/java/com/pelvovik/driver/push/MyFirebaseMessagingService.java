/*
 * Turns incoming push data messages into system notifications that open MainActivity, carrying the
 * message details as intent extras. A message whose msg_from is "tby" becomes a visit
 * notification. Every other message is treated as an order message: it goes to PushPresenter
 * unless App reports DBR enabled, and is then shown through sendDataPush. Both paths end in
 * showNotification, which uses the request code as the pending intent code, the notification id
 * and, on Android O and later, the channel id. Any exception while reading or parsing the data is
 * caught and handed to ExceptionUtil, and no notification appears for that message.
 */
package com.pelvovik.driver.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvovik.driver.App;
import com.pelvovik.driver.activity.MainActivity;
import com.pelvovik.driver.bean.engine.PushMsg;
import com.pelvovik.driver.biz.ISettingBiz;
import com.pelvovik.driver.biz.impl.SettingBiz;
import com.pelvovik.driver.presenter.PushPresenter;
import com.pelvovik.driver.util.ExceptionUtil;
import com.pelvovik.driver.util.LogUtil;
import com.pelvovik.driver.util.NotNull;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Read each time a notification is built, to decide whether a sound is set.
     */
    private ISettingBiz biz = new SettingBiz();
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // A message with no data map, or an empty one, is only logged.
        Map<String, String> data = message == null ? null : message.getData();
        LogUtil.logDebug(TAG, data == null ? "null" : data.toString());
        if (data != null && data.size() > 0) {
            // Captured once, before any parsing, so PushPresenter and the pushTime extra see the
            // same arrival time.
            Long time = System.currentTimeMillis();
            try {
                String msg_from = getMapValue(data, "msg_from");
                if ("tby".equals(msg_from)) {
                    String title;
                    String text;
                    title = getMapValue(data, "title");
                    text = getMapValue(data, "content");

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("isTby", true);
                    intent.putExtra("isFromNotify", true);
                    // Empty or missing numeric fields default to 0, so for example a shopId of ""
                    // becomes 0L. A non-numeric value throws NumberFormatException, which the
                    // catch below handles, and the notification is skipped.
                    intent.putExtra("visit_type", Integer.parseInt(NotNull.isNotEmpty(getMapValue(data, "visit_type"))
                            ? getMapValue(data, "visit_type") : "0"));
                    intent.putExtra("shopId", Long.parseLong(
                            NotNull.isNotEmpty(getMapValue(data, "shopId"))
                                    ? getMapValue(data, "shopId") : "0"));
                    intent.putExtra("visitId", Long.parseLong(
                            NotNull.isNotEmpty(getMapValue(data, "visitId"))
                                    ? getMapValue(data, "visitId") : "0"));
                    intent.putExtra("planId", Long.parseLong(
                            NotNull.isNotEmpty(getMapValue(data, "planId"))
                                    ? getMapValue(data, "planId") : "0"));
                    intent.putExtra("retailerId", Long.parseLong(
                            NotNull.isNotEmpty(getMapValue(data, "retailerId"))
                                    ? getMapValue(data, "retailerId") : "0"));
                    intent.putExtra("planDate", getMapValue(data, "planDate"));
                    intent.putExtra("shopName", getMapValue(data, "shopName"));
                    intent.putExtra("shopAddress", getMapValue(data, "shopAddress"));

                    // Request code 1 is also the code used for push_type 1, so a visit
                    // notification and a cancel notification share the same id and replace each
                    // other.
                    showNotification(intent, 1, title, text, false);
                } else {
                    // Any msg_from other than "tby" and "merchant", including a missing one read
                    // as "", is handled as a non-merchant order push.
                    boolean isMerchant = "merchant".equals(msg_from);
                    if (!App.getInstance().isDbrEnabled()) {
                        PushPresenter.getInstance().onPushMsgArrived(isMerchant, time, new PushMsg(data));
                    }
                    sendDataPush(data, time, isMerchant);
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
            }
        }
    }

    private void sendDataPush(Map<String, String> data, Long time, boolean isMerchant) {
        String title;
        String text;
        title = getMapValue(data, "title");
        text = getMapValue(data, "content");

        int push_type;
        // getMapValue never returns null, so only the empty check matters. A missing push_type
        // gives -1, while a non-numeric one throws to the caller's catch.
        if (getMapValue(data, "push_type") != null &&
                !getMapValue(data, "push_type").equals("")) {
            push_type = Integer.parseInt(getMapValue(data, "push_type"));
        } else {
            push_type = -1;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("pushTime", time);
        // Codes outside 0 to 2, including -1, add no "type" extra, but the notification is still
        // shown with that code as its id.
        switch (push_type) {
            case 0:
                //新订单
                intent.putExtra("type", "new_order");
                break;
            case 1:
                //取消
                intent.putExtra("type", "cancel_order");
                break;
            case 2:
                intent.putExtra("type", "confirm_order");
                break;
        }
        intent.putExtra("isMerchant", isMerchant);
        intent.putExtra("isFromNotify", true);
        showNotification(intent, push_type, title, text, isMerchant);

    }

    /**
     * @param intent      意图
     * @param requestCode 请求码
     * @param title       标题
     * @param text        内容
     * @param isMerchant  由于音频区分 需要单独传递判断
     */
    private void showNotification(Intent intent, int requestCode, String title, String text, boolean isMerchant) {
        // CLEAR_TOP removes any activities above an existing MainActivity, so tapping the
        // notification lands on it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        // Resource URI of the bundled nina_india sound in res/raw.
        String uriString = "android.resource://" + getPackageName() + "/" + "raw/nina_india";
        Uri soundUri = Uri.parse(uriString);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(App.getCurrentApp().getApplicationInfo().icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setContentIntent(pendingIntent);
        // From Android O, sound and vibration belong to the channel. They are therefore set on a
        // channel whose id is the request code, for example "0" for new orders, rather than on the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(requestCode),
                    MyFirebaseMessagingService.class.getName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L, 400L,
                    300L, 200L, 400L});
            // When the new-order sound setting is off, setSound is never called on either path.
            if (biz.getNewOrderSoundOpen()){
                AudioAttributes att = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .build();
                // 非商户的新订单播放自定义铃声，其他使用默认铃声
                if (isMerchant || requestCode != 0) {
                    mChannel.setSound(defaultUri, att);
                } else {
                    mChannel.setSound(soundUri, att);
                }
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(mChannel);
            // The builder must carry the id of the channel just registered, so the notification is
            // posted to that channel.
            notificationBuilder.setChannelId(String.valueOf(requestCode));
        } else {
            if (biz.getNewOrderSoundOpen()){
                if (isMerchant || requestCode != 0) {
                    notificationBuilder.setSound(defaultUri);
                } else {
                    notificationBuilder.setSound(soundUri);
                }
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the request code is the id, a later push with the same code replaces the earlier
        // notification instead of adding another.
        notificationManager.notify(requestCode /* ID of notification */, notificationBuilder.build());
    }

    private String getMapValue(Map<String, String> map, String key) {
        // Maps a null map, a missing key or a null value to "", so callers never receive null.
        return (map != null && map.get(key) != null) ? map.get(key) : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls start on the PushPresenter singleton when the service is destroyed.
        PushPresenter.getInstance().start();
    }
}
