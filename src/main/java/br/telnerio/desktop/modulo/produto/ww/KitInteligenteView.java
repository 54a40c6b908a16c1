/*
 * Swing panel for building a kit out of component products. The user picks a product and a
 * quantity, saves it into an in-memory table, and then adjusts either a row's kit unit price or
 * its percentage share of the summed list price. Editing a price cell calls calcularPercentuais,
 * which derives percentages from prices. Editing a percentage cell, or re-saving an existing row,
 * calls calcularValor, which derives prices from percentages. Both paths end by refreshing the
 * four read-only totals and repainting the table. The fields kit and incluindo carry the current
 * entry from novoKit or alterar into gravar, so gravar either appends a new row or changes the
 * selected row in place.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.UnicoTableCellRenderer;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.KitInteligente;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.FocusLostListener;
import br.telnerio.desktop.MouseListenerBuilder;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Rows live only in the table's data source list; this class never saves them anywhere else, and
 * validaForm performs no checks.
 */
public class KitInteligenteView extends UnicoFormPanel {

    /**
     * Caches one DecimalFormat per price scale, keyed by the rows' decimaisPreco, so
     * PrecoCellRenderer does not build a new formatter for every painted cell.
     */
    private final Map<Integer, DecimalFormat> formatters = new HashMap<>();
    private UnicoTextField txtProdutoKit;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtQuantidade;
    private UnicoNumberField txtTotalProduto;
    private UnicoNumberField txtTotalPercentual;
    private UnicoNumberField txtTotalKit;
    private UnicoNumberField txtDif;

    private UnicoTable<KitInteligente> table;

    private UnicoButton btnGravar;
    private UnicoButton btnIncluir;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;

    /**
     * The entry being edited: a fresh object after novoKit, or the very object taken from the
     * table list after alterar, so gravar's setters change that row directly.
     */
    private KitInteligente kit;
    private Produto produtoKit;
    /**
     * True after novoKit and false after alterar; gravar uses it to choose between appending with
     * calcularPercentuais and recalculating with calcularValor, and isIncluido checks for
     * duplicates only while it is true.
     */
    private boolean incluindo;

    /**
     * produtoKit must be set before initComponentes because getFormProdutoKit shows its text;
     * novoKit then leaves the entry form in insert mode.
     */
    public KitInteligenteView(Produto produto) {
        this.produtoKit = produto;
        initComponentes();
        novoKit();
    }

    /**
     * Adds four sections from top to bottom: the kit product header, the entry form, the table
     * with its buttons and the totals form. Building the button panel is what first creates the
     * table field that alterar, excluir, gravar and the calculations read directly.
     */
    private void initComponentes() {
        add(XorStringDecoderA.decode(""), getFormProdutoKit(), true);
        add(XorStringDecoderA.decode(""), getFormInclusao(), true);
        add(XorStringDecoderA.decode(""), getTableBotoesPanel(), true);
        add(XorStringDecoderA.decode(""), getFormTotal(), true);
    }

    private UnicoForm getFormProdutoKit() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProdutoKit(), 70, false, false);
        // Filled once at build time from produtoKit's toString; the field is read-only and never
        // refreshed afterwards.
        getTxtProdutoKit().setText(produtoKit.toString());
        return form;
    }

    private UnicoForm getFormInclusao() {
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false, false);
        // Places the prompt field's own display component beside it, so the chosen product's
        // description shows next to its code.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 55, false, false);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtQuantidade(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravar(), 10, false, true);
        return form;
    }

    private UnicoForm getFormTotal() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalProduto(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalPercentual(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDif(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalKit(), 15, false, true);
        return form;
    }

    private UnicoTableBotoesPanel getTableBotoesPanel() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.addBotao(getBtnIncluir());
        panel.addBotao(getBtnAlterar());
        panel.addBotao(getBtnExcluir());
        panel.setTable(this.getTable());
        panel.setPreferredSize(new Dimension(900, 300));
        return panel;
    }

    private UnicoTextField getTxtProdutoKit() {
        if (txtProdutoKit == null) {
            txtProdutoKit = new UnicoTextField(256, "");
            txtProdutoKit.setEditable(false);
            txtProdutoKit.setFocusable(false);
        }
        return txtProdutoKit;
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(null);
            // When the product field loses focus, the quantity field takes the decimal places of
            // that product's unit of measure.
            txtProduto.addFocusListener((FocusLostListener) evento -> ajustarCadasDecimais());
        }
        return txtProduto;
    }

    private UnicoNumberField getTxtQuantidade() {
        if (txtQuantidade == null) {
            txtQuantidade = new UnicoNumberField("", "");
            // Starts with no decimals until a product's unit of measure or an edited row sets
            // them.
            txtQuantidade.setCasasDecimais(0);
        }
        return txtQuantidade;
    }

    private UnicoNumberField getTxtTotalProduto() {
        if (txtTotalProduto == null) {
            txtTotalProduto = new UnicoNumberField("", "");
            txtTotalProduto.setEditable(false);
            txtTotalProduto.setFocusable(false);
        }
        return txtTotalProduto;
    }

    private UnicoNumberField getTxtTotalKit() {
        if (txtTotalKit == null) {
            txtTotalKit = new UnicoNumberField("", "");
            txtTotalKit.setEditable(false);
            txtTotalKit.setFocusable(false);
        }
        return txtTotalKit;
    }

    private UnicoNumberField getTxtTotalPercentual() {
        if (txtTotalPercentual == null) {
            txtTotalPercentual = new UnicoNumberField("", "");
            txtTotalPercentual.setEditable(false);
            txtTotalPercentual.setFocusable(false);
        }
        return txtTotalPercentual;
    }

    private UnicoNumberField getTxtDif() {
        if (txtDif == null) {
            txtDif = new UnicoNumberField("", "");
            txtDif.setEditable(false);
            txtDif.setFocusable(false);
        }
        return txtDif;
    }

    public UnicoTable<KitInteligente> getTable() {
        if (table == null) {
            table = new UnicoTable<KitInteligente>(this.getColunas()) {
                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    if (!KitInteligenteView.this.table.isCellSelected(row, column)) {
                        component.setForeground(KitInteligenteView.this.table.getForeground());
                        if (!KitInteligenteView.this.table.isCellEditable(row, column)) {
                            component.setBackground(UnicoPaletaCor.GRAY.getCor());
                        } else {
                            component.setBackground(KitInteligenteView.this.table.getBackground());
                        }
                    } else {
                        component.setForeground(KitInteligenteView.this.table.getSelectionForeground());
                        component.setBackground(KitInteligenteView.this.table.getSelectionBackground());
                    }
                    return component;
                }
            };
            // Mode 0 is single selection, so alterar and excluir always act on one row at most.
            table.getSelectionModel().setSelectionMode(0);
            table.addMouseListener(new MouseListenerBuilder().clicked(evento -> {
                // A double click loads the selected row into the entry form, exactly as the change
                // button does.
                if (evento.getClickCount() >= 2) {
                    this.alterar();
                }
            }).getListener());
        }
        return table;
    }

    private UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.GRAVAR);
            btnGravar.addActionListener(evento -> this.gravar());
        }
        return btnGravar;
    }

    private UnicoButton getBtnIncluir() {
        if (btnIncluir == null) {
            btnIncluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.INCLUIR);
            // The include button only resets the form; the row enters the table later, when gravar
            // runs.
            btnIncluir.addActionListener(evento -> this.novoKit());
        }
        return btnIncluir;
    }

    private UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.ALTERAR);
            btnAlterar.addActionListener(evento -> this.alterar());
        }
        return btnAlterar;
    }

    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.EXCLUIR);
            btnExcluir.addActionListener(evento -> this.excluir());
        }
        return btnExcluir;
    }

    /**
     * Eight columns. Only the fifth and sixth are given editors in this builder chain:
     * PrecoCellEditor writes the kit price and getEditorPercentual writes the percentage. The
     * other price-style columns only render.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        return UnicoTableModelTwoColuna.builder()
                .novaColuna(XorStringDecoderA.decode("")).descricao("").tamanho(100)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(200)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).tamanho(30)
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(new PrecoCellRenderer())
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(new PrecoCellRenderer()).editor(new PrecoCellEditor())
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(new BigDecimalCellRenderer(5, 2)).editor(getEditorPercentual())
                .novaColuna("").descricao(XorStringDecoderA.decode("")).render(new BigDecimalCellRenderer(3, 3))
                .novaColuna(XorStringDecoderA.decode("")).descricao(XorStringDecoderA.decode("")).render(new BigDecimalCellRenderer(2, 2)).getLista();
    }

    /**
     * Editor for the percentage column. When editing stops, it compares the typed value with the
     * row's stored percentage. Only if they differ does it store the new value and call
     * calcularValor, so the kit prices follow the new shares. The row index is checked against the
     * list size before use.
     */
    private BigDecimalCellEditor getEditorPercentual() {
        BigDecimalCellEditor editor = new BigDecimalCellEditor(10, 2) {
            @Override
            public Object getCellEditorValue() {
                BigDecimal value = (BigDecimal) super.getCellEditorValue();
                int linha = KitInteligenteView.this.getTable().getEditingRow();
                if (linha < KitInteligenteView.this.getTable().getFonteDados().size()) {
                    KitInteligente item = KitInteligenteView.this.getTable().getFonteDados().get(linha);
                    if (item.getPercentual().compareTo(value) != 0) {
                        item.setPercentual(value);
                        calcularValor();
                    }
                }
                return value;
            }
        };
        // Keeps the existing text unselected when the cell editor takes focus.
        editor.getNumberField().setSelecionaTudoAoReceberFoco(false);
        return editor;
    }

    /**
     * Looks up the unit of measure by the product's id. If either the product or the unit is
     * missing, the quantity field keeps its current decimals.
     */
    private void ajustarCadasDecimais() {
        Produto produto = getTxtProduto().getValor();
        if (produto != null) {
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if (unidadeMedida != null) {
                getTxtQuantidade().setCasasDecimais(unidadeMedida.getCasasdecimais());
            }
        }
    }

    /**
     * The new KitInteligente is not in the table until gravar adds it. Clearing the product and
     * setting the quantity to 1 prepares the next entry.
     */
    private void novoKit() {
        kit = new KitInteligente();
        getTxtProduto().grabFocus();
        getTxtProduto().setEnabled(true);
        getTxtProduto().setValor((Produto) null);
        getTxtQuantidade().setValor(BigDecimal.ONE);
        incluindo = true;
    }

    /**
     * Does nothing without a selection. The product field is disabled, so only the quantity can
     * change for an existing row, and its decimals come from the row instead of the unit of
     * measure.
     */
    private void alterar() {
        int linhaSelecionada = table.getSelectedRow();
        if (linhaSelecionada == -1) {
            return;
        }
        kit = table.getFonteDados().get(linhaSelecionada);
        getTxtProduto().setValor(kit.getIdProduto());
        getTxtProduto().setEnabled(false);
        getTxtQuantidade().setValor(kit.getQuantidade());
        getTxtQuantidade().setCasasDecimais(kit.getDecimaisQuantidade());
        getTxtQuantidade().grabFocus();
        incluindo = false;
    }

    /**
     * Asks a yes/no question naming the row's code and product. On yes, the row is removed and
     * percentages are recomputed against the smaller list total, while kit prices stay as they
     * were.
     */
    private void excluir() {
        int linhaSelecionada = table.getSelectedRow();
        if (linhaSelecionada == -1) {
            return;
        }
        KitInteligente item = table.getFonteDados().get(linhaSelecionada);
        int option = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getCodigoProduto() + XorStringDecoderA.decode("") + item.getNomeProduto() + XorStringDecoderA.decode(""));
        if (option == JOptionPane.YES_OPTION) {
            table.getFonteDados().remove(linhaSelecionada);
            calcularPercentuais();
        }
    }

    /**
     * Validates in order: a product is chosen, it is not already listed when inserting, and the
     * quantity is above zero. Each failure shows a warning, refocuses the offending field and
     * returns without changing anything.
     */
    private void gravar() {
        Produto produto = getTxtProduto().getValor();
        if (produto == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTxtProduto().grabFocus();
            return;
        }
        if (isIncluido(produto)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produto + XorStringDecoderA.decode(""));
            getTxtProduto().grabFocus();
            return;
        }
        BigDecimal quantidade = getTxtQuantidade().getValor();
        if (quantidade.compareTo(BigDecimal.ZERO) <= 0) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            getTxtQuantidade().grabFocus();
            return;
        }
        Filial filial = Contexto.getInstance().getSessao().getFilial();
        // Takes the current price for the session's branch through getPrecoOuPromocao. The line
        // total is rounded half-even to cents, for example 0.333 times 3 gives 0.999, which
        // becomes 1.00.
        ProdutoPreco precoObj = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(filial, produto.getId(), null));
        int casasDecimais = getTxtQuantidade().getCasasDecimais();
        BigDecimal preco = precoObj.getPrecoOuPromocao();
        BigDecimal totalItem = preco.multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);
        kit.setIdProdutoKit(produtoKit.getId());
        kit.setIdProduto(produto.getId());
        kit.setCodigoProduto(produto.getCodigo());
        kit.setDecimaisPreco(produto.getCasasDecimais());
        kit.setDecimaisQuantidade(casasDecimais);
        kit.setNomeProduto(produto.getNome());
        kit.setPrecoProduto(preco);
        kit.setCstProduto(getCst(produto));
        kit.setQuantidade(quantidade);
        kit.setValorTotal(totalItem);

        // A new row changes the list total, so every row's percentage is derived again from its
        // kit price. An edited row keeps the percentages and recomputes the kit prices from them
        // instead.
        if (incluindo) {
            table.getFonteDados().add(kit);
            calcularPercentuais();
        } else {
            calcularValor();
        }
        // Resets the form so the next save inserts a row rather than changing the same one again.
        this.novoKit();
    }

    /**
     * The product's special taxation wins when present. Otherwise the taxation code is matched
     * against four constants to pick a CST id, and an unmatched code yields an empty string.
     */
    private String getCst(Produto produto) {
        if (produto.getTributacaoEspecialNfceSat() != null) {
            return produto.getTributacaoEspecialNfceSat().getId();
        }
        if (produto.getTributacao().equals(XorStringDecoderA.decode(""))) {
            return CstICMS.TRIBUTADO_INTEGRALMENTE.getId();
        } else if (produto.getTributacao().equals(XorStringDecoderA.decode(""))) {
            return CstICMS.SUBSTITUICAO_TRIBUTARIA.getId();
        } else if (produto.getTributacao().equals(XorStringDecoderA.decode(""))) {
            return CstICMS.ISENTA.getId();
        } else if (produto.getTributacao().equals(XorStringDecoderA.decode(""))) {
            return CstICMS.NAO_TRIBUTADO.getId();
        }
        return "";
    }

    /**
     * Duplicates are matched by product code and only in insert mode, so re-saving an edited row
     * is not flagged against itself.
     */
    private boolean isIncluido(Produto produto) {
        if (incluindo && table.getFonteDados().stream().anyMatch(item -> item.getCodigoProduto().equals(produto.getCodigo()))) {
            return true;
        }
        return false;
    }

    /**
     * Turns each row's percentage into a unit kit price: the list total times the percentage,
     * divided by the quantity and then by 100, with each division rounded half-even to the row's
     * price decimals. For a total of 100.00, 30 percent and quantity 2 at two decimals: 3000 / 2 =
     * 1500.00, and / 100 = 15.00, so the row total is 30.00. Rows with a zero percentage get a
     * zero price and total.
     */
    private void calcularValor() {
        BigDecimal total = getTotalLista();
        BigDecimal totalKit = BigDecimal.ZERO;
        KitInteligente item;
        KitInteligente itemPromocao = null;
        BigDecimal precoUnitario;
        BigDecimal valorTotalItem;
        for (KitInteligente kit : table.getFonteDados()) {
            item = kit;
            BigDecimal percentual;
            if (item.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                percentual = total.multiply(item.getPercentual())
                        .divide(item.getQuantidade(), item.getDecimaisPreco(), RoundingMode.HALF_EVEN)
                        .divide(Util.CEM, item.getDecimaisPreco(), RoundingMode.HALF_EVEN);
                precoUnitario = percentual;
                valorTotalItem = precoUnitario.multiply(item.getQuantidade())
                        .setScale(2, RoundingMode.HALF_EVEN);
                totalKit = totalKit.add(valorTotalItem);
                item.setPrecoKit(precoUnitario);
                item.setValorTotal(valorTotalItem);
            } else {
                item.setPrecoKit(BigDecimal.ZERO);
                item.setValorTotal(BigDecimal.ZERO);
            }
            // guarda o item de quantidade 1 com o maior preço de kit, que recebe a diferença de arredondamento
            if (item.getQuantidade().compareTo(BigDecimal.ONE) == 0) {
                if (itemPromocao == null) {
                    itemPromocao = item;
                } else if (item.getPrecoKit().compareTo(itemPromocao.getPrecoKit()) > 0) {
                    itemPromocao = item;
                }
            }
        }
        // The gap between the list total and the summed kit totals goes to the quantity-one row
        // only when its absolute value equals one fixed constant. Because that row's quantity is
        // 1, its new price is also its row total. Any other gap is left for the difference field
        // to show.
        BigDecimal dif = total.subtract(totalKit);
        if (itemPromocao != null) {
            if (dif.abs().compareTo(new BigDecimal(XorStringDecoderA.decode(""))) == 0) {
                BigDecimal novoPreco = itemPromocao.getPrecoKit().add(dif);
                itemPromocao.setPrecoKit(novoPreco);
                itemPromocao.setValorTotal(novoPreco);
            }
        }
        this.atualizarTotalizadores(total);
        this.atualizarTable();
    }

    /**
     * The reverse of calcularValor: a row's share is its unrounded kit price times quantity over
     * the list total, divided to four places and multiplied by 100. A kit price of 15 with
     * quantity 2 against 100.00 gives 30 / 100 = 0.3000, which is 30.0000 percent, and a row total
     * of 30.00. Rows whose kit price is not positive get a zero share and a zero total.
     */
    private void calcularPercentuais() {
        BigDecimal total = getTotalLista();
        KitInteligente itemKit;
        for (KitInteligente kit : table.getFonteDados()) {
            itemKit = kit;
            if (itemKit.getPrecoKit().compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal totalSemArredondamento = itemKit.getPrecoKit().multiply(itemKit.getQuantidade());
                BigDecimal percentual = totalSemArredondamento.divide(total, 4, RoundingMode.HALF_EVEN).multiply(Util.CEM);
                BigDecimal totalArredondado = totalSemArredondamento.setScale(2, RoundingMode.HALF_EVEN);
                itemKit.setPercentual(percentual);
                itemKit.setValorTotal(totalArredondado);
            } else {
                itemKit.setPercentual(BigDecimal.ZERO);
                itemKit.setValorTotal(BigDecimal.ZERO);
            }
        }
        this.atualizarTotalizadores(total);
        this.atualizarTable();
    }

    /**
     * Sums the percentages and row totals over the list and shows them beside the given list
     * total. The difference is the kit total minus the list total, so a negative value means the
     * kit sells for less than its parts.
     */
    public void atualizarTotalizadores(BigDecimal totalProdutos) {
        BigDecimal totalPercentual = BigDecimal.ZERO;
        BigDecimal totalKit = BigDecimal.ZERO;
        for (KitInteligente kit : table.getFonteDados()) {
            KitInteligente item = kit;
            totalPercentual = totalPercentual.add(item.getPercentual());
            totalKit = totalKit.add(item.getValorTotal());
        }
        BigDecimal dif = totalKit.subtract(totalProdutos);
        getTxtTotalProduto().setValor(totalProdutos);
        getTxtTotalPercentual().setValor(totalPercentual);
        getTxtTotalKit().setValor(totalKit);
        getTxtDif().setValor(dif);
    }

    private void atualizarTable() {
        int coluna = getTable().getSelectedColumn();
        int linha = getTable().getSelectedRow();
        getTable().fireTableDataChanged();
        // restaura a seleção anterior após atualizar os dados
        getTable().changeSelection(linha, coluna, false, false);
    }

    /**
     * Each row adds its list price times quantity, rounded half-even to cents before summing, so
     * 1.125 times 3 counts as 3.38. An empty table gives zero.
     */
    public BigDecimal getTotalLista() {
        return table.getFonteDados().stream()
                .map(item -> item.getPrecoProduto().multiply(item.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    public void validaForm() throws UnicoMensagemUsuarioException {
    }

    /**
     * Formats price values with the decimal places stored on the row being painted, reusing the
     * cached formatters. Any value that is not a BigDecimal is shown as it is.
     */
    class PrecoCellRenderer extends DefaultTableCellRenderer implements UnicoTableCellRenderer {

        PrecoCellRenderer() {
            super.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (value instanceof BigDecimal) {
                BigDecimal preco = (BigDecimal) value;
                KitInteligente item = KitInteligenteView.this.getTable().getFonteDados().get(row);
                DecimalFormat df = formatters.computeIfAbsent(item.getDecimaisPreco(), escala -> new DecimalFormat(Util.getMascaraPreco(escala)));
                this.setValue(df.format(preco));
                return this;
            }
            this.setValue(value);
            return this;
        }
    }

    /**
     * Editor for the kit price column. Before editing starts, it sets the number field's decimals
     * to the row's price decimals. When editing stops, a changed value is stored as the row's kit
     * price and percentages are recomputed through calcularPercentuais.
     */
    class PrecoCellEditor extends BigDecimalCellEditor {

        PrecoCellEditor() {
            super(50, 10);
            this.getNumberField().setSelecionaTudoAoReceberFoco(false);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Only a row present in the list adjusts the decimals; otherwise the field keeps its
            // last setting.
            if (KitInteligenteView.this.getTable().getFonteDados().size() > row) {
                KitInteligente item = KitInteligenteView.this.getTable().getFonteDados().get(row);
                this.getNumberField().setCasasDecimais(item.getDecimaisPreco());
            }
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            BigDecimal value = (BigDecimal) super.getCellEditorValue();
            int linha = KitInteligenteView.this.getTable().getEditingRow();
            if (linha < KitInteligenteView.this.getTable().getFonteDados().size()) {
                KitInteligente item = KitInteligenteView.this.getTable().getFonteDados().get(linha);
                // An unchanged value skips the recalculation, so merely leaving the cell does not
                // rewrite the totals.
                if (item.getPrecoKit().compareTo(value) != 0) {
                    item.setPrecoKit(value);
                    calcularPercentuais();
                }
            }
            return value;
        }
    }
}
