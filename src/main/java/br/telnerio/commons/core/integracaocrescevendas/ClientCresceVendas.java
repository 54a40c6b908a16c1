/*
 * Wraps the discount and loyalty HTTP API. Each public operation turns its request object into
 * JSON, sends it through enviar with the key and store headers, then either checks the status with
 * verificar or also parses the body with ler. The key and store are fixed at construction, so one
 * instance always speaks for one store. Failures surface as UnicoMensagemUsuarioException carrying
 * the status and body, except a failure to serialize the outgoing object, which is raised as
 * UnicoException.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ConsultaUsuarioCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ConsultaValeCompraCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ListaItemCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.UsuarioCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.response.ResponseCompraCresceVenda;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Cliente da API da CresceVendas (fidelidade e descontos) com a chave da API e o CNPJ da loja: compras com
 * desconto, compra final, cancelamento, consumidor, vale-compras, promoções e fechamentos.
 */
public class ClientCresceVendas {

    /**
     * Shared by all instances: null fields are left out of the JSON sent, and unknown properties
     * in responses are ignored, so extra fields added by the server do not break parsing.
     */
    private static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Both values are sent as headers on every request made by this instance.
     */
    private final String chaveApi;
    private final String cnpjLoja;

    public ClientCresceVendas(String chaveApi, String cnpjLoja) {
        this.chaveApi = chaveApi;
        this.cnpjLoja = cnpjLoja;
    }

    /** Compra em andamento: devolve os descontos que a CresceVendas concede. */
    public ResponseCompraCresceVenda enviarCompra(ListaItemCresceVendas compra) throws UnicoMensagemUsuarioException {
        // Only this call and consultarUsuario parse a response body; a status outside 2xx is
        // rejected by verificar before parsing is attempted.
        return ler(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), compra), ResponseCompraCresceVenda.class);
    }

    /** Compra concluída, com os pagamentos. */
    public void enviarCompraFinal(ListaItemCresceVendas compra) throws UnicoMensagemUsuarioException {
        verificar(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), compra));
    }

    public void cancelarCompra(String idCompra) throws UnicoMensagemUsuarioException {
        // The purchase id is appended to the path and no body is sent; it has to match the id the
        // purchase was sent with, which both sides take from GeraCompraID.
        verificar(enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idCompra, null));
    }

    /** Consumidor cadastrado; null quando não encontrado. */
    public UsuarioCresceVendas consultarUsuario(ConsultaUsuarioCresceVendas consulta) throws UnicoMensagemUsuarioException {
        HttpClientResponse resposta = enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + consulta.getRegistration(), null);
        // Checked before verificar so a missing consumer gives null instead of an exception; any
        // other status outside 2xx still throws inside ler.
        if (resposta.getStatus() == 404) {
            return null;
        }
        return ler(resposta, UsuarioCresceVendas.class);
    }

    /** Se o consumidor tem saldo de vale-compras para o valor. */
    public boolean consultarValeCompras(ConsultaValeCompraCresceVendas consulta) throws UnicoMensagemUsuarioException {
        HttpClientResponse resposta = enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), consulta);
        // The result is whatever isOk reports for the response; the body is never read and no
        // status raises an exception here.
        return resposta.isOk();
    }

    /** Envia um conjunto de dados (promoções, fechamento) ao caminho informado. */
    public void enviarDados(String caminho, Object dados) throws UnicoMensagemUsuarioException {
        verificar(enviar(XorStringDecoderB.decode(""), caminho, dados));
    }

    /**
     * Builds a fresh header map per call; LinkedHashMap keeps the three headers in insertion
     * order. A null corpo sends no payload, which cancelarCompra and consultarUsuario rely on.
     */
    private HttpClientResponse enviar(String metodo, String caminho, Object corpo) throws UnicoMensagemUsuarioException {
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        cabecalhos.put(XorStringDecoderB.decode(""), chaveApi);
        cabecalhos.put(XorStringDecoderB.decode(""), cnpjLoja);
        try {
            // The caminho is appended to a constant prefix, so callers pass only the part after
            // it.
            return HttpClientUnico.executar(metodo, XorStringDecoderB.decode("") + caminho, cabecalhos,
                corpo == null ? null : JSON.writeValueAsString(corpo));
        } catch (JsonProcessingException e) {
            // A serialization failure of the outgoing object is reported as UnicoException rather
            // than the user-message exception the method declares.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    private static <T> T ler(HttpClientResponse resposta, Class<T> classe) throws UnicoMensagemUsuarioException {
        try {
            // verificar runs first, so only a 2xx body is parsed; a body that does not fit the
            // target class becomes a user-message exception.
            return JSON.readValue(verificar(resposta), classe);
        } catch (JsonProcessingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    private static String verificar(HttpClientResponse resposta) throws UnicoMensagemUsuarioException {
        // Accepts exactly 200 through 299: a 204 passes and returns its entity as is, while 302 or
        // 500 throws with the status and body appended to the message.
        if (resposta.getStatus() < 200 || resposta.getStatus() >= 300) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + resposta.getStatus() + ' ' + resposta.getEntity());
        }
        return resposta.getEntity();
    }
}
