package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.DevolucaoItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoItemCommonDAO extends AbstractDAO<DevolucaoItem> {

	public List<DevolucaoItem> buscarListaPorIdDevolucao(Long idDevolucao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDevolucao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
