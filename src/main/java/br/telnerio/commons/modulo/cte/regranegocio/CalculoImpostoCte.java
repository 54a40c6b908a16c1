/*
 * Calculates the taxes of a transport document (ConhecimentoTransporte) and writes every result
 * straight back onto that document through its setters. The constructor does all the work: it
 * loads the branch and the operation nature, resolves the state acronym that keys every CfopEstado
 * lookup, and picks one of two paths. Branches under Simples Nacional get a fixed CST plus DIFAL.
 * Other branches run the staged ICMS chain, whose later stages read values that earlier stages
 * left on the document. Both paths end with the IBS/CBS/IS calculation, so any caller that builds
 * this object recalculates the document in place.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCalculoImpostoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImpostoIbsCbsIs;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields of its own, so all state between the steps is carried by the
 * ConhecimentoTransporte passed to the constructor.
 */
public class CalculoImpostoCte extends AbstractRegraNegocioSimplificada
{

    /**
     * tipoCalculo only matters on the non-Simples path, where it picks the first stage of the
     * chain. A missing operation nature or an unresolvable state stops the calculation with a
     * user-facing exception before anything is written.
     */
    public CalculoImpostoCte(ConhecimentoTransporte conhecimento, TipoCalculoImpostoCte tipoCalculo) throws UnicoMensagemUsuarioException
    {

        Filial filial = FilialCommonRN.getInstance().buscarPorId(conhecimento.getIdFilial());
        NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(conhecimento.getIdNaturezaOperacao());

        // Checked before any tax step, because every CfopEstado lookup and the PIS/COFINS step
        // read the nature's id or fields.
        if (natureza == null)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Resolved once and passed to every step, so all CfopEstado lookups in one run use the
        // same state.
        String siglaEstado = getEstado(conhecimento);

        // On the Simples Nacional path the CST is forced to OUTROS and the service total equals
        // the service value, with no ICMS base, rate or value steps. Only DIFAL runs, and it reads
        // whatever ICMS value the document already holds.
        if (isSimplesNacional(filial))
        {
            conhecimento.setCstIcms(CstICMS.OUTROS);
            conhecimento.setValorTotalPrestacaoServicos(conhecimento.getValorPrestacaoServicos());
            calcularDifal(conhecimento, siglaEstado, natureza, filial);
        } else
        {
            calcularImpostos(conhecimento, tipoCalculo, siglaEstado, natureza, filial);
        }

        // Runs on both paths after ICMS, using the date part of the document's emission date-time
        // as the reference date.
        new CalculoImpostoIbsCbsIs(filial, conhecimento.getDataHoraEmissao().toLocalDate(), conhecimento, ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO, TipoEmissaoNotaFiscal.PROPRIA).calcular();
    }

    /**
     * Because the cases fall through, starting at a later stage reuses the values already stored
     * on the document by earlier runs. For example, VALOR_ICMS recomputes the ICMS value, DIFAL,
     * exempted ICMS and PIS/COFINS, but keeps the existing CST, base and rate.
     */
    private void calcularImpostos(ConhecimentoTransporte conhecimento, TipoCalculoImpostoCte tipoCalculo, String siglaEstado,
            NaturezaOperacao natureza, Filial filial) throws UnicoMensagemUsuarioException
    {

        // Cada etapa segue para as seguintes (sem break)
        switch (tipoCalculo)
        {
            case CST_ICMS:
                calcularCstIcms(conhecimento, siglaEstado, natureza);
            case ICMS_DEVIDO_UF_ORIGEM:
                calcularIcmsDevidoUfOrigem(conhecimento, natureza);
            case REDUCAO_BASE_ICMS:
                calcularReducaoBaseIcms(conhecimento, natureza, siglaEstado);
            case BASE_ICMS:
                calcularBaseIcms(conhecimento);
            case ALIQUOTA_ICMS:
                calcularAliquotaIcms(conhecimento, natureza, siglaEstado);
            case BASE_ICMS_PARA_ELE_MESMO:
                calcularBaseIcmsParaEleMesmo(conhecimento);
            case VALOR_ICMS:
                calcularValorIcms(conhecimento);
            case DIFAL:
                calcularDifal(conhecimento, siglaEstado, natureza, filial);
            case ICMS_DESONERADO:
                calcularIcmsDesoneradoSemDesconto(conhecimento, natureza, siglaEstado);
            case PIS_COFINS:
                calcularPisCofins(conhecimento, natureza);
        }
    }

    /**
     * The CST comes from the st column of the CfopEstado row for this state and nature. Fails when
     * there is no row, when st is empty, when st maps to no CstICMS, or when the CST is not in the
     * list allowed for transport documents.
     */
    private void calcularCstIcms(ConhecimentoTransporte conhecimento, String siglaEstado, NaturezaOperacao natureza) throws UnicoMensagemUsuarioException
    {

        CfopEstado cfopEstado = null;
        String st = "";

        if ((cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(siglaEstado, natureza.getId())) != null)
        {
            st = cfopEstado.getSt();
        }

        CstICMS cst = null;

        if (!Util.stringNullOrEmpty(st))
        {
            cst = EnumUtils.getPorId(CstICMS.class, st);
        }

        if (cst == null)
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else
        {

            if (!CstICMS.getListaCSTConhecimento().contains(cst))
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + cst.getId() + XorStringDecoderB.decode(""));
            }

            conhecimento.setCstIcms(cst);
        }
    }

    /**
     * The origin-state flag is set only when the nature enables it and the CST is OUTROS. Any
     * other CST clears the flag, and it later gates the grossed-up base.
     */
    private void calcularIcmsDevidoUfOrigem(ConhecimentoTransporte conhecimento, NaturezaOperacao natureza)
    {

        boolean calcular = natureza != null && natureza.isIcmsDevidoUFOrigemConhecimento()
                && CstICMS.OUTROS.equals(conhecimento.getCstIcms());
        conhecimento.setIcmsUFOrigem(calcular);
    }

    /**
     * A reduction percentage is read only for the REDUCAO_BASE_CALCULO and OUTROS CSTs. For every
     * other CST, or when the CfopEstado row is missing, the document's reduction is reset to zero.
     */
    private void calcularReducaoBaseIcms(ConhecimentoTransporte conhecimento, NaturezaOperacao natureza, String siglaEstado)
    {

        BigDecimal percentualReducao = BigDecimal.ZERO;

        CfopEstado cfopEstado = null;

        if (CstICMS.REDUCAO_BASE_CALCULO.equals(conhecimento.getCstIcms()) || CstICMS.OUTROS.equals(conhecimento.getCstIcms()))
        {
            if ((cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(siglaEstado, natureza.getId())) != null)
            {
                percentualReducao = cfopEstado.getPercRedicms();
            }
        }

        conhecimento.setPercentualReducaoBaseCalculo(percentualReducao);
    }

    /**
     * Needs a non-null CST on the document, which a stage earlier in the chain or a previous run
     * must have set.
     */
    private void calcularBaseIcms(ConhecimentoTransporte conhecimento)
    {

        CstICMS cst = conhecimento.getCstIcms();
        BigDecimal baseCalculoIcms = BigDecimal.ZERO;

        // Resets the service total on every run, so a grossed-up total from an earlier run does
        // not survive when the later gross-up does not apply.
        conhecimento.setValorTotalPrestacaoServicos(conhecimento.getValorPrestacaoServicos());

        // CSTs without an ICMS calculation, or with a virtual one, get a zero base.
        if (cst.isPossuiCalculoIcms() && !cst.isPossuiCalculoIcmsVirtual())
        {
            baseCalculoIcms = conhecimento.getValorPrestacaoServicos();

            // The reduction is applied only when both the value and the percentage are non-zero.
            // The result is kept with 2 decimals.
            if (!Util.bigDecimalNullOrZero(baseCalculoIcms) && !Util.bigDecimalNullOrZero(conhecimento.getPercentualReducaoBaseCalculo()))
            {
                baseCalculoIcms = Util.valorComDesconto(baseCalculoIcms, conhecimento.getPercentualReducaoBaseCalculo(), 2);
            }
        }

        conhecimento.setValorBaseCalculoIcms(baseCalculoIcms);
    }

    /**
     * The rate comes from the CfopEstado row only for CSTs with a real ICMS calculation.
     * Otherwise, or when there is no row, it is zero, which later makes the ICMS value zero.
     */
    private void calcularAliquotaIcms(ConhecimentoTransporte conhecimento, NaturezaOperacao natureza, String siglaEstado)
    {

        CstICMS cst = null;
        BigDecimal aliquota = BigDecimal.ZERO;
        CfopEstado cfopEstado = null;

        if ((cst = conhecimento.getCstIcms()).isPossuiCalculoIcms() && !cst.isPossuiCalculoIcmsVirtual())
        {
            if ((cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(siglaEstado, natureza.getId())) != null)
            {
                aliquota = cfopEstado.getPercIcms();
            }
        }

        conhecimento.setAliquotaIcms(aliquota);
    }

    /**
     * Grosses up the service value so that ICMS is included in its own base. This step only
     * overwrites the base set by the base stage when the origin-state flag is on and the CST has a
     * real, non-ST-earlier ICMS calculation.
     */
    private void calcularBaseIcmsParaEleMesmo(ConhecimentoTransporte conhecimento)
    {

        BigDecimal baseCalculoIcmsEleMesmo = BigDecimal.ZERO;
        CstICMS cst = conhecimento.getCstIcms();

        // As in the base stage, the total is first reset to the plain service value and is only
        // replaced inside the branch below.
        conhecimento.setValorTotalPrestacaoServicos(conhecimento.getValorPrestacaoServicos());

        // Somente para icms_uf_origem
        if (conhecimento.isIcmsUFOrigem() && cst.isPossuiCalculoIcms() && !cst.isPossuiCalculoIcmsVirtual() && !cst.isIcmsStAnterior())
        {
            BigDecimal valor = conhecimento.getValorPrestacaoServicos();
            BigDecimal aliquotaIcms = conhecimento.getAliquotaIcms();

            if (Util.bigDecimalNullOrZero(conhecimento.getPercentualReducaoBaseCalculo()))
            {
                // The total is divided by (100 - rate)/100, using 10 decimals in between and 2 at
                // the end. For example, a value of 100.00 at a 12 rate becomes 100 / 0.88 =
                // 113.636… and rounds to 113.64, which becomes both the base and the total.
                baseCalculoIcmsEleMesmo =
                        valor.divide(Util.CEM.subtract(aliquotaIcms).divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 10, RoundingMode.HALF_EVEN).setScale(2,
                                RoundingMode.HALF_EVEN);

                conhecimento.setValorTotalPrestacaoServicos(baseCalculoIcmsEleMesmo);
            } else
            {
                // With a reduction, the gross-up uses the rate after Util.valorComDesconto applies
                // the reduction percentage. The reduction is then applied again to the grossed-up
                // total to get the base, while the total keeps the unreduced grossed-up amount.
                aliquotaIcms = Util.valorComDesconto(aliquotaIcms, conhecimento.getPercentualReducaoBaseCalculo(), 2);
                BigDecimal valorTotal =
                        valor.divide(Util.CEM.subtract(aliquotaIcms).divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 10, RoundingMode.HALF_EVEN).setScale(2,
                                RoundingMode.HALF_EVEN);
                baseCalculoIcmsEleMesmo = Util.valorComDesconto(valorTotal, conhecimento.getPercentualReducaoBaseCalculo(), 2);

                conhecimento.setValorTotalPrestacaoServicos(valorTotal);
            }

            conhecimento.setValorBaseCalculoIcms(baseCalculoIcmsEleMesmo);
        }
    }

    /**
     * The ICMS value is derived from the stored base and rate through Util.valorDesconto with 2
     * decimals. A null or zero base or rate gives zero.
     */
    private void calcularValorIcms(ConhecimentoTransporte conhecimento)
    {

        BigDecimal valorIcms = BigDecimal.ZERO;

        if (!Util.bigDecimalNullOrZero(conhecimento.getAliquotaIcms()) && !Util.bigDecimalNullOrZero(conhecimento.getValorBaseCalculoIcms()))
        {
            valorIcms = Util.valorDesconto(conhecimento.getValorBaseCalculoIcms(), conhecimento.getAliquotaIcms(), 2);
        }

        conhecimento.setValorIcms(valorIcms);

        // When no ICMS results, the base and rate are cleared too, so the document never shows a
        // base or rate without a tax value.
        if (Util.bigDecimalNullOrZero(valorIcms))
        {
            conhecimento.setValorBaseCalculoIcms(BigDecimal.ZERO);
            conhecimento.setAliquotaIcms(BigDecimal.ZERO);
        }

    }

    /**
     * Computes the interstate difference between the destination state's rate and the ICMS already
     * charged, and splits it between states. It also computes the poverty-fund amount. All outputs
     * are first zeroed and are only filled in when every condition holds.
     */
    private void calcularDifal(ConhecimentoTransporte conhecimento, String siglaEstado, NaturezaOperacao natureza, Filial filial)
    {

        // A null origin means intrastate. A null destination with a set origin counts as
        // interstate.
        boolean interestadual = conhecimento.getIdEstadoOrigem() != null && !conhecimento.getIdEstadoOrigem().equals(conhecimento.getIdEstadoDestino());

        BigDecimal percentualIcmsDestino = BigDecimal.ZERO;
        BigDecimal percentualIcmsFundoPobreza = BigDecimal.ZERO;
        // The split percentage defaults to 100, which sends the whole difference to the
        // destination. Only the years listed in the switch below replace it.
        BigDecimal percentualDifal = Util.CEM;

        // DIFAL somente para versoes diferentes da V2
        boolean versao2 = !conhecimento.getVersao().equals(VersaoCte.V2);

        CfopEstado cfopEstado = null;

        // The destination rate and the poverty-fund rate both come from the same CfopEstado row.
        // Without a row both stay zero and no DIFAL is recorded.
        if ((cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(siglaEstado, natureza.getId())) != null)
        {
            percentualIcmsDestino = cfopEstado.getPercIcmsDestino();
            // Fundo de Pobreza
            percentualIcmsFundoPobreza = cfopEstado.getPercIcmsFundoPobrezaDestino();
        }

        // SIMPLES NACIONAL
        boolean simplesNacional = isSimplesNacional(filial);
        boolean naoContribuinte = TipoContribuinte.NAO_CONTRIBUINTE.equals(conhecimento.getTipoContribuinte());

        // ---- Inicia calculo----

        conhecimento.setPercentualIcmsDestino(BigDecimal.ZERO);
        // Every DIFAL output is zeroed before any condition is checked, so a recalculation that no
        // longer qualifies leaves no values from an earlier run.
        conhecimento.setPercentualIcmsInterestadual(BigDecimal.ZERO);
        conhecimento.setPercentualPartilhaIcmsEstados(BigDecimal.ZERO);
        conhecimento.setIcmsDestino(BigDecimal.ZERO);
        conhecimento.setIcmsOrigem(BigDecimal.ZERO);
        // Fundo de Pobreza
        conhecimento.setIcmsFundoPobreza(BigDecimal.ZERO);
        conhecimento.setPercentualIcmsFundoPobreza(BigDecimal.ZERO);
        conhecimento.setBaseCalculoIcmsDifal(BigDecimal.ZERO);

        // For Simples Nacional the stored ICMS rate is dropped here, even when DIFAL does not
        // apply.
        if (simplesNacional)
        {
            conhecimento.setAliquotaIcms(BigDecimal.ZERO);
        }

        // DIFAL is recorded only for an interstate service to a non-contributor, on any document
        // version except V2.
        if (versao2 && naoContribuinte && interestadual)
        {

            // Percentual de partilha conforme o ano atual
            switch (DataHoraFactory.getData().getYear())
            {
                // The split depends on the current system year, not on the document's emission
                // date. Any year not listed keeps 100.
                case 2015:
                case 2016:
                    percentualDifal = new BigDecimal(XorStringDecoderB.decode(""));
                    break;
                case 2017:
                    percentualDifal = new BigDecimal(XorStringDecoderB.decode(""));
                    break;
                case 2018:
                    percentualDifal = new BigDecimal(XorStringDecoderB.decode(""));
                    break;
            }

            // The ICMS value from the earlier stages, or the value already on the document,
            // decides which of the two difference formulas below is used.
            boolean possuiIcms = !Util.bigDecimalNullOrZero(conhecimento.getValorIcms());

            // Somente com percentual de icms de destino e se tiver icms ou for Simples nacional
            if (!Util.bigDecimalNullOrZero(percentualIcmsDestino) && (possuiIcms || simplesNacional))
            {
                BigDecimal baseCalculoAux;
                BigDecimal valorIcmsInterestadual;

                // A Simples branch has no own ICMS, so the rate is reloaded from CfopEstado and
                // the difference is taken between two percentages of the plain service value.
                if (simplesNacional && !possuiIcms)
                {
                    calcularAliquotaIcms(conhecimento, natureza, siglaEstado);

                    baseCalculoAux = conhecimento.getValorPrestacaoServicos();

                    valorIcmsInterestadual =
                            Util.valorDesconto(baseCalculoAux, percentualIcmsDestino, 2).subtract(
                                    Util.valorDesconto(baseCalculoAux, conhecimento.getAliquotaIcms(), 2));

                } else
                {
                    // Caso tiver icms
                    baseCalculoAux = conhecimento.getValorBaseCalculoIcms();
                    // With ICMS, the difference is the destination-rate share of the ICMS base
                    // minus the ICMS value actually charged.
                    valorIcmsInterestadual =
                            Util.valorDesconto(baseCalculoAux, percentualIcmsDestino, 2).subtract(conhecimento.getValorIcms());
                }

                // A negative difference, where the origin ICMS exceeds the destination rate,
                // records nothing and leaves all outputs at the zeros set above.
                if (valorIcmsInterestadual.compareTo(BigDecimal.ZERO) >= 0)
                {
                    conhecimento.setBaseCalculoIcmsDifal(baseCalculoAux);
                    conhecimento.setPercentualIcmsDestino(percentualIcmsDestino);
                    conhecimento.setPercentualPartilhaIcmsEstados(percentualDifal);
                    conhecimento.setPercentualIcmsInterestadual(conhecimento.getAliquotaIcms());

                    // Fundo de Pobreza
                    if (!Util.bigDecimalNullOrZero(percentualIcmsFundoPobreza))
                    {
                        conhecimento.setIcmsFundoPobreza(Util.valorDesconto(baseCalculoAux, percentualIcmsFundoPobreza, 2));
                        conhecimento.setPercentualIcmsFundoPobreza(percentualIcmsFundoPobreza);
                    }

                    BigDecimal icmsDestino = BigDecimal.ZERO;
                    BigDecimal icmsOrigem = BigDecimal.ZERO;

                    // At a 100 split the destination gets the whole difference and the origin
                    // share stays zero.
                    if (percentualDifal.compareTo(Util.CEM) == 0)
                    {

                        icmsDestino = valorIcmsInterestadual;

                    } else
                    {
                        // Otherwise the destination share is the split percentage of the
                        // difference with 2 decimals. The origin gets the remainder, so the two
                        // shares always add up to the difference.
                        icmsDestino = Util.valorDesconto(valorIcmsInterestadual, percentualDifal, 2);

                        // icms origem apenas com percentualDifal diferente de 100
                        icmsOrigem = valorIcmsInterestadual.subtract(icmsDestino);
                    }
                    conhecimento.setIcmsDestino(icmsDestino);
                    conhecimento.setIcmsOrigem(icmsOrigem);
                }
            }
        }
    }

    /**
     * Computes the exempted ICMS amount for CSTs flagged for it. Only the reduced part is exempted
     * when there is a reduction; otherwise the full service value is. Sets zero in every other
     * case.
     */
    private void calcularIcmsDesoneradoSemDesconto(ConhecimentoTransporte conhecimento, NaturezaOperacao natureza, String siglaEstado)
    {

        BigDecimal icmsDesonerado = BigDecimal.ZERO;

        boolean calcular = conhecimento.getCstIcms() != null && conhecimento.getCstIcms().isCalcularIcmsDesoneradoCte();

        if (calcular)
        {
            boolean possuiReducao = conhecimento.getCstIcms().isPossuiReducaoBaseIcms();

            BigDecimal valorPrestacaoServicos = BigDecimal.ZERO;

            // The base counts as reduced when it is null, zero, or strictly less than the service
            // value.
            boolean valorBaseMenorOuIgual = Util.bigDecimalNullOrZero(conhecimento.getValorBaseCalculoIcms())
                    || conhecimento.getValorBaseCalculoIcms().compareTo(conhecimento.getValorPrestacaoServicos()) < 0;

            // The && binds tighter than the ||, so the CST-OUTROS-with-no-ICMS case is an
            // alternative to a non-zero reduction percentage. Both alternatives still need a
            // reducing CST and a reduced base.
            boolean desonerar = possuiReducao && valorBaseMenorOuIgual
                    && (!Util.bigDecimalNullOrZero(conhecimento.getPercentualReducaoBaseCalculo()) || CstICMS.OUTROS.equals(conhecimento.getCstIcms())
                    && Util.bigDecimalNullOrZero(conhecimento.getValorIcms()));

            // A reducing CST that fails these checks stores zero and leaves early. A non-reducing
            // CST skips straight to the rate lookup.
            if (possuiReducao && !desonerar)
            {
                conhecimento.setValorIcmsDesonerado(icmsDesonerado);
                return;
            }

            BigDecimal aliquotaIcms = conhecimento.getAliquotaIcms();

            // When the stored rate was cleared, for example by the value stage when no ICMS
            // resulted, the CfopEstado rate is used instead.
            if (Util.bigDecimalNullOrZero(aliquotaIcms))
            {
                CfopEstado cfopEstado = null;

                if ((cfopEstado = CfopEstadoCommonRN.getInstance().buscarCfopEstado(siglaEstado, natureza.getId())) != null)
                {
                    aliquotaIcms = cfopEstado.getPercIcms();
                }
            }

            if (!Util.bigDecimalNullOrZero(aliquotaIcms))
            {
                valorPrestacaoServicos = conhecimento.getValorPrestacaoServicos();

                // The percentage must stay below 100, since 100 - percentage is the divisor below.
                if (possuiReducao && !Util.bigDecimalNullOrZero(conhecimento.getPercentualReducaoBaseCalculo())
                        && conhecimento.getPercentualReducaoBaseCalculo().compareTo(Util.CEM) < 0)
                {
                    // Rebuilds the unreduced value from the reduced base and keeps only the
                    // removed part. For example, a base of 80.00 with a 20 reduction gives 80 ×
                    // 100 / 80 = 100 and an exempted value of 20.00.
                    BigDecimal baseReducao =
                            conhecimento.getValorBaseCalculoIcms().multiply(Util.CEM).divide(Util.CEM.subtract(conhecimento.getPercentualReducaoBaseCalculo()), 10,
                                    RoundingMode.HALF_EVEN);
                    valorPrestacaoServicos = baseReducao.subtract(conhecimento.getValorBaseCalculoIcms()).setScale(2, RoundingMode.HALF_EVEN);
                }

                if (!Util.bigDecimalNullOrZero(valorPrestacaoServicos))
                {
                    // The amount is grossed up like ICMS included in its own base: value / (1 -
                    // rate) × rate. For example, 20.00 at a 12 rate gives 20 / 0.88 × 0.12 =
                    // 2.727…, which rounds to 2.73.
                    aliquotaIcms = aliquotaIcms.divide(Util.CEM, 10, RoundingMode.HALF_EVEN);

                    icmsDesonerado =
                            valorPrestacaoServicos.divide((BigDecimal.ONE.subtract(aliquotaIcms)), 10, RoundingMode.HALF_EVEN).multiply(aliquotaIcms).setScale(2,
                                    RoundingMode.HALF_EVEN);
                }
            }
        }

        conhecimento.setValorIcmsDesonerado(icmsDesonerado);

    }

    /**
     * PIS/COFINS are delegated to CalculoPisCofins with the nature's CST and rates and the
     * document's service and ICMS values. The nature's flag decides whether ICMS is taken out of
     * the base.
     */
    private void calcularPisCofins(ConhecimentoTransporte conhecimento, NaturezaOperacao natureza)
    {

        CstPisCofins cstPisCofins = null;
        BigDecimal baseCalculo = BigDecimal.ZERO;
        BigDecimal aliquotaPis = BigDecimal.ZERO;
        BigDecimal aliquotaCofins = BigDecimal.ZERO;
        BigDecimal valorPis = BigDecimal.ZERO;
        BigDecimal valorCofins = BigDecimal.ZERO;

        // A nature without a PIS CST clears the document's PIS/COFINS CST to null and sets all
        // bases, rates and values to zero.
        if (natureza.getCstpis() != null)
        {
            // valor de deducoes fixo em zero
            CalculoPisCofins calculo = new CalculoPisCofins(natureza.getCstpis(), BigDecimal.ONE, conhecimento.getValorPrestacaoServicos(),
                    natureza.getAliquotapis(), natureza.getAliquotacofins(), conhecimento.getValorIcms(), natureza.isAbaterIcmsBasePisCofins(), BigDecimal.ZERO);

            cstPisCofins = calculo.getCstPisCofins();
            baseCalculo = calculo.getBaseCalculo();
            aliquotaPis = calculo.getAliquotaPis();
            aliquotaCofins = calculo.getAliquotaCofins();
            valorPis = calculo.getValorPis();
            valorCofins = calculo.getValorCofins();
        }

        // All six fields are written on every run, so old PIS/COFINS values never remain on the
        // document.
        conhecimento.setCstPisCofins(cstPisCofins);
        conhecimento.setBaseCalculoPisCofins(baseCalculo);
        conhecimento.setAliquotaPis(aliquotaPis);
        conhecimento.setAliquotaCofins(aliquotaCofins);
        conhecimento.setPis(valorPis);
        conhecimento.setCofins(valorCofins);
    }

    /**
     * Returns the state acronym used to key the CfopEstado table. A simplified document takes the
     * state of the "other" payer entity. Any other document takes the code of its destination
     * state.
     */
    private String getEstado(ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException
    {

        String siglaEstado = null;
        Estado estadoDestino = null;

        if (conhecimento.isSimplificado())
        {
            if (!Util.longNullOuZero(conhecimento.getIdTomadorOutros()))
            {
                siglaEstado = EntidadeRN.getInstance().buscarEstadoEntidade(conhecimento.getIdTomadorOutros());
            }
        } else
        {
            if (!Util.longNullOuZero(conhecimento.getIdEstadoDestino()))
            {
                if ((estadoDestino = EstadoRN.getInstance().buscarPorId(conhecimento.getIdEstadoDestino())) != null)
                {
                    siglaEstado = estadoDestino.getCodigo();
                }
            }
        }

        // A missing payer or destination, or a lookup that finds nothing, ends with a user
        // exception whose message depends on which kind of document it is.
        if (Util.stringNullOrEmpty(siglaEstado))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    conhecimento.isSimplificado() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
        }

        return siglaEstado;
    }

    /**
     * Compares the branch's tax regime with SIMPLESNACIONAL. A null regime compares as false.
     */
    private boolean isSimplesNacional(Filial filial)
    {

        return TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(filial.getTipoEnquadramento());
    }

}
