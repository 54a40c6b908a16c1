/*
 * Builds a sales report that splits each sale's value into an à vista part and an a prazo part,
 * and can output it flat, grouped by seller, grouped by emission date or grouped by payment form.
 * getRelatorio runs four queries in a fixed order: faturada output fiscal notes, then the
 * financial events of those notes, then PDV operations, then the operations' payments. All four
 * fill one shared map. In most modes that map holds one ObjVendaRelatorio per sale. In
 * FORMA_PAGAMENTO mode it also holds group entries keyed by the upper-cased payment form, and each
 * group keeps per-document ObjDocumentoVendaRelatorio totals. The order matters. Event and payment
 * rows only attach to sales already in the map, and operation rows for NF-e emission reuse note
 * entries loaded earlier. Output goes through a UViewer whose begin/end calls must stay paired.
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
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.venda.AgrupadorVendasAVistaAPrazoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Printing helpers such as imprimirParametroFilias and getDataPeriodo come from AbstractRelatorio.
 * The only state kept between calls is the action-type cache below.
 */
public class VendasAVistaPrazoRelatorio extends AbstractRelatorio {

    private static final String NOTA_FISCAL = "";
    /**
     * ECF is the column expression for the branch and date filters of the operation query, so
     * changing it moves those filters together.
     */
    private static final String ECF = "";

    /**
     * Lazy cache from action id to TipoAcaoFinanceiro, filled by getTipoAcaoFinanceiro. It lives
     * on the instance, so later reports on the same object reuse earlier lookups.
     */
    Map<Integer, TipoAcaoFinanceiro> mapTipoAcaoFinanceiro = new HashMap<>();

    /**
     * Null dates leave that end of the period open, a null entidade drops the entity filter, and a
     * null or empty modelosNotaFiscais drops the model filter. filiais must not be null because
     * both queries read it directly. The returned Remessa is whatever UViewer produced between
     * inicioRelatorio and fimRelatorio.
     */
    public Remessa getRelatorio(List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, boolean semKit, SaidaRelatorio saidaRelatorio, Entidade entidade, List<ModeloNotaFiscal> modelosNotaFiscais, AgrupadorVendasAVistaAPrazoRelatorio agrupador) throws UnicoMensagemUsuarioException {
        // Shared accumulator. Note entries use the note id plus fixed suffixes as key, operation
        // entries use the operation id plus fixed suffixes, and payment-form groups use the
        // upper-cased form name. All of these key kinds live in the same map.
        Map<String, ObjVendaRelatorio> mapa = new HashMap<>();

        USelect selectNf = getSqlNotaFiscal(semKit, agrupador);

        // Only notes whose status is in the faturada list and whose type is SAIDA are read.
        selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));

        // Both bounds are inclusive (MAIOR_IGUAL_QUE / MENOR_IGUAL_QUE), so a one-day period uses
        // the same date twice.
        if (dataInicial != null) {
            selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // With semKit the rows are limited to SEM_KIT and KIT_COMPONENTE items, so each note line
        // stands for a real sold item rather than a kit header.
        if (semKit) {
            selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        }

        // The note query filters the entity by getId, while the operation query below uses
        // getCodigo.
        if (entidade != null) {
            selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getId()));
        }

        if (!Util.listNullOrEmpty(modelosNotaFiscais)) {
            selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, modelosNotaFiscais));
        }

        // The condition list is rendered in order, so this block becomes "AND (a = SIM OR b =
        // SIM)". The open and close separators must stay paired, or the text after them changes
        // meaning.
        selectNf.add(new Condicao(OperadorLogico.E));
        selectNf.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        selectNf.add(new Condicao(OperadorLogico.OU));
        selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        selectNf.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Branch filter. toArray runs on filiais directly, so a null list fails here rather than
        // skipping the filter.
        selectNf.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (AbstractPojo[]) filiais.toArray(new Filial[0])));

        // Holds the distinct note ids for the financial-event query. One note can come back on
        // several rows (one per item when semKit), so each id is added only once.
        List<Long> numerosNotas = new ArrayList<>();
        Sql sqlNf;

        // Every row records its note id and also feeds carregaNotaFiscal. That method creates the
        // sale entry on the first row of a note and only adds items on later rows.
        for (sqlNf = new Sql(selectNf), sqlNf.executaQuery(); sqlNf.next(); sqlNf = sqlNf) {
            Long id = sqlNf.getLong("");

            if (numerosNotas.stream().noneMatch(n -> n.equals(id))){
                numerosNotas.add(id);
            }

            this.carregaNotaFiscal(sqlNf, mapa, semKit);
        }
        sqlNf.close();

        // Must follow the note loop, because it needs the collected ids and looks sales up in mapa
        // by the keys carregaNotaFiscal created.
        this.carregaNotaFiscalFinanceiro(numerosNotas, mapa, agrupador);

        // Operations are loaded after notes so that carregaOperacao can find note entries already
        // in mapa when it handles EMISSAO_NFE operations.
        USelect selectOperacao = getSqlOperacao(semKit);

        if (semKit) {
            // With semKit an extra join is added and the same kit filter as the note query is
            // applied, so operation item rows match the note item rows.
            selectOperacao.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        }

        // Operations are kept only if their NFC-e status is in the authorized list used for
        // reports. Branches are compared by code through Util.formataArrayCodigo instead of by
        // entity.
        selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusAutorizadasRelatorio()));
        selectOperacao.add(new Condicao(ECF, Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        // Only VENDA, VENDA_MANUAL and EMISSAO_NFE operations are read, and one flag column must
        // be NAO.
        selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId(), TipoOperacao.EMISSAO_NFE.getId()));
        selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        if (dataInicial != null) {
            selectOperacao.add(new Condicao(ECF, Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            selectOperacao.add(new Condicao(ECF, Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        if (entidade != null) {
            selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, entidade.getCodigo()));
        }

        // Builds "AND ((x = literal AND model IN list) [OR (y = literal)])". The bracketed branch
        // is added only when CUPOM_FISCAL is selected, which widens the filter to rows that pass
        // the second literal test whatever their model.
        if (!Util.listNullOrEmpty(modelosNotaFiscais)) {
            selectOperacao.add(new Condicao(OperadorLogico.E));
            selectOperacao.add(new Condicao(Separador.ABRE_PARENTESIS));
            selectOperacao.add(new Condicao(Separador.ABRE_PARENTESIS));
            selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
            selectOperacao.add(new Condicao(OperadorLogico.E));
            selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, modelosNotaFiscais));
            selectOperacao.add(new Condicao(Separador.FECHA_PARENTESIS));

            if (modelosNotaFiscais.contains(ModeloNotaFiscal.CUPOM_FISCAL)) {
                selectOperacao.add(new Condicao(OperadorLogico.OU));
                selectOperacao.add(new Condicao(Separador.ABRE_PARENTESIS));
                selectOperacao.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
                selectOperacao.add(new Condicao(Separador.FECHA_PARENTESIS));
            }
            selectOperacao.add(new Condicao(Separador.FECHA_PARENTESIS));
        }

        Sql sqlOperacao;

        // Each operation row either creates or reuses a sale entry, or adds an item to it, through
        // carregaOperacao.
        for (sqlOperacao = new Sql(selectOperacao), sqlOperacao.executaQuery(); sqlOperacao.next(); sqlOperacao = sqlOperacao) {
            this.carregaOperacao(sqlOperacao, mapa, semKit);
        }
        sqlOperacao.close();

        // Payment query. Its columns are read by both carregaPagamento variants: operation id,
        // date, condition, value, TEF type, form name and finalizer type.
        USelect selectPagamento = new USelect(XorStringDecoderB.decode(""));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));

        selectPagamento.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectPagamento.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectPagamento.add(new Referencia("", "", XorStringDecoderB.decode("")));
        selectPagamento.add(new Referencia("", "", XorStringDecoderB.decode("")));

        selectPagamento.add(new Condicao("", Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
        // Limits payments to sale operations, plus NF-e emissions that meet two extra conditions
        // (see addCondicoesTipoOperacao).
        this.addCondicoesTipoOperacao(selectPagamento);
        selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        if (dataInicial != null) {
            selectPagamento.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        }

        if (dataFinal != null) {
            selectPagamento.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        }

        // Distinct payment-form names per sale key. getFormasPagamentosVenda rebuilds the sale's
        // formaPagamento text from this list on every payment row.
        Map<String, List<String>> mapPagamentos = new HashMap<>();
        Sql sqlPagamento;
        // Must run after the operation loop. Payments only add to keys already in mapa, and rows
        // for operations that created no entry are dropped.
        for(sqlPagamento = new Sql(selectPagamento), sqlPagamento.executaQuery(); sqlPagamento.next(); sqlPagamento = sqlPagamento) {
            this.carregaPagamento(sqlPagamento, mapa, mapPagamentos, agrupador);
        }
        sqlPagamento.close();

        int[] niveis;

        // Drops entries whose formaPagamento is null or empty. In this mode the shown code sets
        // that field only on the payment-form groups, so the per-sale entries go and only the
        // groups are printed. The niveis array is the level setting handed to UViewer for the
        // grouped layout.
        if (AgrupadorVendasAVistaAPrazoRelatorio.FORMA_PAGAMENTO.equals(agrupador)) {
            mapa.entrySet().removeIf(e -> Util.stringNullOrEmpty(e.getValue().formaPagamento));
            niveis = new int[]{10, 90};
        } else {
            niveis = new int[]{};
        }

        // The call order inicioRelatorio, parameters, body, fimRelatorio is what UViewer needs
        // before getRemessa returns the output.
        UViewer uviewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), niveis);
        uviewer.inicioRelatorio();
        this.imprimirParametroFilias(uviewer, filiais);
        uviewer.escreveParametro(XorStringDecoderB.decode(""), this.getDataPeriodo(dataInicial, dataFinal));
        if (entidade != null) {
            uviewer.escreveParametro(XorStringDecoderB.decode(""), entidade.toString());
        }

        if (AgrupadorVendasAVistaAPrazoRelatorio.DATA_EMISSAO.equals(agrupador)) {
            // groupingBy throws NullPointerException on a null key, so every entry must have an
            // emission date in this mode.
            Map<LocalDate, List<ObjVendaRelatorio>> mapaPorData = mapa.values().stream().collect(Collectors.groupingBy(ObjVendaRelatorio::getDataEmissao));
            // Dates print in ascending order. Each date gets a heading, a nested block from
            // imprimirAgrupadorDataEmissao and a blank line.
            for (Map.Entry<LocalDate, List<ObjVendaRelatorio>> entry : mapaPorData.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList())) {
                uviewer.escreveTexto(XorStringDecoderB.decode("") + Util.formataDataHora(entry.getKey(), ""));
                this.imprimirAgrupadorDataEmissao(uviewer, semKit, this.ordenaLista(agrupador, entry.getValue()), agrupador);
                uviewer.saltaLinha();
            }

            // Grand totals are summed again over all dates, because imprimirVendas keeps its
            // totals local to each date block. For example, one date with à vista 100 and another
            // with 50 gives 150 here.
            BigDecimal totalAVista = mapaPorData.values().stream().map(l -> l.stream().map(v -> v.valorAVista).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalAPrazo = mapaPorData.values().stream().map(l -> l.stream().map(v -> v.valorAPrazo).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalTroca = mapaPorData.values().stream().map(l -> l.stream().map(v -> v.valorTroca).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
            uviewer.saltaLinha();
            this.totalRodape(uviewer, totalAVista, totalAPrazo, XorStringDecoderB.decode(""));
            // The exchange footer gets à vista plus a prazo as its base.
            this.totalRodapeTrocaMercadoria(uviewer, totalTroca, totalAVista.add(totalAPrazo));

        }else if(AgrupadorVendasAVistaAPrazoRelatorio.FORMA_PAGAMENTO.equals(agrupador)) {
            // Keys here are the upper-cased form names, so groups print alphabetically by that
            // text.
            for (Map.Entry<String, ObjVendaRelatorio> entry : mapa.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toList())) {
                this.imprimirAgrupamentoFormaPagamento(uviewer, entry.getValue());
                uviewer.saltaLinha();
            }

            // Group entries carry their values in mapDocumento, not in their own fields, so the
            // totals are summed from the documents.
            BigDecimal totalAVista = mapa.values().stream().map(v -> v.mapDocumento.values().stream().map(d -> d.valorAVista).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalAPrazo = mapa.values().stream().map(v -> v.mapDocumento.values().stream().map(d -> d.valorAPrazo).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalTroca = mapa.values().stream().map(v -> v.mapDocumento.values().stream().map(d -> d.valorTroca).reduce(BigDecimal.ZERO, BigDecimal::add)).reduce(BigDecimal.ZERO, BigDecimal::add);
            uviewer.saltaLinha();

            // The closing footers are wrapped in a level of their own, so their six-column
            // positions line up with the group blocks above.
            uviewer.inicioNivel(new int[]{});
            this.rodapeAgrupamentoSeisColunas(uviewer, totalAVista, totalAPrazo, XorStringDecoderB.decode(""));
            this.rodapeTrocaMercadoriaSeisColunas(uviewer, totalTroca, totalAVista.add(totalAPrazo));
            uviewer.fimNivel();
            
        } else {
           // Any other agrupador value, including VENDEDOR, prints one flat list. In VENDEDOR mode
           // that list is broken into seller subtotals.
           this.imprimir(uviewer, semKit, this.ordenaLista(agrupador, new ArrayList<>(mapa.values())), agrupador);
        }
        
        uviewer.fimRelatorio();

        return uviewer.getRemessa();
    }

    /**
     * Appends "AND (type IN (VENDA, VENDA_MANUAL) OR (type = EMISSAO_NFE AND x = literal AND y =
     * 0))". NF-e emission payments count only when both extra conditions hold. Parentheses are
     * opened and closed in pairs.
     */
    private void addCondicoesTipoOperacao(USelect selectPagamento) {
        selectPagamento.add(new Condicao(OperadorLogico.E));
        selectPagamento.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.VENDA_MANUAL.getId()));
        selectPagamento.add(new Condicao(OperadorLogico.OU));
        selectPagamento.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.EMISSAO_NFE.getId().intValue()));
        selectPagamento.add(new Condicao(OperadorLogico.E));
        selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
        selectPagamento.add(new Condicao(OperadorLogico.E));
        selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        selectPagamento.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectPagamento.add(new Condicao(Separador.FECHA_PARENTESIS));
    }

    /**
     * When VENDEDOR.in(agrupador) holds, sales are sorted by branch, seller, date and number.
     * Otherwise they are sorted by branch, date and number. Seller-first sorting is what allows
     * imprimirVendas to detect a seller change by comparing only with the previous row. None of
     * the compared fields may be null, since Comparator.comparing does not accept null keys.
     */
    private List<ObjVendaRelatorio> ordenaLista(AgrupadorVendasAVistaAPrazoRelatorio agrupador, List<ObjVendaRelatorio> lista) {
        return AgrupadorVendasAVistaAPrazoRelatorio.VENDEDOR.in(agrupador)
                ? lista.stream().sorted(Comparator.comparing(ObjVendaRelatorio::getCodigoFilial).thenComparing(ObjVendaRelatorio::getVendedor).thenComparing(ObjVendaRelatorio::getDataEmissao).thenComparing(ObjVendaRelatorio::getNumero)).collect(Collectors.toList())
                : lista.stream().sorted(Comparator.comparing(ObjVendaRelatorio::getCodigoFilial).thenComparing(ObjVendaRelatorio::getDataEmissao).thenComparing(ObjVendaRelatorio::getNumero)).collect(Collectors.toList());
    }

    /**
     * Writes the seven-title header that matches the seven columns imprimirVendas writes outside
     * DATA_EMISSAO mode, then prints the rows and footers.
     */
    private void imprimir(UViewer uviewer, boolean semKit, List<ObjVendaRelatorio> lista, AgrupadorVendasAVistaAPrazoRelatorio agrupador) {
        uviewer.inicioTitulo();
        uviewer.escreveTitulo("", false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo("", true);
        uviewer.fimTitulo();
        this.imprimirVendas(semKit, lista, uviewer, agrupador);
    }

    /**
     * Walks a pre-sorted list, writing one row per sale and keeping running totals for à vista, a
     * prazo and exchange. In VENDEDOR mode it prints a subtotal footer and resets the totals
     * whenever the seller changes. The closing footer therefore covers only the last seller. For
     * example, sellers A (10, 5) then B (3, 0) print 10/5/15 when B starts and 3/0/3 at the end.
     */
    private void imprimirVendas(boolean semKit, List<ObjVendaRelatorio> lista, UViewer uviewer, AgrupadorVendasAVistaAPrazoRelatorio agrupador) {
        BigDecimal totalAVista = BigDecimal.ZERO;
        BigDecimal totalAPrazo = BigDecimal.ZERO;
        BigDecimal totalTroca = BigDecimal.ZERO;
        String vendedor = null;

        for (ObjVendaRelatorio venda : lista) {
            if (AgrupadorVendasAVistaAPrazoRelatorio.VENDEDOR.equals(agrupador)) {
                // vendedor starts null, so the first sale always opens a seller heading.
                // getVendedor must not return null, because equals is called on it.
                if (!venda.getVendedor().equals(vendedor)) {
                    if (vendedor != null) {
                        this.totalRodape(uviewer, totalAVista, totalAPrazo, XorStringDecoderB.decode(""));
                        this.totalRodapeTrocaMercadoria(uviewer, totalTroca, totalAVista.add(totalAPrazo));
                        totalAVista = BigDecimal.ZERO;
                        totalAPrazo = BigDecimal.ZERO;
                        totalTroca = BigDecimal.ZERO;
                    }

                    vendedor = venda.getVendedor();
                    // An empty seller name is replaced by a fixed text in the heading.
                    uviewer.escreveTexto(XorStringDecoderB.decode("") + (Util.stringNullOrEmpty(vendedor) ? XorStringDecoderB.decode("") : vendedor));
                }
            }

            uviewer.inicioLinha();
            // The current gray level is saved and restored around the row, so with semKit only the
            // sale line is shaded and the item lines below it are not.
            float grau = uviewer.getGrauCinza();
            if (semKit) {
                uviewer.setGrauCinza(0.9F);
            }

            uviewer.escreveColuna(venda.getCodigoFilial());
            uviewer.escreveColuna(venda.getNumero());
            // In DATA_EMISSAO mode the date is already the block heading, so the row has six
            // columns. This matches the six-title header and the SeisColunas footers.
            if (!AgrupadorVendasAVistaAPrazoRelatorio.DATA_EMISSAO.equals(agrupador)) {
                uviewer.escreveColuna(venda.getDataEmissao());
            }

            uviewer.escreveColuna(venda.formaPagamento);
            uviewer.escreveColuna(venda.valorAVista, 2);
            uviewer.escreveColuna(venda.valorAPrazo, 2);
            // The row total is à vista plus a prazo. The exchange value is not shown per row and
            // only adds to totalTroca.
            uviewer.escreveColuna(venda.valorAVista.add(venda.valorAPrazo), 2);
            if (semKit) {
                uviewer.setGrauCinza(grau);
            }
            uviewer.fimLinha();

            totalAVista = totalAVista.add(venda.valorAVista);
            totalAPrazo = totalAPrazo.add(venda.valorAPrazo);
            totalTroca = totalTroca.add(venda.valorTroca);

            // With semKit each sale is followed by a nested block with its own header and one line
            // per item, in the order of the item map's keys.
            if (semKit) {
                uviewer.inicioNivel(new int[]{});
                uviewer.inicioTitulo();
                uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
                uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
                uviewer.escreveTitulo("", true);
                uviewer.fimTitulo();

                for (Long ii : venda.itens.keySet()) {
                    ObjItemVendaRelatorio item = venda.getItem(ii);
                    uviewer.inicioLinha();
                    uviewer.escreveColuna(item.codigoProduto);
                    uviewer.escreveColuna(item.nomeProduto);
                    uviewer.escreveColuna(item.unidadeMedida);
                    uviewer.escreveColuna(item.quantidade);
                    uviewer.escreveColuna(item.precoUnitario);
                    uviewer.escreveColuna(item.valorTotalItem, 2);
                    uviewer.fimLinha();
                }
                uviewer.fimNivel();
                uviewer.saltaLinha();
            }
        }

        // The six-column footer writes at positions 4 to 6 and the other footer at 5 to 7. The
        // choice follows whether the date column was left out.
        if (AgrupadorVendasAVistaAPrazoRelatorio.DATA_EMISSAO.equals(agrupador)) {
            this.rodapeAgrupamentoSeisColunas(uviewer, totalAVista, totalAPrazo, XorStringDecoderB.decode(""));
            this.rodapeTrocaMercadoriaSeisColunas(uviewer, totalTroca, totalAVista.add(totalAPrazo));
        } else {
            this.totalRodape(uviewer, totalAVista, totalAPrazo, XorStringDecoderB.decode(""));
            this.totalRodapeTrocaMercadoria(uviewer, totalTroca, totalAVista.add(totalAPrazo));
        }
    }

    /**
     * Prints only when the exchange total is not zero. The first line shows the exchange amount
     * negated and the second shows the base minus the exchange. For example, a base of 500 with 80
     * in exchanges prints -80 and 420. Every caller passes à vista plus a prazo as the third
     * argument. These values are not rescaled, unlike totalRodape.
     */
    private void totalRodapeTrocaMercadoria(UViewer uviewer, BigDecimal totalTroca, BigDecimal totalAVista) {
        if (BigDecimal.ZERO.compareTo(totalTroca) != 0) {
            uviewer.saltaLinha();
            uviewer.inicioRodape();
            uviewer.escreveRodape(1, "");
            uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
            uviewer.escreveRodape(7, totalTroca.negate());
            uviewer.fimRodape();

            uviewer.inicioRodape();
            uviewer.escreveRodape(1, "");
            uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
            uviewer.escreveRodape(7, totalAVista.subtract(totalTroca));
            uviewer.fimRodape();
        }
    }

    /**
     * Writes the title at position 2 and the three totals at positions 5 to 7, each rounded to two
     * decimals with HALF_EVEN. For example, 10.005 becomes 10.00 and 10.015 becomes 10.02.
     */
    private void totalRodape(UViewer uviewer, BigDecimal totalAVista, BigDecimal totalAPrazo, String titulo) {
        uviewer.saltaLinha();
        uviewer.inicioRodape();
        uviewer.escreveRodape(1, "");
        uviewer.escreveRodape(2, titulo);
        uviewer.escreveRodape(5, totalAVista.setScale(2, RoundingMode.HALF_EVEN));
        uviewer.escreveRodape(6, totalAPrazo.setScale(2, RoundingMode.HALF_EVEN));
        uviewer.escreveRodape(7, totalAVista.add(totalAPrazo).setScale(2, RoundingMode.HALF_EVEN));
        uviewer.fimRodape();
    }

    /**
     * Builds the base note select. The FORMA_PAGAMENTO shape has fewer columns and never adds the
     * item columns. The other shape adds the item columns read by carregaNotaFiscal when semKit is
     * set, and uses references with four arguments for its last two joins.
     */
    private USelect getSqlNotaFiscal(boolean semKit, AgrupadorVendasAVistaAPrazoRelatorio agrupador) {
        if (AgrupadorVendasAVistaAPrazoRelatorio.FORMA_PAGAMENTO.equals(agrupador)) {
            USelect usNota = new USelect(XorStringDecoderB.decode(""));
            usNota.add(new ColunaSQL("", ""));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            return usNota;
        } else {
            USelect usNota = new USelect(XorStringDecoderB.decode(""));
            usNota.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            usNota.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

            // These item columns are only present with semKit, so carregaNotaFiscal reads them
            // only under the same flag.
            if (semKit) {
                usNota.add(new ColunaSQL("", XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL("", ""));
                usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                usNota.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            }

            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            usNota.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            return usNota;
        }
    }

    /**
     * Creates a sale entry on the first row of a note and reuses it on later rows. With semKit it
     * adds each item once, by id. Price and quantity are rescaled to the decimal count read from
     * the row. For example, 12.3456 with 2 decimals becomes 12.35 under HALF_EVEN.
     */
    private void carregaNotaFiscal(Sql sqlNf, Map<String, ObjVendaRelatorio> mapa, boolean semKit) {
        Long id = sqlNf.getLong("");
        String chave = id + XorStringDecoderB.decode("") + "";
        ObjVendaRelatorio venda;

        if ((venda = mapa.get(chave)) == null) {
            venda = new ObjVendaRelatorio();
            venda.setCodigoFilial(sqlNf.getString(XorStringDecoderB.decode("")));
            venda.setNumero(sqlNf.getString(XorStringDecoderB.decode("")));
            venda.setDataEmissao(sqlNf.getDate(XorStringDecoderB.decode("")));
            // The seller text is empty when the first seller column is empty. Otherwise it joins
            // two columns with a fixed separator.
            venda.setVendedor(Util.stringNullOrEmpty(sqlNf.getString(XorStringDecoderB.decode(""))) ? "" : sqlNf.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sqlNf.getString(XorStringDecoderB.decode("")));
            mapa.put(chave, venda);
        }

        if (semKit) {
            Long idItem = sqlNf.getLong(XorStringDecoderB.decode(""));
            // Several rows can carry the same item id, so contemItem stops the item from being
            // added twice.
            if (!venda.contemItem(idItem)) {
                ObjItemVendaRelatorio item = new ObjItemVendaRelatorio();
                item.id = idItem;
                item.codigoProduto = sqlNf.getString(XorStringDecoderB.decode(""));
                item.nomeProduto = sqlNf.getString(XorStringDecoderB.decode(""));
                item.valorTotalItem = sqlNf.getBigDecimal(XorStringDecoderB.decode(""));

                item.precoUnitario = sqlNf.getBigDecimal(XorStringDecoderB.decode("")).setScale(sqlNf.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
                item.quantidade = sqlNf.getBigDecimal("").setScale(sqlNf.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
                // The unit text is built by Util.getUnidadeMedidaEmbalagem from a unit string, a
                // factor and an integer from the same row.
                item.unidadeMedida = Util.getUnidadeMedidaEmbalagem(sqlNf.getString(XorStringDecoderB.decode("")), sqlNf.getBigDecimal(XorStringDecoderB.decode("")), sqlNf.getInt(XorStringDecoderB.decode("")));

                venda.addItem(item);
            }
        }
    }

    /**
     * With no collected note ids the event query is never built, so the IN condition always has at
     * least one id.
     */
    private void carregaNotaFiscalFinanceiro(List<Long> numerosNotas, Map<String, ObjVendaRelatorio> mapa, AgrupadorVendasAVistaAPrazoRelatorio agrupador) {
        if (!Util.listNullOrEmpty(numerosNotas)) {
            if (AgrupadorVendasAVistaAPrazoRelatorio.FORMA_PAGAMENTO.equals(agrupador)) {
                this.carregaAgrupamentoNotaFiscalFormaPagamento(numerosNotas, mapa);
            } else {
                this.carregaNotaFiscalValores(numerosNotas, mapa);
            }
        }
    }

    /**
     * Reads the notes' financial events and adds each value to the matching sale's à vista or a
     * prazo total. The nested loops only serve to skip rows whose note key is not in mapa and to
     * close the query and return once the rows run out.
     */
    private void carregaNotaFiscalValores(List<Long> numerosNotas, Map<String, ObjVendaRelatorio> mapa) {
        USelect selectFinanceiro = this.getSqlEvento(numerosNotas);
        Sql sqlFinanceiro = new Sql(selectFinanceiro);
        sqlFinanceiro.executaQuery();
        Map<String, List<String>> mapaFormas = new HashMap<>();

        while (true) {
            while (true) {
                String chave;
                ObjVendaRelatorio venda;
                do {
                    if (!sqlFinanceiro.next()) {
                        sqlFinanceiro.close();
                        return;
                    }

                    chave = sqlFinanceiro.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + "";
                    venda = mapa.get(chave);
                } while (venda == null);

                // formaPagamento is rebuilt on every row, so after the loop it lists all distinct
                // forms seen for that note.
                venda.formaPagamento = this.getFormasPagamentosVenda(chave, sqlFinanceiro.getString(XorStringDecoderB.decode("")), mapaFormas);
                TipoAcaoFinanceiro tipoAcao = this.getTipoAcaoFinanceiro(sqlFinanceiro.getInt(XorStringDecoderB.decode("")));
                // Card receivables are classified by a date column. If it is present and not after
                // the emission date, the value is à vista; otherwise it is a prazo. For example, a
                // due date equal to the emission day is à vista, and one thirty days later is a
                // prazo.
                if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.in(tipoAcao)) {
                    if (sqlFinanceiro.getDate(XorStringDecoderB.decode("")) != null && !sqlFinanceiro.getDate(XorStringDecoderB.decode("")).isAfter(venda.getDataEmissao())) {
                        venda.addValorAVista(sqlFinanceiro.getBigDecimal(""));
                    } else {
                        venda.addValorAPrazo(sqlFinanceiro.getBigDecimal(""));
                    }
                } else {
                    // Every other action uses its NF-e payment form. Only indicator PRAZO counts
                    // as a prazo. tipoAcao and its getFormaPagamentoNFe must be non-null here.
                    FormaPagamentoNFE formaPagamentoNFe = tipoAcao.getFormaPagamentoNFe();
                    if (IndicadorPagamentoNFE.PRAZO.equals(formaPagamentoNFe.getIndicadorPagamentoNFE())) {
                        venda.addValorAPrazo(sqlFinanceiro.getBigDecimal(""));
                    } else {
                        venda.addValorAVista(sqlFinanceiro.getBigDecimal(""));
                    }
                }
            }
        }
    }

    /**
     * Keeps one list of forms per sale key, ignores duplicates that differ only in case (the first
     * spelling wins) and returns them joined with a fixed separator. For example, "Pix", "PIX"
     * then "Boleto" give a list of Pix and Boleto.
     */
    private String getFormasPagamentosVenda(String chave, String formaPagamento, Map<String, List<String>> mapaFormas) {
        List<String> formas = mapaFormas.computeIfAbsent(chave, l -> new ArrayList<>());

        if (formas.stream().noneMatch(f -> f.equalsIgnoreCase(formaPagamento))) {
            formas.add(formaPagamento);
        }

        return String.join(XorStringDecoderB.decode(""), formas);
    }

    /**
     * FORMA_PAGAMENTO version of carregaNotaFiscalValores. For each event row it finds or creates
     * the group entry for the upper-cased form name, then a document entry for the note inside
     * that group, and adds the value using the same à vista / a prazo rule. Forms that differ only
     * in case share one group, which is named from the first spelling seen.
     */
    private void carregaAgrupamentoNotaFiscalFormaPagamento(List<Long> numerosNotas, Map<String, ObjVendaRelatorio> mapa) {
        List<String> chaves = new ArrayList<>();

        USelect selectFinanceiro = this.getSqlEvento(numerosNotas);
        Sql sqlFinanceiro = new Sql(selectFinanceiro);
        sqlFinanceiro.executaQuery();

        while (sqlFinanceiro.next()) {
            String formaPagamento = sqlFinanceiro.getString(XorStringDecoderB.decode(""));

            ObjVendaRelatorio vendaFormaPagamento;
            if ((vendaFormaPagamento = (mapa.get(formaPagamento.toUpperCase()))) == null) {
                vendaFormaPagamento = new ObjVendaRelatorio();
                // A form equal, ignoring case, to one fixed literal gets a fixed display text. All
                // other forms go through Util.capitalizarString.
                vendaFormaPagamento.formaPagamento = formaPagamento.equalsIgnoreCase(XorStringDecoderB.decode("")) ? XorStringDecoderB.decode("") : Util.capitalizarString(formaPagamento);

                if (Util.stringNullOrEmpty(vendaFormaPagamento.formaPagamento)) {
                    vendaFormaPagamento.formaPagamento = "";
                }

                mapa.put(formaPagamento.toUpperCase(), vendaFormaPagamento);
            }

            // Built the same way as the key in carregaNotaFiscal, so the lookup below finds that
            // note's entry. Every key seen is recorded, even when no entry matches.
            String chaveVenda = sqlFinanceiro.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + "";
            chaves.add(chaveVenda);

            ObjVendaRelatorio venda;
            if ((venda = (mapa.get(chaveVenda))) != null) {
                ObjDocumentoVendaRelatorio documentoVenda;

                // One document per note within each group. Several event rows of the same note and
                // form add to the same document.
                if ((documentoVenda = vendaFormaPagamento.getDocumentoVenda(chaveVenda)) == null) {
                    documentoVenda = new ObjDocumentoVendaRelatorio();
                    documentoVenda.setCodigoFilial(venda.getCodigoFilial());
                    documentoVenda.setNumero(venda.getNumero());
                    documentoVenda.setDataEmissao(venda.getDataEmissao());
                    documentoVenda.setVendedor(venda.getVendedor());
                    vendaFormaPagamento.mapDocumento.put(chaveVenda, documentoVenda);
                }

                TipoAcaoFinanceiro tipoAcao = this.getTipoAcaoFinanceiro(sqlFinanceiro.getInt(XorStringDecoderB.decode("")));
                if (TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO.in(tipoAcao)) {
                    if (sqlFinanceiro.getDate(XorStringDecoderB.decode("")) != null && !sqlFinanceiro.getDate(XorStringDecoderB.decode("")).isAfter(documentoVenda.getDataEmissao())) {
                        documentoVenda.addValorAVista(sqlFinanceiro.getBigDecimal(""));
                    } else {
                        documentoVenda.addValorAPrazo(sqlFinanceiro.getBigDecimal(""));
                    }
                } else {
                    FormaPagamentoNFE formaPagamentoNFe = tipoAcao.getFormaPagamentoNFe();
                    if (IndicadorPagamentoNFE.PRAZO.equals(formaPagamentoNFe.getIndicadorPagamentoNFE())) {
                        documentoVenda.addValorAPrazo(sqlFinanceiro.getBigDecimal(""));
                    } else {
                        documentoVenda.addValorAVista(sqlFinanceiro.getBigDecimal(""));
                    }
                }
            }
        }

        sqlFinanceiro.close();

        // Removes note entries that got at least one event row and have no formaPagamento text.
        // After this their values live only in the group documents. Operation entries are not in
        // chaves, so they stay until the final removeIf in getRelatorio.
        mapa.entrySet().removeIf(e -> {
            if (Util.stringNullOrEmpty(e.getValue().formaPagamento) && chaves.contains(e.getKey())) {
                return true;
            }
            return false;
        });
    }

    /**
     * A miss calls EnumUtils.getPorId and stores the result, so each id is looked up through
     * EnumUtils once per instance.
     */
    private TipoAcaoFinanceiro getTipoAcaoFinanceiro(Integer tipoAcaoId) {
        TipoAcaoFinanceiro tipoAcao = mapTipoAcaoFinanceiro.get(tipoAcaoId);

        if (tipoAcao == null) {
            tipoAcao = EnumUtils.getPorId(TipoAcaoFinanceiro.class, tipoAcaoId);
            mapTipoAcaoFinanceiro.put(tipoAcaoId, tipoAcao);
        }

        return tipoAcao;
    }

    /**
     * One query serves both note loaders. It filters by the collected note ids, a column equal to
     * 2 and event type CADASTRO. Its columns are the note id, the form name, the action id, a date
     * and the value.
     */
    private USelect getSqlEvento(List<Long> numerosNotas) {
        USelect selectFinanceiro = new USelect(XorStringDecoderB.decode(""));
        selectFinanceiro.add(new ColunaSQL(""));
        selectFinanceiro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinanceiro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinanceiro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinanceiro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        selectFinanceiro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinanceiro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // numerosNotas must not be empty; carregaNotaFiscalFinanceiro checks this before calling.
        selectFinanceiro.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, numerosNotas.toArray(new Long[0])));
        selectFinanceiro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 2));
        selectFinanceiro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEventoFinanceiro.CADASTRO.getId().intValue()));
        
        return selectFinanceiro;
    }

    /**
     * DISTINCT folds identical joined rows. With semKit the added item columns make the rows
     * distinct per item, so carregaOperacao sees one row per item. One join reference wraps its
     * column in Coalesce.
     */
    private USelect getSqlOperacao(boolean semKit) {
        USelect selectOperacao = new USelect(XorStringDecoderB.decode(""));
        selectOperacao.setDistinct(true);
        selectOperacao.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        if (semKit) {
            selectOperacao.add(new ColunaSQL("", XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL(""));
            selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            selectOperacao.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        }

        selectOperacao.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new Referencia(new Coalesce(XorStringDecoderB.decode(""), ""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectOperacao.add(new Referencia("", "", XorStringDecoderB.decode("")));
        selectOperacao.add(new Referencia("", "", XorStringDecoderB.decode("")));

        return selectOperacao;
    }

    /**
     * Finds or creates the sale entry for an operation row and, with semKit, adds its item. The
     * entry key is the operation id plus fixed suffixes. The visible number (chaveVenda) has two
     * parts for note operations and for most others, and three parts for VENDA_MANUAL.
     */
    private void carregaOperacao(Sql sqlOperacao, Map<String, ObjVendaRelatorio> mapa, boolean semKit) {
        Long idOperacao = sqlOperacao.getLong("");
        String keyPrincipalOperacao = idOperacao + XorStringDecoderB.decode("") + "";
        int tipoOperacao = sqlOperacao.getInt(XorStringDecoderB.decode(""));
        boolean isNotaFiscal = sqlOperacao.getInt(XorStringDecoderB.decode("")) == 1;
        LocalDate data = sqlOperacao.getDate("");
        String chaveVenda;
        Map<String, ObjVendaRelatorio> mapaDestino;

        if (isNotaFiscal) {
            chaveVenda = sqlOperacao.getString(XorStringDecoderB.decode("")) + "" + sqlOperacao.getString(XorStringDecoderB.decode(""));
            mapaDestino = mapa;
        } else {
            if (tipoOperacao == TipoOperacao.VENDA_MANUAL.getId().intValue()) {
                chaveVenda = sqlOperacao.getString(XorStringDecoderB.decode("")) + "" + sqlOperacao.getString(XorStringDecoderB.decode("")) + "" + sqlOperacao.getString(XorStringDecoderB.decode(""));
                mapaDestino = mapa;
            } else {
                chaveVenda = sqlOperacao.getString(XorStringDecoderB.decode("")) + "" + sqlOperacao.getString(XorStringDecoderB.decode(""));
                mapaDestino = mapa;
            }
        }

        ObjVendaRelatorio venda = mapaDestino.get(keyPrincipalOperacao);

        // An EMISSAO_NFE operation never creates an entry. It can only take over a note entry with
        // the same number that was loaded by the note loop.
        if (venda == null && tipoOperacao == TipoOperacao.EMISSAO_NFE.getId().intValue()) {
            Optional<Map.Entry<String, ObjVendaRelatorio>> opVendaJaAdd = getVendaByNumeroDocumento(mapa, sqlOperacao.getString(XorStringDecoderB.decode("")));

            // The takeover happens only when possuiValorMaiorQueZero returns true for the found
            // entry, that is, when neither its à vista nor its a prazo total is above zero.
            if (opVendaJaAdd.isPresent() && possuiValorMaiorQueZero(opVendaJaAdd.get().getValue())) {
                // The moved entry keeps its number, date and seller from the note but loses its
                // items, so this operation's item rows fill them again.
                venda = substituiVendaNotaFiscalPorOperacao(mapa, opVendaJaAdd.get(), keyPrincipalOperacao);
            }
        }

        // Every operation type other than EMISSAO_NFE creates a new entry when its key is missing.
        // Its number comes from chaveVenda and its date from the operation row.
        if (venda == null && tipoOperacao != TipoOperacao.EMISSAO_NFE.getId().intValue()) {
            venda = new ObjVendaRelatorio();
            venda.setCodigoFilial(sqlOperacao.getString(XorStringDecoderB.decode("")));
            venda.setNumero(chaveVenda);
            venda.setDataEmissao(data);
            venda.setVendedor(Util.stringNullOrEmpty(sqlOperacao.getString(XorStringDecoderB.decode(""))) ? "" : sqlOperacao.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + sqlOperacao.getString(XorStringDecoderB.decode("")));
            mapaDestino.put(keyPrincipalOperacao, venda);
        }

        // Items are added only when an entry exists. An EMISSAO_NFE row with nothing to take over
        // contributes nothing.
        if (semKit && venda != null) {
            Long idItemFluxoCaixa = sqlOperacao.getLong(XorStringDecoderB.decode(""));
            if (!venda.contemItem(idItemFluxoCaixa)) {
                ObjItemVendaRelatorio item = new ObjItemVendaRelatorio();
                item.id = idItemFluxoCaixa;
                item.codigoProduto = sqlOperacao.getString(XorStringDecoderB.decode(""));
                item.nomeProduto = sqlOperacao.getString(XorStringDecoderB.decode(""));
                item.precoUnitario = sqlOperacao.getBigDecimal(XorStringDecoderB.decode("")).setScale(sqlOperacao.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
                item.quantidade = sqlOperacao.getBigDecimal("").setScale(sqlOperacao.getInt(XorStringDecoderB.decode("")), RoundingMode.HALF_EVEN);
                item.unidadeMedida = Util.getUnidadeMedidaEmbalagem(sqlOperacao.getString(XorStringDecoderB.decode("")), sqlOperacao.getBigDecimal(XorStringDecoderB.decode("")), sqlOperacao.getInt(XorStringDecoderB.decode("")));
                item.valorTotalItem = sqlOperacao.getBigDecimal(XorStringDecoderB.decode(""));
                venda.addItem(item);
            }
        }
    }

    /**
     * Linear scan of the map for the first entry whose number equals the given one. HashMap order
     * decides which entry wins when several share a number.
     */
    private Optional<Map.Entry<String, ObjVendaRelatorio>> getVendaByNumeroDocumento(Map<String, ObjVendaRelatorio> mapa, String nuemroDocumento) {
        return mapa.entrySet().stream().filter(l -> {
            if (l.getValue().getNumero() != null && l.getValue().getNumero().equals(nuemroDocumento)) {
                return true;
            }
            return false;
        }).findFirst();
    }

    /**
     * Returns true only when both totals are zero or negative. For example, 0 and 0 gives true,
     * and à vista 10 with a prazo 0 gives false. Both fields must be non-null.
     */
    private boolean possuiValorMaiorQueZero(ObjVendaRelatorio venda) {
        return venda.valorAPrazo.compareTo(BigDecimal.ZERO) <= 0 && venda.valorAVista.compareTo(BigDecimal.ZERO) <= 0;
    }

    /**
     * Moves the same object from its old key to the operation key after clearing its items, so
     * later rows for this operation update it under the new key.
     */
    private ObjVendaRelatorio substituiVendaNotaFiscalPorOperacao(Map<String, ObjVendaRelatorio> mapa, Map.Entry<String, ObjVendaRelatorio> opVendaJaAdd, String keyPrincipalOperacao) {
        opVendaJaAdd.getValue().itens.clear();
        mapa.remove(opVendaJaAdd.getKey());
        mapa.put(keyPrincipalOperacao, opVendaJaAdd.getValue());

        return opVendaJaAdd.getValue();
    }

    /**
     * FORMA_PAGAMENTO rows feed payment-form groups. Every other mode adds the payment straight
     * onto the sale.
     */
    private void carregaPagamento(Sql sqlOperacao, Map<String, ObjVendaRelatorio> mapa, Map<String, List<String>> mapPagamentos, AgrupadorVendasAVistaAPrazoRelatorio agrupador) {
        if (AgrupadorVendasAVistaAPrazoRelatorio.FORMA_PAGAMENTO.equals(agrupador)) {
            carregaPagamentoFormaPagamento(sqlOperacao, mapa);
        } else {
            carregaPagamento(sqlOperacao, mapa, mapPagamentos);
        }
    }

    /**
     * Adds one payment row to its operation's sale entry. Rows whose key is not in mapa are
     * ignored. OperacaoRN.isPagamentoAVista decides à vista or a prazo from the branch, emission
     * date, payment date, TEF type and condition.
     */
    private void carregaPagamento(Sql sqlOperacao, Map<String, ObjVendaRelatorio> mapa, Map<String, List<String>> mapPagamentos) {
        Long idOperacao = sqlOperacao.getLong(XorStringDecoderB.decode(""));
        LocalDate data = sqlOperacao.getDate(XorStringDecoderB.decode(""));
        int condicao = sqlOperacao.getInt(XorStringDecoderB.decode(""));
        BigDecimal valor = sqlOperacao.getBigDecimal(XorStringDecoderB.decode(""));
        TipoFormaPagamentoTef formaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sqlOperacao.getInt(XorStringDecoderB.decode("")));
        String keyPrincipalOperacao = idOperacao + XorStringDecoderB.decode("") + "";
        ObjVendaRelatorio venda = mapa.get(keyPrincipalOperacao);
        if (venda != null) {
            // The form name is trimmed before the case-insensitive de-duplication in
            // getFormasPagamentosVenda.
            String forma = sqlOperacao.getString(XorStringDecoderB.decode("")).trim();
            venda.formaPagamento = this.getFormasPagamentosVenda(keyPrincipalOperacao, forma, mapPagamentos);
            if (OperacaoRN.getInstance().isPagamentoAVista(venda.getCodigoFilial(), venda.getDataEmissao(), data, formaPagamento, condicao)) {
                venda.valorAVista = venda.valorAVista.add(valor);
            } else {
                venda.valorAPrazo = venda.valorAPrazo.add(valor);
            }

            // An exchange-goods payment is counted in one of the two totals above and also in
            // valorTroca. For example, 50 in exchange adds 50 to both, and the footers then show
            // -50 and the total minus 50.
            if (TipoDocumentoFinalizador.TROCA_MERCADORIA.getId().equals(sqlOperacao.getInt(XorStringDecoderB.decode("")))) {
                venda.valorTroca = venda.valorTroca.add(valor);
            }
        }
    }

    /**
     * Same split as carregaPagamento, but the value goes into a document for this operation inside
     * the group keyed by the trimmed, upper-cased form. That name is also the group's display
     * text, and a group created by the note loader under the same key is reused.
     */
    private void carregaPagamentoFormaPagamento(Sql sqlOperacao, Map<String, ObjVendaRelatorio> mapa) {
        String keyPrincipalOperacao = sqlOperacao.getLong(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + "";
        ObjVendaRelatorio venda = mapa.get(keyPrincipalOperacao);
        if (venda != null) {
            String forma = sqlOperacao.getString(XorStringDecoderB.decode("")).trim().toUpperCase();

            ObjVendaRelatorio vendaFormaPagamento = mapa.get(forma);
            if (vendaFormaPagamento == null) {
                vendaFormaPagamento = new ObjVendaRelatorio();
                vendaFormaPagamento.formaPagamento = forma;
                mapa.put(forma, vendaFormaPagamento);
            }

            ObjDocumentoVendaRelatorio documentoVenda;
            if ((documentoVenda = vendaFormaPagamento.getDocumentoVenda(keyPrincipalOperacao)) == null) {
                documentoVenda = new ObjDocumentoVendaRelatorio();
                documentoVenda.setCodigoFilial(venda.getCodigoFilial());
                documentoVenda.setNumero(venda.getNumero());
                documentoVenda.setDataEmissao(venda.getDataEmissao());
                documentoVenda.setVendedor(venda.getVendedor());
                vendaFormaPagamento.mapDocumento.put(keyPrincipalOperacao, documentoVenda);
            }

            LocalDate data = sqlOperacao.getDate(XorStringDecoderB.decode(""));
            int condicao = sqlOperacao.getInt(XorStringDecoderB.decode(""));
            BigDecimal valor = sqlOperacao.getBigDecimal(XorStringDecoderB.decode(""));
            TipoFormaPagamentoTef formaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sqlOperacao.getInt(XorStringDecoderB.decode("")));

            if (OperacaoRN.getInstance().isPagamentoAVista(documentoVenda.getCodigoFilial(), documentoVenda.getDataEmissao(), data, formaPagamento, condicao)) {
                documentoVenda.valorAVista = documentoVenda.valorAVista.add(valor);
            } else {
                documentoVenda.valorAPrazo = documentoVenda.valorAPrazo.add(valor);
            }

            if (TipoDocumentoFinalizador.TROCA_MERCADORIA.getId().equals(sqlOperacao.getInt(XorStringDecoderB.decode("")))) {
                documentoVenda.valorTroca = documentoVenda.valorTroca.add(valor);
            }
        }
    }

    /**
     * Prints the group heading and then, if the group has documents, a nested block with a
     * six-title header, one six-column line per document, and group footers. A group with no
     * documents, such as one created for an event row whose note was not in mapa, prints only the
     * heading.
     */
    private void imprimirAgrupamentoFormaPagamento(UViewer uviewer, ObjVendaRelatorio venda) {
        uviewer.inicioLinha();
        uviewer.escreveTexto(XorStringDecoderB.decode("") + venda.formaPagamento);
        uviewer.fimLinha();

        List<ObjDocumentoVendaRelatorio> documentos;

        // Documents are sorted by branch, seller, date and number. None of these may be null for
        // the comparator.
        if(Util.listNullOrEmpty(documentos = new ArrayList<>(venda.mapDocumento.values()).stream().sorted(Comparator.comparing(ObjDocumentoVendaRelatorio::getCodigoFilial).thenComparing(ObjDocumentoVendaRelatorio::getVendedor).thenComparing(ObjDocumentoVendaRelatorio::getDataEmissao).thenComparing(ObjDocumentoVendaRelatorio::getNumero)).collect(Collectors.toList()))) return;

        uviewer.inicioNivel(new int[]{});
        uviewer.inicioTitulo();
        uviewer.escreveTitulo("", false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo("", true);
        uviewer.fimTitulo();

        BigDecimal totalAVista = BigDecimal.ZERO;
        BigDecimal totalAPrazo = BigDecimal.ZERO;
        BigDecimal totalTroca = BigDecimal.ZERO;

        for (ObjDocumentoVendaRelatorio documento : documentos) {
            totalAVista = totalAVista.add(documento.valorAVista);
            totalAPrazo = totalAPrazo.add(documento.valorAPrazo);
            totalTroca = totalTroca.add(documento.valorTroca);

            uviewer.inicioLinha();
            uviewer.escreveColuna(documento.getCodigoFilial());
            uviewer.escreveColuna(documento.getNumero());
            uviewer.escreveColuna(documento.getDataEmissao());
            uviewer.escreveColuna(documento.valorAVista, 2);
            uviewer.escreveColuna(documento.valorAPrazo, 2);
            uviewer.escreveColuna(documento.valorAVista.add(documento.valorAPrazo), 2);

            uviewer.fimLinha();
        }

        uviewer.saltaLinha();
        this.rodapeAgrupamentoSeisColunas(uviewer, totalAVista, totalAPrazo, XorStringDecoderB.decode(""));
        this.rodapeTrocaMercadoriaSeisColunas(uviewer, totalTroca, totalAVista.add(totalAPrazo));

        uviewer.fimNivel();
    }

    /**
     * Six-column counterpart of totalRodape. It writes the totals at positions 4 to 6, rounded to
     * two decimals with HALF_EVEN, and does not skip a line first.
     */
    private void rodapeAgrupamentoSeisColunas(UViewer uviewer, BigDecimal totalAVista, BigDecimal totalAPrazo, String titulo) {
        uviewer.inicioRodape();
        uviewer.escreveRodape(1, "");
        uviewer.escreveRodape(2, titulo);
        uviewer.escreveRodape(4, totalAVista.setScale(2, RoundingMode.HALF_EVEN));
        uviewer.escreveRodape(5, totalAPrazo.setScale(2, RoundingMode.HALF_EVEN));
        uviewer.escreveRodape(6, totalAVista.add(totalAPrazo).setScale(2, RoundingMode.HALF_EVEN));
        uviewer.fimRodape();
    }

    /**
     * Six-column counterpart of totalRodapeTrocaMercadoria. It prints nothing when the exchange
     * total is zero and otherwise writes the negated exchange and the base minus the exchange at
     * position 6.
     */
    private void rodapeTrocaMercadoriaSeisColunas(UViewer uviewer, BigDecimal totalTroca, BigDecimal totalAVista) {
        if (BigDecimal.ZERO.compareTo(totalTroca) != 0) {
            uviewer.saltaLinha();
            uviewer.inicioRodape();
            uviewer.escreveRodape(1, "");
            uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
            uviewer.escreveRodape(6, totalTroca.negate());
            uviewer.fimRodape();

            uviewer.inicioRodape();
            uviewer.escreveRodape(1, "");
            uviewer.escreveRodape(2, XorStringDecoderB.decode(""));
            uviewer.escreveRodape(6, totalAVista.subtract(totalTroca));
            uviewer.fimRodape();
        }
    }

    /**
     * Opens a nested level with the six-title header used when the date column is left out.
     * imprimirVendas then writes six-column rows and six-column footers for one date's sales. The
     * level must be closed before the next date's heading is written.
     */
    private void imprimirAgrupadorDataEmissao(UViewer uviewer, boolean semKit, List<ObjVendaRelatorio> lista, AgrupadorVendasAVistaAPrazoRelatorio agrupador) {
        uviewer.inicioNivel(new int[]{});
        uviewer.inicioTitulo();
        uviewer.escreveTitulo("", false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo("", true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo("", true);
        uviewer.fimTitulo();

        this.imprimirVendas(semKit, lista, uviewer, agrupador);

        uviewer.fimNivel();
    }

}
