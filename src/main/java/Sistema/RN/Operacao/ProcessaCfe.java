/*
 * Records the outcome a SAT device returned for the sale held in the shared PDV operation context,
 * either an authorized CF-e or a rejection. Both paths reload the operation by the context's id,
 * stamp it with the result, put it back into the context, look up the linked RPS operation and
 * pass both to ProcessamentoOperacao. Authorization parses the returned XML for emission data,
 * while rejection marks the operation (and any RPS) cancelled. Callers must have an operation in
 * the context before calling either public method.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Control.TravaAcao;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;

import br.telnerio.commons.core.SAT.CfeXML;
import br.telnerio.commons.core.SAT.IdentificacaoCFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.nio.charset.StandardCharsets;

import evdemex.servidor.sat.RetornoCFE;

public class ProcessaCfe {

    /**
     * Fetched once when the object is built, so every call on this instance works on the context
     * that the singleton held at that moment.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

    public void processarAutorizacao(RetornoCFE retornoCFE) throws UnicoMensagemUsuarioException {
        autorizacao(retornoCFE);
    }

    /**
     * The rejection text is stored in the context before the operation is touched, so it is
     * already set even if the reload or the update below throws.
     */
    public void processarRejeicao(RetornoCFE retornoCFE) throws UnicoMensagemUsuarioException {
        operacaoContexto.setMsgRejeicaoTransmissao(getMsgRejeicao(retornoCFE));
        rejeicao(retornoCFE);
    }

    private void rejeicao(RetornoCFE retorno) throws UnicoMensagemUsuarioException {

        // Reloads the operation by id instead of using the context's object, then writes the
        // reloaded one back into the context, so the fields set below go onto the stored record.
        Operacao oper = OperacaoRN.getInstance().buscarPorId(operacaoContexto.getOperacao().getId());

        oper.setCancelado(true);
        // The canceller is the operation's own user and the time comes from DataHoraFactory, not
        // from a logged-in operator.
        oper.setCanceladoUsuario(oper.getUsuario());
        oper.setCanceladoData(DataHoraFactory.getDataHora());
        oper.setStatusNfce(StatusNfce.REJEITADA);
        oper.setTipo(TipoOperacao.DOCUMENTO_REJEITADO_NAO_CONCLUIDO);
        oper.setHistorico(TravaAcao.decodeXorText(""));
        // The return message joins the error code, a separator from decodeXorText and the text
        // message.
        oper.setMensagemRetornoNfce(retorno.getCodigoEEEEE() + VerificaSuprimentoInicial.decodeXorText("") + retorno.getMensagem());

        operacaoContexto.setOperacao(oper);

        // The RPS may be null; it is only changed when present, and unlike the main operation its
        // NFC-e status is left as it was.
        Operacao operacaRps = OperacaoRN.getInstance().buscarRps(oper);
        if (operacaRps != null) {
            operacaRps.setCancelado(true);
            operacaRps.setTipo(TipoOperacao.DOCUMENTO_REJEITADO_NAO_CONCLUIDO);
            operacaRps.setCanceladoUsuario(operacaRps.getUsuario());
            operacaRps.setCanceladoData(DataHoraFactory.getDataHora());
            operacaRps.setHistorico(TravaAcao.decodeXorText(""));
        }

        // Called with a null RPS too, so ProcessamentoOperacao gets the main operation in every
        // case.
        new ProcessamentoOperacao().replicaOuProcessaOperacao(oper, operacaRps);

    }

    private void autorizacao(RetornoCFE retorno) throws UnicoMensagemUsuarioException {
        // XStream turns the returned XML into a CfeXML; the identification block holds the number,
        // key, date, series and environment copied below.
        CfeXML cfeXML = (CfeXML) XStreamUtil.toObject(retorno.getXml(), new Class[]{CfeXML.class});
        IdentificacaoCFE identificacaoCFE = cfeXML.getInformacao().getIdentificacaoCFE();
        Integer tipoAmbiente = identificacaoCFE.getTipoAmbiente().getId();

        Operacao oper = OperacaoRN.getInstance().buscarPorId(operacaoContexto.getOperacao().getId());

        oper.setCancelado(false);
        // The numeric environment id is mapped to a TipoAmbienteNfe through EnumUtils.
        oper.setTipoAmbienteNfce((TipoAmbienteNfe) EnumUtils.getPorId(TipoAmbienteNfe.class, tipoAmbiente));
        oper.setStatusNfce(StatusNfce.AUTORIZADA);
        oper.setModeloNfce(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId());

        oper.setNumeroNfce(identificacaoCFE.getNumero());
        oper.setNumeroChaveAcessoNfce(Util.string2Integer(identificacaoCFE.getNumeroChaveAcesso()));
        oper.setData(identificacaoCFE.getDataEmissao());
        oper.setSatSerie(identificacaoCFE.getSerie());
        // Drops the first three characters of the consult key, so "ABC123" is stored as "123"; a
        // key shorter than three characters makes substring throw.
        oper.setChaveAcessoNfce(retorno.getChaveConsulta().substring(3));
        oper.setHoraTransmissao(retorno.getDataHoraEnvio());
        // Keeps the whole returned XML as UTF-8 bytes.
        oper.setXmlNfceAutorizado(retorno.getXml().getBytes(StandardCharsets.UTF_8));
        oper.setNumeroSessao(Util.string2Integer(retorno.getNumeroSessao()));

        operacaoContexto.setOperacao(oper);

        // Runs after the context is updated, with the operation that now carries the CF-e number
        // and the current session.
        PagamentoRN.getInstance().gravarNumeroDocumentoCfe(oper, pdvControl.getSessao());

        // On authorization the linked RPS is only looked up and passed on, not changed.
        Operacao operacaRps = OperacaoRN.getInstance().buscarRps(oper);

        new ProcessamentoOperacao().replicaOuProcessaOperacao(oper, operacaRps);
    }

    /**
     * Builds the rejection text in a fixed order: a heading, then the code from getCodigoEEEEE,
     * the code from getCodigoCCCC, the message, and finally the SEFAZ message.
     */
    private String getMsgRejeicao(RetornoCFE retorno) {
        StringBuilder msgRejeicao = new StringBuilder();

        msgRejeicao.append(VerificaSuprimentoInicial.decodeXorText(""));
        msgRejeicao.append(TravaAcao.decodeXorText("")).append(retorno.getCodigoEEEEE()).append(VerificaSuprimentoInicial.decodeXorText(""));
        msgRejeicao.append(TravaAcao.decodeXorText("")).append(retorno.getCodigoCCCC()).append(VerificaSuprimentoInicial.decodeXorText(""));
        msgRejeicao.append(TravaAcao.decodeXorText("")).append(retorno.getMensagem()).append(VerificaSuprimentoInicial.decodeXorText(""));

        // The SEFAZ part is appended only when that text is neither null nor empty.
        if (!Util.stringNullOrEmpty(retorno.getMensagemSEFAZ())) {
            msgRejeicao.append(TravaAcao.decodeXorText("")).append(retorno.getMensagemSEFAZ());
        }

        return msgRejeicao.toString();
    }

    // Decodes from the last character backwards, alternating between two XOR keys.
    public static String decodeXorText(String text) {
        int x = 4 << 4 ^ (2 ^ 5) << 1;
        int l = text.length();
        char[] cs = new char[l];
        int k = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
        int y = (3 ^ 5) << 3 ^ 2;
        // Walks from the end in pairs: for length 3, index 2 is XORed with y, index 1 with k and
        // index 0 with y; an empty input gives an empty string.
        for (int i = l - 1, p = i; i >= 0; i = --p) {
            cs[p] = (char) (text.charAt(p) ^ y);
            if (--p < 0) {
                break;
            }
            cs[p] = (char) (text.charAt(p) ^ k);
        }
        return new String(cs);
    }

}
