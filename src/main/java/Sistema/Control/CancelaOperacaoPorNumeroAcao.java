/*
 * Finds a sale by document number, series, COO and CRZ through the BuscaOperacaoAcao search, then
 * routes it to cancellation. An operation not yet cancelled goes to CancelamentoOperacaoAcao
 * behind a supervisor check, with this action passed as the second argument. A cancelled
 * gas-voucher operation, when that feature is active, can start CancelamentoValeGasAcao after
 * confirmation. Any other cancelled operation raises a message exception.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

public class CancelaOperacaoPorNumeroAcao extends BuscaOperacaoAcao
{
    public CancelaOperacaoPorNumeroAcao(Acao acaoRetorno)
    {
        // The base search receives the return action and BuscaCupomAcao.class, and this class acts
        // only once executaProximaAcao is called with the found keys.
        super(acaoRetorno, BuscaCupomAcao.class);
    }

    @Override
    public void executaProximaAcao(String numeroCCF, String serieEcf, Integer COO, 
            Integer CRZ) throws UnicoMensagemUsuarioException
    {
        Operacao op = getOperacao(numeroCCF, serieEcf, COO, CRZ);
        
        if(!op.isCancelado())
        {
            // The operation id is passed so the cancellation targets this sale and not the last
            // one.
            getPC().executaAcaoVerificaSupervisor(
                new CancelamentoOperacaoAcao(op.getId(), getAcaoRetorno()), this);
        }
        else
        {
            // Both conditions must hold: a VALE_GAS operation with VALE_GAS_PDV inactive falls to
            // the exception below.
            if(op.getTipo() == TipoOperacao.VALE_GAS &&
                    FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_GAS_PDV))
            {
                if(getPC().confirma(MetricasGourmetSelfCheckout.xorDecodeText(""), 
                        MensagemCupomNaoFiscal.unscramble(""), 
                        MetricasGourmetSelfCheckout.xorDecodeText(""), true))
                {
                    getPC().executaAcaoVerificaSupervisor(
                        new CancelamentoValeGasAcao(), new OutrasFuncoesAcao());
                }
                else
                {
                    // Declining the confirmation returns to OutrasFuncoesAcao without cancelling
                    // anything.
                    getPC().executaAcao(new OutrasFuncoesAcao());
                }
            }
            else
            {
                // Raised for an already-cancelled operation, so no second cancellation is started.
                throw new UnicoMensagemUsuarioException(MensagemCupomNaoFiscal.unscramble(""), 
                        MetricasGourmetSelfCheckout.xorDecodeText(""));
            }
        }
    }
}
