/*
 * Checks that a TomadaPrecoItem rebuilt from an approval row keeps the contact id, the price
 * decimals and the minimum order.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** Item da tomada de preco refeito da linha aprovada, que TomadaPrecoItemRN.atualizaComprador grava inteiro. */
class TomadaPrecoItemTest {

    @Test
    void itemDaLinhaAprovadaMantemOContatoDoFornecedor() {
        // ProdutoCotacaoRN.buscaPorIdCotacaoCompraRelatorio filtra os itens pelo contato; carregaCotacoesParaAprovacao le as casas decimais
        TomadaPrecoItem item = new TomadaPrecoItem();
        item.setIdEntidadeContato(9L);
        item.setDecimaisPreco(Integer.valueOf(3));
        item.setPedidoMinimo(new BigDecimal("500"));
        // Round trip from item to CotacaoCompraAprovacao to a new TomadaPrecoItem. The minimum
        // order must come back equal to BigDecimal 500, and since equals counts scale, a value
        // such as 500.00 would fail.
        TomadaPrecoItem aprovado = new TomadaPrecoItem(new CotacaoCompraAprovacao(new ProdutoCotacao(), item));
        assertEquals(Long.valueOf(9L), aprovado.getIdEntidadeContato());
        assertEquals(Integer.valueOf(3), aprovado.getDecimaisPreco());
        assertEquals(new BigDecimal("500"), aprovado.getPedidoMinimo());
    }
}
