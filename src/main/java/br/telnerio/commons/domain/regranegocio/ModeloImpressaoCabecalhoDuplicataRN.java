/*
 * Header business rule for the PDV duplicate print model, reusing ModeloImpressaoCabecalhoRN and
 * changing only the combobox source.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;

public class ModeloImpressaoCabecalhoDuplicataRN extends ModeloImpressaoCabecalhoRN {

    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The combo lists only PDV duplicate headers, taken from the DAO's own select.
        return new UnicoComboboxControler(getDao().getSelectComboDuplicataPDV());
    }
    
    public static ModeloImpressaoCabecalhoDuplicataRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ModeloImpressaoCabecalhoDuplicataRN.class);
    }

}
