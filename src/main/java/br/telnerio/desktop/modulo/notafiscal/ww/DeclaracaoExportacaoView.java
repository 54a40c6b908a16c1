/*
 * Swing form panel that edits an export declaration. It has header fields and a three-level
 * master-detail area. The first table lists export notes attached to the declaration. Selecting a
 * note fills the second table with that note's items, and selecting an item fills the third table
 * with its indirect exports, which are drawn from third-party entry notes. Table row selection
 * listeners carry the data down the levels. The first row of a non-empty item list is selected
 * automatically, so picking a note also loads the first item's indirect exports. The
 * indirect-export form adds a new row when idxExportacaoIndireta is -1 and updates the row at that
 * index otherwise.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacao;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoIndireta;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNota;
import br.telnerio.commons.domain.pojo.fiscal.DeclaracaoExportacaoNotaItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.DeclaracaoExportacaoNotaItemRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.sped.fiscal.NaturezaExportacao;
import br.telnerio.commons.sped.fiscal.TipoConhecimentoEmbarqueExterior;
import br.telnerio.commons.sped.fiscal.TipoDocumentoExportacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldNotaFiscalEntradaTerceiros;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldNotaFiscalExportacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Generic form panel bound to a DeclaracaoExportacao. Every component is created lazily by its
 * getter on first call, so any code may use the getters without caring whether initComponent has
 * already run.
 */
public class DeclaracaoExportacaoView extends UnicoFormPanel<DeclaracaoExportacao> {

    /*+++++++++Campos do cabeçalho+++++++++*/
    private UnicoDateField editDataConclusaoExportacao;
    /**
     * Mandatory selector over the TipoDocumentoExportacao enum constants.
     */
    private UnicoEnumComboBox<TipoDocumentoExportacao> comboTipoDocumento;
    private UnicoTextField editNumeroDeclaracao;
    private UnicoDateField editDataDeclaracao;
    private UnicoEnumComboBox<NaturezaExportacao> comboNaturezaExportacao;
    private UnicoTextField editNumeroRegistro;
    private UnicoDateField editDataRegistro;
    private UnicoTextField editNumeroConhecimentoEmbarque;
    private UnicoDateField editDataConhecimento;
    private UnicoDateField editDataAverbacao;
    private UnicoEnumComboBox<TipoConhecimentoEmbarqueExterior> comboTipoConhecimento;
    /**
     * Country chooser whose suggestions come from PaisRN and which must be filled in.
     */
    private UnicoAutoCompletionComboBox comboPais;

    /*+++++++++ Campos para nota fiscal de exportação (de remessa)+++++++++*/
    private UnicoPromptTextFieldNotaFiscalExportacao editNotaExportacao;
    private UnicoButton botaoGravarNotaFiscalExportacao;
    /**
     * Top-level table of the master-detail chain. Its selection drives tableItensExportacao.
     */
    private UnicoTable<DeclaracaoExportacaoNota> tableNotasExportacao;
    private UnicoButton botaoIncluirNotaFiscalExportacao;
    private UnicoButton botaoExcluirNotaFiscalExportacao;
    /**
     * Middle table. It shows the items of the note selected above, and its selection drives
     * tableExportacaoIndireta.
     */
    private UnicoTable<DeclaracaoExportacaoNotaItem> tableItensExportacao;

    /*+++++++++ Campos de exportação indireta sobre um item de uma nota fiscal +++++++++*/
    private int idxExportacaoIndireta = -1;
    private UnicoPromptTextFieldNotaFiscalEntradaTerceiros editNotaExportacaoIndireta;
    private UnicoNumberField editQuantidadeExportada;
    private UnicoTextField editMemorando;
    private UnicoButton botaoGravarExportacaoIndireta;
    /**
     * Bottom table. It lists the indirect exports of the item selected in tableItensExportacao.
     */
    private UnicoTable<DeclaracaoExportacaoIndireta> tableExportacaoIndireta;
    private UnicoButton botaoIncluirNotaFiscalExportacaoIndireta;
    private UnicoButton botaoAlterarNotaFiscalExportacaoIndireta;
    private UnicoButton botaoExcluirNotaFiscalExportacaoIndireta;

    /**
     * The whole layout is built here, so every component exists once the panel is constructed.
     */
    public DeclaracaoExportacaoView() {
        initComponent();
    }

    /**
     * The layout has three sections, added in order: the header form, the export notes section and
     * the indirect-export section. Each getter call here creates its component on first use.
     */
    private void initComponent() {
        final UnicoForm formPrincipal = new UnicoForm();
        formPrincipal.setMargem(20, 12, 12, 12);
        formPrincipal.setTitulo(XorStringDecoderA.decode(""));
        // The header fields come first. In this header block the last boolean argument is true
        // only on the lines that close a group of fields.
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataConclusaoExportacao(), 12, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), 35, false);

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroDeclaracao(), 15, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataDeclaracao(), 12, true);

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboNaturezaExportacao(), 25, false);

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroRegistro(), 15, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataRegistro(), 12, false);

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroConhecimentoEmbarque(), 18, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataConhecimento(), 12, true);

        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataAverbacao(), 12, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoConhecimento(), 20, false);
        formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPais(), 35, true);

        add(XorStringDecoderA.decode(""), formPrincipal, true);

        //<editor-fold defaultstate="collapsed" desc=" Painel de exportação (de remessas) ">
        final UnicoFormPanel panelDeclaracaoExportacao = new UnicoFormPanel<>();
        panelDeclaracaoExportacao.setTitulo(XorStringDecoderA.decode(""));

        final UnicoForm formExportacao = new UnicoForm(XorStringDecoderA.decode(""));
        formExportacao.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNotaExportacao(), 12, false, false);
        // The prompt field and its text display are added as two separate components, so the label
        // text of the selected note sits beside the code field.
        formExportacao.addFormComponente(XorStringDecoderA.decode(""), null, getEditNotaExportacao().getTextDisplay(), 60, false, false);
        formExportacao.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarNotaFiscalExportacao(), 10, false, false);
        panelDeclaracaoExportacao.add(XorStringDecoderA.decode(""), formExportacao, true);

        final UnicoTableBotoesPanel panelTableNotas = new UnicoTableBotoesPanel();
        panelTableNotas.setTitulo(XorStringDecoderA.decode(""));
        // The notes table gets a fixed preferred size of 700 by 100, and its buttons get a default
        // width of 70.
        panelTableNotas.setPreferredSize(new Dimension(700, 100));
        panelTableNotas.setLarguraPadraoBotao(70);
        panelTableNotas.setTable(getTableNotasExportacao());
        panelTableNotas.addBotao(getBotaoIncluirNotaFiscalExportacao());
        panelTableNotas.addBotao(getBotaoExcluirNotaFiscalExportacao());

        panelDeclaracaoExportacao.add(XorStringDecoderA.decode(""), panelTableNotas, true);

        // The items table has no buttons. Its rows come only from the note selected above.
        final UnicoTableBotoesPanel panelTableItens = new UnicoTableBotoesPanel();
        panelTableItens.setTitulo(XorStringDecoderA.decode(""));
        panelTableItens.setPreferredSize(new Dimension(700, 110));
        panelTableItens.setTable(getTableItensExportacao());
        panelDeclaracaoExportacao.add(XorStringDecoderA.decode(""), panelTableItens, true);

        add(XorStringDecoderA.decode(""), panelDeclaracaoExportacao, true);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc=" Painel das exportações indiretas (notas de entrada) ">
        final UnicoFormPanel panelDeclaracaoExportacaoIndireta = new UnicoFormPanel<>();
        panelDeclaracaoExportacaoIndireta.setTitulo(XorStringDecoderA.decode(""));

        final UnicoForm formExportacaoIndireta = new UnicoForm(XorStringDecoderA.decode(""));
        formExportacaoIndireta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNotaExportacaoIndireta(), 12, false, false);
        formExportacaoIndireta.addFormComponente(XorStringDecoderA.decode(""), null, getEditNotaExportacaoIndireta().getTextDisplay(), 50, false, false);
        formExportacaoIndireta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidadeExportada(), 10, false, false);
        formExportacaoIndireta.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditMemorando(), 15, false, false);
        formExportacaoIndireta.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarExportacaoIndireta(), 10, false, false);
        panelDeclaracaoExportacaoIndireta.add(XorStringDecoderA.decode(""), formExportacaoIndireta, true);

        final UnicoTableBotoesPanel panelTableExportacaoIndireta = new UnicoTableBotoesPanel();
        panelTableExportacaoIndireta.setPreferredSize(new Dimension(700, 120));
        panelTableExportacaoIndireta.setLarguraPadraoBotao(70);
        panelTableExportacaoIndireta.setTable(getTableExportacaoIndireta());
        panelTableExportacaoIndireta.addBotao(getBotaoIncluirNotaFiscalExportacaoIndireta());
        panelTableExportacaoIndireta.addBotao(getBotaoAlterarNotaFiscalExportacaoIndireta());
        panelTableExportacaoIndireta.addBotao(getBotaoExcluirNotaFiscalExportacaoIndireta());

        panelDeclaracaoExportacaoIndireta.add(XorStringDecoderA.decode(""), panelTableExportacaoIndireta, true);
        add(XorStringDecoderA.decode(""), panelDeclaracaoExportacaoIndireta, true);
        //</editor-fold>
    }

    /**
     * Each getter follows the same lazy pattern: create the component on first call, configure it,
     * and return the same instance after that.
     */
    public UnicoDateField getEditDataConclusaoExportacao() {
        if (editDataConclusaoExportacao == null) {
            editDataConclusaoExportacao = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataConclusaoExportacao.setObrigatorio(true);
        }
        return editDataConclusaoExportacao;
    }

    public UnicoEnumComboBox<TipoDocumentoExportacao> getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoEnumComboBox<>(TipoDocumentoExportacao.class,
                    XorStringDecoderA.decode(""));
            comboTipoDocumento.setObrigatorio(true);
        }
        return comboTipoDocumento;
    }

    public UnicoTextField getEditNumeroDeclaracao() {
        if (editNumeroDeclaracao == null) {
            editNumeroDeclaracao = new UnicoTextField(XorStringDecoderA.decode(""));
            editNumeroDeclaracao.setObrigatorio(true);
        }
        return editNumeroDeclaracao;
    }

    public UnicoDateField getEditDataDeclaracao() {
        if (editDataDeclaracao == null) {
            editDataDeclaracao = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataDeclaracao.setObrigatorio(true);
        }
        return editDataDeclaracao;
    }

    public UnicoEnumComboBox<NaturezaExportacao> getComboNaturezaExportacao() {
        if (comboNaturezaExportacao == null) {
            comboNaturezaExportacao = new UnicoEnumComboBox<>(NaturezaExportacao.class, XorStringDecoderA.decode(""));
            comboNaturezaExportacao.setObrigatorio(true);
        }
        return comboNaturezaExportacao;
    }

    public UnicoTextField getEditNumeroRegistro() {
        if (editNumeroRegistro == null) {
            editNumeroRegistro = new UnicoTextField(XorStringDecoderA.decode(""));
            // Restricts typing to a fixed set of permitted characters. Any other typed character
            // is consumed and never reaches the field.
            editNumeroRegistro.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent evento) {
                    // descarta os caracteres fora do conjunto permitido
                    if (!XorStringDecoderA.decode("").contains(String.valueOf(evento.getKeyChar()))) {
                        evento.consume();
                        return;
                    }
                    super.keyPressed(evento);
                }
            });
        }
        return editNumeroRegistro;
    }

    public UnicoDateField getEditDataRegistro() {
        if (editDataRegistro == null) {
            editDataRegistro = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataRegistro;
    }

    public UnicoTextField getEditNumeroConhecimentoEmbarque() {
        if (editNumeroConhecimentoEmbarque == null) {
            editNumeroConhecimentoEmbarque = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editNumeroConhecimentoEmbarque;
    }

    public UnicoDateField getEditDataConhecimento() {
        if (editDataConhecimento == null) {
            editDataConhecimento = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataConhecimento;
    }

    public UnicoDateField getEditDataAverbacao() {
        if (editDataAverbacao == null) {
            editDataAverbacao = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataAverbacao;
    }

    public UnicoEnumComboBox<TipoConhecimentoEmbarqueExterior> getComboTipoConhecimento() {
        if (comboTipoConhecimento == null) {
            comboTipoConhecimento = new UnicoEnumComboBox<>(TipoConhecimentoEmbarqueExterior.class, XorStringDecoderA.decode(""));
        }
        return comboTipoConhecimento;
    }

    public UnicoAutoCompletionComboBox getComboPais() {
        if (comboPais == null) {
            // The second constructor argument is null. The list of options is supplied by the
            // PaisRN business rule set on the next line.
            comboPais = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboPais.setRegraNegocio(PaisRN.getInstance());
            comboPais.setObrigatorio(true);
        }
        return comboPais;
    }

    public UnicoPromptTextFieldNotaFiscalExportacao getEditNotaExportacao() {
        if (editNotaExportacao == null) {
            editNotaExportacao = new UnicoPromptTextFieldNotaFiscalExportacao();
        }
        return editNotaExportacao;
    }

    /**
     * Button that attaches the note chosen in editNotaExportacao to the notes table.
     */
    public UnicoButton getBotaoGravarNotaFiscalExportacao() {
        if (botaoGravarNotaFiscalExportacao == null) {
            botaoGravarNotaFiscalExportacao = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarNotaFiscalExportacao.addActionListener(evento -> {
                gravarNotaFiscalExportacao();
            });
        }
        return botaoGravarNotaFiscalExportacao;
    }

    /**
     * Does nothing when no note is chosen. A note already present, matched by id, is ignored
     * without a message and the picker keeps its value. For example, if the table already holds
     * the note with id 7 and the user picks id 7 again, noneMatch is false and nothing changes.
     * Otherwise the method copies the note's header data, loads its items and appends the new row.
     */
    private void gravarNotaFiscalExportacao() {
        NotaFiscal notaFiscalSelecionada;
        if ((notaFiscalSelecionada = getEditNotaExportacao().getValor()) != null) {
            DeclaracaoExportacaoNota novaNota;
            if (getTableNotasExportacao().getFonteDados().stream().noneMatch(nota -> nota.getIdNotaFiscal().equals(notaFiscalSelecionada.getId()))) {
                novaNota = new DeclaracaoExportacaoNota();
                novaNota.setIdNotaFiscal(notaFiscalSelecionada.getId());
                novaNota.setEntidadeNotaFiscal(notaFiscalSelecionada.getRazaoSocial());
                novaNota.setNumeroNotaFiscal(notaFiscalSelecionada.getNumeroNotaFiscal());
                // The series column of the new row is filled from the note's modelo value.
                novaNota.setSerieNotaFiscal(notaFiscalSelecionada.getModelo());
                novaNota.setDataEmissaoNotaFiscal(notaFiscalSelecionada.getEmissao());

                // The item rows for the new note are fetched from DeclaracaoExportacaoNotaItemRN
                // by the note id when the note is attached, not when it is later selected.
                novaNota.setItens(DeclaracaoExportacaoNotaItemRN.getInstance().buscarListaPorNotaFiscal(notaFiscalSelecionada.getId()));
                getTableNotasExportacao().getFonteDados().add(novaNota);
                getTableNotasExportacao().fireTableDataChanged();

                // The picker is cleared only after a successful add, so a rejected duplicate stays
                // visible in the field.
                limparCamposNotaExportacao();
            }

        }
    }

    /**
     * Each selection change on the notes table reloads the items table below it.
     */
    public UnicoTable<DeclaracaoExportacaoNota> getTableNotasExportacao() {
        if (tableNotasExportacao == null) {
            tableNotasExportacao = new UnicoTable<>(getColunasTableNotasExportacao());
            tableNotasExportacao.getSelectionModel().addListSelectionListener(evento -> {
                atualizarItensExportacao();
            });
        }
        return tableNotasExportacao;
    }

    /**
     * With no selected row, or a null row object, the items list stays null and the items table is
     * cleared. With a non-empty list, row 0 is selected, which fires the items table listener and
     * so loads the first item's indirect exports as well.
     */
    private void atualizarItensExportacao() {
        int idxSelecionada;
        List<DeclaracaoExportacaoNotaItem> itens = null;
        final DeclaracaoExportacaoNota exportacaoNota;
        if ((idxSelecionada = tableNotasExportacao.getSelectedRow()) >= 0) {
            if ((exportacaoNota = (DeclaracaoExportacaoNota) tableNotasExportacao.getFonteDados().get(idxSelecionada)) != null) {
                itens = exportacaoNota.getItens();
            }
        }
        getTableItensExportacao().setFonteDados(itens);
        getTableItensExportacao().fireTableDataChanged();
        if (!Util.listNullOrEmpty(itens)) {
            getTableItensExportacao().setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Four columns, each built from two strings and a width. The third column is shown with a date
     * renderer, and the last is the widest at 200.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableNotasExportacao() {
        List<UnicoTableModelTwoColuna> listTableColunas = new ArrayList<>();
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10, new UnicoDateTableCellRenderer("")));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 200));
        return listTableColunas;
    }

    /**
     * Incluir only clears the note picker so a new note can be chosen. The row itself is added by
     * the Gravar button.
     */
    public UnicoButton getBotaoIncluirNotaFiscalExportacao() {
        if (botaoIncluirNotaFiscalExportacao == null) {
            botaoIncluirNotaFiscalExportacao = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirNotaFiscalExportacao.addActionListener((ActionEvent e) -> {
                limparCamposNotaExportacao();
            });
        }
        return botaoIncluirNotaFiscalExportacao;
    }

    private void limparCamposNotaExportacao() {
        getEditNotaExportacao().setValor((Long) null);
    }

    public UnicoButton getBotaoExcluirNotaFiscalExportacao() {
        if (botaoExcluirNotaFiscalExportacao == null) {
            botaoExcluirNotaFiscalExportacao = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNotaFiscalExportacao.addActionListener(evento -> {
                excluirNotasExportacaoSelecionadas();
            });
        }
        return botaoExcluirNotaFiscalExportacao;
    }

    /**
     * The selected row objects are collected first and then removed with removeAll. Removing by
     * index one at a time would shift later rows. For example, with rows 1 and 3 selected,
     * removing index 1 first would move the old row 3 to index 2. After any deletion, even an
     * empty one, both dependent tables are cleared because the selection that fed them may be
     * gone.
     */
    private void excluirNotasExportacaoSelecionadas() {
        int indicesSelecionados[];
        if ((indicesSelecionados = getTableNotasExportacao().getSelectedRows()).length > 0) {
            List<DeclaracaoExportacaoNota> notasParaExclusao = new ArrayList<>();
            for (int idxLinha : indicesSelecionados) {
                notasParaExclusao.add(getTableNotasExportacao().getFonteDados().get(idxLinha));
            }
            getTableNotasExportacao().getFonteDados().removeAll(notasParaExclusao);
        }
        getTableNotasExportacao().fireTableDataChanged();

        limparCamposNotaExportacao();

        getTableItensExportacao().setFonteDados(null);
        getTableItensExportacao().fireTableDataChanged();

        getTableExportacaoIndireta().setFonteDados(null);
        getTableExportacaoIndireta().fireTableDataChanged();
    }

    public UnicoTable<DeclaracaoExportacaoNotaItem> getTableItensExportacao() {
        if (tableItensExportacao == null) {
            tableItensExportacao = new UnicoTable<>(getColunasTableItensExportacao());
            // Each selection change on the items table reloads the indirect-export table and
            // resets its form.
            tableItensExportacao.getSelectionModel().addListSelectionListener(evento -> {
                atualizarItensExportacaoIndireta();
            });
        }
        return tableItensExportacao;
    }

    /**
     * Loads the selected item's indirect exports, or null when nothing is selected. It then clears
     * the entry form, which also drops any pending edit index. Finally it looks up the
     * NotaFiscalItem so the quantity field uses as many decimal places as the item's unit of
     * measure allows.
     */
    private void atualizarItensExportacaoIndireta() {
        int idxSelecionada;
        List<DeclaracaoExportacaoIndireta> exportacoesIndiretas = null;
        final DeclaracaoExportacaoNotaItem declaracaoNotaItem;
        if ((idxSelecionada = tableItensExportacao.getSelectedRow()) >= 0) {
            if ((declaracaoNotaItem = (DeclaracaoExportacaoNotaItem) tableItensExportacao.getFonteDados().get(idxSelecionada)) != null) {
                exportacoesIndiretas = declaracaoNotaItem.getExportacoesIndiretas();
            }
        }
        getTableExportacaoIndireta().setFonteDados(exportacoesIndiretas);
        getTableExportacaoIndireta().fireTableDataChanged();

        limparCamposExportacaoIndireta();

        if (getTableItensExportacao().getSelectedRow() > -1) {
            final Long idNotaFiscalItem;
            idNotaFiscalItem = getTableItensExportacao().getFonteDados().get(getTableItensExportacao().getSelectedRow()).getIdNotaFiscalItem();

            final NotaFiscalItem notaFiscalItem;
            // If the item id has no matching NotaFiscalItem, the quantity field keeps its previous
            // decimal places and focus is not moved.
            if ((notaFiscalItem = NotaFiscalItemRN.getInstance().buscarPorId(idNotaFiscalItem)) != null) {
                getEditQuantidadeExportada().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(notaFiscalItem.getIdUnidadeMedida()));
                getEditNotaExportacaoIndireta().requestFocus();
            }
        }

    }

    /**
     * Two columns: a narrow first one of width 20 and a wide second one of width 180.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableItensExportacao() {
        List<UnicoTableModelTwoColuna> listTableColunas = new ArrayList<>();
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 20));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 180));
        return listTableColunas;
    }

    /**
     * Prompt field for choosing the third-party entry note that backs an indirect export.
     */
    public UnicoPromptTextFieldNotaFiscalEntradaTerceiros getEditNotaExportacaoIndireta() {
        if (editNotaExportacaoIndireta == null) {
            editNotaExportacaoIndireta = new UnicoPromptTextFieldNotaFiscalEntradaTerceiros();
        }
        return editNotaExportacaoIndireta;
    }

    /**
     * Quantity input. Its decimal places are reconfigured from the selected item's unit whenever
     * an item is selected or an entry is loaded for editing.
     */
    public UnicoNumberField getEditQuantidadeExportada() {
        if (editQuantidadeExportada == null) {
            editQuantidadeExportada = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editQuantidadeExportada;
    }

    public UnicoTextField getEditMemorando() {
        if (editMemorando == null) {
            editMemorando = new UnicoTextField(14, XorStringDecoderA.decode(""));
            // Same character filter as the registration number field. Typed characters outside the
            // permitted set are consumed.
            editMemorando.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent evento) {
                    // descarta os caracteres fora do conjunto permitido
                    if (!XorStringDecoderA.decode("").contains(String.valueOf(evento.getKeyChar()))) {
                        evento.consume();
                        return;
                    }
                    super.keyPressed(evento);
                }
            });
        }
        return editMemorando;
    }

    /**
     * Button that saves the indirect-export form, either as a new row or over the row being
     * edited.
     */
    public UnicoButton getBotaoGravarExportacaoIndireta() {
        if (botaoGravarExportacaoIndireta == null) {
            botaoGravarExportacaoIndireta = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarExportacaoIndireta.addActionListener(evento -> {
                gravarNotaFiscalExportacaoIndireta();
            });
        }
        return botaoGravarExportacaoIndireta;
    }

    /**
     * Checks run in order and stop at the first failure. With no note chosen, focus goes to the
     * note field. With a null or zero quantity, focus goes to the quantity field. With no item row
     * selected, or no NotaFiscalItem found for the item id, an error message is shown. Only after
     * all checks pass is any row created or changed.
     */
    private void gravarNotaFiscalExportacaoIndireta() {
        NotaFiscal notaFiscalSelecionada;
        if ((notaFiscalSelecionada = getEditNotaExportacaoIndireta().getValor()) != null) {
            if (Util.bigDecimalNullOrZero(getEditQuantidadeExportada().getValor())) {
                getEditQuantidadeExportada().requestFocus();
                return;
            }

            if (getTableItensExportacao().getSelectedRow() <= -1) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }

            final Long idNotaFiscalItem;
            idNotaFiscalItem = getTableItensExportacao().getFonteDados().get(getTableItensExportacao().getSelectedRow()).getIdNotaFiscalItem();

            final NotaFiscalItem notaFiscalItem;
            if ((notaFiscalItem = NotaFiscalItemRN.getInstance().buscarPorId(idNotaFiscalItem)) == null) {
                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }

            final DeclaracaoExportacaoIndireta alteradoDeclaracaoExportacaoIndireta;
            // In edit mode the existing row object is fetched and changed in place. Otherwise a
            // fresh object is created.
            if (idxExportacaoIndireta > -1) {
                alteradoDeclaracaoExportacaoIndireta = getTableExportacaoIndireta().getObjeto(idxExportacaoIndireta);
            } else {
                alteradoDeclaracaoExportacaoIndireta = new DeclaracaoExportacaoIndireta();
            }

            alteradoDeclaracaoExportacaoIndireta.setIdNotaFiscalExportacaoIndireta(notaFiscalSelecionada.getId());
            // The quantity is rounded to the unit's decimal places with HALF_EVEN. For example,
            // with 3 places, 2.0005 becomes 2.000 and 2.0015 becomes 2.002.
            alteradoDeclaracaoExportacaoIndireta.setQuantidadeExportada(getEditQuantidadeExportada().getValor().setScale(
                    UnidademedidaRN.getInstance().getCasasDecimais(notaFiscalItem.getIdUnidadeMedida()),
                    RoundingMode.HALF_EVEN)
            );
            alteradoDeclaracaoExportacaoIndireta.setNumeroMemorando(getEditMemorando().getValorString());

            // Copies display data from the chosen note and item onto the row: entity, number,
            // series from modelo, date and unit.
            alteradoDeclaracaoExportacaoIndireta.setEntidade(notaFiscalSelecionada.getRazaoSocial());
            alteradoDeclaracaoExportacaoIndireta.setNumeroNotaFiscal(notaFiscalSelecionada.getNumeroNotaFiscal());
            alteradoDeclaracaoExportacaoIndireta.setSerieNotaFiscal(notaFiscalSelecionada.getModelo());
            alteradoDeclaracaoExportacaoIndireta.setDataNotaFiscal(notaFiscalSelecionada.getEmissao());
            alteradoDeclaracaoExportacaoIndireta.setUnidadeMedida(notaFiscalItem.getUnidade());

            // Only a new object is appended. An edited one is already in the table's list, so a
            // refresh is enough.
            if (idxExportacaoIndireta == -1) {
                getTableExportacaoIndireta().getFonteDados().add(alteradoDeclaracaoExportacaoIndireta);
            }
            getTableExportacaoIndireta().fireTableDataChanged();

            // Clearing resets idxExportacaoIndireta to -1, so the next Gravar adds a new row
            // unless Alterar is used again.
            limparCamposExportacaoIndireta();
        } else {
            getEditNotaExportacaoIndireta().requestFocus();
        }
    }

    /**
     * Returns the form to add mode: the edit index goes back to -1, the note, quantity (zero) and
     * memorandum are reset, and focus moves to the note field.
     */
    private void limparCamposExportacaoIndireta() {
        idxExportacaoIndireta = -1;
        getEditNotaExportacaoIndireta().setValor((Long) null);
        getEditQuantidadeExportada().setValor(BigDecimal.ZERO);
        getEditMemorando().setValor("");
        getEditNotaExportacaoIndireta().requestFocus();
    }

    /**
     * Double-clicking a row, that is two or more clicks, loads it into the form for editing, just
     * like the Alterar button.
     */
    public UnicoTable<DeclaracaoExportacaoIndireta> getTableExportacaoIndireta() {
        if (tableExportacaoIndireta == null) {
            tableExportacaoIndireta = new UnicoTable<>(getColunasTableExportacaoIndireta());
            tableExportacaoIndireta.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    super.mouseClicked(evento);
                    if (evento.getClickCount() >= 2) {
                        alterarNotaIndiretaSelecionada();
                    }
                }
            });
        }
        return tableExportacaoIndireta;
    }

    /**
     * Six columns. The third uses a date renderer and the fifth uses a BigDecimal renderer for the
     * exported quantity.
     */
    public List<UnicoTableModelTwoColuna> getColunasTableExportacaoIndireta() {
        List<UnicoTableModelTwoColuna> listTableColunas = new ArrayList<>();
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 10, new UnicoDateTableCellRenderer("")));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 200));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30, new BigDecimalCellRenderer()));
        listTableColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        return listTableColunas;
    }

    /**
     * Incluir clears the form, so the next Gravar appends a new indirect export.
     */
    public UnicoButton getBotaoIncluirNotaFiscalExportacaoIndireta() {
        if (botaoIncluirNotaFiscalExportacaoIndireta == null) {
            botaoIncluirNotaFiscalExportacaoIndireta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirNotaFiscalExportacaoIndireta.addActionListener((ActionEvent e) -> {
                limparCamposExportacaoIndireta();
            });
        }
        return botaoIncluirNotaFiscalExportacaoIndireta;
    }

    /**
     * Alterar loads the selected indirect export into the form for editing.
     */
    public UnicoButton getBotaoAlterarNotaFiscalExportacaoIndireta() {
        if (botaoAlterarNotaFiscalExportacaoIndireta == null) {
            botaoAlterarNotaFiscalExportacaoIndireta = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoAlterarNotaFiscalExportacaoIndireta.addActionListener((evento) -> {
                alterarNotaIndiretaSelecionada();
            });
        }
        return botaoAlterarNotaFiscalExportacaoIndireta;
    }

    /**
     * Does nothing without a selected row. Otherwise it records the row index as the edit target
     * and fills the note picker from the stored note id. The quantity field's decimal places are
     * set from the selected item's unit before the stored quantity is put into it, and then the
     * memorandum is filled.
     */
    private void alterarNotaIndiretaSelecionada() {
        if (getTableExportacaoIndireta().getSelectedRow() >= 0) {
            idxExportacaoIndireta = getTableExportacaoIndireta().getSelectedRow();
            final DeclaracaoExportacaoIndireta alteradoDeclaracaoExportacaoIndireta = getTableExportacaoIndireta().getFonteDados().get(idxExportacaoIndireta);
            getEditNotaExportacaoIndireta().setValor(alteradoDeclaracaoExportacaoIndireta.getIdNotaFiscalExportacaoIndireta());

            final NotaFiscalItem notaFiscalItem;
            if (getTableItensExportacao().getSelectedRow() > -1) {
                if ((notaFiscalItem = NotaFiscalItemRN.getInstance().buscarPorId(getTableItensExportacao().getFonteDados().get(getTableItensExportacao().getSelectedRow()).getIdNotaFiscalItem())) != null) {
                    getEditQuantidadeExportada().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(notaFiscalItem.getIdUnidadeMedida()));
                }
            }

            getEditQuantidadeExportada().setValor(alteradoDeclaracaoExportacaoIndireta.getQuantidadeExportada());
            getEditMemorando().setValor(alteradoDeclaracaoExportacaoIndireta.getNumeroMemorando());

            getEditNotaExportacaoIndireta().requestFocus();
        }
    }

    /**
     * Button that deletes every selected row of the indirect-export table.
     */
    public UnicoButton getBotaoExcluirNotaFiscalExportacaoIndireta() {
        if (botaoExcluirNotaFiscalExportacaoIndireta == null) {
            botaoExcluirNotaFiscalExportacaoIndireta = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirNotaFiscalExportacaoIndireta.addActionListener(evento -> {
                excluirNotasIndiretasSelecionadas();
            });
        }
        return botaoExcluirNotaFiscalExportacaoIndireta;
    }

    /**
     * Uses the same collect-then-removeAll approach as the note deletion, so multiple selected
     * rows are removed without index shifting. The form is cleared afterwards, so the edit index
     * cannot keep pointing at a removed or shifted row.
     */
    private void excluirNotasIndiretasSelecionadas() {
        int indicesSelecionados[];
        if ((indicesSelecionados = getTableExportacaoIndireta().getSelectedRows()).length > 0) {
            List<DeclaracaoExportacaoIndireta> notasParaExclusao = new ArrayList<>();
            for (int idxLinha : indicesSelecionados) {
                notasParaExclusao.add(getTableExportacaoIndireta().getFonteDados().get(idxLinha));
            }
            getTableExportacaoIndireta().getFonteDados().removeAll(notasParaExclusao);
        }
        getTableExportacaoIndireta().fireTableDataChanged();

        limparCamposExportacaoIndireta();
    }

}
