package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.CasoArquivo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.CasoArquivoDAO;

public class CasoArquivoRN extends AbstractRegraNegocio<CasoArquivo, CasoArquivoDAO> {

    public CasoArquivoRN() {
        super(new CasoArquivoDAO());
    }

    public CasoArquivoRN(CasoArquivoDAO dao) {
        super(dao);
    }

    public static CasoArquivoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CasoArquivoRN.class);
    }

    @Override
    public CasoArquivoDAO getDao() {
        return (CasoArquivoDAO) super.getDao();
    }
}
