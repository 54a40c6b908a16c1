package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.MFMFDBinarioView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Downloads the raw MF or MFD memory from the fiscal printer and saves a signed .txt copy
 * alongside the binary.
 */
public class MFMFDBinarioAcao extends AbstractAcaoFormPanel<MFMFDBinarioView> {

    private String nomeBin;
    private String nomeTxt;
    private boolean isMFD;

    public MFMFDBinarioAcao(boolean isMFD) {
        // Base name is serial number plus a yyyyMMddHHmmss timestamp taken when the action is
        // built, e.g. serial X at 2:05:09 pm gives X plus "...140509", then .mf or .mfd.
        String nm = getPC().getEcfNumeroSerie() + Util.formataDataHora(DataHoraFactory.getDataHora(), "yyyyMMddHHmmss");
        this.isMFD = isMFD;
        nomeBin = nm + (isMFD ? ".mfd" : ".mf");
        nomeTxt = nm + ".txt";
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Voltar");
        getPC().getPainelMenu().habilitaOpcao(3, "Executar");

        setFormPanel(new MFMFDBinarioView(isMFD));
        getFormPanel().getTextArquivo().setText(nomeBin);
    }

    @Override
    public void trataRequisicaoFuncao(int numero) {
        switch (numero) {
            case 3:
                // Paths are prefixed with the pafecf folder on each Ok press, starting from the
                // bare file name, so pressing again gives the same path.
                nomeBin = Util.getArquivo("pafecf", new File(nomeBin).getName());
                nomeTxt = Util.getArquivo("pafecf", new File(nomeTxt).getName());

                // A null printer clock is taken as the printer being unreachable, checked before
                // starting the slow download.
                if (getPC().getImpressoraFiscal().getDataHora() == null) {
                    getPC().exibeMensagem("COM1644", "Impressora fiscal desligada ou sem papel ou sem comunicação");
                } else {
                    TarefaEcf tarefa = new TarefaEcf();
                    tarefa.execute();
                }
                break;
        }
    }

    @Override
    public void trataRequisicaoControle(int numero) {
        switch (numero) {
            case 27:
                getPC().executaAcao(new StandbyAcao());
                break;
        }
    }

    private class TarefaEcf extends SwingWorker<Boolean, Object> {

        @Override
        protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
            getPC().getPainelInfo().setaMensagem("Aguarde...");
            getPC().setEnabledComponentsButton(false, getFormPanel());

            boolean ok;

            if (isMFD) {
                ok = getPC().getImpressoraFiscal().downloadMFD(nomeBin);
            } else {
                ok = getPC().getImpressoraFiscal().downloadMF(nomeBin);
            }

            if (ok) {
                // The .txt is a byte copy of the binary; only the copy is signed, leaving the
                // binary untouched.
                Util.copiarArquivo(new File(nomeBin), new File(nomeTxt));
                GeraAssinaturaEAD.assinaArquivo(nomeTxt);
            }

            return ok;
        }


        @Override
        protected void done() {
            try {
                // A false result means the printer download failed; exceptions arrive separately
                // through ExecutionException.
                if (!get()) {
                    getPC().exibeMensagem("COM1645", "Impressora fiscal desligada ou sem papel ou sem comunicação");
                } else {
                    getPC().exibeMensagem("COM1646", "Foram gerados os arquivos " + nomeBin + " e " + nomeTxt);
                }
            } catch (InterruptedException | ExecutionException e) {
                trataExceptionSwingWork(e);
            } finally {
                getPC().getPainelInfo().setaMensagem("");
                getPC().setEnabledComponentsButton(true, getFormPanel());
            }
        }
    }
}
