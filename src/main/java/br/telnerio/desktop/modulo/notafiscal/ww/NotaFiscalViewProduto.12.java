package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.modulo.preco.ww.JanelaFormacaoPreco;
import br.telnerio.desktop.modulo.preco.ww.PrecificacaoViewHelper;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.dialog.JideOptionPane;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewProduto extends UnicoFormPanel {
	
	private NotaFiscalItem itemAtual;
	private int idxProduto;
	private boolean adicionandoProduto = true;
	private boolean totaisCalculados = false;
	private void setNaturezaOperacaoItemProduto() {
		if (!getNotaFiscalView().utilizaOperacaoFiscal() && this.idxProduto > -1) {
			return;
		}
		ParametrosNotaFiscalInterface parametrosNotaFiscal = getNotaFiscalView().getParametrosNotaFiscal();
		boolean naoConsideraTribEspec = false;
		if (parametrosNotaFiscal != null) {
			naoConsideraTribEspec = parametrosNotaFiscal.isNaoConsideraTribEspecProduto();
		}

		Entidade entidade = this.getNotaFiscalView().getPanelCabecalho().getComboCliente().getEntidade();
		TipoContribuinte contribuinte = null;
		TipoContribuinteNotaFiscal tipoContribuinteSelect = (TipoContribuinteNotaFiscal) this.getNotaFiscalView().getPanelCabecalho().getComboTipoContribuinte().getValor();
		if (tipoContribuinteSelect != null) {
			contribuinte = tipoContribuinteSelect.getTipoContribuinte();
		}
		NaturezaOperacao compNatOper = null;
		if (this.getNotaFiscalView().utilizaOperacaoFiscal()) {
			try {
				Long idEntidade = null;
				if (entidade != null) {
					idEntidade = entidade.getId();
				}
				
				compNatOper = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(this.itemAtual.getIdProduto(),
						getNotaFiscalView().getPanelCabecalho().getComboOperacaoFiscal().getValorLong(), contribuinte,
						this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(), this.getNotaFiscalView().isNotaSaida(),
						false,this.getNotaFiscalView().getPanelCabecalho().getTxtCNPJ().getValorString(),
								Contexto.getInstance().getFilial(), idEntidade, getNotaFiscalView().getOrigemNotaImportada());
			} catch (UnicoMensagemUsuarioException e) {
				this.getComboNaturezaOperacaoProduto().setValor(null);
				UnicoTratamentoExcecao.tratarErro(e);
			}
			Long idCompNatOper = compNatOper != null ? compNatOper.getId() : null;
			this.getComboNaturezaOperacaoProduto().setValor(idCompNatOper);
			return;
		}
		NaturezaOperacao dados = ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(
				this.itemAtual.getIdProduto(),
				this.getNotaFiscalView().getPanelCabecalho().getComboEstado().getTextoSelecionado(),
				Contexto.getInstance().getFilial().getEstado(), 
				this.getNotaFiscalView().isNotaSaida(),
				naoConsideraTribEspec,
				this.getNotaFiscalView().isTransferencia() ? 12 : 2,
						parametrosNotaFiscal,
						this.getNotaFiscalView().isTransferencia(),
						contribuinte,
						Contexto.getInstance().getFilial(),
						entidade, 
						null,
						null);
		if (dados != null) {
			this.getComboNaturezaOperacaoProduto().setValor(dados.getId());
			if (this.getComboNaturezaOperacaoProduto().isEncontrouValorSelecionado()) {
				return;
			}
		}
		Long idNaturezaOperacao = (Long) this.getNotaFiscalView().getPanelCabecalho().getComboNaturezaOperacao().getValor();
		if (this.idxProduto > -1) {
			idNaturezaOperacao = this.itemAtual.getIdCfop();
		}
		if (idNaturezaOperacao != null) {
			this.getComboNaturezaOperacaoProduto().setValor(idNaturezaOperacao);
		}
	}
	
	public List<NotaFiscalItem> getNotaFiscalItensKit(int idxItemKitPai) {
		List<NotaFiscalItem> itensKit = new ArrayList<NotaFiscalItem>();
		NotaFiscalItem itemPai = this.getTableProduto().getObjeto(idxItemKitPai);
		
		NotaFiscalItem itemKit = null;
		for (int i = (idxItemKitPai+1); i < this.getTableProduto().getRowCount(); i++) {
			itemKit = this.getTableProduto().getObjeto(i);
			if (itemKit.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
				break;
			} else {
				if (itemKit.getIdProdutoKit() != null && itemKit.getIdProdutoKit().equals(itemPai.getIdProduto())) {
					itensKit.add(itemKit);
				}
			}
		}
		return itensKit;
	}
	
	private void comporPrecoProduto() throws UnicoMensagemUsuarioException {
		NaturezaOperacao compNatOper = CacheSistema.getInstance().getNaturezaOperacao(this.itemAtual.getIdCfop());
		boolean notaEntradaOuTransferencia = this.getNotaFiscalView().getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) || 
				this.getNotaFiscalView().isTransferencia();
		if (adicionandoProduto && notaEntradaOuTransferencia && 
				!this.itemAtual.isNaoConsiderarValorTotalNota() &&
				compNatOper != null && compNatOper.isConsideravenda()) {
			if(verificaSeComporPrecoNaEntrada(this.itemAtual)) {
				String fichasTecnicas = FichaTecnicaProdutoRN.getInstance().getFichasTecnicasComInsumo(this.itemAtual.getIdProduto(),
						Contexto.getInstance().getSessao().getIdFilial(), false);
				if (! fichasTecnicas.isEmpty()) {
					String caption = XorStringDecoderA.decode("");
					String texto = XorStringDecoderA.decode("");
					MensagemSistema.showMensagemInformacao(caption, texto + Util.newLine() + fichasTecnicas);
				}
				
				if (!this.getNotaFiscalView().isInformarValoresSubtotalManualmente() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)
						&& !isGestaoCustoPreco()) {
					String message = XorStringDecoderA.decode("");
					String txtSim = XorStringDecoderA.decode("");
					String txtNao = XorStringDecoderA.decode("");
					String optionString = XorStringDecoderA.decode("");
					String opcaoPadrao = XorStringDecoderA.decode("");
					int selectedValue = JideOptionPane.showOptionDialog(null, message, UnicoSistema.getNomeSistema(), JideOptionPane.YES_NO_OPTION,
							JideOptionPane.QUESTION_MESSAGE, null , new String[] {txtSim, txtNao, optionString} , opcaoPadrao);
					if (selectedValue == 0) {
						if (!Util.bigDecimalNullOrZero(this.getNotaFiscalView().getPanelSubTotal().getTxtValorVendor().getValor())) {
							List<NotaFiscalItem> itens = this.getNotaFiscalView().getNotaFiscalItens();
							if (this.idxProduto == -1) {
								itens.add(this.itemAtual);
							}
							NotaFiscalItemRN.getInstance().ratearVendor(this.getNotaFiscalView().getPanelSubTotal().getTxtValorVendor().getValor(), itens);
						}
						chamaJanelaComporPreco(this.itemAtual);
					} else if (selectedValue == 2) {
						PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
								49, false);
					}
				}
			}
		}
	}
	
	
	private void chamaJanelaComporPreco(NotaFiscalItem itemNota) throws UnicoMensagemUsuarioException {
		
		if (itemNota != null && (getNotaFiscalView().isNotaEntrada() || getNotaFiscalView().isTransferencia())) {
			
			Produto produto = CacheSistema.getInstance().getProduto(itemNota.getIdProduto());
			if (produto == null) {
				return;
			}
			
			PrecificacaoViewHelper.getInstance().verificarSeExisteMovimentoMaisRecente(getNotaFiscalView().getObjeto(), itemNota.getIdProduto());
			
			JanelaFormacaoPreco janela = new JanelaFormacaoPreco(itemNota.getIdProduto(), 2);
			NaturezaOperacao naturezaDeOperacao = CacheSistema.getInstance().getNaturezaOperacao(itemNota.getIdCfop());
			
			if (!totaisCalculados && naturezaDeOperacao != null && getNotaFiscalView().isInformarValoresSubtotalManualmente()
					&& MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
				return;
			}
			boolean emissaoNota = getNotaFiscalView().isNotaEntrada() && !getNotaFiscalView().getPanelCabecalho().getChkEmissao().isSelected();			
			PrecificacaoViewHelper.getInstance().popularJanelaComporPrecoPorNotaFiscalItem(janela, itemNota, produto, naturezaDeOperacao,
					emissaoNota);
				
			janela.setVisible(true);
			
			if (janela.isOk()) {
				
				itemNota.setPercentualLucroMinimo(janela.getPanelFormacaoPreco().getTxtPercentualMinimo().getValor());
				itemNota.setPercentualLucroMaximo(janela.getPanelFormacaoPreco().getTxtPercentualMaximo().getValor());
				itemNota.setRebaixa(janela.getRebaixa());
				itemNota.setObservacaoRebaixa(janela.getObservacaoRebaixa());
				itemNota.setIdMotivoRebaixa(janela.getIdMotivoRebaixa());
				
				itemNota.setEmbalagensItensPrecificados(janela.getPanelFormacaoPreco().getEmbalagens());
				if (StatusPrecoCompra.PRECO_ALTERADO.equals(itemNota.getStatusPrecoItem())) {
					itemNota.setStatusPrecoItem(StatusPrecoCompra.PRECO_ALTERADO_USUARIO );
				}
				itemNota.setCustoAquisicao(janela.getCustoAquisicao());
				itemNota.setPontoEquilibrio(janela.getPontoEquilibrio());
				itemNota.setFreteOutrasDespesas(janela.getFreteOutrasDespesas());
				itemNota.setValorICMSSTEntrada(janela.getICMSST());
				if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(Contexto.getInstance().getSessao())) {
					itemNota.setOutrosImpostosCusto(janela.getPercentualOutrosImpostosCusto());
				    itemNota.setValorOutrosImpostosCusto(janela.getValorOutrosImpostosCusto());
				}
				if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(Contexto.getInstance().getSessao())) {
					itemNota.setOutrosValoresCusto(janela.getOutrosValoresCusto());
					itemNota.setPercentualOutrosValoresCusto(janela.getPercentualOutrosValoresCusto());
				}
				itemNota.setCustoOperacional(janela.getCustoIndireto());
				itemNota.setOutrosImpostosPreco(janela.getOutrosImpostosPreco());
				itemNota.setComissaoPreco(janela.getComissao());
				itemNota.setValorICMSSaida(janela.getICMSSaida());
				itemNota.setAliquotaPisCofinsSaidaPreco(janela.getAliquotaPisCofinsSaidaPreco());
				itemNota.setPercentualIPISaida(janela.getPercentualDespesasVariaveisVenda());
				
				itemNota.setModoCalculoPreco(janela.getModoCalculoPreco());
				itemNota.setTipoValorCustoFormacaoPrecoVenda(janela.getTipoValorCusto());
				itemNota.setLucroBruto(janela.getPercentualLucroCalculado());
				
				if (janela.getModoCalculoPreco() == ModoCalculoPreco.MARGEM_CONTRIBUICAO) {
					itemNota.setLucroBruto(janela.getPercentualLucroCalculado());
					itemNota.setPercentualLucroAjustado(janela.getPercentualLucroAjustado());
				} else {
					itemNota.setLucroBruto(janela.getPercentualMarkupCalculado());
					itemNota.setPercentualMarkupCalculado(janela.getPercentualMarkupCalculado());
					itemNota.setPercentualMarkupAjustado(janela.getPercentualMarkupCalculado());
				}
				
				itemNota.setPrecoVendaAjustado(janela.getPrecoVendaAjustado());
				
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
					itemNota.setPautasComposicaoPreco(NotaFiscalItemRN.getInstance().getListaComposicaoPrecoDaFormacaoPreco(janela.getPautas()));
				} else {
					itemNota.setPrecoVendaAjustadoPauta1(janela.getPrecoVendaAjustadoPauta1());
					itemNota.setPrecoVendaAjustadoPauta2(janela.getPrecoVendaAjustadoPauta2());
					itemNota.setPrecoVendaAjustadoPauta3(janela.getPrecoVendaAjustadoPauta3());
					itemNota.setPrecoVendaAjustadoPauta4(janela.getPrecoVendaAjustadoPauta4());
					itemNota.setQuantidadePauta1(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta1());
					itemNota.setQuantidadePauta2(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta2());
					itemNota.setQuantidadePauta3(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta3());
					itemNota.setQuantidadePauta4(janela.getPanelFormacaoPreco().getFormacaoPreco().getQuantidadePauta4());
					itemNota.setPercentualPauta1(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta1());
					itemNota.setPercentualPauta2(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta2());
					itemNota.setPercentualPauta3(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta3());
					itemNota.setPercentualPauta4(janela.getPanelFormacaoPreco().getFormacaoPreco().getPercentualAjustadoPauta4());
				}
				itemNota.setCmvAtual(janela.getPanelFormacaoPreco().getFormacaoPreco().getCmvAtual());
				itemNota.setPercentualPrecoMinimoVenda(janela.getPercentualPrecoMinimoVenda());
				itemNota.setPrecoMinimoVenda(janela.getPrecoMinimoVenda());
				itemNota.setAplicaPrecoCalculado(janela.isAplicaPrecoCalculado());
				itemNota.setDataProgramacaoPreco(janela.getDataProgramacaoPreco());
				
				itemNota.setPrecoVendaModificado(true);
				if (Util.bigDecimalNullOrZero(itemNota.getValorIcmsDiferencialEntrada())) {
					itemNota.setPercIcmsDiferencialComporPreco(janela.getPercentualDiferencialIcmsAliquotaEntradaCusto());
					itemNota.setIcmsDiferencialComporPreco(janela.getValorDiferencialIcmsAliquotaEntradaCusto());
				}
				
				TipoReplicacaoFormacaoPreco tipoReplicacao = janela.getReplicacaoFormacaoPreco();
				boolean replicarValorCusto = janela.isReplicarCusto();
					
				if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO) &&
						!Util.longNullOuZero(produto.getIdFamilia()) && 
						tipoReplicacao == TipoReplicacaoFormacaoPreco.NENHUM) {
					List<Produto> listaFamiliaProduto = ProdutoRN.getInstance().buscaListaPorFamilia(produto.getIdFamilia());
					if (!Util.listNullOrEmpty(listaFamiliaProduto) && listaFamiliaProduto.size() > 1) {
						if (isAlterarCustoPrecoProdutoFamilia() && isReplicarFormacaoFamilia(produto, listaFamiliaProduto)) {
							tipoReplicacao = TipoReplicacaoFormacaoPreco.FAMILIA;
							replicarValorCusto = true;
						}
					}
				}
				itemNota.setReplicarFormacao(tipoReplicacao);
				itemNota.setReplicarCusto(replicarValorCusto);
				
				getNotaFiscalView().setValoresAlterados(true);
			}
		}
	}
	
}
