/*
 * Produces the receipts-by-period report in a single call. buscarRecebimentos runs one query with
 * the chosen filters and turns its rows into RecebimentoAuxRelatorio records, merging all
 * settlements of a document into one record when asked. The list is then sorted by group key,
 * payment date and document. The viewer receives the parameters first, then either a detailed
 * listing with group subtotals or a summary with one line per group, and optionally a per-account
 * summary. The sort key, the group breaks and the summary keys all come from getChaveAgrupamento,
 * so they must stay in step.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderB;

/**
 * Recebimentos (baixas dos documentos a receber) no período: analítico, com cada documento recebido, ou sintético, com
 * os totais de cada agrupamento (cliente ou modelo do documento fiscal); opcionalmente o resumo dos meios (contas) em que
 * os valores entraram.
 */
public class RecebimentoPorPeriodoRelatorio extends AbstractRelatorio {

    /** Lançamentos automáticos e manuais. */
    private static final int AUTOMACAO_TODOS = 0;
    /** Somente os lançamentos automáticos (gerados pelo sistema). */
    private static final int AUTOMACAO_AUTOMATICOS = 1;

    /**
     * Client grouping wins over model grouping when both flags are set, because
     * getChaveAgrupamento checks the client first. The filter arguments and agruparDocumentos
     * shape only the data, while analitico and imprimirMeios choose what is printed. agrupamento
     * and operacao are only printed as parameters. sessao may be null, in which case no branch id
     * is given to the viewer.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saida, LocalDate dataInicial, LocalDate dataFinal,
                                Entidade cliente, Entidade vendedor, Long idTipoDocumento, String modeloDocumentoFiscal,
                                String agrupamento, List<Filial> filiais, List<Filial> filiaisBaixa, boolean agrupaModeloNF,
                                boolean agrupaCliente, boolean agruparDocumentos, int tipoAutomacao, Long idUsuario,
                                boolean analitico, List<Long> idsContaCorrente, boolean imprimirNomeUsuario,
                                String documentoFinanceiro, String documentoFiscal, boolean imprimirMeios,
                                TipoOperacaoRecebimentoPeriodo operacao) throws UnicoMensagemUsuarioException {

        // Rows come back as one record per settlement, or one per document when agruparDocumentos
        // is set, in the order the query returned them.
        List<RecebimentoAuxRelatorio> registros = buscarRecebimentos(dataInicial, dataFinal, cliente, vendedor,
                idTipoDocumento, modeloDocumentoFiscal, filiais, filiaisBaixa, tipoAutomacao, idUsuario, idsContaCorrente,
                documentoFinanceiro, documentoFiscal, agruparDocumentos);

        // Sorting by group key first is what lets escreveAnalitico spot a new group by comparing
        // with the previous key; without it one group could be split into several subtotals. Null
        // payment dates and documents sort last. With no grouping every key is the empty string,
        // so the order is by payment date and then by document.
        registros.sort(Comparator.comparing((RecebimentoAuxRelatorio r) -> getChaveAgrupamento(r, agrupaCliente, agrupaModeloNF))
                .thenComparing(RecebimentoAuxRelatorio::getDataPagamento, Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(RecebimentoAuxRelatorio::getDocumento, Comparator.nullsLast(Comparator.naturalOrder())));

        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        if (sessao != null) {
            // The branch id is handed to the viewer before the report starts.
            viewer.setIdFilial(sessao.getIdFilial());
        }
        viewer.inicioRelatorio();
        // The small font is set right after the report starts, before any parameter or row is
        // written.
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        escreveParametros(viewer, dataInicial, dataFinal, cliente, vendedor, idTipoDocumento, filiais, filiaisBaixa,
                idUsuario, agrupamento, documentoFinanceiro, documentoFiscal, operacao);

        // Exactly one of the two listings is written, each with its own heading and totals.
        if (analitico) {
            escreveAnalitico(viewer, registros, agrupaCliente, agrupaModeloNF, imprimirNomeUsuario);
        } else {
            escreveSintetico(viewer, registros, agrupaCliente, agrupaModeloNF);
        }

        if (imprimirMeios) {
            // The account summary comes after whichever listing was printed and reuses the same
            // records.
            escreveMeios(viewer, registros);
        }

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes the detailed listing: heading cells, one line per record and, when grouped, a caption
     * before and a subtotal after each run of equal keys, then a grand total. It depends on
     * registros being sorted by the same key it uses here.
     */
    private void escreveAnalitico(UViewer viewer, List<RecebimentoAuxRelatorio> registros, boolean agrupaCliente,
                                  boolean agrupaModeloNF, boolean imprimirNomeUsuario) {
        viewer.inicioTitulo();
        // Ten heading cells, plus one when imprimirNomeUsuario is set, match the ten or eleven
        // cells each line writes.
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (imprimirNomeUsuario) {
            viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        }
        viewer.fimTitulo();

        // Without grouping every key is the empty string, so no captions or subtotals appear and
        // only the grand total closes the listing.
        boolean agrupado = agrupaCliente || agrupaModeloNF;
        String chaveAnterior = null;
        BigDecimal[] subtotal = novoTotal();
        BigDecimal[] total = novoTotal();
        for (RecebimentoAuxRelatorio registro : registros) {
            String chave = getChaveAgrupamento(registro, agrupaCliente, agrupaModeloNF);
            // A key change closes the previous group's subtotal before the new caption.
            // chaveAnterior is null only before the first record, so no empty subtotal opens the
            // listing. Example: keys A, A, B give caption A, two lines, subtotal A, caption B, one
            // line, and then subtotal B after the loop.
            if (agrupado && !chave.equals(chaveAnterior)) {
                if (chaveAnterior != null) {
                    escreveRodape(viewer, XorStringDecoderB.decode("") + chaveAnterior, subtotal);
                    // A fresh array replaces the subtotal at each break, while total keeps
                    // accumulating across groups.
                    subtotal = novoTotal();
                }
                viewer.escreveTextoSemFundo(chave);
                chaveAnterior = chave;
            }
            viewer.inicioLinha();
            viewer.escreveColuna(registro.getDocumento());
            viewer.escreveColuna(registro.getFilial());
            viewer.escreveColuna(registro.getModeloDocumentoFiscal());
            viewer.escreveColuna(registro.getNomeEntidade());
            viewer.escreveColuna(registro.getVencimento());
            viewer.escreveColuna(registro.getDataPagamento());
            viewer.escreveColuna(registro.getValor(), 2);
            viewer.escreveColuna(registro.getJurosMulta(), 2);
            viewer.escreveColuna(registro.getDesconto(), 2);
            viewer.escreveColuna(registro.getValorTotal(), 2);
            if (imprimirNomeUsuario) {
                viewer.escreveColuna(registro.getNomeUsuarioEvento());
            }
            viewer.fimLinha();
            // Both accumulators receive the same four amounts from each record.
            soma(subtotal, registro);
            soma(total, registro);
        }
        // The last group has no following key to trigger its subtotal, so it is closed here.
        if (agrupado && chaveAnterior != null) {
            escreveRodape(viewer, XorStringDecoderB.decode("") + chaveAnterior, subtotal);
        }
        // The grand total is written even when registros is empty, in which case it shows zeros.
        escreveRodape(viewer, XorStringDecoderB.decode(""), total);
    }

    /**
     * Builds one line per key in first-seen order (LinkedHashMap), which follows the sorted record
     * order. Without grouping, the key is the payment date formatted by Util.formataDataHora, so
     * records whose formatted dates are equal share a line.
     */
    private void escreveSintetico(UViewer viewer, List<RecebimentoAuxRelatorio> registros, boolean agrupaCliente,
                                  boolean agrupaModeloNF) {
        Map<String, BigDecimal[]> totais = new LinkedHashMap<>();
        Map<String, Integer> quantidades = new LinkedHashMap<>();
        for (RecebimentoAuxRelatorio registro : registros) {
            String chave = agrupaCliente || agrupaModeloNF ? getChaveAgrupamento(registro, agrupaCliente, agrupaModeloNF)
                    : Util.formataDataHora(registro.getDataPagamento(), XorStringDecoderB.decode(""));
            // computeIfAbsent creates the four-amount array on a key's first record, and merge
            // counts records, so three records under one key give a count of 3. A merged document
            // still counts as one record.
            soma(totais.computeIfAbsent(chave, k -> novoTotal()), registro);
            quantidades.merge(chave, 1, Integer::sum);
        }

        // Six heading cells: the key, the count and the four amounts.
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal[] total = novoTotal();
        int quantidadeTotal = 0;
        for (Map.Entry<String, BigDecimal[]> entrada : totais.entrySet()) {
            BigDecimal[] valores = entrada.getValue();
            // Every key in totais was also merged into quantidades in the same loop, so the
            // unboxing never meets null.
            int quantidade = quantidades.get(entrada.getKey());
            viewer.inicioLinha();
            viewer.escreveColuna(entrada.getKey());
            viewer.escreveColuna(quantidade);
            viewer.escreveColuna(valores[0], 2);
            viewer.escreveColuna(valores[1], 2);
            viewer.escreveColuna(valores[2], 2);
            viewer.escreveColuna(valores[3], 2);
            viewer.fimLinha();
            // total and each valores array both have the four cells made by novoTotal.
            for (int i = 0; i < total.length; i++) {
                total[i] = total[i].add(valores[i]);
            }
            quantidadeTotal += quantidade;
        }

        // Footer cells 2 to 6 line up with the count and the four amount columns of the summary
        // lines.
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(2, quantidadeTotal);
        viewer.escreveRodape(3, total[0]);
        viewer.escreveRodape(4, total[1]);
        viewer.escreveRodape(5, total[2]);
        viewer.escreveRodape(6, total[3]);
        viewer.fimRodape();
    }

    /** Resumo do total recebido em cada meio (conta corrente ou caixa) em que a baixa entrou. */
    private void escreveMeios(UViewer viewer, List<RecebimentoAuxRelatorio> registros) {
        // TreeMap orders the accounts by natural String order of their descriptions.
        Map<String, BigDecimal> meios = new TreeMap<>();
        for (RecebimentoAuxRelatorio registro : registros) {
            // Records without an account description are pooled under one shared label. Only the
            // record's single descricaoContaCorrente is used, and a merged record carries the
            // account of its first row, so all its settlements count under that account.
            String meio = Util.stringNullOrEmpty(registro.getDescricaoContaCorrente()) ? XorStringDecoderB.decode("")
                    : registro.getDescricaoContaCorrente();
            // getValorTotal is paid minus substituted, so substituted amounts are not counted as
            // money received.
            meios.merge(meio, registro.getValorTotal(), BigDecimal::add);
        }
        viewer.saltaLinha();
        // The summary is opened as its own level, with its own heading and footer, and fimNivel
        // closes it at the end.
        viewer.inicioNivel(new int[]{});
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> meio : meios.entrySet()) {
            viewer.inicioLinha();
            viewer.escreveColuna(meio.getKey());
            viewer.escreveColuna(meio.getValue(), 2);
            viewer.fimLinha();
            total = total.add(meio.getValue());
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(2, total);
        viewer.fimRodape();
        viewer.fimNivel();
    }

    /**
     * A fresh array for each use, in the index order value, interest and penalty, discount, total
     * received; soma, escreveRodape and escreveSintetico all rely on that order.
     */
    private static BigDecimal[] novoTotal() {
        return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
    }

    /** Valor do documento, juros e multa, desconto e total recebido. */
    private static void soma(BigDecimal[] total, RecebimentoAuxRelatorio registro) {
        // Cells 0 to 3 follow novoTotal's order.
        total[0] = total[0].add(nulo(registro.getValor()));
        total[1] = total[1].add(nulo(registro.getJurosMulta()));
        total[2] = total[2].add(nulo(registro.getDesconto()));
        total[3] = total[3].add(nulo(registro.getValorTotal()));
    }

    /**
     * Maps null to zero; also used for the amounts read from the query.
     */
    private static BigDecimal nulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * Cells 7 to 10 line up with the value, interest and penalty, discount and total columns, the
     * seventh to tenth cells of a detailed line; cell 1 holds the label.
     */
    private void escreveRodape(UViewer viewer, String texto, BigDecimal[] valores) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, texto);
        viewer.escreveRodape(7, valores[0]);
        viewer.escreveRodape(8, valores[1]);
        viewer.escreveRodape(9, valores[2]);
        viewer.escreveRodape(10, valores[3]);
        viewer.fimRodape();
    }

    /**
     * Client grouping takes priority over model grouping. The client key is the code, a separator
     * and the name passed through Util.all2Atring, or only the name when the code is null or
     * empty. With neither flag the key is the empty string, so every record falls into the same
     * group.
     */
    private static String getChaveAgrupamento(RecebimentoAuxRelatorio registro, boolean agrupaCliente, boolean agrupaModeloNF) {
        if (agrupaCliente) {
            return Util.stringNullOrEmpty(registro.getCodigoEntidade()) ? Util.all2Atring(registro.getNomeEntidade())
                    : registro.getCodigoEntidade() + XorStringDecoderB.decode("") + Util.all2Atring(registro.getNomeEntidade());
        }
        if (agrupaModeloNF) {
            return Util.all2Atring(registro.getModeloDocumentoFiscal());
        }
        return "";
    }

    private void escreveParametros(UViewer viewer, LocalDate dataInicial, LocalDate dataFinal, Entidade cliente,
                                   Entidade vendedor, Long idTipoDocumento, List<Filial> filiais, List<Filial> filiaisBaixa,
                                   Long idUsuario, String agrupamento, String documentoFinanceiro, String documentoFiscal,
                                   TipoOperacaoRecebimentoPeriodo operacao) {
        // Prints only the filters that were given: null or zero ids and null or empty texts are
        // treated as absent.
        imprimirParametroFilias(viewer, filiais);
        // The settlement branches are printed through the overload that takes a label of its own.
        imprimirParametroFilias(viewer, XorStringDecoderB.decode(""), filiaisBaixa);
        viewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        if (cliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), cliente.toString());
        }
        if (vendedor != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), vendedor.toString());
        }
        if (!Util.longNullOuZero(idTipoDocumento)) {
            // The type is looked up by id and left out of the parameters when the lookup returns
            // null.
            TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
            if (tipoDocumento != null) {
                viewer.escreveParametro(XorStringDecoderB.decode(""), tipoDocumento.toString());
            }
        }
        Usuario usuario;
        // The assignment inside the condition makes the lookup run only for a non-zero id, and
        // usuario is read only when it is non-null.
        if (!Util.longNullOuZero(idUsuario) && (usuario = UsuarioRN.getInstance().buscarPorId(idUsuario)) != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), usuario.toString());
        }
        if (!Util.stringNullOrEmpty(documentoFinanceiro)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), documentoFinanceiro);
        }
        if (!Util.stringNullOrEmpty(documentoFiscal)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), documentoFiscal);
        }
        if (!Util.stringNullOrEmpty(agrupamento)) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), agrupamento);
        }
        if (operacao != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), operacao.getDescricao());
        }
    }

    /**
     * Baixas dos documentos a receber no período com os filtros informados; com agruparDocumentos, as várias baixas de
     * um mesmo documento saem numa linha só.
     */
    private List<RecebimentoAuxRelatorio> buscarRecebimentos(LocalDate dataInicial, LocalDate dataFinal, Entidade cliente,
                                                             Entidade vendedor, Long idTipoDocumento, String modeloDocumentoFiscal,
                                                             List<Filial> filiais, List<Filial> filiaisBaixa, int tipoAutomacao,
                                                             Long idUsuario, List<Long> idsContaCorrente,
                                                             String documentoFinanceiro, String documentoFiscal,
                                                             boolean agruparDocumentos) {
        // One select with nineteen columns over six references. The financial kind is always fixed
        // to RECEBER, and every other condition is added only when its filter is set, so an absent
        // filter widens the result instead of excluding rows.
        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoFinanceiro.RECEBER.getId()));
        if (dataInicial != null) {
            // Either date bound may be omitted, leaving that side of the period open; given bounds
            // are compared with greater-or-equal and less-or-equal.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        // Null or empty branch lists add no condition, so every branch is included.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    (AbstractPojo[]) filiais.toArray(new Filial[0])));
        }
        if (!Util.listNullOrEmpty(filiaisBaixa)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    (AbstractPojo[]) filiaisBaixa.toArray(new Filial[0])));
        }
        if (cliente != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
        }
        if (vendedor != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
        }
        if (!Util.longNullOuZero(idTipoDocumento)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoDocumento));
        }
        if (!Util.stringNullOrEmpty(modeloDocumentoFiscal)) {
            // Text filters are trimmed before comparison; documentoFinanceiro matches by prefix
            // through COMECE_COM, while modeloDocumentoFiscal and documentoFiscal must be equal.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modeloDocumentoFiscal.trim()));
        }
        if (tipoAutomacao != AUTOMACAO_TODOS) {
            // AUTOMACAO_TODOS adds no condition; AUTOMACAO_AUTOMATICOS compares with 1, and any
            // other value compares with 0.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAutomacao == AUTOMACAO_AUTOMATICOS ? 1 : 0));
        }
        if (!Util.longNullOuZero(idUsuario)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        }
        if (!Util.listNullOrEmpty(idsContaCorrente)) {
            // Account ids go in as a Long array, whereas the branch lists go in as entity arrays.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsContaCorrente.toArray(new Long[0])));
        }
        if (!Util.stringNullOrEmpty(documentoFinanceiro)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.COMECE_COM, documentoFinanceiro.trim()));
        }
        if (!Util.stringNullOrEmpty(documentoFiscal)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documentoFiscal.trim()));
        }

        // porDocumento is consulted only when agruparDocumentos is set, and registros keeps
        // creation order for the caller to sort.
        Map<Long, RecebimentoAuxRelatorio> porDocumento = new LinkedHashMap<>();
        List<RecebimentoAuxRelatorio> registros = new ArrayList<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long idDocumento = sql.getLong(XorStringDecoderB.decode(""));
            // Without agruparDocumentos the lookup is skipped and every row creates its own
            // record, so a document settled twice gives two lines.
            RecebimentoAuxRelatorio registro = agruparDocumentos ? porDocumento.get(idDocumento) : null;
            if (registro == null) {
                registro = new RecebimentoAuxRelatorio();
                // Descriptive fields and valor come from a document's first row only, and later
                // rows of the same document leave them as they were. valor is therefore counted
                // once per document, while the settlement amounts below are added for every row.
                registro.setDocumento(sql.getString(XorStringDecoderB.decode("")));
                registro.setFilial(sql.getString(XorStringDecoderB.decode("")));
                registro.setTipo(sql.getString(XorStringDecoderB.decode("")));
                registro.setCodigoEntidade(sql.getString(XorStringDecoderB.decode("")));
                registro.setNomeEntidade(sql.getString(XorStringDecoderB.decode("")));
                registro.setCnpjCpf(sql.getString(XorStringDecoderB.decode("")));
                registro.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
                registro.setVencimento(sql.getDate(XorStringDecoderB.decode("")));
                registro.setValor(sql.getBigDecimal(XorStringDecoderB.decode("")));
                registro.setSaldo(sql.getBigDecimal(XorStringDecoderB.decode("")));
                registro.setModeloDocumentoFiscal(sql.getString(XorStringDecoderB.decode("")));
                registro.setDescricaoContaCorrente(sql.getString(XorStringDecoderB.decode("")));
                registro.setDataPagamento(sql.getDate(XorStringDecoderB.decode("")));
                porDocumento.put(idDocumento, registro);
                registros.add(registro);
            } else {
                LocalDate pagamento = sql.getDate(XorStringDecoderB.decode(""));
                // Merged rows keep the latest non-null payment date: settlements on day 5 and day
                // 12 leave day 12, in whatever order they arrive.
                if (pagamento != null && (registro.getDataPagamento() == null || pagamento.isAfter(registro.getDataPagamento()))) {
                    registro.setDataPagamento(pagamento);
                }
            }
            // The event id and user name are overwritten by each row, so a merged record shows
            // those of the last row read.
            registro.setIdEvento(sql.getLong(XorStringDecoderB.decode("")));
            registro.setNomeUsuarioEvento(sql.getString(XorStringDecoderB.decode("")));
            registro.somaDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
            // Interest and penalty come from two columns, each read as zero when null, and are
            // added into one amount before being summed.
            registro.somaJurosMulta(nulo(sql.getBigDecimal(XorStringDecoderB.decode("")))
                    .add(nulo(sql.getBigDecimal(XorStringDecoderB.decode("")))));
            // Amounts accumulate per row through the null-tolerant soma methods: two settlements
            // paying 60 and 40 leave pago at 100.
            registro.somaPago(sql.getBigDecimal(XorStringDecoderB.decode("")));
        }
        sql.close();
        return registros;
    }
}
