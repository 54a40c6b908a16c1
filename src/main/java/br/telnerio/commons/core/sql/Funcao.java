/*
 * Describes one database function for the schema update: either a name, parameter list, return
 * type and body to be assembled, or a ready command with raw set, built by the two-argument
 * constructor. All fields are final, so an instance never changes.
 */
package br.telnerio.commons.core.sql;

/**
 * Função do banco criada na atualização da base: nome, parâmetros, retorno e corpo, ou um comando pronto (raw).
 */
public class Funcao {

    private final String nome;
    private final String parametros;
    private final String retorno;
    private final String sql;
    private final boolean raw;

    public Funcao(String nome, String parametros, String retorno, String sql) {
        this.nome = nome;
        this.parametros = parametros;
        this.retorno = retorno;
        this.sql = sql;
        this.raw = false;
    }

    /**
     * Raw form: the parameters and return type are null, and sql holds the complete command.
     */
    public Funcao(String nome, String sql) {
        this.nome = nome;
        this.parametros = null;
        this.retorno = null;
        this.sql = sql;
        this.raw = true;
    }

    public String getNome() {
        return nome;
    }

    public String getParametros() {
        return parametros;
    }

    public String getRetorno() {
        return retorno;
    }

    public String getSql() {
        return sql;
    }

    public boolean isRaw() {
        return raw;
    }
}
