/*
 * Connects the AnotaAI order integration to the PDV. The filial's AnotaAI parameters, read once in
 * the constructor, drive the license-and-switch check and the choice of which PDV number monitors
 * orders. configurar builds a token-based order client, a monitor, a view, a status panel and a
 * controller, then hands the last three to the controller. iniciar adds the panel to the north
 * auxiliary area and starts the controller, so it depends on configurar having run first.
 */
package Sistema.evlarix.integracao.anotaai;

import Sistema.RN.LicencaEvdeMex;
import Sistema.evlarix.integracao.StatusMonitorPainel;
import Sistema.evlarix.integracao.EvlarixIntegracao;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAnotaAI;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import javax.swing.Box;

import evlarix.integracao.anotaai.AnotaAILog;
import evlarix.integracao.anotaai.client.AnotaAIOrderClient;

import evdemex.servidor.PdvLog;

public class EvlarixIntegracaoAnotaAI extends EvlarixIntegracao {

    private ParametroIntegracaoAnotaAI params;
    private AnotaAIOrderClient client;
    private MonitorAnotaAI monitor;
    private MonitorAnotaAIView view;
    private StatusMonitorPainel statusPainel;
    
    public EvlarixIntegracaoAnotaAI(Filial filial) {
        params = filial.getParametrosIntegracaoAnotaAI();
    }

    @Override
    public boolean isHabilitada() {
    	// The license must allow AnotaAI and the filial parameter must be switched on; either one
    	// being false disables the integration.
    	if (LicencaEvdeMex.getInstance().isAnotaAI() && params.isHabilitadoAnotaAI()) {
            return true;
    	}
    	return false;
    }
    
    @Override
    public boolean pdvDeveMonitorarPedidos(int numeroPdv) {
    	// With the parameter set to 5, only the PDV numbered 5 gets true, and every other terminal
    	// skips monitoring.
    	if (Integer.compare(params.getNumeroPdvMonitorPedidosAnotaAI(), numeroPdv) == 0) {
    		return true;
    	}
    	return false;
    }

    @Override
    public void configurar() {
    	final PdvLog log = AnotaAILog.INT_FIS;
    	// Unlike some integrations, this client is built from the token and the log alone, with no
    	// URL taken from the parameters.
    	client = new AnotaAIOrderClient(params.getTokenAnotaAI(), log);
    	monitor = new MonitorAnotaAI(client, log);
    	view = new MonitorAnotaAIView();
    	statusPainel = new StatusMonitorPainel(IconeEvlarix.ANOTA_AI_TRANSPARENTE);
    	monitorController = new MonitorAnotaAIController(log);
    	monitorController.configurar(monitor, view, statusPainel);
    }

    @Override
    public void iniciar() {
        PC.getPdv().getPainelAreaAuxiliarNorte().add(statusPainel);
        // A fixed 4-pixel strut follows the panel to space it from later components.
        PC.getPdv().getPainelAreaAuxiliarNorte().add(Box.createVerticalStrut(4));
    	monitorController.iniciar();
    }
    
}
