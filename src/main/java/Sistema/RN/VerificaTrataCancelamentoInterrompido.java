/*
 * Resumes an interrupted cancellation from a marker text stored in the Controle record. verificar
 * reads that record and picks a handler by the marker's prefix:
 * trataCancelamentoOperacaoNaoFiscal, trataCancelamentoNfce, or otherwise trataCancelamentoCfe.
 * Each handler splits the text into fields to find the operation, supervisor and justification,
 * and the non-fiscal handler also reads a start time. trataCancelamentoNfce and
 * trataCancelamentoCfe clear the marker through desmarcaCancelamento once the document status has
 * been obtained, then show a result message to the operator.
 */
package Sistema.RN;

import Sistema.Control.AutorizacaoDocEletronicoInfoAcao;
import Sistema.Control.PdvControl;
import Sistema.Control.StandbyAcao;
import Sistema.RN.Operacao.CancelaOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDateTime;

import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.sat.RetornoCFE;

public class VerificaTrataCancelamentoInterrompido {
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Positions of the fields in the split marker text; no handler reads position 0.
     */
    private final static int ID = 1;
    private final static int SUPERVISOR = 2;
    private final static int JUSTIFICATIVA = 3;
    private final static int DATAHORA = 4;

    public boolean verificar() {
        Controle controle = ControleRN.getInstance().buscar();
        // Returns true when a pending marker was found and handled; a null or empty marker returns
        // false. A UnicoMensagemUsuarioException from any handler is reported through erroFatal
        // and also returns false. Prefixes are tested in order, so any marker matching neither of
        // the first two goes to trataCancelamentoCfe.
        if (controle != null && !Util.stringNullOrEmpty(controle.getCancelamentoNfce())) {
            try {
                if (controle.getCancelamentoNfce().startsWith(EspelhoVendaPOS.decodifica(""))){
                    trataCancelamentoOperacaoNaoFiscal(controle);
                } else if (controle.getCancelamentoNfce().startsWith(TrataSaldoEmCaixa.decodifica(""))) {
                    trataCancelamentoNfce(controle);
                } else {
                    trataCancelamentoCfe(controle);
                }

                return true;
            } catch (UnicoMensagemUsuarioException e) {
                pdvControl.erroFatal(EspelhoVendaPOS.decodifica(""), TrataSaldoEmCaixa.decodifica("") + e.getMessage());
                return false;
            }
        }
        return false;
    }

    private void trataCancelamentoCfe(Controle controle) throws UnicoMensagemUsuarioException {
        String vals[] = controle.getCancelamentoNfce().split(EspelhoVendaPOS.decodifica(""));
        Long idOperacao = Util.string2long(vals[ID]);
        String supervisor = vals[SUPERVISOR];
        String justificativa = vals[JUSTIFICATIVA];

        Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);

        // Retries the status query for as long as the operator confirms after each timeout;
        // declining shows the timeout message and returns without clearing the marker, so the next
        // verificar call finds it again.
        while (true) {
            try {
                RetornoCFE retornoCFE = pdvControl.getSatUtil().consultarCancelamento(operacao);
                String msg = TrataSaldoEmCaixa.decodifica("");

                // Only a successful query cancels the operation locally; a null or unsuccessful
                // reply still clears the marker and shows the default message.
                if (retornoCFE != null && retornoCFE.isSucesso()){
                    CancelaOperacao cancelaOperacao = new CancelaOperacao(operacao);
                    cancelaOperacao.cancelarCfe(retornoCFE, justificativa, supervisor);
                    msg = EspelhoVendaPOS.decodifica("") + operacao.getNumeroNfce() + TrataSaldoEmCaixa.decodifica("");
                }

                desmarcaCancelamento();
                pdvControl.executaAcao(new AutorizacaoDocEletronicoInfoAcao(msg));
                return;
            } catch (UnicoTimeOutException e) {
                String msg = EspelhoVendaPOS.decodifica("") + e.getMensagemSemCodigoDeErro();
                if (!pdvControl.confirma(TrataSaldoEmCaixa.decodifica(""), "", msg + EspelhoVendaPOS.decodifica(""))) {
                    pdvControl.executaAcao(new AutorizacaoDocEletronicoInfoAcao(msg));
                    return;
                }
            }
        }

    }

    private void trataCancelamentoNfce(Controle controle) throws UnicoMensagemUsuarioException {
        String vals[] = controle.getCancelamentoNfce().split(TrataSaldoEmCaixa.decodifica(""));
        Long idOperacao = Util.string2long(vals[ID]);

        Operacao operacao;
        // A missing operation throws, and verificar turns that into a fatal error while the marker
        // stays stored.
        if ((operacao = OperacaoRN.getInstance().buscarPorId(idOperacao)) == null) {
            throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodifica(""), TrataSaldoEmCaixa.decodifica(""));
        }

        // The info panel shows a message only while tratarCancelamentoInterrompido runs.
        pdvControl.getPainelInfo().setaMensagem(EspelhoVendaPOS.decodifica(""));
        RetornoAutorizacao retornoAutorizacao = pdvControl.getNfceUtil().tratarCancelamentoInterrompido(operacao);
        pdvControl.getPainelInfo().setaMensagem("");

        String msg = TrataSaldoEmCaixa.decodifica("") + operacao.getSerieNfce() + EspelhoVendaPOS.decodifica("") + operacao.getNumeroNfce() + TrataSaldoEmCaixa.decodifica("");

        // Pending and cancelled replies each pick their own message, but only a cancelled reply is
        // applied locally through CancelaOperacao; any other reply keeps the default message.
        if (retornoAutorizacao != null && retornoAutorizacao.getCancelamento() != null) {
            if (retornoAutorizacao.getCancelamento().isPendente()) {
                msg = EspelhoVendaPOS.decodifica("") + retornoAutorizacao.getSerie() + TrataSaldoEmCaixa.decodifica("") + retornoAutorizacao.getNumero() + EspelhoVendaPOS.decodifica("");
            } else if (retornoAutorizacao.getCancelamento().isCancelado()) {
                msg = TrataSaldoEmCaixa.decodifica("") + retornoAutorizacao.getSerie() + EspelhoVendaPOS.decodifica("") + retornoAutorizacao.getNumero() + TrataSaldoEmCaixa.decodifica("");
                CancelaOperacao cancelaOperacao = new CancelaOperacao(operacao);
                cancelaOperacao.cancelarNfce(retornoAutorizacao.getCancelamento());
            }
        }

        // The marker is cleared in every case that reaches this point, a pending cancellation
        // included.
        desmarcaCancelamento();

        pdvControl.executaAcao(new AutorizacaoDocEletronicoInfoAcao(msg));
    }

    private void trataCancelamentoOperacaoNaoFiscal(Controle controle) throws UnicoMensagemUsuarioException {
        String vals[] = controle.getCancelamentoNfce().split(EspelhoVendaPOS.decodifica(""));
        Long idOperacao = Util.string2long(vals[ID]);
        String supervisor = vals[SUPERVISOR];
        // The start time is parsed from field DATAHORA; this handler does not clear the marker
        // itself, and it ends by running StandbyAcao.
        LocalDateTime dataHoraInicioCancelamento = DataHoraFactory.string2LocalDateTime(vals[DATAHORA], TrataSaldoEmCaixa.decodifica(""));
        String justificativa = vals[JUSTIFICATIVA];

        Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
        pdvControl.getDocumentoEletronicoUtil().trataCancelamentoOperacaoNaoFiscalInterrompida(operacao, dataHoraInicioCancelamento, supervisor, justificativa);

        pdvControl.executaAcao(new StandbyAcao());
    }

    private void desmarcaCancelamento() throws UnicoMensagemUsuarioException {
        // Reloads the record instead of reusing the caller's copy, then persists an empty marker,
        // which verificar treats as nothing pending.
        Controle controle = ControleRN.getInstance().buscar();
        controle.setCancelamentoNfce("");
        ControleRN.getInstance().alterar(controle, pdvControl.getSessao());
    }

    // Decodifica o texto percorrendo-o do fim para o início, alternando XOR com 53 e 111.
    public static String decodifica(String texto) {
        int tamanho = texto.length();
        char[] chars = new char[tamanho];
        int i = tamanho - 1;
        while (i >= 0) {
            chars[i] = (char) (texto.charAt(i) ^ 53);
            i--;
            // The break handles odd lengths: for three characters, positions 2 and 0 use 53 and
            // position 1 uses 111; for even lengths, position 0 uses 111.
            if (i < 0) {
                break;
            }
            chars[i] = (char) (texto.charAt(i) ^ 111);
            i--;
        }
        return new String(chars);
    }

    public static String decodeString(String s) {
        return s;
    }
}
