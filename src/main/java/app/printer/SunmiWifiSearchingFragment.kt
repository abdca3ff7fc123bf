/*
 * Lets the user choose the Wi-Fi network for a Sunmi printer over a BLE link held by a
 * BtBlePresenter. Each resume opens the connection with TYPE_VALUE and arms a 30 s timeout.
 * Routers reported through printerListener are gathered per round in wifiList, deduplicated by
 * SSID, and either streamed into the adapter on the first round or applied with DiffUtil when a
 * later round ends. Tapping a router opens a password or confirmation dialog whose listener
 * classes receive the choice. The printer's answers record the outcome in MergeInfoStore and queue
 * a ScreenRunnable with a code on mainHandler, which is fully cleared when a router is picked and
 * on detach.
 */
package app.printer

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.auth.PrinterType
import app.base.AppFragmentBase
import app.ble.packet.PacketBuilder
import app.ble.printer.BtBlePresenter
import app.config.ResourcesHolder
import app.device.MergeInfoStore
import app.dialog.DialogClickAction
import event.EventSender
import app.log.Logger.log as debugLog
import app.measurement.ViewUtils
import app.navigation.config.NavigationTransitionStyle
import app.printer.adapter.DiffCallback
import app.printer.adapter.WifiListAdapter
import entity.Printer as ListItem
import entity.Router
import app.refresh.RefreshListener
import io.oneqr.app.android.starpayorderboss.R
import jp.alverex.android.esptoolkit.ui.view.HorizontalLoadingIndicator
import org.json.JSONObject
import androidx.core.content.ContextCompat

class SunmiWifiSearchingFragment : AppFragmentBase() {
    private val logTag = SunmiWifiSearchingFragment::class.java.simpleName
    /**
     * Routers reported in the current scan round. updateWifiList copies them into the adapter and
     * then empties this list, so the SSID check in onInfoReceived only applies within one round.
     */
    private val wifiList = ArrayList<Router>()
    /**
     * True until the first round ends. While it is set, found routers go straight into the adapter
     * instead of waiting for the diff in updateWifiList.
     */
    private var isFirstLoading = true
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var noDataView: View
    lateinit var listView: RecyclerView
    private val animDuration = 300L

    /**
     * BLE address of the printer, read from the arguments in onCreate. It stays empty if the
     * argument is missing.
     */
    var printerAddress: String = ""
    /**
     * Blocking dialog created by showConnectingDialog. dismissProgressDialog closes it and resets
     * this field to null.
     */
    var progressDialog: AlertDialog? = null
    /**
     * Set at the end of onCreateView and cleared in onDetach. getContainerView returns it.
     */
    private var rootView: ViewGroup? = null

    private val wifiListAdapter = WifiListAdapter(object : WifiListAdapter.ItemClickListener {
        override fun onItemClick(item: Router) {
            debugLog(logTag, "selected item: ${item.ssid}")
            // Removes every pending task on mainHandler, including searchTimeout and any queued
            // ScreenRunnable, so none of them runs while the user is choosing.
            mainHandler.removeCallbacksAndMessages(null)
            refreshView.isRefreshing = false
            // Secured networks get a password prompt, and PasswordDialogListener receives the
            // editor, this fragment and the router. Open networks only need a confirmation, which
            // RouterDialogListener handles.
            if (item.hasPassword) {
                val view = layoutInflater.inflate(R.layout.password_input_view, null)
                // ResourcesHolder.resources must be set before a router is tapped, or this throws
                // IllegalStateException.
                val resources = ResourcesHolder.resources
                    ?: throw IllegalStateException("Not inited yet.")
                view.findViewById<TextView>(R.id.passwordInputViewPrompt)!!.text =
                    resources.getString(R.string.promptInputWifiPassword)
                val editor = view.findViewById<EditText>(R.id.passwordInputViewEditor)
                AlertDialog.Builder(requireContext())
                    .setView(view)
                    .setPositiveButton(
                        resources.getString(R.string.generic_text_ok),
                        PasswordDialogListener(editor, this@SunmiWifiSearchingFragment, item)
                    )
                    .setNegativeButton(
                        resources.getString(R.string.generic_text_cancel),
                        DialogClickAction.THIRD
                    )
                    .create()
                    .show()
            } else {
                val resources = ResourcesHolder.resources
                    ?: throw IllegalStateException("Not inited yet.")
                AlertDialog.Builder(requireContext())
                    .setMessage(resources.getString(R.string.msgConfirmationConnectingToWifi))
                    .setPositiveButton(
                        resources.getString(R.string.generic_text_ok),
                        RouterDialogListener(this@SunmiWifiSearchingFragment, item)
                    ).create()
                    .show()
            }
        }
    })

    /**
     * Callbacks from BtBlePresenter. onInfoReceived feeds the scan round, the two list callbacks
     * end it, and onDone, onErrorStatus and onAck queue ScreenRunnable with codes 3, 2 and 1.
     */
    private val printerListener: BtBlePresenter.BtBleListener = object : BtBlePresenter.BtBleListener {
        override fun onDeviceFound(device: ListItem) {
            debugLog(logTag, "onPrinterFount() device=name=${device.name}")

        }

        override fun onNameReceived(sn: String) {
            debugLog(logTag, "onSnReceived() sn: $sn")
        }

        override fun onInfoReceived(router: Router) {
            debugLog(logTag, "routerFound(): ${router.ssid}")
            // Routers are matched by SSID only, so a second report of the same SSID in this round
            // is dropped even if its other fields differ.
            wifiList.find { it.ssid == router.ssid }?.let {
                debugLog(logTag, "routerFound() ignore: ${router.ssid}")
                return
            }
            wifiList.add(router)
            // On the first round each new router is inserted into the adapter at once. Later
            // rounds only fill wifiList, and updateWifiList shows their result as one diff.
            if(isFirstLoading) {
                wifiListAdapter.items.add(router)
                wifiListAdapter.notifyItemInserted(wifiListAdapter.items.lastIndex)
            }
        }

        override fun onDone() {
            debugLog(logTag, "wifiConfigSuccess()")
            // Records success as wifi-connection 1 for PrinterType.SUNMI. onErrorStatus records 0
            // the same way.
            MergeInfoStore.INSTANCE.mergeInfo(JSONObject().apply {
                put("wifi-connection", 1)
            }, PrinterType.SUNMI)
            dismissProgressDialog(this@SunmiWifiSearchingFragment)
            // The progress dialog is closed first, then ScreenRunnable with code 3 runs 500 ms
            // later.
            mainHandler.postDelayed(ScreenRunnable(this@SunmiWifiSearchingFragment, 3), 500)
        }

        override fun onFailure(code: Int, message: String) {
            debugLog(logTag, "sendDataFail() code=$code, message=$message" )
        }

        // Both this callback and onWifiListFinished end the pull-to-refresh spinner and close the current
        // scan round.
        override fun onWifiListFailed() {
            debugLog(logTag, "onGetWifiListFail()")
            refreshView.isRefreshing = false
            updateWifiList()
        }

        override fun onWifiListFinished() {
            debugLog(logTag, "onGetWifiListFinish()")
            refreshView.isRefreshing = false
            updateWifiList()
        }

        override fun onConfigSent() {
            debugLog(logTag, "onSetWifiSuccess()")
        }

        override fun onErrorStatus() {
            debugLog(logTag, "onWifiConfigFail()")
            MergeInfoStore.INSTANCE.mergeInfo(JSONObject().apply {
                put("wifi-connection", 0)
            }, PrinterType.SUNMI)
            dismissProgressDialog(this@SunmiWifiSearchingFragment)
            mainHandler.postDelayed(ScreenRunnable(this@SunmiWifiSearchingFragment, 2), 500)
        }

        override fun onAck() {
            debugLog(logTag, "getSnRequestSuccess()")
            // This ScreenRunnable is not kept in a field, so only the full handler clears in
            // onItemClick and onDetach take it off before its 30 s delay ends.
            mainHandler.postDelayed(
                ScreenRunnable(this@SunmiWifiSearchingFragment, 1),
                30000
            )
        }
    }

    /**
     * Created on the first getController call, using the context at that moment and
     * printerListener.
     */
    private val printerController by lazy { BtBlePresenter(requireContext(), printerListener) }

    /**
     * Built once, on first use, from the noDataView and listView of that time. It fades the empty
     * view in and the list out together, and each child animator gets animDuration plus its own
     * listener.
     */
    private val showNoDataAnimator: AnimatorSet by lazy {
        val noDataShow = ObjectAnimator.ofFloat(noDataView, View.ALPHA, 0f, 1f)
            .setDuration(animDuration)
            .apply {
                addListener(WifiNoDataShowListener(this@SunmiWifiSearchingFragment))
            }
        val listHide = ObjectAnimator.ofFloat(listView, View.ALPHA, 1f, 0f)
            .setDuration(animDuration)
            .apply {
                addListener(WifiListHideListener(this@SunmiWifiSearchingFragment))
            }
        AnimatorSet().apply {
            play(noDataShow).with(listHide)
        }
    }

    /**
     * Does the reverse of showNoDataAnimator. Here the duration is set on the AnimatorSet, which
     * applies it to both child animators.
     */
    val showListAnimator: AnimatorSet by lazy {
        val listShow = ObjectAnimator.ofFloat(listView, View.ALPHA, 0f, 1f)
            .apply {
                addListener(ListShowListener(this@SunmiWifiSearchingFragment))
            }
        val noDataHide = ObjectAnimator.ofFloat(noDataView, View.ALPHA, 1f, 0f)
            .apply {
                addListener(WifiNoDataHideListener(this@SunmiWifiSearchingFragment))
            }
        AnimatorSet().apply {
            duration = animDuration
            play(listShow).with(noDataHide)
        }
    }

    // Takes the value of rootView at construction time
    private val rootContainer: ViewGroup? = rootView

    private val noTransition = NavigationTransitionStyle.TransitionNone.INSTANCE

    // The one search timeout: each search start and each round's end takes the pending one off.
    private val searchTimeout = ScreenRunnable(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a PRINTER_BLE_ADDRESS argument, an error dialog opens and the rest of onCreate
        // is skipped.
        printerAddress = arguments?.getString("PRINTER_BLE_ADDRESS")
            ?: run {
                showErrorDialog("No valid printer selected.")
                return
            }
    }

    /**
     * Ends a scan round. It cancels the timeout, brings the adapter in line with wifiList,
     * switches between the list and the empty view, and then empties wifiList for the next round.
     */
    fun updateWifiList() {
        mainHandler.removeCallbacks(searchTimeout)
        // During the first load routers are pushed to the adapter as they are found
        if (isFirstLoading) {
            isFirstLoading = false
        } else {
            // The diff runs from the old adapter items to the new round before the items are
            // replaced, so dispatchUpdatesTo sends only the changes.
            val diffResult = DiffUtil.calculateDiff(
                DiffCallback(wifiListAdapter.items, wifiList, 1),
            )
            wifiListAdapter.items.clear()
            wifiListAdapter.items.addAll(wifiList)
            diffResult.dispatchUpdatesTo(wifiListAdapter)
        }
        // An empty round shows the empty view. A non-empty round switches back to the list only
        // while the empty view is visible, so the list animation does not replay every round.
        if (wifiList.isEmpty()) {
            showNoDataAnimator.start()
        } else if (noDataView.visibility == View.VISIBLE) {
            showListAnimator.start()
        }
        // Cleared last, after both the diff and the emptiness check have read it.
        wifiList.clear()
    }

    /**
     * Replaces any open progress dialog with a non-cancelable one holding a
     * HorizontalLoadingIndicator. The new dialog stays up until dismissProgressDialog runs.
     */
    fun showConnectingDialog() {
        progressDialog?.dismiss()
        progressDialog = AlertDialog.Builder(requireContext())
            .setView(
                (layoutInflater.inflate(
                    R.layout.esptookit_horizontal_loading_indicator,
                    null
                )
                        as HorizontalLoadingIndicator)
                    .apply {
                        setMessage(
                            ResourcesHolder.resources?.getString(R.string.msgConnectingToWifi)
                                ?: throw IllegalStateException("Not inited yet.")
                        )
                    }
            ).setCancelable(false)
            .create()
        progressDialog?.show()
    }

    fun startSearching() {
        // Turns the spinner on, then sends TYPE_VALUE with a packet built by PacketBuilder.concat
        // from the default byte pair, the length bytes for TYPE_VALUE and the byte pair of
        // TYPE_VALUE.
        refreshView.isRefreshing = true
        getController().openConnection(
            printerAddress,
            TYPE_VALUE,
            PacketBuilder.concat(
                ViewUtils.defaultBytePair(),
                PacketBuilder.lengthBytes(TYPE_VALUE),
                ViewUtils.toBytePair(TYPE_VALUE),
            )
        )
        // If the round does not end first, ScreenRunnable with code 0 runs 30 s after the latest
        // search starts. onResume restarts the search, so this timer replaces the earlier one.
        mainHandler.removeCallbacks(searchTimeout)
        mainHandler.postDelayed(
            searchTimeout,
            30000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(
            R.layout.fragment_sunmi_wifi_searching,
            container,
            false
        )
        view.findViewById<Toolbar>(
            R.id.fragmentSunmiWifiSearchingToolBar
        )!!.apply {
            title = ResourcesHolder.resources?.getString(R.string.titleWifiList)
                ?: throw IllegalStateException("Not inited yet.")
            setNavigationIcon(R.drawable.ic_arrow_back_24)
            navigationIcon?.apply {
                // BlendModeColorFilter needs API 29 (Q), so older versions tint the back arrow
                // through the PorterDuff setColorFilter. Both use highlightContent with SRC_IN.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.highlightContent
                        ),
                        BlendMode.SRC_IN
                    )
                } else {
                    setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.highlightContent
                        ),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
            // The back arrow and the retry button share ButtonClickListener and are told apart by
            // codes 0 and 1.
            setNavigationOnClickListener(ButtonClickListener(this@SunmiWifiSearchingFragment, 0))
        }
        // Fills the shared info layout with the no-Wi-Fi icon, its message and a retry button.
        noDataView = view.findViewById<View>(R.id.fragmentSunmiWifiSearchingNoDataView)!!.apply {
                findViewById<ImageView>(R.id.verticalInfoViewImage)!!
                    .setImageResource(R.drawable.ic_no_wifi)
                findViewById<TextView>(R.id.verticalInfoViewMessage)!!
                    .text = ResourcesHolder.resources?.getString(R.string.msgNoWifiFound)
                        ?: throw IllegalStateException("Not inited yet.")
                findViewById<Button>(R.id.verticalInfoViewActionButton)!!.apply {
                    text = ResourcesHolder.resources?.getString(R.string.retry)
                        ?: throw IllegalStateException("Not inited yet.")
                    setOnClickListener(ButtonClickListener(this@SunmiWifiSearchingFragment, 1))
                }
            }

        refreshView = view.findViewById<SwipeRefreshLayout>(
            R.id.fragmentSunmiWifiSearchingRefreshContainer
        )!!.apply {
            setColorSchemeResources(R.color.tint)
            // Pull to refresh goes through RefreshListener, which receives this fragment.
            setOnRefreshListener(
                RefreshListener(
                    this@SunmiWifiSearchingFragment
                )
            )
        }
        listView = view.findViewById<RecyclerView>(
            R.id.fragmentSunmiWifiSearchingWifiList
        )!!.apply {
            layoutManager = LinearLayoutManager(requireContext(),
            LinearLayoutManager.VERTICAL,
            false
            )
            adapter = wifiListAdapter
        }
        // Stored only after the layout is built, so getContainerView returns null until then.
        rootView = view as ViewGroup
        return view
    }

    /**
     * Tear-down order matters here. It sends value 10 while the connection is still set, stops
     * scanning, disconnects and drops the connection, then clears every handler task so no timeout
     * or ScreenRunnable runs after detach.
     */
    override fun onDetach() {
        super.onDetach()
        rootView = null
        getController().openConnection(
            printerAddress,
            10,
            PacketBuilder.concat(
                ViewUtils.defaultBytePair(),
                PacketBuilder.lengthBytes(TYPE_VALUE),
                ViewUtils.toBytePair(10),
            )
        )
        getController().stopScan()
        getController().connection?.disconnect(printerAddress)
        getController().connection = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen starts a new round and resets the 30
        // s timeout.
        startSearching()
    }

    override fun getAppBar(): EventSender? {
        return null
    }

    override fun getContainerView(): ViewGroup? {
        // Null before onCreateView and after onDetach.
        return rootView
    }

    override fun getTransitionConfig(): NavigationTransitionStyle {
        return noTransition
    }

    fun getController(): BtBlePresenter {
        // The first call creates the presenter through the lazy delegate.
        return printerController
    }

    override fun setScreenName(title: String) {

    }

    fun showErrorDialog(message: String) {
        // The OK button hands control to SettingsDialogClickListener with this fragment.
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(
                R.string.generic_text_ok,
                SettingsDialogClickListener(this)
            )
            .create()
            .show()
    }

    companion object {

        /**
         * Request value passed to openConnection in startSearching, and to
         * PacketBuilder.lengthBytes in both startSearching and onDetach.
         */
        const val TYPE_VALUE = 6
        const val DEFAULT_FLAG = 0
        fun dismissProgressDialog(
            fragment: SunmiWifiSearchingFragment
        ) {
            fragment.progressDialog?.dismiss()
            // Setting the field to null means a later showConnectingDialog or another dismiss
            // finds nothing to close.
            fragment.progressDialog = null
        }
        fun showMessageDialog(fragment: SunmiWifiSearchingFragment, message: String) {
            // Plain message dialog whose OK button uses DialogClickListener.NOOP.
            AlertDialog.Builder(fragment.requireContext())
                .setMessage(message)
                .setPositiveButton(
                    R.string.generic_text_ok,
                    DialogClickListener.NOOP
                )
                .create()
                .show()
        }
    }
}
