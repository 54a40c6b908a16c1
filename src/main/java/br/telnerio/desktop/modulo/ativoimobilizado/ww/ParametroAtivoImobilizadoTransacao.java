/*
 * Edits the ParametroAtivoImobilizado stored on one Filial, which is chosen by the constructor's
 * id. The constructor must set the form panel and idFilial before calling setIdBinding, which
 * loads that Filial and fills the view from its parameter. On save, getObjeto reloads the Filial
 * and attaches the form's parameter object, and grava then refreshes the context's filial.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.ParametroAtivoImobilizado;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ParametroAtivoImobilizadoTransacao extends JanelaTransacao<ParametroAtivoImobilizadoView>{

	private Long idFilial;

	public ParametroAtivoImobilizadoTransacao(Long pIdFilial) throws UnicoMensagemUsuarioException {
		super(null, XorStringDecoderA.decryptWithFixedKey(""));

		setFormPanel(new ParametroAtivoImobilizadoView());
		idFilial = pIdFilial;
		setModo(1);
		setIdBinding(null);
		setRegraNegocio(FilialRN.getInstance());
	}

	@Override
	public void setIdBinding(Object pObject) throws UnicoMensagemUsuarioException {
		// The incoming argument is ignored: the binding is always reset to null, and the record
		// comes from idFilial.
		super.setIdBinding(null);

		Filial lFilial = new FilialRN().buscarPorId(idFilial);

		pObject = lFilial;
		// If no Filial is found for idFilial, the view is left as it is.
		if (pObject != null){
			ParametroAtivoImobilizado lParametroAtivoImobilizado = lFilial.getParametroAtivoImobilizado();
			((ParametroAtivoImobilizadoView) getFormPanel()).populaView(lParametroAtivoImobilizado);
		}
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {

		Filial lFilial = FilialRN.getInstance().buscarPorId(idFilial);
		lFilial.setParametroAtivoImobilizado((ParametroAtivoImobilizado)super.getObjeto());
		lFilial.setAtualizandoParametroAtivoImobilizado(true);
		lFilial.setNaoGravarListas(true);
		return lFilial;
	}

	@Override
	protected void grava(Sessao pSessao) throws UnicoMensagemUsuarioException {
		super.grava(pSessao);

		// The context is refreshed with the session's own filial, looked up again by
		// pSessao.getIdFilial() rather than by idFilial.
		if (pSessao != null){
			/* Atualiza a filial no contexto */
			atualizaContextoFilial(FilialCommonRN.getInstance().buscarPorId(pSessao.getIdFilial()));
		}
	}

}
