/*
 * Runs the fiscal printer's daily Z reduction after asking the operator to confirm. The confirmed
 * work runs in a SwingWorker, and control always ends up back at the action given at construction.
 * executaReducaoZ can also be called directly: on the last terminal it first clears pending
 * pre-sales and open accounts, prints a monthly fiscal memory summary when due, then issues the
 * reduction and ends the fiscal day. The last stored year and month of that summary are kept in
 * the printer controller, so each summary is printed at most once per month.
 */
package Sistema.Control;

import Requisitos.RN.CancelaPreVenda;
import Requisitos.RN.PafEcfUtil;
import Requisitos.RN.RelatoriosGerenciaisPafEcf;
import Requisitos.Utils.ImpressoraFiscalControle;

import Sistema.RN.FechamentoContaPdvHelper;
import Sistema.RN.VendaSacola;
import Sistema.Tef.auttar.ErroAuttar;
import Sistema.View.ErroDescargaPreVendaView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;
import br.telnerio.commons.domain.regranegocio.ControleRN;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evlarix.pojo.ContaCliente;

import evdemex.PerfilPafEcf;
import evdemex.pojo.DavPdv;

public class ReducaoZAcao extends AbstractAcao {

    private Acao acao;

    public ReducaoZAcao() {
        // With no argument, the action returns to OutrasFuncoesAcao when it ends.
        this(new OutrasFuncoesAcao());
    }

    public ReducaoZAcao(Acao acao) {
        this.acao = acao;
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();

        String pergunta = VendaSacola.decryptText("");

        LocalDate dataMovimento = getPC().getImpressoraFiscal().getDataMovimento();
        if (dataMovimento != null) {
            // compareTo gives 0 only when the movement date is today, and then the second question
            // text replaces the default one.
            if (dataMovimento.compareTo(DataHoraFactory.getData()) == 0) {
                pergunta = VendaSacola.decryptText("");
            }
        } else {
            // With no movement date from the printer, the reduction is not attempted and the
            // previous action is resumed.
            getPC().exibeMensagem(ErroAuttar.unscrambleText(""), "");
            getPC().executaAcao(acao);
            return;
        }

        if (getPC().confirma(ErroAuttar.unscrambleText(""),
                VendaSacola.decryptText(""),
                pergunta,
                false)) {

            if (PafEcfUtil.isAutorizada()) {
                // The reduction runs off the event thread, and TarefaEcf.done restores the
                // previous action.
                new TarefaEcf().execute();
            } else {
                getPC().exibeMensagem(ErroAuttar.unscrambleText(""), getPC().getImpressoraFiscal().getMensagemErro());
                getPC().executaAcao(new EcfIndisponivelAcao());
            }

        } else {
            getPC().executaAcao(acao);
        }
    }

    private class TarefaEcf extends SwingWorker<Object, Void> {

        @Override
        protected Object doInBackground() throws UnicoMensagemUsuarioException {
            // Pending pre-sales and accounts are only checked when the remote service reports this
            // as the last terminal to reduce.
            boolean ultimoPdv = getPC().getRemotoClient().ultimaEcfReduzir();
            return executaReducaoZ(getPC(), ultimoPdv);
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (ExecutionException | InterruptedException e) {
                trataExceptionSwingWork(e);
            }
            // This runs after both success and failure, returning to the constructor's action.
            getPC().executaAcao(acao);
        }
    }

    private static void executaTarefasFinalDia(PdvControl pdvControl) throws UnicoMensagemUsuarioException {
        Controle controle = ControleRN.getInstance().buscar();
        // The dialled TEF counter is reset to zero and saved with the session once a reduction
        // succeeds.
        controle.setContadorTefDiscado(0);
        ControleRN.getInstance().alterar(controle, pdvControl.getSessao());
    }

    public static boolean executaReducaoZ(PdvControl pdvControl, boolean validaContaComandaAberta) throws UnicoMensagemUsuarioException {
        boolean reducaoRealizada = false;
        LocalDate dataAtual = DataHoraFactory.getData();
        if (validaContaComandaAberta) {
            //Cancela todas as Contas pendentes automaticamente antes de atualizar a Data de Movimento na ECF
            //Valida se há 'Pré-Vendas' Pendentes então Imprime o Relatório de Erros se houver.
            int resultado = pdvControl.getImpressoraFiscal().getStatusImpressoraFiscal();
            // Status 1 means the printer has no error; with any other status the pending checks
            // are skipped but the reduction still follows.
            if (resultado == 1) { // impressora sem erro
                imprimePrevendasPendentes(pdvControl, dataAtual);

                //Valida se há 'Contas de pendentes' Pendentes então Imprime o Relatório de Erros se houver.
                RelatoriosGerenciaisPafEcf.relatorioContasEmAberta(pdvControl, true);

                //Valida se há 'Contas de Restaurante' Pendentes então Imprime o Relatório de Erros se houver.
                imprimeContasRestaurantePendentes(pdvControl, dataAtual);
            }
        }
        
        //Emite o Mapa Resumo da Memo. Fiscal mensalmente.
        if(pdvControl.getImpressoraFiscal().getConvenioIcms() == ConvenioIcmsEcf.MATRICIAL_156_94 ||
                PerfilPafEcf.isPerfilT(pdvControl.getSessao())  ) {
            ImpressoraFiscalControle controle = pdvControl.getImpressoraFiscalControle();
            LocalDate datafim = DataHoraFactory.getData();
            int anoFim = datafim.getYear();
            int mesFim = datafim.getMonthValue();

            // The summary is due whenever the current year or month differs from the one stored in
            // the controller.
            if (anoFim != controle.getAnoLmf() || mesFim != controle.getMesLmf()) {
                //A Data final é o último dia do mês anterior. 
                boolean gravarMapaResumoNoControle = false;
                // The period is the whole previous month: in March, day 1 minus one day is the
                // last day of February, and that month's day 1 starts the range.
                LocalDate datafinal = datafim.withDayOfMonth(1).minusDays(1);
                LocalDate datainicial = datafinal.withDayOfMonth(1);

                // Only the MATRICIAL_156_94 agreement prints and records the month. Under profile
                // T alone, the block is entered but nothing is printed or stored, so the
                // comparison repeats on each reduction.
                if (pdvControl.getImpressoraFiscal().getConvenioIcms() == ConvenioIcmsEcf.MATRICIAL_156_94) {
                    pdvControl.getImpressoraFiscal().imprimeMemoriaFiscalPorData(datainicial, datafinal, false);
                    gravarMapaResumoNoControle = true;
                }

                if (gravarMapaResumoNoControle) {
                    //Atualiza o ano e mes no controle para o controle da emissão nos próximos dias do mesmo mês.
                    controle.setAnoLmf(anoFim);
                    controle.setMesLmf(mesFim);
                    controle.grava();
                }
            }
        }
        
        
        //Imprime Redução Z
        pdvControl.getPainelInfo().setaMensagem(VendaSacola.decryptText(""));
        // Only a successful reduction closes the fiscal day and runs the end-of-day tasks.
        reducaoRealizada = pdvControl.getImpressoraFiscalUtil().reducaoZ();
        if (reducaoRealizada) {
            pdvControl.setJornadaFiscalAberta(false);

            executaTarefasFinalDia(pdvControl);
        }

        // The status message is cleared whatever the outcome, unless an exception escaped earlier.
        pdvControl.getPainelInfo().setaMensagem("");

        return reducaoRealizada;
    }

    public static void imprimePrevendasPendentes(PdvControl pdvControl, LocalDate dataAtual) {
        List<DavPdv> listaPrevendas = pdvControl.getClientDav().getPrevendasPendentes(dataAtual);
        if (Util.collectionNullOrEmpty(listaPrevendas)) {
            return;
        }

        StringBuilder b = new StringBuilder();

        pdvControl.getPainelInfo().setaMensagem(ErroAuttar.unscrambleText(""));

        // Each pre-sale is unloaded in turn. A failure is recorded and the loop carries on, so one
        // bad pre-sale does not block the others.
        for (DavPdv davPdv : listaPrevendas) {

            try {
                new CancelaPreVenda().descarregaPreVenda(davPdv);

            } catch (UnicoMensagemUsuarioException e) {

                // Each failure adds the pre-sale number, its formatted date and the error message
                // without its code.
                b.append(VendaSacola.decryptText("")).
                        append(davPdv.getNumeroDav()).
                        append(ErroAuttar.unscrambleText("")).
                        append(Util.formataDataHora(davPdv.getDataDav(), "")).
                        append(VendaSacola.decryptText("")).
                        append(e.getMensagemSemCodigoDeErro()).
                        append(ErroAuttar.unscrambleText(""));
            }
        }
        // All failures are shown together in one window, and only if at least one occurred.
        if (b.length() > 0) {
            new ErroDescargaPreVendaView(b.toString()).setVisible(true);
        }
    }

    public static void imprimeContasRestaurantePendentes(PdvControl pdvControl, LocalDate dataAtual) throws UnicoMensagemUsuarioException {
       
        List<ContaCliente> listaContas = pdvControl.getRemotoClient().getContasClienteParaCancelar(dataAtual);
        if (Util.collectionNullOrEmpty(listaContas)) {
            return;
        }

        pdvControl.getPainelInfo().setaMensagem(VendaSacola.decryptText(""));

        // One helper closes every account, set for the Z reduction: not a cancellation, no move to
        // the finishing action and no minimum-value CPF check.
        FechamentoContaPdvHelper fechamentoConta = new FechamentoContaPdvHelper();
        fechamentoConta.setReducaoZ(true);
        fechamentoConta.setCancelamento(false);
        fechamentoConta.setIrParaFinalizaAcao(false);
        fechamentoConta.setValidarIdentificacaoCpfValorMinimo(false);

        for (ContaCliente contaCliente : listaContas) {
            fechamentoConta.fechar(contaCliente);
        }
    }
}
