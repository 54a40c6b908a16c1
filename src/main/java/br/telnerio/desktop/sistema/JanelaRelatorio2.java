/*
 * Serves as the base of report windows: the constructor builds an output-choice panel, the
 * subclass's parameter form and a print button bound to F10. Pressing the button runs gerar, which
 * shows a wait cursor, may turn on the connection fetch size, calls the subclass's executar and
 * passes any Remessa it returns to visualizar, then saves the output preferences. visualizar
 * unpacks the Remessa's Malote and picks one output in priority order: a serialized Jasper report
 * (shown in a maximized frame or printed), matrix-printer text, or a file opened with the
 * desktop's default application. Helpers format branch codes and date periods as report parameters
 * for a UViewer.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.ImpressoraMatricial;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import unnamed.XorStringDecoderA;

/**
 * Subclasses supply executar, which produces the report, and getFormPanelParametros, which
 * supplies the parameter form; both are called by this class.
 */
public abstract class JanelaRelatorio2 extends Janela {

    public static final long serialVersionUID = -891858405941422481L;

    private UnicoButton btnImprimir;
    private UnicoFormPanel unicoFormPanel;
    private SaidaImpressaoPanel saidaImpressaoPanel;
    /**
     * Set before initComponentes runs, so it only decides whether the output panel is shown; the
     * panel is built either way.
     */
    private final boolean mostrarSaida;

    public JanelaRelatorio2(String id, String titulo) {
        this(id, titulo, true);
    }

    /**
     * initComponentes runs inside the constructor, so a subclass's overrides of
     * criarSaidaImpressaoPanel and getFormPanelParametros run before that subclass's own field
     * initializers. If it throws, the error is shown to the user, and the window stays without the
     * form or print button that would have been built after the failure.
     */
    public JanelaRelatorio2(String id, String titulo, boolean mostrarSaida) {
        super(id, titulo);
        this.mostrarSaida = mostrarSaida;
        try {
            initComponentes();
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    private void initComponentes() throws UnicoMensagemUsuarioException {
        // Gaps are set only when the inherited layout is a BorderLayout; any other layout is left
        // as it is.
        if (getLayout() instanceof BorderLayout) {
            final BorderLayout layout = (BorderLayout) getLayout();
            layout.setHgap(10);
            layout.setVgap(10);
        }

        UnicoPanel panelSaida;
        panelSaida = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        // Always built, even when mostrarSaida is false, because getSaidaRelatorio, habilitaSaidas
        // and gravarPreferencias read it without a null check.
        saidaImpressaoPanel = criarSaidaImpressaoPanel();

        panelSaida.add(saidaImpressaoPanel);
        if (mostrarSaida) {
            add(panelSaida, XorStringDecoderA.decryptWithFixedKey(""));
        }

        unicoFormPanel = getFormPanelParametros();
        // The forms are packed before the panel goes into the work area, so that their sizes are
        // settled when it is laid out.
        unicoFormPanel.packAllForms();

        addPainelTrabalho(unicoFormPanel);

        btnImprimir = new UnicoButton(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.Botoes.GRAVAR);
        btnImprimir.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        // The listener calls gerar through the instance, so a subclass override of gerar is what
        // runs. The F10 shortcut reuses the button's own action, so both paths behave the same.
        btnImprimir.addActionListener(
                evento -> JanelaRelatorio2.this.gerar());
        configuraTeclaAtalho(KeyEvent.VK_F10, btnImprimir.getActionPerformed());
        addButtonAcao(btnImprimir);
    }

    /**
     * Hook called from the constructor. The default uses mode 0 with graphic printing off;
     * JanelaSaidaImpressao uses mode 1.
     */
    protected SaidaImpressaoPanel criarSaidaImpressaoPanel() {
        return new SaidaImpressaoPanel(0, false);
    }

    /**
     * When true, gerar turns on the fetch size around executar; override it to return false to
     * skip that.
     */
    protected boolean isUtilizaFetchSizeComoPadrao() {
        return true;
    }

    /**
     * ativouFetchSize records whether this call itself started the fetch size, so the finally
     * block ends only what it started. A null Remessa skips visualizar, but preferences are still
     * saved. OutOfMemoryError and NullPointerException become user messages. Any other unchecked
     * exception propagates after the cursor and fetch size are restored.
     */
    protected void gerar() {
        boolean ativouFetchSize = false;
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (isUtilizaFetchSizeComoPadrao()) {
                ativouFetchSize = ConnectionSql.iniciarFetchSize();
            }
            final Remessa remessa;
            if ((remessa = executar()) != null) {
                visualizar(remessa);
            }

            // Reached only when executar and visualizar finish without throwing, so a failed run
            // leaves the saved output choices unchanged.
            gravarPreferencias();
        } catch (
                UViewerLimiteLinhasExcelException e) {
            // Rebuilt as a user message from the error code and the text without the code, with
            // the original kept as the cause.
            UnicoTratamentoExcecao.tratarErro(
                    new UnicoMensagemUsuarioException(e.getCodigoErro(),
                            e.getMensagemSemCodigoDeErro(),
                            e));

        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);

        } catch (OutOfMemoryError e) {
            // Throwing and catching at once only serves to hand a user-message exception to
            // tratarErro.
            try {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        e);
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }

        } catch (NullPointerException e) {
            try {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""),
                        e);
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        } finally {
            // Runs on every path, including errors, so the wait cursor never stays on.
            setCursor(Cursor.getDefaultCursor());
            if (ativouFetchSize) {
                ConnectionSql.finalizarFetchSize();
            }
        }
    }

    /**
     * Returning null means there is nothing to show; gerar then only saves preferences.
     */
    public abstract Remessa executar() throws UnicoMensagemUsuarioException;

    public abstract UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException;

    /**
     * Finds the parent window by getIdJanelaPai and refreshes its table. The cast requires that
     * window to be a JanelaTrabalharCom. Nothing happens when none is found.
     */
    protected void atualizarTrabalharComPai() {
        final JanelaTrabalharCom janela;
        if ((janela = (JanelaTrabalharCom) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai()))
                != null) {
            janela.atualizaTabela();
        }
    }

    @Override
    public Component getComponenteDefault() {
        // Prefers the parameter form's default component; it falls back to the inherited one when
        // the form is missing, as after a failed constructor.
        if ((unicoFormPanel != null) && (unicoFormPanel.getComponentDefault() != null)) {
            return unicoFormPanel.getComponentDefault();
        } else {
            return super.getComponenteDefault();
        }
    }

    public SaidaRelatorio getSaidaRelatorio() {
        // Builds a new snapshot of the panel's current choices on each call; later changes in the
        // panel do not alter a SaidaRelatorio already returned.
        return new SaidaRelatorio(saidaImpressaoPanel.getSaida(),
                saidaImpressaoPanel.getDelimitador(),
                saidaImpressaoPanel.isImprimirPaisagem(),
                saidaImpressaoPanel.getExtensao());
    }

    public void habilitaSaidas(boolean visualiza,
                               boolean impressora,
                               boolean arquivo,
                               boolean xls,
                               boolean pdf) {
        saidaImpressaoPanel.habilitaSaidas(visualiza, impressora, arquivo, xls, pdf);
    }

    private void gravarPreferencias() throws UnicoMensagemUsuarioException {
        saidaImpressaoPanel.gravarPreferencias();
    }

    protected void imprimirParametroFilias(UViewer uViewer, Filial filialPrincipal) {
        // Wraps the single branch in a list of one element so both overloads share the same
        // formatting.
        List<Filial> list = new ArrayList<Filial>(1);
        list.add(filialPrincipal);
        imprimirParametroFilias(uViewer, list);
    }

    /**
     * Sorts the caller's list in place by branch code and joins the codes with a separator. For
     * codes 3, 1, 2 the order becomes 1, 2, 3. A null or empty list writes no parameter.
     */
    protected void imprimirParametroFilias(UViewer uViewer, List<Filial> listaFilial) {
        if ((listaFilial != null) && (listaFilial.size() > 0)) {
            listaFilial.sort((filialA, filialB) ->
                    Util.compararObjetos(filialA.getCodigo(), filialB.getCodigo()));

            StringBuilder stb = new StringBuilder();
            for (Filial item : listaFilial) {
                stb.append(item.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey(""));
            }
            // remove the trailing separator
            stb.deleteCharAt(stb.length() - 1);
            uViewer.escreveParametro(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    stb.toString());
        }
    }

    /**
     * Both dates give start, separator and end; only one date gives a prefix text followed by that
     * date; no date gives null, so callers must handle a missing period.
     */
    protected String getDataPeriodo(LocalDate dataInicial, LocalDate dataFinal) {
        StringBuilder stb = null;
        if ((dataInicial != null) && (dataFinal != null)) {
            stb = new StringBuilder();
            stb.append(Util.formataDataHora(dataInicial, ""));
            stb.append(XorStringDecoderA.decryptWithFixedKey(""));
            stb.append(Util.formataDataHora(dataFinal, ""));

        } else if (dataInicial != null) {
            stb = new StringBuilder();
            stb.append(XorStringDecoderA.decryptWithFixedKey(""));
            stb.append(Util.formataDataHora(dataInicial, ""));

        } else if (dataFinal != null) {
            stb = new StringBuilder();
            stb.append(XorStringDecoderA.decryptWithFixedKey(""));
            stb.append(Util.formataDataHora(dataFinal, ""));
        }
        return ((stb != null) ? stb.toString() : null);
    }

    public UnicoButton getBtnImprimir() {
        return btnImprimir;
    }

    /**
     * Shortcut that views rather than prints and names no printer.
     */
    public static void visualizar(Remessa remessaOrigem) throws UnicoMensagemUsuarioException {
        visualizar(false, remessaOrigem, null);
    }

    /**
     * Only the first matching output is produced: non-empty Jasper bytes win even when matrix text
     * or files are also present. extrai must return non-null arrays, since an empty array is how
     * an absent entry is detected.
     */
    public static void visualizar(boolean imprimirJasper,
                                  Remessa remessaOrigem,
                                  String impressoraSelecionada) throws UnicoMensagemUsuarioException {
        final Malote malote = remessaOrigem.getMalote();

        // Jasper output first, then matrix printer text, then file outputs
        final byte[] bytesJasper = malote.extrai(XorStringDecoderA.decryptWithFixedKey(""));
        final byte[] bytesMatricial = malote.extrai(XorStringDecoderA.decryptWithFixedKey(""));
        if (bytesJasper.length > 0) {
            try {
                final JasperPrint jasperPrint = (JasperPrint) JRLoader.loadObject(new ByteArrayInputStream(bytesJasper));
                if (imprimirJasper) {
                    // The true argument asks JasperReports to show the print dialog before
                    // printing.
                    JasperPrintManager.printReport(jasperPrint, true);
                } else {
                    // false keeps closing the viewer from exiting the application; the viewer only
                    // lends its content pane to the frame built below.
                    final JasperViewer viewer = new JasperViewer(jasperPrint, false);
                    final JFrame jFrame = new JFrame(XorStringDecoderA.decryptWithFixedKey(""));

                    // Reuses the main window's icon, so the launcher's main window must already
                    // exist.
                    jFrame.setIconImage(Launcher.getLauncher().getJanelaPrincipal().getFrame().getIconImage());
                    jFrame.pack();
                    jFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                    // The content is swapped on the Swing event thread, so this method returns
                    // before the frame is shown.
                    SwingUtilities.invokeLater(() -> {
                        jFrame.getContentPane().removeAll();
                        jFrame.getContentPane().validate();
                        jFrame.getContentPane().invalidate();
                        jFrame.getContentPane().repaint();

                        jFrame.getContentPane().add(viewer.getContentPane(), XorStringDecoderA.decryptWithFixedKey(""));
                        if (!jFrame.isVisible()) {
                            jFrame.setVisible(true);
                        }
                        jFrame.toFront();
                    });
                }
            } catch (JRException | HeadlessException e) {
                throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""), e);
            }
        } else if (bytesMatricial.length > 0) {
            // The bytes are turned into text and sent to the named printer; the one-argument
            // overload passes null here.
            final ImpressoraMatricial impressora;
            (impressora = new ImpressoraMatricial(Util.byteArrayToString(bytesMatricial))).imprimir(impressoraSelecionada);
        } else if (malote.contem(XorStringDecoderA.decryptWithFixedKey(""))) {
            visualizar(malote.get(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (malote.contem(XorStringDecoderA.decryptWithFixedKey(""))) {
            visualizar(malote.get(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
        } else if (malote.contem(XorStringDecoderA.decryptWithFixedKey(""))) {
            visualizar(malote.get(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
        } else {
            visualizar(malote.get(XorStringDecoderA.decryptWithFixedKey("")), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * A File is opened as it is; any other content must be a byte array, which is written to a new
     * temporary file with the given extension and then opened. An IOException becomes a user
     * message.
     */
    public static void visualizar(Object conteudo, String extensao) throws UnicoMensagemUsuarioException {
        try {
            final File file;
            if (conteudo instanceof File) {
                file = (File) conteudo;
            } else {
                file = File.createTempFile(XorStringDecoderA.decryptWithFixedKey(""), extensao);
                Util.byteArray2File((byte[]) conteudo, file);
            }
            Desktop.getDesktop().open(file);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), e);
        }
    }

    public UnicoFormPanel getUnicoFormPanel() {
        return this.unicoFormPanel;
    }

    public SaidaImpressaoPanel getSaidaImpressaoPanel() {
        return this.saidaImpressaoPanel;
    }
}
