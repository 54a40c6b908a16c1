/*
 * Records a dependent linked to an entity: the dependent's own id, code and name, the
 * GrauParentesco relation and a BigDecimal credit limit. Values are stored as given, with no
 * checks, so a null limit or relation stays null. toString yields the dependent's name, so
 * anything that renders the record through toString shows that name.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;

import java.math.BigDecimal;

public class EntidadeDependente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDependente;
    private GrauParentesco grauParentesco;
    private Long idEntidade;
    private String codigoDependente;
    private String nomeDependente;
    private BigDecimal limiteCredito;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDependente() {
        return idDependente;
    }

    public void setIdDependente(Long valor) {
        idDependente = valor;
    }

    public GrauParentesco getGrauParentesco() {
        return grauParentesco;
    }

    public void setGrauParentesco(GrauParentesco valor) {
        grauParentesco = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setCodigoDependente(String valor) {
        codigoDependente = valor;
    }

    public void setNomeDependente(String valor) {
        nomeDependente = valor;
    }

    public void setLimiteCredito(BigDecimal valor) {
        limiteCredito = valor;
    }

    public String getCodigoDependente() {
        return codigoDependente;
    }

    public String getNomeDependente() {
        return nomeDependente;
    }

    public BigDecimal getLimiteCredito() {
        return limiteCredito;
    }

    @Override
    public String toString() {
        // Returns null rather than text when no name is set, and string concatenation then prints
        // the word null.
        return nomeDependente;
    }
}
