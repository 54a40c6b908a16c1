/*
 * Builds the production-entries report. getRelatorio assembles a USelect with its columns, adds a
 * condition only for each filter that was supplied, runs the query through Sql, then writes the
 * rows into a UViewer and returns its Remessa. The helpers adicionaPeriodo and adicionaProdutos
 * append range and product filters to that same select, and escreveParametroPeriodo echoes date
 * ranges into the header. The UViewer calls follow a fixed order: start, parameters, titles, one
 * block per row, footer, end. An empty product list or an empty result aborts with
 * UnicoMensagemUsuarioException instead of returning a report.
 */
package br.telnerio.commons.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ListaProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ListaProdutoItemRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Apontamentos de producao das ordens: ordem, operacao, produto apontado, quantidade, data e usuario de cada
 * apontamento, com os filtros da ordem (emissao, necessidade, cliente, produto, pedido) e do apontamento (periodo,
 * produto, operacao, usuario).
 */
public class ApontamentosProducaoRelatorio extends AbstractRelatorio {

    /**
     * Every filter argument may be null. An entity that is null or has a null or zero id adds no
     * condition, but any non-null entity is still written as a header parameter.
     */
    public Remessa getRelatorio(final SaidaRelatorio tipoSaida,
                                final List<Filial> filiais,
                                final LocalDate dataEmissaoInicial,
                                final LocalDate dataEmissaoFinal,
                                final LocalDate dataNecessidadeInicial,
                                final LocalDate dataNecessidadeFinal,
                                final LocalDateTime dataApontamentoInicial,
                                final LocalDateTime dataApontamentoFinal,
                                final Entidade cliente,
                                final Produto produtoOrdem,
                                final ListaProduto listaProdutosOrdem,
                                final Produto produtoApontamento,
                                final ListaProduto listaProdutosApontamento,
                                final Dav pedido,
                                final ProducaoOperacao operacao,
                                final Usuario usuario) throws UnicoMensagemUsuarioException {

        USelect select = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // The branch filter applies only when filiais has entries, so a null or empty list covers
        // all branches. The array is cast to AbstractPojo[] to suit the Condicao form used with
        // CONTIDO_EM.
        if (!Util.listNullOrEmpty(filiais)) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        }
        // Each bound is optional and independent: a start date alone adds only >=, an end date
        // alone adds only <=, and neither adds nothing.
        adicionaPeriodo(select, dataEmissaoInicial, dataEmissaoFinal);
        adicionaPeriodo(select, dataNecessidadeInicial, dataNecessidadeFinal);
        // The entry period uses LocalDateTime bounds, so it compares time of day as well, unlike
        // the two LocalDate ranges above.
        adicionaPeriodo(select, dataApontamentoInicial, dataApontamentoFinal);
        // A cliente with a null or zero id adds no condition here, though it is still printed in
        // the header below.
        if (cliente != null && !Util.longNullOuZero(cliente.getId())) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cliente.getId()));
        }
        // The || short-circuits: if the order-product list is empty, the entry-product filters are
        // never added. Either empty list aborts with a user message rather than silently reporting
        // every product.
        if (!adicionaProdutos(select, produtoOrdem, listaProdutosOrdem)
                || !adicionaProdutos(select, produtoApontamento, listaProdutosApontamento)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (pedido != null && !Util.longNullOuZero(pedido.getId())) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pedido.getId()));
        }
        if (operacao != null && !Util.longNullOuZero(operacao.getId())) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, operacao.getId()));
        }
        if (usuario != null && !Util.longNullOuZero(usuario.getId())) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, usuario.getId()));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));

        Sql sql = new Sql(select);
        // The query runs before any output is built, so a failure here leaves no partial report.
        sql.executaQuery();

        UViewer anfora = new UViewer(tipoSaida, XorStringDecoderB.decode(""), new int[]{});
        anfora.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        anfora.inicioRelatorio();
        // imprimirParametroFilias, getDataPeriodo and getDataHoraPeriodo are inherited from
        // AbstractRelatorio.
        imprimirParametroFilias(anfora, filiais);
        escreveParametroPeriodo(anfora, dataEmissaoInicial, dataEmissaoFinal);
        escreveParametroPeriodo(anfora, dataNecessidadeInicial, dataNecessidadeFinal);
        // The entry period is written here directly rather than through escreveParametroPeriodo,
        // because that helper takes LocalDate and this range is LocalDateTime, formatted by
        // getDataHoraPeriodo.
        if (dataApontamentoInicial != null || dataApontamentoFinal != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), getDataHoraPeriodo(dataApontamentoInicial, dataApontamentoFinal));
        }
        if (cliente != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), cliente.toString());
        }
        if (produtoOrdem != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), produtoOrdem.getCodigo() + XorStringDecoderB.decode("") + produtoOrdem.getNome());
        }
        if (listaProdutosOrdem != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), listaProdutosOrdem.getDescricao());
        }
        if (produtoApontamento != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), produtoApontamento.getCodigo() + XorStringDecoderB.decode("") + produtoApontamento.getNome());
        }
        if (listaProdutosApontamento != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), listaProdutosApontamento.getDescricao());
        }
        if (pedido != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(pedido.getCodigo()));
        }
        if (operacao != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), operacao.getCodigo() + XorStringDecoderB.decode("") + operacao.getDescricao());
        }
        if (usuario != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), usuario.getNome());
        }

        // Eight titles match the eight columns written for each row. The seventh, over the
        // quantity column, is the only one passed true.
        anfora.inicioTitulo();
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), true);
        anfora.escreveTitulo(XorStringDecoderB.decode(""), false);
        anfora.fimTitulo();

        // total and linhas accumulate across the rows and feed the footer.
        BigDecimal total = BigDecimal.ZERO;
        int linhas = 0;
        while (sql.next()) {
            // Decimal places are read for each row, so every quantity is printed with its own
            // precision.
            int casasDecimais = sql.getInt(XorStringDecoderB.decode(""));
            BigDecimal quantidade = sql.getBigDecimal(XorStringDecoderB.decode(""));
            anfora.inicioLinha();
            anfora.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            anfora.escreveColuna(sql.getDate(XorStringDecoderB.decode("")));
            anfora.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            anfora.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            anfora.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            anfora.escreveColuna(sql.getDateTime(XorStringDecoderB.decode("")));
            // Column order here must match the titles above. The footer puts the total at position
            // 7, the same position the quantity takes here.
            anfora.escreveColuna(quantidade, casasDecimais);
            anfora.escreveColuna(sql.getString(XorStringDecoderB.decode("")));
            anfora.fimLinha();
            // Null quantities are left out of the total, since BigDecimal.add(null) would throw
            // NullPointerException.
            if (quantidade != null) {
                total = total.add(quantidade);
            }
            linhas++;
        }
        // The result set is closed before the empty check, so the zero-row exception below does
        // not leave the query open.
        sql.close();

        // With no rows, the report is abandoned with a user message even though UViewer was
        // already started; that UViewer is never returned.
        if (linhas == 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        anfora.saltaLinha();
        anfora.inicioRodape();
        // Footer positions 1, 6 and 7 hold a label, the row count and the quantity total. For
        // example, entries of 2.5, 1 and null give a count of 3 and a total of 3.5.
        anfora.escreveRodape(1, XorStringDecoderB.decode(""));
        anfora.escreveRodape(6, String.valueOf(linhas));
        anfora.escreveRodape(7, total);
        anfora.fimRodape();
        anfora.fimRelatorio();
        return anfora.getRemessa();
    }

    /**
     * The bounds are typed Object so that LocalDate and LocalDateTime ranges can share this
     * helper. Both ends are inclusive, through >= and <=.
     */
    private static void adicionaPeriodo(USelect select, Object inicio, Object fim) {
        if (inicio != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, inicio));
        }
        if (fim != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fim));
        }
    }

    /** Filtra pelo produto ou pelos produtos da lista; false quando a lista informada nao tem produtos. */
    private static boolean adicionaProdutos(USelect select, Produto produto, ListaProduto lista) {
        // The product and list filters are independent, so when both are given, both conditions
        // are added to the select.
        if (produto != null && !Util.longNullOuZero(produto.getId())) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, produto.getId()));
        }
        if (lista != null && !Util.longNullOuZero(lista.getId())) {
            // Resolves the list into its product ids through the pooled ListaProdutoItemRN.
            List<Long> idsProdutos = ListaProdutoItemRN.getInstance().buscarIdProdutosPorIdListaProduto(lista.getId());
            if (Util.listNullOrEmpty(idsProdutos)) {
                // An empty list returns false instead of adding an empty CONTIDO_EM, and the
                // caller then raises a user message. Any product condition added above stays on a
                // select that the exception discards.
                return false;
            }
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray(new Long[0])));
        }
        return true;
    }

    /**
     * Writes nothing when both dates are null. A single bound is still formatted by
     * getDataPeriodo, with the other side passed as null.
     */
    private void escreveParametroPeriodo(UViewer anfora, LocalDate inicio, LocalDate fim) {
        if (inicio != null || fim != null) {
            anfora.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(inicio, fim));
        }
    }
}
