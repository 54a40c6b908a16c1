/*
 * One CST value with flags for which groups of fields apply to it. Four flags have two readers:
 * getX returns the raw Boolean, possibly null, while isX maps null to false.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;

public class CSTIbsCbsDetalhada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null until setCst.
     */
    private CSTIbsCbs cst;
    /**
     * Each flag is a nullable Boolean; null means not set.
     */
    private Boolean grupoIbsCbs;
    private Boolean grupoIbsMonofasico;
    private Boolean grupoReducaoAliquota;
    private Boolean grupoInformacoesDiferimento;
    private Boolean grupoTransferenciaCredito;
    private Boolean grupoCredPresIBSZFM;
    private Boolean grupoAjusteCompetencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public CSTIbsCbs getCst() {
        return cst;
    }

    public void setCst(CSTIbsCbs valor) {
        cst = valor;
    }

    /**
     * Null-safe: Boolean.TRUE.equals yields false for null or FALSE, so a fresh object answers
     * false here while getGrupoIbsCbs answers null. The boxed return is never null.
     */
    public Boolean isGrupoIbsCbs() {
        return Boolean.TRUE.equals(grupoIbsCbs);
    }

    /**
     * Raw value, null when never set; prefer isGrupoIbsCbs in conditions to avoid unboxing a null.
     */
    public Boolean getGrupoIbsCbs() {
        return grupoIbsCbs;
    }

    public Boolean getGrupoIbsMonofasico() {
        return grupoIbsMonofasico;
    }

    public Boolean getGrupoReducaoAliquota() {
        return grupoReducaoAliquota;
    }

    public Boolean getGrupoInformacoesDiferimento() {
        return grupoInformacoesDiferimento;
    }

    /**
     * Transfer credit, ZFM credit and competence adjustment have only raw getters, so callers must
     * handle null themselves.
     */
    public Boolean getGrupoTransferenciaCredito() {
        return grupoTransferenciaCredito;
    }

    public Boolean getGrupoCredPresIBSZFM() {
        return grupoCredPresIBSZFM;
    }

    public Boolean getGrupoAjusteCompetencia() {
        return grupoAjusteCompetencia;
    }

    public void setGrupoIbsCbs(Boolean valor) {
        grupoIbsCbs = valor;
    }

    /**
     * Same null-to-false rule as isGrupoIbsCbs.
     */
    public Boolean isGrupoIbsMonofasico() {
        return Boolean.TRUE.equals(grupoIbsMonofasico);
    }

    public void setGrupoIbsMonofasico(Boolean valor) {
        grupoIbsMonofasico = valor;
    }

    /**
     * A null or FALSE flag both give false.
     */
    public Boolean isGrupoReducaoAliquota() {
        return Boolean.TRUE.equals(grupoReducaoAliquota);
    }

    public void setGrupoReducaoAliquota(Boolean valor) {
        grupoReducaoAliquota = valor;
    }

    /**
     * Null-safe reader; getGrupoInformacoesDiferimento returns the raw value.
     */
    public Boolean isGrupoInformacoesDiferimento() {
        return Boolean.TRUE.equals(grupoInformacoesDiferimento);
    }

    public void setGrupoInformacoesDiferimento(Boolean valor) {
        grupoInformacoesDiferimento = valor;
    }

    public void setGrupoTransferenciaCredito(Boolean valor) {
        grupoTransferenciaCredito = valor;
    }

    public void setGrupoCredPresIBSZFM(Boolean valor) {
        grupoCredPresIBSZFM = valor;
    }

    public void setGrupoAjusteCompetencia(Boolean valor) {
        grupoAjusteCompetencia = valor;
    }
}
