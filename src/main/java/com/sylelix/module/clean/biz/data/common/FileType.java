/*
 * Integer keys for FileScanner: 1 to 6 select a scanFiles category and 101 to 105 a scanSubFiles
 * document type. FILE_SUB_CATEGORY_START shares TXT's value 101, the first sub category.
 */
package com.sylelix.module.clean.biz.data.common;

public class FileType {
    public static final int FILE_CATEGORY_PHOTO = 1;
    public static final int FILE_CATEGORY_VIDEO = 2;
    public static final int FILE_CATEGORY_AUDIO = 3;
    public static final int FILE_CATEGORY_DOC = 4;
    public static final int FILE_CATEGORY_APK = 5;
    public static final int FILE_CATEGORY_ZIP = 6;

    public static final int FILE_SUB_CATEGORY_START = 101;
    public static final int FILE_SUB_CATEGORY_TXT = 101;
    public static final int FILE_SUB_CATEGORY_EXCEL = 102;
    public static final int FILE_SUB_CATEGORY_PPT = 103;
    public static final int FILE_SUB_CATEGORY_PDF = 104;
    public static final int FILE_SUB_CATEGORY_DOC = 105;
}
