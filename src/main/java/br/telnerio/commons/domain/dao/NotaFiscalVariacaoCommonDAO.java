/*
 * Reads and deletes the variation rows of nota fiscal items, each with a variacao and a quantity.
 * Besides plain list and delete calls, one method builds a SUM query by hand with USelect and Sql.
 * Another folds rows into a map keyed by variation and adds up the quantities of repeated keys.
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
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalVariacaoCommonDAO extends AbstractDAO<NotaFiscalVariacao> {

	/**
	 * A null or empty array adds no condition, so the list is then not filtered by item at all.
	 */
	public List<NotaFiscalVariacao> buscarListaPorIdNotaFiscalItem(Long[] idNotaFiscalItem) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idNotaFiscalItem != null && idNotaFiscalItem.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idNotaFiscalItem));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes the rows of one nota fiscal item through the caller's Sessao.
	 */
	public void excluirByIdNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Same as above but keyed by the nota fiscal, so all of its items' rows go in one call.
	 */
	public void excluirByIdNotaFiscal(Sessao sessao, Long idNotaFiscal) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds a SELECT of SUM over getTabela() with two IGUAL conditions, on idItem and tamanho,
	 * then reads the first column of the first row.
	 */
	public BigDecimal getQuantidadeVendidaPorItemWeb(Long idItem, int tamanho) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tamanho));
		USelect select = new USelect(getTabela());
		// The sum is the only column selected, which is why the value is read with
		// getBigDecimal(1).
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		// SQL SUM over no matching rows yields NULL, and a missing row gives null here too. The
		// return turns either case into zero, so callers always get a number.
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}

	/**
	 * Rows of davItem are keyed by getVariacao. When a key repeats, the newer row replaces the
	 * older one in the map and absorbs its quantity. For example, two rows for variation 3 with
	 * quantities 2 and 5 leave one entry with quantity 7. Rows are changed in place, and
	 * getQuantidade must be non-null for repeated keys.
	 */
	public Map<Integer, NotaFiscalVariacao> buscarNotafiscalVariacaoPorIdDavItem(Long davItem) {
		Map<Integer, NotaFiscalVariacao> mapa = new HashMap<>();
		for (NotaFiscalVariacao variacao : buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, davItem))) {
			NotaFiscalVariacao anterior = mapa.put(variacao.getVariacao(), variacao);
			if (anterior != null) {
				variacao.setQuantidade(variacao.getQuantidade().add(anterior.getQuantidade()));
			}
		}
		return mapa;
	}
}
