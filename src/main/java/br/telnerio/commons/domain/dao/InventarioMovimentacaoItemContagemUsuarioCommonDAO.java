/*
 * Lists the entries one user recorded for one inventory count.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InventarioMovimentacaoItemContagemUsuarioCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagemUsuario> {

	/** Lancamentos que o usuario fez na contagem. */
	public List<InventarioMovimentacaoItemContagemUsuario> getListaPorUsuario(Long idContagem, Long idUsuario) {
		// If either id is missing, a new empty list is returned without a query.
		if (idContagem == null || idUsuario == null) {
			return new ArrayList<>();
		}
		// Both conditions must hold. The result is copied into a new ArrayList, so callers may
		// change it freely.
		return new ArrayList<>(buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContagem),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario)));
	}
}
