package net.garvavex.solitaire.game;

/**
 * Key-value store that games save into and load from. Puts are valid between edit() and
 * commit().
 */
public interface Preferences {
    String getString(String key, String defValue);
    void putString(String key, String value);
    int getInt(String key, int defValue);
    void putInt(String key, int value);
    void edit();
    void commit();
}
