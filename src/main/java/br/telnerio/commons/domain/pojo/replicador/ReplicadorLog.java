/*
 * Holds one log entry: an id, plus a table name, an action, a primary key and field values, which
 * are all kept as plain text, and a miles value.
 */
package br.telnerio.commons.domain.pojo.replicador;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ReplicadorLog extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tabela;
    private String acao;
    private String primaryKey;
    private String camposValores;
    /**
     * A primitive long, so an entry that never had setMiles called reads 0 rather than null.
     */
    private long miles;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String valor) {
        tabela = valor;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String valor) {
        acao = valor;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String valor) {
        primaryKey = valor;
    }

    public String getCamposValores() {
        return camposValores;
    }

    public void setCamposValores(String valor) {
        camposValores = valor;
    }

    public long getMiles() {
        return miles;
    }

    public void setMiles(long valor) {
        miles = valor;
    }
}
