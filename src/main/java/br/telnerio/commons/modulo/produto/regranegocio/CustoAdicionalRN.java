/*
 * Adds to the shared additional-cost rules a lookup of one product's costs; the instance comes
 * from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;
import br.telnerio.commons.domain.regranegocio.CustoAdicionalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CustoAdicionalRN extends CustoAdicionalCommonRN {

    public static CustoAdicionalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoAdicionalRN.class);
    }

    /** Os custos adicionais do produto, na ordem em que foram lançados. */
    public List<CustoAdicional> buscarListaPorProduto(Long idProduto) {
        // Sorted by AbstractDAO.CAMPO_ID, so the list follows launch order only as far as ids grow
        // with each new row; a null idProduto is passed into the equality as is.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }
}
