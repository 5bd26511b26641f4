/*
 * Bundles unrelated jobs into one class, and the integer `kind` picks which job an instance does.
 * Each job gives its own meaning to the three untyped slots `primary`, `secondary` and `tertiary`,
 * so a method works only on instances whose slots hold the types it casts to. In kind 4, a
 * DeframerExecutor is shared with a nested kind-5 handler that becomes the MessageReader's
 * listener and queues incoming streams. In kind 6, headers, messages and closing status are
 * forwarded to an OutgoingCall's executor. Other kinds cover reflective method calls, widget
 * measuring, EGL teardown, intent fields, mask animations and a default Path and Paint.
 */
package app.net.rpc

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Path
import android.location.LocationManager
import android.opengl.EGL14
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import androidx.constraintlayout.widget.WidgetMeasurer
import anim.KeyframeAnimation
import buffers.BufferRelease
import com.bumptech.glide.manager.GuardedReaderStep
import egl.EglContextRef
import egl.EglDefaults
import egl.EglDisplayRef
import flags.FlagTask
import guards.Guards
import insight.InsightText
import jobs.CountTask
import masks.MaskSpec
import rpccore.CallObserver
import rpccore.CallStatus
import rpccore.CallType
import rpccore.Headers
import rpccore.PayloadDecoder
import rpccore.StatusCode
import sequencing.DeframerExecutor
import sizing.SizeRequest
import streams.ReadBuffer
import streams.TransportExecutor
import tracing.TraceMarks
import transport.BufferTask
import transport.CallProgress
import transport.CloseTask
import transport.Deframer
import transport.ListenerTask
import transport.MessageReader
import transport.MessageSource
import transport.OutgoingCall
import transport.ReadyTask
import transport.ReaderEventTask
import transport.ReaderListener
import transport.ReaderTask
import transport.StreamListener
import transport.TransportListener
import transport.TwilightState
import widgets.LayoutWidget
import widgets.WidgetContainer
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import java.util.ArrayList

class CallHandler: Deframer, ReaderListener, StreamListener {

    // Selects which of the behaviours of this class an instance serves
    @JvmField
    val kind: Int

    /**
     * Holds the Path for kind 0, the DeframerExecutor for kind 4, the observer for kinds 5 and 6,
     * the status for kind 3, the widget list for kind 14, the URI for kind 11, the required return
     * type for reflection and the EGL display for release.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Holds the Paint for kind 0, the nested reader listener for kind 4, the executor for kind 5,
     * the method name for reflection, the shared SizeRequest for kind 14, the action for kind 11
     * and the EGL context.
     */
    @JvmField
    var secondary: Any? = null
    /**
     * Holds the stream queue for kind 5, the MessageReader for kind 4, the OutgoingCall for kind
     * 6, the parameter types for reflection, the container for kind 14 and the MIME type for kind
     * 11.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Kind 0 starts with an empty Path and a filled, anti-aliased Paint with a stroke width of 1.
     */
    constructor() {
        kind = 0
        primary = Path()
        val paint = Paint(1)
        secondary = paint
        tertiary = null
        paint.color = -16777216
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.strokeWidth = 1.0f
    }

    /**
     * Leaves all three slots null, so callers must fill them before any method casts them, for
     * example the method name for reflection.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * No dedicated constructor sets kind 12, so EGL release on finalize is reached only through
     * this constructor or the kind-only one.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    companion object {
        /**
         * Climbs the superclass chain while the class is not public, then uses getMethod, which
         * also finds inherited public members. Null is returned when the chain runs out, when no
         * match exists, or when the found method is not public. For a non-public subclass of a
         * public Base, the lookup runs on Base. Null parameters mean a no-argument lookup.
         */
        @JvmStatic
        fun findPublicMethod(cls: Class<*>?, methodName: String?,
                             parameters: Array<Class<*>?>?): Method? {
            if (cls == null) return null
            try {
                if (cls.modifiers and Modifier.PUBLIC == 0) {
                    return findPublicMethod(cls.superclass, methodName, parameters)
                }
                val method = cls.getMethod(methodName, *(parameters ?: arrayOfNulls<Class<*>>(0)))
                return if (method.modifiers and Modifier.PUBLIC != 0) method else null
            } catch (e: NoSuchMethodException) {
                return null
            }
        }

        @JvmField
        var sInstance: CallHandler? = null
    }

    /**
     * Kind 5 is the reader-side listener: incoming streams collect in the queue in `tertiary`.
     */
    constructor(call: DeframerExecutor, responseObserver: TransportListener) {
        kind = 5
        tertiary = ArrayDeque<Any>()
        secondary = call
        primary = responseObserver
    }

    /**
     * The nested kind-5 handler shares the new executor and is installed as the reader's listener,
     * so reads from the reader reach its queue. Later calls to close, setRequestCount and
     * setListener cast `tertiary` to this reader.
     */
    constructor(listener: TransportListener, streamListener: TransportListener, reader: MessageReader) {
        kind = 4
        val executor = DeframerExecutor(listener)
        primary = executor
        val readerListener = CallHandler(executor, streamListener)
        secondary = readerListener
        reader.listener = readerListener
        tertiary = reader
    }

    /**
     * Kind 6 keeps the call in `tertiary` and the observer in `primary`, and leaves `secondary`
     * unset.
     */
    constructor(call: OutgoingCall, observer: CallObserver) {
        kind = 6
        tertiary = call
        primary = observer
    }

    constructor(value: Any?) {
        kind = 3
        val status = CallStatus.defaultStatus
        Guards.checkNotNull(status, "status")
        primary = status
        secondary = value
        tertiary = null
    }

    /**
     * Builds two lists in parallel, so index i of each comes from masks[i] and both end up with
     * masks.size entries. Any element that is not a MaskSpec throws ClassCastException.
     */
    constructor(masks: List<*>) {
        kind = 1
        tertiary = masks
        primary = ArrayList<KeyframeAnimation>(masks.size)
        secondary = ArrayList<Any?>(masks.size)
        for (i in masks.indices) {
            val pathAnimations = primary as ArrayList<KeyframeAnimation>
            val path = (masks[i] as MaskSpec).path
            pathAnimations.add(KeyframeAnimation(path.keyframes as List<*>))
            val opacity = (masks[i] as MaskSpec).opacity
            (secondary as ArrayList<Any?>).add(opacity.toAnimation())
        }
    }

    /**
     * Valid only for kind 4; start, closeWhenComplete and close post ReaderTask variants 0, 1 and
     * 2 onto the same executor, so they run in posting order.
     */
    override fun scheduleStart() {
        (primary as DeframerExecutor).post(GuardedReaderStep(3, this, ReaderTask(this, 0)))
    }

    /**
     * Casts `primary` to TransportExecutor rather than DeframerExecutor, so the object there must
     * satisfy that cast.
     */
    override fun onFailure(throwable: Throwable) {
        (primary as TransportExecutor).dispatch(ReaderEventTask(1, this, throwable))
    }

    override fun onStreamRead(source: MessageSource) {
        // Kind 5 drains the source until next() returns null and queues every stream; any other
        // kind treats `tertiary` as an OutgoingCall and hands the source to its executor.
        when (kind) {
            5 -> while (true) {
                val msg = source.next()
                if (msg == null) {
                    break
                }
                (tertiary as ArrayDeque<InputStream>).add(msg)
            }
            else -> {
                val cq = (tertiary as OutgoingCall)
                TraceMarks.begin()
                val prev = cq.tag
                TraceMarks.attach()
                TraceMarks.link()
                cq.executor.execute(ListenerTask(this, source))
            }
        }
    }

    /**
     * The stop flag is set directly on the calling thread, so it does not wait in the executor
     * queue behind earlier steps as the posted close step does.
     */
    override fun close() {
        (tertiary as MessageReader).stopRequested = true
        (primary as DeframerExecutor).post(GuardedReaderStep(3, this, ReaderTask(this, 2)))
    }

    override fun closeWhenComplete() {
        (primary as DeframerExecutor).post(GuardedReaderStep(3, this, ReaderTask(this, 1)))
    }

    /**
     * For UNARY and SERVER_STREAMING calls nothing is posted; every other call type gets a
     * ReadyTask on the call's executor.
     */
    override fun flushPending() {
        val type = (tertiary as OutgoingCall).method.type
        if (type != CallType.UNARY
            && type != CallType.SERVER_STREAMING) {
            val cq = (tertiary as OutgoingCall)
            TraceMarks.begin()
            TraceMarks.attach()
            TraceMarks.link()
            cq.executor.execute(ReadyTask(this))
        }
    }

    /**
     * Writes the reader's limit directly instead of going through an executor, unlike most other
     * reader operations here.
     */
    override fun setRequestCount(numMessages: Int) {
        (tertiary as MessageReader).limit = numMessages
    }

    override fun setReady(ready: Boolean) {
        (primary as TransportExecutor).dispatch(FlagTask(this, ready, 6))
    }

    @Throws(Throwable::class)
    protected fun finalize() {
        // Only kind 12 does anything on finalization; it releases the EGL objects held in the
        // slots.
        when (kind) {
            12 -> releaseEglContext()
        }
    }

    /**
     * Headers reach the listener through the call's executor, in order with messages and the close
     * step.
     */
    override fun sendHeaders(headers: Headers) {
        val cq = (tertiary as OutgoingCall)
        TraceMarks.begin()
        val prev = cq.tag
        TraceMarks.attach()
        TraceMarks.link()
        cq.executor.execute(ListenerTask(this, headers))
    }

    /**
     * The buffer is wrapped with a BufferRelease for the same buffer, next to the read event built
     * from it.
     */
    override fun startCall(call: ReadBuffer) {
        (primary as DeframerExecutor).post(BufferTask(this, ReaderEventTask(0, this, call), BufferRelease(call, 1)))
    }

    override fun requestMessages(numMessages: Int) {
        (primary as TransportExecutor).dispatch(CountTask(numMessages, 4, this))
    }

    /**
     * Routes to closeWithStatus inside the trace marks; the progress argument plays no part in the
     * result.
     */
    override fun runCall(status: CallStatus, progress: CallProgress, trailers: Headers) {
        TraceMarks.begin()
        val prev = (tertiary as OutgoingCall).tag
        TraceMarks.attach()
        closeWithStatus(status, trailers)
    }

    /**
     * Converts a cancellation into a deadline failure when the call's deadline has already
     * expired, then posts the close to the call's executor.
     */
    fun closeWithStatus(status: CallStatus, trailers: Headers) {
        var status = status
        var trailers = trailers
        val sq = (tertiary as OutgoingCall)
        var effectiveDeadline = sq.options.deadline
        if (effectiveDeadline == null) {
            effectiveDeadline = null
        }
        // For example, a CANCELLED status with an expired deadline becomes deadline-exceeded with
        // the stream's insight text and empty trailers. CANCELLED without a deadline, or before
        // it, passes through unchanged.
        if (status.code == StatusCode.CANCELLED && effectiveDeadline != null && effectiveDeadline.isExpired()) {
            val insight = InsightText(1)
            sq.stream.appendInsight(insight)
            status = CallStatus.deadlineExceeded.withDescription("ClientCall was cancelled at or after deadline. $insight")
            trailers = Headers()
        }
        TraceMarks.link()
        sq.executor.execute(CloseTask(this, status, trailers))
    }

    /**
     * Uses the name in `secondary`, the parameter types in `tertiary` and the optional return type
     * in `primary`; a null name gives null. If `primary` is String, a method returning Object is
     * rejected; if `primary` is Object, any return type is accepted.
     */
    fun resolveMethod(cls: Class<*>): Method? {
        var method: Method? = null
        val methodName = secondary as String?
        if (methodName != null) {
            method = findPublicMethod(
                cls, methodName,
                tertiary as Array<Class<*>?>?
            )
            if (method != null) {
                val returnType = primary as Class<*>?
                if (returnType != null) {
                    val actualReturnType = method.returnType
                    if (!returnType.isAssignableFrom(actualReturnType)) {
                        // Leave method as null. We don't have a (public) compatible declared method.
                        method = null
                    }
                }
            }
        }
        return method
    }

    /**
     * A RuntimeException thrown by the target is rethrown as is. Any other throwable, including an
     * Error, is wrapped as the cause of an AssertionError.
     */
    fun invokeUnwrapped(params: Array<Any?>?, target: Any): Any? {
        try {
            return invokeMethod(params, target)
        } catch (e: InvocationTargetException) {
            val internalError = e.targetException
            if (internalError is RuntimeException) {
                throw internalError
            }
            // Checked exceptions from the called method are not expected
            val error = AssertionError("Unexpected exception")
            error.initCause(internalError)
            throw error
        }
    }

    /**
     * A missing method means no call and no error, an IllegalAccessException is swallowed, and the
     * return value is discarded.
     */
    fun invokeQuietly(params: Array<Any?>?, target: Any) {
        try {
            val method = resolveMethod(target.javaClass)
            method?.invoke(target, *(params ?: arrayOfNulls<Any>(0)))
        } catch (e: InvocationTargetException) {
            val internalError = e.targetException
            if (internalError is RuntimeException) {
                throw internalError
            }
            // Checked exceptions from the called method are not expected
            val error = AssertionError("Unexpected exception")
            error.initCause(internalError)
            throw error
        } catch (ignored: IllegalAccessException) {
        }
    }

    /**
     * A missing method or an IllegalAccessException becomes an AssertionError, while
     * InvocationTargetException reaches the caller unchanged.
     */
    @Throws(InvocationTargetException::class)
    fun invokeMethod(params: Array<Any?>?, target: Any): Any? {
        val method = resolveMethod(target.javaClass)
            ?: throw AssertionError(
                "Method " + (secondary as String?)
                        + " not supported for object " + target
            )
        try {
            return method.invoke(target, *(params ?: arrayOfNulls<Any>(0)))
        } catch (e: IllegalAccessException) {
            val error = AssertionError("Unexpectedly could not call: $method")
            error.initCause(e)
            throw error
        }
    }

    constructor(context: Context, locationManager: LocationManager) {
        kind = 9
        primary = context
        secondary = locationManager
        tertiary = TwilightState()
    }

    /**
     * Kind 14 reuses one widget list and one SizeRequest across calls; the container in `tertiary`
     * is the one layoutChild relayouts.
     */
    constructor(view: WidgetContainer) {
        kind = 14
        primary = ArrayList<LayoutWidget>()
        secondary = SizeRequest()
        tertiary = view
    }

    /** Collects the children that have a variable width or height. */
    fun collectWrapContent(view: WidgetContainer) {
        val wrapContent = primary as ArrayList<LayoutWidget>
        // Clearing first means repeated calls rebuild the list instead of adding the same widgets
        // again.
        wrapContent.clear()
        val childCount = view.children.size
        var i = 0
        while (i < childCount) {
            val child = view.children[i] as LayoutWidget
            val types = child.behaviors
            // Behaviour 3 in either dimension is enough to collect the child.
            if (types[0] == 3
                || types[1] == 3
            ) {
                wrapContent.add(child)
            }
            i++
        }
        view.graph.dirty = true
    }

    /**
     * Fills the single shared SizeRequest, so overlapping calls on one instance would overwrite
     * each other's request. needsRemeasure is reset to false first, so true is returned only if
     * the layout manager sets it.
     */
    fun measureWidget(
        maxConstraintSize: Int, layoutManager: WidgetMeasurer, widget: LayoutWidget
    ): Boolean {
        val parent = widget.behaviors

        val horizontalBehavior = parent[0]
        val verticalBehavior = parent[1]
        val horizontalDimension: Int = widget.currentWidth()
        val verticalDimension: Int = widget.currentHeight()

        val measure = secondary as SizeRequest
        measure.horizontalMode = horizontalBehavior
        measure.verticalMode = verticalBehavior
        measure.width = horizontalDimension
        measure.height = verticalDimension
        measure.needsRemeasure = false
        measure.strategy = maxConstraintSize
        val horizontalMatchConstraints = (horizontalBehavior == 3)
        val verticalMatchConstraints = (verticalBehavior == 3)
        val horizontalUseRatio = (horizontalMatchConstraints && widget.ratio > 0.0f)
        val verticalUseRatio = (verticalMatchConstraints && widget.ratio > 0.0f)
        val types = widget.matchDefaults
        // A dimension with behaviour 3, a positive ratio and a match default of 4 is measured with
        // mode 1. For example, behaviour 3, ratio 1.5 and matchDefaults[0] of 4 give
        // horizontalMode 1.
        if (horizontalUseRatio && types[0] == 4) {
            measure.horizontalMode = 1
        }
        if (verticalUseRatio && types[1] == 4) {
            measure.verticalMode = 1
        }

        // The layout manager fills the measure object passed
        layoutManager.measure(widget, measure)
        widget.applyWidth(measure.resultWidth)
        widget.applyHeight(measure.resultHeight)
        widget.baselinePresent = measure.hasBaseline
        widget.applyBaseline(measure.resultBaseline)
        // Resetting the strategy keeps the maximum size from carrying over into a later use of the
        // shared request.
        measure.strategy = 0
        return measure.needsRemeasure
    }

    constructor(intent: Intent) {
        kind = 11
        primary = intent.data
        secondary = intent.action
        tertiary = intent.type
    }

    override fun toString(): String {
        // Kind 11 lists only non-null fields after the fixed prefix; with only an action of VIEW,
        // the text ends with "{ action=VIEW }". Every other kind uses the default Object text.
        when (kind) {
            11 -> {
                val nameBuilder = StringBuilder("NavDeepLinkRequest")
                nameBuilder.append("{")
                primary?.let {
                    nameBuilder.append(" uri=")
                    nameBuilder.append(primary.toString())
                }
                secondary?.let {
                    nameBuilder.append(" action=")
                    nameBuilder.append(secondary as String)
                }
                tertiary?.let {
                    nameBuilder.append(" mimetype=")
                    nameBuilder.append(tertiary as String)
                }
                nameBuilder.append(" }")
                return nameBuilder.toString()
            }
        }
        return super.toString()
    }

    /**
     * Hands the decoder to the reader kept in `tertiary` for kind 4.
     */
    override fun setListener(listener: PayloadDecoder) {
        (tertiary as MessageReader).setDecoder(listener)
    }

    /**
     * Compares by identity with the no-display value; only then unbinds the current context,
     * destroys it, releases the thread and terminates the display. The slots are reset to the
     * no-display and no-context values either way, so a second call, such as a later finalize,
     * makes no EGL calls.
     */
    fun releaseEglContext() {
        val currentDisplay = primary as EglDisplayRef
        val noDisplay = EglDefaults.noDisplay
        if (currentDisplay !== noDisplay) {
            val noSurface = EglDefaults.noSurface
            val noContext = EglDefaults.noContext
            val display: EGLDisplay = currentDisplay.handle
            val surface: EGLSurface = noSurface.handle
            EGL14.eglMakeCurrent(display, surface, surface, noContext.handle)
            EGL14.eglDestroyContext(
                (primary as EglDisplayRef).handle,
                (secondary as EglContextRef).handle
            )
            EGL14.eglReleaseThread()
            EGL14.eglTerminate((primary as EglDisplayRef).handle)
        }
        primary = noDisplay
        secondary = EglDefaults.noContext
        tertiary = null
    }

    /**
     * The minimum sizes are zeroed while width and height are applied, then restored and clamped
     * to at least 0, so a saved -5 comes back as 0. The relayout uses the container in `tertiary`,
     * not the argument.
     */
    fun layoutChild(container: WidgetContainer, mode: Int, width: Int, height: Int) {
        val beginX: Int = container.minWidth
        val beginY: Int = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.applyWidth(width)
        container.applyHeight(height)
        container.minWidth = beginX.coerceAtLeast(0)
        container.minHeight = beginY.coerceAtLeast(0)
        (tertiary as WidgetContainer).mode = mode
        (tertiary as WidgetContainer).relayout()
    }
}
