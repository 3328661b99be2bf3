/*
 * Instance wrapper that passes image loading, plain, region, clipped and flipped drawing, and
 * releasing straight to the static MIDPHelper methods. It adds no state or checks of its own.
 * Instances come from APIBridge.getGraphicsUtil through the package-private constructor, after the
 * bridge's availability check. loadImageFromPath is the exception: it does not delegate and throws
 * instead.
 */
package com.belbero.midp;

import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Picture;

import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public final class GraphicsUtil {
   
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 0;
    
    /**
     * Package-private, so code outside the package obtains the instance through APIBridge.
     */
    GraphicsUtil(){
    	
	    }
	
	public Picture loadImage(InputStream is, int lengthHint){
		return MIDPHelper.loadImage(is, lengthHint);
	}
	
    public void draw(DrawSurface g, Picture image, int x, int y){
		MIDPHelper.drawImage(g, image, x, y);
	}
	
	public void drawRegion(DrawSurface g, Picture image, int x_src, int y_src, int edge){
		MIDPHelper.drawRegion(g, image, x_src, y_src, edge);
	}

    public void drawRegionAt(DrawSurface g, Picture image, int x_src, int y_src, int width, int height){
		MIDPHelper.drawRegionAt(g, image, x_src, y_src, width, height);
	}

    public void drawRegionFlipped(DrawSurface g, Picture image, int x_dest, int y_dest, int width, int height, boolean reverse){
		MIDPHelper.drawRegionFlipped(g, image, x_dest, y_dest, width, height, reverse);
	}	
	
	public void release(Picture image){
		MIDPHelper.release(image);
	}

    /**
     * Path-based loading is not offered here. Every call throws APINotAvailableException, whatever
     * the uri.
     */
    public Picture loadImageFromPath(String uri) throws APINotAvailableException{
		throw new APINotAvailableException();
	}

    public void drawClipped(DrawSurface g, Picture image, int x, int y, int clip){
		MIDPHelper.drawClipped(g, image, x, y, clip);
	}
}
