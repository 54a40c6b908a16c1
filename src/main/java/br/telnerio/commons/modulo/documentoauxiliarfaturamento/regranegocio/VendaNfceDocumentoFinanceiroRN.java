package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceDocumentoFinanceiroDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class VendaNfceDocumentoFinanceiroRN extends AbstractRegraNegocio<VendaNfceDocumentoFinanceiro, VendaNfceDocumentoFinanceiroDAO> {

    public VendaNfceDocumentoFinanceiroRN() {
        super(new VendaNfceDocumentoFinanceiroDAO());
    }

    public VendaNfceDocumentoFinanceiroRN(VendaNfceDocumentoFinanceiroDAO dao) {
        super(dao);
    }

    public static VendaNfceDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceDocumentoFinanceiroRN.class);
    }

    @Override
    public VendaNfceDocumentoFinanceiroDAO getDao() {
        return (VendaNfceDocumentoFinanceiroDAO) super.getDao();
    }

    public void excluirPorIdVendaNfce(Sessao sessao, Long idVendaNfce) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfce));
    }

    public List<VendaNfceDocumentoFinanceiro> buscarListaPorIdVendaNfce(Long idVendaNfce) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendaNfce));
    }
}
