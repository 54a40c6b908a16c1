/*
 * Reads dashboard permissions of a profile, as one row or as a list, by equality on one column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.dashboard.PermissaoDashBoard;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PermissaoDashBoardCommonDAO extends AbstractDAO<PermissaoDashBoard> {

	/**
	 * buscarPor returns a single row; with several matches the inherited method decides which one
	 * comes back.
	 */
	public PermissaoDashBoard getPerfilEdicao(Long idPerfil) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Every row of the profile, with no explicit order.
	 */
	public List<PermissaoDashBoard> buscarPorPerfilWeb(Long idPerfil) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
