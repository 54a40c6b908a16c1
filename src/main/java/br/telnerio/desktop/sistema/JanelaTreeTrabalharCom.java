/*
 * Provides an abstract base window whose single work area is a hierarchical tree table that can be
 * searched, printed and used as a prompt to pick a value. The tree panel is created on first
 * access. montaJanela builds the table and adds it as the work area. setModoPrompt adds a select
 * action that reads one column of the chosen row into valorRetornoPrompt and closes the window. On
 * opening, a print button is added that turns the visible columns and rows into a report through
 * UViewer. liberarJanela saves the table layout and drops the panel and listeners.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.core.uviewer.UViewerLimiteLinhasExcelException;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.tree.UnicoTreeTablePanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.lowagie.text.Font;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import unnamed.XorStringDecoderA;

/**
 * Classe base para janelas que possuem apenas um navegador do tipo Tree (hierarquia)
 *
 * @param <RN>
 */
public abstract class JanelaTreeTrabalharCom<RN extends AbstractRegraNegocio> extends Janela {
    public static final long serialVersionUID = 1L;
    private UnicoButton btnImprimir;
    /**
     * Created on demand by getTreeTablePanel and cleared in liberarJanela, so a call to the getter
     * after release builds a new, empty panel.
     */
    private UnicoTreeTablePanel<RN> treeTablePanel;
    /**
     * Only setModoPrompt sets this to true, and no code here sets it back to false.
     */
    private boolean modoPrompt;
    /**
     * Read only once, when getBtnImprimir first builds the button, so setBotaoImprimirVisivel must
     * run before the window opens for it to hide the button or skip the Ctrl+P shortcut.
     */
    private boolean botaoImprimirVisivel = true;
    /**
     * Stays null until selecionar finds a selected row that may be chosen.
     */
    protected Object valorRetornoPrompt;
    private MouseListener mouseListenerAlterar;
    private KeyListener keyListenerAlterar;
    /**
     * Column identifier passed to the column model in selecionar; it stays empty until
     * setModoPrompt sets it.
     */
    private String colunaRetornoPrompt = "";

    /**
     * Constructor
     *
     * @param id
     * @param titulo
     */
    protected JanelaTreeTrabalharCom(String id, String titulo) {
        super(id, titulo);
    }

    /**
     * Recupera o painel que possui o TreeTable
     *
     * @return UnicoTreeTablePanel
     */
    public UnicoTreeTablePanel<RN> getTreeTablePanel() {
        if (this.treeTablePanel == null) {
            this.treeTablePanel = new UnicoTreeTablePanel();
        }
        return this.treeTablePanel;
    }

    protected void montaJanela() {
        // createTreeTable must come first, because every following call reads the table or its
        // controller.
        getTreeTablePanel().createTreeTable();
        // The table name is a fixed prefix joined to the table name of the panel's business rule.
        getTreeTablePanel().getTreeTable().setName(XorStringDecoderA.decode("") + this.getTreeTablePanel().getTreeControler().getRegraNegocio().getTabela());
        // Removes one keystroke from the look-and-feel input map that the table uses while focus
        // is inside it, so the table's default action no longer takes that key.
        SwingUtilities.getUIInputMap(
                getTreeTablePanel().getTreeTable(), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .remove(KeyStroke.getKeyStroke(XorStringDecoderA.decode("")));

        mouseListenerAlterar = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evento) {
                // Double clicks select a row only in prompt mode. Listener methods cannot throw
                // the checked exception, so errors are reported through tratarErro.
                if ((evento.getClickCount() == 2) && isModoPrompt()) {
                    try {
                        selecionar();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            }
        };
        getTreeTablePanel().getTreeTable().addMouseListener(mouseListenerAlterar);

        keyListenerAlterar = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evento) {
                // Enter selects on key release and only in prompt mode, so it mirrors the double
                // click path.
                if ((evento.getKeyCode() == KeyEvent.VK_ENTER) && isModoPrompt()) {
                    try {
                        selecionar();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            }
        };
        getTreeTablePanel().getTreeTable().addKeyListener(keyListenerAlterar);

        addPainelTrabalho(getTreeTablePanel());
        // The filter field gets default focus, so the user can type a search as soon as the window
        // opens.
        setComponenteDefault(getTreeTablePanel().getFilterField());

    }

    /**
     * Adiciona um componente no cabecalho da tabela
     *
     * @param componente
     */
    public void addComponenteCabecalho(Component componente) {
        getTreeTablePanel().addComponenteCabecalho(componente);
    }

    /**
     * Adiciona um componente no rodape do grid
     *
     * @param componente
     */
    public void addComponenteRodape(Component componente) {
        getTreeTablePanel().addComponenteRodape(componente);
    }

    @Override
    public void setApenasVisualizar(boolean apenasVisualizar) {
        super.setApenasVisualizar(apenasVisualizar);
    }


    @Override
    public void liberarJanela() {
        // The inherited release runs first, then the column layout is saved before the listener
        // and panel references are dropped.
        super.liberarJanela();

        if (getTreeTablePanel() != null) {
            getTreeTablePanel().salvarConfiguracaoTable();
        }
        keyListenerAlterar = null;
        mouseListenerAlterar = null;
        treeTablePanel = null;
    }

    /**
     * The cast is unchecked. The caller's target type decides E, and a mismatch fails with
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <E> E getValorFromLinhaSelecionadaObject(String nomeColuna) {
        return (E) getTreeTablePanel().getValorFromLinhaSelecionadaObject(nomeColuna);
    }

    public String getValorFromLinhaSelecionadaString(String nomeColuna) {
        return getTreeTablePanel().getValorFromLinhaSelecionadaString(nomeColuna);
    }

    public Long getValorFromLinhaSelecionadaLong(String nomeColuna) {
        return getTreeTablePanel().getValorFromLinhaSelecionadaLong(nomeColuna);
    }

    public int getValorFromLinhaSelecionadaInt(String nomeColuna) {
        return getTreeTablePanel().getValorFromLinhaSelecionadaInt(nomeColuna);
    }

    /**
     * Retorna o status da linha selecionada no Tree
     *
     * @return
     */
    public boolean isLinhaSelecionada() {
        return getTreeTablePanel().isLinhaSelecionada();
    }

    /**
     * Atualiza o Tree do painel
     */
    public void atualizaTabela() {
        getTreeTablePanel().atualizaTree();
    }

    public void setBotaoImprimirVisivel(boolean visivel) {
        botaoImprimirVisivel = visivel;
    }

    @Override
    protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
        super.eventoAoAbrirJanela();
        // The same button instance is returned on every call, because getBtnImprimir builds it
        // only once.
        addButtonAcao(getBtnImprimir());
    }

    public UnicoButton getBtnImprimir() {
        if (btnImprimir == null) {
            btnImprimir = new UnicoButton(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.IMPRIMIR);
            btnImprimir.setNomeAcao(XorStringDecoderA.decode(""));
            btnImprimir.setVisible(botaoImprimirVisivel);
            btnImprimir.addActionListener(evento -> {
                try {
                    imprimirTree();
                } catch (UViewerLimiteLinhasExcelException e) {
                    // Exceeding the spreadsheet row limit is turned into a user message that keeps
                    // the error code and the text without that code.
                    UnicoTratamentoExcecao
                            .tratarErro(new UnicoMensagemUsuarioException(e.getCodigoErro(),
                                    e.getMensagemSemCodigoDeErro()));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
            // The Ctrl+P shortcut is registered only if the button was visible when it was built.
            if (botaoImprimirVisivel) {
                this.configuraTeclaAtalho(KeyEvent.VK_P,
                        KeyEvent.CTRL_DOWN_MASK,
                        btnImprimir.getActionPerformed());
            }
        }
        return btnImprimir;
    }

    /**
     * Printing is allowed when the button is enabled and visible. Otherwise it is allowed if an
     * action with the button's name was moved to the panel's extra options. btnImprimir must
     * already exist.
     */
    protected boolean podeImprimir() throws UnicoMensagemUsuarioException {
        if (btnImprimir.isEnabled() && btnImprimir.isVisible()) {
            return true;
        }
        return getPanelBotoes().isBotaoAdicionadoMaisOpcoes(btnImprimir.getNomeAcao());
    }


    protected void imprimirTree() throws UnicoMensagemUsuarioException {
        // Nothing is printed in view-only mode, when the table has no rows, or when printing is
        // not allowed.
        if (!podeImprimir() || isApenasVisualizar() || getTreeTablePanel().getTable().getRowCount() == 0) {
            return;
        }
        // The output dialog has no parent and starts in portrait, because isImprimirPaisagem
        // returns false.
        final JanelaSaidaImpressao janelaSaidaImpressao = new JanelaSaidaImpressao(
                null, isImprimirPaisagem());
        if (janelaSaidaImpressao.isOk()) {
            // The wait cursor covers the report build. Output preferences are saved only after the
            // report is produced.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            imprimirTree(janelaSaidaImpressao.getSaidaImpressao());
            janelaSaidaImpressao.getSaidaImpressao().gravarPreferencias();
            setCursor(Cursor.getDefaultCursor());
        }
    }

    protected boolean podeSelecionar() {
        return true;
    }

    protected void selecionar() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && podeSelecionar()) {
            // getColumnIndex on a standard column model throws IllegalArgumentException if the
            // prompt column identifier is not present.
            int indiceColunaRetorno = getTreeTablePanel().getTreeTable().getColumnModel()
                    .getColumnIndex(colunaRetornoPrompt);
            // The selected view row is mapped to its model row with getActualRowAt before it is
            // read from the filter field's display model, so sorting or filtering does not pick
            // the wrong row.
            valorRetornoPrompt = getTreeTablePanel().getFilterField().getDisplayTableModel()
                    .getValueAt(getTreeTablePanel().getTreeTable().getActualRowAt(getTreeTablePanel()
                            .getTreeTable().getSelectedRow()), indiceColunaRetorno);
            // The value is stored before fechar runs, so it is kept even if fechar refuses to
            // close.
            fechar();
        }
    }

    public boolean isModoPrompt() {
        return modoPrompt;
    }

    @Override
    public void setModoPrompt(String colunaRetorno) {
        // Each call adds a prefix to the title and id again and adds another select button with an
        // F11 shortcut.
        this.modoPrompt = true;
        this.colunaRetornoPrompt = colunaRetorno;
        setTitulo(XorStringDecoderA.decode("") + getTitulo());
        setId(XorStringDecoderA.decode("") + getId());
        UnicoButton btnSelecionar = new UnicoButton(
                XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.SELECIONAR);
        btnSelecionar.addActionListener(evento -> {
            try {
                selecionar();
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        });
        this.configuraTeclaAtalho(KeyEvent.VK_F11, btnSelecionar.getActionPerformed());
        addButtonDefault(btnSelecionar);
    }

    @Override
    public Object getValorRetornoPrompt() {
        return valorRetornoPrompt;
    }

    @Override
    public void setValorInicialPesquisa(String valor) {
        if (getTreeTablePanel() != null) {
            getTreeTablePanel().getFilterField().setText(valor);
        }
    }

    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        // Closing is refused with a warning while a child window tied to this window's id is open.
        if (TrabalharComFrame.temJanelaFilhaAberta(getId())) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        } else {
            super.fechar();
        }

    }

    private boolean isImprimirPaisagem() {
        return false;
    }

    private void imprimirTree(SaidaImpressaoPanel panelSaidaImpressao)
            throws UnicoMensagemUsuarioException {

        TreeTable table = (TreeTable) getTreeTablePanel().getTable();

        List<String> colunas = new ArrayList<>();
        List<Integer> tamanhoColunas = new ArrayList<>();
        List<Integer> posicoesColunas = new ArrayList<>();

        // Only columns with a width above zero are printed. posicoesColunas keeps each column's
        // index so row values can be read by it.
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (column.getWidth() > 0) {
                colunas.add(column.getHeaderValue().toString());
                tamanhoColunas.add(column.getWidth());
                posicoesColunas.add(i);
            }
        }

        // Widths become integer percentages that are truncated. For example, 100 and 300 give 25
        // and 75, while 100 and 200 give 33 and 66, which adds up to 99.
        int tamanhoTotal = tamanhoColunas.stream().mapToInt(Integer::intValue).sum();
        int[] tamanhosPercentuais = tamanhoColunas.stream()
                .mapToInt(i -> (int) (((float) i / (float) tamanhoTotal) * 100))
                .toArray();

        UViewer viewer = new UViewer(true, this.getTitulo(), panelSaidaImpressao.getSaida(),
                panelSaidaImpressao.getDelimitador(),
                panelSaidaImpressao.isImprimirPaisagem(), panelSaidaImpressao.getExtensao(),
                tamanhosPercentuais);
        // Report text uses Helvetica at 6 points.
        viewer.setFonte(new Font(Font.HELVETICA, 6.0f, Font.NORMAL));
        viewer.inicioRelatorio();
        viewer.setZebrado(true);
        viewer.inicioTitulo();
        colunas.forEach(titulo -> viewer.escreveTitulo(titulo, false));
        viewer.fimTitulo();
        // The indent mark differs when the chosen output code is 0.
        String marca = XorStringDecoderA.decode("");
        if (panelSaidaImpressao.getSaida() == 0) {
            marca = XorStringDecoderA.decode("");
        }
        for (int i = 0; i < table.getRowCount(); i++) {
            Row row = table.getRowAt(i);
            viewer.inicioLinha();

            for(Integer p : posicoesColunas) {
                String valor = "";
                if (row.getValueAt(p) != null) {
                    // indexOf finds the first printed column, which may not be table column 0. For
                    // example, a node at level 2 gets the mark twice before its value, and a null
                    // value prints an empty cell with no indent.
                    if (posicoesColunas.indexOf(p) == 0) {
                        // a primeira coluna recebe um recuo conforme o nivel do no
                        valor = Util.replicate(marca, row.getLevel());
                        valor += row.getValueAt(p).toString();
                    } else {
                        valor = row.getValueAt(p).toString();
                    }
                }
                viewer.escreveColuna(valor);
            }
            viewer.fimLinha();
        }
        viewer.fimRelatorio();
        // The finished report content is handed to the report window for display.
        JanelaRelatorio2.visualizar(viewer.getRemessa());
    }

}
