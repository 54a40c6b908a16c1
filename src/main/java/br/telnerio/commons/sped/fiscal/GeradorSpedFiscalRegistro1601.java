/*
 * Builds the SPED Fiscal 1601 payment records (card, PIX, digital wallet and transfer amounts,
 * grouped by institution and intermediary) for the model's branch and date range. gerar runs the
 * steps in a fixed order: a pre-check that may add a file exception, then PDV operations, output
 * invoices and, in one operation mode, financial receipts. Each source adds amounts into
 * mapRateio, keyed by origin, document id, entity code and intermediary code, and appends one
 * print line per payment to the model. gerarRegistro1601 then folds mapRateio into the model's
 * 1601 map, splitting each amount into ICMS and ISS parts with RatearValor1601. The per-instance
 * maps live as long as the object and are never cleared by it.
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
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.sped.fiscal.bloco1.Registro1601;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import evlarix.pojo.TipoIntegracaoEvlarix;

import unnamed.XorStringDecoderB;

/**
 * Reads its filters (selected 1601 types, branch, dates, operation mode) from the parent
 * generator's model and writes exceptions, print lines and 1601 records back into that same model.
 */
public class GeradorSpedFiscalRegistro1601  extends AbstractRemota {
    /**
     * Parent generator: supplies the shared model and turns database ids into participant and
     * intermediary codes for the file.
     */
    private final GeradorSpedFiscal geradorSpedFiscal;
    /**
     * Intermediate totals per document and payee. Each Rateio1601 is created from the first row
     * that produces its key, which fixes the document totals, and later rows with the same key
     * only add their amounts.
     */
    private final Map<String, Rateio1601> mapRateio = new HashMap<>();
    /**
     * Intermediary code per PDV finalizer id. The lookup tests containsKey, so a null code is
     * cached as well and is not looked up again.
     */
    private final Map<Integer, String> cacheIntermediadorPDV = new HashMap<>();
    /**
     * Intermediary code per invoice origin id, filled and read the same way as the PDV cache.
     */
    private final Map<Long, String> cacheIntermediadorNF = new HashMap<>();
    /**
     * Entity id per current-account id. A null entity is cached too, so the exception for an
     * account without an entity is added only once.
     */
    private final Map<Long, Long> cacheContaCorrente = new HashMap<>();

    public GeradorSpedFiscalRegistro1601(GeradorSpedFiscal geradorSpedFiscal) {
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    public GeradorSpedFiscal getGeradorSpedFiscal() {
        return geradorSpedFiscal;
    }

    private GeradorSpedFiscalModel getModel() {
        return getGeradorSpedFiscal().getModel();
    }

    /**
     * Does nothing when no 1601 type is selected. The source steps must all run before
     * gerarRegistro1601, because that step reads everything they have put into mapRateio.
     */
    public void gerar() throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(getModel().getLista1601())) {
            validarPrePagoPDV();
            processarPDV();
            processarNotaFiscal();

            // Receipts are added only in the VENDA_RECEBIMENTO mode; in any other mode only PDV
            // and invoice payments count.
            if(TipoOperacao1601.VENDA_RECEBIMENTO.equals(getModel().getTipoOperacao1601()))
                processarRecebimento();

            // Runs last so that every source's amounts are in mapRateio before they are grouped
            // into 1601 records.
            gerarRegistro1601();

            // Only switches the 1600 flag on, never off. If it is false and two 1601 records were
            // built, it becomes true. If it is already true, it stays true even when no record was
            // built.
            if (!getModel().getRegistro1010().isGera1600())
                getModel().getRegistro1010().setGera1600(getModel().getRegistros1601().size() > 0);
        }
    }

    /**
     * Existence check on PDV data for the model's branch and date range. The query stops at one
     * row. If a row matches, one SpedException carrying the PDV integration type's description is
     * added to the model, and generation carries on.
     */
    private void validarPrePagoPDV() {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // The conditions take a yes flag, the branch code, a zero value, the inclusive start and
        // end dates, and two lower bounds (greater than 0 and greater than 1). Each condition is
        // added as a separate entry of the select.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 1));
        // Only whether a row exists matters, so one row is enough.
        select.setLimit(1);


        Sql sql =  new Sql(select);

        sql.executaQuery();
        if (sql.next()) {
            // EnumUtils.getPorId returns null for an unknown id, and the message then gets an
            // empty description instead of failing.
            TipoIntegracaoEvlarix tipoPDV = EnumUtils.getPorId(TipoIntegracaoEvlarix.class, sql.getInt(XorStringDecoderB.decode("")));
            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("")+(tipoPDV != null ? tipoPDV.getDescricao() : "")+XorStringDecoderB.decode("")));
        }

        sql.close();
    }

    /**
     * Reads PDV payment rows for the branch and period and classifies each row as CARTAO, PIX or
     * CARTEIRA_DIGITAL from its finalizer type. It then resolves the payee entity and intermediary
     * codes, adds the row's amount into mapRateio under origin 1 and appends one print line. Rows
     * with a zero amount, an unselected type or an unsupported finalizer are skipped.
     */
    private void processarPDV() {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        // Correlated subquery used as a single column: it is tied to the outer row through
        // IGUAL_REFERENCIA_EXTERNA, restricted to the model's branch id, and limited to one row so
        // it yields at most one value.
        USelect select13 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select13.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select13.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select13.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select13.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        select13.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getFilial().getId()));
        select13.setLimit(1);
        select.add(new ColunaSQL(select13));

        // Second subquery column, built the same way as the first: tied to the outer row, branch
        // id filter, one row at most.
        USelect select21 = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        select21.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select21.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select21.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select21.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
        select21.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getFilial().getId()));
        select21.setLimit(1);
        select.add(new ColunaSQL(select21));

        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));


        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Same branch code, zero-value, date-range and greater-than-zero filters as the pre-check.
        // The last condition keeps only the finalizer types that getTiposPDV returns for the
        // selected 1601 types.
        select.add(new Condicao("", Operador.IGUAL, getModel().getFilial().getCodigo()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 0));
        // The enum set becomes an Integer[] of ids for the IN condition.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,  getTiposPDV().stream().map(TipoDocumentoFinalizador::getId).toArray(Integer[]::new)));


        Sql sql =  new Sql(select);

        sql.executaQuery();
        while (sql.next()) {
            // The operation type decides which amount column is read, and into which of the two
            // buckets it goes.
            int tipoOperacao = sql.getInt(XorStringDecoderB.decode(""));
            BigDecimal valorTotalTipo4 = BigDecimal.ZERO;
            BigDecimal valorCartaoOutros = BigDecimal.ZERO;

            // Sales types (VENDA, RPS, VENDA_MANUAL) feed valorTotalTipo4, and the listed service
            // types feed valorCartaoOutros. Any other operation type leaves both at zero, and the
            // row is then skipped below.
            if (tipoOperacao == TipoOperacao.VENDA.getId().intValue()
                    || tipoOperacao == TipoOperacao.RPS.getId().intValue()
                    || tipoOperacao == TipoOperacao.VENDA_MANUAL.getId().intValue()) {
                valorTotalTipo4 = sql.getBigDecimal(XorStringDecoderB.decode(""));
            } else if (tipoOperacao == TipoOperacao.ADIANTAMENTO.getId().intValue()
                    || tipoOperacao == TipoOperacao.CORRESPONDENTE_BANCARIO.getId().intValue()
                    || tipoOperacao == TipoOperacao.RECARGA_CELULAR.getId().intValue()
                    || tipoOperacao == TipoOperacao.PRE_PAGO.getId().intValue()
                    || tipoOperacao == TipoOperacao.TICKET_REFEICAO.getId().intValue()
                    || tipoOperacao == TipoOperacao.TROCO_REPIQUE.getId().intValue()
                    || tipoOperacao == TipoOperacao.VALE_GAS.getId().intValue()) {
                valorCartaoOutros = sql.getBigDecimal(XorStringDecoderB.decode(""));
            }

            // Skips rows whose bucket amount is null or zero, as well as rows of unlisted
            // operation types.
            if (Util.bigDecimalNullOrZero(valorTotalTipo4) && Util.bigDecimalNullOrZero(valorCartaoOutros))
                continue;


            // Starts from the finalizer's intermediary code. The PIX and wallet branches may
            // replace it with an entity code.
            String codigoIntermediador =  getCodigoIntermediadorPDV(sql.getInt(XorStringDecoderB.decode("")));
            int tipoFinalizador = sql.getInt(XorStringDecoderB.decode(""));
            String administradora = sql.getString(XorStringDecoderB.decode(""));
            // Rows whose administrator matches this value, case-insensitively, are treated as PIX
            // even when the finalizer is a card terminal or TEF.
            boolean formaPix = administradora.equalsIgnoreCase(XorStringDecoderB.decode(""));
            String codigoEntidade = "";
            Tipo1601 tipo = null;
            // Card branch: POS credit, POS debit and TEF finalizers that are not PIX. The payee
            // comes from the card administrator participant built from three columns.
            if ((tipoFinalizador == TipoDocumentoFinalizador.POS_CREDITO.getId()
                || tipoFinalizador == TipoDocumentoFinalizador.POS_DEBITO.getId()
                || tipoFinalizador == TipoDocumentoFinalizador.TEF.getId())
                && !formaPix) {
                codigoEntidade = getGeradorSpedFiscal().processaParticipanteAdminCartao(sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")) );
                tipo = Tipo1601.CARTAO;
            } else if (tipoFinalizador == TipoDocumentoFinalizador.PIX.getId()
                    || formaPix) {

                // This branch is reached by PIX finalizers and also by card finalizers whose
                // administrator marks them as PIX. The second case can appear when only CARTAO is
                // selected, so the type check is repeated here.
                if (!getModel().getLista1601().contains(Tipo1601.PIX)) {
                    continue;
                }

                // First of up to three entity ids tried in turn for the PIX payee.
                codigoEntidade = getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), false);

                String nomeTerceiroPix = sql.getString(XorStringDecoderB.decode(""));
                // Fallback: runs only while the code is still empty, and then assigns the second
                // entity's code inside the condition. The payer name is replaced with another
                // column when that lookup succeeds or the current name is empty. Example: first
                // code "", name "X", second lookup "E2" gives code E2 and the name from the other
                // column. If the second lookup is also "", the name "X" stays.
                if (Util.stringNullOrEmpty(codigoEntidade) && (!Util.stringNullOrEmpty(codigoEntidade = getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), false)) || Util.stringNullOrEmpty(nomeTerceiroPix))) {
                    nomeTerceiroPix = sql.getString(XorStringDecoderB.decode(""));
                }

                // Third attempt, with the same short-circuit pattern. Once a code has been found,
                // neither the lookup nor the name change runs.
                if (Util.stringNullOrEmpty(codigoEntidade) && (!Util.stringNullOrEmpty(codigoEntidade = getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), false)) || Util.stringNullOrEmpty(nomeTerceiroPix))) {
                    nomeTerceiroPix = sql.getString(XorStringDecoderB.decode(""));
                }

                // Still no entity after three tries: an exception is added that names the payer,
                // or another column when no name is left. The row is still accumulated with an
                // empty entity code.
                if (Util.stringNullOrEmpty(codigoEntidade)) {
                    if(!Util.stringNullOrEmpty(nomeTerceiroPix)) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("") + nomeTerceiroPix + XorStringDecoderB.decode("")));
                    } else {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                    }
                }

                // A non-zero id in this column replaces the finalizer's intermediary with that
                // entity's code.
                if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                    codigoIntermediador = getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), false);
                }
                tipo = Tipo1601.PIX;
            } else if (tipoFinalizador == TipoDocumentoFinalizador.CARTEIRA_DIGITAL.getId()
                    || tipoFinalizador == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO.getId()) {

                // CARTEIRA_DIGITAL_PIX_INTEGRACAO is also requested when only PIX is selected, so
                // wallet rows are dropped here unless CARTEIRA_DIGITAL is selected.
                if (!getModel().getLista1601().contains(Tipo1601.CARTEIRA_DIGITAL)) {
                    continue;
                }

                tipo = Tipo1601.CARTEIRA_DIGITAL;
                // Picks the payee by the first source available: card administrator data when any
                // of the three fields is filled, otherwise an entity id. The last two branches
                // only add an exception and set no code, so the row goes on with an empty entity
                // code.
                if (!Util.stringNullOrEmpty(administradora) || !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) || !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
                    codigoEntidade = getGeradorSpedFiscal().processaParticipanteAdminCartao(administradora, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")));
                } else if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                    codigoEntidade = getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), false);
                } else if (Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                    getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                } else if (Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                    getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                }

                // As in the PIX branch, a non-zero id here replaces the finalizer intermediary
                // with an entity code.
                if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB.decode("")))) {
                    codigoIntermediador = getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decode("")), false);
                }
            } else {
                // Any other finalizer that passed the IN filter, such as RESGATE_DOTZ, which
                // getTiposPDV always adds, is reported as an exception and not accumulated.
                TipoDocumentoFinalizador finalizador = EnumUtils.getPorId(TipoDocumentoFinalizador.class, tipoFinalizador);
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("")+finalizador.getDescricao()+XorStringDecoderB.decode("")));
                continue;
            }

            // Effectively final copies, because the lambda below cannot capture the reassigned
            // locals.
            String finalCodigoEntidade = codigoEntidade;
            String finalCodigoIntermediador = codigoIntermediador;
            // Origin 1 marks PDV rows. The first row for a key fixes the document totals (the
            // services column differs for RPS), and each row then adds its amounts. Example:
            // payments of 30 and 70 on one document with the same payee and intermediary give one
            // Rateio1601 with 100.
            mapRateio.computeIfAbsent(getKeyRateio1601(1,sql.getLong(XorStringDecoderB.decode("")),codigoEntidade,codigoIntermediador),(chave) -> new Rateio1601(1, sql.getLong(XorStringDecoderB.decode("")), finalCodigoEntidade, finalCodigoIntermediador, sql.getBigDecimal(XorStringDecoderB.decode("")), TipoOperacao.RPS.getId().intValue() == tipoOperacao ? sql.getBigDecimal(XorStringDecoderB.decode("")) : sql.getBigDecimal(XorStringDecoderB.decode("")) ))
                    .somaValorPagamentoProdutoServico(valorTotalTipo4)
                    .somaValorCartaoOutros(valorCartaoOutros);

            // Document kind comes from the model column: empty gives CUPOM, NFC-e gives NFCE, SAT
            // gives SAT, and any other model gives an empty string.
            String documento = gerarOrigemImpressao(sql.getString(XorStringDecoderB.decode("")));
            String numeroDocumento = gerarNumeroDocumentoPDV(sql.getString(XorStringDecoderB.decode("")),sql.getString(XorStringDecoderB.decode("")),sql.getInt(XorStringDecoderB.decode("")),sql.getInt(XorStringDecoderB.decode("")));
            LocalDate dataEmissao = sql.getDate("");
            // Only one bucket is non-zero per row, so the total is that row's amount.
            BigDecimal total = valorTotalTipo4.add(valorCartaoOutros);

            BigDecimal totalRecebido = sql.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal servicos = TipoOperacao.RPS.getId().intValue() == tipoOperacao ? sql.getBigDecimal(XorStringDecoderB.decode("")) : sql.getBigDecimal(XorStringDecoderB.decode(""));

            // Serie and subserie are empty for PDV lines. The intermediary code goes into the
            // parameter named codigoInstituicao.
            adicionarImpressao(documento , numeroDocumento , "" , "", dataEmissao,  total , tipo, finalCodigoEntidade, finalCodigoIntermediador, totalRecebido, servicos, valorCartaoOutros);
        }
        sql.close();
    }

    /**
     * Finalizer types to query for the selected 1601 types. The set keeps
     * CARTEIRA_DIGITAL_PIX_INTEGRACAO once when both PIX and CARTEIRA_DIGITAL are selected.
     * RESGATE_DOTZ is always included, whatever is selected.
     */
    private Set<TipoDocumentoFinalizador> getTiposPDV() {
        Set<TipoDocumentoFinalizador> tipos = new HashSet<>();
        if (getModel().getLista1601().contains(Tipo1601.CARTAO)) {
            tipos.add(TipoDocumentoFinalizador.POS_CREDITO);
            tipos.add(TipoDocumentoFinalizador.POS_DEBITO);
            tipos.add(TipoDocumentoFinalizador.TEF);
        }
        if (getModel().getLista1601().contains(Tipo1601.PIX)) {
            tipos.add(TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO);
            tipos.add(TipoDocumentoFinalizador.PIX);
        }
        if (getModel().getLista1601().contains(Tipo1601.CARTEIRA_DIGITAL)) {
            tipos.add(TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO);
            tipos.add(TipoDocumentoFinalizador.CARTEIRA_DIGITAL);
        }
        tipos.add(TipoDocumentoFinalizador.RESGATE_DOTZ);
        return tipos;
    }

    /**
     * Output invoices: one query for card payments and one for PIX, wallet and transfer values.
     * Both keep the branch id, the inclusive date range, status NFE_AUTORIZADA, NORMAL or
     * NFSE_AUTORIZADA, and type SAIDA. Every amount found is accumulated under origin 2 with a
     * zero "other" bucket, and one NF print line is added.
     */
    private void processarNotaFiscal() {

        // The card query runs only when CARTAO is selected.
        if (getModel().getLista1601().contains(Tipo1601.CARTAO)) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            // Requires a non-null column and a second column greater than zero, in addition to the
            // period, branch, status and type filters.
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IS_NOT_NULL));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_QUE,0L));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE,getModel().getDataInicial()));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_IGUAL_QUE,getModel().getDataFinal()));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,getModel().getFilial().getId()));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.CONTIDO_EM,StatusNotaFiscal.NFE_AUTORIZADA.getId(),StatusNotaFiscal.NORMAL.getId(),StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.IGUAL,TipoNotaFiscal.SAIDA.getId()));


            Sql sql = new Sql(select);
            // Each row is handled in the callback, and the callback returns true after adding its
            // row.
            sql.executaQuery(resultado -> {
                // The payee comes from the administrator participant looked up by id, and the
                // intermediary from the per-origin cache.
                String codigoEntidade = getGeradorSpedFiscal().processaParticipanteAdminCartao(resultado.getLong(XorStringDecoderB.decode("")));
                String codigoIntermediador =  getCodigoIntermediadorNF(resultado.getLong(XorStringDecoderB.decode("")));
                Tipo1601 tipo = Tipo1601.CARTAO;

                // Same key format as PDV rows but with origin 2, so invoice and PDV totals never
                // share a Rateio1601 unless every part of the key matches.
                mapRateio.computeIfAbsent(getKeyRateio1601(2,resultado.getLong(XorStringDecoderB.decode("")),codigoEntidade,codigoIntermediador),
                        (chave) -> new Rateio1601(2, resultado.getLong(XorStringDecoderB.decode("")), codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode(""))))
                        .somaValorPagamentoProdutoServico(resultado.getBigDecimal(""))
                        .somaValorCartaoOutros(BigDecimal.ZERO);

                String documento = ImpressaoRegistro1601.NF;
                String numeroDocumento = gerarNumeroNotaCte(resultado.getString(XorStringDecoderB.decode("")),resultado.getString(XorStringDecoderB.decode("")));

                adicionarImpressao(documento , numeroDocumento , "" , "", resultado.getDate(XorStringDecoderB.decode("")),  resultado.getBigDecimal("") , tipo, codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);

                return true;
            });
        }

        // Runs when any of the three non-card types is selected. The branches below still check
        // each type separately.
        if (getModel().getLista1601().contains(Tipo1601.CARTEIRA_DIGITAL) || getModel().getLista1601().contains(Tipo1601.PIX) || getModel().getLista1601().contains(Tipo1601.TRANSFERENCIA) ) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL("", XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""),XorStringDecoderB.decode("")));
            select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MAIOR_IGUAL_QUE,getModel().getDataInicial()));
            select.add(new Condicao(XorStringDecoderB.decode(""),Operador.MENOR_IGUAL_QUE,getModel().getDataFinal()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,getModel().getFilial().getId()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM,StatusNotaFiscal.NFE_AUTORIZADA.getId(),StatusNotaFiscal.NORMAL.getId(),StatusNotaFiscal.NFSE_AUTORIZADA.getId()));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,TipoNotaFiscal.SAIDA.getId()));
            // Appends AND ( a > 0 OR b > 0 OR c > 0 ), so only invoices with at least one positive
            // value among the three columns are read.
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, BigDecimal.ZERO));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));


            Sql sql = new Sql(select);
            sql.executaQuery(resultado -> {
                String codigoIntermediador =  getCodigoIntermediadorNF(resultado.getLong(XorStringDecoderB.decode("")));

                // These three values feed PIX, CARTEIRA_DIGITAL and TRANSFERENCIA in that order.
                // One invoice can therefore produce up to three print lines.
                BigDecimal valorInternet = resultado.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorTerceiros = resultado.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorOutros = resultado.getBigDecimal(XorStringDecoderB.decode(""));

                String numeroDocumento = gerarNumeroNotaCte(resultado.getString(XorStringDecoderB.decode("")),resultado.getString(XorStringDecoderB.decode("")));

                // The SQL filter does not know which types are selected, so each value is used
                // only when its type is selected and the value is non-zero.
                if(getModel().getLista1601().contains(Tipo1601.PIX) && !Util.bigDecimalNullOrZero(valorInternet) ) {
                    Long idEntidade = resultado.getLong(XorStringDecoderB.decode(""));
                    // A null or zero entity id gives an empty code and an exception, but the
                    // amount is still accumulated under that empty code.
                    String codigoEntidade =  !Util.longNullOuZero(idEntidade) ? getGeradorSpedFiscal().processarEntidade(idEntidade, false) : "";
                    Tipo1601 tipo = Tipo1601.PIX;
                    if (Util.longNullOuZero(idEntidade)) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("")+ resultado.getString(XorStringDecoderB.decode(""))+ XorStringDecoderB.decode("")));
                    }
                    // The key holds no payment type. On one invoice with the same payee and
                    // intermediary, PIX 50 and wallet 20 end up in one Rateio1601 with 70.
                    mapRateio.computeIfAbsent(getKeyRateio1601(2,resultado.getLong(XorStringDecoderB.decode("")),codigoEntidade,codigoIntermediador),
                            (chave) -> new Rateio1601(2, resultado.getLong(XorStringDecoderB.decode("")), codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode(""))))
                            .somaValorPagamentoProdutoServico(valorInternet)
                            .somaValorCartaoOutros(BigDecimal.ZERO);

                    String documento = ImpressaoRegistro1601.NF;

                    adicionarImpressao(documento , numeroDocumento , "" , "", resultado.getDate(XorStringDecoderB.decode("")),  valorInternet , tipo, codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);
                }

                // Wallet value, handled like PIX but with its own entity column and exception
                // message.
                if(getModel().getLista1601().contains(Tipo1601.CARTEIRA_DIGITAL) && !Util.bigDecimalNullOrZero(valorTerceiros) ) {
                    Long idEntidade = resultado.getLong(XorStringDecoderB.decode(""));
                    String codigoEntidade =  !Util.longNullOuZero(idEntidade) ? getGeradorSpedFiscal().processarEntidade(idEntidade, false) : "";
                    Tipo1601 tipo = Tipo1601.CARTEIRA_DIGITAL;
                    if (Util.longNullOuZero(idEntidade)) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("")+ resultado.getString(XorStringDecoderB.decode(""))));
                    }

                    mapRateio.computeIfAbsent(getKeyRateio1601(2,resultado.getLong(XorStringDecoderB.decode("")),codigoEntidade,codigoIntermediador),
                            (chave) -> new Rateio1601(2, resultado.getLong(XorStringDecoderB.decode("")), codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode(""))))
                            .somaValorPagamentoProdutoServico(valorTerceiros)
                            .somaValorCartaoOutros(BigDecimal.ZERO);

                    String documento = ImpressaoRegistro1601.NF;
                    adicionarImpressao(documento , numeroDocumento , "" , "", resultado.getDate(XorStringDecoderB.decode("")),  valorTerceiros , tipo, codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);
                }

                // Transfer value, handled like the two branches above.
                if(getModel().getLista1601().contains(Tipo1601.TRANSFERENCIA) && !Util.bigDecimalNullOrZero(valorOutros) ) {
                    Long idEntidade = resultado.getLong(XorStringDecoderB.decode(""));
                    String codigoEntidade =  !Util.longNullOuZero(idEntidade) ? getGeradorSpedFiscal().processarEntidade(idEntidade, false) : "";
                    Tipo1601 tipo = Tipo1601.TRANSFERENCIA;
                    if (Util.longNullOuZero(idEntidade)) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("")+ resultado.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                    }

                    mapRateio.computeIfAbsent(getKeyRateio1601(2,resultado.getLong(XorStringDecoderB.decode("")),codigoEntidade,codigoIntermediador),
                            (chave) -> new Rateio1601(2, resultado.getLong(XorStringDecoderB.decode("")), codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode(""))))
                            .somaValorPagamentoProdutoServico(valorOutros)
                            .somaValorCartaoOutros(BigDecimal.ZERO);

                    String documento = ImpressaoRegistro1601.NF;
                    adicionarImpressao(documento , numeroDocumento , "" , "", resultado.getDate(XorStringDecoderB.decode("")),  valorOutros , tipo, codigoEntidade, codigoIntermediador, resultado.getBigDecimal(XorStringDecoderB.decode("")), resultado.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.ZERO);
                }

                // Returned after the three optional branches, whether or not any of them added
                // anything.
                return true;
            });
        }

    }

    /**
     * Adds financial receipts paid with the selected types. Receipt data for the branch and period
     * is fetched, then the source documents' data is loaded in one batch per origin: 2 for
     * invoices, 1 for PDV operations, -9 for CT-e. Each receipt detail is accumulated and printed.
     */
    private void processarRecebimento() {

        List<TipoAcaoFinanceiro> tipoAcaoFinanceiros = getTiposRecebimento();

        // Nothing to fetch when no selected 1601 type maps to a financial action.
        if (tipoAcaoFinanceiros.size() > 0) {
            GeradorRecebimento1601 gerador = new GeradorRecebimento1601();
            List<DadosRecebimento> dadosRecebimento = gerador.buscaDadosRecebimento(Collections.singletonList(getModel().getFilial().getId()), getModel().getDataInicial(), getModel().getDataFinal(), tipoAcaoFinanceiros.toArray(new TipoAcaoFinanceiro[0]));

            // Distinct origin ids per kind, one IN query each. An empty set returns an empty map
            // without running a query.
            Map<Long, Map<String, Object>> cacheCupons = gerarCacheDadosNfRecebimento(dadosRecebimento.stream().filter(d -> d.getOrigem() == 2).map(DadosRecebimento::getIdOrigem).collect(Collectors.toCollection(HashSet::new)));
            Map<Long, Map<String, Object>> cacheVendas = gerarCacheDadosOperacaoRecebimento(dadosRecebimento.stream().filter(d -> d.getOrigem() == 1).map(DadosRecebimento::getIdOrigem).collect(Collectors.toCollection(HashSet::new)));
            Map<Long, Map<String, Object>> cacheNotaCte = gerarCacheDadosCteRecebimento(dadosRecebimento.stream().filter(d -> d.getOrigem() == -9).map(DadosRecebimento::getIdOrigem).collect(Collectors.toCollection(HashSet::new)));



            for (DadosRecebimento recebimento : dadosRecebimento) {
                BigDecimal valorTotalTipo4 = BigDecimal.ZERO;
                BigDecimal valorCartaoOutros = BigDecimal.ZERO;

                String codigoIntermediador = "";
                String documento = "";
                String numeroDocumento = "";

                int origem = recebimento.getOrigem();
                Long origemId = recebimento.getIdOrigem();
                // A receipt whose origin is not 1, 2 or -9, or whose document was not found, keeps
                // zero totals and empty document text, but its details are still processed.
                if (origem == 2 && cacheCupons.containsKey(origemId)) {
                    Map<String, Object> cupom = cacheCupons.get(origemId);
                    valorTotalTipo4 = (BigDecimal) cupom.get(XorStringDecoderB.decode(""));
                    valorCartaoOutros = (BigDecimal) cupom.get(XorStringDecoderB.decode(""));

                    codigoIntermediador = getCodigoIntermediadorNF((Long) cupom.get(XorStringDecoderB.decode("")));
                    documento = ImpressaoRegistro1601.NF;
                    numeroDocumento = gerarNumeroNotaCte((String)cupom.get(XorStringDecoderB.decode("")),(String)cupom.get(XorStringDecoderB.decode("")));
                } else if (origem == 1 && cacheVendas.containsKey(origemId)) {
                    Map<String, Object> cupom = cacheVendas.get(origemId);
                    valorTotalTipo4 = (BigDecimal) cupom.get(XorStringDecoderB.decode(""));
                    valorCartaoOutros = (BigDecimal) cupom.get(XorStringDecoderB.decode(""));

                    codigoIntermediador = getCodigoIntermediadorPDV((Integer)cupom.get(XorStringDecoderB.decode("")));
                    documento = gerarOrigemImpressao((String)cupom.get(XorStringDecoderB.decode("")));
                    numeroDocumento = gerarNumeroDocumentoPDV((String)cupom.get(XorStringDecoderB.decode("")),(String)cupom.get(XorStringDecoderB.decode("")), (Integer)cupom.get(XorStringDecoderB.decode("")), (Integer)cupom.get(XorStringDecoderB.decode("")));
                } else if (origem == -9 && cacheNotaCte.containsKey(origemId)) {
                    Map<String, Object> cupom = cacheNotaCte.get(origemId);
                    valorTotalTipo4 = (BigDecimal) cupom.get(XorStringDecoderB.decode(""));

                    documento = ImpressaoRegistro1601.CTE;
                    numeroDocumento = gerarNumeroNotaCte((String) cupom.get(XorStringDecoderB.decode("")), (String) cupom.get(XorStringDecoderB.decode("")));
                }

                for (DadosRecebimentoDetalhe detalhe : recebimento.getDetalhes()) {

                    String codigoEntidade;

                    // A current-account id takes priority over the detail's entity id. An account
                    // without an entity gives an empty code.
                    if(!Util.longNullOuZero(detalhe.getIdContaCorrente())) {
                        Long EntidadeByContaCorrente = getIdEntidadeContaCorrente(detalhe.getIdContaCorrente());
                        codigoEntidade = EntidadeByContaCorrente != null ? getGeradorSpedFiscal().processarEntidade(EntidadeByContaCorrente, false) : "";
                    } else {
                        codigoEntidade = getGeradorSpedFiscal().processarEntidade(detalhe.getIdEntidade(), false);
                    }

                    // Effectively final copies for the lambda, taken from the per-receipt values.
                    BigDecimal teste = valorTotalTipo4;
                    String teste2 = codigoIntermediador;
                    BigDecimal teste3 = valorCartaoOutros;
                    // Uses the receipt's own origin and id in the same key format as the other
                    // sources. A PDV or invoice entry with the same origin, id, payee and
                    // intermediary receives these amounts as well.
                    mapRateio.computeIfAbsent(getKeyRateio1601(origem,origemId,codigoEntidade,codigoIntermediador),
                            (chave) -> new Rateio1601(origem, origemId, codigoEntidade, teste2, teste, teste3))
                            .somaValorPagamentoProdutoServico(detalhe.getValor())
                            .somaValorCartaoOutros(BigDecimal.ZERO);

                    // Print line of kind RECEBIMENTO: the receipt's document number, the source
                    // document kind and number in the serie and subserie slots, and the source
                    // document totals in the two value parameters used for the split.
                    adicionarImpressao(ImpressaoRegistro1601.RECEBIMENTO,recebimento.getDocumento() , documento , numeroDocumento , recebimento.getDataRecebimento(),   detalhe.getValor() , buscarTipoPorAcaoFinanceira(detalhe.getTipoAcaoFinanceiro()), codigoEntidade, codigoIntermediador, valorTotalTipo4, valorCartaoOutros, BigDecimal.ZERO);
                }
            }
        }
    }

    /**
     * Maps PIX, CARTEIRA_DIGITAL and CONTA_CORRENTE to their 1601 types. Every other action,
     * including the card actions and null, becomes CARTAO.
     */
    private Tipo1601 buscarTipoPorAcaoFinanceira(TipoAcaoFinanceiro recebimentoDetalhe) {

        if (TipoAcaoFinanceiro.PIX.equals(recebimentoDetalhe)) {
            return Tipo1601.PIX;
        } else if (TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(recebimentoDetalhe)) {
            return Tipo1601.CARTEIRA_DIGITAL;
        } else if (TipoAcaoFinanceiro.CONTA_CORRENTE.equals(recebimentoDetalhe)) {
            return Tipo1601.TRANSFERENCIA;
        }

        return Tipo1601.CARTAO;
    }

    /**
     * Financial actions for the selected types: two card actions for CARTAO and one for each of
     * the other three types. The list is empty when none is selected.
     */
    private List<TipoAcaoFinanceiro> getTiposRecebimento() {
        List<TipoAcaoFinanceiro> tipoAcaoFinanceiros = new ArrayList<>();

        if (getModel().getLista1601().contains(Tipo1601.CARTAO)) {
            tipoAcaoFinanceiros.add(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO);
            tipoAcaoFinanceiros.add(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO);
        }

        if (getModel().getLista1601().contains(Tipo1601.PIX)) {
            tipoAcaoFinanceiros.add(TipoAcaoFinanceiro.PIX);
        }

        if (getModel().getLista1601().contains(Tipo1601.CARTEIRA_DIGITAL)) {
            tipoAcaoFinanceiros.add(TipoAcaoFinanceiro.CARTEIRA_DIGITAL);
        }

        if (getModel().getLista1601().contains(Tipo1601.TRANSFERENCIA)) {
            tipoAcaoFinanceiros.add(TipoAcaoFinanceiro.CONTA_CORRENTE);
        }

        return tipoAcaoFinanceiros;
    }

    /**
     * Plain concatenation with no separator. Origin 1, id 25, entity "E1" and empty intermediary
     * give "125E1", and a null part adds the text "null".
     */
    private String getKeyRateio1601(int origem, Long origemId, String codigoEntidade, String codigoIntermediador) {
        return origem + "" + origemId + "" + codigoEntidade + "" + codigoIntermediador;
    }

    /**
     * Groups rateios into 1601 records by institution code followed by intermediary code, again
     * without a separator.
     */
    private String getKey1601(Rateio1601 rateio1601) {
        return rateio1601.getCodigoInstituicao() + "" + rateio1601.getCodigoIntermediador();
    }

    /**
     * Asks the parent generator only for ids not yet cached. The first result for an id, even
     * null, is reused for the rest of the instance's life.
     */
    private String getCodigoIntermediadorPDV(Integer idFinalizador) {
        if (!cacheIntermediadorPDV.containsKey(idFinalizador)) {
            String codigoIntermediador =  getGeradorSpedFiscal().processarIntermediadorPDV(idFinalizador);
            cacheIntermediadorPDV.put(idFinalizador, codigoIntermediador);
            return codigoIntermediador;
        } else {
            return cacheIntermediadorPDV.get(idFinalizador);
        }
    }

    /**
     * Same caching as the PDV variant, keyed by the invoice origin id.
     */
    private String getCodigoIntermediadorNF(Long tipoOrigem) {
        if (!cacheIntermediadorNF.containsKey(tipoOrigem)) {
            String codigoIntermediador =  getGeradorSpedFiscal().processarIntermediadorNF(tipoOrigem);
            cacheIntermediadorNF.put(tipoOrigem, codigoIntermediador);
            return codigoIntermediador;
        } else {
            return cacheIntermediadorNF.get(tipoOrigem);
        }
    }

    /**
     * Returns null for a null or zero account without querying. The first lookup for an account
     * reads two values through ContaCorrenteCommonRN, caches the entity id and, if that id is null
     * or zero, adds one exception with the account's description.
     */
    private Long getIdEntidadeContaCorrente(Long idContaCorrente) {
        Long idEntidade = null;

        if(!Util.longNullOuZero(idContaCorrente)) {
            if (!cacheContaCorrente.containsKey(idContaCorrente)) {
                Map<String, Object> dados = ContaCorrenteCommonRN.getInstance().buscarValoresPorID(idContaCorrente, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                idEntidade = (Long) dados.get(XorStringDecoderB.decode(""));
                cacheContaCorrente.put(idContaCorrente, idEntidade);

                if (Util.longNullOuZero(idEntidade)) {
                    getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), Registro1601.class , XorStringDecoderB.decode("")+ dados.get(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                }
            } else {
                idEntidade =  cacheContaCorrente.get(idContaCorrente);
            }
        }

        return idEntidade;
    }

    /**
     * Loads PDV operation data for receipts of origin 1. Each row becomes a map with two amounts,
     * three integers and three strings, and processarRecebimento reads them back with the same
     * keys and casts. Returns an empty map for a null or empty id set.
     */
    private Map<Long, Map<String, Object>> gerarCacheDadosOperacaoRecebimento(Set<Long> ids) {
        Map<Long, Map<String, Object>> cacheCupons = new HashMap<>();

        if (ids != null && ids.size() > 0) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));

            select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));

            Sql sql =  new Sql(select);

            sql.executaQuery();
            while (sql.next()) {
                Map<String, Object> cupom = new HashMap<>();
                cupom.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getString(XorStringDecoderB.decode("")));

                // Rows are keyed by the id column, so a duplicate id keeps the last row read.
                cacheCupons.put(sql.getLong(""), cupom);
            }

            sql.close();
        }

        return cacheCupons;
    }

    /**
     * Invoice data for receipts of origin 2: two amounts and an origin id per invoice, keyed by
     * the invoice id. Returns an empty map when there are no ids.
     */
    private Map<Long, Map<String, Object>> gerarCacheDadosNfRecebimento(Set<Long> ids) {
        Map<Long, Map<String, Object>> cacheCupons = new HashMap<>();

        if (ids != null && ids.size() > 0) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));


            Sql sql =  new Sql(select);

            sql.executaQuery();
            while (sql.next()) {
                Map<String, Object> cupom = new HashMap<>();
                cupom.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
                cupom.put(XorStringDecoderB.decode(""), sql.getLong(XorStringDecoderB.decode("")));

                cacheCupons.put(sql.getLong(""), cupom);
            }

            sql.close();
        }

        return cacheCupons;
    }

    /**
     * CT-e data for receipts of origin -9: only the document total, keyed by id. Returns an empty
     * map when there are no ids.
     */
    private Map<Long, Map<String, Object>> gerarCacheDadosCteRecebimento(Set<Long> ids) {
        Map<Long, Map<String, Object>> cacheNotaCte = new HashMap<>();

        if (ids != null && ids.size() > 0) {
            USelect select = new USelect(XorStringDecoderB.decode(""));
            select.add(new ColunaSQL(""));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode("")));
            select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) );

            select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[0])));

            Sql sql =  new Sql(select);

            sql.executaQuery();
            while (sql.next()) {
                Map<String, Object> cte = new HashMap<>();
                cte.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));

                cacheNotaCte.put(sql.getLong(""), cte);
            }

            sql.close();
        }

        return cacheNotaCte;
    }

    /**
     * Splits each rateio's payment into ICMS and ISS parts, in proportion to the document's
     * product and service totals, through RatearValor1601. A null or zero payment leaves both
     * parts at zero. The record is still created, and the rateio's "other" value is still added to
     * it.
     */
    private void gerarRegistro1601(){
        mapRateio.values().forEach(rateio -> {
            BigDecimal valorPagamentoProdutoServico = rateio.getValorPagamentoProdutoServico();

            BigDecimal valorIcms = BigDecimal.ZERO;
            BigDecimal valorIss = BigDecimal.ZERO;

            if (!Util.bigDecimalNullOrZero(valorPagamentoProdutoServico)) {
                RatearValor1601 valor = new RatearValor1601(rateio.getValorTotalDocumento(), rateio.getValorServicoTotalDocumento(), valorPagamentoProdutoServico);

                valorIcms = valor.getProdutos();
                valorIss = valor.getServicos();
            }

            // Rateios with the same institution and intermediary add into one shared Registro1601
            // in the model's map.
            Registro1601 registro1601 = getModel().getRegistros1601().computeIfAbsent(getKey1601(rateio), chave -> new Registro1601(rateio.getCodigoInstituicao(), rateio.getCodigoIntermediador()));
            registro1601.somaValorBrutoVendasISS(valorIss).somaValorBrutoVendasICMS(valorIcms).somaValorOutros(rateio.getValorPagamentoOutros());
        });
    }

    /**
     * Series followed by number, with no separator: series "1" and number "456" give "1456".
     */
    private String gerarNumeroNotaCte(String serie, String numero) {
        return serie + "" + numero;
    }

    /**
     * Without a series, the number is the COO followed by the PDV type: COO 123 and type 4 give
     * "1234". Otherwise it is the series followed by the document number.
     */
    private String gerarNumeroDocumentoPDV(String numeroDocumento, String serie, Integer tipoPDV, Integer coo) {

        String numeroCupom = null;
        if (Util.stringNullOrEmpty(serie)) {
            numeroCupom = coo + "" + tipoPDV;
        } else {
            numeroCupom = serie + "" + numeroDocumento;
        }
        return numeroCupom;
    }

    /**
     * Maps the document model to a print kind. An empty model means CUPOM, and any model other
     * than NFC-e or SAT gives an empty string.
     */
    private String gerarOrigemImpressao(String modelo) {
        String origem = "";

        if (Util.stringNullOrEmpty(modelo)) {
            origem = ImpressaoRegistro1601.CUPOM;
        } else if (ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId().equals(modelo)) {
            origem = ImpressaoRegistro1601.NFCE;
        } else if (ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId().equals(modelo)) {
            origem = ImpressaoRegistro1601.SAT;
        }

        return origem;
    }

    /**
     * Splits the line's total with RatearValor1601, using the received total and services as the
     * proportions, and appends the print line to the model. Every caller passes the intermediary
     * code as codigoInstituicao.
     */
    private void adicionarImpressao(String documento, String numeroDocumento, String serie, String subSerie, LocalDate dataEmissao,
                                    BigDecimal total, Tipo1601 tipo, String codigoEntidade, String codigoInstituicao, BigDecimal valorRecebidoTotalCartaoOutros, BigDecimal servicos, BigDecimal valorOutros) {
        RatearValor1601 ratearValor = new RatearValor1601(valorRecebidoTotalCartaoOutros, servicos, total);

        getModel().getImpressoes1601().add(new ImpressaoRegistro1601(documento, numeroDocumento, serie, subSerie, dataEmissao, total, tipo, codigoEntidade, codigoInstituicao, ratearValor.getProdutos(), ratearValor.getServicos(), valorOutros));
    }



}
