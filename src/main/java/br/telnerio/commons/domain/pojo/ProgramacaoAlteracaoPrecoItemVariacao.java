/*
 * Carries the new price for one variation in a scheduled price change, identified by idVariacao.
 * Besides id, idVariacao and novoPreco, it holds two @BDTransient values: the prior price and
 * casasDecimaisPreco. The class does no rounding or arithmetic itself, so novoPreco is exactly
 * what the caller set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;

public class ProgramacaoAlteracaoPrecoItemVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVariacao;
    private BigDecimal novoPreco;
    /** Preco da variacao antes do reajuste (base do calculo do novo preco). */
    @BDTransient
    private BigDecimal precoBruto;
    /**
     * An int, so it reads 0 until set; this class never applies it to novoPreco or precoBruto.
     */
    @BDTransient
    private int casasDecimaisPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdVariacao() {
        return idVariacao;
    }

    public void setIdVariacao(Long valor) {
        idVariacao = valor;
    }

    public BigDecimal getNovoPreco() {
        return novoPreco;
    }

    public void setNovoPreco(BigDecimal valor) {
        novoPreco = valor;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public void setPrecoBruto(BigDecimal valor) {
        precoBruto = valor;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public void setCasasDecimaisPreco(int valor) {
        casasDecimaisPreco = valor;
    }
}
