/*
 * Main screen that hosts a GuestStateChecker as its root fragment and ties the app's push and
 * action-result handling to the activity lifecycle. onCreate navigates to the root fragment, turns
 * any url extra into a pending OpenUrlAction, registers two push handlers and a result listener,
 * and notifies the configured lifecycle service; onDestroy unregisters the same objects. Each
 * pause and resume reads the printer config to drive the named managed and lifecycle services, and
 * action results are routed to print, scan and message handling.
 */
package io.dalnenor.app.android.smartboss.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.device.AccountSettings;
import app.device.LifecycleService;
import app.device.LifecycleServiceRegistry;
import app.device.ListenerRegistry;
import app.device.ManagedService;
import app.device.ServiceRegistry;

import io.oneqr.app.android.starpayorderboss.R;

import java.util.ArrayList;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.log.Logger;

import app.navigation.config.NavigationTransitionStyle;

import notify.NotificationPusher;
import notify.PushChannel;
import notify.PushConfig;
import notify.PushRegistry;

import app.setup.AppConfig;

import app.scanner.GuestStateChecker;

public final class MainActivity extends AppActivityBase {

    public final String logTag = "MainActivity";

    /**
     * Created with the activity and kept for its lifetime; handleIntent queues URL actions on it
     * and OpenUrlAction reads its app bar.
     */
    public final GuestStateChecker rootFragment = new GuestStateChecker();
    public final NotificationPusher notificationPusher = new NotificationPusher(false);
    /**
     * Built on the first getValue() in onCreate; later calls, including the one in onDestroy,
     * return that same PushChannel, so the instance unregistered is the one registered.
     */
    public final Lazy<PushChannel> lazyCoordinator = LazyKt.lazy(new Function0<PushChannel>() {
        @Override
        public PushChannel invoke() {
            return new PushChannel(new PushConfig(
                    new ContainerProvider(MainActivity.this),
                    OkTextProvider.INSTANCE,
                    new AppBarProvider(MainActivity.this)), false);
        }
    });


    /**
     * Dispatches each action result by its subtype; results of any other type are ignored.
     */
    public final ListenerRegistry.Listener resultListener = new ListenerRegistry.Listener() {
        @Override
        public void onResult(ListenerRegistry.ActionResult result) {
            if (result instanceof ListenerRegistry.ActionResult.PrintXml) {
                MainActivity.this.notifyPrintXml(((ListenerRegistry.ActionResult.PrintXml) result).xmlContent);
            } else if (result instanceof ListenerRegistry.ActionResult.Scanned) {
                MainActivity.this.notifyScannedContent();
            } else if (result instanceof ListenerRegistry.ActionResult.ShowMessage) {
                MainActivity.this.showMessage();
            }
        }
    };

    public final int containerViewId = R.id.main_activity_container;
    public final int layoutId = R.layout.activity_main;

    @Override
    public int getContainerViewId() {
        return containerViewId;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigate(rootFragment, "root_fragment", NavigationTransitionStyle.TransitionPush.INSTANCE);

        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        PushRegistry.register(notificationPusher);
        PushRegistry.register(lazyCoordinator.getValue());
        // Any earlier registration of this listener is removed first, and the contains check then
        // keeps a second copy out of the shared list.
        ListenerRegistry.removeListener(resultListener);
        // Register the listener only once
        ListenerRegistry.Listener listener = resultListener;
        ArrayList<ListenerRegistry.Listener> listeners = (ArrayList) ListenerRegistry.listeners;
        if (listeners.contains(listener)) {
            Log.d("f", listener + " has been registered");
        } else {
            listeners.add(listener);
        }

        AppConfig appConfig = AccountSettings.INSTANCE.getPrinterConfig();
        // The lifecycle service is looked up by the configured name; a missing name, or a name
        // with no registered service, is skipped without error.
        if (appConfig.lifecycleServiceName != null) {
            LifecycleService receiver = LifecycleServiceRegistry.INSTANCE.find(appConfig.lifecycleServiceName);
            if (receiver != null) {
                receiver.onCreate(this);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        handleIntent(intent);
    }

    /**
     * Shared by onCreate and onNewIntent, so a url extra queues an OpenUrlAction whether the
     * activity is newly created or reused; intents without extras or without a url string add
     * nothing.
     */
    public final void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String url = extras.getString("url");
            if (url != null) {
                rootFragment.pendingActions.add(new OpenUrlAction(url, this));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushRegistry.unregister(notificationPusher);
        PushRegistry.unregister(lazyCoordinator.getValue());
        ListenerRegistry.removeListener(resultListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The config is read again on every pause and resume, so a change to the configured
        // service names applies from the next transition; the managed service is handled before
        // the lifecycle service.
        AppConfig appConfig = AccountSettings.INSTANCE.getPrinterConfig();
        if (appConfig.managedServiceName != null) {
            ManagedService receiver = ServiceRegistry.INSTANCE.find(appConfig.managedServiceName);
            if (receiver != null) {
                // While the activity is paused the managed service runs; onResume stops it again.
                receiver.start(this);
            }
        }
        if (appConfig.lifecycleServiceName != null) {
            LifecycleService receiver = LifecycleServiceRegistry.INSTANCE.find(appConfig.lifecycleServiceName);
            if (receiver != null) {
                receiver.onPause(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig appConfig = AccountSettings.INSTANCE.getPrinterConfig();
        if (appConfig.managedServiceName != null) {
            ManagedService receiver = ServiceRegistry.INSTANCE.find(appConfig.managedServiceName);
            if (receiver != null) {
                receiver.stop(this);
            }
        }
        if (appConfig.lifecycleServiceName != null) {
            LifecycleService receiver = LifecycleServiceRegistry.INSTANCE.find(appConfig.lifecycleServiceName);
            if (receiver != null) {
                receiver.onResume(this);
            }
        }
    }

    /**
     * Hands the XML to the configured managed service's onToken; with no service configured or
     * found, the content is dropped.
     */
    private void notifyPrintXml(String xmlContent) {
        AppConfig appConfig = AccountSettings.INSTANCE.getPrinterConfig();
        if (appConfig.managedServiceName != null) {
            ManagedService receiver = ServiceRegistry.INSTANCE.find(appConfig.managedServiceName);
            if (receiver != null) {
                receiver.onToken(xmlContent);
            }
        }
    }

    private void notifyScannedContent() {
        Logger.log(logTag, "notifyScannedContent(): " + null, null, false, 12);
    }

    private void showMessage() {
        // Any dialog still on screen is dismissed before the new one is built, so at most one
        // message dialog is shown; the dialog field keeps the latest one for the next call.
        AppCompatDialog oldDialog = dialog;
        if (oldDialog != null) {
            oldDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(null);
        // Not cancelable, so back presses and outside touches do not close it.
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    public AlertDialog dialog;

    public static final int NO_FLAGS = 0;
}
