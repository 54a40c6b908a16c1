/*
 * Lists the supported database systems, each with its JDBC driver class name, a URL template and a
 * default port. The constants are fixed when the class loads and are only read through the
 * getters.
 */
package br.telnerio.commons.core.sql;

import unnamed.XorStringDecoderB;

/**
 * Bancos de dados suportados: o driver JDBC, o modelo da url (com os marcadores de host, porta e base) e a porta
 * padrão.
 */
public enum SGBD {

    /**
     * The PostgreSQL driver is referenced by class, so its name follows the class on the
     * classpath; the other drivers are given as decoded strings.
     */
    POSTGRES(org.postgresql.Driver.class.getName(), XorStringDecoderB.decode(""), 5432),
    SQLSERVER(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1433),
    ORACLE(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1521),
    H2(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 9092);

    private final String driver;
    private final String url;
    private final int portaPadrao;

    SGBD(String driver, String url, int portaPadrao) {
        this.driver = driver;
        this.url = url;
        this.portaPadrao = portaPadrao;
    }

    public String getDriver() {
        return driver;
    }

    public String getUrl() {
        return url;
    }

    public int getPortaPadrao() {
        return portaPadrao;
    }
}
