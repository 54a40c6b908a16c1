package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;

import java.math.BigDecimal;
import java.time.LocalDate;

public class InformacaoOutrosDocumentosCTe {

    private DocumentoOriginarioConhecimento tipoDocumento;
    private String numeroDocumento;
    private String descricaoDocumento;
    private LocalDate emissaoDocumento;
    private BigDecimal valorDocumento;

    public DocumentoOriginarioConhecimento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocumentoOriginarioConhecimento value) {
        this.tipoDocumento = value;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String value) {
        this.numeroDocumento = value;
    }

    public void setDescricaoDocumento(String value) {
        this.descricaoDocumento = value;
    }

    public void setEmissaoDocumento(LocalDate value) {
        this.emissaoDocumento = value;
    }

    public void setValorDocumento(BigDecimal value) {
        this.valorDocumento = value;
    }
}
