package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoApontamentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Apontamento da produção de uma operação de uma ordem de produção: abre já
 * em inclusão, com a ordem e a operação escolhidas na tela da ordem.
 */
public class ProducaoApontamentoTransacao extends JanelaTransacao<ProducaoApontamentoView> {

	public static final long serialVersionUID = 1L;

	public ProducaoApontamentoTransacao(String id, String codigoOrdem, Long idOrdem, Long idOperacao) throws UnicoMensagemUsuarioException {
		super(id, XorStringDecoderA.decode("") + codigoOrdem);
		setFormPanel(new ProducaoApontamentoView(idOrdem, idOperacao));
		setRegraNegocio(ProducaoApontamentoRN.getInstance());
		setModo(0);
		setIdBinding(null);
	}
}
