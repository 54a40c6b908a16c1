/*
 * Sends JSON requests to the Mercafacil API at urlApi through one static ObjectMapper that is
 * configured once and then only used. Each public method picks a path and hands its request object
 * to enviar, which serializes the object without null fields and posts it with a fixed header.
 * transactionStart and transactionApply also run verificar and parse the body into a typed
 * response, so they throw on any non-2xx status. The other methods return the raw
 * HttpClientResponse and leave the status to the caller; for example, MonitorMercafacil checks
 * isOk and then the success flag. toObject is public so that callers can parse those raw bodies
 * with the same tolerant mapper.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;
import br.telnerio.commons.core.integracaomercafacil.model.CouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionApplyRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionCancelRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionConfirmRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionMessageRequest;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionStartRequest;
import br.telnerio.commons.core.integracaomercafacil.model.response.TransactionApplyResponse;
import br.telnerio.commons.core.integracaomercafacil.model.response.TransactionStartResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Cliente da integração em tempo real com a Mercafacil (clube de fidelidade): início da transação com o documento
 * do cliente, mensagens, aplicação das promoções, confirmação ou cancelamento e o envio dos cupons das vendas.
 */
public class ClientMercafacil {

    /**
     * NON_NULL keeps unset request fields out of the body, and disabling
     * FAIL_ON_UNKNOWN_PROPERTIES lets responses carry fields that the model classes lack.
     */
    private static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String urlApi;

    public ClientMercafacil(String urlApi) {
        this.urlApi = urlApi;
    }

    public TransactionStartResponse transactionStart(TransactionStartRequest request) throws UnicoMensagemUsuarioException {
        // verificar throws before parsing, so any value returned comes from a 2xx body.
        return toObject(verificar(enviar(XorStringDecoderB.decode(""), request)), TransactionStartResponse.class);
    }

    /**
     * Returned without a status check; the caller handles failures.
     */
    public HttpClientResponse transactionMessage(TransactionMessageRequest request) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), request);
    }

    public TransactionApplyResponse transactionApply(TransactionApplyRequest request) throws UnicoMensagemUsuarioException {
        return toObject(verificar(enviar(XorStringDecoderB.decode(""), request)), TransactionApplyResponse.class);
    }

    public HttpClientResponse transactionConfirm(TransactionConfirmRequest request) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), request);
    }

    public HttpClientResponse transactionCancel(TransactionCancelRequest request) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), request);
    }

    /** Envia o cupom da venda concluída. */
    public HttpClientResponse coupons(CouponMercaFacil coupon) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), coupon);
    }

    /** Cancela o cupom da venda. */
    public HttpClientResponse couponsCacellation(CouponMercaFacil coupon) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), coupon);
    }

    /** Objeto da resposta JSON. */
    public <T> T toObject(String json, Class<T> classe) {
        try {
            // JsonProcessingException covers both malformed JSON and mapping errors; either one
            // becomes the unchecked user exception, since this method declares nothing.
            return JSON.readValue(json, classe);
        } catch (JsonProcessingException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    private HttpClientResponse enviar(String caminho, Object corpo) throws UnicoServicoIndisponivelException {
        // A new map is created on every call, holding the single fixed header.
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        try {
            // Serialization happens before the request, so an object that cannot be serialized
            // fails with UnicoException and nothing is sent.
            return HttpClientUnico.executar(XorStringDecoderB.decode(""), urlApi + caminho, cabecalhos, JSON.writeValueAsString(corpo));
        } catch (JsonProcessingException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    private static String verificar(HttpClientResponse resposta) throws UnicoMensagemUsuarioException {
        // Any status from 200 to 299 passes and returns its entity, e.g. 204 with its possibly
        // empty body; anything else, such as 404, throws with the status and body.
        if (resposta.getStatus() < 200 || resposta.getStatus() >= 300) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("") + resposta.getStatus() + ' ' + resposta.getEntity());
        }
        return resposta.getEntity();
    }
}
