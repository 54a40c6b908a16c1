/*
 * Computes the ICMS apuration of block E from the records earlier blocks left in
 * GeradorSpedFiscalModel, then stores the results back in the model. gerar creates the period
 * record and the E110, and sums debits, credits and adjustments from the C and D document records.
 * It then adds the period's stored adjustments and derives the E116 and per-UF E250 obligations
 * from those totals. Finally it saves or clears the credit balance for the next period and runs
 * the DIFAL generator. E200 apurations are created on demand per UF while documents are read, so
 * the obligation step only sees UFs that had ST amounts.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ReflexoApuracaoICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItemAdicional;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.fiscal.blococ.AgrupadorBeneficioFiscalRS;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC300;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC320;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC350;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC390;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC400;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC405;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC490;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC590;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC800;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC850;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC860;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC890;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD190;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD590;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD730;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE100;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE110;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE111;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE113;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE115;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE116;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE200;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE210;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE250;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemAdicionalRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Gera o bloco E: periodo (E100), apuracao do ICMS proprio (E110, E111 e E116), apuracao do ICMS ST por UF (E200 e E210)
 * e, pelo gerador do DIFAL, a apuracao do diferencial de aliquota e do FCP (E300).
 */
public class GeradorSpedFiscalBlocoE extends AbstractRemota {

	/**
	 * Date pattern for the reference month of the E116 and E250, applied to the period start.
	 */
	private static final String FORMATO_MES_REFERENCIA = XorStringDecoderB.decode("");

	/**
	 * Gives access to the shared model and to the participant and product processing used for E113
	 * details.
	 */
	private final GeradorSpedFiscal geradorSpedFiscal;

	public GeradorSpedFiscalBlocoE(GeradorSpedFiscal geradorSpedFiscal) {
		this.geradorSpedFiscal = geradorSpedFiscal;
	}

	public GeradorSpedFiscal getGeradorSpedFiscal() {
		return geradorSpedFiscal;
	}

	private GeradorSpedFiscalModel getModel() {
		return geradorSpedFiscal.getModel();
	}

	public void gerar() throws UnicoMensagemUsuarioException {
		RegistroE100 registroE100 = new RegistroE100();
		registroE100.setDataInicial(getModel().getDataInicial());
		registroE100.setDataFinal(getModel().getDataFinal());
		// E100 and E110 go into the model before any sums, so the helpers below accumulate
		// straight into the objects the model holds.
		getModel().setRegistroE100(registroE100);

		RegistroE110 registroE110 = new RegistroE110();
		getModel().setRegistroE110(registroE110);

		// Order matters: documents and adjustments must be summed before the obligations read the
		// E110 and E210 totals. The credit balance is saved only once those totals are final.
		lancarDocumentos(registroE110);
		lancarAjustes(registroE110);
		gerarObrigacaoRecolher(registroE110);
		gerarObrigacaoRecolherSubstituicao();
		gravarSaldoCredor(registroE110);

		// DIFAL runs last, on its own generator sharing the same GeradorSpedFiscal.
		new GeradorSpedFiscalBlocoEDifal(geradorSpedFiscal).gerarApuracaoDifal();
	}

	/** Debitos e creditos de ICMS e retencoes de ICMS ST dos registros analiticos dos documentos escriturados. */
	private void lancarDocumentos(RegistroE110 registroE110) {
		// ufFilial is the fallback UF for documents without one and the target UF for most ST
		// devolutions.
		String ufFilial = getModel().getFilial().getEstado();
		for (RegistroC100 registroC100 : getModel().getRegistrosC100().values()) {
			// Only documents whose situation taxes are counted; a null situation counts as not
			// taxing.
			if (isTributa(registroC100.getSituacaoDocumento())) {
				// A C100 with an empty UF is treated as belonging to the filial's UF for ST.
				String uf = Util.stringNullOrEmpty(registroC100.getUf()) ? ufFilial : registroC100.getUf();
				for (RegistroC190 registroC190 : registroC100.getCfops().values()) {
					// Each C190 adds its own ICMS to the E110 and its ST amount to the E210 of the
					// UF it belongs to.
					lancar(registroE110, registroC190.getCfop(), registroC190.getValorICMS());
					lancarSubstituicao(registroC190.getCfop(), registroC190.getValorICMSSubstituicao(), uf, ufFilial);
				}
				// The document's C195 observations carry coded adjustments that are summed into
				// the E110.
				lancarAjustesDocumento(registroE110, registroC100.getRegistrosC195().values());
				// Both regular items and items kept only for closing can carry a devolution
				// reversal, so both lists are scanned.
				lancarEstornosDevolucao(registroE110, registroC100.getItens());
				lancarEstornosDevolucao(registroE110, registroC100.getItensApenasParaEncerramento());
				lancarBeneficiosRS(registroE110, registroC100);
			}
		}
		// C300, C350 and C400 groups carry no situation check, and all of them are counted.
		for (RegistroC300 registroC300 : getModel().getRegistrosC300().values()) {
			for (RegistroC320 registroC320 : registroC300.getRegistrosC320().values()) {
				lancar(registroE110, registroC320.getCfop(), registroC320.getValorICMS());
			}
		}
		for (RegistroC350 registroC350 : getModel().getRegistrosC350().values()) {
			for (RegistroC390 registroC390 : registroC350.getCfops().values()) {
				lancar(registroE110, registroC390.getCfop(), registroC390.getValorICMS());
			}
		}
		for (RegistroC400 registroC400 : getModel().getRegistrosC400().values()) {
			for (RegistroC405 registroC405 : registroC400.getReducoesZ().values()) {
				for (RegistroC490 registroC490 : registroC405.getTributacoes().values()) {
					lancar(registroE110, registroC490.getCfop(), registroC490.getValorICMS());
				}
			}
		}
		for (RegistroC500 registroC500 : getModel().getRegistrosC500().values()) {
			if (isTributa(registroC500.getSituacaoDocumento())) {
				for (RegistroC590 registroC590 : registroC500.getCfopsC590().values()) {
					lancar(registroE110, registroC590.getCfop(), registroC590.getValorICMS());
				}
			}
		}
		// os mesmos cupons SAT vao ao C800/C850 (arquivo do perfil A) e ao C860/C890 (demais perfis): conta-se so o que o arquivo escreve
		if (PerfilArquivo.PERFIL_A.equals(getModel().getPerfil())) {
			for (RegistroC800 registroC800 : getModel().getRegistrosC800().values()) {
				if (isTributa(registroC800.getCodigoSituacao())) {
					for (RegistroC850 registroC850 : registroC800.getCfops().values()) {
						lancar(registroE110, registroC850.getCfop(), registroC850.getValorICMS());
					}
				}
			}
		} else {
			for (RegistroC860 registroC860 : getModel().getRegistrosC860().values()) {
				for (RegistroC890 registroC890 : registroC860.getC890().values()) {
					lancar(registroE110, registroC890.getCfop(), registroC890.getValorICMS());
				}
			}
		}
		// Transport documents also carry D195 observations, whose adjustments are summed like the
		// C195 ones.
		for (RegistroD100 registroD100 : getModel().getRegistrosD100().values()) {
			if (isTributa(registroD100.getSituacaoDocumento())) {
				for (RegistroD190 registroD190 : registroD100.getCfopsD190().values()) {
					lancar(registroE110, registroD190.getCfop(), registroD190.getValorICMS());
				}
				lancarAjustesDocumento(registroE110, registroD100.getMapD195().values());
			}
		}
		for (RegistroD500 registroD500 : getModel().getRegistrosD500().values()) {
			if (isTributa(registroD500.getSituacaoDocumento())) {
				for (RegistroD590 registroD590 : registroD500.getCfopsD590().values()) {
					lancar(registroE110, registroD590.getCfop(), registroD590.getValorICMS());
				}
			}
		}
		for (RegistroD700 registroD700 : getModel().getRegistrosD700().values()) {
			if (isTributa(registroD700.getSituacaoDocumento())) {
				for (RegistroD730 registroD730 : registroD700.getCfopsD730().values()) {
					lancar(registroE110, registroD730.getCfop(), registroD730.getValorICMS());
				}
			}
		}
	}

	private boolean isTributa(SituacaoDocumentoFiscal situacao) {
		return situacao != null && situacao.isTributa();
	}

	/** CFOP iniciado por 1, 2 ou 3 e entrada (credito); por 5, 6 ou 7, saida (debito). */
	private boolean isEntrada(String cfop) {
		// Any first character below '5' counts as an entry: "1102" adds a credit, "5102" a debit.
		// Null or empty text is not an entry.
		return cfop != null && !cfop.isEmpty() && cfop.charAt(0) < '5';
	}

	private void lancar(RegistroE110 registroE110, String cfop, BigDecimal valorIcms) {
		// Empty CFOPs and null or zero amounts add nothing.
		if (Util.stringNullOrEmpty(cfop) || Util.bigDecimalNullOrZero(valorIcms)) {
			return;
		}
		// The CFOP's first digit alone decides the side, so this helper serves every document
		// type.
		if (isEntrada(cfop)) {
			registroE110.somaValorTotalCreditos(valorIcms);
		} else {
			registroE110.somaValorTotalDebitos(valorIcms);
		}
	}

	/**
	 * Ajustes dos documentos (C197/D197) pelo codigo: 3o caractere, o reflexo na apuracao; 4o, o tipo de apuracao.
	 * Os da operacao propria vao aos ajustes a credito, a debito e as deducoes do E110.
	 */
	private void lancarAjustesDocumento(RegistroE110 registroE110, Collection<? extends RegistroObservacaoLancamentoFiscal> observacoes) {
		for (RegistroObservacaoLancamentoFiscal observacao : observacoes) {
			for (RegistroAjusteLancamentoFiscal ajuste : observacao.getAjustes().values()) {
				String codigo = ajuste.getCodigoAjuste();
				// Codes shorter than four characters cannot hold both markers, so they are skipped
				// along with null or zero amounts before any substring is taken.
				if (codigo == null || codigo.length() < 4 || Util.bigDecimalNullOrZero(ajuste.getValorIcms())) {
					continue;
				}
				// Only the third and fourth characters are read; the rest of the code plays no
				// part in where the value goes.
				ReflexoApuracaoICMS reflexo = EnumUtils.getPorId(ReflexoApuracaoICMS.class, codigo.substring(2, 3));
				TipoApuracao tipoApuracao = EnumUtils.getPorId(TipoApuracao.class, codigo.substring(3, 4));
				// Adjustments marked for ST, for other apurations or as informative never touch
				// the E110, and neither do codes whose markers match no enum constant.
				if (reflexo == null || tipoApuracao == null || tipoApuracao == TipoApuracao.OPERACAO_POR_ST || tipoApuracao == TipoApuracao.OUTRAS_APURACOES
						|| tipoApuracao == TipoApuracao.INFORMATIVO) {
					continue;
				}
				if (reflexo == ReflexoApuracaoICMS.C_CREDITO_POR_ENTRADA || reflexo == ReflexoApuracaoICMS.C_OUTROS_CREDITOS || reflexo == ReflexoApuracaoICMS.C_ESTORNO_DE_DEBITO) {
					registroE110.somaValorAjusteCreditos(ajuste.getValorIcms());
				} else if (reflexo == ReflexoApuracaoICMS.DEDUCAO) {
					if (tipoApuracao == TipoApuracao.OPERACAO_PROPRIA) {
						registroE110.somaValorTotalDeducoes(ajuste.getValorIcms());
					}
				} else {
					registroE110.somaValorAjusteDebitos(ajuste.getValorIcms());
				}
			}
		}
	}

	/** ICMS das devolucoes automaticas estornado por E111, com o codigo de ajuste marcado no item (C170). */
	private void lancarEstornosDevolucao(RegistroE110 registroE110, List<RegistroC170> itens) {
		for (RegistroC170 registroC170 : itens) {
			// Each flagged item becomes its own E111 with the item's code, text and ICMS value,
			// applied through the same atualizaValoresE111 path as the period adjustments.
			if (registroC170.isEstornarICMSDevolucao()) {
				RegistroE111 registroE111 = new RegistroE111();
				registroE111.setCodigoAjuste(registroC170.getCodigoAjusteE111EstornoICMSDevolucao());
				registroE111.setDescricaoComplementar(registroC170.getDescricaoEstornoICMSDevolucao());
				registroE111.setValorAjuste(registroC170.getValorICMS());
				registroE110.atualizaValoresE111(registroE111);
			}
		}
	}

	/** Beneficios fiscais do RS somados no documento (C100) por codigo e CFOP, informados no E115. */
	private void lancarBeneficiosRS(RegistroE110 registroE110, RegistroC100 registroC100) {
		for (Map.Entry<String, AgrupadorBeneficioFiscalRS> beneficio : registroC100.getMapAgrupadorBeneficio().entrySet()) {
			// Keys are shared across documents, so one E115 per key accumulates the amounts of
			// every taxable document.
			RegistroE115 registroE115 = registroE110.getInformacoesAdicionaisBeneficiosRS().get(beneficio.getKey());
			if (registroE115 == null) {
				registroE115 = new RegistroE115();
				registroE115.setCodigoInformacaoAdicional(beneficio.getValue().getCodigo());
				registroE115.setDescricaoComplementar(beneficio.getValue().getDescricao());
				// The first entry starts at zero, so a null benefit value leaves an E115 with zero
				// instead of a null total.
				registroE115.setValorInformacaoAdicional(BigDecimal.ZERO);
				registroE110.getInformacoesAdicionaisBeneficiosRS().put(beneficio.getKey(), registroE115);
			}
			if (beneficio.getValue().getValor() != null) {
				registroE115.setValorInformacaoAdicional(registroE115.getValorInformacaoAdicional().add(beneficio.getValue().getValor()));
			}
		}
	}

	/** ICMS ST retido nas saidas e devolvido nas entradas, na apuracao da UF a que o imposto e devido. */
	private void lancarSubstituicao(String cfop, BigDecimal valorIcmsSubstituicao, String ufDocumento, String ufFilial) {
		// Nothing is created for empty CFOPs or null or zero ST amounts, so an E200 appears only
		// for UFs that have ST values.
		if (Util.stringNullOrEmpty(cfop) || Util.bigDecimalNullOrZero(valorIcmsSubstituicao)) {
			return;
		}
		if (isEntrada(cfop)) {
			// so a devolucao de venda com ST (x410, x411, x660 a x662) volta a UF a que o imposto foi retido
			String uf = cfop.substring(1).matches("41[01]|66[0-2]") ? ufDocumento : ufFilial;
			buscarApuracaoSubstituicao(uf).getRegistroE210().somaValorDevolucao(valorIcmsSubstituicao);
		} else {
			// Retentions on outputs always go to the document's UF.
			buscarApuracaoSubstituicao(ufDocumento).getRegistroE210().somaValorRetencao(valorIcmsSubstituicao);
		}
	}

	/**
	 * Creates the E200 for a UF on first use, with the period dates and an empty E210, and stores
	 * it in the model map so later calls add to the same totals.
	 */
	private RegistroE200 buscarApuracaoSubstituicao(String uf) {
		RegistroE200 registroE200 = getModel().getRegistroE200().get(uf);
		if (registroE200 == null) {
			registroE200 = new RegistroE200();
			registroE200.setUf(uf);
			registroE200.setDataInicial(getModel().getDataInicial());
			registroE200.setDataFinal(getModel().getDataFinal());
			registroE200.setRegistroE210(new RegistroE210());
			getModel().getRegistroE200().put(uf, registroE200);
		}
		return registroE200;
	}

	/** Ajustes da apuracao do ICMS do periodo: saldo credor anterior e ajustes com codigo da tabela 5.1.1 (E111), com os documentos de cada ajuste (E113). */
	private void lancarAjustes(RegistroE110 registroE110) throws UnicoMensagemUsuarioException {
		// Items are looked up by the period start, the ICMS tax and the filial id.
		for (ApuracaoImpostoItem item : ApuracaoImpostoItemRN.getInstance().buscaListaPorPeriodo(getModel().getDataInicial(), TipoImposto.ICMS,
				getModel().getFilial().getId())) {
			if (item.getAjuste() == null || Util.bigDecimalNullOrZero(item.getValorAjuste())) {
				continue;
			}
			if (TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR.equals(item.getAjuste().getTipoAjusteApuracao())) {
				// A prior-period credit only raises the E110 opening balance and produces no E111.
				registroE110.somaValorSaldoCredorAnterior(item.getValorAjuste());
			} else {
				RegistroE111 registroE111 = new RegistroE111();
				registroE111.setCodigoAjuste(AjusteApuracaoImpostoRN.getInstance().getCodigoSped(item.getAjuste(), TipoImposto.ICMS));
				registroE111.setDescricaoComplementar(item.getObservacao());
				registroE111.setValorAjuste(item.getValorAjuste());
				// Each additional detail becomes an E113 under this E111. When its invoice is not
				// found, participant, model and series stay unset, while number, date, product,
				// value and key are still filled.
				for (ApuracaoImpostoItemAdicional adicional : ApuracaoImpostoItemAdicionalRN.getInstance().buscaPorApuracaoImpostoItem(item.getId())) {
					NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(adicional.getIdNotaFiscal());
					RegistroE113 registroE113 = new RegistroE113();
					if (notaFiscal != null) {
						// The participant code comes from the generator, which receives the
						// invoice's entity id.
						registroE113.setCodigoParticipante(getGeradorSpedFiscal().processarEntidade(notaFiscal.getIdEntidade(), false));
						ModeloNotaFiscal modelo = ModeloNotaFiscal.getById(notaFiscal.getSerie());
						registroE113.setCodigoModelo(modelo != null ? modelo.getModeloSpedFiscal() : null);
						registroE113.setSerie(notaFiscal.getModelo());
					}
					registroE113.setNumeroDocumento(adicional.getNumeroDocumento());
					registroE113.setDataDocumento(adicional.getData());
					if (adicional.getIdProduto() != null) {
						// The product code likewise comes from the generator's product processing.
						registroE113.setCodigoItem(getGeradorSpedFiscal().processarProdutos(adicional.getIdProduto()).getCodigo());
					}
					registroE113.setValorAjusteItem(adicional.getValorAjuste());
					registroE113.setChaveDocumento(adicional.getChaveAcesso());
					registroE111.getListaRegistroE113().add(registroE113);
				}
				// The E111 is applied to the E110 only after all its E113 details are attached.
				registroE110.atualizaValoresE111(registroE111);
			}
		}
	}

	/** Obrigacao do ICMS a recolher do periodo (E116), quando ha imposto ou debito especial a recolher. */
	private void gerarObrigacaoRecolher(RegistroE110 registroE110) {
		// The amount to pay adds the extra-apuration debits to the ICMS to pay, so 300 plus 50
		// gives an E116 of 350. A total of zero or less creates no E116.
		BigDecimal valorRecolher = registroE110.getValorICMSRecolher().add(registroE110.getValorDebitoExtraApuracao());
		if (valorRecolher.compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}
		RegistroE116 registroE116 = new RegistroE116();
		registroE116.setCodigoObrigacao(ObrigacaoIcmsRecolher.ICMS_RECOLHER.getId());
		registroE116.setValorRecolher(valorRecolher);
		// The due date is the period end, and the reference month is the period start formatted
		// with FORMATO_MES_REFERENCIA.
		registroE116.setDataVencimento(getModel().getDataFinal());
		registroE116.setMesReferencia(getModel().getDataInicial().format(DateTimeFormatter.ofPattern(FORMATO_MES_REFERENCIA)));
		getModel().getRegistrosE116().add(registroE116);
	}

	/**
	 * Obrigacao do ICMS ST a recolher de cada UF (E250), como o E116 da operacao propria: pelas saidas para o estado na UF da
	 * filial, pelas saidas para outro estado nas demais.
	 */
	private void gerarObrigacaoRecolherSubstituicao() {
		String ufFilial = getModel().getFilial().getEstado();
		for (RegistroE200 registroE200 : getModel().getRegistroE200().values()) {
			RegistroE210 registroE210 = registroE200.getRegistroE210();
			// The same rule applies per UF, using the E210 amount to pay plus special debits; a UF
			// at zero or below gets no E250.
			BigDecimal valorRecolher = registroE210.getValorRecolher().add(registroE210.getValorDebitoEspecial());
			if (valorRecolher.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}
			RegistroE250 registroE250 = new RegistroE250();
			// A null UF never matches the filial's UF, so it takes the other-state code.
			registroE250.setCodigoObrigacao(registroE200.getUf() != null && registroE200.getUf().equals(ufFilial) ? ObrigacaoIcmsRecolher.ICMS_ST_SAIDA_ESTADO.getId()
					: ObrigacaoIcmsRecolher.ICMS_ST_SAIDA_OUTRO_ESTADO.getId());
			registroE250.setValorRecolher(valorRecolher);
			registroE250.setDataVencimento(getModel().getDataFinal());
			registroE250.setMesReferencia(getModel().getDataInicial().format(DateTimeFormatter.ofPattern(FORMATO_MES_REFERENCIA)));
			// The E250 is attached to the E210 of its UF, not to the model list that holds the
			// E116.
			registroE210.getObrigacoes().add(registroE250);
		}
	}

	/** Saldo credor a transportar vira o credito do periodo anterior da proxima apuracao. */
	private void gravarSaldoCredor(RegistroE110 registroE110) throws UnicoMensagemUsuarioException {
		// Nothing is saved or removed in the special-regime credit note case or without a session,
		// since the storage calls need the session.
		if (getModel().isNotaCreditoRegimeEspecial() || getModel().getSessao() == null) {
			return;
		}
		// o estado da filial (como no DIFAL, o ajuste do saldo credor é por estado)
		Estado estado = EstadoCommonRN.getInstance().buscarPorCodigo(getModel().getFilial().getEstado());
		// A positive balance is stored for the period start. Anything else removes the stored
		// balance, so regenerating a period whose balance fell to zero leaves no stale credit
		// behind.
		if (registroE110.getValorSaldoCredorTransportar().compareTo(BigDecimal.ZERO) > 0) {
			ApuracaoImpostoRN.getInstance().gravaSaldoCredorPeriodoAnterior(registroE110.getValorSaldoCredorTransportar(), getModel().getDataInicial(),
					TipoImposto.ICMS, getModel().getFilial().getId(), estado, getModel().getFilial().getEstado(), getModel().getSessao());
		} else {
			ApuracaoImpostoRN.getInstance().removeSaldoCredorPeriodoAnterior(getModel().getDataInicial(), TipoImposto.ICMS, getModel().getFilial().getId(), estado,
					getModel().getFilial().getEstado(), getModel().getSessao());
		}
	}
}
