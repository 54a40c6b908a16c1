package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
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

    /** A register generated from a sale or an order is open until produced (order billing check, inputs-separation report). */
    @Test
    void registroGeradoComecaAberto() {
        GeradorRegistroProducao gerador = new GeradorRegistroProducao(new Sessao(1L, 1L), "1", "", null, null, null, null, null, null, null, 5L, null);
        assertEquals(StatusRegistroProducao.ABERTO, gerador.getRegistroProducao().getStatus());
    }
}
