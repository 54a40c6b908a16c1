/*
 * Business rules for discount reasons over MotivoDescontoCommonDAO. On top of the inherited
 * behaviour it adds lookup by code, a combo source, a three-column grid and access to the pooled
 * instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.MotivoDescontoCommonDAO;
import br.telnerio.commons.domain.pojo.MotivoDesconto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoDescontoCommonRN extends AbstractRegraNegocio<MotivoDesconto, MotivoDescontoCommonDAO> {
	
	public MotivoDescontoCommonRN() {
		super(new MotivoDescontoCommonDAO());
	}
	
	public MotivoDescontoCommonRN(MotivoDescontoCommonDAO dao) {
		super(dao);
	}
	
	/**
	 * Looks the reason up by its business code rather than by id, leaving the query to the DAO.
	 */
	public MotivoDesconto buscarPorCodigo(Integer codigo) {
		return getDao().buscarPorCodigo(codigo);
	}

	@Override public UnicoComboboxControler getCombo(Sessao sessao) { return new UnicoComboboxControler(getDao().getSelectCombo()); }
	
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> cols = new ArrayList<>();
        // The three columns are built with 0 and false, then 50 and true, then 100 and true.
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        cols.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        cols.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        return new GridControler<>(sessao, this, cols);
    }
	
	/**
	 * Returns the instance registered in PoolRegraNegocio rather than a new one.
	 */
	public static MotivoDescontoCommonRN getInstance() { return (MotivoDescontoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(MotivoDescontoCommonRN.class); }
}
