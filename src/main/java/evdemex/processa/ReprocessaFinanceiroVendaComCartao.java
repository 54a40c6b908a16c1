/*
 * Rebuilds the financial data of card-paid sales in a date range, in two phases. First it reads,
 * in query order, the ids of VENDA and DESCARGA_PREVENDAS operations of the session's branch
 * within the range. Then, for each id, it skips any operation that already has a financial record
 * with origin ORIGEM_OPERACAO, and skips operations that no longer load or have no TEF payment.
 * Every remaining operation goes through ProcessaFinanceiro. Per-operation user errors go to
 * TratadorErro and the loop continues. The successes become a text report returned as a Remessa,
 * or null when there are none.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Gera de novo o financeiro das vendas pagas com cartão (TEF) no período que ficaram sem os títulos da
 * administradora; cada venda que falha é informada ao tratador de erros, e as refeitas saem num relatório.
 */
public class ReprocessaFinanceiroVendaComCartao {

    // origem dos títulos gerados pelas operações do PDV
    private static final int ORIGEM_OPERACAO = 1;

    /**
     * Callback for per-operation failures. If it throws, the exception leaves reprocessar, and the
     * loop stops after the operations already handled.
     */
    @FunctionalInterface
    public interface TratadorErro {
        void tratar(String mensagem) throws UnicoMensagemUsuarioException;
    }

    public Remessa reprocessar(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, TratadorErro tratadorErro) throws UnicoMensagemUsuarioException {
        // All ids are read first; the try-with-resources closes the query before any operation is
        // loaded or processed.
        List<Long> ids = new ArrayList<>();
        try (Sql sql = new Sql(new USelect(OperacaoRN.getInstance().getTabela())
                .add(new ColunaSQL(XorStringDecoderB.decode("")))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, dataInicial, dataFinal))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId()))
                .add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1))
                .add(new Ordem(XorStringDecoderB.decode(""))))) {
            sql.executaQuery();
            while (sql.next()) {
                ids.add(sql.getLong(XorStringDecoderB.decode("")));
            }
        }

        List<Operacao> reprocessadas = new ArrayList<>();
        for (Long id : ids) {
            // Any existing record for this origin skips the operation. Running the same period
            // twice therefore does not generate titles again for operations already fixed.
            if (FinanceiroDadoRN.getInstance().buscarPorIdOrigemTipoOrirem(id, ORIGEM_OPERACAO) != null) {
                continue;
            }
            Operacao operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(id);
            // Operations that fail to load or have no TEF payment are skipped silently, without a
            // call to tratadorErro.
            if (operacao == null || !temPagamentoTef(operacao)) {
                continue;
            }
            try {
                // Only UnicoMensagemUsuarioException is caught. Any other exception ends the whole
                // run, and operations processed before it keep their new titles.
                new ProcessaFinanceiro(sessao, operacao, null, TipoEventoFinanceiro.CADASTRO).processar();
                reprocessadas.add(operacao);
            } catch (UnicoMensagemUsuarioException e) {
                // The message carries the operation's COO followed by the original error text.
                tratadorErro.tratar(XorStringDecoderB.decode("") + operacao.getCoo() + XorStringDecoderB.decode("") + e.getMessage());
            }
        }
        // Returns null rather than an empty report, so callers must check for null.
        if (reprocessadas.isEmpty()) {
            return null;
        }

        // Four column widths, 15, 10, 10 and 15, matching the four columns written per line:
        // date-time, POS, COO and net value.
        UViewer relatorio = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, XorStringDecoderB.decode(""), 15, 10, 10, 15);
        relatorio.inicioRelatorio();
        for (Operacao operacao : reprocessadas) {
            relatorio.inicioLinha();
            relatorio.escreveColuna(Util.formataDataHora(operacao.getData(), XorStringDecoderB.decode("")));
            relatorio.escreveColuna(String.valueOf(operacao.getPdv()));
            relatorio.escreveColuna(String.valueOf(operacao.getCoo()));
            relatorio.escreveColuna(Util.formataNumero(operacao.getValorLiquido(), ""));
            relatorio.fimLinha();
        }
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * True as soon as one payment's finalizer code resolves to a finalizer marked TEF. A null
     * payment list returns false. Payments with a null code, or a code that resolves to nothing,
     * are ignored. Each payment costs one lookup by code until a match is found.
     */
    private static boolean temPagamentoTef(Operacao operacao) {
        if (operacao.getPagamentos() == null) {
            return false;
        }
        for (Pagamento pagamento : operacao.getPagamentos()) {
            Finalizador finalizador = pagamento.getFinalizador() == null ? null : FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
            if (finalizador != null && finalizador.isTef()) {
                return true;
            }
        }
        return false;
    }
}
