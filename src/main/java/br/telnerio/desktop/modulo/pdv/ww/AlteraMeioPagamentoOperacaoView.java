/*
 * Lets the user pick the customer and payment condition of an existing operation and rebuilds its
 * financial installments in an embedded financial form. setOperacao loads the operation: it looks
 * up the customer by code, passes the operation and its net value to the financial form, and
 * starts with the whole value on term. It then regenerates the installments. Changing the payment
 * condition regenerates them again when the combo editor loses focus, but only if the selected id
 * differs from the one held when focus arrived. Every subcomponent is created lazily by its
 * getter, so each access shares one instance.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class AlteraMeioPagamentoOperacaoView extends UnicoFormPanel {

	private UnicoPromptTextFieldEntidade txtEntidade;
	private UnicoAutoCompletionComboBox cmbCondPagto;
	private AlteraMeioPagamentoFinanceiroView financeiroForm;
	
	/**
	 * Two sections are added in this order: the general form with customer and condition, then the
	 * financial form.
	 */
	public AlteraMeioPagamentoOperacaoView() {
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""),getFinanceiroForm(), true);
	}
	
	private UnicoForm getFormGeral(){
		UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtEntidade(), 20, false, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtEntidade().getTextDisplay(), 60, false, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbCondPagto(), 50, false, true);
		
		return formGeral;
	}
	
	/**
	 * Created on first call; setOperacao and the combo focus listener both work on this same
	 * instance, so state set by one is seen by the other.
	 */
	public AlteraMeioPagamentoFinanceiroView getFinanceiroForm() {
		if (financeiroForm == null)
			financeiroForm = new AlteraMeioPagamentoFinanceiroView();
		
		return financeiroForm;
	}
	
	public UnicoPromptTextFieldEntidade getTxtEntidade() {
		if (txtEntidade == null) {
			// Limited to customer entities and set to check whether the chosen customer is
			// blocked.
			txtEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
			txtEntidade.setVerificarClienteBloqueado(true);
		}
		
		return txtEntidade;
	}

	
	public UnicoAutoCompletionComboBox getCmbCondPagto() {
		if (cmbCondPagto == null) {
			// Options are not loaded here; the listener below supplies them on demand as
			// sale-scope payment conditions for the current session.
			cmbCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
			cmbCondPagto.setCarregarComboboxListener(() -> {
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, null);
			});
			
			cmbCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// Armazena o ultimoID da condição de pagamento que foi selecionada
				// para realizar lógica de comparação abaixo para poder verificar se
				// o usuário alterou um condição para uma condição diferente da 
				// última, validando somente nesse caso.
				private Long ultimoID = null;
				
				@Override
				public void focusLost(FocusEvent evento) {
					// With no selection nothing changes. Example: focus gained with id 5 and lost
					// with 5 returns at once; lost with 7 clears the table and rebuilds
					// installments for 7. If nothing was selected on focus gain, any non-null
					// selection rebuilds.
					Long valorLong = cmbCondPagto.getValorLong();
					
					if (valorLong == null || (ultimoID != null && valorLong.equals(ultimoID)))
						return;
					
					// The old installments are cleared before the try, so the table stays empty if
					// regeneration fails rather than keeping those of the previous condition.
					getFinanceiroForm().getTableFinanceiro().getFonteDados().clear();
					
					try {
						
						// The new condition id is set first so the two following calls work with
						// it.
						getFinanceiroForm().setIdCondicaoPagamento(valorLong);
						getFinanceiroForm().atualizarFinanceiro(null);
						getFinanceiroForm().gerarDocumentosFinanceiro();
						
					} catch (UnicoMensagemUsuarioException e) {
						// Business messages are shown through the shared handler and do not escape
						// the focus event.
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
				
				
				
				@Override
				public void focusGained(FocusEvent evento) {
					// Snapshot of the selection at focus gain, compared against in focusLost.
					this.ultimoID = cmbCondPagto.getValorLong();
				}
			});
		}
	
		return cmbCondPagto;
	}


	public void setOperacao(Operacao operacao) {
		// The operation must not be null, since its net value is read below; a blank customer code
		// leaves the customer field empty.
		getTxtEntidade().setValor(getCliente(operacao));
		
		getFinanceiroForm().setOperacao(operacao);
		getFinanceiroForm().setTotalFinanceiro(operacao.getValorLiquido());
		getFinanceiroForm().getTxtTotalDocumento().setValor(operacao.getValorLiquido());
		
		// The whole net value starts on term with zero in cash; the cash field is enabled so the
		// user can move part to cash, and the term panel is shown.
		getFinanceiroForm().getTxtValorAPrazo().setValor(operacao.getValorLiquido());
		getFinanceiroForm().getTxtValorAVista().setValor(BigDecimal.ZERO);
		getFinanceiroForm().getTxtValorAVista().setEnabled(true);
		getFinanceiroForm().getPanelAPrazo().setVisivel(true);
		
		try {
			/**
			 * Atualiza registros financeiros (duplicatas) na tabela da view
			 */
			getFinanceiroForm().atualizarFinanceiro(null);
			getFinanceiroForm().gerarDocumentosFinanceiro();
				
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
	
	private Entidade getCliente(Operacao operacao) {
		
		// A null or empty customer code returns null without a lookup; otherwise the entity is
		// fetched by that code.
		if (Util.stringNullOrEmpty(operacao.getCliente()))
			return null;
		
		return EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente());
	}
	
	
}
