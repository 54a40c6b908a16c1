/*
 * Obtains the token from the server through ClientRest. The refresh flag and current token are
 * wrapped in a GetAccessTokenGoomerRequest, and the String that consumir returns is handed back as
 * the token.
 */
package Sistema.Remoto;

import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.TrataSaldoEmCaixa;

import evlarix.pojo.dto.goomer.GetAccessTokenGoomerRequest;

public class ClientTokenGoomerRest extends ClientRest implements ClientTokenGoomer, IRest {

	public ClientTokenGoomerRest() {
		super(TrataSaldoEmCaixa.decodeString(""));
	}

	@Override
	public String getAccessToken(boolean refresh, String tokenAtual) {
		GetAccessTokenGoomerRequest token = new GetAccessTokenGoomerRequest();
		token.setRefresh(refresh);
		token.setTokenAtual(tokenAtual);
		// The endpoint name comes from decodeXorString; the response text is returned as-is,
		// without JSON parsing.
		return consumir(GravaEventoSistemaPdv.decodeXorString(""), token);
	}

}
