/*
 * A static initializer builds, once, a log4j logger that writes to a daily rolling file, and the
 * class exposes info and erro helpers over it. The layout, file name, date pattern, encoding and
 * logger name all come from decoded strings. Because additivity is on, each event also reaches the
 * appenders of parent loggers.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import br.telnerio.commons.core.util.Util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import evdemex.servidor.DailyMaxRollingFileAppender;

import unnamed.XorStringDecoderA;

/**
 * Log próprio do painel de preços, em arquivo diário.
 */
public class PainelDePrecoLogger {

	private static final Logger logger;

	static {
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern(XorStringDecoderA.decode(""));
		DailyMaxRollingFileAppender app = new DailyMaxRollingFileAppender();
		app.setAppend(true);
		app.setFile(XorStringDecoderA.decode(""));
		app.setDatePattern(XorStringDecoderA.decode(""));
		app.setLayout(layout);
		app.activateOptions();
		app.setMaxLog(30);
		app.setEncoding(XorStringDecoderA.decode(""));
		logger = Logger.getLogger(XorStringDecoderA.decode(""));
		// DEBUG lets every message from these helpers through, since they log at INFO or ERROR.
		logger.setLevel(Level.DEBUG);
		logger.addAppender(app);
		logger.setAdditivity(true);
	}

	public static void info(final Object... msg) {
		logger.log(Level.INFO, getString(msg));
	}

	public static void erro(final String descricao) {
		logger.log(Level.ERROR, descricao);
	}

	public static void erro(final Throwable throwable) {
		// Logs the stack trace as the message text rather than handing the throwable to log4j.
		logger.log(Level.ERROR, Util.getStackTrace(throwable));
	}

	private static String getString(final Object... mensagens) {
		final StringBuilder builder = new StringBuilder();
		for (final Object obj : mensagens) {
			if (obj != null) {
				builder.append(obj);
			}
			// Every argument is followed by one space, null ones too, with no text of their own,
			// e.g. info("a", null, 3) logs "a  3 ".
			builder.append(' ');
		}
		return builder.toString();
	}
}
