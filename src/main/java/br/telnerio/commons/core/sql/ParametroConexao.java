/*
 * Mutable holder for one connection's settings, filled through setters and read by the connection
 * code. Its only logic is the credential switch: when loginUsuarioAntigo is set, getUsuario and
 * getSenha return the old user and password instead of the current ones. getUsuarioAntigo and
 * getSenhaAntiga always return the stored old values whatever the flag says. Both pairs are kept
 * side by side, so flipping the flag changes which login is used without touching either pair.
 */
package br.telnerio.commons.core.sql;

/**
 * Parâmetros de conexão com o banco de dados. Sem host nem porta vale o servidor local na porta padrão do SGBD.
 */
public class ParametroConexao {

    /**
     * Defaults to POSTGRES, so a new instance targets PostgreSQL unless setSgdb is called.
     */
    private SGBD sgdb = SGBD.POSTGRES;
    private String host;
    /**
     * The port is kept as text and is not checked or converted here.
     */
    private String porta;
    private String baseDados;
    private String usuario;
    private String senha;
    private String usuarioAntigo;
    private String senhaAntiga;
    private String nomeAplicacao;
    private boolean fetchSize;
    /**
     * True by default; NovoParametroConexao turns it off for task and price-table connections.
     */
    private boolean testarConexaoAtiva = true;
    private boolean loginUsuarioAntigo;
    private boolean sslModeRequire;

    public SGBD getSgdb() {
        return sgdb;
    }

    public void setSgdb(SGBD sgdb) {
        this.sgdb = sgdb;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public String getBaseDados() {
        return baseDados;
    }

    public void setBaseDados(String baseDados) {
        this.baseDados = baseDados;
    }

    public String getUsuario() {
        // With the flag set and no old user stored this returns null, even when usuario is filled;
        // getSenha follows the same rule.
        return loginUsuarioAntigo ? usuarioAntigo : usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return loginUsuarioAntigo ? senhaAntiga : senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getUsuarioAntigo() {
        return usuarioAntigo;
    }

    public void setUsuarioAntigo(String usuarioAntigo) {
        this.usuarioAntigo = usuarioAntigo;
    }

    public String getSenhaAntiga() {
        return senhaAntiga;
    }

    public void setSenhaAntiga(String senhaAntiga) {
        this.senhaAntiga = senhaAntiga;
    }

    public boolean isLoginUsuarioAntigo() {
        return loginUsuarioAntigo;
    }

    public void setLoginUsuarioAntigo(boolean loginUsuarioAntigo) {
        this.loginUsuarioAntigo = loginUsuarioAntigo;
    }

    public String getNomeAplicacao() {
        return nomeAplicacao;
    }

    public void setNomeAplicacao(String nomeAplicacao) {
        this.nomeAplicacao = nomeAplicacao;
    }

    public boolean isFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(boolean fetchSize) {
        this.fetchSize = fetchSize;
    }

    public boolean isTestarConexaoAtiva() {
        return testarConexaoAtiva;
    }

    public void setTestarConexaoAtiva(boolean testarConexaoAtiva) {
        this.testarConexaoAtiva = testarConexaoAtiva;
    }

    public boolean isSslModeRequire() {
        return sslModeRequire;
    }

    public void setSslModeRequire(boolean sslModeRequire) {
        this.sslModeRequire = sslModeRequire;
    }
}
