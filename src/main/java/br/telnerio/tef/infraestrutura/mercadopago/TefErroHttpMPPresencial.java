/*
 * Turns an error response from the Mercado Pago orders API into operator text. If any entry of an
 * "errors" list has the queued-order code, a fixed message asks the operator to cancel the pending
 * payment on the terminal. Other error lists are rendered with code, message and optional details.
 * A body without "errors" falls back to TefErroHttpDefault.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.utils.EnchantedMap;
import br.telnerio.tef.utils.TefMapToJson;
import br.telnerio.tef.utils.http.TefErroHttp;
import br.telnerio.tef.utils.http.TefErroHttpDefault;
import br.telnerio.tef.utils.http.TefHttpResponse;

import java.util.List;

public class TefErroHttpMPPresencial implements TefErroHttp {

	/**
	 * Error code searched in every entry of the list. A match anywhere replaces the detailed
	 * listing with the short terminal message.
	 */
	private static final String QUEUED = "already_queued_order_on_terminal";

	@Override
	public String getMensagemErro(TefHttpResponse response) throws UniTefException {
		EnchantedMap<String> json = TefMapToJson.toMap(response.getEntity());
		List<EnchantedMap<String>> erros = json.getList("errors");
		if (erros != null) {
			if (is(erros, QUEUED)) {
				return "Pagamento pendente. Cancele-o na maquininha";
			} else {
				return toString(response, erros);
			}
		} else {
			return new TefErroHttpDefault().getMensagemErro(response);
		}
	}

	private String toString(TefHttpResponse response, List<EnchantedMap<String>> erros) {
		StringBuilder sb = new StringBuilder(erros.size() * 100);
		sb.append("Erro Http: ").append(response.getStatusCode()).append("-").append(response.getReasonPhrase()).append("\n\n").append("Retorno Mercado Pago:");
		for (EnchantedMap<String> erro : erros) {
			sb.append("\n");
			sb.append("Code: ").append(erro.getString("code")).append("\nMessage: ").append(erro.getString("message")).append("\n");
			// "details" is optional. Entries without it print only their code and message, each
			// followed by a newline.
			String[] detalhes = erro.getArrayString("details");
			if (detalhes != null) {
				sb.append("Detalhes:\n");
				for (String detalhe : detalhes) {
					sb.append(detalhe).append("\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Linear scan over the entries. A missing code is read as an empty string and so never
	 * matches.
	 */
	private boolean is(List<EnchantedMap<String>> erros, String codigo) {
		for (EnchantedMap<String> erro : erros) {
			if (erro.getString("code", "").equals(codigo)) {
				return true;
			}
		}
		return false;
	}

}
