/*
 * Copies the status, headers and body text out of a Jersey ClientResponse at construction. It
 * keeps them together with the URL called and the data sent, so callers can read the result any
 * number of times.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import com.sun.jersey.api.client.ClientResponse;

/**
 * Resposta de uma chamada à API do ecommerce, com o conteúdo já lido (a entidade do ClientResponse só pode ser lida uma vez).
 */
public class ClientResponseEcommerce {

	private final int status;
	private final Response.StatusType statusInfo;
	@SuppressWarnings("rawtypes")
	private final MultivaluedMap mapHeaders;
	private final String retorno;
	/**
	 * Stored with the response, so the request URL and payload travel with its result.
	 */
	private final String urlUtilizada;
	private final String dadosEnviados;

	public ClientResponseEcommerce(ClientResponse response, String urlUtilizada, String dadosEnviados) {
		this.status = response.getStatus();
		this.statusInfo = response.getStatusInfo();
		this.mapHeaders = response.getHeaders();
		// getEntity consumes the response stream, so the body is read exactly once, here. When
		// there is no entity, retorno stays null rather than empty.
		this.retorno = response.hasEntity() ? response.getEntity(String.class) : null;
		this.urlUtilizada = urlUtilizada;
		this.dadosEnviados = dadosEnviados;
	}

	public int getStatus() {
		return status;
	}

	public Response.StatusType getStatusInfo() {
		return statusInfo;
	}

	@SuppressWarnings("rawtypes")
	public MultivaluedMap getMapHeaders() {
		return mapHeaders;
	}

	public String getRetorno() {
		return retorno;
	}

	public String getUrlUtilizada() {
		return urlUtilizada;
	}

	public String getDadosEnviados() {
		return dadosEnviados;
	}
}
