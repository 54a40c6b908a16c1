/*
 * Serves operações fiscais to screens in three ways. It offers a hand-built three-column USelect
 * for combos and a sorted list for web combos. It also overrides buscarPorId so that the loaded
 * operation carries its CFOP rules from NaturezaOperacaoCommonRN.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoFiscalCommonDAO extends AbstractDAO<OperacaoFiscal> {

	/**
	 * The condition list is empty, so the loop adds nothing and the SELECT holds three columns
	 * plus an Ordem. The USelect is returned unexecuted, for the caller to run.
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

	/** Regras (CFOPs) da operação fiscal: a tela as mostra ao abrir e a gravação (OperacaoFiscalCommonRN.gravarCfops) as regrava. */
	@Override
	public OperacaoFiscal buscarPorId(Long id) {
		// super.buscarPorId loads the row itself; the rules are then looked up by the loaded
		// object's id.
		OperacaoFiscal operacao = super.buscarPorId(id);
		// When no row has that id, null is returned without calling NaturezaOperacaoCommonRN.
		if (operacao != null) {
			operacao.setRegras(NaturezaOperacaoCommonRN.getInstance().buscarCfopsPorOperacaoFiscal(operacao.getId()));
		}
		return operacao;
	}

	/** Operações fiscais ativas, pela descrição, para as telas web. */
	public List<OperacaoFiscal> getComboWeb() {
		// One column must equal 0, and results are sorted by the Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
	}
}
