package net.garvavex.solitaire.game.layers;

import net.garvavex.monoHelper.Rectangle;

/**
 * Horizontal card layout.
 */
public class HorizontalCardLayout implements CardLayout {

    private int m_left;
    private int m_right;
    private int m_top;
    private int m_bottom;

    private final int m_cardsCount;
    private int m_cardWidth;
    private int m_cardHeight;
    private int m_cardSpacing;

    @Override
    public int getSlotsCount() {
        return m_cardsCount;
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(m_left, m_top, m_right - m_left, m_bottom - m_top);
    }

    /**
     * All positions stay zero until one of the relayout overloads is called.
     */
    public HorizontalCardLayout(int cardsCount) {
        m_cardsCount = cardsCount;
    }

    /**
     * Recalculate card layer layout.
     *
     * @param x           Left.
     * @param y           Top.
     * @param cardWidth   Card width.
     * @param cardHeight  Card height.
     * @param cardSpacing Card spacing.
     */
    public void relayout(int x, int y, int cardWidth, int cardHeight, int cardSpacing) {
        m_left = x;
        m_top = y;
        m_cardWidth = cardWidth;
        m_cardHeight = cardHeight;
        m_cardSpacing = cardSpacing;
        // The row is n cards plus n-1 gaps wide. For example, 3 cards 70 wide with spacing 10 give
        // right = x + 230.
        m_right = m_cardsCount * cardWidth + x + (m_cardsCount - 1) * cardSpacing;
        m_bottom = y + cardHeight;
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
        // Centres the row within width, and integer division rounds the left edge down. For
        // example, width 300 with a row of 230 gives left = x + 35. A row wider than width starts
        // left of x.
        int cardsWidth = (m_cardsCount * cardWidth + (m_cardsCount - 1) * cardSpacing);
        m_left = (width - cardsWidth) / 2 + x;
        m_top = y;
        m_cardWidth = cardWidth;
        m_cardHeight = cardHeight;
        m_cardSpacing = cardSpacing;
        m_right = m_left + cardsWidth;
        m_bottom = y + cardHeight;
    }

    @Override
    public Rectangle getSlotRectangle(int index) {
        return new Rectangle(m_left + (m_cardSpacing + m_cardWidth) * index, m_top, m_cardWidth, m_cardHeight);
    }

    @Override
    public int getSlotIndexAtPoint(int x, int y) {
        //Point is outside of layout bounds.
        if (x < m_left || x >= m_right || y < m_top || y >= m_bottom) {
            return -1;
        }

        // Slots repeat every cardWidth + cardSpacing. With width 70 and spacing 10, an offset of
        // 85 gives index 1, while an offset of 75 gives index 0 but lies past that slot's right
        // edge at 70, so it returns -1.
        int cardIndex = (x - m_left) / (m_cardSpacing + m_cardWidth);
        int cardRight = m_left + (m_cardSpacing + m_cardWidth) * cardIndex + m_cardWidth;
        if (x >= cardRight) {
            return -1;
        }

        return cardIndex;
    }

}
