/*
 * Immutable value holder. The constructor normalises the inputs once and the getters only read
 * them, so price and margin are never null.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Preco de venda de um produto na filial, com a margem ou o markup usado, para valorizar o estoque a preco de venda. */
public class ValorizacaoPrecoEstoque {

    private final Long idProduto;
    private final Long idFilial;
    private final BigDecimal preco;
    private final BigDecimal margemMarkup;
    private final ModoCalculoPreco modoCalculo;

    public ValorizacaoPrecoEstoque(Long idProduto, Long idFilial, BigDecimal preco, BigDecimal margemMarkup, ModoCalculoPreco modoCalculo,
            int casasDecimaisValor) {
        this.idProduto = idProduto;
        this.idFilial = idFilial;
        // The price is rounded half-even to casasDecimaisValor places, so 10.125 with 2 places
        // becomes 10.12. A null price becomes zero without any rounding.
        this.preco = preco == null ? BigDecimal.ZERO : preco.setScale(casasDecimaisValor, RoundingMode.HALF_EVEN);
        this.margemMarkup = margemMarkup == null ? BigDecimal.ZERO : margemMarkup;
        // The calculation mode is kept exactly as given and may be null.
        this.modoCalculo = modoCalculo;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public BigDecimal getMargemMarkup() {
        return margemMarkup;
    }

    public ModoCalculoPreco getModoCalculo() {
        return modoCalculo;
    }
}
