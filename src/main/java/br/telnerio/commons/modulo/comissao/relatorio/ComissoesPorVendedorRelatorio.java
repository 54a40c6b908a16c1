/*
 * Builds a per-seller commission report from three queries: outgoing fiscal notes, consumer
 * receipts and returns. All three feed one map of Vendedor objects keyed by seller id.
 * getRelatorio assembles each query's columns and filters, and getDadosSQL or getDadosDevolucao
 * turns every result row into an Item on a Documento of that seller, creating the seller and the
 * document on their first row. After all three loads, getRelatorio can spread each document's card
 * fee over its items, computes every item's commission with calcularComissao and rolls the amounts
 * into the seller totals. Only then does it print the detailed or the summary layout, because
 * Vendedor caches its net-sale and commission figures on first read.
 */
package br.telnerio.commons.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Coalesce;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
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
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.DevolucaoTipoVenda;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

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
 * Report built on AbstractRelatorio, whose imprimirParametroFilias and getDataPeriodo are used
 * when printing the filter block; the three private static nested classes hold all intermediate
 * state for one call of getRelatorio.
 */
public class ComissoesPorVendedorRelatorio extends AbstractRelatorio
{

    /**
     * Tags passed to getDadosSQL to choose the note or receipt branches while reading rows; they
     * are only compared with == against each other, so only their being different matters.
     */
    private static final int NOTA_FISCAL = 0;
    private static final int CUPOM_FISCAL = 1;

    /**
     * Runs the note, receipt and return queries in that order into one seller map, then aggregates
     * and prints. A null dataInicial, dataFinal, vendedor or tipoRegistroProduto leaves that
     * filter out of every query it appears in. filiais is dereferenced in all three queries, so it
     * must not be null. rateioTaxaCartao enables splitting card fees over items, aplicaDesconto
     * and abatimentoSeguroAcessorias change which amounts are read per item, and
     * relatorioDetalhado picks the layout.
     */
    public Remessa getRelatorio(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Entidade vendedor, List<Filial> filiais, boolean rateioTaxaCartao, boolean relatorioDetalhado, boolean aplicaDesconto, boolean abatimentoSeguroAcessorias, SaidaRelatorio saidaRelatorio, TipoRegistroProduto tipoRegistroProduto) throws UnicoMensagemUsuarioException
    {
        USelect select, selectDevolucoes;
        // Shared by all three loaders, so a seller appears once however many queries return rows
        // for them, and their sales and returns end up on the same object.
        Map<Long, Vendedor> vendedoresMap = new HashMap();

        // Note item query; getDadosSQL turns each of its rows into one item, or two when the sale
        // is split between à vista and a prazo.
        select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        // One selected column is a computed product built with Formula.multiplicadoPor rather than
        // a plain column.
        select.add(new ColunaSQL(new Formula("").multiplicadoPor(XorStringDecoderB.decode("")), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Fixed filters: the selected branches as Filial objects, the three accepted note
        // statuses, items that are not kits or are kit components, and outgoing notes only.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        // Appends an AND followed by a parenthesised OR, so a row passes when either of the two
        // flag columns equals SIM.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Optional filters, each added only when its argument is non-null, so passing null widens
        // the report instead of failing.
        if (tipoRegistroProduto != null)
        {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistroProduto.getId()));
        }
        if (dataInicial != null)
        {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null)
        {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (vendedor != null)
        {
            // The note and return queries filter the seller by getId(), while the receipt query
            // filters by getCodigo().
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
        }

        // Loads note rows into vendedoresMap before the receipt query is built; both loaders then
        // add documents to the same seller objects.
        getDadosSQL(sessao, NOTA_FISCAL, select, vendedoresMap, aplicaDesconto, abatimentoSeguroAcessorias);

        // Receipt item query, read by getDadosSQL in its CUPOM_FISCAL branch; no commission
        // percentage column is read for receipts, so every receipt item gets its rule from
        // ComissaoRN.
        USelect selectCupom = new USelect(XorStringDecoderB.decode(""));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(""));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectCupom.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The join value goes through Coalesce, so the reference falls back to the second value
        // when the first is null.
        selectCupom.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia("", "", XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia("", "", XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectCupom.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Receipt filters: sale or manual-sale operations, NFC-e statuses from
        // StatusNfce.getStatusAutorizadasRelatorio(), two flags equal to NAO, the same kit rule as
        // notes, and branches passed as codes formatted by Util.formataArrayCodigo rather than as
        // Filial objects.
        selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        selectCupom.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));

        if (tipoRegistroProduto != null)
        {
            selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistroProduto.getId()));
        }
        if (dataInicial != null)
        {
            selectCupom.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null)
        {
            selectCupom.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (vendedor != null)
        {
            selectCupom.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getCodigo()));
        }
        // Receipts join the same seller map, so a seller with both notes and receipts accumulates
        // documents from both queries.
        getDadosSQL(sessao, CUPOM_FISCAL, selectCupom, vendedoresMap, aplicaDesconto, abatimentoSeguroAcessorias);

        // Return item query, consumed by getDadosDevolucao; its rows become items in each seller's
        // devolucoes map, separate from sales.
        selectDevolucoes = new USelect(XorStringDecoderB.decode(""));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectDevolucoes.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        selectDevolucoes.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        selectDevolucoes.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectDevolucoes.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Like the note query, the return query passes Filial objects, not formatted codes.
        selectDevolucoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));
        selectDevolucoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        if (dataInicial != null)
        {
            selectDevolucoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null)
        {
            selectDevolucoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (vendedor != null)
        {
            selectDevolucoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, vendedor.getId()));
        }
        if (tipoRegistroProduto != null)
        {
            selectDevolucoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoRegistroProduto.getId()));
        }
        // Must run before the aggregation loop below, which reads both v.vendas and v.devolucoes.
        getDadosDevolucao(sessao, selectDevolucoes, vendedoresMap);

        // Aggregation pass: every seller is copied to the list for printing, and each item's
        // commission and amounts are added to the seller totals. It has to finish before printing,
        // because getValorComissao and getValorVendaLiquidaSemLiquidacao cache their result the
        // first time they are called.
        List<Vendedor> vendedores = new ArrayList(vendedoresMap.size());
        for (Vendedor v : vendedoresMap.values())
        {
            vendedores.add(v);
            // vendas stays null for a seller seen only in returns, because only getVenda or
            // addVenda creates that map.
            if (v.vendas != null)
            {
                for (Documento documento : v.vendas.values())
                {
                    // The card fee is split only when requested and when the document has both a
                    // positive overall fee and a positive net total; otherwise every item keeps
                    // valorTaxaVendaCartao at zero, and the seller's fee total gets nothing from
                    // this document.
                    if (rateioTaxaCartao && documento.valorTaxaVendaCartao.compareTo(BigDecimal.ZERO) > 0 && documento.valorTotalLiquido.compareTo(BigDecimal.ZERO) > 0)
                    {
                        rateioTaxaCartaoItens(documento);
                    }
                    for (Item item : documento.itens)
                    {
                        // The item's card fee share is subtracted from its net value before the
                        // rate is applied; a non-positive result gives zero commission.
                        item.valorComissao = calcularComissao(item.valorTotalLiquido, item.valorTaxaVendaCartao, item.taxaComissao);
                        v.somarValorTotalTaxa(item.valorTaxaVendaCartao);
                        v.somarCreditoComissao(item.valorComissao);
                        // Gross goes to the à vista or a prazo total by the item's own flag, so a
                        // split item feeds both sides through its two halves.
                        if (item.aVista)
                        {
                            v.somarValorVendaAVista(item.valorTotalBruto);
                        }
                        else
                        {
                            v.somarValorVendaAPrazo(item.valorTotalBruto);
                        }
                        v.somarValorAbatimentos(item.valorAbatimento);
                        v.somarValorVendaLiquida(item.valorTotalLiquido);
                    }
                }
            }
            // Returns debit the commission and add to valorDevolucao instead of crediting; no card
            // fee is deducted from them.
            if (v.devolucoes != null)
            {
                for (Documento d : v.devolucoes.values())
                {
                    if (d.itens != null)
                    {
                        for (Item item : d.itens)
                        {
                            // Recomputes the commission from the same net value and rate that
                            // getDadosDevolucao used, so the stored value comes out the same.
                            item.valorComissao = calcularComissao(item.valorTotalLiquido, BigDecimal.ZERO, item.taxaComissao);
                            v.somarDebitoComissao(item.valorComissao);
                            v.somarValorDevolucao(item.valorTotalLiquido);
                        }
                    }
                }
            }
        }

        // Both printers sort the list in place, by name for the detailed layout and by gross
        // sales, largest first, for the summary.
        if (relatorioDetalhado)
        {
            return imprimeRelatorioDetalhado(vendedores, saidaRelatorio, dataInicial, dataFinal, filiais, vendedor);
        }
        return imprimeRelatorioResumido(vendedores, saidaRelatorio, dataInicial, dataFinal, filiais, vendedor);
    }

    /**
     * Reads one query's item rows and turns each into one Item, or two when the sale mixes à vista
     * and a prazo and the commission rule is differentiated. documento selects where the
     * commission percentage, operation id, document number and payment split come from, and how
     * the discount is derived. Rows with a null or zero seller id are skipped. Documents are keyed
     * by the row's id within each seller, so later rows with the same id only add items.
     */
    private void getDadosSQL(Sessao sessao, int documento, USelect select, Map<Long, Vendedor> vendedoresMap, boolean aplicaDesconto, boolean abatimentoSeguroAcessorias) throws UnicoMensagemUsuarioException
    {
        Vendedor v;
        Documento venda;
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next())
        {
            Long idNota = sql.getLong(XorStringDecoderB.decode(""));
            Long idVendedor = sql.getLong(XorStringDecoderB.decode(""));
            // Only notes carry a per-row percentage; for receipts it stays null and the rule is
            // resolved through ComissaoRN below.
            BigDecimal percentualComissao = null;
            if (documento == NOTA_FISCAL)
            {
                percentualComissao = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }
            if (Util.longNullOuZero(idVendedor))
            {
                continue;
            }
            // The first row for a seller creates the entry and sets code and name; later rows for
            // the same id never overwrite them.
            if ((v = vendedoresMap.get(idVendedor)) == null)
            {
                v = new Vendedor();
                v.codigo = sql.getString(XorStringDecoderB.decode(""));
                v.nome = sql.getString(XorStringDecoderB.decode(""));
                vendedoresMap.put(idVendedor, v);
            }
            // Operation id passed to ComissaoRN; for notes with the PAUTA_PRECO_ITEM feature
            // active, a different column replaces it.
            Long idOperacao = sql.getLong(XorStringDecoderB.decode(""));
            if (documento == NOTA_FISCAL && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM))
            {
                idOperacao = sql.getLong(XorStringDecoderB.decode(""));
            }
            // Document-level values are fetched once, on the first row of each document; for notes
            // that is three fee lookups, and for receipts two split lookups plus three fee
            // lookups, each a separate call into the rule classes.
            if ((venda = v.getVenda(idNota)) == null)
            {
                BigDecimal valorAPrazo;
                BigDecimal valorAVista;
                String numero;
                BigDecimal taxaCartao;
                BigDecimal taxaCartaoAVista;
                BigDecimal taxaCartaoAPrazo;
                // Notes read the split amounts from the row and ask NotaFiscalRN for the fee with
                // no payment filter, then à vista, then a prazo.
                if (documento == NOTA_FISCAL)
                {
                    valorAPrazo = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    valorAVista = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    numero = new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decode(""))).append("").append(sql.getString(XorStringDecoderB.decode(""))).toString();
                    taxaCartao = NotaFiscalRN.getInstance().getValorTaxaVendaComCartao(idNota, null);
                    taxaCartaoAVista = NotaFiscalRN.getInstance().getValorTaxaVendaComCartao(idNota, TipoPagamentoPOS.AVISTA);
                    taxaCartaoAPrazo = NotaFiscalRN.getInstance().getValorTaxaVendaComCartao(idNota, TipoPagamentoPOS.APRAZO);
                }
                else
                {
                    // o flag lido define quais colunas compõem o número do documento
                    boolean formatoAlternativo = (sql.getInt(XorStringDecoderB.decode("")) == 1);
                    if (formatoAlternativo)
                    {
                        numero = new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decode(""))).append("").append(sql.getString(XorStringDecoderB.decode(""))).toString();
                    }
                    else
                    {
                        numero = new StringBuilder().insert(0, sql.getString(XorStringDecoderB.decode(""))).append("").append(sql.getString(XorStringDecoderB.decode(""))).toString();
                    }

                    // Receipts get the a prazo (false) and à vista (true) amounts and fees from
                    // OperacaoRN, using the session's branch for the fee lookups.
                    valorAPrazo = OperacaoRN.getInstance().buscaValorDaVendaPorTipoAVistaAPrazo(idNota, false);
                    valorAVista = OperacaoRN.getInstance().buscaValorDaVendaPorTipoAVistaAPrazo(idNota, true);
                    taxaCartao = OperacaoRN.getInstance().getValorTaxaVendaComCartao(idNota, null, sessao.getIdFilial());
                    taxaCartaoAVista = OperacaoRN.getInstance().getValorTaxaVendaComCartao(idNota, true, sessao.getIdFilial());
                    taxaCartaoAPrazo = OperacaoRN.getInstance().getValorTaxaVendaComCartao(idNota, false, sessao.getIdFilial());
                }
                venda = new Documento();
                venda.numeroDocumento = numero;
                venda.codigoFilial = sql.getString(XorStringDecoderB.decode(""));
                venda.dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
                venda.nomeCliente = sql.getString(XorStringDecoderB.decode(""));
                venda.idPromocao = sql.getLong(XorStringDecoderB.decode(""));
                venda.valorAPrazo = valorAPrazo;
                venda.valorAVista = valorAVista;
                // A document may be both à vista and a prazo; with both amounts zero it is
                // neither, and its unsplit items are then marked a prazo, because Item takes
                // vendaAVista.
                venda.vendaAPrazo = (valorAPrazo.compareTo(BigDecimal.ZERO) > 0);
                venda.vendaAVista = (valorAVista.compareTo(BigDecimal.ZERO) > 0);
                venda.valorTaxaVendaCartao = taxaCartao;
                venda.valorTaxaVendaCartaoAVista = taxaCartaoAVista;
                venda.valorTaxaVendaCartaoAPrazo = taxaCartaoAPrazo;
                v.addVenda(idNota, venda);
            }
            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            Comissao comissao;
            // When Util.bigDecimalNullOrZero reports no percentage, the rule is looked up in
            // ComissaoRN from branch, seller, product, promotion, operation, quantity, net price
            // and discount percentage; otherwise a Comissao is built holding only that percentage.
            if (Util.bigDecimalNullOrZero(percentualComissao))
            {
                BigDecimal quantidade = sql.getBigDecimal("");
                // Example: a quantity of 3 times a unit value of 19.99 gives 59.97 at scale 2;
                // with a total discount of 5.97 the net price is 54.00, and the discount
                // percentage is Util.percentual(5.97, 59.97).
                BigDecimal valorBase = quantidade.multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal totalDesconto = BigDecimal.ZERO;
                // Receipts derive the item discount from a percentage applied to valorBase through
                // Util.valorDesconto and add the accessory-expense column; notes add two amount
                // columns directly.
                if (documento == CUPOM_FISCAL)
                {
                    BigDecimal valorDescontoItem = Util.valorDesconto(valorBase, sql.getBigDecimal(XorStringDecoderB.decode("")), 2);
                    BigDecimal valorDespesaAcessoria = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    totalDesconto = valorDescontoItem.add(valorDespesaAcessoria);
                }
                else if (documento == NOTA_FISCAL)
                {
                    totalDesconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                }

                BigDecimal precoLiquidoNota = valorBase.subtract(totalDesconto).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal percentualDesconto = Util.percentual(totalDesconto, valorBase);
                // The session's branch is passed to ComissaoRN, not the branch of the document
                // being read.
                comissao = ComissaoRN.getInstance().getComissao(sessao.getFilial(), idVendedor, idProduto, venda.idPromocao, idOperacao, quantidade, precoLiquidoNota, percentualDesconto);

            }
            else
            {
                comissao = new Comissao();
                comissao.setComissao(percentualComissao);
            }
            // Splitting needs both payment kinds on the document and a rule whose
            // isComissaoFaturamentoDiferenciadaAVistaAPrazo is true; both amounts are then
            // positive, so valorTotal is never zero in the division below.
            boolean rateioAVistaAPrazo = ((venda.vendaAPrazo && venda.vendaAVista) && comissao.isComissaoFaturamentoDiferenciadaAVistaAPrazo());
            if (rateioAVistaAPrazo)
            {
                BigDecimal valorTotal = venda.valorAPrazo.add(venda.valorAVista);
                // By default gross and net are read through the getBigDecimal overload taking 2;
                // aplicaDesconto replaces both with other columns.
                BigDecimal valorBruto = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
                BigDecimal valorLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
                if (aplicaDesconto)
                {
                    valorBruto = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    valorLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    // For notes with abatimentoSeguroAcessorias, five deduction columns are
                    // subtracted from the net before the split.
                    if (abatimentoSeguroAcessorias && documento == NOTA_FISCAL)
                    {
                        BigDecimal abatimento1 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento2 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento3 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento4 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento5 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        valorLiquido = valorLiquido
                                .subtract(abatimento1)
                                .subtract(abatimento2)
                                .subtract(abatimento3)
                                .subtract(abatimento4)
                                .subtract(abatimento5);
                    }
                }

                // divide o item entre a parte à vista e a parte a prazo, na proporção dos valores da venda
                BigDecimal proporcaoAVista = venda.valorAVista.divide(valorTotal, 6, RoundingMode.HALF_EVEN);
                // Example: à vista 300.00 and a prazo 700.00 give a proportion of 0.300000, so a
                // gross of 150.00 splits into 45.00 and 105.00. The a prazo half is the remainder,
                // so the halves always add back to the original amount.
                BigDecimal valorBrutoAVista = valorBruto.multiply(proporcaoAVista).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal valorBrutoAPrazo = valorBruto.subtract(valorBrutoAVista);
                BigDecimal valorLiquidoAVista = valorLiquido.multiply(proporcaoAVista).setScale(2, RoundingMode.HALF_EVEN);
                BigDecimal valorLiquidoAPrazo = valorLiquido.subtract(valorLiquidoAVista);

                Item itemAVista = new Item(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), true);
                itemAVista.valorTotalBruto = valorBrutoAVista;
                itemAVista.valorTotalLiquido = valorLiquidoAVista;
                // Each half's deduction is its gross minus its net, so it also covers any gap
                // between the gross and net columns, not only the five deduction columns.
                itemAVista.valorAbatimento = valorBrutoAVista.subtract(valorLiquidoAVista);
                // vendaAVista is true in this branch, so the à vista half gets the à vista rate
                // and the a prazo half, through !venda.vendaAVista, gets the a prazo rate.
                itemAVista.taxaComissao = comissao.getTaxaComissaoFaturamento(venda.vendaAVista);
                venda.itens.add(itemAVista);
                venda.somarValorTotalBruto(itemAVista.valorTotalBruto);
                venda.somarValorTotalLiquido(itemAVista.valorTotalLiquido);
                venda.somarValorAbatimentos(itemAVista.valorAbatimento);

                // The same product columns are read again, so both halves share code, name and
                // type; imprimirItens then prints the second half as a continuation row.
                Item itemAPrazo = new Item(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), false);
                itemAPrazo.valorTotalBruto = valorBrutoAPrazo;
                itemAPrazo.valorTotalLiquido = valorLiquidoAPrazo;
                itemAPrazo.valorAbatimento = valorBrutoAPrazo.subtract(valorLiquidoAPrazo);
                itemAPrazo.taxaComissao = comissao.getTaxaComissaoFaturamento(!venda.vendaAVista);
                venda.itens.add(itemAPrazo);
                venda.somarValorTotalBruto(itemAPrazo.valorTotalBruto);
                venda.somarValorTotalLiquido(itemAPrazo.valorTotalLiquido);
                venda.somarValorAbatimentos(itemAPrazo.valorAbatimento);
            }
            else
            {
                // Unsplit item: its payment kind is the document's vendaAVista flag, so a mixed
                // sale whose rule is not differentiated counts entirely as à vista.
                Item item = new Item(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), venda.vendaAVista);
                if (aplicaDesconto)
                {
                    item.valorTotalBruto = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    item.valorTotalLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""));
                    // Here the item's deduction is only the sum of the five columns, and this is
                    // the only place on the unsplit path that adds to the document's deductions;
                    // otherwise valorAbatimento stays zero.
                    if (abatimentoSeguroAcessorias && documento == NOTA_FISCAL)
                    {
                        BigDecimal abatimento1 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento2 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento3 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento4 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        BigDecimal abatimento5 = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        item.valorTotalLiquido = item.valorTotalLiquido
                                .subtract(abatimento1)
                                .subtract(abatimento2)
                                .subtract(abatimento3)
                                .subtract(abatimento4)
                                .subtract(abatimento5);
                        item.valorAbatimento = abatimento1
                                .add(abatimento2)
                                .add(abatimento3)
                                .add(abatimento4)
                                .add(abatimento5);

                        venda.somarValorAbatimentos(item.valorAbatimento);
                    }
                }
                else
                {
                    // Without aplicaDesconto, gross and net are read through the overload taking
                    // 2, and no deduction is recorded for the item.
                    item.valorTotalBruto = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
                    item.valorTotalLiquido = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
                }
                item.taxaComissao = comissao.getTaxaComissaoFaturamento(venda.vendaAVista);
                venda.itens.add(item);
                venda.somarValorTotalBruto(item.valorTotalBruto);
                venda.somarValorTotalLiquido(item.valorTotalLiquido);
            }
        }
        sql.close();
    }

    /**
     * Reads return item rows into each seller's devolucoes map, creating the seller and the
     * document on first sight as getDadosSQL does. Each row becomes one item whose gross and net
     * both equal the difference of two amount columns, with zero deduction and zero card fee. Its
     * rate comes from ComissaoRN with promotion 0 and is the à vista or a prazo rate according to
     * the row's DevolucaoTipoVenda.
     */
    private void getDadosDevolucao(Sessao sessao, USelect select, Map<Long, Vendedor> vendedoresMap) throws UnicoMensagemUsuarioException
    {

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next())
        {
            Long idNota = sql.getLong(XorStringDecoderB.decode(""));
            Long idVendedor = sql.getLong(XorStringDecoderB.decode(""));
            if (Util.longNullOuZero(idVendedor))
            {
                continue;
            }
            Vendedor v;
            if ((v = vendedoresMap.get(idVendedor)) == null)
            {
                v = new Vendedor();
                v.codigo = sql.getString(XorStringDecoderB.decode(""));
                v.nome = sql.getString(XorStringDecoderB.decode(""));
                vendedoresMap.put(idVendedor, v);
            }
            Documento devolucao;
            // Document fields come from the first row of each return; unlike sales, its number is
            // read from a single column.
            if ((devolucao = v.getDevolucao(idNota)) == null)
            {
                devolucao = new Documento();
                devolucao.nomeCliente = sql.getString(XorStringDecoderB.decode(""));
                devolucao.codigoFilial = sql.getString(XorStringDecoderB.decode(""));
                devolucao.dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
                devolucao.numeroDocumento = sql.getString(XorStringDecoderB.decode(""));
                v.addDevolucao(idNota, devolucao);
            }
            Long idProduto = sql.getLong(XorStringDecoderB.decode(""));
            // Any result other than DevolucaoTipoVenda.AVISTA makes the item a prazo and selects
            // the a prazo rate.
            DevolucaoTipoVenda tipoVenda = EnumUtils.getPorId(DevolucaoTipoVenda.class, Integer.valueOf(sql.getInt(XorStringDecoderB.decode(""))));
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode("")).subtract(sql.getBigDecimal(XorStringDecoderB.decode("")));
            // The operation id stays 0 when neither source column holds a non-zero id. The first
            // column wins when both do, and with PAUTA_PRECO_ITEM active a third column replaces
            // it.
            Long idOperacao = 0L;

            if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))))
            {
                idOperacao = sql.getLong(XorStringDecoderB.decode(""));
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM))
                {
                    idOperacao = sql.getLong(XorStringDecoderB.decode(""));
                }
            }
            else if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode(""))))
            {
                idOperacao = sql.getLong(XorStringDecoderB.decode(""));
            }
            // The shorter getComissao overload is used, without quantity, price or discount, so
            // return rates never depend on those values.
            BigDecimal percentualComissaoFaturamento = ComissaoRN.getInstance()
                    .getComissao(sessao.getFilial(), idVendedor, idProduto, 0L, idOperacao)
                    .getTaxaComissaoFaturamento(tipoVenda == DevolucaoTipoVenda.AVISTA);

            // No card fee is deducted from returns; a zero or negative valorTotal gives zero
            // commission.
            BigDecimal valorComissao = calcularComissao(valorTotal, BigDecimal.ZERO, percentualComissaoFaturamento);

            Item item = new Item(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), tipoVenda == DevolucaoTipoVenda.AVISTA);
            item.valorTotalBruto = valorTotal;
            item.valorTotalLiquido = valorTotal;
            item.taxaComissao = percentualComissaoFaturamento;
            item.valorComissao = valorComissao;
            devolucao.itens.add(item);
            devolucao.somarValorTotalLiquido(valorTotal);
            devolucao.somarValorTotalBruto(valorTotal);
        }
        sql.close();
    }

    /**
     * Prints one block per seller, ordered by name: sale items, then return items, each section
     * with its own subtotal, then a seller footer, and finally a grand-total footer. Columns 1 to
     * 7 of each row hold document and product data and 8 to 14 the amounts, so footers write their
     * label at 7 and their values from 8, leaving the rate column 13 empty. Seller and grand
     * totals use the cached seller values, so their net column also subtracts returns.
     */
    private Remessa imprimeRelatorioDetalhado(List<Vendedor> vendedores, SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais, Entidade vendedor) throws UnicoMensagemUsuarioException
    {
        vendedores.sort((v1, v2) -> Util.compararObjetos(v1.nome, v2.nome));
        UViewer relatorio = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
        // Sets a 6-point normal Helvetica font for the fourteen-column layout; the summary layout
        // sets no font.
        relatorio.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        relatorio.inicioRelatorio();
        imprimeFiltro(relatorio, dataInicial, dataFinal, filiais, vendedor);
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo("", false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.fimTitulo();
        relatorio.saltaLinha();
        BigDecimal valorTodasVendaAPrazo = BigDecimal.ZERO;
        BigDecimal valorTodasVendaAVista = BigDecimal.ZERO;
        BigDecimal valorTodasVendaTotal = BigDecimal.ZERO;
        BigDecimal valorTodasComissao = BigDecimal.ZERO;
        BigDecimal valorTodasTaxaCartao = BigDecimal.ZERO;
        BigDecimal valorTodosAbatimentos = BigDecimal.ZERO;
        for (Vendedor v : vendedores)
        {
            int qtdLinhasImpressao = 0;
            // Both counts are item counts; the seller footer appears only when the seller has more
            // than one item across sales and returns, so a single item is not repeated as a total.
            qtdLinhasImpressao += imprimirItens(relatorio, XorStringDecoderB.decode(""), v, v.getVendasOrdenada());
            qtdLinhasImpressao += imprimirItens(relatorio, XorStringDecoderB.decode(""), v, v.getDevolucoesOrdenada());
            if (qtdLinhasImpressao > 1)
            {
                relatorio.saltaLinha();
                relatorio.inicioRodape();
                relatorio.escreveRodape(1, "");
                relatorio.escreveRodape(7, XorStringDecoderB.decode("") + v.nome);
                relatorio.escreveRodape(8, v.valorVendaBrutaAVista);
                relatorio.escreveRodape(9, v.valorVendaBrutaAPrazo);
                relatorio.escreveRodape(10, v.valorAbatimentos);
                relatorio.escreveRodape(11, v.valorTaxaTotal);
                // Uses the cached net value, which subtracts card fees and returns, unlike the
                // section subtotals in imprimirItens, which subtract only card fees.
                relatorio.escreveRodape(12, v.getValorVendaLiquidaSemLiquidacao());
                relatorio.escreveRodape(14, v.getValorComissao());
                relatorio.fimRodape();
            }
            // A blank line follows every seller, whether or not a footer was printed.
            relatorio.saltaLinha();
            valorTodasVendaAPrazo = valorTodasVendaAPrazo.add(v.valorVendaBrutaAPrazo);
            valorTodasVendaAVista = valorTodasVendaAVista.add(v.valorVendaBrutaAVista);
            valorTodasVendaTotal = valorTodasVendaTotal.add(v.getValorVendaLiquidaSemLiquidacao());
            valorTodasComissao = valorTodasComissao.add(v.getValorComissao());
            valorTodasTaxaCartao = valorTodasTaxaCartao.add(v.valorTaxaTotal);
            valorTodosAbatimentos = valorTodosAbatimentos.add(v.valorAbatimentos);
        }
        // The grand-total footer is written even with no sellers, and then every amount in it is
        // zero.
        relatorio.inicioRodape();
        relatorio.escreveRodape(1, "");
        relatorio.escreveRodape(7, XorStringDecoderB.decode(""));
        relatorio.escreveRodape(8, valorTodasVendaAVista);
        relatorio.escreveRodape(9, valorTodasVendaAPrazo);
        relatorio.escreveRodape(10, valorTodosAbatimentos);
        relatorio.escreveRodape(11, valorTodasTaxaCartao);
        relatorio.escreveRodape(12, valorTodasVendaTotal);
        relatorio.escreveRodape(14, valorTodasComissao);
        relatorio.fimRodape();
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * Prints one row per seller: code, name, gross sales, card fees, returns, deductions, net
     * value, commission credit, debit and balance. A footer sums each amount column. Gross sales
     * is à vista plus a prazo, and the balance is credit minus debit as cached by
     * getValorComissao.
     */
    private Remessa imprimeRelatorioResumido(List<Vendedor> vendedores, SaidaRelatorio saidaRelatorio, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais, Entidade vendedor) throws UnicoMensagemUsuarioException
    {
        // Comparing v2 against v1 reverses the natural order, putting the largest gross total
        // first.
        vendedores.sort((v1, v2) -> Util.compararObjetos(v2.valorVendaBrutaAPrazo.add(v2.valorVendaBrutaAVista), v1.valorVendaBrutaAPrazo.add(v1.valorVendaBrutaAVista)));
        UViewer relatorio = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
        relatorio.inicioRelatorio();
        imprimeFiltro(relatorio, dataInicial, dataFinal, filiais, vendedor);
        relatorio.inicioTitulo();
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), false);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.escreveTitulo(XorStringDecoderB.decode(""), true);
        relatorio.fimTitulo();
        BigDecimal totalFaturado = BigDecimal.ZERO;
        BigDecimal totalTaxaCartao = BigDecimal.ZERO;
        BigDecimal totalDevolucao = BigDecimal.ZERO;
        BigDecimal totalAbatimentos = BigDecimal.ZERO;
        BigDecimal totalVendaLiquida = BigDecimal.ZERO;
        BigDecimal todosCreditos = BigDecimal.ZERO;
        BigDecimal todosDebitos = BigDecimal.ZERO;
        BigDecimal totalComissao = BigDecimal.ZERO;
        for (Vendedor v : vendedores)
        {
            relatorio.inicioLinha();
            relatorio.escreveColuna(v.codigo);
            relatorio.escreveColuna(v.nome);
            relatorio.escreveColuna(v.valorVendaBrutaAPrazo.add(v.valorVendaBrutaAVista));
            relatorio.escreveColuna(v.valorTaxaTotal);
            relatorio.escreveColuna(v.valorDevolucao);
            relatorio.escreveColuna(v.valorAbatimentos);
            relatorio.escreveColuna(v.getValorVendaLiquidaSemLiquidacao());
            relatorio.escreveColuna(v.creditoComissao);
            relatorio.escreveColuna(v.debitoComissao);
            relatorio.escreveColuna(v.getValorComissao());
            relatorio.fimLinha();
            totalFaturado = totalFaturado.add(v.valorVendaBrutaAPrazo.add(v.valorVendaBrutaAVista));
            totalTaxaCartao = totalTaxaCartao.add(v.valorTaxaTotal);
            totalDevolucao = totalDevolucao.add(v.valorDevolucao);
            totalAbatimentos = totalAbatimentos.add(v.valorAbatimentos);
            totalVendaLiquida = totalVendaLiquida.add(v.getValorVendaLiquidaSemLiquidacao());
            todosCreditos = todosCreditos.add(v.creditoComissao);
            todosDebitos = todosDebitos.add(v.debitoComissao);
            totalComissao = totalComissao.add(v.getValorComissao());
        }
        relatorio.inicioRodape();
        // Footer indexes 3 to 10 line up with the eight amount columns written after code and
        // name.
        relatorio.escreveRodape(1, "");
        relatorio.escreveRodape(2, XorStringDecoderB.decode(""));
        relatorio.escreveRodape(3, totalFaturado);
        relatorio.escreveRodape(4, totalTaxaCartao);
        relatorio.escreveRodape(5, totalDevolucao);
        relatorio.escreveRodape(6, totalAbatimentos);
        relatorio.escreveRodape(7, totalVendaLiquida);
        relatorio.escreveRodape(8, todosCreditos);
        relatorio.escreveRodape(9, todosDebitos);
        relatorio.escreveRodape(10, totalComissao);
        relatorio.fimRodape();
        relatorio.fimRelatorio();
        return relatorio.getRemessa();
    }

    /**
     * Prints a header line for the seller and section, then one row per item of each document, and
     * returns the number of items, not the number of printed lines. A null list prints nothing and
     * returns 0; an empty list still prints the header. The section subtotal is printed only when
     * more than one item was counted.
     */
    private int imprimirItens(UViewer relatorio, String titulo, Vendedor vendedor, List<Documento> documentos)
    {
        int qtdLinhasImpressao = 0;
        if (documentos == null)
        {
            return qtdLinhasImpressao;
        }
        relatorio.inicioLinha();
        relatorio.escreveTexto(XorStringDecoderB.decode("") + vendedor.codigo + "" + vendedor.nome + XorStringDecoderB.decode("") + titulo);
        relatorio.fimLinha();
        BigDecimal vendaAVistaTotal = BigDecimal.ZERO;
        BigDecimal vendaAPrazoTotal = BigDecimal.ZERO;
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal valorComissaoTotal = BigDecimal.ZERO;
        BigDecimal valorToTaxaTaxaCartao = BigDecimal.ZERO;
        BigDecimal valorTotalAbatimento = BigDecimal.ZERO;
        for (Documento documento : documentos)
        {
            // Counting uses itens.size(); getItensOrdenado then sorts that same list in place.
            qtdLinhasImpressao += documento.itens.size();
            // Reset for each document, so the first item of every document always prints its
            // descriptive columns.
            String idProdutoAnterior = "";
            for (Item item : documento.getItensOrdenado())
            {
                relatorio.inicioLinha();
                // Items are sorted by product name, and List.sort is stable, so items with the
                // same name keep the order they were added in. The two halves of a split item
                // therefore sit together, and the second half gets blank descriptive columns.
                if (!idProdutoAnterior.equals(item.codigoProduto))
                {
                    relatorio.escreveColuna(documento.dataEmissao);
                    relatorio.escreveColuna(documento.codigoFilial);
                    relatorio.escreveColuna(documento.numeroDocumento);
                    relatorio.escreveColuna(item.tipoProduto);
                    relatorio.escreveColuna(item.codigoProduto);
                    relatorio.escreveColuna(item.nomeProduto);
                    relatorio.escreveColuna(documento.nomeCliente);
                    idProdutoAnterior = item.codigoProduto;
                }
                else
                {
                    relatorio.escreveColuna("");
                    relatorio.escreveColuna("");
                    relatorio.escreveColuna("");
                    relatorio.escreveColuna("");
                    relatorio.escreveColuna("");
                    relatorio.escreveColuna("");
                    relatorio.escreveColuna("");
                }
                // Gross goes into the à vista or the a prazo column by the item's flag, and the
                // other column gets zero.
                relatorio.escreveColuna(item.aVista ? item.valorTotalBruto : BigDecimal.ZERO);
                relatorio.escreveColuna(item.aVista ? BigDecimal.ZERO : item.valorTotalBruto);
                relatorio.escreveColuna(item.valorAbatimento);
                relatorio.escreveColuna(item.valorTaxaVendaCartao);
                // The net shown is the item's net minus its card fee share; the share is zero when
                // no fee split was made.
                relatorio.escreveColuna(item.valorTotalLiquido.subtract(item.valorTaxaVendaCartao));
                relatorio.escreveColuna(item.taxaComissao);
                relatorio.escreveColuna(item.valorComissao);
                relatorio.fimLinha();
                if (item.aVista)
                {
                    vendaAVistaTotal = vendaAVistaTotal.add(item.valorTotalBruto);
                }
                else
                {
                    vendaAPrazoTotal = vendaAPrazoTotal.add(item.valorTotalBruto);
                }
                // The subtotal follows the same rule as the row: net minus card fee, with no
                // returns deducted.
                valorTotal = valorTotal.add(item.valorTotalLiquido).subtract(item.valorTaxaVendaCartao);
                valorTotalAbatimento = valorTotalAbatimento.add(item.valorAbatimento);
                valorComissaoTotal = valorComissaoTotal.add(item.valorComissao);
                valorToTaxaTaxaCartao = valorToTaxaTaxaCartao.add(item.valorTaxaVendaCartao);
            }
        }
        if (qtdLinhasImpressao > 1)
        {
            relatorio.saltaLinha();
            relatorio.inicioRodape();
            relatorio.escreveRodape(1, "");
            relatorio.escreveRodape(7, XorStringDecoderB.decode("") + titulo + " " + vendedor.nome);
            relatorio.escreveRodape(8, vendaAVistaTotal);
            relatorio.escreveRodape(9, vendaAPrazoTotal);
            relatorio.escreveRodape(10, valorTotalAbatimento);
            relatorio.escreveRodape(11, valorToTaxaTaxaCartao);
            relatorio.escreveRodape(12, valorTotal);
            relatorio.escreveRodape(14, valorComissaoTotal);
            relatorio.fimRodape();
        }
        return qtdLinhasImpressao;
    }

    /**
     * Writes the branch list, the period from getDataPeriodo, and the seller's code and name only
     * when a seller filter was given.
     */
    private void imprimeFiltro(UViewer relatorio, LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais, Entidade vendedor)
    {
        imprimirParametroFilias(relatorio, filiais);
        relatorio.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(dataInicial, dataFinal));
        if (vendedor != null)
        {
            relatorio.escreveParametro(XorStringDecoderB.decode(""), vendedor.getCodigo() + XorStringDecoderB.decode("") + vendedor.getNome());
        }
    }

    /**
     * Applies taxaComissao to valorTotal minus desconto and divides by Util.CEM at scale 2 with
     * HALF_EVEN. The division happens only for a positive product; zero or negative results, such
     * as a fee larger than the net amount, return BigDecimal.ZERO. The arguments must be non-null,
     * because subtract and multiply are called on them directly.
     */
    private BigDecimal calcularComissao(BigDecimal valorTotal, BigDecimal desconto, BigDecimal taxaComissao)
    {
        BigDecimal resultado = valorTotal.subtract(desconto);
        resultado = resultado.multiply(taxaComissao);
        if (resultado.compareTo(BigDecimal.ZERO) > 0)
        {
            resultado = resultado.divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
        }
        else
        {
            resultado = BigDecimal.ZERO;
        }
        return resultado;
    }

    /**
     * Per-seller accumulator: identity fields set on first sight, documents keyed by id, and
     * running totals filled by the aggregation loop in getRelatorio. valorVendaLiquidaSemDevolucao
     * and valorComissao start null and are computed on first read; additions made after that are
     * no longer reflected in them.
     */
    private static class Vendedor
    {

        String codigo;
        String nome;
        /**
         * Gross totals kept apart by each item's aVista flag; the summary layout adds them
         * together.
         */
        BigDecimal valorVendaBrutaAPrazo = BigDecimal.ZERO;
        BigDecimal valorVendaBrutaAVista = BigDecimal.ZERO;
        BigDecimal valorAbatimentos = BigDecimal.ZERO;
        BigDecimal valorVendaLiquida = BigDecimal.ZERO;
        BigDecimal valorDevolucao = BigDecimal.ZERO;
        BigDecimal valorTaxaTotal = BigDecimal.ZERO;
        BigDecimal valorVendaLiquidaSemDevolucao = null;
        BigDecimal creditoComissao = BigDecimal.ZERO;
        BigDecimal debitoComissao = BigDecimal.ZERO;
        BigDecimal valorComissao = null;
        /**
         * Created on demand by getVendas and getDevolucoes; a map stays null for a seller with no
         * documents of that kind, and ordernarLista passes that null on.
         */
        Map<Long, Documento> vendas;
        Map<Long, Documento> devolucoes;

        Map<Long, Documento> getVendas()
        {
            if (vendas == null)
            {
                vendas = new HashMap();
            }
            return vendas;
        }

        Map<Long, Documento> getDevolucoes()
        {
            if (devolucoes == null)
            {
                devolucoes = new HashMap();
            }
            return devolucoes;
        }

        Documento getVenda(Long idNota)
        {
            return getVendas().get(idNota);
        }

        Documento getDevolucao(Long idNota)
        {
            return getDevolucoes().get(idNota);
        }

        void addVenda(Long idNota, Documento documento)
        {
            getVendas().put(idNota, documento);
        }

        void addDevolucao(Long idNota, Documento documento)
        {
            getDevolucoes().put(idNota, documento);
        }

        List<Documento> getVendasOrdenada()
        {
            return ordernarLista(vendas);
        }

        List<Documento> getDevolucoesOrdenada()
        {
            return ordernarLista(devolucoes);
        }

        /**
         * Returns null for a null map rather than an empty list, which imprimirItens treats as
         * nothing to print; otherwise returns a new list sorted by issue date.
         */
        private List<Documento> ordernarLista(Map<Long, Documento> map)
        {
            List<Documento> documentos = null;
            if (map != null)
            {
                documentos = new ArrayList(map.values());
                documentos.sort((a1, a2) -> Util.compararObjetos(a1.dataEmissao, a2.dataEmissao));
            }
            return documentos;
        }

        void somarValorVendaAPrazo(BigDecimal valor)
        {
            valorVendaBrutaAPrazo = valorVendaBrutaAPrazo.add(valor);
        }

        void somarValorVendaAVista(BigDecimal valor)
        {
            valorVendaBrutaAVista = valorVendaBrutaAVista.add(valor);
        }

        void somarValorAbatimentos(BigDecimal valor)
        {
            valorAbatimentos = valorAbatimentos.add(valor);
        }

        void somarValorVendaLiquida(BigDecimal valor)
        {
            valorVendaLiquida = valorVendaLiquida.add(valor);
        }

        void somarValorDevolucao(BigDecimal valor)
        {
            valorDevolucao = valorDevolucao.add(valor);
        }

        void somarValorTotalTaxa(BigDecimal valor)
        {
            valorTaxaTotal = valorTaxaTotal.add(valor);
        }

        void somarCreditoComissao(BigDecimal valor)
        {
            creditoComissao = creditoComissao.add(valor);
        }

        void somarDebitoComissao(BigDecimal valor)
        {
            debitoComissao = debitoComissao.add(valor);
        }

        /**
         * Cached credit minus debit; a call before all items are summed would freeze an incomplete
         * value.
         */
        BigDecimal getValorComissao()
        {
            if (valorComissao == null)
            {
                valorComissao = creditoComissao.subtract(debitoComissao);
            }
            return valorComissao;
        }

        /**
         * Cached net sales minus card fees minus returns. Example: a net of 1000.00, fees of 30.00
         * and returns of 120.00 give 850.00.
         */
        BigDecimal getValorVendaLiquidaSemLiquidacao()
        {
            if (valorVendaLiquidaSemDevolucao == null)
            {
                valorVendaLiquidaSemDevolucao = valorVendaLiquida.subtract(valorTaxaTotal).subtract(valorDevolucao);
            }
            return valorVendaLiquidaSemDevolucao;
        }
    }

    /**
     * One note, receipt or return of a seller: header data read from its first row, the payment
     * split and card fees for sales, and gross, net and deduction totals summed as items are
     * added.
     */
    private static class Documento
    {

        String codigoFilial;
        String numeroDocumento;
        LocalDate dataEmissao;
        String nomeCliente;
        Long idPromocao;
        boolean vendaAPrazo;
        boolean vendaAVista;
        /**
         * Set only for sales and null for returns; vendaAVista and vendaAPrazo record whether each
         * amount is positive.
         */
        BigDecimal valorAVista;
        BigDecimal valorAPrazo;
        BigDecimal valorTotalBruto = BigDecimal.ZERO;
        BigDecimal valorAbatimentos = BigDecimal.ZERO;
        BigDecimal valorTotalLiquido = BigDecimal.ZERO;
        /**
         * The overall fee decides whether the split runs in getRelatorio, while the à vista and a
         * prazo fees are the amounts efetuaRateioItens distributes.
         */
        BigDecimal valorTaxaVendaCartao = BigDecimal.ZERO;
        BigDecimal valorTaxaVendaCartaoAVista = BigDecimal.ZERO;
        BigDecimal valorTaxaVendaCartaoAPrazo = BigDecimal.ZERO;
        List<Item> itens = new ArrayList<>();

        /**
         * Sorts itens in place by product name and returns the same list, so the document's stored
         * order changes as well.
         */
        List<Item> getItensOrdenado()
        {
            itens.sort((a1, a2) -> Util.compararObjetos(a1.nomeProduto, a2.nomeProduto));
            return itens;
        }

        void somarValorAbatimentos(BigDecimal valor)
        {
            valorAbatimentos = valorAbatimentos.add(valor);
        }

        void somarValorTotalLiquido(BigDecimal valor)
        {
            valorTotalLiquido = valorTotalLiquido.add(valor);
        }

        void somarValorTotalBruto(BigDecimal valor)
        {
            valorTotalBruto = valorTotalBruto.add(valor);
        }
    }

    /**
     * One report line: product identity, payment kind, gross, deduction, net, card fee share, rate
     * and commission. Amounts default to zero, so an item never given a deduction or a fee still
     * adds as zero.
     */
    private static class Item
    {

        String codigoProduto;
        String nomeProduto;
        String tipoProduto;
        boolean aVista;
        BigDecimal valorTotalBruto = BigDecimal.ZERO;
        BigDecimal valorAbatimento = BigDecimal.ZERO;
        BigDecimal valorTotalLiquido = BigDecimal.ZERO;
        BigDecimal valorTaxaVendaCartao = BigDecimal.ZERO;
        BigDecimal taxaComissao = BigDecimal.ZERO;
        BigDecimal valorComissao = BigDecimal.ZERO;

        public Item(String codigoProduto, String nomeProduto, String tipoProdutoId, boolean aVista)
        {
            this.codigoProduto = codigoProduto;
            this.nomeProduto = nomeProduto;
            // tipoProdutoId is resolved to TipoRegistroProduto and stored as its description; when
            // the lookup gives null, tipoProduto is null.
            TipoRegistroProduto tipo = EnumUtils.getPorId(TipoRegistroProduto.class, tipoProdutoId);
            tipoProduto = tipo != null ? tipo.getDescricao() : null;
            this.aVista = aVista;
        }
    }

    /**
     * Groups the document's items by aVista and sums each group's gross. It then spreads the à
     * vista fee over the à vista items and the a prazo fee over the a prazo items, each in
     * proportion to gross. A group with no items receives nothing, so a fee for a payment kind
     * with no items is assigned to no item.
     */
    private void rateioTaxaCartaoItens(Documento documento)
    {
        List<Item> itensAVista = new ArrayList<>();
        List<Item> itensAPrazo = new ArrayList<>();
        BigDecimal valorTotalAVista = BigDecimal.ZERO;
        BigDecimal valorTotalAPrazo = BigDecimal.ZERO;

        for (Item item : documento.itens)
        {
            if (item.aVista)
            {
                itensAVista.add(item);
                valorTotalAVista = valorTotalAVista.add(item.valorTotalBruto);
            }
            else
            {
                itensAPrazo.add(item);
                valorTotalAPrazo = valorTotalAPrazo.add(item.valorTotalBruto);
            }
        }
        efetuaRateioItens(itensAVista, valorTotalAVista, documento.valorTaxaVendaCartaoAVista);
        efetuaRateioItens(itensAPrazo, valorTotalAPrazo, documento.valorTaxaVendaCartaoAPrazo);
    }

    /**
     * Gives each item its share of valorTaxa by its gross over valorTotalNota, rounded to cents,
     * and gives the last item whatever remains, so the shares sum exactly to valorTaxa. Example: a
     * fee of 10.00 over gross values of 33.33, 33.33 and 33.34 (total 100.00) gives 3.33, 3.33 and
     * 10.00 − 6.66 = 3.34. A single item gets the whole fee without any division; with two or more
     * items valorTotalNota must be non-zero, because BigDecimal.divide is called with it.
     */
    private void efetuaRateioItens(List<Item> itens, BigDecimal valorTotalNota, BigDecimal valorTaxa)
    {
        BigDecimal valorTotalTaxaRateado = BigDecimal.ZERO;
        int idx = 0;
        BigDecimal valorTaxaCalculada;
        for (Item item : itens)
        {
            idx++;
            // o último item recebe o resto, evitando diferença de arredondamento
            if (idx == itens.size())
            {
                valorTaxaCalculada = valorTaxa.subtract(valorTotalTaxaRateado);
            }
            else
            {
                // The ratio keeps six decimals before the multiplication, and only the product is
                // rounded to two places.
                valorTaxaCalculada = valorTaxa.multiply(item.valorTotalBruto.divide(valorTotalNota, 6, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
            }
            valorTotalTaxaRateado = valorTotalTaxaRateado.add(valorTaxaCalculada);
            item.valorTaxaVendaCartao = valorTaxaCalculada;
        }
    }

}
