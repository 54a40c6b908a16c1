package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.pojo.vendas.Retirada;
import br.telnerio.commons.modulo.estoque.regranegocio.MotivoAjusteEstoqueRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class AjusteEstoqueView extends UnicoFormPanel<AjusteEstoque> {

	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoCheckBox chkAgruparProduto;
	private UnicoCheckBox checkBoxLeitorAtivado;
	private AjusteEstoque ajusteEstoque;
	private UnicoNumberField txtPrecoUnitario;
	private UnicoNumberField txtValorTotal;
	private transient KeyAdapter keyAdapter;
	private UnicoTreeCombobox comboCentroCusto;
	private UnicoTreeCombobox comboCentroCustoItem;
	MotivoAjusteEstoque motivo;
	private UnicoNumberField txtSaldoEstoque;
	private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
	private UnicoForm formExtras;
	private final boolean contagem;	
	
	private int contarCasasDecimais(String stringDecimal) {
		int quantidade = 0;
		
		if (stringDecimal.contains(XorStringDecoderA.decode(""))) {
			stringDecimal = stringDecimal.replace(XorStringDecoderA.decode(""), "").replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		if (stringDecimal.contains(XorStringDecoderA.decode(""))) {
			quantidade = (stringDecimal.length()) - (stringDecimal.indexOf('.') + 1);
		}
		return quantidade;
	}
	
	private UnicoCheckBox getCheckBoxLeitorAtivado() {
		if (checkBoxLeitorAtivado == null) {
			checkBoxLeitorAtivado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkBoxLeitorAtivado.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 113));
			checkBoxLeitorAtivado.addItemListener(evento -> {
				getTxtQtde().setEnabled(!checkBoxLeitorAtivado.isSelected());
				getTxtQtde().setFocusable(!checkBoxLeitorAtivado.isSelected());
			});
		}
		return checkBoxLeitorAtivado;
	}

	private UnicoCheckBox getChkAgruparProduto() {
		if (chkAgruparProduto == null) {
			chkAgruparProduto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkAgruparProduto;
	}

	private boolean isProdutoExiste(Long idAtual, Long idProduto) {
		return getTableItens().getFonteDados().stream().anyMatch(ajusteEstoqueItem -> {
			if ((ajusteEstoqueItem.getIdProduto().equals(idProduto)) && ((idAtual == null) || (!idAtual.equals(ajusteEstoqueItem.getId())))) {
				return true;
			} else {
				return false;
			}
		});
	}
	
	private UnicoNumberField getTxtPrecoUnitario() {
		if (txtPrecoUnitario == null) {
			txtPrecoUnitario = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtPrecoUnitario.setCasasDecimais(6 );
			txtPrecoUnitario.setEnabled(false);
			txtPrecoUnitario.setObrigatorio(true);
			txtPrecoUnitario.setValidaComponenteAoGravar(false);
			txtPrecoUnitario.setComportamentoAtual(1);
			txtPrecoUnitario.addKeyListener(getKeyCalculaPreco());
		}
		return txtPrecoUnitario;
	}

	private UnicoNumberField getTxtValorTotal() {
		if (txtValorTotal == null) {
			txtValorTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValorTotal.setCasasDecimais(2);
			txtValorTotal.setEnabled(false);
			txtValorTotal.setValidaComponenteAoGravar(false);
			txtValorTotal.addKeyListener(getKeyCalculaPreco());
		}
		return txtValorTotal;
	}

	protected UnicoTreeCombobox getComboCentroCusto() {
		if (comboCentroCusto == null) {
			comboCentroCusto = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1339, CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
			comboCentroCusto.setObrigatorio(true);
			comboCentroCusto.addValidador((componente, object) -> validaCentroCusto(comboCentroCusto.getValorLong()));
			comboCentroCusto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					getComboCentroCustoItem().setValor(comboCentroCusto.getValor());
				}
			});
		}
		return comboCentroCusto;
	}

	protected UnicoTreeCombobox getComboCentroCustoItem() {
		if (comboCentroCustoItem == null) {
			comboCentroCustoItem = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 1339, CentroCustoRN.getInstance().getTreeComboBoxController(Contexto.getInstance().getFilial().getIdEmpresa()));
			comboCentroCustoItem.addValidador((componente, object) -> validaCentroCusto(comboCentroCustoItem.getValorLong()));
		}
		return comboCentroCustoItem;
	}

	private void validaCentroCusto(Long idCentroCusto) throws UnicoMensagemUsuarioException {
		CentroCusto centroCusto;
		if (idCentroCusto != null && (centroCusto = CentroCustoRN.getInstance().buscarPorId(idCentroCusto)) != null && centroCusto.getTipoCentroCusto().equals(TipoCentroCusto.SINTETICO)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	final void configuraTelaPorMotivo(Long idMotivo) {
		if (!Util.longNullOuZero(idMotivo)) {
			MotivoAjusteEstoque motivoAjusteEstoque = MotivoAjusteEstoqueRN.getInstance().buscarPorId(idMotivo);
			if (motivoAjusteEstoque != null) {
				motivo = motivoAjusteEstoque;
				getTableItens().reconfigurarTable(getColunas());
				limpaCampos();
				if (motivoAjusteEstoque.isCentroCustoObrigatorio()) {
					getComboCentroCusto().setEnabled(true);
					getComboCentroCustoItem().setEnabled(true);
					UtilDesktop.setFocoNoComponente(getComboCentroCusto());
				} else {
					getComboCentroCusto().setEnabled(false);
					getComboCentroCustoItem().setEnabled(false);
					getComboCentroCusto().marcarValido();
					getComboCentroCustoItem().marcarValido();
					UtilDesktop.setFocoNoComponente(getTxtObs());
				}
				getTxtPeriodoSped().setEnabled(motivoAjusteEstoque.isGerarK280() && getTransacao().isTranscaoEditavel());
			}
		} else {
			getTableItens().reconfigurarTable(getColunas());
		}
		configuraPanel();
	}

	private void configuraPanel() {
		if (motivo != null && motivo.getMovimentacao() != null) {
			if (getTransacao().isTranscaoEditavel()) {
				getTxtPrecoUnitario().setEnabled(motivo.getMovimentacao().isValor());
				getTxtQtde().setEnabled(motivo.getMovimentacao().isQuantidade());
			}
		}
	}

	private KeyListener getKeyCalculaPreco() {
		if (keyAdapter == null) {
			keyAdapter = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					if (!isGestaoCustoPreco()) {
						if (motivo != null && motivo.getMovimentacao() == MovimentacaoMotivoAjusteEstoque.QUANTIDADE_E_VALOR) {
							calculaTotal();
						}
					}
				}
			};
		}
		return keyAdapter;
	}

	private void calculaTotal() {
		BigDecimal total = (getTxtQtde().getValor().multiply(getTxtPrecoUnitario().getValor())).setScale(3, RoundingMode.HALF_EVEN);
		getTxtValorTotal().setValor(total);
	}

	protected AjusteEstoque getAjusteEstoque() {
		return ajusteEstoque;
	}

	private boolean validaCabecalho() {

		if (getComboTipo().getSelectedItem() == null) {
			UtilDesktop.setFocoNoComponente(getComboTipo());
			return false;
		}

		if (!contagem && getComboMotivo().isVisible() && getComboMotivo().getSelectedItem() == null) {
			UtilDesktop.setFocoNoComponente(getComboMotivo());
			return false;
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {

			if (getComboLocalEstoqueOrigem().getValor() == null) {
				UtilDesktop.setFocoNoComponente(getComboLocalEstoqueOrigem());
				return false;
			}

			if (getComboTipo().getSelectedItem() == TipoAjusteEstoque.TRANSFERENCIA_LOCAL_ESTOQUE && getComboLocalEstoqueDestino().getValor() == null) {
				UtilDesktop.setFocoNoComponente(getComboLocalEstoqueDestino());
				return false;
			}
		}

		return true;
	}

	private boolean isAgruparProduto() {
		return contagem || getChkAgruparProduto().isSelected();
	}

	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	private UnicoNumberField getTxtSaldoEstoque() {
		if (txtSaldoEstoque == null) {
			txtSaldoEstoque = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtSaldoEstoque.setEnabled(false);
			txtSaldoEstoque.setValidaComponenteAoGravar(false);
		}
		return txtSaldoEstoque;
	}

	private UnicoButton getBotaoVisualizarSaldoEstoquePorLoja() {
		if (botaoVisualizarSaldoEstoquePorLoja == null) {
			botaoVisualizarSaldoEstoquePorLoja = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
			botaoVisualizarSaldoEstoquePorLoja.setNomeAcao(XorStringDecoderA.decode(""));
			botaoVisualizarSaldoEstoquePorLoja.setFocusable(false);
			botaoVisualizarSaldoEstoquePorLoja.addActionListener(evento -> {
				Long idProduto = (txtProduto.getValor() != null) ? txtProduto.getValor().getId() : null;
				if (idProduto != null) {
					new ConsultaSaldoProdutoPorFilial(idProduto, false).setVisible(true);
				}
			});
		}
		return botaoVisualizarSaldoEstoquePorLoja;
	}
	
	private UnicoForm getFormInformacoesAdicionais() {
		if (formExtras == null) {
			
			int QUANTIDADE_EXTRAS = contagem ? QuantidadeCampoExtra.CONTAGEM_ESTOQUE.getQuantidade() : QuantidadeCampoExtra.AJUSTE_ESTOQUE.getQuantidade();
			String label1 = contagem ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("");
			
			final int DIVISAO_PAINEL_EXTRAS = 6;
			Map<String, UnicoForm> divisao = new LinkedHashMap<>(2);
			for (int i = 1; i<= QUANTIDADE_EXTRAS; i++) {
				String de = XorStringDecoderA.decode("") + (i <= DIVISAO_PAINEL_EXTRAS ? "" : "");
				UnicoForm panel = divisao.get(de);
				if (panel == null) {
					panel = new UnicoForm();
					panel.setMargem(0, 0, 0, 0);
					divisao.put(de, panel);
				}
				UnicoExtraComponente comp1;
				panel.addFormComponente(XorStringDecoderA.decode("") + i, comp1 = new UnicoExtraComponente(XorStringDecoderA.decode("") + i, label1, XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel()), true);
			}
			
			UnicoForm formExtrasGrid = new UnicoForm("");
			formExtrasGrid.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 70, 4, false, true);
			for (Map.Entry<String, UnicoForm> form : divisao.entrySet()) {
				formExtrasGrid.addFormComponente(form.getKey(), form.getValue(), false);
			}
			formExtras = formExtrasGrid;
		}
		return formExtras;
	}
	
	private boolean isUsuarioPermitidoAlterarLabel() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
	}
	
	final boolean isLevantamentoOuContagem() {
		return contagem || getComboTipo().getSelectedItem() == TipoAjusteEstoque.LEVANTAMENTO;
	}
	
	private boolean isListaProdutoExisteContagem(Long idListaProduto) {
		boolean listaProdutoExiste = false;
		List<AjusteEstoqueContagem> dados = getTableContagem().getFonteDados();
		if (!Util.longNullOuZero(idListaProduto) && !Util.listNullOrEmpty(dados)) {
			listaProdutoExiste = dados.stream().filter(ajuste ->  {
				if (!Util.longNullOuZero(ajuste.getIdListaProdutos())) return true;
				return false;
			}).anyMatch(ajuste ->  ajuste.getIdListaProdutos().equals(idListaProduto));
		}
		return listaProdutoExiste;
	}

    static class ColunaImpressaoCotacao {

		public String titulo;
		public int posicao;
		public boolean numero;
		public boolean retirada;

	}
    
    private Retirada getRetiradaProduto(List<Retirada> listaRetirada, Long idProduto) {
    	Retirada retirada = null;
    	if (!Util.listNullOrEmpty(listaRetirada)) {
    		retirada = listaRetirada.stream().filter(retiradaProduto -> {
	    		if (retiradaProduto.getIdProduto().equals(idProduto) && retiradaProduto.getIdFilial().equals(Contexto.getInstance().getFilial().getId())) {
	    			return true;
	    		}
	    		return false;
    		}).findFirst().orElse(null);
    	}
    	return retirada;
    }
}
