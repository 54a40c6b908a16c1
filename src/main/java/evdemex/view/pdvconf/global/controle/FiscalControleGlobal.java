/*
 * Attaches a new FiscalAbaGlobal to PanelControle without overriding any of its property handling.
 */
package evdemex.view.pdvconf.global.controle;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.fiscal.FiscalAbaGlobal;

public class FiscalControleGlobal extends PanelControle<FiscalAbaGlobal> {

    public FiscalControleGlobal() {
        super(new FiscalAbaGlobal());
    }
}
