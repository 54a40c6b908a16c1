/*
 * Business rules for bank records, turning BancoCommonDAO queries into UI controllers and web
 * autocomplete results. getGrid defines the listing columns. getPrompt builds on that same grid,
 * so a lookup shows the same columns as the listing. The combo and autocomplete methods pass
 * straight through to separate DAO queries.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.BancoCommonDAO;
import br.telnerio.commons.domain.pojo.Banco;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BancoCommonRN extends AbstractRegraNegocio<Banco, BancoCommonDAO> {

    public BancoCommonRN() {
        super(new BancoCommonDAO());
    }

    public BancoCommonRN(BancoCommonDAO dao) {
        super(dao);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column is declared with width 0 and a false flag, unlike the two visible-width
        // columns after it.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        return new GridControler<>(sessao, this, colunas);
    }

    public PromptControler<Banco, BancoCommonRN> getPrompt(Sessao sessao) {
        // The prompt wraps a fresh grid from getGrid together with two extra column definitions.
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The session argument is not used; the combo depends only on the DAO's select.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }

    public UnicoComboboxControler getComboPorCodigo() {
        return new UnicoComboboxControler(getDao().getSelectComboPorCodigo());
    }

    /**
     * The filter and maximum size go to the DAO unchanged, with no checks made here.
     */
    public List<Banco> getSelectAutocompleteWeb(String filtro, int tamanhoMaximo) {
        return getDao().getSelectAutocompleteWeb(filtro, tamanhoMaximo);
    }

    public List<Banco> getSelectAutocompletePorCodigoWeb(String filtro, int tamanhoMaximo) {
        return getDao().getSelectAutocompletePorCodigoWeb(filtro, tamanhoMaximo);
    }

    public static BancoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BancoCommonRN.class);
    }
}
