/*
 * After each event is written, and at most once per calendar day by the local clock, it lists the
 * files beside the log whose names start with the log's name plus a dot. It then deletes all but
 * the maxLog most recently modified of them.
 */
package evdemex.servidor;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Arquivo de log trocado a cada período (DailyRollingFileAppender) que guarda no máximo maxLog arquivos antigos:
 * a cada dia os mais velhos além desse número são apagados.
 */
public class DailyMaxRollingFileAppender extends DailyRollingFileAppender {

	/**
	 * Defaults to 7; zero or a negative value turns cleanup off.
	 */
	private int maxLog = 7;
	/**
	 * Null until the first event, so the first event after startup always triggers a cleanup.
	 */
	private LocalDate ultimaLimpeza;

	public int getMaxLog() {
		return maxLog;
	}

	public void setMaxLog(int maxLog) {
		this.maxLog = maxLog;
	}

	@Override
	protected void subAppend(LoggingEvent event) {
		// The event is written first; cleanup only follows it.
		super.subAppend(event);
		LocalDate hoje = LocalDate.now();
		// Cleanup runs on the first event of each local date, not at rollover time; a day with no
		// events gets no cleanup.
		if (!hoje.equals(ultimaLimpeza)) {
			ultimaLimpeza = hoje;
			apagarAntigos();
		}
	}

	// os arquivos trocados têm o nome do arquivo de log seguido do sufixo da data
	private void apagarAntigos() {
		if (getFile() == null || maxLog <= 0) {
			return;
		}
		File atual = new File(getFile()).getAbsoluteFile();
		File pasta = atual.getParentFile();
		// For a log named server.log the prefix is "server.log.", so any file starting that way in
		// the folder is counted, not only rolled copies.
		String prefixo = atual.getName() + '.';
		File[] antigos = pasta == null ? null : pasta.listFiles((dir, nome) -> nome.startsWith(prefixo));
		// Nothing is deleted while the count is within the limit. With maxLog 7 and 9 matching
		// files, the two oldest go.
		if (antigos == null || antigos.length <= maxLog) {
			return;
		}
		// Newest first, so indexes from maxLog up are the oldest files.
		Arrays.sort(antigos, Comparator.comparingLong(File::lastModified).reversed());
		for (int i = maxLog; i < antigos.length; i++) {
			if (!antigos[i].delete()) {
				// A file that cannot be deleted now is scheduled for deletion when the JVM exits.
				antigos[i].deleteOnExit();
			}
		}
	}
}
