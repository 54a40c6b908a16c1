/*
 * Holds one print-model entry: a code, a command string with its mask, an optional x/y position, a
 * secondary-variable flag and a series id, tied to its header through idModeloImpressaoCabecalho.
 * The getters and setters only store and return values, and no field is checked or derived.
 */
package br.telnerio.commons.domain.pojo;

public class ModeloImpressao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The header link is a bare Long, so this entry never holds a ModeloImpressaoCabecalho object
     * and nothing here checks that the id exists.
     */
    private Long idModeloImpressaoCabecalho;
    private String codigo;
    private String comando;
    private String mascara;
    /**
     * x and y are Integer, so they read null until set, and unboxing them to int without a null
     * check throws NullPointerException.
     */
    private Integer x;
    private Integer y;
    private boolean variavelSecundaria;
    private Long idSerie;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdModeloImpressaoCabecalho(Long valor) {
        idModeloImpressaoCabecalho = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getComando() {
        return comando;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String valor) {
        mascara = valor;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public boolean isVariavelSecundaria() {
        return variavelSecundaria;
    }

    public void setVariavelSecundaria(boolean valor) {
        variavelSecundaria = valor;
    }

    public void setIdSerie(Long valor) {
        idSerie = valor;
    }

    public void setComando(String valor) {
        comando = valor;
    }

    public void setX(Integer valor) {
        x = valor;
    }

    public void setY(Integer valor) {
        y = valor;
    }

    public Long getIdSerie() {
        return idSerie;
    }
}
