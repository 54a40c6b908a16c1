package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento;

public class InfoArquivosRetornoAilos {

    private String dataMovimento;

    public String getDataMovimento() {
        return dataMovimento;
    }

    public void setDataMovimento(String dataMovimento) {
        this.dataMovimento = dataMovimento;
    }
}
