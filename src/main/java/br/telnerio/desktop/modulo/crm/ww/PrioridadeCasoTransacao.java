/*
 * Transaction window for case priorities that connects PrioridadeCasoView and PrioridadeCasoRN to
 * JanelaTransacao. It adds the colour handling: the colour is stored as text holding red, green
 * and blue values, and it is shown and edited as the background of the view's colour panel.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.crm.PrioridadeCaso;
import br.telnerio.commons.modulo.crm.regranegocio.PrioridadeCasoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.Color;

import unnamed.XorStringDecoderA;

public class PrioridadeCasoTransacao extends JanelaTransacao<PrioridadeCasoView>{

	public static final long serialVersionUID = -409109239940568544L;

	public PrioridadeCasoTransacao(String tituloJanela, String nomeConsulta) {
		super(tituloJanela, nomeConsulta);
		setFormPanel(new PrioridadeCasoView());
		setRegraNegocio(new PrioridadeCasoRN());
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(id);
		Color cor = null;
		if(getFormPanel().getObjetoOriginal() != null && !Util.stringNullOrEmpty(getFormPanel().getObjetoOriginal().getCorRGB())){
			cor = Util.getCor(getFormPanel().getObjetoOriginal().getCorRGB());			
		}
		if(cor == null){
			cor = Color.white;
		}
		getFormPanel().getPanelCor().setBackground(cor);
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {		
		PrioridadeCaso doc = (PrioridadeCaso) super.getObjeto();
		Color cor = getFormPanel().getPanelCor().getBackground();
		StringBuilder corRGB = new StringBuilder(20);
		corRGB.append(cor.getRed()).append(XorStringDecoderA.decryptWithFixedKey(""))
			.append(cor.getGreen()).append(XorStringDecoderA.decryptWithFixedKey(""))
			.append(cor.getBlue());
		doc.setCorRGB(corRGB.toString());
		return doc;
	}
}
