/*
 * Attaches the monitoring tab to PanelControle and makes its licence check depend on the PDV
 * monitoring flag from LicencaManager.
 */
package evdemex.view.pdvconf.global.controle;

import br.telnerio.commons.core.licenca.LicencaManager;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.MonitoramentoAbaGlobal;

public class MonitoramentoControleGlobal extends PanelControle<MonitoramentoAbaGlobal> {

    public MonitoramentoControleGlobal() {
        super(new MonitoramentoAbaGlobal());
    }

    /**
     * Asks the licence manager singleton on every call and caches nothing.
     */
    @Override
    public boolean isLicenciado() {
        return LicencaManager.getInstance().isMonitoramentoPdv();
    }
}
