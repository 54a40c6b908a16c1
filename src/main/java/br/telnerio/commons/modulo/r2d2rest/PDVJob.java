/*
 * Exports stored sales operations to a remote REST service each time Quartz fires this job. Each
 * run fetches a batch of operations from OperacaoRN by replication status. For each operation it
 * loads the items, payments, receipts, financings and TEF change records, converts them into one
 * JSON object and posts it inside a wrapper. Only a 200 OK reply marks the operation as exported
 * and saves it; any other reply leaves it unchanged. The HTTPS client is built from a key store
 * file, and the SQL connection is closed at the end of every run.
 */
package br.telnerio.commons.modulo.r2d2rest;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.modulo.pdv.regranegocio.FinanciamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RecebimentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocoTefRN;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorJSON;
import br.telnerio.commons.modulo.r2d2rest.util.RESTLogger;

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
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderB;

public class PDVJob implements Job {

	public static final String JOB_NAME = "";

	public static final String TRIGGER_NAME = "";

	public static final Integer ITERATION_TIME = 60;

	/**
	 * Passed on each run to buscarListaPorReplicacao as its first argument, together with the
	 * value 3.
	 */
	public static final Integer BATCH_SIZE = 30;

	/**
	 * Key store file that getClientConfig reads to build the trust managers for HTTPS.
	 */
	private static final String CAMINHO_ARQUIVO = "";

	@Override
	public void execute(JobExecutionContext contexto) {
		// The job context is not read, so every firing does the same work.
		sync();
	}

	private void sync() {
		Client client = null;
		WebResource webResource = null;
		try {
			List<Operacao> listaOperacao = null;

			listaOperacao = OperacaoRN.getInstance().buscarListaPorReplicacao(
					BATCH_SIZE, 3);

			// The client is created only when there is something to send, so an empty batch skips
			// the key store and SSL setup but still closes the connection in finally.
			if (!Util.listNullOrEmpty(listaOperacao)) {
				client = createClient();
				// One resource is built per run and reused for the post of every operation in the
				// batch.
				webResource = client.resource(getHost() + "");

				for (Operacao operacao : listaOperacao) {
					List listaItem = null;
					List listaPagamento = null;
					List listaRecebimento = null;
					List listaFinanciamento = null;
					List listaTrocoTef = null;

					listaItem = ItemRN.getInstance().buscarListaPorIdOperacao(
							operacao.getId());

					listaPagamento = PagamentoRN.getInstance()
							.buscarListaPorOperacao(operacao.getId());

					listaRecebimento = RecebimentoRN.getInstance()
							.buscarListaPorOperacao(operacao.getId());

					listaFinanciamento = FinanciamentoOperacaoRN.getInstance()
							.buscarListaPorOperacao(operacao.getId());

					listaTrocoTef = TrocoTefRN.getInstance()
							.buscarListaPorOperacao(operacao.getId());

					JSONObject jsonOperacao = ConversorJSON
							.getJSONTabelaOperacao(operacao, listaItem,
									listaPagamento, listaRecebimento,
									listaFinanciamento, listaTrocoTef);

					// The operation JSON goes into the wrapper as a string value, not as a nested
					// object, so the server receives it encoded twice.
					JSONObject wrapper = new JSONObject();

					wrapper.put(XorStringDecoderB
							.decryptWithFixedKey(""),
									"");
					wrapper.put(XorStringDecoderB
							.decryptWithFixedKey(""),
									jsonOperacao.toString());

					ClientResponse response = webResource
							.type(XorStringDecoderB
									.decryptWithFixedKey(""))
									.post(ClientResponse.class, wrapper.toString());

					// Only status 200 counts; for example 201 maps to CREATED and 500 to
					// INTERNAL_SERVER_ERROR, and both leave the replication status as it was.
					if (readResponse(response)) {
						operacao
						.setReplicacao(StatusReplicacao.OPERACAO_EXPORTADA_PELO_R2D2);
						OperacaoRN.getInstance().alterar(operacao, null);
					}
				}
			}

		} catch (UnicoMensagemUsuarioException | JSONException e) {
			// A failure on one operation stops the rest of the batch, while operations posted
			// before it keep their new status. 40000 is log4j's ERROR level.
			log(40000, XorStringDecoderB
					.decryptWithFixedKey(""), e);
			return;
		} finally {
			// Runs on success, after the logged failure and after the return in the catch block.
			fechaConexao();
		}
	}

	private boolean readResponse(ClientResponse response) {
		// fromStatusCode returns null for codes the enum lacks, such as 299, and null never equals
		// OK, so such replies also give false.
		Response.Status sucesso = Response.Status.fromStatusCode(response
				.getStatus());

		if (sucesso == Response.Status.OK) {
			return true;
		}
		return false;
	}

	/**
	 * The key store is read from CAMINHO_ARQUIVO and feeds a trust manager factory using the
	 * default algorithm. On any listed exception the error is logged and the method goes on,
	 * handing HTTPSProperties the SSL context as far as it was built, which is null if SSLContext
	 * was never created.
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
			// A null password means no password is checked when the store is loaded.
			keyStore.load(keyInput, null);

			tmf = TrustManagerFactory.getInstance(TrustManagerFactory
					.getDefaultAlgorithm());
			tmf.init(keyStore);

			ctx = SSLContext
					.getInstance(XorStringDecoderB
							.decryptWithFixedKey(""));

			// With null key managers no client certificate is offered, and the null random source
			// makes the default one be used.
			ctx.init(null, tmf.getTrustManagers(), null);

		} catch (KeyStoreException | NoSuchAlgorithmException
				| CertificateException | IOException | KeyManagementException e) {

			log(40000, XorStringDecoderB
					.decryptWithFixedKey(""), e);
		} finally {
			try {
				// The stream is closed even when load failed, and keyInput is null only if opening
				// the file threw.
				if (keyInput != null) {
					keyInput.close();
				}
			} catch (IOException e) {
				log(40000, XorStringDecoderB
						.decryptWithFixedKey(""), e);
			}
		}

		// Host names are checked as the JVM checks them by default
		HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		clientConfig = new DefaultClientConfig();
		// Every client created from this config gets the hostname verifier and SSL context as its
		// HTTPS properties.
		clientConfig.getProperties().put(XorStringDecoderB
				.decryptWithFixedKey(""),
				new HTTPSProperties(hostnameVerifier, ctx));

		return clientConfig;
	}

	private Client createClient() {
		// A new client is built on each call, so the key store file is read again on every run
		// that has operations to send.
		return Client.create(getClientConfig());
	}

	/**
	 * Builds the base URL by joining three decoded fragments around properties 364 and 365, as
	 * fragment + property 364 + fragment + property 365 + fragment. The properties are read again
	 * on each call, so a changed value applies on the next run.
	 */
	private String getHost() {
		String EJBServer = XorStringDecoderB.decryptWithFixedKey("");
		EJBServer += PropriedadeRN.getInstance().getPropriedadeString(null,
				364);
		EJBServer += XorStringDecoderB.decryptWithFixedKey("");
		EJBServer += PropriedadeRN.getInstance().getPropriedadeString(null,
				365);
		EJBServer += XorStringDecoderB.decryptWithFixedKey("");
		return EJBServer;
	}


	private void fechaConexao() {
		ConnectionSql.closeConnection();
	}

	private void log(Integer priority, String message, Throwable t) {

		Logger log = RESTLogger.getInstance().getLogger();
		// toPriority maps the integer to a log4j Priority, and the throwable is logged with the
		// message.
		log.log(Priority.toPriority(priority), message, t);
	}
}
