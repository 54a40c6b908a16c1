/*
 * Obtains the token in-process by calling AutenticadorIfood with this instance's own
 * IfoodHttpsClient and the session from the PdvControl returned by getPdvControl.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import evlarix.integracao.ifood.IFoodLog;
import evlarix.integracao.ifood.client.AutenticadorIfood;
import evlarix.integracao.ifood.client.IfoodHttpsClient;

public class ClientTokenIfoodLocal implements ClientTokenIfood {

	private PdvControl pc = PdvControl.getPdvControl();
	private IfoodHttpsClient httpsClient = new IfoodHttpsClient(IFoodLog.INT_FIS);

	@Override
	public String getAccessToken() {
		return AutenticadorIfood.getAccessToken(httpsClient, pc.getSessao());
	}

}
