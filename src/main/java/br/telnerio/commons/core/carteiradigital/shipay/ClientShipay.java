/*
 * Wraps a payments REST API around one mutable access token. enviar logs in on first use, sends
 * the request through HttpClientUnico with the token header, and on a 401 logs in again and
 * retries once. verificar turns any non-2xx reply into a user message, and ler parses the text
 * into a JSONArray or JSONObject. Each public method then copies selected fields into its response
 * class. The credentials and base URL are fixed at construction; only accessToken changes
 * afterwards.
 */
package br.telnerio.commons.core.carteiradigital.shipay;

import br.telnerio.commons.core.carteiradigital.shipay.model.CompradorShipay;
import br.telnerio.commons.core.carteiradigital.shipay.model.ItemPedidoShipay;
import br.telnerio.commons.core.carteiradigital.shipay.model.request.PedidoShipayRequest;
import br.telnerio.commons.core.carteiradigital.shipay.model.response.CancelaPedidoShipayResponse;
import br.telnerio.commons.core.carteiradigital.shipay.model.response.PedidoShipayResponse;
import br.telnerio.commons.core.carteiradigital.shipay.model.response.StatusPedidoShipayResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Cliente da API da Shipay (pagamentos por carteiras digitais e PIX): autentica o PDV com as chaves do
 * estabelecimento e cria, consulta e cancela pedidos.
 */
public class ClientShipay {

    private final String urlApi;
    private final String clientId;
    private final String secretKey;
    private final String accessKey;
    /**
     * Null until the first request. autenticar sets it and replaces it after a 401, so one
     * instance reuses the token across calls.
     */
    private String accessToken;

    public ClientShipay(String urlApi, String clientId, String secretKey, String accessKey) {
        this.urlApi = urlApi;
        this.clientId = clientId;
        this.secretKey = secretKey;
        this.accessKey = accessKey;
    }

    /** Carteiras digitais habilitadas para o estabelecimento. */
    public List<String> getCarteiras() throws UnicoMensagemUsuarioException {
        // Sends no body and parses the reply as a JSON array.
        JSONArray carteiras = ler(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null), JSONArray::new);
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < carteiras.length(); i++) {
            JSONObject carteira = carteiras.optJSONObject(i);
            // Accepts both shapes: an object element contributes one named field, and a plain
            // element contributes its text; a missing field or value yields an empty string.
            lista.add(carteira == null ? carteiras.optString(i) : carteira.optString(XorStringDecoderB.decode("")));
        }
        return lista;
    }

    /**
     * Builds the order JSON from the request; the total, quantities and prices go out as doubles,
     * not converted to cents.
     */
    public PedidoShipayResponse criarPedido(PedidoShipayRequest pedido) throws UnicoMensagemUsuarioException {
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), pedido.getReferencia());
        corpo.put(XorStringDecoderB.decode(""), pedido.getCarteira());
        corpo.put(XorStringDecoderB.decode(""), pedido.getTotal());
        JSONArray itens = new JSONArray();
        // A null item list still sends an empty array.
        if (pedido.getItens() != null) {
            for (ItemPedidoShipay item : pedido.getItens()) {
                JSONObject json = new JSONObject();
                json.put(XorStringDecoderB.decode(""), item.getDescricao());
                json.put(XorStringDecoderB.decode(""), item.getQuantidade());
                json.put(XorStringDecoderB.decode(""), item.getPreco());
                itens.put(json);
            }
        }
        corpo.put(XorStringDecoderB.decode(""), itens);
        CompradorShipay comprador = pedido.getComprador();
        // The buyer object is left out entirely when there is no comprador, and JSONObject.put
        // drops any of its fields that are null.
        if (comprador != null) {
            JSONObject json = new JSONObject();
            json.put(XorStringDecoderB.decode(""), comprador.getNome());
            json.put(XorStringDecoderB.decode(""), comprador.getCpf());
            json.put(XorStringDecoderB.decode(""), comprador.getEmail());
            json.put(XorStringDecoderB.decode(""), comprador.getFone());
            corpo.put(XorStringDecoderB.decode(""), json);
        }
        JSONObject resposta = ler(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), corpo.toString()), JSONObject::new);
        PedidoShipayResponse retorno = new PedidoShipayResponse();
        // optString turns a missing field into an empty string, so these three values are never
        // null.
        retorno.setId(resposta.optString(XorStringDecoderB.decode("")));
        retorno.setQrCodeText(resposta.optString(XorStringDecoderB.decode("")));
        retorno.setProvedorPix(resposta.optString(XorStringDecoderB.decode("")));
        return retorno;
    }

    public StatusPedidoShipayResponse getStatusPedido(String idPedido) throws UnicoMensagemUsuarioException {
        JSONObject resposta = ler(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idPedido, null), JSONObject::new);
        StatusPedidoShipayResponse retorno = new StatusPedidoShipayResponse();
        retorno.setStatus(resposta.optString(XorStringDecoderB.decode("")));
        // A missing paid amount becomes zero. A present but non-numeric one makes getBigDecimal
        // throw a JSONException, and ler does not catch it because this call runs outside ler.
        retorno.setValorPago(resposta.has(XorStringDecoderB.decode("")) ? resposta.getBigDecimal(XorStringDecoderB.decode("")) : BigDecimal.ZERO);
        // Unlike the other fields, a missing transaction id stays null.
        retorno.setTxId(resposta.optString(XorStringDecoderB.decode(""), null));
        return retorno;
    }

    /**
     * Appends the order id to the path; only the status of the reply is kept.
     */
    public CancelaPedidoShipayResponse cancelarPedido(String idPedido) throws UnicoMensagemUsuarioException {
        JSONObject resposta = ler(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idPedido, null), JSONObject::new);
        CancelaPedidoShipayResponse retorno = new CancelaPedidoShipayResponse();
        retorno.setStatus(resposta.optString(XorStringDecoderB.decode("")));
        return retorno;
    }

    private String enviar(String metodo, String caminho, String corpo) throws UnicoMensagemUsuarioException {
        // Logs in lazily, right before the first call.
        if (accessToken == null) {
            autenticar();
        }
        HttpClientResponse resposta = HttpClientUnico.executar(metodo, urlApi + caminho, getCabecalhos(true), corpo);
        // A 401 is taken as an expired token: the client logs in again and retries once, and a
        // second 401 falls through to verificar and is thrown.
        if (resposta.getStatus() == 401) {
            autenticar();
            resposta = HttpClientUnico.executar(metodo, urlApi + caminho, getCabecalhos(true), corpo);
        }
        return verificar(resposta);
    }

    /**
     * Sends the access key, secret key and client id without the token header and stores the
     * returned token; a missing token field raises a JSONException, which is reported as a user
     * message.
     */
    private void autenticar() throws UnicoMensagemUsuarioException {
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), accessKey);
        corpo.put(XorStringDecoderB.decode(""), secretKey);
        corpo.put(XorStringDecoderB.decode(""), clientId);
        HttpClientResponse resposta = HttpClientUnico.executar(XorStringDecoderB.decode(""), urlApi + XorStringDecoderB.decode(""),
            getCabecalhos(false), corpo.toString());
        try {
            accessToken = new JSONObject(verificar(resposta)).getString(XorStringDecoderB.decode(""));
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    private Map<String, String> getCabecalhos(boolean autenticado) {
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // The token header is added only when requested and a token exists, so the login call
        // never carries an old token.
        if (autenticado && accessToken != null) {
            cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + accessToken);
        }
        return cabecalhos;
    }

    /** A resposta que não é JSON vira a mensagem ao usuário, como na autenticação. */
    private static <T> T ler(String texto, Function<String, T> leitor) throws UnicoMensagemUsuarioException {
        try {
            return leitor.apply(texto);
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    private static String verificar(HttpClientResponse resposta) throws UnicoMensagemUsuarioException {
        // Only 2xx counts as success; any other reply produces a message carrying the status and
        // the body, such as 404 followed by its text.
        if (resposta.getStatus() < 200 || resposta.getStatus() >= 300) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + resposta.getStatus() + ' ' + resposta.getEntity());
        }
        return resposta.getEntity();
    }
}
