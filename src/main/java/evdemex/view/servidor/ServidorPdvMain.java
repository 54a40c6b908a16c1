/*
 * Starts the PDV server process: it checks that no other copy is running, reads a local properties
 * file, connects to PostgreSQL, loads NFC-e/SAT parameters for each branch, prepares the NFC-e
 * signers and the SAT device, and then starts a Jetty HTTPS server that hosts a Jersey servlet and
 * static folders. The constructor runs these steps in a fixed order, and main then starts the
 * background monitors and the server window. The steps share state through static registries such
 * as ParametrosNfceSatServidor, ISAT.INSTANCE and Contexto, which later steps and the monitors
 * read. Any UnicoMensagemUsuarioException raised during startup ends the process through
 * finalizar.
 */
package evdemex.view.servidor;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfeLocal;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaodotz.MonitorDotz;
import br.telnerio.commons.core.integracaomercafacil.MonitorMercafacil;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConectaBanco;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.ParametroConexao;
import br.telnerio.commons.core.sql.PostgreSQLManager;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.sistema.AtualizacaoBase;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.SenhaMagicaDialog;

import com.sun.jersey.spi.container.servlet.ServletContainer;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.nio.channels.FileLock;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jetty.server.DispatcherType;
import org.eclipse.jetty.server.NCSARequestLog;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.RequestLogHandler;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.ssl.SslSocketConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlets.GzipFilter;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import evlarix.catraca.MonitorCatracaServidorPdv;
import evlarix.catraca.MonitorContaIntegracaoServidorPdv;

import evdemex.helper.ProcessadorTransacoes;
import evdemex.servidor.ParametrosNfceSatServidor;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.ValidarParametrosServidor;
import evdemex.servidor.nfce.ConsultaStatusServico;
import evdemex.servidor.nfce.MonitorNfce;
import evdemex.servidor.nfce.TransmissorNfceUtil;
import evdemex.servidor.sat.ISAT;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SATFactory;
import evdemex.servidor.sat.SatHelper;

import unnamed.XorStringDecoderA;

public class ServidorPdvMain {
	/**
	 * Shared logger used by the static helpers and by the instance steps.
	 */
	private static final PdvLog				LOG					= PdvSrvLog.PDV_SRV;
	/**
	 * The stream and its lock are kept in static fields so that they stay reachable for the whole
	 * life of the process, and a second instance's tryLock keeps failing while this one runs.
	 */
	private static FileOutputStream			arqLock;
	private static FileLock					lock;

	/**
	 * Set from ControleRN while the database is connected; main reads it to skip the NFC-e monitor
	 * and passes it to the view.
	 */
	private boolean							secundario			= false;
	/**
	 * Stays 0 when the properties file is missing or gives no usable value; criarServicoREST then
	 * falls back to 1099.
	 */
	private int								porta;
	/**
	 * True only when the properties file has the logging key set to the expected value; it decides
	 * whether a request-log handler is added.
	 */
	private boolean							logarRequisicoes	= false;

	static {
		// Runs once when the class loads, before main's body: it creates three working directories
		// and deletes a fixed list of library files.
		Util.criarDiretorio(new File(XorStringDecoderA.decode("")));
		Util.criarDiretorio(new File(XorStringDecoderA.decode("")));
		Util.criarDiretorio(new File(XorStringDecoderA.decode("")));
		excluirLibs();
	}

	public ServidorPdvMain() throws UnicoMensagemUsuarioException {
		inicializa();
	}

	/**
	 * Startup sequence: the system type and theme are set first, because the constructor may
	 * already show dialogs. Constructing ServidorPdvMain runs the whole initialization. After that
	 * the NFC-e monitor starts only when NFC-e parameters exist and this server is not secondary,
	 * while the status checker starts on primary and secondary servers alike.
	 */
	public static void main(String[] args) {
		try {
			UnicoSistema.determinaTipoSistema(args);
			CacheSistema.getInstance().setUsaCacheSistema(false);
			AbstractTema.setInstance(TemaFactory.getTema());
			boolean mostrarInterface = true;
			// Any argument equal to the decoded flag hides the interface; repeated occurrences
			// change nothing, and a null array keeps the interface shown.
			if (args != null) {
				for (String parametros : args) {
					if (parametros.equals(XorStringDecoderA.decode(""))) {
						mostrarInterface = false;
					}
				}
			}
			// If any initialization step throws, none of the monitors below is started and the
			// process exits through finalizar.
			ServidorPdvMain servidorAppPdv = new ServidorPdvMain();
			if (!ParametrosNfceSatServidor.isParametroNfceVazio()) {
				if (!servidorAppPdv.isSecundario()) {
					new MonitorNfce().iniciar();
				}
				new ConsultaStatusServico().iniciar();
			}
			// dotz
			new MonitorDotz().iniciar();
			// mercafacil
			new MonitorMercafacil().iniciar();
			// catraca
			new MonitorCatracaServidorPdv().iniciar();
			// The view is built last, once the REST server and the monitors are already running.
			new MonitorContaIntegracaoServidorPdv().iniciar();
			new ServidorPdvView(mostrarInterface, servidorAppPdv.isSecundario());
		} catch (UnicoMensagemUsuarioException erro) {
			finalizar(erro);
		}
	}

	/**
	 * Logs the error, closes the C3P0 pool, shows the message with no parent window, and exits
	 * with status 1, so it never returns to the caller.
	 */
	private static void finalizar(UnicoMensagemUsuarioException erro) {
		LOG.erro(erro);
		ConnectionSql.fecharConexaoC3po();
		MensagemSistema.showMensagemAtencao(null, erro.getMessage());
		System.exit(1);
	}

	/**
	 * Each path is handed to Util.excluirArquivo in list order; what happens when a file is
	 * missing depends on that helper.
	 */
	private static void excluirLibs() {
		List<String> libs = new ArrayList<>();
		libs.add(XorStringDecoderA.decode(""));
		libs.add(XorStringDecoderA.decode(""));
		libs.add(XorStringDecoderA.decode(""));
		libs.add(XorStringDecoderA.decode(""));
		libs.add(XorStringDecoderA.decode(""));
		libs.add(XorStringDecoderA.decode(""));
		libs.add(XorStringDecoderA.decode(""));
		for (String apagarArq : libs) {
			Util.excluirArquivo(apagarArq);
		}
	}

	public boolean isSecundario() {
		return secundario;
	}

	/**
	 * Order matters. The lock check comes first so a second copy stops before touching the
	 * database. The configuration must be read before the REST server picks its port. Branch
	 * parameters must be loaded before the NFC-e and SAT instances that read them. The shared
	 * connection is closed only at the end.
	 */
	private void inicializa() throws UnicoMensagemUsuarioException {
		verificaSeAplicacaoEstaRodando();
		carregarConfiguracao();
		conectaBancoDados();
		carregarParametrosServidor();
		verificaPropriedadeServidorYoda();
		criarInstanciasUnicoNfe();
		criarInstanciasSAT();
		criarServicoREST();
		ConnectionSql.closeConnection();
	}

	/**
	 * tryLock returns null without blocking when another process holds the lock on the same file,
	 * and that case becomes a user-facing error. I/O failures while opening the file are wrapped
	 * the same way.
	 */
	private void verificaSeAplicacaoEstaRodando() throws UnicoMensagemUsuarioException {
		try {
			arqLock = new FileOutputStream(System.getProperty(XorStringDecoderA.decode("")) + XorStringDecoderA.decode(""));
			lock = arqLock.getChannel().tryLock();
			if (lock == null) {
				// outra instancia ja detem o lock do arquivo
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
			// Current and maximum heap sizes are logged in megabytes, using integer division by
			// 1024 twice; for example, 268435456 bytes gives 256.
			Long usadaMb = (Runtime.getRuntime().totalMemory() / 1024L) / 1024L;
			Long maximaMb = (Runtime.getRuntime().maxMemory() / 1024L) / 1024L;
			LOG.traco();
			LOG.info(XorStringDecoderA.decode(""));
			LOG.info(XorStringDecoderA.decode(""), usadaMb, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					maximaMb, XorStringDecoderA.decode(""));
		} catch (IOException erro) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), erro);
		}
	}

	/**
	 * Goes through every registered NFC-e parameter set and gets a transmitter for each branch.
	 */
	private void criarInstanciasUnicoNfe() throws UnicoMensagemUsuarioException {
		LOG.info(XorStringDecoderA.decode(""));
		for (ParametrosNfceSatServidor parametrosServerServidorPdv : ParametrosNfceSatServidor.getParametrosNfce()) {
			TransmissorNfeLocal transmissor = TransmissorNfceUtil.get(parametrosServerServidorPdv.getFilial());
			// A certificate expiry date earlier than today only shows a warning and startup
			// continues; the date is then stored on the parameters whether or not it has passed.
			// When there is no date, nothing is checked or stored.
			if (transmissor.getAssinatura().getDataCertificado() != null) {
				LocalDate dataCertificado = transmissor.getAssinatura().getDataCertificado();
				LocalDate dataAtual = DataHoraFactory.getData();
				if (dataCertificado.compareTo(dataAtual) < 0) {
					MensagemSistema.showMensagemAtencao(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode("")
									+ parametrosServerServidorPdv.getFilial() + XorStringDecoderA.decode("")
									+ Util.formataDataHora(dataAtual, "") + XorStringDecoderA.decode("")
									+ Util.formataDataHora(dataCertificado, ""));
				}
				parametrosServerServidorPdv.setValidadeCertificado(dataCertificado);
			}
			TipoCertificadoNfe tipoCertificadoNfce = parametrosServerServidorPdv.getFilial().getParametroNfceSat().getTipoCertificadoNfce();
			// Only MSCAPI certificates get a signing call at startup; other certificate types skip
			// it.
			if (tipoCertificadoNfce == TipoCertificadoNfe.MSCAPI) {
				transmissor.getAssinatura().assinarDocumento(XorStringDecoderA.decode(""));
			}
			// marca a contingencia off-line conforme a forma de emissao configurada
			parametrosServerServidorPdv.setContigenciaHabilitadaPeloUsuario(
					parametrosServerServidorPdv.getParametroNfceSat().getFormaEmissaoNfce() == FormaEmissaoNfe.CONTINGENCIA_OFF_LINE_NFCE);
		}
	}

	/**
	 * Does nothing when no SAT parameters are registered. Otherwise only the first branch in that
	 * collection is used to build the single global device, even if several branches have SAT
	 * parameters.
	 */
	private void criarInstanciasSAT() throws UnicoMensagemUsuarioException {
		if (!ParametrosNfceSatServidor.getParametrosSat().isEmpty()) {
			ISAT maunteinSat;
			Filial filial = ParametrosNfceSatServidor.getParametrosSat().stream().findFirst().get().getFilial();
			MarcaSat marca = filial.getParametroNfceSat().getMarcaSat();
			LOG.info(XorStringDecoderA.decode(""), filial);
			LOG.info(XorStringDecoderA.decode(""), marca);
			String assinatura = filial.getParametroNfceSat().getCodigoAtivacaoSat();
			// Branches in Ceará get an MF-e device built from the configured DLL path. Other
			// branches use the configured path only for MarcaSat.OUTROS, and for any other brand
			// they use the DLL file tied to that brand.
			if (FilialRN.getInstance().isUFCeara(filial)) {
				String caminhoSefaz = filial.getParametroNfceSat().getCaminhoDllSat();
				maunteinSat = SATFactory.construirMfe(caminhoSefaz, assinatura);
			} else {
				String caminhoSefaz = marca == MarcaSat.OUTROS ? filial.getParametroNfceSat().getCaminhoDllSat() : Util.getArquivo(marca.getDll());
				maunteinSat = SATFactory.construirSat(caminhoSefaz, assinatura);
			}
			// Published globally before the status check, so it stays set even if the check below
			// throws.
			ISAT.INSTANCE = maunteinSat;
			Sessao sessao = Sessao.createSessao(filial.getId());
			// The session number is produced inside a persisted transaction, so the value used for
			// this call is saved through SatHelper.
			int numeroSessao = UnicoTransacao.persistir(
					() -> SatHelper.getInstance().gerarNumeroSessao(
							sessao));
			LOG.info(XorStringDecoderA.decode(""), numeroSessao);
			final RetornoCFE status = maunteinSat.getStatusOperacional(numeroSessao, assinatura);
			// An unsuccessful operational status aborts startup, with the branch and the full
			// return text in the message; a successful one is still passed on for further checks.
			if (!status.isSucesso()) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + filial + XorStringDecoderA.decode("") + status.toString());
			}
			maunteinSat.verificarStatusOperacional(status);
		}
	}

	/**
	 * Builds a Jetty server with a single SSL connector. The Jersey servlet and the gzip filter
	 * are in one servlet context, followed by two static resource handlers and an optional request
	 * log, all inside one HandlerCollection.
	 */
	private void criarServicoREST() throws UnicoMensagemUsuarioException {
		LOG.info(XorStringDecoderA.decode(""));
		ServletHolder sh = new ServletHolder(new ServletContainer());
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// Init order 1 makes Jetty start the Jersey servlet when the context starts, not on the
		// first request.
		sh.setInitOrder(1);
		SslContextFactory sslContextFactory = new SslContextFactory(XorStringDecoderA.decode(""));
		sslContextFactory.setKeyStorePassword("");
		// With no properties file, porta is still 0 and becomes 1099; a configured 8443 is kept as
		// it is.
		porta = porta > 0 ? porta : 1099;
		SslSocketConnector server = new SslSocketConnector(sslContextFactory);
		// Address reuse lets a restart bind the port again while old sockets from a previous run
		// are still closing.
		server.setReuseAddress(true);
		server.setPort(porta);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setDisplayName(XorStringDecoderA.decode(""));
		context.setContextPath(XorStringDecoderA.decode(""));
		// compressao gzip das respostas
		FilterHolder filterHolder = new FilterHolder(GzipFilter.class);
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		sh.setInitParameter(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// The gzip filter is mapped for every dispatcher type, so forwarded, included, async and
		// error dispatches are compressed as well as direct requests.
		EnumSet<DispatcherType> all = EnumSet.of(DispatcherType.ASYNC, DispatcherType.ERROR, DispatcherType.FORWARD,
				DispatcherType.INCLUDE, DispatcherType.REQUEST);
		context.addFilter(filterHolder, XorStringDecoderA.decode(""), all);
		context.addServlet(sh, XorStringDecoderA.decode(""));
		// Agrupar Handles
		HandlerCollection handlerCollection = new HandlerCollection();
		handlerCollection.addHandler(context);
		handlerCollection.addHandler(getResouceHandler(XorStringDecoderA.decode("")));
		handlerCollection.addHandler(getResouceHandler(XorStringDecoderA.decode("")));
		// When enabled, the request log appends to its file and keeps 90 days of files, using the
		// non-extended NCSA format.
		if (logarRequisicoes) {
			NCSARequestLog requestLog = new NCSARequestLog(XorStringDecoderA.decode(""));
			requestLog.setRetainDays(90);
			requestLog.setAppend(true);
			requestLog.setExtended(false);
			requestLog.setLogTimeZone(XorStringDecoderA.decode(""));
			RequestLogHandler requestLogHandler = new RequestLogHandler();
			requestLogHandler.setRequestLog(requestLog);
			handlerCollection.addHandler(requestLogHandler);
		}
		Server st = new Server();
		st.setHandler(handlerCollection);
		st.addConnector(server);
		try {
			st.start();
			LOG.info(XorStringDecoderA.decode(""));
		} catch (BindException erro) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + porta + XorStringDecoderA.decode(""), erro);
		} catch (Throwable erro) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), erro);
		}
	}

	/**
	 * Serves files from the given folder relative to the working directory, with directory
	 * listings turned on.
	 */
	private ResourceHandler getResouceHandler(String nameFolder) {
		ResourceHandler resourceHandler = new ResourceHandler();
		resourceHandler.setDirectoriesListed(true);
		resourceHandler.setResourceBase(nameFolder);
		return resourceHandler;
	}

	/**
	 * A missing file is not an error: porta stays 0 and request logging stays off. Only a read
	 * failure on an existing file aborts startup.
	 */
	private void carregarConfiguracao() throws UnicoMensagemUsuarioException {
		LOG.info(XorStringDecoderA.decode(""));
		File arquivo = new File(XorStringDecoderA.decode(""));
		if (arquivo.exists()) {
			Properties properties = new Properties();
			try (InputStream inputStream = new FileInputStream(arquivo)) {
				properties.load(inputStream);
				porta = Util.string2int(properties.getProperty(XorStringDecoderA.decode("")));
				String logar = properties.getProperty(XorStringDecoderA.decode(""));
				// Comparing from the constant side is not needed here because the null check runs
				// first; a missing key leaves logging off.
				logarRequisicoes = logar != null && logar.equals("");
			} catch (IOException erro) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + arquivo, erro);
			}
		}
	}

	/**
	 * Método que realiza a conexão com o Banco de Dados.
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void conectaBancoDados() throws UnicoMensagemUsuarioException {
		// Connection parameters are built first because both the test connection and the pool
		// below use them.
		ParametroConexao parametros = new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decode(""));
		// conecta banco de dados, antes de instanciar o manager
		ConectaBanco conectaBanco = new ConectaBanco(parametros);
		LOG.info(XorStringDecoderA.decode(""));
		LOG.info(XorStringDecoderA.decode(""), conectaBanco.getUrl());
		// The test connection is closed right away by try-with-resources. An SQLException is only
		// logged, and startup goes on to configure the pool.
		try (Connection conn = conectaBanco.conectar()) {
			LOG.info(XorStringDecoderA.decode(""));
		} catch (SQLException se) {
			LOG.erro(se);
		}
		// From here on ConnectionSql uses pooled connections and PostgreSQL-specific SQL through
		// SGBDManager; the calls below depend on this setup.
		ConnectionSql.setConfiguraConexao(parametros);
		ConnectionSql.setUtilizaPoolConexao(true);
		SGBDManager.setInstance(new PostgreSQLManager());
		LOG.info(XorStringDecoderA.decode(""));
		try {
			// Startup stops when the schema needs updating. User exceptions are rethrown unchanged
			// so their message is kept, and any other throwable is wrapped.
			if (AtualizacaoBase.getInstance().isAtualizarBase()) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		} catch (UnicoMensagemUsuarioException erro) {
			throw erro;
		} catch (Throwable erro) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), erro);
		}
		Controle controle = ControleRN.getInstance().buscar();
		if (controle != null) {
			// A stored last-access date later than today means the system date is behind the last
			// run (for example, stored 10 May while today is 9 May). After the warning, the user
			// must pass SenhaMagicaDialog or startup is aborted.
			LocalDate dataLimite = controle.getUltimaDataAcessoServidorPdv();
			if (dataLimite != null && DataHoraFactory.getData().compareTo(dataLimite) < 0) {
				MensagemSistema.showMensagemAtencao(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				if (!SenhaMagicaDialog.isSenhaOK()) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
			}
			// Today's date is then saved as the new last access, so the next start compares
			// against this run.
			controle.setUltimaDataAcessoServidorPdv(DataHoraFactory.getData());
			UnicoTransacao.persistir(() -> {
				ControleRN.getInstance().alterar(controle, null);
			});
		}
		LicencaManager.getInstance().carregarLicencas();
		// Read after the licenses are loaded; main uses it to skip the NFC-e monitor, and it is
		// also passed to the transaction processor.
		this.secundario = ControleRN.getInstance().isServidorPdvSecundario();
		File isFile = new File(XorStringDecoderA.decode(""));
		// The transaction processor starts only when the decoded marker file is absent.
		if (!isFile.exists()) {
			LOG.info(XorStringDecoderA.decode(""));
			// inicia o processador de transacoes
			new ProcessadorTransacoes().iniciar(this.secundario);
		}
		// define usuario logado no sistema
		Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo("");
		Contexto.getInstance().setUsuario(usuario);
	}

	/**
	 * Only branches with NFC-e enabled are processed. Each is enriched with its state, city,
	 * country, CFOPs and certificate, checked by ValidarParametrosServidor, and then registered in
	 * the static ParametrosNfceSatServidor list that later steps and main read.
	 */
	private void carregarParametrosServidor() throws UnicoMensagemUsuarioException {
		for (Filial filial : FilialRN.getInstance().buscarLista()) {
			if (filial.getParametroNfceSat().isHabilitaNfce()) {
				Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
				Cidade cidade = CidadeRN.getInstance().buscarPorId(filial.getIdCidade());
				// The country stays null when the state cannot be found.
				Pais pais = null;
				if (estado != null) {
					pais = PaisRN.getInstance().buscarPorId(estado.getIdPais());
				}
				NaturezaOperacao cfopVenda = NaturezaOperacaoRN.getInstance().buscarPorId(filial.getParametroNfceSat().getCfopVendaNfce());
				NaturezaOperacao cfopVendaST = NaturezaOperacaoRN.getInstance().buscarPorId(filial.getParametroNfceSat().getCfopVendaStNfce());
				NaturezaOperacao cfopFabricacaoPropria = NaturezaOperacaoRN.getInstance()
						.buscarPorId(filial.getParametroNfceSat().getCfopFabricacaoPropriaNfce());
				NaturezaOperacao cfopServico = NaturezaOperacaoRN.getInstance()
						.buscarPorId(filial.getParametroNfceSat().getCfopServico());
				// A CFOP id that is null or zero counts as not configured and is allowed. A
				// non-zero id that finds no record aborts startup. The sale CFOP gets no such
				// check here.
				if (cfopVendaST == null && !Util.longNullOuZero(filial.getParametroNfceSat().getCfopVendaStNfce())) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
				if (cfopFabricacaoPropria == null && !Util.longNullOuZero(filial.getParametroNfceSat().getCfopFabricacaoPropriaNfce())) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
				if (cfopServico == null && !Util.longNullOuZero(filial.getParametroNfceSat().getCfopServico())) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
				// When no certificate record is found for the configured id, the certificate held
				// on the branch parameters is used as it is. Only a record that was found, and has
				// a non-empty password, has its password decrypted.
				Certificado certificado = CertificadoRN.getInstance().buscarPorId(filial.getParametroNfceSat().getIdCertificadoNfce());
				if (certificado == null) {
					certificado = filial.getParametroNfceSat().getCertificado();
				} else if (!Util.stringNullOrEmpty(certificado.getSenha())) {
					certificado.setSenha(UnicoCrypt.decript(certificado.getSenha()));
				}
				ParametrosNfceSatServidor parametrosServerServidorPdv = new ParametrosNfceSatServidor();
				parametrosServerServidorPdv.setFilial(filial);
				parametrosServerServidorPdv.setEstado(estado);
				parametrosServerServidorPdv.setCidade(cidade);
				parametrosServerServidorPdv.setPais(pais);
				parametrosServerServidorPdv.setCfopVenda(cfopVenda);
				parametrosServerServidorPdv.setCfopVendaST(cfopVendaST);
				parametrosServerServidorPdv.setCfopFabricacaoPropria(cfopFabricacaoPropria);
				parametrosServerServidorPdv.setCfopServico(cfopServico);
				parametrosServerServidorPdv.setCertificado(certificado);
				new ValidarParametrosServidor().validar(parametrosServerServidorPdv);
				// Web service URLs and proxy settings are checked only for branches with NFC-e
				// integration on; other branches are registered without them.
				if (parametrosServerServidorPdv.getParametroNfceSat().isIntegracaoNfce()) {
					validarUrlsWebService(filial);
					carregarConfiguracoesProxy(filial, parametrosServerServidorPdv);
				}
				ParametrosNfceSatServidor.addParametro(parametrosServerServidorPdv);
			}
		}
	}

	/**
	 * Reads code and value pairs for the branch into a map, where a later row with the same code
	 * replaces an earlier one. It then builds a proxy only when code 51 holds the enabling value:
	 * 52 is the host, 53 the port, 54 the domain, 55 the user and 56 the password. Codes that are
	 * missing come through as null.
	 */
	private void carregarConfiguracoesProxy(Filial filial, ParametrosNfceSatServidor parametrosServerServidorPdv) {
		Integer[] codigos = {};
		Map<Integer, String> mapParametro = new HashMap<>();
		USelect uSelect = new USelect(XorStringDecoderA.decode(""));
		uSelect.add(new ColunaSQL(XorStringDecoderA.decode("")));
		uSelect.add(new ColunaSQL(XorStringDecoderA.decode("")));
		uSelect.add(new Referencia(XorStringDecoderA.decode("")));
		uSelect.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, filial.getId()));
		Integer inteiros[] = codigos;
		uSelect.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, inteiros));
		Sql sql = new Sql(uSelect);
		sql.executaQuery();
		while (sql.next()) {
			Integer parCod = sql.getInt(XorStringDecoderA.decode(""));
			String parVal = sql.getString(XorStringDecoderA.decode(""));
			mapParametro.put(parCod, parVal);
		}
		// The statement is closed only after all rows have been read into the map.
		sql.close();
		String defineProxy = mapParametro.get(51);
		if (defineProxy != null && defineProxy.equals(XorStringDecoderA.decode(""))) {
			Proxy proxy = new Proxy();
			proxy.setHost(mapParametro.get(52));
			proxy.setDomain(mapParametro.get(54));
			proxy.setPort(mapParametro.get(53));
			proxy.setPassword(mapParametro.get(56));
			proxy.setUser(mapParametro.get(55));
			parametrosServerServidorPdv.setProxy(proxy);
		}
	}

	/**
	 * Looks up the NFCE4 status, authorization and authorization-query links for the branch's
	 * state and environment. A missing status link is accepted only for Ceará branches, while the
	 * other two links are required for every branch.
	 */
	private void validarUrlsWebService(Filial filial) throws UnicoMensagemUsuarioException {
		String uf = filial.getEstado();
		// The configured environment is mapped to TipoAmbiente by its id, because the link lookup
		// expects that enum.
		final TipoAmbiente tipoAmbiente = EnumUtils.getPorId(TipoAmbiente.class, filial.getParametroNfceSat().getTipoAmbienteNfce().getId());
		final String urlStatusServico =
				RecursoExternoManager.getInstance().buscarLink(TipoServicoWebService.NFCE4, tipoAmbiente, uf, XorStringDecoderA.decode(""));
		if (Util.stringNullOrEmpty(urlStatusServico) && !FilialRN.getInstance().isUFCeara(filial)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		final String urlAutorizacao =
				RecursoExternoManager.getInstance().buscarLink(TipoServicoWebService.NFCE4, tipoAmbiente, uf, XorStringDecoderA.decode(""));
		final String urlAutorizacaoConsulta =
				RecursoExternoManager.getInstance().buscarLink(TipoServicoWebService.NFCE4, tipoAmbiente, uf, XorStringDecoderA.decode(""));
		if (Util.stringNullOrEmpty(urlAutorizacao)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if (Util.stringNullOrEmpty(urlAutorizacaoConsulta)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	/**
	 * Encerra o servidor pdv quando a propriedade 712 estiver habilitada para alguma filial.
	 */
	@SuppressFBWarnings(value = "BAD_PRACTICE",
			justification = "Poder dar exit")
	public void verificaPropriedadeServidorYoda() {
		// Called after branch parameters are loaded and before the NFC-e and SAT instances are
		// created. The first branch with property 712 set shows a timed notice with the value 5
		// and ends the process with status 0, so later branches are not checked.
		for (Filial filial : FilialRN.getInstance().buscarLista()) {
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 712)) {
				// avisa ao usuário do servidor PDV a ser desligado
				MensagemSistema.showMensagemInformacaoComTempo(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""),
						5);
				System.exit(0);
			}
		}
	}
}
