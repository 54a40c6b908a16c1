/*
 * Describes one remote API call: its URL, the jsoup HTTP method, the sync type it belongs to, how
 * the request body is encoded, whether the reply is read as JSON and whether an access token is
 * requested. There are no setters, so every value is fixed once a constructor returns. The longer
 * constructors chain to the three-argument one and then overwrite one or two defaults.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.geral;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;

import org.jsoup.Connection;

/**
 * Endereço e método HTTP de um serviço da API do ecommerce.
 */
public class ServicoEcommerce {

	private final String url;
	private final Connection.Method method;
	private final TipoSincronizacaoEcommerce tipoSincronizacao;
	/**
	 * JSON unless a constructor that takes a TipoDadoEnvio replaces it.
	 */
	private TipoDadoEnvio tipoDadoEnvio = TipoDadoEnvio.JSON;
	/**
	 * True by default; only the constructor with a boolean before TipoSincronizacaoEcommerce can
	 * make it false.
	 */
	private boolean respostaJson = true;
	/**
	 * False unless the five-argument constructor sets it.
	 */
	private boolean solicitaAccessToken;

	public ServicoEcommerce(String url, Connection.Method method, TipoSincronizacaoEcommerce tipoSincronizacao) {
		this.url = url;
		this.method = method;
		this.tipoSincronizacao = tipoSincronizacao;
	}

	public ServicoEcommerce(String url, Connection.Method method, TipoDadoEnvio tipoDadoEnvio) {
		// The cast selects the TipoSincronizacaoEcommerce constructor, since a bare null would
		// match both three-argument signatures and not compile; services built here keep
		// tipoSincronizacao null.
		this(url, method, (TipoSincronizacaoEcommerce) null);
		this.tipoDadoEnvio = tipoDadoEnvio;
	}

	public ServicoEcommerce(String url, Connection.Method method, boolean respostaJson, TipoSincronizacaoEcommerce tipoSincronizacao) {
		this(url, method, tipoSincronizacao);
		this.respostaJson = respostaJson;
	}

	public ServicoEcommerce(String url, Connection.Method method, boolean solicitaAccessToken, TipoDadoEnvio tipoDadoEnvio,
			TipoSincronizacaoEcommerce tipoSincronizacao) {
		this(url, method, tipoSincronizacao);
		this.solicitaAccessToken = solicitaAccessToken;
		this.tipoDadoEnvio = tipoDadoEnvio;
	}

	public String getUrl() {
		return url;
	}

	public Connection.Method getMethod() {
		return method;
	}

	public TipoSincronizacaoEcommerce getTipoSincronizacao() {
		return tipoSincronizacao;
	}

	public TipoDadoEnvio getTipoDadoEnvio() {
		return tipoDadoEnvio;
	}

	public boolean isRespostaJson() {
		return respostaJson;
	}

	public boolean isSolicitaAccessToken() {
		return solicitaAccessToken;
	}
}
