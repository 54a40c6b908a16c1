/*
 * Collects the docZip elements that XStream reads, in document order and without a wrapping
 * element, as DocumentoZipDFE items.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.util.List;

public class Lote {

    @XStreamImplicit(itemFieldName = "docZip")
    private List<DocumentoZipDFE> documentos;

    public List<DocumentoZipDFE> getDocumentos() {
        return documentos;
    }
}
