package br.telnerio.commons.modulo.edi.regranegocio;

import br.telnerio.commons.domain.pojo.edi.EDIItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.edi.dao.EDIItemDAO;

public class EDIItemRN extends AbstractRegraNegocio<EDIItem, EDIItemDAO> {

    public EDIItemRN() {
        super(new EDIItemDAO());
    }

    public EDIItemRN(EDIItemDAO dao) {
        super(dao);
    }

    public static EDIItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EDIItemRN.class);
    }

    @Override
    public EDIItemDAO getDao() {
        return (EDIItemDAO) super.getDao();
    }
}
