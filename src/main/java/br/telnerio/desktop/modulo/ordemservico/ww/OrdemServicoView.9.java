package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.estoque.ValidacaoSaldoEstoque;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {
	
	private UnicoPromptTextFieldUsuario editUsuarioAprovacaoReprovavao;
	private UnicoAutoCompletionComboBox comboCondPagamento;
	private UnicoAutoCompletionComboBox comboCondPagamentoDadoFaturamento;
	private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
	private UnicoTextField txtRenavam;
	private UnicoMaskField txtPlaca;
	private UnicoNumberField txtAnoFabricacao;
	private UnicoTextField txtModelo;
	private UnicoTextField txtMarca;
	private UnicoForm formOrcamento;
	private UnicoCheckBox chkOrcamento;
	private UnicoEnumComboBox<EnumSituacaoOrcamento> situacaoOrcamento;
	AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso = AcaoEscolhidaClienteComAtraso.PERMITIR;
	
	UnicoAutoCompletionComboBox getComboCondPagamento() {
		if (comboCondPagamento == null) {
			comboCondPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
			comboCondPagamento.setCarregarComboboxListener(() -> {		
				Long idTipoDocumentoFinanceiro = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
					idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
				}
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoFinanceiro);
			});
			comboCondPagamento.addValidador((valorAtual, valorNovo) -> {
				Entidade entidade = getTxtCliente().getEntidade();
				if(!(CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(comboCondPagamento.getValorLong()))
						|| (isValidarDocumentosEmAtraso() && !AcaoEscolhidaClienteComAtraso.LIBERAR_A_VISTA.equals(acaoEscolhidaClienteComAtraso))){								
					EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), entidade, true, isValidarDocumentosEmAtraso());
				}
			});
			comboCondPagamento.setAcaoSelecaoPromptListener((valorAntigo, valorNovo) -> {
				if (valorNovo !=null && !valorNovo.equals(valorAntigo)) {
					acaoAlteracaoCondicaoPagamento((Long)valorAntigo, (Long)valorNovo);
				}
			});
			
			comboCondPagamento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				private Long ultimoID = null;
				@Override
				public void focusGained(FocusEvent evento) {
					ultimoID = comboCondPagamento.getValorLong();
				}
				
				@Override
				public void focusLost(FocusEvent e) {
					Long valorLong = comboCondPagamento.getValorLong();
					if((valorLong != null) && (ultimoID == null ||!valorLong.equals(ultimoID)))
						acaoAlteracaoCondicaoPagamento(ultimoID, valorLong);
				}
			});
		}
		return comboCondPagamento;
	}
	
	private void acaoAlteracaoCondicaoPagamento(Long idAnterior, Long idNovo) {
		if(getItens().size() > 0) {
			try {
				
				new CondicaoPagamentoComparacao(idNovo, idAnterior, true, 0) {
					@Override
					public void recalcularItens(boolean flagRecalcular, Usuario usuarioLiberacao) {
						try {
							if(!flagRecalcular) return;
							
							setJaMostrouMensagemLimiteCredito(false);
							calcularItensPorCondicaoPagamento();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}

					@Override
					public void naoRecalcular() {
						comboCondPagamento.setValor(idAnterior);	
					}
				};
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
		}
	}
	
	UnicoAutoCompletionComboBox getComboCondPagamentoDadoFaturamento() {
		if (comboCondPagamentoDadoFaturamento == null) {
			comboCondPagamentoDadoFaturamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 12);
			comboCondPagamentoDadoFaturamento.setEnabled(false);
			comboCondPagamentoDadoFaturamento.setCarregarComboboxListener(() -> {		
				Long idTipoDocumentoFinanceiro = null;
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
					idTipoDocumentoFinanceiro = getComboTipoDocumentoFinanceiro().getValorLong();
				}
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoFinanceiro);
			});
		}
		return comboCondPagamentoDadoFaturamento;
	}
	
	public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
		if (comboTipoDocumentoFinanceiro == null) {
			comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 24);
			comboTipoDocumentoFinanceiro.setCarregarComboboxListener(() ->
					TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao())
			);
			comboTipoDocumentoFinanceiro.setEnabled(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO));
			comboTipoDocumentoFinanceiro.addItemListener(evento -> 
					getComboCondPagamento().atualizaDados()
			);
		}
		return comboTipoDocumentoFinanceiro;
	}
	
	public UnicoTextField getTxtRenavam() {
		if (txtRenavam == null) {
			txtRenavam = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtRenavam.setObrigatorio(true);
		}
		return txtRenavam;
	}
	
	public UnicoMaskField getTxtPlaca() {
		if (txtPlaca == null) {
			txtPlaca = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), 
					XorStringDecoderA.decryptWithFixedKey(""));
			txtPlaca.setObrigatorio(true);
		}
		return txtPlaca;
	}
	
	public UnicoNumberField getTxtAnoFabricacao() {
		if (txtAnoFabricacao == null) {
			txtAnoFabricacao = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
			txtAnoFabricacao.setObrigatorio(true);
			txtAnoFabricacao.setComportamentoAtual(1);
		}
		return txtAnoFabricacao;
	}
	
	public UnicoTextField getTxtModelo() {
		if (txtModelo == null) {
			txtModelo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtModelo.setObrigatorio(true);
		}
		return txtModelo;
	}
	
	public UnicoTextField getTxtMarca() {
		if (txtMarca == null) {
			txtMarca = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtMarca.setObrigatorio(true);
		}
		return txtMarca;
	}
	
	private UnicoForm getFormOrcamento() {
		if (formOrcamento == null) {
			formOrcamento = new UnicoForm("");
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkOrcamento(), 42, false);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSituacaoOrcamento(), 30, false);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtValidadeOrcamento(), 15, true);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 
					XorStringDecoderA.decryptWithFixedKey(""), getEditUsuarioAprovacaoReprovavao(), 11, false, false, true, false);
			formOrcamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditUsuarioAprovacaoReprovavao().getTextDisplay(), 63, false, true);
		}
		return formOrcamento;
	}
	
	public UnicoCheckBox getChkOrcamento() {
		if (chkOrcamento == null) {
			chkOrcamento = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			chkOrcamento.addActionListener(evento -> {
				if (chkOrcamento.isEnabled()) {
					getComboSituacaoOrcamento().setEnabled(chkOrcamento.isSelected());
					getTxtValidadeOrcamento().setEnabled(chkOrcamento.isSelected());
				}
				if (!chkOrcamento.isSelected() && !Util.listNullOrEmpty(getOrdemServicoViewItemProduto().getTable().getFonteDados())) {
					try {
						verificaSaldoEstoque();
					} catch (UnicoPerguntaUsuarioException e) {
						getChkOrcamento().setSelected(true);
						int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						if (retorno != JOptionPane.YES_OPTION) {
							UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
									XorStringDecoderA.decryptWithFixedKey("")));
						} else {
							getChkOrcamento().setSelected(false);
						}
					} catch (UnicoInformacaoUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(new UnicoInformacaoUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey("")));
					} catch (UnicoMensagemUsuarioException e) {
						getChkOrcamento().setSelected(true);
						UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey(""), e.getDetalhe()));
					}
				}
				if (getFormOrcamento().isEnabled()) {
					getComboSituacaoOrcamento().setEnabled(getChkOrcamento().isSelected());
					getTxtValidadeOrcamento().setEnabled(getChkOrcamento().isSelected());
				}
			});
		}
		return chkOrcamento;
	}
	
	private void verificaSaldoEstoque() throws UnicoMensagemUsuarioException {
		ValidacaoSaldoEstoque validacao = new ValidacaoSaldoEstoque(1006, getOrdemServicoViewItemProduto().getTable().getFonteDados());
		Long idLocalEstoqueOrigem = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoqueOrigem = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		
		int seqItem = -1;
		HashMap mapSaldoLote = new HashMap<>();
		HashMap mapSaldoLocalLote =  new HashMap<>();	
		for (OrdemServicoItem item: getOrdemServicoViewItemProduto().getTable().getFonteDados()) {
			seqItem++;
			
			validacao.setDadosOS(getObjeto().getId(), CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()), 
					Contexto.getInstance().getFilial().getId(), idLocalEstoqueOrigem, seqItem, 
					item.getIdProduto(), item.getIdUnidadeMedida(), item.getIdEmbalagem(), item.getTipoKit(), 
					item.getQuantidade(), item.getLotes(), item.getVariacoes());
			
			EstoqueNegativoRN.getInstance().validaEstoque(Contexto.getInstance().getSessao(), validacao, mapSaldoLote, mapSaldoLocalLote);
		}
	}
	
	public UnicoEnumComboBox<EnumSituacaoOrcamento> getComboSituacaoOrcamento() {
		if (situacaoOrcamento == null) {
			situacaoOrcamento = new UnicoEnumComboBox<EnumSituacaoOrcamento>(EnumSituacaoOrcamento.class, XorStringDecoderA.decryptWithFixedKey(""));
			situacaoOrcamento.setValorDefault(EnumSituacaoOrcamento.SELECIONE);
			situacaoOrcamento.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED && getChkOrcamento().isSelected() 
						&& EnumSituacaoOrcamento.APROVADO.equals(situacaoOrcamento.getValor())
						&& !Util.listNullOrEmpty(getOrdemServicoViewItemProduto().getTable().getFonteDados())) {
					try {
						verificaSaldoEstoque();
					} catch (UnicoPerguntaUsuarioException e) {
						situacaoOrcamento.setValor(EnumSituacaoOrcamento.APROVADO);
						int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						if (retorno != JOptionPane.YES_OPTION) {
							UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
									XorStringDecoderA.decryptWithFixedKey("")));
							situacaoOrcamento.setValor(EnumSituacaoOrcamento.REPROVADO);
						} else {
							situacaoOrcamento.setValor(EnumSituacaoOrcamento.APROVADO);
						}
					} catch (UnicoInformacaoUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(new UnicoInformacaoUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey("")));
					} catch (UnicoMensagemUsuarioException e) {
						situacaoOrcamento.setValor(EnumSituacaoOrcamento.REPROVADO);
						UnicoTratamentoExcecao.tratarErro(new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), 
								XorStringDecoderA.decryptWithFixedKey(""), e.getDetalhe()));
					}
				}
			});
		}
		return situacaoOrcamento;
	}
	
	public UnicoPromptTextFieldUsuario getEditUsuarioAprovacaoReprovavao() {
		if (editUsuarioAprovacaoReprovavao == null) {
			editUsuarioAprovacaoReprovavao = new UnicoPromptTextFieldUsuario();
			editUsuarioAprovacaoReprovavao.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editUsuarioAprovacaoReprovavao;
	}
	
}
