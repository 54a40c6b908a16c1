/*
 * Business rules for ParametroCobranca records: on top of the inherited operations they add a
 * delete keyed by a contaCorrente id, which is delegated to the DAO together with the caller's
 * session.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ParametroCobrancaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;

public class ParametroCobrancaCommonRN extends AbstractRegraNegocio<ParametroCobranca, ParametroCobrancaCommonDAO> {
    
    public ParametroCobrancaCommonRN(){
        super(new ParametroCobrancaCommonDAO());
    }
    
     public ParametroCobrancaCommonRN(final ParametroCobrancaCommonDAO dao) {
        super(dao);
    }
    
    
    
    public void excluirPorContaCorrente(final Sessao sessao, final Long contaCorrente) {
        getDao().excluirPorContaCorrente(sessao, contaCorrente);
    }
    
    /**
     * Obtained from PoolRegraNegocio by class on every call, as for the other pooled RN classes.
     */
    public static ParametroCobrancaCommonRN getInstance() {
        final PoolRegraNegocio pool = PoolRegraNegocio.getInstance();
        return pool.getRegraNegocio(ParametroCobrancaCommonRN.class);
    }
    
}
