/*
 * Builds the SPED Fiscal block 1 records for one generation run and stores them in the model owned
 * by the parent GeradorSpedFiscal. gerar first puts a fresh Registro1010 on the model. It then
 * fills the 1400 map from C100 notes already in the model, fills the 1600 map from two card
 * queries, and loads export data into 1100 records with 1105 and 1110 children. Each step sets its
 * gera flag on that 1010 from whether its map ends up non-empty. Along the way the steps call back
 * into the parent to register products, units, entities and card-administrator participants.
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
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1010;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1100;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1105;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1110;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1400;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1600;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Keeps no generated data of its own. Every map it fills is fetched from the parent's model on
 * each access, so records put there by earlier code are merged with, not replaced.
 */
public class GeradorSpedFiscalBloco1 extends AbstractRemota
{
    /**
     * Parent generator. It supplies the model and the register callbacks (processarProdutos,
     * processarEntidade, processarUnidadeMedida, processaParticipanteAdminCartao) that the block 1
     * steps use.
     */
    private final GeradorSpedFiscal geradorSpedFiscal;

    /**
     * Only stores the reference. The model is not read until gerar or one of the public step
     * methods runs.
     */
    public GeradorSpedFiscalBloco1(final GeradorSpedFiscal geradorSpedFiscal)
    {
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    public GeradorSpedFiscal getGeradorSpedFiscal()
    {
        return this.geradorSpedFiscal;
    }

    /**
     * Resolves the model through the parent on every call, so it always sees whatever model the
     * parent holds at that moment.
     */
    private GeradorSpedFiscalModel getModel()
    {
        return this.getGeradorSpedFiscal().getModel();
    }

    /**
     * Order matters: the 1010 must be on the model before any step runs, because every step ends
     * by calling setGera... on getRegistro1010(). The public card methods depend on that too when
     * called directly. The export step is not behind a model flag and runs on every call.
     */
    public void gerar() throws UnicoMensagemUsuarioException
    {
        final Registro1010 registro1010 = new Registro1010();
        // The end date of the period and the 1250 flag from the branch's SPED parameters are
        // copied onto the 1010 before any block 1 data is gathered.
        registro1010.setDataFinalGeracao(this.getModel().getDataFinal());
        registro1010.setGerar1250(this.getModel().getFilial().getParametroSpedFiscal().isGerarRegistro1250());
        this.getModel().setRegistro1010(registro1010);

        // 1400 is built only when the model asks for it. If it is skipped, the 1010's 1400 flag is
        // not set here.
        if (this.getModel().isGerar1400())
            this.geraRegistro1400();

        // Card totals are gathered only when the model enables credit/debit card data. That
        // includes both the sales query and the output-note query.
        if (this.getModel().isGeraDadosCartaoCreditoDebito())
            this.processarCartaoCreditoRegistro1600();

        this.gerarRegistrosExportacao();
    }

    /**
     * Aggregates item values from the model's C100 notes into one Registro1400 per key
     * "productCode-IBGEcity", adding to any entries already in the map. For example, two
     * qualifying items with code X in notes from city 4106902, worth 100.00 and 50.00, yield one
     * record keyed "X-4106902" with a monthly value of 150.00. The record is shared as a single
     * object and reused on later hits.
     */
    private void geraRegistro1400() throws UnicoMensagemUsuarioException
    {
        Registro1400 registro1400;

        for (RegistroC100 nota : this.getModel().getRegistrosC100().values())
        {
            // entrada de produtor rural considerada como venda: todos os itens entram no 1400
            boolean requerN1400 = nota.isEntrada() && nota.isConsideraVenda() && nota.isProdutorRural();

            // Falls back to the items kept only for closing when the regular item list is null or
            // empty. Notes that carry only closing items still contribute.
            List<RegistroC170> itens = nota.getItens();

            // The fallback happens before the UF check, but the UF check alone decides whether the
            // note is used.
            if (Util.listNullOrEmpty(itens))
                itens = nota.getItensApenasParaEncerramento();

            // somente notas da mesma UF da filial
            if (!nota.getUf().equals(this.getModel().getFilial().getEstado()))
                continue;

            // Rural-producer entries treated as sales count every item, with no vehicle filter.
            if (requerN1400)
            {
                for (RegistroC170 item : itens)
                {
                    // A null 1400 code becomes the text "null" in the key. Items without a code in
                    // the same city therefore share one record, and its product code is taken from
                    // the first such item.
                    String chave = item.getCodigoRegistro1400() + "-" + nota.getCodigoIbgeCidadeNotaFiscal().toString();
                    registro1400 = this.getModel().getRegistro1400().get(chave);

                    if (registro1400 == null)
                    {
                        registro1400 = new Registro1400();

                        // Prefers the item's 1400 code. Otherwise it uses the plain product code
                        // and registers that product with the parent so the product is also
                        // reported.
                        if (!Util.stringNullOrEmpty(item.getCodigoRegistro1400()))
                        {
                            registro1400.setCodigoProduto(item.getCodigoRegistro1400());
                        }
                        else
                        {
                            registro1400.setCodigoProduto(item.getCodigoProduto());
                            this.geradorSpedFiscal.processarProdutos(item.getIdProduto());
                        }
                        registro1400.setCodigoMunicipio(nota.getCodigoIbgeCidadeNotaFiscal().toString());
                        this.getModel().getRegistro1400().put(chave, registro1400);
                    }
                    // Runs for new and existing records alike. A new record starts from whatever
                    // initial value Registro1400 sets, and each matching item adds its total.
                    registro1400.somaValorMensal(item.getValorTotalItemNotaFiscal());
                }
            }
            else if (nota.getTipoPessoa() != null && nota.getTipoPessoa().equals(TipoPessoa.FISICA.getId()) && nota.isEntrada() && nota.getUf().equals(this.getModel().getFilial().getEstado()))
            {
                for (RegistroC170 item : itens)
                {
                    // In this path only used vehicles count. Non-vehicle items and new vehicles
                    // are skipped.
                    if (!item.isVeiculo() || item.isVeiculoNovo())
                        continue;

                    // Uses the same key and creation rules as the rural-producer path. Both paths
                    // therefore add into the same records when code and city match.
                    String chave = item.getCodigoRegistro1400() + "-" + nota.getCodigoIbgeCidadeNotaFiscal().toString();
                    registro1400 = this.getModel().getRegistro1400().get(chave);

                    if (registro1400 == null)
                    {
                        registro1400 = new Registro1400();

                        if (!Util.stringNullOrEmpty(item.getCodigoRegistro1400()))
                        {
                            registro1400.setCodigoProduto(item.getCodigoRegistro1400());
                        }
                        else
                        {
                            registro1400.setCodigoProduto(item.getCodigoProduto());
                            this.geradorSpedFiscal.processarProdutos(item.getIdProduto());
                        }
                        registro1400.setCodigoMunicipio(nota.getCodigoIbgeCidadeNotaFiscal().toString());
                        this.getModel().getRegistro1400().put(chave, registro1400);
                    }

                    registro1400.somaValorMensal(item.getValorTotalItemNotaFiscal());
                }
            }
        }

        // se gerou pelo menos um mensal entao libera para gerar 1400
        this.getModel().getRegistro1010().setGera1400(this.getModel().getRegistro1400().values().size() > 0);
    }

    /**
     * Sums card-sale values per card-administrator participant into Registro1600 credit and debit
     * totals. The period bounds and the branch's code come from the model, and the operation type
     * must be in the billed list. Output notes are then added by processaCartaoNotasOutras, and
     * only after both sources is the 1010 flag set.
     */
    public void processarCartaoCreditoRegistro1600()
    {
        final USelect filtro = new USelect(XorStringDecoderB.decode(""));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Referencia("", "", XorStringDecoderB.decode("")));
        filtro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Referencia("", "", XorStringDecoderB.decode("")));
        // Both period bounds are inclusive, so sales on the first and last day of the period are
        // included.
        filtro.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, this.getModel().getDataInicial()));
        filtro.add(new Condicao("", Operador.MENOR_IGUAL_QUE, this.getModel().getDataFinal()));
        // Only operation types returned by getListaFaturadas pass this filter.
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.getListaFaturadas()));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        // This query filters the branch by getCodigo, while the output-note query filters by
        // getId.
        filtro.add(new Condicao("", Operador.IGUAL, this.getModel().getFilial().getCodigo()));

        Sql sql = new Sql(filtro);
        sql.executaQuery();

        String idAdmCartao;
        Registro1600 registro1600;
        BigDecimal valor;

        while (sql.next())
        {
            // The parent turns three text columns of the row into a participant code. That code is
            // the map key, so every row for the same administrator adds into one record.
            idAdmCartao = this.getGeradorSpedFiscal().processaParticipanteAdminCartao(sql.getString(XorStringDecoderB.decode("")),
                    sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")));
            registro1600 = this.getModel().getRegistros1600().get(idAdmCartao);

            // A record is created on the first row seen for an administrator and then reused for
            // later rows.
            if (registro1600 == null)
            {
                registro1600 = new Registro1600();
                registro1600.setCodigoParticipante(idAdmCartao);
                this.getModel().getRegistros1600().put(idAdmCartao, registro1600);
            }

            valor = sql.getBigDecimal(XorStringDecoderB.decode(""));

            // A type value of 3 is credit, and any other value is debit. For example, rows (3,
            // 100.00) and (2, 40.00) for one administrator give a credit of 100.00 and a debit of
            // 40.00.
            if (sql.getInt(XorStringDecoderB.decode("")) == 3)
                registro1600.somaTotalCredito(valor);
            else
                registro1600.somaTotalDebito(valor);
        }
        // The first result set is closed before the second query opens.
        sql.close();

        // Adds into the same map keyed by participant code, so one administrator's totals combine
        // both sources.
        processaCartaoNotasOutras();

        this.getModel().getRegistro1010().setGera1600(this.getModel().getRegistros1600().values().size() > 0);
    }

    /**
     * Adds output notes to the 1600 totals. It takes only SAIDA notes of the branch's id within
     * the inclusive period whose status is NFe authorized, normal or NFSe authorized, and two
     * further column conditions apply (not null, greater than zero). It does not set the 1010 flag
     * itself, so a direct caller must set it.
     */
    public void processaCartaoNotasOutras()
    {
        final USelect filtro = new USelect(XorStringDecoderB.decode(""));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(""));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.getModel().getDataInicial()));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.getModel().getDataFinal()));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0L));
        // Here the branch is matched by its id, unlike the sales query, which uses its code.
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.getModel().getFilial().getId()));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NFE_AUTORIZADA.getId(),
                StatusNotaFiscal.NORMAL.getId(), StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));

        Sql sql = new Sql(filtro);
        sql.executaQuery();

        String idAdmCartao;
        Registro1600 registro1600;
        BigDecimal valor;

        while (sql.next())
        {
            // Here the participant is resolved from a single long column through the parent's
            // one-argument overload, not from three text columns.
            idAdmCartao = this.getGeradorSpedFiscal().processaParticipanteAdminCartao(sql.getLong(XorStringDecoderB.decode("")));
            registro1600 = this.getModel().getRegistros1600().get(idAdmCartao);

            // Creation and reuse follow the sales loop. An administrator already found there keeps
            // accumulating into the same record.
            if (registro1600 == null)
            {
                registro1600 = new Registro1600();
                registro1600.setCodigoParticipante(idAdmCartao);
                this.getModel().getRegistros1600().put(idAdmCartao, registro1600);
            }

            valor = sql.getBigDecimal("");

            // In this query the credit marker is 1, not the 3 used for sales. Every other value is
            // added as debit.
            if (sql.getInt(XorStringDecoderB.decode("")) == 1)
                registro1600.somaTotalCredito(valor);
            else
                registro1600.somaTotalDebito(valor);
        }

        sql.close();
    }

    /**
     * Reads the branch's export data for the period. Each result row adds one Registro1105 under
     * the Registro1100 for its export-information id, and each 1105 then gets its Registro1110
     * children from a nested query. The 1010's 1100 flag is set from whether the 1100 map holds
     * any entry.
     */
    private void gerarRegistrosExportacao() throws UnicoMensagemUsuarioException
    {
        final USelect filtro = new USelect(XorStringDecoderB.decode(""));
        filtro.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        filtro.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        // The two references join further tables into the main select.
        filtro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, this.getModel().getFilial().getId()));
        // Conditions are chained with explicit E operators. The two date bounds are wrapped in
        // parentheses so they stay grouped together under the branch filter.
        filtro.add(new Condicao(OperadorLogico.E));
        filtro.add(new Condicao(Separador.ABRE_PARENTESIS));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, this.getModel().getDataInicial()));
        filtro.add(new Condicao(OperadorLogico.E));
        filtro.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, this.getModel().getDataFinal()));
        filtro.add(new Condicao(Separador.FECHA_PARENTESIS));

        Sql sql = new Sql(filtro);
        sql.executaQuery();

        Registro1100 registro1100;

        while (sql.next())
        {
            Long idInformacaoExportacao = sql.getLong(XorStringDecoderB.decode(""));
            // Rows with the same export-information id share one Registro1100. For example, rows
            // with ids 7, 7 and 9 give two 1100 records and three 1105 records.
            registro1100 = this.getModel().getRegistros1100().computeIfAbsent(idInformacaoExportacao, k -> new Registro1100());
            // A null id marks a record created by computeIfAbsent. The header fields are filled
            // only from the first row of each id, and later rows add only their note.
            if (registro1100.getId() == null)
            {
                registro1100.setId(idInformacaoExportacao);
                // The three enum fields are looked up by id through EnumUtils from the row's text
                // values.
                registro1100.setTipoDocumento(EnumUtils.getPorId(TipoDocumentoExportacao.class, sql.getString(XorStringDecoderB.decode(""))));
                registro1100.setNumeroDeclaracao(sql.getString(XorStringDecoderB.decode("")));
                registro1100.setDataDeclaracao(sql.getDate(XorStringDecoderB.decode("")));
                registro1100.setNaturezaExportacao(EnumUtils.getPorId(NaturezaExportacao.class, sql.getString(XorStringDecoderB.decode(""))));
                registro1100.setNumeroRegistro(sql.getString(XorStringDecoderB.decode("")));
                registro1100.setDataRegistro(sql.getDate(XorStringDecoderB.decode("")));
                registro1100.setNumeroConhecimentoEmbarque(sql.getString(XorStringDecoderB.decode("")));
                registro1100.setDataConhecimento(sql.getDate(XorStringDecoderB.decode("")));
                registro1100.setDataAverbacao(sql.getDate(XorStringDecoderB.decode("")));
                registro1100.setTipoConhecimento(EnumUtils.getPorId(TipoConhecimentoEmbarqueExterior.class, sql.getString(XorStringDecoderB.decode(""))));
                // The country comes from an integer column joined to text. A database value of 0
                // becomes the text "0".
                registro1100.setCodigoPais(sql.getInt(XorStringDecoderB.decode("")) + "");

                // A country problem is recorded as a SpedException in the model's exception list
                // rather than thrown, so generation goes on.
                if (Util.stringNullOrEmpty(registro1100.getCodigoPais()) || registro1100.getCodigoPais().equals(""))
                    this.getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1100.class,
                            XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""))));
            }

            // A new 1105 is built for every row, even when its 1100 already existed, so repeated
            // rows give repeated notes.
            Registro1105 registroNota = new Registro1105();
            registroNota.setModelo(sql.getString(XorStringDecoderB.decode("")));
            registroNota.setSerie(sql.getString(XorStringDecoderB.decode("")));
            registroNota.setNumeroNotaFiscal(sql.getString(XorStringDecoderB.decode("")));
            registroNota.setChave(sql.getString(XorStringDecoderB.decode("")));
            registroNota.setEmissao(sql.getDate(XorStringDecoderB.decode("")));
            registroNota.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
            registroNota.setIdProduto(sql.getLong(XorStringDecoderB.decode("")));
            // Fetches the same 1100 that computeIfAbsent returned above and appends the note to
            // it.
            this.getModel().getRegistros1100().get(idInformacaoExportacao).getNotas().add(registroNota);

            // Registers the row's product with the parent so it is also reported.
            this.getGeradorSpedFiscal().processarProdutos(sql.getLong(XorStringDecoderB.decode("")));

            // processar notas indiretas
            final USelect filtroIndireta = new USelect(XorStringDecoderB.decode(""));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            filtroIndireta.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            filtroIndireta.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            filtroIndireta.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            filtroIndireta.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            filtroIndireta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            filtroIndireta.add(new Referencia(XorStringDecoderB.decode("")));
            filtroIndireta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sql.getLong(XorStringDecoderB.decode(""))));

            Sql sqlNotaIndireta = new Sql(filtroIndireta);
            sqlNotaIndireta.executaQuery();

            while (sqlNotaIndireta.next())
            {
                // Each nested row becomes one 1110 holding the indirect note's series, number,
                // date, key, entity, memo, quantity, unit and model.
                Registro1110 registroNotaIndireta = new Registro1110();
                registroNotaIndireta.setSerie(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                registroNotaIndireta.setNumeroNotaFiscal(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                registroNotaIndireta.setData(sqlNotaIndireta.getDate(XorStringDecoderB.decode("")));
                registroNotaIndireta.setChave(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                registroNotaIndireta.setCodigoEntidade(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                registroNotaIndireta.setMemorando(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                registroNotaIndireta.setQuantidade(sqlNotaIndireta.getBigDecimal(""));
                registroNotaIndireta.setUnidadeMedida(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                registroNotaIndireta.setModelo(sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                // Registers the unit of measure and the entity with the parent so they are
                // reported too. The entity is registered with the flag false.
                this.getGeradorSpedFiscal().processarUnidadeMedida(sqlNotaIndireta.getString(XorStringDecoderB.decode("")), sqlNotaIndireta.getString(XorStringDecoderB.decode("")));
                this.getGeradorSpedFiscal().processarEntidade(sqlNotaIndireta.getLong(XorStringDecoderB.decode("")), false);

                // The children go onto this row's 1105, not onto the shared 1100.
                registroNota.getNotasIndiretas().add(registroNotaIndireta);
            }

            // The nested result set is closed before the outer cursor advances.
            sqlNotaIndireta.close();
        }
        sql.close();

        // Any entry in the 1100 map, including one from before this call, turns the flag on.
        this.getModel().getRegistro1010().setGera1100(this.getModel().getRegistros1100().size() > 0);
    }
}
