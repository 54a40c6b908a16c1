package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

/**
 * The suppression covers switches over the tax-calculation type that fall through on purpose: each
 * case runs its own step and then every later one, so the chosen type marks the first step to run.
 * Adding a break or a default, or reordering cases, changes which taxes get recalculated.
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	/**
	 * Fields marked vincularItemTributavel = false are kept out of the link to the taxable item.
	 * They hold working state for the calculation and are not copied to or from the item.
	 */
	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private CacheLocal cache;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private RegraFiscal regraFiscal;

	// Flag para setar o nome oficial para o atributo preenchido do item
	// Tributavel
	@AnotacaoItemTributavel(nomeAtributo = "aplicouRegraFiscalIcms")
	private boolean aplicouRegraFiscalIcms;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private boolean aplicouRegraFiscalPisCofins;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private boolean recalculoCompleto;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private boolean recalculoCompletoPisCofins;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private boolean recalculoCompletoIcms;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private boolean recalculoCompletoIcmsEfetivo;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private TipoCalculoImposto tipoCalculoImpostoAcionado;

	/**
	 * Fields with zerarAtributoNumericoParaRateio = true are numeric values that the annotation
	 * marks to be reset to zero for apportionment. Fields without the flag, such as the
	 * approximate-tax figures and the mono-retention values, keep their value.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "deducaoIcmsBasePis", zerarAtributoNumericoParaRateio = true)
	private BigDecimal deducaoIcmsBasePis;

	@AnotacaoItemTributavel(nomeAtributo = "basePis", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoPis;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaPis;

	@AnotacaoItemTributavel(nomeAtributo = "percRedBasePisCofins", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualReducaoBasePisCofins;

	/**
	 * converterEnum = true marks an enum field for conversion when it is bound to the item
	 * attribute named by nomeAtributo. The plain string cstServicoProvedoresDiversos further down
	 * has no such flag.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "cstPis", converterEnum = true)
	private CstPisCofins cstPis;

	@AnotacaoItemTributavel(nomeAtributo = "deducaoIcmsBaseCofins", zerarAtributoNumericoParaRateio = true)
	private BigDecimal deducaoIcmsBaseCofins;

	@AnotacaoItemTributavel(nomeAtributo = "baseCofins", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoCofins;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaCofins;

	@AnotacaoItemTributavel(nomeAtributo = "cofins", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorCofins;

	@AnotacaoItemTributavel(nomeAtributo = "cstCofins", converterEnum = true)
	private CstPisCofins cstCofins;

	@AnotacaoItemTributavel(nomeAtributo = "pis", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorPis;

	/**
	 * This field has no annotation, unlike most of its neighbours.
	 */
	private Long idTipoCredito;

	private Long idReceitaSemContribuicao;

	@AnotacaoItemTributavel(nomeAtributo = "idContribuicaoSocialApurada")
	private Long idContribuicaoSocialApuradaPis;

	@AnotacaoItemTributavel(nomeAtributo = "idContribuicaoSocialApurCofins")
	private Long idContribuicaoSocialApuradaCofins;

	// IPI
	@AnotacaoItemTributavel(nomeAtributo = "situacaoTributariaIPI")
	private CstIPI cstIpi;

	/**
	 * The IPI fields use attribute names that differ from the field names, so nomeAtributo must
	 * match the item's attribute, not the Java name. For example, cstIpi is bound as
	 * situacaoTributariaIPI.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "modoCalculoIPI")
	private ModoCalculoIPI modoCalculoIpi;

	@AnotacaoItemTributavel(nomeAtributo = "baseIpi", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIpi;

	@AnotacaoItemTributavel(nomeAtributo = "percentualIpi", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIpi;

	@AnotacaoItemTributavel(nomeAtributo = "ipi", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIpi;

	@AnotacaoItemTributavel(nomeAtributo = "percentualIPINaoDestacado", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIpiNaoDestacado;

	@AnotacaoItemTributavel(nomeAtributo = "ipiNaoDestacado", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIpiNaoDestacado;

	@AnotacaoItemTributavel(nomeAtributo = "idEnquadramentoIPI")
	private Long idEnquadramentoIPI;

	// ICMS

	@AnotacaoItemTributavel
	private int tipoValorICMS;

	@AnotacaoItemTributavel(nomeAtributo = "percentualReducaoIcms", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualReducaoBaseCalculoIcms;

	@AnotacaoItemTributavel(nomeAtributo = "baseIcms", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcms;

	@AnotacaoItemTributavel(nomeAtributo = "percentualIcms", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcms;

	@AnotacaoItemTributavel(nomeAtributo = "icms", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcms;

	@AnotacaoItemTributavel(nomeAtributo = "percentualReducaoIcmsVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualReducaoBaseCalculoIcmsVirtual;

	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcmsVirtual;

	@AnotacaoItemTributavel(nomeAtributo = "percentualIcmsVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsVirtual;

	@AnotacaoItemTributavel(nomeAtributo = "icmsVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsVirtual;

	/**
	 * This field and cstServicoProvedoresDiversos both declare the attribute name
	 * situacaotributaria. Only the enum side carries converterEnum.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "situacaotributaria", converterEnum = true)
	private CstICMS cstIcms;

	private int origem;

	@AnotacaoItemTributavel(nomeAtributo = "situacaotributariaSN", converterEnum = true)
	private CstSNICMS cstSNIcms;

	// CAMPOS ICMS PRESUMIDO
	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsPresumido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseIcmsPresumido;

	@AnotacaoItemTributavel(nomeAtributo = "aliquotaIcmsPresumido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsPresumido;

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsPresumido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsPresumido;

	@AnotacaoItemTributavel(nomeAtributo = "percentualIcmsAproveitamento", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsAproveitamento;

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsAproveitamento", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsAproveitamento;

	// CAMPOS DIFERIDO
	@AnotacaoItemTributavel(nomeAtributo = "percentualIcmsDiferido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsDiferido;

	@AnotacaoItemTributavel(nomeAtributo = "icmsDiferido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsDiferido;

	/**
	 * This field is not annotated, so it is not bound through the annotation.
	 */
	private boolean enviarTagsDiferimentoTotal;

	// ICMS - DIFEERENCIAL DE ALIQUOTA
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualIcmsDestino;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualIcmsInterestadual;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualPartilhaIcmsEstados;

	@AnotacaoItemTributavel(nomeAtributo = "icmsDestino", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsDestino;

	@AnotacaoItemTributavel(nomeAtributo = "icmsRemetente", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsRemetente;

	@AnotacaoItemTributavel(nomeAtributo = "baseCalculoIcmsDifal", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcmsDifal;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualIcmsFundoPobreza;

	@AnotacaoItemTributavel(nomeAtributo = "icmsFundoPobreza", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsFundoPobreza;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaST;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualIcmsFundoPobrezaST;

	@AnotacaoItemTributavel(nomeAtributo = "icmsFundoPobrezaST", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsFundoPobrezaST;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaInterno;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percIcmsFundoPobrezaInterno;

	@AnotacaoItemTributavel(nomeAtributo = "icmsFundoPobrezaInterno", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsFundoPobrezaInterno;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaInternoVirtual;

	@AnotacaoItemTributavel(nomeAtributo = "percIcmsFundoPobInternoVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percIcmsFundoPobrezaInternoVirtual;

	@AnotacaoItemTributavel(nomeAtributo = "icmsFundoPobrezaInternoVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsFundoPobrezaInternoVirtual;

	/***** Campos Refer. Nota Fiscal - ICMS Mono-Retenção */

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsMonoRetencao")
	private BigDecimal valorIcmsMonoRetencao;

	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsMonoRetAnterior")
	private BigDecimal baseIcmsMonoRetAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "aliquotaIcmsMonoRetAnterior")
	private BigDecimal aliquotaIcmsMonoRetAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsMonoRetAnterior")
	private BigDecimal valorIcmsMonoRetAnterior;

	// ICMS - SUBSTITUTIVO
	@AnotacaoItemTributavel(nomeAtributo = "percentualIcmsSubstituicao", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsSt;

	@AnotacaoItemTributavel(nomeAtributo = "percReducaoIcmsSubstituicao", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaReducaoIcmsSt;

	@AnotacaoItemTributavel(nomeAtributo = "modalidadeIcmsSt")
	private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsSt;

	/**
	 * This holds the ST base-determination modality apart from modalidadeBaseCalculoIcmsSt. It is
	 * unbound, so changes to the bound modality do not overwrite it.
	 */
	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsStOriginal;

	@AnotacaoItemTributavel(nomeAtributo = "margemValorAdicionado", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorMVAPauta;

	@AnotacaoItemTributavel(nomeAtributo = "percentualReducaoMVA", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaReducaoMVA;

	@AnotacaoItemTributavel(nomeAtributo = "cargaTributariaMedia", zerarAtributoNumericoParaRateio = true)
	private BigDecimal cargaTributariaMedia;

	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsSubstituicao", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcmsSt;

	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsSTPresumido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseIcmsSTPresumido;

	@AnotacaoItemTributavel(nomeAtributo = "aliquotaIcmsSTPresumido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsSTPresumido;

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsSTPresumido", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsSTPresumido;

	@AnotacaoItemTributavel(nomeAtributo = "icmsSubstituicao", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsSt;

	// ICMS - ICMS ST RETIDO ANTERIORMENTE
	@AnotacaoItemTributavel(nomeAtributo = "baseICMSSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcmsStAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "valorICMSSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsStAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "baseFcpSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFcpSTAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "valorFcpSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorFcpSTAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "aliquotaFcpSTAnterior", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaFCPSTAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "valorIcmsSubstituto", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsSubstituto;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaICMSSTAnterior;

	@AnotacaoItemTributavel(nomeAtributo = "baseSTUFDestino", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseSTUFDestino;

	@AnotacaoItemTributavel(nomeAtributo = "valorSTUFDestino", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorSTUFDestino;
	
	// Difal - ICMS Efetivo
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualRedBaseIcmsEfetivo;

	/**
	 * This is the only calculation field given an initial value, so it starts at zero rather than
	 * null. Code reading the other BigDecimal fields must allow for null.
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaIcmsEfetivo;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsEfetivo;

	@AnotacaoItemTributavel(nomeAtributo = "percentualFunrural", zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaFunrural;

	@AnotacaoItemTributavel(nomeAtributo = "funrural", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorFunrural;

	// Campos para o IBPT
	@AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximado")
	private BigDecimal aliquotaImpostoAproximado;

	@AnotacaoItemTributavel(nomeAtributo = "baseImpostoAproximado")
	private BigDecimal baseCalculoImpostoAproximado;

	@AnotacaoItemTributavel(nomeAtributo = "impostoAproximado")
	private BigDecimal valorImpostoAproximado;

	/**
	 * The IBPT key and source are plain unannotated strings. Only the approximate rates and values
	 * next to them are bound.
	 */
	private String chaveIbpt;

	private String fonteIbpt;

	// Valor aproximado dos tributos calculados por esfera
	@AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximadoMunicipal")
	private BigDecimal aliquotaImpostoAproximadoMunicipal;

	@AnotacaoItemTributavel(nomeAtributo = "impostoAproximadoMunicipal")
	private BigDecimal valorImpostoAproximadoMunicipal;

	@AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximadoEstadual")
	private BigDecimal aliquotaImpostoAproximadoEstadual;

	@AnotacaoItemTributavel(nomeAtributo = "impostoAproximadoEstadual")
	private BigDecimal valorImpostoAproximadoEstadual;

	@AnotacaoItemTributavel(nomeAtributo = "percImpostoAproximadoFederal")
	private BigDecimal aliquotaImpostoAproximadoFederal;

	@AnotacaoItemTributavel(nomeAtributo = "impostoAproximadoFederal")
	private BigDecimal valorImpostoAproximadoFederal;

	/**
	 * The incentive amounts and rates, and the exemption reasons below them, carry no annotation,
	 * unlike the exemption-without-discount fields further down.
	 */
	private BigDecimal valorImpostosIncentivados;

	private BigDecimal valorPisIncentivado;
	
	private BigDecimal valorCofinsIncentivado;
	
	private BigDecimal valorIcmsIncentivado;
	   
	private BigDecimal aliquotaPisIncentivado;

	private BigDecimal aliquotaCofinsIncentivado;

	private BigDecimal aliquotaIcmsIncentivado;

	private MotivoDesoneracaoIcms motivoDesoneracaoIcms;

	private MotivoDesoneracaoPisCofins motivoDesoneracaoPis;

	private MotivoDesoneracaoPisCofins motivoDesoneracaoCofins;

	/**
	 * The attribute name total differs from the field name totalItem. This field carries no
	 * zeroing flag for apportionment.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "total")
	private BigDecimal totalItem;

	// Utilizados em Servicos de Provedores Diversos
	@AnotacaoItemTributavel(nomeAtributo = "situacaotributaria")
	private String cstServicoProvedoresDiversos;

	@AnotacaoItemTributavel(nomeAtributo = "tributacao")
	private String tributacaoG2k;
		
	/**
	 * From here on, annotations without nomeAtributo bind under their defaults, apart from
	 * aliquotaImpostoRenda, which is explicitly named percImpostoRenda.
	 */
	@AnotacaoItemTributavel
	private BigDecimal baseImpostoRenda;
	
	@AnotacaoItemTributavel(nomeAtributo = "percImpostoRenda")
	private BigDecimal aliquotaImpostoRenda;
	
	@AnotacaoItemTributavel
	private BigDecimal basePisRetido;
	
	@AnotacaoItemTributavel
	private BigDecimal baseCofinsRetido;
	
	@AnotacaoItemTributavel
	private BigDecimal aliquotaPisRetido;
	
	@AnotacaoItemTributavel
	private BigDecimal aliquotaCofinsRetido;
	
	@AnotacaoItemTributavel
	private BigDecimal pisRetido;
	
	@AnotacaoItemTributavel
	private BigDecimal cofinsRetido;
	
	@AnotacaoItemTributavel
	private BigDecimal valorIcmsDiferencialEntrada;
	
	@AnotacaoItemTributavel
	private BigDecimal aliquotaIcmsDiferencialEntrada;
	
	@AnotacaoItemTributavel
	private Long idObservacaoLancamentoFiscal;
	
	@AnotacaoItemTributavel
	private Long idAjusteDocumentoFiscal;

	@AnotacaoItemTributavel
	private BigDecimal baseIcmsDesoneradoSemDesconto;

	@AnotacaoItemTributavel
	private BigDecimal aliquotaIcmsDesoneradoSemDesc;

	@AnotacaoItemTributavel
	private BigDecimal valorIcmsDesoneradoSemDesconto;

	@AnotacaoItemTributavel
	private MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc;

	@AnotacaoItemTributavel
	private BigDecimal baseIcmsPresumidoNfe;

	@AnotacaoItemTributavel
	private BigDecimal aliquotaIcmsPresumidoNfe;
	
	@AnotacaoItemTributavel
	private BigDecimal valorIcmsPresumidoNfe;

	/**
	 * The fiscal rule is the only member with an accessor pair. It is excluded from binding to the
	 * taxable item.
	 */
	public RegraFiscal getRegraFiscal() {
		return regraFiscal;
	}

	/**
	 * The reference is stored without any check, so a null clears it.
	 */
	public void setRegraFiscal(RegraFiscal regraFiscal) {
		this.regraFiscal = regraFiscal;
	}

}
