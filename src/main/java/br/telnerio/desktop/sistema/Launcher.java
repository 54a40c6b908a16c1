/*
 * Starts the desktop application and runs its whole startup sequence. main prepares a directory,
 * the system type from the arguments, the connection settings, the exception handler and the
 * look-and-feel. It then builds the single Launcher on the Swing event thread and calls
 * inicializar. inicializar runs in a fixed order: UI defaults and theme, a database connection
 * check, licence validation, file/schema/build updates, login that stores user and branch in the
 * shared Contexto, one-time data corrections, user-count enforcement, then the main window and
 * follow-up checks. Three background tasks (news, pendencies, and the web-service processing) run
 * on named threads, each opening its own connection through ConnectionSql.addThread and closing it
 * in finally.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoYodaNaoDisponivelException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.MillenniumFalconRNSimplificada;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Permissoes;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.ConectaBanco;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.ControleConexoes;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.ChaveEstrangeira;
import br.telnerio.commons.core.util.BenchmarkUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.ConfiguraJspWin;
import br.telnerio.commons.core.util.ExecutarTarefasAgendadas;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoBalancaProperties;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Permissao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.regranegocio.CasoCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NovidadeRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.VisaoTabelaCommonRN;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaModoAvisoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.regranegocio.PendenciaSistemaRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.ArtigoWikiRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.domain.ww.AniversariosDoDia;
import br.telnerio.desktop.licenca.JanelaUsuariosAtivos;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.modulo.crm.ww.CasoWW;
import br.telnerio.desktop.modulo.ferramentas.ww.GerenciadorTarefas;
import br.telnerio.desktop.modulo.ferramentas.ww.MostraEventoSistemaView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.uniconfe2.JanelaEscolherCertificado;
import br.telnerio.desktop.util.AtualizadorArquivos;
import br.telnerio.desktop.util.AtualizadorBuild;
import br.telnerio.desktop.util.JanelaNovidades;
import br.telnerio.desktop.util.JanelaSenhaCertificado;
import br.telnerio.desktop.util.RecursoExternoUtil;
import br.telnerio.desktop.util.SwingExceptionHandler;
import br.telnerio.desktop.util.UnicoMonitorUsuariosClient;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.LookAndFeelFactory;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import unnamed.XorStringDecoderA;

/**
 * Holds the state that inicializar builds up: the user-monitor client, the theme logo image and
 * the main window. Other code reads them through the static instance.
 */
public class Launcher {

    /**
     * Set on the event thread in main just before inicializar is called. It stays null until then,
     * so callers such as the style block and the user-change callback check getLauncher() for null
     * first.
     */
    private static Launcher launcher;
    /**
     * Created only when branch property 215 is true. Otherwise it stays null, and
     * getUnicoMonitorUsuariosClient returns null.
     */
    private UnicoMonitorUsuariosClient unicoMonitorUsuariosClient;
    /**
     * Filled only inside the login branch and only when the theme returns a background icon. It
     * may still be null when handed to JanelaPrincipal.
     */
    private Image imagemLogo;
    /**
     * Null until inicializar reaches the step that builds the main window, near its end.
     */
    private JanelaPrincipal janelaPrincipal;

    /**
     * The order of steps matters. The licence check and directory creation come first, then the
     * system type from the arguments. Next the global connection settings are registered, and only
     * then are the exception handler and look-and-feel installed, before any window exists.
     */
    public static void main(String[] args) {
        UtilDesktop.verificarLicenca();
        Util.criarDiretorio(Util.getArquivo(XorStringDecoderA.decryptWithFixedKey("")));

        // Sets the system type from the command-line arguments. inicializar later reads it through
        // UnicoSistema.isCombo to decide whether the expected-base licence check runs.
        UnicoSistema.determinaTipoSistema(args);

        NovoParametroConexao novoParametroConexao = new NovoParametroConexao();
        // Registers the connection configuration globally before any connection is attempted.
        // inicializar later asks ConnectionSql whether a connection exists.
        ConnectionSql.setConfiguraConexao(novoParametroConexao.getUniplusUser(XorStringDecoderA.decryptWithFixedKey("")));

        // Installed before the first window is created, so uncaught exceptions from any thread,
        // including the event thread, reach SwingExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new SwingExceptionHandler());
        UtilDesktop.iniciarLookAndFeel();
        ConfiguraJspWin.configurar();

        boolean benchmark = false;
        // Benchmark mode turns on only when args is non-null and contains one exact argument
        // value. A null args array skips the check instead of throwing.
        if (args != null && Arrays.asList(args).contains(XorStringDecoderA.decryptWithFixedKey(""))) {
            benchmark = true;
        }

        if (benchmark) {
            BenchmarkUtil.adicionarBenchmark();
        }

        // Startup runs on the event dispatch thread because inicializar builds and shows Swing
        // dialogs. A user-message exception is shown and then triggers shutdown. If shutdown also
        // fails, that error is logged as fatal. Unchecked exceptions reach the default handler
        // installed above.
        SwingUtilities.invokeLater(() -> {
            try {
                // Assigned before inicializar runs, so getLauncher() already returns this instance
                // during startup, for example for aplicaEstilo.
                launcher = new Launcher();
                launcher.inicializar(UnicoCommandBar.getInstance());
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
                try {
                    SairSistema.getInstance().shutDown(false);
                } catch (UnicoMensagemUsuarioException e) {
                    LogSistema.escreveErroFatal(e);
                }
            }
        });
    }

    public static Launcher getLauncher() {
        return launcher;
    }

    /**
     * Runs on the calling thread, which is the event thread when started from main. The command
     * bar is passed through unchanged to JanelaPrincipal. It returns early only when the login
     * dialog denies access.
     */
    public void inicializar(UnicoCommandBar uniplusCommandBar) throws UnicoMensagemUsuarioException {
        // Comes first because later steps read Contexto properties: the connection-error message,
        // the pendency six-month flag, and the branch-scoped property lookups.
        Contexto.getInstance().setProperties(new UnicoProperties());
        // The theme must be installed before aplicaEstilo reads its style and before the login
        // branch takes the background image from it.
        AbstractTema.setInstance(TemaFactory.getTema());
        // Registers the UI callbacks for the commons layer before any business code that could
        // fire them runs.
        iniciaEventosCommons();
        // Module and feature loading runs on a plain thread in parallel with the rest of startup.
        // Unlike the named background tasks below, it opens no connection of its own here.
        new Thread(() -> ProgramaDesktop.getInstance().carregarModuloFuncionalidades()).start();

        // Sets global Swing defaults that apply to every component and option pane created
        // afterwards. The four entries after the Boolean one store the key codes of S, N, O and C
        // as strings.
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), Boolean.TRUE);
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(KeyEvent.VK_S));
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(KeyEvent.VK_N));
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(KeyEvent.VK_O));
        UIManager.put(XorStringDecoderA.decryptWithFixedKey(""), String.valueOf(KeyEvent.VK_C));
        // Replaces one input map in the UI defaults with a lazy map built from four key/action
        // pairs. Swing creates the map only when a component first requests it.
        UIManager.getDefaults().put(XorStringDecoderA.decryptWithFixedKey(""),
                new UIDefaults.LazyInputMap(new Object[] {
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")}));

        LogSistema.iniciaLogErro("");

        // Creates a working directory under the application's file location if it is missing, the
        // same way main creates its own directory.
        File diretorio = new File(Util.getArquivo(XorStringDecoderA.decryptWithFixedKey("")));
        if (diretorio.exists() == false) {
            Util.criarDiretorio(diretorio);
        }

        // Styling is skipped on macOS. aplicaEstilo repeats the same check, so calling it directly
        // elsewhere is also a no-op on Mac.
        if (!Util.isMac()) {
            if (getLauncher() != null) {
                getLauncher().aplicaEstilo();
            }
        }

        // When no connection exists, the dialog shows the configured database server and server
        // host and offers two options. Result 0, the first option, shuts down. Any other result,
        // including -1 from closing the dialog, opens the connection configuration window.
        if (br.telnerio.commons.core.sql.ConnectionSql.getConnectionSql() == null) {
            String dataBaseServer = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(""));
            String server = Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(""));
            int resultado = JideOptionPane.showOptionDialog(
                    null,
                    XorStringDecoderA.decryptWithFixedKey("")
                    + dataBaseServer
                    + XorStringDecoderA.decryptWithFixedKey("")
                    + server
                    + XorStringDecoderA.decryptWithFixedKey("")
                    + server
                    + XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    new String[] {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")},
                    XorStringDecoderA.decryptWithFixedKey("")
            );

            if (resultado == 0) {
                SairSistema.getInstance().shutDown(false);
            } else {
                new ConfiguraConexao().setVisible(true);
            }
        }

        // The expected-base licence check is skipped for combo systems. Licences are loaded before
        // the demonstration-CNPJ check, which runs in every case.
        if (!UnicoSistema.isCombo()) {
            LicencaView.getInstance().validarLicencaBaseEsperada();
        }
        LicencaManager.getInstance().carregarLicencas();
        LicencaView.getInstance().validarLicencaComCNPJDemonstracao();
        // From here on, a dropped database connection is handed to ReconectaBancoDadosImpl.
        br.telnerio.commons.core.sql.ConnectionSql.setReconectarBancoDadosListener(new ReconectaBancoDadosImpl());

        // System files, the database schema and the build are brought up to date before any user
        // logs in. Foreign keys that failed to be created during the schema update are reported
        // right afterwards.
        AtualizadorArquivos.atualizaArquivosDoSistema();
        AtualizacaoBase.getInstance().atualizarPeloRetaguarda();
        SGBDManager.getInstance().setProcessoAtualizacaoBaseInterface(null);
        mostrarChavesEstrangeirasComErroCriacao();

        // A build update that fails because its service is unavailable is reported to the user but
        // does not stop startup.
        try {
            AtualizadorBuild atualizadorBuild = new AtualizadorBuild();
            atualizadorBuild.atualizar(TipoEstacao.RETAGUARDA);
        } catch (UnicoYodaNaoDisponivelException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }

        // Only licence families that use the web service get the server-side verification and the
        // background processing thread.
        if (LicencaManager.getInstance().getFamilia().isUtilizarWS()) {
            LicencaView.getInstance().chamarVerificacaoLicencaNoServidor(false);
            processarMillenniumFalcon();
        }

        // After the licences are validated, the branch list is loaded, which the login branch
        // below relies on.
        LicencaView.getInstance().validarLicencas(false);
        FilialCommonRN.getInstance().buscarLista();
        LogManager.getInstance().estouAqui();

        // Wiki articles load on a separate thread only when the help feature is active.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.AJUDA)) {
            new Thread(() -> ArtigoWikiRN.getInstance().carregarArtigosWiki()).start();
        }

        // The login block runs only when Contexto has no user yet. If a user is already set, this
        // block is skipped entirely: branch selection, one-time corrections, permissions, the
        // scale, the logo and the CT-e directory.
        if (Contexto.getInstance().getUsuario() == null) {
            Login login = new Login();
            login.setVisible(true);

            // A refused login shuts the system down and leaves inicializar immediately, so nothing
            // after this runs.
            if (!login.isPermiteAcesso()) {
                SairSistema.getInstance().shutDown(false);
                return;
            }

            Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(login.getIdUsuario());
            Filial filial;
            // Enterprise licences use the branch linked to the user and fall back to the default
            // branch when none is linked. Other licences always use the default branch.
            if (LicencaManager.getInstance().isEnterprise()) {
                filial = FilialCommonRN.getInstance().buscarFilialByIdUsuario(usuario.getId());
                if (filial == null) {
                    filial = FilialCommonRN.getInstance().buscarFilial();
                }
            } else {
                filial = FilialCommonRN.getInstance().buscarFilial();
            }

            // User and branch are stored in Contexto before the session-based calls below, all of
            // which read Contexto.getSessao().
            Contexto.getInstance().setUsuario(usuario);
            Contexto.getInstance().setFilial(filial);

            ConfiguradorModuloCommonRN.getInstance().verificarSeExisteModulosNaBase(Contexto.getInstance().getSessao(), false);
            ModuloManager.getInstance().recarregarPreferencias(Contexto.getInstance().getSessao());

            // Property values are loaded before the getPropriedade lookups that follow. Property
            // 169 then decides whether the system cache is used.
            PropriedadeRN.getInstance().carregaValores(Contexto.getInstance().getSessao());
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                ProdutoCommonRN.getInstance().verificarPreferenciaModoCalculoPrecoDefault(Contexto.getInstance().getSessao());
            }
            CacheSistema.getInstance().setUsaCacheSistema(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 169));

            // Each of these two notices shows only while its flag in ControleRN is unset. The flag
            // is stored right after the message, so the notice appears once per database.
            if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && !ControleRN.getInstance().isExibiuMsgEvlarixVariacao()) {
                MensagemSistema.showMensagemInformacaoComTempo(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), 10);
                ControleRN.getInstance().atualizaExibiuMsgEvlarixVariacao(Contexto.getInstance().getSessao(), true);
            }

            if (LicencaManager.getInstance().isNfse() && !ControleRN.getInstance().isExibiuMsgRetencaoPisCofins()) {
                MensagemSistema.showMensagemInformacaoComTempo(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), 15);
                ControleRN.getInstance().atualizaExibiuMsgRetencaoPisCofins(Contexto.getInstance().getSessao(), true);
            }

            // One-time data corrections, each guarded by a stored flag. The correction runs before
            // its flag is written, so an exception leaves the flag unset and the correction is
            // retried on the next start. The second block only records its flag.
            if (!ControleRN.getInstance().isExecCorrecaoTipoDocumento()) {
                ControleRN.getInstance().atualizarTipoDocumentoInconsistentes();
                ControleRN.getInstance().atualizaExecCorrecaoTipoDocumento(Contexto.getInstance().getSessao(), true);
            }
            if (!ControleRN.getInstance().isExecCorrecaoDocumentoDependente()) {
                ControleRN.getInstance().atualizaExecCorrecaoDocumentoDependente(Contexto.getInstance().getSessao(), true);
            }
            if (!ControleRN.getInstance().isAtualizouTipoDocumentoCartao()) {
                ControleRN.getInstance().atualizaTipoDocumentoCartao(Contexto.getInstance().getSessao());
            }
            if (!ControleRN.getInstance().isExecCorSaldoVariacao()) {
                ControleRN.getInstance().atualizarCorrecaoSaldoVariacao(Contexto.getInstance().getSessao());
                ControleRN.getInstance().atualizaExecCorrecaoSaldoVariacao(Contexto.getInstance().getSessao(), true);
            }
            if (!ControleRN.getInstance().isExecCriptSenhas()) {
                ControleRN.getInstance().atualizarCriptografiaSenhas(Contexto.getInstance().getSessao());
                ControleRN.getInstance().atualizaExecCriptSenhas(Contexto.getInstance().getSessao(), true);
            }

            // Permissions are computed after the corrections above and kept in Contexto for the
            // session.
            Contexto.getInstance().setPermissoes(Permissoes.getPermissoesUsuario(Contexto.getInstance().getSessao()));
            UnicoMenu.getInstance().alterarDescricaoObjetoOrdemServico(Contexto.getInstance().getSessao());
            // The scale is configured only in this login branch.
            inicializaBalanca();

            ImageIcon logo = AbstractTema.getInstance().getPanoDeFundo();
            if (logo != null) {
                imagemLogo = logo.getImage();
            }
            // Depends on the properties loaded above, since it reads branch properties 50, 100 and
            // 101.
            setLogoTipoUViewer();
            RecursoExternoManagerView.verificarRecursosExternos(true, null);

            // The extra control directory is created only when the CT-e module is active and the
            // directory does not exist yet.
            if (ModuloManager.getInstance().isAtivo(Modulo.CTE)) {
                File diretorioControle = new File(Util.getArquivo(XorStringDecoderA.decryptWithFixedKey("")));
                if (!diretorioControle.exists()) {
                    Util.criarDiretorio(diretorioControle);
                }
            }
        }

        // Property 215 chooses how concurrent users are limited: through a monitor server at the
        // connection host, using the port from property 216, or by counting active connections
        // directly.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 215)) {
            unicoMonitorUsuariosClient = new UnicoMonitorUsuariosClient(ConnectionSql.getConfiguraConexao().getHost(),
                    PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 216));

            int retorno = unicoMonitorUsuariosClient.conecta();
            // Return values 2 and 1 each show their own error and shut down. Any other value lets
            // startup continue.
            if (retorno == 2) {
                MensagemSistema.showMensagemErro(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                SairSistema.getInstance().shutDown(false);
            } else if (retorno == 1) {
                MensagemSistema.showMensagemErro(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                SairSistema.getInstance().shutDown(false);
            }
        } else {
            // Counts active users on the current connection. The check is strict: with 5 licensed
            // users, 5 active continues, but 6 active shows the choice. Shutdown follows whichever
            // option is picked; option 1 first opens the active-users window.
            int nroUsuariosLoginados = ControleConexoes.getInstance().getNumeroUsuariosAtivos(br.telnerio.commons.core.sql.ConnectionSql.getConnection());
            if (nroUsuariosLoginados > LicencaManager.getInstance().getNumeroUsuariosSistema()) {
                int resultado = MensagemSistema.showMensagemEscolha(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        null,
                        UnicoSistema.getNomeSistema(),
                        XorStringDecoderA.decryptWithFixedKey("")
                                + LicencaManager.getInstance().getNumeroTotalUsuariosPermitidos()
                                + XorStringDecoderA.decryptWithFixedKey("")
                                + Util.newLine()
                                + XorStringDecoderA.decryptWithFixedKey(""),
                        2,
                        0,
                        new String[] {XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")});

                if (resultado == 1) {
                    new JanelaUsuariosAtivos().setVisible(true);
                }
                SairSistema.getInstance().shutDown(false);
            }
        }

        // Invalid table views are removed before the main window is built.
        VisaoTabelaCommonRN.getInstance().limparVisoesInvalidas(Contexto.getInstance().getSessao());
        // The main window receives the command bar and the logo, which may be null.
        janelaPrincipal = new JanelaPrincipal(uniplusCommandBar, imagemLogo);

        // Runs on its own thread and returns immediately. Any news opens later as a document.
        verificaNovidades();

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TAREFAS_AGENDADAS)) {
            GerenciadorTarefas.getInstance().mostraTarefasDoDia(Contexto.getInstance().getSessao());
        }

        // The cases document opens only when the CRM module is active and the current user has
        // cases.
        if (ModuloManager.getInstance().isAtivo(Modulo.CRM) && CasoCommonRN.getInstance().usuarioPossuiCasos(Contexto.getInstance().getSessao())) {
            TrabalharComFrame.addDocument(new CasoWW());
        }

        RecursoExternoUtil.verificarIBPTTodasFiliais();

        // Scheduled tasks are queued to a later event-thread turn, so they run after inicializar
        // returns. Transaction validation in MensagemSistema is turned off while they execute.
        SwingUtilities.invokeLater(() -> {
            try {
                MensagemSistema.setNaoValidarTransacao(true);
                ExecutarTarefasAgendadas.getInstance().executarTarefas(Contexto.getInstance().getSessao());
                MensagemSistema.setNaoValidarTransacao(false);
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        });

        // Aniversários do Dia
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 754)) {
            // Property 754 enables the birthday window. It is shown only when the list of people
            // with a birthday is non-empty.
            AniversariosDoDia aniversarios = new AniversariosDoDia();

            if (!Util.listNullOrEmpty(aniversarios.getListaAniversariante())) {
                aniversarios.setVisible(true);
            }
        }

        // Starts the pendency check without forcing it and with user notification enabled.
        verificaPendenciaSistema(false, true);
    }

    /**
     * Configures a serial scale only when the model setting is greater than zero. Zero or a
     * negative value leaves no scale in Contexto. Divisor and multiplier come from integer
     * settings as BigDecimal, and the port number is parsed from the numeric part of a text
     * setting. The scale is started before being stored in Contexto.
     */
    private void inicializaBalanca() {
        if (UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")) > 0) {
            ModeloBalanca modelo = ModeloBalanca.getPorId(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            BigDecimal divide = new BigDecimal(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            BigDecimal multiplica = new BigDecimal(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            int porta = Util.string2int(Util.apenasNumeros(UnicoBalancaProperties.getInstance().getString(XorStringDecoderA.decryptWithFixedKey(""))));

            UnicoBalanca balanca = new UnicoBalanca();
            balanca.setModelo(modelo);
            balanca.setBaudRate(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            balanca.setDataBits(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            balanca.setParidade(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            balanca.setStopBits(UnicoBalancaProperties.getInstance().getInt(XorStringDecoderA.decryptWithFixedKey("")));
            balanca.setPortaSerial(porta);
            balanca.setDividePor(divide);
            balanca.setMultiplicaPor(multiplica);
            balanca.start();
            Contexto.getInstance().setBalanca(balanca);
        }
    }

    /**
     * Property 50 replaces the report logo only when it is non-empty; otherwise the UViewer logo
     * stays unchanged. Height and width from properties 100 and 101 are applied in every case.
     */
    void setLogoTipoUViewer() {
        String logoTipoUViewer = (String) PropriedadeRN.getInstance().getPropriedade(Contexto.getInstance().getSessao().getFilial(), 50);
        if (!Util.stringNullOrEmpty(logoTipoUViewer)) {
            UViewer.setLogoTipo(logoTipoUViewer);
        }
        UViewer.setAlturaLogo(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 100));
        UViewer.setLarguraLogo(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 101));
    }

    public JanelaPrincipal getJanelaPrincipal() {
        return janelaPrincipal;
    }

    public UnicoMonitorUsuariosClient getUnicoMonitorUsuariosClient() {
        return unicoMonitorUsuariosClient;
    }

    /**
     * Maps the theme style to a Jide style value. For example, theme style 2 gives 5 and 4 gives
     * 1. Any value outside 1 to 5 falls back to LookAndFeelFactory.getDefaultStyle().
     */
    private int converteEstiloParaJideStyle() {
        switch (AbstractTema.getInstance().getEstilo()) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 3;
            case 4:
                return 1;
            case 5:
                return 4;
            default:
                return LookAndFeelFactory.getDefaultStyle();
        }
    }

    /**
     * Installs the Jide extension with the mapped style, except on macOS.
     */
    public void aplicaEstilo() {
        if (!Util.isMac()) {
            LookAndFeelFactory.installJideExtension(converteEstiloParaJideStyle());
        }
    }

    /**
     * Does nothing when no foreign keys failed. Otherwise it records an event and lists each
     * failed key on its own line: table name, key name, then referenced table. The list is shown
     * in a 600×400 dialog centered on screen, because setLocationRelativeTo(null) centers it.
     */
    private void mostrarChavesEstrangeirasComErroCriacao() throws UnicoMensagemUsuarioException {
        if (!Util.mapNullOrEmpty(SGBDManager.getInstance().getChavesEstrangeirasComErro())) {
            SGBDManager.getInstance().gravarEventoChavesEstrangeirasComErro();

            // Declared final so the anonymous dialog below can capture it. The initial capacity of
            // 512 only presizes the buffer, which grows as needed.
            final StringBuilder sb = new StringBuilder(512);
            for (ChaveEstrangeira chaveEstrangeira : SGBDManager.getInstance().getChavesEstrangeirasComErro().keySet()) {
                sb.append(XorStringDecoderA.decryptWithFixedKey(""))
                        .append(chaveEstrangeira.getNomeTabela())
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .append(chaveEstrangeira.getNome())
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .append(chaveEstrangeira.getTabelaReferencia())
                        .append('\n');
            }

            // The overridden hook builds the dialog content: a text area that cannot take focus,
            // holding the list, inside a BorderLayout panel, with the cancel button hidden.
            UnicoDialog dialog = new UnicoDialog(XorStringDecoderA.decryptWithFixedKey("")) {

                @Override
                protected JPanel criarContentPanel() {

                    JTextArea txt = new JTextArea();
                    txt.setText(sb.toString());
                    txt.setFocusable(false);

                    JPanel panel = new UnicoPanel(new BorderLayout());
                    panel.add(txt, XorStringDecoderA.decryptWithFixedKey(""));
                    getBotaoCancelar().setVisible(false);

                    return panel;
                }
            };
            dialog.setSize(600, 400);
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
        }
    }

    /**
     * Plugs desktop behaviour into the commons event hub: user changes, clipboard, certificate
     * password, certificate choice and PDF opening. Each lambda runs on whatever thread the
     * commons code calls it from.
     */
    private void iniciaEventosCommons() {
        EventosCommons.getInstance().setAlterouUsuarioInterface(
                (sessao, usuario) -> {
                    if (getLauncher() != null) {
                        // The main window is updated only when a session exists and the changed
                        // user equals the session's user. Changes to other users are ignored.
                        if (sessao != null && usuario.equals(sessao.getUsuario())) {
                            getLauncher().getJanelaPrincipal().setUsuario(usuario);
                        }
                    }
                });

        EventosCommons.getInstance().setClipboardInterface(UtilDesktop::setClipboard);
        EventosCommons.getInstance().setSenhaCertificadoInterface(JanelaSenhaCertificado::getSenha);
        // Shows the chooser and returns whatever the window reports as its result after it closes.
        EventosCommons.getInstance().setListaCertificadoInterface((listaCertificados) -> {
            JanelaEscolherCertificado janelaEscolherCertificado = new JanelaEscolherCertificado(listaCertificados);
            janelaEscolherCertificado.setVisible(true);
            return janelaEscolherCertificado.getRetorno();
        });
        // Opens the file with the desktop's default application. If that throws, it asks a yes/no
        // question, and on yes opens a page in the default browser.
        EventosCommons.getInstance().setAbrirPDFInterface(file -> {
            try {
                Desktop.getDesktop().open(file);
            } catch (Exception ex) {
                int overwrite = JOptionPane.showConfirmDialog(null,
                        XorStringDecoderA.decryptWithFixedKey(""),
                        null,
                        JOptionPane.YES_NO_OPTION);
                if (overwrite == JOptionPane.YES_OPTION) {
                    UtilDesktop.abrirUrlBrowserPadrao(XorStringDecoderA.decryptWithFixedKey(""));
                }
            }
        });
    }

    /**
     * Starts the check on a named thread and returns at once, so the caller never waits for the
     * database work.
     */
    public void verificaPendenciaSistema(final boolean forcarVerificacao, final boolean avisar) {
        new Thread(
                () -> iniciaVerificacaoPendencias(forcarVerificacao, avisar),
                XorStringDecoderA.decryptWithFixedKey("")).start();
    }

    /**
     * The thread opens its own connection and runs all work inside one persisted transaction. Any
     * Throwable is logged, and the icon is reset with a null state. The connection is closed in
     * finally on every path.
     */
    private void iniciaVerificacaoPendencias(final boolean forcarVerificacao, final boolean avisar) {
        try {
            br.telnerio.commons.core.sql.ConnectionSql.addThread(new ConectaBanco(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey(""))).conectar());
            UnicoTransacao.persistir(() -> {
                // Starts as the force flag and is passed to verificaPendencias as such. It is then
                // overwritten with the real result.
                boolean possuiPendencia = forcarVerificacao;
                Long idPerfil = Contexto.getInstance().getUsuario().getIdPerfil();

                Permissao permissao = PermissaoRN.getInstance().buscarPorIdPerfilPrograma(idPerfil, 1000049);
                // Administrators always pass. Other users need a permission record for program
                // 1000049 that is not ACESSO_NEGADO; a missing record means no access.
                boolean isUserHasPemissions = Contexto.getInstance().getUsuario().isAdministrador() || (permissao != null && permissao.getPermissao() != TipoPermissao.ACESSO_NEGADO);

                if (isUserHasPemissions) {
                    PendenciaSistemaModoAvisoEnum modoAlerta = (PendenciaSistemaModoAvisoEnum) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getSessao().getFilial(), 797);

                    // When property 797 is unset, the mode defaults to ALERTA.
                    // NAO_VERIFICAR_NA_INICIALIZACAO skips the check entirely.
                    if (modoAlerta == null) {
                        modoAlerta = PendenciaSistemaModoAvisoEnum.ALERTA;
                    }

                    boolean possuiNotificacao = !PendenciaSistemaModoAvisoEnum.NAO_VERIFICAR_NA_INICIALIZACAO.equals(modoAlerta);
                    if (possuiNotificacao) {
                        // The icon is first set to a checking state, with a null result and true
                        // as the second flag, and updated with the real result after verification.
                        PendenciaSistemaView.alterarIcone(null, true);
                        // The six-month limit applies only when the property parses to 0.
                        boolean retornarAteSeisMesesEntrePeriodo = Util.string2int(Contexto.getInstance().getProperties().getProperty(XorStringDecoderA.decryptWithFixedKey(""))) == 0;

                        PendenciaSistemaRN.getInstance().verificaPendencias(
                                Contexto.getInstance().getSessao(),
                                possuiPendencia,
                                retornarAteSeisMesesEntrePeriodo,
                                null);

                        possuiPendencia = PendenciaSistemaRN.getInstance().isPossuiPendencia();
                        PendenciaSistemaView.alterarIcone(possuiPendencia, false);
                        if (possuiPendencia && avisar) {
                            avisarPendencias(modoAlerta, retornarAteSeisMesesEntrePeriodo);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            LogSistema.escreve(
                    Log.ERRO,
                    XorStringDecoderA.decryptWithFixedKey("") + Util.getStackTrace(e),
                    false);
            PendenciaSistemaView.alterarIcone(null, false);
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * ABRIR_TELA opens the pendency screen regardless of the message. ALERTA shows the
     * notification only when it is non-empty. Any other mode shows nothing. The notification is
     * fetched in every case.
     */
    private void avisarPendencias(PendenciaSistemaModoAvisoEnum modoAlerta, boolean validarNotificacao) throws UnicoMensagemUsuarioException {
        String notificacao = PendenciaSistemaRN.getInstance().getMensagemNotificacao(Contexto.getInstance().getSessao(), validarNotificacao);
        if (modoAlerta == PendenciaSistemaModoAvisoEnum.ABRIR_TELA) {
            TrabalharComFrame.addDocument(new PendenciaSistemaTransacao());
        } else if (modoAlerta == PendenciaSistemaModoAvisoEnum.ALERTA && !Util.stringNullOrEmpty(notificacao)) {
            new MostraEventoSistemaView(notificacao).setVisible(true);
        }
    }

    /**
     * Runs the processing on a named thread with its own connection. Any failure is logged at INFO
     * level and not propagated, and the connection is closed in finally.
     */
    private void processarMillenniumFalcon() {
        new Thread(() -> {
            try {
                ConnectionSql.addThread(new ConectaBanco(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey(""))).conectar());
                MillenniumFalconRNSimplificada.getInstance().processarMillennium();
            } catch (Throwable e) {
                LogSistema.escreve(Log.INFO, XorStringDecoderA.decryptWithFixedKey(""), false);
            } finally {
                ConnectionSql.closeConnection();
            }
        }, XorStringDecoderA.decryptWithFixedKey("")).start();
    }

    /**
     * Fetches news on a named thread with its own connection. A non-empty list opens the news
     * document. Failures are logged at INFO level, and the connection is always closed.
     */
    private void verificaNovidades() {
        new Thread(() -> {
            try {
                ConnectionSql.addThread(new ConectaBanco(new NovoParametroConexao().getUniplusTask(XorStringDecoderA.decryptWithFixedKey(""))).conectar());
                List novidades = NovidadeRN.getInstance().buscarNovidades();

                if (!Util.listNullOrEmpty(novidades)) {
                    TrabalharComFrame.addDocument(new JanelaNovidades(novidades, false));
                }
            } catch (Throwable e) {
                LogSistema.escreve(Log.INFO, XorStringDecoderA.decryptWithFixedKey(""), false);
            } finally {
                ConnectionSql.closeConnection();
            }
        }, XorStringDecoderA.decryptWithFixedKey("")).start();
    }
}
