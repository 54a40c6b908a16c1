/*
 * Background task that asks IntegracaoBancoOnline for the payment of the view's FinanceiroDado. It
 * stores the result in the view's pagamentoBanco field and, when the result is not null, fills the
 * four payment fields on the event thread. done() reports failures by logging them and always
 * hides the progress window.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

class FinanceiroViewConsultaPagamentoWorker extends SwingWorker<Boolean, Void>{

	
	FinanceiroViewConsultaPagamentoWorker(FinanceiroView financeiroView1, JanelaProgresso janelaProgresso1){
		financeiroView = financeiroView1;
		janelaProgresso = janelaProgresso1;
	}
	
	private final JanelaProgresso janelaProgresso;
	private final FinanceiroView financeiroView;

	@Override
	public Boolean doInBackground() throws UnicoMensagemUsuarioException {

		FinanceiroDado objetoOriginal = financeiroView.getObjetoOriginal();
		
		// Any exception from consultarPagamento ends doInBackground and surfaces in done() as an
		// ExecutionException.
		financeiroView.pagamentoBanco = new IntegracaoBancoOnline(Contexto.getInstance().getSessao(), financeiroView.contaCorrenteAPI)
				.consultarPagamento(objetoOriginal);

		if(financeiroView.pagamentoBanco!=null) {
			
			// The lambda reads financeiroView.pagamentoBanco when it runs on the event thread, not
			// the value captured here.
			SwingUtilities.invokeLater(() -> {
				financeiroView.getEditStatusPagamento().setValor(this.financeiroView.pagamentoBanco.getSituacaoPagamento());
				financeiroView.getEditIdentificacaoPagamento().setValor(this.financeiroView.pagamentoBanco.getIdentificadorPagamento());
				financeiroView.getEditNumeroAutenticacaoPagamento().setValor(this.financeiroView.pagamentoBanco.getNumeroAutenticacaoPagamento());
				financeiroView.getEditObservacaoPagamento().setValor(this.financeiroView.pagamentoBanco.getMensagem());
			});
						
		}
		
		return true;
		
	}
	
	/**
	 * The cursor returns to the default only when get() succeeds; a failure is just logged.
	 */
	@Override 
	public void done() {
		try {
			get();
			financeiroView.setCursor(Cursor.getDefaultCursor());
		} catch (ExecutionException | InterruptedException e) {
			UnicoTratamentoExcecao.logar(e);
		}
		janelaProgresso.setVisible(false);
	}
}
