package br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ferramentas.agendamento.dao.AgendamentoDAO;

import unnamed.XorStringDecoderB;

public class AgendamentoRN extends AbstractRegraNegocio<Agendamento, AgendamentoDAO> {

    public AgendamentoRN() {
        super(new AgendamentoDAO());
    }

    public AgendamentoRN(AgendamentoDAO dao) {
        super(dao);
    }

    public static AgendamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AgendamentoRN.class);
    }

    @Override
    public AgendamentoDAO getDao() {
        return (AgendamentoDAO) super.getDao();
    }

    public Agendamento buscaAgendamento(Integer agendamento) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, agendamento));
    }
}
