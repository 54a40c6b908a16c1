package br.telnerio.desktop.modulo.notafiscal.ww;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

/**
 * Ao sair do combo de operação fiscal com outra operação escolhida, refaz as tributações da nota.
 */
class NotaFiscalViewCabecalhoClosure12 extends FocusAdapter {

	final NotaFiscalViewCabecalho cabecalho;
	private Object valorAoEntrar;

	NotaFiscalViewCabecalhoClosure12(NotaFiscalViewCabecalho notaFiscalViewCabecalho) {
		cabecalho = notaFiscalViewCabecalho;
	}

	@Override
	public void focusGained(FocusEvent e) {
		valorAoEntrar = cabecalho.getComboOperacaoFiscal().getValor();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (e.isTemporary()) {
			return;
		}
		Object valorAtual = cabecalho.getComboOperacaoFiscal().getValor();
		if (!Objects.equals(valorAoEntrar, valorAtual)) {
			valorAoEntrar = valorAtual;
			cabecalho.atualizarTributacoesOperacaoFiscal();
		}
	}
}
