package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerceFilialEstoque;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.SaldoLocalEstoque;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoLocalEstoqueRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce
{

	/**
	 * < MÉTODOS GERAIS >
	 */
	protected List<ProdutoEcommerce> buscarListaProdutoEcommerceAtualizar(ConfiguracaoEcommerce cfg, List<Long> produtos)
	{

		List<ProdutoEcommerce> listaProduto = new ArrayList<>();

		/**
		 * Se o tipo de integração não faz sincronização, então retornar lista vazia para que não seja feita a busca e processamento dos dados para atualização.
		 */
		if (!cfg.getTipoIntegracao().isSincroniza())
		{
			return listaProduto;
		}

		/**
		 * Se a lista de produtos foi informada, então buscar os produtos regulamente para atualização. Não deve ser aplicado limite para este caso.
		 */
		if (!Util.listNullOrEmpty(produtos))
		{
			return ProdutoEcommerceCommonRN.getInstance().buscarListaProdutoEcommerceParaAtualizar(
					cfg.getId(), cfg.getIdFilial(), produtos);
		}

		/**
		 * Buscar lista de produtos a ser atualizada, limitada por {@link ConfiguracaoEcommerce#getLimiteSincronizacaoProduto()}.
		 * <br />
		 * Se o limite não for informado ou for 0 (zero), então utilizar a quantidade padrão de sincronização do tipo de
		 * integração configurado.
		 */
		int quantidade = !Util.intNullOuZero(cfg.getLimiteSincronizacaoProduto()) ?
				cfg.getLimiteSincronizacaoProduto() :
				cfg.getTipoIntegracao().getQuantidadePadraoSincronizacao();
		listaProduto = ProdutoEcommerceCommonRN.getInstance().buscarListaProdutoEcommerceParaAtualizar(cfg.getId(),
				cfg.getIdFilial(), quantidade);

		return listaProduto;
	}

	/**
	 * MÉTODOS RESPONSÁVEIS POR VALIDAR SE O PRODUTO PRECISA SER ATUALIZADO NO E-COMMERCE.
	 * Se qualquer um dos métodos validar que o produto precisa ser atualizado, então o mesmo deve ser incluído na fila de sincronização.
	 */
	protected boolean isAtualizarAnuncio(Sessao sessao, ConfiguracaoEcommerce cfg, ProdutoEcommerce produtoEcommerce,
			Produto produto, ProdutoEcommerceAnuncio anuncio)
	{

		if (produto == null || cfg == null)
		{
			return false;
		}

		if (!isAtualizarProdutoPorAlteracao(produto, produtoEcommerce, anuncio)
				&& !isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, cfg, anuncio)
				&& !isAtualizarProdutoPorEstoque(sessao, produto, produtoEcommerce, cfg, anuncio)
				&& !isAtualizarProdutoPorPreco(produto, produtoEcommerce, cfg))
		{

			return false;
		}

		return true;
	}

	protected boolean isAtualizarProduto(Sessao sessao, ConfiguracaoEcommerce cfg, ProdutoEcommerce produtoEcommerce,
			Produto produto) throws UnicoMensagemUsuarioException
	{

		if (produto == null || cfg == null)
		{
			return false;
		}

		if (!isAtualizarProdutoPorAlteracao(produto, produtoEcommerce, null)
				&& !isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, cfg, null)
				&& !isAtualizarProdutoPorEstoque(sessao, produto, produtoEcommerce, cfg)
				&& !isAtualizarProdutoPorPreco(produto, produtoEcommerce, cfg))
		{

			return false;
		}

		return true;
	}

	protected boolean isAtualizarProdutoPorAlteracao(Produto produto, ProdutoEcommerce produtoEcommerce,
			ProdutoEcommerceAnuncio anuncio)
	{

		/**
		 * O produto não precisa ser atualizado quando já existe no e-commerce (código produto e-commerce preenchido),
		 * não foi alterado após a última atualização e já possui controle de atualização.
		 */
		Boolean existeProdutoEcommerce = anuncio != null ? !Util.stringNullOrEmpty(anuncio.getCodigoProdutoEcommerce())
				: !Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce());
		if (existeProdutoEcommerce && !Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoProduto())
				&& produto.getCurrentTimeMillis().compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) <= 0
				&& !Util.stringNullOrEmpty(produtoEcommerce.getControleAtualizacao()))
		{

			return false;
		}

		return true;
	}

	protected boolean isAtualizarProdutoPorEstoque(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce,
			ConfiguracaoEcommerce cfg)
	{
		return isAtualizarProdutoPorEstoque(sessao, produto, produtoEcommerce, cfg, null);
	};

	protected boolean isAtualizarProdutoPorEstoque(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce,
			ConfiguracaoEcommerce cfg, ProdutoEcommerceAnuncio anuncio)
	{

		if (isAtualizarEstoqueFixo(anuncio, produtoEcommerce))
		{
			return true;
		}

		boolean atualizar = false;
		List<SaldoLocalEstoque> listaSaldoLocalEstoque = new ArrayList<SaldoLocalEstoque>();

		List<ConfiguracaoEcommerceFilialEstoque> listaFilialEstoque = new ArrayList<>();

		if (!Util.listNullOrEmpty(cfg.getListaConfiguracaoEcommerceFilialEstoque()))
		{
			listaFilialEstoque = cfg.getListaConfiguracaoEcommerceFilialEstoque();
		}
		else
		{
			ConfiguracaoEcommerceFilialEstoque filialEstoque = new ConfiguracaoEcommerceFilialEstoque();
			filialEstoque.setIdConfiguracaoEcommerce(cfg.getId());
			filialEstoque.setIdFilial(cfg.getIdFilial());
			filialEstoque.setIdLocalEstoque(cfg.getIdLocalEstoque());
			listaFilialEstoque.add(filialEstoque);
		}

		if (!Util.listNullOrEmpty(listaFilialEstoque))
		{
			for (ConfiguracaoEcommerceFilialEstoque filialEstoque : listaFilialEstoque)
			{
				if (!Util.longNullOuZero(filialEstoque.getIdLocalEstoque()))
				{
					SaldoLocalEstoque saldoLocalEstoque = SaldoLocalEstoqueRN.getInstance().buscarSaldoLocalEstoque(
							filialEstoque.getIdLocalEstoque(), produto.getId(), 0);

					if (saldoLocalEstoque != null)
						listaSaldoLocalEstoque.add(saldoLocalEstoque);
				}
				else if (!Util.longNullOuZero(filialEstoque.getIdFilial())
						&& Util.longNullOuZero(filialEstoque.getIdLocalEstoque()))
				{
					SaldoEstoque saldoEstoque = SaldoEstoqueRN.getInstance().buscarSaldoEstoque(
							filialEstoque.getIdFilial(), produto.getId(), 0);

					if (saldoEstoque != null)
					{
						SaldoLocalEstoque saldoLocalEstoque = new SaldoLocalEstoque();
						saldoLocalEstoque.setCurrentTimeMillis(saldoEstoque.getCurrentTimeMillis());
						saldoLocalEstoque.setVariacao(saldoEstoque.getVariacao());

						listaSaldoLocalEstoque.add(saldoLocalEstoque);
					}
				}
			}
		}

		if (!Util.listNullOrEmpty(listaSaldoLocalEstoque))
		{
			listaSaldoLocalEstoque.sort(
					(saldoLocalEstoque1, saldoLocalEstoque2) -> Util.compararObjetos(saldoLocalEstoque2
							.getCurrentTimeMillis(),
							saldoLocalEstoque1.getCurrentTimeMillis()));

			Optional<SaldoLocalEstoque> optSaldoLocal = listaSaldoLocalEstoque.stream().filter(slc -> {
				if (slc.getVariacao().compareTo(0) == 0)
					return true;

				return false;
			}).findFirst();

			SaldoLocalEstoque saldoLocalGeral = optSaldoLocal.orElse(null);

			atualizar = saldoLocalGeral != null && saldoLocalGeral.getCurrentTimeMillis()
					.compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) > 0;
			if (!atualizar && anuncio != null)
			{
				atualizar = Util.longNullOuZero(anuncio.getCurrentTimeMillis())
						|| (saldoLocalGeral != null && saldoLocalGeral.getCurrentTimeMillis()
								.compareTo(anuncio.getCurrentTimeMillis()) > 0);
			}
		}

		/**
		 * Verifica se o produto deve incluir saldo previsto e o saldo precisa ser atualizado.
		 */
		if (!atualizar && cfg.isEnviarSaldoPrevisto())
		{

			Long millis = DavItemRN.getInstance().getUltimoMillisDavPorIdProduto(produto.getId());

			if (millis.compareTo(produtoEcommerce.getMillisAtualizacaoProduto()) > 0)
			{
				atualizar = true;
			}

		}

		return atualizar;
	};

	protected boolean isAtualizarProdutoKitPorEstoque(Sessao sessao, Produto produto,
			ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce cfg)
	{
		return isAtualizarProdutoKitPorEstoque(sessao, produto, produtoEcommerce, cfg, null);
	}

	protected boolean isAtualizarProdutoKitPorEstoque(Sessao sessao, Produto produto,
			ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce cfg, ProdutoEcommerceAnuncio anuncio)
	{

		/*
		 * Se o produto não for um kit, então desconsiderar validação.
		 */
		if (!produto.isKit())
		{
			return false;
		}
		boolean atualizar = false;
		List<Kit> listaKits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produto.getId());

		if (!Util.listNullOrEmpty(listaKits))
		{
			for (Kit kit : listaKits)
			{
				Produto produtoKit = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(kit.getIdproduto());
				if (isAtualizarProdutoPorEstoque(sessao, produtoKit, produtoEcommerce, cfg, anuncio))
				{
					atualizar = true;
					break;
				}
			}
		}

		return atualizar;
	}

	protected boolean isAtualizarProdutoPorPreco(Produto produto, ProdutoEcommerce produtoEcommerce,
			ConfiguracaoEcommerce cfg)
	{

		if (produtoEcommerce.getControleAtualizacao().compareTo(
				getControleAtualizacao(produto, cfg)) != 0)
		{
			return true;
		}

		return false;
	}

	protected String getControleAtualizacao(Produto produto, ConfiguracaoEcommerce cfg)
	{

		ProdutoPreco produtoPreco;
		StringBuilder chavePreco = new StringBuilder();

		if ((produtoPreco = getProdutoPreco(produto.getId(), cfg)) != null)
		{
			chavePreco.append(XorStringDecoderB.descriptografar(""))
					.append(produtoPreco.getPreco())
					.append("");

			/**
			 * Se houver promoção na lista de preços e em produtos, recuperar o identificador para comparar sempre que a regra for executada.
			 */
			if (!Util.longNullOuZero(produtoPreco.getIdPromocao()))
			{
				chavePreco.append(XorStringDecoderB.descriptografar(""))
						.append(produtoPreco.getIdPromocao()
								.toString()
								.trim())
						.append("");

				Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
				if (promocao != null)
				{

					if (promocao.getDataInicial() != null)
					{
						chavePreco.append(Util.formataDataHora(promocao.getDataInicial(), ""))
								.append("");
					}

					if (promocao.getDataFinal() != null)
					{
						chavePreco.append(Util.formataDataHora(promocao.getDataFinal(), ""))
								.append("");
					}
				}

				List<ProdutoEan> listaProdutoEcommerce = ProdutoEanRN.getInstance()
						.buscarListaPossuiVariacaoEcommerce(
								produto.getId());

				/**
				 * Se não houver variações para o produto, deve utilizar o valor sem variação da tabela preço e criar uma única chave preço.
				 */
				if (Util.listNullOrEmpty(listaProdutoEcommerce))
				{
					chavePreco.append(XorStringDecoderB.descriptografar(""))
							.append(produtoPreco.getPrecoPromocao()
									.setScale(2, RoundingMode.HALF_EVEN))
							.append("");
				}
				else
				{
					listaProdutoEcommerce.sort(Comparator.comparing(ProdutoEan::getVariacao));

					/**
					 * Adicionar chave preço por variação.
					 */
					for (ProdutoEan produtoEan : listaProdutoEcommerce)
					{
						ProdutoPreco precoVariacao = null;

						if ((precoVariacao = precoPromocaoVariacao(produtoPreco, produto,
								produtoEan.getVariacao())) != null
								&& !Util.bigDecimalNullOrZero(precoVariacao.getPrecoPromocao()))
						{
							chavePreco.append(XorStringDecoderB.descriptografar(""))
									.append(produtoEan.getVariacao())
									.append(XorStringDecoderB.descriptografar(""))
									.append(precoVariacao.getPrecoPromocao()
											.setScale(2, RoundingMode.HALF_EVEN))
									.append("");
						}
					}
				}
			}
		}

		return chavePreco.toString();
	};

	protected Long buscarTipoDocumentoFinanceiro(Sessao sessao, String tipoCobranca, ConfiguracaoEcommerce configEc,
			RoteadorTransacaoFinanceira roteador)
	{
		Long idTipoDocFinanceiro = null;
		if (roteador != null && !Util.longNullOuZero(roteador.getIdTipoDocumentoFinanceiro()))
		{
			idTipoDocFinanceiro = roteador.getIdTipoDocumentoFinanceiro();
			return idTipoDocFinanceiro;
		}

		if (!Util.stringNullOrEmpty(tipoCobranca))
		{

			String tipoCobrancaNormalizado = Util.removerAcentos(tipoCobranca).toUpperCase();

			List<TipoDocumentoFinanceiro> listaTipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance()
					.getTiposDocumentosFinanceirosPorTipo(
							sessao, TipoFinanceiro.RECEBER);

			Optional<TipoDocumentoFinanceiro> optTipoDocumento = listaTipoDocumentoFinanceiro.stream().filter(
					f -> Util.removerAcentos(f.getDescricao().toUpperCase()).compareToIgnoreCase(tipoCobrancaNormalizado) == 0)
					.findFirst();
			if (optTipoDocumento.isPresent())
			{
				idTipoDocFinanceiro = optTipoDocumento.get().getId();
				return idTipoDocFinanceiro;
			}

			if (!Util.longNullOuZero(configEc.getIdTipoDocumentoFinanceiro()))
			{
				idTipoDocFinanceiro = configEc.getIdTipoDocumentoFinanceiro();
				return idTipoDocFinanceiro;
			}

			/**
			 *Procurar tipo documento financeiro com base na similiaridade de caractes 
			 */
			int distanciaAtual = Integer.MAX_VALUE;
			for (TipoDocumentoFinanceiro tipoDocumentoFinanceiro : listaTipoDocumentoFinanceiro)
			{
				int distancia = StringUtils.getLevenshteinDistance(
						Util.removerAcentos(tipoDocumentoFinanceiro.getDescricao()).toUpperCase(),
						tipoCobrancaNormalizado);

				if (distancia < distanciaAtual)
				{
					distanciaAtual = distancia;
					idTipoDocFinanceiro = tipoDocumentoFinanceiro.getId();
				}
			}

		}

		return idTipoDocFinanceiro;
	}

	protected boolean isInformarDadosEntregaRetirada(Estado estadoLoja)
	{
		boolean result = true;

		if (estadoLoja != null && estadoLoja.getCodigo().equalsIgnoreCase(XorStringDecoderB.descriptografar("")))
		{
			result = false;
		}

		return result;
	}

	protected Long buscaPaisPorNome(String nome, Estado estadoLoja) throws UnicoMensagemUsuarioException
	{
		Pais pais = null;
		Long idPais = 0L;

		if (Util.stringNullOrEmpty(nome))
		{
			return idPais;
		}

		nome = Util.removerAcentos(nome.toUpperCase().trim());

		if ((pais = PaisRN.getInstance().buscarPorNome(nome)) == null)
		{
			if (nome.length() == 2)
			{
				pais = PaisRN.getInstance().buscarPorIsoAlpha2(nome);
			}
			else if (nome.length() == 3)
			{
				pais = PaisRN.getInstance().buscarPorIsoAlpha3(nome);
			}
		}

		if (pais != null)
		{
			idPais = pais.getId();
		}

		/**
		 * Se o país não foi encontrado e o código do estado da loja for o código especial, então utilizar o país do estado da loja.
		 */
		if (Util.longNullOuZero(idPais) && estadoLoja != null && estadoLoja.getCodigo()
				.equalsIgnoreCase(XorStringDecoderB.descriptografar("")))
		{
			idPais = estadoLoja.getIdPais();
		}

		if (Util.longNullOuZero(idPais))
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.descriptografar(""),
					new StringBuilder().insert(0, XorStringDecoderB.descriptografar("")).append(
							nome).append(XorStringDecoderB.descriptografar("")).toString());
		}

		return idPais;
	}



}
