package br.telnerio.commons.modulo.vendas.relatorio;

import java.util.List;

public class RegistroMestreAuxRelAnaliseVendas {

    private Long idHierarquia;
    private String nomeHierarquia;
    private List<RegistroDetalheAuxRelAnaliseVendas> buscaListaDetalhes;

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public void setIdHierarquia(Long idHierarquia) {
        this.idHierarquia = idHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public void setNomeHierarquia(String nomeHierarquia) {
        this.nomeHierarquia = nomeHierarquia;
    }

    public List<RegistroDetalheAuxRelAnaliseVendas> getBuscaListaDetalhes() {
        return buscaListaDetalhes;
    }
}
