/*
 * Shows a dialog where the user picks a fiscal document model, types the document's numbers and
 * loads the sale it refers to as a Devolucao, whose items fill a table of checkable rows. The
 * model combo decides which input fields exibeComponentes shows and which lookup carregar runs;
 * every branch that finds a document stores the result in the shared devolucao field and points
 * the table at that object's item list. A second small form edits one row: alterarQuantidade loads
 * the row into itemAlterado, and confirmaDadosItem rescales its amounts from the imported values,
 * updates kit components, and may open variation and lot dialogs. Callers read the outcome through
 * getObjetoDevolucao, which keeps only checked rows and fills in the representatives. When the
 * financial balance feature is active and the constructor receives a document, that document is
 * loaded at once, the search fields are locked, and quantities already separated are subtracted.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.DevolucaoItemLote;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.produto.ww.JanelaLote;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * The content is built by the criarContentPanel override; the Swing components are created lazily
 * by their getters, so any method may call a getter before or after the panel exists and always
 * gets the same instance.
 */
public class JanelaImportarItensParaDevolucao extends UnicoDialog {

    private UnicoButton botaoCarregar;

    private UnicoComboBox comboModelo;

    private UnicoTable<DevolucaoItem> tableItens;

    private UnicoCheckboxTableHeader chkTableHeader;

    private UnicoTableComboBox comboDocumentoFiscal;

    private UnicoTextField editCupom;

    private UnicoTextField editPdv;

    private UnicoTextField editNota;

    private UnicoTextField editSerieNota;

    private UnicoTextField editNFCe;

    private UnicoTextField editSerieNFCe;

    private UnicoTextField editSat;

    private UnicoForm formAlterarQuantidade;

    /**
     * Row currently loaded into the quantity form. alterarQuantidade sets it and
     * limparCamposQuantidade clears it; while it is null, the OK button changes no row and only
     * resets the form.
     */
    private DevolucaoItem itemAlterado;

    private UnicoButton botaoAlterarQuantidade;

    private UnicoPromptTextFieldProduto editProduto;

    private UnicoNumberField editQuantidade;

    private UnicoButton botaoOkQuantidade;

    /**
     * Result of the most recent lookup that found a document. carregar, the document combo's focus
     * handler and carregaDadosDocumentoFiscal replace it, the table shows its item list, and
     * getObjetoDevolucao returns it.
     */
    private Devolucao devolucao = null;

    private UnicoForm formPrincipal;

    /**
     * Id held by the document combo when its editor gained focus; the focus-lost handler compares
     * against it to see whether the user picked a different document.
     */
    private Long ultimoIdSelecionado = 0L;

    /**
     * Builds the dialog with nothing preloaded; the user chooses the model and numbers and presses
     * the load button.
     */
    public JanelaImportarItensParaDevolucao() {
        super(XorStringDecoderA.decrypt(""));
    }

    /**
     * Preloads a document only when the balance feature is active and both the type and the id are
     * non-null and non-zero; otherwise this behaves like the no-arg constructor. When preloading
     * happens, itens lists quantities already separated, and verificaItensDevolucao iterates it
     * directly, so it must not be null then.
     */
    public JanelaImportarItensParaDevolucao(List<DevolucaoItem> itens, Long idDocumentoFiscal, int tipoDocumentoFiscal) {
        this();
        if (isFinanceiroControlaSaldoDevolucao() && !Util.intNullOuZero(tipoDocumentoFiscal) && !Util.longNullOuZero(idDocumentoFiscal)) {
            carregaDadosDocumentoFiscal(itens, idDocumentoFiscal, tipoDocumentoFiscal);
        }
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel painelPrincipal = new UnicoFormPanel();

        formPrincipal = new UnicoForm(XorStringDecoderA.decrypt(""));
        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getComboModelo(), 30, false, true);
        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditCupom(), 15, false, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditPdv(), 7, false, false);

        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditNota(), 15, false, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditSerieNota(), 12, false, false);

        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditNFCe(), 15, false, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditSerieNFCe(), 12, false, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditSat(), 12, false, false);

        formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), getBotaoCarregar(), 15, true);
        // The document combo is placed on the form only when the balance feature is active. Other
        // methods still create it and change its visibility and grid, so those calls work even
        // when it is not on screen.
        if (isFinanceiroControlaSaldoDevolucao()) {
            formPrincipal.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getComboDocumentoFiscal(), 30, false, false);
        }

        UnicoTableBotoesPanel painelTable = new UnicoTableBotoesPanel();
        painelTable.setPreferredSize(new Dimension(1024, 300));
        painelTable.setTable(getTableItens());
        painelTable.addBotao(getBotaoAlterarQuantidade());

        painelPrincipal.add(XorStringDecoderA.decrypt(""), formPrincipal, true);
        painelPrincipal.add(XorStringDecoderA.decrypt(""), getFormAlterarQuantidade(), true);
        painelPrincipal.add(XorStringDecoderA.decrypt(""), painelTable, true);
        return painelPrincipal;
    }

    /**
     * Fills the combo with only the models that getModelosDevolucao allows for this session,
     * replacing the enum's own items. The default is the model id stored in filial property 774,
     * which carregar writes back, so the last model used is preselected next time. The listener is
     * attached after the default is applied, so applying it does not itself run exibeComponentes.
     */
    public UnicoComboBox getComboModelo() {
        if (comboModelo == null) {
            comboModelo = new UnicoEnumComboBox(ModeloNotaFiscal.class, XorStringDecoderA.decrypt(""));
            comboModelo.removeAllItems();
            List<ModeloNotaFiscal> modelos = ModeloNotaFiscal.getModelosDevolucao(true, Contexto.getInstance().getSessao());
            for (ModeloNotaFiscal m : modelos) {
                comboModelo.addItem(m);
            }
            comboModelo.setValorDefault(ModeloNotaFiscal.getById(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 774)));
            comboModelo.aplicaValorDefault();
            comboModelo.addItemListener(e -> exibeComponentes());
        }
        return comboModelo;
    }

    /**
     * Number and series fields for the invoice models start hidden; exibeComponentes shows them
     * only when one of those models is selected.
     */
    public UnicoTextField getEditNota() {
        if (editNota == null) {
            editNota = new UnicoTextField(10, XorStringDecoderA.decrypt(""));
            editNota.setVisible(false);
        }
        return editNota;
    }

    public UnicoTextField getEditSerieNota() {
        if (editSerieNota == null) {
            editSerieNota = new UnicoTextField(10, XorStringDecoderA.decrypt(""));
            editSerieNota.setVisible(false);
        }
        return editSerieNota;
    }

    /**
     * NFC-e number and series fields start hidden and are shown by exibeComponentes for the
     * fallback branch of the model checks.
     */
    public UnicoTextField getEditNFCe() {
        if (editNFCe == null) {
            editNFCe = new UnicoTextField(10, XorStringDecoderA.decrypt(""));
            editNFCe.setVisible(false);
        }
        return editNFCe;
    }

    public UnicoTextField getEditSerieNFCe() {
        if (editSerieNFCe == null) {
            editSerieNFCe = new UnicoTextField(10, XorStringDecoderA.decrypt(""));
            editSerieNFCe.setVisible(false);
        }
        return editSerieNFCe;
    }

    /**
     * The SAT number field starts hidden and is shown only for CUPOM_FISCAL_SAT.
     */
    private UnicoTextField getEditSat() {
        if (editSat == null) {
            editSat = new UnicoTextField(10, XorStringDecoderA.decrypt(""));
            editSat.setVisible(false);
        }
        return editSat;
    }

    /**
     * In the coupon modes, carregar gives this combo a grid of matching operations. Picking a
     * different row and leaving the field rebuilds devolucao from that operation and reloads the
     * table, so the user can switch between coupons that share the same numbers.
     */
    public UnicoTableComboBox getComboDocumentoFiscal() {
        if (comboDocumentoFiscal == null) {
            comboDocumentoFiscal = new UnicoTableComboBox(XorStringDecoderA.decrypt(""), null);
            comboDocumentoFiscal.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoIdSelecionado = comboDocumentoFiscal.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long idSelecionado = comboDocumentoFiscal.getValorLong();
                    // Nothing changes when either id is null or the selection is unchanged, so
                    // simply tabbing through the field does not rebuild the devolucao.
                    if (ultimoIdSelecionado == null || idSelecionado == null || ultimoIdSelecionado.equals(idSelecionado)) {
                        return;
                    }
                    Operacao operacao;
                    if ((operacao = OperacaoRN.getInstance().buscarPorId(idSelecionado)) != null) {
                        devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), operacao);
                    }
                    // If the chosen id finds no operation, devolucao keeps its earlier value, and
                    // that earlier value is what the table shows; the warning appears only when no
                    // devolucao exists at all.
                    if (devolucao != null) {
                        getTableItens().setFonteDados(devolucao.getItens());
                        getTableItens().fireTableDataChanged();
                    }
                    else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                    }
                }
            });
        }
        return comboDocumentoFiscal;
    }

    /**
     * Coupon number and PDV fields start visible, unlike the other number fields, matching the
     * coupon branch of exibeComponentes.
     */
    public UnicoTextField getEditCupom() {
        if (editCupom == null) {
            editCupom = new UnicoTextField(10, XorStringDecoderA.decrypt(""));
        }
        return editCupom;
    }

    public UnicoTextField getEditPdv() {
        if (editPdv == null) {
            editPdv = new UnicoTextField(5, XorStringDecoderA.decrypt(""));
        }
        return editPdv;
    }

    /**
     * Runs carregar. Validation failures arrive as UnicoMensagemUsuarioException and go to
     * UnicoTratamentoExcecao; other exceptions are not caught here.
     */
    public UnicoButton getBotaoCarregar() {
        if (botaoCarregar == null) {
            botaoCarregar = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.GRAVAR);
            botaoCarregar.addActionListener(e -> {
                try {
                    carregar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return botaoCarregar;
    }

    /**
     * The table is a JanelaImportarItensParaDevolucaoSelecaoKitTable that receives this dialog. A
     * double click does the same as the Alterar button: it loads the clicked row into the quantity
     * form.
     */
    public UnicoTable<DevolucaoItem> getTableItens() {
        if (tableItens == null) {
            tableItens = new JanelaImportarItensParaDevolucaoSelecaoKitTable(this, getColunas());
            tableItens.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent ev) {
                    super.mouseClicked(ev);
                    if (ev.getClickCount() >= 2) {
                        try {
                            alterarQuantidade();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
            // Column 0 is always the checkbox column built first in getColunas, so the check-all
            // header is attached to it, and its identifier is set to the empty string.
            tableItens.getColumnModel().getColumn(0).setHeaderRenderer(getChkTableHeader());
            tableItens.getColumnModel().getColumn(0).setIdentifier("");
        }
        return tableItens;
    }

    private UnicoCheckboxTableHeader getChkTableHeader() {
        if (chkTableHeader == null) {
            // The header is built around the same table instance and has its
            // setPermanecerSelecaoAoAtualizar flag set to true.
            chkTableHeader = new UnicoCheckboxTableHeader(getTableItens());
            chkTableHeader.setPermanecerSelecaoAoAtualizar(true);
        }
        return chkTableHeader;
    }

    /**
     * The order of these columns is the order of the table's model. The first is a 30-pixel
     * checkbox with JIDE's renderer and editor. The serial number and variation columns exist only
     * when those features are active, so the table has 8, 9 or 10 columns, and only column 0 has a
     * fixed position.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        BigDecimalCellRenderer th = new BigDecimalCellRenderer();
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), "", 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 300));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 100, th));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 100, th));
        }
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decrypt(""), 130, th));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 100, th));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 150, th));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 100, th));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), 200));
        }
        return colunas;
    }

    private void carregar() throws UnicoMensagemUsuarioException {
        // Empties the list the table currently shows before any lookup, so a search that finds
        // nothing leaves no old rows on screen.
        getTableItens().getFonteDados().clear();
        // The selected model is saved to property 774 before any validation, so even a failed
        // search remembers the choice. The cast relies on the combo holding only ModeloNotaFiscal
        // values, which getComboModelo ensures.
        PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 774, ((ModeloNotaFiscal) getComboModelo().getSelectedItem()).getId());
        if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.CUPOM_FISCAL || getComboModelo().getSelectedItem() == ModeloNotaFiscal.MEI_PDV) {
            // If either the coupon number or the PDV field is blank, no lookup runs and no
            // exception is raised; control goes straight to the final check.
            if (!Util.stringNullOrEmpty(getEditCupom().getText()) && !Util.stringNullOrEmpty(getEditPdv().getText())) {
                int pdv = 0;
                int coo = 0;
                // Both numbers are trimmed and parsed as int; text such as " 12 " parses to 12,
                // while letters or values beyond the int range raise a message for the user
                // instead of a NumberFormatException.
                try {
                    pdv = Integer.parseInt(getEditPdv().getText().trim());
                } catch (NumberFormatException e) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                }
                try {
                    coo = Integer.parseInt(getEditCupom().getText().trim());
                } catch (NumberFormatException e) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                }
                // The MEI flag is passed to both the grid query and the list query, so the combo
                // and the selection use the same kind of coupon.
                boolean mei = ModeloNotaFiscal.MEI_PDV.equals(getComboModelo().getSelectedItem());
                // The combo is given the grid of coupons that match these numbers and searches on
                // column 1, so the user can later switch to another matching coupon through its
                // focus handler.
                getComboDocumentoFiscal().setGridControler(OperacaoRN.getInstance().getGridCupomFiscal(Contexto.getInstance().getSessao(), coo, pdv, mei));
                getComboDocumentoFiscal().setColunaPesquisa(1);
                getComboDocumentoFiscal().setSearchColumnIndices(1);
                UtilDesktop.setFocoNoComponente(getComboDocumentoFiscal());
                List<Operacao> operacoes = OperacaoRN.getInstance().getListaPorPdvCooFilial(pdv, coo, Contexto.getInstance().getFilial().getCodigo(), mei);
                // With several operations found, the ECF variant of the selection dialog is shown;
                // the chosen id is then also written into the combo so it matches the loaded
                // devolucao.
                Operacao oper = selecionarUmaOperacao(operacoes, true);
                if (oper != null) {
                    getComboDocumentoFiscal().setValorSelecionado(oper.getId());
                    devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), oper);
                }
            }
        }
        else if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA || getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01 || getComboModelo().getSelectedItem() == ModeloNotaFiscal.MEI) {
            NotaFiscal nota;
            String numeroNota = getEditNota().getValorString();
            String serieModelo = getEditSerieNota().getValorString();
            // Both number and series are required for the invoice models; a missing one stops the
            // load with a message to the user.
            if (Util.stringNullOrEmpty(numeroNota)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            if (Util.stringNullOrEmpty(serieModelo)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            // Searches the current filial's outgoing notes by number, model id and series; when
            // found, the note itself, not an operation, feeds geraDevolucao.
            if ((nota = NotaFiscalRN.getInstance().buscarNota(numeroNota, ((ModeloNotaFiscal) getComboModelo().getSelectedItem()).getId(), serieModelo, Contexto.getInstance().getFilial().getId(), TipoNotaFiscal.SAIDA, null)) != null) {
                devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), nota);
            }
        }
        else if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.CUPOM_FISCAL_SAT) {
            String numeroSat = getEditSat().getValorString();
            if (Util.stringNullOrEmpty(numeroSat)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            // The SAT number goes through Util.zeroEsquerda with width 6 before the search for
            // authorized operations of this filial, and several matches go to the non-ECF
            // selection dialog.
            List<Operacao> operacoes = OperacaoRN.getInstance().buscaListaSatAutorizado(Contexto.getInstance().getFilial().getCodigo(), ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId(), Util.zeroEsquerda(numeroSat, 6));
            Operacao oper;
            if ((oper = selecionarUmaOperacao(operacoes, false)) != null) {
                // This overload of geraDevolucao takes an extra numeric argument; the NFC-e branch
                // calls it with 35 instead of 42.
                devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), oper, 42);
            }
        }
        else {
            // Any model not matched above is handled here as NFC-e, the same fallback
            // exibeComponentes uses, so the fields read here are the ones shown for it. The number
            // goes through Util.zeroEsquerda with width 8.
            String numeroNota = getEditNFCe().getValorString();
            String serieModelo = getEditSerieNFCe().getValorString();
            if (Util.stringNullOrEmpty(numeroNota)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            if (Util.stringNullOrEmpty(serieModelo)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            Operacao oper;
            if ((oper = OperacaoRN.getInstance().buscaNFCEAutorizada(Contexto.getInstance().getFilial().getCodigo(), ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(), serieModelo, Util.zeroEsquerda(numeroNota, 8))) != null) {
                devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), oper, 35);
            }
        }
        // Shared ending of every branch: show the loaded items, or warn when no devolucao exists.
        if (devolucao != null) {
            getTableItens().setFonteDados(devolucao.getItens());
            getTableItens().fireTableDataChanged();
        }
        else {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }
    }

    /**
     * Empty or null list gives null, and a single match is returned without any dialog. Only with
     * two or more does a chooser open. The ECF variant is assigned to a
     * JanelaSelecaoOperacaoNaoFiscal variable, so it is a subtype of it. The choice is read right
     * after setVisible(true) returns, and callers treat a null result as nothing loaded.
     */
    private static Operacao selecionarUmaOperacao(List<Operacao> listaOper, boolean ecf) {
        if (Util.listNullOrEmpty(listaOper)) {
            return null;
        }
        if (listaOper.size() == 1) {
            return listaOper.get(0);
        }
        JanelaSelecaoOperacaoNaoFiscal dialog = null;
        if (ecf) {
            dialog = new JanelaSelecaoOperacaoECF(listaOper);
        }
        else {
            dialog = new JanelaSelecaoOperacaoNaoFiscal(listaOper);
        }
        dialog.setVisible(true);
        return dialog.getOperacaoSelecionada();
    }

    /**
     * Returns null, without error, when nothing was loaded. Otherwise it needs at least one
     * checked row, and it replaces the devolucao's items with only the checked ones, so a later
     * call works on that narrower list.
     */
    public Devolucao getObjetoDevolucao() throws UnicoMensagemUsuarioException {
        if (devolucao != null) {
            if (!isItemSelecionado()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            List<DevolucaoItem> itens = new ArrayList<DevolucaoItem>();
            if (devolucao.getItens() != null) {
                // Example: checked rows with discount 5.00 and freight 1.00, and discount 3.00 and
                // freight 0, give 5.00 - 1.00 + 3.00 = 7.00.
                BigDecimal val = BigDecimal.ZERO;
                for (DevolucaoItem item : devolucao.getItens()) {
                    if (item.isSelecionado()) {
                        itens.add(item);
                        val = val.add(item.getDescontoSubTotal()).subtract(item.getFrete());
                    }
                }

                // Soma o desconto subtotal dos itens selecionados, descontando o frete, e atualiza o desconto subtotal da devolução.
                devolucao.setDescontoSubTotal(val);

            }
            // The representative comes from the originating PDV items. Rows whose item is missing
            // or has an empty vendedor are skipped, and the first non-empty vendedor becomes the
            // candidate.
            String idRep = null;
            String idRep2 = null;
            for (DevolucaoItem item : itens) {
                Item itemPDV = ItemRN.getInstance().buscarPorId(item.getIdOperacaoItem());
                if (itemPDV == null || Util.stringNullOrEmpty(itemPDV.getVendedor())) {
                    continue;
                }
                if (idRep == null) {
                    idRep = itemPDV.getVendedor();
                }
                else if (!itemPDV.getVendedor().equals(idRep)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
                    idRep = null;
                    break;
                }
                // The second representative is taken from the first counted row; any later
                // mismatch sets it to the empty string, which the check below skips, so it is set
                // only when all counted rows agree.
                if (idRep2 == null) {
                    idRep2 = itemPDV.getVendedor2();
                }
                else if (!itemPDV.getVendedor2().equals(idRep2)) {
                    idRep2 = "";
                }
            }
            Entidade respDevolucao;
            // Representatives are looked up by their code, and the entity id is stored on the
            // devolucao; a code with no matching entity leaves the field untouched.
            if (idRep != null && (respDevolucao = EntidadeRN.getInstance().buscarPorCodigo(idRep)) != null) {
                devolucao.setIdrepresentante(respDevolucao.getId());
            }
            if (!Util.stringNullOrEmpty(idRep2) && (respDevolucao = EntidadeRN.getInstance().buscarPorCodigo(idRep2)) != null) {
                devolucao.setIdrepresentante2(respDevolucao.getId());
            }
            // From here on the devolucao holds only the checked rows.
            devolucao.setItens(itens);
        }
        return devolucao;
    }

    /**
     * Scans the table's current source, which after a load is the same list as the devolucao's
     * items, so checkbox clicks are seen here.
     */
    private boolean isItemSelecionado() {
        for (DevolucaoItem item : getTableItens().getFonteDados()) {
            if (item.isSelecionado()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every input first, then shows only the set the selected model needs and moves focus to
     * its first field; repack resizes the form for the new set. The document combo is shown only
     * in the coupon modes.
     */
    public void exibeComponentes() {
        ocultaComponentes();
        if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.CUPOM_FISCAL || getComboModelo().getSelectedItem() == ModeloNotaFiscal.MEI_PDV) {
            getEditCupom().setVisible(true);
            getEditPdv().setVisible(true);
            getComboDocumentoFiscal().setVisible(true);
            UtilDesktop.setFocoNoComponente(getEditCupom());
        }
        else if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA || getComboModelo().getSelectedItem() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01 || getComboModelo().getSelectedItem() == ModeloNotaFiscal.MEI) {
            getEditNota().setVisible(true);
            getEditSerieNota().setVisible(true);
            UtilDesktop.setFocoNoComponente(getEditNota());
        }
        else if (getComboModelo().getSelectedItem() == ModeloNotaFiscal.CUPOM_FISCAL_SAT) {
            getEditSat().setVisible(true);
            UtilDesktop.setFocoNoComponente(getEditSat());
        }
        else {
            getEditNFCe().setVisible(true);
            getEditSerieNFCe().setVisible(true);
            UtilDesktop.setFocoNoComponente(getEditNFCe());
        }
        formPrincipal.repack();
    }

    private void ocultaComponentes() {
        getEditNota().setVisible(false);
        getEditSerieNota().setVisible(false);
        getEditNFCe().setVisible(false);
        getEditSerieNFCe().setVisible(false);
        getEditSat().setVisible(false);
        getEditCupom().setVisible(false);
        getEditPdv().setVisible(false);
        getComboDocumentoFiscal().setVisible(false);
    }

    /**
     * Called after a preload so the chosen document cannot be changed. Only the listed components
     * are disabled; the SAT and NFC-e fields and the document combo are not touched.
     */
    private void desabilitaComponentes() {
        getComboModelo().setEnabled(false);
        getEditNota().setEnabled(false);
        getEditSerieNota().setEnabled(false);
        getEditCupom().setEnabled(false);
        getEditPdv().setEnabled(false);
        getBotaoCarregar().setEnabled(false);
    }

    /**
     * Type 1 and 35 load an operation by id, with the model set to CUPOM_FISCAL for 1 and to NFC-e
     * for 35; any other type loads a NotaFiscal by id. The fields are then shown and locked, and
     * quantities already separated are taken off before the table is filled.
     */
    private void carregaDadosDocumentoFiscal(List<DevolucaoItem> itensSeparados, Long idDocumentoFiscal, int tipoDocumentoFiscal) {
        if (tipoDocumentoFiscal == 1 || tipoDocumentoFiscal == 35) {
            if (tipoDocumentoFiscal == 1) {
                getComboModelo().setSelectedItem(ModeloNotaFiscal.CUPOM_FISCAL);
            }
            else {
                getComboModelo().setSelectedItem(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA);
            }
            Operacao operacao = null;
            if ((operacao = OperacaoRN.getInstance().buscarPorId(idDocumentoFiscal)) != null) {
                devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), operacao);
            }
        }
        else {
            NotaFiscal nota = null;
            if ((nota = NotaFiscalRN.getInstance().buscarPorId(idDocumentoFiscal)) != null) {
                // The note counts as NF-e when its getSerie value equals the NF-e model id; any
                // other value selects model 01. Its number and getModelo value fill the fields
                // carregar would read, though those fields are then disabled.
                if (nota.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())) {
                    getComboModelo().setSelectedItem(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
                }
                else {
                    getComboModelo().setSelectedItem(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01);
                }
                getEditNota().setValor(String.valueOf(nota.getNumeroNotaFiscal()));
                getEditSerieNota().setValor(String.valueOf(nota.getModelo()));
                devolucao = DevolucaoRN.getInstance().geraDevolucao(Contexto.getInstance().getSessao(), nota);
            }
        }
        exibeComponentes();
        desabilitaComponentes();
        if (devolucao != null) {
            verificaItensDevolucao(itensSeparados, devolucao.getItens());
            getTableItens().setFonteDados(devolucao.getItens());
            getTableItens().fireTableDataChanged();
        }
        else {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
        }
    }

    /**
     * For each separated item, every row with the same product id is adjusted. Equal quantities
     * mark the row for removal; a larger row quantity is reduced to the remainder, and a smaller
     * one is left as it is. Example: row 5 at price 2.50 with 2 separated becomes 3, total 7.50.
     * Separated entries for the same product apply in turn: 2 then 3 turn 5 into 3, then remove
     * it.
     */
    private void verificaItensDevolucao(List<DevolucaoItem> itensSeparados, List<DevolucaoItem> itens) {
        List<DevolucaoItem> itensRemover = new ArrayList<DevolucaoItem>();
        for (DevolucaoItem itemSeparado : itensSeparados) {
            for (DevolucaoItem item : itens) {
                if (itemSeparado.getIdproduto().equals(item.getIdproduto())) {
                    if (item.getQuantidade().compareTo(itemSeparado.getQuantidade()) == 0) {
                        itensRemover.add(item);
                    }
                    else if (item.getQuantidade().compareTo(itemSeparado.getQuantidade()) >= 0) {
                        BigDecimal quantidade = item.getQuantidade().subtract(itemSeparado.getQuantidade());
                        item.setQuantidade(quantidade);
                        // The imported quantity and total are reset to the remainder, so
                        // confirmaDadosItem later caps edits and scales amounts from the reduced
                        // values.
                        item.setQuantidadeImportada(quantidade);
                        item.setTotal(quantidade.multiply(item.getPreco()).setScale(2, RoundingMode.HALF_EVEN));
                        item.setTotalImportado(quantidade.multiply(item.getPreco()).setScale(2, RoundingMode.HALF_EVEN));
                    }
                }
            }
        }
        // Rows are removed only after both loops finish, which avoids a
        // ConcurrentModificationException from changing the list while iterating it.
        if (!Util.listNullOrEmpty(itensRemover)) {
            itens.removeAll(itensRemover);
        }
    }

    /**
     * Checks one feature flag that decides both whether the constructor preloads a document and
     * whether the document combo is placed on the form.
     */
    private boolean isFinanceiroControlaSaldoDevolucao() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO);
    }

    /**
     * Product field of the quantity form, disabled so it only shows which product is being edited.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.setEnabled(false);
        }
        return editProduto;
    }

    public UnicoNumberField getEditQuantidade() {
        if (editQuantidade == null) {
            editQuantidade = new UnicoNumberField("", XorStringDecoderA.decrypt(""));
        }
        return editQuantidade;
    }

    /**
     * Confirms the edit typed in the quantity form through confirmaDadosItem, showing any user
     * message it raises.
     */
    public UnicoButton getBotaoOkQuantidade() {
        if (botaoOkQuantidade == null) {
            botaoOkQuantidade = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.GRAVAR);
            botaoOkQuantidade.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        confirmaDadosItem();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoOkQuantidade;
    }

    /**
     * Same action as a double click on the table: loads the selected row into the quantity form.
     */
    public UnicoButton getBotaoAlterarQuantidade() {
        if (botaoAlterarQuantidade == null) {
            botaoAlterarQuantidade = new UnicoButton(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarQuantidade.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        alterarQuantidade();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoAlterarQuantidade;
    }

    private void alterarQuantidade() throws UnicoMensagemUsuarioException {
        // With no row selected, nothing happens.
        int row = getTableItens().getSelectedRow();
        if (row > -1) {
            // The view index is converted to a model index because the table may be sorted;
            // without it, a different row than the one clicked would be edited.
            row = getTableItens().getSortedRowAt(row);
            itemAlterado = (DevolucaoItem) getTableItens().getModelo().getFonteDados().get(row);
            // Kit components are refused; their quantity is derived from the kit parent in
            // confirmaDadosItem.
            if (itemAlterado.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            getEditProduto().setValor(itemAlterado.getIdproduto());
            getEditQuantidade().setValor(itemAlterado.getQuantidade());
            getEditQuantidade().requestFocus();
        }
    }

    private void confirmaDadosItem() throws UnicoMensagemUsuarioException {
        if (itemAlterado != null) {
            BigDecimal quantidadeAntes = itemAlterado.getQuantidade();
            BigDecimal quantidadeAtual = getEditQuantidade().getValor();
            // The new quantity must not exceed the imported one and must be above zero; either
            // failure restores the previous value in the field and shows a message. Together these
            // make quantidadeImportada non-zero, so the divisions below are safe.
            if (itemAlterado.getQuantidadeImportada().compareTo(quantidadeAtual) == -1) {
                getEditQuantidade().setValor(quantidadeAntes);
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            if (BigDecimal.ZERO.compareTo(quantidadeAtual) >= 0) {
                getEditQuantidade().setValor(quantidadeAntes);
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""));
            }
            // Each amount scales from its imported value, not the current one, so repeated edits
            // do not compound rounding. Example: imported quantity 4, freight 10.00, new quantity
            // 3 gives 30.00 / 4 = 7.50; imported discount 3.00 becomes 2.25.
            BigDecimal outrasDespesas = ((quantidadeAtual.multiply(itemAlterado.getOutrasDespesasImportada())).divide(itemAlterado.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal desconto2Parcelas = ((quantidadeAtual.multiply(itemAlterado.getDescontoSubTotalImportado())).divide(itemAlterado.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal desconto = ((quantidadeAtual.multiply(itemAlterado.getDescontoImportado())).divide(itemAlterado.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal frete = ((quantidadeAtual.multiply(itemAlterado.getFreteImportado())).divide(itemAlterado.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
            // Total is new quantity times price minus the scaled discount; with price 12.00 and
            // the example above, 36.00 - 2.25 = 33.75.
            BigDecimal total = ((quantidadeAtual.multiply(itemAlterado.getPreco())).subtract(desconto).setScale(2, RoundingMode.HALF_EVEN));
            itemAlterado.setQuantidade(getEditQuantidade().getValor());
            itemAlterado.setOutrasDespesas(outrasDespesas);
            itemAlterado.setFrete(frete);
            itemAlterado.setDesconto(desconto);
            itemAlterado.setDescontoSubTotal(desconto2Parcelas);
            itemAlterado.setTotal(total);

            // For a kit parent, every non-parent row whose getIdProdutoKit equals the parent's
            // product gets quantity = its composition quantity times the new parent quantity, at 6
            // decimals; composition 2 with parent 3 gives 6.000000. Its amounts then scale from
            // its own imported values with the same formulas.
            if (TipoKit.KIT_PAI.getId().equals(itemAlterado.getTipoKit())) {
                getTableItens().getFonteDados().forEach(item -> {
                    if (!TipoKit.KIT_PAI.getId().equals(item.getTipoKit()) && item.getIdProdutoKit().equals(itemAlterado.getIdproduto())) {
                        BigDecimal qtd = item.getQuantidadeComposicaoKit().multiply(getEditQuantidade().getValor()).setScale(6, RoundingMode.HALF_EVEN);
                        BigDecimal descontoItem2Parcelas = ((qtd.multiply(item.getDescontoSubTotalImportado())).divide(item.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                        BigDecimal outrasDespesasItem = ((qtd.multiply(item.getOutrasDespesasImportada())).divide(item.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                        BigDecimal freteItem = ((qtd.multiply(item.getFreteImportado())).divide(item.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                        BigDecimal descontoItem = ((qtd.multiply(item.getDescontoImportado())).divide(item.getQuantidadeImportada(), 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                        BigDecimal totalItem = ((qtd.multiply(item.getPreco())).subtract(descontoItem).setScale(2, RoundingMode.HALF_EVEN));
                        item.setQuantidade(qtd);
                        item.setDesconto(descontoItem);
                        item.setDescontoSubTotal(descontoItem2Parcelas);
                        item.setOutrasDespesas(outrasDespesasItem);
                        item.setFrete(freteItem);
                        item.setTotal(totalItem);
                    }
                });
            }

            // Variations are adjusted only for products that have variations and whose variations
            // are active.
            if (VariacaoRN.getInstance().isVariacao(itemAlterado.getIdproduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemAlterado.getIdproduto())) {
                if (itemAlterado.isVariacaoJaConfigurada()) {
                    // The stored text is kept up to and including the first occurrence of a marker
                    // string, and the new quantity is appended as an int, so 2.7 becomes 2. If the
                    // marker is absent, indexOf gives -1, the prefix is empty and the text becomes
                    // just the quantity.
                    String variacao = itemAlterado.getVariacoes();
                    String variacaoAux = new StringBuilder().insert(0, variacao.substring(0, variacao.indexOf(XorStringDecoderA.decrypt("")) + 1)).append(itemAlterado.getQuantidade().intValue()).toString();
                    itemAlterado.setVariacoes(variacaoAux);
                }
                else {
                    // Otherwise the grid dialog opens with the product, the integer quantity and
                    // the current variations, with the stock check turned off; the result is read
                    // after setVisible returns.
                    GradeManager jg = new GradeManager(itemAlterado.getIdproduto(), itemAlterado.getQuantidade().intValue(), false);
                    jg.setVariacoes(itemAlterado.getVariacoes());
                    jg.setVerificarEstoque(false);
                    jg.setVisible(true);
                    // Cancelling restores only the row's quantity and the field, then returns
                    // without refreshing the table or clearing the form, so the user can try again
                    // on the same row.
                    if (!jg.isOk()) {
                        itemAlterado.setQuantidade(quantidadeAntes);
                        getEditQuantidade().setValor(quantidadeAntes);
                        UtilDesktop.setFocoNoComponente(getEditQuantidade());
                        return;
                    }
                    itemAlterado.setVariacoes(jg.getStringVariacoes());
                    itemAlterado.setDescricaoVariacoes(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(itemAlterado.getIdproduto(), itemAlterado.getVariacoes()));
                }
            }
            // If the lot dialog is cancelled, the method returns before the refresh and the reset,
            // leaving the row loaded in the form.
            if (!chamaJanelaLote(itemAlterado)) {
                return;
            }
            getTableItens().fireTableDataChanged();
        }
        // Runs even when no row was loaded, so pressing OK with nothing selected just resets the
        // form.
        limparCamposQuantidade();
    }

    /**
     * It is called with the field itself, so the parameter and this.itemAlterado are the same
     * object here. Rows without lots skip the dialog and count as confirmed.
     */
    private boolean chamaJanelaLote(DevolucaoItem itemAlterado) throws UnicoMensagemUsuarioException {
        boolean confirmou = true;
        if (!Util.listNullOrEmpty(this.itemAlterado.getLotes())) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(this.itemAlterado.getIdproduto());
            // Clones of the current lots are taken before the dialog edits them, so a cancel can
            // put back the untouched originals.
            List<DevolucaoItemLote> originalLotes = itemAlterado.getLotes().stream()
                    .map(loteItem -> (DevolucaoItemLote) loteItem.clonar())
                    .collect(Collectors.toList());

            // The lot dialog works on the row's own lot list, for the devolucao's stock location
            // and an outgoing movement, and expects the lots to add up to the quantity just typed.
            JanelaLote<DevolucaoItemLote> janelaLotes = new JanelaLote<DevolucaoItemLote>(DevolucaoItemLote.class, produto, devolucao.getIdLocalEstoque(), TipoMovimento.SAIDA, false, itemAlterado.getLotes(), true, null, null, false, false);
            janelaLotes.setQtdEsperada(getEditQuantidade().getValor());
            janelaLotes.setVisible(true);
            if (janelaLotes.isOk()) {
                itemAlterado.setLotes(janelaLotes.getLotes());
            }
            else {
                itemAlterado.setLotes(originalLotes);
                confirmou = false;
            }
        }
        return confirmou;
    }

    /**
     * Ends the edit: with itemAlterado null, another OK does not touch any row, and the fields go
     * back to no product and zero.
     */
    private void limparCamposQuantidade() {
        itemAlterado = null;
        getEditProduto().setValor((Long) null);
        getEditQuantidade().setValor(BigDecimal.ZERO);
    }

    /**
     * The quantity form holds the disabled product field, the quantity field and the OK button;
     * its fields are filled by alterarQuantidade and cleared by limparCamposQuantidade.
     */
    public UnicoForm getFormAlterarQuantidade() {
        if (formAlterarQuantidade == null) {
            formAlterarQuantidade = new UnicoForm(XorStringDecoderA.decrypt(""));
            formAlterarQuantidade.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditProduto(), 50, false, false);
            formAlterarQuantidade.addFormComponente(XorStringDecoderA.decrypt(""), XorStringDecoderA.decrypt(""), getEditQuantidade(), 20, false, false);
            formAlterarQuantidade.addFormComponente(XorStringDecoderA.decrypt(""), getBotaoOkQuantidade(), 10, true);
        }
        return formAlterarQuantidade;
    }
}
