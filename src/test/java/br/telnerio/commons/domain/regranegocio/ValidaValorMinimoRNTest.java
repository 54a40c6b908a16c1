/*
 * Tests that an order with an item priced below its minimum still passes the minimum-value check
 * when the PRECO_MININO_VENDA feature is off. The feature state is forced by writing into
 * FuncionalidadeManager's private cache through reflection. The entry is removed afterwards.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ValidaValorMinimoRNTest {

    /** AbstractFaturamentoRN valida todo documento ao gravar; as telas só conferem o preço mínimo com a funcionalidade ativa. */
    @Test
    @SuppressWarnings("unchecked")
    void precoAbaixoDoMinimoPassaComFuncionalidadeDesligada() throws Exception {
        Field cache = FuncionalidadeManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        Map<Funcionalidade, Boolean> ativas = (Map<Funcionalidade, Boolean>) cache.get(FuncionalidadeManager.getInstance());
        // Putting FALSE here marks the feature as off in the shared manager instance for the
        // length of this test.
        ativas.put(Funcionalidade.PRECO_MININO_VENDA, Boolean.FALSE);
        PedidoItem item = new PedidoItem();
        // The price of 5.00 is below the minimum of 10.00, so only the switched-off feature can
        // make the check pass.
        item.setPreco(new BigDecimal("5.00"));
        item.setPrecoMinimoVenda(new BigDecimal("10.00"));
        Pedido pedido = new Pedido();
        pedido.setItens(new ArrayList<>());
        pedido.getItens().add(item);
        try {
            assertTrue(new ValidaValorMinimoRN().isValorMinimoAtingido(0, pedido));
        } finally {
            // The forced entry is removed even when the assertion fails, which keeps it out of the
            // shared manager for other tests.
            ativas.remove(Funcionalidade.PRECO_MININO_VENDA);
        }
    }
}
