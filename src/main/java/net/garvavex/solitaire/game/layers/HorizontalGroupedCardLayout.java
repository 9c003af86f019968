package net.garvavex.solitaire.game.layers;

import net.garvavex.monoHelper.Rectangle;

/**
 * Places slots in one row split into equal-width groups of consecutive indices; with three cards
 * per group, indices 0-2 form group 0 and 3-5 form group 1. relayout must run before the geometry
 * means anything, because until then every measure is zero.
 */
public class HorizontalGroupedCardLayout implements CardLayout {

    private int m_left;
    private int m_right;
    private int m_top;
    private int m_bottom;
    private int m_cardsWidth;

    private final int m_cardsInGroup;
    private final int m_groupsCount;
    private final int m_totalCardsCount;
    private int m_groupWidth;
    private int m_groupCardsWidth;
    private int m_groupSpacing;
    private int m_cardWidth;
    private int m_cardHeight;
    private int m_cardSpacing;

    @Override
    public int getSlotsCount() {
        return m_totalCardsCount;
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(m_left, m_top, m_right - m_left, m_bottom - m_top);
    }

    public HorizontalGroupedCardLayout(int cardsInGroup, int groupsCount) {
        m_cardsInGroup = cardsInGroup;
        m_groupsCount = groupsCount;
        m_totalCardsCount = cardsInGroup * groupsCount;
    }

    /**
     * Recalculate card layer layout.
     *
     * @param x           Left.
     * @param y           Top.
     * @param width       Width.
     * @param cardWidth   Card width.
     * @param cardHeight  Card height.
     * @param cardSpacing Card spacing.
     */
    public void relayout(int x, int y, int width, int cardWidth, int cardHeight, int cardSpacing) {
        // Each group gets an equal share of the width, and the leftover inside that share becomes
        // the spacing between groups. Example: width 600, three groups of two cards 80 wide with
        // spacing 10 gives groupWidth 200, groupCardsWidth 170, groupSpacing 30 and cardsWidth
        // 570.
        m_groupWidth = width / m_groupsCount;
        m_groupCardsWidth = m_cardsInGroup * cardWidth + (m_cardsInGroup - 1) * cardSpacing;
        m_groupSpacing = m_groupWidth - m_groupCardsWidth;
        m_cardsWidth = m_groupCardsWidth * m_groupsCount + m_groupSpacing * (m_groupsCount - 1);

        // Half of one group spacing is put before the first group, so the row is centred: in the
        // example, x=0 gives left 15 and right 585.
        m_left = m_groupSpacing / 2 + x;
        m_top = y;
        m_cardWidth = cardWidth;
        m_cardHeight = cardHeight;
        m_cardSpacing = cardSpacing;
        m_right = m_left + m_cardsWidth;
        m_bottom = y + cardHeight;
    }

    @Override
    public Rectangle getSlotRectangle(int index) {
        // Splits the flat index into a group and a position within it; index 3 in the example is
        // group 1, card 1, so its left is 15+200+90=305.
        int groupIndex = index / m_cardsInGroup;
        int cardIndex = index % m_cardsInGroup;
        int groupLeft = m_left + (m_groupSpacing + m_groupCardsWidth) * groupIndex;
        int cardLeft = groupLeft + (m_cardSpacing + m_cardWidth) * cardIndex;

        return new Rectangle(cardLeft, m_top, m_cardWidth, m_cardHeight);
    }

    @Override
    public int getSlotIndexAtPoint(int x, int y) {
        //Point is outside of layout bounds.
        if (x < m_left || x >= m_right || y < m_top || y >= m_bottom) {
            return -1;
        }

        // Each step of group spacing plus group cards width holds one group followed by its gap.
        // Example: x=310 gives group 1 with groupLeft 215 and groupRight 385.
        int groupIndex = (x - m_left) / (m_groupSpacing + m_groupCardsWidth);
        int groupLeft = m_left + (m_groupSpacing + m_groupCardsWidth) * groupIndex;
        int groupRight = groupLeft + m_groupCardsWidth;

        //Point is in group spacing - not suitable to any card.
        if (x < groupLeft || x > groupRight) {
            return -1;
        }

        // Within the group, x=310 gives card (310-215)/90=1 with cardRight 385, so the point is on
        // that card.
        int cardIndex = (x - groupLeft) / (m_cardSpacing + m_cardWidth);
        int cardRight = groupLeft + (m_cardSpacing + m_cardWidth) * cardIndex + m_cardWidth;

        //Point is in between cards in group.
        if (x >= cardRight) {
            return -1;
        }

        // Maps back to the flat index: group 1, card 1 with two cards per group gives 3.
        return groupIndex * m_cardsInGroup + cardIndex;
    }

}
