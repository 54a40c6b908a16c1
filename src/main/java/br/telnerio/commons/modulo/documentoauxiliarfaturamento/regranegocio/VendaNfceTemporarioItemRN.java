package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceTemporarioItemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;

public class VendaNfceTemporarioItemRN extends AbstractRegraNegocio<VendaNfceTemporarioItem, VendaNfceTemporarioItemDAO> {

    public VendaNfceTemporarioItemRN() {
        super(new VendaNfceTemporarioItemDAO());
    }

    public VendaNfceTemporarioItemRN(VendaNfceTemporarioItemDAO dao) {
        super(dao);
    }

    public static VendaNfceTemporarioItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceTemporarioItemRN.class);
    }

    @Override
    public VendaNfceTemporarioItemDAO getDao() {
        return (VendaNfceTemporarioItemDAO) super.getDao();
    }

    public List<VendaNfceTemporarioItem> buscaListaPorIdVendaNfceTemporario(Long idVendaNfceTemporario) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfceTemporario));
    }


    public void excluiListaPorIdVendaNfceTemporario(Sessao sessao, Long idVendaNfceTemporario) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfceTemporario));
    }
}
