/*
 * Thin HTTP client for the Mercado Pago REST API at a fixed base host. Each method builds one
 * request with the inherited post, get or put helper and adds the Bearer authorization header.
 * Write requests also get an X-Idempotency-Key. The request is then run through requisicao. The
 * order endpoints serve terminal payments and the payments endpoints serve PIX. Path ids are
 * inserted into URL templates by plain string replacement.
 */
package br.telnerio.tef.infraestrutura.mercadopago;

import br.telnerio.tef.utils.http.TefHttpClient;
import br.telnerio.tef.utils.http.TefHttpResponse;

import java.util.UUID;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

class MercadoPagoTefClient extends TefHttpClient {

	private static final String X_IDEMPOTENCY_KEY = "X-Idempotency-Key";

	private static final String URL_ORDERS = "/v1/orders";
	private static final String URL_ORDERS_ID = "/v1/orders/{order_id}";
	private static final String URL_ORDERS_CANCEL = "/v1/orders/{order_id}/cancel";

	private static final String URL_PAYMENTS = "/v1/payments";
	private static final String URL_PAYMENTS_ID = "/v1/payments/{payment_id}";
	private static final String URL_PAYMENTS_REFUND = "/v1/payments/{payment_id}/refunds";

	private static final String ORDER_ID = "{order_id}";
	private static final String PAYMENT_ID = "{payment_id}";

	private final String token;

	MercadoPagoTefClient(String token) {
		super("https://api.mercadopago.com");
		// The "Bearer " prefix is added once, so every request can attach this value as the
		// Authorization header unchanged.
		this.token = "Bearer " + token;
	}

	public TefHttpResponse criarPedido(String json, UUID idempotencyKey) {
		HttpPost httpPost = post(URL_ORDERS, json);
		httpPost.addHeader(X_IDEMPOTENCY_KEY, idempotencyKey.toString());
		httpPost.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpPost);
	}

	public TefHttpResponse getPedido(String id) {
		HttpGet httpGet = get(url(URL_ORDERS_ID, ORDER_ID, id));
		httpGet.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpGet);
	}

	public TefHttpResponse cancelarPedido(String id, UUID idempotencyKey) {
		// The order cancel sends a null body, because the order id travels only in the path.
		HttpPost httpPost = post(url(URL_ORDERS_CANCEL, ORDER_ID, id),null);
		httpPost.addHeader(X_IDEMPOTENCY_KEY, idempotencyKey.toString());
		httpPost.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpPost);
	}

	public TefHttpResponse criarPagamento(String json, UUID idempotencyKey) {
		HttpPost httpPost = post(URL_PAYMENTS, json);
		httpPost.addHeader(X_IDEMPOTENCY_KEY, idempotencyKey.toString());
		httpPost.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpPost);
	}

	public TefHttpResponse getPagamento(String id) {
		HttpGet httpGet = get(url(URL_PAYMENTS_ID, PAYMENT_ID, id));
		httpGet.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpGet);
	}

	public TefHttpResponse cancelarPagamento(String id, String json, UUID idempotencyKey) {
		// A PIX payment is cancelled with a PUT on the payment resource itself, carrying a status
		// body, rather than through a separate cancel path.
		HttpPut httpPut = put(url(URL_PAYMENTS_ID, PAYMENT_ID, id), json);
		httpPut.addHeader(X_IDEMPOTENCY_KEY, idempotencyKey.toString());
		httpPut.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpPut);
	}
	
	public TefHttpResponse estornoPagamento(String id, UUID idempotencyKey) {
		// Refunds a payment by id with a null body, built the same way as the order cancel.
		HttpPost httpPost = post(url(URL_PAYMENTS_REFUND, PAYMENT_ID, id),null);
		httpPost.addHeader(X_IDEMPOTENCY_KEY, idempotencyKey.toString());
		httpPost.addHeader(HttpHeaders.AUTHORIZATION, token);
		return requisicao(httpPost);
	}

	/**
	 * Replaces every occurrence of the placeholder verbatim. For example,
	 * ("/v1/orders/{order_id}/cancel", "{order_id}", "ORD1") gives "/v1/orders/ORD1/cancel".
	 */
	private String url(String url, String chave, String vlr) {
		return url.replace(chave, vlr);
	}
}
