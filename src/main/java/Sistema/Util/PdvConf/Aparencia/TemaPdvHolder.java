/*
 * Holds the one theme shared by the appearance controllers and lets them register to be told when
 * it changes.
 */
package Sistema.Util.PdvConf.Aparencia;

import java.util.ArrayList;
import java.util.List;

import evdemex.TemaPdv;

class TemaPdvHolder {
    private TemaPdv tema;
    private List<TemaPdvHolderListener>  listeners = new ArrayList<>();
    
    
    public TemaPdvHolder() {
    }
  
    public TemaPdv getTema() {
        return tema;
    }
    
    /**
     * Replacing the theme does not notify anyone. invocarListeners does that, calling mudouTema on
     * each listener in registration order.
     */
    public void setTema(TemaPdv tema) {
        this.tema = tema;
    }
    
    public void addListener(TemaPdvHolderListener l) {
        listeners.add(l);
    }
    
    public void invocarListeners() {
        listeners.forEach(listener -> listener.mudouTema());
    }
    
}
