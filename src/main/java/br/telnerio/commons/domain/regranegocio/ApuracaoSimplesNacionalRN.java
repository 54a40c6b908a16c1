/*
 * Builds, for each branch and period, the Simples Nacional tax-base totals from output invoices,
 * point-of-sale sales and return invoices in a date range. buscaApuracaoSimplesNacional clears the
 * shared apuracao map and loads each branch's CSOSN, PAF tributação and PIS/COFINS CST lists into
 * maps. It then runs three queries whose rows become ApuracaoSimplesNacionalItem objects, each
 * flagged for ICMS, PIS/COFINS and ISS by checking its codes against those lists and filed by
 * getApuracao under its branch and formatted date. Finally apurarSimplesNacional adds every item's
 * base into the product, service and return totals. The object is a lazily created singleton whose
 * maps outlive a call, so the configuration step must come before the queries and the summing must
 * come last.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ApuracaoSimplesNacional;
import br.telnerio.commons.domain.pojo.ApuracaoSimplesNacionalItem;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialCsosnSN;
import br.telnerio.commons.domain.pojo.FilialCstPisCofinsSN;
import br.telnerio.commons.domain.pojo.FilialTributacaoPafSN;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import evdemex.helper.TributacaoHelper;
import evdemex.pojo.Tributacao;

import unnamed.XorStringDecoderB;

public class ApuracaoSimplesNacionalRN extends AbstractRegraNegocioSimplificada {

	/**
	 * Single shared instance, created by the first getInstance call and reused afterwards together
	 * with all the maps below.
	 */
	private static ApuracaoSimplesNacionalRN instance;

	/**
	 * Per branch id, the CSOSN codes for which calcularIcms returns false; rebuilt from scratch by
	 * gerarConfiguracoesTributacao on every search.
	 */
	private HashMap<Long, List<CstSNICMS>> mapCsosn;
	/**
	 * Per branch id, the PAF tributação codes for which the PAF overload of calcularIcms returns
	 * false; rebuilt on every search.
	 */
	private HashMap<Long, List<TributacaoProduto>> mapTributacaoPaf;
	/**
	 * Per branch id, the PIS/COFINS CST codes for which calcularPisCofins returns false; rebuilt
	 * on every search.
	 */
	private HashMap<Long, List<CstPisCofins>> mapCstPisCofins;
	/**
	 * Apuracoes keyed by the branch id string followed by the formatted period; filled by
	 * getApuracao, cleared at the start of each search, and its values are what the search
	 * returns.
	 */
	private HashMap<String, ApuracaoSimplesNacional> mapApuracoes;
	/**
	 * Cache of Filial objects by id, filled lazily by getFilial and never cleared, so it persists
	 * across searches.
	 */
	private HashMap<Long, Filial> filiais;

	/**
	 * Creates the instance on the first call; every later call returns the same object and
	 * therefore the same maps.
	 */
	public static ApuracaoSimplesNacionalRN getInstance() {
		if (instance == null) {
			instance = new ApuracaoSimplesNacionalRN();
		}
		return instance;
	}

	/**
	 * Método que faz a compilação de dados para o calculo SIMPLES NACIONAL
	 */
	public List<ApuracaoSimplesNacional> buscaApuracaoSimplesNacional(List<Long> filiais, LocalDate dataInicial, LocalDate dataFinal) {
		// Prior-taxation records for the whole range are loaded once here and reused for every PDV
		// and return row when choosing the source of the PIS/COFINS CST.
		HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(dataInicial, dataFinal);
		// Fallback natureza de operação, used by the PIS/COFINS calculation only when a PDV or
		// return row has neither a prior-taxation record nor a CST of its own.
		NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
		// Clearing first keeps apuracoes from an earlier search out of this result, since the map
		// lives in the singleton.
		getMapApuracoes().clear();
		// Must run before the three process steps: calcularIcms and calcularPisCofins look up each
		// row's branch in the maps built here, so every branch queried must be in this list.
		gerarConfiguracoesTributacao(filiais);
		processarNotas(filiais, dataInicial, dataFinal);
		processarPDV(filiais, dataInicial, dataFinal, tributacoesAnteriores, naturezaOperacao);
		processarDevolucoes(filiais, dataInicial, dataFinal, tributacoesAnteriores, naturezaOperacao);
		// Runs only after all three sources have filed their items, because it walks every item of
		// every apuracao once.
		apurarSimplesNacional();
		// Copies the map values into a new list; its order follows HashMap iteration, not branch
		// or period.
		return new ArrayList<ApuracaoSimplesNacional>(getMapApuracoes().values());
	}

	/**
	 * Reads output invoice items for the given branches and range whose status is normal, NF-e
	 * authorized or NFS-e authorized, excluding kit-parent lines and requiring at least one of two
	 * yes/no flags to be SIM; each row becomes one item under its branch and date.
	 */
	private void processarNotas(List<Long> filiais, LocalDate dataInicial, LocalDate dataFinal) {

		USelect selectNotas = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectNotas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectNotas.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Only invoices in one of these three statuses are counted; any other status is left out
		// of the apuracao.
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		// Restricts this query to output invoices; entry invoices are handled by
		// processarDevolucoes with their own finality filter.
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		// Branch filter built from the caller's list, so the same branch ids drive both this query
		// and the configuration maps.
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) filiais.toArray(new Long[filiais.size()])));
		// Lines flagged as kit parent are excluded; every other kit type passes.
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		// The conditions are appended in sequence, producing AND ( first flag = SIM OR second flag
		// = SIM ), so a row qualifies when either flag is set.
		selectNotas.add(new Condicao(OperadorLogico.E));
		selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		selectNotas.add(new Condicao(OperadorLogico.OU));
		selectNotas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sqlNotas = new Sql(selectNotas);
		// Executes the query; rows are consumed with next() until exhausted and the Sql is closed
		// after the loop.
		sqlNotas.executaQuery();

		while (sqlNotas.next()) {
			Long filialId = sqlNotas.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDate dataItem = sqlNotas.getDate(XorStringDecoderB.decryptWithFixedKey(""));

			ApuracaoSimplesNacionalItem item = new ApuracaoSimplesNacionalItem();
			// Base is the first value minus the second, e.g. 150.00 minus 20.00 gives 130.00.
			item.setBaseCalculo(sqlNotas.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sqlNotas.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))));
			item.setCodigoProduto(sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			item.setNumeroDocumento(sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// Codes are mapped to enums by id; the CSOSN and CST found here decide the ICMS and
			// PIS/COFINS flags just below.
			item.setCsosn(EnumUtils.getPorId(CstSNICMS.class, sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			item.setCstPisCofins(EnumUtils.getPorId(CstPisCofins.class, sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			item.setTipoProduto(EnumUtils.getPorId(TipoRegistroProduto.class, sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			// A null CSOSN or CST leaves its flag true; otherwise the flag is false only when the
			// code is listed for this branch.
			item.setCalcularIcms(calcularIcms(item.getCsosn(), filialId));
			item.setCalcularPisCofins(calcularPisCofins(item.getCstPisCofins(), filialId));
			// ISS is always flagged, whatever the item type.
			item.setCalcularIss(calcularIss());
			item.setNomeProduto(sqlNotas.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setData(dataItem);
			// getApuracao creates the apuracao on first use, so every item whose date formats to
			// the same string for the same branch lands in one apuracao.
			getApuracao(filialId, dataItem).getItens().add(item);

		}

		// Closed only after every row has been read and filed.
		sqlNotas.close();

	}

	/**
	 * Reads point-of-sale items for sales, manual sales and loyalty-card redemptions in the range
	 * and branches, limited to non-kit and kit-component lines, with two yes/no flags equal to NAO
	 * and a third condition on NFC-e status below; each kept row becomes one item.
	 */
	private void processarPDV(List<Long> filiais, LocalDate dataInicial, LocalDate dataFinal, HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores, NaturezaOperacao naturezaOperacao) {
		USelect selectPdv = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(""));

		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectPdv.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectPdv.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectPdv.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPdv.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Only these three operation types count as PDV sales; other operations are left out.
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
		selectPdv.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
		selectPdv.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Unlike the invoice query, kit types are whitelisted: only sem kit and kit componente
		// pass, so kit parents are dropped.
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) filiais.toArray(new Long[filiais.size()])));

		// Appends AND ( flag = NAO OR ( flag = SIM AND NFC-e status in authorized, authorized with
		// pending, emitted in contingency ) ), nesting the parentheses so the status test applies
		// only when the flag is SIM.
		selectPdv.add(new Condicao(OperadorLogico.E));
		selectPdv.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		selectPdv.add(new Condicao(OperadorLogico.OU));
		selectPdv.add(new Condicao(Separador.ABRE_PARENTESIS));
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		selectPdv.add(new Condicao(OperadorLogico.E));
		selectPdv.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
		selectPdv.add(new Condicao(Separador.FECHA_PARENTESIS));
		selectPdv.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sqlPdv = new Sql(selectPdv);
		sqlPdv.executaQuery();

		while (sqlPdv.next()) {
			Long filialId = sqlPdv.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDate dataItem = sqlPdv.getDate("");
			// ndc is true only when the integer read equals 1; any other value, including 0, takes
			// the PAF path below.
			boolean ndc = sqlPdv.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
			BigDecimal baseCalculo = sqlPdv.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal baseCalculoIcmsProprio = sqlPdv.getBigDecimal("");
			BigDecimal baseCalculoSubstituicaoTributaria = sqlPdv.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal icmsSt = sqlPdv.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal icmsProprio = sqlPdv.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey("")));
			Long produtoId = sqlPdv.getLong(XorStringDecoderB.decryptWithFixedKey(""));

			ApuracaoSimplesNacionalItem item = new ApuracaoSimplesNacionalItem();
			item.setBaseCalculo(baseCalculo);
			item.setCodigoProduto(sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setTipoProduto(EnumUtils.getPorId(TipoRegistroProduto.class, sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			item.setCalcularIss(calcularIss());
			item.setData(dataItem);
			item.setNomeProduto(sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey("")));

			// On the ndc path the row carries model, number and CSOSN itself, so ICMS is judged by
			// CSOSN like an invoice item.
			if (ndc) {
				item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey(""))));
				item.setNumeroDocumento(sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey("")));
				item.setCsosn(EnumUtils.getPorId(CstSNICMS.class, sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey(""))));
				item.setCalcularIcms(calcularIcms(item.getCsosn(), filialId));

			} else {

				// On the other path ICMS is judged by PAF tributação, taken from the first
				// character of this string, e.g. a value "ABC" looks up the TributacaoProduto
				// whose id is "A".
				String tributacaoIcms = sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey(""));
				Integer cupom = sqlPdv.getInt(XorStringDecoderB.decryptWithFixedKey(""));
				String documento = sqlPdv.getString(XorStringDecoderB.decryptWithFixedKey(""));
				// A non-empty document marks the sale as NFC-e; a null or empty one means a fiscal
				// coupon.
				boolean nfce = !Util.stringNullOrEmpty(documento);
				item.setTributacaoPaf(EnumUtils.getPorId(TributacaoProduto.class, tributacaoIcms.substring(0, 1)));
				item.setCalcularIcms(calcularIcms(item.getTributacaoPaf(), filialId));

				if (nfce) {
					// An NFC-e row is kept only when the coupon number is 0; a row with both a
					// document and a non-zero coupon is skipped entirely and never reaches any
					// apuracao.
					if (cupom != 0) {
						continue;
					}
					item.setModelo(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
					item.setNumeroDocumento(documento);
				} else {
					// Coupon rows use the coupon number as document number, e.g. 4521 becomes
					// "4521".
					item.setModelo(ModeloNotaFiscal.CUPOM_FISCAL);
					item.setNumeroDocumento(cupom.toString());
				}

			}

			// The PIS/COFINS CST source is chosen by precedence: a prior-taxation record valid for
			// the product on this date wins, then the CST stored on the row, then the fallback
			// natureza de operação.
			TributacaoAnteriorProduto tribAnterior = TributacaoAnteriorProdutoRN.getInstance().getTributacaoAnteriorProduto(tributacoesAnteriores, produtoId, dataItem);
			CalculoPisCofins calculo;
			if (tribAnterior != null) {
				calculo = new CalculoPisCofins(tribAnterior, baseCalculoIcmsProprio, baseCalculo, BigDecimal.ZERO, null);

			} else if (cst != null) {
				calculo = new CalculoPisCofins(cst, baseCalculoIcmsProprio, baseCalculo, baseCalculoSubstituicaoTributaria, icmsSt, BigDecimal.ZERO, null, icmsProprio);
			} else {
				calculo = new CalculoPisCofins(naturezaOperacao, baseCalculoIcmsProprio, baseCalculo, BigDecimal.ZERO, null);
			}

			// The CST is taken from the CalculoPisCofins built above, so the flag reflects
			// whichever of the three sources was chosen.
			item.setCstPisCofins(calculo.getCstPisCofins());
			item.setCalcularPisCofins(calcularPisCofins(item.getCstPisCofins(), filialId));
			getApuracao(filialId, dataItem).getItens().add(item);
		}

		sqlPdv.close();

	}

	/**
	 * Reads return items from entry invoices whose CFOP finality is purchase return or sale
	 * return, with the same status, date, branch and kit-parent filters as processarNotas; items
	 * are filed under getItensDevolucao, so they feed only the return totals.
	 */
	private void processarDevolucoes(List<Long> filiais, LocalDate dataInicial, LocalDate dataFinal, HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores, NaturezaOperacao naturezaOperacao) {
		// Subquery limited to one row and tied to the outer row through IGUAL_REFERENCIA_EXTERNA,
		// keeping only records whose value is in 42 or 35; it is added as a column of the main
		// select.
		USelect selectField = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		selectField.add(new ColunaSQL("", ""));
		selectField.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectField.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectField.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 42, 35));
		selectField.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		selectField.setLimit(1);

		// Second one-row subquery tied to the outer row the same way, keeping only records whose
		// value equals 2; also added as a column below.
		USelect selectPissCofins = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		selectPissCofins.add(new ColunaSQL("", ""));
		selectPissCofins.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPissCofins.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectPissCofins.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
		selectPissCofins.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
		selectPissCofins.setLimit(1);

		USelect selectDevolucao = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		// Adding both subqueries as columns gives each return row their single value next to its
		// own fields.
		selectDevolucao.add(new ColunaSQL(selectField));
		selectDevolucao.add(new ColunaSQL(selectPissCofins));
		selectDevolucao.add(new ColunaSQL(""));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
		selectDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));

		selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		selectDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		// Entry invoices only; together with the finality filter below this selects returns rather
		// than purchases.
		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) filiais.toArray(new Long[filiais.size()])));
		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
		selectDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.getId(), FinalidadeEmissaoNfeCFOP.DEVOLUCAO_VENDA.getId()));

		// One helper is shared by all rows; it is used only for product rows whose ICMS code must
		// come from the product's registered taxation.
		TributacaoHelper tributacaoHelper = new TributacaoHelper();

		Sql sqlDevolucao = new Sql(selectDevolucao);
		sqlDevolucao.executaQuery();

		while (sqlDevolucao.next()) {

			Long filialId = sqlDevolucao.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			Long produtoId = sqlDevolucao.getLong(XorStringDecoderB.decryptWithFixedKey(""));
			LocalDate dataItem = sqlDevolucao.getDate(XorStringDecoderB.decryptWithFixedKey(""));

			TipoRegistroProduto tipo = EnumUtils.getPorId(TipoRegistroProduto.class, sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey("")));
			// Base is one value minus another as in processarNotas, e.g. 80.00 minus 5.00 gives
			// 75.00.
			BigDecimal baseNaoTributada = sqlDevolucao.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sqlDevolucao.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			BigDecimal baseCalculoIcmsProprio = sqlDevolucao.getBigDecimal("");
			BigDecimal baseCalculoSubstituicaoTributaria = sqlDevolucao.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal icmsSt = sqlDevolucao.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal icmsProprio = sqlDevolucao.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
			CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey("")));
			ModeloNotaFiscal modeloNotaFiscal = EnumUtils.getPorId(ModeloNotaFiscal.class, sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey("")));

			ApuracaoSimplesNacionalItem item = new ApuracaoSimplesNacionalItem();
			item.setBaseCalculo(baseNaoTributada);
			item.setCodigoProduto(sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey(""))));
			item.setNumeroDocumento(sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setTipoProduto(tipo);
			item.setCalcularIss(calcularIss());
			item.setNomeProduto(sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey("")));
			item.setData(dataItem);

			// ICMS codes and the ICMS flag are set only for PRODUTO rows; for service rows this
			// method never sets calcularIcms.
			if (TipoRegistroProduto.PRODUTO.equals(tipo)) {

				// The CSOSN is read from the row when the id read here is non-null and non-zero,
				// or the model is NF-e or model 01; otherwise the code comes from the product.
				if (!Util.longNullOuZero(sqlDevolucao.getLong(XorStringDecoderB.decryptWithFixedKey("")))
						|| ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(modeloNotaFiscal)
						|| ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.equals(modeloNotaFiscal)) {
					item.setCsosn(EnumUtils.getPorId(CstSNICMS.class, sqlDevolucao.getString(XorStringDecoderB.decryptWithFixedKey(""))));
					item.setCalcularIcms(calcularIcms(item.getCsosn(), filialId));
				} else {
					// sem CSOSN no item: a tributação vem do cadastro do produto
					boolean ndc = !Util.longNullOuZero(sqlDevolucao.getLong(XorStringDecoderB.decryptWithFixedKey("")))
							|| ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(modeloNotaFiscal)
							|| ModeloNotaFiscal.CUPOM_FISCAL_SAT.equals(modeloNotaFiscal);
					// ndc, computed above, is true when its id is non-zero or the model is NFC-e
					// or CF-e SAT; it decides whether the product's Tributacao supplies a CSOSN or
					// a PAF tributação for this branch and model.
					Produto produto = ProdutoCommonRN.getInstance().buscarPorId(produtoId);
					// If the product is not found neither code is set, so calcularIcms receives
					// null and returns true.
					if (produto != null) {
						// getFilial caches the branch, so repeated rows of one branch fetch it
						// once.
						Tributacao tributacao = tributacaoHelper.getTributacao(getFilial(filialId), produto, modeloNotaFiscal, "");
						if (ndc) {
							item.setCsosn(tributacao.getCstSN());
						} else {
							// The PAF code is the first character of the product's ICMS tributação
							// string, as on the PDV path.
							item.setTributacaoPaf(EnumUtils.getPorId(TributacaoProduto.class, tributacao.getTributacaoIcms().substring(0, 1)));
						}
					}
					// The flag is computed from whichever code the ndc choice filled in.
					if (ndc) {
						item.setCalcularIcms(calcularIcms(item.getCsosn(), filialId));
					} else {
						item.setCalcularIcms(calcularIcms(item.getTributacaoPaf(), filialId));
					}
				}
			}

			// Same three-level precedence as in processarPDV, applied with the return base.
			TributacaoAnteriorProduto tribAnterior = TributacaoAnteriorProdutoRN.getInstance().getTributacaoAnteriorProduto(tributacoesAnteriores, produtoId, dataItem);
			CalculoPisCofins calculo;
			if (tribAnterior != null) {
				calculo = new CalculoPisCofins(tribAnterior, baseCalculoIcmsProprio, baseNaoTributada, BigDecimal.ZERO, null);
			} else if (cst != null) {
				calculo = new CalculoPisCofins(cst, baseCalculoIcmsProprio, baseNaoTributada, baseCalculoSubstituicaoTributaria, icmsSt, BigDecimal.ZERO, null, icmsProprio);
			} else {
				calculo = new CalculoPisCofins(naturezaOperacao, baseCalculoIcmsProprio, baseNaoTributada, BigDecimal.ZERO, null);
			}

			item.setCstPisCofins(calculo.getCstPisCofins());
			item.setCalcularPisCofins(calcularPisCofins(item.getCstPisCofins(), filialId));
			// Filed under the return list, so apurarSimplesNacional adds it to the devolução
			// totals, not the sales totals.
			getApuracao(filialId, dataItem).getItensDevolucao().add(item);
		}

		// Closed only after every row has been read and filed.
		sqlDevolucao.close();

	}

	/**
	 * For each apuracao runs four passes: sold products, sold services, returned products,
	 * returned services. Each item adds its base to its group's "outros" total, plus the ICMS
	 * (products) or ISS (services) total and the PIS/COFINS total when those flags are true. E.g.
	 * a sold PRODUTO item with base 100, calcularIcms true and calcularPisCofins false adds 100 to
	 * the outros and ICMS product totals only.
	 */
	private void apurarSimplesNacional() {

		getMapApuracoes().values().forEach(apuracao -> {
			apuracao.getItens().stream().filter(item -> item.getTipoProduto().equals(TipoRegistroProduto.PRODUTO)).collect(Collectors.toList()).forEach(item -> {
				apuracao.somaBaseOutrosProduto(item.getBaseCalculo());
				if (item.isCalcularIcms()) {
					apuracao.somaBaseIcmsProduto(item.getBaseCalculo());
				}
				if (item.isCalcularPisCofins()) {
					apuracao.somaBasePisCofinsProduto(item.getBaseCalculo());
				}
			});
			apuracao.getItens().stream().filter(item -> item.getTipoProduto().equals(TipoRegistroProduto.SERVICO)).collect(Collectors.toList()).forEach(item -> {
				apuracao.somaBaseOutrosServico(item.getBaseCalculo());
				if (item.isCalcularIss()) {
					apuracao.somaBaseIssServico(item.getBaseCalculo());
				}
				if (item.isCalcularPisCofins()) {
					apuracao.somaBasePisCofinsServico(item.getBaseCalculo());
				}
			});
			apuracao.getItensDevolucao().stream().filter(item -> item.getTipoProduto().equals(TipoRegistroProduto.PRODUTO)).collect(Collectors.toList()).forEach(item -> {
				apuracao.somaBaseOutrosDevolucaoProduto(item.getBaseCalculo());
				if (item.isCalcularIcms()) {
					apuracao.somaBaseIcmsDevolucaoProduto(item.getBaseCalculo());
				}
				if (item.isCalcularPisCofins()) {
					apuracao.somaBasePisCofinsDevolucaoProduto(item.getBaseCalculo());
				}
			});
			apuracao.getItensDevolucao().stream().filter(item -> item.getTipoProduto().equals(TipoRegistroProduto.SERVICO)).collect(Collectors.toList()).forEach(item -> {
				apuracao.somaBaseOutrosDevolucaoServico(item.getBaseCalculo());
				if (item.isCalcularIss()) {
					apuracao.somaBaseIssDevolucaoServico(item.getBaseCalculo());
				}
				if (item.isCalcularPisCofins()) {
					apuracao.somaBasePisCofinsDevolucaoServico(item.getBaseCalculo());
				}
			});
		});

	}

	/**
	 * Returns false only when cst is listed for the branch; a null cst gives true. E.g. if branch
	 * 3's list holds one CST, that CST yields false and every other CST yields true.
	 */
	private boolean calcularPisCofins(CstPisCofins cst, Long filialId) {
		boolean calculo = true;
		if (cst != null) {
			// The map entry for filialId is used directly, so the branch must have been passed to
			// gerarConfiguracoesTributacao beforehand.
			calculo = !getMapCstPisCofins().get(filialId).contains(cst);
		}
		return calculo;
	}

	/**
	 * Same rule as calcularPisCofins applied to the CSOSN list: null gives true, a code listed for
	 * the branch gives false.
	 */
	private boolean calcularIcms(CstSNICMS csosn, Long filialId) {
		boolean calcularIcmsProprio = true;
		if (csosn != null) {
			calcularIcmsProprio = !getMapCsosn().get(filialId).contains(csosn);
		}
		return calcularIcmsProprio;
	}

	/**
	 * Same rule applied to the PAF tributação list, used where a row has no CSOSN; null gives
	 * true.
	 */
	private boolean calcularIcms(TributacaoProduto paf, Long filialId) {
		boolean calcularIcmsProprio = true;
		if (paf != null) {
			calcularIcmsProprio = !getMapTributacaoPaf().get(filialId).contains(paf);
		}
		return calcularIcmsProprio;
	}

	/**
	 * Always true, so every service item adds its base to the ISS totals.
	 */
	private boolean calcularIss() {
		return true;
	}

	/**
	 * Returns the apuracao for the branch and the formatted period, creating and storing it on
	 * first use. The product and service Simples Nacional tables are looked up only at creation,
	 * so the date of the first item filed under a key decides which tables that apuracao holds.
	 */
	private ApuracaoSimplesNacional getApuracao(Long filialId, LocalDate periodo) {

		String formatted = Util.formataDataHora(periodo, XorStringDecoderB.decryptWithFixedKey(""));
		// Key is the branch id string followed by the formatted period, matching the period and
		// branch stored in the new apuracao.
		String key = new StringBuilder().insert(0, filialId.toString()).append("").append(formatted).toString();
		ApuracaoSimplesNacional apuracao = getMapApuracoes().get(key);
		if (apuracao == null) {
			apuracao = new ApuracaoSimplesNacional(formatted, filialId);
			apuracao.setTabelaSimplesProduto(FilialTabelaSimplesNacionalCommonRN.getInstance().buscarTabelaSimplesNacionalPorPeriodo(filialId, periodo));
			apuracao.setTabelaSimplesServico(FilialTabelaSimplesNacionalServicoCommonRN.getInstance().buscarTabelaSimplesNacionalPorPeriodo(filialId, periodo));
			getMapApuracoes().put(key, apuracao);
		}

		return apuracao;

	}

	/**
	 * Replaces all three maps with new ones and fills one entry per branch id, each a list of the
	 * codes in that branch's configuration records; a repeated branch id just overwrites its entry
	 * with the same lists.
	 */
	private void gerarConfiguracoesTributacao(List<Long> filiais) {

		mapCsosn = new HashMap<>();
		mapTributacaoPaf = new HashMap<>();
		mapCstPisCofins = new HashMap<>();

		for (Long filialId : filiais) {

			mapCsosn.put(filialId,
				FilialCsosnSNCommonRN.getInstance().buscarListaPorFilial(filialId).stream()
					.map(FilialCsosnSN::getCsosn)
					.collect(Collectors.toList()));

			mapTributacaoPaf.put(filialId,
				FilialTributacaoPafSNCommonRN.getInstance().buscarListaPorFilial(filialId).stream()
					.map(FilialTributacaoPafSN::getTributacao)
					.collect(Collectors.toList()));

			mapCstPisCofins.put(
				filialId,
				FilialCstPisCofinsSNCommonRN.getInstance().buscarListaPorFilial(filialId)
					.stream()
					.map(FilialCstPisCofinsSN::getCst)
					.collect(Collectors.toList()));

		}

	}

	private HashMap<Long, List<CstSNICMS>> getMapCsosn() {
		return mapCsosn;
	}

	private HashMap<Long, List<CstPisCofins>> getMapCstPisCofins() {
		return mapCstPisCofins;
	}

	private HashMap<Long, List<TributacaoProduto>> getMapTributacaoPaf() {
		return mapTributacaoPaf;
	}

	/**
	 * Looks up the branch in the cache and fetches it through FilialRN on a miss, storing the
	 * result; a stored null counts as a miss, so that id is fetched again on the next call.
	 */
	private Filial getFilial(Long filialId) {

		if (filiais == null) {
			filiais = new HashMap<>();
		}

		Filial filial = filiais.get(filialId);
		if (filial != null) {
			return filial;
		} else {
			Filial novaFilial = FilialRN.getInstance().buscarPorId(filialId);
			filiais.put(filialId, novaFilial);
			return novaFilial;
		}

	}

	/**
	 * Creates the map on first access so callers always get a map, never null.
	 */
	private HashMap<String, ApuracaoSimplesNacional> getMapApuracoes() {
		if (mapApuracoes == null) {
			mapApuracoes = new HashMap<>();
		}
		return mapApuracoes;
	}

}
