/*
 * Quartz job that runs an external command and collects its standard output. The command comes
 * from a UnicoProperties entry and falls back to a built-in default when the entry is null or
 * empty; a fixed suffix is appended before execution. execCommand returns the output or an error
 * text, and startSync discards that value. Throwables that reach execute are logged through
 * BILogger.
 */
package br.telnerio.commons.modulo.c3po.bi;

import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.c3po.bi.util.BILogger;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Priority;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderB;

@DisallowConcurrentExecution
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class BIJob implements Job {

	public static final String JOB_NAME = "";

	public static final String TRIGGER_NAME = "";
	
	public static final Integer ITERATION_TIME = 600;
	
	public BIJob() {
	}
	
	@Override
	public void execute(JobExecutionContext jobExecutionContext) {
		try {
			this.sync();
		} catch (Throwable t) {
			BILogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decryptWithFixedKey(""), t);
		}
	}
	
	public void sync() {
		startSync();
	}
	
	private void startSync() {
		String comando = new UnicoProperties().getProperty(XorStringDecoderB.decryptWithFixedKey(""));
		if (Util.stringNullOrEmpty(comando)) {
			comando = XorStringDecoderB.decryptWithFixedKey("");
		}

		BIJob.execCommand( comando + XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	/**
	 * Static and synchronized, so command runs are serialized across all instances of this class.
	 */
	private static synchronized String execCommand(String comando) {
		StringBuffer sb = new StringBuffer();
		BufferedReader bufferedReader = null;
		String line = null;
		int lines = 0;

		try {
			Process process = Runtime.getRuntime().exec(comando);
			
			// Only standard output is read. The lines counter adds a separator before every line
			// except the first, so output lines a and b give "a\nb".
			for (bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream())); (line = bufferedReader.readLine()) != null; lines++) {
				if (lines > 0) {
					sb.append("\n");
				}

				sb.append(line);
			}

			String result = sb.toString();
			
			bufferedReader.close();

			return result;
		} catch (IOException io) {
			// An IOException is not rethrown; a formatted message naming the command and the
			// exception is returned instead.
			String erro = String.format(XorStringDecoderB.decryptWithFixedKey(""), comando, io.toString());
			BILogger.getInstance().getLogger().log(Priority.ERROR, XorStringDecoderB.decryptWithFixedKey(""), io);
			return erro;
		}
	}
}
