/*
 * Handles an NFC-e authorization return for the operation in a caller-supplied OperacaoContexto.
 * Rejections first store a readable message in the context, then take the same path as any other
 * return. That path logs the return's fields, reloads the operation by id, applies the return
 * through OperacaoNfceRN, records the payment document number and cancels the linked RPS when the
 * operation came out cancelled. Both the operation and the RPS then go to ProcessamentoOperacao.
 */
package Sistema.RN.Operacao;

import Sistema.BaseLocal.CargaBaseLocal;
import Sistema.Control.PdvControl;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import evdemex.pojo.nfce.RetornoAutorizacao;

public class ProcessaNfce {

    /**
     * The PDV singleton supplies the log and the current session.
     */
    private final PdvControl pc = PdvControl.getPdvControl();

    /**
     * Only the context's message is set here; all state changes happen in processar.
     */
    public void processarRejeicao(RetornoAutorizacao retorno, OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException {
        operacaoContexto.setMsgRejeicaoTransmissao(getMsgRejeicao(retorno));

        processar(retorno, operacaoContexto);
    }

    public void processar(RetornoAutorizacao retorno, OperacaoContexto operacaoContexto) throws UnicoMensagemUsuarioException {
        // Each log line is a label from decodeXorText followed by one field of the return.
        pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(CargaBaseLocal.decodeXorText("")).append(retorno.getSerie()).toString());
        pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(ElginTefInicioOperacaoDTO.decodeXorText("")).append(retorno.getNumero()).toString());
        pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(CargaBaseLocal.decodeXorText("")).append(retorno.getChaveAcesso()).toString());
        pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(ElginTefInicioOperacaoDTO.decodeXorText("")).append(retorno.getFormaEmissaoNfe()).toString());
        pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(CargaBaseLocal.decodeXorText("")).append(retorno.getTipoAmbiente()).toString());
        pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(ElginTefInicioOperacaoDTO.decodeXorText("")).append(retorno.getStatusNfce()).toString());

        // Protocol and return status fields are logged only when the NFC-e was not issued in
        // contingency.
        if (retorno.getStatusNfce() != StatusNfce.EMITIDA_EM_CONTIGENCIA) {
            pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(CargaBaseLocal.decodeXorText("")).append(retorno.getStatusRetorno()).toString());
            pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(ElginTefInicioOperacaoDTO.decodeXorText("")).append(retorno.getMensagemRetorno()).toString());
            pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(CargaBaseLocal.decodeXorText("")).append(retorno.getStatusProtocolo()).toString());
            pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(ElginTefInicioOperacaoDTO.decodeXorText("")).append(retorno.getMensagemProtocolo()).toString());
            pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(CargaBaseLocal.decodeXorText("")).append(retorno.getNumeroProtocolo()).toString());
        }

        // The returned XML is written to the log only for rejected notes.
        if (retorno.getStatusNfce() == StatusNfce.REJEITADA) {
            pc.getLog().escreve(Log.INFO, new StringBuilder(0).append(ElginTefInicioOperacaoDTO.decodeXorText("")).append(retorno.getXmlAutorizado()).toString());
        }

        // Reloaded by the context's id, filled from the return by OperacaoNfceRN, then put back
        // into the context, so the context holds the updated record.
        Operacao oper = OperacaoRN.getInstance().buscarPorId(operacaoContexto.getOperacao().getId());
        OperacaoNfceRN.getInstance().setRetornoAutorizacao(oper, retorno);

        operacaoContexto.setOperacao(oper);

        // Runs after the return is applied, with the operation and the current session.
        PagamentoRN.getInstance().gravarNumeroDocumentoNfce(oper, pc.getSessao());

        Operacao operacaoRps = OperacaoRN.getInstance().buscarRps(oper);

        // The RPS is cancelled only when it exists and the operation is cancelled after the return
        // was applied; otherwise it is passed on unchanged or as null.
        if (operacaoRps != null && oper.isCancelado()) {
            operacaoRps.setCancelado(true);
            operacaoRps.setCanceladoUsuario(operacaoRps.getUsuario());
            operacaoRps.setCanceladoData(DataHoraFactory.getDataHora());
            // The RPS history text embeds the NFC-e series and number between labels.
            operacaoRps.setHistorico(CargaBaseLocal.decodeXorText("") + oper.getSerieNfce() + ElginTefInicioOperacaoDTO.decodeXorText("") + oper.getNumeroNfce() + CargaBaseLocal.decodeXorText(""));
        }

        new ProcessamentoOperacao().replicaOuProcessaOperacao(oper, operacaoRps);
    }

    /**
     * Picks a base message by status: one text for both numbering-voided states, one for
     * authorization problems, and for any other status a label plus the status description.
     */
    private String getMsgRejeicao(RetornoAutorizacao retorno) {
        StatusNfce statusNfce = retorno.getStatusNfce();

        String msgRejeicao = null;

        if (statusNfce == StatusNfce.NUMERACAO_INUTILIZADA || statusNfce == StatusNfce.INUTILIZAR_NUMERACAO) {
            msgRejeicao = ElginTefInicioOperacaoDTO.decodeXorText("");
        } else if (statusNfce == StatusNfce.PROBLEMAS_NA_AUTORIZACAO) {
            msgRejeicao = CargaBaseLocal.decodeXorText("");
        } else {
            msgRejeicao = ElginTefInicioOperacaoDTO.decodeXorText("") + statusNfce.getDescricao();
        }

        // Protocol and return details are each appended only when their status is above zero, so a
        // zero status adds nothing; with both set the protocol part comes first.
        if (retorno.getStatusProtocolo() > 0) {
            msgRejeicao += CargaBaseLocal.decodeXorText("")
                    + retorno.getStatusProtocolo() + ElginTefInicioOperacaoDTO.decodeXorText("")
                    + retorno.getMensagemProtocolo();
        }

        if (retorno.getStatusRetorno() > 0) {
            msgRejeicao += CargaBaseLocal.decodeXorText("")
                    + retorno.getStatusRetorno() + ElginTefInicioOperacaoDTO.decodeXorText("")
                    + retorno.getMensagemRetorno();
        }

        return msgRejeicao;
    }

    // Decodes from the last character backwards, alternating between two XOR keys.
    public static String decodeXorText(String text) {
        int x = (3 ^ 5) << 3;
        int l = text.length();
        char[] cs = new char[l];
        int k = (2 ^ 5) << 4 ^ 3 << 1;
        int y = (3 ^ 5) << 4 ^ (2 ^ 5);
        // Same backward pairing as in ProcessaCfe: for length 2, index 1 uses y and index 0 uses
        // k.
        for (int i = l - 1, p = i; i >= 0; i = --p) {
            cs[p] = (char) (text.charAt(p) ^ y);
            if (--p < 0) {
                break;
            }
            cs[p] = (char) (text.charAt(p) ^ k);
        }
        return new String(cs);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeString(String s) {
        return s;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String decodeText(String s) {
        return s;
    }
}
