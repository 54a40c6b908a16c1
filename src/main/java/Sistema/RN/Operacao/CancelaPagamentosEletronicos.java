/*
 * Reverses the electronic payments recorded for the sale in the operation context. Card or
 * TEF-style payments, including TEF cheque, phone top-up and gas voucher receipts, are finalized
 * first through the TEF component. Digital-wallet payments are then cancelled through
 * CarteiraDigitalManager, with on-screen messages along the way. The PdvControl singleton and its
 * context are captured at construction.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.Tef.Destaxa.DestaxaColeta;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.List;

public class CancelaPagamentosEletronicos {

	private PdvControl pc;
	private OperacaoContexto contexto;

	public CancelaPagamentosEletronicos() {
		pc = PdvControl.getPdvControl();
		contexto = pc.getOperacaoContexto();
	}

	/**
	 * TEF runs first, and any exception from it propagates, so the wallet cancellation is skipped
	 * in that case.
	 */
	public void cancelar() throws UnicoMensagemUsuarioException {
		cancelarTef();
		cancelarCarteiraDigital();
	}

	private void cancelarTef() throws UnicoMensagemUsuarioException {
		final PagamentoFechamentoCupom pagamentoFechamentoCupom = contexto.getPagamentoFechamentoCupom();

		// Any one of the four payment kinds triggers the TEF step. The pending transaction is
		// finalized first, then all remaining transactions.
		if (pagamentoFechamentoCupom.getPagamentoTef() != null || pagamentoFechamentoCupom.getPagamentoTefCheque() != null
				|| pagamentoFechamentoCupom.getComprovanteRecargaCelular() != null
				|| pagamentoFechamentoCupom.getComprovanteValeGas() != null) {
			pc.getTef().finalizaTransacaoPendente(false, true);
			pc.getTef().finalizaTransacoes();
		}
	}

	private void cancelarCarteiraDigital() {
		// A raw List is handed as-is to cancelarPagamentos. An empty list skips the whole step,
		// including its messages.
		final List pagamentoAplicativoList = contexto.getPagamentosCarteiraDigital();
		if (!pagamentoAplicativoList.isEmpty()) {
			pc.getLog().escreve("", DestaxaColeta.decodeString(""));
			pc.exibeMensagem(SelfCheckoutAcaoFactory.decodeXorString(""), DestaxaColeta.decodeString(""));
			pc.getPainelInfo().setaMensagem(SelfCheckoutAcaoFactory.decodeXorString(""));
			try {
				CarteiraDigitalManager.getInstance().cancelarPagamentos(pagamentoAplicativoList);
				pc.exibeMensagem(DestaxaColeta.decodeString(""), SelfCheckoutAcaoFactory.decodeXorString(""));
			} catch (UnicoMensagemUsuarioException mue) {
				pc.exibeMensagem(mue);
			} finally {
				// The transaction file is deleted in finally, whether the cancellation succeeded
				// or failed.
				CarteiraDigitalManager.getInstance().excluirArquivoTransacoes();
			}
		}
	}
}
