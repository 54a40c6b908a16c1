/*
 * Builds a report of sales operations from PDV terminals, grouped per document with their items,
 * and returns it as a Remessa produced by a UViewer. getRelatorio resolves the optional client and
 * user, writes the filter summary and column titles, then calls buscaDados. buscaDados runs one
 * SQL select and folds its rows into OperacaoRelatorio objects, each holding a list of
 * ItemRelatorio. Each operation is then written as a header line followed by a nested level of
 * item rows and an optional per-document total. A grand-total footer closes the report. Only items
 * that are cancelled, or that belong to a cancelled operation, feed the per-document and grand
 * totals.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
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
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusAguardarVenda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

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
 * Stateless apart from what AbstractRelatorio provides: every call builds its own UViewer, query
 * and totals.
 */
public class VendasPorECFCanceladasRelatorio extends AbstractRelatorio
{

    /**
     * Entry point. A null or zero codigoEntidade, idUsuario or idProduto, a pdv or documento of
     * zero or less, and a null or empty serie or universaldavId each leave that filter off. When
     * analitico is true, item rows carry a tenth column with numeroDav and the nested levels use
     * the analytic layout.
     */
    public Remessa getRelatorio(final SaidaRelatorio saidaRelatorio,
                                List<Filial> filiais,
                                final Long codigoEntidade,
                                final LocalDate dataInicial,
                                final LocalDate dataFinal,
                                final int pdv,
                                final int documento,
                                final String serie,
                                final String universaldavId,
                                final boolean analitico,
                                final Long idUsuario,
                                final Long idProduto) throws UnicoMensagemUsuarioException
    {
        // clienteId stays null unless the entity is found. The null then means "no client filter"
        // in buscaDados and "no client line" in escreveParametros.
        String clienteId = null;
        Entidade cliente = null;
        Usuario usuario = null;

        // The lookup is assigned inside the condition. If no entity matches the id, the report
        // runs unfiltered by client instead of failing.
        if (codigoEntidade != null
                && !codigoEntidade.equals(0L)
                && (cliente = EntidadeRN.getInstance().buscarPorId(codigoEntidade)) != null)
        {
            clienteId = cliente.getCodigo();
        }

        // usuario stays null for a null or zero id, which disables both the user filter and the
        // user parameter line.
        if (!Util.longNullOuZero(idUsuario))
        {
            usuario = UsuarioRN.getInstance().buscarPorId(idUsuario);
        }

        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[] {});
        // inicioRelatorio has to come before the parameters, titles and rows are written, and
        // fimRelatorio has to come before getRemessa.
        uViewer.inicioRelatorio();
        // Font(family 1, 6 points, style 0), which is the normal style in this PDF library, is
        // applied to the whole report.
        uViewer.setFonte(new Font(1, 6f, 0));
        escreveParametros(filiais, clienteId, cliente, dataInicial, dataFinal, pdv, documento, serie, universaldavId, usuario, idProduto, uViewer);

        // Nine titles, matching the nine columns written for each operation line in the loop
        // below.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.fimTitulo();
        uViewer.saltaLinha();

        // The data is fetched only after the header is laid out, so parameters and titles appear
        // even when no operation matches.
        final List<OperacaoRelatorio> operacoes = buscaDados(filiais, clienteId, dataInicial, dataFinal, pdv, documento, serie, universaldavId, usuario, idProduto);

        // Grand totals across all operations, kept apart from each document's totalizador and
        // passed to escreveRodape at the end.
        BigDecimal totalVrProduto = BigDecimal.ZERO;
        BigDecimal totalQuantidade = BigDecimal.ZERO;

        for (final OperacaoRelatorio operacaoRelatorio : operacoes)
        {
            // Operation header row: pdv, document label, date, time, reason, net value, cancel
            // marker, user and supervisor.
            uViewer.inicioLinha();
            uViewer.escreveColunaComFundo(operacaoRelatorio.pdv);
            uViewer.escreveColunaComFundo(operacaoRelatorio.documento);
            uViewer.escreveColunaComFundo(operacaoRelatorio.data);
            uViewer.escreveColunaComFundo(Util.formataDataHora(operacaoRelatorio.hora, XorStringDecoderB.decode("")));
            uViewer.escreveColunaComFundo(operacaoRelatorio.motivo);
            // HALF_EVEN rounding to cents. For example, 10.125 becomes 10.12 and 10.135 becomes
            // 10.14.
            uViewer.escreveColunaComFundo(operacaoRelatorio.valorLiquido.setScale(2, RoundingMode.HALF_EVEN));
            // A cancelled operation gets a marker; any other operation gets a blank cell, so the
            // column count stays at nine.
            uViewer.escreveColunaComFundo(operacaoRelatorio.cancelada ? XorStringDecoderB.decode("") : "");
            uViewer.escreveColunaComFundo(operacaoRelatorio.usuario);
            uViewer.escreveColunaComFundo(operacaoRelatorio.supervisor);
            uViewer.fimLinha();

            // Both branches open a level, so the fimNivel after the item loop always has one to
            // close; only the layout differs between analytic and synthetic mode.
            if (analitico)
            {
                uViewer.inicioNivel(new int[] {});
            }
            else
            {
                uViewer.inicioNivel(new int[] {});
            }

            // Item column titles: nine in every mode, plus a tenth in analytic mode to line up
            // with numeroDav.
            uViewer.inicioLinha();
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);

            if (analitico)
            {
                uViewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
            }

            uViewer.fimLinha();

            // Sorts items in place by their contador, so rows print in item-sequence order
            // regardless of the order the query returned them.
            operacaoRelatorio.itens.sort((o1, o2) -> Util.compararObjetos(o1.contador, o2.contador));

            // A fresh totalizador per operation; carregaTotalizadorItem zero-initializes its sums
            // on first use.
            final ItemRelatorio totalizador = new ItemRelatorio();

            for (final ItemRelatorio itemRelatorio : operacaoRelatorio.itens)
            {
                uViewer.inicioLinha();
                uViewer.escreveColuna(itemRelatorio.contador);
                uViewer.escreveColuna(itemRelatorio.codigoProduto);
                uViewer.escreveColuna(itemRelatorio.descricaoProduto);
                uViewer.escreveColuna(itemRelatorio.unidadeMedida);
                // The quantity was already scaled in buscaDados to the decimal places read from
                // its row.
                uViewer.escreveColuna(itemRelatorio.quantidade);
                uViewer.escreveColuna(itemRelatorio.precoLiquido.setScale(2, RoundingMode.HALF_EVEN));
                uViewer.escreveColuna(itemRelatorio.cancelado ? XorStringDecoderB.decode("") : "");
                uViewer.escreveColuna(itemRelatorio.motivoCancelamento);
                uViewer.escreveColuna(itemRelatorio.supervisor);

                if (analitico)
                {
                    uViewer.escreveColuna(itemRelatorio.numeroDav);
                }

                uViewer.fimLinha();

                // Only cancelled items, or every item of a cancelled operation, count toward the
                // totals. For example, an open operation with a cancelled 5.00 item and a kept
                // 3.00 item adds only 5.00.
                if (itemRelatorio.cancelado || operacaoRelatorio.cancelada)
                {
                    totalVrProduto = totalVrProduto.add(itemRelatorio.precoLiquido);
                    totalQuantidade = totalQuantidade.add(itemRelatorio.quantidade);
                    carregaTotalizadorItem(totalizador, itemRelatorio);
                }
            }

            // Writes the per-document total row, which escreveTotalizadorDocumento skips when
            // fewer than two items were counted.
            escreveTotalizadorDocumento(uViewer, analitico, totalizador);

            // Closes the level opened for this operation, and a blank line separates it from the
            // next one.
            uViewer.fimNivel();
            uViewer.saltaLinha();
        }

        // The footer uses the grand totals and is omitted when both are zero.
        escreveRodape(uViewer, analitico, totalQuantidade, totalVrProduto);

        uViewer.fimRelatorio();

        return uViewer.getRemessa();
    }

    /**
     * Writes the filter summary at the top of the report. Each optional filter is printed only
     * when its value is set; the product is looked up here only to get its display text.
     */
    private void escreveParametros(final List<Filial> filiais,
                                   final String codigoEntidade, final Entidade entidade, final LocalDate dataInicial, final LocalDate dataFinal,
                                   final int pdv, final int documento, final String serie, final String universaldavId, final Usuario usuario, final Long idProduto, final UViewer uViewer)
    {
        // Inherited from AbstractRelatorio: prints the selected filiais.
        imprimirParametroFilias(uViewer, filiais);

        // The period line is always written, even when one or both dates are null, using the
        // inherited getDataPeriodo.
        uViewer.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));

        if (pdv > 0)
        {
            uViewer.escreveParametro("", String.valueOf(pdv));
        }

        if (documento > 0)
        {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(documento));
        }

        // Series and DAV id are printed only as a pair, both non-empty.
        if (!Util.stringNullOrEmpty(serie) && !Util.stringNullOrEmpty(universaldavId))
        {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), serie);
            uViewer.escreveParametro(XorStringDecoderB.decode(""), universaldavId);
        }

        if (codigoEntidade != null && entidade != null)
        {
            // Combines the entity code and name into one parameter value.
            StringBuilder sb = new StringBuilder(codigoEntidade);
            sb.append(XorStringDecoderB.decode(""));
            sb.append(entidade.getNome());
            uViewer.escreveParametro(XorStringDecoderB.decode(""), sb.toString());
        }

        if (usuario != null)
        {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), usuario.toString());
        }

        Produto produto;

        // A null or zero id, or a product that is not found, prints nothing. The query itself
        // filters by id alone and does not need this lookup.
        if (!Util.longNullOuZero(idProduto)
                && (produto = ProdutoRN.getInstance().buscarPorId(idProduto)) != null)
        {
            uViewer.escreveParametro("", produto.toString());
        }
    }

    /**
     * Writes a document's total row only when totalizador.contador is above 1. A document with a
     * single counted item already shows that item's values, and one with none would have null sums
     * here.
     */
    private void escreveTotalizadorDocumento(final UViewer uViewer, final boolean analitico, final ItemRelatorio totalizador)
    {
        if (totalizador.contador > 1)
        {
            uViewer.inicioLinha();
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            // Three blank cells, then a label in the fourth, so that quantity and price land under
            // the fifth and sixth item columns.
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo(totalizador.quantidade);
            uViewer.escreveColunaComFundo(totalizador.precoLiquido.setScale(2, RoundingMode.HALF_EVEN));

            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");

            // The tenth cell keeps the row as wide as the item rows in analytic mode.
            if (analitico)
            {
                uViewer.escreveColunaComFundo("");
            }

            uViewer.fimLinha();
        }
    }

    /**
     * Writes the grand-total row inside its own level. It runs only when either total is non-zero,
     * so a report with no cancelled items ends without a footer.
     */
    private void escreveRodape(final UViewer uViewer, final boolean analitico, final BigDecimal totalQuantidade, final BigDecimal totalVrProduto)
    {
        if (!Util.bigDecimalNullOrZero(totalQuantidade)
                || !Util.bigDecimalNullOrZero(totalVrProduto))
        {
            if (analitico)
            {
                uViewer.inicioNivel(new int[] {});
            }
            else
            {
                uViewer.inicioNivel(new int[] {});
            }

            // Same column layout as the per-document total row, so both total rows align with the
            // item columns.
            uViewer.inicioLinha();
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo(XorStringDecoderB.decode(""));
            uViewer.escreveColunaComFundo(totalQuantidade);
            uViewer.escreveColunaComFundo(totalVrProduto.setScale(2, RoundingMode.HALF_EVEN));

            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");
            uViewer.escreveColunaComFundo("");

            if (analitico)
            {
                uViewer.escreveColunaComFundo("");
            }

            uViewer.fimLinha();
            // Closes the level this method opened, keeping inicioNivel and fimNivel balanced.
            uViewer.fimNivel();
        }
    }

    /**
     * Builds one select with columns, references and conditions, runs it, and groups the rows by
     * operation id. The result has one OperacaoRelatorio per id, with one ItemRelatorio per row,
     * sorted by date.
     */
    private List<OperacaoRelatorio> buscaDados(final List<Filial> filiais, final String codigoEntidade,
            final LocalDate dataInicial,
            final LocalDate dataFinal,
            final int pdv,
            final int documento,
            final String serie,
            final String universaldavId,
            final Usuario usuario,
            final Long idProduto)
    {
        final USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        // Selected columns; the names used later in the sql.get calls must match the aliases
        // declared here.
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uSelect.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL("", XorStringDecoderB.decode(""),
                new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new String[] {XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // References to related tables, one of them through a Coalesce, so that item, product,
        // user and supervisor data come in the same row as the operation.
        uSelect.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia("", "", XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        uSelect.add(new Referencia("",
                "",
                XorStringDecoderB.decode("")));
        uSelect.add(new Referencia("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))); // condicoes padrao
        // Limits operations to three operation types: unfinished sale, sale and manual sale.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA_NAO_CONCLUIDA.getId(),
                TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        // Keeps only rows whose kit type is "no kit" or "kit component".
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(),
                TipoKit.KIT_COMPONENTE.getId()));
        // Always restricted to the given filiais, formatted as a list of codes.
        uSelect.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

        // Each date bound is inclusive and optional, so a null date leaves that side open.
        if (dataInicial != null)
        {
            uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null)
        {
            uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        if (pdv > 0)
        {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
        }

        if (documento > 0)
        {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento));
        }
        if (codigoEntidade != null)
        {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoEntidade));
        }

        // A series filter adds two conditions: the model must contain the NFC-e model id, and the
        // series must be equal.
        if (!Util.stringNullOrEmpty(serie))
        {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTEM, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        }
        if (!Util.stringNullOrEmpty(universaldavId))
        {
            // The DAV id is passed through Util.zeroEsquerda with width 8 before comparison.
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, Util.zeroEsquerda(universaldavId, 8)));
        }

        if (usuario != null)
        {
            uSelect.add(new Condicao("", Operador.IGUAL, usuario.getCodigo()));
        }

        if (!Util.longNullOuZero(idProduto))
        {
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }

        // Status must be 0, authorized, cancelled or issued in contingency. This is ANDed with a
        // group of three ORed tests: one flag equals SIM, another flag equals SIM, or the type
        // equals unfinished sale. That result is ANDed with a second group, where a wait status is
        // null or in 0 or awaiting recovery.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, 0, StatusNfce.AUTORIZADA.getId(), StatusNfce.CANCELADA.getId(), StatusNfce.EMITIDA_EM_CONTIGENCIA.getId()));
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_NAO_CONCLUIDA.getId().intValue()));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                0, StatusAguardarVenda.AGUARDANDO_RECUPERACAO.getId()));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

        final Sql sql = new Sql(uSelect);
        // Runs the query; sql.next then walks its rows, and the connection is closed after the
        // loop.
        sql.executaQuery();

        OperacaoRelatorio operacao;
        ItemRelatorio item;
        // The query returns one row per item, so the map holds one entry per operation id. The
        // first row of an id builds the operation, and every row, including that first one, adds
        // an item.
        final Map<Long, OperacaoRelatorio> mapa = new HashMap<>();
        boolean recovery;
        while (sql.next())
        {
            final Long id = sql.getLong(XorStringDecoderB.decode(""));

            if ((operacao = mapa.get(id)) == null)
            {
                // The recovery flag, like all header fields, is read only from the first row of
                // each operation.
                recovery = sql.getInt(XorStringDecoderB.decode("")) == 1;
                operacao = new OperacaoRelatorio();
                // An operation counts as cancelled when that status column is 1 or -1.
                operacao.cancelada = sql.getInt(XorStringDecoderB.decode("")) == 1
                        || sql.getInt(XorStringDecoderB.decode("")) == -1;

                // Recovered operations are labelled by model and series when a series exists.
                // Without a series, the label depends on whether the current document number is
                // positive. Other operations use their numeric document number.
                if (recovery)
                {
                    final String modelo = sql.getString(XorStringDecoderB.decode(""));
                    final String serieDocumento = sql.getString(XorStringDecoderB.decode(""));

                    if (Util.stringNullOrEmpty(serieDocumento))
                    {
                        final int documentoAtual = sql.getInt(XorStringDecoderB.decode(""));

                        if (documentoAtual > 0)
                        {
                            operacao.documento = "";
                        }
                        else
                        {
                            operacao.documento = "";
                        }
                    }
                    else
                    {
                        operacao.documento = modelo + "" + serieDocumento;
                    }
                }
                else
                {
                    operacao.documento = String.valueOf(sql.getInt(XorStringDecoderB.decode("")));
                }

                // Header fields come from the first row only. Later rows of the same id change
                // only valorLiquido, through the recomputation below.
                operacao.hora = sql.getDateTime(XorStringDecoderB.decode(""));
                operacao.pdv = sql.getInt(XorStringDecoderB.decode(""));
                operacao.valorLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""));
                operacao.usuario = sql.getString(XorStringDecoderB.decode(""));
                operacao.supervisor = sql.getString(XorStringDecoderB.decode(""));
                operacao.data = sql.getDate("");
                operacao.motivo = sql.getString(XorStringDecoderB.decode(""));

                mapa.put(id, operacao);
            }

            item = new ItemRelatorio();
            item.numeroDav = sql.getString(XorStringDecoderB.decode(""));
            item.codigoProduto = sql.getString(XorStringDecoderB.decode(""));
            item.contador = sql.getInt(XorStringDecoderB.decode(""));
            item.descricaoProduto = sql.getString(XorStringDecoderB.decode(""));
            item.precoLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // The quantity is rescaled to the decimal count stored in its row. For example, 2.5
            // with 3 places becomes 2.500, which is how it prints.
            item.quantidade = sql.getBigDecimal("").setScale(sql.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
            // The unit text is built by Util.getUnidadeMedidaEmbalagem from a unit string, a
            // decimal factor and an integer read from the same row.
            item.unidadeMedida = Util.getUnidadeMedidaEmbalagem(sql.getString(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")));
            item.motivoCancelamento = sql.getString(XorStringDecoderB.decode(""));
            item.cancelado = sql.getInt(XorStringDecoderB.decode("")) == 1;

            // A zero net price is rebuilt from its parts as a base value, minus three deductions,
            // plus two additions. For example, 100 - 10 - 0 - 0 + 5 + 0 gives 95. That amount is
            // also added to the operation's valorLiquido, so the printed header value includes
            // recomputed items.
            if (item.precoLiquido.compareTo(BigDecimal.ZERO) == 0)
            {
                item.precoLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""))
                        .subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
                        .subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
                        .subtract(sql.getBigDecimal(XorStringDecoderB.decode("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decode("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decode("")));

                operacao.valorLiquido = operacao.valorLiquido.add(item.precoLiquido);
            }

            item.supervisor = sql.getString(XorStringDecoderB.decode(""));
            operacao.itens.add(item);
        }

        // Closed once every row has been read; the objects built from it no longer depend on the
        // result set.
        sql.close();

        // HashMap iteration order is unspecified, so the list is sorted by operation date.
        // Operations that share a date keep whatever order the map produced.
        final List<OperacaoRelatorio> retorno = new ArrayList<>(mapa.values());

        retorno.sort((o1, o2) -> Util.compararObjetos(o1.data, o2.data));

        return retorno;
    }

    /**
     * Adds one counted item to a document's totals: it increments contador and sums quantity and
     * price, starting from zero when the sums are null. For example, items 2 × 5.00 and 1 × 3.00
     * give contador 2, quantidade 3 and precoLiquido 8.00.
     */
    private void carregaTotalizadorItem(final ItemRelatorio totalizador, final ItemRelatorio itemRelatorio)
    {
        totalizador.contador++;

        if (totalizador.precoLiquido == null)
        {
            totalizador.precoLiquido = BigDecimal.ZERO;
        }

        if (totalizador.quantidade == null)
        {
            totalizador.quantidade = BigDecimal.ZERO;
        }

        totalizador.quantidade = totalizador.quantidade.add(itemRelatorio.quantidade);
        totalizador.precoLiquido = totalizador.precoLiquido.add(itemRelatorio.precoLiquido);
    }
}
