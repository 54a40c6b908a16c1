/*
 * Builds a production-record report with UViewer. Each record gets a centered heading, and each of
 * its items gets its product, lots, requested quantity and date, a table of inputs grouped from
 * the product's technical sheet, optional variation rows and the sheet's specifications.
 * gerarPrevisaoMovimento fills a per-item map keyed by sheet sequence and product id, and
 * escrevarDadosInsumos turns that map into rows sorted by sequence. defineColunas supplies the
 * column widths that the input table and the variation rows share. The three flags set the font
 * size, the heading width and which optional columns appear, and each section closes the viewer
 * levels it opens.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaEspecificacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumo;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoInsumoLote;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItemLote;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaEspecificacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

import unnamed.XorStringDecoderB;

/**
 * Report generator whose sections are written in a fixed order per item, all through the same
 * viewer passed down from getRelatorio.
 */
public class RegistroProducaoOperacaoRelatorio extends AbstractRelatorio {

	/**
	 * The item list passed in is used for every record unless it is null or empty and the record
	 * has an id; only then are the record's own items fetched from RegistroProducaoItemRN.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<RegistroProducaoItem> registroProducaoItemLista,
			List<RegistroProducao> registroProducaoLista, boolean imprimirPerda, boolean imprimirColuna, boolean imprimirVariacoes)
			throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), new int[] { 15, 85 });
		// Size 10 is used only when both the loss and extra columns are off; turning either on
		// adds columns, so the font drops to 8.
		viewer.setFonte(new Font(Font.BOLD, !imprimirPerda && !imprimirColuna ? 10 : 8, Font.NORMAL));

		viewer.inicioRelatorio();
		for (RegistroProducao registroProducao : registroProducaoLista) {

			viewer.saltaLinhas(2);
			viewer.setGrauCinza((float) 0.6);

			// The centering width follows the same rule as the font: 180 characters at size 10,
			// 225 at size 8.
			viewer.escreveTextoSemFundo(
					StringUtils.center(XorStringDecoderB.decryptWithFixedKey("") + registroProducao.getCodigo(),
							!imprimirPerda && !imprimirColuna ? 180 : 225));
			// Gray level is reset to 1 so the item rows that follow are not written in the
			// heading's shade.
			viewer.setGrauCinza((float) 1);

			List<RegistroProducaoItem> itens = Util.listNullOrEmpty(registroProducaoItemLista) && registroProducao.getId() != null
					? RegistroProducaoItemRN.getInstance().buscaListaItensPorRegistroProducao(sessao, registroProducao.getId(), true,
							registroProducao.getIdLocalEstoqueInsumo(), true)
					: registroProducaoItemLista;

			for (RegistroProducaoItem rpi : itens) {
				// A new map per item keeps input quantities from accumulating across items.
				HashMap<String, RegistroProducaoOperacaoAtributoRelatorio> listaMapeamentoProdutoOperacao = new HashMap<String, RegistroProducaoOperacaoAtributoRelatorio>();
				// Must run before escrevarDadosInsumos, which only reads the map this call fills.
				gerarPrevisaoMovimento(listaMapeamentoProdutoOperacao, rpi, sessao.getIdFilial());

				escreverDadosItem(viewer, rpi, registroProducao);
				escrevarDadosInsumos(viewer, listaMapeamentoProdutoOperacao, imprimirPerda, imprimirColuna);
				escreverItemVariacoes(viewer, rpi, imprimirPerda, imprimirColuna, imprimirVariacoes);
				escreverDadosEspecificacaoItem(viewer, rpi);
			}
		}
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	/**
	 * Writes the item header as label/value rows in a 0.9 gray band, restoring gray 1 at the end.
	 */
	private void escreverDadosItem(UViewer viewer, RegistroProducaoItem registroProducaoItem, RegistroProducao registroProducao) {
		viewer.setGrauCinza((float) 0.9);
		viewer.inicioLinha();
		viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		viewer.escreveColuna(registroProducaoItem.getProduto().toString());
		viewer.fimLinha();
		// Lots are shown in a nested level only when the item has at least one; otherwise no level
		// is opened.
		if (!Util.listNullOrEmpty(registroProducaoItem.getLotes())) {
			List<RegistroProducaoItemLote> listaLotes = registroProducaoItem.getLotes();
			viewer.inicioNivel(new int[] {});
			for (RegistroProducaoItemLote lote : listaLotes) {
				viewer.inicioLinha();
				viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
				viewer.escreveColuna(lote.getCodigoLote());
				viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
				// Each item lot is expected to carry a non-null expiry date, since it is formatted
				// without a check.
				viewer.escreveColuna(lote.getVencimento().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey(""))));
				viewer.fimLinha();
			}
			viewer.fimNivel();
		}

		viewer.inicioLinha();
		viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		// Requested quantity is rounded to 3 decimals with HALF_EVEN, e.g. 2.0005 becomes 2.000
		// and 2.0015 becomes 2.002, then followed by the unit.
		viewer.escreveColuna(Util.formataNumero(registroProducaoItem.getQuantidadeSolicitada().setScale(3, RoundingMode.HALF_EVEN),
				XorStringDecoderB.decryptWithFixedKey("")) + " " + registroProducaoItem.getUnidadeMedida());

		viewer.fimLinha();
		viewer.inicioLinha();
		viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
		// Falls back to today's date from DataHoraFactory when the record has no date and time.
		viewer.escreveColuna((registroProducao.getDataHora() != null ? registroProducao.getDataHora().toLocalDate() : DataHoraFactory.getData())
				.format(DateTimeFormatter.ofPattern(XorStringDecoderB.decryptWithFixedKey(""))));

		viewer.fimLinha();
		viewer.setGrauCinza((float) 1);
	}

	/**
	 * Converts the per-item map into report rows and writes them as one table, with optional phase
	 * header lines and per-lot rows.
	 */
	private void escrevarDadosInsumos(UViewer viewer, HashMap<String, RegistroProducaoOperacaoAtributoRelatorio> listaMapeamentoProdutoOperacao,
			boolean imprimirPerda, boolean imprimirColuna) {

		List<RegistroProducaoOperacaoProdutoRelatorio> relatorioColecao = new ArrayList<>();
		boolean possueLotes = false;
		Map<String, List<RegistroProducaoInsumoLote>> insumosLotes = new HashMap<>();

		if (!Util.mapNullOrEmpty(listaMapeamentoProdutoOperacao)) {
			for (Map.Entry<String, RegistroProducaoOperacaoAtributoRelatorio> item : listaMapeamentoProdutoOperacao.entrySet()) {

				RegistroProducaoOperacaoProdutoRelatorio relatorio = new RegistroProducaoOperacaoProdutoRelatorio();
				String chave = item.getKey();
				// The product is looked up by an id taken from the map key, and entries whose
				// product is not found are skipped without a row.
				Produto produto = ProdutoCommonRN.getInstance().buscarPorId(Long.valueOf(chave.split("")[1]));

				if (produto == null) {
					continue;
				}

				// Lots are indexed by product code; if two keys resolve to the same code, the
				// later entry replaces the earlier one's lots.
				if (!Util.listNullOrEmpty(item.getValue().lotes)) {
					insumosLotes.put(produto.getCodigo(), item.getValue().lotes);
					// Once any input has lots, every row gets the two lot columns so the table
					// keeps one column count.
					possueLotes = true;
				}

				relatorio.setCodigoProduto(produto.getCodigo());
				relatorio.setDescricaoProduto(produto.getNome());
				relatorio.setUnidadeMedida(produto.getUnidadeMedida());
				relatorio.setQuantidade(item.getValue().quantidade);
				relatorio.setIdUnidadeMedida(produto.getIdUnidadeMedida());
				// Null or zero percentages become BigDecimal.ZERO so the later setScale on the
				// loss percentage never meets null.
				relatorio.setPercentualComposicao(Util.bigDecimalNullOrZero(item.getValue().percentualComposicao) ? BigDecimal.ZERO
						: item.getValue().percentualComposicao);
				relatorio.setPercentualPerda(
						Util.bigDecimalNullOrZero(item.getValue().percentualPerda) ? BigDecimal.ZERO : item.getValue().percentualPerda);
				relatorio.setSequencia(item.getValue().sequencia);
				relatorio.setIdFaseOperacaoOrdemProducao(item.getValue().idFaseOperacaoOrdemProducao);
				relatorio.setDescricaoFaseOperacao("");

				relatorioColecao.add(relatorio);
			}
		}

		// HashMap iteration order is arbitrary, so rows are sorted by sheet sequence to print in
		// composition order.
		relatorioColecao.sort((a, b) -> Util.compararObjetos(a.getSequencia(), b.getSequencia()));

		if (!Util.listNullOrEmpty(relatorioColecao)) {
			String fase = "";
			String operacao = "";
			// Widths are chosen once for the whole table and reused each time a phase break
			// reopens the level.
			int[] larguraColunas = defineColunas(imprimirPerda, imprimirColuna, possueLotes);
			viewer.inicioNivel(larguraColunas);
			viewer.inicioTitulo();
			// Title cells follow the same order as the row cells: code, optional extra column,
			// description, optional loss, quantity, unit, then lot code and expiry when lots
			// exist.
			viewer.escreveTitulo("", false);
			if (imprimirColuna) {
				viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			}
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			if (imprimirPerda) {
				viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
			}
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
			if (possueLotes) {
				viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
				viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			}
			viewer.fimTitulo();
			for (RegistroProducaoOperacaoProdutoRelatorio rpop : relatorioColecao) {

				// On a change of phase, the open table level is closed, the operation (only if it
				// also changed) and phase are written as a text line, and a new level with the
				// same widths is opened.
				if (!fase.equalsIgnoreCase(rpop.getDescricaoFaseOperacao())) {
					viewer.fimNivel();
					viewer.inicioLinha();
					// A blank line separates phases, but not before the first one.
					if (!Util.stringNullOrEmpty(fase)) {
						viewer.saltaLinha();
					}

					if (!operacao.equals(rpop.getDescricaoOperacaoProducao())) {
						viewer.escreveTexto(
								XorStringDecoderB.decryptWithFixedKey("") + rpop.getDescricaoOperacaoProducao());
						operacao = rpop.getDescricaoOperacaoProducao();
					}

					viewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + rpop.getDescricaoFaseOperacao());
					fase = rpop.getDescricaoFaseOperacao();
					viewer.fimLinha();
					viewer.inicioNivel(larguraColunas);
				}

				// The unit's decimal places set the quantity scale, e.g. 2.5 with 2 decimals
				// prints as 2.50.
				Unidademedida um = UnidademedidaRN.getInstance().buscarPorCodigo(rpop.getUnidadeMedida());

				List<RegistroProducaoInsumoLote> lotes;
				// Inputs with lots print one row per lot with that lot's quantity; only the first
				// of these rows repeats the product code and description.
				if ((lotes = insumosLotes.getOrDefault(rpop.getCodigoProduto(), null)) != null) {
					boolean printed = false;

					for (RegistroProducaoInsumoLote lote : lotes) {
						viewer.inicioLinha();
						viewer.escreveColuna(!printed ? rpop.getCodigoProduto() : "");

						if (imprimirColuna) {
							viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
						}

						viewer.escreveColuna(!printed ? rpop.getDescricaoProduto() : "");
						printed = true;

						if (imprimirPerda) {
							viewer.escreveColuna(rpop.getPercentualPerda().setScale(3, RoundingMode.HALF_EVEN), true);
						}

						viewer.escreveColuna(lote.getQuantidade().setScale(um.getCasasdecimais(), RoundingMode.HALF_EVEN), true);
						viewer.escreveColuna(rpop.getUnidadeMedida(), true);

						if (possueLotes) {
							viewer.escreveColuna(lote.getCodigoLote());
							viewer.escreveColuna(lote.getVencimento());
						}

						viewer.fimLinha();
					}
				} else {
					viewer.inicioLinha();
					viewer.escreveColuna(rpop.getCodigoProduto());

					if (imprimirColuna) {
						viewer.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
					}
					viewer.escreveColuna(rpop.getDescricaoProduto());

					if (imprimirPerda) {
						viewer.escreveColuna(rpop.getPercentualPerda().setScale(3, RoundingMode.HALF_EVEN), true);
					}
					viewer.escreveColuna(rpop.getQuantidade().setScale(um.getCasasdecimais(), RoundingMode.HALF_EVEN), true);
					viewer.escreveColuna(rpop.getUnidadeMedida(), true);

					if (possueLotes) {
						viewer.escreveColuna("");
						viewer.escreveColuna("");
					}
					viewer.fimLinha();
				}
			}
			viewer.fimNivel();
			viewer.saltaLinha();
		}
	}

	/**
	 * Selects one of eight width sets from the three flags; escreverItemVariacoes always passes
	 * false for lots.
	 */
	private int[] defineColunas(boolean imprimirPerda, boolean imprimirColuna, boolean possueLotes) {
		if (imprimirPerda) {
			if (imprimirColuna) {
				if (possueLotes) {
					return new int[] {};
				}
				return new int[] {};
			} else {
				if (possueLotes) {
					return new int[] {};
				}
				return new int[] {};
			}
		} else {
			if (imprimirColuna) {
				if (possueLotes) {
					return new int[] {};
				}
				return new int[] {};
			} else {
				if (possueLotes) {
					return new int[] {};
				}
				return new int[] {};
			}
		}
	}

	/**
	 * Specifications are fetched by product id; nothing is written when the list is null or empty.
	 */
	private void escreverDadosEspecificacaoItem(UViewer viewer, RegistroProducaoItem registroProducaoItem) {
		List<FichaTecnicaEspecificacao> lista;
		if (!Util.listNullOrEmpty(lista = FichaTecnicaEspecificacaoRN.getInstance().buscaListaPorIdProduto(registroProducaoItem.getIdProduto()))) {
			viewer.inicioTitulo();
			viewer.inicioNivel(new int[] {});
			viewer.escreveTitulo("", false);
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			viewer.fimNivel();
			viewer.fimTitulo();
			// Each specification becomes a two-column row of description and specification under
			// its own title row.
			viewer.inicioNivel(new int[] {});
			viewer.inicioTitulo();
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			viewer.fimTitulo();

			for (FichaTecnicaEspecificacao fte : lista) {
				viewer.inicioLinha();
				viewer.escreveColuna(fte.getDescricao());
				viewer.escreveColuna(fte.getEspecificacao());
				viewer.fimLinha();
			}
			viewer.fimNivel();
		}
	}

	/**
	 * Pairs each recorded input with a technical-sheet line and accumulates quantities and lots
	 * into the map under a sequence-plus-product key.
	 */
	private void gerarPrevisaoMovimento(HashMap<String, RegistroProducaoOperacaoAtributoRelatorio> listaMapeamentoProdutoOperacao,
			RegistroProducaoItem rpi, Long idFilial) {

		// Busca Composição do Produto
		List<FichaTecnicaProduto> listaComposicaoProduto = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(rpi.getIdProduto(), idFilial,
				false);

		// Busca Insumos do Registro de Produção
		List<RegistroProducaoInsumo> insumosProducao = rpi.getListaInsumosProducao();

		// Keyed by the input object, so each input maps to at most one sheet line.
		Map<RegistroProducaoInsumo, FichaTecnicaProduto> relacaoFichaInsumo = new HashMap<>();

		// Working copy from which matched sheet lines are removed, so sheet lines A(seq 1) and
		// A(seq 2) and two inputs of A pair as seq 1 and seq 2 rather than both taking seq 1.
		List<FichaTecnicaProduto> found = new ArrayList<>(listaComposicaoProduto);

		for (RegistroProducaoInsumo insumo : insumosProducao) {

			// An input matches a sheet line by its own product or by the product it replaced;
			// inputs with no match are left out of the report.
			Optional<FichaTecnicaProduto> optionalFicha = found.stream()
					.filter(f -> f.getIdProduto().equals(insumo.getIdProduto()) || f.getIdProduto().equals(insumo.getIdProdutoSubstituido()))
					.findFirst();

			if (optionalFicha.isPresent()) {
				FichaTecnicaProduto ficha = optionalFicha.get();
				relacaoFichaInsumo.put(insumo, ficha);
				found.remove(ficha);
			}
		}

		for (Map.Entry<RegistroProducaoInsumo, FichaTecnicaProduto> relacao : relacaoFichaInsumo.entrySet()) {

			RegistroProducaoInsumo insumo = relacao.getKey();
			FichaTecnicaProduto ficha = relacao.getValue();

			String chaveMapeamento = "";

			// For a substituted input the key uses the input's actual product, so the row shows
			// the replacement; otherwise it uses the sheet's product.
			if (!Util.longNullOuZero(insumo.getIdProdutoSubstituido())) {
				chaveMapeamento = ficha.getSequencia() + "" + insumo.getIdProduto().toString();
			} else {
				chaveMapeamento = ficha.getSequencia() + "" + ficha.getIdProduto().toString();
			}

			RegistroProducaoOperacaoAtributoRelatorio atributo = listaMapeamentoProdutoOperacao.get(chaveMapeamento);
			// A new entry takes percentages, sequence and phase from the sheet line; inputs
			// sharing a key add quantities, e.g. 1.5 and 2 give 3.5.
			if (atributo == null) {
				atributo = new RegistroProducaoOperacaoAtributoRelatorio();
				atributo.quantidade = BigDecimal.ZERO;
				atributo.percentualComposicao = ficha.getPercentualComposicao();
				atributo.percentualPerda = ficha.getPercentualPerda();
				atributo.sequencia = ficha.getSequencia();
				atributo.idFaseOperacaoOrdemProducao = ficha.getIdFaseOperacaoOrdemProducao();
				atributo.lotes = new ArrayList<>();
			}

			atributo.quantidade = atributo.quantidade.add(insumo.getQuantidadeNecessaria());

			// Each input lot's expiry is set from LoteRN when a value is found; the result is cast
			// to LocalDate.
			for (RegistroProducaoInsumoLote insumoLote : insumo.getLotes()) {
				Object result;
				if ((result = LoteRN.getInstance().buscarValorPorID(insumoLote.getIdLote(), XorStringDecoderB.decryptWithFixedKey(""))) != null) {
					LocalDate vencimento = (LocalDate) result;
					insumoLote.setVencimento(vencimento);
				}
			}
			// Lots from all inputs sharing the key are appended to the same list, which
			// escrevarDadosInsumos prints row by row.
			atributo.lotes.addAll(insumo.getLotes());

			listaMapeamentoProdutoOperacao.put(chaveMapeamento, atributo);
		}
	}

	/**
	 * Writes the item's chosen variations as shaded rows aligned to the input table's columns.
	 */
	private void escreverItemVariacoes(UViewer viewer, RegistroProducaoItem rpi, boolean imprimirPerda, boolean imprimirColuna,
			boolean imprimirVariacoes) {
		// Returns before any query when the flag is off or the viewer or item is null.
		if (viewer == null || rpi == null || !imprimirVariacoes) {
			return;
		}

		List<Variacao> listaVariacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(rpi.getIdProduto(), TipoVariacao.TIPO_VARIACAO);

		// Nothing is written without a variation string on the item or registered variations of
		// the product.
		if (Util.stringNullOrEmpty(rpi.getVariacoes()) || Util.listNullOrEmpty(listaVariacoes)) {
			return;
		}

		Map<Integer, Integer> mapaVariacoes;
		if (Util.mapNullOrEmpty(mapaVariacoes = VariacaoRN.getInstance().stringToMap(rpi.getVariacoes()))) {
			return;
		}

		// Lot columns are never used here, so the row has the input table's layout without them.
		viewer.inicioNivel(defineColunas(imprimirPerda, imprimirColuna, false));

		for (Map.Entry<Integer, Integer> itemEntry : mapaVariacoes.entrySet()) {
			Variacao v;
			// A map key is matched to a registered variation by its order; keys with no match
			// produce no row.
			if ((v = listaVariacoes.stream().filter(variacao -> variacao.getOrdem().equals(itemEntry.getKey())).findFirst().orElse(null)) != null) {
				viewer.inicioLinha();
				// Blank cells fill the code, extra and loss positions so the description and map
				// value line up under description and quantity.
				viewer.escreveColunaComFundo("");
				if (imprimirColuna)
					viewer.escreveColunaComFundo("");
				viewer.escreveColunaComFundo(v.getDescricao());
				if (imprimirPerda)
					viewer.escreveColunaComFundo("");
				viewer.escreveColunaComFundo(itemEntry.getValue().intValue());
				viewer.escreveColunaComFundo("");
				viewer.fimLinha();
			}
		}

		viewer.fimNivel();
	}

}
