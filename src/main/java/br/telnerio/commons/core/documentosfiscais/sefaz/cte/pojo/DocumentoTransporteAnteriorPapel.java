package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoDocumentoTransporteAnterior;

import java.time.LocalDate;

public class DocumentoTransporteAnteriorPapel {

    private TipoDocumentoTransporteAnterior tipoDocumento;
    private String numero;
    private String serie;
    private String subSerie;
    private LocalDate dataEmissao;

    public TipoDocumentoTransporteAnterior getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumentoTransporteAnterior value) {
        this.tipoDocumento = value;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setSubSerie(String value) {
        this.subSerie = value;
    }

    public void setDataEmissao(LocalDate value) {
        this.dataEmissao = value;
    }
}
