/*
 * Makes two menu calls over the shared HTTPS base class. Both send the decoded store token as a
 * raw Authorization header, not in the Bearer form the base class also offers. menuItems maps the
 * reply into ResponseMenu and always returns a list. setExternalId sends a single-field PATCH for
 * one item.
 */
package evlarix.integracao.anotaai.client;

import br.telnerio.commons.core.util.JSONUtil;

import com.sun.jersey.api.client.ClientResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

import org.json.JSONObject;

import evlarix.integracao.anotaai.json.MenuItem;
import evlarix.integracao.anotaai.json.ResponseMenu;
import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;

import evdemex.Genexus.Encryption;
import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Cardápio da loja na plataforma Anota AI, com o token da loja: os itens do cardápio e a gravação do código externo
 * (o código do produto no PDV) de um item.
 */
public class AnotaAIMenuClient extends EvlarixIntegracaoHttpsClient {

    private final String token;

    public AnotaAIMenuClient(String token, PdvLog log) {
        super(log);
        this.token = Encryption.decrypt64(token);
    }

    private Map<String, String> cabecalhos() {
        // Map.of rejects null values, so a null token is sent as an empty header instead of
        // throwing.
        return Map.of(HttpHeaders.AUTHORIZATION, token == null ? "" : token);
    }

    public List<MenuItem> menuItems() {
        ClientResponse response = requisicao(XorStringDecoderB.decode(""), MetodoRequisicao.GET, MediaType.APPLICATION_JSON_TYPE, cabecalhos(), null);
        ResponseMenu resposta = getResponseObject(response, ResponseMenu.class);
        // An empty body, or a reply without info, gives an empty mutable list instead of null.
        return resposta == null || resposta.info == null ? new ArrayList<>() : resposta.info;
    }

    public void setExternalId(String idItem, String externalId) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), externalId);
        // The item id is appended directly to the decoded path. Failure is signalled only by the
        // exception from requisicao.
        requisicao(XorStringDecoderB.decode("") + idItem, MetodoRequisicao.PATCH, MediaType.APPLICATION_JSON_TYPE, cabecalhos(), body.toString());
    }
}
