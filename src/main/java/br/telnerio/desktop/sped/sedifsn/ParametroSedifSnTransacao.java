/*
 * Edits the SEDIF-SN parameters held by the current branch: the branch is loaded by id to fill the
 * view, and on save the edited parameters are set onto a freshly loaded branch.
 */
package br.telnerio.desktop.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroSedifSn;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ParametroSedifSnTransacao extends JanelaTransacao<ParametroSedifSnView> {

	private final Long idFilial = Contexto.getInstance().getFilial().getId();
  
	public ParametroSedifSnTransacao() throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decode(""));
		// The view must be set before setIdBinding, which casts getFormPanel to fill it.
		setFormPanel(new ParametroSedifSnView());
		setModo(1);
		setIdBinding(idFilial);
		setRegraNegocio(FilialCommonRN.getInstance());
	}
	
	/**
	 * id sera o id da filial
	 */
	@Override
	public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
		// The given value is replaced by the branch loaded from idFilial; if none is found the
		// view is left as is.
		super.setIdBinding(null);
		idBinding = FilialCommonRN.getInstance().buscarPorId(idFilial);
		if (idBinding != null) {
			ParametroSedifSnView view = (ParametroSedifSnView) getFormPanel();
			Filial objeto = (Filial) idBinding;
			view.populaView(objeto.getParametroSedifSn());
		}
	
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		Filial objeto =  FilialCommonRN.getInstance().buscarPorId(idFilial); 
		if (objeto!=null) {
			// super.getObjeto supplies the edited parameters; the branch's lists are flagged not
			// to be saved.
			objeto.setParametroSedifSn((ParametroSedifSn) super.getObjeto());
			objeto.setNaoGravarListas(true);
		}
		return objeto;
	}

}
