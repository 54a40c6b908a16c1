/*
 * Sends a RequestTO as JSON through a single Jersey Client and turns the JSON reply into a
 * ResponseTO. doPost reads one key of the reply as the ResponseStatus and another as the payload,
 * passing each object through converter, which maps it to the requested class or to text. Any
 * failure along the way, whether network, parsing or an unknown status, is logged and becomes an
 * ERRO status with a non-null message instead of escaping to the caller.
 */
package br.telnerio.commons.modulo.c3po.ecommerce;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;

import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.modulo.c3po.ecommerce.enums.ResponseStatus;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.RequestTO;
import br.telnerio.commons.modulo.c3po.ecommerce.tos.ResponseTO;
import br.telnerio.commons.modulo.c3po.ecommerce.utils.ECommerceLogger;
import unnamed.XorStringDecoderB;

/**
 * Cliente do serviço do ecommerce: envia a requisição em JSON ao endereço configurado (ECommerceJob.ECOMMERCE_ENDERECO)
 * e converte o retorno no tipo pedido.
 */
public class ECommerceWSClient {

	/**
	 * Created on the first getInstance call. That method is synchronized, so two threads cannot
	 * each build a client.
	 */
	private static ECommerceWSClient instance;

	/**
	 * Created together with the instance and reused by every doPost.
	 */
	private final Client client = Client.create();

	private ECommerceWSClient() {
	}

	public static synchronized ECommerceWSClient getInstance() {
		if (instance == null) {
			instance = new ECommerceWSClient();
		}
		return instance;
	}

	public ResponseTO doPost(RequestTO requestTO, Class<?> tipoRetorno) {
		ResponseTO responseTO = new ResponseTO();
		try {
			ClientResponse response = client.resource(ECommerceJob.ECOMMERCE_ENDERECO).type(MediaType.APPLICATION_JSON)
					.accept(MediaType.APPLICATION_JSON).post(ClientResponse.class, JSONUtil.objectToJson(requestTO));
			// The body is read and parsed whatever the HTTP status code, so a reply that is not
			// JSON fails here and ends in the catch as ERRO.
			String conteudo = response.getEntity(String.class);
			JSONObject json = new JSONObject(conteudo);
			// getString throws when the key is missing, and valueOf throws for text that names no
			// ResponseStatus constant. The catch turns both into ERRO.
			responseTO.Status = ResponseStatus.valueOf(json.getString(XorStringDecoderB.decode("")));
			// opt gives null for a missing key and JSONObject.NULL for an explicit null. Both skip
			// conversion below.
			Object retorno = json.opt(XorStringDecoderB.decode(""));
			if (retorno instanceof JSONArray) {
				List<Object> lista = new ArrayList<>();
				JSONArray array = (JSONArray) retorno;
				// Each element is converted on its own, so a mixed array such as an object and a
				// number yields a list of a mapped object and a String.
				for (int i = 0; i < array.length(); i++) {
					lista.add(converter(array.get(i), tipoRetorno));
				}
				responseTO.Retorno = lista;
			} else if (retorno != null && retorno != JSONObject.NULL) {
				responseTO.Retorno = converter(retorno, tipoRetorno);
			} else if (responseTO.Status != ResponseStatus.OK) {
				// erro respondido sem retorno: quem chama registra Retorno.toString()
				responseTO.Retorno = conteudo;
			}
		} catch (Throwable e) {
			// Throwable is caught, so even Errors become an ERRO response rather than propagating.
			ECommerceLogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decode(""), e);
			responseTO.Status = ResponseStatus.ERRO;
			// quem chama registra Retorno.toString() quando o status nao e OK: nunca nulo
			responseTO.Retorno = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		return responseTO;
	}

	private Object converter(Object valor, Class<?> tipoRetorno) {
		// Only JSON objects are mapped through JSONUtil.getObject, and only when tipoRetorno is
		// set and is not String. Everything else becomes String.valueOf text: 42 turns into "42",
		// and a nested array into its JSON text.
		if (valor instanceof JSONObject && tipoRetorno != null && !String.class.equals(tipoRetorno)) {
			return JSONUtil.getObject(valor.toString(), tipoRetorno);
		}
		return String.valueOf(valor);
	}
}
