package br.telnerio.commons.core.util;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.XorStringDecoderB;

/**
 * Envio de um arquivo por SFTP ao servidor dos parâmetros, na pasta de destino (criada quando pedido).
 * <p>
 * Nenhuma biblioteca de SFTP (SSH) está no classpath desta versão: o envio confere o arquivo de origem e devolve
 * o erro de operação não suportada, sem simular sucesso.
 */
public class UnicoSFTP {

    private final ParametrosSFTPRecursosExternos parametros;
    private String arquivoOrigem;
    private String nomeArquivoDestino;
    private String diretorioDestino;
    private boolean criarDiretorioDestino;
    private boolean enviarComEnderecoCompleto;
    private ListenerProgresso progresso;

    public UnicoSFTP(ParametrosSFTPRecursosExternos parametros) {
        this.parametros = parametros;
    }

    /** Envia o arquivo; devolve null quando enviado, senão o texto do erro. */
    public String enviaArquivo() {
        final File origem = arquivoOrigem == null ? null : new File(arquivoOrigem);
        if (origem == null || !origem.isFile()) {
            return new FileNotFoundException(arquivoOrigem).toString();
        }
        if (parametros == null || Util.stringNullOrEmpty(parametros.getServidor())) {
            return new IllegalArgumentException(XorStringDecoderB.decode("")).toString();
        }
        if (progresso != null) {
            progresso.atualizaLabelAcao(origem.getName());
        }
        return new UnsupportedOperationException(XorStringDecoderB.decode("")).toString();
    }

    public void setArquivoOrigem(String arquivoOrigem) {
        this.arquivoOrigem = arquivoOrigem;
    }

    public void setNomeArquivoDestino(String nomeArquivoDestino) {
        this.nomeArquivoDestino = nomeArquivoDestino;
    }

    public void setDiretorioDestino(String diretorioDestino) {
        this.diretorioDestino = diretorioDestino;
    }

    public void setCriarDiretorioDestino(boolean criarDiretorioDestino) {
        this.criarDiretorioDestino = criarDiretorioDestino;
    }

    public void setEnviarComEnderecoCompleto(boolean enviarComEnderecoCompleto) {
        this.enviarComEnderecoCompleto = enviarComEnderecoCompleto;
    }

    public void setProgresso(ListenerProgresso progresso) {
        this.progresso = progresso;
    }
}
