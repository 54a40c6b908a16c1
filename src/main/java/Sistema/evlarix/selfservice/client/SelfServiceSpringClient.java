/*
 * Calls the self-service server over HTTPS. For each public operation an endpoint is chosen, the
 * stored session is attached to the request, the request is serialized to JSON, and the
 * OAuth2Client sends it. Status and body are gathered in a RequestData. A non-OK body is parsed
 * into an ErroRequest and turned into an exception, while an OK body is either mapped onto the
 * expected class or ignored. The constructor puts the SSL context and timeouts into the config
 * before creating the Jersey Client that the OAuth2Client shares.
 */
package Sistema.evlarix.selfservice.client;

import Sistema.Remoto.ConfiguracaoServidorPdv;
import Sistema.Util.PdvConf.AutorizacaoEcf;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.sistema.ErroRequest;
import br.telnerio.commons.core.sistema.RequestData;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import evlarix.pojo.dto.selfservice.Comanda;
import evlarix.pojo.dto.selfservice.GetProdutoRequest;
import evlarix.pojo.dto.selfservice.PostProdutoRequest;
import evlarix.pojo.dto.selfservice.Produto;

import evdemex.OAuth2Client;
import evdemex.servidor.WebServiceNfeIndisponivelException;

public class SelfServiceSpringClient implements ISelfServiceClient {

	/**
	 * The same value goes to the OAuth2Client and to every RequestData.
	 */
	private String mapping = "";

	private Client client;
	private OAuth2Client oAuth2Client;
	private Sessao sessao;

	/**
	 * A failure while building the SSL context surfaces here as an UnicoException, so no instance
	 * is created.
	 */
	public SelfServiceSpringClient(ConfiguracaoServidorPdv configuracao, Sessao sessao) {
		final ClientConfig config = new DefaultClientConfig();
		config.getProperties().put(LancamentoProdutoEvlarix.decodeXorString(""),
				new HTTPSProperties(null, getSSLContext()));
		configuraTimeOut(config);
		client = Client.create(config);
		this.oAuth2Client = new OAuth2Client(client, configuracao.getConta(), configuracao.getChaveAcesso(),
				configuracao.getEndereco(), mapping, AutorizacaoEcf.decodeText(""));
		this.sessao = sessao;
	}

	/**
	 * Returns the raw body only on an OK status. Otherwise throwException runs, and it throws on
	 * every path.
	 */
	private String consumirEx(String endPoint, StatelessRequest request) throws UnicoMensagemUsuarioException {
		final RequestData data = new RequestData(mapping, endPoint, request);
		clientResponse(data);

		if (!data.isOk())
			throwException(data.getErroRequest());
		return data.getEntity();
	}

	/**
	 * Fills data in place. With a null request an empty JSON string is sent and no session is
	 * attached.
	 */
	private void clientResponse(RequestData data) {
		String json = "";
		if (data.getRequest() != null) {
			// The session is written into the caller's request object before serialization, so it
			// is part of the JSON.
			data.getRequest().setSessao(sessao);
			json = toJson(data.getRequest());
		}
		data.setJson(json);

		final ClientResponse clientResponse = getClientResponse(data);
		data.setStatusCode(clientResponse.getStatus());

		// The body is read on failure too, because the error details are parsed from it.
		data.setEntity(getEntity(clientResponse));

		if (!data.isOk()) {
			data.setErroRequest(getErroRequest(data.getEntity()));
		}
	}

	/**
	 * Picks the exception type by substring match on the server's class name, so a fully qualified
	 * name still matches. Any other UnicoException gets a fixed message prefix. A null error or an
	 * unrecognized class falls through to the generic exception below.
	 */
	private void throwException(ErroRequest erro) throws UnicoMensagemUsuarioException {
		if (erro != null) {
			if (erro.getClazz().contains(UnicoMensagemUsuarioException.class.getSimpleName())) {
				throw new UnicoMensagemUsuarioException(erro.getCodigoErro(), erro.getMsgException());
			} else if (erro.getClazz().contains(WebServiceNfeIndisponivelException.class.getSimpleName())) {
				throw new WebServiceNfeIndisponivelException(erro.getCodigoErro(), erro.getMsgException());
			} else if (erro.getClazz().contains(UnicoTimeOutException.class.getSimpleName())) {
				throw new UnicoTimeOutException(erro.getCodigoErro(), erro.getMsgException());
			} else if (erro.getClazz().contains(UnicoException.class.getSimpleName())) {
				throw new UnicoMensagemUsuarioException(erro.getCodigoErro(),
						LancamentoProdutoEvlarix.decodeXorString("") + erro.getMsgException());
			}
		}
		throw new UnicoMensagemUsuarioException(AutorizacaoEcf.decodeText(""),
				LancamentoProdutoEvlarix.decodeXorString(""));
	}

	private ClientResponse getClientResponse(RequestData data) {
		return this.oAuth2Client.getOAuth2ClientResponse(data.getMappping(), data.getEndPoing(), data.getJson(), true);
	}

	private String toJson(StatelessRequest request) {
		return JSONUtil.getJSONObject(request).toString();
	}

	private String getEntity(ClientResponse clientResponse) {
		return clientResponse.getEntity(String.class);
	}

	/**
	 * The endPoint parameter is reused to hold the response body. An OK reply with a null or empty
	 * body yields null.
	 */
	public <E> E getObjetoEx(String endPoint, StatelessRequest request, Class<E> classe)
			throws UnicoMensagemUsuarioException {
		endPoint = consumirEx(endPoint, request);
		if (!Util.stringNullOrEmpty(endPoint))
			return JSONUtil.getObject(endPoint, classe);
		return null;
	}

	/**
	 * The first three keys are required. A missing key, or a body that is not JSON, throws
	 * JSONException and yields null, which throwException turns into the generic error. The last
	 * two keys are read only when present.
	 */
	private ErroRequest getErroRequest(String json) {
		try {
			JSONObject j = new JSONObject(json);
			ErroRequest erro = new ErroRequest();
			erro.setCodigoErro(j.getString(AutorizacaoEcf.decodeText("")));
			erro.setMsgException(j.getString(LancamentoProdutoEvlarix.decodeXorString("")));
			erro.setClazz(j.getString(AutorizacaoEcf.decodeText("")));
			if (j.has(LancamentoProdutoEvlarix.decodeXorString("")))
				erro.setGeracao(j.getString(AutorizacaoEcf.decodeText("")));
			if (j.has(LancamentoProdutoEvlarix.decodeXorString("")))
				erro.setException(j.getString(AutorizacaoEcf.decodeText("")));
			return erro;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A missing protocol or a failed init is rethrown as an unchecked UnicoException.
	 */
	private static SSLContext getSSLContext() {
		try {
			SSLContext contextSecurity;
			contextSecurity = SSLContext.getInstance(LancamentoProdutoEvlarix.decodeXorString(""));
			// default trust managers: server certificates are validated
			contextSecurity.init(null, null, new SecureRandom());
			return contextSecurity;
		} catch (NoSuchAlgorithmException | KeyManagementException e) {
			throw new UnicoException(AutorizacaoEcf.decodeText(""), e);
		}
	}

	/**
	 * Stores two integer settings, 20 * 1000 = 20000 and 30 * 1000 = 30000, before Client.create
	 * is called.
	 */
	private static void configuraTimeOut(ClientConfig config) {
		config.getProperties().put(LancamentoProdutoEvlarix.decodeXorString(""), 20 * 1000);
		config.getProperties().put(AutorizacaoEcf.decodeText(""), 30 * 1000);
	}

	@Override
	public Produto getProduto(GetProdutoRequest request) throws UnicoMensagemUsuarioException {
		return this.getObjetoEx(LancamentoProdutoEvlarix.decodeXorString(""), request, Produto.class);
	}

	@Override
	public Comanda postProduto(PostProdutoRequest request) throws UnicoMensagemUsuarioException {
		return this.getObjetoEx(AutorizacaoEcf.decodeText(""), request, Comanda.class);
	}

	/**
	 * The body is discarded. Only a non-OK status matters, and it surfaces as an exception from
	 * consumirEx.
	 */
	@Override
	public void validarLicenca(StatelessRequest request) throws UnicoMensagemUsuarioException {
		this.consumirEx(LancamentoProdutoEvlarix.decodeXorString(""), request);
	}
}
