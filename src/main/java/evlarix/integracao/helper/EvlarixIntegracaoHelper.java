/*
 * Finds the registered customer entity by the id a platform gives it, choosing the EntidadeRN
 * search by integration type.
 */
package evlarix.integracao.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import evlarix.pojo.TipoIntegracaoEvlarix;

/**
 * Apoio às integrações com plataformas de pedidos: o cliente cadastrado com o identificador que a plataforma dá a ele.
 */
public final class EvlarixIntegracaoHelper {

    private EvlarixIntegracaoHelper() {
    }

    // cliente com o identificador da plataforma (null quando a plataforma não identifica clientes ou não há cadastro)
    public static Entidade buscarEntidadePorIdIntegracao(TipoIntegracaoEvlarix tipoIntegracao, String idIntegracao) {
        // Checking the type first matters, because a switch on a null enum throws
        // NullPointerException; a blank id also returns null with no query.
        if (tipoIntegracao == null || Util.stringNullOrEmpty(idIntegracao)) {
            return null;
        }
        switch (tipoIntegracao) {
            case IFOOD:
                return EntidadeRN.getInstance().buscarPorIdIfood(idIntegracao);
            case ANOTA_AI:
                return EntidadeRN.getInstance().buscarPorIdAnotaAI(idIntegracao);
            // Types other than these two have no customer id lookup and give null.
            default:
                return null;
        }
    }
}
