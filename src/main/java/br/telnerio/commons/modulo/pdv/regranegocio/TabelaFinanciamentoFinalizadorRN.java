/*
 * Rules for the finalizers attached to a financing table. Besides the inherited persistence, it
 * lists them by the table's code, which TabelaFinanciamentoRN uses when saving and deleting a
 * table.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.TabelaFinanciamentoFinalizador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TabelaFinanciamentoFinalizadorDAO;

import java.util.List;

public class TabelaFinanciamentoFinalizadorRN extends AbstractRegraNegocio<TabelaFinanciamentoFinalizador, TabelaFinanciamentoFinalizadorDAO> {

    public TabelaFinanciamentoFinalizadorRN() {
        super(new TabelaFinanciamentoFinalizadorDAO());
    }

    public List<TabelaFinanciamentoFinalizador> buscarFinalizadoresPorFinanciamento(String codigo) {
        // The key is the table's code, not its id, the same value TabelaFinanciamentoRN.gravar
        // stamps on each finalizer.
        return getDao().buscarFinalizadoresPorFinanciamento(codigo);
    }

    public static TabelaFinanciamentoFinalizadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TabelaFinanciamentoFinalizadorRN.class);
    }
}
