/*
 * Transaction window for recording a production entry against an order and an operation. The
 * constructor builds ProducaoApontamentoView from the two ids, titles the window with a decoded
 * prefix plus the order code, and sets ProducaoApontamentoRN as the business rule. grava then
 * reads every list and value from the view and sends them to the rule's gravar in a single call.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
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
		// The title concatenates the order code, so a null code shows as the text null.
		super(id, XorStringDecoderA.decode("") + codigoOrdem);
		setFormPanel(new ProducaoApontamentoView(idOrdem, idOperacao));
		setRegraNegocio(ProducaoApontamentoRN.getInstance());
		// The mode is set after the form panel and the rule, which it may rely on. The value is
		// passed as it stands.
		setModo(0);
		// The binding id is cleared, so no record is bound when the window opens.
		setIdBinding(null);
	}

	/** Grava o apontamento da operacao da ordem com os insumos, a mao de obra, as perdas, as maquinas e os indicadores da tela. */
	@Override
	protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
		// getOrdem must already return an order, since its id is read here. The view owns every
		// collection passed on.
		ProducaoApontamentoView view = getFormPanel();
		ProducaoApontamentoRN.getInstance().gravar(sessao, view.getOrdem().getId(), view.getIdOperacao(), view.getObservacao(),
				view.getQuantidade(), view.getIdEmbalagem(), view.getListaInsumo(), view.getListaMaosDeObra(), view.getListaPerdas(),
				view.getListaMaquinas(), view.getListaIndicadores());
	}
}
