/*
 * Wraps a string into lines that fit a pixel width and draws as many of them as fit the box
 * height, aligned horizontally and vertically. The constructor wraps at once, so the lines and
 * maxLines reflect the width, height and font in place at that time. draw then lays out the first
 * maxLines lines using a line height of charHeight+3, scaled by zoom and fontScale.
 */
package com.taltavik.promo;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.VectorList;

public class WrappedText
{
	public VectorList lines;
    public TextRenderer font;
    public int width;
    public int height;
    public float fontScale;
    public float zoom;
    int maxLines;
    
    private String text;
    private int hAlign;
	private int vAlign;
	private Point textStyle;
		
	@Override
	public Object clone()
	{
		// The copy shares the lines list and textStyle with this object.
		return copy();
	}
	
	private WrappedText(){}
	
    public WrappedText(TextRenderer font, int width, int height, String text, float fontScale){
    	this.text = text;
        this.font = font;
        this.width = width;
        this.height = height;
        this.fontScale = fontScale;
        zoom = 1;
        textStyle = new Point();
        setHAlign(0);
        setVAlign(0);
    	wrapText();
    }

	public void setHAlign(int align)
    {
    	hAlign = align;
    }
    
    public void setVAlign(int align)
	{
		vAlign = align;
	}
	
    public void draw(PolygonSpriteBatch g,float x,float y)
	{
		// Each line is charHeight+3 tall, scaled; draw does not rewrap.
		float fh = (font.charHeight+3)*zoom*fontScale;
		for(int i = 0; i < maxLines; i++)
		{
			String t = (String)lines.get(i);
			float dx;
			// 0 is left, 1 centre, 2 right. Centre example: width 200, x 10, string width 80 at
			// scale 1 gives 100+10-40 = 70.
			switch(hAlign) {
				case 1:
					dx = width/2 + x - font.getStringWidth(t) * zoom * fontScale * 0.5f;
					break;
				case 2:
					dx = width + x - font.getStringWidth(t) * zoom * fontScale;
					break;
				default:
					dx = x;
					break;
			}
			
			float dy;
			switch(vAlign) {
				case 0:
					dy = y + i*fh;
					break;
				case 1:
					dy = i*fh + y - maxLines*fh*0.5f + height/2;
					break;
				case 2:
					dy = y + height - (maxLines - i)*fh;
					break;
				default:
					dy = y;
					break;
			}
			
			font.drawText(t,g,dx,dy,zoom * fontScale, 255, 255 , 255,255);
		}
	}
    
	public WrappedText copy()
    {
    	WrappedText t = new WrappedText();
    	t.text = text;
        t.font = font;
        t.lines = lines;
        t.zoom = zoom;
        t.fontScale = fontScale;
        t.width = width;
        t.height = height;
        t.maxLines = maxLines;
        t.hAlign = hAlign;
        t.vAlign = vAlign;
        t.textStyle = textStyle;
    	return t;
    }
    
    /**
     * Breaks a single line text into multi line text in accordance to a particular width of a Rectangle
     *
     */
    public void wrapText()
	{
		String words[] = text.split(" "); 
		lines = new VectorList();		
		String line = "";
		
		for(String s : words)
		{
			// Fit is measured with fontScale but not zoom. The first word is always prefixed with
			// a space, which trim removes later.
			if(font.getStringWidth((line + " " + s)) * fontScale <= width)
				line += " " + s;
			else
			{
				words = line.split("\n");
				for(String s2 : words)
					lines.add(s2.trim());
				line = s;
			}
		}
		
		// add the last word
		words = line.split("\n");
		for(String s2 : words)
			lines.add(s2.trim());
		
		// removes the Empty String because of the line.trim() in the for loop above
		if(((String)lines.get(0)).equals("") && !text.startsWith("\n"))
			lines.removeAt(0);
				
		// Height 100 with charHeight 17, zoom 1 and fontScale 1 gives 100 / 20 = 5 lines, capped at the number
		// of wrapped lines.
		maxLines = (int)(height/( (font.charHeight+3) * zoom * fontScale));
		// Never more lines than were wrapped.
		maxLines = (maxLines > lines.size()) ? lines.size() : maxLines;
	}
	
}
