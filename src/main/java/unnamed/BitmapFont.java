/*
 * Lays out and draws text with a proportional font stored as one image of glyph cells, with one
 * width byte per glyph. The constructor loads the image and then works out where each glyph sits
 * in it from the width table. addText and addTextAligned split a string into words, measure each
 * word and keep the result as a numbered block in a list. setFirstLine and getLineCount find a
 * block by that id, and draw walks every block, breaks its words into rows and blits each glyph
 * through drawString. The ready flag lets draw skip the list while a block is being built or after
 * clear.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    private Image image         = null;
    /**
     * Width in pixels of each glyph, indexed by glyph number; the byte type limits a glyph to 127
     * pixels.
     */
    private byte[] charWidths   = null;
    /**
     * Top-left pixel of each glyph inside the image, filled by setCharWidths; Y steps by
     * lineHeight each time the packing wraps to a new row of the image.
     */
    private int[]  charOffsetX  = null;
    private int[]  charOffsetY  = null;
    /**
     * Glyph cell height; the constructor casts its int argument to byte, so only heights up to 127
     * keep their value.
     */
    private byte   lineHeight   = 0;
    
    /**
     * Extra pixels after every glyph, counted by both measureWidth and drawString so measured and
     * drawn widths agree.
     */
    public byte letterSpacing   = 1;
    /**
     * Vertical step between rows in draw; a row that starts with a carriage return advances only
     * half of it.
     */
    public int  lineAdvance     = 0;
    
    /**
     * False while addTextAligned builds a block and after clear; draw does nothing until a later
     * addTextAligned completes.
     */
    private boolean ready = false;
    
    /**
     * One laid-out text region, kept in the blocks list and found again by its id.
     */
    private static class TextBlock extends ListNode
    {
        public int     id;
        public int     x, y, width, height;
        /**
         * When true, words are drawn even after the row offset passes height; when false, words
         * stop once the row offset reaches height.
         */
        public boolean wrap     = false;
        /**
         * 0 or any unlisted value draws left aligned, 2 centres each row, and 1 draws nothing.
         */
        public byte    align    = 0;
        /**
         * Number of wrapped rows to skip before drawing starts; rows before it neither draw nor
         * move the y position.
         */
        public int     firstLine= 0;
        /**
         * Words of the text in order; a word that followed a newline or carriage return starts
         * with that character, which later forces a row break.
         */
        public String[] lines   = null;
        /**
         * Pixel width of each word plus one trailing space, parallel to lines.
         */
        public int[]   offsets  = null;
        /**
         * Index of the last word, equal to the number of separators in the text.
         */
        public int    lastIndex = 0;
                    
        TextBlock(int x, int y, int width, int height, boolean wrap, byte align)
        {
            this.x      = x;
            this.y      = y;
            this.width  = width;
            this.height = height;
            this.wrap   = wrap;
            this.align  = align;
        }
    }
    
    /**
     * Source of block ids; the first block gets 1, and clear resets it so ids restart.
     */
    private int   idCounter = 0;
    private NodeList blocks = null;
    /**
     * Shared walk position used by getLineCount and draw.
     */
    private TextBlock cursor = null;
    
    
    public BitmapFont(String imageFile, byte[] widthTable, int height)
    {
        lineHeight     = (byte)height;
        // One spare pixel between rows: height 8 gives a step of 9, and a carriage-return row then
        // advances 4.
        lineAdvance    = lineHeight + 1;
        // The image must be loaded before the width table, because setCharWidths reads the image
        // width to wrap glyph rows.
        loadImage(imageFile);
        setCharWidths(widthTable);
        
        blocks = new NodeList();
    }
    
    /**
     * Loads the glyph image as a resource; on failure the stack trace is printed and the previous
     * image, null at construction, stays in place.
     */
    public final void loadImage(String name)
    {
        try
        {
            this.image = Image.createImage(name);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Stores the width table as given and recomputes every glyph position; if the image is
     * missing, the width lookup throws, the error is printed and the remaining positions are left
     * unfilled.
     */
    public final void setCharWidths(byte[] widths)
    {
        charWidths = widths;
        try
        {
            charOffsetX= new int[charWidths.length];
            charOffsetY= new int[charWidths.length];
            charOffsetX[0] = 0;
            charOffsetY[0] = 0;
            
            // glyphs are packed left to right and wrap to the next row at the image edge
            for (int i=1; i < charWidths.length; i++)
            {
                charOffsetX[i] = charOffsetX[i-1] + charWidths[i-1];
                charOffsetY[i] = charOffsetY[i-1];
                // Image 10 pixels wide, widths 4,4,4: glyph 1 sits at x 4; glyph 2 would start at
                // 8 and end at 12, so it moves to x 0 one lineHeight lower.
                if (charOffsetX[i] + charWidths[i] > image.getWidth())
                {
                	charOffsetX[i] = 0;
                    charOffsetY[i] += lineHeight;
                }
            }            
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public final int addText(int x, int y, int width, int height, String text, boolean wrap)
    {
        return addTextAligned(x, y, width, height, text, wrap, (byte)0);
    }
    /**
     * Splits text at spaces, newlines and carriage returns, measures every word, appends the block
     * and returns its id. If the text cannot be processed, the error is printed, the block is not
     * listed, ready stays false and the returned id is 0.
     */
    public final int addTextAligned(int x, int y, int width, int height,
                                            String text,
                                            boolean wrap,
                                            byte align)
    {
        TextBlock tb = null;
        try
        {
            ready = false;
            
            tb = new TextBlock(x,y,width,height,wrap,align);
            
            int line = 0;
            
            // The first pass counts separators so the word array can be sized exactly.
            for (int i=0; i < text.length(); i++)
                if ((text.charAt(i) == ' ') || (text.charAt(i) == '\n') || (text.charAt(i) == '\r'))
                    tb.lastIndex++;
                                       
            tb.lines = new String[tb.lastIndex+1];
            tb.lines[0] = "";
            
            // Example: "ab cd\nef" gives the words ab, cd and a third entry holding the newline
            // and then ef; two spaces in a row produce an empty word.
            for (int i=0; i < text.length(); i++)
                if ((text.charAt(i) == ' ') || (text.charAt(i) == '\n') || (text.charAt(i) == '\r'))
                {
                    line++;
                    if (line <= tb.lastIndex)
                    {
                        if (text.charAt(i) == '\n')
                            tb.lines[line] = "\n";
                        else if (text.charAt(i) == '\r')
                            tb.lines[line] = "\r";
                        else
                            tb.lines[line] = "";
                    }
                }
                else tb.lines[line] += text.charAt(i);
        
            // measureWidth counts the trailing space, so adjacent offsets include the gap between
            // words; control characters add nothing.
            tb.offsets = new int[tb.lastIndex+1];
            
            for (int i=0; i <= tb.lastIndex; i++)
                tb.offsets[i] = measureWidth(tb.lines[i] + " ");
            
            // The id is assigned only after layout succeeds.
            tb.id = ++idCounter;
            if (blocks != null)
                blocks.addLast(tb);
            
            ready = true;
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        if (tb != null)
            return tb.id;
        else return -1;
    }
    
    /**
     * Sets the scroll row of the block with this id; an unknown id or an empty list changes
     * nothing.
     */
    public final void setFirstLine(int id, int topLine)
    {
        TextBlock tb = null;
        if (blocks == null || blocks.isEmpty()) return;
        try
        {
            tb = (TextBlock)blocks.getFirst();
             
            while (tb != null)
            {
                if (tb.id == id)
                {
                    tb.firstLine = topLine;
                    return;
                }
                tb = (TextBlock)blocks.getNext(tb);
            }
        } catch (Exception e)
        {
        	e.printStackTrace();
        	return;
        }
    }
    /**
     * Counts row breaks with the same rule draw uses: a break comes before a word that overflows
     * the width or starts with a newline or carriage return. The first row is not counted: width
     * 100 and three 40-pixel words break only before the third word, giving 1. An unknown id gives
     * 0.
     */
    public final int getLineCount(int id)
    {
        int lines = 0;
        int width = 0;
        if (blocks == null || blocks.isEmpty()) return 0;
        try
        {
            cursor = (TextBlock)blocks.getFirst();
             
            while (cursor != null)
            {
                if (cursor.id == id)
                {
                    for (int i=0; i <= cursor.lastIndex; i++)
                    {
                        int w = cursor.offsets[i];
                        
                        if (((width + w) > cursor.width) || (cursor.lines[i].startsWith("\n")) || (cursor.lines[i].startsWith("\r")))
                        {
                            lines++;
                            width = 0; 
                        }
                        width += w;                          
                    }
                    return lines;
                }
                cursor = (TextBlock)blocks.getNext(cursor);
            }
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
        return lines;
    }
    
    /**
     * Drops all blocks; earlier ids no longer match anything, and the next block gets id 1.
     */
    public final void clear()
    {
    	ready = false;
        
        blocks = new NodeList();
        idCounter = 0;
    }
    
    /**
     * Draws every block in list order, each with its own alignment; returns at once when the list
     * is empty or no block has finished building since the last clear.
     */
    public final void draw(Graphics g)
    {
    	int width = 0;
        int line = 0;
        int count = 0;
        String str = "";
        
        if (blocks == null || blocks.isEmpty() || !ready) return;
        
        try
        {
            cursor = (TextBlock)blocks.getFirst();
             
            while (cursor != null)
            {
                width = 0;
                line = 0;
                count = 0;
                
                
                switch (cursor.align)
                {
                    case 1:
                        break;
                    case 2:
                        for (int i=0; i <= cursor.lastIndex; i++)
                        {
                            int w = cursor.offsets[i];
                                                    
                            if (((width + w) > cursor.width) || (cursor.lines[i].startsWith("\n")) || (cursor.lines[i].startsWith("\r")))
                            {
                                // Centres by the accumulated width, which includes each word's
                                // trailing space: width 100 and 80 pixels of words shift the row
                                // 10 to the right.
                                int add = (cursor.width - width)/2;
                                
                                drawString(g, str, cursor.x + add, cursor.y + line);
                                str = "";
                                // Rows before firstLine are still counted but leave the y position
                                // unchanged, so the first visible row lands at the block top.
                                if (count >= cursor.firstLine)
                                	line += (cursor.lines[i].startsWith("\r")? (lineAdvance/2) : lineAdvance);
                                count++;
                                width = 0; 
                            }
                            
                            // Words of skipped rows are left out of the row string, and so are
                            // words of rows whose offset has reached height unless wrap is set.
                            if ((count >= cursor.firstLine) && ((line < cursor.height) || cursor.wrap))
                            {
                                // Puts a space before every word except the first of a row.
                                if (str != "")
                                    str += " ";
                                str += cursor.lines[i];
                            }
                            width += w;                          
                        }
                        // the last row
                        drawString(g, str, cursor.x + (cursor.width - width)/2, cursor.y + line);
                        // str is shared across blocks, so it is emptied before the next block.
                        str = "";
                        break;
                    // Left alignment: each word is drawn on its own at the running x, so word 0
                    // goes at x and a word following a 40-pixel word goes at x+40.
                    default:
    	            case 0:
                        for (int i=0; i <= cursor.lastIndex; i++)
                        {
                            int w = cursor.offsets[i];
                                                    
                            if (((width + w) > cursor.width) || (cursor.lines[i].startsWith("\n")) || (cursor.lines[i].startsWith("\r")))
                            {
                            	if (count >= cursor.firstLine)
                            		line += (cursor.lines[i].startsWith("\r")? (lineAdvance/2) : lineAdvance);
                            	count++;
                                width = 0; 
                            }
                            
                            if ((count >= cursor.firstLine) && ((line < cursor.height) || cursor.wrap))
                            {
                                drawString(g, cursor.lines[i] + " ", cursor.x + width, cursor.y + line);                                   
                            }
                            width += w;                          
                        }
                    break;               
                }
                
                cursor = (TextBlock)blocks.getNext(cursor);
            }
        } catch (Exception e)
        {
        	e.printStackTrace();
        }

    }
    
    /**
     * Draws text glyph by glyph from x,y; characters below 32, including newline and carriage
     * return, are skipped without moving x.
     */
    public final void drawString(Graphics g, String text, int x, int y)
    {
        int c;
        for (int i=0; i < text.length(); i++)
            if ((c = text.charAt(i)) > 31)
            {
                // map the character code to its glyph index in the font image
                if (c < 192)
                    c-=32;
                else 
                    c-= 101;
                
                // Example: 'A' (65) becomes glyph 33 and code 192 becomes glyph 91; a code beyond
                // the table prints an error and does not advance x.
                if (c > -1 && c < charWidths.length)
                {
                    // The clip is left set to the last glyph cell after drawing, so later drawing
                    // on g needs its own clip.
                    g.setClip(x, y, charWidths[c], lineHeight);
                    // The whole image is drawn shifted so the glyph lands at x,y, and the clip
                    // shows only that glyph.
                    g.drawImage(image, x-charOffsetX[c], y-charOffsetY[c], Graphics.TOP | Graphics.LEFT);
                    
                    x+= charWidths[c] + letterSpacing;
                }
                else System.out.println("Error: C=" + c + " Char:" + text.charAt(i));
            }
    }
    
    /**
     * Sums width plus letterSpacing for each glyph, using the same code mapping as drawString, so
     * "ab" measures two glyph widths plus two spacings; control characters and codes beyond the
     * table add nothing.
     */
    public final int measureWidth(String str)
    {
        int width = 0;
        int c;
        for (int i=0; i < str.length(); i++)
            if ((c = str.charAt(i)) > 31)
            {
                if (c < 192)
                    c-=32;
                else 
                    c-= 101;
                
                if (c < charWidths.length)
                    width += charWidths[c] + letterSpacing;
            }
        return width;
    }
}
