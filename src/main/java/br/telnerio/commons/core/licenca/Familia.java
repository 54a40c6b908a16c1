/*
 * Product families with fixed limits: each constant sets an id, a description, a branch ceiling, a
 * default user count and whether activation uses the web service. All the web-service queries read
 * that one flag. Every family returns the same deadline constants, so as written the deadlines
 * cannot differ by family.
 */
package br.telnerio.commons.core.licenca;

import unnamed.XorStringDecoderB;

/**
 * Famílias de produto: limites de filiais e usuários e os prazos da licença.
 */
public enum Familia {

    /**
     * Only START activates without the web service; START and PLUS_START are limited to one
     * branch.
     */
    START(1, XorStringDecoderB.decode(""), 1, 1, false),
    MANAGER(2, XorStringDecoderB.decode(""), 999, 1, true),
    PLUS(3, XorStringDecoderB.decode(""), 999, 1, true),
    PLUS_START(4, XorStringDecoderB.decode(""), 1, 1, true),
    GNIO(5, XorStringDecoderB.decode(""), 999, 1, true);

    private final int id;
    private final String descricao;
    private final int numeroMaximoFiliais;
    private final int numeroUsuariosDefault;
    private final boolean utilizarWSParaAtivarLicenca;

    Familia(int id, String descricao, int numeroMaximoFiliais, int numeroUsuariosDefault,
        boolean utilizarWSParaAtivarLicenca) {
        this.id = id;
        this.descricao = descricao;
        this.numeroMaximoFiliais = numeroMaximoFiliais;
        this.numeroUsuariosDefault = numeroUsuariosDefault;
        this.utilizarWSParaAtivarLicenca = utilizarWSParaAtivarLicenca;
    }

    public int getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }

    public int getNumeroMaximoFiliais() {
        return numeroMaximoFiliais;
    }

    public int getNumeroUsuariosDefault() {
        return numeroUsuariosDefault;
    }

    public boolean isUtilizarWSParaAtivarLicenca() {
        return utilizarWSParaAtivarLicenca;
    }

    /** A ativação da licença é confirmada pelo serviço web. */
    public boolean isUtilizarWS() {
        // Reads the same flag as isUtilizarWSParaAtivarLicenca, so the two always agree.
        return utilizarWSParaAtivarLicenca;
    }

    /** O número de usuários conectados também é conferido pelo serviço web. */
    public boolean isUtilizarWSParaControlarNumeroUsuario() {
        // Also that flag: every family that activates through the web service also has its user
        // count checked there.
        return utilizarWSParaAtivarLicenca;
    }

    /** Usuários que a família admite, somados os incrementos. */
    public int getNumeroMaximoUsuarios() {
        // Single-branch families cap users at their default, which is 1 for START and PLUS_START.
        // Every other family gets Integer.MAX_VALUE, so adding increments to that result
        // overflows.
        return numeroMaximoFiliais == 1 ? numeroUsuariosDefault : Integer.MAX_VALUE;
    }

    public int getDiasAntesVencimentoLicencaParaNotificarUsuario() {
        return 15;
    }

    /**
     * Identity check over the given constants; with no arguments it returns false.
     */
    public boolean in(Familia... familias) {
        for (Familia familia : familias) {
            if (familia == this) {
                return true;
            }
        }
        return false;
    }

    /** Validade de uma licença anual, em dias. */
    public int getDiasValidadeLicenca() {
        return 365;
    }

    /**
     * After expiry: notice from day 0, action at day 5, expiry at day 30.
     */
    public int getDiasAposVencimentoLicencaParaNotificarUsuario() {
        return 0;
    }

    public int getDiasAposVencimentoLicencaParaTomarAcao() {
        return 5;
    }

    public int getDiasAposVencimentoParaExpirarLicenca() {
        return 30;
    }
}
