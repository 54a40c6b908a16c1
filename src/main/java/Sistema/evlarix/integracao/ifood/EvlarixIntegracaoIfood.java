/*
 * Sets up the iFood integration for one branch. The constructor reads the branch's iFood
 * parameters, iniciarClienteDedicadoPdv picks the token client, configurar builds the HTTP client,
 * monitor, view, status panel and controller, and iniciar places the status panel on screen and
 * starts the controller. The token lambda reads clientTokenIfood each time it is applied. So
 * iniciarClienteDedicadoPdv must have set that field before the client first asks for a token,
 * even if configurar ran earlier.
 */
package Sistema.evlarix.integracao.ifood;

import Sistema.Remoto.ClientTokenIfood;
import Sistema.Remoto.ClientTokenIfoodLocal;
import Sistema.Remoto.ClientTokenIfoodRest;
import Sistema.Remoto.ClientTokenIfoodSpring;
import Sistema.Remoto.ConfiguracaoServidorPdv;
import Sistema.evlarix.integracao.StatusMonitorPainel;
import Sistema.evlarix.integracao.EvlarixIntegracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoIfood;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.util.function.Function;

import javax.swing.Box;

import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.client.IfoodClient;
import evlarix.integracao.ifood.client.IfoodHttpsClient;

import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.PdvLog;

public class EvlarixIntegracaoIfood extends EvlarixIntegracao {

	private ParametroIntegracaoIfood params;
	private IfoodClient client;
	private MonitorIfood monitor;
	private MonitorIfoodView view;
	private StatusMonitorPainel statusPainel;
	private ClientTokenIfood clientTokenIfood;

	public EvlarixIntegracaoIfood(Filial filial) {
		this.params = filial.getParametroIntegracaoIfood();
	}

	@Override
	public boolean isHabilitada() {
		return params.isHabilitadoIfood();
	}

	@Override
	public boolean pdvDeveMonitorarPedidos(int numeroPdv) {
		// True only when the configured monitoring PDV number equals numeroPdv; e.g. configured 3
		// with numeroPdv 3 gives true, numeroPdv 2 gives false.
		if (Integer.compare(params.getNumeroPdvMonitorPedidosIfood(), numeroPdv) == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void configurar() throws UnicoMensagemUsuarioException {
		// The Void argument is ignored, and the field is read at call time rather than captured
		// now.
		Function<Void, String> authorizarConta = empty -> clientTokenIfood.getAccessToken();
		PdvLog logger = IFoodLog.INT_FIS;
		IfoodHttpsClient httpsClient = new IfoodHttpsClient(logger);
		this.client = new IfoodClient(authorizarConta, httpsClient, params.getMerchantIdIfood());
		monitor = new MonitorIfood(client, logger);
		view = new MonitorIfoodView();
		statusPainel = new StatusMonitorPainel(IconeEvlarix.IFOOD_TRANSPARENTE);
		// monitorController is an inherited field, so configurar must run before iniciar, which
		// uses it and statusPainel.
		monitorController = new MonitorIfoodController(logger);
		monitorController.configurar(monitor, view, statusPainel);
	}

	@Override
	public void iniciar() {
		// Adds the status panel, then a 4-pixel vertical strut as spacing below it in the north
		// auxiliary area.
		PC.getPdv().getPainelAreaAuxiliarNorte().add(statusPainel);
		PC.getPdv().getPainelAreaAuxiliarNorte().add(Box.createVerticalStrut(4));
		monitorController.iniciar();
	}

	@Override
	public void iniciarClienteDedicadoPdv(ParametrosServidorPdv parametrosServidorPdv) {
		// With server parameters, a Spring token client is bound to that PDV server configuration;
		// otherwise PC.inicializarCliente chooses among the Spring, REST and local
		// implementations.
		if (parametrosServidorPdv != null) {
			clientTokenIfood = new ClientTokenIfoodSpring(new ConfiguracaoServidorPdv(parametrosServidorPdv));
		} else {
			clientTokenIfood = (ClientTokenIfood) PC.inicializarCliente(ClientTokenIfoodSpring.class, ClientTokenIfoodRest.class, ClientTokenIfoodLocal.class);
		}
	}
}
