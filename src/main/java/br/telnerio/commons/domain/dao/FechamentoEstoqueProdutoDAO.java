package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoEstoqueProdutoDAO extends AbstractDAO<FechamentoEstoqueProduto> {

	public List<FechamentoEstoqueProduto> buscaProdutosPorFechamento(Long idFechamentoEstoque, boolean incluirZerados, ArrayList idsTipoProduto, List<Long> idsLocaisEstoque, Long idPosse) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFechamentoEstoque != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamentoEstoque));
		}
		if (incluirZerados) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		if (!Util.collectionNullOrEmpty(idsTipoProduto)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsTipoProduto.toArray()));
		}
		if (!Util.collectionNullOrEmpty(idsLocaisEstoque)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsLocaisEstoque.toArray(new Long[idsLocaisEstoque.size()])));
		}
		if (idPosse != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPosse));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirProdutosPorFechamento(Sessao sessao, Long idFechamentoEstoque) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFechamentoEstoque));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
