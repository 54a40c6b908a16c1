package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.util.List;

public class InformacaoIdentificacaoDocumentoTransporteAnterior {

    private List<DocumentoTransporteAnteriorEletronico> documentosEletronicos;
    private List<DocumentoTransporteAnteriorPapel> documentosPapel;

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
