/*
 * Base pyramid-style game that owns one GameBoard and the shared ActionManager singleton, and
 * routes drawing, touches and saving through them. The constructor registers the board as the
 * first drawable and touchable and makes the game the listener of both. Subclasses add more with
 * registerDrawable and registerTouchable, and supply the scale, layout, action factory and slot
 * handling. deal restores a save or deals fresh cards and saves them at once. Score and timer
 * modes are fixed off.
 */
package net.garvavex.solitaire.pyramid;

import java.util.ArrayList;
import java.util.List;

import net.garvavex.monoHelper.Point;
import net.garvavex.monoHelper.Rectangle;
import net.garvavex.solitaire.game.BaseGame;
import net.garvavex.solitaire.game.BaseStack;
import net.garvavex.solitaire.game.CardHelper;
import net.garvavex.solitaire.game.CardSlot;
import net.garvavex.solitaire.game.Drawable;
import net.garvavex.solitaire.game.Preferences;
import net.garvavex.solitaire.game.StackEventListener;
import net.garvavex.solitaire.game.Touchable;
import net.garvavex.solitaire.game.actions.ActionManager;
import net.garvavex.solitaire.game.actions.ActionManagerEventListener;
import net.garvavex.solitaire.game.actions.BaseAction;
import net.garvavex.solitaire.game.actions.moves.extra.ActionFactory;
import net.garvavex.solitaire.game.layers.CardLayer;
import net.garvavex.solitaire.game.layers.CardLayerEventListener;

public abstract class PyramidStyleGame extends BaseGame
        implements ActionManagerEventListener, StackEventListener, CardLayerEventListener {

    private int m_cardWidth;
    private int m_cardHeight;
    private int m_screenWidth;
    private int m_screenHeight;
    private boolean m_isHugeScreen;

    private final Preferences m_preferences;
    private final GameBoard m_gameBoard;
    private final List<Drawable> m_drawables;
    private final List<Touchable> m_touchables;

    // Preferences
    private boolean m_enableAnimations;

    protected GameBoard getGameBoard() {
        return this.m_gameBoard;
    }

    @Override
    public int getScoreMode() {
        return 0;
    }

    @Override
    public void setScoreMode(int value) {
    }

    @Override
    public boolean getTimerMode() {
        return false;
    }

    @Override
    public void setTimerMode(boolean value) {
    }

    @Override
    public void setSaveScore(boolean value) {
    }

    @Override
    public Rectangle getDragRectangle() {
        return Rectangle.Empty;
    }

    public void setEnableAnimations(boolean value) {
        m_enableAnimations = value;
    }

    public boolean getEnableAnimations() {
        return m_enableAnimations;
    }

    protected final int getCardWidth() {
        return m_cardWidth;
    }

    protected final int getCardHeight() {
        return m_cardHeight;
    }

    protected final int getScreenWidth() {
        return m_screenWidth;
    }

    protected final int getScreenHeight() {
        return m_screenHeight;
    }

    protected final boolean isHugeScreen() {
        return m_isHugeScreen;
    }

    protected final boolean isPortraitOrientation() {
        return m_screenHeight > m_screenWidth;
    }

    protected Iterable<Drawable> getDrawables() {
        return m_drawables;
    }

    protected Iterable<Touchable> getTouchables() {
        return m_touchables;
    }

    protected void registerDrawable(Drawable drawable) {
        m_drawables.add(drawable);
    }

    protected void registerTouchable(Touchable touchable) {
        m_touchables.add(touchable);
    }

    // Events

    private PyramidStyleGameEventListener m_eventListener;

    public void setEventListener(PyramidStyleGameEventListener eventListener) {
        m_eventListener = eventListener;
    }

    protected PyramidStyleGameEventListener getEventListener() {
        return m_eventListener;
    }

    //  Class  //

    public PyramidStyleGame(Preferences preferences) {

        m_preferences = preferences;

        // Registered first, so the board is drawn under later drawables and gets touches before
        // later touchables.
        m_gameBoard = new GameBoard();
        m_gameBoard.setEventListener(this);

        m_drawables = new ArrayList<Drawable>();
        m_drawables.add(m_gameBoard);
        m_touchables = new ArrayList<Touchable>();
        m_touchables.add(m_gameBoard);

        // Clearing the singleton drops the undo history of any earlier game.
        ActionManager.getInstance().clear();
        ActionManager.getInstance().setEventListener(this);
    }

    public void relayout(int cardWidth, int cardHeight, int screenWidth, int screenHeight,
                         boolean noSqueeze, boolean isHugeScreen, boolean handedness) {

        // Screen size is stored before getScale and doRelayout run, so subclasses can read it
        // there.
        m_screenWidth = screenWidth;
        m_screenHeight = screenHeight;
        m_isHugeScreen = isHugeScreen;

        // Set card size
        m_scale = getScale(cardWidth, cardHeight, screenWidth, screenHeight, noSqueeze);
        // The scaled size is truncated: for example, 100 by 140 at scale 0.75 gives 75 by 105.
        m_cardWidth = (int)(cardWidth * m_scale);
        m_cardHeight = (int)(cardHeight * m_scale);

        // Change the layout to fit new card size
        doRelayout();
    }

    protected abstract void doRelayout();

    protected abstract float getScale(int cardWidth, int cardHeight, int screenWidth, int screenHeight, boolean noScale);

    public abstract ActionFactory getActionFactory();

    public void undoLastMove() {
        // Pending actions are completed first, so the move undone is one that has finished.
        ActionManager.getInstance().finishAll();
        if (ActionManager.getInstance().canUndo())
            ActionManager.getInstance().undo();
    }

    /**
     * Writes the elapsed time and then one entry per layer. An override that skips this call loses
     * both.
     */
    protected void doSave(Preferences preferences) {

        preferences.putInt("timer", getTime());

        m_gameBoard.save(preferences);

    }

    @Override
    public final void save() {
        // Moves still pending are finished first, so a card in flight is saved where it lands.
        // edit and commit bracket doSave, so an overriding doSave writes inside the same batch.
        ActionManager.getInstance().finishAll();
        m_preferences.edit();
        doSave(m_preferences);
        m_preferences.commit();
    }

    /**
     * The board's load result is ignored and this always returns true, so only an override
     * returning false makes deal fall back to a fresh deal.
     */
    protected boolean doLoad(Preferences preferences) {

        m_timeShift = preferences.getInt("timer", 0);

        m_gameBoard.load(preferences);

        return true;
    }

    public final boolean load() {
        return doLoad(m_preferences);
    }

    public abstract int getBoardsCompleted();

    protected List<Integer> getCardsToDeal() {
        // Builds a new list on each call, because dealing removes cards from it.
        List<Integer> result = new ArrayList<Integer>();
        for (int index = 0; index < CardHelper.AllCards.length; index++) {
            result.add(CardHelper.AllCards[index]);
        }
        return result;
    }

    protected void doReset() {
        ActionManager.getInstance().clear();
        m_gameBoard.clear();
    }

    protected void doDeal(List<Integer> cardsToDeal) {
        m_gameBoard.dealCards(cardsToDeal);
    }

    @Override
    public final void deal(boolean hasSaved) {
        // The board is cleared first. A successful load ends the deal here. A failed load resets
        // again to drop any partly loaded cards and then deals afresh. A fresh deal is saved at
        // once.
        super.deal(hasSaved);
        doReset();

        if (hasSaved) {
            if (load())
                return;
            doReset();
        }

        List<Integer> cardsToDeal = getCardsToDeal();
        doDeal(cardsToDeal);
        save();
    }

    public abstract void redeal();

    @Override
    public Rectangle draw(Object canvas) {
        for (Drawable d : getDrawables()) {
            if (d.canDraw())
                d.draw(canvas);
        }
        // Actions in flight are drawn after all drawables, so they appear on top.
        if (ActionManager.getInstance().canDraw())
            ActionManager.getInstance().draw(canvas);
        return Rectangle.Empty;
    }

    @Override
    public boolean onTouch(int x, int y, boolean down, boolean up, boolean twice) {
        // When finishAll returns true on a press, the touch is used up by finishing actions and
        // reaches no touchable.
        if (down && ActionManager.getInstance().finishAll())
            return true;
        for (Touchable t : getTouchables()) {
            if (t.hitTest(x, y) && t.touch(x, y, up, twice))
                return true;
        }
        return false;
    }

    protected abstract void onCardSlotTouched(CardSlot slot, boolean up, boolean twice, Point offset);

    public void onCardSlotTouched(BaseStack stack, CardSlot slot, boolean up, boolean twice, Point offset) {
        // Stack and layer events both funnel into one abstract handler that gets only the slot.
        onCardSlotTouched(slot, up, twice, offset);
    }

    public void onCardSlotTouched(CardLayer layer, CardSlot slot, boolean up, boolean twice, Point offset) {
        onCardSlotTouched(slot, up, twice, offset);
    }

    public void onCardSlotUncoveredChanged(CardLayer layer, CardSlot cardSlot, boolean uncovered) { }
    public void onCardSet(CardLayer layer, CardSlot slot) { }
    public void onCardRemoved(CardLayer layer, CardSlot slot) { }
    public void onCardAdded(BaseStack stack, CardSlot cardSlot) { }
    public void onCardRemoved(BaseStack stack, CardSlot slot) { }

    public void onActionDone(ActionManager actionManager, BaseAction action) { }
    public void onActionUndone(ActionManager actionManager, BaseAction action) { }

    public boolean isPlayingAnimation() {
        // Always reports an animation as playing, and playAnimation always returns true after
        // advancing the action manager.
        return true;
    }

    public boolean playAnimation() {
        if (ActionManager.getInstance() != null)
            ActionManager.getInstance().update();
        return true;
    }

    protected void onBoardComplete(boolean undoAvailable) {
        // With no listener set, the event is dropped.
        PyramidStyleGameEventListener eventListener = getEventListener();
        if (eventListener != null)
            eventListener.onBoardComplete(this, undoAvailable);
    }

    protected void onGameFinished() {
        PyramidStyleGameEventListener eventListener = getEventListener();
        if (eventListener != null)
            eventListener.onGameFinished(this);
    }

    public void startOver() {
        // Deals afresh without reading the save, and deal then saves the new game over it.
        deal(false);
    }

    public void finish() {
        onGameFinished();
    }

}
