/*
 * Uploads one local file over SFTP with JSch and reports the outcome as text instead of throwing.
 * Callers set the source, destination name, folder and flags through setters, then call
 * enviaArquivo. It validates the input, opens a password session and an sftp channel, walks the
 * remote folder path (creating missing folders when asked) and puts the file. Meanwhile, an inner
 * Monitor forwards byte counts to the optional progress listener, and the session and channel are
 * always disconnected at the end.
 */
package br.telnerio.commons.core.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Objects;

import unnamed.XorStringDecoderB;

/**
 * Envio de um arquivo por SFTP (JSch) ao servidor dos parâmetros, na pasta raiz dos parâmetros mais a pasta de destino
 * (criada quando pedido); com o endereço completo, o caminho parte da raiz do servidor, senão da pasta do usuário.
 */
public class UnicoSFTP {

    private final ParametrosSFTPRecursosExternos parametros;
    private String arquivoOrigem;
    private String nomeArquivoDestino;
    private String diretorioDestino;
    private boolean criarDiretorioDestino;
    private boolean enviarComEnderecoCompleto;
    /**
     * Optional; every use is guarded by a null check, so uploads also run without a listener.
     */
    private ListenerProgresso progresso;

    public UnicoSFTP(ParametrosSFTPRecursosExternos parametros) {
        this.parametros = parametros;
    }

    /** Envia o arquivo; devolve null quando enviado, senão o texto do erro. */
    public String enviaArquivo() {
        // A missing path or a directory is reported as FileNotFoundException text without
        // contacting the server.
        final File origem = arquivoOrigem == null ? null : new File(arquivoOrigem);
        if (origem == null || !origem.isFile()) {
            return new FileNotFoundException(arquivoOrigem).toString();
        }
        // A missing server setting is reported before any connection is tried.
        if (parametros == null || Util.stringNullOrEmpty(parametros.getServidor())) {
            return new IllegalArgumentException(XorStringDecoderB.decode("")).toString();
        }
        if (progresso != null) {
            progresso.atualizaLabelAcao(origem.getName());
        }
        Session sessao = null;
        ChannelSftp canal = null;
        try {
            // A zero or negative port falls back to the standard SSH port 22.
            sessao = new JSch().getSession(parametros.getUsuario(), parametros.getServidor(), parametros.getPorta() > 0 ? parametros.getPorta() : 22);
            sessao.setPassword(parametros.getSenha());
            sessao.setConfig("StrictHostKeyChecking", "no");
            sessao.connect();
            canal = (ChannelSftp) sessao.openChannel("sftp");
            canal.connect();
            // pasta always ends up either empty or ending in "/", so the file name can be appended
            // directly below.
            String pasta = enviarComEnderecoCompleto ? "/" : "";
            // Root folder and destination folder are joined with "/" and split again, so doubled
            // or edge slashes vanish, and null values count as empty. With an absolute path, root
            // "/backup/" and destination "loja1" produce the folders /backup and /backup/loja1,
            // and the file goes to /backup/loja1/ plus its name.
            for (String parte : (Objects.toString(parametros.getPastaRaizFTP(), "") + "/" + Objects.toString(diretorioDestino, "")).split("/")) {
                if (parte.isEmpty()) {
                    continue;
                }
                pasta += parte;
                // Each prefix is checked and created in turn, parents first, so nested folders are
                // built one level at a time. Without criarDiretorioDestino, a missing folder makes
                // put fail, and the failure is returned as error text.
                if (criarDiretorioDestino && !existe(canal, pasta)) {
                    canal.mkdir(pasta);
                }
                pasta += "/";
            }
            // Leading slashes are stripped from a custom name so the file always lands inside the
            // computed folder; an empty name keeps the local file name.
            String nome = Util.stringNullOrEmpty(nomeArquivoDestino) ? origem.getName() : nomeArquivoDestino.replaceFirst("^/+", "");
            // With no folders and a relative path, the file goes into the login folder under its
            // name; with an absolute path it goes to the server root.
            canal.put(origem.getPath(), pasta + nome, new Monitor());
            return null;
        } catch (Exception e) {
            // Any failure, such as authentication or a missing remote folder, comes back as the
            // exception's toString, so callers must test the result for non-null.
            return e.toString();
        } finally {
            // Channel before session, the reverse of opening order; this runs on success and
            // failure alike.
            if (canal != null) {
                canal.disconnect();
            }
            if (sessao != null) {
                sessao.disconnect();
            }
        }
    }

    /**
     * Any SftpException from stat is taken to mean the folder does not exist, whatever its actual
     * cause.
     */
    private static boolean existe(ChannelSftp canal, String pasta) {
        try {
            canal.stat(pasta);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    /** Leva ao ouvinte o tamanho do arquivo e os bytes já enviados. */
    private class Monitor implements SftpProgressMonitor {

        /**
         * Running total of bytes sent, because count receives only the increment of each call;
         * each put gets a new Monitor, so it starts at zero.
         */
        private long enviados;

        @Override
        public void init(int op, String origem, String destino, long maximo) {
            if (progresso != null) {
                progresso.setProgressoIndeterminado(false);
                // The listener takes int, so the size is narrowed; sizes above Integer.MAX_VALUE
                // (2,147,483,647 bytes) do not fit.
                progresso.setProgressoMaximo((int) maximo);
            }
        }

        @Override
        public boolean count(long quantidade) {
            enviados += quantidade;
            if (progresso != null) {
                progresso.setProgresso((int) enviados);
            }
            // Returning true tells JSch to continue, so the transfer is never cancelled from here.
            return true;
        }

        @Override
        public void end() {
        }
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
