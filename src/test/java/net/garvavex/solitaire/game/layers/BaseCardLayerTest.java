/*
 * Checks that a card in a lower layer counts as covered only when a card of a higher layer on the
 * same GameBoard shares an area with it. It also checks that setting a card into a filled slot
 * keeps the layer's card count at one.
 */
package net.garvavex.solitaire.game.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.garvavex.solitaire.pyramid.GameBoard;

import org.junit.Test;

public class BaseCardLayerTest {
    /**
     * Whether a 50 by 70 card at (100, 0) is covered by a row of two such cards above it, the
     * first at (x, y), the second a gap of spacing to its right.
     */
    static boolean covered(int x, int y, int spacing) {
        HorizontalCardLayout belowLayout = new HorizontalCardLayout(1);
        belowLayout.relayout(100, 0, 50, 70, 0);
        HorizontalCardLayout aboveLayout = new HorizontalCardLayout(2);
        // The second card lies at x + 50 + spacing, so covered(50, 0, 50) puts the pair at 50 to
        // 100 and 150 to 200.
        aboveLayout.relayout(x, y, 50, 70, spacing);
        BaseCardLayer below = new BaseCardLayer(belowLayout);
        BaseCardLayer above = new BaseCardLayer(aboveLayout);
        GameBoard board = new GameBoard();
        // below is added first, as the lower layer.
        board.addLayer(below);
        board.addLayer(above);
        below.setCards(new int[] {0xC1});
        above.setCards(new int[] {0xC2, 0xC3});
        return !below.getSlotAt(0).isUncovered();
    }

    @Test
    public void aCardIsCoveredOnlyWhereACardAboveSharesAnArea() {
        // The two cards above span 50 to 100 and 150 to 200, so they meet the 100 to 150 card only
        // at its edges. The card at y 70 starts exactly where the lower card ends.
        assertFalse("touching at both side edges", covered(50, 0, 50));
        assertFalse("touching at the bottom edge", covered(100, 70, 0));
        // The cards now span 51 to 101 and 149 to 199, each overlapping by one pixel column.
        assertTrue(covered(51, 0, 48));
        assertTrue(covered(100, 69, 0));
    }

    @Test
    public void aCardSetOnAFilledSlotIsCountedOnce() {
        HorizontalCardLayout layout = new HorizontalCardLayout(1);
        layout.relayout(0, 0, 50, 70, 0);
        BaseCardLayer layer = new BaseCardLayer(layout);
        layer.setCards(new int[] {0xC1});
        // This replaces the card already in the slot rather than adding a second one.
        layer.getSlotAt(0).setCard(0xC2);
        assertEquals(1, layer.getCardsCount());
        // A single removal empties the layer, which a double count would not allow.
        layer.getSlotAt(0).removeCard();
        assertTrue(layer.isEmpty());
    }
}
