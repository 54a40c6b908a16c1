package br.telnerio.commons.domain.pojo;

public class ParametrosCatraca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean catracaHabilitada;
    private String catracaModelo;
    private int catracaNumeroInicial;
    private int catracaNumeroFinal;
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

    public String getCatracaModelo() {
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
}
