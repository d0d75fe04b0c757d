package com.ajscape.pixatoon.ui;

/**
 * The editor screen that saves a filtered image is not part of this code;
 * it hands the saved file over to Photoshare here.
 */
public class GelleryEditor {
    /** The path of the image the editor saved last. */
    public static String savedImagePath;
}
