/*
 * Shared string constants: the log tag, the PicEditor storage folder with its Crop subfolder, and
 * the strings Show, Hide and Camera.
 */
package com.torvovel.piceditor.free.utils;

public class ADConstants {
    public static String LOG_TAG = "PicEditor";
    public static final String directoryName = "PicEditor";
    public static final String cropDirectoryName = "Crop";
    public static final String showTitle = "Show";
    public static final String hideTitle = "Hide";
    public static final String camName = "Camera";
}
