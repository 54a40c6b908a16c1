/*
 * Mutable values only, with no logic: ten boolean filters, four BigDecimal times and a list of
 * print type ids, each stored and returned as given. Flags read false and the other fields null
 * until set. Nothing here relates a warning time to its maximum.
 */
package evlarix.pojo;

import java.math.BigDecimal;
import java.util.List;

// Configuração da tela do terminal de produção: situações, tipos de pedido e plataformas exibidos, tempos (minutos) de alerta e máximo e os tipos de impressão que o terminal mostra
public class ConfiguracaoTelaProducaoTO {

    /**
     * Situation filters for order placed and in preparation.
     */
    private boolean filtroPedidoEfetuado;
    private boolean filtroEmPreparo;
    /**
     * filtroMesa, filtroComanda, filtroDelivery, filtroBalcao and filtroDriveThru are the order
     * type filters.
     */
    private boolean filtroMesa;
    private boolean filtroComanda;
    private boolean filtroDelivery;
    private boolean filtroBalcao;
    private boolean filtroDriveThru;
    /**
     * Integration platform filters, one flag per platform.
     */
    private boolean filtroIfood;
    private boolean filtroGoomer;
    private boolean filtroAnotaAi;
    /**
     * The warning and maximum times for the order-placed situation, null until set.
     */
    private BigDecimal criticoPedidoEfetuado;
    private BigDecimal maximoPedidoEfetuado;
    /**
     * The same pair of times for the in-preparation situation.
     */
    private BigDecimal criticoEmPreparo;
    private BigDecimal maximoEmPreparo;
    /**
     * Print type ids the terminal shows, null until set. The setter keeps the given list itself
     * and the getter returns it, so later changes to that list are seen here.
     */
    private List<Long> tiposImpressaoParaExibir;

    public boolean isFiltroPedidoEfetuado() {
        return filtroPedidoEfetuado;
    }

    public void setFiltroPedidoEfetuado(boolean filtroPedidoEfetuado) {
        this.filtroPedidoEfetuado = filtroPedidoEfetuado;
    }

    public boolean isFiltroEmPreparo() {
        return filtroEmPreparo;
    }

    public void setFiltroEmPreparo(boolean filtroEmPreparo) {
        this.filtroEmPreparo = filtroEmPreparo;
    }

    public boolean isFiltroMesa() {
        return filtroMesa;
    }

    public void setFiltroMesa(boolean filtroMesa) {
        this.filtroMesa = filtroMesa;
    }

    public boolean isFiltroComanda() {
        return filtroComanda;
    }

    public void setFiltroComanda(boolean filtroComanda) {
        this.filtroComanda = filtroComanda;
    }

    public boolean isFiltroDelivery() {
        return filtroDelivery;
    }

    public void setFiltroDelivery(boolean filtroDelivery) {
        this.filtroDelivery = filtroDelivery;
    }

    public boolean isFiltroBalcao() {
        return filtroBalcao;
    }

    public void setFiltroBalcao(boolean filtroBalcao) {
        this.filtroBalcao = filtroBalcao;
    }

    public boolean isFiltroDriveThru() {
        return filtroDriveThru;
    }

    public void setFiltroDriveThru(boolean filtroDriveThru) {
        this.filtroDriveThru = filtroDriveThru;
    }

    public boolean isFiltroIfood() {
        return filtroIfood;
    }

    public void setFiltroIfood(boolean filtroIfood) {
        this.filtroIfood = filtroIfood;
    }

    public boolean isFiltroGoomer() {
        return filtroGoomer;
    }

    public void setFiltroGoomer(boolean filtroGoomer) {
        this.filtroGoomer = filtroGoomer;
    }

    public boolean isFiltroAnotaAi() {
        return filtroAnotaAi;
    }

    public void setFiltroAnotaAi(boolean filtroAnotaAi) {
        this.filtroAnotaAi = filtroAnotaAi;
    }

    public BigDecimal getCriticoPedidoEfetuado() {
        return criticoPedidoEfetuado;
    }

    public void setCriticoPedidoEfetuado(BigDecimal criticoPedidoEfetuado) {
        this.criticoPedidoEfetuado = criticoPedidoEfetuado;
    }

    public BigDecimal getMaximoPedidoEfetuado() {
        return maximoPedidoEfetuado;
    }

    public void setMaximoPedidoEfetuado(BigDecimal maximoPedidoEfetuado) {
        this.maximoPedidoEfetuado = maximoPedidoEfetuado;
    }

    public BigDecimal getCriticoEmPreparo() {
        return criticoEmPreparo;
    }

    public void setCriticoEmPreparo(BigDecimal criticoEmPreparo) {
        this.criticoEmPreparo = criticoEmPreparo;
    }

    public BigDecimal getMaximoEmPreparo() {
        return maximoEmPreparo;
    }

    public void setMaximoEmPreparo(BigDecimal maximoEmPreparo) {
        this.maximoEmPreparo = maximoEmPreparo;
    }

    public List<Long> getTiposImpressaoParaExibir() {
        return tiposImpressaoParaExibir;
    }

    /**
     * A null list is stored as is, with no copy and no default.
     */
    public void setTiposImpressaoParaExibir(List<Long> tiposImpressaoParaExibir) {
        this.tiposImpressaoParaExibir = tiposImpressaoParaExibir;
    }
}
