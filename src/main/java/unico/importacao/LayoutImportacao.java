/*
 * Pairs one destination layout table with the SQL query that reads the source and a map naming,
 * for each layout field, the result column that feeds it. In lists it is shown by its description.
 */
package unico.importacao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

// Layout de uma importação de dados: a tabela de destino, o comando SQL de origem e a ligação dos campos
public class LayoutImportacao implements Serializable {

    private static final long serialVersionUID = 1L;

    private LayoutTabela tabela;
    private String descricao;
    private String sql;
    // campo do layout -> coluna do resultado do comando SQL
    private Map<String, String> campos = new HashMap<>();
    /**
     * A Boolean, so null (never set) is distinct from false; callers that unbox it must handle
     * null.
     */
    private Boolean selecionado;

    public LayoutTabela getTabela() {
        return tabela;
    }

    public void setTabela(LayoutTabela tabela) {
        this.tabela = tabela;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public Map<String, String> getCampos() {
        return campos;
    }

    public void setCampos(Map<String, String> campos) {
        // Null becomes a new empty map, so getCampos never returns null after this setter.
        this.campos = campos == null ? new HashMap<>() : campos;
    }

    public Boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(Boolean selecionado) {
        this.selecionado = selecionado;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
