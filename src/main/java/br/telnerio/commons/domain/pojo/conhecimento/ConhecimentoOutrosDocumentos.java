/*
 * Describes one other originating document attached to a CT-e: its kind from
 * DocumentoOriginarioConhecimento, a free description, number, issue date and value, linked to its
 * conhecimento by idConhecimentoTransporte. ConhecimentoTransporte carries a list of these in
 * outrosDocumentos.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;

public class ConhecimentoOutrosDocumentos extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null until setDocumentoOriginario runs; no default kind is chosen.
     */
    private DocumentoOriginarioConhecimento documentoOriginario;
    private String descricaoDocumento;
    /**
     * Number kept as text, so leading zeros such as 000123 survive unchanged.
     */
    private String numero;
    /**
     * LocalDate holds only the calendar day, with no time or zone.
     */
    private LocalDate dataEmissao;
    /**
     * No scale or rounding is applied, so 10.5 and 10.50 are each stored exactly as passed.
     */
    private BigDecimal valorDocumento;
    private Long idConhecimentoTransporte;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public DocumentoOriginarioConhecimento getDocumentoOriginario() {
        return documentoOriginario;
    }

    public String getDescricaoDocumento() {
        return descricaoDocumento;
    }

    public void setDescricaoDocumento(String valor) {
        descricaoDocumento = valor;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate valor) {
        dataEmissao = valor;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valor) {
        valorDocumento = valor;
    }

    public Long getIdConhecimentoTransporte() {
        return idConhecimentoTransporte;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }

    public void setDocumentoOriginario(DocumentoOriginarioConhecimento valor) {
        documentoOriginario = valor;
    }
}
