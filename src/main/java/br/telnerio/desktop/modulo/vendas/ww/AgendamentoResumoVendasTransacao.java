/*
 * Extends the generic scheduling window for the sales-summary task with a custom form and saves
 * that form's three settings after the normal save. The values go to property keys 447, 448 and
 * 449, which are the same keys AgendamentoResumoVendasView reads to fill its fields.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoTransacao;

public class AgendamentoResumoVendasTransacao extends AgendamentoTransacao {

    public AgendamentoResumoVendasTransacao() {
        super(new AgendamentoResumoVendasView(TarefaAgendamento.RESUMO_VENDAS), TarefaAgendamento.RESUMO_VENDAS);
    }

    /**
     * Runs after the inherited save, so the schedule itself is already stored before these
     * settings are written in their own transaction.
     */
    @Override protected void depoisGravar() throws UnicoMensagemUsuarioException {
        ConnectionSql.inicioTransacao();
        // Each value is turned into text and parsed with Integer.valueOf, so a value that is not a
        // plain integer throws NumberFormatException and commit is never reached.
        PropriedadeRN.getInstance().setPropriedade(
            Contexto.getInstance().getSessao(),
            447,
            Integer.valueOf(((AgendamentoResumoVendasView)getFormPanel()).getComboMeses().getSelectedItem().toString()), true);
        PropriedadeRN.getInstance().setPropriedade(
            Contexto.getInstance().getSessao(),
            448,
            Integer.valueOf(((AgendamentoResumoVendasView)getFormPanel()).getTxtQtdDiasMovimento().getValor().toString()), true);
        PropriedadeRN.getInstance().setPropriedade(
            Contexto.getInstance().getSessao(),
            449,
            Integer.valueOf(((AgendamentoResumoVendasView)getFormPanel()).getTxtQtdCompra().getValor().toString()), true);
        ConnectionSql.commit();
    }
}
