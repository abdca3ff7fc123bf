/*
 * Receives Firebase Cloud Messaging callbacks: new tokens are logged and uploaded, and each
 * incoming message becomes a PushMessage. The message is offered in order to the weakly held
 * handlers in PushRegistry until one reports it has shown it. Handlers whose referents were
 * collected are pruned from the registry after the pass.
 */
package io.dalnenor.app.android.smartboss.util;

import android.content.Context;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.device.DeviceTokenUploader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import app.log.Logger;

import notify.PushHandler;
import notify.PushMessage;
import notify.PushRegistry;

public final class AppFirebaseMessageService extends FirebaseMessagingService {

    public final String logTag = "AppFirebaseMessageService";

    @Override
    public void onNewToken(String token) {
        Logger.log(logTag, "onNewToken: token received", null, false, 12);
        DeviceTokenUploader.uploadMessageToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification messageNotification = message.getNotification();
        // A message without a notification part, or with a missing title or body, gets empty
        // strings, so PushMessage never receives null for them.
        String title = messageNotification == null ? "" : messageNotification.getTitle();
        title = title == null ? "" : title;
        messageNotification = message.getNotification();
        String text = messageNotification == null ? "" : messageNotification.getBody();
        text = text == null ? "" : text;

        // getData() leaves out the google.*, gcm.*, from, message_type and collapse_key entries.
        Map<String, String> dataPayload = message.getData();
        PushMessage pushMessage = new PushMessage(title, text, dataPayload);
        Context applicationContext = getApplicationContext();

        // Hand the message to the registered handlers until one consumes it,
        // remembering the positions of handlers that have been garbage collected.
        ArrayList clearedIndices = new ArrayList<>();
        Iterator iterator = CollectionsKt.asSequence(PushRegistry.handlers).iterator();
        int index = 0;
        while (iterator.hasNext()) {
            int nextIndex = index + 1;
            PushHandler handler = (PushHandler) ((WeakReference) iterator.next()).get();
            Logger.log("h", "dispatch(): processor=" + handler + ", index=" + index, null, false, 12);
            // A cleared reference is recorded by position rather than removed here, because
            // removing from the list while its iterator is walking it would invalidate the
            // iterator.
            if (handler == null) {
                clearedIndices.add(Integer.valueOf(index));
            } else if (handler.showPushNotification(pushMessage, applicationContext)) {
                // Handlers after the consuming one are not visited, so their cleared references
                // stay until a later message reaches them.
                break;
            }
            index = nextIndex;
        }
        // Indices are removed from highest to lowest so earlier positions stay valid. With cleared
        // indices [1, 3], removing 3 then 1 works, whereas removing 1 first would shift the entry
        // at 3 down to 2.
        for (Iterator indexIterator = CollectionsKt.reversed(clearedIndices).iterator(); indexIterator.hasNext();) {
            Number number = (Number) indexIterator.next();
            int intValue = number.intValue();
            ((ArrayList) PushRegistry.handlers).remove(intValue);
        }
    }
}
