/*
 * Checks that an e-commerce pending identifier can be cast to AbstractIdentificadorPendente and
 * keeps the identifier text passed to its constructor.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class IdentificadorPendenteEcommerceTest {

	@Test
	void janelaDePendentesLeOIdentificadorPelaClasseMae() {
		// Held as Object so the cast is checked at run time, as the pending window does. A class
		// outside that hierarchy would throw ClassCastException.
		Object pendente = new IdentificadorPendenteEcommerce("correios sedex", 1L, null);
		// JanelaIdentificadorPendente.getIdentificadorSelecionado lê a linha como AbstractIdentificadorPendente
		assertEquals("correios sedex", ((AbstractIdentificadorPendente) pendente).getIdentificador());
	}
}
