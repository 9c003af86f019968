/*
 * Encodes each card as one int, a suit in bits 0xF0 OR'd with a value in the low four bits, and
 * decodes, compares and prints these codes; other bit ranges mark backs, placeholders and
 * highlighting. Drawing goes through a subclass reached via the static Instance.
 */
package net.garvavex.solitaire.game;

/** Card encoding helpers and drawing interface */
public abstract class CardHelper {
	/**
	 * Index 0 holds the ace of clubs, and each suit runs ace to king, so index 4 holds 0xC5, the
	 * five of clubs.
	 */
	public static final int[] AllCards = new int[52];
	
	static {
		int i = 0;
		// Stepping by 16 from CLUB to SPADE visits 0xC0, 0xD0, 0xE0 and 0xF0, so 4 suits times 13
		// values fill all 52 slots; the constants are compile-time values, so using them above
		// their declarations is legal.
		for(int type = CardHelper.CLUB; type <= CardHelper.SPADE; type+=16) {
			for(int value = CardHelper.CARD_ACE; value <= CardHelper.CARD_KING; value++) {
				AllCards[i++] = type | value;
			}
		}
	}
	
	public static final int CARD_ACE = 1;
	public static final int CARD_2 = 2;
	public static final int CARD_3 = 3;
	public static final int CARD_4 = 4;
	public static final int CARD_5 = 5;
	public static final int CARD_6 = 6;
	public static final int CARD_7 = 7;
	public static final int CARD_8 = 8;
	public static final int CARD_9 = 9;
	public static final int CARD_10 = 10;
	public static final int CARD_JACK = 11;
	public static final int CARD_QUEEN = 12;
	public static final int CARD_KING = 13;
	
	// suits
	public static final int SPADE = 0xF0;
	public static final int CLUB =  0xC0;
	public static final int HEART = 0xE0;
	public static final int DIAMOND = 0xD0;
	
	// card backs
	public static final int BACK = 0x200;
	public static final int BACK_BEACH = 0x201;
	
	// special cards
	public static final int SPECIAL = 0x100;
	public static final int SPECIAL_EMPTY_CELL = 0x108;
	public static final int SPECIAL_PYRAMID_EMPTY_WASTE = 0x1104;
	
	public static final int SPECIAL_STACK = 0x101;
	
	// flip markers
	public static final int SPECIAL_FLIP = 0x102;
	public static final int SPECIAL_NOFLIP = 0x104;
	
	/** flip markers for Pyramid */
	public static final int SPECIAL_PYRAMID_FLIP = 0x1108;
	public static final int SPECIAL_PYRAMID_NO_FLIP = 0x1110;
	
	// King icons
	public static final int SPECIAL_KING_ICON_LOOKS_LEFT = 0x1101;
	public static final int SPECIAL_KING_ICON_LOOKS_RIGHT = 0x1102;
	
	// highlight flag
	public static final int HIGHLIGHT = 0x2000;
	public static final int SPECIAL_HIGHLIGHT = SPECIAL_STACK | HIGHLIGHT;
	
	public static final int NO_BORDER_TRANSPARENT = 0x1000;
	
	public static int makeCard(int type, int value) {
		return type | value;
	}
	
	/** Card type with other bits cleared */
	public static int getCardType(int card) {
		// Higher flag bits are dropped too, so a card with HIGHLIGHT still reports its plain suit.
		return card & 0xF0;
	}
	/** Card value (low four bits) */
	public static int getCardValue(int card) {
		return card & 0x0F;
	}
	
	public static boolean isCard(int card) {
		// Only this nibble is checked, so BACK (0x200, nibble 0) and any other code whose nibble
		// is not a suit return false.
		final int type = card & 0xF0;
		return type == CardHelper.SPADE || type == CardHelper.CLUB || type == CardHelper.HEART || type == CardHelper.DIAMOND;
	}
	
	public static boolean isNoBorderTransparent(int card) {
		// Any highlighted code also counts here, such as SPECIAL_HIGHLIGHT (0x2101).
		return (card & NO_BORDER_TRANSPARENT) != 0 || isHighlight(card);
	}
	
	public static boolean isHighlight(int card) {
		return (card & HIGHLIGHT) != 0;
	}
	
	/** True if the first card is black and the second red, or the first is not black and the second not red */
	public static boolean isDifferentColor(int card1, int card2) {
		final int type1 = card1 & 0xF0;
		final int type2 = card2 & 0xF0;
		// Spade and heart give true == true, so true; heart and diamond give false == true, so
		// false.
		return ((type1 == SPADE || type1 == CLUB) == (type2 == HEART || type2 == DIAMOND));
	}

	/** <value>o<type>, for example 5oC is five of clubs; A for Ace */
	public static String toString(int card) {
		int value = getCardValue(card);
		String cardValue;
		switch(value) {
			case CARD_ACE: cardValue = "A"; break;
			case CARD_JACK: cardValue = "J"; break;
			case CARD_QUEEN: cardValue = "Q"; break;
			case CARD_KING: cardValue = "K"; break;
			default: cardValue = "" + value;
		}
		cardValue += "o";
		int type = getCardType(card);
		switch(type) {
			case CLUB: cardValue += "C"; break;
			case DIAMOND: cardValue += "D"; break;
			case HEART: cardValue += "H"; break;
			case SPADE: cardValue += "S"; break;
			// Any code whose suit nibble is not one of the four suits, such as BACK, throws
			// instead of printing.
			default:
				throw new AssertionError("Unknown card type: " + type);
		}
		return cardValue;
	}
	
	/** converts cards to string with comma and space */
	public static String toString(int[] cards) {
		final StringBuilder sb = new StringBuilder(cards.length * 6);
		// The last card is followed by ", " as well; an empty array gives an empty string.
		for(int card : cards) {
			sb.append(toString(card)).append(", ");
		}
		return sb.toString();
	}

	/**
	 * Null until assigned.
	 */
	public static CardHelper Instance;
	
	public abstract int getCardWidth();
	
	public abstract int getCardHeight();
	
	public abstract void drawCard(int card, Object g, int x, int y);

	public abstract void playSound();
}
