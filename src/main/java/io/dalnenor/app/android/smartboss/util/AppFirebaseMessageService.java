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

import app.log.Logger2;

import notify.PushHandler;
import notify.PushMessage;
import notify.PushRegistry;

public final class AppFirebaseMessageService extends FirebaseMessagingService {

    public final String logTag = "AppFirebaseMessageService";

    @Override
    public void onNewToken(String token) {
        Logger2.log(logTag, "onNewToken: token received", null, false, 12);
        DeviceTokenUploader.uploadMessageToken2(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification messageNotification = message.getNotification();
        String title = messageNotification == null ? "" : messageNotification.title;
        title = title == null ? "" : title;
        messageNotification = message.getNotification();
        String text = messageNotification == null ? "" : messageNotification.body;
        text = text == null ? "" : text;

        if (message.data == null) {
            ArrayMap<String, String> cleanData = new ArrayMap<>();
            Bundle extras = message.bundle;
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) {
                    continue;
                }
                String realValue = (String) value;
                if (key.startsWith("google.")
                        || key.startsWith("gcm.")
                        || key.equals("from")
                        || key.equals("message_type")
                        || key.equals("collapse_key")) continue;
                cleanData.put(key, realValue);
            }
            message.data = cleanData;
        }
        Map<String, String> dataPayload = message.data;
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
            Logger2.log("h", "dispatch(): processor=" + handler + ", index=" + index, null, false, 12);
            if (handler == null) {
                clearedIndices.add(Integer.valueOf(index));
            } else if (handler.handle(pushMessage, applicationContext)) {
                break;
            }
            index = nextIndex;
        }
        for (Iterator indexIterator = CollectionsKt.reversed(clearedIndices).iterator(); indexIterator.hasNext();) {
            Number number = (Number) indexIterator.next();
            int intValue = number.intValue();
            ((ArrayList) PushRegistry.handlers).remove(intValue);
        }
    }
}
