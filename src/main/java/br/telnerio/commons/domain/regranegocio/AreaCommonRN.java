/*
 * Business rules for Area records. They supply a two-column grid and comboboxes built from the
 * DAO's combo select, and a shared instance comes from the pool.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.AreaCommonDAO;
import br.telnerio.commons.domain.pojo.Area;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AreaCommonRN extends AbstractRegraNegocio<Area, AreaCommonDAO> {

	public AreaCommonRN() {
		super(new AreaCommonDAO());
	}

	public AreaCommonRN(AreaCommonDAO dao) {
		super(dao);
	}
	
	@Override
	public GridControler getGrid(Sessao sessao) {
		// The first column has width 0. The second, keyed "codigo", has width 50.
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));	
		colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decode(""), 50, true));
		return new GridControler<>(sessao, this, colunas);
	}

	/**
	 * The session is not used, and this combo always lists inactive areas as well, because
	 * apenasAtivos is false.
	 */
	@Override
	public UnicoComboboxControler getCombo(Sessao sessao) {
		return getCombo(false);
	}
	
	public UnicoComboboxControler getCombo(boolean apenasAtivos) {
		return new UnicoComboboxControler(getDao().getSelectCombo(apenasAtivos));
	}

	
	public static AreaCommonRN getInstance() {
		return (AreaCommonRN)PoolRegraNegocio.getInstance().getRegraNegocio(AreaCommonRN.class);
	}

}
