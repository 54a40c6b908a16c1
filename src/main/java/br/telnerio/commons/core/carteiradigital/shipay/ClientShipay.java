package br.telnerio.commons.core.carteiradigital.shipay;

public class ClientShipay {

    private String parametro4;
    private String parametro3;
    private String parametro2;
    private String carteiras;

    public ClientShipay() {
    }

    public ClientShipay(String valor1, String valor2, String valor3, String valor4) {
        this.carteiras = valor1;
        this.parametro2 = valor2;
        this.parametro3 = valor3;
        this.parametro4 = valor4;
    }

    public String getCarteiras() {
        return carteiras;
    }

    public void setCarteiras(String carteiras) {
        this.carteiras = carteiras;
    }

    public String getParametro2() {
        return parametro2;
    }

    public String getParametro3() {
        return parametro3;
    }

    public String getParametro4() {
        return parametro4;
    }
}
