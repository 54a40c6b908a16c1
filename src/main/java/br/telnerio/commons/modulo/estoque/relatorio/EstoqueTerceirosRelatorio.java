/*
 * Builds a report that lists, per entity, incoming items with their quantity, the settlement
 * records posted against each and the remaining balance. getRelatorio calls buscarDados, which
 * runs one main query and then one extra query per accepted row, and groups the results into a map
 * of EstoqueTerceirosEntidade, each holding EstoqueTerceirosProduto entries that in turn hold
 * their settlements. getRelatorio sorts the map's entities by name and writes them to a UViewer in
 * a fixed order: parameters, titles, rows, footer. It then returns the Remessa that UViewer
 * produced.
 */
package br.telnerio.commons.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Caso;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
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
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.StatusSaldoFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class EstoqueTerceirosRelatorio extends AbstractRelatorio {

    /**
     * Produces the finished report: the data comes from buscarDados with the same filters, and
     * descricaoTipoSaldo is only printed as a parameter, never used to filter.
     */
    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
            Entidade entidade, Produto produto, int tipoSaldo, String descricaoTipoSaldo) throws UnicoMensagemUsuarioException {

        // HashMap gives no useful iteration order, so entities are sorted by name here with
        // Util.compararObjetos; products inside each entity keep the order in which the main query
        // returned them.
        List<EstoqueTerceirosEntidade> listaEntidades = this.buscarDados(filiais, dataInicial, dataFinal, entidade, produto, tipoSaldo)
                .values().stream().sorted((o1, o2) -> Util.compararObjetos(o1.getNome(), o2.getNome()))
                .collect(Collectors.toList());

        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
        // The literal 06 is octal but equals 6, so the whole report uses a 6-point Helvetica
        // normal font.
        uViewer.setFonte(new Font(Font.HELVETICA, 06, Font.NORMAL));
        // inicioRelatorio opens the report and must come before any parameter line; the parameter
        // block ends when inicioTitulo is called.
        uViewer.inicioRelatorio();
        imprimirParametroFilias(uViewer, filiais);
        uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        // Entity and product parameter lines are printed only when that filter was given, matching
        // the optional conditions buscarDados adds for them.
        if (entidade != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome());
        }
        if (produto != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
        }
        uViewer.escreveParametro(XorStringDecoderB.decode(""), descricaoTipoSaldo);

        // Eight titles are written here; every data row below writes exactly eight columns and the
        // footer fills eight slots, so these three counts must change together.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo("", false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimTitulo();

        for (EstoqueTerceirosEntidade entidadeRelatorio : listaEntidades) {
            // Each entity gets one text line holding its code and name, followed by one row per
            // product entry.
            uViewer.escreveTexto(entidadeRelatorio.getCodigo() + XorStringDecoderB.decode("") + entidadeRelatorio.getNome());
            for (EstoqueTerceirosProduto relatorio : entidadeRelatorio.getProdutos()) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(relatorio.getCodigoProduto());
                uViewer.escreveColuna(relatorio.getNomeProduto());
                uViewer.escreveColuna(relatorio.getEntrada());
                uViewer.escreveColuna(relatorio.getNumeroNotaFiscal());
                uViewer.escreveColuna(relatorio.getQuantidade());
                // The first settlement shares the item's row in columns six and seven; with no
                // settlements, two empty strings are written so that the balance still lands in
                // the eighth column.
                if (relatorio.getBaixas().size() > 0) {
                    uViewer.escreveColuna(relatorio.getBaixas().get(0).getNumeroNotaFiscal());
                    uViewer.escreveColuna(relatorio.getBaixas().get(0).getQuantidade());
                } else {
                    uViewer.escreveColuna("");
                    uViewer.escreveColuna("");
                }
                uViewer.escreveColuna(relatorio.getSaldo());
                uViewer.fimLinha();

                // Each settlement after the first gets its own row with only columns six and seven
                // filled; for example, an item with three settlements takes three rows, and its
                // balance appears only on the first.
                if (relatorio.getBaixas().size() > 1) {
                    for (int i = 1; i < relatorio.getBaixas().size(); i++) {
                        EstoqueTerceirosProduto baixa = relatorio.getBaixas().get(i);
                        uViewer.inicioLinha();
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna("");
                        uViewer.escreveColuna(baixa.getNumeroNotaFiscal());
                        uViewer.escreveColuna(baixa.getQuantidade());
                        uViewer.escreveColuna("");
                        uViewer.fimLinha();
                    }
                }
            }
        }
        // The footer writes an empty value into each of the eight column positions, numbered 1 to
        // 8.
        uViewer.inicioRodape();
        uViewer.escreveRodapeSemFundo(1, "");
        uViewer.escreveRodapeSemFundo(2, "");
        uViewer.escreveRodapeSemFundo(3, "");
        uViewer.escreveRodapeSemFundo(4, "");
        uViewer.escreveRodapeSemFundo(5, "");
        uViewer.escreveRodapeSemFundo(6, "");
        uViewer.escreveRodapeSemFundo(7, "");
        uViewer.escreveRodapeSemFundo(8, "");
        uViewer.fimRodape();
        // fimRelatorio closes the report; getRemessa is read only after that.
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Returns entities keyed by a long id read from each accepted row; an entity is created the
     * first time its key appears, so entities with no accepted rows are absent and the map is
     * empty when nothing matches.
     */
    public HashMap<Long, EstoqueTerceirosEntidade> buscarDados(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, Entidade entidade,
            Produto produto, int tipoSaldo) {
        HashMap<Long, EstoqueTerceirosEntidade> mapa = new HashMap<>();
        // This subquery sums one column over rows linked to the current outer row through
        // IGUAL_REFERENCIA_EXTERNA, counting only rows whose status is StatusSaldoFiscal.NORMAL.
        USelect uSelectAuxiliar = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        uSelectAuxiliar.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectAuxiliar.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectAuxiliar.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelectAuxiliar.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        uSelectAuxiliar.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        uSelectAuxiliar.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusSaldoFiscal.NORMAL.getId().intValue()));

        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        // The correlated sum becomes a single column of each outer row, so every outer row already
        // carries its aggregated total without a GROUP BY in the main query.
        uSelect.add(new ColunaSQL(uSelectAuxiliar));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // A CASE column: when the tested column equals 1 it yields one expression, otherwise the
        // other.
        uSelect.add(new ColunaSQL(new Escolha(new Caso(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1), XorStringDecoderB.decode("")),
                XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        // The branch filter is always applied, with the given filiais passed as an array for
        // CONTIDO_EM; the filters below are added only when their argument is non-null.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        // Both date bounds are inclusive (MAIOR_IGUAL_QUE and MENOR_IGUAL_QUE); passing null for
        // either leaves that side of the period open.
        if (dataInicial != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (entidade != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }
        if (produto != null) {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        // This ordering decides the order of product entries within each entity, because entries
        // are appended in the order the rows are read.
        uSelect.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(uSelect);
        sql.executaQuery();
        while (sql.next()) {

            BigDecimal baixado = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // The balance is the row's quantity minus its summed settled amount; for example,
            // quantity 10 and settled 4 give 6.
            BigDecimal saldo = quantidade.subtract(baixado);
            // 0: todos; 1: somente com saldo; 2: somente sem saldo
            boolean incluir;
            // tipoSaldo 0 keeps every row, 1 keeps rows whose balance is non-zero and 2 keeps rows
            // whose balance is zero or null; any other value matches no case and drops every row.
            incluir = tipoSaldo == 0;
            incluir = incluir || tipoSaldo == 1 && !Util.bigDecimalNullOrZero(saldo);
            incluir = incluir || tipoSaldo == 2 && Util.bigDecimalNullOrZero(saldo);
            if (!incluir) {
                continue;
            }

            // The integer read here sets the scale of this row's quantity, balance and settlement
            // quantities, rounded HALF_EVEN; with 2, for example, 3.145 becomes 3.14 and 3.155
            // becomes 3.16.
            Integer casas = sql.getInt(XorStringDecoderB.decode(""));
            // This id is kept to restrict the per-row settlement query below.
            Long id = sql.getLong(XorStringDecoderB.decode(""));

            // The same long column is read for the lookup and for the put, so rows sharing that
            // key accumulate under one entity, whose name and code come from its first accepted
            // row.
            EstoqueTerceirosEntidade entidadeRelatorio = mapa.get(sql.getLong(XorStringDecoderB.decode("")));
            if (entidadeRelatorio == null) {
                entidadeRelatorio = new EstoqueTerceirosEntidade();
                entidadeRelatorio.setNome(sql.getString(XorStringDecoderB.decode("")));
                entidadeRelatorio.setCodigo(sql.getString(XorStringDecoderB.decode("")));
                mapa.put(sql.getLong(XorStringDecoderB.decode("")), entidadeRelatorio);
            }
            // Each accepted row yields its own entry, so one product can appear several times
            // under an entity, once per row.
            EstoqueTerceirosProduto relatorio = new EstoqueTerceirosProduto();
            relatorio.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setEntrada(sql.getDate(XorStringDecoderB.decode("")));
            relatorio.setNomeProduto(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setNumeroNotaFiscal(sql.getString(XorStringDecoderB.decode("")));
            relatorio.setQuantidade(quantidade.setScale(casas, RoundingMode.HALF_EVEN));
            relatorio.setSaldo(saldo.setScale(casas, RoundingMode.HALF_EVEN));
            relatorio.setSerieNotaFiscal(sql.getString(XorStringDecoderB.decode("")));
            entidadeRelatorio.getProdutos().add(relatorio);

            // This settlement query runs once for every accepted main row, inside the main result
            // loop, so the number of queries grows with the number of accepted rows.
            USelect uSelectBaixas = new USelect(XorStringDecoderB.decode(""));
            uSelectBaixas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectBaixas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectBaixas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectBaixas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
            uSelectBaixas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
            uSelectBaixas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
            // Only settlements linked to this row's id with status NORMAL are read, in the order
            // given by the Ordem below; that order is the order in which getRelatorio prints them.
            uSelectBaixas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
            uSelectBaixas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusSaldoFiscal.NORMAL.getId().intValue()));
            uSelectBaixas.add(new Ordem(XorStringDecoderB.decode("")));
            Sql sqlBaixas = new Sql(uSelectBaixas);
            sqlBaixas.executaQuery();
            Sql sqlAtual = sqlBaixas;
            while (sqlAtual.next()) {
                EstoqueTerceirosProduto baixa = new EstoqueTerceirosProduto();
                sqlAtual = sqlBaixas;
                // Settlements reuse EstoqueTerceirosProduto with blank code and name and a null
                // balance; getRelatorio reads only their note number and quantity.
                baixa.setCodigoProduto("");
                baixa.setEntrada(sqlBaixas.getDate(XorStringDecoderB.decode("")));
                baixa.setNomeProduto("");
                baixa.setNumeroNotaFiscal(sqlBaixas.getString(XorStringDecoderB.decode("")));
                baixa.setQuantidade(sqlBaixas.getBigDecimal(XorStringDecoderB.decode("")).setScale(casas, RoundingMode.HALF_EVEN));
                baixa.setSaldo(null);
                baixa.setSerieNotaFiscal(sqlBaixas.getString(XorStringDecoderB.decode("")));
                relatorio.getBaixas().add(baixa);
            }
            // Each settlement query is closed before the main loop moves to its next row.
            sqlBaixas.close();
        }
        // The main query is closed only after every row and its settlements have been read.
        sql.close();
        return mapa;
    }
}
