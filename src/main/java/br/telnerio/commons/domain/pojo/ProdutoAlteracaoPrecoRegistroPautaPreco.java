/*
 * One row of a price change, scoped to a filial and a pauta: the price before and after, plus ids
 * linking the row to its pauta and to its change record. ProdutoAlteracaoPrecoRegistro gathers
 * these rows in its pautasPreco list. Nothing here copies that record's id into
 * idProdutoAlteracaoPreco, so the code that builds the rows must set it.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoAlteracaoPrecoRegistroPautaPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private BigDecimal precoNovo;
    private BigDecimal precoOriginal;
    private Long idProdutoAlteracaoPreco;
    private Long idPauta;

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

    public void setPrecoNovo(BigDecimal valor) {
        precoNovo = valor;
    }

    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public void setIdProdutoAlteracaoPreco(Long valor) {
        idProdutoAlteracaoPreco = valor;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public BigDecimal getPrecoNovo() {
        return precoNovo;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public Long getIdProdutoAlteracaoPreco() {
        return idProdutoAlteracaoPreco;
    }

    public Long getIdPauta() {
        return idPauta;
    }
}
