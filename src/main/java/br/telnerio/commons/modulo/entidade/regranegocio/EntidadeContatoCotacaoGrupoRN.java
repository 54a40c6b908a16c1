package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeContatoCotacaoGrupoDAO;

public class EntidadeContatoCotacaoGrupoRN extends AbstractRegraNegocio<EntidadeContatoCotacaoGrupo, EntidadeContatoCotacaoGrupoDAO> {

    public EntidadeContatoCotacaoGrupoRN() {
        super(new EntidadeContatoCotacaoGrupoDAO());
    }

    public EntidadeContatoCotacaoGrupoRN(EntidadeContatoCotacaoGrupoDAO dao) {
        super(dao);
    }

    public static EntidadeContatoCotacaoGrupoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeContatoCotacaoGrupoRN.class);
    }

    @Override
    public EntidadeContatoCotacaoGrupoDAO getDao() {
        return (EntidadeContatoCotacaoGrupoDAO) super.getDao();
    }
}
