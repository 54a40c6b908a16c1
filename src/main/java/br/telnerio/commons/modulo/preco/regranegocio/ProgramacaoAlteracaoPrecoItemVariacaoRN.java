package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.ProgramacaoAlteracaoPrecoItemVariacaoDAO;

public class ProgramacaoAlteracaoPrecoItemVariacaoRN extends AbstractRegraNegocio<ProgramacaoAlteracaoPrecoItemVariacao, ProgramacaoAlteracaoPrecoItemVariacaoDAO> {

    public ProgramacaoAlteracaoPrecoItemVariacaoRN() {
        super(new ProgramacaoAlteracaoPrecoItemVariacaoDAO());
    }

    public ProgramacaoAlteracaoPrecoItemVariacaoRN(ProgramacaoAlteracaoPrecoItemVariacaoDAO dao) {
        super(dao);
    }

    public static ProgramacaoAlteracaoPrecoItemVariacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoItemVariacaoRN.class);
    }

    @Override
    public ProgramacaoAlteracaoPrecoItemVariacaoDAO getDao() {
        return (ProgramacaoAlteracaoPrecoItemVariacaoDAO) super.getDao();
    }
}
