package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CotacaoCompraTransacao extends JanelaTransacao<CotacaoCompraView> {

	private static final long serialVersionUID = 1L;

	public CotacaoCompraTransacao(final String id, final String titulo) {
		super(id, titulo);
		setFormPanel(new CotacaoCompraView());
		setRegraNegocio(CotacaoCompraRN.getInstance());
	}

	@Override
	public AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
		return super.getObjeto();
	}

}
