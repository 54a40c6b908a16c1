/*
 * Models one SPED Fiscal C100 invoice record and its child data: C170 items, C190 entries keyed by
 * CFOP, C195 observations, C101/C130 records, effective-ICMS lists and RS tax-benefit totals.
 * Callers fill it through the add and set methods. getLayout then writes the record line, picking
 * its field set from the document situation and model. validarRegistro checks required fields and
 * compares header totals with the item sums, adding one SpedException per failed rule. Items
 * should be added after the document number is set, because addItem copies that number into each
 * item.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Registro C100: NOTA FISCAL (CÓDIGO 01), NOTA FISCAL AVULSA (CÓDIGO
 * 1B), NOTA FISCAL DE PRODUTOR (CÓDIGO 04) e NF-e (Código 55).
 */
@RegistroSpedFiscalAnotacao(registro = "C100", descricao = "Nota fiscal (Cód. 01), Nota fiscal avulsa (Cód. 1B), nota fiscal de produtor (Cód. 04) e NFE (Cód. 55)")
public class RegistroC100 extends RegistroDocumentoFiscal implements RegistroBlocoC {
    public static final long serialVersionUID = 5499955971941882547L;
    /**
     * Tolerance for the ICMS base and ICMS total checks in validarRegistro: a gap between item
     * sums and header up to this amount is accepted, anything larger is reported.
     */
    public static final BigDecimal TRES_CENTAVOS = new BigDecimal(XorStringDecoderB.decode(""));
    /**
     * Joins the ids of the four cancelled, denied or voided situations into one text. Callers test
     * membership with String.contains on this text, so it is a substring search over the joined
     * ids, not a set lookup.
     */
    public static final String DOCUMENTOS_CANCELADOS = new StringBuilder().append(SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO.getId())
                                                                           .append("")
                                                                           .append(SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO_EXTEMPORANEO.getId())
                                                                           .append("")
                                                                           .append(SituacaoDocumentoFiscal.NFE_DENEGADA.getId())
                                                                           .append("")
                                                                           .append(SituacaoDocumentoFiscal.NFE_NUMERACAO_INUTILIZADA.getId())
                                                                           .toString();

    /**
     * The six invoice models that belong to this record, wrapped so callers cannot add or remove
     * entries.
     */
    public static final Collection<ModeloNotaFiscal> MODELOS_C100 =
            Collections.unmodifiableCollection(Arrays.asList(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1,
                                                             ModeloNotaFiscal.NOTA_FISCAL_MODELO_01,
                                                             ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A,
                                                             ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL,
                                                             ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA,
                                                             ModeloNotaFiscal.NOTA_FISCAL_MODELO_1B));

    /**
     * Items in insertion order; addItem numbers them from 1 by their position here.
     */
    private final List<RegistroC170> itens = new ArrayList<>();
    /**
     * Items kept apart from the main list and used only when that list is empty; see
     * getItensRegimeEspecial.
     */
    private List<RegistroC170> itensApenasParaEncerramento = new ArrayList<>();
    /**
     * C190 entries keyed by whatever key the caller passes to addCfop; setCfops swaps the whole
     * map, so later adds go to the new map.
     */
    private Map<String, RegistroC190> cfops = new HashMap<>();
    /**
     * C195 observations keyed by caller-supplied keys; a repeated key replaces the earlier entry.
     */
    private final Map<String, RegistroC195> registrosC195 = new HashMap<>();
    private RegistroC130 registroC130;
    private String uf;
    private RegistroC101 registroC101;

    private boolean formatarSerie;
    /**
     * Created lazily by their getters, so these stay null until first read.
     */
    private List<RegistroICMSEfetivoSaida> listaIcmsEfetivo;
    private List<RegistroICMSEfetivoEntrada> listaIcmsEfetivoEntrada;

    private boolean documentoSubstituidoENaoCancelado;
    private List<RegistroC170> itensNFCeExportacaoContabilidade = new ArrayList<>();
    /**
     * Benefit totals keyed by code followed by description; filled only through
     * adicionaBeneficioFiscalRS.
     */
    private Map<String, AgrupadorBeneficioFiscalRS> mapAgrupadorBeneficio = new HashMap<>();

    public RegistroC100() {
        // Defaults to no final generation date and no series padding.
        this(null, false);
    }

    public RegistroC100(LocalDate dataFinalGeracao, boolean formatarSerie) {
        setDataFinalGeracao(dataFinalGeracao);
        this.formatarSerie = formatarSerie;
    }

    public List<RegistroC170> getItens() {
        return this.itens;
    }

    /**
     * @return the cfops
     */
    public Map<String, RegistroC190> getCfops() {
        return cfops;
    }

    public RegistroC190 getCfop(String cfop) {
        return getCfops().get(cfop);
    }

    public Map<String, RegistroC195> getRegistrosC195() {
        return registrosC195;
    }

    public void addRegistrosC195(String chave, RegistroC195 registroC195) {
        this.registrosC195.put(chave, registroC195);
    }

    @Override
    public String getSerieDocumento() {
        // Padding applies only when formatarSerie is on, the model is present and flags C100
        // padding, and the series is shorter than three characters. Example: series "7" is passed
        // to Util.zeroEsquerda with width 3, while "123" is returned unchanged.
        String serie = super.getSerieDocumento();

        if (formatarSerie) {
            if (getModelo() != null && getModelo().isFormatarSerieC100() && serie.length() < 3) {
                serie = Util.zeroEsquerda(serie, 3);
            }
        }

        return serie;
    }

    public void addItem(RegistroC170 item) {
        // The item takes the document number current at this moment, so setting the number
        // afterwards does not reach items already added.
        item.setNumeroDocumentoFiscal(getNumeroDocumento());
        // Sequence is 1-based and follows list size: the first item gets 1 and the third gets 3.
        item.setSequenciaItem(getItens().size() + 1);
        getItens().add(item);
    }

    public void addCfop(String chave, RegistroC190 registroC190) {
        getCfops().put(chave, registroC190);
    }

    /**
     * @return o valor de registroC130
     */
    public RegistroC130 getRegistroC130() {
        return registroC130;
    }

    /**
     * @param registroC130 - O novo valor de registroC130 a ser definido.
     */
    public void setRegistroC130(RegistroC130 registroC130) {
        this.registroC130 = registroC130;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public List<RegistroC170> getItensApenasParaEncerramento() {
        return itensApenasParaEncerramento;
    }

    public void setItensApenasParaEncerramento(List<RegistroC170> itens) {
        this.itensApenasParaEncerramento = itens;
    }

    /**
     * Picks the item source in a fixed order: the main items if Util.listNullOrEmpty says they are
     * not empty, otherwise the closing-only items, otherwise the NFC-e export list. The last list
     * is returned even when it is empty.
     */
    public List<RegistroC170> getItensRegimeEspecial() {
        if (!Util.listNullOrEmpty(this.getItens())) {
            return this.getItens();
        } else if (!Util.listNullOrEmpty(this.getItensApenasParaEncerramento())) {
            return this.getItensApenasParaEncerramento();
        }
        return this.getItensNFCeExportacaoContabilidade();
    }

    /**
     * @return the registroC101
     */
    public RegistroC101 getRegistroC101() {
        return registroC101;
    }

    /**
     * @param registroC101 the registroC101 to set
     */
    public void setRegistroC101(RegistroC101 registroC101) {
        this.registroC101 = registroC101;
    }

    public void setCfops(Map<String, RegistroC190> cfops) {
        this.cfops = cfops;
    }

    public boolean isFormatarSerie() {
        return formatarSerie;
    }

    public void setFormatarSerie(boolean formatarSerie) {
        this.formatarSerie = formatarSerie;
    }

    public List<RegistroICMSEfetivoSaida> getListaIcmsEfetivo() {
        // Creates the list on first access, so callers can append without a null check; a later
        // setListaIcmsEfetivo(null) makes the next call create a fresh list.
        if (listaIcmsEfetivo == null) {
            listaIcmsEfetivo = new ArrayList<>();
        }
        return listaIcmsEfetivo;
    }

    public void setListaIcmsEfetivo(List<RegistroICMSEfetivoSaida> listaIcmsEfetivo) {
        this.listaIcmsEfetivo = listaIcmsEfetivo;
    }

    public List<RegistroICMSEfetivoEntrada> getListaIcmsEfetivoEntrada() {
        // Same lazy creation as the outgoing list, kept separately for incoming effective-ICMS
        // records.
        if (listaIcmsEfetivoEntrada == null) {
            listaIcmsEfetivoEntrada = new ArrayList<>();
        }
        return listaIcmsEfetivoEntrada;
    }

    public void setListaIcmsEfetivoEntrada(List<RegistroICMSEfetivoEntrada> listaIcmsEfetivoEntrada) {
        this.listaIcmsEfetivoEntrada = listaIcmsEfetivoEntrada;
    }

    public boolean isDocumentoSubstituidoENaoCancelado() {
        return documentoSubstituidoENaoCancelado;
    }

    public void setDocumentoSubstituidoENaoCancelado(boolean documentoSubstituidoENaoCancelado) {
        this.documentoSubstituidoENaoCancelado = documentoSubstituidoENaoCancelado;
    }

    public List<RegistroC170> getItensNFCeExportacaoContabilidade() {
        return itensNFCeExportacaoContabilidade;
    }

    @Override
    public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
        // Tells the shared record code that observations for this record are C195 records.
        return RegistroC195.class;
    }

    @Override
    public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
        // The cast expects the object to be a RegistroC195; any other subtype makes it throw
        // ClassCastException before anything is stored.
        addRegistrosC195(chave, (RegistroC195) registroObservacaoFiscal);
    }

    public void adicionaBeneficioFiscalRS(String codigo, String descricao, BigDecimal valorBeneficio) {
        // Codes that Util.stringNullOrEmpty reports as null or empty are ignored.
        if (!Util.stringNullOrEmpty(codigo)) {
            // Key is code followed by description, so ("A1","X") gives "A1X". Repeated calls with
            // the same pair reach the same grouper through somaValor, and a null description goes
            // into the key as the text "null".
            mapAgrupadorBeneficio.computeIfAbsent(new StringBuilder().append(codigo).append(descricao).toString(),
                                                  k -> new AgrupadorBeneficioFiscalRS(codigo, descricao)).somaValor(valorBeneficio);
        }
    }

    public Map<String, AgrupadorBeneficioFiscalRS> getMapAgrupadorBeneficio() {
        return mapAgrupadorBeneficio;
    }

    public boolean isValidoRegimeEspecial(TipoOperacao tipoOperacao) {
        // Valid only when the given operation type equals this record's type and the situation is
        // set and reports isTributa. A null situation gives false.
        return (tipoOperacao.equals(this.getTipoOperacao()) && this.getSituacaoDocumento() != null && this.getSituacaoDocumento().isTributa());
    }

    @Override
    public String getLayout() {
        // Starts with the record id, operation type and emitter type, then fills the remaining
        // fields from one of four branches chosen by situation and model. appendFim closes the
        // line in every branch.
        StringBuilder linha = new StringBuilder();
        appendString(linha, getRegistro());// 1
        appendString(linha, getTipoOperacao().getId());
        appendString(linha, getTipoEmitente().getId());

        // Special-regime documents take this branch unless NotaFiscalCommonRN classifies the
        // series and model as a standalone NF-e. Such documents then fall through to the later
        // branches.
        if (SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL.equals(getSituacaoDocumento())
                && !NotaFiscalCommonRN.getInstance().isNfeAvulsa(getSerieDocumento(), getModelo().getId())) {
            // Only identification fields and the issue date are filled here; the fields after them
            // are fixed values.
            appendString(linha, getCodigoEntidade());
            appendString(linha, getModelo().getModeloSpedFiscal());
            appendString(linha, getSituacaoDocumento().getId());
            appendString(linha, getSerieDocumento());
            appendString(linha, getNumeroDocumento());
            appendString(linha, getChaveNFE());
            appendData(linha, getDataEmissao());
            appendString(linha, "");
            // The next field depends on whether the branch UF from getUfFilial equals a fixed
            // code.
            if (XorStringDecoderB.decode("").equals(getUfFilial())) {
                appendString(linha, "");
            } else {
                appendString(linha, "");
            }
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
        } else if (getSituacaoDocumento() != null && DOCUMENTOS_CANCELADOS.contains(getSituacaoDocumento().getId())) {

            appendString(linha, "");
            appendString(linha, getModelo().getModeloSpedFiscal());
            appendString(linha, getSituacaoDocumento().getId());
            appendString(linha, getSerieDocumento());
            appendString(linha, getNumeroDocumento());
            appendString(linha, getChaveNFE());
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
        } else if (getModelo() == ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) {
            appendString(linha, ""); // NUNCA VAI TER CÓDIGO ENTIDADE PRA CONSUMIDOR FINAL.
            appendString(linha, getModelo().getModeloSpedFiscal());
            // A null situation becomes an empty field here instead of failing, unlike the other
            // branches.
            appendString(linha, getSituacaoDocumento() != null ? getSituacaoDocumento().getId() : "");
            appendString(linha, getSerieDocumento());
            appendString(linha, getNumeroDocumento());
            appendString(linha, getChaveNFE());
            appendData(linha, getDataEmissao());
            appendData(linha, getDataEntradaSaida());
            appendNumero(linha, getValorTotalDocumento(), 2);
            appendString(linha, getTipoPagamento().getId());
            appendNumero(linha, getValorDesconto(), 2);
            appendNumero(linha, getValorAbatimento(), 2);
            appendNumero(linha, getValorTotalProduto(), 2);
            appendString(linha, getIndicadorFrete().getId());
            appendNumero(linha, getValorFrete(), 2);
            appendNumero(linha, getValorSeguro(), 2);
            appendNumero(linha, getValorOutrasDespesas(), 2);
            // NFC-e fields stop at the ICMS base and value; ICMS-ST, IPI, PIS and Cofins are
            // blank.
            appendNumero(linha, getValorBaseICMS(), 2);
            appendNumero(linha, getValorICMS(), 2);
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
            appendString(linha, "");
        } else {
            // Default branch for every other document: the full field set with amounts written to
            // two decimals.
            appendString(linha, getCodigoEntidade());
            appendString(linha, getModelo().getModeloSpedFiscal());
            appendString(linha, getSituacaoDocumento().getId());
            appendString(linha, getSerieDocumento());
            appendString(linha, getNumeroDocumento());
            appendString(linha, getChaveNFE());
            appendData(linha, getDataEmissao());
            appendData(linha, getDataEntradaSaida());
            appendNumero(linha, getValorTotalDocumento(), 2);
            appendString(linha, getTipoPagamento().getId());
            appendNumero(linha, getValorDesconto(), 2);
            appendNumero(linha, getValorAbatimento(), 2);
            appendNumero(linha, getValorTotalProduto(), 2);

            // The freight indicator comes from a different source under the 2012 layout. A missing
            // 2012 freight type falls back to a fixed code.
            if (!is2012()) {
                appendString(linha, getIndicadorFrete().getId());
            } else {
                appendString(linha, getTipoFrete2012() != null ? getTipoFrete2012().getId() : XorStringDecoderB.decode(""));
            }

            appendNumero(linha, getValorFrete(), 2);
            appendNumero(linha, getValorSeguro(), 2);
            appendNumero(linha, getValorOutrasDespesas(), 2);
            appendNumero(linha, getValorBaseICMS(), 2);
            appendNumero(linha, getValorICMS(), 2);
            appendNumero(linha, getValorBaseICMSSubistituicao(), 2);
            appendNumero(linha, getValorICMSSubistituicao(), 2);
            appendNumero(linha, getValorIPI(), 2);

            // PIS and Cofins amounts go out only when isEnviarDadosPisCofinsSpedFiscal is set.
            // Otherwise four blank fields keep the later positions in place.
            if (isEnviarDadosPisCofinsSpedFiscal()) {
                appendNumero(linha, getValorPIS(), 2);
                appendNumero(linha, getValorCofins(), 2);
                appendNumero(linha, getValorPISSubstituicao(), 2);
                appendNumero(linha, getValorCofinsSubstituicao(), 2);
            } else {
                appendString(linha, "");
                appendString(linha, "");
                appendString(linha, "");
                appendString(linha, "");
            }

        }
        appendFim(linha);


        return linha.toString();
    }

    @Override
    public List<SpedException> validarRegistro() throws SpedException {
        // Rules run only when the situation is set and is not one of the cancelled ids; otherwise
        // the list is returned with nothing new added.
        if (this.getSituacaoDocumento() != null && !DOCUMENTOS_CANCELADOS.contains(this.getSituacaoDocumento().getId())) {
            // An empty entity code is an error for every model except NFC-e, which never carries
            // an entity.
            if (getCodigoEntidade().trim().isEmpty() && getModelo() != ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                    this.getClass(),
                                                    new StringBuilder().append(XorStringDecoderB.decode("")).append(getTipoOperacao().getDescricao()).append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).append(getSerieDocumento()).append(XorStringDecoderB.decode("")).append(getDescricaoEntidade()).toString()));
            }

            // Before the 2012 layout, a missing access key is reported only for NF-e issued by the
            // company itself.
            if (!is2012()) {
                if (getTipoEmitente().equals(TipoEmitente.PROPRIO) && getModelo().equals(
                        ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA) && getChaveNFE().trim().isEmpty()) {
                    getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                        this.getClass(),
                                                        new StringBuilder().append(XorStringDecoderB.decode("")).append(getTipoOperacao().getDescricao()).append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).append(getSerieDocumento()).append(XorStringDecoderB.decode("")).toString()));
                }

            } else {
                // Under the 2012 layout every NF-e without an access key is reported unless its
                // situation is INVALIDO. The message depends on whether the company or a third
                // party issued it.
                if (getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA) && getChaveNFE().trim().isEmpty() && !SituacaoDocumentoFiscal.INVALIDO.equals(
                        this.getSituacaoDocumento())) {
                    if (getTipoEmitente().equals(TipoEmitente.PROPRIO)) {
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                            this.getClass(),
                                                            new StringBuilder().append(XorStringDecoderB.decode("")).append(getTipoOperacao().getDescricao()).append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).append(getSerieDocumento()).append(XorStringDecoderB.decode("")).toString()));
                    } else {
                        String mensagem = "";
                        // For third-party NF-e, a final generation date earlier than a fixed
                        // cutoff adds an extra prefix to the message. A null date never adds it.
                        if (getDataFinalGeracao() != null && getDataFinalGeracao().compareTo(DataHoraFactory.of(2012, 04, 01)) < 0) {
                            mensagem = XorStringDecoderB.decode("");
                        }
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                            this.getClass(),
                                                            new StringBuilder().append(mensagem)
                                                                               .append(XorStringDecoderB.decode(""))
                                                                               .append(getTipoOperacao().getDescricao())
                                                                               .append(XorStringDecoderB.decode(""))
                                                                               .append(getNumeroDocumento())
                                                                               .append(XorStringDecoderB.decode(""))
                                                                               .append(getSerieDocumento())
                                                                               .append(XorStringDecoderB.decode(""))
                                                                               .toString()));
                    }
                }
            }

            if (this.getNumeroDocumento().contains("")) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                    this.getClass(),
                                                    new StringBuilder().append(XorStringDecoderB.decode(""))
                                                                       .append(getTipoOperacao().getDescricao())
                                                                       .append(XorStringDecoderB.decode(""))
                                                                       .append(getNumeroDocumento())
                                                                       .append(XorStringDecoderB.decode(""))
                                                                       .append(getSerieDocumento())
                                                                       .append(XorStringDecoderB.decode(""))
                                                                       .toString()));
            }

            // Totals are checked for every document except NF-e issued by the company itself.
            if (!getTipoEmitente().equals(
                    TipoEmitente.PROPRIO) || !getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
                BigDecimal somaICMSSubstituicao = BigDecimal.ZERO;
                BigDecimal somaBaseICMS = BigDecimal.ZERO;
                BigDecimal somaICMS = BigDecimal.ZERO;
                BigDecimal somaIPI = BigDecimal.ZERO;
                BigDecimal somaPIS = BigDecimal.ZERO;
                BigDecimal somaCofins = BigDecimal.ZERO;

                List<? extends RegistroC170> itens = this.getItens();

                // The contributions subclass keeps its items in its own list, so its sums use
                // getRegistroC170 instead of getItens.
                if (this instanceof RegistroC100Contribuicoes) {
                    itens = ((RegistroC100Contribuicoes) this).getRegistroC170();
                }

                // NFC-e skips the summing, so for it the sums stay zero and the next block does
                // not run.
                if (!getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA)) {
                    for (RegistroC170 item : itens) {
                        somaICMSSubstituicao = somaICMSSubstituicao.add(item.getValorICMSSubstituicao());
                        somaBaseICMS = somaBaseICMS.add(item.getValorBaseICMS());
                        somaICMS = somaICMS.add(item.getValorICMS());
                        somaIPI = somaIPI.add(item.getValorIPI());
                        somaPIS = somaPIS.add(item.getValorPIS());
                        somaCofins = somaCofins.add(item.getValorCofins());
                    }

                    BigDecimal diferenca;
                    // Base and ICMS allow a small gap. Example: items 100.00 and 50.01 sum to
                    // 150.01 against a header of 150.00, a difference of 0.01, reported only if it
                    // exceeds TRES_CENTAVOS.
                    if (somaBaseICMS.compareTo(this.getValorBaseICMS()) != 0) {
                        diferenca = (somaBaseICMS.subtract(this.getValorBaseICMS())).abs();
                        if (diferenca.compareTo(TRES_CENTAVOS) > 0) {
                            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                                this.getClass(),
                                                                new StringBuilder().append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).toString()));
                        }
                    }
                    if (somaICMS.compareTo(this.getValorICMS()) != 0) {
                        diferenca = (somaICMS.subtract(this.getValorICMS())).abs();
                        if (diferenca.compareTo(TRES_CENTAVOS) > 0) {
                            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                                this.getClass(),
                                                                new StringBuilder().append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).toString()));
                        }
                    }
                }
                if (getModelo() != ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) {
                    // ICMS-ST, IPI, PIS and Cofins must match exactly. compareTo ignores scale, so
                    // 10.0 and 10.00 count as equal.
                    if (somaICMSSubstituicao.compareTo(this.getValorICMSSubistituicao()) != 0) {
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                            this.getClass(),
                                                            new StringBuilder().append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).toString()));

                    }
                    if (somaIPI.compareTo(this.getValorIPI()) != 0) {
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                            this.getClass(),
                                                            new StringBuilder().append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).toString()));
                    }
                    if (somaPIS.compareTo(this.getValorPIS()) != 0) {
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                            this.getClass(),
                                                            new StringBuilder().append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).toString()));
                    }
                    if (somaCofins.compareTo(this.getValorCofins()) != 0) {
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""),
                                                            this.getClass(),
                                                            new StringBuilder().append(XorStringDecoderB.decode("")).append(getNumeroDocumento()).append(XorStringDecoderB.decode("")).toString()));
                    }
                }
            }
        }
        // Returns the shared exception list; each call appends to it again, so two calls on the
        // same record hold each finding twice.
        return excecoes;
    }
}
