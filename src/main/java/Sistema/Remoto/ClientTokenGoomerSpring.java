/*
 * Requests the token over the OAuth2 channel of ClientSpring. It packs the refresh flag and
 * current token into a GetAccessTokenGoomerRequest and returns the String from getString. The
 * no-argument constructor uses the default server configuration, and the other targets whichever
 * ConfiguracaoServidorPdv it is given.
 */
package Sistema.Remoto;

import Sistema.View.LinhaPagamento;

import evlarix.pojo.dto.goomer.GetAccessTokenGoomerRequest;

public class ClientTokenGoomerSpring extends ClientSpring implements ClientTokenGoomer {

	public ClientTokenGoomerSpring() {
		super(LinhaPagamento.decryptString(""));
	}

	public ClientTokenGoomerSpring(ConfiguracaoServidorPdv configuracao) {
		super(LinhaPagamento.decryptString(""), configuracao);
	}

	@Override
	public String getAccessToken(boolean refresh, String tokenAtual) {
		GetAccessTokenGoomerRequest token = new GetAccessTokenGoomerRequest();
		token.setRefresh(refresh);
		token.setTokenAtual(tokenAtual);
		return getString(LinhaPagamento.decryptString(""), token);
	}

}
