/*
 * Lets a web event request an image for upload: it works out which of gallery and camera are
 * usable from the granted permissions. It then shows a settings dialog, starts the only usable
 * source, or offers a choice between them. A gallery pick and a camera capture both end in
 * startCrop, which passes the picked URI to the crop activity and its result to CropResultHandler.
 * The functions are extensions on WebEventHandler, so they read its coordinator, baseActivity and
 * logTag and write its pendingUpload, and each failure path here calls the notifier with an empty
 * map.
 */
package app.bridge

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.activity.launcher.IntentRequest
import app.activity.launcher.UriRequest
import app.actiondialog.ActionDialogFragment
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import app.config.ResourcesHolder
import app.settings.AppSettings
import event.IncomingEvent
import app.log.Logger
import app.log.MainThreadRunnable
import com.canhub.cropper.CropImageActivity
import io.oneqr.app.android.starpayorderboss.R
import com.canhub.cropper.CropImageOptions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Every step shares state through WebEventHandler.pendingUpload, which is set before a camera or gallery pick
 * starts and cleared to null on each failure path.
 */
object ImagePicker
{
    /**
     * 選択または撮影された画像のクロップ処理を開始する。
     *
     * クロップ処理は [CropImageActivity] を起動して行う。
     *
     * @param uri クロップ対象の画像のURI [Uri]。
     */
    fun WebEventHandler.startCrop(uri: Uri)
    {
        // クロップ処理アクティビティ起動引数を構築する。
        val cropOptions = CropImageOptions()
        val activity = this.baseActivity
        val cropIntent = Intent()
        cropIntent.setClass(activity, CropImageActivity::class.java)
        val cropBundle = Bundle()
        // The source URI and options travel inside a nested Bundle under CROP_IMAGE_EXTRA_BUNDLE,
        // so these key strings must match the ones CropImageActivity reads.
        cropBundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", uri)
        cropBundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions)
        cropIntent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", cropBundle)

        // クロップ処理アクティビティを起動する。
        this.coordinator.currentActivity().register(
            IntentRequest(cropIntent, true) {
                // The crop result is handled by a new CropResultHandler bound to this
                // WebEventHandler, which can read the state kept in pendingUpload.
                CropResultHandler(this).invoke(it)
            }
        )
    }

    /**
     * 選択失敗として、リスナに空の結果を通知し、状態を初期化する。
     */
    @JvmStatic
    fun WebEventHandler.onPickFailed()
    {
        // ログに選択失敗のメッセージを記録する。
        Logger.log(
            this.logTag, "finishPickingImage() bad picking result."
        )

        // リスナに選択失敗として空のマップを返す。
        this.pendingUpload?.notifier?.invoke(emptyMap())

        // イベント固有状態を消去する。
        this.pendingUpload = null
    }

    /**
     * 画像のピックアップに必要な、Androidパーミッションチェックと、各種選択画面の表示を行う。
     *
     * @param messageData イベントデータ
     * @param notifier リスナ。
     * @return `uploading-url` が空であれば `false`。
     */
    fun WebEventHandler.checkPermissionsAndPick(
        messageData: IncomingEvent, notifier: (Map<String, Any>) -> Unit
    ): Boolean
    {
        // 現在のアクティビティを取得する。
        val currentActivity = this.coordinator.currentActivity()

        // `uploading-url` と `size` を取得する。
        val messageJson = messageData.json
        // The value is read from the JSON body when one is present and otherwise from params, and
        // a missing or non-string uploading-url becomes an empty string.
        val uploadingUrl = (
            if (messageJson != null) {
                messageJson.opt("uploading-url") as? String
            } else {
                messageData.params["uploading-url"] as? String
            }
        ) ?: ""
        // An empty URL returns false before any state is set, and the notifier is not invoked for
        // this case.
        if (uploadingUrl.isEmpty()) {
            return false
        }
        // size must arrive as an Int, and a missing value or any other numeric type, such as a
        // Long or Double, falls back to 0.
        val size = (
            if (messageJson != null) {
                messageJson.opt("size")
            } else {
                messageData.params["size"]
            }
        ) as? Int ?: 0

        // 許可済みで利用可能な手段のパーミッションの一覧を取得する。
        val unverifiedPermissions = ArrayList<String>()
        // Despite its name, the list collects usable sources. Below API 23 (M) there are no
        // runtime permissions, so the gallery entry is always added there, and from M on it is
        // added only when READ_EXTERNAL_STORAGE is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (
                currentActivity.checkSelfPermission(
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) == PackageManager.PERMISSION_GRANTED
            )
        ) {
            unverifiedPermissions.add("android.permission.READ_EXTERNAL_STORAGE")
        }
        // カメラは書き込みとカメラの両方が許可されている場合のみ利用可能とする。
        if (null == if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                null
            } else {
                // firstOrNull returns the first of the two permissions that is not granted, so
                // null means both are granted. Below M the whole expression is null outright, so
                // the camera entry is added.
                arrayOf(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.CAMERA"
                ).firstOrNull {
                    currentActivity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
                }
            }
        ) {
            unverifiedPermissions.add("android.permission.CAMERA")
        }

        // The list holds at most two entries, gallery before camera. For example, below M the size
        // is 2 and the choice dialog appears, while on M with only CAMERA and
        // WRITE_EXTERNAL_STORAGE granted it is 1 and the camera starts directly.
        when (unverifiedPermissions.size) {
            0 -> {
                // 許可済みのパーミッションがないので、設定画面への誘導ダイアログを表示する。
                val activity = this.coordinator.currentActivity()
                // Each ResourcesHolder.resources access throws IllegalStateException when
                // resources have not been set, so in that case this branch fails before any dialog
                // is built.
                val dialog = ActionDialogFragment.newInstance(
                    (ResourcesHolder.resources ?: throw IllegalStateException("Not inited yet.")).getString(
                        R.string.espwebappbase_permission_request_title
                    ),
                    (ResourcesHolder.resources ?: throw IllegalStateException("Not inited yet.")).getString(
                        R.string.espwebappbase_image_permission_request_body
                    ),
                    listOf(
                        MessageDialogActionItem(
                            (ResourcesHolder.resources ?: throw IllegalStateException("Not inited yet.")).getString(
                                R.string.espwebappbase_generic_text_cancel
                            ),
                            ActionStyle.CANCEL,
                            NoOpAction.INSTANCE
                        ),
                        MessageDialogActionItem(
                            (ResourcesHolder.resources ?: throw IllegalStateException("Not inited yet.")).getString(
                                R.string.espwebappbase_dialog_title_settings
                            ),
                            ActionStyle.NORMAL,
                            OpenAppSettingsAction(activity)
                        )
                    )
                )
                // ダイアログの表示はメインスレッドで行う。
                val showDialogAction = ShowActivityDialogAction(activity, dialog)
                // Looper.isCurrentThread exists only from API 23, so older versions compare
                // loopers instead; both tests check whether this code runs on the main thread.
                if (if (Build.VERSION.SDK_INT >= 23) {
                        Looper.getMainLooper().isCurrentThread
                    } else {
                        Looper.myLooper() == Looper.getMainLooper()
                    }
                ) {
                    showDialogAction.invoke()
                } else {
                    // Off the main thread the show action is posted, so the notifier call below
                    // may run before the dialog appears.
                    Handler(Looper.getMainLooper()).post(MainThreadRunnable(showDialogAction, 0))
                }
                // The caller gets an empty result right away, and pendingUpload is not set in this
                // branch.
                notifier(emptyMap())
            }
            // pendingUpload starts with no temp file URI, which startCamera fills in later. It
            // must be set before startCamera or startGalleryPick, because their failure paths read
            // its notifier.
            1 -> {
                // イベント固有状態を保存する。
                this.pendingUpload = ImageUploadingInfo(uploadingUrl, size, null, notifier)

                // 希望する処理を直接開始する。
                val first = unverifiedPermissions[0]
                if (first == "android.permission.READ_EXTERNAL_STORAGE") {
                    // ギャラリーピックを開始する。
                    this.startGalleryPick()
                } else if (first == "android.permission.CAMERA") {
                    // カメラ起動 + ファイルプロバイダ経由のURIを取得しておく
                    this.startCamera(currentActivity)
                }
            }
            else -> {
                // 利用可能な手段が複数あるので選択肢を表示する。

                // 選択肢のタイトル一覧を取得する。
                val selections = unverifiedPermissions.mapNotNull { permission ->
                    when (permission) {
                        "android.permission.READ_EXTERNAL_STORAGE" -> {
                            (ResourcesHolder.resources ?: throw IllegalStateException("Not inited yet.")).getString(
                                R.string.espwebappbase_image_picking_from_library
                            )
                        }
                        "android.permission.CAMERA" -> {
                            (ResourcesHolder.resources ?: throw IllegalStateException("Not inited yet.")).getString(
                                R.string.espwebappbase_image_taking_by_camera
                            )
                        }
                        else -> null
                    }
                }.toTypedArray<CharSequence>()

                // 選択肢ダイアログを構築し、表示する。
                val dialogBuilder = AlertDialog.Builder(currentActivity)
                // Item positions follow the selections array, which keeps the gallery-then-camera
                // order. This branch does not set pendingUpload, so the URL, size and notifier go
                // to the listener instead.
                dialogBuilder.setItems(
                    selections, UploadChoiceListener(
                        this, uploadingUrl, size, notifier,
                        currentActivity
                    )
                )
                dialogBuilder.setOnDismissListener(
                    UploadChoiceDismissListener(this, notifier)
                )
                val alertDialog = dialogBuilder.create()
                alertDialog.show()
            }
        }
        // true means the request was taken up, including the settings-dialog branch where the
        // notifier has already received an empty map.
        return true
    }

    /**
     * カメラで撮影した画像を保存する一時ファイルを作成し、カメラを起動する。
     *
     * @param currentActivity Activity基盤
     */
    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun WebEventHandler.startCamera(currentActivity: AppActivityBase)
    {
        // テンポラリファイルを作成し、そのURIを取得する。
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // getExternalFilesDir returns null when shared storage is unavailable, which leaves file
        // null. createTempFile adds its own unique characters after the timestamp prefix, so two
        // captures in the same second get different names.
        val file = currentActivity.getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )?.let {
            File.createTempFile("JPEG_${timeStamp}_", ".jpg", it)
        }
        if (file == null) {
            // ファイルの作成に失敗したので、エラー返却し、処理を終える。
            this.pendingUpload?.notifier?.invoke(emptyMap())
            this.pendingUpload = null
            return
        }
        // The authority must equal a FileProvider declared in the manifest, and getUriForFile
        // throws IllegalArgumentException when no matching provider or path is configured.
        val uri = FileProvider.getUriForFile(
            currentActivity,
            "${AppSettings.applicationId}.espwebappbase.fileprovider",
            file
        )
        // テンポラリファイルのURIを保存し、ログに残す。
        this.pendingUpload?.tempFileUri = uri
        Logger.log(this.logTag, "startCamera() temp file uri=$uri")

        // The same URI is both the capture target and the crop source: a true result passes it to
        // startCrop, and false goes to onPickFailed.
        this.coordinator.currentActivity().register(
            UriRequest(uri, true) {
                if (it) {
                    this.startCrop(uri)
                } else {
                    this.onPickFailed()
                }
            }
        )
    }

    /**
     * ギャラリー選択のインテントを構築し、画像選択アクティビティを起動する。
     */
    @JvmStatic
    fun WebEventHandler.startGalleryPick()
    {
        // 「ギャラリー選択」処理アクティビティ起動引数を構築する。
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"

        // 「ギャラリー選択」処理アクティビティを起動する。
        this.coordinator.currentActivity().register(
            IntentRequest(photoPickerIntent, true) { result ->
                result.data?.data?.also {
                    // 画像のURIが取得できた場合
                    this.startCrop(it)
                } ?: run {
                    // 画像のURIが取得できなかった場合
                    this.onPickFailed()
                }
            }
        )
    }
}
