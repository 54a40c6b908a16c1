/*
 * Holds one CIAP movement for a fixed asset. It links by id to the asset and to the
 * RegistroAtivoImobilizado period, and stores the movement type, installment number, amount
 * eligible for appropriation, appropriation mode and four separate ICMS amounts. The accessors
 * only read or replace fields.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoMovimentoCIAP;

import java.math.BigDecimal;
import java.time.LocalDate;

public class MovimentoCiap extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAtivoImobilizado;
    private Long idRegistroAtivoImobilizado;
    private TipoMovimentoCIAP tipoMovimento;
    /**
     * This is an Integer, unlike the int numeroParcela in MovimentoAtivoPisCofins, so it may be
     * null. Unboxing it into an int throws NullPointerException when it is null.
     */
    private Integer numeroParcela;
    /**
     * RegistroAtivoImobilizado has a field with the same name for the whole period. Nothing here
     * adds movements up into it.
     */
    private BigDecimal valorPassivelApropriacao;
    private LocalDate dataMovimentacao;
    /**
     * Uses the same enum type as RegistroAtivoImobilizado.modoApropriacaoCIAP and
     * ParametroAtivoImobilizado.modoApropriacao.
     */
    private ModoApropriacaoComponenteCIAP modoApropriacaoCIAP;
    /**
     * The four ICMS amounts are stored separately and are never added together in this class.
     */
    private BigDecimal valorIcms;
    private BigDecimal valorIcmsDiferencialAliquota;
    private BigDecimal valorIcmsSubstituicao;
    private BigDecimal valorIcmsFrete;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdAtivoImobilizado(Long valor) {
        idAtivoImobilizado = valor;
    }

    public Long getIdRegistroAtivoImobilizado() {
        return idRegistroAtivoImobilizado;
    }

    public void setIdRegistroAtivoImobilizado(Long valor) {
        idRegistroAtivoImobilizado = valor;
    }

    public void setTipoMovimento(TipoMovimentoCIAP valor) {
        tipoMovimento = valor;
    }

    public void setNumeroParcela(Integer valor) {
        numeroParcela = valor;
    }

    public void setValorPassivelApropriacao(BigDecimal valor) {
        valorPassivelApropriacao = valor;
    }

    public LocalDate getDataMovimentacao() {
        return dataMovimentacao;
    }

    public void setDataMovimentacao(LocalDate valor) {
        dataMovimentacao = valor;
    }

    public void setModoApropriacaoCIAP(ModoApropriacaoComponenteCIAP valor) {
        modoApropriacaoCIAP = valor;
    }

    public void setValorIcms(BigDecimal valor) {
        valorIcms = valor;
    }

    public void setValorIcmsDiferencialAliquota(BigDecimal valor) {
        valorIcmsDiferencialAliquota = valor;
    }

    public void setValorIcmsSubstituicao(BigDecimal valor) {
        valorIcmsSubstituicao = valor;
    }

    public void setValorIcmsFrete(BigDecimal valor) {
        valorIcmsFrete = valor;
    }
}
