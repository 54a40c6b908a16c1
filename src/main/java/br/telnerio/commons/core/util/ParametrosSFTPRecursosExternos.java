/*
 * Connection settings for an SFTP server: host, user, password, port, root folder and a link
 * prefix. All are plain getters and setters with no validation or defaults.
 */
package br.telnerio.commons.core.util;

public class ParametrosSFTPRecursosExternos {

    private String servidor;
    private String usuario;
    /**
     * Kept as plain text in memory.
     */
    private String senha;
    /**
     * Stays 0 when never set; no default port is applied here.
     */
    private int porta;
    private String pastaRaizFTP;
    private String prefixoLink;

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }

    public String getPastaRaizFTP() {
        return pastaRaizFTP;
    }

    public void setPastaRaizFTP(String pastaRaizFTP) {
        this.pastaRaizFTP = pastaRaizFTP;
    }

    public String getPrefixoLink() {
        return prefixoLink;
    }

    public void setPrefixoLink(String prefixoLink) {
        this.prefixoLink = prefixoLink;
    }
}
