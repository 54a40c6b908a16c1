/*
 * Holds one fiscal parameter of a filial: its TipoFilialParametroFiscal kind, a date and a decimal
 * value, each stored and returned unchanged with null allowed.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.TipoFilialParametroFiscal;

public class FilialParametroFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private TipoFilialParametroFiscal tipo;
    private LocalDate data;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public TipoFilialParametroFiscal getTipo() {
        return tipo;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter has the same name as the field, so this.valor is needed; without it the line
     * would assign the parameter to itself and leave the field untouched.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setTipo(TipoFilialParametroFiscal valor) {
        tipo = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
