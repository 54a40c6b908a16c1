package br.telnerio.commons.domain.pojo.ecommerce;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfiguracaoEcommerceTransportadoraTest {

	@Test
	void configuracaoGravadaPelaJanelaTemTempoLimiteParaOsCorreios() {
		// a janela não tem campo de tempo limite; ProcessarApiCorreios.invocarMetodo lê getTimeOut().intValue()
		ConfiguracaoEcommerceTransportadora configuracao = new ConfiguracaoEcommerceTransportadora();
		assertEquals(0, configuracao.getTimeOut().intValue());
	}
}
