/*
 * Builds a configurable payment receipt, in which the constructor registers layout subdivisions
 * and variables with the base class, each bound to a query column, a treatment, or both.
 * getUSelectCorpo selects body rows for a set of ids and getUSelectItem selects item rows for one
 * id. inicializaCorpo adds two aggregates into instance fields, which trataValor later returns for
 * TOTAL_BRUTO_DOCUMENTO and SALDO_TOTAL, so it must run before those variables are rendered.
 * trataValor turns a raw column value into the printed value according to the variable's
 * treatment. executaRelatorioDefault takes its own path: it groups report rows by a string key,
 * prints one receipt per group through EventoFinanceiroRN and concatenates the resulting PDFs.
 */
package br.telnerio.commons.modulo.financeiro.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Overrides the hooks of ImpressaoDocumentoConfigurado and keeps per-instance state in the two
 * totals. The totals are only ever added to and never reset, so calling inicializaCorpo twice on
 * one instance sums the results of both calls.
 */
public class ImpressaoReciboPagamento extends ImpressaoDocumentoConfigurado {

    /**
     * Sum of one column over every row of the first query in inicializaCorpo, starting at zero.
     * trataValor returns it unchanged for TOTAL_BRUTO_DOCUMENTO.
     */
    private BigDecimal valorTotalDocumentos = BigDecimal.ZERO;
    /**
     * Sum of one column over every row of the second query in inicializaCorpo. trataValor returns
     * it for SALDO_TOTAL.
     */
    private BigDecimal saldoTotalDocumentos = BigDecimal.ZERO;

    /**
     * Registration order matters: five adicionaSubdivisao calls are interleaved with the
     * variables, the body (CORPO) variables come first, then the ITEM variables, one ITEM variable
     * per extra field, and finally the free texts.
     */
    public ImpressaoReciboPagamento(Sessao sessao) {
        super(sessao);
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // Whatever this column yields is discarded, because trataValor returns
        // valorTotalDocumentos for TOTAL_BRUTO_DOCUMENTO.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.TOTAL_BRUTO_DOCUMENTO, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", XorStringDecoderB.decode("")), null, false, false, true);
        // Has no column at all, so its value comes entirely from trataValor, which returns
        // saldoTotalDocumentos.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.SALDO_TOTAL, false, false, true);
        // The column value is only a fallback: trataValor replaces it with the first lancamento's
        // payment date whenever the event has at least one lancamento.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.DATA_PAGAMENTO_RECIBO, false, false, true);
        // trataValor replaces the column value with the formatted time of the event's
        // getLancamento, but only when the event is found.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.HORA_PAGAMENTO, false, false, true);
        // Has no column; trataValor builds its multi-line text from the event's destinations.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.DOCUMENTO_DESTINO, false, false, true);
        // Has no column; trataValor fills it with the deduplicated order codes reached through the
        // event's origins.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.CODIGOS_PED_FAT, false, false, true);
        // The column value is kept unless its string form is empty, in which case trataValor uses
        // the historico of the event's first destination.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.TIPO_HISTORICO, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        adicionaSubdivisao(XorStringDecoderB.decode(""), true);

        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // This class's trataValor has no case for RAZAO_SOCIAL_CLIENTE, so the value falls through
        // the switch and is returned unchanged.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.RAZAO_SOCIAL_CLIENTE, false, true, true);

        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", null, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);

        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);

        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // From here on the variables are of type ITEM and are bound to columns of the row shape
        // built by getUSelectItem.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", new ColunaSQL("", "", XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        // Has no column; trataValor adds two item-row columns and rounds the sum to two decimals.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TODAL_ENCARGOS_FINANCEIRO, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")), null, false, false, true);

        // Loads the extra-field definitions once, so that getNomeCampoExtra can name each numbered
        // field.
        Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));
        int numeroCampo = 1;
        // Runs from 1 up to and including the CONTAS_RECEBER_PAGAR quantity, so a quantity of zero
        // or less registers no extra variables. The code and the column names get the field number
        // appended: field 3, for example, ends in 3, which keeps every extra variable distinct.
        while (numeroCampo <= QuantidadeCampoExtra.CONTAS_RECEBER_PAGAR.getQuantidade()) {
            String descricaoCampo = getNomeCampoExtra(extras, numeroCampo);
            adicionaVariavel(TipoVariavel.ITEM, descricaoCampo, "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numeroCampo, new ColunaSQL(XorStringDecoderB.decode("") + numeroCampo, XorStringDecoderB.decode("") + numeroCampo, XorStringDecoderB.decode("")), null, false, false, true);
            numeroCampo++;
        }

        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // Passes 50 to adicionaTextosLivres, after the last subdivision.
        adicionaTextosLivres(50);
    }

    @Override
    public List<TipoImpressao> getListTiposImpressao() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries from
        // the five print types.
        return Arrays.asList(TipoImpressao.DEFAULT, TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
    }

    @Override
    public boolean isProdutos() {
        return true;
    }

    @Override
    public int getNumeroMinimoLinhasDocumento() {
        return 0;
    }

    @Override
    public USelect getUSelectCorpo(Long... ids) {
        // The CONTIDO_EM condition covers every id passed in, so a single query returns the body
        // rows of several records.
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));

        uSelect.add(new Condicao("", Operador.CONTIDO_EM, ids));

        return uSelect;
    }

    @Override
    public USelect getUSelectItem(Long id) {
        // Joins two tables through the Referencia entries and filters the result to the single
        // record id.
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Compares against a ColunaSQL rather than a literal value, which links the two referenced
        // tables instead of filtering by a constant.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, new ColunaSQL(XorStringDecoderB.decode(""))));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        return uSelect;
    }

    /**
     * Both aggregate queries are keyed by a long taken from sqlRelatorio's current row, so
     * sqlRelatorio must already be positioned on a row.
     */
    @Override
    public void inicializaCorpo(Layout layout, Sql sqlRelatorio) {

        // busca valor total dos documentos
        USelect querySoma = new USelect(XorStringDecoderB.decode(""));
        querySoma.add(new ColunaSQL("", ""));
        querySoma.add(new Referencia(XorStringDecoderB.decode("")));
        querySoma.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sqlRelatorio.getLong("")));

        Sql sqlSoma = new Sql(querySoma);
        sqlSoma.executaQuery();
        // Each row's value is added to the running total. For example, rows of 100.00 and 50.50
        // add 150.50, and no rows leaves the total as it was.
        while (sqlSoma.next()) {
            valorTotalDocumentos = valorTotalDocumentos.add(sqlSoma.getBigDecimal(""));
        }
        // Closes the sum query before the second query opens.
        sqlSoma.close();

        //imprimir saldo no recibo
        USelect queSaldo = new USelect(XorStringDecoderB.decode(""));
        queSaldo.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        queSaldo.add(new Referencia(XorStringDecoderB.decode("")));
        queSaldo.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sqlRelatorio.getLong("")));

        Sql sqlSaldo = new Sql(queSaldo);
        sqlSaldo.executaQuery();
        while (sqlSaldo.next()) {
            // Accumulates the same way as the first total, but into saldoTotalDocumentos.
            saldoTotalDocumentos = saldoTotalDocumentos.add(sqlSaldo.getBigDecimal(XorStringDecoderB.decode("")));
        }
        sqlSaldo.close();
    }

    /**
     * Agrupa os lançamentos por cliente, emite um recibo para cada grupo e
     * concatena os PDFs gerados em um único documento.
     */
    @Override
    public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sqlRelatorio, int numeroCopias, Layout layout) throws UnicoMensagemUsuarioException {

        // Holds one PDF byte array per non-empty client group, in the order the map yields them.
        List<byte[]> lista = new ArrayList<>();
        HashMap<String, List<Long>> mapLanc = carregaLancamentosPorCliente(sqlRelatorio);
        // When no rows were grouped, the list stays empty and is passed to concatPDFs as it is.
        if (!Util.mapNullOrEmpty(mapLanc)) {
            for (List<Long> ids : mapLanc.values()) {
                if (Util.listNullOrEmpty(ids)) {
                    continue;
                }
                // All events of one group go into one imprimeRecibo call, so each group produces a
                // single receipt. The "pdf" entry is then taken from the Remessa's malote.
                Remessa remessa = EventoFinanceiroRN.getInstance().imprimeRecibo(sessao, EventoFinanceiroRN.getInstance().buscarListaPorIds(ids));
                lista.add(remessa.getMalote().extrai("pdf"));
            }
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // HashMap iteration order is unspecified, so the receipts in the combined PDF follow
        // neither the query order nor the key order.
        Util.concatPDFs(lista, output, false);
        // Copies the concatenated bytes into a second stream presized to their exact length. Each
        // toByteArray call returns a fresh copy of the buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream(output.toByteArray().length);
        out.write(output.toByteArray(), 0, output.toByteArray().length);

        return out;
    }

    /**
     * Runs sqlRelatorio itself and groups one long per row under a string column of that row. For
     * example, rows (A,1), (B,2), (A,3) give {A=[1,3], B=[2]}. Duplicate ids within a group are
     * kept. The finally block closes sqlRelatorio even if reading fails, so the query is consumed
     * and cannot be reused afterwards.
     */
    private HashMap<String, List<Long>> carregaLancamentosPorCliente(Sql sqlRelatorio) {
        HashMap<String, List<Long>> mapLanc = new HashMap<>();
        try {
            sqlRelatorio.executaQuery();
            while (sqlRelatorio.next()) {
                mapLanc.computeIfAbsent(sqlRelatorio.getString(XorStringDecoderB.decode("")), k -> new ArrayList<>())
                        .add(sqlRelatorio.getLong(""));
            }
        } finally {
            sqlRelatorio.close();
        }
        return mapLanc;
    }

    @Override
    public Object trataValor(Sessao sessao, VariavelLayout variavel, Object valor, Sql sql) {
        // Some cases return at once, ignoring valor, while the others overwrite valor and break.
        // Any treatment without a case returns valor unchanged.
        switch (variavel.getTratamento()) {
            case DATA_PAGAMENTO_RECIBO:
                FinanceiroLancamentoRN finLancRN = FinanceiroLancamentoRN.getInstance();
                List<FinanceiroLancamento> lista;
                // Looks up the lancamentos of the event id in the current row. Only the first one
                // is used, and its payment date becomes a Timestamp at midnight. With no
                // lancamentos, the column value stays.
                if (!Util.listNullOrEmpty(lista = finLancRN.buscarPorIdEventoFinanceiro(sql.getLong("")))) {
                    valor = Timestamp.valueOf(lista.get(0).getPagamento().atStartOfDay());
                }
                break;
            case TOTAL_BRUTO_DOCUMENTO:
                return valorTotalDocumentos;
            case SALDO:
                // Subtracts one column of the current row from another. For example, 200.00 minus
                // 75.00 gives 125.00.
                return sql.getBigDecimal("").subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
            case SALDO_TOTAL:
                return saldoTotalDocumentos;
            case HORA_PAGAMENTO:
                // Reloads the event by id and formats only the time part of getLancamento. When no
                // event is found, the column value stays.
                EventoFinanceiro ef = EventoFinanceiroRN.getInstance().buscarPorId(sql.getLong(""));
                if (ef != null) {
                    valor = ef.getLancamento().toLocalTime().format(DateTimeFormatter.ofPattern(XorStringDecoderB.decode("")));
                }
                break;
            case DOCUMENTO_DESTINO:
                // Each matching destination adds one line that starts with CRLF, so a non-empty
                // result begins with a line break. An event with no matching destinations yields
                // an empty string.
                StringBuilder stringBuilder = new StringBuilder();
                EventoFinanceiro evt = EventoFinanceiroRN.getInstance().buscarPorId(sql.getLong(""));
                for (FinanceiroDado destino : evt.getListaDestinos()) {
                    // Skips destinations whose tipo differs from the event's own tipo.
                    if (!evt.getTipo().equals(destino.getTipo())) {
                        continue;
                    }
                    BigDecimal valorDocumento = destino.getValor();
                    // The amount is formatted with two decimal places. The document and the due
                    // date are appended only when they are not null.
                    stringBuilder.append("\r\n" + destino.getTipoDocumento().getDescricao() + XorStringDecoderB.decode("") + Util.formataNumero(valorDocumento, "", 2));
                    if (destino.getDocumento() != null) {
                        stringBuilder.append(XorStringDecoderB.decode("") + destino.getDocumento());
                    }
                    if (destino.getVencimento() != null) {
                        stringBuilder.append(XorStringDecoderB.decode("") + Util.formataDataHora(destino.getVencimento(), ""));
                    }
                }
                valor = stringBuilder.toString();
                break;
            case CODIGOS_PED_FAT:
                // Collects order codes by following each origin to its FinanceiroDado, then to the
                // notes traced as PEDIDO_FATURAMENTO, and finally to the order.
                List<String> codigos = new ArrayList();
                List<EventoFinanceiroOrigem> eventoFinanceiroOrigemList = EventoFinanceiroOrigemRN.getInstance().buscarPorIdEventoFinanceiro(sql.getLong(""));
                FinanceiroDado financeiroDado;
                for (EventoFinanceiroOrigem eventoFinanceiroOrigem : eventoFinanceiroOrigemList) {
                    financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(eventoFinanceiroOrigem.getIdFinanceiroLancamento());
                    // Only FinanceiroDado records whose origin type equals 2 go on to the note
                    // lookup.
                    if (financeiroDado.getTipoOrigem().intValue() != 2) {
                        continue;
                    }
                    for (NotaFiscalOrigem notaFiscalOrigem : NotaFiscalOrigemCommonRN.getInstance().buscaNotasFiscaisOrigemPorIdNota(financeiroDado.getIdOrigem(), TipoRastreabilidadeDocumento.PEDIDO_FATURAMENTO.getId())) {
                        Pedido pedido = PedidoCommonRN.getInstance().buscarPorId(notaFiscalOrigem.getIdOrigem());
                        // The linear noneMatch scan drops repeated codes and keeps first-seen
                        // order. For example, orders coded 10, 12 and 10 give [10, 12]. Orders
                        // that are not found are skipped.
                        if (pedido != null && codigos.stream().noneMatch(c -> c.equals(pedido.getCodigo().toString()))) {
                            codigos.add(pedido.getCodigo().toString());
                        }
                    }
                }
                // Joins the codes with a fixed separator, so an event with no qualifying orders
                // yields an empty string.
                valor = String.join(XorStringDecoderB.decode(""), codigos);
                break;
            case TODAL_ENCARGOS_FINANCEIRO:
                // Adds two columns of the current item row and rounds half-even to two decimals.
                // For example, 1.005 + 0.010 = 1.015 becomes 1.02, while 1.025 becomes 1.02
                // because the preceding digit is already even.
                valor = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                break;
            case TIPO_HISTORICO:
                // Only the first destination of the event is used. Its historico replaces valor
                // when valor's string form is empty, and otherwise the column value is kept.
                EventoFinanceiroDestino eventoFinanceiroDestino = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(sql.getLong("")).stream().limit(1).findFirst().orElse(null);
                if (eventoFinanceiroDestino != null) {
                    valor = Util.stringNullOrEmpty(valor.toString()) ? eventoFinanceiroDestino.getHistorico() : valor;
                }
                break;
        }
        return valor;
    }

    @Override
    public String getDescricaoRazaoFantasiaEmpresa(Filial filial, Layout layout) {
        // Starts from the superclass text and replaces it with the branch (filial) name only when
        // three conditions all hold.
        String razaoFantasiaEmpresa = super.getDescricaoRazaoFantasiaEmpresa(filial, layout);
        List<VariavelLayout> listVariavel;
        // The short-circuit order matters. listVariavel is assigned only when the layout prints
        // logo info, and get(0) is reached only when the filtered list is not empty.
        if (layout.isImprimirInfoLogo() && !(Util.listNullOrEmpty(listVariavel = layout.getListVariavelLayout().stream().filter(l -> {
            // Keeps the body variables whose code matches one fixed code.
            if (l.getTipoVariavel().compareTo(TipoVariavel.CORPO) == 0) {
                if (l.getCodigo().compareTo(XorStringDecoderB.decode("")) == 0) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList()))) && listVariavel.get(0).getX().intValue() > 0) {
            razaoFantasiaEmpresa = filial.getNome();
        }
        return razaoFantasiaEmpresa;
    }
}
