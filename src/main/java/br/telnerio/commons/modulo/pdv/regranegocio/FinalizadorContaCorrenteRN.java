/*
 * Business rules for the links between a payment finalizer and its bank accounts, delegating to a
 * FinalizadorContaCorrenteDAO. FinalizadorRN uses buscarListaPorFinalizador to find the stored
 * links when it saves or deletes a finalizer, and buscarPorFinalizadorFilial picks the link for
 * one finalizer and branch.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.FinalizadorContaCorrente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.FinalizadorContaCorrenteDAO;

import java.util.List;

public class FinalizadorContaCorrenteRN extends AbstractRegraNegocio<FinalizadorContaCorrente, FinalizadorContaCorrenteDAO> {

    public FinalizadorContaCorrenteRN() {
        super(new FinalizadorContaCorrenteDAO());
    }

    public FinalizadorContaCorrente buscarPorFinalizadorFilial(Long idFinalizador, Long idFilial) {
        return getDao().buscarPorFinalizadorFilial(idFinalizador, idFilial);
    }

    /**
     * Returns the same pooled instance as getInstance, to which it only forwards.
     */
    public static FinalizadorContaCorrenteRN getInstace() {
        return getInstance();
    }

    public static FinalizadorContaCorrenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FinalizadorContaCorrenteRN.class);
    }

    public List<FinalizadorContaCorrente> buscarListaPorFinalizador(Long idFinalizador) {
        return getDao().buscarListaPorFinalizador(idFinalizador);
    }
}
