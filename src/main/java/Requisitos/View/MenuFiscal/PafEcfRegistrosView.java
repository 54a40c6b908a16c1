/*
 * Form panel for choosing the parameters of the PAF-ECF register export: a date range, a layout
 * type (total or partial stock), and, for the partial layout, a list of products. Typing a code
 * and leaving the field looks the product up, falling back to a selection window. The found
 * product is held in `produto` until `Adiciona` puts it into the table model, which rejects
 * duplicate codes. Switching back to the total layout disables the product inputs and empties the
 * list.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.InicioOperacao;
import Sistema.View.JanelaSelecaoProduto;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.desktop.FocusLostListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class PafEcfRegistrosView extends FormPanel {

    /**
     * Index of "ESTOQUE TOTAL" in the layout combo. This only holds while that option stays first
     * in the model built in `getComboLayout`.
     */
    public static final int TOTAL = 0;
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * The product found by the last lookup and not yet added. `null` means nothing is pending.
     */
    private ProdutoPdv produto;
    private ComboBox comboLayout;
    private DateInput textDataFinal;
    private DateInput textDataInicial;
    private TextInput textDescProduto;
    private TextInput textProduto;
    private Button botaoAdiciona;
    private JTable tableProduto;
    private FormPanel formPanel;
    private String titulo;
    private PafEcfRegistrosTableModel tableModel;

    public PafEcfRegistrosView(String titulo) {
        this.titulo = titulo;
        initComponents();
    }

    /**
     * Focus goes to the first field of the inner form, not to this outer panel.
     */
    @Override
    public void insereFocoNoPrimeiroComponente() {
        formPanel.insereFocoNoPrimeiroComponente();
    }

    private void initComponents() {
        setLayout(new BorderLayout(10, 10));

        formPanel = new FormPanel(titulo, Densidade.ALTA);
        formPanel.addComponent(getTextDataInicial(), "Data inicial");
        formPanel.addComponent(getTextDataFinal(), "Data final");
        formPanel.addComponent(getComboLayout(), "Tipo layout", true);
        formPanel.addComponent(getTextProduto(), "Produto");
        formPanel.addComponent(getTextDescProduto(), "Descrição", true);
        // The add button is registered with no label, so it occupies a row of the form without
        // caption text.
        formPanel.addComponent(getBotaoAdiciona(), null);

        add(formPanel, BorderLayout.NORTH);
        add(new JScrollPane(getTableProduto()), BorderLayout.CENTER);
    }

    public TextInput getTextDescProduto() {
        if (textDescProduto == null) {
            textDescProduto = new TextInput(45);
            textDescProduto.setEnabled(false);
        }
        return textDescProduto;
    }

    public TextInput getTextProduto() {
        if (textProduto == null) {
            // Starts disabled because the combo starts on the total layout. `comboListener`
            // enables it only when the partial layout is chosen.
            textProduto = new TextInput(40);
            textProduto.setPreferredSize(new Dimension(200, textProduto.getPreferredSize().height));
            textProduto.setEnabled(false);
            // Losing focus is the only trigger for the lookup, so tabbing out of the field starts
            // the search.
            textProduto.addFocusListener((FocusLostListener) e -> buscaProduto());
        }
        return textProduto;
    }

    public DateInput getTextDataFinal() {
        if (textDataFinal == null) {
            textDataFinal = new DateInput();
            textDataFinal.setPreferredSize(new Dimension(100, textDataFinal.getPreferredSize().height));
            // Both dates default to the current day, giving a one-day range until the user edits
            // them.
            textDataFinal.setValor(DataHoraFactory.getData());
        }
        return textDataFinal;
    }

    public DateInput getTextDataInicial() {
        if (textDataInicial == null) {
            textDataInicial = new DateInput();
            textDataInicial.setPreferredSize(new Dimension(100, textDataInicial.getPreferredSize().height));
            textDataInicial.setValor(DataHoraFactory.getData());
        }
        return textDataInicial;
    }

    public JTable getTableProduto() {
        if (tableProduto == null) {
            tableProduto = new JTable();
            tableProduto.setModel(getTableModel());
            // Mode 0 is `ListSelectionModel.SINGLE_SELECTION`, so at most one row is selected.
            tableProduto.setSelectionMode(0);
            // Widening column 1 assumes the table model exposes at least two columns.
            tableProduto.getColumnModel().getColumn(1).setPreferredWidth(300);
        }
        return tableProduto;
    }

    public PafEcfRegistrosTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new PafEcfRegistrosTableModel();
        }
        return tableModel;
    }

    public ComboBox getComboLayout() {
        if (comboLayout == null) {
            comboLayout = new ComboBox();
            // The order here must match `TOTAL`: index 0 is the total layout, and any other index
            // is treated as partial.
            comboLayout.setModel(new DefaultComboBoxModel<>(new String[]{"ESTOQUE TOTAL", "ESTOQUE PARCIAL"}));
            comboLayout.addItemListener(e -> comboListener());
        }
        return comboLayout;
    }

    private Button getBotaoAdiciona() {
        if (botaoAdiciona == null) {
            botaoAdiciona = new Button("Adiciona");
            botaoAdiciona.setText("Adiciona");
            botaoAdiciona.setEnabled(false);
            botaoAdiciona.addActionListener(e -> adicionaProduto());
        }
        return botaoAdiciona;
    }

    /**
     * Pesquisa o produto digitado no campo Produto
     */
    private void buscaProduto() {
        String pesquisa = textProduto.getText();
        // An empty field clears the pending product and both text fields without running any
        // search.
        if (pesquisa.isEmpty()) {
            produto = null;
            mostraProduto();
        } else {
            // A new sale-type operation is started before every non-empty lookup, ahead of the
            // product search.
            new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
            // A direct match by the typed text skips the selection window.
            produto = ProdutoPdv.getProduto(pesquisa, pdvControl);
            if (produto != null) {
                mostraProduto();
            } else {
                JanelaSelecaoProduto janela = new JanelaSelecaoProduto(pdvControl);
                janela.exibeLista(pesquisa);
                // On Esc, `produto` is still `null` from the failed lookup, so `mostraProduto`
                // clears the fields and focus returns to the code field.
                if (janela.isEscPresionado()) {
                    getTextProduto().grabFocus();
                } else {
                    produto = janela.getProduto();
                }
                mostraProduto();
            }
        }
    }

    /**
     * The total layout (index 0) disables the product inputs and drops both the pending product
     * and every product already listed. Any other index enables them and keeps the existing list.
     */
    private void comboListener() {
        boolean bFlag = true;
        if (getComboLayout().getSelectedIndex() == TOTAL) {
            bFlag = false;
            produto = null;
            mostraProduto();
            // The backing list is cleared in place, so `fireTableDataChanged` is needed for the
            // table to repaint empty.
            getTableModel().getProdutos().clear();
            getTableModel().fireTableDataChanged();
        }
        getTextDescProduto().setEnabled(bFlag);
        getTextProduto().setEnabled(bFlag);
        getBotaoAdiciona().setEnabled(bFlag);
    }

    /**
     * Mostra o produto nos devidos campos da tela.
     */
    private void mostraProduto() {
        if (produto != null) {
            getTextProduto().setText(produto.getCodigo());
            getTextDescProduto().setText(produto.getDescricao());
            getTextDescProduto().setCaretPosition(0);
            // Focus moves to `Adiciona` so the user can confirm the found product right away.
            getBotaoAdiciona().grabFocus();
        } else {
            getTextProduto().setText("");
            getTextDescProduto().setText("");
        }
    }

    /**
     * Adiciona o produto e sua descrição à tabela.
     */
    private void adicionaProduto() {
        // With no pending product the method only refocuses the code field.
        if (produto != null) {
            boolean contem = false;
            // Duplicates are detected by product code with a linear scan. For example, adding code
            // "123" twice shows message `COM1647` the second time and leaves the list unchanged.
            for (ProdutoPdv p : getTableModel().getProdutos()) {
                if (p.getCodigo().equals(produto.getCodigo())) {
                    contem = true;
                    break;
                }
            }
            if (contem)
                pdvControl.exibeMensagem("COM1647", "Este produto já foi incluido na lista");
            else {
                getTableModel().getProdutos().add(produto);
                getTableModel().fireTableDataChanged();
            }
            // The pending product is cleared whether it was added or rejected, so the next lookup
            // starts from an empty field.
            produto = null;
            mostraProduto();
            getTextProduto().setText("");
        }
        getTextProduto().grabFocus();
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }
}
