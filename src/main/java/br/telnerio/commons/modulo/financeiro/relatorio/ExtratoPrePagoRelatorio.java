/*
 * Builds the prepaid statement of one entity for a date range. It loads the entity, fetches that
 * entity's documents with the GERA_PRE_PAGO action and PAGAR type in the period, and writes them
 * through a UViewer as a six-column table. Each row shows the document, issue date, history,
 * value, amount used and remaining balance, and a footer carries the same sums over all rows. Null
 * amounts count as zero throughout.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Extrato do pre-pago do cliente: os creditos de pre-pago lancados no periodo, com o valor de cada um, o que ja foi
 * utilizado e o saldo que resta, e os totais do cliente.
 */
public class ExtratoPrePagoRelatorio extends AbstractRelatorio {

    /**
     * Widths of the six columns, in the same order as the headings and the row cells written
     * below.
     */
    private static final int[] LARGURAS = {15, 12, 33, 13, 13, 14};

    public Remessa getRelatorio(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, SaidaRelatorio saida)
            throws UnicoMensagemUsuarioException {
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
        // An unknown id stops the report with a user message before any output is started.
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Only the entity, the action, the type and the dataInicial to dataFinal period come from
        // the caller; the other two arguments are fixed here as null and true.
        List<FinanceiroDado> creditos = FinanceiroDadoRN.getInstance().buscaListaDocumento(null, idEntidade,
                TipoAcaoFinanceiro.GERA_PRE_PAGO, TipoFinanceiro.PAGAR, true, dataInicial, dataFinal);

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), LARGURAS);
        viewer.inicioRelatorio();
        viewer.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("")
                + entidade.getNome());
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));

        viewer.inicioTitulo();
        // The boolean is false for the three text columns and true for the three value columns.
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal totalCredito = BigDecimal.ZERO;
        BigDecimal totalUtilizado = BigDecimal.ZERO;
        // Totals run across every row. For example, credits of 100 (30 used) and 50 (used null)
        // give totals of 150 and 30 and a footer balance of 120.
        for (FinanceiroDado credito : creditos) {
            BigDecimal valor = valor(credito.getValor());
            BigDecimal utilizado = valor(credito.getValorPago());
            totalCredito = totalCredito.add(valor);
            totalUtilizado = totalUtilizado.add(utilizado);

            viewer.inicioLinha();
            viewer.escreveColuna(credito.getDocumento());
            viewer.escreveColuna(credito.getEmissao());
            viewer.escreveColuna(credito.getHistorico());
            viewer.escreveColuna(valor);
            viewer.escreveColuna(utilizado);
            // The balance of this credit is not clamped: if the used amount is above the value, it
            // comes out negative.
            viewer.escreveColuna(valor.subtract(utilizado));
            viewer.fimLinha();
        }

        viewer.inicioRodape();
        // Footer cells are placed by column number: the label goes in column 1, and value, used
        // and balance go under columns 4, 5 and 6.
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalCredito);
        viewer.escreveRodape(5, totalUtilizado);
        viewer.escreveRodape(6, totalCredito.subtract(totalUtilizado));
        viewer.fimRodape();

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Turns a null amount into zero, so the sums and the subtraction above never receive null.
     */
    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
