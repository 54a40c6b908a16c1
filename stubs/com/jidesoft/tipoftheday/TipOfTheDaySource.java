// Stand-in for JIDE's com.jidesoft.tipoftheday.TipOfTheDaySource (gives the tips a TipOfTheDayDialog shows, one after another).
package com.jidesoft.tipoftheday;

public interface TipOfTheDaySource {

    int getCurrentTipIndex();

    void setCurrentTipIndex(int index);

    /** Moves to the next tip and gives it, or null when there is none. */
    String getNextTip();

    String getPreviousTip();
}
