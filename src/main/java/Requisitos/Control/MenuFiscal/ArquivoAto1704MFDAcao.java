package Requisitos.Control.MenuFiscal;

import Requisitos.Utils.GeraAssinaturaEAD;
import Requisitos.View.MenuFiscal.ArquivoAto1704MFDView;

import Sistema.Control.AbstractAcaoFormPanel;
import Sistema.Control.StandbyAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import com.jidesoft.utils.SwingWorker;

import java.time.LocalDate;
import java.util.concurrent.ExecutionException;

/**
 * Exports the fiscal printer memory in the Ato Cotepe 1704 layout, selected either by date range
 * or by COO range, then signs the produced file.
 */
public class ArquivoAto1704MFDAcao extends AbstractAcaoFormPanel<ArquivoAto1704MFDView> {

    private String arquivo;

    public ArquivoAto1704MFDAcao() {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC("Voltar");
        getPC().getPainelMenu().habilitaOpcao(3, "Ok");

        setFormPanel(new ArquivoAto1704MFDView());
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

    /**
     * Runs the printer export off the event thread; buttons are disabled while it works and
     * re-enabled in done() whether it succeeded or threw.
     */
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
        // The target name comes from the printer driver for index 0 and is placed under the pafecf
        // folder; it must be set before either generator runs since both write to it.
        arquivo = Util.getArquivo("pafecf", getPC().getImpressoraFiscal().getArquivoAtoCotepe1704(0));

        boolean ok;
        if (getFormPanel().getComboSelecao().getSelectedIndex() == 0) {
            ok = gerarPorData();
        } else {
            ok = gerarPorCoo();
        }

        // A false return from the printer is reported as a communication problem; validation
        // failures already threw their own messages.
        if (!ok) {
            throw new UnicoMensagemUsuarioException("COM236548",
                    "Impressora fiscal desligada ou sem papel ou sem comunicação");
        }

        // Signing uses the printer's encoding so the signature matches the bytes the printer
        // wrote.
        GeraAssinaturaEAD.assinaArquivo(arquivo, getPC().getImpressoraFiscal().getEncodeGeracaoArquivo());
        getPC().exibeMensagem("COM23564", "Foi gerado o arquivo " + arquivo);
    }

    private boolean gerarPorData() throws UnicoMensagemUsuarioException {
        LocalDate dataInicial = getFormPanel().getTextDataInicial().getValor();
        LocalDate dataFinal = getFormPanel().getTextDataFinal().getValor();

        if (dataInicial == null) {
            throw new UnicoMensagemUsuarioException("COM23558", "Informe a data inicial");
        } else if (dataFinal == null) {
            throw new UnicoMensagemUsuarioException("COM23559", "Informe a data final");
        } else if (dataInicial.compareTo(dataFinal) > 0) {
            throw new UnicoMensagemUsuarioException("COM23560", "Data inicial > data final");
        }

        return getPC().getImpressoraFiscal().geraAtoCotepe1704PorData(0, dataInicial, dataFinal, arquivo);
    }

    private boolean gerarPorCoo() throws UnicoMensagemUsuarioException {
        // Support is checked before reading the fields so unsupported models fail with a clear
        // message regardless of input.
        if (!getPC().getImpressoraFiscal().geraAtoCotepe1704PorCoo()) {
            throw new UnicoMensagemUsuarioException("COM236137",
                    "Função não suportada pelo modelo de ECF utilizado");
        }

        int cooInicial = getFormPanel().getTextCooInicial().getValor().intValue();
        int cooFinal = getFormPanel().getTextCooFinal().getValor().intValue();

        // COO values must be positive and ordered; equal values select a single document.
        if (cooInicial <= 0) {
            throw new UnicoMensagemUsuarioException("COM236549", "Informe um valor positivo para o inicial");
        } else if (cooFinal <= 0) {
            throw new UnicoMensagemUsuarioException("COM23562", "Informe um valor positivo para o final");
        } else if (cooInicial > cooFinal) {
            throw new UnicoMensagemUsuarioException("COM23565", "Coo inicial > Coo final");
        }

        return getPC().getImpressoraFiscal().geraAtoCotepe1704PorCOO(0, cooInicial, cooFinal, arquivo);
    }

}
