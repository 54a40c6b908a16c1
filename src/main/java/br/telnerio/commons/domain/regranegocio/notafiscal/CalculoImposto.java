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
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialParametroFiscalRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;
import java.time.LocalDate;
import java.util.List;
import java.lang.reflect.Field;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.ProdutoIPIPorEstado;
import br.telnerio.commons.domain.regranegocio.ProdutoIPIPorEstadoCommonRN;
import java.math.RoundingMode;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoIncentivoImpostoCommonRN;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.regranegocio.NcmMVAEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoMVAEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.TabelaMVACommonRN;
import br.telnerio.commons.domain.pojo.enuns.CalculoMVAAjustado;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.CalculoIbpt;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import java.util.HashMap;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.RegraFiscalRN;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;
import java.lang.reflect.Modifier;

/**
 * The suppression covers switches over the tax-calculation type that fall through on purpose: each
 * case runs its own step and then every later one, so the chosen type marks the first step to run.
 * Adding a break or a default, or reordering cases, changes which taxes get recalculated.
 */
/**
 * The justification states that the tax switches deliberately omit break, so each case runs from
 * the given type through to the last. Adding a break, or reordering cases, would change which
 * calculations run.
 */
/**
 * This silences the no-default-switch warning for the whole class. Per its justification, tax
 * switches have no break so that execution falls through from the given type to the last one. Keep
 * that in mind before adding a default or break to any such switch here.
 */
/**
 * Classe responsável pelo cálculo de impostos sobre itens marcados como
 * tributaveis. A classe ItemTributavelInterface expõe alguns métodos para
 * obtenção dos dados necessários para o cálculo dos impostos.
 */
/**
 * The warning is suppressed because the switch has neither breaks nor a default. Every
 * TipoCalculoImposto value that should trigger work must appear as a case here; a value with no
 * case silently does nothing.
 */
/**
 * The switches have no break by design: each runs from the given type through to the last.
 */
/**
 * The switches intentionally fall through, running every step from the triggered type to the last.
 */
/**
 * Regra de cálculos de impostos
 */
/**
 * The switches in this class have no break on purpose: each case falls through so every tax from
 * the given type to the last one is computed.
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	/**
	 * Fields marked vincularItemTributavel = false are kept out of the link to the taxable item.
	 * They hold working state for the calculation and are not copied to or from the item.
	 */
	/**
	 * Kept out of the field copy to and from the item tributável, so the cache is never read from
	 * or written to the item.
	 */
	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private CacheLocal cache;

	@AnotacaoItemTributavel(vincularItemTributavel = false)
	private RegraFiscal regraFiscal;

	// Flag para setar o nome oficial para o atributo preenchido do item
	// Tributavel
	@AnotacaoItemTributavel(nomeAtributo = "aplicouRegraFiscalIcms")
	private boolean aplicouRegraFiscalIcms;

    /**
     * These flags and tipoCalculoImpostoAcionado are marked vincularItemTributavel = false, unlike
     * aplicouRegraFiscalIcms. They hold control state for a calculation run rather than item
     * values.
     */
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
    /**
     * The numeric fields marked zerarAtributoNumericoParaRateio all have zero-on-null getters.
     * Code that reads them through the getters never receives null, even when the value was never
     * set.
     */
	@AnotacaoItemTributavel(nomeAtributo = "deducaoIcmsBasePis", zerarAtributoNumericoParaRateio = true)
	private BigDecimal deducaoIcmsBasePis;

	@AnotacaoItemTributavel(nomeAtributo = "basePis", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoPis;

	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal aliquotaPis;

	/**
	 * The attribute name given here differs from the field name. Renaming the Java field leaves
	 * the annotated name unchanged, and the reverse also holds. Also, because
	 * zerarAtributoNumericoParaRateio is true, this value is flagged to be zeroed for
	 * apportioning.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "percRedBasePisCofins", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percentualReducaoBasePisCofins;

	/**
	 * converterEnum = true marks an enum field for conversion when it is bound to the item
	 * attribute named by nomeAtributo. The plain string cstServicoProvedoresDiversos further down
	 * has no such flag.
	 */
    /**
     * cstPis, cstCofins, cstIcms and cstSNIcms use converterEnum = true. cstIpi does not, even
     * though it is also an enum.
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
    /**
     * idTipoCredito, idReceitaSemContribuicao and origem carry no AnotacaoItemTributavel, unlike
     * the other fields. Any processing driven by that annotation does not see them.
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

	/**
	 * The annotated name says percentual while the field says aliquota. Both refer to the same
	 * stored value.
	 */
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

    /**
     * Fields marked with zerarAtributoNumericoParaRateio = true are flagged to be zeroed for
     * apportionment. Fields without the flag, such as the approximate-tax fields below, are not.
     */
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
	/**
	 * This field has no AnotacaoItemTributavel, so anything driven by that annotation ignores it.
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

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota normal
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaInterno;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota normal
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal percIcmsFundoPobrezaInterno;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota normal
	 */
	@AnotacaoItemTributavel(nomeAtributo = "icmsFundoPobrezaInterno", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsFundoPobrezaInterno;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota virtual
	 */
	@AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseFundoPobrezaInternoVirtual;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota virtual
	 */
	@AnotacaoItemTributavel(nomeAtributo = "percIcmsFundoPobInternoVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal percIcmsFundoPobrezaInternoVirtual;

	/**
	 * Atributo referente ao fundo de pobreza interna aliquota virtual
	 */
	@AnotacaoItemTributavel(nomeAtributo = "icmsFundoPobrezaInternoVirtual", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIcmsFundoPobrezaInternoVirtual;

	/***** Campos Refer. Nota Fiscal - ICMS Mono-Retenção */

	/**
	 * Atributo referente ao valor de ICMS mono fase de retenção
	 */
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
    /**
     * vincularItemTributavel = false keeps this field out of the item link, unlike the current
     * modality above. It holds the modality to compare against or fall back to, so the two can
     * differ.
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
    /**
     * Starts at ZERO rather than null because diminuiBaseCalculoIcmsEfetivo subtracts from it
     * without a null check.
     */
	/**
	 * This is the only effective-ICMS field initialised eagerly. The other three start null and
	 * are defaulted in their getters.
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
    /**
     * The IBPT key and source, the incentive fields and the exemption reasons carry no
     * AnotacaoItemTributavel. Nothing here links them to an item attribute.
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
    /**
     * Mapped to the item attribute "total". It is changed incrementally by somaTotalItem and
     * subtraiTotalItem as well as set directly.
     */
	@AnotacaoItemTributavel(nomeAtributo = "total")
	private BigDecimal totalItem;

	// Utilizados em Servicos de Provedores Diversos
	/**
	 * The field is exposed under the annotated name situacaotributaria, not under its Java name.
	 */
	@AnotacaoItemTributavel(nomeAtributo = "situacaotributaria")
	private String cstServicoProvedoresDiversos;

	@AnotacaoItemTributavel(nomeAtributo = "tributacao")
	private String tributacaoG2k;
		
	/**
	 * From here on, annotations without nomeAtributo bind under their defaults, apart from
	 * aliquotaImpostoRenda, which is explicitly named percImpostoRenda.
	 */
	/**
	 * This block carries no zeroing flag for apportioning, unlike the ST and effective-ICMS fields
	 * above.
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

    /**
     * Indicates whether an ICMS fiscal rule was applied. It defaults to false.
     */
    public boolean isAplicouRegraFiscalIcms() {
        return aplicouRegraFiscalIcms;
    }

    public void setAplicouRegraFiscalIcms(boolean valor) {
        this.aplicouRegraFiscalIcms = valor;
    }

    /**
     * Indicates whether a PIS/COFINS fiscal rule was applied. It defaults to false.
     */
    public boolean isAplicouRegraFiscalPisCofins() {
        return aplicouRegraFiscalPisCofins;
    }

    public void setAplicouRegraFiscalPisCofins(boolean valor) {
        this.aplicouRegraFiscalPisCofins = valor;
    }

    /**
     * recalculoCompleto is a separate flag from the per-tax PIS/COFINS, ICMS and effective-ICMS
     * flags. Setting one does not change the others.
     */
    public boolean isRecalculoCompleto() {
        return recalculoCompleto;
    }

    public void setRecalculoCompleto(boolean valor) {
        this.recalculoCompleto = valor;
    }

    public boolean isRecalculoCompletoPisCofins() {
        return recalculoCompletoPisCofins;
    }

    public void setRecalculoCompletoPisCofins(boolean valor) {
        this.recalculoCompletoPisCofins = valor;
    }

    public boolean isRecalculoCompletoIcms() {
        return recalculoCompletoIcms;
    }

    public void setRecalculoCompletoIcms(boolean valor) {
        this.recalculoCompletoIcms = valor;
    }

    public boolean isRecalculoCompletoIcmsEfetivo() {
        return recalculoCompletoIcmsEfetivo;
    }

    public void setRecalculoCompletoIcmsEfetivo(boolean valor) {
        this.recalculoCompletoIcmsEfetivo = valor;
    }

    /**
     * Returns null until a calculation type has been set.
     */
    public TipoCalculoImposto getTipoCalculoImpostoAcionado() {
        return tipoCalculoImpostoAcionado;
    }

    public void setTipoCalculoImpostoAcionado(TipoCalculoImposto valor) {
        this.tipoCalculoImpostoAcionado = valor;
    }

    /**
     * Getters of this kind return zero instead of null and store that zero in the field, so a read
     * changes the object's state. A caller can set the field to null and read it back as zero.
     */
    public BigDecimal getDeducaoIcmsBasePis() {
        if (this.deducaoIcmsBasePis == null) {
            this.deducaoIcmsBasePis = BigDecimal.ZERO;
        }
        return deducaoIcmsBasePis;
    }

    public void setDeducaoIcmsBasePis(BigDecimal valor) {
        this.deducaoIcmsBasePis = valor;
    }

    /**
     * This goes through the getter, so an unset deduction counts as zero. For example, null plus 5
     * gives 5. A null argument makes BigDecimal.add throw a NullPointerException.
     */
    public void somaDeducaoIcmsBasePis(BigDecimal valor) {
        this.deducaoIcmsBasePis = this.getDeducaoIcmsBasePis().add(valor);
    }

    public BigDecimal getBaseCalculoPis() {
        if (this.baseCalculoPis == null) {
            this.baseCalculoPis = BigDecimal.ZERO;
        }
        return baseCalculoPis;
    }

    public void setBaseCalculoPis(BigDecimal valor) {
        this.baseCalculoPis = valor;
    }

    /**
     * Adds to the PIS base, treating an unset base as zero. For example, a base of 100 with 20
     * added becomes 120.
     */
    public void somaBaseCalculoPis(BigDecimal valor) {
        this.baseCalculoPis = this.getBaseCalculoPis().add(valor);
    }

    /**
     * Subtracts from the PIS base, treating an unset base as zero. No lower bound is enforced, so
     * the base can become negative. For example, 0 minus 15 gives -15.
     */
    public void diminuiBaseCalculoPis(BigDecimal valor) {
        this.baseCalculoPis = this.getBaseCalculoPis().subtract(valor);
    }

    public BigDecimal getAliquotaPis() {
        if (this.aliquotaPis == null) {
            this.aliquotaPis = BigDecimal.ZERO;
        }
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        this.aliquotaPis = valor;
    }

    public BigDecimal getValorPis() {
        if (this.valorPis == null) {
            this.valorPis = BigDecimal.ZERO;
        }
        return valorPis;
    }

    public void setValorPis(BigDecimal valor) {
        this.valorPis = valor;
    }

    /**
     * CST getters have no default, so they return null when unset. Callers must handle null here,
     * unlike with the BigDecimal amounts.
     */
    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins valor) {
        this.cstPis = valor;
    }

    public BigDecimal getDeducaoIcmsBaseCofins() {
        if (this.deducaoIcmsBaseCofins == null) {
            this.deducaoIcmsBaseCofins = BigDecimal.ZERO;
        }
        return deducaoIcmsBaseCofins;
    }

    public void setDeducaoIcmsBaseCofins(BigDecimal valor) {
        this.deducaoIcmsBaseCofins = valor;
    }

    public void somaDeducaoIcmsBaseCofins(BigDecimal valor) {
        this.deducaoIcmsBaseCofins = this.getDeducaoIcmsBaseCofins().add(valor);
    }

    public BigDecimal getBaseCalculoCofins() {
        if (this.baseCalculoCofins == null) {
            this.baseCalculoCofins = BigDecimal.ZERO;
        }
        return baseCalculoCofins;
    }

    public void setBaseCalculoCofins(BigDecimal valor) {
        this.baseCalculoCofins = valor;
    }

    /**
     * Adds to the COFINS base, with the same zero-on-null behaviour as the PIS base.
     */
    public void somaBaseCalculoCofins(BigDecimal valor) {
        this.baseCalculoCofins = this.getBaseCalculoCofins().add(valor);
    }

    /**
     * Subtracts from the COFINS base, with no floor. A base of 50 minus 80 gives -30.
     */
    public void diminuiBaseCalculoCofins(BigDecimal valor) {
        this.baseCalculoCofins = this.getBaseCalculoCofins().subtract(valor);
    }

    public BigDecimal getAliquotaCofins() {
        if (this.aliquotaCofins == null) {
            this.aliquotaCofins = BigDecimal.ZERO;
        }
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        this.aliquotaCofins = valor;
    }

    public BigDecimal getValorCofins() {
        if (this.valorCofins == null) {
            this.valorCofins = BigDecimal.ZERO;
        }
        return valorCofins;
    }

    public void setValorCofins(BigDecimal valor) {
        this.valorCofins = valor;
    }

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CstPisCofins valor) {
        this.cstCofins = valor;
    }

    public BigDecimal getBaseCalculoIpi() {
        if (this.baseCalculoIpi == null) {
            this.baseCalculoIpi = BigDecimal.ZERO;
        }
        return baseCalculoIpi;
    }

    public void setBaseCalculoIpi(BigDecimal valor) {
        this.baseCalculoIpi = valor;
    }

    /**
     * Adds to the IPI base, treating an unset base as zero. This method only adds; nothing here
     * subtracts from it.
     */
    public void somaBaseCalculoIpi(BigDecimal valor) {
        this.baseCalculoIpi = this.getBaseCalculoIpi().add(valor);
    }

    public BigDecimal getAliquotaIpi() {
        if (this.aliquotaIpi == null) {
            this.aliquotaIpi = BigDecimal.ZERO;
        }
        return aliquotaIpi;
    }

    public void setAliquotaIpi(BigDecimal valor) {
        this.aliquotaIpi = valor;
    }

    public BigDecimal getValorIpi() {
        if (this.valorIpi == null) {
            this.valorIpi = BigDecimal.ZERO;
        }
        return valorIpi;
    }

    public void setValorIpi(BigDecimal valor) {
        this.valorIpi = valor;
    }

    public BigDecimal getValorIpiNaoDestacado() {
        if (this.valorIpiNaoDestacado == null) {
            this.valorIpiNaoDestacado = BigDecimal.ZERO;
        }
        return valorIpiNaoDestacado;
    }

    public void setValorIpiNaoDestacado(BigDecimal valor) {
        this.valorIpiNaoDestacado = valor;
    }

    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    public void setIdEnquadramentoIPI(Long valor) {
        this.idEnquadramentoIPI = valor;
    }

    public CstIPI getCstIpi() {
        return cstIpi;
    }

    public void setCstIpi(CstIPI valor) {
        this.cstIpi = valor;
    }

    /**
     * tipoValorICMS is a primitive, so it defaults to 0 when never set and can never be null.
     */
    public int getTipoValorICMS() {
        return tipoValorICMS;
    }

    public void setTipoValorICMS(int valor) {
        this.tipoValorICMS = valor;
    }

    /**
     * This reads the field directly instead of using a null-safe getter. It depends on the ZERO
     * initializer on baseIcmsEfetivo, since no setter here can make it null. Like the other
     * subtractions, it has no floor. For example, 0 minus 10 gives -10.
     */
    public void diminuiBaseCalculoIcmsEfetivo(BigDecimal valor) {
        this.baseIcmsEfetivo = this.baseIcmsEfetivo.subtract(valor);
    }

    public CstICMS getCstIcms() {
        return cstIcms;
    }

    public void setCstIcms(CstICMS valor) {
        this.cstIcms = valor;
    }

    /**
     * origem is a primitive int and defaults to 0 when unset.
     */
    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        this.origem = valor;
    }

    public CstSNICMS getCstSNIcms() {
        return cstSNIcms;
    }

    public void setCstSNIcms(CstSNICMS valor) {
        this.cstSNIcms = valor;
    }

    public BigDecimal getBaseIcmsPresumido() {
        if (this.baseIcmsPresumido == null) {
            this.baseIcmsPresumido = BigDecimal.ZERO;
        }
        return baseIcmsPresumido;
    }

    public void setBaseIcmsPresumido(BigDecimal valor) {
        this.baseIcmsPresumido = valor;
    }

    public BigDecimal getAliquotaIcmsPresumido() {
        if (this.aliquotaIcmsPresumido == null) {
            this.aliquotaIcmsPresumido = BigDecimal.ZERO;
        }
        return aliquotaIcmsPresumido;
    }

    public void setAliquotaIcmsPresumido(BigDecimal valor) {
        this.aliquotaIcmsPresumido = valor;
    }

    public BigDecimal getValorIcmsPresumido() {
        if (this.valorIcmsPresumido == null) {
            this.valorIcmsPresumido = BigDecimal.ZERO;
        }
        return valorIcmsPresumido;
    }

    public void setValorIcmsPresumido(BigDecimal valor) {
        this.valorIcmsPresumido = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        this.idTipoCredito = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        this.idReceitaSemContribuicao = valor;
    }

    public Long getIdContribuicaoSocialApuradaPis() {
        return idContribuicaoSocialApuradaPis;
    }

    public void setIdContribuicaoSocialApuradaPis(Long valor) {
        this.idContribuicaoSocialApuradaPis = valor;
    }

    public Long getIdContribuicaoSocialApuradaCofins() {
        return idContribuicaoSocialApuradaCofins;
    }

    public void setIdContribuicaoSocialApuradaCofins(Long valor) {
        this.idContribuicaoSocialApuradaCofins = valor;
    }

    /**
     * This getter and the other interstate ICMS getters without a null check return null when
     * unset. Only the poverty-fund percentages, the poverty-fund ST amount and the ST rates
     * default to zero.
     */
    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    public void setPercentualIcmsDestino(BigDecimal valor) {
        this.percentualIcmsDestino = valor;
    }

    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        this.percentualIcmsInterestadual = valor;
    }

    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        this.percentualPartilhaIcmsEstados = valor;
    }

    /**
     * Defaults to zero on first read. Its sibling getValorIcmsFundoPobreza does not, and can
     * return null.
     */
    public BigDecimal getPercentualIcmsFundoPobreza() {
        if (this.percentualIcmsFundoPobreza == null) {
            this.percentualIcmsFundoPobreza = BigDecimal.ZERO;
        }
        return percentualIcmsFundoPobreza;
    }

    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        this.percentualIcmsFundoPobreza = valor;
    }

    public BigDecimal getPercentualIcmsFundoPobrezaST() {
        if (this.percentualIcmsFundoPobrezaST == null) {
            this.percentualIcmsFundoPobrezaST = BigDecimal.ZERO;
        }
        return percentualIcmsFundoPobrezaST;
    }

    public void setPercentualIcmsFundoPobrezaST(BigDecimal valor) {
        this.percentualIcmsFundoPobrezaST = valor;
    }

    public BigDecimal getValorIcmsFundoPobrezaST() {
        if (this.valorIcmsFundoPobrezaST == null) {
            this.valorIcmsFundoPobrezaST = BigDecimal.ZERO;
        }
        return valorIcmsFundoPobrezaST;
    }

    public void setValorIcmsFundoPobrezaST(BigDecimal valor) {
        this.valorIcmsFundoPobrezaST = valor;
    }

    /**
     * Returns null when unset, so arithmetic on the result needs a null check.
     */
    public BigDecimal getValorIcmsDestino() {
        return valorIcmsDestino;
    }

    public void setValorIcmsDestino(BigDecimal valor) {
        this.valorIcmsDestino = valor;
    }

    public BigDecimal getValorIcmsRemetente() {
        return valorIcmsRemetente;
    }

    public void setValorIcmsRemetente(BigDecimal valor) {
        this.valorIcmsRemetente = valor;
    }

    public BigDecimal getValorIcmsFundoPobreza() {
        return valorIcmsFundoPobreza;
    }

    public void setValorIcmsFundoPobreza(BigDecimal valor) {
        this.valorIcmsFundoPobreza = valor;
    }

    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal;
    }

    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        this.baseCalculoIcmsDifal = valor;
    }

    /**
     * Defaults to zero, so an unset ST rate gives zero tax instead of an exception when
     * multiplied.
     */
    public BigDecimal getAliquotaIcmsSt() {
        if (this.aliquotaIcmsSt == null) {
            this.aliquotaIcmsSt = BigDecimal.ZERO;
        }
        return aliquotaIcmsSt;
    }

    public void setAliquotaIcmsSt(BigDecimal valor) {
        this.aliquotaIcmsSt = valor;
    }

    /**
     * An unset reduction rate reads as zero, which means no reduction is applied.
     */
    public BigDecimal getAliquotaReducaoIcmsSt() {
        if (this.aliquotaReducaoIcmsSt == null) {
            this.aliquotaReducaoIcmsSt = BigDecimal.ZERO;
        }
        return aliquotaReducaoIcmsSt;
    }

    public void setAliquotaReducaoIcmsSt(BigDecimal valor) {
        this.aliquotaReducaoIcmsSt = valor;
    }

    /**
     * Unlike the numeric getters, this one has no default and can return null. The
     * original-modality getter below is the one that falls back to MARGEM_VALOR_AGREGADO.
     */
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseCalculoIcmsSt() {
	return modalidadeBaseCalculoIcmsSt;
    }

    public void setModalidadeBaseCalculoIcmsSt(ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsSt) {
	this.modalidadeBaseCalculoIcmsSt = modalidadeBaseCalculoIcmsSt;
    }

    /**
     * The first read of an unset value stores MARGEM_VALOR_AGREGADO in the field, so later reads
     * and the field itself agree. An explicit set to null is undone on the next read.
     */
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeBaseCalculoIcmsStOriginal() {
	if (modalidadeBaseCalculoIcmsStOriginal == null) {
	    modalidadeBaseCalculoIcmsStOriginal = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
	}
	return modalidadeBaseCalculoIcmsStOriginal;
    }

    public void setModalidadeBaseCalculoIcmsStOriginal(
	    ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsStOriginal) {
	this.modalidadeBaseCalculoIcmsStOriginal = modalidadeBaseCalculoIcmsStOriginal;
    }

    /**
     * Every numeric getter in this class follows this pattern: a null field is replaced by
     * BigDecimal.ZERO and written back. Callers can do arithmetic without null checks. After any
     * getter call the field is no longer null, so code that tests the raw field for null to mean
     * "never informed" will see zero instead.
     */
    public BigDecimal getValorMVAPauta() {
	if (valorMVAPauta == null) {
	    valorMVAPauta = BigDecimal.ZERO;
	}
	return valorMVAPauta;
    }

    /**
     * A null passed to any setter is accepted here and turns back into zero on the next get.
     */
    public void setValorMVAPauta(BigDecimal valorMVAPauta) {
	this.valorMVAPauta = valorMVAPauta;
    }

    public BigDecimal getAliquotaReducaoMVA() {
	if (aliquotaReducaoMVA == null) {
	    aliquotaReducaoMVA = BigDecimal.ZERO;
	}
	return aliquotaReducaoMVA;
    }

    public void setAliquotaReducaoMVA(BigDecimal aliquotaReducaoMVA) {
	this.aliquotaReducaoMVA = aliquotaReducaoMVA;
    }

    public BigDecimal getCargaTributariaMedia() {
	if (cargaTributariaMedia == null) {
	    cargaTributariaMedia = BigDecimal.ZERO;
	}
	return cargaTributariaMedia;
    }

    public void setCargaTributariaMedia(BigDecimal cargaTributariaMedia) {
	this.cargaTributariaMedia = cargaTributariaMedia;
    }

    public BigDecimal getBaseCalculoIcmsSt() {
	if (baseCalculoIcmsSt == null) {
	    baseCalculoIcmsSt = BigDecimal.ZERO;
	}
	return baseCalculoIcmsSt;
    }

    public void setBaseCalculoIcmsSt(BigDecimal baseCalculoIcmsSt) {
	this.baseCalculoIcmsSt = baseCalculoIcmsSt;
    }

    public BigDecimal getBaseIcmsSTPresumido() {
	if (baseIcmsSTPresumido == null) {
	    baseIcmsSTPresumido = BigDecimal.ZERO;
	}
	return baseIcmsSTPresumido;
    }

    public void setBaseIcmsSTPresumido(BigDecimal baseIcmsSTPresumido) {
	this.baseIcmsSTPresumido = baseIcmsSTPresumido;
    }

    public BigDecimal getAliquotaIcmsSTPresumido() {
	if (aliquotaIcmsSTPresumido == null) {
	    aliquotaIcmsSTPresumido = BigDecimal.ZERO;
	}
	return aliquotaIcmsSTPresumido;
    }

    public void setAliquotaIcmsSTPresumido(BigDecimal aliquotaIcmsSTPresumido) {
	this.aliquotaIcmsSTPresumido = aliquotaIcmsSTPresumido;
    }

    public BigDecimal getValorIcmsSTPresumido() {
	if (valorIcmsSTPresumido == null) {
	    valorIcmsSTPresumido = BigDecimal.ZERO;
	}
	return valorIcmsSTPresumido;
    }

    public void setValorIcmsSTPresumido(BigDecimal valorIcmsSTPresumido) {
	this.valorIcmsSTPresumido = valorIcmsSTPresumido;
    }

    /**
     * Reads through the getter so an unset base counts as zero. Example: with the base unset,
     * adding 150.00 leaves 150.00. The argument itself must not be null, since BigDecimal.add
     * rejects null.
     */
    public void somaBaseCalculoIcmsSt(BigDecimal valor) {
	this.baseCalculoIcmsSt = this.getBaseCalculoIcmsSt().add(valor);
    }

    /**
     * May leave a negative base; no floor is applied. Example: base 100.00 minus 120.00 gives
     * -20.00. The argument must not be null.
     */
    public void diminuiBaseCalculoIcmsSt(BigDecimal valor) {
	this.baseCalculoIcmsSt = this.getBaseCalculoIcmsSt().subtract(valor);
    }

    /**
     * Mapped to the item attribute "icmsSubstituicao"; the name differs from the field. Lookups by
     * attribute name must use the annotation value, not the field name.
     */
    public BigDecimal getValorIcmsSt() {
	if (valorIcmsSt == null) {
	    valorIcmsSt = BigDecimal.ZERO;
	}
	return valorIcmsSt;
    }

    public void setValorIcmsSt(BigDecimal valorIcmsSt) {
	this.valorIcmsSt = valorIcmsSt;
    }

    public BigDecimal getAliquotaFunrural() {
	if (aliquotaFunrural == null) {
	    aliquotaFunrural = BigDecimal.ZERO;
	}
	return aliquotaFunrural;
    }

    public void setAliquotaFunrural(BigDecimal aliquotaFunrural) {
	this.aliquotaFunrural = aliquotaFunrural;
    }

    public BigDecimal getValorFunrural() {
	if (valorFunrural == null) {
	    valorFunrural = BigDecimal.ZERO;
	}
	return valorFunrural;
    }

    public void setValorFunrural(BigDecimal valorFunrural) {
	this.valorFunrural = valorFunrural;
    }

    /**
     * The approximate-tax group (percentage, base, total and the municipal, state and federal
     * splits) keeps its values during apportionment, because none of these fields is flagged for
     * zeroing.
     */
    public BigDecimal getAliquotaImpostoAproximado() {
	if (aliquotaImpostoAproximado == null) {
	    aliquotaImpostoAproximado = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximado;
    }

    public void setAliquotaImpostoAproximado(BigDecimal aliquotaImpostoAproximado) {
	this.aliquotaImpostoAproximado = aliquotaImpostoAproximado;
    }

    public BigDecimal getBaseCalculoImpostoAproximado() {
	if (baseCalculoImpostoAproximado == null) {
	    baseCalculoImpostoAproximado = BigDecimal.ZERO;
	}
	return baseCalculoImpostoAproximado;
    }

    public void setBaseCalculoImpostoAproximado(BigDecimal baseCalculoImpostoAproximado) {
	this.baseCalculoImpostoAproximado = baseCalculoImpostoAproximado;
    }

    /**
     * The setter for this value appears further down, after the federal fields, rather than next
     * to the getter.
     */
    public BigDecimal getValorImpostoAproximado() {
	if (valorImpostoAproximado == null) {
	    valorImpostoAproximado = BigDecimal.ZERO;
	}
	return valorImpostoAproximado;
    }

    /**
     * Returns null when never set; no default is applied to the IBPT key or source.
     */
    public String getChaveIbpt() {
	return chaveIbpt;
    }

    public void setChaveIbpt(String chaveIbpt) {
	this.chaveIbpt = chaveIbpt;
    }

    public String getFonteIbpt() {
	return fonteIbpt;
    }

    public void setFonteIbpt(String fonteIbpt) {
	this.fonteIbpt = fonteIbpt;
    }

    public BigDecimal getAliquotaImpostoAproximadoMunicipal() {
	if (aliquotaImpostoAproximadoMunicipal == null) {
	    aliquotaImpostoAproximadoMunicipal = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximadoMunicipal;
    }

    public void setAliquotaImpostoAproximadoMunicipal(BigDecimal aliquotaImpostoAproximadoMunicipal) {
	this.aliquotaImpostoAproximadoMunicipal = aliquotaImpostoAproximadoMunicipal;
    }

    public BigDecimal getValorImpostoAproximadoMunicipal() {
	if (valorImpostoAproximadoMunicipal == null) {
	    valorImpostoAproximadoMunicipal = BigDecimal.ZERO;
	}
	return valorImpostoAproximadoMunicipal;
    }

    public void setValorImpostoAproximadoMunicipal(BigDecimal valorImpostoAproximadoMunicipal) {
	this.valorImpostoAproximadoMunicipal = valorImpostoAproximadoMunicipal;
    }

    public BigDecimal getAliquotaImpostoAproximadoEstadual() {
	if (aliquotaImpostoAproximadoEstadual == null) {
	    aliquotaImpostoAproximadoEstadual = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximadoEstadual;
    }

    public void setAliquotaImpostoAproximadoEstadual(BigDecimal aliquotaImpostoAproximadoEstadual) {
	this.aliquotaImpostoAproximadoEstadual = aliquotaImpostoAproximadoEstadual;
    }

    public BigDecimal getValorImpostoAproximadoEstadual() {
	if (valorImpostoAproximadoEstadual == null) {
	    valorImpostoAproximadoEstadual = BigDecimal.ZERO;
	}
	return valorImpostoAproximadoEstadual;
    }

    public void setValorImpostoAproximadoEstadual(BigDecimal valorImpostoAproximadoEstadual) {
	this.valorImpostoAproximadoEstadual = valorImpostoAproximadoEstadual;
    }

    public BigDecimal getAliquotaImpostoAproximadoFederal() {
	if (aliquotaImpostoAproximadoFederal == null) {
	    aliquotaImpostoAproximadoFederal = BigDecimal.ZERO;
	}
	return aliquotaImpostoAproximadoFederal;
    }

    public void setAliquotaImpostoAproximadoFederal(BigDecimal aliquotaImpostoAproximadoFederal) {
	this.aliquotaImpostoAproximadoFederal = aliquotaImpostoAproximadoFederal;
    }

    public BigDecimal getValorImpostoAproximadoFederal() {
	if (valorImpostoAproximadoFederal == null) {
	    valorImpostoAproximadoFederal = BigDecimal.ZERO;
	}
	return valorImpostoAproximadoFederal;
    }

    public void setValorImpostoAproximadoFederal(BigDecimal valorImpostoAproximadoFederal) {
	this.valorImpostoAproximadoFederal = valorImpostoAproximadoFederal;
    }

    /**
     * Setter for the aggregate approximate tax. It is independent of the municipal, state and
     * federal parts; nothing here keeps the total equal to their sum.
     */
    public void setValorImpostoAproximado(BigDecimal valorImpostoAproximado) {
	this.valorImpostoAproximado = valorImpostoAproximado;
    }

    public BigDecimal getTotalItem() {
	if (totalItem == null) {
	    totalItem = BigDecimal.ZERO;
	}
	return totalItem;
    }

    public void setTotalItem(BigDecimal totalItem) {
	this.totalItem = totalItem;
    }

    /**
     * An unset total counts as zero. Example: total 0 + 80.00 + 20.00 gives 100.00. The argument
     * must not be null.
     */
    public void somaTotalItem(BigDecimal valor) {
	this.totalItem = this.getTotalItem().add(valor);
    }

    /**
     * No floor is applied, so the total can go negative. Example: 50.00 - 70.00 gives -20.00.
     */
    public void subtraiTotalItem(BigDecimal valor) {
	this.totalItem = this.getTotalItem().subtract(valor);
    }

    /**
     * Mapped to "percentualIcmsAproveitamento". The field is named aliquota, but the item
     * attribute is named percentual.
     */
    public BigDecimal getAliquotaIcmsAproveitamento() {
	if (aliquotaIcmsAproveitamento == null) {
	    aliquotaIcmsAproveitamento = BigDecimal.ZERO;
	}
	return aliquotaIcmsAproveitamento;
    }

    public void setAliquotaIcmsAproveitamento(BigDecimal aliquotaIcmsAproveitamento) {
	this.aliquotaIcmsAproveitamento = aliquotaIcmsAproveitamento;
    }

    public BigDecimal getValorIcmsAproveitamento() {
	if (valorIcmsAproveitamento == null) {
	    valorIcmsAproveitamento = BigDecimal.ZERO;
	}
	return valorIcmsAproveitamento;
    }

    public void setValorIcmsAproveitamento(BigDecimal valorIcmsAproveitamento) {
	this.valorIcmsAproveitamento = valorIcmsAproveitamento;
    }

    /**
     * This is stored separately from the individual PIS, COFINS and ICMS incentive values. Nothing
     * here derives it from their sum, so callers must keep it consistent themselves.
     */
    public BigDecimal getValorImpostosIncentivados() {
	if (valorImpostosIncentivados == null) {
	    valorImpostosIncentivados = BigDecimal.ZERO;
	}
	return valorImpostosIncentivados;
    }

    public void setValorImpostosIncentivados(BigDecimal valorImpostosIncentivados) {
	this.valorImpostosIncentivados = valorImpostosIncentivados;
    }

    public BigDecimal getValorPisIncentivado() {
	if (valorPisIncentivado == null) {
	    valorPisIncentivado = BigDecimal.ZERO;
	}
	return valorPisIncentivado;
    }

    public void setValorPisIncentivado(BigDecimal valorPisIncentivado) {
	this.valorPisIncentivado = valorPisIncentivado;
    }

    public BigDecimal getValorCofinsIncentivado() {
	if (valorCofinsIncentivado == null) {
	    valorCofinsIncentivado = BigDecimal.ZERO;
	}
	return valorCofinsIncentivado;
    }

    public void setValorCofinsIncentivado(BigDecimal valorCofinsIncentivado) {
	this.valorCofinsIncentivado = valorCofinsIncentivado;
    }

    public BigDecimal getValorIcmsIncentivado() {
	if (valorIcmsIncentivado == null) {
	    valorIcmsIncentivado = BigDecimal.ZERO;
	}
	return valorIcmsIncentivado;
    }

    public void setValorIcmsIncentivado(BigDecimal valorIcmsIncentivado) {
	this.valorIcmsIncentivado = valorIcmsIncentivado;
    }

    public BigDecimal getAliquotaPisIncentivado() {
	if (aliquotaPisIncentivado == null) {
	    aliquotaPisIncentivado = BigDecimal.ZERO;
	}
	return aliquotaPisIncentivado;
    }

    public void setAliquotaPisIncentivado(BigDecimal aliquotaPisIncentivado) {
	this.aliquotaPisIncentivado = aliquotaPisIncentivado;
    }

    public BigDecimal getAliquotaCofinsIncentivado() {
	if (aliquotaCofinsIncentivado == null) {
	    aliquotaCofinsIncentivado = BigDecimal.ZERO;
	}
	return aliquotaCofinsIncentivado;
    }

    public void setAliquotaCofinsIncentivado(BigDecimal aliquotaCofinsIncentivado) {
	this.aliquotaCofinsIncentivado = aliquotaCofinsIncentivado;
    }

    public BigDecimal getAliquotaIcmsIncentivado() {
	if (aliquotaIcmsIncentivado == null) {
	    aliquotaIcmsIncentivado = BigDecimal.ZERO;
	}
	return aliquotaIcmsIncentivado;
    }

    public void setAliquotaIcmsIncentivado(BigDecimal aliquotaIcmsIncentivado) {
	this.aliquotaIcmsIncentivado = aliquotaIcmsIncentivado;
    }

    /**
     * The exemption reasons have no default and may be null. Each tax keeps its own reason: PIS
     * and COFINS use the same enum type but separate fields.
     */
    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
	return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms motivoDesoneracaoIcms) {
	this.motivoDesoneracaoIcms = motivoDesoneracaoIcms;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis() {
	return motivoDesoneracaoPis;
    }

    public void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins motivoDesoneracaoPis) {
	this.motivoDesoneracaoPis = motivoDesoneracaoPis;
    }

    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins() {
	return motivoDesoneracaoCofins;
    }

    public void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins motivoDesoneracaoCofins) {
	this.motivoDesoneracaoCofins = motivoDesoneracaoCofins;
    }

    /**
     * No default is applied to the IPI calculation mode, so this can return null.
     */
    public ModoCalculoIPI getModoCalculoIpi() {
	return modoCalculoIpi;
    }

    public void setModoCalculoIpi(ModoCalculoIPI modoCalculoIpi) {
	this.modoCalculoIpi = modoCalculoIpi;
    }

    /**
     * Same lazy-zero rule as the other numeric getters: the first read of an unset deferred-ICMS
     * rate stores zero in the field.
     */
    public BigDecimal getAliquotaIcmsDiferido() {
	if (aliquotaIcmsDiferido == null) {
	    aliquotaIcmsDiferido = BigDecimal.ZERO;
	}
	return aliquotaIcmsDiferido;
    }

    public void setAliquotaIcmsDiferido(BigDecimal aliquotaIcmsDiferido) {
	this.aliquotaIcmsDiferido = aliquotaIcmsDiferido;
    }

    /**
     * Same lazy-zero rule applies to the deferred ICMS value.
     */
    public BigDecimal getValorIcmsDiferido() {
	if (valorIcmsDiferido == null) {
	    valorIcmsDiferido = BigDecimal.ZERO;
	}
	return valorIcmsDiferido;
    }

    public void setValorIcmsDiferido(BigDecimal valorIcmsDiferido) {
	this.valorIcmsDiferido = valorIcmsDiferido;
    }

	
	/**
	 * Lazy default. A null field is replaced by zero and stored, so this getter never returns
	 * null. Calling it writes to the object, so two reads after
	 * setPercentualRedBaseIcmsEfetivo(null) both see zero.
	 */
	public BigDecimal getPercentualRedBaseIcmsEfetivo() {
		if (percentualRedBaseIcmsEfetivo == null) {
			percentualRedBaseIcmsEfetivo = BigDecimal.ZERO;
		}
		return percentualRedBaseIcmsEfetivo;
	}

	
	public void setPercentualRedBaseIcmsEfetivo(BigDecimal valor) {
		percentualRedBaseIcmsEfetivo = valor;
	}

	
	/**
	 * The field already starts at zero. This guard only matters after an explicit
	 * setBaseIcmsEfetivo(null), after which the first read stores zero again.
	 */
	public BigDecimal getBaseIcmsEfetivo() {
		if (baseIcmsEfetivo == null) {
			baseIcmsEfetivo = BigDecimal.ZERO;
		}
		return baseIcmsEfetivo;
	}

	
	public void setBaseIcmsEfetivo(BigDecimal valor) {
		baseIcmsEfetivo = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcmsEfetivo() {
		if (aliquotaIcmsEfetivo == null) {
			aliquotaIcmsEfetivo = BigDecimal.ZERO;
		}
		return aliquotaIcmsEfetivo;
	}

	
	public void setAliquotaIcmsEfetivo(BigDecimal valor) {
		aliquotaIcmsEfetivo = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcmsEfetivo() {
		if (valorIcmsEfetivo == null) {
			valorIcmsEfetivo = BigDecimal.ZERO;
		}		
		return valorIcmsEfetivo;
	}

	
	public void setValorIcmsEfetivo(BigDecimal valor) {
		valorIcmsEfetivo = valor;
	}

	
	public boolean isEnviarTagsDiferimentoTotal() {
		return enviarTagsDiferimentoTotal;
	}

	
	public void setEnviarTagsDiferimentoTotal(boolean valor) {
		enviarTagsDiferimentoTotal = valor;
	}

	
	public String getCstServicoProvedoresDiversos() {
		return cstServicoProvedoresDiversos;
	}

	
	public void setCstServicoProvedoresDiversos(String valor) {
		cstServicoProvedoresDiversos = valor;
	}

	
	public String getTributacaoG2k() {
		return tributacaoG2k;
	}

	
	public void setTributacaoG2k(String valor) {
		tributacaoG2k = valor;
	}

	
	/**
	 * May return null. Only the rate, getAliquotaImpostoRenda, falls back to zero.
	 */
	public BigDecimal getBaseImpostoRenda() {
		return baseImpostoRenda;
	}

	
	public void setBaseImpostoRenda(BigDecimal valor) {
		baseImpostoRenda = valor;
	}

	
	/**
	 * Never returns null. A missing rate is read as zero, and that zero is stored back into the
	 * field.
	 */
	public BigDecimal getAliquotaImpostoRenda() {
		if (aliquotaImpostoRenda == null) {
			aliquotaImpostoRenda = BigDecimal.ZERO;
		}
		return aliquotaImpostoRenda;
	}

	
	public void setAliquotaImpostoRenda(BigDecimal valor) {
		aliquotaImpostoRenda = valor;
	}

	
	/**
	 * Never returns null, and reading stores zero when unset. A rate of zero is indistinguishable
	 * from one that was never set.
	 */
	public BigDecimal getAliquotaIpiNaoDestacado() {
		if (aliquotaIpiNaoDestacado == null) {
			aliquotaIpiNaoDestacado = BigDecimal.ZERO;
		}
		return aliquotaIpiNaoDestacado;
	}

	
	public void setAliquotaIpiNaoDestacado(BigDecimal valor) {
		aliquotaIpiNaoDestacado = valor;
	}

	
	
	/**
	 * Never returns null. Unset reads as zero and is persisted into the field on first access.
	 */
	public BigDecimal getValorIcmsStAnterior() {
		if (valorIcmsStAnterior == null) {
			valorIcmsStAnterior = BigDecimal.ZERO;
		}
		return valorIcmsStAnterior;
	}

	
	
	public void setValorIcmsStAnterior(BigDecimal valor) {
		valorIcmsStAnterior = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseFcpSTAnterior() {
		if (baseFcpSTAnterior == null) {
			baseFcpSTAnterior = BigDecimal.ZERO;
		}
		return baseFcpSTAnterior;
	}

	
	
	public void setBaseFcpSTAnterior(BigDecimal valor) {
		baseFcpSTAnterior = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorFcpSTAnterior() {
		if (valorFcpSTAnterior == null) {
			valorFcpSTAnterior = BigDecimal.ZERO;
		}
		return valorFcpSTAnterior;
	}

	
	
	public void setValorFcpSTAnterior(BigDecimal valor) {
		valorFcpSTAnterior = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCalculoIcmsStAnterior() {
		if (baseCalculoIcmsStAnterior == null) {
			baseCalculoIcmsStAnterior = BigDecimal.ZERO;
		}
		return baseCalculoIcmsStAnterior;
	}

	
	public void setBaseCalculoIcmsStAnterior(BigDecimal valor) {
		baseCalculoIcmsStAnterior = valor;
	}

	
	
	/**
	 * Unlike the sibling ST-previous getters, this one has no zero fallback and may return null.
	 * Callers doing arithmetic must check for null first.
	 */
	public BigDecimal getAliquotaFCPSTAnterior() {
		return aliquotaFCPSTAnterior;
	}

	
	
	public void setAliquotaFCPSTAnterior(BigDecimal valor) {
		aliquotaFCPSTAnterior = valor;
	}

	
	
	/**
	 * May return null. There is no lazy zero here, unlike getValorIcmsStAnterior.
	 */
	public BigDecimal getAliquotaICMSSTAnterior() {
		return aliquotaICMSSTAnterior;
	}

	
	
	public void setAliquotaICMSSTAnterior(BigDecimal valor) {
		aliquotaICMSSTAnterior = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero on first read when unset.
	 */
	public BigDecimal getValorIcmsSubstituto() {
		if (valorIcmsSubstituto == null) {
			valorIcmsSubstituto = BigDecimal.ZERO;
		}
		return valorIcmsSubstituto;
	}

	
	
	public void setValorIcmsSubstituto(BigDecimal valor) {
		valorIcmsSubstituto = valor;
	}

	
	
	/**
	 * May return null. Neither destination-state ST accessor defaults to zero.
	 */
	public BigDecimal getBaseSTUFDestino() {
		return baseSTUFDestino;
	}

	
	
	public void setBaseSTUFDestino(BigDecimal valor) {
		baseSTUFDestino = valor;
	}

	
	
	/**
	 * May return null.
	 */
	public BigDecimal getValorSTUFDestino() {
		return valorSTUFDestino;
	}

	
	
	public void setValorSTUFDestino(BigDecimal valor) {
		valorSTUFDestino = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBasePisRetido() {
		if (basePisRetido == null) {
			basePisRetido = BigDecimal.ZERO;
		}
		return basePisRetido;
	}

	
	public void setBasePisRetido(BigDecimal valor) {
		basePisRetido = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCofinsRetido() {
		if (baseCofinsRetido == null) {
			baseCofinsRetido = BigDecimal.ZERO;
		}
		return baseCofinsRetido;
	}

	
	
	public void setBaseCofinsRetido(BigDecimal valor) {
		baseCofinsRetido = valor;
	}

	
	
	/**
	 * May return null, while getBasePisRetido and getPisRetido fall back to zero. A rate
	 * multiplied against a zero base still needs a null check here.
	 */
	public BigDecimal getAliquotaPisRetido() {
		return aliquotaPisRetido;
	}

	
	
	public void setAliquotaPisRetido(BigDecimal valor) {
		aliquotaPisRetido = valor;
	}

	
	
	/**
	 * May return null, which is asymmetric with getBaseCofinsRetido and getCofinsRetido.
	 */
	public BigDecimal getAliquotaCofinsRetido() {
		return aliquotaCofinsRetido;
	}

	
	public void setAliquotaCofinsRetido(BigDecimal valor) {
		aliquotaCofinsRetido = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getPisRetido() {
		if (pisRetido == null) {
			pisRetido = BigDecimal.ZERO;
		}
		return pisRetido;
	}

	
	public void setPisRetido(BigDecimal valor) {
		pisRetido = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getCofinsRetido() {
		if (cofinsRetido == null) {
			cofinsRetido = BigDecimal.ZERO;
		}
		return cofinsRetido;
	}

	
	public void setCofinsRetido(BigDecimal valor) {
		cofinsRetido = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcmsDiferencialEntrada() {
		if (valorIcmsDiferencialEntrada == null) {
			valorIcmsDiferencialEntrada = BigDecimal.ZERO;
		}
		return valorIcmsDiferencialEntrada;
	}

	
	
	public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
		valorIcmsDiferencialEntrada = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcmsDiferencialEntrada() {
		if (aliquotaIcmsDiferencialEntrada == null) {
			aliquotaIcmsDiferencialEntrada = BigDecimal.ZERO;
		}
		return aliquotaIcmsDiferencialEntrada;
	}

	
	
	public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
		aliquotaIcmsDiferencialEntrada = valor;
	}

	
	
	/**
	 * May return null. Ids have no default.
	 */
	public Long getIdObservacaoLancamentoFiscal() {
		return idObservacaoLancamentoFiscal;
	}

	
	public void setIdObservacaoLancamentoFiscal(Long valor) {
		idObservacaoLancamentoFiscal = valor;
	}

	
	
	public Long getIdAjusteDocumentoFiscal() {
		return idAjusteDocumentoFiscal;
	}

	
	public void setIdAjusteDocumentoFiscal(Long valor) {
		idAjusteDocumentoFiscal = valor;
	}

	
	
	/**
	 * The setter precedes the getter here. The getter may return null, with no zero fallback.
	 */
	public void setPercentualReducaoBasePisCofins(BigDecimal valor) {
		percentualReducaoBasePisCofins = valor;
	}

	
	/**
	 * May return null. Unlike the ICMS reduction, this PIS/COFINS reduction has no zero default.
	 */
	public BigDecimal getPercentualReducaoBasePisCofins() {
		return percentualReducaoBasePisCofins;
	}

	
	
	/**
	 * May return null.
	 */
	public BigDecimal getBaseFundoPobrezaST() {
		return baseFundoPobrezaST;
	}

	
	
	public void setBaseFundoPobrezaST(BigDecimal valor) {
		baseFundoPobrezaST = valor;
	}

	
	
	/**
	 * All four tax-exemption accessors without discount may return null. None of them defaults to
	 * zero.
	 */
	public BigDecimal getBaseIcmsDesoneradoSemDesconto() {
		return baseIcmsDesoneradoSemDesconto;
	}

	
	
	public void setBaseIcmsDesoneradoSemDesconto(BigDecimal valor) {
		baseIcmsDesoneradoSemDesconto = valor;
	}

	
	
	/**
	 * May return null.
	 */
	public BigDecimal getAliquotaIcmsDesoneradoSemDesc() {
		return aliquotaIcmsDesoneradoSemDesc;		
	}

	
	
	public void setAliquotaIcmsDesoneradoSemDesc(BigDecimal valor) {
		aliquotaIcmsDesoneradoSemDesc = valor;
	}

	
	
	/**
	 * May return null.
	 */
	public BigDecimal getValorIcmsDesoneradoSemDesconto() {
		return valorIcmsDesoneradoSemDesconto;
	}

	
	
	public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
		valorIcmsDesoneradoSemDesconto = valor;
	}

	
	public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc() {
		return motivoDesoneracaoIcmsSemDesc;
	}

	
	public void setMotivoDesoneracaoIcmsSemDesc(MotivoDesoneracaoIcms valor) {
		motivoDesoneracaoIcmsSemDesc = valor;
	}

	
	
	/**
	 * May return null. None of the presumed-ICMS accessors defaults to zero.
	 */
	public BigDecimal getBaseIcmsPresumidoNfe() {
		return baseIcmsPresumidoNfe;
	}

	
	
	public void setBaseIcmsPresumidoNfe(BigDecimal valor) {
		baseIcmsPresumidoNfe = valor;
	}

	
	
	/**
	 * May return null.
	 */
	public BigDecimal getAliquotaIcmsPresumidoNfe() {
		return aliquotaIcmsPresumidoNfe;
	}

	
	
	public void setAliquotaIcmsPresumidoNfe(BigDecimal valor) {
		aliquotaIcmsPresumidoNfe = valor;
	}

	
	
	/**
	 * May return null.
	 */
	public BigDecimal getValorIcmsPresumidoNfe() {
		return valorIcmsPresumidoNfe;
	}

	
	
	public void setValorIcmsPresumidoNfe(BigDecimal valor) {
		valorIcmsPresumidoNfe = valor;
	}

	
	/**
	 * Never returns null. Stores zero when unset, so an unset reduction means no reduction.
	 */
	public BigDecimal getPercentualReducaoBaseCalculoIcms() {
		if (percentualReducaoBaseCalculoIcms == null) {
			percentualReducaoBaseCalculoIcms = BigDecimal.ZERO;
		}
		return percentualReducaoBaseCalculoIcms;
	}

	
	public void setPercentualReducaoBaseCalculoIcms(BigDecimal valor) {
		percentualReducaoBaseCalculoIcms = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCalculoIcms() {
		if (baseCalculoIcms == null) {
			baseCalculoIcms = BigDecimal.ZERO;
		}
		return baseCalculoIcms;
	}

	
	public void setBaseCalculoIcms(BigDecimal valor) {
		baseCalculoIcms = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcms() {
		if (aliquotaIcms == null) {
			aliquotaIcms = BigDecimal.ZERO;
		}
		return aliquotaIcms;
	}

	
	public void setAliquotaIcms(BigDecimal valor) {
		aliquotaIcms = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcms() {
		if (valorIcms == null) {
			valorIcms = BigDecimal.ZERO;
		}
		return valorIcms;
	}

	
	public void setValorIcms(BigDecimal valor) {
		valorIcms = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset, just like the non-virtual ICMS group.
	 */
	public BigDecimal getPercentualReducaoBaseCalculoIcmsVirtual() {
		if (percentualReducaoBaseCalculoIcmsVirtual == null) {
			percentualReducaoBaseCalculoIcmsVirtual = BigDecimal.ZERO;
		}	
		return percentualReducaoBaseCalculoIcmsVirtual;
	}

	
	public void setPercentualReducaoBaseCalculoIcmsVirtual(BigDecimal valor) {
		percentualReducaoBaseCalculoIcmsVirtual = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getBaseCalculoIcmsVirtual() {
		if (baseCalculoIcmsVirtual == null) {
			baseCalculoIcmsVirtual = BigDecimal.ZERO;
		}
		return baseCalculoIcmsVirtual;
	}

	
	public void setBaseCalculoIcmsVirtual(BigDecimal valor) {
		baseCalculoIcmsVirtual = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getAliquotaIcmsVirtual() {
		if (aliquotaIcmsVirtual == null) {
			aliquotaIcmsVirtual = BigDecimal.ZERO;
		}
		return aliquotaIcmsVirtual;
	}

	
	public void setAliquotaIcmsVirtual(BigDecimal valor) {
		aliquotaIcmsVirtual = valor;
	}

	
	
	/**
	 * Never returns null. Stores zero when unset.
	 */
	public BigDecimal getValorIcmsVirtual() {
		if (valorIcmsVirtual == null) {
			valorIcmsVirtual = BigDecimal.ZERO;
		}
		return valorIcmsVirtual;
	}

	
	
	public void setValorIcmsVirtual(BigDecimal valor) {
		valorIcmsVirtual = valor;
	}

	public BigDecimal getBaseFundoPobrezaInterno() {
		if(baseFundoPobrezaInterno == null) {
			baseFundoPobrezaInterno = BigDecimal.ZERO;
		}
		return baseFundoPobrezaInterno;
	}

	public void setBaseFundoPobrezaInterno(BigDecimal valor) {
		baseFundoPobrezaInterno = valor;
	}

	public BigDecimal getPercIcmsFundoPobrezaInterno() {
		if(percIcmsFundoPobrezaInterno == null) {
			percIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}
		return percIcmsFundoPobrezaInterno;
	}

	public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
		percIcmsFundoPobrezaInterno = valor;
	}

	public BigDecimal getValorIcmsFundoPobrezaInterno() {
		if(valorIcmsFundoPobrezaInterno == null) {
			valorIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}
		return valorIcmsFundoPobrezaInterno;
	}

	public void setValorIcmsFundoPobrezaInterno(BigDecimal valor) {
		valorIcmsFundoPobrezaInterno = valor;
	}

	public BigDecimal getBaseFundoPobrezaInternoVirtual() {
		if(baseFundoPobrezaInternoVirtual == null) {
			baseFundoPobrezaInternoVirtual = BigDecimal.ZERO;
		}
		return baseFundoPobrezaInternoVirtual;
	}

	public void setBaseFundoPobrezaInternoVirtual(BigDecimal valor) {
		baseFundoPobrezaInternoVirtual = valor;
	}

	public BigDecimal getPercIcmsFundoPobrezaInternoVirtual() {
		if(percIcmsFundoPobrezaInternoVirtual == null) {
			percIcmsFundoPobrezaInternoVirtual = BigDecimal.ZERO;
		}
		return percIcmsFundoPobrezaInternoVirtual;
	}

	public void setPercIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
		percIcmsFundoPobrezaInternoVirtual = valor;
	}

	public BigDecimal getValorIcmsFundoPobrezaInternoVirtual() {
		if(valorIcmsFundoPobrezaInternoVirtual == null) {
			valorIcmsFundoPobrezaInternoVirtual = BigDecimal.ZERO;
		}
		return valorIcmsFundoPobrezaInternoVirtual;
	}

	public void setValorIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
		valorIcmsFundoPobrezaInternoVirtual = valor;
	}

	/**
	 * @return Serve para retornar o valor do icms monofásico
	 * de retenção.
	 */
	public BigDecimal getValorIcmsMonoRetencao() {
		if(valorIcmsMonoRetencao == null) {
			valorIcmsMonoRetencao = BigDecimal.ZERO;
		}
		return valorIcmsMonoRetencao;
	}

	/**
	 * @param valor Serve para alterar o valor corrente do
	 * valor do icms monofasico de retencao.
	 */
	public void setValorIcmsMonoRetencao(BigDecimal valor) {
		this.valorIcmsMonoRetencao = valor;
	}

	public BigDecimal getBaseIcmsMonoRetAnterior() {
		return baseIcmsMonoRetAnterior;
	}

	public void setBaseIcmsMonoRetAnterior(BigDecimal valor) {
		this.baseIcmsMonoRetAnterior = valor;
	}

	public BigDecimal getAliquotaIcmsMonoRetAnterior() {
		return aliquotaIcmsMonoRetAnterior;
	}

	public void setAliquotaIcmsMonoRetAnterior(BigDecimal valor) {
		this.aliquotaIcmsMonoRetAnterior = valor;
	}

	public BigDecimal getValorIcmsMonoRetAnterior() {
		return valorIcmsMonoRetAnterior;
	}

	public void setValorIcmsMonoRetAnterior(BigDecimal valor) {
		this.valorIcmsMonoRetAnterior = valor;
	}

	public void setPercentualReducaoBaseCalculoIcmsCalculado(BigDecimal percentualReducaoBaseCalculoIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""),
			percentualReducaoBaseCalculoIcms);
	}

	public BigDecimal getPercentualReducaoBaseCalculoIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal percentualReducaoBaseCalculoIcms;

		if((percentualReducaoBaseCalculoIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			percentualReducaoBaseCalculoIcms = BigDecimal.ZERO;
		}

		return percentualReducaoBaseCalculoIcms;
	}

	public void zerarPercentualReducaoBaseCalculoIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public void setBaseCalculoIcmsCalculado(BigDecimal baseCalculoIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), baseCalculoIcms);
	}

	public void zerarBaseCalculoIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public void somaBaseCalculoIcmsCalculado(BigDecimal acrescimoBaseIcms, boolean aliquotaVirtual) {
		BigDecimal baseCalculoIcms = getBaseCalculoIcmsCalculado(aliquotaVirtual).add(acrescimoBaseIcms);

		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), baseCalculoIcms);
	}

	public void diminuiBaseCalculoIcmsCalculado(BigDecimal baixaBaseIcms, boolean aliquotaVirtual) {
		BigDecimal baseCalculoIcms = getBaseCalculoIcmsCalculado(aliquotaVirtual).subtract(baixaBaseIcms);

		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), baseCalculoIcms);
	}

	public BigDecimal getBaseCalculoIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal baseCalculoIcms;

		if((baseCalculoIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			baseCalculoIcms = BigDecimal.ZERO;
		}

		return baseCalculoIcms;
	}

	public BigDecimal getAliquotaIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal aliquotaIcms;

		if((aliquotaIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			aliquotaIcms = BigDecimal.ZERO;
		}

		return aliquotaIcms;
	}

	public void setAliquotaIcmsCalculado(BigDecimal aliquotaIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), aliquotaIcms);
	}

	public void zerarValorIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public BigDecimal getValorIcmsCalculado(boolean aliquotaVirtual) {
		BigDecimal valorIcms;

		if((valorIcms = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""))) == null) {
			valorIcms = BigDecimal.ZERO;
		}

		return valorIcms;
	}

	public void setValorIcmsCalculado(BigDecimal valorIcms, boolean aliquotaVirtual) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isCSTCalculaIcmsVirtual(aliquotaVirtual) ? XorStringDecoderB.decode("") : ""), valorIcms);
	}

	public void zerarAliquotaIcms() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	public void setPercIcmsFundoPobrezaInternoCalculado(BigDecimal percIcmsFundoPobrezaInterno,
		TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""),
			percIcmsFundoPobrezaInterno);
	}

	public BigDecimal getPercIcmsFundoPobrezaInternoCalculado(TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BigDecimal percIcmsFundoPobrezaInterno;

		if((percIcmsFundoPobrezaInterno = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""))) == null) {
			percIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}

		return percIcmsFundoPobrezaInterno;
	}

	public void zerarPercIcmsFundoPobrezaInterno() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	/**
	 * Serve para setar a base do fundo de pobreza interno
	 *
	 * @param baseFundoPobrezaInterno fundo de pobreza interno que será setado
	 * @param tipoEnquadramentoFilialOrigem filial de origem
	 */
	public void setBaseFundoPobrezaInternoCalculado(BigDecimal baseFundoPobrezaInterno,
		TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""),
			baseFundoPobrezaInterno);
	}

	/**
	 * Serve para zerar a base do fundo de pobreza interno
	 */
	public void zerarBaseFundoPobrezaInterno() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}

	/**
	 * Serve para setar o valor de icms do fundo de pobreza interno
	 *
	 * @param valorIcmsFundoPobrezaInterno valor de icms do fundo de pobreza interno que será setado
	 * @param tipoEnquadramentoFilialOrigem filial de origem
	 */
	public void setValorIcmsFundoPobrezaInternoCalculado(BigDecimal valorIcmsFundoPobrezaInterno,
		TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BeanUtil.set(this, XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""),
			valorIcmsFundoPobrezaInterno);
	}

	/**
	 * Serve para retornar o valor de icms do fundo de pobreza interno
	 *
	 * @param tipoEnquadramentoFilialOrigem filial de origem
	 * @return o valor de icms do fundo de pobreza interno
	 */
	public BigDecimal getValorIcmsFundoPobrezaInternoCalculado(TipoEnquadramentoFilial tipoEnquadramentoFilialOrigem) {
		BigDecimal valorIcmsFundoPobrezaInterno;

		if((valorIcmsFundoPobrezaInterno = (BigDecimal) BeanUtil.get(this,
			XorStringDecoderB.decode("") + (isFCPInternoVirtual(tipoEnquadramentoFilialOrigem) ? XorStringDecoderB.decode("") : ""))) == null) {
			valorIcmsFundoPobrezaInterno = BigDecimal.ZERO;
		}

		return valorIcmsFundoPobrezaInterno;
	}

	/**
	 * Serve para zerar o valor de icms do fundo de pobreza interno
	 */
	public void zerarValorIcmsFundoPobrezaInterno() {
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
		BeanUtil.set(this, XorStringDecoderB.decode(""), BigDecimal.ZERO);
	}


    /**
     * Calcula os impostos para os itens da lista informada, estes itens devem
     * estar implementando a interface ItemTributavelInterface.
     *
     * @param itens uma lista de ItemTributavelInterface.
     * @param entidade Uma instancia de entidade.
     * @param tipoCalculo Tipo de Cálculo de impostos
     * @param tipoNota Tipo de Nota.
     * @param data Data da Nota ou Data da entrada / Data atual.
     * @param ufDestino UF de destino para cálculo da Nota Fiscal.
     * @param tipoEmissao Tipo de Emissão da Nota.
     * @param parametros parâmetros Fiscais da Nota
     * @param filial Instãncia de Filial
     * @param codigoRegra codigo da regra
     * @throws UnicoMensagemUsuarioException caso os impostos dos itens não
     * possam ser calculados.
     */
    public void calcularImpostos(List<ItemTributavelInterface> itens,
            Entidade entidade, TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNota, LocalDate data,
            String ufDestino, TipoEmissaoNotaFiscal tipoEmissao, ParametrosNotaFiscalInterface parametros, Filial filial, int codigoRegra) throws UnicoMensagemUsuarioException {
        for (ItemTributavelInterface iti : itens) {
            calcularImpostos(iti, entidade, tipoCalculo, tipoNota, data, ufDestino, tipoEmissao, parametros, filial, false, codigoRegra);
        }
    }

    /**
     * Calcula os impostos para o item informado.
     *
     * @param item do tipo ItemTributavelInterface.
     * @param entidade Uma instancia de entidade.
     * @param tipoCalculo Tipo de Cálculo de impostos
     * @param tipoNota Tipo de Nota.
     * @param data Data da Nota ou Data da entrada / Data atual.
     * @param ufDestino UF de destino para cálculo da Nota Fiscal.
     * @param tipoEmissao Tipo de Emissão da Nota.
     * @param parametros parâmetros Fiscais da Nota
     * @param filial Instãncia de Filial
     * @param codigoRegra código da regra
     * @throws UnicoMensagemUsuarioException caso os impostos do item não
     * possam ser calculados.
     */
    public void calcularImpostos(ItemTributavelInterface item, Entidade entidade,
            TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNota, LocalDate data, String ufDestino,
            TipoEmissaoNotaFiscal tipoEmissao, ParametrosNotaFiscalInterface parametros, Filial filial, int codigoRegra) throws UnicoMensagemUsuarioException {
        calcularImpostos(item, entidade, tipoCalculo, tipoNota, data, ufDestino, tipoEmissao, parametros, filial, false, codigoRegra);
    }

    /**
     * Calcula os impostos para o item informado; com {@code importacao} o
     * cálculo é feito sobre a base de valor do item.
     */
    public void calcularImpostos(ItemTributavelInterface item, Entidade entidade,
            TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNota, LocalDate data, String ufDestino,
            TipoEmissaoNotaFiscal tipoEmissao, ParametrosNotaFiscalInterface parametros, Filial filial, boolean importacao, int codigoRegra) throws UnicoMensagemUsuarioException {
        NaturezaOperacao naturezaOperacao = getCache().getNaturezaOperacao(item.getIdCfop());
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
        if (naturezaOperacao == null || produto == null) {
            return;
        }
        String codigoUFFilial;
        boolean operacaoInterestadual;
        Estado estado;
        setTipoCalculoImpostoAcionado(tipoCalculo);
        BigDecimal totalTributavel = item.getTotalTributavel();
        BigDecimal totalTributavelComDesconto = item.getTotalTributavelComDesconto();
        BigDecimal totalBruto = item.getTotalBruto();
        BigDecimal totalBrutoComDesconto = item.getTotalBrutoComDesconto();
        BigDecimal quantidade = item.getQuantidade();
        BigDecimal precoUnitario = item.getPrecoUnitario();
        BigDecimal descontoSubtotal = item.getDescontoSubtotal();
        BigDecimal frete = item.getFrete();
        BigDecimal seguro = item.getSeguro();
        BigDecimal outrasDespesas = item.getOutrasDespesas();
        BigDecimal impostoImportacao = item.getImpostoImportacao();
        BigDecimal despesasAduaneiras = item.getDespesasAduaneiras();
        BigDecimal iof = item.getIof();
        boolean veiculoNovo = item.isVeiculoNovo();
        Embalagem embalagem = CacheSistema.getInstance().getEmbalagem(item.getIdEmbalagem());
        int tipoValorIPI = item.getTipoValorIPI();
        BigDecimal taxaSisComex = item.getTaxaSiscomex();
        boolean possuiIcmsStOrigem = !item.isNaoPossuiICMSSTNotaOrigem();
        BigDecimal freteItem = item.getFrete();
        BigDecimal valorAfrmm = item.getValorAfrmm();
        BigDecimal icmsOrigem = item.getIcmsOrigem();
        boolean naoConsiderarValorTotalNota = item.isNaoConsiderarValorTotalNota();

        BigDecimal valorCustoVeiculoUsado = BigDecimal.ZERO;
        if (TipoProdutoEspecifico.VEICULO.equals(produto.getProdutoEspecifico()) && !veiculoNovo) {
            valorCustoVeiculoUsado = NotaFiscalItemRN.getInstance().buscaValorCustoVeiculoUsadoParaCalculoImposto(filial.getId(), produto.getId());
        }

        codigoUFFilial = "";
        if ((estado = getCache().getEstado(filial.getIdEstado())) != null) {
            codigoUFFilial = estado.getCodigo();
        }

        boolean ufIgualDestino = codigoUFFilial.equals(ufDestino);
        operacaoInterestadual = !ufIgualDestino && !XorStringDecoderB.decode("").equals(ufDestino);

        TributacaoAnteriorProduto tributacaoAnterior = TributacaoAnteriorProdutoRN.getInstance().buscarTributacao(produto.getId(), data);
        TipoEnquadramentoFilial tipoEnquadramento = filial.getTipoEnquadramento();
        TipoContribuinteST tipoContribuinteST = filial.getTipoContribuinteST();
        Long idIncentivoFiscal = entidade != null ? entidade.getIdIncentivofiscal() : null;
        TipoEnquadramentoEntidade tipoEnquadramentoEntidade = entidade != null ? entidade.getTipoEnquadramento() : null;
        Long idTipoEntidadeOpFiscal = entidade != null ? entidade.getIdTipoEntidadeOpFiscal() : null;
        boolean cfopImportacao = naturezaOperacao.getCodigo().startsWith("3");
        boolean naoContribuinteICMS = EntidadeCommonRN.getInstance().isNaoContribuinteICMS(entidade);

        IcmsSTAnterior icmsStAnterior = null;
        if (naturezaOperacao.isTipoCalculoICMSRetAnt()) {
            icmsStAnterior = NotaFiscalItemCommonRN.getInstance().buscarIcmsSTUltimaCompra(item.getIdProduto(), filial,
                    item.getQuantidade(), embalagem != null ? embalagem.getFatorConversao() : BigDecimal.ONE,
                    NaturezaOperacaoRN.getInstance().getListaIdCFOPTransferenciaEntrada());
        }

        // Se não possuir o id da natureza não contribuinte proseguimos com a mesma natureza
        if (!Util.longNullOuZero(naturezaOperacao.getIdNaturezaNaoContribuinte())
                && naoContribuinteICMS) {
            naturezaOperacao = getCache().getNaturezaOperacao(naturezaOperacao.getIdNaturezaNaoContribuinte());
        }

        boolean informarTotaisManual = parametros != null
                && parametros.isInformarTotaisManualmente()
                && TipoNotaFiscal.ENTRADA.equals(tipoNota);
        boolean habilitaBaseIpi = parametros != null
                && parametros.isHabilitaBaseIpiItemNota();
        boolean habilitaBasePisCofins = parametros != null
                && parametros.isHabilitaBasePisCofinsItemNota();
        FinalidadeEmissaoNfeCFOP cfop = parametros != null ? parametros.getFinalidadeEmissaoNfe() : FinalidadeEmissaoNfeCFOP.NORMAL;

        BigDecimal quantidadeTributavel = item.getQuantidadeTributavel();

        BigDecimal fafPeriodo = BigDecimal.ZERO;
        if (XorStringDecoderB.decode("").equals(codigoUFFilial)) {
            fafPeriodo = FilialParametroFiscalRN.getInstance().buscarFafPorPeriodo(filial.getId(), data);
        }

        // Carregamos os seguintes valores do item para que eles possam ser atualizados no cálculo
        // de impostos.
        this.getValoresItemTributavel(item);

        // A regra fiscal não é processada quando o cálculo é apenas do total do item
        if (!TipoCalculoImposto.TOTAL_ITEM.equals(tipoCalculo)) {
            this.processarRegraFiscal(entidade, tipoNota, ufDestino, filial, produto,
                    tipoEnquadramento, parametros, codigoRegra);
        }

        // Serviços, base de valor, rateio manual, importação e produto têm cálculos próprios
        if (produto.getTipo().equals(TipoRegistroProduto.SERVICO)) {
            calcularImpostosServico(tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, despesasAduaneiras, naturezaOperacao, produto, veiculoNovo, tributacaoAnterior, filial, totalBrutoComDesconto, totalTributavelComDesconto, possuiIcmsStOrigem, tipoEmissao, cfopImportacao, freteItem, valorAfrmm, idIncentivoFiscal, ufDestino, valorCustoVeiculoUsado, naoConsiderarValorTotalNota);
        } else if (importacao) {
            calcularImpostosBaseValor(tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, impostoImportacao, despesasAduaneiras, naturezaOperacao, produto, veiculoNovo, embalagem, tipoEmissao, cfopImportacao, tipoValorIPI, taxaSisComex, habilitaBaseIpi, habilitaBasePisCofins, filial, totalBrutoComDesconto, ufDestino, idIncentivoFiscal, possuiIcmsStOrigem, freteItem, valorAfrmm, valorCustoVeiculoUsado, icmsOrigem, naoConsiderarValorTotalNota);
        } else if (informarTotaisManual) {
            calcularImpostosRateioDeImpostos(tipoCalculo, tipoNota, totalTributavel, impostoImportacao, despesasAduaneiras, naturezaOperacao, produto, ufDestino, idIncentivoFiscal, tributacaoAnterior, tipoEnquadramento, tipoEmissao, taxaSisComex, filial, possuiIcmsStOrigem, cfopImportacao, freteItem, valorAfrmm, naoConsiderarValorTotalNota);
        } else if (cfopImportacao) {
            calcularImpostosImportacaoProduto(tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, impostoImportacao, despesasAduaneiras, iof, naturezaOperacao, produto, veiculoNovo, ufDestino, idIncentivoFiscal, tributacaoAnterior, tipoEnquadramento, embalagem, tipoEmissao, tipoValorIPI, taxaSisComex, filial, totalBrutoComDesconto, totalTributavelComDesconto, possuiIcmsStOrigem, entidade, tipoContribuinteST, tipoEnquadramentoEntidade, operacaoInterestadual, idTipoEntidadeOpFiscal, freteItem, valorAfrmm, icmsStAnterior, valorCustoVeiculoUsado, cfop, quantidadeTributavel, fafPeriodo, icmsOrigem, naoConsiderarValorTotalNota);
        } else {
            calcularImpostosProduto(entidade, tipoCalculo, tipoNota, totalTributavel, totalBruto, descontoSubtotal, quantidade, frete, seguro, outrasDespesas, impostoImportacao, despesasAduaneiras, iof, naturezaOperacao, produto, veiculoNovo, ufDestino, idIncentivoFiscal, tributacaoAnterior, tipoEnquadramento, tipoEnquadramentoEntidade, tipoContribuinteST, embalagem, tipoEmissao, tipoValorIPI, precoUnitario, taxaSisComex, filial, totalTributavelComDesconto, totalBrutoComDesconto, naoContribuinteICMS, operacaoInterestadual, possuiIcmsStOrigem, idTipoEntidadeOpFiscal, ufIgualDestino, freteItem, valorAfrmm, icmsStAnterior, valorCustoVeiculoUsado, cfop, quantidadeTributavel, fafPeriodo, icmsOrigem, naoConsiderarValorTotalNota);
        }
        // Depois que os impostos foram calculados devemos atualizar os valores finais
        // no item.
        setValoresItemTributavel(item, produto);

        // Cálculo de IBS, CBS e IS.
        if(item instanceof ItemTributavelIbsCbsIs && codigoRegra != 11){
        	ItemTributavelIbsCbsIs itemIbsCbsIs = (ItemTributavelIbsCbsIs)item;
        	CalculoImpostoIbsCbsIs calculoImpotosIbsCbsIs = new CalculoImpostoIbsCbsIs(filial, data, itemIbsCbsIs, ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA, tipoEmissao);
        	calculoImpotosIbsCbsIs.calcular();
        }
    }


	/**
	 * Executa os cálculos para os itens das notas fiscais.
	 *
	 * @param tipoCalculoImposto
	 * @param tipoNotaFiscal
	 * @param valorDesconto
	 */
	private void calcularImpostosBaseValor(final TipoCalculoImposto tipoCalculoImposto, final TipoNotaFiscal tipoNotaFiscal, final BigDecimal valorDesconto, final BigDecimal percentualIPI, final BigDecimal percentualPIS, final BigDecimal baseIPI, final BigDecimal baseCalculoIPI,
			final BigDecimal percentualCOFINS, final BigDecimal valorFrete, final BigDecimal valorOutroDescPlano, final BigDecimal outrasDespesas, final NaturezaOperacao naturezaOperacao, final Produto produto, final boolean isPermiteConsumidorFinal,
			final Embalagem embalagem, final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, final boolean calcularTotalItem, final int qtd, final BigDecimal valorAcrescimo, final boolean calcularIpi, final boolean calcularPisCofins, final Filial filial,
			final BigDecimal valorSeguro, final String cstAux, final Long idTributacao, final boolean recalcularTotal, final BigDecimal valorRateio, final BigDecimal valorRateioAdicional, final BigDecimal valorAjustePis, final BigDecimal valorAjusteCofins,
			final boolean recalcularIpiTotalItem) {

		// Like the other dispatchers, the cases fall through on purpose, so a request for one step
		// also recomputes every later step that depends on it. This is the reason for the
		// SF_SWITCH_NO_DEFAULT suppression on the class.
		switch (tipoCalculoImposto) {
		case BASE_IPI:
			// The IPI steps are skipped when calcularIpi is true, while the fall-through still
			// carries on to the PIS/COFINS steps and the item total.
			if (!calcularIpi) {
				calcularBaseIpi(naturezaOperacao, baseIPI, percentualIPI, valorFrete, baseCalculoIPI, embalagem, tipoEmissaoNotaFiscal, percentualPIS);
			}
		case VALOR_IPI:
			if (!calcularIpi) {
				calcularValorIpi(naturezaOperacao, tipoEmissaoNotaFiscal, qtd, baseIPI, valorSeguro, valorFrete, baseCalculoIPI, embalagem, tipoNotaFiscal, percentualPIS, produto, cstAux, idTributacao, filial);
			}
		case IPI_NAO_DESTACADO:
			if (!calcularIpi) {
				calcularIpiNaoDestacado(naturezaOperacao, tipoEmissaoNotaFiscal);
			}
		case BASE_PIS:
			// The PIS/COFINS steps are skipped when calcularPisCofins is true. TOTAL_ITEM still
			// runs regardless of both flags.
			if (!calcularPisCofins) {
				calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao,
						cstAux, valorAjustePis, valorAjusteCofins);
			}
		case BASE_COFINS:
			if (!calcularPisCofins) {
				calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao,
						cstAux, valorAjustePis, valorAjusteCofins);
			}
		case VALOR_PIS:
			if (!calcularPisCofins) {
				calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao, cstAux,
						valorAjustePis, valorAjusteCofins);
			}
		case VALOR_COFINS:
			if (!calcularPisCofins) {
				calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, percentualIPI, percentualPIS, baseIPI, valorFrete, baseCalculoIPI, percentualCOFINS, outrasDespesas, isPermiteConsumidorFinal, calcularTotalItem, valorSeguro, idTributacao,
						cstAux, valorAjustePis, valorAjusteCofins);
			}
		case TOTAL_ITEM:
			calcularTotalItem(naturezaOperacao, valorDesconto, outrasDespesas, valorOutroDescPlano, valorAcrescimo, recalcularTotal, tipoNotaFiscal, tipoEmissaoNotaFiscal, calcularTotalItem, valorRateio, valorRateioAdicional, recalcularIpiTotalItem);
			// The approximate tax runs after the item total so that it sees the value just
			// recalculated.
			calcularImpostoAproximado(produto, tipoNotaFiscal, percentualIPI, percentualPIS, naturezaOperacao, filial);
			// This is the only break in the chain, so TOTAL_ITEM stops here and never reaches the
			// standalone IMPOSTO_APROXIMADO case. That case is for recomputing only the
			// approximate tax.
			break;
		case IMPOSTO_APROXIMADO:
			calcularImpostoAproximado(produto, tipoNotaFiscal, percentualIPI, percentualPIS, naturezaOperacao, filial);
		}
	}

	/**
	 * Executa os cálculos para os produtos fornecendo o próprio produto.
	 *
	 * @param tipoCalculoImposto
	 * @param tipoNotaFiscal
	 * @param produto
	 * @param tipoEnquadramentoFilial
	 * @param naturezaOperacao
	 * @param tributacaoAnterior
	 * @param tipoEmissaoNotaFiscal
	 * @param idTributacao
	 * @throws UnicoMensagemUsuarioException
	 */
	private void calcularImpostosRateioDeImpostos(final TipoCalculoImposto tipoCalculoImposto, final TipoNotaFiscal tipoNotaFiscal, final BigDecimal valorDesconto, final BigDecimal nrPrecoUnitario, final BigDecimal valorOutroDescPlano,
			final NaturezaOperacao naturezaOperacao, final Produto produto, final String cstAux, final Long idTributacao, final TributacaoAnteriorProduto tributacaoAnterior,
			final TipoEnquadramentoFilial tipoEnquadramentoFilial, final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, final BigDecimal valorAcrescimo, final Filial filial, final boolean calcularTotalItem, final boolean considerarFrete,
			final BigDecimal valorRateio, final BigDecimal valorRateioAdicional, final boolean considerarSeguro) throws UnicoMensagemUsuarioException {

		// The cases have no break on purpose: entering at a given step runs that step and every
		// step below it down to TOTAL_ITEM, so the order of the cases is the order of dependency.
		// Inserting a new step means placing it where everything it needs is already computed
		// above it.
		switch (tipoCalculoImposto) {
		case CST_IPI:
			calcularCstIPI(naturezaOperacao, tipoNotaFiscal, cstAux, produto, idTributacao, tipoEmissaoNotaFiscal, filial);
		case ORIGEM_PRODUTO:
			calcularOrigemProduto(produto);
		case CST_ICMS:
			calcularCstIcms(naturezaOperacao, cstAux, idTributacao, produto, tipoNotaFiscal, tipoEnquadramentoFilial);
		case CST_PIS:
			calcularCstPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
		case CST_COFINS:
			calcularCstCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
		case TABELAS_SPED_PIS_COFINS:
			calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior, filial);
		case TOTAL_ITEM:
			calcularTotalItem(naturezaOperacao, valorDesconto, valorOutroDescPlano, nrPrecoUnitario, valorAcrescimo, calcularTotalItem, tipoNotaFiscal, tipoEmissaoNotaFiscal, considerarFrete, valorRateio, valorRateioAdicional, considerarSeguro);
		}

		// Fora do cálculo do total do item, zera os atributos numéricos marcados para o rateio
		if (!TipoCalculoImposto.TOTAL_ITEM.equals(tipoCalculoImposto)) {
			// Reflection covers only the fields declared by the runtime class. A subclass instance
			// therefore does not have the BigDecimal fields of this class zeroed here.
			for (final Field field : this.getClass().getDeclaredFields()) {
				if (BigDecimal.class.equals(field.getType())) {
					// Only the BigDecimal fields that this check accepts are reset to zero. Other
					// numeric types and non-marked fields keep their values.
					if (isZerarAtributoNumericoParaRateioItemTributavel(field)) {
						BeanUtil.set(this, field.getName(), BigDecimal.ZERO);
					}
				}
			}
		}
	}

	/**
	 * Executa os cálculos para os serviços.
	 *
	 * @param tipoCalculoImposto
	 * @param tipoNotaFiscal
	 * @param naturezaOperacao
	 * @param servico
	 * @param isPermiteConsumidorFinal
	 * @throws UnicoMensagemUsuarioException
	 */
	private void calcularImpostosServico(final TipoCalculoImposto tipoCalculoImposto, final TipoNotaFiscal tipoNotaFiscal, final BigDecimal totalRet, final BigDecimal valorPis, final BigDecimal valorCofins,
			final BigDecimal valorIr, final BigDecimal valorSeguro, final BigDecimal valorFrete, final BigDecimal valorContabil, final BigDecimal valorOutrasDespesas, final NaturezaOperacao naturezaOperacao, final Produto servico, final boolean isPermiteConsumidorFinal,
			final TributacaoAnteriorProduto tributacaoAnterior, final Filial filial, final BigDecimal valorRetidoIss, final BigDecimal valorBaseIss, final boolean recalcularTotal, final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal,
			final boolean considerarIpiTotal, final BigDecimal valorDesconto, final BigDecimal valorRateioAdicional, final Long idTributacao, final String cstAux, final BigDecimal valorAjustePis, final boolean recalcularIpiTotalItem)
			throws UnicoMensagemUsuarioException {

		// Entering at CST_PIS turns on both full-recalculation flags before anything else runs.
		// Entering at any later step leaves those flags as they were.
		switch (tipoCalculoImposto) {
		case CST_PIS:
			setRecalculoCompleto(true);
			setRecalculoCompletoPisCofins(true);
			calcularCstPis(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case CST_COFINS:
			calcularCstCofins(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case BASE_PIS:
			// For services the argument positions are reused with different values: valorPis,
			// valorCofins, valorIr, valorContabil and valorRetidoIss take the slots that the goods
			// path fills with percentages, bases, freight and insurance. The total-item flag is
			// fixed at false, and the COFINS adjustment is fixed at zero.
			calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case BASE_COFINS:
			calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case ALIQUOTA_PIS:
			calcularAliquotaPis(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case VALOR_PIS:
			calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case ALIQUOTA_COFINS:
			calcularAliquotaCofins(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior);
		case VALOR_COFINS:
			calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, servico, valorPis, valorCofins, valorIr, valorContabil, valorSeguro, valorFrete, valorOutrasDespesas, isPermiteConsumidorFinal, false, valorRetidoIss, idTributacao, cstAux,
					valorAjustePis, BigDecimal.ZERO);
		case TABELAS_SPED_PIS_COFINS:
			calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, servico, tributacaoAnterior, filial);
		case CST_SERVICO_PROVEDORES_DIVERSOS:
			calcularCstServicoProvedoresDiversos(naturezaOperacao);
		case BASE_IMPOSTO_RENDA:
			calcularBaseImpostoRenda(naturezaOperacao, totalRet, valorBaseIss);
		case ALIQUOTA_IMPOSTO_RENDA:
			calcularAliquotaImpostoRenda(naturezaOperacao);
		case PIS_COFINS_RETIDO:
			calcularPisCofinsRetido(naturezaOperacao, totalRet, valorBaseIss);
		case IMPOSTO_APROXIMADO:
			// IMPOSTO_APROXIMADO falls through to TOTAL_ITEM here, unlike in
			// calcularImpostosBaseValor where it is the final step. Here it receives valorPis and
			// valorCofins in the percentage positions.
			calcularImpostoAproximado(servico, tipoNotaFiscal, valorPis, valorCofins, naturezaOperacao, filial);
		case TOTAL_ITEM:
			// totalRet is passed in the discount position, and zero is passed for the
			// other-discount and surcharge positions.
			calcularTotalItem(naturezaOperacao, totalRet, valorOutrasDespesas, BigDecimal.ZERO, BigDecimal.ZERO, recalcularTotal, tipoNotaFiscal, tipoEmissaoNotaFiscal, considerarIpiTotal, valorDesconto, valorRateioAdicional, recalcularIpiTotalItem);
		}
	}


    ////////////////////////////////////////////////////////////////////////////
    //////////// && RECALCULAR IPI || PIS || COFINS || ICMS && /////////////////
    ////////////////////////////////////////////////////////////////////////////
    private void calcularImpostosImportacaoProduto(TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorBase, BigDecimal valorProduto,
            BigDecimal valorDesconto, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorOutras, BigDecimal valorIpi, BigDecimal valorIcms,
            BigDecimal valorPis, BigDecimal valorCofins, NaturezaOperacao naturezaOperacao, Produto produto, boolean incideIpi, String uf,
            Long idLocalidade, TributacaoAnteriorProduto tributacaoAnterior, TipoEnquadramentoFilial tipoEnquadramentoFilial, Embalagem embalagem,
            TipoEmissaoNotaFiscal tipoEmissao, int numeroItem, BigDecimal valorAdicional, Filial filial, BigDecimal valorAliquota, BigDecimal percentualReducao,
            boolean considerarDesconto, Entidade entidade, TipoContribuinteST tipoContribuinteSt, TipoEnquadramentoEntidade tipoEnquadramentoEntidade,
            boolean indicadorSt, Long idProdutoFiscal, BigDecimal valorSubsidio, BigDecimal valorImpostoAproximado, IcmsSTAnterior icmsStAnterior,
            BigDecimal valorCreditoPresumido, FinalidadeEmissaoNfeCFOP finalidadeCfop, BigDecimal valorBaseMonofasico, BigDecimal valorBaseStPresumido,
            BigDecimal valorDeducao, boolean considerarImpostosItem) throws UnicoMensagemUsuarioException {
        // Every case falls through into the next, so the chosen tipoCalculo is only the entry
        // point: that step and every later one run, down to IMPOSTO_APROXIMADO, where the single
        // break sits. Putting a case in a different place changes which steps follow it. Enum
        // values with no case run nothing, and a null tipoCalculo throws NullPointerException.
        switch (tipoCalculo) {
            /////// IPI
            case CST_IPI:
                // The full-recalculation flag is set only when entry is at CST_IPI. Entering at
                // any later IPI step leaves it as it was, and this method never sets it back to
                // false.
                setRecalculoCompleto(true);
                // The CST comes first because the mode, base, rate and value steps below it run
                // after it in the same pass.
                calcularCstIPI(naturezaOperacao, tipoNotaFiscal, uf, produto, idLocalidade, tipoEmissao, filial);
            case MODO_CALCULO_IPI:
                calcularModoCalculoIPI(naturezaOperacao, tipoNotaFiscal, produto, uf, idLocalidade, tipoEmissao, filial);
            case BASE_IPI:
                // The IPI base is worked out before the rate and the value, so that VALOR_IPI
                // below runs after both.
                calcularBaseIpi(naturezaOperacao, valorFrete, valorProduto, valorIpi, valorSeguro, embalagem, tipoEmissao, valorDesconto);
            case ALIQUOTA_IPI:
                calcularAliquotaIpi(naturezaOperacao, uf, produto, idLocalidade, tipoNotaFiscal, tipoEmissao, filial);
            case VALOR_IPI:
                calcularValorIpi(naturezaOperacao, tipoEmissao, numeroItem, valorFrete, valorProduto, valorIpi, valorSeguro, embalagem, tipoNotaFiscal,
                        valorDesconto, produto, uf, idLocalidade, filial);
            // This is the last IPI step, and with no break here control goes straight on into the
            // PIS block. An IPI recalculation therefore also redoes PIS, COFINS, ICMS and the item
            // total.
            case IPI_NAO_DESTACADO:
                calcularIpiNaoDestacado(naturezaOperacao, tipoEmissao);
            /////// PIS
            case CST_PIS:
                // The PIS/COFINS full-recalculation flag is set only when entry is at CST_PIS.
                // Entering at CST_COFINS or later skips it.
                setRecalculoCompletoPisCofins(true);
                calcularCstPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            case CST_COFINS:
                calcularCstCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            case BASE_PIS:
                // The literal true here, and in the COFINS base and value calls, is passed the
                // same way on every call from this method.
                calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            case BASE_COFINS:
                // The COFINS base and value calls get the same value arguments as the PIS calls,
                // valorPis included.
                calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            case ALIQUOTA_PIS:
                calcularAliquotaPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            // The PIS value runs after its base and rate, which both come earlier in the
            // fall-through. Entering at VALOR_PIS reuses whatever base and rate were already
            // there.
            case VALOR_PIS:
                calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            case ALIQUOTA_COFINS:
                calcularAliquotaCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            case VALOR_COFINS:
                calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            // This is the last PIS/COFINS step before falling into the ICMS block.
            case TABELAS_SPED_PIS_COFINS:
                calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior, filial);
            /////// ICMS
            case ORIGEM_PRODUTO:
                calcularOrigemProduto(produto);
            case CST_ICMS:
                // The ICMS full-recalculation flag is set only when entry is at CST_ICMS.
                // ORIGEM_PRODUTO comes before it and also reaches this line.
                setRecalculoCompletoIcms(true);
                calcularCstIcms(naturezaOperacao, uf, idLocalidade, produto, tipoNotaFiscal, tipoEnquadramentoFilial);
            case REDUCAO_BASE_ICMS:
                calcularReducaoBaseIcms(naturezaOperacao, uf, idLocalidade, produto);
            case BASE_ICMS:
                // The base reduction step above runs before the ICMS base is computed. The
                // percentualReducao argument is also passed in here.
                calcularBaseIcms(naturezaOperacao, valorBase, valorSeguro, valorIpi, valorIcms, valorPis, valorCofins, true, percentualReducao);
            case PERCENTUAL_DIFERIMENTO_ICMS:
                calcularAliquotaIcmsDiferido(naturezaOperacao, uf, idLocalidade);
            case ALIQUOTA_ICMS:
                calcularAliquotaIcms(naturezaOperacao, uf, idLocalidade, produto);
            case BASE_ICMS_PARA_ELE_MESMO:
                // The base used for ICMS "para ele mesmo" is calculated after the ICMS rate and
                // before the ICMS value.
                calcularBaseIcmsParaEleMesmo(naturezaOperacao, valorBase, valorSeguro, valorIpi, valorIcms, valorPis, valorCofins, percentualReducao);
            case VALOR_ICMS:
                calcularValorIcms(naturezaOperacao, finalidadeCfop);
            case BASE_ICMS_PRESUMIDO:
                calcularBaseIcmsPresumido(naturezaOperacao);
            case ALIQUOTA_ICMS_PRESUMIDO:
                calcularAliquotaIcmsPresumido(naturezaOperacao, uf, idLocalidade);
            case VALOR_ICMS_PRESUMIDO:
                calcularValorIcmsPresumido();
            case BASE_ICMS_MONO_RET_ANT:
                calcularBaseIcmsMonofasicoRetidoAnteriormente(valorBaseMonofasico, valorFrete, embalagem);
            case ALIQUOTA_ICMS_MONO_RET_ANT:
                calcularAliquotaIcmsMonofasicoRetidoAnteriormente(naturezaOperacao, uf, idLocalidade, produto);
            case VALOR_ICMS_MONO_RET_ANT:
                calcularIcmsMonofasicoRetidoAnteriormente();
            // The ST steps run in this order: rate, BC modality, pauta/MVA, base, presumed
            // base/rate/value, and then the ST amount. The later ones follow the earlier ones in
            // the same pass.
            case ALIQUOTA_ICMS_ST:
                calcularAliquotaIcmsSt(naturezaOperacao, idLocalidade, uf, entidade, tipoNotaFiscal);
            case MODALIDADE_BC_ST:
                calcularModalidadeICMSST(produto, uf, idLocalidade, tipoNotaFiscal, entidade, naturezaOperacao, filial, idProdutoFiscal);
            case ALIQUOTA_PAUTA_MVA:
                calcularAliquotasPautaMVA(produto, uf, idLocalidade, tipoNotaFiscal, tipoContribuinteSt, tipoEnquadramentoEntidade, entidade, naturezaOperacao, filial,
                        indicadorSt, idProdutoFiscal);
            case BASE_ICMS_ST:
                calcularBaseIcmsSt(naturezaOperacao, valorBase, valorSeguro, valorFrete, tipoEnquadramentoEntidade, tipoContribuinteSt, produto, entidade, tipoNotaFiscal,
                        percentualReducao, valorIpi, filial, uf, idLocalidade, embalagem);
            case BASE_ICMS_ST_PRESUMIDO:
                calcularBaseIcmsStPresumido(valorBaseStPresumido, valorBase);
            case ALIQUOTA_ICMS_ST_PRESUMIDO:
                calcularAliquotaIcmsStPresumido(naturezaOperacao, uf, idLocalidade);
            case VALOR_ICMS_ST_PRESUMIDO:
                calcularValorIcmsStPresumido(valorBaseStPresumido);
            case ICMS_ST:
                calcularIcmsSt(naturezaOperacao, entidade, tipoNotaFiscal, percentualReducao, valorBase, valorSeguro, valorIpi, idLocalidade, uf, valorBaseStPresumido);
            // The manual ST adjustment comes after the calculated ST value, and the manual FCP-ST
            // adjustment after the FCP-ST value.
            case AJUSTAR_ICMS_ST_MANUAL:
                ajustarIcmsSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);
            case FCP_ALIQUOTA_ST:
                calcularAliquotaFCPST(naturezaOperacao, uf, idLocalidade, produto);
            case FCP_VALOR_ST:
                calcularValorFCPST(tipoEnquadramentoFilial, naturezaOperacao, valorBase);
            case AJUSTAR_FCP_ST_MANUAL:
                ajustarFcpSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);
            case ICMS_ST_RETIDO_ANTERIOR:
                calcularIcmsStRetidoAnterior(naturezaOperacao, produto, embalagem, valorFrete, tipoNotaFiscal, icmsStAnterior, tipoEmissao);
            case ICMS_DESONERADO_SEM_DESCONTO:
                calcularIcmsDesoneradoSemDesconto(produto, naturezaOperacao, valorBase, idLocalidade, uf, tipoEnquadramentoFilial);
            case CREDITO_PRESUMIDO_NFE:
                calcularCreditoPresumidoNfe(valorBase, naturezaOperacao, uf, idLocalidade, produto);
            // The item total is computed after all tax steps above it, whichever step was the
            // entry point.
            case TOTAL_ITEM:
                calcularTotalItem(naturezaOperacao, valorBase, valorPis, valorIcms, valorAdicional, considerarDesconto, tipoNotaFiscal, tipoEmissao, true,
                        valorSubsidio, valorImpostoAproximado, considerarImpostosItem);
            // The approximate tax is the final step, and the break stops the fall-through here.
            case IMPOSTO_APROXIMADO:
                calcularImpostoAproximado(produto, tipoNotaFiscal, valorProduto, valorDesconto, naturezaOperacao, filial);
                break;
        }

    }


	/**
	 * Runs the tax calculation for one item, starting at the step named by tipo and continuing
	 * through every later step down to TOTAL_ITEM. Passing CST_IPI recalculates everything;
	 * passing TOTAL_ITEM only recomputes the item total. Any exception from a step stops the
	 * chain, so later steps keep their previous values.
	 */
	private void calcularImpostosProduto(Entidade entidade, TipoCalculoImposto tipo, TipoNotaFiscal tipoNotaFiscal,
			BigDecimal valorProduto, BigDecimal frete, BigDecimal seguro, BigDecimal despesasAcessorias,
			BigDecimal percDesconto, BigDecimal valorOutros, BigDecimal valorAproximado,
			BigDecimal valorDesoneracaoIcms, BigDecimal valorBaseIcmsSt, BigDecimal getValorBaseIcms,
			NaturezaOperacao naturezaOperacao, Produto produto, boolean ignoraDescAdicionalBaseCalculoDifalST, String uf, Long idRegiao,
			TributacaoAnteriorProduto tributacaoAnteriorProduto, TipoEnquadramentoFilial enquadramento, 
			TipoEnquadramentoEntidade tipoEnquadramentoEntidade, TipoContribuinteST contribuinteST,
			Embalagem embalagem, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, int quantidade, BigDecimal valorUnitario, 
			BigDecimal despesasAcessorias2, Filial filial, BigDecimal valorBaseFcpDestinoProduto, BigDecimal valorBaseCofinsProduto, 
			boolean icmsSufra, boolean sefazReg, boolean desovService, Long idRegiao2, 
			boolean proporcionalidadeFcpStFilial, BigDecimal getValorBaseIcmsEfetivo, BigDecimal getValorIcmsEfetivo, 
			IcmsSTAnterior icmsStAnterior, BigDecimal valorPisProdutoRetido,
			FinalidadeEmissaoNfeCFOP finalidadeEmissaoNfeCFOP, BigDecimal areaDui, BigDecimal aliquota,
			BigDecimal valorBaseICMSTombo, boolean freteVlrAduaneiroImportacao) throws UnicoMensagemUsuarioException {
		
		// Each case falls through on purpose: calculation runs from the requested step to the item total.
		switch (tipo) {
			// Order of the cases is the dependency order: each step may read what the steps above
			// it stored. Moving a case or adding a break changes which values later steps see.
			case CST_IPI:
				// The full-recalculation flag is set only when entering at CST_IPI, so a partial
				// recalculation that starts lower never sets it here.
				this.setRecalculoCompleto(true);
				this.calcularCstIPI(naturezaOperacao, tipoNotaFiscal, uf, produto,
						idRegiao, tipoEmissaoNotaFiscal, filial);

			case MODO_CALCULO_IPI:
				this.calcularModoCalculoIPI(naturezaOperacao, tipoNotaFiscal, produto, uf,
						idRegiao, tipoEmissaoNotaFiscal, filial);

			case BASE_IPI:
				this.calcularBaseIpi(naturezaOperacao, despesasAcessorias, frete, valorAproximado,
						percDesconto, embalagem, tipoEmissaoNotaFiscal, seguro);

			case ALIQUOTA_IPI:
				this.calcularAliquotaIpi(naturezaOperacao, uf, produto, idRegiao, 
						tipoNotaFiscal, tipoEmissaoNotaFiscal, filial);

			case VALOR_IPI:
				this.calcularValorIpi(naturezaOperacao, tipoEmissaoNotaFiscal, quantidade, 
						despesasAcessorias, frete, valorAproximado, percDesconto, 
						embalagem, tipoNotaFiscal, seguro, produto, uf, idRegiao, filial);

			case IPI_NAO_DESTACADO:
				this.calcularIpiNaoDestacado(naturezaOperacao, tipoEmissaoNotaFiscal);
    
			case ORIGEM_PRODUTO:
				this.calcularOrigemProduto(produto);

			case CST_ICMS:
				// Set only when the chain starts at CST_IPI, ORIGEM_PRODUTO's predecessors or
				// CST_ICMS; entering at a later ICMS step leaves this flag as it was.
				this.setRecalculoCompletoIcms(true);
				this.calcularCstIcms(naturezaOperacao, uf, idRegiao, produto, tipoNotaFiscal, enquadramento);

			case REDUCAO_BASE_ICMS:
    			this.calcularReducaoBaseIcms(naturezaOperacao, uf, idRegiao, produto);

			case BASE_ICMS:
				// The literal false is passed here, and likewise to the PIS, COFINS and item-total
				// steps below, so this entry point never enables that option.
				this.calcularBaseIcms(naturezaOperacao, valorProduto, percDesconto,
						valorAproximado, valorDesoneracaoIcms, valorBaseIcmsSt, getValorBaseIcms,
						false, valorBaseFcpDestinoProduto);

			case PERCENTUAL_DIFERIMENTO_ICMS:
				this.calcularAliquotaIcmsDiferido(naturezaOperacao, uf, idRegiao);

			case ALIQUOTA_ICMS:
				this.calcularAliquotaIcms(naturezaOperacao, uf, idRegiao, produto);

			// Runs after the ICMS rate step and before the ICMS value step, so the value is
			// computed on this base and rate.
			case BASE_ICMS_PARA_ELE_MESMO:
				this.calcularBaseIcmsParaEleMesmo(naturezaOperacao, valorProduto, percDesconto,
						valorAproximado, valorDesoneracaoIcms, valorBaseIcmsSt, getValorBaseIcms, valorBaseFcpDestinoProduto);

			case VALOR_ICMS:
				this.calcularValorIcms(naturezaOperacao, finalidadeEmissaoNfeCFOP);

			case BASE_ICMS_PRESUMIDO:
				this.calcularBaseIcmsPresumido(naturezaOperacao);	
				
			case ALIQUOTA_ICMS_PRESUMIDO:				
				this.calcularAliquotaIcmsPresumido(naturezaOperacao, uf, idRegiao);
			
			case VALOR_ICMS_PRESUMIDO:
				this.calcularValorIcmsPresumido();
				
			case BASE_ICMS_MONO_RET_ANT:
				this.calcularBaseIcmsMonofasicoRetidoAnteriormente(areaDui, despesasAcessorias, embalagem);
			
			case ALIQUOTA_ICMS_MONO_RET_ANT:
				this.calcularAliquotaIcmsMonofasicoRetidoAnteriormente(naturezaOperacao, uf, idRegiao, produto);
				
			case VALOR_ICMS_MONO_RET_ANT:
				this.calcularIcmsMonofasicoRetidoAnteriormente();
				
			case FCP_ALIQUOTA_INTERNO:
				this.calcularAliquotaFCPInterno(naturezaOperacao, uf, idRegiao, produto, 
						proporcionalidadeFcpStFilial, enquadramento);

			case FCP_VALOR_INTERNO:
				this.calcularValorFCPInterno(naturezaOperacao, enquadramento);

			case ICMS_APROVEITAMENTO_SN:
				this.calcularIcmsAproveitamentoSN(enquadramento, tipoNotaFiscal, 
						naturezaOperacao, valorProduto);

			// DIFAL runs after the internal ICMS and FCP steps and before any ST step, so it sees
			// the current ICMS rate but not the ST values.
			case DIFAL:
				this.calcularDifal(tipoNotaFiscal, icmsSufra, naturezaOperacao, 
						uf, idRegiao, produto, sefazReg, valorProduto);

			// The ST rate and modality are resolved before the MVA/pauta step, which in turn
			// precedes the ST base; entering at BASE_ICMS_ST reuses previously stored rates and
			// modality.
			case ALIQUOTA_ICMS_ST:
				this.calcularAliquotaIcmsSt(naturezaOperacao, idRegiao, uf, entidade, tipoNotaFiscal);

			case MODALIDADE_BC_ST:
				this.calcularModalidadeICMSST(produto, uf, idRegiao, 
						tipoNotaFiscal, entidade, naturezaOperacao, filial, idRegiao2);
				
			case ALIQUOTA_PAUTA_MVA:
				this.calcularAliquotasPautaMVA(produto, uf, idRegiao, tipoNotaFiscal,
					contribuinteST, tipoEnquadramentoEntidade, entidade, naturezaOperacao, filial, sefazReg, idRegiao2);

			case BASE_ICMS_ST:
				this.calcularBaseIcmsSt(naturezaOperacao, valorProduto, percDesconto, despesasAcessorias,
					tipoEnquadramentoEntidade, contribuinteST, produto, entidade, tipoNotaFiscal, 
					valorBaseFcpDestinoProduto, valorAproximado, filial, uf, idRegiao, embalagem);

			case BASE_ICMS_ST_PRESUMIDO:
				// The aliquota parameter is used only by the presumed ST steps and the ST value
				// step.
				this.calcularBaseIcmsStPresumido(aliquota, valorProduto);
				
			case ALIQUOTA_ICMS_ST_PRESUMIDO:
				this.calcularAliquotaIcmsStPresumido(naturezaOperacao, uf, idRegiao);
				
			case VALOR_ICMS_ST_PRESUMIDO:
				this.calcularValorIcmsStPresumido(aliquota);
				
			case ICMS_ST:
				this.calcularIcmsSt(naturezaOperacao, entidade, tipoNotaFiscal,
						valorBaseFcpDestinoProduto, valorProduto, percDesconto, valorAproximado,
						idRegiao, uf, aliquota);

			// Manual ST adjustments run right after the automatic ST value so a manual override is
			// applied on top of the freshly calculated amount; entering at AJUSTAR_ICMS_ST_MANUAL
			// skips the automatic value.
			case AJUSTAR_ICMS_ST_MANUAL:
				this.ajustarIcmsSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);

			case FCP_ALIQUOTA_ST:
				this.calcularAliquotaFCPST(naturezaOperacao, uf, idRegiao, produto);

			case FCP_VALOR_ST:
				this.calcularValorFCPST(enquadramento, naturezaOperacao, valorProduto);

			case AJUSTAR_FCP_ST_MANUAL:
				this.ajustarFcpSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);

			case ICMS_ST_RETIDO_ANTERIOR:
				this.calcularIcmsStRetidoAnterior(naturezaOperacao, produto, embalagem,
						despesasAcessorias, tipoNotaFiscal, icmsStAnterior, tipoEmissaoNotaFiscal);
				
        	// Effective-ICMS steps keep their own full-recalculation flag, set only when the chain
        	// passes through this case.
        	case REDUCAO_BASE_ICMS_EFETIVO:
				this.setRecalculoCompletoIcmsEfetivo(true);
    			this.calcularReducaoBaseIcmsEfetivo(naturezaOperacao, uf, idRegiao, produto);

			case BASE_ICMS_EFETIVO:
				this.calcularBaseIcmsEfetivo(naturezaOperacao,valorBaseFcpDestinoProduto,
						valorProduto, valorAproximado, getValorBaseIcmsEfetivo);

			case ALIQUOTA_ICMS_EFETIVO:
				this.calcularAliquotaIcmsEfetivo(naturezaOperacao, uf, idRegiao, produto);

			case VALOR_ICMS_EFETIVO:
				this.calcularIcmsEfetivo(naturezaOperacao);

			case ICMS_DESONERADO_SEM_DESCONTO:
				this.calcularIcmsDesoneradoSemDesconto(produto, naturezaOperacao,
						 valorProduto, idRegiao, uf, enquadramento);
				
			case CREDITO_PRESUMIDO_NFE:
				this.calcularCreditoPresumidoNfe(valorProduto, naturezaOperacao, uf, idRegiao, produto);		

 			case INCENTIVO_FISCAL_ICMS: 
 				this.calcularIncentivosFiscaisIcms(naturezaOperacao, idRegiao, uf);
 	
			// PIS and COFINS are calculated after every ICMS step, so their bases can depend on
			// the ICMS and ST values already stored. The flag is set only from this point upward.
			case CST_PIS:
				this.setRecalculoCompletoPisCofins(true);
				this.calcularCstPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case CST_COFINS:
				this.calcularCstCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case BASE_PIS:
				this.calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, produto, frete, seguro,
						despesasAcessorias, valorAproximado, percDesconto, valorOutros, valorBaseIcmsSt,
						ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto, idRegiao, uf,
						valorPisProdutoRetido, valorBaseICMSTombo);

			case BASE_COFINS:
				this.calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, frete, seguro,
						despesasAcessorias, valorAproximado, percDesconto, valorOutros, valorBaseIcmsSt,
						ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto, idRegiao, uf,
						valorPisProdutoRetido, valorBaseICMSTombo);

			// Rates come after both bases and each value step follows its own rate: PIS value
			// needs the PIS rate, COFINS value needs the COFINS rate.
			case ALIQUOTA_PIS:
				this.calcularAliquotaPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case VALOR_PIS:
				// The value steps receive the same base inputs as the base steps.
				this.calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, produto, frete,
						seguro, despesasAcessorias, valorAproximado, percDesconto, valorOutros,
						valorBaseIcmsSt, ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto,
						idRegiao, uf, valorPisProdutoRetido, valorBaseICMSTombo);

			case ALIQUOTA_COFINS:
				this.calcularAliquotaCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case VALOR_COFINS:
				this.calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, produto,
						frete, seguro, despesasAcessorias, valorAproximado, percDesconto, valorOutros,
						valorBaseIcmsSt, ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto,
						idRegiao, uf, valorPisProdutoRetido, valorBaseICMSTombo);
				
			case TABELAS_SPED_PIS_COFINS:
				this.calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto, filial);

			// The entry differential-rate steps take the same sefazReg, icmsSufra and region
			// inputs as DIFAL, and their rate precedes their value and SPED tables.
			case	ALIQUOTA_DIFERENCIAL_ICMS_ENTRADA:
				this.calcularAliquotaDiferencialIcmsEntrada(
					sefazReg, tipoNotaFiscal, tipoEmissaoNotaFiscal, 
					naturezaOperacao, idRegiao, uf, icmsSufra
				); 
			case	VALOR_DIFERENCIAL_ICMS_ENTRADA:
				this.calcularValorDiferencialAliquotaIcmsEntrada(
					sefazReg, tipoNotaFiscal, tipoEmissaoNotaFiscal, 
					icmsSufra, naturezaOperacao, idRegiao, uf, valorProduto
				); 

			case	TABELAS_INF_SPED_DIFERENCIAL_ICMS_ENTRADA:
				this.calcularTabelasSpedDiferencialIcmsEntrada(
					sefazReg, tipoNotaFiscal, tipoEmissaoNotaFiscal, 
					naturezaOperacao, idRegiao, uf, icmsSufra
				); 

			case BASE_IMPOSTO_RENDA:
				this.calcularBaseImpostoRenda(naturezaOperacao, valorProduto, valorBaseFcpDestinoProduto);

			case ALIQUOTA_IMPOSTO_RENDA:
				this.calcularAliquotaImpostoRenda(naturezaOperacao);

			// Withheld PIS/COFINS runs after the income tax steps and before the approximate tax.
			case PIS_COFINS_RETIDO:
				this.calcularPisCofinsRetido(naturezaOperacao, valorProduto, valorBaseFcpDestinoProduto);
	
			case IMPOSTO_APROXIMADO:
				this.calcularImpostoAproximado(produto, tipoNotaFiscal, frete, seguro, naturezaOperacao, filial);

			case INCENTIVO_FISCAL_PIS_COFINS: 
				this.calcularIncentivosFiscaisPisCofins(naturezaOperacao, idRegiao, uf);
				
			// Always the last step, so the item total reflects every tax computed above. Starting
			// here alone reuses all stored tax values. This step receives despesasAcessorias2
			// rather than despesasAcessorias.
			case TOTAL_ITEM: 
				this.calcularTotalItem(naturezaOperacao, valorProduto, valorBaseIcmsSt, valorDesoneracaoIcms,
						despesasAcessorias2, desovService, tipoNotaFiscal, tipoEmissaoNotaFiscal,
						false, getValorBaseIcmsEfetivo, getValorIcmsEfetivo, freteVlrAduaneiroImportacao);
			}
	}

    /**
     * Define o CST e o enquadramento de IPI: usa os da Natureza de Operação quando cadastrados
     * para o tipo da nota; senão os do cadastro Produtos x UF x IPI do estado de destino;
     * senão os do produto.
     */
    private void calcularCstIPI(NaturezaOperacao natureza, TipoNotaFiscal tipoNotaFiscal, String ufDestino, Produto produto, Long idLocalizacao, TipoEmissaoNotaFiscal tipoEmissao, Filial filial) {
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        boolean temCstEntradaNaNatureza = TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && natureza.getCstIPIEntrada() != null;
        boolean temCstSaidaNaNatureza = TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && (natureza.getCstIPISaida() != null);
        CstIPI cstIpi;
        Long idEnquadramentoIPI;
        // Entrada is checked first, but both flags depend on the note type, so at most one can be
        // true.
        if (temCstEntradaNaNatureza) {
            cstIpi = natureza.getCstIPIEntrada();
            idEnquadramentoIPI = natureza.getIdEnquadramentoIPIEntrada();
        } else if (temCstSaidaNaNatureza) {
            cstIpi = natureza.getCstIPISaida();
            idEnquadramentoIPI = natureza.getIdEnquadramentoIPISaida();
        } else {
            ProdutoIPIPorEstado produtoIPIEstado = null;
            Estado estado;
            
            // The state lookup runs only on Gnio or Plus systems, and only when the destination UF
            // is found in the cache.
            if (UnicoSistema.isGnioOrPlus() && (estado = this.getCache().getEstado(ufDestino)) != null ) {    
                produtoIPIEstado = ProdutoIPIPorEstadoCommonRN.getInstance().buscarPorOrigemDestino(filial, produto.getId(), estado.getId(), idLocalizacao, tipoNotaFiscal);
            }
            if (produtoIPIEstado != null ) {
                cstIpi = produtoIPIEstado.getCstIpi();
                idEnquadramentoIPI = produtoIPIEstado.getIdEnquadramentoIPI();
            } else {
                // Any note type other than ENTRADA uses the product's saída CST and enquadramento.
                cstIpi = tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? produto.getSituacaoTributariaIPIEntrada() : produto.getSituacaoTributariaIPI();
                idEnquadramentoIPI = tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? produto.getIdEnquadramentoIPIEntrada(): produto.getIdEnquadramentoIPISaida();
            }
        }
        this.calcularCstIPI(consideraIPI, cstIpi, idEnquadramentoIPI);
    }

    private void calcularCstIPI(boolean consideraIPI, CstIPI cstIpi, Long idEnquadramentoIPI) {
        
        // Cleared first so that, when IPI is not considered, no CST or enquadramento is left from
        // an earlier calculation.
        this.setCstIpi(null);
        this.setIdEnquadramentoIPI(null);
        if (consideraIPI) {
            this.setCstIpi(cstIpi);
            this.setIdEnquadramentoIPI(idEnquadramentoIPI);

        }
    }

    private void calcularModoCalculoIPI(NaturezaOperacao natureza, TipoNotaFiscal tipoNotaFiscal, Produto produto, String ufDestino, Long idLocalizacao, TipoEmissaoNotaFiscal tipoEmissao, Filial filial){
        ModoCalculoIPI modoCalculoIPIEstado = null;
        Estado estado;
        // Unlike the CST lookup, the state record here is searched on every system, not only Gnio
        // or Plus.
        if ((estado = this.getCache().getEstado(ufDestino)) != null) {
            ProdutoIPIPorEstado produtoIPIEstado = ProdutoIPIPorEstadoCommonRN.getInstance().buscarPorOrigemDestino(filial, produto.getId(), estado.getId(), idLocalizacao, tipoNotaFiscal);
            if (produtoIPIEstado != null ) {
                modoCalculoIPIEstado = produtoIPIEstado.getModoCalculo();
            }
        }
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        this.calcularModoCalculoIPI(consideraIPI, 
        					        modoCalculoIPIEstado,
        					        tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? produto.getModoCalculoIPIEntrada() : produto.getModoCalculoIPI(),
        					        tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? natureza.getModoCalculoIPIEntrada() : natureza.getModoCalculoIPISaida(),
        					        tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) ? natureza.getCstIPIEntrada() != null : natureza.getCstIPISaida() != null);
    }

    
    /**
     * Priority: the nature's mode if it has a CST for this note type, then the state record, then
     * the product, then ALIQUOTA. The field stays null when IPI is not considered.
     */
    private void calcularModoCalculoIPI(boolean consideraIPI, ModoCalculoIPI modoCalculoIPIEstado, ModoCalculoIPI modoCalculoIPIProduto, ModoCalculoIPI modoCalculoIPINatureza, boolean temCst) {
        this.setModoCalculoIpi(null);
        if (consideraIPI) {
            ModoCalculoIPI modoCalculoIPI;
            if (temCst && modoCalculoIPINatureza != null) {
                modoCalculoIPI = modoCalculoIPINatureza;
            } else if (modoCalculoIPIEstado != null) {
            	modoCalculoIPI = modoCalculoIPIEstado;
            } else if (modoCalculoIPIProduto != null) {
            	modoCalculoIPI = modoCalculoIPIProduto;
            } else {
            	modoCalculoIPI = ModoCalculoIPI.ALIQUOTA;
            }
            this.setModoCalculoIpi(modoCalculoIPI);
        }
    }

    
    // -- Base de Cálculo IPI -- //

    /**
     * Converte o valor do produto pelo fator da embalagem antes de calcular a base.
     */
    private void calcularBaseIpi(NaturezaOperacao natureza, BigDecimal valorProduto, BigDecimal totalItensProdutoServico,
            BigDecimal outrasDespesas, BigDecimal valorFrete, Embalagem embalagem, TipoEmissaoNotaFiscal tipoEmissao, BigDecimal valorDesconto){

        boolean consideraOutDespBaseIPI = natureza.isConsideraOutDespBaseIPI();
        boolean consideraFreteBaseIPI = natureza.isConsideraFreteBaseIPI();
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());


        // The packaging factor converts the product value to the packaging unit before it can be
        // used as a non-ALIQUOTA base.
        if (embalagem != null) {
            valorProduto = valorProduto.multiply(embalagem.getFatorConversao());
        }
        this.calcularBaseIpi(consideraIPI, consideraOutDespBaseIPI, consideraFreteBaseIPI, outrasDespesas, valorFrete, totalItensProdutoServico, valorProduto, valorDesconto);
    }

    private void calcularBaseIpi(boolean consideraIPI, boolean consideraOutDespBaseIPI, boolean consideraFreteBaseIPI,
            BigDecimal outrasDespesas, BigDecimal valorFrete, BigDecimal totalItensProdutoServico,
            BigDecimal valorProduto, BigDecimal valorDesconto) {
        this.setBaseCalculoIpi(BigDecimal.ZERO);
        // Entrada CSTs always get a base; saída CSTs only when taxed or alíquota zero, so exempt
        // or suspended saídas keep a zero base.
        boolean temCstIPI = getCstIpi() != null && (!getCstIpi().isSaida() || getCstIpi().isTributado() || getCstIpi().isAliquotaZero());
        if (consideraIPI && temCstIPI) {
            // In ALIQUOTA mode the base is the item total less discount, optionally plus other
            // expenses and freight; in any other mode the base is the product value, already
            // scaled by the packaging factor.
            if (ModoCalculoIPI.ALIQUOTA.equals(modoCalculoIpi)) {
                this.setBaseCalculoIpi(totalItensProdutoServico.subtract(valorDesconto));
                if (consideraOutDespBaseIPI) {
                    this.somaBaseCalculoIpi(outrasDespesas);
                }
                if (consideraFreteBaseIPI) {
                    this.somaBaseCalculoIpi(valorFrete);
                }
            } else {
                this.setBaseCalculoIpi(valorProduto);
            }
        }
    }

    private void calcularAliquotaIpi(NaturezaOperacao natureza, String ufDestino, Produto produto, Long idLocalizacao, TipoNotaFiscal tipoNotaFiscal, TipoEmissaoNotaFiscal tipoEmissao, Filial filial) {
        BigDecimal ipiEstado = BigDecimal.ZERO;
        ProdutoIPIPorEstado produtoIPIEstado = null;
        Estado estado;
        
        if ((estado = this.getCache().getEstado(ufDestino)) != null) {
            produtoIPIEstado = ProdutoIPIPorEstadoCommonRN.getInstance().buscarPorOrigemDestino(filial, produto.getId(), estado.getId(), idLocalizacao, tipoNotaFiscal);
            if (produtoIPIEstado != null ) {
                ipiEstado = produtoIPIEstado.getPercentualIpi();
            }
        }
        
        boolean consideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        // SAIDA is tested here while other places test ENTRADA, so any other note type takes the
        // product's entrada rate but the nature's saída rate.
        BigDecimal ipiProduto = tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)? produto.getIpi() : produto.getIpiEntrada();
        BigDecimal ipiNatureza = tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)? natureza.getAliquotaIPIEntrada() : natureza.getAliquotaIPISaida();
        this.calcularAliquotaIpi(consideraIPI, (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)? natureza.getCstIPIEntrada() != null : natureza.getCstIPISaida() != null),
        							ipiNatureza, 
        							produtoIPIEstado != null,
        							ipiEstado,
        							ipiProduto);
    }

    private void calcularAliquotaIpi(boolean consideraIPI, boolean temCstIpiNatureza, BigDecimal ipiNatureza, boolean temIpiEstado, BigDecimal ipiEstado, BigDecimal ipiProduto) {
        this.setAliquotaIpi(BigDecimal.ZERO);
        // Unlike the base, an alíquota-zero saída CST is left out here, so its alíquota stays
        // zero.
        boolean temCstIPI = getCstIpi() != null && (!getCstIpi().isSaida() || getCstIpi().isTributado());
        if (consideraIPI && temCstIPI) {
        	BigDecimal aliquota;
        	// The nature's rate wins only when the nature has a CST for this note type and a
        	// non-zero rate; a state record wins next, even when its percentage is zero.
        	if (temCstIpiNatureza && !Util.bigDecimalNullOrZero(ipiNatureza)) {
        		aliquota = ipiNatureza;
        	} else if(temIpiEstado) {
        		aliquota = ipiEstado;
        	} else {
        		aliquota = ipiProduto;
        	}
            this.setAliquotaIpi(aliquota);
        }
    }

    /**
     * Converte o valor do produto pelo fator da embalagem antes de calcular o valor do IPI.
     */
    private void calcularValorIpi(NaturezaOperacao natureza, TipoEmissaoNotaFiscal tipoEmissao, int isDevolucao,
        BigDecimal valorProduto, BigDecimal totalItensProduto, BigDecimal outrasDespesas, BigDecimal valorFrete, Embalagem embalagem, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorDesconto, Produto produto, String ufDestino, Long idLocalizacao, Filial filial) {

        boolean isConsideraIPI = isConsideraIpi(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento());
        boolean consideraOutDespBaseIPI = natureza.isConsideraOutDespBaseIPI();
        boolean consideraFreteBaseIPI = natureza.isConsideraFreteBaseIPI();

        // Same conversion as in the base calculation, so a rebuilt base matches one built there.
        if (embalagem != null) {
            valorProduto = valorProduto.multiply(embalagem.getFatorConversao());
        }
        this.calcularValorIpi(isConsideraIPI, isDevolucao, consideraOutDespBaseIPI, consideraFreteBaseIPI, outrasDespesas, valorFrete, totalItensProduto, valorProduto, tipoNotaFiscal, valorDesconto, natureza, produto, ufDestino, idLocalizacao, tipoEmissao, filial);

    }

    /**
     * Calcula o valor do IPI a partir da alíquota e da base ou, fora de um recálculo completo
     * com valor informado, deriva a alíquota do valor e da base.
     */
    private void calcularValorIpi(boolean consideraIPI, int isDevolucao, boolean consideraOutDespBaseIPI, boolean consideraFreteBaseIPI, BigDecimal outrasDespesas, BigDecimal valorFrete, BigDecimal totalItensProduto, BigDecimal valorProduto, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorDesconto, NaturezaOperacao naturezaOperacao, Produto produto, String ufDestino, Long idLocal, TipoEmissaoNotaFiscal tipoEmissao, Filial filial) {
        boolean indicadorCstIPI;

        // On saída only OUTRAS_SAIDAS allows the base rebuild and zero-base reset below; on
        // entrada every CST except the one with credit recovery does.
        if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
            indicadorCstIPI = CstIPI.OUTRAS_SAIDAS.equals(this.getCstIpi());
        } else {
            indicadorCstIPI = !CstIPI.ENTRADA_COM_RECUPERACAO_DE_CREDITO.equals(this.getCstIpi());
        }

        // With no devolução the existing alíquota is the trigger; in a devolução the existing IPI
        // value is, so a value typed by the user can rebuild a zero base.
        BigDecimal aux = isDevolucao == 0 ? this.getAliquotaIpi() : this.getValorIpi();

        // Rebuilds mode and base only when the base is still zero but an alíquota or value exists,
        // the CST qualifies and the run is a full recálculo or was started by the IPI value;
        // otherwise the stored base is kept.
        if ((this.isRecalculoCompleto() || TipoCalculoImposto.VALOR_IPI.equals(this.getTipoCalculoImpostoAcionado())) && consideraIPI && this.getBaseCalculoIpi().compareTo(BigDecimal.ZERO) == 0 && aux.compareTo(BigDecimal.ZERO) > 0 && indicadorCstIPI) {
        	this.calcularModoCalculoIPI(naturezaOperacao, tipoNotaFiscal, produto, ufDestino, idLocal, tipoEmissao, filial);
            this.calcularBaseIpi(consideraIPI, consideraOutDespBaseIPI, consideraFreteBaseIPI, outrasDespesas, valorFrete, totalItensProduto, valorProduto, valorDesconto);
        }

        // Outside a devolução, or in a full recálculo, the value always comes from alíquota times
        // base; in a devolução the informed value is kept and the alíquota is derived from it.
        if (isDevolucao == 0 || this.isRecalculoCompleto()) {
            this.setValorIpi(BigDecimal.ZERO);
            if (consideraIPI) {
                if (ModoCalculoIPI.ALIQUOTA.equals(this.getModoCalculoIpi())) {
                    this.setValorIpi(Util.valorDesconto(this.getAliquotaIpi(), this.getBaseCalculoIpi(), 2));
                } else {
                    // In non-ALIQUOTA mode the alíquota is an amount per unit, so value is base
                    // times alíquota at two decimals, e.g. base 10 units times 1.5000 gives 15.00.
                    this.setValorIpi(this.getBaseCalculoIpi().multiply(this.getAliquotaIpi()).setScale(2, RoundingMode.HALF_EVEN));
                }
            }
        } else {
            // Derivation needs a non-zero value and base; otherwise both value and alíquota are
            // zeroed, which also avoids dividing by a zero base.
            if (consideraIPI && !Util.bigDecimalNullOrZero(this.getValorIpi()) && !Util.bigDecimalNullOrZero(this.getBaseCalculoIpi())) {
                if (ModoCalculoIPI.ALIQUOTA.equals(this.getModoCalculoIpi())) {
                    this.setAliquotaIpi( Util.percentual(this.getValorIpi(), this.getBaseCalculoIpi()));
                } else {
                    // Inverse of the per-unit product above, kept at four decimals: 15.00 over
                    // base 10 gives 1.5000.
                    this.setAliquotaIpi( this.getValorIpi().divide(this.getBaseCalculoIpi(), 4, RoundingMode.HALF_EVEN));
                }
            } else {
                this.setValorIpi(BigDecimal.ZERO);
                this.setAliquotaIpi(BigDecimal.ZERO);
            }
        }
    	// The variable is reused here: from this point it means the CST is alíquota zero, not that
    	// the nature considers IPI.
    	consideraIPI = getCstIpi() != null && getCstIpi().isAliquotaZero();
        // A zero alíquota clears the base, except under an alíquota-zero CST, where the base is
        // kept even though no IPI is charged.
        if ((this.isRecalculoCompleto() || TipoCalculoImposto.VALOR_IPI.equals(this.getTipoCalculoImpostoAcionado())|| TipoCalculoImposto.MODO_CALCULO_IPI.equals(this.getTipoCalculoImpostoAcionado())) && indicadorCstIPI && getAliquotaIpi().compareTo(BigDecimal.ZERO) == 0 && !consideraIPI ) {
            this.setBaseCalculoIpi(BigDecimal.ZERO);
        }
    }

    private void calcularIpiNaoDestacado(NaturezaOperacao natureza, TipoEmissaoNotaFiscal tipoEmissao) {
        calcularIpiNaoDestacado(isIpiNaoDestacado(natureza.isConsideraIPI(), tipoEmissao, natureza.getTipoEnquadramento()));
    }

	
	private void calcularIpiNaoDestacado(boolean ipiNaoDestacado) {
		// Both non-highlighted fields are reset first, so a later call with false clears values
		// left over from an earlier true.
		setAliquotaIpiNaoDestacado(BigDecimal.ZERO);
		setValorIpiNaoDestacado(BigDecimal.ZERO);
		
		if (ipiNaoDestacado) {
			// The aliquot and value are moved to the non-highlighted fields before the IPI fields
			// are zeroed. Reversing this order would copy zeros.
			setAliquotaIpiNaoDestacado(getAliquotaIpi());
			setValorIpiNaoDestacado(valorIpi);
			setBaseCalculoIpi(BigDecimal.ZERO);
			setValorIpi(BigDecimal.ZERO);
			setAliquotaIpi(BigDecimal.ZERO);
			setCstIpi(null);
			setModoCalculoIpi(null);
			setIdEnquadramentoIPI(null);
		}
	}

	
	private void calcularCstIcms(NaturezaOperacao natureza, String cfop,
			Long idIncentivoFiscal, Produto produto,
			TipoNotaFiscal tipoNotaFiscal,
			TipoEnquadramentoFilial tipoEnquadramentoFilial) {
		String stIncentivo = null;
		String stCfop = null;
		Produto produtoAux = null;
		
		if (isAplicouRegraFiscalIcms()) {
			if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramentoFilial)) {
				// When the fiscal rule was applied, the rule's CST is passed as the CFOP CST. It
				// is still checked for validity below like any other CFOP value.
				stCfop = getRegraFiscal().getCstSNICMSAplicacao().getId();
			} else {
				stCfop = getRegraFiscal().getCstICMSAplicacao().getId();
			}
			
			produtoAux = produto;
		} else {
			CfopIncentivoFiscal cfopIncentivo = null;
			CfopEstado cfopEstado = null;
			
			// The incentive lookup is attempted only with a non-zero id. The state CFOP entry is
			// looked up independently, and both results feed the priority choice below.
			if (!Util.longNullOuZero(idIncentivoFiscal) 
					&& ((cfopIncentivo = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId())) != null)) {
				stIncentivo = cfopIncentivo.getSt();
			}
			
			if ((cfopEstado = getCache().getCfopEstado(cfop, natureza.getId())) != null) {
				stCfop = cfopEstado.getSt();
			}
			
			produtoAux = produto;
		}
		
		calcularCstIcms(tipoEnquadramentoFilial, stIncentivo, stCfop,
						produtoAux.getIdSituacaoTributaria(tipoNotaFiscal),
						produto.getIdSituacaoTributariaSN(tipoNotaFiscal));
	}

	private void calcularCstIcms(TipoEnquadramentoFilial tipoEnquadramentoFilial,
			String stIncentivo, String stCfop,
			String codigoSituacaoTributariaProduto,
			String codigoSituacaoTributariaProdutoSN) {
		// Both CSTs are cleared first, so only the one matching the regime survives this call.
		setCstIcms(null);
		setCstSNIcms(null);
		
		boolean isSN = false;
		int tamanhoCstICMS = 2;
		if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramentoFilial)) {
			tamanhoCstICMS = 3;
			isSN = true;
		}
		boolean stIncentivoValido = false;
		// A CST counts as valid when its length matches the regime: 2 characters normally, 3 under
		// Simples Nacional. Under Simples Nacional, any id found in CstSNICMS also counts,
		// whatever its length.
		if (!Util.stringNullOrEmpty(stIncentivo) 
				&& (stIncentivo.length() == tamanhoCstICMS 
				|| isSN && EnumUtils.getPorId(CstSNICMS.class, stIncentivo) != null)) {
			stIncentivoValido = true;
		}
		
		boolean stCfopValido = false;
		if (!Util.stringNullOrEmpty(stCfop) 
				&& (stCfop.length() == tamanhoCstICMS 
				|| isSN && EnumUtils.getPorId(CstSNICMS.class, stCfop) != null)) {
			stCfopValido = true;
		}
		
		// The priority order is incentive CST, then CFOP CST, then the product's own code. The
		// product's SN or normal code is chosen according to the regime.
		String stAplicacao = null;
		if (stIncentivoValido) {
			stAplicacao = stIncentivo;
		} else if (stCfopValido) {
			stAplicacao = stCfop;
		} else {
			if (isSN) {
				stAplicacao = codigoSituacaoTributariaProdutoSN;
			} else {
				stAplicacao = codigoSituacaoTributariaProduto;
			}
		}
		
		// An empty result leaves both CST fields null. An unknown id yields whatever
		// EnumUtils.getPorId returns for it.
		if (!Util.stringNullOrEmpty(stAplicacao)) {
			if (isSN) {
				setCstSNIcms(EnumUtils.getPorId(CstSNICMS.class, stAplicacao));
			} else {
				setCstIcms(EnumUtils.getPorId(CstICMS.class, stAplicacao));
			}
		}
	}

	
	private void calcularOrigemProduto(Produto produto) {
		OrigemProduto origemProduto = null;
		if (produto != null) {
			origemProduto = produto.getOrigem();
		}
		
		calcularOrigemProduto(origemProduto);
	}

	
	private void calcularOrigemProduto(OrigemProduto origemProduto) {
		// When the origin is missing, or the product itself is null, origin 0 is stored.
		setOrigem(origemProduto != null ? origemProduto.getId().intValue() : 0);
	}

	
	private void calcularReducaoBaseIcms(NaturezaOperacao natureza, String cfop, Long idIncentivoFiscal, Produto produto) {
		BigDecimal reducao;
		NaturezaOperacao naturezaOperacao;
		
		if (isAplicouRegraFiscalIcms()) {
			reducao = getRegraFiscal().getPercentualReducaoIcmsAplicacao();
			naturezaOperacao = natureza;
		} else {
			CfopTributacao cfopTributacao = null;
			
			if (!Util.longNullOuZero(idIncentivoFiscal)) {
				cfopTributacao = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId());
			}
			
			// If there is no incentive entry, or no incentive id, the state CFOP is used. If there
			// is no CFOP entry either, the product's reduction is used.
			if (cfopTributacao == null) {
				cfopTributacao = getCache().getCfopEstado(cfop, natureza.getId());
			}
			
			if (cfopTributacao != null) {
				reducao = cfopTributacao.getPercRedicms();
				naturezaOperacao = natureza;
			} else {
				reducao = produto.getPercentualReducaoICMS();
				naturezaOperacao = natureza;
			}
		}
		
		calcularReducaoBaseIcms(reducao, naturezaOperacao.isAbatericmsst30());
	}

	
	private void calcularReducaoBaseIcms(BigDecimal reducao, boolean abaterIcmsSt) {
		// The percentage is zeroed first, so a CST that does not reduce the base leaves no stale
		// reduction.
		zerarPercentualReducaoBaseCalculoIcms();
		if (isCstReduzBaseIcms()) {
			setPercentualReducaoBaseCalculoIcmsCalculado(reducao, abaterIcmsSt);
		}
	}

	private void calcularBaseIcms(NaturezaOperacao natureza,
			BigDecimal valorDescontos,
			BigDecimal valorFrete,
			BigDecimal valorDespesas,
			BigDecimal valorImportacao,
			BigDecimal valorAduaneira,
			BigDecimal valorIof,
			boolean aplicaPisCofins,
			BigDecimal valorProduto) {
		// The base is computed "for itself" only when PIS/COFINS also apply.
		boolean calculaBaseParaEleMesmo = natureza.isCalculaBaseICMSParaEleMesmo() && aplicaPisCofins;
		
		calcularBaseIcms(valorDescontos,
				valorFrete,
				valorDespesas,
				valorImportacao,
				valorAduaneira,
				valorIof,
				calculaBaseParaEleMesmo,
				natureza.isConsideraIPIBaseICMS(),
				natureza.getTipoEnquadramento(),
				natureza.isConsiderarPisBaseIcms(),
				natureza.isConsiderarCofinsBaseIcms(),
				natureza.isNaoConsideraOutDespBaseICMS(),
				natureza.isNaoConsideraFreteBaseICMS(),
				natureza.getMultiplicadorBaseICMS(),
				natureza.isConsideraImpImportacaoBaseICMS(),
				natureza.isConsideraDespAduanBaseICMS(),
				natureza.isConsideraIOFBaseICMS(),
				natureza.isAbatericmsst30(),
				aplicaPisCofins,
				valorProduto,
				natureza.isNaoConsidDescontoBaseICMS());
	}

	private void calcularBaseIcms(BigDecimal valorDescontos,
			BigDecimal valorFrete,
			BigDecimal valorDespesas,
			BigDecimal valorImportacao,
			BigDecimal valorAduaneira,
			BigDecimal valorIof,
			boolean calculaBaseParaEleMesmo,
			boolean consideraIPIBaseICMS,
			TipoEnquadramentoFilial tipoEnquadramentoFilial,
			boolean aplicaPis, boolean aplicaCofins,
			boolean naoConsideraOutDespBaseICMS,
			boolean naoConsideraFreteBaseICMS,
			BigDecimal multiplicadorBaseICMS,
			boolean consideraImpImportacaoBaseICMS,
			boolean consideraDespAduanBaseICMS,
			boolean consideraIOFBaseICMS,
			boolean abaterIcmsSt,
			boolean aplicaPisCofins,
			BigDecimal valorProduto,
			boolean naoConsiderarDesconto) {
		// The base always starts at zero, so a CST that does not calculate ICMS ends with a zero
		// base.
		zerarBaseCalculoIcms();
		
		if (isCSTCalculaIcms(abaterIcmsSt)) {
			// When the nature of operation excludes the discount, the gross product value is used
			// as the starting point instead of the discounted value.
			if (naoConsiderarDesconto){
				setBaseCalculoIcmsCalculado(valorProduto, abaterIcmsSt);
			} else {
				setBaseCalculoIcmsCalculado(valorDescontos, abaterIcmsSt);
			}
			
			if (consideraIPIBaseICMS) {
				// A highlighted IPI value takes precedence. The non-highlighted IPI enters the
				// base only under Simples Nacional, and only when no highlighted IPI exists.
				if (!Util.bigDecimalNullOrZero(getValorIpi())) {
					somaBaseCalculoIcmsCalculado(getValorIpi(), abaterIcmsSt);
				} else if (tipoEnquadramentoFilial == TipoEnquadramentoFilial.SIMPLESNACIONAL
						&& !Util.bigDecimalNullOrZero(getValorIpiNaoDestacado())) {
					somaBaseCalculoIcmsCalculado(getValorIpiNaoDestacado(), abaterIcmsSt);
				}
			}
			
			if (aplicaPisCofins) {
				if (aplicaPis) {
					somaBaseCalculoIcmsCalculado(getValorPis(), abaterIcmsSt);
				}
				
				if (aplicaCofins) {
					somaBaseCalculoIcmsCalculado(getValorCofins(), abaterIcmsSt);
				}
			}

			if (naoConsideraOutDespBaseICMS) {
				diminuiBaseCalculoIcmsCalculado(valorDespesas, abaterIcmsSt);
			}
			
			if (naoConsideraFreteBaseICMS) {
				diminuiBaseCalculoIcmsCalculado(valorFrete, abaterIcmsSt);
			}
			
			if (multiplicadorBaseICMS.compareTo(BigDecimal.ZERO) > 0) {
				// The multiplier applies only when it is positive. It scales whatever the base
				// holds at this point, so the later import, customs, IOF and reduction steps are
				// not multiplied. For example, 200.00 × 1.5 gives 300.00.
				BigDecimal multiplicador = getBaseCalculoIcmsCalculado(abaterIcmsSt).multiply(multiplicadorBaseICMS).setScale(2, RoundingMode.HALF_DOWN);
				setBaseCalculoIcmsCalculado(multiplicador, abaterIcmsSt);
			}
			
			if ((consideraImpImportacaoBaseICMS) && (valorImportacao != null)) {
				somaBaseCalculoIcmsCalculado(valorImportacao, abaterIcmsSt);
			}
			
			if ((consideraDespAduanBaseICMS) && (valorAduaneira != null)) {
				somaBaseCalculoIcmsCalculado(valorAduaneira, abaterIcmsSt);
			}
			
			if ((consideraIOFBaseICMS) && (valorIof != null)) {
				somaBaseCalculoIcmsCalculado(valorIof, abaterIcmsSt);
			}
			
			// The reduction runs after every addition and subtraction, so it cuts the whole
			// accumulated base. It is skipped when the CST does not reduce the base or when the
			// percentage is null or zero.
			if (isCstReduzBaseIcms() && !Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(abaterIcmsSt))) {
				BigDecimal valor = Util.valorComDesconto(getBaseCalculoIcmsCalculado(abaterIcmsSt), getPercentualReducaoBaseCalculoIcmsCalculado(abaterIcmsSt), 2);
				setBaseCalculoIcmsCalculado(valor, abaterIcmsSt);
			}
			
			// Base "por dentro": divide a base por (100 - alíquota) / 100
			if (aplicaPisCofins && calculaBaseParaEleMesmo) {
				if (getAliquotaIcmsCalculado(abaterIcmsSt).compareTo(BigDecimal.ZERO) > 0) {
					BigDecimal aux = Util.CEM.subtract(getAliquotaIcmsCalculado(abaterIcmsSt)).divide(Util.CEM, 10, RoundingMode.HALF_EVEN);
					BigDecimal multiplicador = getBaseCalculoIcmsCalculado(abaterIcmsSt).divide(aux, 10, RoundingMode.HALF_EVEN);
					setBaseCalculoIcmsCalculado(multiplicador.setScale(2, RoundingMode.HALF_EVEN), abaterIcmsSt);
				} else {
					setBaseCalculoIcmsCalculado(BigDecimal.ZERO, abaterIcmsSt);
				}
			}
		}
	}

	
	// Depende do CST de ICMS já calculado.
	private void calcularAliquotaIcmsDiferido(NaturezaOperacao natureza,
			String cfop, Long idIncentivoFiscal) {
		BigDecimal aliquota = BigDecimal.ZERO;
		
		if (isAplicouRegraFiscalIcms()) {
			aliquota = getRegraFiscal().getPercIcmsDiferidoAplicacao();
		} else {
			CfopTributacao cfopTributacao = null;
			
			// Unlike the reduction lookup, this one queries the incentive table even when
			// idIncentivoFiscal is null or zero. Only a miss there falls back to the state CFOP.
			if ((cfopTributacao = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId())) == null) {
				cfopTributacao = getCache().getCfopEstado(cfop, natureza.getId());
			}
			
			if (cfopTributacao != null) {
				aliquota = cfopTributacao.getPercIcmsDiferido();
			} 
		}
		
		calcularAliquotaIcmsDiferido(aliquota);
	}

	
	private void calcularAliquotaIcmsDiferido(BigDecimal aliquotaICMSDiferido) {
		setAliquotaIcmsDiferido(BigDecimal.ZERO);
		
		boolean diferido = CstICMS.DIFERIMENTO.equals(getCstIcms());
		// DIFERIMENTO always copies the deferred aliquot, even when it is null. OUTROS copies it
		// only when it is non-zero. Otherwise the aliquot stays zero.
		boolean outros = (CstICMS.OUTROS.equals(getCstIcms())
				|| CstSNICMS.OUTROS.equals(getCstSNIcms()))
				&& !Util.bigDecimalNullOrZero(aliquotaICMSDiferido);
		
		if (diferido || outros) {
			setAliquotaIcmsDiferido(aliquotaICMSDiferido);
		}
	}

	
	private void calcularAliquotaIcms(NaturezaOperacao natureza, String cfop,
			Long idIncentivoFiscal, Produto produto) {
		BigDecimal aliquota;
		BigDecimal aliquotaImportacao = BigDecimal.ZERO;
		NaturezaOperacao naturezaOperacao;
		
		if (isAplicouRegraFiscalIcms()) {
			aliquota = getRegraFiscal().getAliquotaIcmsAplicacao();
			naturezaOperacao = natureza;
		} else {
			CfopTributacao cfopTributacao = null;
			
			// The incentive entry comes first, then the state CFOP. The import aliquot is read
			// only from these entries, so it stays zero when the fiscal rule or the product
			// supplies the aliquot.
			if ((cfopTributacao = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId())) == null) {
				cfopTributacao = getCache().getCfopEstado(cfop, natureza.getId());
			}
			
			if (cfopTributacao != null) {
				aliquota = cfopTributacao.getPercIcms();
				aliquotaImportacao = cfopTributacao.getPercIcmsImportado();
				naturezaOperacao = natureza;
			} else {
				aliquota = produto.getAliquotaIcmsNf();
				naturezaOperacao = natureza;
			}
		}
		
		calcularAliquotaIcms(aliquota, naturezaOperacao.isAbatericmsst30(), aliquotaImportacao);
	}

	
	private void calcularAliquotaIcms(BigDecimal aliquota, boolean abaterIcmsSt, BigDecimal aliquotaImportacao) {
		// The CST check is taken before zeroing, so zeroing the aliquot cannot influence it.
		boolean calculaIcms = isCSTCalculaIcms(abaterIcmsSt);
		zerarAliquotaIcms();
		
		if (calculaIcms) {
			OrigemProduto origemProduto = null;
			// An imported origin swaps in the import aliquot only when that aliquot is non-zero. A
			// null aliquot ends as zero, never null.
			if (((origemProduto = EnumUtils.getPorId(OrigemProduto.class, getOrigem())) != null) 
					&& origemProduto.isUsaAliquotaProdutoImportado() 
					&& !Util.bigDecimalNullOrZero(aliquotaImportacao)) {
				aliquota = aliquotaImportacao;
			}
			
			if (aliquota == null) {
				aliquota = BigDecimal.ZERO;
			}
			
			setAliquotaIcmsCalculado(aliquota, abaterIcmsSt);
		}
	}


    /**
     * Calcula a base do ICMS quando a natureza de operação calcula a base para ele mesmo.
     *
     * @param naturezaOperacao
     */
    private void calcularBaseIcmsParaEleMesmo(NaturezaOperacao naturezaOperacao, BigDecimal valorProdutos, BigDecimal valorFrete, BigDecimal valorSeguro,
                                              BigDecimal valorDesconto, BigDecimal valorOutrasDespesas, BigDecimal valorIPI, BigDecimal valorOutro) {
        boolean opera = naturezaOperacao.isCalculaBaseICMSParaEleMesmo();
        if (opera) {
            calcularBaseIcms(valorProdutos,
                             valorFrete,
                             valorSeguro,
                             valorDesconto,
                             valorOutrasDespesas,
                             valorIPI,
                             opera,
                             naturezaOperacao.isConsideraIPIBaseICMS(),
                             naturezaOperacao.getTipoEnquadramento(),
                             naturezaOperacao.isConsiderarPisBaseIcms(),
                             naturezaOperacao.isConsiderarCofinsBaseIcms(),
                             naturezaOperacao.isNaoConsideraOutDespBaseICMS(),
                             naturezaOperacao.isNaoConsideraFreteBaseICMS(),
                             naturezaOperacao.getMultiplicadorBaseICMS(),
                             naturezaOperacao.isConsideraImpImportacaoBaseICMS(),
                             naturezaOperacao.isConsideraDespAduanBaseICMS(),
                             naturezaOperacao.isConsideraIOFBaseICMS(),
                             naturezaOperacao.isAbatericmsst30(),
                             true,
                             valorOutro,
                             naturezaOperacao.isNaoConsidDescontoBaseICMS());
        }
    }

    /**
     * método que realiza com base em algumas informações o cálculo do valor do ICMS
     *
     * @param naturezaOperacao
     */
    private void calcularValorIcms(NaturezaOperacao naturezaOperacao, FinalidadeEmissaoNfeCFOP finalidadeEmissao) {
        calcularValorIcms(naturezaOperacao.isAbatericmsst30(), finalidadeEmissao);
    }

    /**
     * método que realiza com base em algumas informações o cálculo do valor do ICMS
     */
    private void calcularValorIcms(boolean abaterIcmsST30, FinalidadeEmissaoNfeCFOP finalidadeEmissao) {
        if (CstICMS.DIFERIMENTO.equals(getCstIcms())) {
            setTipoValorICMS(0);
        }
        if (getTipoValorICMS() != 0 && !isRecalculoCompletoIcms()) {
            // Aliquota do ICMS será calculada, a partir do valor, desde que infomado
            if (Util.bigDecimalNullOrZero(getBaseCalculoIcmsCalculado(abaterIcmsST30)) || Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30))) {
                zerarValorIcms();
            } else {
                BigDecimal aliquota = Util.percentual(getValorIcmsCalculado(abaterIcmsST30), getBaseCalculoIcmsCalculado(abaterIcmsST30));
                if (finalidadeEmissao.isArredondarAliquotaIcms()) {
                    aliquota = (aliquota.remainder(BigDecimal.ONE).compareTo(new BigDecimal(XorStringDecoderB.decode(""))) >= 0)
                            ? aliquota.setScale(0, RoundingMode.CEILING)
                            : aliquota.setScale(0, RoundingMode.FLOOR);
                }
                setAliquotaIcmsCalculado(aliquota.setScale(2, RoundingMode.HALF_EVEN), abaterIcmsST30);
            }
            return;
        } else {
            zerarValorIcms();
            // valor do ICMS será calculado, a partir da aliquota, desde que infomado
            if (!(Util.bigDecimalNullOrZero(getBaseCalculoIcmsCalculado(abaterIcmsST30)) || Util.bigDecimalNullOrZero(getAliquotaIcmsCalculado(abaterIcmsST30)))) {
                setValorIcmsCalculado(Util.valorDesconto(getBaseCalculoIcmsCalculado(abaterIcmsST30), getAliquotaIcmsCalculado(abaterIcmsST30), 2), abaterIcmsST30);
            }
            if (isRecalculoCompletoIcms() && getAliquotaIcmsCalculado(abaterIcmsST30).compareTo(BigDecimal.ZERO) == 0) {
                setBaseCalculoIcmsCalculado(BigDecimal.ZERO, abaterIcmsST30);
            }
        }

        // Calcula ICMS diferido e abate do valor do ICMS que é taxado no momento.
        if (Util.bigDecimalNullOrZero(getAliquotaIcmsDiferido()) || Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30))) {
            setValorIcmsDiferido(BigDecimal.ZERO);
        } else {
            if (getAliquotaIcmsDiferido().compareTo(Util.CEM) >= 0) {
                // Zera o valor do ICMS apurado e removendo seu valor que sera pago no futuro.
                setValorIcmsDiferido(getValorIcmsCalculado(abaterIcmsST30));
                zerarValorIcms();
            } else {
                BigDecimal valorDiferido = Util.valorDesconto(getValorIcmsCalculado(abaterIcmsST30), getAliquotaIcmsDiferido(), 2);
                setValorIcmsCalculado(getValorIcmsCalculado(abaterIcmsST30).subtract(valorDiferido), abaterIcmsST30);
                setValorIcmsDiferido(valorDiferido);
            }
        }

    }

    /**
     * Calcula base do ICMS Presumido
     *
     * @param naturezaOperacao
     */
    private void calcularBaseIcmsPresumido(NaturezaOperacao naturezaOperacao) {
        calcularBaseIcmsPresumido(naturezaOperacao.isAbatericmsst30());
    }

    private void calcularBaseIcmsPresumido(boolean abaterIcmsST30) {
        setBaseIcmsPresumido(getBaseCalculoIcmsCalculado(abaterIcmsST30));
    }

    /**
     * Calcula aliquota do ICMS Presumido
     *
     */
    private void calcularAliquotaIcmsPresumido(NaturezaOperacao naturezaOperacao, String ufFilial, Long id) {
        CfopTributacao cfopTributacao;
        BigDecimal percIcmsStPresumido = BigDecimal.ZERO;

        cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
        if (cfopTributacao == null) {
            cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
        }
        if (cfopTributacao != null) {
            percIcmsStPresumido = cfopTributacao.getPercIcmsStPresumido();
        }

        calcularAliquotaIcmsPresumido(percIcmsStPresumido);
    }

    private void calcularAliquotaIcmsPresumido(BigDecimal percIcmsStPresumido) {
        setAliquotaIcmsPresumido(percIcmsStPresumido);
    }

    /**
     * Calcula Valor do ICMS Presumido
     */
    private void calcularValorIcmsPresumido() {
        setValorIcmsPresumido(BigDecimal.ZERO);

        // BaseCalculo x Aliquota
        if (!Util.bigDecimalNullOrZero(getBaseIcmsPresumido()) && !Util.bigDecimalNullOrZero(getAliquotaIcmsPresumido())) {
            setValorIcmsPresumido(Util.valorDesconto(getBaseIcmsPresumido(), getAliquotaIcmsPresumido(), 2));
        }

        // Limpa campos de aliquota e Base Calculo, caso o valor ICMS St Presumido zerar
        if (Util.bigDecimalNullOrZero(getValorIcmsPresumido())) {
            setAliquotaIcmsPresumido(BigDecimal.ZERO);
            setBaseIcmsPresumido(BigDecimal.ZERO);
        }
    }

    // CALCULOS MONOFASICO

    /**
     * Base ICMS Monofàsico retido Anteriormente
     *
     * @param baseIcmsMonoRetAnterior
     * @param quantidade
     * @param embalagem
     */

    private void calcularBaseIcmsMonofasicoRetidoAnteriormente(BigDecimal baseIcmsMonoRetAnterior, BigDecimal quantidade, Embalagem embalagem) {
        this.setBaseIcmsMonoRetAnterior(BigDecimal.ZERO);
        if (this.isIcmsMonofasicoRetidoAnteriormente()) {
            if (embalagem != null) {
                quantidade = quantidade.multiply(embalagem.getFatorConversao());
            }
            this.setBaseIcmsMonoRetAnterior(!Util.bigDecimalNullOrZero(baseIcmsMonoRetAnterior) ? baseIcmsMonoRetAnterior : quantidade);
        }
    }

    /**
     * Calcula aliquota Monofàsico retido Anteriormente
     *
     * @param naturezaOperacao
     * @param ufFilial
     * @param id
     * @param produto
     */

    private void calcularAliquotaIcmsMonofasicoRetidoAnteriormente(NaturezaOperacao naturezaOperacao, String ufFilial, Long id, Produto produto) {
        CfopTributacao cfopTributacao;
        BigDecimal percIcmsMonofasico = BigDecimal.ZERO,
                   percIcmsMonofasicoImportdo = BigDecimal.ZERO;

        if (this.isAplicouRegraFiscalIcms()) {
            percIcmsMonofasico = this.getRegraFiscal().getAliquotaIcmsAplicacao();
        } else {
            cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
            if (cfopTributacao == null) {
                cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
            }
            if (cfopTributacao != null) {
                percIcmsMonofasico = cfopTributacao.getPercIcms();
                percIcmsMonofasicoImportdo = cfopTributacao.getPercIcmsImportado();
            } else {
                percIcmsMonofasico = produto.getAliquotaIcmsNf();
            }
        }

        this.calcularAliquotaIcmsMonofasicoRetidoAnteriormente(percIcmsMonofasico, percIcmsMonofasicoImportdo);
    }

    private void calcularAliquotaIcmsMonofasicoRetidoAnteriormente(BigDecimal percIcmsMonofasico, BigDecimal percIcmsMonofasicoImportdo) {
        this.setAliquotaIcmsMonoRetAnterior(BigDecimal.ZERO);

        if (this.isIcmsMonofasicoRetidoAnteriormente()) {
            if (percIcmsMonofasico == null) {
                percIcmsMonofasico = BigDecimal.ZERO;
            }

            //Verifica se os produto conciderados são importado ou nacional.
            OrigemProduto origem = EnumUtils.getPorId(OrigemProduto.class, Integer.valueOf(this.getOrigem()));
            if (origem != null) {
                if (origem.isUsaAliquotaProdutoImportado() && !Util.bigDecimalNullOrZero(percIcmsMonofasicoImportdo)) {
                    percIcmsMonofasico = percIcmsMonofasicoImportdo;
                }
            }
            this.setAliquotaIcmsMonoRetAnterior(percIcmsMonofasico);
        }
    }

    /**
     * Calcula Monofàsico retido Anteriormente
     */
    private void calcularIcmsMonofasicoRetidoAnteriormente() {
        this.setValorIcmsMonoRetAnterior(BigDecimal.ZERO);

        if (this.isIcmsMonofasicoRetidoAnteriormente() &&
                !Util.bigDecimalNullOrZero(this.getBaseIcmsMonoRetAnterior()) &&
                !Util.bigDecimalNullOrZero(this.getAliquotaIcmsMonoRetAnterior())) {
            this.setValorIcmsMonoRetAnterior(this.getBaseIcmsMonoRetAnterior().multiply(this.getAliquotaIcmsMonoRetAnterior()).setScale(2, RoundingMode.HALF_EVEN));
        }

        if (this.isRecalculoCompletoIcms() && Util.bigDecimalNullOrZero(this.getValorIcmsMonoRetAnterior())) {
            this.setAliquotaIcmsMonoRetAnterior(BigDecimal.ZERO);
            this.setBaseIcmsMonoRetAnterior(BigDecimal.ZERO);
        }
    }

    // CALCULOS FUNDO DE POBREZA

    /**
     * Calcula aliquota do FCP INTERNO
     */
    private void calcularAliquotaFCPInterno(NaturezaOperacao naturezaOperacao, String ufFilial, Long id, Produto produto, boolean consideraFcp, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        BigDecimal aliquotaFCP;
        boolean possuiAliquotaCombatePobreza;

        if (isAplicouRegraFiscalIcms()) {
            aliquotaFCP = this.getRegraFiscal().getAliquotaFcpAplicacao();
            possuiAliquotaCombatePobreza = !Util.bigDecimalNullOrZero(aliquotaFCP);
        } else {
            CfopTributacao cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
            if (cfopTributacao == null) {
                cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
            }
            if (cfopTributacao != null) {
                aliquotaFCP = cfopTributacao.getPercIcmsFundoPobrezaDestino();
            } else {
                aliquotaFCP = produto.getAliquotaFcpNf();
            }
            possuiAliquotaCombatePobreza = produto.isPossuiAliquotaCombatePobreza();
        }
        this.calcularAliquotaFCPInterno(possuiAliquotaCombatePobreza, aliquotaFCP, consideraFcp, tipoEnquadramentoFilial);
    }

    private void calcularAliquotaFCPInterno(boolean possuiAliquotaCombatePobreza, BigDecimal aliquotaFCPInterno, boolean consideraFcp, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        this.zerarPercIcmsFundoPobrezaInterno();

        boolean isFcpInternoVirtual = this.isCSTCalculaFCPInterno() || this.isFCPInternoVirtual(tipoEnquadramentoFilial);
        if (isFcpInternoVirtual && consideraFcp && possuiAliquotaCombatePobreza) {
            this.setPercIcmsFundoPobrezaInternoCalculado(aliquotaFCPInterno, tipoEnquadramentoFilial);
        }
    }

    /**
     * Calcula Valor do FCP INTERNO
     */
    private void calcularValorFCPInterno(NaturezaOperacao naturezaOperacao, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        calcularValorFCPInterno(naturezaOperacao.isAbatericmsst30(), tipoEnquadramentoFilial);
    }

    private void calcularValorFCPInterno(boolean abaterIcmsST30, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        this.zerarBaseFundoPobrezaInterno();
        this.zerarValorIcmsFundoPobrezaInterno();

        if (!Util.bigDecimalNullOrZero(this.getBaseCalculoIcmsCalculado(abaterIcmsST30)) &&
                !Util.bigDecimalNullOrZero(this.getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial)) &&
                this.getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial).compareTo(Util.CEM) < 0) {
            this.setBaseFundoPobrezaInternoCalculado(this.getBaseCalculoIcmsCalculado(abaterIcmsST30), tipoEnquadramentoFilial);
            this.setValorIcmsFundoPobrezaInternoCalculado(Util.valorDesconto(this.getBaseCalculoIcmsCalculado(abaterIcmsST30), this.getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial), 2), tipoEnquadramentoFilial);
        }

        if (Util.bigDecimalNullOrZero(this.getValorIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial))) {
            this.zerarPercIcmsFundoPobrezaInterno();
        }

    }

    // VALIDAÇOES ICMS PARA SIMPLES NACIONAL

    private void calcularIcmsAproveitamentoSN(TipoEnquadramentoFilial tipoEnquadramento, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao,
                                              BigDecimal valoProdutos) {
        calcularIcmsAproveitamentoSN(tipoEnquadramento, tipoNotaFiscal, naturezaOperacao.getPercAproveitamentoIcmsLC123(), valoProdutos);
    }

    private void calcularIcmsAproveitamentoSN(TipoEnquadramentoFilial tipoEnquadramento, TipoNotaFiscal tipoNotaFiscal, BigDecimal percAproveitamentoIcmsLC123, BigDecimal valoProdutos) {
        this.setValorIcmsAproveitamento(BigDecimal.ZERO);
        this.setAliquotaIcmsAproveitamento(BigDecimal.ZERO);

        boolean isSimplesNacional = TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramento);
        boolean isSaida = TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal);
        boolean isCstAproveitaCredito = this.getCstSNIcms() != null && this.getCstSNIcms().isAproveitaCredito();
        boolean isAliquotaAproveitamentoInformada = !Util.bigDecimalNullOrZero(percAproveitamentoIcmsLC123);

        if (isSimplesNacional && isSaida && isCstAproveitaCredito && isAliquotaAproveitamentoInformada) {

            this.setAliquotaIcmsAproveitamento(percAproveitamentoIcmsLC123);
            this.setValorIcmsAproveitamento(Util.valorDesconto(valoProdutos, this.getAliquotaIcmsAproveitamento(), 2));
        }
    }

    // CUSTOMIZADOS

    /**
     * Calcula DIFAL Interestadual (DESTINATARIO)
     */
    private void calcularDifal(TipoNotaFiscal tipoNotaFiscal, boolean isDestinatarioPessoaFisica, NaturezaOperacao naturezaOperacao, String ufFilial, Long id,
                               Produto produto, boolean isTomador, BigDecimal valoProdutos) {
        CfopTributacao cfopTributacao;
        BigDecimal aliquotaInterna = BigDecimal.ZERO;
        BigDecimal aliquotaFcp = BigDecimal.ZERO;
        BigDecimal percentualPartilha = BigDecimal.ZERO;
        boolean isPossuiAliquotaCombatePobreza = false;
        ModalidadeBaseDifal modalidadeBaseDifal = null;
        BigDecimal percRedDestino = BigDecimal.ZERO;

        cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
        if (cfopTributacao == null) {
            cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
        }
        if (cfopTributacao != null) {
            aliquotaInterna = cfopTributacao.getPercIcmsDestino();
            modalidadeBaseDifal = cfopTributacao.getModalidadeBaseDifal();
            percRedDestino = cfopTributacao.getPercRedIcmsDestino();
        }

        if (this.isAplicouRegraFiscalIcms()) {
            aliquotaFcp = this.getRegraFiscal().getAliquotaFcpAplicacao();
        } else if (cfopTributacao != null) {
            aliquotaFcp = cfopTributacao.getPercIcmsFundoPobrezaDestino();
        }
        isPossuiAliquotaCombatePobreza = produto.isPossuiAliquotaCombatePobreza();

        boolean isCalcularDifalComAliquotaAliquotaZero = naturezaOperacao.isCalcularDifalComAliquotaZero();
        boolean isAbaterIcmsST30 = naturezaOperacao.isAbatericmsst30();

        percentualPartilha = naturezaOperacao.getPercentualPartilhaDifal();

        this.calcularDifal(tipoNotaFiscal, isDestinatarioPessoaFisica, aliquotaInterna, isPossuiAliquotaCombatePobreza, aliquotaFcp, isTomador,
                           isCalcularDifalComAliquotaAliquotaZero, modalidadeBaseDifal, percentualPartilha, isAbaterIcmsST30, percRedDestino, valoProdutos);
    }


    private void calcularDifal(TipoNotaFiscal tipoNotaFiscal, boolean difal,
                               BigDecimal percentualDifalDestino,
                               boolean fundoPobreza, BigDecimal percentualFundoPobreza,
                               boolean partilhaDifal, boolean difalAuto,
                               ModalidadeBaseDifal modalidadeBaseDifal, BigDecimal percentualPartilhaDifal,
                               boolean toPrecoPauta, BigDecimal percentualDesContratoCompra,
                               BigDecimal totalValorTotalMaisIpiDesp) {
        boolean temP;
        if (partilhaDifal) {
            temP = true;
        } else {
            temP = false;
        }

        setPercentualIcmsDestino(BigDecimal.ZERO);
        setPercentualIcmsInterestadual(BigDecimal.ZERO);
        setPercentualPartilhaIcmsEstados(BigDecimal.ZERO);
        setValorIcmsDestino(BigDecimal.ZERO);
        setValorIcmsRemetente(BigDecimal.ZERO);
        setValorIcmsFundoPobreza(BigDecimal.ZERO);
        setPercentualIcmsFundoPobreza(BigDecimal.ZERO);
        setBaseCalculoIcmsDifal(BigDecimal.ZERO);

        if (difal && temP) {
            BigDecimal percentualPartilha = Util.CEM;

            int anoAtual = DataHoraFactory.getData().getYear();
            BigDecimal percentualDifalTransformado;
            if (Util.bigDecimalNullOrZero(percentualPartilhaDifal)) {
                percentualDifalTransformado = percentualDifalDestino;
                // Sem partilha informada, usa o percentual de partilha do ano corrente
                if ((anoAtual == 2015) || (anoAtual == 2016)) {
                    percentualPartilha = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                } else if (anoAtual == 2017) {
                    percentualPartilha = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                } else if (anoAtual == 2018) {
                    percentualPartilha = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                }
            } else {
                percentualPartilha = percentualPartilhaDifal;
                percentualDifalTransformado = percentualDifalDestino;
            }
            if (!Util.bigDecimalNullOrZero(percentualDifalTransformado) && !Util.bigDecimalNullOrZero(getValorIcmsCalculado(toPrecoPauta))) {
                BigDecimal baseDifal = BigDecimal.ZERO;
                BigDecimal valorDifal = BigDecimal.ZERO;

                if (ModalidadeBaseDifal.TOTAL_ITEM_DUPLA.equals(modalidadeBaseDifal)) {
                    BigDecimal valorIcmsInterestadual = Util.valorDesconto(totalValorTotalMaisIpiDesp,
                            getAliquotaIcmsCalculado(toPrecoPauta), 2);
                    baseDifal = totalValorTotalMaisIpiDesp.subtract(valorIcmsInterestadual);
                    baseDifal = baseDifal
                            .divide(Util.CEM.subtract(percentualDifalDestino).divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
                                            .setScale(10, RoundingMode.HALF_EVEN),
                                    10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN);

                    valorDifal = Util.valorDesconto(baseDifal, percentualDifalDestino, 2);
                    valorDifal = valorDifal.subtract(valorIcmsInterestadual);
                } else if (ModalidadeBaseDifal.TOTAL_ITEM_SIMPLES.equals(modalidadeBaseDifal)) {
                    BigDecimal simples = percentualDifalDestino.subtract(getAliquotaIcmsCalculado(toPrecoPauta));
                    if (simples.compareTo(BigDecimal.ZERO) > 0) {
                        baseDifal = totalValorTotalMaisIpiDesp;
                        valorDifal = Util.valorDesconto(totalValorTotalMaisIpiDesp, simples, 2);
                    }
                } else {
                    baseDifal = getBaseCalculoIcmsCalculado(toPrecoPauta);
                    if (ModalidadeBaseDifal.DUPLA.equals(modalidadeBaseDifal)) {
                        baseDifal = baseDifal.subtract(getValorIcmsCalculado(toPrecoPauta));
                        baseDifal = baseDifal
                                .divide(Util.CEM.subtract(percentualDifalDestino)
                                                .divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN),
                                        10, RoundingMode.HALF_EVEN)
                                .setScale(2, RoundingMode.HALF_EVEN);
                    }
                    if (!Util.bigDecimalNullOrZero(percentualDesContratoCompra)) {
                        baseDifal = Util.valorComDesconto(baseDifal, percentualDesContratoCompra , 2);
                    }
                    valorDifal = Util.valorDesconto(baseDifal, percentualDifalDestino, 2);
                    valorDifal = valorDifal.subtract(getValorIcmsCalculado(toPrecoPauta));
                }
                setBaseCalculoIcmsDifal(baseDifal);
                setPercentualIcmsDestino(percentualDifalDestino);
                setPercentualPartilhaIcmsEstados(percentualPartilha);
                setPercentualIcmsInterestadual(getAliquotaIcmsCalculado(toPrecoPauta));
                if (fundoPobreza && !Util.bigDecimalNullOrZero(percentualFundoPobreza)) {
                    setValorIcmsFundoPobreza(Util.valorDesconto(baseDifal, percentualFundoPobreza, 2));
                    setPercentualIcmsFundoPobreza(percentualFundoPobreza);
                }

                // Reparte o DIFAL entre destino e remetente conforme o percentual de partilha.
                if (valorDifal.compareTo(BigDecimal.ZERO) >= 0) {
                    BigDecimal valorIcmsDestino = valorDifal;
                    BigDecimal valorIcmsRemetente = BigDecimal.ZERO;
                    if (percentualPartilha.compareTo(Util.CEM) != 0) {
                        valorIcmsDestino = Util.valorDesconto(valorDifal, percentualPartilha, 2);
                        valorIcmsRemetente = (valorDifal.subtract(valorIcmsDestino));
                    }

                    if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
                        setValorIcmsDestino(valorIcmsDestino);
                        setValorIcmsRemetente(valorIcmsRemetente);
                    } else {
                        setValorIcmsDestino(valorIcmsRemetente);
                        setValorIcmsRemetente(valorIcmsDestino);
                    }
                }
            } else if (difalAuto) {
                setPercentualPartilhaIcmsEstados(percentualPartilha);
                setPercentualIcmsDestino(percentualDifalDestino);
                setPercentualIcmsInterestadual(getAliquotaIcmsCalculado(toPrecoPauta));
            }
        }
    }

    private void calcularIcmsDesoneradoSemDesconto(Produto produto, NaturezaOperacao naturezaOperacao, BigDecimal totalValorTotalMaisIpiDesp,
                                                   Long filialId, String uf, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        MotivoDesoneracaoIcms motivoDesoneracaoCfop = null;
        BigDecimal aliquotaIcms;
        BigDecimal percIcmsFundoPobrezaInternoNf = BigDecimal.ZERO;
        NaturezaOperacao natOperacao;
        if (isAplicouRegraFiscalIcms()) {
            motivoDesoneracaoCfop = getRegraFiscal().getMotivoDesoneracaoICMSAplicacao();
            aliquotaIcms = getRegraFiscal().getAliquotaIcmsAplicacao();
            percIcmsFundoPobrezaInternoNf = getRegraFiscal().getAliquotaFcpAplicacao();
            natOperacao = naturezaOperacao;
        } else {
            // Busca primeiro o incentivo fiscal do CFOP na filial; sem ele, o do estado.
            CfopTributacao cfopTributacao = getCache().getCfopIncentivoFiscal(filialId, naturezaOperacao.getId());
            if (cfopTributacao == null) {
                cfopTributacao = getCache().getCfopEstado(uf, naturezaOperacao.getId());
            }
            if (cfopTributacao != null) {
                motivoDesoneracaoCfop = cfopTributacao.getMotivoDesoneracao();
                aliquotaIcms = cfopTributacao.getPercIcms();
                if (produto.isPossuiAliquotaCombatePobreza()) {
                    percIcmsFundoPobrezaInternoNf = cfopTributacao.getPercIcmsFundoPobrezaDestino();
                }
                natOperacao = naturezaOperacao;
            } else {
                aliquotaIcms = produto.getAliquotaIcmsNf();
                if (produto.isPossuiAliquotaCombatePobreza()) {
                    percIcmsFundoPobrezaInternoNf = produto.getAliquotaFcpNf();
                }
                natOperacao = naturezaOperacao;
            }
        }

        calcularIcmsDesoneradoSemDesconto(produto.getMotivoDesoneracaoNf(), motivoDesoneracaoCfop, aliquotaIcms, percIcmsFundoPobrezaInternoNf, totalValorTotalMaisIpiDesp, natOperacao.isAbatericmsst30(), tipoEnquadramentoFilial, natOperacao.isIcmsDesoneradoSemDescPorFora());
    }

    private void calcularIcmsDesoneradoSemDesconto(MotivoDesoneracaoIcms motivoDesoneracaoIcmsNf,
                                                   MotivoDesoneracaoIcms motivoDesoneracaoIcmsCfopOuNatureza,
                                                   BigDecimal percIcms, BigDecimal fcpInterno,
                                                   BigDecimal totalValorTotalMaisIpiDesp,
                                                   boolean abatericmsst30, TipoEnquadramentoFilial tipoEnquadramentoFilial, boolean icmsDesoneradoSemDescPorFora) {
        setAliquotaIcmsDesoneradoSemDesc(BigDecimal.ZERO);
        setValorIcmsDesoneradoSemDesconto(BigDecimal.ZERO);
        setBaseIcmsDesoneradoSemDesconto(BigDecimal.ZERO);
        setMotivoDesoneracaoIcmsSemDesc(null);
        // Calcula a desoneração sem desconto quando o CST a exige. Com redução da base, a base
        // desonerada é a diferença entre a base sem redução e a base de cálculo.
        if (getCstIcms() != null && getCstIcms().isCalculaIcmsDesoneradoSemDesconto()) {
            BigDecimal baseSemDesc = BigDecimal.ZERO;
            BigDecimal aliquotaSemDesc = BigDecimal.ZERO;
            BigDecimal valorSemDesc = BigDecimal.ZERO;
            boolean calculouIcmsDesonerado = false;
            boolean possuiRedBaseCalc = getCstIcms().isPossuiReducaoBaseIcms();
            if (!possuiRedBaseCalc || (possuiRedBaseCalc && !Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(abatericmsst30)))) {
                // Alíquota do ICMS próprio somada à do FCP interno
                aliquotaSemDesc = getAliquotaIcmsCalculado(abatericmsst30).add(getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial));
                if (Util.bigDecimalNullOrZero(aliquotaSemDesc)) {
                    aliquotaSemDesc = percIcms;
                    if (!Util.bigDecimalNullOrZero(fcpInterno)) {
                        aliquotaSemDesc = aliquotaSemDesc.add(fcpInterno);
                    }
                }
                if (!Util.bigDecimalNullOrZero(aliquotaSemDesc)) {
                    baseSemDesc = totalValorTotalMaisIpiDesp;
                    if (possuiRedBaseCalc && getPercentualReducaoBaseCalculoIcmsCalculado(abatericmsst30).compareTo(Util.CEM) < 0) {
                        baseSemDesc = getBaseCalculoIcmsCalculado(abatericmsst30).multiply(Util.CEM).divide(Util.CEM.subtract(getPercentualReducaoBaseCalculoIcmsCalculado(abatericmsst30)), 10, RoundingMode.HALF_EVEN);
                        baseSemDesc = baseSemDesc.subtract(getBaseCalculoIcmsCalculado(abatericmsst30)).setScale(2, RoundingMode.HALF_EVEN);
                    }
                    if (!Util.bigDecimalNullOrZero(baseSemDesc)) {
                        BigDecimal fatorAliquota = aliquotaSemDesc.divide(Util.CEM, 10, RoundingMode.HALF_EVEN);
                        if(!icmsDesoneradoSemDescPorFora) {
                            baseSemDesc = baseSemDesc.divide(BigDecimal.ONE.subtract(fatorAliquota), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
                        }
                        valorSemDesc = baseSemDesc.multiply(fatorAliquota).setScale(2, RoundingMode.HALF_EVEN);
                        setAliquotaIcmsDesoneradoSemDesc(aliquotaSemDesc);
                        setValorIcmsDesoneradoSemDesconto(valorSemDesc);
                        setBaseIcmsDesoneradoSemDesconto(baseSemDesc);
                        calculouIcmsDesonerado = true;
                    }
                }
            }
            if (calculouIcmsDesonerado) {
                if (motivoDesoneracaoIcmsCfopOuNatureza != null) {
                    setMotivoDesoneracaoIcmsSemDesc(motivoDesoneracaoIcmsCfopOuNatureza);
                } else {
                    setMotivoDesoneracaoIcmsSemDesc(motivoDesoneracaoIcmsNf);
                }
            }
        }
    }

    private void calcularCreditoPresumidoNfe(BigDecimal totalValorTotalMaisIpiDesp,
                                             NaturezaOperacao naturezaOperacao, String uf, Long filialId, Produto produto) {
        BigDecimal aliquotaCreditoPresumido;
        OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class, getOrigem());

        BigDecimal aliquotaCreditoNfPresumidoImportacao = BigDecimal.ZERO;
        // Busca primeiro o incentivo fiscal do CFOP na filial; sem ele, o do estado.
        CfopTributacao cfopTributacao = getCache().getCfopIncentivoFiscal(filialId, naturezaOperacao.getId());
        if (cfopTributacao == null) {
            cfopTributacao = getCache().getCfopEstado(uf, naturezaOperacao.getId());
        }
        if (cfopTributacao != null) {
            aliquotaCreditoPresumido = cfopTributacao.getAliquotaIcmsNfPresu();
            aliquotaCreditoNfPresumidoImportacao = cfopTributacao.getAliquotaIcmsNfPresuImportacao();
        } else {
            aliquotaCreditoPresumido = produto.getAliquotaIcmsNfPresu();
        }
        calcularCreditoPresumidoNfe(totalValorTotalMaisIpiDesp, aliquotaCreditoPresumido, aliquotaCreditoNfPresumidoImportacao, origemProduto);
    }

    private void calcularCreditoPresumidoNfe(BigDecimal totalValorTotalMaisIpiDesp,
                                             BigDecimal aliquotaCreditoPresumido, BigDecimal aliquotaCreditoNfPresumidoImportacao, OrigemProduto origemProduto) {
        setBaseIcmsPresumidoNfe(BigDecimal.ZERO);
        setAliquotaIcmsPresumidoNfe(BigDecimal.ZERO);
        setValorIcmsPresumidoNfe(BigDecimal.ZERO);
        if (origemProduto != null && origemProduto.isUsaAliquotaProdutoImportado() && !Util.bigDecimalNullOrZero(aliquotaCreditoNfPresumidoImportacao)) {
            aliquotaCreditoPresumido = aliquotaCreditoNfPresumidoImportacao;
        }
        if (!(Util.bigDecimalNullOrZero(totalValorTotalMaisIpiDesp) || Util.bigDecimalNullOrZero(aliquotaCreditoPresumido))) {
            setBaseIcmsPresumidoNfe(totalValorTotalMaisIpiDesp);
            setAliquotaIcmsPresumidoNfe(aliquotaCreditoPresumido);
            setValorIcmsPresumidoNfe(Util.valorDesconto(totalValorTotalMaisIpiDesp, aliquotaCreditoPresumido, 2));
        }
    }

    private void calcularIncentivosFiscaisIcms(NaturezaOperacao naturezaOperacao, Long filialId, String uf) {
        boolean possuiIncentivosFicais = naturezaOperacao.isPossuiIncentivosFiscais();
        boolean abatericmsst30 = naturezaOperacao.isAbatericmsst30();
        boolean cfop = false;
        String cst = "";
        MotivoDesoneracaoIcms motivoDesoneracao = null;

        if (possuiIncentivosFicais) {
            NaturezaOperacaoIncentivoImposto incentivo = NaturezaOperacaoIncentivoImpostoCommonRN
                    .getInstance().buscarIncentivo(naturezaOperacao.getId(),
                            filialId, TipoImpostoIncentivado.ICMS, uf);
            if (incentivo != null) {
                cst = incentivo.getCst();
                cfop = true;
                motivoDesoneracao = incentivo.getMotivoDesoneracaoIcms();
            }
        }

        calcularIncentivosFiscaisIcms(cfop, cst, motivoDesoneracao, abatericmsst30);
    }


	/**
	 * Com redução de base de cálculo, o ICMS incentivado é a diferença para o ICMS sem redução; nos demais casos todo o ICMS
	 * passa a ser incentivado e o ICMS normal é zerado.
	 */
	private void calcularIncentivosFiscaisIcms(boolean possuiIncentivo, String cst, MotivoDesoneracaoIcms motivoDesoneracaoIcmsCfop,
											   boolean possuiReducaoBase) {
		// Incentive fields are reset first so that a call without incentive, or with a reduced
		// base lacking data, leaves no values from an earlier calculation.
		setAliquotaIcmsIncentivado(BigDecimal.ZERO);
		setValorIcmsIncentivado(BigDecimal.ZERO);
		setMotivoDesoneracaoIcms(null);

		if (possuiIncentivo) {
			final CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, cst);

			boolean temIcmsNormalCompleto = !Util.bigDecimalNullOrZero(getValorIcmsCalculado(possuiReducaoBase)) &&
				!Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(possuiReducaoBase));

			if (CstICMS.REDUCAO_BASE_CALCULO.equals(cstIcms) ||
				CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.equals(cstIcms) ||
				(CstICMS.OUTROS.equals(cstIcms) && temIcmsNormalCompleto)) {

				// A CST of reduced base with no computed ICMS value or no reduction percentage
				// leaves the incentive at zero and keeps CST and exemption reason untouched.
				if (temIcmsNormalCompleto) {
					setAliquotaIcmsIncentivado(getAliquotaIcmsCalculado(possuiReducaoBase));

					// Rebuilds the unreduced base from the reduced one. Example: reduction 40%
					// gives factor 0.600000; a reduced base of 600.00 becomes 1000.00.
					BigDecimal percentualCalculado = Util.CEM.subtract(getPercentualReducaoBaseCalculoIcmsCalculado(possuiReducaoBase))
							.divide(Util.CEM, 6, RoundingMode.HALF_EVEN);

					BigDecimal baseCalculo = getBaseCalculoIcmsCalculado(possuiReducaoBase)
							.divide(percentualCalculado, 6, RoundingMode.HALF_EVEN)
							.setScale(2, RoundingMode.HALF_EVEN);

					BigDecimal icmsNormal = Util.valorDesconto(baseCalculo, getAliquotaIcmsCalculado(possuiReducaoBase), 2);

					// The incentive is the ICMS on the full base minus the ICMS actually charged
					// on the reduced base; a zero or negative difference is not recorded.
					BigDecimal valorIncentivado = icmsNormal.subtract(getValorIcmsCalculado(possuiReducaoBase));

					if (valorIncentivado.compareTo(BigDecimal.ZERO) > 0) {
						setValorIcmsIncentivado(valorIncentivado);
					}
					setCstIcms(cstIcms);
					setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsCfop);
				}
			} else {
				// The incentive values must be read before the zeroing below, since they come from
				// the computed ICMS that the zeroing clears.
				setValorIcmsIncentivado(getValorIcmsCalculado(possuiReducaoBase));
				setAliquotaIcmsIncentivado(getAliquotaIcmsCalculado(possuiReducaoBase));
				setCstIcms(cstIcms);
				setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsCfop);

				// Outside the reduced-base cases the whole ICMS becomes incentive, so normal ICMS
				// value, rate, base and reduction are cleared.
				zerarValorIcms();
				zerarAliquotaIcms();
				zerarBaseCalculoIcms();
				zerarPercentualReducaoBaseCalculoIcms();
			}
		}
	}

	private void calcularAliquotaIcmsSt(NaturezaOperacao natureza, Long idCfopRelacionado, String ufDevedora, Entidade filial,
										TipoNotaFiscal tipoNotaFiscal) {
		BigDecimal aliquotaIcmsSt = BigDecimal.ZERO;
		BigDecimal reducaoIcmsSt = BigDecimal.ZERO;

		CfopIncentivoFiscal cfopIncentivoFiscal = null;
		// The incentive lookup by related CFOP takes precedence; the per-state CFOP row is used
		// only when no related CFOP is given or no incentive row exists for it.
		if (!Util.longNullOuZero(idCfopRelacionado)) {
			cfopIncentivoFiscal = getCache().getCfopIncentivoFiscal(idCfopRelacionado, natureza.getId());
		}

		if (cfopIncentivoFiscal != null) {
			aliquotaIcmsSt = cfopIncentivoFiscal.getPercIcmsst();
			reducaoIcmsSt = cfopIncentivoFiscal.getPercRedicmsst();
		} else {
			final CfopEstado cfopEstado = getCache().getCfopEstado(ufDevedora, natureza.getId());

			if (cfopEstado != null) {
				aliquotaIcmsSt = cfopEstado.getPercIcmsst();
				reducaoIcmsSt = cfopEstado.getPercRedicmsst();
			}
		}

		// The rates found are applied only if the ST check passes for them; otherwise both ST
		// rates end up zero.
		calcularAliquotaIcmsSt(aliquotaIcmsSt, reducaoIcmsSt, verificarSePossuiIcmsST(filial, natureza, tipoNotaFiscal, aliquotaIcmsSt));
	}

	private void calcularAliquotaIcmsSt(BigDecimal aliquotaIcmsSt, BigDecimal reducaoIcmsSt, boolean possuiIcmsSt) {
		setAliquotaIcmsSt(BigDecimal.ZERO);
		setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
		if (possuiIcmsSt) {
			setAliquotaIcmsSt(aliquotaIcmsSt);
			setAliquotaReducaoIcmsSt(reducaoIcmsSt);
		}
	}

	private void calcularModalidadeICMSST(Produto produto, String ufDevedora, Long idCfop, TipoNotaFiscal tipoNotaFiscal,
										  Entidade entidade, NaturezaOperacao natureza, Filial filial, Long idCfopRelacionado) {
		ModalidadeDeterminacaoBcIcmsSt modalidade = null;

		// Uses the ST rate already stored, so the ST rate must be calculated before the modality.
		boolean possuiIcmsSt = verificarSePossuiIcmsST(entidade, natureza, tipoNotaFiscal, getAliquotaIcmsSt());

		// The search runs either when ST applies or when the modality is mandatory; in the latter
		// case only the original modality keeps the result, as the effective one is set only with
		// ST.
		if (possuiIcmsSt || isModalidadeBaseCalculoIcmsSTObrigatoria()) {
			modalidade = produto.getModalidadeIcmsST();
			BigDecimal percentual = produto.getValorIcmsST();
			// Each later source is tried only while the modality is not by operation value and no
			// MVA percentage has been found. Order: product, product MVA table, NCM, NCM MVA
			// table, product x state, NCM x state.
			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				if (!Util.longNullOuZero(produto.getIdTabelaMVA())) {
					modalidade = TabelaMVACommonRN.getInstance().getModalidadeMVA(produto.getIdTabelaMVA(), ufDevedora);
					percentual = TabelaMVACommonRN.getInstance().getPercentualMVA(produto.getIdTabelaMVA(), ufDevedora);
				}
			}

			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				if (!Util.longNullOuZero(produto.getIdNcm())) {
					Ncm ncm = CacheSistema.getInstance().getNcm(produto.getIdNcm());

					if (ncm != null) {
						modalidade = ncm.getModalidadeBcIcmsSt();
						percentual = ncm.getPercentualMva();
						if (Util.bigDecimalNullOrZero(percentual)) {
							if (!Util.longNullOuZero(ncm.getIdTabelaMVA())) {
								modalidade = TabelaMVACommonRN.getInstance().getModalidadeMVA(ncm.getIdTabelaMVA(), ufDevedora);
								percentual = TabelaMVACommonRN.getInstance().getPercentualMVA(ncm.getIdTabelaMVA(), ufDevedora);
							}
						}
					}
				}
			}

			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				// se não tem margem de valor ao consumidor ou valor, tenta pegar das configurações de Produto x Estado
				ProdutoMVAEstado produtoMVAEstado = ProdutoMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getId(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (produtoMVAEstado != null) {
					modalidade = produtoMVAEstado.getModalidadeBcIcmsSt();
					percentual = produtoMVAEstado.getPercMva();
				}
			}

			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				NcmMVAEstado ncmMVAEstado = NcmMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getIdNcm(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (ncmMVAEstado != null) {
					// Only the modality is taken from the NCM x state row; its percentage is not
					// read here.
					modalidade = ncmMVAEstado.getModalidadeBcIcmsSt();
				}
			}


			// A modalidade está como nenhuma e o cadastro do produto tem configurada uma modalidade diferente de Nenhuma então usa a
			// configuração do produto.
			if ((modalidade == null || modalidade.equals(ModalidadeDeterminacaoBcIcmsSt.NENHUMA)) && produto.getModalidadeIcmsST() != null
					&& !produto.getModalidadeIcmsST().equals(ModalidadeDeterminacaoBcIcmsSt.NENHUMA)) {

				modalidade = produto.getModalidadeIcmsST();
			}
		}

		calcularModalidadeICMSST(modalidade, possuiIcmsSt, !natureza.isNaoAplicarMVA());
	}

	/**
	 * The original modality is always kept; the effective one stays null when there is no ST.
	 */
	private void calcularModalidadeICMSST(ModalidadeDeterminacaoBcIcmsSt modalidade, boolean possuiIcmsSt, boolean isAplicarMva) {
		setModalidadeBaseCalculoIcmsSt(null);
		setModalidadeBaseCalculoIcmsStOriginal(modalidade);
		if (possuiIcmsSt) {
			// When the operation nature says not to apply MVA, the base is always the operation
			// value, overriding any modality found.
			if (!isAplicarMva) {
				modalidade = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO;
			}

			// Any ST always has a modality, so a missing one defaults to value-added margin.
			if (modalidade == null) { //Qualquer ST sempre possui uma modalidade
				modalidade = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
			}
			setModalidadeBaseCalculoIcmsSt(modalidade);
		}
	}

	private void calcularAliquotasPautaMVA(Produto produto, String ufDevedora, Long idCfop, TipoNotaFiscal tipoNotaFiscal,
										   TipoContribuinteST tipoContribuinteST, TipoEnquadramentoEntidade tipoEnquadramentoEntidade, Entidade entidade,
										   NaturezaOperacao natureza, Filial filial, boolean isAjustarMVAOperacaoInterestadual, Long idCfopRelacionado) {
		BigDecimal percReducaoMva = BigDecimal.ZERO;
		BigDecimal percMva = BigDecimal.ZERO;

		// Also relies on the ST rate already stored, so the rate step must run before this one.
		boolean possuiIcmsSt = verificarSePossuiIcmsST(entidade, natureza, tipoNotaFiscal, getAliquotaIcmsSt());

		boolean isAbatericmsst30 = natureza.isAbatericmsst30();

		if (possuiIcmsSt || isModalidadeBaseCalculoIcmsSTObrigatoria()) {

			ModalidadeDeterminacaoBcIcmsSt modalidadeBcIcmsST = produto.getModalidadeIcmsST();
			percMva = produto.getValorIcmsST();
			percReducaoMva = produto.getPercentualReducaoMVA();

			// Caso nao possua MVA no Produto, utiliza a tabela de MVA informada.
			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva) && !Util.longNullOuZero(produto.getIdTabelaMVA())) {
				modalidadeBcIcmsST = TabelaMVACommonRN.getInstance().getModalidadeMVA(produto.getIdTabelaMVA(), ufDevedora);
				percMva = TabelaMVACommonRN.getInstance().getPercentualMVA(produto.getIdTabelaMVA(), ufDevedora);
				percReducaoMva = TabelaMVACommonRN.getInstance().getPercentualReducaoMVA(produto.getIdTabelaMVA(), ufDevedora);
			}

			// Caso ainda nao possua MVA, utiliza os dados do NCM do produto.
			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva) && !Util.longNullOuZero(produto.getIdNcm())) {
				Ncm ncm = CacheSistema.getInstance().getNcm(produto.getIdNcm());

				if (ncm != null) {
					modalidadeBcIcmsST = ncm.getModalidadeBcIcmsSt();
					percMva = ncm.getPercentualMva();
					percReducaoMva = ncm.getPercentualReducaoMva();
					// When the NCM has no MVA percentage, its own MVA table replaces the NCM
					// values, including a reduction the NCM may have had.
					if (Util.bigDecimalNullOrZero(percMva)) {
						if (!Util.longNullOuZero(ncm.getIdTabelaMVA())) {
							modalidadeBcIcmsST = TabelaMVACommonRN.getInstance().getModalidadeMVA(ncm.getIdTabelaMVA(), ufDevedora);
							percMva = TabelaMVACommonRN.getInstance().getPercentualMVA(ncm.getIdTabelaMVA(), ufDevedora);
							percReducaoMva = TabelaMVACommonRN.getInstance().getPercentualReducaoMVA(ncm.getIdTabelaMVA(), ufDevedora);
						}
					}
				}
			}

			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva)) {
				// se não tem margem de valor ao consumidor ou valor, tenta pegar das configurações de Produto x Estado
				ProdutoMVAEstado produtoMVAEstado = ProdutoMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getId(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (produtoMVAEstado != null) {
					modalidadeBcIcmsST = produtoMVAEstado.getModalidadeBcIcmsSt();
					percMva = produtoMVAEstado.getPercMva();
					percReducaoMva = produtoMVAEstado.getPercRedMva();
				}
			}

			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva)) {
				// se não tem margem de valor ao consumidor ou valor, tenta pegar das configurações de NCM x Estado
				NcmMVAEstado ncmMVAEstado = NcmMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getIdNcm(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (ncmMVAEstado != null) {
					// The modality from earlier sources is kept here; only percentage and
					// reduction come from the NCM x state row.
					percMva = ncmMVAEstado.getPercMva();
					percReducaoMva = ncmMVAEstado.getPercRedMva();
				}
			}
		}

		// Without ST or a mandatory modality, zero margin and reduction are passed on, with the
		// flags deciding how the final rates are set.
		boolean isAplicarMva = true;
		if (natureza.isNaoAplicarMVA()) {
			isAplicarMva = false;
		}

		calcularAliquotasPautaMVA(percReducaoMva, percMva, tipoContribuinteST, tipoEnquadramentoEntidade, possuiIcmsSt, isAplicarMva,
				isAjustarMVAOperacaoInterestadual, produto.getMvaAjustadoOpInterestadual(), isAbatericmsst30);
	}

    
    private void calcularAliquotasPautaMVA(BigDecimal percentualReducaoMva, BigDecimal valorMvaPauta, 
            TipoContribuinteST tipoContribuinte, TipoEnquadramentoEntidade tipoEnquadramentoEntidade,
            boolean usarMva, boolean simplesNacional, boolean calcularMvaAjustado,
            CalculoMVAAjustado calculoMvaAjustado, boolean usarAliquotaAlternativa) {
        // All three outputs are reset first, so that when usarMva is false, or no modality
        // matches, nothing from an earlier item survives.
        setAliquotaReducaoMVA(BigDecimal.ZERO);
        setValorMVAPauta(BigDecimal.ZERO);
        setCargaTributariaMedia(BigDecimal.ZERO);
        
        if (usarMva) {
            // Reusing usarMva: from here on it means the modality is MVA and a reduction
            // percentage is present. simplesNacional is likewise recomputed from the entity, so
            // the values passed in for both are ignored.
            usarMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(
                    getModalidadeBaseCalculoIcmsSt()) && !Util.bigDecimalNullOrZero(percentualReducaoMva);
            simplesNacional = TipoEnquadramentoEntidade.SIMPLESNACIONAL.equals(tipoEnquadramentoEntidade);
            
            boolean contribuinteSubstituto = TipoContribuinteST.SUBSTITUTO.equals(tipoContribuinte);
            boolean contribuinteSubstituido = TipoContribuinteST.SUBSTITUIDO.equals(tipoContribuinte);
            boolean modalidadeMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(
                    getModalidadeBaseCalculoIcmsSt());
            boolean modalidadePauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(getModalidadeBaseCalculoIcmsSt());
            boolean modalidadeCargaTributaria = ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(getModalidadeBaseCalculoIcmsSt());
            boolean modalidadeValorOperacao = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(getModalidadeBaseCalculoIcmsSt());
            
            if (modalidadeMva || modalidadePauta) {
                setValorMVAPauta(valorMvaPauta);
                boolean fronteira = calculoMvaAjustado != null && (CalculoMVAAjustado.INTERESTADUAL.equals(calculoMvaAjustado) || 
                        (CalculoMVAAjustado.INTERESTADUAL_LUCRO.equals(calculoMvaAjustado) && tipoEnquadramentoEntidade != null
                        && tipoEnquadramentoEntidade.isEmpresaLucro()));
                // The adjusted margin applies only to interstate operations, or to interstate
                // operations with a profit-regime entity when INTERESTADUAL_LUCRO is chosen. Both
                // rates must be non-zero, because the ICMS-ST rate is a divisor here.
                if (modalidadeMva && calcularMvaAjustado && fronteira &&
                        !Util.bigDecimalNullOrZero(getAliquotaIcmsCalculado(usarAliquotaAlternativa)) && 
                        !Util.bigDecimalNullOrZero(getAliquotaIcmsSt())) {
                    /* MVA ajustada = [(1 + MVA original) × (1 - alíquota do ICMS) ÷ (1 - alíquota do ICMS-ST)] - 1 */
                    BigDecimal um = BigDecimal.ONE;
                    BigDecimal mva = um.add(Util.valorDesconto(um, valorMvaPauta, 10));
                    // The ratio is rounded to six places before the one is subtracted, so the
                    // margin carries at most six significant decimal places before it becomes a
                    // percent.
                    mva = mva.multiply(((um.subtract(getAliquotaIcmsCalculado(usarAliquotaAlternativa).
                            divide(Util.CEM, 10, RoundingMode.HALF_EVEN))).divide(
                            um.subtract(getAliquotaIcmsSt().divide(Util.CEM, 10, RoundingMode.HALF_EVEN)), 
                            10, RoundingMode.HALF_EVEN)).setScale(6, RoundingMode.HALF_EVEN)).subtract(um);
                    // The adjusted margin is rescaled to percent with two decimals. For example,
                    // an original margin of 40, ICMS of 12 and ICMS-ST of 18 give 1.40 × 0.88 ÷
                    // 0.82 = 1.502439, minus 1, which is 50.24. A result of zero or less is
                    // discarded, and the original margin set above stays in place.
                    mva = mva.multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN); 
                    if (mva.compareTo(BigDecimal.ZERO) > 0)
                        setValorMVAPauta(mva);
                }
                // The reduction rules below use the original valorMvaPauta, not the adjusted
                // margin, so a matching branch overwrites any adjustment made above. Each branch
                // returns early so that the reduction it records is kept.
                if (usarMva) {
                    if (contribuinteSubstituto && simplesNacional) {
                        setValorMVAPauta(Util.valorComDesconto(valorMvaPauta, percentualReducaoMva, 2));
                        setAliquotaReducaoMVA(percentualReducaoMva);
                        return;
                    } else if (contribuinteSubstituido && !simplesNacional) {
                        setValorMVAPauta(Util.valorDesconto(valorMvaPauta, percentualReducaoMva, 2));
                        setAliquotaReducaoMVA(percentualReducaoMva);
                        return;
                    }
                }
            } else if (modalidadeCargaTributaria) {
                setCargaTributariaMedia(valorMvaPauta);
                return;
            } else if (modalidadeValorOperacao) {
                setValorMVAPauta(BigDecimal.ZERO);
                setAliquotaReducaoMVA(BigDecimal.ZERO);
            }
        }
    }

    
    // Lê da natureza de operação as opções da base do ICMS-ST e calcula a base pelo valor do item ou pelo custo
     private void calcularBaseIcmsSt(NaturezaOperacao pNatureza, BigDecimal pValorTotalItem, 
             BigDecimal pValorFreteItem, BigDecimal pQuantidade, TipoEnquadramentoEntidade pTipoEnquadramentoEnt,
             TipoContribuinteST pContribuinteST, Produto pProduto, Entidade pEntRelacionada, TipoNotaFiscal pTipoNota,
             BigDecimal pValorSemDescontoItem, BigDecimal valorOutrasDespesas, Filial filialEmitente, 
             String natRendimentoIrrf, Long idEntidadeRelacionada, Embalagem pEmbalagem) {
        boolean pConsiderarIpiCompor = pNatureza.isConsideraIPIBaseICMSST();
        TipoEnquadramentoFilial pTipoEnquadramentoFil = pNatureza.getTipoEnquadramento();
        boolean pNaoConsideraFrete = pNatureza.isNaoConsideraFreteBaseICMSST();
        boolean pNaoMostrarReducaoCalculo = pNatureza.isNaoMostrarReducaoICMSST();
        boolean pNaoConsiderarDesconto = pNatureza.isNaoConsidDescontoBaseICMSST();
        boolean pNaoConsideraOutrasdespesas = pNatureza.isNaoConsidOutrasDespBaseICMSST();
        boolean abaterIcmsDesoneradoBcIcmsst = pNatureza.isAbatericmsst30();
        
        boolean modalidadeMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeBaseCalculoIcmsSt) &&
                !Util.bigDecimalNullOrZero(aliquotaReducaoMVA);
        boolean contribuinteSubstituido = TipoContribuinteST.SUBSTITUIDO.equals(pContribuinteST);
        boolean simplesNacional = TipoEnquadramentoEntidade.SIMPLESNACIONAL.equals(pTipoEnquadramentoEnt);
        BigDecimal cotacaoItemEntrada = CustoFactory.getValorCusto(pProduto.getId(), filialEmitente);
        
        if (pNatureza.isCalcularICMSSTPeloCusto()) {
            BigDecimal quantidade = pQuantidade;
            BigDecimal fatorConversao;
            // Packaging factors below one, or null ones, are ignored, so the cost is multiplied by
            // the plain quantity.
            if (pEmbalagem != null && (fatorConversao = pEmbalagem.getFatorConversao()) != null && 
                    fatorConversao.compareTo(BigDecimal.ONE) >= 0) {
                quantidade = quantidade.multiply(fatorConversao);
            }
            cotacaoItemEntrada = cotacaoItemEntrada.multiply(quantidade);
        }
        
        calcularBaseIcmsSt(pValorTotalItem, pConsiderarIpiCompor, 
                pTipoEnquadramentoFil, pNaoConsideraFrete, 
                pValorFreteItem, pQuantidade, pNaoMostrarReducaoCalculo,
                ((modalidadeMva && contribuinteSubstituido && !simplesNacional) || pNatureza.isCalcularICMSSTPeloCusto())
                && !Util.bigDecimalNullOrZero(cotacaoItemEntrada), 
                cotacaoItemEntrada, 
                (verificarSePossuiIcmsST(pEntRelacionada, pNatureza, pTipoNota, getAliquotaIcmsSt())), pValorSemDescontoItem, 
                pNaoConsiderarDesconto, valorOutrasDespesas, pNaoConsideraOutrasdespesas,
                abaterIcmsDesoneradoDaBaseDeCalculoDoICMSST(pNatureza, idEntidadeRelacionada, natRendimentoIrrf, abaterIcmsDesoneradoBcIcmsst),
                (pNatureza.getCalcularDiferencialAliqIcmsST() != null && !TipoCalculoDifaST.NENHUM.equals(pNatureza.getCalcularDiferencialAliqIcmsST())),
                abaterIcmsDesoneradoBcIcmsst, !pNatureza.isNaoAbaterICMSBaseDifaST());
    }

    
     private void calcularBaseIcmsSt(BigDecimal valorTotalItem, boolean considerarIpiCompor, 
                                   TipoEnquadramentoFilial tipoEnquadramentoFil, boolean naoConsideraFrete,
                                   BigDecimal valorFreteItem, BigDecimal quantidade,  
                                   boolean naoMostrarReducaoCalculo,
                                   boolean considerarValorCusto, BigDecimal valorCusto,
                                   boolean possuiIcmsSt, BigDecimal valorSemDescontoItem, 
                                   boolean naoConsiderarDesconto, BigDecimal valorOutrasDespesas, 
                                   boolean naoConsideraOutrasdespesas, boolean abaterIcmsDesoneradoBcIcmsst,
                                   boolean calcularDifaSt, boolean icmsDesoneradoCst30, boolean abaterIcmsBaseDifaSt) {
        setBaseCalculoIcmsSt(BigDecimal.ZERO);
        // The base is zeroed before this return, so items without ICMS-ST never keep an earlier
        // base.
        if (!possuiIcmsSt) return;
        boolean possuiValorMvaPauta = !Util.bigDecimalNullOrZero(getValorMVAPauta());
        boolean modalidadeMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(
                getModalidadeBaseCalculoIcmsSt());
        boolean modalidadePauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(getModalidadeBaseCalculoIcmsSt());
        boolean modalidadeNenhuma = getModalidadeBaseCalculoIcmsSt() == null || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(
                getModalidadeBaseCalculoIcmsSt());
        boolean modalidadeValorOperacao = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(getModalidadeBaseCalculoIcmsSt());
        if (modalidadePauta && possuiValorMvaPauta) {
            // For pauta, the base is the quantity times the unit pauta value, rounded HALF_DOWN to
            // cents, which differs from the HALF_EVEN rounding used elsewhere.
            setBaseCalculoIcmsSt(quantidade.multiply(getValorMVAPauta()).setScale(2, RoundingMode.HALF_DOWN));
        } else if (modalidadeMva || modalidadeNenhuma || modalidadeValorOperacao) {
            // A cost-based base takes the cost as it is. IPI, freight, other expenses and exempted
            // ICMS are not adjusted on this path.
            if (considerarValorCusto) {
                setBaseCalculoIcmsSt(valorCusto);
            } else {
                if (naoConsiderarDesconto) {
                    setBaseCalculoIcmsSt(valorSemDescontoItem);
                } else {
                    setBaseCalculoIcmsSt(valorTotalItem);
                }
                if (considerarIpiCompor) {
                    if (!Util.bigDecimalNullOrZero(getValorIpi())) {
                        somaBaseCalculoIcmsSt(getValorIpi());
                    } else if (tipoEnquadramentoFil == TipoEnquadramentoFilial.SIMPLESNACIONAL && 
                            !Util.bigDecimalNullOrZero(getValorIpiNaoDestacado())) {
                        somaBaseCalculoIcmsSt(getValorIpiNaoDestacado());
                    }
                }
                if (naoConsideraFrete && !Util.bigDecimalNullOrZero(valorFreteItem)) {
                    diminuiBaseCalculoIcmsSt(valorFreteItem);
                }
                if (naoConsideraOutrasdespesas && !Util.bigDecimalNullOrZero(valorOutrasDespesas)) {
                    diminuiBaseCalculoIcmsSt(valorOutrasDespesas);
                }
                if (abaterIcmsDesoneradoBcIcmsst && !Util.bigDecimalNullOrZero(getValorIcmsCalculado(icmsDesoneradoCst30))) {
                    diminuiBaseCalculoIcmsSt(getValorIcmsCalculado(icmsDesoneradoCst30));
                }
            }
            // The margin is added on top of whichever base was built above, whether that is the
            // cost or the item value after its adjustments.
            if (possuiValorMvaPauta && modalidadeMva) {
                somaBaseCalculoIcmsSt(Util.valorDesconto(getBaseCalculoIcmsSt(), getValorMVAPauta(), 2));
            }
            // The ICMS-ST rate must lie strictly between 0 and 100 so that the divisor stays
            // positive.
            if (calcularDifaSt && !Util.bigDecimalNullOrZero(getAliquotaIcmsSt()) && getAliquotaIcmsSt().compareTo(Util.CEM) < 0) {
                // Base por dentro: (base - ICMS) ÷ ((100 - alíquota ICMS-ST - FCP) ÷ 100)
                BigDecimal icmsCalculado = abaterIcmsBaseDifaSt ? getValorIcmsCalculado(icmsDesoneradoCst30) : BigDecimal.ZERO;
                // This is the base calculated inside the price, for example (100 - 12) ÷ ((100 -
                // 18 - 2) ÷ 100) = 110.00. The caller guarantees that the ICMS-ST rate is below
                // 100, but the FCP percentage is not included in that check. A result of zero or
                // less leaves the earlier base unchanged.
                BigDecimal nova = (getBaseCalculoIcmsSt().subtract(icmsCalculado)).
                  divide(Util.CEM.subtract(getAliquotaIcmsSt().add(getPercentualIcmsFundoPobrezaST())).
                  divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 
                  10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);  
                if (nova.compareTo(BigDecimal.ZERO) > 0)
                    setBaseCalculoIcmsSt(nova);
            }
        }
        // The ICMS-ST reduction is applied last, after the margin and the DIFA adjustments, and it
        // applies to every modality, including pauta.
        if (!naoMostrarReducaoCalculo && !Util.bigDecimalNullOrZero(getAliquotaReducaoIcmsSt())) {
            setBaseCalculoIcmsSt(Util.valorComDesconto(getBaseCalculoIcmsSt(), getAliquotaReducaoIcmsSt(), 2));
        }
    }

     
     private void calcularBaseIcmsStPresumido(BigDecimal pValorTotalItem, BigDecimal pValorDesconto) {
         BigDecimal valor = getBaseCalculoIcmsSt();
         // The discount is subtracted only when the item total is non-zero, and the result never
         // goes below zero.
         if (!Util.bigDecimalNullOrZero(pValorTotalItem)) {
             valor = valor.subtract(pValorDesconto);
             if (valor.compareTo(BigDecimal.ZERO) < 0) 
                 valor = BigDecimal.ZERO;
         }
         setBaseIcmsSTPresumido(valor);
     }

 
     private void calcularAliquotaIcmsStPresumido(NaturezaOperacao pNatureza, String sigla_uf, Long idIncentivoFisc) {
         BigDecimal aliquota = BigDecimal.ZERO;
         // A CFOP tied to the tax incentive takes precedence over the state CFOP. When neither
         // exists, the rate is zero.
         CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idIncentivoFisc, pNatureza.getId());
         if (cfop == null)
             cfop = getCache().getCfopEstado(sigla_uf, pNatureza.getId());
         if (cfop != null)
             aliquota = cfop.getPercIcmsStPresumido();
         calcularAliquotaIcmsStPresumido(aliquota);
     }

     
     private void calcularAliquotaIcmsStPresumido(BigDecimal pAliquota) {
         setAliquotaIcmsSTPresumido(pAliquota);
     }

 
    private void calcularValorIcmsStPresumido(BigDecimal reducao) {
         setValorIcmsSTPresumido(BigDecimal.ZERO);
         if (!Util.bigDecimalNullOrZero(getBaseIcmsSTPresumido()) && !Util.bigDecimalNullOrZero(getAliquotaIcmsSTPresumido())) {
             BigDecimal valor = Util.valorDesconto(getBaseIcmsSTPresumido(), getAliquotaIcmsSTPresumido(), 2);
             if (!Util.bigDecimalNullOrZero(reducao)) {
                 valor = Util.valorDesconto(valor, reducao, 2);
             }
             setValorIcmsSTPresumido(valor);
         } 
         // A zero presumed value clears the rate and the base as well, so that no partial presumed
         // data is left on the item.
         if (Util.bigDecimalNullOrZero(getValorIcmsSTPresumido())) {
             setAliquotaIcmsSTPresumido(BigDecimal.ZERO);
             setBaseIcmsSTPresumido(BigDecimal.ZERO);
         }
     }

	private void calcularIcmsSt(
			NaturezaOperacao naturezaOperacao, Entidade entidade, 
			TipoNotaFiscal tipoNotaFiscal, BigDecimal valorProdutosBrutos, 
			BigDecimal valorAlternativo, BigDecimal valorFrete, 
			BigDecimal valorOutrasDespesas, Long idIncentivoFiscal,
			String siglaEstado, BigDecimal valorIcmsPresumidoReferencia) {
		// The incentive-specific CFOP rule takes precedence. The state rule is the fallback, and
		// without either the minimum percentage stays zero.
		CfopTributacao cfopIncentivo = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, naturezaOperacao.getId());
		if (cfopIncentivo == null) {
			cfopIncentivo = getCache().getCfopEstado(siglaEstado, naturezaOperacao.getId());
		}

		BigDecimal percMinimoIcmsSt = BigDecimal.ZERO;
		if (cfopIncentivo != null) {
			percMinimoIcmsSt = cfopIncentivo.getPercMinimoIcmsst();
		}

		boolean naoConsidDescontoBaseICMSST = naturezaOperacao.isNaoConsidDescontoBaseICMSST();
		boolean possuiIcmsST = verificarSePossuiIcmsST(entidade, naturezaOperacao, tipoNotaFiscal, getAliquotaIcmsSt());
		boolean consideraIPIBaseICMSST = naturezaOperacao.isConsideraIPIBaseICMSST();
		TipoEnquadramentoFilial tipoEnquadramento = naturezaOperacao.getTipoEnquadramento();
		boolean naoConsideraFreteBaseICMSST = naturezaOperacao.isNaoConsideraFreteBaseICMSST();
		boolean naoConsidOutrasDespBaseICMSST = naturezaOperacao.isNaoConsidOutrasDespBaseICMSST();
		boolean abaterIcmsSt30 = naturezaOperacao.isAbatericmsst30();
		TipoCalculoDifaST calcularDiferencialAliqIcmsST = naturezaOperacao.getCalcularDiferencialAliqIcmsST();
		boolean calcularIcmsStSemAbaterIcms = naturezaOperacao.isCalcularIcmsStSemAbaterIcms();
		
		calcularIcmsSt(naturezaOperacao.isNaoMostrarReducaoICMSST(), possuiIcmsST, naoConsidDescontoBaseICMSST, valorProdutosBrutos, valorAlternativo,
				consideraIPIBaseICMSST, tipoEnquadramento, naoConsideraFreteBaseICMSST, valorFrete, naoConsidOutrasDespBaseICMSST, valorOutrasDespesas, percMinimoIcmsSt,
				abaterIcmsSt30, calcularDiferencialAliqIcmsST, valorIcmsPresumidoReferencia, calcularIcmsStSemAbaterIcms);

	}

	private void calcularIcmsSt(boolean naoMostrarReducaoICMSST, boolean possuiIcmsST, boolean naoConsidDescontoBaseICMSST, BigDecimal valorProdutosBrutos,
			BigDecimal valorAlternativo, boolean consideraIPIBaseICMSST, TipoEnquadramentoFilial tipoEnquadramento, boolean naoConsidFreteBaseICMSST,
			BigDecimal valorFrete, boolean naoConsidOutrasDespBaseICMSST, BigDecimal valorOutrasDesp, BigDecimal percMinimoIcmsSt, boolean abatericmsst30, 
			TipoCalculoDifaST calcularDiferencialAliqIcmsST, BigDecimal valorIcmsPresumidoReferencia, boolean calcularIcmsStSemAbaterIcms) {
		// Reset first so that a branch that computes nothing, such as ST being absent or the
		// average mode lacking a rate, leaves zero rather than a stale value.
		setValorIcmsSt(BigDecimal.ZERO);
		boolean tipoMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(getModalidadeBaseCalculoIcmsSt());
		boolean tipoValorOperacao = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(getModalidadeBaseCalculoIcmsSt());
		boolean tipoPauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(getModalidadeBaseCalculoIcmsSt());
		boolean tipoMedia = ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(getModalidadeBaseCalculoIcmsSt());
		boolean nenhuma = getModalidadeBaseCalculoIcmsSt() == null || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(getModalidadeBaseCalculoIcmsSt());
		if (possuiIcmsST) {
			
			if (tipoMva || tipoPauta || nenhuma || tipoValorOperacao) {
				BigDecimal baseSemReducao = this.getBaseCalculoIcmsSt();
				// With this flag, the displayed base is taken as unreduced, so the ST reduction is
				// applied here before computing the tax.
				if (naoMostrarReducaoICMSST) {
					baseSemReducao = Util.valorComDesconto(getBaseCalculoIcmsSt(), this.getAliquotaReducaoIcmsSt(), 2);
				}

				BigDecimal aliquotaDifal = getAliquotaIcmsSt().subtract(this.getAliquotaIcms());
				BigDecimal valorIcmsSt = null;
				BigDecimal valorIcmsPercMinimoIcmsSt = null;
				// In the simple-base differential mode, ST is the base times (ST rate minus own
				// ICMS rate), for example 100.00 at 18% - 12% = 6.00. This applies only when that
				// difference is positive; otherwise the full calculation below is used.
				if (TipoCalculoDifaST.BASE_SIMPLES.equals(calcularDiferencialAliqIcmsST) && (aliquotaDifal.compareTo(BigDecimal.ZERO) > 0)) {
					valorIcmsSt = Util.valorDesconto(baseSemReducao, aliquotaDifal, 2);
					valorIcmsPercMinimoIcmsSt = percMinimoIcmsSt;
				} else {
					BigDecimal descontoIcmsProprio = BigDecimal.ZERO;
					if (!calcularIcmsStSemAbaterIcms) {
						descontoIcmsProprio =  getValorIcmsCalculado(abatericmsst30);
					}
					// The full calculation takes the base times the ST rate, then abates own ICMS
					// (unless the operation says not to) and presumed ST. Presumed ICMS is added
					// back only when no reference presumed value was given.
					valorIcmsSt = Util.valorDesconto(baseSemReducao, getAliquotaIcmsSt(), 2).subtract(descontoIcmsProprio);
					valorIcmsSt = valorIcmsSt.subtract(getValorIcmsSTPresumido());
					if (Util.bigDecimalNullOrZero(valorIcmsPresumidoReferencia)) {
						valorIcmsSt = valorIcmsSt.add(getValorIcmsPresumido());
					}
					valorIcmsPercMinimoIcmsSt = percMinimoIcmsSt;
				}
				
				// The configured minimum percentage acts as a floor. If the base times the minimum
				// rate exceeds the computed ST, the floor value replaces it.
				if (!Util.bigDecimalNullOrZero(valorIcmsPercMinimoIcmsSt)) {
					BigDecimal valorIcmsPercMinimoIcmsSt2 = Util.valorDesconto(baseSemReducao, percMinimoIcmsSt, 2);
					if (valorIcmsPercMinimoIcmsSt2.compareTo(valorIcmsSt) > 0) {
						valorIcmsSt = valorIcmsPercMinimoIcmsSt2;
					}
				}

				setValorIcmsSt(valorIcmsSt);
			} else {
				// Average-burden mode needs both a non-zero average burden and a non-zero ST rate,
				// because the ST rate is a divisor below.
				if (tipoMedia && !Util.bigDecimalNullOrZero(getCargaTributariaMedia()) && !Util.bigDecimalNullOrZero(getAliquotaIcmsSt())) {
					// The brutos value is used when discounts must stay out of the ST base.
					// Otherwise the alternative value is used.
					BigDecimal base = naoConsidDescontoBaseICMSST ? valorProdutosBrutos : valorAlternativo;

					if (consideraIPIBaseICMSST) {
						if (!Util.bigDecimalNullOrZero(getValorIpi())) {
							base = base.add(getValorIpi());
						} else if (tipoEnquadramento == TipoEnquadramentoFilial.SIMPLESNACIONAL && !Util.bigDecimalNullOrZero(getValorIpiNaoDestacado())) {
							base = base.add(getValorIpiNaoDestacado());
						}
					}

					if (naoConsidFreteBaseICMSST && !Util.bigDecimalNullOrZero(valorFrete)) {
						base = base.subtract(valorFrete);
					}

					if (naoConsidOutrasDespBaseICMSST && !Util.bigDecimalNullOrZero(valorOutrasDesp)) {
						base = base.subtract(valorOutrasDesp);
					}

					BigDecimal valorIcmsSt = base.multiply(getCargaTributariaMedia()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					setValorIcmsSt(valorIcmsSt);

					// Gross-up for the average-tax-burden mode: the ST base is chosen so that the
					// ST rate applied to it equals own ICMS plus the ST value. For example, own
					// ICMS 12.00 plus ST 18.00 at a 18% ST rate gives a base of 30.00 / 0.18 =
					// 166.67.
					BigDecimal baseSt = getValorIcmsCalculado(abatericmsst30).add(valorIcmsSt).divide(getAliquotaIcmsSt().divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 10, RoundingMode.HALF_EVEN)
							.setScale(2, RoundingMode.HALF_EVEN);
					setBaseCalculoIcmsSt(baseSt);

					// The margin is the ST base as a percentage of the operation base, minus 100.
					// With a base of 100.00 and an ST base of 166.67 this gives 66.67. Division by
					// zero throws here if the adjusted base comes out as zero.
					BigDecimal mvaPauta = baseSt.multiply(Util.CEM).divide(base, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN).subtract(Util.CEM);
					setValorMVAPauta(mvaPauta);
				}
			}
		}
		if (isRecalculoCompletoIcms()) {
			// Full recalculation treats zero as "no ST" and may clear related fields. Partial
			// recalculation only floors a negative value at zero.
			if (getValorIcmsSt().compareTo(BigDecimal.ZERO) <= 0) {
				setValorIcmsSt(BigDecimal.ZERO);
				setCargaTributariaMedia(BigDecimal.ZERO);
				// On a full recalculation, a non-positive ST value keeps the ST fields only when
				// the ST reduction is exactly 100%, since a full reduction legitimately yields
				// zero tax. Otherwise all ST rates, base and margins are cleared.
				possuiIcmsST = (getAliquotaReducaoIcmsSt().compareTo(Util.CEM) == 0);
				if (!possuiIcmsST) {
					setBaseCalculoIcmsSt(BigDecimal.ZERO);
					setAliquotaIcmsSt(BigDecimal.ZERO);
					setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
					setValorMVAPauta(BigDecimal.ZERO);
					setAliquotaReducaoMVA(BigDecimal.ZERO);
				}
			}
		} else {
			if (getValorIcmsSt().compareTo(BigDecimal.ZERO) < 0) {
				setValorIcmsSt(BigDecimal.ZERO);
			}
		}

	}

	private void ajustarIcmsSubstituicaoManual(NaturezaOperacao naturezaOperacao, Entidade entidade, TipoNotaFiscal tipoNotaFiscal) {
		boolean possuiIcmsST = verificarSePossuiIcmsST(entidade, naturezaOperacao, tipoNotaFiscal, getAliquotaIcmsSt());
		ajustarIcmsSubstituicaoManual(possuiIcmsST);
	}

	private void ajustarIcmsSubstituicaoManual(boolean possuiIcmsST) {
		boolean calculoManualICMSST = TipoCalculoImposto.ICMS_ST.equals(getTipoCalculoImpostoAcionado()) || TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL.equals(getTipoCalculoImpostoAcionado())
				|| TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO.equals(getTipoCalculoImpostoAcionado());
		if (calculoManualICMSST) {
			// After a manual ST edit, a zero value or base means ST was removed, so dependent
			// rates and margins are cleared.
			if (Util.bigDecimalNullOrZero(getValorIcmsSt()) || Util.bigDecimalNullOrZero(getBaseCalculoIcmsSt())) {
				setAliquotaIcmsSt(BigDecimal.ZERO);
				setAliquotaReducaoMVA(BigDecimal.ZERO);
				setValorMVAPauta(BigDecimal.ZERO);
				setCargaTributariaMedia(BigDecimal.ZERO);
			}

			boolean isPermiteUsarModalidadeSelecionada = CstICMS.OUTROS.equals(getCstIcms()) || CstSNICMS.OUTROS.equals(getCstSNIcms());
			// The "Outros" CST may drop the modality when ST is fully empty. In other cases a
			// missing modality is restored from the original.
			if (isPermiteUsarModalidadeSelecionada && Util.bigDecimalNullOrZero(getValorIcmsSt()) && Util.bigDecimalNullOrZero(getBaseCalculoIcmsSt())) {
				setModalidadeBaseCalculoIcmsSt(null);
			} else if (getModalidadeBaseCalculoIcmsSt() == null) {
				setModalidadeBaseCalculoIcmsSt(getModalidadeBaseCalculoIcmsStOriginal());
			}
		}

		if (getModalidadeBaseCalculoIcmsSt() == null && !possuiIcmsST && isModalidadeBaseCalculoIcmsSTObrigatoria()) {
			setModalidadeBaseCalculoIcmsSt(getModalidadeBaseCalculoIcmsStOriginal());
		}
	}

	private void calcularAliquotaFCPST(NaturezaOperacao naturezaOperacao, String siglaEstado, Long idIncentivoFiscal, Produto produto) {
		BigDecimal percentualIcmsST = BigDecimal.ZERO;

		CfopTributacao cfopIncentivo = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, naturezaOperacao.getId());
		if (cfopIncentivo == null) {
			cfopIncentivo = getCache().getCfopEstado(siglaEstado, naturezaOperacao.getId());
		}
		if (cfopIncentivo != null) {
			percentualIcmsST = cfopIncentivo.getPercIcmsFundoPobrezaST();
		}

		calcularAliquotaFCPST(produto.isPossuiAliquotaCombatePobreza(), percentualIcmsST);
	}

	private void calcularAliquotaFCPST(boolean possuiAliquotaCombatePobreza, BigDecimal percentualIcmsST) {
		// Reset first so that a CST or product without FCP ends with a zero rate.
		setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
	
		if (isCSTCalculaFCPST() && possuiAliquotaCombatePobreza) {
			setPercentualIcmsFundoPobrezaST(percentualIcmsST);
		}
	}

	private void calcularValorFCPST(TipoEnquadramentoFilial tipoEnquadramento, NaturezaOperacao naturezaOperacao, BigDecimal valorDesonerado) {
		calcularValorFCPST(tipoEnquadramento, naturezaOperacao.isNaoAbaterFcpInternoFcpST(), valorDesonerado, naturezaOperacao.isDesconsiderarRedIcmsStFcpSt());
	}

	private void calcularValorFCPST(TipoEnquadramentoFilial tipoEnquadramento, boolean naoAbaterFcpInterno, BigDecimal valorDesonerado, boolean desconsiderarRedIcmsSt) {
		setBaseFundoPobrezaST(BigDecimal.ZERO);
		setValorIcmsFundoPobrezaST(BigDecimal.ZERO);

		// FCP-ST is computed only with a base and a rate below 100. Otherwise it stays zero, and
		// the block at the end clears the rate.
		if (!Util.bigDecimalNullOrZero(getBaseCalculoIcmsSt()) && !Util.bigDecimalNullOrZero(getPercentualIcmsFundoPobrezaST()) && getPercentualIcmsFundoPobrezaST().compareTo(Util.CEM) < 0) {
			BigDecimal baseCalculoIcmsSt = getBaseCalculoIcmsSt();
			if (desconsiderarRedIcmsSt && !Util.bigDecimalNullOrZero(getAliquotaReducaoIcmsSt())) {
				// When the flag is set, the reduction is undone: the reduced base is divided by (1
				// - reduction/100). For example, 80.00 with a 20% reduction gives 100.00. The
				// desonerated value then becomes the absolute difference between this base and the
				// value passed in.
				baseCalculoIcmsSt = baseCalculoIcmsSt.divide(BigDecimal.ONE.subtract(getAliquotaReducaoIcmsSt().divide(Util.CEM, 10, RoundingMode.HALF_EVEN)), 2, RoundingMode.HALF_EVEN);
				valorDesonerado = baseCalculoIcmsSt.subtract(valorDesonerado).abs();
			}
			setBaseFundoPobrezaST(baseCalculoIcmsSt);

			BigDecimal valorICMSFCPST = Util.valorDesconto(baseCalculoIcmsSt, getPercentualIcmsFundoPobrezaST(), 2);


			// Unless configured otherwise, internal FCP is abated, and a negative result is
			// floored at zero.
			if (!naoAbaterFcpInterno) {
				valorICMSFCPST = valorICMSFCPST.subtract(getValorIcmsFundoPobrezaInternoCalculado(tipoEnquadramento));
			}

			if (valorICMSFCPST.compareTo(BigDecimal.ZERO) < 0) {
				valorICMSFCPST = BigDecimal.ZERO;
			}
			setValorIcmsFundoPobrezaST(valorICMSFCPST);
		}
		// A zero FCP-ST value also clears the rate and the base, so that no orphan percentage
		// remains.
		if (Util.bigDecimalNullOrZero(getValorIcmsFundoPobrezaST())) {
			setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
			setBaseFundoPobrezaST(BigDecimal.ZERO);
		}
	}

	private void ajustarFcpSubstituicaoManual(NaturezaOperacao naturezaOperacao, Entidade entidade, TipoNotaFiscal tipoNotaFiscal) {
		boolean possuiIcmsST = verificarSePossuiIcmsST(entidade, naturezaOperacao, tipoNotaFiscal, getAliquotaIcmsSt());
		ajustarFcpSubstituicaoManual(possuiIcmsST);
	}

	private void ajustarFcpSubstituicaoManual(boolean possuiIcmsST) {
		if (TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL.equals(getTipoCalculoImpostoAcionado())) {
			if (Util.bigDecimalNullOrZero(getValorIcmsFundoPobrezaST())) {
				setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
			} else {
				// After a manual FCP-ST value edit, the rate is derived back from the value and
				// the ST base.
				setPercentualIcmsFundoPobrezaST(Util.percentual(getValorIcmsFundoPobrezaST(), getBaseCalculoIcmsSt()));
			}
		}
	}

	private void calcularIcmsStRetidoAnterior(NaturezaOperacao naturezaOperacao, Produto produto, Embalagem embalagem,
			BigDecimal quantidade, TipoNotaFiscal tipoNota, IcmsSTAnterior icmsSTAnterior, TipoEmissaoNotaFiscal tipoEmissao) {
		BigDecimal fatorConversao;
		// Quantity is converted to base units only for factors of at least 1. A missing or
		// fractional factor leaves the quantity unchanged.
		if (embalagem != null && (fatorConversao = embalagem.getFatorConversao()) != null && fatorConversao.compareTo(BigDecimal.ONE) >= 0) {
			quantidade = quantidade.multiply(fatorConversao);
		}
		calcularIcmsStRetidoAnterior(naturezaOperacao.isTipoCalculoICMSRetAnt(), produto.getUltimaBaseICMSST(),
				produto.getUltimoValorICMSST(), quantidade, tipoNota, produto.getUltimaBaseFcpST(), produto.getUltimoValorFcpST(),
				icmsSTAnterior, produto.getUltimaAliquotaICMSST(), produto.getUltimaAliquotaFcpST(), produto.getUltimoValorICMSSubstituto(), naturezaOperacao.isAbatericmsst30(), tipoEmissao);
	}


    /**
     * Rebuilds the "anterior" ST fields from scratch on every call, so values from an earlier item
     * or run never carry over. They are filled only for an own emission whose ICMS CST marks ST as
     * already retained.
     */
    private void calcularIcmsStRetidoAnterior(boolean considerarFatorVendaRetido, BigDecimal baseIcmsAnterior,
            BigDecimal valorIcmsAnterior, BigDecimal percentualFatorDeVendaRetido, TipoNotaFiscal tipoNotaFiscal,
            BigDecimal baseFcpSTAnterior, BigDecimal valorFcpSTAnterior, IcmsSTAnterior icmsSTAnteriorProduto,
            BigDecimal percentualAliquotaICMSSTAnterior, BigDecimal aliquotaFCPSTRetidoAnterior,
            BigDecimal valorIcmsProprioDesoneracaoAnterior, boolean produtoComIcmsStRetidoAnteriormente,
            TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal) {

        /* Inicia os atributos que armazenam as informações anteriores de ST */
        this.setBaseCalculoIcmsStAnterior(BigDecimal.ZERO);
        // Every anterior field, including the destination-state transfer fields, is reset here.
        // Branches below that find no data leave them at zero instead of null.
        this.setValorIcmsStAnterior(BigDecimal.ZERO);
        this.setAliquotaICMSSTAnterior(BigDecimal.ZERO);
        this.setBaseFcpSTAnterior(BigDecimal.ZERO);
        this.setValorFcpSTAnterior(BigDecimal.ZERO);
        this.setAliquotaFCPSTAnterior(BigDecimal.ZERO);
        this.setValorIcmsSubstituto(BigDecimal.ZERO);
        this.setBaseSTUFDestino(BigDecimal.ZERO);
        this.setValorSTUFDestino(BigDecimal.ZERO);
        /*
         * Verifica se o CST de ICMS indica ICMS de ST retido anteriormente em uma
         * emissão própria.
         */
        if (isCstIcmsStRetidoAnteriormente() && TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissaoNotaFiscal)) {
            /*
             * Caso considere o fator de venda retido, rebusca os dados de ST anteriores
             */
            if (considerarFatorVendaRetido) {
                // The stored previous ST record takes precedence over the proportional values. The
                // factor-based path runs only when that record has no ST calculation.
                if (icmsSTAnteriorProduto.possuiCalculoIcmsSt()) {
                    this.setBaseCalculoIcmsStAnterior(icmsSTAnteriorProduto.getBaseIcmsSt());
                    this.setValorIcmsStAnterior(icmsSTAnteriorProduto.getValorIcmsSt());
                    this.setAliquotaICMSSTAnterior(icmsSTAnteriorProduto.getPercentualIcmsST());
                    this.setBaseFcpSTAnterior(icmsSTAnteriorProduto.getBaseFcpST());
                    this.setValorFcpSTAnterior(icmsSTAnteriorProduto.getValorFcpST());
                    this.setAliquotaFCPSTAnterior(icmsSTAnteriorProduto.getPercentualFcpST());
                    this.setValorIcmsSubstituto(icmsSTAnteriorProduto.getValorIcmsProprio());
                    this.setBaseSTUFDestino(icmsSTAnteriorProduto.getValorBaseStDestinoRepasse());
                    this.setValorSTUFDestino(icmsSTAnteriorProduto.getValorIcmsStDestinoRepasse());
                } else if (!Util.bigDecimalNullOrZero(baseIcmsAnterior)
                        && !Util.bigDecimalNullOrZero(valorIcmsAnterior)) {
                    /*
                     * Senão, multiplica o ICMS próprio, a base de cálculo do ICMS ST, o valor do
                     * ICMS de ST e o FCP informados pelo % de fator de venda retido.
                     */
                    this.setBaseCalculoIcmsStAnterior(
                            baseIcmsAnterior.multiply(percentualFatorDeVendaRetido));
                    // Amounts are scaled by the sale factor, but rates are copied as they are,
                    // since a proportion of a sale does not change its rate.
                    this.setValorIcmsStAnterior(valorIcmsAnterior.multiply(percentualFatorDeVendaRetido));
                    // The rate comes straight from the parameter, while base and value are
                    // multiplied.
                    this.setAliquotaICMSSTAnterior(percentualAliquotaICMSSTAnterior);
                    this.setBaseFcpSTAnterior(baseFcpSTAnterior.multiply(percentualFatorDeVendaRetido));
                    this.setValorFcpSTAnterior(valorFcpSTAnterior.multiply(percentualFatorDeVendaRetido));
                    this.setAliquotaFCPSTAnterior(aliquotaFCPSTRetidoAnterior);
                    this.setValorIcmsSubstituto(
                            valorIcmsProprioDesoneracaoAnterior.multiply(percentualFatorDeVendaRetido));
                }
            }

            /*
             * Zera os campos tributários do ICMS
             */
            this.zerarBaseCalculoIcms();
            // With ST retained earlier, this item carries no own ICMS. The normal ICMS fields are
            // cleared whether or not anterior data was found.
            this.zerarAliquotaIcms();
            this.zerarValorIcms();
            this.zerarPercentualReducaoBaseCalculoIcms();
            /*
             * Zera os campos tributários de ST
             */
            this.setBaseCalculoIcmsSt(BigDecimal.ZERO);
            // Own ICMS ST and FCP-ST on this item are cleared, because the tax was already
            // retained at an earlier stage.
            this.setAliquotaIcmsSt(BigDecimal.ZERO);
            this.setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
            this.setValorIcmsSt(BigDecimal.ZERO);
            this.setValorMVAPauta(BigDecimal.ZERO);
            this.setAliquotaReducaoMVA(BigDecimal.ZERO);
            this.setBaseFundoPobrezaST(BigDecimal.ZERO);
            this.setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
            this.setValorIcmsFundoPobrezaST(BigDecimal.ZERO);
        } else if (isCstIcmsStRetidoAnteriormente() && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)) {
            /*
             * É uma NF de entrada com CST do ICMS retido anteriormente.
             */
            this.zerarBaseCalculoIcms();
            // On an incoming invoice the own ICMS is always cleared. The ST fields are treated
            // with more care below.
            this.zerarAliquotaIcms();
            this.zerarValorIcms();
            this.zerarPercentualReducaoBaseCalculoIcms();
            // Entry ST fields are cleared only when no ST value exists and a full recalculation is
            // requested. A supplied ST value therefore keeps its base, rate and MVA.
            if (Util.bigDecimalNullOrZero(this.getValorIcmsSt()) && isRecalculoCompletoIcms()) {
                this.setBaseCalculoIcmsSt(BigDecimal.ZERO);
                this.setAliquotaIcmsSt(BigDecimal.ZERO);
                this.setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
                this.setValorMVAPauta(BigDecimal.ZERO);
                this.setAliquotaReducaoMVA(BigDecimal.ZERO);
            }
            // Same rule for FCP-ST: an existing FCP-ST value keeps its base and percentage.
            if (Util.bigDecimalNullOrZero(this.getValorIcmsFundoPobrezaST()) && isRecalculoCompletoIcms()) {
                this.setBaseFundoPobrezaST(BigDecimal.ZERO);
                this.setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
                this.setValorIcmsFundoPobrezaST(BigDecimal.ZERO);
            }
        }
    }

    /**
     * A fiscal rule that was applied overrides the CFOP lookup. The product reduction percentage
     * is read only when no rule applies, so with a rule it stays zero.
     */
    private void calcularReducaoBaseIcmsEfetivo(NaturezaOperacao naturezaOperacao, String ufDestino,
            Long codigoIncentivoFiscal, Produto produto) {
        BigDecimal percentualReducaoICMSRegraFiscal = BigDecimal.ZERO;
        BigDecimal percentualReducaoICMSProduto = BigDecimal.ZERO;

        if (isAplicouRegraFiscalIcms()) {
            percentualReducaoICMSRegraFiscal = this.getRegraFiscal()
                    .getPercentualReducaoIcmsAplicacao();
        } else {
            percentualReducaoICMSProduto = produto.getPercentualReducaoICMS();
            CfopTributacao cfopRegraTributo = null;

            // The CFOP setting for the fiscal incentive is tried first. The state CFOP setting is
            // only the fallback when no incentive is given or none is found.
            if (!Util.longNullOuZero(codigoIncentivoFiscal)) {
                cfopRegraTributo = getCache().getCfopIncentivoFiscal(codigoIncentivoFiscal,
                        naturezaOperacao.getId());
            }
            if (cfopRegraTributo == null) {
                cfopRegraTributo = getCache().getCfopEstado(ufDestino, naturezaOperacao.getId());
            }
            if (cfopRegraTributo != null) {
                // If neither CFOP setting exists, the rule reduction stays zero and the product
                // percentage decides.
                percentualReducaoICMSRegraFiscal = cfopRegraTributo.getPercRedicms();
            }
        }
        this.calcularReducaoBaseIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo(), percentualReducaoICMSRegraFiscal,
                percentualReducaoICMSProduto);
    }

    /**
     * Resets the percentage first, so it is zero whenever effective ICMS is not calculated. A
     * non-zero rule percentage wins over the product percentage.
     */
    private void calcularReducaoBaseIcmsEfetivo(boolean calcularICMSEfetivo, BigDecimal percentualReducaoICMSRegraFiscal,
            BigDecimal percentualReducaoICMSProduto) {

        /*
         * Inicia a variável que armazena o percentual de redução da base do ICMS
         * efetivo
         */
        this.setPercentualRedBaseIcmsEfetivo(BigDecimal.ZERO);

        if (calcularICMSEfetivo) {
            if (!Util.bigDecimalNullOrZero(percentualReducaoICMSRegraFiscal)) {
                this.setPercentualRedBaseIcmsEfetivo(percentualReducaoICMSRegraFiscal);
            } else {
                this.setPercentualRedBaseIcmsEfetivo(percentualReducaoICMSProduto);
            }
        }
    }

    private void calcularBaseIcmsEfetivo(NaturezaOperacao naturezaOperacao, BigDecimal valorTotalProduto,
            BigDecimal baseCalculoIcms, BigDecimal valorOutros, BigDecimal valorFrete) {
        boolean naoConsideraDescontoBaseICMS = naturezaOperacao.isNaoConsidDescontoBaseICMS();
        boolean naoConsideraOutrasDespesasBaseICMS = naturezaOperacao.isNaoConsideraOutDespBaseICMS();
        boolean naoConsideraFreteBaseICMS = naturezaOperacao.isNaoConsideraFreteBaseICMS();
        this.calcularBaseIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo(), naoConsideraDescontoBaseICMS,
                valorTotalProduto, baseCalculoIcms,
                naoConsideraOutrasDespesasBaseICMS, valorOutros,
                naoConsideraFreteBaseICMS, valorFrete);
    }

    /**
     * Reads the reduction percentage set by calcularReducaoBaseIcmsEfetivo. That percentage must
     * be calculated before this method, or a stale or zero percentage is applied.
     */
    private void calcularBaseIcmsEfetivo(boolean calcularICMSEfetivo, boolean naoConsideraDescontoBaseICMS,
            BigDecimal valorTotalProduto, BigDecimal baseCalculoIcms, boolean naoConsideraOutrasDespesasBaseICMS,
            BigDecimal valorOutros, boolean naoConsideraFreteBaseICMS, BigDecimal valorFrete) {
        this.setBaseIcmsEfetivo(BigDecimal.ZERO);

        if (calcularICMSEfetivo) {
            if (naoConsideraDescontoBaseICMS) {
                // When discount is not considered, the gross product total is used instead of the
                // ICMS base, which already reflects the discount.
                this.setBaseIcmsEfetivo(valorTotalProduto);
            } else {
                this.setBaseIcmsEfetivo(baseCalculoIcms);
            }

            // Other expenses and freight are taken out only when the operation nature excludes
            // them, and always before the reduction is applied.
            if (naoConsideraOutrasDespesasBaseICMS) {
                this.diminuiBaseCalculoIcmsEfetivo(valorOutros);
            }

            if (naoConsideraFreteBaseICMS) {
                this.diminuiBaseCalculoIcmsEfetivo(valorFrete);
            }

            // The reduction is applied last, over the base already net of the excluded values,
            // rounded to 2 decimals.
            if (!Util.bigDecimalNullOrZero(this.getPercentualRedBaseIcmsEfetivo())) {
                this.setBaseIcmsEfetivo(Util.valorComDesconto(this.getBaseIcmsEfetivo(),
                        this.getPercentualRedBaseIcmsEfetivo(), 2));
            }
        }
    }

    private void calcularAliquotaIcmsEfetivo(NaturezaOperacao naturezaOperacao, String ufDestino,
            Long codigoIncentivoFiscal, Produto produto) {
        BigDecimal percentualIcmsRegraFiscal = BigDecimal.ZERO;
        BigDecimal percentualIcmsImportadoRegraFiscal = BigDecimal.ZERO;

        if (isAplicouRegraFiscalIcms()) {
            percentualIcmsRegraFiscal = this.getRegraFiscal().getAliquotaIcmsAplicacao();
        } else {
            // The incentive lookup runs even when the code is null or zero. A null result falls
            // back to the state CFOP setting.
            CfopTributacao cfopRegraTributo = getCache().getCfopIncentivoFiscal(codigoIncentivoFiscal,
                    naturezaOperacao.getId());

            if (cfopRegraTributo == null) {
                cfopRegraTributo = getCache().getCfopEstado(ufDestino, naturezaOperacao.getId());
            }

            if (cfopRegraTributo != null) {
                percentualIcmsRegraFiscal = cfopRegraTributo.getPercIcms();
                // The imported rate is read as well, so imported products can use it below.
                percentualIcmsImportadoRegraFiscal = cfopRegraTributo.getPercIcmsImportado();
            }
        }
        this.calcularAliquotaIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo(),
                percentualIcmsRegraFiscal, percentualIcmsImportadoRegraFiscal);
    }

    private void calcularAliquotaIcmsEfetivo(boolean calcularICMSEfetivo, BigDecimal percentualIcmsRegraFiscal,
            BigDecimal percentualIcmsImportadoRegraFiscal) {
        /* Calcula a aliquota efetiva do ICMS */
        this.setAliquotaIcmsEfetivo(BigDecimal.ZERO);
        if (calcularICMSEfetivo) {
            OrigemProduto origemProduto;
            /* Caso seja produto importado, usa a alíquota de ICMS de importado */
            if ((origemProduto = EnumUtils.getPorId(OrigemProduto.class, this.getOrigem())) != null
                    && origemProduto.isUsaAliquotaProdutoImportado()) {
                if (!Util.bigDecimalNullOrZero(percentualIcmsImportadoRegraFiscal))
                    percentualIcmsRegraFiscal = percentualIcmsImportadoRegraFiscal;
            }
            // The CFOP setting may hold no rate. Null becomes zero so the value calculation gets a
            // number.
            if (percentualIcmsRegraFiscal == null) {
                percentualIcmsRegraFiscal = BigDecimal.ZERO;
            }
            this.setAliquotaIcmsEfetivo(percentualIcmsRegraFiscal);
        }
    }

    private void calcularIcmsEfetivo(NaturezaOperacao naturezaOperacao) {
        this.calcularIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo());
    }

    /**
     * Uses the base and rate set earlier in the same pass, so both must be calculated first. The
     * result is rounded to 2 decimals.
     */
    private void calcularIcmsEfetivo(boolean calcularICMSEfetivo) {
        /* Inicia a variável que armazena o valor do ICMS efetivo */
        this.setValorIcmsEfetivo(BigDecimal.ZERO);

        if (calcularICMSEfetivo) {
            /*
             * Calcula o valor do ICMS efetivo através da base e aliquota calculadas
             * anteriormente
             */
            this.setValorIcmsEfetivo(
                    Util.valorDesconto(this.getBaseIcmsEfetivo(), this.getAliquotaIcmsEfetivo(), 2));
        }

        /* Verifica se deve zerar a base do imposto de renda */
        if (isRecalculoCompletoIcmsEfetivo() && Util.bigDecimalNullOrZero(this.getValorIcmsEfetivo())) {
            this.setAliquotaImpostoRenda(BigDecimal.ZERO);
            this.setBaseImpostoRenda(BigDecimal.ZERO);
        }
    }

    /**
     * With an applied PIS/COFINS fiscal rule, the rule CST stands for both product CSTs. The
     * operation nature CSTs and the previous CST stay null, so only the rule CST can be chosen.
     */
    private void calcularCstPis(TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto,
            TributacaoAnteriorProduto tributoAnteriorProduto) {
        CstPisCofins cstPisEntradaProduto = null;
        CstPisCofins cstPisProduto = null;
        CstPisCofins cstPises = null;
        CstPisCofins cstPis = null;
        boolean naoConsidPISCOFINSProd = false;
        CstPisCofins cstPisAnterior = null;

        if (isAplicouRegraFiscalPisCofins()) {
            cstPisEntradaProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            cstPisEntradaProduto = produto.getCstPisEntrada();
            cstPisProduto = produto.getCstPis();
            cstPises = naturezaOperacao.getCstPisEntrada();
            cstPis = naturezaOperacao.getCstpis();
            naoConsidPISCOFINSProd = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            // The previous CST is read only when there is prior taxation data and no fiscal rule
            // applies.
            if (tributoAnteriorProduto != null)
                cstPisAnterior = tributoAnteriorProduto.getCstPisCofins();
        }

        this.calcularCstPis(tipoNotaFiscal, cstPisEntradaProduto, cstPisProduto, cstPises, cstPis, cstPisAnterior, naoConsidPISCOFINSProd);
    }

    private void calcularCstPis(TipoNotaFiscal tipoNotaFiscal,
            CstPisCofins cstPisEntradaProduto,
            CstPisCofins cstPisProduto,
            CstPisCofins cstPisesNatOp,
            CstPisCofins cstPisNatOp,
            CstPisCofins cstPisAnterior,
            boolean naoConsidPISCOFINSProd) {

        // The CST is chosen by precedence. On exit it is the previous CST, then the product CST,
        // then the operation nature CST. On entry it is the product entry CST, then the operation
        // nature entry CST.
        this.setCstPis(null);

        if (!naoConsidPISCOFINSProd) {
            // The previous CST counts only for exit invoices. On entry this leaves null so the
            // product entry CST is tried next.
            this.setCstPis(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisAnterior : null);
        }

        // When the operation nature says to ignore product PIS/COFINS, both product-level steps
        // are skipped and only the operation nature CST applies.
        if (!naoConsidPISCOFINSProd && this.getCstPis() == null) {
            this.setCstPis(
                    TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisProduto : cstPisEntradaProduto);
        }

        // The operation nature CST is the last fallback. If it is null too, the CST stays null.
        if (this.getCstPis() == null) {
            this.setCstPis(
                    TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisNatOp : cstPisesNatOp);
        }
    }


    /**
     * Gathers the natureza flags and the CST and reduction sources, then passes them to the
     * overload that fills the PIS base fields on this instance.
     */
    private void calcularBasePis(Filial filial, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, BigDecimal valorOperacao, BigDecimal valorDesconto, BigDecimal valorPorUnidade, BigDecimal valorOutrasDespesas, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorDespImp, boolean ignorarVeiculo, boolean naoConsidIcmsSt, BigDecimal baseCalculoAlternativa, Long profissionalLiberalId, String docClienteNumero, BigDecimal percentualIcmsImportacao, BigDecimal valorIcmsAbater) {
        boolean naoConsidOutDespBasePisCofins = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFreteBasePisCofins = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSegBasePisCofins = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean abaterIcmsDesonBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImpBasePisCof = naturezaOperacao.isConsiderarDespImpBasePisCof();

        TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
        boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidDescontoBasePisCofins = naturezaOperacao.isNaoConsidDescontoBasePisCofins();

        boolean naoConsideraPisCofinsProduto = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();

        CalculoImposto calculo;
        CstPisCofins cstPisAplicacao;
        CstPisCofins cstPisEntradaAplicacao;
        BigDecimal percRedEntradaAplicacao;
        BigDecimal percRedSaidaAplicacao;

        // When a fiscal rule applies, its single CST and reduction serve both entry and exit;
        // otherwise the product's separate entry and exit values are used.
        if (isAplicouRegraFiscalPisCofins()) {
            cstPisAplicacao = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisEntradaAplicacao = getRegraFiscal().getCstPisCofinsAplicacao();
            percRedEntradaAplicacao = getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedSaidaAplicacao = getRegraFiscal().getPercRedPisCofinsAplicacao();
            calculo = this;
        } else {
            cstPisAplicacao = produto.getCstPis();
            cstPisEntradaAplicacao = produto.getCstPisEntrada();
            percRedEntradaAplicacao = produto.getPercRedBasePisCofinsEntrada();
            percRedSaidaAplicacao = produto.getPercRedBasePisCofinsSaida();
            calculo = this;
        }

        boolean validarDifalIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        calculo.calcularBasePis(tipoNotaFiscal, produtoEspecifico, valorOperacao, valorDesconto, valorPorUnidade, naoConsidOutDespBasePisCofins,
                naoConsidFreteBasePisCofins, naoConsidSegBasePisCofins, somarCofinsOutrasDesp, somarPisOutrasDesp,
                valorOutrasDespesas, valorFrete, valorSeguro, considerarDespImpBasePisCof, valorDespImp, ignorarVeiculo,
                consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, naoConsidIcmsSt, baseCalculoAlternativa,
                naoConsidDescontoBasePisCofins, percRedEntradaAplicacao, percRedSaidaAplicacao, naoConsideraPisCofinsProduto,
                cstPisAplicacao, cstPisEntradaAplicacao, abaterIcmsDesonBasePisCofins, percentualIcmsImportacao, abaterIcmsBasePisCofins,
                abaterIcmsNaoAproBasePisCofins, valorIcmsAbater, validarDifalIcmsBasePisCofins);
    }

    /**
     * Order matters: additions and subtractions are applied in sequence, but only some steps clamp
     * a negative base to zero, so the base can still be negative when the reduction or rounding
     * step runs.
     */
    private void calcularBasePis(TipoNotaFiscal tipoNotaFiscal, TipoProdutoEspecifico produtoEspecifico, BigDecimal valorOperacao, BigDecimal valorDesconto, BigDecimal valorPorUnidade, boolean naoConsidOutDespBasePisCofins,
                                 boolean naoConsidFreteBasePisCofins, boolean naoConsidSegBasePisCofins, boolean somarCofinsOutrasDesp, boolean somarPisOutrasDesp, BigDecimal valorOutrasDespesas, BigDecimal valorFrete,
                                 BigDecimal valorSeguro, boolean considerarDespImpBasePisCof, BigDecimal valorDespImp, boolean ignorarVeiculo, boolean consideraIpiBasePisCofins, boolean consideraIcmsStBasePisCofins,
                                 boolean naoConsidIcmsSt, BigDecimal baseCalculoAlternativa, boolean naoConsidDescontoBasePisCofins, BigDecimal percRedBasePisCofinsEntrada, BigDecimal percRedBasePisCofinsSaida,
                                 boolean naoConsideraPisCofinsProduto, CstPisCofins cstPisAplicacao, CstPisCofins cstPisEntradaAplicacao, boolean abaterIcmsDesonBasePisCofins, BigDecimal percentualIcmsImportacao,
                                 boolean abaterIcmsBasePisCofins, boolean abaterIcmsNaoAproBasePisCofins, BigDecimal valorIcmsAbater, boolean validarDifalIcmsBasePisCofins) {
        // Resets all outputs first, so an early return leaves zeros instead of values from an
        // earlier call.
        setBaseCalculoPis(BigDecimal.ZERO);
        setPercentualReducaoBasePisCofins(BigDecimal.ZERO);
        setDeducaoIcmsBasePis(BigDecimal.ZERO);

        boolean considerar = false;
        // The base is computed when the CST's tributado flag is null or true, or when the CST is
        // aliquota zero; a null CST leaves the base, reduction and deduction at zero.
        if (getCstPis() != null && getCstPis().getTributado() == null) {
            considerar = true;
        } else if (getCstPis() != null && getCstPis().getTributado() != null && getCstPis().getTributado()) {
            considerar = true;
        } else if (getCstPis() != null && getCstPis().isAliquotaZero()) {
            considerar = true;
        }

        if (!considerar) {
            return;
        }

        // For per-unit taxation the base is the unit value alone; none of the additions,
        // deductions, reductions or rounding below apply.
        if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(getCstPis())) {
            setBaseCalculoPis(valorPorUnidade);
            return;
        }

        // Either "somar outras despesas" flag forces outras despesas out of the base, so they are
        // never counted both here and elsewhere.
        if (somarCofinsOutrasDesp || somarPisOutrasDesp) {
            naoConsidOutDespBasePisCofins = true;
        }

        // With this flag, baseCalculoAlternativa replaces valorOperacao minus desconto entirely; a
        // null alternative would make the later additions fail.
        if (naoConsidDescontoBasePisCofins) {
            setBaseCalculoPis(baseCalculoAlternativa);
        } else {
            setBaseCalculoPis(valorOperacao.subtract(valorDesconto));
        }

        if (!naoConsidOutDespBasePisCofins) {
            somaBaseCalculoPis(valorOutrasDespesas);
        }
        if (!naoConsidFreteBasePisCofins) {
            somaBaseCalculoPis(valorFrete);
        }
        if (!naoConsidSegBasePisCofins) {
            somaBaseCalculoPis(valorSeguro);
        }
        if (consideraIpiBasePisCofins) {
            somaBaseCalculoPis(getValorIpi());
        }
        if (!naoConsidIcmsSt && consideraIcmsStBasePisCofins) {
            somaBaseCalculoPis(getValorIcmsSt());
        }
        if (abaterIcmsDesonBasePisCofins) {
            diminuiBaseCalculoPis(getValorIcmsIncentivado());
        }
        if (considerarDespImpBasePisCof) {
            somaBaseCalculoPis(valorDespImp);
        }
        if (!naoConsidIcmsSt && abaterIcmsNaoAproBasePisCofins) {
            if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)) {
                // Applies only to ENTRADA, and only when an amount to abate exists and the item's
                // own ICMS is null or zero, so it cannot overlap with the ICMS abatement further
                // down.
                if (!Util.bigDecimalNullOrZero(valorIcmsAbater) && Util.bigDecimalNullOrZero(getValorIcms())) {
                    diminuiBaseCalculoPis(valorIcmsAbater);
                    // Only this abatement and the ICMS abatement below clamp a negative base to
                    // zero; the other subtractions can leave it negative.
                    if (getBaseCalculoPis().compareTo(BigDecimal.ZERO) < 0) {
                        setBaseCalculoPis(BigDecimal.ZERO);
                    }
                    // The deduction records the full valorIcmsAbater even when the base was
                    // clamped, so it can exceed what was actually taken from the base.
                    somaDeducaoIcmsBasePis(valorIcmsAbater);
                }
            }
        }
        // The ICMS destino value is subtracted here and added to the deduction in the next block
        // under the same condition; both blocks must change together or the recorded deduction
        // will no longer match what left the base.
        if (validarDifalIcmsBasePisCofins && !Util.bigDecimalNullOrZero(getValorIcmsDestino())) {
            diminuiBaseCalculoPis(getValorIcmsDestino());
        }

        if (validarDifalIcmsBasePisCofins && !Util.bigDecimalNullOrZero(getValorIcmsDestino())) {
            somaDeducaoIcmsBasePis(getValorIcmsDestino());
        }

        if (!naoConsidIcmsSt && abaterIcmsBasePisCofins) {
            diminuiBaseCalculoPis(getValorIcms());
            if (getBaseCalculoPis().compareTo(BigDecimal.ZERO) < 0) {
                setBaseCalculoPis(BigDecimal.ZERO);
            }
            somaDeducaoIcmsBasePis(getValorIcms());
        }

        if (!tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)
            && produtoEspecifico != null && produtoEspecifico.equals(TipoProdutoEspecifico.VEICULO) && !ignorarVeiculo) {
            // The value compared and subtracted is percentualIcmsImportacao used as an amount, not
            // as a percentage; when the base is below it, the base becomes zero instead of
            // negative.
            if (getBaseCalculoPis().compareTo(percentualIcmsImportacao) >= 0) {
                diminuiBaseCalculoPis(percentualIcmsImportacao);
            } else {
                setBaseCalculoPis(BigDecimal.ZERO);
            }
        }

        boolean possuiPercRedEntrada = !Util.bigDecimalNullOrZero(percRedBasePisCofinsEntrada);
        boolean possuiPercRedSaida = !Util.bigDecimalNullOrZero(percRedBasePisCofinsSaida);
        // The applied CST is used only when the natureza still considers product PIS/COFINS; SAIDA
        // checks the exit CST and any other type checks the entry CST.
        boolean utilizarCstAplicacao = !naoConsideraPisCofinsProduto
            && (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisAplicacao != null : cstPisEntradaAplicacao != null);


        // On ENTRADA, a fiscal rule having been applied is enough to allow the reduction even when
        // no applied CST is present; SAIDA requires the applied CST.
        if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) && possuiPercRedEntrada
            && (utilizarCstAplicacao || this.isAplicouRegraFiscalPisCofins())) {
            // Util.valorComDesconto with scale 2 produces the reduced base, e.g. 1000.00 with a 10
            // reduction gives 900.00 if the percentage is read as 10%; the percentage is stored
            // for reporting.
            setBaseCalculoPis(Util.valorComDesconto(getBaseCalculoPis(), percRedBasePisCofinsEntrada, 2));
            setPercentualReducaoBasePisCofins(percRedBasePisCofinsEntrada);
        } else if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) && possuiPercRedSaida && utilizarCstAplicacao) {
            setBaseCalculoPis(Util.valorComDesconto(getBaseCalculoPis(), percRedBasePisCofinsSaida, 2));
            setPercentualReducaoBasePisCofins(percRedBasePisCofinsSaida);
        } else {
            // Without a reduction the base is still rounded to 2 places with HALF_EVEN, e.g.
            // 10.125 becomes 10.12 and 10.135 becomes 10.14.
            setBaseCalculoPis(getBaseCalculoPis().setScale(2, RoundingMode.HALF_EVEN));
        }

    }

    private void calcularAliquotaPis(TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, TributacaoAnteriorProduto tributacaoAnteriorProduto) {
        CstPisCofins cstPisEntradaNatureza = null;
        CstPisCofins cstPisSaidaNatureza = null;
        boolean naoConsideraPisCofins = false;
        BigDecimal aliquotaPisSaidaNatureza = BigDecimal.ZERO;
        BigDecimal aliquotaPisEntradaNatureza = BigDecimal.ZERO;
        CstPisCofins cstPisAnterior = null;
        BigDecimal aliquotaPisAnterior = BigDecimal.ZERO;

        CalculoImposto calculo;
        CstPisCofins cstPisAplicacaoEnt;
        CstPisCofins cstPisAplicacaoSaida;
        BigDecimal aliquotaPisAplicacaoSaida;
        BigDecimal aliquotaPisAplicacaoEnt;
        // With a fiscal rule, the natureza and previous-taxation values keep their null or zero
        // defaults, so only the rule's CST and rate can be chosen.
        if (isAplicouRegraFiscalPisCofins()) {
            cstPisAplicacaoEnt = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisAplicacaoSaida = getRegraFiscal().getCstPisCofinsAplicacao();
            aliquotaPisAplicacaoSaida = getRegraFiscal().getAliquotaPisAplicacao();
            aliquotaPisAplicacaoEnt = getRegraFiscal().getAliquotaPisAplicacao();
            calculo = this;
        } else {
            cstPisAplicacaoEnt = produto.getCstPisEntrada();
            cstPisAplicacaoSaida = produto.getCstPis();
            cstPisEntradaNatureza = naturezaOperacao.getCstPisEntrada();
            cstPisSaidaNatureza = naturezaOperacao.getCstpis();
            naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            aliquotaPisSaidaNatureza = naturezaOperacao.getAliquotapis();
            aliquotaPisEntradaNatureza = naturezaOperacao.getAliquotaPisEntrada();
            aliquotaPisAplicacaoSaida = produto.getAliquotaPis();
            aliquotaPisAplicacaoEnt = produto.getAliquotaPisEntrada();
            // Previous taxation is optional; without it the CST stays null, which disables the
            // first condition of the rate selection.
            if (tributacaoAnteriorProduto != null) {
                cstPisAnterior = tributacaoAnteriorProduto.getCstPisCofins();
                aliquotaPisAnterior = tributacaoAnteriorProduto.getAliquotaPis();
            }
            calculo = this;
        }

        calculo.calcularAliquotaPis(tipoNotaFiscal, aliquotaPisAplicacaoSaida, aliquotaPisAplicacaoEnt, aliquotaPisSaidaNatureza, aliquotaPisEntradaNatureza, aliquotaPisAnterior, cstPisAplicacaoEnt,
                cstPisAplicacaoSaida, cstPisEntradaNatureza, cstPisSaidaNatureza, cstPisAnterior, naoConsideraPisCofins);

    }

    private void calcularAliquotaPis(TipoNotaFiscal tipoNotaFiscal, BigDecimal aliquotaPisAplicacaoSaida, BigDecimal aliquotaPisAplicacaoEnt, BigDecimal aliquotaPisSaidaNatureza, BigDecimal aliquotaPisEntradaNatureza, BigDecimal aliquotaPisAnterior,
            CstPisCofins cstPisAplicacaoEnt, CstPisCofins cstPisAplicacaoSaida,
            CstPisCofins cstPisEntradaNatureza, CstPisCofins cstPisSaidaNatureza,
            CstPisCofins cstPisAnterior, boolean naoConsideraPisCofins) {
        // The rate stays zero unless the CST's tributado flag is null or true; unlike the base, an
        // aliquota-zero CST does not enter here.
        setAliquotaPis(BigDecimal.ZERO);
        boolean tributadoVazio = getCstPis() != null
                && getCstPis().getTributado() == null;
        boolean tributado = getCstPis() != null
                && getCstPis().getTributado() != null
                && getCstPis().getTributado();

        if (tributadoVazio || tributado) {
            /* DEFINIÇÃO DA ALIQUOTA */
            // 1ª Condição: Se a natureza considera Pis/Cofins do Produto, mas ele tem o CST anterior entao utiliza a aliquota anterior
            // 2ª Condição: Se a natureza considera Pis/Cofins do Produto, mas ele tem o aplicado na natureza entao utiliza a aliquota aplicada
            // 3ª Condição: Se o produto não tem aplicado utiliza a aliquota da natureza
            boolean condicao1 = !naoConsideraPisCofins
                    && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)
                    && cstPisAnterior != null;
            // Precedence is previous taxation, then the applied product or rule CST, then the
            // natureza CST; previous taxation only ever counts for SAIDA.
            boolean condicao2 = !naoConsideraPisCofins && ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisAplicacaoSaida != null : cstPisAplicacaoEnt != null));
            // The natureza fallback ignores naoConsideraPisCofins, so it can apply even when the
            // product values are switched off.
            boolean condicao3 = ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisSaidaNatureza != null : cstPisEntradaNatureza != null));
            if (condicao1) {
                setAliquotaPis(aliquotaPisAnterior);
            } else if (condicao2) {
                setAliquotaPis(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? aliquotaPisAplicacaoSaida : aliquotaPisAplicacaoEnt);
            } else if (condicao3) {
                // If no condition holds, the rate stays at the zero set above.
                setAliquotaPis(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? aliquotaPisSaidaNatureza : aliquotaPisEntradaNatureza);
            }
        }
    }


    private void calcularValorPis(Filial filial, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, BigDecimal valorItem, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorOutrasDesp, BigDecimal valorDesconto, BigDecimal valorIpi, BigDecimal valorIcmsSt, boolean naoConsidIpi, boolean naoAplicarEntrada, BigDecimal valorOutrosAbatimentos, Long idRegraFiscal, String descricao, BigDecimal valorAbatimentoIcms, BigDecimal valorAbatimentoDifal) {
        boolean naoConsidOutrasDesp = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFrete = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSeg = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean habilitaBasePisCofinsItemNota = naturezaOperacao.isHabilitaBasePisCofinsItemNota();
        boolean abaterIcmsDesonBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImp = naturezaOperacao.isConsiderarDespImpBasePisCof();
        TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
        boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidDesconto = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
        boolean naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();
        boolean abaterIcmsDifalBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        BigDecimal percRedEntrada;
        BigDecimal percRedSaida;
        CstPisCofins cstPisEntradaOperacao;
        CstPisCofins cstPisSaidaOperacao;
        if (isAplicouRegraFiscalPisCofins()) {
            percRedEntrada = getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedSaida = getRegraFiscal().getPercRedPisCofinsAplicacao();
            cstPisEntradaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisSaidaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            percRedEntrada = produto.getPercRedBasePisCofinsEntrada();
            percRedSaida = produto.getPercRedBasePisCofinsSaida();
            cstPisEntradaOperacao = produto.getCstPis();
            cstPisSaidaOperacao = produto.getCstPisEntrada();
        }

        this.calcularValorPis(tipoNotaFiscal, produtoEspecifico, valorItem, valorFrete, valorSeguro, naoConsidOutrasDesp, naoConsidFrete, naoConsidSeg, somarCofinsOutrasDesp, somarPisOutrasDesp,
            valorOutrasDesp, valorDesconto, valorIpi, considerarDespImp, valorIcmsSt, naoConsidIpi, consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, naoAplicarEntrada, habilitaBasePisCofinsItemNota, valorOutrosAbatimentos, naoConsidDesconto, percRedEntrada, percRedSaida, naoConsideraPisCofins, cstPisEntradaOperacao, cstPisSaidaOperacao, abaterIcmsDesonBasePisCofins, valorAbatimentoIcms, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorAbatimentoDifal, abaterIcmsDifalBasePisCofins);
    }

    private void calcularValorPis(TipoNotaFiscal tipoNotaFiscal, TipoProdutoEspecifico produtoEspecifico, BigDecimal valorItem, BigDecimal valorFrete, BigDecimal valorSeguro, boolean naoConsidOutrasDesp, boolean naoConsidFrete, boolean naoConsidSeg, boolean somarCofinsOutrasDesp, boolean somarPisOutrasDesp, BigDecimal valorOutrasDesp, BigDecimal valorDesconto, BigDecimal valorIpi, boolean considerarDespImp, BigDecimal valorIcmsSt,
                                     boolean naoConsidIpi, boolean consideraIpiBasePisCofins, boolean consideraIcmsStBasePisCofins, boolean ignorarBaseEntrada, boolean habilitaBasePisCofinsItemNota, BigDecimal valorOutrosAbatimentos, boolean naoConsidDescontoBasePisCofins, BigDecimal percRedEntrada, BigDecimal percRedSaida, boolean naoConsideraPisCofins,
                                     CstPisCofins cstPisEntradaOperacao, CstPisCofins cstPisSaidaOperacao, boolean abaterIcmsDesonBasePisCofins, BigDecimal valorAbatimentoIcms, boolean abaterIcmsBasePisCofins, boolean abaterIcmsNaoAproBasePisCofins, BigDecimal valorAbatimentoDifal, boolean abaterIcmsDifalBasePisCofins) {
        setValorPis(BigDecimal.ZERO);

        boolean pisComIndicadorTributacao = this.getCstPis() != null && this.getCstPis().getTributado() == null;
        boolean pisTributado = this.getCstPis() != null && this.getCstPis().getTributado() != null && this.getCstPis().getTributado();

        habilitaBasePisCofinsItemNota = habilitaBasePisCofinsItemNota && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);

        if (pisComIndicadorTributacao || pisTributado) {

            if (this.getBaseCalculoPis().compareTo(BigDecimal.ZERO) == 0 && !Util.bigDecimalNullOrZero(this.getAliquotaPis()) && !habilitaBasePisCofinsItemNota) {
                this.calcularBasePis(tipoNotaFiscal, produtoEspecifico, valorItem, valorFrete, valorSeguro, naoConsidOutrasDesp,
                    naoConsidFrete, naoConsidSeg, somarCofinsOutrasDesp, somarPisOutrasDesp, valorOutrasDesp, valorDesconto, valorIpi, considerarDespImp, valorIcmsSt, naoConsidIpi, consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, ignorarBaseEntrada, valorOutrosAbatimentos, naoConsidDescontoBasePisCofins, percRedEntrada, percRedSaida, naoConsideraPisCofins, cstPisEntradaOperacao, cstPisSaidaOperacao, abaterIcmsDesonBasePisCofins, valorAbatimentoIcms, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorAbatimentoDifal, abaterIcmsDifalBasePisCofins);
            }

            if (this.getCstPis().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                this.setValorPis(this.getBaseCalculoPis().multiply(this.getAliquotaPis()).setScale(2, RoundingMode.HALF_EVEN));
            } else {
                this.setValorPis(Util.valorDesconto(getBaseCalculoPis(), this.getAliquotaPis(), 2));

                //Verifica se o valor do PIS está zerado mas tem o CST do PIS tributado
                if (getBaseCalculoPis().compareTo(BigDecimal.ZERO) > 0 && this.getAliquotaPis().compareTo(BigDecimal.ZERO) > 0 && this.getValorPis().compareTo(BigDecimal.ZERO) == 0 && Util.valorDesconto(getBaseCalculoPis(), this.getAliquotaPis(), 6).compareTo(new BigDecimal(XorStringDecoderB.decode(""))) < 0) {
                    this.setValorPis(new BigDecimal(XorStringDecoderB.decode("")));
                }
            }
        }

        boolean aliquotaPisNuloOuZeroEIgnorarBasePisCofins = Util.bigDecimalNullOrZero(getAliquotaPis()) && !habilitaBasePisCofinsItemNota;
        if (this.getValorPis().compareTo(BigDecimal.ZERO) == 0 && (this.isRecalculoCompletoPisCofins() || aliquotaPisNuloOuZeroEIgnorarBasePisCofins)) {
            this.setBaseCalculoPis(BigDecimal.ZERO);
        }
    }

    private void calcularCstCofins(TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, TributacaoAnteriorProduto tributacaoAnteriorProduto){
        CstPisCofins cstPisEntradaOperacao = null;
        CstPisCofins cstPisSaidaOperacao = null;
        CstPisCofins cstPisEntradaProduto;
        CstPisCofins cstPisSaidaProduto;
        boolean naoConsideraPisCofins = false;
        CstPisCofins cstPisTributacaoAnterior = null;

        if (isAplicouRegraFiscalPisCofins()){
            cstPisEntradaProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisSaidaProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            cstPisEntradaProduto = produto.getCstPisEntrada();
            cstPisSaidaProduto = produto.getCstPis();
            cstPisEntradaOperacao = naturezaOperacao.getCstPisEntrada();
            cstPisSaidaOperacao = naturezaOperacao.getCstpis();
            naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            if (tributacaoAnteriorProduto != null) {
                cstPisTributacaoAnterior = tributacaoAnteriorProduto.getCstPisCofins();
            }
        }

        this.calcularCstCofins(tipoNotaFiscal, cstPisEntradaProduto, cstPisSaidaProduto, cstPisEntradaOperacao, cstPisSaidaOperacao, cstPisTributacaoAnterior, naoConsideraPisCofins);
    }

    private void calcularCstCofins(TipoNotaFiscal tipoNotaFiscal, CstPisCofins cstPisEntradaProduto, CstPisCofins cstPisSaidaProduto, CstPisCofins cstPisEntradaOperacao, CstPisCofins cstPisSaidaOperacao, CstPisCofins cstPisTributacaoAnterior, boolean naoConsideraPisCofins) {
        this.setCstCofins(null);

        if (!naoConsideraPisCofins) {
            this.setCstCofins(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisTributacaoAnterior : null);
        }

        if (!naoConsideraPisCofins && this.getCstCofins() == null) {
            this.setCstCofins(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisSaidaProduto : cstPisEntradaProduto);
        }

        if (this.getCstCofins() == null) {
            this.setCstCofins(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisSaidaOperacao : cstPisEntradaOperacao);
        }
    }

    private void calcularBaseCofins(Filial filial, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, BigDecimal valorItem, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorOutrasDesp, BigDecimal valorDesconto, BigDecimal valorIpi, BigDecimal valorIcmsSt, boolean naoConsidIpi, boolean naoAplicarEntrada, BigDecimal valorOutrosAbatimentos, Long idRegraFiscal, String descricao, BigDecimal valorAbatimentoIcms, BigDecimal valorAbatimentoDifal) {
        boolean naoConsidOutrasDesp = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFrete = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSeg = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean abaterIcmsDesonBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImp = naturezaOperacao.isConsiderarDespImpBasePisCof();
        TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
        boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidDesconto = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
        boolean naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();
        boolean abaterIcmsDifalBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        BigDecimal percRedEntrada;
        BigDecimal percRedSaida;
        CstPisCofins cstPisEntradaOperacao;
        CstPisCofins cstPisSaidaOperacao;
        if (isAplicouRegraFiscalPisCofins()) {
            percRedEntrada = getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedSaida = getRegraFiscal().getPercRedPisCofinsAplicacao();
            cstPisEntradaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisSaidaOperacao = getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            percRedEntrada = produto.getPercRedBasePisCofinsEntrada();
            percRedSaida = produto.getPercRedBasePisCofinsSaida();
            cstPisEntradaOperacao = produto.getCstPis();
            cstPisSaidaOperacao = produto.getCstPisEntrada();
        }
        this.calcularBaseCofins(tipoNotaFiscal, produtoEspecifico, valorItem, valorFrete, valorSeguro, naoConsidOutrasDesp, naoConsidFrete, naoConsidSeg, somarCofinsOutrasDesp, somarPisOutrasDesp, valorOutrasDesp, valorDesconto, valorIpi, considerarDespImp, valorIcmsSt, naoConsidIpi, consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, naoAplicarEntrada, valorOutrosAbatimentos, naoConsidDesconto, percRedEntrada, percRedSaida, naoConsideraPisCofins, cstPisEntradaOperacao, cstPisSaidaOperacao, abaterIcmsDesonBasePisCofins, valorAbatimentoIcms, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorAbatimentoDifal, abaterIcmsDifalBasePisCofins);
    }


    /**
     * Calcula a base cofins
     */
    private void calcularBaseCofins(TipoNotaFiscal tipoNota, TipoProdutoEspecifico tipoProdutoEspecifico,
            BigDecimal valorItem, BigDecimal valorDesconto, BigDecimal valorPorUnidade, boolean produtoBaseReduzida,
            boolean naoConsidFretePisCofins, boolean naoConsidSegPisCofins, boolean produtoSemDireitoCreditoPisCofins,
            boolean isentoPisCofins, BigDecimal valorOutrasDespesas, BigDecimal valorFrete, BigDecimal valorSeguro,
            boolean naoConsidOutDespPisCofins, BigDecimal valorOutDespesas, boolean naoConsidVeiculo, boolean considIpi,
            boolean considIcmsSt, boolean naoConsidIcms, BigDecimal valorTotalBaseCalcCalculado,
            boolean naoConsidValMercadoria, BigDecimal percentualReducaoBasePisCofinsEntrada,
            BigDecimal percentualReducaoBasePisCofinsSaida, boolean naoConsiderarPisCofinsProduto,
            CstPisCofins cstCofinsSaida, CstPisCofins cstCofinsEntrada, boolean abaterIcmsIncentivadoBasePisCofins,
            BigDecimal valorLimiteVeiculos, boolean abaterIcmsBasePisCofins, boolean abaterIcmsNaoAproBasePisCofins,
            BigDecimal valorIcmsNaoAproBasePisCofins, boolean abaterIcmsDifalBasePisCofins) {
        // Zero the base, reduction and ICMS deduction first, so a CST that skips the calculation
        // leaves zeros instead of values from an earlier item.
        this.setBaseCalculoCofins(BigDecimal.ZERO);
        this.setPercentualReducaoBasePisCofins(BigDecimal.ZERO);
        this.setDeducaoIcmsBaseCofins(BigDecimal.ZERO);
        boolean cstCofinsSemTributado = this.getCstCofins() != null && this.getCstCofins().getTributado() == null;
        boolean cstCofinsTributado = this.getCstCofins() != null && this.getCstCofins().getTributado() != null
                && this.getCstCofins().getTributado();
        boolean cstPisAliqZero = this.getCstPis() != null && this.getCstPis().isAliquotaZero();
        // The base is only built when the COFINS CST is taxed, has no taxed flag at all, or the
        // PIS CST is zero-rate. Otherwise the zeros set above stay.
        if (cstCofinsTributado || cstCofinsSemTributado || cstPisAliqZero) {
            // A per-unit CST takes the base straight from valorPorUnidade. None of the additions,
            // deductions, vehicle limit or reduction below apply to it.
            if (this.getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                this.setBaseCalculoCofins(valorPorUnidade);
            } else {
                // A product without PIS/COFINS credit rights, or an exempt one, is handled like a
                // reduced-base product. That only means valorOutrasDespesas is left out of the
                // base further down.
                if (produtoSemDireitoCreditoPisCofins || isentoPisCofins) {
                    produtoBaseReduzida = true;
                }
                // When the flag is set, the base starts from the precomputed total instead of item
                // value minus discount.
                if (naoConsidValMercadoria) {
                    this.setBaseCalculoCofins(valorTotalBaseCalcCalculado);
                } else {
                    this.setBaseCalculoCofins(valorItem.subtract(valorDesconto));
                }
                if (!produtoBaseReduzida) {
                    this.somaBaseCalculoCofins(valorOutrasDespesas);
                }
                if (!naoConsidFretePisCofins) {
                    this.somaBaseCalculoCofins(valorFrete);
                }
                if (!naoConsidSegPisCofins) {
                    this.somaBaseCalculoCofins(valorSeguro);
                }
                if (considIpi) {
                    this.somaBaseCalculoCofins(this.getValorIpi());
                }
                if (!naoConsidIcms && considIcmsSt) {
                    this.somaBaseCalculoCofins(this.getValorIcmsSt());
                }
                // The incentivized ICMS deduction is not clamped at zero, so on its own it can
                // leave the base negative.
                if (abaterIcmsIncentivadoBasePisCofins) {
                    this.diminuiBaseCalculoCofins(this.getValorIcmsIncentivado());
                }
                // This adds valorOutDespesas when the flag is set. It is a separate amount from
                // valorOutrasDespesas, which is added earlier.
                if (naoConsidOutDespPisCofins) {
                    this.somaBaseCalculoCofins(valorOutDespesas);
                }
                // Non-appropriated ICMS is deducted only on inbound notes, only when that amount
                // is non-zero, and only when the item has no regular ICMS value.
                if (!naoConsidIcms && abaterIcmsNaoAproBasePisCofins
                        && TipoNotaFiscal.ENTRADA.equals(tipoNota)
                        && !Util.bigDecimalNullOrZero(valorIcmsNaoAproBasePisCofins)
                        && Util.bigDecimalNullOrZero(this.getValorIcms())) {
                    this.diminuiBaseCalculoCofins(valorIcmsNaoAproBasePisCofins);
                    // Clamp at zero after this deduction. The full amount is still recorded in the
                    // ICMS deduction total, even if it was larger than the base.
                    if (this.getBaseCalculoCofins().compareTo(BigDecimal.ZERO) < 0) {
                        this.setBaseCalculoCofins(BigDecimal.ZERO);
                    }
                    this.somaDeducaoIcmsBaseCofins(valorIcmsNaoAproBasePisCofins);
                }
                // The DIFAL deduction is not clamped, so the base may go negative here. A later
                // clamp or the vehicle rule can bring it back to zero.
                if (abaterIcmsDifalBasePisCofins && !Util.bigDecimalNullOrZero(this.getValorIcmsDestino())) {
                    this.diminuiBaseCalculoCofins(this.getValorIcmsDestino());
                    this.somaDeducaoIcmsBaseCofins(this.getValorIcmsDestino());
                }
                // The regular ICMS deduction is clamped at zero like the non-appropriated one. It
                // is also added in full to the deduction total.
                if (!naoConsidIcms && abaterIcmsBasePisCofins) {
                    this.diminuiBaseCalculoCofins(this.getValorIcms());
                    if (this.getBaseCalculoCofins().compareTo(BigDecimal.ZERO) < 0) {
                        this.setBaseCalculoCofins(BigDecimal.ZERO);
                    }
                    this.somaDeducaoIcmsBaseCofins(this.getValorIcms());
                }
                // From here on tipoNota must not be null, since equals is called on it. For
                // outbound vehicles, the limit is subtracted from the base. For example, with a
                // base of 50000 and a limit of 30000, the base becomes 20000. With a base of
                // 20000, it drops to 0 instead of going negative.
                if (!tipoNota.equals(TipoNotaFiscal.ENTRADA) && tipoProdutoEspecifico != null
                        && tipoProdutoEspecifico.equals(TipoProdutoEspecifico.VEICULO) && !naoConsidVeiculo) {
                    if (this.getBaseCalculoCofins().compareTo(valorLimiteVeiculos) >= 0) {
                        this.diminuiBaseCalculoCofins(valorLimiteVeiculos);
                    } else {
                        this.setBaseCalculoCofins(BigDecimal.ZERO);
                    }
                }
                // The percentage reduction is applied last, after every addition and deduction
                // above, so it scales the net base.
                boolean percentualEntradaMaiorZero = !Util.bigDecimalNullOrZero(percentualReducaoBasePisCofinsEntrada);
                boolean percentualSaidaMaiorZero = !Util.bigDecimalNullOrZero(percentualReducaoBasePisCofinsSaida);
                // The reduction is only allowed when the nature of operation still considers the
                // product's PIS/COFINS, and a CST exists for the note's direction.
                boolean todosTipo = !naoConsiderarPisCofinsProduto
                        && ((TipoNotaFiscal.SAIDA.equals(tipoNota) ? cstCofinsSaida != null : cstCofinsEntrada != null));
                // Util.valorComDesconto applies the percentage with scale 2. The percentage used
                // is stored so it can be reported with the base.
                if (tipoNota.equals(TipoNotaFiscal.ENTRADA) && percentualEntradaMaiorZero && todosTipo) {
                    this.setBaseCalculoCofins(Util.valorComDesconto(this.getBaseCalculoCofins(),
                            percentualReducaoBasePisCofinsEntrada, 2));
                    this.setPercentualReducaoBasePisCofins(percentualReducaoBasePisCofinsEntrada);
                } else if (tipoNota.equals(TipoNotaFiscal.SAIDA) && percentualSaidaMaiorZero && todosTipo) {
                    this.setBaseCalculoCofins(Util.valorComDesconto(this.getBaseCalculoCofins(),
                            percentualReducaoBasePisCofinsSaida, 2));
                    this.setPercentualReducaoBasePisCofins(percentualReducaoBasePisCofinsSaida);
                } else {
                    this.setBaseCalculoCofins(this.getBaseCalculoCofins().setScale(2, RoundingMode.HALF_EVEN));
                }
            }
        }
    }

    /**
     * Calcula a aliquota cofins
     */
    private void calcularAliquotaCofins(TipoNotaFiscal tipoNota, NaturezaOperacao naturezaOperacao,
            Produto produto, TributacaoAnteriorProduto tributacaoAnteriorProduto) {
        CstPisCofins cstPisCofinsAplicacaoOrigem = null;
        CstPisCofins cstPisCofinsAplicacaoDestino = null;
        CstPisCofins cstPisCofinsNaturezaEntrada = null;
        CstPisCofins cstPisCofinsNaturezaSaida = null;
        boolean naoConsiderarPisCofinsProduto = false;
        BigDecimal aliquotaCofinsSaidaNatureza = BigDecimal.ZERO;
        BigDecimal aliquotaCofinsEntradaNatureza = BigDecimal.ZERO;
        BigDecimal aplicacaoAliquotaCofinsSaida = BigDecimal.ZERO;
        BigDecimal aplicacaoAliquotaCofinsEntrada = BigDecimal.ZERO;
        CstPisCofins cstPisCofinsAnterior = null;
        BigDecimal aliquotaCofinsAnterior = BigDecimal.ZERO;
        // When a fiscal rule was applied for PIS/COFINS, the same CST and rate from the rule are
        // used for both inbound and outbound. Nature-of-operation values and prior taxation are
        // then left null or zero, so they cannot win in the overload below.
        if (this.isAplicouRegraFiscalPisCofins()) {
            cstPisCofinsAplicacaoOrigem = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisCofinsAplicacaoDestino = this.getRegraFiscal().getCstPisCofinsAplicacao();
            aplicacaoAliquotaCofinsSaida = this.getRegraFiscal().getAliquotaCofinsAplicacao();
            aplicacaoAliquotaCofinsEntrada = this.getRegraFiscal().getAliquotaCofinsAplicacao();
        } else {
            // Without a fiscal rule, the product supplies the CSTs and rates per direction. The
            // nature of operation supplies the fallback values.
            cstPisCofinsAplicacaoOrigem = produto.getCstPisEntrada();
            cstPisCofinsAplicacaoDestino = produto.getCstPis();
            cstPisCofinsNaturezaEntrada = naturezaOperacao.getCstPisEntrada();
            cstPisCofinsNaturezaSaida = naturezaOperacao.getCstpis();
            naoConsiderarPisCofinsProduto = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            aliquotaCofinsSaidaNatureza = naturezaOperacao.getAliquotacofins();
            aliquotaCofinsEntradaNatureza = naturezaOperacao.getAliquotaCofinsEntrada();
            aplicacaoAliquotaCofinsSaida = produto.getAliquotaCofins();
            aplicacaoAliquotaCofinsEntrada = produto.getAliquotaCofinsEntrada();
            // Prior taxation is optional. When it is absent, its CST stays null and its rate stays
            // zero.
            if (tributacaoAnteriorProduto != null) {
                cstPisCofinsAnterior = tributacaoAnteriorProduto.getCstPisCofins();
                aliquotaCofinsAnterior = tributacaoAnteriorProduto.getAliquotaCofins();
            }
        }
        calcularAliquotaCofins(tipoNota, aplicacaoAliquotaCofinsSaida, aplicacaoAliquotaCofinsEntrada,
                aliquotaCofinsSaidaNatureza, aliquotaCofinsEntradaNatureza, aliquotaCofinsAnterior,
                cstPisCofinsAplicacaoOrigem, cstPisCofinsAplicacaoDestino, cstPisCofinsNaturezaEntrada,
                cstPisCofinsNaturezaSaida, cstPisCofinsAnterior, naoConsiderarPisCofinsProduto);
    }

    private void calcularAliquotaCofins(TipoNotaFiscal tipoNota, BigDecimal aplicacaoAliquotaCofinsSaida,
            BigDecimal aplicacaoAliquotaCofinsEntrada, BigDecimal aliquotaCofinsSaidaNatureza,
            BigDecimal aliquotaCofinsEntradaNatureza, BigDecimal aliquotaCofinsAnterior,
            CstPisCofins cstPisCofinsAplicacaoOrigem, CstPisCofins cstPisCofinsAplicacaoDestino,
            CstPisCofins cstPisCofinsNaturezaEntrada, CstPisCofins cstPisCofinsNaturezaSaida,
            CstPisCofins cstPisCofinsAnterior, boolean naoConsiderarPisCofinsProduto) {
        // The rate is reset to zero, and stays zero unless the PIS CST is taxed or has no taxed
        // flag, and one of the sources below has a CST.
        this.setAliquotaCofins(BigDecimal.ZERO);
        boolean cstPisSemTributado = this.getCstPis() != null && this.getCstPis().getTributado() == null;
        boolean cstPisTributado = this.getCstPis() != null && this.getCstPis().getTributado() != null
                && this.getCstPis().getTributado();
        if (cstPisSemTributado || cstPisTributado) {
            // Prior taxation only counts for outbound notes, and only when the nature of operation
            // does not ignore the product's PIS/COFINS.
            boolean possuiCstPisCofinsAnteriormente = !naoConsiderarPisCofinsProduto
                    && TipoNotaFiscal.SAIDA.equals(tipoNota) && cstPisCofinsAnterior != null;
            boolean possuiCstPisCofins = !naoConsiderarPisCofinsProduto
                    && (TipoNotaFiscal.SAIDA.equals(tipoNota) ? cstPisCofinsAplicacaoDestino != null
                    : cstPisCofinsAplicacaoOrigem != null);
            boolean possuiCstPis = TipoNotaFiscal.SAIDA.equals(tipoNota) ? cstPisCofinsNaturezaSaida != null
                    : cstPisCofinsNaturezaEntrada != null;
            // Order of priority: prior taxation first, then the product or fiscal rule for the
            // note's direction, then the nature of operation. Only the first source with a CST is
            // used. Its rate is set even if that rate is null.
            if (possuiCstPisCofinsAnteriormente) {
                this.setAliquotaCofins(aliquotaCofinsAnterior);
            } else if (possuiCstPisCofins) {
                this.setAliquotaCofins(TipoNotaFiscal.SAIDA.equals(tipoNota) ? aplicacaoAliquotaCofinsSaida
                        : aplicacaoAliquotaCofinsEntrada);
            } else if (possuiCstPis) {
                this.setAliquotaCofins(TipoNotaFiscal.SAIDA.equals(tipoNota) ? aliquotaCofinsSaidaNatureza
                        : aliquotaCofinsEntradaNatureza);
            }
        }
    }

    /**
     * Calcula o valor cofins
     */
    private void calcularValorCofins(Filial filial, TipoNotaFiscal tipoNota, NaturezaOperacao naturezaOperacao,
            Produto produto, BigDecimal valorItem, BigDecimal valorDesconto, BigDecimal valorFrete,
            BigDecimal valorSeguro, BigDecimal valorOutrasDespesas, BigDecimal valorIPI, BigDecimal valorBaseCalculo,
            boolean considerarIpiBaseCalculo, boolean considerarIcmsSt, BigDecimal valorTotalConvertido, Long idNotaFiscalIcms,
            String cfop, BigDecimal valorIcmsNaoOperacoesComLP, BigDecimal valorDespesaAcessorias) {
        // These flags from the nature of operation control which amounts go into the PIS/COFINS
        // base. They are read once here and passed to the overload.
        boolean naoConsidOutDespPisCofins = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFretePisCofins = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSegPisCofins = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean considCofinsOutDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean considPisOutDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean habilitBasePisCofinsItem = naturezaOperacao.isHabilitaBasePisCofinsItemNota();
        boolean abaterIcmsDesnBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImpBasePisCof = naturezaOperacao.isConsiderarDespImpBasePisCof();
        TipoProdutoEspecifico tipoProdutoEspecifico = produto.getProdutoEspecifico();
        boolean fatorEncadProdutoBaseRedPisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean considerarIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidValMercadoria = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
        boolean naoConsiderarPisCofinsProduto = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();
        boolean abaterIcmsDifalBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        BigDecimal percRedPisCofinsAplicacaoEntrada;
        BigDecimal percRedPisCofinsAplicacaoSaida;
        CstPisCofins cstPisCofinsAplicacaoOrigem;
        CstPisCofins cstPisCofinsAplicacaoDestino;
        // A fiscal rule supplies one reduction percentage and one CST for both directions. Once it
        // applies, the product's own values are never used.
        if (this.isAplicouRegraFiscalPisCofins()) {
            percRedPisCofinsAplicacaoEntrada = this.getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedPisCofinsAplicacaoSaida = this.getRegraFiscal().getPercRedPisCofinsAplicacao();
            cstPisCofinsAplicacaoOrigem = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisCofinsAplicacaoDestino = this.getRegraFiscal().getCstPisCofinsAplicacao();
            calcularValorCofins(tipoNota, tipoProdutoEspecifico, valorItem, valorDesconto, valorFrete,
                    naoConsidOutDespPisCofins, naoConsidFretePisCofins, naoConsidSegPisCofins, considCofinsOutDesp,
                    considPisOutDesp, valorSeguro, valorOutrasDespesas, valorIPI, considerarDespImpBasePisCof,
                    valorBaseCalculo, considerarIpiBaseCalculo, fatorEncadProdutoBaseRedPisCofins, considerarIcmsStBasePisCofins,
                    considerarIcmsSt, habilitBasePisCofinsItem, valorTotalConvertido, naoConsidValMercadoria,
                    percRedPisCofinsAplicacaoEntrada, percRedPisCofinsAplicacaoSaida, naoConsiderarPisCofinsProduto,
                    cstPisCofinsAplicacaoOrigem, cstPisCofinsAplicacaoDestino, abaterIcmsDesnBasePisCofins, valorIcmsNaoOperacoesComLP, 
                    abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorDespesaAcessorias, abaterIcmsDifalBasePisCofins);
            // Return here so the product-based values below do not replace the fiscal rule's
            // values.
            return;
        }
        // Without a fiscal rule, the product's per-direction reduction percentages and CSTs feed
        // the calculation.
        percRedPisCofinsAplicacaoEntrada = produto.getPercRedBasePisCofinsEntrada();
        percRedPisCofinsAplicacaoSaida = produto.getPercRedBasePisCofinsSaida();
        cstPisCofinsAplicacaoOrigem = produto.getCstPis();
        cstPisCofinsAplicacaoDestino = produto.getCstPisEntrada();

        calcularValorCofins(tipoNota, tipoProdutoEspecifico, valorItem, valorDesconto, valorFrete, naoConsidOutDespPisCofins,
                naoConsidFretePisCofins, naoConsidSegPisCofins, considCofinsOutDesp, considPisOutDesp, valorSeguro,
                valorOutrasDespesas, valorIPI, considerarDespImpBasePisCof, valorBaseCalculo, considerarIpiBaseCalculo,
                fatorEncadProdutoBaseRedPisCofins, considerarIcmsStBasePisCofins, considerarIcmsSt, habilitBasePisCofinsItem,
                valorTotalConvertido, naoConsidValMercadoria, percRedPisCofinsAplicacaoEntrada, percRedPisCofinsAplicacaoSaida,
                naoConsiderarPisCofinsProduto, cstPisCofinsAplicacaoOrigem, cstPisCofinsAplicacaoDestino, abaterIcmsDesnBasePisCofins,
                valorIcmsNaoOperacoesComLP, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorDespesaAcessorias, abaterIcmsDifalBasePisCofins);
    }

    private void calcularValorCofins(TipoNotaFiscal tipoNotaFiscal, TipoProdutoEspecifico tipoProdutoEspecifico, BigDecimal valorBaseCalculo, BigDecimal valorIpi, BigDecimal valorIcms, boolean incluiIpi, boolean incluiIcms, boolean incluiSt,
            boolean incluiDesconto, boolean incluiDescontoItem, BigDecimal freteRateadoNoItem, BigDecimal seguroRateadoNoItem, BigDecimal despesasRateadasNoItem, boolean incluiDesepesasValorLiquido, BigDecimal valorSt,
            boolean isClienteDeSimplesNacionalSemPisCofins, boolean isRegraCofinsMonofasica, boolean isRegraCofinsSubstituicaoTributaria, boolean isRegraCofinsAliquotaZero, boolean isImportacao,
            BigDecimal abatimentoICMS, boolean incluiAbatimentoICMSValorLiquido, BigDecimal valorImposto, BigDecimal valorImpostoAdicional, boolean isRegraZonaFrancaManausNaoIncidePisCofins,
            CstPisCofins cstPisApuradaEntrada, CstPisCofins cstPisApuradaSugestao, boolean isRegraCofinsNaoCumulativa, BigDecimal valorCofinsRetidoSugestao, boolean isZonaAutorizadaCalculoPisCofins,
            boolean isRegraPisCofinsRetidoPorSubstituicaoTributaria, BigDecimal valorDiferidoImpostoValorItem, boolean isImpostoMonofasicoSugestao ) {

        setValorCofins(BigDecimal.ZERO);

        boolean isRegraCofinsNaoTributada = getCstCofins() != null && getCstCofins().getTributado() == null;
        boolean isRegraCofinsTributada = (getCstCofins() != null && getCstCofins().getTributado() != null) && getCstCofins().getTributado();

        isImportacao = isImportacao && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);

        if (isRegraCofinsTributada || isRegraCofinsNaoTributada) {
            if ((getBaseCalculoCofins().compareTo(BigDecimal.ZERO) == 0) && !Util.bigDecimalNullOrZero(getAliquotaCofins()) && !isImportacao) // Caso
                                                                                                                                             // ainda
                                                                                                                                             // não
                                                                                                                                             // calculou
                                                                                                                                             // a
                                                                                                                                             // base,
                                                                                                                                             // calcula
                                                                                                                                             // então
                                                                                                                                             // calculará
                                                                                                                                             // somente
                                                                                                                                             // uma
                                                                                                                                             // vez.
                calcularBaseCofins(tipoNotaFiscal, tipoProdutoEspecifico, valorBaseCalculo, valorIpi, valorIcms, incluiIpi, incluiIcms, incluiSt, incluiDesconto, incluiDescontoItem, freteRateadoNoItem, seguroRateadoNoItem,
                        despesasRateadasNoItem, incluiDesepesasValorLiquido, valorSt, isClienteDeSimplesNacionalSemPisCofins, isRegraCofinsMonofasica, isRegraCofinsSubstituicaoTributaria, isRegraCofinsAliquotaZero,
                        abatimentoICMS, incluiAbatimentoICMSValorLiquido, valorImposto, valorImpostoAdicional, isRegraZonaFrancaManausNaoIncidePisCofins, cstPisApuradaEntrada, cstPisApuradaSugestao,
                        isRegraCofinsNaoCumulativa, valorCofinsRetidoSugestao, isZonaAutorizadaCalculoPisCofins, isRegraPisCofinsRetidoPorSubstituicaoTributaria, valorDiferidoImpostoValorItem, isImpostoMonofasicoSugestao);

            if (getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                setValorCofins(getBaseCalculoCofins().multiply(getAliquotaCofins()).setScale(2, RoundingMode.HALF_EVEN));
            } else {
                setValorCofins(Util.valorDesconto(getBaseCalculoCofins(), getAliquotaCofins(), 2));

                if (getBaseCalculoCofins().compareTo(BigDecimal.ZERO) > 0 && getAliquotaCofins().compareTo(BigDecimal.ZERO) > 0 && getValorCofins().compareTo(BigDecimal.ZERO) == 0 && Util.valorDesconto(getBaseCalculoCofins(), getAliquotaCofins(), 6).compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0) {
                    setValorCofins(new BigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                }

            }
        } // else zerado

        boolean aliquotaCofinsZerada = Util.bigDecimalNullOrZero(getAliquotaCofins()) && !isImportacao;
        boolean valorCofinsZerado = getValorCofins().compareTo(BigDecimal.ZERO) == 0;

        if (valorCofinsZerado && (isRecalculoCompletoPisCofins() || aliquotaCofinsZerada)) {
            setBaseCalculoCofins(BigDecimal.ZERO);
        }
    }

    private void calcularTabelasSpedPisCofins(TipoNotaFiscal tipoNotaFiscal,NaturezaOperacao natureza,Produto produto,TributacaoAnteriorProduto tributacaoAnteriorProduto,
            Filial filial) throws UnicoMensagemUsuarioException{

        CstPisCofins anteriorCstCofins = null;
        CstPisCofins naturezaCstCofinsEntrada = null;
        CstPisCofins naturezaCstCofins = null;
        CstPisCofins produtoCstCofins = null;
        CstPisCofins cstCofinsAplicacao = null;
        boolean naoConsideraPisCofinsProduto = false;
        Long produtoIdContribSocialApurada = null;
        Long produtoIdContribSocialApuradaCofins = null;
        Long produtoTipoCredito = null;
        Long naturezaIdContribSocialApurada = null;
        Long naturezaIdContribSocialApuradaCofins = null;
        Long produtoIdReceitaSemContribuicao = null;
        Long naturezaIdReceitaSemContribuicao = null;
        Long anteriorIdContribSocialApurada = null;
        Long anteriorIdReceitaSemContribuicao = null;
        Long naturezaTipoCredito = null;

        if (isAplicouRegraFiscalPisCofins()) {
            cstCofinsAplicacao = getRegraFiscal().getCstPisCofinsAplicacao();
            produtoCstCofins = getRegraFiscal().getCstPisCofinsAplicacao();
            produtoIdReceitaSemContribuicao = getRegraFiscal().getIdReceitaSemContrAplicacao();
            produtoTipoCredito  = getRegraFiscal().getIdTipoCreditoAplicacao();
        } else {
            // Produto
            cstCofinsAplicacao = produto.getCstPisEntrada();
            produtoCstCofins = produto.getCstPis();
            // Natureza
            naturezaCstCofinsEntrada = natureza.getCstPisEntrada();
            naturezaCstCofins = natureza.getCstpis();
            naoConsideraPisCofinsProduto = natureza.isNaoConsideraPisCofinsProduto();
            naturezaIdContribSocialApurada = natureza.getIdContribuicaoSocialApurada();
            naturezaIdContribSocialApuradaCofins = natureza.getIdContribuicaoSocialApurCofins();
            naturezaIdReceitaSemContribuicao = natureza.getIdReceitaSemContribuicao();
            naturezaTipoCredito  = natureza.getIdTipoCredito();
            // Produto
            produtoIdContribSocialApurada = produto.getIdContribuicaoSocialApurada();
            produtoIdContribSocialApuradaCofins = produto.getIdContribuicaoSocialApurCofins();
            produtoIdReceitaSemContribuicao = produto.getIdReceitaSemContribuicao();
            produtoTipoCredito  = produto.getIdTipoCredito();

            if (tributacaoAnteriorProduto != null) {
                anteriorCstCofins = tributacaoAnteriorProduto.getCstPisCofins();
                anteriorIdContribSocialApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
                anteriorIdReceitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
            }
        }

        calcularTabelasSpedPisCofins(tipoNotaFiscal,naoConsideraPisCofinsProduto, anteriorCstCofins, produtoCstCofins, 
                cstCofinsAplicacao, naturezaCstCofins, naturezaCstCofinsEntrada, anteriorIdContribSocialApurada, 
                anteriorIdReceitaSemContribuicao, produtoIdContribSocialApurada, produtoIdContribSocialApuradaCofins, 
                produtoIdReceitaSemContribuicao,produtoTipoCredito, naturezaIdContribSocialApurada, 
                naturezaIdContribSocialApuradaCofins, naturezaIdReceitaSemContribuicao,naturezaTipoCredito,filial);

    }

    private void calcularTabelasSpedPisCofins(TipoNotaFiscal tipoNotaFiscal, boolean naoConsideraPisCofins, CstPisCofins anteriorCstCofins,
                                               CstPisCofins produtoCstCofins, CstPisCofins cstCofinsAplicacao, CstPisCofins naturezaCstCofins,
                                               CstPisCofins naturezaCstCofinsEntrada, Long anteriorIdContribSocialApurada,
                                               Long anteriorIdReceitaSemContribuicao, Long produtoIdContribSocialApurada,
                                               Long produtoIdContribSocialApuradaCofins, Long produtoIdReceitaSemContribuicao,
                                               Long produtoTipoCredito, Long naturezaIdContribSocialApurada, Long naturezaIdContribSocialApuradaCofins,
                                               Long naturezaIdReceitaSemContribuicao, Long naturezaTipoCredito,Filial filial) throws UnicoMensagemUsuarioException {

        setIdTipoCredito(null);
        setIdReceitaSemContribuicao(null);
        setIdContribuicaoSocialApuradaPis(null);
        setIdContribuicaoSocialApuradaCofins(null);

        if (UnicoSistema.isGnioOrPlus() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 166) &&
                getCstCofins() != null && getCstPis() != null) {

            boolean usarCstPisCofinsAnterior = !naoConsideraPisCofins && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && (anteriorCstCofins != null),
                    usarCstPisCofinsEspecifico = !naoConsideraPisCofins && ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) ? (produtoCstCofins != null) : (cstCofinsAplicacao !=null)),
                    usarCstPisCofinsNatureza = (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) ? (naturezaCstCofins != null) : (naturezaCstCofinsEntrada !=null),
                    isAliqueotaZeroLayoutAntigo = !Util.bigDecimalNullOrZero(getValorPis()) && !Util.bigDecimalNullOrZero(getValorPis());

            Long idContribuicaoSocialApurada = null, idContribuicaoSocialApurCofins = null,
                    idReceitaSemContribuicao = null, idTipoCredito = null;

            if (usarCstPisCofinsAnterior) {
                idContribuicaoSocialApurada = anteriorIdContribSocialApurada;
                idContribuicaoSocialApurCofins = anteriorIdContribSocialApurada;
                idReceitaSemContribuicao = anteriorIdReceitaSemContribuicao;
            } else if (usarCstPisCofinsEspecifico) {
                idContribuicaoSocialApurada = produtoIdContribSocialApurada;
                idContribuicaoSocialApurCofins = produtoIdContribSocialApuradaCofins;
                idReceitaSemContribuicao = produtoIdReceitaSemContribuicao;
                idTipoCredito = produtoTipoCredito;
            } else if (usarCstPisCofinsNatureza) {
                idContribuicaoSocialApurada = naturezaIdContribSocialApurada;
                idContribuicaoSocialApurCofins = naturezaIdContribSocialApuradaCofins;
                idReceitaSemContribuicao = naturezaIdReceitaSemContribuicao;
                idTipoCredito = naturezaTipoCredito;
            }
            
            if (isAliqueotaZeroLayoutAntigo) {
                if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) {

                    setIdContribuicaoSocialApuradaPis(idContribuicaoSocialApurada);

                    if (Util.longNullOuZero(getIdContribuicaoSocialApuradaPis())) {
                        setIdContribuicaoSocialApuradaPis(buscarSugestaoContribuicaoSocialApuradaPis(getCstPis(),
                                !getCstPis().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaPis() : BigDecimal.ZERO,
                                        getCstPis().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaPis() : BigDecimal.ZERO,
                                                filial));
                    }

                    if (UnicoSistema.isGnioOrPlus() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 253)) {
                        setIdContribuicaoSocialApuradaCofins(idContribuicaoSocialApurCofins);
                        if (Util.longNullOuZero(getIdContribuicaoSocialApuradaCofins())) {
                            setIdContribuicaoSocialApuradaCofins(buscarSugestaoContribuicaoSocialApuradaCofins(getCstCofins(),
                                    !getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaCofins() : BigDecimal.ZERO,
                                            getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaCofins() : BigDecimal.ZERO,
                                                filial));
                        }
                    }
                } else {
                    setIdTipoCredito(idTipoCredito);
                    if (Util.longNullOuZero(getIdTipoCredito())) {
                        setIdTipoCredito(buscarSugestaoTipoCredito(getCstPis(), getAliquotaPis(), getAliquotaCofins()));
                    }
                }
            } else if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) {
                setIdReceitaSemContribuicao(idReceitaSemContribuicao);
            }
        }
    }

    private void calcularImpostoAproximado(Produto produto, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorTotal, BigDecimal valorDesconto,NaturezaOperacao natureza,Filial filial) {

        HashMap<CalculoIbpt, Object> map = IbptCommonRN.getInstance().buscarDadosParaCalculoImpostoAproximado(filial.getIdEstado(), produto);
        calcularImpostoAproximado((BigDecimal) map.get(CalculoIbpt.ALIQUOTA_MUNICIPAL), (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_ESTADUAL), (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_FEDERAL), tipoNotaFiscal, valorTotal, valorDesconto,
                (String) map.get(CalculoIbpt.FONTE), (String) map.get(CalculoIbpt.CHAVE), natureza.isCalcularImpostoAproximado());

    }

    private void calcularImpostoAproximado(BigDecimal aliquotaMunicipal, BigDecimal aliquotaEstadual, BigDecimal aliquotaFederal, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorTotal, BigDecimal valorDesconto,
                                                 String fonte, String chave, boolean naturezaCalcularImposto) {

        setBaseCalculoImpostoAproximado(BigDecimal.ZERO);
        setAliquotaImpostoAproximadoMunicipal(BigDecimal.ZERO);
        setAliquotaImpostoAproximadoEstadual(BigDecimal.ZERO);
        setAliquotaImpostoAproximadoFederal(BigDecimal.ZERO);
        setValorImpostoAproximadoMunicipal(BigDecimal.ZERO);
        setValorImpostoAproximadoEstadual(BigDecimal.ZERO);
        setValorImpostoAproximadoFederal(BigDecimal.ZERO);
        setValorImpostoAproximado(BigDecimal.ZERO);
        setAliquotaImpostoAproximado(BigDecimal.ZERO);
        setFonteIbpt("");
        setChaveIbpt("");
        
        if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && naturezaCalcularImposto) {
            BigDecimal valorImpostoAproximadoMunicipal = BigDecimal.ZERO;
            BigDecimal valorImpostoAproximadoEstadual = BigDecimal.ZERO;
            BigDecimal valorImpostoAproximadoFederal = BigDecimal.ZERO;
            BigDecimal baseCalculoImpostoAproximado = BigDecimal.ZERO;

            boolean temAliquotaImpostoAproximadoMunicipal = !Util.bigDecimalNullOrZero(aliquotaMunicipal),
                    temAliquotaImpostoAproximadoEstadual = !Util.bigDecimalNullOrZero(aliquotaEstadual),
                    temAliquotaImpostoAproximadoFederal = !Util.bigDecimalNullOrZero(aliquotaFederal);

            if (temAliquotaImpostoAproximadoMunicipal || temAliquotaImpostoAproximadoEstadual || temAliquotaImpostoAproximadoFederal) {
                baseCalculoImpostoAproximado = valorTotal.subtract(valorDesconto);
            }

            if (temAliquotaImpostoAproximadoMunicipal) {
                valorImpostoAproximadoMunicipal = Util.valorDesconto(baseCalculoImpostoAproximado, aliquotaMunicipal, 2);
            }

            if (temAliquotaImpostoAproximadoEstadual) {
                valorImpostoAproximadoEstadual = Util.valorDesconto(baseCalculoImpostoAproximado, aliquotaEstadual, 2);
            }

            if (temAliquotaImpostoAproximadoFederal) {
                valorImpostoAproximadoFederal = Util.valorDesconto(baseCalculoImpostoAproximado, aliquotaFederal, 2);
            }

            setBaseCalculoImpostoAproximado(baseCalculoImpostoAproximado);
            setAliquotaImpostoAproximadoMunicipal(aliquotaMunicipal);
            setAliquotaImpostoAproximadoEstadual(aliquotaEstadual);
            setAliquotaImpostoAproximadoFederal(aliquotaFederal);
            setValorImpostoAproximadoMunicipal(valorImpostoAproximadoMunicipal);
            setValorImpostoAproximadoEstadual(valorImpostoAproximadoEstadual);
            setValorImpostoAproximadoFederal(valorImpostoAproximadoFederal);
            setValorImpostoAproximado(valorImpostoAproximadoMunicipal.add(valorImpostoAproximadoEstadual).add(valorImpostoAproximadoFederal));
            setAliquotaImpostoAproximado(Util.percentual(getValorImpostoAproximado(), baseCalculoImpostoAproximado));
            setFonteIbpt(fonte);
            setChaveIbpt(chave);
        }
    }


    private void calcularIncentivosFiscaisPisCofins(NaturezaOperacao natureza, Long idEstado, 
            String cst){
        
        boolean statusPis = false, statusCofins = false;
        
        String cstPis = "", cstCofins = "";
        
        MotivoDesoneracaoPisCofins motivoPis = null, motivoCofins = null;
        
        // Without incentives both flags stay false, so the overload below only clears earlier
        // incentive data.
        if (natureza.isPossuiIncentivosFiscais()) {
            NaturezaOperacaoIncentivoImposto incentivoPis = NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarIncentivo(
                    natureza.getId(), idEstado, TipoImpostoIncentivado.PIS, cst);
            if(incentivoPis != null){
                cstPis = incentivoPis.getCst();
                statusPis = true;
                motivoPis = incentivoPis.getMotivoDesoneracaoPisCofins();
            }
            
            NaturezaOperacaoIncentivoImposto incentivoCofins = NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarIncentivo(
                    natureza.getId(), idEstado, TipoImpostoIncentivado.COFINS, cst);
            if(incentivoCofins != null){
                cstCofins = incentivoCofins.getCst();
                statusCofins = true;
                motivoCofins = incentivoCofins.getMotivoDesoneracaoPisCofins();
            }            
        }
        calcularIncentivosFiscaisPisCofins(statusPis, statusCofins, cstPis, cstCofins, motivoPis, motivoCofins);
    }

    
    /**
     * For each tax, the incentivised fields are always reset first. When an incentive exists, the
     * current rate and value move into the incentivised fields before the normal rate, value and
     * base are zeroed. Reversing that order would record zero as the incentivised amount.
     */
    private void calcularIncentivosFiscaisPisCofins(boolean statusPis, boolean statusCofins, String cstPis,
                                                    String cstCofins, MotivoDesoneracaoPisCofins motivoPis, 
                                                    MotivoDesoneracaoPisCofins motivoCofins) {        
        setAliquotaPisIncentivado(BigDecimal.ZERO);
        setValorPisIncentivado(BigDecimal.ZERO);
        setMotivoDesoneracaoPis(null);
        if (statusPis) {
            // Must read the rate and value before they are zeroed below.
            setAliquotaPisIncentivado(getAliquotaPis());
            setValorPisIncentivado(getValorPis());
            setCstPis(EnumUtils.getPorId(CstPisCofins.class, cstPis));
            setMotivoDesoneracaoPis(motivoPis);
            setValorPis(BigDecimal.ZERO);
            setAliquotaPis(BigDecimal.ZERO);
            setBaseCalculoPis(BigDecimal.ZERO);
        }        
        setAliquotaCofinsIncentivado(BigDecimal.ZERO);
        setValorCofinsIncentivado(BigDecimal.ZERO);
        setMotivoDesoneracaoCofins(null);
        if (statusCofins) {
            setAliquotaCofinsIncentivado(getAliquotaCofins());
            setValorCofinsIncentivado(getValorCofins());
            setCstCofins(EnumUtils.getPorId(CstPisCofins.class, cstCofins));
            setMotivoDesoneracaoCofins(motivoCofins);
            setValorCofins(BigDecimal.ZERO);
            setAliquotaCofins(BigDecimal.ZERO);
            setBaseCalculoCofins(BigDecimal.ZERO);
        }
    }

    
    private void calcularAliquotaDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                        TipoEmissaoNotaFiscal tipoEmissao, NaturezaOperacao natureza, 
                                                        Long idEstado, String siglaEstado, 
                                                        boolean consideracaoFinal){
        
        BigDecimal incentivoFiscal = BigDecimal.ZERO;
        // The state-specific incentive CFOP takes precedence; the CFOP registered for the state's
        // abbreviation is the fallback. With neither, the destination rate stays zero, and the
        // next step then stores no rate, because zero minus a positive charged rate is never
        // greater than zero.
        CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idEstado, natureza.getId());                
        
        if(cfop == null){                    
            cfop = getCache().getCfopEstado(siglaEstado, natureza.getId());                    
        }                
        
        if(cfop != null){            
            incentivoFiscal = cfop.getPercIcmsDestino();                    
        }
        calcularAliquotaDiferencialIcmsEntrada(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, 
                incentivoFiscal, natureza.isAbatericmsst30());
    }

    
    private void calcularAliquotaDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                TipoEmissaoNotaFiscal tipoEmissao, boolean consideracaoFinal,
                                                BigDecimal aliquotaDestino, boolean abaterIcmsST30) {
        // Cleared first so an item that no longer qualifies does not keep a stale differential
        // rate from an earlier pass.
        setAliquotaIcmsDiferencialEntrada(BigDecimal.ZERO);
        
        BigDecimal aliquotaDIFA;
        // The assignment inside the condition only runs when every earlier test passes, so
        // aliquotaDIFA is read only after it is set. The rate is kept only when the destination
        // rate exceeds the rate already charged; for example 18 minus 12 stores 6, while 12 minus
        // 12 leaves zero.
        if (tipoNota.equals(TipoNotaFiscal.ENTRADA) && tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS)
                && recalcularDifal && !consideracaoFinal
                && !Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30))
                && (aliquotaDIFA = aliquotaDestino.subtract(getAliquotaIcmsCalculado(abaterIcmsST30))).
                compareTo(BigDecimal.ZERO) > 0) {
            setAliquotaIcmsDiferencialEntrada(aliquotaDIFA);
        } 
    }

    
    private void calcularValorDiferencialAliquotaIcmsEntrada(boolean recalcularDifal, 
                                                             TipoNotaFiscal tipoNota,
                                                             TipoEmissaoNotaFiscal tipoEmissao,
                                                             boolean consideracaoFinal, 
                                                             NaturezaOperacao natureza,
                                                             Long idEstado, String siglaEstado, 
                                                             BigDecimal baseDiminuida){
        ModalidadeBaseDifal modalidadeBaseDifal = null;
        BigDecimal aliquotaDestino = BigDecimal.ZERO;
        
        // The CFOP lookup is skipped when DIFAL does not apply; the overload then gets a null
        // modality and zero destination rate and only clears the value.
        if (isCalcularDIFA(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, 
                natureza.isAbatericmsst30())) {
            
            CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idEstado, natureza.getId());                
        
            if(cfop == null){                    
                cfop = getCache().getCfopEstado(siglaEstado, natureza.getId());                    
            }                

            if(cfop != null){    
                aliquotaDestino = cfop.getPercIcmsDestino();
                modalidadeBaseDifal = cfop.getModalidadeBaseDifal();
            }
        }
        calcularValorDiferencialAliquotaIcmsEntrada(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal,
                                            natureza.isAbatericmsst30(), modalidadeBaseDifal, aliquotaDestino,
                                            baseDiminuida);
    }

    
    private void calcularValorDiferencialAliquotaIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                TipoEmissaoNotaFiscal tipoEmissao, boolean consideracaoFinal,
                                                boolean abaterIcmsST30, ModalidadeBaseDifal modalidadeBaseDifal,
                                                BigDecimal percentualDestino, 
                                                BigDecimal baseDiminuida) {        

        BigDecimal valorDiferencialAliquota = BigDecimal.ZERO;
        
        setValorIcmsDiferencialEntrada(BigDecimal.ZERO);
        if (isCalcularDIFA(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, abaterIcmsST30)) {
            boolean valorTotalItem = (ModalidadeBaseDifal.TOTAL_ITEM_SIMPLES.equals(modalidadeBaseDifal) || 
                                ModalidadeBaseDifal.TOTAL_ITEM_DUPLA.equals(modalidadeBaseDifal));
            // TOTAL_ITEM modalities take the caller's reduced base; any other modality, including
            // null, uses the calculated ICMS base. The rate is the differential already stored on
            // the item, so the rate step must run before this one.
            valorDiferencialAliquota = Util.valorDesconto(valorTotalItem ? baseDiminuida : 
                getBaseCalculoIcmsCalculado(abaterIcmsST30), getAliquotaIcmsDiferencialEntrada(), 2);
            if(ModalidadeBaseDifal.DUPLA.equals(modalidadeBaseDifal) && !Util.bigDecimalNullOrZero(percentualDestino)
                    && percentualDestino.compareTo(BigDecimal.ZERO) > 0){
                // DUPLA modality replaces the single-base result: it removes own-state ICMS from
                // the base, grosses the rest up by the destination rate, applies that rate, then
                // subtracts the ICMS already charged. Example: base 1000, ICMS 120, destination 18
                // gives factor 0.82, 880/0.82 = 1073.17, 18% of that is 193.17, minus 120 leaves
                // 73.17.
                valorDiferencialAliquota = Util.valorDesconto((getBaseCalculoIcmsCalculado(abaterIcmsST30).
                    subtract(getValorIcmsCalculado(abaterIcmsST30)))
                    .divide((Util.CEM.subtract(percentualDestino).
                        divide(Util.CEM, 2, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN),
                        10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN), 
                    percentualDestino, 2).subtract(getValorIcmsCalculado(abaterIcmsST30));
            }
            
            // A zero or negative differential leaves the value at the zero set above, so a credit
            // never becomes a negative DIFAL.
            if (valorDiferencialAliquota.compareTo(BigDecimal.ZERO) > 0) {
                setValorIcmsDiferencialEntrada(valorDiferencialAliquota);
            }
        } 
        
        // On a full recalculation, a value that survived with no rate gets its rate reset to zero
        // explicitly.
        if (isRecalculoCompleto() && !Util.bigDecimalNullOrZero(getValorIcmsDiferencialEntrada()) 
                && Util.bigDecimalNullOrZero(getAliquotaIcmsDiferencialEntrada())) {
            setAliquotaIcmsDiferencialEntrada(BigDecimal.ZERO);
        }
    }

    
        
    /**
     * Same gate as the rate step, plus a nonzero stored differential rate. The value step
     * therefore does nothing unless the rate step stored a positive rate beforehand.
     */
    private boolean isCalcularDIFA(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                   TipoEmissaoNotaFiscal tipoEmissao, boolean consideracaoFinal, 
                                   boolean abaterIcmsST30) {
        
        return (tipoNota.equals(TipoNotaFiscal.ENTRADA)                            && 
                tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS)                && 
                recalcularDifal                                                    && 
                !consideracaoFinal                                                 && 
                !Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30)) && 
                !Util.bigDecimalNullOrZero(getAliquotaIcmsDiferencialEntrada()));    
    }

    private void calcularTabelasSpedDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                           TipoEmissaoNotaFiscal tipoEmissao,
                                                           NaturezaOperacao natureza, Long idEstado, 
                                                           String siglaEstado, boolean consideracaoFinal) {
        Long idAjuste = null;
        Long idObservacaoLancamento = null;
        
        CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idEstado, natureza.getId());                
        
        if(cfop == null){                    
            cfop = getCache().getCfopEstado(siglaEstado, natureza.getId());                    
        }                

        if(cfop != null){
            idAjuste = cfop.getIdAjusteDocumentoFiscal();
            idObservacaoLancamento = cfop.getIdObservacaoLancamentoFiscal();
        }
        calcularTabelasSpedDiferencialIcmsEntrada(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, 
                                            idAjuste, idObservacaoLancamento);
    }

    
    private void calcularTabelasSpedDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                           TipoEmissaoNotaFiscal tipoEmissao, 
                                                           boolean consideracaoFinal, Long idAjuste, 
                                                           Long idObservacaoLancamento) {
        
        setIdObservacaoLancamentoFiscal(null);
        setIdAjusteDocumentoFiscal(null);
        
        // SPED adjustment and observation ids are kept only for entry notes from third parties
        // that have a nonzero differential rate; otherwise they stay null after the reset above.
        if (tipoNota.equals(TipoNotaFiscal.ENTRADA) && 
            tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS) && recalcularDifal 
            && !consideracaoFinal && !Util.bigDecimalNullOrZero(getAliquotaIcmsDiferencialEntrada())) {
            setIdObservacaoLancamentoFiscal(idObservacaoLancamento);
            setIdAjusteDocumentoFiscal(idAjuste);
        }
    }

    
    private void calcularTotalItem(NaturezaOperacao natureza, BigDecimal valorBaseII,
            BigDecimal valorDespesasAduaneiras, BigDecimal valorII, 
            BigDecimal valorSiscomex, boolean consideracaoFinal, TipoNotaFiscal tipoNota,
            TipoEmissaoNotaFiscal tipoEmissao, boolean abaterFrete, BigDecimal valorFrete,
            BigDecimal valorAfrmm, boolean desconsiderarValorBase
            ) {
        calcularTotalItem(valorBaseII, natureza.isSomarIcmsTotal(),
            natureza.isSomarPisTotal(), 
            natureza.isSomarCofinsTotal(), natureza.isSomarDespesasAduaneirasTotal(), 
            natureza.isSomarIITotalProduto(), valorDespesasAduaneiras, valorII, 
            natureza.isSomarSiscomexTotal(), valorSiscomex, consideracaoFinal, 
            TipoNotaFiscal.ENTRADA.equals(tipoNota), 
            TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissao), 
            natureza.isNaoSomarFreteNoTotal(), abaterFrete, valorFrete, 
            natureza.isSomarAfrmmTotal(), valorAfrmm, natureza.isAbatericmsst30(),
            desconsiderarValorBase
            );
    }

    
    private void calcularTotalItem(BigDecimal valorBaseII, boolean somarIcmsTotal,
            boolean somarPisTotal, boolean somarCofinsTotal, boolean somarDespesasAduaneirasTotal, 
            boolean somarIITotalProduto, BigDecimal valorDespesasAduaneiras,
            BigDecimal valorII, boolean somarSiscomexTotal,
            BigDecimal valorSiscomex, boolean consideracaoFinal, boolean tipoEntrada, boolean tipoTerceiros, boolean naoSomarFreteNoTotal,
            boolean abaterFrete, BigDecimal valorFrete, boolean somarAfrmmTotal, BigDecimal valorAfrmm,
            boolean abaterIcmsST30, boolean desconsiderarValorBase
            ) {
        
        // Incentivised ICMS, PIS and COFINS are summed first because the total subtracts them. The
        // incentive steps must therefore already have run.
        setValorImpostosIncentivados(getValorIcmsIncentivado().add(getValorPisIncentivado())
                .add(getValorCofinsIncentivado()));
        // ICMS ST and its poverty fund are added to the total unless the note is both an entry and
        // issued by third parties; for those, only a final-consumer operation adds them.
        consideracaoFinal = (consideracaoFinal || !tipoEntrada 
                || !tipoTerceiros);
        // When desconsiderarValorBase is set, the item starts from IPI and monofasic retained ICMS
        // alone, without the product base.
        setTotalItem((desconsiderarValorBase ? BigDecimal.ZERO : valorBaseII).add(getValorIpi()).
                subtract(getValorImpostosIncentivados()).add(getValorIcmsMonoRetencao()));
        
        if (consideracaoFinal) {
            somaTotalItem(getValorIcmsSt());
            somaTotalItem(getValorIcmsFundoPobrezaST());
        }
        if (somarIcmsTotal) {
            somaTotalItem(getValorIcmsCalculado(abaterIcmsST30));
        }
        if (somarPisTotal) {
            somaTotalItem(getValorPis());
        }
        if (somarCofinsTotal) {
            somaTotalItem(getValorCofins());
        }
        if (somarDespesasAduaneirasTotal) {
            somaTotalItem(valorDespesasAduaneiras);
        }
        if (somarSiscomexTotal) {
            somaTotalItem(valorSiscomex);
        }
        if (somarAfrmmTotal) {
            somaTotalItem(valorAfrmm);
        }        
        // The flag is read inverted: II is added only when somarIITotalProduto is false.
        if (!somarIITotalProduto) {
            somaTotalItem(valorII);
        }
        // Freight is subtracted only when this call asks to deduct it and the operation nature
        // excludes freight from the total.
        if (abaterFrete && naoSomarFreteNoTotal) {
            subtraiTotalItem(valorFrete);
        }
    }

    
    private void calcularCstServicoProvedoresDiversos(NaturezaOperacao natureza) {
        calcularCstServicoProvedoresDiversos(natureza.getCstServico());
    }

    
    private void calcularCstServicoProvedoresDiversos(String cstServico) {        
        setCstServicoProvedoresDiversos(cstServico);
    }

    
    private void calcularBaseImpostoRenda(NaturezaOperacao natureza, BigDecimal bcImpostoRendaComDesconto, 
            BigDecimal bcImpostoRendaSemDesconto) {
        calcularBaseImpostoRenda(bcImpostoRendaComDesconto, bcImpostoRendaSemDesconto, natureza.isNaoConsidDescontoImpostoRenda());
    }

    
    private void calcularBaseImpostoRenda(BigDecimal bcImpostoRendaComDesconto, BigDecimal bcImpostoRendaSemDesconto, 
            boolean naoDescontarImpostoRenda) {
        // A nature that does not consider discounts takes the base without discount; otherwise the
        // discounted base is used.
        setBaseImpostoRenda((naoDescontarImpostoRenda ? 
                bcImpostoRendaSemDesconto : bcImpostoRendaComDesconto));
    }

	private void calcularAliquotaImpostoRenda(NaturezaOperacao natureza) {
		calcularAliquotaImpostoRenda(natureza.getPercImpostoRenda());
	}

	private void calcularAliquotaImpostoRenda(BigDecimal aliquota) {
		setAliquotaImpostoRenda(aliquota);
	}

	private void calcularPisCofinsRetido(NaturezaOperacao natureza, BigDecimal baseComDesconto, BigDecimal baseSemDesconto) {
		calcularPisCofinsRetido(natureza.getAliquotaPisRetido(), natureza.getAliquotaCofinsRetido(), baseComDesconto, baseSemDesconto, natureza.isNaoConsidDescPisCofinsRetido());
	}

	private void calcularPisCofinsRetido(BigDecimal aliquotaPis, BigDecimal aliquotaCofins, BigDecimal baseComDesconto, BigDecimal baseSemDesconto, boolean naoConsiderarDesconto) {
		// All six retained fields are zeroed first, so a tax whose rate is null or zero ends up
		// with base, rate and value at zero rather than left from an earlier calculation.
		setBasePisRetido(BigDecimal.ZERO);
		setBaseCofinsRetido(BigDecimal.ZERO);
		setAliquotaPisRetido(BigDecimal.ZERO);
		setAliquotaCofinsRetido(BigDecimal.ZERO);
		setPisRetido(BigDecimal.ZERO);
		setCofinsRetido(BigDecimal.ZERO);

		// When the nature says to ignore the discount, the base before discount is used for both
		// PIS and COFINS.
		BigDecimal base = naoConsiderarDesconto ? baseSemDesconto : baseComDesconto;

		if (!Util.bigDecimalNullOrZero(aliquotaPis)) {
			setBasePisRetido(base);
			setAliquotaPisRetido(aliquotaPis);
			// Retained value is rounded to 2 places; for example a base of 1000.00 at 0.65 gives
			// 6.50.
			setPisRetido(Util.valorDesconto(base, aliquotaPis, 2));
		}

		if (!Util.bigDecimalNullOrZero(aliquotaCofins)) {
			setBaseCofinsRetido(base);
			setAliquotaCofinsRetido(aliquotaCofins);
			setCofinsRetido(Util.valorDesconto(base, aliquotaCofins, 2));
		}
	}

	private Long buscarSugestaoContribuicaoSocialApuradaPis(CstPisCofins cst, BigDecimal valorBase, BigDecimal aliquota, Filial filial) throws UnicoMensagemUsuarioException {
		ContribuicaoSocialApurada regraSpedPisCofins;
		
		// The incidence is taken from the SPED PIS/COFINS parameters of the matrix of the branch,
		// not the branch itself; the rate argument is not used in the lookup.
		if ((regraSpedPisCofins = ContribuicaoSocialApuradaRN.getInstance().buscaContribuicaoSocialPis(
				FilialCommonRN.getInstance().getMatrizDaFilialAtual(filial).getParametroSpedPisCofins().getIncidenciaTributaria(), cst, valorBase)) != null) {
			return regraSpedPisCofins.getId();
		}
		return null;
	}

	
	private Long buscarSugestaoContribuicaoSocialApuradaCofins(CstPisCofins cst, BigDecimal valorBase, BigDecimal aliquota, Filial filial) throws UnicoMensagemUsuarioException {
		ContribuicaoSocialApurada spedPisCofins;
		
		if ((spedPisCofins = ContribuicaoSocialApuradaRN.getInstance().buscaContribuicaoSocialCofins(
				FilialCommonRN.getInstance().getMatrizDaFilialAtual(filial).getParametroSpedPisCofins().getIncidenciaTributaria(), cst, valorBase)) != null) {
			return spedPisCofins.getId();
		}
		return null;
	}

	private Long buscarSugestaoTipoCredito(CstPisCofins cst, BigDecimal valorBase, BigDecimal aliquota) {
		TipoCredito spedPisCofins;
		
		if ((spedPisCofins = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(cst, valorBase, aliquota)) != null) {
			return spedPisCofins.getId();
		}
		return null;
	}

	private boolean isCSTCalculaIcms(boolean considerarVirtual) {
		boolean calculaIcms = (getCstIcms() != null && getCstIcms().isPossuiCalculoIcms()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiCalculoIcms());
		boolean calculaIcmsVirtual = isCSTCalculaIcmsVirtual(considerarVirtual);
		return calculaIcms || calculaIcmsVirtual;
	}

	private boolean isCSTCalculaFCPInterno() {
		return (getCstIcms() != null && getCstIcms().isPossuiCalculoFcpInterno());
	}

	private boolean isFCPInternoVirtual(TipoEnquadramentoFilial enquadramento) {
		return TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(enquadramento);
	}

	private boolean isCSTCalculaFCPST() {
		boolean calculaFcpST = (getCstIcms() != null && getCstIcms().isPossuiCalculoFcpST()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiCalculoFcpST());
		// ST retained earlier also implies FCP ST, even when neither CST flags FCP ST itself.
		return calculaFcpST || isCstIcmsStRetidoAnteriormente();
	}

	private boolean isCSTCalculaIcmsVirtual(boolean considerarIsentoComSt) {
		boolean calculaIcmsVirtual = (getCstIcms() != null && getCstIcms().isPossuiCalculoIcmsVirtual()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiCalculoIcmsVirtual());
		// The ISENTO_COM_SUBSTITUICAO_TRIBUTARIA CST counts as virtual ICMS only when the caller
		// asks for it; with false only the CST flags decide.
		if(considerarIsentoComSt) {
			considerarIsentoComSt = CstICMS.ISENTO_COM_SUBSTITUICAO_TRIBUTARIA.equals(getCstIcms());
		}
		return calculaIcmsVirtual || considerarIsentoComSt;
	}

	private boolean isCstReduzBaseIcms() {
		return (getCstIcms() != null && getCstIcms().isPossuiReducaoBaseIcms()) || (getCstSNIcms() != null && getCstSNIcms().isPossuiReducaoBaseIcms());
	}

	private boolean isCstIcmsStRetidoAnteriormente() {
		return (getCstIcms() != null && getCstIcms().isIcmsStAnterior()) || (getCstSNIcms() != null && getCstSNIcms().isIcmsStAnterior());
	}

	private boolean isConsideraIpi(boolean ipiDestacado, TipoEmissaoNotaFiscal tipoEmissao, TipoEnquadramentoFilial enquadramento) {
		return ipiDestacado || isIpiNaoDestacado(ipiDestacado, tipoEmissao, enquadramento);
	}

	/**
	 * IPI counts as not highlighted only on a note of own issue from a Simples Nacional branch;
	 * tipoEmissao must not be null.
	 */
	private boolean isIpiNaoDestacado(boolean ipiDestacado, TipoEmissaoNotaFiscal tipoEmissao, TipoEnquadramentoFilial enquadramento) {
		return !ipiDestacado && tipoEmissao.equals(TipoEmissaoNotaFiscal.PROPRIA) && TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(enquadramento);
	}

	/** Verifica se deve destacar ICMS ST */
	private boolean verificarSePossuiIcmsST(Entidade entidade, NaturezaOperacao natureza, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorBase) {
		// A null entity, or any value other than 1, means the entity does not ask for ST
		// highlighting.
		boolean destacarICMSST = entidade != null && entidade.getDestacarIcmsSt() == 1;

		return verificarSePossuiIcmsST(destacarICMSST, tipoNotaFiscal, valorBase);
	}

	private boolean verificarSePossuiIcmsST(boolean destacaIcmsSt, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorBase) {

		// On entry notes ST is always a candidate for highlighting, whatever the entity says; the
		// CST checks below still decide.
		if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && !destacaIcmsSt) {
			destacaIcmsSt = true;
		}

		boolean icmsSt = (getCstIcms() != null && getCstIcms().isIcmsSt()) || (getCstSNIcms() != null && getCstSNIcms().isIcmsSt()) ;
		boolean icmsStAnterior = (getCstIcms() != null && getCstIcms().isIcmsStAnterior()) || (getCstSNIcms() != null && getCstSNIcms().isIcmsStAnterior());
		boolean isSaidaComStAnterior = icmsStAnterior && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal);
		boolean isEntradaComStAnterior = icmsStAnterior && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);

		// Highlighting needs both the flag and a CST with ST, or with ST retained earlier on an
		// entry or exit note.
		destacaIcmsSt = destacaIcmsSt && (icmsSt || isSaidaComStAnterior || isEntradaComStAnterior);
		
		boolean isOutros = CstICMS.OUTROS.equals(getCstIcms()) || CstSNICMS.OUTROS.equals(getCstSNIcms());
		// With an OUTROS CST and a null or zero base, ST is never highlighted even if everything
		// above allowed it.
		if(isOutros && Util.bigDecimalNullOrZero(valorBase)) {
			destacaIcmsSt = false;
		}

		return destacaIcmsSt;
	}

	private boolean isModalidadeBaseCalculoIcmsSTObrigatoria() {
		final boolean modalidadeBaseCalculoObrigatoria = getCstIcms() != null && getCstIcms().isModalidadeBaseCalculoIcmsSTObrigatoria();
		final boolean modalidadeBaseCalculoObrigatoriaCstSn = getCstSNIcms() != null && getCstSNIcms().isModalidadeBaseCalculoIcmsSTObrigatoria();

		return modalidadeBaseCalculoObrigatoria || modalidadeBaseCalculoObrigatoriaCstSn;
	}

	private boolean abaterIcmsDesoneradoDaBaseDeCalculoDoICMSST(NaturezaOperacao natureza, Long entidade, String itemReferencia, boolean modoIntegracao30) {
		boolean abaterIcms = false;
		
		// Abates only when the nature has incentives, the computed base reduction is null or zero,
		// and an ICMS incentive exists for this nature, entity and item.
		if (natureza.isPossuiIncentivosFiscais() 
				&& Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(natureza.isAbatericmsst30())) 
				&& NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarIncentivo(natureza.getId(), entidade, TipoImpostoIncentivado.ICMS, itemReferencia) != null) {
			abaterIcms = true;
		}
		
		return abaterIcms;
	}

	private void getValoresItemTributavel(ItemTributavelInterface item) {
		Object valor;

		// Copies every non-static declared field from the item, unless the field's
		// AnotacaoItemTributavel sets vincularItemTributavel to false; getDeclaredFields only
		// covers this class, not its superclasses.
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}

			if (!isVincularAtributoItemTributavel(f)) {
				continue;
			}

			valor = BeanUtil.get(item, getNomeAtributoItemTributavel(f));

			// The item may hold an enum as its raw id, so it is turned back into the enum type of
			// this field before being set.
			if (valor != null && !(valor instanceof AbstractEnum) && AbstractEnum.class.isAssignableFrom(f.getType())) {
				valor = EnumUtils.getPorId((Class<? extends AbstractEnum>) f.getType(), valor);
			}

			BeanUtil.set(this, f.getName(), valor);
		}
	}

	private void setValoresItemTributavel(ItemTributavelInterface item, Produto produto) {
		Object valor;

		// Mirror of getValoresItemTributavel: the same fields go back to the item, so a field
		// added here is copied both ways unless its annotation opts out.
		for (Field f : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}

			if (!isVincularAtributoItemTributavel(f)) {
				continue;
			}

			String nomeAtributoItemTributavel = getNomeAtributoItemTributavel(f);
			valor = BeanUtil.get(this, f.getName());

			// Enums are written back as their id only when the annotation asks for it with
			// converterEnum; otherwise the enum object itself is set.
			if (valor instanceof AbstractEnum && isConverterAtributoItemTributavel(f)) {
				valor = ((AbstractEnum) valor).getId();
			}

			BeanUtil.set(item, nomeAtributoItemTributavel, valor);
		}

		// Products take the ICMS CST id as situacaotributaria, anything else takes the service
		// CST, so this overwrites whatever the field loop set for that attribute.
		if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			item.setSituacaotributaria(getCstIcms() != null ? getCstIcms().getId() : null);
		} else {
			item.setSituacaotributaria(getCstServicoProvedoresDiversos());
		}
	}

	private String getNomeAtributoItemTributavel(Field campo) {
		String nomeAtributo = campo.getName();
		AnotacaoItemTributavel anotacao;

		// An empty nomeAtributo in the annotation falls back to the field name.
		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null && !Util.stringNullOrEmpty(anotacao.nomeAtributo())) {
			nomeAtributo = anotacao.nomeAtributo();
		}

		return nomeAtributo;
	}

	private boolean isVincularAtributoItemTributavel(Field campo) {
		AnotacaoItemTributavel anotacao;

		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null) {
			return anotacao.vincularItemTributavel();
		}

		// Fields without the annotation are copied by default.
		return true;
	}

	private boolean isConverterAtributoItemTributavel(Field campo) {
		AnotacaoItemTributavel anotacao;

		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null) {
			return anotacao.converterEnum();
		}

		return false;
	}

	private boolean isZerarAtributoNumericoParaRateioItemTributavel(Field campo) {
		AnotacaoItemTributavel anotacao;

		if ((anotacao = campo.getAnnotation(AnotacaoItemTributavel.class)) != null) {
			return anotacao.zerarAtributoNumericoParaRateio();
		}

		return false;
	}

	private boolean isIcmsMonofasicoRetidoAnteriormente() {
		return (getCstSNIcms() != null && CstSNICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(getCstSNIcms())) || (getCstIcms() != null && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(getCstIcms()));
	}

	private boolean isSTPorValorOperacao(ModalidadeDeterminacaoBcIcmsSt modalidade){
		return ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(modalidade) ;
	}

	
	public CacheLocal getCache() {
		// Created lazily on first use and then reused by this instance.
		if (cache == null) {
			cache = new CacheLocal();
		}
		return cache;
	}

	private void processarRegraFiscal(final Entidade entidade, final TipoNotaFiscal tipoNotaFiscal, final String uf, final Filial filialAtiva, final Produto produto, final TipoEnquadramentoFilial enquadramento,
			final ParametrosNotaFiscalInterface parametros, final int ordemCriacaoVolume) {

		// When the REGRA_FISCAL feature is off no rule is looked up, and both "applied" flags
		// below end up false.
		final RegraFiscal regraFiscal = 
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL) 
				? RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.TRIBUTOS, filialAtiva, produto, entidade, tipoNotaFiscal, uf, parametros, ordemCriacaoVolume, null)
				: null; 

		setRegraFiscal(regraFiscal);
		setAplicouRegraFiscalIcms(regraFiscal != null && regraFiscal.aplicaIcms(enquadramento));
		setAplicouRegraFiscalPisCofins(regraFiscal != null && regraFiscal.aplicaPisCofins(tipoNotaFiscal));
	}

}
