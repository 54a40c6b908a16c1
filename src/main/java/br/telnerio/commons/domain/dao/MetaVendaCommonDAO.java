package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MetaVendaCommonDAO extends AbstractDAO<MetaVenda> {

	public void excluirMetasPorVendedor(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public MetaVenda buscaMetaVendaAtual(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
