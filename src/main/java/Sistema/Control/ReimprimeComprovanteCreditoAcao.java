/*
 * Reprints a credit receipt. It prepares the menu and display, then lets BuscaOperacaoAcao find
 * the operation. For that operation it prints through ReimprimeDocumentoHelper and returns to
 * OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class ReimprimeComprovanteCreditoAcao extends BuscaOperacaoAcao {

	public ReimprimeComprovanteCreditoAcao(Acao resetAcao, Class<? extends Acao> proximaAcao) {
		super(resetAcao, proximaAcao);
	}

	public ReimprimeComprovanteCreditoAcao(Class<? extends Acao> proximaAcao) {
		// Uses OutrasFuncoesAcao as the reset action.
		super(new OutrasFuncoesAcao(), proximaAcao);
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());

		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(ReimprimeComprovanteAcao.decodeText(""));
		getPC().setaAreaDisplay(new PainelStandBy(VendeItemSelfCheckout.unscrambleText("")));

		// The screen is prepared before the search starts.
		super.executa();
	}

	@Override
	public void executaProximaAcao(String idOperacao, String nomeCliente, Integer usuario, Integer valorCredito)
			throws UnicoMensagemUsuarioException {
		new ReimprimeDocumentoHelper().imprimirComprovanteCredito(idOperacao, nomeCliente, usuario, valorCredito);
		// After printing, control always returns to OutrasFuncoesAcao.
		getPC().executaAcao(new OutrasFuncoesAcao());
	}

}
