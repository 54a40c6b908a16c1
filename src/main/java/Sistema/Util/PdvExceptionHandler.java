package Sistema.Util;

import Sistema.Control.LogoutAcao;
import Sistema.Control.PdvControl;
import Sistema.View.JanelaConsultaGradePdv;
import Sistema.View.MensagemExcecaoPdv;
import Sistema.evlarix.TerminalFactory;

import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;

import org.postgresql.util.PSQLException;

/**
 * Esta Classe trata as exceções não capturadas de qualquer Thread.
 */
public class PdvExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Obrigatório de acordo com a interface UncaughtExceptionHandler
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		showMessage(e);
	}

	/**
	 * Método que exibe a mensagem de erro (extraindo-a do throwable informado) e encerra o sistema.
	 */
	private void showMessage(Throwable e) {
		// Tentar exibir o erro original
		String rastro = Util.getStackTrace(e);// Gera o stack trace da Exception e
		PdvControl.getPdvControl().getLog().escreve("", rastro);// Log do stack trace
		String msg = null;// Variável que vai armazenar a mensagem a ser exibida

		// Verificar se a exceção foi gerada pelo banco de dados.
		PSQLException psqlE;

		if ((psqlE = getExceptionPostgres(e)) != null) {// Se existe uma exceção de postgres, traduzir o seu código.
			msg = getMensagemErroPostgreSQL(psqlE.getSQLState());
		}

		// Concatenar todas as mensagens
		if (msg == null) {
			msg = new StringBuilder().append(JanelaConsultaGradePdv.decodeXorText("")).append(e.getMessage())
					.append(TerminalFactory.xorDecodeString("")).toString();
		}

		// Por fim, exibe a tela de erro e encerra o sistema
		MensagemExcecaoPdv dialogo = new MensagemExcecaoPdv(msg, rastro);
		dialogo.setVisible(true);// Exibe a tela

		ConnectionSql.desconectaBancoDados();// Desconecta do banco de dados
		LogoutAcao.saidaSistema(0);
	}

	/**
	 * Método que procura, na cadeia de causas do erro informado, uma exceção gerada pelo PostgreSQL.
	 * 
	 * @param e Exception original
	 * @return A PSQLException encontrada, ou null se não houver.
	 */
	public PSQLException getExceptionPostgres(Throwable e) {
		PSQLException ex = null;
		Throwable erro = e;// 1. Salva o erro original;

		// 2. Enquanto erro diferente de nulo e ex for nulo, repete:

		// 3. Verificar se o erro é instancia de um PSQLException. Em caso positivo, variavel ex recebe erro.
		while (erro != null && ex == null) {
			if (erro instanceof PSQLException) {
				ex = (PSQLException) erro;
			}

			// 4. Passar para a próxima causa (getCause) e repetir
			erro = erro.getCause();
		}

		// 5. Fim da repetição

		// 6. Devolver a ex (ou null);
		return ex;
	}

	/**
	 * Método que traduz o erro do PostgreSQL para a linguagem compreensível para o usuário.
	 * 
	 * @param sqlState Código de erro da Exception gerada pelo banco de dados.
	 * @return Mensagem compreensível para o usuário, ou null se o código não for conhecido.
	 */
	private String getMensagemErroPostgreSQL(String sqlState) {
		if (sqlState.equalsIgnoreCase(JanelaConsultaGradePdv.decodeXorText("")) || sqlState.equalsIgnoreCase(TerminalFactory.xorDecodeString(""))) {
			return JanelaConsultaGradePdv.decodeXorText("");
		} else if (sqlState.equalsIgnoreCase(TerminalFactory.xorDecodeString(""))) {
			return JanelaConsultaGradePdv.decodeXorText("");
		} else if (sqlState.equalsIgnoreCase(TerminalFactory.xorDecodeString(""))) {
			return JanelaConsultaGradePdv.decodeXorText("");
		} else {
			return null;
		}

	}

	/**
	 * Decodifica um texto ofuscado, aplicando XOR a cada caractere a partir do fim, com duas chaves alternadas.
	 */
	public static String decodeString(String texto) {
		int reservado = (3 ^ 5) << 4 ^ 4 << 1;
		int tamanho = texto.length();
		char[] saida = new char[tamanho];
		int chavePenultima = 2;
		int chaveUltima = 2;

		for (int pos = tamanho - 1; pos >= 0; pos--) {
			int chave = ((tamanho - 1 - pos) % 2 == 0) ? chaveUltima : chavePenultima;
			saida[pos] = (char) (texto.charAt(pos) ^ chave);
		}

		return new String(saida);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}

	public static String xorDecodeString(String s) {
		return s;
	}
}
