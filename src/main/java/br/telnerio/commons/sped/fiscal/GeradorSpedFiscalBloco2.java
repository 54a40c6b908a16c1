/*
 * Builds the SPED Fiscal block 2 records (the 2100 family) from two database queries, one over
 * cupom-fiscal item sales and one over nota-fiscal items whose CST or CSOSN carries ICMS ST. gerar
 * runs the coupon pass first and the note pass second, and both passes hang their results on a
 * single Registro2100drcst kept in the shared GeradorSpedFiscalModel. Registro2110drcst entries
 * are created lazily per item code by buscarRegistro2110, which also asks the parent generator for
 * the item's Registro0200 and records data problems as SpedException entries in the model instead
 * of throwing. Coupon rows are summed into Registro2112 totals, and each note row is classified
 * into either a Registro2113 under its 2110 or a Registro2130 (with 2131 children) under the
 * 2110's Registro2120. Each query is executed, iterated and closed within the method that builds
 * from it.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemRemetenteIndireto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRemetenteIndiretoRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2100drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2110drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2111drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2112drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2113drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2114drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2120drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2130drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2131drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2132drcst;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Holds no state of its own beyond the parent generator, so every record it builds ends up in the
 * parent's model; several instances over the same generator would write into the same 2100 tree.
 */
public class GeradorSpedFiscalBloco2 extends AbstractRemota {

	/**
	 * Parent generator that supplies the model and resolves products (0200) and units of measure
	 * for the other blocks; it is set once in the constructor and never replaced.
	 */
	private final GeradorSpedFiscal geradorSpedFiscal;

	/**
	 * Construtor.
	 *
	 * @param geradorSpedFiscal
	 */
	public GeradorSpedFiscalBloco2(GeradorSpedFiscal geradorSpedFiscal) {
		this.geradorSpedFiscal = geradorSpedFiscal;
	}

	/**
	 * Retorna o valor do atributo geradorSpedFiscal.
	 *
	 * @return the geradorSpedFiscal
	 */
	public GeradorSpedFiscal getGeradorSpedFiscal() {
		return geradorSpedFiscal;
	}

	/**
	 * Retorna o model do gerador.
	 *
	 * @return the model
	 */
	private GeradorSpedFiscalModel getModel() {
		// The model is shared with the rest of the SPED generation: it carries the filial, the
		// inclusive date range, the exception list and the 2100 root built here.
		return getGeradorSpedFiscal().getModel();
	}

	/**
	 * Método para gerar.
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	public void gerar() throws UnicoMensagemUsuarioException {
		// Coupons run before notes, but both passes reach the same 2110 map, so whichever pass
		// first meets an item code does its 0200 lookup and CEST/aliquot checks, and the later
		// pass reuses that entry.
		gerarRegistrosCupomFiscal();
		gerarRegistrosNotaFiscal();
	}

	/**
	 * Método para gerar registros cupom fiscal.
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gerarRegistrosCupomFiscal() throws UnicoMensagemUsuarioException {
		// The Sql wrapper is built from the USelect description, then executed and read row by row
		// with next().
		Sql consulta = new Sql(getUSelectCupom());

		consulta.executaQuery();

		while (consulta.next()) {
			// The first four reads are the conversion factor, the raw quantity, the unit of
			// measure and the line total for one coupon item row.
			BigDecimal fator = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal quantidade = consulta.getBigDecimal("");
			String unidadeMedida = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal total = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			// Converted quantity is factor times raw quantity, for example factor 12 and quantity
			// 3 give 36.
			BigDecimal quantidadeConvertida = fator.multiply(quantidade);
			// Finds or creates the 2110 for this row's item code; the product id only matters the
			// first time the code is seen.
			Registro2110drcst registro2110 = this.buscarRegistro2110(consulta.getString(XorStringDecoderB.decryptWithFixedKey("")), consulta.getLong(XorStringDecoderB.decryptWithFixedKey("")));

			// Key is the unit text followed by the factor's toString, so "CX" with factor 12 gives
			// "CX12"; the same unit with another factor is totalled apart, and because BigDecimal
			// keeps its scale, factors 12 and 12.00 also produce different keys.
			String chave = new StringBuilder().insert(0, unidadeMedida).append(fator).toString();
			Registro2112drcst reg2112 = registro2110.getMapRegistro2112().get(chave);

			// First row for this unit and factor under this item: create the 2112, register it in
			// the 2110's map and process the unit once, so later rows with the same key only add
			// to the sums.
			if (reg2112 == null) {
				reg2112 = new Registro2112drcst();
				reg2112.setUnidadeMedida(unidadeMedida);
				reg2112.setFatorConversao(fator);

				registro2110.getMapRegistro2112().put(chave, reg2112);

				// Passes the unit together with a second column of the row to the parent
				// generator; this runs once per new key, not once per row.
				geradorSpedFiscal.processarUnidadeMedida(unidadeMedida, consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

			// All three totals accumulate over every coupon row sharing item code, unit and
			// factor.
			reg2112.somaQuantidadeVendaConsumidor(quantidade);
			reg2112.somaQuantidadeVendaConsumidorConvertida(quantidadeConvertida);
			reg2112.somaValorVendaConsumidor(total);
		}

		consulta.close();
	}

	/**
	 * Returns the single 2110 per item code, creating it on first request. On creation it loads
	 * the item's 0200 through the parent generator and adds a SpedException when the ICMS aliquot
	 * is null or zero, and another when the CEST code is missing or not seven characters long.
	 * Both checks only record problems; the 2110 is still built and stored, and the aliquot is
	 * copied as found. Later calls with the same code return the stored entry, ignoring the id
	 * passed.
	 */
	private Registro2110drcst buscarRegistro2110(String codigoItem, Long idProduto) throws UnicoMensagemUsuarioException {
		Registro2110drcst registro2110 = buscarRegistro2100().getMap2110().get(codigoItem);

		if (registro2110 == null) {
			registro2110 = new Registro2110drcst();
			registro2110.setCodigoItem(codigoItem);

			Registro0200 registro0200 = getGeradorSpedFiscal().processarProdutos(idProduto);

			if (Util.bigDecimalNullOrZero(registro0200.getAliquotaICMS())) {
				getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), Registro0200.class, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoItem).toString()));
			}

			// The CEST must be exactly seven characters: "1234567" passes, while null, an empty
			// string or "123456" each add an exception.
			if (Util.stringNullOrEmpty(registro0200.getCodigoCest())|| registro0200.getCodigoCest().length() != 7) {
				getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), Registro0200.class, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoItem).toString()));
			}

			// The 2110's effective aliquot comes straight from the 0200, so a zero aliquot flagged
			// above still reaches the record.
			registro2110.setAliquotaEfetivaIcms(registro0200.getAliquotaICMS());
			registro2110.setRegistro0200(registro0200);

			// Stores under the same code used for the lookup, which is what makes the method
			// return one instance per code across the coupon and note passes.
			buscarRegistro2100().getMap2110().put(codigoItem, registro2110);
		}

		return registro2110;
	}

	/**
	 * Lazily creates the 2100 root in the model on first use, so every caller shares one instance
	 * and the other getters never see it missing.
	 */
	private Registro2100drcst buscarRegistro2100() {
		Registro2100drcst registro2100 = getModel().getRegistro2100drcst();

		if (registro2100 == null) {
			registro2100 = new Registro2100drcst();
			getModel().setRegistro2100drcst(registro2100);
		}

		return registro2100;
	}

	/**
	 * Describes the coupon query: selected columns, the tables joined through Referencia, filters
	 * and ordering. Filters restrict rows to the model's filial code and the inclusive date range,
	 * exclude kit-parent items, keep only the sale and loyalty-card redemption operation types,
	 * require two flags to equal NAO, and add a parenthesised group shown below.
	 */
	private USelect getUSelectCupom() {
		USelect consulta = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(""));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, ""));
		consulta.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
		// Both date bounds are inclusive, taken from the model's initial and final dates.
		consulta.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		consulta.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
		// Kit-parent rows are excluded so that a kit is not counted both as the parent and through
		// its component items.
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		// Only the sale and loyalty-card redemption operation types are kept; other coupon
		// operations never reach the 2112 totals.
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA.getId(), br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// The AND plus parentheses make the group read "flag equals NAO OR flag is null", so rows
		// where this flag was never filled are kept as well.
		consulta.add(new Condicao(OperadorLogico.E));
		consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		consulta.add(new Condicao(OperadorLogico.OU));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		consulta.add(new Condicao(Separador.FECHA_PARENTESIS));
		// Rows are sorted by two columns; the totals do not depend on order, but the 2112 entries
		// are created in first-seen order.
		consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		return consulta;
	}

	/**
	 * Método para gerar registros nota fiscal.
	 *
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gerarRegistrosNotaFiscal() throws UnicoMensagemUsuarioException {
		// Left empty when the filial's state id finds no Estado; otherwise holds that state's
		// code, which buscarTipoOperacaoSaidaDrcst compares with each participant's state.
		String siglaEstado = "";

		Estado estado = EstadoCommonRN.getInstance().buscarPorId(getModel().getFilial().getIdEstado());
		if (estado != null) {
			siglaEstado = estado.getCodigo();
		}

		// Note items come from getUSelectNotaFiscal, which already limits rows to CSTs and CSOSNs
		// with ST or ST anterior.
		Sql consulta = new Sql(getUSelectNotaFiscal());

		consulta.executaQuery();

		while (consulta.next()) {
			// Each enum is resolved from a numeric or string id read from the row; the helpers
			// below dereference these values directly.
			FinalidadeEmissaoNfeCFOP tipoFinalidadeNfe = EnumUtils.getPorId(FinalidadeEmissaoNfeCFOP.class, consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			TipoNotaFiscal tipoNotaFiscal = EnumUtils.getPorId(TipoNotaFiscal.class, consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));
			TipoContribuinte tipoSituacaoContribuinte = EnumUtils.getPorId(TipoContribuinte.class, consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			TipoPessoa tipoPessoaCliente = EnumUtils.getPorId(TipoPessoa.class, consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			TipoEnquadramentoEntidade tipoEnquadramentoEntidade = EnumUtils.getPorId(TipoEnquadramentoEntidade.class, consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
			TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal = EnumUtils.getPorId(TipoEmissaoNotaFiscal.class, consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));
			String siglaEstadoPessoa = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
			// Both flags are true only when the column equals 1; any other value, including 0,
			// means false.
			boolean flagExportacao = consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			boolean flagFinalidadeNormal = consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;

			// Both the saída and the entrada classifications are computed for every row before
			// deciding which record to build.
			IndicadorOperacaoSaidaDrcst indicadorOperacao2113 = this.buscarIndicadorOperacaoSaidaDrcst(tipoFinalidadeNfe, tipoNotaFiscal, flagFinalidadeNormal, tipoEmissaoNotaFiscal);
			TipoOperacaoSaidaDrcst tipoOperacao2113 = this.buscarTipoOperacaoSaidaDrcst(flagExportacao, tipoSituacaoContribuinte, tipoPessoaCliente, siglaEstadoPessoa, siglaEstado, tipoEnquadramentoEntidade);

			IndicadorOperacaoEntradaDrcst indicadorOperacao2130 = this.buscarIndicadorOperacaoEntradaDrcst(tipoFinalidadeNfe, tipoNotaFiscal, flagFinalidadeNormal, tipoEmissaoNotaFiscal);

			// A 2113 needs both an indicator and an operation type; a 2130 needs only the entry
			// indicator. When a row qualifies for both, only the 2113 is built, and rows matching
			// neither produce no record.
			boolean mustGerar2113 = indicadorOperacao2113 != null && tipoOperacao2113 != null;
			boolean mustGerar2130 = indicadorOperacao2130 != null;

			if (mustGerar2113) {
				gerarRegistro2113(consulta, indicadorOperacao2113, tipoOperacao2113, tipoNotaFiscal, tipoPessoaCliente);
			} else if (mustGerar2130) {
				gerarRegistro2130(consulta, indicadorOperacao2130, tipoNotaFiscal);
			}
		}

		consulta.close();
	}

	/**
	 * Método para gerar registro2130.
	 *
	 * @param consulta
	 * @param indicadorOperacao2130
	 * @param tipoNotaFiscal
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gerarRegistro2130(Sql consulta, IndicadorOperacaoEntradaDrcst indicadorOperacao2130, TipoNotaFiscal tipoNotaFiscal) throws UnicoMensagemUsuarioException {
		// Declarant retention counts only when the value is non-zero and the flag column equals 1;
		// a value without the flag, or the flag with zero, does not count.
		BigDecimal valorRetencaoDeclarante = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		boolean flagRetencaoDeclarante = consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
		boolean possuiRetencaoDeclarante = !Util.bigDecimalNullOrZero(valorRetencaoDeclarante) && flagRetencaoDeclarante;
		String codigoItem = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));

		// Declarant retention is reported as a SpedException but the row is still processed, and
		// buscarResponsavelRetencao later picks DECLARANTE for it.
		if (possuiRetencaoDeclarante) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), Registro2130drcst.class, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoItem).toString()));
		}

		// The item's NF-e detail is stored as bytes; they are turned into a string and
		// deserialised with XStream into a DetalheNFE.
		DetalheNFE detalheNFE = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(consulta.getBytes(XorStringDecoderB.decryptWithFixedKey(""))), DetalheNFE.class);
		IcmsSTAnterior icmsSTAnterior = null;

		if (detalheNFE != null) {
			// Derives the prior or withheld ST information from the NF-e detail, passing zero for
			// both numeric arguments.
			icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().gerarIcmsSTAnterior(detalheNFE, BigDecimal.ZERO, BigDecimal.ZERO);
		} else {
			// Without a detail the row is reported as an exception and icmsSTAnterior stays null.
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), Registro2130drcst.class, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoItem).toString()));
		}

		BigDecimal fator = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		// Here quantidade already holds factor times raw quantity, for example 6 × 2 = 12, and
		// that value feeds both quantity fields of the 2130.
		BigDecimal quantidade = fator.multiply(consulta.getBigDecimal(""));

		String codigoProduto = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		Long idProduto = consulta.getLong(XorStringDecoderB.decryptWithFixedKey(""));
		// Uses the same per-code 2110 as the coupon and saída paths, so an item that was both sold
		// and bought shares one 2110.
		Registro2110drcst registro2110 = this.buscarRegistro2110(codigoProduto, idProduto);

		// Each 2110 has at most one 2120, created on the first entry row, and every 2130 for that
		// item goes into its list.
		Registro2120drcst registro2120 = registro2110.getRegistro2120();

		if (registro2120 == null) {
			registro2120 = new Registro2120drcst();
			registro2110.setRegistro2120(registro2120);
		}

		LocalDate dataDocumento = consulta.getDate(XorStringDecoderB.decryptWithFixedKey(""));
		String unidadeMedida = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		String cfopOriginal = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		// CFOP is cut to its first four characters, so "54051" becomes "5405" while "5405" stays
		// as it is.
		String cfop = (cfopOriginal.length() > 4) ? cfopOriginal.substring(0, 4) : cfopOriginal;

		Registro2130drcst registro2130 = new Registro2130drcst();
		registro2130.setIndicadorOperacao(indicadorOperacao2130);
		registro2130.setChaveNfe(consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));

		// Entry-type notes fill the entry date; all other note types fill the emission date from
		// the same column.
		if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)) {
			registro2130.setDataEntrada(dataDocumento);
		} else {
			registro2130.setDataEmissao(dataDocumento);
		}

		registro2130.setCnpj(consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));
		registro2130.setNumeroItem(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		// The responsible party is set before buscarIcmsNotaEntrada runs because that method
		// receives it as a parameter to decide whether to copy the ICMS values.
		registro2130.setResponsavelRetencaoDrcst(this.buscarResponsavelRetencao(icmsSTAnterior, possuiRetencaoDeclarante, codigoItem));
		registro2130.setQuantidade(quantidade);
		registro2130.setUnidadeMedida(unidadeMedida);
		registro2130.setFatorConversao(fator);
		registro2130.setQuantidadeConvertida(quantidade);
		registro2130.setValorMercadoria(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		registro2130.setCfop(cfop);

		// Copies own-operation ICMS base, aliquot and value from the NF-e detail when the
		// conditions checked there hold.
		buscarIcmsNotaEntrada(registro2130, registro2130.getResponsavelRetencaoDrcst(), indicadorOperacao2130, detalheNFE);
		buscarIcmsSTNotaEntrada(registro2130);

		// Unlike the coupon pass, the unit of measure is processed for every entry row.
		geradorSpedFiscal.processarUnidadeMedida(unidadeMedida, consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));

		// The 2130 is appended to the list before its 2131 children are filled; the list holds the
		// same object, so the children still appear under it.
		registro2120.getListaRegistro2130drcst().add(registro2130);

		// The note item id ties the row to its stored indirect senders, which become 2131 records.
		Long idNotaFiscalItem = consulta.getLong(XorStringDecoderB.decryptWithFixedKey(""));
		gerarRegistro2131(registro2130, idNotaFiscalItem);
	}

	/**
	 * ICMS ST da nota de entrada: nenhum campo é preenchido.
	 *
	 * @param registro
	 */
	private void buscarIcmsSTNotaEntrada(Registro2130drcst registro) {
	}

	/**
	 * Preenche informações do ICMS da nota de entrada.
	 *
	 * @param registro
	 * @param responsavelRetencaoDrcst
	 * @param indicadorOperacao
	 * @param detalhe
	 */
	private void buscarIcmsNotaEntrada(Registro2130drcst registro, ResponsavelRetencaoDrcst responsavelRetencaoDrcst, IndicadorOperacaoEntradaDrcst indicadorOperacao, DetalheNFE detalhe) {
		// ICMS values are copied only when all of these hold: the entry indicator is ENTRADA, the
		// responsible party is REMETENTE_DIRETO or DECLARANTE, the supplier is not under Simples
		// Nacional, a detail exists and its ICMS group is an IcmsTributadoNFE. In any other case
		// the three fields are left unset.
		boolean entrada = IndicadorOperacaoEntradaDrcst.ENTRADA.equals(indicadorOperacao);
		boolean responsavelValido = ResponsavelRetencaoDrcst.REMETENTE_DIRETO.equals(responsavelRetencaoDrcst) || ResponsavelRetencaoDrcst.DECLARANTE.equals(responsavelRetencaoDrcst);
		boolean fornecedorSimplesNacional = isFornecedorSimplesNacional(detalhe);

		if (entrada && responsavelValido && !fornecedorSimplesNacional && detalhe != null) {
			IcmsNFE icmsNFE = detalhe.getImposto().getIcms().getiIcmsNFE();

			if (icmsNFE instanceof IcmsTributadoNFE) {
				IcmsTributadoNFE icmsTributado = (IcmsTributadoNFE) icmsNFE;
				registro.setValorBaseOperacaoPropria(icmsTributado.getValorBase());
				registro.setAliquotaIcms(icmsTributado.getAliquota());
				registro.setValorIcms(icmsTributado.getValor());
			}
		}
	}

	/**
	 * Indica se o fornecedor da nota é do Simples Nacional.
	 *
	 * @param detalheNFE
	 * @return true se a nota possui ICMS do Simples Nacional
	 */
	private boolean isFornecedorSimplesNacional(DetalheNFE detalheNFE) {
		// A supplier counts as Simples Nacional when the detail's ICMS carries the SN group; a
		// null detail yields false.
		if (detalheNFE != null && detalheNFE.getImposto().getIcms().getIcmsSnNFE() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Picks who withheld the ST. Declarant retention wins first. Otherwise, with a non-zero ST
	 * value, an ST-anterior item gives REMETENTE_INDIRETO and any other gives REMETENTE_DIRETO.
	 * With a null or zero ST value, ST anterior gives REMETENTE_INDIRETO and a highlighted ST
	 * gives REMETENTE_DIRETO; if neither holds, the result is null and a SpedException naming the
	 * item code is added. Example: value 10.00 and not anterior gives REMETENTE_DIRETO.
	 */
	private ResponsavelRetencaoDrcst buscarResponsavelRetencao(IcmsSTAnterior icmsSTAnterior, boolean possuiRetencaoDeclarante, String codigoItem) {
		ResponsavelRetencaoDrcst responsavelRetencao = null;

		if (possuiRetencaoDeclarante) {
			responsavelRetencao = ResponsavelRetencaoDrcst.DECLARANTE;
		} else if (!Util.bigDecimalNullOrZero(icmsSTAnterior.getValorIcmsSt())) {
			if (icmsSTAnterior.isIcmsSTAnterior()) {
				responsavelRetencao = ResponsavelRetencaoDrcst.REMETENTE_INDIRETO;
			} else {
				responsavelRetencao = ResponsavelRetencaoDrcst.REMETENTE_DIRETO;
			}
		} else if (Util.bigDecimalNullOrZero(icmsSTAnterior.getValorIcmsSt())) {
			if (icmsSTAnterior.isIcmsSTAnterior()) {
				responsavelRetencao = ResponsavelRetencaoDrcst.REMETENTE_INDIRETO;
			} else if (icmsSTAnterior.isIcmsSTDestacado()) {
				responsavelRetencao = ResponsavelRetencaoDrcst.REMETENTE_DIRETO;
			}
		}

		if (responsavelRetencao == null) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), Registro2130drcst.class, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(codigoItem).toString()));
		}

		return responsavelRetencao;
	}

	/**
	 * Método para gerar registro2131.
	 *
	 * @param registro2130
	 * @param idNotaFiscalItem
	 */
	private void gerarRegistro2131(Registro2130drcst registro2130, Long idNotaFiscalItem) {
		// Loads the indirect-sender rows stored for this note item; each one becomes a 2131 under
		// the given 2130, in list order.
		Iterator iterator = NotaFiscalItemRemetenteIndiretoRN.getInstance().buscarListaPorIdNotaFiscalItem(idNotaFiscalItem).iterator();

		while (iterator.hasNext()) {
			NotaFiscalItemRemetenteIndireto remetenteIndireto = (NotaFiscalItemRemetenteIndireto) iterator.next();
			Registro2131drcst registro2131 = new Registro2131drcst();

			registro2131.setChaveNfeSubstitutoTributario(remetenteIndireto.getChaveNfe());
			// Only the digits of the CNPJ are kept, so a formatted value loses its dots, slash and
			// dash.
			registro2131.setCnpjEmitente(Util.apenasNumeros(remetenteIndireto.getCnpj()));
			registro2131.setNumeroItem(remetenteIndireto.getNumeroItem());
			registro2131.setQuantidade(remetenteIndireto.getQuantidade());

			registro2130.getListaRegistro2131drcst().add(registro2131);
		}
	}

	/**
	 * Método para gerar registro2113.
	 *
	 * @param consulta
	 * @param indicadorOperacao2113
	 * @param tipoOperacao2113
	 * @param tipoNotaFiscal
	 * @param tipoPessoaCliente
	 * @throws UnicoMensagemUsuarioException
	 */
	private void gerarRegistro2113(Sql consulta, IndicadorOperacaoSaidaDrcst indicadorOperacao2113, TipoOperacaoSaidaDrcst tipoOperacao2113, TipoNotaFiscal tipoNotaFiscal, TipoPessoa tipoPessoaCliente) throws UnicoMensagemUsuarioException {
		// Here the raw quantity is stored as quantity and factor times quantity as the converted
		// quantity, for example factor 5 and quantity 4 give 20.
		BigDecimal fator = consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
		BigDecimal quantidade = consulta.getBigDecimal("");
		BigDecimal quantidadeConvertida = fator.multiply(quantidade);
		String codigoProduto = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		Long idProduto = consulta.getLong(XorStringDecoderB.decryptWithFixedKey(""));
		// Resolving the 2110 here may trigger the 0200 lookup and validations if the coupon pass
		// never saw this item code.
		Registro2110drcst registro2110 = this.buscarRegistro2110(codigoProduto, idProduto);

		LocalDate dataDocumento = consulta.getDate(XorStringDecoderB.decryptWithFixedKey(""));
		String documentoDestinatario = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		String unidadeMedida = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		String cfopOriginal = consulta.getString(XorStringDecoderB.decryptWithFixedKey(""));
		// Same four-character CFOP cut as in the entry path.
		String cfop = (cfopOriginal.length() > 4) ? cfopOriginal.substring(0, 4) : cfopOriginal;

		Registro2113drcst registro2113 = new Registro2113drcst();
		registro2113.setTipoOperacaoSaida(tipoOperacao2113);
		registro2113.setIndicadorOperacaoDrcst(indicadorOperacao2113);
		registro2113.setChaveNfe(consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));
		registro2113.setNumeroItem(consulta.getInt(XorStringDecoderB.decryptWithFixedKey("")));
		registro2113.setQuantidade(quantidade);
		registro2113.setFatorConversao(fator);
		registro2113.setQuantidadeConvertida(quantidadeConvertida);
		registro2113.setUnidadeMedida(unidadeMedida);
		registro2113.setValorVenda(consulta.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
		registro2113.setCfop(cfop);

		// The unit of measure is processed for every saída row together with a second column of
		// the row.
		geradorSpedFiscal.processarUnidadeMedida(unidadeMedida, consulta.getString(XorStringDecoderB.decryptWithFixedKey("")));

		// A 2113 can come from an entry note (sales returns), in which case the entry date is
		// filled instead of the emission date.
		if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)) {
			registro2113.setDataEntrada(dataDocumento);
		} else {
			registro2113.setDataEmissao(dataDocumento);
		}

		// Only a legal-entity customer fills the destination CNPJ; any other person type,
		// including null, stores the document as the final consumer's CPF.
		if (TipoPessoa.JURIDICA.equals(tipoPessoaCliente)) {
			registro2113.setCnpjDestinatario(documentoDestinatario);
		} else {
			registro2113.setCpfConsumidorFinal(documentoDestinatario);
		}

		// Each qualifying note row adds one 2113 to its item's list; rows are not merged.
		registro2110.getListaRegistro2113().add(registro2113);
	}

	/**
	 * Método para gerar m registro2132 drcst nota fiscal.
	 *
	 * @param cnpjEmitente
	 *            the cnpj emitente
	 * @param chaveNfe
	 *            the chave nfe
	 * @param dataEntrada
	 *            the data entrada
	 * @return Registro 2132
	 */
	private Registro2132drcst gerarRegistro2132DrcstNotaFiscal(String cnpjEmitente, String chaveNfe, LocalDate dataEntrada) {
		// Builds a 2132 from the emitter's CNPJ, reduced to digits only, the NF-e key and the
		// entry date.
		Registro2132drcst registro2132 = new Registro2132drcst();

		registro2132.setCnpjEmitente(Util.apenasNumeros(cnpjEmitente));
		registro2132.setChaveNfe(chaveNfe);
		registro2132.setDataEntrada(dataEntrada);

		return registro2132;
	}

	/**
	 * Método para gerar registro2114 drcst nota fiscal.
	 *
	 * @param cnpj
	 *            the cnpj
	 * @param chaveNfe
	 *            the chave nfe
	 * @param dataDocumento
	 *            the data documento
	 * @return the registro2114drcst
	 */
	private Registro2114drcst gerarRegistro2114DrcstNotaFiscal(String cnpj, String chaveNfe, LocalDate dataDocumento) {
		// Non-digits are stripped before the length test, so "12.345.678/0001-90" becomes 14
		// digits and is stored as a CNPJ.
		cnpj = Util.apenasNumeros(cnpj);

		Registro2114drcst registro2114 = new Registro2114drcst();

		// Fewer than 14 digits is treated as a CPF, for example an 11-digit document; 14 or more
		// goes to the CNPJ field.
		if (cnpj.length() < 14) {
			registro2114.setCpfNfeReferenciada(cnpj);
		} else {
			registro2114.setCnpjNfeReferenciada(cnpj);
		}

		registro2114.setChaveNfeReferenciada(chaveNfe);
		registro2114.setDataDocumento(dataDocumento);

		return registro2114;
	}

	/**
	 * Método para gerar registro2114 drcst cupom fiscal.
	 *
	 * @param numeroEcf
	 *            the numero ecf
	 * @param numeroDocumento
	 *            the numero documento
	 * @param dataDocumento
	 *            the data documento
	 * @return the registro2114drcst
	 */
	private Registro2114drcst gerarRegistro2114DrcstCupomFiscal(int numeroEcf, int numeroDocumento, LocalDate dataDocumento) {
		// Fills a 2114 from the coupon side: the ECF number, the document number turned into text,
		// and the date.
		Registro2114drcst registro2114 = new Registro2114drcst();

		registro2114.setNumeroEcf(numeroEcf);
		registro2114.setNumeroDocumento(numeroDocumento + "");
		registro2114.setDataDocumento(dataDocumento);

		return registro2114;
	}

	/**
	 * Método para gerar registro2111drcst.
	 *
	 * @param possuiSituacaoEspecial
	 *            the possui situacao especial
	 * @param codigoEnquadramentoLegalIpi
	 *            the codigo enquadramento legal ipi
	 * @return the registro2111drcst
	 */
	private Registro2111drcst gerarRegistro2111drcst(boolean possuiSituacaoEspecial, String codigoEnquadramentoLegalIpi) {
		// Returns null unless the IPI legal-framework code is non-empty and the special-situation
		// flag is set; when built, the code becomes the 2111 complement.
		Registro2111drcst registro2111 = null;

		if (!Util.stringNullOrEmpty(codigoEnquadramentoLegalIpi) && possuiSituacaoEspecial) {
			registro2111 = new Registro2111drcst();
			registro2111.setCodigoSituacaoEspecial("");
			registro2111.setComplemento(codigoEnquadramentoLegalIpi);
		}

		return registro2111;
	}

	/**
	 * Método para buscar m tipo operacao saida drcst.
	 *
	 * @param flagExportacao
	 *            the flag exportacao
	 * @param tipoSituacaoContribuinte
	 *            the tipo situacao contribuinte
	 * @param tipoPessoaParticipante
	 *            the tipo pessoa participante
	 * @param siglaEstadoParticipante
	 *            the sigla estado participante
	 * @param siglaEstadoEmpresa
	 *            the sigla estado empresa
	 * @return the tipo operacao saida drcst
	 */
	private TipoOperacaoSaidaDrcst buscarTipoOperacaoSaidaDrcst(boolean flagExportacao, TipoContribuinte tipoSituacaoContribuinte, TipoPessoa tipoPessoaParticipante, String siglaEstadoParticipante, String siglaEstadoEmpresa, TipoEnquadramentoEntidade tipoEnquadramentoEntidade) {
		// Export, a final-consumer contributor type or a natural-person participant gives
		// VENDA_CONSUMIDOR_FINAL. Otherwise a Simples Nacional participant gives
		// VENDA_SIMPLES_NACIONAL, and a participant in a state other than the filial's gives
		// VENDA_OUTRA_UF. A same-state, non-Simples legal entity gets null, so its row produces no
		// 2113 and can only become a 2130 if it has an entry indicator.
		TipoOperacaoSaidaDrcst tipoOperacaoSaidaDrcst = null;

		if (flagExportacao || tipoSituacaoContribuinte.isConsumidorFinal() || tipoPessoaParticipante.equals(TipoPessoa.FISICA)) {
			tipoOperacaoSaidaDrcst = TipoOperacaoSaidaDrcst.VENDA_CONSUMIDOR_FINAL;
		} else {
			if (tipoEnquadramentoEntidade.equals(TipoEnquadramentoEntidade.SIMPLESNACIONAL)) {
				tipoOperacaoSaidaDrcst = TipoOperacaoSaidaDrcst.VENDA_SIMPLES_NACIONAL;
			} else if (!siglaEstadoEmpresa.equals(siglaEstadoParticipante)) {
				tipoOperacaoSaidaDrcst = TipoOperacaoSaidaDrcst.VENDA_OUTRA_UF;
			}
		}

		return tipoOperacaoSaidaDrcst;
	}

	/**
	 * Método para buscar m indicador operacao saida drcst.
	 *
	 * @param tipoFinalidadeNfe
	 *            the tipo finalidade nfe
	 * @param tipoNotaFiscal
	 *            the tipo nota fiscal
	 * @param flagFinalidadeNormal
	 *            the flag finalidade normal
	 * @param tipoEmissaoNotaFiscal
	 *            the tipo emissao nota fiscal
	 * @return the indicador operacao saida drcst
	 */
	private IndicadorOperacaoSaidaDrcst buscarIndicadorOperacaoSaidaDrcst(FinalidadeEmissaoNfeCFOP tipoFinalidadeNfe, TipoNotaFiscal tipoNotaFiscal, boolean flagFinalidadeNormal, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal) {
		// SAIDA needs a saída note whose CFOP finalidade is normal and whose normal flag is set;
		// DEVOLUCAO_VENDA needs an entry note whose finalidade is a return. Anything else gives
		// null.
		IndicadorOperacaoSaidaDrcst indicadorOperacao = null;

		if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && tipoFinalidadeNfe.getFinalidadeEmissaoNfe().isNormal() && flagFinalidadeNormal) {
			indicadorOperacao = IndicadorOperacaoSaidaDrcst.SAIDA;
		} else if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && tipoFinalidadeNfe.getFinalidadeEmissaoNfe().isDevolucao()) {
			indicadorOperacao = IndicadorOperacaoSaidaDrcst.DEVOLUCAO_VENDA;
		}

		return indicadorOperacao;
	}

	/**
	 * Método para buscar m indicador operacao entrada drcst.
	 *
	 * @param tipoFinalidadeNfe
	 *            the tipo finalidade nfe
	 * @param tipoNotaFiscal
	 *            the tipo nota fiscal
	 * @param flagFinalidadeNormal
	 *            the flag finalidade normal
	 * @param tipoEmissaoNotaFiscal
	 *            the tipo emissao nota fiscal
	 * @return the indicador operacao entrada drcst
	 */
	private IndicadorOperacaoEntradaDrcst buscarIndicadorOperacaoEntradaDrcst(FinalidadeEmissaoNfeCFOP tipoFinalidadeNfe, TipoNotaFiscal tipoNotaFiscal, boolean flagFinalidadeNormal, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal) {
		// ENTRADA needs a third-party-issued entry note with the normal flag set;
		// DEVOLUCAO_AQUISICAO needs a self-issued saída note whose finalidade is a return.
		// Anything else gives null.
		IndicadorOperacaoEntradaDrcst indicadorOperacao = null;

		if (TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNotaFiscal) && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && flagFinalidadeNormal) {
			indicadorOperacao = IndicadorOperacaoEntradaDrcst.ENTRADA;
		} else if (TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissaoNotaFiscal) && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && tipoFinalidadeNfe.getFinalidadeEmissaoNfe().isDevolucao()) {
			indicadorOperacao = IndicadorOperacaoEntradaDrcst.DEVOLUCAO_AQUISICAO;
		}

		return indicadorOperacao;
	}

	/**
	 * Describes the note-item query: many row columns, several joined tables and two conditional
	 * columns. Rows are limited to invoiced statuses, the filial's id, the inclusive date range,
	 * non-kit-parent items and non-transport-document notes, and must match an ST CST or an ST
	 * CSOSN.
	 */
	private USelect getUSelectNotaFiscal() {
		USelect consulta = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(""));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") }));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Each of these two columns is a CASE that chooses between two values depending on whether
		// a value is greater than zero, exposed under an alias read as a flag.
		consulta.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
		consulta.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0L), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Kit-parent items are excluded here as in the coupon query, so only component items are
		// reported.
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		// Only notes whose status is in StatusNotaFiscal.getListaFaturadas() are considered.
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, getModel().getFilial().getId()));
		// Transport documents are excluded even when their CST is among the ST codes.
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
		// AND plus parentheses make the tax filter read "CST in the ST list OR CSOSN in the ST
		// list", so regular-regime and Simples Nacional items are both caught.
		consulta.add(new Condicao(OperadorLogico.E));
		consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, getCstsICMSST()));
		consulta.add(new Condicao(OperadorLogico.OU));
		consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, getCsosnsICMSST()));
		consulta.add(new Condicao(Separador.FECHA_PARENTESIS));

		return consulta;
	}

	/**
	 * Retorna os CSTs de ICMS com ST ou ST anterior.
	 *
	 * @return the cstsICMSST
	 */
	public static String[] getCstsICMSST() {
		// Collects the ids of every CstICMS flagged as ST or ST anterior, in enum declaration
		// order; the note query uses the array as its IN list for CSTs.
		List<String> lista = new ArrayList<String>();

		for (CstICMS cst : CstICMS.values()) {
			if (cst.isIcmsSt() || cst.isIcmsStAnterior()) {
				lista.add(cst.getId());
			}
		}

		return lista.toArray(new String[lista.size()]);
	}

	/**
	 * Retorna os CSOSNs com ST ou ST anterior.
	 *
	 * @return the csosnsICMSST
	 */
	public static String[] getCsosnsICMSST() {
		// Same collection for CstSNICMS, giving the CSOSN list that the note query joins to the
		// CST list with OR.
		List<String> lista = new ArrayList<String>();

		for (CstSNICMS csosn : CstSNICMS.values()) {
			if (csosn.isIcmsSt() || csosn.isIcmsStAnterior()) {
				lista.add(csosn.getId());
			}
		}

		return lista.toArray(new String[lista.size()]);
	}

}
