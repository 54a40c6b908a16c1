/*
 * Holds one flag per product a license enables, all false at start. Each setter records its flag
 * and also sets inicializado, so isInicializado tells whether any flag has been written, not which
 * ones. Nothing can clear inicializado or reset the flags as a group.
 */
package br.telnerio.commons.core.sistema;

/**
 * Produtos do sistema liberados pela licença em uso.
 */
public class Sistema_2 {

    /**
     * Has no setter of its own and only ever goes from false to true.
     */
    private boolean inicializado;
    private boolean plus;
    private boolean plusStart;
    private boolean gnio;
    private boolean combo;
    private boolean gourmet;
    private boolean gourmetStarter;
    private boolean market;
    private boolean marketStarter;
    private boolean superMarket;
    private boolean service;
    private boolean serviceStarter;
    private boolean store;
    /**
     * Like the other flags, false means either not licensed or not yet set; only inicializado
     * tells the two apart.
     */
    private boolean storeStarter;

    /** Verdadeiro depois que a licença definiu os produtos. */
    public boolean isInicializado() {
        return inicializado;
    }

    public boolean isPlus() {
        return plus;
    }

    public void setPlus(boolean plus) {
        this.plus = plus;
        // Any setter marks the object initialized, even with false. Example: setPlus(false) alone
        // makes isInicializado true while every product stays false.
        this.inicializado = true;
    }

    public boolean isPlusStart() {
        return plusStart;
    }

    public void setPlusStart(boolean plusStart) {
        this.plusStart = plusStart;
        this.inicializado = true;
    }

    public boolean isGnio() {
        return gnio;
    }

    public void setGnio(boolean gnio) {
        this.gnio = gnio;
        this.inicializado = true;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
        this.inicializado = true;
    }

    public boolean isGourmet() {
        return gourmet;
    }

    public void setGourmet(boolean gourmet) {
        this.gourmet = gourmet;
        this.inicializado = true;
    }

    public boolean isGourmetStarter() {
        return gourmetStarter;
    }

    public void setGourmetStarter(boolean gourmetStarter) {
        this.gourmetStarter = gourmetStarter;
        this.inicializado = true;
    }

    public boolean isMarket() {
        return market;
    }

    public void setMarket(boolean market) {
        this.market = market;
        this.inicializado = true;
    }

    public boolean isMarketStarter() {
        return marketStarter;
    }

    public void setMarketStarter(boolean marketStarter) {
        this.marketStarter = marketStarter;
        this.inicializado = true;
    }

    public boolean isSuperMarket() {
        return superMarket;
    }

    public void setSuperMarket(boolean superMarket) {
        this.superMarket = superMarket;
        this.inicializado = true;
    }

    public boolean isService() {
        return service;
    }

    public void setService(boolean service) {
        this.service = service;
        this.inicializado = true;
    }

    public boolean isServiceStarter() {
        return serviceStarter;
    }

    public void setServiceStarter(boolean serviceStarter) {
        this.serviceStarter = serviceStarter;
        this.inicializado = true;
    }

    public boolean isStore() {
        return store;
    }

    public void setStore(boolean store) {
        this.store = store;
        this.inicializado = true;
    }

    public boolean isStoreStarter() {
        return storeStarter;
    }

    public void setStoreStarter(boolean storeStarter) {
        this.storeStarter = storeStarter;
        this.inicializado = true;
    }
}
