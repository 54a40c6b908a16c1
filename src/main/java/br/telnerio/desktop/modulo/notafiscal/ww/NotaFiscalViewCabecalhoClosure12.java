package br.telnerio.desktop.modulo.notafiscal.ww;

/**
 * Ao sair do combo de operação fiscal: o tratamento do primeiro commit ({@code NotaFiscalViewCabecalho$12}).
 */
class NotaFiscalViewCabecalhoClosure12 extends NotaFiscalViewCabecalho$12 {

	NotaFiscalViewCabecalhoClosure12(NotaFiscalViewCabecalho notaFiscalViewCabecalho) {
		super(notaFiscalViewCabecalho);
	}
}
