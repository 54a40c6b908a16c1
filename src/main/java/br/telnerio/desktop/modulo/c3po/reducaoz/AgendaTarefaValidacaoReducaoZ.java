/*
 * Registers JobReducaoZ with a Quartz scheduler under a job key and a derived trigger key, fired
 * on a cron expression. Any SchedulerException, such as a key that is already in use, is rethrown
 * as a user message exception that carries the identity and the cause.
 */
package br.telnerio.desktop.modulo.c3po.reducaoz;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

import unnamed.XorStringDecoderA;

public class AgendaTarefaValidacaoReducaoZ {

	public static void agendar(Scheduler scheduler) throws UnicoMensagemUsuarioException {

		String identidade = XorStringDecoderA.decode("");

		try {
			JobKey jobKey = new JobKey(identidade);
			// The trigger key adds a suffix to the job identity, so both keys come from one name.
			TriggerKey triggerKey = new TriggerKey(identidade + XorStringDecoderA.decode(""));

			scheduler.scheduleJob(JobBuilder.newJob(JobReducaoZ.class).withIdentity(jobKey).build(),
					TriggerBuilder.newTrigger().withIdentity(triggerKey).withSchedule(CronScheduleBuilder.cronSchedule(XorStringDecoderA.decode(""))).build());

		} catch (SchedulerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + identidade, e);
		}

	}

}
