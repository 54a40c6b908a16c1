/*
 * Has plain accessors only; no field is computed from another. Cost and its decimal places must
 * therefore be set together by whoever loads the row.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

/**
 * Linha da visao FichaTecnicaProducaoOrdemVW: um produto produzido com a sua ficha tecnica de operacoes
 * (codigo da hierarquia e familia usados nos filtros, custo com as casas decimais do produto e se a ficha ja foi montada).
 */
public class FichaTecnicaProducaoOrdem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String nome;
    /**
     * Stored as given; no format or length check happens here.
     */
    private String codigoHierarquia;
    private Long idFamiliaProduto;
    /**
     * custo keeps whatever scale it arrives with; casasDecimais is only a number stored beside it.
     * For example, 12.3456 with casasDecimais 2 stays 12.3456 until a caller applies setScale(2,
     * ...).
     */
    private BigDecimal custo;
    /**
     * Primitive, so 0 when unset.
     */
    private int casasDecimais;
    /**
     * Primitive boolean, so false until set and never null.
     */
    private boolean fichaMontada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getCodigoHierarquia() {
        return codigoHierarquia;
    }

    public void setCodigoHierarquia(String valor) {
        codigoHierarquia = valor;
    }

    public Long getIdFamiliaProduto() {
        return idFamiliaProduto;
    }

    public void setIdFamiliaProduto(Long valor) {
        idFamiliaProduto = valor;
    }

    public BigDecimal getCusto() {
        return custo;
    }

    public void setCusto(BigDecimal valor) {
        custo = valor;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int valor) {
        casasDecimais = valor;
    }

    public boolean isFichaMontada() {
        return fichaMontada;
    }

    public void setFichaMontada(boolean valor) {
        fichaMontada = valor;
    }
}
