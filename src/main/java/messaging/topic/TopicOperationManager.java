/*
 * Hands out the next pending topic operation from a TopicOperationQueue without removing it. Each
 * queued entry is a string of two parts separated by "!", and it is parsed into a TopicOperation.
 */
package messaging.topic;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public final class TopicOperationManager {
    public static WeakReference<TopicOperationManager> instance;
    public TopicOperationQueue queue;
    public final SharedPreferences preferences;
    public final Executor executor;

    public TopicOperationManager(SharedPreferences sharedPreferences, Executor executor) {
        this.executor = executor;
        this.preferences = sharedPreferences;
    }

    public final synchronized TopicOperation peekOperation() {
        String str;
        // The constructor does not set queue, so it must be assigned before this method runs.
        TopicOperationQueue topicOperationQueue = this.queue;
        // Locks the deque itself, which is the same lock that load holds while filling it.
        synchronized (topicOperationQueue.operations) {
            str = topicOperationQueue.operations.peek();
        }
        Pattern pattern = TopicOperation.PATTERN;
        TopicOperation topicOperation = null;
        if (!TextUtils.isEmpty(str)) {
            // Limit -1 keeps trailing empty parts, so "a!b" and "a!" both give two parts, while
            // "a!b!c" gives three and returns null. An empty queue also returns null.
            String[] split = str.split("!", -1);
            if (split.length == 2) {
                topicOperation = new TopicOperation(split[0], split[1]);
            }
        }
        return topicOperation;
    }
}
