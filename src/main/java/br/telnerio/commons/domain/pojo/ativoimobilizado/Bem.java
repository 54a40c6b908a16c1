/*
 * Holds one fixed asset's depreciation and PIS/COFINS data on top of the fields of
 * AbstractAtivoImobilizado, a base that Componente also extends. The class declares no id field of
 * its own. Its fields fall into two parallel groups. The depreciation group has the value, rate,
 * balance, remaining installments, start date and write-off date. The PIS/COFINS group has the
 * rates, CST, method, installment indicator and count, identification and write-off date. Each
 * group has its own status enum. Every accessor only reads or replaces a field, with no checks, so
 * keeping the fields consistent with each other is up to the callers.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class Bem extends AbstractAtivoImobilizado {

    private static final long serialVersionUID = 1L;
    private StatusDepreciacao statusDepreciacao;
    private StatusAtivoPisCofins statusPisCofins;
    /**
     * This is the only field marked BDTransient. It holds whatever list was last passed to
     * setComponentes and is null until then. Each Componente points back only through the plain id
     * idBemPrincipal, so callers must keep both sides in step.
     */
    @BDTransient
    private List<Componente> componentes;
    /**
     * MovimentoDepreciacao has fields with the same names and BigDecimal type as valorBem,
     * percentualDepreciacao and saldoDepreciacao, so those values can be copied across one by one.
     */
    private BigDecimal valorBem;
    private BigDecimal percentualDepreciacao;
    /**
     * These PIS/COFINS settings have the same types as indicadorParcelas, metodoApropriacao,
     * aliquotaCofins, aliquotaPis and cst on MovimentoAtivoPisCofins. identificacaoBemPisCofins
     * has no counterpart there.
     */
    private IndicadorNumeroParcelas indicadorParcelasPisCofins;
    private MetodoApropriacaoPisCofinsAtivo metodoApropriacaoPisCofins;
    private IdentificacaoBemPisCofins identificacaoBemPisCofins;
    private BigDecimal aliquotaCofins;
    private BigDecimal aliquotaPis;
    private CstPisCofins cstPisCofins;
    /**
     * This is a boxed Integer, so it may be null. Passing it straight to an int parameter such as
     * MovimentoAtivoPisCofins.setNumeroParcelas unboxes it and throws NullPointerException when it
     * is null.
     */
    private Integer numeroParcelasPisCofins;
    private LocalDate dataBaixaPisCofins;
    /**
     * saldoDepreciacao is null until set. parcelasRestantesDepreciacao below is a primitive int
     * that reads 0 on a new object, so a 0 there looks the same whether it was never set or
     * nothing is left.
     */
    private BigDecimal saldoDepreciacao;
    private int parcelasRestantesDepreciacao;
    private LocalDate dataBaixaDepreciacao;
    private LocalDate dataInicioDepreciacao;

    public StatusDepreciacao getStatusDepreciacao() {
        return statusDepreciacao;
    }

    public void setStatusDepreciacao(StatusDepreciacao valor) {
        statusDepreciacao = valor;
    }

    public StatusAtivoPisCofins getStatusPisCofins() {
        return statusPisCofins;
    }

    public void setStatusPisCofins(StatusAtivoPisCofins valor) {
        statusPisCofins = valor;
    }

    /**
     * Returns the stored list itself and not a copy, so adding to or removing from the result
     * changes this Bem's list.
     */
    public List<Componente> getComponentes() {
        return componentes;
    }

    public void setComponentes(List<Componente> valor) {
        componentes = valor;
    }

    public BigDecimal getValorBem() {
        return valorBem;
    }

    public BigDecimal getPercentualDepreciacao() {
        return percentualDepreciacao;
    }

    public IndicadorNumeroParcelas getIndicadorParcelasPisCofins() {
        return indicadorParcelasPisCofins;
    }

    public MetodoApropriacaoPisCofinsAtivo getMetodoApropriacaoPisCofins() {
        return metodoApropriacaoPisCofins;
    }

    public IdentificacaoBemPisCofins getIdentificacaoBemPisCofins() {
        return identificacaoBemPisCofins;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public Integer getNumeroParcelasPisCofins() {
        return numeroParcelasPisCofins;
    }

    public void setDataBaixaPisCofins(LocalDate valor) {
        dataBaixaPisCofins = valor;
    }

    public BigDecimal getSaldoDepreciacao() {
        return saldoDepreciacao;
    }

    public void setSaldoDepreciacao(BigDecimal valor) {
        saldoDepreciacao = valor;
    }

    public int getParcelasRestantesDepreciacao() {
        return parcelasRestantesDepreciacao;
    }

    public void setDataBaixaDepreciacao(LocalDate valor) {
        dataBaixaDepreciacao = valor;
    }

    public void setDataInicioDepreciacao(LocalDate valor) {
        dataInicioDepreciacao = valor;
    }

    public void setValorBem(BigDecimal valor) {
        valorBem = valor;
    }

    public void setPercentualDepreciacao(BigDecimal valor) {
        percentualDepreciacao = valor;
    }

    public void setParcelasRestantesDepreciacao(int valor) {
        parcelasRestantesDepreciacao = valor;
    }

    public void setMetodoApropriacaoPisCofins(MetodoApropriacaoPisCofinsAtivo valor) {
        metodoApropriacaoPisCofins = valor;
    }

    public void setIdentificacaoBemPisCofins(IdentificacaoBemPisCofins valor) {
        identificacaoBemPisCofins = valor;
    }

    public void setIndicadorParcelasPisCofins(IndicadorNumeroParcelas valor) {
        indicadorParcelasPisCofins = valor;
    }

    public void setNumeroParcelasPisCofins(Integer valor) {
        numeroParcelasPisCofins = valor;
    }

    public void setCstPisCofins(CstPisCofins valor) {
        cstPisCofins = valor;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }
}
