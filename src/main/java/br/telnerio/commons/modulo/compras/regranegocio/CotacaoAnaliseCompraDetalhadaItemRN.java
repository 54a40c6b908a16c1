package br.telnerio.commons.modulo.compras.regranegocio;

import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.compras.dao.CotacaoAnaliseCompraDetalhadaItemDAO;

public class CotacaoAnaliseCompraDetalhadaItemRN extends AbstractRegraNegocio<CotacaoAnaliseCompraDetalhadaItem, CotacaoAnaliseCompraDetalhadaItemDAO> {

    public CotacaoAnaliseCompraDetalhadaItemRN() {
        super(new CotacaoAnaliseCompraDetalhadaItemDAO());
    }

    public CotacaoAnaliseCompraDetalhadaItemRN(CotacaoAnaliseCompraDetalhadaItemDAO dao) {
        super(dao);
    }

    public static CotacaoAnaliseCompraDetalhadaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CotacaoAnaliseCompraDetalhadaItemRN.class);
    }

    @Override
    public CotacaoAnaliseCompraDetalhadaItemDAO getDao() {
        return (CotacaoAnaliseCompraDetalhadaItemDAO) super.getDao();
    }
}
