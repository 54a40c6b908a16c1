/*
 * Builds a report of service-order item lines from one SQL query whose filters depend on which
 * optional arguments are set. Each row is read into a RegistroItemOSRelatorio, and rows that the
 * flags exclude are dropped. The collected list is then rendered through a UViewer. The
 * quebraLinha argument picks the layout: 0 lists every item, 1 groups items by technician with
 * subtotals, and 2 prints one summary line per order with product, service and net totals. The
 * private escreve helpers write headings, rows and footers between the viewer's matching inicio
 * and fim calls, in the column order the heading helper set up.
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
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Uses imprimirParametroFilias, getDataPeriodo and getDataHoraPeriodo without defining them, so
 * those helpers come from the AbstractRelatorio superclass chain.
 */
public class OrdemServicoItemRelatorio
        extends AbstractRelatorio {

    /**
     * Runs in three phases: build and run the query, filter and convert rows into an in-memory
     * list, then write parameters, body and grand totals to a new UViewer. Every filter argument
     * may be null (idListaProduto may also be zero) to mean no restriction, except filiais, whose
     * size() is called directly. The returned Remessa is whatever the viewer holds after
     * fimRelatorio.
     */
    public Remessa getRelatorio(final SaidaRelatorio saida,
                                final List<Filial> filiais,
                                final Produto produtoFiltro,
                                final LocalDate dataInicio,
                                final LocalDate dataFinal,
                                final LocalDate dataInicioAlteracao,
                                final LocalDate dataFinalAlteracao,
                                final LocalDateTime horaInicio,
                                final LocalDateTime horaFinal,
                                final StatusOrdemServico statusOrdemServico,
                                final Long btAreaAtendimento,
                                final Long btPrioridade,
                                final Long btCliente,
                                final Long btStatusAprovacao,
                                final TipoRegistroProduto tipoRegistro,
                                final boolean chkOSSemTecnico,
                                final int quebraLinha,
                                final boolean comQuantidadeHora,
                                final Long idListaProduto) throws UnicoMensagemUsuarioException {

        final USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));

        // This second block of columns is added before the joins, so the columns it names must be
        // reachable through the references added just below.
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        // Always applied: any row whose kit-type value equals the id of TipoKit.KIT_PAI is left
        // out.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        select.add(new Referencia(""));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // The branch join is added only together with its condition, so the query has no extra
        // join when no branches are chosen; an empty list means all branches.
        if (filiais.size() > 0) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            // The list is copied into a Filial array and passed as AbstractPojo[] so that
            // CONTIDO_EM can build a membership test from the objects.
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[filiais.size()])));
        }

        if (produtoFiltro != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produtoFiltro.getId()));
        }

        // The LocalDate is joined to a suffix by string concatenation, so the bound reaches the
        // condition as the date's ISO-8601 text plus that suffix, not as a date object.
        if (dataInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio + XorStringDecoderB.decode("")));
        }

        if (dataFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal + XorStringDecoderB.decode("")));
        }

        // The change-date bounds use the same text form as the date bounds above and are
        // independent of them, so all four may be set at once.
        if (dataInicioAlteracao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicioAlteracao + XorStringDecoderB.decode("")));
        }

        if (dataFinalAlteracao != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinalAlteracao + XorStringDecoderB.decode("")));
        }

        // Unlike the date bounds, the time bounds are passed as LocalDateTime objects with no
        // suffix; each applies on its own even when the other is null.
        if (horaInicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, horaInicio));
        }

        if (horaFinal != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, horaFinal));
        }

        // Each optional lookup filter below adds its own join right before its condition, so a
        // join is present only when its filter is used.
        if (statusOrdemServico != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, statusOrdemServico.getId().intValue()));
        }

        if (btAreaAtendimento != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, btAreaAtendimento));
        }

        if (btPrioridade != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, btPrioridade));
        }

        if (btStatusAprovacao != null) {
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, btStatusAprovacao));
        }

        if (tipoRegistro != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistro.getId()));
        }

        if (btCliente != null) {
            select.add(new Referencia(XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, btCliente));
        }

        // Longs that are null or zero skip this filter. Otherwise the ids of the products on that
        // list become a CONTIDO_EM condition.
        if (!Util.longNullOuZero(idListaProduto)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                    ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(idListaProduto).toArray(new Long[0])));
        }

        // Rows are collected into a list first because layout 1 regroups them, and all layouts
        // need the whole set before writing totals.
        List<RegistroItemOSRelatorio> remessa = new ArrayList<>();
        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            String tecnico = sql.getString(XorStringDecoderB.decode(""));
            // Unless chkOSSemTecnico is true, a row whose technician text is null or empty is
            // skipped before any other column is read.
            if (!chkOSSemTecnico && Util.stringNullOrEmpty(tecnico)) {
                continue;
            }

            if (comQuantidadeHora) {
                // keeps only rows with at least one non-zero numbered quantity column (1 to 20)
                boolean exibirRegistro = false;
                // Each column name is formed by appending the counter to a base name. Example: if
                // columns 1 to 6 are null or zero and column 7 holds 1.5, the loop sets the flag
                // at i = 7 and stops. If all twenty are null or zero, the row is dropped.
                for (int i = 1; i <= 20; i++) {
                    if (sql.getBigDecimal(XorStringDecoderB.decode("") + i) != null && sql.getBigDecimal(XorStringDecoderB.decode("") + i).compareTo(BigDecimal.ZERO) != 0) {
                        exibirRegistro = true;
                        break;
                    }
                }
                if (!exibirRegistro) {
                    continue;
                }
            }

            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
            String ordem = sql.getString(XorStringDecoderB.decode(""));
            TipoRegistroProduto tipoRegistroProduto = EnumUtils.getPorId(TipoRegistroProduto.class, sql.getString(XorStringDecoderB.decode("")));
            String produto = sql.getString(XorStringDecoderB.decode(""));
            // A stored price precision of 0 is treated as 2, so a price of 10.5 is shown as 10.50.
            // The quantity precision below has no such default.
            int casasDecimaisPreco = sql.getInt(XorStringDecoderB.decode(""));
            if (casasDecimaisPreco == 0) {
                casasDecimaisPreco = 2;
            }

            int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
            // The unit label is built by Util.getUnidadeMedidaEmbalagem from a unit text column, a
            // numeric column and the quantity precision.
            String unidade = Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), casasDecimais);
            // Quantity is rounded to the product's precision with banker's rounding. Example with
            // 0 decimals: 2.5 becomes 2 and 3.5 becomes 4.
            BigDecimal quantidade = sql.getBigDecimal("").setScale(casasDecimais, RoundingMode.HALF_EVEN);
            BigDecimal valorUnit = sql.getBigDecimal(XorStringDecoderB.decode("")).setScale(casasDecimaisPreco, RoundingMode.HALF_EVEN);
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal acrescimo = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode(""));
            LocalDate dataordemservico = sql.getDate(XorStringDecoderB.decode(""));

            // Drops rows that have no product id (null or 0) and a quantity that is not above zero
            // (compareTo returns -1 or 0). Rows with a product id are kept even at zero quantity.
            if (Util.longNullOuZero(idProduto) && quantidade.compareTo(BigDecimal.ZERO) != 1) {
                continue;
            }

            RegistroItemOSRelatorio registro = new RegistroItemOSRelatorio();
            registro.setCodigoOS(ordem);
            registro.setTipoRegistroProduto(tipoRegistroProduto);
            registro.setCodigoProduto(codigoProduto);
            registro.setNomeProduto(produto);
            registro.setUnidadeMedidaProduto(unidade);
            registro.setQuantidade(quantidade);

            // When this text is non-empty, escreveItem prints it in place of the numeric quantity.
            registro.setQuantidadeHora(sql.getString(XorStringDecoderB.decode("")));
            registro.setPreco(valorUnit);
            // The gross total is the line total plus the surcharge, rounded to 2 places half-even.
            // Example: total 100, surcharge 5, discount 10 gives a gross of 105.00.
            registro.setTotalBruto(valorTotal.add(acrescimo).setScale(2, RoundingMode.HALF_EVEN));
            // The discount column shows surcharge plus discount together: 5 + 10 = 15 in the
            // example above.
            registro.setDesconto(acrescimo.add(desconto));
            // The net total is the line total minus the discount only, rounded to 2 places.
            // Example: 100 - 10 = 90.00, with the surcharge not included.
            registro.setTotalLiquido(valorTotal.subtract(desconto).setScale(2, RoundingMode.HALF_EVEN));
            registro.setTecnico(tecnico);
            registro.setDataordemservico(dataordemservico);
            remessa.add(registro);
        }

        // The result set is closed before any output is written; everything after this point works
        // only on the in-memory list.
        sql.close();

        UViewer relatorio;

        // Layout 2 builds the viewer with its own first text argument; layouts 0, 1 and any other
        // value share the other one.
        if (quebraLinha != 2) {
            relatorio = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        } else {
            relatorio = new UViewer(saida, XorStringDecoderB.decode(""), new int[] {});
        }
        // The font is set before inicioRelatorio so that every part of the output uses 6-point
        // Helvetica.
        relatorio.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        relatorio.inicioRelatorio();

        imprimirParametroFilias(relatorio, filiais);

        // A fixed note is printed among the parameters only when the row filter on the numbered
        // quantity columns was active.
        if (comQuantidadeHora) {
            relatorio.escreveTextoSemFundo(XorStringDecoderB.decode(""));
        }

        // A period line appears when either bound is given, so a one-sided range is still shown;
        // getDataPeriodo receives the missing bound as null.
        if (dataInicio != null || dataFinal != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicio, dataFinal));
        }

        if (dataInicioAlteracao != null || dataFinalAlteracao != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicioAlteracao, dataFinalAlteracao));
        }

        // The time range is printed only when both bounds are set, although either bound alone
        // still filters the query.
        if (horaInicio != null && horaFinal != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), getDataHoraPeriodo(horaInicio, horaFinal));
        }

        if (produtoFiltro != null) {
            // The label is built from the product's tipo value followed by a fixed suffix.
            relatorio.escreveParametro(produtoFiltro.getTipo() + XorStringDecoderB.decode(""), produtoFiltro.getNome());
        }

        // The status parameter is always printed; a null status shows a fixed fallback text in
        // place of a description.
        relatorio.escreveParametro(XorStringDecoderB.decode(""), statusOrdemServico == null ? XorStringDecoderB.decode("") : statusOrdemServico.getDescricao());
        if (btAreaAtendimento != null) {
            // Each id filter is shown by looking up its record again, so a lookup that found
            // nothing would fail here when getDescricao or getNome is called.
            relatorio.escreveParametro(XorStringDecoderB.decode(""), AreaRN.getInstance().buscarPorId(btAreaAtendimento).getDescricao());
        }
        if (btPrioridade != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), PrioridadeRN.getInstance().buscarPorId(btPrioridade).getDescricao());
        }
        if (btStatusAprovacao != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), EntidadeRN.getInstance().buscarPorId(btStatusAprovacao).getNome());
        }
        if (btCliente != null) {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), EntidadeRN.getInstance().buscarPorId(btCliente).getNome());
        }

        // These are grand totals. totalForn and totalGerallq are filled in every layout; the other
        // two are filled only in layout 2.
        BigDecimal totalForn = BigDecimal.ZERO;
        BigDecimal totalGeralbruto = BigDecimal.ZERO;
        BigDecimal totalGerallq = BigDecimal.ZERO;
        BigDecimal totalGeralservicos = BigDecimal.ZERO;

        // Layouts other than 1 go here. Only 0 writes item rows and only 2 writes per-order lines,
        // so any other value prints the headings and grand totals with no body.
        if (quebraLinha != 1) {

            // In layout 2 the heading has six columns to match escreveTotalOS; otherwise it has
            // ten to match escreveItem.
            escreveTituloItem(relatorio, quebraLinha);

            String ordServico = null;

            BigDecimal totalprodutos = BigDecimal.ZERO;
            BigDecimal totalservicos = BigDecimal.ZERO;
            BigDecimal totallq = BigDecimal.ZERO;

            RegistroItemOSRelatorio ultimoRegistro = null;

            for (RegistroItemOSRelatorio registroAtual : remessa) {

                if (quebraLinha == 0) {
                    escreveItem(relatorio, registroAtual);
                } else if (quebraLinha == 2) {

                    // An order's subtotal line is written when the order code changes. ordServico
                    // is still null on the first row, so nothing is written then. Rows of one
                    // order must come consecutively: a code that reappears after another code
                    // starts a second group.
                    if (!Util.stringNullOrEmpty(ordServico) && !registroAtual.getCodigoOS().equals(ordServico)) {
                        // ultimoRegistro still points to the last row of the finished order, which
                        // supplies its code and date to the subtotal line.
                        escreveTotalOS(relatorio, ultimoRegistro, totalservicos, totalprodutos, totallq);

                        totalservicos = BigDecimal.ZERO;
                        totalprodutos = BigDecimal.ZERO;
                        totallq = BigDecimal.ZERO;
                    }
                    ordServico = registroAtual.getCodigoOS();
                    // Rows of type PRODUTO add their gross amount to the product subtotals; every
                    // other type counts as a service. Both kinds add their net amount to the
                    // per-order net subtotal.
                    if (registroAtual.getTipoRegistroProduto().equals(TipoRegistroProduto.PRODUTO)) {
                        totalprodutos = totalprodutos.add(registroAtual.getTotalBruto());
                        totallq = totallq.add(registroAtual.getTotalLiquido());
                        totalGeralbruto = totalGeralbruto.add(registroAtual.getTotalBruto());
                    } else {
                        totalGeralservicos = totalGeralservicos.add(registroAtual.getTotalBruto());
                        totalservicos = totalservicos.add(registroAtual.getTotalBruto());
                        totallq = totallq.add(registroAtual.getTotalLiquido());
                    }
                }

                // Runs for every layout in this branch, so the grand gross and net totals include
                // every row even when no rows are printed.
                ultimoRegistro = registroAtual;
                totalForn = totalForn.add(registroAtual.getTotalBruto());
                totalGerallq = totalGerallq.add(registroAtual.getTotalLiquido());
            }

            // Writes the pending subtotal of the last order. If the list was empty, ordServico is
            // still null and no line is written.
            if (quebraLinha == 2 && !Util.stringNullOrEmpty(ordServico)) {
                escreveTotalOS(relatorio, ultimoRegistro, totalservicos, totalprodutos, totallq);
            }

        } else {

            // Groups the rows by technician name. Each group keeps the rows in the order they were
            // read.
            final Map<String, List<RegistroItemOSRelatorio>> map = remessa.stream()
                    .collect(Collectors.groupingBy(RegistroItemOSRelatorio::getTecnico));

            map.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey));
            boolean imprimeTitulo = false;
            for (Map.Entry<String, List<RegistroItemOSRelatorio>> item : map.entrySet()) {
                String nomeFantasia = item.getKey();
                // A technician with an empty name is shown under a fixed fallback label.
                if (Util.stringNullOrEmpty(nomeFantasia)) {
                    nomeFantasia = XorStringDecoderB.decode("");
                }
                // The first group gets the full heading; each later group gets a shaded header row
                // from escreveTituloQuebra in its place.
                if (!imprimeTitulo) {
                    escreveTituloItem(relatorio, 0);
                    imprimeTitulo = true;
                } else {
                    escreveTituloQuebra(relatorio, 0);
                }

                // The technician's name follows a fixed prefix on its own line before that
                // technician's rows.
                relatorio.escreveTexto(XorStringDecoderB.decode("") + nomeFantasia);

                BigDecimal totalBrutoGrid = BigDecimal.ZERO;
                BigDecimal totalLqGrid = BigDecimal.ZERO;

                for (RegistroItemOSRelatorio registroGrid : item.getValue()) {
                    totalBrutoGrid = totalBrutoGrid.add(registroGrid.getTotalBruto());
                    totalLqGrid = totalLqGrid.add(registroGrid.getTotalLiquido());
                    escreveItem(relatorio, registroGrid);
                }

                // Each technician group ends with a subtotal footer, and its sums are then added
                // to the grand totals. In this layout the grand totals are built from the
                // subtotals, not per row.
                escreveRodape(relatorio, XorStringDecoderB.decode(""), totalBrutoGrid, totalLqGrid);
                totalForn = totalForn.add(totalBrutoGrid);
                totalGerallq = totalGerallq.add(totalLqGrid);
            }

        }

        // Layout 2 ends with a six-column footer: a label, product total, service total, overall
        // gross and net. The other layouts end with a label and only the gross and net totals.
        if (quebraLinha == 2) {
            escreveRodapePorOS(relatorio, XorStringDecoderB.decode(""), totalGeralservicos, totalGeralbruto, totalForn, totalGerallq);
        } else {
            escreveRodape(relatorio, XorStringDecoderB.decode(""), totalForn, totalGerallq);
        }
        relatorio.fimRelatorio();

        return relatorio.getRemessa();
    }

    /**
     * Writes the column headings inside an inicioTitulo/fimTitulo pair. The boolean passed with
     * each heading differs between columns. The normal layout gets 1 + 7 + 2 = 10 headings,
     * matching the ten cells of escreveItem. Layout 2 gets 1 + 3 + 2 = 6, matching escreveTotalOS.
     */
    private void escreveTituloItem(UViewer relatorio, int quebraLinha) {

        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);

        if (quebraLinha != 2) {
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
            relatorio.escreveTitulo("", false);
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
            relatorio.escreveTitulo("", true);
        } else {
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
            relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        }

        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.fimTitulo();

    }

    /**
     * Writes the same headings as escreveTituloItem, using shaded cells in place of plain
     * headings. The last heading is written with escreveTitulo; the other calls use
     * escreveColunaComFundo.
     */
    private void escreveTituloQuebra(UViewer relatorio, final int quebraLinha) {
        relatorio.inicioTitulo();
        relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
        if (quebraLinha != 2) {
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
            relatorio.escreveColunaComFundo("", false);
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
            relatorio.escreveColunaComFundo("", true);
        } else {
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), false);
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
            relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
        }
        relatorio.escreveColunaComFundo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.fimTitulo();
    }

    /**
     * Writes one item as ten cells in heading order: code, type, product code, name, unit,
     * quantity or hour text, price, discount, gross and net. It calls getDescricao on the row's
     * type, so the row needs a non-null type.
     */
    private void escreveItem(final UViewer relatorio, RegistroItemOSRelatorio registro) {

        relatorio.inicioLinha();
        relatorio.escreveColuna(registro.getCodigoOS());
        relatorio.escreveColuna(registro.getTipoRegistroProduto().getDescricao());
        relatorio.escreveColuna(registro.getCodigoProduto());
        relatorio.escreveColuna(registro.getNomeProduto());
        relatorio.escreveColuna(registro.getUnidadeMedidaProduto());
        if (!Util.stringNullOrEmpty(registro.getQuantidadeHora())) {
            relatorio.escreveColuna(registro.getQuantidadeHora(), true);
        } else {
            relatorio.escreveColuna(registro.getQuantidade());
        }
        relatorio.escreveColuna(registro.getPreco());
        relatorio.escreveColuna(registro.getDesconto());
        relatorio.escreveColuna(registro.getTotalBruto());
        relatorio.escreveColuna(registro.getTotalLiquido());
        relatorio.fimLinha();
    }

    /**
     * Writes one layout-2 line: the order's code and date from its last row, then product,
     * service, combined and net amounts at 2 decimals. Example: products 150.00 and services 80.00
     * give a combined 230.00.
     */
    private void escreveTotalOS(final UViewer relatorio, RegistroItemOSRelatorio registro, final BigDecimal moi, final BigDecimal produtos, final BigDecimal totalItemLq) {

        relatorio.inicioLinha();
        relatorio.escreveColuna(registro.getCodigoOS());
        relatorio.escreveColuna(registro.getDataordemservico());
        relatorio.escreveColuna(produtos, 2);
        relatorio.escreveColuna(moi, 2);
        relatorio.escreveColuna(moi.add(produtos), 2);
        relatorio.escreveColuna(totalItemLq, 2);
        relatorio.fimLinha();
    }

    /**
     * Writes a footer for the ten-column layout. The indexes 8, 9 and 10 match the positions of
     * the name-free label slot and the gross and net columns written last by escreveItem.
     */
    private void escreveRodape(final UViewer relatorio, final String descricao, final BigDecimal totalbruto, final BigDecimal lq) {

        relatorio.inicioRodape();
        relatorio.escreveRodape(1, "");
        relatorio.escreveRodape(8, descricao);
        relatorio.escreveRodape(9, totalbruto, 2);
        relatorio.escreveRodape(10, lq, 2);
        relatorio.fimRodape();
    }

    /**
     * Writes the footer for the six-column layout 2. The indexes 2 to 6 line up with the label,
     * product, service, gross and net positions of escreveTotalOS.
     */
    private void escreveRodapePorOS(final UViewer relatorio, final String descricao, final BigDecimal totalMOI, final BigDecimal totalProdutos, final BigDecimal totalbruto, final BigDecimal lq) {
        relatorio.inicioRodape();
        relatorio.escreveRodape(1, "");
        relatorio.escreveRodape(2, descricao);
        relatorio.escreveRodape(3, totalProdutos, 2);
        relatorio.escreveRodape(4, totalMOI, 2);
        relatorio.escreveRodape(5, totalbruto, 2);
        relatorio.escreveRodape(6, lq, 2);
        relatorio.fimRodape();
    }
}
