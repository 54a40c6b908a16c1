package br.telnerio.desktop.modulo.pvdav.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.modulo.notafiscal.ww.TransacaoFinanceiraView;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class DavView extends UnicoFormPanel<Dav>  implements InterfaceDocumentoConferencia {

	private BigDecimal totalProdutos = BigDecimal.ZERO;
	private BigDecimal baseDescontoSubTotal = BigDecimal.ZERO;
	private final boolean isHabilitadoPautaPrecoItem;
	private DavItem itemDav;
	private final TipoDocumentoDAV tipoDocumento;
	private static TipoValorPreco tipoValorPreco;
	private UnicoLocalEstoqueComboBox comboLocalEstoqueRetirada;
	private UnicoNumberField txtPercDescontoSubTotal;
	private UnicoNumberField txtDescontoSubTotal;
	private UnicoNumberField txtValorLiquido;
	private final Long idTransacaoFinanceira;

	private void selecionaTab(int idx, int incremento) {
		try {
			for (int i = idx + incremento;; i = i + (incremento > 0 ? 1 : -1)) {
				if (getPanelDetalhe().getTabbedPane().isEnabledAt(i)) {
					getPanelDetalhe().getTabbedPane().setSelectedIndex(i);
					break;
				}
			}
		} catch (IndexOutOfBoundsException e) {
			getPanelDetalhe().getTabbedPane().setSelectedIndex(idx);
		}
	}	
	
	private boolean isExibirLucroTotal() {
		boolean isExibirLucro = false;
    	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
    			PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), tipoDocumento.getPrograma(), 
    					XorStringDecoderA.decryptWithFixedKey(""))) {
    		isExibirLucro = true;
    	}    	
    	return isExibirLucro;		
	}
	
	private boolean isExibirCustoTotal() {
		boolean isExibir = false;
    	if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) && 
    			PermissaoAcaoRN.getInstance().possuiPermissao(Contexto.getInstance().getUsuario(), tipoDocumento.getPrograma(),
    					XorStringDecoderA.decryptWithFixedKey(""))) {
    		isExibir = true;
    	}    	
    	return isExibir;		
	}	
	
	private void calculaMargemBrutaParaItem(DavItem item) {
		if(isExibirLucroTotal() || isExibirCustoTotal()) {
    		item.setMargemBruta(MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), 
    				Collections.singletonList(item), TipoDataCustoMargemBruta.DATA_DOCUMENTO));
    	}		
	}
	
	private void calculaMargemBrutaParaItem(List<DavItem> list) {
		if(isExibirLucroTotal() || isExibirCustoTotal()) {
			MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), list, TipoDataCustoMargemBruta.DATA_DOCUMENTO);
    	}
	}	
		
	private TransacaoFinanceira transacaoFinanceira;
	public TransacaoFinanceira getTransacaoFinanceira() {
		if (this.transacaoFinanceira == null && !Util.longNullOuZero(idTransacaoFinanceira)) {
			this.transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(idTransacaoFinanceira);
		}
		return transacaoFinanceira;
	}	
	
	public Boolean isFinanceiroQuitadoTransacaoFinanceira() {
		TransacaoFinanceira tf;
		if((tf = getTransacaoFinanceira()) != null && !tf.isFinanceiroProprio()) {
			return true;
		}
		return false;
	}
	
	private TransacaoFinanceiraView formTransacaoFinanceira;
	public TransacaoFinanceiraView getFormTransacaoFinanceira() {
		if (formTransacaoFinanceira == null) {
			formTransacaoFinanceira = new TransacaoFinanceiraView(this, getTransacaoFinanceira());
		}
		return formTransacaoFinanceira;
	}
	
	private boolean isCalculoRateioEspecialKitEcommerce() {
		List<DavItem> itens;
		if (!Util.listNullOrEmpty(itens = getItens())
				&& !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor()) && itens.stream()
						.anyMatch(item -> !Util.stringNullOrEmpty(item.getIdItemEcommerce()))
				&& itens.stream().anyMatch(item -> item.getTipoKit() == TipoKit.KIT_PAI.getId())
				&& itens.stream().noneMatch(item -> item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId()
						&& Util.bigDecimalNullOrZero(item.getDesconto()))
				&& itens.stream().noneMatch(item -> item.getTipoKit() == TipoKit.SEM_KIT.getId())) {
			return true;
		}
		return false;
	}	

	private Long getIdUsuario(Usuario usuario) {
		return usuario != null ? usuario.getId() : null;
	}

	private void consisteDescontoItem(BigDecimal valorDesconto) throws UnicoMensagemUsuarioException {
		if(itemDav == null) return;
		consisteDescontoSubtotalItem(valorDesconto);
		if (isValidaDescontoItem(valorDesconto)) {
			Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
					getPercentualDesconto(), getTxtProduto().getValor(), itemDav.getIdEntidadeDesconto(), getTxtCliente().getEntidade(),
							isHabilitadoPautaPrecoItem ? getComboPautaPrecoItem().getValor() : getComboPautaPreco().getValor());
			itemDav.setIdUsuarioDesconto(usuarioDesconto.getId());
		}
	}
	
	private boolean isValidaDescontoItem(BigDecimal valorDesconto) {
		// Quando alterado a consistencia do desconto aplica a permissão e caso o desconto tenha aumentado.
		if ((Util.longNullOuZero(itemDav.getIdUsuarioDesconto()) && !Util.bigDecimalNullOrZero(getTxtDesconto().getValor()))
				|| valorDesconto.compareTo(getTxtDesconto().getValor()) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Consiste e remove o Subtotal do item selecionado caso seja alterado o desconto de maneira individual.
	 * 
	 * @param percentualDesconto
	 * @throws UnicoMensagemUsuarioException
	 */
	private void consisteDescontoSubtotalItem(BigDecimal percentualDesconto) throws UnicoMensagemUsuarioException {
		// Caso o desconto informado e o desconto total do Subtotal forem nulos ou zero ira sair do metodo.
		if (Util.bigDecimalNullOrZero(getTxtDesconto().getValor()) 
				&& Util.bigDecimalNullOrZero(itemDav.getDescontoSubTotal())) {
			itemDav.setIdUsuarioDesconto(null);
			return;
		}
		
		boolean descontoZero = getItens()
				.stream()
				.anyMatch(item -> item.getDescontoSubTotal().compareTo(BigDecimal.ZERO) != 0);
		
		// Verifica se o desconto do item foi alterado e se possui desconto subtotal no item.
		if (percentualDesconto.compareTo(getTxtDesconto().getValor()) < 0
				&& !Util.bigDecimalNullOrZero(itemDav.getDescontoSubTotal()) && descontoZero) {
			
			int opt = MensagemSistema.showMensagemPerguntaYESNO(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			
			// Verifica se o usuario deseja realmente remover o desconto do subtotal.
			if(opt == JOptionPane.YES_OPTION) {
				// Caso positivo, se o campo de percentual ou o de valor do subtotal estiver preenchido,
				// o rateio de descontos dos itens é removido com o usuario desconto igual null.
				// Caso contrario não removera o rateio dos itens.
				if(!Util.bigDecimalNullOrZero(getTxtPercDescontoSubTotal().getValor())
						|| !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor())) {
					itemDav.setIdUsuarioDesconto(null);
					itemDav.setDescontoSubTotal(BigDecimal.ZERO);
					removeSubTotalItens();
				}				
			}
			else {
				getTxtDesconto().setValor(BigDecimal.ZERO);
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
		}
	}
	
	/**
	 * Metodo que remove os subtotais dos itens caso exista.
	 */
	private void removeSubTotalItens() {
		getItens().forEach(item -> {
			if(!item.getDescontoSubTotal().equals(BigDecimal.ZERO)) {
				item.setIdUsuarioDesconto(null);							
			}
		});
		showTotais(BigDecimal.ZERO, 
				BigDecimal.ZERO, 
				getItens().stream().map(AbstractDavItem::getTotalSemDecontoSubTotal).reduce(BigDecimal.ZERO, BigDecimal::add));
		rateioDescontoSubTotal(null);		
	}
		
	private ConsultaPrecoProduto getConsultaPrecoProduto(Long idProduto, String idVariacao, Long idVariacaoParametro, Long idPautaPreco, boolean isServico) {
		idPautaPreco = !Util.longNullOuZero(idPautaPreco) ? idPautaPreco : 
			isHabilitadoPautaPrecoItem ? getComboPautaPrecoItem().getValor() : getComboPautaPreco().getValor();
		
		ConsultaPrecoProduto precoProduto;
		if (!Util.longNullOuZero(idVariacaoParametro)) {
			precoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(),
					idProduto, idPautaPreco, VariacaoRN.getInstance().stringToMap(idVariacao), idVariacaoParametro);
			
		} else {
			precoProduto = isServico ? new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), idProduto, idPautaPreco)
					: new ConsultaPrecoProduto(Contexto.getInstance().getFilial(),
							idProduto, idPautaPreco, VariacaoRN.getInstance().stringToMap(idVariacao));
		}	
		precoProduto.setIdCategoriaCliente(getIdCategoriaCliente());
		precoProduto.setTipoValorPreco(tipoDocumento.equals(TipoDocumentoDAV.PEDIDO) ? tipoValorPreco : null);
		return precoProduto;
	}
	
	/**	
	 * Focus Listener responsável por recalcular os valores dos percentuais de Desconto Subtotal e validar o desconto por usuário quando 
	 * o campo de valor liquido total ou campo de desconto subtotal perderem o foco em seus valores.
	 * 
	 */
	private class SubTotalFocusListener implements FocusListener {
		
		private final Map<UnicoNumberField, BigDecimal> mapValoresAnteriores = new HashMap<>();
		
		@Override
		public void focusGained(FocusEvent evento) {
			UnicoNumberField txt = (UnicoNumberField) evento.getComponent();
			mapValoresAnteriores.put(txt, txt.getValor());
		}

		@Override
		public void focusLost(FocusEvent evento) {
			
			UnicoNumberField txt = (UnicoNumberField) evento.getComponent();
			BigDecimal valorAnterior = mapValoresAnteriores.getOrDefault(txt, BigDecimal.ZERO);

			if(txt.equals(txtPercDescontoSubTotal)) {
				BigDecimal percDesconto = getTxtPercDescontoSubTotal().getValor();
				try {
					if (percDesconto.compareTo(valorAnterior) != 0) {
						Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
								percDesconto, getTxtCliente().getEntidade());
						BigDecimal valorDesconto = Util.valorDesconto(baseDescontoSubTotal, percDesconto, 2);
						BigDecimal valorLiquido = totalProdutos.subtract(valorDesconto).setScale(2, RoundingMode.HALF_DOWN);;
						txt.setValidaComponenteAoGravar(false);
						showTotais(percDesconto, valorDesconto, valorLiquido);
						rateioDescontoSubTotal(getIdUsuario(usuarioDesconto));
						if(isUtilizaTabelaFinanciamento()) {
							limparDadosFinanciamento();
						}
						return;
					}
					if (percDesconto.compareTo(BigDecimal.ZERO) > 0) return;
					removeSubTotalItens();
					return;
				} catch (UnicoMensagemUsuarioException e) {
					txt.setValor(valorAnterior);
					txt.setValidaComponenteAoGravar(true);
					txt.grabFocus();
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}
			}
			
			if(txt.equals(txtDescontoSubTotal)) {
				
				BigDecimal valorDesconto = txt.getValor();
				BigDecimal valorLiquido = totalProdutos.subtract(valorDesconto).setScale(2, RoundingMode.HALF_DOWN);					
				BigDecimal percDesconto = Util.percentual(valorDesconto, baseDescontoSubTotal);
				
				try {
					if (valorAnterior.compareTo(txt.getValor()) != 0) {
						Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
								percDesconto, getTxtCliente().getEntidade());
						getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
						showTotais(percDesconto, valorDesconto, valorLiquido);
						rateioDescontoSubTotal(getIdUsuario(usuarioDesconto));
						if(isUtilizaTabelaFinanciamento()) {
							limparDadosFinanciamento();
						}
						return;
					}					
					if (txt.getValor().compareTo(BigDecimal.ZERO) > 0) return;
					removeSubTotalItens();
					return;
				} catch (UnicoMensagemUsuarioException e) {
					txt.setValor(valorAnterior);					
					getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
					txt.grabFocus();
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}
			}
			if(txt.equals(txtValorLiquido)) {
				
				BigDecimal valorLiquido = txt.getValor();
				BigDecimal valorDesconto = totalProdutos.subtract(valorLiquido);
				BigDecimal percDesconto = Util.percentual(valorDesconto, baseDescontoSubTotal);
				
				try {
					if (valorAnterior.compareTo(txt.getValor()) != 0) {
						Usuario usuarioDesconto = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
								percDesconto, getTxtCliente().getEntidade());
						getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(false);
						showTotais(percDesconto, valorDesconto, valorLiquido);
						rateioDescontoSubTotal(getIdUsuario(usuarioDesconto));
						if(isUtilizaTabelaFinanciamento()) {
							limparDadosFinanciamento();
						}						
						return;
					}					
					if (txt.getValor().compareTo(BigDecimal.ZERO) > 0) return;
					removeSubTotalItens();
					return;
				} catch (UnicoMensagemUsuarioException e) {
					txt.setValor(valorAnterior);					
					getTxtPercDescontoSubTotal().setValidaComponenteAoGravar(true);
					txt.grabFocus();
					UnicoTratamentoExcecao.tratarErro(e);
					return;
				}				
			}						
		}
	}
	
	/**
	 * Focus Listener que compara valor atual com o valor anterior e caso for divergente,
	 * efetua a chamada de atualização de financeiro para atualizar a view.
	 */
	private class FinanceiroFocusListener implements FocusListener {

		BigDecimal valorAnterior = null;
		
		@Override
		public void focusGained(FocusEvent evento) {
			valorAnterior = ((UnicoNumberField) evento.getComponent()).getValor();			
		}

		@Override
		public void focusLost(FocusEvent evento) {
			if(valorAnterior.compareTo(((UnicoNumberField) evento.getComponent()).getValor()) != 0) {
				atualizaFinanceiro(true);
			}			
		}		
	}

}
