/*
 * Finds RegistroProducao records by origin id, by code and by idFilial, and reads one column
 * directly for an open record. It also decides whether a generated record must be rebuilt by
 * counting its rows whose product is no longer among a document's items.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusRegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoDAO extends AbstractDAO<RegistroProducao> {

	public String buscaCodigoRegistroProducaoAbertoNotaFiscal(Long valor1) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusRegistroProducao.ABERTO.getId()));
		// The select reads a single column, filtered by valor1 and the ABERTO status, and
		// setLimit(1) caps it at one row. executaValorQuery maps that row's first column to a
		// String.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getString(1));
	}

	public RegistroProducao buscarRegistroProducaoOriginadoNotaFiscal(Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RegistroProducao buscarRegistroProducaoOriginadoPedidoDav(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * O registro de producao gerado pelo documento precisa ser refeito quando algum de seus itens e de um produto que
	 * nao esta mais entre os itens do documento.
	 */
	public boolean isPrecisaAlterarRegistroProducao(RegistroProducao registroProducao, List<? extends AbstractFaturamentoItem> itens) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, registroProducao.getId()));
		// With null or empty itens no exclusion condition is added, so any row for the record
		// makes the result true.
		if (!Util.collectionNullOrEmpty(itens)) {
			// Product ids are deduplicated before building the NAO_CONTIDO_EM list. If the record
			// holds products 1, 2 and 3 and the items hold 1, 1 and 2, the list is [1, 2]. Product
			// 3 is then counted and the method returns true.
			Long[] idsProdutos = itens.stream().map(AbstractFaturamentoItem::getIdProduto).distinct().toArray(Long[]::new);
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, idsProdutos));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public RegistroProducao buscarPorCodigoIdFilial(String valor1, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null valor1 switches to IS_NULL, because an SQL equality with NULL never matches.
		// Otherwise an equality on valor1 is used.
		condicoes.add(valor1 == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RegistroProducao buscarRegistroProducaoOriginadoOperacao(Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
