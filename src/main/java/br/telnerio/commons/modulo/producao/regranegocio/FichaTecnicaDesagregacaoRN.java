package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaDesagregacaoDAO;

public class FichaTecnicaDesagregacaoRN extends AbstractRegraNegocio<FichaTecnicaDesagregacao, FichaTecnicaDesagregacaoDAO> {

    public FichaTecnicaDesagregacaoRN() {
        super(new FichaTecnicaDesagregacaoDAO());
    }

    public FichaTecnicaDesagregacaoRN(FichaTecnicaDesagregacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaDesagregacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaDesagregacaoRN.class);
    }

    @Override
    public FichaTecnicaDesagregacaoDAO getDao() {
        return (FichaTecnicaDesagregacaoDAO) super.getDao();
    }
}
