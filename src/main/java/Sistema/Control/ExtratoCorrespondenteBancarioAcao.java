/*
 * Prints a report of the logged-in user's correspondent-banking movements. executa writes header
 * lines and queries the records of the two TipoOperacao kinds, filtered by configuration values,
 * the current date and the user's code. It adds one line per record, sums received and paid
 * amounts, and appends the totals and their difference. A SwingWorker sends the lines as a
 * gerencial report to the printer, and done() clears the display and moves to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.Model.AtributosVenda;
import Sistema.RN.GeraCupomPromocional;
import Sistema.Util.UIUtil;
import Sistema.evlarix.BalcaoCommonAcao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class ExtratoCorrespondenteBancarioAcao implements Acao {

    /**
     * Taken from the static getPdvControl() when the object is built; the injected instance passed
     * to setaPdvControl is not stored.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
    }

    @Override
    public void executa() {

        pdvControl.getLog().escreve("", AtributosVenda.decodeString(""));
        pdvControl.limpaVisor();
        pdvControl.getPainelInfo().setaMensagem(GeraCupomPromocional.decodeXorString(""));

        // Filled completely on the calling thread before the worker starts; the worker only reads
        // it, and it is final so the anonymous class can capture it.
        final List<String> demonstrativo = new ArrayList<>();
        demonstrativo.add(AtributosVenda.decodeString(""));
        demonstrativo.add(GeraCupomPromocional.decodeXorString("") + pdvControl.getUsuario().getCodigo());
        demonstrativo.add(AtributosVenda.decodeString(""));
        demonstrativo.add(GeraCupomPromocional.decodeXorString(""));

        // Running sums kept as BigDecimal so the amounts stay exact.
        BigDecimal totalRecebido = BigDecimal.ZERO;
        BigDecimal totalPago = BigDecimal.ZERO;

        // The operation and its cancellation are both selected; the loop tells the rows apart by
        // type.
        Integer[] tiposOperacao = new Integer[]{TipoOperacao.CORRESPONDENTE_BANCARIO.getId(), TipoOperacao.CANCELAMENTO_CORRESPONDENTE_BANCARIO.getId()};

        USelect sel = new USelect(AtributosVenda.decodeString(""));
        sel.add(new ColunaSQL(GeraCupomPromocional.decodeXorString("")));
        sel.add(new ColunaSQL(AtributosVenda.decodeString("")));
        sel.add(new ColunaSQL(GeraCupomPromocional.decodeXorString("")));
        sel.add(new Referencia(AtributosVenda.decodeString("")));
        sel.add(new Referencia(GeraCupomPromocional.decodeXorString("")));
        sel.add(new Referencia(AtributosVenda.decodeString("")));
        sel.add(new Referencia(GeraCupomPromocional.decodeXorString("")));
        sel.add(new Referencia(AtributosVenda.decodeString("")));
        sel.add(new Condicao(GeraCupomPromocional.decodeXorString(""), Operador.IGUAL, pdvControl.getConfiguracao().getString(AtributosVenda.decodeString(""))));
        sel.add(new Condicao(GeraCupomPromocional.decodeXorString(""), Operador.IGUAL, pdvControl.getConfiguracao().getString(AtributosVenda.decodeString(""))));
        // Limits the rows to the date returned by DataHoraFactory.getData().
        sel.add(new Condicao(GeraCupomPromocional.decodeXorString(""), Operador.IGUAL, DataHoraFactory.getData()));
        sel.add(new Condicao(AtributosVenda.decodeString(""), Operador.IGUAL, pdvControl.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString(""))));
        // Only rows of the logged-in user's code are reported.
        sel.add(new Condicao(AtributosVenda.decodeString(""), Operador.IGUAL, pdvControl.getUsuario().getCodigo()));
        sel.add(new Condicao(GeraCupomPromocional.decodeXorString(""), Operador.CONTIDO_EM, tiposOperacao));

        Sql sql = new Sql(sel);
        // next() both advances the cursor and ends the loop when no rows remain.
        for (sql.executaQuery(); sql.next(); sql = sql) {
            BigDecimal valor = sql.getBigDecimal(AtributosVenda.decodeString(""), 2);
            String linha = Util.formataNumero(sql.getBigDecimal(GeraCupomPromocional.decodeXorString(""), 0), AtributosVenda.decodeString(""), 0) + GeraCupomPromocional.decodeXorString("");
            // Type 11 rows add to totalRecebido and print the amount right after the first field.
            // Every other row adds to totalPago and gets extra text before its amount. Example:
            // rows of 50.00 (type 11) and 20.00 (other) give totals 50.00 and 20.00.
            if (sql.getInt(AtributosVenda.decodeString("")) == 11) {
                totalRecebido = totalRecebido.add(valor);
                linha += Util.formataNumero(valor, GeraCupomPromocional.decodeXorString(""), 17);
            } else {
                totalPago = totalPago.add(valor);
                linha += AtributosVenda.decodeString("") + Util.formataNumero(valor, GeraCupomPromocional.decodeXorString(""), 17);
            }
            demonstrativo.add(linha);
        }
        sql.close();

        demonstrativo.add(AtributosVenda.decodeString(""));
        demonstrativo.add(GeraCupomPromocional.decodeXorString("") + Util.formataNumero(totalRecebido, AtributosVenda.decodeString(""), 17) + Util.formataNumero(totalPago, GeraCupomPromocional.decodeXorString(""), 17));
        demonstrativo.add(AtributosVenda.decodeString(""));
        // The balance is received minus paid, so the example above prints 30.00; it turns negative
        // when more was paid than received.
        demonstrativo.add(GeraCupomPromocional.decodeXorString("") + Util.formataNumero(totalRecebido.subtract(totalPago), AtributosVenda.decodeString(""), 17));
        demonstrativo.add(GeraCupomPromocional.decodeXorString(""));

        SwingWorker worker = new SwingWorker<Void, Object>() {

            @Override
            public Void doInBackground() throws UnicoMensagemUsuarioException {
                // Runs off the Swing event thread, so a slow printer does not freeze the screen.
                String codigoRelatorioGerencial = pdvControl.getConfiguracao().getCodigoRelatorioGerencial(BalcaoCommonAcao.decodeString(""));
                pdvControl.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codigoRelatorioGerencial, demonstrativo);

                return null;
            }

            @Override
            public void done() {
                pdvControl.limpaVisor();
                // get() rethrows a failure from doInBackground wrapped in ExecutionException, and
                // it is wrapped again here in UnicoException.
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new UnicoException(UIUtil.xorDecodeString(""), e);
                } finally {
                    // Placed in finally so the terminal moves to OutrasFuncoesAcao whether
                    // printing succeeded or not, before any exception propagates.
                    pdvControl.executaAcao(new OutrasFuncoesAcao());
                }
            }
        };
        worker.execute();
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) {
    }

    @Override
    public void trataEntradaDados(String entrada) {
    }

    @Override
    public void trataRequisicaoControle(int codigo) {
    }
}
