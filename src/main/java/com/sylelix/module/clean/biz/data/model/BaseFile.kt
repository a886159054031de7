/*
 * Parcelable base type carrying an id, name and path for file entries.
 */
package com.sylelix.module.clean.biz.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
open class BaseFile(open var id: Long = 0, open var name: String, open var path: String) : Parcelable
