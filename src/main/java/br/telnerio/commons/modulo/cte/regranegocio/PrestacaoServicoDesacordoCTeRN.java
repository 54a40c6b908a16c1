package br.telnerio.commons.modulo.cte.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cte.dao.PrestacaoServicoDesacordoCTeDAO;

public class PrestacaoServicoDesacordoCTeRN extends AbstractRegraNegocio<PrestacaoServicoDesacordoCTe, PrestacaoServicoDesacordoCTeDAO> {

    public PrestacaoServicoDesacordoCTeRN() {
        super(new PrestacaoServicoDesacordoCTeDAO());
    }

    public PrestacaoServicoDesacordoCTeRN(PrestacaoServicoDesacordoCTeDAO dao) {
        super(dao);
    }

    public static PrestacaoServicoDesacordoCTeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PrestacaoServicoDesacordoCTeRN.class);
    }

    @Override
    public PrestacaoServicoDesacordoCTeDAO getDao() {
        return (PrestacaoServicoDesacordoCTeDAO) super.getDao();
    }

    /** Sequência do próximo evento de prestação de serviço em desacordo do CT-e (os já registrados mais um). */
    public int getSequenciaAtual(String chaveCte) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveCte)) + 1;
    }
}
