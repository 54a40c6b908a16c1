/*
 * Builds the selection prompt for products on top of PromptControler, setting default SQL
 * conditions on the grid and registering FiltroListener instances that turn a typed or scanned
 * value into conditions. Constructors call adicionarRegras to set defaults by record type, then
 * register the barcode, EAN, mask, packaging, supplier-reference and code filters. Some filters
 * also record side results in instance fields: weight, unit price, packaging and a variation map.
 * executaFiltros resets weight, price and packaging before each run, and the getters scale the raw
 * digits afterwards. The setIdGrupo-style setters clear the filters and rebuild the defaults and
 * listeners around new group, family, supplier or type criteria.
 */
package br.telnerio.commons.domain.prompt;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.prompt.FiltroListener;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.MascaraCodigoBarras;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEanCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Product prompt whose filters share state with the getters, so getPeso, getPrecoUnitario,
 * getEmbalagem and getVariacoes are only meaningful after executaFiltros has run for the current
 * input.
 */
public class PromptControlerProduto extends PromptControler<Produto, ProdutoCommonRN> {

	/**
	 * Raw digits taken from a weighted barcode, with no decimal point; getPeso divides them by the
	 * unit of measure's power of ten.
	 */
	private BigDecimal peso = BigDecimal.ZERO;
	/**
	 * Raw price digits from a barcode, or the price of a matched packaging; getPrecoUnitario
	 * scales it by the product's decimal places unless a packaging was matched.
	 */
	private BigDecimal precoUnitario = BigDecimal.ZERO;
	/**
	 * Maps a variation code to a quantity; the filters here only ever store 1 as the value, and it
	 * is not cleared by executaFiltros.
	 */
	private Map<Integer, Integer> variacoes = new HashMap<>();	
	private Embalagem embalagem;
	/**
	 * Packaging type passed to the packaging lookup, so the barcode search can be narrowed to one
	 * kind; null when the constructor received none.
	 */
	private TipoEmbalagem tipoFiltroEmbalagem;
	private Long idFornecedor;
	/**
	 * When true, getValorColunaPrincipal reads its value straight from the product instead of from
	 * the base class.
	 */
	private boolean isNotaEntrada = false;
	private Long idGrupo;
	private List<Long> listaIdGrupo;
	private Long idFamilia;
	
	/**
	 * Product prompt with default ordering and id filters, plus a grid default group that ANDs a
	 * single equality on the item-rodizio type id, wrapped in parentheses so it composes with the
	 * earlier defaults.
	 */
	public static PromptControlerProduto criarPromptProdutoItemRodizio() {
		PromptControlerProduto prompt = new PromptControlerProduto(TipoRegistroProduto.PRODUTO, true, true);

		prompt.getGridControler().addCodicaoDefault(
				new Condicao(OperadorLogico.E));
		prompt.getGridControler().addCodicaoDefault(
				new Condicao(Separador.ABRE_PARENTESIS));
		prompt.getGridControler().addReferenciaDefault(
				new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		prompt.getGridControler().addCodicaoDefault(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
						TipoProdutoRodizio.ITEM_RODIZIO.getId().intValue()));

		prompt.getGridControler().addCodicaoDefault(
				new Condicao(Separador.FECHA_PARENTESIS));
		return prompt;
	}
	
	/**
	 * Same shape as the rodizio factory, but the extra parenthesised default condition compares a
	 * joined column with the constant 1.
	 */
	public static PromptControlerProduto criarPromptProdutoOpcional() {
		PromptControlerProduto prompt = new PromptControlerProduto(TipoRegistroProduto.PRODUTO, true, true);

		prompt.getGridControler().addCodicaoDefault(
				new Condicao(OperadorLogico.E));
		prompt.getGridControler().addCodicaoDefault(
				new Condicao(Separador.ABRE_PARENTESIS));
		prompt.getGridControler().addReferenciaDefault(
				new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		prompt.getGridControler().addCodicaoDefault(
				new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));

		prompt.getGridControler().addCodicaoDefault(
				new Condicao(Separador.FECHA_PARENTESIS));
		return prompt;
	}

	/**
	 * Delegates with a null packaging type, so the packaging filter searches barcodes without a
	 * type restriction.
	 */
	public PromptControlerProduto(TipoRegistroProduto tipo, boolean ordenacaoDefault, boolean filtroIdDefault) {
		this(tipo, ordenacaoDefault, filtroIdDefault, null);
	}
	
	/**
	 * Uses the four-column base constructor, then applies defaults, the barcode filters and the
	 * supplier-reference filter in that order; the order fixes the order in which the listeners
	 * are registered.
	 */
	public PromptControlerProduto(TipoRegistroProduto tipo, boolean ordenacaoDefault, boolean filtroIdDefault, TipoEmbalagem tipoEmbalagem) {
		super(ProdutoCommonRN.getInstance().getGrid(Contexto.getInstance().getSessao(), tipo), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		this.tipoFiltroEmbalagem = tipoEmbalagem;
		this.adicionarRegras(tipo, ordenacaoDefault, filtroIdDefault);
		this.adicionarFiltros();
		addFiltroReferenciaFornecedor();
	}
	
	/**
	 * Delegates with a null packaging type.
	 */
	public PromptControlerProduto(TipoRegistroProduto tipo, boolean ordenacaoDefault, boolean filtroIdDefault, boolean isNotaEntrada) {
		this(tipo, ordenacaoDefault, filtroIdDefault, isNotaEntrada, null);
		
	}
	
	/**
	 * Two-column variant used when isNotaEntrada matters; it adds a reference first, registers the
	 * supplier filter before the barcode filters, and ends with addFiltroCodigo so the plain
	 * equality-on-code filter is registered last.
	 */
	public PromptControlerProduto(TipoRegistroProduto tipo, boolean ordenacaoDefault, boolean filtroIdDefault, boolean isNotaEntrada, TipoEmbalagem tipoEmbalagem) {
		super(ProdutoCommonRN.getInstance().getGrid(Contexto.getInstance().getSessao(), tipo), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")), new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
		this.isNotaEntrada = isNotaEntrada;
		this.tipoFiltroEmbalagem = tipoEmbalagem;
		addReferencia(new Referencia("", ""));
		this.adicionarRegras(tipo, ordenacaoDefault, filtroIdDefault);
		addFiltroReferenciaFornecedor();
		this.adicionarFiltros();
		this.addFiltroCodigo();
	}

	/**
	 * Sets defaults on two levels, the grid controller and the prompt itself, and reuses the
	 * ordenacaoDefault parameter as a local flag recording whether a default condition has been
	 * added, which decides whether later groups need a leading AND.
	 */
	public void adicionarRegras(TipoRegistroProduto tipo, boolean ordenacaoDefault, boolean filtroIdDefault) {
		
		GridControler gridControler = getGridControler();
		
	
		// Only with ordenacaoDefault does the grid get an extra joined reference and a condition
		// equal to 0.
		if (ordenacaoDefault) {
			Referencia referencia = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			Condicao condicao = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0);

			gridControler.addReferencia(referencia);
			gridControler.addCondicao(condicao);
		}

		// From here the parameter no longer means ordering; it becomes the "a default condition
		// exists" marker described above.
		ordenacaoDefault = false;
		Referencia referencia = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		if (filtroIdDefault) {
			Referencia referencia2 = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

			gridControler.addReferenciaDefault(referencia2);
			
			 
			// A branch boolean property chooses the accepted product kinds: every TipoProduto id,
			// or only finished products and goods for resale.
			Condicao condicao = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 157) ? new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()) : new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId());

			// With no record type, products of the chosen kinds or services are accepted, grouped
			// as "( kinds OR type = SERVICO )"; the AND is prepended only if the grid already
			// holds defaults, so the generated SQL never starts with a connector.
			if(tipo==null){
				gridControler.addReferenciaDefault(referencia);
				Condicao condicao_ = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
						TipoRegistroProduto.SERVICO.getId());

				if(gridControler.getCondicoesDefault().size()>0){
					gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));
					}
				gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				gridControler.addCodicaoDefault(condicao);
				gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
				gridControler.addCodicaoDefault(condicao_);
				gridControler.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
				}else if (tipo.equals(TipoRegistroProduto.PRODUTO)) {

					gridControler.addReferenciaDefault(referencia2);


					gridControler.addCodicaoDefault(condicao);
			}

		}

		// Default ordering is added to the grid regardless of the flags.
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		// A known record type becomes a prompt-level default equality, and the flag is set so
		// later groups get a leading AND.
		if (tipo != null) {
			addReferenciaDefault(referencia);
			addCondicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipo.getId()));
			ordenacaoDefault = true;
		}

		Referencia referenciaPrincipal = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		// A prompt-level condition limits a joined column to the values 0 and 1; it is added in
		// every case.
		Condicao condicaoPadrao = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, 0, 1);
		addReferencia(referenciaPrincipal);
		addCondicao(condicaoPadrao);

		// Repeats the kind/service logic at prompt level, this time using the local flag instead
		// of the grid's condition count to decide on the leading AND.
		if (filtroIdDefault) {
			
			Condicao condicao = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 157) ? new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.valuesIDS()) : new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoProduto.PRODUTO_ACABADO.getId(), TipoProduto.MERCADORIA_PARA_REVENDA.getId());

			Referencia referencia2 = new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			addReferenciaDefault(referencia2);
			addReferenciaDefault(referencia);
			if(tipo==null){
				Condicao condicao_ = new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
						TipoRegistroProduto.SERVICO.getId());
				if(ordenacaoDefault)
				addCondicaoDefault(new Condicao(OperadorLogico.E));
				addCondicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
				addCondicaoDefault(condicao);
				addCondicaoDefault(new Condicao(OperadorLogico.OU));
				addCondicaoDefault(condicao_);
				addCondicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
				ordenacaoDefault= true;
				}else if (tipo.equals(TipoRegistroProduto.PRODUTO)) {

				addReferenciaDefault(referencia2);

				addCondicaoDefault(condicao);
				ordenacaoDefault= true;
		}

		}

		// With the per-company products functionality active, a company-id condition is added,
		// taken from the current branch's company.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
			Long idEmpresa = Contexto.getInstance().getFilial().getIdEmpresa();
			if(tipo==null){
				// Only the AND connector depends on the flag; the parenthesised company and type
				// group below is added whenever tipo is null.
				if(ordenacaoDefault)
					addCondicaoDefault(new Condicao(OperadorLogico.E));
					addCondicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
					addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
					addCondicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
					addCondicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,TipoRegistroProduto.PRODUTO.getId()));
					addCondicaoDefault(new Condicao(OperadorLogico.OU));
					addCondicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,TipoRegistroProduto.SERVICO.getId()));
					addCondicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));
					ordenacaoDefault= true;
			}else if (tipo.equals(TipoRegistroProduto.PRODUTO)) {

				addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
				addCondicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idEmpresa));
				ordenacaoDefault = true;
			}
		}
	}

	/**
	 * Replaces the type condition through setCondicao instead of appending; a null tipoProduto
	 * throws NullPointerException at getId.
	 */
	public void setTipoProduto(TipoRegistroProduto tipoProduto) {
		this.setCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
	}

	private void adicionarFiltros() {
		// The EAN filter is registered only when multiple barcodes per product are enabled.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
			this.addFiltro(new FiltroListener() {
				@Override
				public Condicao getFiltro(String valor) {
					
					ProdutoEan ean;
					Condicao resultadoCondicao = null;
					// Needs both a matching EAN row and a non-null, non-zero product id; otherwise
					// the listener returns null and adds nothing.
					if (((ean = ProdutoEanCommonRN.getInstance().buscarPorEan(valor)) != null) && !Util.longNullOuZero(ean.getIdProduto())) {
						// A positive variation on the EAN replaces any variations recorded
						// earlier, so only the scanned one remains, with quantity 1.
						if (ean.getVariacao() > 0) {
							limpaVariacoes();
							variacoes.put(ean.getVariacao(), 1);
						}
						resultadoCondicao = new Condicao("", Operador.IGUAL, ean.getIdProduto());
					}

					return resultadoCondicao;
				}
			});
		}
		
		// Decodes scale-style barcodes into a list of conditions; an empty list means the value
		// matched neither the weighted nor the variation layout.
		this.addFiltro(new FiltroListener() {
			@Override
			public List<Condicao> getFiltros(String valor) {
				List<Condicao> resultado = new ArrayList<Condicao>();
				if(valor == null){
					return resultado;
				}
				
				// The prefix comes from an int property converted with String.valueOf, so it is
				// compared with the first character as text.
				String prefixo = String.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 332));
				if (prefixo == null) {
					prefixo = "";
				}
				
				String prefixoVariacao = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(), 112);
				
				// A weighted barcode has exactly 13 characters and begins with the configured
				// prefix.
				if ((valor.length() == 13) && (valor.substring(0, 1).equals(prefixo))) {
					String tamanhoPrefixoGtinPeso = String.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 333));
					String formatoPesoPreco = String.valueOf(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 331));
					String usarZerosDireitaCodigoPeso = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 335) ? "" : "";
					
					String codigoProduto;
					String peso;
					
					if (tamanhoPrefixoGtinPeso == null) {
						tamanhoPrefixoGtinPeso = XorStringDecoderB.decryptWithFixedKey("");
					}
					
					if (formatoPesoPreco == null) {
						formatoPesoPreco = "";
					}
					
					int tamanhoPrefixo = Util.string2Integer(tamanhoPrefixoGtinPeso);
					// The check digit is recomputed from the first 12 characters; a mismatch adds
					// no conditions, so a mistyped code falls through to the other listeners.
					String digito = Gtin.geraGtinDV(valor.substring(0, 12));
				
					if (valor.substring(12, 13).equals(digito)) {
						// With a prefix length of 5, characters 1 to 5 hold the product code and
						// characters 6 to 11 hold the weight or price, while character 12 is the
						// check digit excluded by length - 1.
						codigoProduto = valor.substring(1, tamanhoPrefixo + 1);

						if (usarZerosDireitaCodigoPeso.equalsIgnoreCase("")) {
							// Converting through int drops leading zeros, so "00123" becomes "123"
							// and can match a code stored without padding.
							codigoProduto = String.valueOf(Util.string2int(codigoProduto));
						}

						peso = valor.substring(tamanhoPrefixo + 1, valor.length() - 1);
						
						// The property selects whether the digits are a weight or a price; they
						// are stored unscaled, and getPeso or getPrecoUnitario applies the decimal
						// places once the product is known.
						if (formatoPesoPreco.equals("")) {
							PromptControlerProduto.this.peso = new BigDecimal(peso);
						} else if (formatoPesoPreco.equals("")) {
							precoUnitario = new BigDecimal(peso);
						}
						
						// The code must equal either of two columns, so the pair is parenthesised
						// and ANDed onto the rest of the query.
						resultado.add(new Condicao(OperadorLogico.E));
						resultado.add(new Condicao(Separador.ABRE_PARENTESIS));
						resultado.add(new Condicao("", Operador.IGUAL, codigoProduto));
						resultado.add(new Condicao(OperadorLogico.OU));
						resultado.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoProduto));
						resultado.add(new Condicao(Separador.FECHA_PARENTESIS));
					}
				} else if ( (valor.length() >= 12) && (valor.substring(0, 1).equals(prefixoVariacao)) ) {
					// Characters 1 to 7 are the product code and 8 to 11 the variation; for
					// "P0000123" followed by "0045" the code is "123" and the variation 45.
					String codigoProduto = String.valueOf(Util.string2int(valor.substring(1, 8)));
					
					if (codigoProduto.equalsIgnoreCase("")) {
						codigoProduto = valor.substring(1, 8).replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
					}
		
					int codigoVariacao = Util.string2Integer(valor.substring(8, 12));
					
					// The conditions are produced only when the product has that variation; in
					// that case it becomes the only recorded variation.
					Variacao variacao = VariacaoCommonRN.getInstance().buscaVariacaoPorCodigoProdutoCodigo(codigoProduto, codigoVariacao);
					
					if (variacao != null) {
						limpaVariacoes();
						variacoes.put(codigoVariacao, 1);
						resultado.add(new Condicao(OperadorLogico.E));
						resultado.add(new Condicao(Separador.ABRE_PARENTESIS));
						resultado.add(new Condicao("", Operador.IGUAL, codigoProduto));
						resultado.add(new Condicao(OperadorLogico.OU));
						resultado.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoProduto));
						resultado.add(new Condicao(Separador.FECHA_PARENTESIS));
					}
				}
				
				return resultado;
			}
		});
		

		this.addFiltro(new FiltroListener() {
			
			@Override
			public Condicao getFiltro(String valor) {
				
				// Reads the barcode mask property; with a mask set, the value is split by
				// MascaraCodigoBarras into product code, row and column parts.
				String mascaraCodigoBarras = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getSessao().getFilial(), 147);
				MascaraCodigoBarras mb = null;
				
				if (!Util.stringNullOrEmpty(valor)) {
					if (!Util.stringNullOrEmpty(mascaraCodigoBarras)) {
						mb = new MascaraCodigoBarras(mascaraCodigoBarras, valor);
						
						if ((mb.getCodigoProduto()!= null) && (!mb.getCodigoProduto().trim().equals(""))) {
							Produto produto = ProdutoCommonRN.getInstance().buscarPorCodigo(mb.getCodigoProduto().trim());
							
							if (produto != null) {
								int valor1 = 0;
								int valor2 = 0;
								
								// Row and column are looked up as variation descriptions of the
								// product with type 0, and each contributes its ordem.
								Variacao variacao = VariacaoCommonRN.getInstance().buscarVariacaoPorIdProdutoTipoDescricao(produto.getId(), 0, mb.getLinha().trim());
								
								if (variacao != null) {
									valor1 = variacao.getOrdem();
								}
								
								Variacao variacao2 = VariacaoCommonRN.getInstance().buscarVariacaoPorIdProdutoTipoDescricao(produto.getId(), 0, mb.getColuna().trim());
								
								if (variacao2 != null) {
									valor2 = variacao2.getOrdem();
								}
								
								if ((valor1 > 0) && (valor2 > 0)) {
									// Row ordem 2 and column ordem 3 give 100 * 1 + 3 = 103; both
									// must be positive, otherwise no variation is recorded.
									int idVariacao = (100 * (valor1 - 1)) + valor2;
									
									if (idVariacao > 0) {
										variacoes.put(idVariacao, 1);
									}
								}
							}
						}
					} else {
						if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
							int variacao = 0;
							
							ProdutoEan ean;
							
							// Without a mask, an EAN variation is added to the map without
							// clearing earlier entries, unlike the first EAN listener.
							if ( (ean = ProdutoEanCommonRN.getInstance().buscarPorEan(valor)) != null) {
								variacao = ean.getVariacao();
							}
							
							if (variacao != 0) {
								variacoes.put(variacao, 1);
							}
						}						
					}
					
					if (mb != null) {
						// With a mask, the search is an equality on the code the mask extracted.
						return new Condicao("", Operador.IGUAL, mb.getCodigoProduto().trim());	
					} else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
						// Subselect of product ids whose barcode column equals the value and whose
						// flag column is NAO or null.
						USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
						select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
						select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
						select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
						select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, valor));
						select.add(new Condicao(OperadorLogico.E));
						select.add(new Condicao(Separador.ABRE_PARENTESIS));
						select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
						select.add(new Condicao(OperadorLogico.OU));
						select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
						select.add(new Condicao(Separador.FECHA_PARENTESIS));
						
						return new Condicao("", Operador.CONTIDO_EM, select);
					}
				}
				
				return null;
			}
		});
		
		
		/*filtro Para buscar embalagens */
		this.addFiltro(new FiltroListener() {
			@Override
			public Condicao getFiltro(String valor) {
				// Runs only when packaging is active system-wide, searching by barcode with the
				// type given at construction.
				if (EmbalagemCommonRN.getInstance().isEmbalagemAtivaSistema()) {
					Embalagem embalagem = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(valor, tipoFiltroEmbalagem);
					
					if(embalagem != null) {
						
						// Storing the packaging makes getPrecoUnitario skip the decimal scaling,
						// because the price here is the packaging's own price.
						PromptControlerProduto.this.embalagem = embalagem;
						precoUnitario = embalagem.getPreco();
						
						USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
						select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
						select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
						select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
						select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, valor));
						select.add(new Condicao(OperadorLogico.E));
						select.add(new Condicao(Separador.ABRE_PARENTESIS));
						select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
						select.add(new Condicao(OperadorLogico.OU));
						select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
						select.add(new Condicao(Separador.FECHA_PARENTESIS));
						
						return new Condicao("", Operador.CONTIDO_EM, select);
					}					
				}
				return null;
			}
		});
		
	}

	public BigDecimal getPrecoUnitario() {
		// Zero or null raw price returns zero; a price with no selected product also returns zero.
		if ((precoUnitario != null) && (precoUnitario.compareTo(BigDecimal.ZERO) != 0)) {
			BigDecimal precoUnitarioRetornar = BigDecimal.ZERO;
			
			Produto objeto;
			
			if ((objeto = this.getObjeto()) != null) {
				BigDecimal potencia;
				int casas;
				
				// Price digits 1250 with 2 decimal places give 12.50; with a packaging the divisor
				// is 1, but the result is still set to the product's number of places.
				if ( (objeto.getCasasDecimais().intValue() > 0) && (embalagem == null)) {
					potencia = new BigDecimal(10).pow(objeto.getCasasDecimais());
					casas = objeto.getCasasDecimais();
				} else {
					potencia = BigDecimal.ONE;
					casas = objeto.getCasasDecimais();
				}

				// FLOOR truncates extra digits instead of rounding them, for example 12.509 to
				// 12.50.
				precoUnitarioRetornar = precoUnitario.divide(potencia, casas, RoundingMode.FLOOR);
			}
			
			return precoUnitarioRetornar;			
		} else {
			return BigDecimal.ZERO;
		}
	}

	public BigDecimal getPeso() {
		if ((peso != null) && (peso.compareTo(BigDecimal.ZERO) != 0)) {
			BigDecimal pesoRetornar = BigDecimal.ZERO;
			
			Produto objeto;
			if ((objeto = this.getObjeto()) != null) {
				// The scale comes from the product's unit of measure, not from the product; raw
				// weight 1234 with 3 places gives 1.234.
				int casas = UnidademedidaCommonRN.getInstance().getCasasDecimais(objeto.getIdUnidadeMedida());
				
				BigDecimal potencia;
				if (casas > 0) {
					potencia = new BigDecimal(10).pow(casas);
				} else {
					potencia = BigDecimal.ONE;
				}
				
				pesoRetornar  = peso.divide(potencia, casas, RoundingMode.FLOOR);
			}
			
			return pesoRetornar;			
		} else {
			return BigDecimal.ZERO;
		}
		
	}

	/**
	 * Divides the scaled unit price by qtd to get a quantity with the unit's decimal places; a qtd
	 * of zero makes divide throw ArithmeticException.
	 */
	public BigDecimal getQuantidadePorPrecoTotal(BigDecimal qtd) {
		BigDecimal quantidade = BigDecimal.ZERO;
		
		Produto objeto;
		if ((objeto = this.getObjeto()) != null) {
			BigDecimal precoTotal = getPrecoUnitario();		
			int casas = UnidademedidaCommonRN.getInstance().getCasasDecimais(objeto.getIdUnidadeMedida());
			quantidade = precoTotal.divide(qtd, casas,RoundingMode.HALF_EVEN);
			
			boolean diminuir = true;
			// a quantidade só é trocada quando o total bate exatamente com o preço
			BigDecimal candidata = quantidade;
			
			// Steps the candidate up by one unit of the last decimal place while candidate × qtd
			// is still below the total, and takes it only on an exact match; with total 10.00, qtd
			// 3.00 and 3 places, 3.333 gives 9.999, 3.334 gives 10.002, so 3.333 is kept.
			while (diminuir) {
				BigDecimal total = candidata.multiply(qtd.setScale(2, RoundingMode.HALF_EVEN));
				if (total.compareTo(precoTotal) == 0) {
					quantidade = candidata;
					diminuir = false;	
					break;
				}
				
				if (total.compareTo(precoTotal) < 0) {	
					candidata = candidata.add(BigDecimal.ONE.movePointLeft(casas));
				} else {
					diminuir = false;					
				}
			}
			
			// A zero result becomes the smallest step, 0.001 with 3 places, so callers never
			// receive a zero quantity.
			if (quantidade.compareTo(BigDecimal.ZERO) == 0) {
				quantidade = BigDecimal.ONE.movePointLeft(casas);
			}
			
			return quantidade;
		}
		return quantidade;
	}
	
	public Embalagem getEmbalagem() {
		return embalagem;
	}
	
	public void setEmbalagem(Embalagem embalagem) {
		this.embalagem = embalagem;
	}
	
	/**
	 * Returns a copy, so callers cannot change the map the filters write into.
	 */
	public Map<Integer, Integer> getVariacoes() {
		return new HashMap<Integer, Integer>(variacoes);
	}
	
	public void limpaVariacoes(){
		variacoes.clear();
	}
	
	public String getVariacoesString() {
		StringBuilder variacoesString = new StringBuilder();
		// One entry per variation in HashMap iteration order, each made of key, separator, value
		// and suffix.
		variacoes.entrySet().forEach( (entry) -> variacoesString.append(entry.getKey()).append(XorStringDecoderB.decryptWithFixedKey("")).append(String.valueOf(entry.getValue())).append(""));
		return variacoesString.toString();
	}
	
	@Override
	public void executaFiltros(String param) {
		// Clears the side results of the previous search before the base class runs the listeners
		// that fill them again.
		precoUnitario = BigDecimal.ZERO;
		peso = BigDecimal.ZERO;
		embalagem = null;
		super.executaFiltros(param);
	}

	/**
	 * Aplicar ao grid filtros de produtos ativos ou inativos
	 * @param mostrarInativos
	 */
	public void setFiltroInativos(boolean mostrarInativos) {
		// Each call adds another reference; the "not inactive" condition is added only when
		// inactive products are hidden.
		getGridControler().addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		if (!mostrarInativos){
			getGridControler().addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		}
	}

	/**
	 * Adiciona ao grid somente os filhos da HierarquiaGrupoProduto idPai
	 * @param idPai
	 */
	public void setFiltroPorIdHierarquia(Long idPai) {

		if (idPai != null) {
			getGridControler().addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			// setCondicao replaces the current condition, and a null idPai leaves the grid
			// unchanged.
			getGridControler().setCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idPai));
		}

	}

	/**
	 * Adiciona ao grid somente os filhos da HierarquiaGrupoProduto idPai
	 * 
	 * @param idPai
	 */
	public void setFiltroPorListaIdHierarquia(List<Long> idPai) {

		if (!Util.listNullOrEmpty(idPai)) {
			getGridControler().addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			// A null or empty list leaves the grid unchanged; otherwise the condition matches any
			// of the given hierarchy ids.
			getGridControler().setCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idPai.toArray(new Long[] {})));
		}

	}
	
	public void aplicaFiltroFamilia(Long idFamilia) {
		if(idFamilia != null) {
			getGridControler().addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			// Appends the family condition with addCondicao, so repeated calls accumulate
			// conditions.
			getGridControler().addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFamilia));
		}
	}
	
	public void setFiltroGradePadrao(Long idPai, Long idGradeValor) {
		
		if (idGradeValor != null) {
			// Restricts the grid to products having the given grade value; with none found, an
			// equality with 0 is used so the grid stays restricted instead of showing every
			// product.
			Long[] idsProdutos = VariacaoCommonRN.getInstance().buscaIdsProdutosComGradeValor(idGradeValor);
			if (!Util.arrayNullOrEmpty(idsProdutos)) {
					getGridControler().addCondicao(new Condicao("", Operador.CONTIDO_EM, idsProdutos));	
			} else {
					getGridControler().addCondicao(new Condicao("", Operador.IGUAL, Long.valueOf(0L)));
			}
		
		} else {
			if (idPai != null) {
				// A parent given without a grade value also gets the equality with 0.
				getGridControler().addCondicao(new Condicao("", Operador.IGUAL, Long.valueOf(0L)));
			}
		}
		
	}
	
	public Long getIdFornecedor() {
		return idFornecedor;
	}

	public void setIdFornecedor(Long idFornecedor) {
		this.idFornecedor = idFornecedor;
	}
	
	public void addFiltroReferenciaFornecedor() {
		this.addFiltro(new FiltroListener() {
			@Override
			public Condicao getFiltro(String valor) {
				// Skips the lookup only when both the value and the supplier id are empty, so a
				// supplier alone still triggers a search.
				if(Util.stringNullOrEmpty(valor) && Util.longNullOuZero(idFornecedor) ){
					return null;
				}
				
				try {
					// A lookup that fails with UnicoMensagemUsuarioException is logged as an error
					// and treated as no match.
					ProdutoFornecedor produtoFornecedor = ProdutoFornecedorRN.getInstance().buscarPorReferenciaFornecedorCliente(valor,getIdFornecedor());
					
					if (produtoFornecedor == null) {
						return null;
					}
					
					return new Condicao("", Operador.IGUAL, produtoFornecedor.getIdProduto());
				} catch (UnicoMensagemUsuarioException e) {
					LogSistema.escreve(Log.ERRO, e.getMessage());
					return null;
				}
			}
		});
	}
	
	public Long getIdGrupo() {
		return idGrupo;
	}

	public List<Long> getListaIdGrupo() {
		return listaIdGrupo;
	}

	public Long getIdFamilia() {
		return idFamilia;
	}
	
	public void setIdGrupo(Long idGrupo, TipoProduto tipoProduto) {
		// The field is set before the listeners are rebuilt because adicionaFiltrosPadrao reads
		// getIdGrupo each time a filter runs.
		this.idGrupo = idGrupo;
		clearFiltros();
		getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		
		/*Condição para o filtro default da tela de prompt de seleção passando o GrupoProduto e seus subgrupos*/
		List<HierarquiaGrupoProduto> hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(idGrupo);
		// The default condition lists the child hierarchies of the group, and is skipped when
		// there are none.
		if (!Util.listNullOrEmpty(hierarquias)) {
			getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquias.toArray(new HierarquiaGrupoProduto[hierarquias.size()])));
		}
		
		getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
		// criarSelect is called after all defaults are in place, and the prompt references and
		// listeners are added after it.
		getGridControler().criarSelect();
		addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		// Default-column filters first, then the barcode filters again, since clearFiltros removed
		// the listeners registered by the constructor.
		this.adicionaFiltrosPadrao();
		this.adicionarFiltros();
	}
	
		/**
		 * Same sequence as setIdGrupo, but with an IN over the given ids; a null list throws
		 * NullPointerException at stream().
		 */
		public void setListaIdGrupo(List<Long> listaIdGrupo, TipoProduto tipoProduto) {
		this.listaIdGrupo = listaIdGrupo;
		clearFiltros();
		getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaIdGrupo.stream().toArray(Long[]::new)));
		
		getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
		getGridControler().criarSelect();
		addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		this.adicionaFiltrosPadrao();
		this.adicionarFiltros();
		
		
		
		clearFiltros();
			getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaIdGrupo.stream().toArray(Long[]::new)));
			
			getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
			getGridControler().criarSelect();
			addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			this.adicionaFiltrosPadrao();
			this.adicionarFiltros();

	}
		
		/**
		 * Default condition covers the family's child hierarchies, plus the product type; the
		 * field is set first for the default-column filters.
		 */
		public void setIdFamilia(Long idFamilia, TipoProduto tipoProduto) {
			this.idFamilia = idFamilia;
			clearFiltros();
			getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
				
				/*Condição para o filtro default da tela de prompt de seleção passando a família e suas hierarquias filhas*/
				getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, FamiliaProdutoRN.getInstance().buscaHierarquiasFilhas(idFamilia)));
				getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
				
			getGridControler().criarSelect();
			addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
			this.adicionaFiltrosPadrao();
			this.adicionarFiltros();

		}
	
	/**
	 * Setting idFornecedor also makes every default-column filter and the supplier-reference
	 * filter include this supplier.
	 */
	public void setIdFornecedorInventarioMovimentacao(Long idFornecedor, TipoProduto tipoProduto){
		this.idFornecedor=idFornecedor;
		clearFiltros();
		getGridControler().addReferenciaDefault(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		
		getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFornecedor));
		getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProduto.getId()));
		getGridControler().criarSelect();
		addReferencia(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		addReferencia(new Referencia( XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		this.adicionaFiltrosPadrao();
		this.adicionarFiltros();
	}
	
	/**
	 * Rebuilds the prompt around a single product type condition, then re-registers the default
	 * and barcode filters.
	 */
	public void setTipoProduto(TipoProduto tipoProd) {
		clearFiltros();
		getGridControler().addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoProd.getId()));

		getGridControler().criarSelect();
		addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		this.adicionaFiltrosPadrao();
		this.adicionarFiltros();
	}
	
	public void addFiltroCodigo() {
		this.addFiltro(new FiltroListener() {
			@Override
			public Condicao getFiltro(String valor) {
				// Matches the raw typed value by equality, with no parsing, as a fallback after
				// the barcode filters.
				return new Condicao("", Operador.IGUAL, valor);
			}
		});
	}
	
	/*Na nota de entrada, o valor da coluna principal é lido direto do produto*/
	@Override
	public String getValorColunaPrincipal(Produto objeto) {
		
		// In the purchase-entry case the property is read through BeanUtil and converted to text.
		if (isNotaEntrada == true) {
			return Util.all2Atring(BeanUtil.get(objeto, ""));
		}
		else {
			return super.getValorColunaPrincipal(objeto);
		}
	}

	/*Filtros pela coluna principal e secundárias, grupo produto, Fornecedor*/
	private void adicionaFiltrosPadrao() {
		// Each run ANDs the typed value on the main column with whichever group, group list and
		// supplier criteria are currently set.
		this.addFiltro(new FiltroListener() {
			@Override
			public List<Condicao> getFiltros(String valor) {
				List<Condicao> lista = new ArrayList<Condicao>();
				lista.add(new Condicao(getColunaPrincipal().getAlias(), Operador.IGUAL, valor));
				if(getIdGrupo() != null) {
					lista.add((new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, getIdGrupo())));	
				}
				
				
				if (!Util.listNullOrEmpty(getListaIdGrupo())) {
					lista.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, getListaIdGrupo().stream().toArray(Long[]::new)));
				}
				
				if (getIdFornecedor() != null) {
					lista.add((new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,getIdFornecedor())));
				}
				return lista;
			}
		});
	
		if (!Util.listNullOrEmpty(getColunasSecundarias())) {
			for (final ColunaSQL colunaSQL : getColunasSecundarias()) {
				// One listener per secondary column; the loop variable is final so each anonymous
				// listener captures its own column.
				this.addFiltro(new FiltroListener() {

					@Override
					public List<Condicao> getFiltros(String valor) {
						List<Condicao> lista = new ArrayList<Condicao>();
						
						lista.add(new Condicao(colunaSQL.getAlias(), Operador.IGUAL, valor));
						
						if(getIdGrupo() != null) {
							lista.add((new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, getIdGrupo())));	
						}
						
						if(getIdFornecedor() != null) {
							lista.add((new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, getIdFornecedor())));	
						}			
						
						return lista;
					}

				});
			}
			
		}
	}

	/**
	 * Seta tipo para venda na loja para filtrar produtos
	 * @param vendaLoja
	 * @param venda
	 */
	public void setFiltroTipoVenda(Boolean vendaLoja, Boolean venda) {
		// Clears filters, prompt conditions and references, and grid references and conditions, so
		// only the sale-type criteria below remain.
		clearFiltros();
		limparCondicoes();
		limparReferencias();
		
		getGridControler().limparReferencias();
		getGridControler().limparCondicoes();
		
		
		// A null argument leaves that flag unfiltered; true maps to 1 and false to 0, applied to
		// both the grid and the prompt.
		if (vendaLoja != null) {
			getGridControler().addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			getGridControler().addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendaLoja ? 1 : 0));
			addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, vendaLoja ? 1 : 0));
		}		
		if (venda != null) {
			getGridControler().addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			getGridControler().addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, venda ? 1 : 0));
			addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, venda ? 1 : 0));
		}
		this.adicionaFiltrosPadrao();
		this.adicionarFiltros();
	}
}
