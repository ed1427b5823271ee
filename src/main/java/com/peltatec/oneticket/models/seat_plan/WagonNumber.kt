/*
 * Wraps a wagon's number as text, parcelable for passing through Android bundles.
 */
package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@JvmInline
@Parcelize
value class WagonNumber(val number: String) : Parcelable
