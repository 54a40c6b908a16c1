/*
 * Overrides file generation so that only blocks 0, K and 9 are emitted, in that order, and block C
 * generation does nothing.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Fiscal file that carries only block K (production and stock control): blocks 0, K and 9.
 */
public class ArquivoSpedFiscalSomenteBlocoK extends ArquivoSpedFiscal {

	public ArquivoSpedFiscalSomenteBlocoK(GeradorSpedFiscalModel model) {
		super(model);
	}

	@Override
	public void gerarArquivo() throws UnicoMensagemUsuarioException {
		// Block 0 is written first and block 9 last, with block K in between. No other block
		// generator is called.
		gerarLayoutBloco0();
		gerarLayoutBlocoK();
		gerarLayoutBloco9();
	}

	/**
	 * The empty body means any call to block C generation made elsewhere writes nothing for this
	 * file type.
	 */
	@Override
	protected void gerarLayoutBlocoC() throws UnicoMensagemUsuarioException {
	}
}
