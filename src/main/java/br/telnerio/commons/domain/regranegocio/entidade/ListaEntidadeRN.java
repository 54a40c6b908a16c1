package br.telnerio.commons.domain.regranegocio.entidade;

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
import br.telnerio.commons.domain.dao.entidade.ListaEntidadeDAO;
import br.telnerio.commons.domain.pojo.entidade.ListaEntidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class ListaEntidadeRN extends AbstractRegraNegocio<ListaEntidade, ListaEntidadeDAO> {

	public ListaEntidadeRN() {
		super(new ListaEntidadeDAO());
	}

	public ListaEntidadeRN(ListaEntidadeDAO dao) {
		super(dao);
	}

	public static ListaEntidadeRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ListaEntidadeRN.class);
	}

	public PromptControler<ListaEntidade, ListaEntidadeRN> getPrompt(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		GridControler<ListaEntidadeRN> grid = new GridControler<>(sessao, this, colunas);
		return new PromptControler<>(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
