/*
 * Builds a lookup prompt over Objeto records. It defines three grid columns, binds them to a
 * GridControler backed by this rule, and by default filters to rows whose flag equals
 * EnumSimNao.NAO's id. It then hands the grid and two further columns to PromptControler.
 */
package br.telnerio.commons.domain.regranegocio;

import unnamed.XorStringDecoderB;

import java.util.List;

import java.util.ArrayList;

import br.telnerio.commons.core.util.EnumSimNao;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import br.telnerio.commons.core.prompt.PromptControler;

import br.telnerio.commons.core.GridControler;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ObjetoCommonDAO;
import br.telnerio.commons.domain.pojo.Objeto;

public class ObjetoCommonRN extends AbstractRegraNegocio<Objeto, ObjetoCommonDAO> {

	public ObjetoCommonRN() {
		super(new ObjetoCommonDAO());
	}

	public ObjetoCommonRN(ObjetoCommonDAO dao) {
		super(dao);
	}

	public static ObjetoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoCommonRN.class);
	}

	/**
	 * Hides inactive rows by default.
	 */
	public PromptControler<Objeto, ObjetoCommonRN> getPrompt(Sessao sessao) {
		return getPrompt(sessao, false);
	}

	public PromptControler<Objeto, ObjetoCommonRN> getPrompt(Sessao sessao, boolean mostrarInativos) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// This column has width 0 and a false flag, unlike the 80- and 300-wide columns below that
		// pass true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		GridControler<ObjetoCommonRN> grid = new GridControler<>(sessao, this, colunas);
		// Adds a condition only when inactive rows are hidden: one IGUAL comparison against
		// EnumSimNao.NAO's id. With mostrarInativos true, no conditions are set here.
		if (!mostrarInativos) {
			List<Condicao> condicoes = new ArrayList<>();
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId()));
			grid.setCondicoes(condicoes);
		}
		// Besides the grid, the prompt receives two ColunaSQL objects built with only a name.
		return new PromptControler<>(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}
}
