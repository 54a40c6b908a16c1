/*
 * Adds the platform's authorization calls to the shared HTTPS client. userCode asks for the code
 * the merchant uses to authorize the app. token and refreshToken both go through requisitarToken,
 * which posts form-encoded fields to the token URL. URLs and app credentials come from protected,
 * non-final getters, so a subclass can override them.
 */
package evlarix.integracao.ifood.client;

import com.sun.jersey.api.client.ClientResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.core.MediaType;

import evlarix.integracao.client.EvlarixIntegracaoHttpsClient;
import evlarix.integracao.ifood.jsonv2.Token;
import evlarix.integracao.ifood.jsonv2.UserCode;

import evdemex.servidor.PdvLog;

import unnamed.XorStringDecoderB;

/**
 * Cliente HTTPS da plataforma de pedidos iFood: além das requisições autenticadas, obtém o código de usuário para a
 * autorização do aplicativo e troca o código de autorização (ou o refresh token) pelo token de acesso.
 */
public class IfoodHttpsClient extends EvlarixIntegracaoHttpsClient {

    public IfoodHttpsClient(PdvLog log) {
        super(log);
    }

    // código de usuário que o lojista informa no portal para autorizar o aplicativo
    public UserCode userCode() {
        // LinkedHashMap keeps the fields in insertion order, which is the order they take in the
        // encoded body.
        Map<String, String> campos = new LinkedHashMap<>();
        campos.put(XorStringDecoderB.decode(""), getClientId());
        ClientResponse response = requisicao(getUrlUserCode(), MetodoRequisicao.POST, MediaType.APPLICATION_FORM_URLENCODED_TYPE, null,
                formUrlEncoded(campos));
        return getResponseObject(response, UserCode.class);
    }

    // troca o código de autorização informado pelo lojista pelo token de acesso
    public Token token(String authorizationCode, String authorizationCodeVerifier) {
        Map<String, String> campos = new LinkedHashMap<>();
        // The fields are the grant type, the app credentials, the code and its verifier, in that
        // order.
        campos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        campos.put(XorStringDecoderB.decode(""), getClientId());
        campos.put(XorStringDecoderB.decode(""), getClientSecret());
        campos.put(XorStringDecoderB.decode(""), authorizationCode);
        campos.put(XorStringDecoderB.decode(""), authorizationCodeVerifier);
        return requisitarToken(campos);
    }

    // renova o token de acesso vencido com o refresh token
    public Token refreshToken(String refreshToken) {
        Map<String, String> campos = new LinkedHashMap<>();
        // The same grant-type and credential fields as token, with the refresh token in place of
        // the code and verifier.
        campos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        campos.put(XorStringDecoderB.decode(""), getClientId());
        campos.put(XorStringDecoderB.decode(""), getClientSecret());
        campos.put(XorStringDecoderB.decode(""), refreshToken);
        return requisitarToken(campos);
    }

    private Token requisitarToken(Map<String, String> campos) {
        // There is no bearer token, since these calls are the ones that obtain it.
        ClientResponse response = requisicao(getUrlToken(), MetodoRequisicao.POST, MediaType.APPLICATION_FORM_URLENCODED_TYPE, null,
                formUrlEncoded(campos));
        return getResponseObject(response, Token.class);
    }

    private static String formUrlEncoded(Map<String, String> campos) {
        StringBuilder sb = new StringBuilder();
        // Key and value are each URL-encoded in UTF-8, pairs are joined with &, and a null value
        // becomes empty. Example: a with "x y" and b with null encode as a=x+y&b=.
        for (Map.Entry<String, String> campo : campos.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(java.net.URLEncoder.encode(campo.getKey(), java.nio.charset.StandardCharsets.UTF_8));
            sb.append('=');
            sb.append(java.net.URLEncoder.encode(campo.getValue() == null ? "" : campo.getValue(), java.nio.charset.StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    protected String getUrlUserCode() {
        return XorStringDecoderB.decode("");
    }

    protected String getUrlToken() {
        return XorStringDecoderB.decode("");
    }

    protected String getClientId() {
        return XorStringDecoderB.decode("");
    }

    protected String getClientSecret() {
        return XorStringDecoderB.decode("");
    }
}
