/*
 * Holds one session record keyed by id: when it was opened and last accessed, whether it is still
 * active, the device code, the owning user id, the session type and a tokenFCM value. Each field
 * is a plain getter and setter pair with no validation, so callers decide which combinations are
 * consistent.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;

import java.time.LocalDateTime;

public class SessaoUnimobile extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Last access time, kept separate from dtAbertura (the opening time); nothing here keeps it at
     * or after the opening.
     */
    private LocalDateTime dtAcesso;
    /**
     * Primitive, so a new instance starts inactive (false).
     */
    private boolean ativa;
    private String cdDispositivo;
    private Long idUsuario;
    private TipoSessaoUnimobile tipoSessao;
    private String tokenFCM;
    private LocalDateTime dtAbertura;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDtAcesso() {
        return dtAcesso;
    }

    public void setDtAcesso(LocalDateTime valor) {
        dtAcesso = valor;
    }

    public boolean isAtiva() {
        return ativa;
    }

    public void setAtiva(boolean valor) {
        ativa = valor;
    }

    public String getCdDispositivo() {
        return cdDispositivo;
    }

    public void setCdDispositivo(String valor) {
        cdDispositivo = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public TipoSessaoUnimobile getTipoSessao() {
        return tipoSessao;
    }

    public void setTipoSessao(TipoSessaoUnimobile valor) {
        tipoSessao = valor;
    }

    public void setTokenFCM(String valor) {
        tokenFCM = valor;
    }

    public LocalDateTime getDtAbertura() {
        return dtAbertura;
    }

    public void setDtAbertura(LocalDateTime valor) {
        dtAbertura = valor;
    }
}
