/*
 * Treats an ordered list of card layers, index 0 at the bottom, as one board for drawing, touch,
 * dealing and persistence. addLayer links each new layer under the current top and passes on the
 * shared event listener. Drawing walks from bottom to top, while hit tests and touches walk from
 * top to bottom, so the uppermost layer wins. Cards are dealt at random per layer, and each layer
 * is saved as one string keyed by its position.
 */
package net.garvavex.solitaire.pyramid;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.Drawable;
import net.garvavex.solitaire.game.Preferences;
import net.garvavex.solitaire.game.Touchable;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.game.layers.CardLayerEventListener;

public final class GameBoard implements Drawable, Touchable {

    private final List<CardLayer> m_layers;
    private CardLayerEventListener m_cardLayerEventListener;

    public final Iterable<CardLayer> getLayers() {
        return m_layers;
    }

    public boolean isEmpty() {
        for (CardLayer cardLayer : m_layers) {
            if (!cardLayer.isEmpty())
                return false;
        }
        return true;
    }

    public int getTotalCardsCount() {
        int result = 0;
        for (CardLayer cardLayer : m_layers) {
            result += cardLayer.getCardsCount();
        }
        return result;
    }

    public int getTotalSlotsCount() {
        int result = 0;
        for (CardLayer cardLayer : m_layers) {
            result += cardLayer.getLayout().getSlotsCount();
        }
        return result;
    }

    public void setEventListener(CardLayerEventListener eventListener) {
        // Kept so that layers added later also get it in addLayer.
        this.m_cardLayerEventListener = eventListener;
        for(CardLayer cardLayer :   this.m_layers){
            cardLayer.setEventListener(eventListener);
        }
    }

    protected CardLayerEventListener getEventListener() {
        return this.m_cardLayerEventListener;
    }

    //  Drawable  //

    public boolean canDraw() {
        return (m_layers.size() != 0);
    }

    public Rectangle draw(Object canvas) {

        // List order means later layers paint over earlier ones. The returned rectangle is always
        // empty.
        for (CardLayer layer : m_layers)
            layer.draw(canvas);

        return Rectangle.Empty;
    }

    //  Touchable  //

    public boolean hitTest(int x, int y) {
        for (int i = m_layers.size()-1; i >= 0; i--) {
            CardLayer layer = m_layers.get(i);
            if (layer.getLayout().getBounds().contains(x, y))
                return true;
        }
        return false;
    }

    public boolean touch(int x, int y, boolean up, boolean twice) {
        // Stops at the first layer that handles the touch, so a covered layer never sees it.
        for (int i = m_layers.size()-1; i >= 0; i--) {
            CardLayer layer = m_layers.get(i);
            if (layer.touch(x, y, up, twice))
                return true;
        }
        return false;
    }

    //  Class  //

    public GameBoard() {
        m_layers = new ArrayList<CardLayer>();
    }

    public void addLayer(CardLayer layer) {
        // The new layer goes on top. For example, adding C after A and B sets B's above layer to C
        // and C's below layer to B; the first layer gets null below.
        CardLayer aboveLayer = null;
        if (m_layers.size() != 0) {
            aboveLayer = m_layers.get(m_layers.size()-1);
        }
        if (aboveLayer != null)
            aboveLayer.setAboveLayer(layer);
        layer.setBelowLayer(aboveLayer);
        layer.setEventListener(this.m_cardLayerEventListener);
        m_layers.add(layer);
    }

    public void clear() {

        for (CardLayer cardLayer : m_layers) {
            cardLayer.clear();
        }

    }

    public void dealCards(List<Integer> cardSource) {

        Random random = new Random();

        for (CardLayer cardLayer : m_layers) {

            // Each card is drawn at a random index and removed from cardSource, so the caller's
            // list shrinks and no card is dealt twice. With a 10-card source and layers of 6 and 4
            // slots, the second layer takes exactly the 4 cards left. With fewer cards than slots,
            // nextInt gets a bound of 0 and throws.
            int[] cards = new int[cardLayer.getLayout().getSlotsCount()];
            for (int index = 0; index < cards.length; index++) {
                int cardIndex = random.nextInt(cardSource.size());
                int card = cardSource.get(cardIndex);
                cardSource.remove(cardIndex);
                cards[index] = card;
            }
            cardLayer.setCards(cards);

        }

    }

    public int load(Preferences preferences) {
        int result = 0;
        // Keys follow list position, so layers must be added in the same order as when they were
        // saved. A missing key passes null to setCardsString.
        for (int index = 0; index < m_layers.size(); index++) {
            CardLayer cardLayer = m_layers.get(index);
            result += cardLayer.setCardsString(preferences.getString("layer_" + index, null));
        }
        return result;
    }

    public void save(Preferences preferences) {
        for (int index = 0; index < m_layers.size(); index++) {
            CardLayer cardLayer = m_layers.get(index);
            preferences.putString("layer_" + index, cardLayer.getCardsString());
        }
    }
}
