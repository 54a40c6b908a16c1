/*
 * Every public operation follows the same path. getParametros pulls and checks the Pinbank
 * parameters from a session, and the body is built with the store key decrypted through
 * Encryption.decrypt64. post then logs in and calls the endpoint, and ler maps the reply text onto
 * a response class. All calls share one OkHttpClient held by the singleton, and no token or other
 * state survives from one call to the next. HTTP errors surface as UnicoMensagemUsuarioException
 * carrying the status and body, and I/O failures surface as UnicoServicoIndisponivelException.
 */
package br.telnerio.commons.core.carteiradigital.pinbank;

import br.telnerio.commons.core.carteiradigital.pinbank.model.request.DevolucaoPixRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.request.SolicitarQrCodeRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.ConsultarQrCodeResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.DevolucaoPixResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.SolicitarQrCodeResponse;
import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoPinbank;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.Genexus.Encryption;

import unnamed.XorStringDecoderB;

/**
 * Cliente da API PIX da Pinbank usado pelo PDV local: pede o QR Code de um valor, consulta se foi pago, encerra o QR
 * Code e devolve um PIX recebido. As credenciais e a chave da loja vêm dos parâmetros da Pinbank da filial da sessão.
 */
public final class ClientPinbankManager {

    /**
     * The single shared instance; its only state is the HTTP client, so every caller shares one
     * client and its connection pool.
     */
    private static final ClientPinbankManager INSTANCE = new ClientPinbankManager();
    private static final int TIMEOUT_SEGUNDOS = 60;

    /**
     * callTimeout limits the whole call (connect, write and reading the reply) to 60 seconds; the
     * client is built once and reused for every request.
     */
    private final OkHttpClient cliente = new OkHttpClient.Builder().callTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS).build();

    private ClientPinbankManager() {
    }

    public static ClientPinbankManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the decrypted store key and the amount in cents, then maps the JSON reply onto
     * SolicitarQrCodeResponse; for example, 12.5 goes out as 1250.
     */
    public SolicitarQrCodeResponse solicitarQrCode(SolicitarQrCodeRequest request) throws UnicoMensagemUsuarioException {
        ParametroIntegracaoPinbank parametros = getParametros(request.getSessao());
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), Encryption.decrypt64(parametros.getKeyLojaPinbank()));
        corpo.put(XorStringDecoderB.decode(""), centavos(request.getValor()));
        return ler(post(parametros, XorStringDecoderB.decode(""), corpo), SolicitarQrCodeResponse.class);
    }

    public ConsultarQrCodeResponse consultarQrCode(Long id) throws UnicoMensagemUsuarioException {
        // Unlike the other operations, this one takes the session from the global Contexto rather
        // than from the caller.
        ParametroIntegracaoPinbank parametros = getParametros(Contexto.getInstance().getSessao());
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), Encryption.decrypt64(parametros.getKeyLojaPinbank()));
        corpo.put(XorStringDecoderB.decode(""), id);
        ConsultarQrCodeResponse resposta = ler(post(parametros, XorStringDecoderB.decode(""), corpo), ConsultarQrCodeResponse.class);
        // sem a notificação de recebimento o PIX ainda não foi pago: o IntegradorPinbank lê null como pendente
        return resposta == null || resposta.getDadosNotificacao() == null ? null : resposta;
    }

    /**
     * The reply body is discarded; only a non-2xx status or an I/O failure is reported, through an
     * exception.
     */
    public void finalizarQrCode(Long id, Sessao sessao) throws UnicoMensagemUsuarioException {
        ParametroIntegracaoPinbank parametros = getParametros(sessao);
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), Encryption.decrypt64(parametros.getKeyLojaPinbank()));
        corpo.put(XorStringDecoderB.decode(""), id);
        post(parametros, XorStringDecoderB.decode(""), corpo);
    }

    /**
     * Sends the store key, the payment identifier and the amount to return, in cents; a partial
     * amount is sent as given.
     */
    public DevolucaoPixResponse devolucaoPix(DevolucaoPixRequest request) throws UnicoMensagemUsuarioException {
        ParametroIntegracaoPinbank parametros = getParametros(request.getSessao());
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), Encryption.decrypt64(parametros.getKeyLojaPinbank()));
        corpo.put(XorStringDecoderB.decode(""), request.getIdentificador());
        corpo.put(XorStringDecoderB.decode(""), centavos(request.getValor()));
        return ler(post(parametros, XorStringDecoderB.decode(""), corpo), DevolucaoPixResponse.class);
    }

    /**
     * Fails with a user message when the session, its branch or its Pinbank parameters are
     * missing, or when the username or store key is null or empty. The password is not checked
     * here.
     */
    private static ParametroIntegracaoPinbank getParametros(Sessao sessao) throws UnicoMensagemUsuarioException {
        ParametroIntegracaoPinbank parametros = sessao == null || sessao.getFilial() == null ? null
                : sessao.getFilial().getParametroIntegracaoPinbank();
        if (parametros == null || Util.stringNullOrEmpty(parametros.getUsernamePinbank())
                || Util.stringNullOrEmpty(parametros.getKeyLojaPinbank())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return parametros;
    }

    /** Valor em centavos, como a API recebe. */
    private static long centavos(double valor) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 19.99 becomes 1999 rather
        // than the 1998 a plain cast of 19.99*100 would give. HALF_EVEN settles any extra digits:
        // 0.125 gives 12.5 and then 12.
        return BigDecimal.valueOf(valor).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_EVEN).longValue();
    }

    /**
     * Posts the decrypted username and password with no token and returns one field of the JSON
     * reply. optString yields an empty string when that field is missing, and executar then sends
     * no auth header.
     */
    private String autenticar(ParametroIntegracaoPinbank parametros) throws UnicoMensagemUsuarioException {
        JSONObject corpo = new JSONObject();
        corpo.put(XorStringDecoderB.decode(""), Encryption.decrypt64(parametros.getUsernamePinbank()));
        corpo.put(XorStringDecoderB.decode(""), Encryption.decrypt64(parametros.getPasswordPinbank()));
        String resposta = executar(XorStringDecoderB.decode(""), corpo, null);
        try {
            return new JSONObject(resposta).optString(XorStringDecoderB.decode(""));
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /** A resposta que não é JSON vira a mensagem ao usuário, como as demais falhas da API. */
    private static <T> T ler(String json, Class<T> classe) throws UnicoMensagemUsuarioException {
        // Only JSONException is turned into a user message; any other exception from JSONUtil
        // propagates unchanged.
        try {
            return JSONUtil.getObject(json, classe);
        } catch (JSONException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    private String post(ParametroIntegracaoPinbank parametros, String endpoint, JSONObject corpo) throws UnicoMensagemUsuarioException {
        // Logs in again before every call, so each operation costs two HTTP requests and no token
        // is ever reused.
        return executar(endpoint, corpo, autenticar(parametros));
    }

    private String executar(String endpoint, JSONObject corpo, String token) throws UnicoMensagemUsuarioException {
        // The URL is a fixed base plus the endpoint, and the body is always posted as JSON text.
        Request.Builder requisicao = new Request.Builder()
                .url(XorStringDecoderB.decode("") + endpoint)
                .post(RequestBody.create(MediaType.get(XorStringDecoderB.decode("")), corpo.toString()));
        // Only the login request passes a null token, so only it goes out without the header.
        if (!Util.stringNullOrEmpty(token)) {
            requisicao.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + token);
        }
        try (Response resposta = cliente.newCall(requisicao.build()).execute()) {
            // The body is read before the status check so that a failure message can include it;
            // try-with-resources closes the response on both paths.
            String texto = Objects.requireNonNull(resposta.body()).string();
            if (!resposta.isSuccessful()) {
                // Any non-2xx status becomes a user message made of the code, a space and the
                // body, such as 400 followed by the error text.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        new StringBuilder().append(resposta.code()).append(' ').append(texto).toString());
            }
            return texto;
        } catch (IOException e) {
            // Network failures and timeouts are reported as UnicoServicoIndisponivelException
            // rather than as a plain user message.
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }
}
