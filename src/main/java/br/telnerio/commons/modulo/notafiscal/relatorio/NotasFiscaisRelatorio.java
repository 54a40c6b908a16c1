/*
 * Builds an invoice listing from a query, prints it through a UViewer report and returns the
 * resulting Remessa. The single method first assembles a USelect, either an aggregated, grouped
 * form or a plain form, and adds date, branch, status, entity and prefix-filter conditions plus
 * one optional ordering. It then executes the query through Sql and writes parameter lines, title
 * cells and one row per result. While writing rows it tallies counts and totals in four buckets,
 * and it ends with two summary texts. The query must be complete before Sql is built, and viewer
 * calls must stay in their begin/end pairs.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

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
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Report generator whose only shown member is getRelatorio; imprimirParametroFilias is called
 * unqualified and is not declared here, so it comes from AbstractRelatorio.
 */
public class NotasFiscaisRelatorio extends AbstractRelatorio {

    /**
     * The ordering flags are tested in a fixed chain, so only the first true one among numero,
     * serie, data, valor and filial applies. detalhado selects the query shape and is later reused
     * as a loop flag. filiais must not be null because toArray is called on it.
     */
    public Remessa getRelatorio(final SaidaRelatorio saida, final List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, final Entidade entidade, String filtro, final boolean ocultarCanceladas,
                                final boolean ordenaPorNumero, final boolean ordenaPorSerie, final boolean ordenaPorData, final boolean ordenaPorValor, boolean detalhado,
                                final boolean ordenaPorFilial) throws UnicoMensagemUsuarioException {
        final USelect consulta;
        final String[] filtros;
        // Stays null when no ordering flag is true, and is passed to escreveParametro as it is.
        String descricaoOrdem = null;
        UViewer visualizador;
        Sql sqlNotaFiscal;

        // A missing start date becomes year 1, January 1, and a missing end date becomes
        // 9999-12-31. Both date conditions therefore always receive a value, and the range is
        // effectively open at that end.
        if (dataInicial == null) {
            dataInicial = DataHoraFactory.of(1, 1, 1);
        }

        if (dataFinal == null) {
            dataFinal = DataHoraFactory.of(9999, 12, 31);
        }

        // A null or blank filter leaves filtros null, which skips the prefix-condition block.
        // Otherwise two replace passes run, with the CRLF pair handled first so it is treated as
        // one unit, and the text is split into items. Each item becomes one prefix condition. The
        // normalised text is kept in filtro and printed later as a parameter.
        if (filtro == null || filtro.trim().isEmpty()) {
            filtros = null;
        } else {
            filtro = filtro.replace("\r\n", XorStringDecoderB.decryptWithFixedKey(""));
            filtro = filtro.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            filtros = filtro.split(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Aggregated shape: one column is a SUM, two Referencia entries add joined sources, and
        // twelve Agrupamento entries group the rows. Because of the SUM, a new non-aggregated
        // column here generally needs a matching Agrupamento. The row loop reads the same column
        // names whichever branch ran, so both branches must supply them.
        if (detalhado) {
            consulta = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                    new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
            consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        } else {
            // Plain shape with no aggregate and no grouping; columns come from one-, two- and
            // three-argument ColunaSQL forms and joins from single-argument Referencia.
            consulta = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        }

        // Both date bounds are inclusive (MAIOR_IGUAL_QUE and MENOR_IGUAL_QUE). The branch list is
        // converted to an AbstractPojo array so it can feed a CONTIDO_EM condition.
        consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));

        // Adds a DIFERENTE comparison against the integer id of StatusNotaFiscal.CANCELADA, and
        // only when ocultarCanceladas is false.
        if (!ocultarCanceladas) {
            consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));
        }

        // The entity filter is optional and compares by the entity's id.
        if (entidade != null) {
            consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, entidade.getId()));
        }

        // The prefix conditions are joined with AND as one parenthesised OR group. detalhado is no
        // longer needed for the query shape, so it is reset and reused as a seen-first-item flag.
        // The first item gets no OU; every later item is preceded by one. Example: items A, B, C
        // produce AND ( col starts A OU col starts B OU col starts C ).
        if (filtros != null && filtros.length > 0) {
            consulta.add(new Condicao(OperadorLogico.E));
            consulta.add(new Condicao(Separador.ABRE_PARENTESIS));
            detalhado = false;

            for (final String item : filtros) {
                if (detalhado) {
                    consulta.add(new Condicao(OperadorLogico.OU));
                } else {
                    detalhado = true;
                }

                consulta.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.COMECE_COM, item));
            }

            consulta.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Each branch adds its Ordem entries and sets the text that is printed as the ordering
        // parameter. The valor branch passes true as the second argument of its first Ordem,
        // unlike every other Ordem here.
        if (ordenaPorNumero) {
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            descricaoOrdem = XorStringDecoderB.decryptWithFixedKey("");
        } else if (ordenaPorSerie) {
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            descricaoOrdem = XorStringDecoderB.decryptWithFixedKey("");
        } else if (ordenaPorData) {
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            descricaoOrdem = XorStringDecoderB.decryptWithFixedKey("");
        } else if (ordenaPorValor) {
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            descricaoOrdem = XorStringDecoderB.decryptWithFixedKey("");
        } else if (ordenaPorFilial) {
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            consulta.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            descricaoOrdem = XorStringDecoderB.decryptWithFixedKey("");
        }

        // The query is executed before the viewer exists, so every condition and ordering must
        // already be added at this point.
        sqlNotaFiscal = new Sql(consulta);
        sqlNotaFiscal.executaQuery();
        // The viewer gets an empty int array and a 6-point Helvetica font. inicioRelatorio must
        // come before the parameter lines written next.
        visualizador = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[]{});
        visualizador.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));
        visualizador.inicioRelatorio();
        imprimirParametroFilias(visualizador, filiais);
        // The range prints the possibly defaulted dates, so a null input shows the year 1 or year
        // 9999 bound.
        visualizador.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decryptWithFixedKey("") + Util.formataDataHora(dataFinal, ""));

        if (entidade != null) {
            visualizador.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidade.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + entidade.getNome());
        }

        // Shows the normalised filter text with one more replacement applied for display; the
        // original blank check does not apply here, only null or empty.
        if (filtro != null && !filtro.isEmpty()) {
            visualizador.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), filtro.replace(XorStringDecoderB.decryptWithFixedKey(""), ""));
        }

        visualizador.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), descricaoOrdem);
        // Eleven title cells go between inicioTitulo and fimTitulo, two of them with width 18.
        // Each data row below writes exactly eleven cells, so adding a title means adding a cell
        // in the loop, and the reverse.
        visualizador.inicioTitulo();
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 18);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false, 18);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        visualizador.fimTitulo();
        // Four buckets are used: the split at the non-empty column test decides which column text
        // is shown and which pair is used, and the getInt == 1 test decides the Tipo1 variant.
        // Counts rise only on the first row of a key, while totals add every row.
        int qtd = 0;
        int qtdTipo1 = 0;
        int qtdOutra = 0;
        int qtdOutraTipo1 = 0;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal totalTipo1 = BigDecimal.ZERO;
        BigDecimal totalOutra = BigDecimal.ZERO;
        BigDecimal totalOutraTipo1 = BigDecimal.ZERO;

        // filtro is reused from here as the cell text for rows whose tested column is not 0.
        // txMultipla is the text for rows where it is 0.
        filtro = XorStringDecoderB.decryptWithFixedKey("");
        final String txMultipla = XorStringDecoderB.decryptWithFixedKey("");
        final String txParcial = "";
        final String txTotal = "";
        // Holds the composite keys already seen, so an invoice spread over several result rows is
        // counted once. All of its rows still add to the totals.
        final List chavesNotaFiscal = new ArrayList();

        while (sqlNotaFiscal.next()) {
            // Read with a second argument of 2, and used both as a cell and as the amount added to
            // the bucket total.
            final BigDecimal totalNota = sqlNotaFiscal.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2);
            final Class classe = StatusNotaFiscal.class;
            StatusNotaFiscal status;
            boolean encontrado = false;
            visualizador.inicioLinha();
            visualizador.escreveColuna(sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")));
            visualizador.escreveColuna(sqlNotaFiscal.getDate(XorStringDecoderB.decryptWithFixedKey("")));
            visualizador.escreveColuna(totalNota);
            visualizador.escreveColuna(sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")));

            // EnumUtils.getPorId maps the stored integer to a StatusNotaFiscal. When no constant
            // matches, getPorId returns null and the row falls back to NORMAL, so
            // status.getDescricao never runs on null.
            if ((status = (StatusNotaFiscal) EnumUtils.getPorId(classe, sqlNotaFiscal.getInt(XorStringDecoderB.decryptWithFixedKey("")))) == null) {
                status = StatusNotaFiscal.NORMAL;
            }

            visualizador.escreveColuna(status.getDescricao());
            // The key joins two column strings with nothing between them, and is used only for the
            // duplicate check below.
            final String chaveAtual = sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")) + "" + sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey(""));

            // encontrado is true only the first time a key appears, which limits the count
            // increments to once per key.
            if (chavesNotaFiscal.contains(chaveAtual)) {
                encontrado = false;
            } else {
                encontrado = true;
                chavesNotaFiscal.add(chaveAtual);
            }

            // A row goes to the first pair of buckets when the tested column is neither the
            // decoded comparison text nor empty. Example: two rows sharing a key, worth 10 and 5,
            // both in the non-Tipo1 side give qtd = 1 and total = 15.
            if (!sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")).equals(XorStringDecoderB.decryptWithFixedKey("")) && !sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("")) {
                visualizador.escreveColuna(txParcial);

                // A value of exactly 1 selects the Tipo1 bucket; any other value, including 0,
                // selects the plain one.
                if (sqlNotaFiscal.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1) {
                    if (encontrado) {
                        qtdTipo1++;
                    }

                    totalTipo1 = totalTipo1.add(totalNota);
                } else {
                    if (encontrado) {
                        qtd++;
                    }

                    total = total.add(totalNota);
                }
            } else {
                visualizador.escreveColuna(txTotal);

                if (sqlNotaFiscal.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1) {
                    if (encontrado) {
                        qtdOutraTipo1++;
                    }

                    totalOutraTipo1 = totalOutraTipo1.add(totalNota);
                } else {
                    if (encontrado) {
                        qtdOutra++;
                    }

                    totalOutra = totalOutra.add(totalNota);
                }
            }

            // A value of 0 prints txMultipla; anything else prints the reused filtro text.
            if (sqlNotaFiscal.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 0) {
                visualizador.escreveColuna(txMultipla);
            } else {
                visualizador.escreveColuna(filtro);
            }

            visualizador.escreveColuna(sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // When the first column read is null or empty, the second is printed; otherwise the
            // third.
            visualizador.escreveColuna(Util.stringNullOrEmpty(sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")))
                    ? sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")) : sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")));
            visualizador.escreveColuna(sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")));
            visualizador.escreveColuna(sqlNotaFiscal.getString(XorStringDecoderB.decryptWithFixedKey("")));
            visualizador.fimLinha();
        }

        // Closed once every row is consumed; the summary uses only the accumulated counters.
        sqlNotaFiscal.close();
        // Both summary texts are written inside this one inicioLinha/fimLinha pair.
        visualizador.inicioLinha();

        // The first summary holds qtd and total formatted to width 13. The Tipo1 count and total
        // are appended only when ocultarCanceladas is true.
        String txQuantidadeVlr = XorStringDecoderB.decryptWithFixedKey("") + qtd + XorStringDecoderB.decryptWithFixedKey("") + Util.formataNumero(total, "", 13);
        if (ocultarCanceladas) {
            txQuantidadeVlr += XorStringDecoderB.decryptWithFixedKey("")
                    + qtdTipo1
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + Util.formataNumero(totalTipo1, "", 13);
        }


        visualizador.escreveTexto(txQuantidadeVlr);

        // The second summary follows the same pattern for the other pair, with its Tipo1 part also
        // gated by ocultarCanceladas.
        txQuantidadeVlr = XorStringDecoderB.decryptWithFixedKey("")
                + qtdOutra
                + XorStringDecoderB.decryptWithFixedKey("")
                + Util.formataNumero(totalOutra, "", 13);
        if (ocultarCanceladas) {
            txQuantidadeVlr += XorStringDecoderB.decryptWithFixedKey("")
                    + qtdOutraTipo1
                    + XorStringDecoderB.decryptWithFixedKey("")
                    + Util.formataNumero(totalOutraTipo1, "", 13);

        }
        visualizador.escreveTexto(txQuantidadeVlr);
        visualizador.fimLinha();
        // fimRelatorio closes the document before getRemessa hands back the generated output.
        visualizador.fimRelatorio();
        return visualizador.getRemessa();
    }
}
