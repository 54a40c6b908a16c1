/*
 * Builds an abstract, tab-based Swing form panel for viewing an Operacao record. The tabs are, in
 * order: a general form, then whatever subclasses add, then consumer data, items, payments and
 * cancellation. The constructor assembles the tabs in a fixed order. It calls the abstract
 * adcionaOutrosCampos hook right after the general form, and getColunasItens runs when the items
 * table is first built. Most component getters create their widget on first call and cache it in a
 * field, so layout code and outside callers share one instance. The panel-building helpers instead
 * create fresh containers on each call. Selecting a postal code fills the consumer address fields,
 * and populaView sets up the client field from the transaction mode before the base class loads
 * values.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCnpjCpfField;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

/**
 * Subclasses must supply the item table columns and any extra fields. Everything else, including
 * the tab layout, is fixed here in the constructor.
 */
public abstract class AbstractOperacaoView extends UnicoFormPanel<Operacao> {

    private UnicoEnumComboBox<TipoOperacao> comboTipoOperacao;
    private UnicoCheckBox chkCancelado;
    private UnicoCheckBox chkOffLine;
    private UnicoDateField textData;
    private UnicoDateTimeField textHoraInicial;
    private UnicoDateTimeField textHoraFinal;
    private UnicoNumberField textPdv;
    private UnicoNumberField textValorLiquido;
    private UnicoPromptTextFieldEntidade textCliente;
    private UnicoPromptTextFieldUsuario textUsuario;
    /**
     * Holds every section of the view. The constructor calls getTabs() repeatedly and relies on
     * each call returning this same cached instance.
     */
    private UnicoFormPanel tabs;
    private UnicoTable<Pagamento> tablePagamentos;
    private UnicoTable<Item> tableItens;

    private UnicoTextField textHistorico;
    private UnicoPromptTextFieldUsuario txtUsuarioCancelamento;
    private UnicoDateTimeField txtHoraCancelamento;
    private UnicoCheckBox chkCanceladoRetaguarda;

    private UnicoPromptTextFieldEntidade txtVendedor;
    private UnicoCnpjCpfField textCnpjCpfConsumidor;
    private UnicoTextField textNomeConsumidor;
    private UnicoMaskField editTelefoneConsumidor;

    private UnicoCepComponente txtCEPConsumidor;
    private UnicoTextField txtBairroConsumidor;
    private UnicoTextField txtComplementoConsumidor;
    private UnicoTextField txtNumeroEnderecoConsumidor;
    private UnicoTextField txtEnderecoConsumidor;
    private UnicoAutoCompletionComboBox comboEstadoConsumidor;
    private UnicoAutoCompletionComboBox comboCidadeConsumidor;
    private UnicoCheckBox chkDestacarClienteDocFiscal;

    /**
     * Hidden warning panel shown under the consumer form. It starts invisible, and only outside
     * callers holding the getter's result can reveal it.
     */
    private UnicoPanel panelAvisoInformarDados;

    private UnicoPromptTextFieldUsuario txtUsuarioAlteracaoMP;
	private UnicoDateTimeField txtDataHoraAlteracaoMP;

	/**
	 * Cached form for the payment-change user and time. Unlike the other section forms, it is
	 * built once and reused.
	 */
	private UnicoForm formAlteracaoMP;
    
    /**
     * Called from the superclass constructor after the general form is added and before the
     * consumer tab begins. Whatever it adds lands between those two sections. Because it runs
     * during AbstractOperacaoView construction, a subclass's own field initializers and
     * constructor body have not yet run, so it must not depend on them.
     */
    public abstract void adcionaOutrosCampos();
    /**
     * Supplies the item table's column definitions. It is read only once, when getTableItens first
     * builds the table, and that happens inside this constructor through getTablePanelItens.
     */
    protected abstract List<UnicoTableModelTwoColuna> getColunasItens();
    
    /**
     * Each addNovaTab call starts a new tab before the following add. The sections therefore
     * appear as general, consumer, items, payments and cancellation. Reordering these calls
     * reorders the tabs, and moving adcionaOutrosCampos moves the subclass fields to another tab.
     */
    protected AbstractOperacaoView() {

        this.getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), this.getFormGeral(), true);
        this.adcionaOutrosCampos();
        this.getTabs().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelConsumidor(), true);
        this.getTabs().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), this.getTablePanelItens(), true);
        this.getTabs().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), this.getTablePanelPagamentos(), true);
        this.getTabs().addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        this.getTabs().add(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelCancelamento(), true);
        // The tab container is attached to this panel only after all sections are filled in.
        this.add(XorStringDecoderA.decryptWithFixedKey(""), this.getTabs());
    }

    /**
     * Builds a new form on every call, so it must only be used once. The constructor is its only
     * caller. Components come from the cached getters, so the same widgets stay reachable
     * afterwards.
     */
    private UnicoForm getFormGeral() {

        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getComboTipoOperacao(), 30, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkCancelado(), 20, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getChkOffLine(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTextData(),
                15, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getTextHoraInicial(), 20, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getTextHoraFinal(), 20, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTextPdv(),
                15, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getTextUsuario(), 18, false);
        // The user, seller and client prompts each get two cells: the prompt itself and its
        // getTextDisplay field. Both cells belong to one prompt object, so the display tracks what
        // the prompt selects.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTextUsuario().getTextDisplay(), 49,
                false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getTxtVendedor(), 18, false, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getTxtVendedor().getTextDisplay(), 49, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getTextCliente(), 18, false);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getTextCliente().getTextDisplay(), 49, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                this.getTextValorLiquido(), 25, true);

        return form;
    }

    /**
     * Lazily created and cached, like the other component getters below. Repeated calls while
     * building the layout and later reads all return the same widget.
     */
    private UnicoEnumComboBox<TipoOperacao> getComboTipoOperacao() {
        if (this.comboTipoOperacao == null) {
            this.comboTipoOperacao = new UnicoEnumComboBox<TipoOperacao>(TipoOperacao.class,
            		XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.comboTipoOperacao;
    }

    private UnicoDateField getTextData() {
        if (this.textData == null) {
            this.textData = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textData;
    }

    private UnicoNumberField getTextPdv() {
        if (this.textPdv == null) {
            this.textPdv = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textPdv;
    }

    private UnicoNumberField getTextValorLiquido() {
        if (this.textValorLiquido == null) {
            this.textValorLiquido = new UnicoNumberField("",
            		XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textValorLiquido;
    }

    private UnicoPromptTextFieldUsuario getTextUsuario() {
        if (this.textUsuario == null) {
            this.textUsuario = new UnicoPromptTextFieldUsuario();
        }
        return this.textUsuario;
    }

    private UnicoDateTimeField getTextHoraInicial() {
        if (this.textHoraInicial == null) {
            this.textHoraInicial = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textHoraInicial;
    }

    private UnicoDateTimeField getTextHoraFinal() {
        if (this.textHoraFinal == null) {
            this.textHoraFinal = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textHoraFinal;
    }

    /**
     * Public because outside code reads it. It accepts every TipoEntidade value, unlike the seller
     * prompt, which is limited to REPRESENTANTE.
     */
    public UnicoPromptTextFieldEntidade getTextCliente() {
        if (this.textCliente == null) {
            this.textCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.values());
        }
        return this.textCliente;
    }

    private UnicoCheckBox getChkCancelado() {
        if (this.chkCancelado == null) {
            this.chkCancelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.chkCancelado;
    }

    private UnicoCheckBox getChkOffLine() {
        if (this.chkOffLine == null) {
            this.chkOffLine = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.chkOffLine;
    }

    public UnicoCnpjCpfField getTextCnpjCpfConsumidor() {
        if (this.textCnpjCpfConsumidor == null) {
            this.textCnpjCpfConsumidor = new UnicoCnpjCpfField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textCnpjCpfConsumidor;
    }

    public UnicoTextField getTextNomeConsumidor() {
        if (this.textNomeConsumidor == null) {
            this.textNomeConsumidor = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textNomeConsumidor;
    }

    private UnicoPromptTextFieldUsuario getTxtUsuarioCancelamento() {
        if (this.txtUsuarioCancelamento == null) {
            this.txtUsuarioCancelamento = new UnicoPromptTextFieldUsuario();
        }
        return this.txtUsuarioCancelamento;
    }

    private UnicoDateTimeField getTxtHoraCancelamento() {
        if (this.txtHoraCancelamento == null) {
            this.txtHoraCancelamento = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtHoraCancelamento;
    }

    /**
     * Unlike the other checkboxes, this one gets its visible text through a separate setText call
     * after the one-argument constructor.
     */
    private UnicoCheckBox getChkCanceladoRetaguarda() {
        if (this.chkCanceladoRetaguarda == null) {
            this.chkCanceladoRetaguarda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.chkCanceladoRetaguarda.setText(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.chkCanceladoRetaguarda;
    }

    /**
     * Lazily built so the constructor and subclass hooks can call it repeatedly and still add to
     * the same container.
     */
    public UnicoFormPanel getTabs() {
        if (this.tabs == null) {
            this.tabs = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.tabs;
    }

    public UnicoTextField getTextHistorico() {
        if (this.textHistorico == null) {
            this.textHistorico = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.textHistorico;
    }

    /**
     * Wraps the cached items table in a new button panel on each call. Calling it a second time
     * would place the same table into another container, and Swing then removes it from the first.
     * This is why only the constructor calls it.
     */
    private UnicoTableBotoesPanel getTablePanelItens() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        // The items panel prefers a 1024 by 400 size, while the payments table panel below prefers
        // 1024 by 300.
        panel.setPreferredSize(new Dimension(1024, 400));
        panel.setTable(this.getTableItens());
        return panel;
    }

    /**
     * Combines the payments table panel with the cached payment-change form in one container for
     * the payments tab. As with the items panel, a new wrapper is built on every call.
     */
    private UnicoFormPanel getTablePanelPagamentos() {
        UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setPreferredSize(new Dimension(1024, 300));
        panel.setTable(this.getTablePagamentos());

        UnicoFormPanel panel1;
		
		panel1 = new UnicoFormPanel<>();
		panel1.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
		panel1.add(XorStringDecoderA.decryptWithFixedKey(""), getFormAlteracaoMP(), true);
		return panel1;
    }

    /**
     * Public and cached, so the view and outside code share one payments table. The 19 per-column
     * integers from getColunasPagamentos total 2210, against a 1024 preferred panel width. With
     * AUTO_RESIZE_OFF, JTable does not shrink columns to fit; the table keeps their widths and
     * becomes wider than the panel.
     */
    public UnicoTable<Pagamento> getTablePagamentos() {
        if (this.tablePagamentos == null) {
            this.tablePagamentos = new UnicoTable(getColunasPagamentos());
            this.tablePagamentos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            // Makes the table stretch to the full height of its scroll viewport even with few or
            // no rows. The empty area below the rows is then part of the table.
            this.tablePagamentos.setFillsViewportHeight(true);
        }
        return this.tablePagamentos;
    }

    /**
     * Defines the 19 payment columns in display order. The initial capacity of 20 only sizes the
     * backing array; it does not limit the list.
     */
    private List<UnicoTableModelTwoColuna> getColunasPagamentos() {

        List<UnicoTableModelTwoColuna> list = new ArrayList<>(20);

        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 30));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 200));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 80));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 60));
        // Only these columns get custom renderers: this one renders LocalDate values, and the next
        // two use BigDecimalCellRenderer(2, 2).
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 80, new LocalDateCellRenderer()));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2, 2)));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), 170));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""), "", 90, null, null,
					XorStringDecoderA.decryptWithFixedKey("")));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 150, null, null,
        			XorStringDecoderA.decryptWithFixedKey("")));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""), "", 90, null,
					null, XorStringDecoderA.decryptWithFixedKey("")));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 150, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""), 150));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 150));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""),
        			XorStringDecoderA.decryptWithFixedKey(""), 150));
        // The enum renderer lets this column show TipoFormaPagamentoTef values through that enum
        // type.
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""), 
        			XorStringDecoderA.decryptWithFixedKey(""), 150, new EnumCellRenderer(TipoFormaPagamentoTef.class)));
        list.add(new UnicoTableModelTwoColuna(
        			XorStringDecoderA.decryptWithFixedKey(""), 
        			XorStringDecoderA.decryptWithFixedKey(""), 110));
        list.add(new UnicoTableModelTwoColuna(
						XorStringDecoderA.decryptWithFixedKey(""), 
						XorStringDecoderA.decryptWithFixedKey(""), 110));
        list.add(new UnicoTableModelTwoColuna(
				XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 110));

        return list;
    }

    /**
     * Public and cached. The anonymous subclass overrides only tooltip lookup, and column
     * definitions come from the subclass through getColunasItens on first call.
     */
    public UnicoTable<Item> getTableItens() {
        if (this.tableItens == null) {
            this.tableItens = new UnicoTable(getColunasItens()) {

                @Override
                public String getToolTipText(MouseEvent e) {
                    // for a cancelled item under the mouse, show the cancellation reason
                	
                    java.awt.Point p = e.getPoint();
                    // rowAtPoint returns -1 when the pointer is below the last row or outside
                    // every row. In that case the code skips straight to the default tooltip.
                    int rowIndex = rowAtPoint(p);
                    if(rowIndex > -1){
                    	// The view row index is used directly as an index into getFonteDados. The
                    	// item found matches the row under the pointer only while rows are shown
                    	// in list order. The outer tableItens field is already assigned by the
                    	// time Swing asks for tooltips.
                    	Item item = (Item)tableItens.getFonteDados().get(rowIndex);
                        // Only cancelled items whose reason is non-null and non-empty get the
                        // custom tooltip. A cancelled item with a blank reason falls through to
                        // the default.
                        if(item.isCancelado() && !Util.stringNullOrEmpty(item.getMotivoCancelamento())){
                        	// On an empty builder, insert at position 0 behaves like append. The
                        	// result is the prefix text followed directly by the cancellation
                        	// reason.
                        	return new StringBuilder()
                        			.insert(0, XorStringDecoderA.decryptWithFixedKey(""))
                        			.append(item.getMotivoCancelamento())
                        			.toString();
                        }
                    }
                    // The no-argument getToolTipText returns the component's own tooltip text set
                    // with setToolTipText. It does not return a per-cell tooltip from a cell
                    // renderer.
                    return super.getToolTipText();

                }
            };
            // Same sizing behaviour as the payments table: columns keep their widths, and the
            // table fills the viewport height.
            this.tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            this.tableItens.setFillsViewportHeight(true);
        }
        return this.tableItens;
    }

    /**
     * Builds the cancellation section on each call. It shows the cancelling user's prompt with its
     * display field, the cancellation time, the history text and the back-office cancellation
     * checkbox.
     */
    private UnicoFormPanel getPanelCancelamento() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""),
				this.getTxtUsuarioCancelamento(), 15, false);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
				null, this.getTxtUsuarioCancelamento().getTextDisplay(), 30, false, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
				XorStringDecoderA.decryptWithFixedKey(""), this.getTxtHoraCancelamento(), 20, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getTextHistorico(), 70, true);
        form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), 
				null, this.getChkCanceladoRetaguarda(), 35, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        return panel;
    }

    /**
     * Builds the consumer section on each call. The layout runs from the checkbox through name,
     * CPF/CNPJ and postal code, state, city and address parts, to phone and the hidden warning
     * panel at the bottom.
     */
    private UnicoFormPanel getPanelConsumidor() {
        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getChkDestacarClienteDocFiscal(), 70, false, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTextNomeConsumidor(), 50, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""),
        		XorStringDecoderA.decryptWithFixedKey(""),
				this.getTextCnpjCpfConsumidor(), 25, true);        
        // The postal-code component is placed before the state, city, address and neighbourhood
        // fields, which its selection listener fills in.
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getTxtCEPConsumidor(), 25, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getComboEstadoConsumidor(), 10, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getComboCidadeConsumidor(), 54, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getTxtEnderecoConsumidor(), 34, false);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getTxtNumeroEnderecoConsumidor(), 8, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getTxtComplementoConsumidor(), 50, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getTxtBairroConsumidor(), 50, true);
        form.addFormComponente(
        		XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""), this.getEditTelefoneConsumidor(), 25, true);        
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getPanelAvisoInformarDados(), 70, false, true);
        
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        return panel;
    }

    /**
     * Public so callers can show or hide the warning. It starts hidden through setVisivel(false)
     * and is created once, so toggling it affects the instance already laid out in the consumer
     * form.
     */
    public UnicoPanel getPanelAvisoInformarDados() {
        if (this.panelAvisoInformarDados == null) {
            UnicoLabel label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
            // Color(255, 0, 0) is pure red, used for the warning label text.
            label.setForeground(new Color(255, 0, 0));
            this.panelAvisoInformarDados = new UnicoPanel();
            this.panelAvisoInformarDados.add(label);
            this.panelAvisoInformarDados.setVisivel(false);
        }
        return this.panelAvisoInformarDados;
    }

    /**
     * The mask pattern comes from the id of TipoMascara.TELEFONE rather than from a literal here.
     */
    public UnicoMaskField getEditTelefoneConsumidor() {
        if (this.editTelefoneConsumidor == null) {
            this.editTelefoneConsumidor = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.editTelefoneConsumidor;
    }

    /**
     * The postal-code component is created once and gets its selection listener once, so selecting
     * a code never registers duplicate listeners.
     */
    public UnicoCepComponente getTxtCEPConsumidor() {
        if (this.txtCEPConsumidor == null) {
            this.txtCEPConsumidor = new UnicoCepComponente();
            // The listener receives the selected postal-code record and a substituir flag. Each
            // target field is written only when it currently holds null or substituir is true.
            // Without replacement, values already present are kept, and only empty fields are
            // filled from the lookup.
            this.txtCEPConsumidor.setAcaoSelecaoCEPListener((cep, substituir) -> {
				if (getComboEstadoConsumidor().getValor() == null  || substituir) {
					getComboEstadoConsumidor().setValor(cep.getIdEstado());
				}
				if (getComboCidadeConsumidor().getValor() == null || substituir) {
					getComboCidadeConsumidor().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoConsumidor().getValor() == null|| substituir) {
					// The street text is cut to its first 60 characters to match the 60 given to
					// txtEnderecoConsumidor. A 75-character street keeps characters 0 to 59. Null,
					// empty or shorter values are passed to setValor unchanged.
					if(!Util.stringNullOrEmpty(cep.getEndereco())
							&& (cep.getEndereco().length() > 60)){
						getTxtEnderecoConsumidor().setValor(cep.getEndereco().substring(0, 60));
					}else{
						getTxtEnderecoConsumidor().setValor(cep.getEndereco());
					}
				}
				if (getTxtBairroConsumidor().getValor() == null || substituir) {
					getTxtBairroConsumidor().setValor(cep.getBairro());
				}
			});
        }
        return this.txtCEPConsumidor;
    }

    public UnicoTextField getTxtBairroConsumidor() {
        if (this.txtBairroConsumidor == null) {
            this.txtBairroConsumidor = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtBairroConsumidor;
    }

    public UnicoTextField getTxtComplementoConsumidor() {
        if (this.txtComplementoConsumidor == null) {
            this.txtComplementoConsumidor = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtComplementoConsumidor;
    }

    public UnicoTextField getTxtNumeroEnderecoConsumidor() {
        if (this.txtNumeroEnderecoConsumidor == null) {
            this.txtNumeroEnderecoConsumidor = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtNumeroEnderecoConsumidor;
    }

    public UnicoTextField getTxtEnderecoConsumidor() {
        if (this.txtEnderecoConsumidor == null) {
            this.txtEnderecoConsumidor = new UnicoTextField(60, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.txtEnderecoConsumidor;
    }

    /**
     * The state combo is backed by the EstadoRN singleton. The postal-code listener selects an
     * entry by the record's state id.
     */
    public UnicoAutoCompletionComboBox getComboEstadoConsumidor() {
        if (this.comboEstadoConsumidor == null) {
            this.comboEstadoConsumidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            this.comboEstadoConsumidor.setRegraNegocio(EstadoRN.getInstance());
        }
        return this.comboEstadoConsumidor;
    }

    /**
     * The city combo is backed by the CidadeRN singleton and is filled by city id in the same way.
     */
    public UnicoAutoCompletionComboBox getComboCidadeConsumidor() {
        if (this.comboCidadeConsumidor == null) {
            this.comboCidadeConsumidor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15);
            this.comboCidadeConsumidor.setRegraNegocio(CidadeRN.getInstance());
        }
        return this.comboCidadeConsumidor;
    }

    public UnicoCheckBox getChkDestacarClienteDocFiscal() {
        if (this.chkDestacarClienteDocFiscal == null) {
            this.chkDestacarClienteDocFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return this.chkDestacarClienteDocFiscal;
    }

    /**
     * The seller prompt is restricted to the REPRESENTANTE entity type.
     */
    public UnicoPromptTextFieldEntidade getTxtVendedor() {
        if (this.txtVendedor == null) {
            this.txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return this.txtVendedor;
    }

	/**
	 * @return the txtUsuarioAlteracaoMP
	 */
	public UnicoPromptTextFieldUsuario getTxtUsuarioAlteracaoMP() {
		if(txtUsuarioAlteracaoMP == null){
			txtUsuarioAlteracaoMP = new UnicoPromptTextFieldUsuario();
		}
		return txtUsuarioAlteracaoMP;
	}

	/**
	 * @return the txtDataHoraAlteracaoMP
	 */
	public UnicoDateTimeField getTxtDataHoraAlteracaoMP() {
		if(txtDataHoraAlteracaoMP == null){
			// Unlike the other date-time fields, this one is built with an empty literal instead
			// of a decoded text.
			txtDataHoraAlteracaoMP = new UnicoDateTimeField("");
		}
		return txtDataHoraAlteracaoMP;
	}

	/**
	 * Cached, unlike the other section builders. The same form instance is embedded in the
	 * payments tab and returned to outside callers. It shows the changing user's prompt, its
	 * display field and the change time.
	 */
	public UnicoForm getFormAlteracaoMP() {
		if(formAlteracaoMP==null) {
			formAlteracaoMP = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			
			formAlteracaoMP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
													XorStringDecoderA.decryptWithFixedKey(""),
													getTxtUsuarioAlteracaoMP(), 15, false);
			formAlteracaoMP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
													null, 
													getTxtUsuarioAlteracaoMP().getTextDisplay(), 40, false, true);
			formAlteracaoMP.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
													XorStringDecoderA.decryptWithFixedKey(""), 
													getTxtDataHoraAlteracaoMP(), 20, true);
		}
		return formAlteracaoMP;
	}

    /**
     * Sets the client prompt's inactive behaviour from the current transaction mode before the
     * base class fills the fields. The setting is then already in effect when the client value is
     * loaded.
     */
    @Override
    public void populaView(Operacao operacao) throws UnicoMensagemUsuarioException {
        this.getTextCliente().configurarComportamentoInativo(this.getTransacao().getModo());
        super.populaView(operacao);
    }
}
