package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.GrupoDRE;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoDREDAO extends AbstractDAO<GrupoDRE> {

	public GrupoDRE buscarProximaOrdem() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<GrupoDRE> buscarListaOrdenada() {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")));
	}
}
