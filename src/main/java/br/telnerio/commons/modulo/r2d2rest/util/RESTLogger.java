/*
 * Builds a log4j logger for the REST service once, when the class is loaded, and gives it a file
 * appender that rolls the file by date. getInstance and getLogger always hand out that same
 * Logger.
 */
package br.telnerio.commons.modulo.r2d2rest.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import evdemex.servidor.DailyMaxRollingFileAppender;

import unnamed.XorStringDecoderB;

/**
 * Log proprio do servico REST (integracao mobile), em arquivo diario.
 */
public class RESTLogger {

    private static final RESTLogger instance = new RESTLogger();

    private final Logger logger;

    /**
     * The append flag, file, date pattern and layout are set before activateOptions, which applies
     * the appender's settings; setMaxLog and setEncoding are called after it.
     */
    private RESTLogger() {
        PatternLayout layout = new PatternLayout();
        layout.setConversionPattern(XorStringDecoderB.decode(""));
        DailyMaxRollingFileAppender appender = new DailyMaxRollingFileAppender();
        appender.setAppend(true);
        appender.setFile(XorStringDecoderB.decode(""));
        appender.setDatePattern(XorStringDecoderB.decode(""));
        appender.setLayout(layout);
        appender.activateOptions();
        appender.setMaxLog(30);
        appender.setEncoding(XorStringDecoderB.decode(""));
        logger = Logger.getLogger(XorStringDecoderB.decode(""));
        logger.setLevel(Level.DEBUG);
        logger.addAppender(appender);
        // With additivity on, each event also reaches the appenders of the parent loggers, in
        // addition to this file.
        logger.setAdditivity(true);
    }

    public static RESTLogger getInstance() {
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }
}
