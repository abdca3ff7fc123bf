/*
 * Turns an incoming push message into a system notification whose tap opens the configured app
 * component, passing the message's url as an extra. It can also remove all posted notifications on
 * request. showPushNotification needs AppSettings.notificationConfig and
 * AppSettings.componentName, and shows nothing when either is null or the payload has no string
 * url.
 */
package notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.settings.AppSettings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class NotificationPusher(flag: Boolean) : PushHandler {

    /**
     * プッシュ通知を表示する。
     *
     * プッシュ通知メッセージからURLを取得し、通知をタップした際にそのURLをアクティビティへ渡せるようにする。
     *
     * @param message プッシュ通知メッセージ
     * @param context アプリケーションコンテキスト
     * @return 常に`false`
     */
    override fun showPushNotification(message: PushMessage, context: Context): Boolean {
        // プッシュ通知のペイロードからURLを取得する。
        val url = message.data["url"] as? String ?: return false
        // プッシュ通知メッセージからタイトルと本文を取得する。
        val title = message.title
        val body = message.body

        // Both settings must be non-null. Otherwise the nested let calls make notification null,
        // and no channel is created.
        val notification: Notification? = AppSettings.notificationConfig?.let { notificationConfig ->
            AppSettings.componentName?.let { componentName ->
                // プッシュ通知から通知データを生成する。
                if (Build.VERSION.SDK_INT >= 26) {
                    // Android 8(API 26) 以上では、通知チャネルを作成する。
                    val notificationChannel = NotificationChannel(
                        notificationConfig.channelId,
                        notificationConfig.channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    // From API 26 a notification is not shown without a registered channel.
                    // Calling createNotificationChannel again with an existing ID keeps that
                    // channel, so repeating the call for each push does not create duplicates.
                    val notificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                val builder = NotificationCompat.Builder(context, notificationConfig.channelId)
                // 通知アイコンを設定する。
                builder.setSmallIcon(notificationConfig.iconResId)
                // 通知をタップすると通知が消えるようにする。
                builder.setAutoCancel(true)
                if (title.isNotEmpty()) {
                    // タイトルがある場合は、通知タイトルとして設定する。
                    builder.setContentTitle(title)
                }
                if (body.isNotEmpty()) {
                    // 本文がある場合は、通知本文として設定する。
                    builder.setContentText(body)
                }
                // A payload url of "" passes the String cast above, so it yields a notification
                // with no tap action.
                if (url.isNotEmpty()) {
                    // URLがある場合は、通知タップ時にアクティビティを起動し、そのURLを渡す。
                    val intent = Intent()
                    intent.component = componentName
                    intent.putExtra("url", url)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // PendingIntent matching ignores extras, so with request code 0 and
                    // FLAG_UPDATE_CURRENT, a later push replaces the url carried by an already
                    // issued PendingIntent for this component. API 31 and later require a
                    // mutability flag such as FLAG_IMMUTABLE.
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    builder.setContentIntent(pendingIntent)
                }
                // 通知データを生成する。
                builder.build()
            }
        }
        // The notify call below uses a null tag and ID 0 each time, so each new push replaces the
        // notification shown before it.
        if (notification == null) {
            return false
        }
        // 通知を表示する。
        val notificationHelper = NotificationManagerCompat.from(context)
        // 通常の通知を行う場合。サイドチャネル経由の通知は NotificationManagerCompat.notify が自ら行う。
        notificationHelper.notify(null, 0, notification)
        return false
    }

    /**
     * すべてのプッシュ通知をキャンセルする。
     *
     * @param context アプリケーションコンテキスト
     */
    override fun cancelAll(context: Context) {
        // Removes every notification this app has posted, not only those created by
        // showPushNotification.
        NotificationManagerCompat.from(context).cancelAll()
    }
}
