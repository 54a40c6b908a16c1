/*
 * Adds no behaviour: the constructor only passes the header on, so the parent adapter's focus
 * handling applies unchanged.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

/**
 * Ao sair do combo de operação fiscal: o tratamento de {@code NotaFiscalViewCabecalhoOperacaoFiscalFocusAdapter}.
 */
class NotaFiscalViewCabecalhoOperacaoFiscalFocusListener extends NotaFiscalViewCabecalhoOperacaoFiscalFocusAdapter {

	NotaFiscalViewCabecalhoOperacaoFiscalFocusListener(NotaFiscalViewCabecalho notaFiscalViewCabecalho) {
		super(notaFiscalViewCabecalho);
	}
}
