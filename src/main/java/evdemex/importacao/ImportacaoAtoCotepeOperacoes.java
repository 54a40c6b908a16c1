/*
 * Imports a fiscal-register file into the shared model, building sales operations with their items
 * and, optionally, their payments. The first kind of record becomes an Operacao stored in the
 * model's operation map under its COO. Later records find their operation by COO and attach Item
 * or Pagamento objects, so an operation's record must come before its items and payments in the
 * file. Once reading finishes without errors, change is taken off the payments, and then the
 * operation totals are recomputed from the items. The discount and rounding are spread over the
 * items in that second step.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class ImportacaoAtoCotepeOperacoes extends ImportacaoAtoCotepe {
	/**
	 * Gates two things: whether payment records are handed to extrairMeioPagamento at all, and
	 * whether the change adjustment runs after reading.
	 */
	private boolean importarPagamentos;

	public ImportacaoAtoCotepeOperacoes(ImportacaoAtoCotepeModel model, boolean importarPagamentos, String nomeArquivo) {
		super(model, nomeArquivo);
		this.importarPagamentos = importarPagamentos;
	}

	/**
	 * Routes each record by its identifier to one of three extractors. Records matching none of
	 * the three are ignored, and so are payment records when importarPagamentos is false.
	 */
	@Override
	protected void tratarRegistro(String identificador, String registro, int linha) {
		if (identificador.equals(XorStringDecoderB.decode(""))) {
			extrairOperacao(linha, registro);
		} else if (identificador.equals(XorStringDecoderB.decode(""))) {
			extrairItem(linha, registro);

		} else if (identificador.equals(XorStringDecoderB.decode("")) && importarPagamentos) {
			extrairMeioPagamento(linha, registro);
		}
	}

	@Override
	public void leArquivo(Malote malote, String arquivo) throws UnicoMensagemUsuarioException {

		// The first line is treated as the header and validated before any record is read.
		String identificador = getPrimeiraLinha(malote);

		// Faz a validacao do E01.
		validaRegistroE01(getExtrairAtoCotepe1704().extrairCabecalho(identificador), arquivo);

		getModel().getProgresso().atualizaTitulo(getModel().getProgresso().getTitulo() + XorStringDecoderB.decode(""));

		leituraArquivo(malote);

		// Post-processing runs only when reading left no errors, so a file with any bad record
		// leaves the raw values in the operations. The change step must come first. It compares
		// payments with the valor líquido taken from the operation record, which
		// calcularTotaisRaterValores then overwrites with the value summed from the items.
		if (Util.collectionNullOrEmpty(getModel().getErros())) {

			if (importarPagamentos) {
				subtrairValorTrocoMeioPagamento();
			}

			calcularTotaisRaterValores();
		}

	}

	/**
	 * For each operation that is not cancelled, this subtracts from its payments the amount by
	 * which they exceed the net value. Example: parcels 50 and 30 against a net value of 70 give
	 * 10 of change, so the last parcel becomes 20 with troco 10. If the last parcel were 5, the
	 * reduction would fall on the largest payment, 50 becoming 40. If neither can absorb it, an
	 * error is recorded.
	 */
	private void subtrairValorTrocoMeioPagamento() {

		for (final Operacao operacao : getModel().getMapOperacoes().values()) {

			// An operation with no payments is skipped. It is also reported as an error unless it
			// is cancelled.
			if (Util.collectionNullOrEmpty(operacao.getPagamentos())) {

				if (!operacao.isCancelado())
					getModel().addErro(XorStringDecoderB.decode(""), operacao.getCoo(), XorStringDecoderB.decode(""),
							Util.formataDataHora(operacao.getData(), XorStringDecoderB.decode("")), XorStringDecoderB.decode(""));

				continue;
			}


			if (!operacao.isCancelado()) {

				Pagamento pagamentoMaior = operacao.getPagamentos().get(0);
				BigDecimal totalParcelas = BigDecimal.ZERO;

				for (Pagamento pagamento : operacao.getPagamentos()) {
					totalParcelas = totalParcelas.add(pagamento.getValorParcela());

					// Strict comparison, so among payments with equal valorTotal the earliest one
					// stays the largest.
					if (pagamento.getValorTotal().compareTo(pagamentoMaior.getValorTotal()) > 0)
						pagamentoMaior = pagamento;
				}

				BigDecimal valorTroco = totalParcelas.subtract(operacao.getValorLiquido());

				if (valorTroco.compareTo(BigDecimal.ZERO) > 0) {

					Pagamento ultimoPagamento = operacao.getPagamentos().get(operacao.getPagamentos().size() - 1);
					BigDecimal novoValor = ultimoPagamento.getValorParcela().subtract(valorTroco);

					// The adjusted parcel must stay strictly positive. A result of exactly zero
					// also falls through to the next choice.
					if (novoValor.compareTo(BigDecimal.ZERO) > 0) {
						ultimoPagamento.setValorParcela(novoValor);
						ultimoPagamento.setValorTotal(novoValor);
						ultimoPagamento.setTroco(valorTroco);

					} else {
						novoValor = pagamentoMaior.getValorParcela().subtract(valorTroco);

						if (novoValor.compareTo(BigDecimal.ZERO) > 0) {
							pagamentoMaior.setValorParcela(novoValor);
							pagamentoMaior.setValorTotal(novoValor);
							pagamentoMaior.setTroco(valorTroco);

						} else {
							getModel().addErro(XorStringDecoderB.decode(""),
									operacao.getCoo(), XorStringDecoderB.decode(""),
									Util.formataDataHora(operacao.getData(), XorStringDecoderB.decode("")),
									XorStringDecoderB.decode("") + valorTroco);
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds each operation's gross, net, item-discount and item-surcharge totals from its
	 * non-cancelled items. It then splits those totals into products, meaning items whose
	 * totalizer the model reports as ICMS, and services. When the operation has a positive
	 * subtotal discount or rounding, both are spread over the items.
	 */
	private void calcularTotaisRaterValores() {

		for (Operacao operacao : getModel().getMapOperacoes().values()) {

			ReducaoZ reducaoZ = getModel().getMapCrzReducoes().get(operacao.getCrz());

			// An operation whose CRZ has no ReducaoZ in the map is treated as having the ISS
			// discount off.
			boolean descontoIss = reducaoZ != null && reducaoZ.isDescontoIssHabilitado();
			BigDecimal totalLiquidoOperacao = BigDecimal.ZERO;
			BigDecimal totalBrutoOperacao = BigDecimal.ZERO;
			BigDecimal totalDescontoItem = BigDecimal.ZERO;
			BigDecimal totalAcrescimoItem = BigDecimal.ZERO;
			BigDecimal totalProdutos = BigDecimal.ZERO, valorBaseRatearProdutos = BigDecimal.ZERO;
			BigDecimal totalServicos = BigDecimal.ZERO;
			BigDecimal valorTotalOperacao;

			if (Util.collectionNullOrEmpty(operacao.getItens())) {
				if (!operacao.isCancelado())
					getModel().addErro(XorStringDecoderB.decode(""),
							operacao.getCoo(), XorStringDecoderB.decode(""),
							Util.formataDataHora(operacao.getData(), XorStringDecoderB.decode("")),
							XorStringDecoderB.decode(""));
			} else {
				for (Item item : operacao.getItens()) {

					if (!item.isCancelado()) {
						totalLiquidoOperacao = totalLiquidoOperacao.add(item.getPrecoLiquido());
						totalBrutoOperacao = totalBrutoOperacao.add(item.getPrecoBruto());
						totalDescontoItem = totalDescontoItem.add(item.getDescontoItem());
						totalAcrescimoItem = totalAcrescimoItem.add(item.getAcrescimoItem());

						if (getModel().isTotalizadorIcms(item.getCodigoTotalizadorParcial())) {
							totalProdutos = totalProdutos.add(item.getPrecoLiquido());
							valorBaseRatearProdutos = valorBaseRatearProdutos.add(item.getPrecoLiquido());
						} else {
							totalServicos = totalServicos.add(item.getPrecoLiquido());
						}
					}
				}
			}

			// Net value = sum of item net prices + rounding − subtotal discount. For example,
			// items of 60 and 40 with a discount of 10 give 90.
			valorTotalOperacao = totalLiquidoOperacao.add(operacao.getArredondamento()).subtract(operacao.getDescontoSubtotal());

			operacao.setValorBruto(totalBrutoOperacao);
			operacao.setValorLiquido(valorTotalOperacao);
			operacao.setDescontoItem(totalDescontoItem);
			operacao.setAcrescimoItem(totalAcrescimoItem);

			Item itemComMaiorPreco = null;

			// When neither amount is positive, the first-pass product and service totals are kept
			// as they are.
			if (operacao.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0 || operacao.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {

				totalProdutos = BigDecimal.ZERO;
				totalServicos = BigDecimal.ZERO;
				BigDecimal acumuladorArredondamento = BigDecimal.ZERO;
				BigDecimal acumuladorDesconto = BigDecimal.ZERO;

				// Com desconto de ISS o desconto e rateado sobre o total de todos os itens
				if (descontoIss)
					valorBaseRatearProdutos = totalLiquidoOperacao;

				// Each share is the item's fraction of the base, cut to 10 decimals and then
				// rounded to cents. Example: a discount of 1 over three ICMS items of 10 each
				// gives 0.33 apiece, so 0.99 is spread. The 0.01 left over goes to the
				// highest-priced item below.
				for (Item itemRateio : operacao.getItens()) {
					if (!itemRateio.isCancelado()) {

						if (itemComMaiorPreco == null || itemRateio.getPrecoLiquido().compareTo(itemComMaiorPreco.getPrecoLiquido()) > 0)
							itemComMaiorPreco = itemRateio;

						BigDecimal percentualCalculadoArredondamento = itemRateio.getPrecoLiquido().divide(totalLiquidoOperacao, 10, BigDecimal.ROUND_DOWN);
						BigDecimal valorRatearArredondamento = operacao.getArredondamento().multiply(percentualCalculadoArredondamento)
								.setScale(2, BigDecimal.ROUND_HALF_EVEN);

						BigDecimal valorRatearDesconto = BigDecimal.ZERO;
						// Without the ISS discount, the base holds only ICMS items and only those
						// items receive a discount share. With it, every non-cancelled item shares
						// the discount in proportion to the whole net total.
						if (valorBaseRatearProdutos.compareTo(BigDecimal.ZERO) > 0 && (descontoIss || getModel().isTotalizadorIcms(itemRateio.getCodigoTotalizadorParcial()))) {

							BigDecimal percentualCalculadoDesconto = itemRateio.getPrecoLiquido().divide(valorBaseRatearProdutos, 10,
									BigDecimal.ROUND_DOWN);
							valorRatearDesconto = operacao.getDescontoSubtotal().multiply(percentualCalculadoDesconto).setScale(2, BigDecimal.ROUND_HALF_EVEN);

						}

						acumuladorArredondamento = acumuladorArredondamento.add(valorRatearArredondamento);
						acumuladorDesconto = acumuladorDesconto.add(valorRatearDesconto);

						// The item's net price is changed in place. The category totals are
						// rebuilt from these adjusted prices.
						itemRateio.setPrecoLiquido(itemRateio.getPrecoLiquido().add(valorRatearArredondamento).subtract(valorRatearDesconto));
						itemRateio.setDescontoSubtotal(valorRatearDesconto);
						itemRateio.setArredondamento(valorRatearArredondamento);

						if (!getModel().isTotalizadorIcms(itemRateio.getCodigoTotalizadorParcial()))
							totalServicos = totalServicos.add(itemRateio.getPrecoLiquido());
						else
							totalProdutos = totalProdutos.add(itemRateio.getPrecoLiquido());
					}
				}

				BigDecimal valorRatearDesconto = BigDecimal.ZERO;
				BigDecimal valorRatearArredondamento = BigDecimal.ZERO;

				// Any remainder left by rounding the shares goes to the highest-priced item. Ties
				// keep the first one met. That item's price is then recomputed from scratch by
				// calculaPrecoLiquidoItem rather than adjusted by the difference.
				if (acumuladorDesconto.compareTo(operacao.getDescontoSubtotal()) != 0) {
					BigDecimal valorRestanteDesconto = operacao.getDescontoSubtotal().subtract(acumuladorDesconto);

					if (itemComMaiorPreco != null) {
						valorRatearDesconto = valorRestanteDesconto;

						itemComMaiorPreco.setDescontoSubtotal(itemComMaiorPreco.getDescontoSubtotal().add(valorRatearDesconto));
						calculaPrecoLiquidoItem(itemComMaiorPreco);
					}
				}

				if (acumuladorArredondamento.compareTo(operacao.getArredondamento()) != 0) {
					BigDecimal valorRestanteArredondamento = operacao.getArredondamento().subtract(acumuladorArredondamento);

					if (itemComMaiorPreco != null) {
						valorRatearArredondamento = valorRestanteArredondamento;

						itemComMaiorPreco.setArredondamento(itemComMaiorPreco.getArredondamento().add(valorRatearArredondamento));
						calculaPrecoLiquidoItem(itemComMaiorPreco);
					}
				}

				// The remainders given to the largest item were not yet in the category totals, so
				// their net effect is added to that item's category here.
				if (itemComMaiorPreco != null)
					if (!getModel().isTotalizadorIcms(itemComMaiorPreco.getCodigoTotalizadorParcial()))
						totalServicos = totalServicos.add(valorRatearArredondamento.subtract(valorRatearDesconto));
					else
						totalProdutos = totalProdutos.add(valorRatearArredondamento.subtract(valorRatearDesconto));
			}

			operacao.setTotalProdutos(totalProdutos);
			operacao.setTotalServicos(totalServicos);
		}
	}

	/**
	 * Net price = unit price × quantity + surcharge + rounding − item discount − subtotal
	 * discount, rounded half-even to two decimals.
	 */
	private void calculaPrecoLiquidoItem(Item item) {
		BigDecimal preco = item.getPrecUunitario().multiply(item.getQuantidade());
		preco = preco.add(item.getAcrescimoItem());
		preco = preco.add(item.getArredondamento());
		preco = preco.subtract(item.getDescontoItem());
		preco = preco.subtract(item.getDescontoSubtotal());
		item.setPrecoLiquido(preco.setScale(2, BigDecimal.ROUND_HALF_EVEN));
	}

	/**
	 * Builds an operation from a record. Records without a date, or whose COO maps to no known
	 * ReducaoZ, are rejected with an error.
	 */
	private void extrairOperacao(final int linha, final String registro) {

		final ImportaAtoCotepe1704_E14 rE14 = getExtrairAtoCotepe1704().extrairOperacao(registro);

		if (rE14.getData() == null) {
			getModel().addErro(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
			return;
		}

		final ReducaoZ rZ = getModel().getMapCrzReducoes().get(getModel().getCrzOperacao(rE14.getCoo()));

		if (rZ == null) {
			getModel().addErro(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""),
					Util.formataDataHora(rE14.getData(), ""), XorStringDecoderB.decode(""), rE14.getCoo());
			return;
		}

		// The period starts as the first accepted operation's date. The filter branches below may
		// then replace it.
		if (getModel().getPeriodoInicial() == null)
			getModel().setPeriodoInicial(rE14.getData());

		if (getModel().getPeriodoFinal() == null)
			getModel().setPeriodoFinal(rE14.getData());

		// The buyer document is kept only if it validates. If the type-1 check fails, a type-0
		// check is tried and the first three characters are dropped. If that fails too, the
		// document is blanked.
		if (rE14.getCnpjCpfAdquirente().equals("00000000000000"))
			rE14.setCnpjCpfAdquirente("");

		else if (!Util.stringNullOrEmpty(rE14.getCnpjCpfAdquirente())) {
			try {
				Util.validaCPFCNPJ(1, rE14.getCnpjCpfAdquirente());

			} catch (UnicoMensagemUsuarioException e) {
				try {
					Util.validaCPFCNPJ(0, rE14.getCnpjCpfAdquirente());
					rE14.setCnpjCpfAdquirente(rE14.getCnpjCpfAdquirente().substring(3));

				} catch (UnicoMensagemUsuarioException e2) {
					rE14.setCnpjCpfAdquirente("");
				}
			}
		}

		// Every valid record's COO is recorded here, whether or not the filter keeps it.
		// extrairItem uses this map to tell filtered-out operations apart from unknown COOs.
		getModel().getCoosArquivo().put(rE14.getCoo(), rE14.getData());

		// Filter 1 keeps operations inside the inclusive date range and sets the period to the
		// filter bounds. Filter 2 keeps only the chosen COO and uses its date as the period. Any
		// other value keeps everything.
		if (getModel().getTipoFiltro() == 1) {
			if (rE14.getData().compareTo(getModel().getDataInicial()) >= 0 && rE14.getData().compareTo(getModel().getDataFinal()) <= 0) {

				if (getModel().getPeriodoInicial().compareTo(getModel().getDataInicial()) != 0)
					getModel().setPeriodoInicial(getModel().getDataInicial());

				if (getModel().getPeriodoFinal().compareTo(getModel().getDataFinal()) != 0)
					getModel().setPeriodoFinal(getModel().getDataFinal());

				processaOperacao(rE14, rZ);
			}

		} else if (getModel().getTipoFiltro() == 2) {
			if (rE14.getCoo() == getModel().getCooFiltro().longValue()) {
				getModel().setPeriodoInicial(rE14.getData());
				getModel().setPeriodoFinal(rE14.getData());

				processaOperacao(rE14, rZ);
			}

		} else {
			processaOperacao(rE14, rZ);
		}
	}

	/**
	 * The operation's date comes from the Z reduction, with its time set to midnight, not from the
	 * record itself. Both empresa and filial take the session's branch code. Because the map is
	 * keyed by COO, a later record with the same COO replaces the earlier operation.
	 */
	public void processaOperacao(final ImportaAtoCotepe1704_E14 rE14, final ReducaoZ rZ) {

		LocalDateTime dataHora = DataHoraFactory.of(rZ.getData().getYear(), rZ.getData().getMonthValue(),
				rZ.getData().getDayOfMonth(),0, 0, 0);
		// regType E14
		final Operacao operacao = new Operacao();

		operacao.setEmpresa(getModel().getSessao().getCodigoFilial());
		operacao.setFilial(getModel().getSessao().getCodigoFilial());
		operacao.setTipo(TipoOperacao.VENDA);
		operacao.setData(rZ.getData());
		operacao.setHoraInicial(dataHora);
		operacao.setHoraFinal(dataHora);
		operacao.setCoo(rE14.getCoo());
		operacao.setCcfgnf(rE14.getCcf());
		operacao.setValorBruto(rE14.getValorBruto());
		operacao.setHistorico(XorStringDecoderB.decode(""));
		operacao.setAtualizacao(1);
		operacao.setCancelado(rE14.getIndicadorCancelamento());
		operacao.setArredondamento(rE14.getAcrescimo());
		operacao.setDescontoSubtotal(rE14.getDesconto());
		operacao.setValorLiquido(rE14.getValorLiquido());
		operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
		operacao.setConsumidorCpfCnpj(rE14.getCnpjCpfAdquirente());
		operacao.setConsumidorNome(rE14.getNomeAdquirente());
		operacao.setPdv(getModel().getPdv());
		operacao.setEcfSerie(getModel().getNumeroSerie());
		operacao.setEcfModelo(getModel().getModelo());
		operacao.setEcfTipo(getModel().getTipoEcf());
		operacao.setEcfMarca(getModel().getMarca());
		operacao.setEcfMfAdicional(getModel().getLetraIndicativa());
		operacao.setHash2(getModel().getNumeroSerieCriptografado());
		operacao.setRegistroImportado(true);

		operacao.setCro(rZ.getCro());
		operacao.setCrz(rZ.getCrz());

		getModel().getMapOperacoes().put(rE14.getCoo(), operacao);
	}

	private void extrairItem(final int linha, final String registro) {

		final ImportaAtoCotepe1704_E15 rE15 = getExtrairAtoCotepe1704().extrairItem(registro);

		// A COO never seen in an operation record is an error. A COO whose operation was dropped
		// by the filter is ignored without an error.
		final LocalDate coo = getModel().getCoosArquivo().get(rE15.getCoo());

		if (coo == null) {
			getModel().addErro(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""), rE15.getCoo(),
					XorStringDecoderB.decode(""), rE15.getSequencia());
			return;
		}

		// Registro tipo 15
		final Operacao operacao = getModel().getMapOperacoes().get(rE15.getCoo());

		if (operacao == null)
			return;

		String totalizador = rE15.getTotalizador();
		rE15.setTributacao(getTributacao(totalizador));
		rE15.setAliquota(getAliquotaTotalizador(totalizador));

		// The rounding mode is set to 3 or 6. An iat of 0 chooses per item from the item's
		// indicator, 1 always gives 6, and any other value gives 3.
		if (getModel().getIat() == 0) {
			rE15.setRoundingMode(rE15.getIndicadorAT().equals(XorStringDecoderB.decode("")) ? 3 : 6);
		} else if (getModel().getIat() == 1) {
			rE15.setRoundingMode(6);
		} else {
			rE15.setRoundingMode(3);
		}

		final Item item = new Item();

		item.setProduto(rE15.getCodigoProduto());
		item.setSinonimo(rE15.getCodigoProduto());
		item.setNomeProduto(rE15.getNomeProduto());
		item.setContador(rE15.getSequencia());
		item.setItemEcf(rE15.getSequencia());
		item.setQuantidade(rE15.getQuantidade());
		item.setPrecoUnitario(rE15.getPrecoUnitario());
		item.setPrecoBruto(rE15.getPrecoBruto());
		item.setDescontoItem(rE15.getDesconto());
		item.setAcrescimoItem(rE15.getAcrescimo());
		item.setPrecoLiquido(rE15.getPrecoLiquido());
		item.setCancelado(rE15.getIndicadorCancelamento());
		item.setUnidadeMedida(rE15.getCodigoUnidade());
		item.setCodigoTotalizadorParcial(rE15.getTotalizador());
		item.setEcfSerie(operacao.getEcfSerie());
		item.setCoo(operacao.getCoo());
		item.setCcf(operacao.getCcfgnf());
		item.setDecimaisQuantidade(rE15.getPrecoUnitario().scale());
		item.setDecimaisQuantidade(rE15.getQuantidade().scale());
		item.setFatorConversao(BigDecimal.ONE);
		// For these tax codes, the rate with its point moved two places right is appended, padded
		// by Util.zeroEsquerda to width 4. For example, 18.00 becomes 1800. Other codes get a
		// suffix sized by 5 minus the code's length.
		if (rE15.getTributacao().equals(XorStringDecoderB.decode("")) || rE15.getTributacao().equals("")) {
			item.setTributacao(rE15.getTributacao() + Util.zeroEsquerda(rE15.getAliquota().movePointRight(2), 4));
		} else {
			item.setTributacao(rE15.getTributacao() + Util.zeroEsquerda("", 5 - rE15.getTributacao().length()));
		}
		item.setHash2(operacao.getHash2());

		operacao.addItem(item);
	}

	/**
	 * Each payment is added as a single parcel whose total and parcel value are equal, which the
	 * change adjustment relies on. Its contador is 1-based, in order of arrival. Payments for
	 * unknown or filtered-out COOs are dropped without an error. An unknown payment method is
	 * reported.
	 */
	private void extrairMeioPagamento(final int linha, final String registro) {

		// Registro E21
		ImportaAtoCotepe1704_E21 rE21;

		rE21 = getExtrairAtoCotepe1704().extrairMeioPagamento(registro);

		final Operacao operacao = getModel().getMapOperacoes().get(rE21.getCoo());

		if (operacao == null) {
			return;
		}

		final Finalizador finalizador = getModel().getMapMeiosPagamento().get(rE21.getMeioPagamento());

		if (rE21.getMeioPagamento().equalsIgnoreCase(XorStringDecoderB.decode("")))
			return;

		if (finalizador == null) {

			getModel().addErro(XorStringDecoderB.decode("") + linha
					+ XorStringDecoderB.decode(""), rE21.getMeioPagamento(), XorStringDecoderB.decode(""));
			return;
		}

		final Pagamento pagamento = new Pagamento();

		pagamento.setFinalizador(finalizador.getCodigo());
		pagamento.setNomeFinalizador(finalizador.getNome());
		pagamento.setContador(operacao.getPagamentos().size() + 1);
		pagamento.setValorTotal(rE21.getValor());
		pagamento.setValorParcela(rE21.getValor());
		pagamento.setTotalParcelas(1);
		pagamento.setNumeroParcela(1);
		pagamento.setDataVencimento(operacao.getData());
		pagamento.setGnf(rE21.getGnf());
		pagamento.setEcfSerie(operacao.getEcfSerie());
		pagamento.setCoo(rE21.getCoo());
		pagamento.setCcf(rE21.getCcf());
		pagamento.setHash2(operacao.getHash2());
		operacao.addPagamento(pagamento);
	}

	/**
	 * An empty totalizer gives an empty code. A taxed totalizer gives a fixed code or an empty
	 * string, depending on its content. Any other totalizer of length n gives its first n − 1
	 * characters.
	 */
	private String getTributacao(String totalizador) {

		if (Util.stringNullOrEmpty(totalizador))
			return "";

		if (getModel().isTotalizadorTributado(totalizador)) {
			return totalizador.contains(XorStringDecoderB.decode("")) ? XorStringDecoderB.decode("") : "";
		} else {
			return totalizador.substring(0, totalizador.length() - 1);
		}
	}
}
