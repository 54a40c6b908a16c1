/*
 * Business rules for TipoCobranca: a four-column grid, plus combos and lists that can be limited
 * to a financial document type id, all read through TipoCobrancaCommonDAO. A pooled instance comes
 * from getInstance. Each combo has a desktop form that wraps DAO rows in UnicoComboboxControler
 * and a Web form that returns the TipoCobranca list.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.TipoCobrancaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.TipoCobranca;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TipoCobrancaCommonRN extends AbstractRegraNegocio<TipoCobranca, TipoCobrancaCommonDAO> {

    public TipoCobrancaCommonRN() {
        super(new TipoCobrancaCommonDAO());
    }
    public TipoCobrancaCommonRN(TipoCobrancaCommonDAO objetoDAO) {
        super(objetoDAO);
    }

    public List<TipoCobranca> buscarListaPorTipoDocumento(Long idTipoDocumento){
        return getDao().buscarListaPorTipoDocumento(idTipoDocumento);
    }

    @Override
    public GridControler getGrid(Sessao session) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and a false flag, while the remaining three take width 50
        // and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        // This column uses the longer ColunaSQL constructor, with an extra text argument and a
        // one-element string array.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true, new String[]{XorStringDecoderB.decode("")}));
        return new GridControler<>(session, this, colunas);
    }

    @Override
    public UnicoComboboxControler getCombo(Sessao session) {
        // Unlike getComboPorIdTipoDocumentoFinanceiro, this combo passes false as the second
        // UnicoComboboxControler argument.
        return new UnicoComboboxControler(getDao().getSelectCombo(), false);
    }

    public List<TipoCobranca> getComboWeb() {
        return getDao().getComboWeb();
    }

    public UnicoComboboxControler getComboPorIdTipoDocumentoFinanceiro(Long idTipoDocumento) {
        // The document type id goes to the DAO unchanged, and the resulting rows use the
        // single-argument controller constructor.
        return new UnicoComboboxControler(getDao().getSelectComboPorIdTipoDocumentoFinanceiro(idTipoDocumento));
    }

    public List<TipoCobranca> getComboPorIdTipoDocumentoFinanceiroWeb(Long idTipoDocumento) {
        return getDao().getComboPorIdTipoDocumentoFinanceiroWeb(idTipoDocumento);
    }


    //Retorna a instancia desta Regra Negocio contida no Pool
    public static TipoCobrancaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TipoCobrancaCommonRN.class);
    }
}
