/*
 * Builds an ABC-curve ranking report that totals amounts per entity key and writes them, largest
 * first, with cumulative percentages and a class label through UViewer. getRelatorio fills one map
 * of CurvaABC accumulators by running query methods in order: either PDV sale notes and operations
 * followed by returns, or entry notes. When exactly one of products or services is chosen, it then
 * narrows each total to that item type. Every query method works on the same map passed in, and
 * the PDV loader also fills the instance field mapValorTrocaPDV, which the exchange footer reads
 * after the main footer.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Report generator whose only public entry point is getRelatorio; the other methods are steps it
 * calls on the shared map.
 */
public class CurvaABCRelatorio extends AbstractRelatorio {
    /**
     * Selects the note-type filter in getDadosSQLNotasFiscais; getRelatorio passes only
     * NOTA_ENTRADA there, since PDV sales use their own query.
     */
    private static final int NOTA_SAIDA = 0;
    private static final int NOTA_ENTRADA = 1;
    /**
     * Exchange values filled by TrocaPdvRN.carregaMapTroca while PDV rows are read;
     * escreveRelatorioTrocaMercadoria sums its values and writes its extra footers only when it is
     * not empty.
     */
    private final HashMap<Long, BigDecimal> mapValorTrocaPDV = new HashMap<>();

    /**
     * Loads the data first, then totals it, sorts it, and finally writes parameters, titles, rows
     * and footers, in that order, because UViewer output is sequential; returns the Remessa
     * produced by UViewer.
     */
    public Remessa getRelatorio(SaidaRelatorio UVIEWER_SAIDA_RELATORIO, List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, boolean saidaPdv, boolean produtos, boolean servicos, boolean agruparNotas, List<Long> codigos) throws UnicoMensagemUsuarioException {
        Map<String, CurvaABC> map = new HashMap<>();

        // In PDV mode, returns are read after sales so they can attach to entries the sales
        // created; entities found only in returns are added with a zero total. The entry-note
        // branch ignores codigos and agruparNotas.
        if (saidaPdv) {
            getDadosSQLNotasFiscaisSaidaPdv(map, listFilial, dataInicial, dataFinal, agruparNotas, codigos);
            getDadosSQLDevolucao(map, listFilial, dataInicial, dataFinal, codigos);

        } else {
            getDadosSQLNotasFiscais(NOTA_ENTRADA, map, listFilial, dataInicial, dataFinal);
        }

        // Runs only when exactly one type is chosen; with both or neither, the totals from the
        // note queries stay as loaded. It must come after the loaders because it reads the note
        // and operation ids they collected.
        if ((produtos && !servicos) || (!produtos && servicos)) {
            getDadosSQLItens(map, produtos, servicos, codigos);
        }

        BigDecimal totalAVista = BigDecimal.ZERO;
        BigDecimal totalAPrazo = BigDecimal.ZERO;
        BigDecimal totalGeral = BigDecimal.ZERO;
        BigDecimal totalDevolucao = BigDecimal.ZERO;
        BigDecimal totalVendido = BigDecimal.ZERO;
        BigDecimal totalBase = BigDecimal.ZERO;

        List<CurvaABC> list = new ArrayList<CurvaABC>(map.size());
        for (CurvaABC curva : map.values()) {
            // Net value per entity, e.g. total 100 and returns 30 give 70; it is stored on the
            // entry for the row loop below.
            BigDecimal valorVendido = curva.valorTotal.subtract(curva.valorDevolucao);

            //Somente valores maiores que zero
            if (valorVendido.compareTo(BigDecimal.ZERO) > 0) {
                totalBase = totalBase.add(valorVendido);
            }

            totalAVista = totalAVista.add(curva.valorAVista);
            totalAPrazo = totalAPrazo.add(curva.valorAPrazo);
            totalGeral = totalGeral.add(curva.valorTotal);
            totalDevolucao = totalDevolucao.add(curva.valorDevolucao);
            totalVendido = totalVendido.add(valorVendido);

            curva.valorVendido = valorVendido;
            list.add(curva);
        }

        //Ordem DESC a lista de acordo com o valor total do ranckeador
        list.sort((CurvaABC o1, CurvaABC o2) -> o2.valorTotal.compareTo(o1.valorTotal));

        int[] colunasOcultadas = !agruparNotas ? new int[]{} : new int[]{};
        // The title is chosen by the saidaPdv flag, which getTituloRelatorio receives as its
        // boolean argument.
        UViewer UVIEWER = new UViewer(UVIEWER_SAIDA_RELATORIO, getTituloRelatorio(saidaPdv), colunasOcultadas);
        UVIEWER.inicioRelatorio();
        UVIEWER.setFonte(new Font(Font.BOLD, 6, Font.NORMAL));
        imprimirParametroFilias(UVIEWER, listFilial);
        UVIEWER.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));

        // Each code is looked up through EntidadeRN; codes with no description are left out, and
        // separators are added only between appended entries.
        if (!Util.listNullOrEmpty(codigos)) {
            StringBuilder stringParametro = new StringBuilder();
            for (Long itemLong : codigos) {
                String descricao = (String) EntidadeRN.getInstance().buscarValorPorID(itemLong, XorStringDecoderB.decode(""));
                String codigoExibicao = (String) EntidadeRN.getInstance().buscarValorPorID(itemLong, "");
                if (descricao != null) {
                    if (stringParametro.length() > 0) {
                        stringParametro.append(XorStringDecoderB.decode(""));
                    }

                    stringParametro.append(codigoExibicao);
                    stringParametro.append(XorStringDecoderB.decode(""));
                    stringParametro.append(descricao);
                }
            }

            UVIEWER.escreveParametro(XorStringDecoderB.decode(""), stringParametro.toString());
        }

        String parametroTiposExibidos = "";
        if (produtos) {
            parametroTiposExibidos += "";
        }

        if (servicos) {
            parametroTiposExibidos = parametroTiposExibidos + (parametroTiposExibidos.isEmpty() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
        }

        // The selected-types parameter is written only when at least one type flag is set.
        if (produtos || servicos) {
            UVIEWER.escreveParametro(XorStringDecoderB.decode(""), parametroTiposExibidos);
        }

        // Title columns must match the escreveColuna calls of each row: three leading columns, two
        // more only when agruparNotas, then seven value and label columns.
        UVIEWER.inicioTitulo();
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), false);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), false);
        if (agruparNotas) {
            UVIEWER.escreveTitulo("", true);
            UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        }

        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), true);
        UVIEWER.escreveTitulo(XorStringDecoderB.decode(""), false);
        UVIEWER.fimTitulo();

        // Class cutoffs as positions in the ranked list, counted over every entry including those
        // skipped below; with 12 entries corte3 is 2.4 and corte2 is 6.0, so rows 1-2 get the
        // first label, 3-6 the second and 7 onward keep the empty label.
        double corte3 = list.size() * 20 / 100d;
        double corte2 = list.size() * 50 / 100d;

        int contador = 0;
        BigDecimal totalAcumulado = BigDecimal.ZERO;
        BigDecimal percentualAcumulado = BigDecimal.ZERO;

        // contador and the running totals advance only for printed rows, so row numbers stay
        // consecutive even when entries are skipped.
        for (CurvaABC curva : list) {
            // Entries whose gross total is zero or negative, such as those created only by
            // returns, get no row, though they still count in the footer totals.
            if (compareToZero(curva.valorTotal)) {
                // Share of the positive base in percent; e.g. net 50 over totalBase 200 gives
                // 25.000000.
                BigDecimal percentualTotal = curva.valorVendido.multiply(Util.CEM);
                contador++;

                String corte = "";

                // Dividing only when the base is positive avoids a division by zero; a zero base
                // means no entity has a positive net, so every row takes the zero branch below and
                // this value is never printed.
                if (totalBase.compareTo(BigDecimal.ZERO) > 0) {
                    percentualTotal = percentualTotal.divide(totalBase, 6, RoundingMode.HALF_DOWN);
                }

                // Negative nets of printed rows are also added, so the running total and
                // percentage can drop on such rows.
                totalAcumulado = totalAcumulado.add(curva.valorVendido);
                percentualAcumulado = percentualAcumulado.add(percentualTotal);

                // Fewer than five entries make corte3 below 1, and then every printed row gets the
                // first label.
                if (corte3 < 1 || contador <= corte3) {
                    corte = "";
                } else if (contador <= corte2) {
                    corte = XorStringDecoderB.decode("");
                }

                UVIEWER.inicioLinha();
                UVIEWER.escreveColuna(contador);
                UVIEWER.escreveColuna(curva.codigoEntidade);
                UVIEWER.escreveColuna(curva.nomeEntidade);

                if (agruparNotas) {
                    UVIEWER.escreveColuna(curva.valorAVista, 2);
                    UVIEWER.escreveColuna(curva.valorAPrazo, 2);
                }

                UVIEWER.escreveColuna(curva.valorTotal, 2);
                UVIEWER.escreveColuna(curva.valorDevolucao, 2);
                UVIEWER.escreveColuna(curva.valorVendido, 2);

                // Rows with a non-positive net print zeros and an empty label instead of running
                // figures.
                if (curva.valorVendido.compareTo(BigDecimal.ZERO) > 0) {
                    UVIEWER.escreveColuna(totalAcumulado, 2);
                    UVIEWER.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
                    UVIEWER.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
                    UVIEWER.escreveColuna(corte);
                } else {
                    UVIEWER.escreveColuna(BigDecimal.ZERO, false);
                    UVIEWER.escreveColuna(BigDecimal.ZERO, false);
                    UVIEWER.escreveColuna(BigDecimal.ZERO, false);
                    UVIEWER.escreveColuna("");
                }

                UVIEWER.fimLinha();
            }

        }

        // Footer positions follow the row column numbers: label at 3, then à vista and a prazo at
        // 4-5 when grouped, and total, returns and net in the next three positions.
        UVIEWER.saltaLinha();
        UVIEWER.inicioRodape();
        int posicao = 1;
        UVIEWER.escreveRodape(posicao, "");
        posicao = 3;
        UVIEWER.escreveRodape(posicao, XorStringDecoderB.decode(""));

        if (agruparNotas) {
            UVIEWER.escreveRodape(++posicao, totalAVista.setScale(2, RoundingMode.HALF_EVEN));
            UVIEWER.escreveRodape(++posicao, totalAPrazo.setScale(2, RoundingMode.HALF_EVEN));
        }

        UVIEWER.escreveRodape(++posicao, totalGeral.setScale(2, RoundingMode.HALF_EVEN));
        UVIEWER.escreveRodape(++posicao, totalDevolucao.setScale(2, RoundingMode.HALF_EVEN));
        UVIEWER.escreveRodape(++posicao, totalVendido.setScale(2, RoundingMode.HALF_EVEN));
        UVIEWER.fimRodape();

        // #[ESCREVE RELATÓRIO PAGAMENTO DE TROCA DE MERCADORIA]
        escreveRelatorioTrocaMercadoria(UVIEWER, agruparNotas, totalGeral, totalVendido);

        UVIEWER.fimRelatorio();

        return UVIEWER.getRemessa();
    }

    //[ESCREVA RELATÓRIO DE TROCA DE MERCADORIA]
    private void escreveRelatorioTrocaMercadoria(UViewer uviewer, boolean agruparNotas, BigDecimal totalGeral, BigDecimal totalVendido) {
        if (!Util.mapNullOrEmpty(mapValorTrocaPDV)) {

            // The incoming totalVendido is replaced by the sum of the exchange values; that sum is
            // what both footers use.
            totalVendido = mapValorTrocaPDV.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);

            uviewer.inicioRodape();
            int posicao = 1;
            uviewer.escreveRodape(posicao, "");
            posicao = 3;
            uviewer.escreveRodape(posicao, XorStringDecoderB.decode(""));

            if (agruparNotas) {
                posicao++;
                posicao++;
            }
            uviewer.escreveRodape(++posicao, totalVendido.negate());
            uviewer.fimRodape();

            uviewer.inicioRodape();
            posicao = 1;
            uviewer.escreveRodape(posicao, "");
            posicao = 3;
            uviewer.escreveRodape(posicao, XorStringDecoderB.decode(""));

            if (agruparNotas) {
                posicao++;
                posicao++;
            }
            uviewer.escreveRodape(++posicao, totalGeral.subtract(totalVendido));
            uviewer.fimRodape();
        }
    }

    /**
     * Sums returns per entity key, filtered by the branches, by the optional date bounds and by
     * codigos when given, and adds each sum to valorDevolucao of the matching entry, creating the
     * entry if needed.
     */
    private void getDadosSQLDevolucao(Map<String, CurvaABC> map, List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, List<Long> codigos) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(Funcao.SUM, "", ""));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(""));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listFilial.toArray(new Filial[listFilial.size()])));

        if (dataInicial != null) {
            usql.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (!Util.listNullOrEmpty(codigos)) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigos.toArray(new Long[]{})));
        }

        if (dataFinal != null) {
            usql.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));

        Sql sql = new Sql(usql);
        sql.executaQuery();

        while (sql.next()) {

            // Returns flagged as exchanges by TrocaPdvRN are skipped, so they do not lower the net
            // value.
            if (TrocaPdvRN.getInstance().isTroca(sql.getLong(XorStringDecoderB.decode("")))) {
                continue;
            }

            String chave = sql.getString(XorStringDecoderB.decode(""));

            CurvaABC curva = map.get(chave);
            if (curva == null) {
                curva = new CurvaABC();
                curva.codigoEntidade = chave;
                curva.nomeEntidade = sql.getString(XorStringDecoderB.decode(""));

                // An empty key gets an empty name whatever the query returned, so unidentified
                // rows share one unnamed entry.
                if (chave.isEmpty()) {
                    curva.nomeEntidade = "";
                }

                map.put(chave, curva);
            }

            curva.somaValorDevolucao(sql.getBigDecimal(""));
        }

        sql.close();
    }

    /**
     * Queries notes in one of the three accepted statuses, with at least one of two flags set to
     * SIM, of the type picked by tipoNota, within the branches and optional dates; getDadosSQL
     * then merges the grouped rows into the map.
     */
    private void getDadosSQLNotasFiscais(int tipoNota, Map<String, CurvaABC> map, List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));

        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia("", "", XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        usql.add(new Condicao(OperadorLogico.E));
        // The parentheses keep the OR between the two flags apart from the AND conditions that
        // follow.
        usql.add(new Condicao(Separador.ABRE_PARENTESIS));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        usql.add(new Condicao(OperadorLogico.OU));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        usql.add(new Condicao(Separador.FECHA_PARENTESIS));

        usql.add(new Condicao(OperadorLogico.E));

        if (tipoNota == NOTA_SAIDA) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        } else {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
        }

        usql.add(new Condicao(OperadorLogico.E));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listFilial.toArray(new Filial[listFilial.size()])));

        // Each optional date bound adds its own AND connector first, so a missing bound leaves no
        // dangling operator.
        if (dataInicial != null) {
            usql.add(new Condicao(OperadorLogico.E));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            usql.add(new Condicao(OperadorLogico.E));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        usql.add(new Agrupamento(""));
        usql.add(new Agrupamento(""));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));

        getDadosSQL(usql, map);
    }

    /**
     * Builds the PDV sales query; the two correlated subselects become extra columns only when
     * agruparNotas is set, because only the split into à vista and a prazo reads them.
     * getDadosSQLNotaFiscalPdv then reads the rows.
     */
    private void getDadosSQLNotasFiscaisSaidaPdv(Map<String, CurvaABC> map, List<Filial> listFilial, LocalDate dataInicial, LocalDate dataFinal, boolean agruparNotas, List<Long> codigos) {
        USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelect.add(new Referencia("", XorStringDecoderB.decode("")));
        // IGUAL_REFERENCIA_EXTERNA ties the subselect to the current row of the outer query.
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

        USelect subSelect2 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelect2.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelect2.add(new Referencia("", XorStringDecoderB.decode("")));
        subSelect2.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));

        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        //[ADICIONA FILTRO DE CONDIÇÃO PARA CODIGO]
        if (!Util.listNullOrEmpty(codigos)) {
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, codigos.toArray(new Long[]{})));
        }

        if (agruparNotas) {
            usql.add(new ColunaSQL(subSelect));
            usql.add(new ColunaSQL(subSelect2));
        }

        usql.add(new Referencia("", ""));
        usql.add(new Referencia(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode("")));

        usql.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(listFilial)));

        if (dataInicial != null) {
            usql.add(new Condicao(OperadorLogico.E));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            usql.add(new Condicao(OperadorLogico.E));
            usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        usql.add(new Condicao(OperadorLogico.E));
        // The parenthesised pair keeps rows whose column is null or different from 1 as one
        // condition joined by AND.
        usql.add(new Condicao(Separador.ABRE_PARENTESIS));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        usql.add(new Condicao(OperadorLogico.OU));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        usql.add(new Condicao(Separador.FECHA_PARENTESIS));

        usql.add(new Agrupamento(""));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));
        usql.add(new Agrupamento(XorStringDecoderB.decode("")));

        getDadosSQLNotaFiscalPdv(usql, map, agruparNotas);
    }

    /**
     * For each entity, loads the item lines of its collected notes and then of its operations,
     * summing only the chosen type into product or service totals, and then calls rateioValores to
     * rescale the entry; this runs up to two queries per entity.
     */
    private void getDadosSQLItens(Map<String, CurvaABC> map, boolean produtos, boolean servicos, List<Long> codigos) {
        for (Map.Entry<String, CurvaABC> itemMap : map.entrySet()) {
            CurvaABC curvaABC = itemMap.getValue();

            // Entities with no collected ids skip the query, because an empty list would not split
            // into valid ids.
            if (!curvaABC.idsNotasFiscais.trim().isEmpty()) {
                USelect usql = new USelect(XorStringDecoderB.decode(""));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));

                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, curvaABC.idsNotasFiscais.split(XorStringDecoderB.decode(""))));

                Sql sql = new Sql(usql);
                sql.executaQuery();

                while (sql.next()) {
                    // A line counts only when its type matches a selected flag; lines of the other
                    // type are ignored.
                    if (produtos && sql.getString(XorStringDecoderB.decode("")).equals(TipoRegistroProduto.PRODUTO.getId())) {
                        curvaABC.addValorProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    } else if (servicos && sql.getString(XorStringDecoderB.decode("")).equals(TipoRegistroProduto.SERVICO.getId())) {
                        curvaABC.addValorServico(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    }
                }

                sql.close();
            }

            if (!curvaABC.idsOperacao.trim().isEmpty()) {
                USelect usql = new USelect(XorStringDecoderB.decode(""));
                usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

                usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, curvaABC.idsOperacao.split(XorStringDecoderB.decode(""))));

                Sql sql = new Sql(usql);
                sql.executaQuery();

                while (sql.next()) {
                    if (produtos && sql.getString(XorStringDecoderB.decode("")).equals(TipoRegistroProduto.PRODUTO.getId())) {
                        curvaABC.addValorProduto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    } else if (servicos && sql.getString(XorStringDecoderB.decode("")).equals(TipoRegistroProduto.SERVICO.getId())) {
                        curvaABC.addValorServico(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    }
                }

                sql.close();
            }

            // Rescaling runs for every entity, even one with no item lines, whose product and
            // service totals stay zero.
            curvaABC.rateioValores();

        }

    }

    /**
     * Merges grouped note rows into the map: each row's note id is appended to the entry and its
     * total, rounded to scale 2, and its à vista and a prazo values are added to the entry's sums.
     */
    private void getDadosSQL(USelect usql, Map<String, CurvaABC> map) {
        Sql sql = new Sql(usql);
        sql.executaQuery();

        while (sql.next()) {
            String chave = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = sql.getBigDecimal("", 2);
            BigDecimal valorAVista = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorAPrazo = sql.getBigDecimal(XorStringDecoderB.decode(""));

            CurvaABC curva = map.get(chave);
            if (curva == null) {
                curva = new CurvaABC();
                curva.codigoEntidade = chave;
                curva.nomeEntidade = sql.getString(XorStringDecoderB.decode(""));

                if (chave.isEmpty()) {
                    curva.nomeEntidade = "";
                }

                map.put(chave, curva);
            }

            curva.addNota(sql.getString(""));
            curva.somaValorTotal(valorTotal);
            curva.somaValorAVista(valorAVista);
            curva.somaValorAPrazo(valorAPrazo);
        }

        sql.close();
    }

    /**
     * Reads PDV sales rows into the map. Rows with a non-zero operation marker are handled as
     * operations; their ids are kept and, when grouped, their split into à vista and a prazo is
     * deferred to getDadosSQLPDV. Other rows are handled as notes, split right away. The gross
     * total is added for both kinds.
     */
    private void getDadosSQLNotaFiscalPdv(USelect usql, Map<String, CurvaABC> map, boolean agruparNotas) {
        List<Long> listPdvOperacoes = new ArrayList<>();

        Sql sql = new Sql(usql);
        sql.executaQuery();

        while (sql.next()) {

            //[CARREGA MAP COM AS OPERAÇÕES DE TROCA]
            if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                TrocaPdvRN.getInstance().carregaMapTroca(sql.getLong(""), mapValorTrocaPDV);
            }

            String chave = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = sql.getBigDecimal("", 2);
            BigDecimal valorAVista = BigDecimal.ZERO;
            BigDecimal valorAPrazo = BigDecimal.ZERO;

            CurvaABC curva = map.get(chave);
            if (curva == null) {
                curva = new CurvaABC();
                curva.codigoEntidade = chave;
                curva.nomeEntidade = sql.getString(XorStringDecoderB.decode(""));

                if (chave.isEmpty()) {
                    curva.nomeEntidade = "";
                }

                map.put(chave, curva);
            }

            if (!Util.intNullOuZero(sql.getInt(XorStringDecoderB.decode("")))) {
                curva.addOperacao(sql.getString(""));

                if (agruparNotas) {
                    listPdvOperacoes.add(sql.getLong(""));
                }
            } else {
                curva.addNota(sql.getString(""));

                if (agruparNotas) {
                    // When only the first of the two payment values is positive, the whole row
                    // total goes to à vista; when only the second is, it goes to a prazo; any
                    // other mix is split proportionally by calularAvistaAprazo.
                    if (sql.getBigDecimal(XorStringDecoderB.decode("")).compareTo(BigDecimal.ZERO) > 0 && (sql.getBigDecimal(XorStringDecoderB.decode("")).compareTo(BigDecimal.ZERO)) == 0) {
                        valorAVista = sql.getBigDecimal("", 2);
                    } else if (sql.getBigDecimal(XorStringDecoderB.decode("")).compareTo(BigDecimal.ZERO) > 0 && (sql.getBigDecimal(XorStringDecoderB.decode("")).compareTo(BigDecimal.ZERO)) == 0) {
                        valorAPrazo = sql.getBigDecimal("", 2);
                    } else {
                        CurvaABC curvaABC = calularAvistaAprazo(sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(""));
                        valorAVista = curvaABC.valorAVista;
                        valorAPrazo = curvaABC.valorAPrazo;
                    }
                }

            }

            curva.somaValorTotal(valorTotal);
            curva.somaValorAVista(valorAVista);
            curva.somaValorAPrazo(valorAPrazo);
        }

        sql.close();

        // The list is filled only when agruparNotas is set, so this extra query runs only for
        // grouped reports with operations.
        if (!Util.listNullOrEmpty(listPdvOperacoes)) {
            getDadosSQLPDV(map, listPdvOperacoes);
        }
    }

    /**
     * Distribui os valores das operações de PDV informadas entre à vista e a prazo.
     */
    private void getDadosSQLPDV(Map<String, CurvaABC> map, List<Long> listPdvOperacoes) {
        USelect usql = new USelect(XorStringDecoderB.decode(""));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        usql.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
        usql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usql.add(new Referencia("", "", XorStringDecoderB.decode("")));
        usql.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listPdvOperacoes.toArray(new Long[listPdvOperacoes.size()])));

        Sql sql = new Sql(usql);
        sql.executaQuery();

        while (sql.next()) {
            // Each row's value goes wholly to one side, chosen by OperacaoRN.isPagamentoAVista
            // from the code type, the dates and the TEF payment data.
            String tipoCodigo = sql.getString("");
            String chave = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = sql.getBigDecimal("", 2);
            BigDecimal valorAVista = BigDecimal.ZERO;
            BigDecimal valorAPrazo = BigDecimal.ZERO;

            LocalDate dataEmissao = sql.getDate("");
            LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
            int tipoPagamentoTef = sql.getInt(XorStringDecoderB.decode(""));
            TipoFormaPagamentoTef tipoFormaPagamentoTef = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decode("")));

            if (OperacaoRN.getInstance().isPagamentoAVista(tipoCodigo, dataEmissao, dataVencimento, tipoFormaPagamentoTef, tipoPagamentoTef)) {
                valorAVista = valorTotal;
            } else {
                valorAPrazo = valorTotal;
            }

            CurvaABC curva = map.get(chave);
            if (curva == null) {
                curva = new CurvaABC();
                curva.codigoEntidade = chave;
                curva.nomeEntidade = sql.getString(XorStringDecoderB.decode(""));

                if (chave.isEmpty()) {
                    curva.nomeEntidade = "";
                }

                map.put(chave, curva);
            }

            curva.addOperacao(sql.getString(XorStringDecoderB.decode("")));
            // Only à vista and a prazo are added here; valorTotal is not changed, since
            // getDadosSQLNotaFiscalPdv already added the total for these operations.
            curva.somaValorAVista(valorAVista);
            curva.somaValorAPrazo(valorAPrazo);
        }

        sql.close();
    }

    /**
     * Returns a fixed base title plus one of two suffixes picked by the flag.
     */
    private String getTituloRelatorio(boolean agruparNotas) {
        String titulo = XorStringDecoderB.decode("");

        if (agruparNotas) {
            titulo += XorStringDecoderB.decode("");
        } else {
            titulo += XorStringDecoderB.decode("");
        }

        return titulo;
    }

    /**
     * Fits a split to a total: if the parts already add up to it they are kept, otherwise à vista
     * keeps its share and a prazo takes the rest. E.g. 30 and 70 against total 50 give a share of
     * 0.3, so 15.00 à vista and 35.00 a prazo. The returned CurvaABC only carries the two values.
     */
    private CurvaABC calularAvistaAprazo(BigDecimal valorAVista, BigDecimal valorAPrazo, BigDecimal valorTotal) {
        BigDecimal valorSomatizadoAVistaPrazo = valorAVista.add(valorAPrazo);

        CurvaABC curvaABC = new CurvaABC();

        if (valorSomatizadoAVistaPrazo.compareTo(valorTotal) == 0) {
            curvaABC.somaValorAVista(valorAVista);
            curvaABC.somaValorAPrazo(valorAPrazo);
            return curvaABC;
        }
        // A zero sum of the parts is replaced by 1 to avoid dividing by zero; with both parts zero
        // the share is 0 and the whole total goes to a prazo.
        if (valorSomatizadoAVistaPrazo.compareTo(BigDecimal.ZERO) == 0) {
            valorSomatizadoAVistaPrazo = BigDecimal.ONE;
        }

        BigDecimal percentual = valorAVista.divide(valorSomatizadoAVistaPrazo, 10, RoundingMode.HALF_EVEN);

        valorAVista = valorTotal.multiply(percentual).setScale(2, RoundingMode.HALF_EVEN);
        // Taking a prazo as the remainder makes the two parts add exactly to valorTotal after
        // rounding.
        valorAPrazo = valorTotal.subtract(valorAVista);

        curvaABC.somaValorAVista(valorAVista);
        curvaABC.somaValorAPrazo(valorAPrazo);
        return curvaABC;
    }

    /**
     * True only for values strictly greater than zero; null is not handled.
     */
    private boolean compareToZero(BigDecimal bigDecimal) {
        return bigDecimal.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Accumulates one entity's figures across all queries: gross total, returns, à vista and a
     * prazo parts, the net computed later in getRelatorio, product and service item totals, and
     * the note and operation ids used to fetch item lines.
     */
    private class CurvaABC {
        String codigoEntidade;
        String nomeEntidade;
        /**
         * Ids are kept as one separator-joined string, starting empty, which getDadosSQLItens
         * splits back into an array for its IN filter.
         */
        String idsNotasFiscais = "";
        String idsOperacao = "";
        BigDecimal valorAVista = BigDecimal.ZERO;
        BigDecimal valorAPrazo = BigDecimal.ZERO;
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal valorDevolucao = BigDecimal.ZERO;
        BigDecimal valorVendido = BigDecimal.ZERO;
        BigDecimal valorTotalProdutos = BigDecimal.ZERO;
        BigDecimal valorTotalServicos = BigDecimal.ZERO;

        /**
         * The separator goes only between ids, so the first id is stored without a leading
         * separator.
         */
        public void addNota(String idNota) {
            idsNotasFiscais += idsNotasFiscais.isEmpty() ? idNota : (XorStringDecoderB.decode("") + idNota);
        }

        public void addOperacao(String idOperacao) {
            idsOperacao += idsOperacao.isEmpty() ? idOperacao : (XorStringDecoderB.decode("") + idOperacao);
        }

        public void somaValorTotal(BigDecimal valor) {
            valorTotal = valorTotal.add(valor);
        }

        public void somaValorAPrazo(BigDecimal valor) {
            valorAPrazo = valorAPrazo.add(valor);
        }

        public void somaValorAVista(BigDecimal valor) {
            valorAVista = valorAVista.add(valor);
        }

        public void somaValorDevolucao(BigDecimal valor) {
            valorDevolucao = valorDevolucao.add(valor);
        }

        public void addValorProduto(BigDecimal valor) {
            valorTotalProdutos = valorTotalProdutos.add(valor);
        }

        public void addValorServico(BigDecimal valor) {
            valorTotalServicos = valorTotalServicos.add(valor);
        }

        /**
         * Replaces valorTotal with the summed item values of the chosen type and rescales à vista
         * and a prazo to keep their former shares. E.g. total 200 with a prazo 50 and à vista 150,
         * and products 80, give shares 25 and 75, a new total of 80.00, a prazo 20.00 and à vista
         * 60.00.
         */
        public void rateioValores() {
            BigDecimal somaProdutoServico = BigDecimal.ZERO;

            //Soma total produtos e serviços vindo do DB
            somaProdutoServico = somaProdutoServico.add(valorTotalProdutos);
            somaProdutoServico = somaProdutoServico.add(valorTotalServicos);

            if (valorTotal != somaProdutoServico) {
                // Shares are percentages of the old total at six decimals; a side that is zero
                // keeps share 0 and is not rescaled, so it stays at its old value.
                BigDecimal percentorPrazo = BigDecimal.ZERO;
                BigDecimal percentualAVista = BigDecimal.ZERO;

                //Percentual a prazo e à vista sobre o valor total atual
                if (compareToZero(valorAPrazo)) {
                    BigDecimal percentualTotal = valorAPrazo.multiply(Util.CEM);
                    percentorPrazo = percentualTotal.divide(valorTotal, 6, RoundingMode.HALF_DOWN);
                }

                if (compareToZero(valorAVista)) {
                    BigDecimal percentualTotal = valorAVista.multiply(Util.CEM);
                    percentualAVista = percentualTotal.divide(valorTotal, 6, RoundingMode.HALF_DOWN);
                }

                //Altera os valores conforme a soma de produtos e serviços vindos do db
                valorTotal = somaProdutoServico.setScale(2, RoundingMode.HALF_DOWN);

                //Valor é rateado pelo percentual
                if (compareToZero(percentorPrazo)) {
                    valorAPrazo = valorTotal.divide(Util.CEM, 6, RoundingMode.HALF_DOWN).multiply(percentorPrazo).setScale(2, RoundingMode.HALF_DOWN);
                }

                //Valor é rateado pelo percentual
                if (compareToZero(percentualAVista)) {
                    valorAVista = valorTotal.divide(Util.CEM, 6, RoundingMode.HALF_DOWN).multiply(percentualAVista).setScale(2, RoundingMode.HALF_DOWN);
                }

            }

        }
    }

}
