/*
 * Binds the shared default methods of AbstractClientCargaBase to the REST transport inherited from
 * ClientRest.
 */
package Sistema.Remoto.Cargabase;

import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.Remoto.ClientRest;

class ClientCargaBaseRest extends ClientRest implements AbstractClientCargaBase {

	ClientCargaBaseRest() {
	
		super(EnvioCouponMercafacil.unscramble(                   ""));
	}

}
