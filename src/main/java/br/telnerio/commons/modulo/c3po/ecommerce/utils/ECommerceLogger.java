/*
 * Lazily builds one shared log4j Logger for the ecommerce module that writes at DEBUG to the
 * console and to a rolling file under the application directory. The first getInstance call runs
 * the constructor. It attaches both appenders and creates the folder and the file when they are
 * missing. Any failure in these steps throws UnicoException. The logger is static, so getLogger
 * gives every caller the same object.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.utils;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DM_EXIT", justification = "Não existe problema em chamar o System.exit")
public class ECommerceLogger {

	/**
	 * Created on first request; getInstance is synchronized, so two threads never both run the
	 * constructor and attach duplicate appenders.
	 */
	private static ECommerceLogger Instance;

	/**
	 * Exists from class load, but gets its level and appenders only when the constructor runs.
	 */
	private static Logger logger = Logger.getLogger(XorStringDecoderB.decryptWithFixedKey(""));

	private static String logFileName = "";

	public static synchronized ECommerceLogger getInstance() {
		if (Instance == null) {
			Instance = new ECommerceLogger();
		}
		return Instance;
	}
	
	public Logger getLogger() {
		return logger;
	}

	private ECommerceLogger() {
		logger.setLevel(Level.DEBUG);
		PatternLayout padrao = new PatternLayout(XorStringDecoderB.decryptWithFixedKey(""));

		logger.addAppender(new ConsoleAppender(padrao));

		String caminhoLog = Util.getDiretorioAplicacao();
		String separador = XorStringDecoderB.decryptWithFixedKey("");

		// Created with mkdir, which makes only the last folder, so a missing parent folder makes
		// this fail and throw.
		File diretorio = new File(caminhoLog + separador);
		if (!diretorio.exists()) 
			if (!diretorio.mkdir()) 
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("") + diretorio);


		File arquivo = new File(caminhoLog + separador + logFileName);
		// The file is created only when the path is not a directory and does not exist yet.
		if (!arquivo.isDirectory())
			if (!arquivo.exists()) 
				try {
					arquivo.createNewFile();
				} catch (IOException e) {
					throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}

		// The RollingFileAppender built from a layout and a file name appends to the file; an
		// IOException while opening it becomes a UnicoException.
		try {
			RollingFileAppender fileAppender = new RollingFileAppender(padrao, caminhoLog + separador + logFileName);
			logger.addAppender(fileAppender);
		} catch (IOException e) {
			throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

}
