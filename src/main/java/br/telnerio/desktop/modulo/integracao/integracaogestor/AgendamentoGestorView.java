/*
 * Scheduling view bound to the GESTOR task: at construction it looks up that task's schedule by
 * its id and passes it to AgendamentoView.
 */
package br.telnerio.desktop.modulo.integracao.integracaogestor;

import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.modulo.ferramentas.agendamento.ww.AgendamentoView;

class AgendamentoGestorView extends AgendamentoView {

    AgendamentoGestorView() {
        super(AgendamentoRN.getInstance().buscaAgendamento(TarefaAgendamento.GESTOR.getId()));
    }
}
