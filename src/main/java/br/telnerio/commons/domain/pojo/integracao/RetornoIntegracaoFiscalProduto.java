/*
 * Carries one product line of a fiscal integration result, linked to its parent result by
 * idRetornoIntegracaoFiscal and to a local product by idProduto. Most tax data is held twice, as a
 * field with the Atual suffix and one without it. These pairs cover ICMS rates, FCP, base
 * reduction, CST and CSOSN, benefit ids, PIS and COFINS, and exemption reasons, with separate
 * blocks for NFC-e/PAF and NF-e. Besides the plain setters, a few overloads accept text and
 * convert it on the way in: the Atual CSOSN code and the PIS and COFINS entry rates. The
 * integrator's own name, code and EAN for the product, plus several status flags, sit alongside.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;

import java.math.BigDecimal;

public class RetornoIntegracaoFiscalProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Every Long, String, BigDecimal and enum field below starts as null, and every boolean starts
     * as false. A rate that was never set therefore reads as null rather than zero, and code
     * comparing an Atual value with its counterpart must allow for null on either side.
     */
    private Long id;
    private Long idRetornoIntegracaoFiscal;
    private Long idProduto;
    /**
     * Both CFOP codes are kept as plain text; the non-Atual one is declared further down with the
     * NF-e block.
     */
    private String codigoCfopSaidaAtual;
    /**
     * Held as a text code, while idClassificacaoTributaria further down is a Long id, so the two
     * are not directly comparable.
     */
    private String codigoClassTribAtual;
    private boolean possuiCampoDiferente;
    /**
     * Both sides of this pair share the TributacaoProduto type, so they can be compared with ==.
     */
    private TributacaoProduto tributacaoPafAtual;
    private TributacaoProduto tributacaoPaf;
    /**
     * Rates are BigDecimal. An equals comparison between two sides also compares scale, so 18 and
     * 18.00 differ under equals but not under compareTo.
     */
    private BigDecimal aliquotaIcmsInternaAtual;
    private BigDecimal aliquotaIcmsInterna;
    private BigDecimal aliquotaFcpPafNfceAtual;
    private BigDecimal aliquotaFcpPafNfce;
    private BigDecimal reducaoBasePafNfceAtual;
    private BigDecimal reducaoBasePafNfce;
    /**
     * The CSOSN pair uses CstSNICMS and the CST pair below uses CstICMS. Both pairs are kept side
     * by side, so one product can carry values in each.
     */
    private CstSNICMS csosnNfceAtual;
    private CstSNICMS csosnNfce;
    private CstICMS cstIcmsNfceAtual;
    private CstICMS cstIcmsNfce;
    /**
     * In this pair only, the plain field is declared before the Atual one; both hold Long ids.
     */
    private Long idBeneficioFiscalNfce;
    private Long idBeneficioFiscalNfceAtual;
    /**
     * ncm and ncmExcecao are text, but their Atual counterpart is idNcmAtual, a Long id. Likewise
     * origem is a String while origemAtual is an OrigemProduto, so neither pair can be compared
     * field to field without a lookup.
     */
    private String ncm;
    private String ncmExcecao;
    private Long idNcmAtual;
    private String origem;
    private OrigemProduto origemAtual;
    /**
     * CEST is held as an id on both sides, unlike NCM.
     */
    private Long idCestAtual;
    private Long idCest;
    private String codigoCfopSaida;
    /**
     * The NF-e block follows the NFC-e one, but it adds the possuiFcpNfe flags and has no CSOSN
     * field.
     */
    private CstICMS cstIcmsNfeAtual;
    private CstICMS cstIcmsNfe;
    private BigDecimal aliquotaNfeAtual;
    private BigDecimal aliquotaNfe;
    private BigDecimal aliquotaFcpNfeAtual;
    private BigDecimal aliquotaFcpNfe;
    private BigDecimal reducaoBaseNfeAtual;
    private BigDecimal reducaoBaseNfe;
    /**
     * A boolean pair, so an unset value reads as false on both sides and cannot be told apart from
     * an explicit false.
     */
    private boolean possuiFcpNfeAtual;
    private boolean possuiFcpNfe;
    private Long idBeneficioFiscalNfeAtual;
    private Long idBeneficioFiscalNfe;
    /**
     * One CST pair serves PIS and COFINS together, while their rates are kept separately below.
     */
    private CstPisCofins cstPisCofinsAtual;
    private CstPisCofins cstPisCofins;
    /**
     * The Atual field uses the short prefix aliq, while its counterpart is spelled
     * aliquotaPisRedBeneficio. The COFINS pair below does the same, so searches by name must try
     * both spellings.
     */
    private BigDecimal aliqPisRedBeneficioAtual;
    private BigDecimal aliquotaPisRedBeneficio;
    private BigDecimal aliqCofinsRedBeneficioAtual;
    private BigDecimal aliquotaCofinsRedBeneficio;
    private BigDecimal aliquotaPisAtual;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofinsAtual;
    private BigDecimal aliquotaCofins;
    /**
     * A plain flag: the entry fields that follow are stored and returned whatever its value,
     * because no method in this class checks it.
     */
    private boolean ignoraInformacoesEntrada;
    /**
     * The entry block has a CST pair for PIS only, typed CstPisCofins, plus separate PIS and
     * COFINS rate pairs. The non-Atual rates also accept text.
     */
    private CstPisCofins cstPisEntradaAtual;
    private CstPisCofins cstPisEntrada;
    private BigDecimal aliquotaPisEntradaAtual;
    private BigDecimal aliquotaPisEntrada;
    private BigDecimal aliquotaCofinsEntradaAtual;
    private BigDecimal aliquotaCofinsEntrada;
    private Long idReceitaSemContribuicaoAtual;
    private Long idReceitaSemContribuicao;
    /**
     * Exemption reasons are kept separately for NF-e and NFC-e, each with its own Atual value.
     */
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsNfeAtual;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsNfe;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsNfceAtual;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsNfce;
    /**
     * Has no Atual counterpart; it pairs loosely with codigoClassTribAtual, which is a text code
     * rather than an id.
     */
    private Long idClassificacaoTributaria;
    /**
     * Name, code and EAN as sent by the integrator, held as text with no format check in this
     * class.
     */
    private String nomeProdutoIntegrador;
    private String codigoProdutoIntegrador;
    private String eanProdutoIntegrador;
    /**
     * produtoCadastrado, atualizado and produtoCadastradoSucesso are independent flags, and no
     * setter here changes one from another.
     */
    private boolean produtoCadastrado;
    private boolean atualizado;
    /**
     * The setter stores the array reference it is given, so later changes to that array show
     * through this field.
     */
    private byte[] tagXmlProduto;
    /**
     * Typed CstICMS, the same enum as the CST fields, although it has no Atual pair.
     */
    private CstICMS tributacaoEspecialNfceSat;
    private String observacao;
    private boolean produtoCadastradoSucesso;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRetornoIntegracaoFiscal() {
        return idRetornoIntegracaoFiscal;
    }

    public void setIdRetornoIntegracaoFiscal(Long valor) {
        idRetornoIntegracaoFiscal = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigoCfopSaidaAtual() {
        return codigoCfopSaidaAtual;
    }

    public void setCodigoCfopSaidaAtual(String valor) {
        codigoCfopSaidaAtual = valor;
    }

    public String getCodigoClassTribAtual() {
        return codigoClassTribAtual;
    }

    public void setCodigoClassTribAtual(String valor) {
        codigoClassTribAtual = valor;
    }

    public void setPossuiCampoDiferente(boolean valor) {
        possuiCampoDiferente = valor;
    }

    public TributacaoProduto getTributacaoPafAtual() {
        return tributacaoPafAtual;
    }

    public void setTributacaoPafAtual(TributacaoProduto valor) {
        tributacaoPafAtual = valor;
    }

    public TributacaoProduto getTributacaoPaf() {
        return tributacaoPaf;
    }

    public void setTributacaoPaf(TributacaoProduto valor) {
        tributacaoPaf = valor;
    }

    public BigDecimal getAliquotaIcmsInternaAtual() {
        return aliquotaIcmsInternaAtual;
    }

    public void setAliquotaIcmsInternaAtual(BigDecimal valor) {
        aliquotaIcmsInternaAtual = valor;
    }

    public BigDecimal getAliquotaIcmsInterna() {
        return aliquotaIcmsInterna;
    }

    public void setAliquotaIcmsInterna(BigDecimal valor) {
        aliquotaIcmsInterna = valor;
    }

    public BigDecimal getAliquotaFcpPafNfceAtual() {
        return aliquotaFcpPafNfceAtual;
    }

    public void setAliquotaFcpPafNfceAtual(BigDecimal valor) {
        aliquotaFcpPafNfceAtual = valor;
    }

    public BigDecimal getAliquotaFcpPafNfce() {
        return aliquotaFcpPafNfce;
    }

    public void setAliquotaFcpPafNfce(BigDecimal valor) {
        aliquotaFcpPafNfce = valor;
    }

    public BigDecimal getReducaoBasePafNfceAtual() {
        return reducaoBasePafNfceAtual;
    }

    public void setReducaoBasePafNfceAtual(BigDecimal valor) {
        reducaoBasePafNfceAtual = valor;
    }

    public BigDecimal getReducaoBasePafNfce() {
        return reducaoBasePafNfce;
    }

    public void setReducaoBasePafNfce(BigDecimal valor) {
        reducaoBasePafNfce = valor;
    }

    public CstSNICMS getCsosnNfceAtual() {
        return csosnNfceAtual;
    }

    /**
     * setCsosnNfceAtual is overloaded for CstSNICMS and String, so a call with a bare null literal
     * is a compile-time ambiguity. Cast the null to one of the two types to pick the overload.
     */
    public void setCsosnNfceAtual(CstSNICMS valor) {
        csosnNfceAtual = valor;
    }

    /**
     * CSOSN atual gravado pelo codigo (tributacao por estado do produto).
     */
    public void setCsosnNfceAtual(String codigo) {
        // Stores whatever EnumUtils.getPorId returns for the code, looked up against CstSNICMS,
        // with no trimming or null check done here first.
        csosnNfceAtual = EnumUtils.getPorId(CstSNICMS.class, codigo);
    }

    public CstSNICMS getCsosnNfce() {
        return csosnNfce;
    }

    public void setCsosnNfce(CstSNICMS valor) {
        csosnNfce = valor;
    }

    public CstICMS getCstIcmsNfceAtual() {
        return cstIcmsNfceAtual;
    }

    public void setCstIcmsNfceAtual(CstICMS valor) {
        cstIcmsNfceAtual = valor;
    }

    public CstICMS getCstIcmsNfce() {
        return cstIcmsNfce;
    }

    public void setCstIcmsNfce(CstICMS valor) {
        cstIcmsNfce = valor;
    }

    public Long getIdBeneficioFiscalNfce() {
        return idBeneficioFiscalNfce;
    }

    public void setIdBeneficioFiscalNfce(Long valor) {
        idBeneficioFiscalNfce = valor;
    }

    public Long getIdBeneficioFiscalNfceAtual() {
        return idBeneficioFiscalNfceAtual;
    }

    public void setIdBeneficioFiscalNfceAtual(Long valor) {
        idBeneficioFiscalNfceAtual = valor;
    }

    public String getNcm() {
        return ncm;
    }

    public String getNcmExcecao() {
        return ncmExcecao;
    }

    public Long getIdNcmAtual() {
        return idNcmAtual;
    }

    public void setIdNcmAtual(Long valor) {
        idNcmAtual = valor;
    }

    public String getOrigem() {
        return origem;
    }

    public OrigemProduto getOrigemAtual() {
        return origemAtual;
    }

    public void setOrigemAtual(OrigemProduto valor) {
        origemAtual = valor;
    }

    public Long getIdCestAtual() {
        return idCestAtual;
    }

    public void setIdCestAtual(Long valor) {
        idCestAtual = valor;
    }

    public Long getIdCest() {
        return idCest;
    }

    public String getCodigoCfopSaida() {
        return codigoCfopSaida;
    }

    public CstICMS getCstIcmsNfeAtual() {
        return cstIcmsNfeAtual;
    }

    public void setCstIcmsNfeAtual(CstICMS valor) {
        cstIcmsNfeAtual = valor;
    }

    public CstICMS getCstIcmsNfe() {
        return cstIcmsNfe;
    }

    public void setCstIcmsNfe(CstICMS valor) {
        cstIcmsNfe = valor;
    }

    public BigDecimal getAliquotaNfeAtual() {
        return aliquotaNfeAtual;
    }

    public void setAliquotaNfeAtual(BigDecimal valor) {
        aliquotaNfeAtual = valor;
    }

    public BigDecimal getAliquotaNfe() {
        return aliquotaNfe;
    }

    public void setAliquotaNfe(BigDecimal valor) {
        aliquotaNfe = valor;
    }

    public BigDecimal getAliquotaFcpNfeAtual() {
        return aliquotaFcpNfeAtual;
    }

    public void setAliquotaFcpNfeAtual(BigDecimal valor) {
        aliquotaFcpNfeAtual = valor;
    }

    public BigDecimal getAliquotaFcpNfe() {
        return aliquotaFcpNfe;
    }

    public void setAliquotaFcpNfe(BigDecimal valor) {
        aliquotaFcpNfe = valor;
    }

    public BigDecimal getReducaoBaseNfeAtual() {
        return reducaoBaseNfeAtual;
    }

    public void setReducaoBaseNfeAtual(BigDecimal valor) {
        reducaoBaseNfeAtual = valor;
    }

    public BigDecimal getReducaoBaseNfe() {
        return reducaoBaseNfe;
    }

    public void setReducaoBaseNfe(BigDecimal valor) {
        reducaoBaseNfe = valor;
    }

    public boolean isPossuiFcpNfeAtual() {
        return possuiFcpNfeAtual;
    }

    public void setPossuiFcpNfeAtual(boolean valor) {
        possuiFcpNfeAtual = valor;
    }

    public boolean isPossuiFcpNfe() {
        return possuiFcpNfe;
    }

    public void setPossuiFcpNfe(boolean valor) {
        possuiFcpNfe = valor;
    }

    public Long getIdBeneficioFiscalNfeAtual() {
        return idBeneficioFiscalNfeAtual;
    }

    public void setIdBeneficioFiscalNfeAtual(Long valor) {
        idBeneficioFiscalNfeAtual = valor;
    }

    public Long getIdBeneficioFiscalNfe() {
        return idBeneficioFiscalNfe;
    }

    public void setIdBeneficioFiscalNfe(Long valor) {
        idBeneficioFiscalNfe = valor;
    }

    public CstPisCofins getCstPisCofinsAtual() {
        return cstPisCofinsAtual;
    }

    public void setCstPisCofinsAtual(CstPisCofins valor) {
        cstPisCofinsAtual = valor;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(CstPisCofins valor) {
        cstPisCofins = valor;
    }

    public BigDecimal getAliqPisRedBeneficioAtual() {
        return aliqPisRedBeneficioAtual;
    }

    public void setAliqPisRedBeneficioAtual(BigDecimal valor) {
        aliqPisRedBeneficioAtual = valor;
    }

    public BigDecimal getAliquotaPisRedBeneficio() {
        return aliquotaPisRedBeneficio;
    }

    public void setAliquotaPisRedBeneficio(BigDecimal valor) {
        aliquotaPisRedBeneficio = valor;
    }

    public BigDecimal getAliqCofinsRedBeneficioAtual() {
        return aliqCofinsRedBeneficioAtual;
    }

    public void setAliqCofinsRedBeneficioAtual(BigDecimal valor) {
        aliqCofinsRedBeneficioAtual = valor;
    }

    public BigDecimal getAliquotaCofinsRedBeneficio() {
        return aliquotaCofinsRedBeneficio;
    }

    public void setAliquotaCofinsRedBeneficio(BigDecimal valor) {
        aliquotaCofinsRedBeneficio = valor;
    }

    public BigDecimal getAliquotaPisAtual() {
        return aliquotaPisAtual;
    }

    public void setAliquotaPisAtual(BigDecimal valor) {
        aliquotaPisAtual = valor;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getAliquotaCofinsAtual() {
        return aliquotaCofinsAtual;
    }

    public void setAliquotaCofinsAtual(BigDecimal valor) {
        aliquotaCofinsAtual = valor;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public boolean isIgnoraInformacoesEntrada() {
        return ignoraInformacoesEntrada;
    }

    public void setIgnoraInformacoesEntrada(boolean valor) {
        ignoraInformacoesEntrada = valor;
    }

    public CstPisCofins getCstPisEntradaAtual() {
        return cstPisEntradaAtual;
    }

    public void setCstPisEntradaAtual(CstPisCofins valor) {
        cstPisEntradaAtual = valor;
    }

    public CstPisCofins getCstPisEntrada() {
        return cstPisEntrada;
    }

    public void setCstPisEntrada(CstPisCofins valor) {
        cstPisEntrada = valor;
    }

    public BigDecimal getAliquotaPisEntradaAtual() {
        return aliquotaPisEntradaAtual;
    }

    public void setAliquotaPisEntradaAtual(BigDecimal valor) {
        aliquotaPisEntradaAtual = valor;
    }

    public BigDecimal getAliquotaPisEntrada() {
        return aliquotaPisEntrada;
    }

    public BigDecimal getAliquotaCofinsEntradaAtual() {
        return aliquotaCofinsEntradaAtual;
    }

    public void setAliquotaCofinsEntradaAtual(BigDecimal valor) {
        aliquotaCofinsEntradaAtual = valor;
    }

    public BigDecimal getAliquotaCofinsEntrada() {
        return aliquotaCofinsEntrada;
    }

    public Long getIdReceitaSemContribuicaoAtual() {
        return idReceitaSemContribuicaoAtual;
    }

    public void setIdReceitaSemContribuicaoAtual(Long valor) {
        idReceitaSemContribuicaoAtual = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsNfeAtual() {
        return motivoDesoneracaoIcmsNfeAtual;
    }

    public void setMotivoDesoneracaoIcmsNfeAtual(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsNfeAtual = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsNfe() {
        return motivoDesoneracaoIcmsNfe;
    }

    public void setMotivoDesoneracaoIcmsNfe(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsNfe = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsNfceAtual() {
        return motivoDesoneracaoIcmsNfceAtual;
    }

    public void setMotivoDesoneracaoIcmsNfceAtual(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsNfceAtual = valor;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsNfce() {
        return motivoDesoneracaoIcmsNfce;
    }

    public void setMotivoDesoneracaoIcmsNfce(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsNfce = valor;
    }

    public Long getIdClassificacaoTributaria() {
        return idClassificacaoTributaria;
    }

    public void setIdClassificacaoTributaria(Long valor) {
        idClassificacaoTributaria = valor;
    }

    public String getNomeProdutoIntegrador() {
        return nomeProdutoIntegrador;
    }

    public void setNomeProdutoIntegrador(String valor) {
        nomeProdutoIntegrador = valor;
    }

    public String getCodigoProdutoIntegrador() {
        return codigoProdutoIntegrador;
    }

    public void setCodigoProdutoIntegrador(String valor) {
        codigoProdutoIntegrador = valor;
    }

    public String getEanProdutoIntegrador() {
        return eanProdutoIntegrador;
    }

    public void setEanProdutoIntegrador(String valor) {
        eanProdutoIntegrador = valor;
    }

    public boolean isProdutoCadastrado() {
        return produtoCadastrado;
    }

    public void setProdutoCadastrado(boolean valor) {
        produtoCadastrado = valor;
    }

    public boolean isAtualizado() {
        return atualizado;
    }

    public void setAtualizado(boolean valor) {
        atualizado = valor;
    }

    public void setTagXmlProduto(byte[] valor) {
        tagXmlProduto = valor;
    }

    public void setTributacaoEspecialNfceSat(CstICMS valor) {
        tributacaoEspecialNfceSat = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public void setProdutoCadastradoSucesso(boolean valor) {
        produtoCadastradoSucesso = valor;
    }

    /**
     * Overloaded with a String version below, so a bare null literal is ambiguous between the two.
     * Pass (BigDecimal) null to clear the rate.
     */
    public void setAliquotaPisEntrada(BigDecimal valor) {
        aliquotaPisEntrada = valor;
    }

    /**
     * Same overload pairing as the PIS entry rate: use (BigDecimal) null to clear it.
     */
    public void setAliquotaCofinsEntrada(BigDecimal valor) {
        aliquotaCofinsEntrada = valor;
    }

    public void setIdCest(Long valor) {
        idCest = valor;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setCodigoCfopSaida(String valor) {
        codigoCfopSaida = valor;
    }

    public void setNcmExcecao(String valor) {
        ncmExcecao = valor;
    }

    public void setOrigem(String valor) {
        origem = valor;
    }

    /**
     * Aliquota recebida em texto pelo integrador (vazia fica nula).
     */
    public void setAliquotaPisEntrada(String valor) {
        // Trims the text first and treats null or blank as no rate; otherwise it swaps commas for
        // dots and parses the result. Example: " 1,65 " becomes "1,65", then "1.65", and is stored
        // as 1.65 with scale 2. Only commas are swapped, so grouped input such as "1.234,56" turns
        // into "1.234.56", BigDecimal throws NumberFormatException, and the previous value stays
        // in place.
        aliquotaPisEntrada = valor == null || valor.trim().isEmpty() ? null : new BigDecimal(valor.trim().replace(',', '.'));
    }

    /**
     * Aliquota recebida em texto pelo integrador (vazia fica nula).
     */
    public void setAliquotaCofinsEntrada(String valor) {
        // Same conversion as the PIS entry rate: " 7,6 " is stored as 7.6, blank text as null, and
        // unparseable text throws without changing the field.
        aliquotaCofinsEntrada = valor == null || valor.trim().isEmpty() ? null : new BigDecimal(valor.trim().replace(',', '.'));
    }
}
