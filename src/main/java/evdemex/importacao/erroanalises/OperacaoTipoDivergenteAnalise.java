/*
 * Copies only the operation type from the ECF's operation. The base class then saves the stored
 * operation.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.domain.pojo.Operacao;

/** Tipo da operação diferente do documento registrado pelo ECF. */
public class OperacaoTipoDivergenteAnalise extends AbstractOperacaoAnalise {

	public OperacaoTipoDivergenteAnalise(Operacao operacao, Operacao operacaoEcf, Object... partes) {
		super(operacao, operacaoEcf, partes);
	}

	@Override
	protected void aplicar(Operacao gravada, Operacao ecf) {
		gravada.setTipo(ecf.getTipo());
	}
}
