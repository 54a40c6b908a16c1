/*
 * Sends a fiscal message over SOAP and returns the service's answer document. The message and
 * optional header are stored with setEnvelope (or in compressed form with setXmlEnvioCompactado);
 * consumirEx wraps them with montarEnvelope, posts them with a freshly built HTTP client using the
 * timeout, proxy and TLS factory, and extrairRetorno digs the answer document out of the response
 * body. Subclasses such as UniSoapNfse change only the opening and closing around the message. Set
 * the message, timeout and proxy before calling consumir or consumirEx, since each call reads the
 * fields at that moment.
 */
package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.ProxyAuthenticationStrategy;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import unnamed.XorStringDecoderB;

/**
 * SOAP client of the fiscal web services: wraps the message in the envelope, posts it to the
 * address taken from the settings and hands back the document that the service answered.
 */
public class UniSoap {

    /**
     * Fixed at construction; consumirEx falls back to soapAction when no action is passed to it.
     */
    protected final String url;
    protected final String soapAction;
    /**
     * Null with the first constructor; then consumirEx(String) posts without a client certificate.
     */
    private TransmissorLocal transmissor;
    private String cabecalho;
    private String xmlEnvio;
    /**
     * In seconds; zero or less keeps the HTTP client's default timeouts.
     */
    private int timeOut;
    private Proxy proxy;

    public UniSoap(String url, String soapAction) {
        this.url = url;
        this.soapAction = soapAction;
    }

    public UniSoap(String url, TransmissorLocal transmissor) {
        // The action stays null here, so consumir(Class) sends no action header and only the fixed
        // content type.
        this(url, (String) null);
        this.transmissor = transmissor;
        // The proxy is copied once at construction; a later change to the configuration reaches
        // this client only through setProxy.
        if (transmissor != null)
            this.proxy = transmissor.getProxy();
    }

    public void setEnvelope(String xml) {
        setEnvelope(null, xml);
    }

    public void setEnvelope(String cabecalho, String xml) {
        this.cabecalho = cabecalho;
        this.xmlEnvio = xml;
    }

    public void setXmlEnvio(String xml) {
        setEnvelope(null, xml);
    }

    /**
     * The message goes gzip-compressed and in Base64, as the synchronous MDF-e reception asks.
     */
    public void setXmlEnvioCompactado(String xml) throws UnicoMensagemUsuarioException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(saida)) {
            gzip.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        // Encoding happens after try-with-resources has closed the gzip stream, which writes the
        // gzip trailer; encoding inside the block would send truncated data. A null xml throws
        // NullPointerException at getBytes.
        setEnvelope(null, Base64.getEncoder().encodeToString(saida.toByteArray()));
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public String getEnvelope(String cabecalho, String xml) {
        return montarEnvelope(cabecalho, xml);
    }

    /**
     * The envelope around the message; each service puts its header and the element that carries
     * the message in its namespace.
     */
    protected String montarEnvelope(String cabecalho, String xml) {
        StringBuilder envelope = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
        // The header block is written only for a non-empty header, so setEnvelope(xml) yields an
        // envelope with a body alone.
        if (!Util.stringNullOrEmpty(cabecalho))
            envelope.append(XorStringDecoderB.decryptWithFixedKey("")).append(cabecalho).append(XorStringDecoderB.decryptWithFixedKey(""));
        // A null message becomes an empty body between the service's opening and closing elements.
        envelope.append(XorStringDecoderB.decryptWithFixedKey("")).append(getAberturaMensagem()).append(xml == null ? "" : xml)
                .append(getFechamentoMensagem()).append(XorStringDecoderB.decryptWithFixedKey(""));
        return envelope.toString();
    }

    protected String getAberturaMensagem() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    protected String getFechamentoMensagem() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * The action is appended to the content type, so a null action leaves the type without it.
     */
    protected String getContentType(String soapAction) {
        return XorStringDecoderB.decryptWithFixedKey("") + (soapAction == null ? "" : soapAction);
    }

    public String consumirEx(String soapAction) throws UnicoMensagemUsuarioException {
        return consumirEx(this.transmissor != null ? this.transmissor.getSslConnectionSocketFactory() : null, soapAction);
    }

    /**
     * Posts the envelope and returns the document inside the answer's body.
     */
    public String consumirEx(SSLConnectionSocketFactory sslConnectionSocketFactory, String soapAction) throws UnicoMensagemUsuarioException {
        // An explicit action wins; null falls back to the one given at construction.
        String acao = soapAction != null ? soapAction : this.soapAction;
        HttpPost post = new HttpPost(this.url);
        post.addHeader(XorStringDecoderB.decryptWithFixedKey(""), getContentType(acao));
        if (!Util.stringNullOrEmpty(acao))
            post.addHeader(XorStringDecoderB.decryptWithFixedKey(""), acao);
        // The envelope is built at send time from the current header and message, so setEnvelope
        // must come before this call.
        post.setEntity(new StringEntity(montarEnvelope(this.cabecalho, this.xmlEnvio), StandardCharsets.UTF_8));
        // A new client is built for each post and closed with the response, so timeout, proxy and
        // TLS settings changed between calls take effect on the next one.
        try (CloseableHttpClient client = getHttpClientBuilder(sslConnectionSocketFactory).build();
                CloseableHttpResponse response = client.execute(post)) {
            String resposta = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // An answer with no body, or an empty one, counts as the service being down; the HTTP
            // status is added to the message, so for example a 503 with an empty body reports 503.
            if (Util.stringNullOrEmpty(resposta))
                throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey("") + response.getStatusLine().getStatusCode());
            return extrairRetorno(resposta);
        } catch (InterruptedIOException e) {
            throw new UnicoTimeOutException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage(), e);
        } catch (IOException e) {
            throw new UnicoServicoIndisponivelException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage(), e);
        }
    }

    public Object consumir(Class classe) throws UnicoMensagemUsuarioException {
        // Uses the raw class and returns Object; the generic overload below casts the result to
        // the requested type.
        return XStreamUtil.toObject(consumirEx(this.soapAction), classe);
    }

    public <T> T consumir(SSLConnectionSocketFactory sslConnectionSocketFactory, Class<T> classe) throws UnicoMensagemUsuarioException {
        return classe.cast(XStreamUtil.toObject(consumirEx(sslConnectionSocketFactory, this.soapAction), classe));
    }

    /**
     * Goes down from the body to the answer: a text that holds escaped XML is returned as it is,
     * an element with several children is returned whole.
     */
    protected String extrairRetorno(String resposta) throws UnicoMensagemUsuarioException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refusing a DOCTYPE keeps the parser from loading external entities or definitions
            // named in the answer.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setNamespaceAware(true);
            Document documento = factory.newDocumentBuilder().parse(new InputSource(new StringReader(resposta)));
            Element atual = documento.getDocumentElement();
            // The last element child of the root is taken as the body, which skips an optional
            // header that comes before it.
            Element corpo = ultimoFilho(atual);
            // A root with no element children is returned as it came, unparsed.
            if (corpo == null)
                return resposta;
            atual = corpo;
            // Descends one element at a time through single-child wrappers until it finds the
            // answer. Example: Body > A > B > C, where C has several children: at Body, one child
            // A with one child, so it moves to A; at A, one child B with one child, so it moves to
            // B; at B, its child C has several children, so C is serialized and returned.
            while (true) {
                int filhos = contarFilhos(atual);
                if (filhos == 0) {
                    String texto = atual.getTextContent() == null ? "" : atual.getTextContent().trim();
                    // An element with no element children either holds escaped XML, which the
                    // parser has already unescaped so the text starts with '<' and is returned as
                    // it is, or holds plain data, and then the element itself is serialized.
                    return !texto.isEmpty() && texto.charAt(0) == '<' ? texto : serializar(atual);
                }
                // Below the body, the first element with several children is the answer itself.
                if (filhos > 1 && atual != corpo)
                    return serializar(atual);
                Element proximo = primeiroFilho(atual);
                // Only at the body can several children reach this point; the first of them is
                // then returned and the others are dropped.
                if (filhos > 1 || proximo == null)
                    return serializar(proximo == null ? atual : proximo);
                if (contarFilhos(proximo) > 1)
                    return serializar(proximo);
                atual = proximo;
            }
        } catch (Exception e) {
            // Any parse or serialization error returns the raw answer, so callers always get text
            // back.
            return resposta;
        }
    }

    /**
     * Counts only element nodes; whitespace text and comments between elements are ignored.
     */
    private static int contarFilhos(Element elemento) {
        int total = 0;
        for (Node no = elemento.getFirstChild(); no != null; no = no.getNextSibling())
            if (no.getNodeType() == Node.ELEMENT_NODE)
                total++;
        return total;
    }

    private static Element primeiroFilho(Element elemento) {
        for (Node no = elemento.getFirstChild(); no != null; no = no.getNextSibling())
            if (no.getNodeType() == Node.ELEMENT_NODE)
                return (Element) no;
        return null;
    }

    private static Element ultimoFilho(Element elemento) {
        for (Node no = elemento.getLastChild(); no != null; no = no.getPreviousSibling())
            if (no.getNodeType() == Node.ELEMENT_NODE)
                return (Element) no;
        return null;
    }

    private static String serializar(Element elemento) throws Exception {
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Sets how the XML declaration is written before the element alone is serialized.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, XorStringDecoderB.decryptWithFixedKey(""));
        StringWriter escrita = new StringWriter();
        transformer.transform(new DOMSource(elemento), new StreamResult(escrita));
        return escrita.toString();
    }

    private HttpClientBuilder getHttpClientBuilder(SSLConnectionSocketFactory sslConnectionSocketFactory) {
        HttpClientBuilder builder = HttpClientBuilder.create();
        if (this.timeOut > 0) {
            // Seconds become milliseconds, for example 30 gives 30000, and the same value bounds
            // connecting, waiting for a pooled connection and reading.
            int timeOutMs = this.timeOut * 1000;
            builder.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(timeOutMs)
                    .setConnectionRequestTimeout(timeOutMs).setSocketTimeout(timeOutMs).build());
        }
        if (this.proxy != null && !Util.stringNullOrEmpty(this.proxy.getHost())) {
            // An empty port means 80; a port that is not a number throws NumberFormatException,
            // which consumirEx does not catch.
            int porta = Util.stringNullOrEmpty(this.proxy.getPort()) ? 80 : Integer.parseInt(this.proxy.getPort());
            CredentialsProvider provider = new BasicCredentialsProvider();
            // Credentials are scoped to the proxy's host and port so they are sent only to the
            // proxy.
            provider.setCredentials(new AuthScope(this.proxy.getHost(), porta),
                    new UsernamePasswordCredentials(this.proxy.getUser(), this.proxy.getPassword()));
            builder.setProxy(new HttpHost(this.proxy.getHost(), porta))
                    .setProxyAuthenticationStrategy(new ProxyAuthenticationStrategy())
                    .setDefaultCredentialsProvider(provider);
        }
        // Without a factory the builder keeps the platform's default TLS setup, so no client
        // certificate is presented.
        if (sslConnectionSocketFactory != null)
            builder.setSSLSocketFactory(sslConnectionSocketFactory);
        return builder;
    }
}
