/*
 * Holds one daily total for a payment method and document type at a branch: the date, idFilial,
 * the method and document-type strings, and the amount. Nothing here sums or groups anything; the
 * amount is stored as given.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TotalDiarioMeiosPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate data;
    private Long idFilial;
    private String meioPagamento;
    private String tipoDocumento;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getMeioPagamento() {
        return meioPagamento;
    }

    public void setMeioPagamento(String valor) {
        meioPagamento = valor;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(String valor) {
        tipoDocumento = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        // The parameter shares the field's name, so this.valor is required; a bare valor = valor
        // would assign the parameter to itself and leave the field unchanged.
        this.valor = valor;
    }
}
