/*
 * Controller for the monitoring tab; it only hands the tab to AbstractControle and adds no
 * behavior of its own.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Util.PdvConf.Aba.MonitoramentoAba;

public class ControleMonitoramento extends AbstractControle<MonitoramentoAba> {

    public ControleMonitoramento(MonitoramentoAba aba) {
        super(aba);
    }
}
