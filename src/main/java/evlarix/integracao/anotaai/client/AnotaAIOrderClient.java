/*
 * Order calls on the platform, all routed through requisicaoComToken. That method puts a decoded
 * base address in front of each path and sends the token as a raw Authorization header. list and
 * orderGet read the reply. The four status changes post a body and ignore the response, so a
 * failure shows only as an exception. orderGet also keeps the whole reply text in the order's
 * originalJson.
 */
package evlarix.integracao.anotaai.client;

import br.telnerio.commons.core.util.JSONUtil;

import com.sun.jersey.api.client.ClientResponse;

import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

import org.json.JSONObject;

import evlarix.integracao.anotaai.json.ListInfo;
import evlarix.integracao.anotaai.json.OrderInfo;
import evlarix.integracao.anotaai.json.ResponseList;
import evlarix.integracao.anotaai.json.ResponseOrderInfo;
import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;

import evdemex.Genexus.Encryption;
import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Pedidos da plataforma Anota AI, com o token da loja (parâmetros da integração na filial): listagem, detalhes e as
 * mudanças de situação (aceite, pronto, finalizado, cancelado).
 */
public class AnotaAIOrderClient extends EvlarixIntegracaoHttpsClient {

    private final String token;

    public AnotaAIOrderClient(String token, PdvLog log) {
        super(log);
        this.token = Encryption.decrypt64(token);
    }

    private ClientResponse requisicaoComToken(String caminho, MetodoRequisicao metodo, JSONObject body) {
        // Map.of cannot hold null, hence the empty string when the token is null.
        Map<String, String> cabecalhos = Map.of(HttpHeaders.AUTHORIZATION, token == null ? "" : token);
        // A null body is passed on as null, which makes the base class send the request without a
        // body.
        return requisicao(XorStringDecoderB.decode("") + caminho, metodo, MediaType.APPLICATION_JSON_TYPE, cabecalhos,
                body == null ? null : body.toString());
    }

    public ListInfo list() {
        ClientResponse response = requisicaoComToken(XorStringDecoderB.decode(""), MetodoRequisicao.GET, null);
        ResponseList resposta = getResponseObject(response, ResponseList.class);
        // No reply, or a reply without info, gives an empty ListInfo, so callers always get a
        // non-null docs list.
        return resposta == null || resposta.info == null ? new ListInfo() : resposta.info;
    }

    public OrderInfo orderGet(String orderId) {
        ClientResponse response = requisicaoComToken(XorStringDecoderB.decode("") + orderId, MetodoRequisicao.GET, null);
        String entity = getEntity(response);
        // Unlike list, this maps the text directly. The full reply, wrapper included, is kept in
        // originalJson.
        ResponseOrderInfo resposta = JSONUtil.getObject(entity, ResponseOrderInfo.class);
        OrderInfo order = resposta.info;
        order.originalJson = entity;
        return order;
    }

    public void orderAccept(String orderId) {
        // An empty JSONObject serializes to {}, which is not empty, so the POST carries a body
        // rather than none.
        requisicaoComToken(XorStringDecoderB.decode("") + orderId, MetodoRequisicao.POST, new JSONObject());
    }

    public void orderReady(String orderId) {
        requisicaoComToken(XorStringDecoderB.decode("") + orderId, MetodoRequisicao.POST, new JSONObject());
    }

    public void orderFinalize(String orderId) {
        requisicaoComToken(XorStringDecoderB.decode("") + orderId, MetodoRequisicao.POST, new JSONObject());
    }

    public void orderCancel(String orderId, String motivo) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), motivo);
        // The reason goes into the body under a decoded key. It is the only status change whose
        // body is not empty.
        requisicaoComToken(XorStringDecoderB.decode("") + orderId, MetodoRequisicao.POST, body);
    }
}
