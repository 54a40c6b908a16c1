package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.modulo.vendas.ww.JanelaNumeroSerie;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.InformarDimensoesView;
import br.telnerio.desktop.view.JanelaDetalheCampo;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {

	private NotaFiscalItem itemAtual;
	private Long idUltimoProduto;
	private boolean isVariacaoAlterada = false;
	private boolean isPautaItemAlterada = false;
	private int idxProduto;
	private BigDecimal impostoImportacaoAnterior;
	private UnicoTextField txtDescricaoProduto;
	private UnicoTextField txtInformacaoAdicionalProduto;
	private UnicoButton btnDetalhe;
	private UnicoQuantidadeField txtQtdeProduto;
	private UnicoNumberField txtBaseImpostoImportacaoProduto;
	private UnicoNumberField txtValorImpostoImportacaoProduto;
	private InformarDimensoesView viewInformarDimensoes;

	
	/**
	 * Abre janela de cadastro de número de série.
	 * 
	 * @return true se a quantidade de números de série do item foi alterada.
	 */
	private boolean chamaJanelaNumeroSerie(Produto produto) {
		if (produto.isNumeroSerie()) {
			
			int qtdSeriesAntes = itemAtual.getListaNumeroSeries() != null ? itemAtual.getListaNumeroSeries().size() : 0;
			
			TipoMovimento tipo = null;
			
			Long idLocalEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? 
					getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong() : null;
 
			//Identifica o movimento
			if (getNotaFiscalView().isNotaEntrada()) {
				tipo = TipoMovimento.ENTRADA;
			}else {
				tipo = TipoMovimento.SAIDA;
			}
			
			//Atributos necessários para abrir janela
			JanelaNumeroSerie numeroSerie = new JanelaNumeroSerie(tipo, itemAtual.getIdProduto(), 
					itemAtual.getDescricao(),idLocalEstoque);
			
			//Se existir lista, então atualiza a lista na janela
	        numeroSerie.setListaNumeroSeries(itemAtual.getListaNumeroSeries());
	        
	        //configura comportamento de validação de números de série duplicados
	        numeroSerie.addValidadorNumeroSerie((numeroSerieStr,idProdutoNs)->{
	        	if(existeNumeroSerie(idProdutoNs, numeroSerieStr, idxProduto)) {
	        		MensagemSistema
					.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey(""));
			return false;
	        	}
	        	return true;
	        });

			numeroSerie.setVisible(true);// abre janela
			
			
			
			if ( numeroSerie.getListaNumeroSeries() != null) {
				
				//armazena lista retornada
				itemAtual.setListaNumeroSeries(numeroSerie.getListaNumeroSeries());
				
				//seta quantidade 
				getTxtQtdeProduto().setValor(new BigDecimal(itemAtual.getListaNumeroSeries().size()));
				
			}

			

			int qtdSeriesDepois = itemAtual.getListaNumeroSeries() != null ? itemAtual.getListaNumeroSeries().size() : 0;

			if (qtdSeriesAntes != qtdSeriesDepois) {// se antes e depois sao  diferentes
				return true;
			}
		}

		return false;
	}

	 /**
 * Chama janela que permite informar os dados específicos do produto no item da nota fiscal.
 * 
 * @param produtoSelecionado
 */
	private void chamaJanelaProdutoEspecifico(Produto produtoSelecionado) {
		if (!Util.intNullOuZero(itemAtual.getProdutoEspecifico())) {
			TipoProdutoEspecifico tipoProdEspec = EnumUtils.getPorId(TipoProdutoEspecifico.class,
					itemAtual.getProdutoEspecifico());

			if (TipoProdutoEspecifico.VEICULO.equals(tipoProdEspec)) {
				JanelaProdutoEspecificoVeiculo janela = new JanelaProdutoEspecificoVeiculo();
				janela.setNotaFiscalItem(itemAtual);
				janela.setVisible(true);
				if (janela.isOk()) {
					this.itemAtual = janela.getNotaFiscalItem();
				}
			} else {

				if (tipoProdEspec.isUtilizaJanelaDefault(produtoSelecionado.isPossuiLote())) {
					JanelaProdutoEspecificoDefault janela = new JanelaProdutoEspecificoDefault(tipoProdEspec, itemAtual,
							produtoSelecionado);
					janela.setVisible(true);
				}
			}
		}
	}
	
	/**
     * Método simples que verifica na lista o número de série.
     *
     * @param idProduto O id do produto cujos números de série são verificados.
     * @param numeroSerie O número de série.
     * @param indice O indice do produto é usado para pular da comparação se este produto
     * já tem o número de série registrado e queremos verificar se o número de série existe em produtos
     * duplicados.
     * @return Se true então existe o número de série na lista de números de série da nota, caso contrário,
     * se false, não.
     */
    public boolean existeNumeroSerie(Long idProduto, String numeroSerie, int indice) {
    	
    	if (Util.stringNullOrEmpty(numeroSerie))
            return false;
    	
    	int x = 0;
		for (NotaFiscalItem it : getTableProduto().getFonteDados()) {
			if (it.getIdProduto().equals(idProduto)) {
				if (it.getListaNumeroSeries() != null) {
					for (String sn : it.getListaNumeroSeries()) {
						if (numeroSerie.equalsIgnoreCase(sn) && (x != indice)) {
							return true;
						}
					}
				}
			}
			
			x++;
		}
    	
    	return false;
	}
	
	public boolean isProdutoAlterado() {

		return !(getTxtProduto().getValor() != null && getTxtProduto().getValor().getId().equals(idUltimoProduto));
	}

	/**
	 * carrega o item com o produto selecionado.
	 * 
	 * @param produto               - O produto selecionado.
	 * @param atualizaVariacoes     - Flag para atualização das variações
	 * @param informaDimensoes      - Flag que caso seja enviada como true, permite
	 *                              inserir dimensões no produto.
	 * @param verificaPauta         - Verifica se a pauta foi alterada.
	 * @return false em caso de cancelar a inclusão de variação.
	 * @throws UnicoMensagemUsuarioException
	 */
	private Boolean carregaDadosItem(Produto produto, boolean atualizaVariacoes, boolean informaDimensoes,
			boolean verificaPauta) throws UnicoMensagemUsuarioException {

		boolean carregou = false;

		if (produto != null) {
			carregou = true;

			if (this.itemAtual == null || !this.itemAtual.getIdProduto().equals(produto.getId())) {
				Integer contProduto = null;
				if (this.itemAtual != null) {
					contProduto = itemAtual.getContador();
				}

				this.itemAtual = new NotaFiscalItem();
				this.itemAtual.setContador(contProduto);
			}

			isPautaItemAlterada = verificaPauta
					&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM)
					&& !isProdutoAlterado()
					&& !this.itemAtual.getPautaPrecoLong().equals(getComboPautaPrecoItem().getValor())
					&& Util.longNullOuZero(itemAtual.getIdEmbalagem());

			ParametrosNotaFiscalInterface pnf = getNotaFiscalView().getParametrosNotaFiscal();
			NotaFiscalItemRN.getInstance().populaNotaFiscalItem(produto, itemAtual,
					getNotaFiscalView().utilizaOperacaoFiscal(), Contexto.getInstance().getFilial(), pnf,getNotaFiscalView().getTipoDocumento());

			if (pnf != null) {
				if (pnf.isNaoConsideraTribEspecProduto() || pnf instanceof OperacaoFiscal) {
					itemAtual.setTributacaoEspecial(null);
				}
			}

			if (itemAtual.getModoCalculoIPI()!= null) {
				if (getNotaFiscalView().isNotaSaida()) {
					getTxtPercentualIPI().setCasasDecimais(itemAtual.getModoCalculoIPI().getCasasDecimaisPercentual());
				}
			}

			chamaJanelaParaInformarDimensoes(produto, ProdutoRN.getInstance().getCasasDecimais(produto),
					informaDimensoes);

			if (atualizaVariacoes) {
				itemAtual.setVariacaoJaConfigurada(!getTxtProduto().getVariacoes().isEmpty());

				if (!getTxtProduto().getVariacoes().isEmpty()) {
					itemAtual.setVariacoes(getTxtProduto().getVariacoes());
				}

				if (VariacaoRN.getInstance().isVariacao(itemAtual.getIdProduto())
						&& VariacaoRN.getInstance().isVariacaoAtiva(itemAtual.getIdProduto())
						&& !itemAtual.isVariacaoJaConfigurada()) {

					if(chamaJanelaGradeProduto(itemAtual.getIdProduto(), -1, itemAtual.getIdEmbalagem())) {
						getTxtQtdeProduto().setValor(itemAtual.getQuantidade());
					}else {
						carregou = false;
					}

				}
			}

			setNaturezaOperacaoItemProduto();

			if (isProdutoAlterado() || isVariacaoAlterada || isPautaItemAlterada) {
				getPrecoItem(this.itemAtual,
						pnf != null ? pnf.getTipoValorPreco() : null);
			}

			atualizarSaldoProduto(this.itemAtual.getIdProduto(),
					TipoKit.SEM_KIT.getId().intValue() != this.itemAtual.getTipoKit());
		}

		return carregou;
	}

	private void atualizarSaldoProduto(Long idProduto, boolean isKit) throws UnicoMensagemUsuarioException {
		
		
		Long idLocalEstoque = null;
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
		}
		
		ComponenteSaldoQuantidade saldoQtde = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(Contexto.getInstance().getSessao(),
				Contexto.getInstance().getFilial().getId(), idProduto, null, idLocalEstoque, false);

		BigDecimal saldoAtual = null;
		BigDecimal saldoPrevisto = null;

		if (!isKit) {
			saldoAtual = saldoQtde.getSaldoAtual();
			saldoPrevisto = saldoQtde.getSaldoPrevisto();
		}

		getTxtSaldoProduto().setValor(saldoAtual);
		getTxtSaldoPrevisto().setValor(saldoPrevisto);
	}

	private void chamaJanelaParaInformarDimensoes(Produto produto, int casaDecimais, boolean informaDimensao) {
		if (produto.isInformarDimensao() && informaDimensao) {

			getViewInformarDimensoes().setVisible(true);

			if (getViewInformarDimensoes().isOk()) {

				BigDecimal totalConvertido = getViewInformarDimensoes().getValorConvertido();

				totalConvertido = totalConvertido.setScale(
						CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(itemAtual.getIdUnidadeMedida())
								.intValue(),
						RoundingMode.HALF_EVEN);

				if (totalConvertido.compareTo(BigDecimal.ZERO) > 0) {
					getTxtQtdeProduto().setValor(totalConvertido);
				} else {
					getViewInformarDimensoes().clearVariaveis();
					MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			}

			itemAtual.setQuantidadepeca(getViewInformarDimensoes().getQuantidade());
			itemAtual.setComprimento(getViewInformarDimensoes().getComprimento());
			itemAtual.setLargura(getViewInformarDimensoes().getLargura());
			itemAtual.setAltura(getViewInformarDimensoes().getAltura());
		}

	}

	public InformarDimensoesView getViewInformarDimensoes() {
		if (this.viewInformarDimensoes == null) {
			this.viewInformarDimensoes = new InformarDimensoesView();

			if (itemAtual != null) {
				viewInformarDimensoes
						.setCasasDecimaisQtd(CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(itemAtual.getIdUnidadeMedida()));

				viewInformarDimensoes.setQuantidade(
						itemAtual.getQuantidadepeca() != null ? itemAtual.getQuantidadepeca() : viewInformarDimensoes.getQuantidade());
				viewInformarDimensoes.setComprimento(
						itemAtual.getComprimento() != null ? itemAtual.getComprimento() : viewInformarDimensoes.getComprimento());
				viewInformarDimensoes
						.setLargura(itemAtual.getLargura() != null ? itemAtual.getLargura() : viewInformarDimensoes.getLargura());
				viewInformarDimensoes
						.setAltura(itemAtual.getAltura() != null ? itemAtual.getAltura() : viewInformarDimensoes.getAltura());
			}
		}
		return viewInformarDimensoes;
	}


	private boolean chamaJanelaGradeProduto(Long idProduto, Integer idVariacao, Long idEmbalagem) {
		GradeManager gradeManager = new GradeManager(idProduto, idVariacao, false, getNotaFiscalView().isNotaEntrada());
		gradeManager.setVerificarEstoque(false);
		gradeManager.setValidador((pId, quantidade) -> {
			return getQuantidadePorIdProduto(pId, quantidade,
					(NotaFiscalItem) this.getTableProduto().getObjeto(this.idxProduto), false);
		});
		gradeManager.setEmbalagens(null, idEmbalagem, !getNotaFiscalView().isNotaEntrada());
		
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			gradeManager.setIdLocalEstoque(getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoque().getValorLong());
		}

		if (itemAtual.getVariacoes() != null) {
			gradeManager.setVariacoes(itemAtual.getVariacoes());
		}

		gradeManager.setVisible(true);

		if (gradeManager.isOk()) {
			int total = gradeManager.getQuantidadeDistribuida();

			if (total > 0) {

				itemAtual.setVariacoes(gradeManager.getMapVariacoes());
				BigDecimal qtdeDistribuida = new BigDecimal(total);

				this.isVariacaoAlterada = gradeManager.isVariacaoAlterada()
						|| getTxtQtdeProduto().getValor().compareTo(qtdeDistribuida) != 0;
				itemAtual.setQuantidade(qtdeDistribuida);
				itemAtual.setIdEmbalagem(gradeManager.getEmbalagemSelecionada());
				return true;
			}
		}else {
			return false;
		}
		

		return false;
	}
	
	public UnicoTextField getTxtDescricaoProduto() {
		if (this.txtDescricaoProduto == null) {
			this.txtDescricaoProduto = new UnicoTextField(Dominio.NOME_PRODUTO.getTamanho(), XorStringDecoderA.decryptWithFixedKey(""));
			this.txtDescricaoProduto.setEnabled(false);
		}
		return this.txtDescricaoProduto;
	}

	public UnicoTextField getTxtInformacaoAdicionalProduto() {
		if (this.txtInformacaoAdicionalProduto == null) {
			this.txtInformacaoAdicionalProduto = new UnicoTextField(500, XorStringDecoderA.decryptWithFixedKey("")) {
				@Override
				public void setVisible(boolean aFlag) {
					super.setVisible(aFlag);
					btnDetalhe.setVisible(aFlag);
				}

				@Override
				public void setEnabled(boolean aFlag) {
					super.setEnabled(aFlag);
					btnDetalhe.setEnabled(aFlag);
				}
			};
		}
		return this.txtInformacaoAdicionalProduto;
	}

	public UnicoButton getBtnDetalhe() {
		if (this.btnDetalhe == null) {
			this.btnDetalhe = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);
			this.btnDetalhe.setFocusable(false);

			this.btnDetalhe.addActionListener(evento -> {

											JanelaDetalheCampo janela = new JanelaDetalheCampo(
													getTxtInformacaoAdicionalProduto().getText(), 500);
											janela.setVisible(true);

											if (janela.isOk()) {
												getTxtInformacaoAdicionalProduto().setText(janela.getTextoDetalhe());
											}
										});
		}

		return this.btnDetalhe;
	}

	public UnicoNumberField getTxtBaseImpostoImportacaoProduto() {
		if (txtBaseImpostoImportacaoProduto == null) {
			txtBaseImpostoImportacaoProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBaseImpostoImportacaoProduto;
	}

	public UnicoNumberField getTxtValorImpostoImportacaoProduto() {
		if (txtValorImpostoImportacaoProduto == null) {
			txtValorImpostoImportacaoProduto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));

			txtValorImpostoImportacaoProduto.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent CTE) {
					impostoImportacaoAnterior = txtValorImpostoImportacaoProduto.getValor();
				}

				@Override
				public void focusLost(FocusEvent evt) {
					try {
						if (Util.isTemporary(evt))
							return;

						if (impostoImportacaoAnterior.compareTo(txtValorImpostoImportacaoProduto.getValor()) != 0) {
							calcularImpostos(TipoCalculoImposto.BASE_ICMS);
							atualizarStatusComponentesItens();
						}
					} catch (UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}

				}
			});
		}
		return txtValorImpostoImportacaoProduto;
	}
}
