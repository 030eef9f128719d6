/*
 * Keeps the camera screen's settings in static fields shared by the whole process, read and
 * written through plain getters and setters with no checks, locking or saving. A value set by one
 * caller, such as the filter, the front-camera choice or the preview size, is what every later
 * reader gets until it is set again. Fields keep their initial values until a setter runs; the
 * preview width and height start at zero.
 */
package app.camera.util;

import android.net.Uri;

import app.sticker.layout.FrameCellLayout;
import app.sticker.frame.StickerFrameList;

import org.cyvirix.lib.filter.gpu.FilterType;

public class CameraConfig
{
	/**
	 * Public and also set by setAspectRatio, so callers may write it directly; it starts at
	 * RADIO_9_16.
	 */
	public static AspectRatio aspectRatio = AspectRatio.RADIO_9_16;
	
	private static boolean flipped;
	
	/**
	 * Stored apart from aspectRatio: setAspectRatio leaves it unchanged, so the 4/3 default stays
	 * until setRatio runs.
	 */
	private static float ratio = 4.0f / 3.0f;
	
	private static FilterType filter = FilterType.NOFILTER;
	
	private static boolean autoFocus = true;

	private static boolean guideEnabled = false;

	static
	{
		StickerFrameList.FrameShape shape = StickerFrameList.FrameShape.RECTANGLE;
	}
	
	private static boolean frontCamera = false;

	private static float scale;
	
	private static boolean soundEnabled = false;
	
	private static boolean shadowEnabled = false;
	
	/**
	 * Both preview sizes stay at zero until their setters run; nothing here derives them from
	 * ratio or aspectRatio.
	 */
	private static int previewWidth;

	private static int previewHeight;
	
	private static boolean recording = false;
	
	public static int getPreviewHeight()
	{
		return previewHeight;
	}

	public static void setRatio(float ratio)
	{
		CameraConfig.ratio = ratio;
	}

	public static void setPreviewHeight(int previewHeight)
	{
		CameraConfig.previewHeight = previewHeight;
	}

	public static void setUri(Uri uri)
	{
		
	}

	public static void setMaterial(FrameCellLayout.LayoutType material)
	{
		
	}

	public static void setFrameShape(StickerFrameList.FrameShape shape)
	{
		
	}

	public static void setAspectRatio(AspectRatio ratio)
	{
		aspectRatio = ratio;
	}

	public static void setGuideEnabled(boolean enabled)
	{
		CameraConfig.guideEnabled = enabled;
	}

	public static void setFilter(FilterType _filter)
	{
		filter = _filter;
	}
	
	public static FilterType getFilter()
	{
		return filter;
	}
	
	public static void setShadowEnabled(boolean enabled)
	{
		CameraConfig.shadowEnabled = enabled;
	}

	public static void setPreviewWidth(int previewWidth)
	{
		CameraConfig.previewWidth = previewWidth;
	}

	public static float getScale()
	{
		return scale;
	}

	public static void setFlipped(boolean flipped)
	{
		CameraConfig.flipped = flipped;
	}

	public static int getPreviewWidth()
	{
		return CameraConfig.previewWidth;
	}
	
	public static void setRecording(boolean _recording)
	{
		recording = _recording;
	}
	
	public static void setSoundEnabled(boolean soundOn)
	{
		CameraConfig.soundEnabled = soundOn;
	}
	
	public static boolean isAutoFocus()
	{
		return CameraConfig.autoFocus;
	}
	
	public static void setFrontCamera(boolean frontCamera)
	{
		CameraConfig.frontCamera = frontCamera;
	}
	
	public static boolean isFlipped()
	{
		return CameraConfig.flipped;
	}
	
	public static boolean isSoundEnabled()
	{
		return CameraConfig.soundEnabled;
	}

	public static boolean isFrontCamera()
	{
		return CameraConfig.frontCamera;
	}

	public static float getRatio()
	{
		return CameraConfig.ratio;
	}
	
	public static boolean isGuideEnabled()
	{
		return guideEnabled;
	}
	
	public static boolean isShadowEnabled()
	{
		return CameraConfig.shadowEnabled;
	}
	
	public static boolean isRecording()
	{
		return recording;
	}
	
	/**
	 * setAspectRatio stores one of these three values as given, with no mapping to ratio.
	 */
	public enum AspectRatio 
	{
		RADIO_9_16,
		RADIO_3_4,
		RADIO_1_1
	}
}
