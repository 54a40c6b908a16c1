package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaOperacaoDAO;

public class FichaTecnicaOperacaoRN extends AbstractRegraNegocio<FichaTecnicaOperacao, FichaTecnicaOperacaoDAO> {

    public FichaTecnicaOperacaoRN() {
        super(new FichaTecnicaOperacaoDAO());
    }

    public FichaTecnicaOperacaoRN(FichaTecnicaOperacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaOperacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaOperacaoRN.class);
    }

    @Override
    public FichaTecnicaOperacaoDAO getDao() {
        return (FichaTecnicaOperacaoDAO) super.getDao();
    }
}
