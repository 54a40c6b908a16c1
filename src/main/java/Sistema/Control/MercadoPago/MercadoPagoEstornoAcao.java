/*
 * Refunds the Mercado Pago digital-wallet and PIX payments of a previously recorded operation.
 * executa prepares the menu and standby panel and then defers to BuscaOperacaoAcao, which calls
 * executaProximaAcao with the search request. The operation's payments are then filtered and
 * confirmed by the operator. The refunds run through DoInBackGround, and the screen restarts with
 * a fresh instance of this action. Each refund retries while the service is unavailable and the
 * operator agrees.
 */
package Sistema.Control.MercadoPago;

import Sistema.Control.BuscaOperacaoAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.Util.DownloadArquivo;
import Sistema.View.DoInBackGround;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.mercadopago.pagamentos.ClientMPPagamento;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.pafecf.IntegracaoTef;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import evdemex.dto.pdv.BuscaOperacaoRequest;

public class MercadoPagoEstornoAcao extends BuscaOperacaoAcao {
	
	/**
	 * Can be null, in which case executa returns straight to the return action without showing the
	 * search.
	 */
	private final ClientMPPagamento client;
	
	public MercadoPagoEstornoAcao(ClientMPPagamento client) {
		// OutrasFuncoesAcao becomes the return action used on a missing client or when the
		// operator declines.
		super(new OutrasFuncoesAcao());
		this.client = client;
	}

	@Override
	public void executa() {
		getPC().getLog().escreve(Log.ACAO, getClass().getSimpleName());
		
		if (client == null) {
			getPC().executaAcao(getAcaoRetorno());
			return;
		}
		
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(DownloadArquivo.decodeString(""));
		getPC().setaAreaDisplay(new PainelStandBy(SubTotalizaVenda.decodeString("")));
		
		super.executa();
	}

	@Override
	public void executaProximaAcao(BuscaOperacaoRequest requestCupomFiscal) throws UnicoMensagemUsuarioException {
		Operacao operacaoSelecionada = getOperacao(requestCupomFiscal);
		
		// An unknown operation ends the flow with a user-message exception instead of an empty
		// refund.
		if (operacaoSelecionada == null) {
			throw new UnicoMensagemUsuarioException(DownloadArquivo.decodeString(""), SubTotalizaVenda.decodeString(""));
		}
	
		List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacaoSelecionada.getId());
		cancelarPagamentos(pagamentos);		
	}
	
	private void cancelarPagamentos(List<Pagamento> pagamentos) throws UnicoMensagemUsuarioException {
		// Keeps only payments integrated through Mercado Pago whose TEF form equals the
		// digital-wallet or PIX id; compareTo returning 0 means the ids are equal. Every other
		// payment is left untouched.
		pagamentos = pagamentos.stream()
				.filter(p -> {
					if (p.getIntegracaoTef() == IntegracaoTef.MERCADO_PAGO) { 
						if (p.getTefFormaPagamento().compareTo(TipoFormaPagamentoTef.CARTEIRA_DIGITAL.getId()) == 0 || 
								p.getTefFormaPagamento().compareTo(TipoFormaPagamentoTef.PIX.getId()) == 0) {
							return true;
						}
					}
					return false;
				}).collect(Collectors.toList());
		
		// An operation with no refundable payment is reported as a user message before any
		// confirmation is asked.
		if (pagamentos.isEmpty()) {
			 throw new UnicoMensagemUsuarioException(DownloadArquivo.decodeString(""), SubTotalizaVenda.decodeString(""));
		}
		
        // Declining returns to the return action with nothing refunded.
        boolean confirmado = getPC().confirma(DownloadArquivo.decodeString(""), null, SubTotalizaVenda.decodeString(""));
        if (!confirmado) {
        	getPC().executaAcao(getAcaoRetorno());
        	return;
        }
        
		DoInBackGround d = new DoInBackGround(DownloadArquivo.decodeString("")); 
		// The parameter was reassigned above, so the lambda needs this effectively final copy.
		final List<Pagamento> pagamentosCancelar = pagamentos;
		d.executar(() -> cancelarPagamentosMP(pagamentosCancelar));  
		
		// A new instance built with the same client reopens the search screen for another refund.
		getPC().executaAcao(new MercadoPagoEstornoAcao(client)); 
	}

	/**
	 * Counts successful refunds and shows the failure message when any refund failed, for example
	 * 1 of 2, and the success message only when all of them succeeded.
	 */
	private void cancelarPagamentosMP(List<Pagamento> pagamentos) {
		int quantidadePagamentosCancelados = 0;
		for (Pagamento pagamento : pagamentos) {
			if (cancelarPagamento(pagamento)) {
				quantidadePagamentosCancelados++;
			}
		}
		
		if (quantidadePagamentosCancelados != pagamentos.size()) {
			getPC().exibeMensagem(SubTotalizaVenda.decodeString(""), DownloadArquivo.decodeString(""));
			return;
		}
		
		getPC().exibeMensagem(SubTotalizaVenda.decodeString(""), DownloadArquivo.decodeString(""));
	}
	
	/**
	 * PIX payments go through estornoPagamento and succeed only on a created response. Other forms
	 * go through estornoOrder, which also counts as success when the response's errors include one
	 * specific error text.
	 */
	private boolean cancelarPagamento(Pagamento pagamento) {
		boolean successo = false;
		boolean again = true;
		// the same key is reused on every retry of this refund
		UUID idempotencyKey = UUID.randomUUID();
		// The loop repeats only after UnicoServicoIndisponivelException and only while the
		// operator confirms. If the operator declines, the result stays false. Other exceptions
		// propagate out of the loop.
		while (again) {
			try {
				if (pagamento.getTefFormaPagamento().compareTo(TipoFormaPagamentoTef.PIX.getId()) == 0) {
					HttpClientResponse response = client.estornoPagamento(pagamento.getAutorizacao(), idempotencyKey);
					successo = response.isCreated();
				} else {
					HttpClientResponse response = client.estornoOrder(pagamento.getAutorizacao(), idempotencyKey);
					successo = response.isCreated() || client.getErros(response).contains(SubTotalizaVenda.decodeString(""));
				}
				again = false;
			} catch (UnicoServicoIndisponivelException e) {
				again = getPC().confirma(DownloadArquivo.decodeString(""), "", SubTotalizaVenda.decodeString(""));
			}
		}
		return successo;
	}
	
}
