package br.telnerio.commons.tools.recursos;

public class ArquivoRecursoExterno {

    private String arquivoLocal;
    private int versao;
    private String tipo;

    public String getArquivoLocal() {
        return arquivoLocal;
    }

    public void setArquivoLocal(String arquivoLocal) {
        this.arquivoLocal = arquivoLocal;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
