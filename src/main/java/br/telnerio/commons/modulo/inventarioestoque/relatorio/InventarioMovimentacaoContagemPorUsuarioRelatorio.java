/*
 * Builds a printable report of the entries of one inventory count, grouped by the user key read
 * from each row, in a detailed form or a summed form. getRelatorio stores its arguments in fields,
 * because the query builders and criaItens read them from there. buscaDadosContagem then runs one
 * chained union of three selects and sorts its rows into per-user groups, recording in keys2Remove
 * the default keys of rows that carry a variation code. criarRelatorio writes a header from
 * getInventarioMovimentacao and then one table per group. Because each call leaves its state in
 * instance fields, concurrent calls on one instance would mix their filters and keys.
 */
package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Constante;
import br.telnerio.commons.core.sql.usql.Escolha;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Decodificador;

public class InventarioMovimentacaoContagemPorUsuarioRelatorio extends AbstractRelatorio {

    /**
     * True for the summed form: the quantity column becomes SUM, one grouping column is left out,
     * and the date-time column is dropped from titles and rows.
     */
    private boolean isAgrupar;

    /**
     * Optional filters: null or zero (per Util.longNullOuZero) means no join and no condition is
     * added for that filter in any of the three item selects.
     */
    private Long idProduto;
    private Long idUsuario;
    /**
     * Used as the equality condition in the header query and in all three item selects; contagem
     * is only printed in the header.
     */
    private Long idContagem;
    private String contagem;

    /**
     * Default keys of rows that had a non-zero variation code. Rows whose getKey is in this list
     * are skipped when printing. It is cleared at the start of every buscaDadosContagem and only
     * read afterwards by criaItens.
     */
    private List<String> keys2Remove = new ArrayList<>();

    /**
     * Detailed form, delegating with isSintetico false.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, Long idContagem, String contagem, Long idProduto, Long idUsuario) throws UnicoMensagemUsuarioException {
        return getRelatorio(saida, idContagem, contagem, idProduto, idUsuario, false);
    }

    /**
     * The fields must be set before buscaDadosContagem, because the select builders read isAgrupar
     * and the ids while building. buscaDadosContagem also runs before criarRelatorio, so
     * keys2Remove is filled before criaItens reads it.
     */
    public Remessa getRelatorio(SaidaRelatorio saida, Long idContagem, String contagem, Long idProduto, Long idUsuario, boolean isSintetico) throws UnicoMensagemUsuarioException {
        this.idProduto = idProduto;
        this.idUsuario = idUsuario;
        this.idContagem = idContagem;
        this.contagem = contagem;
        this.isAgrupar = isSintetico;
        return criarRelatorio(saida, buscaDadosContagem());
    }

    private Remessa criarRelatorio(SaidaRelatorio saida,
                                   List<UsuarioAgrupamentoInventarioRelatorio> agrupamentos) throws UnicoMensagemUsuarioException {
        // The header query runs after the item rows are already loaded, and only idContagem
        // affects it.
        AuxInventarioMovimentacao auxInvMovimentacao = getInventarioMovimentacao();

        UViewer viewer;
        if (isAgrupar) {
            viewer = new UViewer(saida, Decodificador.decodificar(""), new int[]{});
        } else {
            viewer = new UViewer(saida, Decodificador.decodificar(""), new int[]{});
        }
        // A 6-point Helvetica normal font applies to everything written after this call, header
        // and tables alike.
        viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        viewer.inicioRelatorio();
        viewer.escreveTextoSemFundo(Decodificador.decodificar("") + auxInvMovimentacao.getFilial());

        // The location line is printed only when the LOCAL_ESTOQUE functionality is active; the
        // other header lines are always printed.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            viewer.escreveTextoSemFundo(
                    new StringBuilder().insert(0, Decodificador.decodificar("")).append(auxInvMovimentacao.getLocal()).toString()
            );
        }

        viewer.escreveTextoSemFundo(
                new StringBuilder().insert(0, Decodificador.decodificar("")).append(auxInvMovimentacao.getCodigoInventario()).toString()
        );
        viewer.escreveTextoSemFundo(
                new StringBuilder().insert(0, Decodificador.decodificar("")).append(contagem).toString()
        );
        viewer.saltaLinha();

        // Writes every group between the header and fimRelatorio; getRemessa is read only after
        // fimRelatorio closes the report.
        criaItens(viewer, agrupamentos);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes each group as a caption line, a title row, one row per visible entry, and a footer
     * holding the unrounded sum of the visible quantities rounded to two places.
     */
    private void criaItens(UViewer viewer, List<UsuarioAgrupamentoInventarioRelatorio> agrupamentos) {
        for (UsuarioAgrupamentoInventarioRelatorio agrupamento : agrupamentos) {
            BigDecimal totalQuantidade = BigDecimal.ZERO;

            viewer.escreveTextoSemFundo("");
            viewer.escreveTexto(
                    Decodificador.decodificar("") + agrupamento.getCodigo() + Decodificador.decodificar("") + agrupamento.getDescricao()
            );

            // Six titles are always written, plus the date-time title in detailed mode. This
            // matches the six or seven escreveColuna calls per row below, so both must change
            // together.
            viewer.inicioTitulo();
            viewer.escreveTitulo(Decodificador.decodificar(""), false);
            viewer.escreveTitulo("", false);
            viewer.escreveTitulo(Decodificador.decodificar(""), true);
            viewer.escreveTitulo(Decodificador.decodificar(""), true);
            viewer.escreveTitulo(Decodificador.decodificar(""), false);
            viewer.escreveTitulo(Decodificador.decodificar(""), false);
            if (!isAgrupar) {
                viewer.escreveTitulo(Decodificador.decodificar(""), false);
            }
            viewer.fimTitulo();
            viewer.saltaLinha();

            // ordenaLista sorts the group's own list in place, so the group keeps the printed
            // order afterwards.
            for (ContagemUsuario contagemUsuario : ordenaLista(agrupamento.getContagens())) {
                // ignora as contagens cuja chave foi marcada por uma contagem com variação
                if (keys2Remove.contains(contagemUsuario.getKey())) {
                    continue;
                }

                viewer.inicioLinha();

                viewer.escreveColuna(contagemUsuario.getCodigo());
                viewer.escreveColuna(contagemUsuario.getProduto());
                // Display rounding is half-even to two places. For example, 1.005 shows as 1.00
                // and 1.015 shows as 1.02.
                viewer.escreveColuna(contagemUsuario.getQuantidade().setScale(2, BigDecimal.ROUND_HALF_EVEN));
                // longValue unboxes the variation code, so a null code here would throw instead of
                // printing.
                viewer.escreveColuna(contagemUsuario.getCodigoVariacao().longValue());
                viewer.escreveColuna(contagemUsuario.getVariacao());
                viewer.escreveColuna(contagemUsuario.getLote());

                if (!isAgrupar) {
                    viewer.escreveColuna(contagemUsuario.getDataHoraFormatada());
                }
                viewer.fimLinha();
                // The total adds the raw quantity, not the rounded one. Two entries of 0.005 each
                // display 0.00, but the footer shows 0.010 rounded to 0.01. Skipped rows never
                // reach this line, so they add nothing.
                totalQuantidade = totalQuantidade.add(contagemUsuario.getQuantidade());
            }

            viewer.inicioRodape();

            viewer.escreveRodape(1, Decodificador.decodificar(""));
            // The footer writes a label at index 1 and the total at index 3.
            viewer.escreveRodape(3, totalQuantidade.setScale(2, BigDecimal.ROUND_HALF_EVEN));

            viewer.fimRodape();
            viewer.saltaLinha();
        }
    }

    /**
     * Orders entries by code, then product, then variation code, then raw date-time, using
     * Util.compararObjetos on parallel arrays. The list passed in is sorted in place and returned
     * as the same object.
     */
    private List<ContagemUsuario> ordenaLista(List<ContagemUsuario> contagemUsuarioList) {
        Collections.sort(contagemUsuarioList, new Comparator<ContagemUsuario>() {
            // These arrays belong to this one comparator instance and are overwritten on every
            // compare call instead of being allocated each time.
            Comparable objs1[] = new Comparable[4];
            Comparable objs2[] = new Comparable[4];

            @Override
            public int compare(ContagemUsuario contagemUsuario1, ContagemUsuario contagemUsuario2) {
                objs1[0] = contagemUsuario1.getCodigo();
                objs1[1] = contagemUsuario1.getProduto();
                objs1[2] = contagemUsuario1.getCodigoVariacao();
                objs1[3] = contagemUsuario1.getDataHora();

                objs2[0] = contagemUsuario2.getCodigo();
                objs2[1] = contagemUsuario2.getProduto();
                objs2[2] = contagemUsuario2.getCodigoVariacao();
                objs2[3] = contagemUsuario2.getDataHora();
                return Util.compararObjetos(objs1, objs2);
            }
        });
        return contagemUsuarioList;
    }

    /**
     * Reads the inventory code, branch, location and a grouped count for idContagem. If several
     * rows come back, the last row's values win. If none come back, the object is returned with
     * nothing set.
     */
    private AuxInventarioMovimentacao getInventarioMovimentacao() {
        AuxInventarioMovimentacao inventarioMovimentacao = new AuxInventarioMovimentacao();
        USelect selectInventario = new USelect(Decodificador.decodificar(""));
        selectInventario.add(new ColunaSQL(Funcao.COUNT, "", Decodificador.decodificar("")));
        selectInventario.add(new ColunaSQL("", "", Decodificador.decodificar("")));
        selectInventario.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""),
                new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectInventario.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""),
                new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectInventario.add(new Referencia("", ""));
        selectInventario.add(new Agrupamento(""));
        selectInventario.add(new Agrupamento(Decodificador.decodificar("")));
        selectInventario.add(new Agrupamento(Decodificador.decodificar("")));
        selectInventario.add(new Condicao("", Operador.IGUAL, idContagem));
        Sql sql = new Sql(selectInventario);
        sql.executaQuery();
        while (sql.next()) {
            inventarioMovimentacao.setCodigoInventario(sql.getString(""));
            inventarioMovimentacao.setFilial(sql.getString(Decodificador.decodificar("")));
            inventarioMovimentacao.setLocal(sql.getString(Decodificador.decodificar("")));
            // One less than the counted value is stored. A count of 3 gives 2, and a count of 1
            // gives 0.
            inventarioMovimentacao.setNumeroContagens(sql.getInt(Decodificador.decodificar("")) - 1);
        }
        sql.close();
        return inventarioMovimentacao;
    }

    /**
     * Loads every item row for the count, groups the rows by user key, resolves variation and lot
     * descriptions row by row, and returns the groups sorted by code.
     */
    private List<UsuarioAgrupamentoInventarioRelatorio> buscaDadosContagem() {
        Map<String, UsuarioAgrupamentoInventarioRelatorio> usuariosContagens = new HashMap<>();
        USelect selectItemContagemUsuario = getSelectItemContagemUsuario();
        USelect selectItemContagemUsuarioVariacoes = getSelectItemContagemUsuarioVariacoes();
        USelect selectItemContagemUsuarioSerie = getSelectItemContagemUsuarioSerie();

        // The base select is unioned with the variations select, which in turn is unioned with the
        // series select, so the one query below returns rows from all three. Each builder adds ten
        // columns, and the builders must keep the same column count and order for the union.
        selectItemContagemUsuario.setUniao(selectItemContagemUsuarioVariacoes, false);
        selectItemContagemUsuarioVariacoes.setUniao(selectItemContagemUsuarioSerie, false);

        // Clearing here keeps a second call on the same instance from hiding rows because of keys
        // left over from an earlier run.
        keys2Remove.clear();
        Sql sql = new Sql(selectItemContagemUsuario);
        sql.executaQuery();
        while (sql.next()) {
            String keyUsuario = sql.getString(Decodificador.decodificar(""));
            UsuarioAgrupamentoInventarioRelatorio ugr = usuariosContagens.get(keyUsuario);
            // A group is created from the first row that has a new key, taking its code and
            // description from that row. Later rows with the same key only add entries.
            if (ugr == null) {
                ugr = new UsuarioAgrupamentoInventarioRelatorio(
                        sql.getString(Decodificador.decodificar("")),
                        sql.getString(Decodificador.decodificar(""))
                );
                usuariosContagens.put(keyUsuario, ugr);
            }
            ContagemUsuario contagemUsuario = new ContagemUsuario();
            contagemUsuario.setCodigo(sql.getString(""));
            contagemUsuario.setProduto(sql.getString(Decodificador.decodificar("")));
            contagemUsuario.setQuantidade(sql.getBigDecimal(""));
            contagemUsuario.setCodigoVariacao(sql.getLong(Decodificador.decodificar("")));
            contagemUsuario.setIdLote(sql.getLong(Decodificador.decodificar("")));
            // Both forms of the date-time are kept: the raw value drives sorting in ordenaLista,
            // and the formatted text is what gets printed.
            LocalDateTime dataHora = sql.getDateTime(Decodificador.decodificar(""));
            String dataHoradataHoraFormatada = Util.localDateTime2String(dataHora, Decodificador.decodificar(""));
            contagemUsuario.setDataHora(dataHora);
            contagemUsuario.setDataHoraFormatada(dataHoradataHoraFormatada);

            // A row with a variation code marks its default key. In criaItens, any entry whose
            // getKey equals that key is skipped, whether it was read before or after this row. The
            // variation lookup uses a product id column and the code narrowed with intValue.
            if (contagemUsuario.getCodigoVariacao() != 0) {
                if (!keys2Remove.contains(contagemUsuario.getKeyDefault())) {
                    keys2Remove.add(contagemUsuario.getKeyDefault());
                }
                // One lookup per row with a variation code; a null result leaves the variation
                // text unset.
                Variacao v = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(sql.getLong(Decodificador.decodificar("")), contagemUsuario.getCodigoVariacao().intValue());
                if (v != null) {
                    contagemUsuario.setVariacao(v.getDescricao());
                }
            }

            // The lot is looked up only for a non-null, non-zero id, and a missing lot leaves the
            // lot text unset.
            if (!Util.longNullOuZero(contagemUsuario.getIdLote())) {
                Lote l = LoteRN.getInstance().buscarPorId(contagemUsuario.getIdLote());
                if (l != null) {
                    contagemUsuario.setLote(l.getCodigo());
                }
            }

            // Entries already in the group, as judged by ContagemUsuario.equals, are not added a
            // second time. The contains check scans the list, so its cost grows with the group's
            // size.
            if (!ugr.getContagens().contains(contagemUsuario)) {
                ugr.getContagens().add(contagemUsuario);
            }
        }
        sql.close();

        // The groups are collected from a HashMap, whose iteration order is not defined, so they
        // are sorted by code to give a stable report order.
        List<UsuarioAgrupamentoInventarioRelatorio> usuarioAgrupamentoInventarioRelatorioList = new ArrayList<>(usuariosContagens.values());
        Collections.sort(usuarioAgrupamentoInventarioRelatorioList, new Comparator<UsuarioAgrupamentoInventarioRelatorio>() {
            @Override
            public int compare(UsuarioAgrupamentoInventarioRelatorio usuarioAgrupamentoInventarioRelatorio1, UsuarioAgrupamentoInventarioRelatorio usuarioAgrupamentoInventarioRelatorio2) {
                return Util.compararObjetos(usuarioAgrupamentoInventarioRelatorio1.getCodigo(), usuarioAgrupamentoInventarioRelatorio2.getCodigo());
            }
        });

        return usuarioAgrupamentoInventarioRelatorioList;
    }

    /**
     * The third part of the union uses COUNT where the other parts read a quantity. Unlike the
     * other two builders, this select does not change with isAgrupar, and its variation and lot
     * columns come from the shared CASE helpers.
     */
    private USelect getSelectItemContagemUsuarioSerie() {
        // SELECT
        USelect selectItemContagemUsuarioSerie = new USelect(Decodificador.decodificar(""));
        selectItemContagemUsuarioSerie.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new ColunaSQL(Funcao.COUNT, Decodificador.decodificar(""), ""));
        selectItemContagemUsuarioSerie.add(new ColunaSQL("", "", new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioSerie.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioSerie.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioSerie.add(getColunaPadraoVariacao());
        selectItemContagemUsuarioSerie.add(getColunaPadraoLote());
        selectItemContagemUsuarioSerie.add(new ColunaSQL("", Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioSerie.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioSerie.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));

        // FROM
        selectItemContagemUsuarioSerie.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        // The extra join and condition are added only when a user filter is given; the product
        // filter below follows the same rule. All three builders apply both filters in this same
        // way.
        if (!Util.longNullOuZero(idUsuario)) {
            selectItemContagemUsuarioSerie.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
            selectItemContagemUsuarioSerie.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idUsuario));
        }
        if (!Util.longNullOuZero(idProduto)) {
            selectItemContagemUsuarioSerie.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
            selectItemContagemUsuarioSerie.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idProduto));
        }
        // WHERE
        selectItemContagemUsuarioSerie.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idContagem));
        // Rows whose checked column equals 0 are excluded, in addition to the count filter.
        selectItemContagemUsuarioSerie.add(new Condicao(Decodificador.decodificar(""), Operador.DIFERENTE, 0));

        // ORDER BY
        selectItemContagemUsuarioSerie.add(new Ordem(Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Ordem(Decodificador.decodificar("")));

        // GROUP BY
        selectItemContagemUsuarioSerie.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Agrupamento(""));
        selectItemContagemUsuarioSerie.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioSerie.add(new Agrupamento(Decodificador.decodificar("")));
        return selectItemContagemUsuarioSerie;
    }

    /**
     * In summed mode, quantities are added up per grouping. In detailed mode, one more grouping
     * column is added, so rows that the summed form would merge stay separate.
     */
    private USelect getSelectItemContagemUsuarioVariacoes() {
        // SELECT
        USelect selectItemContagemUsuarioVariacao = new USelect(Decodificador.decodificar(""));
        selectItemContagemUsuarioVariacao.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        // The summed and detailed branches add one column each, so the column count stays at ten
        // for the union either way.
        if (isAgrupar) {
            selectItemContagemUsuarioVariacao.add(new ColunaSQL(Funcao.SUM, "", ""));
        } else {
            selectItemContagemUsuarioVariacao.add(new ColunaSQL("", ""));
        }

        selectItemContagemUsuarioVariacao.add(new ColunaSQL("", "", new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioVariacao.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioVariacao.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioVariacao.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(getColunaPadraoLote());
        selectItemContagemUsuarioVariacao.add(new ColunaSQL("", Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioVariacao.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), new String[]{Decodificador.decodificar(""), Decodificador.decodificar("")}));
        selectItemContagemUsuarioVariacao.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));

        // FROM
        selectItemContagemUsuarioVariacao.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        if (!Util.longNullOuZero(idUsuario)) {
            selectItemContagemUsuarioVariacao.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
            selectItemContagemUsuarioVariacao.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idUsuario));
        }
        if (!Util.longNullOuZero(idProduto)) {
            selectItemContagemUsuarioVariacao.add(new Referencia(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
            selectItemContagemUsuarioVariacao.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idProduto));
        }

        // WHERE
        selectItemContagemUsuarioVariacao.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idContagem));
        selectItemContagemUsuarioVariacao.add(new Condicao(Decodificador.decodificar(""), Operador.DIFERENTE, 0));

        // GROUP BY
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(""));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Agrupamento(Decodificador.decodificar("")));
        // This extra grouping column is added only in detailed mode; the base select does the same
        // below.
        if (!isAgrupar) {
            selectItemContagemUsuarioVariacao.add(new Agrupamento(""));
        }

        // ORDER BY
        selectItemContagemUsuarioVariacao.add(new Ordem(Decodificador.decodificar("")));
        selectItemContagemUsuarioVariacao.add(new Ordem(Decodificador.decodificar("")));

        return selectItemContagemUsuarioVariacao;
    }

    /**
     * The first select of the union: it feeds the column names read in buscaDadosContagem, and its
     * joins use single-argument Referencia, unlike the other two builders.
     */
    private USelect getSelectItemContagemUsuario() {
        // SELECT
        USelect selectItemContagemUsuarios = new USelect(Decodificador.decodificar(""));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar("")));
        // As in the variations select, SUM is used only in summed mode; otherwise the quantity is
        // read as is.
        if (isAgrupar) {
            selectItemContagemUsuarios.add(new ColunaSQL(Funcao.SUM, "", ""));
        } else {
            selectItemContagemUsuarios.add(new ColunaSQL("", ""));
        }
        selectItemContagemUsuarios.add(new ColunaSQL("", "", Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL("", Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar(""), Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new ColunaSQL(Decodificador.decodificar(""), Decodificador.decodificar("")));

        // FROM
        selectItemContagemUsuarios.add(new Referencia(Decodificador.decodificar("")));
        // Both filters follow the same rule as in the other two selects: the join and the
        // condition are added only for a non-null, non-zero id.
        if (!Util.longNullOuZero(idUsuario)) {
            selectItemContagemUsuarios.add(new Referencia(Decodificador.decodificar("")));
            selectItemContagemUsuarios.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idUsuario));
        }
        if (!Util.longNullOuZero(idProduto)) {
            selectItemContagemUsuarios.add(new Referencia(Decodificador.decodificar("")));
            selectItemContagemUsuarios.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idProduto));
        }
        // WHERE
        selectItemContagemUsuarios.add(new Condicao(Decodificador.decodificar(""), Operador.IGUAL, idContagem));
        selectItemContagemUsuarios.add(new Condicao(Decodificador.decodificar(""), Operador.DIFERENTE, 0));

        // GROUP BY
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(""));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Agrupamento(Decodificador.decodificar("")));
        // Detailed mode adds this grouping column so that individual entries are not merged.
        if (!isAgrupar) {
            selectItemContagemUsuarios.add(new Agrupamento(""));
        }

        // ORDER BY
        selectItemContagemUsuarios.add(new Ordem(Decodificador.decodificar("")));
        selectItemContagemUsuarios.add(new Ordem(Decodificador.decodificar("")));
        return selectItemContagemUsuarios;
    }

    /**
     * Builds an aliased CASE column whose one case maps the checked column being greater than or
     * equal to 0 to the constant 0. Where it supplies the variation code, a 0 makes
     * buscaDadosContagem skip both the variation lookup and the keys2Remove marking.
     */
    private ColunaSQL getColunaPadraoVariacao() {
        return new ColunaSQL(
                new Escolha(
                        new Caso(
                                new Condicao(Decodificador.decodificar(""), Operador.MAIOR_IGUAL_QUE, 0),
                                new Constante(0)
                        ),
                        Decodificador.decodificar("")
                ),
                Decodificador.decodificar("")
        );
    }

    /**
     * Builds the same CASE shape for the lot column. A 0 there is caught by longNullOuZero in
     * buscaDadosContagem, so no lot lookup is made for those rows.
     */
    private ColunaSQL getColunaPadraoLote() {

        return new ColunaSQL(
               new Escolha(
                       new Caso(
                               new Condicao(Decodificador.decodificar(""), Operador.MAIOR_IGUAL_QUE, 0),
                               new Constante(0)
                       ),
                       Decodificador.decodificar("")
               ),
               Decodificador.decodificar("")
            );
    }
}
