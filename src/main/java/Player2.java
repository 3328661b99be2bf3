/**
 * One player's record. The fields up to slots are in the order saveState writes them.
 */
public final class Player2
{
    // sprite sequence shown for the player
    public byte sequence;
    // heading: 0 row - 1, 1 row + 1, 2 column - 1, 3 column + 1
    public byte facing;
    public byte col;
    public byte row;
    // level of the cell the player stands on
    public byte level;
    public int screenX;
    public int screenY;
    public int cash;
    public int bankMoney;
    // 0 free, 1 hospital, 2 hotel, 3 jail, 4 bankrupt, 5 stay, 6 turtle, 7 hibernate
    public byte state;
    // turns left in state
    public byte statusTurns;
    // research buildings owned; each one shortens the wait for a free card
    public byte techCount;
    // five card slots, 0 is empty
    public byte[] slots;
    // turns until the next free card
    public byte bonusTimer;

    public Player2()
    {
        slots = new byte[5];
    }
}
