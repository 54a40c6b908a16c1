package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio;

import br.telnerio.commons.domain.pojo.alertafiscal.ProdutoAlertaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao.ProdutoAlertaFiscalDAO;

import java.util.List;

public class ProdutoAlertaFiscalRN extends AbstractRegraNegocio<ProdutoAlertaFiscal, ProdutoAlertaFiscalDAO> {

    public ProdutoAlertaFiscalRN() {
        super(new ProdutoAlertaFiscalDAO());
    }

    public List<ProdutoAlertaFiscal> buscarListaPorAlertaFiscal(Long id) {
        return getDao().buscarListaPorAlertaFiscal(id);
    }

    public static ProdutoAlertaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoAlertaFiscalRN.class);
    }
}
