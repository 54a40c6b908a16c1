/*
 * Shows a form for a month, a year and a CPF/CNPJ, and on F3 builds the vendas-identificadas file
 * through the remote client, signs it and reports where it was written, while ESC goes to the
 * standby action. Pressing F3 starts a background SwingWorker that reads and checks the form
 * fields, then runs generation and signing in that order. While the worker runs, the form's
 * buttons are disabled and a progress message is shown. done() restores both whether or not the
 * work failed.
 */
package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.VendasIdentificadasView;

import Sistema.Control.AbstractAcao;
import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;
import Sistema.EvdeMexSistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.ParametrosArquivoPaf;

public class VendasIdentificadasAcao extends AbstractAcaoFormPanel<VendasIdentificadasView> {

    /**
     * The one path is both passed to the remote generation and then signed, so both steps work on
     * the same file.
     */
    private final File arquivo = new File(Util.getAppDir() + File.separatorChar
            + "pafecf" + File.separatorChar + "vendasidentificadas.txt");

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Volta");
        // Enables option 3, the F3 key that trataRequisicaoFuncao handles.
        getPC().getPainelMenu().habilitaOpcao(3, "");

        // The panel must be set here before F3 is pressed, because executarTarefa reads its fields
        // through getFormPanel().
        setFormPanel(new VendasIdentificadasView());
    }

    @Override
    public void trataRequisicaoFuncao(int numero) throws UnicoMensagemUsuarioException {
        // F3
        if (numero == 3) {
            // A fresh worker is made on each press because a SwingWorker instance can be executed
            // only once.
            new Tarefa().execute();
        }
    }

    @Override
    public void trataRequisicaoControle(int numero) throws UnicoMensagemUsuarioException {
        // ESC
        if (numero == 27) {
            // 27 is the ESC key code.
            getPC().executaAcao(new StandbyAcao());
        }
    }

    private class Tarefa extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws UnicoMensagemUsuarioException {
            AbstractAcao.getPC().getPainelInfo().setaMensagem("Gerando arquivo");
            AbstractAcao.getPC().setEnabledComponentsButton(false, getFormPanel());
            // A validation or generation exception thrown here reaches done() wrapped in an
            // ExecutionException from get().
            executarTarefa();
            return null;
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (InterruptedException | ExecutionException ex) {
                trataExceptionSwingWork(ex);
            } finally {
                // Runs in finally so the message is cleared and the buttons come back even when
                // generation failed.
                AbstractAcao.getPC().getPainelInfo().setaMensagem("");
                AbstractAcao.getPC().setEnabledComponentsButton(true, getFormPanel());
            }
        }

    }

    private void executarTarefa() throws UnicoMensagemUsuarioException {
        
        int mes = getFormPanel().getTextMes().getValor().intValue();
        int ano = getFormPanel().getTextAno().getValor().intValue();
        
        // For example, a month of 13 is rejected here before any file is requested.
        if (mes < 1 || mes > 12) {
            throw new UnicoMensagemUsuarioException("","Informe o mês entre 1 e 12");
        }

        // A year of 0 passes this check.
        if (ano < 0) {
            throw new UnicoMensagemUsuarioException("","Informe um valor positivo para o ano");
        }
        
        String cpfCnpj = getFormPanel().getTextCpfCnpj().getText();
        ParametrosArquivoPaf param = EvdeMexSistema.getParametrosArquivoPaf();
        getPC().getRemotoClient().gerarVendasIdentificadas(arquivo, param, mes, ano, cpfCnpj);
        // Signing is reached only if gerarVendasIdentificadas returned without throwing.
        GeraAssinaturaEAD.assinaArquivo(arquivo.getPath());
        getPC().exibeMensagem("", "Foi gerado o arquivo " + arquivo);
    }

}
