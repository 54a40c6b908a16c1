/*
 * Reads the credit-limit history of one client, filtered by equality on idCliente.
 */
package br.telnerio.commons.domain.dao;

import java.util.List;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;

public class LimiteCreditoHistoricoCommonDAO extends AbstractDAO<LimiteCreditoHistorico> {

	/** Histórico dos limites de crédito do cliente, do mais recente ao mais antigo. */
	public List<LimiteCreditoHistorico> buscarHistoricoLimitesPorIdCliente(Long idCliente) {
		// The Ordem here takes a second argument, true, which the other queries in this package
		// leave out.
		return buscarLista(new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
	}
}
