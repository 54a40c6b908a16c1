/*
 * Models one item line of a fiscal document for the SPED fiscal file, carrying the item's ICMS,
 * ICMS-ST, IPI, PIS and COFINS bases, rates and amounts, its tax situation codes, settings for
 * reversals on returns, and rates for benefit reductions. Callers fill it through setters, link it
 * to its parent RegistroC100 and to child registers C172, C175 and C177 to C180, and then call
 * getLayout to write the line in a fixed field order through the inherited append helpers.
 * validarRegistro adds a SpedException to the inherited list for each required field that is
 * missing. Several getters quietly replace a null or zero value, so what is printed can differ
 * from what was set.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.sped.contribuicoes.interfaces.InterfaceReducaoBeneficio_LC214_2025;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C170", descricao = "Itens do documento (Cód. 01, 1B, 04 e 55)")
public class RegistroC170 extends RegistroSped implements RegistroBlocoC, InterfaceReducaoBeneficio_LC214_2025  {

    /**
     * Fixed serial id, so serialized instances stay readable while the class shape is unchanged.
     */
    public static final long serialVersionUID = -2435433952699073817L;

    private String numeroDocumentoFiscal;
    /**
     * Rates, bases and amounts that start at BigDecimal.ZERO always return a number when read
     * without having been set; a setter called with null can still store null in them.
     */
    private BigDecimal aliquotaCofinsPercentual = BigDecimal.ZERO;
    private BigDecimal aliquotaCofinsReais = BigDecimal.ZERO;
    private BigDecimal aliquotaICMS = BigDecimal.ZERO;
    private BigDecimal aliquotaICMSSubstituicao = BigDecimal.ZERO;
    private BigDecimal aliquotaIPI = BigDecimal.ZERO;
    private BigDecimal aliquotaPISPercentual = BigDecimal.ZERO;
    private BigDecimal aliquotaPISReais = BigDecimal.ZERO;
    private String codigoCfop;
    private String codigoContaContabil;
    private String codigoEnquadramentoIPI;
    private String codigoItem;
    private String descricao;
    private String tipoItem;
    /**
     * When true, getLayout writes only the sequence number followed by blank fields, and
     * validarRegistro skips every check.
     */
    private boolean itemRegimeEspecial;
    private String descricaoComplementar;
    /**
     * Both indicators are Integer and are written as text by appendString, so a null stays null
     * and is not turned into zero here.
     */
    private Integer indicadorApuracaoIPI;
    private Integer indicadorMovimentacaoFisica;
    /**
     * Has no default; getQuantidade reports one when this is null or zero.
     */
    private BigDecimal quantidade;
    private BigDecimal quantidadeBaseCofins = BigDecimal.ZERO;
    private BigDecimal quantidadeBasePIS = BigDecimal.ZERO;
    private Integer sequenciaItem;
    private CstPisCofins cstCofins;
    private CstIPI cstIPI;
    private CstPisCofins cstPis;
    private String unidadeMedida;
    private BigDecimal valorBaseCofins = BigDecimal.ZERO;
    private boolean veiculo;
    private boolean veiculoNovo;
    private BigDecimal valorBaseICMS = BigDecimal.ZERO;
    private BigDecimal valorBaseICMSSubstituicao = BigDecimal.ZERO;
    private BigDecimal valorBaseIPI = BigDecimal.ZERO;
    private BigDecimal valorBasePIS = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    /**
     * Has no default, so it is passed to appendNumero as null unless it has been set.
     */
    private BigDecimal valorDesconto;
    private BigDecimal valorICMS = BigDecimal.ZERO;
    private BigDecimal valorReducaoICMS = BigDecimal.ZERO;
    private BigDecimal valorICMSSubstituicao = BigDecimal.ZERO;
    private BigDecimal valorIPI = BigDecimal.ZERO;
    private BigDecimal valorPIS = BigDecimal.ZERO;
    /**
     * The item total printed in the layout; it stays null until read through getValorTotalItem or
     * set.
     */
    private BigDecimal valorTotalItem;
    /**
     * Separate from valorTotalItem; getValorOperacaoRedBeneficio reports this value as the
     * operation value for the benefit reduction.
     */
    private BigDecimal valorTotalItemNotaFiscal;
    private BigDecimal valorBaseOperacaoParaIPI;
    private String idCfop;
    private String codigoProduto;
    private Long idProduto;
    private CstSNICMS cstICMSSN;
    private CstICMS cstICMS;
    private BigDecimal precoUnitario;
    /**
     * Child C172 register for this item, stored only; getLayout does not print it.
     */
    private RegistroC172 operacaoComISSQ;

    /**
     * Starts as an empty list, so callers can add C175 children without creating a list first;
     * setRegistrosC175 can replace it with any list, null included.
     */
    private List<RegistroC175> registrosC175 = new ArrayList<RegistroC175>();

    private RegistroC177 registroC177;

    private RegistroC178 registroC178;

    private RegistroC179 registroC179;

    private Long idItem;

    /**
     * Parent register. validarRegistro reads it to decide whether the quantity check applies;
     * adicionaRegistroC177 uses its own argument instead of this field.
     */
    private RegistroC100 c100;

    private String codigoRegistro1400;

    /**
     * Read by getSituacaoTributaria, which puts its id in front of the regular ICMS CST.
     */
    private OrigemProduto origemProduto;

    /**
     * The reversal settings for ICMS, IPI and PIS/COFINS on returns are only stored and returned
     * here; nothing in this class acts on them.
     */
    private boolean estornarICMSDevolucao;

    private String codigoAjusteE111EstornoICMSDevolucao;

    private String descricaoEstornoICMSDevolucao;

    private boolean estornarIPIDevolucao;

    private String codigoAjusteEstornoIPIDevolucao;

    private String descricaoEstornoIPIDevolucao;

    private TipoAjusteApuracao tipoAjusteIPIDevolucao;

    private boolean estornarPisCofinsDevolucao;

    private String descricaoEstornoPisCofinsDevolucao;

    /**
     * FCP values and the non-taxed rebate default to zero. Of these, getLayout prints only
     * valorAbatimentoNaoTributado, and only when is2019 is true.
     */
    private BigDecimal valorFcpInterno = BigDecimal.ZERO;

    private BigDecimal valorFcpST = BigDecimal.ZERO;

    private BigDecimal valorFcpSTAnterior = BigDecimal.ZERO;

    private BigDecimal valorAbatimentoNaoTributado = BigDecimal.ZERO;

    private BigDecimal embalagem;

    /**
     * Raw item detail bytes, kept as a private copy by both its getter and its setter.
     */
    private byte[] detalheNfe;

    private RegistroC180 registroC180;

    private boolean sistematicaEspecialAtacadistaProduto;

    private boolean sistematicaEspecialAtacadistaCfop;

    private boolean ignorarRegistroViaCfop;

    /**
     * Benefit-reduction rates reported through the interface getters, by product and by NCM; they
     * default to zero so an item with no benefit reports a zero rate.
     */
    private BigDecimal aliquotaPisRedBeneficioProduto = BigDecimal.ZERO;
    private BigDecimal aliquotaCofinsRedBeneficioProduto = BigDecimal.ZERO;

    private BigDecimal aliquotaPisRedBeneficioNcm = BigDecimal.ZERO;
    private BigDecimal aliquotaCofinsRedBeneficioNcm = BigDecimal.ZERO;

    /**
     * The date argument is passed to the inherited setDataFinalGeracao; no start-date setter is
     * called.
     */
    public RegistroC170(LocalDate dataInicio) {
        super();
        setDataFinalGeracao(dataInicio);
    }

    public String getNumeroDocumentoFiscal() {
        return this.numeroDocumentoFiscal;
    }

    public void setNumeroDocumentoFiscal(String parametro) {
        this.numeroDocumentoFiscal = parametro;
    }

    public Long getIdItem() {
        return this.idItem;
    }

    public void setIdItem(Long item) {
        this.idItem = item;
    }

    public BigDecimal getAliquotaCofinsPercentual() {
        return this.aliquotaCofinsPercentual;
    }

    public void setAliquotaCofinsPercentual(BigDecimal parametro) {
        this.aliquotaCofinsPercentual = parametro;
    }

    public BigDecimal getAliquotaCofinsReais() {
        return this.aliquotaCofinsReais;
    }

    public void setAliquotaCofinsReais(BigDecimal parametro) {
        this.aliquotaCofinsReais = parametro;
    }

    /**
     * A null rate is replaced by zero and stored, so after setAliquotaICMS(null) both later reads
     * and getLayout see zero.
     */
    public BigDecimal getAliquotaICMS() {
        if(Objects.isNull(this.aliquotaICMS)) {
            this.aliquotaICMS = BigDecimal.ZERO;
        }
        return this.aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal parametro) {
        this.aliquotaICMS = parametro;
    }

    public BigDecimal getAliquotaICMSSubstituicao() {
        return this.aliquotaICMSSubstituicao;
    }

    public void setAliquotaICMSSubstituicao(BigDecimal parametro) {
        this.aliquotaICMSSubstituicao = parametro;
    }

    public BigDecimal getAliquotaIPI() {
        return this.aliquotaIPI;
    }

    public void setAliquotaIPI(BigDecimal parametro) {
        this.aliquotaIPI = parametro;
    }

    public BigDecimal getAliquotaPISPercentual() {
        return this.aliquotaPISPercentual;
    }

    public void setAliquotaPISPercentual(BigDecimal parametro) {
        this.aliquotaPISPercentual = parametro;
    }

    public BigDecimal getAliquotaPISReais() {
        return this.aliquotaPISReais;
    }

    public void setAliquotaPISReais(BigDecimal parametro) {
        this.aliquotaPISReais = parametro;
    }

    public String getIdCfop() {
        return this.idCfop;
    }

    public void setIdCfop(String parametro) {
        this.idCfop = parametro;
    }

    public String getCodigoCfop() {
        return this.codigoCfop;
    }

    public void setCodigoCfop(String parametro) {
        this.codigoCfop = parametro;
    }

    public String getCodigoContaContabil() {
        return this.codigoContaContabil;
    }

    public void setCodigoContaContabil(String parametro) {
        this.codigoContaContabil = parametro;
    }

    public String getCodigoEnquadramentoIPI() {
        return this.codigoEnquadramentoIPI;
    }

    public void setCodigoEnquadramentoIPI(String parametro) {
        this.codigoEnquadramentoIPI = parametro;
    }

    public String getCodigoItem() {
        return this.codigoItem;
    }

    public void setCodigoItem(String parametro) {
        this.codigoItem = parametro;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public void setDescricao(String parametro) {
        this.descricao = parametro;
    }

    public String getTipoItem() {
        return this.tipoItem;
    }

    public void setTipoItem(String parametro) {
        this.tipoItem = parametro;
    }

    public boolean isItemRegimeEspecial() {
        return this.itemRegimeEspecial;
    }

    public void setItemRegimeEspecial(boolean parametro) {
        this.itemRegimeEspecial = parametro;
    }

    /**
     * Trims the text to its first 255 characters and stores the result, so this read permanently
     * shortens the field. For example, a 300-character text is cut to 255 and the lost 45
     * characters cannot be read back.
     */
    public String getDescricaoComplementar() {
        if(this.descricaoComplementar != null && this.descricaoComplementar.length() > 255) {
            this.descricaoComplementar = this.descricaoComplementar.substring(0, 255);
        }
        return this.descricaoComplementar;
    }

    public void setDescricaoComplementar(String parametro) {
        this.descricaoComplementar = parametro;
    }

    public Integer getIndicadorApuracaoIPI() {
        return this.indicadorApuracaoIPI;
    }

    public void setIndicadorApuracaoIPI(Integer parametro) {
        this.indicadorApuracaoIPI = parametro;

    }

    public Integer getIndicadorMovimentacaoFisica() {
        return this.indicadorMovimentacaoFisica;
    }

    public void setIndicadorMovimentacaoFisica(Integer parametro) {
        this.indicadorMovimentacaoFisica = parametro;
    }

    /**
     * Maps null and any value equal to zero, including 0.000 through compareTo, to BigDecimal.ONE
     * without changing the field. For example, after setQuantidade(BigDecimal.ZERO) the layout
     * prints a quantity of one. Every caller in this class reads the quantity through this getter.
     */
    public BigDecimal getQuantidade() {
        if (this.quantidade == null || this.quantidade.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ONE;
        }
        return this.quantidade;
    }

    public void setQuantidade(BigDecimal parametro) {
        this.quantidade = parametro;
    }

    public BigDecimal getQuantidadeBaseCofins() {
        return this.quantidadeBaseCofins;
    }

    public void setQuantidadeBaseCofins(BigDecimal parametro) {
        this.quantidadeBaseCofins = parametro;
    }

    public BigDecimal getQuantidadeBasePIS() {
        return this.quantidadeBasePIS;
    }

    public void setQuantidadeBasePIS(BigDecimal parametro) {
        this.quantidadeBasePIS = parametro;
    }

    public Integer getSequenciaItem() {
        return this.sequenciaItem;
    }

    public void setSequenciaItem(Integer parametro) {
        this.sequenciaItem = parametro;
    }

    public CstPisCofins getCstCofins() {
        return this.cstCofins;
    }

    public void setCstCofins(CstPisCofins parametro) {
        this.cstCofins = parametro;
    }

    public CstIPI getCstIPI() {
        return this.cstIPI;
    }

    public void setCstIPI(CstIPI parametro) {
        this.cstIPI = parametro;
    }

    /**
     * Satisfies the interface; the value may be null, which validarRegistro reports as an error.
     */
    @Override
    public CstPisCofins getCstPis() {
        return this.cstPis;
    }

    public void setCstPis(CstPisCofins parametro) {
        this.cstPis = parametro;
    }

    public String getUnidadeMedida() {
        return this.unidadeMedida;
    }

    public void setUnidadeMedida(String parametro) {
        this.unidadeMedida = parametro;
    }

    public BigDecimal getValorBaseCofins() {
        return this.valorBaseCofins;
    }

    public boolean isVeiculo() {
        return this.veiculo;
    }

    public void setVeiculo(boolean parametro) {
        this.veiculo = parametro;
    }

    public boolean isVeiculoNovo() {
        return this.veiculoNovo;
    }

    public void setVeiculoNovo(boolean parametro) {
        this.veiculoNovo = parametro;
    }

    public void setValorBaseCofins(BigDecimal parametro) {
        this.valorBaseCofins = parametro;
    }

    public BigDecimal getValorBaseICMS() {
        return this.valorBaseICMS;
    }

    public void setValorBaseICMS(BigDecimal parametro) {
        this.valorBaseICMS = parametro;
    }

    public BigDecimal getValorBaseICMSSubstituicao() {
        return this.valorBaseICMSSubstituicao;
    }

    public void setValorBaseICMSSubstituicao(BigDecimal parametro) {
        this.valorBaseICMSSubstituicao = parametro;
    }

    public BigDecimal getValorBaseIPI() {
        return this.valorBaseIPI;
    }

    public void setValorBaseIPI(BigDecimal parametro) {
        this.valorBaseIPI = parametro;
    }

    public BigDecimal getValorBasePIS() {
        return this.valorBasePIS;
    }

    public void setValorBasePIS(BigDecimal parametro) {
        this.valorBasePIS = parametro;
    }

    public BigDecimal getValorCofins() {
        return this.valorCofins;
    }

    public void setValorCofins(BigDecimal parametro) {
        this.valorCofins = parametro;
    }

    public BigDecimal getValorDesconto() {
        return this.valorDesconto;
    }

    public void setValorDesconto(BigDecimal parametro) {
        this.valorDesconto = parametro;
    }

    /**
     * Same lazy default as getAliquotaICMS: null becomes a stored zero, which getIcms and
     * getLayout both rely on.
     */
    public BigDecimal getValorICMS() {
        if(Objects.isNull(valorICMS)) {
            this.valorICMS = BigDecimal.ZERO;
        }
        return this.valorICMS;
    }

    public void setValorICMS(BigDecimal parametro) {
        this.valorICMS = parametro;
    }


    /**
     *
     * @return Valor redução ICMS
     */
    public BigDecimal getValorReducaoICMS() {
        return this.valorReducaoICMS;
    }

    /**
     * @param valorReducaoICMS Valor redução ICMS
     */
    public void setValorReducaoICMS(BigDecimal valorReducaoICMS) {
        this.valorReducaoICMS = valorReducaoICMS;
    }

    /**
     * Null is replaced by a stored zero before returning, so the ICMS-ST amount is never printed
     * as null.
     */
    public BigDecimal getValorICMSSubstituicao() {
        if(Objects.isNull(valorICMSSubstituicao)) {
            this.valorICMSSubstituicao = BigDecimal.ZERO;
        }
        return this.valorICMSSubstituicao;
    }

    public void setValorICMSSubstituicao(BigDecimal parametro) {
        this.valorICMSSubstituicao = parametro;
    }

    public BigDecimal getValorIPI() {
        return this.valorIPI;
    }

    public void setValorIPI(BigDecimal parametro) {
        this.valorIPI = parametro;
    }

    public BigDecimal getValorPIS() {
        return this.valorPIS;
    }

    public void setValorPIS(BigDecimal parametro) {
        this.valorPIS = parametro;
    }

    /**
     * Replaces a null total with a stored zero. Because that value is stored, somaValorTotalItem
     * works after this getter has been called at least once.
     */
    public BigDecimal getValorTotalItem() {
        if(Objects.isNull(this.valorTotalItem)) {
            this.valorTotalItem = BigDecimal.ZERO;
        }
        return this.valorTotalItem;
    }

    public Long getIdProduto() {
        return this.idProduto;
    }

    public void setIdProduto(Long id) {
        this.idProduto = id;
    }

    @Override
    public String getCodigoProduto() {
        return this.codigoProduto;
    }


    /**
     * Returns the nota fiscal item total, or zero when unset, and not the layout total
     * valorTotalItem, so the two can differ for the same item.
     */
    @Override
    public BigDecimal getValorOperacaoRedBeneficio() {
        return this.getValorTotalItemNotaFiscal();
    }


    /**
     * Goes through getValorICMS, so a null ICMS amount reaches the interface as zero.
     */
    @Override
    public BigDecimal getIcms() {
        return this.getValorICMS();
    }


    public void setCodigoProduto(String parametro) {
        this.codigoProduto = parametro;
    }

    public void setValorTotalItem(BigDecimal parametro) {
        this.valorTotalItem = parametro;
    }

    /**
     * A null argument is ignored. Otherwise the value is added straight to the field, without
     * going through getValorTotalItem. For example, with a total of 10.00, adding 2.50 leaves
     * 12.50.
     */
    public void somaValorTotalItem(BigDecimal valor) {
        if (valor != null) {
            this.valorTotalItem = this.valorTotalItem.add(valor);
        }
    }

    public BigDecimal getPrecoUnitario() {
        return this.precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal parametro) {
        this.precoUnitario = parametro;
    }

    public RegistroC172 getOperacaoComISSQ() {
        return this.operacaoComISSQ;
    }

    public void setOperacaoComISSQ(RegistroC172 parametro) {
        this.operacaoComISSQ = parametro;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this register's
     * children.
     */
    public List<RegistroC175> getRegistrosC175() {
        return this.registrosC175;
    }

    public void setRegistrosC175(List<RegistroC175> lista) {
        this.registrosC175 = lista;

    }

    /**
     * Holds at most one C177 child; adicionaRegistroC177 replaces it when its conditions are met.
     */
    public RegistroC177 getRegistroC177() {
        return this.registroC177;
    }

    public void setRegistroC177(RegistroC177 registro) {
        this.registroC177 = registro;

    }

    public RegistroC178 getRegistroC178() {
        return this.registroC178;
    }

    public void setRegistroC178(RegistroC178 registro) {
        this.registroC178 = registro;
    }

    public RegistroC179 getRegistroC179() {
        return this.registroC179;
    }

    public void setRegistroC179(RegistroC179 registro) {
        this.registroC179 = registro;
    }

    /**
     * Metodo para pegar o pai
     */
    public RegistroC100 getC100() {
        return this.c100;
    }

    /**
     * Metodo para definir um pai para o objeto
     */
    public void setC100(RegistroC100 registro) {
        this.c100 = registro;
    }

    public BigDecimal getValorBaseOperacaoParaIPI() {
        return this.valorBaseOperacaoParaIPI;
    }

    public void setValorBaseOperacaoParaIPI(BigDecimal valor) {
        this.valorBaseOperacaoParaIPI = valor;
    }

    /**
     * The regular ICMS CST takes precedence over the Simples Nacional code. With a regular CST,
     * the origin id, or nothing if no origin is set, goes in front of the CST id; for example,
     * origin id 0 and CST id 10 give "010". A Simples Nacional code is returned alone without the
     * origin. With neither set, the result is an empty string, which validarRegistro reports.
     */
    public String getSituacaoTributaria() {
        String origemProduto = "";
        if ((this.getCstICMS() != null)) {
        	if(this.getOrigemProduto() !=  null){
        		origemProduto = getOrigemProduto().getId().toString();
        	}
            return origemProduto + this.getCstICMS().getId();
        } else if (this.getCstICMSSN() != null) {
            return this.getCstICMSSN().getId();
        } else {
            return "";
        }
    }

    public CstICMS getCstICMS() {
        return cstICMS;
    }

    public CstSNICMS getCstICMSSN() {
        return cstICMSSN;
    }

    public void setCstICMS(CstICMS cstICMS) {
        this.cstICMS = cstICMS;
    }

    public void setCstICMSSN(CstSNICMS cstICMSSN) {
        this.cstICMSSN = cstICMSSN;
    }

    public OrigemProduto getOrigemProduto() {
        return origemProduto;
    }

    public void setOrigemProduto(OrigemProduto origemProduto) {
        this.origemProduto = origemProduto;
    }

    public String getCodigoRegistro1400() {
        return this.codigoRegistro1400;
    }

    public void setCodigoRegistro1400(String codigo) {
        this.codigoRegistro1400 = codigo;
    }

    /**
     * Null is replaced by a stored zero, so getValorOperacaoRedBeneficio always returns a number.
     */
    public BigDecimal getValorTotalItemNotaFiscal() {
        if(this.valorTotalItemNotaFiscal == null) {
            this.valorTotalItemNotaFiscal = BigDecimal.ZERO;
        }
        return valorTotalItemNotaFiscal;
    }

    public void setValorTotalItemNotaFiscal(BigDecimal valorTotalItemNotaFiscal) {
        this.valorTotalItemNotaFiscal = valorTotalItemNotaFiscal;
    }

    public boolean isEstornarICMSDevolucao() {
        return estornarICMSDevolucao;
    }

    public void setEstornarICMSDevolucao(boolean valor) {
        this.estornarICMSDevolucao = valor;
    }

    public String getCodigoAjusteE111EstornoICMSDevolucao() {
        return codigoAjusteE111EstornoICMSDevolucao;
    }

    public void setCodigoAjusteE111EstornoICMSDevolucao(String codigoAjusteE111EstornoICMSDevolucao) {
        this.codigoAjusteE111EstornoICMSDevolucao = codigoAjusteE111EstornoICMSDevolucao;
    }

    public String getDescricaoEstornoICMSDevolucao() {
        return descricaoEstornoICMSDevolucao;
    }

    public void setDescricaoEstornoICMSDevolucao(String descricaoEstornoICMSDevolucao) {
        this.descricaoEstornoICMSDevolucao = descricaoEstornoICMSDevolucao;
    }

    public boolean isEstornarIPIDevolucao() {
        return estornarIPIDevolucao;
    }

    public void setEstornarIPIDevolucao(boolean valor) {
        this.estornarIPIDevolucao = valor;
    }

    public String getCodigoAjusteEstornoIPIDevolucao() {
        return codigoAjusteEstornoIPIDevolucao;
    }

    public void setCodigoAjusteEstornoIPIDevolucao(String codigoAjusteEstornoIPIDevolucao) {
        this.codigoAjusteEstornoIPIDevolucao = codigoAjusteEstornoIPIDevolucao;
    }

    public String getDescricaoEstornoIPIDevolucao() {
        return descricaoEstornoIPIDevolucao;
    }

    public void setDescricaoEstornoIPIDevolucao(String descricaoEstornoIPIDevolucao) {
        this.descricaoEstornoIPIDevolucao = descricaoEstornoIPIDevolucao;
    }

    public TipoAjusteApuracao getTipoAjusteIPIDevolucao() {
        return tipoAjusteIPIDevolucao;
    }

    public void setTipoAjusteIPIDevolucao(TipoAjusteApuracao tipoAjusteIPIDevolucao) {
        this.tipoAjusteIPIDevolucao = tipoAjusteIPIDevolucao;
    }

    public boolean isEstornarPisCofinsDevolucao() {
        return estornarPisCofinsDevolucao;
    }

    public void setEstornarPisCofinsDevolucao(boolean valor) {
        this.estornarPisCofinsDevolucao = valor;
    }

    public String getDescricaoEstornoPisCofinsDevolucao() {
        return descricaoEstornoPisCofinsDevolucao;
    }

    public void setDescricaoEstornoPisCofinsDevolucao(String descricaoEstornoPisCofinsDevolucao) {
        this.descricaoEstornoPisCofinsDevolucao = descricaoEstornoPisCofinsDevolucao;
    }

    public BigDecimal getValorFcpInterno() {
        return valorFcpInterno;
    }

    public void setValorFcpInterno(BigDecimal valorFcpInterno) {
        this.valorFcpInterno = valorFcpInterno;
    }

    public BigDecimal getValorFcpST() {
        return valorFcpST;
    }

    public void setValorFcpST(BigDecimal valorFcpST) {
        this.valorFcpST = valorFcpST;
    }

    public BigDecimal getValorFcpSTAnterior() {
        return valorFcpSTAnterior;
    }

    public void setValorFcpSTAnterior(BigDecimal valorFcpSTAnterior) {
        this.valorFcpSTAnterior = valorFcpSTAnterior;
    }

    public BigDecimal getValorAbatimentoNaoTributado() {
        return valorAbatimentoNaoTributado;
    }

    public void setValorAbatimentoNaoTributado(BigDecimal valorAbatimentoNaoTributado) {
        this.valorAbatimentoNaoTributado = valorAbatimentoNaoTributado;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal embalagem) {
        this.embalagem = embalagem;
    }

    /**
     * Returns a copy, so the caller cannot change the stored bytes through the returned array.
     */
    public byte[] getDetalheNfe() {
        return detalheNfe != null ? detalheNfe.clone() : null;
    }

    /**
     * Stores a copy of the argument, so the caller's array can change afterwards without affecting
     * this register; null is kept as null.
     */
    public void setDetalheNfe(byte[] valor) {
        this.detalheNfe = valor != null ? valor.clone() : null;
    }

    public RegistroC180 getRegistroC180() {
        return registroC180;
    }

    public void setRegistroC180(RegistroC180 registroC180) {
        this.registroC180 = registroC180;
    }

    public boolean isSistematicaEspecialAtacadistaProduto() {
        return sistematicaEspecialAtacadistaProduto;
    }

    public void setSistematicaEspecialAtacadistaProduto(boolean sistematicaEspecialAtacadistaProduto) {
        this.sistematicaEspecialAtacadistaProduto = sistematicaEspecialAtacadistaProduto;
    }

    public boolean isSistematicaEspecialAtacadistaCfop() {
        return sistematicaEspecialAtacadistaCfop;
    }

    public void setSistematicaEspecialAtacadistaCfop(boolean sistematicaEspecialAtacadistaCfop) {
        this.sistematicaEspecialAtacadistaCfop = sistematicaEspecialAtacadistaCfop;
    }
    /**
     * Creates a C177 holding the given code only when the code is not null or empty, the given
     * parent is not null, and the parent's model is the electronic nota fiscal or one of the two
     * model 01 constants. Any existing C177 is then replaced. In every other case the current C177
     * is left unchanged. The parent is taken from the argument, not from the c100 field.
     */
    public void adicionaRegistroC177(RegistroC100 c100, String codigo) {
        if (!Util.stringNullOrEmpty(codigo) && c100 != null) {
            if (ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(c100.getModelo())
                    || ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.equals(c100.getModelo())
                    || ModeloNotaFiscal.NOTA_FISCAL_MODELO_1.equals(c100.getModelo())) {
                RegistroC177 registro = new RegistroC177();
                registro.setCodigo(codigo);
                setRegistroC177(registro);
            }
        }
    }

    /**
     * Satisfies the interface with the flag set through setIgnorarRegistroViaCfop; this class
     * never reads the flag itself.
     */
    @Override
    public boolean isIgnorarRegistroViaCfop() {
        return ignorarRegistroViaCfop;
    }

    public void setIgnorarRegistroViaCfop(boolean ignorarRegistroViaCfop) {
        this.ignorarRegistroViaCfop = ignorarRegistroViaCfop;
    }

    @Override
    public BigDecimal getAliquotaPisRedBeneficioProduto() {
        return aliquotaPisRedBeneficioProduto;
    }

    public void setAliquotaPisRedBeneficioProduto(BigDecimal aliquotaPisRedBeneficioProduto) {
        this.aliquotaPisRedBeneficioProduto = aliquotaPisRedBeneficioProduto;
    }

    @Override
    public BigDecimal getAliquotaCofinsRedBeneficioProduto() {
        return aliquotaCofinsRedBeneficioProduto;
    }

    public void setAliquotaCofinsRedBeneficioProduto(BigDecimal aliquotaCofinsRedBeneficioProduto) {
        this.aliquotaCofinsRedBeneficioProduto = aliquotaCofinsRedBeneficioProduto;
    }

    @Override
    public BigDecimal getAliquotaPisRedBeneficioNcm() {
        return aliquotaPisRedBeneficioNcm;
    }

    public void setAliquotaPisRedBeneficioNcm(BigDecimal aliquotaPisRedBeneficioNcm) {
        this.aliquotaPisRedBeneficioNcm = aliquotaPisRedBeneficioNcm;
    }

    @Override
    public BigDecimal getAliquotaCofinsRedBeneficioNcm() {
        return aliquotaCofinsRedBeneficioNcm;
    }

    public void setAliquotaCofinsRedBeneficioNcm(BigDecimal aliquotaCofinsRedBeneficioNcm) {
        this.aliquotaCofinsRedBeneficioNcm = aliquotaCofinsRedBeneficioNcm;
    }

    /**
     * Builds the line starting with the register code, then writes every field in order and closes
     * it with appendFim. Both branches produce the same number of fields. The special-regime
     * branch writes the sequence and 35 blanks, which is 36 fields. The normal branch writes 8
     * item fields, the tax situation, the CFOP, the idCfop value, 6 ICMS fields, 3 IPI code
     * fields, 3 IPI values, 12 PIS/COFINS fields and the account, which is also 36. Each branch
     * adds one more field when is2019 is true.
     */
    @Override
    public String getLayout() {
        StringBuilder layout = new StringBuilder();
        appendString(layout, getRegistro());

        // Only the sequence number is kept, so that the item still appears in its position while
        // all its values stay blank.
        if (isItemRegimeEspecial()) {

            appendString(layout, getSequenciaItem());
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            appendString(layout, "");
            // The extra blank matches the rebate field that the normal branch adds under the same
            // is2019 condition.
            if (is2019()) {
                appendString(layout, "");
            }
        } else {
            appendString(layout, getSequenciaItem());
            appendString(layout, getCodigoItem());
            appendString(layout, getDescricaoComplementar());
            // The quantity goes through getQuantidade and is written with 5 decimals, so a null or
            // zero quantity is printed as one.
            appendNumero(layout, getQuantidade(), 5);
            appendString(layout, getUnidadeMedida());
            appendNumero(layout, getValorTotalItem(), 2);
            appendNumero(layout, getValorDesconto(), 2);
            appendString(layout, getIndicadorMovimentacaoFisica());

            if (isItemRegimeEspecial()) {
                appendString(layout, "");
            } else {
                // Writes the combined origin and CST text, or the Simples Nacional code, from
                // getSituacaoTributaria.
                appendString(layout, getSituacaoTributaria());
            }

            appendString(layout, getCodigoCfop());

            // The value held in idCfop fills the field right after the CFOP code.
            appendString(layout, getIdCfop());

            // Monetary ICMS and ICMS-ST fields use scale 2. The three getters that replace null
            // with zero keep those fields from being printed as null.
            appendNumero(layout, getValorBaseICMS(), 2);
            appendNumero(layout, getAliquotaICMS(), 2);
            appendNumero(layout, getValorICMS(), 2);
            appendNumero(layout, getValorBaseICMSSubstituicao(), 2);
            appendNumero(layout, getAliquotaICMSSubstituicao(), 2);
            appendNumero(layout, getValorICMSSubstituicao(), 2);
            // The IPI group: indicator and enquadramento code as text, the CST through appendEnum,
            // then base, rate and amount at scale 2.
            appendString(layout, getIndicadorApuracaoIPI());
            appendEnum(layout, getCstIPI());
            appendString(layout, getCodigoEnquadramentoIPI());
            appendNumero(layout, getValorBaseIPI(), 2);
            appendNumero(layout, getAliquotaIPI(), 2);
            appendNumero(layout, getValorIPI(), 2);

            // The inherited isEnviarDadosPisCofinsSpedFiscal decides whether the PIS and COFINS
            // values are written. When it is false, the else branch writes 12 blanks so that the
            // account field keeps its position.
            if (isEnviarDadosPisCofinsSpedFiscal()) {
                appendEnum(layout, getCstPis());
                appendNumero(layout, getValorBasePIS(), 2);
                // The percent rate is written with 4 decimals when is2012 is true and with 2
                // otherwise. The quantity base always uses 3 decimals and the rate in reais always
                // uses 4.
                if (!is2012()) {
                    appendNumero(layout, getAliquotaPISPercentual(), 2);
                } else {
                    appendNumero(layout, getAliquotaPISPercentual(), 4);
                }
                appendNumero(layout, getQuantidadeBasePIS(), 3);
                appendNumero(layout, getAliquotaPISReais(), 4);
                appendNumero(layout, getValorPIS(), 2);
                appendEnum(layout, getCstCofins());
                appendNumero(layout, getValorBaseCofins(), 2);
                // COFINS repeats the PIS rule: 4 decimals for the percent rate when is2012 is true
                // and 2 otherwise.
                if (!is2012()) {
                    appendNumero(layout, getAliquotaCofinsPercentual(), 2);
                } else {
                    appendNumero(layout, getAliquotaCofinsPercentual(), 4);
                }
                appendNumero(layout, getQuantidadeBaseCofins(), 3);
                appendNumero(layout, getAliquotaCofinsReais(), 4);
                appendNumero(layout, getValorCofins(), 2);
            } else {
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
                appendString(layout, "");
            }
            appendString(layout, getCodigoContaContabil());
            if (is2019()) {
                // Uses the appendNumero overload without a scale argument, unlike the other
                // numeric fields.
                appendNumero(layout, getValorAbatimentoNaoTributado());
            }
        }
        // Closes the line through the inherited appendFim before the text is returned.
        appendFim(layout);
        return layout.toString();
    }



    /**
     * Skips every check for special-regime items. Each failed check adds a SpedException whose
     * message includes the document number and, except for the item-code check, the product code.
     * All checks run, so one call can report several problems. The method returns the inherited
     * excecoes list, which holds any exceptions added earlier as well as the new ones.
     */
    @Override
    public List<SpedException> validarRegistro() throws SpedException {
        if (!isItemRegimeEspecial()) {
            // A blank or whitespace-only item code is reported with the document number only.
            if (getCodigoItem().trim().isEmpty()) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), getClass(),
                                                    XorStringDecoderB.decode("")
                                                            + getNumeroDocumentoFiscal()
                                                            + XorStringDecoderB.decode("")));
            }

            // The quantity check runs only when a parent is linked and the parent is not a
            // complementary document. The quantity is read through getQuantidade.
            if (getC100() != null
                    && !(getC100().getSituacaoDocumento().equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR))) {
                if(getQuantidade().compareTo(BigDecimal.ZERO) == 0) {
                    getExcecoes().add(
                            new SpedException(XorStringDecoderB.decode(""),
                                    getClass(),
                                    XorStringDecoderB.decode("") +
                                            getNumeroDocumentoFiscal() + XorStringDecoderB.decode("") + getCodigoProduto()
                                            + XorStringDecoderB.decode("")));
                }
            }

            // A unit of measure that is blank after trimming is reported together with the product
            // code.
            if (getUnidadeMedida().trim().isEmpty()) {
                getExcecoes().add(
                        new SpedException(XorStringDecoderB.decode(""), getClass(),
                                          XorStringDecoderB.decode("")
                                                  + getNumeroDocumentoFiscal()
                                                  + XorStringDecoderB.decode("") + getCodigoProduto()
                                                  + XorStringDecoderB.decode("")));
            }

            // Reports an item with neither a regular ICMS CST nor a Simples Nacional code, which
            // is when getSituacaoTributaria returns an empty string.
            if (Util.stringNullOrEmpty(getSituacaoTributaria())) {
                getExcecoes()
                        .add(
                                new SpedException(
                                                  XorStringDecoderB.decode(""),
                                                  getClass(),
                                                  XorStringDecoderB.decode("")
                                                          + getNumeroDocumentoFiscal()
                                                          + XorStringDecoderB.decode("")
                                                          + getCodigoProduto()
                                                          + XorStringDecoderB.decode("")));
            }


            // The PIS CST is required even when isEnviarDadosPisCofinsSpedFiscal is false and
            // getLayout writes no PIS fields.
            if (getCstPis() == null) {
                getExcecoes()
                        .add(
                                new SpedException(
                                        XorStringDecoderB.decode(""),
                                        getClass(),
                                        XorStringDecoderB.decode("")
                                                + getNumeroDocumentoFiscal()
                                                + XorStringDecoderB.decode("")
                                                + getCodigoProduto()
                                                + XorStringDecoderB.decode("")));
            }

            // The COFINS CST is required in the same way, regardless of whether its fields are
            // written.
            if (getCstCofins() == null) {
                getExcecoes()
                        .add(
                                new SpedException(
                                        XorStringDecoderB.decode(""),
                                        getClass(),
                                        XorStringDecoderB.decode("")
                                                + getNumeroDocumentoFiscal()
                                                + XorStringDecoderB.decode("")
                                                + getCodigoProduto()
                                                + XorStringDecoderB.decode("")));
            }

        }

        // Returns the inherited field directly, the same list that the checks above added to
        // through getExcecoes.
        return this.excecoes;
    }

}
