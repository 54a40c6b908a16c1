/*
 * Checks that ProdutoNumeroSerieRN.estornarNumeroSeriePDV, given item 7, cancels the serial
 * number's outgoing movement with origin type 1. A recording MovimentoNumeroSerieRN is put into
 * the PoolRegraNegocio singleton's private "regras" map so the rule under test reaches the stub. A
 * DAO stub returns one serial number for any item. The stubbed estornaNumeroSerie does nothing, so
 * only the cancellation is observed.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.ProdutoNumeroSerieDAO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProdutoNumeroSerieRNTest {

    /** Cancelado o item do PDV, a saida do numero de serie (origem 1) e cancelada, como no estorno da nota (origem 2). */
    @Test
    @SuppressWarnings("unchecked")
    void estornarNumeroSeriePDVCancelaSaida() throws Exception {
        // Reflection reaches the pool's private map, because the rule under test looks the stub up
        // by class there.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        List<String> cancelados = new ArrayList<>();
        regras.put(MovimentoNumeroSerieRN.class, new MovimentoNumeroSerieRN() {
            @Override
            public void cancelarMovimento(Sessao sessao, Long idOrigem, int tipoOrigem) {
                // Records "id/type", so item 7 cancelled with origin 1 appears as "7/1".
                cancelados.add(idOrigem + "/" + tipoOrigem);
            }
        });
        ProdutoNumeroSerie numero = new ProdutoNumeroSerie();
        numero.setIdproduto(3L);
        numero.setNumeroserie("A1");
        // Returns the same single serial number whatever item id is asked, so exactly one
        // cancellation is expected.
        ProdutoNumeroSerieDAO dao = new ProdutoNumeroSerieDAO() {
            @Override
            public List<ProdutoNumeroSerie> buscarListaPorItemPdv(Long idItem) {
                return Collections.singletonList(numero);
            }
        };
        try {
            new ProdutoNumeroSerieRN() {
                @Override
                public ProdutoNumeroSerieDAO getDao() {
                    return dao;
                }

                @Override
                public void estornaNumeroSerie(Sessao sessao, Long idProduto, String numeroSerie) {
                }
            }.estornarNumeroSeriePDV(null, 7L);
            assertEquals(Collections.singletonList("7/1"), cancelados);
        } finally {
            // Runs even when the assertion fails, so the stub never stays in the singleton pool
            // for later tests.
            regras.remove(MovimentoNumeroSerieRN.class);
        }
    }
}
