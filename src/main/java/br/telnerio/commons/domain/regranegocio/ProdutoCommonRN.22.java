package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	/**
	 * Retorna o saldo mobile por local estoque se existir idsLocalEstoque, caso
	 * não exista o método irá verificar o saldo mobile por filial.
	 *
	 * @param idsProduto
	 *            cód produtos
	 * @param idsLocalEstoque
	 *            cód local estoque
	 * @return saldos mobile
	 */
	public Map<Long, Map<Long, BigDecimal>> getQuantidadeMobile(List<Long> idsProduto, List<Long> idsLocalEstoque, int tipo, Long... extras) {
		if (!Util.listNullOrEmpty(idsLocalEstoque))
			return SaldoLocalEstoqueCommonRN.getInstance().getQuantidadeMobileLocalestoque(idsLocalEstoque, tipo, extras);

		return SaldoEstoqueCommonRN.getInstance().getQuantidadeMobileFilial(idsProduto, tipo, extras);
	}

	public List<MapResultSet> buscaMapProdutosParaAtualizarCest(boolean apenasSemCest) {
		return getDao().buscaMapProdutosParaAtualizarCest(apenasSemCest);
	}

	public void atualizarCestProduto(Long idProduto, Cest cest) {
		getDao().atualizarCestProduto(idProduto, cest);
	}

	public CstSNICMS converteParaTributacaoSN(String cst) {
		if (cst == null)
			return null;

		if (cst.startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			return CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO;

		else if (cst.startsWith(XorStringDecoderB.decryptWithFixedKey("")))
			return CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA;

		else if (cst.startsWith(""))
			return CstSNICMS.NAO_TRIBUTADO_SIMPLES;

		return CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA;
	}
	
	public Map<String, Object> buscarDadosPorID(Long idProduto) {
		return getDao().buscarDadosPorID(idProduto);
	}

	/**
	 * Busca o custo atual do produto na filial
	 */
	public void addSubQueryCusto(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryCusto(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	/**
	 * Adiciona subconsulta de custo de produção: com a gestão de custo e preço
	 * ativa usa o custo médio ou o custo atual, senão o tipo de custo de
	 * produção
	 */
	public void addSubQueryCustoProducao(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			if (CustoProdutoRN.getInstance().buscarCustoMedioProducao(idFilial)) {
				getDao().addSubQueryCustoMedio(select, idFilial, colunaProduto, colunaFilial, alias);
			} else {
				getDao().addSubQueryCusto(select, idFilial, colunaProduto, colunaFilial, alias);
			}
		} else {
			getDao().addSubQueryPorTipoCustoProducao(select, idFilial, colunaProduto, colunaFilial, alias);
		}
	}

	/**
	 * Busca o preco do produto na filial
	 */
	public void addSubQueryPreco(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryPreco(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	/**
	 * Busca o custo aquisicao atual do produto na filial
	 */
	public void addSubQueryCustoAquisicao(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryCustoAquisicao(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	/**
	 * Busca o custo médio inicial do produto na filial
	 */
	public void addSubQueryCustomedioInicial(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryCustomedioInicial(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public void addSubQueryCMV(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryCMV(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public BigDecimal getPrecoCustoAtualCoalesceFilial(Long idProduto, Long idFilial) {
		return getDao().getPrecoCustoAtualCoalesceFilial(idProduto, idFilial);
	}

	public BigDecimal getPrecoCustoAquisicaoAtualCoalesceFilial(Long idProduto, Long idFilial) {
		return getDao().getPrecoCustoAquisicaoAtualCoalesceFilial(idProduto, idFilial);
	}

	public void addSubQueryCustoMedio(USelect select, Long idfilial, String colunaproduto, String colunafilial, String alias) {
		getDao().addSubQueryCustoMedio(select, idfilial, colunaproduto, colunafilial, alias);
	}

	public BigDecimal getPrecoCustoMedioAtualCoalesceFilial(Long idProduto, Long idFilial) {
		return getDao().getPrecoCustoMedioAtualCoalesceFilial(idProduto, idFilial);
	}

	public void addSubQueryPrecoUltimaCompra(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryPrecoUltimaCompra(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public void addSubQueryDataUltimaCompra(USelect select, Long idFilial, String colunaProduto, String colunaFilial, String alias) {
		getDao().addSubQueryDataUltimaCompra(select, idFilial, colunaProduto, colunaFilial, alias);
	}

	public Map<String, Map<Long, BigDecimal>> buscarCustoMedioInicialProdutos(Long... idsProduto) {
		return getDao().buscarCustoMedioInicialProdutos(idsProduto);
	}

	public Custo getCustoAtualProdutoFilial(Long idProduto, Long idFilial) {
		return getDao().getCustoAtualProdutoFilial(idProduto, idFilial);
	}

	public List<MapResultSet> getlistaProdutosNaPromocaoHierarquia(Long idHierarquia) {
		return getDao().getlistaProdutosNaPromocaoHierarquia(idHierarquia);
	}

	public List<MapResultSet> getlistaProdutosNaPromocaoFamilia(Long idFamilia) {
		return getDao().getlistaProdutosNaPromocaoFamilia(idFamilia);
	}

	public ProdutoDTOWeb buscarProdutoDTOWeb(Sessao sessao, Long idProduto) {
		ProdutoDTOWeb produto = getDao().buscarProdutoDTOWeb(sessao, idProduto);

		produto.setPossuiVariacao(VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId()));

		if (!Util.longNullOuZero(produto.getIdHierarquia()))
			produto.setHierarquia(
					(String) HierarquiaGrupoProdutoRN.getInstance().buscarValorPorID(produto.getIdHierarquia(), XorStringDecoderB.decryptWithFixedKey("")));

		if (!Util.longNullOuZero(produto.getIdFamilia()))
			produto.setFamilia((String) FamiliaProdutoRN.getInstance().buscarValorPorID(produto.getIdFamilia(), XorStringDecoderB.decryptWithFixedKey("")));

		if (!Util.longNullOuZero(produto.getIdUnidadeMedida())) {
			Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

			if (unidademedida != null) {
				produto.setObjUnidadeMedida(unidademedida);
				produto.setUnidademedida(unidademedida.getCodigo());
			}
		}

		if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			if (produto.getTipoUsoLicenca() != null)
				produto.setTipoUsoLicencaDTO(produto.getTipoUsoLicenca().name());
			if (produto.getInformacaoInstalacao() != null)
				produto.setInformacaoInstalacaoDTO(produto.getInformacaoInstalacao().name());
		}

		return produto;
	}

	public ProdutoDTOWeb buscarProdutoDTOWeb(Sessao sessao, String codigoBarras) {
		return getDao().buscarProdutoDTOWeb(sessao, codigoBarras);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, int limite, TipoRegistroProduto tipoRegistro) {
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, Boolean.FALSE, limite, tipoRegistro);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, Boolean ativos, int limite, TipoRegistroProduto tipoRegistro) {
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, ativos, limite, tipoRegistro);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, Boolean ativos, int limite, TipoRegistroProduto tipoRegistro, boolean incluirInativos) {
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, ativos, limite, tipoRegistro, incluirInativos, null);
	}

	public List<MapResultSet> buscarProdutoDTOWeb(String contem, Long idFilial, Long idLocalEstoque, Boolean ativos, int limite, TipoRegistroProduto tipoRegistro, TipoProdutoRodizio tipoRodizio) {
		return getDao().buscarProdutoDTOWeb(contem, idFilial, idLocalEstoque, ativos, limite, tipoRegistro, false, tipoRodizio);
	}

	public boolean isProdutoUtilizaTributacaoEspecial() {
		return getDao().isProdutoUtilizaTributacaoEspecial();
	}

	public String getEANComercial(String codigo, Long idEmbalagemXML, String eanXML, Map<Integer, Integer> mapVariacoes, Long idFilial) {
		Produto produto = buscarPorCodigo(codigo);

		if (produto != null)
			return getEANComercial(produto, idEmbalagemXML, true, eanXML, true, mapVariacoes, idFilial);

		return "";
	}

	public String getEANComercial(Produto produto, Long idEmbalagemXML, boolean validaUnico, String eanXML, boolean possuiIdentificador, Map<Integer, Integer> mapVariacoes,
			Long idFilial) {
		String ean = "";

		if (!Util.longNullOuZero(idEmbalagemXML)) {
			Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagemXML);

			if ((embalagem != null) && (!Util.stringNullOrEmpty(embalagem.getCodigoBarras())) && (Gtin.isGtinOk(embalagem.getCodigoBarras(), possuiIdentificador)))
				ean = embalagem.getCodigoBarras();
		}

		ProdutoEan produtoEan;
		if ((!Util.mapNullOrEmpty(mapVariacoes)) && (mapVariacoes.size() == 1) && (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 1047))
				&& ((produtoEan = ProdutoEanRN.getInstance().buscarPorVariacao(produto.getId(), new ArrayList<Integer>(mapVariacoes.keySet()).get(0))) != null)
				&& (!Util.stringNullOrEmpty(produtoEan.getEan())) && (Gtin.isGtinOk(produtoEan.getEan(), possuiIdentificador))) {
			ean = produtoEan.getEan();
		}

		if ((Util.stringNullOrEmpty(ean)) && (!Util.stringNullOrEmpty(produto.getEan())) && (Gtin.isGtinOk(produto.getEan(), possuiIdentificador)))
			ean = produto.getEan();

		if (Util.stringNullOrEmpty(ean) && Gtin.isGtinOk(eanXML, possuiIdentificador))
			ean = eanXML;

		if ((Util.stringNullOrEmpty(ean)) && (validaUnico))
			ean = "";

		return ean;
	}

	public String getEANTributavel(Produto produto, String eanXMl, boolean possuiIdentificadorEAN) {
		if (!eanXMl.isEmpty() && !eanXMl.equals("")) {
			String eanTributavel = (Gtin.isGtinOk(produto.getEanTributavel(), possuiIdentificadorEAN) ? produto.getEanTributavel() : "");

			if (Util.stringNullOrEmpty(eanTributavel)) {
				if ((eanXMl.trim().length() == 14) && (!Util.stringNullOrEmpty(produto.getEan())) && (produto.getEan().trim().length() < 14)
						&& (Gtin.isGtinOk(produto.getEan(), possuiIdentificadorEAN))) {
					return produto.getEan();
				}

				return eanXMl;
			}

			return eanTributavel;
		}

		return eanXMl;
	}
}
