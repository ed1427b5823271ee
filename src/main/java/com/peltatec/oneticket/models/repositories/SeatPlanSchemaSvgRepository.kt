/*
 * Loads a wagon's seat-plan SVG, either from its embedded string or by downloading it over HTTP,
 * parses it with Sharp and hands back a Drawable. While Sharp draws, each element that has an id
 * and bounds goes through an interceptor. The interceptor keeps only ids that parse into seat
 * numbers and adds the status of the matching place in the wagon. The wagon must be set before
 * load, getPlaceByNumber or getSeatStatus is called. retrieveSvg reuses the picture from the last
 * load and does nothing before one has been parsed.
 */
package com.peltatec.oneticket.models.repositories

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.peltatec.oneticket.models.seat_plan.Place
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SeatStatus
import com.peltatec.oneticket.models.seat_plan.WagonSvg
import com.peltatec.oneticket.models.seat_plan.WagonSvgBase64
import com.peltatec.oneticket.models.seat_plan.WagonSvgUrl
import com.pixplicity.sharp.OnSvgElementListener
import com.pixplicity.sharp.Sharp
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

open class SeatPlanSchemaSvgRepository {

    /**
     * Adapts Sharp's element listener to a plain callback. Only onSvgElement does any work, and it
     * returns the element unchanged so drawing continues as normal.
     */
    class OnSvgDrawListener(
        private val onSvgElement: (String, RectF, RectF?, Paint?) -> Unit
    ) : OnSvgElementListener {

        override fun onSvgStart(canvas: Canvas, bounds: RectF?) {
        }

        override fun onSvgEnd(canvas: Canvas, bounds: RectF?) {
        }

        override fun <T> onSvgElement(
            id: String?,
            element: T,
            elementBounds: RectF?,
            canvas: Canvas,
            canvasBounds: RectF?,
            paint: Paint?
        ): T {
            // Elements without an id or bounds cannot be matched to a seat, so they are skipped.
            if (id != null && elementBounds != null) {
                onSvgElement.invoke(id, elementBounds, canvasBounds, paint)
            }
            return element
        }

        override fun <T> onSvgElementDrawn(
            id: String?,
            element: T,
            canvas: Canvas,
            paint: Paint?
        ) {
        }
    }

    // Forwards only elements whose id maps to a seat, together with that seat's status.
    private fun svgElementInterceptor(
        onSvgElement: (String, SeatStatus?, SeatNumber, RectF, RectF?, Paint?) -> Unit
    ): (String, RectF, RectF?, Paint?) -> Unit {
        // The status can be null when no place matches or the place has no status, and the
        // callback still fires in that case because let is called on the nullable value.
        return { id, elementBounds, canvasBounds, paint ->
            SeatNumber.fromSvgId(id)?.let { seatNum ->
                getSeatStatus(seatNum).let { seatStatus ->
                    onSvgElement.invoke(id, seatStatus, seatNum, elementBounds, canvasBounds, paint)
                }
            }
        }
    }

    /**
     * Kept so retrieveSvg can render again without reparsing. It is replaced each time load
     * reaches onLoadedSvg.
     */
    private var sharpSvg: Sharp? = null

    /**
     * Must be assigned before any member reads it, or lateinit access throws.
     */
    lateinit var wagon: WagonSvg

    fun load(onSuccess: (Drawable) -> Unit, onFail: (String?) -> Unit, onSvgElement: (String, SeatStatus?, SeatNumber, RectF, RectF?, Paint?) -> Unit) {
        fun onLoadedSvg(svg: String) {
            sharpSvg = Sharp.loadString(svg)
            sharpSvg?.setOnElementListener(OnSvgDrawListener(svgElementInterceptor(onSvgElement)))
            // onSuccess receives the drawable built from the freshly parsed picture.
            sharpSvg?.getSharpPicture { onSuccess(it.drawable) }
        }
        when (val curWagon = wagon) {
            is WagonSvgBase64 -> {
                // A null decoded svg reports a fixed message, while the URL path always reports a
                // null message.
                curWagon.svg?.let(::onLoadedSvg) ?: onFail("Base64 svg parse error.")
            }
            is WagonSvgUrl -> {
                // OkHttp runs enqueue callbacks on a background thread, so parsing, onSuccess and
                // onFail run off the caller's thread here.
                loadUrl(curWagon, onFail) { onLoadedSvg(it) }
            }
        }
    }

    fun loadUrl(wagon: WagonSvgUrl, onFail: (String?) -> Unit, onSuccess: (String) -> Unit) {
        // Each call builds a new client.
        val okHttpClient = OkHttpClient.Builder().build()

        val request = Request.Builder().url(wagon.url).build()
        val call = okHttpClient.newCall(request)
        call.enqueue(
            object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    onFail(null)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response. A non-success status gives null instead of reading
                    // the body.
                    val svg = response.use { if (it.isSuccessful) it.body?.string() else null }
                    // Network errors, non-success statuses and a missing body all end up in
                    // onFail(null).
                    if (svg == null) onFail(null)
                    else onSuccess(svg)
                }
            }
        )
    }

    fun retrieveSvg(onLoad: (Drawable) -> Unit) {
        sharpSvg?.getSharpPicture { onLoad(it.drawable) }
    }

    fun getPlaceByNumber(number: SeatNumber): Place? {
        // Linear search that returns the first place with an equal number, or null.
        return wagon.places.find { it.number == number }
    }

    fun getSeatStatus(id: SeatNumber): SeatStatus? = wagon.places.find { it.number == id }?.status
}
