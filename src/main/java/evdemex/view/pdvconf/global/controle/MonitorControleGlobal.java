/*
 * Attaches a new MonitorAbaGlobal to PanelControle without overriding any of its property
 * handling.
 */
package evdemex.view.pdvconf.global.controle;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.MonitorAbaGlobal;

public class MonitorControleGlobal extends PanelControle<MonitorAbaGlobal> {

    public MonitorControleGlobal() {
        super(new MonitorAbaGlobal());
    }
}
