/*
 * Static helpers for the VK social screens. They crop a bitmap into a circle, build a lenient
 * annotation-driven Jackson ObjectMapper, convert between dp and px, and show the currency icon.
 * The conversion and icon helpers read the context and input settings from the VkSocialManager
 * singleton, so it must be initialised first.
 */
package com.torromex.vksociallibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.torromex.vksociallibrary.model.VkBaseInput;
import com.torromex.vksociallibrary.model.VkSocialManager;

public final class Common
{


	/**
	 * Crops the centred square and paints it through a clamped shader as an anti-aliased circle.
	 * For a 200x100 bitmap, width is 100, deltaX 50 and deltaY 0, and the circle has radius 50
	 * centred at (50, 50). The passed bitmap ends up recycled in either branch, so callers must
	 * not use it afterwards.
	 */
	public static Bitmap createCircleBitmap(Bitmap bitmap)
	{
		int width = Math.min(bitmap.getWidth(), bitmap.getHeight());

		int deltaX = (bitmap.getWidth() - width) / 2;
		int deltaY = (bitmap.getHeight() - width) / 2;

		Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, deltaX, deltaY, width, width);
		if (squaredBitmap != bitmap)
		{
			bitmap.recycle();
		}

		Bitmap result = Bitmap.createBitmap(width, width, squaredBitmap.getConfig());

		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();

		BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);

		float r = width / 2f;

		canvas.drawCircle(r, r, r, paint);

		squaredBitmap.recycle();
		return result;
	}

	/**
	 * Nulls are left out of output, setters and is-getters are not auto-detected, and unknown JSON
	 * keys are ignored rather than failing.
	 */
	public static ObjectMapper createMapper() {
		ObjectMapper mapper = new ObjectMapper();

		//don't show nulls
		mapper.disable(SerializationFeature.WRITE_NULL_MAP_VALUES);
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		//only annotation
		mapper.disable(MapperFeature.AUTO_DETECT_SETTERS);
		mapper.disable(MapperFeature.AUTO_DETECT_IS_GETTERS);
		//ignore unknown properties
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

		return mapper;
	}

	/**
	 * Multiplies by the display density and truncates toward zero. At density 1.5, 10 dp gives 15
	 * px and 7 dp gives 10 px.
	 */
	public static int dpToPx(int dp)
	{
		return (int) (dp * VkSocialManager.getInstance().getContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * Divides by the density and truncates. At density 1.5, 10 px gives 6 dp.
	 */
	public static int pxToDp (int pixel)
	{
		return (int) (pixel / VkSocialManager.getInstance().getContext().getResources().getDisplayMetrics().density);
	}

	public static void setImageMoneyInImageView (ImageView imageView)
	{
		VkBaseInput.TypeMoney typeMoney = VkSocialManager.getInstance().getVkBaseInput().getTypeMoney();
		switch (typeMoney)
		{
			case GOLD:
				imageView.setImageResource(R.drawable.coin);
				break;
			case CRYSTALS:
				imageView.setImageResource(R.drawable.crystal);
				break;
			case STARS:
				imageView.setImageResource(R.drawable.star);
				break;
		}
	}
}
