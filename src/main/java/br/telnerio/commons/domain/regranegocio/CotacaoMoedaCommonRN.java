/*
 * Business rules for currency quotations, built on AbstractRegraNegocio with a
 * CotacaoMoedaCommonDAO doing all data access. The currency list and the latest quotation for an
 * id are forwarded straight to the DAO, and getGrid builds the column set for this register's
 * grid. Callers normally get the instance through getInstance, and the DAO-taking constructor lets
 * a caller supply its own DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.CotacaoMoedaCommonDAO;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.Moeda;

import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import unnamed.XorStringDecoderB;

public class CotacaoMoedaCommonRN extends AbstractRegraNegocio<CotacaoMoeda, CotacaoMoedaCommonDAO> {

	public CotacaoMoedaCommonRN() {
		super(new CotacaoMoedaCommonDAO());
	}

	public CotacaoMoedaCommonRN(CotacaoMoedaCommonDAO dao) {
		super(dao);
	}

	/**
	 * Looks the instance up in PoolRegraNegocio by class instead of constructing one here.
	 */
	public static CotacaoMoedaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoMoedaCommonRN.class);
	}

	public List<Moeda> getMoedas(Sessao sessao) {
		return getDao().getMoedas(sessao);
	}

	public CotacaoMoeda getUltimaCotacao(Long id) {
		return getDao().getUltimaCotacao(id);
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		// The order of the add calls is the column order handed to GridControler, along with the
		// session and this rule object.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
