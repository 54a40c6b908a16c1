/*
 * Business-rule class for an entity's finalizers, reached through the shared pool, adding one
 * lookup over the inherited DAO.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.regranegocio.EntidadeFinalizadorCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EntidadeFinalizadorRN extends EntidadeFinalizadorCommonRN {

    public static EntidadeFinalizadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeFinalizadorRN.class);
    }


    /** Finalizadores (formas de pagamento) liberados para a entidade. */
    public List<EntidadeFinalizador> buscaFinalizadorPorEntidade(Long idEntidade) {
        // Returns every row whose entity column equals idEntidade, built as a single equality
        // condition on the inherited DAO, with no order given here.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }
}
