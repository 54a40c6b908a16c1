package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.EspelhoMfdView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Produces the MFD mirror file from the fiscal printer, by date or by COO range, and signs it with
 * the EAD.
 */
public class EspelhoMfdAcao extends AbstractAcaoFormPanel<EspelhoMfdView> {

    private String nomeArquivo;

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Voltar");
        getPC().getPainelMenu().habilitaOpcao(3, "Ok");

        setFormPanel(new EspelhoMfdView());
    }

    @Override
    public void trataRequisicaoFuncao(int numero) {
        switch (numero) {
            case 3:
                finaliza();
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

    /**
     * The "Aguarde..." text is replaced almost at once by the worker's own message; both are
     * cleared in done().
     */
    private void finaliza() {
        getPC().getPainelInfo().setaMensagem("Aguarde...");
        Tarefa tarefa = new Tarefa();
        tarefa.execute();
    }

    private class Tarefa extends SwingWorker<Void, Void> {

        @Override
        protected Void doInBackground() throws UnicoMensagemUsuarioException {
            getPC().getPainelInfo().setaMensagem("Gerando arquivo");
            getPC().setEnabledComponentsButton(false, getFormPanel());
            executarTarefa();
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

    private void executarTarefa() throws UnicoMensagemUsuarioException {
        // Always writes to the same espelhomfd.txt name, so each run overwrites the previous
        // mirror.
        nomeArquivo = Util.getArquivo("pafecf", "espelhomfd.txt");
        boolean ok;

        if (getFormPanel().getCmbSelecao().getSelectedIndex() == 0) {
            ok = gerarPorData();
        } else {
            ok = gerarPorCoo();
        }

        // Any false result from the printer is shown as a printer offline, out of paper or
        // communication error.
        if (!ok) {
            throw new UnicoMensagemUsuarioException("COM1669", "Impressora fiscal desligada ou sem papel ou sem comunicação");
        }

        GeraAssinaturaEAD.assinaArquivo(nomeArquivo);
        getPC().exibeMensagem("COM1670", "Foi gerado o arquivo " + nomeArquivo);
    }

    private boolean gerarPorData() throws UnicoMensagemUsuarioException {
        LocalDate dataInicial = getFormPanel().getTextDataInicial().getValor();
        LocalDate dataFinal = getFormPanel().getTextDataFinal().getValor();

        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException("COM1665", "Informe a data inicial");
        } else if (dataFinal == null) {
            throw new UnicoMensagemUsuarioException("COM1666", "Informe a data final");
        } else if (dataInicial.compareTo(dataFinal) > 0) {
            throw new UnicoMensagemUsuarioException("COM23567", "Data inicial > Data final");
        }

        return getPC().getImpressoraFiscal().leMFDPorData(dataInicial, dataFinal, nomeArquivo);
    }

    private boolean gerarPorCoo() throws UnicoMensagemUsuarioException {
        int cooInicial = getFormPanel().getTextCOOInicial().getValor().intValue();
        int cooFinal = getFormPanel().getTextCOOFinal().getValor().intValue();

        // COO bounds must be positive and ordered; the intValue calls fail first if a field is
        // left empty.
        if (cooInicial <= 0) {
            throw new UnicoMensagemUsuarioException("COM1667", "Informe o coo inicial");
        } else if (cooFinal <= 0) {
            throw new UnicoMensagemUsuarioException("COM1668", "Informe o coo final");
        } else if (cooInicial > cooFinal) {
            throw new UnicoMensagemUsuarioException("COM23566", "Coo inicial > Coo final");
        }

        // The third argument is passed as null for this call.
        return getPC().getImpressoraFiscal().leMFDPorCOO(cooInicial, cooFinal, null, nomeArquivo);
    }

}
