/*
 * Holds one accounting account as plain state with no logic beyond null handling. Links to the
 * exercise, parent, referential account and company are kept as Long ids, not object references.
 * The code is held both raw and formatted, beside a nivelConta number and nine numeroNivel
 * strings. Nothing in the class keeps codigoExtenso, codigoExtensoFormatado, nivelConta and the
 * numeroNivel slots consistent with one another, so whoever fills one must fill the others. Three
 * flags are nullable Boolean wrappers read through is-getters that treat null as false, while
 * contaAglutinadora is a primitive that starts false.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;

public class ContaContabil extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idExercicioContabil;
    private TipoContaContabil tipoContaContabil;
    private String codigoExtenso;
    private String descricao;
    /**
     * Nullable wrapper, like inativa and grupoEncerraExercicio: null here means never set, and
     * isGrupoTemCentroCusto reports that as false.
     */
    private Boolean grupoTemCentroCusto;
    private String codigoReduzido;
    /**
     * Only the parent's id is kept, not the parent object, so reaching the parent's data takes a
     * separate lookup by this id.
     */
    private Long idContaPai;
    /**
     * Boxed Integer: it stays null until set, and getNivelConta hands that null back, so unboxing
     * it into an int at the call site throws NullPointerException.
     */
    private Integer nivelConta;
    /**
     * Stored apart from codigoExtenso; its setter sits at the end of the class, and nothing
     * recomputes it when codigoExtenso changes.
     */
    private String codigoExtensoFormatado;
    private Boolean inativa;
    private Boolean grupoEncerraExercicio;
    private LocalDate dataCadastro;
    private LocalDate dataUltimaAlteracao;
    private String codigoContaReferencial;
    private NaturezaContaContabil natureza;
    private Long idContaReferencial;
    /**
     * Nine independent string slots with no array behind them. Code that fills them by level must
     * call the matching numbered setter, and any slot not set stays null.
     */
    private String numeroNivel1;
    private String numeroNivel2;
    private String numeroNivel3;
    private String numeroNivel4;
    private String numeroNivel5;
    private String numeroNivel6;
    private String numeroNivel7;
    private String numeroNivel8;
    private String numeroNivel9;
    private Long idEmpresa;
    /**
     * Primitive, unlike the other flags: a new object reads false, and it can never hold null.
     */
    private boolean contaAglutinadora;
    /**
     * Kept beside idContaPai as a code string; nothing here resolves one from the other or checks
     * that they agree.
     */
    private String codigoExtensoContaPaiImportacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdExercicioContabil() {
        return idExercicioContabil;
    }

    public void setIdExercicioContabil(Long valor) {
        idExercicioContabil = valor;
    }

    public TipoContaContabil getTipoContaContabil() {
        return tipoContaContabil;
    }

    public void setTipoContaContabil(TipoContaContabil valor) {
        tipoContaContabil = valor;
    }

    public String getCodigoExtenso() {
        return codigoExtenso;
    }

    public void setCodigoExtenso(String valor) {
        codigoExtenso = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    /**
     * Boolean.TRUE.equals maps both null and FALSE to false, so this never throws on an unset
     * flag; a fresh object returns false.
     */
    public boolean isGrupoTemCentroCusto() {
        return Boolean.TRUE.equals(grupoTemCentroCusto);
    }

    /**
     * Primitive overload: the argument is autoboxed, so this path can never store null.
     */
    public void setGrupoTemCentroCusto(boolean valor) {
        grupoTemCentroCusto = valor;
    }

    /**
     * Chosen for Boolean arguments and for a literal null, which cannot match the primitive
     * overload; a stored null reads back as false.
     */
    public void setGrupoTemCentroCusto(Boolean valor) {
        grupoTemCentroCusto = valor;
    }

    public String getCodigoReduzido() {
        return codigoReduzido;
    }

    public void setCodigoReduzido(String valor) {
        codigoReduzido = valor;
    }

    public Long getIdContaPai() {
        return idContaPai;
    }

    public void setIdContaPai(Long valor) {
        idContaPai = valor;
    }

    public Integer getNivelConta() {
        return nivelConta;
    }

    /**
     * Autoboxes the int; only the Integer overload below can clear the level back to null.
     */
    public void setNivelConta(int valor) {
        nivelConta = valor;
    }

    public void setNivelConta(Integer valor) {
        nivelConta = valor;
    }

    public String getCodigoExtensoFormatado() {
        return codigoExtensoFormatado;
    }

    /**
     * Same null-as-false rule as isGrupoTemCentroCusto: an account whose flag was never set is
     * reported as not inactive.
     */
    public boolean isInativa() {
        return Boolean.TRUE.equals(inativa);
    }

    public void setInativa(boolean valor) {
        inativa = valor;
    }

    public void setInativa(Boolean valor) {
        inativa = valor;
    }

    public boolean isGrupoEncerraExercicio() {
        return Boolean.TRUE.equals(grupoEncerraExercicio);
    }

    public void setGrupoEncerraExercicio(boolean valor) {
        grupoEncerraExercicio = valor;
    }

    public void setGrupoEncerraExercicio(Boolean valor) {
        grupoEncerraExercicio = valor;
    }

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDate valor) {
        dataCadastro = valor;
    }

    public LocalDate getDataUltimaAlteracao() {
        return dataUltimaAlteracao;
    }

    public void setDataUltimaAlteracao(LocalDate valor) {
        dataUltimaAlteracao = valor;
    }

    public String getCodigoContaReferencial() {
        return codigoContaReferencial;
    }

    public void setCodigoContaReferencial(String valor) {
        codigoContaReferencial = valor;
    }

    public NaturezaContaContabil getNatureza() {
        return natureza;
    }

    public Long getIdContaReferencial() {
        return idContaReferencial;
    }

    public void setIdContaReferencial(Long valor) {
        idContaReferencial = valor;
    }

    public String getNumeroNivel1() {
        return numeroNivel1;
    }

    public void setNumeroNivel1(String valor) {
        numeroNivel1 = valor;
    }

    public String getNumeroNivel2() {
        return numeroNivel2;
    }

    public void setNumeroNivel2(String valor) {
        numeroNivel2 = valor;
    }

    public String getNumeroNivel3() {
        return numeroNivel3;
    }

    public void setNumeroNivel3(String valor) {
        numeroNivel3 = valor;
    }

    public String getNumeroNivel4() {
        return numeroNivel4;
    }

    public void setNumeroNivel4(String valor) {
        numeroNivel4 = valor;
    }

    public String getNumeroNivel5() {
        return numeroNivel5;
    }

    public void setNumeroNivel5(String valor) {
        numeroNivel5 = valor;
    }

    public String getNumeroNivel6() {
        return numeroNivel6;
    }

    public void setNumeroNivel6(String valor) {
        numeroNivel6 = valor;
    }

    public String getNumeroNivel7() {
        return numeroNivel7;
    }

    public void setNumeroNivel7(String valor) {
        numeroNivel7 = valor;
    }

    public String getNumeroNivel8() {
        return numeroNivel8;
    }

    public void setNumeroNivel8(String valor) {
        numeroNivel8 = valor;
    }

    public String getNumeroNivel9() {
        return numeroNivel9;
    }

    public void setNumeroNivel9(String valor) {
        numeroNivel9 = valor;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public boolean isContaAglutinadora() {
        return contaAglutinadora;
    }

    public String getCodigoExtensoContaPaiImportacao() {
        return codigoExtensoContaPaiImportacao;
    }

    public void setCodigoExtensoContaPaiImportacao(String valor) {
        codigoExtensoContaPaiImportacao = valor;
    }

    /**
     * No check on the value; passing null clears the natureza, and getNatureza then returns null.
     */
    public void setNatureza(NaturezaContaContabil valor) {
        natureza = valor;
    }

    public void setCodigoExtensoFormatado(String valor) {
        codigoExtensoFormatado = valor;
    }

    public void setContaAglutinadora(boolean valor) {
        contaAglutinadora = valor;
    }
}
