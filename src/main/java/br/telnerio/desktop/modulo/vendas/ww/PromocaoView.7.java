package br.telnerio.desktop.modulo.vendas.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

// Promotion form: lazily built input fields, the key listeners that enable
// or disable them, and the logic that loads a product into the promotion.
public class PromocaoView extends UnicoFormPanel<Promocao> {

	private UnicoQuantidadeField txtQuantidade;
	private UnicoNumberField txtPercentual;

	private UnicoNumberField txtFornecedorPercentual;
	private UnicoPromptTextFieldEntidade txtFornecedor;
	private UnicoNumberField txtFamiliaPercentual;

	private UnicoNumberField txtGruposValor;
	private UnicoNumberField txtGruposPercentual;
	private UnicoNumberField txtGruposQuota;

	private UnicoNumberField txtQuotaProduto;
	private UnicoNumberField txtQuotaFamilia;

	private UnicoNumberField txtQuantidadeCompreN;
	private UnicoNumberField txtQuantidadePagueN;

	private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;
	private List<PromocaoVariacao> listPromocaoProdutoVariacao;
	private UnicoNumberField txtValorProduto;

	private UnicoNumberField editPrecoFinalPromocao;

	private UnicoNumberField editCusto;
	private UnicoNumberField editPercentualLucroMargem;
	private UnicoNumberField editPercentualMarkdown;
	private UnicoNumberField editPercentualMarkup;
	private UnicoNumberField editCmv;
	private UnicoNumberField editPontoEquilibrio;

	private UnicoNumberField editCustoAquisicao;

	private UnicoHierarquiaComponente comboHierarquia;

	List<Produto> listaProdutoPorFamilia = new ArrayList<>();

	public UnicoQuantidadeField getTxtQuantidade() {
		if (txtQuantidade == null) {
			txtQuantidade = new UnicoQuantidadeField("MOEDA", StringDecoder.decode(""));
		}
		return txtQuantidade;
	}

	private UnicoNumberField getTxtQuotaProduto() {
		if (txtQuotaProduto == null) {
			txtQuotaProduto = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
		}
		return txtQuotaProduto;
	}

	private UnicoNumberField getTxtQuotaFamilia() {
		if (txtQuotaFamilia == null) {
			txtQuotaFamilia = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
		}
		return txtQuotaFamilia;
	}

	private UnicoNumberField getTxtQuantidadeCompreN() {
		if (txtQuantidadeCompreN == null) {
			txtQuantidadeCompreN = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
			txtQuantidadeCompreN.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtQuantidadeCompreN;
	}

	private UnicoNumberField getTxtQuantidadePagueN() {
		if (txtQuantidadePagueN == null) {
			txtQuantidadePagueN = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
			txtQuantidadePagueN.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtQuantidadePagueN;
	}

	private UnicoNumberField getTxtGruposQuota() {
		if (txtGruposQuota == null) {
			txtGruposQuota = new UnicoNumberField("QUANTIDADE", StringDecoder.decode(""));
		}
		return txtGruposQuota;
	}

	private UnicoNumberField getTxtValorProduto() {
		if (txtValorProduto == null) {
			txtValorProduto = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtValorProduto.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtValorProduto;
	}

	public UnicoNumberField getTxtPercentual() {
		if (txtPercentual == null) {
			txtPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtPercentual.addKeyListener(habilitaCamposProdutoPromocao());
		}
		return txtPercentual;
	}

	private UnicoNumberField getTxtFamiliaPercentual() {
		if (txtFamiliaPercentual == null) {
			txtFamiliaPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtFamiliaPercentual.addKeyListener(habilitaCamposFamilia());
		}
		return txtFamiliaPercentual;
	}

	private UnicoNumberField getTxtFornecedorPercentual() {
		if (txtFornecedorPercentual == null) {
			txtFornecedorPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtFornecedorPercentual.addKeyListener(habilitaCamposFornecedor());
		}
		return txtFornecedorPercentual;
	}

	public UnicoNumberField getEditPrecoFinalPromocao() {
		if (editPrecoFinalPromocao == null) {
			editPrecoFinalPromocao = new UnicoNumberField("MOEDA", "");
			editPrecoFinalPromocao.setEnabled(false);
		}
		return editPrecoFinalPromocao;
	}

	public UnicoNumberField getEditCusto() {
		if (editCusto == null) {
			editCusto = new UnicoNumberField("PRECO", "");
			editCusto.setEnabled(false);
		}
		return editCusto;
	}

	public UnicoNumberField getEditCustoAquisicao() {
		if (editCustoAquisicao == null) {
			editCustoAquisicao = new UnicoNumberField("PRECO", "");
			editCustoAquisicao.setEnabled(false);
		}
		return editCustoAquisicao;
	}

	public UnicoNumberField getEditCmv() {
		if (editCmv == null) {
			editCmv = new UnicoNumberField("PRECO", "");
			editCmv.setComportamentoAtual(0);
			editCmv.setEnabled(false);
			editCmv.setCasasDecimais(2);
		}
		return editCmv;
	}

	public UnicoNumberField getEditPercentualLucroMargem() {
		if (editPercentualLucroMargem == null) {
			editPercentualLucroMargem = new UnicoNumberField("PRECO", "");
			editPercentualLucroMargem.setComportamentoAtual(0);
			editPercentualLucroMargem.setEnabled(false);
			editPercentualLucroMargem.setCasasDecimais(2);
			editPercentualLucroMargem.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent evento) {
					if (isCalcularPreco(evento)) {
						calcularPrecificacao(null, isPrecificarPorLucroBruto() ? TipoCalculoPrecoMargem.LUCRO_BRUTO_MANUAL
								: TipoCalculoPrecoMargem.LUCRO_MANUAL);
					}
				}
			});
		}
		return editPercentualLucroMargem;
	}

	public UnicoNumberField getEditPontoEquilibrio() {
		if (editPontoEquilibrio == null) {
			editPontoEquilibrio = new UnicoNumberField("PRECO", "");
			editPontoEquilibrio.setComportamentoAtual(0);
			editPontoEquilibrio.setEnabled(false);
			editPontoEquilibrio.setCasasDecimais(2);
		}
		return editPontoEquilibrio;
	}

	public UnicoNumberField getEditPercentualMarkdown() {
		if (editPercentualMarkdown == null) {
			editPercentualMarkdown = new UnicoNumberField("PRECO", "");
			editPercentualMarkdown.setComportamentoAtual(0);
			editPercentualMarkdown.setEnabled(false);
			editPercentualMarkdown.setCasasDecimais(2);
		}
		return editPercentualMarkdown;
	}

	public UnicoNumberField getEditPercentualMarkup() {
		if (editPercentualMarkup == null) {
			editPercentualMarkup = new UnicoNumberField("PRECO", "");
			editPercentualMarkup.setComportamentoAtual(0);
			editPercentualMarkup.setEnabled(false);
			editPercentualMarkup.setCasasDecimais(2);
		}
		return editPercentualMarkup;
	}

	public UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			comboHierarquia = new UnicoHierarquiaComponente("Grupos", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return comboHierarquia;
	}

	private UnicoNumberField getTxtGruposPercentual() {
		if (txtGruposPercentual == null) {
			txtGruposPercentual = new UnicoNumberField("MOEDA", StringDecoder.decode(""));
			txtGruposPercentual.addKeyListener(habilitaCamposGrupos());
		}
		return txtGruposPercentual;
	}

	private UnicoNumberField getTxtGruposValor() {
		if (txtGruposValor == null) {
			txtGruposValor = new UnicoNumberField(15, 6, StringDecoder.decode(""));
			txtGruposValor.addKeyListener(habilitaCamposGrupos());
		}
		return txtGruposValor;
	}

	public UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	private boolean habilitaQuantidade() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE) && getComboTipoBrinde().getValor() != null) {
			return TipoBrinde.QUANTIDADE_PRODUTO_COMPRADO.equals(getComboTipoBrinde().getValor());
		}
		return false;
	}

	private boolean habilitaValorMinimo() {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_BRINDE) && getComboTipoBrinde().getValor() != null) {
			return TipoBrinde.VALOR_PRODUTO_COMPRADO.equals(getComboTipoBrinde().getValor());
		}
		return false;
	}

	public KeyListener habilitaCampos() {
		return new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evento) {
				BigDecimal valor = getTxtValor().getValor();
				BigDecimal percentual = getTxtPercentual().getValor();
				getTxtPercentual().setEnabled(valor.compareTo(BigDecimal.ZERO) <= 0);
				getTxtValor().setEnabled(percentual.compareTo(BigDecimal.ZERO) <= 0);

				// Desabilita o campo valor quando for tipo promoção PRAZO
				if (TipoPromocao.PRAZO.equals(getComboTipoPromocao().getValor())) {
					getTxtValor().setEnabled(false);
					getTxtValor().setValor(getTxtValorAtual().getValor());
				}
			}
		};
	}

	/**
	 * Carrega os dados do produto no campo referente ao preço e define as casas decimais dos campos de preço com base no produto escolhido.
	 * Com base na tabela de preço informada é verificado o preço para a promoção.
	 * Nesse método é realizado também a listagem das variações associadas ao produto para poder atribuir o preço promocional as variações.
	 * Também é validado se o produto faz parte de uma familia, após fazer a validação é perguntado ao usuário se ele gostaria de adicionar
	 * os produtos da mesma familia do produto selecionado.
	 *
	 * @param produtoEscolhido Produto em que está sendo buscado os dados para preenchimento e validação familia
	 * @param campoPreco Campo em que é realizado o preenchimento com preço informado
	 * @param recarregar Valor repassado ao carregamento das variações quando for produto com variação
	 * @throws UnicoMensagemUsuarioException Exceção disparada durante o carregamento dos dados do produto
	 */
	private void carregaDadosProduto(Produto produtoEscolhido, UnicoNumberField campoPreco, boolean recarregar) throws UnicoMensagemUsuarioException {
		if (produtoEscolhido == null) {
			return;
		}
		getTxtValor().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getTxtValorProduto().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getTxtGruposValor().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getEditCusto().setCasasDecimais(produtoEscolhido.getCasasDecimaisPrecoCusto());
		getEditCustoAquisicao().setCasasDecimais(produtoEscolhido.getCasasDecimaisPrecoCusto());
		getEditPrecoFinalPromocao().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getEditPontoEquilibrio().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		getEditCmv().setCasasDecimais(produtoEscolhido.getCasasDecimais());
		campoPreco.setCasasDecimais(produtoEscolhido.getCasasDecimais());

		//Preenche o campo preço informado
		if (getComboTabelaPreco().getValor() != null && getComboTabelaPreco().getValor() > 0) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				ProdutoPautaPreco produtoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(
						produtoEscolhido.getId(), Contexto.getInstance().getFilial().getId(), getComboTabelaPreco().getValor());
				if (produtoPautaPreco != null) {
					campoPreco.setValor(produtoPautaPreco.getPreco());
				}
			} else {
				campoPreco.setValor(BeanUtil.get(produtoEscolhido, StringDecoder.decode("") + getComboTabelaPreco().getValor()));
			}
		} else {
			campoPreco.setValor(ProdutoRN.getInstance().getPrecoBaseCadastroProduto(Contexto.getInstance().getSessao(), produtoEscolhido));
		}

		listPromocaoProdutoVariacao = null;

		//Verifica se o produto escolhido possui variação.
		if (produtoEscolhido.isPossuiVariacao()) {
			variacaoProdutoPromocao(recarregar);
		}
		//Verifica se está selecionado o tipo promoção = "PRAZO"
		if (TipoPromocao.PRAZO.equals(getComboTipoPromocao().getValor())) {
			campoPreco.setEnabled(false);
			//Preenche o campo de preço com o valor do campo "Valor atual"
			campoPreco.setValor(getTxtValorAtual().getValor());
		}
		verificaHabilitaCamposProduto();
		if (isGestaoCustoPreco()) {
			calcularPrecificacao(produtoEscolhido, TipoCalculoPrecoMargem.PRECO_MANUAL);
		}

		if (getCadastroPromocaoProduto() != null) {
			getCadastroPromocaoProduto().getFormCampos().repack();
		}

		if (!Util.longNullOuZero(produtoEscolhido.getIdFamilia()) && !cadastroPromocaoProduto.getTable().getFonteDados().stream()
				.anyMatch(el -> el.getIdProduto().equals(getTxtProduto().getValor().getId()))) {
			listaProdutoPorFamilia.clear();
			String nomeFamilia = FamiliaProdutoRN.getInstance().buscarValorPorID(produtoEscolhido.getIdFamilia(), StringDecoder.decode("")).toString();
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 997)) {
				int resposta = MensagemSistema.showMensagemPerguntaYESNO(
						StringDecoder.decode(""),
						new StringBuilder().insert(0, StringDecoder.decode(""))
								.append(nomeFamilia)
								.append(StringDecoder.decode(""))
								.toString(),
						0);
				if (resposta == 0) {
					for (Produto produto : ProdutoRN.getInstance().buscaListaPorFamilia(produtoEscolhido.getIdFamilia())) {
						if (listaProdutoPorFamilia.stream().noneMatch(prod -> prod.getId().equals(produto.getId()))) {
							listaProdutoPorFamilia.add(produto);
						}
					}
				}
			}
		}
	}
}
