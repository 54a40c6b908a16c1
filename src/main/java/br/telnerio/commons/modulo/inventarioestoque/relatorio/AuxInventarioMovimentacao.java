package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.util.List;

public class AuxInventarioMovimentacao {

    private String filial;
    private String local;
    private String codigoInventario;
    private int numeroContagens;
    private String titulo;
    private String usuario;
    private List<Object> mapProduto;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getCodigoInventario() {
        return codigoInventario;
    }

    public void setCodigoInventario(String codigoInventario) {
        this.codigoInventario = codigoInventario;
    }

    public int getNumeroContagens() {
        return numeroContagens;
    }

    public void setNumeroContagens(int numeroContagens) {
        this.numeroContagens = numeroContagens;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public List<Object> getMapProduto() {
        return mapProduto;
    }
}
