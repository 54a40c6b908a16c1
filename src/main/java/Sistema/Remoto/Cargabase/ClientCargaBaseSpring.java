/*
 * Client variant built on ClientSpring, chosen by the factory when either PDV server flag is set.
 */
package Sistema.Remoto.Cargabase;

import Sistema.Remoto.ClientSpring;
import Sistema.Util.UIUtil;

class ClientCargaBaseSpring extends ClientSpring implements AbstractClientCargaBase {

	ClientCargaBaseSpring() {
		super(UIUtil.xorDecodeString(""));
	}

}
