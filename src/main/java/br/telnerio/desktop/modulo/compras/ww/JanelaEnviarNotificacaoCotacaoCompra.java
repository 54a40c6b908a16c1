/*
 * Builds a window for sending purchase-quotation notifications by e-mail or by another
 * notification type, with one editable row per price-taking record of the quotation. The
 * constructor loads the quotation, builds one CotacaoCompraEmail per TomadaPreco through
 * CotacaoCompraRN, sorts them and feeds the table. The user picks a row (double-click or the edit
 * button), which fills the shared entity fields; the OK button copies those fields back into the
 * same row object and clears the form. getListaNotificacao later hands the whole edited list to
 * CotacaoCompraRN, so edits made in the table are what get sent.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraEmail;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaEnviarNotificacaoCotacaoCompra extends JanelaEnviarNotificacaoModeloImpressao {
    private static final long serialVersionUID = 1L;

    private UnicoTable<CotacaoCompraEmail> tableFornecedor;
    private UnicoCheckboxTableHeader checkHeader;
    private UnicoAutoCompletionComboBox comboTextoGenerico;
    private UnicoButton botaoOkFornecedor;
    private UnicoButton botaoAlterarFornecedor;

    /**
     * Loaded once in the constructor and passed to the message builder and to getListaNotificacao.
     */
    private final CotacaoCompra cotacaoCompra;
    /**
     * Row currently open in the edit fields, or null when none is being edited; confirmaEntidade
     * does nothing while it is null.
     */
    private CotacaoCompraEmail fornecedorAlterado;
    /**
     * Same list instance that backs the table, so edits written into its elements are visible both
     * to the table and to getListaNotificacao.
     */
    private final List<CotacaoCompraEmail> fornecedorEmail;
    /**
     * Last template id applied to the message body; the combo's focus listener regenerates the
     * text only when the selection differs from this value.
     */
    private Long idUltimoTextoGenericoUtilizado;

    private QuickTableFilterField txtFiltro;

    public JanelaEnviarNotificacaoCotacaoCompra(Long pCotacaoId, TipoNotificacao pTipoNotificacao) {
        super(pTipoNotificacao);

        // The entity fields start disabled and are enabled only while a row is being edited in
        // alterarCliente.
        bloqueiaCamposEntidade(false);

        Long idTextoGenerico = TextoGenericoRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_COTACAO_COMPRA);

        cotacaoCompra = CotacaoCompraRN.getInstance().buscarPorId(pCotacaoId);
        List<TomadaPreco> tomadaPrecoList = TomadaPrecoRN.getInstance().buscaPorIdCotacaoCompra(pCotacaoId);

        fornecedorEmail = new ArrayList<>();

        Filial filial = Contexto.getInstance().getSessao().getFilial();
        // The three boolean filial properties are read once here and passed to montaEmailEnvio for
        // every row.
        boolean usarEmailGeralComprador = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 956);
        boolean usarEmailEspecificoComprador = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 957);
        boolean usarEmailAlmoxarifado = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 958);

        for (TomadaPreco tomadaPreco : tomadaPrecoList) {
            fornecedorEmail.add(CotacaoCompraRN.getInstance()
                    .montaEmailEnvio(Contexto.getInstance().getSessao(), tomadaPreco, idTextoGenerico, filial, usarEmailGeralComprador, usarEmailEspecificoComprador,
                            usarEmailAlmoxarifado));
        }

        // Reversing the boolean comparison puts rows with selecionado true before false ones; ties
        // are then ordered by supplier code and then by the supplier's salesperson name.
        fornecedorEmail.sort(Comparator.comparing(CotacaoCompraEmail::isSelecionado).reversed()
                .thenComparing(CotacaoCompraEmail::getCodigoFornecedor)
                .thenComparing(CotacaoCompraEmail::getNomeVendedorDoFornecedor));

        getTableFornecedor().setFonteDados(fornecedorEmail);
    }

    @Override
    public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {
        // Delegates with the full fornecedorEmail list, including any values written back by
        // confirmaEntidade.
        return CotacaoCompraRN.getInstance().getListaNotificacao(Contexto.getInstance().getSessao(), fornecedorEmail, getTipoNotificacao(), cotacaoCompra);
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return true;
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return false;
    }

    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return LocalUsoTextoGenerico.EMAIL_COTACAO_COMPRA;
    }

    @Override
    public UnicoAutoCompletionComboBox getComboTextoGenerico() {
        if (comboTextoGenerico == null) {
            comboTextoGenerico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 97);
            comboTextoGenerico.setCarregarComboboxListener(() -> TextoGenericoRN.getInstance()
                    .getComboTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_COTACAO_COMPRA));

            comboTextoGenerico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {

                    Long idTextoGenericoSelecionado;

                    // Skips null or zero ids, so clearing the combo never rewrites the message
                    // body.
                    if (!Util.longNullOuZero((idTextoGenericoSelecionado = comboTextoGenerico.getValorLong()))) {
                        if (!idTextoGenericoSelecionado.equals(idUltimoTextoGenericoUtilizado)) {
                            idUltimoTextoGenericoUtilizado = idTextoGenericoSelecionado;

                            // When a row is being edited its price-taking uuid is passed so the
                            // template can be filled for that supplier; otherwise null is passed.
                            String uuidTomadaPreco = fornecedorAlterado != null ? fornecedorAlterado.getUuidTomadaPreco() : null;

                            // The current body text is passed in along with the template id, and
                            // the returned string replaces the editor contents.
                            getEditTexto()
                                    .setValor(CotacaoCompraRN.getInstance().getMensagemTextoGenerico(Contexto.getInstance().getSessao(), idUltimoTextoGenericoUtilizado,
                                            getEditTexto().getValorSring(), uuidTomadaPreco, cotacaoCompra));
                        }
                    }

                    super.focusLost(e);
                }
            });
        }

        return comboTextoGenerico;
    }

    @Override
    public TipoModelo getTipoModelo() {
        return null;
    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoForm formEmail = new UnicoForm(XorStringDecoderA.decode(""));

        // In e-mail mode the form shows e-mail type, To and CC; in any other mode only the phone
        // field is shown.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoEmail(), 24, false);
            formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPara(), 145, false, true);
            formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCC(), 175, false, true);
        } else {
            formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFone(), 20, false, true);
        }

        // Subject and template combo exist only for e-mail; the body editor and OK button below
        // are added in both modes.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAssunto(), 175, false, true);
            formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTextoGenerico(), 175, false, true);
        }

        formEmail.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTexto(), 165, 6, false, false, false, false, false);

        formEmail.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkFornecedor(), 10, true);

        UnicoTableBotoesPanel tableFornecedor = new UnicoTableBotoesPanel();
        tableFornecedor.setTable(getTableFornecedor());
        tableFornecedor.addBotao(getBotaoAlterarFornecedor());

        UnicoPanel filtroPanel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        filtroPanel.add(new UnicoLabel(XorStringDecoderA.decode("")));
        filtroPanel.add(getTxtFiltro());

        UnicoFormPanel panelTipoPesquisa = new UnicoFormPanel<>();
        panelTipoPesquisa.setTitulo("");
        panelTipoPesquisa.add(XorStringDecoderA.decode(""), tableFornecedor, true);

        UnicoFormPanel panelFornecedor = new UnicoFormPanel<>();
        panelFornecedor.add(XorStringDecoderA.decode(""), formEmail, true);
        panelFornecedor.add(XorStringDecoderA.decode(""), filtroPanel, true);
        panelFornecedor.add(XorStringDecoderA.decode(""), panelTipoPesquisa, true);

        // The filter field must wrap the table's original model before the table is switched to
        // the filter's display model; doing it in the other order would make the filter wrap its
        // own output.
        getTxtFiltro().setTable(getTableFornecedor());
        getTxtFiltro().setTableModel(getTableFornecedor().getModel());
        getTableFornecedor().setModel(getTxtFiltro().getDisplayTableModel());

        // Column setup runs after the model swap so the header renderer and widths are applied to
        // the columns the filtered table actually shows.
        configuraCheckBoxTable();

        return panelFornecedor;
    }

    public UnicoTable<CotacaoCompraEmail> getTableFornecedor() {
        if (tableFornecedor == null) {
            tableFornecedor = new UnicoTable<>(getColunasFornecedor());
            tableFornecedor.setPreferredScrollableViewportSize(new Dimension(1100, 250));
            // A double-click (click count 2 or more) opens the clicked row for editing, the same
            // as the edit button.
            tableFornecedor.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if (e.getClickCount() >= 2) {
                        alterarCliente();
                    }
                }
            });

        }
        return tableFornecedor;
    }

    public UnicoCheckboxTableHeader getCheckHeader() {
        if (checkHeader == null) {
            checkHeader = new UnicoCheckboxTableHeader(getTableFornecedor());
            // Keeps the rows' check state when the table is refreshed, such as after
            // fireTableDataChanged in confirmaEntidade.
            checkHeader.setPermanecerSelecaoAoAtualizar(true);
        }

        return checkHeader;
    }

    /**
     * Column 0 is the boolean check column with its own renderer and editor; e-mail mode yields
     * seven columns (indices 0 to 6) and any other mode five (0 to 4), which is the layout
     * configuraCheckBoxTable indexes into.
     */
    private List<UnicoTableModelTwoColuna> getColunasFornecedor() {
        List<UnicoTableModelTwoColuna> listaColuna = new ArrayList<>();

        listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 5, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 60));

        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 190)); //2
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 190)); //3
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80)); //4
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180)); //5
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80)); //6
            return listaColuna;
        } else {
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 270)); //2
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 270)); //3
            listaColuna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180)); //4
            return listaColuna;
        }
    }

    public UnicoButton getBotaoAlterarFornecedor() {
        if (botaoAlterarFornecedor == null) {
            botaoAlterarFornecedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarFornecedor.addActionListener(e -> alterarCliente());
        }
        return botaoAlterarFornecedor;
    }

    /**
     * Must run after getColunasFornecedor has produced the columns for the same notification type,
     * since indices 5 and 6 exist only in e-mail mode.
     */
    public void configuraCheckBoxTable() {
        // Setting both min and max width to 30 pins the check column at 30 pixels regardless of
        // the width given when the column was declared.
        getTableFornecedor().getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
        getTableFornecedor().getColumnModel().getColumn(0).setMinWidth(30);
        getTableFornecedor().getColumnModel().getColumn(0).setMaxWidth(30);
        getTableFornecedor().getColumnModel().getColumn(0).setIdentifier("");
        getTableFornecedor().getColumnModel().getColumn(1).setMinWidth(60);
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            getTableFornecedor().getColumnModel().getColumn(2).setMinWidth(180);
            getTableFornecedor().getColumnModel().getColumn(3).setMinWidth(180);
            getTableFornecedor().getColumnModel().getColumn(4).setMinWidth(60);
            getTableFornecedor().getColumnModel().getColumn(5).setMinWidth(180);
            getTableFornecedor().getColumnModel().getColumn(6).setMinWidth(180);
        } else {
            getTableFornecedor().getColumnModel().getColumn(2).setMinWidth(270);
            getTableFornecedor().getColumnModel().getColumn(3).setMinWidth(270);
            getTableFornecedor().getColumnModel().getColumn(4).setMinWidth(180);
        }
        getTableFornecedor().putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
    }

    /**
     * Does nothing when no row is selected (getSelectedRow returns -1).
     */
    private void alterarCliente() {
        int index;
        if ((index = getTableFornecedor().getSelectedRow()) > -1) {
            // The selected row is a view index in the sorted and filtered table; getSortedRowAt
            // turns it into the index in the data source, e.g. view row 0 may be model row 3 after
            // sorting.
            index = getTableFornecedor().getSortedRowAt(index);

            // Stores a reference to the list element, not a copy, so confirmaEntidade edits the
            // row the table and getListaNotificacao use.
            fornecedorAlterado = getTableFornecedor().getModelo().getFonteDados().get(index);

            carregaDadosEntidade(fornecedorAlterado.getFornecedor(), fornecedorAlterado.getTipoEmailEscolhido());

            // Filling is queued with invokeLater, so it runs after carregaDadosEntidade returns
            // and after events already pending on the event thread, and the row's stored values
            // are written last.
            SwingUtilities.invokeLater(() -> {
                bloqueiaCamposEntidade(true);

                getTxtPara().setValor(fornecedorAlterado.getEmailEnvio());
                getTxtCC().setValor(fornecedorAlterado.getEmailCC());
                getTxtFone().setValor(fornecedorAlterado.getFoneEnvio());
                getComboTipoEmail().setValor(fornecedorAlterado.getTipoEmailEscolhido());
                getEditAssunto().setValor(fornecedorAlterado.getAssunto());
                getEditAssunto().setValor(fornecedorAlterado.getAssunto());
                getComboTextoGenerico().setValor(fornecedorAlterado.getIdTextoGenerico());
                getEditTexto().setValor(fornecedorAlterado.getMensagem());
                // Cleared so the next focus loss on the template combo regenerates the body for
                // this supplier whenever a nonzero template is selected.
                idUltimoTextoGenericoUtilizado = null;

                // Focus goes to the first editable field of the current mode: the e-mail type
                // combo, or the phone field otherwise.
                if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
                    getComboTipoEmail().requestFocus();
                } else {
                    getTxtFone().requestFocus();
                }
            });

        }
    }

    /**
     * Enables or disables every entity field and the OK button together; called with false at
     * start and after confirming, and with true when a row is opened.
     */
    private void bloqueiaCamposEntidade(boolean status) {
        getComboTipoEmail().setEnabled(status);
        getTxtPara().setEnabled(status);
        getTxtCC().setEnabled(status);
        getTxtFone().setEnabled(status);
        getEditAssunto().setEnabled(status);
        getEditAssunto().setEnabled(status);
        getComboTextoGenerico().setEnabled(status);
        getEditTexto().setEnabled(status);
        getBotaoOkFornecedor().setEnabled(status);
    }

    public UnicoButton getBotaoOkFornecedor() {
        if (botaoOkFornecedor == null) {
            botaoOkFornecedor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkFornecedor.addActionListener(e -> {
                confirmaEntidade();
            });
        }
        return botaoOkFornecedor;
    }

    /**
     * Copies all field values, for both e-mail and phone, into the row being edited, then
     * refreshes the table and closes the edit.
     */
    private void confirmaEntidade() {

        if (fornecedorAlterado != null) {
            fornecedorAlterado.setTipoEmailEscolhido((TipoEmailEntidade) getComboTipoEmail().getValor());
            fornecedorAlterado.setEmailEnvio(getTxtPara().getValorString());
            fornecedorAlterado.setEmailCC(getTxtCC().getValorString());
            fornecedorAlterado.setFoneEnvio(getTxtFone().getValorString());
            fornecedorAlterado.setAssunto(getEditAssunto().getValorString());
            fornecedorAlterado.setIdTextoGenerico(getComboTextoGenerico().getValorLong());
            fornecedorAlterado.setMensagem(getEditTexto().getValorSring());
            // Notifies the table so the edited values show; the check header keeps its selection
            // across this refresh.
            getTableFornecedor().fireTableDataChanged();

            limparCamposEntidade();
        }
    }

    /**
     * Resets the edit state: fornecedorAlterado is cleared first, so a later combo focus loss
     * passes a null uuid to the message builder.
     */
    private void limparCamposEntidade() {
        fornecedorAlterado = null;

        getComboTipoEmail().setValor(null);
        getTxtPara().setValor(null);
        getTxtCC().setValor(null);
        getTxtFone().setValor(null);
        getEditAssunto().setValor(null);
        getEditAssunto().setValor(null);
        getComboTextoGenerico().setValor(null);
        getEditTexto().setValor(null);

        bloqueiaCamposEntidade(false);
    }

    public QuickTableFilterField getTxtFiltro() {
        if (txtFiltro == null) {
            txtFiltro = new QuickTableFilterField();
            // Wildcard matching and object converters let the quick filter match typed patterns
            // against the converted text of each cell.
            txtFiltro.setWildcardEnabled(true);
            txtFiltro.setObjectConverterManagerEnabled(true);
            // Wraps the table's current model when first created; criarContentPanel sets it again
            // just before replacing the table's model with the filter's display model.
            txtFiltro.setTableModel(getTableFornecedor().getModel());
        }
        return txtFiltro;
    }

}
