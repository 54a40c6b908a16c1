package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

/** The produced quantity the production-register window shows: by recipes, the quantity times the product's yield. */
class RegistroProducaoRNTest {

    @Test
    void quantidadeProduzidaPorReceitasUsaORendimentoDoProduto() {
        RegistroProducaoRN rn = new RegistroProducaoRN();
        Produto produto = new Produto();
        produto.setQuantidadePadrao(new BigDecimal("2.5"));

        assertEquals(0, new BigDecimal("10").compareTo(rn.getQuantidadeProduzida(null, produto, new BigDecimal("4"),
                TipoQuantidadeRegistroProducao.NUMERO_RECEITAS)));
        assertEquals(0, new BigDecimal("4").compareTo(rn.getQuantidadeProduzida(null, produto, new BigDecimal("4"),
                TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL)));
    }
}
