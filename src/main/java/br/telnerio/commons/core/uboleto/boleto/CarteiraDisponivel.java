/*
 * Pairs a portfolio name with a factory. novaCarteira calls the supplier on every invocation, so
 * whether callers get new or shared instances depends on the supplier alone.
 */
package br.telnerio.commons.core.uboleto.boleto;

import java.util.function.Supplier;

/**
 * Carteira que um banco oferece no uBoleto: o nome com que a conta corrente a guarda e como criar a sua implementação.
 */
public class CarteiraDisponivel {

    private final String nomeDaCarteira;
    private final Supplier<Carteira> fabrica;

    public CarteiraDisponivel(String nomeDaCarteira, Supplier<Carteira> fabrica) {
        this.nomeDaCarteira = nomeDaCarteira;
        this.fabrica = fabrica;
    }

    public String getNomeDaCarteira() {
        return nomeDaCarteira;
    }

    public Carteira novaCarteira() {
        return fabrica.get();
    }
}
