/*
 * Provides static logging for the cockpit module: a static initializer builds one log4j logger
 * with a daily rolling file appender, and every public method writes through that shared logger at
 * INFO, DEBUG or ERROR level. Variadic messages are joined by getString, while the error overloads
 * log a description and a stack trace as separate entries.
 */
package br.telnerio.desktop.modulo.cockpit.core.app;

import br.telnerio.commons.core.util.Util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import evdemex.servidor.DailyMaxRollingFileAppender;

import unnamed.XorStringDecoderA;

public class CockpitLogger {
	private static final String Arquivo = "log/cockpit.log";
	private static final String Nome = "COCKPIT";
	/**
	 * Assigned once in the static block, so every method below relies on that setup having run.
	 */
	private static final Logger logger;

	static {
		PatternLayout l = new PatternLayout();
		l.setConversionPattern(XorStringDecoderA.decode(""));
		DailyMaxRollingFileAppender app = new DailyMaxRollingFileAppender();
		app.setAppend(true);
		app.setFile("log/cockpit.log");
		app.setDatePattern(XorStringDecoderA.decode(""));
		app.setLayout(l);
		app.activateOptions();
		app.setMaxLog(30);
		app.setEncoding(XorStringDecoderA.decode(""));
		logger = Logger.getLogger("COCKPIT");
		CockpitLogger.logger.setLevel(Level.DEBUG);
		CockpitLogger.logger.addAppender(app);
		// With additivity on, events also reach the appenders of ancestor loggers such as the root
		// logger, not only this file.
		CockpitLogger.logger.setAdditivity(true);
	}

	public static void info(final Object... msg) {
		CockpitLogger.logger.log(Level.INFO, getString(msg));
	}

	public static void debug(final Object... msg) {
		CockpitLogger.logger.log(Level.DEBUG, getString(msg));
	}

	public static void traco() {
		CockpitLogger.logger.log(Level.DEBUG, XorStringDecoderA.decode(""));
	}

	public static void erro(final String descricao) {
		CockpitLogger.logger.log(Level.ERROR, descricao);
	}

	public static void erro(final String descricao, final Throwable e) {
		CockpitLogger.logger.log(Level.ERROR, descricao);
		erro(e);
	}

	public static void erro(final Throwable throwable) {
		CockpitLogger.logger.log(Level.ERROR, Util.getStackTrace(throwable));
	}

	public static void erro(final Throwable throwable, final String descricao) {
		erro(descricao);
		erro(throwable);
	}

	/**
	 * Each argument, the last included, is followed by the same decoded suffix, and a null
	 * argument adds only that suffix.
	 */
	private static String getString(final Object... msgFmt) {
		final StringBuilder builder = new StringBuilder();
		for (final Object obj : msgFmt) {
			if (obj == null) {
				builder.append("");
			}
			else {
				builder.append(obj.toString());
			}
			builder.append(XorStringDecoderA.decode(""));
		}
		return builder.toString();
	}
}
