/*
 * Reads BeneficioFiscal rows by state. Callers pass a UF code, which idEstado turns into the
 * Estado id through EstadoCommonRN before any condition is built. isExigirBeneficio counts the
 * matches for a state and a CstICMS, buscarListaPorEstado lists them, and getSelectCombo returns
 * an unfiltered three-column USelect for selection lists.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.fiscal.BeneficioFiscal;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BeneficioFiscalDAO extends AbstractDAO<BeneficioFiscal> {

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

	public boolean isExigirBeneficio(String estado, CstICMS cst) {
		// A null cst returns false before the state lookup or any query runs.
		if (cst == null) {
			return false;
		}
		List<Condicao> condicoes = new ArrayList<>();
		// The UF is turned into the state id before counting, and the count then needs both the
		// state and the CST to match.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado(estado)));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cst.getId()));
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}

	public List<BeneficioFiscal> buscarListaPorEstado(String uf) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado(uf)));
	}

	// os beneficios guardam o id do estado (ImportacaoBeneficioFiscalUtil); os chamadores passam a UF, o codigo do estado
	private Long idEstado(String uf) {
		// Relies on buscarPorCodigo finding a state for the code; the id it returns is the value
		// the conditions compare against.
		return EstadoCommonRN.getInstance().buscarPorCodigo(uf).getId();
	}
}
