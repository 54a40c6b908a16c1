/*
 * Calls the HTTP API rooted at urlApi to read and register a consumer's opt-in, with the store
 * token placed in headers that are built fresh for every call. getOptin treats 404 as "not opted
 * in" and otherwise passes the response through verificar, then reads one boolean from the JSON
 * body. putOptin sends a JSON body with the document and the phone and only checks the status.
 * verificar turns any non-2xx status into a user-facing exception that carries the status and the
 * body. The base URL is the only state, so one instance can serve many calls.
 */
package br.telnerio.commons.core.integracaodotz;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Cliente da API da Dotz (programa de pontos): consulta e registro do aceite (opt-in) do consumidor, com o token
 * da loja.
 */
public class ClientDotz {

    private final String urlApi;

    public ClientDotz(String urlApi) {
        this.urlApi = urlApi;
    }

    /** Se o consumidor do CPF/CNPJ aceitou participar. */
    public boolean getOptin(String token, String cpfCnpj) throws UnicoMensagemUsuarioException {
        // The CPF/CNPJ is appended to the end of the request path, and null is passed as the body.
        HttpClientResponse resposta = HttpClientUnico.executar(XorStringDecoderB.decode(""), urlApi + XorStringDecoderB.decode("") + cpfCnpj,
            getCabecalhos(token), null);
        // 404 is checked before verificar so that an unknown consumer yields false instead of an
        // exception.
        if (resposta.getStatus() == 404) {
            return false;
        }
        try {
            // optBoolean returns false when the key is missing or not boolean-like, so only a body
            // that isn't valid JSON reaches the catch.
            return new JSONObject(verificar(resposta)).optBoolean(XorStringDecoderB.decode(""));
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /** Registra o convite de aceite do consumidor, enviado ao celular informado. */
    public void putOptin(String token, String cpfCnpj, String celular) throws UnicoMensagemUsuarioException {
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), cpfCnpj);
        corpo.put(XorStringDecoderB.decode(""), celular);
        verificar(HttpClientUnico.executar(XorStringDecoderB.decode(""), urlApi + XorStringDecoderB.decode(""), getCabecalhos(token),
            corpo.toString()));
    }

    /**
     * LinkedHashMap keeps the headers in insertion order; the second header is a fixed prefix
     * followed by the token.
     */
    private static Map<String, String> getCabecalhos(String token) {
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + token);
        return cabecalhos;
    }

    private static String verificar(HttpClientResponse resposta) throws UnicoMensagemUsuarioException {
        // Any status outside 200–299 throws, e.g. 401 or 500; a 404 reaches this check only from
        // putOptin.
        if (resposta.getStatus() < 200 || resposta.getStatus() >= 300) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + resposta.getStatus() + ' ' + resposta.getEntity());
        }
        return resposta.getEntity();
    }
}
