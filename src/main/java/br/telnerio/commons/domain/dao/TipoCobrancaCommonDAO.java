/*
 * Supplies billing types for combos and lists, either all of them or those tied to one financial
 * document type. Methods that return USelect only build the query for the caller to run; the Web
 * variants run buscarLista and return entities.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoCobrancaCommonDAO extends AbstractDAO<TipoCobranca> {

	public List<TipoCobranca> buscarListaPorTipoDocumento(Long idTipoDocumento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
		// Lists the billing types linked to the document type id, ordered by the column given to
		// Ordem.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Builds three columns and an ordering with an empty condition list, so no filter is applied
	 * and every billing type is selected.
	 */
	public USelect getSelectCombo() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<TipoCobranca> getComboWeb() {
		List<Condicao> condicoes = new ArrayList<>();
		// With no conditions, buscarLista returns every billing type in the given order.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Same three-column select as getSelectCombo, plus an equality filter on the document type id.
	 * The query is returned without being run.
	 */
	public USelect getSelectComboPorIdTipoDocumentoFinanceiro(Long idTipoDocumento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<TipoCobranca> getComboPorIdTipoDocumentoFinanceiroWeb(Long idTipoDocumento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
		// Entity counterpart of the filtered combo select; it runs the same filter through
		// buscarLista.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
