/*
 * Resumes an NFC-e whose transmission was interrupted. A zero-net operation is cancelled and the
 * terminal goes to standby. A locally authorized operation raises an error while the NFC-e utility
 * is the server-based one. Otherwise the transmission is retried through the NFC-e utility with a
 * wait message on the info panel, and the returned status decides whether the note is processed as
 * issued or rejected, or whether the operation is cancelled. Paths that neither throw nor go to
 * standby end on AutorizacaoDocEletronicoInfoAcao with the resulting message.
 */
package Sistema.Control;

import Sistema.Componentes.WrapLayout;
import Sistema.NFCE.NfceServidorUtil;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.ProcessaNfce;
import Sistema.RN.Promocoes.LancaPromocaoQuota;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

import java.math.BigDecimal;

import evdemex.pojo.nfce.RetornoAutorizacao;

public class TrataNfceAbertaAcao extends TrataDocumentoEletronicoAbertoAcao {

    /**
     * Shown on both cancellation paths: when no answer came back from the transmission, and when a
     * local authorization still has no note number.
     */
    private static final String MSG_OPERACAO_NAO_CONCLUIDA = "";

    @Override
    public void trataDocumento() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", WrapLayout.decodeString(""));
        Operacao operacao = getPC().getOperacaoContexto().getOperacao();
        // compareTo ignores scale, so 0.00 also counts as zero here.
        if (operacao.getValorLiquido().compareTo(BigDecimal.ZERO) == 0) {
            new CancelaOperacaoAberta().cancelar(LancaPromocaoQuota.decryptString(""), getPC().getUsuario());
            getPC().executaAcao(new StandbyAcao());
            return;
        }

        // The exception is caught by the inherited executa and reported as a fatal error.
        if (operacao.isAutorizacaoLocal() && getPC().getNfceUtil() instanceof NfceServidorUtil) {
            throw new UnicoMensagemUsuarioException(WrapLayout.decodeString(""),
                    LancaPromocaoQuota.decryptString(""));
        } else {
            getPC().getPainelInfo().setaMensagem(WrapLayout.decodeString(""));
            RetornoAutorizacao retorno = getPC().getNfceUtil().tratarTransmissaoInterrompida();
            // The wait message is cleared once the call returns; if tratarTransmissaoInterrompida
            // throws, the message stays on the panel.
            getPC().getPainelInfo().setaMensagem("");
            String mensagem;
            if (retorno == null) {
                new CancelaOperacaoAberta().cancelar(LancaPromocaoQuota.decryptString(""), getPC().getUsuario());
                getPC().executaAcao(new AutorizacaoDocEletronicoInfoAcao(MSG_OPERACAO_NAO_CONCLUIDA));
                return;
            }
            // A locally authorized operation that still lacks an NFC-e number is cancelled even
            // though an answer arrived.
            if (operacao.isAutorizacaoLocal() && Util.stringNullOrEmpty(operacao.getNumeroNfce())) {
                new CancelaOperacaoAberta().cancelar(WrapLayout.decodeString(""),
                        getPC().getUsuario());
                getPC().executaAcao(new AutorizacaoDocEletronicoInfoAcao(MSG_OPERACAO_NAO_CONCLUIDA));
                return;
            }
            switch (retorno.getStatusNfce()) {
                // These three statuses fall through to the same processing and to a message built
                // from series and number.
                case AUTORIZADA:
                case EMITIDA_EM_CONTIGENCIA:
                case CONTIGENCIA_REJEITADA:
                    new ProcessaNfce().processar(retorno, getPC().getOperacaoContexto());
                    mensagem = LancaPromocaoQuota.decryptString("")
                            + retorno.getSerie() + WrapLayout.decodeString("")
                            + retorno.getNumero();
                    break;
                // Processed the same way as the cases above, but with its own message prefix.
                case PROBLEMAS_NA_AUTORIZACAO:
                    new ProcessaNfce().processar(retorno, getPC().getOperacaoContexto());
                    mensagem = LancaPromocaoQuota.decryptString("")
                            + retorno.getSerie() + WrapLayout.decodeString("") + retorno.getNumero();
                    break;
                // Any other status is processed as a rejection; the message carries the rejection
                // text only when the operation already has an NFC-e number, otherwise it is empty.
                default:
                    new ProcessaNfce().processarRejeicao(retorno, getPC().getOperacaoContexto());
                    if (Util.stringNullOrEmpty(operacao.getNumeroNfce())) {
                        mensagem = "";
                    } else {
                        mensagem = LancaPromocaoQuota.decryptString("") + getPC().getOperacaoContexto().getMsgRejeicaoTransmissao();
                    }
                    break;
            }
            getPC().executaAcao(new AutorizacaoDocEletronicoInfoAcao(mensagem));
        }
    }

}
