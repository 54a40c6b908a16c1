/*
 * Department rules that add a lookup by code, a combo box and a three-column grid on top of the
 * generic rule base. The combo is built directly from the DAO's select query. The grid columns are
 * built anew on each getGrid call. getInstance takes the instance from the pool once and caches it
 * in a static field.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.Departamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.DepartamentoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DepartamentoRN extends AbstractRegraNegocio<Departamento, DepartamentoDAO> {

	/**
	 * Cached pool instance, set by the first getInstance call.
	 */
	private static DepartamentoRN instance;
	
    public DepartamentoRN() {
    	super(new DepartamentoDAO());
    }
    
    public DepartamentoRN(DepartamentoDAO dao) {
        super(dao);
    }

    public Departamento buscarPorCodigo(Long codigo) {
    	return getDao().buscarPorCodigo(codigo);
    }
    
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // A new controller is created on each call from the DAO's combo query.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public GridControler getGrid(Sessao sessao) {
    	// Raw list, hence the suppressed unchecked and rawtypes warnings. The columns appear in
    	// the grid in insertion order.
    	List lista = new ArrayList<>();
    	lista.add(new ColunaSQL("", "", 0, false));
    	lista.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
    	lista.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
    	return new GridControler<DepartamentoRN>(sessao, this, lista);
    }

    /**
     * Later calls return the cached instance without touching the pool.
     */
    public static DepartamentoRN getInstance() {
    	if (instance == null) {
    		instance = PoolRegraNegocio.getInstance().getRegraNegocio(DepartamentoRN.class);
    	}
    	return instance;
    }

    /**
     * Returns exactly what the inherited getter returns, typed as DepartamentoDAO so callers can
     * reach methods specific to it.
     */
    @Override
    public DepartamentoDAO getDao() {
    	return super.getDao();
    }
}
