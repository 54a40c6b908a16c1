/*
 * Builds the service-document records of the fiscal file's B block from query rows and folds them
 * into totals held in maps on a model shared with the owning generator. Per-document entry points
 * create either an individual B020 or add to a B030 consolidated by model, series and date. An
 * item query per document then merges service lines into B025 or B035 children keyed by rate plus
 * service code. apurarISS runs after all documents: it rolls the children into B420, accumulates
 * one B470, groups B020 by participant and operation type into B440, and drops B440 groups without
 * withheld ISS.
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
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.IndicadorOperacaoNotaServico;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB020;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB025;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB030;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB035;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB420;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB440;
import br.telnerio.commons.sped.fiscal.blocob.RegistroB470;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;

import unnamed.XorStringDecoderB;

/**
 * Holds only the generator reference and reaches the model through it on every call, so all totals
 * live in the shared model rather than in this object.
 */
public class GeradorSpedFiscalBlocoB extends AbstractRemota {

    /**
     * Owning generator; it supplies the model whose maps collect every record built here, and it
     * registers participants when processarB020 asks it to.
     */
    private final GeradorSpedFiscal geradorSpedFiscal;

    public GeradorSpedFiscalBlocoB(GeradorSpedFiscal geradorSpedFiscal) {
        super();
        this.geradorSpedFiscal = geradorSpedFiscal;
    }

    public GeradorSpedFiscal getGeradorSpedFiscal() {
        return geradorSpedFiscal;
    }

    /**
     * Looked up through the generator on every call instead of cached, so it always returns
     * whatever model the generator holds at that moment.
     */
    private GeradorSpedFiscalModel getModel() {
        return getGeradorSpedFiscal().getModel();
    }

    /**
     * Reads the current row of a query the caller has already positioned. A model id from the row
     * selects the ModeloNotaFiscal, and models whose isGerarBlocoB flag is false are ignored. The
     * simplified service note goes to the consolidated B030 path; every other model gets its own
     * B020.
     */
    public void processarNotaFiscal(Sql consulta) throws UnicoMensagemUsuarioException {
        ModeloNotaFiscal modeloNotaFiscal = ModeloNotaFiscal.getById(consulta.getString(XorStringDecoderB.decode("")));
        if (modeloNotaFiscal.isGerarBlocoB()) {

            if (modeloNotaFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_DE_SERVICOS_SIMPLIFICADA)) {
                processarB030(consulta, modeloNotaFiscal);
            } else {
                processarB020(consulta, modeloNotaFiscal);
            }
        }
    }

    /**
     * Mirrors a C100 record into a B020 without querying the note header. The operation is fixed
     * as prestado, and material, subcontract, deduction, withheld ISS and withholding base are all
     * zero. codigoMunicipioServico must not be null, because toString is called on it. A later put
     * under the same key replaces the stored B020, and the note's service items are then
     * aggregated into it.
     */
    public void processarNFCe(RegistroC100 registroC100, Long idNotaFiscal, Long codigoMunicipioServico) {
        RegistroB020 registroB020 = new RegistroB020();
        registroB020.setTipoServico(IndicadorOperacaoNotaServico.PRESTADO); // Tipo fixo.
        registroB020.setIndicadorEmitente(registroC100.getTipoEmitente());
        registroB020.setCodigoParticipante(registroC100.getCodigoEntidade());
        registroB020.setCodigoModelo(registroC100.getModelo());
        registroB020.setCodigoSituacaoDocumento(registroC100.getSituacaoDocumento());
        registroB020.setSerieDocumento(registroC100.getSerieDocumento());
        registroB020.setNumeroDocumento(registroC100.getNumeroDocumento());
        registroB020.setChaveDocumento(registroC100.getChaveNFE());
        registroB020.setDataEmissaoDocumento(registroC100.getDataEmissao());
        registroB020.setValorTotalDocumento(registroC100.getValorTotalDocumento());
        registroB020.setValorMaterialTerceiros(BigDecimal.ZERO);
        registroB020.setValorSubempreitada(BigDecimal.ZERO);
        registroB020.setValorDeducaoBase(BigDecimal.ZERO);
        registroB020.setValorISSRetido(BigDecimal.ZERO);
        registroB020.setValorBaseRetencaoISS(BigDecimal.ZERO);
        registroB020.setCodigoMunicipioServico(codigoMunicipioServico.toString());
        getModel().getRegistrosB020().put(idNotaFiscal + XorStringDecoderB.decode(""), registroB020);
        processarB025NFCe(registroB020, idNotaFiscal);
    }

    /**
     * Runs the operation-items query for one document and merges each service row into a B025
     * child of the given B020. processarNFCe sets no ISS base or ISS on the B020, so the sums
     * added here are the only source of those two totals for NFC-e records.
     */
    private void processarB025NFCe(RegistroB020 registroB020, Long idDocumento) {
        Sql consulta = new Sql(getUSelectOperacaoItensServico(idDocumento));
        consulta.executaQuery();
        while (consulta.next()) {
            BigDecimal aliquotaISS = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorContabil = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            String codigoServico = consulta.getString(XorStringDecoderB.decode(""));
            // A missing service code is recorded as a file exception that cites a row reference.
            // The row is still merged, under a key built with that null or empty code.
            if (Util.stringNullOrEmpty(codigoServico)) {
                getModel().getExcecoesArquivo()
                        .add(new SpedException(XorStringDecoderB.decode(""), RegistroB025.class, XorStringDecoderB.decode("") + consulta.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            }
            // The key is a plain string join of rate and code. Rate 5.00 with code 0107 gives
            // 5.000107. BigDecimal.toString keeps the scale, so 5.0 and 5.00 produce different
            // keys and therefore different B025 records.
            String chaveParcialISS = aliquotaISS + codigoServico;
            RegistroB025 registroB025 = registroB020.getRegistrosB025().get(chaveParcialISS);
            if (registroB025 == null) {
                registroB025 = new RegistroB025();
                registroB025.setCodigoServico(codigoServico);
                registroB025.setAliquotaISS(aliquotaISS);
                registroB020.getRegistrosB025().put(chaveParcialISS, registroB025);
            }
            // Every row adds to the B025 it maps to, so several items with the same rate and code
            // collapse into one B025 whose values are their sums.
            registroB025.somaParcelaValorContabil(valorContabil);
            registroB025.somaParcelaValorBaseCalculoISS(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registroB025.somaParcelaValorISS(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registroB020.somaValorBaseISS(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registroB020.somaValorISSDestacado(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            // A null or zero rate marks the line as exempt, and its accounting value is counted
            // both on the B025 and on the parent B020.
            if (Util.bigDecimalNullOrZero(aliquotaISS)) {
                registroB025.somaParcelaValorOperacaoIsentaISS(valorContabil);
                registroB020.somaValorOperacaoIsentaISS(valorContabil);
            }
        }
        // The query is closed only after every row has been merged.
        consulta.close();
    }

    /**
     * Builds one B020 from the current header row. Notes issued by third parties become contracted
     * services with a third-party emitter; all other notes stay prestado with the company as
     * emitter.
     */
    private void processarB020(Sql consulta, ModeloNotaFiscal modeloNotaFiscal) {
        TipoEmitente indicadorEmitente = TipoEmitente.PROPRIO;
        IndicadorOperacaoNotaServico indicadorOperacao = IndicadorOperacaoNotaServico.PRESTADO;

        if (consulta.getString(XorStringDecoderB.decode("")).equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) {
            indicadorOperacao = IndicadorOperacaoNotaServico.CONTRATADO;
            indicadorEmitente = TipoEmitente.TERCEIROS;
        }

        // Status 0, 3 e 6 indicam documento regular; os demais, cancelado.
        SituacaoDocumentoFiscal situacao = null;
        Integer aux = consulta.getInt(XorStringDecoderB.decode(""));
        if (aux == 0 || aux == 3 || aux == 6) {
            situacao = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        } else {
            situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        }

        // A cancelled document keeps this empty participant code and triggers no participant
        // registration.
        String codigoPessoa = "";
        if (situacao.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR)) {
            TipoPessoa tipoPessoa = EnumUtils.getPorId(TipoPessoa.class, consulta.getInt(XorStringDecoderB.decode("")));
            String cpf = Util.apenasNumeros(consulta.getString(XorStringDecoderB.decode("")));
            boolean consideraPF = TipoPessoa.FISICA.equals(tipoPessoa);

            // The participant is left empty only for a natural person whose digits-only CPF is
            // null, empty or equal to a fixed constant. Legal entities, and natural persons with
            // any other CPF, get their code filled and their entity passed to the generator with
            // false.
            if (!(consideraPF && (Util.stringNullOrEmpty(cpf) || cpf.equals(XorStringDecoderB.decode(""))))) {
                codigoPessoa = consulta.getString(XorStringDecoderB.decode(""));
                getGeradorSpedFiscal().processarEntidade(consulta.getLong(XorStringDecoderB.decode("")), false);
            }
        }

        // When the first number column is null or empty, a second column supplies the document
        // number.
        String numeroDocumento = consulta.getString(XorStringDecoderB.decode(""));
        if (Util.stringNullOrEmpty(numeroDocumento)) {
            numeroDocumento = consulta.getString(XorStringDecoderB.decode(""));
        }

        LocalDate dataEmissao = null;
        // The trimmed emission-mode value decides which of two date columns supplies the issue
        // date.
        if (consulta.getString(XorStringDecoderB.decode("")).trim().equals(XorStringDecoderB.decode(""))) {
            dataEmissao = consulta.getDate(XorStringDecoderB.decode(""));
        } else {
            dataEmissao = consulta.getDate(XorStringDecoderB.decode(""));
        }

        // A null or zero municipality id is replaced by a second column. The result must not be
        // null, because toString is called on it below.
        Long codigoMunicipioServico = consulta.getLong(XorStringDecoderB.decode(""));
        if (Util.longNullOuZero(codigoMunicipioServico)) {
            codigoMunicipioServico = consulta.getLong(XorStringDecoderB.decode(""));
        }

        BigDecimal valorISSRetido = consulta.getBigDecimal(XorStringDecoderB.decode(""));
        BigDecimal baseISS = consulta.getBigDecimal(XorStringDecoderB.decode(""));

        RegistroB020 registroB020 = new RegistroB020();
        registroB020.setTipoServico(indicadorOperacao);
        registroB020.setIndicadorEmitente(indicadorEmitente);
        registroB020.setCodigoParticipante(codigoPessoa);
        registroB020.setCodigoModelo(modeloNotaFiscal);
        registroB020.setCodigoSituacaoDocumento(situacao);
        registroB020.setSerieDocumento(consulta.getString(XorStringDecoderB.decode("")));
        registroB020.setNumeroDocumento(numeroDocumento);
        registroB020.setChaveDocumento(consulta.getString(XorStringDecoderB.decode("")));
        registroB020.setDataEmissaoDocumento(dataEmissao);
        registroB020.setValorTotalDocumento(consulta.getBigDecimal(XorStringDecoderB.decode("")));
        registroB020.setValorMaterialTerceiros(BigDecimal.ZERO);
        registroB020.setValorSubempreitada(BigDecimal.ZERO);
        registroB020.setValorDeducaoBase(BigDecimal.ZERO);
        registroB020.setValorBaseISS(baseISS);
        registroB020.setValorISSDestacado(consulta.getBigDecimal(XorStringDecoderB.decode("")));
        registroB020.setValorISSRetido(valorISSRetido);
        // The withholding base equals the ISS base only when some ISS is withheld. For example,
        // base 1000 with 50 withheld gives 1000, while a withheld value of 0 or null gives zero.
        registroB020.setValorBaseRetencaoISS(!Util.bigDecimalNullOrZero(valorISSRetido) ? baseISS : BigDecimal.ZERO);
        registroB020.setCodigoMunicipioServico(codigoMunicipioServico.toString());
        // Stored under an id from the row converted to text, so processing the same id again
        // replaces the earlier B020 instead of adding to it.
        getModel().getRegistrosB020().put(consulta.getLong(XorStringDecoderB.decode("")) + "", registroB020);
        processarB025(registroB020, consulta.getLong(XorStringDecoderB.decode("")));
    }

    /**
     * Works like processarB025NFCe but reads the note-items query and tries a second column for
     * the service code before reporting it as missing. It leaves the B020's ISS base and ISS
     * untouched, because processarB020 already set them from the header.
     */
    private void processarB025(RegistroB020 registroB020, Long idDocumento) {
        Sql consulta = new Sql(getUSelectNotaFiscalItensServico(idDocumento));
        consulta.executaQuery();
        while (consulta.next()) {
            BigDecimal aliquotaISS = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorContabil = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            String codigoServico = consulta.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codigoServico)) {
                codigoServico = consulta.getString(XorStringDecoderB.decode(""));
            }
            if (Util.stringNullOrEmpty(codigoServico)) {
                getModel().getExcecoesArquivo()
                        .add(new SpedException(XorStringDecoderB.decode(""), RegistroB025.class, XorStringDecoderB.decode("") + consulta.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            }
            String chaveParcialISS = aliquotaISS + codigoServico;
            RegistroB025 registroB025 = registroB020.getRegistrosB025().get(chaveParcialISS);
            if (registroB025 == null) {
                registroB025 = new RegistroB025();
                registroB025.setCodigoServico(codigoServico);
                registroB025.setAliquotaISS(aliquotaISS);
                registroB020.getRegistrosB025().put(chaveParcialISS, registroB025);
            }
            registroB025.somaParcelaValorContabil(valorContabil);
            registroB025.somaParcelaValorBaseCalculoISS(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registroB025.somaParcelaValorISS(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            if (Util.bigDecimalNullOrZero(aliquotaISS)) {
                registroB025.somaParcelaValorOperacaoIsentaISS(valorContabil);
                registroB020.somaValorOperacaoIsentaISS(valorContabil);
            }
        }
        consulta.close();
    }

    /**
     * Consolidates simplified service notes: every note sharing model id, series and issue date
     * feeds one B030. A third-party note is reported as a file exception but is still consolidated
     * like any other.
     */
    private void processarB030(Sql consulta, ModeloNotaFiscal modeloNotaFiscal) {
        String modoEmissao = consulta.getString(XorStringDecoderB.decode(""));
        LocalDate dataEmissao = null;
        if (modoEmissao.trim().equals(XorStringDecoderB.decode(""))) {
            dataEmissao = consulta.getDate(XorStringDecoderB.decode(""));
        } else {
            dataEmissao = consulta.getDate(XorStringDecoderB.decode(""));
        }

        // Status 0, 3 e 6 indicam documento regular; os demais, cancelado.
        SituacaoDocumentoFiscal situacao = null;
        Integer aux = consulta.getInt(XorStringDecoderB.decode(""));
        if (aux == 0 || aux == 3 || aux == 6) {
            situacao = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
        } else {
            situacao = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
        }

        String numeroDocumento = consulta.getString(XorStringDecoderB.decode(""));
        if (Util.stringNullOrEmpty(numeroDocumento)) {
            numeroDocumento = consulta.getString(XorStringDecoderB.decode(""));
        }

        if (consulta.getString(XorStringDecoderB.decode("")).equals(TipoEmissaoNotaFiscal.TERCEIROS.getId())) {
            getModel().getExcecoesArquivo()
                    .add(new SpedException(XorStringDecoderB.decode(""), RegistroB025.class, XorStringDecoderB.decode("") + numeroDocumento + XorStringDecoderB.decode("")));
        }

        BigDecimal valorTotal = consulta.getBigDecimal(XorStringDecoderB.decode(""));
        String serie = consulta.getString(XorStringDecoderB.decode(""));
        // The key joins model id, series and the date's text. A null series or date becomes the
        // text null, so such notes still group together.
        String chavePrimaria = modeloNotaFiscal.getId() + "" + serie + "" + dataEmissao;

        RegistroB030 registroB030 = getModel().getRegistrosB030().get(chavePrimaria);
        if (registroB030 == null) {
            registroB030 = new RegistroB030();
            registroB030.setCodigoModelo(modeloNotaFiscal);
            registroB030.setSerieDocumento(serie);
            registroB030.setDataEmissaoDocumentos(dataEmissao);
            getModel().getRegistrosB030().put(chavePrimaria, registroB030);
        }
        // Overwritten on every note, so the B030 ends up holding the number of whichever note for
        // that key was processed last.
        registroB030.setNumeroDocumento(numeroDocumento);
        // Only regular notes add value, base, ISS and items. A cancelled note only increments the
        // B030's cancelled count.
        if (situacao.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR)) {
            registroB030.somaValorTotal(valorTotal);
            registroB030.somaValorAcumuladoBaseISS(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registroB030.somaValorAcumuladoISSDestacado(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            processarB035(registroB030, consulta.getLong(XorStringDecoderB.decode("")));
        } else {
            registroB030.somaQuantidadeDocumentosCancelados();
        }
    }

    /**
     * Same merging as processarB025 but into B035 children of a B030. The exempt value of a line
     * with no rate is also added to the B030's accumulated exempt ISS, which apurarISS later
     * carries into B470.
     */
    private void processarB035(RegistroB030 registroB030, Long idDocumento) {
        Sql consulta = new Sql(getUSelectNotaFiscalItensServico(idDocumento));
        consulta.executaQuery();
        while (consulta.next()) {
            BigDecimal aliquotaISS = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal valorContabil = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            String codigoServico = consulta.getString(XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(codigoServico)) {
                codigoServico = consulta.getString(XorStringDecoderB.decode(""));
            }
            if (Util.stringNullOrEmpty(codigoServico)) {
                getModel().getExcecoesArquivo()
                        .add(new SpedException(XorStringDecoderB.decode(""), RegistroB025.class, XorStringDecoderB.decode("") + consulta.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            }

            String chaveParcialISS = aliquotaISS + codigoServico;
            RegistroB035 registroB035 = registroB030.getRegistrosB035().get(chaveParcialISS);
            if (registroB035 == null) {
                registroB035 = new RegistroB035();
                registroB035.setCodigoServico(codigoServico);
                registroB035.setAliquotaISS(aliquotaISS);
                registroB030.getRegistrosB035().put(chaveParcialISS, registroB035);
            }
            registroB035.somaValorContabilParcela(valorContabil);
            registroB035.somaValorBaseCalculoISSParcela(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            registroB035.somaValorISSParcela(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            if (Util.bigDecimalNullOrZero(aliquotaISS)) {
                registroB035.somaValorOperacoesIsentasISSParcela(valorContabil);
                registroB030.somaValorAcumuladoISSIsento(valorContabil);
            }
        }
        consulta.close();
    }

    /**
     * Builds the note-items query: six plain columns, a further column given with two names in an
     * array, two references, and filters that keep only service-type products of the given
     * document. Callers read the row's values by name, so the names set here and those reads must
     * stay in step.
     */
    private USelect getUSelectNotaFiscalItensServico(Long idDocumento) {

        USelect select = new USelect(XorStringDecoderB.decode(""));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento));

        return select;
    }

    /**
     * Same shape for the operation items used by the NFC-e path. The first column is given two
     * arguments, four plain columns follow, and the same service-type and document filters apply.
     */
    private USelect getUSelectOperacaoItensServico(Long idDocumento) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoRegistroProduto.SERVICO.getId()));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDocumento));

        return select;
    }

    /**
     * Reads only the B030 and B020 maps, so it must run after every document has been processed.
     * The B420, B440 and B470 records are reused rather than reset, so a second run would add
     * every total again.
     */
    public void apurarISS() {
        for (RegistroB030 registroB030 : getModel().getRegistrosB030().values()) {
            for (RegistroB035 registroB035 : registroB030.getRegistrosB035().values()) {
                // Uses the same rate-plus-code key as the children, so a B035 and a B025 with
                // identical rate text and code land in one B420.
                String chaveB420 = registroB035.getAliquotaISS() + registroB035.getCodigoServico();
                RegistroB420 registroB420 = getModel().getRegistrosB420().get(chaveB420);
                if (registroB420 == null) {
                    registroB420 = new RegistroB420();
                    registroB420.setAliquotaISS(registroB035.getAliquotaISS());
                    registroB420.setCodigoServico(registroB035.getCodigoServico());
                    getModel().getRegistrosB420().put(chaveB420, registroB420);
                }
                registroB420.somaTotalizacaoValorContabil(registroB035.getValorContabilParcela());
                registroB420.somaTotalizacaoValorBaseISS(registroB035.getValorBaseCalculoISSParcela());
                registroB420.somaTotalizacaoValorISSIsento(registroB035.getValorOperacoesIsentasISSParcela());
                registroB420.somaTotalizacaoValorISS(registroB035.getValorISSParcela());
            }
            // The single B470 is created on first need. If there are no B030 and no B020 records
            // at all, it stays null.
            RegistroB470 registroB470 = getModel().getRegistrosB470();
            if (registroB470 == null) {
                registroB470 = new RegistroB470();
                getModel().setRegistrosB470(registroB470);
            }
            registroB470.somaValorTotalPrestacaoServico(registroB030.getValorTotal());
            registroB470.somaValorTotalISSIsento(registroB030.getValorAcumuladoISSIsento());
            registroB470.somaValorTotalBaseISS(registroB030.getValorAcumuladoBaseISS());
            registroB470.somaValorTotalISSDestacado(registroB030.getValorAcumuladoISSDestacado());
        }

        for (RegistroB020 registroB020 : getModel().getRegistrosB020().values()) {
            RegistroB470 registroB470 = getModel().getRegistrosB470();
            if (registroB470 == null) {
                registroB470 = new RegistroB470();
                getModel().setRegistrosB470(registroB470);
            }
            // Only services rendered feed B420 and B470. Contracted B020 records skip this step
            // and contribute only to B440.
            if (IndicadorOperacaoNotaServico.PRESTADO.equals(registroB020.getTipoServico())) {
                for (RegistroB025 registroB025 : registroB020.getRegistrosB025().values()) {
                    String chaveB420 = registroB025.getAliquotaISS() + registroB025.getCodigoServico();
                    RegistroB420 registroB420 = getModel().getRegistrosB420().get(chaveB420);
                    if (registroB420 == null) {
                        registroB420 = new RegistroB420();
                        registroB420.setAliquotaISS(registroB025.getAliquotaISS());
                        registroB420.setCodigoServico(registroB025.getCodigoServico());
                        getModel().getRegistrosB420().put(chaveB420, registroB420);
                    }
                    registroB420.somaTotalizacaoValorContabil(registroB025.getParcelaValorContabil());
                    registroB420.somaTotalizacaoValorBaseISS(registroB025.getParcelaValorBaseCalculoISS());
                    registroB420.somaTotalizacaoValorISSIsento(registroB025.getParcelaValorOperacaoIsentaISS());
                    registroB420.somaTotalizacaoValorISS(registroB025.getParcelaValorISS());
                }
                registroB470.somaValorTotalPrestacaoServico(registroB020.getValorTotalDocumento());
                registroB470.somaValorTotalISSIsento(registroB020.getValorOperacaoIsentaISS());
                registroB470.somaValorTotalBaseISS(registroB020.getValorBaseISS());
                registroB470.somaValorTotalISSDestacado(registroB020.getValorISSDestacado());
                registroB470.somaValorTotalBaseRetencaoISS(registroB020.getValorBaseRetencaoISS());
                registroB470.somaValorTotalISSRetido(registroB020.getValorISSRetido());
            }
            // The key joins participant code and operation-type id; for example, code ABC with
            // type id 1 gives ABC1. Every B020, rendered or contracted, adds its total,
            // withholding base and withheld ISS to its group.
            String chaveB440 = registroB020.getCodigoParticipante() + ""
                    + registroB020.getTipoServico().getId();
            RegistroB440 registroB440 = getModel().getRegistrosB440().get(chaveB440);
            if (registroB440 == null) {
                registroB440 = new RegistroB440();
                registroB440.setCodigoParticipante(registroB020.getCodigoParticipante());
                registroB440.setTipoServico(registroB020.getTipoServico());
                getModel().getRegistrosB440().put(chaveB440, registroB440);
            }
            registroB440.somaTotalizacaoValorContabil(registroB020.getValorTotalDocumento());
            registroB440.somaTotalizacaoValorBaseRetencaoISS(registroB020.getValorBaseRetencaoISS());
            registroB440.somaTotalizacaoValorISSRetido(registroB020.getValorISSRetido());
        }

        // Removal goes through the iterator so that the key set can shrink during traversal.
        // Groups whose withheld ISS totals null or zero are dropped, leaving B440 entries only for
        // groups with withholding.
        for (Iterator<String> iter = getModel().getRegistrosB440().keySet().iterator(); iter.hasNext(); ) {
            String codigoB440 = iter.next();
            RegistroB440 registroB440 = getModel().getRegistrosB440().get(codigoB440);
            BigDecimal valorISSRetido = registroB440.getTotalizacaoValorISSRetido();
            if (Util.bigDecimalNullOrZero(valorISSRetido)) {
                iter.remove();
            }
        }
    }
}
