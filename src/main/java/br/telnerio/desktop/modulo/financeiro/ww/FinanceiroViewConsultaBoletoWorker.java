/*
 * Background task that looks up the FinanceiroDado's boleto through IntegracaoBancoOnline and
 * copies the bank's answer into the FinanceiroView. The query runs off the event thread. The field
 * updates are queued onto the event thread with invokeLater. done() then hides the progress
 * window. The result is stored in the view's boletoBanco field, which the queued update reads when
 * it runs.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteCarteiraRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

class FinanceiroViewConsultaBoletoWorker extends SwingWorker<Boolean, Void>{

	
	FinanceiroViewConsultaBoletoWorker(FinanceiroView financeiroView1, JanelaProgresso janelaProgresso1){	
		
		financeiroView = financeiroView1;
		janelaProgresso = janelaProgresso1;
		
	}
	
	private final JanelaProgresso janelaProgresso;
	private final FinanceiroView financeiroView;
	
	@Override
	public Boolean doInBackground() throws UnicoMensagemUsuarioException {

		FinanceiroDado objetoOriginal = financeiroView.getObjetoOriginal();

		// Stays null when the record has no carteira id, or when no ContaCorrenteCarteira is found
		// for that id; consultarBoleto then receives null.
		String idCarteira = null;
		
		if(!Util.longNullOuZero(objetoOriginal.getIdCarteiraGeradaUBoleto())) {
			ContaCorrenteCarteira carteira = ContaCorrenteCarteiraRN.getInstance().buscarPorId(objetoOriginal.getIdCarteiraGeradaUBoleto());
			if(carteira != null) {
				idCarteira = carteira.getCarteira();
			}
		}
		
		try {
			// The nosso número and its check digit are joined without a separator; for example
			// "12345" and "6" give "123456".
			financeiroView.boletoBanco = new IntegracaoBancoOnline(Contexto.getInstance().getSessao(), financeiroView.contaCorrenteAPI)
					.consultarBoleto(objetoOriginal.getNossoNumero()+objetoOriginal.getDvNossoNumero(), idCarteira);
		} catch (UnicoServicoIndisponivelException e) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), e.getMessage());
		}

		if(financeiroView.boletoBanco!=null) {
			
			// Swing components are updated on the event thread; doInBackground returns without
			// waiting for these updates to run.
			SwingUtilities.invokeLater(() -> {
				financeiroView.getEditNossoNumero().setValor(this.financeiroView.boletoBanco.getNossoNumero());
				financeiroView.getComboStatus().setValor(this.financeiroView.boletoBanco.getStatus());
				financeiroView.getEditDataLimitePagamento().setValor(this.financeiroView.boletoBanco.getLimitePagamento());
				
				// The QR code from the bank is preferred. If the bank returns none, the record's
				// stored URL is used. If both are empty, the field is left unchanged.
				if(!Util.stringNullOrEmpty(this.financeiroView.boletoBanco.getQrCode())) {
					financeiroView.getEditQrCode().setValor(this.financeiroView.boletoBanco.getQrCode());
				}else if(!Util.stringNullOrEmpty(objetoOriginal.getUrlQrCode())){
					financeiroView.getEditQrCode().setValor(objetoOriginal.getUrlQrCode());
				}
				
				financeiroView.getTableHistorico().setFonteDados(this.financeiroView.boletoBanco.getHistoricos());
				financeiroView.getTableHistorico().fireTableDataChanged();
				
			});
			
			
		}
		return true;
		
	}
	
	/**
	 * get() rethrows any failure from doInBackground; on failure the error is logged and the
	 * cursor is not reset. The progress window is hidden either way.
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
