/*
 * Builds a batch of product price records from a list of selected costs and calculates each price
 * with the configured mode (contribution margin, markup or markdown). The constructor validates
 * its input, picks a base branch and groups the costs by product into helper entries. When pricing
 * is per branch, branches whose tax rates, previous prices and limits compare equal share one
 * entry. getPrecosGerados turns each entry into a PrecoProduto, attaches package and pauta prices
 * when allowed, calculates, applies the optional batch commands and recalculates, then fills
 * promotion and stock balance and sorts the result. Tax rows and previous branch prices are each
 * loaded once, lazily, through two suppliers that every entry shares.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.ConditionalSupplier;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.CustoParaCalculoPreco;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PrecoFilialParaCalculoPreco;
import br.telnerio.commons.domain.pojo.PrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FormatacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkdown;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoPrecoMarkup;
import br.telnerio.commons.domain.pojo.enuns.TipoColunaPrecificacaoMargem;
import br.telnerio.commons.domain.pojo.enuns.TipoComandoGestaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPrecoProdutoEmLote;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.FormacaoPrecoProdutoCommonRN;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class GeradorPrecoProdutoEmLote extends AbstractRegraNegocioSimplificada {
	/**
	 * Copied into every generated price; must be non-null and non-zero when pricing is per branch,
	 * or the constructor throws.
	 */
	private final Long idGrupo;
	private final List<Filial> filiais;
	/**
	 * For PRECIFICACAO this is the session branch when it is among the input branches; otherwise
	 * it is the input branch with the lowest id.
	 */
	private final Filial filialCalculoBase;
	/**
	 * Always false for SIMULACAO_PARA_RELATORIOS, whatever the branch configuration says.
	 */
	private final boolean precoPorFilial;
	private final Sessao sessao;
	private final ModoCalculoPreco modoCalculo;
	private final boolean precificarPorLucroBruto;
	private final List<CustoParaCalculoPreco> custos;
	private final ComandoGestaoPreco comandos;
	private final LocalDateTime dataHora;
	/**
	 * True while the current date is before a fixed cutoff; only then do zero-rate or exempt
	 * PIS/COFINS codes use the benefit-reduction rates.
	 */
	private final boolean possuiReducaoPisCofins;
	/**
	 * Loaded on first use with every branch from FilialCommonRN; it is the branch list of each
	 * price when pricing is not per branch.
	 */
	private List<Filial> filiaisDaBase;
	/**
	 * Keyed by branch id and product id joined as text; stays null until supplierPrecoPorFilial
	 * has run.
	 */
	private Map<String, List<PrecoFilialParaCalculoPreco>> mapPrecoPorFilial;
	/**
	 * The first map is keyed by branch id plus product id and the second by state id plus product
	 * id; both stay null until supplierTributacao runs.
	 */
	private Map<String, List<ProdutoTributacaoEstado>> tributacaoPorFilial, tributacaoPorEstado;
	/**
	 * Maps a product id to its entries: a single entry when pricing is not per branch, or one
	 * entry per group of equal branches. It is filled only in the constructor.
	 */
	private final Map<Long, List<DadosProdutoPrecoGerador>> mapDadosProdutoPrecoGerado = new HashMap<>();
	/**
	 * The suppliers are built before the constructor body runs, but they read custos, filiais and
	 * the other fields only when get is called, so they see the final values.
	 */
	private final ConditionalSupplier<Void> supplierTributacao = buscarTributacao();
	private final ConditionalSupplier<Void> supplierPrecoPorFilial = buscarPrecoPorFilial();
	private final TipoGeradorPrecoProdutoEmLote tipo;
	/**
	 * Built on first use with the NFC-e license flag of each input branch, keyed by branch id.
	 */
	private Map<Long, Boolean> mapNfce;

	/**
	 * tipoGerador -> Parametro para manter ou não o preço calculado no produto, embalagem ou pauta.
	 * @param custosEntrada    -> Custos selecionados para o cálculo do preço. Algumas informações desses custos serão enviadas para os preços gerados.
	 * @param grupoId        -> Somente necessário quando o preço for por filial.
	 * @param filiaisEntrada -> Para a simulação, caso não seja por filial, será considerado somente o primeiro item, sendo a filial base utilizada de fato.
	 * @throws UnicoMensagemUsuarioException -> Se for preço por filial e não informar o grupo
	 *                                  -> Se filiais estiver or nulo ou vazio
	 *                                  -> Se tiver e no custo e o tipo não permitir custo zerado
	 */
	public GeradorPrecoProdutoEmLote(final TipoGeradorPrecoProdutoEmLote tipoGerador, final Sessao sessaoUsuario, final List<CustoParaCalculoPreco> custosEntrada, final Long grupoId, final List<Filial> filiaisEntrada, final ComandoGestaoPreco comandosEntrada) throws UnicoMensagemUsuarioException {
		// One timestamp is taken for the whole batch, so every generated price carries the same
		// date and time.
		dataHora = DataHoraFactory.getDataHora();
		possuiReducaoPisCofins = dataHora.toLocalDate().isBefore(DataHoraFactory.of(2026, 12, 31));
		tipo = tipoGerador;
		custos = custosEntrada;
		idGrupo = grupoId;
		filiais = filiaisEntrada;
		// Read from the session branch configuration; simulations for reports are never per
		// branch.
		precoPorFilial = !TipoGeradorPrecoProdutoEmLote.SIMULACAO_PARA_RELATORIOS.equals(tipoGerador)
				&& PrecoProdutoRN.getInstance().isPrecoPorFilial(sessaoUsuario.getFilial());
		sessao = sessaoUsuario;
		comandos = comandosEntrada;
		// An empty or null branch list is rejected here, before the sort and the get(0) below
		// could fail on it.
		if (Util.listNullOrEmpty(filiaisEntrada)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		// Sorts the caller's list in place by id. After this, get(0) is the branch with the lowest
		// id, and both the per-branch grouping and the tax query follow this order.
		filiaisEntrada.sort((f1, f2) -> Util.compararObjetos(f1.getId(), f2.getId()));
		// Example: for PRECIFICACAO with session branch 5 and input branches 3, 5 and 7, the base
		// is 5; for a simulation, or when 5 is not in the list, it is 3.
		filialCalculoBase = TipoGeradorPrecoProdutoEmLote.PRECIFICACAO.equals(tipoGerador) && filiaisEntrada.contains(sessaoUsuario.getFilial()) ? sessaoUsuario.getFilial() : filiaisEntrada.get(0);
		modoCalculo = PrecoProdutoRN.getInstance().getModoCalculoPreco(sessaoUsuario.getFilial());
		precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
		// Checked only after precoPorFilial is known, because the group is required only for
		// per-branch pricing.
		if (precoPorFilial && Util.longNullOuZero(grupoId)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		final TipoCustoGestao tipoCusto = CustoProdutoRN.getInstance().buscarTipoCustoPrecificacao(sessaoUsuario);
		// When the cost type requires it, a single null or zero cost aborts the whole batch. The
		// message lists each such cost on its own line with its id (if set), product code and
		// product name.
		if (tipoCusto.isValidarCustoZeradoAoPrecificar() && custosEntrada.stream().anyMatch(c -> Util.bigDecimalNullOrZero(c.getCusto()))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
					.insert(0, XorStringDecoderB.decode(""))
					.append(tipoCusto.getDescricao().toLowerCase()).append(XorStringDecoderB.decode(""))
					.append(custosEntrada.stream()
							.filter(c -> Util.bigDecimalNullOrZero(c.getCusto()))
							.map(c -> (c.getId() != null ? new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(c.getId()).append(XorStringDecoderB.decode("")).toString() : "")
									+ XorStringDecoderB.decode("") + c.getCodigoProduto()
									+ XorStringDecoderB.decode("") + c.getProduto())
							.collect(Collectors.joining("\n")))
					.append(XorStringDecoderB.decode(""))
					.toString());
		}
		// The first cost of a product creates its entries and becomes their main cost
		// (getIdCusto). Later costs of the same product only add their ids to the selected-cost
		// list of each of that product's entries. Example: costs A and B for product 1 give one
		// entry built from A, whose selected list holds B's id.
		custosEntrada.forEach(custo -> {
			List<DadosProdutoPrecoGerador> list;

			if ((list = mapDadosProdutoPrecoGerado.get(custo.getIdProduto())) == null) {
				mapDadosProdutoPrecoGerado.put(custo.getIdProduto(), precoPorFilial ? gerarDadosPrecoPorFilial(custo) : Collections.singletonList(new DadosProdutoPrecoGerador(filialCalculoBase, custo)));
			} else {
				list.forEach(g -> g.addCustoSelecionado(custo.getId()));
			}
		});
	}

	/**
	 * Builds one entry per input branch and merges it into an earlier entry when equals reports
	 * the same values; the merged entry's branch list then grows. Example: branches 1, 2 and 3,
	 * where 1 and 3 have the same rates and previous price, give two entries with branches [1, 3]
	 * and [2]. Because equals reads tax rows and previous prices, this call triggers both lazy
	 * loads during construction.
	 */
	private List<DadosProdutoPrecoGerador> gerarDadosPrecoPorFilial(final CustoParaCalculoPreco custo) {
		final ArrayList<DadosProdutoPrecoGerador> list = new ArrayList<>();
		filiais.forEach(filial -> {
			DadosProdutoPrecoGerador g = new DadosProdutoPrecoGerador(filial, custo);
			if (!list.contains(g)) {
				list.add(g);
			} else {
				list.forEach(d -> {
					if (d.equals(g)) {
						d.addFilial(filial);
					}
				});
			}
		});
		return list;
	}

	/**
	 * Uses the branch-specific tax row first and falls back to the row for the branch's state. It
	 * returns the first matching row, or null when neither map has a row for the product.
	 */
	private ProdutoTributacaoEstado getTributacaoPorFilial(final Filial filial, final Long idProduto) {
		if (!supplierTributacao.executed()) supplierTributacao.get();

		List<ProdutoTributacaoEstado> list;

		if ((list = tributacaoPorFilial.get(getChaveTributacaoPreco(filial.getId(), idProduto))) == null) {
			list = tributacaoPorEstado.get(getChaveTributacaoPreco(filial.getIdEstado(), idProduto));
		}

		if (!Util.listNullOrEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Joins the two ids as text; for example, id 12 and product 345 give the key "12345".
	 */
	private String getChaveTributacaoPreco(final Long identificador, final Long idProduto) {
		return identificador + "" + idProduto;
	}

	/**
	 * Returns the first stored price row for the branch and product, or null when the product has
	 * no price at that branch.
	 */
	private PrecoFilialParaCalculoPreco getPrecoPorFilial(final Filial filial, final Long idProduto) {
		if (!supplierPrecoPorFilial.executed()) {
			supplierPrecoPorFilial.get();
		}
		final List<PrecoFilialParaCalculoPreco> precoPorFilial = mapPrecoPorFilial.get(getChaveTributacaoPreco(filial.getId(), idProduto));
		if (!Util.listNullOrEmpty(precoPorFilial)) {
			return precoPorFilial.get(0);
		}
		return null;
	}

	/**
	 * Each call builds new PrecoProduto objects from the entries and runs the promotion and stock
	 * queries again. Per-branch entries that hold several branches produce a single price that
	 * carries all of those branches.
	 */
	public List<PrecoProduto> getPrecosGerados() {
		final List<PrecoProduto> produtos = new ArrayList<>();
		mapDadosProdutoPrecoGerado.values().stream().flatMap(Collection::stream).forEach(dado -> {
			final PrecoProduto produto = new PrecoProduto();

			produto.setPrecificado(true);
			produto.setIdProduto(dado.getIdProduto());
			produto.setCasasDecimaisPreco(dado.getCasasDecimaisPreco());
			produto.setCasasDecimaisCusto(dado.getCasasDecimaisCusto());
			produto.setNomeProduto(dado.getNomeProduto());
			produto.setCodigoProduto(dado.getCodigoProduto());
			produto.setEan(dado.getEan());
			produto.setDataHora(dataHora);
			produto.setIdGrupoPrecificacao(idGrupo);
			produto.setIdCusto(dado.getIdCusto());
			produto.setCusto(dado.getValorCusto());
			produto.setCustoOriginal(dado.getValorCusto());
			produto.setCustoAquisicao(dado.getValorCustoAquisicao());
			produto.setQuantidadeEntrada(dado.getEntradas());
			produto.setCustoAnterior(dado.getValorCustoAnterior());
			produto.setTipoCusto(dado.getTipoCusto());
			produto.setPercentualReducaoIcmsFcpMargem(dado.getAliquotaReducao());
			produto.setPercentualIcmsFcpMargem(dado.getAliquotaIcmsFcp());
			produto.setModoCalculo(modoCalculo);
			// The release status comes from the base branch configuration and is the same for
			// every price in the batch.
			produto.setStatusLiberacaoPreco(PrecoProdutoRN.getInstance().getStatusLiberacaoPrecoConfigurado(filialCalculoBase));
			produto.setUltimoPreco(dado.getUltimoPreco());
			produto.adicionaCustosSelecionados(dado.getIdsCustosSelecionados());

			// Without per-branch pricing, the price is assigned to every branch FilialCommonRN
			// returns, not only to the input branches.
			if (!precoPorFilial) {
				produto.setFiliais(getFiliaisDaBase());
			} else {
				produto.setFiliais(dado.getFiliais());
			}

			// Only the percentages of the active mode are filled; fields of the other modes stay
			// as PrecoProduto sets them. In margin mode, the current percentage is the gross
			// profit or the margin, depending on precificarPorLucroBruto.
			if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculo)) {
				produto.setPercentualCustoVariavelMargem(dado.getPercentualCustoVariavel());
				produto.setPercentualPisCofinsMargem(dado.getAliquotaPis());
				produto.setPercentualCofinsMargem(dado.getAliquotaCofins());
				produto.setPercentualOutrasDespesasMargem(dado.getAliquotaOutrasDespesas());
				produto.setPercentualOutrosImpostosMargem(dado.getAliquotaOutrosImpostos());
				produto.setPercentualComissaoMargem(dado.getPercentualComissao());
				produto.setPercentualMinimoMargem(dado.getPercentualMargemMinima());
				produto.setPercentualMaximoMargem(dado.getPercentualMargemMaxima());

				if (precificarPorLucroBruto) {
					produto.setPercentualAtualMargem(dado.getUltimoLucroBruto());
				} else {
					produto.setPercentualAtualMargem(dado.getUltimaMargem());
				}
			} else if (ModoCalculoPreco.MARKUP.equals(modoCalculo)) {
				produto.setPercentualAtualMarkup(dado.getUltimoMarkup());
				produto.setPercentualMinimoMarkup(dado.getPercentualMarkupMinima());
				produto.setPercentualMaximoMarkup(dado.getPercentualMarkupMaxima());
			} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculo)) {
				produto.setPercentualAtualMarkdown(dado.getUltimoMarkdown());
				produto.setPercentualMinimoMarkdown(dado.getPercentualMarkdownMinimo());
				produto.setPercentualMaximoMarkdown(dado.getPercentualMarkdownMaximo());
			}

			// Passes the previous price and percentages together with the flag that says whether
			// the product price is kept.
			produto.atualizarUltimosValores(manterPrecoProduto(), precificarPorLucroBruto, dado.getUltimoPreco(), dado.getUltimaMargem(), dado.getUltimoMarkup(), dado.getUltimoMarkdown(), dado.getUltimoLucroBruto());

			// Package prices are derived from this product's cost and decimals, so they are built
			// after those fields are set and before the calculation that later recurses into them.
			if (dado.adicionarEmalagens()) {
				produto.setEmbalagens(PrecoProdutoDerivadoRN.getInstance().gerarPrecosEmbalagem(produto.getIdProduto(), produto.getCusto(), produto.getCasasDecimaisPreco(), produto.getCasasDecimaisCusto(), manterPrecoEmbalagem(), modoCalculo, dado.getCasasDecimaisQuantidade(), precificarPorLucroBruto, produto.getCustoAquisicao()));
			}

			if (dado.adicionarPautas()) {
				// Pauta prices are generated for the ids of this price's own branches, which is
				// the full branch list when pricing is not per branch.
				produto.setPautas(PrecoProdutoDerivadoRN.getInstance().gerarPrecosPauta(sessao, produto.getFiliais().stream().map(Filial::getId).collect(Collectors.toList()), produto.getIdProduto(), produto.getCusto(), produto.getCasasDecimaisPreco(), produto.getCasasDecimaisCusto(), manterPrecoPauta(), modoCalculo, precoPorFilial, dado.getCasasDecimaisQuantidade(), precificarPorLucroBruto, produto.getCustoAquisicao()));
			}

			// Runs after the derived prices are attached, so the same calculation and commands
			// also reach packages and pautas.
			calcularPrecoCompleto(produto);
			produtos.add(produto);
		});

		// Promotion and stock balance are processed on the whole list at once, after every price
		// is calculated.
		processarPromocao(produtos);
		processarSaldoEstoque(produtos);

		// Orders by product name, with product id breaking ties between equal names.
		if (produtos.size() > 1) {
			produtos.sort((p1, p2) -> Util.compararObjetos(p1.getNomeProduto(), p2.getNomeProduto(), p1.getIdProduto(), p2.getIdProduto()));
		}

		return produtos;
	}

	/**
	 * Calculates once, applies the batch command, and recalculates only when the command changed
	 * something, so percentages and price agree again. Only a PrecoProduto has packages and
	 * pautas, and each of them goes through the same steps.
	 */
	private void calcularPrecoCompleto(final PrecoProdutoInterface produto) {
		calcularPreco(produto);
		if (aplicarComandos(produto)) {
			calcularPreco(produto);
		}
		if (produto instanceof PrecoProduto) {
			Stream.concat(((PrecoProduto) produto).getEmbalagens().stream(), ((PrecoProduto) produto).getPautas().stream()).forEach(p -> calcularPrecoCompleto(p));
		}
	}

	/**
	 * The calculation objects are discarded, so their work takes effect through changes their
	 * constructors make on p. A non-zero price selects the manual-price type, which keeps the
	 * price; a null or zero price selects the automatic type, which derives the price from cost
	 * and percentages.
	 */
	private void calcularPreco(final PrecoProdutoInterface p) {
		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculo)) {
			new CalculoPrecoMargem(p, !Util.bigDecimalNullOrZero(p.getPreco()) ? TipoCalculoPrecoMargem.PRECO_MANUAL : PrecoProdutoRN.getInstance().getTipoCalculoLucroManual(), true);
		} else if (ModoCalculoPreco.MARKUP.equals(modoCalculo)) {
			new CalculoPrecoMarkup(p, !Util.bigDecimalNullOrZero(p.getPreco()) ? TipoCalculoPrecoMarkup.PRECO_MANUAL : TipoCalculoPrecoMarkup.MARKUP, true);
		} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculo)) {
			new CalculoPrecoMarkdown(p, !Util.bigDecimalNullOrZero(p.getPreco()) ? TipoCalculoPrecoMarkdown.PRECO_MANUAL : TipoCalculoPrecoMarkdown.PRECO_AUTOMATICO, true);
		}
	}

	/**
	 * @return Se algum comando foi aplicado
	 */
	private boolean aplicarComandos(final PrecoProdutoInterface p) {
		boolean aplicado = false;

		if (comandos != null) {
			// A derived price with a package id uses the package command, a derived price without
			// one uses the pauta command, and a product uses the product command; the value and
			// formatting below are chosen the same way.
			final TipoComandoGestaoPreco comando = p instanceof PrecoProdutoDerivado ? !Util.longNullOuZero(((PrecoProdutoDerivado) p).getIdEmbalagem()) ? comandos.getComandoEmbalagem() : comandos.getComandoPauta() : comandos.getComandoProduto();
			final BigDecimal valor = p instanceof PrecoProdutoDerivado ? !Util.longNullOuZero(((PrecoProdutoDerivado) p).getIdEmbalagem()) ? comandos.getValorEmbalagem() : comandos.getValorPauta() : comandos.getValorProduto();

			if (comando != null) {
				// Each price or cost command acts only when both its base and the command value
				// are non-zero. It sets the price to the base plus or minus the amount
				// Util.valorDesconto gives for that value, at the price's decimal places.
				if (TipoComandoGestaoPreco.PERCENTUAL_SOBRE_PRECO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getPreco()) && !Util.bigDecimalNullOrZero(valor)) {
						aplicado = true;
						p.setPreco(p.getPreco().add(Util.valorDesconto(p.getPreco(), valor, p.getCasasDecimaisPreco())));
					}
				} else if (TipoComandoGestaoPreco.PERCENTUAL_SOBRE_CUSTO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getCusto()) && !Util.bigDecimalNullOrZero(valor)) {
						aplicado = true;
						p.setPreco(p.getCusto().add(Util.valorDesconto(p.getCusto(), valor, p.getCasasDecimaisPreco())));
					}
				} else if (TipoComandoGestaoPreco.DESCONTO_SOBRE_PRECO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getPreco()) && !Util.bigDecimalNullOrZero(valor)) {
						aplicado = true;
						p.setPreco(p.getPreco().subtract(Util.valorDesconto(p.getPreco(), valor, p.getCasasDecimaisPreco())));
					}
				} else if (TipoComandoGestaoPreco.DESCONTO_SOBRE_CUSTO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getCusto()) && !Util.bigDecimalNullOrZero(valor)) {
						aplicado = true;
						p.setPreco(p.getCusto().subtract(Util.valorDesconto(p.getCusto(), valor, p.getCasasDecimaisPreco())));
					}
				} else if (TipoComandoGestaoPreco.PERCENTUAL_LUCRO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(valor)) {
						aplicado = true;
						p.setPercentualLucroMargem(valor);
					}
				} else if (TipoComandoGestaoPreco.MARGEM_MINIMA.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getPercentualMinimoMargem())) {
						aplicado = true;
						p.setPercentualLucroMargem(p.getPercentualMinimoMargem());
					}
				} else if (TipoComandoGestaoPreco.MARKUP_MINIMO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getPercentualMinimoMarkup())) {
						aplicado = true;
						p.setPercentualMarkup(p.getPercentualMinimoMarkup());
					}
				} else if (TipoComandoGestaoPreco.PRECO_FIXO.equals(comando)) {
					// Sets a fixed price, rounded half-even to the price's decimal places.
					if (!Util.bigDecimalNullOrZero(valor)) {
						aplicado = true;
						p.setPreco(valor.setScale(p.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
					}
				} else if (TipoComandoGestaoPreco.MARKDOWN_MINIMO.equals(comando)) {
					if (!Util.bigDecimalNullOrZero(p.getPercentualMinimoMarkdown())) {
						aplicado = true;
						p.setPercentualMarkdown(p.getPercentualMinimoMarkdown());
					}
				} else if (TipoComandoGestaoPreco.PERCENTUAL_MARKDOWN.equals(comando) && !Util.bigDecimalNullOrZero(valor)) {
					p.setPercentualMarkdown(valor);
					aplicado = true;
				}

				// Zeroing the price makes the next calcularPreco choose the automatic type.
				// Zeroing the percentages lets the recalculation derive them from the price that
				// results.
				if (aplicado) {
					if (comando.isZerarPreco()) {
						p.setPreco(BigDecimal.ZERO);
					}
					if (comando.isZerarMargemMarkupMarkdown()) {
						p.setPercentualLucroMargem(BigDecimal.ZERO);
						p.setPercentualMarkup(BigDecimal.ZERO);
						p.setPercentualMarkdown(BigDecimal.ZERO);
					}

					final FormatacaoPreco formatacaoPreco = p instanceof PrecoProdutoDerivado ? !Util.longNullOuZero(((PrecoProdutoDerivado) p).getIdEmbalagem()) ? comandos.getFormatacaoEmbalagem() : comandos.getFormatacaoPauta() : comandos.getFormatacaoProduto();

					// When the price was zeroed, it is calculated here first so the format has a
					// value to work on. Margin and markup are then cleared so the later
					// recalculation derives them from the formatted price.
					if (comando.isFormatar() && formatacaoPreco != null && !FormatacaoPreco.NAO_FORMATAR.equals(formatacaoPreco)) {
						if (comando.isZerarPreco()) {
							calcularPreco(p);
							p.setPercentualLucroMargem(BigDecimal.ZERO);
							p.setPercentualMarkup(BigDecimal.ZERO);
						}

						p.setPreco(FormatacaoPreco.formatarValor(formatacaoPreco, p.getPreco()));
					}
				}
			}
		}

		return aplicado;
	}

	/**
	 * Loads the stored prices of every product in custos with one call and groups them by branch
	 * and product key. The executed flag is set only after the map is assigned, so a failed load
	 * is tried again on the next call.
	 */
	private ConditionalSupplier<Void> buscarPrecoPorFilial() {
		return new ConditionalSupplier<Void>() {
			boolean executou;

			@Override
			public boolean executed() {
				return executou;
			}

			@Override
			public Void get() {
				mapPrecoPorFilial = FormacaoPrecoProdutoCommonRN.getInstance().buscarMapFormacaoPrecoPorListaProduto(custos.stream().map(CustoParaCalculoPreco::getIdProduto).collect(Collectors.toList())).stream().collect(Collectors.groupingBy(f -> getChaveTributacaoPreco(f.getIdFilial(), f.getIdProduto())));
				executou = true;
				return null;
			}
		};
	}

	/**
	 * Cached after the first call, so the branch list is read once per instance.
	 */
	private List<Filial> getFiliaisDaBase() {
		if (filiaisDaBase == null) {
			filiaisDaBase = FilialCommonRN.getInstance().getFiliais();
		}
		return filiaisDaBase;
	}

	/**
	 * Queries tax rows for every product in custos: for all input branches when pricing is per
	 * branch, otherwise for the base branch only. Rows with a branch id go into the branch map and
	 * rows with a state id into the state map; a row with both goes into both.
	 */
	private ConditionalSupplier<Void> buscarTributacao() {
		return new ConditionalSupplier<Void>() {
			boolean executou;

			@Override
			public boolean executed() {
				return executou;
			}

			@Override
			public Void get() {
				final List<ProdutoTributacaoEstado> tributacao = ProdutoTributacaoEstadoRN.getInstance().buscarResumoAliquotasParaCusto(custos.stream().map(CustoParaCalculoPreco::getIdProduto).collect(Collectors.toList()), precoPorFilial ? filiais : Collections.singletonList(filialCalculoBase));

				tributacaoPorFilial = tributacao.stream().filter(f -> !Util.longNullOuZero(f.getIdFilial())).collect(Collectors.groupingBy(t -> getChaveTributacaoPreco(t.getIdFilial(), t.getIdProduto())));
				tributacaoPorEstado = tributacao.stream().filter(f -> !Util.longNullOuZero(f.getIdEstado())).collect(Collectors.groupingBy(t -> getChaveTributacaoPreco(t.getIdEstado(), t.getIdProduto())));
				executou = true;
				return null;
			}
		};
	}

	/**
	 * Simulations always keep the price. Otherwise the price is kept unless property 862 is
	 * enabled for the session branch. The pauta and package variants below use the same rule.
	 */
	private boolean manterPrecoProduto() {
		return TipoGeradorPrecoProdutoEmLote.SIMULACAO_PARA_RELATORIOS.equals(tipo) || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 862);
	}

	private boolean manterPrecoPauta() {
		return TipoGeradorPrecoProdutoEmLote.SIMULACAO_PARA_RELATORIOS.equals(tipo) || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 862);
	}

	private boolean manterPrecoEmbalagem() {
		return TipoGeradorPrecoProdutoEmLote.SIMULACAO_PARA_RELATORIOS.equals(tipo) || !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 862);
	}

	/**
	 * Each branch's license is checked only once per instance; later calls return the same map.
	 */
	public Map<Long, Boolean> getMapNfce() {
		if (mapNfce == null) {
			mapNfce = new HashMap<>();
			for (Filial filial : filiais) {
				mapNfce.put(filial.getId(), LicencaManager.getInstance().isNfce(filial));
			}
		}
		return mapNfce;
	}

	/**
	 * Looks up only branches from the input list, using the map built by getMapNfce.
	 */
	public boolean isFilialNfce(Long filial) {
		return getMapNfce().get(filial);
	}

	/**
	 * Classe criada para agrupar filiais que possuem mesmos valores em relação ao cálculo de preço para cada produto.
	 */
	private class DadosProdutoPrecoGerador {
		/**
		 * Supplies the product data and the settings of the product, its group and its family. All
		 * branches of this entry share the values computed from it.
		 */
		private final CustoParaCalculoPreco custo;
		/**
		 * The branch whose tax rows and previous price decide this entry's values; the other
		 * branches join it only when equals reports a match.
		 */
		private final Filial filial;
		/**
		 * Created on first use with the entry's own branch first; branches merged by
		 * gerarDadosPrecoPorFilial are added after it.
		 */
		private List<Filial> filiais;
		/**
		 * Holds only the ids of later costs for the same product; the main cost's id is returned
		 * by getIdCusto.
		 */
		private List<Long> idsCustosSelecionados;

		public DadosProdutoPrecoGerador(final Filial filial, final CustoParaCalculoPreco custo) {
			this.filial = filial;
			this.custo = custo;
		}

		/**
		 * Zero unless the branch's tax framework debits ICMS on the price. It takes the tax row
		 * for the branch or its state first and uses the cost's own tax fields only when no row
		 * exists.
		 */
		public BigDecimal getAliquotaIcmsFcp() {
			BigDecimal icms = BigDecimal.ZERO;
			if (filial.getTipoEnquadramento() != null && filial.getTipoEnquadramento().isPossuiDebitoIcmsPreco()) {
				final ProdutoTributacaoEstado tributacaoEstado = getTributacaoPorFilial(filial, getIdProduto());

				if (tributacaoEstado != null) {
					return getAliquotaIcmsFcp(EnumUtils.getPorId(TributacaoProduto.class, tributacaoEstado.getTributacao()), tributacaoEstado.getTributacaoEspecialNfceSat(), tributacaoEstado.getAliquota(), tributacaoEstado.getAliquotaFcp(), filial);
				} else {
					icms = getAliquotaIcmsFcp(custo.getTributacao(), custo.getTributacaoEspecialNfceSat(), custo.getAliquotaIcmsInterna(), custo.getAliquotaFcp(), filial);
				}
			}
			return icms;
		}

		/**
		 * For a branch with an NFC-e license and a special CST, the CST decides: it must calculate
		 * ICMS and not be prior ST. Otherwise the rate counts when no tax type is given or the
		 * type says ICMS is part of the price. Example: ICMS 18 and FCP 2 give 20.
		 */
		public BigDecimal getAliquotaIcmsFcp(final TributacaoProduto tributacao, final CstICMS cstIcms, final BigDecimal aliquota, final BigDecimal aliquotaFcp, final Filial f) {
			BigDecimal valor = BigDecimal.ZERO;
			final boolean nfce = (isFilialNfce(f.getId()) && cstIcms != null) ? cstIcms.isPossuiCalculoIcms() && !cstIcms.isIcmsStAnterior() : tributacao == null || tributacao.isIcmsComporPreco();
			if (nfce) {
				valor = aliquotaFcp.add(aliquota);
			}
			return valor;
		}

		/**
		 * Uses the same framework check and the same fallback from tax row to cost fields as
		 * getAliquotaIcmsFcp.
		 */
		public BigDecimal getAliquotaReducao() {
			BigDecimal reducao = BigDecimal.ZERO;
			if (filial.getTipoEnquadramento() != null && filial.getTipoEnquadramento().isPossuiDebitoIcmsPreco()) {
				final ProdutoTributacaoEstado tributacaoEstado = getTributacaoPorFilial(filial, getIdProduto());

				if (tributacaoEstado != null) {
					return getAliquotaReducao(EnumUtils.getPorId(TributacaoProduto.class, tributacaoEstado.getTributacao()), tributacaoEstado.getTributacaoEspecialNfceSat(), tributacaoEstado.getAliquotaReducaoIcmsNfceSat());
				} else {
					reducao = getAliquotaReducao(custo.getTributacao(), custo.getTributacaoEspecialNfceSat(), custo.getAliquotaReducaoIcmsNfceSat());
				}
			}
			return reducao;
		}

		/**
		 * Unlike the ICMS rate, here the special CST decides whether or not the branch has an
		 * NFC-e license.
		 */
		public BigDecimal getAliquotaReducao(final TributacaoProduto tributacao, final CstICMS cstIcms, final BigDecimal aliquotaReducao) {
			BigDecimal valor = BigDecimal.ZERO;
			final boolean nfce = cstIcms != null ? cstIcms.isPossuiCalculoIcms() : tributacao == null || tributacao.isIcmsComporPreco();
			if (nfce) {
				valor = aliquotaReducao;
			}
			return valor;
		}

		/**
		 * A differentiated price at product or group level stops this entry from merging with any
		 * other branch.
		 */
		public boolean isPrecoSeparadoProduto() {
			return custo.isPrecoDiferenciado() || custo.isPrecoDiferenciadoGrupo();
		}

		public Long getIdCusto() {
			return custo.getId();
		}

		public Long getIdProduto() {
			return custo.getIdProduto();
		}

		public BigDecimal getValorCusto() {
			return custo.getCusto();
		}

		public BigDecimal getValorCustoAquisicao() {
			return custo.getCustoAquisicao();
		}

		public BigDecimal getEntradas() {
			return custo.getEntradas();
		}

		public BigDecimal getValorCustoAnterior() {
			return custo.getCustoAnterior();
		}

		public TipoCustoGestao getTipoCusto() {
			return custo.getTipoCustoPrecificacao();
		}

		public String getCodigoProduto() {
			return custo.getCodigoProduto();
		}

		public String getNomeProduto() {
			return custo.getProduto();
		}

		public String getEan() {
			return custo.getEan();
		}

		public int getCasasDecimaisPreco() {
			return custo.getCasasDecimaisPreco();
		}

		public int getCasasDecimaisCusto() {
			return custo.getCasasDecimaisCusto();
		}

		public int getCasasDecimaisQuantidade() {
			return custo.getCasasDecimaisQuantidade();
		}

		/**
		 * Zero unless the branch framework debits ICMS on the price. A taxed PIS/COFINS code, or
		 * none, uses the normal rate; a zero-rate or exempt code uses the benefit rate only while
		 * possuiReducaoPisCofins is true. getAliquotaCofins follows the same rule.
		 */
		public BigDecimal getAliquotaPis() {
			BigDecimal valor = BigDecimal.ZERO;
			if (filial.getTipoEnquadramento() != null && filial.getTipoEnquadramento().isPossuiDebitoIcmsPreco()) {
				if (isCstPisCofinsTributada()) {
					valor = custo.getAliquotaPis();
				} else if (possuiReducaoPisCofins && isCstReducaoBeneficioPisCofins()) {
					valor = custo.getAliquotaPisReducaoBeneficio();
				}
			}
			return valor;
		}

		public BigDecimal getAliquotaCofins() {
			BigDecimal valor = BigDecimal.ZERO;
			if (filial.getTipoEnquadramento() != null && filial.getTipoEnquadramento().isPossuiDebitoIcmsPreco()) {
				if (isCstPisCofinsTributada()) {
					valor = custo.getAliquotaCofins();
				} else if (possuiReducaoPisCofins && isCstReducaoBeneficioPisCofins()) {
					valor = custo.getAliquotaCofinsReducaoBeneficio();
				}
			}
			return valor;
		}

		/**
		 * A missing CST counts as taxed, so the normal rate applies.
		 */
		private boolean isCstPisCofinsTributada() {
			return custo.getCstPisCofins() == null || !TipoTributacaoPisCofins.NAO_TRIBUTADO.equals(custo.getCstPisCofins().getTipoTributacao());
		}

		private boolean isCstReducaoBeneficioPisCofins() {
			return CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO.equals(custo.getCstPisCofins()) || CstPisCofins.ISENTA_CONTRIBUICAO.equals(custo.getCstPisCofins());
		}

		/**
		 * The product value is used first; a null or zero value falls back to the group value.
		 */
		public BigDecimal getAliquotaOutrasDespesas() {
			BigDecimal valor = custo.getOutrasDespesasGestaoPreco();
			if (Util.bigDecimalNullOrZero(valor)) {
				valor = custo.getOutrasDespesasGestaoPrecoGrupo();
			}
			return valor;
		}

		/**
		 * Falls back from product to group to the configuration branch; the first non-null,
		 * non-zero value wins.
		 */
		public BigDecimal getAliquotaOutrosImpostos() {
			BigDecimal valor = custo.getOutrosImpostosGestaoPreco();
			if (Util.bigDecimalNullOrZero(valor)) {
				valor = custo.getOutrosImpostosGestaoPrecoGrupo();
			}
			if (Util.bigDecimalNullOrZero(valor)) {
				valor = getFilialParaBuscarConfiguracoes().getOutrosImpostosGestaoPreco();
			}
			return valor;
		}

		public BigDecimal getPercentualComissao() {
			BigDecimal valor = custo.getComissaoGestaoPreco();
			if (Util.bigDecimalNullOrZero(valor)) {
				valor = custo.getComissaoGestaoPrecoGrupo();
			}
			return valor;
		}

		public BigDecimal getPercentualCustoVariavel() {
			BigDecimal valor = custo.getCustoVariavelGestaoPreco();
			if (Util.bigDecimalNullOrZero(valor)) {
				valor = custo.getCustoVariavelGestaoPrecoGrupo();
			}
			if (Util.bigDecimalNullOrZero(valor)) {
				valor = getFilialParaBuscarConfiguracoes().getPercentualCustoIndireto();
			}
			return valor;
		}

		/**
		 * Each previous value returns zero when the branch has no stored price for the product, so
		 * branches without a price history can still merge with each other.
		 */
		public BigDecimal getUltimoPreco() {
			final PrecoFilialParaCalculoPreco precoFilial = getPrecoPorFilial(filial, getIdProduto());
			if (precoFilial != null) {
				return precoFilial.getPreco();
			}
			return BigDecimal.ZERO;
		}

		public BigDecimal getUltimaMargem() {
			final PrecoFilialParaCalculoPreco precoFilial = getPrecoPorFilial(filial, getIdProduto());
			if (precoFilial != null) {
				return precoFilial.getPercentualLucroMargem();
			}
			return BigDecimal.ZERO;
		}

		public BigDecimal getUltimoMarkup() {
			final PrecoFilialParaCalculoPreco precoFilial = getPrecoPorFilial(filial, getIdProduto());
			if (precoFilial != null) {
				return precoFilial.getPercentualMarkup();
			}
			return BigDecimal.ZERO;
		}

		public BigDecimal getUltimoMarkdown() {
			final PrecoFilialParaCalculoPreco precoFilial = getPrecoPorFilial(filial, getIdProduto());
			if (precoFilial != null) {
				return precoFilial.getPercentualMarkdown();
			}
			return BigDecimal.ZERO;
		}

		public BigDecimal getUltimoLucroBruto() {
			final PrecoFilialParaCalculoPreco precoFilial = getPrecoPorFilial(filial, getIdProduto());
			if (precoFilial != null) {
				return precoFilial.getPercentualLucroBruto();
			}
			return BigDecimal.ZERO;
		}

		/**
		 * Takes the first non-null, non-zero value from product, group and family, in that order,
		 * and otherwise uses the configuration branch. Example: product 0, group 12 and family 15
		 * give 12. The other limit getters follow the same order.
		 */
		public BigDecimal getPercentualMargemMinima() {
			if (!Util.bigDecimalNullOrZero(custo.getPercentualMargemMinima())) {
				return custo.getPercentualMargemMinima();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMargemMinimaGrupo())) {
				return custo.getPercentualMargemMinimaGrupo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMargemMinimaFamilia())) {
				return custo.getPercentualMargemMinimaFamilia();
			} else {
				return getFilialParaBuscarConfiguracoes().getLucroBrutoMinimo();
			}
		}

		public BigDecimal getPercentualMargemMaxima() {
			if (!Util.bigDecimalNullOrZero(custo.getPercentualMargemMaxima())) {
				return custo.getPercentualMargemMaxima();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMargemMaximaGrupo())) {
				return custo.getPercentualMargemMaximaGrupo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMargemMaximaFamilia())) {
				return custo.getPercentualMargemMaximaFamilia();
			} else {
				return getFilialParaBuscarConfiguracoes().getLucroBrutoMaximo();
			}
		}

		public BigDecimal getPercentualMarkupMinima() {
			if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkupMinima())) {
				return custo.getPercentualMarkupMinima();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkupMinimaGrupo())) {
				return custo.getPercentualMarkupMinimaGrupo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkupMinimaFamilia())) {
				return custo.getPercentualMarkupMinimaFamilia();
			} else {
				return getFilialParaBuscarConfiguracoes().getPercentualMarkupMinimo();
			}
		}

		public BigDecimal getPercentualMarkupMaxima() {
			if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkupMaxima())) {
				return custo.getPercentualMarkupMaxima();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkupMaximaGrupo())) {
				return custo.getPercentualMarkupMaximaGrupo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkupMaximaFamilia())) {
				return custo.getPercentualMarkupMaximaFamilia();
			} else {
				return getFilialParaBuscarConfiguracoes().getPercentualMarkupMaximo();
			}
		}

		public BigDecimal getPercentualMarkdownMinimo() {
			if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkdownMinimo())) {
				return custo.getPercentualMarkdownMinimo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkdownMinimoGrupo())) {
				return custo.getPercentualMarkdownMinimoGrupo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkdownMinimoFamilia())) {
				return custo.getPercentualMarkdownMinimoFamilia();
			} else {
				return getFilialParaBuscarConfiguracoes().getPercentualMarkdownMinimo();
			}
		}

		public BigDecimal getPercentualMarkdownMaximo() {
			if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkdownMaximo())) {
				return custo.getPercentualMarkdownMaximo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkdownMaximoGrupo())) {
				return custo.getPercentualMarkdownMaximoGrupo();
			} else if (!Util.bigDecimalNullOrZero(custo.getPercentualMarkdownMaximoFamilia())) {
				return custo.getPercentualMarkdownMaximoFamilia();
			} else {
				return getFilialParaBuscarConfiguracoes().getPercentualMarkdownMaximo();
			}
		}

		/**
		 * Per-branch entries read branch settings from their own branch; otherwise the base branch
		 * supplies them.
		 */
		private Filial getFilialParaBuscarConfiguracoes() {
			return precoPorFilial ? filial : filialCalculoBase;
		}

		public List<Filial> getFiliais() {
			if (filiais == null) {
				filiais = new ArrayList<>();
				filiais.add(filial);
			}
			return filiais;
		}

		public void addFilial(final Filial f) {
			getFiliais().add(f);
		}

		public List<Long> getIdsCustosSelecionados() {
			if (idsCustosSelecionados == null) {
				idsCustosSelecionados = new ArrayList<>();
			}
			return idsCustosSelecionados;
		}

		public void addCustoSelecionado(final Long idCusto) {
			getIdsCustosSelecionados().add(idCusto);
		}

		/**
		 * Only PRECIFICACAO adds package prices. When pricing is per branch, only the entry that
		 * contains the base branch gets them.
		 */
		public boolean adicionarEmalagens() {
			return TipoGeradorPrecoProdutoEmLote.PRECIFICACAO.equals(tipo) && (!precoPorFilial || getFiliais().contains(filialCalculoBase));
		}

		/**
		 * Needs PRECIFICACAO and one of the two pauta features. When pricing is per branch, every
		 * entry gets pautas if PAUTA_PRECO_CADASTRO is active; otherwise only the entry that
		 * contains the base branch does.
		 */
		public boolean adicionarPautas() {
			return TipoGeradorPrecoProdutoEmLote.PRECIFICACAO.equals(tipo)
					&& (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
					&& (!precoPorFilial || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) || (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO) && getFiliais().contains(filialCalculoBase)));
		}

		/**
		 * Compares computed values, so a call can trigger the lazy tax and price loads. Two
		 * entries match when their ICMS/FCP, reduction, previous price, margin and markup, the
		 * active mode's limits, variable cost, PIS and COFINS are equal by compareTo and neither
		 * has a differentiated price.
		 */
		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			final DadosProdutoPrecoGerador that = (DadosProdutoPrecoGerador) o;
			return getAliquotaIcmsFcp().compareTo(that.getAliquotaIcmsFcp()) == 0 && getAliquotaReducao().compareTo(that.getAliquotaReducao()) == 0 && !isPrecoSeparadoProduto() && !that.isPrecoSeparadoProduto() && getUltimoPreco().compareTo(that.getUltimoPreco()) == 0 && getUltimaMargem().compareTo(that.getUltimaMargem()) == 0 && getUltimoMarkup().compareTo(that.getUltimoMarkup()) == 0 && valorMinimoMaximoIgual(that) && getPercentualCustoVariavel().compareTo(that.getPercentualCustoVariavel()) == 0 && getAliquotaPis().compareTo(that.getAliquotaPis()) == 0 && getAliquotaCofins().compareTo(that.getAliquotaCofins()) == 0;
		}

		/**
		 * When the mode is none of the three, limits never count as equal, so no two distinct
		 * entries merge.
		 */
		private boolean valorMinimoMaximoIgual(final DadosProdutoPrecoGerador that) {
			if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculo)) {
				return getPercentualMargemMinima().compareTo(that.getPercentualMargemMinima()) == 0 && getPercentualMargemMaxima().compareTo(that.getPercentualMargemMaxima()) == 0;
			} else if (ModoCalculoPreco.MARKUP.equals(modoCalculo)) {
				return getPercentualMarkupMinima().compareTo(that.getPercentualMarkupMinima()) == 0 && getPercentualMarkupMaxima().compareTo(that.getPercentualMarkupMaxima()) == 0;
			} else if (ModoCalculoPreco.MARKDOWN.equals(modoCalculo)) {
				return getPercentualMarkdownMinimo().compareTo(that.getPercentualMarkdownMinimo()) == 0 && getPercentualMarkdownMaximo().compareTo(that.getPercentualMarkdownMaximo()) == 0;
			}
			return false;
		}

		/**
		 * Hashes a subset of the fields equals compares; gerarDadosPrecoPorFilial relies on
		 * ArrayList.contains, which calls equals only.
		 */
		@Override
		public int hashCode() {
			return Objects.hash(getAliquotaIcmsFcp(), getAliquotaReducao(), isPrecoSeparadoProduto(), getUltimoPreco(), getUltimaMargem(), getUltimoMarkup());
		}
	}

	/**
	 * Runs only when the promotion column is configured for the session's pricing view, and then
	 * updates the whole list in one call.
	 */
	private void processarPromocao(final List<PrecoProduto> produtos) {
		if (PrecoProdutoRN.getInstance().isCampoConfiguradoPrecificacao(sessao, TipoColunaPrecificacaoMargem.PROMOCAO)) {
			PrecoProdutoRN.getInstance().atualizarPromocaoPreco(produtos);
		}
	}

	/**
	 * Runs only when the balance column is configured. Distinct product ids are queried in chunks
	 * of 1000 against the input branches, and the rows are collected into a map of product to
	 * branch to balance.
	 */
	private void processarSaldoEstoque(final List<PrecoProduto> produtos) {
		if (PrecoProdutoRN.getInstance().isCampoConfiguradoPrecificacao(sessao, TipoColunaPrecificacaoMargem.SALDO)) {
			final Map<Long, HashMap<Long, BigDecimal>> saldos = new HashMap<>();

			for (final List<Long> subLista : Lists.partition(produtos.stream().map(PrecoProduto::getIdProduto).distinct().collect(Collectors.toList()), 1000)) {
				final USelect sql = new USelect(XorStringDecoderB.decode(""));

				sql.add(new ColunaSQL(""));
				sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
				sql.add(new ColunaSQL(XorStringDecoderB.decode("")));
				sql.add(new Referencia(XorStringDecoderB.decode("")));
				sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, subLista.toArray(new Long[0])));
				sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, filiais.toArray(new Filial[0])));
				sql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

				final Sql consulta = new Sql(sql);

				consulta.executaQuery();
				while (consulta.next()) {
					saldos.computeIfAbsent(consulta.getLong(XorStringDecoderB.decode("")), k -> new HashMap<>()).put(consulta.getLong(XorStringDecoderB.decode("")), consulta.getBigDecimal(""));
				}
				consulta.close();
			}

			// Each price sums the balances of all its branches; a branch without a row counts as
			// zero.
			for (final PrecoProduto p : produtos) {
				for (final Filial filial : p.getFiliais()) {
					p.somaSaldoEstoque(saldos.computeIfAbsent(p.getIdProduto(), k -> new HashMap<>()).computeIfAbsent(filial.getId(), k -> BigDecimal.ZERO));
				}
			}
		}
	}
}
