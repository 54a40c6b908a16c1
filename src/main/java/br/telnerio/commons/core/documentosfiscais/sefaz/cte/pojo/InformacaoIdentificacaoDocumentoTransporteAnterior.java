/*
 * Models idDocAnt as two lists, paper entries (idDocAntPap) and electronic entries (idDocAntEle).
 * XStream writes both as repeated elements without a wrapper.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("idDocAnt")
public class InformacaoIdentificacaoDocumentoTransporteAnterior {

    /**
     * The paper entries are declared first, so they are written before the electronic ones. Both
     * lists are null until set.
     */
    @XStreamImplicit(itemFieldName = "idDocAntPap")
    private List<DocumentoTransporteAnteriorPapel> documentosPapel;
    @XStreamImplicit(itemFieldName = "idDocAntEle")
    private List<DocumentoTransporteAnteriorEletronico> documentosEletronicos;

    public List<DocumentoTransporteAnteriorEletronico> getDocumentosEletronicos() {
        return documentosEletronicos;
    }

    public void setDocumentosEletronicos(List<DocumentoTransporteAnteriorEletronico> value) {
        this.documentosEletronicos = value;
    }

    public List<DocumentoTransporteAnteriorPapel> getDocumentosPapel() {
        return documentosPapel;
    }

    public void setDocumentosPapel(List<DocumentoTransporteAnteriorPapel> value) {
        this.documentosPapel = value;
    }
}
