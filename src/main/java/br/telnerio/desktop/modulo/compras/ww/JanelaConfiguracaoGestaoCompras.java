/*
 * Dialog editing one integer setting stored as property 1019. The number field is filled from the
 * current branch's value when it is first built, and gravarObjeto writes the value back through
 * the session after the superclass save.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.awt.Dimension;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConfiguracaoGestaoCompras extends UnicoDialog {
	public static final long serialVersionUID = 1L;
	
	private UnicoNumberField editNumeroDiasResumoVendas;
	
	public JanelaConfiguracaoGestaoCompras() {
		super(XorStringDecoderA.decode(""));
	}
	
	@Override
	protected JPanel criarContentPanel() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroDiasResumoVendas(), 10, false, true);

		UnicoFormPanel<?> painel = new UnicoFormPanel<>();
		painel.add(XorStringDecoderA.decode(""), form, true);
		painel.setPreferredSize(new Dimension(320, 50));
		return painel;
	}

	public UnicoNumberField getEditNumeroDiasResumoVendas() {
		if(editNumeroDiasResumoVendas == null) {
			editNumeroDiasResumoVendas = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Loaded once per dialog instance, because the getter creates the field only on its
			// first call.
			editNumeroDiasResumoVendas.setValor(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 1019));
		}		
		return editNumeroDiasResumoVendas;
	}
	
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		super.gravarObjeto();
		
		// An empty field is saved as 0, so clearing the field stores 0 rather than keeping the
		// previous number. A fractional value is truncated by intValue.
		PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 1019, getEditNumeroDiasResumoVendas().getValor() != null ? getEditNumeroDiasResumoVendas().getValor().intValue() : 0, true);
	}
}
