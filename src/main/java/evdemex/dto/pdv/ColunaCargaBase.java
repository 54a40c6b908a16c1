/*
 * Pairs a table name with its colunas string as one entry of CargaBaseRequest's column list; it
 * does not extend StatelessRequest.
 */
package evdemex.dto.pdv;

// Coluna de uma tabela da carga de base
public class ColunaCargaBase {

    private String colunas;
    private String tabela;

    public String getColunas() {
        return colunas;
    }

    public void setColunas(String colunas) {
        this.colunas = colunas;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String tabela) {
        this.tabela = tabela;
    }
}
