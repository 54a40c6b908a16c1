/*
 * Base class for a divergence in one operation field. It holds the ECF's operation next to the
 * stored one from ErroAnalise. corrigir copies the field through the subclass's aplicar and then
 * saves the stored operation with OperacaoRN, but only for an operation that already has an id.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

/** Divergência num campo da operação: a operação gravada recebe o valor do ECF e é alterada na base. */
public abstract class AbstractOperacaoAnalise extends ErroAnalise {

	private final Operacao operacaoEcf;

	protected AbstractOperacaoAnalise(Operacao operacao, Operacao operacaoEcf, Object... partes) {
		super(operacao, partes);
		this.operacaoEcf = operacaoEcf;
	}

	public Operacao getOperacaoEcf() {
		return operacaoEcf;
	}

	@Override
	public boolean isCorrigivel() {
		// Without an id or an ECF operation, corrigir does nothing.
		return getOperacao() != null && getOperacao().getId() != null && operacaoEcf != null;
	}

	@Override
	public void corrigir(Sessao sessao) throws UnicoMensagemUsuarioException {
		if (isCorrigivel()) {
			aplicar(getOperacao(), operacaoEcf);
			// The save comes after aplicar so that the copied field is what gets written.
			OperacaoRN.getInstance().alterar(getOperacao(), sessao);
		}
	}

	/** Copia para a operação gravada o campo divergente da operação do ECF. */
	protected abstract void aplicar(Operacao gravada, Operacao ecf);
}
