/*
 * Builds a configuration tab made of three titled forms. The first holds seven checkboxes, the
 * second four short text fields, and the third a single combo box with three options. The
 * constructor passes each form to the inherited add method, and each form getter calls the getters
 * of its own widgets, so building the tab creates every widget. All components are created lazily:
 * a getter builds its component on the first call, stores it in a field and returns that same
 * instance afterwards, so any caller that reads or sets a value works on the widget shown on
 * screen.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.ValeEstacionamento;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

/**
 * Holds no state besides the cached widgets; every field starts null and is filled only by its own
 * getter.
 */
public class FuncoesAuxiliaresAba extends Aba {

    private UnicoForm formGeral;
    private UnicoCheckBox chkPedidoVenda;
    private UnicoCheckBox chkPrevendas;
    private UnicoCheckBox chkOrcamento;
    private UnicoCheckBox chkOrdemServico;
    private UnicoCheckBox chkImprimirDavImpressoraNaoFiscal;
    private UnicoCheckBox chkImprimirPedidoImpressoraNaoFiscal;
    private UnicoCheckBox chkCadastroPreVenda;
    private UnicoForm formImportacao;
    private UnicoTextField textPrefixoPedidoVenda;
    private UnicoTextField textPrefixoPreVendas;
    private UnicoTextField textPrefixoOrcamento;
    private UnicoTextField textPrefixoOrdemServico;
    private UnicoForm formFilaImpressao;
    private UnicoComboBox cmbDescarregaFilaImpressao;

    /**
     * The order of the three add calls fixes the order of the forms within the tab. Since each
     * form getter runs here, all widgets already exist once construction returns.
     */
    public FuncoesAuxiliaresAba() {
        // The tab title, like every label and form title below, comes from one of the two decode
        // helpers rather than a literal.
        super(ValeEstacionamento.decodeString(""));
        add(ComprovanteRpsFactory.decodeXorString(""), getFormGeral(), true);
        add(ValeEstacionamento.decodeString(""), getFormImportacao(), true);
        add(ComprovanteRpsFactory.decodeXorString(""), getFormFilaImpressao(), true);
    }

    public UnicoForm getFormGeral() {
        if (formGeral == null) {
            formGeral = new UnicoForm(ValeEstacionamento.decodeString(""));
            // All seven calls use width 60. The last argument alternates false, true down the
            // list, so inserting or moving a call changes which checkboxes receive true.
            formGeral.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), null, getChkPedidoVenda(), 60, false, false);
            formGeral.addFormComponente(ValeEstacionamento.decodeString(""), null, getChkImprimirDavImpressoraNaoFiscal(), 60, false, true);
            formGeral.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), null, getChkPrevendas(), 60, false, false);
            formGeral.addFormComponente(ValeEstacionamento.decodeString(""), null, getChkImprimirPedidoImpressoraNaoFiscal(), 60, false, true);
            formGeral.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), null, getChkOrcamento(), 60, false, false);
            // This is the only call in this form that passes true as the fifth argument.
            formGeral.addFormComponente(ValeEstacionamento.decodeString(""), null, getChkCadastroPreVenda(), 60, true, true);
            formGeral.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), null, getChkOrdemServico(), 60, false, false);
        }
        return formGeral;
    }

    /**
     * This method initializes chkPedidoVenda
     */
    public UnicoCheckBox getChkPedidoVenda() {
        // The null check makes construction happen once; a second call returns the same box,
        // keeping whatever state the user or loading code gave it.
        if (chkPedidoVenda == null) {
            chkPedidoVenda = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkPedidoVenda.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkPedidoVenda;
    }

    /**
     * This method initializes chkPrevendas
     */
    public UnicoCheckBox getChkPrevendas() {
        if (chkPrevendas == null) {
            chkPrevendas = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkPrevendas.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkPrevendas;
    }

    /**
     * This method initializes chkOrcamento
     */
    public UnicoCheckBox getChkOrcamento() {
        if (chkOrcamento == null) {
            chkOrcamento = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkOrcamento.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkOrcamento;
    }

    /**
     * This method initializes chkOrdemServico
     */
    public UnicoCheckBox getChkOrdemServico() {
        if (chkOrdemServico == null) {
            chkOrdemServico = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkOrdemServico.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkOrdemServico;
    }

    public UnicoCheckBox getChkImprimirDavImpressoraNaoFiscal() {
        if (chkImprimirDavImpressoraNaoFiscal == null) {
            chkImprimirDavImpressoraNaoFiscal = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkImprimirDavImpressoraNaoFiscal.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkImprimirDavImpressoraNaoFiscal;
    }

    public UnicoCheckBox getChkImprimirPedidoImpressoraNaoFiscal() {
        if (chkImprimirPedidoImpressoraNaoFiscal == null) {
            chkImprimirPedidoImpressoraNaoFiscal = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkImprimirPedidoImpressoraNaoFiscal.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkImprimirPedidoImpressoraNaoFiscal;
    }

    public UnicoCheckBox getChkCadastroPreVenda() {
        if (chkCadastroPreVenda == null) {
            chkCadastroPreVenda = new UnicoCheckBox(ValeEstacionamento.decodeString(""));
            chkCadastroPreVenda.setText(ComprovanteRpsFactory.decodeXorString(""));
        }
        return chkCadastroPreVenda;
    }

    /**
     * Unlike the general form, each row here passes a second decoded string instead of null, with
     * width 10 and both flags true for all four fields.
     */
    public UnicoForm getFormImportacao() {
        if (formImportacao == null) {
            formImportacao = new UnicoForm(ValeEstacionamento.decodeString(""));
            formImportacao.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), ValeEstacionamento.decodeString(""), getTextPrefixoPedidoVenda(), 10, true, true);
            formImportacao.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), ValeEstacionamento.decodeString(""), getTextPrefixoPreVendas(), 10, true, true);
            formImportacao.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), ValeEstacionamento.decodeString(""), getTextPrefixoOrcamento(), 10, true, true);
            formImportacao.addFormComponente(ComprovanteRpsFactory.decodeXorString(""), ValeEstacionamento.decodeString(""), getTextPrefixoOrdemServico(), 10, true, true);
        }
        return formImportacao;
    }

    /**
     * This method initializes textPrefixoPedidoVenda
     */
    public UnicoTextField getTextPrefixoPedidoVenda() {
        // All four prefix fields are built with the same arguments, 5 and an empty string, and
        // cached the same way.
        if (textPrefixoPedidoVenda == null) {
            textPrefixoPedidoVenda = new UnicoTextField(5, "");
        }
        return textPrefixoPedidoVenda;
    }

    /**
     * This method initializes textPrefixoPreVendas
     */
    public UnicoTextField getTextPrefixoPreVendas() {
        if (textPrefixoPreVendas == null) {
            textPrefixoPreVendas = new UnicoTextField(5, "");
        }
        return textPrefixoPreVendas;
    }

    /**
     * This method initializes textPrefixoOrcamento
     */
    public UnicoTextField getTextPrefixoOrcamento() {
        if (textPrefixoOrcamento == null) {
            textPrefixoOrcamento = new UnicoTextField(5, "");
        }
        return textPrefixoOrcamento;
    }

    /**
     * This method initializes textPrefixoOrdemServico
     */
    public UnicoTextField getTextPrefixoOrdemServico() {
        if (textPrefixoOrdemServico == null) {
            textPrefixoOrdemServico = new UnicoTextField(5, "");
        }
        return textPrefixoOrdemServico;
    }

    /**
     * This form holds only the combo box, placed at width 40 with both flags false.
     */
    public UnicoForm getFormFilaImpressao() {
        if (formFilaImpressao == null) {
            formFilaImpressao = new UnicoForm(ComprovanteRpsFactory.decodeXorString(""));
            formFilaImpressao.addFormComponente(ValeEstacionamento.decodeString(""), ComprovanteRpsFactory.decodeXorString(""), getCmbDescarregaFilaImpressao(), 40, false, false);
        }
        return formFilaImpressao;
    }

    public UnicoComboBox getCmbDescarregaFilaImpressao() {
        if (cmbDescarregaFilaImpressao == null) {
            cmbDescarregaFilaImpressao = new UnicoComboBox(ValeEstacionamento.decodeString(""));
            // The three entries are appended in this order, so any code that reads or restores the
            // selection by index depends on it.
            cmbDescarregaFilaImpressao.addItem(ComprovanteRpsFactory.decodeXorString(""));
            cmbDescarregaFilaImpressao.addItem(ValeEstacionamento.decodeString(""));
            cmbDescarregaFilaImpressao.addItem(ComprovanteRpsFactory.decodeXorString(""));
        }
        return cmbDescarregaFilaImpressao;
    }

}
