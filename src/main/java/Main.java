import com.a.a.d.l;
import com.a.a.d.m;

import javax.microedition.midlet.MIDlet;

/**
 * MIDlet whose constructor builds the display and game and starts the game at once.
 */
public class Main extends MIDlet
{
    // the singleton instance of this class
    public static Main instance = null;

    // The game canvas:
    public GameCanvas game = null;

    // The display object:
    public l display;

    /**
     * Sets instance first, so the static instance is available before the game starts.
     */
    public Main()
    {
        instance = this;
        // Get the display:
        display = l.a(this);

        // Create the game:
        game = new GameCanvas(display);
        // assign the game as the active screen:
        display.a(game);

        // Start the game:
        game.startGame();
    }

    @Override
    public final void a()
    {
    }

    @Override
    public final void a(boolean unconditional)
    {
        // Stop showing this MIDlet:
        l.a(this).a((m) null); // pass null to the display object to remove the current screen
    }

    @Override
    public final void b()
    {
    }

    // completely quit the game:
    public final void shutdown()
    {
        // Clears instance at the end, so a second call throws NullPointerException.
        instance.a(true);
        instance.eQ();
        instance = null;
    }
}
