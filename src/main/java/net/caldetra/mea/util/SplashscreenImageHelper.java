/*
 * Scales a splash bitmap so it covers the screen area below the status bar while keeping its
 * aspect ratio. It then crops a screen-sized window from it, anchored by the splash position
 * setting.
 */
package net.caldetra.mea.util;

import android.app.Activity;
import android.graphics.Bitmap;

import net.caldetra.mea.settings.GlobalPreferences;

public class SplashscreenImageHelper {
	
	@SuppressWarnings("deprecation")
	public static Bitmap placeSplashscreen(Activity mActivity, Bitmap backgroundBitmap, int screenWidth, int screenHeight){
		
		// get height of the status bar
		int statusBarHeight = 0;
		// The status bar height is looked up as a platform dimension; if it is not found the
		// offset stays 0 and the full height is used.
		int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		
		if (resourceId > 0) {
			statusBarHeight = mActivity.getResources().getDimensionPixelSize(resourceId);
		}
		screenHeight = screenHeight - statusBarHeight;
		
		Bitmap tempBitmap;
		
		// cause all splashscreens are vertical (hopefully) adapt this to the screen
		if(((double)screenHeight/(double)screenWidth) > ((double)backgroundBitmap.getHeight()/(double)backgroundBitmap.getWidth()))
			tempBitmap = Bitmap.createScaledBitmap(backgroundBitmap, (backgroundBitmap.getWidth() * screenHeight / backgroundBitmap.getHeight()), screenHeight, true);
		
		else {
			
			// The screen area is relatively wider or equally shaped, so the width is matched and
			// the height overflows; a 1000x2000 bitmap on a 1080x1920 area becomes 1080x2160.
			tempBitmap =  Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, (backgroundBitmap.getHeight() * screenWidth / backgroundBitmap.getWidth()), true);
		}

		
		int yPosition = 0;
		int xPosition = 0;
		
		// The setting is read as "<vertical> <horizontal>", e.g. "center left"; an unrecognised
		// word leaves that offset at 0.
		String[] position = GlobalPreferences.getInstance().getSplashscreenPosition().split(" ");
		
		// set the offset for the y axis
		if(position[0].equals("top")){
			yPosition = 0;
		}
		else if(position[0].equals("center")){
			// Centers the crop: in the 2160-pixel example, 1080 - 960 = 120 pixels are skipped at
			// the top.
			yPosition = (tempBitmap.getHeight()/2)-(screenHeight/2);
		}
		else if(position[0].equals("bottom")){
			yPosition = (tempBitmap.getHeight())-(screenHeight);
		}
		
		// set the offset for the x axis
		if(position[1].equals("left")){
			xPosition = 0;
		}
		else if(position[1].equals("center")){
			xPosition = (tempBitmap.getWidth()/2)-(screenWidth/2);
		}
		else if(position[1].equals("right")){
			xPosition  = (tempBitmap.getWidth())-(screenWidth);
		}
		
		// Cuts exactly screenWidth by the reduced screenHeight, starting at the chosen offsets.
		tempBitmap = Bitmap.createBitmap(tempBitmap, xPosition, yPosition, screenWidth, screenHeight);

		return tempBitmap;
	}


}
