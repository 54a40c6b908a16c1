/*
 * Builds a report window for sales by lot: the parameter form gathers branch choice, a period that
 * defaults to the current month, product group hierarchy, client, product, free lot text and two
 * option checkboxes, and executar hands their current values to VendasPorLotes to produce a
 * Remessa. Each component is created lazily by its getter and kept in a field. So the form built
 * by getFormPanelParametros and the values read by executar come from the same instances. If
 * executar runs before the form is built, the getters create fresh components and the report gets
 * their defaults.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasPorLotes;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class VendasPorLotesView extends JanelaRelatorio2 {
       
    /**
     * Each field stays null until its getter first runs, so other code should reach the components
     * through the getters rather than the fields.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;                             
    private UnicoPeriodoComponente editPeriodo;
    private UnicoHierarquiaComponente cbxHierarquia;    
    private UnicoPromptTextFieldEntidade txtCliente;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoCheckBox enviarVencidos;
    private UnicoCheckBox mostrarVendasPeps;
    private UnicoTextArea txtAreaLote;
    private UnicoLabel lbLote;

    public VendasPorLotesView() {
         super(null, XorStringDecoderA.decode(""), true);
        // getLbLote() is evaluated as the receiver before the arguments, so lbLote already exists
        // when its font is read; the new font keeps the label's family and size and only makes it
        // bold.
        getLbLote().setFont(new Font(lbLote.getFont().getFontName(), Font.BOLD, lbLote.getFont().getSize()));
        getLbLote().setHorizontalAlignment(SwingConstants.LEFT);
    }


    private UnicoPromptTextFieldEntidade getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return txtCliente;
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return txtProduto;
    }

    public UnicoLabel getLbLote() {
        if (lbLote == null) {
            lbLote = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return lbLote;
    }
    
    public UnicoTextArea getTxtAreaLote() {
        if (txtAreaLote == null) {
            txtAreaLote = new UnicoTextArea("");
        }
        return txtAreaLote;
    }    

    private UnicoHierarquiaComponente getCbxHierarquia() {
        if (cbxHierarquia == null) {
            // Built with HierarquiaGrupoProdutoRN as its source and null as its second argument,
            // and the last-level-only flag is turned off right after construction.
            cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return cbxHierarquia;
    }  
    
    public UnicoCheckBox getCheckBoxEnviarVencidos() {
        if (enviarVencidos == null) {
            enviarVencidos = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return enviarVencidos;
    }
    
    public UnicoCheckBox getCheckBoxMostrarVendasPeps() {
        if (mostrarVendasPeps == null) {
            mostrarVendasPeps = new UnicoCheckBox(XorStringDecoderA.decode(""), "");
        }
        return mostrarVendasPeps;
    }
        
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // Start and end come from DataHoraFactory's month helpers, so a new window opens with
            // the whole current month selected until the user changes it.
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());           
        }
        return editPeriodo;
    }
    
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }   
        
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        VendasPorLotes relatorioVendasPorLotes = new VendasPorLotes();
        // Arguments are positional, so their order must match getRelatorio's signature: lot text
        // goes as the raw area string, the hierarchy and client as their component values, and
        // both checkboxes as plain booleans.
        return relatorioVendasPorLotes.getRelatorio(getSaidaRelatorio(),
                                                    getCbxFilial().getFiliais(),
                                                    getEditPeriodo().getDataInicial(),
                                                    getEditPeriodo().getDataFinal(),
                                                    getTxtProduto().getValor(),
                                                    getTxtAreaLote().getValorSring(),
                                                    getTxtCliente().getValor(),
                                                    getCbxHierarquia().getValor(),
                                                    getCheckBoxEnviarVencidos().isSelected(),
                                                    getCheckBoxMostrarVendasPeps().isSelected());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        // Created as a raw UnicoFormPanel, and the method returns it with the raw type.
        UnicoFormPanel panelParametros = new UnicoFormPanel<>();     
        
        UnicoForm formDados = new UnicoForm(XorStringDecoderA.decode(""));
        // The trailing boolean is true after most components but false after the client and
        // product code fields, which are each followed by their own display field ending in true.
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxHierarquia(), 50, false, true);
        formDados.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCliente(), 25, false); 
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCliente().getTextDisplay(), 50, true);    
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 25, false, false);
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, true); 
        // An empty label with both numeric arguments at zero is placed just before the lot label.
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false); 
        formDados.addFormComponente(XorStringDecoderA.decode(""), null, getLbLote(), 300, 0, true); 
        // The text area is added with 3 as its second numeric argument, where the lot label above
        // uses 0.
        formDados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAreaLote(), 50, 3, true);  
        
        UnicoForm formOpcoes  = new UnicoForm(XorStringDecoderA.decode(""));            
        formOpcoes.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxEnviarVencidos(), 70, true);
        formOpcoes.addFormComponente(XorStringDecoderA.decode(""), null, getCheckBoxMostrarVendasPeps(), 70, true);

        // The data form is added before the options form, and both get true as their last
        // argument.
        panelParametros.add(XorStringDecoderA.decode(""), formDados, true);
        panelParametros.add(XorStringDecoderA.decode(""), formOpcoes, true);
        return panelParametros;
    }

}
