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
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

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


    /** Regrava os documentos financeiros da venda: na alteracao e na exclusao apaga os anteriores; na inclusao e na alteracao grava os da lista. */
    public void gravarDocumentos(Sessao sessao, List<VendaNfceDocumentoFinanceiro> documentos, Long idVendaNfce, int tipoManutencao)
            throws UnicoMensagemUsuarioException {
        if (tipoManutencao == 2 || tipoManutencao == 1) {
            excluirPorIdVendaNfce(sessao, idVendaNfce);
        }
        if ((tipoManutencao == 0 || tipoManutencao == 1 || tipoManutencao == 7) && documentos != null) {
            for (VendaNfceDocumentoFinanceiro documento : documentos) {
                documento.setId(null);
                documento.setIdVendaNfce(idVendaNfce);
                incluir(documento, sessao);
            }
        }
    }
}
