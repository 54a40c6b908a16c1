/*
 * Builds a Toledo scale export package from the product query. Each product row, and each of its
 * packagings, becomes one item line. Before the item line, escreverProduto may write a nutrition
 * record and an extra-information record, and the item line then references them by their running
 * sequence numbers. Every file is written into an in-memory byte buffer held by the instance, and
 * those buffers are added to a Malote wrapped in a Remessa, with taras written last. The buffers
 * and the counters numeroNutricional and numeroExtra1 are never reset in this class, so a second
 * geraRemessa call on the same instance would append after the first one's output.
 */
package br.telnerio.commons.domain.regranegocio.balanca;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.CampoAdicionalNutricional;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Tara;
import br.telnerio.commons.domain.pojo.ValorNutricional;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.TaraRN;
import br.telnerio.commons.modulo.produto.regranegocio.ValorNutricionalRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

@SuppressWarnings({"PMD.AvoidDuplicateLiterals",
		"PMD.CyclomaticComplexity",
		"PMD.NPathComplexity",
		"PMD.ExcessiveMethodLength"})
public class ExportarBalancaToledoRN extends ExportarBalancaRN {

	// Every record is encoded with this charset. ISO-8859-1 maps each Latin-1 character to exactly
	// one byte, so the fixed-width fields keep the same width in bytes as in characters.
	private Charset charSet = StandardCharsets.ISO_8859_1;

	// Item lines are not written here directly. They are collected through addLinhaArquivoItem and
	// only flushed into this buffer by escreveArquivoItem once all rows are processed.
	private final ByteArrayOutputStream itens = new ByteArrayOutputStream();

	// Nutrition records, one per written product with nutrition info. The buffer is added to the
	// package only when it is non-empty.
	private final ByteArrayOutputStream infNutri = new ByteArrayOutputStream();

	// Extra-information records, one per product whose complement text is not blank. Unlike
	// infNutri, it is added to the package even when empty.
	private final ByteArrayOutputStream info = new ByteArrayOutputStream();

	private final ByteArrayOutputStream fornecedores = new ByteArrayOutputStream();

	// Read once when the instance is built. Per row, it is combined with a non-zero id column to
	// decide whether registered ValorNutricional data replaces the raw nutrient columns.
	boolean isUtilizaCadastroValoresNutricionais = 
			FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CADASTRO_VALORES_NUTRICIONAIS);
	
	// Sequence shared by all nutrition records of this export, starting at 1 for the first record.
	// An item line carries 0 in this field when no record was written for it.
	private int numeroNutricional = 0;

	// Same sequencing as numeroNutricional, but for extra-information records.
	private int numeroExtra1 = 0;

	// Only the six-argument constructor sets this flag, so the five-argument one always exports
	// without the geraRDC429 block.
	private boolean exportarRdc429;

	public ExportarBalancaToledoRN(final Sessao sessao, final boolean somenteAtualizados,
	        final boolean gerarArquivoFornecedores, final boolean utilizarInfoAdicionalRotuagem,
			final LocalDate dataExportacao) {
		super(sessao, somenteAtualizados, gerarArquivoFornecedores, utilizarInfoAdicionalRotuagem, dataExportacao);
	}

	public ExportarBalancaToledoRN(final Sessao sessao, final boolean somenteAtualizados,
	        final boolean gerarArquivoFornecedores, final boolean utilizarInfoAdicionalRotuagem,
			final LocalDate dataExportacao, final boolean pExportarRdc429) {
		super(sessao, somenteAtualizados, gerarArquivoFornecedores, utilizarInfoAdicionalRotuagem, dataExportacao);
		exportarRdc429 = pExportarRdc429;
	}

	@Override
	@SuppressWarnings("PMD.DataflowAnomalyAnalysis")
	protected Remessa geraRemessa() {
		Malote malote = new Malote();
		Sql sql;
		try {
			// Packagings are loaded once and grouped by product id, so each product row finds its
			// packagings in the map without another query. The map stays empty when there are
			// none.
			List<Embalagem> embalagens = EmbalagemRN.getInstance().buscarEmbalagensExportarBalanca();
			Map<Long, List<Embalagem>> mapaEmbalagens = new HashMap<>();

			if (!Util.listNullOrEmpty(embalagens)) {
				mapaEmbalagens = embalagens.stream().collect(Collectors.groupingBy(Embalagem::getIdProduto));
			}

			sql = new Sql(new ProdutoCommonDAO().getProdutosExportarBalanca(getSessao()));
			sql.executaQuery();
			while (sql.next()) {
				Long idProduto = sql.getLong("");
				String codigoProduto = getCodigoProduto(sql);
				String nomeProduto = getNomeProduto(sql);
				int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));

				// The item record holds the code in a six-digit field. A seven-digit code cannot
				// fit, so it is reported through addNaoExportado. The continue also skips all
				// packagings of that product.
				if (codigoProduto.length() > 6) {
					addNaoExportado(XorStringDecoderB.decode("") + codigoProduto
							+ XorStringDecoderB.decode("") + nomeProduto
							+ XorStringDecoderB.decode(""));
					continue;
				}

				// The base product is priced with a null packaging id and the row's price read at
				// scale 3.
				escreverProduto(sql, codigoProduto, nomeProduto,
				        getPrecoProduto(sql.getLong(""), null,
						        sql.getBigDecimal(XorStringDecoderB.decode(""), 3), getProdutoParaConsultarPreco(sql)),
						casasDecimais);

				// getOrDefault with an empty list lets products without packagings pass through
				// without a null check.
				List<Embalagem> lista = mapaEmbalagens.getOrDefault(idProduto, new ArrayList<>());
				if (!Util.listNullOrEmpty(lista)) {
					for (Embalagem embalagem : lista) {
						// For example, product "QUEIJO" with packaging description "500G" becomes
						// "QUEIJO 500G". A blank packaging description keeps the plain product
						// name.
						String descricao = nomeProduto;
						if (!Util.stringNullOrEmpty(embalagem.getDescricao())) {
							descricao = new StringBuilder().insert(0, nomeProduto).append(" ")
									.append(embalagem.getDescricao()).toString();
						}

						// Same six-digit limit as the product code, but only this packaging is
						// skipped, not the rest of the list.
						if (embalagem.getCodigoBarras().length() > 6) {
							addNaoExportado(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
									.append(embalagem.getCodigoBarras()).append(XorStringDecoderB.decode(""))
									.append(nomeProduto)
									.append(XorStringDecoderB.decode(""))
									.append(embalagem.getCodigoUnidadeMedida()).append(XorStringDecoderB.decode(""))
									.toString());
							continue;
						}

						BigDecimal preco = getPrecoProduto(sql.getLong(""), embalagem.getId(),
								embalagem.getPreco(),
								getProdutoParaConsultarPreco(sql));

						// Each packaging reuses the same product row. Because escreverProduto
						// increments the shared counters, every packaging gets its own new
						// nutrition and extra-information record numbers.
						escreverProduto(sql, embalagem.getCodigoBarras(), descricao, preco,
								embalagem.getCasasDecimais());
					}
				}
			}

			sql.close();

			// Runs after the loop so every line collected by addLinhaArquivoItem is already
			// present.
			escreveArquivoItem(itens, charSet);

			malote.inclui(XorStringDecoderB.decode(""), itens);

			if (infNutri.size() > 0) {
				malote.inclui(XorStringDecoderB.decode(""), infNutri);
			}

			malote.inclui(XorStringDecoderB.decode(""), info);

			if (isGerarArquivoFornecedores()) {
				escreveArquivoFornecedor(fornecedores);
				malote.inclui(XorStringDecoderB.decode(""), fornecedores);
			}

			// gravarTaras adds no entry to the package when no tara is registered.
			gravarTaras(malote);

		} catch (IOException e) {
			// The only checked failure here comes from writes to the byte buffers, and it is
			// rethrown as UnicoException.
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}

		return new Remessa(malote);
	}

	// Writes one fixed-width record per tara into its own buffer and adds it to the package. It
	// returns before creating anything when buscarLista is empty.
	private void gravarTaras(Malote malote) throws IOException {
		List<Tara> taras;
		if ((taras = TaraRN.getInstance().buscarLista()).isEmpty()) {
			return;
		}

		ByteArrayOutputStream tarasOutputStream =
			new ByteArrayOutputStream();

		for (Tara tara : taras) {
			// Weights are stored in thousandths. For example, 1.25 becomes 1250 after
			// movePointRight(3), then "001250" after zeroEsquerda to six digits.
			String minima = Util.zeroEsquerda(tara.getMinima().movePointRight(3), 6);
			String maxima = Util.zeroEsquerda(tara.getMaxima().movePointRight(3), 6);
			// Record layout: a 4-digit code, the variable flag, the minimum, the maximum, and a
			// description padded to 20 characters.
			String arquivotRemessa = String.join("", "",
				Util.zeroEsquerda(tara.getCodigo(), 4),
				tara.isVariavel() ? "" : "",
				minima, maxima, Util.padl(tara.getDescricao(), 20));

			tarasOutputStream.write(arquivotRemessa.getBytes(charSet));
			// Tara records end with an explicit CR LF, whereas the other files use Util.newLine.
			tarasOutputStream.write(13);
			tarasOutputStream.write(10);
		}

		malote.inclui(XorStringDecoderB.decode(""), tarasOutputStream);
	}

	// Writes the optional extra-information and nutrition records for one product or packaging,
	// then collects its item line. The order matters: records are written first so their freshly
	// taken sequence numbers can go into the item line. If nutrition validation fails, the method
	// returns before any write, so the counters stay unchanged and no line exists for that code.
	@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Erro de importacao no software da balanca")
	@SuppressWarnings({
			"PMD.DuplicateLiteralComparison",
			"PMD.DuplicateLiteralInvocation",
			"PMD.AvoidInstantiatingObjectsInLoops",
			"PMD.InefficientStringBuffering",
			"PMD.ConfusingTernary"
	})
	private void escreverProduto(final Sql sql, String codigoProduto, String nomeProduto, BigDecimal precoProduto,
			int casasDecimais)
			throws IOException {

		String codigoProdutoBalanca;

		// The product counts as having nutrition info only when this column equals exactly 1.
		boolean temInfoNutricional = (sql.getInt(XorStringDecoderB.decode("")) == 1);

		boolean isValidarValoresNutricionaisPorPorcao = isUtilizaCadastroValoresNutricionais && 
				!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")));
		
		ValorNutricional valorNutricional = null;
		
		// Validation runs only when registered values will actually be used. Any message left by
		// validaBalancaToledo excludes the product from every file.
		if (temInfoNutricional && isValidarValoresNutricionaisPorPorcao) {
			
			valorNutricional = ValorNutricionalRN.getInstance().buscarValoresFormatados(
					ValorNutricionalRN.getInstance().getValorNutricionalSql(sql));
			
			ValorNutricionalRN.getInstance().validaBalancaToledo(valorNutricional);
			
			String msgErrosValidacaoNutricional = ValorNutricionalRN.getInstance().getMsgErro();
			
			// Exibe a msg de erro como verbose e nao permite incluir o produto na remessa, 
			// apenas se o mesmo estiver preenchido.
			if (msgErrosValidacaoNutricional.length() > 0) {
				
				// Adiciona o produto na lista de nao-exportados. 
				addNaoExportado(XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode("")
						+ nomeProduto + " " + msgErrosValidacaoNutricional);
				
				return;
			}
			
		}
		
		boolean isUtilizaValorNutricional = false;
		
		// This can only be true when temInfoNutricional was also true, because valorNutricional is
		// loaded only in that branch.
		if (isValidarValoresNutricionaisPorPorcao && valorNutricional != null) {
			isUtilizaValorNutricional = true;
		}

		int numNutricional = 0;

		int numExtra1 = 0;

		int rot_aditiv = sql.getInt(XorStringDecoderB.decode(""));

		// The extra record starts with a 100-character blank block.
		String linha1Extra = Util.padl("", 100);

		StringBuilder descComplemento = new StringBuilder();

		/* Inicio do complemento */
		int posicao = 1;
		String complemento;
		// Reads twelve complement columns, suffixed 1 to 12, into 56-character blocks. An empty
		// column still takes one blank block, and a column longer than 56 is wrapped into several
		// blocks. For example, a 70-character text becomes two blocks, 112 characters in all.
		while (posicao <= 12) {
			complemento = Util.removerAcentos(sql.getString(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
					.append(posicao).toString()));
			if (complemento.isEmpty()) {
				descComplemento.append(Util.replicate("", 56));
			} else if (complemento.length() <= 56) {
				descComplemento.append(Util.padl(complemento, 56));
			} else {
				for (String compl : Util.wrapStr(complemento, 56)) {
					descComplemento.append(Util.padl(compl, 56));
				}
			}
			posicao++;
		}

		// When all twelve columns are blank, the builder is emptied, so no extra record is written
		// and numExtra1 stays 0 on the item line.
		if (descComplemento.toString().trim().length() == 0) {
			descComplemento = new StringBuilder();
		}

		if (!descComplemento.toString().isEmpty()) {

			// 1120 equals twenty blocks of 56 characters.
			int maxLen = 1120;

			String contLinha7 = descComplemento.toString().length() < maxLen
					? Util.padl("",
							descComplemento.toString().length() - maxLen)
					: "";

			numeroExtra1++;

			numExtra1 = numeroExtra1;

			// Extra record layout: the 6-digit sequence number, the 100-character blank block,
			// then the complement blocks.
			String linha1 = new StringBuilder().insert(0, Util.zeroEsquerda(Integer.toString(numExtra1),
					6)).append(linha1Extra).append(descComplemento).append(contLinha7)
					.toString();

			info.write(linha1.getBytes(charSet));
			info.write(Util.newLine().getBytes(charSet));

		}

		/* Informacao Nutricional */
		if (temInfoNutricional) {

			numeroNutricional++;

			numNutricional = numeroNutricional;

			// The nutrition record starts with its 6-digit sequence number, followed by fields
			// read from the row, three digits and then one digit wide.
			String linha4 = new StringBuilder().insert(0, Util
					.zeroEsquerda(Integer.toString(numNutricional), 6))
					.append("")
					.append(Util.zeroEsquerda(Integer.toString(Util.string2int(sql
					        .getString(XorStringDecoderB.decode("")))), 3))
					.append(Util.zeroEsquerda(Integer.toString(sql
					        .getInt(XorStringDecoderB.decode(""))), 1)).toString();

			// Registered values replace the raw row columns only when the feature is active, the
			// link id is non-zero and validation passed.
			if (isValidarValoresNutricionaisPorPorcao && isUtilizaValorNutricional) {

			String medidaCaseira = XorStringDecoderB.decode("");

			if (valorNutricional.getMedidaCaseira() != null && valorNutricional.getDecimalMedidaCaseira() != null) {
				linha4 = new StringBuilder().insert(0, linha4).append(
						Util.zeroEsquerda(
								Integer.toString(valorNutricional.getInteiroMedidaCaseira().intValue()), 2))
						.append(valorNutricional.getDecimalMedidaCaseira().getId())
						.toString();

				// A household measure that is not RDC 359 and has a substitute is exported with
				// the substitute's id. Otherwise its own id is used.
				medidaCaseira = !valorNutricional.getMedidaCaseira().isRdc359() &&
						valorNutricional.getMedidaCaseira().getSubstituto() != null ?
						valorNutricional.getMedidaCaseira().getSubstituto().getId() :
						valorNutricional.getMedidaCaseira().getId();
			}

			linha4 = new StringBuilder().insert(0, linha4).append(medidaCaseira).toString();
					
			// Energy keeps only its integer part through intValue. The other nutrients go through
			// retiraPontuacao and are zero-padded to the widths shown in the inline tags.
			linha4 = new StringBuilder().insert(0, linha4).append(Util
					.zeroEsquerda(Integer.toString(valorNutricional.getValorEnergetico().intValue()), 4))/* totcal */
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getCarboidratos()), 4))/* carb */
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getProteina()), 3))/* prot */
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasTotais()), 3))/* tgord */
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasSaturadas()), 3))/* ggord */
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasTrans()), 3))/* tgtran */	
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getFibraAlimentar()), 3))/* fibr */
				.append(Util.zeroEsquerda(retiraPontuacao(valorNutricional.getSodio()), 5))/* sod */
				.toString();

			// The RDC 429 block is appended only in the registered-values branch. A product whose
			// nutrition comes from raw columns never gets it.
			if (exportarRdc429) {
				String linhaRDC429 = geraRDC429(sql, valorNutricional, casasDecimais > 0);
				linha4 = new StringBuilder().insert(0, linha4).append(linhaRDC429).toString();
			}
				
			} else {

			// Without registered values, the eight nutrient fields come straight from integer row
			// columns, with widths 4, 4, 3, 3, 3, 3, 3 and 5.
			linha4 = new StringBuilder().insert(0, linha4)
					.append(XorStringDecoderB.decode(""))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 4))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 4))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 3))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 3))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 3))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 3))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 3))
					.append(Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 5)).toString();

				}

			infNutri.write(linha4.getBytes(charSet));
			infNutri.write(Util.newLine().getBytes(charSet));
		}

		// The two indicator columns are only checked for zero or non-zero when mapped onto the
		// item line.
		int indicadorPrimeiro = sql.getInt(XorStringDecoderB.decode(""));

		int indicadorSegundo = sql.getInt(XorStringDecoderB.decode(""));

		String prefixoLinha = Util.zeroEsquerda(Integer.toString(sql.getInt(XorStringDecoderB.decode(""))), 2);

		String codfor = XorStringDecoderB.decode("");

		FornecedorProdutoBalancaPOJO fornecedor;

		// The 4-digit supplier code is used only when the supplier file is generated and the row's
		// supplier id is in getMapaFornecedores. Otherwise the default literal set just above is
		// kept.
		if (isGerarArquivoFornecedores()
				&& (fornecedor = getMapaFornecedores().get(sql.getLong(XorStringDecoderB.decode("")))) != null) {
			codfor = Util.zeroEsquerda(Integer.toString(fornecedor.getCodigoBalanca().intValue()), 4);
		}

		/* Linha do Produto */
		codigoProdutoBalanca = Util.zeroEsquerda(codigoProduto, 6);

		// The price is truncated to cents. For example, 12.349 becomes 1234.9 after
		// movePointRight(2), 1234 after setScale(0, DOWN), and "001234" after padding. The name is
		// cut to 50 characters and padded back to 50.
		String lineProd = String.join(
				"",
				prefixoLinha, (casasDecimais > 0 ? "" : ""),
				(codigoProdutoBalanca),/* Codprd */
				Util.zeroEsquerda(precoProduto
								.movePointRight(2)
								.setScale(0, RoundingMode.DOWN)
								.toString(),/* Preco */
						6), Util.zeroEsquerda(Integer.toString(rot_aditiv), 3),
				Util.padl(Util.left(nomeProduto, 50), 50)/* descr */, Util.zeroEsquerda(Integer.toString(numExtra1), 6),
				XorStringDecoderB.decode(""),
				Util.zeroEsquerda(Integer.toString(numNutricional), 6), (indicadorPrimeiro == 0 ? "" : ""),
				(indicadorSegundo == 0 ? "" : ""),
				codfor, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
				Util.zeroEsquerda(Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))), 4),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		LinhaArquivoItemBalanca linhaArquivoItem = new LinhaArquivoItemBalanca();
		linhaArquivoItem.setCodigo(codigoProdutoBalanca);
		linhaArquivoItem.setLinha(lineProd);
		addLinhaArquivoItem(linhaArquivoItem);
	}

	// Strips two literal substrings from the decimal's toString text, so the zero-padded fields
	// hold digits only. A null value throws at toString, so callers must pass non-null nutrients.
	public String retiraPontuacao(BigDecimal valor) {
		String valorStr = valor.toString();

		valorStr = valorStr.replace(XorStringDecoderB.decode(""), "");

		valorStr = valorStr.replace(XorStringDecoderB.decode(""), "");

		return valorStr;
	}

	// Writes one record per supplier, sorted ascending by codigoBalanca. Each record has a 4-digit
	// code, a 100-character blank block, then name, document and address lines, each cut and
	// padded to 56 characters.
	@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Por motivos desconhecidos, os softwares das balanças não"
			+ " importam os arquivos corretamente mesmo definindo o encoding como UTF8, LATIN1, WIN1251, etc."
			+ " Deixando padrão do S.O. funciona...")
	private void escreveArquivoFornecedor(final ByteArrayOutputStream fornecedoresOutputStream) throws IOException {

		String linha;

		List<FornecedorProdutoBalancaPOJO> fornecedoresOrd = getMapaFornecedores().values().stream().sorted(Comparator.comparing(FornecedorProdutoBalancaPOJO::getCodigoBalanca)).collect(Collectors.toList());

		for (FornecedorProdutoBalancaPOJO fornecedor : fornecedoresOrd) {

			String codigo = Util.zeroEsquerda(Integer.toString(fornecedor.getCodigoBalanca()), 4);

			String linha2 = new StringBuilder().insert(0, XorStringDecoderB.decode(""))
					.append(fornecedor.getNome()).toString();

			// The prefix is chosen by document length, where 18 characters is the length of a
			// formatted CNPJ.
			String linha3 = (fornecedor.getCnpjCpf().length() == 18
					? XorStringDecoderB.decode("")
					: XorStringDecoderB.decode("")) + fornecedor.getCnpjCpf() + XorStringDecoderB.decode("")
					+ fornecedor.getInscricaoEstadual();

			String linha4 = fornecedor.getEnderecoCompleto();

			linha = new StringBuilder().insert(0, codigo).append(Util.padl("", 100)).append(Util.padl(Util.left(linha2, 56), 56)).append(Util.padl(Util.left(linha3, 56), 56)).append(Util.padl(Util.left(linha4, 56), 56)).toString();

			fornecedoresOutputStream.write(linha.getBytes(charSet));
			fornecedoresOutputStream.write(Util.newLine().getBytes(charSet));
		}

	}

	// Builds the RDC 429 block appended to a nutrition record, with each field at a fixed width.
	// getPorcao must be non-null, since intValue is called on it, while a null porcaoPorEmbalagem
	// is treated as 0.
	private String geraRDC429(final Sql sql, ValorNutricional valorNutricional, boolean pHasCasasDecimais) {

		Integer porcaoPorEmbalagem = Integer.valueOf(valorNutricional.getPorcaoPorEmbalagem() != null
				? valorNutricional.getPorcaoPorEmbalagem().intValue() : 0);

		// The choice depends on there being no servings-per-package count together with a product
		// sold with decimals.
		String RPorRE = porcaoPorEmbalagem.intValue() == 0
				&& pHasCasasDecimais ? "" : "" ;

		String RPorcaoPorEmbalagem = Util.zeroEsquerda(Integer.toString(porcaoPorEmbalagem.intValue()), 3);

		String RPorcao = Util.zeroEsquerda(Integer.toString(valorNutricional.getPorcao().intValue()), 3);

		// The portion unit comes from tipoPorcao when set, otherwise from a row column.
		String RUniPorcao = valorNutricional.getTipoPorcao() != null
				? Integer.toString(valorNutricional.getTipoPorcao().getId().intValue())
				: Integer.toString(sql.getInt(XorStringDecoderB.decode("")));
		
		String RC1 = XorStringDecoderB.decode("");
		
		String RC2 = "";
		
		String RUnC = XorStringDecoderB.decode("");
		
		// Unlike escreverProduto, this block always uses the household measure's own id and never
		// its substitute. Without a measure, the three fields keep their default literals.
		if (valorNutricional.getMedidaCaseira() != null && valorNutricional.getDecimalMedidaCaseira() != null) {
			
			RC1 = Util.zeroEsquerda(Integer.toString(valorNutricional.getInteiroMedidaCaseira().intValue()), 2);
			
			RC2 = valorNutricional.getDecimalMedidaCaseira().getId();
			
			RUnC = valorNutricional.getMedidaCaseira().getId();
			
		}

		String RV = Util.zeroEsquerda(Integer.toString(valorNutricional.getValorEnergetico().intValue()), 4);

		String RCH = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getCarboidratos()), 4);

		String RACar = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getAcucaresTotais()), 3);

		String RAase = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getAcucaresAdicionados()), 3);

		String RPro = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getProteina()), 3);

		String RGT = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasTotais()), 3);

		String RGS = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasSaturadas()), 3);

		String RGTrans = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGordurasTrans()), 3);

		String RFibra = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getFibraAlimentar()), 3);

		String RSo = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getSodio()), 5);

		// Each boolean is mapped through EnumSimNao, and the block carries that enum's id.
		String RAlAcucar = EnumSimNao.getPorBoolean(valorNutricional.isAltoEmAcucarAdicionado()).getId().toString();

		String RAlGS = EnumSimNao.getPorBoolean(valorNutricional.isAltoEmGorduraSaturada()).getId().toString();

		String RAlSo = EnumSimNao.getPorBoolean(valorNutricional.isAltoEmSodio()).getId().toString();

		String RLact = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getLactose()), 5);

		String RGala = Util.zeroEsquerda(retiraPontuacao(valorNutricional.getGalactose()), 5);

		// The choice depends on lactose and galactose both being null or zero.
		String RSi = Util.bigDecimalNullOrZero(valorNutricional.getLactose()) &&
				Util.bigDecimalNullOrZero(valorNutricional.getGalactose()) ? "" : "";

		StringBuilder RCampoAd = new StringBuilder();
		
		// Each additional field takes 8 characters, a 3-digit id plus a 5-digit value. Because the
		// loop stops at 8 fields, this part is at most 64 characters after its leading literal.
		if (!Util.listNullOrEmpty(valorNutricional.getCamposAdicionais())) {
			RCampoAd.append("");
			int cont = 0;
			// No maximo 8 campos adicionais
			for (CampoAdicionalNutricional campo : valorNutricional.getCamposAdicionais()) {
				RCampoAd.append(Util.zeroEsquerda(campo.getCampoAdicional().getId(), 3))
					.append(Util.zeroEsquerda(retiraPontuacao(campo.getValor()), 5));
				cont++;
				if (cont == 8) {
					break;
				}
			}
		}

		StringBuilder RDC429 = new StringBuilder();

		return RDC429.append("")/* RDC429 */
				.append(RPorRE)/* RPorRE */
				.append(RPorcaoPorEmbalagem)/* RPEm */
				.append(RPorcao)/* RP */
				.append(RUniPorcao)/* RUPo */
				.append(RC1)/* RC1 */
				.append(RC2)/* RC2 */
				.append(RUnC)/* RUnC */
				.append(RV)/* RV */
				.append(RCH)/* RCH */
				.append(RACar)/* RAC */
				.append(RAase)/* RAA */
				.append(RPro)/* RPro */
				.append(RGT)/* RGT */
				.append(RGS)/* RGS */
				.append(RGTrans)/* RGTr */
				.append(RFibra)/* RFib */
				.append(RSo)/* RSo */
				.append(RAlAcucar)/* RAlAcucar */
				.append(RAlGS)/* RAlGS */
				.append(RAlSo)/* RAlSo */
				.append(RLact)/* RLact */
				.append(RGala)/* RGala */
				.append(RSi)/* RSi */
				.append(RCampoAd)/* RCampoAd */.toString();
	}

}
