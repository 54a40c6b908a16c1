/*
 * Builds a landscape cash-tape report for one branch from sale operations, their payment
 * finalizers and, on request, their item lines. getRelatorio stores the filters in fields, then
 * getCuponsFiscais fills mapOperacoes (one entry per operation id, with finalizer totals).
 * getItensCupom then adds item lines only to operations already in that map, so it must run after
 * getCuponsFiscais. imprimirRelatorio sorts the operations and writes one row per finalizer
 * through UViewer, with an item block under the row when items exist. The filial, period, user and
 * PDV filters are shared by both queries and by the printed parameters.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.EnumJoin;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Holds per-call filter state in fields, so one instance serves one report at a time; the query
 * methods read the fields instead of taking parameters.
 */
public class FitaCaixaRelatorio extends AbstractRelatorio {
    /**
     * Operations keyed by operation id, so repeated query rows for the same operation merge into
     * one entry. Only the constructor creates it and nothing clears it, so a second getRelatorio
     * on the same instance still holds the operations of the first.
     */
    private Map<Long, OperacaoFitaCaixa> mapOperacoes;
    /**
     * A null bound drops that side of the date filter in both queries.
     */
    private LocalDate periodoInicial;
    private LocalDate periodoFinal;
    private Filial filial;
    /**
     * Null means no user filter and no user parameter line.
     */
    private Usuario usuario;
    /**
     * Values of 0 or less mean no PDV filter and no PDV parameter line.
     */
    private int pdv;

    public FitaCaixaRelatorio() {
        this.mapOperacoes = new HashMap<Long, OperacaoFitaCaixa>();
    }

    /**
     * Sets every filter field before either query runs, because both queries read them. tFilial
     * must be non-null, since its code and toString are used without a check. With incluirItens
     * false the second query is skipped, and no row prints an item block.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, Filial tFilial, LocalDate dataInicial, LocalDate dataFinal, Usuario tUsuario, int tPdv, boolean incluirItens) throws UnicoMensagemUsuarioException {
        this.periodoInicial = dataInicial;
        this.periodoFinal = dataFinal;
        this.filial = tFilial;
        this.usuario = tUsuario;
        this.pdv = tPdv;
        this.getCuponsFiscais();
        if (incluirItens) {
            this.getItensCupom();
        }
        return this.imprimirRelatorio(saida);
    }

    /**
     * Sorts the merged operations, writes the parameter block and a 13-column title row, then one
     * or more rows per operation, and returns the finished Remessa.
     */
    private Remessa imprimirRelatorio(SaidaRelatorio saida) throws UnicoMensagemUsuarioException {
        // These two arrays are filled again on every comparison instead of being allocated per
        // call. The keys go to Util.compararObjetos in the order user, date, id, so the id
        // separates operations that share a user and date.
        Comparable[] arrayComparacao1 = new Comparable[3];
        Comparable[] arrayComparacao2 = new Comparable[3];
        List<OperacaoFitaCaixa> sortedListOperacoes = new ArrayList<OperacaoFitaCaixa>(mapOperacoes.values());
        sortedListOperacoes.sort((o1, o2) -> {
            arrayComparacao1[0] = o1.getUsuario();
            arrayComparacao1[1] = o1.getData();
            arrayComparacao1[2] = o1.getId();
            arrayComparacao2[0] = o2.getUsuario();
            arrayComparacao2[1] = o2.getData();
            arrayComparacao2[2] = o2.getId();
            return Util.compararObjetos(arrayComparacao1, arrayComparacao2);
        });
        // Seven-point Helvetica in landscape keeps the 13 columns on one page width.
        UViewer uviewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        uviewer.setFonte(new Font(Font.HELVETICA, (float)7.0, Font.NORMAL));
        uviewer.setPaisagem(true);
        // The parameter lines must be written after inicioRelatorio and before the title row is
        // opened.
        uviewer.inicioRelatorio();
        this.escreveParametros(uviewer);
        // The 13 titles match the 13 columns that escreverOperacoes writes on each row, both for
        // full rows and for continuation rows.
        uviewer.inicioTitulo();
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uviewer.fimTitulo();
        // An operation without finalizers gets a single full row with blank finalizer columns.
        // Otherwise the first finalizer shares the full row (nivel 1), and each further one gets a
        // continuation row. For example, an operation with two finalizers yields a full row and
        // then a row with only the second finalizer's name and value.
        for (OperacaoFitaCaixa operacao : sortedListOperacoes) {
            if (operacao.isFinalizadoresVazios()) {
                this.escreverOperacoes(uviewer, operacao, null, 1);
            } else {
                int nivel = 1;
                for (FinalizadorFitaCaixa finalizador : operacao.getFinalizadores().values()) {
                    this.escreverOperacoes(uviewer, operacao, finalizador, nivel);
                    nivel++;
                }
            }
        }
        uviewer.saltaLinha();
        uviewer.fimRelatorio();
        return uviewer.getRemessa();
    }

    /**
     * Writes one 13-column row. Level 1 carries the operation fields, and any higher level carries
     * only a finalizer. When the operation has items, a blank line goes before the row and the
     * item block after it.
     */
    private void escreverOperacoes(UViewer uviewer, OperacaoFitaCaixa operacao, FinalizadorFitaCaixa finalizador, int nivel) {
        if (!operacao.isItensVazios()) {
            uviewer.saltaLinha();
        }
        uviewer.inicioLinha();
        // Continuation rows leave the first 11 columns empty so that the finalizer name and value
        // line up under the last two titles. This branch is reached only from the finalizer loop,
        // so finalizador is non-null here.
        if (nivel > 1) {
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna("");
            uviewer.escreveColuna(finalizador.getNome());
            uviewer.escreveColuna(finalizador.getValor(), 2);
        } else {
            // Maps the numeric type to the TipoOperacao enum. An unknown id gives null, and the
            // fallback label below is printed instead of failing.
            TipoOperacao tipo = EnumUtils.getPorId(TipoOperacao.class, operacao.getTipo());
            uviewer.escreveColuna(operacao.getPdv());
            uviewer.escreveColuna(operacao.getUsuario());
            uviewer.escreveColuna(operacao.getData());
            uviewer.escreveColuna(Util.formataDataHora(operacao.getHoraInicial(), XorStringDecoderB.decryptWithFixedKey("")));
            uviewer.escreveColuna(tipo != null ? tipo.getDescricao() : XorStringDecoderB.decryptWithFixedKey(""));
            uviewer.escreveColuna(operacao.getDocumento());
            uviewer.escreveColuna(operacao.getValorBruto(), 2);
            uviewer.escreveColuna(operacao.getDescontos(), 2);
            uviewer.escreveColuna(operacao.getAcrescimos(), 2);
            uviewer.escreveColuna(operacao.getValorLiquido(), 2);
            // Only a value of exactly 1 selects the first label. Any other value selects the
            // second.
            uviewer.escreveColuna(operacao.getCancelado() == 1 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
            // finalizador is null only for an operation without finalizers, and the two empty
            // cells keep the row at 13 columns.
            if (finalizador != null) {
                uviewer.escreveColuna(finalizador.getNome());
                uviewer.escreveColuna(finalizador.getValor(), 2);
            } else {
                uviewer.escreveColuna("");
                uviewer.escreveColuna("");
            }
        }
        uviewer.fimLinha();
        if (!operacao.isItensVazios()) {
            this.escreverItens(uviewer, operacao.getItens());
        }
    }

    /**
     * Opens a nested level with its own 11-column header, matching the 11 cells written for each
     * item. The level is closed with fimNivel after the last item.
     */
    private void escreverItens(UViewer uviewer, List<ItemFitaCaixa> itens) {
        uviewer.inicioNivel(new int[]{});
        uviewer.inicioLinha();
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 20);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uviewer.fimLinha();
        for (ItemFitaCaixa item : itens) {
            uviewer.inicioLinha();
            // Columns follow the header order: counter, code, name, unit, taxation, quantity, unit
            // price, discount, surcharge, net value and cancelled flag.
            uviewer.escreveColuna(item.getContador().intValue());
            uviewer.escreveColuna(item.getCodigoProduto());
            uviewer.escreveColuna(item.getNomeProduto());
            uviewer.escreveColuna(item.getUnidadeMedida());
            uviewer.escreveColuna(item.getTributacao());
            uviewer.escreveColuna(item.getQuantidade());
            uviewer.escreveColuna(item.getPrecoUnitario());
            uviewer.escreveColuna(item.getValorDesconto(), 2);
            uviewer.escreveColuna(item.getValorAcrescimo(), 2);
            uviewer.escreveColuna(item.getValorLiquido(), 2);
            // Any positive value counts as cancelled here, unlike the operation row, which tests
            // for exactly 1.
            uviewer.escreveColuna(item.getCancelado() > 0 ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
            uviewer.fimLinha();
        }
        uviewer.fimNivel();
    }

    /**
     * Prints the active filters. The branch and period always appear, while PDV and user appear
     * only when the same conditions that add them to the queries hold.
     */
    private void escreveParametros(UViewer uviewer) {
        uviewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), this.filial.toString());
        uviewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), this.getDataPeriodo(this.periodoInicial, this.periodoFinal));
        if (this.pdv > 0) {
            uviewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(this.pdv));
        }
        if (this.usuario != null) {
            uviewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), this.usuario.getCodigo());
        }
    }

    /**
     * Queries operations with an authorized or cancelled status, joined to their finalizers.
     * Because the join can return one row per operation and finalizer pair, rows are merged by
     * operation id, and the finalizer values are summed per finalizer id.
     */
    private void getCuponsFiscais() {
        // Copies the authorized-status array into a growable list so that the cancelled status can
        // be added to the same IN filter.
        List<Integer> listaStatusNFCe = new ArrayList<>(Arrays.asList(StatusNfce.getStatusAutorizadasRelatorio()));
        listaStatusNFCe.add(StatusNfce.CANCELADA.getId());
        USelect selectOperacoes = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectOperacoes.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL("", "", EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        selectOperacoes.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decryptWithFixedKey("")));
        selectOperacoes.add(new Referencia(new Coalesce(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey(""), EnumJoin.RIGHT_JOIN, XorStringDecoderB.decryptWithFixedKey("")));
        // Restricts results to the statuses gathered above.
        selectOperacoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, listaStatusNFCe.toArray(new Integer[listaStatusNFCe.size()])));
        // The branch filter is always applied. The date, user and PDV filters below are added only
        // when set.
        selectOperacoes.add(new Condicao("", Operador.IGUAL, this.filial.getCodigo()));
        if (this.periodoInicial != null) {
            selectOperacoes.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
        }
        if (this.periodoFinal != null) {
            selectOperacoes.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
        }
        if (this.usuario != null) {
            selectOperacoes.add(new Condicao("", Operador.IGUAL, this.usuario.getCodigo()));
        }
        if (this.pdv > 0) {
            selectOperacoes.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.pdv));
        }
        Sql sqlOperacoes = new Sql(selectOperacoes);
        sqlOperacoes.executaQuery();
        while (sqlOperacoes.next()) {
            // When the row is NFC-e and its type is negative, the row is dropped before any
            // grouping. Such rows add no operation and no finalizer.
            boolean isNfce = sqlOperacoes.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
            int tipo = sqlOperacoes.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (tipo < 0 && isNfce) {
                continue;
            }
            // The first row seen for an id builds the operation header. Later rows for the same id
            // skip straight to the finalizer part.
            Long operacaoId = sqlOperacoes.getLong("");
            OperacaoFitaCaixa operacao = this.mapOperacoes.get(operacaoId);
            if (operacao == null) {
                operacao = new OperacaoFitaCaixa();
                operacao.setId(operacaoId);
                operacao.setTipo(tipo);
                operacao.setUsuario(sqlOperacoes.getString(""));
                operacao.setData(sqlOperacoes.getDate(""));
                operacao.setHoraInicial(sqlOperacoes.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
                operacao.setPdv(sqlOperacoes.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                operacao.setCancelado(sqlOperacoes.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                operacao.setValorBruto(sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                operacao.setValorLiquido(sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                // Total discounts are the sum of three columns and surcharges the sum of two. For
                // example, 1.00 + 0.50 + 0.00 gives 1.50.
                BigDecimal descontos = sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                descontos = descontos.add(sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                descontos = descontos.add(sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                BigDecimal acrescimos = sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                acrescimos = acrescimos.add(sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                operacao.setDescontos(descontos);
                operacao.setAcrescimos(acrescimos);
                // For NFC-e the document is the series joined directly to the number, so series
                // "1" and number "245" give "1245". A blank series leaves the number alone. Other
                // rows use an integer column as the document.
                if (isNfce) {
                    String serie = sqlOperacoes.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String numero = sqlOperacoes.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    if (Util.stringNullOrEmpty(serie)) {
                        operacao.setDocumento(numero);
                    } else {
                        operacao.setDocumento(serie + "" + numero);
                    }
                } else {
                    operacao.setDocumento(String.valueOf(sqlOperacoes.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
                }
                this.mapOperacoes.put(operacaoId, operacao);
            }
            // Only ids above 0 create or update a finalizer, so a row without a matching finalizer
            // leaves the operation with whatever it already has.
            int finalizadorId = sqlOperacoes.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (finalizadorId > 0) {
                FinalizadorFitaCaixa finalizador = operacao.getFinalizadores().get(finalizadorId);
                if (finalizador == null) {
                    finalizador = new FinalizadorFitaCaixa();
                    finalizador.setNome(sqlOperacoes.getString(XorStringDecoderB.decryptWithFixedKey("")));
                    operacao.getFinalizadores().put(finalizadorId, finalizador);
                }
                // somarValor accumulates, so two rows for the same finalizer with 10.00 and 5.00
                // give a total of 15.00.
                finalizador.somarValor(sqlOperacoes.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            }
        }
        // The statement is closed only after the loop has read every row.
        sqlOperacoes.close();
    }

    /**
     * Queries item lines with the same branch, period, user and PDV filters, and attaches each
     * line to its operation in mapOperacoes. The map must already be filled by getCuponsFiscais.
     */
    private void getItensCupom() {
        USelect selectItens = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectItens.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(""));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selectItens.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        selectItens.add(new Referencia("", "", XorStringDecoderB.decryptWithFixedKey("")));
        // Only items whose kit type is SEM_KIT or KIT_COMPONENTE are returned.
        selectItens.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        selectItens.add(new Condicao("", Operador.IGUAL, this.filial.getCodigo()));
        if (this.periodoInicial != null) {
            selectItens.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.periodoInicial));
        }
        if (this.periodoFinal != null) {
            selectItens.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.periodoFinal));
        }
        if (this.usuario != null) {
            selectItens.add(new Condicao("", Operador.IGUAL, this.usuario.getCodigo()));
        }
        if (this.pdv > 0) {
            selectItens.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.pdv));
        }
        Sql sqlItens = new Sql(selectItens);
        sqlItens.executaQuery();
        // An item whose operation is not in the map is skipped. This covers operations filtered
        // out by status, or dropped by the negative-type NFC-e rule.
        while (sqlItens.next()) {
            Long operacaoId = sqlItens.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            OperacaoFitaCaixa operacao = this.mapOperacoes.get(operacaoId);
            if (operacao != null) {
                boolean isNfce = sqlItens.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1;
                String tributacao;
                if (isNfce) {
                    String serie = sqlItens.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    String numero = sqlItens.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    BigDecimal valorCupom = sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                    // For NFC-e the taxation text comes from the series column, or from the number
                    // column when the series is blank.
                    tributacao = Util.stringNullOrEmpty(serie) ? numero : serie;
                    // Because && binds tighter than ||, the value is appended when the text equals
                    // the first literal, or when it equals the second and valorCupom is greater
                    // than zero.
                    if (tributacao.equals(XorStringDecoderB.decryptWithFixedKey("")) || tributacao.equals(XorStringDecoderB.decryptWithFixedKey("")) && valorCupom.compareTo(BigDecimal.ZERO) > 0) {
                        // The value's string form gets one character replaced before it is
                        // appended to the taxation text.
                        String valor = valorCupom.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                        tributacao += XorStringDecoderB.decryptWithFixedKey("") + valor + "";
                    }
                } else {
                    tributacao = sqlItens.getString(XorStringDecoderB.decryptWithFixedKey(""));
                }
                // Discounts again sum three columns and surcharges two, matching how the operation
                // totals are built.
                BigDecimal valorBruto = sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                BigDecimal descontos = sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                descontos = descontos.add(sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                descontos = descontos.add(sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                BigDecimal acrescimos = sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                acrescimos = acrescimos.add(sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                ItemFitaCaixa item = new ItemFitaCaixa();
                item.setContador(sqlItens.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                item.setCodigoProduto(sqlItens.getString(XorStringDecoderB.decryptWithFixedKey("")));
                item.setNomeProduto(sqlItens.getString(XorStringDecoderB.decryptWithFixedKey("")));
                item.setUnidadeMedida(Util.getUnidadeMedidaEmbalagem(sqlItens.getString(XorStringDecoderB.decryptWithFixedKey("")), sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sqlItens.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
                // Price and quantity are rounded to a decimal count read from the row, using
                // HALF_EVEN. For example, 2.345 at scale 2 becomes 2.34, and 2.355 becomes 2.36.
                item.setPrecoUnitario(sqlItens.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).setScale(sqlItens.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
                item.setQuantidade(sqlItens.getBigDecimal("").setScale(sqlItens.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN));
                item.setCancelado(sqlItens.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                item.setValorDesconto(descontos);
                item.setValorAcrescimo(acrescimos);
                // The net value is gross minus discounts plus surcharges. For example, 20.00 -
                // 1.50 + 0.30 = 18.80.
                item.setValorLiquido(valorBruto.subtract(descontos).add(acrescimos));
                item.setTributacao(tributacao);
                // Items are appended in result-set order, which is the order escreverItens prints
                // them.
                operacao.getItens().add(item);
            }
        }
        sqlItens.close();
    }
}
