/*
 * Holds every attribute of a product in one mutable bean. The data covers identification, units
 * and decimals, sale prices with four numbered price tiers (pautas) and their commissions,
 * entry-cost and tax values, ICMS/IPI/PIS/COFINS/ISS classification, vehicle, fuel, nutrition,
 * e-commerce and scale-label data, plus child lists such as barcodes, packaging and per-state
 * taxes. Almost every method reads or writes one field without validation, so callers must keep
 * related fields consistent. The exceptions are the entry-or-output CST lookups,
 * getInformacaoAdicionalFormatado, getCaminhoIcone and the overloaded setters that convert
 * Integer, String or long input.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.b2c.TipoEmbalagemShop;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.TipoVolume;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorExibilidadeIss;

import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ProdutoCanalVendaScanntech;

import br.telnerio.commons.domain.pojo.enuns.InformacaoInstalacaoLicenca;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoLicenca;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;
import br.telnerio.commons.domain.pojo.enuns.CondicaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.CorDenatran;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EspecieVeiculo;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.IndiceCodigoProdutoDIA;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoQuantidadeProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.pojo.producao.QuantidadeFichaTecnica;
import br.telnerio.commons.domain.pojo.producao.TipoQuantidade;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoVeiculoNF;
import br.telnerio.commons.domain.pojo.enuns.TipoRestricaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.VIM;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoVendaMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.CalculoMVAAjustado;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.pojo.b2c.ProdutoAtributo;
import br.telnerio.commons.domain.pojo.b2c.Tag;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.domain.pojo.estoque.LoteItemInterface;

public class Produto extends AbstractPojo implements TributacaoISSInterface, LoteItemInterface, IOpcional {

    /**
     * Fixed serialization version; adding fields does not change it, so incompatible layout
     * changes need this number edited by hand.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Record id, null until setId is called. It is separate from codigo, which holds the product
     * code as text and is not used by toString.
     */
    private Long id;
    private String codigo;
    /**
     * Several references are stored twice, once as an id and once as text: idNcm and ncm, idCest
     * and cest, idUnidadeMedida and unidadeMedida, idHierarquia and hierarquia. Each field has its
     * own setter, and none updates its partner. A caller that changes the id must also set the
     * matching text, and vice versa, or the two disagree.
     */
    private Long idNcm;
    private Long idCest;
    private Long idUnidadeMedida;
    private String unidadeMedida;
    private Long idFamilia;
    private String cest;
    /**
     * tipo, tipoProduto and produtoEspecifico are three independent enum classifications. Nothing
     * here derives one from another or checks that they fit together.
     */
    private TipoRegistroProduto tipo;
    private boolean multiplicavel;
    /**
     * A single EAN string held beside the codigosBarra list. setEan neither adds to nor reads that
     * list, so the two can disagree; eanTributavel is a third independent value.
     */
    @BDTransient
    private String ean;
    /**
     * Free-text reference stored independently of codigo and ean; no uniqueness check happens
     * here.
     */
    private String referencia;
    private CstPisCofins cstPis;
    /**
     * aliquotaPis and aliquotaCofins start as BigDecimal.ZERO, so arithmetic on a new product
     * never meets null for them. The entry rates aliquotaPisEntrada and aliquotaCofinsEntrada
     * start null instead. Both setters accept null, and once null is passed that guarantee is
     * gone.
     */
    private BigDecimal aliquotaPis = BigDecimal.ZERO;
    /**
     * Getter only. No method in this class assigns it, so it reads null unless populated from
     * outside these accessors.
     */
    private BigDecimal percRedBasePisCofinsSaida;
    private BigDecimal aliquotaCofins = BigDecimal.ZERO;
    /**
     * Fuel data: codigoAnp, descricaoAnp, the three percentualGLP fields, valorPartida and
     * codigoCodif all have getters only. They keep their null defaults unless populated from
     * outside these accessors, and no relation between the GLP percentages is checked here.
     */
    private String codigoAnp;
    private String endereco;
    private String eanTributavel;
    private TipoProdutoEspecifico produtoEspecifico;
    /**
     * The manufacturer is referenced by id here and by the cnpjFabricante text further down. The
     * two are independent, and setting one leaves the other unchanged.
     */
    private Long idFabricante;
    private String informacaoAdicional;
    /**
     * Starts as an empty string rather than null and has no setter in this class. getCodigoAnvisa
     * therefore returns an empty string unless the field is populated from outside these
     * accessors; motivoIsencaoCodigoAnvisa beside it starts null.
     */
    private String codigoAnvisa = "";
    private String motivoIsencaoCodigoAnvisa;
    /**
     * Weight lives in several independent fields: peso, pesoLiquido, pesoShop and the text fields
     * pesoLiquidoVeiculo and pesoBrutoVeiculo. None is derived from another.
     */
    private BigDecimal peso;
    private Long idVasilhame;
    private BigDecimal percToleranciaConferencia;
    private String ncm;
    private Long idLeiComplementar;
    /**
     * Several name fields exist: nome (returned by toString), nomeEcf, descricao, nomeEcommerce,
     * descricaoShop and nomeProdutoBalanca. None is derived from nome, so renaming a product means
     * setting each one that should follow.
     */
    private String nomeEcf;
    private String nome;
    /**
     * pedeVendedor, naoCobrarTaxaServico, venderPeloPrecoTotal, conferirPeso, rastreabilidade and
     * sugerirItensAdicionais have getters only. They read false unless populated from outside
     * these accessors.
     */
    private boolean pedeVendedor;
    private TipoGeracaoProducao tipoGeracaoProducao;
    private boolean naoCobrarTaxaServico;
    private Long idFornecedor;
    private boolean podeSerBrinde;
    /**
     * Primitive int with a getter only, so it reads 0 unless populated from outside these
     * accessors.
     */
    private int codigoColecao;
    /**
     * kit and kitInteligente are independent flags with their own setters; setting kitInteligente
     * does not set kit.
     */
    private boolean kit;
    private boolean kitInteligente;
    private OrigemProduto origem;
    /**
     * Primitive flag that is false on a new instance, so a product counts as active until
     * setInativo(true) is called.
     */
    private boolean inativo;
    /**
     * pesavel and multiplicavel are independent flags, and nothing here prevents both from being
     * true.
     */
    private boolean pesavel;
    private boolean venderPeloPrecoTotal;
    /**
     * A boolean flag, not the serial value itself; the serial text is kept in the serial field
     * among the vehicle data.
     */
    private boolean numeroSerie;
    /**
     * possuiLote is settable, while metodoLote has only a getter. Turning possuiLote on does not
     * choose a method, so metodoLote may still be null.
     */
    private boolean possuiLote;
    private MetodoLote metodoLote;
    private String observacao;
    /**
     * Primitive int with a getter only, 0 unless populated from outside these accessors.
     */
    private int cartaoFidelidadePontos;
    /**
     * First of four numbered price tiers. Each tier index 1 to 4 spreads over parallel fields:
     * quantidadePauta, precoPauta, percentualPauta, comissaoPauta, comissaoAVistaPauta,
     * comissaoAPrazoPauta, comissaoQuitacaoPauta and dataAlteracaoPrecoPauta. A caller filling
     * tier 2 must use the 2 field of every family. Adding a fifth tier means a new field in each
     * family. No method relates a tier's quantity to its price.
     */
    private BigDecimal quantidadePauta1;
    private BigDecimal quantidadePauta2;
    private BigDecimal quantidadePauta3;
    private BigDecimal quantidadePauta4;
    private BigDecimal precoPauta1;
    private BigDecimal precoPauta2;
    private BigDecimal precoPauta3;
    private BigDecimal precoPauta4;
    /**
     * Stored as given. Nothing in this class compares it with preco or the pauta prices.
     */
    private BigDecimal precoMinimoVenda;
    /**
     * Sale price. The related prices are separate fields with no derivation between them:
     * precoOriginal, precoProgramado, precoUnitario, precoCusto, precoUltimaCompra and the
     * e-commerce prices. setPreco touches only this field.
     */
    private BigDecimal preco;
    private boolean conferirPeso;
    private IPPT ippt;
    private IAT iat;
    private TipoProduto tipoProduto;
    private boolean alteraPrecoPdv;
    private Long idCfopSaidaNfce;
    /**
     * The financing table is held as text here and as an id in idTabelaFinanciamento. Only the
     * text has a setter, so the id reads null unless populated from outside these accessors.
     */
    private String tabelaFinanciamento;
    private Long idTara;
    /**
     * Maps a Long key to a list of ProdutoPautaPreco. It is null until setPautasPreco is called
     * and is returned by reference, so edits to the map or its lists change this product.
     */
    @BDTransient
    private Map<Long, List<ProdutoPautaPreco>> pautasPreco;
    private Long idHierarquia;
    private String hierarquia;
    private Long idGrupoEvlarix;
    /**
     * Defaults to 2. Because it is an Integer, the Integer overload of setCasasDecimais can set it
     * to null. A caller that unboxes getCasasDecimais() into an int would then get
     * NullPointerException; the int overload can never store null.
     */
    private Integer casasDecimais = 2;
    private TipoProdutoRodizio tipoRodizio;
    /**
     * Icon bytes are stored and returned by reference with no copy, so writing into the returned
     * array changes this product's icon. caminhoIcone is a separate path with its own null
     * handling in the getter.
     */
    private byte[] icone;
    private String caminhoIcone;
    /**
     * porcaoOpcional, opcional and produtoPizza are independent values; nothing requires a portion
     * when opcional is true.
     */
    private BigDecimal porcaoOpcional;
    private boolean opcional;
    private boolean produtoPizza;
    private boolean venderNoEvlarix;
    private String descricao;
    private String informacoesGourmet;
    /**
     * No range check is applied: any value, including a negative one, is stored as given.
     * percentualMaximoAcrescimo further down is a separate value.
     */
    private BigDecimal percentualMaximoDesconto;
    private boolean itemRapido;
    private Long idCategoriaConsultaPdv;
    private String identificadorTefValeGas;
    private boolean sugerirItensAdicionais;
    private String fornecedor;
    private TipoQuantidadeProducao tipoQuantidadeProducao;
    private BigDecimal quantidadePadrao;
    /**
     * dataUltimaVenda has only a getter, while dataUltimaCompra further down is settable. Nothing
     * here updates either one from sales or purchases.
     */
    private LocalDate dataUltimaVenda;
    private boolean incentivoFiscal;
    /**
     * Unlike casasDecimais, this has no default and is null until setCasasDecimaisPrecoCusto is
     * called.
     */
    private Integer casasDecimaisPrecoCusto;
    private BigDecimal fatorConversao;
    /**
     * Held as text, although one setter accepts an Integer and converts it; see
     * setTributacao(Integer).
     */
    private String tributacao;
    private boolean rastreabilidade;
    /**
     * Stored cost, not derived from the entry-cost fields, custoMedio or cmvAtual.
     * casasDecimaisPrecoCusto is kept beside it, but no rounding is applied here.
     */
    private BigDecimal precoCusto;
    private IndicadorEscalaRelevante escalaRelevante;
    private String cnpjFabricante;
    private BigDecimal precoMaximoConsumidor;
    private String descricaoAnp;
    private BigDecimal percentualGLPGasImportado;
    private BigDecimal percentualGLPGasNacional;
    private BigDecimal percentualGLPPetroleo;
    private BigDecimal valorPartida;
    private String codigoCodif;
    /**
     * exigibilidadeIss and the ISS Nacional fields further down are separate ISS settings with
     * their own enums. Nothing maps one onto the other.
     */
    private IndicadorExibilidadeIss exigibilidadeIss;
    private String codigoServico;
    private boolean registroImportado;
    /**
     * ICMS rates appear in several independent fields: aliquotaIcmsInterna, aliquotaIcmsNf,
     * aliquotaIcmsNfPresu, aliquotaIcmsPresu, icmsSaida and icmsEntrada. No method in this class
     * reads one to fill another.
     */
    private BigDecimal aliquotaIcmsInterna;
    private Long codigoTipoImpressao;
    private Long idGradeEvlarix;
    /**
     * Flag with both accessors, false by default. This class only stores it.
     */
    private boolean gravandoNotaFiscal;
    /**
     * Read by two getters, getDatacadastro and getDataCadastro, which return the same field. Only
     * setDatacadastro writes it.
     */
    private LocalDate datacadastro;
    /**
     * Kept as an id here and as text in codigoReceitaSemContribuicao. They are set separately, and
     * neither is looked up from the other.
     */
    private Long idReceitaSemContribuicao;
    private CstPisCofins cstPisEntrada;
    private BigDecimal aliquotaPisEntrada;
    private BigDecimal aliquotaCofinsEntrada;
    /**
     * Fiscal-benefit ids: Operacao, Presu and Nf here, then NfPresu and NfRed51 declared later,
     * the last with a getter only. Each is set separately and null until then.
     */
    private Long idBeneficioFiscalOperacao;
    private Long idBeneficioFiscalPresu;
    private Long idBeneficioFiscalNf;
    /**
     * Output CST for ICMS. The entry counterparts situacaoTributariaEntrada and
     * situacaoTributariaSNEntrada are declared further down. getIdSituacaoTributaria and
     * getIdSituacaoTributariaSN consult them first for ENTRADA notes.
     */
    private CstICMS situacaoTributaria;
    private CstSNICMS situacaoTributariaSN;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsST;
    /**
     * Barcode list, null until setCodigosBarra is called. The list is held by reference, so adding
     * to the returned list changes this product. naoAtualizarListaEan is a separate flag stored
     * beside it.
     */
    @BDTransient
    private List<ProdutoEan> codigosBarra;
    /**
     * CstICMS enum, distinct from the tributacaoEspecial String field; the two are set separately.
     */
    private CstICMS tributacaoEspecialNfceSat;
    @BDTransient
    private List<FormacaoPrecoProduto> formacaoPrecosPorFilial = new ArrayList<>();
    @BDTransient
    private List<ProdutoSimilar> produtoSimilar;
    @BDTransient
    private List<Embalagem> embalagens;
    @BDTransient
    private List<ProdutoTributacaoEstado> tributacoesEstado;
    @BDTransient
    private List<ProdutoNaturezaOperacao> cfops;
    @BDTransient
    private List<ComboServico> comboServicos;
    @BDTransient
    private List<ProdutoMVAEstado> mvasEstado;
    /**
     * Plain flag stored beside codigosBarra; setting it does not alter the list or ean.
     */
    private boolean naoAtualizarListaEan;
    @BDTransient
    private List<ProdutoOrigemCombustivel> origens;
    @BDTransient
    private List<Long> idsEmpresa;
    @BDTransient
    private List<ProdutoIPIPorEstado> ipiPorEstados;
    @BDTransient
    private List<Tag> tags;
    @BDTransient
    private List<ProdutoAtributo> atributosShop;
    /**
     * alteracaoMassa, precoAlterado, custoAdicionalAlterado and transacaoProduto are state flags
     * with both accessors. All are false on a new instance, and no other method here sets them.
     */
    private boolean alteracaoMassa;
    @BDTransient
    private List<ProdutoEcommerce> listaProdutoEcommerce;
    @BDTransient
    private List<ProdutoCanalVendaScanntech> canaisVendaScanntech;
    /**
     * Tax classification list for IBS and CBS, null until set and returned by reference.
     */
    @BDTransient
    private List<ProdutoClassificacaoTributaria> listaClassificacaoTributariaIbsCbs;
    @BDTransient
    private List<CategoriaEcommerce> listaCategoriaEcommerce;
    private boolean precoAlterado;
    private boolean custoAdicionalAlterado;
    /**
     * custosAdicionais is not summed anywhere here. valorTotalCustoAdicional is a separate stored
     * value, so changing the list does not update the total.
     */
    @BDTransient
    private List<CustoAdicional> custosAdicionais;
    @BDTransient
    private List<ProdutoImagem> imagensProduto;
    private List<ComplementoProdutoFilial> configuracoesEstoqueFilial;
    /**
     * Primitive long, 0 when unset; the class gives the number no unit.
     */
    private long dataInativacaoScanntech;
    private int variacaoEan;
    /**
     * dataProgramacaoAlteracaoPreco and precoProgramado form a pair with separate setters. Nothing
     * here copies precoProgramado into preco, whatever the date.
     */
    private LocalDate dataProgramacaoAlteracaoPreco;
    private boolean transacaoProduto;
    private BigDecimal precoProgramado;
    /**
     * hash and hashPafNfce have their setters grouped early and their getters near the end of the
     * class. Both are null until set.
     */
    private Long hash;
    private Long hashPafNfce;
    private BigDecimal valorTotalCustoAdicional;
    private ModoCalculoIPI modoCalculoIPIEntrada;
    private LocalDate dataUltimaCompra;
    private String custoAlteradoPor;
    /**
     * Start of the entry-cost composition fields: other taxes and other values, ICMS ST and FCP
     * ST, freight and other expenses, ICMS and its reduction and deferral, last-note IPI,
     * PIS/COFINS bases and rates, and last-note ST values. All are BigDecimal with no default,
     * except fcpStEntrada, so each is null until set. No method here combines them into precoCusto
     * or any total.
     */
    private BigDecimal outrosImpostosCusto;
    private BigDecimal percentualOutrosValoresCusto;
    private BigDecimal outrosValoresCusto;
    private BigDecimal icmsStEntrada;
    /**
     * Stored as text, while its neighbours are BigDecimal. One overload of setFcpStEntrada
     * converts a BigDecimal into this text, and getFcpStEntrada returns text.
     */
    private String fcpStEntrada;
    private BigDecimal precoUltimaCompra;
    private LocalDate dataPrecoCusto;
    private BigDecimal percentualFreteOutrasDespesas;
    private BigDecimal freteOutrasDespesas;
    private BigDecimal icmsEntrada;
    private BigDecimal reducaoIcmsEntrada;
    private BigDecimal diferidoIcmsEntrada;
    private BigDecimal ipiUltimaNota;
    private BigDecimal valorIpiUltimaNota;
    /**
     * Last-note ICMS ST and FCP ST bases, values and rates are each stored separately. No method
     * checks any relation among them.
     */
    private BigDecimal ultimaBaseICMSST;
    private BigDecimal ultimoValorICMSST;
    private BigDecimal ultimaBaseFcpST;
    private BigDecimal ultimoValorFcpST;
    private BigDecimal ultimaAliquotaICMSST;
    private BigDecimal ultimoValorICMSSubstituto;
    private BigDecimal ultimaAliquotaFcpST;
    private BigDecimal percentualIcmsStEntrada;
    private BigDecimal percentualFcpStEntrada;
    private BigDecimal basePisCofinsEntradaPreco;
    private BigDecimal aliquotaPisCofinsEntradaPreco;
    /**
     * freteConhecimento, icmsConhecimento and the base, PIS and COFINS conhecimento fields further
     * down are independent stored values.
     */
    private BigDecimal freteConhecimento;
    private BigDecimal valorVendor;
    private BigDecimal valorLancamentoSpedCusto;
    private BigDecimal valorLancamentoSpedCustoDebito;
    private BigDecimal icmsConhecimento;
    private BigDecimal ultimoDescontoNotaEntrada;
    /**
     * idGrupoShop and the fields through urlVideo hold e-commerce presentation data. All are
     * independent and null or false until set.
     */
    private Long idGrupoShop;
    private String descricaoShop;
    private String nomeEcommerce;
    private boolean enviarOutrosECommerce;
    private String descricaoColunaGrade;
    private String descricaoLinhaGrade;
    /**
     * Three e-commerce price settings sit side by side. No method here decides which applies, so a
     * fixed price, a percentage and the on-request flag can all be set at once.
     */
    private BigDecimal percentualPrecoEcommerce;
    private boolean precoSobConsultaEcommerce;
    private BigDecimal precoFixoEcommerce;
    /**
     * videoIdYoutube has a getter only, while urlVideo below is settable; the two are unrelated
     * fields.
     */
    private String videoIdYoutube;
    private boolean produtoNovoMercadoLivre;
    private Long idCategoriaMercadoLivre;
    private String urlVideo;
    /**
     * Holds ProdutoAtributoCategoriaMercadoLivre, a different element type from
     * atributosCategoriaMercadoLivreOriginal, which holds AtributoCategoriaMercadoLivre. The two
     * lists are set separately.
     */
    @BDTransient
    private List<ProdutoAtributoCategoriaMercadoLivre> atributosCategoriaMercadoLivre;
    private boolean possuiVariacao;
    /**
     * A second CstSNICMS field, separate from situacaoTributariaSN. getIdSituacaoTributariaSN
     * never reads it.
     */
    private CstSNICMS tributacaoSN;
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    /**
     * A single Embalagem beside the embalagens list; setting one does not add to or read the
     * other.
     */
    private Embalagem embalagem;
    private String tributacaoEspecial;
    /**
     * When non-null, getInformacaoAdicionalFormatado returns this instead of informacaoAdicional.
     */
    private String informacaoAdicionalFormatado;
    /**
     * Start of the vehicle fields. Measures such as power, weight, axle distance and displacement
     * are Strings, so nothing here parses or checks them. Year fields, lotacao and
     * codigoMarcaModelo are ints, so they read 0 when unset and can only be cleared by setting 0.
     */
    private TipoOperacaoVeiculoNF tipoOperacao;
    private String chassi;
    private String numeroMotor;
    private String serial;
    private String cmkg;
    private String potenciaMotor;
    private String pesoLiquidoVeiculo;
    private String pesoBrutoVeiculo;
    private TipoCombustivel tipoCombustivel;
    private String distanciaEixos;
    private String renavam;
    private int codigoMarcaModelo;
    private int anoModeloFabricacao;
    private int anoFabricacao;
    private TipoVeiculo tipoVeiculo;
    private EspecieVeiculo especieVeiculo;
    private String tipoPintura;
    private String cor;
    private String descricaoCor;
    private CondicaoVeiculo condicaoVeiculo;
    private String cnpjConcessionaria;
    private Long idEstadoConcessionaria;
    /**
     * veiculoNovo is separate from condicaoVeiculo, and nothing keeps the two consistent.
     */
    private boolean veiculoNovo;
    private VIM vim;
    /**
     * cor and descricaoCor are text and corDenatran is an enum. The three are set separately.
     */
    private CorDenatran corDenatran;
    private TipoRestricaoVeiculo tipoRestricao;
    private int lotacao;
    private String cilindrada;
    private String placaVeiculo;
    private String marcaVeiculo;
    private String numeroFCI;
    private Long idBeneficioFiscalNfPresu;
    private Long idBeneficioFiscalNfRed51;
    /**
     * lucroBrutoMinimo, lucroBrutoMaximo, percentualMarkupMinimo and percentualMarkupMaximo start
     * at BigDecimal.ZERO. percentualMarkdownMinimo and percentualMarkdownMaximo start null and
     * have getters only. No check keeps a minimum at or below its maximum.
     */
    private BigDecimal lucroBrutoMinimo = BigDecimal.ZERO;
    private BigDecimal lucroBrutoMaximo = BigDecimal.ZERO;
    private BigDecimal percentualMarkupMinimo = BigDecimal.ZERO;
    private BigDecimal percentualMarkupMaximo = BigDecimal.ZERO;
    private LocalDate dataUltimaComposicaoPreco;
    /**
     * Stored enum; no method in this class branches on it.
     */
    private ModoCalculoPreco modoCalculoPreco;
    private BigDecimal percentualLucroAjustado;
    /**
     * tipoUsoLicenca, codigoLicencaFaturamento, prefixoLicenca, prefixoLicencaValidacaoCnpj and
     * informacaoInstalacao are independent licence values, each set separately.
     */
    private TipoUsoLicenca tipoUsoLicenca;
    private String codigoLicencaFaturamento;
    private boolean ignorarEstoque;
    /**
     * Primitive int that reads 0 when unset, unlike casasDecimais, which starts at 2.
     */
    private int casasDecimaisUN;
    /**
     * custoMedioInicial and custoMedio are separate stored values; nothing updates custoMedio from
     * the initial one.
     */
    private BigDecimal custoMedioInicial;
    private BigDecimal custoMedio;
    private Long idHierarquiaGrupoServico;
    private Long idGradeLinha;
    private Long idGradeColuna;
    /**
     * Can be set from a BigDecimal or from text; the text overload parses with new BigDecimal.
     */
    private BigDecimal aliquotaFcp;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    /**
     * IPI data is split between output and entry fields: situacaoTributariaIPI and
     * situacaoTributariaIPIEntrada, modoCalculoIPI and modoCalculoIPIEntrada, ipi and ipiEntrada,
     * plus percentualIPISaida. Unlike ICMS, no method here chooses between the entry and output
     * values, so callers must pick the right one themselves.
     */
    private CstIPI situacaoTributariaIPI;
    private ModoCalculoIPI modoCalculoIPI;
    private BigDecimal ipi;
    private BigDecimal percentualReducaoICMS;
    /**
     * Flag stored independently of aliquotaFcp; a zero or null rate does not clear it.
     */
    private boolean possuiAliquotaCombatePobreza;
    private BigDecimal aliquotaIcmsNf;
    private BigDecimal aliquotaFcpNf;
    private MotivoDesoneracaoIcms motivoDesoneracaoNf;
    /**
     * aliquotaPisRedBeneficio and aliquotaCofinsRedBeneficio have getters only and stay null
     * unless populated from outside these accessors.
     */
    private BigDecimal aliquotaPisRedBeneficio;
    private BigDecimal aliquotaCofinsRedBeneficio;
    private boolean ignorarClassificacaoCliente;
    /**
     * extra7 and extra10 have getters only, while extra1 to extra6 have both accessors.
     */
    private String extra7;
    private boolean compraPorCotacao;
    /**
     * Has two setters, one of which boxes a primitive long; see setIdUnidadeMedidaCompra(long).
     */
    private Long idUnidadeMedidaCompra;
    private TipoDataControleLote tipoDataControleLote;
    /**
     * Integer, null when unset. tipoDataControleLote is the enum stored beside it, with no check
     * between the two.
     */
    private Integer prazoVencimentoLote;
    private String informacaoAdicionalProducao;
    private boolean registraProducaoSubItens;
    /**
     * tipoQuantidade, quantidadeAlternativa and idUnidadeMedidaAlternativa are set separately. No
     * conversion between quantities happens here.
     */
    private TipoQuantidade tipoQuantidade;
    private BigDecimal quantidadeAlternativa;
    private Long idUnidadeMedidaAlternativa;
    /**
     * receitaFichaTecnica, quantidadesFichaTecnica and produtoSeraModeloFichaTecnica are
     * independent. Setting the list does not change the text or the flag.
     */
    private String receitaFichaTecnica;
    private BigDecimal precoCustoBaseDesagregacao;
    private TipoProdutoReclassificacao tipoProdutoReclassificacao;
    private TipoFichaTecnicaDesagregacao tipoFichaTecnicaDesagregacao;
    private InformacaoInstalacaoLicenca informacaoInstalacao;
    /**
     * Shop dimensions are stored as given, whatever the value of informarDimensao.
     */
    private BigDecimal alturaShop;
    private BigDecimal comprimentoShop;
    private BigDecimal larguraShop;
    /**
     * indiceCodigoProdutoDIA and valorMultiplicadorDIA have getters only, while
     * codigoTipoTributacaoDIA is settable.
     */
    private IndiceCodigoProdutoDIA indiceCodigoProdutoDIA;
    private String codigoTipoTributacaoDIA;
    private BigDecimal valorMultiplicadorDIA;
    private String codigosProdutoAcabado;
    /**
     * Can be set from a BigDecimal or from text. The text overload trims, accepts a comma as
     * decimal separator and turns blank input into null.
     */
    private BigDecimal pesoLiquido;
    private boolean precoDiferenciado;
    /**
     * custoVariavelGestaoPreco, outrasDespesasGestaoPreco, outrosImpostosGestaoPreco and
     * comissaoGestaoPreco are stored inputs; no price is computed from them here.
     */
    private BigDecimal custoVariavelGestaoPreco;
    private BigDecimal outrasDespesasGestaoPreco;
    private BigDecimal outrosImpostosGestaoPreco;
    private BigDecimal comissaoGestaoPreco;
    private BigDecimal percentualMarkdownMinimo;
    private BigDecimal percentualMarkdownMaximo;
    /**
     * Commission values: comissaoPautaN, comissaoAVistaPautaN, comissaoAPrazoPautaN and
     * comissaoQuitacaoPautaN for N from 1 to 4, plus the untiered comissao, comissaoAVista,
     * comissaoAPrazo and comissaoQuitacao. All start null, and none is derived from another.
     */
    private BigDecimal comissaoPauta1;
    private BigDecimal comissaoPauta2;
    private BigDecimal comissaoPauta3;
    private BigDecimal comissaoPauta4;
    private BigDecimal comissaoAVistaPauta1;
    private BigDecimal comissaoAVistaPauta2;
    private BigDecimal comissaoAVistaPauta3;
    private BigDecimal comissaoAVistaPauta4;
    private BigDecimal comissaoAPrazoPauta1;
    private BigDecimal comissaoAPrazoPauta2;
    private BigDecimal comissaoAPrazoPauta3;
    private BigDecimal comissaoAPrazoPauta4;
    private BigDecimal comissaoQuitacaoPauta1;
    private BigDecimal comissaoQuitacaoPauta2;
    private BigDecimal comissaoQuitacaoPauta3;
    private BigDecimal comissaoQuitacaoPauta4;
    private BigDecimal comissaoQuitacao;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoAVista;
    private BigDecimal comissao;
    /**
     * cstCofins is declared here, far from cstPis, and the entry pair is cstPisEntrada and
     * cstCofinsEntrada. All four are set separately, so nothing keeps PIS and COFINS on the same
     * CST.
     */
    private CstPisCofins cstCofins;
    private String prefixoLicenca;
    private String prefixoLicencaValidacaoCnpj;
    private Long idPlanoContas;
    /**
     * Image bytes are held and returned by reference, like icone. caminhoImagem is a separate path
     * that, unlike getCaminhoIcone, is returned as stored, including null.
     */
    private byte[] imagem;
    private String caminhoImagem;
    private boolean produtoEmbalagem;
    /**
     * Its setter is near this block and its getter near the end of the class.
     */
    private String codigoPetrocard;
    private CstPisCofins cstCofinsEntrada;
    private Long idTabelaFinanciamento;
    /**
     * inativarEanAlteradoAbaGeral and produtoNovo are flags whose setters come early and whose
     * getters come late. Both are false by default.
     */
    private boolean inativarEanAlteradoAbaGeral;
    private boolean produtoNovo;
    private List<ProdutoImagemMercadoLivre> imagensMercadoLivre;
    private Long idValorNutricional;
    /**
     * Nutrition values are Integer, so fractional amounts cannot be stored and each is null until
     * set. nutricionais further down is another Integer with its own setter and is not derived
     * from these.
     */
    private Integer valorEnergetico;
    private Integer carboidratos;
    private Integer proteinas;
    private Integer gordurasSaturadas;
    private Integer gordurastotais;
    private Integer gordurasTrans;
    private Integer fibraalimentar;
    private Integer sodio;
    private String nomeProdutoBalanca;
    /**
     * A separate list from listaCategoriaEcommerce; moving an entry between them is left to the
     * caller.
     */
    @BDTransient
    private List<CategoriaEcommerce> listaCategoriaEcommerceExcluir;
    @BDTransient
    private List<AtributoCategoriaMercadoLivre> atributosCategoriaMercadoLivreOriginal;
    /**
     * Getter only, like percentualMaximoDesconto; both stay null unless populated from outside
     * these accessors.
     */
    private BigDecimal percentualMaximoAcrescimo;
    private LocalDate dataAlteracao;
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoSocialApurCofins;
    private Long idTipoCredito;
    private Long idTributacaoNacionalISS;
    private String codigoTributacaoMunicipio;
    private CstIPI situacaoTributariaIPIEntrada;
    /**
     * leadTimeCompra is an Integer and can be null, while qtdDiasEstoqueSeguro and qtdDiasCompra
     * are ints and read 0 when unset.
     */
    private Integer leadTimeCompra;
    private int qtdDiasEstoqueSeguro;
    private int qtdDiasCompra;
    /**
     * icmsSaida, custoIndireto, outrosImpostosPreco, aliquotaPisCofinsSaidaPreco and
     * percentualIPISaida are output-side pricing inputs. All are settable and null until set, and
     * the class does not combine them with the entry-cost block.
     */
    private BigDecimal icmsSaida;
    private BigDecimal custoIndireto;
    private BigDecimal outrosImpostosPreco;
    private BigDecimal aliquotaPisCofinsSaidaPreco;
    private BigDecimal percentualIPISaida;
    /**
     * quantidadeVolume has a getter only, while tipoVolume is settable, so setting the type never
     * sets a quantity.
     */
    private Integer quantidadeVolume;
    private TipoVolume tipoVolume;
    private boolean enviamobile;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String codigoProdutoGestor;
    private String codigoECommerce;
    private BigDecimal quantidadeMinima;
    private Long idUnidadeMedidaProducao;
    @BDTransient
    private List<QuantidadeFichaTecnica> quantidadesFichaTecnica;
    private OrigemCusto origemCusto;
    /**
     * CFOP held as text, apart from the Long idCfop fields; it has a getter only.
     */
    private String cfopVendaEcf;
    private Long idEnquadramentoIPIEntrada;
    private Long idEnquadramentoIPISaida;
    private BigDecimal ipiEntrada;
    private BigDecimal aliquotaIcmsNfPresu;
    private BigDecimal valorIcmsST;
    /**
     * idTabelaMVA, percentualReducaoMVA and mvaAjustadoOpInterestadual are stored separately from
     * the mvasEstado list. mvaAjustadoOpInterestadual has a getter only.
     */
    private Long idTabelaMVA;
    private BigDecimal percentualReducaoMVA;
    private CalculoMVAAjustado mvaAjustadoOpInterestadual;
    private BigDecimal percRedBasePisCofinsEntrada;
    private Long idCreditoEstimulado;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    /**
     * podeSerFlex and the three flex percentages have getters only. They keep their defaults,
     * false and null, unless populated from outside these accessors.
     */
    private boolean podeSerFlex;
    private BigDecimal porcMaxGerarFlex;
    private BigDecimal porcentagemMaxFlex;
    private BigDecimal porcentagemMinFlex;
    /**
     * Entry CSTs, read by getIdSituacaoTributaria and getIdSituacaoTributariaSN for ENTRADA notes.
     * When null, those methods fall back to the output CST.
     */
    private CstICMS situacaoTributariaEntrada;
    private CstSNICMS situacaoTributariaSNEntrada;
    private String cnpjFilial;
    /**
     * Price-change times use LocalDateTime, while dataAlteracao is a LocalDate. There is one for
     * preco and one per tier, and each is set separately.
     */
    private LocalDateTime dataAlteracaoPreco;
    private LocalDateTime dataAlteracaoPrecoPauta1;
    private LocalDateTime dataAlteracaoPrecoPauta2;
    private LocalDateTime dataAlteracaoPrecoPauta3;
    private LocalDateTime dataAlteracaoPrecoPauta4;
    /**
     * Rebaixa data: original price, rebaixa, total, stock balance, note and reason id. Nothing
     * here computes valorTotalRebaixa from the other values.
     */
    private BigDecimal precoOriginal;
    private BigDecimal rebaixa;
    private BigDecimal valorTotalRebaixa;
    private BigDecimal saldoEstoqueRebaixa;
    private String observacaoRebaixa;
    private Long idMotivoRebaixa;
    /**
     * custoAquisicao and pontoEquilibrio are stored as given and are not recomputed from cost or
     * price.
     */
    private BigDecimal custoAquisicao;
    private BigDecimal pontoEquilibrio;
    /**
     * Integer with no enumeration here; this class does not define what each value means.
     */
    private Integer tipoValorCustoFormPrecoVenda;
    private BigDecimal baseIpiUltimaNota;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private BigDecimal valorIcmsDiferencialEntrada;
    /**
     * percentualMarkup, percentualMarkupAjustado, lucroBruto and the percentualPauta fields are
     * stored results. This class does not recompute them when preco or precoCusto changes.
     */
    private BigDecimal percentualMarkup;
    private BigDecimal percentualMarkupAjustado;
    private BigDecimal lucroBruto;
    private BigDecimal percentualPauta1;
    private BigDecimal percentualPauta2;
    private BigDecimal percentualPauta3;
    private BigDecimal percentualPauta4;
    private BigDecimal percentualPrecoMinimoVenda;
    /**
     * Stored as given and not derived from custoMedio.
     */
    private BigDecimal cmvAtual;
    private boolean informarDimensao;
    private Long idContribuicaoPrevidenciaria;
    private boolean vendaProgramada;
    private boolean vendaEntregaFutura;
    private BigDecimal percentualFcpEntrada;
    private String codigoBeneficioFiscalUF;
    private Integer diasVencimento;
    private Integer departamento;
    /**
     * porcao is text and tipoPorcao an enum, both separate from the BigDecimal porcaoOpcional.
     */
    private String porcao;
    private TipoPorcao tipoPorcao;
    private boolean imprimeDataEmbalagem;
    private boolean imprimeDataValidade;
    private BigDecimal aliquotaIcmsPresu;
    private BigDecimal diferencialIcmsGestaoCusto;
    private BigDecimal outrosValoresCredGestaoCusto;
    private BigDecimal outrosValoresDebGestaoCusto;
    /**
     * Fourteen separate CFOP ids: entry and exit, each with Externa, DevolucaoInterna,
     * DevolucaoExterna, TransfInterna and TransfExterna variants, plus SaidaExternaNaoContrib and
     * ControlePerda. This class never chooses among them, and each is null until its own setter
     * runs.
     */
    private Long idCfopEntrada;
    private Long idCfopEntradaExterna;
    private Long idCfopEntradaDevolucaoInterna;
    private Long idCfopEntradaDevolucaoExterna;
    private Long idCfopEntradaTransfInterna;
    private Long idCfopEntradaTransfExterna;
    private Long idCfopSaida;
    private Long idCfopSaidaExterna;
    private Long idCfopSaidaDevolucaoInterna;
    private Long idCfopSaidaDevolucaoExterna;
    private Long idCfopSaidaTransfInterna;
    private Long idCfopSaidaTransfExterna;
    private Long idCfopSaidaExternaNaoContrib;
    private Long idCfopControlePerda;
    private String extra10;
    private String codigoBarrasVariacao;
    /**
     * A VariacaoDistribuida object stored beside the codigoBarrasVariacao text and the variacaoEan
     * int. The three are set independently.
     */
    private VariacaoDistribuida variacaoCodigoBarras;
    private BigDecimal precoUnitario;
    private Long idComprador;
    private Long idRepositor;
    private boolean produtoSeraModeloFichaTecnica;
    private LocalDate dataImpEtiquetaPreco;
    /**
     * Getter only. It is unrelated to the marcaVeiculo text among the vehicle fields.
     */
    private Long idMarca;
    private Integer nutricionais;
    private boolean enviarCestOperacaoSemST;
    private String numeroProcessoSuspensaoIss;
    private TipoVendaMercadoLivre tipoVendaMercadoLivre;
    private BigDecimal percentualBiodiesel;
    /**
     * Label-related ids and quantidadeRepresentativa have getters only, so they stay null unless
     * populated from outside these accessors.
     */
    private Long idUnidadeMedidaReferencial;
    private Long idImagemEtiqueta;
    private Long idUnidadeMedidaConversaoEtq;
    private BigDecimal quantidadeRepresentativa;
    /**
     * Twelve free-text slots, extraBalanca1 to extraBalanca12, each with its own accessors and
     * null until set.
     */
    private String extraBalanca1;
    private String extraBalanca2;
    private String extraBalanca3;
    private String extraBalanca4;
    private String extraBalanca5;
    private String extraBalanca6;
    private String extraBalanca7;
    private String extraBalanca8;
    private String extraBalanca9;
    private String extraBalanca10;
    private String extraBalanca11;
    private String extraBalanca12;
    /**
     * The conversion factor and its TipoFatorConversao are not set together by any method here. A
     * factor without a type, or the reverse, is stored as given.
     */
    private BigDecimal fatorConversaoUnidadeEtq;
    private TipoFatorConversao tipoFatorConversaoUnidadeEtq;
    private BigDecimal aliquotaISSNacional;
    private String numeroBeneficioISSNacional;
    private String numeroProcessoISSNacional;
    private BigDecimal percentualReducaoISSNacional;
    private TipoImunidade tipoImunidadeISSNacional;
    private TipoRetencaoISS tipoRetencaoISSNacional;
    private TipoExigibilidadeSuspensa tipoSuspensaoISSNacional;
    private TributacaoISS tributacaoISSNacional;
    /**
     * Primitive flag, false by default, with its accessors near the end of the class.
     */
    private boolean possuiSistematicaAtacadistaPE;
    /**
     * A separate flag from enviarOutrosECommerce; setting one leaves the other unchanged.
     */
    private boolean enviaECommerce;
    private String infoShop;
    private TipoEmbalagemShop tipoEmbalagemShop;
    private BigDecimal pesoShop;
    private String codigoReceitaSemContribuicao;

    /**
     * Overrides AbstractPojo and returns null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public Long getIdNcm() {
        return idNcm;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }

    public Long getIdCest() {
        return idCest;
    }

    public void setIdCest(Long valor) {
        idCest = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String valor) {
        cest = valor;
    }

    public TipoRegistroProduto getTipo() {
        return tipo;
    }

    public void setTipo(TipoRegistroProduto valor) {
        tipo = valor;
    }

    public boolean isMultiplicavel() {
        return multiplicavel;
    }

    /**
     * Returns only the single ean field; it does not fall back to an entry of codigosBarra.
     */
    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String valor) {
        referencia = valor;
    }

    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins valor) {
        cstPis = valor;
    }

    /**
     * Returns BigDecimal.ZERO on a new instance, but null after setAliquotaPis(null).
     */
    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getPercRedBasePisCofinsSaida() {
        return percRedBasePisCofinsSaida;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public String getCodigoAnp() {
        return codigoAnp;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String valor) {
        endereco = valor;
    }

    public String getEanTributavel() {
        return eanTributavel;
    }

    public void setEanTributavel(String valor) {
        eanTributavel = valor;
    }

    public TipoProdutoEspecifico getProdutoEspecifico() {
        return produtoEspecifico;
    }

    public void setProdutoEspecifico(TipoProdutoEspecifico valor) {
        produtoEspecifico = valor;
    }

    public Long getIdFabricante() {
        return idFabricante;
    }

    public void setIdFabricante(Long valor) {
        idFabricante = valor;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    /**
     * Returns an empty string by default. It is null only if the field is populated with null from
     * outside these accessors.
     */
    public String getCodigoAnvisa() {
        return codigoAnvisa;
    }

    public String getMotivoIsencaoCodigoAnvisa() {
        return motivoIsencaoCodigoAnvisa;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal valor) {
        peso = valor;
    }

    public Long getIdVasilhame() {
        return idVasilhame;
    }

    public void setIdVasilhame(Long valor) {
        idVasilhame = valor;
    }

    public BigDecimal getPercToleranciaConferencia() {
        return percToleranciaConferencia;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public Long getIdLeiComplementar() {
        return idLeiComplementar;
    }

    public void setIdLeiComplementar(Long valor) {
        idLeiComplementar = valor;
    }

    public String getNomeEcf() {
        return nomeEcf;
    }

    public void setNomeEcf(String valor) {
        nomeEcf = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public boolean isPedeVendedor() {
        return pedeVendedor;
    }

    public TipoGeracaoProducao getTipoGeracaoProducao() {
        return tipoGeracaoProducao;
    }

    public void setTipoGeracaoProducao(TipoGeracaoProducao valor) {
        tipoGeracaoProducao = valor;
    }

    public boolean isNaoCobrarTaxaServico() {
        return naoCobrarTaxaServico;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public boolean isPodeSerBrinde() {
        return podeSerBrinde;
    }

    public int getCodigoColecao() {
        return codigoColecao;
    }

    public boolean isKit() {
        return kit;
    }

    public void setKit(boolean valor) {
        kit = valor;
    }

    public boolean isKitInteligente() {
        return kitInteligente;
    }

    public void setKitInteligente(boolean valor) {
        kitInteligente = valor;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto valor) {
        origem = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public boolean isPesavel() {
        return pesavel;
    }

    public void setPesavel(boolean valor) {
        pesavel = valor;
    }

    public boolean isVenderPeloPrecoTotal() {
        return venderPeloPrecoTotal;
    }

    public boolean isNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(boolean valor) {
        numeroSerie = valor;
    }

    public boolean isPossuiLote() {
        return possuiLote;
    }

    public void setPossuiLote(boolean valor) {
        possuiLote = valor;
    }

    public MetodoLote getMetodoLote() {
        return metodoLote;
    }

    public String getObservacao() {
        return observacao;
    }

    public int getCartaoFidelidadePontos() {
        return cartaoFidelidadePontos;
    }

    public BigDecimal getQuantidadePauta1() {
        return quantidadePauta1;
    }

    public void setQuantidadePauta1(BigDecimal valor) {
        quantidadePauta1 = valor;
    }

    public BigDecimal getQuantidadePauta2() {
        return quantidadePauta2;
    }

    public void setQuantidadePauta2(BigDecimal valor) {
        quantidadePauta2 = valor;
    }

    public BigDecimal getQuantidadePauta3() {
        return quantidadePauta3;
    }

    public void setQuantidadePauta3(BigDecimal valor) {
        quantidadePauta3 = valor;
    }

    public BigDecimal getQuantidadePauta4() {
        return quantidadePauta4;
    }

    public void setQuantidadePauta4(BigDecimal valor) {
        quantidadePauta4 = valor;
    }

    public BigDecimal getPrecoPauta1() {
        return precoPauta1;
    }

    public void setPrecoPauta1(BigDecimal valor) {
        precoPauta1 = valor;
    }

    public BigDecimal getPrecoPauta2() {
        return precoPauta2;
    }

    public void setPrecoPauta2(BigDecimal valor) {
        precoPauta2 = valor;
    }

    public BigDecimal getPrecoPauta3() {
        return precoPauta3;
    }

    public void setPrecoPauta3(BigDecimal valor) {
        precoPauta3 = valor;
    }

    public BigDecimal getPrecoPauta4() {
        return precoPauta4;
    }

    public void setPrecoPauta4(BigDecimal valor) {
        precoPauta4 = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    /**
     * Stores the price only. precoAlterado, dataAlteracaoPreco and precoOriginal are not updated,
     * so a caller tracking a price change must set them too.
     */
    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public boolean isConferirPeso() {
        return conferirPeso;
    }

    public IPPT getIppt() {
        return ippt;
    }

    public void setIppt(IPPT valor) {
        ippt = valor;
    }

    public IAT getIat() {
        return iat;
    }

    public void setIat(IAT valor) {
        iat = valor;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public boolean isAlteraPrecoPdv() {
        return alteraPrecoPdv;
    }

    public Long getIdCfopSaidaNfce() {
        return idCfopSaidaNfce;
    }

    public void setIdCfopSaidaNfce(Long valor) {
        idCfopSaidaNfce = valor;
    }

    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public void setTabelaFinanciamento(String valor) {
        tabelaFinanciamento = valor;
    }

    public Long getIdTara() {
        return idTara;
    }

    /**
     * Returns the live map, not a copy, or null before setPautasPreco.
     */
    public Map<Long, List<ProdutoPautaPreco>> getPautasPreco() {
        return pautasPreco;
    }

    public void setPautasPreco(Map<Long, List<ProdutoPautaPreco>> valor) {
        pautasPreco = valor;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public String getHierarquia() {
        return hierarquia;
    }

    public void setHierarquia(String valor) {
        hierarquia = valor;
    }

    public Long getIdGrupoEvlarix() {
        return idGrupoEvlarix;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    /**
     * int overload: the value is boxed, so this path can never store null.
     */
    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    /**
     * Integer overload: accepts null, which replaces the default of 2. A plain int argument
     * resolves to the int overload instead.
     */
    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor;
    }

    public TipoProdutoRodizio getTipoRodizio() {
        return tipoRodizio;
    }

    public byte[] getIcone() {
        return icone;
    }

    public void setIcone(byte[] valor) {
        icone = valor;
    }

    /** Sem caminho, "": a carga do POS (EvlarixHelperUniplusPos) usa o caminho como chave de um ConcurrentHashMap. */
    public String getCaminhoIcone() {
        // setCaminhoIcone(null) still stores null; only this getter maps null to an empty string.
        // Code that reads the field directly sees null.
        return caminhoIcone == null ? "" : caminhoIcone;
    }

    public void setCaminhoIcone(String valor) {
        caminhoIcone = valor;
    }

    public BigDecimal getPorcaoOpcional() {
        return porcaoOpcional;
    }

    public boolean isOpcional() {
        return opcional;
    }

    public boolean isProdutoPizza() {
        return produtoPizza;
    }

    public boolean isVenderNoEvlarix() {
        return venderNoEvlarix;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getInformacoesGourmet() {
        return informacoesGourmet;
    }

    public BigDecimal getPercentualMaximoDesconto() {
        return percentualMaximoDesconto;
    }

    public boolean isItemRapido() {
        return itemRapido;
    }

    public Long getIdCategoriaConsultaPdv() {
        return idCategoriaConsultaPdv;
    }

    public String getIdentificadorTefValeGas() {
        return identificadorTefValeGas;
    }

    public boolean isSugerirItensAdicionais() {
        return sugerirItensAdicionais;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public TipoQuantidadeProducao getTipoQuantidadeProducao() {
        return tipoQuantidadeProducao;
    }

    public void setTipoQuantidadeProducao(TipoQuantidadeProducao valor) {
        tipoQuantidadeProducao = valor;
    }

    public BigDecimal getQuantidadePadrao() {
        return quantidadePadrao;
    }

    public void setQuantidadePadrao(BigDecimal valor) {
        quantidadePadrao = valor;
    }

    public LocalDate getDataUltimaVenda() {
        return dataUltimaVenda;
    }

    public boolean isIncentivoFiscal() {
        return incentivoFiscal;
    }

    public Integer getCasasDecimaisPrecoCusto() {
        return casasDecimaisPrecoCusto;
    }

    public void setCasasDecimaisPrecoCusto(Integer valor) {
        casasDecimaisPrecoCusto = valor;
    }

    public BigDecimal getFatorConversao() {
        return fatorConversao;
    }

    public String getTributacao() {
        return tributacao;
    }

    /**
     * Converts with String.valueOf, so 5 is stored as "5" and null stays null. A bare null
     * argument does not compile because both setTributacao overloads accept it, so cast it to
     * Integer or String.
     */
    public void setTributacao(Integer valor) {
        tributacao = valor == null ? null : String.valueOf(valor);
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    public boolean isRastreabilidade() {
        return rastreabilidade;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    /**
     * Stores the cost only. dataPrecoCusto, custoAlteradoPor and origemCusto are separate and must
     * be set by the caller when they should follow.
     */
    public void setPrecoCusto(BigDecimal valor) {
        precoCusto = valor;
    }

    public IndicadorEscalaRelevante getEscalaRelevante() {
        return escalaRelevante;
    }

    public void setEscalaRelevante(IndicadorEscalaRelevante valor) {
        escalaRelevante = valor;
    }

    public String getCnpjFabricante() {
        return cnpjFabricante;
    }

    public void setCnpjFabricante(String valor) {
        cnpjFabricante = valor;
    }

    public BigDecimal getPrecoMaximoConsumidor() {
        return precoMaximoConsumidor;
    }

    public String getDescricaoAnp() {
        return descricaoAnp;
    }

    public BigDecimal getPercentualGLPGasImportado() {
        return percentualGLPGasImportado;
    }

    public BigDecimal getPercentualGLPGasNacional() {
        return percentualGLPGasNacional;
    }

    public BigDecimal getPercentualGLPPetroleo() {
        return percentualGLPPetroleo;
    }

    public BigDecimal getValorPartida() {
        return valorPartida;
    }

    public String getCodigoCodif() {
        return codigoCodif;
    }

    public IndicadorExibilidadeIss getExigibilidadeIss() {
        return exigibilidadeIss;
    }

    public String getCodigoServico() {
        return codigoServico;
    }

    public void setRegistroImportado(boolean valor) {
        registroImportado = valor;
    }

    public BigDecimal getAliquotaIcmsInterna() {
        return aliquotaIcmsInterna;
    }

    public void setAliquotaIcmsInterna(BigDecimal valor) {
        aliquotaIcmsInterna = valor;
    }

    public Long getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public Long getIdGradeEvlarix() {
        return idGradeEvlarix;
    }

    public boolean isGravandoNotaFiscal() {
        return gravandoNotaFiscal;
    }

    public void setGravandoNotaFiscal(boolean valor) {
        gravandoNotaFiscal = valor;
    }

    public LocalDate getDatacadastro() {
        return datacadastro;
    }

    public void setDatacadastro(LocalDate valor) {
        datacadastro = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public CstPisCofins getCstPisEntrada() {
        return cstPisEntrada;
    }

    public void setCstPisEntrada(CstPisCofins valor) {
        cstPisEntrada = valor;
    }

    public BigDecimal getAliquotaPisEntrada() {
        return aliquotaPisEntrada;
    }

    public void setAliquotaPisEntrada(BigDecimal valor) {
        aliquotaPisEntrada = valor;
    }

    public BigDecimal getAliquotaCofinsEntrada() {
        return aliquotaCofinsEntrada;
    }

    public void setAliquotaCofinsEntrada(BigDecimal valor) {
        aliquotaCofinsEntrada = valor;
    }

    public Long getIdBeneficioFiscalOperacao() {
        return idBeneficioFiscalOperacao;
    }

    public void setIdBeneficioFiscalOperacao(Long valor) {
        idBeneficioFiscalOperacao = valor;
    }

    public Long getIdBeneficioFiscalPresu() {
        return idBeneficioFiscalPresu;
    }

    public void setIdBeneficioFiscalPresu(Long valor) {
        idBeneficioFiscalPresu = valor;
    }

    public Long getIdBeneficioFiscalNf() {
        return idBeneficioFiscalNf;
    }

    public void setIdBeneficioFiscalNf(Long valor) {
        idBeneficioFiscalNf = valor;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public void setSituacaoTributaria(CstICMS valor) {
        situacaoTributaria = valor;
    }

    public CstSNICMS getSituacaoTributariaSN() {
        return situacaoTributariaSN;
    }

    public void setSituacaoTributariaSN(CstSNICMS valor) {
        situacaoTributariaSN = valor;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsST() {
        return modalidadeIcmsST;
    }

    public void setModalidadeIcmsST(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeIcmsST = valor;
    }

    /**
     * Returns the held list itself, or null before setCodigosBarra.
     */
    public List<ProdutoEan> getCodigosBarra() {
        return codigosBarra;
    }

    /**
     * Keeps the caller's list object, so later edits to it are visible here. ean is not changed.
     */
    public void setCodigosBarra(List<ProdutoEan> valor) {
        codigosBarra = valor;
    }

    public CstICMS getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public void setTributacaoEspecialNfceSat(CstICMS valor) {
        tributacaoEspecialNfceSat = valor;
    }

    /**
     * Returns the empty ArrayList on a new instance. Because the same list object is returned,
     * callers can add entries to it directly.
     */
    public List<FormacaoPrecoProduto> getFormacaoPrecosPorFilial() {
        return formacaoPrecosPorFilial;
    }

    /**
     * Replaces the default empty list. Passing null makes getFormacaoPrecosPorFilial return null.
     */
    public void setFormacaoPrecosPorFilial(List<FormacaoPrecoProduto> valor) {
        formacaoPrecosPorFilial = valor;
    }

    public List<ProdutoSimilar> getProdutoSimilar() {
        return produtoSimilar;
    }

    public List<Embalagem> getEmbalagens() {
        return embalagens;
    }

    public List<ProdutoTributacaoEstado> getTributacoesEstado() {
        return tributacoesEstado;
    }

    public List<ProdutoNaturezaOperacao> getCfops() {
        return cfops;
    }

    public void setCfops(List<ProdutoNaturezaOperacao> valor) {
        cfops = valor;
    }

    public List<ComboServico> getComboServicos() {
        return comboServicos;
    }

    public List<ProdutoMVAEstado> getMvasEstado() {
        return mvasEstado;
    }

    public void setMvasEstado(List<ProdutoMVAEstado> valor) {
        mvasEstado = valor;
    }

    public boolean isNaoAtualizarListaEan() {
        return naoAtualizarListaEan;
    }

    public void setNaoAtualizarListaEan(boolean valor) {
        naoAtualizarListaEan = valor;
    }

    public List<ProdutoOrigemCombustivel> getOrigens() {
        return origens;
    }

    /**
     * Returns null until setIdsEmpresa is called; otherwise returns the stored list by reference.
     */
    public List<Long> getIdsEmpresa() {
        return idsEmpresa;
    }

    public void setIdsEmpresa(List<Long> valor) {
        idsEmpresa = valor;
    }

    public List<ProdutoIPIPorEstado> getIpiPorEstados() {
        return ipiPorEstados;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public List<ProdutoAtributo> getAtributosShop() {
        return atributosShop;
    }

    public boolean isAlteracaoMassa() {
        return alteracaoMassa;
    }

    public void setAlteracaoMassa(boolean valor) {
        alteracaoMassa = valor;
    }

    public List<ProdutoEcommerce> getListaProdutoEcommerce() {
        return listaProdutoEcommerce;
    }

    public void setListaProdutoEcommerce(List<ProdutoEcommerce> valor) {
        listaProdutoEcommerce = valor;
    }

    public List<ProdutoCanalVendaScanntech> getCanaisVendaScanntech() {
        return canaisVendaScanntech;
    }

    public List<ProdutoClassificacaoTributaria> getListaClassificacaoTributariaIbsCbs() {
        return listaClassificacaoTributariaIbsCbs;
    }

    public void setListaClassificacaoTributariaIbsCbs(List<ProdutoClassificacaoTributaria> valor) {
        listaClassificacaoTributariaIbsCbs = valor;
    }

    public List<CategoriaEcommerce> getListaCategoriaEcommerce() {
        return listaCategoriaEcommerce;
    }

    public void setListaCategoriaEcommerce(List<CategoriaEcommerce> valor) {
        listaCategoriaEcommerce = valor;
    }

    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    public void setPrecoAlterado(boolean valor) {
        precoAlterado = valor;
    }

    public boolean isCustoAdicionalAlterado() {
        return custoAdicionalAlterado;
    }

    public List<CustoAdicional> getCustosAdicionais() {
        return custosAdicionais;
    }

    public List<ProdutoImagem> getImagensProduto() {
        return imagensProduto;
    }

    public void setImagensProduto(List<ProdutoImagem> valor) {
        imagensProduto = valor;
    }

    /**
     * Returns null until setConfiguracoesEstoqueFilial is called; there is no empty default.
     */
    public List<ComplementoProdutoFilial> getConfiguracoesEstoqueFilial() {
        return configuracoesEstoqueFilial;
    }

    public void setDataInativacaoScanntech(long valor) {
        dataInativacaoScanntech = valor;
    }

    public int getVariacaoEan() {
        return variacaoEan;
    }

    public void setVariacaoEan(int valor) {
        variacaoEan = valor;
    }

    public LocalDate getDataProgramacaoAlteracaoPreco() {
        return dataProgramacaoAlteracaoPreco;
    }

    public void setDataProgramacaoAlteracaoPreco(LocalDate valor) {
        dataProgramacaoAlteracaoPreco = valor;
    }

    public boolean isTransacaoProduto() {
        return transacaoProduto;
    }

    public void setTransacaoProduto(boolean valor) {
        transacaoProduto = valor;
    }

    public BigDecimal getPrecoProgramado() {
        return precoProgramado;
    }

    public void setPrecoProgramado(BigDecimal valor) {
        precoProgramado = valor;
    }

    public void setHash(Long valor) {
        hash = valor;
    }

    public void setHashPafNfce(Long valor) {
        hashPafNfce = valor;
    }

    /**
     * Stores the total as given; it is not computed from custosAdicionais.
     */
    public void setValorTotalCustoAdicional(BigDecimal valor) {
        valorTotalCustoAdicional = valor;
    }

    public ModoCalculoIPI getModoCalculoIPIEntrada() {
        return modoCalculoIPIEntrada;
    }

    public void setModoCalculoIPIEntrada(ModoCalculoIPI valor) {
        modoCalculoIPIEntrada = valor;
    }

    public LocalDate getDataUltimaCompra() {
        return dataUltimaCompra;
    }

    public void setDataUltimaCompra(LocalDate valor) {
        dataUltimaCompra = valor;
    }

    public String getCustoAlteradoPor() {
        return custoAlteradoPor;
    }

    public void setCustoAlteradoPor(String valor) {
        custoAlteradoPor = valor;
    }

    public BigDecimal getOutrosImpostosCusto() {
        return outrosImpostosCusto;
    }

    public void setOutrosImpostosCusto(BigDecimal valor) {
        outrosImpostosCusto = valor;
    }

    public BigDecimal getPercentualOutrosValoresCusto() {
        return percentualOutrosValoresCusto;
    }

    public void setPercentualOutrosValoresCusto(BigDecimal valor) {
        percentualOutrosValoresCusto = valor;
    }

    public BigDecimal getOutrosValoresCusto() {
        return outrosValoresCusto;
    }

    public void setOutrosValoresCusto(BigDecimal valor) {
        outrosValoresCusto = valor;
    }

    public BigDecimal getIcmsStEntrada() {
        return icmsStEntrada;
    }

    public void setIcmsStEntrada(BigDecimal valor) {
        icmsStEntrada = valor;
    }

    public String getFcpStEntrada() {
        return fcpStEntrada;
    }

    /**
     * Converts through BigDecimal.toString, which keeps the scale, so new BigDecimal("2.50") is
     * stored as "2.50"; null stays null. A bare null argument does not compile because the String
     * overload also matches.
     */
    public void setFcpStEntrada(BigDecimal valor) {
        fcpStEntrada = valor == null ? null : String.valueOf(valor);
    }

    public void setFcpStEntrada(String valor) {
        fcpStEntrada = valor;
    }

    public BigDecimal getPrecoUltimaCompra() {
        return precoUltimaCompra;
    }

    /**
     * Stores the value only; dataUltimaCompra is set by its own setter.
     */
    public void setPrecoUltimaCompra(BigDecimal valor) {
        precoUltimaCompra = valor;
    }

    public LocalDate getDataPrecoCusto() {
        return dataPrecoCusto;
    }

    public void setDataPrecoCusto(LocalDate valor) {
        dataPrecoCusto = valor;
    }

    public BigDecimal getPercentualFreteOutrasDespesas() {
        return percentualFreteOutrasDespesas;
    }

    public void setPercentualFreteOutrasDespesas(BigDecimal valor) {
        percentualFreteOutrasDespesas = valor;
    }

    public BigDecimal getFreteOutrasDespesas() {
        return freteOutrasDespesas;
    }

    public void setFreteOutrasDespesas(BigDecimal valor) {
        freteOutrasDespesas = valor;
    }

    public BigDecimal getIcmsEntrada() {
        return icmsEntrada;
    }

    public void setIcmsEntrada(BigDecimal valor) {
        icmsEntrada = valor;
    }

    public BigDecimal getReducaoIcmsEntrada() {
        return reducaoIcmsEntrada;
    }

    public void setReducaoIcmsEntrada(BigDecimal valor) {
        reducaoIcmsEntrada = valor;
    }

    public BigDecimal getDiferidoIcmsEntrada() {
        return diferidoIcmsEntrada;
    }

    public void setDiferidoIcmsEntrada(BigDecimal valor) {
        diferidoIcmsEntrada = valor;
    }

    public BigDecimal getIpiUltimaNota() {
        return ipiUltimaNota;
    }

    public void setIpiUltimaNota(BigDecimal valor) {
        ipiUltimaNota = valor;
    }

    public BigDecimal getValorIpiUltimaNota() {
        return valorIpiUltimaNota;
    }

    public void setValorIpiUltimaNota(BigDecimal valor) {
        valorIpiUltimaNota = valor;
    }

    public BigDecimal getUltimaBaseICMSST() {
        return ultimaBaseICMSST;
    }

    public void setUltimaBaseICMSST(BigDecimal valor) {
        ultimaBaseICMSST = valor;
    }

    public BigDecimal getUltimoValorICMSST() {
        return ultimoValorICMSST;
    }

    public void setUltimoValorICMSST(BigDecimal valor) {
        ultimoValorICMSST = valor;
    }

    public BigDecimal getUltimaBaseFcpST() {
        return ultimaBaseFcpST;
    }

    public void setUltimaBaseFcpST(BigDecimal valor) {
        ultimaBaseFcpST = valor;
    }

    public BigDecimal getUltimoValorFcpST() {
        return ultimoValorFcpST;
    }

    public void setUltimoValorFcpST(BigDecimal valor) {
        ultimoValorFcpST = valor;
    }

    public BigDecimal getUltimaAliquotaICMSST() {
        return ultimaAliquotaICMSST;
    }

    public void setUltimaAliquotaICMSST(BigDecimal valor) {
        ultimaAliquotaICMSST = valor;
    }

    public BigDecimal getUltimoValorICMSSubstituto() {
        return ultimoValorICMSSubstituto;
    }

    public void setUltimoValorICMSSubstituto(BigDecimal valor) {
        ultimoValorICMSSubstituto = valor;
    }

    public BigDecimal getUltimaAliquotaFcpST() {
        return ultimaAliquotaFcpST;
    }

    public void setUltimaAliquotaFcpST(BigDecimal valor) {
        ultimaAliquotaFcpST = valor;
    }

    public BigDecimal getPercentualIcmsStEntrada() {
        return percentualIcmsStEntrada;
    }

    public void setPercentualIcmsStEntrada(BigDecimal valor) {
        percentualIcmsStEntrada = valor;
    }

    public BigDecimal getPercentualFcpStEntrada() {
        return percentualFcpStEntrada;
    }

    public void setPercentualFcpStEntrada(BigDecimal valor) {
        percentualFcpStEntrada = valor;
    }

    public BigDecimal getBasePisCofinsEntradaPreco() {
        return basePisCofinsEntradaPreco;
    }

    public void setBasePisCofinsEntradaPreco(BigDecimal valor) {
        basePisCofinsEntradaPreco = valor;
    }

    public BigDecimal getAliquotaPisCofinsEntradaPreco() {
        return aliquotaPisCofinsEntradaPreco;
    }

    public void setAliquotaPisCofinsEntradaPreco(BigDecimal valor) {
        aliquotaPisCofinsEntradaPreco = valor;
    }

    public BigDecimal getFreteConhecimento() {
        return freteConhecimento;
    }

    public void setFreteConhecimento(BigDecimal valor) {
        freteConhecimento = valor;
    }

    public BigDecimal getValorVendor() {
        return valorVendor;
    }

    public void setValorVendor(BigDecimal valor) {
        valorVendor = valor;
    }

    public BigDecimal getValorLancamentoSpedCusto() {
        return valorLancamentoSpedCusto;
    }

    public void setValorLancamentoSpedCusto(BigDecimal valor) {
        valorLancamentoSpedCusto = valor;
    }

    public BigDecimal getValorLancamentoSpedCustoDebito() {
        return valorLancamentoSpedCustoDebito;
    }

    public void setValorLancamentoSpedCustoDebito(BigDecimal valor) {
        valorLancamentoSpedCustoDebito = valor;
    }

    public BigDecimal getIcmsConhecimento() {
        return icmsConhecimento;
    }

    public void setIcmsConhecimento(BigDecimal valor) {
        icmsConhecimento = valor;
    }

    public BigDecimal getUltimoDescontoNotaEntrada() {
        return ultimoDescontoNotaEntrada;
    }

    public void setUltimoDescontoNotaEntrada(BigDecimal valor) {
        ultimoDescontoNotaEntrada = valor;
    }

    public Long getIdGrupoShop() {
        return idGrupoShop;
    }

    public void setIdGrupoShop(Long valor) {
        idGrupoShop = valor;
    }

    public String getDescricaoShop() {
        return descricaoShop;
    }

    public void setDescricaoShop(String valor) {
        descricaoShop = valor;
    }

    public String getNomeEcommerce() {
        return nomeEcommerce;
    }

    public void setNomeEcommerce(String valor) {
        nomeEcommerce = valor;
    }

    public boolean isEnviarOutrosECommerce() {
        return enviarOutrosECommerce;
    }

    public void setEnviarOutrosECommerce(boolean valor) {
        enviarOutrosECommerce = valor;
    }

    public String getDescricaoColunaGrade() {
        return descricaoColunaGrade;
    }

    public void setDescricaoColunaGrade(String valor) {
        descricaoColunaGrade = valor;
    }

    public String getDescricaoLinhaGrade() {
        return descricaoLinhaGrade;
    }

    public void setDescricaoLinhaGrade(String valor) {
        descricaoLinhaGrade = valor;
    }

    public BigDecimal getPercentualPrecoEcommerce() {
        return percentualPrecoEcommerce;
    }

    public void setPercentualPrecoEcommerce(BigDecimal valor) {
        percentualPrecoEcommerce = valor;
    }

    public boolean isPrecoSobConsultaEcommerce() {
        return precoSobConsultaEcommerce;
    }

    public void setPrecoSobConsultaEcommerce(boolean valor) {
        precoSobConsultaEcommerce = valor;
    }

    public BigDecimal getPrecoFixoEcommerce() {
        return precoFixoEcommerce;
    }

    public void setPrecoFixoEcommerce(BigDecimal valor) {
        precoFixoEcommerce = valor;
    }

    public String getVideoIdYoutube() {
        return videoIdYoutube;
    }

    public boolean isProdutoNovoMercadoLivre() {
        return produtoNovoMercadoLivre;
    }

    public Long getIdCategoriaMercadoLivre() {
        return idCategoriaMercadoLivre;
    }

    public void setIdCategoriaMercadoLivre(Long valor) {
        idCategoriaMercadoLivre = valor;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String valor) {
        urlVideo = valor;
    }

    public List<ProdutoAtributoCategoriaMercadoLivre> getAtributosCategoriaMercadoLivre() {
        return atributosCategoriaMercadoLivre;
    }

    public void setAtributosCategoriaMercadoLivre(List<ProdutoAtributoCategoriaMercadoLivre> valor) {
        atributosCategoriaMercadoLivre = valor;
    }

    public boolean isPossuiVariacao() {
        return possuiVariacao;
    }

    public void setPossuiVariacao(boolean valor) {
        possuiVariacao = valor;
    }

    public CstSNICMS getTributacaoSN() {
        return tributacaoSN;
    }

    public void setTributacaoSN(CstSNICMS valor) {
        tributacaoSN = valor;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public void setAliquotaReducaoIcmsNfceSat(BigDecimal valor) {
        aliquotaReducaoIcmsNfceSat = valor;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }

    /**
     * Does not add the object to embalagens.
     */
    public void setEmbalagem(Embalagem valor) {
        embalagem = valor;
    }

    public String getTributacaoEspecial() {
        return tributacaoEspecial;
    }

    public void setTributacaoEspecial(String valor) {
        tributacaoEspecial = valor;
    }

    /**
     * Returns informacaoAdicionalFormatado when it is non-null. Otherwise it returns null if
     * informacaoAdicional is null, or else informacaoAdicional with every
     * carriage-return-plus-line-feed pair removed. So "a", CRLF, "b" gives "ab", while a lone line
     * feed is kept. The result is not stored, so each call recomputes it from the current
     * informacaoAdicional.
     */
    public String getInformacaoAdicionalFormatado() {
        return informacaoAdicionalFormatado != null || informacaoAdicional == null ? informacaoAdicionalFormatado : informacaoAdicional.replace("\r\n", "");
    }

    public TipoOperacaoVeiculoNF getTipoOperacao() {
        return tipoOperacao;
    }

    public String getChassi() {
        return chassi;
    }

    public String getNumeroMotor() {
        return numeroMotor;
    }

    public String getSerial() {
        return serial;
    }

    public String getCmkg() {
        return cmkg;
    }

    public String getPotenciaMotor() {
        return potenciaMotor;
    }

    public String getPesoLiquidoVeiculo() {
        return pesoLiquidoVeiculo;
    }

    public String getPesoBrutoVeiculo() {
        return pesoBrutoVeiculo;
    }

    public TipoCombustivel getTipoCombustivel() {
        return tipoCombustivel;
    }

    public String getDistanciaEixos() {
        return distanciaEixos;
    }

    public String getRenavam() {
        return renavam;
    }

    public int getCodigoMarcaModelo() {
        return codigoMarcaModelo;
    }

    public int getAnoModeloFabricacao() {
        return anoModeloFabricacao;
    }

    public int getAnoFabricacao() {
        return anoFabricacao;
    }

    public TipoVeiculo getTipoVeiculo() {
        return tipoVeiculo;
    }

    public EspecieVeiculo getEspecieVeiculo() {
        return especieVeiculo;
    }

    public String getTipoPintura() {
        return tipoPintura;
    }

    public String getCor() {
        return cor;
    }

    public String getDescricaoCor() {
        return descricaoCor;
    }

    public CondicaoVeiculo getCondicaoVeiculo() {
        return condicaoVeiculo;
    }

    public String getCnpjConcessionaria() {
        return cnpjConcessionaria;
    }

    public Long getIdEstadoConcessionaria() {
        return idEstadoConcessionaria;
    }

    public boolean isVeiculoNovo() {
        return veiculoNovo;
    }

    public VIM getVim() {
        return vim;
    }

    public CorDenatran getCorDenatran() {
        return corDenatran;
    }

    public TipoRestricaoVeiculo getTipoRestricao() {
        return tipoRestricao;
    }

    public int getLotacao() {
        return lotacao;
    }

    public String getCilindrada() {
        return cilindrada;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getMarcaVeiculo() {
        return marcaVeiculo;
    }

    public String getNumeroFCI() {
        return numeroFCI;
    }

    public void setNumeroFCI(String valor) {
        numeroFCI = valor;
    }

    public Long getIdBeneficioFiscalNfPresu() {
        return idBeneficioFiscalNfPresu;
    }

    public void setIdBeneficioFiscalNfPresu(Long valor) {
        idBeneficioFiscalNfPresu = valor;
    }

    public Long getIdBeneficioFiscalNfRed51() {
        return idBeneficioFiscalNfRed51;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    /**
     * Replaces the BigDecimal.ZERO default, including with null. The value is not compared with
     * lucroBrutoMaximo.
     */
    public void setLucroBrutoMinimo(BigDecimal valor) {
        lucroBrutoMinimo = valor;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public void setLucroBrutoMaximo(BigDecimal valor) {
        lucroBrutoMaximo = valor;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public void setPercentualMarkupMinimo(BigDecimal valor) {
        percentualMarkupMinimo = valor;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public void setPercentualMarkupMaximo(BigDecimal valor) {
        percentualMarkupMaximo = valor;
    }

    public LocalDate getDataUltimaComposicaoPreco() {
        return dataUltimaComposicaoPreco;
    }

    public void setDataUltimaComposicaoPreco(LocalDate valor) {
        dataUltimaComposicaoPreco = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
    }

    public BigDecimal getPercentualLucroAjustado() {
        return percentualLucroAjustado;
    }

    public void setPercentualLucroAjustado(BigDecimal valor) {
        percentualLucroAjustado = valor;
    }

    public TipoUsoLicenca getTipoUsoLicenca() {
        return tipoUsoLicenca;
    }

    public String getCodigoLicencaFaturamento() {
        return codigoLicencaFaturamento;
    }

    public boolean isIgnorarEstoque() {
        return ignorarEstoque;
    }

    public int getCasasDecimaisUN() {
        return casasDecimaisUN;
    }

    /**
     * Primitive int, so any int, including a negative one, is stored; no range check is applied.
     */
    public void setCasasDecimaisUN(int valor) {
        casasDecimaisUN = valor;
    }

    public BigDecimal getCustoMedioInicial() {
        return custoMedioInicial;
    }

    public void setCustoMedioInicial(BigDecimal valor) {
        custoMedioInicial = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public void setIdHierarquiaGrupoServico(Long valor) {
        idHierarquiaGrupoServico = valor;
    }

    public Long getIdGradeLinha() {
        return idGradeLinha;
    }

    public void setIdGradeLinha(Long valor) {
        idGradeLinha = valor;
    }

    public Long getIdGradeColuna() {
        return idGradeColuna;
    }

    public void setIdGradeColuna(Long valor) {
        idGradeColuna = valor;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    /**
     * Stores the value as given; the String overload below parses text into the same field.
     */
    public void setAliquotaFcp(BigDecimal valor) {
        aliquotaFcp = valor;
    }

    /**
     * Parses with new BigDecimal(valor), so "1.5" gives 1.5. A comma, surrounding spaces or an
     * empty string throw NumberFormatException, unlike setPesoLiquido(String), which trims and
     * accepts a comma. null stays null, but a bare null argument does not compile because the
     * BigDecimal overload also matches.
     */
    public void setAliquotaFcp(String valor) {
        aliquotaFcp = valor == null ? null : new BigDecimal(valor);
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public CstIPI getSituacaoTributariaIPI() {
        return situacaoTributariaIPI;
    }

    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor;
    }

    public ModoCalculoIPI getModoCalculoIPI() {
        return modoCalculoIPI;
    }

    public void setModoCalculoIPI(ModoCalculoIPI valor) {
        modoCalculoIPI = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public BigDecimal getPercentualReducaoICMS() {
        return percentualReducaoICMS;
    }

    public void setPercentualReducaoICMS(BigDecimal valor) {
        percentualReducaoICMS = valor;
    }

    public boolean isPossuiAliquotaCombatePobreza() {
        return possuiAliquotaCombatePobreza;
    }

    public void setPossuiAliquotaCombatePobreza(boolean valor) {
        possuiAliquotaCombatePobreza = valor;
    }

    public BigDecimal getAliquotaIcmsNf() {
        return aliquotaIcmsNf;
    }

    public void setAliquotaIcmsNf(BigDecimal valor) {
        aliquotaIcmsNf = valor;
    }

    public BigDecimal getAliquotaFcpNf() {
        return aliquotaFcpNf;
    }

    public void setAliquotaFcpNf(BigDecimal valor) {
        aliquotaFcpNf = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoNf() {
        return motivoDesoneracaoNf;
    }

    public void setMotivoDesoneracaoNf(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoNf = valor;
    }

    public BigDecimal getAliquotaPisRedBeneficio() {
        return aliquotaPisRedBeneficio;
    }

    public BigDecimal getAliquotaCofinsRedBeneficio() {
        return aliquotaCofinsRedBeneficio;
    }

    public boolean isIgnorarClassificacaoCliente() {
        return ignorarClassificacaoCliente;
    }

    public String getExtra7() {
        return extra7;
    }

    public boolean isCompraPorCotacao() {
        return compraPorCotacao;
    }

    public void setCompraPorCotacao(boolean valor) {
        compraPorCotacao = valor;
    }

    public Long getIdUnidadeMedidaCompra() {
        return idUnidadeMedidaCompra;
    }

    /**
     * Accepts null; the primitive overload below cannot store null.
     */
    public void setIdUnidadeMedidaCompra(Long valor) {
        idUnidadeMedidaCompra = valor;
    }

    /**
     * Primitive overload that boxes with Long.valueOf, so it never stores null. A long argument
     * resolves here, while a Long argument resolves to the overload above.
     */
    public void setIdUnidadeMedidaCompra(long valor) {
        idUnidadeMedidaCompra = Long.valueOf(valor);
    }

    public TipoDataControleLote getTipoDataControleLote() {
        return tipoDataControleLote;
    }

    public void setTipoDataControleLote(TipoDataControleLote valor) {
        tipoDataControleLote = valor;
    }

    public Integer getPrazoVencimentoLote() {
        return prazoVencimentoLote;
    }

    public void setPrazoVencimentoLote(Integer valor) {
        prazoVencimentoLote = valor;
    }

    public String getInformacaoAdicionalProducao() {
        return informacaoAdicionalProducao;
    }

    public boolean isRegistraProducaoSubItens() {
        return registraProducaoSubItens;
    }

    public void setRegistraProducaoSubItens(boolean valor) {
        registraProducaoSubItens = valor;
    }

    public TipoQuantidade getTipoQuantidade() {
        return tipoQuantidade;
    }

    public void setTipoQuantidade(TipoQuantidade valor) {
        tipoQuantidade = valor;
    }

    public BigDecimal getQuantidadeAlternativa() {
        return quantidadeAlternativa;
    }

    public void setQuantidadeAlternativa(BigDecimal valor) {
        quantidadeAlternativa = valor;
    }

    public Long getIdUnidadeMedidaAlternativa() {
        return idUnidadeMedidaAlternativa;
    }

    public void setIdUnidadeMedidaAlternativa(Long valor) {
        idUnidadeMedidaAlternativa = valor;
    }

    public String getReceitaFichaTecnica() {
        return receitaFichaTecnica;
    }

    public void setReceitaFichaTecnica(String valor) {
        receitaFichaTecnica = valor;
    }

    public BigDecimal getPrecoCustoBaseDesagregacao() {
        return precoCustoBaseDesagregacao;
    }

    public void setPrecoCustoBaseDesagregacao(BigDecimal valor) {
        precoCustoBaseDesagregacao = valor;
    }

    public TipoProdutoReclassificacao getTipoProdutoReclassificacao() {
        return tipoProdutoReclassificacao;
    }

    public TipoFichaTecnicaDesagregacao getTipoFichaTecnicaDesagregacao() {
        return tipoFichaTecnicaDesagregacao;
    }

    public void setTipoFichaTecnicaDesagregacao(TipoFichaTecnicaDesagregacao valor) {
        tipoFichaTecnicaDesagregacao = valor;
    }

    public InformacaoInstalacaoLicenca getInformacaoInstalacao() {
        return informacaoInstalacao;
    }

    public BigDecimal getAlturaShop() {
        return alturaShop;
    }

    public BigDecimal getComprimentoShop() {
        return comprimentoShop;
    }

    public BigDecimal getLarguraShop() {
        return larguraShop;
    }

    public IndiceCodigoProdutoDIA getIndiceCodigoProdutoDIA() {
        return indiceCodigoProdutoDIA;
    }

    public String getCodigoTipoTributacaoDIA() {
        return codigoTipoTributacaoDIA;
    }

    public void setCodigoTipoTributacaoDIA(String valor) {
        codigoTipoTributacaoDIA = valor;
    }

    public BigDecimal getValorMultiplicadorDIA() {
        return valorMultiplicadorDIA;
    }

    public String getCodigosProdutoAcabado() {
        return codigosProdutoAcabado;
    }

    public BigDecimal getPesoLiquido() {
        return pesoLiquido;
    }

    public boolean isPrecoDiferenciado() {
        return precoDiferenciado;
    }

    public void setPrecoDiferenciado(boolean valor) {
        precoDiferenciado = valor;
    }

    public BigDecimal getCustoVariavelGestaoPreco() {
        return custoVariavelGestaoPreco;
    }

    public void setCustoVariavelGestaoPreco(BigDecimal valor) {
        custoVariavelGestaoPreco = valor;
    }

    public BigDecimal getOutrasDespesasGestaoPreco() {
        return outrasDespesasGestaoPreco;
    }

    public void setOutrasDespesasGestaoPreco(BigDecimal valor) {
        outrasDespesasGestaoPreco = valor;
    }

    public BigDecimal getOutrosImpostosGestaoPreco() {
        return outrosImpostosGestaoPreco;
    }

    public void setOutrosImpostosGestaoPreco(BigDecimal valor) {
        outrosImpostosGestaoPreco = valor;
    }

    public BigDecimal getComissaoGestaoPreco() {
        return comissaoGestaoPreco;
    }

    public void setComissaoGestaoPreco(BigDecimal valor) {
        comissaoGestaoPreco = valor;
    }

    public BigDecimal getPercentualMarkdownMinimo() {
        return percentualMarkdownMinimo;
    }

    public BigDecimal getPercentualMarkdownMaximo() {
        return percentualMarkdownMaximo;
    }

    public BigDecimal getComissaoPauta1() {
        return comissaoPauta1;
    }

    public void setComissaoPauta1(BigDecimal valor) {
        comissaoPauta1 = valor;
    }

    public BigDecimal getComissaoPauta2() {
        return comissaoPauta2;
    }

    public void setComissaoPauta2(BigDecimal valor) {
        comissaoPauta2 = valor;
    }

    public BigDecimal getComissaoPauta3() {
        return comissaoPauta3;
    }

    public void setComissaoPauta3(BigDecimal valor) {
        comissaoPauta3 = valor;
    }

    public BigDecimal getComissaoPauta4() {
        return comissaoPauta4;
    }

    public void setComissaoPauta4(BigDecimal valor) {
        comissaoPauta4 = valor;
    }

    public BigDecimal getComissaoAVistaPauta1() {
        return comissaoAVistaPauta1;
    }

    public void setComissaoAVistaPauta1(BigDecimal valor) {
        comissaoAVistaPauta1 = valor;
    }

    public BigDecimal getComissaoAVistaPauta2() {
        return comissaoAVistaPauta2;
    }

    public void setComissaoAVistaPauta2(BigDecimal valor) {
        comissaoAVistaPauta2 = valor;
    }

    public BigDecimal getComissaoAVistaPauta3() {
        return comissaoAVistaPauta3;
    }

    public void setComissaoAVistaPauta3(BigDecimal valor) {
        comissaoAVistaPauta3 = valor;
    }

    public BigDecimal getComissaoAVistaPauta4() {
        return comissaoAVistaPauta4;
    }

    public void setComissaoAVistaPauta4(BigDecimal valor) {
        comissaoAVistaPauta4 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta1() {
        return comissaoAPrazoPauta1;
    }

    public void setComissaoAPrazoPauta1(BigDecimal valor) {
        comissaoAPrazoPauta1 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta2() {
        return comissaoAPrazoPauta2;
    }

    public void setComissaoAPrazoPauta2(BigDecimal valor) {
        comissaoAPrazoPauta2 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta3() {
        return comissaoAPrazoPauta3;
    }

    public void setComissaoAPrazoPauta3(BigDecimal valor) {
        comissaoAPrazoPauta3 = valor;
    }

    public BigDecimal getComissaoAPrazoPauta4() {
        return comissaoAPrazoPauta4;
    }

    public void setComissaoAPrazoPauta4(BigDecimal valor) {
        comissaoAPrazoPauta4 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta1() {
        return comissaoQuitacaoPauta1;
    }

    public void setComissaoQuitacaoPauta1(BigDecimal valor) {
        comissaoQuitacaoPauta1 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta2() {
        return comissaoQuitacaoPauta2;
    }

    public void setComissaoQuitacaoPauta2(BigDecimal valor) {
        comissaoQuitacaoPauta2 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta3() {
        return comissaoQuitacaoPauta3;
    }

    public void setComissaoQuitacaoPauta3(BigDecimal valor) {
        comissaoQuitacaoPauta3 = valor;
    }

    public BigDecimal getComissaoQuitacaoPauta4() {
        return comissaoQuitacaoPauta4;
    }

    public void setComissaoQuitacaoPauta4(BigDecimal valor) {
        comissaoQuitacaoPauta4 = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CstPisCofins valor) {
        cstCofins = valor;
    }

    public String getPrefixoLicenca() {
        return prefixoLicenca;
    }

    public void setPrefixoLicenca(String valor) {
        prefixoLicenca = valor;
    }

    public String getPrefixoLicencaValidacaoCnpj() {
        return prefixoLicencaValidacaoCnpj;
    }

    public void setPrefixoLicencaValidacaoCnpj(String valor) {
        prefixoLicencaValidacaoCnpj = valor;
    }

    public Long getIdPlanoContas() {
        return idPlanoContas;
    }

    public byte[] getImagem() {
        return imagem;
    }

    /**
     * Keeps the caller's array, so later writes to that array change the stored image.
     */
    public void setImagem(byte[] valor) {
        imagem = valor;
    }

    public String getCaminhoImagem() {
        return caminhoImagem;
    }

    public void setCaminhoImagem(String valor) {
        caminhoImagem = valor;
    }

    public boolean isProdutoEmbalagem() {
        return produtoEmbalagem;
    }

    public void setProdutoEmbalagem(boolean valor) {
        produtoEmbalagem = valor;
    }

    public void setCodigoPetrocard(String valor) {
        codigoPetrocard = valor;
    }

    public CstPisCofins getCstCofinsEntrada() {
        return cstCofinsEntrada;
    }

    public void setCstCofinsEntrada(CstPisCofins valor) {
        cstCofinsEntrada = valor;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setInativarEanAlteradoAbaGeral(boolean valor) {
        inativarEanAlteradoAbaGeral = valor;
    }

    public void setProdutoNovo(boolean valor) {
        produtoNovo = valor;
    }

    public List<ProdutoImagemMercadoLivre> getImagensMercadoLivre() {
        return imagensMercadoLivre;
    }

    public Long getIdValorNutricional() {
        return idValorNutricional;
    }

    public void setIdValorNutricional(Long valor) {
        idValorNutricional = valor;
    }

    public Integer getValorEnergetico() {
        return valorEnergetico;
    }

    public void setValorEnergetico(Integer valor) {
        valorEnergetico = valor;
    }

    public Integer getCarboidratos() {
        return carboidratos;
    }

    public void setCarboidratos(Integer valor) {
        carboidratos = valor;
    }

    public Integer getProteinas() {
        return proteinas;
    }

    public void setProteinas(Integer valor) {
        proteinas = valor;
    }

    public Integer getGordurasSaturadas() {
        return gordurasSaturadas;
    }

    public void setGordurasSaturadas(Integer valor) {
        gordurasSaturadas = valor;
    }

    public Integer getGordurastotais() {
        return gordurastotais;
    }

    public void setGordurastotais(Integer valor) {
        gordurastotais = valor;
    }

    public Integer getGordurasTrans() {
        return gordurasTrans;
    }

    public void setGordurasTrans(Integer valor) {
        gordurasTrans = valor;
    }

    public Integer getFibraalimentar() {
        return fibraalimentar;
    }

    public void setFibraalimentar(Integer valor) {
        fibraalimentar = valor;
    }

    public Integer getSodio() {
        return sodio;
    }

    public void setSodio(Integer valor) {
        sodio = valor;
    }

    public String getNomeProdutoBalanca() {
        return nomeProdutoBalanca;
    }

    public List<CategoriaEcommerce> getListaCategoriaEcommerceExcluir() {
        return listaCategoriaEcommerceExcluir;
    }

    public void setListaCategoriaEcommerceExcluir(List<CategoriaEcommerce> valor) {
        listaCategoriaEcommerceExcluir = valor;
    }

    public List<AtributoCategoriaMercadoLivre> getAtributosCategoriaMercadoLivreOriginal() {
        return atributosCategoriaMercadoLivreOriginal;
    }

    public BigDecimal getPercentualMaximoAcrescimo() {
        return percentualMaximoAcrescimo;
    }

    public LocalDate getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(LocalDate valor) {
        dataAlteracao = valor;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    public void setIdContribuicaoSocialApurCofins(Long valor) {
        idContribuicaoSocialApurCofins = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    public Long getIdTributacaoNacionalISS() {
        return idTributacaoNacionalISS;
    }

    public String getCodigoTributacaoMunicipio() {
        return codigoTributacaoMunicipio;
    }

    public CstIPI getSituacaoTributariaIPIEntrada() {
        return situacaoTributariaIPIEntrada;
    }

    public void setSituacaoTributariaIPIEntrada(CstIPI valor) {
        situacaoTributariaIPIEntrada = valor;
    }

    public Integer getLeadTimeCompra() {
        return leadTimeCompra;
    }

    public void setLeadTimeCompra(Integer valor) {
        leadTimeCompra = valor;
    }

    public int getQtdDiasEstoqueSeguro() {
        return qtdDiasEstoqueSeguro;
    }

    public void setQtdDiasEstoqueSeguro(int valor) {
        qtdDiasEstoqueSeguro = valor;
    }

    public int getQtdDiasCompra() {
        return qtdDiasCompra;
    }

    public void setQtdDiasCompra(int valor) {
        qtdDiasCompra = valor;
    }

    public BigDecimal getIcmsSaida() {
        return icmsSaida;
    }

    public void setIcmsSaida(BigDecimal valor) {
        icmsSaida = valor;
    }

    public BigDecimal getCustoIndireto() {
        return custoIndireto;
    }

    public void setCustoIndireto(BigDecimal valor) {
        custoIndireto = valor;
    }

    public BigDecimal getOutrosImpostosPreco() {
        return outrosImpostosPreco;
    }

    public void setOutrosImpostosPreco(BigDecimal valor) {
        outrosImpostosPreco = valor;
    }

    public BigDecimal getAliquotaPisCofinsSaidaPreco() {
        return aliquotaPisCofinsSaidaPreco;
    }

    public void setAliquotaPisCofinsSaidaPreco(BigDecimal valor) {
        aliquotaPisCofinsSaidaPreco = valor;
    }

    public BigDecimal getPercentualIPISaida() {
        return percentualIPISaida;
    }

    public void setPercentualIPISaida(BigDecimal valor) {
        percentualIPISaida = valor;
    }

    public Integer getQuantidadeVolume() {
        return quantidadeVolume;
    }

    public TipoVolume getTipoVolume() {
        return tipoVolume;
    }

    public boolean isEnviamobile() {
        return enviamobile;
    }

    public void setEnviamobile(boolean valor) {
        enviamobile = valor;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public void setCodigoProdutoGestor(String valor) {
        codigoProdutoGestor = valor;
    }

    public void setCodigoECommerce(String valor) {
        codigoECommerce = valor;
    }

    public BigDecimal getQuantidadeMinima() {
        return quantidadeMinima;
    }

    public Long getIdUnidadeMedidaProducao() {
        return idUnidadeMedidaProducao;
    }

    public List<QuantidadeFichaTecnica> getQuantidadesFichaTecnica() {
        return quantidadesFichaTecnica;
    }

    public void setQuantidadesFichaTecnica(List<QuantidadeFichaTecnica> valor) {
        quantidadesFichaTecnica = valor;
    }

    public OrigemCusto getOrigemCusto() {
        return origemCusto;
    }

    public void setOrigemCusto(OrigemCusto valor) {
        origemCusto = valor;
    }

    public String getCfopVendaEcf() {
        return cfopVendaEcf;
    }

    public Long getIdEnquadramentoIPIEntrada() {
        return idEnquadramentoIPIEntrada;
    }

    public Long getIdEnquadramentoIPISaida() {
        return idEnquadramentoIPISaida;
    }

    public BigDecimal getIpiEntrada() {
        return ipiEntrada;
    }

    public void setIpiEntrada(BigDecimal valor) {
        ipiEntrada = valor;
    }

    public BigDecimal getAliquotaIcmsNfPresu() {
        return aliquotaIcmsNfPresu;
    }

    public void setAliquotaIcmsNfPresu(BigDecimal valor) {
        aliquotaIcmsNfPresu = valor;
    }

    public BigDecimal getValorIcmsST() {
        return valorIcmsST;
    }

    public void setValorIcmsST(BigDecimal valor) {
        valorIcmsST = valor;
    }

    public Long getIdTabelaMVA() {
        return idTabelaMVA;
    }

    public void setIdTabelaMVA(Long valor) {
        idTabelaMVA = valor;
    }

    public BigDecimal getPercentualReducaoMVA() {
        return percentualReducaoMVA;
    }

    public void setPercentualReducaoMVA(BigDecimal valor) {
        percentualReducaoMVA = valor;
    }

    public CalculoMVAAjustado getMvaAjustadoOpInterestadual() {
        return mvaAjustadoOpInterestadual;
    }

    public BigDecimal getPercRedBasePisCofinsEntrada() {
        return percRedBasePisCofinsEntrada;
    }

    public Long getIdCreditoEstimulado() {
        return idCreditoEstimulado;
    }

    public void setBaseIcmsConhecimento(BigDecimal valor) {
        baseIcmsConhecimento = valor;
    }

    public void setBasePisCofinsConhecimento(BigDecimal valor) {
        basePisCofinsConhecimento = valor;
    }

    public void setPisConhecimento(BigDecimal valor) {
        pisConhecimento = valor;
    }

    public void setCofinsConhecimento(BigDecimal valor) {
        cofinsConhecimento = valor;
    }

    public boolean isPodeSerFlex() {
        return podeSerFlex;
    }

    public BigDecimal getPorcMaxGerarFlex() {
        return porcMaxGerarFlex;
    }

    public BigDecimal getPorcentagemMaxFlex() {
        return porcentagemMaxFlex;
    }

    public BigDecimal getPorcentagemMinFlex() {
        return porcentagemMinFlex;
    }

    /**
     * Changes what getIdSituacaoTributaria returns for ENTRADA notes. Setting null makes that
     * method fall back to situacaoTributaria.
     */
    public void setSituacaoTributariaEntrada(CstICMS valor) {
        situacaoTributariaEntrada = valor;
    }

    /**
     * Changes what getIdSituacaoTributariaSN returns for ENTRADA notes. Setting null makes it fall
     * back to situacaoTributariaSN.
     */
    public void setSituacaoTributariaSNEntrada(CstSNICMS valor) {
        situacaoTributariaSNEntrada = valor;
    }

    public void setCnpjFilial(String valor) {
        cnpjFilial = valor;
    }

    public void setDataAlteracaoPreco(LocalDateTime valor) {
        dataAlteracaoPreco = valor;
    }

    public void setDataAlteracaoPrecoPauta1(LocalDateTime valor) {
        dataAlteracaoPrecoPauta1 = valor;
    }

    public void setDataAlteracaoPrecoPauta2(LocalDateTime valor) {
        dataAlteracaoPrecoPauta2 = valor;
    }

    public void setDataAlteracaoPrecoPauta3(LocalDateTime valor) {
        dataAlteracaoPrecoPauta3 = valor;
    }

    public void setDataAlteracaoPrecoPauta4(LocalDateTime valor) {
        dataAlteracaoPrecoPauta4 = valor;
    }

    /**
     * setPrecoOriginal through setIdMotivoRebaixa each store one rebaixa value; none recalculates
     * the others.
     */
    public void setPrecoOriginal(BigDecimal valor) {
        precoOriginal = valor;
    }

    public void setRebaixa(BigDecimal valor) {
        rebaixa = valor;
    }

    public void setValorTotalRebaixa(BigDecimal valor) {
        valorTotalRebaixa = valor;
    }

    public void setSaldoEstoqueRebaixa(BigDecimal valor) {
        saldoEstoqueRebaixa = valor;
    }

    public void setObservacaoRebaixa(String valor) {
        observacaoRebaixa = valor;
    }

    public void setIdMotivoRebaixa(Long valor) {
        idMotivoRebaixa = valor;
    }

    public BigDecimal getCustoAquisicao() {
        return custoAquisicao;
    }

    public void setCustoAquisicao(BigDecimal valor) {
        custoAquisicao = valor;
    }

    public BigDecimal getPontoEquilibrio() {
        return pontoEquilibrio;
    }

    public void setPontoEquilibrio(BigDecimal valor) {
        pontoEquilibrio = valor;
    }

    /**
     * Stores any Integer, including null; no set of allowed values is checked here.
     */
    public void setTipoValorCustoFormPrecoVenda(Integer valor) {
        tipoValorCustoFormPrecoVenda = valor;
    }

    public void setBaseIpiUltimaNota(BigDecimal valor) {
        baseIpiUltimaNota = valor;
    }

    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    /**
     * Stores a computed markup as given; preco is not adjusted to match.
     */
    public void setPercentualMarkup(BigDecimal valor) {
        percentualMarkup = valor;
    }

    public void setPercentualMarkupAjustado(BigDecimal valor) {
        percentualMarkupAjustado = valor;
    }

    public void setLucroBruto(BigDecimal valor) {
        lucroBruto = valor;
    }

    public void setPercentualPauta1(BigDecimal valor) {
        percentualPauta1 = valor;
    }

    public void setPercentualPauta2(BigDecimal valor) {
        percentualPauta2 = valor;
    }

    public void setPercentualPauta3(BigDecimal valor) {
        percentualPauta3 = valor;
    }

    public void setPercentualPauta4(BigDecimal valor) {
        percentualPauta4 = valor;
    }

    public void setPercentualPrecoMinimoVenda(BigDecimal valor) {
        percentualPrecoMinimoVenda = valor;
    }

    public void setCmvAtual(BigDecimal valor) {
        cmvAtual = valor;
    }

    public boolean isInformarDimensao() {
        return informarDimensao;
    }

    public void setIdContribuicaoPrevidenciaria(Long valor) {
        idContribuicaoPrevidenciaria = valor;
    }

    public boolean isVendaProgramada() {
        return vendaProgramada;
    }

    public boolean isVendaEntregaFutura() {
        return vendaEntregaFutura;
    }

    public void setPercentualFcpEntrada(BigDecimal valor) {
        percentualFcpEntrada = valor;
    }

    public void setCodigoBeneficioFiscalUF(String valor) {
        codigoBeneficioFiscalUF = valor;
    }

    public void setDiasVencimento(Integer valor) {
        diasVencimento = valor;
    }

    public void setDepartamento(Integer valor) {
        departamento = valor;
    }

    /**
     * Text portion, separate from the BigDecimal porcaoOpcional.
     */
    public void setPorcao(String valor) {
        porcao = valor;
    }

    public void setTipoPorcao(TipoPorcao valor) {
        tipoPorcao = valor;
    }

    public void setImprimeDataEmbalagem(boolean valor) {
        imprimeDataEmbalagem = valor;
    }

    public void setImprimeDataValidade(boolean valor) {
        imprimeDataValidade = valor;
    }

    public void setAliquotaIcmsPresu(BigDecimal valor) {
        aliquotaIcmsPresu = valor;
    }

    public BigDecimal getDiferencialIcmsGestaoCusto() {
        return diferencialIcmsGestaoCusto;
    }

    public void setDiferencialIcmsGestaoCusto(BigDecimal valor) {
        diferencialIcmsGestaoCusto = valor;
    }

    public BigDecimal getOutrosValoresCredGestaoCusto() {
        return outrosValoresCredGestaoCusto;
    }

    public void setOutrosValoresCredGestaoCusto(BigDecimal valor) {
        outrosValoresCredGestaoCusto = valor;
    }

    public BigDecimal getOutrosValoresDebGestaoCusto() {
        return outrosValoresDebGestaoCusto;
    }

    public void setOutrosValoresDebGestaoCusto(BigDecimal valor) {
        outrosValoresDebGestaoCusto = valor;
    }

    /**
     * Each CFOP setter writes one id. None clears or fills the related internal, external,
     * devolution or transfer variant.
     */
    public void setIdCfopEntrada(Long valor) {
        idCfopEntrada = valor;
    }

    public void setIdCfopEntradaExterna(Long valor) {
        idCfopEntradaExterna = valor;
    }

    public void setIdCfopEntradaDevolucaoInterna(Long valor) {
        idCfopEntradaDevolucaoInterna = valor;
    }

    public void setIdCfopEntradaDevolucaoExterna(Long valor) {
        idCfopEntradaDevolucaoExterna = valor;
    }

    public void setIdCfopEntradaTransfInterna(Long valor) {
        idCfopEntradaTransfInterna = valor;
    }

    public void setIdCfopEntradaTransfExterna(Long valor) {
        idCfopEntradaTransfExterna = valor;
    }

    public void setIdCfopSaida(Long valor) {
        idCfopSaida = valor;
    }

    public void setIdCfopSaidaExterna(Long valor) {
        idCfopSaidaExterna = valor;
    }

    public void setIdCfopSaidaDevolucaoInterna(Long valor) {
        idCfopSaidaDevolucaoInterna = valor;
    }

    public void setIdCfopSaidaDevolucaoExterna(Long valor) {
        idCfopSaidaDevolucaoExterna = valor;
    }

    public void setIdCfopSaidaTransfInterna(Long valor) {
        idCfopSaidaTransfInterna = valor;
    }

    public void setIdCfopSaidaTransfExterna(Long valor) {
        idCfopSaidaTransfExterna = valor;
    }

    public void setIdCfopSaidaExternaNaoContrib(Long valor) {
        idCfopSaidaExternaNaoContrib = valor;
    }

    public void setIdCfopControlePerda(Long valor) {
        idCfopControlePerda = valor;
    }

    public String getExtra10() {
        return extra10;
    }

    /**
     * Stores the variation text only; variacaoCodigoBarras and variacaoEan are left unchanged.
     */
    public void setCodigoBarrasVariacao(String valor) {
        codigoBarrasVariacao = valor;
    }

    public void setVariacaoCodigoBarras(VariacaoDistribuida valor) {
        variacaoCodigoBarras = valor;
    }

    /**
     * Independent of preco; neither setter updates the other field.
     */
    public void setPrecoUnitario(BigDecimal valor) {
        precoUnitario = valor;
    }

    public void setIdComprador(Long valor) {
        idComprador = valor;
    }

    public void setIdRepositor(Long valor) {
        idRepositor = valor;
    }

    public void setProdutoSeraModeloFichaTecnica(boolean valor) {
        produtoSeraModeloFichaTecnica = valor;
    }

    public void setDataImpEtiquetaPreco(LocalDate valor) {
        dataImpEtiquetaPreco = valor;
    }

    /**
     * Codigo da CST do ICMS do produto para o tipo da nota: a de entrada quando informada, senao a de saida.
     */
    public String getIdSituacaoTributaria(TipoNotaFiscal tipoNotaFiscal) {
        // A non-ENTRADA type, including null, always selects the output CST. For example, with
        // ENTRADA, situacaoTributariaEntrada null and situacaoTributaria set, the id of the output
        // CST is returned. If the chosen CST is null, the result is null rather than an empty
        // string.
        CstICMS cst = TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && situacaoTributariaEntrada != null ? situacaoTributariaEntrada : situacaoTributaria;
        return cst == null ? null : cst.getId();
    }

    /**
     * Codigo da CSOSN do produto para o tipo da nota: a de entrada quando informada, senao a de saida.
     */
    public String getIdSituacaoTributariaSN(TipoNotaFiscal tipoNotaFiscal) {
        // The same selection for the CSOSN: situacaoTributariaSNEntrada is used only for ENTRADA
        // notes and only when non-null, otherwise situacaoTributariaSN. tributacaoSN is never
        // consulted, and a null choice yields null.
        CstSNICMS cst = TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && situacaoTributariaSNEntrada != null ? situacaoTributariaSNEntrada : situacaoTributariaSN;
        return cst == null ? null : cst.getId();
    }

    public Long getIdMarca() {
        return idMarca;
    }

    /**
     * Stored separately from the individual nutrition values and not derived from them.
     */
    public void setNutricionais(Integer valor) {
        nutricionais = valor;
    }

    public void setMultiplicavel(boolean valor) {
        multiplicavel = valor;
    }

    public void setItemRapido(boolean valor) {
        itemRapido = valor;
    }

    /**
     * Second getter for datacadastro, identical to getDatacadastro. Both return the same field, so
     * a change to the field affects both.
     */
    public LocalDate getDataCadastro() {
        return datacadastro;
    }

    public boolean isEnviarCestOperacaoSemST() {
        return enviarCestOperacaoSemST;
    }

    public String getNumeroProcessoSuspensaoIss() {
        return numeroProcessoSuspensaoIss;
    }

    /**
     * Vehicle setters store text exactly as given, with no trimming or format check.
     */
    public void setChassi(String valor) {
        chassi = valor;
    }

    public void setNumeroMotor(String valor) {
        numeroMotor = valor;
    }

    public void setSerial(String valor) {
        serial = valor;
    }

    public void setCmkg(String valor) {
        cmkg = valor;
    }

    public void setPotenciaMotor(String valor) {
        potenciaMotor = valor;
    }

    public void setCilindrada(String valor) {
        cilindrada = valor;
    }

    public void setPesoLiquidoVeiculo(String valor) {
        pesoLiquidoVeiculo = valor;
    }

    public void setPesoBrutoVeiculo(String valor) {
        pesoBrutoVeiculo = valor;
    }

    public void setTipoCombustivel(TipoCombustivel valor) {
        tipoCombustivel = valor;
    }

    public void setDistanciaEixos(String valor) {
        distanciaEixos = valor;
    }

    /**
     * Year and code setters take primitive ints, so clearing them means passing 0.
     */
    public void setCodigoMarcaModelo(int valor) {
        codigoMarcaModelo = valor;
    }

    public void setAnoModeloFabricacao(int valor) {
        anoModeloFabricacao = valor;
    }

    public void setAnoFabricacao(int valor) {
        anoFabricacao = valor;
    }

    public void setEspecieVeiculo(EspecieVeiculo valor) {
        especieVeiculo = valor;
    }

    public void setLotacao(int valor) {
        lotacao = valor;
    }

    public void setTipoPintura(String valor) {
        tipoPintura = valor;
    }

    public void setCor(String valor) {
        cor = valor;
    }

    public void setDescricaoCor(String valor) {
        descricaoCor = valor;
    }

    public void setCorDenatran(CorDenatran valor) {
        corDenatran = valor;
    }

    public void setCondicaoVeiculo(CondicaoVeiculo valor) {
        condicaoVeiculo = valor;
    }

    public void setTipoOperacao(TipoOperacaoVeiculoNF valor) {
        tipoOperacao = valor;
    }

    public void setTipoVeiculo(TipoVeiculo valor) {
        tipoVeiculo = valor;
    }

    public void setTipoRestricao(TipoRestricaoVeiculo valor) {
        tipoRestricao = valor;
    }

    public void setVim(VIM valor) {
        vim = valor;
    }

    public TipoVendaMercadoLivre getTipoVendaMercadoLivre() {
        return tipoVendaMercadoLivre;
    }

    public BigDecimal getPercentualBiodiesel() {
        return percentualBiodiesel;
    }

    public Long getIdUnidadeMedidaReferencial() {
        return idUnidadeMedidaReferencial;
    }

    public Long getIdImagemEtiqueta() {
        return idImagemEtiqueta;
    }

    public Integer getDiasVencimento() {
        return diasVencimento;
    }

    public Long getIdUnidadeMedidaConversaoEtq() {
        return idUnidadeMedidaConversaoEtq;
    }

    public BigDecimal getQuantidadeRepresentativa() {
        return quantidadeRepresentativa;
    }

    public String getExtraBalanca1() {
        return extraBalanca1;
    }

    public String getExtraBalanca2() {
        return extraBalanca2;
    }

    public String getExtraBalanca3() {
        return extraBalanca3;
    }

    public String getExtraBalanca4() {
        return extraBalanca4;
    }

    public String getExtraBalanca5() {
        return extraBalanca5;
    }

    public String getExtraBalanca6() {
        return extraBalanca6;
    }

    public String getExtraBalanca7() {
        return extraBalanca7;
    }

    public String getExtraBalanca8() {
        return extraBalanca8;
    }

    public String getExtraBalanca9() {
        return extraBalanca9;
    }

    public String getExtraBalanca10() {
        return extraBalanca10;
    }

    public String getExtraBalanca11() {
        return extraBalanca11;
    }

    public String getExtraBalanca12() {
        return extraBalanca12;
    }

    public BigDecimal getFatorConversaoUnidadeEtq() {
        return fatorConversaoUnidadeEtq;
    }

    public TipoFatorConversao getTipoFatorConversaoUnidadeEtq() {
        return tipoFatorConversaoUnidadeEtq;
    }

    @Override
    public BigDecimal getAliquotaISSNacional() {
        return aliquotaISSNacional;
    }

    @Override
    public String getNumeroBeneficioISSNacional() {
        return numeroBeneficioISSNacional;
    }

    @Override
    public String getNumeroProcessoISSNacional() {
        return numeroProcessoISSNacional;
    }

    @Override
    public BigDecimal getPercentualReducaoISSNacional() {
        return percentualReducaoISSNacional;
    }

    @Override
    public TipoImunidade getTipoImunidadeISSNacional() {
        return tipoImunidadeISSNacional;
    }

    @Override
    public TipoRetencaoISS getTipoRetencaoISSNacional() {
        return tipoRetencaoISSNacional;
    }

    @Override
    public TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional() {
        return tipoSuspensaoISSNacional;
    }

    @Override
    public TributacaoISS getTributacaoISSNacional() {
        return tributacaoISSNacional;
    }

    public void setPossuiSistematicaAtacadistaPE(boolean valor) {
        possuiSistematicaAtacadistaPE = valor;
    }

    public boolean isPossuiSistematicaAtacadistaPE() {
        return possuiSistematicaAtacadistaPE;
    }

    public String getCodigoPetrocard() {
        return codigoPetrocard;
    }

    /**
     * Stores the list by reference, so later changes to the caller's list show through
     * getCanaisVendaScanntech.
     */
    public void setCanaisVendaScanntech(List<ProdutoCanalVendaScanntech> valor) {
        canaisVendaScanntech = valor;
    }

    public void setCustosAdicionais(List<CustoAdicional> valor) {
        custosAdicionais = valor;
    }

    /**
     * Only stores the flag; custosAdicionais and valorTotalCustoAdicional are not touched.
     */
    public void setCustoAdicionalAlterado(boolean valor) {
        custoAdicionalAlterado = valor;
    }

    /**
     * Only tipoVolume has a setter; quantidadeVolume is not changed here.
     */
    public void setTipoVolume(TipoVolume valor) {
        tipoVolume = valor;
    }

    /**
     * Keeps the caller's list and accepts null.
     */
    public void setConfiguracoesEstoqueFilial(List<ComplementoProdutoFilial> valor) {
        configuracoesEstoqueFilial = valor;
    }

    public void setComboServicos(List<ComboServico> valor) {
        comboServicos = valor;
    }

    public void setAtributosCategoriaMercadoLivreOriginal(List<AtributoCategoriaMercadoLivre> valor) {
        atributosCategoriaMercadoLivreOriginal = valor;
    }

    public void setExigibilidadeIss(IndicadorExibilidadeIss valor) {
        exigibilidadeIss = valor;
    }

    /**
     * Changing informacaoAdicional affects getInformacaoAdicionalFormatado only while
     * informacaoAdicionalFormatado is null.
     */
    public void setInformacaoAdicional(String valor) {
        informacaoAdicional = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setFornecedor(String valor) {
        fornecedor = valor;
    }

    /**
     * The extra1 to extra6 setters store text as given, with no trimming.
     */
    public void setExtra1(String valor) {
        extra1 = valor;
    }

    public void setExtra2(String valor) {
        extra2 = valor;
    }

    public void setExtra3(String valor) {
        extra3 = valor;
    }

    public void setExtra4(String valor) {
        extra4 = valor;
    }

    public void setExtra5(String valor) {
        extra5 = valor;
    }

    public void setExtra6(String valor) {
        extra6 = valor;
    }

    public void setEnviaECommerce(boolean valor) {
        enviaECommerce = valor;
    }

    public void setInfoShop(String valor) {
        infoShop = valor;
    }

    public void setTipoEmbalagemShop(TipoEmbalagemShop valor) {
        tipoEmbalagemShop = valor;
    }

    /**
     * Shop dimensions and weight are stored as given; informarDimensao is a separate flag and is
     * not checked here.
     */
    public void setAlturaShop(BigDecimal valor) {
        alturaShop = valor;
    }

    public void setLarguraShop(BigDecimal valor) {
        larguraShop = valor;
    }

    public void setComprimentoShop(BigDecimal valor) {
        comprimentoShop = valor;
    }

    public void setPesoShop(BigDecimal valor) {
        pesoShop = valor;
    }

    /**
     * Text code only; idReceitaSemContribuicao is not looked up or changed.
     */
    public void setCodigoReceitaSemContribuicao(String valor) {
        codigoReceitaSemContribuicao = valor;
    }

    public void setExtraBalanca1(String valor) {
        extraBalanca1 = valor;
    }

    public void setExtraBalanca2(String valor) {
        extraBalanca2 = valor;
    }

    public void setExtraBalanca3(String valor) {
        extraBalanca3 = valor;
    }

    public void setExtraBalanca4(String valor) {
        extraBalanca4 = valor;
    }

    public void setExtraBalanca5(String valor) {
        extraBalanca5 = valor;
    }

    public void setExtraBalanca6(String valor) {
        extraBalanca6 = valor;
    }

    public void setExtraBalanca7(String valor) {
        extraBalanca7 = valor;
    }

    public void setExtraBalanca8(String valor) {
        extraBalanca8 = valor;
    }

    public void setExtraBalanca9(String valor) {
        extraBalanca9 = valor;
    }

    public void setExtraBalanca10(String valor) {
        extraBalanca10 = valor;
    }

    public void setExtraBalanca11(String valor) {
        extraBalanca11 = valor;
    }

    public void setExtraBalanca12(String valor) {
        extraBalanca12 = valor;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    /**
     * Peso liquido recebido em texto (integracoes); vazio fica nulo.
     */
    public void setPesoLiquido(String valor) {
        // Null or blank input stores null. Otherwise the text is trimmed and a comma becomes a dot
        // before parsing, so " 1,5 " gives 1.5. Text with both separators, such as 1.234,5,
        // becomes 1.234.5 and throws NumberFormatException. A bare null argument to setPesoLiquido
        // does not compile, because the BigDecimal overload also matches.
        setPesoLiquido(valor == null || valor.trim().isEmpty() ? null : new BigDecimal(valor.trim().replace(',', '.')));
    }

    /**
     * Stores the value as given, including null; the String overload delegates here after parsing.
     */
    public void setPesoLiquido(BigDecimal valor) {
        pesoLiquido = valor;
    }

    /**
     * Flag only; the shop dimensions are kept whether it is true or false.
     */
    public void setInformarDimensao(boolean valor) {
        informarDimensao = valor;
    }

    public void setAlteraPrecoPdv(boolean valor) {
        alteraPrecoPdv = valor;
    }

    public void setVenderNoEvlarix(boolean valor) {
        venderNoEvlarix = valor;
    }

    public void setIncentivoFiscal(boolean valor) {
        incentivoFiscal = valor;
    }

    public void setCodigoServico(String valor) {
        codigoServico = valor;
    }

    public void setEmbalagens(List<Embalagem> valor) {
        embalagens = valor;
    }

    public void setTags(List<Tag> valor) {
        tags = valor;
    }

    public void setCodigoLicencaFaturamento(String valor) {
        codigoLicencaFaturamento = valor;
    }

    public void setIgnorarEstoque(boolean valor) {
        ignorarEstoque = valor;
    }

    public void setNomeProdutoBalanca(String valor) {
        nomeProdutoBalanca = valor;
    }

    public void setCodigoTributacaoMunicipio(String valor) {
        codigoTributacaoMunicipio = valor;
    }

    /**
     * Returns the raw entry CST, possibly null. Only getIdSituacaoTributaria applies the fallback
     * to the output CST; this getter does not.
     */
    public CstICMS getSituacaoTributariaEntrada() {
        return situacaoTributariaEntrada;
    }

    public void setPodeSerBrinde(boolean valor) {
        podeSerBrinde = valor;
    }

    public void setOpcional(boolean valor) {
        opcional = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setProdutoSimilar(List<ProdutoSimilar> valor) {
        produtoSimilar = valor;
    }

    public void setTipoUsoLicenca(TipoUsoLicenca valor) {
        tipoUsoLicenca = valor;
    }

    public void setInformacaoInstalacao(InformacaoInstalacaoLicenca valor) {
        informacaoInstalacao = valor;
    }

    public void setIdPlanoContas(Long valor) {
        idPlanoContas = valor;
    }

    /**
     * ISS Nacional setters store each value independently. Setting tributacaoISSNacional does not
     * clear the retention, suspension or immunity values.
     */
    public void setTributacaoISSNacional(TributacaoISS valor) {
        tributacaoISSNacional = valor;
    }

    public void setAliquotaISSNacional(BigDecimal valor) {
        aliquotaISSNacional = valor;
    }

    public void setNumeroBeneficioISSNacional(String valor) {
        numeroBeneficioISSNacional = valor;
    }

    public void setNumeroProcessoISSNacional(String valor) {
        numeroProcessoISSNacional = valor;
    }

    public void setPercentualReducaoISSNacional(BigDecimal valor) {
        percentualReducaoISSNacional = valor;
    }

    public void setTipoImunidadeISSNacional(TipoImunidade valor) {
        tipoImunidadeISSNacional = valor;
    }

    public void setTipoRetencaoISSNacional(TipoRetencaoISS valor) {
        tipoRetencaoISSNacional = valor;
    }

    public void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa valor) {
        tipoSuspensaoISSNacional = valor;
    }

    /**
     * An id separate from the tributacaoISSNacional enum; the two are set independently.
     */
    public void setIdTributacaoNacionalISS(Long valor) {
        idTributacaoNacionalISS = valor;
    }

    public void setNumeroProcessoSuspensaoIss(String valor) {
        numeroProcessoSuspensaoIss = valor;
    }

    public void setIgnorarClassificacaoCliente(boolean valor) {
        ignorarClassificacaoCliente = valor;
    }

    public TipoEmbalagemShop getTipoEmbalagemShop() {
        return tipoEmbalagemShop;
    }

    public boolean isRegistroImportado() {
        return registroImportado;
    }

    /**
     * Returns the primitive, 0 when never set.
     */
    public long getDataInativacaoScanntech() {
        return dataInativacaoScanntech;
    }

    /**
     * Returns null until setHash is called.
     */
    public Long getHash() {
        return hash;
    }

    public Long getHashPafNfce() {
        return hashPafNfce;
    }

    public BigDecimal getValorTotalCustoAdicional() {
        return valorTotalCustoAdicional;
    }

    public Long getIdHierarquiaGrupoServico() {
        return idHierarquiaGrupoServico;
    }

    public boolean isInativarEanAlteradoAbaGeral() {
        return inativarEanAlteradoAbaGeral;
    }

    public boolean isProdutoNovo() {
        return produtoNovo;
    }

    public String getCodigoProdutoGestor() {
        return codigoProdutoGestor;
    }

    public String getCodigoECommerce() {
        return codigoECommerce;
    }

    /**
     * The conhecimento getters return the values written by their setters in the entry-cost block;
     * nothing derives them.
     */
    public BigDecimal getBaseIcmsConhecimento() {
        return baseIcmsConhecimento;
    }

    public BigDecimal getBasePisCofinsConhecimento() {
        return basePisCofinsConhecimento;
    }

    public BigDecimal getPisConhecimento() {
        return pisConhecimento;
    }

    public BigDecimal getCofinsConhecimento() {
        return cofinsConhecimento;
    }

    /**
     * Returns the raw entry CSOSN without the fallback that getIdSituacaoTributariaSN applies.
     */
    public CstSNICMS getSituacaoTributariaSNEntrada() {
        return situacaoTributariaSNEntrada;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    /**
     * Returns null until setDataAlteracaoPreco is called; the per-tier dates below are independent
     * of it.
     */
    public LocalDateTime getDataAlteracaoPreco() {
        return dataAlteracaoPreco;
    }

    public LocalDateTime getDataAlteracaoPrecoPauta1() {
        return dataAlteracaoPrecoPauta1;
    }

    public LocalDateTime getDataAlteracaoPrecoPauta2() {
        return dataAlteracaoPrecoPauta2;
    }

    public LocalDateTime getDataAlteracaoPrecoPauta3() {
        return dataAlteracaoPrecoPauta3;
    }

    public LocalDateTime getDataAlteracaoPrecoPauta4() {
        return dataAlteracaoPrecoPauta4;
    }

    public BigDecimal getPrecoOriginal() {
        return precoOriginal;
    }

    public BigDecimal getRebaixa() {
        return rebaixa;
    }

    public BigDecimal getValorTotalRebaixa() {
        return valorTotalRebaixa;
    }

    public BigDecimal getSaldoEstoqueRebaixa() {
        return saldoEstoqueRebaixa;
    }

    public String getObservacaoRebaixa() {
        return observacaoRebaixa;
    }

    public Long getIdMotivoRebaixa() {
        return idMotivoRebaixa;
    }

    /**
     * Returns the stored Integer, which may be null.
     */
    public Integer getTipoValorCustoFormPrecoVenda() {
        return tipoValorCustoFormPrecoVenda;
    }

    public BigDecimal getBaseIpiUltimaNota() {
        return baseIpiUltimaNota;
    }

    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public BigDecimal getPercentualMarkupAjustado() {
        return percentualMarkupAjustado;
    }

    public BigDecimal getLucroBruto() {
        return lucroBruto;
    }

    public BigDecimal getPercentualPauta1() {
        return percentualPauta1;
    }

    public BigDecimal getPercentualPauta2() {
        return percentualPauta2;
    }

    public BigDecimal getPercentualPauta3() {
        return percentualPauta3;
    }

    public BigDecimal getPercentualPauta4() {
        return percentualPauta4;
    }

    public BigDecimal getPercentualPrecoMinimoVenda() {
        return percentualPrecoMinimoVenda;
    }

    public BigDecimal getCmvAtual() {
        return cmvAtual;
    }

    public Long getIdContribuicaoPrevidenciaria() {
        return idContribuicaoPrevidenciaria;
    }

    public BigDecimal getPercentualFcpEntrada() {
        return percentualFcpEntrada;
    }

    public String getCodigoBeneficioFiscalUF() {
        return codigoBeneficioFiscalUF;
    }

    public Integer getDepartamento() {
        return departamento;
    }

    public String getPorcao() {
        return porcao;
    }

    public TipoPorcao getTipoPorcao() {
        return tipoPorcao;
    }

    public boolean isImprimeDataEmbalagem() {
        return imprimeDataEmbalagem;
    }

    public boolean isImprimeDataValidade() {
        return imprimeDataValidade;
    }

    public BigDecimal getAliquotaIcmsPresu() {
        return aliquotaIcmsPresu;
    }

    /**
     * CFOP getters return each id as stored, null when not set.
     */
    public Long getIdCfopEntrada() {
        return idCfopEntrada;
    }

    public Long getIdCfopEntradaExterna() {
        return idCfopEntradaExterna;
    }

    public Long getIdCfopEntradaDevolucaoInterna() {
        return idCfopEntradaDevolucaoInterna;
    }

    public Long getIdCfopEntradaDevolucaoExterna() {
        return idCfopEntradaDevolucaoExterna;
    }

    public Long getIdCfopEntradaTransfInterna() {
        return idCfopEntradaTransfInterna;
    }

    public Long getIdCfopEntradaTransfExterna() {
        return idCfopEntradaTransfExterna;
    }

    public Long getIdCfopSaida() {
        return idCfopSaida;
    }

    public Long getIdCfopSaidaExterna() {
        return idCfopSaidaExterna;
    }

    public Long getIdCfopSaidaDevolucaoInterna() {
        return idCfopSaidaDevolucaoInterna;
    }

    public Long getIdCfopSaidaDevolucaoExterna() {
        return idCfopSaidaDevolucaoExterna;
    }

    public Long getIdCfopSaidaTransfInterna() {
        return idCfopSaidaTransfInterna;
    }

    public Long getIdCfopSaidaTransfExterna() {
        return idCfopSaidaTransfExterna;
    }

    public Long getIdCfopSaidaExternaNaoContrib() {
        return idCfopSaidaExternaNaoContrib;
    }

    public Long getIdCfopControlePerda() {
        return idCfopControlePerda;
    }

    public String getCodigoBarrasVariacao() {
        return codigoBarrasVariacao;
    }

    public VariacaoDistribuida getVariacaoCodigoBarras() {
        return variacaoCodigoBarras;
    }

    public Long getIdComprador() {
        return idComprador;
    }

    public Long getIdRepositor() {
        return idRepositor;
    }

    public boolean isProdutoSeraModeloFichaTecnica() {
        return produtoSeraModeloFichaTecnica;
    }

    public LocalDate getDataImpEtiquetaPreco() {
        return dataImpEtiquetaPreco;
    }

    public Integer getNutricionais() {
        return nutricionais;
    }

    public boolean isEnviaECommerce() {
        return enviaECommerce;
    }

    public String getInfoShop() {
        return infoShop;
    }

    public BigDecimal getPesoShop() {
        return pesoShop;
    }

    public String getCodigoReceitaSemContribuicao() {
        return codigoReceitaSemContribuicao;
    }

    /**
     * Returns the product name, so it returns null when nome is unset, and string concatenation
     * then shows the text "null".
     */
    @Override
    public String toString() {
        return nome;
    }
}
