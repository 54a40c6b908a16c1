/*
 * Opens a JDBC connection to the license service log database. Host and port come from the context
 * properties, and the port defaults to the standard PostgreSQL port given by SGBD. The URL joins
 * decoded pieces with the host, the port and BASE. The driver class is loaded by name before
 * DriverManager is asked for the connection.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import unnamed.XorStringDecoderA;

/**
 * Conexão com a base do registro (log) do serviço web de licenças, lida pelos relatórios e pela
 * importação de licenças deste pacote. Quem abre fecha a conexão.
 */
final class ConexaoLogWebService {

	private static final String BASE = "";
	private static final String USUARIO = "";
	private static final String SENHA = "";

	private ConexaoLogWebService() {
	}

	/**
	 * Each call opens a new connection; nothing is pooled or kept here.
	 */
	static Connection abrir() {
		try {
			String host = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""));
			String porta = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decode(""));
			if (Util.stringNullOrEmpty(porta)) {
				porta = String.valueOf(SGBD.POSTGRES.getPortaPadrao());
			}
			StringBuilder url = new StringBuilder()
					.append(XorStringDecoderA.decode(""))
					.append(host)
					.append(XorStringDecoderA.decode(""))
					.append(porta)
					.append(XorStringDecoderA.decode(""))
					.append(BASE);
			Class.forName(XorStringDecoderA.decode(""));
			// The logged URL holds host, port and base but not the user or password.
			LogSistema.escreve(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + url);
			return DriverManager.getConnection(url.toString(), USUARIO, SENHA);
		} catch (ClassNotFoundException | SQLException e) {
			// A missing driver or a failed connection becomes an UnicoException; since abrir
			// declares no checked exceptions, callers need no try block for it.
			throw new UnicoException(XorStringDecoderA.decode(""), e);
		}
	}
}
