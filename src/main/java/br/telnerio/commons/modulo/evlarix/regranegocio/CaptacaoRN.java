package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Captacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.CaptacaoDAO;

public class CaptacaoRN extends AbstractRegraNegocio<Captacao, CaptacaoDAO> {

    public CaptacaoRN() {
        super(new CaptacaoDAO());
    }

    public CaptacaoRN(CaptacaoDAO dao) {
        super(dao);
    }

    public static CaptacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CaptacaoRN.class);
    }

    @Override
    public CaptacaoDAO getDao() {
        return (CaptacaoDAO) super.getDao();
    }

    /** Captacao (origem do cliente) pelo codigo numerico. */
    public Captacao buscarPorCodigo(Long codigo) {
        if (codigo == null) {
            return null;
        }
        return getDao().buscarPor(new Condicao(AbstractDAO.CAMPO_CODIGO, Operador.IGUAL, codigo));
    }
}
