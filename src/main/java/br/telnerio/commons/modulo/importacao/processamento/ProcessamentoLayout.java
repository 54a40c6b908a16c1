package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.modulo.importacao.ImportacaoLeituraArquivo;

public class ProcessamentoLayout {

    private ImportacaoLeituraArquivo leitorArquivo;

    public ImportacaoLeituraArquivo getLeitorArquivo() {
        return leitorArquivo;
    }

    public void setLeitorArquivo(ImportacaoLeituraArquivo leitorArquivo) {
        this.leitorArquivo = leitorArquivo;
    }
}
