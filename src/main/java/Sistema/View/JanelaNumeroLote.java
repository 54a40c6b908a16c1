/*
 * Asks for a lot number for one product and resolves it to a Lote. The caller fills the read-only
 * code and description with setValores, shows the dialog, and afterwards reads getLote. OK passes
 * the typed number and the stored product id to NumeroLoteAcao.getLote and closes the dialog only
 * when that succeeds.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.NumeroLoteAcao;
import Sistema.Control.PdvControl;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Lote;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JanelaNumeroLote extends Dialog {

	/**
	 * Shared controller taken once when the class loads; it supplies the parent window and shows
	 * error messages.
	 */
	private static final PdvControl PC = PdvControl.getPdvControl();
    private Button btnOK;
    private TextInput txtCodigo;
    private TextInput txtDescricao;
    private TextInput txtNumeroLote;
    private Lote lote;
    /**
     * Set by setValores and passed to the lot lookup; null if setValores was never called.
     */
    private Long idProduto;
	
    public JanelaNumeroLote() {
        super(PC.getPdv(), ImpressoraChequeFactory.decodeXor(""), true, false);
        initComponents();
        this.setSize(400, 200);
        this.setLocationRelativeTo(PC.getPdv());
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }
    
    /**
     * Call before showing the dialog, since confirma uses the product id stored here.
     */
    public void setValores(Long idProduto, String codigo, String descricao) {
    	this.idProduto = idProduto;
    	txtCodigo.setText(codigo);
        txtDescricao.setText(descricao);
    }
    
    /**
     * Null until a confirmation succeeds, so it is also null when the window is closed without OK.
     */
    public Lote getLote() {
    	return lote;
    }
    
    /**
     * On a lookup failure the message is shown and focus returns to the lot field, keeping the
     * dialog open for another try while lote keeps its previous value.
     */
    private void confirma(){
		try {
			lote = NumeroLoteAcao.getLote(txtNumeroLote.getText(), idProduto);
			dispose();
		} catch (UnicoMensagemUsuarioException e) {
			PC.exibeMensagem(e);
			txtNumeroLote.requestFocus();
		}
	}
    
    private void initComponents() {
        txtDescricao = new TextInput(255);
        txtDescricao.setEditable(false);
        txtDescricao.setHorizontalAlignment(TextInput.LEFT);
        txtDescricao.setFocusable(false);
        txtDescricao.setFont(FontePdv.NEGRITO_14);
        btnOK = new Button();
        btnOK.setFont(FontePdv.NEGRITO_14);
        btnOK.setText("");
        btnOK.addActionListener(evento -> confirma());
        txtCodigo = new TextInput(40);
        // Code and description are display-only and unfocusable, leaving the lot number as the
        // field that takes the focus.
        txtCodigo.setEditable(false);
        txtCodigo.setHorizontalAlignment(TextInput.LEFT);
        txtCodigo.setFocusable(false);
        txtCodigo.setFont(FontePdv.NEGRITO_14);
        txtNumeroLote = new TextInput(40);
        txtNumeroLote.setFont(FontePdv.NEGRITO_14);
        txtNumeroLote.enviaTeclaAcao(false);
        FormPanel panelDados = new FormPanel(Densidade.ALTA);
        panelDados.addComponent(txtCodigo, ValeEstacionamento.decodeString(""));
        panelDados.addComponent(txtDescricao, ImpressoraChequeFactory.decodeXor(""), true);
        panelDados.addComponent(txtNumeroLote, ValeEstacionamento.decodeString(""), true);
        JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelButton.setOpaque(false);
        panelButton.add(btnOK);
        JPanel panelPrincipal=new JPanel(new BorderLayout());
        panelPrincipal.setOpaque(false);
        panelPrincipal.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panelPrincipal.add(panelDados, ImpressoraChequeFactory.decodeXor(""));
        panelPrincipal.add(panelButton, ValeEstacionamento.decodeString(""));
        getContentPane().add(panelPrincipal);
    }
}
