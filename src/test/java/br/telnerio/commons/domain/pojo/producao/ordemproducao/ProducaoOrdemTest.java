/*
 * Checks the default status of a freshly built ProducaoOrdem.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** An order saved from the order window (which sets no status) is open: the order list lets it be edited and released. */
class ProducaoOrdemTest {

    @Test
    void ordemNovaPodeSerAlteradaELiberada() {
        ProducaoOrdem ordem = new ProducaoOrdem();
        // getStatus must not be null on a new order, and that default must allow both editing and
        // release.
        assertTrue(ordem.getStatus().isPodeAlterar() && ordem.getStatus().isPodeLiberar());
    }
}
