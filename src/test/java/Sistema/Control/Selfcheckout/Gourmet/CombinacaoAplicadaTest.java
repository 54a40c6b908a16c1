/*
 * Tests CombinacaoAplicada on a combo built in memory and on cart items built by item(). Each test
 * hands a list of items to the constructor and then calls one of two methods: calcularAplicacoes,
 * which gives the number of times the combo fits, or aplicarDesconto, which writes each item's
 * share of the discount into the item itself. The second test keeps its own references to the
 * three items so it can read back what aplicarDesconto wrote. It then calls aplicarDesconto a
 * second time on the same object to check that the shares are cleared.
 */
package Sistema.Control.Selfcheckout.Gourmet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import evlarix.pojo.ContaClienteItem;

/**
 * The combo discount of the gourmet self-checkout cart: how many times a combo fits the items of
 * each group, and the discount spread over the items with the rounding left on the dearest one.
 */
class CombinacaoAplicadaTest {

    /** Combo of 2 items of group 1 and 1 item of group 2, 5.00 off each time it applies. */
    private static Combinacao combo() {
        // An anonymous subclass overrides getDesconto, so the 5.00 is fixed here and does not
        // depend on how Combinacao stores its discount.
        Combinacao combinacao = new Combinacao() {
            private static final long serialVersionUID = 1L;

            @Override
            public BigDecimal getDesconto() {
                return new BigDecimal("5.00");
            }
        };
        List<CombinacaoSubgrupo> subgrupos = new ArrayList<>();
        subgrupos.add(subgrupo(1L, 2L));
        subgrupos.add(subgrupo(2L, 1L));
        combinacao.setSubgrupos(subgrupos);
        return combinacao;
    }

    private static CombinacaoSubgrupo subgrupo(Long grupo, Long quantidade) {
        CombinacaoSubgrupo subgrupo = new CombinacaoSubgrupo();
        subgrupo.setIdGrupo(grupo);
        subgrupo.setQuantidade(quantidade);
        return subgrupo;
    }

    private static ContaClienteItem item(Long grupo, String quantidade, String total) {
        ContaClienteItem item = new ContaClienteItem();
        item.setIdGrupo(grupo);
        item.setQuantidade(new BigDecimal(quantidade));
        item.setValorTotal(new BigDecimal(total));
        return item;
    }

    @Test
    void aplicacoesSaoAsQueCabemNoGrupoMaisEscasso() {
        List<ContaClienteItem> itens = new ArrayList<>();
        itens.add(item(1L, "3", "30.00"));
        itens.add(item(1L, "2", "20.00"));
        itens.add(item(2L, "2", "15.00"));
        // group 1: 5 of 2 fit twice (rounded down); group 2: 2 of 1 fit twice
        assertEquals(2, new CombinacaoAplicada(combo(), itens).calcularAplicacoes());

        // Group 2 now holds 1.500 units, and 1.5 over 1 rounds down to 1. Group 1 still fits twice
        // (5 over 2), so the scarcer group caps the result at 1.
        itens.set(2, item(2L, "1.500", "15.00"));
        assertEquals(1, new CombinacaoAplicada(combo(), itens).calcularAplicacoes());

        // With no group 2 item left, that group fits zero times, so the combo applies zero times
        // even though group 1 alone would fit twice.
        itens.remove(2);
        assertEquals(0, new CombinacaoAplicada(combo(), itens).calcularAplicacoes());
    }

    @Test
    void descontoRateadoPeloValorComSobraDoArredondamentoNoItemMaisCaro() {
        ContaClienteItem a = item(1L, "3", "30.00");
        ContaClienteItem b = item(1L, "2", "20.00");
        ContaClienteItem c = item(2L, "2", "15.00");
        // Listing b before a means the assertion on a passes only if the leftover cent goes to the
        // dearest item (30.00), not to the first item in the list. The list is a mutable copy.
        CombinacaoAplicada aplicada = new CombinacaoAplicada(combo(), new ArrayList<>(List.of(b, a, c)));

        // 10.00 over 65.00: 3.08 + 4.62 + 2.31 = 10.01, the extra cent comes off the 30.00 item
        aplicada.aplicarDesconto(2);
        // 20.00 out of 65.00 of a 10.00 discount is 3.0769..., which rounds to 3.08. 30.00 gives
        // 4.615... and 15.00 gives 2.3077..., which round to 4.62 and 2.31.
        assertEquals(new BigDecimal("3.08"), b.getDescontoPromocao());
        assertEquals(new BigDecimal("4.61"), a.getDescontoPromocao());
        assertEquals(new BigDecimal("2.31"), c.getDescontoPromocao());
        // Only the 30.00 item's manual-discount flag is asserted; the flags of the other two items
        // are not checked.
        assertTrue(a.isDescontoManual());

        // a combo that no longer applies clears what it had given
        aplicada.aplicarDesconto(0);
        // The test uses signum rather than equals with BigDecimal.ZERO because BigDecimal.equals
        // compares scale, and signum lets a cleared value such as 0.00 pass.
        assertEquals(0, a.getDescontoPromocao().signum());
        assertEquals(0, b.getDescontoPromocao().signum());
        assertEquals(0, c.getDescontoPromocao().signum());
    }
}
