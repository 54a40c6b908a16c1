/*
 * Business rules for item discounts: a thin layer over ItemDescontoDAO that loads the discounts of
 * a set of items and exposes the pooled instance under two accessor names.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.ItemDescontoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ItemDescontoRN extends AbstractRegraNegocio<ItemDesconto, ItemDescontoDAO> {

    public ItemDescontoRN() {
        super(new ItemDescontoDAO());
    }

    public List<ItemDesconto> buscarListaDescontos(Long[] idsItens) {
        // All ids are fetched in one query through CONTIDO_EM, with results ordered by id.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsItens));
    }

    public static ItemDescontoRN getIntance() {
        // Returns the same instance as getInstance, which it simply calls.
        return getInstance();
    }

    public static ItemDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ItemDescontoRN.class);
    }
}
