/*
 * Report window that asks for a single directory, writes the commercial spreadsheet there through
 * PlanilhaComercialRelatorio.gerarDesktop and then shows an information message. The directory
 * chooser is created lazily and shared by the form and executar.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.telnerio.relatorio.PlanilhaComercialRelatorio;
import br.telnerio.desktop.UnicoDiretorioComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class PlanilhaComercialView extends JanelaRelatorio2 {

	private UnicoDiretorioComponente diretorioComponente;
	
	public PlanilhaComercialView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), false);
	}
	
	private UnicoDiretorioComponente getDiretorioComponente() {
		if(diretorioComponente == null){
			diretorioComponente = new UnicoDiretorioComponente(UnicoDiretorioComponente.Tipo.DIRETORIO, XorStringDecoderA.decryptWithFixedKey(""), false);
		}
		return diretorioComponente;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// A null or empty path stops the run with a user-message exception before anything is
		// generated.
		if(Util.stringNullOrEmpty(getDiretorioComponente().getValor())){
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		new PlanilhaComercialRelatorio().gerarDesktop(getDiretorioComponente().getValor());
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		// The output goes straight to disk, so no Remessa is returned for preview.
		return null;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// The directory chooser is marked as the window's default component before the form is
		// built.
		setComponenteDefault(getDiretorioComponente());
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
			
			form.addFormComponente(
					XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""), 
					getDiretorioComponente(), 70, true);
			
			formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);			
			
		return formPanel;
	}
}
