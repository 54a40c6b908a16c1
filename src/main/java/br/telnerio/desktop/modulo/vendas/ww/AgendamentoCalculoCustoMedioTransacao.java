/*
 * Registers the average-cost calculation as a scheduled task, reusing the generic scheduling
 * window without any extra form.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoTransacao;

public class AgendamentoCalculoCustoMedioTransacao extends AgendamentoTransacao {

    public AgendamentoCalculoCustoMedioTransacao() {
        super(TarefaAgendamento.CALCULO_DE_CUSTO_MEDIO);
    }

}
