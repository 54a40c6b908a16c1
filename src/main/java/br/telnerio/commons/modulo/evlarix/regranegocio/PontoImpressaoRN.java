/*
 * Business-rule access to PontoImpressao records through the PontoImpressaoDAO created in the
 * constructor and exposed by getDao. It supplies a four-column grid, a combo built from the DAO's
 * code-ordered select, web and mobile lists passed straight from the DAO, and lookup by code,
 * while getInstance returns the instance held in PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.PontoImpressaoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PontoImpressaoRN extends AbstractRegraNegocio<PontoImpressao,PontoImpressaoDAO>{
	
	public PontoImpressaoRN() {
		super(new PontoImpressaoDAO());
	}
	
	public static PontoImpressaoRN getInstance() {
		return (PontoImpressaoRN) PoolRegraNegocio.getInstance().getRegraNegocio(PontoImpressaoRN.class);
	}
	@Override
	public PontoImpressaoDAO getDao() {
		return (PontoImpressaoDAO) super.getDao();
	}
	
	@Override
	public GridControler getGrid(Sessao sessao) {
		// Four columns with widths 50, 50, 100 and 100; unlike PontoImpressaoFolhaRN, no default
		// conditions or references are added here.
		List<ColunaSQL> colunas = new ArrayList();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		return new GridControler(sessao,this,colunas);
	}
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControler<PontoImpressao>(getDao().getSelectComboPorCodigo());
	}
	
	public List<PontoImpressao> getComboWeb() {
		return getDao().getComboWeb();
	}
	
	public List<PontoImpressao> getComboMobile() {
		return getDao().getComboMobile();
	}
	
	public PontoImpressao buscarPorCodigo(Long codigo) {
		// Only null returns early; a zero code still reaches the DAO, unlike
		// PontoImpressaoFolhaRN.buscarPorCodigo, which also returns null for zero.
		if (codigo == null)
			return null;
		else
			return (PontoImpressao) getDao().buscarPorCodigo(codigo);
	}
}
