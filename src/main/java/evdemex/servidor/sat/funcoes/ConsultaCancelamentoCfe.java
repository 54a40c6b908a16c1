/*
 * Asks the equipment about the session saved in the operation. A successful reply from a function
 * other than cancellation is treated as a cancellation that never arrived.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

import evdemex.servidor.sat.RetornoCFE;

/**
 * Consulta ao equipamento SAT do resultado do cancelamento de um CF-e: a sessão reservada para o cancelamento.
 */
public class ConsultaCancelamentoCfe extends ConsultaCfe {

	// código EEEEE da função CancelarUltimaVenda
	private static final int FUNCAO_CANCELAMENTO = 7;

	public RetornoCFE consultar(Operacao operacao) throws UnicoMensagemUsuarioException {
		RetornoCFE retorno = consultarSessao(operacao, Util.string2int(String.valueOf(operacao.getNumeroSessao())));
		// The thousands digit names the function: a sale reply of 6000 gives 6, not 7, so the code
		// becomes 7099.
		if (retorno.isSucesso() && retorno.getCodigo() / 1000 != FUNCAO_CANCELAMENTO) {
			// a sessão guardada é a da venda: o cancelamento não chegou ao equipamento
			retorno.setCodigoEEEEE(String.valueOf(FUNCAO_CANCELAMENTO * 1000 + 99));
		}
		return retorno;
	}
}
