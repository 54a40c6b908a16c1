/*
 * Base for clients that reach the server over HTTPS through an OAuth2Client. The constructor reads
 * the account, access key and address from a ConfiguracaoServidorPdv and builds one Jersey Client
 * with an SSL context and timeouts. Each request goes through getClientResponse to getAuth2Client,
 * which creates the OAuth2Client on first use. Response bodies are turned into objects by the
 * getObjeto, getList and getMap families through JSONUtil, and server errors in JSON form are
 * parsed by getErroRequest. The token subclasses shown only supply a mapping string and call the
 * inherited helpers.
 */
package Sistema.Remoto;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ErroRequest;
import br.telnerio.commons.core.sistema.RequestData;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.OAuth2Client;

public abstract class ClientSpring extends AbstractClient {

	/**
	 * Built once in the constructor and handed to the single OAuth2Client this instance creates.
	 */
	private final Client client;
	private String conta;
	private String chaveAcesso;
	/**
	 * Null until the first request, then reused for every later one.
	 */
	private OAuth2Client auth2Client;

	protected ClientSpring(String mapping) {
		// Takes the default server configuration from pc, which must be static to be usable inside
		// this(...).
		this(mapping, pc.getConfigServidor());
	}

	protected ClientSpring(String mapping, ConfiguracaoServidorPdv configuracao) {
		super(mapping);
		this.conta = configuracao.getConta();
		this.chaveAcesso = configuracao.getChaveAcesso();
		// The address is not checked here. A configuration without one fails only on the first
		// request, inside getAuth2Client.
		this.urlServidor = configuracao.getEndereco();

		DefaultClientConfig defaultClientConfig = new DefaultClientConfig();
		Map<String, Object> map = defaultClientConfig.getProperties();
		HTTPSProperties httpsProperties = new HTTPSProperties(null, getSSLContext());
		// The HTTPS settings and, on the next line, the timeouts must be in the config before
		// Client.create builds the client from it. The HTTPS settings are stored under a key
		// supplied by decodeText.
		map.put(IncluiFreteOutrasDespesas.decodeText(""), httpsProperties);
		configuraTimeOut(defaultClientConfig);
		client = Client.create(defaultClientConfig);
	}

	@Override
	protected ClientResponse getClientResponse(RequestData requestData) {
		// The properties map may be null; it is passed with the mapping, endpoint and JSON body to
		// the OAuth2Client.
		Map<String, Object> requestProperties = getRequestProperties(requestData);
		return getAuth2Client().getOAuth2ClientResponse(requestData.getMappping(),
				requestData.getEndPoing(), requestData.getJson(), true,
				requestProperties);
	}

	/**
	 * Yields null when there is no requestData or no request. Otherwise the map holds the read
	 * timeout only if it is positive: a readTimeout of 30000 gives one entry, while 0 or a
	 * negative value gives an empty map.
	 */
	private static Map<String, Object> getRequestProperties(RequestData requestData) {
		if (requestData == null) {
			return null;
		}
		StatelessRequest request = requestData.getRequest();
		if (request == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<>();
		if (request.getReadTimeout() > 0) {
			map.put(MonitorArquivosPaf.decodeText(""),
					request.getReadTimeout());
		}
		return map;
	}

	/**
	 * Synchronized so that concurrent first requests create only one OAuth2Client. While
	 * urlServidor is null it throws the unchecked ClientHandlerException and leaves auth2Client
	 * null, so the next call tries again.
	 */
	public synchronized OAuth2Client getAuth2Client() {
		if (auth2Client == null) {
			if (urlServidor == null) {
				throw new ClientHandlerException(
						IncluiFreteOutrasDespesas.decodeText(""));
			}
			auth2Client = new OAuth2Client(client, conta, chaveAcesso,
					urlServidor, mapping,
					MonitorArquivosPaf.decodeText(""));
		}
		return auth2Client;
	}

	@Override
	protected String toJson(StatelessRequest request) {
		return JSONUtil.getJSONObject(request).toString();
	}

	@Override
	protected String getEntity(ClientResponse response) {
		return response.getEntity(String.class);
	}

	@Override
	public <E> E getObjetoEx(String metodo, StatelessRequest request, Class<E> classe)
			throws UnicoMensagemUsuarioException {
		// metodo is reused to hold the response body. A null or empty body returns null without
		// parsing.
		metodo = consumirEx(metodo, request);
		return !Util.stringNullOrEmpty(metodo) ? JSONUtil.getObject(metodo, classe) : null;
	}

	@Override
	public <E> E getObjeto(String metodo, StatelessRequest request, Class<E> classe) {
		metodo = consumir(metodo, request);
		return !Util.stringNullOrEmpty(metodo) ? JSONUtil.getObject(metodo, classe) : null;
	}

	@Override
	public <E> List<E> getList(String metodo, StatelessRequest request, Class<E> classe) {
		metodo = consumir(metodo, request);
		// Only null is screened here, so an empty body still reaches JSONUtil. getListEx below
		// screens nothing and passes even null through.
		return metodo != null ? JSONUtil.getObjectCollection(metodo, classe) : null;
	}

	@Override
	public <C, V> Map<C, V> getMap(String metodo, StatelessRequest request, Class<C> classeChave, Class<V> classeValor) {
		metodo = consumir(metodo, request);
		return metodo != null ? JSONUtil.getObjectMap(metodo, classeChave, classeValor) : null;
	}

	@Override
	public <C, V> Map<C, V> getMapEx(String metodo, StatelessRequest request, Class<C> classeChave, Class<V> classeValor) throws UnicoMensagemUsuarioException {
		metodo = consumirEx(metodo, request);
		// Unlike getMap, a null body yields an empty map, never null.
		if (metodo != null) {
			return JSONUtil.getObjectMap(metodo, classeChave, classeValor);
		}
		return Collections.emptyMap();
	}

	@Override
	public <E> List<E> getListEx(String metodo, StatelessRequest request, Class<E> classe) throws UnicoMensagemUsuarioException {
		return JSONUtil.getObjectCollection(consumirEx(metodo, request), classe);
	}

	@Override
	protected ErroRequest getErroRequest(String json) {
		try {
			// Three fields are read with getString, which throws JSONException when a key is
			// absent. A body missing any of them, or one that is not JSON at all, therefore
			// returns null; the last two fields are optional and set only when present.
			JSONObject jsonObject = new JSONObject(json);
			ErroRequest erroRequest = new ErroRequest();
			erroRequest.setCodigoErro(jsonObject.getString(IncluiFreteOutrasDespesas.decodeText("")));
			erroRequest.setMsgException(jsonObject.getString(MonitorArquivosPaf.decodeText("")));
			erroRequest.setClazz(jsonObject.getString(IncluiFreteOutrasDespesas.decodeText("")));
			if (jsonObject.has(MonitorArquivosPaf.decodeText(""))) {
				erroRequest.setGeracao(jsonObject.getString(IncluiFreteOutrasDespesas.decodeText("")));
			}
			if (jsonObject.has(MonitorArquivosPaf.decodeText(""))) {
				erroRequest.setException(jsonObject.getString(IncluiFreteOutrasDespesas.decodeText("")));
			}
			return erroRequest;
		} catch (JSONException ex) {
			return null;
		}
	}

	@Override
	public SSLContext getSSLContext() {
		// A missing protocol or a failed init is rethrown as UnicoException, which must be
		// unchecked because this method declares no exceptions.
		try {
			SSLContext context = SSLContext
					.getInstance(MonitorArquivosPaf.decodeText(""));
			// default trust managers: the server certificate is verified
			context.init(null, null, new SecureRandom());
			return context;
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			throw new UnicoException(IncluiFreteOutrasDespesas.decodeText(""), e);
		}
	}

}
