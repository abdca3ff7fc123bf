/*
 * Stands in for the BluetoothKit library (com.inuker.bluetooth:library), which no registry serves:
 * a small working replacement with only the members this app calls, built on Android's
 * BluetoothGatt.
 */
package client;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import model.DeviceProfile;
import options.ConnectOptions;
import response.ConnectResponse;
import response.NotifyResponse;
import response.UnnotifyResponse;
import response.WriteResponse;

/**
 * A BLE GATT client keyed by device address. Links are shared by every BleClient of the process,
 * so a second client reaches a device that a first one connected. Every response comes on the
 * main thread, and the GATT operations of one device (descriptor and characteristic writes) run
 * one at a time, each waiting for the device's answer before the next starts.
 *
 * Codes: 0 success, -1 failed, -7 timed out.
 */
@SuppressLint("MissingPermission")
public class BleClient {
    /**
     * Keeps one Link per device address in a process-wide map that is touched only on the main
     * thread. connect makes the link, which opens GATT, retries and times out as ConnectOptions
     * set, discovers services and then answers every waiting connect. Notify, unnotify and write
     * calls queue Operations that run one at a time; each ends on the device's callback or after
     * 10 seconds. In this stub every failure is answered with -1 (bad address, no link, a missing
     * service, characteristic or descriptor, a lost link), and disconnect only closes the link
     * once its queue is empty.
     */
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_TIMEDOUT = -7;

    /** Client Characteristic Configuration descriptor, which switches notifications on and off. */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** How long one write waits for the device's answer. */
    private static final long OPERATION_TIMEOUT = 10000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Touched on the main thread only. */
    private static final Map<String, Link> LINKS = new HashMap<>();

    private final Context context;

    public BleClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void connect(final String mac, final ConnectOptions options, final ConnectResponse response) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Link link = LINKS.get(mac);
                if (link == null) {
                    BluetoothAdapter adapter = adapter();
                    if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                        response.onConnectResponse(REQUEST_FAILED, null);
                        return;
                    }
                    link = new Link(adapter.getRemoteDevice(mac));
                    LINKS.put(mac, link);
                }
                link.connect(options, response);
            }
        });
    }

    public void enableNotify(final String mac, final UUID service, final UUID character,
                             final NotifyResponse response) {
        submit(mac, new Operation(Operation.NOTIFY, service, character, null, response, null, null));
    }

    public void disableNotify(final String mac, final UUID service, final UUID character,
                              final UnnotifyResponse response) {
        submit(mac, new Operation(Operation.UNNOTIFY, service, character, null, null, response, null));
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value,
                      final WriteResponse response) {
        submit(mac, new Operation(Operation.WRITE, service, character, value, null, null, response));
    }

    public void disconnect(final String mac) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Link link = LINKS.get(mac);
                if (link != null) {
                    link.closing = true;
                    link.next();
                }
            }
        });
    }

    /** Queues the operation on the device's link on the main thread; without a link it fails at once. */
    private static void submit(final String mac, final Operation operation) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Link link = LINKS.get(mac);
                if (link == null) {
                    operation.respond(REQUEST_FAILED);
                } else {
                    link.enqueue(operation);
                }
            }
        });
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** One queued GATT operation and the response waiting for it. */
    private static final class Operation {
        static final int NOTIFY = 0;
        static final int UNNOTIFY = 1;
        static final int WRITE = 2;

        final int type;
        final UUID service;
        final UUID character;
        final byte[] value;
        final NotifyResponse notifyResponse;
        final UnnotifyResponse unnotifyResponse;
        final WriteResponse writeResponse;

        Operation(int type, UUID service, UUID character, byte[] value, NotifyResponse notifyResponse,
                  UnnotifyResponse unnotifyResponse, WriteResponse writeResponse) {
            this.type = type;
            this.service = service;
            this.character = character;
            this.value = value;
            this.notifyResponse = notifyResponse;
            this.unnotifyResponse = unnotifyResponse;
            this.writeResponse = writeResponse;
        }

        void respond(int code) {
            switch (type) {
                case NOTIFY:
                    notifyResponse.onResponse(code);
                    break;
                case UNNOTIFY:
                    unnotifyResponse.onResponse(code);
                    break;
                default:
                    writeResponse.onResponse(code);
                    break;
            }
        }
    }

    /** The GATT link to one device: connection, service discovery, operation queue, listeners. */
    private final class Link extends BluetoothGattCallback {
        static final int DISCONNECTED = 0;
        static final int CONNECTING = 1;
        static final int DISCOVERING = 2;
        static final int READY = 3;

        final BluetoothDevice device;
        BluetoothGatt gatt;
        int state = DISCONNECTED;
        ConnectOptions options;
        int connectAttempts;
        int discoverAttempts;
        final List<ConnectResponse> waiting = new ArrayList<>();
        final ArrayDeque<Operation> queue = new ArrayDeque<>();
        Operation current;
        /** Set by disconnect: the link closes once its queue has run dry, answers' follow-ups included. */
        boolean closing;
        /** Notification listeners by service + characteristic. */
        final Map<String, NotifyResponse> listeners = new HashMap<>();

        final Runnable stageTimeout = new Runnable() {
            @Override
            public void run() {
                if (state == CONNECTING) {
                    connectFailed();
                } else if (state == DISCOVERING) {
                    discoverFailed();
                }
            }
        };

        final Runnable operationTimeout = new Runnable() {
            @Override
            public void run() {
                finish(REQUEST_TIMEDOUT);
            }
        };

        Link(BluetoothDevice device) {
            this.device = device;
        }

        void connect(ConnectOptions options, ConnectResponse response) {
            closing = false;
            if (state == READY) {
                response.onConnectResponse(REQUEST_SUCCESS, profile());
                return;
            }
            waiting.add(response);
            if (state == DISCONNECTED) {
                this.options = options;
                connectAttempts = 0;
                discoverAttempts = 0;
                startConnect();
            }
        }

        void startConnect() {
            state = CONNECTING;
            if (gatt != null) {
                gatt.close();
            }
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) {
                connectFailed();
                return;
            }
            MAIN.postDelayed(stageTimeout, options.connectTimeout);
        }

        void connectFailed() {
            MAIN.removeCallbacks(stageTimeout);
            if (connectAttempts < options.connectRetry) {
                connectAttempts++;
                startConnect();
                return;
            }
            giveUp();
        }

        void startDiscover() {
            state = DISCOVERING;
            MAIN.postDelayed(stageTimeout, options.serviceDiscoverTimeout);
            if (!gatt.discoverServices()) {
                discoverFailed();
            }
        }

        void discoverFailed() {
            MAIN.removeCallbacks(stageTimeout);
            if (discoverAttempts < options.serviceDiscoverRetry) {
                discoverAttempts++;
                startDiscover();
                return;
            }
            giveUp();
        }

        /** Connecting failed for good, or a disconnect came due: every waiting connect is told, and the link is dropped. */
        void giveUp() {
            if (LINKS.get(device.getAddress()) == this) {
                LINKS.remove(device.getAddress());
            }
            close(REQUEST_FAILED);
        }

        void ready() {
            MAIN.removeCallbacks(stageTimeout);
            state = READY;
            List<ConnectResponse> responses = new ArrayList<>(waiting);
            waiting.clear();
            for (ConnectResponse response : responses) {
                response.onConnectResponse(REQUEST_SUCCESS, profile());
            }
            next();
        }

        /** Disconnects and closes the GATT client; whatever still waits gets code. */
        void close(int code) {
            MAIN.removeCallbacks(stageTimeout);
            MAIN.removeCallbacks(operationTimeout);
            state = DISCONNECTED;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            listeners.clear();
            List<ConnectResponse> responses = new ArrayList<>(waiting);
            waiting.clear();
            List<Operation> operations = new ArrayList<>();
            if (current != null) {
                operations.add(current);
                current = null;
            }
            operations.addAll(queue);
            queue.clear();
            for (ConnectResponse response : responses) {
                response.onConnectResponse(code, null);
            }
            for (Operation operation : operations) {
                operation.respond(code);
            }
        }

        DeviceProfile profile() {
            return new DeviceProfile(gatt != null ? gatt.getServices() : new ArrayList<BluetoothGattService>());
        }

        void enqueue(Operation operation) {
            if (state == DISCONNECTED) {
                operation.respond(REQUEST_FAILED);
                return;
            }
            queue.add(operation);
            if (current == null && state == READY) {
                next();
            }
        }

        /** Starts the next queued operation unless one is still waiting for the device; closes a drained closing link. */
        void next() {
            while (current == null && state == READY && !queue.isEmpty()) {
                Operation operation = queue.poll();
                if (start(operation)) {
                    current = operation;
                    MAIN.postDelayed(operationTimeout, OPERATION_TIMEOUT);
                } else {
                    if (operation.type == Operation.NOTIFY) {
                        listeners.remove(key(operation.service, operation.character));
                    }
                    operation.respond(REQUEST_FAILED);
                }
            }
            if (closing && current == null && queue.isEmpty()) {
                giveUp();
            }
        }

        /** Sends one operation to the device; false when it could not be sent. */
        @SuppressWarnings("deprecation")
        boolean start(Operation operation) {
            BluetoothGattService service = gatt.getService(operation.service);
            BluetoothGattCharacteristic characteristic =
                    service != null ? service.getCharacteristic(operation.character) : null;
            if (characteristic == null) {
                return false;
            }
            if (operation.type == Operation.WRITE) {
                characteristic.setValue(operation.value);
                return gatt.writeCharacteristic(characteristic);
            }
            boolean enable = operation.type == Operation.NOTIFY;
            if (enable) {
                listeners.put(key(operation.service, operation.character), operation.notifyResponse);
            } else {
                listeners.remove(key(operation.service, operation.character));
            }
            if (!gatt.setCharacteristicNotification(characteristic, enable)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                return false;
            }
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(descriptor);
        }

        /** The device answered the current operation (or it timed out). */
        void finish(int code) {
            MAIN.removeCallbacks(operationTimeout);
            Operation operation = current;
            current = null;
            if (operation != null) {
                if (operation.type == Operation.NOTIFY && code != REQUEST_SUCCESS) {
                    listeners.remove(key(operation.service, operation.character));
                }
                operation.respond(code);
            }
            next();
        }

        // BluetoothGattCallback: these come on a binder thread and are handed to the main thread.

        @Override
        public void onConnectionStateChange(final BluetoothGatt changed, final int status, final int newState) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (changed != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (state == CONNECTING) {
                            MAIN.removeCallbacks(stageTimeout);
                            startDiscover();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED
                            || status != BluetoothGatt.GATT_SUCCESS) {
                        if (state == CONNECTING) {
                            connectFailed();
                        } else if (state == DISCOVERING || state == READY) {
                            // The link was lost: it must be connected again before further use.
                            giveUp();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt changed, final int status) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (changed != gatt || state != DISCOVERING) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        ready();
                    } else {
                        discoverFailed();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt changed, final BluetoothGattDescriptor descriptor,
                                      final int status) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (changed == gatt && current != null && current.type != Operation.WRITE) {
                        finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt changed,
                                          final BluetoothGattCharacteristic characteristic, final int status) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (changed == gatt && current != null && current.type == Operation.WRITE) {
                        finish(status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            notifyValue(changed, characteristic, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
            notifyValue(changed, characteristic, characteristic.getValue());
        }

        void notifyValue(final BluetoothGatt changed, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (value == null) {
                return;
            }
            final byte[] copy = value.clone();
            final UUID service = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            final UUID character = characteristic.getUuid();
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (changed != gatt) {
                        return;
                    }
                    NotifyResponse listener = listeners.get(key(service, character));
                    if (listener != null) {
                        listener.onNotify(service, character, copy);
                    }
                }
            });
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }
}
