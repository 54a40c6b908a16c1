/*
 * Makes two REST calls to the same server: a paged download of product updates for a stock number,
 * and sending a user message addressed to a list of user ids. Each call builds a new Jersey client
 * with an SSL context from a key store file and a host URL from properties 364 and 365. It then
 * posts a JSON wrapper as text. A non-OK reply becomes an UnicoMensagemUsuarioException carrying
 * the server's message, and a JSON parse error becomes one with a fixed message. No state is kept
 * between calls apart from the constant key store path.
 */
package br.telnerio.commons.modulo.r2d2rest;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.domain.pojo.MensagemUsuario;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorProduto;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unico.importacao.TabelaProduto;

import unnamed.XorStringDecoderB;

public class RESTClient {

	private static final String CAMINHO_ARQUIVO = "";

	public RESTClient() {
	}

	/**
	 * Posts nrEstoque and a page index starting at 0, and adds every product of each OK page to
	 * one list. For example, if pages 0 and 1 hold 30 and 12 products and page 2 answers 404, 42
	 * products are returned. Any other status throws, and the products collected so far are
	 * dropped. A null nrEstoque throws NullPointerException at toString.
	 */
	public List<TabelaProduto> readProdutoNovidade(Long nrEstoque) throws UnicoMensagemUsuarioException {

		Client client = createClient();
		WebResource webResource = client.resource(getHost() + "");
		List<TabelaProduto> listaProdutos = new ArrayList<>();

		try {
			// Requests page after page until the server stops answering OK
			for (int i = 0;; i++) {
				JSONObject wrapper = new JSONObject();
				wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), nrEstoque.toString());
				wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), i);

				ClientResponse response = webResource.type(XorStringDecoderB
						.decryptWithFixedKey("")).post(ClientResponse.class, wrapper.toString());

				int statusCode = response.getStatus();
				// The body is read before the status is checked because both the OK branch and the
				// error branch parse it; a 404 ignores it.
				String payloadJSON = response.getEntity(String.class);

				if (Response.Status.fromStatusCode(statusCode) == Response.Status.OK) {

					JSONObject jobj = new JSONObject(payloadJSON);

					JSONObject obj = jobj.getJSONObject(XorStringDecoderB
							.decryptWithFixedKey(""));
					// The product list arrives as a string inside the nested object, so it is
					// parsed a second time into an array.
					JSONArray listaJSON = new JSONArray(obj
							.getString(XorStringDecoderB
									.decryptWithFixedKey("")));

					for (int j = 0; j < listaJSON.length(); j++) {
						JSONObject produtoJSONObject = listaJSON
								.getJSONObject(j);
						// Each product object is passed to higienizarJSON before it is turned back
						// into text and mapped to TabelaProduto by JSONUtil.
						ConversorProduto.higienizarJSON(produtoJSONObject);
						TabelaProduto tabelaProduto = JSONUtil
								.getObject(produtoJSONObject.toString(),
										TabelaProduto.class);
						listaProdutos.add(tabelaProduto);
					}

				} else if (Response.Status.fromStatusCode(statusCode) == Response.Status.NOT_FOUND) {
					return listaProdutos;
				} else {
					JSONObject jobj = new JSONObject(payloadJSON);

					// The error object is turned into text and parsed again, which works whether
					// the server stored it as a nested object or as a JSON string.
					JSONObject obj = new JSONObject(jobj.get(
							XorStringDecoderB.decryptWithFixedKey(""))
							.toString());

					String message = obj.getString(XorStringDecoderB
							.decryptWithFixedKey(""));

					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							message);
				}

			}

		} catch (JSONException e) {

			// Any JSON error, on any page, is replaced by a fixed message and the original
			// exception is not attached.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB
							.decryptWithFixedKey(""));
		}
	}

	/**
	 * Envia a mensagem ao servidor, com os usuarios que devem recebe-la nos dispositivos. Uma resposta diferente de OK
	 * traz a mensagem de erro do servidor, repassada ao usuario.
	 */
	public void enviarMensagem(MensagemUsuario mensagem, List<Long> idsUsuarios) throws UnicoMensagemUsuarioException {

		Client client = createClient();
		WebResource webResource = client.resource(getHost() + "");

		try {
			// The message fields come from JSONUtil's serialisation, and the recipient ids are
			// added beside them as a JSON array.
			JSONObject wrapper = JSONUtil.getJSONObject(mensagem);
			wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), new JSONArray(idsUsuarios));

			ClientResponse response = webResource.type(XorStringDecoderB
					.decryptWithFixedKey("")).post(ClientResponse.class, wrapper.toString());

			int statusCode = response.getStatus();
			// Any status other than 200 counts as failure, and only then is the body read to
			// extract the server's error message.
			if (Response.Status.fromStatusCode(statusCode) != Response.Status.OK) {
				String payloadJSON = response.getEntity(String.class);
				JSONObject jobj = new JSONObject(payloadJSON);
				JSONObject obj = new JSONObject(jobj.get(
						XorStringDecoderB.decryptWithFixedKey(""))
						.toString());
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						obj.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

		} catch (JSONException e) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB
							.decryptWithFixedKey(""));
		}
	}

	/**
	 * The URL is built the same way as in PDVJob, from three decoded fragments around properties
	 * 364 and 365, read again on each call.
	 */
	private String getHost() {
		String EJBServer = XorStringDecoderB
				.decryptWithFixedKey("");
		EJBServer += PropriedadeRN.getInstance().getPropriedadeString(null,
				364);
		EJBServer += XorStringDecoderB.decryptWithFixedKey("");
		EJBServer += PropriedadeRN.getInstance().getPropriedadeString(null,
				365);
		EJBServer += XorStringDecoderB.decryptWithFixedKey("");
		return EJBServer;
	}

	/**
	 * The SSL setup matches PDVJob's, but errors go to LogSistema as fatal. If a step fails, the
	 * method still returns a config holding whatever context was reached.
	 */
	private ClientConfig getClientConfig() {

		FileInputStream keyInput = null;
		KeyStore keyStore = null;
		TrustManagerFactory tmf = null;
		ClientConfig clientConfig = null;
		SSLContext ctx = null;

		try {
			keyStore = KeyStore
					.getInstance(XorStringDecoderB
							.decryptWithFixedKey(""));
			keyInput = new FileInputStream(CAMINHO_ARQUIVO);
			keyStore.load(keyInput, null);

			tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmf.init(keyStore);

			ctx = SSLContext
					.getInstance(XorStringDecoderB
							.decryptWithFixedKey(""));

			ctx.init(null, tmf.getTrustManagers(), null);

		} catch (NoSuchAlgorithmException | KeyStoreException
				| CertificateException | IOException | KeyManagementException e) {

			LogSistema.escreveErroFatal(e);
		} finally {
			try {
				if (keyInput != null) {
					keyInput.close();
				}
			} catch (IOException e) {
				LogSistema.escreveErroFatal(e);
			}
		}

		// Host names are checked as the JVM checks them by default
		HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		clientConfig = new DefaultClientConfig();
		clientConfig.getProperties().put(XorStringDecoderB
				.decryptWithFixedKey(""),
				new HTTPSProperties(hostnameVerifier, ctx));

		return clientConfig;
	}

	private Client createClient() {
		// Each public method calls this, so every request reads the key store file again and
		// builds a new client.
		return Client.create(getClientConfig());
	}
}
