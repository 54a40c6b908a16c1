package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	public ProdutoPreco getPreco(ConsultaPrecoProduto consultaPrecoProduto) {
		Produto produto;
		if ((produto = consultaPrecoProduto.getProduto()) == null) {
			produto = buscarPorId(consultaPrecoProduto.getIdProduto());
		}
		Integer casasDecimaisPrecoVenda;
		if ((casasDecimaisPrecoVenda = produto.getCasasDecimais()).intValue() == 0) {
			casasDecimaisPrecoVenda = 2;
		}
		boolean precoVenda = consultaPrecoProduto.isPrecoVenda();
		ProdutoPreco preco = new ProdutoPreco();
		Embalagem embalagem = null;
		if (!Util.longNullOuZero(consultaPrecoProduto.getIdEmbalagem())) {
			embalagem = EmbalagemCommonRN.getInstance().buscarPorId(consultaPrecoProduto.getIdEmbalagem());
			if (embalagem != null && precoVenda) {
				BigDecimal precoEmbalagem;
				if (!Util.bigDecimalNullOrZero(precoEmbalagem = embalagem.getPreco())) {
					preco.setPreco(precoEmbalagem);
					if (consultaPrecoProduto.isBuscarPrecoPromocao()) {
						PromocaoCommonRN.getInstance().buscaPromocaoProduto(consultaPrecoProduto.getFilial(), preco,
								consultaPrecoProduto.getIdProduto(), consultaPrecoProduto.getPauta(),
								consultaPrecoProduto.getVariacoes(), null,
								null, null, consultaPrecoProduto.getDataPromocao(), casasDecimaisPrecoVenda,
								TipoPromocao.VALOR, consultaPrecoProduto.getDataValidacaoPromocao(),
								consultaPrecoProduto.getIdCategoriaCliente(),
								consultaPrecoProduto.isImpressaoEtiqueta(),
								consultaPrecoProduto.getIdEmbalagem());
					}
					return preco;
				}
			}
		}
		if (precoVenda) {
			preco.setCasasDecimais(casasDecimaisPrecoVenda);
			BigDecimal precoAux;
			if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()
					&& consultaPrecoProduto.isForcarBuscaPrecoFormacaoPreco()) {
				precoAux = FormacaoPrecoProdutoCommonRN.getInstance().getPrecoProduto(
						consultaPrecoProduto.getFilial().getId(), produto.getId());

				if (Util.bigDecimalNullOrZero(precoAux)
						&& !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					precoAux = produto.getPreco();
				}

				if (precoAux == null) {
					precoAux = BigDecimal.ZERO;
				}
			} else {
				precoAux = produto.getPreco();
			}

			preco.setPreco(precoAux.setScale(casasDecimaisPrecoVenda, RoundingMode.HALF_EVEN));
			BigDecimal precoForaPauta;
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				if (!Util.longNullOuZero(consultaPrecoProduto.getPauta())
						&& consultaPrecoProduto.getFilial() != null) {
					ProdutoPautaPreco pauta;
					if ((pauta = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produto.getId(),
							consultaPrecoProduto.getFilial().getId(), consultaPrecoProduto.getPauta())) != null) {
						if (!Util.bigDecimalNullOrZero(precoForaPauta = pauta.getPreco())) {
							preco.setPreco(precoForaPauta.setScale(casasDecimaisPrecoVenda, RoundingMode.HALF_EVEN));
						}
					}
				}
			} else if ((consultaPrecoProduto.getPauta() != null) && (consultaPrecoProduto.getPauta().longValue() >= 1)
					&& (consultaPrecoProduto.getPauta().longValue() <= 4)) {
				if ((precoForaPauta = ((BigDecimal) BeanUtil.get(produto, "" + consultaPrecoProduto.getPauta()))
						.setScale(casasDecimaisPrecoVenda, RoundingMode.HALF_EVEN)).compareTo(BigDecimal.ZERO) > 0) {
					preco.setPreco(precoForaPauta);
				}
			}

			if (consultaPrecoProduto.isBuscarPrecoPromocao()) {
				PromocaoCommonRN.getInstance().buscaPromocaoProduto(consultaPrecoProduto.getFilial(), preco,
						consultaPrecoProduto.getIdProduto(), consultaPrecoProduto.getPauta(),
						consultaPrecoProduto.getVariacoes(), produto.getIdHierarquia(), produto.getIdFornecedor(),
						produto.getIdFamilia(), consultaPrecoProduto.getDataPromocao(), casasDecimaisPrecoVenda,
						TipoPromocao.VALOR, consultaPrecoProduto.getDataValidacaoPromocao(),
						consultaPrecoProduto.getIdCategoriaCliente(),
						consultaPrecoProduto.isImpressaoEtiqueta(),
						consultaPrecoProduto.getIdEmbalagem());
			}
		} else {
			preco.setCasasDecimais(produto.getCasasDecimaisPrecoCusto());
			preco.setPreco(CustoFactory.getCusto(produto.getId(), consultaPrecoProduto.getFilial())
					.getValorPorTipo(consultaPrecoProduto.getTipoValorPreco())
					.setScale(produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
		}

		if (embalagem != null) {
			preco.setPreco(preco.getPreco().multiply(embalagem.getFatorConversao()).setScale(preco.getCasasDecimais(),
					RoundingMode.HALF_EVEN));
			preco.setPrecoPromocao(preco.getPrecoPromocao().multiply(embalagem.getFatorConversao())
					.setScale(preco.getCasasDecimais(), RoundingMode.HALF_EVEN));
		}

		return preco;
	}

	public BigDecimal getPrecoBaseCadastroProduto(Sessao sessao, Produto produto) {
		return getPrecoBaseCadastroProduto(sessao.getFilial(), produto);
	}

	public BigDecimal getPrecoBaseCadastroProduto(Filial filial, Produto produto) {
		BigDecimal preco = BigDecimal.ZERO;

		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			preco = produto.getPreco();
		}

		if (PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto()) {
			BigDecimal precoNovo = FormacaoPrecoProdutoCommonRN.getInstance().getPrecoProduto(filial.getId(),
					produto.getId());

			if (!Util.bigDecimalNullOrZero(precoNovo)) {
				preco = precoNovo;
			}
		}

		return preco;
	}

	/**
	 * Metodo utilizado para retornar o preço do produto conforme o tipo de preco
	 * informado.
	 * 
	 * @param tipoValorPreco tipo de preço
	 * @param consultaPrecoProduto parametros para consulta preço produto
	 * 
	 * @return preço do produto.
	 */
	public ProdutoPreco getPrecoPorTipoPreco(TipoValorPreco tipoValorPreco,
			ConsultaPrecoProduto consultaPrecoProduto) {
		if (tipoValorPreco != null && tipoValorPreco.isCusto()) {
			CustoInterface custo = CustoFactory.getCusto(consultaPrecoProduto.getIdProduto(),
					consultaPrecoProduto.getFilial());
			BigDecimal preco = BigDecimal.ZERO;

			switch (tipoValorPreco) {
				case CUSTO:
					preco = custo.getCusto();
					break;

				case CUSTO_MEDIO:
					preco = custo.getCustoMedio();
					break;

				case CUSTO_AQUISICAO:
					preco = custo.getCustoAquisicao();
					break;

				default:
					break;
			}

			if (!Util.longNullOuZero(consultaPrecoProduto.getIdEmbalagem())) {
				Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorId(consultaPrecoProduto.getIdEmbalagem());

				if (embalagem != null) {
					preco = preco.multiply(embalagem.getFatorConversao()).setScale(custo.getCasasDecimais(),
							RoundingMode.HALF_EVEN);
				}
			}

			return new ProdutoPreco(preco, custo.getCasasDecimais());
		}

		return getPreco(consultaPrecoProduto);
	}

	public List<Produto> buscarListaPorDataCadastroAlteracao(final LocalDate dataCadastroInicial,
			final LocalDate dataCadastroFinal) {
		return getDao().buscarListaPorDataCadastroAlteracao(dataCadastroInicial, dataCadastroFinal);
	}

	public HashMap<Long, String> buscarIdServicoLeiComplementar() {

		return getDao().buscarIdServicoLeiComplementar();
	}

	public BigDecimal getSaldoEstoque(final Sessao sessao, final String codigoFilial, final String codigoProduto)
			throws UnicoMensagemUsuarioException {
		Long idFilial = null;
		Long idProduto = null;
		Filial filial;
		if ((filial = FilialCommonRN.getInstance().buscarPorCodigo(codigoFilial)) != null) {
			idFilial = filial.getId();
		}
		Produto produto;
		if ((produto = buscarPorCodigo(codigoProduto)) != null) {
			idProduto = produto.getId();
		}
		return getSaldoEstoque(sessao, idFilial, idProduto);
	}

	public BigDecimal getSaldoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto)
			throws UnicoMensagemUsuarioException {
		return getSaldoEstoque(sessao, idFilial, idProduto, 0);
	}

	public BigDecimal getSaldoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto, int diasEntrega)
			throws UnicoMensagemUsuarioException {
		final Long idLocalEstoque = getIdLocalEstocagem(sessao);

		return getSaldoEstoque(idFilial, idLocalEstoque, diasEntrega, idProduto);
	}

	public BigDecimal getSaldoEstoque(final Long idFilial, final Long idLocalEstoque, final int diasEntrega,
			final Long idProduto) {
		BigDecimal saldo;
		if (Util.longNullOuZero(idLocalEstoque)) {
			saldo = SaldoEstoqueCommonRN.getInstance().getQuantidade(idProduto, idFilial, diasEntrega);
		} else {
			saldo = SaldoLocalEstoqueCommonRN.getInstance().getQuantidade(idLocalEstoque, diasEntrega, idProduto);
		}

		return saldo;
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto)
			throws UnicoMensagemUsuarioException {
		return getSaldoPrevistoEstoque(sessao, idFilial, idProduto, 0);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			int diasEntrega) throws UnicoMensagemUsuarioException {
		return getSaldoPrevistoEstoque(sessao, idFilial, idProduto, diasEntrega, null, (Long) null, null);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			int diasEntrega, final Long idEstoque, final Long idEstoqueAntigo)
			throws UnicoMensagemUsuarioException {
		return getSaldoPrevistoEstoque(sessao, idFilial, idProduto, diasEntrega, idEstoque, idEstoqueAntigo, null);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			int diasEntrega, final Long idEstoque, final Long idEstoqueAntigo, final UUID uuidPedido)
			throws UnicoMensagemUsuarioException {
		final Long idLocalEstoque = getIdLocalEstocagem(sessao);

		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idEstoque, idEstoqueAntigo,
				uuidPedido);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Long idFilial, final Long idLocalEstoque, final Long idProduto,
			final int diasEntrega,
			final Long idEstoque, final Long idEstoqueAntigo) {
		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idEstoque, idEstoqueAntigo,
				null);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Long idFilial, final Long idLocalEstoque, final Long idProduto,
			final int diasEntrega, final Long idEstoque, final Long idEstoqueAntigo, final UUID uuidPedido) {
		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque,
				idProduto, diasEntrega, Util.longNullOuZero(idEstoque) ? null : Arrays.asList(idEstoque),
				Util.longNullOuZero(idEstoqueAntigo) ? null : Arrays.asList(idEstoqueAntigo), uuidPedido);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Sessao sessao, final Long idFilial, final Long idProduto,
			final int diasEntrega, final List<Long> idsEstoque, final List<Long> idsEstoqueAntigo, final UUID uuidPedido)
			throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			final Long idLocalEstoque = sessao.getUsuario().getIdLocalEstoqueTrabalho();

			if (Util.longNullOuZero(idLocalEstoque)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode(""));
			}

			return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idsEstoque,
					idsEstoqueAntigo,
					uuidPedido);
		}

		return getSaldoPrevistoEstoque(idFilial, null, idProduto, diasEntrega, idsEstoque, idsEstoqueAntigo,
				uuidPedido);
	}

	public BigDecimal getSaldoPrevistoEstoque(final Long idFilial, final Long idLocalEstoque, final Long idProduto,
			final int diasEntrega, final List<Long> idsEstoque, final List<Long> idsEstoqueAntigo) {
		return getSaldoPrevistoEstoque(idFilial, idLocalEstoque, idProduto, diasEntrega, idsEstoque, idsEstoqueAntigo,
				null);
	}

}
