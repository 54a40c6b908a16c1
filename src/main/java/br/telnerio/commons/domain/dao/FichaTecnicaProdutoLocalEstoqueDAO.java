package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProdutoLocalEstoque;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaProdutoLocalEstoqueDAO extends AbstractDAO<FichaTecnicaProdutoLocalEstoque> {

	public FichaTecnicaProdutoLocalEstoque getSaltoEstoqueFilialSaldoEstoque(Sessao sessao, Object valor2, int valor3, FichaTecnicaProduto insumo) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		if (insumo != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, insumo.getId()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Long getIdLocalEstoque(Long idFilial, Long valor2, Long idLocalEstoque, List<FichaTecnicaProdutoLocalEstoque> listaFilialLocalEstoque) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		if (idLocalEstoque != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
		}
		if (!Util.collectionNullOrEmpty(listaFilialLocalEstoque)) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaFilialLocalEstoque.toArray()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	public void excluirPorIdItemFichaTecnica(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<FichaTecnicaProdutoLocalEstoque> buscarListaPorIdItemFichaTecnica(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
