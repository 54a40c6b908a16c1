package br.telnerio.commons.core.integracaomercafacil;

import java.util.List;

public class GeraItemDescontoMercafacil {

    private Object parametro1;
    private List<Object> itens;

    public GeraItemDescontoMercafacil() {
    }

    public GeraItemDescontoMercafacil(Object valor1) {
        this.parametro1 = valor1;
    }

    public List<Object> getItens() {
        return itens;
    }

    public void setItens(List<Object> itens) {
        this.itens = itens;
    }

    public Object getParametro1() {
        return parametro1;
    }
}
