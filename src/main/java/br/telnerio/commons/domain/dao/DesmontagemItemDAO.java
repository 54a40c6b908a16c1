/*
 * Lists, deletes and sums the output items of a disassembly. Every query is scoped to one
 * disassembly id, and the sum is also scoped to one product.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DesmontagemItemDAO extends AbstractDAO<DesmontagemItem> {

	/**
	 * Returns the disassembly's items sorted on one fixed column.
	 */
	public List<DesmontagemItem> buscarListaItensPorDesmontagem(Long idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every item of the disassembly in the caller's session.
	 */
	public void excluirItensPorDesmontagem(Sessao sessao, Long idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	// na ordem em que o unico chamador (CustoProdutoRN, pela RN) os passa: a desmontagem, depois o produto
	public BigDecimal buscarQuantidadeEntradaPorProdutoDesmontagem(Long idDesmontagem, Long idProduto) {
		// The product condition is added before the disassembly condition, but both must match, so
		// the order only shapes the SQL text.
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		USelect select = new USelect(getTabela());
		// Sums the quantity column over the matching rows. The first column of the first row is
		// read, the statement is closed, and a missing or NULL sum becomes zero. Example: rows of
		// 5 and 7 for the same product and disassembly return 12.
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
