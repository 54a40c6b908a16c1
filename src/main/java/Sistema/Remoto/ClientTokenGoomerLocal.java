/*
 * Obtains the token in-process rather than from a server. It calls AutenticadorGoomer with this
 * instance's own GoomerHttpsClient and the session from the PdvControl returned by getPdvControl,
 * forwarding the refresh flag and current token unchanged.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import evlarix.integracao.goomer.GoomerLog;
import evlarix.integracao.goomer.client.AutenticadorGoomer;
import evlarix.integracao.goomer.client.GoomerHttpsClient;

public class ClientTokenGoomerLocal implements ClientTokenGoomer {

	private PdvControl pc = PdvControl.getPdvControl();
	private GoomerHttpsClient httpsClient = new GoomerHttpsClient(GoomerLog.INT_FIS);

	@Override
	public String getAccessToken(boolean refresh, String tokenAtual) {
		return AutenticadorGoomer.getAccessToken(httpsClient, refresh, tokenAtual, pc.getSessao());
	}

}
