/*
 * Holds one depreciation posting for a fixed asset. It links by id to the asset and to the
 * RegistroAtivoImobilizado period, and stores the amount depreciated, the calculation mode, the
 * date, and the asset's value, rate and balance.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoCalculoDepreciacao;

import java.math.BigDecimal;
import java.time.LocalDate;

public class MovimentoDepreciacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Nothing here works valorDepreciado out from valorBem and percentualDepreciacao, or takes it
     * off saldoDepreciacao.
     */
    private BigDecimal valorDepreciado;
    /**
     * The field is named calculoDepreciacao but its type is ModoCalculoDepreciacao, the same enum
     * as modoCalculoDepreciacao on ParametroAtivoImobilizado and RegistroAtivoImobilizado.
     */
    private ModoCalculoDepreciacao calculoDepreciacao;
    private LocalDate dataMovimentacao;
    private Long idAtivoImobilizado;
    private Long idRegistroAtivoImobilizado;
    /**
     * These three share names and BigDecimal type with Bem's fields, so they can be filled from a
     * Bem field by field.
     */
    private BigDecimal percentualDepreciacao;
    private BigDecimal saldoDepreciacao;
    private BigDecimal valorBem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorDepreciado() {
        return valorDepreciado;
    }

    public void setValorDepreciado(BigDecimal valor) {
        valorDepreciado = valor;
    }

    public ModoCalculoDepreciacao getCalculoDepreciacao() {
        return calculoDepreciacao;
    }

    public void setCalculoDepreciacao(ModoCalculoDepreciacao valor) {
        calculoDepreciacao = valor;
    }

    public LocalDate getDataMovimentacao() {
        return dataMovimentacao;
    }

    public void setDataMovimentacao(LocalDate valor) {
        dataMovimentacao = valor;
    }

    public Long getIdAtivoImobilizado() {
        return idAtivoImobilizado;
    }

    public void setIdAtivoImobilizado(Long valor) {
        idAtivoImobilizado = valor;
    }

    public void setIdRegistroAtivoImobilizado(Long valor) {
        idRegistroAtivoImobilizado = valor;
    }

    public BigDecimal getPercentualDepreciacao() {
        return percentualDepreciacao;
    }

    public void setPercentualDepreciacao(BigDecimal valor) {
        percentualDepreciacao = valor;
    }

    public BigDecimal getSaldoDepreciacao() {
        return saldoDepreciacao;
    }

    public void setSaldoDepreciacao(BigDecimal valor) {
        saldoDepreciacao = valor;
    }

    public BigDecimal getValorBem() {
        return valorBem;
    }

    public void setValorBem(BigDecimal valor) {
        valorBem = valor;
    }
}
