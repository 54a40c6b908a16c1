/*
 * Plain mutable result holder with the flags backupGerado and tamanhoDiferente and a return
 * message, filled through the full constructor or field by field through the setters.
 */
package br.telnerio.commons.core.util.agendador;

public class BackupResultado {

    private String mensagemRetorno;
    private boolean backupGerado;
    private boolean tamanhoDiferente;

    /**
     * Leaves both flags false and the message null, so an unfilled result reads as no backup
     * generated.
     */
    public BackupResultado() {
    }

    /**
     * The argument order differs from the field order: the two flags come first and the message
     * last.
     */
    public BackupResultado(boolean backupGerado, boolean tamanhoDiferente, String mensagemRetorno) {
        this.backupGerado = backupGerado;
        this.tamanhoDiferente = tamanhoDiferente;
        this.mensagemRetorno = mensagemRetorno;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String mensagemRetorno) {
        this.mensagemRetorno = mensagemRetorno;
    }

    public boolean isBackupGerado() {
        return backupGerado;
    }

    public void setBackupGerado(boolean backupGerado) {
        this.backupGerado = backupGerado;
    }

    public boolean isTamanhoDiferente() {
        return tamanhoDiferente;
    }

    public void setTamanhoDiferente(boolean tamanhoDiferente) {
        this.tamanhoDiferente = tamanhoDiferente;
    }
}
