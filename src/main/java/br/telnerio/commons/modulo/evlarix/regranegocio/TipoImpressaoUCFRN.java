/*
 * Business-rule access to TipoImpressaoUCF records, built on the TipoImpressaoUCFDAO created in
 * the constructor and returned by getDao. getCombo wraps the DAO's combo select in a controller
 * with an empty item, getGrid lists three columns, and buscarPorCodigo fetches one record. Shared
 * access goes through getInstance and PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoComboboxControlerComItemVazio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.TipoImpressaoUCF;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.TipoImpressaoUCFDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoImpressaoUCFRN extends AbstractRegraNegocio<TipoImpressaoUCF, TipoImpressaoUCFDAO>{

	public TipoImpressaoUCFRN() {
		super(new TipoImpressaoUCFDAO());
	}
	
	public static TipoImpressaoUCFRN getInstance() {
		return (TipoImpressaoUCFRN)PoolRegraNegocio.getInstance().getRegraNegocio(TipoImpressaoUCFRN.class);
	}
	
	@Override
	public TipoImpressaoUCFDAO getDao() {
		return (TipoImpressaoUCFDAO) super.getDao();
	}

	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return new UnicoComboboxControlerComItemVazio(getDao().getSelectCombo());
	}
	
	@Override
	public GridControler<TipoImpressaoUCFRN> getGrid(Sessao sessao){
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		// Widths run 0, 50 and 100; the zero-width first column is the only one with false as its
		// last argument.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
		
		return new GridControler<TipoImpressaoUCFRN>(sessao, this, colunas);
	}
	
	public TipoImpressaoUCF buscarPorCodigo(Long codigo) {
		// No null or zero check is made here, so the code is handed to the DAO as given and the
		// result is cast.
		return (TipoImpressaoUCF) getDao().buscarPorCodigo(codigo);
	}
}
