package br.telnerio.commons.core.periferico.balanca.deluxe.extrator;

import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;

public class ExtratorBalancaGenerico {

    private ModeloBalanca parametro1;

    public ExtratorBalancaGenerico() {
    }

    public ExtratorBalancaGenerico(ModeloBalanca valor1) {
        this.parametro1 = valor1;
    }

    public ModeloBalanca getParametro1() {
        return parametro1;
    }
}
