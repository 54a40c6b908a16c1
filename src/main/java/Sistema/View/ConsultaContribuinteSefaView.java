/*
 * Lets the user pick a state and type a CNPJ, then looks up that taxpayer and hands the result
 * back to whoever opened the dialog. Pressing Consultar passes the digits and the chosen state to
 * consultar through DoInBackGround. consultar first asks NfeManagerView.consultaCadastro and falls
 * back to ReceitaWS when that yields nothing. finalizar then fills in a missing IBGE city code,
 * sets ok and closes the dialog. Callers read isOk and getContribuinte after it closes.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.FontePdv;

import bemajava.BemaString;

import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.ibge.ConsultaCidadeIBGE;
import br.telnerio.commons.core.receitaws.ConsultarContribuinteReceitaWS;
import br.telnerio.commons.core.receitaws.pojo.ReceitaConsultaContribuinte;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Comparator;
import java.util.List;

public class ConsultaContribuinteSefaView extends Dialog {

	/**
	 * Result of the lookup; it stays null until one of the two sources returns a taxpayer, and
	 * finalizar uses null to mean "not found".
	 */
	private Contribuinte contribuinte;
	/**
	 * Set to true only in finalizar after a taxpayer was found, so it stays false when the user
	 * cancels or the lookup fails.
	 */
	private boolean ok;
	
	private ComboBox cmbEstado;
	private TextInput txtCnpj;
	private Button btnConsultar;
	private Button btnCancelar;
	
	public ConsultaContribuinteSefaView() {
		super(CancelaOperacaoAcao.decodeString(""));
		initComponents();
		pack();
		setLocationRelativeTo(null);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		
		FormPanel panel = new FormPanel(Densidade.BAIXA);
		panel.addComponent(getCmbEstado(), TefDiscadoDebug.decodeXorString(""));
		panel.addComponent(getTxtCnpj(), "");
		
		RoundedPanel panelBotoes = new RoundedPanel();
		panelBotoes.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelBotoes.add(getBtnConsultar());
		panelBotoes.add(getBtnCancelar());
		
		add(panel, CancelaOperacaoAcao.decodeString(""));
		add(panelBotoes, TefDiscadoDebug.decodeXorString(""));
	}

	private ComboBox getCmbEstado() {
		if ( cmbEstado == null ) {
			cmbEstado = new ComboBox();
			// Fixes the width at 120 and keeps the combo's own preferred height.
			cmbEstado.setPreferredSize(new Dimension(120, cmbEstado.getPreferredSize().height) );
			cmbEstado.setFont(FontePdv.NEGRITO_24);
			List<Estado> lista = EstadoRN.getInstance().buscarLista();
			// States are listed in code order, and their codes are the items;
			// consultarInBackGround casts the selected item to String, so the items must stay
			// strings.
			lista.sort(Comparator.comparing(Estado::getCodigo));
			for (Estado estado : lista)
				cmbEstado.addItem(estado.getCodigo());
		}
		return cmbEstado;
	}

	private TextInput getTxtCnpj() {
		if ( txtCnpj == null ) {
			txtCnpj = new TextInput(18);
			txtCnpj.setPreferredSize(new Dimension(300, txtCnpj.getPreferredSize().height) );
			// On focus gain the text is reduced to digits for editing, and on focus loss it is
			// reformatted with a mask, so the shown value is masked only while the field is not
			// being edited.
			txtCnpj.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					String str = Util.formatarString(txtCnpj.getText(), BemaString.decodeString(""));
					txtCnpj.setText(str);
				}
				public void focusGained(FocusEvent e) {
					String str = txtCnpj.getText();
					if ( !Util.stringNullOrEmpty(str) ) {
						str = Util.apenasNumeros(str);
						txtCnpj.setText(str);
					}
				}
			});
		}
		return txtCnpj;
	}

	private Button getBtnConsultar() {
		if ( btnConsultar == null ) {
			btnConsultar = new Button(CancelaOperacaoAcao.decodeString(""));
			btnConsultar.addActionListener( e -> consultarInBackGround() );
		}
		return btnConsultar;
	}

	private Button getBtnCancelar() {
		if ( btnCancelar == null ) {
			btnCancelar = new Button(TefDiscadoDebug.decodeXorString(""));
			btnCancelar.addActionListener( e -> dispose());
		}
		return btnCancelar;
	}

	private void consultarInBackGround() {
		String uf = (String) getCmbEstado().getSelectedItem();
		// Only the digits are sent, whether or not the field is currently masked; an empty result
		// shows a message and no query is started.
		String cnpj = Util.apenasNumeros(getTxtCnpj().getText());
		if ( cnpj.isEmpty() ) {
			getPC().exibeMensagem(CancelaOperacaoAcao.decodeString(""), TefDiscadoDebug.decodeXorString(""));
			return;
		}
		DoInBackGround background = new DoInBackGround(CancelaOperacaoAcao.decodeString(""));
		// cnpj and uf are taken from the UI before the hand-off, so the query uses the values
		// present at click time.
		background.executar( () -> this.consultar( cnpj, uf) );
	}

	private void consultar(String cnpj, String estado) {
		
		try {
			contribuinte =	NfeManagerView.getInstance().consultaCadastro( cnpj, estado );
		} catch (UnicoMensagemUsuarioException e) {
			getPC().getLog().escreve("", TefDiscadoDebug.decodeXorString(""));
			getPC().getLog().escreveErro("", e);
		}
		// falls back to the ReceitaWS lookup when the SEFAZ query returned nothing
		if ( contribuinte == null ) {
			ConsultarContribuinteReceitaWS consulta = new ConsultarContribuinteReceitaWS();
			ReceitaConsultaContribuinte rcc = consulta.consultar(cnpj);
			// A null rcc leaves contribuinte null, which makes finalizar show the not-found
			// message and keep the dialog open.
			if ( rcc != null )
				contribuinte = rcc.getContribuinte();
		}
		
		finalizar();
	}

	private void finalizar() {
		if ( contribuinte == null ) {
			getPC().exibeMensagem(CancelaOperacaoAcao.decodeString(""), TefDiscadoDebug.decodeXorString(""));
			return;
		}
		// Only a missing municipality code triggers the IBGE lookup; an existing code is kept.
		if ( Util.stringNullOrEmpty(contribuinte.getCodigoMunicipio()) ) {
			consultarCidade();
		}
		ok = true;
		dispose();
	}

	private void consultarCidade() {
		// If the UF is unknown or IBGE returns no code, the code stays empty, but finalizar still
		// sets ok and closes.
		Estado estado = EstadoRN.getInstance().buscarPorCodigo(contribuinte.getUF());
		if ( estado != null ) {
			Long ibge = new ConsultaCidadeIBGE().
					consultarCodigoIBGE(estado.getCodigoIbge(), contribuinte.getMunicipio());
			if ( ibge != null )
				contribuinte.setCodigoMunicipio(ibge.toString());
		}
	}

	public boolean isOk() {
		return ok;
	}

	public Contribuinte getContribuinte() {
		return contribuinte;
	}
}
