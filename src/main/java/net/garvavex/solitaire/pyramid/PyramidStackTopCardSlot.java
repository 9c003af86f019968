/*
 * Slot that stands for a whole pyramid stack. It is always uncovered and face up, ignores turning,
 * and reads and writes its highlight through the stack it was built with.
 */
package net.garvavex.solitaire.pyramid;

import net.garvavex.solitaire.game.BaseStack;
import net.garvavex.solitaire.game.StackTopCardSlot;

public class PyramidStackTopCardSlot extends StackTopCardSlot {

    private final BasePyramidStack m_stack;

    @Override
    public BaseStack getStack() {
        return m_stack;
    }

    public PyramidStackTopCardSlot(BasePyramidStack stack) {
        m_stack = stack;
    }

    public boolean isUncovered() { return true; }

    public boolean getHighlight() {
        return m_stack.getHighlight();
    }

    public void setHighlight(boolean value) {
        m_stack.setHighlight(value);
    }

    public boolean getTurned() { return true; }

    public void setTurned(boolean value) { }

}
