/*
 * Business rule for the items of a PDV exchange, adding a lookup of all items that belong to one
 * exchange.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TrocaPdvItemCommonRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class TrocaPdvItemRN extends TrocaPdvItemCommonRN {

    /**
     * Lists the rows whose condition column equals idTroca, ordered by the record id field. A null
     * idTroca is passed straight into the equality condition.
     */
    public List<TrocaPdvItem> buscarListaPorTroca(Long idTroca) {
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTroca));
    }

    /**
     * Returns the shared instance kept by PoolRegraNegocio.
     */
    public static TrocaPdvItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TrocaPdvItemRN.class);
    }
}
