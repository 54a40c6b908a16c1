package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.modulo.importacao.ImportacaoBase;

public class ProcessamentoLayoutItemDav {

    private ImportacaoBase leitorArquivo;

    public ImportacaoBase getLeitorArquivo() {
        return leitorArquivo;
    }

    public void setLeitorArquivo(ImportacaoBase leitorArquivo) {
        this.leitorArquivo = leitorArquivo;
    }
}
