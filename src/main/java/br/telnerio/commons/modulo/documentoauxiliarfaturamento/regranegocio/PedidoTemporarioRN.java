/*
 * Finds the pedido temporário of the current user and filial, both read from the session.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporario;
import br.telnerio.commons.domain.regranegocio.PedidoTemporarioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class PedidoTemporarioRN extends PedidoTemporarioCommonRN {

    public static PedidoTemporarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoTemporarioRN.class);
    }


    /** Documento temporario (em digitacao, ainda nao gravado) do usuario da sessao na filial atual. */
    public PedidoTemporario buscarPedidoTemporario(Sessao sessao) {
        // The two conditions are passed together, so a match needs both the user id and the filial
        // id of the session; sessao must be non-null. The DAO used is the one inherited from the
        // common temporário rules.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
    }
}
