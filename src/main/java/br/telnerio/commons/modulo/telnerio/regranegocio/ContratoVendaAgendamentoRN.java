package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.ContratoVendaAgendamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.ContratoVendaAgendamentoDAO;

public class ContratoVendaAgendamentoRN extends AbstractRegraNegocio<ContratoVendaAgendamento, ContratoVendaAgendamentoDAO> {

    public ContratoVendaAgendamentoRN() {
        super(new ContratoVendaAgendamentoDAO());
    }

    public ContratoVendaAgendamentoRN(ContratoVendaAgendamentoDAO dao) {
        super(dao);
    }

    public static ContratoVendaAgendamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaAgendamentoRN.class);
    }

    @Override
    public ContratoVendaAgendamentoDAO getDao() {
        return (ContratoVendaAgendamentoDAO) super.getDao();
    }
}
