/*
 * Cuts a sprite sheet into frames using a companion "<path>.sprites" text with one <spr element
 * per frame. parseSheet counts the elements first, loads "<path>.png" once, then reads each
 * element's x, y, w and h to take a sub-bitmap, and fx, fy, fw and fh for the frame's offset and
 * full size. disposeFrames releases those sub-bitmaps.
 */
package com.taltavik.core;

public class SpriteFrame 
{
	public int offsetX;
	public int offsetY;
	public int originalWidth;
	public int originalHeight;
	public Bitmap2 bitmap;
	
	public static SpriteFrame[] parseSheet(String path){
		int count = 0;
		String xml = TextAssets.readText(path + ".sprites");
		int pos = 0;
		while (true){
			// Counts "<spr" occurrences only to size the array before any parsing.
			pos = xml.indexOf("<spr", pos+1);
			if (pos == -1){
				break;
			}
			count += 1;
		}
		SpriteFrame[] frames = new SpriteFrame[count];
		int index = 0;
		int textStart = 0;
		Bitmap2 sheet = new Bitmap2(path + ".png");
		int start,end;
		while (index < count) {
			frames[index] = new SpriteFrame();
			textStart = xml.indexOf("<spr", textStart);
			start = textStart + 3;
			// Each attribute is searched for from the end of the previous value, so they must
			// appear in the order x, y, w, h, fx, fy, fw, fh; the +3 or +4 skips the name, equals
			// sign and opening quote.
			start = xml.indexOf("x=\"",start) + 3;
			end = xml.indexOf("\"",start);
			int x = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("y=\"",end) + 3;
			end = xml.indexOf("\"",start);
			int y = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("w=\"",end) + 3;
			end = xml.indexOf("\"",start);
			int w = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("h=\"",end) + 3;
			end = xml.indexOf("\"",start);
			int h = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("fx=\"",end) + 4;
			end = xml.indexOf("\"",start);
			frames[index].offsetX = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("fy=\"",end) + 4;
			end = xml.indexOf("\"",start);
			frames[index].offsetY = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("fw=\"",end) + 4;
			end = xml.indexOf("\"",start);
			frames[index].originalWidth = Integer.parseInt(xml.substring(start,end));
			start = xml.indexOf("fh=\"",end) + 4;
			end = xml.indexOf("\"",start);
			frames[index].originalHeight = Integer.parseInt(xml.substring(start,end));
			frames[index].bitmap = Bitmap2.subBitmap(sheet,x,y,w,h);
			
			
			textStart = xml.indexOf("<spr",end);
			index += 1;
		}
		return frames;
	}

	/**
	 * Null arrays, null entries and frames without a bitmap are skipped; the frames stay in the
	 * array after their bitmaps are disposed.
	 */
	public static void disposeFrames(SpriteFrame[] frames) {
		if (frames != null){
			for (int i = 0;i<frames.length;i++){
                if (frames[i] != null && frames[i].bitmap != null){
                    frames[i].bitmap.dispose();
                }
			}
		}
	}
}
