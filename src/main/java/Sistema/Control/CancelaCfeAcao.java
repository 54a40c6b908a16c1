/*
 * Cancels a SAT CF-e through a stepwise input. The operator enters the series (prefilled with the
 * series of this user's last CF-e today), then the number, then a justification. verificaDocumento
 * lets only an authorized, uncancelled document through, and a confirmation window then triggers
 * cancelarDocumento. That method records a pending cancellation in Controle, calls the SAT with an
 * attempt number that grows on each timeout, and clears the record after each attempt. Every exit
 * path runs OutrasFuncoesAcao through control request 27.
 */
package Sistema.Control;

import Sistema.RN.ComprovanteRpsFactory;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.View.JanelaCancelamentoDocEletronico;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoSatRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import evdemex.servidor.sat.RetornoCFE;

@SuppressFBWarnings("DM_DEFAULT_ENCODING")
public class CancelaCfeAcao extends CancelaDocumentoEletronicoAcao {

    /**
     * Step values held in leitura; trataEntradaDados moves through them in order: series, number,
     * justification.
     */
    private static final int LEITURA_SERIE = 1;
    private static final int LEITURA_NUMERO = 2;
    private static final int LEITURA_JUSTIFICATIVA = 3;

    private int leitura;
    private String serie;
    private String numero;
    private String ultimaSerieSat;

    @Override
    public void executa() {
        executa(ComprovanteRpsFactory.IIiIiiiIIIII(""));

        // The search uses the branch, today's date and the current user. When there is no result,
        // or the series is null, the default becomes an empty string.
        Operacao ultimaCfe = OperacaoSatRN.getInstance().buscarUltimaCfe(getFilial().getCodigo(),
                                                                        DataHoraFactory.getData(),
                                                                        getPC().getUsuario().getCodigo());
        
        if(ultimaCfe != null){
            ultimaSerieSat = ultimaCfe.getSatSerie();
        }
        
        if(ultimaSerieSat == null){
            ultimaSerieSat = "";
        }
                
        leSerie();
    }

    private void leSerie() {
        leitura = LEITURA_SERIE;
        leitura();
    }

    /**
     * Opens the input for the current step; the justification step goes to leJustificativa.
     */
    private void leitura() {
        if (leitura == LEITURA_SERIE) {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""), 20);
            getPC().getPainelEntradaSaida().setaDefault(ultimaSerieSat);
        } else if (leitura == LEITURA_NUMERO) {
            getPC().getPainelEntradaSaida().leituraNumerica(ComprovanteRpsFactory.IIiIiiiIIIII(""), 20, 0, false, false, false);
        } else if (leitura == LEITURA_JUSTIFICATIVA) {
            leJustificativa();
        }
    }

    @Override
    public void trataEntradaDados(String leitura) {
        // Empty input keeps the step and reopens the read with an error.
        if (this.leitura == LEITURA_SERIE) {
            if (Util.stringNullOrEmpty(leitura)) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""), true);
                return;
            }

            this.serie = leitura;
            this.leitura = LEITURA_NUMERO;
            leitura();
        } else if (this.leitura == LEITURA_NUMERO) {
            if (Util.stringNullOrEmpty(leitura)) {
                getPC().getPainelEntradaSaida().retomaLeituraComErro(ComprovanteRpsFactory.IIiIiiiIIIII(""), true);
                return;
            }

            this.numero = leitura;

            // On failure, verificaDocumento has already shown a message and left the screen.
            if (!verificaDocumento()) {
                return;
            }

            this.leitura = LEITURA_JUSTIFICATIVA;

            leitura();
        } else if (this.leitura == LEITURA_JUSTIFICATIVA) {
            // A null result keeps the action on the justification step.
            justificativa = trataJustificativa(leitura);

            if (justificativa == null) {
                return;
            }

            operacao.setHistorico(justificativa);

            JanelaCancelamentoDocEletronico cancelamentoCfe = new JanelaCancelamentoDocEletronico(getPC(), operacao);
            cancelamentoCfe.setVisible(true);

            // Whether or not the operator confirms, the action ends with request 27. An exception
            // from the cancellation shows its code and message and does not leave the screen.
            try {
                if (cancelamentoCfe.isOk()) {
                    cancelarDocumento();

                    getPC().exibeMensagem(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""), ComprovanteRpsFactory.IIiIiiiIIIII(""));
                }

                trataRequisicaoControle(27);
            } catch (UnicoMensagemUsuarioException ex) {
                getPC().exibeMensagem(ex.getCodigoErro(), ex.getMensagemSemCodigoDeErro());
            }
        }
    }

    /**
     * Finds the document by branch, series, number and user and keeps it in operacao. Only status
     * AUTORIZADA returns true. Not found, CANCELADA or any other status shows a message and
     * leaves.
     */
    private boolean verificaDocumento() {
        operacao = OperacaoSatRN.getInstance().buscarPorNumeroUsuario(
                getFilial().getCodigo(), serie, numero, getPC().getUsuario().getCodigo());

        if (operacao == null) {
            getPC().exibeMensagem(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""), ComprovanteRpsFactory.IIiIiiiIIIII(""));

            trataRequisicaoControle(27);

            return false;
        }

        if (operacao.getStatusNfce() == StatusNfce.CANCELADA) {
            getPC().exibeMensagem(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""), ComprovanteRpsFactory.IIiIiiiIIIII(""));

            trataRequisicaoControle(27);

            return false;
        }

        if (operacao.getStatusNfce() == StatusNfce.AUTORIZADA) {
            return true;
        }

        getPC().exibeMensagem(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""), ComprovanteRpsFactory.IIiIiiiIIIII(""));
        trataRequisicaoControle(27);
        return false;
    }

    /**
     * The local leitura counts attempts from 1 and is passed to the SAT. The mark is written once
     * before the loop, and the finally block clears it after every attempt, including timeouts and
     * failures. An unsuccessful SAT reply throws with its code and message.
     */
    private void cancelarDocumento() throws UnicoMensagemUsuarioException {
        String codigoSupervisor = getPC().getSupervisor().getCodigo();
        marcaCancelamento();
        int leitura = 1;

        // Retries with the next attempt number while the SAT times out and the user confirms
        while (true) {
            try {
                RetornoCFE retorno = getPC().getSatUtil().cancelar(leitura, operacao, codigoSupervisor, justificativa);

                if (!retorno.isSucesso()) {
                    throw new UnicoMensagemUsuarioException(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""),
                            ComprovanteRpsFactory.IIiIiiiIIIII("")
                            + retorno.getCodigoEEEEE()
                            + VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII("")
                            + retorno.getMensagem());
                }

                new CancelaOperacao(operacao).cancelarCfe(retorno, justificativa, codigoSupervisor);

                // The cancellation extract is printed only when the PC setting asks for it.
                if (getPC().isImprimirComprovanteCancelamentoVenda()) {
                    getPC().getSatExtratoUtil().imprimirExtratoCancelamento(operacao.getNumeroNfce());
                }
            } catch (UnicoTimeOutException ex) {
                // For example, after the first timeout the next call uses attempt 2, but only if
                // the operator confirms; declining returns without cancelling.
                leitura++;

                boolean continuar = getPC().confirma(ComprovanteRpsFactory.IIiIiiiIIIII(""), "",
                        VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII("") + ex.getMensagemSemCodigoDeErro()
                        + ComprovanteRpsFactory.IIiIiiiIIIII(""));

                if (!continuar) {
                    return;
                }

                continue;
            } finally {
                desmarcaCancelamento();
            }

            // Reached only after a successful cancellation; it ends the loop.
            return;
        }
    }
    
    /**
     * An empty string clears the pending-cancellation field.
     */
    private void desmarcaCancelamento() throws UnicoMensagemUsuarioException{
        gravarStatusCancelamento("");
    }
    
    /**
     * The mark joins fixed texts with the operation id, the supervisor code and the justification.
     * It is written before the SAT call and cleared after it.
     */
    private void marcaCancelamento() throws UnicoMensagemUsuarioException {
        StringBuilder cancelamento = new StringBuilder(128);
        cancelamento.append(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""));
        cancelamento.append(ComprovanteRpsFactory.IIiIiiiIIIII(""));
        cancelamento.append(operacao.getId());
        cancelamento.append(VersaoPafEcfAutorizadaResponse.IIiIiiiIIIII(""));
        cancelamento.append(getPC().getSupervisor().getCodigo());
        cancelamento.append(ComprovanteRpsFactory.IIiIiiiIIIII(""));
        cancelamento.append(justificativa);

        gravarStatusCancelamento(cancelamento.toString());
    }
    
    /**
     * Replaces cancelamentoNfce on the record returned by buscar and saves it with the current
     * session.
     */
    private void gravarStatusCancelamento(String cancelamento) throws UnicoMensagemUsuarioException {
        final Controle controle = ControleRN.getInstance().buscar();
        controle.setCancelamentoNfce(cancelamento);
        ControleRN.getInstance().alterar(controle, getPC().getSessao());        
    }

    /**
     * Any other control request is ignored.
     */
    @Override
    public void trataRequisicaoControle(int requisicao) {
        if(requisicao == 27){
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }
}
