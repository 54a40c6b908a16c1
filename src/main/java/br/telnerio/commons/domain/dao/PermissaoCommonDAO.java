/*
 * Reads a profile's program permissions as pojos, as one row, or as a map from program to
 * TipoPermissao. A null profile makes every profile-based method return an empty or null result
 * without touching the database.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Permissao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PermissaoCommonDAO extends AbstractDAO<Permissao> {

	public List<Permissao> buscarListaPorIdPerfil(Long idPerfil) {
		if (idPerfil == null) {
			// usuário sem perfil: nenhuma permissão gravada (a consulta recusaria o operando nulo)
			return new ArrayList<>();
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * All permissions for one program, sorted by the given order.
	 */
	public List<Permissao> buscarListaPorPrograma(Integer usprSeq) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usprSeq));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * A null idPerfil returns null; otherwise the profile and program must both match.
	 */
	public Permissao buscarPorIdPerfilPrograma(Long idPerfil, Integer usprSeq) {
		if (idPerfil == null) {
			return null;
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usprSeq));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Delegates with no programs, so the map covers every program of the profile.
	 */
	public Map<Integer, TipoPermissao> buscarPermissoes(Long idPerfil) {
		return buscarPermissoesUniplusMobile(idPerfil);
	}

	/**
	 * A null or empty programas adds no program filter; a null idPerfil returns an empty map.
	 */
	public Map<Integer, TipoPermissao> buscarPermissoesUniplusMobile(Long idPerfil, Integer... programas) {
		Map<Integer, TipoPermissao> mapa = new HashMap<>();
		if (idPerfil == null) {
			return mapa;
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		if (programas != null && programas.length > 0) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) programas));
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// Column 1 is the map key and column 2 the TipoPermissao id; a repeated key keeps the
			// last row read.
			mapa.put(sql.getInt(1), EnumUtils.getPorId(TipoPermissao.class, sql.getInt(2)));
		}
		sql.close();
		return mapa;
	}
}
