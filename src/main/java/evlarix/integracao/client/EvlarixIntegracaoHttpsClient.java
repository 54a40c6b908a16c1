/*
 * Base class for the platform clients. Each subclass gets one Jersey Client, built in the
 * constructor with fixed timeouts, and sends every call through requisicao. requisicao sets the
 * content type, a JSON accept header and any extra headers. It then picks the form of the call
 * with or without a body. It also turns transport errors and non-2xx statuses into
 * EvlarixIntegracaoRequestException. The static helpers read the body as text and map it to an
 * object or list, treating an empty body as no result.
 */
package evlarix.integracao.client;

import br.telnerio.commons.core.util.JSONUtil;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.URLConnectionClientHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Cliente HTTPS das plataformas de pedidos integradas: requisições com token de acesso, tratamento das respostas de
 * erro (EvlarixIntegracaoRequestException com o status HTTP) e conversão das respostas JSON.
 */
public abstract class EvlarixIntegracaoHttpsClient {

	public enum MetodoRequisicao {
		GET, POST, PUT, PATCH, DELETE
	}

	/**
	 * Connect timeout of 30 s and read timeout of 60 s, given in milliseconds as Jersey expects.
	 */
	private static final int TEMPO_CONEXAO = 30000;
	private static final int TEMPO_LEITURA = 60000;

	private final PdvLog log;
	/**
	 * One Client per instance, reused for all of that instance's requests.
	 */
	private final Client client;

	protected EvlarixIntegracaoHttpsClient(PdvLog log) {
		this.log = log;
		ClientConfig config = new DefaultClientConfig();
		config.getProperties().put(ClientConfig.PROPERTY_CONNECT_TIMEOUT, TEMPO_CONEXAO);
		config.getProperties().put(ClientConfig.PROPERTY_READ_TIMEOUT, TEMPO_LEITURA);
		// PATCH não é aceito diretamente pelo HttpURLConnection
		config.getProperties().put(URLConnectionClientHandler.PROPERTY_HTTP_URL_CONNECTION_SET_METHOD_WORKAROUND, true);
		this.client = Client.create(config);
	}

	protected PdvLog getLog() {
		return log;
	}

	// requisição autenticada com o token de acesso (Bearer)
	public ClientResponse requisicaoBearer(String url, MetodoRequisicao metodo, MediaType mediaType, String token, String entity) {
		// The token is appended to a decoded prefix, and the result becomes the only extra header.
		return requisicao(url, metodo, mediaType, Map.of(HttpHeaders.AUTHORIZATION, XorStringDecoderB.decode("") + token), entity);
	}

	// executa a requisição; uma resposta fora da faixa 2xx vira EvlarixIntegracaoRequestException com o status HTTP
	public ClientResponse requisicao(String url, MetodoRequisicao metodo, MediaType mediaType, Map<String, String> cabecalhos, String entity) {
		log.debug(XorStringDecoderB.decode(""), metodo, url);
		WebResource.Builder builder = client.resource(url).type(mediaType).accept(MediaType.APPLICATION_JSON_TYPE);
		if (cabecalhos != null) {
			for (Map.Entry<String, String> cabecalho : cabecalhos.entrySet()) {
				builder = builder.header(cabecalho.getKey(), cabecalho.getValue());
			}
		}
		ClientResponse response;
		try {
			// GET and DELETE never send a body, even when one is given. Other methods send one
			// only when it is not empty; for example, a POST with "{}" sends it, but a POST with
			// "" does not.
			boolean semCorpo = metodo == MetodoRequisicao.GET || metodo == MetodoRequisicao.DELETE || entity == null || entity.isEmpty();
			response = semCorpo ? builder.method(metodo.name(), ClientResponse.class)
					: builder.method(metodo.name(), ClientResponse.class, entity);
		} catch (ClientHandlerException e) {
			// Connection and timeout failures become the request exception, with status 0 and the
			// original cause attached.
			throw new EvlarixIntegracaoRequestException(e.getMessage(), e);
		}
		int status = response.getStatus();
		// Any status outside 200–299 fails; for example, 204 passes, but 301 and 404 throw. The
		// body is read first, so the message carries the server's error text.
		if (status < 200 || status >= 300) {
			String erro = getEntity(response);
			log.debug(XorStringDecoderB.decode(""), status, erro);
			throw new EvlarixIntegracaoRequestException(status, status + XorStringDecoderB.decode("") + erro);
		}
		return response;
	}

	public static String getEntity(ClientResponse response) {
		// A missing response, or one without a body, gives an empty string, which callers treat as
		// no content.
		if (response == null || !response.hasEntity()) {
			return "";
		}
		return response.getEntity(String.class);
	}

	public static <T> T getResponseObject(ClientResponse response, Class<T> classe) {
		String entity = getEntity(response);
		// Empty text gives null instead of a mapping error.
		return entity.isEmpty() ? null : JSONUtil.getObject(entity, classe);
	}

	public static <T> List<T> getResponseList(ClientResponse response, Class<T> classe) {
		String entity = getEntity(response);
		// Empty text gives a new empty list. Otherwise JSONUtil maps the body into the list.
		return entity.isEmpty() ? new ArrayList<>() : JSONUtil.getObjectCollection(entity, classe);
	}
}
