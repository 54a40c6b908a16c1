/*
 * Business-rule access to TaxaEntrega records. The constructor creates the TaxaEntregaDAO that
 * getDao exposes, getGrid defines the listing columns, getCombo wraps the DAO's combo select in a
 * controller with an empty item, and buscarPorCodigo loads one record. getInstance returns the
 * instance kept in PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sistema.UnicoComboboxControlerComItemVazio;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.TaxaEntrega;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.TaxaEntregaDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TaxaEntregaRN extends AbstractRegraNegocio<TaxaEntrega,TaxaEntregaDAO>{

	public TaxaEntregaRN() {
		super(new TaxaEntregaDAO());
	}
	
	public static TaxaEntregaRN getInstance() {
		return (TaxaEntregaRN) PoolRegraNegocio.getInstance().getRegraNegocio(TaxaEntregaRN.class);
	}
	
	@Override
	public TaxaEntregaDAO getDao() {
		return (TaxaEntregaDAO) super.getDao();
	}
	
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		
		// The first column gets width 0 and false as its last argument; the other three get widths
		// 50, 50 and 100 with true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 100, true));
		
		return new GridControler<TaxaEntregaRN>(sessao, this, colunas);
	}
	
	public TaxaEntrega buscarPorCodigo(Long codigo) {
		// No guard: the code goes straight to the DAO, which decides how a null or zero code is
		// handled.
		return (TaxaEntrega) getDao().buscarPorCodigo(codigo);
	}
	
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		// Uses the ComItemVazio controller instead of the plain UnicoComboboxControler used by the
		// PontoImpressao rules.
		return new UnicoComboboxControlerComItemVazio(getDao().getSelectCombo());
	}
}
