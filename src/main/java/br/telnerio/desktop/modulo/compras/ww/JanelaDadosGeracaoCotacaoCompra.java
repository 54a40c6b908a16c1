/*
 * Dialog that collects the data for generating a purchase quotation: a header form with a
 * description and, under an enterprise licence, a centralized-purchase checkbox, an optional
 * transfer-requisition checkbox and a branch selector; a supplier list; and free-text
 * observations. Each component is built lazily by its getter, so the layout code and the public
 * accessors share the same instances. Suppliers picked in the prompt field become TomadaPreco rows
 * in the table's data source, and the constructor seeds that list with the supplier it receives.
 * gravarObjeto refuses to continue while the list is empty, and the public getters expose the
 * chosen values.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.IIiIIiiiiiiII;

public class JanelaDadosGeracaoCotacaoCompra extends UnicoDialog {

    private UnicoPromptTextFieldEntidade editFornecedor;

    private UnicoTextField editDescricao;

    private UnicoTextArea editObservacao;

    private UnicoCheckBox chkCompraCentralizada;

    private UnicoCheckBox chkGerarRequisicoesTransferencia;

    private UnicoEscolhaEmpresaFilial comboFilialCotacaoCompra;

    /**
     * Holds one TomadaPreco per chosen supplier; its data source is the list that getFornecedores
     * returns and that the add, remove and duplicate-check logic all work on.
     */
    private UnicoTable<TomadaPreco> tableFornecedores;

    private UnicoButton botaoIncluirFornecedor;

    private UnicoButton botaoExcluirFornecedor;

    private UnicoButton botaoOkFornecedor;

    private UnicoForm formCabecalho;

    @Override
    public void montaComponentesNaTela(JFrame frame) {
    }

    @Override
    public void montaComponentesNaTela(JFrame frame, boolean flag) {
    }

    /**
     * A null fornecedor leaves the table empty. The supplier is added before the content pane is
     * built; this works because getTableFornecedores creates the table on first use and
     * criarContentPanel later places that same instance.
     */
    public JanelaDadosGeracaoCotacaoCompra(Entidade fornecedor) {
        super(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        this.incluirFornecedor(fornecedor);
        this.setContentPane(this.criarContentPanel());
        this.pack();
        this.setLocationRelativeTo(this.getFramePai());
    }

    @Override
    protected JPanel criarContentPanel() {
        // The four sections are added in display order: header, suppliers, observations, buttons.
        // packAllForms runs only after every section has been added.
        UnicoFormPanel contentPanel = new UnicoFormPanel();

        contentPanel.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getFormCabecalho(), true);
        contentPanel.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getPanelFornecedor(), true);
        contentPanel.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getPanelObservacoes(), true);
        contentPanel.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getPanelBotoes(), true);

        contentPanel.packAllForms();
        return contentPanel;
    }

    /**
     * Cached after the first call, so the header form is assembled only once. Without an
     * enterprise licence only the description field is added; the checkbox and branch combo are
     * then never shown, although their getters still create them when the accessors are called.
     */
    private UnicoForm getFormCabecalho() {
        if (this.formCabecalho == null) {
            formCabecalho = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            if (LicencaManager.getInstance().isEnterprise()) {
                // The last flag is the negation of the EXPEDICAO test below, so it is true exactly
                // when the transfer checkbox is not added after this one.
                formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", this.getChkCompraCentralizada(), 30, !ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO));
                if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
                    formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", this.getChkGerarRequisicoesTransferencia(), 50, true);
                }
                formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, this.getComboFilialCotacaoCompra(), 50, true);
            }
            formCabecalho.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditDescricao(), 50, true);
        }
        return formCabecalho;
    }

    public UnicoTextField getEditDescricao() {
        if (editDescricao == null) {
            editDescricao = new UnicoTextField(100, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editDescricao;
    }

    public UnicoTextArea getEditObservacao() {
        if (editObservacao == null) {
            editObservacao = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return editObservacao;
    }

    public UnicoButton getBotaoIncluirFornecedor() {
        if (botaoIncluirFornecedor == null) {
            botaoIncluirFornecedor = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirFornecedor.addActionListener(evento -> this.limpaCamposFornecedor());
        }
        return botaoIncluirFornecedor;
    }

    /**
     * Clearing the prompt with a null id and moving focus there readies the field for the next
     * supplier. This is shared by the include button, the delete action and a successful add.
     */
    private void limpaCamposFornecedor() {
        this.getEditFornecedor().setValor((Long) null);
        this.getEditFornecedor().requestFocus();
    }

    public UnicoButton getBotaoExcluirFornecedor() {
        if (botaoExcluirFornecedor == null) {
            botaoExcluirFornecedor = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirFornecedor.addActionListener(evento -> this.excluirFornecedor());
        }
        return botaoExcluirFornecedor;
    }

    /**
     * getSelectedRow gives a view index, which differs from the model index when the table is
     * sorted. getSortedRowAt converts it before the row is looked up in the model's list; -1 means
     * nothing is selected, and the fields are cleared in both cases.
     */
    private void excluirFornecedor() {
        int linhaTable = this.getTableFornecedores().getSelectedRow();
        if (linhaTable > -1) {
            int linhaModelTable = this.getTableFornecedores().getSortedRowAt(linhaTable);
            TomadaPreco fornecedor = this.getTableFornecedores().getModelo().getFonteDados().get(linhaModelTable);
            if (fornecedor != null) {
                this.getTableFornecedores().getFonteDados().remove(fornecedor);
            }
        }
        this.limpaCamposFornecedor();
    }

    public UnicoTable<TomadaPreco> getTableFornecedores() {
        if (tableFornecedores == null) {
            tableFornecedores = new UnicoTable<>(this.getColunasFornecedorCotacao());
        }
        return tableFornecedores;
    }

    private List<UnicoTableModelTwoColuna> getColunasFornecedorCotacao() {
        List<UnicoTableModelTwoColuna> listTableModel = new ArrayList<>();
        listTableModel.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), ""));
        listTableModel.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
        return listTableModel;
    }

    public UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (editFornecedor == null) {
            editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
        }
        return editFornecedor;
    }

    /**
     * The item listener ties the branch combo and the transfer checkbox to this box: both become
     * enabled only while it is checked and are disabled again when it is unchecked.
     */
    public UnicoCheckBox getChkCompraCentralizada() {
        if (chkCompraCentralizada == null) {
            chkCompraCentralizada = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkCompraCentralizada.addItemListener(evento -> {
                this.getComboFilialCotacaoCompra().setEnabled(chkCompraCentralizada.isSelected());
                this.getChkGerarRequisicoesTransferencia().setEnabled(chkCompraCentralizada.isSelected());
            });
        }
        return chkCompraCentralizada;
    }

    /**
     * Starts disabled and is enabled only through the centralized-purchase checkbox listener.
     */
    public UnicoCheckBox getChkGerarRequisicoesTransferencia() {
        if (chkGerarRequisicoesTransferencia == null) {
            chkGerarRequisicoesTransferencia = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkGerarRequisicoesTransferencia.setEnabled(false);
        }
        return chkGerarRequisicoesTransferencia;
    }

    public UnicoEscolhaEmpresaFilial getComboFilialCotacaoCompra() {
        if (comboFilialCotacaoCompra == null) {
            // invokeLater queues the disable on the event dispatch thread, so it runs after the
            // current task, which includes the constructor and its pack. Until the centralized
            // checkbox is ticked, the combo stays disabled.
            comboFilialCotacaoCompra = new UnicoEscolhaEmpresaFilial(Boolean.TRUE, Boolean.TRUE, false);
            // desabilita o combo depois que o componente estiver montado
            SwingUtilities.invokeLater(() -> {
                comboFilialCotacaoCompra.setEnabled(false);
            });
        }
        return comboFilialCotacaoCompra;
    }

    /**
     * Builds a new form on each call; it is called only from getPanelFornecedor. The prompt's
     * display text field sits beside the id field and shows the selected supplier.
     */
    private UnicoForm getFormCamposFornecedor() {
        UnicoForm formFornecedor = new UnicoForm();
        formFornecedor.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", this.getEditFornecedor(), 15, false, false);
        formFornecedor.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getEditFornecedor().getTextDisplay(), 40, false, false);
        formFornecedor.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.getBotaoOkFornecedor(), null, 10, true);
        return formFornecedor;
    }

    public UnicoButton getBotaoOkFornecedor() {
        if (botaoOkFornecedor == null) {
            botaoOkFornecedor = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            botaoOkFornecedor.addActionListener(evento -> this.addFornecedor());
        }
        return botaoOkFornecedor;
    }

    /**
     * Three outcomes: with no supplier selected, focus returns to the prompt; if the id is already
     * in the table, a warning is shown and the table is left unchanged (for example, choosing
     * supplier id 7 twice); otherwise a row is added and the field is cleared.
     */
    private void addFornecedor() {
        if (this.getEditFornecedor().getValor() == null) {
            editFornecedor.requestFocus();
            return;
        }

        if (this.existeFornecedor(this.getEditFornecedor().getValor().getId())) {
            MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + this.getEditFornecedor().getValor()
                + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

            UtilDesktop.setFocoNoComponente(this.getEditFornecedor());
            return;
        }
        this.incluirFornecedor(this.getEditFornecedor().getValor());
        this.limpaCamposFornecedor();
    }

    /**
     * Copies only the id, code and name into a new TomadaPreco. No duplicate check is made here,
     * so the constructor path relies on the table starting empty. fireTableDataChanged refreshes
     * the view after the list changes.
     */
    private void incluirFornecedor(Entidade entidadeFornecedor) {
        if (entidadeFornecedor != null) {
            TomadaPreco tomadaPrecoFornecedor = new TomadaPreco();
            tomadaPrecoFornecedor.setIdFornecedor(entidadeFornecedor.getId());
            tomadaPrecoFornecedor.setCodigoFornecedor(entidadeFornecedor.getCodigo());
            tomadaPrecoFornecedor.setNomeFornecedor(entidadeFornecedor.getNome());
            this.getTableFornecedores().getFonteDados().add(tomadaPrecoFornecedor);
            this.getTableFornecedores().fireTableDataChanged();
        }
    }

    /**
     * Linear scan of the current rows. Long.equals compares by value, so two boxed ids with the
     * same number match even when they are different objects.
     */
    private boolean existeFornecedor(Long idFornecedor) {
        return this.getTableFornecedores().getFonteDados().stream().anyMatch(fornecedor -> fornecedor.getIdFornecedor().equals(idFornecedor));
    }

    private UnicoPanel getPanelFornecedor() {
        UnicoPanel panelFornecedor = new UnicoPanel(new BorderLayout());
        panelFornecedor.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

        panelFornecedor.add(this.getFormCamposFornecedor(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        panelFornecedor.add(this.getPanelTableFornecedor(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        return panelFornecedor;
    }

    /**
     * The button width of 70 and the preferred size of 713 by 180 are fixed, so the table area
     * does not grow with its row count.
     */
    private UnicoTableBotoesPanel getPanelTableFornecedor() {
        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
        tablePanel.setTitulo("");
        tablePanel.setTable(this.getTableFornecedores());
        tablePanel.setLarguraPadraoBotao(70);
        tablePanel.addBotao(this.getBotaoIncluirFornecedor());
        tablePanel.addBotao(this.getBotaoExcluirFornecedor());
        tablePanel.setPreferredSize(new Dimension(713, 180));
        return tablePanel;
    }

    private UnicoPanel getPanelObservacoes() {
        UnicoPanel panelObservacoes = new UnicoPanel(new BorderLayout());
        panelObservacoes.setTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        UnicoForm formObservacao = new UnicoForm();
        formObservacao.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, this.getEditObservacao(), 120, 10, true);
        panelObservacoes.add(formObservacao);
        return panelObservacoes;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(this.getFornecedores())) {
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        super.gravarObjeto();
    }

    /**
     * Returns the table's data source, the same list that the add and delete actions change.
     */
    public List<TomadaPreco> getFornecedores() {
        return this.getTableFornecedores().getFonteDados();
    }

    public boolean isCompraCentralizada() {
        return this.getChkCompraCentralizada().isSelected();
    }

    public boolean isGerarRequisicoesTransferencia() {
        return this.getChkGerarRequisicoesTransferencia().isSelected();
    }

    /**
     * Reads the branch selected in the combo whether or not the combo is enabled, so the result
     * does not depend on the centralized-purchase checkbox.
     */
    public Long getIdFilialCotacao() {
        return this.getComboFilialCotacaoCompra().getComboFilial().getValorLong();
    }

    public String getDescricao() {
        return this.getEditDescricao().getValorString();
    }

    public String getObservacao() {
        return this.getEditObservacao().getValorSring();
    }
}
