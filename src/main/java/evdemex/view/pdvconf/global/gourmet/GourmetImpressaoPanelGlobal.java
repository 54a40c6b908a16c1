/*
 * Builds a configuration panel of print settings. The constructor adds one section produced by
 * getFormGeral, which calls each lazy getter to create a check box or text field and place it as a
 * row. Each getter creates its component on the first call, stores it in the matching field and
 * returns that same instance afterwards. As a result, the form and any caller of the public
 * getters share one object per setting. Every label comes from
 * XorStringDecoderA.decryptWithFixedKey rather than a literal, and some getters also set an
 * explicit default with setValorDefault.
 */
package evdemex.view.pdvconf.global.gourmet;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Extends UnicoFormPanel, whose add method the constructor uses, and holds no state beyond the
 * twenty component fields below: eighteen check boxes and two text fields.
 */
public class GourmetImpressaoPanelGlobal extends UnicoFormPanel {
    /**
     * Each field stays null until its getter first runs, and only that getter assigns it, so code
     * should read components through the getters rather than the fields.
     */
    private UnicoCheckBox chkImprimirValoresNaImpressaoNaoFiscal;
    private UnicoCheckBox chkImprimirCancelamentoNaoFiscal;
    private UnicoCheckBox chkImpressaoDadosDeliveryNoPedido;
    private UnicoCheckBox chkImprimirPedidoMesa;
    private UnicoCheckBox chkImprimirPedidoComanda;
    private UnicoCheckBox chkImprimirPedidoBalcao;
    private UnicoCheckBox chkImprimirPedidoDelivery;
    private UnicoCheckBox chkImprimirDependencias;
    private UnicoCheckBox chkImprimirComprovanteEntregaAoConfirmar;
    private UnicoCheckBox chkPermitirConferenciaSemConfirmarPedido;
    private UnicoCheckBox chkBeepImprimirProducao;
    private UnicoCheckBox chkImprimirComprovanteDePagamento;
    private UnicoCheckBox chkImprimirTransferenciasConferencia;
    private UnicoTextField textMensagemRodapeConferencia;
    private UnicoCheckBox chkItensCondensadosConferencia;
    private UnicoCheckBox chkImprimirOpcionaisSemValorConferencia;
    private UnicoCheckBox chkImprimirCodigoProduto;
    private UnicoCheckBox chkImprimirEmArquivoDEBUG;
    private UnicoCheckBox chkReimprimirItemAoAlterarObsOuOpcional;
    private UnicoTextField txtSubTitulo;

    /**
     * The form is built eagerly here: getFormGeral calls all twenty getters, so every field is
     * non-null once the constructor returns.
     */
    public GourmetImpressaoPanelGlobal() {
        add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
    }

    /**
     * Creates a new UnicoForm on each call but reuses the cached components, so a second call
     * would hand the same component instances to another form. Each getter is called exactly once
     * here, giving one row per component.
     */
    private UnicoForm getFormGeral() {
    	UnicoForm form = new UnicoForm();
        // Check box rows pass null as the second argument. Only the two text field rows further
        // down pass a second decoded string there.
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirValoresNaImpressaoNaoFiscal(),         60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirCancelamentoNaoFiscal(),                60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirDadosDeliveryNoPedido(),               60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirPedidoMesa(),                          60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirPedidoComanda(),                       60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirPedidoBalcao(),                        60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirPedidoDelivery(),                      60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirDependencias(),                        60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirComprovanteEntregaAoConfirmar(),      60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPermitirConferenciaSemConfirmarPedido(),       60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkBeepImprimirProducao(),                        60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirComprovanteDePagamento(),              60, true);
	    
	    // These three rows pass an extra trailing true that every other row omits. The
	    // condensed-items row right after them goes back to the five-argument form.
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirOpcionaisSemValorConferencia(),        60, true, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),    null, getChkImprimirTransferenciasConferencia(),             60, true, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirCodigoProduto(),                          60, true, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkItensCondensadosConferencia(),                  60, true);
	    
	      
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkImprimirEmArquivoDEBUG(),                      60, true);
	    // Text field rows supply a second decoded string where the check box rows pass null.
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextMensagemRodapeConferencia(),             60, true);
	    form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSubtitulo(),                             60, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkReimprimirItemAoAlterarObsOuOpcional(),         60, true);   
        return form;
    }

    /**
     * This is the lazy pattern shared by every getter below: the null check means the component is
     * constructed once and its label decoded only on that first call. No default is set here,
     * unlike the cancellation getter that follows.
     */
    public UnicoCheckBox getChkImprimirValoresNaImpressaoNaoFiscal() {
        if (chkImprimirValoresNaImpressaoNaoFiscal==null) {
            chkImprimirValoresNaImpressaoNaoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkImprimirValoresNaImpressaoNaoFiscal;
    }

    public UnicoCheckBox getChkImprimirCancelamentoNaoFiscal() {
        if (chkImprimirCancelamentoNaoFiscal==null) {
            chkImprimirCancelamentoNaoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            // The default is applied only inside the creation branch, so it runs once and never
            // overwrites a value set after the component exists.
            chkImprimirCancelamentoNaoFiscal.setValorDefault(true);
        }

        return chkImprimirCancelamentoNaoFiscal;
    }
    
    public UnicoCheckBox getChkImprimirDadosDeliveryNoPedido() {
        // The backing field is named chkImpressaoDadosDeliveryNoPedido while the getter says
        // Imprimir, so search by the field name when tracing where this value is read or written.
        if (chkImpressaoDadosDeliveryNoPedido==null) {
            chkImpressaoDadosDeliveryNoPedido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }

        return chkImpressaoDadosDeliveryNoPedido;
    }

    public UnicoCheckBox getChkImprimirPedidoMesa() {
        if (chkImprimirPedidoMesa==null) {
            chkImprimirPedidoMesa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),"");
            // The four order-type boxes (mesa, comanda, balcao, delivery) all default to true.
            chkImprimirPedidoMesa.setValorDefault(true);
        }

        return chkImprimirPedidoMesa;
    }

    public UnicoCheckBox getChkImprimirPedidoComanda() {
        if (chkImprimirPedidoComanda==null) {
            chkImprimirPedidoComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkImprimirPedidoComanda.setValorDefault(true);
        }
        return chkImprimirPedidoComanda;
    }

    public UnicoCheckBox getChkImprimirPedidoBalcao() {
        if (chkImprimirPedidoBalcao==null) {
            chkImprimirPedidoBalcao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkImprimirPedidoBalcao.setValorDefault(true);
        }
        return chkImprimirPedidoBalcao;
    }

    public UnicoCheckBox getChkImprimirPedidoDelivery() {
        if (chkImprimirPedidoDelivery==null) {
            chkImprimirPedidoDelivery = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkImprimirPedidoDelivery.setValorDefault(true);
        }

        return chkImprimirPedidoDelivery;
    }

    public UnicoCheckBox getChkImprimirDependencias() {
        if (chkImprimirDependencias==null) {
            // Unlike most check boxes here, both constructor arguments are decoded strings rather
            // than a decoded label followed by an empty literal.
            chkImprimirDependencias = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            chkImprimirDependencias.setValorDefault(true);
        }
        return chkImprimirDependencias;
    }

    public UnicoCheckBox getChkImprimirComprovanteEntregaAoConfirmar() {
        if (chkImprimirComprovanteEntregaAoConfirmar==null) {
            chkImprimirComprovanteEntregaAoConfirmar = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            // Explicit false default. The three getters from this one through the beep setting all
            // set false, whereas the order-type and dependency getters above set true.
            chkImprimirComprovanteEntregaAoConfirmar.setValorDefault(false);
        }
        return chkImprimirComprovanteEntregaAoConfirmar;
    }

    public UnicoCheckBox getChkPermitirConferenciaSemConfirmarPedido() {
        if (chkPermitirConferenciaSemConfirmarPedido==null) {
            chkPermitirConferenciaSemConfirmarPedido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkPermitirConferenciaSemConfirmarPedido.setValorDefault(false);
        }
        return chkPermitirConferenciaSemConfirmarPedido;
    }

    public UnicoCheckBox getChkBeepImprimirProducao() {
        if (chkBeepImprimirProducao==null) {
            chkBeepImprimirProducao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
            chkBeepImprimirProducao.setValorDefault(false);
        }
        return chkBeepImprimirProducao;
    }

    public UnicoCheckBox getChkImprimirComprovanteDePagamento() {
        if (chkImprimirComprovanteDePagamento==null) {
            // No default is set, as with the non-fiscal values and delivery data boxes, so the
            // component keeps whatever UnicoCheckBox starts with.
            chkImprimirComprovanteDePagamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }
        return chkImprimirComprovanteDePagamento;
    }
    
    public UnicoTextField getTextMensagemRodapeConferencia() {
        if (this.textMensagemRodapeConferencia == null) {
            // Both text fields are created with 255 and an empty literal, and neither sets a
            // default value.
            this.textMensagemRodapeConferencia = new UnicoTextField(255, "");
        }
        return this.textMensagemRodapeConferencia;
    }
    
    /**
     * The getter is spelled Subtitulo while the field is txtSubTitulo, which matters when
     * searching for uses.
     */
    public UnicoTextField getTxtSubtitulo() {
        if (txtSubTitulo == null) {
            txtSubTitulo = new UnicoTextField(255, "");
        }
        return txtSubTitulo;
    }
    
    public UnicoCheckBox getChkImprimirOpcionaisSemValorConferencia() {
        if (chkImprimirOpcionaisSemValorConferencia == null) {
            // Created with only a literal and then labelled through setText with the decoded
            // string. This path differs from the two-argument constructors used by most other
            // check boxes.
            chkImprimirOpcionaisSemValorConferencia = new UnicoCheckBox("");
            chkImprimirOpcionaisSemValorConferencia.setText(XorStringDecoderA.decryptWithFixedKey(""));
            chkImprimirOpcionaisSemValorConferencia.setValorDefault(false);
        }
        
        return chkImprimirOpcionaisSemValorConferencia;
    }    

    /**
     * Two decoded constructor arguments and no default, the same shape as the dependency box apart
     * from the missing setValorDefault.
     */
    public UnicoCheckBox getChkImprimirCodigoProduto() {
        if (chkImprimirCodigoProduto == null) {
            chkImprimirCodigoProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return chkImprimirCodigoProduto;
    }
    
    public UnicoCheckBox getChkImprimirTransferenciasConferencia() {
        if (chkImprimirTransferenciasConferencia == null) {
            chkImprimirTransferenciasConferencia = new UnicoCheckBox("");
            chkImprimirTransferenciasConferencia.setText(XorStringDecoderA.decryptWithFixedKey(""));
            // Same construction path as the optional-items box above, but with true as its default
            // instead of false.
            chkImprimirTransferenciasConferencia.setValorDefault(true);
        }
        
        return chkImprimirTransferenciasConferencia;
    }
    
    public UnicoCheckBox getChkItensCondensadosConferencia() {
        if (chkItensCondensadosConferencia == null) {
            // Built with two decoded strings and, like the product code box, left without an
            // explicit default.
            chkItensCondensadosConferencia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkItensCondensadosConferencia;
    }
    
    public UnicoCheckBox getChkImprimirEmArquivoDEBUG() {
        if (chkImprimirEmArquivoDEBUG == null) {
            // One decoded label, an empty literal and no default. Its row sits after the four
            // conferencia rows in the form.
            chkImprimirEmArquivoDEBUG = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
        }        
        return chkImprimirEmArquivoDEBUG;
    }

    public UnicoCheckBox getChkReimprimirItemAoAlterarObsOuOpcional() {
        if (chkReimprimirItemAoAlterarObsOuOpcional == null) {
            // Backs the last row added by getFormGeral. It takes two decoded strings and sets no
            // default.
            chkReimprimirItemAoAlterarObsOuOpcional = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkReimprimirItemAoAlterarObsOuOpcional;
    }
}
