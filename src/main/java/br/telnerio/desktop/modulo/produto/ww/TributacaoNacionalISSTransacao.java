/*
 * Transaction window for a TributacaoNacionalISS record that may sit under a parent record. The
 * parent goes to the view for code validation and is also kept here to link newly created records.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.modulo.produto.regranegocio.TributacaoNacionalISSRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TributacaoNacionalISSTransacao extends JanelaTransacao<TributacaoNacionalISSView> {

	private final TributacaoNacionalISS tributacaoPai;

	public TributacaoNacionalISSTransacao(final String id, final String titulo, final TributacaoNacionalISS tributacaoPai) {
		super(id, titulo);

		setTransacaoImprimivel(true);

		setFormPanel(new TributacaoNacionalISSView(tributacaoPai));
		setRegraNegocio(TributacaoNacionalISSRN.getInstance());

		this.tributacaoPai = tributacaoPai;
	}

	/**
	 * Takes the object the superclass builds from the form and returns it. In any other mode, or
	 * with no parent, the parent id is left as the superclass set it.
	 */
	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		final TributacaoNacionalISS tributacao = (TributacaoNacionalISS) super.getObjeto();

		// mode 0: a new record is linked to the parent
		if (getModo() == 0 && this.tributacaoPai != null) {
			tributacao.setIdTributacaoPai(this.tributacaoPai.getId());
		}
		return tributacao;
	}

}
