/*
 * Shows a product's code and description and asks for a serial number, which it accepts only after
 * a chain of checks passes. The caller fills the read-only fields with setValores, shows the
 * dialog, then reads getNumeroSerieInformado. The OK button runs confirma, which checks the typed
 * serial against the current operation, past sales and stock through NumeroSerie. On the first
 * failed check it shows a message and returns with the dialog still open. Only a fully accepted
 * serial is stored, and the dialog then hides itself.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.Util.FontePdv;
import Sistema.Util.NumeroSerie;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class JanelaNumeroSerie extends Dialog {
	private static final PdvControl PC = PdvControl.getPdvControl();
	private Button btnOK;
	private TextInput txtCodigo;
	private TextInput txtDescricao;
	private TextInput txtNumeroSerie;
	/**
	 * Stays null until confirma accepts a serial, so a null result tells the caller that nothing
	 * valid was confirmed.
	 */
	private String numeroSerieInformado;

	public JanelaNumeroSerie() {
		super(PC.getPdv(), CriticaFinanciamentoTef.decodeString(""), true, false);
		initComponents();
		UIUtil.setCorRotulos(this);
		setSize(400, 200);
		setLocationRelativeTo(PC.getPdv());
	}

	/**
	 * The codigo set here is what confirma passes to every NumeroSerie check, so call this before
	 * the dialog is shown.
	 */
	public void setValores(String codigo, String descricao) {
		this.txtCodigo.setText(codigo);
		this.txtDescricao.setText(descricao);
	}

	/**
	 * Runs four checks in order and stops at the first failure, leaving the dialog open and
	 * numeroSerieInformado unchanged so the user can retry.
	 */
	private void confirma() {
		String codigo = txtCodigo.getText();
		String serie;
		if (Util.stringNullOrEmpty(serie = txtNumeroSerie.getText())) {
			PC.exibeMensagem(MensagemCupomFiscal.decodeString(""), CriticaFinanciamentoTef.decodeString(""));
			return;
		}
		// Rejects a serial already entered for the same product in the operation in context,
		// before the sale and stock checks run.
		if (NumeroSerie.isUsadoNaOperacao(PC.getOperacaoContexto(), codigo, serie)) {
			PC.exibeMensagem(MensagemCupomFiscal.decodeString(""), CriticaFinanciamentoTef.decodeString(""));
			return;
		}
		if (NumeroSerie.isVendido(codigo, serie)) {
			PC.exibeMensagem(MensagemCupomFiscal.decodeString(""), CriticaFinanciamentoTef.decodeString(""));
			return;
		}
		if (!NumeroSerie.isEmEstoque(PC, codigo, serie)) {
			PC.exibeMensagem(MensagemCupomFiscal.decodeString(""), CriticaFinanciamentoTef.decodeString(""));
			return;
		}
		// Reached only when all four checks pass; hiding the dialog lets the caller go on and read
		// the stored value.
		this.numeroSerieInformado = serie;
		setVisible(false);
	}

	private void initComponents() {
		this.txtCodigo = new TextInput(40);
		// Code and description are display-only: not editable and not focusable, so keyboard focus
		// lands on the serial field.
		this.txtCodigo.setEditable(false);
		this.txtCodigo.setHorizontalAlignment(2);
		this.txtCodigo.setFocusable(false);
		this.txtCodigo.setFont(FontePdv.NEGRITO_14);
		this.txtDescricao = new TextInput(255);
		this.txtDescricao.setEditable(false);
		this.txtDescricao.setHorizontalAlignment(2);
		this.txtDescricao.setFocusable(false);
		this.txtDescricao.setFont(FontePdv.NEGRITO_14);
		this.btnOK = new Button("");
		this.btnOK.setFont(FontePdv.NEGRITO_14);
		this.btnOK.addActionListener(e -> confirma());
		this.txtNumeroSerie = new TextInput(40);
		this.txtNumeroSerie.setFont(FontePdv.NEGRITO_14);
		this.txtNumeroSerie.setPreferredSize(new Dimension(6, 24));
		FormPanel panel = new FormPanel(Densidade.ALTA);
		panel.addComponent(this.txtCodigo, MensagemCupomFiscal.decodeString(""));
		panel.addComponent(this.txtDescricao, CriticaFinanciamentoTef.decodeString(""), true);
		panel.addComponent(this.txtNumeroSerie, MensagemCupomFiscal.decodeString(""), true);
		JPanel panelButton = new JPanel(new FlowLayout(1));
		panelButton.setOpaque(false);
		panelButton.add(this.btnOK);
		JPanel painel = new JPanel(new BorderLayout());
		painel.setOpaque(false);
		painel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		painel.add(panel, CriticaFinanciamentoTef.decodeString(""));
		painel.add(panelButton, MensagemCupomFiscal.decodeString(""));
		getContentPane().add(painel);
	}

	public String getNumeroSerieInformado() {
		return this.numeroSerieInformado;
	}
}
