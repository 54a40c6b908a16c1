/*
 * Checkbox-list combo of chart-of-accounts hierarchy entries, using HierarquiaPlanoContasRN as its
 * business rule. getContas turns the checked items back into entities.
 */
package br.telnerio.desktop.modulo.financeiro.componentes;

import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;

import java.util.ArrayList;
import java.util.List;

public class UnicoHierarquiaPlanoContasComboBox extends UnicoCheckBoxListComboBox<Long> {

    public static final long serialVersionUID = 2612955285546305585L;

    public UnicoHierarquiaPlanoContasComboBox(final String texto, final Integer tamanho) {
        super(texto, tamanho);
        setRegraNegocio(HierarquiaPlanoContasRN.getInstance());
    }

    /**
     * Looks up each checked item by its id, cast to Long. Ids with no matching record are skipped,
     * and the list keeps the order of getSelectedObjects. With nothing checked it returns an empty
     * list, never null.
     */
    public List<HierarquiaPlanoContas> getContas() {
        final List<HierarquiaPlanoContas> contas = new ArrayList<HierarquiaPlanoContas>();
        final Object[] selecionados = getSelectedObjects();
        if (selecionados != null) {
            for (final Object selecionado : selecionados) {
                final ItemComboBox item = (ItemComboBox) selecionado;
                final HierarquiaPlanoContas conta = HierarquiaPlanoContasRN.getInstance().buscarPorId((Long) item.getId());
                if (conta != null) {
                    contas.add(conta);
                }
            }
        }
        return contas;
    }
}
