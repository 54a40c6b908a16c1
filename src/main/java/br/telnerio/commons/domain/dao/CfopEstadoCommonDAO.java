/*
 * Finds the CFOP entry for a state from the state sigla and the CFOP id, and checks whether any
 * such entries exist for a state id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.CfopEstado;
import unnamed.XorStringDecoderB;

public class CfopEstadoCommonDAO extends AbstractDAO<CfopEstado> {

	public CfopEstado buscarCfopEstado(String siglaEstado, Long idCfop) {
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, siglaEstado), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCfop));
	}

	public boolean isPossuiCfopPorEstado(Long idEstado) {
		// Counts matching rows instead of loading them; any count above zero gives true.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado)) > 0;
	}
}
