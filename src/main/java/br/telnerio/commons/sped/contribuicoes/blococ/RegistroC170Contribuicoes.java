/*
 * Models one item line of a C170 record for the PIS/COFINS contributions file. It reuses the item
 * data of the fiscal C170 record and adds credit-type, revenue and contribution ids, plus a link
 * to the parent C100 document. getLayout writes the inherited ICMS and IPI fields first, then a
 * PIS group and a COFINS group, in a fixed order. validarRegistro runs the parent checks and then
 * checks the CSTs, the sign of the tax values and the required ids, adding each problem to the
 * shared exception list. registroC100 must be set before validarRegistro runs, because the
 * document direction is read from it.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Keeps the C170 code and description of the fiscal record and implements the Block C PIS/COFINS
 * contract.
 */
@RegistroSpedFiscalAnotacao(registro = "C170", descricao = "Itens do documento (Cód. 01, 1B, 04 e 55)")
public class RegistroC170Contribuicoes extends RegistroC170 implements RegistroBlocoCPisCofins {

    public static final String CFOP_EXCLUSIVO_SERVICO = "";
    /**
     * Credit type id. For a non-cumulative incoming item with positive PIS, validarRegistro
     * requires it.
     */
    private Long idTipoCredito;
    /**
     * Id of the revenue-without-contribution entry. An outgoing untaxed item must carry it
     * whenever ReceitaSemContribuicaoRN.isObrigatorio says so.
     */
    private Long idReceitaSemContribuicao;
    /**
     * Contribution id that validarRegistro requires for outgoing items whose CST or rates call for
     * PIS/COFINS values. The COFINS counterpart below is not checked there.
     */
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoSocialApuradaCofins;
    private RegistroC100Contribuicoes registroC100;
    /**
     * Held apart from the C100 direction. validarRegistro reads direction from registroC100, not
     * from this flag.
     */
    private boolean isEntrada;
    private IndicadorIncidenciaTributaria incidencia;
    /**
     * Starts as an empty string, so getNcm returns empty rather than null until it is set.
     */
    private String ncm = "";
    private String codigoBaseCalculoCredito;
    private String codigoContribuicaoPrevidenciaria;
    private BigDecimal aliquotaContribuicaoPrevidenciaria;

    public RegistroC170Contribuicoes(LocalDate data) {
        super(data);
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long idTipoCredito) {
        this.idTipoCredito = idTipoCredito;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long idReceitaSemContribuicao) {
        this.idReceitaSemContribuicao = idReceitaSemContribuicao;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public void setIdContribuicaoSocialApurada(Long idContribuicaoSocialApurada) {
        this.idContribuicaoSocialApurada = idContribuicaoSocialApurada;
    }

    public boolean isEntrada() {
        return isEntrada;
    }

    public void setEntrada(boolean entrada) {
        isEntrada = entrada;
    }

    public RegistroC100Contribuicoes getRegistroC100() {
        return registroC100;
    }

    public void setRegistroC100(RegistroC100Contribuicoes registroC100) {
        this.registroC100 = registroC100;
    }

    public IndicadorIncidenciaTributaria getIncidencia() {
        return incidencia;
    }

    public void setIncidencia(IndicadorIncidenciaTributaria incidencia) {
        this.incidencia = incidencia;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCodigoContribuicaoPrevidenciaria() {
        return codigoContribuicaoPrevidenciaria;
    }

    public void setCodigoContribuicaoPrevidenciaria(String codigoContribuicaoPrevidenciaria) {
        this.codigoContribuicaoPrevidenciaria = codigoContribuicaoPrevidenciaria;
    }

    public BigDecimal getAliquotaContribuicaoPrevidenciaria() {
        return aliquotaContribuicaoPrevidenciaria;
    }

    public void setAliquotaContribuicaoPrevidenciaria(BigDecimal aliquotaContribuicaoPrevidenciaria) {
        this.aliquotaContribuicaoPrevidenciaria = aliquotaContribuicaoPrevidenciaria;
    }

    @Override
    public String getLayout() {
        // Fields are appended one after another, so the call order here is the column order of the
        // output line.
        StringBuilder str = new StringBuilder();

        appendString(str, getRegistro());
        appendString(str, getSequenciaItem());
        appendString(str, getCodigoItem());
        appendString(str, getDescricaoComplementar());
        appendNumero(str, getQuantidade(), 5);
        appendString(str, getUnidadeMedida());
        appendNumero(str, getValorTotalItem(), 2);
        appendNumero(str, getValorDesconto(), 2);
        appendString(str, getIndicadorMovimentacaoFisica());
        appendString(str, getSituacaoTributaria());
        appendString(str, getCodigoCfop());
        appendString(str, getIdCfop());

        appendNumero(str, getValorBaseICMS(), 2);
        appendNumero(str, getAliquotaICMS(), 2);
        appendNumero(str, getValorICMS(), 2);
        appendNumero(str, getValorBaseICMSSubstituicao(), 2);
        appendNumero(str, getAliquotaICMSSubstituicao(), 2);
        appendNumero(str, getValorICMSSubstituicao(), 2);
        appendString(str, getIndicadorApuracaoIPI());
        appendEnum(str, getCstIPI());
        appendString(str, getCodigoEnquadramentoIPI());
        appendNumero(str, getValorBaseIPI(), 2);
        appendNumero(str, getAliquotaIPI(), 2);
        appendNumero(str, getValorIPI(), 2);

        // PIS fields go in their own builder and are then appended as one group after the IPI
        // fields. The COFINS group below is built the same way.
        StringBuilder strPis = new StringBuilder();
        // A missing CST still writes an empty field, so the following columns keep their
        // positions.
        appendString(strPis, getCstPis() != null ? getCstPis().getId() : "");
        // Only the TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA CST writes base and percent rate through
        // appendNumero, with 2 and 4 decimals. Any other CST, or null, uses appendNumeroEmBranco
        // for them.
        if (getCstPis() != null && getCstPis().equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
            appendNumero(strPis, getValorBasePIS(), 2);
            appendNumero(strPis, getAliquotaPISPercentual(), 4);
        } else {
            appendNumeroEmBranco(strPis, getValorBasePIS(), 2);
            appendNumeroEmBranco(strPis, getAliquotaPISPercentual(), 4);
        }
        // The quantity base (3 decimals) and the rate in reais (4 decimals) always go through
        // appendNumeroEmBranco, whatever the CST. The PIS value always goes through appendNumero.
        appendNumeroEmBranco(strPis, getQuantidadeBasePIS(), 3);
        appendNumeroEmBranco(strPis, getAliquotaPISReais(), 4);
        appendNumero(strPis, getValorPIS(), 2);

        str.append(strPis.toString());

        StringBuilder strCofins = new StringBuilder();
        appendString(strCofins, getCstCofins() != null ? getCstCofins().getId() : "");
        if (getCstCofins() != null && getCstCofins().equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
            appendNumero(strCofins, getValorBaseCofins(), 2);
            appendNumero(strCofins, getAliquotaCofinsPercentual(), 4);
        } else {
            appendNumeroEmBranco(strCofins, getValorBaseCofins(), 2);
            appendNumeroEmBranco(strCofins, getAliquotaCofinsPercentual(), 4);
        }
        appendNumeroEmBranco(strCofins, getQuantidadeBaseCofins(), 3);
        appendNumeroEmBranco(strCofins, getAliquotaCofinsReais(), 4);
        appendNumero(strCofins, getValorCofins(), 2);
        str.append(strCofins.toString());
        appendString(str, getCodigoContaContabil());
        // appendFim is called after the last field, the accounting account code.
        appendFim(str);

        return str.toString();
    }

    @Override
    public List<SpedException> validarRegistro() throws SpedException {
        // Parent checks run first and add to the same exception list that is returned at the end.
        super.validarRegistro();
        // Stays null unless PIS and COFINS both have a CST and the two are equal. Every later
        // check depends on it.
        CstPisCofins cst = null;

        if (getCstCofins() == null) {
            // Each message carries the item code and the fiscal document number, so the faulty
            // line can be located.
            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
        }

        if (getCstPis() == null) {
            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
        }

        if (getCstCofins() != null && getCstPis() != null) {
            // PIS and COFINS must share one CST. If they differ, an error is added and all
            // direction and value checks are skipped.
            if (!getCstCofins().equals(getCstPis())) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
            } else {
                cst = getCstCofins();
            }
        }

        if (cst != null) {
            // The CST must be allowed for the document direction. An incoming C100 uses the CST
            // entry flag; otherwise an outgoing C100 uses the exit flag.
            if (getRegistroC100().isEntrada() && cst.getEntrada() == false) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
            } else if (getRegistroC100().isSaida() && cst.getSaida() == false) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
            }

            // Compares signs rather than amounts, since compareTo gives -1, 0 or 1 and ignores
            // scale. For example, PIS 1.65 against COFINS 0.00 gives 1 against 0 and is flagged,
            // while 0.00 against 0 passes.
            if (getValorPIS().compareTo(BigDecimal.ZERO) != getValorCofins().compareTo(BigDecimal.ZERO)) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
            }

            // A positive PIS value is not accepted with a CST whose tributado flag is false. A
            // null flag skips this check.
            if (getValorPIS().compareTo(BigDecimal.ZERO) > 0) {
                if (cst.getTributado() != null && cst.getTributado() == false) {
                    getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
                }
                // Incoming items that are not CUMULATIVO_2 and carry a positive PIS value need a
                // credit type. A missing one is detected when Util.longNullOuZero holds for
                // idTipoCredito.
                if (getRegistroC100().isEntrada() && !IndicadorIncidenciaTributaria.CUMULATIVO_2.equals(getIncidencia()) && Util.longNullOuZero(getIdTipoCredito()) && (getValorPIS().compareTo(BigDecimal.ZERO) > 0 || getValorCofins().compareTo(BigDecimal.ZERO) > 0)) {
                    getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
                }
            } else {
                // A zero or negative PIS value is flagged when the CST tributado flag is true.
                if (cst.getTributado() != null && cst.getTributado()) {
                    getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
                }
            }

            if (getRegistroC100().isSaida()) {
                // The percent rate is used when present; otherwise the rate in reais is used. The
                // PIS rate on the next line is chosen the same way.
                BigDecimal aliquotaCofins = getAliquotaCofinsPercentual() != null ? getAliquotaCofinsPercentual() : getAliquotaCofinsReais();
                BigDecimal aliquotaPis = getAliquotaPISPercentual() != null ? getAliquotaPISPercentual() : getAliquotaPISReais();
                boolean cstExigeValoresPisCofins = false;

                // tributado is three-valued: true requires values and false does not. For null,
                // the rates decide. For example, PIS 0 and COFINS 7.6 give true because 7.6 is
                // greater than zero.
                if (cst.getTributado() != null && cst.getTributado()) {
                    cstExigeValoresPisCofins = true;
                } else if (cst.getTributado() != null && !cst.getTributado()) {
                    cstExigeValoresPisCofins = false;
                } else if (cst.getTributado() == null) {
                    if (aliquotaCofins.compareTo(BigDecimal.ZERO) > 0 || aliquotaPis.compareTo(BigDecimal.ZERO) > 0) {
                        cstExigeValoresPisCofins = true;
                    } else {
                        cstExigeValoresPisCofins = false;
                    }
                }

                if (cstExigeValoresPisCofins) {
                    // Taxed outgoing items must point to a contribution entry through
                    // idContribuicaoSocialApurada.
                    if (Util.longNullOuZero(getIdContribuicaoSocialApurada())) {
                        getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
                    }
                } else {

                    // For untaxed outgoing items, the rule object decides from the CST and the PIS
                    // rate whether a revenue-without-contribution entry is mandatory.
                    if (ReceitaSemContribuicaoRN.getInstance().isObrigatorio(cst, aliquotaPis)) {
                        if (Util.longNullOuZero(getIdReceitaSemContribuicao())) {
                            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
                        }

                        // Runs even when the id check above has just failed. Any entry found must
                        // have the same CST as this item, and the message then includes both CST
                        // ids.
                        ReceitaSemContribuicao rsc = ReceitaSemContribuicaoRN.getInstance().buscarPorId(getIdReceitaSemContribuicao());

                        if (rsc != null && !rsc.getCst().equals(cst)) {
                            getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + getCodigoItem() + XorStringDecoderB.decode("") + (rsc.getCst() != null ? rsc.getCst().getId() : "") + XorStringDecoderB.decode("") + cst.getId() + XorStringDecoderB.decode("") + getNumeroDocumentoFiscal()));
                        }
                    }

                }
            }
        }

        // The exceptions are returned rather than thrown, so callers receive every problem found
        // in one pass.
        return excecoes;
    }

    /**
     * Stored and exposed here, but it is not written by getLayout and not checked by
     * validarRegistro.
     */
    public String getCodigoBaseCalculoCredito() {
        return codigoBaseCalculoCredito;
    }

    public void setCodigoBaseCalculoCredito(String codigoBaseCalculoCredito) {
        this.codigoBaseCalculoCredito = codigoBaseCalculoCredito;
    }

    public Long getIdContribuicaoSocialApuradaCofins() {
        return idContribuicaoSocialApuradaCofins;
    }

    public void setIdContribuicaoSocialApuradaCofins(Long idContribuicaoSocialApuradaCofins) {
        this.idContribuicaoSocialApuradaCofins = idContribuicaoSocialApuradaCofins;
    }
}
