package br.telnerio.commons.core.sistema;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;

public class UnicoTransacao2 {

	/**
	* Responsabilidade: Controla automaticamente o Begin Transaction e Commit ou Rollback ao persistir
	* @param transProcess
	* @throws UnicoMensagemUsuarioException 
	*/
	public void persistir(UnicoConsumerInterface transProcess) throws UnicoMensagemUsuarioException {
		try {
			beginTransaction();
			transProcess.consumir();
			commit();
		} catch (Throwable e) {
			rollback();
			throw e;
		}
	}

	/**
	* Responsabilidade: Controla automaticamente o Begin Transaction e Commit ou Rollback ao persistir
	* @param transProcess
	* @throws UnicoMensagemUsuarioException 
	*/
	public <E> E persistir(UnicoConsumerRetInterface<E> transProcess) throws UnicoMensagemUsuarioException  {

		try {
			beginTransaction();
			E retorno = transProcess.consumir();
			commit();
			return retorno;
		} catch (Throwable e) {
			rollback();
			throw e;
		}

	}

	/**
	 * Inicia uma transacao no sistema. Se o sistema corrento for o web, inicia na conexao da bridge,
	 * caso contrario, inicia no metodo estatico que administra as conexoes
	 */
	private void beginTransaction() {
		if (UnicoSistema.isWebOrYoda()) {
			if (Bridge.getBridgeConnection().isConnected()) {
				Bridge.getBridgeConnection().beginTransaction();
			}
		} else {
			if (!ConnectionSql.isTransacaoIniciada()) {
				ConnectionSql.inicioTransacao();
			}
		}
	}

	/**
	 * Efetua o commit na transacao aberta do servidor caso o mesmo seja web ou
	 * na transacao aberta no servidor local
	 */
	private void commit() {
		if (UnicoSistema.isWebOrYoda()) {
			Bridge.getBridgeConnection().commit();
		} else {
			ConnectionSql.commit();
		}
	}

	/**
	 * Efetua o rollback na transacao aberta do servidor caso o mesmo seja web ou
	 * na transacao aberta no servidor local
	 */
	private void rollback() {
		if (UnicoSistema.isWebOrYoda()) {
			Bridge.getBridgeConnection().rollback();
		} else {
			ConnectionSql.rollback();
		}
	}

	/**
	 * Retorna se existe uma conexao aberta
	 *
	 * @return true para conexao aberta; false para conexao nao estabelecida
	 */
	public boolean isConnected() {
		if (UnicoSistema.isWebOrYoda()) {
			return Bridge.getBridgeConnection().isConnected();
		}
		return ConnectionSql.isConexaoAtiva();
	}

	/**
	 * Verifica se a conexao local esta configurada como auto commit
	 *
	 * @return true para configurada; false para nao configurada
	 */
	public boolean isAutoCommit() {
		if (UnicoSistema.isWebOrYoda()) {
			return Bridge.getBridgeConnection().isAutoCommit();
		}
		return ConnectionSql.isAutoCommit();
	}

}
