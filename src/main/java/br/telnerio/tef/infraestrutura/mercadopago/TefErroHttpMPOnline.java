/*
 * Turns an error response from the Mercado Pago payments API into operator text. If the JSON body
 * has a "cause" list, each entry's code and description are listed under a line with the HTTP
 * status. Otherwise the generic TefErroHttpDefault message is used.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.http.TefErroHttp;
import br.telnerio.tef.utils.http.TefErroHttpDefault;
import br.telnerio.tef.utils.http.TefHttpResponse;

import java.util.List;

public class TefErroHttpMPOnline implements TefErroHttp {

	@Override
	public String getMensagemErro(TefHttpResponse response) throws UniTefException {
		EnchantedMap<String> json = TefMapToJson.toMap(response.getEntity());
		List<EnchantedMap<String>> causes = json.getList("cause");
		if (causes != null) {
			return toString(response, causes);
		} else {
			return new TefErroHttpDefault().getMensagemErro(response);
		}
	}

	private String toString(TefHttpResponse response, List<EnchantedMap<String>> causes) {
		// The capacity of 100 characters per cause is only a size hint. An empty cause list still
		// produces the status header line with no entries.
		StringBuilder sb = new StringBuilder(causes.size() * 100);
		sb.append("Erro Http: ").append(response.getStatusCode()).append("-").append(response.getReasonPhrase()).append("\n\n").append("Retorno Mercado Pago:");
		for (EnchantedMap<String> cause : causes) {
			sb.append("\n");
			sb.append("Code: ").append(cause.getString("code")).append("\nMessage: ").append(cause.getString("description"));
		}
		return sb.toString();
	}

}
