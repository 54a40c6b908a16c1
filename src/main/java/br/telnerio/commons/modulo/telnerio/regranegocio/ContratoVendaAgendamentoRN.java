/*
 * Business rules for scheduled actions on a sales contract. gravarAgendamento records a pending
 * entry, executarAgendamento performs the contract closure or block through ContratoVendaRN and
 * then flags the entry as applied, and cancelarAgendamento flags it as cancelled. Both transitions
 * first pass through validarPendente, so an entry can leave the pending state only once.
 * verificarSeExisteAgendamentoAtivoPorIdContrato lets other flows refuse manual changes while an
 * entry is pending, and getGridPorIdContrato builds the on-screen list for one contract.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.ContratoVendaAgendamento;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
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

    /**
     * Returns the pooled instance registered for this class.
     */
    public static ContratoVendaAgendamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaAgendamentoRN.class);
    }

    @Override
    public ContratoVendaAgendamentoDAO getDao() {
        // Safe cast because both constructors supply a ContratoVendaAgendamentoDAO.
        return (ContratoVendaAgendamentoDAO) super.getDao();
    }


    /** Agenda uma acao futura sobre o contrato (por exemplo o encerramento depois de uma reativacao). */
    public Long gravarAgendamento(Sessao sessao, Long idContratoVenda, TipoAgendamentoContratoVenda tipo, Long idUsuario, LocalDate dataAgendamento,
                                  Long idContratoVendaItem, String observacao) throws UnicoMensagemUsuarioException {
        // The new entry leaves the applied and cancelled flags at their defaults, so it starts
        // pending for validarPendente and the pending count.
        ContratoVendaAgendamento agendamento = new ContratoVendaAgendamento();
        agendamento.setIdContratoVenda(idContratoVenda);
        agendamento.setIdContratoVendaItem(idContratoVendaItem);
        agendamento.setTipo(tipo);
        agendamento.setIdUsuario(idUsuario);
        agendamento.setDataAgendamento(dataAgendamento);
        // The inclusion timestamp always comes from DataHoraFactory, never from the caller.
        agendamento.setDataHoraInclusao(DataHoraFactory.getDataHora());
        agendamento.setObservacao(observacao);
        // Returns the value produced by incluir for the inserted record.
        return incluir(agendamento, sessao);
    }

    /** Registros do contrato de venda informado. */
    public GridControler getGridPorIdContrato(Sessao sessao, Long idContrato) {
        // Three columns built with titles and widths; the grid is always fixed to one contract and
        // sorted by a default order.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<ContratoVendaAgendamentoRN> grid = new GridControler<>(sessao, this, colunas);
        // The default condition keeps the grid limited to idContrato even when the user adds
        // filters.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Executa agora a ação agendada sobre o contrato (encerramento ou bloqueio) e marca o agendamento como aplicado. */
    public void executarAgendamento(Sessao sessao, ContratoVendaAgendamento agendamento) throws UnicoMensagemUsuarioException {
        // Runs first so a null, applied or cancelled entry throws before the contract is loaded or
        // changed.
        validarPendente(agendamento);
        ContratoVenda contrato = ContratoVendaRN.getInstance().buscarPorId(agendamento.getIdContratoVenda());
        // A missing contract aborts the run and leaves the entry pending.
        if (contrato == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Uses today's date from DataHoraFactory and the session's user, not dataAgendamento or
        // the entry's idUsuario. A type other than ENCERRAMENTO or BLOQUEIO skips both branches
        // but is still marked applied below.
        if (TipoAgendamentoContratoVenda.ENCERRAMENTO.equals(agendamento.getTipo())) {
            ContratoVendaRN.getInstance().encerrarContrato(sessao, contrato, DataHoraFactory.getData(), sessao.getIdUsuario(), agendamento.getObservacao());
        } else if (TipoAgendamentoContratoVenda.BLOQUEIO.equals(agendamento.getTipo())) {
            ContratoVendaRN.getInstance().bloquearContrato(sessao, contrato, DataHoraFactory.getData(), sessao.getIdUsuario(), agendamento.getObservacao());
        }
        // Set only after the contract action returns; if that call throws, the entry stays pending
        // and can be retried.
        agendamento.setAplicado(true);
        alterar(agendamento, sessao);
    }

    /** Cancela o agendamento ainda não aplicado. */
    public void cancelarAgendamento(Sessao sessao, ContratoVendaAgendamento agendamento) throws UnicoMensagemUsuarioException {
        // The same check as execution, so an applied entry cannot be cancelled and a cancelled one
        // cannot be cancelled twice.
        validarPendente(agendamento);
        agendamento.setCancelado(true);
        alterar(agendamento, sessao);
    }

    /** Impede a acao manual sobre o contrato quando ele ja tem um agendamento pendente (nao aplicado nem cancelado). */
    public void verificarSeExisteAgendamentoAtivoPorIdContrato(Long idContrato) throws UnicoMensagemUsuarioException {
        // Counts rows for the contract whose two further columns equal 0, meaning entries neither
        // applied nor cancelled in this class's terms, without loading the entities.
        int pendentes = getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        // Any pending count, even 1, blocks the caller by throwing.
        if (pendentes > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Null counts as not pending, so callers get the user-message exception instead of a
     * NullPointerException.
     */
    private void validarPendente(ContratoVendaAgendamento agendamento) throws UnicoMensagemUsuarioException {
        if (agendamento == null || agendamento.isAplicado() || agendamento.isCancelado()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}
