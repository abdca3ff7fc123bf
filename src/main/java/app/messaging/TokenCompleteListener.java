package app.messaging;

import app.device.DeviceTokenUploader;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

/**
 * Receives the Firebase messaging token and sends it to the server; a failed request is ignored.
 */
public final class TokenCompleteListener implements OnCompleteListener<String> {
    public static final TokenCompleteListener INSTANCE = new TokenCompleteListener();

    private TokenCompleteListener() {
    }

    @Override
    public void onComplete(Task<String> task) {
        if (task.isSuccessful()) {
            // The token is requested only once Firebase is set up, so its app context is at hand.
            DeviceTokenUploader.uploadMessageToken(FirebaseApp.getInstance().getApplicationContext(), task.getResult());
        }
    }
}
