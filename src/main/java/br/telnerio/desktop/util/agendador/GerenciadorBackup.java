package br.telnerio.desktop.util.agendador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.NovoParametroConexao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.util.agendador.JobBackup;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaGerenciadorBackup;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import unnamed.XorStringDecoderA;

/**
 * Essa classe adiciona um icone de gerenciador de backup no SystemTray, ao
 * clicar abre a janela do gerenciador de backup.
 * 
 */
@SuppressFBWarnings(
        value = "DM_EXIT", 
        justification = "Não existe problema em sair do sistema")
public class GerenciadorBackup {

    /**
     * dados do backup agendado
     */
    private BackupAgendado backupAgendado;
    
    /**
     * propriedades de conexão
     */
    private UnicoProperties properties;
    
    /**
     * Janela do gerenciador de backup; nula enquanto ainda não foi aberta.
     */
    JanelaGerenciadorBackup backup = null;
    
    /**
     * Construtor que inicializa o gerenciador
     * 
     * @throws UnicoMensagemUsuarioException Quando ocorrer algum erro
     */
    public GerenciadorBackup() throws UnicoMensagemUsuarioException {
        verificaBackupAgendado();
        initComponents();
        agendaTarefa();
    }
    
    /**
     * Instancia todos os objetos necessarios para o gerenciador
     * 
     * @throws UnicoMensagemUsuarioException Quando ocorrer algum erro no acesso ao banco de dados
     */
    private void initComponents() throws UnicoMensagemUsuarioException {
        UtilDesktop.verificarLicenca();
        // instala o Look and feel especial
        LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        final boolean isAberturaDireta = true;
        if (!SystemTray.isSupported()) {
            // Systray não suportado, exibe janela gerenciador backup diretamente.
            chamaJanelaGerenciadorBackup(isAberturaDireta);
            return;
        }
        Image imagem = 
                IconesFactory.getImageIcon(
                        IconesFactory.CommandBarMenu.BACKUP).getImage();
        final JMenuItem miAbrir = new JMenuItem(XorStringDecoderA.decode(""));
        miAbrir.addActionListener(event -> {
            try {
                chamaJanelaGerenciadorBackup(!isAberturaDireta);
            } 
            catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
        // Item para fechar o aplicativo
        final JMenuItem miSairBackup = new JMenuItem(XorStringDecoderA.decode(""));
        miSairBackup.addActionListener(event -> {
            int opcao = MensagemSistema.showMensagemEscolha(
                    XorStringDecoderA.decode(""), 
                    XorStringDecoderA.decode(""), 
                    new String[] {
                            XorStringDecoderA.decode(""), 
                            XorStringDecoderA.decode("")});
            if (opcao == 0) {
                System.exit(0);
            }
        });
        // Montando os itens do menu popup
        final JPopupMenu pmPopupMenu = new JPopupMenu();
        pmPopupMenu.add(miAbrir);
        pmPopupMenu.addSeparator();
        pmPopupMenu.add(miSairBackup);
        // Icone para adicionar no SystemTray
        final TrayIcon trayIcon = 
                new TrayIcon(imagem, XorStringDecoderA.decode(""), null);
        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                if (event.getButton() == MouseEvent.BUTTON1) { // Click 
                                                               // esquerdo
                    // do tray
                    try {
                        chamaJanelaGerenciadorBackup(!isAberturaDireta);
                    }
                    catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                } 
                else if (event.getButton() == MouseEvent.BUTTON3) {// Click 
                                                                   //direito do tray
                    pmPopupMenu.setInvoker(pmPopupMenu);
                    pmPopupMenu.setVisible(true);
                    pmPopupMenu.setLocation(event.getX(), event.getY()
                            - pmPopupMenu.getHeight());
                }
            }
        });

        final SystemTray systemTray = SystemTray.getSystemTray();

        try {
            systemTray.add(trayIcon);
        }
        catch (AWTException e) {
            throw new UnicoException(XorStringDecoderA.decode(""), e);
        }
    }
    
    /**
     * Verifica se existe registro de backup agendado
     * 
     */
    private void verificaBackupAgendado() {
        try {
            carregaParametros();
        } 
        catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
            System.exit(0); // Finaliza o sistema quando ocorre erro.
        }
    }
    
    /**
     * Carrega os parametros do banco de dados
     * 
     * @throws UnicoMensagemUsuarioException
     *             Quando ocorrer algum erro no banco de dados
     */
    private void carregaParametros() throws UnicoMensagemUsuarioException {
        UnicoSistema.determinaTipoSistema(null);
        properties = new UnicoProperties();
        iniciaConexao(properties);
        if (getBackupAgendado() != null) {
            Long idUsuario = getBackupAgendado().getIdUsuario();
            Filial filial;
            Long idFilial = UsuarioCommonRN
                    .getInstance().buscarPorId(idUsuario)
                    .getIdFilialTrabalho();
            if (Util.longNullOuZero(idFilial)) {
                filial = FilialCommonRN.getInstance().buscarFilial();
            }else {
                filial = FilialCommonRN.getInstance().buscarPorId(idFilial);
            }
            Contexto.getInstance().setUsuario(
                    UsuarioCommonRN.getInstance().buscarPorId(idUsuario));
            if (filial != null) {
                Contexto.getInstance().setFilial(filial);
            }
        }
        PropriedadeRN.getInstance().carregaValores(
                Contexto.getInstance().getSessao());
        fechaConexao();
    }
    
    /**
     * Inicializa rotina de backup
     */
    private void agendaTarefa() {
        if (backupAgendado != null) {
            String schedName = backupAgendado.getSchedName();
            try {
                Scheduler scheduler = new StdSchedulerFactory().getScheduler();
                JobKey jobKey = new JobKey(schedName);
                TriggerKey triggerKey = 
                        new TriggerKey(XorStringDecoderA.decode(""));
                JobDetail job = JobBuilder.newJob(JobBackup.class)
                        .withIdentity(jobKey).build();
                Trigger trigger = TriggerBuilder
                        .newTrigger()
                        .withIdentity(triggerKey)
                        .withSchedule(this.getExpressaoCron()).build();
                scheduler.scheduleJob(job, trigger);
                scheduler.start();
            }
            catch (SchedulerException e) {
                throw new UnicoException(XorStringDecoderA.decode(""), e);
            }
        }
    }
    
    /**
     * Verifica se a tarefa esta agendada
     * 
     */
    private boolean isTarefaAgendada() {
        try {
            if (backupAgendado == null) {
                return false;
            }
            Scheduler scheduler = new StdSchedulerFactory().getScheduler();
            JobDetail job = scheduler
                    .getJobDetail(new JobKey(backupAgendado.getSchedName()));
            if (job != null) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (SchedulerException e) {
            return false;
        }

    }

    /**
     * Obtem a expressao cron (definindo horas e dias)
     * 
     * @return Expressao cron
     */
    private CronScheduleBuilder getExpressaoCron() {
        final String expressaoCron = XorStringDecoderA.decode("");
        String strCron = expressaoCron + backupAgendado.getHoras();
        strCron += XorStringDecoderA.decode("");
        strCron += backupAgendado.getDias();
        return CronScheduleBuilder.cronSchedule(strCron);
    }

    /**
     * Abre a janela do gerenciador de backup
     * 
     * @param isAberturaDireta Indica se a janela foi aberta diretamente, sem o SystemTray
     * 
     * @throws UnicoMensagemUsuarioException Quando ocorrer algum erro no acesso ao banco de dados
     */
    private void chamaJanelaGerenciadorBackup(boolean isAberturaDireta) throws UnicoMensagemUsuarioException {
        iniciaConexao(properties);
        Filial filial = FilialCommonRN.getInstance().buscarFilial();
        PropriedadeRN.getInstance().carregaValores(
                Sessao.createSessao(filial.getId()));
        
        if (backupAgendado == null) {
            // Obtem backup agendado
            backupAgendado = getBackupAgendado();
            if (!this.isTarefaAgendada()) {
                // Inicializa rotina de backup 
                this.agendaTarefa();
            }
        }
        if (backup == null) {
            backup = new JanelaGerenciadorBackup(getBackupAgendado());
            backup.setFinalizarSistema(isAberturaDireta);
            backup.setLocationRelativeTo(null);
        } 
        else {
            backup.atualizaEspaco(getBackupAgendado());
            // Força recarregar o backup agendado na próxima abertura
            backupAgendado = null; 
        }
        backup.setVisible(true);
        fechaConexao();
    }

    /**
     * Obtem o registro do backup agendado
     * 
     * @return Registro de backup agendado
     */
    private BackupAgendado getBackupAgendado() {
        if (backupAgendado == null) {
            backupAgendado = BackupAgendadoCommonRN.getInstance().buscaBackupAgendado();
        }
        return backupAgendado;
    }

    /**
     * Inicializa a conexão com o banco de dados
     * 
     * @param properties
     *            Propriedades de acesso
     */
    private void iniciaConexao(final UnicoProperties properties) {
        NovoParametroConexao parametroConexao = new NovoParametroConexao();
        ConnectionSql.setConfiguraConexao(parametroConexao.getUniplusTask(XorStringDecoderA.decode("")));
        boolean conectaBancoDados = ConnectionSql.conectaBancoDados();
        if (!conectaBancoDados) {
            throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        Contexto.getInstance().setProperties(properties);
    }

    /**
     * Fecha a conexão com o banco de dados
     */
    private void fechaConexao() {
        ConnectionSql.desconectaBancoDados();
    }

    /**
     * Método principal que inicializa o gerenciador de backup
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(() -> {
                try {
                    new GerenciadorBackup();
                }
                catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
    }

}
