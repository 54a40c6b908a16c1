/*
 * Loads each scheduled task's job class by name and wraps it in a Quartz JobDetail. It then checks
 * that the listener's private lookup maps that job class back to the same task.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.desktop.modulo.ferramentas.agendamento.JobListenerAgendamento;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;

/** Each task C3PO.agendaTarefasVariadas schedules loads its job, and JobListenerAgendamento finds the task back from it. */
class TarefaAgendamentoTest {

    @Test
    @SuppressWarnings("unchecked")
    void cadaTarefaAgendadaTemSuaJob() throws Exception {
        // getTarefaAgendamento is private, so it is reached by reflection and made accessible.
        // Renaming it or changing its Class parameter fails with NoSuchMethodException.
        Method tarefaDaJob = JobListenerAgendamento.class.getDeclaredMethod("getTarefaAgendamento", Class.class);
        tarefaDaJob.setAccessible(true);
        for (TarefaAgendamento tarefa : TarefaAgendamento.values()) {
            // CALCULO_DE_CUSTO_MEDIO is skipped. Every other task must name a class that loads.
            if (tarefa != TarefaAgendamento.CALCULO_DE_CUSTO_MEDIO) {
                // Class.forName throws if the name does not resolve. The cast to a Job type is
                // unchecked, which is why the warning is suppressed.
                JobDetail job = JobBuilder.newJob((Class<? extends Job>) Class.forName(tarefa.getClasse())).build();
                // assertSame means the lookup must return this very constant, not null and not
                // another task.
                assertSame(tarefa, tarefaDaJob.invoke(new JobListenerAgendamento(), job.getJobClass()));
            }
        }
    }
}
