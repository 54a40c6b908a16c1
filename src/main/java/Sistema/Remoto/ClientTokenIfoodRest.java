/*
 * Obtains the token from the server through ClientRest by sending an empty StatelessRequest and
 * returning consumir's String response.
 */
package Sistema.Remoto;

import Sistema.RN.SelfCheckout.LogoutSelfCheckout;
import Sistema.Util.Log;

import br.telnerio.commons.core.sistema.StatelessRequest;

public class ClientTokenIfoodRest extends ClientRest implements ClientTokenIfood, IRest {

	public ClientTokenIfoodRest() {
		super(LogoutSelfCheckout.decodeXorString(""));
	}

	@Override
	public String getAccessToken() {
		return consumir(Log.decodeText(""), new StatelessRequest());
	}

}
