/*
 * Declares a place holding cards: single-card get, set, accept and remove, bulk versions by count
 * or array, its screen rectangle, and highlight and turned flags.
 */
package net.garvavex.solitaire.game;

import net.garvavex.monoHelper.Rectangle;

/**
 * A place holding one or more cards
 */
public interface CardSlot {
	
	int getCard();
	void setCard(int card);
	
	boolean acceptCard(int card);
	
	int[] getCards(int count);
	
	int removeCard();
	void setCards(int[] cards);
	
	boolean acceptCards(int[] cards);
	
	int[] removeCards(int length);
	
	int[] getAllCards();
	
	int[] removeAllCards();
	
	boolean isEmpty();
	
	boolean isUncovered();
	
	Rectangle getRectangle();
	
	boolean getHighlight();
	void setHighlight(boolean highlight);
	
	boolean getTurned();
	void setTurned(boolean isTurned);
}
