/*
 * Bean holding one branch's answers as typed values: a content profile, data-entry and document
 * indicators, ISS and ICMS exigibility, an accounting indicator, and a set of yes/no answers.
 * Every accessor just stores or returns one field, so the class adds no defaults and no rules
 * between fields. Callers fill it through the setters and read it back through the matching
 * getters.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.sped.sedifsn.ConteudoArquivo;
import br.telnerio.commons.sped.sedifsn.IndicadorApresentacaoEscrituracaoContabil;
import br.telnerio.commons.sped.sedifsn.IndicadorDocumentoContido;
import br.telnerio.commons.sped.sedifsn.IndicadorEntradaDados;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeICMS;
import br.telnerio.commons.sped.sef.IndicadorExigibilidadeISS;

/**
 * Parametros da filial para a DeSTDA (SEDIF-SN): o perfil do arquivo e as exigibilidades e operacoes informadas no
 * registro 0030.
 */
public class ParametroSedifSn extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Null until assigned; getId and setId override the accessors declared in AbstractPojo.
     */
    private Long id;
    /**
     * Nullable like every field here; no default content profile is assigned.
     */
    private ConteudoArquivo conteudoArquivo;
    /**
     * This is the sedifsn IndicadorEntradaDados, a different type from the sef class with the same
     * simple name.
     */
    private IndicadorEntradaDados entradaDados;
    private IndicadorDocumentoContido documentoContido;
    /**
     * The ISS and ICMS exigibility types come from the sped.sef package, the same ones
     * ParametroSef uses, while the other indicators come from sped.sedifsn.
     */
    private IndicadorExigibilidadeISS exigibilidadeISS;
    private IndicadorExigibilidadeICMS exigibilidadeICMS;
    /**
     * Yes/no answers are EnumSimNao references rather than booleans, so each one has a third
     * state, null, when never set; code that reads them must handle it.
     */
    private EnumSimNao exigibilidadeImpDoc;
    private EnumSimNao exigibilidadeUtiDoc;
    private EnumSimNao exigibilidadeLivroComb;
    private EnumSimNao exigibilidadeRegVeic;
    private EnumSimNao exigibilidadeRegInvent;
    /**
     * Imported from sped.sedifsn, so it is a different type from the same-named class used in
     * ParametroSef, and the two cannot be swapped for each other.
     */
    private IndicadorApresentacaoEscrituracaoContabil escrituracaoContabil;
    /**
     * operacoesISS and retencaoISS are independent fields; nothing here ties a retention answer to
     * the answer on ISS operations.
     */
    private EnumSimNao operacoesISS;
    private EnumSimNao retencaoISS;
    /**
     * The ICMS, ICMS-ST, ICMS anticipation and IPI operation answers are likewise stored
     * separately, with no consistency check between them.
     */
    private EnumSimNao operacoesICMS;
    private EnumSimNao operacoesICMSST;
    private EnumSimNao operacoesAntecipacaoICMS;
    private EnumSimNao operacoesIPI;
    /**
     * Separate from exigibilidadeRegInvent: one holds the exigibility answer and the other the
     * presentation answer, each set through its own setter.
     */
    private EnumSimNao apresentacaoRegInvent;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public ConteudoArquivo getConteudoArquivo() {
        return conteudoArquivo;
    }

    public void setConteudoArquivo(ConteudoArquivo valor) {
        conteudoArquivo = valor;
    }

    public IndicadorEntradaDados getEntradaDados() {
        return entradaDados;
    }

    public void setEntradaDados(IndicadorEntradaDados valor) {
        entradaDados = valor;
    }

    public IndicadorDocumentoContido getDocumentoContido() {
        return documentoContido;
    }

    public void setDocumentoContido(IndicadorDocumentoContido valor) {
        documentoContido = valor;
    }

    public IndicadorExigibilidadeISS getExigibilidadeISS() {
        return exigibilidadeISS;
    }

    public void setExigibilidadeISS(IndicadorExigibilidadeISS valor) {
        exigibilidadeISS = valor;
    }

    public IndicadorExigibilidadeICMS getExigibilidadeICMS() {
        return exigibilidadeICMS;
    }

    public void setExigibilidadeICMS(IndicadorExigibilidadeICMS valor) {
        exigibilidadeICMS = valor;
    }

    public EnumSimNao getExigibilidadeImpDoc() {
        return exigibilidadeImpDoc;
    }

    public void setExigibilidadeImpDoc(EnumSimNao valor) {
        exigibilidadeImpDoc = valor;
    }

    public EnumSimNao getExigibilidadeUtiDoc() {
        return exigibilidadeUtiDoc;
    }

    public void setExigibilidadeUtiDoc(EnumSimNao valor) {
        exigibilidadeUtiDoc = valor;
    }

    public EnumSimNao getExigibilidadeLivroComb() {
        return exigibilidadeLivroComb;
    }

    public void setExigibilidadeLivroComb(EnumSimNao valor) {
        exigibilidadeLivroComb = valor;
    }

    public EnumSimNao getExigibilidadeRegVeic() {
        return exigibilidadeRegVeic;
    }

    public void setExigibilidadeRegVeic(EnumSimNao valor) {
        exigibilidadeRegVeic = valor;
    }

    public EnumSimNao getExigibilidadeRegInvent() {
        return exigibilidadeRegInvent;
    }

    public void setExigibilidadeRegInvent(EnumSimNao valor) {
        exigibilidadeRegInvent = valor;
    }

    public IndicadorApresentacaoEscrituracaoContabil getEscrituracaoContabil() {
        return escrituracaoContabil;
    }

    public void setEscrituracaoContabil(IndicadorApresentacaoEscrituracaoContabil valor) {
        escrituracaoContabil = valor;
    }

    public EnumSimNao getOperacoesISS() {
        return operacoesISS;
    }

    public void setOperacoesISS(EnumSimNao valor) {
        operacoesISS = valor;
    }

    public EnumSimNao getRetencaoISS() {
        return retencaoISS;
    }

    public void setRetencaoISS(EnumSimNao valor) {
        retencaoISS = valor;
    }

    public EnumSimNao getOperacoesICMS() {
        return operacoesICMS;
    }

    public void setOperacoesICMS(EnumSimNao valor) {
        operacoesICMS = valor;
    }

    public EnumSimNao getOperacoesICMSST() {
        return operacoesICMSST;
    }

    public void setOperacoesICMSST(EnumSimNao valor) {
        operacoesICMSST = valor;
    }

    public EnumSimNao getOperacoesAntecipacaoICMS() {
        return operacoesAntecipacaoICMS;
    }

    public void setOperacoesAntecipacaoICMS(EnumSimNao valor) {
        operacoesAntecipacaoICMS = valor;
    }

    public EnumSimNao getOperacoesIPI() {
        return operacoesIPI;
    }

    public void setOperacoesIPI(EnumSimNao valor) {
        operacoesIPI = valor;
    }

    public EnumSimNao getApresentacaoRegInvent() {
        return apresentacaoRegInvent;
    }

    public void setApresentacaoRegInvent(EnumSimNao valor) {
        apresentacaoRegInvent = valor;
    }
}
