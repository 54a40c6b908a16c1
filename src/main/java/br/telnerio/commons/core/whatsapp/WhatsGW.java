/*
 * Sends WhatsApp messages through an HTTP form API with OkHttp. The recipient is reduced with
 * Util.apenasNumeros, the text goes in one POST and each file of the Malote in its own POST, and
 * every form carries the API key, the sender phone and the recipient. The calls run one after
 * another on a single client built for each enviarMensagem call. Each call must succeed and is
 * then followed by the configured pause. A non-success status, an I/O failure or an interruption
 * stops the sequence with UnicoMensagemUsuarioException, so files after a failed one are not sent.
 */
package br.telnerio.commons.core.whatsapp;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.whatsapp.ConfiguracaoWhatsApp;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.XorStringDecoderB;

/**
 * Envio pela API do gateway WhatsGW: a mensagem e cada anexo do malote são enviados do telefone da empresa para o
 * destinatário, autenticados pela chave da API da configuração do usuário.
 */
public class WhatsGW implements WhatsApp {

    /**
     * Passed to callTimeout, so it bounds each whole call, from connecting through reading the
     * response, rather than only one phase.
     */
    private static final int TIMEOUT_SEGUNDOS = 60;

    private final String telefone;
    private final ConfiguracaoWhatsApp configuracao;

    public WhatsGW(String telefone, ConfiguracaoWhatsApp configuracao) {
        this.telefone = telefone;
        this.configuracao = configuracao;
    }

    public String getTelefone() {
        return telefone;
    }

    public ConfiguracaoWhatsApp getConfiguracao() {
        return configuracao;
    }

    @Override
    public void enviarMensagem(String destinatario, String mensagem, Malote malote) throws UnicoMensagemUsuarioException {
        // The recipient is normalized first. An empty result is refused before any client is built
        // or any request is made.
        String numeroDestino = Util.apenasNumeros(destinatario);
        if (Util.stringNullOrEmpty(numeroDestino)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        OkHttpClient cliente = new OkHttpClient.Builder().callTimeout(TIMEOUT_SEGUNDOS, TimeUnit.SECONDS).build();
        // A null or empty message sends no text request, so a Malote that holds only files still
        // goes out.
        if (!Util.stringNullOrEmpty(mensagem)) {
            enviar(cliente, base(numeroDestino).add(XorStringDecoderB.decode(""), mensagem).build());
        }
        // Each map entry becomes one request, in the map's iteration order, carrying the entry key
        // and the Base64 text of its bytes in two extra fields. A null Malote or a null map sends
        // no files.
        if (malote != null && malote.getMapArquivos() != null) {
            for (Map.Entry<String, byte[]> arquivo : malote.getMapArquivos().entrySet()) {
                enviar(cliente, base(numeroDestino)
                        .add(XorStringDecoderB.decode(""), arquivo.getKey())
                        .add(XorStringDecoderB.decode(""), Base64.getEncoder().encodeToString(arquivo.getValue()))
                        .build());
            }
        }
    }

    /**
     * Builds a fresh form builder for every request with the three fields all calls share. A null
     * API key is sent as an empty value instead of passing null to add.
     */
    private FormBody.Builder base(String numeroDestino) {
        return new FormBody.Builder()
                .add(XorStringDecoderB.decode(""), configuracao.getApiKey() == null ? "" : configuracao.getApiKey())
                .add(XorStringDecoderB.decode(""), telefone)
                .add(XorStringDecoderB.decode(""), numeroDestino);
    }

    private void enviar(OkHttpClient cliente, FormBody corpo) throws UnicoMensagemUsuarioException {
        Request requisicao = new Request.Builder().url(XorStringDecoderB.decode("")).post(corpo).build();
        // Try-with-resources closes the response on every path, including when the non-success
        // exception is thrown.
        try (Response resposta = cliente.newCall(requisicao).execute()) {
            if (!resposta.isSuccessful()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        new StringBuilder().append(resposta.code()).append(' ').append(resposta.message()).toString());
            }
            // movePointRight(3) turns seconds into milliseconds, so 1.5 becomes 1500. longValue
            // drops anything finer, so 0.0005 sleeps 0. The pause also follows the last request.
            if (configuracao.getTempoEsperaEnvio() != null) {
                // espera entre um envio e o seguinte, em segundos, como a configuracao do usuario pede
                Thread.sleep(configuracao.getTempoEsperaEnvio().movePointRight(3).longValue());
            }
        } catch (IOException | InterruptedException e) {
            // I/O failures, including OkHttp timeouts, and interruptions during the pause all
            // become the same user exception, with the cause kept.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }
}
