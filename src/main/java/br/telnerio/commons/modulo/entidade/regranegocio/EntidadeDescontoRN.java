/*
 * Replaces a client's stored discounts: the list lookup feeds gravarDescontosPorEntidade, which
 * deletes every existing row before inserting the given ones as new records; getInstance hands out
 * the pooled instance.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.EntidadeDescontoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeDescontoRN extends EntidadeDescontoCommonRN {

    public static EntidadeDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDescontoRN.class);
    }

    /**
     * Lists the discount rows matching idCliente through one equality condition on the inherited
     * DAO.
     */
    public List<EntidadeDesconto> buscarListaPorIdCliente(Long idCliente) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }

    /** Troca os descontos do cliente pelos descontos informados. */
    public void gravarDescontosPorEntidade(Sessao sessao, Long idCliente, List<EntidadeDesconto> descontos) throws UnicoMensagemUsuarioException {
        // Deletion runs before the null check, so passing null descontos clears the client's
        // discounts and inserts nothing.
        List<EntidadeDesconto> gravados = buscarListaPorIdCliente(idCliente);
        if (gravados != null && !gravados.isEmpty()) {
            excluirLista(sessao, gravados);
        }
        if (descontos == null) {
            return;
        }
        for (EntidadeDesconto desconto : descontos) {
            // Clearing the id and forcing idCliente means each item goes to incluir as a new
            // record for this client, even one that came from the old list.
            desconto.setId(null);
            desconto.setIdCliente(idCliente);
            incluir(desconto, sessao);
        }
    }
}
