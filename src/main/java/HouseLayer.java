/*
 * Keeps the houses placed on a map, plus a fixed prison and hospital, and draws them on a
 * DrawSurface. Per-house data lives in parallel arrays indexed by house. read and write move every
 * field through a data stream in one fixed order, so the two must change together. init either
 * resets house types and owners for a new game or, when GameCanvas.resumeSaved is set, keeps the
 * loaded values, and in both cases loads the images that draw needs. draw and init use the fields
 * index, drawX and drawY as working state.
 */
import com.game.engine.ui.DrawSurface;
import com.game.engine.ui.Picture;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class HouseLayer
{
    public int baseX;
    public int baseY;
    /**
     * Signed byte, so the stream layout holds at most 127 houses; read sizes every per-house array
     * from it.
     */
    public byte count;
    /**
     * cols through ys are parallel arrays, each count entries long and indexed by house.
     */
    public byte[] cols;
    public byte[] rows;
    public byte[] types;
    public byte[] owners;
    public byte[] heights;
    public int[] xs;
    public int[] ys;
    /**
     * Loop counter shared by draw and init; because it is a field, it equals count after either
     * call.
     */
    public byte index;
    /**
     * Screen position of the image being drawn, recomputed for each house and then for the
     * hospital and prison.
     */
    public int drawX;
    public int drawY;
    
    /**
     * Grid cell and level of the prison and hospital, kept next to their pixel positions below;
     * init sets the cells for maps 1 to 3 and leaves the levels untouched.
     */
    public byte prisonCol;
    public byte prisonRow;
    public byte prisonLevel;
    public byte hospitalCol;
    public byte hospitalRow;
    public byte hospitalLevel;
    
    public Picture level1Image;
    public Picture level2Image;
    public Picture level3Image;
    public Picture prisonImage;
    public Picture hospitalImage;
    public Picture hotelImage;
    public Picture bankImage;
    public Picture researchImage; 
    
    // positions of prison and hospital:
    public int prisonX;
    public int prisonY;
    public int hospitalX;
    public int hospitalY;
    
    /**
     * Stream layout: four ints (prison x, y, hospital x, y), then six bytes (prison col, row,
     * level, hospital col, row, level), the count byte, and 13 bytes per house: col, row, type,
     * owner and height bytes, then x and y ints. With 3 houses that is 16 + 6 + 1 + 39 = 62 bytes.
     * Any exception is printed and stops reading, keeping whatever fields were already replaced.
     */
    public final void read( DataInputStream f )
    {
        try
        {
            prisonX     = f.readInt();
            prisonY     = f.readInt();
            hospitalX   = f.readInt();
            hospitalY   = f.readInt();
                        
            prisonCol = f.readByte();
            prisonRow = f.readByte();
                        
            prisonLevel = f.readByte();
            hospitalCol = f.readByte();
                        
            hospitalRow = f.readByte();
            hospitalLevel = f.readByte();

            // Fresh arrays are allocated on every read, so arrays from an earlier read or from
            // init are dropped.
            count     = f.readByte();
            cols      = new byte[ count ];
            rows      = new byte[ count ];
            types     = new byte[ count ];
            owners    = new byte[ count ];
            heights   = new byte[ count ];
            xs        = new int[ count ];
            ys        = new int[ count ];
            
            for( byte i = 0; i < count; ++ i )
            {
                cols[ i ]     = f.readByte();
                rows[ i ]     = f.readByte();
                types[ i ]    = f.readByte();
                owners[ i ]   = f.readByte();
                heights[ i ]  = f.readByte();
                xs[ i ]       = f.readInt();
                ys[ i ]       = f.readInt();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Mirrors read field for field and writes count entries from each array, so every array must
     * hold at least count items. A failure is printed and leaves the stream partly written.
     */
    public final void write( DataOutputStream f )
    {
        try
        {
            f.writeInt( prisonX );
            f.writeInt( prisonY );
            f.writeInt( hospitalX );
            f.writeInt( hospitalY );
                        
            f.writeByte( prisonCol );
            f.writeByte( prisonRow );
                        
            f.writeByte( prisonLevel );
            f.writeByte( hospitalCol );
                        
            f.writeByte( hospitalRow );
            f.writeByte( hospitalLevel );
            
            f.writeByte( count );
            
            for( byte i = 0; i < count; ++ i )
            {
                f.writeByte( cols[ i ] );
                f.writeByte( rows[ i ] );
                f.writeByte( types[ i ] );
                f.writeByte( owners[ i ] );
                f.writeByte( heights[ i ] );
                f.writeInt( xs[ i ] );
                f.writeInt( ys[ i ] );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    /**
     * Positions are offsets added to GameCanvas.offsetX and offsetY. Houses are drawn first, in
     * array order, so the hospital and prison are drawn over any house they overlap.
     */
    public final void draw( DrawSurface g )
    {
        baseX = GameCanvas.offsetX;
        baseY = GameCanvas.offsetY;
        
        // Houses are clipped to the band from y 12 to y 171; the clip set at the end opens the
        // full 176 by 208 area again.
        g.setClip( 0, 12, 176, 160 );
        
        // draw houses depending on their type:
        for( index = 0; index < count; ++ index )
        {
            drawX = baseX + xs[ index ];
            // Each height step lifts the image 6 pixels: with baseY -40, ys 120 and height 2,
            // drawY is -40 + 120 - 12 = 68.
            drawY = baseY + ys[ index ] - heights[ index ] * 6;
            
            // Type 0, which init gives every house, type 6 and any other value have no case and
            // draw nothing.
            switch( types[ index ] )
            {
                case 1: // level 1 house
                    g.drawImage( level1Image, drawX, drawY, 33 );
                    break;
                case 2: // level 2 house
                    g.drawImage( level2Image, drawX, drawY, 33 );
                    break;
                case 3: // level 3 house
                    g.drawImage( level3Image, drawX, drawY, 33 );
                    break;
                case 4: // research building
                    g.drawImage( researchImage, drawX, drawY, 33 );
                    break;
                case 5: // hotel
                    g.drawImage( hotelImage, drawX, drawY, 33 );
                    break;
                case 7: // bank
                    g.drawImage( bankImage, drawX, drawY, 33 );
                    break;
            }
        }
        
        // draw static objects:
        drawX = hospitalX + baseX;
        drawY = hospitalY + baseY;
        // Unlike houses, the hospital and prison get no height lift and use anchor 36 instead of
        // 33.
        g.drawImage( hospitalImage, drawX, drawY, 36 );
        
        drawX = prisonX + baseX;
        drawY = prisonY + baseY;
        g.drawImage( prisonImage, drawX, drawY, 36 );
        
        g.setClip( 0, 0, 176, 208 );
    }
    
    /**
     * When no saved game is resumed, xs must already be set, since count is taken from xs.length;
     * the other per-house arrays are left as they are. Images load on every call, resumed or not.
     */
    public final void init()
    {
        if( ! GameCanvas.resumeSaved ) {
        count = (byte) xs.length;
        types  = new byte[ count ];
        owners = new byte[ count ];
        for( index = 0; index < count; ++ index ) {
            types [ index ] = 0;
            // -1 marks a house with no owner.
            owners[ index ] = -1;
        }
            // some initialization stuff:
            switch( GameCanvas.mapIndex )
            {
                // Map indices without a case keep the prison and hospital values already held.
                case 1:
                    prisonCol = 10;
                    prisonRow = 1;
                    hospitalCol = 1;
                    hospitalRow = 12;
                    
                    prisonX   = 157;
                    prisonY   = 86;
                    
                    hospitalX = -207;
                    hospitalY = 108;
                    break;
                    
                case 2:
                    prisonCol = 10;
                    prisonRow = 1;
                    hospitalCol = 1;
                    hospitalRow = 10;
                    
                    prisonX   = 151;
                    prisonY   = 88;
                
                    hospitalX = -162;
                    hospitalY = 92;
                    break;
                    
                case 3:
                    prisonCol = 2;
                    prisonRow = 18;
                    hospitalCol = 2;
                    hospitalRow = 3;
                    
                    prisonX   = -350;
                    prisonY   = 180;
                    
                    hospitalX = -47;
                    hospitalY = 22;
                    break;
            }
        }
        
        // load images:
        level1Image     = GameCanvas.loadImage( "/level1house.png" );
        level2Image     = GameCanvas.loadImage( "/level2house.png" );
        level3Image     = GameCanvas.loadImage( "/level3house.png" );
        researchImage   = GameCanvas.loadImage( "/scientificresearch.png" );
        hotelImage      = GameCanvas.loadImage( "/hotal.png" );
        bankImage       = GameCanvas.loadImage( "/bank.png" );
        
        hospitalImage = GameCanvas.loadImage( "/hospital.png" );
        prisonImage   = GameCanvas.loadImage( "/prison.png" );
    }
}
