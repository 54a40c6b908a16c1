/*
 * Wraps four calls to the table and tab order service over the shared HTTPS base class, and every
 * call sends a Bearer header built from the decoded token. getAllOrders parses the reply by hand
 * so that each Order keeps its own JSON text. The other calls only send bodies and discard the
 * response. Any non-2xx status surfaces as EvlarixIntegracaoRequestException from requisicaoBearer
 * before the body is ever read.
 */
package evlarix.integracao.abrahao.client;

import br.telnerio.commons.core.util.JSONUtil;

import com.sun.jersey.api.client.ClientResponse;

import javax.ws.rs.core.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evlarix.integracao.abrahao.AbrahaoLog;
import evlarix.integracao.abrahao.json.Order;
import evlarix.integracao.abrahao.json.OrderResult;
import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;
import evlarix.integracao.client.EvlarixIntegracaoRequestException;

import evdemex.Genexus.Encryption;

import unnamed.XorStringDecoderB;

/**
 * Serviço de pedidos de mesa/comanda: o endereço e o token vêm dos parâmetros da integração na filial. Lê os pedidos
 * pendentes (cada um com a sua mensagem original) e marca um pedido como recebido pelo PDV.
 */
public class AbrahaoClient extends EvlarixIntegracaoHttpsClient {

    private final String url;
    private final String token;

    public AbrahaoClient(String url, String token) {
        super(AbrahaoLog.INT_FIS);
        this.url = url == null ? "" : (url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
        // The token is decoded once here, and every request reuses the result.
        this.token = Encryption.decrypt64(token);
    }

    public OrderResult getAllOrders() {
        ClientResponse response = requisicaoBearer(url + XorStringDecoderB.decode(""), MetodoRequisicao.GET,
                MediaType.APPLICATION_JSON_TYPE, token, null);
        String entity = getEntity(response);
        OrderResult result = new OrderResult();
        // An empty response body gives an empty result rather than a parse error.
        if (entity.isEmpty()) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(entity);
            // optJSONArray returns null when the key is missing or is not an array, and in that
            // case the result stays empty.
            JSONArray data = json.optJSONArray(XorStringDecoderB.decode(""));
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    // Each element is turned back into text first, so the same string feeds both
                    // the mapping and originalJson.
                    String orderJson = data.getJSONObject(i).toString();
                    Order order = JSONUtil.getObject(orderJson, Order.class);
                    order.setOriginalJson(orderJson);
                    result.getData().add(order);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is rethrown as the integration's request exception with status 0, so
            // callers handle a single exception type.
            throw new EvlarixIntegracaoRequestException(e.getMessage(), e);
        }
        return result;
    }

    public void setOrderAsReceived(String orderId) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // orderId is appended directly after the decoded path. The response is discarded, so only
        // an exception signals failure.
        requisicaoBearer(url + XorStringDecoderB.decode("") + orderId, MetodoRequisicao.PATCH, MediaType.APPLICATION_JSON_TYPE,
                token, body.toString());
    }

    // envia o cardápio (produtos com código, nome, grupo e preço) ao serviço
    public void postProducts(JSONArray produtos) {
        // Posts the array exactly as SincronizadorAbrahao.sincronizar built it. An empty array is
        // still posted.
        requisicaoBearer(url + XorStringDecoderB.decode(""), MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, token,
                produtos.toString());
    }

    // informa ao serviço a situação de uma mesa/comanda (aberta, fechada, cancelada)
    public void postContaStatus(Long numeroConta, String tipoConta, Integer status) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), numeroConta);
        JSONUtil.put(body, XorStringDecoderB.decode(""), tipoConta);
        JSONUtil.put(body, XorStringDecoderB.decode(""), status);
        // The three values go under decoded keys in one object, which is posted in a single call
        // with no handling of the response.
        requisicaoBearer(url + XorStringDecoderB.decode(""), MetodoRequisicao.POST, MediaType.APPLICATION_JSON_TYPE, token, body.toString());
    }
}
