/*
 * Shows the purchase-invoice history of one product over a date range and lets the user open a
 * listed invoice, either read-only or for editing, as a new document window. Construction reads
 * the user's permission for code 203, which initComponents then uses to decide which invoice
 * buttons are placed in the form. The search button calls carregaHistorico, which fills the
 * single-selection table and disables the invoice buttons until a row is picked. visualizaNota and
 * alterarNota both look up the selected row's invoice by id and open a NotaFiscalTransacao2,
 * closing dialogPai afterwards if one was set.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.StringDecoder;

public class PanelHistoricoCompra extends UnicoFormPanel {

    private static final long serialVersionUID = 1L;

    /**
     * One renderer instance of each kind is shared by every date or decimal column built in
     * getColunasTableHistorico.
     */
    private final LocalDateCellRenderer DATA_RENDERER = new LocalDateCellRenderer("");
    private final BigDecimalCellRenderer DECIMAL_RENDERER = new BigDecimalCellRenderer();

    private UnicoDateField dfInicial;
    private UnicoDateField dfFinal;
    private UnicoDialog dialogPai;
    private UnicoTable<MapResultSet> tableHistorico;
    private UnicoButton btPesquisar;
    private UnicoButton btVisualizarNota;
    private UnicoButton btnAlterarNota;
    /**
     * Program-level permission for code 203, read once in the constructor and never refreshed.
     */
    private TipoPermissao tipoPermissao;
    /**
     * Starts true and can be turned off only by verificaPermissoes.
     */
    private boolean permiteVisualizar;
    /**
     * Starts as "program access fully granted"; verificaPermissoes may then narrow it per action,
     * but never widen it.
     */
    private boolean permiteAlterar;

    /**
     * Id do produto
     */
    private Long idProduto;

    /**
     * Permissions must be set before initComponents runs, because it reads tipoPermissao,
     * permiteVisualizar and permiteAlterar to choose which buttons to add.
     */
    PanelHistoricoCompra(Long idProduto) {
        permiteVisualizar = true;
        tipoPermissao = Contexto.getInstance().getPermissao(203);
        permiteAlterar = TipoPermissao.ACESSO_LIBERADO.equals(tipoPermissao);
        this.idProduto = idProduto;
        initComponents();
    }

    /**
     * Builds the form in a fixed order: both date fields and the search button, then any permitted
     * invoice buttons, then the table panel below the form.
     */
    public void initComponents() {
        UnicoFormPanel formPanel = new UnicoFormPanel<>();

        formPanel.setTitulo(StringDecoder.decryptWithFixedKey(""));

        UnicoForm form = new UnicoForm();

        form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), getDfInicial(), 15, false, false);
        form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), getDfFinal(), 15, false, false);
        form.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", getBtPesquisar(), 15, false, false);

        // With access denied, neither invoice button is added and verificaPermissoes is not
        // queried at all. For any other program permission, the per-action rules decide.
        if (!TipoPermissao.ACESSO_NEGADO.equals(tipoPermissao)) {
            verificaPermissoes();
            if (permiteVisualizar) {
                form.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", getBtVisualizarNota(), 20, false, false);
            }
            if (permiteAlterar) {
                // Only this component is added with the last flag set to true, unlike every other
                // entry in the form.
                form.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", getBtAlterarNota(), 15, false, true);
            }
        }

        formPanel.add(StringDecoder.decryptWithFixedKey(""), form, true);
        UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
        botoesPanel.setTable(getTableHistorico());

        formPanel.add(StringDecoder.decryptWithFixedKey(""), botoesPanel, false);
        add(StringDecoder.decryptWithFixedKey(""), formPanel, true);

    }

    /**
     * The table is created lazily on first access, so the column list and the listener are
     * attached exactly once, whichever caller reaches it first.
     */
    private UnicoTable<MapResultSet> getTableHistorico() {
        if (tableHistorico == null) {
            tableHistorico = new UnicoTable<>(getColunasTableHistorico());
            tableHistorico.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableHistorico.setPreferredScrollableViewportSize(new Dimension(1024, 300));
            // Selecting a row enables both invoice buttons. Clearing the selection does not
            // disable them; only carregaHistorico does that.
            tableHistorico.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    int selectedRow = getTableHistorico().getSelectedRow();
                    // getSelectedRow returns -1 when nothing is selected, which happens during
                    // selection changes fired while the data is reloaded.
                    if (selectedRow > -1) {
                        getBtVisualizarNota().setEnabled(true);
                        getBtAlterarNota().setEnabled(true);
                    }
                }
            });
        }

        return tableHistorico;
    }

    /**
     * Package-private so the owning dialog can trigger the first load as well as the search
     * button.
     */
    void carregaHistorico() {

        // Without a product id no query runs, and whatever rows are already in the table stay as
        // they are.
        if (idProduto == null) {
            return;
        }
        // The period comes from the two date fields as entered; the last argument is always null
        // here.
        List<MapResultSet> listaHistorico = NotaFiscalItemRN.getInstance().buscarListaPorPeriodo(Contexto.getInstance().getSessao(), getDfInicial().getLocalDate(), getDfFinal().getLocalDate(), idProduto, null);
        // Replaces the model's data source and then fires a full data change, so the table redraws
        // and Swing drops the old selection.
        getTableHistorico().getModelo().setFonteDados(listaHistorico);
        getTableHistorico().getModelo().fireTableDataChanged();
        // The buttons are disabled after every reload because a previously selected row index may
        // no longer point to the same invoice.
        getBtVisualizarNota().setEnabled(false);
        getBtAlterarNota().setEnabled(false);
    }

    private UnicoDateField getDfInicial() {
        if (dfInicial == null) {
            dfInicial = new UnicoDateField(StringDecoder.decryptWithFixedKey(""));
        }
        return dfInicial;
    }

    private UnicoDateField getDfFinal() {
        if (dfFinal == null) {
            dfFinal = new UnicoDateField(StringDecoder.decryptWithFixedKey(""));
        }
        return dfFinal;
    }

    /**
     * Thirteen columns, each built from two strings and a width. The two date columns use
     * DATA_RENDERER and the last four use DECIMAL_RENDERER.
     */
    private List<UnicoTableModelTwoColuna> getColunasTableHistorico() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 80, DATA_RENDERER));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 80, DATA_RENDERER));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), "", 300));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna("", StringDecoder.decryptWithFixedKey(""), 100, DECIMAL_RENDERER));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 100, DECIMAL_RENDERER));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 100, DECIMAL_RENDERER));
        colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), 100, DECIMAL_RENDERER));
        return colunas;
    }

    private UnicoButton getBtPesquisar() {
        if (btPesquisar == null) {
            btPesquisar = new UnicoButton(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
            btPesquisar.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
            // Every click reruns the query with the current field values; nothing is cached
            // between searches.
            btPesquisar.addActionListener(evento -> carregaHistorico());
        }
        return btPesquisar;
    }

    private UnicoButton getBtVisualizarNota() {
        if (btVisualizarNota == null) {
            btVisualizarNota = new UnicoButton(StringDecoder.decryptWithFixedKey(""), "", IconesFactory.Botoes.DETALHAR);
            btVisualizarNota.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
            btVisualizarNota.addActionListener(evento -> visualizaNota());
            // Starts disabled, so visualizaNota can only be reached after a table row has been
            // selected.
            btVisualizarNota.setEnabled(false);
        }
        return btVisualizarNota;
    }

    private UnicoButton getBtAlterarNota() {
        if (btnAlterarNota == null) {
            btnAlterarNota = new UnicoButton(StringDecoder.decryptWithFixedKey(""), "", IconesFactory.Botoes.ALTERAR);
            btnAlterarNota.setNomeAcao(StringDecoder.decryptWithFixedKey(""));
            // Starts disabled, like the view button, for the same reason.
            btnAlterarNota.setEnabled(false);
            btnAlterarNota.addActionListener(evento -> alterarNota());
        }
        return btnAlterarNota;
    }

    /**
     * Looks up the action rules for the user's profile on program 203 and lets each matching rule
     * override the corresponding flag.
     */
    private void verificaPermissoes() {
        List<PermissaoAcao> listaAcoes = PermissaoAcaoRN.getInstance().buscarListaPermissaoAcaoPorIdPerfilIdPrograma(Contexto.getInstance().getSessao(), Contexto.getInstance().getSessao().getUsuario().getIdPerfil(), 203);

        // With no rules for the profile, both flags keep the values set in the constructor.
        if (!Util.listNullOrEmpty(listaAcoes)) {
            for (PermissaoAcao acao : listaAcoes) {

                // A rule matching the first action id is applied to permiteAlterar only while that
                // flag is still true, so one denied rule keeps editing off for good. When the flag
                // is already false, the rule falls through to the second comparison.
                if (acao.getIdAcao().equalsIgnoreCase(StringDecoder.decryptWithFixedKey("") ) && permiteAlterar) {
                    permiteAlterar = TipoPermissaoAcao.ACESSO_LIBERADO.equals(acao.getPermissao());
                } else if (acao.getIdAcao().equalsIgnoreCase(StringDecoder.decryptWithFixedKey("") )) {
                    permiteVisualizar = TipoPermissaoAcao.ACESSO_LIBERADO.equals(acao.getPermissao());
                }
            }
        }
    }

    /**
     * Editing needs three checks in order: the invoice must exist, the business rules must allow
     * changing it, and the SPED tax-incidence check for its document type must not flag it. Any
     * failure shows a warning or error and opens nothing.
     */
    protected void alterarNota() {
        // The row index is used directly as an index into the table's data source list, so the
        // view order must match the list order.
        MapResultSet objSelecionado = getTableHistorico().getFonteDados().get(getTableHistorico().getSelectedRow());
        // The invoice id is read from the selected row map and cast to Long. If no invoice is
        // found, the method does nothing.
        NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId((Long) objSelecionado.get(StringDecoder.decryptWithFixedKey("") ));
        if (nota != null) {
            try {

                // Shadows the field of the same name: this is the per-invoice business rule,
                // separate from the user's action permission.
                boolean permiteAlterar = NotaFiscalRN.getInstance().isPermiteAlterar(nota.getId());
                if (permiteAlterar) {
                    // A true result blocks editing and shows a warning instead of opening the
                    // form.
                    boolean habilitaNota = NotaFiscalRN.getInstance().incidenciaTributariaSpedNaoValida(Contexto.getInstance().getSessao(), nota.getTipoDocumento());
                    if (habilitaNota) {
                        MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""),
                            StringDecoder.decryptWithFixedKey(""));
                        return;
                    }
                    carregaAlteracaoNota(nota);
                } else {
                    MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""),
                        StringDecoder.decryptWithFixedKey(""));
                    return;
                }
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                return;
            }
        }
    }

    /**
     * Opens the invoice in mode 1, and only then binds it to the invoice id and registers it as a
     * document.
     */
    protected void carregaAlteracaoNota(NotaFiscal nota) {

        try {
            JanelaTransacao notaWw = new NotaFiscalTransacao2(null, StringDecoder.decryptWithFixedKey("") +
                nota.getNumeroNotaFiscal(), nota.getTipoDocumento(),
                nota.isTransferencia(),
                    (NotaFiscalRN.getInstance().isNotaMei(nota)), nota.getIdTransacaoFinanceira());
            notaWw.setModo(1);
            notaWw.getFormPanel().eventoMostraFormPanel(notaWw);
            notaWw.eventoExibirTransacao();
            notaWw.setIdBinding(nota.getId());
            // The new window is registered with TrabalharComFrame before the parent dialog closes,
            // so the user moves straight from the dialog to the invoice.
            TrabalharComFrame.addDocument(notaWw);
            // When the panel is not shown inside a dialog, the window is opened and the panel
            // stays visible.
            if (dialogPai == null) {
                return;
            }

            dialogPai.dispose();

        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
            return;
        }

    }

    /**
     * Same steps as carregaAlteracaoNota, but with no business-rule checks. It also sets a title
     * complement to the invoice number and opens the window in mode 4.
     */
    protected void visualizaNota() {
        JanelaTransacao mdiWw = null;
        MapResultSet objSelecionado = getTableHistorico().getFonteDados().get(getTableHistorico().getSelectedRow());
        NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId((Long) objSelecionado.get(StringDecoder.decryptWithFixedKey("") ));
        // An id with no matching invoice ends silently with no message.
        if (nota != null) {
            try {
                mdiWw = new NotaFiscalTransacao2(null, StringDecoder.decryptWithFixedKey("") + nota.getNumeroNotaFiscal(),
                    nota.getTipoDocumento(), nota.isTransferencia(),
                        (NotaFiscalRN.getInstance().isNotaMei(nota)), nota.getIdTransacaoFinanceira());
                mdiWw.setComplementoTitulo(nota.getNumeroNotaFiscal());
                mdiWw.setModo(4);
                mdiWw.getFormPanel().eventoMostraFormPanel(mdiWw);
                mdiWw.eventoExibirTransacao();
                mdiWw.setIdBinding(nota.getId());
                TrabalharComFrame.addDocument(mdiWw);
                if (dialogPai == null) {
                    return;
                }

                dialogPai.dispose();

            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
                return;
            }
        }
    }

    /**
     * Must be called by the owner if opening an invoice should close the hosting dialog; otherwise
     * dialogPai stays null and nothing is closed.
     */
    public void setDialogPai(UnicoDialog dialogPai) {
        this.dialogPai = dialogPai;
    }

}
