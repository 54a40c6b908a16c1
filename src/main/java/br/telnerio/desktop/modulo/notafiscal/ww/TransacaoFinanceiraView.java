/*
 * Builds a read-only form showing a financial transaction's date-time and amount, with the amount
 * labelled by a payment-method description taken from the transaction. The longer constructor also
 * sets the cost-center allocation panel's base value to the transaction amount and adds that panel
 * on a new tab. Both constructors fill the field values before laying them out. This works because
 * the getters create the fields lazily.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.AbstractFaturamentoView;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.PedidoView;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class TransacaoFinanceiraView  extends UnicoFormPanel  {
   
	private UnicoDateTimeField editDataHora;
	private UnicoNumberField editValor;

	
	public TransacaoFinanceiraView(UnicoFormPanel painel, TransacaoFinanceira transacao, String title, String subTitle,PainelPlanoContasCentroCustoRateio painelPlanoContasCentroCustoRateio){
		super(title,subTitle);
		// With a null transaction, the panel keeps only what the superclass built. The allocation
		// panel is left untouched.
		if ( transacao == null ) {
			return;
		}
		painelPlanoContasCentroCustoRateio.setValorBase(transacao.getValor());
		setValores(painel, transacao);
		initComponents(painel,transacao);
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""),painelPlanoContasCentroCustoRateio,true);
	}
	
	
	public TransacaoFinanceiraView(UnicoFormPanel painel, TransacaoFinanceira transacao){
		if ( transacao == null ) {
			return;
		}
		setValores(painel, transacao);
		initComponents(painel,transacao);
	}


	private void initComponents(UnicoFormPanel painel, TransacaoFinanceira transacao) {
		UnicoForm form = new UnicoForm();
		// The size argument is smaller inside a PedidoView, 19 instead of 22. The value field does
		// the same below, with 12 instead of 15.
		form.addFormComponente( XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), getEditDataHora(), painel instanceof PedidoView ? 19:22,false,true);
		String formaPagamento = "";
		
		// A digital-wallet entity gives a prefixed entity description. A DEFAULT payment method
		// falls back to the finalizer's NFC-e payment form, or empty if no finalizer has that id.
		// Any other method uses its own description.
		if(transacao.getEntidade().isCarteiraDigital()) {
			formaPagamento = new StringBuilder()
					.append(XorStringDecoderA.decode(""))
					.append(transacao.getEntidade().getDescricao())
					.toString();
		} else {
			if(TransacaoFinanceiraMeioPagamento.DEFAULT.equals(transacao.getMeioPagamento())) {
				Finalizador finalizador = FinalizadorRN.getInstance().buscarPorId(transacao.getIdFinalizador());			
				formaPagamento = finalizador != null ? finalizador.getFormaPagamentoNfce().getDescricao():"";
			} else {
				formaPagamento = transacao.getMeioPagamento().getDescricao();			
			}
		}

		// Null or empty from every branch above ends in a fixed fallback label.
		if (Util.stringNullOrEmpty(formaPagamento)) formaPagamento = XorStringDecoderA.decode("");		
		
		form.addFormComponente(XorStringDecoderA.decode(""),formaPagamento,getEditValor(),painel instanceof PedidoView ? 12:15,false,true);
		add(XorStringDecoderA.decode(""),form,false);
	}


	private void setValores(final UnicoFormPanel painel, final TransacaoFinanceira transacao) {
		// Under an AbstractFaturamentoView, values are set later on the Swing event thread and no
		// defaults are recorded. Otherwise the values are set at once and also stored as the
		// fields' defaults.
		if ( painel instanceof AbstractFaturamentoView ) {
			SwingUtilities.invokeLater(() -> {
				getEditDataHora().setLocalDateTime(transacao.getDataHora());
				getEditValor().setValor(transacao.getValor());
			});
		} else {
			getEditDataHora().setLocalDateTime(transacao.getDataHora());
			getEditValor().setValor(transacao.getValor());
			getEditDataHora().setValorDefault(transacao.getDataHora());
			getEditValor().setValorDefault(transacao.getValor());
			
		}
	}

	/**
	 * The field is created on first call and disabled, so it is only for display.
	 */
	public UnicoDateTimeField getEditDataHora() {
		if ( editDataHora == null ) {
			editDataHora = new UnicoDateTimeField("");
			editDataHora.setEnabled(false);
		}
		return editDataHora;
	}
	
	public UnicoNumberField getEditValor() {
		if(editValor == null){
			editValor= new UnicoNumberField("","");
			editValor.setEnabled(false);
		}
		return editValor;
	}

	

}
