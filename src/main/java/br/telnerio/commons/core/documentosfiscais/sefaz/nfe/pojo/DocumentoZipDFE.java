/*
 * All reading and writing of this type goes through XStreamDocumentoZipConverter, registered on
 * the class. The fields therefore carry no aliases, and the converter decides how nsu, schema and
 * the contents are filled. objeto is typed as Object because the schema decides which class the
 * content becomes, so callers must check its type before casting.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDocumentoZipConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

/**
 * One docZip of the distribution reply: the document (gzip + base64 in the reply) kept as its XML text and
 * as the object that the XML reads into (nfeProc, resNFe, resEvento, procEventoNFe).
 */
@XStreamAlias("docZip")
@XStreamConverter(XStreamDocumentoZipConverter.class)
public class DocumentoZipDFE {

    private String nsu;
    private String schema;
    /**
     * nFE holds a typed NfeDistribuicao next to the untyped objeto. Whether it is filled depends
     * on what the converter sets.
     */
    private NfeDistribuicao nFE;
    private Object objeto;
    private String xml;

    public String getNsu() {
        return nsu;
    }

    public void setNsu(String value) {
        this.nsu = value;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String value) {
        this.schema = value;
    }

    public NfeDistribuicao getNFE() {
        return nFE;
    }

    public void setNFE(NfeDistribuicao value) {
        this.nFE = value;
    }

    public Object getObjeto() {
        return objeto;
    }

    public void setObjeto(Object value) {
        this.objeto = value;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String value) {
        this.xml = value;
    }
}
