package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.ItemDescontoDAO;

public class ItemDescontoRN extends AbstractRegraNegocio<ItemDesconto, ItemDescontoDAO> {

    public ItemDescontoRN() {
        super(new ItemDescontoDAO());
    }

    public static ItemDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ItemDescontoRN.class);
    }
}
