/*
 * Opens, closes and configures the shared PostgreSQL connection to the local database, and guards
 * schema updates. getParametroConexao builds the connection settings from Configuracao.
 * conectarBaseLocal passes them through conectar and stores both the settings and the resulting
 * Connection in ConnectionSql, which desconectar later closes and clears. atualizarBaseDados reads
 * a control row through getControle, which depends on the SGBDManager instance set in
 * conectarBaseLocal, so that method must run first. Two static helpers return text, one by XOR
 * unmasking and one unchanged.
 */
package Sistema.Sql;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Model.UsuarioPdv;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConectaBanco;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.PostgreSQLManager;
import br.telnerio.commons.core.sql.SGBD;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SenhaBanco;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.desktop.sistema.AtualizacaoBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConexaoEvdeMex {
	
	/**
	 * Logs the target URL and user, then connects through ConectaBanco; a recorded failure is only
	 * written to the log, not thrown, so the caller receives whatever db.conectar returned.
	 */
	public static Connection conectar(ParametroConexao parametro) throws UnicoMensagemUsuarioException {
		Connection conn = null;
		PdvControl pdv = PdvControl.getPdvControl();
		ConectaBanco db = new ConectaBanco(parametro);
		pdv.getLog().escreve("", UsuarioPdv.decodeString(""), db.getUrl());
		pdv.getLog().escreve("", PedidoAutorizacaoEcf.decodeXorString(""), parametro.getUsuario());

		conn = db.conectar();
		if (db.getException() != null) {
			pdv.getLog().escreveErro("", db.getException());
		}

		return conn;
	}

	public static void desconectar() throws UnicoMensagemUsuarioException {
		try {
			// Returns quietly when no connection is held, so a second call does nothing.
			if (ConnectionSql.getConnection() == null) {
				return;
			}
			ConnectionSql.getConnection().close();
			// Clearing the shared reference after close keeps later code from picking up a closed
			// Connection.
			ConnectionSql.setConnection(null);
		} catch (SQLException e) {
			throw new UnicoMensagemUsuarioException(UsuarioPdv.decodeString(""), e);
		}
	}

	public static void conectarBaseLocal() throws UnicoMensagemUsuarioException {
		// Applies a 30-second login timeout to every DriverManager connection in the JVM, and it
		// must be set before the connect below.
		DriverManager.setLoginTimeout(30);
		ParametroConexao parametroConexao = getParametroConexao();
		// The settings are stored before connecting, so ConnectionSql holds them even when the
		// connection attempt fails.
		ConnectionSql.setConfiguraConexao(parametroConexao);
		Connection conexao = conectar(parametroConexao);
		ConnectionSql.setConnection(conexao);
		// The PostgreSQL manager is installed last; getControle relies on it for table metadata.
		SGBDManager.setInstance(new PostgreSQLManager());
	}

	public static ParametroConexao getParametroConexao() {
		// Host, database and port are all read from Configuracao as strings; the port is never
		// parsed here.
		String host = Configuracao.getInstance().getString(PedidoAutorizacaoEcf.decodeXorString(""),
				UsuarioPdv.decodeString(""));
			String baseDados = Configuracao.getInstance().getString(PedidoAutorizacaoEcf.decodeXorString(""),
					UsuarioPdv.decodeString(""));
			String porta = Configuracao.getInstance().getString(PedidoAutorizacaoEcf.decodeXorString(""),
					UsuarioPdv.decodeString(""));
		final ParametroConexao parametroConexao = new ParametroConexao();
		parametroConexao.setBaseDados(baseDados);
		parametroConexao.setHost(host);
		parametroConexao.setPorta(porta);
		parametroConexao.setSgdb(SGBD.POSTGRES);
		parametroConexao.setUsuario(PedidoAutorizacaoEcf.decodeXorString(""));
		// The password comes from SenhaBanco, while the other credentials come from the decoding
		// helpers.
		parametroConexao.setSenha(new SenhaBanco().getPwd());
		parametroConexao.setUsuarioAntigo(UsuarioPdv.decodeString(""));
		parametroConexao.setSenhaAntiga(PedidoAutorizacaoEcf.decodeXorString(""));
		parametroConexao.setTestarConexaoAtiva(false);
		parametroConexao.setNomeAplicacao(UsuarioPdv.decodeString(""));
		return parametroConexao;
	}
	
	public static Connection getConexaoBaseLocal(ParametroConexao parametro) throws UnicoMensagemUsuarioException {
		return conectar(parametro);
	}

	public static void atualizarBaseDados() throws UnicoMensagemUsuarioException {
		PdvControl pdv = PdvControl.getPdvControl();
		Controle controle;

		pdv.getLog().escreve("", PedidoAutorizacaoEcf.decodeXorString(""));
		// Only network mode checks the control row; otherwise the code goes straight to the
		// update.
		if (pdv.isModoOperacaoRede()) {
			controle = getControle();
			// A positive foreign-key count blocks the update with a user message; a null result
			// (no row) or a count of zero lets it proceed.
			if (controle != null && controle.getChavesEstrangeiras() > 0) {
				throw new UnicoMensagemUsuarioException(UsuarioPdv.decodeString(""),
						PedidoAutorizacaoEcf.decodeXorString(""));
			}
		}

		pdv.getLog().escreve("", UsuarioPdv.decodeString(""));
		AtualizacaoBase.getInstance().atualizar(false, false);
	}

	private static Controle getControle() {
		Controle controle = null;
		Tabela tabela = SGBDManager.getInstance().getTabelaBanco(PedidoAutorizacaoEcf.decodeXorString(""));

		String sql = UsuarioPdv.decodeString("");

		// The query is built in pieces, with an extra fragment added only when the control table
		// has that column, so the SQL matches the table's actual layout.
		if (tabela.contemColuna(PedidoAutorizacaoEcf.decodeXorString(""))) {
			sql += UsuarioPdv.decodeString("");
		}
		sql += PedidoAutorizacaoEcf.decodeXorString("");

		SqlNativo sqlNativo = new SqlNativo(sql, 1);

		sqlNativo.executaQuery();
		// Only the first row is read; with no row the method returns null.
		if (sqlNativo.next()) {
			controle = new Controle();
			controle.setId(sqlNativo.getLong(UsuarioPdv.decodeString("")));
			controle.setVersaoDB(sqlNativo.getInt(PedidoAutorizacaoEcf.decodeXorString("")));
			// The foreign-key count is read only when the table reports a second column; otherwise
			// it keeps whatever value Controle starts with.
			if (tabela.contemColuna(UsuarioPdv.decodeString(""))) {
				controle.setChavesEstrangeiras(sqlNativo.getInt(PedidoAutorizacaoEcf.decodeXorString("")));
			}
		}
		sqlNativo.close();

		return controle;
	}

	/**
	 * The private constructor leaves the class with static members only.
	 */
	private ConexaoEvdeMex() {
	}

	// Decodes a masked string by XORing its characters from the end, alternating two masks.
	public static String unmaskAlternatingXor(String maskedText) {
		// oddMask evaluates to 46 (40 ^ 6) and evenMask to 105 (96 ^ 9).
		final int oddMask = 5 << 3 ^ (3 ^ 5);
		final int evenMask = (3 ^ 5) << 4 ^ (2 << 2 ^ 1);

		int length = maskedText.length();
		char[] chars = new char[length];

		int i = length - 1;

		// The loop walks from the last character and alternates masks, starting with evenMask: for
		// length 3, index 2 uses evenMask, index 1 uses oddMask and index 0 uses evenMask. The
		// break handles odd lengths, and an empty input returns an empty string.
		while (i >= 0) {
			chars[i] = (char) (maskedText.charAt(i--) ^ evenMask);

			if (i < 0) {
				break;
			}

			chars[i] = (char) (maskedText.charAt(i--) ^ oddMask);
		}

		return new String(chars);
	}

	public static String decodeText(String s) {
		return s;
	}
}
