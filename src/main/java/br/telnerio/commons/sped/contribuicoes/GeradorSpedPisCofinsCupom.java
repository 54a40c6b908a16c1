/*
 * Fills the block C records of each branch in the model with PIS/COFINS totals for ECF coupons,
 * for SAT documents and, for earlier periods, for NFC-e items, all during construction. For each
 * branch it first builds the equipment records, keyed by serial (and by date for SAT), and then
 * attaches item query rows to them; rows with no matching parent are skipped or counted. Each
 * item's tax comes from a CalculoPisCofins built from one of three sources, in this order: a prior
 * taxation valid on the document date, the row's CST, or the branch's default operation nature.
 * Problems go to the model's exception list; only a missing NFC-e fallback nature throws.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoIcmsCupom;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC180;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC181;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC185;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC188;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC405Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC481;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC485;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC489;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC860;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC870;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC880;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC890;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static unnamed.XorStringDecoderB.decode;

/**
 * Gera os registros do bloco C do sped pis/cofins para as vendas em cupom
 * fiscal, SAT e NFC-e.
 */
public class GeradorSpedPisCofinsCupom extends AbstractRemota {

    /**
     * Holds the period, the branch records, the exception list and the flags that steer each step.
     * Every method reads it through getModel, so it must be set before gerar runs; the constructor
     * makes sure of that.
     */
    private GeradorPisCofinsModel model;
    /**
     * Shared generator used for product registration, accounting accounts and referenced-process
     * records; every call goes through getGerador.
     */
    private GeradorSpedPisCofins gerador;
    /**
     * Cached result of getContribuicaoSocialDiferenteHabilitada; null means the property has not
     * been read yet, and any other value is returned as it is.
     */
    private Boolean contribuicaoSocialDiferenteHabilitada;
    /**
     * Prior taxations per product id for the model period, loaded at the start of gerar;
     * getTributacaoAnteriorProduto searches a product's list for a range that holds the document
     * date.
     */
    private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
    /**
     * CFOP code per operation-nature id, filled lazily by processarNFCe so that each nature is
     * fetched once per run; gerar recreates it empty.
     */
    private HashMap<Long, String> cacheCfops;

    /**
     * Calls gerar at once, so building the object is what fills the records. The model and
     * geradorSped must be fully prepared before this call, and the setters only matter if gerar is
     * called again later.
     */
    public GeradorSpedPisCofinsCupom(GeradorPisCofinsModel modelo, GeradorSpedPisCofins geradorSped)
            throws UnicoMensagemUsuarioException {

        model = modelo;
        gerador = geradorSped;

        gerar();
    }

    /**
     * Resets the CFOP cache, reloads the prior taxations for the model period, then handles each
     * branch record in the model's order. Exceptions from the prior-taxation load or from the item
     * methods stop the whole run and propagate out of the constructor.
     */
    public void gerar() throws UnicoMensagemUsuarioException {

        cacheCfops = new HashMap<>();
        // A single query for the whole period keeps the per-item lookup in memory; a null result
        // is tolerated by getTributacaoAnteriorProduto, which then finds nothing.
        tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance()
                .buscarTributacoesParaCalculoSped(getModel().getDataInicial(), getModel().getDataFinal());

        for (RegistroFilial registroFilial : getModel().getFiliaisRegistros()) {

            // The order inside the loop matters. C400 records must exist before geraReducaoZ and
            // processarCuponsFiscais look them up by serial, and reduction Z must run before the
            // coupons because items need the C405 of their date. Likewise the SAT equipment groups
            // must exist before processarDocumentosSat attaches items to them.
            processarEquipamentosECF(registroFilial.getRegistroC010(), registroFilial.getFilial());
            geraReducaoZ(registroFilial.getRegistroC010(), registroFilial.getFilial());
            processarCuponsFiscais(registroFilial);
            processarEquipamentosSat(registroFilial.getRegistroC010(), registroFilial.getFilial());
            processarDocumentosSat(registroFilial);

            // NFC-e items are processed only when the period starts before the fixed cutoff date
            // built here; for later periods this class creates no C180 groups.
            if (getModel().getDataInicial().compareTo(DataHoraFactory.of(2014, 9, 1)) < 0) {
                processarNFCe(registroFilial);
            }
        }
    }

    public GeradorPisCofinsModel getModel() {
        return model;
    }

    /**
     * Swapping the model does not rebuild anything already generated; only a later gerar call
     * would use the new one.
     */
    public void setModel(GeradorPisCofinsModel model) {
        this.model = model;
    }

    public GeradorSpedPisCofins getGerador() {
        return gerador;
    }

    public void setGerador(GeradorSpedPisCofins gerador) {
        this.gerador = gerador;
    }

    /**
     * Builds the query for SAT sale items of one branch. It filters on operation type (sale,
     * pre-sale discharge or loyalty-card redemption), on the document date within the model
     * period, on a kit type of none or component, on the given branch, and on the flag conditions
     * shown. processarDocumentosSat reads its columns by name.
     */
    private USelect getItensSat(String codigoFilial) {

        USelect select = new USelect(decode(""));

        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", "", decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));

        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode("")));
        select.add(new Referencia(decode(""), decode("")));
        select.add(new Referencia("", "", decode("")));
        select.add(new Referencia(decode(""), decode(""), decode("")));

        // The coupon and equipment queries use the same three operation types, so a new sale-like
        // type would have to be added in each of them.
        select.add(
                new Condicao(decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        // Both bounds are inclusive, so documents on the first and last day of the period are
        // included.
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        // Rows whose kit type is anything other than SEM_KIT or KIT_COMPONENTE are excluded.
        select.add(new Condicao(decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao("", Operador.IGUAL, codigoFilial));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(decode(""), Operador.IGUAL, decode("")));

        select.add(new Ordem(decode("")));

        return select;
    }

    /**
     * Builds the query for ECF coupon items of one branch, with the same operation-type, period,
     * kit and branch filters as the SAT query. Its flag test, however, accepts any value other
     * than SIM as well as null. processarCuponsFiscais reads its columns by name.
     */
    private USelect getItensCupons(String codigoFilial) {

        USelect select = new USelect(decode(""));

        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", "", decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));

        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode("")));
        select.add(new Referencia(decode(""), decode("")));
        select.add(new Referencia("", "", decode("")));
        select.add(new Referencia(decode(""), decode(""), decode("")));

        select.add(
                new Condicao(decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao("", Operador.IGUAL, codigoFilial));
        // The explicit AND and the parentheses make the OR join only the next two tests, so the
        // null test cannot let a row through on its own.
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        select.add(new Ordem(decode("")));
        select.add(new Ordem(""));
        select.add(new Ordem(decode("")));

        return select;
    }

    /**
     * Creates one C400 for each ECF equipment of the branch that has qualifying sales in the
     * period, keyed in the C010 map by serial number. A later row with the same serial replaces
     * the earlier entry, so only the last row for a serial survives with its model and number.
     * Referenced-process records are added when the branch deducts ICMS from the PIS/COFINS base.
     */
    private void processarEquipamentosECF(RegistroC010 registroC010, Filial filial) {

        USelect select = new USelect(decode(""));

        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(decode("")));
        select.add(
                new Condicao(decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(decode(""), Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(decode(""), Operador.DIFERENTE, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));

        // Distinct collapses the many sale rows of one equipment into one row per combination of
        // the three selected columns.
        select.setDistinct(true);

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String numeroSerieECF = sql.getString(decode(""));
            RegistroC400Contribuicoes registroC400 = new RegistroC400Contribuicoes();
            registroC400.setNumeroSerieECF(numeroSerieECF);
            registroC400.setModeloECF(sql.getString(decode("")));
            registroC400.setNumeroECF(sql.getInt(decode("")));

            RegistroProcessoReferenciado registroProcessoReferenciado;
            // The gerador may return null, in which case the C400 gets no C489; the cast relies on
            // it returning an instance of the class passed in.
            if (filial.getParametroNfceSat().isAbaterIcmsBasePisCofins()) {
                registroProcessoReferenciado = getGerador().processarProcessoReferenciadoReducaoBasePisCofins(RegistroC489.class);
                if (registroProcessoReferenciado != null) {
                    registroC400.getRegistroC489().add((RegistroC489) registroProcessoReferenciado);
                }
            }

            // geraReducaoZ and processarCuponsFiscais find the parent through this serial key; for
            // a serial never put here, their later rows are skipped.
            registroC010.getRegistroC400().put(numeroSerieECF, registroC400);
        }
        sql.close();
    }

    /**
     * Reads the branch's reduction Z rows for the period and turns each into a C405 under the C400
     * with the same serial, storing CRO, CRZ, last COO, final grand total and gross sales.
     * Reductions of equipment without a C400 are dropped. The C405 map is keyed by movement date,
     * so a second reduction on the same date for the same equipment replaces the first.
     */
    public void geraReducaoZ(RegistroC010 registroC010, Filial filial) {

        USelect select = new USelect(decode(""));

        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));

        select.add(new Referencia(""));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            String numeroSerieECF = sql.getString(decode(""));
            RegistroC400Contribuicoes registroC400 = registroC010.getRegistroC400().get(numeroSerieECF);
            // Skipping here keeps out the reductions of equipment that had no qualifying sales in
            // processarEquipamentosECF.
            if (registroC400 != null) {
                LocalDate data = sql.getDate("");
                RegistroC405Contribuicoes registroC405 = new RegistroC405Contribuicoes();
                registroC405.setDataMovimento(data);
                registroC405.setCro(sql.getInt(decode("")));
                registroC405.setCrz(sql.getInt(decode("")));
                registroC405.setUltimoCOO(sql.getInt(decode("")));
                registroC405.setGrandeTotalFinal(sql.getBigDecimal(decode(""), 2));
                registroC405.setValorVendaBruta(sql.getBigDecimal(decode(""), 2));

                // processarCuponsFiscais finds the parent of each item through this date key; an
                // item whose date has no entry here is counted as a missing reduction instead of
                // being totalled.
                registroC400.getRegistroC405().put(data, registroC405);
            }
        }
        sql.close();
    }

    /**
     * Creates one C860 per SAT equipment serial and document date for the branch, keyed in the
     * C010 map by the serial text followed by the date's text. Rows with the same key reuse the
     * record and overwrite its document number, so the row that comes last in query order sets it.
     * For example, three documents of one equipment on one day give a single C860 that carries the
     * third row's number.
     */
    private void processarEquipamentosSat(RegistroC010 registroC010, Filial filial) {

        USelect select = new USelect(decode(""));

        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(decode("")));
        select.add(new Referencia(""));
        select.add(new Referencia(decode("")));
        select.add(
                new Condicao(decode(""), Operador.CONTIDO_EM, TipoOperacao.VENDA.getId(), TipoOperacao.DESCARGA_PREVENDAS.getId(), TipoOperacao.RESGATE_CARTAO_FIDELIDADE.getId()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        select.add(new Condicao(decode(""), Operador.IGUAL, decode("")));
        select.add(new Condicao(decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(decode(""), Operador.IGUAL, 0));
        select.add(new Ordem(decode("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {

            String numeroSerieECF = sql.getString(decode(""));
            LocalDate dataDocumento = sql.getDate("");
            RegistroC860 registroC860 = registroC010.getRegistroC860().get(numeroSerieECF + dataDocumento);

            // Only a newly created group asks the gerador for a C890. Each C860 therefore gets at
            // most one referenced process, and only when the branch deducts ICMS from the
            // PIS/COFINS base and the gerador returns a record.
            if (registroC860 == null) {
                registroC860 = new RegistroC860();
                registroC860.setNumeroSerie(numeroSerieECF);
                registroC860.setDataEmissao(dataDocumento);
                if (filial.getParametroNfceSat().isAbaterIcmsBasePisCofins()) {
                    RegistroProcessoReferenciado registroProcReferenciado = getGerador().processarProcessoReferenciadoReducaoBasePisCofins(RegistroC890.class);
                    if (registroProcReferenciado != null) {
                        registroC860.getProcessos().add((RegistroC890) registroProcReferenciado);
                    }
                }
            }

            registroC860.setNumeroDocumento(sql.getString(decode("")));
            // Putting an existing record back under the same key changes nothing, so new and
            // reused groups share one code path.
            registroC010.getRegistroC860().put(numeroSerieECF + dataDocumento, registroC860);
        }
        sql.close();
    }

    /**
     * Compatibiliza cupons com equipamento sat.
     */
    public void processarDocumentosSat(RegistroFilial registroFilial) throws UnicoMensagemUsuarioException {

        // Totals each SAT item into the C860 group of its equipment serial and date: into a C880
        // when the CST is taxable per unit, into a C870 otherwise. Items whose serial and date
        // have no C860 from processarEquipamentosSat are skipped without a warning. For each kept
        // item it picks the calculation source, fills in missing contribution and revenue codes,
        // and adds values, taxes and bases to the group chosen by the key.
        RegistroC010 registroC010 = registroFilial.getRegistroC010();
        Filial filial = registroFilial.getFilial();

        Sql sql = new Sql(getItensSat(filial.getCodigo()));
        sql.executaQuery();
        while (sql.next()) {

            String serieECF = sql.getString(decode(""));
            LocalDate dataDocumento = sql.getDate("");
            // The key must be built exactly as in processarEquipamentosSat, serial text followed
            // by date text; otherwise every item would miss its group.
            RegistroC860 registroC860 = registroC010.getRegistroC860().get(serieECF + dataDocumento);
            if (registroC860 != null) {

                BigDecimal quantidade = sql.getBigDecimal("");

                BigDecimal valorItem = sql.getBigDecimal(decode(""));
                Long contribApurada = sql.getLong(decode(""));
                Long contribApuradaCofins = sql.getLong(decode(""));
                Long receitaSemContribuicao = sql.getLong(decode(""));

                String codigoItem = sql.getString(decode(""));

                BigDecimal valorDesconto1 = sql.getBigDecimal(decode(""));
                BigDecimal valorDesconto2 = sql.getBigDecimal(decode(""));
                BigDecimal valorDesconto3 = sql.getBigDecimal(decode(""));
                BigDecimal basePisCofins = sql.getBigDecimal(decode(""));

                // The operation nature is fetched for each item here, without the cache that
                // processarNFCe uses; its code becomes the CFOP below.
                NaturezaOperacao naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(sql.getLong(decode("")));

                BigDecimal baseCalculo = sql.getBigDecimal(decode(""));

                // A prior taxation whose date range holds the document date takes precedence over
                // the row's own CST.
                TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(sql.getLong(decode("")), dataDocumento);

                CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, sql.getString(decode("")));
                CstPisCofins cstCalculo;

                CalculoPisCofins calculo;
                // There are three sources, and the first that applies wins. A prior taxation also
                // replaces the CST and the contribution and revenue codes read from the row. The
                // row's CST brings three more row values. Otherwise the branch's default nature is
                // used, and its calculation supplies the CST. Only the first and third paths can
                // leave cstCalculo null.
                if (tributacaoAnteriorProduto != null) {
                    calculo = new CalculoPisCofins(tributacaoAnteriorProduto, quantidade, valorItem, baseCalculo, filial);
                    cst = tributacaoAnteriorProduto.getCstPisCofins();
                    contribApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
                    receitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
                    cstCalculo = cst;
                } else if (cst != null) {
                    calculo = new CalculoPisCofins(cst, quantidade, valorItem, sql.getBigDecimal(decode("")), sql.getBigDecimal(decode("")), baseCalculo, filial, sql.getBigDecimal(decode("")));
                    cstCalculo = cst;
                } else {
                    calculo = new CalculoPisCofins(registroFilial.getNaturezaOperacao5102(), quantidade, valorItem, baseCalculo, filial);
                    cstCalculo = calculo.getCstPisCofins();
                    cst = cstCalculo;
                }

                // A missing CST does not stop the item: it is still totalled under
                // OUTRAS_OPERACOES, and an exception naming the item code is added for the user.
                if (cstCalculo == null) {
                    cst = CstPisCofins.OUTRAS_OPERACOES;
                    String mensagemExcecao = decode("") + codigoItem + decode("");
                    getModel().getExcecoesArquivo().add(new SpedException(decode(""), RegistroC860.class, mensagemExcecao));
                }

                // Null or zero codes fall back to the default nature's codes. This runs before the
                // lookups below, so those lookups can still overwrite them.
                if (Util.longNullOuZero(contribApurada)) {
                    contribApurada = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurada();
                }

                if (Util.longNullOuZero(contribApuradaCofins)) {
                    contribApuradaCofins = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurCofins();
                }

                // The PIS code is recomputed from the incidence, the CST and the PIS percentage
                // when the model asks for recalculation or no code exists yet. The map is keyed by
                // the code that lookup returns, and a null from the map keeps the current value.
                if (getModel().getCalcularContribuicaoSocialApurada() || Util.longNullOuZero(contribApurada)) {
                    ContribuicaoSocialApurada contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().
                            get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getModel().getEmpresa().getParametroSpedPisCofins().
                                            getIncidenciaTributaria(), cst, calculo.getAliquotaPisPercentual()));

                    if (contribuicaoSocialApurada != null) {
                        contribApurada = contribuicaoSocialApurada.getId();
                    }
                }

                // The COFINS code is looked up only when getContribuicaoSocialDiferenteHabilitada
                // is true; otherwise it keeps the row or default value.
                if (getContribuicaoSocialDiferenteHabilitada(filial)) {
                    if (getModel().getCalcularContribuicaoSocialApurada() || Util.longNullOuZero(contribApuradaCofins)) {
                        ContribuicaoSocialApurada contribuicaoSocialApuradaCof = getModel().getMapContribuicoesSociais().
                                get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(getModel().getEmpresa().getParametroSpedPisCofins().
                                                getIncidenciaTributaria(), cst, calculo.getAliquotaCofinsPercentual()));

                        if (contribuicaoSocialApuradaCof != null) {
                            contribApuradaCofins = contribuicaoSocialApuradaCof.getId();
                        }
                    }
                }

                if (Util.longNullOuZero(receitaSemContribuicao)) {
                    receitaSemContribuicao = registroFilial.getNaturezaOperacao5102().getIdReceitaSemContribuicao();
                }

                // Only the first four characters of the nature code are used as CFOP: a
                // six-character code keeps its first four, while null, empty or shorter codes pass
                // through unchanged.
                String cfop = naturezaOperacao.getCodigo();
                if (!Util.stringNullOrEmpty(cfop) && cfop.length() > 4) {
                    cfop = cfop.substring(0, 4);
                }

                // The parameter is negated: ICMS deductions are added to the discount unless the
                // company marks them as not to be recorded in C870 and C880.
                boolean abaterIcmsDescontoC870C880 = !getModel().getEmpresa().getParametroSpedPisCofins().isNaoEscriturarICMSDescC870C880();

                // Items that share CST, item code, PIS rate, COFINS rate and CFOP on the same
                // equipment and day are merged. For example, two sales of one item with equal
                // rates and CFOP produce one record whose values and taxes are the sums of both.
                String chaveCupom = cst.getId() + codigoItem + calculo.getAliquotaPis() + calculo.getAliquotaCofins() + cfop;
                RegistroC870 registroC870 = null;
                RegistroC880 registroC880 = null;
                // A per-unit CST goes to C880, which also keeps the unit rates and the quantity
                // base; every other CST goes to C870 with percentage rates only.
                if (cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                    registroC880 = registroC860.getC880().get(chaveCupom);
                    if (registroC880 == null) {
                        registroC880 = new RegistroC880();
                        registroC880.setCfop(cfop);
                        registroC880.setCodigoItem(codigoItem);
                        registroC880.somaValorDesconto(valorDesconto1.add(valorDesconto2).add(valorDesconto3).add(basePisCofins));
                        registroC880.setIdContribuicaoSocialApurada(contribApurada);
                        registroC880.setIdReceitaSemContribuicao(receitaSemContribuicao);
                        registroC880.setCst(cst);
                        // The gerador receives the product id and the branch's 0140 record once
                        // per new group, not once per item.
                        getGerador().geraProdutos(sql.getLong(decode("")), registroFilial.getRegistro0140());
                        registroC880.setAliquotaPis(calculo.getAliquotaPisPercentual());
                        registroC880.setAliquotaCofins(calculo.getAliquotaCofinsPercentual());
                        registroC880.setAliquotaCofinsQuantidade(calculo.getAliquotaCofinsUnidade());
                        registroC880.setAliquotaPisQuantidade(calculo.getAliquotaPisUnidade());
                        // The ECF account from the company parameters is attached only when the
                        // model asks for accounting accounts.
                        if (getModel().isInformarContaContabil()) {
                            registroC880.setContaAnalitica(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf()));
                        }
                    }
                    // These sums run for every item, including the first one, so creating the
                    // record only sets its fixed attributes.
                    registroC880.somaValorPis(calculo.getValorPis());
                    registroC880.somaValorCofins(calculo.getValorCofins());
                    registroC880.somaQuantidadeBaseCalculo(calculo.getBaseCalculoUnidade());
                    registroC880.somaBaseCalculo(calculo.getBaseCalculoPercentual());
                    registroC880.somaValorItem(valorItem);

                    if (abaterIcmsDescontoC870C880) {
                        registroC880.somaValorDesconto(calculo.getDeducaoIcmsBasePisCofins());
                    }

                    // The put repeats for reused records, but the map entry stays the same object.
                    registroC860.getC880().put(chaveCupom, registroC880);
                } else {
                    registroC870 = registroC860.getC870().get(chaveCupom);
                    if (registroC870 == null) {
                        registroC870 = new RegistroC870();
                        registroC870.setCfop(cfop);
                        registroC870.setCodigoItem(codigoItem);
                        registroC870.setIdContribuicaoSocialApurada(contribApurada);
                        registroC870.setIdReceitaSemContribuicao(receitaSemContribuicao);
                        registroC870.setCst(cst);
                        getGerador().geraProdutos(sql.getLong(decode("")), registroFilial.getRegistro0140());
                        registroC870.setAliquotaPis(calculo.getAliquotaPisPercentual());
                        registroC870.setAliquotaCofins(calculo.getAliquotaCofinsPercentual());
                        if (getModel().isInformarContaContabil()) {
                            registroC870.setContaAnalitica(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf()));
                        }
                    }
                    registroC870.somaValorPis(calculo.getValorPis());
                    registroC870.somaValorDesconto(valorDesconto1.add(valorDesconto2).add(valorDesconto3).add(basePisCofins));
                    registroC870.somaValorCofins(calculo.getValorCofins());
                    registroC870.somaValorBaseCalculoCofins(calculo.getBaseCalculoPercentual());
                    registroC870.somaValorBaseCalculoPis(calculo.getBaseCalculoPercentual());
                    registroC870.somaValorItem(valorItem);

                    if (abaterIcmsDescontoC870C880) {
                        registroC870.somaValorDesconto(calculo.getDeducaoIcmsBasePisCofins());
                    }

                    registroC860.getC870().put(chaveCupom, registroC870);
                }
            }
        }
        sql.close();
    }

    /**
     * Totals each ECF coupon item into C481 (PIS) and C485 (COFINS) records under the C405 of its
     * equipment and date, and runs consistency checks that add exceptions. In
     * consolidated-competence mode it also adds a consolidated record to the C405. Items of
     * equipment without a C400 are skipped. Items whose date has no C405 are counted per serial,
     * item number and date, and reported after the loop.
     */
    public void processarCuponsFiscais(RegistroFilial registroFilial) throws UnicoMensagemUsuarioException {

        RegistroC010 registroC010 = registroFilial.getRegistroC010();
        Filial filial = registroFilial.getFilial();
        Integer duplicidades;
        RegistroC485 registroC485;
        // Itens sem reducao Z correspondente, contados por chave para o aviso ao final
        Map<String, Integer> mapDuplicidades = new HashMap<>();

        Sql sql = new Sql(getItensCupons(filial.getCodigo()));
        sql.executaQuery();
        while (sql.next()) {

            String serieECF = sql.getString(decode(""));
            // Only equipment found by processarEquipamentosECF is considered; other serials are
            // dropped without a warning.
            RegistroC400Contribuicoes registroNFe400 = registroC010.getRegistroC400().get(serieECF);
            if (registroNFe400 != null) {

                LocalDate dataDocumento = sql.getDate("");
                Integer numeroItem = sql.getInt(decode(""));
                RegistroC405Contribuicoes registroC405 = registroNFe400.getRegistroC405().get(dataDocumento);
                if (registroC405 == null) {
                    // Repeated rows with the same serial, item number and date raise the count.
                    // For example, two such rows with item number 3 on a date without a reduction
                    // leave the count at 2 and produce a single exception.
                    String idChave = serieECF + "" + numeroItem + "" + Util.formataDataHora(dataDocumento, "");
                    // The assignment inside the test reads the previous count, so the increment
                    // starts from it.
                    if ((duplicidades = mapDuplicidades.get(idChave)) == null) {
                        mapDuplicidades.put(idChave, 1);
                    } else {
                        mapDuplicidades.put(idChave, ++duplicidades);
                    }
                } else {

                    BigDecimal quantidade = sql.getBigDecimal("");
                    BigDecimal valorItem = sql.getBigDecimal(decode(""));
                    Long contribApurada = sql.getLong(decode(""));
                    Long contribApuradaCofins = sql.getLong(decode(""));

                    Long receitaSemContribuicao = sql.getLong(decode(""));

                    String codigoItem = sql.getString(decode(""));
                    String codigoNCM = sql.getString(decode(""));
                    TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(sql.getLong(decode("")), dataDocumento);

                    CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, sql.getString(decode("")));

                    // The SAT and NFC-e paths pass a base read from the row; this path instead
                    // passes into the calculation an ICMS value estimated from the item's NCM and
                    // value.
                    CalculoIcmsCupom calculoIcmsCupom = new CalculoIcmsCupom(codigoNCM, valorItem);

                    CalculoPisCofins calculo;
                    CstPisCofins cstCalculo;
                    if (tributacaoAnteriorProduto != null) {
                        calculo = new CalculoPisCofins(tributacaoAnteriorProduto, quantidade, valorItem, calculoIcmsCupom.getValorIcms(), filial);
                        cst = tributacaoAnteriorProduto.getCstPisCofins();
                        contribApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
                        receitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
                        cstCalculo = cst;
                    } else if (cst != null) {
                        calculo = new CalculoPisCofins(cst, quantidade, valorItem, sql.getBigDecimal(decode("")), sql.getBigDecimal(decode("")), calculoIcmsCupom.getValorIcms(), filial, sql.getBigDecimal(decode("")));
                        cstCalculo = cst;
                    } else {
                        calculo = new CalculoPisCofins(registroFilial.getNaturezaOperacao5102(), quantidade, valorItem, calculoIcmsCupom.getValorIcms(), filial);
                        cstCalculo = calculo.getCstPisCofins();
                        cst = cstCalculo;
                    }

                    // As in the SAT path, a missing CST falls back to OUTRAS_OPERACOES, but here
                    // the exception is tagged with the C485 record class.
                    if (cstCalculo == null) {
                        cst = CstPisCofins.OUTRAS_OPERACOES;
                        String mensagemExcecao = decode("") + codigoItem + decode("");
                        getModel().getExcecoesArquivo().add(new SpedException(decode(""), RegistroC485.class, mensagemExcecao));
                    }

                    if (Util.longNullOuZero(contribApurada)) {
                        contribApurada = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurada();
                    }

                    if (Util.longNullOuZero(contribApuradaCofins)) {
                        contribApuradaCofins = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurCofins();
                    }

                    // This is the same test as in the SAT path with the operands swapped; the
                    // order does not change the result.
                    if (Util.longNullOuZero(contribApurada) || getModel().getCalcularContribuicaoSocialApurada()) {
                        ContribuicaoSocialApurada contribuicaoSocialApurada
                                = getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(
                                        getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cst, calculo.getAliquotaPisPercentual()));

                        if (contribuicaoSocialApurada != null) {
                            contribApurada = contribuicaoSocialApurada.getId();
                        }
                    }

                    if (getContribuicaoSocialDiferenteHabilitada(filial)) {
                        if (Util.longNullOuZero(contribApuradaCofins) || getModel().getCalcularContribuicaoSocialApurada()) {
                            ContribuicaoSocialApurada contribuicaoSocialApuradaCof
                                    = getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(
                                            getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cst, calculo.getAliquotaCofinsPercentual()));

                            if (contribuicaoSocialApuradaCof != null) {
                                contribApuradaCofins = contribuicaoSocialApuradaCof.getId();
                            }
                        }
                    }

                    if (Util.longNullOuZero(receitaSemContribuicao)) {
                        receitaSemContribuicao = registroFilial.getNaturezaOperacao5102().getIdReceitaSemContribuicao();
                    }

                    // The PIS key joins CST, item code and PIS rate, so items of one day with the
                    // same three values are merged into one C481; the COFINS key below uses the
                    // COFINS rate instead.
                    String cupom = cst.getId() + codigoItem + calculo.getAliquotaPis();
                    RegistroC481 registroC481 = registroC405.getRegistroC481().get(cupom);
                    if (registroC481 == null) {
                        registroC481 = new RegistroC481();
                        registroC481.setIdContribuicaoSocialApurada(contribApurada);
                        registroC481.setIdReceitaSemContribuicao(receitaSemContribuicao);
                        registroC481.setCodigoItem(sql.getString(decode("")));
                        getGerador().geraProdutos(sql.getLong(decode("")), registroFilial.getRegistro0140());
                        registroC481.setCst(cst);
                        registroC481.setNcm(sql.getString(decode("")));
                        registroC481.setCodigoContribuicaoPrevidenciaria(sql.getString(decode("")));
                        registroC481.setAliquotaContribuicaoPrevidenciaria(sql.getBigDecimal(decode("")));
                        if (getModel().isInformarContaContabil()) {
                            registroC481.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf()));
                        }
                        // Both the per-unit and the percentage PIS rates from the calculation are
                        // stored on the new record.
                        registroC481.setAliquotaQuantidade(calculo.getAliquotaPisUnidade());
                        registroC481.setAliquota(calculo.getAliquotaPisPercentual());
                        registroC405.getRegistroC481().put(cupom, registroC481);
                    }
                    registroC481.somaQuantidadeBaseCalculo(calculo.getBaseCalculoUnidade());
                    registroC481.somaValorImposto(calculo.getValorPis());
                    registroC481.somaValorBaseCalculo(calculo.getBaseCalculoPercentual());
                    registroC481.somaValorItem(valorItem);

                    cupom = cst.getId() + sql.getString(decode("")) + calculo.getAliquotaCofins();
                    registroC485 = registroC405.getRegistroC485().get(cupom);
                    if (registroC485 == null) {
                        registroC485 = new RegistroC485();
                        // When the separate-COFINS flag is on, C485 takes the COFINS code unless
                        // that code is null or zero, in which case it falls back to the PIS code.
                        // When the flag is off, it always takes the PIS code.
                        if (getContribuicaoSocialDiferenteHabilitada(filial)) {
                            if (Util.longNullOuZero(contribApuradaCofins)) {
                                registroC485.setIdContribuicaoSocialApurada(contribApurada);
                            } else {
                                registroC485.setIdContribuicaoSocialApurada(contribApuradaCofins);
                            }
                        } else {
                            registroC485.setIdContribuicaoSocialApurada(contribApurada);
                        }

                        registroC485.setIdReceitaSemContribuicao(receitaSemContribuicao);
                        registroC485.setCodigoItem(sql.getString(decode("")));
                        getGerador().geraProdutos(sql.getLong(decode("")), registroFilial.getRegistro0140());
                        registroC485.setCst(cst);
                        if (getModel().isInformarContaContabil()) {
                            registroC485.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf()));
                        }
                        registroC485.setAliquotaQuantidade(calculo.getAliquotaCofinsUnidade());
                        registroC485.setAliquota(calculo.getAliquotaCofinsPercentual());
                        registroC405.getRegistroC485().put(cupom, registroC485);
                    }

                    registroC485.somaQuantidadeBaseCalculo(calculo.getBaseCalculoUnidade());
                    registroC485.somaValorImposto(calculo.getValorCofins());
                    registroC485.somaValorBaseCalculo(calculo.getBaseCalculoPercentual());
                    registroC485.somaValorItem(valorItem);

                    // Only an explicit false counts as not taxed; a null tributado flag is treated
                    // as taxed, which skips the rate check below.
                    boolean isNaoTributado = cst.getTributado() != null && !cst.getTributado();

                    // True when at least one of the four rates is non-zero; for example, C481
                    // rates of zero and null together with a C485 percentage of 7.6 make it true.
                    // The checks read the accumulated group records, not just this item.
                    boolean existeAliquota = !(Util.bigDecimalNullOrZero(registroC481.getAliquota())
                            && Util.bigDecimalNullOrZero(registroC481.getAliquotaQuantidade())
                            && Util.bigDecimalNullOrZero(registroC485.getAliquota())
                            && Util.bigDecimalNullOrZero(registroC485.getAliquotaQuantidade()));

                    boolean existeAliquotaC481 = !(Util.bigDecimalNullOrZero(registroC481.getAliquota())
                            && Util.bigDecimalNullOrZero(registroC481.getAliquotaQuantidade()));

                    boolean existeAliquotaC485 = !(Util.bigDecimalNullOrZero(registroC485.getAliquota())
                            && Util.bigDecimalNullOrZero(registroC485.getAliquotaQuantidade()));

                    // For a substitution CST, one exception is added when either record has no
                    // rate of any kind, and another when any accumulated base, quantity or tax is
                    // non-zero. The test runs after each item, so a group with several items can
                    // add the same warning several times.
                    if (cst.equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
                        if (!existeAliquotaC481 || !existeAliquotaC485) {
                            getModel().getExcecoesArquivo().add(new SpedException(decode(""),
                                    RegistroC100Contribuicoes.class, decode("") + codigoItem + decode("") + cst.getId() + decode("")));
                        }

                        boolean existeDescontos = !(Util.bigDecimalNullOrZero(registroC481.getValorBaseCalculo()) && Util.bigDecimalNullOrZero(registroC481.getQuantidadeBaseCalculo()))
                                || !(Util.bigDecimalNullOrZero(registroC485.getValorBaseCalculo()) && Util.bigDecimalNullOrZero(registroC485.getQuantidadeBaseCalculo()))
                                || !Util.bigDecimalNullOrZero(registroC481.getValorImposto())
                                || !Util.bigDecimalNullOrZero(registroC485.getValorImposto());

                        if (existeDescontos) {
                            getModel().getExcecoesArquivo().add(new SpedException(decode(""),
                                    RegistroC100Contribuicoes.class, decode("") + codigoItem + decode("") + cst + decode("")));
                        }
                    } else if (isNaoTributado && existeAliquota) {
                        getModel().getExcecoesArquivo().add(new SpedException(decode(""), RegistroC481.class, decode("") + codigoItem + decode("")));
                    }

                    // In consolidated-competence mode the item is also added to the C405
                    // consolidated records, with the same CST and the same base passed for both
                    // PIS and COFINS.
                    if (IndicadorEscrituracaoLucroPresumido.COMPETENCIA_CONSOLIDADA.equals(getModel().getEscrituracaoLucroPresumido())) {
                        geraRegistroFCompetenciaConsolidado(registroC405, sql, filial, valorItem, cst, cst, calculo.getBaseCalculo(),
                                calculo.getBaseCalculo(), calculo.getAliquotaPis(), calculo.getAliquotaCofins(),
                                calculo.getValorPis(), calculo.getValorCofins());
                    }
                }
            }
        }
        // The cursor is closed before the report loop, which only reads the local map.
        sql.close();

        String[] arr;
        // Adds one exception per distinct missing-reduction key, carrying the parts of the key and
        // how many items were counted for it.
        for (Map.Entry<String, Integer> entry : mapDuplicidades.entrySet()) {
            arr = entry.getKey().split("");
            getModel().getExcecoesArquivo().add(new SpedException(decode(""), RegistroC405Contribuicoes.class, decode("") + arr[2] + decode("") + arr[1] + decode("") + arr[0] + decode("") + entry.getValue()));
        }
    }

    /**
     * Agrupa os documentos em um unico registro sem discriminar a nota/cupom
     * qual originou o item
     */
    private void geraRegistroFCompetenciaConsolidado(RegistroC405Contribuicoes matriz, Sql sql, Filial filial,
                                                     BigDecimal valorItem, CstPisCofins cstPis, CstPisCofins cstCofins,
                                                     BigDecimal baseCalcPis, BigDecimal baseCalcCofins, BigDecimal aliqPis, BigDecimal aliqCofins,
                                                     BigDecimal vlrPis, BigDecimal vlrCofins) {

        // Reads description, item type, CFOP and IPPT from the row the cursor is on, so the caller
        // must call this before advancing the Sql. UtilSped.getCfopECF picks the CFOP from whether
        // the description contains a given text, the branch, the IPPT, whether the item type is
        // SERVICO, and the row's CFOP. The item is then added to the C405 with the coupon model,
        // the computed CFOP and a zero right after each CST id.
        String descricaoItem = sql.getString(decode(""));
        String tipoItem = sql.getString(decode(""));
        String cfop = sql.getString(decode(""));
        IPPT ippt = EnumUtils.getPorId(IPPT.class, sql.getString(decode("")));
        String codigoCfop = UtilSped.getCfopECF(descricaoItem.indexOf("") > -1, filial, ippt, TipoRegistroProduto.SERVICO.getId().equals(tipoItem), cfop);

        // Geral PIS/COFINS
        matriz.addRegistroFCompetenciaConsolidado(valorItem, cstPis.getId(), BigDecimal.ZERO, baseCalcPis, aliqPis, vlrPis,
                cstCofins.getId(), BigDecimal.ZERO, baseCalcCofins, aliqCofins, vlrCofins,
                ModeloNotaFiscal.CUPOM_FISCAL.getId(), codigoCfop, "", "");
    }

    /**
     * Returns the first entry in the product's list whose inclusive range contains the document
     * date, so list order decides between overlapping ranges. For example, with ranges from day 1
     * to day 10 and from day 5 to day 20, in that order, a document of day 7 gets the first.
     * Returns null when the map was not loaded, the product has no entries, or no range matches.
     */
    private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate dataDocumento) {

        TributacaoAnteriorProduto tributacaoAnterior = null;
        List<TributacaoAnteriorProduto> tributacoesProduto = null;
        if (tributacoesAnteriores != null && (tributacoesProduto = tributacoesAnteriores.get(idProduto)) != null) {
            for (TributacaoAnteriorProduto item : tributacoesProduto) {
                if (dataDocumento.compareTo(item.getDataInicial()) >= 0
                        && dataDocumento.compareTo(item.getDataFinal()) <= 0) {
                    return item;
                }
            }
        }
        return tributacaoAnterior;
    }

    /**
     * Builds the query for authorized NFC-e items of one branch in the model period. It uses the
     * same kit, branch and flag filters as the other item queries but has no operation-type
     * filter. processarNFCe reads its columns by name.
     */
    private USelect getItensNFCe(String codigoFilial) {

        USelect select = new USelect(decode(""));

        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL("", "", decode("")));
        select.add(new ColunaSQL(decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL("", decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), new String[]{decode(""), decode("")}));
        select.add(new ColunaSQL(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode("")));
        select.add(new Referencia(decode(""), decode("")));
        select.add(new Referencia("", "", decode("")));
        select.add(new Referencia("", ""));
        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Referencia(decode(""), decode(""), decode("")));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao("", Operador.IGUAL, codigoFilial));
        select.add(new Condicao(decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        // Only authorized NFC-e documents are totalled.
        select.add(new Condicao(decode(""), Operador.IGUAL, StatusNfce.AUTORIZADA.getId().intValue()));
        select.add(new Ordem(decode("")));

        return select;
    }

    /**
     * Groups the branch's NFC-e items into C180 records keyed by CFOP and product, widening each
     * record's date range to cover its items, and totals PIS and COFINS into C181 and C185
     * children keyed by CST, code and rate. The CFOP comes from the item's operation nature,
     * cached by id, or from a fallback nature looked up once before the loop. A row that needs the
     * fallback when none exists aborts the whole generation.
     */
    private void processarNFCe(RegistroFilial registroFilial) throws UnicoMensagemUsuarioException {

        String codigoFilial = registroFilial.getFilial().getCodigo();
        RegistroC010 registroC010 = registroFilial.getRegistroC010();
        NaturezaOperacao naturezaOperacao;
        Long naturezaOperacaoId;
        String cfopNfceEspecial = "";
        LocalDate dataInicial;
        LocalDate dataFinal;
        // The fallback is fetched even when no row needs it; a null result only matters when a row
        // lacks a usable nature.
        naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigoSemTributacaoEspecial(cfopNfceEspecial);

        Sql sql = new Sql(getItensNFCe(codigoFilial));
        sql.executaQuery();
        while (sql.next()) {

            dataInicial = sql.getDate("");
            dataFinal = sql.getDate("");
            naturezaOperacaoId = sql.getLong(decode(""));

            String codigoProduto = sql.getString(decode(""));

            String cfop = cacheCfops.get(naturezaOperacaoId);
            // A positive id that is not in the cache is fetched once and cached. A null, zero or
            // negative id, or a cached code that is empty, goes to the fallback branch.
            if (naturezaOperacaoId != null && naturezaOperacaoId > 0 && cfop == null) {
                NaturezaOperacao naturezaOperacaoItem = NaturezaOperacaoCommonRN.getInstance().buscarPorId(naturezaOperacaoId);
                cacheCfops.put(naturezaOperacaoId, naturezaOperacaoItem.getCodigo());
                cfop = naturezaOperacaoItem.getCodigo();
            } else if (Util.stringNullOrEmpty(cfop)) {
                if (naturezaOperacao == null) {
                    // The cursor is closed before throwing, so the exception does not leave the
                    // query open.
                    sql.close();
                    throw new UnicoMensagemUsuarioException(decode(""), decode(""));
                }
                cfop = cfopNfceEspecial;
                naturezaOperacaoId = naturezaOperacao.getId();
            }

            // C180 groups sit directly under C010, so items with the same CFOP and product across
            // all documents of the period fall into one record.
            String chave = cfop + "" + codigoProduto;
            RegistroC180 registroC180 = registroC010.getRegistroC180().get(chave);
            if (registroC180 == null) {
                registroC180 = new RegistroC180();
                registroC180.setCodigoItem(codigoProduto);
                registroC180.setCodigoModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId());
                registroC180.setDataInicial(dataInicial);
                registroC180.setDataFinal(dataFinal);
                registroC180.setCodigoItem(codigoProduto);
                registroC180.setCodigoNCM(sql.getString(decode("")));

                registroC010.getRegistroC180().put(chave, registroC180);

                // The referenced process is added only when the record is created, so each C180
                // holds at most one C188 from here.
                if (registroFilial.getFilial().getParametroNfceSat().isAbaterIcmsBasePisCofins()) {
                    RegistroProcessoReferenciado registroProcReferenciado = getGerador().processarProcessoReferenciadoReducaoBasePisCofins(RegistroC188.class);
                    if (registroProcReferenciado != null) {
                        registroC180.getRegistroC188().add((RegistroC188) registroProcReferenciado);
                    }
                }
            } else {
                // Widening keeps the earliest initial date and the latest final date of all items
                // in the group. For example, items spanning days 3 to 5 and days 1 to 4 leave the
                // record covering days 1 to 5.
                if (registroC180.getDataInicial().isAfter(dataInicial)) {
                    registroC180.setDataInicial(dataInicial);
                }
                if (registroC180.getDataFinal().isBefore(dataFinal)) {
                    registroC180.setDataFinal(dataFinal);
                }
            }

            // Runs for every row, whether the group is new or reused; geraProdutos is also called
            // on every row here, in addition to the call made when a C181 is created.
            registroC180.somaTotalItem(sql.getBigDecimal(decode("")));
            getGerador().geraProdutos(sql.getLong(decode("")), registroFilial.getRegistro0140());

            BigDecimal quantidade = sql.getBigDecimal("");
            BigDecimal valorItem = sql.getBigDecimal(decode(""));
            BigDecimal baseCalculo = sql.getBigDecimal(decode(""));
            Long idContibApurada = sql.getLong(decode(""));
            Long idContibApuradaCofins = sql.getLong(decode(""));
            Long idReceitaSemContribuicao = sql.getLong(decode(""));
            LocalDate dataDocumento = sql.getDate("");
            CstPisCofins cst = EnumUtils.getPorId(CstPisCofins.class, sql.getString(decode("")));
            TributacaoAnteriorProduto tributacaoAnteriorProduto = getTributacaoAnteriorProduto(sql.getLong(decode("")), dataDocumento);
            CstPisCofins cstCalculo;
            CalculoPisCofins calculo;
            if (tributacaoAnteriorProduto != null) {
                calculo = new CalculoPisCofins(tributacaoAnteriorProduto, quantidade, valorItem, baseCalculo, registroFilial.getFilial());
                cst = tributacaoAnteriorProduto.getCstPisCofins();
                idContibApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
                idReceitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
                cstCalculo = cst;
            } else if (cst != null) {
                calculo = new CalculoPisCofins(cst, quantidade, valorItem, sql.getBigDecimal(decode("")), sql.getBigDecimal(decode("")), baseCalculo, registroFilial.getFilial(), sql.getBigDecimal(decode("")));
                cstCalculo = cst;
            } else {
                calculo = new CalculoPisCofins(registroFilial.getNaturezaOperacao5102(), quantidade, valorItem, baseCalculo, registroFilial.getFilial());
                cstCalculo = calculo.getCstPisCofins();
                cst = cstCalculo;
            }

            // In this path a missing CST falls back to OUTRAS_OPERACOES_SAIDA, not to
            // OUTRAS_OPERACOES as in the coupon and SAT paths.
            if (cstCalculo == null) {
                cst = CstPisCofins.OUTRAS_OPERACOES_SAIDA;
                String mensagemExcecao = decode("") + codigoProduto + decode("");
                getModel().getExcecoesArquivo().add(new SpedException(decode(""), RegistroC485.class, mensagemExcecao));
            }

            if (Util.longNullOuZero(idContibApurada)) {
                idContibApurada = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurada();
            }

            if (Util.longNullOuZero(idContibApuradaCofins)) {
                idContibApuradaCofins = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurCofins();
            }
            // Applies the same fallback and lookup rules as processarCuponsFiscais, using the
            // NFC-e row values.
            if (Util.longNullOuZero(idContibApurada) || getModel().getCalcularContribuicaoSocialApurada()) {
                ContribuicaoSocialApurada contribuicaoSocialApurada
                        = getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(
                                getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cst, calculo.getAliquotaPisPercentual()));

                if (contribuicaoSocialApurada != null) {
                    idContibApurada = contribuicaoSocialApurada.getId();
                }
            }

            if (getContribuicaoSocialDiferenteHabilitada(registroFilial.getFilial())) {
                if (Util.longNullOuZero(idContibApuradaCofins) || getModel().getCalcularContribuicaoSocialApurada()) {
                    ContribuicaoSocialApurada contribuicaoSocialApuradaCof
                            = getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(
                                    getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cst, calculo.getAliquotaCofinsPercentual()));

                    if (contribuicaoSocialApuradaCof != null) {
                        idContibApuradaCofins = contribuicaoSocialApuradaCof.getId();
                    }
                }
            }

            if (Util.longNullOuZero(idReceitaSemContribuicao)) {
                idReceitaSemContribuicao = registroFilial.getNaturezaOperacao5102().getIdReceitaSemContribuicao();
            }

            // The string key is reused. C181 groups by CST, CFOP and PIS rate under this C180, and
            // C185 below groups by CST, a row column and the COFINS rate.
            chave = cst.getId() + cfop + calculo.getAliquotaPis();
            RegistroC181 registroC181 = registroC180.getRegistroC181().get(chave);
            if (registroC181 == null) {
                registroC181 = new RegistroC181();
                registroC181.setCodigoItem(codigoProduto);
                registroC181.setIdContribuicaoSocialApurada(idContibApurada);
                registroC181.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
                getGerador().geraProdutos(sql.getLong(decode("")), registroFilial.getRegistro0140());
                registroC181.setCst(cst);
                registroC181.setCfop(cfop);
                registroC181.setCodigoContribuicaoPrevidenciaria(sql.getString(decode("")));
                registroC181.setAliquotaContribuicaoPrevidenciaria(sql.getBigDecimal(decode("")));
                registroC181.setCodigoConta("");
                registroC181.setAliquotaQuantidade(calculo.getAliquotaPisUnidade());
                registroC181.setValorAliquota(calculo.getAliquotaPisPercentual());
                registroC180.getRegistroC181().put(chave, registroC181);
            }
            registroC181.somaQuantidade(calculo.getBaseCalculoUnidade());
            registroC181.somaValorImposto(calculo.getValorPis());
            registroC181.somaValorBase(calculo.getBaseCalculoPercentual());
            registroC181.somaValorItem(valorItem);

            chave = cst.getId() + sql.getString(decode("")) + calculo.getAliquotaCofins();
            RegistroC185 registroC185 = registroC180.getRegistroC185().get(chave);
            if (registroC185 == null) {
                registroC185 = new RegistroC185();
                registroC185.setCodigoItem(codigoProduto);
                // Same choice as for C485: the COFINS code when the flag is on and the code is
                // set, the PIS code otherwise.
                if (getContribuicaoSocialDiferenteHabilitada(registroFilial.getFilial())) {
                    if (Util.longNullOuZero(idContibApuradaCofins)) {
                        registroC185.setIdContribuicaoSocialApurada(idContibApurada);
                    } else {
                        registroC185.setIdContribuicaoSocialApurada(idContibApuradaCofins);
                    }
                } else {
                    registroC185.setIdContribuicaoSocialApurada(idContibApurada);
                }
                registroC185.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
                registroC185.setCst(cst);
                registroC185.setCfop(cfop);
                registroC185.setCodigoConta("");
                registroC185.setAliquotaQuantidade(calculo.getAliquotaCofinsUnidade());
                registroC185.setValorAliquota(calculo.getAliquotaCofinsPercentual());
                registroC180.getRegistroC185().put(chave, registroC185);
            }
            // These sums are accumulated for every item, whether the C185 is new or reused.
            registroC185.somaQuantidade(calculo.getBaseCalculoUnidade());
            registroC185.somaValorImposto(calculo.getValorCofins());
            registroC185.somaValorBase(calculo.getBaseCalculoPercentual());
            registroC185.somaValorItem(valorItem);
        }
        sql.close();
    }

    /**
     * Reads boolean property 253 for the given branch on the first call and keeps the result in
     * the field. Later calls return the kept value without reading again, whatever branch they
     * pass, so every branch in one run shares the first branch's setting.
     */
    public Boolean getContribuicaoSocialDiferenteHabilitada(Filial filial) {
        if (contribuicaoSocialDiferenteHabilitada == null) {
            contribuicaoSocialDiferenteHabilitada = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 253);
        }
        return contribuicaoSocialDiferenteHabilitada;
    }
}
