/*
 * Records an ICMS DIFAL obligation for a period: the revenue id, due date, complementary
 * description, period, amount owed, obligation code, state id and branch id. Every field has a
 * plain getter and setter with no checks and no derived values.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.sped.fiscal.ObrigacaoIcmsRecolher;

public class IcmsRecolhidoDifal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idReceitaIcms;
    private LocalDate dataVencimento;
    private String descricaoComplementar;
    /**
     * A LocalDate rather than a month type, so the class does not force any particular day of the
     * month. Callers that compare periods must agree on one.
     */
    private LocalDate periodo;
    /**
     * BigDecimal keeps the amount exact. Nothing here rounds it, sets a scale, or rejects null or
     * negative values.
     */
    private BigDecimal valorObrigacao;
    /**
     * Typed as ObrigacaoIcmsRecolher from the sped.fiscal package, and kept separate from the
     * numeric idReceitaIcms.
     */
    private ObrigacaoIcmsRecolher obrigacaoIcms;
    private Long idEstado;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdReceitaIcms() {
        return idReceitaIcms;
    }

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public LocalDate getPeriodo() {
        return periodo;
    }

    public BigDecimal getValorObrigacao() {
        return valorObrigacao;
    }

    public ObrigacaoIcmsRecolher getObrigacaoIcms() {
        return obrigacaoIcms;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdReceitaIcms(Long valor) {
        idReceitaIcms = valor;
    }

    public void setDataVencimento(LocalDate valor) {
        dataVencimento = valor;
    }

    public void setDescricaoComplementar(String valor) {
        descricaoComplementar = valor;
    }

    public void setPeriodo(LocalDate valor) {
        periodo = valor;
    }

    public void setValorObrigacao(BigDecimal valor) {
        valorObrigacao = valor;
    }

    public void setObrigacaoIcms(ObrigacaoIcmsRecolher valor) {
        obrigacaoIcms = valor;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
