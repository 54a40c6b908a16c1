package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ReflexoApuracaoICMS;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.FundoCombatePobrezaCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroAtivoImobilizadoCommonRN;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemPisCofinsRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemRelatorio;
import br.telnerio.commons.modulo.notafiscal.relatorio.ApuracaoImpostoItemSpedRelatorio;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE111;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ApuracaoImpostosRN extends AbstractRegraNegocioSimplificada {
	
	private List<Filial> filiais;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private List<String> listaCfop;
	private List<ApuracaoImpostoItemRelatorio> itens;
	private List<ApuracaoImpostoItemPisCofinsRelatorio> itensECF;
	private List<ApuracaoImpostoItemSpedRelatorio> itensSped;
	
	private void processarLancamentosSpedIcms() throws UnicoMensagemUsuarioException {
		LocalDate mesInicial = dataInicial.withDayOfMonth(1);
		LocalDate mesFinal = dataFinal.withDayOfMonth(1);
		while (mesInicial.compareTo(mesFinal) <= 0) {
			for (Filial filial : filiais) {
				List<ApuracaoImpostoItem> itensAjuste = ApuracaoImpostoItemRN.getInstance().buscaListaPorPeriodo(mesInicial, TipoImposto.ICMS, filial.getId());
				for(ApuracaoImpostoItem item : itensAjuste){
					ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
					itemSped.setData(mesInicial);
					itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
					if (item.getAjuste() != null) {
						if (item.getAjuste().getTipoAjusteApuracao().equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
							itemSped.setDescricao(XorStringDecoderB.decode(""));
							itemSped.setValor(item.getValorAjuste());
							itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
							getRegistroE110().somaValorSaldoCredorAnterior(item.getValorAjuste());
						} else {
							itemSped.setDescricao(item.getAjuste().getTipoAjusteApuracao().getDescricao());
							itemSped.setValor(item.getValorAjuste());
							itemSped.setTipoMovimento(item.getAjuste().getTipoAjusteApuracao().isCredito() ? TipoMovimentoContabil.CREDITO : TipoMovimentoContabil.DEBITO);
							itemSped.setRegistro(XorStringDecoderB.decode(""));
							itemSped.setCodigoSped(AjusteApuracaoImpostoRN.getInstance().getCodigoSped(item.getAjuste(), TipoImposto.ICMS));
							processarRegistroE110(item);
						}
						getItensSped().add(itemSped);
					}
				}
				RegistroAtivoImobilizado ativoImobilizado = RegistroAtivoImobilizadoCommonRN.getInstance().buscaPorFilialAnoMes(filial.getId(), String.valueOf(mesInicial.getYear()), EnumUtils.getPorId(MesFiscal.class, mesInicial.getMonthValue()));
				if(ativoImobilizado != null && !Util.bigDecimalNullOrZero(ativoImobilizado.getIcmsApropriado())){
					ApuracaoImpostoItemSpedRelatorio itemSpedAtivoImobilizado = new ApuracaoImpostoItemSpedRelatorio();
					itemSpedAtivoImobilizado.setData(mesInicial);
					itemSpedAtivoImobilizado.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
					itemSpedAtivoImobilizado.setTipoMovimento(TipoMovimentoContabil.CREDITO);
					itemSpedAtivoImobilizado.setValor(ativoImobilizado.getIcmsApropriado());
					itemSpedAtivoImobilizado.setDescricao(XorStringDecoderB.decode(""));
					itemSpedAtivoImobilizado.setRegistro(XorStringDecoderB.decode(""));
					itemSpedAtivoImobilizado.setData(mesInicial);
					getItensSped().add(itemSpedAtivoImobilizado);
				}
			}
			mesInicial = mesInicial.plusMonths(1);
		}
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[] {})));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		Sql sql = new Sql(select);
		sql.executaQuery();
		while(sql.next()){
			BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			String codigoSped = sql.getString("");
			ReflexoApuracaoICMS reflexoApuracaoICMS = EnumUtils.getPorId(ReflexoApuracaoICMS.class, codigoSped.substring(2, 3));
			TipoApuracao tipoApuracao = EnumUtils.getPorId(TipoApuracao.class, codigoSped.substring(3, 4));
			if (reflexoApuracaoICMS == null || tipoApuracao == null || Util.bigDecimalNullOrZero(valor)) {
				continue;
			}
			boolean credito = reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.C_CREDITO_POR_ENTRADA) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.C_OUTROS_CREDITOS) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.C_ESTORNO_DE_DEBITO);
			boolean operacaoPropriaOutrasApuracoes = tipoApuracao != TipoApuracao.OPERACAO_POR_ST && tipoApuracao != TipoApuracao.OUTRAS_APURACOES && tipoApuracao != TipoApuracao.INFORMATIVO;
			boolean creditoOperacaoPropriaOutras = credito && operacaoPropriaOutrasApuracoes;
			boolean debito = reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.D_OUTROS_DEBITOS) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.D_DEBITO_POR_SAIDA) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.D_ESTORNO_DE_CREDITO) || reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.DEBITOS_ESPECIAIS);
			boolean debitoOperacaoPropriaOutras = debito && operacaoPropriaOutrasApuracoes;
			boolean deducao = reflexoApuracaoICMS.equals(ReflexoApuracaoICMS.DEDUCAO);
			boolean operacaoPropria = tipoApuracao.equals(TipoApuracao.OPERACAO_PROPRIA);
			boolean deducaoOperacaoPropria = deducao && operacaoPropria;
			boolean creditoST = credito && tipoApuracao.equals(TipoApuracao.OPERACAO_POR_ST);
			boolean debitoST = debito && tipoApuracao.equals(TipoApuracao.OPERACAO_POR_ST);
			boolean deducaoST = deducao && tipoApuracao.equals(TipoApuracao.OPERACAO_POR_ST);
			
			ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
			if (creditoOperacaoPropriaOutras) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
				itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
				getRegistroE110().somaValorAjusteCreditos(valor);
			} else if (deducaoOperacaoPropria) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
				itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
				getRegistroE110().somaValorTotalDeducoes(valor);
			} else if (debitoOperacaoPropriaOutras) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS);
				itemSped.setTipoMovimento(TipoMovimentoContabil.DEBITO);
				getRegistroE110().somaValorAjusteDebitos(valor);
			} else if (creditoST || deducaoST) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS_ST);
				itemSped.setTipoMovimento(TipoMovimentoContabil.CREDITO);
			} else if (debitoST) {
				itemSped.setImposto(TipoImpostoApuracaoRelatorio.ICMS_ST);
				itemSped.setTipoMovimento(TipoMovimentoContabil.DEBITO);
			} else {
				continue;
			}
			itemSped.setCodigoSped(codigoSped);
			itemSped.setValor(valor);
			itemSped.setRegistro(sql.getString(XorStringDecoderB.decode("")).equals(TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
			itemSped.setDescricao(sql.getString(XorStringDecoderB.decode("")));
			itemSped.setData(sql.getDate(XorStringDecoderB.decode("")));
			getItensSped().add(itemSped);
		}
		sql.close();
		// FCP
		for (Filial filial : filiais) {
			if (FundoCombatePobrezaCommonRN.getInstance().filialPossuiFcpImplementado(filial)) {
				BigDecimal valorFcp = FundoCombatePobrezaCommonRN.getInstance().buscarValorAPagarFCP(filial, dataInicial, dataFinal);
				if (!Util.bigDecimalNullOrZero(valorFcp)) {
					ApuracaoImpostoItemSpedRelatorio itemSped = new ApuracaoImpostoItemSpedRelatorio();
					itemSped.setImposto(TipoImpostoApuracaoRelatorio.OUTROS);
					itemSped.setTipoMovimento(TipoMovimentoContabil.DEBITO);
					itemSped.setValor(valorFcp);
					itemSped.setRegistro(XorStringDecoderB.decode(""));
					itemSped.setDescricao(XorStringDecoderB.decode(""));
					getItensSped().add(itemSped);
					RegistroE111 registroE111 = new RegistroE111();
					String codigoAjusteFCP = filial.getParametroSpedFiscal().getCodigoAjusteFCP();
					if (!Util.stringNullOrEmpty(codigoAjusteFCP)) {
						registroE111.setCodigoAjuste(codigoAjusteFCP);
						registroE111.setValorAjuste(valorFcp);
						getRegistroE110().atualizaValoresE111(registroE111);
					}
					String codigoAjusteFCPDebitoEspecial = filial.getParametroSpedFiscal().getCodigoAjusteFCPDebitoEspecial();
					if (!Util.stringNullOrEmpty(codigoAjusteFCPDebitoEspecial)) {
						registroE111.setCodigoAjuste(codigoAjusteFCPDebitoEspecial);
						getRegistroE110().atualizaValoresE111(registroE111);
					}
				}
			}
		}
	}

	private void processarRegistroE110(ApuracaoImpostoItem item) {
		switch ( item.getAjuste().getTipoAjusteApuracao()) {
		case OUTROS_DEBITOS:
			getRegistroE110().somaValorTotalAjusteDebitos(item.getValorAjuste());
			break;
		case ESTORNO_CREDITOS:
			getRegistroE110().somaValorEstornoCreditos(item.getValorAjuste());
		break;
		case OUTROS_CREDITOS:
			getRegistroE110().somaValorTotalAjusteCreditos(item.getValorAjuste());
		break;
		case ESTORNO_DEBITOS:
			getRegistroE110().somaValorEstornoDebitos(item.getValorAjuste());
		break;
		default:
			break;
		}
	}

	private List<ApuracaoImpostoItemRelatorio> getItens() {
		if (itens == null) {
			itens = new ArrayList<ApuracaoImpostoItemRelatorio>();
		}
		return itens;
	}

	private List<ApuracaoImpostoItemPisCofinsRelatorio> getItensECF() {
		if (itensECF == null) {
			itensECF = new ArrayList<ApuracaoImpostoItemPisCofinsRelatorio>();
		}
		return itensECF;
	}

	private List<ApuracaoImpostoItemSpedRelatorio> getItensSped() {
		if (itensSped == null) {
			itensSped = new ArrayList<ApuracaoImpostoItemSpedRelatorio>();
		}
		return itensSped;
	}

	private boolean isCfopValidaFiltro(String cfop) {
		boolean cfopValida = false;
		if (!Util.listNullOrEmpty(listaCfop)) {
			cfopValida = listaCfop.stream().anyMatch(cfopLista -> cfopLista.startsWith(cfop));
		}
		return cfopValida;
	}
}
