package br.telnerio.commons.modulo.pvdav.regranegocio;

public class GeradorDavItem {

    private String numerosSerie;
    private Long idEntidadeDesconto;

    public String getNumerosSerie() {
        return numerosSerie;
    }

    public void setNumerosSerie(String numerosSerie) {
        this.numerosSerie = numerosSerie;
    }

    public Long getIdEntidadeDesconto() {
        return idEntidadeDesconto;
    }

    public void setIdEntidadeDesconto(Long idEntidadeDesconto) {
        this.idEntidadeDesconto = idEntidadeDesconto;
    }
}
