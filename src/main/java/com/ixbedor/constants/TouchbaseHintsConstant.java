package com.ixbedor.constants;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Static references that let screens hand their views to the hint logic. Each stays set until
 * reassigned, so it holds its view past the screen's life.
 */
public class TouchbaseHintsConstant {
	
	/** flag to store true if hints exists **/
	public static boolean showHints=false;
	/** store the btn position clicked **/
	public static int viewPosition=0;
	/** container of the pdf view **/
	public static LinearLayout pdfContainer;
	/** titles of the gallery and the pdf **/
	public static TextView galleryTitle,lblPdfTitle;
	/** forward button of the gallery **/
	public static Button btnGalleryForward;
	
	/** check list toggle of the pdf **/
	public static ToggleButton btnCheckListPdf;
	
	/** store the image for slide show **/
	public static ImageView slideShowImage;

	
}
