/*
 * Reads accounting batches in three ways: by company through the filiais selected for it, by two
 * ids, or a single batch by code and date. The company query builds a subselect over the filial
 * table and keeps batches whose column value is among the selected filial ids.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class LoteContabilizadoCommonDAO extends AbstractDAO<LoteContabilizado> {

	public List<LoteContabilizado> buscaLotesPorEmpresa(Long valor1, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		// The subselect returns only CAMPO_ID of filiais where one column equals valor2.
		// CONTIDO_EM ties it to the batch rows, so no filial list is loaded into memory.
		USelect filiais = new USelect(new FilialCommonDAO().getTabela());
		filiais.add(new ColunaSQL(CAMPO_ID));
		filiais.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<LoteContabilizado> buscaLotes(Long valor1, Long valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public LoteContabilizado buscaLote(String codigo, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		// Code and date must both match, and buscarPor returns a single batch.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
