/*
 * Produces a sales report with one row per nota fiscal for the chosen filiais and date range,
 * followed by a summary table of amounts per payment form. getRelatorio fills a map keyed by note
 * id through getDadosSqlViewItens, which runs a grouped query and then calls getDadosNotaFiscais
 * for the ids it found to add payment amounts, note values and return values. getImpostos then
 * decides whether a tax column exists, and that choice changes the column widths, the titles, the
 * cells of each line and the footer positions. The main loop filters notes by the selected
 * TipoDocumentoFinanceiro, prints them, and accumulates totals in a spare DocumentoNotaFiscal and
 * per-form sums in a map keyed by form name. UViewer calls follow a fixed begin, write, end order
 * for the report, the titles, the lines and the footers.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Relatório de vendas por nota fiscal.
 */
public class VendasPorNotaFiscal extends AbstractRelatorio {

    /**
     * Builds and returns the finished report output. cfopTexto, pCliente, pParamCodigoCliente and
     * idTipoDocumento are optional filters. The dates may be null, which leaves that side of the
     * range open in the query, but both dates are still formatted into the parameter header.
     */
    public Remessa getRelatorio(final SaidaRelatorio pFormatoSaida, final List<Filial> pFiliais, final LocalDate pDataInicio, final LocalDate pDataFim,
                                final String pParamCodigoCliente, final String cfopTexto, final Long idTipoDocumento, Entidade pCliente) throws UnicoMensagemUsuarioException {


        // cfops stays null when no text is given, and getCfops also returns null when the text is
        // empty after cleanup. A null value skips both the CFOP condition in the query and the
        // CFOP line in the header.
        String[] cfops = null;
        if (!Util.stringNullOrEmpty(cfopTexto)) {
            cfops = this.getCfops(cfopTexto);
        }

        // Keying by note id lets several query rows for the same note fold into one
        // DocumentoNotaFiscal. The second map collects amounts per payment-form name across all
        // printed notes.
        Map<Long, DocumentoNotaFiscal> mapDocumentosNotaFiscal = new HashMap<>();
        Map<String, FormaPagamento> mapFormasPagamentoNotaFiscal = new HashMap<>();

        // This must run before getImpostos, because the tax flag is computed from the notes this
        // call loads into the map.
        getDadosSqlViewItens(mapDocumentosNotaFiscal, pFiliais, pDataInicio, pDataFim, pParamCodigoCliente, cfops, pCliente);


        // True as soon as any loaded note has a tax value above zero. It adds one column to the
        // layout, one title, one cell per line and one footer cell, and it shifts every later
        // footer position by one.
        boolean existeImposto = getImpostos(mapDocumentosNotaFiscal);
        int[] colunas = getColunas(existeImposto);

        // The viewer is created with the widths from getColunas, so the number of cells written
        // per line in the loop below has to match that layout.
        UViewer _view = new UViewer(pFormatoSaida, XorStringDecoderB.decode(""), colunas);
        _view.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        _view.inicioRelatorio();
        // imprimirParametroFilias is inherited from AbstractRelatorio and writes the filial
        // parameter before the date range.
        this.imprimirParametroFilias(_view, pFiliais);

        _view.escreveParametro(XorStringDecoderB.decode(""), Util.formataDataHora(pDataInicio, "") + XorStringDecoderB.decode("") + Util.formataDataHora(pDataFim, ""));

        // The raw cfopTexto is printed, not the parsed array. The array only gates whether the
        // line appears.
        if (cfops != null) {
            _view.escreveParametro(XorStringDecoderB.decode(""), cfopTexto);
        }

        if (pCliente != null) {
            _view.escreveParametro(XorStringDecoderB.decode(""), pCliente.getCodigo() + XorStringDecoderB.decode("") + pCliente.getNome());
        }

        // The titles line up one for one with the cells of each data line. There are five text
        // columns, then the value columns (with the tax title only when existeImposto), then two
        // text columns and a final value column. That gives 17 titles with tax and 16 without, and
        // each value title passes true.
        _view.inicioTitulo();
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);
        _view.escreveTitulo("", false);
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);

        _view.escreveTitulo("", true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        // Without this check the header would have one title more than the lines have cells
        // whenever no note carries tax.
        if (existeImposto) {
            _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        _view.escreveTitulo("", true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);

        _view.fimTitulo();

        // Sums every payment-form value of the printed notes. It is shown under the last column of
        // the main footer.
        BigDecimal totalFormasPagamento = BigDecimal.ZERO;
        // Used only as an accumulator through its soma methods. Its setValorNota also adds, so
        // calling it once per note gives the total note value.
        DocumentoNotaFiscal totais = new DocumentoNotaFiscal();

        // Prints notes ordered by emission date and then by document text. Comparator.comparing
        // throws NullPointerException if either key is null for any note.
        List<DocumentoNotaFiscal> listDocumentosNotaFiscal = mapDocumentosNotaFiscal.values().stream()
                .sorted(Comparator.comparing(DocumentoNotaFiscal::getDataEmissao)
                        .thenComparing(DocumentoNotaFiscal::getDocumento))
                .collect(Collectors.toList());

        // When this lookup yields null, the filter inside the loop is skipped and every loaded
        // note is printed.
        TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);


        // A continue in the filter drops the note completely: it writes no line and adds nothing
        // to the totals or to the per-form map.
        Iterator<DocumentoNotaFiscal> list = listDocumentosNotaFiscal.iterator();
        for (; list.hasNext(); ) {
            DocumentoNotaFiscal documentoNotaFiscal = list.next();

            // Filtra as notas pelo tipo de documento financeiro informado
            if(tipoDocumento != null && !tipoDocumento.getId().equals(documentoNotaFiscal.getIdTipoDocumento())){
                // The filter only acts on notes whose own idTipoDocumento differs from the chosen
                // one; a note with the same id is always kept. For a different id, a chosen action
                // outside these seven drops the note. A listed action keeps it unless one of the
                // checks below finds the matching amount null or zero.
                if (!tipoDocumento.getAcao().in(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO,
                        TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO,
                        TipoAcaoFinanceiro.PIX,
                        TipoAcaoFinanceiro.CAIXA,
                        TipoAcaoFinanceiro.CONTA_CORRENTE,
                        TipoAcaoFinanceiro.CARTEIRA_DIGITAL,
                        TipoAcaoFinanceiro.CHEQUE)) {
                    continue;
                } else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getCartaoCredAprazo().add(documentoNotaFiscal.getCartaoCredAvista()))) {
                    continue;
                } else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getCartaoDebAprazo().add(documentoNotaFiscal.getCartaoDebAvista()))) {
                    continue;
                } else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.PIX) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getPix())) {
                    continue;
                } else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CAIXA)) {
                    if (!(tipoDocumento.getId().equals(-1l) || tipoDocumento.getId().equals(-3l))) {
                        continue;
                    }else if(tipoDocumento.getId().equals(-1l) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getDinheiro())){
                        continue;
                    }else if(tipoDocumento.getId().equals(-3l) && (Util.bigDecimalNullOrZero(documentoNotaFiscal.getValorDevolucao()))){
                        continue;
                    }
                }else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CONTA_CORRENTE) && tipoDocumento.getId().equals(-15l) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getDeposito())) {
                    continue;
                }else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CARTEIRA_DIGITAL) && tipoDocumento.getId().equals(-16l) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getCarteiraDigital())){
                    continue;
                }else if (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE)) {
                    if(!(tipoDocumento.getId().equals(-2l))){
                        continue;
                    }else if((tipoDocumento.getId().equals(-2l) && Util.bigDecimalNullOrZero(documentoNotaFiscal.getCheque()))){
                        continue;
                    }
                }


            }

            // Gross sale value before discount and tax: valorNota plus desconto minus
            // valorImposto. For example a note of 90 with a discount of 10 and a tax of 5 gives
            // 95.
            BigDecimal valorVenda = documentoNotaFiscal.getValorNota().add(documentoNotaFiscal.getDesconto()).subtract(documentoNotaFiscal.getValorImposto());
            // Net of returned goods: valorNota minus valorNotaDevolucao. For example 90 − 20 = 70.
            BigDecimal valorVendaLiquido = documentoNotaFiscal.getValorNota().subtract(documentoNotaFiscal.getValorNotaDevolucao());
            List<FormaPagamento> listFormasPagamento = documentoNotaFiscal.getFormasPagto();

            // The main line is left open here. It is closed either by the first payment form (else
            // branch) or by the three blank cells when the note has no forms.
            _view.inicioLinha();
            _view.escreveColuna(documentoNotaFiscal.getDocumento());
            _view.escreveColuna(documentoNotaFiscal.getDataEmissao());
            _view.escreveColuna(documentoNotaFiscal.getCodigoFilial());
            _view.escreveColuna(documentoNotaFiscal.getCodigoCliente() + XorStringDecoderB.decode("") + documentoNotaFiscal.getNomeCliente(), 30);
            _view.escreveColuna(documentoNotaFiscal.getCfop());
            // avista and aprazo were accumulated in getDadosNotaFiscais from calularAvistaAprazo.
            _view.escreveColuna(documentoNotaFiscal.getAvista(), 2);
            _view.escreveColuna(documentoNotaFiscal.getAprazo(), 2);
            _view.escreveColuna(valorVenda, 2);
            if (existeImposto) {
                _view.escreveColuna(documentoNotaFiscal.getValorImposto(), 2);
            }
            _view.escreveColuna(documentoNotaFiscal.getDesconto(), 2);
            _view.escreveColuna(getPercentualDesconto(documentoNotaFiscal), 2);
            _view.escreveColuna(documentoNotaFiscal.getValorNota(), 2);
            _view.escreveColuna(documentoNotaFiscal.getValorNotaDevolucao(), 2);
            _view.escreveColuna(valorVendaLiquido, 2);

            // Each form of the note is added to the report-wide per-form map and then printed. The
            // first form shares the note's main line, and later forms get their own line.
            if (!Util.listNullOrEmpty(listFormasPagamento)) {
                for (FormaPagamento formaPagamento : listFormasPagamento) {
                    String key = formaPagamento.getFormaPagamento();

                    // The map key is the form name only. Two forms with the same name but
                    // different conditions merge into the entry created first and keep its
                    // condition text.
                    FormaPagamento item = mapFormasPagamentoNotaFiscal.get(key);
                    if (item == null) {
                        // A new entry starts at zero and is then raised by somaValor just below.
                        // The map value therefore becomes the sum of that form across all printed
                        // notes.
                        item = new FormaPagamento(formaPagamento.getFormaPagamento(), formaPagamento.getCondicaoPagamento(), BigDecimal.ZERO);
                        mapFormasPagamentoNotaFiscal.put(key, item);
                    }

                    item.somaValor(formaPagamento.getValor());
                    totalFormasPagamento = totalFormasPagamento.add(formaPagamento.getValor());

                    // With one form, or for the form at index 0, the three cells complete the open
                    // main line. Any later form starts a new line. indexOf relies on identity
                    // equality, because FormaPagamento does not override equals, and each form in
                    // the list is a separate object.
                    if (listFormasPagamento.size() != 1 && listFormasPagamento.indexOf(formaPagamento) != 0) {
                        _view.inicioLinha();
                        // Pads with blanks so the form name, condition and value land in the last
                        // three columns, the same place as on the main line.
                        for (int i = 0; i < colunas.length - 3; i++) {
                            _view.escreveColuna("");
                        }

                        _view.escreveColuna(formaPagamento.getFormaPagamento());
                        _view.escreveColuna(formaPagamento.getCondicaoPagamento());
                        _view.escreveColuna(formaPagamento.getValor(), 2);
                        _view.fimLinha();
                    } else {
                        _view.escreveColuna(formaPagamento.getFormaPagamento());
                        _view.escreveColuna(formaPagamento.getCondicaoPagamento());
                        _view.escreveColuna(formaPagamento.getValor(), 2);
                        _view.fimLinha();
                    }
                }
            }

            // Without any forms the main line still needs its last three cells before fimLinha, so
            // that every line has the full column count.
            if (Util.listNullOrEmpty(listFormasPagamento)) {
                _view.escreveColuna("");
                _view.escreveColuna("");
                _view.escreveColuna("");
                _view.fimLinha();
            }

            // Only the columns shown in the footer are accumulated. The discount percentage is not
            // summed.
            totais.somaAvista(documentoNotaFiscal.getAvista());
            totais.somaAprazo(documentoNotaFiscal.getAprazo());
            totais.somaValorVenda(valorVenda);
            totais.somaValorImposto(documentoNotaFiscal.getValorImposto());
            totais.somaDesconto(documentoNotaFiscal.getDesconto());
            totais.setValorNota(documentoNotaFiscal.getValorNota());
            totais.somaValorDevolucao(documentoNotaFiscal.getValorNotaDevolucao());
            totais.somaValorVendaLiquido(valorVendaLiquido);

        }

        // Footer positions are 1-based column numbers in the cell order of the lines. For example
        // avista is the sixth cell, so it uses position 6. From the tax column on, each position
        // moves down by one when existeImposto is false, such as desconto at 10 with tax and at 9
        // without.
        _view.inicioRodape();
        _view.escreveRodape(1, "");
        _view.escreveRodape(4, XorStringDecoderB.decode(""));
        _view.escreveRodape(6, totais.getAvista(), 2);
        _view.escreveRodape(7, totais.getAprazo(), 2);
        _view.escreveRodape(8, totais.getValorVenda(), 2);
        if (existeImposto) {
            _view.escreveRodape(9, totais.getValorImposto(), 2);
        }
        _view.escreveRodape(existeImposto ? 10 : 9, totais.getDesconto(), 2);
        _view.escreveRodape(existeImposto ? 12 : 11, totais.getValorNota(), 2);
        _view.escreveRodape(existeImposto ? 13 : 12, totais.getValorDevolucao(), 2);
        _view.escreveRodape(existeImposto ? 14 : 13, totais.getValorVendaLiquido(), 2);
        // Written under the payment-value column, position 17 with tax or 16 without.
        _view.escreveRodape(existeImposto ? 17 : 16, totalFormasPagamento, 2);
        _view.fimRodape();

        _view.saltaLinha();
        // Summary rows are ordered by form name. A null name, which the duplicata form can carry
        // from the query, would make the comparator throw.
        List<FormaPagamento> listFormaPagamentoNotaFiscal = mapFormasPagamentoNotaFiscal.values().stream()
                .sorted(Comparator.comparing(FormaPagamento::getFormaPagamento))
                .collect(Collectors.toList());

        // Starts a second layout with two columns of widths 25 and 20 for the per-form summary.
        _view.inicioNivel(new int[]{25, 20});

        _view.inicioTitulo();
        _view.escreveTitulo(XorStringDecoderB.decode(""), false);
        _view.escreveTitulo(XorStringDecoderB.decode(""), true);
        _view.fimTitulo();

        // This equals totalFormasPagamento, because both add exactly the same form values. Only
        // the grouping differs.
        BigDecimal valorTotalFormaPagamentoNf = BigDecimal.ZERO;
        for (FormaPagamento formaPagamento : listFormaPagamentoNotaFiscal) {
            _view.inicioLinha();
            _view.escreveColuna(formaPagamento.getFormaPagamento());
            // This value is written without the scale argument that the main table passes.
            _view.escreveColuna(formaPagamento.getValor());
            _view.fimLinha();
            valorTotalFormaPagamentoNf = valorTotalFormaPagamentoNf.add(formaPagamento.getValor());
        }

        _view.inicioRodape();
        _view.escreveRodape(1, XorStringDecoderB.decode(""));
        _view.escreveRodape(2, valorTotalFormaPagamentoNf);
        _view.fimRodape();
        _view.inicioRodape();

        // The report is closed before its Remessa is taken.
        _view.fimRelatorio();
        return _view.getRemessa();
    }


    /**
     * Cleans the free-text CFOP list and splits it. The method replaces Windows line breaks and
     * one other sequence with decoded text, removes all spaces, and splits on a decoded delimiter.
     * It returns null, not an empty array, when nothing is left after the cleanup.
     */
    private String[] getCfops(final String cfopTexto) {
        String[] cfops = null;
        String cfopsTratado = cfopTexto;
        cfopsTratado = cfopsTratado.replace("\r\n", XorStringDecoderB.decode(""));
        cfopsTratado = cfopsTratado.replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        // The contains check only avoids a needless replace. The result is the same either way.
        if (cfopsTratado.contains(" ")) {
            cfopsTratado = cfopsTratado.replace(" ", "");
        }
        if (!cfopsTratado.isEmpty()) {
            cfops = cfopsTratado.split(XorStringDecoderB.decode(""));
        }
        return cfops;

    }


    /**
     * Runs the first, grouped query and builds one DocumentoNotaFiscal per new note id in the
     * given map. The query has filters on filiais, dates, client, an IS_NULL condition and
     * optional CFOP prefixes, plus a correlated subquery column. The ids created here are then
     * handed to getDadosNotaFiscais so that only those notes get payment data.
     */
    private void getDadosSqlViewItens(Map<Long, DocumentoNotaFiscal> pMapDocumentosNotaFiscal, final List<Filial> pFiliais, final LocalDate pDataInicio, final LocalDate pDataFim, final String pParamCodigoCliente, String[] cfops, Entidade pCliente) {
        Sql sql;

        // Collects only the ids first seen in this call, so notes that were already in the map are
        // not queried again.
        List<Long> listIdNotas = new ArrayList<>();

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Restricts the rows to the codes of the chosen filiais as formatted by
        // Util.formataArrayCodigo.
        select.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(pFiliais)));
        if (pDataInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, pDataInicio));
        }
        if (pDataFim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, pDataFim));
        }

        // The entity code and the separate code parameter are independent. When both are given,
        // the query must match both.
        if (pCliente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pCliente.getCodigo()));
        }
        if (!Util.stringNullOrEmpty(pParamCodigoCliente)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pParamCodigoCliente));
        }
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

        // Monta "E (cfop1 OU cfop2 ...)" com os prefixos de CFOP informados
        if (cfops != null) {
            // primeiro adds OU before every prefix except the first, and inicio adds the leading E
            // and the opening parenthesis only once. For {"5102","6102"} the query gets E ( prefix
            // 5102 OU prefix 6102 ), so a single prefix gives E ( prefix ).
            boolean primeiro = false;
            boolean inicio = true;
            for (String cfop : cfops) {
                if (primeiro) {
                    select.add(new Condicao(OperadorLogico.OU));
                } else {
                    primeiro = true;
                }

                if (inicio) {
                    select.add(new Condicao(OperadorLogico.E));
                    select.add(new Condicao(Separador.ABRE_PARENTESIS));
                    inicio = false;
                }
                select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, cfop));
            }
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // The grouping columns pair with the non-aggregated select columns so that the SUM columns
        // add up per note.
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));
        select.add(new Agrupamento(""));
        select.add(new Agrupamento(XorStringDecoderB.decode("")));

        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));


        // This correlated subquery is tied to the outer row by IGUAL_REFERENCIA_EXTERNA and sums
        // only item rows whose kit type is SEM_KIT or KIT_PAI. Other TipoKit values are left out
        // of the sum.
        USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select2.add(new Referencia(XorStringDecoderB.decode("")));
        select2.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_PAI.getId()));

        // The subquery becomes one more column of the outer select, read later by its alias.
        select.add(new ColunaSQL(select2));

        sql = new Sql(select);
        sql.executaQuery();

        // Several rows can share a note id because of the grouping. Only the first row per id
        // fills the object, and later rows just put the same instance back.
        while (sql.next()) {
            Long idNota = sql.getLong("");
            DocumentoNotaFiscal notaFiscal;
            notaFiscal = pMapDocumentosNotaFiscal.get(idNota);
            if (notaFiscal == null) {
                listIdNotas.add(idNota);
                notaFiscal = new DocumentoNotaFiscal();
                notaFiscal.setIdNotaFiscal(idNota);
                notaFiscal.setDocumento(sql.getString(XorStringDecoderB.decode("")));
                notaFiscal.setCodigoCliente(sql.getString(XorStringDecoderB.decode("")));
                notaFiscal.setNomeCliente(sql.getString(XorStringDecoderB.decode("")));
                notaFiscal.setDataEmissao(sql.getDate(XorStringDecoderB.decode("")));
                notaFiscal.setCodigoFilial(sql.getString(""));
                notaFiscal.setCondicaoPagamento(sql.getString(XorStringDecoderB.decode("")));
                notaFiscal.setCfop(sql.getString(XorStringDecoderB.decode("")));
                // The discount is the sum of two result columns, and the tax below is likewise the
                // sum of two columns. The add methods start from ZERO.
                notaFiscal.somaDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.somaDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.somaValorImposto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.somaValorImposto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
            pMapDocumentosNotaFiscal.put(idNota, notaFiscal);
        }
        sql.close();
        // The second query runs only when new ids were found, so it is never built with an empty
        // CONTIDO_EM list.
        if (!Util.listNullOrEmpty(listIdNotas)) {
            getDadosNotaFiscais(pMapDocumentosNotaFiscal, listIdNotas);
        }
    }

    /**
     * Loads payment and value data for the given note ids. The outer select has plain columns, one
     * aliased column and nine correlated SUM subqueries. For each returned row, the matching map
     * entry gets its amounts set and its list of non-zero payment forms built.
     */
    private void getDadosNotaFiscais(Map<Long, DocumentoNotaFiscal> pMapDocumentosNotaFiscal, final List<Long> listIdNotas) {
        Sql sql;

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));


        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // select2 and select3 have the same shape as the kit-filtered subquery in
        // getDadosSqlViewItens, each tied to the outer row and limited to the SEM_KIT and KIT_PAI
        // kit types.
        USelect select2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select2.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select2.add(new Referencia(XorStringDecoderB.decode("")));
        select2.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select2.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_PAI.getId()));

        select.add(new ColunaSQL(select2));

        USelect select3 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select3.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select3.add(new Referencia(XorStringDecoderB.decode("")));
        select3.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select3.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select3.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_PAI.getId()));

        select.add(new ColunaSQL(select3));

        // select4 to select7 share one shape and differ only in the values 0 or 1 required in two
        // conditions, covering the four combinations (1,0), (1,1), (0,0) and (0,1). select8 below
        // requires both to be null instead.
        USelect select4 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select4.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select4.add(new ColunaSQL(Funcao.SUM, "", ""));

        select4.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select4.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select4.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select4.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select4.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

        select.add(new ColunaSQL(select4));

        USelect select5 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select5.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select5.add(new ColunaSQL(Funcao.SUM, "", ""));
        select5.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select5.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select5.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select5.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select5.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));

        select.add(new ColunaSQL(select5));

        USelect select6 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select6.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select6.add(new ColunaSQL(Funcao.SUM, "", ""));
        select6.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select6.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select6.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select6.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select6.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));

        select.add(new ColunaSQL(select6));

        USelect select7 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select7.add(new ColunaSQL(Funcao.SUM, "", ""));
        select7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select7.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select7.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));

        select.add(new ColunaSQL(select7));


        USelect select8 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select8.add(new ColunaSQL(Funcao.SUM, "", ""));
        select8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select8.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select8.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

        select.add(new ColunaSQL(select8));


        // select9 adds a four-argument Referencia alongside the kit-type filter and the link to
        // the outer row.
        USelect select9 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

        select9.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select9.add(new Referencia(XorStringDecoderB.decode("")));
        select9.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select9.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_PAI.getId()));
        select9.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select.add(new ColunaSQL(select9));

        // select10 sums rows tied to the outer note where one column is null.
        USelect select10 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select10.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select10.add(new Referencia("", XorStringDecoderB.decode("")));
        select10.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select10.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        select10.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new ColunaSQL(select10));

        select.add(new Referencia(""));

        // The id list is passed as an array to build the CONTIDO_EM condition.
        select.add(new Condicao("", Operador.CONTIDO_EM, listIdNotas.toArray(new Long[0])));

        sql = new Sql(select);
        sql.executaQuery();

        DocumentoNotaFiscal notaFiscal;
        while (sql.next()) {
            // Rows whose id is not in the map are ignored.
            notaFiscal = pMapDocumentosNotaFiscal.get(sql.getLong(""));
            if (notaFiscal != null) {
                notaFiscal.setIdTipoDocumento(sql.getLong(XorStringDecoderB.decode("")));
                notaFiscal.setFormaPagamento(sql.getString(XorStringDecoderB.decode("")));
                DocumentoNotaFiscal documentofiscal;
                // Splits the note value into à vista and a prazo parts. They are added with soma
                // methods, so several rows for one note accumulate.
                documentofiscal = this.calularAvistaAprazo(sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.somaAvista(documentofiscal.getAvista());
                notaFiscal.somaAprazo(documentofiscal.getAprazo());
                // setValorNota adds, so the note value and both return amounts sum over rows. The
                // set calls for the payment amounts below replace the stored value, so the last
                // row wins for those.
                notaFiscal.setValorNota(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.somaValorDevolucao(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setDinheiro(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setCheque(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setOutros(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setDuplicata(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setPix(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setCarteiraDigital(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setDeposito(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setCartaoCredAvista(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setCartaoCredAprazo(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setCartaoDebAvista(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.setCartaoDebAprazo(sql.getBigDecimal(XorStringDecoderB.decode("")));
                notaFiscal.somaNotaDevolucao(sql.getBigDecimal(XorStringDecoderB.decode("")));


                // The list is rebuilt for each row and replaces any earlier list of the same note.
                List<FormaPagamento> listFormaPagamento = new ArrayList<>();

                // The order of these checks fixes the order in which forms are printed. The first
                // non-zero one fills the note's main line in getRelatorio.
                if (!Util.bigDecimalNullOrZero(notaFiscal.getDinheiro())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getDinheiro()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getCheque())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getCheque()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getValorDevolucao())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getValorDevolucao()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getOutros())) {
                    listFormaPagamento.add(new FormaPagamento("", XorStringDecoderB.decode(""), notaFiscal.getOutros()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getPix())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getPix()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getCarteiraDigital())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getCarteiraDigital()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getDeposito())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getDeposito()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getCartaoCredAvista())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getCartaoCredAvista()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getCartaoDebAvista())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getCartaoDebAvista()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getCartaoCredAprazo())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getCartaoCredAprazo()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getCartaoDebAprazo())) {
                    listFormaPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), notaFiscal.getCartaoDebAprazo()));
                }
                if (!Util.bigDecimalNullOrZero(notaFiscal.getDuplicata())) {
                    // The duplicata form takes its name from the note's formaPagamento text, so in
                    // the report it is grouped under whatever that text is, including null.
                    listFormaPagamento.add(new FormaPagamento(notaFiscal.getFormaPagamento(), XorStringDecoderB.decode(""), notaFiscal.getDuplicata()));
                }
                notaFiscal.setFormasPagto(listFormaPagamento);
            }
        }

        sql.close();
    }

    /**
     * Divide o valor da nota entre à vista e a prazo, na proporção dos dois primeiros valores.
     */
    private DocumentoNotaFiscal calularAvistaAprazo(BigDecimal pValorDinheiro, BigDecimal pCartaoCredAprazo, BigDecimal pValorNota) {
        // Returns a temporary DocumentoNotaFiscal holding only the à vista and a prazo split. When
        // the first two values already add up to the note value, they are used as they are;
        // compareTo ignores scale, so 40 and 40.00 match.
        BigDecimal soma = pValorDinheiro.add(pCartaoCredAprazo);
        DocumentoNotaFiscal notaFiscal = new DocumentoNotaFiscal();

        if (soma.compareTo(pValorNota) == 0) {
            notaFiscal.somaAvista(pValorDinheiro);
            notaFiscal.somaAprazo(pCartaoCredAprazo);
            return notaFiscal;
        }

        // A zero sum is replaced by one to avoid division by zero. The ratio is then dinheiro ÷ 1
        // = 0, so everything goes to a prazo: a note of 100 gives à vista 0.00 and a prazo 100.
        if (soma.compareTo(BigDecimal.ZERO) == 0) {
            soma = BigDecimal.ONE;
        }

        // The proportion is kept to 10 decimals before scaling. For example dinheiro 30, a prazo
        // 10 and a note of 100 give a sum of 40, a ratio of 0.75, à vista 75.00 and a prazo 25.00.
        pValorDinheiro = pValorDinheiro.divide(soma, 10, RoundingMode.HALF_EVEN);
        BigDecimal valorAvista = pValorNota.multiply(pValorDinheiro);
        valorAvista = valorAvista.setScale(2, RoundingMode.HALF_EVEN);
        // a prazo is taken as the remainder after rounding, so à vista plus a prazo always equals
        // the note value exactly.
        BigDecimal valorAprazo = pValorNota.subtract(valorAvista);

        notaFiscal.somaAvista(valorAvista);
        notaFiscal.somaAprazo(valorAprazo);
        return notaFiscal;
    }


    /**
     * Holds the values of one note and also serves as the totals accumulator in getRelatorio.
     * Every money field starts at BigDecimal.ZERO so that the soma methods can add right away.
     * soma methods accumulate and most set methods replace, with setValorNota also adding.
     */
    private static class DocumentoNotaFiscal {
        private Long idNotaFiscal;
        private Long idTipoDocumento;
        private String documento;
        private LocalDate dataEmissao;
        private String codigoFilial;
        private String codigoCliente;
        private String nomeCliente;
        private String cfop;
        private String formaPagamento;
        private String condicaoPagamento;
        /**
         * Stays null until getDadosNotaFiscais sets it. A note that the second query does not
         * return keeps null, which getRelatorio handles through listNullOrEmpty.
         */
        private List<FormaPagamento> formasPagto;
        private BigDecimal avista = BigDecimal.ZERO;
        private BigDecimal aprazo = BigDecimal.ZERO;
        private BigDecimal cheque = BigDecimal.ZERO;
        private BigDecimal deposito = BigDecimal.ZERO;
        private BigDecimal pix = BigDecimal.ZERO;
        private BigDecimal carteiraDigital = BigDecimal.ZERO;
        private BigDecimal dinheiro = BigDecimal.ZERO;
        private BigDecimal outros = BigDecimal.ZERO;
        private BigDecimal duplicata = BigDecimal.ZERO;
        private BigDecimal cartaoCredAvista = BigDecimal.ZERO;
        private BigDecimal cartaoCredAprazo = BigDecimal.ZERO;
        private BigDecimal cartaoDebAvista = BigDecimal.ZERO;
        private BigDecimal cartaoDebAprazo = BigDecimal.ZERO;
        private BigDecimal valorNota = BigDecimal.ZERO;
        private BigDecimal valorDevolucao = BigDecimal.ZERO;
        private BigDecimal valorLiquido = BigDecimal.ZERO;
        private BigDecimal valorVenda = BigDecimal.ZERO;
        private BigDecimal valorVendaLiquido = BigDecimal.ZERO;
        private BigDecimal desconto = BigDecimal.ZERO;
        private BigDecimal valorNotaDevolucao = BigDecimal.ZERO;
        private BigDecimal valorImposto = BigDecimal.ZERO;


        public Long getIdNotaFiscal() {
            return idNotaFiscal;
        }

        public void setIdNotaFiscal(Long idNotaFiscal) {
            this.idNotaFiscal = idNotaFiscal;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public LocalDate getDataEmissao() {
            return dataEmissao;
        }

        public void setDataEmissao(LocalDate dataEmissao) {
            this.dataEmissao = dataEmissao;
        }

        public String getCodigoFilial() {
            return codigoFilial;
        }

        public void setCodigoFilial(String codigoFilial) {
            this.codigoFilial = codigoFilial;
        }

        public String getCodigoCliente() {
            return codigoCliente;
        }

        public void setCodigoCliente(String codigoCliente) {
            this.codigoCliente = codigoCliente;
        }

        public String getNomeCliente() {
            return nomeCliente;
        }

        public void setNomeCliente(String nomeCliente) {
            this.nomeCliente = nomeCliente;
        }

        public String getCfop() {
            return cfop;
        }

        public void setCfop(String cfop) {
            this.cfop = cfop;
        }

        public String getFormaPagamento() {
            return formaPagamento;
        }

        public void setFormaPagamento(String formaPagamento) {
            this.formaPagamento = formaPagamento;
        }

        public String getCondicaoPagamento() {
            return condicaoPagamento;
        }

        public void setCondicaoPagamento(String condicaoPagamento) {
            this.condicaoPagamento = condicaoPagamento;
        }

        public void setFormasPagto(List<FormaPagamento> formasPagto) {
            this.formasPagto = formasPagto;
        }

        public List<FormaPagamento> getFormasPagto() {
            return formasPagto;
        }

        public BigDecimal getAvista() {
            return avista;
        }

        public void somaAvista(BigDecimal valor) {
            this.avista = this.avista.add(valor);
        }

        public BigDecimal getAprazo() {
            return aprazo;
        }

        public void somaAprazo(BigDecimal aprazo) {
            this.aprazo = this.aprazo.add(aprazo);
        }

        public BigDecimal getValorNota() {
            return valorNota;
        }

        /**
         * Adds to the stored value instead of replacing it, despite the set prefix. Repeated calls
         * therefore sum.
         */
        public void setValorNota(BigDecimal valor) {
            this.valorNota = this.valorNota.add(valor);
        }

        public BigDecimal getValorDevolucao() {
            return valorDevolucao;
        }

        public void somaValorDevolucao(BigDecimal valor) {
            this.valorDevolucao = this.valorDevolucao.add(valor);
        }

        public BigDecimal getValorLiquido() {
            return valorLiquido;
        }

        public void somaValorLiquido(BigDecimal valorLiquido) {
            this.valorLiquido = this.valorLiquido.add(valorLiquido);
        }

        public BigDecimal getValorVenda() {
            return valorVenda;
        }

        public void somaValorVenda(BigDecimal valor) {
            this.valorVenda = this.valorVenda.add(valor);
        }

        public BigDecimal getCheque() {
            return cheque;
        }

        public void setCheque(BigDecimal cheque) {
            this.cheque = cheque;
        }

        public BigDecimal getDeposito() {
            return deposito;
        }

        public void setDeposito(BigDecimal deposito) {
            this.deposito = deposito;
        }

        public BigDecimal getPix() {
            return pix;
        }

        public void setPix(BigDecimal pix) {
            this.pix = pix;
        }

        public BigDecimal getCarteiraDigital() {
            return carteiraDigital;
        }

        public void setCarteiraDigital(BigDecimal carteiraDigital) {
            this.carteiraDigital = carteiraDigital;
        }

        public BigDecimal getCartaoCredAvista() {
            return cartaoCredAvista;
        }

        public void setCartaoCredAvista(BigDecimal cartaoCredAvista) {
            this.cartaoCredAvista = cartaoCredAvista;
        }

        public BigDecimal getCartaoCredAprazo() {
            return cartaoCredAprazo;
        }

        public void setCartaoCredAprazo(BigDecimal cartaoCredAprazo) {
            this.cartaoCredAprazo = cartaoCredAprazo;
        }

        public BigDecimal getCartaoDebAvista() {
            return cartaoDebAvista;
        }

        public void setCartaoDebAvista(BigDecimal cartaoDebAvista) {
            this.cartaoDebAvista = cartaoDebAvista;
        }

        public BigDecimal getCartaoDebAprazo() {
            return cartaoDebAprazo;
        }

        public void setCartaoDebAprazo(BigDecimal cartaoDebAprazo) {
            this.cartaoDebAprazo = cartaoDebAprazo;
        }

        public BigDecimal getDinheiro() {
            return dinheiro;
        }

        public void setDinheiro(BigDecimal dinheiro) {
            this.dinheiro = dinheiro;
        }

        public BigDecimal getOutros() {
            return outros;
        }

        public void setOutros(BigDecimal outros) {
            this.outros = outros;
        }

        public BigDecimal getDuplicata() {
            return duplicata;
        }

        public void setDuplicata(BigDecimal duplicata) {
            this.duplicata = duplicata;
        }

        public Long getIdTipoDocumento() {
            return idTipoDocumento;
        }

        public void setIdTipoDocumento(Long idTipoDocumento) {
            this.idTipoDocumento = idTipoDocumento;
        }

        public BigDecimal getValorVendaLiquido() {
            return valorVendaLiquido;
        }

        public void somaValorVendaLiquido(BigDecimal valorVendaLiquido) {
            this.valorVendaLiquido = this.valorVendaLiquido.add(valorVendaLiquido);
        }

        public BigDecimal getDesconto() {
            return desconto;
        }

        public void somaDesconto(BigDecimal desconto) {
            this.desconto = this.desconto.add(desconto);
        }

        public void somaNotaDevolucao(BigDecimal valor) {
            this.valorNotaDevolucao = this.valorNotaDevolucao.add(valor);
        }

        public BigDecimal getValorNotaDevolucao() {
            return valorNotaDevolucao;
        }

        /**
         * Private, but the enclosing class can still call it; getImpostos and getRelatorio both
         * use it.
         */
        private BigDecimal getValorImposto() {
            return this.valorImposto;
        }

        private void somaValorImposto(BigDecimal valor) {
            this.valorImposto = this.valorImposto.add(valor);
        }

    }

    /**
     * A payment form with a fixed name and condition and a value that can change. It is used for
     * the per-note entries and also as the per-form accumulator in getRelatorio, whose entries
     * start at ZERO.
     */
    private static class FormaPagamento {
        private final String formaPagamento;
        private final String condicaoPagamento;
        private BigDecimal valor;

        public FormaPagamento(String formaPagamento, String condicaoPagamento, BigDecimal valor) {
            this.formaPagamento = formaPagamento;
            this.condicaoPagamento = condicaoPagamento;
            this.valor = valor;
        }

        public String getFormaPagamento() {
            return this.formaPagamento;
        }

        public String getCondicaoPagamento() {
            return this.condicaoPagamento;
        }

        public BigDecimal getValor() {
            return this.valor;
        }

        /**
         * Replaces valor with a new sum. valor must be non-null when this is called.
         */
        public void somaValor(BigDecimal somaValor) {
            this.valor = this.valor.add(somaValor);
        }
    }

    /**
     * True only if at least one note has a tax strictly above zero. Zero or negative taxes, and an
     * empty or null map, give false.
     */
    private boolean getImpostos(Map<Long, DocumentoNotaFiscal> pMapDocumentosNotaFiscal) {
        boolean existeImposto = false;
        if (!Util.mapNullOrEmpty(pMapDocumentosNotaFiscal)) {
            existeImposto = pMapDocumentosNotaFiscal.values().stream()
                    .map(DocumentoNotaFiscal::getValorImposto)
                    .anyMatch(imposto -> {
                        if (imposto.compareTo(BigDecimal.ZERO) > 0) return true;
                        return false;
                    });
        }
        return existeImposto;
    }

    /**
     * Chooses the width array for the layout with or without the tax column. Its length also sets
     * the number of blank cells padded before the extra payment-form lines in getRelatorio.
     */
    private int[] getColunas(boolean existeImposto) {
        int[] colunas = {};
        if (existeImposto) {
            colunas = new int[]{};
        }
        return colunas;
    }

    /**
     * Gives the discount as a share of the pre-discount value, desconto ÷ (valorNota + desconto),
     * scaled by a decoded factor and rounded to 2 places. For example a discount of 10 on a note
     * of 90 gives a ratio of 0.1 before scaling. A null or zero discount returns 0.00, and a zero
     * divisor would make divide throw ArithmeticException.
     */
    private BigDecimal getPercentualDesconto(DocumentoNotaFiscal documentofiscal) {
        BigDecimal percentualDesconto = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN);
        if (!Util.bigDecimalNullOrZero(documentofiscal.getDesconto())) {
            BigDecimal divisor = documentofiscal.getValorNota().add(documentofiscal.getDesconto());
            percentualDesconto = documentofiscal.getDesconto().divide(divisor, 10, RoundingMode.HALF_EVEN).multiply(new BigDecimal(XorStringDecoderB.decode(""))).setScale(2, RoundingMode.HALF_EVEN);
        }
        return percentualDesconto;
    }

}
