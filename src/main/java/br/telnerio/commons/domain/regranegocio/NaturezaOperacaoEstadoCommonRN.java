/*
 * Business rule for NaturezaOperacaoEstado records that gives screens a grid and a combobox, both
 * built on its DAO. It adds no checks of its own: the grid gets a fixed two-column layout and the
 * combo gets the DAO's select. Callers get the shared instance from the rule pool through
 * getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.NaturezaOperacaoEstadoCommonDAO;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoEstado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoEstadoCommonRN extends AbstractRegraNegocio<NaturezaOperacaoEstado, NaturezaOperacaoEstadoCommonDAO>
{

    public NaturezaOperacaoEstadoCommonRN()
    {
        super(new NaturezaOperacaoEstadoCommonDAO());
    }


    public NaturezaOperacaoEstadoCommonRN(NaturezaOperacaoEstadoCommonDAO pDao)
    {
        super(pDao);
    }


    /**
     * Builds a fixed two-column grid bound to this rule instance. The first column is created with
     * width 0 and flag false, the second with width 50 and flag true.
     */
    @Override
    @SuppressWarnings("deprecation")
    public GridControler<NaturezaOperacaoEstadoCommonRN> getGrid(Sessao pSessao)
    {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

        return new GridControler<NaturezaOperacaoEstadoCommonRN>(pSessao, this, colunas);
    }


    /**
     * Fills the combo from the DAO's combo select. The session argument is not used here.
     */
    @Override
    @SuppressWarnings("deprecation")
    public UnicoComboboxControler getCombo(Sessao pSessao)
    {
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }


    /**
     * Returns the pooled instance, cast to this class.
     */
    public static NaturezaOperacaoEstadoCommonRN getInstance()
    {
        return (NaturezaOperacaoEstadoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoEstadoCommonRN.class);
    }

}
