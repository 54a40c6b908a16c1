/*
 * Modal dialog that looks up a CresceVendas user by CPF or CNPJ. The field is prefilled from the
 * given document, or from the customer's document when the given one has no digits. Consultar
 * strips the text to digits, validates it and queries the CresceVendas client for the session's
 * branch. It then either reports that no user was found or opens UsuarioCresceVendasView with the
 * returned user.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.NumeroSerie;

import bemajava.BemaInteger;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendasFactory;
import br.telnerio.commons.core.integracaocrescevendas.model.request.ConsultaUsuarioCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.model.request.UsuarioCresceVendas;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import evdemex.pojo.Cliente;

public class ConsultaUsuarioCresceVendasView extends Dialog {

	private TextInput txtCnpjCpf;
	private Button btnConsultar;
	private Button btnCancelar;
	
	public ConsultaUsuarioCresceVendasView(String cpfCnpj, Cliente cliente) {
		super( getPC().getFrame(), ValeEstacionamento.decodeString(""));
		initComponents(cpfCnpj, cliente);
	}

	private void initComponents(String cpfCnpj, Cliente cliente) {
		setModal(true);
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(getFormPanel(), BemaInteger.decodeText(""));
		getContentPane().add(getPanelBotoes(), ValeEstacionamento.decodeString(""));
		
		pack();
		setLocationRelativeTo(null);
		
		// The argument wins whenever it contains any digit; the customer's document is used only
		// otherwise, and nothing is filled when both are missing.
		if ( !Util.stringNullOrEmpty(Util.apenasNumeros(cpfCnpj)) ) {
			getTxtCnpjCpf().setText(cpfCnpj);
		} else {
			if ( cliente != null )
				getTxtCnpjCpf().setText(cliente.getCpfCnpj());
		}
	}

	private FormPanel getFormPanel() {
		FormPanel panel = new FormPanel("", Densidade.BAIXA);
		panel.addComponent(getTxtCnpjCpf(), BemaInteger.decodeText(""));
		return panel;
	}

	private RoundedPanel getPanelBotoes() {
		RoundedPanel panel = new RoundedPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add( getBtnConsultar() );
		panel.add( getBtnCancelar() );
		return panel;
	}

	public TextInput getTxtCnpjCpf() {
		if ( txtCnpjCpf == null ) {
			txtCnpjCpf = new TextInput(18);
			txtCnpjCpf.setColumns(15);
			txtCnpjCpf.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					String str = txtCnpjCpf.getText();
					if ( !Util.stringNullOrEmpty(str) ) {
						str = Util.apenasNumeros(str);
						txtCnpjCpf.setText(str);
					}
				}
				public void focusLost(FocusEvent e) {
					// After focusGained the text is usually digits only, so 11 characters or fewer
					// gets the first mask and, for example, 14 gets the second.
					String str = txtCnpjCpf.getText();
					// up to 11 digits uses the CPF mask, otherwise the CNPJ mask
					String mask = str.length() <= 11 ? NumeroSerie.decodeText("")
							: ProdutoPdvPautaPreco.xorDecodeString("");
					str = Util.formatarString(str, mask );
					txtCnpjCpf.setText(str);
					// Focus moves to the next component once the text is formatted.
					UtilDesktop.setFocoNoProximoComponente(getTxtCnpjCpf());
				}
			});
		}
		return txtCnpjCpf;
	}

	public Button getBtnCancelar() {
		if ( btnCancelar == null ) {
			btnCancelar = new Button( ValeEstacionamento.decodeString("") );
			btnCancelar.addActionListener( e -> dispose() );
		}
		return btnCancelar;
	}

	public Button getBtnConsultar() {
		if ( btnConsultar == null ) {
			btnConsultar = new Button( BemaInteger.decodeText("") );
			btnConsultar.addActionListener( e -> consultar() );
		}
		return btnConsultar;
	}

	private void consultar() {
		try {
			// The mask is stripped before validation and the query; any
			// UnicoMensagemUsuarioException raised in this block is shown through exibeMensagem(e)
			// and the dialog stays open.
			String cpfCnpj = Util.apenasNumeros( getTxtCnpjCpf().getText() );
			Util.validaCPFCNPJ(2, cpfCnpj);

			ConsultaUsuarioCresceVendas consulta = new ConsultaUsuarioCresceVendas( cpfCnpj );

			// The client is chosen from the branch of the current session.
			UsuarioCresceVendas usuario = ClientCresceVendasFactory.getPdv(getPC().getSessao().getFilial())
					.consultarUsuario(consulta);
			if ( usuario == null ) {
				getPC().exibeMensagem(ValeEstacionamento.decodeString(""), BemaInteger.decodeText(""));
				return;
			}
			// On success the user is handed to a new view, and this dialog is not disposed.
			new UsuarioCresceVendasView().setUsuario( usuario );
		} catch (UnicoMensagemUsuarioException e) {
			getPC().exibeMensagem(e);
		}
	}
}
