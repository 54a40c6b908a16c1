/*
 * Builds the consumer-sale invoice entries of a SPED Fiscal file (block C, C300 to C390) from two
 * sources: point-of-sale operations and invoices issued in the main system, both read for one
 * branch and the model's date range. gerar picks the path by the branch's file profile. Profiles B
 * and C group notes per day into C300 entries with C310 cancellations, C320 tax groups and C321
 * per-product lines. Profile A writes one C350 per note with C370 item lines and C390 tax groups.
 * Results go into maps held by the shared GeradorSpedFiscalModel, and the products and units met
 * are passed to GeradorSpedFiscal. Product lookups and per-item ICMS, PIS and COFINS values are
 * cached in fields, so later steps must run after the steps that fill those caches.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC300;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC310;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC320;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC321;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC350;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC370;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC390;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * The caches below are never cleared, so one instance keeps products and per-item values from
 * every earlier call of gerar; a fresh run needs a fresh instance.
 */
public class GeradorSpedFiscalNotaFiscalVendaConsumidor extends AbstractRemota {

    /**
     * Source of the model, which supplies the dates, the branch and the output maps, and receiver
     * of every product and unit registration.
     */
    private GeradorSpedFiscal geradorSpedFiscal;
    /**
     * Stays null until getPerfilArquivo first reads it from the branch parameters, unless
     * setPerfilArquivo sets it first.
     */
    private PerfilArquivo perfilArquivo;
    /**
     * Products of point-of-sale items keyed by product code. getPis, getCofins,
     * processarRegistroC320PDV and processaRegistroC370PDV fill it, and processarRegistroC321PDV
     * and processaRegistroC390PDV read it with no fallback lookup.
     */
    private final Map<String, Produto> cacheCodigoProduto = new HashMap<>();
    /**
     * Products of invoice items keyed by product id, shared by every invoice-based step so each
     * product is fetched once per instance.
     */
    private final Map<Long, Produto> cacheIdProduto = new HashMap<>();
    /**
     * ICMS value of each point-of-sale item keyed by item id. processarRegistroC320PDV writes it
     * and processarRegistroC321PDV reads it back, so the C321 line carries the same rounded value
     * as the C320 group.
     */
    private final Map<Long, BigDecimal> cacheIcms = new HashMap<>();
    /**
     * PIS value per point-of-sale item id, written by getPis and read by processarRegistroC321PDV.
     */
    private final Map<Long, BigDecimal> cachePis = new HashMap<>();
    /**
     * COFINS value per point-of-sale item id, written by getCofins and read by
     * processarRegistroC321PDV.
     */
    private final Map<Long, BigDecimal> cacheCofins = new HashMap<>();
    /**
     * State code of the branch, loaded by getEstadoParaCfop on first use.
     */
    private String estadoParaCfop;
    /**
     * Earlier product taxations keyed by product id, loaded at the start of gerar. While it is
     * null, getTributacaoAnteriorProduto returns null for every product.
     */
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;

    /**
     * Takes only the generator; the profile and the caches are filled later, on first use.
     */
    public GeradorSpedFiscalNotaFiscalVendaConsumidor(GeradorSpedFiscal geradorSpedFiscal) {
        this.geradorSpedFiscal = geradorSpedFiscal;

    }

    public GeradorSpedFiscal getGeradorSpedFiscal() {
        return geradorSpedFiscal;
    }

    public void setGeradorSpedFiscal(GeradorSpedFiscal geradorSpedFiscal) {
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    /**
     * Reads the profile from the branch's SPED parameters on the first call and then returns the
     * stored value, so a later change to the branch parameters is not seen.
     */
    public PerfilArquivo getPerfilArquivo() {
        if (perfilArquivo == null) {
            perfilArquivo = getModel().getFilial().getParametroSpedFiscal().getPerfilArquivoSpedFiscal();
        }
        return perfilArquivo;
    }

    public void setPerfilArquivo(PerfilArquivo perfilArquivo) {
        this.perfilArquivo = perfilArquivo;
    }

    /**
     * Every model access goes through the current generator, so a call to setGeradorSpedFiscal
     * switches the model while the caches keep their contents.
     */
    private GeradorSpedFiscalModel getModel() {
        return getGeradorSpedFiscal().getModel();
    }

    /**
     * The map lives in the model, not here, so the C300 entries built here stay visible to the
     * rest of the generator.
     */
    public Map<String, RegistroC300> getRegistrosC300() {
        return getModel().getRegistrosC300();
    }

    /**
     * The key is the date formatted by Util.formataDataHora with a fixed pattern. It must match
     * the key that addRegistroC300 uses, or each note would start a new C300 instead of joining
     * the one for its day.
     */
    public RegistroC300 getRegistroC300(LocalDate data) {
        return getRegistrosC300().get(Util.formataDataHora(data, XorStringDecoderB.decode("")));
    }

    /**
     * An entry with the same formatted date replaces the stored one.
     */
    public void addRegistroC300(RegistroC300 registroC300) {
        getRegistrosC300().put(Util.formataDataHora(registroC300.getDataDocumento(), XorStringDecoderB.decode("")), registroC300);
    }

    public Map<String, RegistroC350> getRegistrosC350() {
        return getModel().getRegistrosC350();
    }

    /**
     * The earlier taxations must be loaded before any note is read, because getPis and getCofins
     * look them up per item and per note date.
     */
    public void gerar() throws UnicoMensagemUsuarioException {
        tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(
                getModel().getDataInicial(),
                getModel().getDataFinal());

        // Profiles B and C take the same path, and a profile other than A, B or C produces
        // nothing. In each path the point-of-sale step runs before the invoice step, and each
        // step's child passes walk every C300 or C350 gathered so far.
        if (getPerfilArquivo() == PerfilArquivo.PERFIL_B || getPerfilArquivo() == PerfilArquivo.PERFIL_C) {
            processarNotasFiscaisPDVPerfilB();
            processarNotasFiscaisUnicoPerfilB();
        } else if (getPerfilArquivo() == PerfilArquivo.PERFIL_A) {
            processarNotasFiscaisPDVPerfilA();
            processarNotasFiscaisUnicoPerfilA();
        }
    }

    /**
     * Builds a new query on each call, filtered to operations of type VENDA_MANUAL, one column
     * equal to zero, a date between the model's start and end dates with both ends included, and
     * the branch's code.
     */
    private USelect getNotasPDV() {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));

        uSelect.add(new Referencia(
                ""));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        // The operation type id is passed as an int to match the column type the condition
        // compares.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId().intValue()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        uSelect.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        uSelect.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        // Point-of-sale rows are matched by the branch code, while getNotasUnico matches invoices
        // by the branch id.
        uSelect.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        return uSelect;
    }

    /**
     * Builds the invoice query: exit invoices of the branch, with a billed or cancelled status,
     * dated in the model's range, and with one flag equal to NAO or unset.
     */
    private USelect getNotasUnico() {
        USelect uSelect = new USelect(XorStringDecoderB.decode(""));
        uSelect.add(new ColunaSQL(""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(
                XorStringDecoderB.decode(""),
                ""));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSelect.add(new ColunaSQL(
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(XorStringDecoderB.decode("")));
        uSelect.add(new Referencia(
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        // Only exit invoices are read, since entries made here all describe sales.
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        // Cancelled invoices are added to the billed statuses so they are read too: profile B
        // lists them as C310, and profile A skips them row by row.
        List<StatusNotaFiscal> listaFaturadas = StatusNotaFiscal.getListaFaturadas();
        listaFaturadas.add(StatusNotaFiscal.CANCELADA);
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaFaturadas));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getFilial().getId()));
        // AND with the bracketed OR below, so rows whose flag is NULL are treated like rows marked
        // NAO.
        uSelect.add(new Condicao(OperadorLogico.E));
        uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));
        uSelect.add(new Condicao(
                XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        uSelect.add(new Condicao(OperadorLogico.OU));
        uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));
        return uSelect;
    }

    /**
     * Reads point-of-sale notes and folds them into one C300 per day. Totals and item PIS and
     * COFINS come from getPis and getCofins, which also fill cachePis and cacheCofins. Then C320
     * and C321 are built over all C300 entries.
     */
    public void processarNotasFiscaisPDVPerfilB() throws UnicoMensagemUsuarioException {
        Sql sql = new Sql(getNotasPDV());
        sql.executaQuery();
        while (sql.next()) {
            Long idOperacao = sql.getLong("");
            LocalDate data = sql.getDate("");
            // The note number stays 0 when its column is empty. Text that is not a whole number
            // makes Long.valueOf throw NumberFormatException.
            Long nf = 0L;
            if (!sql.getString(XorStringDecoderB.decode("")).isEmpty()) {
                nf = Long.valueOf(sql.getString(XorStringDecoderB.decode("")));
            }
            String serie = sql.getString(XorStringDecoderB.decode(""));
            String subSerie = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // A point-of-sale note counts as cancelled when this column holds 1.
            boolean cancelada = sql.getInt(XorStringDecoderB.decode("")) == 1;
            // Items are loaded before the cancel check, but a cancelled note only uses them for
            // nothing further, since its totals stay zero and its items are not added.
            List<Item> itens = ItemCommonRN.getInstance().buscarListaPorIdOperacao(idOperacao);

            // Notes are grouped by day: every note whose date formats to the same key adds to one
            // C300.
            RegistroC300 registroC300 = getRegistroC300(data);

            if (registroC300 == null) {
                // The first note of a day seeds the group, including its series and subseries, and
                // a later note of that day with another series does not change them.
                registroC300 = new RegistroC300();
                registroC300.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());
                registroC300.setCodigoContaAnalitica("");
                registroC300.setModeloNotaFiscal(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
                registroC300.setDataDocumento(data);
                registroC300.setNumeroDocumentoInicial(nf);
                registroC300.setNumeroDocumentoFinal(nf);
                registroC300.setSerie(serie);
                registroC300.setSubSerie(subSerie);

                // A day whose first note is cancelled starts with zero totals but still sets the
                // number range from that note.
                if (!cancelada) {
                    registroC300.setValorTotalDocumentos(total);
                    // Called only for notes that are not cancelled, so only their items get
                    // entries in cachePis and cacheCofins.
                    registroC300.setValorTotalCofins(getCofins(itens, data));
                    registroC300.setValorTotalPIS(getPis(itens, data));
                } else {
                    registroC300.setValorTotalDocumentos(BigDecimal.ZERO);
                    registroC300.setValorTotalCofins(BigDecimal.ZERO);
                    registroC300.setValorTotalPIS(BigDecimal.ZERO);
                }

                addRegistroC300(registroC300);
            } else {
                // The range widens with each note, cancelled ones included. Numbers 105, then 98,
                // then 110 give an initial 98 and a final 110.
                registroC300.setNumeroDocumentoInicial(nf.compareTo(registroC300.getNumeroDocumentoInicial()) < 0 ? nf : registroC300.getNumeroDocumentoInicial());
                registroC300.setNumeroDocumentoFinal(nf.compareTo(registroC300.getNumeroDocumentoFinal()) > 0 ? nf : registroC300.getNumeroDocumentoFinal());
                // Cancelled notes add nothing to the day's totals.
                if (!cancelada) {
                    registroC300.setValorTotalDocumentos(registroC300.getValorTotalDocumentos().add(total));
                    registroC300.setValorTotalCofins(registroC300.getValorTotalCofins().add(getCofins(itens, data)));
                    registroC300.setValorTotalPIS(registroC300.getValorTotalPIS().add(getPis(itens, data)));
                }
            }

            // A cancelled note gets a C310 keyed by its number text, so a repeated number keeps
            // one entry. Only the items of other notes go into the C300 for the C320 pass.
            if (cancelada) {
                RegistroC310 registroC310 = new RegistroC310();
                registroC310.setNumeroDocumentoCancelado(nf.toString());
                registroC300.getRegistrosC310().put(nf.toString(), registroC310);
            } else {
                registroC300.getItens().addAll(itens);
            }
        }

        // Passes true when at least one C300 exists after reading the point-of-sale notes.
        getGeradorSpedFiscal().validarTributacoesSimplesNacional(getRegistrosC300() != null && getRegistrosC300().values().size() > 0);

        // C320 must run before C321: C321 walks the C320 groups and reads the ICMS values cached
        // here.
        processarRegistroC320PDV();

        processarRegistroC321PDV();

        sql.close();
    }

    /**
     * Same per-day grouping as processarNotasFiscaisPDVPerfilB, but PIS and COFINS totals come
     * from the invoice columns instead of being computed per item, and the items are invoice
     * items.
     */
    public void processarNotasFiscaisUnicoPerfilB() throws UnicoMensagemUsuarioException {
        Sql sql = new Sql(getNotasUnico());
        sql.executaQuery();

        while (sql.next()) {
            Long idOperacao = sql.getLong("");
            LocalDate data = sql.getDate("");
            // The number is parsed with no empty check, so an empty or non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            Long nf = Long.valueOf(sql.getString(XorStringDecoderB.decode("")));
            String serie = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
            // Cancelled when the status column holds the id of StatusNotaFiscal.CANCELADA.
            boolean cancelada = sql.getInt(XorStringDecoderB.decode("")) == StatusNotaFiscal.CANCELADA.getId().intValue();
            BigDecimal pis = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal cofins = sql.getBigDecimal(XorStringDecoderB.decode(""));

            RegistroC300 registroC300 = getRegistroC300(data);

            if (registroC300 == null) {
                registroC300 = new RegistroC300();
                registroC300.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());
                registroC300.setCodigoContaAnalitica("");
                registroC300.setModeloNotaFiscal(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR);
                registroC300.setDataDocumento(data);
                registroC300.setNumeroDocumentoInicial(nf);
                registroC300.setNumeroDocumentoFinal(nf);
                registroC300.setSerie(serie);

                if (!cancelada) {
                    registroC300.setValorTotalDocumentos(total);
                    registroC300.setValorTotalCofins(cofins);
                    registroC300.setValorTotalPIS(pis);
                } else {
                    registroC300.setValorTotalDocumentos(BigDecimal.ZERO);
                    registroC300.setValorTotalCofins(BigDecimal.ZERO);
                    registroC300.setValorTotalPIS(BigDecimal.ZERO);
                }

                addRegistroC300(registroC300);
            } else {
                registroC300.setNumeroDocumentoInicial(nf.compareTo(registroC300.getNumeroDocumentoInicial()) < 0 ? nf : registroC300.getNumeroDocumentoInicial());
                registroC300.setNumeroDocumentoFinal(nf.compareTo(registroC300.getNumeroDocumentoFinal()) > 0 ? nf : registroC300.getNumeroDocumentoFinal());
                if (!cancelada) {
                    registroC300.setValorTotalDocumentos(registroC300.getValorTotalDocumentos().add(total));
                    registroC300.setValorTotalCofins(registroC300.getValorTotalCofins().add(cofins));
                    registroC300.setValorTotalPIS(registroC300.getValorTotalPIS().add(pis));
                }
            }

            if (cancelada) {
                RegistroC310 registroC310 = new RegistroC310();
                registroC310.setNumeroDocumentoCancelado(nf.toString());
                registroC300.getRegistrosC310().put(nf.toString(), registroC310);
            } else {
                // The operation id read from the row serves as the invoice id for the item lookup,
                // and only notes that are not cancelled load their items.
                List<NotaFiscalItem> itensNotaFiscal = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idOperacao);
                registroC300.getItensNotaFiscal().addAll(itensNotaFiscal);
            }
        }

        processarRegistroC320Unico();

        processarRegistroC321Unico();

        sql.close();
    }

    /**
     * Groups the point-of-sale items of each C300 into C320 entries by tax code, CFOP and rate. It
     * sums value, ICMS base and ICMS per group, and caches each item's ICMS for
     * processarRegistroC321PDV.
     */
    public void processarRegistroC320PDV() throws UnicoMensagemUsuarioException {
        for (RegistroC300 registroC300 : getRegistrosC300().values()) {
            for (Item item : registroC300.getItens()) {

                // Cancelled items and kit parents are skipped, so a kit is counted through its
                // component items only.
                if (item.isCancelado()) {
                    continue;
                }

                if (item.getKit() == TipoKit.KIT_PAI) {
                    continue;
                }
                Produto produto = cacheCodigoProduto.get(item.getProduto());

                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorCodigo(item.getProduto());
                    cacheCodigoProduto.put(item.getProduto(), produto);
                }

                // Registers the product with the generator before its data is used here.
                getGeradorSpedFiscal().processarProdutos(produto.getId());

                // The default origin is written into the cached product, so every later step that
                // reads the same product sees NACIONAL as well.
                if (produto.getOrigem() == null) {
                    produto.setOrigem(OrigemProduto.NACIONAL);
                }
                boolean servico = TipoRegistroProduto.SERVICO.equals(produto.getTipo());
                // The first character of the item's taxation text selects the tax type used by
                // getCSOSN, getCST, the rate and the CFOP.
                String tributacaoTipo = item.getTributacao().substring(0, 1);
                String cod;
                CstICMS cst = null;
                CstSNICMS cson = null;

                // Under Simples Nacional the code is the CSOSN id alone, empty when no CSOSN is
                // configured. Otherwise it is the origin id followed by the CST id.
                if (getModel().isSimplesNacional()) {
                    cson = getCSOSN(tributacaoTipo, servico);
                    cod = cson != null ? cson.getId() : "";
                } else {
                    cst = getCST(tributacaoTipo, servico);
                    cod = produto.getOrigem().getId() + cst.getId();
                }

                BigDecimal valorBaseIcms = BigDecimal.ZERO;
                BigDecimal aliquota = BigDecimal.ZERO;

                // Only one tax type gets an ICMS base and a rate. The rate is characters 1 to 4 of
                // the taxation text divided by Util.CEM, and every other type keeps a zero base
                // and rate, so its ICMS is zero.
                if (tributacaoTipo.equals(XorStringDecoderB.decode(""))) {
                    valorBaseIcms = item.getPrecoLiquido();
                    aliquota = new BigDecimal(item.getTributacao().substring(1, 5)).divide(Util.CEM);
                }

                // The first flag tells UtilSped.getCfopECF whether the tax type equals one fixed
                // code; the branch and the product's fields supply the rest.
                String cfop = UtilSped.getCfopECF(tributacaoTipo.equals(""), getModel().getFilial(), produto.getIppt(), servico, produto.getCfopVendaEcf());

                // The rate is scaled to two decimals before joining the key, so rates of 18 and
                // 18.0 both become 18.00 and share one group. Outside Simples Nacional this key
                // has the same parts as the invoice key in processarRegistroC320Unico, so invoice
                // items can join a group made from point-of-sale items of the same day.
                String chave = cod + cfop + aliquota.setScale(2, RoundingMode.HALF_EVEN);
                RegistroC320 registroC320 = registroC300.getRegistrosC320().get(chave);

                if (registroC320 == null) {
                    registroC320 = new RegistroC320();
                    registroC300.getRegistrosC320().put(chave, registroC320);
                    registroC320.setCstICMSSN(cson);
                    registroC320.setCstICMS(cst);
                    registroC320.setCfop(cfop);
                    registroC320.setAliquotaICMS(aliquota);
                    registroC320.setOrigemProduto(produto.getOrigem());
                }

                registroC320.somaValorTotal(item.getPrecoLiquido());
                registroC320.somaValorBaseICMS(valorBaseIcms);

                // Each item's ICMS is rounded to two places with HALF_EVEN before it is summed, so
                // the group total is the sum of the rounded values. For example 0.125 becomes 0.12
                // and 0.135 becomes 0.14.
                BigDecimal valorIcms = item.getPrecoLiquido().multiply(aliquota).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
                registroC320.somaValorICMS(valorIcms);

                // Keyed by item id. processarRegistroC321PDV reads this value and fails on an item
                // that never passed through here.
                cacheIcms.put(item.getId(), valorIcms);

                registroC320.getItens().add(item);
            }
        }
    }

    /**
     * Groups invoice items into C320 entries using the ICMS values stored on each item, not
     * recomputed ones. Items of cancelled invoices are never present, because
     * processarNotasFiscaisUnicoPerfilB does not load them.
     */
    public void processarRegistroC320Unico() throws UnicoMensagemUsuarioException {
        for (RegistroC300 registroC300 : getRegistrosC300().values()) {
            for (NotaFiscalItem item : registroC300.getItensNotaFiscal()) {

                // Kit parents are skipped by comparing the item's stored kit id with the KIT_PAI
                // id.
                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    continue;
                }

                Produto produto = cacheIdProduto.get(item.getIdProduto());

                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
                    cacheIdProduto.put(item.getIdProduto(), produto);
                }

                getGeradorSpedFiscal().processarProdutos(item.getIdProduto());

                if (produto.getOrigem() == null) {
                    produto.setOrigem(OrigemProduto.NACIONAL);
                }
                String codigoCst = "";
                // Under Simples Nacional the item's stored code is used, replaced by the OUTROS id
                // when the model asks for it and the code's enum allows it. A code with no
                // matching enum is kept as is.
                if (getModel().isSimplesNacional()) {
                    codigoCst = item.getSituacaotributariaSN();

                    if (codigoCst != null) {
                        CstSNICMS situacaotributariaSNICMS = EnumUtils.getPorId(CstSNICMS.class, codigoCst);
                        if (situacaotributariaSNICMS != null) {
                            if (getModel().isSubstituiCsonPor900() && situacaotributariaSNICMS.isSubstituirPor900()) {
                                codigoCst = CstSNICMS.OUTROS.getId();
                            }
                        }
                    }

                } else {
                    codigoCst = item.getSituacaotributaria();
                }

                // The CFOP is resolved from the item's CFOP id for a sale from the branch's own
                // state.
                String cfop = getGeradorSpedFiscal().getCfop(item.getIdCfop(), getEstadoParaCfop(), TipoOperacao.SAIDA, "", false, null, getModel().getFilial());

                // The key keeps the full tax code, because the shortening below only happens after
                // the key is built. The rate is scaled to two decimals as in the point-of-sale
                // pass.
                String chave = produto.getOrigem().getId() + codigoCst + cfop + item.getPercentualIcms().setScale(2, RoundingMode.HALF_EVEN);
                RegistroC320 registroC320 = registroC300.getRegistrosC320().get(chave);

                if (registroC320 == null) {
                    registroC320 = new RegistroC320();
                    registroC300.getRegistrosC320().put(chave, registroC320);

                    if (getModel().isSimplesNacional()) {
                        registroC320.setCstICMSSN(EnumUtils.getPorId(CstSNICMS.class, codigoCst));
                    } else {
                        // A CST code of three or more characters loses its first character before
                        // the enum lookup, so 090 is looked up as 90.
                        if (codigoCst != null && codigoCst.length() >= 3) {
                            codigoCst = codigoCst.substring(1);
                        }
                        registroC320.setCstICMS(EnumUtils.getPorId(CstICMS.class, codigoCst));
                    }
                    registroC320.setCfop(cfop);
                    registroC320.setAliquotaICMS(item.getPercentualIcms());
                    registroC320.setOrigemProduto(produto.getOrigem());
                }

                // Value, base and ICMS are all taken as stored on the invoice item.
                registroC320.somaValorTotal(item.getTotal());
                registroC320.somaValorBaseICMS(item.getBaseIcms());
                registroC320.somaValorICMS(item.getIcms());
                registroC320.getItensNotaFiscal().add(item);
            }
        }
    }

    /**
     * Builds one C321 per product code inside each C320 group from point-of-sale items, summing
     * quantity, value, discount, ICMS, base, PIS and COFINS. It reads the ICMS, PIS and COFINS
     * cached by earlier steps, so it must run after processarRegistroC320PDV and after the note
     * pass that called getPis and getCofins.
     */
    public void processarRegistroC321PDV() throws UnicoMensagemUsuarioException {
        Map<String, Unidademedida> unidadesMedida = new HashMap<>();
        for (RegistroC300 registro300 : getRegistrosC300().values()) {
            for (RegistroC320 registroC320 : registro300.getRegistrosC320().values()) {
                for (Item item : registroC320.getItens()) {

                    if (item.isCancelado()) {
                        continue;
                    }

                    if (item.getKit() == TipoKit.KIT_PAI) {
                        continue;
                    }

                    // Items are grouped by product code, and a product's items fall under one C321
                    // only within the same C320 group.
                    RegistroC321 registroC321 = registroC320.getRegistrosC321().get(item.getProduto());

                    if (registroC321 == null) {
                        registroC321 = new RegistroC321();
                        registroC320.getRegistrosC321().put(item.getProduto(), registroC321);
                        registroC321.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());
                        registroC321.setCodigoProduto(item.getProduto());
                        // The unit code is stored upper-cased, as the unit registration below also
                        // uses.
                        registroC321.setCodigoUnidadeMedida(item.getUnidadeMedida().toUpperCase());

                        // The unit is looked up by its code and registered with the generator when
                        // found; the first item of a product sets the unit for the whole C321.
                        Unidademedida unidadeMedida = unidadesMedida.get(item.getUnidadeMedida());
                        if (unidadeMedida == null) {
                            unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorCodigo(item.getUnidadeMedida());
                            if (unidadeMedida != null) {
                                getGeradorSpedFiscal().processarUnidadeMedida(unidadeMedida.getCodigo().toUpperCase(), unidadeMedida.getNome());
                            }
                        }
                    }

                    // Relies on processarRegistroC320PDV having cached this item's product by
                    // code; there is no fallback lookup here.
                    getGeradorSpedFiscal().processarProdutos(cacheCodigoProduto.get(item.getProduto()).getId(),
                            item.getUnidadeMedida(), item.getFatorConversao(), item.getIdEmbalagem());

                    registroC321.somaQuantidade(item.getQuantidade());
                    registroC321.somaValorItem(item.getPrecoLiquido());
                    // The discount is the item's own discount plus its share of the subtotal
                    // discount.
                    registroC321.somaValorDesconto(item.getDescontoItem().add(item.getDescontoSubtotal()));
                    // The ICMS base grows only when the item's ICMS is positive, so items with a
                    // zero rate add value but no base.
                    BigDecimal valorIcms = cacheIcms.get(item.getId());
                    registroC321.somaValorIcms(valorIcms);
                    if (valorIcms.compareTo(BigDecimal.ZERO) > 0) {
                        registroC321.somaValorBaseCalculoIcms(item.getPrecoLiquido());
                    }
                    // cachePis and cacheCofins hold values only for items of notes that were not
                    // cancelled, which are the only items in the C300 lists.
                    registroC321.somaValorPis(cachePis.get(item.getId()));
                    registroC321.somaValorCofins(cacheCofins.get(item.getId()));

                }
            }
        }
    }

    /**
     * Builds one C321 per product code inside each C320 group from invoice items, using the values
     * stored on each item.
     */
    public void processarRegistroC321Unico() throws UnicoMensagemUsuarioException {
        Map<Long, Unidademedida> unidadesMedida = new HashMap<>();
        for (RegistroC300 registro300 : getRegistrosC300().values()) {
            for (RegistroC320 registroC320 : registro300.getRegistrosC320().values()) {
                for (NotaFiscalItem item : registroC320.getItensNotaFiscal()) {

                    if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                        continue;
                    }

                    Produto produto = cacheIdProduto.get(item.getIdProduto());

                    if (produto == null) {
                        produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
                        cacheIdProduto.put(item.getIdProduto(), produto);
                    }

                    // Registers the product with the item's unit, packaging and packaging id.
                    getGeradorSpedFiscal().processarProdutos(item.getIdProduto(), item.getUnidade(), item.getEmbalagem(),
                            item.getIdEmbalagem());

                    // Items are grouped by the product's code, looked up through the product id,
                    // so the key matches the code used in the point-of-sale pass.
                    RegistroC321 registroC321 = registroC320.getRegistrosC321().get(produto.getCodigo());

                    if (registroC321 == null) {
                        registroC321 = new RegistroC321();
                        registroC320.getRegistrosC321().put(produto.getCodigo(), registroC321);
                        registroC321.setCodigoProduto(produto.getCodigo());
                        registroC321.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());

                        // The unit is looked up by id. The unit code is set only when this lookup
                        // finds a unit, and it is registered with the generator in upper case.
                        Unidademedida unidadeMedida = unidadesMedida.get(item.getIdUnidadeMedida());
                        if (unidadeMedida == null) {
                            unidadeMedida = UnidademedidaCommonRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
                            if (unidadeMedida != null) {
                                registroC321.setCodigoUnidadeMedida(unidadeMedida.getCodigo());
                                getGeradorSpedFiscal().processarUnidadeMedida(unidadeMedida.getCodigo().toUpperCase(), unidadeMedida.getNome());
                            }
                        }
                    }

                    registroC321.somaQuantidade(item.getQuantidade());
                    registroC321.somaValorItem(item.getTotal());
                    // The discount is the item's discount plus its share of the subtotal discount.
                    registroC321.somaValorDesconto(item.getDesconto().add(item.getDescontoSubtotal()));
                    registroC321.somaValorIcms(item.getIcms());
                    registroC321.somaValorBaseCalculoIcms(item.getBaseIcms());
                    registroC321.somaValorPis(item.getPis());
                    registroC321.somaValorCofins(item.getCofins());
                }
            }
        }
    }

    /**
     * Reads point-of-sale notes and writes one C350 per note that is not cancelled. It computes
     * PIS and COFINS per item through getPis and getCofins, then builds the C370 item lines and
     * the C390 tax groups.
     */
    public void processarNotasFiscaisPDVPerfilA() throws UnicoMensagemUsuarioException {
        Sql sql = new Sql(getNotasPDV());
        sql.executaQuery();
        while (sql.next()) {
            // Cancelled notes are skipped, so profile A lists no cancellations.
            if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
                continue;
            }

            Long idOperacao = sql.getLong("");
            LocalDate data = sql.getDate("");
            // The number is kept as text. C350 entries are keyed by it, so a later note with the
            // same number, from either source, replaces the earlier entry.
            String nf = sql.getString(XorStringDecoderB.decode(""));
            String serie = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal total = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorProduto = sql.getBigDecimal(XorStringDecoderB.decode(""));
            String cpf = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal acrescimo = sql.getBigDecimal(XorStringDecoderB.decode(""));

            RegistroC350 registroC350 = new RegistroC350();
            getRegistrosC350().put(nf, registroC350);

            registroC350.setSerieDocumento(serie);
            registroC350.setNumeroDocumento(nf);
            registroC350.setDataEmissao(data);
            registroC350.setCnpjCpf(cpf);
            registroC350.setValorTotalProduto(valorProduto);
            registroC350.setValorTotalDocumento(total);

            List<Item> itens = ItemCommonRN.getInstance().buscarListaPorIdOperacao(idOperacao);

            // A null item list becomes an empty one, so the sums below are zero and the C370 and
            // C390 passes find nothing for this note.
            if (itens == null) {
                itens = new ArrayList<>();
            }

            // The discount is the value of one column plus the sum of item discounts from
            // getDescontoItem.
            registroC350.setValorDesconto(acrescimo.add(getDescontoItem(itens)));
            // Besides returning the totals, getPis and getCofins cache each item's PIS and COFINS
            // and fill cacheCodigoProduto.
            registroC350.somaValorPIS(getPis(itens, data));
            registroC350.somaValorCofins(getCofins(itens, data));
            registroC350.setItensOperacao(itens);
            registroC350.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());
        }

        // Passes true when at least one C350 exists after reading the point-of-sale notes.
        getGeradorSpedFiscal().validarTributacoesSimplesNacional(getRegistrosC350() != null && getRegistrosC350().values().size() > 0);

        // C370 must run before C390: processaRegistroC390PDV reads cacheCodigoProduto without a
        // fallback lookup.
        processaRegistroC370PDV();

        processaRegistroC390PDV();

        sql.close();
    }

    /**
     * Reads invoices and writes one C350 per invoice that is not cancelled, using totals, PIS and
     * COFINS stored on the invoice, then builds C370 and C390 from its items.
     */
    public void processarNotasFiscaisUnicoPerfilA() throws UnicoMensagemUsuarioException {
        Sql sql = new Sql(getNotasUnico());
        sql.executaQuery();

        while (sql.next()) {

            // Cancelled invoices are skipped, as in the point-of-sale profile A pass.
            if (sql.getInt(XorStringDecoderB.decode("")) == StatusNotaFiscal.CANCELADA.getId().intValue()) {
                continue;
            }

            Long idOperacao = sql.getLong("");
            LocalDate data = sql.getDate("");
            String nf = sql.getString(XorStringDecoderB.decode(""));
            String serie = sql.getString(XorStringDecoderB.decode(""));
            String cnpj = sql.getString(XorStringDecoderB.decode(""));
            BigDecimal valorMercadoria = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal despAcessoria = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal frete = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal seguro = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal pis = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal cofins = sql.getBigDecimal(XorStringDecoderB.decode(""));
            List<NotaFiscalItem> itens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idOperacao);
            if (itens == null) {
                itens = new ArrayList<>();
            }

            RegistroC350 registroC350 = new RegistroC350();
            getRegistrosC350().put(nf, registroC350);

            registroC350.setSerieDocumento(serie);
            registroC350.setNumeroDocumento(nf);
            registroC350.setDataEmissao(data);
            // Only the digits of the document number are kept.
            registroC350.setCnpjCpf(Util.apenasNumeros(cnpj));
            // The product total is the goods value plus accessory expenses.
            registroC350.setValorTotalProduto(valorMercadoria.add(despAcessoria));
            registroC350.setValorTotalDocumento(valorTotal);
            // The discount field sums insurance, discount and freight.
            registroC350.setValorDesconto(seguro.add(desconto).add(frete));
            registroC350.somaValorPIS(pis);
            registroC350.somaValorCofins(cofins);
            registroC350.setItensNotaFiscal(itens);
            registroC350.setEnviarDadosPisCofinsSpedFiscal(getGeradorSpedFiscal().enviarDadosPisCofinsSpedFiscal());
        }
        processaRegistroC370Unico();

        processaRegistroC390Unico();

        sql.close();

    }

    /**
     * Writes one C370 per point-of-sale item without grouping, numbered by the item's counter.
     * Only kit parents are skipped; the item's cancel state is not checked here.
     */
    public void processaRegistroC370PDV() throws UnicoMensagemUsuarioException {
        Map<String, Unidademedida> unidadesMedida = new HashMap<>();
        for (RegistroC350 registroC350 : getRegistrosC350().values()) {
            for (Item item : registroC350.getItensOperacao()) {

                if (item.getKit() == TipoKit.KIT_PAI) {
                    continue;
                }
                RegistroC370 registroC370 = new RegistroC370();
                registroC350.getItens().add(registroC370);
                registroC370.setNumeroItem(item.getContador());
                registroC370.setCodigoItem(item.getProduto());

                Produto produto = cacheCodigoProduto.get(item.getProduto());

                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorCodigo(item.getProduto());
                    cacheCodigoProduto.put(item.getProduto(), produto);
                }

                // Registers the product together with the item's unit, conversion factor and
                // packaging id.
                getGeradorSpedFiscal().processarProdutos(produto.getId(), item.getUnidadeMedida(), item.getFatorConversao(), item.getIdEmbalagem());

                registroC370.setQuantidade(item.getQuantidade());
                registroC370.setCodigoUnidadeMedida(item.getUnidadeMedida());

                // The unit map lives only for this call, so each unit code is fetched and
                // registered once per call. A code with no unit found is fetched again for the
                // next item that has it.
                Unidademedida unidade = unidadesMedida.get(item.getUnidadeMedida());

                if (unidade == null) {
                    unidade = UnidademedidaCommonRN.getInstance().buscarPorCodigo(item.getUnidadeMedida());
                    if (unidade != null) {
                        unidadesMedida.put(item.getUnidadeMedida(), unidade);
                        getGeradorSpedFiscal().processarUnidadeMedida(item.getUnidadeMedida().toUpperCase(), unidade.getNome());
                    }
                }

                // Value and discount are copied per item, the discount being the item discount
                // plus its share of the subtotal discount.
                registroC370.setValorItem(item.getPrecoLiquido());

                registroC370.setValorDesconto(item.getDescontoItem().add(item.getDescontoSubtotal()));
            }
        }
    }

    /**
     * Writes one C370 per invoice item without grouping, taking the item code from the product
     * found by id.
     */
    public void processaRegistroC370Unico() throws UnicoMensagemUsuarioException {
        Map<Long, Unidademedida> unidadesMedida = new HashMap<>();
        for (RegistroC350 registroC350 : getRegistrosC350().values()) {
            for (NotaFiscalItem item : registroC350.getItensNotaFiscal()) {

                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    continue;
                }
                RegistroC370 registroC370 = new RegistroC370();
                registroC350.getItens().add(registroC370);
                registroC370.setNumeroItem(item.getContador());

                Produto produto = cacheIdProduto.get(item.getIdProduto());

                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
                    cacheIdProduto.put(item.getIdProduto(), produto);
                }

                getGeradorSpedFiscal().processarProdutos(item.getIdProduto(), item.getUnidade(), item.getEmbalagem(),
                        item.getIdEmbalagem());

                registroC370.setCodigoItem(produto.getCodigo());

                registroC370.setQuantidade(item.getQuantidade());
                Unidademedida unidade = unidadesMedida.get(item.getIdUnidadeMedida());

                // Each unit id is fetched once per call, then cached and registered with the
                // generator.
                if (unidade == null) {
                    unidade = UnidademedidaCommonRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
                    unidadesMedida.put(item.getIdUnidadeMedida(), unidade);
                    getGeradorSpedFiscal().processarUnidadeMedida(unidade.getCodigo().toUpperCase(), unidade.getNome());
                }
                // The unit code is stored upper-cased, matching the code registered with the
                // generator.
                registroC370.setCodigoUnidadeMedida(unidade.getCodigo().toUpperCase());
                registroC370.setValorItem(item.getTotal());

                registroC370.setValorDesconto(item.getDesconto().add(item.getDescontoSubtotal()));
            }
        }
    }

    /**
     * Groups the point-of-sale items of each C350 into C390 entries by tax code, CFOP and rate,
     * using the same rules as processarRegistroC320PDV.
     */
    public void processaRegistroC390PDV() {
        for (RegistroC350 registroC350 : getRegistrosC350().values()) {
            for (Item item : registroC350.getItensOperacao()) {
                if (item.getKit() == TipoKit.KIT_PAI) {
                    continue;
                }
                // Relies on processaRegistroC370PDV having cached the product, since there is no
                // fallback lookup here.
                Produto produto = cacheCodigoProduto.get(item.getProduto());

                // The origin default is written into the cached product, as in the other passes.
                if (produto.getOrigem() == null) {
                    produto.setOrigem(OrigemProduto.NACIONAL);
                }

                BigDecimal valorBaseIcms = BigDecimal.ZERO;

                String tributacaoTipo = item.getTributacao().substring(0, 1);

                BigDecimal aliquota = BigDecimal.ZERO;

                boolean servico = TipoRegistroProduto.SERVICO.equals(produto.getTipo());

                CstICMS cst = null;
                CstSNICMS cson = null;
                String cod = "";
                // Under Simples Nacional the code is the CSOSN id, empty when none is configured.
                // Otherwise it is the origin id followed by the CST id.
                if (getModel().isSimplesNacional()) {
                    cson = getCSOSN(tributacaoTipo, servico);
                    cod = cson != null ? cson.getId() : "";
                } else {
                    cst = getCST(tributacaoTipo, servico);
                    cod = produto.getOrigem().getId() + cst.getId();
                }

                // Only this tax type gets a base and a rate, taken from characters 1 to 4 of the
                // taxation text divided by Util.CEM; the other types stay at zero.
                if (tributacaoTipo.equals(XorStringDecoderB.decode(""))) {
                    valorBaseIcms = item.getPrecoLiquido();
                    aliquota = new BigDecimal(item.getTributacao().substring(1, 5)).divide(Util.CEM);
                }

                String cfop = UtilSped.getCfopECF(tributacaoTipo.equals(""), getModel().getFilial(), produto.getIppt(), servico, produto.getCfopVendaEcf());

                // The rate joins the key at its own scale, not scaled to two decimals as in the
                // C320 key.
                String chave = cod + cfop + aliquota;

                RegistroC390 registroC390 = registroC350.getCfops().get(chave);
                if (registroC390 == null) {
                    registroC390 = new RegistroC390();
                    registroC350.getCfops().put(chave, registroC390);
                    registroC390.setCfop(cfop);
                    registroC390.setOrigemProduto(produto.getOrigem());
                    registroC390.setCstICMSSN(cson);
                    registroC390.setCstICMS(cst);
                    registroC390.setAliquotaICMS(aliquota);
                    // The base reduction is started at zero once per group, and no later step adds
                    // to it.
                    registroC390.somaValorReducaoBaseICMS(BigDecimal.ZERO);
                    // Each group records the number of the note it belongs to.
                    registroC390.setNumeroNota(registroC350.getNumeroDocumento());
                }

                registroC390.somaValorTotal(item.getPrecoLiquido());
                registroC390.somaValorBaseICMS(valorBaseIcms);
                // Each item's ICMS is rounded to two places with HALF_EVEN before it is summed
                // into the group.
                registroC390.somaValorICMS(item.getPrecoLiquido().multiply(aliquota).divide(Util.CEM, 2, RoundingMode.HALF_EVEN));
            }
        }
    }

    /**
     * A service gets the branch's configured service CST, or OUTROS when none is set. Other items
     * are matched on their tax type against four codes in turn; the first match wins, and an
     * unmatched type gives OUTROS. Never returns null.
     */
    private CstICMS getCST(String tributacaoTipo, boolean servico) {
        if (servico) {
            if (getModel().getFilial().getParametroSpedFiscal().getCstServico() != null) {
                return getModel().getFilial().getParametroSpedFiscal().getCstServico();
            } else {
                return CstICMS.OUTROS;
            }
        }

        if (tributacaoTipo.equals(XorStringDecoderB.decode(""))) {
            return CstICMS.TRIBUTADO_INTEGRALMENTE;
        } else if (tributacaoTipo.equals(XorStringDecoderB.decode(""))) {
            return CstICMS.ISENTA;
        } else if (tributacaoTipo.equals("")) {
            return CstICMS.NAO_TRIBUTADO;
        } else if (tributacaoTipo.equals("")) {
            return CstICMS.SUBSTITUICAO_TRIBUTARIA;
        }

        return CstICMS.OUTROS;
    }

    /**
     * A service gets the branch's configured service CSOSN, or OUTROS when none is set. Other
     * items take the CSOSN configured for their tax type, so the result is null when that
     * parameter is not set.
     */
    private CstSNICMS getCSOSN(String tributacaoTipo, boolean servico) {
        CstSNICMS cson = null;
        if (servico) {
            cson = getModel().getFilial().getParametroSpedFiscal().getCstSnServico();
            if (cson == null) {
                cson = CstSNICMS.OUTROS;
            }
        } else {
            if (tributacaoTipo.equals(XorStringDecoderB.decode(""))) {
                cson = getModel().getFilial().getParametroSpedFiscal().getCsosnTributado();
            } else if (tributacaoTipo.equals(XorStringDecoderB.decode(""))) {
                cson = getModel().getFilial().getParametroSpedFiscal().getCsosnIsento();
            } else if (tributacaoTipo.equals("")) {
                cson = getModel().getFilial().getParametroSpedFiscal().getCsosnNaoTributado();
            } else if (tributacaoTipo.equals("")) {
                cson = getModel().getFilial().getParametroSpedFiscal().getCsosnSubstituicao();
            } else {
                cson = getModel().getFilial().getParametroSpedFiscal().getCsosnOutros();
            }
        }
        // When the model asks for it, any CSOSN whose enum allows it is replaced by OUTROS; a null
        // result skips this step and stays null.
        if (getModel().isSubstituiCsonPor900() && cson != null && cson.isSubstituirPor900()) {
            cson = CstSNICMS.OUTROS;
        }
        return cson;
    }

    /**
     * Groups invoice items of each C350 into C390 entries using the stored CST or CSOSN, CFOP and
     * rate, and the ICMS values stored on each item.
     */
    public void processaRegistroC390Unico() throws UnicoMensagemUsuarioException {
        for (RegistroC350 registroC350 : getRegistrosC350().values()) {
            for (NotaFiscalItem item : registroC350.getItensNotaFiscal()) {
                if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                    continue;
                }
                Produto produto = cacheIdProduto.get(item.getIdProduto());
                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorId(item.getIdProduto());
                    cacheIdProduto.put(item.getIdProduto(), produto);
                }

                getGeradorSpedFiscal().processarProdutos(item.getIdProduto());

                // Under Simples Nacional the stored code is swapped for the OUTROS id when the
                // model and the code's enum allow it. A code with no matching enum is kept as is.
                String codigoCst = "";
                if (getModel().isSimplesNacional()) {
                    codigoCst = item.getSituacaotributariaSN();

                    if (codigoCst != null) {
                        CstSNICMS situacaotributariaSNICMS = EnumUtils.getPorId(CstSNICMS.class, codigoCst);
                        if (situacaotributariaSNICMS != null) {
                            if (getModel().isSubstituiCsonPor900() && situacaotributariaSNICMS.isSubstituirPor900()) {
                                codigoCst = CstSNICMS.OUTROS.getId();
                            }
                        }
                    }

                } else {
                    codigoCst = item.getSituacaotributaria();
                }

                if (produto.getOrigem() == null) {
                    produto.setOrigem(OrigemProduto.NACIONAL);
                }

                String cfop = getGeradorSpedFiscal().getCfop(item.getIdCfop(), getEstadoParaCfop(), TipoOperacao.SAIDA, "", false, null, getModel().getFilial());

                // The key keeps the full tax code and the rate at its stored scale, and is built
                // before the code is shortened below.
                String chave = produto.getOrigem().getId() + codigoCst + cfop + item.getPercentualIcms();

                RegistroC390 registroC390 = registroC350.getCfops().get(chave);
                if (registroC390 == null) {
                    registroC390 = new RegistroC390();
                    registroC350.getCfops().put(chave, registroC390);
                    registroC390.setCfop(cfop);
                    registroC390.setOrigemProduto(produto.getOrigem());
                    if (getModel().isSimplesNacional()) {
                        registroC390.setCstICMSSN(EnumUtils.getPorId(CstSNICMS.class, codigoCst));
                    } else {
                        // A CST of three or more characters loses its first character before the
                        // enum lookup, so 090 becomes 90.
                        if (codigoCst != null && codigoCst.length() >= 3) {
                            codigoCst = codigoCst.substring(1);
                        }
                        registroC390.setCstICMS(EnumUtils.getPorId(CstICMS.class, codigoCst));
                    }
                    registroC390.setAliquotaICMS(item.getPercentualIcms());
                    registroC390.somaValorReducaoBaseICMS(BigDecimal.ZERO);
                    registroC390.setNumeroNota(registroC350.getNumeroDocumento());
                }

                registroC390.somaValorTotal(item.getTotal());
                registroC390.somaValorBaseICMS(item.getBaseIcms());
                registroC390.somaValorICMS(item.getIcms());
            }
        }
    }

    /**
     * Sums each item's own discount, cancelled items and kit parents included; an empty list gives
     * zero.
     */
    public BigDecimal getDescontoItem(List<Item> ITENS) {
        BigDecimal desconto = BigDecimal.ZERO;
        for (Item item : ITENS) {
            desconto = desconto.add(item.getDescontoItem());
        }
        return desconto;
    }

    /**
     * Sums PIS over the items that are not cancelled and caches each item's value by item id. The
     * taxation chosen for an item is, in order: an earlier taxation valid on the note date, then
     * the product's own CST and rate, then the CST and rate from the model's getTributacaoCFOP5102
     * when the product has no CST PIS.
     */
    public BigDecimal getPis(List<Item> itens, LocalDate data) {
        BigDecimal pis = BigDecimal.ZERO;
        if (itens != null) {

            for (Item item : itens) {
                if (item.isCancelado()) {
                    continue;
                }
                Produto produto = cacheCodigoProduto.get(item.getProduto());

                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorCodigo(item.getProduto());
                    cacheCodigoProduto.put(item.getProduto(), produto);
                }

                CstPisCofins cstPis = produto.getCstPis();
                BigDecimal aliquotaPis = null;

                // An earlier taxation valid on the note date overrides the product's current CST
                // and rate.
                TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(produto.getId(), data);

                if (tributacaoAnteriorProduto != null) {
                    cstPis = tributacaoAnteriorProduto.getCstPisCofins();
                    aliquotaPis = tributacaoAnteriorProduto.getAliquotaPis();
                } else if (cstPis == null) {
                    cstPis = EnumUtils.getPorId(CstPisCofins.class, getModel().getTributacaoCFOP5102().getCstpis());
                    aliquotaPis = getModel().getTributacaoCFOP5102().getAliquotapis();
                } else {
                    aliquotaPis = produto.getAliquotaPis();
                }

                BigDecimal valorBase = null;

                // A per-unit CST multiplies the quantity by the rate; any other CST multiplies the
                // net price. For a quantity of 3 and a rate of 0.5 the product is 1.5 before the
                // division below.
                if ((cstPis != null) && (cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE))) {
                    valorBase = item.getQuantidade().multiply(aliquotaPis);
                } else {
                    valorBase = item.getPrecoLiquido().multiply(aliquotaPis);
                }
                // Divided by Util.CEM and rounded to two places with HALF_EVEN per item, so the
                // total is the sum of rounded item values.
                valorBase = valorBase.divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
                pis = pis.add(valorBase);
                // Cached per item id for processarRegistroC321PDV; a later call with the same item
                // overwrites the value.
                cachePis.put(item.getId(), valorBase);
            }
        }

        return pis;
    }

    /**
     * Sums COFINS over the items that are not cancelled, choosing CST and rate by the same order
     * as getPis, and caches each item's value by item id for processarRegistroC321PDV.
     */
    public BigDecimal getCofins(List<Item> itens, LocalDate data) {
        BigDecimal cofins = BigDecimal.ZERO;
        if (itens != null) {
            for (Item item : itens) {
                if (item.isCancelado()) {
                    continue;
                }

                Produto produto = cacheCodigoProduto.get(item.getProduto());
                if (produto == null) {
                    produto = ProdutoCommonRN.getInstance().buscarPorCodigo(item.getProduto());
                    cacheCodigoProduto.put(item.getProduto(), produto);
                }

                CstPisCofins cstCofins = produto.getCstCofins();
                BigDecimal aliquotaCofins = null;

                TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(produto.getId(), data);
                if (tributacaoAnteriorProduto != null) {
                    cstCofins = tributacaoAnteriorProduto.getCstPisCofins();
                    aliquotaCofins = tributacaoAnteriorProduto.getAliquotaCofins();
                } else if (cstCofins == null) {
                    cstCofins = EnumUtils.getPorId(CstPisCofins.class, getModel().getTributacaoCFOP5102().getCstcofins());
                    aliquotaCofins = getModel().getTributacaoCFOP5102().getAliquotacofins();
                } else {
                    aliquotaCofins = produto.getAliquotaCofins();
                }

                BigDecimal valorBase = null;

                // A per-unit CST multiplies the quantity by the rate; any other CST uses the net
                // price, and the result is divided by Util.CEM at two places with HALF_EVEN.
                if (cstCofins != null && cstCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                    valorBase = item.getQuantidade().multiply(aliquotaCofins);
                } else {
                    valorBase = item.getPrecoLiquido().multiply(aliquotaCofins);
                }
                valorBase = valorBase.divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
                cacheCofins.put(item.getId(), valorBase);
                cofins = cofins.add(valorBase);
            }
        }
        return cofins;
    }

    /**
     * Loads the code of the branch's state on first use. When no state is found the field stays
     * null, so the lookup is tried again on the next call.
     */
    public String getEstadoParaCfop() {
        if (estadoParaCfop == null) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(getModel().getFilial().getIdEstado());
            if (estado != null) {
                estadoParaCfop = estado.getCodigo();
            }
        }
        return estadoParaCfop;
    }

    /**
     * Returns the first entry in the product's list whose range holds the date, with both ends
     * included: for a range from day 10 to day 20, day 20 matches and day 21 does not. Returns
     * null before gerar has loaded the map or when the product has no entries.
     */
    private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate data) {
        if (tributacoesAnteriores != null) {
            List<TributacaoAnteriorProduto> lista = tributacoesAnteriores.get(idProduto);
            if (lista != null) {
                for (TributacaoAnteriorProduto tributacaoAnteriorProduto : lista) {
                    if (data.compareTo(tributacaoAnteriorProduto.getDataInicial()) >= 0
                            && data.compareTo(tributacaoAnteriorProduto.getDataFinal()) <= 0) {
                        return tributacaoAnteriorProduto;
                    }
                }
            }
        }
        return null;
    }

}
