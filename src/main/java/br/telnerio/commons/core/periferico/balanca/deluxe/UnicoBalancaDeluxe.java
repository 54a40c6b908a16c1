package br.telnerio.commons.core.periferico.balanca.deluxe;

import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorPesoBalanca;
import java.math.BigDecimal;

public class UnicoBalancaDeluxe {

    private ExtratorPesoBalanca parametro2;
    private BalancaConfiguracao parametro1;
    private boolean cancelado;
    private int casasDecimais;
    private BigDecimal peso;
    private boolean inicializada;
    private String config;

    public UnicoBalancaDeluxe() {
    }

    public UnicoBalancaDeluxe(BalancaConfiguracao valor1, ExtratorPesoBalanca valor2) {
        this.parametro1 = valor1;
        this.parametro2 = valor2;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public boolean isInicializada() {
        return inicializada;
    }

    public void setInicializada(boolean inicializada) {
        this.inicializada = inicializada;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public BalancaConfiguracao getParametro1() {
        return parametro1;
    }

    public ExtratorPesoBalanca getParametro2() {
        return parametro2;
    }
}
