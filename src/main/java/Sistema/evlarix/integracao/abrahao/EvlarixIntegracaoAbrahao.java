/*
 * Connects the Abrahao order integration to the PDV. The constructor reads the filial's Abrahao
 * parameters, and isHabilitada and pdvDeveMonitorarPedidos use them to decide whether this
 * terminal runs the integration. configurar builds the client, monitor, view, status panel and
 * controller, and iniciar puts the panel on screen and starts the controller. configurar must run
 * before iniciar, because statusPainel and monitorController are only assigned there.
 */
package Sistema.evlarix.integracao.abrahao;

import Sistema.RN.LicencaEvdeMex;
import Sistema.evlarix.integracao.StatusMonitorPainel;
import Sistema.evlarix.integracao.EvlarixIntegracao;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAbrahao;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import javax.swing.Box;

import evlarix.integracao.abrahao.AbrahaoLog;
import evlarix.integracao.abrahao.client.AbrahaoClient;

import evdemex.servidor.PdvLog;

public class EvlarixIntegracaoAbrahao extends EvlarixIntegracao {

    private ParametroIntegracaoAbrahao params;
    private AbrahaoClient client;
    private MonitorAbrahao monitor;
    private MonitorAbrahaoView view;
    private StatusMonitorPainel statusPainel;
    
    public EvlarixIntegracaoAbrahao(Filial filial) {
        params = filial.getParametrosIntegracaoAbrahao();
    }

    @Override
    public boolean isHabilitada() {
    	// Both flags must be true, so a licensed store whose filial switch is off stays disabled.
    	if (LicencaEvdeMex.getInstance().isAbrahao() && params.isHabilitadoAbrahao()) {
            return true;
    	}
    	return false;
    }
    
    @Override
    public boolean pdvDeveMonitorarPedidos(int numeroPdv) {
    	// Comparing with Integer.compare(...) == 0 is plain equality: with the parameter at 3,
    	// only PDV 3 returns true.
    	if (Integer.compare(params.getNumeroPdvMonitorPedidosAbrahao(), numeroPdv) == 0) {
    		return true;
    	}
    	return false;
    }

    @Override
    public void configurar() {
    	// The monitor and the controller write to this same log.
    	PdvLog log = AbrahaoLog.INT_FIS;
    	client = new AbrahaoClient(params.getUrlAbrahao(), params.getTokenAbrahao());
    	monitor = new MonitorAbrahao(client, log);
    	view = new MonitorAbrahaoView();
    	statusPainel = new StatusMonitorPainel(IconeEvlarix.ABRAHAO_TRANSPARENTE);
    	monitorController = new MonitorAbrahaoController(log);
    	monitorController.configurar(monitor, view, statusPainel);
    }

    @Override
    public void iniciar() {
        PC.getPdv().getPainelAreaAuxiliarNorte().add(statusPainel);
        // The 4-pixel vertical strut keeps this panel apart from the next component added to the
        // same area.
        PC.getPdv().getPainelAreaAuxiliarNorte().add(Box.createVerticalStrut(4));
    	monitorController.iniciar();
    }
    
}
