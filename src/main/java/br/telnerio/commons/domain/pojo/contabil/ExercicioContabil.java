/*
 * Holds one accounting exercise for a company: its year as a string, whether it is closed and
 * when, and the company id. Identity follows the database id, as defined by equals and hashCode
 * below.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class ExercicioContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive flag, false on a new object. Nothing ties it to dataEncerramento, so a closed
     * exercise may still have a null date.
     */
    private boolean encerrado;
    private String ano;
    private Long idEmpresa;
    private LocalDate dataEncerramento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isEncerrado() {
        return encerrado;
    }

    public void setEncerrado(boolean valor) {
        encerrado = valor;
    }

    public String getAno() {
        return ano;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public LocalDate getDataEncerramento() {
        return dataEncerramento;
    }

    public void setDataEncerramento(LocalDate valor) {
        dataEncerramento = valor;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    /** O mesmo registro (mesmo id): a importação de lotes (LoteManualCommonRN) compara por ele o exercício de cada lote com o escolhido. */
    @Override
    public boolean equals(Object outro) {
        return this == outro || (outro instanceof ExercicioContabil && id != null && id.equals(((ExercicioContabil) outro).id));
    }

    /**
     * Consistent with equals: two objects with id 7 both hash from Long 7. An object with no id
     * falls back to its identity hash, since equals then accepts only the same instance. Set the
     * id before putting the object in a hash set or map, because changing it afterwards moves its
     * hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
