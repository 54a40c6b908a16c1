package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoIncentivoImpostoCommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", 
     justification = "Os switches para c\u00e1lculo de impostos n\u00e3o possuem break, pois devem executar a partir do tipo enviado at\u00e9 o \u00faltimo.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    private void calcularIncentivosFiscaisPisCofins(NaturezaOperacao natureza, Long idEstado, 
            String cst){
        
        boolean statusPis = false, statusCofins = false;
        
        String cstPis = "", cstCofins = "";
        
        MotivoDesoneracaoPisCofins motivoPis = null, motivoCofins = null;
        
        // Without incentives both flags stay false, so the overload below only clears earlier
        // incentive data.
        if (natureza.isPossuiIncentivosFiscais()) {
            NaturezaOperacaoIncentivoImposto incentivoPis = NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarIncentivo(
                    natureza.getId(), idEstado, TipoImpostoIncentivado.PIS, cst);
            if(incentivoPis != null){
                cstPis = incentivoPis.getCst();
                statusPis = true;
                motivoPis = incentivoPis.getMotivoDesoneracaoPisCofins();
            }
            
            NaturezaOperacaoIncentivoImposto incentivoCofins = NaturezaOperacaoIncentivoImpostoCommonRN.getInstance().buscarIncentivo(
                    natureza.getId(), idEstado, TipoImpostoIncentivado.COFINS, cst);
            if(incentivoCofins != null){
                cstCofins = incentivoCofins.getCst();
                statusCofins = true;
                motivoCofins = incentivoCofins.getMotivoDesoneracaoPisCofins();
            }            
        }
        calcularIncentivosFiscaisPisCofins(statusPis, statusCofins, cstPis, cstCofins, motivoPis, motivoCofins);
    }
    
    /**
     * For each tax, the incentivised fields are always reset first. When an incentive exists, the
     * current rate and value move into the incentivised fields before the normal rate, value and
     * base are zeroed. Reversing that order would record zero as the incentivised amount.
     */
    private void calcularIncentivosFiscaisPisCofins(boolean statusPis, boolean statusCofins, String cstPis,
                                                    String cstCofins, MotivoDesoneracaoPisCofins motivoPis, 
                                                    MotivoDesoneracaoPisCofins motivoCofins) {        
        setAliquotaPisIncentivado(BigDecimal.ZERO);
        setValorPisIncentivado(BigDecimal.ZERO);
        setMotivoDesoneracaoPis(null);
        if (statusPis) {
            // Must read the rate and value before they are zeroed below.
            setAliquotaPisIncentivado(getAliquotaPis());
            setValorPisIncentivado(getValorPis());
            setCstPis(EnumUtils.getPorId(CstPisCofins.class, cstPis));
            setMotivoDesoneracaoPis(motivoPis);
            setValorPis(BigDecimal.ZERO);
            setAliquotaPis(BigDecimal.ZERO);
            setBaseCalculoPis(BigDecimal.ZERO);
        }        
        setAliquotaCofinsIncentivado(BigDecimal.ZERO);
        setValorCofinsIncentivado(BigDecimal.ZERO);
        setMotivoDesoneracaoCofins(null);
        if (statusCofins) {
            setAliquotaCofinsIncentivado(getAliquotaCofins());
            setValorCofinsIncentivado(getValorCofins());
            setCstCofins(EnumUtils.getPorId(CstPisCofins.class, cstCofins));
            setMotivoDesoneracaoCofins(motivoCofins);
            setValorCofins(BigDecimal.ZERO);
            setAliquotaCofins(BigDecimal.ZERO);
            setBaseCalculoCofins(BigDecimal.ZERO);
        }
    }
    
    private void calcularAliquotaDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                        TipoEmissaoNotaFiscal tipoEmissao, NaturezaOperacao natureza, 
                                                        Long idEstado, String siglaEstado, 
                                                        boolean consideracaoFinal){
        
        BigDecimal incentivoFiscal = BigDecimal.ZERO;
        // The state-specific incentive CFOP takes precedence; the CFOP registered for the state's
        // abbreviation is the fallback. With neither, the destination rate stays zero, and the
        // next step then stores no rate, because zero minus a positive charged rate is never
        // greater than zero.
        CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idEstado, natureza.getId());                
        
        if(cfop == null){                    
            cfop = getCache().getCfopEstado(siglaEstado, natureza.getId());                    
        }                
        
        if(cfop != null){            
            incentivoFiscal = cfop.getPercIcmsDestino();                    
        }
        calcularAliquotaDiferencialIcmsEntrada(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, 
                incentivoFiscal, natureza.isAbatericmsst30());
    }
    
    private void calcularAliquotaDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                TipoEmissaoNotaFiscal tipoEmissao, boolean consideracaoFinal,
                                                BigDecimal aliquotaDestino, boolean abaterIcmsST30) {
        // Cleared first so an item that no longer qualifies does not keep a stale differential
        // rate from an earlier pass.
        setAliquotaIcmsDiferencialEntrada(BigDecimal.ZERO);
        
        BigDecimal aliquotaDIFA;
        // The assignment inside the condition only runs when every earlier test passes, so
        // aliquotaDIFA is read only after it is set. The rate is kept only when the destination
        // rate exceeds the rate already charged; for example 18 minus 12 stores 6, while 12 minus
        // 12 leaves zero.
        if (tipoNota.equals(TipoNotaFiscal.ENTRADA) && tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS)
                && recalcularDifal && !consideracaoFinal
                && !Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30))
                && (aliquotaDIFA = aliquotaDestino.subtract(getAliquotaIcmsCalculado(abaterIcmsST30))).
                compareTo(BigDecimal.ZERO) > 0) {
            setAliquotaIcmsDiferencialEntrada(aliquotaDIFA);
        } 
    }
    
    private void calcularValorDiferencialAliquotaIcmsEntrada(boolean recalcularDifal, 
                                                             TipoNotaFiscal tipoNota,
                                                             TipoEmissaoNotaFiscal tipoEmissao,
                                                             boolean consideracaoFinal, 
                                                             NaturezaOperacao natureza,
                                                             Long idEstado, String siglaEstado, 
                                                             BigDecimal baseDiminuida){
        ModalidadeBaseDifal modalidadeBaseDifal = null;
        BigDecimal aliquotaDestino = BigDecimal.ZERO;
        
        // The CFOP lookup is skipped when DIFAL does not apply; the overload then gets a null
        // modality and zero destination rate and only clears the value.
        if (isCalcularDIFA(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, 
                natureza.isAbatericmsst30())) {
            
            CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idEstado, natureza.getId());                
        
            if(cfop == null){                    
                cfop = getCache().getCfopEstado(siglaEstado, natureza.getId());                    
            }                

            if(cfop != null){    
                aliquotaDestino = cfop.getPercIcmsDestino();
                modalidadeBaseDifal = cfop.getModalidadeBaseDifal();
            }
        }
        calcularValorDiferencialAliquotaIcmsEntrada(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal,
                                            natureza.isAbatericmsst30(), modalidadeBaseDifal, aliquotaDestino,
                                            baseDiminuida);
    }
    
    private void calcularValorDiferencialAliquotaIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                TipoEmissaoNotaFiscal tipoEmissao, boolean consideracaoFinal,
                                                boolean abaterIcmsST30, ModalidadeBaseDifal modalidadeBaseDifal,
                                                BigDecimal percentualDestino, 
                                                BigDecimal baseDiminuida) {        

        BigDecimal valorDiferencialAliquota = BigDecimal.ZERO;
        
        setValorIcmsDiferencialEntrada(BigDecimal.ZERO);
        if (isCalcularDIFA(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, abaterIcmsST30)) {
            boolean valorTotalItem = (ModalidadeBaseDifal.TOTAL_ITEM_SIMPLES.equals(modalidadeBaseDifal) || 
                                ModalidadeBaseDifal.TOTAL_ITEM_DUPLA.equals(modalidadeBaseDifal));
            // TOTAL_ITEM modalities take the caller's reduced base; any other modality, including
            // null, uses the calculated ICMS base. The rate is the differential already stored on
            // the item, so the rate step must run before this one.
            valorDiferencialAliquota = Util.valorDesconto(valorTotalItem ? baseDiminuida : 
                getBaseCalculoIcmsCalculado(abaterIcmsST30), getAliquotaIcmsDiferencialEntrada(), 2);
            if(ModalidadeBaseDifal.DUPLA.equals(modalidadeBaseDifal) && !Util.bigDecimalNullOrZero(percentualDestino)
                    && percentualDestino.compareTo(BigDecimal.ZERO) > 0){
                // DUPLA modality replaces the single-base result: it removes own-state ICMS from
                // the base, grosses the rest up by the destination rate, applies that rate, then
                // subtracts the ICMS already charged. Example: base 1000, ICMS 120, destination 18
                // gives factor 0.82, 880/0.82 = 1073.17, 18% of that is 193.17, minus 120 leaves
                // 73.17.
                valorDiferencialAliquota = Util.valorDesconto((getBaseCalculoIcmsCalculado(abaterIcmsST30).
                    subtract(getValorIcmsCalculado(abaterIcmsST30)))
                    .divide((Util.CEM.subtract(percentualDestino).
                        divide(Util.CEM, 2, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN),
                        10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN), 
                    percentualDestino, 2).subtract(getValorIcmsCalculado(abaterIcmsST30));
            }
            
            // A zero or negative differential leaves the value at the zero set above, so a credit
            // never becomes a negative DIFAL.
            if (valorDiferencialAliquota.compareTo(BigDecimal.ZERO) > 0) {
                setValorIcmsDiferencialEntrada(valorDiferencialAliquota);
            }
        } 
        
        // On a full recalculation, a value that survived with no rate gets its rate reset to zero
        // explicitly.
        if (isRecalculoCompleto() && !Util.bigDecimalNullOrZero(getValorIcmsDiferencialEntrada()) 
                && Util.bigDecimalNullOrZero(getAliquotaIcmsDiferencialEntrada())) {
            setAliquotaIcmsDiferencialEntrada(BigDecimal.ZERO);
        }
    }
    
        
    /**
     * Same gate as the rate step, plus a nonzero stored differential rate. The value step
     * therefore does nothing unless the rate step stored a positive rate beforehand.
     */
    private boolean isCalcularDIFA(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                   TipoEmissaoNotaFiscal tipoEmissao, boolean consideracaoFinal, 
                                   boolean abaterIcmsST30) {
        
        return (tipoNota.equals(TipoNotaFiscal.ENTRADA)                            && 
                tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS)                && 
                recalcularDifal                                                    && 
                !consideracaoFinal                                                 && 
                !Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30)) && 
                !Util.bigDecimalNullOrZero(getAliquotaIcmsDiferencialEntrada()));    
    }

    private void calcularTabelasSpedDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                           TipoEmissaoNotaFiscal tipoEmissao,
                                                           NaturezaOperacao natureza, Long idEstado, 
                                                           String siglaEstado, boolean consideracaoFinal) {
        Long idAjuste = null;
        Long idObservacaoLancamento = null;
        
        CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idEstado, natureza.getId());                
        
        if(cfop == null){                    
            cfop = getCache().getCfopEstado(siglaEstado, natureza.getId());                    
        }                

        if(cfop != null){
            idAjuste = cfop.getIdAjusteDocumentoFiscal();
            idObservacaoLancamento = cfop.getIdObservacaoLancamentoFiscal();
        }
        calcularTabelasSpedDiferencialIcmsEntrada(recalcularDifal, tipoNota, tipoEmissao, consideracaoFinal, 
                                            idAjuste, idObservacaoLancamento);
    }
    
    private void calcularTabelasSpedDiferencialIcmsEntrada(boolean recalcularDifal, TipoNotaFiscal tipoNota,
                                                           TipoEmissaoNotaFiscal tipoEmissao, 
                                                           boolean consideracaoFinal, Long idAjuste, 
                                                           Long idObservacaoLancamento) {
        
        setIdObservacaoLancamentoFiscal(null);
        setIdAjusteDocumentoFiscal(null);
        
        // SPED adjustment and observation ids are kept only for entry notes from third parties
        // that have a nonzero differential rate; otherwise they stay null after the reset above.
        if (tipoNota.equals(TipoNotaFiscal.ENTRADA) && 
            tipoEmissao.equals(TipoEmissaoNotaFiscal.TERCEIROS) && recalcularDifal 
            && !consideracaoFinal && !Util.bigDecimalNullOrZero(getAliquotaIcmsDiferencialEntrada())) {
            setIdObservacaoLancamentoFiscal(idObservacaoLancamento);
            setIdAjusteDocumentoFiscal(idAjuste);
        }
    }
    
    private void calcularTotalItem(NaturezaOperacao natureza, BigDecimal valorBaseII,
            BigDecimal valorDespesasAduaneiras, BigDecimal valorII, 
            BigDecimal valorSiscomex, boolean consideracaoFinal, TipoNotaFiscal tipoNota,
            TipoEmissaoNotaFiscal tipoEmissao, boolean abaterFrete, BigDecimal valorFrete,
            BigDecimal valorAfrmm, boolean desconsiderarValorBase
            ) {
        calcularTotalItem(valorBaseII, natureza.isSomarIcmsTotal(),
            natureza.isSomarPisTotal(), 
            natureza.isSomarCofinsTotal(), natureza.isSomarDespesasAduaneirasTotal(), 
            natureza.isSomarIITotalProduto(), valorDespesasAduaneiras, valorII, 
            natureza.isSomarSiscomexTotal(), valorSiscomex, consideracaoFinal, 
            TipoNotaFiscal.ENTRADA.equals(tipoNota), 
            TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissao), 
            natureza.isNaoSomarFreteNoTotal(), abaterFrete, valorFrete, 
            natureza.isSomarAfrmmTotal(), valorAfrmm, natureza.isAbatericmsst30(),
            desconsiderarValorBase
            );
    }
    
    private void calcularTotalItem(BigDecimal valorBaseII, boolean somarIcmsTotal,
            boolean somarPisTotal, boolean somarCofinsTotal, boolean somarDespesasAduaneirasTotal, 
            boolean somarIITotalProduto, BigDecimal valorDespesasAduaneiras,
            BigDecimal valorII, boolean somarSiscomexTotal,
            BigDecimal valorSiscomex, boolean consideracaoFinal, boolean tipoEntrada, boolean tipoTerceiros, boolean naoSomarFreteNoTotal,
            boolean abaterFrete, BigDecimal valorFrete, boolean somarAfrmmTotal, BigDecimal valorAfrmm,
            boolean abaterIcmsST30, boolean desconsiderarValorBase
            ) {
        
        // Incentivised ICMS, PIS and COFINS are summed first because the total subtracts them. The
        // incentive steps must therefore already have run.
        setValorImpostosIncentivados(getValorIcmsIncentivado().add(getValorPisIncentivado())
                .add(getValorCofinsIncentivado()));
        // ICMS ST and its poverty fund are added to the total unless the note is both an entry and
        // issued by third parties; for those, only a final-consumer operation adds them.
        consideracaoFinal = (consideracaoFinal || !tipoEntrada 
                || !tipoTerceiros);
        // When desconsiderarValorBase is set, the item starts from IPI and monofasic retained ICMS
        // alone, without the product base.
        setTotalItem((desconsiderarValorBase ? BigDecimal.ZERO : valorBaseII).add(getValorIpi()).
                subtract(getValorImpostosIncentivados()).add(getValorIcmsMonoRetencao()));
        
        if (consideracaoFinal) {
            somaTotalItem(getValorIcmsSt());
            somaTotalItem(getValorIcmsFundoPobrezaST());
        }
        if (somarIcmsTotal) {
            somaTotalItem(getValorIcmsCalculado(abaterIcmsST30));
        }
        if (somarPisTotal) {
            somaTotalItem(getValorPis());
        }
        if (somarCofinsTotal) {
            somaTotalItem(getValorCofins());
        }
        if (somarDespesasAduaneirasTotal) {
            somaTotalItem(valorDespesasAduaneiras);
        }
        if (somarSiscomexTotal) {
            somaTotalItem(valorSiscomex);
        }
        if (somarAfrmmTotal) {
            somaTotalItem(valorAfrmm);
        }        
        // The flag is read inverted: II is added only when somarIITotalProduto is false.
        if (!somarIITotalProduto) {
            somaTotalItem(valorII);
        }
        // Freight is subtracted only when this call asks to deduct it and the operation nature
        // excludes freight from the total.
        if (abaterFrete && naoSomarFreteNoTotal) {
            subtraiTotalItem(valorFrete);
        }
    }
    
    private void calcularCstServicoProvedoresDiversos(NaturezaOperacao natureza) {
        calcularCstServicoProvedoresDiversos(natureza.getCstServico());
    }
    
    private void calcularCstServicoProvedoresDiversos(String cstServico) {        
        setCstServicoProvedoresDiversos(cstServico);
    }
    
    private void calcularBaseImpostoRenda(NaturezaOperacao natureza, BigDecimal bcImpostoRendaComDesconto, 
            BigDecimal bcImpostoRendaSemDesconto) {
        calcularBaseImpostoRenda(bcImpostoRendaComDesconto, bcImpostoRendaSemDesconto, natureza.isNaoConsidDescontoImpostoRenda());
    }
    
    private void calcularBaseImpostoRenda(BigDecimal bcImpostoRendaComDesconto, BigDecimal bcImpostoRendaSemDesconto, 
            boolean naoDescontarImpostoRenda) {
        // A nature that does not consider discounts takes the base without discount; otherwise the
        // discounted base is used.
        setBaseImpostoRenda((naoDescontarImpostoRenda ? 
                bcImpostoRendaSemDesconto : bcImpostoRendaComDesconto));
    }

}
