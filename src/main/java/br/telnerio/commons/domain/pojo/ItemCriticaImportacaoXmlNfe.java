/*
 * Holds the editable state of one entry of an NF-e XML import as a plain mutable bean. It keeps
 * values read from the XML, replacement values chosen for the product, unit-of-measure conversion
 * data, tax codes and rates, and update flags, each in its own field with a getter and setter
 * pair. Nothing is validated, and no field is kept in step with another. Four getters do more than
 * return a field: getFatorConversaoUnidadeMedida, getIdGradeLinha and getIdGradeColuna write a
 * default back on read, so a read can change state, and getProduto reaches through the stored
 * DetalheNFE. Calls may come in any order, since there is no constructor logic.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoXml;
import br.telnerio.commons.domain.pojo.enuns.TipoCadastroUnidadeMedidaProdutoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoDataControleLote;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Neither equals nor hashCode is overridden, so equality is object identity. Two instances with
 * the same chave stay distinct in sets and as map keys, and lookups by content must compare fields
 * explicitly.
 */
public class ItemCriticaImportacaoXmlNfe {

	/**
	 * Set by callers with no uniqueness or non-null check in this class.
	 */
	private String chave;
	private String chaveNfe;
	private TipoCriticaImportacaoXmlNfe tipoCriticaImportacaoXmlNfe;
	private String descricaoDadoXml;
	private Long idAssociado;
	private Long idOriginal;
	private String solucao;
	private String descricaoProdutoAlterada;
	private String eanAlterado;
	private Long idGrupo;
	private Long idFamilia;
	private Long idFabricante;
	private boolean usarGrupoEmTodos;
	/**
	 * Has no default and stays null until set, unlike precoAlterado, which starts at zero.
	 */
	private BigDecimal quantidade;
	/**
	 * The list and map fields start null, and their getters return the stored reference itself. A
	 * caller that adds to getVariacoes() or getNumerosSerie() changes this object's contents, so
	 * check for null before iterating.
	 */
	private List<Variacao> variacoes;
	/**
	 * Integer-to-Integer map with no meaning enforced here; keys and values are kept exactly as
	 * the caller puts them.
	 */
	private Map<Integer, Integer> variacoesDistribuidas;
	private List<String> numerosSerie;
	private String ean;
	private String ncm;
	private String cest;
	/**
	 * Starts at BigDecimal.ZERO, so reads before any set return zero rather than null;
	 * setPrecoAlterado still accepts null and replaces that zero.
	 */
	private BigDecimal precoAlterado = BigDecimal.ZERO;
	/**
	 * Defaults to 6 but is boxed, so after setCasasDecimaisPreco(null) any unboxing of
	 * getCasasDecimaisPreco() throws NullPointerException.
	 */
	private Integer casasDecimaisPreco = 6;
	private CstIPI cstIPIEntradaProduto;
	private CstPisCofins cstPisCofinsEntrada;
	private BigDecimal aliquotaPisEntrada;
	private BigDecimal aliquotaCofinsEntrada;
	private Long idTipoCredito;
	private Long idReceitaSemContribuicao;
	/**
	 * Null until set or first read; the getter turns null into 0L and stores it.
	 */
	private Long idGradeLinha;
	private Long idGradeColuna;
	/**
	 * Primitive int, so it reads 0 when never set; duplicate values across items are not detected
	 * here.
	 */
	private int ordem;
	private List<Long> idsEmpresa;
	private String tributacao;
	private BigDecimal aliquota;
	private boolean possuiLote;
	private TipoDataControleLote tipoDataControleLote;
	private Integer prazoVencimentoLote;
	private BigDecimal percentualReducaoICMS;
	private BigDecimal aliquotaIcmsNf;
	private BigDecimal aliquotaFcpNf;
	private Boolean possuiAliquotaCombatePobreza;

	// Unidade de medida
	private Long idUnidadeMedidaAlterada;
	private TipoCadastroUnidadeMedidaProdutoXML tipoCadastroUnidadeMedidaProdutoXML;
	/**
	 * Stored independently of idUnidadeMedidaAlterada. Setting the object does not update the id,
	 * nor the reverse, so callers must keep the two consistent themselves.
	 */
	private Unidademedida unidadeMedidaAlterada;
	/**
	 * May hold null or zero after a set; the getter substitutes 1 for any value that
	 * Util.bigDecimalNullOrZero flags.
	 */
	private BigDecimal fatorConversaoUnidadeMedida;
	private boolean cadastrarEANUnidadeMedidaAlterada;
	private String descricaoUnidadeMedida;
	/**
	 * Primitive int defaulting to 0, unlike casasDecimaisPreco, which defaults to 6.
	 */
	private int casasDecimaisUnidadeMedida;
	private Unidademedida unidadeMedida;
	/**
	 * Null until set, and the getter hands back this same list rather than a copy.
	 */
	private List<ItemCriticaUnidadeMedida> produtosUnidadeMedida;


	/**
	 * These flags start false because they are primitives. Setting a flag does not touch the
	 * matching value field; for example, atualizarNCM, ncm and idNCM are three independent fields.
	 */
	private boolean atualizarNCM;
	private boolean atualizarCEST;
	private boolean atualizarOrigem;
	private boolean tornarEanPrincipal;
	private boolean atualizarEanEmbalagem;
	private boolean atualizarEscala;
	private boolean atualizarCnpjFabricante;
	private boolean atualizarCodigoBeneficio;
	private boolean atualizarEanTributavel;
	private IndicadorEscalaRelevante escalaRelevante;
	private String cnpjFabricante;
	private String codigoBeneficio;
	/**
	 * idNCM and the ncm string are separate fields, and neither accessor derives one from the
	 * other; the same holds for idCest and cest.
	 */
	private Long idNCM;
	private Long idCest;
	private String eanTributavel;
	/**
	 * Same enum type as situacaoTributariaSN but a separate field; assigning one leaves the other
	 * unchanged.
	 */
	private CstSNICMS tributacaoSN;	
	private BigDecimal aliquotaIcmsInterna;
	private BigDecimal aliquotaFcp;
	private BigDecimal aliquotaReducaoIcmsNfceSat;	
	private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
	/**
	 * tributacaoEspecialNfceSat and situacaoTributaria both hold CstICMS values but are read and
	 * written independently.
	 */
	private CstICMS tributacaoEspecialNfceSat;
	private CstICMS situacaoTributaria;
	/**
	 * Kept apart from cstIPIEntradaProduto, which uses the same enum; neither setter copies into
	 * the other.
	 */
	private CstIPI cstIPISaidaProduto;
	private CstSNICMS situacaoTributariaSN;
	private CstPisCofins cstPisCofinsSaida;
	private BigDecimal aliquotaPisSaida;
	private BigDecimal aliquotaCofinSaida;
	private boolean pesavel;
	private Integer diasVencimento;
	private Integer departamento;
	private String porcao;
	private TipoPorcao tipoPorcao;
	private boolean imprimeDataValidade;
	private boolean imprimeDataEmbalagem;
	private BigDecimal lucroBruto;
	private boolean enviaMobile;
	/**
	 * The four pauta prices start at BigDecimal.ZERO, like precoAlterado, and their setters accept
	 * null in place of the zero.
	 */
	private BigDecimal precoPauta1 = BigDecimal.ZERO;
	private BigDecimal precoPauta2 = BigDecimal.ZERO;
	private BigDecimal precoPauta3 = BigDecimal.ZERO;
	private BigDecimal precoPauta4 = BigDecimal.ZERO;
	// BENEFICIO FISCAL
	private Long idBeneficioFiscalOperacao;
	private Long idBeneficioFiscalNf;
	/**
	 * Uses the same MotivoDesoneracaoIcms type as motivoDesoneracaoIcms but is stored separately,
	 * so a value set here is not visible through getMotivoDesoneracaoIcms.
	 */
	private MotivoDesoneracaoIcms motivoDesoneracaoNf;
	// campo auxiliar
	private Object btn;
	/**
	 * Plain string with no format check here.
	 */
	private String estado;
	/**
	 * Starts as SEM_ACAO, so a fresh item reports that constant instead of null;
	 * setAcaoEscolhida(null) removes that default.
	 */
	private TipoAcaoImportacaoXml acaoEscolhida = TipoAcaoImportacaoXml.SEM_ACAO;
	private Long idOperacaoFiscal;
	/**
	 * Read by getProduto, which returns the product held inside this detail.
	 */
	private DetalheNFE detalheNFE;

	public String getChave() {
		return chave;
	}

	public void setChave(String valor) {
		this.chave = valor;
	}

	public String getChaveNfe() {
		return chaveNfe;
	}

	public void setChaveNfe(String chaveNfe) {
		this.chaveNfe = chaveNfe;
	}

	public TipoCriticaImportacaoXmlNfe getTipoCriticaImportacaoXmlNfe() {
		return tipoCriticaImportacaoXmlNfe;
	}

	public void setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe valor) {
		this.tipoCriticaImportacaoXmlNfe = valor;
	}

	public String getDescricaoDadoXml() {
		return descricaoDadoXml;
	}

	public void setDescricaoDadoXml(String valor) {
		this.descricaoDadoXml = valor;
	}

	public Long getIdAssociado() {
		return idAssociado;
	}

	public void setIdAssociado(Long valor) {
		this.idAssociado = valor;
	}

	public String getSolucao() {
		return solucao;
	}

	public void setSolucao(String valor) {
		this.solucao = valor;
	}

	public Long getIdGrupo() {
		return idGrupo;
	}

	public void setIdGrupo(Long idGrupo) {
		this.idGrupo = idGrupo;
	}

	public boolean isUsarGrupoEmTodos() {
		return usarGrupoEmTodos;
	}

	public void setUsarGrupoEmTodos(boolean valor) {
		this.usarGrupoEmTodos = valor;
	}

	public Object getBtn() {
		return btn;
	}

	public void setBtn(Object btn) {
		this.btn = btn;
	}

	public String getDescricaoUnidadeMedida() {
		return descricaoUnidadeMedida;
	}

	public void setDescricaoUnidadeMedida(String valor) {
		this.descricaoUnidadeMedida = valor;
	}

	public int getCasasDecimaisUnidadeMedida() {
		return casasDecimaisUnidadeMedida;
	}

	public void setCasasDecimaisUnidadeMedida(int valor) {
		this.casasDecimaisUnidadeMedida = valor;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	/**
	 * No range check: zero, negative or null quantities are stored as given.
	 */
	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	/**
	 * Returns the stored list itself, possibly null.
	 */
	public List<String> getNumerosSerie() {
		return numerosSerie;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setNumerosSerie(List<String> numerosSerie) {
		this.numerosSerie = numerosSerie;
	}

	public List<Variacao> getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(List<Variacao> variacoes) {
		this.variacoes = variacoes;
	}

	/**
	 * Returns the stored map itself, possibly null; edits through it change this item.
	 */
	public Map<Integer, Integer> getVariacoesDistribuidas() {
		return variacoesDistribuidas;
	}

	public void setVariacoesDistribuidas(Map<Integer, Integer> variacoesDistribuidas) {
		this.variacoesDistribuidas = variacoesDistribuidas;
	}

	public Long getIdOriginal() {
		return idOriginal;
	}

	public void setIdOriginal(Long valor) {
		this.idOriginal = valor;
	}

	public String getDescricaoProdutoAlterada() {
		return descricaoProdutoAlterada;
	}

	public void setDescricaoProdutoAlterada(String valor) {
		this.descricaoProdutoAlterada = valor;
	}

	public String getEanAlterado() {
		return eanAlterado;
	}

	public void setEanAlterado(String valor) {
		this.eanAlterado = valor;
	}

	public String getEan() {
		return ean;
	}

	public void setEan(String ean) {
		this.ean = ean;
	}

	public boolean isAtualizarOrigem() {
		return atualizarOrigem;
	}

	public void setAtualizarOrigem(boolean valor) {
		this.atualizarOrigem = valor;
	}

	public boolean isAtualizarNCM() {
		return atualizarNCM;
	}

	public void setAtualizarNCM(boolean atualizar) {
		this.atualizarNCM = atualizar;
	}

	public boolean isAtualizarCEST() {
		return atualizarCEST;
	}

	/**
	 * Writes only the CEST flag, despite the parameter's name; the NCM flag changes only through
	 * setAtualizarNCM.
	 */
	public void setAtualizarCEST(boolean atualizarNCM) {
		this.atualizarCEST = atualizarNCM;
	}

	public BigDecimal getPrecoAlterado() {
		return precoAlterado;
	}

	/**
	 * Passing null replaces the zero default, so arithmetic on getPrecoAlterado() must handle null
	 * after such a call.
	 */
	public void setPrecoAlterado(BigDecimal valor) {
		this.precoAlterado = valor;
	}

	public void setUnidadeMedidaAlterada(Unidademedida valor) {
		this.unidadeMedidaAlterada = valor;
	}

	public Unidademedida getUnidadeMedidaAlterada() {
		return unidadeMedidaAlterada;
	}

	/**
	 * Lazily normalises the factor: when Util.bigDecimalNullOrZero is true for the stored value,
	 * the field is overwritten with 1 before returning. So the first read after such a value
	 * stores and returns 1, and later reads see 1 even though no caller set it. A value the check
	 * does not flag comes back unchanged.
	 */
	public BigDecimal getFatorConversaoUnidadeMedida() {
		if (Util.bigDecimalNullOrZero(fatorConversaoUnidadeMedida)) {
			fatorConversaoUnidadeMedida = new BigDecimal(1);
		}
		return fatorConversaoUnidadeMedida;
	}

	/**
	 * Stores whatever is passed, null or zero included; normalisation happens only on the next
	 * getter call.
	 */
	public void setFatorConversaoUnidadeMedida(BigDecimal valor) {
		this.fatorConversaoUnidadeMedida = valor;
	}

	public CstIPI getCstIPIEntradaProduto() {
		return cstIPIEntradaProduto;
	}

	public void setCstIPIEntradaProduto(CstIPI valor) {
		this.cstIPIEntradaProduto = valor;
	}

	public boolean isTornarEanPrincipal() {
		return tornarEanPrincipal;
	}

	public void setTornarEanPrincipal(boolean valor) {
		this.tornarEanPrincipal = valor;
	}

	public boolean isAtualizarEanEmbalagem() {
		return atualizarEanEmbalagem;
	}

	public void setAtualizarEanEmbalagem(boolean valor) {
		this.atualizarEanEmbalagem = valor;
	}

	public List<ItemCriticaUnidadeMedida> getProdutosUnidadeMedida() {
		return produtosUnidadeMedida;
	}

	public void setProdutosUnidadeMedida(List<ItemCriticaUnidadeMedida> produtosUnidadeMedida) {
		this.produtosUnidadeMedida = produtosUnidadeMedida;
	}

	public boolean isCadastrarEANUnidadeMedidaAlterada() {
		return cadastrarEANUnidadeMedidaAlterada;
	}

	public void setCadastrarEANUnidadeMedidaAlterada(boolean cadastrarEANUnidadeMedidaAlterada) {
		this.cadastrarEANUnidadeMedidaAlterada = cadastrarEANUnidadeMedidaAlterada;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getEstado() {
		return estado;
	}

	public Integer getCasasDecimaisPreco() {
		return this.casasDecimaisPreco;
	}

	/**
	 * Accepts null, which takes away the default of 6; see the unboxing note on the field.
	 */
	public void setCasasDecimaisPreco(Integer casasDecimaisPreco) {
		this.casasDecimaisPreco = casasDecimaisPreco;
	}

	public CstPisCofins getCstPisCofinsEntrada() {
		return cstPisCofinsEntrada;
	}

	public void setCstPisCofinsEntrada(CstPisCofins cstPisCofinsEntrada) {
		this.cstPisCofinsEntrada = cstPisCofinsEntrada;
	}
	
	public BigDecimal getAliquotaPisEntrada() {
		return aliquotaPisEntrada;
	}

	public void setAliquotaPisEntrada(BigDecimal aliquotaPisEntrada) {
		this.aliquotaPisEntrada = aliquotaPisEntrada;
	}

	public BigDecimal getAliquotaCofinsEntrada() {
		return aliquotaCofinsEntrada;
	}

	public void setAliquotaCofinsEntrada(BigDecimal aliquotaCofinsEntrada) {
		this.aliquotaCofinsEntrada = aliquotaCofinsEntrada;
	}

	public Long getIdTipoCredito() {
		return idTipoCredito;
	}

	public void setIdTipoCredito(Long valor) {
		this.idTipoCredito = valor;
	}

	/**
	 * Turns null into 0L and writes it back, so after the first read the field holds 0 until
	 * setIdGradeLinha(null) clears it again. Callers can compare the result against 0 without a
	 * null check. Example: on a new item, getIdGradeLinha() returns 0 and the field is now 0L.
	 */
	public Long getIdGradeLinha() {
		if (this.idGradeLinha == null) {
			this.idGradeLinha = 0L;
		}
		return this.idGradeLinha;
	}

	/**
	 * Null is accepted here and reappears as 0L on the next getIdGradeLinha call.
	 */
	public void setIdGradeLinha(Long idGradeLinha) {
		this.idGradeLinha = idGradeLinha;
	}

	/**
	 * Same null-to-0L write-back as getIdGradeLinha, applied to the column id. The two are
	 * defaulted separately, so reading one leaves the other still null.
	 */
	public Long getIdGradeColuna() {
		if (this.idGradeColuna == null) {
			this.idGradeColuna = 0L;
		}
		return this.idGradeColuna;
	}

	public void setIdGradeColuna(Long idGradeColuna) {
		this.idGradeColuna = idGradeColuna;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public Long getIdFamilia() {
		return idFamilia;
	}

	public void setIdFamilia(Long idFamilia) {
		this.idFamilia = idFamilia;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public String getCest() {
		return cest;
	}

	public void setCest(String cest) {
		this.cest = cest;
	}

	public List<Long> getIdsEmpresa() {
		return idsEmpresa;
	}

	/**
	 * Keeps the caller's list as is; duplicate or null ids inside it are not filtered.
	 */
	public void setIdsEmpresa(List<Long> idsEmpresa) {
		this.idsEmpresa = idsEmpresa;
	}

	public TipoAcaoImportacaoXml getAcaoEscolhida() {
		return acaoEscolhida;
	}

	/**
	 * Stores null as given, which replaces the SEM_ACAO default.
	 */
	public void setAcaoEscolhida(TipoAcaoImportacaoXml acaoEscolhida) {
		this.acaoEscolhida = acaoEscolhida;
	}

	public Unidademedida getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(Unidademedida valor) {
		this.unidadeMedida = valor;
	}

	public TipoCadastroUnidadeMedidaProdutoXML getTipoCadastroUnidadeMedidaProdutoXML() {
		return tipoCadastroUnidadeMedidaProdutoXML;
	}

	public void setTipoCadastroUnidadeMedidaProdutoXML(TipoCadastroUnidadeMedidaProdutoXML tipoCadastroUnidadeMedidaProdutoXML) {
		this.tipoCadastroUnidadeMedidaProdutoXML = tipoCadastroUnidadeMedidaProdutoXML;
	}

	public DetalheNFE getDetalheNFE() {
		return detalheNFE;
	}

	public void setDetalheNFE(DetalheNFE detalheNFE) {
		this.detalheNFE = detalheNFE;
	}

	/**
	 * Derived rather than stored: it returns the ProdutoNFE of the held DetalheNFE, or null when
	 * no detail was set. It goes through getDetalheNFE, so it reflects the latest setDetalheNFE
	 * call. A detail whose own product is null also yields null here.
	 */
	public ProdutoNFE getProduto() {
		if (getDetalheNFE() != null) {
			return getDetalheNFE().getProduto();
		}
		return null;
	}

	public String getTributacao() {
		return tributacao;
	}

	public void setTributacao(String tributacao) {
		this.tributacao = tributacao;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public boolean isPossuiLote() {
		return possuiLote;
	}

	public void setPossuiLote(boolean possuiLote) {
		this.possuiLote = possuiLote;
	}

	public TipoDataControleLote getTipoDataControleLote() {
		return tipoDataControleLote;
	}

	public void setTipoDataControleLote(TipoDataControleLote tipoDataControleLote) {
		this.tipoDataControleLote = tipoDataControleLote;
	}

	public Integer getPrazoVencimentoLote() {
		return prazoVencimentoLote;
	}

	public void setPrazoVencimentoLote(Integer prazoVencimentoLote) {
		this.prazoVencimentoLote = prazoVencimentoLote;
	}

	public Long getIdUnidadeMedidaAlterada() {
		return idUnidadeMedidaAlterada;
	}

	/**
	 * Only the id is stored; unidadeMedidaAlterada is not looked up or changed.
	 */
	public void setIdUnidadeMedidaAlterada(Long idUnidadeMedidaAlterada) {
		this.idUnidadeMedidaAlterada = idUnidadeMedidaAlterada;
	}

	public Long getIdNCM() {
		return idNCM;
	}

	public void setIdNCM(Long idNCM) {
		this.idNCM = idNCM;
	}

	public Long getIdCest() {
		return idCest;
	}

	public void setIdCest(Long idCest) {
		this.idCest = idCest;
	}

	public CstSNICMS getTributacaoSN() {
		return tributacaoSN;
	}

	public void setTributacaoSN(CstSNICMS tributacaoSN) {
		this.tributacaoSN = tributacaoSN;
	}

	public BigDecimal getAliquotaIcmsInterna() {
		return aliquotaIcmsInterna;
	}

	public void setAliquotaIcmsInterna(BigDecimal aliquotaIcmsInterna) {
		this.aliquotaIcmsInterna = aliquotaIcmsInterna;
	}

	public CstICMS getTributacaoEspecialNfceSat() {
		return tributacaoEspecialNfceSat;
	}

	public void setTributacaoEspecialNfceSat(CstICMS tributacaoEspecialNfceSat) {
		this.tributacaoEspecialNfceSat = tributacaoEspecialNfceSat;
	}

	public CstICMS getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(CstICMS situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	public CstIPI getCstIPISaidaProduto() {
		return cstIPISaidaProduto;
	}

	public void setCstIPISaidaProduto(CstIPI cstIPISaidaProduto) {
		this.cstIPISaidaProduto = cstIPISaidaProduto;
	}

	public CstSNICMS getSituacaoTributariaSN() {
		return situacaoTributariaSN;
	}

	public void setSituacaoTributariaSN(CstSNICMS situacaoTributariaSN) {
		this.situacaoTributariaSN = situacaoTributariaSN;
	}

	public CstPisCofins getCstPisCofinsSaida() {
		return cstPisCofinsSaida;
	}

	public void setCstPisCofinsSaida(CstPisCofins cstPisCofinsSaida) {
		this.cstPisCofinsSaida = cstPisCofinsSaida;
	}

	public BigDecimal getAliquotaPisSaida() {
		return aliquotaPisSaida;
	}

	public void setAliquotaPisSaida(BigDecimal aliquotaPisSaida) {
		this.aliquotaPisSaida = aliquotaPisSaida;
	}

	public BigDecimal getAliquotaCofinSaida() {
		return aliquotaCofinSaida;
	}

	public void setAliquotaCofinSaida(BigDecimal aliquotaCofinSaida) {
		this.aliquotaCofinSaida = aliquotaCofinSaida;
	}

	public boolean isPesavel() {
		return pesavel;
	}

	public void setPesavel(boolean pesavel) {
		this.pesavel = pesavel;
	}

	public Integer getDiasVencimento() {
		return diasVencimento;
	}

	public void setDiasVencimento(Integer diasVencimento) {
		this.diasVencimento = diasVencimento;
	}

	public Integer getDepartamento() {
		return departamento;
	}

	public void setDepartamento(Integer departamento) {
		this.departamento = departamento;
	}

	public String getPorcao() {
		return porcao;
	}

	public void setPorcao(String porcao) {
		this.porcao = porcao;
	}

	public TipoPorcao getTipoPorcao() {
		return tipoPorcao;
	}

	public void setTipoPorcao(TipoPorcao tipoPorcao) {
		this.tipoPorcao = tipoPorcao;
	}

	public boolean isImprimeDataValidade() {
		return imprimeDataValidade;
	}

	public void setImprimeDataValidade(boolean imprimeDataValidade) {
		this.imprimeDataValidade = imprimeDataValidade;
	}

	public boolean isImprimeDataEmbalagem() {
		return imprimeDataEmbalagem;
	}

	public void setImprimeDataEmbalagem(boolean imprimeDataEmbalagem) {
		this.imprimeDataEmbalagem = imprimeDataEmbalagem;
	}

	public BigDecimal getLucroBruto() {
		return lucroBruto;
	}

	public void setLucroBruto(BigDecimal lucroBruto) {
		this.lucroBruto = lucroBruto;
	}

	public boolean isEnviaMobile() {
		return enviaMobile;
	}

	public void setEnviaMobile(boolean enviaMobile) {
		this.enviaMobile = enviaMobile;
	}

	public BigDecimal getPrecoPauta1() {
		return precoPauta1;
	}

	public void setPrecoPauta1(BigDecimal precoPauta1) {
		this.precoPauta1 = precoPauta1;
	}

	public BigDecimal getPrecoPauta2() {
		return precoPauta2;
	}

	public void setPrecoPauta2(BigDecimal precoPauta2) {
		this.precoPauta2 = precoPauta2;
	}

	public BigDecimal getPrecoPauta3() {
		return precoPauta3;
	}

	public void setPrecoPauta3(BigDecimal precoPauta3) {
		this.precoPauta3 = precoPauta3;
	}

	public BigDecimal getPrecoPauta4() {
		return precoPauta4;
	}

	public void setPrecoPauta4(BigDecimal precoPauta4) {
		this.precoPauta4 = precoPauta4;
	}

	public boolean isAtualizarEscala() {
		return atualizarEscala;
	}

	public void setAtualizarEscala(boolean atualizarEscala) {
		this.atualizarEscala = atualizarEscala;
	}

	public boolean isAtualizarCnpjFabricante() {
		return atualizarCnpjFabricante;
	}

	public void setAtualizarCnpjFabricante(boolean atualizarCnpjFabricante) {
		this.atualizarCnpjFabricante = atualizarCnpjFabricante;
	}

	public boolean isAtualizarCodigoBeneficio() {
		return atualizarCodigoBeneficio;
	}

	public void setAtualizarCodigoBeneficio(boolean atualizarCodigoBeneficio) {
		this.atualizarCodigoBeneficio = atualizarCodigoBeneficio;
	}

	public IndicadorEscalaRelevante getEscalaRelevante() {
		return escalaRelevante;
	}

	public void setEscalaRelevante(IndicadorEscalaRelevante escalaRelevante) {
		this.escalaRelevante = escalaRelevante;
	}

	public String getCnpjFabricante() {
		return cnpjFabricante;
	}

	public void setCnpjFabricante(String cnpjFabricante) {
		this.cnpjFabricante = cnpjFabricante;
	}

	public String getCodigoBeneficio() {
		return codigoBeneficio;
	}

	public void setCodigoBeneficio(String codigoBeneficio) {
		this.codigoBeneficio = codigoBeneficio;
	}

	public boolean isAtualizarEanTributavel() {
		return atualizarEanTributavel;
	}

	public void setAtualizarEanTributavel(boolean atualizarEanTributavel) {
		this.atualizarEanTributavel = atualizarEanTributavel;
	}

	public String getEanTributavel() {
		return eanTributavel;
	}

	public void setEanTributavel(String eanTributavel) {
		this.eanTributavel = eanTributavel;
	}

	public Long getIdReceitaSemContribuicao() {
		return idReceitaSemContribuicao;
	}

	public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
		this.idReceitaSemContribuicao = idReceitaSemContribuicao;
	}

	public Long getIdFabricante() {
		return idFabricante;
	}

	public void setIdFabricante(Long idFabricante) {
		this.idFabricante = idFabricante;
	}

	public BigDecimal getAliquotaFcp() {
		return aliquotaFcp;
	}

	public void setAliquotaFcp(BigDecimal aliquotaFcp) {
		this.aliquotaFcp = aliquotaFcp;
	}

	public BigDecimal getAliquotaReducaoIcmsNfceSat() {
		return aliquotaReducaoIcmsNfceSat;
	}

	public void setAliquotaReducaoIcmsNfceSat(BigDecimal aliquotaReducaoIcmsNfceSat) {
		this.aliquotaReducaoIcmsNfceSat = aliquotaReducaoIcmsNfceSat;
	}

	public Long getIdOperacaoFiscal() {
		return idOperacaoFiscal;
	}

	public void setIdOperacaoFiscal(Long idOperacaoFiscal) {
		this.idOperacaoFiscal = idOperacaoFiscal;
	}

	public Long getIdBeneficioFiscalOperacao() {
		return idBeneficioFiscalOperacao;
	}

	public void setIdBeneficioFiscalOperacao(Long idBeneficioFiscalOperacao) {
		this.idBeneficioFiscalOperacao = idBeneficioFiscalOperacao;
	}

	/**
	 * Separate from idBeneficioFiscalOperacao; each id is set and read independently.
	 */
	public Long getIdBeneficioFiscalNf() {
		return idBeneficioFiscalNf;
	}

	public void setIdBeneficioFiscalNf(Long idBeneficioFiscalNf) {
		this.idBeneficioFiscalNf = idBeneficioFiscalNf;
	}

	public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
		return this.motivoDesoneracaoIcms;
	}

	public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
		this.motivoDesoneracaoIcms = valor;
	}

	public MotivoDesoneracaoIcms getMotivoDesoneracaoNf() {
		return this.motivoDesoneracaoNf;
	}

	public void setMotivoDesoneracaoNf(MotivoDesoneracaoIcms valor) {
		this.motivoDesoneracaoNf = valor;
	}

	/**
	 * No range check; negative values or values above 100 are stored as given.
	 */
	public BigDecimal getPercentualReducaoICMS() {
		return this.percentualReducaoICMS;
	}

	public void setPercentualReducaoICMS(BigDecimal percentualReducaoICMS) {
		this.percentualReducaoICMS = percentualReducaoICMS;
	}

	/**
	 * Kept apart from aliquotaIcmsInterna; neither rate is derived from the other.
	 */
	public BigDecimal getAliquotaIcmsNf() {
		return this.aliquotaIcmsNf;
	}

	public void setAliquotaIcmsNf(BigDecimal aliquotaIcmsNf) {
		this.aliquotaIcmsNf = aliquotaIcmsNf;
	}

	/**
	 * Independent of aliquotaFcp and of the possuiAliquotaCombatePobreza flag; setting this rate
	 * does not set the flag.
	 */
	public BigDecimal getAliquotaFcpNf() {
		return this.aliquotaFcpNf;
	}

	public void setAliquotaFcpNf(BigDecimal aliquotaFcpNf) {
		this.aliquotaFcpNf = aliquotaFcpNf;
	}

	/**
	 * Returns the boxed value, which is null until set. Unboxing it in a condition before any
	 * setPossuiAliquotaCombatePobreza call throws NullPointerException, so
	 * Boolean.TRUE.equals(...) is the way to test it while null is possible.
	 */
	public Boolean isPossuiAliquotaCombatePobreza() {
		return this.possuiAliquotaCombatePobreza;
	}

	/**
	 * Accepts null, which puts the flag back into its unset state.
	 */
	public void setPossuiAliquotaCombatePobreza(Boolean possuiAliquotaCombatePobreza) {
		this.possuiAliquotaCombatePobreza = possuiAliquotaCombatePobreza;
	}
}
