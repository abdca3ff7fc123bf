/*
 * Scans for Bluetooth LE printers and lists them; tapping one opens a connection under a modal
 * dialog, and the name the device reports is stored in MergeInfoStore before moving on to
 * SunmiWifiSearchingFragment. Each scan runs for 30 s, ended by a RefreshRunnable posted on
 * mainHandler; a second RefreshRunnable acts as a 30 s connection timeout after onAck. Both timers
 * are dropped together by removeCallbacksAndMessages(null). printerList and isFirstLoading decide
 * whether found devices appear at once or only when the scan ends. onCreateView must run before
 * startSearching, because the views are lateinit; scanning starts in onResume and stops in
 * onPause.
 */
package app.printer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import event.EventSender as AppBar
import app.base.AppFragmentBase
import entity.Printer as ListItem
import entity.Router
import app.ble.packet.PacketBuilder
import app.ble.printer.BtBlePresenter
import app.config.ResourcesHolder
import app.device.MergeInfoStore
import app.log.Logger.log as logE
import app.measurement.ViewUtils
import app.navigation.config.NavigationTransitionStyle
import app.printer.adapter.PrinterListAdapter
import app.auth.PrinterType
import io.oneqr.app.android.starpayorderboss.R
import jp.alverex.android.esptoolkit.ui.view.HorizontalLoadingIndicator
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import org.json.JSONObject
import java.lang.ref.WeakReference

class PrinterSearchFragment : AppFragmentBase() {

    private val logTag = PrinterSearchFragment::class.java.simpleName
    /**
     * Assigned in onCreateView; startSearching and RefreshRunnable use it, so they must not run
     * before the view exists.
     */
    lateinit var refreshView: SwipeRefreshLayout
    private var containerView: ViewGroup? = null
    /**
     * While true, each new device is inserted into the adapter as soon as it is found. A swipe
     * refresh sets it to false, and so does a scan that ends with devices found. After that,
     * devices only reach the list at the end of a scan.
     */
    @JvmField var isFirstLoading = true

    /**
     * Buffers the current scan's devices and is used to drop duplicates by address; it is emptied
     * at scan end whenever it held anything.
     */
    @JvmField val printerList = mutableListOf<ListItem>()
    private val animDuration = 300L
    @JvmField var connectingDialog: AlertDialog? = null
    /**
     * Set on tap and cleared by the connection timeout; while it is null, a received name is
     * ignored.
     */
    private var selectedAddress: String? = null
    lateinit var listView: RecyclerView
    lateinit var noDataView: View

    @JvmField val printerListAdapter: PrinterListAdapter = PrinterListAdapter(object : PrinterListAdapter.ItemClickListener {
        override fun onItemClick(item: ListItem) {
            logE(logTag, "selected printer: $item")
            // Stopping the scan and clearing every pending callback also cancels the scan-end
            // timer, so the list is not touched while connecting.
            scanner.stopScan()
            mainHandler.removeCallbacksAndMessages(null)
            refreshView.isRefreshing = false
            // Any earlier dialog is dismissed first, so at most one connecting dialog is kept in
            // connectingDialog.
            connectingDialog?.dismiss()
            connectingDialog = AlertDialog.Builder(requireContext())
                .setView((layoutInflater.inflate(
                    R.layout.esptookit_horizontal_loading_indicator,
                    null
                ) as HorizontalLoadingIndicator).apply {
                    setMessage(
                        checkNotNull(ResourcesHolder.resources) { "Not inited yet." }
                            .getString(R.string.msgConnectingToPrinter)
                    )
                })
                .setCancelable(false)
                .create()
                .apply {
                    show()
                }

            // Records an empty sn for SUNMI before connecting; onNameReceived later merges the
            // real name over it.
            JSONObject().apply {
                put("sn", "")
                put("wifi-connection", 0)
            }.also {
                MergeInfoStore.INSTANCE.mergeInfo(it, PrinterType.SUNMI)
            }

            scanner.openConnection(
                item.address,
                5,
                PacketBuilder.concat(
                    ViewUtils.defaultBytePair(),
                    PacketBuilder.lengthBytes(6),
                    ViewUtils.toBytePair(5)
                )
            )
            // Kept so onNameReceived can pass the address to the next screen and the timeout can
            // clear it.
            selectedAddress = item.address
        }
    })

    /**
     * Merges isCanceled on every call. On the first call it also disables itself and re-dispatches
     * back, so the activity's own back handling runs instead of this callback looping. The toolbar
     * icon calls this method directly, so a later tap still merges the flag but does not navigate.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            logE(logTag, "OnBackPressedCallback")
            JSONObject().apply {
                put("isCanceled", true)
            }.also {
                MergeInfoStore.INSTANCE.mergeInfo(it, PrinterType.SUNMI)
            }

            if (isEnabled) {
                isEnabled = false
                requireActivity().onBackPressed()
            }
        }
    }

    private val scanListener = object : BtBlePresenter.BtBleListener {
        override fun onWifiListFinished() {
            logE(logTag, "onGetWifiListFinish()")
        }

        override fun onConfigSent() {
            logE(logTag, "onSetWifiSuccess()")
        }

        override fun onWifiListFailed() {
            logE(logTag, "onGetWifiListFail()")
        }

        override fun onAck() {
            logE(logTag, "getSnRequestSuccess()")
            // Starts the 30 s connection timeout (action 1), which only acts if the connecting
            // dialog is still showing.
            mainHandler.postDelayed(RefreshRunnable(this@PrinterSearchFragment, 1), 30000)
        }

        override fun onDone() {
            logE(logTag, "wifiConfigSuccess()")
        }

        override fun onInfoReceived(router: Router) {
            logE(logTag, "routerFound()")
        }

        override fun onErrorStatus() {
            logE(logTag, "onWifiConfigFail()")
        }

        override fun onNameReceived(name: String) {
            logE(logTag, "onSnReceived() sn: $name")

            // Names that arrive without a tapped printer, or after the timeout has cleared the
            // address, are dropped.
            if (selectedAddress == null) {
                logE(logTag, "onSnReceived() no selected printer.")
                return
            }

            // Cancels the pending connection timeout and any scan timer, so no timeout dialog
            // appears after success.
            mainHandler.removeCallbacksAndMessages(null)

            connectingDialog?.dismiss()
            connectingDialog = null

            JSONObject().apply {
                put("sn", name)
                put("wifi-connection", 0)
            }.also {
                MergeInfoStore.INSTANCE.mergeInfo(it, PrinterType.SUNMI)
            }

            SunmiWifiSearchingFragment().apply {
                arguments = Bundle().apply {
                    putString("PRINTER_BLE_ADDRESS", selectedAddress!!)
                    // getInt yields 0 when the key is missing from an existing bundle, so the next
                    // page gets 1. It yields 2 only when this fragment has no arguments at all,
                    // where ?: 1 applies; a page count of 3 becomes 4.
                    putInt(
                        "SUNMI_PRINTER_SETTING_PAGE_COUNT",
                        (this@PrinterSearchFragment.arguments?.getInt("SUNMI_PRINTER_SETTING_PAGE_COUNT") ?: 1) + 1
                    )
                }
            }.also {
                (requireActivity() as? AppActivityBase)?.navigate(
                    fragment = it,
                    tag = "sunmi_searching_wifi_fg",
                    transition = NavigationTransitionStyle.TransitionNone.INSTANCE
                )
            }
        }

        override fun onFailure(what: Int, errMsg: String?) {
            logE(logTag, "sendDataFail() code=$what, message=$errMsg")
        }

        override fun onDeviceFound(item: ListItem) {
            logE(logTag, "onPrinterFount() device=[sn=null, name=${item.name}, addr=${item.address}]")
            // Duplicate advertisements from one address within a scan are ignored; the check
            // covers printerList only, not rows already in the adapter.
            val printer = printerList.firstOrNull { it.address == item.address }
            if (printer != null) {
                logE(logTag, "onPrinterFount() ignore: ${item.address}")
                return
            }
            printerList.add(item)
            // When this is false, the device waits in printerList until RefreshRunnable hands the
            // batch to the adapter.
            if (isFirstLoading) {
                printerListAdapter.items.add(item)
                // The row was appended, so its index is size − 1; a third device is inserted at
                // position 2.
                printerListAdapter.notifyItemInserted(printerListAdapter.items.size - 1)
            }
        }
    }
    /**
     * Created on first use and needs an attached context; listener callbacks from it drive
     * everything below.
     */
    val scanner by lazy {
        BtBlePresenter(requireContext(), scanListener)
    }

    /**
     * Lazy because it captures noDataView and listView, which exist only after onCreateView; both
     * fades run together over 300 ms.
     */
    val showNoDataAnimation by lazy {
        // Built once, on first start, and reused for every later no-data transition; this animator
        // gets its 300 ms directly.
        val showNoData = ObjectAnimator.ofFloat(noDataView, View.ALPHA, 0f, 1f).setDuration(animDuration).apply {
            addListener(NoDataShowListener(this@PrinterSearchFragment))
        }
        val hideList = ObjectAnimator.ofFloat(listView, View.ALPHA, 1f, 0f).setDuration(animDuration).apply {
            addListener(ListHideListener(this@PrinterSearchFragment))
        }
        AnimatorSet().apply { play(showNoData).with(hideList) }
    }
    /**
     * The 300 ms is set on the set as a whole, which applies it to both child fades, so both
     * transitions take equally long.
     */
    val showListAnimation by lazy {
        val showList = ObjectAnimator.ofFloat(listView, View.ALPHA, 0f, 1f).apply {
            addListener(ListAnimatorListener(this@PrinterSearchFragment))
        }
        val hideNoData = ObjectAnimator.ofFloat(noDataView, View.ALPHA, 1f, 0f).apply {
            addListener(NoDataHideListener(this@PrinterSearchFragment))
        }
        AnimatorSet().apply {
            duration = animDuration
            play(showList).with(hideNoData)
        }
    }

    // Takes the value containerView has when the fragment is created, before any view exists
    private val initialContainerView = containerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment machinery adds the returned view.
        val rootView = inflater.inflate(R.layout.fragment_sunmi_printer_searching, container, false)

        rootView.findViewById<Toolbar>(R.id.fragmentSunmiPrinterSearchingToolBar)!!.apply {
            title = checkNotNull(ResourcesHolder.resources) { "Not inited yet." }
                .getString(R.string.titlePrinterList)

            setNavigationIcon(R.drawable.ic_arrow_back_24)

            // API 29+ uses BlendModeColorFilter; older versions use the PorterDuff overload with
            // the same colour and SRC_IN mode.
            navigationIcon?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val res = ContextCompat.getColor(requireContext(), R.color.highlightContent)
                    it.colorFilter = BlendModeColorFilter(res, BlendMode.SRC_IN)
                } else {
                    it.setColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.highlightContent),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }

            setNavigationOnClickListener {
                // Calls the callback directly, bypassing the dispatcher, so the icon behaves like
                // the system back button.
                backPressedCallback.handleOnBackPressed()
            }
        }

        // Bound to viewLifecycleOwner, so the callback is unregistered when the view is destroyed;
        // onDetach removes it as well.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, backPressedCallback)

        rootView.findViewById<View>(R.id.fragmentSunmiPrinterSearchingNoDataView)!!.apply {
            findViewById<ImageView>(R.id.verticalInfoViewImage)!!.setImageResource(R.drawable.ic_no_printer)
            findViewById<TextView>(R.id.verticalInfoViewMessage)!!.text =
                checkNotNull(ResourcesHolder.resources) { "Not inited yet." }
                    .getString(R.string.msgNoPrintersFound)
            findViewById<Button>(R.id.verticalInfoViewActionButton)!!.apply {
                text = checkNotNull(ResourcesHolder.resources) { "Not inited yet." }
                    .getString(R.string.retry)
                setOnClickListener {
                    // Stopping first drops the old 30 s timer, so it cannot end the new scan
                    // early.
                    stopPrinterSearch()
                    startSearching()
                }
            }
        }.also {
            noDataView = it
        }

        refreshView = rootView.findViewById<SwipeRefreshLayout>(R.id.fragmentSunmiPrinterSearchingRefreshContainer)!!.apply {
            setColorSchemeResources(R.color.tint)
            setOnRefreshListener {
                // Turns off direct insertion, so devices from this scan appear only when it ends.
                isFirstLoading = false
                startSearching()
            }
        }

        listView = rootView.findViewById<RecyclerView>(R.id.fragmentSunmiPrinterSearchingPrinterList)!!.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = printerListAdapter
        }

        // Exposed via getContainerView and cleared in onDetach.
        containerView = rootView as ViewGroup
        return rootView
    }

    /**
     * Shows the spinner, starts an LE scan with the presenter as callback, and posts the 30 s end.
     * The scan call is skipped when bluetoothAdapter is null, but the timer is still posted and
     * ends the spinner.
     */
    @SuppressLint("MissingPermission")
    fun startSearching() {
        refreshView.isRefreshing = true
        scanner.bluetoothAdapter?.startLeScan(scanner)
        mainHandler.postDelayed(RefreshRunnable(this@PrinterSearchFragment, 0), 30000)
    }

    override fun onPause() {
        // Scanning only runs while the fragment is resumed.
        super.onPause()
        stopPrinterSearch()
    }

    override fun onResume() {
        super.onResume()
        startSearching()
    }

    /**
     * Clears every callback on mainHandler, so both the scan-end timer and the connection timeout
     * are cancelled.
     */
    @SuppressLint("MissingPermission")
    private fun stopPrinterSearch() {
        scanner.stopScan()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun getAppBar(): AppBar? {
        return null
    }

    override fun getContainerView(): ViewGroup? {
        return containerView
    }

    override fun getTransitionConfig(): NavigationTransitionStyle {
        return NavigationTransitionStyle.TransitionNone.INSTANCE
    }

    override fun setScreenName(title: String) {
    }

    override fun onDetach() {
        super.onDetach()
        containerView = null
        backPressedCallback.remove()
    }

    // AnimatorListenerAdapter

    private class NoDataShowListener(fragment: PrinterSearchFragment): AnimatorListenerAdapter() {
        /**
         * Weak reference: if the fragment has already been collected, the callbacks do nothing.
         */
        private val fragmentRef = WeakReference(fragment)

        override fun onAnimationStart(animation: Animator) {
            fragmentRef.get()?.also {
                logE(it.logTag, "showNoDataAnimation onAnimationStart()")
                // Made visible at the start so the fade-in from alpha 0 can be seen.
                it.noDataView.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            fragmentRef.get()?.also {
                logE(it.logTag, "showNoDataAnimation onAnimationEnd()")
                // The list is removed from layout only after it has faded out.
                it.listView.visibility = View.GONE
            }
        }
    }

    private class ListHideListener(fragment: PrinterSearchFragment): AnimatorListenerAdapter() {
        private val fragmentRef = WeakReference(fragment)

        override fun onAnimationEnd(animation: Animator) {
            fragmentRef.get()?.also {
                logE(it.logTag, "showNoDataAnimation onAnimationEnd()")
                // Same effect as NoDataShowListener's end callback, attached to the list's own
                // fade.
                it.listView.visibility = View.GONE
            }
        }
    }

    private class ListAnimatorListener(fragment: PrinterSearchFragment): AnimatorListenerAdapter() {
        private val fragmentRef = WeakReference(fragment)

        override fun onAnimationStart(animation: Animator) {
            fragmentRef.get()?.also {
                logE(it.logTag, "showListAnimation onAnimationStart()")
                // Visible before the fade-in begins, since the list may have been GONE.
                it.listView.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            fragmentRef.get()?.also {
                logE(it.logTag, "showListAnimation onAnimationEnd()")
                // The no-data view is removed from layout once the list is fully shown.
                it.noDataView.visibility = View.GONE
            }
        }
    }

    private class NoDataHideListener(fragment: PrinterSearchFragment): AnimatorListenerAdapter() {
        private val fragmentRef = WeakReference(fragment)

        override fun onAnimationEnd(animation: Animator) {
            fragmentRef.get()?.also {
                logE(it.logTag, "showListAnimation onAnimationEnd()")
                it.noDataView.visibility = View.GONE
            }
        }
    }

    // Runnable

    private class RefreshRunnable(private val fragment: PrinterSearchFragment, private val action: Int): Runnable {

        /**
         * Action 0 ends a scan and 1 handles a connection timeout; any other value does nothing.
         * The fragment is held strongly until the runnable runs or is removed.
         */
        override fun run() {
            when (action) {
                0 -> {
                    logE(fragment.logTag, "finish printer searching from RefreshRunnable")
                    fragment.refreshView.isRefreshing = false
                    fragment.scanner.stopScan()

                    // Batched devices replace the list's rows; clearing
                    // printerList lets the next scan report the same addresses again.
                    if (fragment.printerList.isNotEmpty()) {
                        fragment.isFirstLoading = false
                        fragment.printerListAdapter.addAllItems(fragment.printerList)
                        fragment.printerList.clear()
                    }

                    // An empty list shows the no-data view and its retry; found printers bring the list back.
                    if (fragment.printerListAdapter.itemCount == 0) {
                        fragment.showNoDataAnimation.start()
                    } else if (fragment.noDataView.visibility == View.VISIBLE) {
                        fragment.showListAnimation.start()
                    }
                }

                1 -> {
                    // Only acts if the connect is still pending. onNameReceived dismisses the
                    // dialog and nulls it, so a success leaves nothing to do here. Clearing
                    // selectedAddress makes a late name be ignored.
                    if (fragment.connectingDialog?.isShowing ?: false) {
                        fragment.connectingDialog?.dismiss()
                        fragment.selectedAddress = null

                        // A non-cancelable notice whose OK button only closes it; the user has to
                        // tap a printer again to retry.
                        AlertDialog.Builder(fragment.requireContext())
                            .setTitle(
                                checkNotNull(ResourcesHolder.resources) { "Not inited yet." }
                                    .getString(R.string.printerConnectionTimeOut)
                            )
                            .setMessage(
                                checkNotNull(ResourcesHolder.resources) { "Not inited yet." }
                                    .getString(R.string.pleasePowerOffAndOnAgain)
                            )
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok) { _, _ -> }
                            .create()
                            .show()
                    }
                }
            }
        }
    }

}
