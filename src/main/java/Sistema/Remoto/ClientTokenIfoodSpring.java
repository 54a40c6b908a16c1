/*
 * Fetches the token through ClientSpring's OAuth2 channel by sending an empty StatelessRequest and
 * returning getString's result. The constructors use either the default server configuration or a
 * supplied ConfiguracaoServidorPdv.
 */
package Sistema.Remoto;

import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.RN.ControladorReducaoZPdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

public class ClientTokenIfoodSpring extends ClientSpring implements ClientTokenIfood {

	public ClientTokenIfoodSpring() {
		super(MotivoCancelamentoHelper.decodeXorText(""));
	}

	public ClientTokenIfoodSpring(ConfiguracaoServidorPdv configuracao) {
		super(ControladorReducaoZPdv.decodeString(""), configuracao);
	}

	@Override
	public String getAccessToken() {
		return getString(MotivoCancelamentoHelper.decodeXorText(""), new StatelessRequest());
	}

}
