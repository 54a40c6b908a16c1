/*
 * Lists the serialized objects of one type that belong to the user of the given Sessao, sorted by
 * one Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ObjetoSerializadoCommonDAO extends AbstractDAO<ObjetoSerializado> {

	/**
	 * The user comes from sessao.getIdUsuario(), not from an argument, so results change with the
	 * Sessao passed in. valor2 must be non-null, since its getId() is called before any query.
	 */
	public List<ObjetoSerializado> buscaListaPorUsuarioTipo(Sessao sessao, TipoObjetoSerializado valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
