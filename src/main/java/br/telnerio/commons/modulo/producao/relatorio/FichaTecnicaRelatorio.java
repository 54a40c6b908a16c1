/*
 * Builds production recipe reports for a set of products and returns the rendered output as a
 * Remessa. getRelatorio first runs a filtered query through buscaDadoProduto, which fills a map
 * from each matching product to its variation and loads each product's quantity list. It then
 * hands that map to one of three layouts: plain listing, listing with image, or fragmentation,
 * with the recipe layout as the fallback. Every layout follows the same order of calls on a
 * UViewer: inicioRelatorio, then per-product header and item rows, then fimRelatorio, then
 * getRemessa. Per product, buscaItensFicha loads the items, optionally adds flattened sub-items,
 * and has costs calculated before any row is written. Unit-of-measure lookups go through a
 * per-report HashMap cache shared by the helper methods.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoSubItemRelatorioListagemFichaTecnica;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.pojo.producao.QuantidadeFichaTecnica;
import br.telnerio.commons.domain.pojo.producao.TipoQuantidade;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.QuantidadeFichaTecnicaRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.lowagie.text.Font;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaRelatorio extends AbstractRelatorio {

	/**
	 * Set on every getRelatorio call and read later by imprimeImagemProdutoPosicao, so it holds
	 * state between the two. If imprimirListagemComImagem is called directly, the value left from
	 * an earlier call (or null) decides where images come from.
	 */
	private ConversorImagem conversorImagem;

	/**
	 * Entry point that selects the products and dispatches on tipoSaida. 0 gives the listing, 1
	 * gives fragmentation, and any other value gives the recipe layout. A null produto means no
	 * product filter, because buscaDadoProduto then receives a null id.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorioGerador, int tipoSaida, Produto produto, Integer idTipoProduto, boolean incluirSubItens,
			Long idGrupoProduto, TipoGeracaoProducao tipoGeracao, TipoQuantidadeProducao tipoQuantidade, TipoSubItemRelatorioListagemFichaTecnica tipoSubItem,
			boolean exibirImagem, ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
		this.conversorImagem = conversorImagem;
		// Filled as an out-parameter by buscaDadoProduto. The keys are the products to print and
		// the values are their variations, which may be null.
		HashMap<Produto, Variacao> produtosVariacoes = new HashMap<Produto, Variacao>();

		// The return value is the largest number of quantity columns of any selected product, and
		// only the fragmentation layout uses it.
		int quantidadeColunas = buscaDadoProduto(produto != null ? produto.getId() : null, idTipoProduto, produtosVariacoes, idGrupoProduto, tipoGeracao,
				tipoQuantidade, tipoSubItem);

		// No matching products aborts with a user-facing exception before any UViewer is created,
		// so no empty report is produced.
		if (produtosVariacoes.isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			if (tipoSaida == 0) {
				// The image variant is used only when images are requested and the output target
				// is PDF. For example, exibirImagem=true with a non-PDF output falls through to
				// the plain listing.
				if (exibirImagem && SaidaRelatorio.PDF.getSaida() == saidaRelatorioGerador.getSaida()) {
					return imprimirListagemComImagem(sessao, saidaRelatorioGerador, produtosVariacoes, incluirSubItens);
				} else {
					return imprimirListagem(sessao, saidaRelatorioGerador, produtosVariacoes, incluirSubItens);
				}
			} else if (tipoSaida == 1) {
				return imprimirFragmentacao(sessao, saidaRelatorioGerador, quantidadeColunas, produtosVariacoes, incluirSubItens);
			} else {
				return imprimirReceita(sessao, saidaRelatorioGerador, produtosVariacoes, incluirSubItens);
			}
		}
	}

	/**
	 * Writes each product's header followed by its item table with quantity and cost totals, all
	 * in one continuous document with no page breaks.
	 */
	public Remessa imprimirListagem(Sessao sessao, SaidaRelatorio saidaRelatorioGerador, HashMap<Produto, Variacao> produtosVariacoes, boolean incluirSubItens)
			throws UnicoMensagemUsuarioException {
		Remessa remessa = null;

		UViewer relatorio = new UViewer(saidaRelatorioGerador, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
		relatorio.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
		relatorio.inicioRelatorio();
		relatorio.separaBloco();
		// Cache of units by id, shared by every product in this report so that each unit is looked
		// up once.
		HashMap<Long, Unidademedida> unidades = new HashMap<Long, Unidademedida>();

		// Products come out in HashMap key order, which Java does not tie to the order the query
		// returned them in.
		for (Iterator<Produto> iterator = produtosVariacoes.keySet().iterator(); iterator.hasNext();) {
			Produto produto = iterator.next();

			escreveCabecalho(produto, unidades, relatorio);

			List<FichaTecnicaProduto> itens = buscaItensFicha(sessao, produtosVariacoes, produto, incluirSubItens);
			escreveItensFicha(produto, relatorio, itens, incluirSubItens);
			relatorio.saltaLinha();
		}
		relatorio.fimRelatorio();
		remessa = relatorio.getRemessa();
		return remessa;
	}

	/**
	 * Same listing as imprimirListagem, but each product gets its own page with larger title text,
	 * extra spacing and its technical-sheet image.
	 */
	public Remessa imprimirListagemComImagem(Sessao sessao, SaidaRelatorio saidaRelatorioGerador, HashMap<Produto, Variacao> produtosVariacoes,
			boolean incluirSubItens) throws UnicoMensagemUsuarioException {
		Remessa remessa = null;

		UViewer relatorio = new UViewer(saidaRelatorioGerador, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});
		relatorio.inicioRelatorio();
		relatorio.separaBloco();
		HashMap<Long, Unidademedida> unidades = new HashMap<Long, Unidademedida>();
		int cont = 0;

		for (Iterator<Produto> iterator = produtosVariacoes.keySet().iterator(); iterator.hasNext();) {
			Produto produto = iterator.next();
			// The font is switched to 12pt for the title and back to 6pt before the header, so the
			// item table keeps the small font.
			relatorio.setFonte(new Font(Font.BOLD, 12.0f, Font.BOLD));
			relatorio.saltaLinhas(10);
			relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey(""));
			relatorio.saltaLinhas(2);
			relatorio.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
			escreveCabecalhoImagem(produto, unidades, relatorio);
			relatorio.saltaLinhas(10);
			List<FichaTecnicaProduto> itens = buscaItensFicha(sessao, produtosVariacoes, produto, incluirSubItens);
			escreveItensFicha(produto, relatorio, itens, incluirSubItens);
			relatorio.saltaLinha();
			// Called after the item table for each product, so the image is attached to that
			// product's page.
			imprimeImagemProdutoPosicao(relatorio, produto);

			// A page break goes between products but never after the last one. With three
			// products, cont 0 and 1 break and cont 2 does not, which avoids a trailing blank
			// page.
			if (cont < produtosVariacoes.size() - 1) {
				relatorio.saltaPagina();
			}

			cont++;
		}
		relatorio.fimRelatorio();
		remessa = relatorio.getRemessa();
		return remessa;
	}

	/**
	 * Resolves image bytes in one of two ways. With a converter, the stored image path is turned
	 * into a file and read. Without one, the bytes stored on the ProdutoImagem are used. A missing
	 * image, missing file or empty array adds nothing.
	 */
	private void imprimeImagemProdutoPosicao(UViewer relatorio, Produto produto) throws UnicoMensagemUsuarioException {
		byte[] bytesImagem = null;

		ProdutoImagem imagemProduto = ProdutoRN.getInstance().buscaImagemPorTipo(produto, TipoProdutoImagem.FICHA_TECNICA);
		if (imagemProduto != null) {
			if (conversorImagem != null) {
				File imagem = conversorImagem.getImagem(imagemProduto.getCaminhoImagem());
				if (imagem != null) {
					bytesImagem = Util.file2ByteArray(imagem, false);
				}
			} else {
				bytesImagem = imagemProduto.getImagem();
			}
		}

		if (bytesImagem != null && bytesImagem.length > 0) {
			try {
				// If placing the image fails, the error is rethrown as a user message that
				// includes the product code so the user can tell which product's image failed.
				relatorio.adicionaImagemFixaSuperiorDireito(bytesImagem);
			} catch (UnicoMensagemUsuarioException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo()
						+ XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * Table layout that scales each item's quantity to every quantity defined for the product,
	 * with one extra column per quantity.
	 */
	public Remessa imprimirFragmentacao(Sessao sessao, SaidaRelatorio saidaRelatorioGerador, int quantidadeColunas, HashMap<Produto, Variacao> produtosVariacoes,
			boolean incluirSubItens) throws UnicoMensagemUsuarioException {
		Remessa remessa = null;
		// Column widths are five fixed columns followed by one 10-wide column per quantity. For
		// quantidadeColunas = 3, the array is 15,35,15,10,10,10,10,10.
		int tamanhoColunas[] = new int[5 + quantidadeColunas];
		tamanhoColunas[0] = 15;
		tamanhoColunas[1] = 35;
		tamanhoColunas[2] = 15;
		tamanhoColunas[3] = 10;
		tamanhoColunas[4] = 10;
		for (int i = 5; i < tamanhoColunas.length; i++) {
			tamanhoColunas[i] = 10;
		}
		UViewer relatorio = new UViewer(saidaRelatorioGerador, XorStringDecoderB.decryptWithFixedKey(""), tamanhoColunas);
		relatorio.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
		relatorio.inicioRelatorio();
		relatorio.separaBloco();
		HashMap<Long, Unidademedida> unidades = new HashMap<Long, Unidademedida>();

		for (Iterator<Produto> iterator = produtosVariacoes.keySet().iterator(); iterator.hasNext();) {
			Produto produto = iterator.next();

			// The header is written even for products with no quantities. Only the item table
			// below is skipped for them.
			escreveCabecalho(produto, unidades, relatorio);

			// Items are loaded and costed even when the table is skipped, so this call always runs
			// once per product.
			List<FichaTecnicaProduto> itens = buscaItensFicha(sessao, produtosVariacoes, produto, incluirSubItens);
			// getQuantidadesFichaTecnica is filled by buscaQuantidadesFichaTecnica during
			// buscaDadoProduto. That is why this layout only works after that query has run.
			if (produto.getQuantidadesFichaTecnica().size() > 0) {
				escreveItensFichaFragmentada(produto, relatorio, itens, quantidadeColunas, unidades);
			}
			relatorio.saltaLinha();

			// Free-text preparation notes are appended under the table only when the product has
			// non-empty text.
			if (!Util.stringNullOrEmpty(produto.getReceitaFichaTecnica())) {
				relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
				relatorio.escreveTextoSemFundo(produto.getReceitaFichaTecnica());
				relatorio.saltaLinha();
			}

		}
		relatorio.fimRelatorio();
		remessa = relatorio.getRemessa();
		return remessa;
	}

	/**
	 * Cost layout: one row per item with percentage, quantity, unit cost and total cost, then
	 * seven footer rows with totals, average costs and the yield figure.
	 */
	public Remessa imprimirReceita(Sessao sessao, SaidaRelatorio saidaRelatorioGerador, HashMap<Produto, Variacao> produtosVariacoes, boolean incluirSubItens)
			throws UnicoMensagemUsuarioException {
		Remessa remessa = null;
		UViewer relatorio = new UViewer(saidaRelatorioGerador, XorStringDecoderB.decryptWithFixedKey(""), new int[] {});

		relatorio.setFonte(new Font(Font.BOLD, 6.0f, Font.NORMAL));
		relatorio.inicioRelatorio();
		relatorio.separaBloco();
		HashMap<Long, Unidademedida> unidades = new HashMap<Long, Unidademedida>();

		// Read once per report. The flag is passed into every getCusto and getCustoTotal call, so
		// all products share the same cost mode.
		boolean gestaoCusto = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);

		for (Iterator<Produto> iterator = produtosVariacoes.keySet().iterator(); iterator.hasNext();) {
			Produto produto = iterator.next();

			boolean registraProducaoSubItens = produto.isRegistraProducaoSubItens();

			Unidademedida unidadePadrao = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedida());
			Unidademedida unidadeAlternativa = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedidaAlternativa());
			// Ratio of the standard quantity to the alternative quantity, divided at 10 digits and
			// then rounded to the QUANTIDADE domain's decimals. For example, standard 12 and
			// alternative 4 give 3. It converts the average cost per standard unit into cost per
			// alternative unit.
			BigDecimal multiplo = produto.getQuantidadePadrao().divide(produto.getQuantidadeAlternativa(), 10, RoundingMode.HALF_EVEN)
					.setScale(Dominio.QUANTIDADE.getDecimal(), RoundingMode.HALF_EVEN);

			escreveCabecalho(produto, unidades, relatorio);

			// This text line is written after the header and before the column titles, showing the
			// ratio computed above.
			relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey("") + multiplo);
			relatorio.inicioTitulo();
			relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
			relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 4 + 8 + 8 + 8);
			relatorio.escreveTitulo("", false);
			relatorio.escreveTitulo("", true);
			relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
			relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
			relatorio.escreveTitulo("", true);
			relatorio.fimTitulo();

			BigDecimal totalCustoIngredientes = BigDecimal.ZERO;
			BigDecimal totalQuantidade = BigDecimal.ZERO;
			BigDecimal totalCustoEmbalagens = BigDecimal.ZERO;
			BigDecimal totalGeral = BigDecimal.ZERO;
			BigDecimal quantidadeMestre = null;
			List<FichaTecnicaProduto> itens = buscaItensFicha(sessao, produtosVariacoes, produto, incluirSubItens);

			// The first item flagged as master supplies the base for percentages. Any later master
			// items are ignored because of the break.
			for (FichaTecnicaProduto item : itens) {
				if (item.isMestre()) {
					quantidadeMestre = item.getQuantidade();
					break;
				}
			}
			// With no master item the base stays zero, and the percentage column then falls back
			// to 0 for items without a stored percentage.
			if (quantidadeMestre == null) {
				quantidadeMestre = BigDecimal.ZERO;
			}

			for (FichaTecnicaProduto item : itens) {
				relatorio.inicioLinha();
				relatorio.escreveColuna(item.getCodigoProduto());
				relatorio.escreveColuna(item.getDescricaoProduto());
				// The third column stays blank for direct items of the product. Items whose parent
				// is another product, which are sub-items added by incluirSubItens, get a fixed
				// marker instead.
				if (item.getIdProdutoPai().equals(produto.getId())) {
					relatorio.escreveColuna("");
				} else {
					relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
				}

				// A stored non-zero percentage is printed as-is with 3 decimals. Otherwise the
				// percentage is quantity / master * 100 with 2 decimals. For example, 250 against
				// a master of 1000 gives 25.
				if (!Util.bigDecimalNullOrZero(item.getPercentualComposicao())) {
					relatorio.escreveColuna(item.getPercentualComposicao(), 3);
				} else {
					if (quantidadeMestre.compareTo(BigDecimal.ZERO) > 0) {
						relatorio.escreveColuna(item.getQuantidade().divide(quantidadeMestre, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM), 2);
					} else {
						relatorio.escreveColuna(BigDecimal.ZERO, 2);
					}
				}

				relatorio.escreveColuna(item.getQuantidade(), 3);
				relatorio.escreveColuna(item.getCusto(registraProducaoSubItens, gestaoCusto), 2);
				relatorio.escreveColuna(item.getCustoTotal(registraProducaoSubItens, gestaoCusto), 2);
				relatorio.fimLinha();

				// Packaging items and ingredient items are totalled separately, and every item
				// also goes into totalGeral, so totalGeral always equals the sum of the two.
				if (item.isEmbalagem()) {
					totalCustoEmbalagens = totalCustoEmbalagens.add(item.getCustoTotal(registraProducaoSubItens, gestaoCusto));
				} else {
					totalCustoIngredientes = totalCustoIngredientes.add(item.getCustoTotal(registraProducaoSubItens, gestaoCusto));
				}
				totalQuantidade = totalQuantidade.add(item.getQuantidade());
				totalGeral = totalGeral.add(item.getCustoTotal(registraProducaoSubItens, gestaoCusto));
			}

			// Average cost per standard unit, for example a total of 60 over a standard quantity
			// of 12 gives 5. The alternative average multiplies that by the ratio above, so 5 × 3
			// gives 15.
			BigDecimal custoMedioPadrao = totalGeral.divide(produto.getQuantidadePadrao(), 10, RoundingMode.HALF_EVEN);
			BigDecimal custoMedioAlternativo = custoMedioPadrao.multiply(multiplo);
			BigDecimal rendimento = BigDecimal.ZERO;

			// Computed as (sum of item quantities − standard quantity) / sum × 100, rounded to 2
			// decimals. For example, items totalling 10 with a standard of 8 give 20.00. With no
			// quantity, the value stays 0 instead of dividing by zero.
			if (totalQuantidade.compareTo(BigDecimal.ZERO) > 0) {
				rendimento = totalQuantidade.subtract(produto.getQuantidadePadrao()).divide(totalQuantidade, 10, RoundingMode.HALF_EVEN).multiply(Util.CEM)
						.setScale(2, RoundingMode.HALF_EVEN);
			}

			relatorio.saltaLinha();
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), totalCustoIngredientes, "", 2);
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), totalCustoEmbalagens, "", 2);
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), totalGeral, "", 2);
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), totalQuantidade, "", 2);
			// The average-cost rows use the product's own decimal places and show the unit name,
			// or a blank when the unit id finds no unit.
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), custoMedioPadrao, unidadePadrao != null ? unidadePadrao.getNome() : "",
					produto.getCasasDecimais());
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), custoMedioAlternativo, unidadeAlternativa != null ? unidadeAlternativa.getNome()
					: "", produto.getCasasDecimais());
			escreveRodape(relatorio, XorStringDecoderB.decryptWithFixedKey(""), rendimento, "", 2);
			relatorio.saltaLinha();

			if (!Util.stringNullOrEmpty(produto.getReceitaFichaTecnica())) {
				relatorio.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
				relatorio.escreveTextoSemFundo(produto.getReceitaFichaTecnica());
				relatorio.saltaLinha();
			}
		}
		relatorio.fimRelatorio();
		remessa = relatorio.getRemessa();
		return remessa;
	}

	/**
	 * Writes one footer row of seven cells to match the recipe table's seven title columns. The
	 * title goes in cell 2, the value with the given decimals in cell 4, the unit name in cell 5,
	 * and the other cells are blank.
	 */
	private void escreveRodape(UViewer relatorio, String titulo, BigDecimal valor, String nomeUnidadeMedida, int casasDecimais) {
		relatorio.inicioRodape();
		relatorio.escreveRodape(1, "");
		relatorio.escreveRodape(2, titulo);
		relatorio.escreveRodape(3, "");
		relatorio.escreveRodape(4, valor, casasDecimais);
		relatorio.escreveRodape(5, nomeUnidadeMedida);
		relatorio.escreveRodape(6, "");
		relatorio.escreveRodape(7, "");
		relatorio.fimRodape();
	}

	/**
	 * Writes up to two footer rows first, one for the standard unit and one for the alternative
	 * unit, then the titles, then one row per item. Each row has one scaled quantity per
	 * QuantidadeFichaTecnica, padded with blanks to quantidadeColunas.
	 */
	private void escreveItensFichaFragmentada(Produto produto, UViewer relatorio, List<FichaTecnicaProduto> itens, int quantidadeColunas,
			HashMap<Long, Unidademedida> unidades) {
		List<QuantidadeFichaTecnica> quantFicha = produto.getQuantidadesFichaTecnica();
		// Extra columns this product lacks compared with the widest product. For example, a
		// maximum of 5 against 3 quantities here gives 2 blank cells per row, so every table has
		// the width the UViewer was created with.
		int qtdColunasVazias = quantidadeColunas - quantFicha.size();

		TipoQuantidade tipoQuantidade = produto.getTipoQuantidade();
		// A product with no quantity type is treated as standard, meaning its listed quantities
		// are read in the standard unit.
		if (tipoQuantidade == null) {
			tipoQuantidade = TipoQuantidade.PADRAO;
		}

		Unidademedida umPadrao = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedida());
		if (umPadrao != null) {
			relatorio.inicioRodape();
			relatorio.escreveRodape(1, "");
			relatorio.escreveRodape(2, "");
			relatorio.escreveRodape(3, "");
			relatorio.escreveRodape(4, umPadrao.getNome());
			BigDecimal qtdPadrao = produto.getQuantidadePadrao();
			int casasDecimais = umPadrao.getCasasdecimais();
			relatorio.escreveRodape(5, qtdPadrao.setScale(casasDecimais, RoundingMode.HALF_EVEN));

			int coluna = 6;
			for (Iterator iterator = quantFicha.iterator(); iterator.hasNext();) {
				QuantidadeFichaTecnica quantidadeFichaTecnica = (QuantidadeFichaTecnica) iterator.next();

				// When quantities are in the standard unit they print unchanged. Otherwise they
				// are converted as standard × q / alternative. With standard 12, alternative 4 and
				// q = 2, this gives 6.
				if (tipoQuantidade.equals(TipoQuantidade.PADRAO)) {
					relatorio.escreveRodape(coluna++, quantidadeFichaTecnica.getQuantidade().setScale(casasDecimais, RoundingMode.HALF_EVEN));
				} else {
					relatorio.escreveRodape(coluna++, qtdPadrao.multiply(quantidadeFichaTecnica.getQuantidade())
							.divide(produto.getQuantidadeAlternativa(), 10, RoundingMode.HALF_EVEN).setScale(casasDecimais, RoundingMode.HALF_EVEN));
				}
			}
			relatorio.fimRodape();
		}

		Unidademedida umAlternativa = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedidaAlternativa());
		if (umAlternativa != null) {
			relatorio.inicioRodape();
			relatorio.escreveRodape(1, "");
			relatorio.escreveRodape(2, "");
			relatorio.escreveRodape(3, "");
			relatorio.escreveRodape(4, umAlternativa.getNome());
			BigDecimal qtdAlternativa = produto.getQuantidadeAlternativa();
			int casasDecimais = umAlternativa.getCasasdecimais();
			relatorio.escreveRodape(5, qtdAlternativa.setScale(casasDecimais, RoundingMode.HALF_EVEN));

			int coluna = 6;
			for (Iterator iterator = quantFicha.iterator(); iterator.hasNext();) {
				QuantidadeFichaTecnica quantidadeFichaTecnica = (QuantidadeFichaTecnica) iterator.next();

				// This is the reverse conversion for the alternative-unit row: alternative × q /
				// standard when quantities are standard. With alternative 4, standard 12 and q =
				// 24, this gives 8. Alternative-type quantities print unchanged.
				if (tipoQuantidade.equals(TipoQuantidade.PADRAO)) {
					relatorio.escreveRodape(coluna++, qtdAlternativa.multiply(quantidadeFichaTecnica.getQuantidade()).divide(produto.getQuantidadePadrao(), 10, RoundingMode.HALF_EVEN).setScale(casasDecimais, RoundingMode.HALF_EVEN));
				} else {
					relatorio.escreveRodape(coluna++, quantidadeFichaTecnica.getQuantidade().setScale(casasDecimais, RoundingMode.HALF_EVEN));
				}

			}
			relatorio.fimRodape();
		}

		relatorio.inicioTitulo();
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 48);
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

		// Only the first quantFicha.size() quantity columns get a title, numbered from 1. The rest
		// stay blank so the title row keeps the full column count.
		for (int i = 0; i < quantidadeColunas; i++) {
			String valor = "";
			if ((i) < quantFicha.size()) {
				valor = (i + 1) + "";
				relatorio.escreveTitulo(valor, true);
			} else {
				relatorio.escreveTitulo(valor, false);
			}
		}

		relatorio.fimTitulo();

		if (itens != null) {
			for (Iterator iterator = itens.iterator(); iterator.hasNext();) {
				FichaTecnicaProduto item = (FichaTecnicaProduto) iterator.next();
				int casasDecimais = 0;
				// Quantity decimals come from the item's unit and default to 0 when the unit is
				// not found.
				Unidademedida unidadeMedida = buscaUnidadeMedida(unidades, item.getIdUnidadeMedida());
				if (unidadeMedida != null) {
					casasDecimais = unidadeMedida.getCasasdecimais();
				}

				relatorio.inicioLinha();
				relatorio.escreveColuna(item.getCodigoProduto());
				relatorio.escreveColuna(item.getDescricaoProduto());
				if (item.getIdProdutoPai().equals(produto.getId())) {
					relatorio.escreveColuna("");
				} else {
					relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
				}
				relatorio.escreveColuna(item.getUnidadeMedida());
				relatorio.escreveColuna(item.getQuantidade().setScale(casasDecimais, RoundingMode.HALF_EVEN));

				for (Iterator iterator2 = quantFicha.iterator(); iterator2.hasNext();) {
					QuantidadeFichaTecnica quantidadeFichaTecnica = (QuantidadeFichaTecnica) iterator2.next();
					// Scales the item to each quantity by item × q / base, where the base is the
					// standard or alternative quantity according to the product's type. For
					// example, item 3 with q = 24 and standard 12 gives 6.
					relatorio.escreveColuna(
							item.getQuantidade()
									.multiply(quantidadeFichaTecnica.getQuantidade())
									.divide(
											tipoQuantidade.equals(TipoQuantidade.PADRAO) ? produto.getQuantidadePadrao() : produto.getQuantidadeAlternativa(),
											10, RoundingMode.HALF_EVEN).setScale(casasDecimais, RoundingMode.HALF_EVEN), casasDecimais);
				}

				for (int i = 0; i < qtdColunasVazias; i++) {
					relatorio.escreveColuna("");
				}

				relatorio.fimLinha();
			}
		}
	}

	/**
	 * Listing footer of seven cells: a fixed label in cell 1, the quantity total in cell 5 and the
	 * cost total in cell 7. These line up with the listing's quantity and total-cost columns.
	 */
	private void escreveRodapeListagem(UViewer relatorio, BigDecimal qtdTotal, BigDecimal custoTotal, int casasDecimaisQuantidade, int casasDecimaisCusto) {
		relatorio.inicioRodape();
		relatorio.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
		relatorio.escreveRodape(2, "");
		relatorio.escreveRodape(3, "");
		relatorio.escreveRodape(4, "");
		relatorio.escreveRodape(5, qtdTotal, casasDecimaisQuantidade);
		relatorio.escreveRodape(6, "");

		relatorio.escreveRodape(7, custoTotal, casasDecimaisCusto);
		relatorio.fimRodape();
	}

	/**
	 * Writes the listing table's titles, one row per item and a totals footer. subItensFicha is
	 * passed as the first argument to the cost getters, and the second argument is always false
	 * here.
	 */
	private void escreveItensFicha(Produto produto, UViewer relatorio, List<FichaTecnicaProduto> itens, boolean subItensFicha) {
		relatorio.inicioTitulo();
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 4 + 10 + 10 + 6);
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

		relatorio.fimTitulo();

		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal custoTotal = BigDecimal.ZERO;
		// Footer precision is the maximum over all items. Quantity decimals start at 0 and cost
		// decimals start at 2, so cost totals never show fewer than 2 decimals.
		int casasDecimaisQuantidade = 0;
		int casasDecimaisCusto = 2;

		if (itens != null) {
			for (Iterator iterator = itens.iterator(); iterator.hasNext();) {
				FichaTecnicaProduto item = (FichaTecnicaProduto) iterator.next();

				relatorio.inicioLinha();
				relatorio.escreveColuna(item.getCodigoProduto());
				relatorio.escreveColuna(item.getDescricaoProduto());
				if (item.getIdProdutoPai().equals(produto.getId())) {
					relatorio.escreveColuna("");
				} else {
					relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
				}
				relatorio.escreveColuna(item.getUnidadeMedida());
				relatorio.escreveColuna(item.getQuantidade(), item.getDecimaisUnidade());

				// The quantity total adds raw quantities of every item, including sub-items,
				// whatever their units.
				qtdTotal = qtdTotal.add(item.getQuantidade());

				relatorio.escreveColuna(item.getCusto(subItensFicha, false), item.getDecimaisCusto());
				relatorio.escreveColuna(item.getCustoTotal(subItensFicha, false), item.getDecimaisCusto());
				custoTotal = custoTotal.add(item.getCustoTotal(subItensFicha, false));

				relatorio.fimLinha();

				casasDecimaisQuantidade = Math.max(item.getDecimaisUnidade(), casasDecimaisQuantidade);
				casasDecimaisCusto = Math.max(item.getDecimaisCusto(), casasDecimaisCusto);
			}
		}

		escreveRodapeListagem(relatorio, qtdTotal, custoTotal, casasDecimaisQuantidade, casasDecimaisCusto);
	}

	private void escreveItensFichaAntigo(Produto produto, UViewer relatorio, List<FichaTecnicaProduto> itens, int quantidadeColunas) {
		relatorio.inicioTitulo();
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 30);
		relatorio.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		relatorio.escreveTitulo("", false);
		relatorio.escreveTitulo(quantidadeColunas > 0 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""), true);

		for (int i = 0; i < quantidadeColunas; i++) {
			relatorio.escreveTitulo("", false);
		}

		relatorio.fimTitulo();

		if (itens != null) {
			for (Iterator iterator = itens.iterator(); iterator.hasNext();) {
				FichaTecnicaProduto item = (FichaTecnicaProduto) iterator.next();
				relatorio.inicioLinha();
				relatorio.escreveColuna(item.getCodigoProduto());
				relatorio.escreveColuna(item.getDescricaoProduto());
				if (item.getIdProdutoPai().equals(produto.getId())) {
					relatorio.escreveColuna("");
				} else {
					relatorio.escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
				}
				relatorio.escreveColuna(item.getUnidadeMedida());

				relatorio.escreveColuna(item.getQuantidade());
				relatorio.escreveColuna(item.getCusto());
				relatorio.escreveColuna(item.getCusto(true, true));
				for (int i = 0; i < quantidadeColunas; i++) {
					relatorio.escreveColuna("");
				}

				relatorio.fimLinha();
			}
		}
	}

	/**
	 * Product header for the untabled layouts. It writes an empty text and a line break first,
	 * then the code and name on a 0.9 grey shade, and sets the shade back to 1.0 so later output
	 * is unshaded.
	 */
	private void escreveCabecalho(Produto produto, HashMap<Long, Unidademedida> unidades, UViewer relatorio) {
		relatorio.escreveTextoSemFundo("");
		relatorio.saltaLinha();
		relatorio.setGrauCinza(0.9f);
		relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
		// The standard and alternative quantity lines appear only when the RECEITA feature is
		// active, and each one only when its unit id finds a unit. Quantities are rounded to that
		// unit's decimals.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECEITA)) {
			Unidademedida unidadePadrao = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedida());
			if (unidadePadrao != null) {
				relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getQuantidadePadrao().setScale(unidadePadrao.getCasasdecimais(), RoundingMode.HALF_EVEN)
						+ " " + unidadePadrao.getNome());
			}
			Unidademedida unidadeAlternativa = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedidaAlternativa());
			if (unidadeAlternativa != null) {
				relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getQuantidadeAlternativa().setScale(unidadeAlternativa.getCasasdecimais(), RoundingMode.HALF_EVEN)
						+ " " + unidadeAlternativa.getNome());
			}
		}
		relatorio.setGrauCinza(1.0f);
	}

	/**
	 * Header variant for the image layout. It has no shading and no leading blank text, and puts a
	 * line break right after the code and name.
	 */
	private void escreveCabecalhoImagem(Produto produto, HashMap<Long, Unidademedida> unidades, UViewer relatorio) {
		relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
		relatorio.saltaLinha();
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RECEITA)) {
			Unidademedida unidadePadrao = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedida());
			if (unidadePadrao != null) {
				relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getQuantidadePadrao().setScale(unidadePadrao.getCasasdecimais(), RoundingMode.HALF_EVEN)
						+ " " + unidadePadrao.getNome());
			}
			Unidademedida unidadeAlternativa = buscaUnidadeMedida(unidades, produto.getIdUnidadeMedidaAlternativa());
			if (unidadeAlternativa != null) {
				relatorio.escreveTextoSemFundo(XorStringDecoderB.decryptWithFixedKey("") + produto.getQuantidadeAlternativa().setScale(unidadeAlternativa.getCasasdecimais(), RoundingMode.HALF_EVEN)
						+ " " + unidadeAlternativa.getNome());
			}
		}
	}

	/**
	 * Loads the product's items for its variation, using order 0 when the product has none. With
	 * incluirSubItens, the flattened descendants are appended after the top-level items. Costs are
	 * calculated over the whole combined list before it is returned.
	 */
	private List<FichaTecnicaProduto> buscaItensFicha(Sessao sessao, HashMap<Produto, Variacao> produtosVariacoes, Produto produto, boolean incluirSubItens)
			throws UnicoMensagemUsuarioException {
		Variacao variacao = produtosVariacoes.get(produto);
		List<FichaTecnicaProduto> itens = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProdutoComFilhos(sessao, produto.getId(),
				variacao != null ? variacao.getOrdem() : 0, true, 0, null);

		if (incluirSubItens) {
			itens.addAll(carregaSubItensFicha(itens));
		}

		// Cost calculation runs after the sub-items are added, so they are costed too. It uses the
		// session's branch and the product's own sub-item registration flag.
		FichaTecnicaProdutoRN.getInstance().calculaCustoFicha(sessao.getFilial(), null, itens, produto.isRegistraProducaoSubItens());
		return itens;
	}

	/**
	 * Builds and runs the product selection query with optional filters, one row per product and
	 * variation order. For each product found by id it loads the quantities and stores the product
	 * and its variation in produtosVariacoes. It returns the largest quantity count seen.
	 */
	private int buscaDadoProduto(Long idProduto, Integer idTipoProduto, HashMap<Produto, Variacao> produtosVariacoes, Long idGrupoProduto,
			TipoGeracaoProducao tipoGeracao, TipoQuantidadeProducao tipoQuantidade, TipoSubItemRelatorioListagemFichaTecnica tipoSubItem) {
		int quantidadeMaxima = 0;
		USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// Each filter is added only when its argument is non-null, and for ids also non-zero, so
		// passing nothing selects every product the base query returns.
		if (!Util.longNullOuZero(idProduto)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
		}

		if (!Util.intNullOuZero(idTipoProduto)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idTipoProduto.intValue()));
		}

		// The group filter expands to the group's child hierarchies. If that list is empty, no
		// group condition is added at all.
		if (!Util.longNullOuZero(idGrupoProduto)) {
			List<HierarquiaGrupoProduto> grupos = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupoProduto);
			if (!Util.listNullOrEmpty(grupos)) {
				select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) grupos
						.toArray(new HierarquiaGrupoProduto[] {})));
			}
		}

		if (tipoGeracao != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoGeracao.getId().intValue()));
		}

		if (tipoQuantidade != null) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoQuantidade.getId().intValue()));
		}

		// Only the two explicit sub-item options add a yes/no condition. Any other value,
		// including null, leaves that filter out.
		if (TipoSubItemRelatorioListagemFichaTecnica.REGISTRAR_SUBITENS.equals(tipoSubItem)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		} else if (TipoSubItemRelatorioListagemFichaTecnica.NAO_REGISTRAR_SUBITENS.equals(tipoSubItem)) {
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}

		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			Produto produto = ProdutoRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
			// Rows whose id finds no product are skipped, so they neither count toward the column
			// maximum nor enter the map.
			if (produto != null) {
				int quantidade = buscaQuantidadesFichaTecnica(produto);
				if (quantidade > quantidadeMaxima) {
					quantidadeMaxima = quantidade;
				}
				Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(produto.getId(), TipoVariacao.TIPO_VARIACAO.getId(),
						sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
				// A later row whose product key is equal to an earlier one replaces the earlier
				// variation in the map.
				produtosVariacoes.put(produto, variacao);
			}
		}
		// The query is closed only after all rows are read. Products were looked up row by row
		// while the result was still open.
		sql.close();

		return quantidadeMaxima;
	}

	/**
	 * Carrega no produto as quantidades da sua ficha técnica e retorna quantas são.
	 */
	private int buscaQuantidadesFichaTecnica(Produto produto) {
		// Quantities are fetched by product id together with the product's standard unit id.
		List<QuantidadeFichaTecnica> quantidades = QuantidadeFichaTecnicaRN.getInstance().buscaListaPorIdProduto(produto.getId(), produto.getIdUnidadeMedida());
		// This side effect is needed later, because imprimirFragmentacao and
		// escreveItensFichaFragmentada read the list from the product instead of querying it
		// again.
		produto.setQuantidadesFichaTecnica(quantidades);
		return produto.getQuantidadesFichaTecnica().size();
	}

	/**
	 * Returns a cached unit or looks it up and caches it. A lookup that returns null is not
	 * cached, so a missing id is looked up again on every call.
	 */
	private Unidademedida buscaUnidadeMedida(HashMap<Long, Unidademedida> unidades, Long idUnidadeMedida) {
		Unidademedida unidade = unidades.get(idUnidadeMedida);
		if (unidade == null) {
			unidade = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
			if (unidade != null) {
				unidades.put(idUnidadeMedida, unidade);
			}
		}
		return unidade;
	}

	/**
	 * Collects every descendant of the given items and leaves out the items themselves, because
	 * the caller already has them.
	 */
	private List<FichaTecnicaProduto> carregaSubItensFicha(List<FichaTecnicaProduto> itensFicha) {
		List<FichaTecnicaProduto> filhos = new ArrayList<FichaTecnicaProduto>();
		if (!Util.listNullOrEmpty(itensFicha)) {
			for (FichaTecnicaProduto pai : itensFicha) {
				List<FichaTecnicaProduto> subItens = montaListaFilhos(pai);
				if (!Util.listNullOrEmpty(subItens)) {
					filhos.addAll(subItens);
				}
			}
		}
		return filhos;
	}

	/**
	 * Depth-first walk that adds each child followed by all of its descendants. For example, A
	 * with children B (which has child C) and D gives [B, C, D].
	 */
	private List<FichaTecnicaProduto> montaListaFilhos(FichaTecnicaProduto pai) {
		List<FichaTecnicaProduto> filhos = new ArrayList<FichaTecnicaProduto>();
		if (!Util.listNullOrEmpty(pai.getFilhos())) {
			for (FichaTecnicaProduto filho : pai.getFilhos()) {
				filhos.add(filho);
				List<FichaTecnicaProduto> subitens = montaListaFilhos(filho);
				if (!Util.listNullOrEmpty(subitens)) {
					filhos.addAll(subitens);
				}
			}
		}
		return filhos;
	}

}
