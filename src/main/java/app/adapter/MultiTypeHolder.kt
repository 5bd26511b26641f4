/*
 * Bundles many unrelated callbacks and helpers into one class that picks its behaviour from the
 * integer kind and keeps the object each behaviour works on in payload. A constructor sets that
 * pair: a kind alone goes through createPayload, while the biometric, memory-cache and
 * constraint-tracker constructors delegate with null and then replace payload. Each method casts
 * payload to the one type it needs, so calling a method on a holder built for another kind throws
 * ClassCastException. The routines include a lazily started Volley queue, Glide loader factories,
 * Room migration grouping, API response routing, WorkManager constraint checks and QR symbol
 * decoding from a bit matrix.
 */
package app.adapter

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import android.util.SparseIntArray

import androidx.appcompat.widget.ApiRequest
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import androidx.work.Logger
import androidx.work.impl.constraints.controllers.BatteryChargingController
import androidx.work.impl.constraints.controllers.BatteryNotLowController
import androidx.work.impl.constraints.controllers.ConstraintController
import androidx.work.impl.constraints.controllers.NetworkConnectedController
import androidx.work.impl.constraints.controllers.NetworkMeteredController
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController
import androidx.work.impl.constraints.controllers.StorageNotLowController
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.model.WorkSpec

import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.ResourceLoader
import com.bumptech.glide.load.model.UriLoader
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mukesh.OnOtpCompletionListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.engine.CameraEngine
import com.squareup.picasso.LruCache
import com.fennotro.R
import com.fennotro.EnterPIN
import com.fennotro.add_money.AddMoneyPaymentOption1
import com.fennotro.profile.PhotoCameraActivity
import com.fennotro.profile.Profile
import com.fennotro.settings.EditPackage
import com.fennotro.settings.VerifyFirebaseMobileOTP

import blocks.CodewordBlock
import app.camera.FileCallback
import app.home.ProfileInstallerCallback
import com.google.zxing.common.BitSource
import core.SharedHelper
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.CharacterSetECI
import com.google.zxing.common.DecoderResult
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface
import dev.shreyaspatil.MaterialDialog.AbstractDialog
import enums.EnumValues
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import imagecache.CacheUtil
import inject.StateFactory
import mask.MaskPattern
import matrix.QrMatrixParser
import androidx.room.migration.Migration
import net.ResponseCallback
import photo.PhotoCaptureHolder
import pool.PooledEntry
import providers.ValueProvider
import qrcode.QrMirrorMetadata
import com.google.zxing.qrcode.decoder.Mode
import qrcode.QrSegmentDecoder
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder
import com.google.zxing.common.reedsolomon.ReedSolomonException
import scheduling.EventStorage
import scheduling.RngFactory
import scheduling.UploadScheduler
import app.sections.Section
import app.sections.SectionAdapter
import observers.SectionObserver
import util.DateUtils
import zoom.ZoomController

import java.io.File
import java.math.BigDecimal
import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.Executor

import org.json.JSONArray
import org.json.JSONObject

/**
 * payload is mutable so constructors and initImageLoader can replace it after the primary
 * constructor runs; kind never changes, and onResponse, handleDecryptedResult and build(registry)
 * branch on it.
 */
class MultiTypeHolder(var payload: Any?, val kind: Int) : ResponseCallback, ResponseListener, SectionObserver, FileCallback, StateFactory, AbstractDialog.OnClickListener, ModelLoaderFactory<Any?, Any?>, AssetUriLoader.AssetFetcherFactory<Any?>, UriLoader.LocalUriFetcherFactory<Any?>, OnOtpCompletionListener, SuccessContinuation<Any?, Any?> {

    companion object {
        /**
         * Process-wide holder returned by getInstance; it is assigned only after its request queue
         * has been built and started.
         */
        var instance: MultiTypeHolder? = null

        /**
         * Context stored by getInstance; initImageLoader reads it, so it must be set before that
         * call or the !! there throws.
         */
        var appContext: Context? = null

        /**
         * Response codes checked in handleDecryptedResult; each is passed with the decrypted text
         * to DateUtils.matches, and the order of the checks there, not the order here, decides
         * which branch wins.
         */
        private val msgNoDataFound = 10
        private val msgFailureResponseAndEnterPIN = -14
        private val msgIncorrectOldPIN = 9
        private val msgFailureResponseAndExit = -10
        private val msgScanExpired = -11
        private val msgScannedCodeNotAllowed = -12
        private val msgWarningInvalidAccountNumber = -9
        private val msgWarningInvalidAccountHolderName = -8
        private val msgWarningInvalidIFSC = -7
        private val msgWarningOTPExceededMaximumResendLimit = -5

        /**
         * Synchronized on the companion, so two threads calling at once cannot build and start two
         * queues. The first caller's context is kept; later calls ignore their argument and return
         * the same holder.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MultiTypeHolder {
            if (instance == null) {
                // Built with kind 0 and a null payload, so initImageLoader finds no queue and
                // creates one.
                val holder = MultiTypeHolder(0, false)
                appContext = context
                // appContext is assigned on the line above because initImageLoader needs it.
                holder.payload = holder.initImageLoader()
                instance = holder
            }
            return instance!!
        }

        /**
         * Chooses a payload for a kind-only holder: kind 8 gets a SparseIntArray, 12 gets null,
         * 17, 19 and 20 get the containers used by build(registry), recycle and decodeMatrix, and
         * every other kind gets an empty LinkedHashMap, which is what addMigrations casts to.
         */
        private fun createPayload(kind: Int): Any? {
            return when (kind) {
                8 -> SparseIntArray()
                12 -> null
                // Glide model cache created with size 13; build(registry) hands it to
                // HttpGlideUrlLoader for this kind.
                17 -> ModelCache<GlideUrl, GlideUrl>(13)
                19 -> {
                    // loads HexString before the pool is created
                    HexString.HEX_DIGITS
                    // Starts empty; recycle fills it with cleared PooledEntry objects.
                    ArrayDeque<Any?>(0)
                }
                // Used by decodeMatrix to correct each codeword block over the QR code field.
                20 -> ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256)
                else -> LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Builds payload from the kind through createPayload.
     */
    constructor(kind: Int) : this(createPayload(kind), kind)

    /**
     * Starts with a null payload; getInstance uses this with kind 0 before installing the request
     * queue.
     */
    constructor(kind: Int, flag: Boolean) : this(null, kind)

    /**
     * Keeps only the listener, as payload with kind 4, so onResponse takes its history branch and
     * casts payload to OperatorApiCallback.
     */
    constructor(context: Context, activity: Activity, rechargesListener: OperatorApiCallback, requestParameters: HashMap<*, *>) : this(rechargesListener, 4)

    /**
     * Null activity or executor throws IllegalArgumentException. After this constructor, payload
     * holds the biometric prompt that authenticate shows.
     */
    constructor(fragmentActivity: FragmentActivity?, executor: Executor?, authenticationCallback: BiometricPrompt.AuthenticationCallback?) : this(null, 27) {
        // These checks run before the prompt is built; a null callback instead fails on the !!
        // below with NullPointerException rather than IllegalArgumentException.
        if (fragmentActivity == null) throw IllegalArgumentException("FragmentActivity must not be null.")
        if (executor == null) throw IllegalArgumentException("Executor must not be null.")

        // authenticate later reuses this one prompt.
        payload = BiometricPrompt(fragmentActivity, executor, authenticationCallback!!)
    }

    /**
     * Kind 22 holder whose payload is a Picasso LruCache sized at one seventh of the app's memory
     * class in bytes.
     */
    constructor(context: Context) : this(null, 22) {
        val memDesc = CacheUtil.BUFFER
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The large memory class is used when this bit of the application flags is set, otherwise
        // the normal one.
        val isLargeHeap = (context.applicationInfo.flags and 1048576) != 0
        val memoryClass = if (isLargeHeap) am.largeMemoryClass else am.memoryClass
        // memoryClass is in megabytes, so multiplying by 1048576 gives bytes before dividing; for
        // a memory class of 64 this is 67108864 / 7 = 9586980 bytes. The product is computed as
        // Long, so it cannot overflow Int before the division.
        payload = LruCache((1048576L * memoryClass / 7L).toInt())
    }

    /**
     * Returns the existing queue when payload already holds one; otherwise builds a Volley queue
     * with a disk cache in the volley folder of the app cache directory and an
     * HttpURLConnection-backed network, starts it and stores it. On a holder whose payload is some
     * other non-null type the cast throws ClassCastException.
     */
    fun initImageLoader(): RequestQueue {
        if ((payload as RequestQueue?) == null) {

            // appContext must already be set; getInstance assigns it before calling.
            val applicationContext = appContext!!.applicationContext

            val network = BasicNetwork(HurlStack())
            val cacheDirectory = File(applicationContext.applicationContext.cacheDir, "volley")
            val imageLoader = RequestQueue(DiskBasedCache(cacheDirectory), network)

            // stops any running workers before starting the cache worker and the network workers
            imageLoader.start()
            // Storing the queue makes every later call return this same started instance.
            payload = imageLoader
        }
        return payload as RequestQueue
    }

    /**
     * Verification is delegated to the VerifyFirebaseMobileOTP payload through verifyOtp, which
     * takes no arguments here.
     */
    override fun onOtpCompleted(otp: String) {
        (payload as VerifyFirebaseMobileOTP).verifyOtp()
    }

    /**
     * Kind 3 parses one operator object for AddMoneyPaymentOption1; every other kind parses a
     * recharge-history array for an OperatorApiCallback. In both branches a response flagged as an
     * error is dropped without any callback.
     */
    override fun onResponse(response: String, error: Boolean) {
        when (kind) {
            3 -> {
                if (!error) {
                    try {
                        val jsonObject = JSONObject(response)
                        val operatorId = jsonObject.getString("operator_id")
                        // Optional fields default to an empty string when absent; operator_id is
                        // required, and a missing one throws JSONException, caught below, so
                        // updateOperator is not called.
                        var operatorRemark = if (jsonObject.has("operator_remark")) jsonObject.getString("operator_remark") else ""
                        val minimumAmount = if (jsonObject.has("min_amount")) jsonObject.getString("min_amount") else ""
                        val maximumAmount = if (jsonObject.has("max_amount")) jsonObject.getString("max_amount") else ""
                        // The literal text "null" is treated as no remark.
                        if (operatorRemark == "null") {
                            operatorRemark = ""
                        }
                        (payload as AddMoneyPaymentOption1).updateOperator(operatorId, operatorRemark, minimumAmount, maximumAmount)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                if (!error) {
                    // The list is created before parsing so that the entries already added are
                    // still delivered if a later entry fails.
                    val operators = ArrayList<HashMap<String, String>>()
                    try {
                        val jsonArray = JSONArray(response)
                        // Each entry needs all eight keys; a missing key throws and stops the loop
                        // at that entry.
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val operatorId = jsonObject.getString("operator_id")
                            val operatorName = jsonObject.getString("operator_name")
                            val number = jsonObject.getString("number")
                            val amount = jsonObject.getString("recharge_amount")
                            val date = jsonObject.getString("recharge_date")
                            val status = jsonObject.getString("status")
                            val rechargeId = jsonObject.getString("recharge_id")
                            val operatorImage = jsonObject.getString("icon")

                            // Amount normalisation: "100.00" strips to 1E+2 and prints as "100",
                            // "12.50" prints as "12.5", and text that cannot be parsed becomes
                            // "0".
                            var bigDecimal = try {
                                BigDecimal(amount)
                            } catch (e: Exception) {
                                BigDecimal.ZERO
                            }
                            // Zero is rebuilt with scale 0 instead of being stripped, so any zero
                            // such as "0.00" prints as "0".
                            bigDecimal = if (bigDecimal.signum() == 0) {
                                BigDecimal(BigInteger.ZERO, 0)
                            } else {
                                bigDecimal.stripTrailingZeros()
                            }
                            val amt = bigDecimal.toPlainString()

                            // Converts the server's 24-hour timestamp to day/month/year with a
                            // 12-hour clock and AM/PM marker; a date that does not match the first
                            // pattern throws ParseException and ends the loop like any other bad
                            // field.
                            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            val sdf2 = SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa")
                            val dateStr = sdf2.format(sdf1.parse(date))

                            // Some keys differ from the JSON names: operator_name is stored as
                            // operator, recharge_amount as amount, recharge_date as date and icon
                            // as operator_image.
                            val map = HashMap<String, String>()
                            map["operator_id"] = operatorId
                            map["operator"] = operatorName
                            map["number"] = number
                            map["amount"] = amt
                            map["date"] = dateStr
                            map["status"] = status
                            map["recharge_id"] = rechargeId
                            map["operator_image"] = operatorImage
                            operators.add(map)
                        }
                    } catch (e: Exception) {
                        // Parsing stops at the first failure, but the callback below still
                        // receives the entries parsed so far, possibly none.
                        e.printStackTrace()
                    }
                    (payload as OperatorApiCallback).onHistoryLoaded(operators)
                }
            }
        }
    }

    /**
     * Streams an asset path for AssetUriLoader; it uses only its arguments, not payload, so it
     * works for any kind.
     */
    override fun buildFetcher(manager: AssetManager, path: String): DataFetcher<Any?> {
        return com.bumptech.glide.load.data.StreamAssetPathFetcher(manager, path) as DataFetcher<Any?>
    }

    /**
     * Groups Room migrations in payload by start version, each into a TreeMap ordered by end
     * version; for example migrations 1→3 and 1→2 end up under key 1 as {2, 3}. A second migration
     * with the same start and end replaces the first after a warning log. Payload must be the
     * LinkedHashMap from createPayload's default branch.
     */
    fun addMigrations(vararg migrations: Migration) {
        for (migration in migrations) {
            val start = migration.startVersion
            val migrationsByStart = payload as LinkedHashMap<Int, TreeMap<Int, Migration>>
            var targets = migrationsByStart[start]
            // A start version seen for the first time gets a new, empty TreeMap.
            if (targets == null) {
                targets = TreeMap()
                migrationsByStart[start] = targets
            }
            val end = migration.endVersion
            if (targets.containsKey(end)) {
                Log.w("ROOM", "Overriding migration " + targets[end] + " with " + migration)
            }
            targets[end] = migration
        }
    }

    /**
     * Kind 2 hands the trimmed string to the target held by a SharedHelper payload. Every other
     * kind expects an ApiRequest payload: the progress indicator is dismissed first, the response
     * is decrypted, and the result goes either to a status-code branch or to the request's
     * listener.
     */
    override fun handleDecryptedResult(decryptedResponse: Any) {
        when (kind) {
            // The SharedHelper's target must be an InputListener, or the cast throws.
            2 -> ((payload as SharedHelper).target as InputListener).onInput((decryptedResponse as String).trim())
            else -> {
                val holder = (payload as ApiRequest)
                // The progress indicator is dismissed before any branch runs, including the
                // decryption-failure path.
                ApiRequest.dismissProgress(holder)
                val decrypted = AppUtils.decrypt(decryptedResponse as String)
                val responseListener = holder.listener as ResponseListener
                val context = holder.context as Context
                // Codes are tested in this order and only the first match acts. Only the no-data,
                // incorrect-PIN and exit branches, plus the final fall-through, call the listener;
                // the scan, invalid-account and resend-limit branches show a message or end the
                // session without any listener callback.
                if (decrypted != null) {
                    if (DateUtils.matches(msgNoDataFound, decrypted) || DateUtils.matches(msgFailureResponseAndEnterPIN, decrypted)) {
                        AppUtils.showMessage(context, context.resources.getString(R.string.no_data_found))
                        responseListener.onResponse("", true)
                    } else if (DateUtils.matches(msgIncorrectOldPIN, decrypted)) {
                        AppUtils.showMessage(context, context.resources.getString(R.string.incorrect_old_pin))
                        responseListener.onResponse("", true)
                    } else if (DateUtils.matches(msgFailureResponseAndExit, decrypted)) {
                        // The listener is told of the failure before the PIN screen is started.
                        responseListener.onResponse("", true)
                        context.startActivity(Intent(context, EnterPIN::class.java))
                    } else if (DateUtils.matches(msgScanExpired, decrypted)) {
                        AppUtils.showMessage(context, context.resources.getString(R.string.scan_expired))
                        AppUtils.endSession(context)
                    } else if (DateUtils.matches(msgScannedCodeNotAllowed, decrypted)) {
                        AppUtils.showMessage(context, context.resources.getString(R.string.scanned_code_not_allowed))
                        AppUtils.endSession(context)
                    } else if (DateUtils.matches(msgWarningInvalidAccountNumber, decrypted) || DateUtils.matches(msgWarningInvalidAccountHolderName, decrypted) || DateUtils.matches(msgWarningInvalidIFSC, decrypted)) {
                        AppUtils.showMessage(context, context.resources.getString(R.string.invalid_account_details))
                    } else if (DateUtils.matches(msgWarningOTPExceededMaximumResendLimit, decrypted)) {
                        AppUtils.endSession(context)
                    } else {
                        // Only here does the listener receive the decrypted text with the error
                        // flag false.
                        responseListener.onResponse(decrypted, false)
                    }
                } else {
                    // A null result from AppUtils.decrypt: the request text and the raw response
                    // are logged to Crashlytics with a recorded exception, a non-cancelable
                    // OK/Cancel dialog is shown on the request's activity, and the listener then
                    // gets an empty error response.
                    FirebaseCrashlytics.getInstance().log(holder.requestText as String)
                    FirebaseCrashlytics.getInstance().log(decryptedResponse)
                    FirebaseCrashlytics.getInstance().recordException(RuntimeException("Decryption Error"))
                    val dialog = MaterialDialog.Builder(holder.activity as Activity)
                    dialog.setTitle(context.resources.getString(R.string.error))
                    dialog.setMessage(context.resources.getString(R.string.decryption_error_message))
                    dialog.setCancelable(false)
                    // The two buttons are wired to ProfileInstallerCallback instances of kinds 5
                    // and 4.
                    dialog.setPositiveButton(context.resources.getString(R.string.ok), R.drawable.ic_check, ProfileInstallerCallback(5))
                    dialog.setNegativeButton(context.resources.getString(R.string.cancel), R.drawable.ic_close, ProfileInstallerCallback(4))
                    dialog.build().show()
                    responseListener.onResponse("", true)
                }
            }
        }
    }

    /**
     * Used by UriLoader for local URIs; payload must be a ContentResolver.
     */
    override fun build(uri: Uri): DataFetcher<Any?> {
        return com.bumptech.glide.load.data.StreamLocalUriFetcher(payload as ContentResolver, uri) as DataFetcher<Any?>
    }

    /**
     * Kinds 14, 15 and 16 expect an asset manager, resources and no payload respectively. Every
     * other kind expects a model cache (or none).
     */
    override fun build(registry: MultiModelLoaderFactory): ModelLoader<Any?, Any?> {
        // Kinds 14 and 16 pass this holder back as the fetcher factory, so buildFetcher or
        // build(uri) serves those loaders; kind 15 wraps the registry's loader for Uri to
        // AssetFileDescriptor, which the ResourceLoader resolves resource IDs through.
        return when (kind) {
            14 -> {
                val assetManager = payload as AssetManager
                AssetUriLoader(assetManager, this)
            }
            15 -> {
                val uriLoader = registry.build(Uri::class.java, AssetFileDescriptor::class.java)
                val resources = payload as Resources
                ResourceLoader(resources, uriLoader)
            }
            16 -> UriLoader(this)
            else -> HttpGlideUrlLoader(payload as ModelCache<GlideUrl, GlideUrl>?)
        } as ModelLoader<Any?, Any?>
    }

    /**
     * Glide calls this when the factory is removed; no cleanup is done here.
     */
    override fun teardown() {
    }

    /**
     * Continuation run once the camera engine yields its options: it forwards them to the payload
     * callback and completes with a null result, so any task chained after it gets null. A null
     * options value throws, which fails the resulting task instead of dispatching.
     */
    override fun then(responseObject: Any?): Task<Any?> {
        val options = responseObject as CameraOptions?
        if (options == null) {
            throw RuntimeException("Null options!")
        }
        // The view's callbacks log the opened event and post it to its listeners on the UI thread.
        (payload as CameraEngine.Callback).dispatchOnCameraOpened(options)
        return Tasks.forResult<Any?>(null)
    }

    /**
     * Dismisses the dialog before finishing the EditPackage screen; the which argument is not
     * checked, so every button does the same.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        (payload as EditPackage).finish()
    }

    /**
     * Returns the captured file's absolute path to the caller of the PhotoCameraActivity under the
     * file_path extra with RESULT_OK, then finishes that activity.
     */
    override fun onFileReady(file: File) {
        val holder = payload as PhotoCaptureHolder
        val `in` = Intent(holder.activity as PhotoCameraActivity, Profile::class.java)
        `in`.putExtra("file_path", file.absolutePath)
        (holder.activity as PhotoCameraActivity).setResult(Activity.RESULT_OK, `in`)
        (holder.activity as PhotoCameraActivity).finish()
    }

    /**
     * Zooming in is applied only while the current scale is below maxScale, and zooming out
     * (factor below 1) is always applied: with currentScale 3 and maxScale 3, a factor of 1.1 is
     * dropped and 0.9 is applied. The check runs before scaling, so one step can pass the limit,
     * as 2.9 × 1.1 gives 3.19. Scaling is about the gesture focus point.
     */
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {
        val zoom = payload as ZoomController
        if (zoom.currentScale() < zoom.maxScale || scaleFactor < 1.0f) {
            zoom.scaleMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY)
            zoom.applyMatrix()
        }
    }

    /**
     * Clears both references so a pooled entry holds nothing, then returns it to the deque made by
     * createPayload for kind 19. Synchronized on this holder because ArrayDeque is not
     * thread-safe.
     */
    @Synchronized
    fun recycle(message: PooledEntry) {
        message.first = null
        message.second = null
        (payload as ArrayDeque<PooledEntry>).offer(message)
    }

    /**
     * Each section notification clears the adapter's cache before forwarding the change, with
     * positions passed through unchanged.
     */
    override fun onRangeInserted(section: Section, position: Int, count: Int) {
        val adapter = payload as SectionAdapter
        adapter.clearCache()
        adapter.notifyItemRangeInserted(position, count)
    }

    override fun onRangeRemoved(section: Section, position: Int) {
        val adapter = payload as SectionAdapter
        adapter.clearCache()
        // Only the single item at this position is reported as removed.
        adapter.notifyItemRangeRemoved(position, 1)
    }

    /**
     * A null payload is sent, so the change is a full rebind of the range rather than a partial
     * one.
     */
    override fun onRangeChanged(section: Section, position: Int, count: Int) {
        val adapter = payload as SectionAdapter
        adapter.clearCache()
        adapter.notifyItemRangeChanged(position, count, null)
    }

    /**
     * Fields context, activity, requestText, d, listener, f and g are passed as the first, second,
     * third, fourth, fifth, sixth and seventh constructor arguments.
     */
    override fun buildState(): Any {
        // Each field is cast to the role it fills in UploadScheduler, so a field of the wrong type
        // throws ClassCastException here. The argument order differs from the field order:
        // activity supplies the backends and listener the event storage, passed fifth.
        val request = payload as ApiRequest
        val context = request.context as ValueProvider
        val storage = request.listener as EventStorage
        val random = request.f as RngFactory
        val backends = request.activity as ValueProvider
        val clock = request.requestText as ValueProvider
        val uptimeClock = request.d as ValueProvider
        val helper = request.g as SharedHelper
        return UploadScheduler(context, backends, clock, uptimeClock, storage, random, helper)
    }

    /**
     * Payload is the controller list built by the Trackers constructor. Work is held back when any
     * controller both applies to it and reports it constrained; those controllers are logged by
     * simple class name, and an empty list or no applicable controller returns true.
     */
    fun areConstraintsMet(work: WorkSpec): Boolean {
        val schedulingIssueIds = payload as List<ConstraintController<*>>

        val unmetConstraints = ArrayList<ConstraintController<*>>()
        for (controller in schedulingIssueIds) {
            if (controller.hasConstraint(work) && controller.isWorkSpecConstrained(work.id)) {
                unmetConstraints.add(controller)
            }
        }
        if (!unmetConstraints.isEmpty()) {
            Logger.get().debug(Logger.tagWithPrefix("WorkConstraintsTracker"), "Work " + work.id + " constrained by " + unmetConstraints.joinToString { it.javaClass.simpleName })
        }
        return unmetConstraints.isEmpty()
    }

    /**
     * Needs the prompt built by the FragmentActivity constructor; on any other kind the cast
     * throws.
     */
    fun authenticate(promptInfo: BiometricPrompt.PromptInfo) {
        (payload as BiometricPrompt).authenticate(promptInfo)
    }

    /**
     * Kind 21: one controller per supported constraint, with the four network controllers sharing
     * the single network tracker. areConstraintsMet walks this list in the order given.
     */
    constructor(trackers: Trackers) : this(null, 21) {
        val networkTracker = trackers.networkStateTracker
        val tmp = listOf<ConstraintController<*>>(
                BatteryChargingController(trackers.batteryChargingTracker),
                BatteryNotLowController(trackers.batteryNotLowTracker),
                StorageNotLowController(trackers.storageNotLowTracker),
                NetworkConnectedController(networkTracker),
                NetworkUnmeteredController(networkTracker),
                NetworkNotRoamingController(networkTracker),
                NetworkMeteredController(networkTracker)
        )
        payload = tmp
    }

    /**
     * Tries the matrix as read first; if that fails with a format or checksum error, it retries
     * with the symbol treated as mirrored. The first attempt flips parser.bits in place while
     * unmasking, so remask is called before the cached version and format are cleared and read
     * again.
     */
    fun decodeMatrix(bits: BitMatrix, hints: Map<*, *>?): DecoderResult {
        val parser = QrMatrixParser(bits, 3)

        var formatException: FormatException? = null
        var checksumException: ChecksumException? = null
        try {
            return decodeMatrix(parser, hints)
        } catch (e: FormatException) {
            formatException = e
        } catch (e: ChecksumException) {
            checksumException = e
        }

        // second attempt reads the symbol as mirrored
        try {
            parser.remask()
            parser.cachedVersion = null
            parser.cachedFormat = null
            parser.mirrored = true
            parser.readVersion()
            parser.readFormat()

            // Transposes the matrix in place: for each pair above the diagonal whose values
            // differ, flipping both swaps them, and equal pairs need no change. If (0,1) is set
            // and (1,0) is clear, afterwards (0,1) is clear and (1,0) is set.
            val matrix = parser.bits as BitMatrix
            var y = 0
            while (y < matrix.width) {
                var x = y + 1
                while (x < matrix.height) {
                    if (matrix.get(y, x) != matrix.get(x, y)) {
                        matrix.flip(x, y)
                        matrix.flip(y, x)
                    }
                    x++
                }
                y++
            }

            val result = decodeMatrix(parser, hints)
            // Marks the result as decoded from the mirrored reading.
            result.other = QrMirrorMetadata()
            return result
        } catch (e: FormatException) {
            if (formatException != null) {
                throw formatException
            }
            throw checksumException!!
        } catch (e: ChecksumException) {
            if (formatException != null) {
                throw formatException
            }
            throw checksumException!!
        }

    }

    /**
     * Decodes one QR symbol from the parser's bits: unmask data modules, build a map of the
     * version's function patterns, read codewords in zigzag order, deinterleave them into
     * error-correction blocks, correct each block with the Reed-Solomon payload, then parse the
     * mode segments into text. parser.bits is modified in place, so the caller calls remask before
     * any retry.
     */
    fun decodeMatrix(parser: QrMatrixParser, hints: Map<*, *>?): DecoderResult {
        val parsedVersion = parser.readVersion()
        val ecLevel = parser.readFormat().errorLevel
        val formatInfo = parser.readFormat()
        val version = parser.readVersion()
        // formatInfo.maskIndex picks one of the mask patterns; each module the pattern marks is
        // flipped back to its unmasked value.
        val dataMask = EnumValues.values(8)[formatInfo.maskIndex.toInt()]
        val bits = parser.bits as BitMatrix
        val dimension = bits.height
        for (y in 0 until dimension) {
            for (x in 0 until dimension) {
                if (MaskPattern.isMasked(dataMask, y, x)) {
                    bits.flip(x, y)
                }
            }
        }

        // Side length is 4 × version + 17, so version 2 gives 25 modules and farEdge 17.
        val versionOffset = version.versionNumber * 4
        val patternSize = versionOffset + 17
        val functionPattern = BitMatrix(patternSize, patternSize)
        // The top-left 9×9 square covers the finder, separator and format bits; the next two calls
        // cover the top-right corner (8 wide, 9 tall) and the bottom-left corner (9 wide, 8 tall).
        functionPattern.setRegion(0, 0, 9, 9)
        val farEdge = versionOffset + 9
        functionPattern.setRegion(farEdge, 0, 8, 9)
        functionPattern.setRegion(0, farEdge, 9, 8)

        val alignmentPatternCenters = version.alignmentPatternCenters
        // Alignment patterns sit at every pair of listed centres except the three that would land
        // on finder patterns: (first, first), (first, last) and (last, first). Each is a 5×5
        // square starting 2 modules before its centre; version 1 lists no centres and the loops do
        // nothing.
        val max = alignmentPatternCenters.size
        for (x in 0 until max) {
            val top = alignmentPatternCenters[x] - 2
            for (y in 0 until max) {
                if ((x != 0 || y != 0 && y != max - 1) && (x != max - 1 || y != 0)) {
                    functionPattern.setRegion(alignmentPatternCenters[y] - 2, top, 5, 5)
                }
            }
        }
        // Timing patterns in column 6 and row 6, each versionOffset modules long starting at 9;
        // for version 2 this is rows 9 to 16.
        functionPattern.setRegion(6, 9, 1, versionOffset)
        functionPattern.setRegion(9, 6, versionOffset, 1)
        // Versions 7 and up also reserve two version-information blocks, 3×6 beside the top-right
        // finder and 6×3 beside the bottom-left one.
        if (version.versionNumber > 6) {
            val versionInfoStart = versionOffset + 6
            functionPattern.setRegion(versionInfoStart, 0, 3, 6)
            functionPattern.setRegion(0, versionInfoStart, 6, 3)
        }

        // reads the codewords in column pairs, alternating upwards and downwards
        val totalCodewords = version.totalCodewords
        val result = ByteArray(totalCodewords)
        // readingUp toggles between 1 and 0 after each column pair; bitsRead and currentByte
        // collect modules most significant bit first until a full byte is stored.
        val lastIndex = dimension - 1
        var readingUp = 1
        var resultOffset = 0
        var bitsRead = 0
        var currentByte = 0
        var column = lastIndex
        while (column > 0) {
            // Column 6 holds the vertical timing pattern, so a pair that would start there shifts
            // one left; for 25 modules the pairs run 24/23 down to 8/7, then 5/4, 3/2 and 1/0.
            if (column == 6) {
                column--
            }
            for (count in 0 until dimension) {
                val row = if (readingUp != 0) lastIndex - count else count
                for (offset in 0 until 2) {
                    val x = column - offset
                    // Only modules outside the function-pattern map carry data; the right column
                    // of each pair is read before the left.
                    if (!functionPattern.get(x, row)) {
                        bitsRead++
                        currentByte = currentByte shl 1
                        if (bits.get(x, row)) {
                            currentByte = currentByte or 1
                        }
                        if (bitsRead == 8) {
                            result[resultOffset] = currentByte.toByte()
                            resultOffset++
                            bitsRead = 0
                            currentByte = 0
                        }
                    }
                }
            }
            readingUp = readingUp xor 1
            column -= 2
        }
        // The number of bytes filled must equal the version's codeword total, else the symbol is
        // reported as malformed.
        if (resultOffset != totalCodewords) {
            throw FormatException.getFormatInstance()
        }
        // The version read at the start and the one read after unmasking must agree on the
        // codeword total.
        if (totalCodewords != parsedVersion.totalCodewords) {
            throw IllegalArgumentException()
        }

        // totalBytes ends up as the number of blocks across all groups, and each CodewordBlock is
        // sized for its data codewords plus the shared EC count.
        val ecBlocks = parsedVersion.getECBlocksForLevel(ecLevel)
        val dataBlock = ecBlocks.ecBlocks
        var totalBytes = 0
        for (dataBlock1 in dataBlock) {
            totalBytes += dataBlock1.count
        }

        val resultBytes = arrayOfNulls<CodewordBlock>(totalBytes)
        val ecPerBlock = ecBlocks.ecCodewordsPerBlock
        var numResultBlocks = 0
        for (group in dataBlock) {
            var i = 0
            while (i < group.count) {
                val numDataCodewords = group.dataCodewords
                resultBytes[numResultBlocks] = CodewordBlock(numDataCodewords, ByteArray(ecPerBlock + numDataCodewords))
                i++
                numResultBlocks++
            }
        }

        // Blocks in later groups may hold one more data codeword. The scan finds the last block of
        // the shorter size and steps one past it, giving the first longer block, or the block
        // count when all are equal. Example: two blocks of 15 data and two of 16, with 18 EC each,
        // give sizes 33, 33, 34, 34 and longerBlocksStartAt 2.
        val shorterBlocksTotalCodewords = resultBytes[0]!!.codewords.size
        var longerBlocksStartAt = totalBytes - 1
        while (longerBlocksStartAt >= 0 && resultBytes[longerBlocksStartAt]!!.codewords.size != shorterBlocksTotalCodewords) {
            longerBlocksStartAt--
        }
        var symbolSequence = -1
        longerBlocksStartAt++
        val shorterBlocksNumDataCodewords = shorterBlocksTotalCodewords - ecPerBlock

        // Codewords are interleaved across blocks: first the shared data positions round-robin,
        // then one extra data codeword for each longer block, then the EC codewords. In the
        // example this places 60, then 2, then 72 bytes, using all 134.
        var k = 0
        for (i in 0 until shorterBlocksNumDataCodewords) {
            for (j in 0 until numResultBlocks) {
                resultBytes[j]!!.codewords[i] = result[k++]
            }
        }

        for (j in longerBlocksStartAt until numResultBlocks) {
            resultBytes[j]!!.codewords[shorterBlocksNumDataCodewords] = result[k++]
        }

        // This reads block 0, a shorter block, so the loop covers exactly ecPerBlock positions (15
        // until 33 in the example); longer blocks write one index further because their extra data
        // codeword sits before the EC bytes.
        val longerBlocksTotalCodewords = resultBytes[0]!!.codewords.size
        for (i in shorterBlocksNumDataCodewords until longerBlocksTotalCodewords) {
            for (j in 0 until numResultBlocks) {
                val iOffset = if (j < longerBlocksStartAt) i else i + 1
                resultBytes[j]!!.codewords[iOffset] = result[k++]
            }
        }

        var resultLength = 0
        for (block in 0 until totalBytes) {
            resultLength += resultBytes[block]!!.dataCount
        }
        val ecResult = ByteArray(resultLength)
        var resultIndex = 0
        // Each block is corrected separately: bytes become unsigned ints, the decoder fixes them
        // in place using the block's EC count, and only the data codewords are copied back and
        // appended to ecResult in block order. An uncorrectable block turns the decoder's
        // exception into a ChecksumException.
        for (j in 0 until totalBytes) {
            val sda = resultBytes[j]!!
            val sdaBytes = sda.codewords
            val numDataCodewords = sda.dataCount
            val codewordsInts = IntArray(sdaBytes.size)
            for (j2 in sdaBytes.indices) {
                codewordsInts[j2] = sdaBytes[j2].toInt() and 0xFF
            }
            try {
                (payload as ReedSolomonDecoder).decode(codewordsInts, sdaBytes.size - numDataCodewords)
            } catch (ignored: ReedSolomonException) {
                throw ChecksumException.getChecksumInstance()
            }
            for (j2 in 0 until numDataCodewords) {
                sdaBytes[j2] = codewordsInts[j2].toByte()
            }
            for (m in 0 until numDataCodewords) {
                ecResult[resultIndex++] = sdaBytes[m]
            }
        }

        // Segment parsing state: sequence and parity stay -1 unless a structured-append header
        // appears, and the charset stays null until an ECI segment sets it.
        val rBits = BitSource(ecResult)
        val builder = StringBuilder(50)
        val byteSegments = ArrayList<ByteArray>(1)
        var parity = -1
        var fc1InEffect = false
        var charset: CharacterSetECI? = null

        try {
            var modeValue: Mode
            do {
                // Fewer than 4 remaining bits are read as the end of data, so trailing bits too
                // short for a mode header end the loop.
                if (rBits.available() < 4) {
                    modeValue = Mode.TERMINATOR
                } else {
                    val mode = rBits.readBits(4)
                    // Mode indicators not listed throw IllegalArgumentException, which the outer
                    // catch turns into a FormatException.
                    modeValue = when (mode) {
                        0x00 -> Mode.TERMINATOR
                        0x01 -> Mode.NUMERIC
                        0x02 -> Mode.ALPHANUMERIC
                        0x03 -> Mode.STRUCTURED_APPEND
                        0x04 -> Mode.BYTE
                        0x05 -> Mode.FNC1_FIRST_POSITION
                        0x07 -> Mode.ECI
                        0x08 -> Mode.KANJI
                        0x09 -> Mode.FNC1_SECOND_POSITION
                        0x0D -> Mode.HANZI
                        else -> throw IllegalArgumentException()
                    }
                }

                when (modeValue) {
                    Mode.TERMINATOR -> {
                    }
                    Mode.STRUCTURED_APPEND -> {
                        // Structured append needs 16 more bits: 8 for the symbol's sequence and 8
                        // for the parity byte.
                        if (rBits.available() < 16) {
                            throw FormatException.getFormatInstance()
                        }
                        symbolSequence = rBits.readBits(8)
                        parity = rBits.readBits(8)
                    }
                    Mode.ECI -> {
                        // The leading bits of the first byte decide the designator length: 0x1A
                        // gives 26, while 0x81 followed by 0x23 gives (0x01 << 8) | 0x23 = 291.
                        val valueNext = rBits.readBits(8)
                        val valueENext: Int
                        if ((valueNext and 0x80) == 0) { // one-byte designator
                            valueENext = valueNext and 0x7F
                        } else if ((valueNext and 0xC0) == 0x80) { // two-byte designator
                            valueENext = ((valueNext and 0x3F) shl 8) or rBits.readBits(8)
                        } else { // three-byte designator
                            if ((valueNext and 0xE0) != 0xC0) {
                                throw FormatException.getFormatInstance()
                            }
                            valueENext = ((valueNext and 0x1F) shl 16) or rBits.readBits(16)
                        }
                        // Values of 900 or more, and values with no known charset, are rejected;
                        // the charset found applies to byte segments read afterwards.
                        if (valueENext < 0 || valueENext >= 900) {
                            throw FormatException.getFormatInstance()
                        }
                        charset = CharacterSetECI.getCharacterSetECIByValue(valueENext)
                        if (charset == null) {
                            throw FormatException.getFormatInstance()
                        }
                    }
                    Mode.FNC1_FIRST_POSITION, Mode.FNC1_SECOND_POSITION -> {
                        // Either FNC1 mode only sets the flag, which is then passed to every later
                        // alphanumeric segment.
                        fc1InEffect = true
                    }
                    Mode.HANZI -> {
                        // The 4-bit subset comes first, then the character count; text is appended
                        // only for subset 1.
                        val subset = rBits.readBits(4)
                        val countHanzi = rBits.readBits(modeValue.getCharacterCountBits(parsedVersion))
                        if (subset == 1) {
                            QrSegmentDecoder.decodeHanzi(rBits, builder, countHanzi)
                        }
                    }
                    else -> {

                        // How many characters will follow, encoded in this mode?
                        val count = rBits.readBits(modeValue.getCharacterCountBits(parsedVersion))
                        // The count width depends on mode and version; only byte segments receive
                        // the charset, the byteSegments list and the hints.
                        when (modeValue) {
                            Mode.NUMERIC -> QrSegmentDecoder.decodeNumeric(rBits, builder, count)
                            Mode.ALPHANUMERIC -> QrSegmentDecoder.decodeAlphanumeric(rBits, builder, count, fc1InEffect)
                            Mode.BYTE -> QrSegmentDecoder.decodeBytes(rBits, builder, count, charset, byteSegments, hints)
                            Mode.KANJI -> QrSegmentDecoder.decodeKanji(rBits, builder, count)
                            else -> throw FormatException.getFormatInstance()
                        }
                    }
                }
            } while (modeValue != Mode.TERMINATOR)
        } catch (ignored: IllegalArgumentException) {
            // BitSource.readBits also throws IllegalArgumentException when asked for more bits
            // than remain, so a truncated segment reaches the caller as a FormatException just
            // like an unknown mode.
            throw FormatException.getFormatInstance()
        }

        // byteSegments is returned as null when no byte segment was read, and the error-correction
        // level is passed as its string form.
        return DecoderResult(ecResult, builder.toString(), if (byteSegments.isEmpty()) null else byteSegments, ecLevel.toString(), symbolSequence, parity)

    }

}
