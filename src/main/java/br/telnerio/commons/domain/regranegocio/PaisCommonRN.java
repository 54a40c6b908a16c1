/*
 * Business rules for countries: they supply the grid and combo-box controllers for Pais records,
 * plus single-country lookups by BACEN code, name, ISO alpha-2 and ISO alpha-3 code. Every lookup
 * is delegated straight to PaisCommonDAO. The shared instance comes from PoolRegraNegocio rather
 * than from a field.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.PaisCommonDAO;
import br.telnerio.commons.domain.pojo.Pais;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PaisCommonRN extends AbstractRegraNegocio<Pais, PaisCommonDAO> {
    
    public PaisCommonRN() {
        super(new PaisCommonDAO());
    }
    
     public PaisCommonRN(final PaisCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        // Three column definitions, in display order, are handed to GridControler together with
        // this RN and the session.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        return new GridControler<>(sessao, this, colunas);
    }
    

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo takes its options from the DAO's select statement as given.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }
    
    /**
     * Looks the instance up in PoolRegraNegocio by class on every call instead of caching it, so
     * the pool decides whether callers share one object.
     */
    public static PaisCommonRN getInstance() {
        final PoolRegraNegocio pool = PoolRegraNegocio.getInstance();
        return pool.getRegraNegocio(PaisCommonRN.class);
    }
    
    public Pais buscarPorCodigoBacen(final Integer codigoBacen) {
        return getDao().buscarPorCodigoBacen(codigoBacen);
    }
    
    public Pais buscarPorNome(final String nome) {
        return getDao().buscarPorNome(nome);
    }
    
    public Pais buscarPorIsoAlpha2(final String isoAlpha2) {
        return getDao().buscarPorIsoAlpha2(isoAlpha2);
    }
    
    public Pais buscarPorIsoAlpha3(final String isoAlpha3) {
        return getDao().buscarPorIsoAlpha3(isoAlpha3);
    }
    
    
    
}
