/*
 * Reconciles fiscal coupon operations read from the database for a period, serial-number prefix
 * and COO filter against the operations already held in the model's operation map, and records
 * each divergence as an ErroAnalise in the model. analisar first loads the database operations
 * with their items through carregarOperacoes and rebuilds the model's COO-to-list map through
 * carregaMapCooOperacoes. It then walks the database map, comparing operation totals, type and
 * each item by position. A second pass reports model operations whose COO the database map lacks.
 * Progress goes to the model's listener throughout, and the operacaoOK field, reset per operation
 * and cleared by addErro, decides whether a clean operation gets an advertencia.
 */
package evdemex.importacao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import evdemex.importacao.erroanalises.DescontoItemAnalise;
import evdemex.importacao.erroanalises.ErroAnalise;
import evdemex.importacao.erroanalises.ErroGenericoAnalise;
import evdemex.importacao.erroanalises.ItemCanceladoAnalise;
import evdemex.importacao.erroanalises.OperacaoCanceladaAnalise;
import evdemex.importacao.erroanalises.OperacaoTipoDivergenteAnalise;
import evdemex.importacao.erroanalises.PrecoLiquidoAnalise;
import evdemex.importacao.erroanalises.PrecoUnitarioAnalise;
import evdemex.importacao.erroanalises.QuantidadeItemAnalise;
import evdemex.importacao.erroanalises.TributacaoItemAnalise;

import unnamed.XorStringDecoderB;

/**
 * One instance is bound to one model for its whole life, since the model field is final.
 */
public class ImportacaoAtoCotepeAnalise {

	/**
	 * Tolerance used only by the canceled-operation price check; a recomputed gross price must
	 * differ from our gross price by more than this, in absolute value, to be reported.
	 */
	private final BigDecimal centavo = new BigDecimal(XorStringDecoderB.decode(""));
	/**
	 * Buffer of per-item net price divergences for the current operation; it is cleared before
	 * each item loop and flushed to the errors only after the totals are compared.
	 */
	private final List<PrecoLiquidoAnalise> precoLiquidoAnalise = new ArrayList<PrecoLiquidoAnalise>();
	private final ImportacaoAtoCotepeModel model;
	private final ListenerProgresso jp;
	/**
	 * Set true at the start of each operation and cleared by addErro; if it is still true after
	 * the item checks, no divergence was found and the operation earns an advertencia.
	 */
	private boolean operacaoOK;

	public ImportacaoAtoCotepeAnalise(ImportacaoAtoCotepeModel model) {
		this.model = model;
		// The progress listener is read once here, so analisar reports to the listener the model
		// had at construction.
		this.jp = model.getProgresso();
	}

	/**
	 * Runs the filtered query and builds a COO-keyed map of fully loaded operations with their
	 * items.
	 */
	private Map<Integer, Operacao> carregarOperacoes() {
		Map<Integer, Operacao> mapOperacoes = new HashMap<Integer, Operacao>();
		// Only coupon-fiscal operation types take part; carregaMapCooOperacoes repeats the same
		// filter set so both sources cover the same rows.
		Integer tipos[] = TipoOperacao.getTiposCupomFiscal();
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, model.getPeriodoInicial()));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, model.getPeriodoFinal()));
		select.add(
				new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, model.getNumeroSerie()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(Object[]) tipos));
		// Filter type 2 restricts the query to the single COO held in the model; any other value
		// only requires a COO above zero.
		if (model.getTipoFiltro() == 2) {
			select.add(
					new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, model.getCooFiltro()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Equivalent to while (sql.next()); the break ends the loop when the result set is
		// exhausted.
		do {
			if (!sql.next())
				break;
			// Each row's operation is loaded through OperacaoRN by id, even when its COO is
			// already mapped.
			Operacao operacao = OperacaoRN.getInstance().buscarPorId(Long.valueOf(sql.getLong("")));
			// Only the first row for a COO, in the query's order, is kept.
			if (mapOperacoes.get(operacao.getCoo()) == null) {
				// Items are loaded only for the kept operation, and their list order decides which
				// item is paired with which in analisar.
				operacao.setItens(ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId(), true));
				mapOperacoes.put(operacao.getCoo(), operacao);
			}
		} while (true);
		// The result is a HashMap, so callers iterate it in hash order, not in query order.
		sql.close();
		return mapOperacoes;
	}

	/**
	 * Needs the model's period, serial, filter and operation map set beforehand; errors are
	 * appended to the model's list, which this method never clears.
	 */
	public void analisar() {
		jp.atualizaTitulo(XorStringDecoderB.decode(""));
		Map<Integer, Operacao> mapTelnerio = carregarOperacoes();
		jp.atualizaTitulo(XorStringDecoderB.decode(""));
		// Refills the model's COO-to-list map; the comparisons below read getMapOperacoes, not
		// this map.
		carregaMapCooOperacoes();
		int totalRegistros = mapTelnerio.size();
		// progresso is 1-based: the first operation shows as 1 of totalRegistros, and the counter
		// advances after the bar is set.
		int progresso = 1;
		jp.setProgressoIndeterminado(false);
		jp.setProgressoMaximo(mapTelnerio.size());
		// label0 lets the canceled-operation item loop below jump straight to the next operation.
		label0: for (Iterator<Entry<Integer, Operacao>> it = mapTelnerio.entrySet().iterator(); it.hasNext();) {
			Entry<Integer, Operacao> entry = it.next();
			operacaoOK = true;
			Integer coo = entry.getKey();
			jp.atualizaTitulo((new StringBuilder()).append(XorStringDecoderB.decode("")).append(coo)
					.append(XorStringDecoderB.decode("")).toString());
			jp.atualizaLabelAcao((new StringBuilder()).append(XorStringDecoderB.decode("")).append(progresso)
					.append(XorStringDecoderB.decode("")).append(totalRegistros).toString());
			jp.setProgresso(progresso);
			Operacao telnerio = entry.getValue();
			progresso++;
			Operacao nossa;
			// An operation the database has but the model lacks gets one error and no further
			// checks or advertencia.
			if ((nossa = model.getMapOperacoes().get(coo)) == null) {
				addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
						XorStringDecoderB.decode("")));
				continue;
			}
			// A cancel-state mismatch is reported but does not stop the checks; the database flag
			// alone chooses the branch below.
			if (telnerio.isCancelado() != nossa.isCancelado()) {
				addErro(new OperacaoCanceladaAnalise(telnerio, nossa, XorStringDecoderB.decode(""), coo,
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						Boolean.valueOf(telnerio.isCancelado()), XorStringDecoderB.decode(""),
						Boolean.valueOf(nossa.isCancelado())));
			}
			// Canceled operations compare only item counts and recomputed gross prices, then leave
			// through continue label0, so the later checks and the advertencia never run for them.
			if (telnerio.isCancelado()) {
				if (telnerio.getItens().size() != nossa.getItens().size()) {
					addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							Integer.valueOf(telnerio.getItens().size()), XorStringDecoderB.decode(""),
							Integer.valueOf(nossa.getItens().size())));
					continue;
				}
				int x = 0;
				do {
					if (x >= telnerio.getItens().size())
						continue label0;
					int item = x + 1;
					Item telnerioItem = telnerio.getItens().get(x);
					Item nossaItem = nossa.getItens().get(x);
					// Example: unit price 2.50 times quantity 1.001 is 2.5025, which HALF_EVEN
					// sets to 2.50; the absolute gap to our gross price is then tested against
					// centavo.
					BigDecimal preco = telnerioItem.getPrecoUnitario().multiply(telnerioItem.getQuantidade())
							.setScale(2, RoundingMode.HALF_EVEN);
					BigDecimal diferenca = preco.subtract(nossaItem.getPrecoBruto()).abs();
					// The test is strictly greater, so a gap exactly equal to the tolerance is
					// accepted.
					if (diferenca.compareTo(centavo) > 0) {
						addErro(new PrecoUnitarioAnalise(telnerio, telnerioItem, nossaItem,
								XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
								XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
								preco, XorStringDecoderB.decode(""), nossaItem.getPrecoBruto()));
					}
					x++;
				} while (true);
			}
			// compareTo ignores scale, so 1.0 and 1.00 count as equal in these total checks.
			if (telnerio.getDescontoSubtotal().compareTo(nossa.getDescontoSubtotal()) != 0) {
				addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), telnerio.getDescontoSubtotal(),
						XorStringDecoderB.decode(""), nossa.getDescontoSubtotal()));
			}
			if (telnerio.getArredondamento().compareTo(nossa.getArredondamento()) != 0) {
				addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), telnerio.getArredondamento(),
						XorStringDecoderB.decode(""), nossa.getArredondamento()));
			}
			if (telnerio.getValorLiquido().compareTo(nossa.getValorLiquido()) != 0) {
				addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), telnerio.getValorLiquido(),
						XorStringDecoderB.decode(""), nossa.getValorLiquido()));
			}
			if (telnerio.getTipo().compareTo(nossa.getTipo()) != 0) {
				addErro(new OperacaoTipoDivergenteAnalise(telnerio, nossa, XorStringDecoderB.decode(""),
						coo, XorStringDecoderB.decode(""), Util.formataDataHora(telnerio.getData(), ""),
						XorStringDecoderB.decode(""), telnerio.getTipo().getDescricao(),
						XorStringDecoderB.decode("")));
			}
			// Items are paired by position, so differing counts make the pairing meaningless; the
			// operation is abandoned after the operation-level errors above.
			if (telnerio.getItens().size() != nossa.getItens().size()) {
				addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
						XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
						Integer.valueOf(telnerio.getItens().size()), XorStringDecoderB.decode(""),
						Integer.valueOf(nossa.getItens().size())));
				continue;
			}
			// Net prices are summed for every item, canceled or not, because the sums are added
			// before the cancel checks.
			BigDecimal telnerioPrecoLiquido = BigDecimal.ZERO;
			BigDecimal nossaPrecoLiquido = BigDecimal.ZERO;
			int x = 0;
			precoLiquidoAnalise.clear();
			// item runs one ahead of x: the update x = item makes item the 1-based position
			// reported in each error, so x = 0 is reported as item 1.
			int item = x;
			for (; x < telnerio.getItens().size(); x = item) {
				item++;
				Item telnerioItem = telnerio.getItens().get(x);
				Item nossaItem = nossa.getItens().get(x);
				telnerioPrecoLiquido = telnerioPrecoLiquido.add(telnerioItem.getPrecoLiquido());
				nossaPrecoLiquido = nossaPrecoLiquido.add(nossaItem.getPrecoLiquido());
				if (telnerioItem.isCancelado() != nossaItem.isCancelado()) {
					addErro(new ItemCanceladoAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							Boolean.valueOf(telnerioItem.isCancelado()), XorStringDecoderB.decode(""),
							Boolean.valueOf(nossaItem.isCancelado())));
					// A cancel mismatch skips the field checks for that pair, and so does an item
					// canceled on both sides, just below.
					continue;
				}
				if (telnerioItem.isCancelado() || nossaItem.isCancelado()) {
					continue;
				}
				if (telnerioItem.getPrecoUnitario().compareTo(nossaItem.getPrecoUnitario()) != 0) {
					addErro(new PrecoUnitarioAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getPrecoUnitario(), XorStringDecoderB.decode(""),
							nossaItem.getPrecoUnitario()));
				}
				if (telnerioItem.getPrecoBruto().compareTo(nossaItem.getPrecoBruto()) != 0) {
					addErro(new PrecoUnitarioAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getPrecoBruto(), XorStringDecoderB.decode(""),
							nossaItem.getPrecoBruto()));
				}
				if (telnerioItem.getQuantidade().compareTo(nossaItem.getQuantidade()) != 0) {
					addErro(new QuantidadeItemAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getQuantidade(), XorStringDecoderB.decode(""),
							nossaItem.getQuantidade()));
				}
				// The last argument is the signed difference, database minus ours; for example,
				// 0.50 against 0.30 gives 0.20.
				if (telnerioItem.getDescontoItem().compareTo(nossaItem.getDescontoItem()) != 0) {
					addErro(new DescontoItemAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getDescontoItem(), XorStringDecoderB.decode(""),
							nossaItem.getDescontoItem(), XorStringDecoderB.decode(""),
							telnerioItem.getDescontoItem().subtract(nossaItem.getDescontoItem())));
				}
				if (telnerioItem.getDescontoSubtotal().compareTo(nossaItem.getDescontoSubtotal()) != 0) {
					addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
							XorStringDecoderB.decode(""), Integer.valueOf(item),
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getDescontoSubtotal(), XorStringDecoderB.decode(""),
							nossaItem.getDescontoSubtotal(), XorStringDecoderB.decode(""),
							telnerioItem.getDescontoSubtotal().subtract(nossaItem.getDescontoSubtotal())));
				}
				if (telnerioItem.getArredondamento().compareTo(nossaItem.getArredondamento()) != 0) {
					addErro(new ErroGenericoAnalise(telnerio, XorStringDecoderB.decode(""), coo,
							XorStringDecoderB.decode(""), Integer.valueOf(item),
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getArredondamento(), XorStringDecoderB.decode(""),
							nossaItem.getArredondamento(), XorStringDecoderB.decode(""),
							telnerioItem.getArredondamento().subtract(nossaItem.getArredondamento())));
				}
				// Net price gaps are buffered rather than reported at once; isValoresDiferentes
				// treats any nonzero difference as divergent, whatever the scale.
				if (isValoresDiferentes(telnerioItem.getPrecoLiquido(), nossaItem.getPrecoLiquido())) {
					precoLiquidoAnalise.add(new PrecoLiquidoAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), Integer.valueOf(item),
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getPrecoLiquido(), XorStringDecoderB.decode(""),
							nossaItem.getPrecoLiquido(), XorStringDecoderB.decode(""),
							telnerioItem.getPrecoLiquido().subtract(nossaItem.getPrecoLiquido())));
				}
				// Tax codes are compared with equals rather than compareTo, so they must be equal
				// objects to pass.
				if (!telnerioItem.getTributacao().equals(nossaItem.getTributacao())) {
					addErro(new TributacaoItemAnalise(telnerio, telnerioItem, nossaItem,
							XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""), item,
							XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
							telnerioItem.getTributacao(), XorStringDecoderB.decode(""),
							nossaItem.getTributacao()));
				}
			}
			// item net price differences are only reported when the totals differ
			if (!precoLiquidoAnalise.isEmpty() && telnerioPrecoLiquido.compareTo(nossaPrecoLiquido) != 0) {
				// Example: two items that differ by +0.01 and -0.01 leave both totals equal, so
				// neither gap is reported.
				for (Iterator<PrecoLiquidoAnalise> it2 = precoLiquidoAnalise.iterator(); it2.hasNext();) {
					addErro(it2.next());
				}
			}

			// Reached only by non-canceled operations with matching item counts; any addErro
			// earlier in this iteration has cleared the flag.
			if (operacaoOK) {
				model.addAdvertencia(XorStringDecoderB.decode(""), coo, XorStringDecoderB.decode(""),
						telnerio.getData(), XorStringDecoderB.decode(""),
						telnerio.getEcfSerie(), XorStringDecoderB.decode(""));
			}
		}

		// Second pass: finds operations the model holds that the database map lacks.
		jp.atualizaTitulo(XorStringDecoderB.decode(""));
		jp.atualizaLabelAcao(XorStringDecoderB.decode(""));
		Map<Integer, Operacao> mapNossa = model.getMapOperacoes();
		// The counter is reset so the bar restarts at the size of the model's map.
		progresso = 1;
		totalRegistros = mapNossa.size();
		jp.setProgressoIndeterminado(false);
		jp.setProgressoMaximo(mapNossa.size());

		for (Iterator<Entry<Integer, Operacao>> it = mapNossa.entrySet().iterator(); it.hasNext();) {
			Entry<Integer, Operacao> entry = it.next();
			String data = Util.formataDataHora(entry.getValue().getData(), "");

			jp.setProgresso(progresso);
			// Falls back to the raw date object when formatting yields null or empty text;
			// progresso++ shows the current count, then advances it.
			jp.atualizaLabelAcao((new StringBuilder()).append(XorStringDecoderB.decode("")).append(entry.getKey())
					.append(XorStringDecoderB.decode(""))
					.append(Util.stringNullOrEmpty(data) ? (Object) entry.getValue().getData() : (Object) data)
					.append(XorStringDecoderB.decode("")).append(progresso++).append("").append(totalRegistros)
					.append(XorStringDecoderB.decode("")).toString());
			// Matching is by COO key only; a model operation whose COO is present was already
			// compared in the first pass.
			if (!mapTelnerio.containsKey(entry.getKey()))
				addErro(new ErroGenericoAnalise(entry.getValue(), XorStringDecoderB.decode(""), entry.getKey(),
						XorStringDecoderB.decode(""), entry.getValue().getData(),
						XorStringDecoderB.decode("")));
		}
	}

	/**
	 * Every reported divergence passes through here, which keeps operacaoOK accurate for the
	 * current operation.
	 */
	private void addErro(ErroAnalise erro) {
		model.getErrosAnalise().add(erro);
		operacaoOK = false;
	}

	/**
	 * Gives the same result as decimalI.compareTo(decimalNossa) != 0: scale is ignored, so 2.0 and
	 * 2.00 are not different.
	 */
	private boolean isValoresDiferentes(BigDecimal decimalI, BigDecimal decimalNossa) {
		BigDecimal diferenca = decimalI.subtract(decimalNossa).abs();
		if (diferenca.compareTo(BigDecimal.ZERO) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the model's own list, so entries appended by analisar are visible through either
	 * reference.
	 */
	public List<ErroAnalise> getErrosAnalise() {
		return model.getErrosAnalise();
	}

	/**
	 * Rebuilds the model's COO-to-list map from a lighter query with the same filters as
	 * carregarOperacoes, building each Operacao directly from its columns instead of loading it by
	 * id.
	 */
	private void carregaMapCooOperacoes() {
		Integer tipos[] = TipoOperacao.getTiposCupomFiscal();
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, model.getPeriodoInicial()));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, model.getPeriodoFinal()));
		select.add(
				new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, model.getNumeroSerie()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
				(Object[]) tipos));
		if (model.getTipoFiltro() == 2) {
			select.add(
					new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, model.getCooFiltro()));
		} else {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		Sql sql = new Sql(select);
		Operacao operacao;
		sql.executaQuery();
		// Cleared only after the query has executed, so a failing query leaves the old map in
		// place.
		model.getMapCooOperacoes().clear();
		int coo;
		for (; sql.next();) {
			coo = sql.getInt(XorStringDecoderB.decode(""));
			operacao = new Operacao();
			operacao.setId(Long.valueOf(sql.getLong("")));
			operacao.setCoo(coo);
			operacao.setData(sql.getDate(""));
			// Canceled when this column is positive; a negative value in the column checked below
			// forces canceled as well, whatever this one said.
			operacao.setCancelado(sql.getInt(XorStringDecoderB.decode("")) > 0);
			operacao.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
			operacao.setDescontoSubtotal(sql.getBigDecimal(XorStringDecoderB.decode("")));
			operacao.setArredondamento(sql.getBigDecimal(XorStringDecoderB.decode("")));
			operacao.setPdv(Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
			operacao.setCrz(Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
			operacao.setRegistroImportado(sql.getInt(XorStringDecoderB.decode("")) > 0);
			if (sql.getInt(XorStringDecoderB.decode("")) < 0)
				operacao.setCancelado(true);
			List<Operacao> listaOperacoes;
			// Unlike carregarOperacoes, every row for a COO is kept, in query order, in the list
			// for that COO.
			if ((listaOperacoes = model.getMapCooOperacoes().get(Integer.valueOf(operacao.getCoo()))) == null)
				listaOperacoes = new ArrayList<Operacao>();
			listaOperacoes.add(operacao);
			// Putting back an existing list changes nothing; the put matters only for a newly
			// created list.
			model.getMapCooOperacoes().put(Integer.valueOf(operacao.getCoo()), listaOperacoes);
		}

		sql.close();
	}
}
