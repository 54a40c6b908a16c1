package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Operacao;

/** Operação cancelada de um lado e não do outro: vale o cancelamento registrado pelo ECF. */
public class OperacaoCanceladaAnalise extends AbstractOperacaoAnalise {

	public OperacaoCanceladaAnalise(Operacao operacao, Operacao operacaoEcf, Object... partes) {
		super(operacao, operacaoEcf, partes);
	}

	@Override
	protected void aplicar(Operacao gravada, Operacao ecf) {
		gravada.setCancelado(ecf.isCancelado());
	}
}
