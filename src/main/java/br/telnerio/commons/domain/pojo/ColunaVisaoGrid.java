/*
 * Describes one column of a grid view: code, texto, width, order, visibility, alias, chaves, the
 * totalizar and virtual flags, and an idVisaoGrid. It has no logic. The five-argument constructor
 * fills the display settings, and the remaining fields are set through setters.
 */
package br.telnerio.commons.domain.pojo;

public class ColunaVisaoGrid extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * ordem and largura are ints, so they default to 0 and are stored without range checks.
     */
    private int ordem;
    private String alias;
    private String codigo;
    private int largura;
    private boolean visivel;
    private String texto;
    private String[] chaves;
    private boolean totalizar;
    private boolean virtual;
    private Long idVisaoGrid;

    public ColunaVisaoGrid() {
    }

    /**
     * This constructor leaves alias, chaves and idVisaoGrid null and totalizar and virtual false;
     * call their setters afterwards if they are needed.
     */
    public ColunaVisaoGrid(String codigo, String texto, int largura, int ordem, boolean visivel) {
        this.codigo = codigo;
        this.texto = texto;
        this.largura = largura;
        this.ordem = ordem;
        this.visivel = visivel;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String valor) {
        alias = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public int getLargura() {
        return largura;
    }

    public void setLargura(int valor) {
        largura = valor;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public void setVisivel(boolean valor) {
        visivel = valor;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String valor) {
        texto = valor;
    }

    /**
     * Returns the stored array itself, so changes made by the caller change this column's chaves.
     * setChaves likewise keeps the caller's array.
     */
    public String[] getChaves() {
        return chaves;
    }

    public void setChaves(String[] valor) {
        chaves = valor;
    }

    public boolean isTotalizar() {
        return totalizar;
    }

    public void setTotalizar(boolean valor) {
        totalizar = valor;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean valor) {
        virtual = valor;
    }

    public void setIdVisaoGrid(Long valor) {
        idVisaoGrid = valor;
    }
}
