/*
 * Builds a service-order report and returns it as the Remessa produced by a UViewer. getRelatorio
 * first loads the labels for up to ten extra fields, then runs a filtered order query, and for
 * each order row runs a second query for its items, keeping the records in a map keyed by order
 * code. It then sorts the records by code, writes the filter summary as the title block, and
 * writes one header per order. In analytic mode it adds the extra fields and descriptive texts,
 * and when items are requested it adds an item grid with per-order footers. A grand total closes
 * the report.
 */
package br.telnerio.commons.modulo.ordemservico.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Area;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Prioridade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Stateless apart from the two pattern fields, so one instance can serve repeated getRelatorio
 * calls; every query, record and viewer is created per call.
 */
public class OrdemServicoRelatorio extends AbstractRelatorio {

    /**
     * Passed as the format pattern to Util.formataDataHora for the date-time filters shown in the
     * title block.
     */
    String mascaraDataHora = "";
    /**
     * Passed as the format pattern to Util.formataDataHora for the order date, end date and
     * forecast date in each order header.
     */
    String mascaraData = "";

    /**
     * Null Long, date and status arguments disable their filter and their title line. filiais must
     * be non-null, because getSqlOrdemServico calls size() on it, and tipoRelatorio must be
     * non-null, because escreveTitulos calls getDescricao on it. The viewer calls keep a fixed
     * order: start report, branch parameters, title start, filter lines, title end, one block per
     * order, grand total, report end, and only then getRemessa.
     */
    public Remessa getRelatorio(SaidaRelatorio saida,
                                List<Filial> filiais,
                                Long codigoArea,
                                Long codigoEntidadeComercial,
                                Long codigoEntidade,
                                Long codigoPrioridade,
                                String numeroFabricacao,
                                LocalDate dataInicial,
                                LocalDate dataFinal,
                                LocalDate dataInicialPrevisao,
                                LocalDate dataFinalPrevisao,
                                LocalDateTime dataHoraInicial,
                                LocalDateTime dataHoraFinal,
                                StatusOrdemServico statusOrdemServico,
                                TipoRelatorio tipoRelatorio,
                                boolean imprimirItens) throws UnicoMensagemUsuarioException {


        // Loaded once per report and reused for every order, so the extra-field configuration is
        // read a single time rather than once per row.
        HashMap<String, String> nomesDaCamposExtras = buscaCamposExtras();
        List<RegistroOS> dadosOrdemServico = carregaDadosOS(filiais, codigoArea, codigoEntidadeComercial,
                                                            codigoEntidade, codigoPrioridade, numeroFabricacao,
                                                            dataInicial, dataFinal, dataInicialPrevisao, dataFinalPrevisao,
                                                            dataHoraInicial, dataHoraFinal, statusOrdemServico);
        // carregaDadosOS returns the values of a HashMap, whose order is not tied to the query's
        // ordering, so this sort by order code fixes the printed sequence.
        dadosOrdemServico.sort((osA, osB) -> Util.compararObjetos(osA.codigoOrdemServico, osB.codigoOrdemServico));


        UViewer viewer = new UViewer(saida, XorStringDecoderB.decode(""), new int[]{});
        viewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        viewer.inicioRelatorio();
        imprimirParametroFilias(viewer, filiais);
        viewer.inicioTitulo();

        escreveTitulos(viewer, tipoRelatorio, imprimirItens, codigoArea,
                       codigoEntidadeComercial, codigoEntidade, codigoPrioridade,
                       numeroFabricacao, dataInicial, dataFinal,
                       dataInicialPrevisao,dataFinalPrevisao,
                       dataHoraInicial, dataHoraFinal, statusOrdemServico);

        viewer.fimTitulo();
        // totalGeralOS sums each order's rounded valorOS. totalGeralItens sums only the gross item
        // totals, and only for orders whose item grid is printed.
        BigDecimal totalGeralOS = BigDecimal.ZERO;
        BigDecimal totalGeralItens = BigDecimal.ZERO;
        for (RegistroOS ordemServico : dadosOrdemServico) {
            totalGeralOS = totalGeralOS.add(ordemServico.valorOS);
            dadosCabecalho(viewer, ordemServico);
            // The analytic branch runs only on equality with ANALITICO. Any other report type
            // prints just the header lines and, optionally, the items.
            if (TipoRelatorio.ANALITICO.equals(tipoRelatorio)){
                // Tries extra fields 1 to 10 in order. A field prints only when buscaCamposExtras
                // stored a label under String.valueOf(i) and the order has a non-empty value for
                // it, because escreveTexto skips empty text.
                for (int i = 1; i <= 10; i++) {
                    final String numeroCampoExtra = String.valueOf(i);
                    if (nomesDaCamposExtras.containsKey(numeroCampoExtra)) {
                        escreveTexto(viewer, nomesDaCamposExtras.get(numeroCampoExtra) + XorStringDecoderB.decode(""), buscaValorCampoExtra(ordemServico, i));
                    }
                }
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.descricaoArea);
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.nomeTecnico);
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.descricaoItemOS);
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.problemaDescrito);
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.descricaoPrioridade);
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.servicoExecutado);
                escreveTexto(viewer, XorStringDecoderB.decode(""), ordemServico.servicoNaoExecutado);
            }


            // Orders with no surviving items get no grid and no footer, and add nothing to
            // totalGeralItens, even when imprimirItens is true.
            if (imprimirItens && !Util.listNullOrEmpty(ordemServico.itens)) {
                // The current text grey level is saved so the 0.9 shade applies only to this
                // grid's eight header cells; it is restored right after fimTitulo.
                float grauCinzaTexto = viewer.getGrauCinzaTexto();
                viewer.setGrauCinzaTexto(0.9f);
                // These eight header cells line up with the eight columns written per item row:
                // code, name, unit, quantity, price, discount, gross and net.
                viewer.escreveColunaComFundo("", false);
                viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
                viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
                viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
                viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
                viewer.escreveColunaComFundo("", true);
                viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
                viewer.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
                viewer.fimTitulo();
                viewer.setGrauCinzaTexto(grauCinzaTexto);
                // Per-order subtotals, built from the values already rounded to two decimals in
                // adicionaItens.
                BigDecimal totalBrutoItens = BigDecimal.ZERO;
                BigDecimal totalLiquidoItens = BigDecimal.ZERO;
                for (RegistroItem item : ordemServico.itens) {
                    totalBrutoItens = totalBrutoItens.add(item.totalBruto);
                    totalLiquidoItens = totalLiquidoItens.add(item.totalLiquido);
                    viewer.inicioLinha();
                    viewer.escreveColuna(item.codigoProduto);
                    viewer.escreveColuna(item.nomeProduto);
                    viewer.escreveColuna(item.unidadeMedidaProduto);
                    // Items with a non-empty quantidadeHora show that text in the quantity column,
                    // passed with the extra true argument; otherwise the scaled BigDecimal
                    // quantity is shown.
                    if (!Util.stringNullOrEmpty(item.quantidadeHora)) {
                        viewer.escreveColuna(item.quantidadeHora, true);
                    } else {
                        viewer.escreveColuna(item.quantidade);
                    }
                    viewer.escreveColuna(item.preco);
                    viewer.escreveColuna(item.desconto);
                    viewer.escreveColuna(item.totalBruto);
                    viewer.escreveColuna(item.totalLiquido);
                    viewer.fimLinha();
                }
                // The footer grey level is saved and restored in the same way, so the shade set
                // here does not carry over into later orders. Footer slots 7 and 8 fall under the
                // gross and net columns.
                float grauCinzaRodape = viewer.getGrauCinzaRodape();
                viewer.setGrauCinzaRodape(0.9f);
                viewer.inicioRodape();
                viewer.escreveRodape(1, "");
                viewer.escreveRodape(6, XorStringDecoderB.decode(""));
                viewer.escreveRodape(7, totalBrutoItens,2);
                viewer.escreveRodape(8, totalLiquidoItens,2);
                viewer.fimRodape();
                viewer.saltaLinha();
                viewer.setGrauCinzaRodape(grauCinzaRodape);
                // Only the gross subtotal goes into the grand item total; the net subtotal is
                // printed per order and then dropped.
                totalGeralItens = totalGeralItens.add(totalBrutoItens);
            }
            // Separates each order block from the next, whether or not items were printed.
            viewer.saltaLinha();
        }
        // Both totals cover only the orders printed above, because they are accumulated inside the
        // same loop.
        imprimirTotalGeral(viewer, imprimirItens, totalGeralOS, totalGeralItens);
        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Writes label plus text as a single unshaded line. When the text is null or empty the whole
     * line, label included, is left out, so blank fields leave no gap in the analytic block.
     */
    public void escreveTexto(UViewer viewer, String label, String texto) {
        if (texto != null && !texto.isEmpty()) {
            viewer.inicioLinha();
            viewer.escreveTextoSemFundo(label + texto);
            viewer.fimLinha();
        }
    }

    /**
     * Maps the index 1 to 10 onto the matching extraN field of the record. Any other index leaves
     * valor null, which escreveTexto treats as nothing to print.
     */
    private String buscaValorCampoExtra(RegistroOS os, int campoExtra) {
        String valor = null;
        switch (campoExtra){
            case 1:
                valor = os.extra1;
                break;
            case 2:
                valor = os.extra2;
                break;
            case 3:
                valor = os.extra3;
                break;
            case 4:
                valor = os.extra4;
                break;
            case 5:
                valor = os.extra5;
                break;
            case 6:
                valor = os.extra6;
                break;
            case 7:
                valor = os.extra7;
                break;
            case 8:
                valor = os.extra8;
                break;
            case 9:
                valor = os.extra9;
                break;
            case 10:
                valor = os.extra10;
                break;
        }
        return valor;
    }

    /**
     * Builds the order query. The columns are added first, then one condition for each filter that
     * is set, then the ordering. Every condition is added only when its argument is non-null, and
     * for numeroFabricacao only when it is also non-empty, so with all filters null only the
     * branch list can restrict the rows.
     */
    private USelect getSqlOrdemServico(List<Filial> filiais,
                                       Long codigoArea,
                                       Long codigoEntidadeComercial,
                                       Long codigoEntidade,
                                       Long codigoPrioridade,
                                       String numeroFabricacao,
                                       LocalDate dataInicial,
                                       LocalDate dataFinal,
                                       LocalDate dataInicialPrevisao,
                                       LocalDate dataFinalPrevisao,
                                       LocalDateTime dataHoraInicial,
                                       LocalDateTime dataHoraFinal,
                                       StatusOrdemServico statusOrdemServico) {
        // The final date is moved one day ahead and then compared with a strict less-than. With a
        // final day D the bound becomes D+1, so values at any time during D still qualify while
        // D+1 itself is excluded.
        LocalDate dataFinalInclusiva = dataFinal;
        if (dataFinal != null) {
            dataFinalInclusiva = dataFinalInclusiva.plusDays(1);
        }

        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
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

        if (codigoArea != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoArea));
        }
        if (codigoEntidadeComercial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEntidadeComercial));
        }
        if (codigoEntidade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEntidade));
        }
        if (codigoPrioridade != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoPrioridade));
        }
        // An empty branch list adds no condition, so it means every branch rather than none.
        if (filiais.size() > 0) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        }
        // The start date is inclusive. The forecast range below, by contrast, uses plain inclusive
        // bounds on both ends with no added day.
        if (dataInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, dataFinalInclusiva));
        }
        if (dataInicialPrevisao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicialPrevisao));
        }
        if (dataFinalPrevisao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinalPrevisao));
        }
        if (dataHoraInicial != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataHoraInicial));
        }
        if (dataHoraFinal != null) {
            // inclui todo o minuto da data/hora final
            dataHoraFinal = dataHoraFinal.plusSeconds(59);
            // The reassignment changes only this method's copy of the parameter. escreveTitulos
            // gets the caller's value, so the title shows the minute as entered, for example
            // 14:30, while the query runs up to 14:30:59.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataHoraFinal));
        }

        if (numeroFabricacao != null && !numeroFabricacao.isEmpty()) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroFabricacao));
        }

        // The status is compared by the int value of its id, which is the same numeric form
        // carregaDadosOS reads back with getInt and dadosCabecalho resolves through
        // EnumUtils.getPorId.
        if (statusOrdemServico != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, statusOrdemServico.getId().intValue()));
        }

        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }


    /**
     * Runs the order query and fills one RegistroOS per row. Each record has its item list filled
     * in straight away by a separate query, so one report issues one order query plus one item
     * query per row returned.
     */
    private List<RegistroOS> carregaDadosOS(List<Filial> filiais,
                                            Long codigoArea,
                                            Long codigoEntidadeComercial,
                                            Long codigoEntidade,
                                            Long codigoPrioridade,
                                            String numeroFabricacao,
                                            LocalDate dataInicial,
                                            LocalDate dataFinal,
                                            LocalDate dataInicialPrevisao,
                                            LocalDate dataFinalPrevisao,
                                            LocalDateTime dataHoraInicial,
                                            LocalDateTime dataHoraFinal,
                                            StatusOrdemServico statusOrdemServico) {
        Sql sql = new Sql(getSqlOrdemServico(filiais, codigoArea, codigoEntidadeComercial,
                                             codigoEntidade, codigoPrioridade, numeroFabricacao,
                                             dataInicial, dataFinal,
                                             dataInicialPrevisao, dataFinalPrevisao,
                                             dataHoraInicial, dataHoraFinal, statusOrdemServico));
        sql.executaQuery();
        // Keyed by the code read from the first getLong. A later row with the same key replaces
        // the earlier record and its items, so each key appears at most once in the result.
        Map<Long, RegistroOS> registros = new HashMap<>();
        while (sql.next()) {
            Long codigoOrdemSErvico = sql.getLong("");
            RegistroOS registroOS = new RegistroOS();
            registroOS.codigoOrdemServico = sql.getLong(XorStringDecoderB.decode(""));
            registroOS.nomeCliente = sql.getString(XorStringDecoderB.decode(""));
            registroOS.nomeAtendente = sql.getString(XorStringDecoderB.decode(""));
            registroOS.descricaoArea = sql.getString(XorStringDecoderB.decode(""));
            registroOS.descricaoPrioridade = sql.getString(XorStringDecoderB.decode(""));
            registroOS.dataOS = sql.getDate(XorStringDecoderB.decode(""));
            registroOS.dataPrevisaoConclusao = sql.getDate(XorStringDecoderB.decode(""));
            registroOS.descricaoItemOS = sql.getString(XorStringDecoderB.decode(""));
            registroOS.problemaDescrito = sql.getString(XorStringDecoderB.decode(""));
            registroOS.servicoExecutado = sql.getString(XorStringDecoderB.decode(""));
            registroOS.servicoNaoExecutado = sql.getString(XorStringDecoderB.decode(""));
            registroOS.status = sql.getInt(XorStringDecoderB.decode(""));
            // The order value is fixed at two decimals with HALF_EVEN, for example 12.345 becomes
            // 12.34, so the header value and totalGeralOS use the rounded figure.
            registroOS.valorOS = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(2, RoundingMode.HALF_EVEN);
            registroOS.dataFim = sql.getDate(XorStringDecoderB.decode(""));
            registroOS.numeroFabricacaoOS = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra1 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra2 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra3 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra4 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra5 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra6 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra7 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra8 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra9 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.extra10 = sql.getString(XorStringDecoderB.decode(""));
            registroOS.nomeTecnico = sql.getString(XorStringDecoderB.decode(""));

            // Called while the outer result set is still open. The item query uses its own Sql
            // object, and the outer cursor is closed only after the loop ends.
            adicionaItens(registroOS, codigoOrdemSErvico);

            registros.put(codigoOrdemSErvico, registroOS);
        }
        sql.close();
        // Returns a new list built from the map values, in no set order; getRelatorio sorts it
        // before printing.
        return new ArrayList<>(registros.values());
    }

    /**
     * Loads the items of one order into registroOS. Rows whose kit type equals KIT_PAI are
     * excluded, and the rest have their scales and totals computed here, so the printing loop only
     * formats values that are already final.
     */
    private void adicionaItens(RegistroOS registroOS, Long codigoOrdemSErvico) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", ""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoOrdemSErvico));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        // Filters on the int value of the KIT_PAI id with a not-equal operator, so those rows
        // never reach the loop below.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        select.add(new Ordem(""));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {

            Long unido = sql.getLong(XorStringDecoderB.decode(""));

            String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
            String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
            // A price scale of zero is replaced by 2, so a product without a configured scale
            // still shows prices with two decimals.
            int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
            if (casasDecimais == 0) {
                casasDecimais = 2;
            }
            // The quantity scale has no fallback. A value of zero rounds the quantity to a whole
            // number, for example 2.5 becomes 2 under HALF_EVEN.
            int casasQuantidade = sql.getInt(XorStringDecoderB.decode(""));
            // The unit text is built by Util.getUnidadeMedidaEmbalagem from a string column, a
            // numeric column and the quantity scale, so it depends on casasQuantidade being read
            // first.
            String unidadeMedidaProduto = Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decode("")),
                                                                          sql.getBigDecimal(XorStringDecoderB.decode("")), casasQuantidade);

            BigDecimal quantidade = sql.getBigDecimal("").setScale(casasQuantidade, RoundingMode.HALF_EVEN);
            BigDecimal preco = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(casasDecimais, RoundingMode.HALF_EVEN);
            // Gross total is the rounded price times the rounded quantity, rounded to two
            // decimals. For example, price 10.50 with quantity 3 gives 31.50.
            BigDecimal totalBruto = preco.multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);
            BigDecimal descontoItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal descontoOS = sql.getBigDecimal(XorStringDecoderB.decode(""));

            // A row is skipped when Util.longNullOuZero holds for unido and the quantity is not
            // greater than zero. BigDecimal.compareTo returns only -1, 0 or 1, so != 1 covers both
            // zero and negative quantities.
            if (Util.longNullOuZero(unido) && quantidade.compareTo(BigDecimal.ZERO) != 1) {
                continue;
            }
            RegistroItem registroItem = new RegistroItem();
            registroItem.codigoProduto = codigoProduto;
            registroItem.nomeProduto = nomeProduto;
            registroItem.unidadeMedidaProduto = unidadeMedidaProduto;
            // quantidade already has this scale from the earlier setScale, so calling it again
            // leaves the value unchanged.
            registroItem.quantidade = quantidade.setScale(casasQuantidade, RoundingMode.HALF_EVEN);
            registroItem.quantidadeHora = sql.getString(XorStringDecoderB.decode(""));
            registroItem.preco = preco;
            registroItem.totalBruto = totalBruto.setScale(2, RoundingMode.HALF_EVEN);
            // Net is gross minus the item discount and the order discount. For example, 31.50 -
            // 1.00 - 0.50 gives 30.00.
            registroItem.totalLiquido = totalBruto.subtract(descontoItem).subtract(descontoOS).setScale(2, RoundingMode.HALF_EVEN);
            // The printed discount is the sum of both discounts without any rescaling, so its
            // number of decimals follows the values read from the query.
            registroItem.desconto = descontoItem.add(descontoOS);
            registroOS.addItem(registroItem);
        }
        sql.close();
    }

    /**
     * Mutable holder for one order row as read from the query. Fields are filled directly by
     * carregaDadosOS and read by the printing methods. The extra fields are reached by number
     * through buscaValorCampoExtra.
     */
    private static class RegistroOS {

        Long codigoOrdemServico;
        String nomeCliente;
        String nomeAtendente;
        String descricaoArea;
        String descricaoPrioridade;
        LocalDate dataOS;
        LocalDate dataPrevisaoConclusao;
        String descricaoItemOS;
        String problemaDescrito;
        String servicoExecutado;
        String servicoNaoExecutado;
        int status;
        BigDecimal valorOS;
        LocalDate dataFim;
        String numeroFabricacaoOS;

        String extra1;
        String extra2;
        String extra3;
        String extra4;
        String extra5;
        String extra6;
        String extra7;
        String extra8;
        String extra9;
        String extra10;

        String nomeTecnico;
        /**
         * Starts as an empty list rather than null, so the item check in getRelatorio and addItem
         * work even for orders with no item rows.
         */
        List<RegistroItem> itens = new ArrayList<>();

        public void addItem(RegistroItem registroItem) {
            this.itens.add(registroItem);
        }
    }

    /**
     * One printable item line. Its BigDecimal values are already scaled by adicionaItens, so the
     * viewer only formats them.
     */
    private static class RegistroItem {

        String codigoProduto;
        String nomeProduto;
        String unidadeMedidaProduto;
        BigDecimal quantidade;
        String quantidadeHora;
        BigDecimal preco;
        BigDecimal totalBruto;
        BigDecimal totalLiquido;
        BigDecimal desconto;

    }

    /**
     * Returns the labels of the configured extra fields. A label is kept only if it is non-null,
     * not blank after trim and does not contain the tested substring. When buscarPorNomeTabela
     * returns null the map is empty and the analytic block prints no extra fields.
     */
    private HashMap<String, String> buscaCamposExtras() {
        HashMap<String, String> nomesCampos = new HashMap<>();
        Extras campos;
        if ((campos = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""))) != null) {
            // Each of the ten checks works the same way. A skipped label leaves its key absent,
            // which is what getRelatorio tests with containsKey before printing that field.
            if (campos.getExtra1() != null && !campos.getExtra1().trim().equals("") && !campos.getExtra1().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put("", campos.getExtra1());
            }
            if (campos.getExtra2() != null && !campos.getExtra2().trim().equals("") && !campos.getExtra2().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put("", campos.getExtra2());
            }
            if (campos.getExtra3() != null && !campos.getExtra3().trim().equals("") && !campos.getExtra3().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put("", campos.getExtra3());
            }
            if (campos.getExtra4() != null && !campos.getExtra4().trim().equals("") && !campos.getExtra4().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put(XorStringDecoderB.decode(""), campos.getExtra4());
            }
            if (campos.getExtra5() != null && !campos.getExtra5().trim().equals("") && !campos.getExtra5().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put("", campos.getExtra5());
            }
            if (campos.getExtra6() != null && !campos.getExtra6().trim().equals("") && !campos.getExtra6().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put(XorStringDecoderB.decode(""), campos.getExtra6());
            }
            if (campos.getExtra7() != null && !campos.getExtra7().trim().equals("") && !campos.getExtra7().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put(XorStringDecoderB.decode(""), campos.getExtra7());
            }
            if (campos.getExtra8() != null && !campos.getExtra8().trim().equals("") && !campos.getExtra8().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put(XorStringDecoderB.decode(""), campos.getExtra8());
            }
            if (campos.getExtra9() != null && !campos.getExtra9().trim().equals("") && !campos.getExtra9().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put(XorStringDecoderB.decode(""), campos.getExtra9());
            }
            if (campos.getExtra10() != null && !campos.getExtra10().trim().equals("") && !campos.getExtra10().contains(XorStringDecoderB.decode("")) ) {
                nomesCampos.put(XorStringDecoderB.decode(""), campos.getExtra10());
            }
        }
        return nomesCampos;
    }

    /**
     * Writes one unshaded line per active filter, in a fixed order, after a first line with the
     * report type and the items choice. For area, entity and priority a line appears only when the
     * lookup by id returns a record, so an unknown code filters the query but shows no line here.
     */
    private void escreveTitulos(UViewer viewer,
                                TipoRelatorio tipoRelatorio,
                                boolean mostrarItens,
                                Long codigoArea,
                                Long codigoEntidadeComercial,
                                Long codigoEntidade,
                                Long codigoPrioridade,
                                String numeroFabricacao,
                                LocalDate dataInicial,
                                LocalDate dataFinal,
                                LocalDate dataInicialPrevisao,
                                LocalDate dataFinalPrevisao,
                                LocalDateTime dataHoraInicial,
                                LocalDateTime dataHoraFinal,
                                StatusOrdemServico statusOrdemServico
    ) {
        // tipoRelatorio.getDescricao is called without a null check, so the report type is
        // required here.
        viewer.escreveTextoSemFundo(XorStringDecoderB.decode("") + tipoRelatorio.getDescricao() + (mostrarItens ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));

        if (codigoArea != null) {
            Area area = AreaRN.getInstance().buscarPorId(codigoArea);
            if (area != null) {
                viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(area.getDescricao()).toString());
            }
        }

        if (codigoEntidadeComercial != null) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(codigoEntidadeComercial);
            if (entidade != null) {
                viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(entidade.getCodigo())
                        .append(XorStringDecoderB.decode("")).append(entidade.getNome()).toString());
            }
        }

        if (codigoEntidade != null) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(codigoEntidade);
            if (entidade != null) {
                viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(entidade.getCodigo())
                        .append(XorStringDecoderB.decode("")).append(entidade.getNome()).toString());
            }
        }

        if (codigoPrioridade != null) {
            // Lookups by id, each done only when the matching code was given; one report runs at
            // most four of them.
            Prioridade prioridade = PrioridadeRN.getIsntance().buscarPorId(codigoPrioridade);
            if (prioridade != null) {
                viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(prioridade.getDescricao()).toString());
            }
        }

        // Plain dates use this local variable as their pattern, while the date-time range below
        // uses mascaraDataHora.
        String data = "";
        // Each range picks one of three label forms: both ends, start only, or end only. When
        // neither end is set, no line is written.
        if (dataInicial != null && dataFinal != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                    .append(Util.formataDataHora(dataInicial,data)).append(XorStringDecoderB.decode(""))
                    .append(Util.formataDataHora(dataFinal,data)).toString());
        } else if (dataInicial != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(dataInicial,data)).toString());
        } else if (dataFinal != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                    .append(Util.formataDataHora(dataFinal,data)).toString());
        }

        if (dataInicialPrevisao != null && dataFinalPrevisao != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(dataInicialPrevisao,data))
                    .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(dataFinalPrevisao,data)).toString());
        } else if (dataInicialPrevisao != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(dataInicialPrevisao,data)).toString());
        } else if (dataFinalPrevisao != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(dataFinalPrevisao,data)).toString());
        }

        if (dataHoraInicial != null && dataHoraFinal != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(dataHoraInicial,mascaraDataHora)).append(XorStringDecoderB.decode(""))
                    .append(Util.formataDataHora(dataHoraFinal,mascaraDataHora)).toString());
        } else if (dataHoraInicial != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(Util.formataDataHora(dataHoraInicial,mascaraDataHora)).toString());
        } else if (dataHoraFinal != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode(""))
                    .append(Util.formataDataHora(dataHoraFinal,mascaraDataHora)).toString());
        }

        if (statusOrdemServico != null) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(statusOrdemServico.getDescricao()).toString());
        }
        if (numeroFabricacao != null && !numeroFabricacao.isEmpty()) {
            viewer.escreveTextoSemFundo(new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(numeroFabricacao).toString());
        }
        // The blank line separates the filter summary from the first order block, which starts
        // after fimTitulo in getRelatorio.
        viewer.saltaLinha();
    }

    /**
     * Writes the header of one order as a single viewer line holding two texts: first code, date,
     * value, status, closing or forecast date and serial number, then client and attendant. For a
     * null record it writes an empty line.
     */
    private void dadosCabecalho(UViewer viewer, RegistroOS registroOS) {
        viewer.inicioLinha();

        StringBuilder linha = new StringBuilder();
        if (registroOS != null) {
            linha.append(XorStringDecoderB.decode("")).append(registroOS.codigoOrdemServico).append(XorStringDecoderB.decode(""));
            linha.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(registroOS.dataOS,mascaraData)).append(XorStringDecoderB.decode(""));
            linha.append(XorStringDecoderB.decode("")).append(new DecimalFormat("").format(registroOS.valorOS)).append(XorStringDecoderB.decode(""));
            // The stored int status is turned back into its StatusOrdemServico constant for
            // display, matching the int id used in the query filter.
            linha.append(XorStringDecoderB.decode("")).append(EnumUtils.getPorId(StatusOrdemServico.class, registroOS.status));
            // The end date takes precedence; the forecast date is shown only when there is no end
            // date. If both are null neither label appears.
            if (registroOS.dataFim != null) {
                linha.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(registroOS.dataFim, mascaraData));
            } else if (registroOS.dataPrevisaoConclusao != null) {
                linha.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(registroOS.dataPrevisaoConclusao,mascaraData));
            }
            if (registroOS.numeroFabricacaoOS != null && !registroOS.numeroFabricacaoOS.isEmpty()) {
                linha.append(XorStringDecoderB.decode("")).append(registroOS.numeroFabricacaoOS);
            }
            viewer.escreveTexto(linha.toString());
            // Client and attendant are appended as they are, so a null name shows up as the text
            // null.
            viewer.escreveTexto(XorStringDecoderB.decode("") + registroOS.nomeCliente+ XorStringDecoderB.decode("") + registroOS.nomeAtendente);
        }
        viewer.fimLinha();
    }

    /**
     * Closes the report with the grand totals. With items, a shaded footer puts the summed gross
     * item totals under column 7 and the summed order values under column 8. Without items, a
     * single text line shows the order total rounded to two decimals.
     */
    private void imprimirTotalGeral(UViewer viewer, boolean imprimirItens, BigDecimal totalGeralOS, BigDecimal totalItens) {
        if (imprimirItens) {
            // The shade is set without being restored, which has no effect on later output because
            // fimRelatorio follows immediately in getRelatorio.
            viewer.setGrauCinzaRodape(0.9f);
            viewer.inicioRodape();
            viewer.escreveRodape(1, "");
            viewer.escreveRodape(6, XorStringDecoderB.decode(""));
            viewer.escreveRodape(7, totalItens, 2);
            viewer.escreveRodape(8, totalGeralOS, 2);
            viewer.fimRodape();
        } else {
            // The blank line separates the total from the last order block, which has already
            // ended with its own line break.
            viewer.saltaLinha();
            viewer.inicioLinha();
            viewer.escreveTexto(XorStringDecoderB.decode("") + totalGeralOS.setScale(2, RoundingMode.HALF_EVEN));
            viewer.fimLinha();
        }
    }


}
