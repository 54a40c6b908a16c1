/*
 * Builds and sends one multipart/form-data POST with Apache HttpClient. The add methods fill an
 * ordered header map and a MIME entity builder. finish then copies the headers onto the request,
 * attaches the entity built from everything added so far, executes it, and reads the reply body as
 * text in the chosen charset. Parts are sent in the order they were added.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import unnamed.XorStringDecoderB;

/**
 * A multipart/form-data POST, as the providers that take the XML as an uploaded file ask: headers,
 * form fields and file parts are gathered and sent on finish, which returns the answer.
 */
public class MultipartUtility {

    private final String requestURL;
    private final Charset charset;
    /**
     * Insertion-ordered, so headers go out in the order they were added; adding the same name
     * again replaces the earlier value.
     */
    private final Map<String, String> cabecalhos = new LinkedHashMap<>();
    private final MultipartEntityBuilder builder;

    public MultipartUtility(String requestURL, String charset) {
        this.requestURL = requestURL;
        // A null, empty or unsupported charset name falls back to UTF-8. A supported name such as
        // ISO-8859-1 is used as given.
        this.charset = Util.stringNullOrEmpty(charset) || !Charset.isSupported(charset) ? StandardCharsets.UTF_8 : Charset.forName(charset);
        // Browser-compatible mode keeps the part headers as browsers send them. The charset set
        // here also applies to part header text such as file names.
        this.builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(this.charset);
    }

    public void addHeaderField(String nome, String valor) {
        this.cabecalhos.put(nome, valor);
    }

    public void addFormField(String nome, String valor) {
        // A null value is sent as an empty field rather than being left out.
        this.builder.addTextBody(nome, valor == null ? "" : valor, ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), this.charset));
    }

    public void addFilePart(String nome, String nomeArquivo, String conteudo) {
        // The XML text is encoded to bytes in the same charset that its text/xml content type
        // declares, so the two always agree.
        this.builder.addBinaryBody(nome, (conteudo == null ? "" : conteudo).getBytes(this.charset),
                ContentType.create(ContentType.TEXT_XML.getMimeType(), this.charset), nomeArquivo);
    }

    public String finish() throws UnicoMensagemUsuarioException {
        HttpPost post = new HttpPost(this.requestURL);
        for (Map.Entry<String, String> cabecalho : this.cabecalhos.entrySet())
            post.addHeader(cabecalho.getKey(), cabecalho.getValue());
        post.setEntity(this.builder.build());
        // A new system-configured client is created for each call and closed together with the
        // response when the block ends.
        try (CloseableHttpClient client = HttpClients.createSystem(); CloseableHttpResponse response = client.execute(post)) {
            // Returns null when the reply has no body. The HTTP status is not checked, so an error
            // page also comes back as text.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), this.charset);
        } catch (IOException e) {
            // Network and I/O failures become a user-facing exception whose detail ends with the
            // original exception message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }
}
