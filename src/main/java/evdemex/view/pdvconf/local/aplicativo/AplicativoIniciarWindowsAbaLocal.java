/*
 * Builds a tab with one form holding an information label, a read-only executable path field and
 * two buttons. Each component is created lazily by its public getter and cached. getFormGeral, run
 * once from the constructor, is what first creates them. This class attaches no listeners; the
 * getters give callers access to the buttons and the path field.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.FlowLayout;

import javax.swing.SwingConstants;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class AplicativoIniciarWindowsAbaLocal extends PdvConfAba {
	
	private UnicoTextField txtCaminhoExecutavel;
	private UnicoButton btnSelecionarExecutavel;
	private UnicoButton btnExcluirAtalho;
	private UnicoLabel lblInfo;
	
	public AplicativoIniciarWindowsAbaLocal() {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
	}
	
	public UnicoForm getFormGeral(){
		UnicoForm form = new UnicoForm();
		// The label is wrapped in a left-aligned FlowLayout panel, so it keeps its preferred size
		// on the left instead of filling the form cell.
		UnicoPanel panel = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(getLblInfo());
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, panel, 150, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCaminhoExecutavel(), 30, true, false); 
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnSelecionarExecutavel(), 15, false, false);
		// The clear button is the only one of these three rows passing true as the last argument;
		// keep that when reordering them.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnExcluirAtalho(), 15, false, true);	
		return form;
	}
	
	public UnicoLabel getLblInfo() {
		if (lblInfo == null) {
			lblInfo = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			lblInfo.setUtilizarSufixoLabel(false);
			lblInfo.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return lblInfo;
	}
	
	public UnicoTextField getTxtCaminhoExecutavel() {
		if (txtCaminhoExecutavel == null) {
			txtCaminhoExecutavel = new UnicoTextField(1024, "");
			// Disabled at creation, so the user cannot type a path and its text has to be set from
			// code.
			txtCaminhoExecutavel.setEnabled(false);
		}
		return txtCaminhoExecutavel;
	}
	
	public UnicoButton getBtnExcluirAtalho() {
		if (btnExcluirAtalho == null) {
			// The icon comes from IconesFactory.Botoes, and setText then sets the caption apart
			// from the constructor's first argument.
			btnExcluirAtalho = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			btnExcluirAtalho.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return btnExcluirAtalho;
	}
	
	public UnicoButton getBtnSelecionarExecutavel() {
		if (btnSelecionarExecutavel == null) {
			btnSelecionarExecutavel = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);
			btnSelecionarExecutavel.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return btnSelecionarExecutavel;
	}
}
