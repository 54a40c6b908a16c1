/*
 * Builds the per-day fiscal printer (ECF) records of the SEF file from the Z reductions of the
 * model's branch and date range. gerar fetches the reductions once and passes the same list to two
 * builders. One adds one E060 record per reduction, with E065 partials, to the model's list. The
 * other merges reductions by day of month into E080 records kept in the model's map, with E085
 * partials keyed by CFOP plus rate. Last, each Z reduction reported as missing becomes a
 * SefException on the model. All state lives in the model reached through the GeradorSef given to
 * the constructor.
 */
package br.telnerio.commons.sped.sef;

import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.sef.blocoe.RegistroE060;
import br.telnerio.commons.sped.sef.blocoe.RegistroE065;
import br.telnerio.commons.sped.sef.blocoe.RegistroE080;
import br.telnerio.commons.sped.sef.blocoe.RegistroE085;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.temporal.Temporal;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Keeps no state besides the generator, so every result goes into the model and persists after
 * gerar returns.
 */
public class GeradorSefCupomFiscal extends AbstractRemota {

    private final GeradorSef geradorSef;

    public GeradorSefCupomFiscal(GeradorSef geradorSef) {
        this.geradorSef = geradorSef;
    }

    public void gerar() {
        List<ReducaoZ> reducoes = ReducaoZCommonRN.getInstance().buscarReducaoZParaSef(getModel().getDataInicial(),
                                                                                       getModel().getDataFinal(),
                                                                                       getModel().getFilial().getCodigo());

        // Both builders read the same fetched list, so the query runs once per call to gerar.
        geraRegistroE060(reducoes);
        geraRegistroE080(reducoes);
        verificarReducoesFaltantes();
    }

    private void verificarReducoesFaltantes() {
        // The map key is a temporal value, formatted into the message, and the value is a String.
        // Each entry adds one non-fatal exception tied to RegistroE080, so generation carries on.
        Map<?, ?> reducoesSemArquivo = ReducaoZCommonRN
                .getInstance()
                .buscarReducoesZFaltantes(getModel().getDataInicial(),
                                          getModel().getDataFinal(),
                                          getModel().getFilial().getCodigo());

        for (Map.Entry<?, ?> item : reducoesSemArquivo.entrySet()) {
            getModel().getExcecoesArquivo().add(new SefException(
                    XorStringDecoderB.decode(""),
                    RegistroE080.class,
                    XorStringDecoderB.decode("") +
                    (String) item.getValue() +
                    XorStringDecoderB.decode("") +
                    Util.formataDataHora((Temporal) item.getKey(),
                                         "") +
                    XorStringDecoderB.decode("")));
        }
    }

    private void geraRegistroE080(List<ReducaoZ> reducoes) {
        // The two CFOP codes come from the branch. Partial keys are code plus rate, so for code C
        // and rate 18 the key is C followed by 18.00.
        final String chaveIcmsNormal = UtilSped.getCfopECF(false, getModel().getFilial());
        final String chaveIcmsSubstituicao = UtilSped.getCfopECF(true, getModel().getFilial());
        // mesma chave usada para ISSQN e para isentos/não tributados
        final String chaveIssqn = chaveIcmsNormal + BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN);
        // The key for ST at rate zero uses the ST code, so it never collides with the normal-code
        // zero-rate key.
        final String chaveSubstituicaoAliquotaZero = chaveIcmsSubstituicao + BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN);

        RegistroE080 resumoEcf;
        for (ReducaoZ reducaoZ : reducoes) {
            Integer dia = reducaoZ.getData().getDayOfMonth();
            // Records are keyed by day of month only. Any two reductions with the same day number
            // fall into one E080, and the map in the model keeps totals across calls.
            resumoEcf = getModel().getMapasResumos().get(dia);

            if (resumoEcf == null) {
                resumoEcf = new RegistroE080(0, XorStringDecoderB.decode(""), dia, reducaoZ.getData());
                getModel().getMapasResumos().put(dia, resumoEcf);
            }
            // Gross sale minus ICMS surcharges minus cancelled ISS. For example, 1000 - 20 - 30
            // gives 950.
            resumoEcf.somaValorVendaBruta(reducaoZ.getVendaBruta().
                    subtract(reducaoZ.getIcmsAcrescimos()).
                    subtract(reducaoZ.getIssCancelado()));
            resumoEcf.somaValorCancelamentoIcms(reducaoZ.getIcmsCancelado());
            resumoEcf.somaValorDescontoIcms(reducaoZ.getIcmsDescontos());
            resumoEcf.somaValorAcrescimoIcms(reducaoZ.getIcmsAcrescimos());

            BigDecimal totalAcumularBaseIcms = BigDecimal.ZERO;
            BigDecimal totalAcumularIcms = BigDecimal.ZERO;
            BigDecimal totalIss = BigDecimal.ZERO;

            RegistroE085 icms;
            // Reads nine numbered slots of the reduction by property name. Each slot supplies a
            // base, a rate and an ISS value.
            for (int i = 1; i <= 9; i++) {
                //item de Reducao
                BigDecimal vlBase = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode("") + i);
                BigDecimal ali = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode("") + i);
                BigDecimal vlIcms = Util.valorDesconto(vlBase, ali, 2);

                // Base and tax are summed before the zero check, so every slot value must be
                // non-null or add throws.
                totalAcumularBaseIcms = totalAcumularBaseIcms.add(vlBase);
                totalAcumularIcms = totalAcumularIcms.add(vlIcms);

                if (!Util.bigDecimalNullOrZero(vlBase)) {
                    // The rate is scaled to 2 places before it forms the key, so 18 and 18.00
                    // share one E085. The E085 is created on the first non-zero base for that
                    // rate.
                    icms = resumoEcf.getValoresParciais().get(chaveIcmsNormal + ali.setScale(2, RoundingMode.HALF_EVEN));
                    if (icms == null) {
                        icms = new RegistroE085(chaveIcmsNormal, ali, "");
                        resumoEcf.getValoresParciais().put(chaveIcmsNormal + ali.setScale(2, RoundingMode.HALF_EVEN), icms);
                    }
                    icms.somaValorContabil(vlBase);

                    icms.somaValorIcms(vlIcms);
                    icms.somaBaseIcms(vlBase);
                }

                //item ISSQN
                BigDecimal vlIss = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode("") + i);
                totalIss = totalIss.add(vlIss);
                // Every non-zero ISS slot goes to the single zero-rate partial under the normal
                // code, whichever slot it came from.
                if (!Util.bigDecimalNullOrZero(vlIss)) {
                    icms = resumoEcf.getValoresParciais().get(chaveIssqn);
                    if (icms == null) {
                        icms = new RegistroE085(chaveIcmsNormal, BigDecimal.ZERO, "");//ALIQUOTA
                        resumoEcf.getValoresParciais().put(chaveIssqn, icms);
                    }
                    icms.somaValorTributadoIss(vlIss);
                    icms.somaValorContabil(vlIss);

                }

            }
            // Exempt and non-taxed amounts share the same zero-rate partial as ISS, and both also
            // count toward its accounting value.
            if (!Util.bigDecimalNullOrZero(reducaoZ.getIcmsIsento())
                    || !Util.bigDecimalNullOrZero(reducaoZ.getIcmsNaoTributado())) {
                icms = resumoEcf.getValoresParciais().get(chaveIssqn);
                if (icms == null) {
                    icms = new RegistroE085(chaveIcmsNormal, BigDecimal.ZERO, "");//ALIQUOTA
                    resumoEcf.getValoresParciais().put(chaveIssqn, icms);
                }
                icms.somaValorIsentoNaoTributadoIcms(reducaoZ.getIcmsIsento());
                icms.somaValorIsentoNaoTributadoIcms(reducaoZ.getIcmsNaoTributado());
                icms.somaValorContabil(reducaoZ.getIcmsIsento());
                icms.somaValorContabil(reducaoZ.getIcmsNaoTributado());
            }
            // ST amounts get their own zero-rate partial under the ST code and are added to its
            // accounting value.
            if (!Util.bigDecimalNullOrZero(reducaoZ.getIcmsSubstituicaoTributaria())) {
                icms = resumoEcf.getValoresParciais().get(chaveSubstituicaoAliquotaZero);
                if (icms == null) {
                    icms = new RegistroE085(chaveIcmsSubstituicao, BigDecimal.ZERO, "");//ALIQUOTA
                    resumoEcf.getValoresParciais().put(chaveSubstituicaoAliquotaZero, icms);
                }
                icms.somaValorIcmsSubstituicao(reducaoZ.getIcmsSubstituicaoTributaria());
                icms.somaValorContabil(reducaoZ.getIcmsSubstituicaoTributaria());
            }
            resumoEcf.somaValorOperacoesTributadasIss(totalIss);

            // Net sale is computed from this reduction's own ISS total; it does not use the day's
            // accumulated total.
            resumoEcf.somaValorVendaLiquida(valorVendaLiquida(reducaoZ, totalIss));

            resumoEcf.somaValorBaseCalculoIcms(totalAcumularBaseIcms);
            resumoEcf.somaValorIcms(totalAcumularIcms);

            resumoEcf.somaValorIsentoNaoTributadoIcms(reducaoZ.getIcmsIsento());
            resumoEcf.somaValorIsentoNaoTributadoIcms(reducaoZ.getIcmsNaoTributado());

            resumoEcf.somaValorIcmsSubstituicao(reducaoZ.getIcmsSubstituicaoTributaria());
        }

    }

    /**
     * Unlike E080, no merging happens here: each reduction yields one E060, appended to the
     * model's list in the order of the fetched list.
     */
    private void geraRegistroE060(List<ReducaoZ> reducoes) {
        for (ReducaoZ reducaoZ : reducoes) {
            RegistroE060 registro = new RegistroE060();
            registro.setCodigoModelo(XorStringDecoderB.decode(""));
            registro.setCodigoObservacao("");
            registro.setCooFinal(reducaoZ.getCooFinal());
            registro.setCooInicial(reducaoZ.getCooInicial());
            registro.setCro(reducaoZ.getCro());
            registro.setCrz(reducaoZ.getCrz());
            registro.setData(reducaoZ.getData());

            registro.setGtFinal(reducaoZ.getGtFinal());
            registro.setGtInicial(reducaoZ.getGtInicial());
            registro.setNumeroCaixa(reducaoZ.getPdv() + "");
            registro.setNumeroSerie(reducaoZ.getNumeroSerie());

            registro.setValorAcrescimos(reducaoZ.getIcmsAcrescimos());
            registro.setValorBrutoVenda(reducaoZ.getVendaBruta());
            registro.setValorCancelado(reducaoZ.getIcmsCancelado());
            registro.setValorDescontos(reducaoZ.getIcmsDescontos());
            registro.setValorIcmsIsentas(reducaoZ.getIcmsIsento());
            registro.setValorIcmsNaoTributada(reducaoZ.getIcmsNaoTributado());
            registro.setValorIcmsSubstituicaoTributariaIcms(reducaoZ.getIcmsSubstituicaoTributaria());

            BigDecimal totalAcumularBaseIcms = BigDecimal.ZERO;
            BigDecimal totalAcumularIcms = BigDecimal.ZERO;
            BigDecimal totalIss = BigDecimal.ZERO;
            BigDecimal totalIcmsSubstituicao = BigDecimal.ZERO;
            String chaveIcmsNormal  = UtilSped.getCfopECF(false, getModel().getFilial());
            String chaveIcmsSubstituicao  = UtilSped.getCfopECF(true, getModel().getFilial());

            RegistroE065 item;
            for (int i = 1; i <= 9; i++) {

                //bloco da reducao
                BigDecimal vl = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode("") + i);
                BigDecimal ali = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode("") + i);
                // Uses the local formula, not the one used for E080, so per-rate tax is value/100
                // × rate, half-down to cents.
                BigDecimal vlIcms = valorDesconto(vl, ali);

                totalAcumularBaseIcms = totalAcumularBaseIcms.add(vl);
                totalAcumularIcms = totalAcumularIcms.add(vlIcms);

                //item ISSQN
                BigDecimal vlIss = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode("") + i);
                totalIss = totalIss.add(vlIss);

                // Only strictly positive bases create partials. The key appends the rate unscaled,
                // so 18 and 18.00 would form distinct keys here.
                if (vl.compareTo(BigDecimal.ZERO) > 0) {
                    String key = chaveIcmsNormal + ali;
                    item = registro.getValoresParciais().get(key);
                    if (item == null) {
                        item = new RegistroE065(chaveIcmsNormal, ali, "");
                        registro.getValoresParciais().put(key, item);
                    }
                    item.somaValor(vlIcms);
                    item.somaValorBase(vl);
                }
            }
            // One ST value per reduction is filed under a zero rate. The value itself forms part
            // of the key, and the base is set rather than summed.
            BigDecimal valor = (BigDecimal) BeanUtil.get(reducaoZ, XorStringDecoderB.decode(""));
            totalIcmsSubstituicao.add(valor);

            if (valor.compareTo(BigDecimal.ZERO) > 0) {
                String key = chaveIcmsSubstituicao + valor;
                item = registro.getValoresParciais().get(key);
                if (item == null) {
                    item = new RegistroE065(chaveIcmsSubstituicao, BigDecimal.ZERO, "");
                    registro.getValoresParciais().put(key, item);
                }
                item.setValorBase(valor);
            }

            // Guarantees each E060 has at least one E065. With no taxed slots and no ST, a
            // zero-rate entry keyed by the normal code plus "0" is added.
            if (registro.getValoresParciais().size() == 0) {
                item = new RegistroE065(chaveIcmsNormal, BigDecimal.ZERO, "");
                registro.getValoresParciais().put(chaveIcmsNormal + BigDecimal.ZERO, item);
            }

            registro.setBaseCalculoIcms(totalAcumularBaseIcms);
            registro.setValorIcms(totalAcumularIcms);
            registro.setValorOperacoesTributadasISS(totalIss);
            registro.setVendaLiquida(valorVendaLiquida(reducaoZ, totalIss));
            getModel().getReducoesZ().add(registro);
        }
    }

    private BigDecimal valorDesconto(BigDecimal valor, BigDecimal aliquota) {
        // Example: 150.00 at 18 gives 1.5000 × 18 = 27.0000, and then 27.00. A result ending
        // exactly in 5 at the third decimal rounds down.
        return valor.movePointLeft(2).multiply(aliquota).setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    private BigDecimal valorVendaLiquida(ReducaoZ reducaoZ, BigDecimal totalIss) {
        // Gross minus cancelled minus discounts minus ISS. For example, 1000 - 10 - 5 - 100 = 885.
        return reducaoZ.getVendaBruta()
                .subtract(reducaoZ.getIcmsCancelado())
                .subtract(reducaoZ.getIcmsDescontos())
                .subtract(totalIss);
    }

    private GeradorSefModel getModel() {
        // Resolved through the generator on every call, so a model replaced on the generator is
        // picked up.
        return getGeradorSef().getModel();
    }

    private GeradorSef getGeradorSef() {
        return geradorSef;
    }
}
