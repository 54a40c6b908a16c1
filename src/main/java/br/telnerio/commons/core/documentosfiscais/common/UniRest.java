/*
 * Sends HTTP requests to one fixed URL through Apache HttpClient and turns the replies into typed
 * RESPONSE objects, lists, strings or byte arrays. Each public request method builds a request
 * with a JSON, form, multipart, text or empty body and adds headers through configuraHeader or
 * addOtherHeaders. It then passes the request to a getResponse* method, which builds a new client
 * for that one call from the timeout, the proxy and the transmissor's SSL socket factory. Most
 * paths check the status against codigosHttp and map JSON bodies with JSONUtil; some also write
 * the body to a log file. Setters must run before the request method, because the fields are read
 * when the client and headers are built.
 */
package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import unnamed.XorStringDecoderB;

/**
 * RESPONSE must have a no-argument constructor for the branch that skips JSON parsing, because
 * that branch creates it by reflection from classe.
 */
public class UniRest<RESPONSE extends UniRestResponse> {

    /**
     * Every request goes to this one URL.
     */
    private final String url;
    /**
     * Supplies the SSL socket factory, the default proxy and the log directory used by every
     * request.
     */
    private final TransmissorUniRest transmissor;
    /**
     * Target type for JSON mapping and the name of the log file. It stays null when the
     * two-argument constructor is used.
     */
    private final Class<RESPONSE> classe;
    /**
     * Status codes accepted as success, matched in list order. If it is still empty at the first
     * validation, a single 200 entry is added and stays for later calls.
     */
    private final List<UniRestResponseCode> codigosHttp = new ArrayList<>();
    /**
     * Sent unchanged as the value of a header, and only when it is not null or empty.
     */
    private String authorization;
    /**
     * When true, configuraHeader adds one fixed header pair. Paths that do not call
     * configuraHeader ignore this flag.
     */
    private boolean contentTypeJson = true;
    /**
     * When set, a body starting with certain fixed prefixes is not parsed as JSON and yields an
     * empty RESPONSE instead.
     */
    private boolean forcarResponseQuandoHtml;
    /**
     * Only read on the redirect path, and only together with forcarResponseQuandoHtml, to turn
     * matching bodies into user-facing errors.
     */
    private boolean tratarErroAilos;
    /**
     * Timeout in seconds. Zero or less keeps the HttpClient defaults.
     */
    private int timeOut;
    private Proxy proxy;

    public UniRest(final String url, final TransmissorUniRest transmissor) {
        this(null, url, transmissor);
    }

    /**
     * The proxy is copied from the transmissor once, here. A later setProxy call replaces it for
     * this instance only.
     */
    public UniRest(final Class<RESPONSE> classe, final String url, final TransmissorUniRest transmissor) {        
        this.url = url;
        this.transmissor = transmissor;
        this.classe = classe;
        
        if (transmissor.getProxy() != null) {
            this.setProxy(transmissor.getProxy());            
        }
    }

    /**
     * Appending lets several codes count as success. The message travels with the matched code
     * into the RESPONSE.
     */
    public void addResponseCode(final int code, final String message) {
        this.codigosHttp.add(new UniRestResponseCode(code, message));
    }

    /**
     * Sends a plain GET with no headers from configuraHeader. It checks the status before reading
     * the body, so an unaccepted code throws without reading it, and nothing is logged to file.
     */
    public byte[] getByteArray() throws UnicoMensagemUsuarioException {
        final HttpGet httpGet = new HttpGet(this.url);
        try (CloseableHttpClient client = this.getHttpClientBuilder(this.transmissor.getSslConnectionSocketFactory())
                .build()) {
            // Both the client and the response are closed by try-with-resources, so no connection
            // is reused between calls.
            try (CloseableHttpResponse response = client.execute(httpGet)) {
                this.validaRespostaHtttp(response);

                return this.getContentByteArray(response.getEntity());
            }
        } catch (final IOException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Same as getByteArray, but first adds the headers from configuraHeader.
     */
    public byte[] getByteArrayHeaders() throws UnicoMensagemUsuarioException {
        final HttpGet httpGet = new HttpGet(this.url);
        this.configuraHeader(httpGet);
        try (CloseableHttpClient client = this.getHttpClientBuilder(this.transmissor.getSslConnectionSocketFactory())
                .build()) {
            try (CloseableHttpResponse response = client.execute(httpGet)) {
                this.validaRespostaHtttp(response);

                return this.getContentByteArray(response.getEntity());
            }
        } catch (final IOException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * A null request sends the POST with no body but still with the configured headers.
     */
    public RESPONSE post(final UniRestRequest request) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        if (request != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONObject(request).toString(), ""));
        }
        this.configuraHeader(httpPost);

        return getResponse(httpPost);
    }

    /**
     * The list is serialised as a single JSON array, so the body for an empty list is an empty
     * array.
     */
    public RESPONSE post(final List<? extends UniRestRequest> listRequest) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        if (listRequest != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONArray(listRequest).toString(), ""));
        }
        this.configuraHeader(httpPost);

        return getResponse(httpPost);
    }

    /**
     * Sends the map as a form body. An empty or null map sends a bodiless POST with neither the
     * fixed header nor the form. This path never calls configuraHeader, so neither authorization
     * nor the other headers are added.
     */
    public RESPONSE post(final Map<String, String> map) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        if (!Util.mapNullOrEmpty(map)) {
            final List<NameValuePair> params = new ArrayList<>();
            for (final Entry<String, String> entry : map.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            httpPost.addHeader(XorStringDecoderB.decode(""), "");
            try {
                // Without a charset argument, the HttpClient 4 form entity encodes with
                // ISO-8859-1. The UTF-8 overload is used in postComHeadersERedirect.
                httpPost.setEntity(new UrlEncodedFormEntity(params));
            } catch (final UnsupportedEncodingException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        return getResponse(httpPost);
    }

    /**
     * Null redirect is turned into an empty string so the case-insensitive compare below cannot
     * fail on null. Headers from addOtherHeaders are added before the body is chosen.
     */
    public RESPONSE postComHeadersERedirect(final Map<String, String> map, String redirect) throws UnicoMensagemUsuarioException {
        if (redirect == null) {
            redirect = "";
        }
        final HttpPost httpPost = new HttpPost(this.url);
        this.addOtherHeaders(httpPost);
        if (!Util.mapNullOrEmpty(map)) {
            // A redirect value matching this fixed marker in any case selects a multipart body.
            // Any other value selects a UTF-8 form body and is itself sent as a header.
            if (XorStringDecoderB.decode("").equalsIgnoreCase(redirect)) {
                final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setCharset(StandardCharsets.UTF_8);
                for (final Entry<String, String> entry : map.entrySet()) {
                    // Each map entry becomes a separate UTF-8 text/plain part named by its key.
                    builder.addTextBody(entry.getKey(), entry.getValue(),
                            ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
                }
                final HttpEntity httpEntity = builder.build();
                httpPost.setEntity(httpEntity);
            } else {
                final List<NameValuePair> params = new ArrayList<>();
                for (final Entry<String, String> entry : map.entrySet()) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                httpPost.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
                httpPost.addHeader(XorStringDecoderB.decode(""), redirect);
            }
        }

        return this.getResponseComRedirect(httpPost);
    }

    /**
     * Runs on a client that keeps cookies and follows redirects. The body is read and logged to
     * file before the status check, so bodies of rejected responses still reach the log file. An
     * empty or missing body returns null.
     */
    public RESPONSE getResponseComRedirect(final HttpUriRequest httpUriRequest) throws UnicoMensagemUsuarioException {

        RESPONSE response = null;
        try (CloseableHttpClient client = this
                .getHttpClientBuilderComRedirect(this.transmissor.getSslConnectionSocketFactory()).build()) {
            try (CloseableHttpResponse closeableHttpResponse = client.execute(httpUriRequest)) {
                final String result = this.getContentJson(closeableHttpResponse.getEntity());

                this.gravarRetornoEmArquivo(result);
                final UniRestResponseCode uniRestResponseCode = this.validaRespostaHtttp(closeableHttpResponse);

                if (!Util.stringNullOrEmpty(result)) {
                    // Four fixed prefixes select the non-JSON branch, and only when
                    // forcarResponseQuandoHtml is set. Otherwise the body is always handed to the
                    // JSON mapper.
                    if (forcarResponseQuandoHtml && (result.startsWith(XorStringDecoderB.decode(""))
                            || result.startsWith(XorStringDecoderB.decode("")) || result.startsWith(XorStringDecoderB.decode(""))
                            || result.startsWith(XorStringDecoderB.decode("")))) {
                        if (tratarErroAilos) {
                            // The message is cut from the body. It starts 47 characters past the
                            // first match of one marker and ends at the next match of another
                            // marker, searched from 48 characters past a further lookup. It is
                            // then HTML-unescaped.
                            if (result.contains(XorStringDecoderB.decode(""))) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        StringEscapeUtils.unescapeHtml4(result.substring(
                                                result.indexOf(XorStringDecoderB.decode("")) + 47,
                                                result.indexOf(XorStringDecoderB.decode(""), result.indexOf(XorStringDecoderB.decode("")) + 48))));
                            } else if (!result.contains(XorStringDecoderB.decode(""))) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }
                        }
                        // No fields are filled from the body here, so callers only get the matched
                        // status code.
                        response = classe.getDeclaredConstructor().newInstance();
                        response.setResponseCode(uniRestResponseCode);
                    } else {
                        response = JSONUtil.getObject(result, classe);
                        response.setResponseCode(uniRestResponseCode);
                    }
                }
            }
        } catch (final Throwable ex1) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), ex1.getMessage(), ex1);
        }
        return response;
    }

    /**
     * Like post(Map), but addOtherHeaders runs too. Both the fixed header and the extra headers
     * are added only when the map has entries.
     */
    public RESPONSE postComHeaders(final Map<String, String> map) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        if (!Util.mapNullOrEmpty(map)) {
            final List<NameValuePair> params = new ArrayList<>();
            for (final Entry<String, String> entry : map.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            httpPost.addHeader(XorStringDecoderB.decode(""), "");
            this.addOtherHeaders(httpPost);
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params));
            } catch (final UnsupportedEncodingException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        return getResponse(httpPost);
    }

    /**
     * Sends the string as the body with one fixed header, plus the authorization header when set,
     * regardless of contentTypeJson. The reply body is returned as raw text.
     */
    public String post(final String request) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        httpPost.setEntity(new StringEntity(request, ""));
        httpPost.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        if (!Util.stringNullOrEmpty(this.authorization)) {
            httpPost.addHeader("", this.authorization);
        }
        this.addOtherHeaders(httpPost);

        return getResponseString(httpPost);
    }

    /**
     * Two fixed headers replace the JSON header used by configuraHeader. The authorization and
     * extra headers are added in the same order as in post(String).
     */
    public String postXml(final String request) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        httpPost.setEntity(new StringEntity(request, ""));
        httpPost.addHeader(XorStringDecoderB.decode(""), "");
        httpPost.addHeader(XorStringDecoderB.decode(""), "");
        if (!Util.stringNullOrEmpty(this.authorization)) {
            httpPost.addHeader("", this.authorization);
        }
        this.addOtherHeaders(httpPost);

        return getResponseString(httpPost);
    }

    /**
     * The reply is mapped as a collection of classe through getResponseList, which does not check
     * the status against codigosHttp.
     */
    public List<RESPONSE> postList(final UniRestRequest parametros) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        if (parametros != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONObject(parametros).toString(), ""));
        }
        this.configuraHeader(httpPost);

        return this.getResponseList(httpPost);
    }

    /**
     * Same request as post(UniRestRequest), but the reply is returned unparsed after the status
     * check.
     */
    public String postRespostaString(final UniRestRequest parametros) throws UnicoMensagemUsuarioException {
        final HttpPost httpPost = new HttpPost(this.url);
        if (parametros != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONObject(parametros).toString(), ""));
        }
        this.configuraHeader(httpPost);

        return this.getResponseString(httpPost);
    }

    public RESPONSE get() throws UnicoMensagemUsuarioException {
        final HttpGet httpGet = new HttpGet(this.url);
        this.configuraHeader(httpGet);

        return getResponse(httpGet);
    }

    public String getString() throws UnicoMensagemUsuarioException {
        final HttpGet httpGet = new HttpGet(this.url);
        this.configuraHeader(httpGet);

        return getResponseString(httpGet);
    }

    public List<RESPONSE> getList() throws UnicoMensagemUsuarioException {
        final HttpGet httpGet = new HttpGet(this.url);
        this.configuraHeader(httpGet);

        return this.getResponseList(httpGet);
    }

    /**
     * Builds the same request as post(UniRestRequest) but uses PUT.
     */
    public RESPONSE put(final UniRestRequest request) throws UnicoMensagemUsuarioException {
        final HttpPut httpPost = new HttpPut(this.url);
        if (request != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONObject(request).toString(), ""));
        }
        this.configuraHeader(httpPost);

        return getResponse(httpPost);
    }

    /**
     * Unlike the other single-object methods, a null request still sends a fixed body rather than
     * none.
     */
    public RESPONSE patch(final UniRestRequest request) throws UnicoMensagemUsuarioException {
        final HttpPatch httpPost = new HttpPatch(this.url);
        if (request != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONObject(request).toString(), ""));
        } else {
            httpPost.setEntity(new StringEntity(XorStringDecoderB.decode(""), ""));
        }
        this.configuraHeader(httpPost);

        return getResponse(httpPost);
    }

    /**
     * Unlike patch(UniRestRequest), a null list sends no body at all.
     */
    public RESPONSE patch(final List<? extends UniRestRequest> listRequest) throws UnicoMensagemUsuarioException {
        final HttpPatch httpPost = new HttpPatch(this.url);
        if (listRequest != null) {
            httpPost.setEntity(new StringEntity(JSONUtil.getJSONArray(listRequest).toString(), ""));
        }
        this.configuraHeader(httpPost);

        return getResponse(httpPost);
    }

    /**
     * Header order is the fixed header when contentTypeJson is true, then authorization when it is
     * non-empty, then addOtherHeaders. addHeader appends, so a subclass adding the same name sends
     * it twice.
     */
    private void configuraHeader(final HttpUriRequest httpUriRequest) {
        if (this.contentTypeJson) {
            httpUriRequest.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (!Util.stringNullOrEmpty(this.authorization)) {
            httpUriRequest.addHeader("", this.authorization);
        }
        this.addOtherHeaders(httpUriRequest);
    }

    /**
     * Adds nothing here. An override adds headers to every path that calls configuraHeader, and
     * also to the string, XML and postComHeaders* posts that call it directly.
     */
    public void addOtherHeaders(final HttpUriRequest httpUriRequest) {

    }

    /**
     * Reads the body, writes it to the log file, then checks the status, so a rejected reply is
     * logged before the exception. An empty or missing body returns null rather than a RESPONSE.
     */
    public RESPONSE getResponse(final HttpUriRequest httpUriRequest) throws UnicoMensagemUsuarioException {
        RESPONSE response = null;
        try (CloseableHttpClient client = this.getHttpClientBuilder(this.transmissor.getSslConnectionSocketFactory())
                .build()) {
            try (CloseableHttpResponse closeableHttpResponse = client.execute(httpUriRequest)) {
                final String result = this.getContentJson(closeableHttpResponse.getEntity());

                this.gravarRetornoEmArquivo(result);
                final UniRestResponseCode uniRestResponseCode = this.validaRespostaHtttp(closeableHttpResponse);
                if (!Util.stringNullOrEmpty(result)) {
                    // Only three prefixes are checked here, against four on the redirect path, and
                    // no tratarErroAilos handling happens.
                    if (forcarResponseQuandoHtml && (result.startsWith(XorStringDecoderB.decode(""))
                            || result.startsWith(XorStringDecoderB.decode("")) || result.startsWith(XorStringDecoderB.decode("")))) {
                        response = classe.getDeclaredConstructor().newInstance();
                        response.setResponseCode(uniRestResponseCode);
                    } else {
                        response = JSONUtil.getObject(result, classe);
                        response.setResponseCode(uniRestResponseCode);

                    }
                }
            }
        } catch (final Throwable ex) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), ex.getMessage(), ex);
        }

        return response;
    }

    /**
     * The status is checked before the body is read, and nothing is logged to file. Only
     * IOException is wrapped, so a rejected status leaves as thrown by validaRespostaHtttp.
     */
    public String getResponseString(final HttpUriRequest httpUriRequest) throws UnicoMensagemUsuarioException {
        String result = null;
        try (CloseableHttpClient client = this.getHttpClientBuilder(this.transmissor.getSslConnectionSocketFactory())
                .build()) {
            try (CloseableHttpResponse response = client.execute(httpUriRequest)) {
                this.validaRespostaHtttp(response);
                result = this.getContentJson(response.getEntity());
            }
        } catch (final IOException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

        return result;
    }

    /**
     * There is no status check on this path, so any reply code is mapped. An empty body returns
     * null rather than an empty list.
     */
    public List<RESPONSE> getResponseList(final HttpUriRequest httpUriRequest) throws UnicoMensagemUsuarioException {
        List<RESPONSE> result = null;
        try (CloseableHttpClient client = this.getHttpClientBuilder(this.transmissor.getSslConnectionSocketFactory())
                .build()) {
            try (CloseableHttpResponse response = client.execute(httpUriRequest)) {
                String content = null;
                content = this.getContentJson(response.getEntity());

                this.gravarRetornoEmArquivo(content);
                result = null;
                if (!Util.stringNullOrEmpty(content)) {
                    result = JSONUtil.getObjectCollection(content, this.classe);
                }
            }
        } catch (final IOException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

        return result;
    }

    /**
     * Returns the first entry whose code equals the reply's code. For example, with no codes added
     * and a 404 reply, the list becomes [200], nothing matches, and the exception text joins fixed
     * text, 404 and the reason phrase.
     */
    protected UniRestResponseCode validaRespostaHtttp(final CloseableHttpResponse response)
            throws UnicoMensagemUsuarioException {
        final StatusLine statusLine = response.getStatusLine();
        // This default is written into the shared list. Codes added later through addResponseCode
        // are appended after 200, so 200 stays accepted.
        if (this.codigosHttp.isEmpty()) {
            this.codigosHttp.add(new UniRestResponseCode(200, ""));
        }
        final UniRestResponseCode responseCode = this.codigosHttp.stream().filter(status -> {
            if (status.getCode() == statusLine.getStatusCode()) {
                return true;
            } else {
                return false;
            }
        }).findFirst().orElse(null);
        if (responseCode == null) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decode(""), new StringBuilder()
                    .append(XorStringDecoderB.decode("")).append(statusLine.getStatusCode())
                    .append(XorStringDecoderB.decode("")).append(statusLine.getReasonPhrase()).toString());
        }

        return responseCode;
    }

    /**
     * A null entity gives null, which the callers treat as an empty body. The text uses the
     * entity's charset, or ISO-8859-1 by the HttpClient 4 default, and the body stream is
     * consumed.
     */
    private String getContentJson(final HttpEntity entity) throws UnicoMensagemUsuarioException {
        if (entity == null) {
            return null;
        }

        String retorno;
        try {
            retorno = EntityUtils.toString(entity);
        } catch (final IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
        return retorno;
    }

    /**
     * Reads the whole body into memory. A read failure becomes a user exception instead of an
     * IOException.
     */
    private byte[] getContentByteArray(final HttpEntity entity) throws UnicoMensagemUsuarioException {
        byte[] retorno;
        try {
            retorno = EntityUtils.toByteArray(entity);
        } catch (final IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
        return retorno;
    }

    /**
     * Seconds, multiplied by 1000 when the client is built. It affects only requests started after
     * this call.
     */
    public void setTimeOut(final int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * A null value turns proxy use off for later requests, even when the transmissor has a proxy.
     */
    public void setProxy(final Proxy proxy) {
        this.proxy = proxy;
    }

    public void setAuthorization(final String authorization) {
        this.authorization = authorization;
    }

    /**
     * Writes only outside web mode and when a log directory is set. The file name comes from
     * classe's simple name plus a fixed suffix, and TRUNCATE_EXISTING means each reply overwrites
     * the previous one for that class.
     */
    protected void gravarRetornoEmArquivo(final String conteudo) {
        if ((!UnicoSistema.isWeb()) && (!Util.stringNullOrEmpty(this.transmissor.getDiretorioLogXml()))) {
            Util.criarDiretorio(this.transmissor.getDiretorioLogXml());
            try {
                Files.write(Paths.get(new StringBuilder().append(this.transmissor.getDiretorioLogXml())
                        .append(Util.fileSeparator).append(this.classe.getSimpleName()).append(XorStringDecoderB.decode("")).toString()),
                        conteudo.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
            } catch (final Throwable ex) {
                LogSistema.escreveErroFatal(ex);
            }
        }
    }

    /**
     * Builds the client used by every path except the redirect one.
     */
    private HttpClientBuilder getHttpClientBuilder(final SSLConnectionSocketFactory sslConnectionSocketFactory) {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        if (this.timeOut > 0) {
            // For example, timeOut 30 gives 30000 ms for connecting, for leasing a connection from
            // the pool and for socket reads.
            final int timeOutMS = this.timeOut * 1000;
            final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeOutMS)
                    .setConnectionRequestTimeout(timeOutMS).setSocketTimeout(timeOutMS).build();
            builder.setDefaultRequestConfig(requestConfig);
        }
        if (this.proxy != null) {
            final CredentialsProvider provider = new BasicCredentialsProvider();
            final UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(this.proxy.getUser(),
                    this.proxy.getPassword());
            // The credentials are bound to the proxy's host and port only. A non-numeric port
            // makes Integer.parseInt throw here.
            provider.setCredentials(new AuthScope(this.proxy.getHost(), Integer.parseInt(this.proxy.getPort())),
                    credentials);
            builder.setProxy(new HttpHost(this.proxy.getHost(), Integer.parseInt(this.proxy.getPort())))
                    .setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy())
                    .setDefaultCredentialsProvider(provider);
        }
        // A null factory leaves the builder's default SSL setup in place.
        if (sslConnectionSocketFactory != null) {
            builder.setSSLSocketFactory(sslConnectionSocketFactory);
        }
        return builder;
    }

    /**
     * Same timeout, proxy and SSL setup as getHttpClientBuilder, plus cookies and redirect
     * following.
     */
    private HttpClientBuilder getHttpClientBuilderComRedirect(
            final SSLConnectionSocketFactory sslConnectionSocketFactory) {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        if (this.timeOut > 0) {
            final int timeOutMs = this.timeOut * 1000;
            final RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(timeOutMs)
                    .setConnectionRequestTimeout(timeOutMs).setSocketTimeout(timeOutMs).build();
            builder.setDefaultRequestConfig(requestConfig);
        }
        if (this.proxy != null) {
            final CredentialsProvider provider = new BasicCredentialsProvider();
            final UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(this.proxy.getUser(),
                    this.proxy.getPassword());
            provider.setCredentials(new AuthScope(this.proxy.getHost(), Integer.parseInt(this.proxy.getPort())),
                    credentials);
            builder.setProxy(new HttpHost(this.proxy.getHost(), Integer.parseInt(this.proxy.getPort())))
                    .setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy())
                    .setDefaultCredentialsProvider(provider);
        }
        if (sslConnectionSocketFactory != null) {
            builder.setSSLSocketFactory(sslConnectionSocketFactory);
        }
        //Cookie
        final BasicCookieStore cookieStore = new BasicCookieStore();
        builder.setDefaultCookieStore(cookieStore);
        //Redirect
        builder.setRedirectStrategy(new LaxRedirectStrategy());
        return builder;
    }

    /**
     * Turning this off drops only the fixed header from configuraHeader. Other headers are
     * unaffected.
     */
    public void setContentTypeJson(final boolean contentTypeJson) {
        this.contentTypeJson = contentTypeJson;
    }

    /**
     * Checked in both getResponse and getResponseComRedirect before JSON mapping is attempted.
     */
    public void setForcarResponseQuandoHtml(final boolean forcarResponseQuandoHtml) {
        this.forcarResponseQuandoHtml = forcarResponseQuandoHtml;
    }

    /**
     * Has an effect only when forcarResponseQuandoHtml is also true and the request goes through
     * getResponseComRedirect.
     */
    public void setTratarErroAilos(final boolean tratarErroAilos) {
        this.tratarErroAilos = tratarErroAilos;
    }
}
