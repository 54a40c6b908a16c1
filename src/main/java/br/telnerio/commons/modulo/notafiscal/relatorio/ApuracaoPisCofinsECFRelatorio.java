/*
 * Builds a PIS and COFINS apportionment report for one branch and period. It reads invoice items
 * and consumer receipts with queries, and takes transport documents from a query and from a
 * business-rule lookup. It adds each item's taxable base per CST code into a per-document
 * RApuracaoPisCofins, and prints the result through UViewer either as one row per document or
 * grouped by date and ECF. getRelatorio must run first: it resets the shared header set, the
 * per-CST footer maps and the four tax totals, and every busca method and somaBase then add to
 * them. The receipt path also collects bases in two keyed maps and only adds their tax to the
 * totals at the end, through somaMapsSped.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.CalculoIcmsCupom;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds the state of one report run in instance fields, so a single instance should produce one
 * report at a time; each getRelatorio call resets that state, except the cached natureza de
 * operação.
 */
public class ApuracaoPisCofinsECFRelatorio extends AbstractRelatorio {

	/**
	 * Passed as the op flag to somaBase, where it selects the entrada footer maps; any other
	 * value, in practice SAIDA, goes to the saída maps.
	 */
	private static final int ENTRADA = 0;
	private static final int SAIDA = 1;

	/**
	 * Reassigned on every receipt row in buscaCuponsFiscais to the keyed entry being updated;
	 * between runs they keep whatever the last row left.
	 */
	ProdutoApuracaoPisCofinsECF cachePis = null;
	ProdutoApuracaoPisCofinsECF cacheCofins = null;

	/**
	 * Filled lazily by getNaturezaOperacao5102 and never cleared by getRelatorio, so later runs on
	 * the same instance reuse the first lookup that returned non-null.
	 */
	private NaturezaOperacao naturezaOperacao5102;
	/**
	 * The four totals hold tax values, not bases, and are printed in the last column of the
	 * matching footer row. Invoices and entrada CT-es add the per-row query values, saída CT-es
	 * add calculated values, and receipts add only through somaMapsSped.
	 */
	private BigDecimal totalPisEntrada;
	private BigDecimal totalPisSaida;
	private BigDecimal totalCofinsEntrada;
	private BigDecimal totalCofinsSaida;
	/**
	 * Every CST passed to somaBase lands here, and the HashSet drops repeats. The report columns
	 * are this set sorted by id, so a CST appears as a column only if at least one included item
	 * used it.
	 */
	private Collection<CstPisCofins> listaCabecalho;
	/**
	 * Key is the concatenation built in buscaCuponsFiscais. Each entry sums the percentage base of
	 * all receipt items sharing that key, and its aliquot is taken from the first item that
	 * created it.
	 */
	private Map<String, ProdutoApuracaoPisCofinsECF> cacheSpedPis;
	private Map<String, ProdutoApuracaoPisCofinsECF> cacheSpedCofins;
	/**
	 * Optional CST filter from the caller. Null or empty means no CST restriction. Invoices and
	 * entrada CT-es apply it in SQL, while saída CT-es and receipts check it in Java against the
	 * calculated CST.
	 */
	private List<CstPisCofins> listaCstPisCofins;
	/**
	 * Base totals per CST for the footer, split by direction and tax; they are written only by
	 * somaBase and read by the two footer writers.
	 */
	private Map<CstPisCofins, BigDecimal> rodapePisSaida;
	private Map<CstPisCofins, BigDecimal> rodapePisEntrada;
	private Map<CstPisCofins, BigDecimal> rodapeCofinsSaida;
	private Map<CstPisCofins, BigDecimal> rodapeCofinsEntrada;
	/**
	 * Per product id, the dated tax setups loaded for the report period;
	 * getTributacaoAnteriorProduto picks the one whose range holds an item's date.
	 */
	private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
	/**
	 * CFOP prefixes parsed from the search text. Empty means no CFOP filter, and each busca method
	 * checks for that before filtering.
	 */
	private List<String> listaCfop;

	/**
	 * The order matters. The shared state is reset first, then the filters are parsed, then
	 * missing dates are defaulted, then the previous tax setups are loaded. Only after that are
	 * the document sources queried, so their somaBase calls find initialized maps. The per-source
	 * maps are merged with putAll, so an equal key from a later source replaces an earlier entry
	 * in the printed rows. Footer maps and totals were already accumulated by then and keep both
	 * documents.
	 */
	public Remessa getRelatorio(SaidaRelatorio tipoSaidaRelatorio, Long idFilial, LocalDate dataInicio, LocalDate dataFim, boolean comEntradas, boolean comSaidas, boolean comNfce, boolean comCte,
			boolean analitico, boolean comPis, boolean comCofins, int ecf, List<CstPisCofins> listaCst, String cfopPesquisa) throws UnicoMensagemUsuarioException {

		listaCabecalho = new HashSet<>();
		rodapePisSaida = new HashMap<>();
		rodapePisEntrada = new HashMap<>();
		rodapeCofinsSaida = new HashMap<>();
		rodapeCofinsEntrada = new HashMap<>();

		totalPisEntrada = BigDecimal.ZERO;
		totalPisSaida = BigDecimal.ZERO;
		totalCofinsEntrada = BigDecimal.ZERO;
		totalCofinsSaida = BigDecimal.ZERO;

		listaCstPisCofins = listaCst;

		// Rebuilt on every call. The search text is split on the decoded separator and each piece
		// is trimmed, so spaces around a prefix do not stop a match in the LIKE-style or
		// startsWith checks.
		listaCfop = new ArrayList<>();
		if (!Util.stringNullOrEmpty(cfopPesquisa)) {
			for (String s : cfopPesquisa.split(XorStringDecoderB.decode(""))) {
				listaCfop.add(s.trim());
			}
		}

		// Open-ended bounds: a missing start becomes year 1-01-01 and a missing end becomes
		// 9999-12-31, so the date conditions in every query still have a value to compare with.
		if (dataInicio == null) {
			dataInicio = DataHoraFactory.of(1, 1, 1);
		}
		if (dataFim == null) {
			dataFim = DataHoraFactory.of(9999, 12, 31);
		}

		// Loaded before any source is queried because buscaCuponsFiscais looks up a previous tax
		// setup for each receipt item.
		tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(dataInicio, dataFim);

		Map<String, RApuracaoPisCofins> apuracoes = new HashMap<>();

		// buscaNotas assumes at least one of the two flags is set; its else branch treats any
		// other case as saídas only.
		if (comEntradas || comSaidas) {
			apuracoes.putAll(buscaNotas(idFilial, dataInicio, dataFim, comEntradas, comSaidas));
		}

		if (comNfce) {
			apuracoes.putAll(buscaCuponsFiscais(idFilial, dataInicio, dataFim, ecf));
		}

		// Saída CT-es come from the business-rule lookup and are computed in Java; the entrada
		// CT-es in the next block come from the notes table with stored values. Both depend on the
		// same flag.
		if (comCte) {
			apuracoes.putAll(buscaCtesSaida(idFilial, dataInicio, dataFim));
		}

		if (comCte) {
			apuracoes.putAll(buscaCtesEntrada(idFilial, dataInicio, dataFim));
		}

		// Both printers read listaCabecalho and the footer fields filled during the searches, so
		// they must run after every busca call has finished.
		if (analitico) {
			return imprimiRelatorioAnalitico(idFilial, tipoSaidaRelatorio, dataInicio, dataFim, comPis, comCofins, apuracoes);
		} else {
			return imprimiRelatorioSintetico(idFilial, tipoSaidaRelatorio, dataInicio, dataFim, comPis, comCofins, apuracoes);
		}
	}

	/**
	 * Prints one row per document and tax. The documents are sorted by date, then type, then
	 * number, using Util.compararObjetos on parallel Comparable arrays. The caller's map is
	 * cleared once its values are copied, so it is empty after this returns.
	 */
	public Remessa imprimiRelatorioAnalitico(Long idFilial, SaidaRelatorio tipoSaidaRelatorio, LocalDate dataInicio, LocalDate dataFim, boolean comPis, boolean comCofins,
			Map<String, RApuracaoPisCofins> apuracoes) throws UnicoMensagemUsuarioException {

		List<RApuracaoPisCofins> listaApuracao = new ArrayList<>(apuracoes.values());
		listaApuracao.sort((r1, r2) -> Util.compararObjetos(new Comparable[] { r1.getData(), r1.getTipoDocumento(), r1.getNumeroDocumento() },
				new Comparable[] { r2.getData(), r2.getTipoDocumento(), r2.getNumeroDocumento() }));
		apuracoes.clear();

		List<CstPisCofins> cabecalho = new ArrayList<>(listaCabecalho);
		// The header and every row loop below walk this same sorted list, which keeps each value
		// under its CST column.
		cabecalho.sort(Comparator.comparing(CstPisCofins::getId));

		// Four fixed columns, one per CST and one total. For example, with 3 CSTs the array has 8
		// slots: 0 to 3 are set explicitly, and the loop runs 4 times and sets slots 4 to 7 to 10.
		int[] largura = new int[cabecalho.size() + 5];
		largura[0] = 15; // Doc
		largura[1] = 6; // TIPO
		largura[2] = 14; // DATA
		largura[3] = 8;
		for (int i = 0, j = 4; i < cabecalho.size() + 1; i++, j++) {
			largura[j] = 10;
		}

		UViewer viewer = new UViewer(tipoSaidaRelatorio, XorStringDecoderB.decode(""), largura);
		viewer.setIdFilial(idFilial);
		viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		viewer.inicioRelatorio();
		viewer.setZebrado(true);

		// The period parameter is the two formatted dates joined by a decoded separator.
		viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicio, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, ""));
		viewer.inicioTitulo();
		// These four titles line up with the four fixed cells written at the start of each row:
		// number, type, date and one decoded constant.
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);

		for (CstPisCofins cst : cabecalho) {
			// Each CST column title is its id, a decoded separator and its report description; the
			// true flag is passed only for the CST and total columns, which hold numbers.
			viewer.escreveTitulo(cst.getId() + XorStringDecoderB.decode("") + cst.getDescricaoRelatorio(), true);
		}

		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

		viewer.fimTitulo();

		// Each document yields up to two rows, the COFINS row before the PIS row. If both flags
		// are false, no body rows are printed, though the header and footer still are.
		for (RApuracaoPisCofins apuracao : listaApuracao) {
			if (comCofins) {
				viewer.inicioLinha();
				viewer.escreveColuna(apuracao.getNumeroDocumento());
				viewer.escreveColuna(apuracao.getTipoDocumento());
				viewer.escreveColuna(Util.formataDataHora(apuracao.getData(), ""));
				viewer.escreveColuna(XorStringDecoderB.decode(""));

				for (CstPisCofins cst : cabecalho) {
					BigDecimal vlrProd = apuracao.getMapCofins().get(cst);
					// A CST that appears in other documents but not in this one prints as zero, so
					// every row has the same number of cells as the header.
					if (vlrProd == null) {
						vlrProd = BigDecimal.ZERO;
					}
					// HALF_EVEN rounds to 2 places, sending exact halves to the even digit: 1.005
					// becomes 1.00 and 1.015 becomes 1.02. Only the printed value is rounded; the
					// stored sums keep their full scale.
					viewer.escreveColuna(vlrProd.setScale(2, RoundingMode.HALF_EVEN));
				}
				// The last cell is the document's accumulated COFINS value, whereas the CST cells
				// before it are bases.
				viewer.escreveColuna(apuracao.getValorCofins().setScale(2, RoundingMode.HALF_EVEN));
				viewer.fimLinha();
			}
			if (comPis) {

				viewer.inicioLinha();
				viewer.escreveColuna(apuracao.getNumeroDocumento());
				viewer.escreveColuna(apuracao.getTipoDocumento());
				viewer.escreveColuna(Util.formataDataHora(apuracao.getData(), ""));
				viewer.escreveColuna(XorStringDecoderB.decode(""));

				for (CstPisCofins cst : cabecalho) {
					BigDecimal vlrProd = apuracao.getMapPis().get(cst);
					if (vlrProd == null) {
						vlrProd = BigDecimal.ZERO;
					}
					viewer.escreveColuna(vlrProd.setScale(2, RoundingMode.HALF_EVEN));
				}
				viewer.escreveColuna(apuracao.getValorPis().setScale(2, RoundingMode.HALF_EVEN));
				viewer.fimLinha();
			}

		}
		viewer.saltaLinha();
		viewer.saltaLinha();
		viewer.saltaLinha();
		// The footer is written after the body and uses the report-wide maps and totals, not sums
		// of the printed rows. Rounding in the rows can therefore make the columns differ from the
		// footer by cents.
		escreveRodapeAnalitico(viewer, comPis, comCofins, cabecalho);
		viewer.saltaLinha();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Writes up to four footer rows in a fixed order: COFINS saída, PIS saída, COFINS entrada, PIS
	 * entrada. Each row restarts the column index at 1. The four leading cells match the four
	 * fixed body columns, then comes one base per CST from the matching footer map, then the tax
	 * total with 2 decimals.
	 */
	public void escreveRodapeAnalitico(UViewer viewer, boolean comPis, boolean comCofins, List<CstPisCofins> cabecalho) {
		if (comCofins) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				// A CST seen only in the other direction has no entry in this map and is printed
				// as zero to keep the columns aligned.
				BigDecimal vlrProd = rodapeCofinsSaida.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalCofinsSaida, 2);
			viewer.fimRodape();
		}
		if (comPis) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapePisSaida.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalPisSaida, 2);
			viewer.fimRodape();
		}
		if (comCofins) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapeCofinsEntrada.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalCofinsEntrada, 2);
			viewer.fimRodape();
		}
		if (comPis) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapePisEntrada.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalPisEntrada, 2);
			viewer.fimRodape();
		}

	}

	/**
	 * Same four footer rows as the analytic variant, but with three leading cells because the
	 * synthetic body has three fixed columns (document, date, decoded constant).
	 */
	public void escreveRodapeSintetico(UViewer viewer, boolean comPis, boolean comCofins, List<CstPisCofins> cabecalho) {
		if (comCofins) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapeCofinsSaida.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalCofinsSaida, 2);
			viewer.fimRodape();
		}
		if (comPis) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapePisSaida.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalPisSaida, 2);
			viewer.fimRodape();
		}
		if (comCofins) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapeCofinsEntrada.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalCofinsEntrada, 2);
			viewer.fimRodape();
		}
		if (comPis) {
			int i = 1;
			viewer.inicioRodape();
			viewer.escreveRodape(i++, "");
			viewer.escreveRodape(i++, XorStringDecoderB.decode(""));
			viewer.escreveRodape(i++, "");
			for (CstPisCofins cst : cabecalho) {
				BigDecimal vlrProd = rodapePisEntrada.get(cst);
				if (vlrProd == null) {
					vlrProd = BigDecimal.ZERO;
				}
				viewer.escreveRodape(i++, vlrProd, 2);
			}
			viewer.escreveRodape(i++, totalPisEntrada, 2);
			viewer.fimRodape();
		}

	}

	/**
	 * Groups documents first by date and then by ECF before printing. Documents whose type does
	 * not match the compared literal are all put under that literal's key, so they collapse into
	 * one row per date. Each group row gets its ECF key as its document number, and agrupaApuracao
	 * adds the member's per-CST bases and tax values into it.
	 */
	public Remessa imprimiRelatorioSintetico(Long idFilial, SaidaRelatorio tipoSaidaRelatorio, LocalDate dataInicio, LocalDate dataFim, boolean comPis, boolean comCofins,
			Map<String, RApuracaoPisCofins> apuracoes) throws UnicoMensagemUsuarioException {

		Map<LocalDate, Map<String, RApuracaoPisCofins>> mapApuracoes = new HashMap<>();

		for (RApuracaoPisCofins rApuracao : apuracoes.values()) {
			RApuracaoPisCofins rApuracaoOriginal = rApuracao;
			String ecf = rApuracao.getEcf();
			if (!rApuracao.getTipoDocumento().equals("")) {
				ecf = ""; // documentos com tipo informado nao sao agrupados por ecf
			}
			// computeIfAbsent creates the inner map the first time a date is seen, so each date
			// has exactly one inner map.
			Map<String, RApuracaoPisCofins> mapInterno = mapApuracoes.computeIfAbsent(rApuracaoOriginal.getData(), data -> new HashMap<>());
			RApuracaoPisCofins novo = mapInterno.get(ecf);
			if (novo == null) {
				novo = new RApuracaoPisCofins();
				novo.setNumeroDocumento(ecf);
				novo.setData(rApuracaoOriginal.getData());
				mapInterno.put(ecf, novo);
			}
			agrupaApuracao(novo, rApuracaoOriginal);
		}

		List<RApuracaoPisCofins> listaApuracao = new ArrayList<>();
		for (Map<String, RApuracaoPisCofins> m : mapApuracoes.values()) {
			listaApuracao.addAll(m.values());
		}
		// Sorts by date, then by ECF only when both sides have one. Pairs with a missing date or
		// ECF compare as equal and keep the order produced by the HashMap iteration above, since
		// List.sort is stable.
		listaApuracao.sort((RApuracaoPisCofins ap1, RApuracaoPisCofins ap2) -> {
			int retorno = 0;
			if (ap1 != null && ap2 != null) {
				if (ap1.getData() != null && ap2.getData() != null) {
					retorno = ap1.getData().compareTo(ap2.getData());
					if (retorno == 0) {
						if (ap1.getEcf() != null && ap2.getEcf() != null) {
							retorno = ap1.getEcf().compareTo(ap2.getEcf());
						}
					}
				}
			}
			return retorno;
		});

		List<CstPisCofins> cabecalho = new ArrayList<>(listaCabecalho);
		cabecalho.sort(Comparator.comparing(CstPisCofins::getId));

		// Three fixed columns, one per CST and one total. With 2 CSTs the array has 6 slots: 0 to
		// 2 are set explicitly, and the loop runs 3 times filling slots 3 to 5 with 10.
		int[] largura = new int[cabecalho.size() + 4];
		largura[0] = 15; // Doc
		largura[1] = 13; // DATA
		largura[2] = 10;
		for (int i = 0, j = 3; i < cabecalho.size() + 1; i++, j++) {
			largura[j] = 10;
		}

		UViewer viewer = new UViewer(tipoSaidaRelatorio, XorStringDecoderB.decode(""), largura);
		viewer.setIdFilial(idFilial);
		viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
		viewer.inicioRelatorio();
		viewer.setZebrado(true);

		viewer.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(dataInicio, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, ""));
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);

		for (CstPisCofins cst : cabecalho) {
			viewer.escreveTitulo(cst.getId() + XorStringDecoderB.decode("") + cst.getDescricaoRelatorio(), true);
		}
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);

		viewer.fimTitulo();

		// Rows are per group rather than per document, with COFINS before PIS as in the analytic
		// report, and the same zero fill for CSTs the group lacks.
		for (RApuracaoPisCofins apuracao : listaApuracao) {
			if (comCofins) {
				viewer.inicioLinha();
				viewer.escreveColuna(apuracao.getNumeroDocumento());
				viewer.escreveColuna(Util.formataDataHora(apuracao.getData(), ""));
				viewer.escreveColuna(XorStringDecoderB.decode(""));

				for (CstPisCofins cst : cabecalho) {
					BigDecimal vlrProd = apuracao.getMapCofins().get(cst);
					if (vlrProd == null) {
						vlrProd = BigDecimal.ZERO;
					}
					viewer.escreveColuna(vlrProd.setScale(2, RoundingMode.HALF_EVEN));
				}
				viewer.escreveColuna(apuracao.getValorCofins().setScale(2, RoundingMode.HALF_EVEN));
				viewer.fimLinha();
			}
			if (comPis) {

				viewer.inicioLinha();
				viewer.escreveColuna(apuracao.getNumeroDocumento());
				viewer.escreveColuna(Util.formataDataHora(apuracao.getData(), ""));
				viewer.escreveColuna(XorStringDecoderB.decode(""));

				for (CstPisCofins cst : cabecalho) {
					BigDecimal vlrProd = apuracao.getMapPis().get(cst);
					if (vlrProd == null) {
						vlrProd = BigDecimal.ZERO;
					}
					viewer.escreveColuna(vlrProd.setScale(2, RoundingMode.HALF_EVEN));
				}
				viewer.escreveColuna(apuracao.getValorPis().setScale(2, RoundingMode.HALF_EVEN));
				viewer.fimLinha();
			}

		}
		viewer.saltaLinha();
		viewer.saltaLinha();
		viewer.saltaLinha();
		escreveRodapeSintetico(viewer, comPis, comCofins, cabecalho);
		viewer.saltaLinha();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Reads invoice items, one row per item, and accumulates them per invoice id. The query keeps
	 * only the three listed statuses, the date range and the branch, the two kit types, and
	 * everything except the transport-document note type. The optional CST list, the direction and
	 * the CFOP prefixes narrow it further. Each row adds its PIS and COFINS bases through
	 * somaBase, adds its tax values to the document, and adds the same tax values to the entrada
	 * or saída total.
	 */
	public Map<String, RApuracaoPisCofins> buscaNotas(Long idFilial, LocalDate dataInicio, LocalDate dataFim, boolean comEntradas, boolean comSaidas) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		// Operador.CONTIDO_EM with several ids yields an IN-style condition over the three
		// accepted invoice statuses.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
				StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		// Only SEM_KIT and KIT_COMPONENTE items are read, so any other kit type is left out of the
		// bases.
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));

		if (!Util.listNullOrEmpty(listaCstPisCofins)) {
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstPisCofins));
		}
		// Selects the note type from the two flags. When both flags are set, both types are
		// accepted; otherwise only the requested one is. getRelatorio never calls this with both
		// false.
		if (comEntradas && comSaidas) {
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoNotaFiscal.SAIDA.getId(), TipoNotaFiscal.ENTRADA.getId()));
		} else if (comEntradas) {
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
		} else {
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		}

		// Adds one prefix condition per entry, joined by OU inside parentheses and attached with
		// E. For prefixes [12, 34] this gives E ( x starts with 12 OU x starts with 34 ), and the
		// parentheses keep the OU from escaping the earlier E conditions.
		if (!Util.listNullOrEmpty(listaCfop)) {
			usql.add(new Condicao(OperadorLogico.E));
			usql.add(new Condicao(Separador.ABRE_PARENTESIS));
			for (int i = 0; i < listaCfop.size(); i++) {
				if (i > 0) {
					usql.add(new Condicao(OperadorLogico.OU));
				}
				usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, listaCfop.get(i)));
			}
			usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		}

		Sql sql = new Sql(usql);
		sql.executaQuery();
		Map<String, RApuracaoPisCofins> result = new HashMap<>();
		while (sql.next()) {
			BigDecimal basePis = sql.getBigDecimal(XorStringDecoderB.decode(""));
			// compareTo is used rather than equals, so a stored 0.00 also counts as zero and
			// triggers the fallback. Only a zero base is recomputed from the item's columns with
			// calculaBase; a nonzero stored base is used as read.
			if (basePis.compareTo(BigDecimal.ZERO) == 0) {
				basePis = calculaBase(sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(""), sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
			BigDecimal baseCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
			if (baseCofins.compareTo(BigDecimal.ZERO) == 0) {
				baseCofins = calculaBase(sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(""), sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")));
			}

			String cstPisString = sql.getString(XorStringDecoderB.decode(""));
			// A blank CST column is replaced by a decoded default before the enum lookup.
			if (cstPisString.isEmpty()) {
				cstPisString = XorStringDecoderB.decode("");
			}
			String cstCofinsString = sql.getString(XorStringDecoderB.decode(""));
			if (cstCofinsString.isEmpty()) {
				cstCofinsString = XorStringDecoderB.decode("");
			}

			CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, cstPisString);
			// Any id that does not match a CstPisCofins constant is counted under
			// TRIBUTAVEL_MONOFASICO, so unknown codes still show up in the totals.
			if (cstPis == null) {
				cstPis = CstPisCofins.TRIBUTAVEL_MONOFASICO;
			}

			CstPisCofins cstCofins = EnumUtils.getPorId(CstPisCofins.class, cstCofinsString);
			if (cstCofins == null) {
				cstCofins = CstPisCofins.TRIBUTAVEL_MONOFASICO;
			}

			Long idNota = sql.getLong(XorStringDecoderB.decode(""));

			// The first row of an invoice fills the header fields, and later rows of the same
			// invoice only add to its sums. The type shown is a decoded prefix followed by a
			// column value.
			RApuracaoPisCofins raux = result.get("" + idNota);
			if (raux == null) {
				raux = new RApuracaoPisCofins();
				raux.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
				raux.setData(sql.getDate(XorStringDecoderB.decode("")));
				raux.setTipoDocumento(XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")));
				raux.setTipoEmissao(sql.getString(XorStringDecoderB.decode("")).trim());
				result.put("" + idNota, raux);
			}
			// The direction is taken per row, by comparing a trimmed column with a decoded value:
			// a match counts as ENTRADA, anything else as SAIDA. It decides which footer map and
			// which total the row feeds.
			int tipo = sql.getString(XorStringDecoderB.decode("")).trim().equals(XorStringDecoderB.decode("")) ? ENTRADA : SAIDA;
			somaBase(cstPis, XorStringDecoderB.decode(""), basePis, raux, tipo);
			somaBase(cstCofins, XorStringDecoderB.decode(""), baseCofins, raux, tipo);
			// Document and footer tax totals use the stored per-row values, not values recomputed
			// from the fallback base above.
			raux.somaValorPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
			raux.somaValorCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
			if (tipo == ENTRADA) {
				totalPisEntrada = totalPisEntrada.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
				totalCofinsEntrada = totalCofinsEntrada.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				totalPisSaida = totalPisSaida.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
				totalCofinsSaida = totalCofinsSaida.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
		}
		sql.close();

		return result;
	}

	/**
	 * Reads notes of the transport-document type as entradas. The date, branch and optional CST
	 * filters are in SQL, but the CFOP filter runs in Java. Stored bases are used as read, with no
	 * calculaBase fallback, and every row is counted as ENTRADA.
	 */
	public Map<String, RApuracaoPisCofins> buscaCtesEntrada(Long idFilial, LocalDate dataInicio, LocalDate dataFim) {
		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.CONHECIMENTO_TRANSPORTE.getId()));

		if (!Util.listNullOrEmpty(listaCstPisCofins)) {
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaCstPisCofins));
		}

		Sql sql = new Sql(usql);
		sql.executaQuery();

		Map<String, RApuracaoPisCofins> result = new HashMap<>();
		while (sql.next()) {
			// The row's stored id is mapped to a NaturezaOperacaoConhecimentoTransporte constant.
			// Util.apenasNumeros applied to its code is then prefix-matched by isCfopValidaFiltro,
			// and rows that fail are skipped before anything is summed.
			NaturezaOperacaoConhecimentoTransporte cfop = EnumUtils.getPorId(NaturezaOperacaoConhecimentoTransporte.class, sql.getString(XorStringDecoderB.decode("")));
			if (!Util.listNullOrEmpty(listaCfop) && !isCfopValidaFiltro(Util.apenasNumeros(cfop.getCodigo()))) {
				continue;
			}

			BigDecimal basePis = sql.getBigDecimal(XorStringDecoderB.decode(""));

			BigDecimal baseCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));

			String cstPisString = sql.getString(XorStringDecoderB.decode(""));
			if (cstPisString.isEmpty()) {
				cstPisString = XorStringDecoderB.decode("");
			}
			String cstCofinsString = sql.getString(XorStringDecoderB.decode(""));
			if (cstCofinsString.isEmpty()) {
				cstCofinsString = XorStringDecoderB.decode("");
			}

			CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, cstPisString);
			if (cstPis == null) {
				cstPis = CstPisCofins.TRIBUTAVEL_MONOFASICO;
			}

			CstPisCofins cstCofins = EnumUtils.getPorId(CstPisCofins.class, cstCofinsString);
			if (cstCofins == null) {
				cstCofins = CstPisCofins.TRIBUTAVEL_MONOFASICO;
			}

			Long idCte = sql.getLong("");

			// Rows with the same CT-e id share one entry, whose header comes from the first row;
			// the key is a decoded prefix followed by the id.
			RApuracaoPisCofins raux = result.get(XorStringDecoderB.decode("") + idCte);
			if (raux == null) {
				raux = new RApuracaoPisCofins();
				raux.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
				raux.setData(sql.getDate(XorStringDecoderB.decode("")));
				raux.setTipoDocumento(XorStringDecoderB.decode(""));
				raux.setTipoEmissao(sql.getString(XorStringDecoderB.decode("")).trim());
				result.put(XorStringDecoderB.decode("") + idCte, raux);
			}
			// ENTRADA is fixed here, so these bases always land in the entrada footer maps and the
			// tax values in the entrada totals.
			somaBase(cstPis, XorStringDecoderB.decode(""), basePis, raux, ENTRADA);
			somaBase(cstCofins, XorStringDecoderB.decode(""), baseCofins, raux, ENTRADA);
			raux.somaValorPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
			raux.somaValorCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));

			totalPisEntrada = totalPisEntrada.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
			totalCofinsEntrada = totalCofinsEntrada.add(sql.getBigDecimal(XorStringDecoderB.decode("")));

		}
		sql.close();

		return result;
	}

	/**
	 * Takes the branch's CT-es for the period from ConhecimentoTransporteRN, passing listaCfop so
	 * the CFOP filter is applied there. Documents with any status other than CTE_AUTORIZADA are
	 * skipped. Each CT-e's natureza de operação supplies the CST, both aliquots and the
	 * ICMS-deduction flag. CalculoPisCofins then computes the tax values, which go to the document
	 * and to the saída totals.
	 */
	public Map<String, RApuracaoPisCofins> buscaCtesSaida(Long idFilial, LocalDate dataInicio, LocalDate dataFim) {
		List<ConhecimentoTransporte> ctes = ConhecimentoTransporteRN.getInstance().buscarConhecimentoPorPeriodo(dataInicio, dataFim, idFilial, null, listaCfop);
		Map<String, RApuracaoPisCofins> mapa = new HashMap<>();

		for (ConhecimentoTransporte cte : ctes) {
			if (!StatusConhecimento.CTE_AUTORIZADA.equals(cte.getStatus())) {
				continue;
			}

			// buscarPorId runs once per CT-e with no caching here, so the number of lookups grows
			// with the number of documents.
			NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(cte.getIdNaturezaOperacao());

			CstPisCofins cstPisCofins = null;
			BigDecimal aliqPis = BigDecimal.ZERO;
			BigDecimal aliqCofins = BigDecimal.ZERO;
			boolean abaterICMSBasePisCofins = false;
			// Without a natureza de operação, the aliquots stay zero, the ICMS flag stays false,
			// and the CST stays null until the lookup below.
			if (naturezaOperacao != null) {
				abaterICMSBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
				cstPisCofins = naturezaOperacao.getCstpis();
				aliqPis = naturezaOperacao.getAliquotapis();
				aliqCofins = naturezaOperacao.getAliquotacofins();
			}
			String cstNota = "";
			if (cstPisCofins != null) {
				cstNota = cstPisCofins.getId();
			}

			// PIS and COFINS use the same CST id. When the natureza has no CST, the lookup uses
			// the placeholder; if that finds no constant, TRIBUTAVEL_MONOFASICO is used.
			CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, cstNota);
			if (cstPis == null) {
				cstPis = CstPisCofins.TRIBUTAVEL_MONOFASICO;
			}
			CstPisCofins cstCofins = EnumUtils.getPorId(CstPisCofins.class, cstNota);
			if (cstCofins == null) {
				cstCofins = CstPisCofins.TRIBUTAVEL_MONOFASICO;
			}

			BigDecimal total = cte.getValorTotalPrestacaoServicos();

			// The calculation gets quantity ONE with the service total, the two aliquots, the CT-e
			// ICMS value and the deduction flag. The tax values below come from it, while the
			// footer base further down is the full service total.
			CalculoPisCofins calculoPisCofinsOriginal = new CalculoPisCofins(cstPisCofins, BigDecimal.ONE, total, aliqPis, aliqCofins, cte.getValorIcms(), abaterICMSBasePisCofins,
					BigDecimal.ZERO);

			// The CST filter checks the CST reported by the calculation, not the
			// TRIBUTAVEL_MONOFASICO fallback chosen above.
			if (!Util.listNullOrEmpty(listaCstPisCofins) && !listaCstPisCofins.contains(calculoPisCofinsOriginal.getCstPisCofins())) {
				continue;
			}

			Long idCte = cte.getId();

			RApuracaoPisCofins raux = mapa.get("" + idCte);
			if (raux == null) {
				raux = new RApuracaoPisCofins();
				raux.setNumeroDocumento(cte.getNumeroConhecimento());
				raux.setData(cte.getDataDeclaracao());
				raux.setTipoDocumento(XorStringDecoderB.decode(""));
				raux.setTipoEmissao(cte.getSerie());
				mapa.put(XorStringDecoderB.decode("") + idCte, raux);
			}

			raux.somaValorPis(calculoPisCofinsOriginal.getValorPis());
			raux.somaValorCofins(calculoPisCofinsOriginal.getValorCofins());
			// The base added is the gross service total even when the ICMS deduction is on, so the
			// footer base can exceed the base used to compute the tax.
			somaBase(cstPis, XorStringDecoderB.decode(""), total, raux, SAIDA);
			somaBase(cstCofins, XorStringDecoderB.decode(""), total, raux, SAIDA);
			totalPisSaida = totalPisSaida.add(calculoPisCofinsOriginal.getValorPis());
			totalCofinsSaida = totalCofinsSaida.add(calculoPisCofinsOriginal.getValorCofins());

		}

		return mapa;
	}

	/**
	 * Reads receipt items and accumulates them per receipt id, always as SAIDA. A missing natureza
	 * de operação aborts the whole report with a user message before any query runs. Per row, the
	 * ICMS aliquot and CFOP are worked out first, then the CFOP filter is applied. Next the
	 * PIS/COFINS calculation is chosen, then the CST filter is applied. Finally the bases are
	 * summed and the grouped SPED maps are updated, and their tax is added to the totals in
	 * somaMapsSped.
	 */
	public Map<String, RApuracaoPisCofins> buscaCuponsFiscais(Long idFilial, LocalDate dataInicio, LocalDate dataFim, int ecf) throws UnicoMensagemUsuarioException {

		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);

		// Cleared on each call so somaMapsSped adds tax only for this run's receipt items.
		cacheSpedCofins = new HashMap<>();
		cacheSpedPis = new HashMap<>();

		NaturezaOperacao naturezaOperacao5102 = getNaturezaOperacao5102();
		if (naturezaOperacao5102 == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		USelect usql = new USelect(XorStringDecoderB.decode(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(""));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia("", "", XorStringDecoderB.decode("")));
		usql.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// This filter uses the branch's code from Filial, not its id, so FilialRN must find the
		// branch before the query is built.
		usql.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
		usql.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
		usql.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
		// A positive ecf restricts the query to that device; zero or a negative value keeps all
		// devices.
		if (ecf > 0) {
			usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ecf));
		}
		// Builds E ( type in VENDA, RESGATE_CARTAO_FIDELIDADE OU ( type = VENDA_MANUAL and another
		// column = 0 ) ). The inner parentheses keep the manual-sale pair together, and the outer
		// ones keep the OU from weakening the earlier conditions.
		usql.add(new Condicao(OperadorLogico.E));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
		usql.add(new Condicao(OperadorLogico.OU));
		usql.add(new Condicao(Separador.ABRE_PARENTESIS));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
		usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));
		usql.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(usql);
		sql.executaQuery();
		Map<String, RApuracaoPisCofins> mapa = new HashMap<>();

		while (sql.next()) {

			String decideAliquota = sql.getString(XorStringDecoderB.decode(""));
			// When the flag column is 1, the ICMS aliquot and CFOP are read from the row.
			// Otherwise they are computed: CalculoIcmsCupom works on the aliquot text and
			// quantity, and UtilSped.getCfopECF uses the branch, IPPT, service type and a row
			// column.
			boolean ecfoupdv = sql.getInt(XorStringDecoderB.decode("")) == 1;
			BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decode(""));
			BigDecimal baseCalculo;
			BigDecimal aliqotaIcms;
			String cfopSomaMapa;
			if (ecfoupdv) {
				aliqotaIcms = sql.getBigDecimal(XorStringDecoderB.decode(""));
				cfopSomaMapa = sql.getString(XorStringDecoderB.decode(""));
			} else {
				String tipoRegistro = sql.getString(XorStringDecoderB.decode(""));
				IPPT ippt = EnumUtils.getPorId(IPPT.class, sql.getString(XorStringDecoderB.decode("")));
				boolean substituicao = decideAliquota.contains("");
				CalculoIcmsCupom calculoIcmsCupom = new CalculoIcmsCupom(decideAliquota, quantidade);
				aliqotaIcms = calculoIcmsCupom.getValorIcms();
				boolean servico = TipoRegistroProduto.SERVICO.getId().equals(tipoRegistro);
				cfopSomaMapa = UtilSped.getCfopECF(substituicao, filial, ippt, servico, sql.getString(XorStringDecoderB.decode("")));
			}

			// The CFOP prefix filter runs on the CFOP resolved above, so it also covers items
			// whose CFOP is computed rather than stored.
			if (!Util.listNullOrEmpty(listaCfop) && !isCfopValidaFiltro(cfopSomaMapa)) {
				continue;
			}

			// BASES E VALORES
			CstPisCofins cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
			BigDecimal percentualReducao = sql.getBigDecimal("");
			// The calculation is chosen in priority order. A previous tax setup valid on the
			// item's date wins, and then its CST is used. Next comes the row's own CST with the
			// row's aliquots. Last is the natureza fallback from getNaturezaOperacao5102, whose
			// CST is then used.
			TributacaoAnteriorProduto tributacaoAnterior = getTributacaoAnteriorProduto(sql.getLong(XorStringDecoderB.decode("")), sql.getDate(""));

			CalculoPisCofins calculoPisCofinsOriginal;
			if (null != tributacaoAnterior) {
				calculoPisCofinsOriginal = new CalculoPisCofins(tributacaoAnterior, percentualReducao, quantidade, aliqotaIcms, filial);
				cstPisCofins = tributacaoAnterior.getCstPisCofins();
			} else if (cstPisCofins != null) {
				calculoPisCofinsOriginal = new CalculoPisCofins(cstPisCofins, percentualReducao, quantidade, sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")), aliqotaIcms, filial, sql.getBigDecimal(XorStringDecoderB.decode("")));
			} else {
				calculoPisCofinsOriginal = new CalculoPisCofins(getNaturezaOperacao5102(), percentualReducao, quantidade, aliqotaIcms, filial);
				cstPisCofins = calculoPisCofinsOriginal.getCstPisCofins();
			}
			// OUTRAS_OPERACOES_SAIDA is the last fallback, so cstPisCofins is non-null in the
			// somaBase calls and key concatenations below.
			if (cstPisCofins == null) {
				cstPisCofins = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
			}

			// Like the CT-e path, the filter checks the CST reported by the calculation rather
			// than the local cstPisCofins.
			if (!Util.listNullOrEmpty(listaCstPisCofins) && !listaCstPisCofins.contains(calculoPisCofinsOriginal.getCstPisCofins())) {
				continue;
			}

			Long idCupom = sql.getLong(XorStringDecoderB.decode(""));
			// The first row of a receipt sets its number, data, ECF and type, and later rows only
			// add to its sums. The number joins two columns chosen by the ECF/PDV flag.
			RApuracaoPisCofins raux = mapa.get("" + idCupom);

			if (raux == null) {
				raux = new RApuracaoPisCofins();
				mapa.put("" + idCupom, raux);
				if (ecfoupdv) {
					raux.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode("")));
					raux.setTipoDocumento("");
				} else {
					raux.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")) + "" + sql.getString(XorStringDecoderB.decode("")));
					raux.setTipoDocumento("");
				}

				raux.setData(sql.getDate(""));
				raux.setEcf(sql.getString(XorStringDecoderB.decode("")));
				raux.setTipoEmissao("");
			}

			// Both bases start from the same calculated value; when it is zero, each falls back to
			// its own column. For example, a calculated base of 0 with columns 12.50 and 13.00
			// gives PIS 12.50 and COFINS 13.00.
			baseCalculo = calculoPisCofinsOriginal.getBaseCalculo();
			if (baseCalculo.compareTo(BigDecimal.ZERO) == 0) {
				baseCalculo = sql.getBigDecimal(XorStringDecoderB.decode(""));
			}

			BigDecimal baseCalculoCofins = calculoPisCofinsOriginal.getBaseCalculo();
			if (baseCalculoCofins.compareTo(BigDecimal.ZERO) == 0) {
				baseCalculoCofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
			}

			// The same CST is used for PIS and COFINS, and SAIDA is fixed, so receipts only ever
			// feed the saída footer maps.
			somaBase(cstPisCofins, XorStringDecoderB.decode(""), baseCalculo, raux, SAIDA);
			somaBase(cstPisCofins, XorStringDecoderB.decode(""), baseCalculoCofins, raux, SAIDA);
			raux.somaValorPis(calculoPisCofinsOriginal.getValorPis());
			raux.somaValorCofins(calculoPisCofinsOriginal.getValorCofins());
			// Items that match on the key's columns, the PIS aliquot, CST id and date share one
			// entry, so their percentage bases are summed before any tax is applied.
			String chavePis = sql.getString(XorStringDecoderB.decode("")) + calculoPisCofinsOriginal.getAliquotaPis() + cstPisCofins.getId() + sql.getDate("")
					+ sql.getString(XorStringDecoderB.decode(""));

			cachePis = cacheSpedPis.get(chavePis);
			if (cachePis == null) {
				cachePis = new ProdutoApuracaoPisCofinsECF();
				cachePis.setAliquota(calculoPisCofinsOriginal.getAliquotaPisPercentual());
			}
			// The cached sum uses the calculation's percentage base, independent of the zero-base
			// column fallback applied above.
			cachePis.somaValorBaseCalculo(calculoPisCofinsOriginal.getBaseCalculoPercentual());
			cacheSpedPis.put(chavePis, cachePis);

			String chaveCofins = sql.getString(XorStringDecoderB.decode("")) + calculoPisCofinsOriginal.getAliquotaCofins() + cstPisCofins.getId() + sql.getDate("")
					+ sql.getString(XorStringDecoderB.decode(""));

			cacheCofins = cacheSpedCofins.get(chaveCofins);
			if (cacheCofins == null) {
				cacheCofins = new ProdutoApuracaoPisCofinsECF();
				cacheCofins.setAliquota(calculoPisCofinsOriginal.getAliquotaCofinsPercentual());
			}
			cacheCofins.somaValorBaseCalculo(calculoPisCofinsOriginal.getBaseCalculoPercentual());
			cacheSpedCofins.put(chaveCofins, cacheCofins);

		}

		sql.close();
		// Runs after the loop so each keyed group is complete. The receipt contribution to the
		// saída totals is computed from the grouped bases rather than from the per-item tax values
		// added to the documents.
		somaMapsSped();
		return mapa;
	}

	/**
	 * Adds to totalPisSaida and totalCofinsSaida the result of Util.valorDesconto for each keyed
	 * group, using its summed base, its aliquot and scale 2. It must run once per run, after the
	 * receipt loop; a second call would add the same groups again.
	 */
	public void somaMapsSped() {

		for (ProdutoApuracaoPisCofinsECF aliquota : cacheSpedPis.values()) {
			totalPisSaida = totalPisSaida.add(Util.valorDesconto(aliquota.getValorBaseCalculo(), aliquota.getAliquota(), 2));
		}

		for (ProdutoApuracaoPisCofinsECF aliquota : cacheSpedCofins.values()) {
			totalCofinsSaida = totalCofinsSaida.add(Util.valorDesconto(aliquota.getValorBaseCalculo(), aliquota.getAliquota(), 2));
		}

	}

	/**
	 * The lookup result is cached only when non-null, so a missing natureza is searched again on
	 * the next call; buscaCuponsFiscais relies on this non-null result for its fallback
	 * calculation.
	 */
	public NaturezaOperacao getNaturezaOperacao5102() {
		if (naturezaOperacao5102 == null) {
			NaturezaOperacao nat5102 = NaturezaOperacaoRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
			naturezaOperacao5102 = nat5102;
		}
		return naturezaOperacao5102;
	}

	/**
	 * Evaluated left to right as v*b - d - s + da + f + ic. For example, v=10, b=3, d=2, s=1,
	 * da=0.5, f=4, ic=0 gives 30 - 2 - 1 + 0.5 + 4 + 0 = 31.5. A null argument would fail here, so
	 * the columns read must not be null.
	 */
	private BigDecimal calculaBase(BigDecimal v, BigDecimal b, BigDecimal d, BigDecimal s, BigDecimal da, BigDecimal f, BigDecimal ic) {
		return v.multiply(b).subtract(d).subtract(s).add(da).add(f).add(ic);
	}

	/**
	 * Records the CST as a report column, then adds the value both to the document's map for the
	 * tax named by imposto and to the footer map for that tax and direction. A tax name equal to
	 * the decoded value goes to PIS; any other goes to COFINS. For example, two calls for the same
	 * CST with 100 and 50 leave 150 in both the document map and the footer map.
	 */
	private void somaBase(CstPisCofins cst, String imposto, BigDecimal valor, RApuracaoPisCofins apuracao, int op) {
		// Registering the CST here, before any sum, is what makes every CST that received a value
		// get a column header.
		listaCabecalho.add(cst);
		BigDecimal v, total;
		if (imposto.equals(XorStringDecoderB.decode(""))) {
			v = apuracao.getMapPis().get(cst);
			// A missing entry is seeded with the value itself instead of being added to zero, so
			// the first value keeps its own scale.
			if (v == null) {
				total = valor;
			} else {
				total = v.add(valor);
			}
			apuracao.getMapPis().put(cst, total);

			if (op == ENTRADA) {

				v = rodapePisEntrada.get(cst);
				if (v == null) {
					total = valor;
				} else {
					total = v.add(valor);
				}
				rodapePisEntrada.put(cst, total);
			} else {
				v = rodapePisSaida.get(cst);
				if (v == null) {
					total = valor;
				} else {
					total = v.add(valor);
				}
				rodapePisSaida.put(cst, total);
			}

		} else {
			v = apuracao.getMapCofins().get(cst);
			if (v == null) {
				total = valor;
			} else {
				total = v.add(valor);
			}
			apuracao.getMapCofins().put(cst, total);
			if (op == ENTRADA) {
				v = rodapeCofinsEntrada.get(cst);
				if (v == null) {
					total = valor;
				} else {
					total = v.add(valor);
				}
				rodapeCofinsEntrada.put(cst, total);
			} else {
				v = rodapeCofinsSaida.get(cst);
				if (v == null) {
					total = valor;
				} else {
					total = v.add(valor);
				}
				rodapeCofinsSaida.put(cst, total);
			}
		}

	}

	/**
	 * Adds one document's per-CST bases and tax values into a group row. Every CstPisCofins
	 * constant is checked, and only CSTs present in the source are copied, so the group never
	 * gains zero entries for CSTs its members lack.
	 */
	public void agrupaApuracao(RApuracaoPisCofins novo, RApuracaoPisCofins original) {

		for (CstPisCofins cst : CstPisCofins.values()) {

			BigDecimal aux = original.getMapCofins().get(cst);
			if (aux != null) {
				BigDecimal totalAux = novo.getMapCofins().get(cst);
				if (totalAux == null) {
					totalAux = BigDecimal.ZERO;
				}
				totalAux = totalAux.add(aux);
				novo.getMapCofins().put(cst, totalAux);
			}

			aux = original.getMapPis().get(cst);
			if (aux != null) {
				BigDecimal totalAux = novo.getMapPis().get(cst);
				if (totalAux == null) {
					totalAux = BigDecimal.ZERO;
				}
				totalAux = totalAux.add(aux);
				novo.getMapPis().put(cst, totalAux);
			}

		}

		// The tax values are added once per merged document, whatever number of CSTs it had.
		novo.somaValorCofins(original.getValorCofins());
		novo.somaValorPis(original.getValorPis());
	}

	/**
	 * Returns the first setup in the product's list whose start and end dates both include the
	 * given date; when ranges overlap, list order decides. Null is returned when nothing was
	 * loaded, the id is null, the product has no list, or no range matches.
	 */
	private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate data) {
		TributacaoAnteriorProduto retorno = null;
		if (tributacoesAnteriores != null && idProduto != null) {
			List<TributacaoAnteriorProduto> list = tributacoesAnteriores.get(idProduto);
			if (list != null) {
				for (TributacaoAnteriorProduto t : list) {
					// Both bounds are inclusive: an item dated on the start or end date of a range
					// still matches it.
					if (data.compareTo(t.getDataInicial()) >= 0 && data.compareTo(t.getDataFinal()) <= 0) {
						retorno = t;
						break;
					}
				}
			}
		}
		return retorno;
	}

	// o cfop passa no filtro quando comeca com algum dos cfops informados
	private boolean isCfopValidaFiltro(String cfop) {
		// With an empty list nothing passes, which is why callers check the list before calling.
		// For example, with prefixes [12] the code 1234 passes and 2134 does not.
		boolean ok = false;
		if (!Util.listNullOrEmpty(listaCfop)) {
			ok = listaCfop.stream().anyMatch(p -> cfop.startsWith(p));
		}
		return ok;
	}

}
