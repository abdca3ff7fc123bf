package jp.alverex.android.espwebappbase.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.activity.launcher.BackStackListener
import app.activity.launcher.IntentRequest
import app.activity.launcher.ResultDispatcher
import app.activity.launcher.ResultRequest
import app.activity.launcher.UriRequest
import app.base.AppFragmentBase
import app.log.Logger
import app.navigation.config.NavigationTransitionStyle
import app.router.URLRouter
import event.EventSender
import io.oneqr.app.android.starpayorderboss.R

/**
 * Base activity of the app: one fragment container, a root page (the first back stack entry,
 * which the pages are pushed over and which no close pops), the pages pushed with
 * [navigate], the names of the back stack entries where a modal or popup page stack starts
 * ([stackRootNames]), dialogs, and the two activity-result launchers (start for result, take
 * picture) whose results go back to the pending [ResultRequest]s.
 */
abstract class AppActivityBase : AppCompatActivity() {

    @JvmField
    val tag: String = "AppActivityBase"

    /** Tag of the dialog fragment shown by [showDialog]. */
    @JvmField
    val dialogTag: String = "app_activity_base_dialog"

    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    /** Back stack entry names where a page stack (modal or popup) starts, oldest first. */
    @JvmField
    val stackRootNames: MutableList<String> = ArrayList()

    /** The page now in the container, set after each back stack change. */
    @JvmField
    var currentFragment: AppFragmentBase? = null

    val containerView: ViewGroup by lazy { findViewById<ViewGroup>(getContainerViewId())!! }

    private val pendingRequests: MutableList<ResultRequest<*, *>> = ArrayList()
    private lateinit var startForResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>

    /** The root page is not popped by a back press: the activity finishes instead. */
    private val rootBackPressCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    abstract fun getContainerViewId(): Int

    abstract fun getLayoutId(): Int

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))
        onBackPressedDispatcher.addCallback(this, rootBackPressCallback)
        startForResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ResultDispatcher(this, 0) as ActivityResultCallback<ActivityResult>
        )
        takePictureLauncher = registerForActivityResult(
            ActivityResultContracts.TakePicture(),
            ResultDispatcher(this, 1) as ActivityResultCallback<Boolean>
        )
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up / close icon closes the page as a back press does.
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    /**
     * Shows [fragment] in the container and adds it to the back stack under [tag]. A popup is
     * laid over the current page (it animates itself); the other pages replace it. A modal or a
     * popup starts a new page stack.
     */
    fun navigate(fragment: AppFragmentBase, tag: String, transition: NavigationTransitionStyle) {
        Logger.log(this.tag, "navigate(): tag=$tag, transition=$transition, fg=$fragment")
        val transaction = supportFragmentManager.beginTransaction()
        when (transition) {
            is NavigationTransitionStyle.TransitionPush -> transaction.setCustomAnimations(
                R.anim.esp_base_anim_translate_in_from_right,
                R.anim.esp_base_anim_translate_out_to_left,
                R.anim.esp_base_anim_translate_in_from_left,
                R.anim.esp_base_anim_translate_out_to_right
            )
            is NavigationTransitionStyle.TransitionModal -> transaction.setCustomAnimations(
                R.anim.esp_base_anim_translate_in_from_bottom, 0,
                0, R.anim.esp_base_anim_translate_out_to_bottom
            )
            else -> {}
        }
        if (transition is NavigationTransitionStyle.TransitionPopup) {
            transaction.add(getContainerViewId(), fragment, tag)
        } else {
            transaction.replace(getContainerViewId(), fragment, tag)
        }
        if (transition is NavigationTransitionStyle.TransitionModal ||
            transition is NavigationTransitionStyle.TransitionPopup
        ) {
            stackRootNames.add(tag)
        }
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    /**
     * Called after each back stack change with the page now in the container: the previous page
     * becomes inactive, the new one active.
     */
    fun handleFragmentChange(fragment: AppFragmentBase?) {
        updateStackRootNames()
        val previous = currentFragment
        rootBackPressCallback.isEnabled = supportFragmentManager.backStackEntryCount <= 1
        if (previous === fragment) {
            return
        }
        previous?.onBecomeInactive()
        currentFragment = fragment
        fragment?.onBecomeActive()
        Logger.log(tag, "handleFragmentChange(): $previous -> $fragment")
    }

    /** Drops the root names whose entries are no longer in the back stack. */
    fun updateStackRootNames() {
        val fm = supportFragmentManager
        val names = (0 until fm.backStackEntryCount).map { fm.getBackStackEntryAt(it).name }
        stackRootNames.retainAll(names)
    }

    /** Closes the [count] newest pages above the root page, then routes [redirectUrl] when there is one. */
    fun closePages(count: Int, redirectUrl: String?) {
        closePages(count, true, redirectUrl)
    }

    /** Like [closePages], animated or not. */
    fun closePagesBeforeRoot(count: Int, animated: Boolean, redirectUrl: String?) {
        closePages(count, animated, redirectUrl)
    }

    private fun closePages(count: Int, animated: Boolean, redirectUrl: String?) {
        val fm = supportFragmentManager
        val backStackCount = fm.backStackEntryCount
        Logger.log(tag, "closePages(): count=$count, backStackCount=$backStackCount, redirectUrl=$redirectUrl")
        if (count > 0 && backStackCount > 1) {
            val entry = fm.getBackStackEntryAt(maxOf(backStackCount - count, 1))
            val pages = fm.fragments.filterIsInstance<AppFragmentBase>()
            if (!animated) {
                pages.forEach { it.animationsEnabled = false }
            }
            fm.popBackStackImmediate(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            pages.forEach { it.animationsEnabled = true }
        }
        if (!redirectUrl.isNullOrEmpty()) {
            val sender = getCurrentSender() ?: return
            URLRouter.INSTANCE.route(redirectUrl, sender, null)
        }
    }

    /** Plays the current popup's dismissing animation, then closes it. */
    fun closePopup(redirectUrl: String? = null) {
        currentFragment?.loadDismissingAnim()
        handler.postDelayed(
            { closePages(1, redirectUrl) },
            resources.getInteger(R.integer.espwebappbase_default_transition_duration).toLong()
        )
    }

    fun finishActivity(result: Intent?) {
        if (result != null) {
            setResult(RESULT_OK, result)
        }
        finish()
    }

    fun showDialog(dialog: DialogFragment) {
        dialog.show(supportFragmentManager, dialogTag)
    }

    /** The sender of the current page (its app bar), or null without a page. */
    fun getCurrentSender(): EventSender? = currentFragment?.getAppBar()

    fun getEventSender(): EventSender? = getCurrentSender()

    /** Launches [request] and keeps it until its result comes back. */
    fun register(request: ResultRequest<*, *>) {
        pendingRequests.add(request)
        when (request) {
            is IntentRequest -> startForResultLauncher.launch(request.input)
            is UriRequest -> takePictureLauncher.launch(request.input)
        }
    }

    /** Removes the pending requests and passes each to [block], which answers its own kind. */
    fun drainPendingRequests(block: (ResultRequest<*, *>) -> Any?) {
        val requests = ArrayList(pendingRequests)
        pendingRequests.clear()
        requests.forEach { block(it) }
    }

    companion object {
        /** Java form of `closePopup()` with its default argument (bit 0 of [mask]). */
        @JvmStatic
        fun closePopup(activity: AppActivityBase, redirectUrl: String?, mask: Int, marker: Any?) {
            activity.closePopup(if (mask and 1 != 0) null else redirectUrl)
        }

        /** Java form of `finishActivity()` with its default argument (bit 0 of [mask]). */
        @JvmStatic
        fun finishActivity(activity: AppActivityBase, result: Intent?, mask: Int, marker: Any?) {
            activity.finishActivity(if (mask and 1 != 0) null else result)
        }
    }
}
