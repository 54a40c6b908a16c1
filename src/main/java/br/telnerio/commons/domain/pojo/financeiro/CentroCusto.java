/*
 * Holds a cost center record: description, type, level with a parent id, extended, formatted and
 * reduced codes, an inactive flag, one number string per level from 1 to 9, the creating and
 * last-changing user and date, and the empresa. Every accessor simply stores or returns its own
 * field. No method derives codes or levels from one another, so the values stay consistent only if
 * the code that fills them sets each one.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoCentroCusto;

import java.time.LocalDate;

public class CentroCusto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private TipoCentroCusto tipoCentroCusto;
    /**
     * This is an Integer, so a level that was never set gives null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer nivelCentro;
    /**
     * The parent id is stored as given; nothing here compares it with id or with nivelCentro.
     */
    private Long idCentroCustoPai;
    /**
     * codigoExtenso, codigoExtensoFormatado and codigoReduzido are three separate strings, and
     * setting one does not update the others.
     */
    private String codigoExtenso;
    private String codigoReduzido;
    /**
     * This is a primitive boolean, so a new instance has inativa false until setInativa(true) is
     * called.
     */
    private boolean inativa;
    /**
     * There is one string per level, numeroNivel1 through numeroNivel9, each with its own getter
     * and setter and no link to nivelCentro.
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
    private String codigoExtensoFormatado;
    /**
     * The creation date and user and the last change date and user are kept as LocalDate and Long,
     * so the dates carry no time of day.
     */
    private LocalDate dataCadastro;
    private Long idEmpresa;
    private Long idUsuarioCadastrou;
    private LocalDate dataUltimaAlteracao;
    private Long idUltimoUsuarioAlteracao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public TipoCentroCusto getTipoCentroCusto() {
        return tipoCentroCusto;
    }

    public void setTipoCentroCusto(TipoCentroCusto valor) {
        tipoCentroCusto = valor;
    }

    public Integer getNivelCentro() {
        return nivelCentro;
    }

    public void setNivelCentro(Integer valor) {
        nivelCentro = valor;
    }

    public Long getIdCentroCustoPai() {
        return idCentroCustoPai;
    }

    public void setIdCentroCustoPai(Long valor) {
        idCentroCustoPai = valor;
    }

    public String getCodigoExtenso() {
        return codigoExtenso;
    }

    public void setCodigoExtenso(String valor) {
        codigoExtenso = valor;
    }

    public String getCodigoReduzido() {
        return codigoReduzido;
    }

    public void setCodigoReduzido(String valor) {
        codigoReduzido = valor;
    }

    public boolean isInativa() {
        return inativa;
    }

    public void setInativa(boolean valor) {
        inativa = valor;
    }

    /**
     * The numeroNivel1 accessors sit apart from the other eight levels' accessors but behave the
     * same way.
     */
    public void setNumeroNivel1(String valor) {
        numeroNivel1 = valor;
    }

    /**
     * The formatted code is stored, not computed from codigoExtenso, so this returns whatever
     * setCodigoExtensoFormatado last set.
     */
    public String getCodigoExtensoFormatado() {
        return codigoExtensoFormatado;
    }

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setDataCadastro(LocalDate valor) {
        dataCadastro = valor;
    }

    public void setIdUsuarioCadastrou(Long valor) {
        idUsuarioCadastrou = valor;
    }

    public void setDataUltimaAlteracao(LocalDate valor) {
        dataUltimaAlteracao = valor;
    }

    public void setIdUltimoUsuarioAlteracao(Long valor) {
        idUltimoUsuarioAlteracao = valor;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public String getNumeroNivel1() {
        return numeroNivel1;
    }

    public void setCodigoExtensoFormatado(String valor) {
        codigoExtensoFormatado = valor;
    }

    public Long getIdUsuarioCadastrou() {
        return idUsuarioCadastrou;
    }

    public LocalDate getDataUltimaAlteracao() {
        return dataUltimaAlteracao;
    }

    public Long getIdUltimoUsuarioAlteracao() {
        return idUltimoUsuarioAlteracao;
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
}
