/*
 * Runs the camera scan screen. It inflates a QR or barcode layout according to the account's
 * barcode type, then sets the ZXing decode type, the scan-box size and colors, and the close and
 * flashlight buttons. Each decoded string, or an Empty result on close or back, goes to the
 * processor looked up in onCreate, so onCreate must run before dispatchResult can deliver
 * anything. onPause and onDestroy use scannerView, so they rely on onCreateView having run.
 * onResume starts the camera through a delayed StartScannerTask when permission is granted;
 * otherwise it shows a two-action dialog once, guarded by permissionRequested.
 */
package app.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import kotlin.collections.CollectionsKt;
import app.actiondialog.ActionDialogFragment;
import app.setup.BarcodeType;
import app.base.AppFragmentBase;
import app.config.ResourcesHolder;
import app.device.AccountSettings;
import app.device.ScanResultProcessor;
import app.device.ScanProcessorRegistry;
import app.device.ScanResult;
import app.device.ScannerHost;
import app.dialog.ResourceUtils;
import app.exceptions.UnknownTypeException;
import app.bridge.ActionStyle;
import app.bridge.MessageDialogActionItem;
import app.navigation.config.NavigationTransitionStyle;
import app.navigation.config.StatusBarStyle;
import app.retry.StartScannerTask;
import event.EventSender;
import app.theme.ThemeColor;
import app.theme.Themes;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import io.oneqr.app.android.starpayorderboss.R;

import java.lang.ref.WeakReference;

import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase;

/**
 * Camera scan screen. Results go to the ScanResultProcessor registered under the PROCESSOR_KEY
 * argument, which is held only weakly.
 */
public final class ScannerFragment extends AppFragmentBase implements QRCodeView.Delegate, ScannerHost {

	/**
	 * Read in onCreateView to set the status-bar icon appearance: ordinal 0 clears the
	 * light-status-bar appearance and ordinal 1 sets it.
	 */
	public StatusBarStyle style = StatusBarStyle.DEFAULT;

	/**
	 * Null when there are no arguments or no PROCESSOR_KEY; the referent may also be collected,
	 * and in both cases dispatchResult delivers nothing.
	 */
	public WeakReference<ScanResultProcessor> processorRef;
	public ImageButton flashlightToggle;
	/**
	 * Set when the permission dialog is shown, and cleared by both of the dialog's actions.
	 */
	public boolean permissionRequested;
	public ZXingView scannerView;
	/**
	 * Set in onCreateView, returned by getContainerView and cleared in onDestroy.
	 */
	public ViewGroup rootView;

	/**
	 * The theme tint is cast to an int color and used for both the corners and the scan line;
	 * scannerView must already be set by onCreateView.
	 */
	public final void applyScanBoxColor(ThemeColor color) {
		int cornerColor = (int) color.widgetThemeColor.tint;
		QRCodeView controller = scannerView;
		ScanBoxView view = controller.getScanBoxView();
		view.setCornerColor(cornerColor);
		view.setScanLineColor(cornerColor);
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		androidx.fragment.app.FragmentActivity activity = getActivity();
		Resources resources = ResourcesHolder.resources;
		// Throws instead of showing the toast if the shared resources have not been initialised.
		if (resources == null) {
			throw new IllegalStateException("Not inited yet.");
		}
		String text = resources.getString(R.string.error_msg_camera_failed_starting);
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns "" when the arguments are missing or MESSAGE is absent, so callers can test its
	 * length without a null check.
	 */
	public final String getMessage() {
		Bundle bundle = getArguments();
		String text = bundle == null ? null : bundle.getString("MESSAGE", "");
		return text == null ? "" : text;
	}

	/**
	 * テーマカラー通知のコールバック。色がなければ現在のテーマを使う
	 */
	@Override
	public void onThemeChanged(ThemeColor newThemeColor) {
		applyScanBoxColor(newThemeColor != null ? newThemeColor : Themes.current);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		// Null results are ignored, so only decoded strings reach the processor.
		if (result == null) {
			return;
		}
		dispatchResult(new ScanResult.Value(result));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A back press answers like the close button.
		requireActivity().getOnBackPressedDispatcher().addCallback(this, new ScannerBackPressedCallback(this));
		Bundle bundle = getArguments();
		WeakReference<ScanResultProcessor> reference = null;
		if (bundle != null) {
			// The key names an entry in ScanProcessorRegistry.factories; a missing entry still
			// yields a WeakReference, whose get() returns null, so dispatchResult then does
			// nothing.
			String key = bundle.getString("PROCESSOR_KEY");
			if (key != null) {
				ScanProcessorRegistry registry = ScanProcessorRegistry.INSTANCE;
				ScanResultProcessor factory;
				synchronized (registry) {
					factory = ScanProcessorRegistry.factories.get(key);
				}
				reference = new WeakReference<>(factory);
			}
		}

		this.processorRef = reference;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId;
        /** バーコードのタイプによって layout を変えたい */
		BarcodeType barcodeType = AccountSettings.INSTANCE.getPrinterConfig().barcodeType;
		// Ordinals 0 and 2 share the QR layout and ordinal 1 uses the barcode layout; any other
		// ordinal throws UnknownTypeException.
		switch (barcodeType.ordinal()) {
			case 0:
			case 2:
				layoutId = R.layout.qrcode_scanner_fragment;
				break;
			case 1:
				layoutId = R.layout.barcode_scanner_fragment;
				break;
			default:
				throw new UnknownTypeException(1);
		}
		View ret = inflater.inflate(layoutId, container, false);
		Toolbar toolBar = ret.findViewById(R.id.scannerFragmentTopBar);
		Resources resources = ResourcesHolder.resources;
		if (resources == null) {
			throw new IllegalStateException("Not inited yet.");
		}
		toolBar.setTitle(resources.getString(R.string.scan));
		toolBar.setNavigationIcon(R.drawable.ic_espwebappbase_close_24);
		Drawable icon = toolBar.getNavigationIcon();

		// The close icon is tinted with highlightContent in SRC_IN mode: through
		// BlendModeColorFilter on Q and later, and through the PorterDuff overload before that.
		if (icon != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				icon.setColorFilter(new BlendModeColorFilter(androidx.core.content.ContextCompat.getColor(
						requireContext(), R.color.highlightContent), BlendMode.SRC_IN));
			} else {
				icon.setColorFilter(androidx.core.content.ContextCompat.getColor(requireContext(),
						R.color.highlightContent), PorterDuff.Mode.SRC_IN);
			}
		}
		// Kind 1 makes the listener send ScanResult.Empty, the same answer a back press gives.
		toolBar.setNavigationOnClickListener(new ScannerClickListener(this, 1));
		StatusBarStyle style = this.style;
		// The status-bar appearance is only touched from API 23, where the light status bar
		// exists; style ordinals other than 0 and 1 leave the window unchanged.
		if (Build.VERSION.SDK_INT >= 23) {
			Activity activity = getActivity();
			Window activityWindow = activity == null ? null : activity.getWindow();
			if (activityWindow != null) {
				switch (style.ordinal()) {
					case 0:
						if (Build.VERSION.SDK_INT >= 30) {
							WindowInsetsController windowInsetsController = activityWindow.getInsetsController();
							// On API 30 and later, a null controller leaves the appearance
							// unchanged; the legacy flag path below is used only before API 30.
							if (windowInsetsController != null) {
								windowInsetsController
										.setSystemBarsAppearance(0,
												WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
								break;
							}
						} else {
							// Only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is cleared
							// and the other visibility bits are kept.
							activityWindow.getDecorView().setSystemUiVisibility(
									activityWindow.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
						}
						break;
					case 1:
						if (Build.VERSION.SDK_INT >= 30) {
							WindowInsetsController windowInsetsController = activityWindow.getInsetsController();
							if (windowInsetsController != null) {
								windowInsetsController
										.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
												WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
								break;
							}
						} else {
							// OR sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and keeps the
							// other bits.
							activityWindow.getDecorView().setSystemUiVisibility(
									activityWindow.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
						}
						break;
				}
			}
		}
		// Stored in the field before it is configured, because onPause, onDestroy and the click
		// listeners read it from there.
		ZXingView scannerView = ret.findViewById(R.id.zxingview);
		this.scannerView = scannerView;

		/**
		 * バーコードのタイプによってスキャン方式を変える
		 */
		cn.bingoogolapple.qrcode.core.BarcodeType barcodeScanType;
		// Covers the same ordinals as the layout switch. The chosen value is passed to
		// setType unchanged.
		switch (barcodeType.ordinal()) {
			case 0:
				barcodeScanType = cn.bingoogolapple.qrcode.core.BarcodeType.ONLY_QR_CODE;
				break;
			case 1:
				barcodeScanType = cn.bingoogolapple.qrcode.core.BarcodeType.ONLY_CODE_128;
				break;
			case 2:
				barcodeScanType = cn.bingoogolapple.qrcode.core.BarcodeType.HIGH_FREQUENCY;
				break;
			default:
				throw new UnknownTypeException(1);
		}
		scannerView.setType(barcodeScanType, null);

		/**
		 * Set scan boxView rect size as per barcode type.
		 */
		ScanSize scannerRectSize;
		// Ordinal 1 gets a wide box whose width is 4/5 of the usable width and whose height is 2/5
		// of that width, with integer division at each step: a width of 1080 gives 1080/5*4 = 864
		// and 864/5*2 = 344. Ordinal 2, or a null screen size, keeps the view's default box.
		switch (AccountSettings.INSTANCE.getPrinterConfig().barcodeType.ordinal()) {
			case 1:
				Size screenSize = getScreenSize();
				if (screenSize != null) {
					int toInt = screenSize.getWidth() / 5 * 4;
					scannerRectSize = new ScanSize.WideRect(toInt, toInt / 5 * 2);
					break;
				} else {
					scannerRectSize = ScanSize.NoSize.INSTANCE;
					break;
				}
			case 0:
				Size qrScreenSize = getScreenSize();
				if (qrScreenSize != null) {
					// Square side is 2/3 of the usable width, so a width of 1080 gives 1080/3*2 =
					// 720 for both width and height.
					int dim = qrScreenSize.getWidth() / 3 * 2;
					scannerRectSize = new ScanSize.SquareRect(dim, dim);
					break;
				} else {
					scannerRectSize = ScanSize.NoSize.INSTANCE;
					break;
				}
			case 2:
				scannerRectSize = ScanSize.NoSize.INSTANCE;
				break;
			default:
				throw new UnknownTypeException(1);
		}

		if (scannerRectSize instanceof ScanSize.WideRect) {
			ScanBoxView scanBoxView = scannerView.getScanBoxView();
			scanBoxView.setRectWidth(((ScanSize.WideRect) scannerRectSize).width);
			scanBoxView.setBarcodeRectHeight(((ScanSize.WideRect) scannerRectSize).height);
		} else {
			boolean isSquare = scannerRectSize instanceof ScanSize.SquareRect;
			if (isSquare) {
				ScanBoxView view = scannerView.getScanBoxView();
				view.setRectWidth(((ScanSize.SquareRect) scannerRectSize).width);
				view.setRectHeight(((ScanSize.SquareRect) scannerRectSize).height);
			}
		}
		// Decoding is limited to the drawn scan box, so codes outside the frame are not read.
		scannerView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
		scannerView.setDelegate(this);
		TextView messageView = ret.findViewById(R.id.scannerFragmentMessageView);
		// The text and its visibility both come from getMessage; an empty message makes the view
		// INVISIBLE, so it keeps its space in the layout.
		messageView.setText(this.getMessage());

		/**　メッセージがない場合は非表示にする*/
		messageView.setVisibility(this.getMessage().length() != 0 ? View.VISIBLE : View.INVISIBLE);

		ImageButton toggle = ret.findViewById(R.id.scannerFragmentFlashlightToggle);
		this.flashlightToggle = toggle;
		// The kind-0 listener flips this activated state to decide whether to turn the flashlight
		// on or off, so it must start as false to match a light that is off.
		toggle.setActivated(false);
		ImageButton flashlightButton = this.flashlightToggle;
		flashlightButton.setOnClickListener(new ScannerClickListener(this, 0));
		// Colors start from the current theme; later changes arrive through onThemeChanged.
		applyScanBoxColor(Themes.current);
		rootView = (ViewGroup) ret;
		return ret;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Camera teardown errors are only printed. The delegate and rootView are still cleared afterwards.
		ZXingView barcodeScannerView = scannerView;
		try {
			barcodeScannerView.stopSpot();
			View overlay = barcodeScannerView.getScanBoxView();
			if (overlay != null) {
				overlay.setVisibility(View.GONE);
			}
			barcodeScannerView.stopCamera();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Detaching the delegate stops decode callbacks from reaching the destroyed fragment.
		barcodeScannerView.setDelegate(null);
		rootView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Needs scannerView from onCreateView.
		ZXingView zxingView = scannerView;
		// Stops the spot as stopCamera does, but keeps the camera instance.
		zxingView.stopSpot();
	}

	@Override
	public void onResume() {
		super.onResume();

		Context context = requireContext();
		// Below API 23, permissions are granted at install, so the camera starts directly;
		// StartScannerTask is posted 300 ms later on the fragment's view, so the view must exist
		// at resume.
		if (Build.VERSION.SDK_INT < 23 || context.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
			requireView().postDelayed(new StartScannerTask(this), 300L);
			return;
		}
		// Stops the dialog from being stacked on every onResume(). Only the dialog's two actions clear
		// the flag.
		if (permissionRequested) {
			return;
		}
		// Each of the four strings reads ResourcesHolder.resources again and throws if it has not
		// been initialised.
		Resources titleResources = ResourcesHolder.resources;
		if (titleResources == null) {
			throw new IllegalStateException("Not inited yet.");
		}
		String title = ResourceUtils.getRequiredString(titleResources, R.string.permission_request_title,
				"resources!!.getString(id)");
		Resources messageResources = ResourcesHolder.resources;
		if (messageResources == null) {
			throw new IllegalStateException("Not inited yet.");
		}
		String message = ResourceUtils.getRequiredString(messageResources, R.string.camera_permission_request_body,
				"resources!!.getString(id)");
		Resources cancelResources = ResourcesHolder.resources;
		if (cancelResources == null) {
			throw new IllegalStateException("Not inited yet.");
		}
		String cancelText = ResourceUtils.getRequiredString(cancelResources, R.string.generic_text_cancel,
				"resources!!.getString(id)");
		Resources settingsResources = ResourcesHolder.resources;
		if (settingsResources == null) {
			throw new IllegalStateException("Not inited yet.");
		}
		String settingsText = ResourceUtils.getRequiredString(settingsResources, R.string.settings,
				"resources!!.getString(id)");
		// Cancel only clears the flag, while Settings opens the app-details screen and also clears
		// it, so the dialog can appear again on a later resume if permission is still missing.
		MessageDialogActionItem[] actionItems = {new MessageDialogActionItem(cancelText,
				ActionStyle.CANCEL, new CancelPermissionAction(this)),
				new MessageDialogActionItem(settingsText,
						ActionStyle.NORMAL, new OpenSettingsAction(this))};

		ActionDialogFragment dialog = new ActionDialogFragment();
		dialog.title = title;
		dialog.message = message;
		dialog.actions = CollectionsKt.listOf(actionItems);
		// Not cancelable, so a back press or an outside tap does not dismiss it.
		dialog.setCancelable(false);
		// Marks the dialog as requested, so later onResume calls return early at the check above.
		permissionRequested = true;
		androidx.fragment.app.FragmentActivity activity = this.getActivity();
		AppActivityBase appAct = activity instanceof AppActivityBase ? ((AppActivityBase) activity) : null;

		if (appAct != null) {
			appAct.showDialog(dialog);
		}
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
	}

	/**
	 * Null before onCreateView and after onDestroy.
	 */
	@Override
	public ViewGroup getContainerView() {
		return rootView;
	}

	/**
	 * This screen supplies no app bar and no transition config.
	 */
	@Override
	public EventSender getAppBar() {
		return null;
	}

	@Override
	public NavigationTransitionStyle getTransitionConfig() {
		return null;
	}

	@Override
	public void setScreenName(String name) {
		/** 使ってない */
	}

	/**
	 * On API 30 and later, returns the window bounds minus the status-bar and navigation-bar
	 * insets, measured whether or not the bars are visible; bounds 1080 wide with no side insets
	 * give 1080. Older versions use Display.getSize. Returns null only when there is no
	 * WindowManager.
	 */
	public final Size getScreenSize() {
		WindowManager windowMgr = androidx.core.content.ContextCompat.getSystemService(requireContext(), WindowManager.class);
		if (windowMgr == null) {
			return null;
		}
		int windowWidth;
		int windowHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = windowMgr.getCurrentWindowMetrics();
			Insets windowInsets = windowMetrics.getWindowInsets()
					.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.statusBars());
			windowWidth = windowMetrics.getBounds().width() - windowInsets.left - windowInsets.right;
			windowHeight = windowMetrics.getBounds().height() - windowInsets.top - windowInsets.bottom;
		} else {
			Point displaySize = new Point(0, 0);
			Display display = windowMgr.getDefaultDisplay();
			display.getSize(displaySize);
			windowWidth = displaySize.x;
			windowHeight = displaySize.y;
		}
		return new Size(windowWidth, windowHeight);
	}

	/**
	 * Used both for decoded values and for Empty on close or back; the processor receives the
	 * result, the context and this fragment as its ScannerHost.
	 */
	public final void dispatchResult(ScanResult resultType) {
		Context context;
		try {
			// If requireContext() throws, the result is dropped without notice.
			context = requireContext();
		} catch (Exception ignored) {
			return;
		}
		WeakReference<ScanResultProcessor> weakReference = processorRef;
		if (weakReference != null) {
			ScanResultProcessor scanProcessor = weakReference.get();
			if (scanProcessor != null) {
				scanProcessor.create(resultType, context, this);
			}
		}
	}
}
