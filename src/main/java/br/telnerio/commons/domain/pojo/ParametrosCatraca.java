/*
 * Holds turnstile settings as a plain mutable bean: an enable flag, a model enum, an integer
 * number range and a directory path for XML files. Setters store values directly and getters
 * return them, with no validation.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.ModeloCatraca;

public class ParametrosCatraca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * False on a new instance, so the feature is off until enabled.
     */
    private boolean catracaHabilitada;
    private ModeloCatraca catracaModelo;
    /**
     * Both limits start at 0. Nothing here requires the start to be at most the end, or either to
     * be positive: setting start 10 and end 5 is stored as is.
     */
    private int catracaNumeroInicial;
    private int catracaNumeroFinal;
    /**
     * The path is kept as text and is not checked for existence or form.
     */
    private String catracaDiretorioXmls;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isCatracaHabilitada() {
        return catracaHabilitada;
    }

    public ModeloCatraca getCatracaModelo() {
        return catracaModelo;
    }

    public int getCatracaNumeroInicial() {
        return catracaNumeroInicial;
    }

    public int getCatracaNumeroFinal() {
        return catracaNumeroFinal;
    }

    public String getCatracaDiretorioXmls() {
        return catracaDiretorioXmls;
    }

    public void setCatracaHabilitada(boolean valor) {
        catracaHabilitada = valor;
    }

    public void setCatracaModelo(ModeloCatraca valor) {
        catracaModelo = valor;
    }

    /**
     * Accepts any int, negatives included.
     */
    public void setCatracaNumeroInicial(int valor) {
        catracaNumeroInicial = valor;
    }

    public void setCatracaNumeroFinal(int valor) {
        catracaNumeroFinal = valor;
    }

    public void setCatracaDiretorioXmls(String valor) {
        catracaDiretorioXmls = valor;
    }
}
