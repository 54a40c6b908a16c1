/*
 * Checks that clonar gives the copy its own list of items. Adding an item to the clone's list must
 * leave the original's list empty, so the two cannot share one list instance.
 */
package br.telnerio.commons.domain.pojo.compras;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * TomadaPrecoRN.geraTomadasPorContadoFornecedor clones one quote per supplier contact and
 * TomadaPrecoItemRN.associaItensParaTomadaPreco then adds each contact's items to its own quote.
 */
class TomadaPrecoTest {

    @Test
    void cloneTemSuaPropriaListaDeItens() {
        TomadaPreco tomada = new TomadaPreco();
        TomadaPreco clone = (TomadaPreco) tomada.clonar();
        clone.getTomadaPrecoItens().add(new TomadaPrecoItem());
        assertTrue(tomada.getTomadaPrecoItens().isEmpty());
    }
}
