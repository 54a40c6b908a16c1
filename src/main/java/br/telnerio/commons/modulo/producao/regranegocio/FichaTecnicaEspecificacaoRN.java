package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.domain.pojo.producao.FichaTecnicaEspecificacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaEspecificacaoDAO;

public class FichaTecnicaEspecificacaoRN extends AbstractRegraNegocio<FichaTecnicaEspecificacao, FichaTecnicaEspecificacaoDAO> {

    public FichaTecnicaEspecificacaoRN() {
        super(new FichaTecnicaEspecificacaoDAO());
    }

    public FichaTecnicaEspecificacaoRN(FichaTecnicaEspecificacaoDAO dao) {
        super(dao);
    }

    public static FichaTecnicaEspecificacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaEspecificacaoRN.class);
    }

    @Override
    public FichaTecnicaEspecificacaoDAO getDao() {
        return (FichaTecnicaEspecificacaoDAO) super.getDao();
    }
}
