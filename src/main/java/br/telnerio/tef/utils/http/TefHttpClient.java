/*
 * Base for TEF HTTP clients. Subclasses build GET, POST or PUT requests on a fixed base address
 * and run them through requisicao. Each request gets connect, pool and read timeouts and a JSON
 * Accept header. requisicao opens a new default client per call, reads status, reason and body as
 * UTF-8, and closes both the client and the response. An IOException is stored in the returned
 * TefHttpResponse instead of being thrown, so callers must inspect the response.
 */
package br.telnerio.tef.utils.http;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Base dos clientes HTTP do TEF: monta as requisições sobre o endereço base do servidor e as
 * executa devolvendo sempre um {@link TefHttpResponse}; a falha de comunicação fica guardada na
 * resposta em vez de ser lançada.
 */
public abstract class TefHttpClient {

    /**
     * Ten seconds to connect or to get a pooled connection, and sixty seconds of read inactivity.
     */
    private static final int TEMPO_CONEXAO_MS = 10000;
    private static final int TEMPO_LEITURA_MS = 60000;

    private final String urlBase;

    protected TefHttpClient(String urlBase) {
        // One trailing slash is removed, so a base ending in a slash plus a path starting with one
        // gives a single slash. A null base throws here.
        this.urlBase = urlBase.endsWith("/") ? urlBase.substring(0, urlBase.length() - 1) : urlBase;
    }

    protected HttpGet get(String caminho) {
        return configurar(new HttpGet(urlBase + caminho));
    }

    // o parâmetro segue no próprio caminho, codificado
    protected HttpGet get(String caminho, String parametro) {
        // URLEncoder uses form encoding, so a space becomes + and a slash becomes %2F; a null
        // parameter adds nothing.
        return get(caminho + URLEncoder.encode(parametro == null ? "" : parametro, StandardCharsets.UTF_8));
    }

    protected HttpPost post(String caminho, String json) {
        return corpo(configurar(new HttpPost(urlBase + caminho)), json);
    }

    protected HttpPut put(String caminho, String json) {
        return corpo(configurar(new HttpPut(urlBase + caminho)), json);
    }

    protected TefHttpResponse requisicao(HttpRequestBase requisicao) {
        TefHttpResponse response = new TefHttpResponse();
        // A new client is created and closed for every request, so no connection is reused between
        // calls.
        try (CloseableHttpClient client = HttpClients.createDefault();
                CloseableHttpResponse httpResponse = client.execute(requisicao)) {
            response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
            response.setReasonPhrase(httpResponse.getStatusLine().getReasonPhrase());
            HttpEntity entity = httpResponse.getEntity();
            // A missing body becomes empty text. If reading the body fails, the status and reason
            // already set stay alongside the exception.
            response.setEntity(entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On a connect or send failure no status is set; only the exception tells the caller
            // what happened.
            response.setException(e);
        }
        return response;
    }

    private <T extends HttpRequestBase> T configurar(T requisicao) {
        requisicao.setConfig(RequestConfig.custom()
                .setConnectTimeout(TEMPO_CONEXAO_MS)
                .setConnectionRequestTimeout(TEMPO_CONEXAO_MS)
                .setSocketTimeout(TEMPO_LEITURA_MS)
                .build());
        requisicao.addHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
        return requisicao;
    }

    private <T extends HttpEntityEnclosingRequestBase> T corpo(T requisicao, String json) {
        // A null body sends the request without an entity; otherwise the JSON is sent with the
        // application/json content type.
        if (json != null) {
            requisicao.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        }
        return requisicao;
    }
}
