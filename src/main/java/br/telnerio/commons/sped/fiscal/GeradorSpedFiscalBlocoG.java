/*
 * Builds the SPED Fiscal block G records for the model's filial and the month of its start date,
 * writing everything into the GeradorSpedFiscalModel held by the parent GeradorSpedFiscal. gerar
 * first checks the fixed-asset register for that month, then gerarRegistrosG125 reads the month's
 * movements. Each movement pulls in its asset's 0300/0305 records, with 0500 accounts and 0600
 * cost centers, through processarBem. Movements whose type needs a document also get G130
 * documents with G140 items through gerarDocumentoFiscal. Only after the G125 list is filled does
 * gerar build G110, summing the SI movements' ICMS into its opening balance; block 0 records found
 * are kept in model maps keyed by code.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.RegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.SituacaoRegistroAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoMovimentoCIAP;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.financeiro.CentroCusto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.AtivoNotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.CentroCustoAlteracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.CentroCustoCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilAlteracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoCiapCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroAtivoImobilizadoCommonRN;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0300;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0305;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0500;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0600;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG110;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG125;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG130;
import br.telnerio.commons.sped.fiscal.blocog.RegistroG140;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Keeps no state besides the parent generator; all output lands in the parent's model. gerar reads
 * the model's filial id and start date directly, so those must be set before it runs.
 */
public class GeradorSpedFiscalBlocoG extends AbstractRemota {

    /**
     * Parent generator; supplies the model and the shared processarEntidade, processarProdutos and
     * processarUnidadeMedida helpers that fill records outside block G.
     */
    private GeradorSpedFiscal geradorSpedFiscal;

    public GeradorSpedFiscalBlocoG(GeradorSpedFiscal geradorSpedFiscal) {
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    private GeradorSpedFiscal getGeradorSpedFiscal() {
        return geradorSpedFiscal;
    }

    private GeradorSpedFiscalModel getModel() {
        return getGeradorSpedFiscal().getModel();
    }

    /**
     * Looks the register up by filial id, the start date's year as a string and the MesFiscal
     * whose id equals the month value, so a start date in month 3 selects the MesFiscal with id 3;
     * the end date plays no part in the lookup.
     */
    public void gerar() throws UnicoMensagemUsuarioException {
        RegistroAtivoImobilizado registroAtivoImobilizado = RegistroAtivoImobilizadoCommonRN.getInstance()
                .buscaPorFilialAnoMes(getModel().getFilial().getId(), String.valueOf(getModel().getDataInicial().getYear()),
                        EnumUtils.getPorId(MesFiscal.class, getModel().getDataInicial().getMonthValue()));

        // A missing register, or one in any situation other than CONCLUIDO, produces no block G
        // records; instead a SpedException tied to RegistroG110 is added to the file's exception
        // list.
        if (registroAtivoImobilizado != null && SituacaoRegistroAtivoImobilizado.CONCLUIDO.equals(registroAtivoImobilizado.getSituacao())) {

            // A null or zero appropriable value returns quietly: no G125, no G110 and no exception
            // are recorded for the month.
            if (Util.bigDecimalNullOrZero(registroAtivoImobilizado.getValorPassivelApropriacao())){
                return;
            }

            // Must run before the summation below, which reads the G125 list this call fills in
            // the model.
            gerarRegistrosG125();

            RegistroG110 registroG110 = new RegistroG110();
            registroG110.setDataInicial(getModel().getDataInicial());
            registroG110.setDataFinal(getModel().getDataFinal());
            registroG110.setSomaParcelas(registroAtivoImobilizado.getValorPassivelApropriacao());
            registroG110.setSaidaTributadaEExportacao(registroAtivoImobilizado.getValorSaidasTributadas());
            registroG110.setTotalSaidas(registroAtivoImobilizado.getValorSaidas());
            registroG110.setIndiceParticipacao(registroAtivoImobilizado.getPercentualApropriacao());
            registroG110.setIcmsApropriado(registroAtivoImobilizado.getIcmsApropriado());

            // somar saldo inicial de todos os impostos
            getModel().getRegistrosG125().stream()
                    .filter(r -> r.getTipoMovimento().equals(TipoMovimentoCIAP.SI))
                    .forEach(r -> {
                        // Each SI movement adds four ICMS amounts to the opening balance; one SI
                        // row with 100 own operation, 20 ST, 5 freight and 0 rate difference adds
                        // 125.
                        registroG110.somaSaldoInicial(r.getValorIcmsOperacaoPropria());
                        registroG110.somaSaldoInicial(r.getValorIcmsStOperacaoPropria());
                        registroG110.somaSaldoInicial(r.getValorIcmsFrete());
                        registroG110.somaSaldoInicial(r.getValorIcmsDiferencialAliquota());
                    });

            // Set only at the end of this branch, so the model holds a G110 only for a concluded
            // register with a non-zero appropriable value.
            getModel().setRegistroG110(registroG110);

        } else {
            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroG110.class, XorStringDecoderB.decode("")));
        }
    }

    /**
     * Runs one query for the filial and month and turns each row into one G125, appended to the
     * model's list in the order rows come back; every value is read by column name from the
     * current row.
     */
    private void gerarRegistrosG125() throws UnicoMensagemUsuarioException {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // These filters match those gerar uses for the register, filial id, start year as text and
        // start month as a number, so the movements belong to the same month as the register.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getFilial().getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getDataInicial().getYear() + ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getDataInicial().getMonthValue()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            // The movement type comes from an integer id mapped through EnumUtils.getPorId; its
            // flags later decide whether documents are fetched and whether exit or entry notes are
            // kept.
            TipoMovimentoCIAP tipoMovimentoCIAP = EnumUtils.getPorId(TipoMovimentoCIAP.class, sql.getInt(XorStringDecoderB.decode("")));
            LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
            Integer numeroParcela = sql.getInt(XorStringDecoderB.decode(""));
            BigDecimal valorIcmsDiferencialAliquota = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorIcmsFrete = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorIcmsOperacaoPropria = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorIcmsStOperacaoPropria = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorParcela = sql.getBigDecimal(XorStringDecoderB.decode(""));
            String codigoBem = sql.getString(XorStringDecoderB.decode(""));
            Long idBem = sql.getLong(XorStringDecoderB.decode(""));

            // Called for every row, before the G125 is built, so each asset code used by a
            // movement has its 0300 looked up; repeats are answered from the model's map.
            processarBem(codigoBem);

            RegistroG125 registro = new RegistroG125();
            registro.setCodigoBem(codigoBem);
            registro.setData(data);
            registro.setTipoMovimento(tipoMovimentoCIAP);
            registro.setValorIcmsOperacaoPropria(valorIcmsOperacaoPropria);
            registro.setValorIcmsStOperacaoPropria(valorIcmsStOperacaoPropria);
            registro.setValorIcmsFrete(valorIcmsFrete);
            registro.setValorIcmsDiferencialAliquota(valorIcmsDiferencialAliquota);
            registro.setValorParcela(valorParcela);
            registro.setNumeroParcela(numeroParcela);

            getModel().getRegistrosG125().add(registro);

            // Passes the asset's numeric id, not its code, because the invoice items are looked up
            // by asset id.
            gerarDocumentoFiscal(registro, idBem);
        }
        // Closed only after the loop, since every row is consumed inside it.
        sql.close();
    }

    /**
     * Does nothing for movement types where isDocumentoFiscalObrigatorio is false; otherwise
     * fetches the asset's invoice items and keeps SAIDA notes for exit movement types and ENTRADA
     * notes for all others.
     */
    private void gerarDocumentoFiscal(RegistroG125 registro, Long idBem) throws UnicoMensagemUsuarioException {
        if (registro.getTipoMovimento().isDocumentoFiscalObrigatorio()) {
            List<AtivoNotaFiscalItem> ativoNotaFiscalItemList = AtivoNotaFiscalItemCommonRN.getInstance().buscarListaPorAtivo(idBem);

            ativoNotaFiscalItemList = ativoNotaFiscalItemList.stream().filter(i -> {
                if (registro.getTipoMovimento().isSaida()) {
                    return i.getTipoNotaFiscal().equals(TipoNotaFiscal.SAIDA);
                } else {
                    return i.getTipoNotaFiscal().equals(TipoNotaFiscal.ENTRADA);
                }
            }).collect(Collectors.toList());

            for (AtivoNotaFiscalItem ativoNotaFiscalItem : ativoNotaFiscalItemList) {
                // Items with a null or zero invoice item id have no note to read and are skipped
                // without any exception.
                if (!Util.longNullOuZero(ativoNotaFiscalItem.getIdNotaFiscalItem())) {

                    // Looks up the single invoice item by its id; only the first row returned is
                    // used.
                    USelect select = new USelect(XorStringDecoderB.decode(""));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
                    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    select.add(new ColunaSQL(XorStringDecoderB.decode("")));
                    select.add(new Referencia(""));
                    select.add(new Condicao("", Operador.IGUAL, ativoNotaFiscalItem.getIdNotaFiscalItem()));

                    Sql sql = new Sql(select);
                    sql.executaQuery();

                    if (sql.next()) {
                        String chave = sql.getString(XorStringDecoderB.decode(""));

                        // G130 records are unique by key within this one G125: two items from the
                        // same invoice share one G130, which ends up with two G140 children.
                        Optional<RegistroG130> optionalG130 =
                                registro.getDocumentosFiscais().stream()
                                        .filter(f -> f.getChave().equals(chave)).findFirst();

                        RegistroG130 registroG130 =
                                null;

                        if (optionalG130.isPresent()) {
                            registroG130 = optionalG130.get();
                        } else {
                            registroG130 = new RegistroG130();

                            registroG130.setChave(chave);

                            // The participant is registered with the parent only when a new G130
                            // is created; the second argument is true when the integer column
                            // equals 1.
                            getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), sql.getInt(XorStringDecoderB.decode("")) == 1);

                            registroG130.setCodigoParticipante(sql.getString(XorStringDecoderB.decode("")));
                            // Takes one of two date columns, depending on whether a string column
                            // of the row is empty.
                            registroG130.setData(sql.getString(XorStringDecoderB.decode("")).equals("") ? sql.getDate(XorStringDecoderB.decode("")) : sql.getDate(XorStringDecoderB.decode("")));
                            registroG130.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, sql.getString(XorStringDecoderB.decode(""))));
                            registroG130.setNumero(sql.getString(XorStringDecoderB.decode("")));
                            registroG130.setSerie(sql.getString(XorStringDecoderB.decode("")));
                            // An empty string column marks the document as issued by the filial
                            // itself (PROPRIO); any other value marks it as TERCEIROS.
                            registroG130.setTipoEmitente(sql.getString(XorStringDecoderB.decode("")).equals("") ? TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS);
                            registroG130.setDataFinalGeracao(getModel().getDataFinal());

                            registro.getDocumentosFiscais().add(registroG130);
                        }

                        // A G140 is created for every item that reaches this point, including
                        // items added to an existing G130.
                        RegistroG140 registroG140 = new RegistroG140();
                        // Registers the item's product and unit of measure with the parent so
                        // block 0 can list them alongside block G.
                        getGeradorSpedFiscal().processarProdutos(
                                sql.getLong(XorStringDecoderB.decode("")),
                                sql.getString(XorStringDecoderB.decode("")),
                                sql.getBigDecimal(XorStringDecoderB.decode("")),
                                sql.getLong(XorStringDecoderB.decode(""))
                        );
                        getGeradorSpedFiscal().processarUnidadeMedida(
                                sql.getString(XorStringDecoderB.decode("")),
                                sql.getString(XorStringDecoderB.decode(""))
                        );

                        registroG140.setCodigoProduto(sql.getString(XorStringDecoderB.decode("")));
                        registroG140.setNumeroItem(sql.getInt(XorStringDecoderB.decode("")) + "");
                        registroG140.setUnidade(sql.getString(XorStringDecoderB.decode("")));
                        registroG140.setDataFinalGeracao(getModel().getDataFinal());
                        // Quantity and ICMS amounts come from the asset's invoice item, not from
                        // the query, so they reflect the share assigned to this asset.
                        registroG140.setQuantidade(ativoNotaFiscalItem.getQuantidade());
                        registroG140.setValorICMSOperacaoPropria(ativoNotaFiscalItem.getValorICMSOperacaoPropria());
                        registroG140.setValorICMSST(ativoNotaFiscalItem.getValorICMSST());
                        registroG140.setValorICMSFrete(ativoNotaFiscalItem.getValorICMSFrete());
                        registroG140.setValorICMSDiferencialAliquota(ativoNotaFiscalItem.getValorICMSDiferencialAliquota());

                        registroG130.getItens().add(registroG140);
                    }

                    // Closed per item, inside the loop, because each item opens its own query.
                    sql.close();
                }
            }
        }

    }

    /**
     * Returns at once if the code is already in the 0300 map. Otherwise queries the asset by code
     * and builds a 0300 from its row; the map is written only when a row was found, so an asset
     * that is not found is queried again on each call.
     */
    private void processarBem(String codigoBem) throws UnicoMensagemUsuarioException {
        Registro0300 registro0300 = getModel().getRegistros0300().get(codigoBem);

        if (registro0300 == null) {

            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
            select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(""));
            select.add(new Condicao("", Operador.IGUAL, codigoBem));

            Sql sql = new Sql(select);
            sql.executaQuery();
            while (sql.next()) {
                registro0300 = new Registro0300();

                registro0300.setCodigo(codigoBem);
                // Also registers the asset's account as a 0500; an account that cannot be found
                // leaves an empty account code here.
                registro0300.setCodigoConta(processarPlanoDeContas(sql.getString(XorStringDecoderB.decode(""))));

                String bemPrincipal = sql.getString(XorStringDecoderB.decode(""));

                if (!Util.stringNullOrEmpty(bemPrincipal)) {
                    registro0300.setCodigoPrincipal(bemPrincipal);
                    // Recursion puts the principal asset in the map before this one, since this
                    // asset is stored only after its query loop ends.
                    processarBem(bemPrincipal);
                }

                registro0300.setDescricao(sql.getString(XorStringDecoderB.decode("")));
                // The parcel count is the fixed NUMERO_TOTAL_PARCELAS value, the same for every
                // asset.
                registro0300.setNumeroParcelas(MovimentoCiapCommonRN.getInstance().NUMERO_TOTAL_PARCELAS);
                registro0300.setTipoAtivo(EnumUtils.getPorId(TipoAtivoImobilizado.class, sql.getInt(XorStringDecoderB.decode(""))));

                // Only assets of type BEM get a 0305 and a cost center; other types produce a bare
                // 0300.
                if (TipoAtivoImobilizado.BEM.equals(registro0300.getTipoAtivo())) {
                    String codigoCentroCusto = sql.getString(XorStringDecoderB.decode(""));

                    Registro0305 registro0305 = new Registro0305();
                    registro0305.setCodigoCentroCusto(codigoCentroCusto);
                    registro0305.setFuncao(sql.getString(XorStringDecoderB.decode("")));
                    registro0305.setVidaUtil(sql.getInt(XorStringDecoderB.decode("")));

                    registro0300.setRegistro0305(registro0305);

                    // An empty function does not stop generation: the 0305 stays attached and a
                    // SpedException naming the asset code is added to the file's exceptions.
                    if (Util.stringNullOrEmpty(registro0305.getFuncao())) {
                        getModel().getExcecoesArquivo().add(
                                new SpedException(XorStringDecoderB.decode(""), Registro0305.class,
                                        XorStringDecoderB.decode("") + codigoBem + XorStringDecoderB.decode("")));
                    }

                    // The cost center is registered only when its code is non-empty; the id passed
                    // comes from the same row.
                    if (!Util.stringNullOrEmpty(codigoCentroCusto)) {
                        processarCentroDeCustos(codigoCentroCusto, sql.getLong(XorStringDecoderB.decode("")));
                    }
                }
            }
            sql.close();

            // Still null when the query returned no rows; with several rows, the record built from
            // the last row is the one stored.
            if (registro0300 != null) {
                getModel().getRegistros0300().put(codigoBem, registro0300);
            }
        }
    }

    /**
     * Returns the account's extended code for a reduced code, keeping the 0500 in the model map
     * keyed by the reduced code. The account is searched with the session, start date and filial,
     * and its inclusion date is the last change up to the end date. When no account exists nothing
     * is cached and an empty string is returned, so the lookup repeats on later calls.
     */
    private String processarPlanoDeContas(String codigoReduzido) throws UnicoMensagemUsuarioException {
        Registro0500 registro = getModel().getRegistros0500().get(codigoReduzido);

        if (registro == null) {

            ContaContabil contaContabil = ContaContabilCommonRN.getInstance().buscarContaPorCodigoReduzido(
                    getModel().getSessao(), getModel().getDataInicial(), codigoReduzido, getModel().getFilial());

            if (contaContabil != null) {
                registro = new Registro0500();

                registro.setCodigoConta(contaContabil.getCodigoExtenso());
                registro.setDataInclusaoAlteracao(
                        ContaContabilAlteracaoCommonRN.getInstance().buscarDataUltimaAlteracao(getModel().getDataFinal(), contaContabil)
                );
                registro.setNaturezaConta(contaContabil.getNatureza());
                registro.setNivel(contaContabil.getNivelConta());
                registro.setNomeConta(contaContabil.getDescricao());
                registro.setTipoContaContabil(contaContabil.getTipoContaContabil());

                getModel().getRegistros0500().put(codigoReduzido, registro);
            }
        }

        if (registro != null) {
            return registro.getCodigoConta();
        }

        return "";
    }

    /**
     * Caches 0600 records by cost center code, but the first lookup goes by id; a cost center that
     * cannot be found adds nothing and records no exception. The inclusion date is the last change
     * up to the model's end date.
     */
    private void processarCentroDeCustos(String codigoCentro, Long idCentro) {
        Registro0600 registro = getModel().getRegistros0600().get(codigoCentro);

        if (registro == null) {

            CentroCusto centroCusto = CentroCustoCommonRN.getInstance().buscarPorId(idCentro);

            if (centroCusto != null) {

                registro = new Registro0600();

                registro.setCodigo(codigoCentro);
                registro.setDescricao(centroCusto.getDescricao());
                registro.setDataInclusaoAlteracao(
                        CentroCustoAlteracaoCommonRN.getInstance().buscarDataUltimaAlteracao(getModel().getDataFinal(), centroCusto)
                );

                getModel().getRegistros0600().put(codigoCentro, registro);
            }
        }
    }
}
