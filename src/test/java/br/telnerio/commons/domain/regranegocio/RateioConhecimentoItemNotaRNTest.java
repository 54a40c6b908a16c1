/*
 * Tests that deleting a conhecimento's apportionment clears the freight on the note item that
 * received it and sends that item to cost recalculation. The test swaps NotaFiscalItemCommonRN and
 * CustoProdutoRN for stubs in PoolRegraNegocio's private regras map, so the rule under test gets
 * them from the pool. It removes them again when done. The DAO is an anonymous subclass that
 * returns one apportionment, which points at item 9.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.RateioConhecimentoItemNotaDAO;
import br.telnerio.commons.domain.pojo.RateioConhecimentoItemNota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RateioConhecimentoItemNotaRNTest {

    /** Excluido o conhecimento, o item que recebia o seu frete fica sem ele e o custo da nota e recalculado. */
    @Test
    @SuppressWarnings("unchecked")
    void excluirConhecimentoRecalculaItensECusto() throws Exception {
        // The private regras map is read by reflection and is keyed by rule class. Stubs put into
        // it stand for those rule classes while the test runs.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        NotaFiscalItem item = new NotaFiscalItem();
        item.setId(9L);
        // Item 9 starts with a freight of 10. The later check for zero therefore shows that the
        // deletion cleared it.
        item.setFreteConhecimento(BigDecimal.TEN);
        List<NotaFiscalItem> custoRecalculado = new ArrayList<>();
        // The stub finds only item 9, and any other id gives null. Its alterar does nothing, so
        // nothing is written.
        regras.put(NotaFiscalItemCommonRN.class, new NotaFiscalItemCommonRN() {
            @Override
            public NotaFiscalItem buscarPorId(Long id) {
                return id.equals(9L) ? item : null;
            }

            @Override
            public void alterar(NotaFiscalItem objeto, Sessao sessao) {
            }
        });
        // Collects every item passed to cost recalculation, so the test can check that exactly the
        // altered item was sent.
        regras.put(CustoProdutoRN.class, new CustoProdutoRN() {
            @Override
            public void atualizarCustoConhecimentoEntrada(Sessao sessao, List<NotaFiscalItem> itens) {
                custoRecalculado.addAll(itens);
            }
        });
        RateioConhecimentoItemNota rateio = new RateioConhecimentoItemNota();
        rateio.setIdNotaFiscalItem(9L);
        try {
            // For any conhecimento id the DAO returns the single apportionment, and it returns no
            // other apportionments for the item. Its own excluirConhecimento does nothing. The
            // session is null and the note is empty, so only the apportionment drives the result.
            new RateioConhecimentoItemNotaRN(new RateioConhecimentoItemNotaDAO() {
                @Override
                public List<RateioConhecimentoItemNota> buscarListaPorIdConhecimento(Long id) {
                    return Collections.singletonList(rateio);
                }

                @Override
                public List<RateioConhecimentoItemNota> buscarListaPorIdNotaFiscalItem(Long id) {
                    return Collections.emptyList();
                }

                @Override
                public void excluirConhecimento(Sessao sessao, NotaFiscal nota) {
                }
            }).excluirConhecimento(null, new NotaFiscal());
            // compareTo is used rather than equals, so a zero of any scale, such as 0.00, passes.
            assertEquals(0, BigDecimal.ZERO.compareTo(item.getFreteConhecimento()));
            assertEquals(Collections.singletonList(item), custoRecalculado);
        } finally {
            regras.remove(NotaFiscalItemCommonRN.class);
            regras.remove(CustoProdutoRN.class);
        }
    }
}
