/*
 * Adds the platform's base URL and the store authorization call to the shared HTTPS client;
 * GoomerClient and AutenticadorGoomer build on both.
 */
package evlarix.integracao.goomer.client;

import com.sun.jersey.api.client.ClientResponse;

import javax.ws.rs.core.MediaType;

import org.json.JSONObject;

import br.telnerio.commons.core.util.JSONUtil;

import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;
import evlarix.integracao.goomer.json.Token;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Cliente HTTPS da plataforma de pedidos Goomer: requisições autenticadas e a autorização da loja (identificador da
 * loja com as credenciais do aplicativo) que devolve o token de acesso.
 */
public class GoomerHttpsClient extends EvlarixIntegracaoHttpsClient {

    public GoomerHttpsClient(PdvLog log) {
        super(log);
    }

    public Token authorize(String storeId, String clientId, String clientSecret) {
        JSONObject body = new JSONObject();
        JSONUtil.put(body, XorStringDecoderB.decode(""), storeId);
        JSONUtil.put(body, XorStringDecoderB.decode(""), clientId);
        JSONUtil.put(body, XorStringDecoderB.decode(""), clientSecret);
        // Posts the store id and app credentials as a JSON object with no bearer token, since this
        // is the call that obtains one, and maps the reply to Token.
        ClientResponse response = requisicao(getUrlBase() + XorStringDecoderB.decode(""), MetodoRequisicao.POST,
                MediaType.APPLICATION_JSON_TYPE, null, body.toString());
        return getResponseObject(response, Token.class);
    }

    public String getUrlBase() {
        // A fixed base URL; GoomerClient puts it in front of every request path.
        return XorStringDecoderB.decode("");
    }
}
