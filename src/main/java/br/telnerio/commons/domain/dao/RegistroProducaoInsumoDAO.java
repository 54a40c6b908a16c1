/*
 * Lists RegistroProducaoInsumo rows by registro, by item, or by product and date, always sorted by
 * an Ordem column. It can also return only chosen columns of an item's insumos as maps instead of
 * entities.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.util.MapResultSet;

import java.util.HashMap;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegistroProducaoInsumoDAO extends AbstractDAO<RegistroProducaoInsumo> {

	public List<RegistroProducaoInsumo> buscaListaInsumosPorIdRegistroProducao(Long idRegistroProducao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducao));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<RegistroProducaoInsumo> buscarInsumosPorItem(Long idRegistroProducaoItem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducaoItem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<RegistroProducaoInsumo> buscaInsumosPorIdProduto(Long idProduto, LocalDate dataVigencia) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
		// MAIOR_IGUAL_QUE keeps rows dated on or after dataVigencia. With dataVigencia on the
		// 10th, rows on the 10th and 15th stay but the 9th is dropped.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataVigencia));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Valores das colunas pedidas dos insumos do item do registro de producao, um mapa por insumo. */
	public List<HashMap<String, ?>> buscarInsumosPorItem(Long idRegistroProducaoItem, List<ColunaSQL> colunas) {
		// Only the ColunaSQL entries the caller passes are selected, so each resulting map holds
		// just those columns.
		USelect select = new USelect(getTabela());
		for (ColunaSQL coluna : colunas) {
			select.add(coluna);
		}
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistroProducaoItem));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		List<MapResultSet> linhas = transformarSqlParaListaMap(select);
		// The copy into a new ArrayList re-types the MapResultSet rows as HashMap<String, ?> to
		// fit the declared return type.
		return new ArrayList<>(linhas);
	}
}
