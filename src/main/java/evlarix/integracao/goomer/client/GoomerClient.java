/*
 * Sends the platform's order requests through GoomerHttpsClient with a bearer token held by this
 * instance. Every call goes through requisicaoComToken, which gets a token on first use and, on a
 * 401, asks funcaoToken for a renewed one and repeats the request once. The list calls return
 * order ids, ordersDetails fetches one order and keeps its raw JSON, and each status call sends
 * one PATCH for the order.
 */
package evlarix.integracao.goomer.client;

import com.sun.jersey.api.client.ClientResponse;

import java.util.function.BiFunction;

import javax.ws.rs.core.MediaType;

import org.json.JSONObject;

import br.telnerio.commons.core.util.JSONUtil;

import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;
import evlarix.integracao.client.EvlarixIntegracaoHttpsClient.MetodoRequisicao;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;
import evlarix.integracao.goomer.GoomerLog;
import evlarix.integracao.goomer.json.Order;
import evlarix.integracao.goomer.json.OrderList;

import unnamed.XorStringDecoderB;

/**
 * Pedidos da plataforma Goomer: listas de pedidos novos e cancelados, detalhes de um pedido e as mudanças de status
 * (aceite, recusa, cancelamento, preparo, entrega, finalização). O token de acesso vem da função recebida: com
 * {@code false} o token atual, com {@code true} um token renovado (quando o atual é recusado).
 */
public class GoomerClient {

    private final BiFunction<Boolean, String, String> funcaoToken;
    private final GoomerHttpsClient httpsClient;
    /**
     * Token last used by this instance: null until the first request, and replaced after a 401.
     */
    private String tokenCache;

    public GoomerClient(BiFunction<Boolean, String, String> funcaoToken, GoomerHttpsClient httpsClient) {
        this.funcaoToken = funcaoToken;
        this.httpsClient = httpsClient;
    }

    private ClientResponse requisicaoComToken(String caminho, MetodoRequisicao metodo, Object body) {
        String url = httpsClient.getUrlBase() + caminho;
        String entity = body == null ? "" : body.toString();
        // The current token is requested once per instance, and later calls reuse it until the
        // platform rejects it.
        if (tokenCache == null || tokenCache.isEmpty()) {
            tokenCache = funcaoToken.apply(false, tokenCache);
        }
        try {
            return httpsClient.requisicaoBearer(url, metodo, MediaType.APPLICATION_JSON_TYPE, tokenCache, entity);
        } catch (EvlarixIntegracaoRequestException e) {
            // Only a 401 gets a retry; any other failure goes straight to the caller.
            if (e.getStatusHttp() != ClientResponse.Status.UNAUTHORIZED.getStatusCode()) {
                throw e;
            }
            GoomerLog.INT_FIS.debug(XorStringDecoderB.decode(""));
            // The rejected token is passed along so the provider can tell whether it was already
            // renewed. The second request is not caught, so a new 401 reaches the caller.
            tokenCache = funcaoToken.apply(true, tokenCache);
            return httpsClient.requisicaoBearer(url, metodo, MediaType.APPLICATION_JSON_TYPE, tokenCache, entity);
        }
    }

    public OrderList ordersListNew() {
        ClientResponse response = requisicaoComToken(XorStringDecoderB.decode(""), MetodoRequisicao.GET, null);
        return listaPedidos(response);
    }

    public OrderList ordersListCancelled() {
        ClientResponse response = requisicaoComToken(XorStringDecoderB.decode(""), MetodoRequisicao.GET, null);
        return listaPedidos(response);
    }

    private static OrderList listaPedidos(ClientResponse response) {
        OrderList lista = EvlarixIntegracaoHttpsClient.getResponseObject(response, OrderList.class);
        // Callers always get an OrderList, but one built here has a null orders list, so it still
        // needs a null check before iterating.
        return lista == null ? new OrderList() : lista;
    }

    public Order ordersDetails(String orderId) {
        ClientResponse response = requisicaoComToken(XorStringDecoderB.decode("") + orderId, MetodoRequisicao.GET, null);
        String entity = EvlarixIntegracaoHttpsClient.getEntity(response);
        Order order = JSONUtil.getObject(entity, Order.class);
        // originalJson is ignored by the JSON mapping, so the raw text read above is set by hand
        // to keep the message as received.
        order.originalJson = entity;
        return order;
    }

    // aceita o pedido, informando o identificador dele no PDV
    public void accept(String orderId, String idExterno) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), idExterno);
        mudarStatus(orderId, XorStringDecoderB.decode(""), body);
    }

    // recusa o pedido com o motivo
    public void deny(String orderId, String motivo) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), motivo);
        mudarStatus(orderId, XorStringDecoderB.decode(""), body);
    }

    public void cancel(String orderId) {
        mudarStatus(orderId, XorStringDecoderB.decode(""), new JSONObject());
    }

    public void orderPreparing(String orderId) {
        mudarStatus(orderId, XorStringDecoderB.decode(""), new JSONObject());
    }

    public void orderDelivering(String orderId) {
        mudarStatus(orderId, XorStringDecoderB.decode(""), new JSONObject());
    }

    public void orderFinished(String orderId) {
        mudarStatus(orderId, XorStringDecoderB.decode(""), new JSONObject());
    }

    private void mudarStatus(String orderId, String acao, JSONObject body) {
        // The URL is the base, a fixed prefix, the order id and the action path. The response is
        // discarded, so only an exception reports a failed change.
        requisicaoComToken(XorStringDecoderB.decode("") + orderId + acao, MetodoRequisicao.PATCH, body);
    }
}
