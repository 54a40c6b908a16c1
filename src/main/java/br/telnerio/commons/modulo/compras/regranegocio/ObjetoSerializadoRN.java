/*
 * Extends the common serialized-object rules with the deletion of every object of one type that
 * belongs to the session, and exposes the pooled rule object.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.regranegocio.ObjetoSerializadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ObjetoSerializadoRN extends ObjetoSerializadoCommonRN {

    public static ObjetoSerializadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoSerializadoRN.class);
    }

    /** Exclui os objetos serializados do tipo informado gravados pelo usuario da sessao. */
    public void excluirLista(Sessao sessao, TipoObjetoSerializado tipo) throws UnicoMensagemUsuarioException {
        // The lookup uses the session and the type through the inherited buscaListaPorUsuarioTipo.
        List<ObjetoSerializado> lista = buscaListaPorUsuarioTipo(sessao, tipo);
        if (lista != null && !lista.isEmpty()) {
            // Because the second argument is a List, this call goes to the inherited list
            // overload, not back into this method. It is skipped for a null or empty list, so
            // nothing is deleted and no error is raised.
            excluirLista(sessao, lista);
        }
    }
}
