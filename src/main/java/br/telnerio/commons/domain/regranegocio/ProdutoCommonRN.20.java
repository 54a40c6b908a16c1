package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	/**
	 * Valida o código de barras.
	 */
	public void validarCodigoEAN(Sessao sessao, String codigoEan, String codigoAtual,
			boolean produtoBloqueado, Long idEmbalagem) throws UnicoMensagemUsuarioException {

		Produto produtoEan;
		Produto produtoCodigo;

		Filial filial = sessao.getFilial();

		// verificando se foi cadastrado usando o gerador do GS1
		FilialRN.getInstance().carregaDadosGS1(filial);
		boolean gerarGS1 = false;
		if (filial.getGeraGS1().equals(true)) {
			if (codigoEan.startsWith(filial.getPrefixoGS1())) {
				gerarGS1 = true;
			}
		}

		boolean validaGtin = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 89);
		if (!gerarGS1) {
			// se nao foi gerado pelo GS1, valida pela regex
			boolean valido = validarRegex(codigoEan, (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 487));
			if (!valido) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}

		// valida o gtin se a propriedade estiver ativa
		if (validaGtin) {
			if (!Gtin.isGtinOk(codigoEan)) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}
		if ((produtoEan = getDao().buscarPorEanProduto(codigoEan)) != null) {
			if (!produtoEan.getCodigo().equals(codigoAtual) || produtoBloqueado) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + produtoEan);
			}
		}

		if ((produtoCodigo = getInstance().buscarPorCodigo(codigoEan)) != null) {
			if (!produtoCodigo.getCodigo().equals(codigoAtual) || produtoBloqueado) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + produtoCodigo);
			}
		}

		String mensagem = isCodigoBarraCadastrado(codigoAtual, codigoEan);
		if (mensagem != null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + mensagem);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {

			ProdutoEan prodEanCodBarras = ProdutoEanCommonRN.getInstance().buscarPorEan(codigoEan);
			if (prodEanCodBarras != null) {
				Produto p = buscarPorId(prodEanCodBarras.getIdProduto());
				if (p != null && (codigoAtual == null || !p.getCodigo().equals(codigoAtual) || produtoBloqueado)) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + buscarPorId(prodEanCodBarras.getIdProduto()));
				}
			}
		}

		Embalagem emb = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(codigoEan);
		if (emb != null) {
			// se for uma alteração da mesma embalagem, esta ok
			if (idEmbalagem != null && emb.getId().equals(idEmbalagem)) {
				return;
			}
			Produto p = buscarPorId(emb.getIdProduto());
			if (p != null && !p.getCodigo().equals(codigoAtual) || produtoBloqueado) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode("") + codigoEan + StringDecoder.decode("") + p);
			}
		}
	}

	/**
	 * Valida o código de barras.
	 */
	public boolean isEanValido(String codigoEan, int tipo, String codigoAtual, Sessao sessao) throws UnicoMensagemUsuarioException {

		ProdutoRN.getInstance().validarCodigoEAN(sessao, codigoEan, codigoAtual, false, null);

		if (Util.isApenasNumeros(codigoEan)) {
			int prefixo = Integer.parseInt(codigoEan.substring(0, 1));
			int eanBalanca = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 136);
			int prefixoBloqueado = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 332);
			int ean5Digitos = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 112);

			if (eanBalanca == prefixo && tipo != 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}

			if (prefixoBloqueado == prefixo && prefixoBloqueado != 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}

			if (ean5Digitos == prefixo && tipo == 0) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}

		return true;

	}

	/**
	 * Valida se o codigo de barras ja esta cadastrado.
	 */
	public String isCodigoBarraCadastrado(String codigoProduto, String codigoBarras) {
		return getDao().isCodigoBarraCadastrado(codigoProduto, codigoBarras);
	}

	/**
	 * Valida se o produto esta inativo.
	 */
	public boolean isProdutoInativo(Long idProduto) {
		return getDao().isProdutoInativo(idProduto);
	}

	/**
	 * Valida se a referencia já esta cadastrado.
	 */
	public String isReferenciaCadastrada(String codigoProduto, String referencia) {
		return getDao().isReferenciaCadastrada(codigoProduto, referencia);
	}

	public int countRegistrosPorIdHierarquia(Long id) {
		return getDao().countRegistrosPorIdHierarquia(id);
	}

	public int countRegistrosPorIdGrupoShop(Long id) {
		return getDao().countRegistrosPorIdGrupoShop(id);
	}

	public int countRegistrosFamilia(Long id) {
		return getDao().countRegistrosFamilia(id);
	}

	public Map<Long, Produto> getDadosProdutos(List<Long> lstIds) {
		return (getDao()).getDadosProdutos(lstIds);
	}

	// Obtém a instância a partir do pool de regras de negócio
	public static ProdutoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoCommonRN.class);
	}

	/**
	 * Verifica o percentual do imposto aproximado. A partir do imposto aproximado cadastrado na NCM. Depende do tipo de origem e tipo do produto.
	 */
	public BigDecimal getPercentualImpostoAproximado(Produto produto) {
		Ncm ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdNcm());

		if (ncm != null) {
			if (!produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
				return ncm.getPercentualImpostoAproximado();
			} else {
				if (produto.getOrigem() != null) {
					if (produto.getOrigem().getTipoOrigemProduto().equals(TipoOrigemProduto.NACIONAL)) {
						return ncm.getPercentualImpostoAproximado();
					} else if (produto.getOrigem().getTipoOrigemProduto().equals(TipoOrigemProduto.IMPORTADO)) {
						return ncm.getPercImpostoAproxImportacao();
					}
				}
			}
		}

		return BigDecimal.ZERO;
	}

	public void alterarPrecoKitPaiPorProdutoComponente(Sessao sessao, Long id) throws UnicoMensagemUsuarioException {
		Map<Long, ?> mapa = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(id);
		if (!mapa.isEmpty()) {
			for (Long idPai : mapa.keySet()) {
				alterarPrecoKitPai(sessao, idPai);
			}
		}
	}

	/**
	 * Alterar o preço do produto kit, sempre que houver alteração de uma produto componente. Para isso, o valor deve ser atualizado na formação de preço do kit.
	 * 
	 */
	public void alterarPrecoKitPai(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {

		Long idFilial;
		if (sessao != null) {
			idFilial = sessao.getFilial().getId();
		} else {
			idFilial = null;
		}

		boolean precoPorFilialAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);

		Produto pai = buscarPorId(idProduto);
		if (pai != null) {

			BigDecimal totalPrecoVenda = BigDecimal.ZERO;
			BigDecimal totalCustoCompra = BigDecimal.ZERO;
			BigDecimal precoVenda;
			BigDecimal precoCusto;

			// busca a lista de produtos componentes
			List<Kit> lista = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idProduto);
			for (Kit k : lista) {

				if (precoPorFilialAtivo) {
					FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, k.getIdproduto());
					if (formacaoPreco != null) {
						precoVenda = formacaoPreco.getPrecoVendaAjustado().multiply(k.getQuantidade());
						totalPrecoVenda = totalPrecoVenda.add(precoVenda);
						precoCusto = formacaoPreco.getPrecoUltimaCompra().multiply(k.getQuantidade());
						totalCustoCompra = totalCustoCompra.add(precoCusto);
					}

				} else {
					// busca o produto componente
					Produto component = buscarPorId(k.getIdproduto());

					if (component != null) {
						precoVenda = component.getPreco().multiply(k.getQuantidade());
						totalPrecoVenda = totalPrecoVenda.add(precoVenda);

						// Custo do kit
						FormacaoPreco f = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, k.getIdproduto());
						precoCusto = f.getCustoCompra().multiply(k.getQuantidade());
						totalCustoCompra = totalCustoCompra.add(precoCusto);
					}
				}
			}

			boolean atualiza = false;

			if (totalPrecoVenda.compareTo(BigDecimal.ZERO) > 0) {
				totalPrecoVenda = totalPrecoVenda.setScale(pai.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN);
				atualiza = true;
			}

			if (totalCustoCompra.compareTo(BigDecimal.ZERO) > 0) {
				totalCustoCompra = totalCustoCompra.setScale(pai.getCasasDecimaisPrecoCusto().intValue(), BigDecimal.ROUND_HALF_EVEN);
				atualiza = true;
			}

			if (atualiza) {
				FormacaoPreco formacaoPrecoKit = null;
				if (precoPorFilialAtivo) {
					formacaoPrecoKit = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
				} else {
					formacaoPrecoKit = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);
				}

				// Novo Custo de Compra
				boolean pCusto = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244);
				if (pCusto) {
					if (formacaoPrecoKit.getPrecoUltimaCompra().compareTo(totalCustoCompra) != 0) {
						formacaoPrecoKit.setPrecoUltimaCompra(totalCustoCompra);
					}
				}
				// Novo Preço de Venda
				boolean pVenda = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243);
				if (pVenda) {
					if (formacaoPrecoKit.getPrecoVendaAjustado().compareTo(totalPrecoVenda) != 0) {
						formacaoPrecoKit.setPrecoVendaAjustado(totalPrecoVenda);
					}
				}

				// alterar o preço da formação de preço do kit

				// Calcular os valores de custo do kit pai
				FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPrecoKit, formacaoPrecoKit.getPrecoUltimaCompra());

				// Calcular o custo de compra
				FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPrecoKit, formacaoPrecoKit.getTipoValorCalculoCusto());

				// Calcular os percentuais de lucro, contribuição e
				// custo fixo
				FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPrecoKit, totalPrecoVenda);

				aplicarAlteracaoPreco(sessao, idFilial, formacaoPrecoKit, null, true, false, true);
			}
		}

	}
}
