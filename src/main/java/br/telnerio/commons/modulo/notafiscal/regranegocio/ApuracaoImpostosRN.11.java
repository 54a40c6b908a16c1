package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.notafiscal.relatorio.AbstractApuracaoImpostoRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemSpedRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ConsolidacaoPorCstPisCofins;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE111;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada{

	private void processarSped(AbstractApuracaoImpostoRelatorio dados) {
		processarBlocoE(dados);

		getItensSped().sort((i1, i2) -> Util.compararObjetos(new Comparable[]{i1.getData(), i1.getImposto()}, new Comparable[]{i2.getData(), i2.getImposto()}));
		if ( getItensSped().size() > 0 ) {
			dados.setItensSped(getItensSped());
			final Map<TipoImpostoApuracaoRelatorio, List<ApuracaoImpostoItemSpedRelatorio>> itensPorImposto = getItensSped().stream().collect(Collectors.groupingBy(ApuracaoImpostoItemSpedRelatorio::getImposto, LinkedHashMap::new, Collectors.toList() ));
			for ( Map.Entry<TipoImpostoApuracaoRelatorio, List<ApuracaoImpostoItemSpedRelatorio>> itens : itensPorImposto.entrySet() ) {
				final Map<TipoMovimentoContabil, List<ApuracaoImpostoItemSpedRelatorio>> itensPorTipo = itens.getValue().stream().collect( Collectors.groupingBy( ApuracaoImpostoItemSpedRelatorio::getTipoMovimento ) );
				List<ApuracaoImpostoItemSpedRelatorio> itensCredito = itensPorTipo.get(TipoMovimentoContabil.CREDITO);
				if ( !Util.listNullOrEmpty(itensCredito) ) {
					dados.getCreditosSped().put(itens.getKey(), itensCredito.stream().map(ApuracaoImpostoItemSpedRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
				}
				List<ApuracaoImpostoItemSpedRelatorio> itensDebito = itensPorTipo.get(TipoMovimentoContabil.DEBITO);
				if ( !Util.listNullOrEmpty(itensDebito) ) {
					dados.getDebitosSped().put(itens.getKey(), itensDebito.stream().map(ApuracaoImpostoItemSpedRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
				}
			}
		}
		if ( ModuloManager.getInstance().isAtivo(Modulo.SPED_CONTRIBUICOES) ) {
			processarBlocoM(dados);
			dados.getConsolidacoes().addAll(getItens().stream().map(ConsolidacaoPorCstPisCofins::new).collect(Collectors.toList()));
		}
	}

	private void processarBlocoE(final AbstractApuracaoImpostoRelatorio dados) {
		dados.setRegistroE110(getRegistroE110());
		for ( ApuracaoImpostoItemRelatorio item : getItens() ) {
			if ( item.isEntrada() ) {
				getRegistroE110().somaValorTotalCreditos(item.getIcms());
				// Soma o valor do ajuste de FCP se esse valor não for abatido do icms, ou seja, enviado como ajuste
				if ( !item.isAbaterFcpCreditoIcms() ) {
					getRegistroE110().somaValorTotalCreditos(item.getValorFCPInterno());
				}
			} else {
				getRegistroE110().somaValorTotalDebitos(item.getIcms());
				getRegistroE110().somaValorTotalDebitos(item.getValorFCPInterno());
				// processar devolução da compra podendo gerar ajustes que impactará no valor do ICMS apurado
				this.processarDevolucaoCompra(item);
			}
		}
	}

	private void processarDevolucaoCompra(final ApuracaoImpostoItemRelatorio item) {
		boolean devolucaoCompraValida = !Util.stringNullOrEmpty(item.getCodigoAjusteDevolucao()) && item.isDevolucaoAutomatica() &&
										                            FinalidadeEmissaoNfe.DEVOLUCAO.equals(item.getFinalidade().getFinalidadeEmissaoNfe()) &&
										                            !Util.bigDecimalNullOrZero(item.getIcms()) &&
										                            item.isItemOrigemNaoPossuiIcms();
		if ( devolucaoCompraValida ) {
			RegistroE111 registroE111 = new RegistroE111();
			registroE111.setCodigoAjuste(item.getCodigoAjusteDevolucao());
			registroE111.setValorAjuste(item.getIcms());
			getRegistroE110().atualizaValoresE111(registroE111);
			ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
			itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
			itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
			itemSped.setValor(item.getIcms());
			itemSped.setRegistro(XorStringDecoderB.decode(""));
			itemSped.setDescricao(XorStringDecoderB.decode(""));
			itemSped.setData(item.getData());
			itemSped.setCodigoSped(item.getCodigoAjusteDevolucao());
			getItensSped().add(itemSped);
		}
	}

	private void processarTotais(final AbstractApuracaoImpostoRelatorio dados) {
		List<ApuracaoImpostoItemRelatorio> entradas = getItens().stream().filter(ApuracaoImpostoItemRelatorio -> ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("") || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("") || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("")).collect(Collectors.toList());
		List<ApuracaoImpostoItemRelatorio> saidas = getItens().stream().filter(ApuracaoImpostoItemRelatorio -> ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith("") || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith(XorStringDecoderB.decode("")) || ApuracaoImpostoItemRelatorio.getCodigoCfop().startsWith(XorStringDecoderB.decode(""))).collect(Collectors.toList());

		final BigDecimal totalEntradasLiquido = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalSaidasLiquido = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorLiquido).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalEntradasBruto = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalSaidasBruto = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorBruto).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalEntradasBase = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add);
		final BigDecimal totalSaidasBase = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorBase).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal totalIcmsEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPIcmsEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIssEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIpiEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIcmsStEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPStEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalPisEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalCofinsEntradas = entradas.stream().map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal totalIcmsSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIcms).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPIcmsSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPInterno).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIssSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIss).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIpiSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIpi).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalIcmsStSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getIcmsSt).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal totalFCPStSaidas = saidas.stream().map(ApuracaoImpostoItemRelatorio::getValorFCPST).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal pisSaidasNaoECF = saidas.stream().filter(item -> !item.isVendaECF()).map(ApuracaoImpostoItemRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal cofinsSaidasNaoECF = saidas.stream().filter(item -> !item.isVendaECF()).map(ApuracaoImpostoItemRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add);

		final BigDecimal totalPisSaidas = pisSaidasNaoECF.add(getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getPis).reduce(BigDecimal.ZERO, BigDecimal::add));
		final BigDecimal totalCofinsSaidas = cofinsSaidasNaoECF.add(getItensECF().stream().map(ApuracaoImpostoItemPisCofinsRelatorio::getCofins).reduce(BigDecimal.ZERO, BigDecimal::add));

		BigDecimal saldoIcms = totalIcmsEntradas.subtract(totalIcmsSaidas).add(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.ICMS, TipoMovimentoContabil.CREDITO)).subtract(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.ICMS, TipoMovimentoContabil.DEBITO));
		BigDecimal saldoPis = totalPisEntradas.subtract(totalPisSaidas).add(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.PIS, TipoMovimentoContabil.CREDITO)).subtract(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.PIS, TipoMovimentoContabil.DEBITO));
		BigDecimal saldoCofins = totalCofinsEntradas.subtract(totalCofinsSaidas).add(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.COFINS, TipoMovimentoContabil.CREDITO)).subtract(getValorLancamentoSped(TipoImpostoApuracaoRelatorio.COFINS, TipoMovimentoContabil.DEBITO));

		dados.setTotalEntradasLiquido(totalEntradasLiquido);
		dados.setTotalSaidasLiquido(totalSaidasLiquido);
		dados.setTotalEntradasBruto(totalEntradasBruto);
		dados.setTotalSaidasBruto(totalSaidasBruto);
		dados.setTotalEntradasBase(totalEntradasBase);
		dados.setTotalSaidasBase(totalSaidasBase);
		dados.setTotalIcmsEntradas(totalIcmsEntradas);
		dados.setTotalFCPIcmsEntradas(totalFCPIcmsEntradas);
		dados.setTotalIssEntradas(totalIssEntradas);
		dados.setTotalIpiEntradas(totalIpiEntradas);
		dados.setTotalIcmsStEntradas(totalIcmsStEntradas);
		dados.setTotalFCPStEntradas(totalFCPStEntradas);
		dados.setTotalPisEntradas(totalPisEntradas);
		dados.setTotalCofinsEntradas(totalCofinsEntradas);
		dados.setTotalIcmsSaidas(totalIcmsSaidas);
		dados.setTotalFCPIcmsSaidas(totalFCPIcmsSaidas);
		dados.setTotalIssSaidas(totalIssSaidas);
		dados.setTotalIpiSaidas(totalIpiSaidas);
		dados.setTotalIcmsStSaidas(totalIcmsStSaidas);
		dados.setTotalFCPStSaidas(totalFCPStSaidas);
		dados.setTotalPisSaidas(totalPisSaidas);
		dados.setTotalCofinsSaidas(totalCofinsSaidas);
		dados.setSaldoIcms(saldoIcms);
		dados.setSaldoPis(saldoPis);
		dados.setSaldoCofins(saldoCofins);
	}

	private BigDecimal getValorLancamentoSped(TipoImpostoApuracaoRelatorio imposto, TipoMovimentoContabil tipoMovimento) {
		return getItensSped().stream().filter(item -> item.getImposto().equals(imposto) && item.getTipoMovimento().equals(tipoMovimento)).map(ApuracaoImpostoItemSpedRelatorio::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
	}
}
