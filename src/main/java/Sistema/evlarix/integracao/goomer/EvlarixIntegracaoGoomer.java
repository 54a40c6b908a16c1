/*
 * Connects the Goomer order integration to the PDV. The filial's Goomer parameters decide
 * enablement and which PDV monitors orders. configurar builds a Goomer client whose access tokens
 * come from a function over clientTokenGoomer, plus the monitor, view, status panel and
 * controller. iniciarClienteDedicadoPdv chooses how clientTokenGoomer is built. iniciar shows the
 * status panel and starts the controller, after configurar has run. Token requests work only once
 * clientTokenGoomer has been assigned, because the token function reads that field each time it is
 * called.
 */
package Sistema.evlarix.integracao.goomer;

import Sistema.RN.LicencaEvdeMex;
import Sistema.Remoto.ClientTokenGoomer;
import Sistema.Remoto.ClientTokenGoomerLocal;
import Sistema.Remoto.ClientTokenGoomerRest;
import Sistema.Remoto.ClientTokenGoomerSpring;
import Sistema.Remoto.ConfiguracaoServidorPdv;
import Sistema.evlarix.integracao.StatusMonitorPainel;
import Sistema.evlarix.integracao.EvlarixIntegracao;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoGoomer;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.util.function.BiFunction;

import javax.swing.Box;

import evlarix.integracao.goomer.GoomerLog;
import evlarix.integracao.goomer.client.GoomerClient;
import evlarix.integracao.goomer.client.GoomerHttpsClient;

import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.PdvLog;

public class EvlarixIntegracaoGoomer extends EvlarixIntegracao {

    private ParametroIntegracaoGoomer params;
    private GoomerClient client;
    private MonitorGoomer monitor;
    private MonitorGoomerView view;
    private StatusMonitorPainel statusPainel;
    /**
     * This field is assigned only in iniciarClienteDedicadoPdv and is read lazily by the token
     * function that configurar builds.
     */
    private ClientTokenGoomer clientTokenGoomer;
    
    public EvlarixIntegracaoGoomer(Filial filial) {
        params = filial.getParametrosIntegracaoGoomer();
    }

    @Override
    public boolean isHabilitada() {
    	// Enabled only when the license allows Goomer and the filial parameter is on.
    	if (LicencaEvdeMex.getInstance().isGoomer() && params.isHabilitadoGoomer()) {
            return true;
    	}
    	return false;
    }
    
    @Override
    public boolean pdvDeveMonitorarPedidos(int numeroPdv) {
    	// For example, a parameter of 2 makes only PDV 2 monitor orders.
    	if (Integer.compare(params.getNumeroPdvMonitorPedidosGoomer(), numeroPdv) == 0) {
    		return true;
    	}
    	return false;
    }
    
    @Override
    public void configurar() {
    	// The lambda passes its local flag and store code straight to
    	// clientTokenGoomer.getAccessToken. Because it reads the field at call time rather than
    	// now, it can be built before iniciarClienteDedicadoPdv runs, but a token request made
    	// while the field is still null throws NullPointerException.
    	final BiFunction<Boolean, String, String> funcaoTokenGoomer = (local, codigoLoja) -> clientTokenGoomer.getAccessToken(local, codigoLoja);
    	final PdvLog log = GoomerLog.INT_FIS;
    	// This local variable shadows the client field, which is why the next line assigns through
    	// this.client.
    	GoomerHttpsClient client = new GoomerHttpsClient(log);
    	this.client = new GoomerClient(funcaoTokenGoomer, client);
    	monitor = new MonitorGoomer(this.client, log);
    	view = new MonitorGoomerView();
    	statusPainel = new StatusMonitorPainel(IconeEvlarix.GOOMER_TRANSPARENTE);
    	monitorController = new MonitorGoomerController(log);
    	monitorController.configurar(monitor, view, statusPainel);
    }

    @Override
    public void iniciar() {
        PC.getPdv().getPainelAreaAuxiliarNorte().add(statusPainel);
        PC.getPdv().getPainelAreaAuxiliarNorte().add(Box.createVerticalStrut(4));
    	monitorController.iniciar();
    }

	@Override
	public void iniciarClienteDedicadoPdv(ParametrosServidorPdv parametros) {
		// When server parameters are supplied, the Spring token client is built directly from a
		// ConfiguracaoServidorPdv that wraps them.
		if (parametros != null) {
			clientTokenGoomer = new ClientTokenGoomerSpring(new ConfiguracaoServidorPdv(parametros));
		} else {
			// Without parameters, the three token-client classes go to PC.inicializarCliente. Its
			// result is cast, so a value that is not a ClientTokenGoomer throws
			// ClassCastException.
			clientTokenGoomer = (ClientTokenGoomer) PC.inicializarCliente(ClientTokenGoomerSpring.class, ClientTokenGoomerRest.class, ClientTokenGoomerLocal.class);
		}
	}
    
}
