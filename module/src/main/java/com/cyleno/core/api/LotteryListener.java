package com.cyleno.core.api;

/**
 * Callback interface for object that need to be called during state transitions
 * from 'no lottery' to 'current lottery' or backwards. This listener
 * is similar to {@link java.beans.PropertyChangeListener}, yet it allows to
 * manage its behavior based on the state of other listeners (see
 * {@code lotteryClosing()} method), thus providing very flexible
 * way to control  when state transitions should be blocked and when allowed.
 *
 */
public interface LotteryListener {
    /**
     * Called after the lottery is opened. Note, that the lookup that will be
     * returned by the lottery, at this point MUST report the newly open 
     * lottery as the current one. 
     * After this method is called, LM.getDefault().getCurrentLottery() will
     * return the proper lottery (except for exit cases).
     */
    void lotteryOpened();
    
    /**
     * Called before the lottery is closed. Listener will return false to block
     * current lottery close/open operation. All the listeners MUST be ready
     * to accept the lookup that is returned at the time of call. In other words,
     * listeners should get lottery-specific objects registrations from the lookup.
     * Additionally, method could get called with appClosing == true during
     * application exit.
     * @param appClosing whether the operation is close application.
     * @param message String to report in case operation will be blocked
     * @return true, if the lottery can be closed at this moment
     */
    boolean lotteryClosing(boolean appClosing, String message);

    /**
     * Called after the lottery is closed. Note, however, that current lottery
     * is still present in the system and is returned during the callback.
     * (so, {@code LM.getDefault().getCurrentLottery() != LM.emptyLottery()}.
     * Listeners might need to access services provided
     * by the lottery, when grabbing their state.
     */
    void lotteryClosed();
}
