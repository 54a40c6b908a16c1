/*
 * Reads action permissions of a profile, as a list for one program or as a map nested by program
 * and action, built by one select closed in a finally block.
 */
package br.telnerio.commons.domain.dao;

import java.util.Map;
import java.util.HashMap;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PermissaoAcaoCommonDAO extends AbstractDAO<PermissaoAcao> {

	public List<PermissaoAcao> buscarListaPorIdPerfilIdPrograma(Long idPerfil, int idPrograma) {
		// Both keys compared by equality; a null idPerfil is passed unchanged.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPrograma));
	}

	/** Permissões do perfil por programa e, em cada programa, por ação. */
	public Map<Integer, Map<String, TipoPermissaoAcao>> buscarPermissoesWeb(Long idPerfil, Integer[] idsProgramas) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		if (idsProgramas != null && idsProgramas.length > 0) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsProgramas));
		}
		// The outer key is the program and the inner key the action; a second row with the same
		// program and action overwrites the first.
		Map<Integer, Map<String, TipoPermissaoAcao>> permissoes = new HashMap<>();
		Sql sql = new Sql(select);
		// The finally block closes the Sql even when the query or a read throws.
		try {
			sql.executaQuery();
			while (sql.next()) {
				// computeIfAbsent creates a program's inner map on its first row; rows (5,"x",1)
				// and (5,"y",2) give one map for 5 holding x and y.
				permissoes.computeIfAbsent(sql.getInt(XorStringDecoderB.decode("")), programa -> new HashMap<>())
						.put(sql.getString(XorStringDecoderB.decode("")), EnumUtils.getPorId(TipoPermissaoAcao.class, sql.getInt(XorStringDecoderB.decode(""))));
			}
		} finally {
			sql.close();
		}
		return permissoes;
	}
}
