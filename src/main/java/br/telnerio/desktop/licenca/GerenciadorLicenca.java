/*
 * Swing dialog that lists the installed licenses in a table and offers actions on them:
 * uninstalling, importing a license file, entering an update key, requesting installation or
 * reinstallation, and refreshing contract data. Which buttons appear depends on two things:
 * whether the new web service is in use, asked once and cached, and whether the license family is
 * MANAGER or START. Button getters create each button lazily and bind its function key on
 * panelGeral, so they must run after criarContentPanel has built that panel. The constructor
 * starts a background thread that asks the server about the main license and adds a summary to the
 * footer panel built by addRodape. Actions that need the site login share a token fetched once
 * through a login dialog and cached.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Familia;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.SairSistema;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

/**
 * Janela para gerenciar as licenças instaladas do sistema.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING",
                    justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class GerenciadorLicenca extends UnicoDialog {

    public static final long serialVersionUID = 2803129962228179675L;

    /**
     * Holds one row per installed license; it is built on first access and refilled by
     * carregarLicencas after every action that can change the installed set.
     */
    private UnicoTable<Licenca> tableLicencas;
    private UnicoButton        btnDesinstalar;

    private UnicoButton btnImportarArquivoLicenca;
    private UnicoButton btnAtualizarLicencas;

    private UnicoButton btnPedidoInstalacao;
    private UnicoButton btnReinstalarSistema;
    private UnicoButton btnAtualizarInfoContrato;

    /**
     * When true, the window close box is disabled and Cancel shuts the whole system down instead
     * of just closing the dialog.
     */
    private final boolean      fecharSistemaAoSair;
    private UnicoPanel  panelGeral;
    private UnicoPanel  panelRodape;

    /**
     * Stays null until a login succeeds, so a cancelled login makes the next action prompt again.
     */
    private String tokenUsuario;
    /**
     * Boxed so that null can mean the web service mode has not been asked yet.
     */
    private Boolean utilizarWebServiceNovo;

    /**
     * Flipped by Ctrl+Shift+H and passed to the license query, which switches how the installed
     * licenses are listed.
     */
    private boolean mostrarLicencasExplodidas;

    /**
     * Plain dialog that only closes itself and leaves the system running.
     */
    public GerenciadorLicenca() {
        this(false);
    }

    public GerenciadorLicenca(final boolean fecharSistema) {
        super(XorStringDecoderA.decryptWithFixedKey(""));

        fecharSistemaAoSair = fecharSistema;

        // With the close box disabled, the only way out is Cancel, whose handler cancelarOperacao
        // performs the shutdown.
        if (fecharSistema) {
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        } else {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        }

        // The server query runs on its own thread, so the constructor returns without waiting for
        // it.
        verificarUsuarioWebService();
    }

    @Override
    protected JPanel criarContentPanel() {
        // Every shortcut in this dialog is bound explicitly below through
        // Janela.configuraTeclaAtalho.
        setCriaAtalhoBotoes(false);

        getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
        getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

        panelGeral = new UnicoPanel(new BorderLayout());
        panelGeral.setPreferredSize(new Dimension(1000, 350));

        panelGeral.add(new JScrollPane(getTableLicencas()), XorStringDecoderA.decryptWithFixedKey(""));

        // Inherited buttons are removed so that the order of the adds below decides the button
        // bar.
        getPanelBotoes().removeAll();
        // Uninstalling, bound to the Delete key, is offered only in the old web service mode.
        if (!isUtilizarNovoWebService()) {
            getPanelBotoes().add(getBtnDesinstalar());
            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_DELETE, 0, getBtnDesinstalar().getActionPerformed());
        }

        // This condition and the next are exact opposites, so a dialog shows either the file
        // import button or the update key button, never both.
        if (!LicencaManager.getInstance().getFamilia().in(Familia.MANAGER, Familia.START)) {
            getPanelBotoes().add(getBtnImportarArquivoLicenca());
        }

        if (LicencaManager.getInstance().getFamilia().in(Familia.START, Familia.MANAGER)) {
            getPanelBotoes().add(getBtnAtualizarLicencas());
        }

        // In the new web service mode, the three site actions appear only for families other than
        // MANAGER and START.
        if (isUtilizarNovoWebService() && !LicencaManager.getInstance().getFamilia().in(Familia.MANAGER, Familia.START)) {
            getPanelBotoes().add(getBtnPedidoInstalacao());
            getPanelBotoes().add(getBtnReinstalarSistema());
            getPanelBotoes().add(getBtnAtualizarInfoContrato());
        }

        // Builds panelRodape, which the background thread started in the constructor later fills.
        addRodape();

        // OK, bound to F2, appears only in the old mode; gravarObjeto is its handler.
        if (!isUtilizarNovoWebService()) {
            getPanelBotoes().add(getBotaoOk());
            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F2, 0, getBotaoOk().getActionPerformed());
        }

        // Cancel is always present and bound to Escape.
        getPanelBotoes().add(getBotaoCancelar());
        Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar().getActionPerformed());

        // Ctrl+Shift+L asks for a command string and sends it with the current session to
        // processaComando. On success it shows a message and shuts the system down; a
        // UnicoMensagemUsuarioException is reported and the system keeps running.
        Janela.configuraTeclaAtalho(panelGeral,
                                    KeyEvent.VK_L,
                                    KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK,
                                    evento -> {
            String chave = MensagemSistema.showInputDialog(XorStringDecoderA.decryptWithFixedKey(""));

            try {
                LicencaCommonRN.getInstance().processaComando(chave, Contexto.getInstance().getSessao());

                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                                       XorStringDecoderA.decryptWithFixedKey(""));

                SairSistema.getInstance().shutDown(false);
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }

        });

        // Comando para mostrar licenças explodidas
        Janela.configuraTeclaAtalho(panelGeral,
                                    KeyEvent.VK_H,
                                    KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK,
                                    evento -> {
            // Each press switches the listing mode and reloads the table at once.
            mostrarLicencasExplodidas = !mostrarLicencasExplodidas;
            carregarLicencas();
        });

        return panelGeral;
    }

    /**
     * Asks the server about the main license off the UI thread and, when it answers, adds a footer
     * panel with the server status and user counts.
     */
    private void verificarUsuarioWebService() {
        new Thread(() -> {
            Licenca licencaPrincipal = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
            // The query runs only when a main license exists and at least one family of its
            // product uses the web service.
            if (licencaPrincipal != null && licencaPrincipal.getProdutoLicenca().getFamilia().stream().anyMatch(Familia::isUtilizarWS)) {
                RetornoIsItOk info = LogManager.getInstance().isLicencaPlusOk(licencaPrincipal.getChaveAtivacao(), null);

                // A null answer leaves the footer unchanged.
                if (info != null) {
                    UnicoPanel panl = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
                    panl.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

                    JLabel label = new JLabel();
                    label.setFont(new Font(label.getFont().getName(), Font.BOLD, 12));

                    // The situation description and system user count are always shown. The
                    // mobile, comanda and mobile PDV counts are appended only when greater than
                    // zero, so counts of 0, 3 and 0 add just the comanda part.
                    String msg = XorStringDecoderA.decryptWithFixedKey("") + info.getSituacaoLicencaServidor().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + info.getNumeroUsuariosSistema();

                    if (info.getNumeroUsuariosMobile() > 0) {
                        msg += XorStringDecoderA.decryptWithFixedKey("") + info.getNumeroUsuariosMobile();
                    }

                    if (info.getNumeroUsuariosComanda() > 0) {
                        msg += XorStringDecoderA.decryptWithFixedKey("") + info.getNumeroUsuariosComanda();
                    }

                    if (info.getNumeroUsuariosMobilePDV() > 0) {
                        msg += XorStringDecoderA.decryptWithFixedKey("") + info.getNumeroUsuariosMobilePDV();
                    }

                    label.setText(msg);

                    panl.add(label);

                    panelRodape.add(panl, XorStringDecoderA.decryptWithFixedKey(""));
                    panelRodape.updateUI();
                }
            }
        }).start();
    }

    /**
     * A selected row of -1 means nothing is selected, and then the method does nothing.
     */
    private void desinstalarLicenca() throws UnicoMensagemUsuarioException {
        if (getTableLicencas().getSelectedRow() > -1) {
            final Licenca licencaDesisntalar = getTableLicencas().getObjeto(getTableLicencas().getSelectedRow());

            // Throws when the license may not be uninstalled. The exception reaches the button
            // listener, which hands it to UnicoTratamentoExcecao, and no uninstall window opens.
            LicencaManager.getInstance().verificaSePermiteDesinstalarLicenca(licencaDesisntalar.getChaveAtivacao());

            JanelaDesinstalarLicenca jnDesinstalar = new JanelaDesinstalarLicenca(licencaDesisntalar);
            jnDesinstalar.setVisible(true);

            // Reloads after the uninstall window so the table reflects any removal.
            carregarLicencas();
        }
    }

    /**
     * Método para processar a importação do arquivo de licença
     */
    private void processarArquivoLicenca() throws UnicoMensagemUsuarioException {
        // Reads a license file made of blocks separated by blank lines. It fills the dates and
        // fields the file must contain, checks them, extends the matching installed license and
        // then shuts the system down.
        JFileChooser fc = new JFileChooser();

        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileNameExtensionFilter filter = new FileNameExtensionFilter(XorStringDecoderA.decryptWithFixedKey("") + LicencaManager.getInstance().getFamilia().getDescricao(),
                                                                     XorStringDecoderA.decryptWithFixedKey(""));

        // Setar o FileNameExtensionFilter no FileChooser
        fc.setFileFilter(filter);

        // The chooser has no parent window; if the user cancels, nothing happens.
        if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            // Both readers are closed by try-with-resources. FileReader uses the platform default
            // encoding, which is what the class-level FindBugs suppression covers.
            try (FileReader arquivoFisico = new FileReader(fc.getSelectedFile().getPath());
                    BufferedReader leitor = new BufferedReader(arquivoFisico)) {

                String linha;
                // Index of the current block; it picks which field the finished block fills.
                int cont = 0;
                LocalDate dataEmissao = null, dataValidade = null;
                String atualizador = null, codigoPlusFilial = null, serial = null, vendedor = null;
                boolean linhaVazia = false;

                StringBuilder conteudo = new StringBuilder();
                while ((linha = leitor.readLine()) != null) {
                    // Non-blank lines accumulate in conteudo; a blank line only marks the end of
                    // the current block.
                    if (!Util.stringNullOrEmpty(linha)) {
                        conteudo.append(linha);
                    } else {
                        linhaVazia = true;
                    }

                    // cada bloco termina numa linha vazia
                    if (linhaVazia || cont == 12) {
                        conteudo.append(UnicoCrypt.decript(conteudo.toString()));

                        // Blocks 0, 5, 6, 10, 11 and 12 fill fields. Every other block is read and
                        // dropped.
                        if (cont == 0) { // data de criação do arquivo
                            conteudo.append(Util.apenasNumeros(conteudo.toString()));
                            dataEmissao = DataHoraFactory.long2LocalDate(Long.parseLong(conteudo.toString()));
                        } else if (cont == 5) { // serial
                            serial = conteudo.toString();
                        } else if (cont == 6) { // data de validade
                            conteudo.append(Util.apenasNumeros(conteudo.toString()));
                            // The day comes from the first two characters of the buffer, the month
                            // from the next two and the year from the rest, so a buffer of
                            // 15032026 gives 2026-03-15.
                            dataValidade = DataHoraFactory.of(Util.string2int(conteudo.substring(4)),
                                                              Util.string2int(conteudo.substring(2, 4)),
                                                              Util.string2int(conteudo.substring(0, 2)));
                        } else if (cont == 10) { // atualizador
                            atualizador = conteudo.toString();
                        } else if (cont == 11) { // código plus da filial
                            codigoPlusFilial = conteudo.toString();
                        } else if (cont == 12) { // vendedor
                            vendedor = conteudo.toString();
                        }

                        // The flag and buffer are reset so the next block starts empty.
                        linhaVazia = false;
                        cont++;
                        conteudo = new StringBuilder();
                    }
                }

                vendedor = XorStringDecoderA.decryptWithFixedKey("");

                // If any required field is missing, a warning is shown and no license is changed.
                if (dataEmissao == null || dataValidade == null || Util.stringNullOrEmpty(serial) || Util.stringNullOrEmpty(atualizador) || Util.stringNullOrEmpty(codigoPlusFilial) || Util.stringNullOrEmpty(vendedor)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                                        XorStringDecoderA.decryptWithFixedKey("") + LicencaManager.getInstance().getFamilia().getDescricao());
                    return;
                }

                Licenca licenca;
                // The serial from the file must match the activation key of a license already
                // installed; otherwise a warning is shown and the method stops.
                if ((licenca = LicencaCommonRN.getInstance().buscarPorChaveAtivacao(serial)) == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                                                        XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                // The stored validity is 30 days before the date in the file, so a file date of
                // 2026-03-31 is saved as 2026-03-01.
                LocalDate dataLicenca = dataValidade.minusDays(30L);
                LicencaCommonRN.getInstance().atualizarDataValidade(licenca, dataLicenca, Contexto.getInstance().getSessao());

                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                                       XorStringDecoderA.decryptWithFixedKey("") + LicencaManager.getInstance().getFamilia().getDescricao() + XorStringDecoderA.decryptWithFixedKey("") + LicencaManager.getInstance().getFamilia().getDescricao() + XorStringDecoderA.decryptWithFixedKey(""));

                // Saves the updater, branch code and seller values through ControleRN under the
                // current session.
                ControleRN.getInstance().atualizaMensagensPLUS(Contexto.getInstance().getSessao(), atualizador, codigoPlusFilial, vendedor);

                // A successful import ends by shutting the system down.
                SairSistema.getInstance().shutDown(false);
            } catch (IOException ex) {
                // Read failures become a user-facing exception whose message includes the family
                // description.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                        XorStringDecoderA.decryptWithFixedKey("") + LicencaManager.getInstance().getFamilia().getDescricao(),
                                                        ex);
            }
        }
    }

    /**
     * Created once. Its listener reports UnicoMensagemUsuarioException through the common handler,
     * and F3 is bound the first time the getter runs.
     */
    private UnicoButton getBtnImportarArquivoLicenca() {
        if (btnImportarArquivoLicenca == null) {
            btnImportarArquivoLicenca = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);

            btnImportarArquivoLicenca.addActionListener(evento -> {
                try {
                    processarArquivoLicenca();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });

            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F3, 0, btnImportarArquivoLicenca.getActionPerformed());
        }

        return btnImportarArquivoLicenca;
    }

    /**
     * Public lazy getter. Unlike the others it binds no key itself; criarContentPanel binds Delete
     * to it.
     */
    public UnicoButton getBtnDesinstalar() {
        if (btnDesinstalar == null) {
            btnDesinstalar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PROCESSAR);
            btnDesinstalar.addActionListener(evento -> {
                try {
                    desinstalarLicenca();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnDesinstalar;
    }

    /**
     * Created once, with F4 bound on first call; clicking opens the update key window.
     */
    private UnicoButton getBtnAtualizarLicencas() {
        if (btnAtualizarLicencas == null) {
            btnAtualizarLicencas = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
            btnAtualizarLicencas.addActionListener(evento -> chamarJanelaInserChaveAtualizacao());

            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F4, 0, btnAtualizarLicencas.getActionPerformed());
        }

        return btnAtualizarLicencas;
    }

    /**
     * Created once, with F6 bound on first call.
     */
    private UnicoButton getBtnPedidoInstalacao() {
        if (btnPedidoInstalacao == null) {
            btnPedidoInstalacao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
            btnPedidoInstalacao.addActionListener(evento -> chamarJanelaPedidoInstalacao());

            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F6, 0, btnPedidoInstalacao.getActionPerformed());
        }

        return btnPedidoInstalacao;
    }

    /**
     * Opens the installation request window only once a login token is available; a cancelled
     * login ends the action quietly.
     */
    private void chamarJanelaPedidoInstalacao() {
        String token;
        if (Util.stringNullOrEmpty(token = getTokenUsuario())) {
            return;
        }

        new JanelaPedidoInstalacao(token).setVisible(true);
    }

    /**
     * Created once, with F7 bound on first call.
     */
    private UnicoButton getBtnReinstalarSistema() {
        if (btnReinstalarSistema == null) {
            btnReinstalarSistema = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                                   XorStringDecoderA.decryptWithFixedKey(""),
                                                   IconesFactory.Botoes.PROCESSAR);
            btnReinstalarSistema.addActionListener(evento -> chamarJanelaReinstalacao());

            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F7, 0, btnReinstalarSistema.getActionPerformed());
        }

        return btnReinstalarSistema;
    }

    /**
     * Same token rule as chamarJanelaPedidoInstalacao, but opens the reinstallation window.
     */
    private void chamarJanelaReinstalacao() {
        String token;
        if (Util.stringNullOrEmpty(token = getTokenUsuario())) {
            return;
        }

        new JanelaReinstalacao(token).setVisible(true);
    }

    /**
     * Created once. Its listener runs the server license check directly on the event thread.
     */
    private UnicoButton getBtnAtualizarInfoContrato() {
        if (btnAtualizarInfoContrato == null) {
            btnAtualizarInfoContrato = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                                                       XorStringDecoderA.decryptWithFixedKey(""),
                                                       IconesFactory.Botoes.UP);
            btnAtualizarInfoContrato.addActionListener(evento -> {
                // The wait cursor stays on while the check runs and is restored after it returns.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                LicencaView.getInstance().chamarVerificacaoLicencaNoServidor(true);

                setCursor(Cursor.getDefaultCursor());
            });

            Janela.configuraTeclaAtalho(panelGeral, KeyEvent.VK_F7, 0, btnAtualizarInfoContrato.getActionPerformed());
        }

        return btnAtualizarInfoContrato;
    }

    /**
     * Builds the table on first use and loads its rows right away.
     */
    private UnicoTable<Licenca> getTableLicencas() {
        if (tableLicencas == null) {
            tableLicencas = new UnicoTable<>(getColunasTable());

            /* teclas butões */
            SwingUtilities.getUIInputMap(tableLicencas, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));

            carregarLicencas();
        }

        return tableLicencas;
    }

    /**
     * Defines five columns. Column 3 changes with the type of the current branch: a natural person
     * gets one column and anything else, including no branch, gets the other.
     */
    private List<UnicoTableModelTwoColuna> getColunasTable() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))); // #0
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))); // #1
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""))); // #2

        if (Contexto.getInstance().getFilial() != null && TipoPessoa.FISICA.equals(Contexto.getInstance().getFilial().getTipoPessoa())) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))); // #3
        } else {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))); // #3
        }

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))); // #4
        return colunas;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void carregarLicencas() {
        // The query result is passed as a raw List, which is why unchecked warnings are
        // suppressed. The listing mode comes from mostrarLicencasExplodidas.
        getTableLicencas().setFonteDados((List) LicencaCommonRN.getInstance().getLicencasInstaladasCombo(mostrarLicencasExplodidas));
        // Tells the model its whole data set changed so the view redraws every row.
        getTableLicencas().getModelo().fireTableDataChanged();
    }

    /**
     * OK handler. In the new web service mode it needs a login token first and quits silently
     * without one; in the old mode the token is passed as null.
     */
    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        setOk(false);

        String token = null;
        if (isUtilizarNovoWebService()) {
            if (Util.stringNullOrEmpty(token = getTokenUsuario())) {
                return;
            }
        }

        // Opens the license entry window with the current demonstration flag, then reloads the
        // table.
        LicencaView.getInstance().chamaJanelaInserirLicenca(LicencaManager.getInstance().isDemonstracao(), true, token);
        carregarLicencas();
    }

    /**
     * Opens the key entry window, then reloads the table to show any change.
     */
    private void chamarJanelaInserChaveAtualizacao() {
        new InserirChave(true, true).setVisible(true);
        carregarLicencas();
    }

    /**
     * Closes the whole system only when the dialog was opened with fecharSistema set.
     */
    @Override
    public void cancelarOperacao() throws UnicoMensagemUsuarioException {
        if (fecharSistemaAoSair) {
            SairSistema.getInstance().shutDown(false);
        }
    }

    /**
     * Logs in at most once per dialog after a success; a null result is not cached, so the next
     * call prompts again.
     */
    private String getTokenUsuario() {
        if (tokenUsuario == null) {
            tokenUsuario = logarUsuario();
        }

        return tokenUsuario;
    }

    /**
     * Returns the token only when the login dialog was confirmed, otherwise null.
     */
    private String logarUsuario() {
        LoginUsuarioSite loginUsuarioSite = new LoginUsuarioSite();
        loginUsuarioSite.setVisible(true);

        if (loginUsuarioSite.isOk()) {
            return loginUsuarioSite.getToken();
        }

        return null;
    }

    /**
     * Asks LogManager only on the first call and reuses the answer for the life of the dialog.
     */
    private boolean isUtilizarNovoWebService() {
        if (utilizarWebServiceNovo == null) {
            utilizarWebServiceNovo = LogManager.getInstance().isWSNovo();
        }

        return utilizarWebServiceNovo;
    }

    /**
     * Creates panelRodape with a titled legend that is red or green depending on the flag from
     * LogManager.getVersao, then attaches it to panelGeral.
     */
    private void addRodape() {
        panelRodape = new UnicoPanel(new BorderLayout());

        UnicoPanel panl = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panl.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

        if (!LogManager.getInstance().getVersao()) {
            panl.add(new UnicoLegenda(Color.RED, XorStringDecoderA.decryptWithFixedKey("")));
        } else {
            panl.add(new UnicoLegenda(Color.GREEN, XorStringDecoderA.decryptWithFixedKey("")));
        }

        panelRodape.add(panl, XorStringDecoderA.decryptWithFixedKey(""));

        panelGeral.add(panelRodape, XorStringDecoderA.decryptWithFixedKey(""));
        panelGeral.updateUI();
    }
}
