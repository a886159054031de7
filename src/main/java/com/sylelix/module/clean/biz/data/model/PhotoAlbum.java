/*
 * Plain mutable holder keyed by a bucket id, with a cover path, a display name, and a photo count
 * and total size that both start at zero.
 */
package com.sylelix.module.clean.biz.data.model;

public class PhotoAlbum {
    public long bucketId;
    public String coverImagePath;
    public String bucketDisplayName;
    public int photoCount = 0;
    public long totalSize = 0;

    public PhotoAlbum(long bucketId) {
        this.bucketId = bucketId;
    }
}
