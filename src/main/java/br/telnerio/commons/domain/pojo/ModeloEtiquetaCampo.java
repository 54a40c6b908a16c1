/*
 * Describes one field of a label model: which data field it shows, where it sits (linha, coluna),
 * its size, font size, rotation, alignment and mask, and its place in the list through sequencia.
 * Two constructors build the default fields offered for a model, one for real fields and one for
 * group titles whose tipoCampo is TIPO_CAMPO_GRUPO. Equality and hashing go by the database id
 * alone.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.Alinhamento;
import br.telnerio.commons.core.impressao.Rotacao;

import java.math.BigDecimal;
import java.util.UUID;

public class ModeloEtiquetaCampo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeCampo;
    private Long idEtiqueta;
    private String label;
    private String mascara;
    /**
     * Position and size are boxed Integers that the no-argument constructor leaves null, so
     * unboxing getLinha or getAltura into an int then throws NullPointerException.
     */
    private Integer linha;
    private Integer coluna;
    private Integer altura;
    private Integer largura;
    private Integer tamanhoFonte;
    private Rotacao rotacao;
    private Alinhamento alinhamento;
    private Integer tipoCampo;
    /**
     * Has no setter, so only the four- and two-argument constructors assign it.
     */
    private String identificador;
    private String descricaoCampo;
    private UUID uuid;
    /**
     * A plain int, so it reads 0 until setSequencia is called.
     */
    private int sequencia;

    public ModeloEtiquetaCampo() {
    }

    /** Tipo dos campos que so agrupam os demais na lista de campos (titulos; nao vao para a etiqueta). */
    private static final int TIPO_CAMPO_GRUPO = 99;

    /**
     * Campo padrao de um modelo de etiqueta: identificador no relatorio, nome do campo nos dados, mascara (tamanho e
     * linhas do texto, formato do numero) e tipo do campo.
     */
    public ModeloEtiquetaCampo(String identificador, String nomeCampo, String mascara, Integer tipoCampo) {
        // Only these four values and the position are set; altura, largura, tamanhoFonte, rotacao,
        // alinhamento and label stay null, and linha and coluna start at 0, so the field has a
        // position before it is placed.
        this.identificador = identificador;
        this.nomeCampo = nomeCampo;
        this.mascara = mascara;
        this.tipoCampo = tipoCampo;
        this.linha = 0;
        this.coluna = 0;
    }

    /** Titulo de um grupo de campos na lista de campos padrao. */
    public ModeloEtiquetaCampo(String identificador, String nomeCampo) {
        // Example: new ModeloEtiquetaCampo(identificador, nomeCampo) yields tipoCampo 99, an empty
        // mascara, and linha and coluna 0.
        this(identificador, nomeCampo, "", TIPO_CAMPO_GRUPO);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String valor) {
        nomeCampo = valor;
    }

    public Long getIdEtiqueta() {
        return idEtiqueta;
    }

    public void setIdEtiqueta(Long valor) {
        idEtiqueta = valor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String valor) {
        label = valor;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String valor) {
        mascara = valor;
    }

    public Integer getLinha() {
        return linha;
    }

    public void setLinha(Integer valor) {
        linha = valor;
    }

    public Integer getColuna() {
        return coluna;
    }

    public void setColuna(Integer valor) {
        coluna = valor;
    }

    public Integer getAltura() {
        return altura;
    }

    public void setAltura(Integer valor) {
        altura = valor;
    }

    public Integer getLargura() {
        return largura;
    }

    public void setLargura(Integer valor) {
        largura = valor;
    }

    public Integer getTamanhoFonte() {
        return tamanhoFonte;
    }

    public void setTamanhoFonte(Integer valor) {
        tamanhoFonte = valor;
    }

    public Rotacao getRotacao() {
        return rotacao;
    }

    public void setRotacao(Rotacao valor) {
        rotacao = valor;
    }

    public Alinhamento getAlinhamento() {
        return alinhamento;
    }

    public void setAlinhamento(Alinhamento valor) {
        alinhamento = valor;
    }

    public Integer getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(Integer valor) {
        tipoCampo = valor;
    }

    public String getIdentificador() {
        return identificador;
    }

    public String getDescricaoCampo() {
        return descricaoCampo;
    }

    public void setDescricaoCampo(String valor) {
        descricaoCampo = valor;
    }

    public void setUuid(UUID valor) {
        uuid = valor;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public int getSequencia() {
        return sequencia;
    }

    /** O mesmo registro (mesmo id): a gravação do modelo de etiqueta (ModeloEtiquetaRN) compara por ele os campos da tela com os gravados. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ModeloEtiquetaCampo && id != null && id.equals(((ModeloEtiquetaCampo) outro).id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and without an id the identity
        // hash keeps unsaved fields distinct. The value changes when setId runs, so a field must
        // not be held in a HashSet or used as a HashMap key across that call.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
