/*
 * Links a sales contract to an invoice for one reference month, and keeps the contract's type id,
 * end client, CNPJ, value and user count alongside the link.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ContratoVendaNotaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A full LocalDate; nothing here moves it to the first of the month, so two records for the
     * same month can hold different days.
     */
    private LocalDate mesAnoReferenciaContrato;
    private Long idContrato;
    private Long idNotaFiscal;
    private Long idTipoContrato;
    private String clienteFinal;
    private BigDecimal valorContrato;
    private String cnpj;
    private Integer numeroUsuarios;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getMesAnoReferenciaContrato() {
        return mesAnoReferenciaContrato;
    }

    public Long getIdContrato() {
        return idContrato;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public Long getIdTipoContrato() {
        return idTipoContrato;
    }

    public String getClienteFinal() {
        return clienteFinal;
    }

    public BigDecimal getValorContrato() {
        return valorContrato;
    }

    public String getCnpj() {
        return cnpj;
    }

    public Integer getNumeroUsuarios() {
        // Never returns null: a missing count reads as 0, so code that sums users over many
        // records needs no null check.
        return numeroUsuarios != null ? numeroUsuarios : 0;
    }

    public void setIdContrato(Long valor) {
        idContrato = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setMesAnoReferenciaContrato(LocalDate valor) {
        mesAnoReferenciaContrato = valor;
    }

    public void setValorContrato(BigDecimal valor) {
        valorContrato = valor;
    }

    /**
     * Takes a primitive long that is boxed into the Long field, so it can never set the type id
     * back to null, while getIdTipoContrato returns null until this is first called.
     */
    public void setIdTipoContrato(long valor) {
        idTipoContrato = valor;
    }

    public void setNumeroUsuarios(Integer valor) {
        numeroUsuarios = valor;
    }

    public void setClienteFinal(String valor) {
        clienteFinal = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }
}
