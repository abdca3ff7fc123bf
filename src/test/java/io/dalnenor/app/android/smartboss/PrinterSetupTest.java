/*
 * Runs the printer setup flow end to end under Robolectric. The guide page's setup-printer event
 * opens the entrance screen, a BLE scan lists a fake device, tapping it reads its serial number,
 * the device sends a Wi-Fi list, and the password dialog sends the join request. FakePrinter sits
 * on the GATT link: the shadow device hands it each new connection, it forwards GATT callbacks to
 * the app, rebuilds the frames the app writes, records their command bytes and answers with
 * notifications. Time moves only through idle on the main looper, and setupResult reads back the
 * result that reaches the guide page.
 */
package io.dalnenor.app.android.smartboss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import client.BleClient;
import config.BleUuids;
import io.dalnenor.app.android.smartboss.activity.MainActivity;
import io.oneqr.app.android.starpayorderboss.R;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jp.alverex.android.espwebui.EleWebView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

/** "setup-printer" from the printer-guide page, through the three printer screens, with a fake BLE printer. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSetupTest {
    /**
     * The address the fake device answers at; its name is cloudprint_ followed by SN.
     */
    static final String ADDRESS = "11:22:33:44:55:66";
    /**
     * The serial number the fake returns for command 5; it is expected again as sn in the setup
     * result.
     */
    static final String SN = "SN12345678901";
    /**
     * The name of the single access point the fake reports, zero-padded to 64 bytes in
     * FakePrinter.ssid.
     */
    static final String SSID = "shop-wifi";
    /**
     * Only this password, after trimming and removing zero bytes, makes the fake report success.
     */
    static final String PASSWORD = "secret";

    MainActivity activity;
    EleWebView guide;
    BluetoothAdapter adapter;
    /**
     * A field initialiser, so JUnit's fresh instance per test gives each test an empty command log
     * and receive buffer.
     */
    final FakePrinter printer = new FakePrinter();

    @Before
    public void openGuidePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before the activity starts, so the permissions are already
        // held when the flow begins.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Both state and enabled are set, so bluetoothOffShowsItsMessage can later turn off only
        // the state to get its message.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName("cloudprint_" + SN);
        // With the interceptor set, any GATT connection the app opens to this address calls
        // FakePrinter.onNewGattConnection.
        shadowDevice.setGattConnectionInterceptor(printer);

        activity = AppHarness.start().get();
        // A ui event with the guide url brings up the guide screen, whose fragment tag is checked.
        // The web view is looked up again afterwards so that later events go to the guide page's
        // view.
        AppHarness.send(AppHarness.webView(activity), "ui",
                new JSONObject().put("url", "https://smart-boss.example/printer-guide"));
        guide = AppHarness.webView(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("printer_setup_guide_web_fg") != null);
        // setup-printer with this type opens the entrance screen that clickStart looks up by its
        // tag.
        AppHarness.send(guide, "setup-printer", new JSONObject().put("type", "sunmi"));
    }

    /** BleClient keeps its links for the process: the next test's printer is connected afresh. */
    @After
    public void disconnect() {
        new BleClient(RuntimeEnvironment.getApplication()).disconnect(ADDRESS);
    }

    @Test
    public void setsUpThePrinterAndReportsToTheGuidePage() throws Exception {
        openWifiList();
        joinWifi(PASSWORD);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msgPrinterSetupDone), shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        // The first four commands written are 5, 6, 7 and 8, in that order. The fake answers 5
        // with the SN, 6 with one AP and then an empty kind 3 frame, and 7 with success or error;
        // 8 is recorded without a reply.
        assertEquals(Arrays.asList(5, 6, 7, 8), printer.commands.subList(0, 4));
        assertTrue("quit frame on leaving the Wi-Fi screen: " + printer.commands, printer.commands.contains(10));
        // The join frame must carry back the exact 64 SSID bytes, zero padding included, that ap()
        // sent.
        assertTrue("SSID goes back as the 64 bytes received", Arrays.equals(printer.ssid, printer.sentSsid));
        // After a completed setup, the guide page is told isCanceled false, the fake's SN and
        // wifi-connection 1.
        JSONObject result = setupResult();
        assertEquals(false, result.getBoolean("isCanceled"));
        assertEquals(SN, result.getString("sn"));
        assertEquals(1, result.getInt("wifi-connection"));
    }

    @Test
    public void wrongPasswordShowsTheFailureDialog() throws Exception {
        openWifiList();
        // The fake answers a wrong password with a kind 1 frame holding byte 5, and the test
        // expects the Wi-Fi failure message for it.
        joinWifi("wrong");
        assertEquals(activity.getString(R.string.msgFailedToConnectWifi),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bluetoothOffShowsItsMessage() {
        // Only the adapter state goes off while enabled stays true, and pressing start alone must
        // bring up the power-off message.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        clickStart();
        assertEquals(activity.getString(R.string.msgBluetoothPowerOff),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void cancelAnswersIsCanceled() throws Exception {
        // Two back presses, each followed by a second of idling, must take the flow back to the
        // guide page with isCanceled true.
        clickStart();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        assertEquals(true, setupResult().getBoolean("isCanceled"));
    }

    @Test
    public void emptyScanOffersRetryAndTheRetryListsThePrinterOnce() {
        clickStart();
        // Idling 31 s runs past the search screen's 30 s timeout with no device reported, so the
        // no-data view shows.
        idle(31000);
        View screen = activity.getSupportFragmentManager().findFragmentByTag("sunmi_searching_printer_fg").getView();
        View noData = screen.findViewById(R.id.fragmentSunmiPrinterSearchingNoDataView);
        RecyclerView list = screen.findViewById(R.id.fragmentSunmiPrinterSearchingPrinterList);
        assertEquals("no-data view after an empty scan", View.VISIBLE, noData.getVisibility());
        Inserts inserted = new Inserts();
        // The observer is attached after the empty scan, so it counts only rows inserted by the
        // retry.
        list.getAdapter().registerAdapterDataObserver(inserted);
        noData.findViewById(R.id.verticalInfoViewActionButton).performClick();
        // The retry must register a new LE scan callback. Reporting the device once through it
        // must insert exactly one row.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(ADDRESS), -40, new byte[31]);
        assertEquals("the printer found is an inserted row", 1, inserted.count);
        // After the retry's own timeout, the list (not the no-data view) is visible and holds that
        // single row.
        idle(31000);
        assertEquals("list back after the retry finds the printer", View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // ---- steps ----

    void clickStart() {
        // Taps the entrance screen's start button, then runs 100 ms of main-looper work so the
        // next screen is in place.
        View entrance = activity.getSupportFragmentManager().findFragmentByTag("sunmi_setup_entrance_fg").getView();
        entrance.findViewById(R.id.fragmentSunmiPrinterEntranceStartButton).performClick();
        idle(100);
    }

    /** Start, the scan finds the fake, a tap on it reads its SN, and the Wi-Fi list shows its AP, also after 30 s. */
    void openWifiList() {
        Inserts wifiRows = new Inserts();
        // The observer is hooked in from a lifecycle callback because the Wi-Fi list's screen is
        // only created later in the flow; any created view holding that list id gets it. The false
        // flag leaves nested fragments out.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                RecyclerView list = v.findViewById(R.id.fragmentSunmiWifiSearchingWifiList);
                if (list != null) list.getAdapter().registerAdapterDataObserver(wifiRows);
            }
        }, false);
        clickStart();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        BluetoothAdapter.LeScanCallback scan = shadowAdapter.getSingleLeScanCallback();
        // The fake is reported once with RSSI -40 and an all-zero 31-byte advertisement.
        scan.onLeScan(adapter.getRemoteDevice(ADDRESS), -40, new byte[31]);
        idle(100);
        // Tapping the printer row is followed by the Wi-Fi screen, whose first row is tapped
        // further down.
        tapFirstRow("sunmi_searching_printer_fg", R.id.fragmentSunmiPrinterSearchingPrinterList);
        idle(31000); // the Wi-Fi search's timeout passes after the printer has sent its whole list
        // The single AP that ap() sends must show up as exactly one inserted row.
        assertEquals("the AP received is an inserted row", 1, wifiRows.count);
        tapFirstRow("sunmi_searching_wifi_fg", R.id.fragmentSunmiWifiSearchingWifiList);
    }

    void joinWifi(String password) {
        // Fills in the password dialog opened by the tap on the Wi-Fi row and confirms it. It then
        // idles 2 s so the join frame and the fake's reply both go through.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.passwordInputViewEditor)).setText(password);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2000);
    }

    void tapFirstRow(String tag, int listId) {
        // The list is measured and laid out at 1080 by 1920 so that it has child views to click.
        // Without that, getChildCount stays 0 and the emptiness assertion fails.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(tag + " list is empty", list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        idle(100);
    }

    /** Counts the rows an adapter reports as inserted. */
    static final class Inserts extends RecyclerView.AdapterDataObserver {
        int count;
        /**
         * Adds the size of each inserted range, so one insert of three rows adds 3.
         */
        @Override public void onItemRangeInserted(int start, int n) { count += n; }
    }

    /** Back on the guide page: once the page is ready, the queued printerSetupResult reaches it. */
    JSONObject setupResult() throws Exception {
        // The web view is looked up again because leaving the setup screens shows the guide page.
        // After pageReady the last script must mention printerSetupResult, and the JSON from its
        // first '{' to its last '}' is returned.
        guide = AppHarness.webView(activity);
        AppHarness.send(guide, "pageReady", null);
        String js = AppHarness.lastJs(guide);
        assertTrue(String.valueOf(js), js != null && js.contains("printerSetupResult"));
        return new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
    }

    /** Runs what is due now and what falls due within ms, but not the screens' 30 s timeouts. */
    static void idle(long ms) {
        // The first idle runs tasks that are already due, idleFor advances the clock by ms, and
        // the last idle runs whatever that advance posted.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        main.idleFor(Duration.ofMillis(ms));
        main.idle();
    }

    /**
     * The Sunmi cloud printer on the other side of the GATT link: it sits between the
     * shadow BluetoothGatt and the app's callback, reads the frames the app writes and notifies its answers.
     */
    static final class FakePrinter extends BluetoothGattCallback
            implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
        /**
         * The command byte (index 5) of each complete frame the app writes, in arrival order.
         */
        final List<Integer> commands = new ArrayList<>();
        /**
         * Collects written chunks until they add up to one whole frame.
         */
        final ByteArrayOutputStream rx = new ByteArrayOutputStream();
        /**
         * The SSID zero-padded to 64 bytes, which is the SSID field width both in ap() and in the
         * join frame.
         */
        final byte[] ssid = Arrays.copyOf(SSID.getBytes(), 64);
        /**
         * The app's own GATT callback, kept so that every event can be passed on to it.
         */
        BluetoothGattCallback app;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic chr;
        /**
         * The SSID bytes taken from the join frame; null until a command 7 frame arrives.
         */
        byte[] sentSsid;

        @Override
        public void onNewGattConnection(BluetoothGatt g) {
            // Puts itself in as the shadow's GATT callback and keeps the app's callback. It then
            // offers one primary service with a write-and-notify characteristic carrying the
            // client config descriptor, allows notifications on it, and only then calls connect.
            gatt = g;
            ShadowBluetoothGatt shadow = shadowOf(g);
            app = shadow.getGattCallback();
            shadow.setGattCallback(this);
            BluetoothGattService service = new BluetoothGattService(BleUuids.serviceUuid,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            chr = new BluetoothGattCharacteristic(BleUuids.characterUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            chr.addDescriptor(new BluetoothGattDescriptor(BleClient.CLIENT_CHARACTERISTIC_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
            service.addCharacteristic(chr);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(chr);
            g.connect();
        }

        /**
         * Connection, discovery and descriptor events go straight to the app; only characteristic
         * writes are inspected.
         */
        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            app.onConnectionStateChange(g, status, state);
        }
        @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            // The chunk just written. A chunk starting AA 55 begins a new frame and discards
            // anything half-received.
            byte[] chunk = shadowOf(g).getLatestWrittenBytes();
            if ((chunk[0] & 255) == 0xAA && (chunk[1] & 255) == 0x55) rx.reset();
            rx.write(chunk, 0, chunk.length);
            byte[] frame = rx.toByteArray();
            // Bytes 2 and 3 hold the frame length, little-endian; until that many bytes have
            // arrived, the chunk is kept and nothing is answered. For example, a join frame of 6
            // header bytes plus 64 SSID and 64 password bytes carries 0x86 0x00, which is 134.
            if (frame.length < 4 || frame.length < ((frame[2] & 255) | (frame[3] & 255) << 8)) return;
            rx.reset();
            // Index 5 is the command and bytes from 6 on are its payload.
            commands.add((int) frame[5]);
            switch (frame[5]) {
                case 5: notify(0, SN.getBytes()); break;
                case 6: notify(2, ap()); notify(3); break;
                case 7:
                    // The join frame holds the SSID at bytes 6 to 69 and the password at 70 to
                    // 133. A mismatch gets a kind 1 frame with byte 5 in place of kind 4.
                    sentSsid = Arrays.copyOfRange(frame, 6, 70);
                    boolean ok = new String(frame, 70, 64).trim().replace("\0", "").equals(PASSWORD);
                    if (ok) notify(4); else notify(1, new byte[] {5});
                    break;
                default: break;
            }
        }

        byte[] ap() {
            // The 64 SSID bytes plus 5 more: a flag at index 64, then CE FF FF FF at 65 to 68,
            // which is -50 read as a little-endian 32-bit int.
            byte[] ap = Arrays.copyOf(ssid, 69);
            ap[64] = 1; // has a password
            ap[65] = -50; ap[66] = -1; ap[67] = -1; ap[68] = -1; // RSSI -50
            return ap;
        }

        /** Sends one frame AA 55 len 64 kind payload, in 20-byte notifications. */
        void notify(int kind, byte... payload) {
            // Example: the 13-byte SN gives length 19, written as 0x13 0x00 in bytes 2 and 3, and
            // fits one notification. The 69-byte AP gives 75 bytes, sent as chunks of 20, 20, 20
            // and 15.
            int length = 6 + payload.length;
            byte[] frame = new byte[length];
            frame[0] = (byte) 0xAA; frame[1] = 0x55; frame[2] = (byte) length; frame[3] = (byte) (length >> 8);
            frame[4] = 0x64; frame[5] = (byte) kind;
            System.arraycopy(payload, 0, frame, 6, payload.length);
            // Each chunk is handed to the app's callback directly on the calling thread, so the
            // whole answer is delivered before onCharacteristicWrite returns.
            for (int at = 0; at < length; at += 20) {
                app.onCharacteristicChanged(gatt, chr, Arrays.copyOfRange(frame, at, Math.min(length, at + 20)));
            }
        }
    }
}
