package br.telnerio.commons.core.sql;

import br.telnerio.commons.bridge.ConnectionHolder;
import br.telnerio.commons.bridge.ContextoHolder;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Auditoria;
import br.telnerio.commons.domain.pojo.enuns.TipoLog;
import br.telnerio.commons.domain.regranegocio.AuditoriaCommonRN;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import unnamed.XorStringDecoderB;

/**
 * Classe ConnectionSql<br/>
 * Essa classe permite que um comando Sql seja executado a partir de várias outras classe,
 * pegando a conexao com o banco de dados de uma maneira estática, pois a conexao eh unica
 * no sistema. O controle de commit e rollback eh delegado ao SGBDManager
 * configurado de acordo com o SGBD usado
 */
@SuppressFBWarnings(value = {"OBL_UNSATISFIED_OBLIGATION","RV_RETURN_VALUE_IGNORED"},
		justification = "Compatibilidade")
public class ConnectionSql
{
	private static ThreadLocal<ConexaoThread> conexaoPorThread = new ThreadLocal<>();

	private static ComboPooledDataSource c3po;

	private static boolean utilizaPoolConexao;

	private static boolean autoCommit;
	
	/* Retorna as configurações usadas na conexao; na web cria uma nova com a base do contexto */
	public static ParametroConexao getConfiguraConexao()
	{
		if (UnicoSistema.isWeb())
		{
			ParametroConexao conexao = new ParametroConexao();
			conexao.setBaseDados(ContextoHolder.getDatabase());
			return conexao;
		}

		return param;
	}

	/*Metodo que permite setar a configuracao de conexao usada pelo sistema*/
	public static void setConfiguraConexao(ParametroConexao configuracao)
	{
		param = configuracao;
	}

	/**
	 * Construtor da classe
	 * 
	 * @param conn - para poder setar uma conexao ativa ao utilizar esse constutor
	 */
	public ConnectionSql(Connection conn)
	{
		setConnection(conn);
	}

	/**
	 * Construtor da classe. Quando nao eh passada a conexao, a conexao eh limpa
	 */
	public ConnectionSql()
	{
		setConnection(null);
	}

	/**
	 * Metodo que retorna o unico objeto ConnectionSql
	 * 
	 * @return ConnectionSql - Objeto, ou null se nao conseguiu conectar
	 */
	public static synchronized ConnectionSql getConnectionSql()
	{
		if (connectionSql == null)
		{
			connectionSql = new ConnectionSql();
			if (!conectaBancoDados())
			{
				connectionSql = null;
			}
		}
		return connectionSql;
	}

	/**
	 * Metodo que seta o objeto que executa a conexao 
	 * 
	 * @param conexao - variavel que faz a conexao com o banco
	 */
	public static void setConnection(Connection conexao)
	{
		connection = conexao;
	}

	/**
	 * Metodo que retorna se os comandos sql serao ou nao gravados na table
	 * Varivel inicializada como true;
	 * 
	 * @return boolean logarSql - Indica se o sistema deve ou nao salvar o Log
	 */
	public static boolean isLogarSql()
	{
		return logarSql;
	}

	/**
	 * Metodo que indica se os comandos sql serao ou nao gravados na table
	 * Por padrao o valor eh true
	 * 
	 * @param b - Indica se o sistema deve ou nao salvar o Log
	 */
	public static void setLogarSql(boolean b)
	{
		logarSql = b;
	}

	/**
	 * Metodo que guarda o comando sql na lista dos ultimos comandos,
	 * deslocando os anteriores e descartando o mais antigo
	 * 
	 * @param sb - comando sql a ser guardado
	 */
	public static void addSql2List(String sb)
	{
		for (int i = qtdUltimosSql - 1; i >= 1; i--)
		{
			listaUltimosSQL[i] = listaUltimosSQL[i - 1];
		}
		listaUltimosSQL[0] = sb;
	}

	/**
	 * Metodo que retorna uma copia da lista com os ultimos comandos sql 
	 * 
	 * @return lista - String[] de comandos sql
	 */
	public static String[] getListaSQL()
	{
		return listaUltimosSQL.clone();
	}

	/**
	 * Ativa o auto commit na conexao da thread atual, criando-a pelo pool se ainda nao existir
	 * Essa opção deve ser usada de forma bem criteriosa, levando em consideração os locks do Bd
	 */
	public static void autoCommit()
	{
		ConexaoThread ct = conexaoPorThread.get();
		if (ct == null)
		{
			criarConexaoPool();
			ct = conexaoPorThread.get();
		}
		try
		{
			ct.getCnn().setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
		ct.setAutoCommit(true);
	}

	/**
	 * Metodo resposanvel por recuperar o objeto de conexao a base de dados
	 * A conexão pode ser ou não de um pool
	 * 
	 * @return Connection conexao - Objeto de conexao com o banco de dados
	 */
	public static Connection getConnection()
	{
		if (UnicoSistema.isIsYoda()){
			return ConnectionHolder.getConnectionHolder().getCurrentConnection();
		}
		
		ConexaoThread ct = conexaoPorThread.get();
		if (ct != null)
		{
			return ct.getCnn();
		}
		
		if (utilizaPoolConexao)
		{
			return criarConexaoPool();
		}

		return connection;
	}

	 // Metodo responsável por definir uma conexão do pool dentro da thread atual
	private static synchronized Connection criarConexaoPool()
	{
		try
		{
			Connection cnn = getC3po().getConnection();
			cnn.setAutoCommit(autoCommit);
			conexaoPorThread.set(new ConexaoThread(cnn, autoCommit));
			return cnn;
		}
		catch (SQLException e)
		{
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

	//Listener para poder ter o controle de reconexao com o Banco
	private static ReconectarBancoDadosListener reconectarBancoDadosListener;

	// Define o listener de reconexao com o Banco
	public static void setReconectarBancoDadosListener(ReconectarBancoDadosListener listener)
	{
		reconectarBancoDadosListener = listener;
	}

	/**
	 * Efetua commit ou rollback de acordo com o valor passado
	 * Se o attributo autocommit do banco de dados jah estiver setado, nao
	 * efetua nenhum dos comandos.
	 * 
	 * @param flag - Se for true efetua o commit, senao efetua o rollback
	 */
	public static void commitOrRollBack(boolean flag)
	{
		Connection con = getConnection();
		if (con == null)
		{
			return;
		}
		
		try
		{
			if (con.getAutoCommit())
			{
				return;
			}
				
			if (flag)
			{
				con.commit();
			}
			else 
			{
				con.rollback();
			}
		}
		catch (SQLException e)
		{
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

	/**
	 * Metodo que fecha a conexao da thread atual
	 */
	public static void closeConnection()
	{
		ConexaoThread ct = conexaoPorThread.get();
		if (ct == null)
		{
			return;
		}

		conexaoPorThread.remove();
		try
		{
			ct.getCnn().close();
		}
		catch (SQLException e)
		{
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

	/**
	 * Metodo que indica se eh usado um pool ou nao de conexoes com
	 * o banco de dados
	 * 
	 * @param b - Usar um pool de banco de dados ou nao
	 */
	public static void setUtilizaPoolConexao(boolean b)
	{
		utilizaPoolConexao = b;
	}

	/**
	 * Metodo que indica se o sistema usa um pool de banco de dados
	 * @return boolean - Usa Pool ou nao
	 */
	public static boolean isUtilizaPoolConexao()
	{
		return utilizaPoolConexao;
	}

	/**
	 * Metodo que indica se as conexoes do pool usam auto commit
	 * @param b - Usa auto commit ou nao
	 */
	public static void setAutoCommit(boolean b)
	{
		autoCommit = b;
	}

	/**
	 * Metodo que indica se as conexoes do pool usam auto commit
	 * @return boolean - Usa auto commit ou nao
	 */
	public static boolean isAutoCommit()
	{
		return autoCommit;
	}
  
	/**
	 * Metodo responsavel por conectar-se ao banco de dados
	 * @return boolean - A conexao foi realizada com sucesso
	 */
	public static synchronized boolean conectaBancoDados()
	{
		configuraSgdbManager();
		ConectaBanco con = new ConectaBanco(param);
		LogSistema.escreve(Log.SQL, XorStringDecoderB.decode("") + con.getUrl(), false, true);
		LogSistema.escreve(Log.SQL, XorStringDecoderB.decode("") + param.isFetchSize(), false, true);
		try
		{
			connection = con.conectar();

			if (con.getException() != null)
			{
				LogSistema.escreveErroFatal(con.getException());
			}

			if (connection != null)
			{
				return true;
			}
		}
		catch (UnicoMensagemUsuarioException e)
		{
			LogSistema.escreveErroFatal(e);
			return false;
		}
		return false;
	}

	//Metodo que define o SGBDManager de acordo com o SGBD configurado
	private static void configuraSgdbManager()
	{
		if (param.getSgdb() == SGBD.POSTGRES)
		{
			SGBDManager.setInstance(new PostgreSQLManager());
		}
		else if (param.getSgdb() == SGBD.SQLSERVER)
		{
			SGBDManager.setInstance(new SQLServerManager());
		}
		else if (param.getSgdb() == SGBD.ORACLE)
		{
			SGBDManager.setInstance(new OracleManager());
		}
		else if (param.getSgdb() == SGBD.H2)
		{
			SGBDManager.setInstance(new H2Manager());
		}
	}

	/**
	 * Metodo que desconecta do banco de dados
	 */
	public static void desconectaBancoDados()
	{
		if (connection != null)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}
		}
	}

	/**
	 * Metodo que faz um commit e inicia uma nova transacao 
	 */
	public static void commitAndContinue()
	{
		if (UnicoSistema.isWebOrYoda())
		{
			Connection con = ConnectionHolder.getConnectionHolder().getCurrentConnection();
			SGBDManager.getInstance().commit(con);
			SGBDManager.getInstance().inicioTransacao(con);
			return;
		}
		commit();
		inicioTransacao();
	}

	/**
	 * Metodo que faz um roll back e inicia uma nova transacao 
	 */
	public static void rollbackAndContinue()
	{
		if (UnicoSistema.isWebOrYoda())
		{
			Connection con = ConnectionHolder.getConnectionHolder().getCurrentConnection();
			SGBDManager.getInstance().rollback(con);
			SGBDManager.getInstance().inicioTransacao(con);
			return;
		}
		rollback();
		inicioTransacao();
	}

	/** 
	 * Metodo que faz commit - verifica se auto commit esta ativo, 
	 * se nao verifica se a transacao iniciou, se passar executa o commit,
	 * verifica se deve ser ou nao logado
	 * e muda o status do Flag iniciouTransacao
	 */
	public static void commit()
	{
		if (UnicoSistema.isWeb())
		{
			inicioTransacao = false;
			return;
		}

		ConexaoThread ct = conexaoPorThread.get();
		if (ct != null)
		{
			if (ct.isAutoCommit())
			{
				if (ct.isIniciouTransacao())
				{
					ct.setIniciouTransacao(false);
					SGBDManager.getInstance().commit(ct.getCnn());
				}
				else
				{
					throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
			else
			{
				try
				{
					ct.getCnn().commit();
				}
				catch (SQLException e)
				{
					throw new UnicoException(XorStringDecoderB.decode(""), e);
				}
			}
			return;
		}

		if (connection != null && !utilizaPoolConexao)
		{
			if (iniciouTransacao())
			{
				if (logarSql)
				{
					gravarLogSQL(XorStringDecoderB.decode(""));
				}
			}
			else
			{
				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}

			// Em transacao de fetch size o commit eh feito direto na conexao
			if (param.isFetchSize())
			{
				try
				{
					connection.commit();
				}
				catch (SQLException e)
				{
					throw new UnicoException(XorStringDecoderB.decode(""), e);
				}
			}
			else
			{
				SGBDManager.getInstance().commit(connection);
			}

			setInicioTransacao(false);
		}
	}

	/**
	 * Metodo que faz roll back na transacao -
	 * Como o metodo commit, verifica se o auto commit esta ativo,
	 * Se iniciouTransacao() esta ativo ou nao, se passar executa o
	 * roll back, seta o Flag iniciouTransacao como false no final
	 */
	public static void rollback()
	{
		if (UnicoSistema.isWeb())
		{
			inicioTransacao = false;
			return;
		}

		ConexaoThread ct = conexaoPorThread.get();
		if (ct != null)
		{
			try
			{
				if (ct.isAutoCommit())
				{
					if (ct.isIniciouTransacao())
					{
						ct.setIniciouTransacao(false);
						SGBDManager.getInstance().rollback(ct.getCnn());
					}
				}
				else
				{
					ct.getCnn().rollback();
				}
			}
			catch (SQLException e)
			{
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}
			return;
		}
		if (!utilizaPoolConexao)
		{
			if (param.isFetchSize())
			{
				try
				{
					connection.rollback();
				}
				catch (SQLException e)
				{
					throw new UnicoException(XorStringDecoderB.decode(""), e);
				}
			}
			else
			{
				if (iniciouTransacao())
				{
					SGBDManager.getInstance().rollback(connection);
				}
				if (isLogarSql())
				{
					gravarLogSQL(XorStringDecoderB.decode(""));
				}
			}

			setInicioTransacao(false);
		}
	}

	// Variavel Responsavel por checar se a transacao iniciou ou nao.
	private static boolean inicioTransacao = false;

	//Metodo que retorna se uma transacao iniciou ou nao.
	private static boolean iniciouTransacao()
	{
		return inicioTransacao;
	}

	// Metodo Seta Se a transacao iniciou ou nao
	private static void setInicioTransacao(boolean inicio)
	{
		inicioTransacao = inicio;
	}

	/**
	 * Metodo que Inicia uma Transacao na conexao da thread ou na conexao unica
	 * Seta flag iniciouTransacao = true, costuma ser verificado depois
	 */
	public static void inicioTransacao()
	{
		if (UnicoSistema.isWebOrYoda())
		{
			inicioTransacao = true;
			return;
		}
		
		ConexaoThread c = conexaoPorThread.get();
		if (c != null && c.isAutoCommit())
		{
			if (!c.isIniciouTransacao())
			{
				SGBDManager.getInstance().inicioTransacao(c.getCnn());
				c.setIniciouTransacao(true);
			}
			else
			{
				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			return;
		}

		if (connection != null && !utilizaPoolConexao)
		{
			if (!iniciouTransacao())
			{
				isConexaoAtiva();

				if (!param.isFetchSize())
				{
					SGBDManager.getInstance().inicioTransacao(connection);
					if (isLogarSql())
					{
						gravarLogSQL(XorStringDecoderB.decode(""));
					}
				}

				setInicioTransacao(true);
			}
			else
			{
				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}

	/**
	 * Metodo que testa se a conexao Ainda ta ativa 
	 * @return boolean - True se a conexao Ainda esta ativa 
	 */
	public static boolean isConexaoAtiva()
	{
		if (isTestarConexao() && !isTransacaoIniciada())
		{
			if (SGBDManager.getInstance() == null)
			{
				//Ainda nao foi configurado o SGBD
				return true;
			}
			if (utilizaPoolConexao || conexaoPorThread.get() != null)
			{
				return true;
			}
			if (param != null && !param.isTestarConexaoAtiva())
			{
				return true;
			}
			if (connection == null)
			{
				throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			try (PreparedStatement st = connection
					.prepareStatement(SGBDManager.getInstance().getTesteConexao()))
			{
				st.executeQuery();
				return true;
			}
			catch (SQLException e)
			{
				return reconectar();
			}
		}
		return true;
	}

	// Metodo que tenta reconectar a base ate 10 vezes
	private static boolean reconectar()
	{
		if (!isTransacaoIniciada())
		{
			connectionSql = null;
			for (int i = 1, max = 10; i <= max; i++)
			{
				if (reconectarBancoDadosListener != null)
				{
					reconectarBancoDadosListener.conectando(i, max);
				}
				connectionSql = ConnectionSql.getConnectionSql();
				if (connectionSql != null)
				{
					if (reconectarBancoDadosListener != null)
					{
						reconectarBancoDadosListener.sucesso();
					}
					// Impede a reconexao quando o limite de usuarios da licenca for excedido
					if (ControleConexoes.getInstance().getNumeroUsuariosAtivos(getConnection()) > LicencaManager
							.getInstance().getNumeroUsuariosSistema())
					{

						String mensagem = XorStringDecoderB.decode("")
								+ Util.newLine() + XorStringDecoderB.decode("")
								+ LicencaManager.getInstance().getNumeroTotalUsuariosPermitidos()
								+ XorStringDecoderB.decode("") + Util.newLine()
								+ XorStringDecoderB.decode("");
						throw new UnicoException(XorStringDecoderB.decode(""), mensagem);
					}
					if (Contexto.getInstance().getUsuario() != null)
					{
						ControleConexoes.getInstance().registraUsuarioReconexao(getConnection(),
								Contexto.getInstance().getUsuario().getCodigo());
					}
					return true;
				}
				Util.espera(3000);
			}
			if (reconectarBancoDadosListener != null)
			{
				reconectarBancoDadosListener.erro();
			}
		}
		else
		{
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		return false;
	}

	/**
	 * Metodo que indica se a transacao foi ou nao iniciada
	 * @return boolean -  True se ela foi iniciada, False senao for
	 */
	public static boolean isTransacaoIniciada()
	{
		if (UnicoSistema.isWeb())
		{
			return inicioTransacao;
		}

		ConexaoThread ct = conexaoPorThread.get();
		if (ct != null)
		{
			return ct.isIniciouTransacao();
		}
		else
		{
			return iniciouTransacao();
		}
	}

	/**
	 * Metodo que grava log dos comandos Sql executados no banco
	 * Preenche a data e hora, o usuario e o conteudo passado
	 * e inclui o registro de auditoria
	 * @param conteudo - conteudo a ser gravado no log
	 */
	public static void gravarLogSQL(String conteudo)
	{
		if (Contexto.getInstance().getUsuario() != null && isUtilizaAuditoria())
		{
			Auditoria historicoSql = new Auditoria();
			historicoSql.setDataHora(System.currentTimeMillis());
			historicoSql.setIdUsuario(Contexto.getInstance().getUsuario().getId());
			historicoSql.setLog(conteudo);
			historicoSql.setTipo(TipoLog.SQL);
			historicoSql.setBuild(getBuildAuditoria());

			try
			{
				AuditoriaCommonRN.getInstance().incluir(historicoSql, null);
			}
			catch (UnicoMensagemUsuarioException e)
			{
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}
		}
	}

	/**
	 * Metodo para executar arquivo sql
	 * 
	 * @param scriptSQL Arquivo .SQL com o script a ser executado
	 * @throws UnicoMensagemUsuarioException
	 */
	public static void executaScript(File scriptSQL) throws UnicoMensagemUsuarioException
	{
		if (scriptSQL == null || !scriptSQL.exists())
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		String conteudoArquivo = Util.file2String(scriptSQL);
		conteudoArquivo = conteudoArquivo.substring(conteudoArquivo.indexOf(XorStringDecoderB.decode("")));
		executaScript(conteudoArquivo);
	}

	/**
	 * Executa a instrução de sql <code>execsql</code> informada no banco de
	 * dados
	 * 
	 * @param execsql sql a ser executada.
	 * @throws UnicoMensagemUsuarioException
	 */
	public static void executaScript(String execsql) throws UnicoMensagemUsuarioException
	{
		if (execsql == null || execsql.trim().length() == 0)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		PreparedStatement pStmt = null;
		Statement alteraRestricoes = null;
		try
		{
			if (UnicoSistema.isWebOrYoda())
			{
				alteraRestricoes = ConnectionHolder.getConnectionHolder().getCurrentConnection()
						.createStatement();
				alteraRestricoes.execute(XorStringDecoderB.decode(""));

				pStmt = ConnectionHolder.getConnectionHolder().getCurrentConnection()
						.prepareStatement(execsql);
			}
			else
			{
				alteraRestricoes = getConnection().createStatement();
				alteraRestricoes.execute(XorStringDecoderB.decode(""));

				pStmt = getConnection().prepareStatement(execsql);
			}
			pStmt.executeUpdate();

			alteraRestricoes.execute(XorStringDecoderB.decode(""));
		}
		catch (SQLException e)
		{
			try
			{
				if (alteraRestricoes != null)
				{
					alteraRestricoes.execute(XorStringDecoderB.decode(""));
				}
			}
			catch (SQLException e1)
			{
				throw new UnicoException(XorStringDecoderB.decode(""), e1);
			}
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
		finally
		{
			try
			{
				if (pStmt != null)
				{
					pStmt.close();
				}
				if (alteraRestricoes != null)
				{
					alteraRestricoes.close();
				}
			}
			catch (SQLException e)
			{
				throw new UnicoException(XorStringDecoderB.decode(""), e);
			}
		}
	}

	private static synchronized ComboPooledDataSource getC3po()
	{
		if (c3po == null)
		{
			c3po = new ComboPooledDataSource();
			try
			{
				c3po.setDriverClass(param.getSgdb().getDriver());
			}
			catch (PropertyVetoException e)
			{
				LogSistema.escreveErroFatal(e);
			}
			ConectaBanco con = new ConectaBanco(param);
			c3po.setJdbcUrl(con.getUrl());
			c3po.setUser(param.getUsuario());
			c3po.setPassword(param.getSenha());
			c3po.setMinPoolSize(1);
			c3po.setAcquireIncrement(1);
			c3po.setMaxPoolSize(30);
			c3po.setAcquireRetryAttempts(3);
			c3po.setMaxIdleTime(300);
			configuraSgdbManager();
		}
		return c3po;
	}

	public static void fecharConexaoC3po()
	{
		if (c3po != null)
		{
			c3po.close();
		}
	}

	public static Connection getConnexaoDoC3po() throws UnicoMensagemUsuarioException
	{
		try
		{
			return getC3po().getConnection();
		}
		catch (SQLException e)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), "", e);
		}
	}

	/*
	 * Metodo responsavel por associar a conexao informada a thread atual
	 */
	public static void addThread(Connection c)
	{
		conexaoPorThread.set(new ConexaoThread(c, true, Thread.currentThread().getName()));
	}

	// Metodo que define se o Sistema utiliza ou nao auditoria
	public static synchronized Boolean isUtilizaAuditoria()
	{
		if (utilizaAuditoria == null)
		{

			utilizaAuditoria = PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 481);
		}
		return utilizaAuditoria;
	}

	// Metodo que retorna a versao do sistema gravada na auditoria
	public static String getBuildAuditoria()
	{
		if (buildAuditoria == null)
		{
			buildAuditoria = UnicoSistema.getVersao();
		}
		return buildAuditoria;
	}

	// Metodo Seta se usaAuditoria ou nao
	public static void setUtilizaAuditoria(boolean setAuditoria, String justificativa)
	{
		utilizaAuditoria = setAuditoria;
		LogSistema.escreve(Log.INFO, (setAuditoria ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""))
				+ XorStringDecoderB.decode("") + justificativa);
	}

	// Variavel Responsavel por definir se o teste de conexao esta habilitado
	private static boolean testarConexao = true;

	/**
	 * Metodo que desabilita o teste de conexao
	 */
	public static void desabilitarTesteConexao()
	{
		testarConexao = false;
	}
	
	// Metodo que habilita o teste de conexao
	public static void habilitarTesteConexao()
	{
		testarConexao = true;
	}
	
	// Metodo que retorna se o teste de conexao esta habilitado
	public static boolean isTestarConexao()
	{
		return testarConexao;
	}

	/**
	 * Metodo que faz o controle de fetchSizeSQL
	 * Eh usado para controlar a execucao de um sql muito grande
	 * 
	 * @return boolean - true se o fetch size foi iniciado por esta chamada
	 */
	public static boolean iniciarFetchSize()
	{
		boolean executouFetchSize = !getConfiguraConexao().isFetchSize();
		if(executouFetchSize)
		{
			atualizarFetchSize(true);
		}
		return executouFetchSize;
	}

	/**
	 * Metodo que finaliza o controle de fetchSizeSQL
	 */
	public static void finalizarFetchSize()
	{
		atualizarFetchSize(false);
	}

    
	private static void atualizarFetchSize(boolean fetchSize)
	{
        getConfiguraConexao().setFetchSize(fetchSize);
        try
        {
            getConnection().setAutoCommit(!fetchSize);
        }
        catch (SQLException e)
        {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
	}


 	// Variaveis comuns em todos os metodos

	private static Connection connection;

	private static ConnectionSql connectionSql;

	private static String[] listaUltimosSQL = new String[10];

	private static int qtdUltimosSql = 10;

	private static boolean logarSql = true;

	private static String buildAuditoria;

	private static Boolean utilizaAuditoria;

	private static ParametroConexao param;

		
}
