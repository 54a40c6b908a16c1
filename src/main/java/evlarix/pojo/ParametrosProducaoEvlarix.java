/*
 * Holds the three filter values that BuscarListaOrdemProducaoRequest carries, each as one plain
 * String. Nothing here parses, splits or checks them, and each stays null until its setter is
 * called.
 */
package evlarix.pojo;

// Filtros da tela de produção do gourmet
public class ParametrosProducaoEvlarix {

    /**
     * All three fields have the same shape: the value is stored and returned exactly as given, so
     * whatever format a string carries is set and read by the code that uses this object.
     */
    private String tiposPedidoString;
    private String tiposIntegracaoString;
    private String tiposImpressaoString;

    public String getTiposPedidoString() {
        return tiposPedidoString;
    }

    public void setTiposPedidoString(String tiposPedidoString) {
        this.tiposPedidoString = tiposPedidoString;
    }

    public String getTiposIntegracaoString() {
        return tiposIntegracaoString;
    }

    public void setTiposIntegracaoString(String tiposIntegracaoString) {
        this.tiposIntegracaoString = tiposIntegracaoString;
    }

    public String getTiposImpressaoString() {
        return tiposImpressaoString;
    }

    public void setTiposImpressaoString(String tiposImpressaoString) {
        this.tiposImpressaoString = tiposImpressaoString;
    }
}
