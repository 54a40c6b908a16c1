/*
 * Checks that ProducaoOrdemRN.gerarOrdemProducaoDocumentoAuxiliar skips a cancelled DAV item. A
 * stub ProducaoOrdemOperacaoRN is placed in the shared PoolRegraNegocio map by reflection. The
 * stub records the product and throws, so any attempt to build an order for the item is caught.
 * The previous map entry is put back afterwards.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProducaoOrdemRNCanceladoTest {

    /** DavWW "gerar ordem de producao": um item cancelado do DAV nao vira ordem (como no registro de producao, DavRN). */
    @Test
    @SuppressWarnings("unchecked")
    void itemCanceladoNaoGeraOrdem() throws Exception {
        // Reflection opens the singleton pool's private regras field so that a stub can be stored
        // under the rule's class key.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Kept so the finally block can restore the earlier entry, or remove the key if there was
        // none.
        Object anterior = regras.get(ProducaoOrdemOperacaoRN.class);
        List<Long> produtos = new ArrayList<>();
        regras.put(ProducaoOrdemOperacaoRN.class, new ProducaoOrdemOperacaoRN() {
            @Override
            public List<ProducaoOrdemOperacao> buscarListaComDadosCompletosPorIdProdutoPai(Sessao sessao, Long idProdutoPai) {
                produtos.add(idProdutoPai);
                // The product is recorded before the throw, so a wrongly generated order is
                // detected even if the caller catches the exception: produtos would no longer be
                // empty.
                throw new IllegalStateException("ordem gerada para o produto " + idProdutoPai);
            }
        });
        try {
            DavItem cancelado = new DavItem();
            cancelado.setIdProduto(5L);
            cancelado.setCancelado(true);
            Dav dav = new Dav();
            dav.setItens(new ArrayList<>(Collections.singletonList(cancelado)));
            // The only item is cancelled, so the expected result is an empty message.
            assertEquals("", new ProducaoOrdemRN().gerarOrdemProducaoDocumentoAuxiliar(null, Collections.singletonList(dav)));
            assertTrue(produtos.isEmpty());
        } finally {
            // Restoring in finally keeps the stub out of other tests that share the singleton,
            // even when an assertion fails.
            if (anterior == null) {
                regras.remove(ProducaoOrdemOperacaoRN.class);
            } else {
                regras.put(ProducaoOrdemOperacaoRN.class, anterior);
            }
        }
    }
}
