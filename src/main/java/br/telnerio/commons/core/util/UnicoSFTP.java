package br.telnerio.commons.core.util;

public class UnicoSFTP {

    private ParametrosSFTPRecursosExternos parametro1;
    private String arquivoOrigem;
    private String nomeArquivoDestino;
    private String diretorioDestino;
    private boolean criarDiretorioDestino;
    private boolean enviarComEnderecoCompleto;
    private ListenerProgresso progresso;

    public UnicoSFTP() {
    }

    public UnicoSFTP(ParametrosSFTPRecursosExternos valor1) {
        this.parametro1 = valor1;
    }

    public String getArquivoOrigem() {
        return arquivoOrigem;
    }

    public void setArquivoOrigem(String arquivoOrigem) {
        this.arquivoOrigem = arquivoOrigem;
    }

    public String getNomeArquivoDestino() {
        return nomeArquivoDestino;
    }

    public void setNomeArquivoDestino(String nomeArquivoDestino) {
        this.nomeArquivoDestino = nomeArquivoDestino;
    }

    public String getDiretorioDestino() {
        return diretorioDestino;
    }

    public void setDiretorioDestino(String diretorioDestino) {
        this.diretorioDestino = diretorioDestino;
    }

    public boolean isCriarDiretorioDestino() {
        return criarDiretorioDestino;
    }

    public void setCriarDiretorioDestino(boolean criarDiretorioDestino) {
        this.criarDiretorioDestino = criarDiretorioDestino;
    }

    public boolean isEnviarComEnderecoCompleto() {
        return enviarComEnderecoCompleto;
    }

    public void setEnviarComEnderecoCompleto(boolean enviarComEnderecoCompleto) {
        this.enviarComEnderecoCompleto = enviarComEnderecoCompleto;
    }

    public ListenerProgresso getProgresso() {
        return progresso;
    }

    public void setProgresso(ListenerProgresso progresso) {
        this.progresso = progresso;
    }

    public ParametrosSFTPRecursosExternos getParametro1() {
        return parametro1;
    }
}
