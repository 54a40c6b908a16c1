/*
 * Carries a price for a product at a filial under a pauta, keyed by its own id. The ids can only
 * be set, while preco can be both set and read. preco is a BigDecimal, so the exact value and
 * scale are kept.
 */
package br.telnerio.commons.domain.pojo.scanntechcanaisvenda;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class SincronizacaoProdutoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idFilial;
    private Long idPauta;
    private BigDecimal preco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdPauta(Long valor) {
        idPauta = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }
}
