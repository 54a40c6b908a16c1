package br.telnerio.desktop.sistema;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.AcessoMenuUsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.LocalEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.PerfilCommonRN;
import br.telnerio.desktop.modulo.arquivomorto.ww.ArquivoMortoWW;
import br.telnerio.desktop.modulo.ferramentas.ww.TarefaWW;
import br.telnerio.desktop.tools.PatchWW;
import br.telnerio.desktop.util.FontesSistema;
import br.telnerio.desktop.util.JanelaBuscarPrograma;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DockableBarDockableHolderPanel;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.action.DockableBarPopupMenuCustomizer;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.Workspace;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentPane;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.StringConverter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Classe que dá suporte a janela do sistema criada a partir da <code>JideSoft</code>.
 */
public class JanelaPrincipal extends DockableBarDockableHolderPanel {

    private IDocumentPane documentPane;
    private JFrame frame;
    private UnicoCommandBar commandBar;
    private Image imagemLogo;

    /**
     * <p>Contrutor da janela do Sistema de Gestão</p>
     *
     * @param barraComandos barra de comandos que será usada para montar a barra de menu da janela
     * @param logo imagem de fundo da área de trabalho
     */
    public JanelaPrincipal(final UnicoCommandBar barraComandos, final Image logo) {
        super(null);
        final TelaSplash splash = new TelaSplash();
        splash.setVisible(true);

        this.commandBar = barraComandos;
        this.imagemLogo = logo;

        // Delimitando as bordas onde "encaixa" algum componente
        this.getDockingManager().setAllowedDockSides(12);

        // Configurando a janela dos formulários (configurando a janela Child).
        this.documentPane = this.createDocumentTabs();
        this.getDockingManager().getWorkspace().setLayout(new BorderLayout());
        this.getDockingManager().getWorkspace().add((Component) this.documentPane, XorStringDecoderA.decode(""));

        if (barraComandos != null) {
            // Configurando o menu do sistema
            this.getDockableBarManager().addDockableBar(barraComandos.criarMenu(Contexto.getInstance().getSessao()));

            // Configurando a barra de ferramenta do sistema
            this.getDockableBarManager().addDockableBar(barraComandos.criarBarraBotoes(Contexto.getInstance().getSessao()));

            // Configurando o menu para "resetar" o cálculo do menu inteligente.
            if (AcessoMenuUsuarioCommonRN.getInstance()
                    .isUtilizarMenuInteligente(Contexto.getInstance().getSessao())) {
                this.getDockableBarManager().setDockableBarPopupMenuCustomizer(new DockableBarPopupMenuCustomizer() {

                    /**
                     * <p>Faz a atualização do menu inteligente dos usuários</p>
                     * <ul>
                     *      <li>Remove a barra do menu</li>
                     *      <li>Configura o COMMANDBAR do sistema novamente</li>
                     *      <li>Adiciona a barra novamente</li>
                     * </ul>
                     *
                     * @param barra a barra de comando decorada pela JIDE
                     * @param resetarRanking se o ranking do usuário deve ser zerado antes
                     */
                    private void atualizarMenu(final CommandBar barra, final boolean resetarRanking) {
                        if (resetarRanking) {
                            try {
                                AcessoMenuUsuarioCommonRN.getInstance()
                                        .resetarRankingPorUsuario(Contexto.getInstance().getSessao());
                            } catch (UnicoMensagemUsuarioException e) {
                                UnicoTratamentoExcecao.tratarErro(e);
                            }
                        }

                        UnicoMenu.getInstance().recriarMenus();

                        Launcher.getLauncher().getJanelaPrincipal().
                                getDockableBarManager().removeDockableBar(barra.getKey());

                        Launcher.getLauncher().getJanelaPrincipal().
                                getDockableBarManager().addDockableBar(
                                Launcher.getLauncher().getJanelaPrincipal().getCommandBar()
                                        .criarBarraBotoes(Contexto.getInstance().getSessao())
                        );
                    }

                    @Override
                    public void customizePopupMenu(final JPopupMenu menu,
                                                   final DockableBarManager gerenciador,
                                                   final Component componente) {
                        if (!(componente instanceof CommandBar)) {
                            return;
                        }

                        final CommandBar barra = (CommandBar) componente;
                        if (!(barra.getKey().equals(XorStringDecoderA.decode("")))) {
                            return;
                        }


                        JMenuItem atualizarMenu = new JMenuItem(XorStringDecoderA.decode(""));

                        atualizarMenu.addActionListener(evento -> atualizarMenu(barra, false));

                        menu.add(atualizarMenu);

                        final JMenuItem resetarMenuInteligente = new JMenuItem(XorStringDecoderA.decode(""));

                        resetarMenuInteligente.addActionListener(evento -> atualizarMenu(barra, true));

                        menu.add(resetarMenuInteligente);
                    }
                });
            }


            Perfil perfil;

            if ((perfil = PerfilCommonRN.getInstance().buscarPorId((Contexto
                    .getInstance().getUsuario().getIdPerfil()))) != null) {
                this.getDockableBarManager().setRearrangable(perfil.isMenuReorganizavel());
                this.getDockableBarManager().setHidable(perfil.isMenuOcultavel());
                this.getDockableBarManager().setFloatable(perfil.isMenuFlutuavel());
            }
        }

        // Configurando o gerenciador de docking e restaurando o layout padrão.
        this.getDockingManager().setUndoLimit(10);
        this.getDockingManager().setAutohideShowingContentHidden(false);
        this.getDockingManager().setInitSplitPriority(1);
        this.getDockingManager().setShowGripper(true);
        this.getLayoutPersistence().resetToDefault();

        // Configurando o painel raiz do container.
        this.frame = new JFrame(UnicoSistema.getTituloSistema());
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.setIconImage(AbstractTema.getInstance().getIcone().getImage());
        this.frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent evento) {
                super.windowClosing(evento);

                try {
                    SairSistema.getInstance().shutDown(true);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        });

        // "Montando" a StatusBar do sistema.
        this.frame.getContentPane().add(UnicoStatusBar.createStatusBar(), XorStringDecoderA.decode(""));
        this.setUsuario(Contexto.getInstance().getUsuario());
        this.setFilial(Contexto.getInstance().getFilial());
        UnicoStatusBar
                .setHost(ConnectionSql.getConfiguraConexao().getHost() + "" + ConnectionSql.getConfiguraConexao().getPorta());

        // Adicionando este painel ao conteúdo da janela.
        this.frame.getContentPane().add(this, XorStringDecoderA.decode(""));

        // Configurando a combinação de teclas para acessar funcionalidades do sistema com um atalho.
        this.setarTeclasAtalho();

        // Maximizando a janela principal quando suportado.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH)) {
            this.frame.pack();
            this.frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        } else {
            this.frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        }

        // Fechando a tela de splash.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                splash.dispose();
            }
        });

        // Fazendo com que a janela seja exibida.
        this.frame.setVisible(true);

        DicaDoDia.mostra();

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TAREFAS_AGENDADAS)) {
            exibeTarefasAgendadas();
        }
    }

    @Override
    protected DefaultDockingManager createDockingManager(final RootPaneContainer janelaRaiz,
                                                         final Container painel) {
        return new DefaultDockingManager(janelaRaiz, painel) {
            @Override
            public Workspace createWorkspace() {
                return new Workspace() {
                    /**
                     * Desenha a imagem de logo, quando houver, ocupando toda a área de trabalho.
                     */
                    @Override
                    protected void paintComponent(final Graphics g) {
                        super.paintComponent(g);

                        if (imagemLogo != null) {
                            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                            ((Graphics2D) g).drawImage(imagemLogo, 0, 0, this.getWidth(), this.getHeight(), this);
                        }
                    }
                };
            }
        };
    }

    /*---------------------------------------------------------------------------------------------------------*
     * FRAMEWORK JIDE
     *---------------------------------------------------------------------------------------------------------*/
    /**
     * Cria um painel com Tabs para exibir os planos de trabalho do sistema.
     *
     * @return DocumentPane de formulários MDI da aplicação
     */
    private DocumentPane createDocumentTabs() {
        final DocumentPane painelDocumentos = new DocumentPane();

        /*
         *---------------------------------------------------------------------------------------------------------*
         * FRAMEWORK JIDE
         *---------------------------------------------------------------------------------------------------------*/
        painelDocumentos.setTabPlacement(SwingConstants.TOP);
        painelDocumentos.setTabbedPaneCustomizer(new DocumentPane.TabbedPaneCustomizer() {
            @Override
            public void customize(final JideTabbedPane abas) {
                abas.setBoldActiveTab(true);
                abas.setShowCloseButtonOnTab(true);
                abas.setTabShape(10);
                FontesSistema.aplicaFonte(abas, 2);

                abas.setCloseAction(new Action() {
                    @Override
                    public Object getValue(String key) {
                        return null;
                    }

                    @Override
                    public void putValue(String key, Object value) {
                    }

                    @Override
                    public void setEnabled(boolean b) {
                    }

                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public void addPropertyChangeListener(PropertyChangeListener listener) {
                    }

                    @Override
                    public void removePropertyChangeListener(PropertyChangeListener listener) {
                    }

                    /**
                     * Ao fechar a aba, verifica se a transação da janela ativa precisa ser salva.
                     */
                    @Override
                    public void actionPerformed(final ActionEvent evento) {
                        try {
                            Janela janela;
                            TrabalharComFrame.verificaSeTransacaoPrecisaSerSalva(janela =
                                    TrabalharComFrame.getJanela(getDocumentPane().getActiveDocumentName()));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                });
            }
        });

        painelDocumentos.setTitleConverter(new StringConverter() {
            @Override
            public String convert(final String title) {
                return title;
            }

        });

        return painelDocumentos;
    }

    /**
     * <p>Configura os listener do sistema (Ex: Teclas Atalhos).</p>
     */
    private void setarTeclasAtalho() {
        AbstractAction atalhoPatch = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    TrabalharComFrame.addDocument(new PatchWW());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        };
        this.frame.getRootPane().registerKeyboardAction(atalhoPatch,
                KeyStroke.getKeyStroke(KeyEvent.VK_G,
                        InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        AbstractAction atalhoArquivoMorto = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                try {
                    TrabalharComFrame.addDocument(new ArquivoMortoWW());
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        };
        this.frame.getRootPane().registerKeyboardAction(atalhoArquivoMorto,
                KeyStroke.getKeyStroke(KeyEvent.VK_A,
                        InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        AbstractAction atalhoBusca = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                new JanelaBuscarPrograma().setVisible(true);
            }
        };
        this.frame.getRootPane().registerKeyboardAction(atalhoBusca,
                KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /* - - - - - - ATRIBUTOS DE CONTEXTO - - - - - */

    /**
     * Atuliza as informações na StatusBar para informar o nome da Filial em que o usuário trabalha. O título
     * da janela também é atualizado.
     *
     * @param filial A Filial em que o usuário acabou de trabalhar
     */
    public void setFilial(final Filial filial) {
        // Atualizando o Singleton
        Contexto.getInstance().setFilial(filial);

        UnicoStatusBar.setLocalTrabalho(
                filial.getCodigo() + XorStringDecoderA.decode("") +
                        filial.getRazaoSocialCompleta() + XorStringDecoderA.decode("") +
                        filial.getCnpj());

        this.frame.setTitle(UnicoSistema.getTituloSistema());
    }

    /**
     * <p>Define a imagem de fundo da janela principal</p>
     *
     * @param imagem pode ser <code>null</code>
     */
    public void setImagemLogo(final Image imagem) {
        this.imagemLogo = imagem;
    }

    /**
     * <p>Devolve a janela da aplicação para tratamento direto</p>
     *
     * @return Uma instância do {@link JFrame}
     */
    public JFrame getFrame() {
        return this.frame;
    }

    /**
     * Altera as informações na <code>StatusBar</code> para informar o nome do Usuário que acabou de ser
     * "logado" no sistema e o seu local de estoque de trabalho.
     *
     * @param usuario O usuário que acabou de ser logado
     */
    public void setUsuario(final Usuario usuario) {
        // Atualizando o Singleton
        Contexto.getInstance().setUsuario(usuario);

        UnicoStatusBar.setUsuario(usuario.getNome());

        LocalEstoque locaEstoque;
        if ((locaEstoque = LocalEstoqueCommonRN.getInstance().buscarPorId(usuario.getIdLocalEstoqueTrabalho())) != null) {
            UnicoStatusBar.setLocalEstoque(locaEstoque.getCodigo() + XorStringDecoderA.decode("") + locaEstoque.getDescricao());
        }
    }

    /**
     * Obtem o Menu do Sistema
     *
     * @return O Menu do Sistema
     */
    public UnicoCommandBar getCommandBar() {
        return commandBar;
    }

    /**
     * <p>Obtem o painel onde são abertos os formulários da aplicação.</p>
     *
     * @return Uma instância do {@link DocumentPane}
     */
    public IDocumentPane getDocumentPane() {
        return this.documentPane;
    }

    /**
     * <p>Exibe na barra de status um link que abre o formulário de tarefas.</p>
     *
     */
    private static void exibeTarefasAgendadas() {
        // Inicia thread para executar esta tarefa.
        Thread threadTarefasAgendadas = new Thread(new Runnable() {
            @Override
            public void run() {
                MouseAdapter adaptador = new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent mouseEvent) {
                        try {
                            TrabalharComFrame.addDocument(new TarefaWW(false));
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                };

                UnicoStatusBar
                        .addLabel(10, IconesFactory.Botoes.AGENDAR_TAREFA, XorStringDecoderA.decode(""), adaptador);
            }
        });
        threadTarefasAgendadas.start();
    }

    /**
     * Obtem a altura real da área central do DocumentPane da aplicalção
     *
     * @return Altura da área central da aplicação
     */
    public int getHeightDocumentPane() {
        return ((DocumentPane) this.getDocumentPane()).getHeight() - 27;
    }

    /**
     * Obtem a largura real da área central do DocumentPane da aplicalção
     *
     * @return Largura da área central da aplicação
     */
    public int getWidthDocumentPane() {
        return ((DocumentPane) this.getDocumentPane()).getWidth();
    }
}
