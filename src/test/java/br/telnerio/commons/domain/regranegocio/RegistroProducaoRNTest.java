/*
 * Tests RegistroProducaoRN and GeradorRegistroProducao. It covers how the produced quantity is
 * derived from the product's yield, that a generated register starts open, and that an included
 * register takes the session's branch and user and the current date and time. In the inclusion
 * tests the rule's DAO captures the register in incluir and then throws. This cuts off the work
 * after the insert, while the fields set before it can still be checked.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RegistroProducaoDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

/** The produced quantity the production-register window shows: by recipes, the quantity times the product's yield. */
class RegistroProducaoRNTest {

    @Test
    void quantidadeProduzidaPorReceitasUsaORendimentoDoProduto() {
        RegistroProducaoRN rn = new RegistroProducaoRN();
        Produto produto = new Produto();
        // The product's yield is 2.5 per recipe.
        produto.setQuantidadePadrao(new BigDecimal("2.5"));

        // By recipes, 4 recipes times a yield of 2.5 gives 10. compareTo ignores scale, so 10.0
        // also passes. The session is null.
        assertEquals(0, new BigDecimal("10").compareTo(rn.getQuantidadeProduzida(null, produto, new BigDecimal("4"),
                TipoQuantidadeRegistroProducao.NUMERO_RECEITAS)));
        // By final quantity, the given 4 comes back unchanged, and the yield is not applied.
        assertEquals(0, new BigDecimal("4").compareTo(rn.getQuantidadeProduzida(null, produto, new BigDecimal("4"),
                TipoQuantidadeRegistroProducao.QUANTIDADE_FINAL)));
    }

    /** A register generated from a sale or an order is open until produced (order billing check, inputs-separation report). */
    @Test
    void registroGeradoComecaAberto() {
        // Most arguments are null and only a few are set. Reading the new register's status needs
        // nothing more.
        GeradorRegistroProducao gerador = new GeradorRegistroProducao(new Sessao(1L, 1L), "1", "", null, null, null, null, null, null, null, 5L, null);
        assertEquals(StatusRegistroProducao.ABERTO, gerador.getRegistroProducao().getStatus());
    }

    /** RegistroProducaoTransacao nao liga filial nem usuario: o registro da tela e da sessao, como o gerado (GeradorRegistroProducao), e a separacao de insumos o busca pela filial. */
    @Test
    void registroIncluidoEhDaFilialEDoUsuarioDaSessao() throws Exception {
        // A one-element array lets the anonymous DAO pass the captured register out, because the
        // inner class can only capture effectively final locals.
        RegistroProducao[] gravado = new RegistroProducao[1];
        RegistroProducaoRN rn = new RegistroProducaoRN(new RegistroProducaoDAO() {
            @Override
            public Long incluir(Sessao sessao, RegistroProducao objeto) {
                gravado[0] = objeto;
                // Throwing right after the capture stops incluir before the items and cost are
                // handled. The assertions then read only what was set before the insert.
                throw new IllegalStateException("itens e custo ficam de fora do teste");
            }
        });
        // Sessao(7L, 3L) supplies user 7 and branch 3, as the two assertions below read them back.
        assertThrows(IllegalStateException.class, () -> rn.incluir(new RegistroProducao(), new Sessao(7L, 3L)));
        assertEquals(Long.valueOf(3L), gravado[0].getIdFilial());
        assertEquals(Long.valueOf(7L), gravado[0].getIdUsuario());
    }

    /** RegistroProducaoTransacao nao tem data e hora do registro: o incluido leva a atual, como o gerado, e a janela de trabalho o filtra por ela. */
    @Test
    void registroIncluidoLevaADataHoraAtual() throws Exception {
        RegistroProducao[] gravado = new RegistroProducao[1];
        RegistroProducaoRN rn = new RegistroProducaoRN(new RegistroProducaoDAO() {
            @Override
            public Long incluir(Sessao sessao, RegistroProducao objeto) {
                gravado[0] = objeto;
                throw new IllegalStateException("itens e custo ficam de fora do teste");
            }
        });
        assertThrows(IllegalStateException.class, () -> rn.incluir(new RegistroProducao(), new Sessao(7L, 3L)));
        // Only presence is checked, because the exact current time cannot be known in advance.
        assertNotNull(gravado[0].getDataHora());
    }
}
