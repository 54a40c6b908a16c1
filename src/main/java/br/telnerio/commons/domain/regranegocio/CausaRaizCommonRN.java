/*
 * Business rules for CausaRaiz records, using CausaRaizCommonDAO. They supply a grid with one
 * hidden column and one visible column of width 50, and a combo built from the DAO's select SQL.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.CausaRaizCommonDAO;
import br.telnerio.commons.domain.pojo.crm.CausaRaiz;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CausaRaizCommonRN extends AbstractRegraNegocio<CausaRaiz, CausaRaizCommonDAO> {
    public CausaRaizCommonRN() {
        super(new CausaRaizCommonDAO());
    }

    /**
     * Lets a caller supply the DAO instead of the default one.
     */
    public CausaRaizCommonRN(CausaRaizCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao s) {
        List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        return new GridControler<>(s, this, colunas);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao s) {
        // The combo's contents come entirely from the DAO's select SQL.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }

    /**
     * Returns the shared instance from PoolRegraNegocio.
     */
    public static CausaRaizCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CausaRaizCommonRN.class);
    }
}
