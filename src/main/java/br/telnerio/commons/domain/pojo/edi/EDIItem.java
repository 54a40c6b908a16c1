/*
 * Defines one field of an EDI layout. It holds the field's order, width, start and end positions,
 * decimal places, the TipoVariavelEDI it fills, the pojo property and result set column it maps
 * to, and an optional related class and property. idEDI ties the field to its owning EDI.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class EDIItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * setOrdem turns null into 0, so ordem is never null after any setter call. It is still null
     * on a fresh instance that was never set.
     */
    private Integer ordem;
    private Integer casasDecimais;
    private TipoVariavelEDI variavel;
    /**
     * tamanhoCampo and campoFinal are primitive ints that default to 0. campoInicial and
     * casasDecimais are Integers and can stay null, so readers must handle the nullable ones.
     */
    private int tamanhoCampo;
    private String descricao;
    private String variavelPojo;
    private String nomeCampoResultSet;
    /**
     * nomeCampoRelacionado, classeRelacionada and variavelPojoRelacionada are independent strings.
     * Nothing here checks that they are set together.
     */
    private String nomeCampoRelacionado;
    private String classeRelacionada;
    private String variavelPojoRelacionada;
    private Integer campoInicial;
    private int campoFinal;
    /**
     * idEDI has a setter but no getter in this class.
     */
    private Long idEDI;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public void setOrdem(Integer valor) {
        ordem = valor == null ? 0 : valor;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor;
    }

    public TipoVariavelEDI getVariavel() {
        return variavel;
    }

    public int getTamanhoCampo() {
        return tamanhoCampo;
    }

    public void setTamanhoCampo(int valor) {
        tamanhoCampo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public String getVariavelPojo() {
        return variavelPojo;
    }

    public void setVariavelPojo(String valor) {
        variavelPojo = valor;
    }

    public String getNomeCampoResultSet() {
        return nomeCampoResultSet;
    }

    public void setNomeCampoResultSet(String valor) {
        nomeCampoResultSet = valor;
    }

    public String getNomeCampoRelacionado() {
        return nomeCampoRelacionado;
    }

    public void setNomeCampoRelacionado(String valor) {
        nomeCampoRelacionado = valor;
    }

    public String getClasseRelacionada() {
        return classeRelacionada;
    }

    public void setClasseRelacionada(String valor) {
        classeRelacionada = valor;
    }

    public String getVariavelPojoRelacionada() {
        return variavelPojoRelacionada;
    }

    public void setVariavelPojoRelacionada(String valor) {
        variavelPojoRelacionada = valor;
    }

    public Integer getCampoInicial() {
        return campoInicial;
    }

    public void setCampoInicial(Integer valor) {
        campoInicial = valor;
    }

    public int getCampoFinal() {
        return campoFinal;
    }

    public void setCampoFinal(int valor) {
        campoFinal = valor;
    }

    public void setVariavel(TipoVariavelEDI valor) {
        variavel = valor;
    }

    public void setIdEDI(Long valor) {
        idEDI = valor;
    }
}
