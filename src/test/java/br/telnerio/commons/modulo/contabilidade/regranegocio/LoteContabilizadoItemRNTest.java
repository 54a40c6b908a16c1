/*
 * Tests buscaItensParaSaldoDia by swapping the LoteContabilizadoRN held in PoolRegraNegocio's
 * private regras map through reflection, and by stubbing buscaPorIdConta with three items on one
 * lot. The expected result is one item per movement type with its values summed. The finally block
 * puts the previous rule back so that later tests using the pool get their usual entry.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LoteContabilizadoItemRNTest {

    /** O saldo da conta numa data (SaldoContabilRN.buscaSaldoConta) le um credito e um debito: os do mes vem somados. */
    @Test
    @SuppressWarnings("unchecked")
    void itensParaSaldoDiaSomadosPorTipo() throws Exception {
        // regras is private, so reflection gives the live map; the put below decides which
        // LoteContabilizadoRN the item rule is given.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Saved before the swap so finally can restore it, or remove the entry if there was none.
        Object anterior = regras.get(LoteContabilizadoRN.class);
        // The stub returns a lot for any id, on branch 1 and dated in the same month as the query
        // date, so every item passes the branch and period filters.
        regras.put(LoteContabilizadoRN.class, new LoteContabilizadoRN() {
            @Override
            public LoteContabilizado buscarPorId(Long id) {
                LoteContabilizado lote = new LoteContabilizado();
                lote.setId(id);
                lote.setIdFilial(1L);
                lote.setData(LocalDate.of(2026, 12, 2));
                return lote;
            }
        });
        try {
            // Credits of 10 and 20 and one debit of 5, all on lot 3.
            List<LoteContabilizadoItem> lancados = Arrays.asList(item(TipoMovimentoContabil.CREDITO, "10"),
                    item(TipoMovimentoContabil.CREDITO, "20"), item(TipoMovimentoContabil.DEBITO, "5"));
            List<LoteContabilizadoItem> itens = new LoteContabilizadoItemRN() {
                @Override
                public List<LoteContabilizadoItem> buscaPorIdConta(Long idConta) {
                    return lancados;
                }
            }.buscaItensParaSaldoDia(7L, 1L, LocalDate.of(2026, 12, 13));
            // Two items remain: the credits collapse to 10 + 20 = 30 and the debit stays 5.
            assertEquals(2, itens.size());
            for (LoteContabilizadoItem itx : itens) {
                // BigDecimal.equals compares scale too, so the sums have to keep scale 0 to match
                // "30" and "5".
                assertEquals(new BigDecimal(TipoMovimentoContabil.CREDITO.equals(itx.getTipoMovimento()) ? "30" : "5"), itx.getValor());
            }
        } finally {
            // A null previous value means the pool had no entry, so it is removed rather than set
            // to null.
            if (anterior == null) {
                regras.remove(LoteContabilizadoRN.class);
            } else {
                regras.put(LoteContabilizadoRN.class, anterior);
            }
        }
    }

    private static LoteContabilizadoItem item(TipoMovimentoContabil tipo, String valor) {
        LoteContabilizadoItem item = new LoteContabilizadoItem();
        // Every item points at lot 3, which the stubbed buscarPorId turns into a lot with the
        // branch and date the filter checks.
        item.setIdLoteContabilizado(3L);
        item.setTipoMovimento(tipo);
        item.setValor(new BigDecimal(valor));
        return item;
    }
}
