/*
 * Package-private holder that pairs a JDBC connection with the name of the thread that created it.
 * It also records the connection's autocommit mode and whether a transaction was started on it.
 * Only those two flags can change after construction.
 */
package br.telnerio.commons.core.sql;

import java.sql.Connection;

/**
 * Conexão associada a uma thread, com o modo de commit e o estado da transação.
 */
class ConexaoThread {

    private final Connection cnn;
    private final String nomeThread;
    private boolean autoCommit;
    private boolean iniciouTransacao;

    ConexaoThread(Connection cnn, boolean autoCommit) {
        // Records the name of the thread running the constructor, so build it on the thread that
        // will use the connection.
        this(cnn, autoCommit, Thread.currentThread().getName());
    }

    ConexaoThread(Connection cnn, boolean autoCommit, String nomeThread) {
        this.cnn = cnn;
        this.autoCommit = autoCommit;
        this.nomeThread = nomeThread;
    }

    Connection getCnn() {
        return cnn;
    }

    String getNomeThread() {
        return nomeThread;
    }

    boolean isAutoCommit() {
        return autoCommit;
    }

    void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    boolean isIniciouTransacao() {
        return iniciouTransacao;
    }

    void setIniciouTransacao(boolean iniciouTransacao) {
        this.iniciouTransacao = iniciouTransacao;
    }
}
