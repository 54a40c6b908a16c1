/*
 * Builds a report of amounts summed per grouping code, per year key and per month, over a window
 * that ends on 31 December of the current year and starts anosAnteriores years earlier on 1
 * January. getRelatorio first runs a main query and folds its rows into ObjRelatorio entries, held
 * in a map keyed by grouping code. It then runs a second query whose amounts, read into
 * ObjDevolucao and summed per code, year and month, are subtracted from the matching monthly
 * slots. Only after both passes are the rows written to a UViewer, with an optional percentage
 * column per month that compares each year with the year key one lower. The finished Remessa is
 * returned.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoAgrupamentoEvolucaoVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Relatorio de Evolucao de Vendas
 *
 */
public class RelatorioEvolucaoVendasRelatorio extends AbstractRelatorio {

    /**
     * filiais is streamed when the second query is built, so a null list fails there.
     * tipoAgrupamentoEvolucaoVendas supplies the grouping-code column, the name column and the
     * caption prefix of each group. produto, entidade, entidadeSecundaria and grupoProdutoId are
     * optional filters applied the same way to both queries. A filter changed in one query should
     * be mirrored in the other, or the subtraction will work on a different set of rows.
     */
    public Remessa getRelatorio(SaidaRelatorio saidaRelatorio, List<Filial> filiais, Long grupoProdutoId
            , Produto produto, TipoAgrupamentoEvolucaoVendas tipoAgrupamentoEvolucaoVendas, int anosAnteriores
            , Entidade entidade, boolean percentual, Entidade entidadeSecundaria) throws UnicoMensagemUsuarioException {
        String parametroAgrupamento = tipoAgrupamentoEvolucaoVendas.getAgruparPor();
        String campoAgrupamento = tipoAgrupamentoEvolucaoVendas.getCampoAgrupamento();
        String tituloAgrupamento = tipoAgrupamentoEvolucaoVendas.getDescricaoAgrupamento();

        // Each meses entry must parse as an integer month number, because the titles call
        // Integer.parseInt on it. Its length fixes the size of every monthly array and the number
        // of month columns.
        String[] meses = XorStringDecoderB.decryptWithFixedKey("").split(XorStringDecoderB.decryptWithFixedKey(""));
        // With anosAnteriores = 2 and current year Y, the window covers Y-2, Y-1 and Y, so each
        // group has up to three year keys. anosAnteriores = 0 leaves only the current year, and
        // every percentage cell then becomes zero.
        LocalDate dataInicial = Util.getDataValida(DataHoraFactory.getData().getYear() - anosAnteriores, 1, 1);
        LocalDate dataFinal = Util.getDataValida(DataHoraFactory.getData().getYear(), 12, 31);

        USelect sel = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        sel.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        sel.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
        sel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new ColunaSQL("", ""));
        sel.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        // The branch filter here uses the value formatted by Util.formataArrayCodigo, while the
        // second query passes the Filial ids as a Long array.
        sel.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

        if (produto != null) {
            sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getCodigo()));
        }
        if (entidade != null) {
            sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getCodigo()));
        }
        if (entidadeSecundaria != null) {
            sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidadeSecundaria.getCodigo()));
        }

        List<HierarquiaGrupoProduto> hierarquias;
        // The group filter is added only when grupoProdutoId is non-null and non-zero and the
        // lookup returns at least one child hierarchy. An empty lookup therefore means no group
        // filter at all, not an empty report.
        if (!Util.longNullOuZero(grupoProdutoId) && !Util.listNullOrEmpty(hierarquias = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(grupoProdutoId))) {
            sel.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquias.toArray(new HierarquiaGrupoProduto[0])));
        }

        //-> EXECUTANDO QUERY
        Sql sql = new Sql(sel);
        // The cursor stays open through the row loop below until sql.close.
        sql.executaQuery();

        //-> CONFIGURANDO COLUNAS
        int j = 0;
        // The layout is one label column, one column per month, one more per month when percentual
        // is on, and a closing total column. With 3 month entries and percentual on, that is 1 + 3
        // + 3 + 1 = 8 widths. The widths must follow the same order as the titles and the cells
        // written in each row.
        int[] colunas = new int[meses.length + ((percentual ? meses.length : 0)) + 2];
        colunas[j++] = 8;

        //-> CRIANDO COLUNAS DE MES E PERCENTUAL
        for (String a : meses) {
            colunas[j++] = 9;
            if (percentual) {
                colunas[j++] = 6;
            }
        }
        colunas[j++] = 10;

        // UViewer calls go in this order: inicioRelatorio, the parameter lines, the title block,
        // the data rows, the footer, then fimRelatorio before getRemessa.
        UViewer ut = new UViewer(saidaRelatorio, XorStringDecoderB.decryptWithFixedKey(""), colunas);
        ut.inicioRelatorio();
        imprimirParametroFilias(ut, filiais);

        if (produto != null) {
            ut.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), produto.toString());
        }
        if (entidade != null) {
            ut.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidade.toString());
        }
        if (entidadeSecundaria != null) {
            ut.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidadeSecundaria.toString());
        }
        imprimirParametroGrupoProduto(ut, grupoProdutoId);
        // A fixed parameter line marks percentage mode in the header.
        if (percentual) {
            ut.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        //-> IMPRIMINDO TITULOS COM MESES E PERCENTUAL
        ut.inicioTitulo();
        // The titles mirror colunas: a title for the label column, then for each month its
        // abbreviated name plus an untitled percentage column, then the total title.
        ut.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        for (String a : meses) {
            ut.escreveTitulo(Util.getMesExtensoAbrev(Integer.parseInt(a)), true);

            if (percentual) {
                ut.escreveTitulo("", true);
            }
        }
        ut.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        ut.fimTitulo();

        //-> PERCOREND CAMPOS RETORNADOS NA QUERY
        Map<String, HierarquiaGrupoProduto> mapaGrupos = new HashMap<>();
        Map<String, ObjRelatorio> mapaRelatorios = new HashMap<>();
        while (sql.next()) {
            // codigoAgrupamento keys mapaRelatorios. The second query's mapper reads the same
            // parametroAgrupamento column, so that its codes can find these entries.
            String codigoAgrupamento = sql.getString(parametroAgrupamento);
            String nomeAgrupamento = sql.getString(campoAgrupamento);

            // In GRUPO mode the row's code and name are replaced by those of its parent group, so
            // several subgroups merge into one ObjRelatorio. mapaGrupos caches the lookup under
            // the original code, so each distinct code calls buscarGrupoPorSubGrupo once. The code
            // expects that lookup to return a group.
            if (TipoAgrupamentoEvolucaoVendas.GRUPO.equals(tipoAgrupamentoEvolucaoVendas)) {
                HierarquiaGrupoProduto grupo;
                if ((grupo = mapaGrupos.get(codigoAgrupamento)) == null) {
                    grupo = HierarquiaGrupoProdutoRN.getInstance().buscarGrupoPorSubGrupo(sql.getString(parametroAgrupamento));
                    mapaGrupos.put(codigoAgrupamento, grupo);
                }
                
                codigoAgrupamento = grupo.getCodigo();
                nomeAgrupamento = grupo.getNome();
            }

            ObjRelatorio objRelatorio;
            // The first row for a code creates its entry and later rows reuse it, so nome comes
            // from the first row seen.
            if ((objRelatorio = mapaRelatorios.get(codigoAgrupamento)) == null) {
                objRelatorio = new ObjRelatorio();
                objRelatorio.codigo = codigoAgrupamento;
                objRelatorio.nome = nomeAgrupamento;
                objRelatorio.listaTotal = new HashMap<>();
                mapaRelatorios.put(objRelatorio.codigo, objRelatorio);
            }

            BigDecimal[] valor;
            // The listaTotal key is the row date formatted with a fixed pattern. The subtraction
            // pass looks keys up by year number text, and the percentage column parses them as
            // integers, so both rely on the key being a plain year.
            if ((valor = objRelatorio.listaTotal.get(Util.formataDataHora(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")))) == null) {
                // A new key gets meses.length zeros, so later add and subtract calls never meet a
                // null slot.
                valor = new BigDecimal[meses.length];
                for (int i = 0; i < meses.length; i++) {
                    valor[i] = BigDecimal.ZERO;
                }
                objRelatorio.listaTotal.put(Util.formataDataHora(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")), valor);
            }

            // The row date, formatted with a second pattern, is compared with each meses entry.
            // The amount goes to the first match only. A row that matches no entry is dropped
            // without error.
            for (int i = 0; i < meses.length; i++) {
                if (meses[i].equals(Util.formataDataHora(sql.getDate(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")))) {
                    valor[i] = valor[i].add(sql.getBigDecimal(""));
                    break;
                }
            }
        }
        // The first query is closed before the second one is built and run.
        sql.close();

        //-> QUERY PARA BUSCAR DEVOLUCOES
        USelect selDevolucao = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        selDevolucao.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selDevolucao.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
        selDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selDevolucao.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, filiais.stream().map(Filial::getId).toArray(Long[]::new)));
        selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));

        if (produto != null) {
            selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, produto.getCodigo()));
        }
        if (entidade != null) {
            selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getCodigo()));
        }
        if (entidadeSecundaria != null) {
            selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidadeSecundaria.getCodigo()));
        }

        List<HierarquiaGrupoProduto> hierarquiasDevolucao;
        // The group condition is rebuilt with a second hierarchy lookup, so both queries receive
        // the same child list.
        if (!Util.longNullOuZero(grupoProdutoId) && !Util.listNullOrEmpty(hierarquiasDevolucao = HierarquiaGrupoProdutoRN.getInstance().buscarHierarquiasFilhas(grupoProdutoId))) {
            selDevolucao.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, hierarquiasDevolucao.toArray(new HierarquiaGrupoProduto[0])));
        }

        List<ObjDevolucao> devolucoes;

        //-> PROCESSANDO MAPA DE DEVOLUCOES
        Map<String, Map<Integer, Map<Integer, BigDecimal>>> resultado;
        // The second query's rows are mapped to ObjDevolucao and grouped three levels deep: code,
        // then year, then month number. Amounts are summed with BigDecimal.ZERO as identity. For
        // example, two rows for code A in month 3 of year Y with amounts 10 and 5 collapse to A →
        // Y → 3 → 15. An empty result skips the subtraction entirely.
        if(!(resultado = (devolucoes = new Sql(selDevolucao).executaQuery((rs) -> {
            return new ObjDevolucao(rs.getString(parametroAgrupamento), rs.getDate(XorStringDecoderB.decryptWithFixedKey("")), rs.getBigDecimal(""));
        })).stream().collect(Collectors.groupingBy((item) -> ((ObjDevolucao) item).codigo, Collectors.groupingBy((item) -> ((ObjDevolucao) item).data.getYear(), Collectors.groupingBy((item) -> ((ObjDevolucao) item).data.getMonth().getValue(), Collectors.reducing(BigDecimal.ZERO, (item) -> ((ObjDevolucao) item).valor, BigDecimal::add)))))).isEmpty()) {
            for(Map.Entry<String, Map<Integer, Map<Integer, BigDecimal>>> entry : resultado.entrySet()) {
                // Only codes already in mapaRelatorios, and years already present as keys in their
                // listaTotal, are subtracted. Amounts for any other code or year never reach the
                // report.
                if(mapaRelatorios.containsKey(entry.getKey())) {
                    ObjRelatorio obj = mapaRelatorios.get(entry.getKey());

                    for(Map.Entry<Integer, Map<Integer, BigDecimal>> entry2 : entry.getValue().entrySet()) {
                        if(obj.listaTotal.containsKey(entry2.getKey().toString())) {
                            BigDecimal[] valor = obj.listaTotal.get(entry2.getKey().toString());

                            for(Map.Entry<Integer, BigDecimal> entry3 : entry2.getValue().entrySet()) {
                                // Month number m goes to index m-1; for example, month 3 goes to
                                // index 2. This relies on meses listing months in order starting
                                // at 1, so that index m-1 is the slot the first loop filled for
                                // that month.
                                int posicao = entry3.getKey() - 1;
                                valor[posicao] = valor[posicao].subtract(entry3.getValue());
                            }
                        }
                    }
                }
            }
        }

        //-> IMPRIMINDO VALORES NO REPORT
        for (Map.Entry<String, ObjRelatorio> a : mapaRelatorios.entrySet()) {
            ObjRelatorio obj = a.getValue();

            // GRUPO and SUBGRUPO captions show only the name; other modes show code, separator and
            // name. A fixed text replaces both when the code is null or empty.
            if (tipoAgrupamentoEvolucaoVendas.in(TipoAgrupamentoEvolucaoVendas.GRUPO, TipoAgrupamentoEvolucaoVendas.SUBGRUPO)) {
                ut.escreveTexto(tituloAgrupamento + (Util.stringNullOrEmpty(obj.codigo) ? XorStringDecoderB.decryptWithFixedKey("") : obj.nome));
            } else {
                ut.escreveTexto(tituloAgrupamento + (Util.stringNullOrEmpty(obj.codigo) ? XorStringDecoderB.decryptWithFixedKey("") : obj.codigo + XorStringDecoderB.decryptWithFixedKey("") + obj.nome));
            }

            // Each year key becomes one report line. listaTotal is also a HashMap, so the order of
            // the years is not defined either.
            for (String b : obj.listaTotal.keySet()) {
                ut.inicioLinha();
                ut.escreveColuna(b);
                BigDecimal[] valor = obj.listaTotal.get(b);
                BigDecimal total = BigDecimal.ZERO;

                for (int i = 0; i < meses.length; i++) {
                    // In percentage mode each value is shown divided by 1000. divide(BigDecimal,
                    // int) treats the int as a rounding mode (2, ceiling) and keeps the dividend's
                    // scale.
                    ut.escreveColuna(valor[i].divide(new BigDecimal(percentual ? 1000 : 1), 2), 2); //-> VALOR
                    if (percentual) {
                        BigDecimal[] valores;
                        // The percentage compares with the year key one lower and uses the raw,
                        // undivided values, so the division by 1000 does not change the ratio. For
                        // example, 150 against 120 gives 1.25 at scale 2, times 100, which prints
                        // 125.00. A missing earlier year, or a zero value in it, writes 0.
                        if ((valores = obj.listaTotal.get(String.valueOf(Integer.parseInt(b) - 1))) != null && valores[i].compareTo(BigDecimal.ZERO) != 0) {
                            ut.escreveColuna(valor[i].divide(valores[i], 2, RoundingMode.HALF_EVEN).multiply(new BigDecimal(100)), 1); //-> PERCENTUAL
                        } else {
                            ut.escreveColuna(BigDecimal.ZERO, 1);
                        }
                    }
                    // The total adds the same divided values shown in the month cells, so it
                    // equals their sum and never includes the percentages.
                    total = total.add(valor[i].divide(new BigDecimal(percentual ? 1000 : 1), 2)); //-> TOTAL
                }

                ut.escreveColuna(total, 2);
                ut.fimLinha();
            }
        }

        // The footer is written with fixed arguments, and the report is closed before the Remessa
        // is taken.
        ut.inicioRodape();
        ut.escreveRodape(1, "");
        ut.fimRodape();
        ut.fimRelatorio();

        return ut.getRemessa();
    }

    /**
     * One report group holds its grouping code, its display name, and listaTotal, which maps each
     * year key to an array of monthly sums of length meses.length.
     */
    static class ObjRelatorio {

        public String codigo;
        public String nome;
        public Map<String, BigDecimal[]> listaTotal;
    }

    //-> OBJETO AUXILIAR PARA LEITURA DAS DEVOLUCOES
    static class ObjDevolucao {
        /**
         * Each instance holds one row of the second query. data must be non-null, because the
         * grouping calls getYear and getMonth on it.
         */
        private String codigo;
        private LocalDate data;
        private BigDecimal valor;

        public ObjDevolucao(String codigo, LocalDate data, BigDecimal valor){
            this.codigo = codigo;
            this.data = data;
            this.valor = valor;
        }
    }
}
