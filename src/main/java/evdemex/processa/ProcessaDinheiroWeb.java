/*
 * Builds one receivable financial entry for a cash payment on a sale and adds it to the given
 * financial event as a destination. The entry is dated on the operation date for the whole payment
 * value and is marked as paid for that same value. It is posted to the branch's default cash
 * account, and its ledger account comes from the nature of operation found for the sale's CFOP.
 */
package evdemex.processa;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

import unnamed.XorStringDecoderB;

public class ProcessaDinheiroWeb {

    /**
     * Each call adds exactly one FinanceiroDado to the event and saves nothing itself.
     */
    public void processar(Operacao operacao, Pagamento pagamento, Sessao sessao, EventoFinanceiro evento) {
        evento.addListaDestinos(getLancamentoCaixa(sessao, operacao, pagamento));
    }


    private FinanceiroDado getLancamentoCaixa(Sessao sessao, Operacao operacao, Pagamento pagamento) {
        Long idCaixaPadraoLancamentoFilial = ContaCorrenteRN.getInstance().getIDCaixaPadraoLancamentoFilial(sessao.getIdFilial());
        // Falls back to -1L when the branch has no default cash account configured.
        Long idCaixa = -1L;
        if (idCaixaPadraoLancamentoFilial != null) {
            idCaixa = idCaixaPadraoLancamentoFilial;
        }
        // Stays null when no nature of operation exists for the CFOP, so the entry then has no
        // ledger account.
        Long idPlanoContas = null;
        NaturezaOperacao naturezaVenda = NaturezaOperacaoRN.getInstance().buscarPorCodigo(operacao.getCfop());
        if (naturezaVenda != null) {
            idPlanoContas = naturezaVenda.getIdplanocontas();
        }

        FinanceiroDado financeiro = new FinanceiroDado();
        financeiro.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
        financeiro.setParcela(0);
        financeiro.setIdOrigem(operacao.getId());
        financeiro.setIdFilial(sessao.getIdFilial());
        financeiro.setIdEntidade(null);
        financeiro.setTipo(TipoFinanceiro.RECEBER.getId());
        financeiro.setTipoOrigem(1);
        // Emission, entry, due and payment dates all equal the operation date.
        financeiro.setEmissao(operacao.getData());
        financeiro.setEntrada(operacao.getData());
        financeiro.setRegistro(DataHoraFactory.getDataHora());
        financeiro.setVencimento(operacao.getData());
        financeiro.setValor(pagamento.getValorTotal());
        financeiro.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-1L));
        // Copies the emission date, so it must stay after setEmissao.
        financeiro.setPagamento(financeiro.getEmissao());
        financeiro.setValorPago(pagamento.getValorTotal());
        financeiro.setIdContaCorrenteOrigemDestino(idCaixa);
        financeiro.setIdUsuario(sessao.getIdUsuario());
        financeiro.setIdCodigoContabil(idPlanoContas);
        // Series text followed by the NFC-e number. The same string becomes the document field and
        // ends the history text.
        String numeroNota = new StringBuilder().insert(0, operacao.getSerieNfce()).append("").append(operacao.getNumeroNfce()).toString();
        financeiro.setHistorico(XorStringDecoderB.decryptWithFixedKey("") + numeroNota);
        financeiro.setDocumento(numeroNota);
        return financeiro;
    }

}
