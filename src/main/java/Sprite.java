/*
 * Animated sprite built from one sheet image and a binary description: rectangular regions of the
 * sheet, and animation sequences whose frames are lists of blocks, each placing a region at an
 * offset. paint draws the current frame block by block, clipping to each block and shifting the
 * whole sheet so the block's region shows through. nextFrame advances the frame and, when moving
 * is set, shifts offsetX and offsetY by the frame's stored step, wrapping inside 176 by 208.
 * setSequence must be called before paint, nextFrame or isLastFrame, because sequence and frame
 * start at -1.
 */
import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Picture;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public final class Sprite
{
    // Nokia graphics used to draw rotated blocks:
    private DirectGraphics directGraphics = null;
    // sprite data:
    private Picture         img;            // the image with all graphics
    /**
     * Four shorts per region: x, y, width and height on the sheet, each read as one byte from 0 to
     * 255.
     */
    private short[]         imgRegions;
    private byte[][]        frameBounds;    // per frame: offset to the previous frame and size
    private byte[][][]      frames;         // array of animation sequences, each with some frames
    
    
    
    // animation state:
    private int sequence = -1;
    /**
     * -1 until setSequence, so the nextFrame call there lands on frame 0.
     */
    private int frame    = -1;
    /**
     * Current position in the 176 by 208 area; only nextFrame changes it, and only while moving is
     * true.
     */
    public int offsetX  =  0;
    public int offsetY  =  0;
    public boolean moving = false;
    /**
     * When true, reaching frame 0 again puts the offsets back to startX and startY.
     */
    public boolean resetOnLoop = true;
    
    /**
     * Offsets captured by setSequence; the loop reset in nextFrame returns to them.
     */
    public int startX =  0;
    public int startY =  0;
    
    /**
     * Loads path.png and path.bin from resources. A failed image still lets the data load with a
     * null image; a failed data read is swallowed and leaves frames null.
     */
    public Sprite( String path )
    {
        Picture img1 = null;
        try
        {
            img1 = Picture.createImage("/" + path + ".png");
        }
        catch (Exception e)
        {
            // image missing: load the sprite data without it
        }
        try
        {
            InputStream is = MIDPHelper.a(getClass(), "/" + path + ".bin");
            this.load( img1, is );
            is.close();
        }
        catch (Exception e)
        {
            // sprite data missing or broken: leave the sprite empty
        }
    }
    /**
     * Uses an already loaded image and takes path as the full resource name, adding no extension.
     */
    public Sprite( Picture img, String path )
    {
        try
        {
            InputStream is = MIDPHelper.a(getClass(), "/" + path);
            this.load( img, is );
            is.close();
        }
        catch (Exception e)
        {
            // sprite data missing or broken: leave the sprite empty
        }
    }
    /**
     * Reads in this order: region count, then per region one skipped byte and x, y, width, height;
     * sequence count; per sequence a frame count; per frame a block count, the frame's x and y,
     * then four bytes per block. Every count is a single byte from read, so each is at most 255.
     */
    private void load( Picture img, InputStream is ) throws IOException
    {
        this.img = img;

        try
        {
            // load rectangles:
            int numRegions = is.read();
            // read returns -1 at end of stream, which makes this size negative so the allocation
            // throws, and the exception is rethrown to the constructor.
            this.imgRegions = new short[ numRegions * 4 ];
            for( int i = 0; i < numRegions; ++ i )
            {
                is.read();
                this.imgRegions[ i*4 + 0 ] = (short) is.read();
                this.imgRegions[ i*4 + 1 ] = (short) is.read();
                this.imgRegions[ i*4 + 2 ] = (short) is.read();
                this.imgRegions[ i*4 + 3 ] = (short) is.read();
            }

            // load animation sequences:
            int numSequences = is.read();
            this.frames     = new byte[ numSequences ][][];
            this.frameBounds= new byte[ numSequences ][];
            for( int i = 0; i < this.frames.length; ++ i )
            {
                // read the number of frames in the sequence:
                int numFrames = is.read();
                this.frames     [ i ] = new byte[ numFrames ][];
                // Four bytes per frame: x step, y step, width, height. Width and height start at 0
                // and grow in the block loop.
                this.frameBounds[ i ] = new byte[ numFrames * 4 ];
                for( int j = 0; j < this.frames[i].length; ++ j )
                {
                    // read the number of blocks in the frame:
                    int numBlocks = is.read();

                    // Absolute values for now; the loop after the blocks turns them into steps
                    // from the previous frame.
                    this.frameBounds[i][j * 4 + 0] = (byte) is.read();
                    this.frameBounds[i][j * 4 + 1] = (byte) is.read();
                    this.frameBounds[i][j * 4 + 2] = 0;
                    this.frameBounds[i][j * 4 + 3] = 0;

                    // read sprite blocks for frame:
                    this.frames[i][j] = new byte[ numBlocks * 4 ];
                    // Width is the largest block x plus its region width, height likewise with y:
                    // blocks at x 0 and 10 over regions 16 and 8 wide give width max(16, 18) = 18.
                    // A frame with no blocks keeps size 0.
                    for( int k = 0; k < numBlocks; ++ k )
                    {
                        // frame blocks: [sequence of blocks] { [region number], [x], [y], [transform] }
                        this.frames[i][j][k*4 + 0] = (byte) is.read();
                        this.frames[i][j][k*4 + 1] = (byte) is.read();
                        this.frames[i][j][k*4 + 2] = (byte) is.read();
                        this.frames[i][j][k*4 + 3] = (byte) is.read();
                        
                        // transform 4 is drawn as the rotated transform 2:
                        if( this.frames[i][j][k*4 + 3] == 4 )
                            this.frames[i][j][k*4 + 3] = 2;
                        
                        // update the frames's bounding box:
                        if( this.frames[i][j][k*4 + 1] + this.imgRegions[ this.frames[i][j][k*4 + 0 ] * 4 + 2 ] > this.frameBounds[i][j * 4 + 2] )
                            this.frameBounds[i][j * 4 + 2]  = (byte) (this.frames[i][j][k*4 + 1] + this.imgRegions[ this.frames[i][j][k*4 + 0 ] * 4 + 2 ]);
                        if( this.frames[i][j][k*4 + 2] + this.imgRegions[ this.frames[i][j][k*4 + 0 ] * 4 + 3 ] > this.frameBounds[i][j * 4 + 3] )
                            this.frameBounds[i][j * 4 + 3]  = (byte) (this.frames[i][j][k*4 + 2] + this.imgRegions[ this.frames[i][j][k*4 + 0 ] * 4 + 3 ]);
                    }
                }
                // calculate relative coordinates for the frames:
                for( int j = this.frameBounds[i].length / 4 - 1; j > 0; -- j )
                {
                    // Runs from the last frame down so each subtraction still sees the previous
                    // frame's absolute value: absolute x values 0, 5, 12 become steps 0, 5, 7.
                    this.frameBounds[i][j * 4 + 0] -= this.frameBounds[i][(j - 1) * 4 + 0];
                    this.frameBounds[i][j * 4 + 1] -= this.frameBounds[i][(j - 1) * 4 + 1];
                }
                // Frame 0 has no step, so moving back onto it adds nothing.
                this.frameBounds[i][0] = 0;
                this.frameBounds[i][1] = 0;
            }
        } 
        catch( Exception e ) { throw e; }
    }
    public final void setSequence( final int seq )
    {
        // An out-of-range seq leaves sequence and frame as they were, but the frame still advances
        // below.
        if( seq >= 0 && seq < this.frames.length )
        {
            this.sequence = seq;
            this.frame    = -1;
            this.startX = this.offsetX;
            this.startY = this.offsetY;
        }
        // From frame -1 this lands on frame 0; when moving, the step added there is 0 and any
        // reset returns to the start just saved, so the offsets stay put.
        this.nextFrame();
    }
    /**
     * The anchor bits shift cx and cy by the current frame's width and height before drawing, so
     * the whole frame box is aligned, not its first block.
     */
    public final void paint( DrawSurface g, int cx, int cy, int anchor )
    {
        if( (anchor & 0x20) != 0 ) // bottom
            cy -= this.frameBounds[ this.sequence ][ this.frame * 4 + 3 ];
        if( (anchor & 8) != 0 ) // right
            cx -= this.frameBounds[ this.sequence ][ this.frame * 4 + 2 ];
        if( (anchor & 1) != 0 ) // horizontal center
            cx -= this.frameBounds[ this.sequence ][ this.frame * 4 + 2 ] / 2;
        if( (anchor & 2) != 0 ) // vertical center
            cy -= this.frameBounds[ this.sequence ][ this.frame * 4 + 3 ] / 2;
        
        // Draw each sprite at correct position:
        this.directGraphics = DirectUtils.c(g);
        // Four bytes per block: region index, x and y in the frame, transform.
        for( int i = 0; i < this.frames[ this.sequence ][ this.frame ].length / 4; ++ i )
        {
            // An exception in one block is swallowed so the remaining blocks still draw.
            try
            {
                // define the clipping region for drawing:
                g.setClip(
                    this.frames[ this.sequence ][ this.frame ][ i * 4 + 1 ] + cx, 
                    this.frames[ this.sequence ][ this.frame ][ i * 4 + 2 ] + cy, 
                    this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 2 ],
                    this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 3 ] );

                // draw frame block image:

                if( this.frames[ this.sequence ][ this.frame ][ i * 4 + 3 ] == 2 )
                {
                    // rotation of sprite:
                    this.directGraphics.a( this.img, 
                        this.frames[ this.sequence ][ this.frame ][ i * 4 + 1 ] + cx + this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 0 ] + this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 2 ],
                        this.frames[ this.sequence ][ this.frame ][ i * 4 + 2 ] + cy - this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 1 ],
                        24, 
                        8192 );
                } 
                else
                {
                    // Subtracting the region's sheet position moves the sheet so the region starts
                    // at the block's spot; the clip set above hides the rest of the sheet.
                    g.drawImage( this.img,
                        this.frames[ this.sequence ][ this.frame ][ i * 4 + 1 ] + cx - this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 0 ],
                        this.frames[ this.sequence ][ this.frame ][ i * 4 + 2 ] + cy - this.imgRegions[ this.frames[ this.sequence ][ this.frame ][ i * 4 + 0 ] * 4 + 1 ],
                        0 );
                }
            }
            catch( Exception e ) {}
        }
        // Opens the full area again for later drawing.
        g.setClip( 0, 0, 176, 208 );
    }
    /**
     * Wraps to frame 0 after the last frame. While moving, offsetX 170 with step 10 gives (170 +
     * 10 + 176) % 176 = 4, and step -20 from 5 gives 161.
     */
    public final void nextFrame()
    {
        ++this.frame;
        this.frame %= this.frames[ this.sequence ].length;
        if( this.moving )
        {
            this.offsetX = ( this.offsetX + this.frameBounds[ this.sequence ][ this.frame * 4 + 0 ] + 176 ) % 176;
            this.offsetY = ( this.offsetY + this.frameBounds[ this.sequence ][ this.frame * 4 + 1 ] + 208 ) % 208;
            // The step is applied before this check, so on a loop the reset wins.
            if( this.frame == 0 && this.resetOnLoop )
            {
                this.offsetX = this.startX;
                this.offsetY = this.startY;
            }
        }
    }
    public final boolean isLastFrame()
    {
        return ( this.frame == this.frames[ this.sequence ].length - 1 );
    }
    /**
     * Sets frame 0 directly, without the offset step or loop reset that nextFrame applies.
     */
    public final void resetFrame()
    {
        this.frame = 0;
    }
}
