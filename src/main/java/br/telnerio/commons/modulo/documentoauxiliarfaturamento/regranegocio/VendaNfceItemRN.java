package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceItemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class VendaNfceItemRN extends AbstractFaturamentoItemRN<VendaNfceItem, VendaNfceItemDAO> {

    public VendaNfceItemRN() {
        super(new VendaNfceItemDAO());
    }

    public VendaNfceItemRN(VendaNfceItemDAO dao) {
        super(dao);
    }

    public static VendaNfceItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceItemRN.class);
    }

    @Override
    public boolean isPodeAlterarExcluir(VendaNfceItem item) {
        return DavItemCommonRN.getInstance().isPodeAlterarExcluir(item.getId());
    }

    @Override
    public VendaNfceItemDAO getDao() {
        return (VendaNfceItemDAO) super.getDao();
    }

    public void excluirPorIdDav(Sessao sessao, Long idDav) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
    }

    public List<VendaNfceItem> buscarListaPorIdFaturamento(Long idFaturamento) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFaturamento));
    }
}
