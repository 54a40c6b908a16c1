/*
 * Holds commission rates: a single rate, separate a vista and a prazo rates, and a quitacao rate.
 * The helpers choose which rate applies. The split rates are used only when the single rate is not
 * positive, and zero replaces a missing rate.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class Comissao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal comissao;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoQuitacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    /** Sem a taxa unica, as taxas a vista/a prazo (as telas zeram estas quando a unica e informada). */
    public boolean isComissaoFaturamentoDiferenciadaAVistaAPrazo() {
        // For example, comissao null with aVista 2 and aPrazo 0 gives true, while comissao 3 gives
        // false whatever the other rates hold.
        return !positivo(comissao) && (positivo(comissaoAVista) || positivo(comissaoAPrazo));
    }

    /** O cadastro informa alguma taxa de comissao. */
    public boolean isComissaoValida() {
        // Unlike the faturamento rate, comissaoQuitacao also counts here.
        return positivo(comissao) || positivo(comissaoAVista) || positivo(comissaoAPrazo) || positivo(comissaoQuitacao);
    }

    private static boolean positivo(BigDecimal valor) {
        // Null, zero and negative values all count as not positive; signum ignores scale, so 0.00
        // is not positive either.
        return valor != null && valor.signum() > 0;
    }

    /** Taxa de comissao do faturamento (a vista ou a prazo); sem taxa informada, zero. */
    public BigDecimal getTaxaComissaoFaturamento(boolean aVista) {
        // For example, with comissao null, aVista 2 and aPrazo null, passing true returns 2 and
        // passing false returns ZERO.
        BigDecimal taxa = isComissaoFaturamentoDiferenciadaAVistaAPrazo() ? (aVista ? comissaoAVista : comissaoAPrazo) : comissao;
        return taxa == null ? BigDecimal.ZERO : taxa;
    }
}
