package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.domain.pojo.ativoimobilizado.LocalizacaoAtivo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ativoimobilizado.dao.LocalizacaoAtivoDAO;

public class LocalizacaoAtivoRN extends AbstractRegraNegocio<LocalizacaoAtivo, LocalizacaoAtivoDAO> {

    public LocalizacaoAtivoRN() {
        super(new LocalizacaoAtivoDAO());
    }

    public LocalizacaoAtivoRN(LocalizacaoAtivoDAO dao) {
        super(dao);
    }

    public static LocalizacaoAtivoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LocalizacaoAtivoRN.class);
    }

    @Override
    public LocalizacaoAtivoDAO getDao() {
        return (LocalizacaoAtivoDAO) super.getDao();
    }
}
