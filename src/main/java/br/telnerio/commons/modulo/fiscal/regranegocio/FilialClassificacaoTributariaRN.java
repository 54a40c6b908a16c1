package br.telnerio.commons.modulo.fiscal.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.FilialClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.fiscal.dao.FilialClassificacaoTributariaDAO;

public class FilialClassificacaoTributariaRN extends AbstractRegraNegocio<FilialClassificacaoTributaria, FilialClassificacaoTributariaDAO> {

    public FilialClassificacaoTributariaRN() {
        super(new FilialClassificacaoTributariaDAO());
    }

    public FilialClassificacaoTributariaRN(FilialClassificacaoTributariaDAO dao) {
        super(dao);
    }

    public static FilialClassificacaoTributariaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FilialClassificacaoTributariaRN.class);
    }

    @Override
    public FilialClassificacaoTributariaDAO getDao() {
        return (FilialClassificacaoTributariaDAO) super.getDao();
    }
}
