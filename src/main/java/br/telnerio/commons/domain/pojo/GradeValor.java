/*
 * Holds one value of a grade: its text, codigo, ordem, posicao, the inactive and selected flags
 * and the owning idGrade. equals needs a matching non-null id plus the same valor and inativo, and
 * hashCode follows the id alone.
 */
package br.telnerio.commons.domain.pojo;

import java.util.Objects;

public class GradeValor extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer ordem;
    private boolean inativo;
    private String valor;
    private boolean selecionado;
    private String codigo;
    private Long idGrade;
    private String numMaxCombinacao;
    private Integer posicao;

    public GradeValor() {
    }

    /**
     * Only this constructor sets codigo and posicao, which have no setters; the int arguments are
     * boxed into the Integer fields.
     */
    public GradeValor(Long idGrade, int ordem, String valor, String codigo, int posicao) {
        this.idGrade = idGrade;
        this.ordem = ordem;
        this.valor = valor;
        this.codigo = codigo;
        this.posicao = posicao;
    }

    public GradeValor(Long idGrade, int ordem, String valor) {
        this.idGrade = idGrade;
        this.ordem = ordem;
        this.valor = valor;
    }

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

    public void setOrdem(int valor) {
        ordem = valor;
    }

    /**
     * The Integer overload also accepts null, while the int overload above always stores a number.
     */
    public void setOrdem(Integer valor) {
        ordem = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public void setSelecionado(boolean valor) {
        selecionado = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public Long getIdGrade() {
        return idGrade;
    }

    public void setIdGrade(Long valor) {
        idGrade = valor;
    }

    public String getNumMaxCombinacao() {
        return numMaxCombinacao;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    /** O mesmo registro (mesmo id) com o mesmo valor e situação: a alteração da grade (GradeValorCommonRN) acha por ela os valores renomeados ou inativados. */
    @Override
    public boolean equals(Object outro) {
        // E.g. two instances with id 7, valor "P" and inativo false are equal; renaming one to
        // "PP" or inactivating it breaks equality. ordem, codigo, posicao and selecionado never
        // count, and a null id matches only the same reference.
        return this == outro || (outro instanceof GradeValor && id != null && id.equals(((GradeValor) outro).id)
                && Objects.equals(valor, ((GradeValor) outro).valor) && inativo == ((GradeValor) outro).inativo);
    }

    @Override
    public int hashCode() {
        // Agrees with equals because equal objects share an id; unsaved objects hash by identity,
        // so assigning an id while one sits in a hash set or map leaves it under its old hash.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
