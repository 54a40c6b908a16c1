package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FeedGoogle;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.balanca.FornecedorProdutoBalancaPOJO;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	/**
	 * Retorna as pautas de preço do produto. Com a funcionalidade de cadastro de pauta ativa, usa
	 * produtoPautaPreco.buscarListaPorIdProdutoFilial; senão monta as pautas habilitadas a partir do produto.
	 */
	public List<ProdutoPautaPreco> buscarListaPautaPrecoProduto(Sessao sessao, Long id) {
		List<ProdutoPautaPreco> pautaPreco = new ArrayList<ProdutoPautaPreco>();

		// When the price list registry feature is active, the lists come only from the
		// product/branch records. Otherwise at most four lists are built from the product's own
		// PrecoPauta1..4 fields, and only those switched on for the branch are added.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			pautaPreco = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(id, sessao.getIdFilial());
		} else {
			// Only this branch dereferences produto, so an id that finds no product fails here
			// with a null pointer and never in the registry branch.
			Produto produto = getInstance().buscarPorId(id);
			// * *********** PAUTA 1 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6!");
				// The name property replaces the default name only when it is non-null and not
				// empty; otherwise the fixed default is kept.
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 7)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							7);
				}
				pp.setIdProduto(id);
				// The idPauta is fixed at 1..4 to match the numbered product fields, not a
				// sequence, so a disabled list leaves a gap in the ids returned.
				pp.setIdPauta(1L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta1());
				pp.setComissao(produto.getComissaoPauta1());
				pp.setQuantidade(produto.getQuantidadePauta1());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta1());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta1());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta1());
				pautaPreco.add(pp);
			}

			// * *********** PAUTA 2 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6\"");
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 10)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							10);
				}
				pp.setIdProduto(id);
				pp.setIdPauta(2L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta2());
				pp.setComissao(produto.getComissaoPauta2());
				pp.setQuantidade(produto.getQuantidadePauta2());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta2());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta2());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta2());
				pautaPreco.add(pp);
			}

			// * *********** PAUTA 3 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6#");
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 13)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							13);
				}
				pp.setIdProduto(id);
				pp.setIdPauta(3L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta3());
				pp.setComissao(produto.getComissaoPauta3());
				pp.setQuantidade(produto.getQuantidadePauta3());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta3());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta3());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta3());
				pautaPreco.add(pp);
			}

			// * *********** PAUTA 4 ************ *//
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15)) {
				ProdutoPautaPreco pp = new ProdutoPautaPreco();
				String nomePauta = XorStringDecoderB.decode("Gwacr6$");
				if (!Util.stringNullOrEmpty(((String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 16)))) {
					nomePauta = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(),
							16);
				}
				pp.setIdProduto(id);
				pp.setIdPauta(4L);
				pp.setNomePauta(nomePauta);
				pp.setPreco(produto.getPrecoPauta4());
				pp.setComissao(produto.getComissaoPauta4());
				pp.setQuantidade(produto.getQuantidadePauta4());
				pp.setComissaoAVista(produto.getComissaoAVistaPauta4());
				pp.setComissaoAPrazo(produto.getComissaoAPrazoPauta4());
				pp.setComissaoQuitacao(produto.getComissaoQuitacaoPauta4());
				pautaPreco.add(pp);
			}

		}

		// Returns an empty list, never null, when the feature is off and no list is enabled for
		// the branch.
		return pautaPreco;
	}


	/**
	 * Atualiza os dados do produto com base na FormacaoPrecoProduto
	 * @param salvar grava o produto alterado
	 */
	public Produto atualizaProdutoComFormacaoPreco(Sessao sessao, FormacaoPrecoProduto formacaoPrecoProduto, Produto produto, boolean salvar) throws UnicoMensagemUsuarioException {
		// Passes forcarAtualizacao = false, so both the cost and price data are replicated unless
		// price scheduling applies.
		return atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoProduto, produto, salvar, false);
	}

	/**
	 * Atualiza os dados do produto com base na FormacaoPrecoProduto
	 * @param salvar grava o produto alterado
	 * @param forcarAtualizacao grava os dados de preço mesmo com programação de preço, sem alterar os dados de custo
	 */
	public Produto atualizaProdutoComFormacaoPreco(Sessao sessao, FormacaoPrecoProduto formacaoPrecoProduto, Produto produto, boolean salvar, boolean forcarAtualizacao) throws UnicoMensagemUsuarioException {

		// When no product is passed in, it is loaded by the id in the price formation; if that
		// also yields null, null is returned and nothing is written.
		if (produto == null) {
			produto = getInstance().buscarPorId(formacaoPrecoProduto.getIdProduto());
		}

		if (produto == null) {
			return produto;
		}

		// Reads property 588 for the branch; when it equals the NAO_REPLICAR id the product is
		// returned unchanged and is not saved, even when salvar is true.
		Integer valorQualReplicarDados = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);

		if (TipoReplicacaoPrecoCusto.NAO_REPLICAR.getId().equals(valorQualReplicarDados)) {
			return produto;
		}

		if (!forcarAtualizacao) {
			produto.setOrigemCusto(formacaoPrecoProduto.getOrigemCusto());
			produto.setCustoAlteradoPor(formacaoPrecoProduto.getCustoAlteradoPor());
			produto.setOutrosImpostosCusto(formacaoPrecoProduto.getOutrosImpostosCusto());
			produto.setPercentualOutrosValoresCusto(formacaoPrecoProduto.getPercentualOutrosValoresCusto());
			produto.setIcmsStEntrada(formacaoPrecoProduto.getIcmsStEntrada());
			produto.setPrecoUltimaCompra(formacaoPrecoProduto.getPrecoUltimaCompra());
			produto.setDataPrecoCusto(formacaoPrecoProduto.getDataPrecoCusto());
			produto.setPercentualFreteOutrasDespesas(formacaoPrecoProduto.getPercentualFreteOutrasDespesas());
			produto.setFreteOutrasDespesas(formacaoPrecoProduto.getValorFreteOutrasDespesas());
			produto.setIcmsEntrada(formacaoPrecoProduto.getIcmsEntrada());
			produto.setReducaoIcmsEntrada(formacaoPrecoProduto.getReducaoIcmsEntrada());
			produto.setDiferidoIcmsEntrada(formacaoPrecoProduto.getDiferidoIcmsEntrada());
			produto.setPercentualFcpEntrada(formacaoPrecoProduto.getPercentualFcpEntrada());
			produto.setIpiUltimaNota(formacaoPrecoProduto.getIpiUltimaNota());
			produto.setDataUltimaCompra(formacaoPrecoProduto.getDataUltimaCompra());
			produto.setDataUltimaComposicaoPreco(formacaoPrecoProduto.getDataUltimaComposicaoPreco());
			produto.setUltimaBaseICMSST(formacaoPrecoProduto.getUltimaBaseICMSST());
			produto.setUltimoValorICMSST(formacaoPrecoProduto.getUltimoValorICMSST());
			produto.setCustoAquisicao(formacaoPrecoProduto.getCustoAquisicao());
			produto.setUltimaBaseFcpST(formacaoPrecoProduto.getUltimaBaseFcpST());
			produto.setUltimoValorFcpST(formacaoPrecoProduto.getUltimoValorFcpST());
			produto.setFcpStEntrada(formacaoPrecoProduto.getFcpStEntrada());
			produto.setBasePisCofinsEntradaPreco(formacaoPrecoProduto.getBasePisCofinsEntradaPreco());
			produto.setAliquotaPisCofinsEntradaPreco(formacaoPrecoProduto.getAliquotaPisCofinsEntradaPreco());
			produto.setFreteConhecimento(formacaoPrecoProduto.getValorFreteConhecimento());
			produto.setValorVendor(formacaoPrecoProduto.getValorVendor());
			produto.setValorLancamentoSpedCusto(formacaoPrecoProduto.getValorLancamentoSpedCusto());
			produto.setValorLancamentoSpedCustoDebito(formacaoPrecoProduto.getValorLancamentoSpedCustoDebito());
			produto.setIcmsConhecimento(formacaoPrecoProduto.getIcmsConhecimento());
			produto.setUltimoDescontoNotaEntrada(formacaoPrecoProduto.getUltimoDescontoNotaEntrada());
			produto.setValorIcmsDiferencialEntrada(formacaoPrecoProduto.getValorIcmsDiferencialEntrada());
			produto.setAliquotaIcmsDiferencialEntrada(formacaoPrecoProduto.getAliquotaIcmsDiferencialEntrada());
			produto.setCmvAtual(formacaoPrecoProduto.getCmvAtual());
			produto.setDataImpEtiquetaPreco(formacaoPrecoProduto.getDataImpEtiquetaPreco());
			produto.setSaldoEstoqueRebaixa(formacaoPrecoProduto.getRebaixa());
			produto.setValorTotalRebaixa(formacaoPrecoProduto.getValorTotalRebaixa());
			produto.setPrecoOriginal(formacaoPrecoProduto.getPrecoOriginal());
			produto.setPrecoCusto(formacaoPrecoProduto.getPrecoCusto());
		}

		// With scheduled pricing and no forced update, only the cost block above is copied; the
		// price block is skipped so the scheduled prices are not overwritten. With
		// forcarAtualizacao the cost block is skipped and the price block always runs.
		if (isProgramarPreco(produto, sessao) && !forcarAtualizacao) {
			// Com programação de preço, os dados de preço não são gravados no produto
		} else {

			// Looks up the commission for this product in the branch. The product's own commission
			// is taken from the price formation only when that rate is null or zero, so a
			// commission already set by the commission rules is kept.
			boolean produtoComissaoZerado = Util.bigDecimalNullOrZero(ComissaoRN.getInstance().getComissao(sessao.getFilial(), null, produto.getId(), null, 0L, null).getTaxaComissaoFaturamento(true));

			produto.setRebaixa(formacaoPrecoProduto.getRebaixa());
			produto.setObservacaoRebaixa(formacaoPrecoProduto.getObservacaoRebaixa());
			produto.setIdMotivoRebaixa(formacaoPrecoProduto.getIdMotivoRebaixa());
			produto.setCustoIndireto(formacaoPrecoProduto.getCustoIndireto());
			produto.setIcmsSaida(formacaoPrecoProduto.getIcmsSaida());
			produto.setOutrosImpostosPreco(formacaoPrecoProduto.getOutrosImpostosPreco());
			if (produtoComissaoZerado) {
				produto.setComissao(formacaoPrecoProduto.getComissao());
			}
			produto.setModoCalculoPreco(formacaoPrecoProduto.getModoCalculoPreco());
			produto.setAliquotaPisCofinsSaidaPreco(formacaoPrecoProduto.getAliquotaPisCofinsSaidaPreco());
			produto.setPercentualIPISaida(formacaoPrecoProduto.getPercentualIpiSaida());
			produto.setTipoValorCustoFormPrecoVenda(formacaoPrecoProduto.getTipoValorCustoFormPrecoVenda());
			produto.setLucroBruto(formacaoPrecoProduto.getLucroBruto());
			produto.setPercentualLucroAjustado(formacaoPrecoProduto.getPercentualLucroAjustado());
			produto.setPercentualMarkup(formacaoPrecoProduto.getPercentualMarkup());
			produto.setPercentualMarkupAjustado(formacaoPrecoProduto.getPercentualMarkupAjustado());
			produto.setPreco(formacaoPrecoProduto.getPreco());
			produto.setPercentualPrecoMinimoVenda(formacaoPrecoProduto.getPercentualPrecoMinimoVenda());
			produto.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
			// PrecoOriginal is copied in both blocks. With neither flag set it is written twice
			// with the same value, so moving or removing one copy changes behaviour only in the
			// forced or scheduled paths.
			produto.setPrecoOriginal(formacaoPrecoProduto.getPrecoOriginal());
			produto.setBaseIcmsConhecimento(formacaoPrecoProduto.getBaseIcmsConhecimento());
			produto.setBasePisCofinsConhecimento(formacaoPrecoProduto.getBasePisCofinsConhecimento());
			produto.setPisConhecimento(formacaoPrecoProduto.getPisConhecimento());
			produto.setCofinsConhecimento(formacaoPrecoProduto.getCofinsConhecimento());
			produto.setBaseIpiUltimaNota(formacaoPrecoProduto.getBaseIpiUltimaNota());
			produto.setCustoMedio(formacaoPrecoProduto.getCustoMedio());
			produto.setAliquotaReducaoIcmsNfceSat(formacaoPrecoProduto.getAliquotaReducaoIcmsNfceSat());
			produto.setPontoEquilibrio(formacaoPrecoProduto.getPontoEquilibrio());
		}

		// Without salvar the caller receives the changed instance and must persist it itself;
		// nothing else in this method writes to the database.
		if (salvar) {
			this.getDao().alterar(sessao, produto);
		}

		return produto;
	}

	public List<FornecedorProdutoBalancaPOJO> buscaFornecedoresProdutoBalanca(int idProduto) {
		return getDao().buscaFornecedoresProdutoBalanca(idProduto);
	}

	public FeedGoogle buscarFeedGooglePorIdProduto(Long idProduto) {
		return getDao().buscarFeedGooglePorIdProduto(idProduto);
	}

	public List<Produto> buscarListaComboLicencaTelnerio() {
		return getDao().buscarListaComboLicencaTelnerio();
	}

	/**
	 * Builds the container combo grid. It shows a hidden id column plus two visible columns and
	 * applies default conditions that keep only products whose specific type is VASILHAME and
	 * whose second referenced column equals 0.
	 */
	public GridControler getGridComboVasilhame(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Width 0 and false leave the id available to the grid without displaying it.
		colunas.add(new ColunaSQL("id", "", 0, false));
		colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decode("R\u00e3vxr\u007f"), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode("~~~u"), XorStringDecoderB.decode("^~~u"), 200, true));
		GridControler controler = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode("vb{ucqexux{|x\""));
		controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("psldquhe{qncegfc\u007f")));
		controler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("~xucz`\u007f")));
		// The type id is converted with intValue so the condition compares against an int, the
		// same as the literal 0 in the next condition.
		controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode("psldquhe{qncegfc\u007f"), Operador.IGUAL, TipoProdutoEspecifico.VASILHAME.getId().intValue()));
		controler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode("~xucz`\u007f"), Operador.IGUAL, 0));
		return controler;
	}

	public HashMap<Long, String> getEanPorIdProduto(List<Long> lIdsProduto) {
		return getDao().getEanPorIdProduto(lIdsProduto);
	}
}
