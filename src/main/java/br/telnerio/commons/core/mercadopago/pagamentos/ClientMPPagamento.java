/*
 * Calls the Mercado Pago REST API through HttpClientUnico, with one thin method per operation, all
 * going through enviar. enviar adds the account token and a content header, plus the idempotency
 * header when a key is given, and serializes the body with the shared JSON mapper. Read calls pass
 * neither body nor key. Responses come back raw, and callers check them and use getErros to turn a
 * failure into an exception.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.httpclient.HttpClientUnico;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Cliente da API do Mercado Pago com o token de acesso da conta: orders (maquininha Point e QR Code), pagamentos
 * (PIX), estornos e a lista dos terminais e caixas. Cada operação que altera dados leva a chave de idempotência
 * informada, reaproveitada nas novas tentativas.
 */
public class ClientMPPagamento {

    /**
     * Shared by the MPOrder, MPPaymentOrder and MPPayer bodies. Getters and public fields become
     * snake_case keys, for example externalReference becomes external_reference and terminalId
     * becomes terminal_id. Null values are omitted, so an unset option does not appear in the
     * request at all.
     */
    static final ObjectMapper JSON = new ObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private final String accessToken;

    public ClientMPPagamento(String accessToken) {
        this.accessToken = accessToken;
    }

    public HttpClientResponse criarOrder(MPOrder order, UUID idempotencia) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), order, idempotencia);
    }

    public HttpClientResponse getOrder(String idOrder) throws UnicoServicoIndisponivelException {
        // The id is appended to the path exactly as given, with no encoding.
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idOrder, null, null);
    }

    public HttpClientResponse cancelarOrder(String idOrder, UUID idempotencia) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idOrder + XorStringDecoderB.decode(""), null, idempotencia);
    }

    public HttpClientResponse estornoOrder(String idOrder, UUID idempotencia) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idOrder + XorStringDecoderB.decode(""), null, idempotencia);
    }

    public HttpClientResponse criarPagamento(MPPaymentOrder pagamento, UUID idempotencia) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), pagamento, idempotencia);
    }

    public HttpClientResponse getPagamento(String idPagamento) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idPagamento, null, null);
    }

    /** Cancela o pagamento pendente (o PIX ainda não pago). */
    public HttpClientResponse cancelarPagamento(String idPagamento, UUID idempotencia) throws UnicoServicoIndisponivelException {
        // Unlike the order cancel, this one sends a body: a one-entry map serialized by the same
        // mapper, kept in insertion order by LinkedHashMap.
        Map<String, String> situacao = new LinkedHashMap<>();
        situacao.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idPagamento, situacao, idempotencia);
    }

    /** Estorno total do pagamento. */
    public HttpClientResponse estornoPagamento(String idPagamento, UUID idempotencia) throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + idPagamento + XorStringDecoderB.decode(""), null, idempotencia);
    }

    /** Terminais (maquininhas Point) da conta. */
    public HttpClientResponse getTerminais() throws UnicoServicoIndisponivelException {
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, null);
    }

    /** Caixas (POS) das lojas da conta. */
    HttpClientResponse getCaixas() throws UnicoServicoIndisponivelException {
        // Package-private and used by ListaPOSMercadoPago in this package, which parses the
        // returned body.
        return enviar(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, null);
    }

    /** Erros informados na resposta que não deu certo. */
    public MPErros getErros(HttpClientResponse response) {
        // Passes the status and body as they are. MPErros turns a null body into empty text.
        return new MPErros(response.getStatus(), response.getEntity());
    }

    private HttpClientResponse enviar(String metodo, String caminho, Object corpo, UUID idempotencia)
        throws UnicoServicoIndisponivelException {
        // The LinkedHashMap keeps the header order: the token header first, then the content
        // header, then the idempotency key, which is added only when one is passed.
        Map<String, String> cabecalhos = new LinkedHashMap<>();
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + accessToken);
        cabecalhos.put(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        if (idempotencia != null) {
            cabecalhos.put(XorStringDecoderB.decode(""), idempotencia.toString());
        }
        String json = null;
        // A serialization failure is wrapped in UnicoException with its cause kept, so it is not
        // reported as UnicoServicoIndisponivelException.
        if (corpo != null) {
            try {
                json = JSON.writeValueAsString(corpo);
            } catch (JsonProcessingException e) {
                throw new UnicoException(XorStringDecoderB.decode(""), e);
            }
        }
        // The path is appended to a fixed base string, and the response is returned without any
        // status check here.
        return HttpClientUnico.executar(metodo, XorStringDecoderB.decode("") + caminho, cabecalhos, json);
    }
}
