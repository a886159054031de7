/*
 * Adds an optional MIME type, size text and added date to BaseFile. JvmOverloads lets Java callers
 * leave out trailing defaulted arguments.
 */
package com.sylelix.module.clean.biz.data.model

import kotlinx.android.parcel.Parcelize

@Parcelize
class Document @JvmOverloads constructor(override var id: Long = 0,
               override var name: String,
               override var path: String,
               var mimeType: String? = null,
               var size: String? = null,
               var dateAdded: Long? = 0) : BaseFile(id, name, path)
