/*
 * HTTP client bound to one POS base URL; pagamento sends the payment JSON to the /posintegrado/
 * path through the inherited get and requisicao helpers.
 */
package br.telnerio.tef.infraestrutura.posintegrado;

import br.telnerio.tef.utils.http.TefHttpClient;
import br.telnerio.tef.utils.http.TefHttpResponse;

class POSIntegradoClient extends TefHttpClient {
	
	private static final String PAGAMENTO = "/posintegrado/";
		
	POSIntegradoClient(String url) {
		super(url);
	}	
			
	public TefHttpResponse  pagamento(String json) {
		return requisicao(get(PAGAMENTO, json));
	}
		
}
