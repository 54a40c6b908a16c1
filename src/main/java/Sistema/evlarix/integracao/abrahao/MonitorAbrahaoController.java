/*
 * Binds the generic integration monitor controller to Abrahao order records and their monitor,
 * adding nothing beyond passing on the log.
 */
package Sistema.evlarix.integracao.abrahao;

import Sistema.evlarix.integracao.EvlarixIntegracaoMonitorController;

import br.telnerio.commons.domain.pojo.PedidoAbrahao;

import evdemex.servidor.PdvLog;

public class MonitorAbrahaoController extends EvlarixIntegracaoMonitorController<PedidoAbrahao, MonitorAbrahao> {
    public MonitorAbrahaoController(PdvLog pdvLog) {
        super(pdvLog);
    }
}
