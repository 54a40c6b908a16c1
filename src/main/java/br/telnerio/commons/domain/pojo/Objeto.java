/*
 * Describes one registered object with an owning entity id, a code, a free-text description, a key
 * field, an inactive flag and vehicle-style data such as make, model, plate, manufacture year,
 * renavam and manufacture number. Every member is a direct getter or setter with no validation.
 * Uniqueness, format rules and the meaning of campoChave are not enforced in this class.
 */
package br.telnerio.commons.domain.pojo;

public class Objeto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String marca;
    private String modelo;
    private String placa;
    /**
     * A primitive int, so a year that was never set reads as 0 rather than null, and no setter can
     * clear it back to "no value".
     */
    private int anoFabricacao;
    private String renavam;
    private String numeroFabricacao;
    private String campoChave;
    /**
     * Starts false, so a new object reports isInativo() false until setInativo(true) is called.
     */
    private boolean inativo;
    private String descricao;
    private Long idEntidade;
    private String codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMarca() {
        return marca;
    }

    public String getModelo() {
        return modelo;
    }

    public String getPlaca() {
        return placa;
    }

    public int getAnoFabricacao() {
        return anoFabricacao;
    }

    public String getRenavam() {
        return renavam;
    }

    public String getNumeroFabricacao() {
        return numeroFabricacao;
    }

    public String getCampoChave() {
        return campoChave;
    }

    public boolean isInativo() {
        return inativo;
    }

    public String getDescricao() {
        return descricao;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setMarca(String valor) {
        marca = valor;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public void setPlaca(String valor) {
        placa = valor;
    }

    public void setAnoFabricacao(int valor) {
        anoFabricacao = valor;
    }

    public void setRenavam(String valor) {
        renavam = valor;
    }

    public void setNumeroFabricacao(String valor) {
        numeroFabricacao = valor;
    }

    public void setCampoChave(String valor) {
        campoChave = valor;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }
}
