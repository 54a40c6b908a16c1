/*
 * Edit transaction for one trip complement of a transport document: it pairs
 * ConhecimentoComplementoViagemView with ConhecimentoComplementoViagemRN and stamps each object
 * taken from the form with the document id given at construction.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComplementoViagem;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoComplementoViagemRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ConhecimentoComplementoViagemTransacao extends
		JanelaTransacao<ConhecimentoComplementoViagemView> {

	public static final long serialVersionUID = 6276293442668922701L;
	
	/**
	 * Fixed at construction and never changed afterwards.
	 */
	private Long idConhecimento;

	public ConhecimentoComplementoViagemTransacao(String titulo, Long idConhecimento) {
		super(titulo, XorStringDecoderA.decode(""));
		this.idConhecimento = idConhecimento;

		setFormPanel(new ConhecimentoComplementoViagemView());
		setRegraNegocio(ConhecimentoComplementoViagemRN.getInstance());
	}


	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		// The base class builds the object from the form; the document id is then set on it, so
		// each saved item carries idConhecimento, null included if null was passed.
		ConhecimentoComplementoViagem item = (ConhecimentoComplementoViagem) super.getObjeto();
		item.setIdConhecimento(idConhecimento);
		
		return item;
	}
	
	
}
