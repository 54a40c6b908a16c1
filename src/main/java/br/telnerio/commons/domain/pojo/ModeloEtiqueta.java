/*
 * Describes a label model: layout and type, page and label sizes, margins and column spacing,
 * barcode settings, initialization, label and finalization scripts, a logo path and the compiled
 * report bytes, plus the list of fields drawn on each label. Each property is stored and returned
 * as given. Nothing here checks that numeroColunas labels of larguraEtiqueta, with
 * espacoEntreColunas and the side margins, fit within larguraPagina. Equality and hashing go by
 * the database id alone, the same rule ModeloEtiquetaCampo uses.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.CodigoBarraPosicaoTexto;
import br.telnerio.commons.core.impressao.TipoCodigoBarra;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;

import java.math.BigDecimal;
import java.util.List;

public class ModeloEtiqueta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LayoutEtiqueta tipoLayout;
    @BDTransient
    private List<ModeloEtiquetaCampo> campos;
    private TipoEtiqueta tipo;
    private String scriptEtiqueta;
    private String caminhoLogo;
    private String scriptInicializacao;
    private String scriptFinalizacao;
    /**
     * Has a getter but no setter, so within this class it stays at the int default 0.
     */
    private int quantidadePreview;
    private int numeroColunas;
    private BigDecimal alturaPagina;
    private BigDecimal larguraPagina;
    private BigDecimal alturaEtiqueta;
    private BigDecimal larguraEtiqueta;
    private BigDecimal margemSuperior;
    private BigDecimal margemInferior;
    private BigDecimal margemDireita;
    private BigDecimal margemEsquerda;
    private BigDecimal espacoEntreColunas;
    /**
     * The boolean fields default to false and the int ones to 0 until their setters run.
     */
    private boolean formularioContinuo;
    private TipoCodigoBarra tipoCodigoBarra;
    private CodigoBarraPosicaoTexto posicaoTextoCodigoBarra;
    private boolean gerarEmPdf;
    /**
     * Changed only through setJrxmlCompilado; editing the scripts, sizes or campos leaves these
     * bytes as they were.
     */
    private byte[] jrxmlCompilado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LayoutEtiqueta getTipoLayout() {
        return tipoLayout;
    }

    public void setTipoLayout(LayoutEtiqueta valor) {
        tipoLayout = valor;
    }

    /**
     * Returns the list object itself, not a copy, so adding or removing fields through it changes
     * this model.
     */
    public List<ModeloEtiquetaCampo> getCampos() {
        return campos;
    }

    public void setCampos(List<ModeloEtiquetaCampo> valor) {
        campos = valor;
    }

    public TipoEtiqueta getTipo() {
        return tipo;
    }

    public void setTipo(TipoEtiqueta valor) {
        tipo = valor;
    }

    public String getScriptEtiqueta() {
        return scriptEtiqueta;
    }

    public String getCaminhoLogo() {
        return caminhoLogo;
    }

    public String getScriptInicializacao() {
        return scriptInicializacao;
    }

    public String getScriptFinalizacao() {
        return scriptFinalizacao;
    }

    public int getQuantidadePreview() {
        return quantidadePreview;
    }

    public int getNumeroColunas() {
        return numeroColunas;
    }

    public BigDecimal getAlturaPagina() {
        return alturaPagina;
    }

    public BigDecimal getLarguraPagina() {
        return larguraPagina;
    }

    public BigDecimal getAlturaEtiqueta() {
        return alturaEtiqueta;
    }

    public BigDecimal getLarguraEtiqueta() {
        return larguraEtiqueta;
    }

    public BigDecimal getMargemSuperior() {
        return margemSuperior;
    }

    public BigDecimal getMargemInferior() {
        return margemInferior;
    }

    public BigDecimal getMargemDireita() {
        return margemDireita;
    }

    public BigDecimal getMargemEsquerda() {
        return margemEsquerda;
    }

    public BigDecimal getEspacoEntreColunas() {
        return espacoEntreColunas;
    }

    public boolean isFormularioContinuo() {
        return formularioContinuo;
    }

    public TipoCodigoBarra getTipoCodigoBarra() {
        return tipoCodigoBarra;
    }

    public CodigoBarraPosicaoTexto getPosicaoTextoCodigoBarra() {
        return posicaoTextoCodigoBarra;
    }

    public boolean isGerarEmPdf() {
        return gerarEmPdf;
    }

    /**
     * Returns the stored array itself, so writing into it changes this model's bytes;
     * setJrxmlCompilado likewise keeps the caller's array.
     */
    public byte[] getJrxmlCompilado() {
        return jrxmlCompilado;
    }

    public void setJrxmlCompilado(byte[] valor) {
        jrxmlCompilado = valor;
    }

    public void setCaminhoLogo(String valor) {
        caminhoLogo = valor;
    }

    public void setScriptEtiqueta(String valor) {
        scriptEtiqueta = valor;
    }

    public void setScriptInicializacao(String valor) {
        scriptInicializacao = valor;
    }

    public void setScriptFinalizacao(String valor) {
        scriptFinalizacao = valor;
    }

    public void setNumeroColunas(int valor) {
        numeroColunas = valor;
    }

    public void setAlturaPagina(BigDecimal valor) {
        alturaPagina = valor;
    }

    public void setLarguraPagina(BigDecimal valor) {
        larguraPagina = valor;
    }

    public void setAlturaEtiqueta(BigDecimal valor) {
        alturaEtiqueta = valor;
    }

    public void setLarguraEtiqueta(BigDecimal valor) {
        larguraEtiqueta = valor;
    }

    public void setMargemSuperior(BigDecimal valor) {
        margemSuperior = valor;
    }

    public void setMargemInferior(BigDecimal valor) {
        margemInferior = valor;
    }

    public void setMargemDireita(BigDecimal valor) {
        margemDireita = valor;
    }

    public void setMargemEsquerda(BigDecimal valor) {
        margemEsquerda = valor;
    }

    public void setEspacoEntreColunas(BigDecimal valor) {
        espacoEntreColunas = valor;
    }

    public void setFormularioContinuo(boolean valor) {
        formularioContinuo = valor;
    }

    public void setTipoCodigoBarra(TipoCodigoBarra valor) {
        tipoCodigoBarra = valor;
    }

    public void setPosicaoTextoCodigoBarra(CodigoBarraPosicaoTexto valor) {
        posicaoTextoCodigoBarra = valor;
    }

    public void setGerarEmPdf(boolean valor) {
        gerarEmPdf = valor;
    }

    @Override
    public boolean equals(Object outro) {
        // Two distinct instances are equal only when both carry the same non-null id, so two new
        // models without ids differ even with identical fields; the instanceof test lets a
        // subclass instance with the same id match too.
        return this == outro || (outro instanceof ModeloEtiqueta && id != null && id.equals(((ModeloEtiqueta) outro).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and without an id the identity
        // hash is used. The value changes when setId assigns an id, so a model must not be kept in
        // a HashSet or used as a HashMap key across that call.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
