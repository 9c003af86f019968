/*
 * Abstract base for pyramid stacks that turns off dragging and dropping: it accepts no dropped
 * cards, its touch handler and positional auto-move both return 0, and its last card is the only
 * auto-move candidate. Subclasses supply highlight and touch handling.
 */
package net.garvavex.solitaire.pyramid;

import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.BaseStack;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.Drawable;
import net.garvavex.solitaire.game.StackTopCardSlot;
import net.garvavex.solitaire.game.Touchable;

public abstract class BasePyramidStack extends BaseStack implements Drawable, Touchable {

    private PyramidStackTopCardSlot m_topCardSlot;

    /**
     * Every index maps to the same rectangle, the stack's origin at card size, so all its cards
     * are drawn on top of one another.
     */
    public Rectangle getCardRectangle(int cardIndex) {
        return new Rectangle(m_rect.X, m_rect.Y, CardHelper.Instance.getCardWidth(), CardHelper.Instance.getCardHeight());
    }

    protected BasePyramidStack() {
    }

    public final int onTouch(int x, int y, boolean up, Point offset, List<Integer> cards) {
        return 0;
    }

    public boolean acceptCards(int[] cards) {
        return false;
    }

    public int canAutoMove(int xFinger, int yFinger) {
        return 0;
    }

    /**
     * Returns the last card in m_cards, or 0 when the stack is empty.
     */
    public int canAutoMove() {
        return (m_cards.size() != 0) ? m_cards.get(m_cards.size()-1) : 0;
    }

    public StackTopCardSlot getTop() {
        // Built on the first call and reused, so every caller gets the same slot object.
        if (m_topCardSlot == null)
            m_topCardSlot = new PyramidStackTopCardSlot(this);
        return m_topCardSlot;
    }

    public abstract boolean getHighlight();

    public abstract void setHighlight(boolean value);

    public abstract boolean touch(int x, int y, boolean up, boolean twice);

}
