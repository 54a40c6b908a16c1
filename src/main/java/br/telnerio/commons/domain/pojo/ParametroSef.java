/*
 * Bean that stores each profile item as its own typed field: three indicator enums, an accounting
 * indicator enum and eleven booleans, each tied to the field code in its comment. Accessors store
 * and return values unchanged. There are no defaults beyond the language's and no checks between
 * fields, so whoever fills the bean decides how consistent the answers are.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.sped.sef.IndicadorApresentacaoEscrituracaoContabil;
import br.telnerio.commons.sped.sef.IndicadorEntradaDados;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeICMS;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;

/**
 * Parametros da filial para o SEF: o perfil do contribuinte informado no registro 0030 (editado em ParametrosSefView).
 */
public class ParametroSef extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until assigned; the getId and setId overrides fulfil the contract declared in
     * AbstractPojo.
     */
    private Long id;
    /** IND_ED: indicador de entrada de dados */
    private IndicadorEntradaDados indicadorEntradaDados;
    /** PRF_ISS: exigibilidade da escrituracao do ISS */
    private IndicadorExigibilidadeISS indicadorExigibilidadeIss;
    /** PRF_ICMS: exigibilidade da escrituracao do ICMS */
    private IndicadorExigibilidadeICMS indicadorExigibilidadeIcms;
    /** PRF_RIDF: exigibilidade do registro de impressao de documentos fiscais */
    private boolean exigibilidadeImpressaoDF;
    /** PRF_RUDF: exigibilidade do registro de utilizacao de documentos fiscais */
    private boolean exigibilidadeUtilizacaoDF;
    /** PRF_RI: exigibilidade anual do registro de inventario */
    private boolean exigibilidadeInventarioAnual;
    /** IND_EC: apresentacao da escrituracao contabil */
    private IndicadorApresentacaoEscrituracaoContabil indicadorApresEscritContabil;
    /** IND_ISS: operacoes sujeitas ao ISS */
    private boolean operacaoSujeitaIss;
    /** IND_RT: operacoes sujeitas a retencao do ISS */
    private boolean operacaoSujeitaRetencaoIss;
    /** IND_ICMS: operacoes sujeitas ao ICMS */
    private boolean operacaoSujeitaIcms;
    /** IND_ST: operacoes sujeitas a substituicao tributaria do ICMS */
    private boolean operacaoSujeitaSubstIcms;
    /** IND_AT: operacoes sujeitas a antecipacao tributaria do ICMS */
    private boolean operacaoSujeitaAntecIcms;
    /** IND_IPI: operacoes sujeitas ao IPI */
    private boolean operacaoSujeitaIpi;
    /** IND_RI: apresentacao avulsa do registro de inventario */
    private boolean apresentacaoAvulsaInventario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public IndicadorEntradaDados getIndicadorEntradaDados() {
        return indicadorEntradaDados;
    }

    public void setIndicadorEntradaDados(IndicadorEntradaDados valor) {
        indicadorEntradaDados = valor;
    }

    public IndicadorExigibilidadeISS getIndicadorExigibilidadeIss() {
        return indicadorExigibilidadeIss;
    }

    public void setIndicadorExigibilidadeIss(IndicadorExigibilidadeISS valor) {
        indicadorExigibilidadeIss = valor;
    }

    public IndicadorExigibilidadeICMS getIndicadorExigibilidadeIcms() {
        return indicadorExigibilidadeIcms;
    }

    public void setIndicadorExigibilidadeIcms(IndicadorExigibilidadeICMS valor) {
        indicadorExigibilidadeIcms = valor;
    }

    /**
     * Boolean getters use the is prefix, so bean-style tools see properties named like
     * exigibilidadeImpressaoDF.
     */
    public boolean isExigibilidadeImpressaoDF() {
        return exigibilidadeImpressaoDF;
    }

    public void setExigibilidadeImpressaoDF(boolean valor) {
        exigibilidadeImpressaoDF = valor;
    }

    public boolean isExigibilidadeUtilizacaoDF() {
        return exigibilidadeUtilizacaoDF;
    }

    public void setExigibilidadeUtilizacaoDF(boolean valor) {
        exigibilidadeUtilizacaoDF = valor;
    }

    public boolean isExigibilidadeInventarioAnual() {
        return exigibilidadeInventarioAnual;
    }

    public void setExigibilidadeInventarioAnual(boolean valor) {
        exigibilidadeInventarioAnual = valor;
    }

    public IndicadorApresentacaoEscrituracaoContabil getIndicadorApresEscritContabil() {
        return indicadorApresEscritContabil;
    }

    public void setIndicadorApresEscritContabil(IndicadorApresentacaoEscrituracaoContabil valor) {
        indicadorApresEscritContabil = valor;
    }

    public boolean isOperacaoSujeitaIss() {
        return operacaoSujeitaIss;
    }

    public void setOperacaoSujeitaIss(boolean valor) {
        operacaoSujeitaIss = valor;
    }

    public boolean isOperacaoSujeitaRetencaoIss() {
        return operacaoSujeitaRetencaoIss;
    }

    public void setOperacaoSujeitaRetencaoIss(boolean valor) {
        operacaoSujeitaRetencaoIss = valor;
    }

    public boolean isOperacaoSujeitaIcms() {
        return operacaoSujeitaIcms;
    }

    public void setOperacaoSujeitaIcms(boolean valor) {
        operacaoSujeitaIcms = valor;
    }

    public boolean isOperacaoSujeitaSubstIcms() {
        return operacaoSujeitaSubstIcms;
    }

    public void setOperacaoSujeitaSubstIcms(boolean valor) {
        operacaoSujeitaSubstIcms = valor;
    }

    public boolean isOperacaoSujeitaAntecIcms() {
        return operacaoSujeitaAntecIcms;
    }

    public void setOperacaoSujeitaAntecIcms(boolean valor) {
        operacaoSujeitaAntecIcms = valor;
    }

    public boolean isOperacaoSujeitaIpi() {
        return operacaoSujeitaIpi;
    }

    public void setOperacaoSujeitaIpi(boolean valor) {
        operacaoSujeitaIpi = valor;
    }

    public boolean isApresentacaoAvulsaInventario() {
        return apresentacaoAvulsaInventario;
    }

    public void setApresentacaoAvulsaInventario(boolean valor) {
        apresentacaoAvulsaInventario = valor;
    }
}
