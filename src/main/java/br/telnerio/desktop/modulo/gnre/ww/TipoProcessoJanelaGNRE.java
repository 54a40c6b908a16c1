/*
 * Two constants, each built with text produced by XorStringDecoderA.decode at class
 * initialisation. The text is immutable afterwards and read only through getDescricaoProcesso.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import unnamed.XorStringDecoderA;

/**
 * O que a janela de processo da GNRE executa: processar as guias escolhidas ou
 * carregar a configuração dos estados; a descrição é o título da janela.
 */
public enum TipoProcessoJanelaGNRE {

	PROCESSAR_GNRES(XorStringDecoderA.decode("")),

	CARREGAR_CONFIG_ESTADOS(XorStringDecoderA.decode(""));

	/**
	 * Set once by the constructor from the constant's argument.
	 */
	private final String descricaoProcesso;

	TipoProcessoJanelaGNRE(String descricaoProcesso) {
		this.descricaoProcesso = descricaoProcesso;
	}

	public String getDescricaoProcesso() {
		return descricaoProcesso;
	}
}
