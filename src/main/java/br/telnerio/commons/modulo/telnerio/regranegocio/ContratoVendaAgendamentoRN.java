package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.domain.pojo.ContratoVendaAgendamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.ContratoVendaAgendamentoDAO;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoAgendamentoContratoVenda;
import java.time.LocalDate;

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


    /** Agenda uma acao futura sobre o contrato (por exemplo o encerramento depois de uma reativacao). */
    public Long gravarAgendamento(Sessao sessao, Long idContratoVenda, TipoAgendamentoContratoVenda tipo, Long idUsuario, LocalDate dataAgendamento,
                                  Long idContratoVendaItem, String observacao) throws UnicoMensagemUsuarioException {
        ContratoVendaAgendamento agendamento = new ContratoVendaAgendamento();
        agendamento.setIdContratoVenda(idContratoVenda);
        agendamento.setIdContratoVendaItem(idContratoVendaItem);
        agendamento.setTipo(tipo);
        agendamento.setIdUsuario(idUsuario);
        agendamento.setDataAgendamento(dataAgendamento);
        agendamento.setDataHoraInclusao(DataHoraFactory.getDataHora());
        agendamento.setObservacao(observacao);
        return incluir(agendamento, sessao);
    }
}
