package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.OrcamentoFaturamentoItemDAO;

public class OrcamentoFaturamentoItemRN extends AbstractFaturamentoItemRN<OrcamentoFaturamentoItem, OrcamentoFaturamentoItemDAO> {

    public OrcamentoFaturamentoItemRN() {
        super(new OrcamentoFaturamentoItemDAO());
    }

    public static OrcamentoFaturamentoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrcamentoFaturamentoItemRN.class);
    }

    @Override
    public boolean isPodeAlterarExcluir(OrcamentoFaturamentoItem item) {
        return DavItemCommonRN.getInstance().isPodeAlterarExcluir(item.getId());
    }
}
