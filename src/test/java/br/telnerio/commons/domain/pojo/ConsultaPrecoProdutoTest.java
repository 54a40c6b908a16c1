/*
 * Checks the defaults of a new price lookup and how setting the value type switches isPrecoVenda.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;

import org.junit.jupiter.api.Test;

/** A price lookup asks the sale price with its promotions, and the cost only when a cost type is asked. */
class ConsultaPrecoProdutoTest {

    @Test
    void precoDeVendaComPromocaoSalvoQuandoPedeCusto() {
        // With no value type set, the lookup starts out as a sale-price lookup that includes
        // promotions.
        ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(null, 1L, 0L);
        assertTrue(consulta.isPrecoVenda());
        assertTrue(consulta.isBuscarPrecoPromocao());

        consulta.setTipoValorPreco(TipoValorPreco.CUSTO_MEDIO);
        assertFalse(consulta.isPrecoVenda());
        // Setting PRECO again brings the flag back, so it follows the latest type and does not
        // stay false.
        consulta.setTipoValorPreco(TipoValorPreco.PRECO);
        assertTrue(consulta.isPrecoVenda());
    }
}
