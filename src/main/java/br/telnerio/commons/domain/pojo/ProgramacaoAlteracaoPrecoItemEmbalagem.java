/*
 * Stores one packaging's figures within a scheduled price-change item: gross profit, markup
 * percentage and price for the packaging given by idEmbalagem, tied to its item by
 * idProgramacaoAlteracaoPrecoItem. Every accessor reads or writes its field directly. Nothing here
 * derives the price from the markup or checks that the three figures agree, so callers must keep
 * them consistent.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.pafecf.Preco;

import java.math.BigDecimal;

public class ProgramacaoAlteracaoPrecoItemEmbalagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null until set, so a new instance is not tied to any item until
     * setIdProgramacaoAlteracaoPrecoItem is called.
     */
    private Long idProgramacaoAlteracaoPrecoItem;
    private Long idEmbalagem;
    private BigDecimal lucroBruto;
    private BigDecimal percentualMarkup;
    private BigDecimal preco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProgramacaoAlteracaoPrecoItem(Long valor) {
        idProgramacaoAlteracaoPrecoItem = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public void setLucroBruto(BigDecimal valor) {
        lucroBruto = valor;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public Long getIdProgramacaoAlteracaoPrecoItem() {
        return idProgramacaoAlteracaoPrecoItem;
    }
}
