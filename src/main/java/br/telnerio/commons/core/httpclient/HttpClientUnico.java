/*
 * Sends one HTTP request through a shared JDK HttpClient and reads the body as UTF-8 text. A
 * 30-second limit applies both to connecting and to the whole exchange. Every status code, error
 * codes included, comes back to the caller in HttpClientResponse. Only send failures, invalid URLs
 * or arguments, and interruption become UnicoServicoIndisponivelException.
 */
package br.telnerio.commons.core.httpclient;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Requisições HTTP dos clientes de serviços externos (pagamentos, fidelidade): o corpo em JSON e os cabeçalhos
 * informados. A falha de comunicação vira {@link UnicoServicoIndisponivelException}, para o chamador tentar de novo.
 */
public final class HttpClientUnico {

    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    /**
     * Built once and reused by every call, so connections can be pooled across requests.
     */
    private static final HttpClient CLIENTE = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

    private HttpClientUnico() {
    }

    /** Requisição com o método, o endereço, os cabeçalhos e o corpo (null = sem corpo). */
    public static HttpClientResponse executar(String metodo, String url, Map<String, String> cabecalhos, String corpo)
        throws UnicoServicoIndisponivelException {
        try {
            HttpRequest.Builder requisicao = HttpRequest.newBuilder(URI.create(url)).timeout(TIMEOUT)
                .method(metodo, corpo == null ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofString(corpo, StandardCharsets.UTF_8));
            if (cabecalhos != null) {
                // Each map entry adds one header. The JDK rejects restricted names such as Host
                // with IllegalArgumentException, and the catch below turns that into the
                // unavailable-service exception.
                cabecalhos.forEach(requisicao::header);
            }
            HttpResponse<String> resposta = CLIENTE.send(requisicao.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            return new HttpClientResponse(resposta.statusCode(), resposta.body());
        } catch (IOException | IllegalArgumentException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + url, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers further up still see the interruption.
            Thread.currentThread().interrupt();
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + url, e);
        }
    }
}
