/*
 * Resumes an open SAT fiscal coupon (CFe) left pending on the current operation. A zero-net
 * operation is cancelled outright. Otherwise the coupon is queried from the SAT by branch and UUID
 * until an answer arrives or the operator declines to retry. trataRetorno then maps the answer to
 * authorization, rejection or cancellation and hands the resulting message to
 * AutorizacaoDocEletronicoInfoAcao. Statuses it does not recognise are thrown as
 * UnicoMensagemUsuarioException, which the inherited executa turns into a fatal error.
 */
package Sistema.Control;

import Sistema.Componentes.InformacoesCliente;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.ProcessaCfe;
import Sistema.Tef.Elgin.ElginTefResult;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;

import java.math.BigDecimal;

import evdemex.servidor.sat.RetornoCFE;

public class TrataCfeAbertoAcao extends TrataDocumentoEletronicoAbertoAcao {

    @Override
    public void trataDocumento() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", InformacoesCliente.decryptString(""));
        // compareTo is used rather than equals so that zero at any scale, for example 0.00, counts
        // as zero; the open operation is then cancelled and the terminal goes back to standby.
        if (getOperacao().getValorLiquido().compareTo(BigDecimal.ZERO) == 0) {
            new CancelaOperacaoAberta().cancelar(ElginTefResult.decodeResultText(""), getPC().getUsuario());
            getPC().executaAcao(new StandbyAcao());
            return;
        }

        // Loops only on timeouts. A completed query leaves through break, an operator refusal
        // leaves through the info screen, and any other UnicoMensagemUsuarioException propagates
        // out of the loop.
        while (true) {
            try {
                RetornoCFE retorno = getPC().getSatUtil().consultarCfe(getOperacao().getFilial(),
                        getOperacao().getUuid());
                trataRetorno(retorno);
                break;
            } catch (UnicoTimeOutException e) {
                String msgTimeout = InformacoesCliente.decryptString("") + e.getMensagemSemCodigoDeErro();
                // A false answer means the operator chose not to retry and the timeout text is
                // shown; a true answer repeats the query.
                if (getPC().confirma(ElginTefResult.decodeResultText(""), "",
                        msgTimeout + InformacoesCliente.decryptString(""))
                        == false) {
                    getPC().executaAcao(new AutorizacaoDocEletronicoInfoAcao(msgTimeout));
                    break;
                }
            }
        }
    }

    /**
     * Every branch that does not throw assigns mensagem, so exactly one info screen is opened
     * after processing.
     */
    private void trataRetorno(RetornoCFE retorno) throws UnicoMensagemUsuarioException {
        String mensagem;
        if (retorno != null) {
            if (retorno.isSucesso()) {
                new ProcessaCfe().processarAutorizacao(retorno);
                mensagem = ElginTefResult.decodeResultText("") + getOperacao().getNumeroNfce();
            } else if (retorno.isRejeicao()) {
                new ProcessaCfe().processarRejeicao(retorno);
                mensagem = InformacoesCliente.decryptString("") + getPC().getOperacaoContexto().getMsgRejeicaoTransmissao();
            } else if (retorno.isSessaoInexistente()) {
                new CancelaOperacaoAberta().cancelar(ElginTefResult.decodeResultText(""), getPC().getUsuario());
                mensagem = InformacoesCliente.decryptString("");
            } else {
                // Any other status is reported with its code and message; throwing here skips the
                // info screen at the end.
                String message = InformacoesCliente.decryptString("")
                        + retorno.getCodigoEEEEE() + ElginTefResult.decodeResultText("")
                        + retorno.getMensagem();
                throw new UnicoMensagemUsuarioException(ElginTefResult.decodeResultText(""), message);
            }
        } else {
            new CancelaOperacaoAberta().cancelar(InformacoesCliente.decryptString(""), getPC().getUsuario());
            mensagem = ElginTefResult.decodeResultText("");
        }
        getPC().executaAcao(new AutorizacaoDocEletronicoInfoAcao(mensagem));

    }
}
