package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.domain.pojo.Filial;

public class EnvioDescontoCresceVendas {

    private Filial parametro1;

    public EnvioDescontoCresceVendas() {
    }

    public EnvioDescontoCresceVendas(Filial valor1) {
        this.parametro1 = valor1;
    }

    public Filial getParametro1() {
        return parametro1;
    }
}
