/*
 * Keeps pending topic operations as strings in an in-memory deque restored from SharedPreferences,
 * where they are stored as one comma-separated string. load creates the queue and fills the deque
 * while holding the deque's lock.
 */
package messaging.topic;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class TopicOperationQueue {
    public final SharedPreferences preferences;
    public final String queueKey;
    public final String separator;
    public final Executor executor;
    public final ArrayDeque<String> operations = new ArrayDeque<>();

    // The key argument is ignored; the queue is always stored under "topic_operation_queue"
    public TopicOperationQueue(SharedPreferences sharedPreferences, String str, Executor executor) {
        this.preferences = sharedPreferences;
        this.queueKey = "topic_operation_queue";
        this.separator = ",";
        this.executor = executor;
    }

    /**
     * The str argument is ignored as well; the constructor fixes the storage key.
     */
    public static TopicOperationQueue load(SharedPreferences sharedPreferences, String str, Executor executor) {
        String[] stringArray;
        TopicOperationQueue topicOperationQueue = new TopicOperationQueue(sharedPreferences, "topic_operation_queue", executor);
        synchronized (topicOperationQueue.operations) {
            // Clearing under the lock makes the deque hold only the entries from the stored value.
            topicOperationQueue.operations.clear();
            String string = topicOperationQueue.preferences.getString(topicOperationQueue.queueKey, "");
            // A stored value without a comma loads nothing, so even a single entry must be
            // followed by the separator.
            if (!TextUtils.isEmpty(string) && string.contains(topicOperationQueue.separator)) {
                // Limit -1 keeps empty parts, which the loop skips. For example, "a!b,,c!d,"
                // splits into four parts and adds two.
                stringArray = string.split(topicOperationQueue.separator, -1);
                if (stringArray.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String str2 : stringArray) {
                    if (!TextUtils.isEmpty(str2)) {
                        topicOperationQueue.operations.add(str2);
                    }
                }
            }
        }
        return topicOperationQueue;
    }
}
