/*
 * Cancels the digital-wallet payments of a sale found by the base search. Each payment with a
 * wallet set is copied into a PagamentoCarteiraDigital holding its document, integrator, total and
 * end-to-end id; if there are none, a message exception ends the flow. The operator confirms
 * against a description built from the sale's model, number, date and net value, then
 * CarteiraDigitalManager cancels the whole list in one call and a message is shown. After a
 * confirmation or a refusal, the screen returns to AdmCarteiraDigitalAcao.
 */
package Sistema.Control;

import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.CateriraDigital.PagamentoCarteiraDigital;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.util.ArrayList;
import java.util.List;

public class CancelaPagamentoCarteiraDigitalAcao extends BuscaOperacaoAcao
{
    public CancelaPagamentoCarteiraDigitalAcao(Class<? extends Acao> acaoRetorno)
    {
        // The caller's class goes to the base search, while the first argument is always a new
        // AdmCarteiraDigitalAcao.
        super(new AdmCarteiraDigitalAcao(), acaoRetorno);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executaProximaAcao(String numeroDocumento, String serie, Integer coo, Integer CRZ) throws UnicoMensagemUsuarioException
    {
        Operacao operacao = getOperacao(numeroDocumento, serie, coo, CRZ);
        // Every payment of the operation is loaded and then filtered below.
        List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
        List<PagamentoCarteiraDigital> cancelamentos = new ArrayList<PagamentoCarteiraDigital>();
        PagamentoCarteiraDigital cancelamento;

        for(Pagamento pgto : pagamentos)
        {
            // Payments with a null or empty wallet field are skipped; a sale with three payments
            // of which one has a wallet yields one entry.
            if(!Util.stringNullOrEmpty(pgto.getCarteiraDigital()))
            {
                cancelamento = new PagamentoCarteiraDigital();
                // The payment's document serves as the id of the payment to cancel.
                cancelamento.setId(pgto.getDocumento());
                cancelamento.setIntegrador(pgto.getIntegradorCarteiraDigital());
                cancelamento.setValor(pgto.getValorTotal());
                cancelamento.setEnd2End(pgto.getEnd2End());
                cancelamentos.add(cancelamento);
            }
        }

        // Reached when no payment has a wallet, including a sale with no payments; the throw also
        // skips the return to AdmCarteiraDigitalAcao below.
        if(cancelamentos.isEmpty())
        {
            throw new UnicoMensagemUsuarioException(LancamentoProdutoEvlarix.decodeXorString(""),
                    GravaEventoSistemaPdv.decodeXorString(""));
        }

        if(getPC().confirma(LancamentoProdutoEvlarix.decodeXorString(""),
                GravaEventoSistemaPdv.decodeXorString(""),
                (new StringBuilder()).
                insert(0, LancamentoProdutoEvlarix.decodeXorString("")).
                append(getDescOperacao(operacao)).
                toString()))
        {
            // Runs only on confirmation, sending all collected payments at once.
            CarteiraDigitalManager.getInstance().cancelarPagamentos(cancelamentos);

            getPC().exibeMensagem(GravaEventoSistemaPdv.decodeXorString(""),
                    LancamentoProdutoEvlarix.decodeXorString(""));
        }

        getPC().executaAcao(new AdmCarteiraDigitalAcao());
    }

    private String getDescOperacao(Operacao operacao)
    {
        String desc = "";

        // The constant is on the left of equals, so a null model causes no exception and falls to
        // the last branch. NFC-e uses its series and number.
        if(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId().equals(operacao.getModeloNfce()))
        {
            desc = (new StringBuilder()).
                    insert(0, operacao.getSerieNfce()).
                    append(GravaEventoSistemaPdv.decodeXorString("")).
                    append(operacao.getNumeroNfce()).
                    toString();
        }
        else if(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId().equals(operacao.getModeloNfce()))
        {
            // SAT uses the SAT series with the same number field as NFC-e.
            desc = (new StringBuilder()).
                    insert(0, operacao.getSatSerie()).
                    append(LancamentoProdutoEvlarix.decodeXorString("")).
                    append(operacao.getNumeroNfce()).
                    toString();
        }
        else
        {
            // Any other model is described by PDV number and COO.
            desc = (new StringBuilder()).
                    append(operacao.getPdv()).
                    append(GravaEventoSistemaPdv.decodeXorString("")).
                    append(operacao.getCoo()).
                    toString();
        }

        // Date and net value follow whichever identifier was chosen above.
        return (new StringBuilder()).
                insert(0, desc).
                append(LancamentoProdutoEvlarix.decodeXorString("")).
                append(Util.formataDataHora(operacao.getData(), "")).
                append(GravaEventoSistemaPdv.decodeXorString("")).
                append(Util.formataNumero(operacao.getValorLiquido(),
                LancamentoProdutoEvlarix.decodeXorString(""))).
                toString();
    }
}
