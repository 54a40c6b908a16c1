/*
 * Looks up the saved AnaliseCompraFiltro for a user, optionally scoped to a group, through
 * AbstractDAO.buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.compras.AnaliseCompraFiltro;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AnaliseCompraFiltroDAO extends AbstractDAO<AnaliseCompraFiltro> {

	public AnaliseCompraFiltro buscaFiltroPorUsuario(Long idUsuario, Long idGrupo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		// A null idGrupo becomes an IS_NULL test rather than being dropped, so it matches only
		// filters saved without a group, never a group-specific one.
		condicoes.add(idGrupo == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupo));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
