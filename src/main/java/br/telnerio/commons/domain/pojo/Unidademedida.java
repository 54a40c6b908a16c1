/*
 * Describes a unit through a codigo and nome, a count of decimal places, a TipoValorUnidadeMedida,
 * a tolerance percentage, a vendaInteiraGourmet flag and a list of SinonimoUnidadeMedida entries.
 * Every accessor reads or writes one field with no checks.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoValorUnidadeMedida;

import java.math.BigDecimal;
import java.util.List;

public class Unidademedida extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    /**
     * Starts at 0 rather than null, so a unit built without the setter reports zero decimal
     * places. Calling setCasasdecimais(null) can still make it null.
     */
    private Integer casasdecimais = 0;
    /**
     * Primitive, so it starts false and cannot be null.
     */
    private boolean vendaInteiraGourmet;
    private String nome;
    @BDTransient
    private List<SinonimoUnidadeMedida> sinonimos;
    private TipoValorUnidadeMedida tipoValor;
    /**
     * Stored as given with no range or sign check; it starts null.
     */
    private BigDecimal percentualTolerancia;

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

    public Integer getCasasdecimais() {
        return casasdecimais;
    }

    public void setCasasdecimais(Integer valor) {
        casasdecimais = valor;
    }

    public boolean isVendaInteiraGourmet() {
        return vendaInteiraGourmet;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public List<SinonimoUnidadeMedida> getSinonimos() {
        return sinonimos;
    }

    public TipoValorUnidadeMedida getTipoValor() {
        return tipoValor;
    }

    public BigDecimal getPercentualTolerancia() {
        return percentualTolerancia;
    }

    public void setSinonimos(List<SinonimoUnidadeMedida> valor) {
        sinonimos = valor;
    }

    public void setVendaInteiraGourmet(boolean valor) {
        vendaInteiraGourmet = valor;
    }

    public void setTipoValor(TipoValorUnidadeMedida valor) {
        tipoValor = valor;
    }

    public void setPercentualTolerancia(BigDecimal valor) {
        percentualTolerancia = valor;
    }
}
