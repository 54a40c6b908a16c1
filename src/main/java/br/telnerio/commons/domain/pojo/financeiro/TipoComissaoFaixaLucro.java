/*
 * One profit band of a commission type: the range from percentualInicial to percentualFinal, plus
 * the four rates that apply within it. idTipoComissao ties the band to its parent TipoComissao.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class TipoComissaoFaixaLucro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The bounds are kept exactly as set. Nothing here orders them, prevents overlap with other
     * bands, or decides whether either end is inclusive.
     */
    private BigDecimal percentualInicial;
    private BigDecimal percentualFinal;
    /**
     * The same four nullable rate variants as the parent type, with no defaults.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private Long idTipoComissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPercentualInicial() {
        return percentualInicial;
    }

    public void setPercentualInicial(BigDecimal valor) {
        percentualInicial = valor;
    }

    public BigDecimal getPercentualFinal() {
        return percentualFinal;
    }

    public void setPercentualFinal(BigDecimal valor) {
        percentualFinal = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public void setIdTipoComissao(Long valor) {
        idTipoComissao = valor;
    }
}
