/*
 * A transaction window edits the CT-e parameters of one branch. It loads the branch by the id
 * given to the constructor and fills the view with the branch's ParametroCTE and DACTE image. On
 * save it places the edited parameters and image on a freshly loaded branch and stores it with the
 * no-lists flag set. Afterwards it refreshes the branch context and discards the transmitter
 * instance held by CTeManagerView.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.conhecimento.ParametroCTE;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ParametrosCteTransacao extends JanelaTransacao<ParametrosCteView> {
	
	private Long idFilial;
	
	/**
	 * The form panel and idFilial must be set before setIdBinding runs, because the override fills
	 * that panel using that id.
	 */
	public ParametrosCteTransacao(Long idFilial) throws UnicoMensagemUsuarioException {
		super(null, unnamed.XorStringDecoderA.decryptWithFixedKey(""));
		setFormPanel(new ParametrosCteView());
		this.idFilial = idFilial;
		setModo(1);
		setIdBinding(null);
		setRegraNegocio(FilialRN.getInstance());
	}
	
	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		super.setIdBinding(null);
		Filial filial = FilialRN.getInstance().buscarPorIdLazy(idFilial);
		id = filial;
		if(id != null){
			((ParametrosCteView) getFormPanel()).populaView(((Filial) id).getParametroCTE());
			getFormPanel().setArquivo(((Filial) id).getParametroCTE().getImagemDacte());
		}
	}
	
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// Reloads the branch, then overlays the parameters read from the form and the selected
		// image file.
		Filial filial = FilialRN.getInstance().buscarPorIdLazy(idFilial);
		filial.setParametroCTE((ParametroCTE) super.getObjeto());
		filial.getParametroCTE().setImagemDacte(getFormPanel().getArquivo());
		return filial;
	}
	
	@Override
	protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		((Filial) objeto).setNaoGravarListas(true);
		FilialRN.getInstance().gravar(modo, (Filial) objeto, true, sessao);
	}
	
	@Override
	protected void depoisGravar() {
		// Reloads the branch with buscarPorId rather than the lazy lookup before refreshing the
		// context.
		atualizaContextoFilial(FilialRN.getInstance().buscarPorId(idFilial));
		CTeManagerView.getInstance().destruirInstanciaTransmissorCte();
	}

}
