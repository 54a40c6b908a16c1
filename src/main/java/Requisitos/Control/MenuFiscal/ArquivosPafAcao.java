package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;

import Sistema.Componentes.FormPanel;
import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;
import Sistema.Remoto.ClientPaf;
import Sistema.Remoto.ClientPafFactory;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Common flow for server-generated PAF files: shows the form, runs the subclass task in a
 * background worker, signs the result unless NFC-e, and reports the path.
 */
public abstract class ArquivosPafAcao<P extends FormPanel> extends AbstractAcaoFormPanel<P> {

    /**
     * The client is created during field initialisation, so getPC() must already be usable when a
     * subclass is constructed.
     */
    protected final ClientPaf client = ClientPafFactory.getIt(getPC());
    private P panel;

    protected abstract File executarTarefa() throws UnicoMensagemUsuarioException;

    protected ArquivosPafAcao(P panel) {
        this.panel = panel;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Volta");
        getPC().getPainelMenu().habilitaOpcao(3, "Ok");

        setFormPanel(panel);
    }


    @Override
    public void trataRequisicaoFuncao(int numero) throws UnicoMensagemUsuarioException {
        switch (numero) {
            case 3:
                Tarefa tarefa = new Tarefa();
                tarefa.execute();
                break;
        }
    }


    @Override
    public void trataRequisicaoControle(int numero) throws UnicoMensagemUsuarioException {
        switch (numero) {
            case 27:
                getPC().executaAcao(new StandbyAcao());
                break;
        }
    }

    private class Tarefa extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws UnicoMensagemUsuarioException {
            getPC().getPainelInfo().setaMensagem("Gerando arquivo");
            getPC().setEnabledComponentsButton(false, getFormPanel());

            File arquivo = executarTarefa();

            // Files are signed only outside NFC-e mode; in NFC-e the file is returned as
            // downloaded.
            if (!getPC().isNfce()) {
                GeraAssinaturaEAD.assinaArquivo(arquivo.getPath());
            }

            getPC().exibeMensagem("PDV1448", "Foi gerado o arquivo " + arquivo);
            return null;
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (InterruptedException | ExecutionException e) {
                trataExceptionSwingWork(e);
            } finally {
                getPC().getPainelInfo().setaMensagem("");
                getPC().setEnabledComponentsButton(true, getFormPanel());
            }
        }
    }

    /**
     * Without network mode the server path is a local file and is moved into place; otherwise it
     * is fetched over HTTPS from the server, with backslashes turned into URL slashes, e.g.
     * "a\\b.txt" becomes "<server>/a/b.txt".
     */
    protected void download(File arquivo, String url) throws UnicoMensagemUsuarioException {
        if (!getPC().isModoOperacaoRede()) {
            Util.renomearArquivo(new File(url), arquivo);
        } else {
            String urlArq = getPC().getEnderecoServidor() + "/" + url.replace("\\", "/");
            try {
                new DownloadArquivo().download(urlArq, arquivo, client.getSSLContext().getSocketFactory());
            } catch (IOException e) {
                // Download failures are rewrapped with the full URL so the user sees what was
                // requested.
                throw new UnicoMensagemUsuarioException("PDV1450", "Erro ao baixar o arquivo: " + urlArq, e);
            }
        }
    }

    /**
     * The local extension follows the server path: any url containing ".xml" gets nomeArquivo.xml,
     * everything else nomeArquivo.txt.
     */
    protected File getArquivoPelaUrl(String url, String nomeArquivo) {
        return url.contains(".xml")
                ? new File(Util.getArquivo("pafecf", nomeArquivo + ".xml"))
                : new File(Util.getArquivo("pafecf", nomeArquivo + ".txt"));
    }
}
