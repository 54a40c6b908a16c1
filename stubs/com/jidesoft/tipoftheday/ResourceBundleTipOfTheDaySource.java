// Stand-in for JIDE's com.jidesoft.tipoftheday.ResourceBundleTipOfTheDaySource (takes the tips from the values of a resource bundle, in key order).
package com.jidesoft.tipoftheday;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

public class ResourceBundleTipOfTheDaySource implements TipOfTheDaySource {

    private final List<String> tips = new ArrayList<>();
    private int currentTipIndex = -1;

    public ResourceBundleTipOfTheDaySource(ResourceBundle bundle) {
        List<String> chaves = new ArrayList<>(bundle.keySet());
        Collections.sort(chaves);
        for (String k : chaves) {
            tips.add(bundle.getString(k));
        }
    }

    @Override
    public int getCurrentTipIndex() {
        return currentTipIndex;
    }

    @Override
    public void setCurrentTipIndex(int index) {
        this.currentTipIndex = index;
    }

    @Override
    public String getNextTip() {
        if (tips.isEmpty()) {
            return null;
        }
        currentTipIndex = (currentTipIndex + 1) % tips.size();
        return tips.get(currentTipIndex);
    }

    @Override
    public String getPreviousTip() {
        if (tips.isEmpty()) {
            return null;
        }
        currentTipIndex = (currentTipIndex - 1 + tips.size()) % tips.size();
        return tips.get(currentTipIndex);
    }
}
