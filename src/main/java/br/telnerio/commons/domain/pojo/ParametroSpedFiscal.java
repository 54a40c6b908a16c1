/*
 * Holds the configuration read while building the fiscal SPED file, as a mutable bean with no
 * logic of its own. It mixes three kinds of value: boolean switches that turn individual records
 * or value treatments on or off, enum choices from the sped.fiscal package, and default CST/CSOSN
 * codes. Every getter returns exactly what the matching setter last stored, with no checks,
 * defaults or derived values in between. The id comes in through the getId/setId contract
 * inherited from AbstractPojo.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import br.telnerio.commons.sped.fiscal.IndicadorApuracaoIpi;
import br.telnerio.commons.sped.fiscal.PerfilArquivo;
import br.telnerio.commons.sped.fiscal.ClassificacaoContribuinteIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;

/**
 * Fulfils AbstractPojo's id contract with its own field, and otherwise only stores and returns
 * values.
 */
public class ParametroSpedFiscal extends AbstractPojo {

    /**
     * A fixed version means Java serialization does not derive one from the class shape, so adding
     * or removing fields keeps the same stream version; fields absent from older data come back
     * with their defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until setId assigns a value.
     */
    private Long id;
    /**
     * Every switch from here on is a primitive boolean, so a freshly built instance has all of
     * them false until a setter runs; there is no separate "not configured" state.
     */
    private boolean possuiSistematicaAtacadistaPE;
    private boolean emitirItensNfRegimeEspecial;
    private boolean consideraFCPFabricacao;
    private boolean consideraFCPFabricacaoST;
    private boolean consideraFCPVenda;
    private boolean consideraFCPVendaST;
    private boolean naoEnviar0400;
    private boolean gerarRegistro1250;
    /**
     * Holds the caller's LocalDate reference. LocalDate is immutable, so the caller cannot change
     * the stored date later through that reference.
     */
    private LocalDate ultimaDataGeracaoInventario;
    private boolean gerarRegistro0205;
    private boolean gerarRegistro0175;
    private boolean gerar0221Codigo0200;
    private boolean enviarAliquotaPafIcmsProduto;
    private boolean naoEnviarPisCofinsSpedFiscal;
    private boolean gerarE115BeneficioRS;
    private boolean escriturarCst70SemICMSRed100;
    private boolean zerarIcmsSTDevolucaoCompra;
    private boolean zerarIcmsSTNfEntradaEmiProp;
    private boolean escriturar1070Como60;
    /**
     * Enum and object settings start as null, and their getters return null until assigned, so
     * code that reads them has to handle the unset case itself.
     */
    private IndicadorApuracaoIpi apuracaoIpi;
    /**
     * A CstICMS, while cstSnServico below is a CstSNICMS. The class keeps both and never picks
     * between them, so the caller decides which one applies.
     */
    private CstICMS cstServico;
    private PerfilArquivo perfilArquivoSpedFiscal;
    private ClassificacaoContribuinteIPI classificacaoContribuinteIPI;
    /**
     * The five CSOSN defaults are stored independently. Nothing here stops two of them from
     * holding the same code, or any of them from staying null.
     */
    private CstSNICMS csosnIsento;
    private CstSNICMS csosnNaoTributado;
    private CstSNICMS csosnOutros;
    private CstSNICMS csosnSubstituicao;
    private CstSNICMS csosnTributado;
    private CstSNICMS cstSnServico;
    private boolean consideraCrz;
    private boolean escriturarH010SemValorIR;
    private boolean forcarTotalizadorNTParaRN;
    private boolean naoGerarRegistroC191;
    private boolean truncarValoresRegistroC490;
    /**
     * Both adjustment codes are free text, stored as given: no format, length or emptiness check
     * happens here.
     */
    private String codigoAjusteFCP;
    private String codigoAjusteFCPDebitoEspecial;
    private boolean calcularDifICMSSTVarejista;

    /**
     * Implements AbstractPojo's accessor by returning the local id field unchanged.
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Overwrites the id with whatever is passed, including null.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPossuiSistematicaAtacadistaPE() {
        return possuiSistematicaAtacadistaPE;
    }

    public boolean isEmitirItensNfRegimeEspecial() {
        return emitirItensNfRegimeEspecial;
    }

    public boolean isConsideraFCPFabricacao() {
        return consideraFCPFabricacao;
    }

    public boolean isConsideraFCPFabricacaoST() {
        return consideraFCPFabricacaoST;
    }

    public boolean isConsideraFCPVenda() {
        return consideraFCPVenda;
    }

    public boolean isConsideraFCPVendaST() {
        return consideraFCPVendaST;
    }

    public boolean isNaoEnviar0400() {
        return naoEnviar0400;
    }

    public boolean isGerarRegistro1250() {
        return gerarRegistro1250;
    }

    /**
     * Writes the inventory date. A null argument simply clears it.
     */
    public void setUltimaDataGeracaoInventario(LocalDate valor) {
        ultimaDataGeracaoInventario = valor;
    }

    public boolean isGerarRegistro0205() {
        return gerarRegistro0205;
    }

    public boolean isGerarRegistro0175() {
        return gerarRegistro0175;
    }

    public boolean isGerar0221Codigo0200() {
        return gerar0221Codigo0200;
    }

    public boolean isEnviarAliquotaPafIcmsProduto() {
        return enviarAliquotaPafIcmsProduto;
    }

    public boolean isNaoEnviarPisCofinsSpedFiscal() {
        return naoEnviarPisCofinsSpedFiscal;
    }

    public boolean isGerarE115BeneficioRS() {
        return gerarE115BeneficioRS;
    }

    public boolean isEscriturarCst70SemICMSRed100() {
        return escriturarCst70SemICMSRed100;
    }

    public boolean isZerarIcmsSTDevolucaoCompra() {
        return zerarIcmsSTDevolucaoCompra;
    }

    public boolean isZerarIcmsSTNfEntradaEmiProp() {
        return zerarIcmsSTNfEntradaEmiProp;
    }

    public boolean isEscriturar1070Como60() {
        return escriturar1070Como60;
    }

    public IndicadorApuracaoIpi getApuracaoIpi() {
        return apuracaoIpi;
    }

    /**
     * Returns the CstICMS service code, which is separate from getCstSnServico. Setting one never
     * updates the other.
     */
    public CstICMS getCstServico() {
        return cstServico;
    }

    public PerfilArquivo getPerfilArquivoSpedFiscal() {
        return perfilArquivoSpedFiscal;
    }

    public ClassificacaoContribuinteIPI getClassificacaoContribuinteIPI() {
        return classificacaoContribuinteIPI;
    }

    public CstSNICMS getCsosnIsento() {
        return csosnIsento;
    }

    public CstSNICMS getCsosnNaoTributado() {
        return csosnNaoTributado;
    }

    public CstSNICMS getCsosnOutros() {
        return csosnOutros;
    }

    public CstSNICMS getCsosnSubstituicao() {
        return csosnSubstituicao;
    }

    public CstSNICMS getCsosnTributado() {
        return csosnTributado;
    }

    /**
     * Returns the CstSNICMS service code, kept apart from cstServico.
     */
    public CstSNICMS getCstSnServico() {
        return cstSnServico;
    }

    public boolean isConsideraCrz() {
        return consideraCrz;
    }

    public boolean isEscriturarH010SemValorIR() {
        return escriturarH010SemValorIR;
    }

    public boolean isForcarTotalizadorNTParaRN() {
        return forcarTotalizadorNTParaRN;
    }

    public boolean isNaoGerarRegistroC191() {
        return naoGerarRegistroC191;
    }

    public boolean isTruncarValoresRegistroC490() {
        return truncarValoresRegistroC490;
    }

    /**
     * Returns the text exactly as stored, which is null when nothing was set.
     */
    public String getCodigoAjusteFCP() {
        return codigoAjusteFCP;
    }

    /**
     * Accepts any string, null included, with no trimming or validation.
     */
    public void setCodigoAjusteFCP(String valor) {
        codigoAjusteFCP = valor;
    }

    public String getCodigoAjusteFCPDebitoEspecial() {
        return codigoAjusteFCPDebitoEspecial;
    }

    /**
     * Stores the second FCP adjustment code independently of codigoAjusteFCP. The class never
     * relates the two.
     */
    public void setCodigoAjusteFCPDebitoEspecial(String valor) {
        codigoAjusteFCPDebitoEspecial = valor;
    }

    public boolean isCalcularDifICMSSTVarejista() {
        return calcularDifICMSSTVarejista;
    }

    /**
     * Plain assignment. Like the other switches it has no side effects on the other fields.
     */
    public void setCalcularDifICMSSTVarejista(boolean valor) {
        calcularDifICMSSTVarejista = valor;
    }

    public void setPossuiSistematicaAtacadistaPE(boolean valor) {
        possuiSistematicaAtacadistaPE = valor;
    }

    public void setEmitirItensNfRegimeEspecial(boolean valor) {
        emitirItensNfRegimeEspecial = valor;
    }

    public void setConsideraFCPFabricacao(boolean valor) {
        consideraFCPFabricacao = valor;
    }

    public void setConsideraFCPFabricacaoST(boolean valor) {
        consideraFCPFabricacaoST = valor;
    }

    public void setConsideraFCPVenda(boolean valor) {
        consideraFCPVenda = valor;
    }

    public void setConsideraFCPVendaST(boolean valor) {
        consideraFCPVendaST = valor;
    }

    public void setNaoEnviar0400(boolean valor) {
        naoEnviar0400 = valor;
    }

    public void setGerarRegistro1250(boolean valor) {
        gerarRegistro1250 = valor;
    }

    public void setGerarRegistro0205(boolean valor) {
        gerarRegistro0205 = valor;
    }

    public void setGerarRegistro0175(boolean valor) {
        gerarRegistro0175 = valor;
    }

    public void setGerar0221Codigo0200(boolean valor) {
        gerar0221Codigo0200 = valor;
    }

    public void setEnviarAliquotaPafIcmsProduto(boolean valor) {
        enviarAliquotaPafIcmsProduto = valor;
    }

    public void setNaoEnviarPisCofinsSpedFiscal(boolean valor) {
        naoEnviarPisCofinsSpedFiscal = valor;
    }

    public void setGerarE115BeneficioRS(boolean valor) {
        gerarE115BeneficioRS = valor;
    }

    public void setEscriturarCst70SemICMSRed100(boolean valor) {
        escriturarCst70SemICMSRed100 = valor;
    }

    public void setZerarIcmsSTDevolucaoCompra(boolean valor) {
        zerarIcmsSTDevolucaoCompra = valor;
    }

    public void setZerarIcmsSTNfEntradaEmiProp(boolean valor) {
        zerarIcmsSTNfEntradaEmiProp = valor;
    }

    public void setEscriturar1070Como60(boolean valor) {
        escriturar1070Como60 = valor;
    }

    /**
     * Stores the IPI period indicator as given. Passing null returns the field to its unset state.
     */
    public void setApuracaoIpi(IndicadorApuracaoIpi valor) {
        apuracaoIpi = valor;
    }

    public void setCstServico(CstICMS valor) {
        cstServico = valor;
    }

    /**
     * The file profile is a plain enum reference. No other field changes when it changes.
     */
    public void setPerfilArquivoSpedFiscal(PerfilArquivo valor) {
        perfilArquivoSpedFiscal = valor;
    }

    public void setClassificacaoContribuinteIPI(ClassificacaoContribuinteIPI valor) {
        classificacaoContribuinteIPI = valor;
    }

    public void setCsosnIsento(CstSNICMS valor) {
        csosnIsento = valor;
    }

    public void setCsosnNaoTributado(CstSNICMS valor) {
        csosnNaoTributado = valor;
    }

    public void setCsosnOutros(CstSNICMS valor) {
        csosnOutros = valor;
    }

    public void setCsosnSubstituicao(CstSNICMS valor) {
        csosnSubstituicao = valor;
    }

    public void setCsosnTributado(CstSNICMS valor) {
        csosnTributado = valor;
    }

    /**
     * Writes only cstSnServico. The CstICMS cstServico is left untouched.
     */
    public void setCstSnServico(CstSNICMS valor) {
        cstSnServico = valor;
    }

    public void setConsideraCrz(boolean valor) {
        consideraCrz = valor;
    }

    public void setEscriturarH010SemValorIR(boolean valor) {
        escriturarH010SemValorIR = valor;
    }

    public void setForcarTotalizadorNTParaRN(boolean valor) {
        forcarTotalizadorNTParaRN = valor;
    }

    public void setNaoGerarRegistroC191(boolean valor) {
        naoGerarRegistroC191 = valor;
    }

    public void setTruncarValoresRegistroC490(boolean valor) {
        truncarValoresRegistroC490 = valor;
    }
}
