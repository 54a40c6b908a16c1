/*
 * Builds an average-ticket sales report, meaning sold value divided by the number of documents.
 * buscaDados assembles a USelect with sums and counts and adds filters by product or service kind,
 * branches, dates, entity and price list. It groups the rows by description, price list, hour or
 * date, then maps each result row into a RelatorioLinhas. When the report is by price list, rows
 * sharing a price list are merged in memory. getRelatorio then drives one UViewer in a fixed order
 * (start, parameters, title, lines, footer, end) and returns its Remessa; calculaTicketMedio is
 * the one division used by rows, merges and footer.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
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
import br.telnerio.commons.dashboard.TipoDadosVendasDashBoard;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class TicketMedioRelatorio extends AbstractRelatorio {

    /**
     * Fetches all rows first, then writes every viewer section between inicioRelatorio and
     * fimRelatorio before reading the Remessa. semCabecalho, porDescricao, porDescricaoAlternativa
     * and porHora are unboxed when passed to the boolean parameters, so a null value throws
     * NullPointerException. porPautaPreco takes precedence over porHora in the title, the first
     * column and the grouping.
     */
    public Remessa getRelatorio(final SaidaRelatorio saida, final LocalDate dataInicio, final LocalDate dataFim,
            final List<Filial> filiais, final Entidade entidade, Boolean semCabecalho, final Boolean porDescricao,
            final Boolean porDescricaoAlternativa, final Boolean porHora, final TipoDadosVendasDashBoard tipoDados,
            final Long pautaPreco,
            final Sessao sessao, boolean porPautaPreco) throws UnicoMensagemUsuarioException {

        final List<RelatorioLinhas> linhas = buscaDados(tipoDados, filiais, dataInicio, dataFim, entidade, pautaPreco,
            porDescricao, porPautaPreco, porDescricaoAlternativa, porHora);

        // The column array has six entries, one for each column that escreveTitulo, escreveLinhas
        // and the footer positions 1 to 6 write.
        final UViewer viewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[] { 20, 20, 20, 20, 20, 20 });

        viewer.inicioRelatorio();

        escreveParametros(sessao, viewer, filiais, dataInicio, dataFim, pautaPreco, entidade, tipoDados);

        escreveTitulo(viewer, porHora, porPautaPreco);

        escreveLinhas(sessao, viewer, porDescricao, porDescricaoAlternativa, linhas, semCabecalho, porHora, porPautaPreco);

        escreveRodape(viewer, linhas, filiais, dataInicio, dataFim, entidade);

        viewer.fimRelatorio();
        return viewer.getRemessa();
    }

    /**
     * Returns total divided by document count at scale 6 with HALF_EVEN rounding, and callers
     * round the result to 2 places. Example: 100.00 over 3 gives 33.333333, which callers turn
     * into 33.33. A count of zero returns ZERO instead of letting divide throw
     * ArithmeticException, so an empty report or an empty group shows 0.
     */
    private BigDecimal calculaTicketMedio(final BigDecimal valorTotal, final int quantidadeDocumento) {

        if (quantidadeDocumento == 0) {
            return BigDecimal.ZERO;
        } else {
            return valorTotal.divide(new BigDecimal(quantidadeDocumento), 6, RoundingMode.HALF_EVEN);
        }
    }

    /**
     * Writes the active filters as header parameters. tipoDados is dereferenced unconditionally,
     * so it must not be null. The entity is written only when its id is positive, matching the
     * guard in buscaDados.
     */
    private void escreveParametros(final Sessao sessao, final UViewer viewer, final List<Filial> filiais,
            final LocalDate dataInicio, final LocalDate dataFim, final Long pautaPreco,
            final Entidade entidade,
            final TipoDadosVendasDashBoard tipoDados) {
        imprimirParametroFilias(viewer, filiais);

        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), getDataPeriodo(dataInicio, dataFim));

        viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), tipoDados.getDescricao());

        if (entidade != null && entidade.getId() > 0) {
            viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), entidade.toString());
        }

        // -1 is the same no-price-list value that buscaDados skips. A price list whose name
        // resolves to null or empty is left out of the header.
        if (pautaPreco != null && !pautaPreco.equals(-1L)) {
            String nomePauta = getNomePauta(sessao, pautaPreco);
            if (!Util.stringNullOrEmpty(nomePauta)) {
                viewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), nomePauta);
            }
        }
    }

    /**
     * The first heading depends on the mode: price list when porPautaPreco is set, otherwise hour
     * or date. The five following headings are written with true and must stay in the same order
     * as the numeric columns in escreveLinhas and footer positions 2 to 6.
     */
    private void escreveTitulo(final UViewer viewer, final boolean porHora, final boolean porPautaPreco) {
        viewer.inicioTitulo();

        viewer.escreveTitulo(
            porPautaPreco ?
                XorStringDecoderB.decryptWithFixedKey("") : porHora ?
                    XorStringDecoderB.decryptWithFixedKey(
                        "") : XorStringDecoderB.decryptWithFixedKey(
                ""),
            false);

        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(
                ""),
            true);

        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);

        viewer.fimTitulo();
    }

    /**
     * Writes one viewer line per row. In date or description mode with headers enabled, a text
     * line with the prefixed description is written before the first row of each new description.
     * That grouping works because buscaDados orders by the description column, so equal
     * descriptions arrive together.
     */
    private void escreveLinhas(final Sessao sessao, final UViewer viewer, final boolean porDescricao,
            final boolean porDescricaoAlternativa, final List<RelatorioLinhas> linhasRelatorio,
            final boolean semCabecalho, final boolean porHora, final boolean porPautaPreco) {
        String descricaoAnterior = "";
        // Sentinel compared against each row's price list, so the first row writes its price list
        // name unless its id is -999.
        Long pautaAnterior = -999L;
        String prefixo = "";
        if (porDescricao) {
            prefixo = XorStringDecoderB.decryptWithFixedKey("");
        } else if (porDescricaoAlternativa) {
            prefixo = XorStringDecoderB.decryptWithFixedKey("");
        }

        for (RelatorioLinhas rgfl : linhasRelatorio) {
            if (!semCabecalho && !porHora && !porPautaPreco && descricaoAnterior.compareTo(rgfl.getDescricao()) != 0) {
                descricaoAnterior = rgfl.getDescricao();
                viewer.escreveTexto(prefixo.concat(Util.stringNullOrEmpty(descricaoAnterior) ? "" : descricaoAnterior));
            }

            viewer.inicioLinha();
            if (porPautaPreco) {
                assert pautaAnterior != null;
                // Because buscaDados merges rows per price list before returning, consecutive rows
                // never share a price list id, so in practice every row writes its name column
                // here.
                if (!pautaAnterior.equals(rgfl.getPautaPreco())) {
                    pautaAnterior = rgfl.getPautaPreco();
                    // A null price list id writes a fixed label instead of calling getNomePauta.
                    viewer.escreveColuna(rgfl.getPautaPreco() == null ? XorStringDecoderB.decryptWithFixedKey(
                        "") : getNomePauta(sessao, rgfl.getPautaPreco()));
                }
            } else {
                // In hour mode the hour string from the query is written as it is; otherwise the
                // date is formatted with a fixed pattern.
                viewer.escreveColuna(
                    porHora ? rgfl.getHora() : Util.formataDataHora(rgfl.getData(), XorStringDecoderB.decryptWithFixedKey("")));
            }

            // Item count, quantity at 2 decimals, total value, document count and row ticket, in
            // heading order.
            viewer.escreveColuna(rgfl.getNumeroItens());
            viewer.escreveColuna(rgfl.getQuantidadeItens(), 2);
            viewer.escreveColuna(rgfl.getValorTicketsDia());
            viewer.escreveColuna(rgfl.getQuantidadeDocumento());
            viewer.escreveColuna(rgfl.getTicketMedio());

            viewer.fimLinha();

        }
    }

    /**
     * Writes totals in footer positions 2 to 6. The footer ticket is recomputed from the summed
     * value and document count, not averaged from row tickets. Example: rows 100.00/2 and 50.00/3
     * have tickets 50.00 and 16.67, but the footer shows 150.00/5 = 30.00. An empty list yields
     * zero sums, and the zero-count branch gives a ticket of 0.
     */
    private void escreveRodape(final UViewer viewer, final List<RelatorioLinhas> linhasRelatorio,
            final List<Filial> filiais, final LocalDate dataInicio, final LocalDate dataFim,
            final Entidade entidade) {
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(2, linhasRelatorio.stream()
            .map(RelatorioLinhas::getNumeroItens)
            .reduce(0, Integer::sum));

        viewer.escreveRodape(3,
                linhasRelatorio.stream().map(RelatorioLinhas::getQuantidadeItens).reduce(BigDecimal.ZERO, BigDecimal::add),
                2);
        BigDecimal valorTicketsDia = linhasRelatorio.stream().map(RelatorioLinhas::getValorTicketsDia).reduce(BigDecimal.ZERO,
                BigDecimal::add);
        viewer.escreveRodape(4, valorTicketsDia);
        final int quantidadeDocumento = linhasRelatorio.stream().map(RelatorioLinhas::getQuantidadeDocumento).reduce(0,
                Integer::sum);
        viewer.escreveRodape(5, quantidadeDocumento);
        // Same scale-2 HALF_EVEN rounding as the per-row tickets, so footer and rows are formatted
        // alike.
        viewer.escreveRodape(6, calculaTicketMedio(valorTicketsDia, quantidadeDocumento).setScale(2, RoundingMode.HALF_EVEN));
        viewer.fimRodape();
        // Looks up the value from TrocaPdvRN.buscarValorTroca for the same period, branches and
        // entity, and passes it with the total value summed again from the rows.
        escreveRodapeValorTroca(viewer, TrocaPdvRN.getInstance().buscarValorTroca(dataInicio, dataFim, filiais,
            null, entidade, null), linhasRelatorio.stream().map(RelatorioLinhas::getValorTicketsDia).reduce(BigDecimal.ZERO,
                BigDecimal::add));
    }

    /**
     * Adds two footer rows only when the value from TrocaPdvRN is nonzero: that value negated,
     * then the row total minus it, both in footer position 3. Example: total 1000.00 and value
     * 150.00 write -150.00 and 850.00.
     */
    private void escreveRodapeValorTroca(UViewer viewer, BigDecimal valorTroca, BigDecimal valorTickets) {
        if (BigDecimal.ZERO.compareTo(valorTroca) != 0) {
            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveRodape(3, valorTroca.negate());
            viewer.fimRodape();

            viewer.inicioRodape();
            viewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
            viewer.escreveRodape(3, valorTickets.subtract(valorTroca));
            viewer.fimRodape();
        }
    }

    /**
     * The default label is kept when no name is found. With PAUTA_PRECO_CADASTRO active, the name
     * comes from the PautaPreco entity looked up by id. Otherwise it comes from the regranegocio
     * PautaPreco singleton using the session, which needs the fully qualified name because the
     * imported pojo class has the same simple name.
     */
    private String getNomePauta(final Sessao sessao, final Long pautaPreco) {
        String nomePauta = XorStringDecoderB.decryptWithFixedKey("");
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            final PautaPreco pp = PautaPrecoRN.getInstance().buscarPorId(pautaPreco);
            if (pp != null) {
                nomePauta = pp.getNome();
            }
        } else {
            nomePauta = br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance()
                .getDescricaoPautaPreco(sessao, pautaPreco);
        }

        return nomePauta;
    }

    /**
     * Sorts rows by price list id and keeps the first row of each id, adding later rows with the
     * same id into it in place. The document and item counts and the quantity and value are
     * summed, then the ticket is recomputed from the sums. Example: two rows for id 5 with
     * 100.00/2 and 50.00/3 become one row of 150.00/5 with ticket 30.00. Price list ids must not
     * be null, since Comparator.comparing uses natural order, which throws NullPointerException on
     * a null key.
     */
    private List<RelatorioLinhas> agrupaPautasNotasPdv(final List<RelatorioLinhas> linhas) {
        final List<RelatorioLinhas> novaLista = new ArrayList<>();
        final List<RelatorioLinhas> linhasOrdenadas = linhas.stream().sorted(Comparator.comparing(
            RelatorioLinhas::getPautaPreco))
            .collect(Collectors.toList());

        for (RelatorioLinhas rLinha : linhasOrdenadas) {
            // Linear search over the merged list for each input row; the result holds one entry
            // per distinct price list id.
            final RelatorioLinhas rLinhaSoma = novaLista.stream().filter(l -> l.getPautaPreco().equals(rLinha.getPautaPreco()))
                .findFirst().orElse(null);
            if (rLinhaSoma != null) {
                rLinhaSoma.setQuantidadeDocumento(rLinhaSoma.quantidadeDocumento + rLinha.getQuantidadeDocumento());
                rLinhaSoma.setNumeroItens(rLinhaSoma.getNumeroItens() + rLinha.getNumeroItens());
                rLinhaSoma.setQuantidadeItens(rLinhaSoma.getQuantidadeItens().add(rLinha.getQuantidadeItens()));
                rLinhaSoma.setValorTicketsDia(rLinhaSoma.getValorTicketsDia().add(rLinha.getValorTicketsDia()));
                rLinhaSoma.setTicketMedio(calculaTicketMedio(rLinhaSoma.getValorTicketsDia(), rLinhaSoma.getQuantidadeDocumento())
                .setScale(2, RoundingMode.HALF_EVEN));
            } else {
                novaLista.add(rLinha);
            }
        }
        return novaLista;
    }

    /**
     * Builds one grouped query whose filters and groupings follow the flags, runs it, and maps
     * each result row to RelatorioLinhas. agrupado records whether a description column was
     * selected, so the mapping knows whether to read it.
     */
    private List<RelatorioLinhas> buscaDados(final TipoDadosVendasDashBoard tipoDados, final List<Filial> filiais,
            final LocalDate dataInicio, final LocalDate dataFim, final Entidade entidade, final Long pautaPreco,
            final boolean porDescricao, boolean porPautaPreco, final boolean porDescricaoAlternativa, final boolean porHora) {
        final USelect usql;
        boolean agrupado = false;

        // Read once and used only to choose which column the first price list alternative
        // compares.
        final boolean pautaItemAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);

        usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        // Four aggregate columns: two sums, a distinct count and a plain count. The mapping loop
        // reads them back by column name for items, quantity, value and documents.
        usql.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
            .decryptWithFixedKey("")));

        usql.add(new ColunaSQL(Funcao.COUNT_DISTINCT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
            .decryptWithFixedKey("")));

        usql.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
            .decryptWithFixedKey("")));

        usql.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey(
            "")));

        // Se for diferente de ambos preciso restringir entre serviço ou produto pela tabela de produto
        if (!TipoDadosVendasDashBoard.AMBOS.equals(tipoDados)) {
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(
                ""),
                XorStringDecoderB.decryptWithFixedKey("")));

            // Compares the product kind to PRODUTO when tipoDados is PRODUTOS and to SERVICO for
            // any other value that is not AMBOS.
            usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    TipoDadosVendasDashBoard.PRODUTOS.equals(tipoDados) ? TipoRegistroProduto.PRODUTO.getId()
                        : TipoRegistroProduto.SERVICO.getId()));
        }

        // A null or empty branch list adds no restriction, so all branches are included.
        if (!Util.listNullOrEmpty(filiais)) {
            usql.add(new Referencia(""));
            usql.add(
                new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        }

        // Both date bounds are inclusive, and a null bound leaves that side of the range open.
        if (dataInicio != null) {
            usql.add(
                new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicio));
        }
        if (dataFim != null) {
            usql.add(
                new Condicao("", Operador.MENOR_IGUAL_QUE, dataFim));
        }

        // The guard checks the id, but the condition compares the entity's codigo.
        if ((entidade != null && entidade.getId() > 0L)) {
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
                .decryptWithFixedKey("")));
            usql.add(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
                    entidade.getCodigo()));
        }

        // Adds three references, then AND with two parenthesised alternatives joined by OU. The
        // first compares a column to the price list and requires another column to be null. The
        // second compares a third column to the price list, also accepting -1 when the price list
        // is 0, and requires a column to be not null.
        if (pautaPreco != null && !pautaPreco.equals(-1L)) {
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
                .decryptWithFixedKey("")));
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
                .decryptWithFixedKey("")));
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB
                .decryptWithFixedKey("")));
            usql.add(new Condicao(OperadorLogico.E));
            usql.add(new Condicao(Separador.ABRE_PARENTESIS));
            usql.add(new Condicao(Separador.ABRE_PARENTESIS));

            if (pautaItemAtiva) {
                usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pautaPreco));
            } else {
                usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pautaPreco));
            }
            usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));

            usql.add(new Condicao(Separador.FECHA_PARENTESIS));
            usql.add(new Condicao(OperadorLogico.OU));
            usql.add(new Condicao(Separador.ABRE_PARENTESIS));
            usql.add(new Condicao(Separador.ABRE_PARENTESIS));
            usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, pautaPreco));
            if (pautaPreco.equals(0L)) {
                usql.add(new Condicao(OperadorLogico.OU));
                usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, -1));
            }
            usql.add(new Condicao(Separador.FECHA_PARENTESIS));
            usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));
            usql.add(new Condicao(Separador.FECHA_PARENTESIS));
            usql.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        // Selecting, grouping and ordering by description sets agrupado, so each row carries the
        // description that escreveLinhas prints as a group header.
        if (porDescricao) {
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            agrupado = true;
        }

        // Adds two columns, two groupings and two orderings but leaves agrupado unset, so
        // descricao stays null in this mode. Rows that differ only in the second grouping are
        // merged later by agrupaPautasNotasPdv.
        if (porPautaPreco) {
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""), XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(
                "")));

            usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey(
                "")));
            usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

            usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        }

        if (porDescricaoAlternativa) {
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(
                ""), XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey(
                "")));
            usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            agrupado = true;
        }

        // In hour mode the timestamp is converted to text with DATE_TO_CHAR and grouped by it, so
        // each row is one hour bucket. Otherwise each row is one date, grouped and ordered by the
        // date column.
        if (porHora) {
            usql.add(new ColunaSQL(Funcao.DATE_TO_CHAR, XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));

            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(
                "")));
            usql.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey(""), true));
            usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), ""));
        } else {
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), ""));
            usql.add(new Agrupamento(""));
            usql.add(new Ordem(""));
        }

        final List<RelatorioLinhas> linhas = new ArrayList<>();
        final Sql sql = new Sql(usql);

        // The cursor is closed only after the loop, once every row has been mapped.
        sql.executaQuery();
        while (sql.next()) {
            final RelatorioLinhas relatorio = new RelatorioLinhas();
            if (agrupado) {
                relatorio.setDescricao(
                    sql.getString(XorStringDecoderB.decryptWithFixedKey("")) == null ? null
                        : sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }

            if (porHora) {
                relatorio.setHora(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            } else {
                relatorio.setData(sql.getDate(""));
            }

            relatorio.setNumeroItens(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            relatorio.setQuantidadeItens(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            relatorio.setValorTicketsDia(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            relatorio.setQuantidadeDocumento(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // Each row's ticket is computed from the same value and document columns stored above,
            // then rounded to 2 places.
            relatorio.setTicketMedio(calculaTicketMedio(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")),
                sql.getInt(XorStringDecoderB.decryptWithFixedKey("")))
                    .setScale(2, RoundingMode.HALF_EVEN));

            if (porPautaPreco) {
                // Reads the price list id from one column, or from another when the checked column
                // is null; the result can still be null when both are.
                relatorio.setPautaPreco(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")) == null
                    ? sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))
                    : sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            }

            linhas.add(relatorio);
        }
        sql.close();

        // Only price list mode merges rows; the other modes return rows in query order.
        if (porPautaPreco) {
            return agrupaPautasNotasPdv(linhas);
        }

        return linhas;
    }

    /**
     * Holds one report row. descricao is filled only when a description grouping is selected, hora
     * or data according to porHora, and pautaPreco only in price list mode. Counts are boxed
     * Integers that agrupaPautasNotasPdv unboxes when summing.
     */
    private static class RelatorioLinhas {

        private String descricao;
        private LocalDate data;
        private String hora;
        private Integer numeroItens;
        private BigDecimal quantidadeItens;
        private BigDecimal valorTicketsDia;
        private Integer quantidadeDocumento;
        /**
         * Stored at scale 2, computed by calculaTicketMedio from valorTicketsDia and
         * quantidadeDocumento.
         */
        private BigDecimal ticketMedio;
        private Long pautaPreco;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(final String descricao) {
            this.descricao = descricao;
        }

        public LocalDate getData() {
            return data;
        }

        public void setData(final LocalDate data) {
            this.data = data;
        }

        public String getHora() {
            return hora;
        }

        public void setHora(String hora) {
            this.hora = hora;
        }

        public BigDecimal getQuantidadeItens() {
            return quantidadeItens;
        }

        public void setQuantidadeItens(final BigDecimal quantidadeItens) {
            this.quantidadeItens = quantidadeItens;
        }

        public BigDecimal getValorTicketsDia() {
            return valorTicketsDia;
        }

        public void setValorTicketsDia(final BigDecimal valorTicketsDia) {
            this.valorTicketsDia = valorTicketsDia;
        }

        public Integer getQuantidadeDocumento() {
            return quantidadeDocumento;
        }

        public void setQuantidadeDocumento(final Integer quantidadeDocumento) {
            this.quantidadeDocumento = quantidadeDocumento;
        }

        public BigDecimal getTicketMedio() {
            return ticketMedio;
        }

        public void setTicketMedio(final BigDecimal ticketMedio) {
            this.ticketMedio = ticketMedio;
        }

        public Long getPautaPreco() {
            return pautaPreco;
        }

        public void setPautaPreco(Long pautaPreco) {
            this.pautaPreco = pautaPreco;
        }

        public Integer getNumeroItens() {
            return numeroItens;
        }

        public void setNumeroItens(Integer numeroItens) {
            this.numeroItens = numeroItens;
        }

    }
}
