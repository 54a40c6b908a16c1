/*
 * Converts the docZip element of DF-e distribution into a DocumentoZipDFE and back. On reading,
 * the NSU and schema attributes are copied as they are. The element text is then base64-decoded
 * and gunzipped into UTF-8 XML, and that XML is parsed again through XStreamUtil into whichever of
 * four root classes it carries. On writing, the attributes that are present are set, and the XML
 * is gzip-compressed and base64-encoded. The two static helpers are the only place where
 * compression happens.
 */
package br.telnerio.commons.core.documentosfiscais.xstreamconverter;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoZipDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ResumoEventoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ResumoNfe;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * docZip of the DF-e distribution (NSU and schema attributes, the document gzip-compressed in base64): reads it
 * into its XML text and the object of its root; writes the XML compressed again.
 */
public class XStreamDocumentoZipConverter implements Converter {

    private static final String ATRIBUTO_NSU = "NSU";
    private static final String ATRIBUTO_SCHEMA = "schema";

    @Override
    public boolean canConvert(Class type) {
        // Only the exact class matches; a subclass of DocumentoZipDFE is not handled here.
        return DocumentoZipDFE.class.equals(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        DocumentoZipDFE documento = (DocumentoZipDFE) source;
        // Attributes are added before setValue because XStream writers accept attributes only
        // before the element's content. Each one is skipped when null, so no empty attribute
        // appears.
        if (documento.getNsu() != null)
            writer.addAttribute(ATRIBUTO_NSU, documento.getNsu());
        if (documento.getSchema() != null)
            writer.addAttribute(ATRIBUTO_SCHEMA, documento.getSchema());
        if (documento.getXml() != null)
            writer.setValue(compactar(documento.getXml()));
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        DocumentoZipDFE documento = new DocumentoZipDFE();
        documento.setNsu(reader.getAttribute(ATRIBUTO_NSU));
        documento.setSchema(reader.getAttribute(ATRIBUTO_SCHEMA));
        String conteudo = reader.getValue();
        // An element without text gives a document with only NSU and schema set, and with no XML
        // or object.
        if (conteudo == null || conteudo.trim().isEmpty())
            return documento;
        String xml = descompactar(conteudo.trim());
        documento.setXml(xml);
        // The decoded XML is read with unknown elements skipped. A root that none of the four
        // classes maps makes XStream throw, and that exception leaves this method.
        Object objeto = XStreamUtil.toObject(xml, NfeDistribuicao.class, ResumoNfe.class, ResumoEventoNFE.class,
                EventoNfeDistribuicao.class);
        documento.setObjeto(objeto);
        // Only a full note is also stored as NFE; summaries and events are kept only in objeto.
        if (objeto instanceof NfeDistribuicao)
            documento.setNFE((NfeDistribuicao) objeto);
        return documento;
    }

    static String descompactar(String base64) {
        // The MIME decoder accepts line breaks inside the base64 text. Text that is not base64
        // throws IllegalArgumentException, which is not wrapped.
        byte[] compactado = Base64.getMimeDecoder().decode(base64);
        try (GZIPInputStream entrada = new GZIPInputStream(new ByteArrayInputStream(compactado))) {
            return new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A payload that is not gzip data, or that is cut short, surfaces as an XStream
            // ConversionException.
            throw new ConversionException(e);
        }
    }

    static String compactar(String xml) {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(saida)) {
            gzip.write(xml.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ConversionException(e);
        }
        // The bytes are read only after the try block has closed the gzip stream, because closing
        // writes the gzip trailer; read inside the block, the output would be incomplete. The
        // plain encoder writes no line breaks.
        return Base64.getEncoder().encodeToString(saida.toByteArray());
    }
}
