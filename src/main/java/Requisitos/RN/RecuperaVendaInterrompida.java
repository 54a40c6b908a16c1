/*
 * Rebuilds the sale screen and running total for the current operation after an interruption by
 * replaying its stored items. It then compares that total with the fiscal printer's current coupon
 * value. When the two agree, or the PDV issues NFC-e or SAT, it totals promotion discounts, asks a
 * supervisor to acknowledge POS payments still pending or confirmed for the operation, and resumes
 * selling through a VendaAcao. Both methods read the OperacaoContexto taken from PdvControl, and
 * the replay adds to it.
 */
package Requisitos.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.VendaAcao;
import Sistema.Model.DetalheItem;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Promocoes.TotalizaDescontoPromocoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.PosIntegradoPagamento;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoPosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoPagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;

import java.math.BigDecimal;
import java.util.List;

public class RecuperaVendaInterrompida {

	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
	
	public boolean recuperaUltimaVenda() {

		// Dereferences the context's operation, so an operation must already be loaded when this
		// is called.
		List<DetalheItem> itensOperacao = ItemUtil.getInstance().getItensOperacao(operacaoContexto.getOperacao().getId(), false);
		
		boolean recuperado = true;
		
		// The panel is cleared first so replayed lines are not added to stale ones.
		pdvControl.getPainelVenda().reset();
		
		for (DetalheItem detalheItem : itensOperacao) {
			ProdutoPdv produto = detalheItem.getProduto();

			Item item = detalheItem.getItem();
			// Every product goes into the context, including cancelled items and kit components;
			// only totals and display skip those.
			operacaoContexto.addProduto(produto);

			if ( ! item.isCancelado() ) {
				
				// item componente de kit nao e reescrito
				if (item.getKit() == TipoKit.KIT_COMPONENTE) {
					// Kit components are neither totalled nor written; only their parent line
					// counts.
					continue;
				}
				
				// Net item value is gross price minus item-plus-promotion discount plus surcharge;
				// for example 10.00 - 1.50 + 0.30 = 8.80.
				BigDecimal valor = item.getPrecoBruto().subtract(item.getDescontoItemMaisPromocao()).add(item.getAcrescimoItem());
				
				SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(valor, true, ItemUtil.getInstance().getNumeroItens(detalheItem), detalheItem);
				
				// Mode 0 is written for every kept item; modes 2 and 4 follow only when discount
				// or surcharge is above zero.
				pdvControl.getPainelVenda().escreveItem(detalheItem,0);
				
				
				if (item.getDescontoItemMaisPromocao().compareTo(BigDecimal.ZERO) > 0) {
					pdvControl.getPainelVenda().escreveItem(detalheItem, 2);
				}
				
				if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
					pdvControl.getPainelVenda().escreveItem(detalheItem, 4);
				}
			}
		}
		
		//CONFERE O TOTAL DA VENDA COM A ECF
		
		//força scroll
		pdvControl.getPainelVenda().scroll();

		// The printer's totalizers are reset and the current coupon value refreshed before it is
		// compared with the replayed total.
		pdvControl.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
		pdvControl.getImpressoraFiscal().atualizaValorCupomAtual();
		
		// compareTo ignores scale. For NFC-e or SAT a mismatch does not fail recovery, since the
		// else branch runs anyway.
		if ( pdvControl.getImpressoraFiscal().getValorCupomAtual().compareTo(operacaoContexto.getTotalizadores().getValorTotalVenda()) != 0 && !pdvControl.isNfceOuSat() ) { 
			//falhou a recuperação
			recuperado = false;
		} else {
			pdvControl.getLog().escreve("TRN     ", "Operacao recuperada");			
			
			new TotalizaDescontoPromocoes().totalizar();
			
			// POS transactions are looked up by operation UUID, so this step is skipped when there
			// is no operation or no UUID.
			if (operacaoContexto.getOperacao() != null && operacaoContexto.getOperacao().getUuid() != null) {
				String uuidOperacao = operacaoContexto.getOperacao().getUuid().toString();
				List<PosIntegradoPagamento> transacoesPosIntegrado = PosIntegradoPagamentoRN.getInstance().buscarPendentesAceitePorUUIDOperacao(uuidOperacao);
				if (!Util.listNullOrEmpty(transacoesPosIntegrado)) {
					confirmarCienciaTransacoesPosIntegradoNaoConcluidas(transacoesPosIntegrado);
				}		
			}
					
			// The sale is resumed only on the success branch; on failure the caller gets false and
			// nothing further runs.
			pdvControl.executaAcao(new VendaAcao("", true)); 
		}

		return recuperado;
		
	}

	/**
	 * Builds one HTML line for each transaction whose status is PENDENTE or CONFIRMADO. Each line
	 * holds the POS screen name when found, the transaction type and the value with two decimals.
	 * Confirmed ones also get the NSU, when present, and a bold Confirmada mark.
	 */
	private void confirmarCienciaTransacoesPosIntegradoNaoConcluidas(List<PosIntegradoPagamento> transacoesPosIntegrado) {

		StringBuilder msgPos = new StringBuilder();
		
		transacoesPosIntegrado.stream().filter(t -> t.getStatus().in(StatusTransacaoPosIntegrado.PENDENTE, StatusTransacaoPosIntegrado.CONFIRMADO)).forEach(transacao -> {
			PosIntegrado pos = PosIntegradoRN.getInstance().buscarPorId(transacao.getIdPosIntegrado());
			if (pos != null) {
				msgPos.append(pos.getDescricaoTela()).append(" - ");
			}
			msgPos.append(transacao.getTipoTransacao().getDescricao()).append(" - ");
			msgPos.append("R$").append(Util.formataNumero(transacao.getValor(), "#,###,###,##0.00"));
			if (StatusTransacaoPosIntegrado.CONFIRMADO.equals(transacao.getStatus())) {
				msgPos.append(" - ");
				if (!Util.stringNullOrEmpty(transacao.getNsu())) {
					msgPos.append("NSU: ").append(transacao.getNsu()).append(" ");
				}
				msgPos.append("<b>*** Confirmada ***</b>");
			}
			msgPos.append("<br>");
		});
		
		// If no transaction passed the filter, nothing is shown and no supervisor is asked.
		if (msgPos.length() > 0) {
			String msg = "<html><body style=\"font-size:18pt;font-weight: bold;\">Atenção: Estes pagamentos devem ser estornados no POS:<br><br>" + msgPos + "</body></html>";
			pdvControl.exibeMensagem("COM1940", msg, true, true);
			// obtem a assinatura do supervisor
			UsuarioPdv supervisor = LoginUtil.executaLogin(1, "Ciência de transações pendentes de cancelamento no POS");
			// A null login makes the method call itself with the same list, showing the message
			// and login again until a supervisor signs in.
			if (supervisor == null) {
				confirmarCienciaTransacoesPosIntegradoNaoConcluidas(transacoesPosIntegrado);
			} else {
				try {
					// The acceptance is saved once for the whole operation UUID with the
					// supervisor's id. A failure is only logged, so recovery goes on.
					PosIntegradoPagamentoRN.getInstance().setAceiteSupervisor(pdvControl.getSessao(), operacaoContexto.getOperacao().getUuid().toString(), supervisor.getId());
				} catch (Throwable e) {
					pdvControl.getLog().escreve("ERROTEF ", "Falhou ao gravar o aceite do supervisor nas transações POS Integrado da operacao UUID:" + operacaoContexto.getOperacao().getUuid().toString() + " - " + e.getMessage());
				}
			}
		}

	}
	
}
