/*
 * Holds one fixed-asset period record for a branch. It stores its situation, month and year, the
 * CIAP totals, the appropriation and depreciation modes, and who last opened it and ran the
 * calculation, and when. The movement classes refer to it through idRegistroAtivoImobilizado. The
 * accessors only read or replace fields, so every figure comes from the callers.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoCalculoDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class RegistroAtivoImobilizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private SituacaoRegistroAtivoImobilizado situacao;
    /**
     * mes is an enum, but ano is a String with no format check, so comparing or sorting on ano is
     * done on the text.
     */
    private MesFiscal mes;
    private String ano;
    /**
     * Nothing here computes percentualApropriacao or icmsApropriado from the other totals. Callers
     * set all five independently.
     */
    private BigDecimal valorPassivelApropriacao;
    private BigDecimal valorSaidasTributadas;
    private BigDecimal valorSaidas;
    private BigDecimal percentualApropriacao;
    private BigDecimal icmsApropriado;
    /**
     * These modes share types with ParametroAtivoImobilizado.modoApropriacao and
     * modoCalculoDepreciacao.
     */
    private ModoApropriacaoComponenteCIAP modoApropriacaoCIAP;
    private ModoCalculoDepreciacao modoCalculoDepreciacao;
    private Long idFilial;
    /**
     * LocalDateTime carries no time zone, so the two timestamps are local times with no offset.
     */
    private Long idUsuarioAbertura;
    private LocalDateTime dataUltimaAbertura;
    private LocalDateTime dataUltimoCalculo;
    private Long idUsuarioUltimoCalculo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public SituacaoRegistroAtivoImobilizado getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoRegistroAtivoImobilizado valor) {
        situacao = valor;
    }

    public MesFiscal getMes() {
        return mes;
    }

    public void setMes(MesFiscal valor) {
        mes = valor;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public BigDecimal getValorPassivelApropriacao() {
        return valorPassivelApropriacao;
    }

    public void setValorPassivelApropriacao(BigDecimal valor) {
        valorPassivelApropriacao = valor;
    }

    public BigDecimal getValorSaidasTributadas() {
        return valorSaidasTributadas;
    }

    public void setValorSaidasTributadas(BigDecimal valor) {
        valorSaidasTributadas = valor;
    }

    public BigDecimal getValorSaidas() {
        return valorSaidas;
    }

    public void setValorSaidas(BigDecimal valor) {
        valorSaidas = valor;
    }

    public BigDecimal getPercentualApropriacao() {
        return percentualApropriacao;
    }

    public void setPercentualApropriacao(BigDecimal valor) {
        percentualApropriacao = valor;
    }

    public BigDecimal getIcmsApropriado() {
        return icmsApropriado;
    }

    public void setIcmsApropriado(BigDecimal valor) {
        icmsApropriado = valor;
    }

    public ModoApropriacaoComponenteCIAP getModoApropriacaoCIAP() {
        return modoApropriacaoCIAP;
    }

    public void setModoApropriacaoCIAP(ModoApropriacaoComponenteCIAP valor) {
        modoApropriacaoCIAP = valor;
    }

    public ModoCalculoDepreciacao getModoCalculoDepreciacao() {
        return modoCalculoDepreciacao;
    }

    public void setModoCalculoDepreciacao(ModoCalculoDepreciacao valor) {
        modoCalculoDepreciacao = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdUsuarioAbertura(Long valor) {
        idUsuarioAbertura = valor;
    }

    public void setDataUltimaAbertura(LocalDateTime valor) {
        dataUltimaAbertura = valor;
    }

    public void setDataUltimoCalculo(LocalDateTime valor) {
        dataUltimoCalculo = valor;
    }

    public void setIdUsuarioUltimoCalculo(Long valor) {
        idUsuarioUltimoCalculo = valor;
    }
}
