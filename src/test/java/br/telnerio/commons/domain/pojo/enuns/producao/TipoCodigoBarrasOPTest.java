/*
 * Maps the production order barcode commands to their order events: release, stop, produce and
 * conclude each carry the matching TipoEventoProducaoOrdem.
 */
package br.telnerio.commons.domain.pojo.enuns.producao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TipoCodigoBarrasOPTest {

	/** O codigo de barras de evento entrega ao gravarEvento o evento que muda a situacao da ordem. */
	@Test
	void codigosDeEventoLevamOEventoDaOrdem() {
		// Each barcode must yield exactly its own event; a swapped mapping would move the order
		// into the wrong situation.
		assertEquals(TipoEventoProducaoOrdem.LIBERACAO, TipoCodigoBarrasOP.LIBERAR.getTipoEvento());
		assertEquals(TipoEventoProducaoOrdem.PARADA, TipoCodigoBarrasOP.PARAR.getTipoEvento());
		assertEquals(TipoEventoProducaoOrdem.PRODUCAO, TipoCodigoBarrasOP.PRODUZIR.getTipoEvento());
		assertEquals(TipoEventoProducaoOrdem.CONCLUSAO, TipoCodigoBarrasOP.CONCLUIR.getTipoEvento());
	}
}
