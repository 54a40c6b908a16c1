package br.telnerio.commons.core.licenca;

import unnamed.XorStringDecoderB;

/**
 * Famílias de produto: limites de filiais e usuários e os prazos da licença.
 */
public enum Familia {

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

    /** Validade de uma licença anual, em dias. */
    public int getDiasValidadeLicenca() {
        return 365;
    }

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
