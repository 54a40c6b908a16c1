/*
 * A divergence that can only be reported and has no field to copy. isCorrigivel is always false
 * and corrigir does nothing, so it stays in the critique list for the user.
 */
package evdemex.importacao.erroanalises;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;

/**
 * Divergência só informada: operação que falta de um dos lados, número de itens diferente ou totais
 * diferentes sem um campo próprio a corrigir. Não há correção automática; ela fica na lista de críticas.
 */
public class ErroGenericoAnalise extends ErroAnalise {

	public ErroGenericoAnalise(Operacao operacao, Object... partes) {
		super(operacao, partes);
	}

	@Override
	public boolean isCorrigivel() {
		// Always false, so callers that check this first never call corrigir.
		return false;
	}

	@Override
	public void corrigir(Sessao sessao) throws UnicoMensagemUsuarioException {
		// divergência apenas informada: a descrição já está na lista devolvida a quem pediu a correção
	}
}
