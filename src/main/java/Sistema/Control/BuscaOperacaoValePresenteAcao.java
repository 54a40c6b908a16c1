/*
 * Finds a gift-voucher sale by PDV and COO and reprints it. executa prepares the screen (message
 * area, menu with ESC, stand-by panel) and then defers to the base executa. Because BuscaCupomAcao
 * is fixed as the search class, the base class builds that input action by reflection. The input
 * action calls back the four-argument overload, which fetches the operation through the remote
 * client and, if it is a gift voucher, runs the reprint action.
 */
package Sistema.Control;

import Sistema.View.PainelStandBy;
import Sistema.evlarix.LancamentoProdutoEvlarix;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public class BuscaOperacaoValePresenteAcao extends BuscaOperacaoAcao {

	public BuscaOperacaoValePresenteAcao(Acao acaoRetorno) {
		// Fixing the class means PDV/COO entry is used whatever the NFC-e or SAT/MFE mode.
		super(acaoRetorno, BuscaCupomAcao.class);
	}

	@Override
	public void executa()
	{
		getPC().getLog().escreve("", this.getClass().getSimpleName());
		
		getPC().getPainelEntradaSaida().habilitaMensagem("");
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(ListagemComanda.decodeXorString(""));
		
		getPC().setaAreaDisplay(new PainelStandBy(LancamentoProdutoEvlarix.decodeXorString("")));
		
		// Called last so that the display is set up before the first prompt opens.
		super.executa();
	}
	
	@Override
	public void executaProximaAcao(String serie, String numero,
			Integer pdv, Integer coo) throws UnicoMensagemUsuarioException {
		
		BuscaOperacaoRequest request = new BuscaOperacaoRequest();
		request.setPdv(pdv);
		request.setCoo(coo);
		request.setSessao(getPC().getSessao());
		
		// Serie and numero are ignored; the lookup goes to the remote client instead of
		// getOperacao.
		Operacao operacao = getPC().getRemotoClient().getOperacao(request);
		
		// Any other operation type raises a user message, which the coupon input shows before
		// restarting at the PDV step.
		if (operacao.getTipo() != TipoOperacao.VALE_PRESENTE) {
			throw new UnicoMensagemUsuarioException(ListagemComanda.decodeXorString(""), LancamentoProdutoEvlarix.decodeXorString(""));
		}
		
		getPC().executaAcao(new ReimprimeValePresenteAcao(operacao));
		
	}
	
}
