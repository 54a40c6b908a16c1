package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CalculoMVAAjustado;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {
    
    @AnotacaoItemTributavel(nomeAtributo="modalidadeIcmsSt")
    private ModalidadeDeterminacaoBcIcmsSt modalidadeBaseCalculoIcmsSt;
    
    @AnotacaoItemTributavel(nomeAtributo="percentualReducaoMVA", zerarAtributoNumericoParaRateio=true)
    private BigDecimal aliquotaReducaoMVA;
    
    private void calcularAliquotasPautaMVA(BigDecimal percentualReducaoMva, BigDecimal valorMvaPauta, 
            TipoContribuinteST tipoContribuinte, TipoEnquadramentoEntidade tipoEnquadramentoEntidade,
            boolean usarMva, boolean simplesNacional, boolean calcularMvaAjustado,
            CalculoMVAAjustado calculoMvaAjustado, boolean usarAliquotaAlternativa) {
        // All three outputs are reset first, so that when usarMva is false, or no modality
        // matches, nothing from an earlier item survives.
        setAliquotaReducaoMVA(BigDecimal.ZERO);
        setValorMVAPauta(BigDecimal.ZERO);
        setCargaTributariaMedia(BigDecimal.ZERO);
        
        if (usarMva) {
            // Reusing usarMva: from here on it means the modality is MVA and a reduction
            // percentage is present. simplesNacional is likewise recomputed from the entity, so
            // the values passed in for both are ignored.
            usarMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(
                    getModalidadeBaseCalculoIcmsSt()) && !Util.bigDecimalNullOrZero(percentualReducaoMva);
            simplesNacional = TipoEnquadramentoEntidade.SIMPLESNACIONAL.equals(tipoEnquadramentoEntidade);
            
            boolean contribuinteSubstituto = TipoContribuinteST.SUBSTITUTO.equals(tipoContribuinte);
            boolean contribuinteSubstituido = TipoContribuinteST.SUBSTITUIDO.equals(tipoContribuinte);
            boolean modalidadeMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(
                    getModalidadeBaseCalculoIcmsSt());
            boolean modalidadePauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(getModalidadeBaseCalculoIcmsSt());
            boolean modalidadeCargaTributaria = ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(getModalidadeBaseCalculoIcmsSt());
            boolean modalidadeValorOperacao = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(getModalidadeBaseCalculoIcmsSt());
            
            if (modalidadeMva || modalidadePauta) {
                setValorMVAPauta(valorMvaPauta);
                boolean fronteira = calculoMvaAjustado != null && (CalculoMVAAjustado.INTERESTADUAL.equals(calculoMvaAjustado) || 
                        (CalculoMVAAjustado.INTERESTADUAL_LUCRO.equals(calculoMvaAjustado) && tipoEnquadramentoEntidade != null
                        && tipoEnquadramentoEntidade.isEmpresaLucro()));
                // The adjusted margin applies only to interstate operations, or to interstate
                // operations with a profit-regime entity when INTERESTADUAL_LUCRO is chosen. Both
                // rates must be non-zero, because the ICMS-ST rate is a divisor here.
                if (modalidadeMva && calcularMvaAjustado && fronteira &&
                        !Util.bigDecimalNullOrZero(getAliquotaIcmsCalculado(usarAliquotaAlternativa)) && 
                        !Util.bigDecimalNullOrZero(getAliquotaIcmsSt())) {
                    /* MVA ajustada = [(1 + MVA original) × (1 - alíquota do ICMS) ÷ (1 - alíquota do ICMS-ST)] - 1 */
                    BigDecimal um = BigDecimal.ONE;
                    BigDecimal mva = um.add(Util.valorDesconto(um, valorMvaPauta, 10));
                    // The ratio is rounded to six places before the one is subtracted, so the
                    // margin carries at most six significant decimal places before it becomes a
                    // percent.
                    mva = mva.multiply(((um.subtract(getAliquotaIcmsCalculado(usarAliquotaAlternativa).
                            divide(Util.CEM, 10, RoundingMode.HALF_EVEN))).divide(
                            um.subtract(getAliquotaIcmsSt().divide(Util.CEM, 10, RoundingMode.HALF_EVEN)), 
                            10, RoundingMode.HALF_EVEN)).setScale(6, RoundingMode.HALF_EVEN)).subtract(um);
                    // The adjusted margin is rescaled to percent with two decimals. For example,
                    // an original margin of 40, ICMS of 12 and ICMS-ST of 18 give 1.40 × 0.88 ÷
                    // 0.82 = 1.502439, minus 1, which is 50.24. A result of zero or less is
                    // discarded, and the original margin set above stays in place.
                    mva = mva.multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN); 
                    if (mva.compareTo(BigDecimal.ZERO) > 0)
                        setValorMVAPauta(mva);
                }
                // The reduction rules below use the original valorMvaPauta, not the adjusted
                // margin, so a matching branch overwrites any adjustment made above. Each branch
                // returns early so that the reduction it records is kept.
                if (usarMva) {
                    if (contribuinteSubstituto && simplesNacional) {
                        setValorMVAPauta(Util.valorComDesconto(valorMvaPauta, percentualReducaoMva, 2));
                        setAliquotaReducaoMVA(percentualReducaoMva);
                        return;
                    } else if (contribuinteSubstituido && !simplesNacional) {
                        setValorMVAPauta(Util.valorDesconto(valorMvaPauta, percentualReducaoMva, 2));
                        setAliquotaReducaoMVA(percentualReducaoMva);
                        return;
                    }
                }
            } else if (modalidadeCargaTributaria) {
                setCargaTributariaMedia(valorMvaPauta);
                return;
            } else if (modalidadeValorOperacao) {
                setValorMVAPauta(BigDecimal.ZERO);
                setAliquotaReducaoMVA(BigDecimal.ZERO);
            }
        }
    }
    
    // Lê da natureza de operação as opções da base do ICMS-ST e calcula a base pelo valor do item ou pelo custo
     private void calcularBaseIcmsSt(NaturezaOperacao pNatureza, BigDecimal pValorTotalItem, 
             BigDecimal pValorFreteItem, BigDecimal pQuantidade, TipoEnquadramentoEntidade pTipoEnquadramentoEnt,
             TipoContribuinteST pContribuinteST, Produto pProduto, Entidade pEntRelacionada, TipoNotaFiscal pTipoNota,
             BigDecimal pValorSemDescontoItem, BigDecimal valorOutrasDespesas, Filial filialEmitente, 
             String natRendimentoIrrf, Long idEntidadeRelacionada, Embalagem pEmbalagem) {
        boolean pConsiderarIpiCompor = pNatureza.isConsideraIPIBaseICMSST();
        TipoEnquadramentoFilial pTipoEnquadramentoFil = pNatureza.getTipoEnquadramento();
        boolean pNaoConsideraFrete = pNatureza.isNaoConsideraFreteBaseICMSST();
        boolean pNaoMostrarReducaoCalculo = pNatureza.isNaoMostrarReducaoICMSST();
        boolean pNaoConsiderarDesconto = pNatureza.isNaoConsidDescontoBaseICMSST();
        boolean pNaoConsideraOutrasdespesas = pNatureza.isNaoConsidOutrasDespBaseICMSST();
        boolean abaterIcmsDesoneradoBcIcmsst = pNatureza.isAbatericmsst30();
        
        boolean modalidadeMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeBaseCalculoIcmsSt) &&
                !Util.bigDecimalNullOrZero(aliquotaReducaoMVA);
        boolean contribuinteSubstituido = TipoContribuinteST.SUBSTITUIDO.equals(pContribuinteST);
        boolean simplesNacional = TipoEnquadramentoEntidade.SIMPLESNACIONAL.equals(pTipoEnquadramentoEnt);
        BigDecimal cotacaoItemEntrada = CustoFactory.getValorCusto(pProduto.getId(), filialEmitente);
        
        if (pNatureza.isCalcularICMSSTPeloCusto()) {
            BigDecimal quantidade = pQuantidade;
            BigDecimal fatorConversao;
            // Packaging factors below one, or null ones, are ignored, so the cost is multiplied by
            // the plain quantity.
            if (pEmbalagem != null && (fatorConversao = pEmbalagem.getFatorConversao()) != null && 
                    fatorConversao.compareTo(BigDecimal.ONE) >= 0) {
                quantidade = quantidade.multiply(fatorConversao);
            }
            cotacaoItemEntrada = cotacaoItemEntrada.multiply(quantidade);
        }
        
        calcularBaseIcmsSt(pValorTotalItem, pConsiderarIpiCompor, 
                pTipoEnquadramentoFil, pNaoConsideraFrete, 
                pValorFreteItem, pQuantidade, pNaoMostrarReducaoCalculo,
                ((modalidadeMva && contribuinteSubstituido && !simplesNacional) || pNatureza.isCalcularICMSSTPeloCusto())
                && !Util.bigDecimalNullOrZero(cotacaoItemEntrada), 
                cotacaoItemEntrada, 
                (verificarSePossuiIcmsST(pEntRelacionada, pNatureza, pTipoNota, getAliquotaIcmsSt())), pValorSemDescontoItem, 
                pNaoConsiderarDesconto, valorOutrasDespesas, pNaoConsideraOutrasdespesas,
                abaterIcmsDesoneradoDaBaseDeCalculoDoICMSST(pNatureza, idEntidadeRelacionada, natRendimentoIrrf, abaterIcmsDesoneradoBcIcmsst),
                (pNatureza.getCalcularDiferencialAliqIcmsST() != null && !TipoCalculoDifaST.NENHUM.equals(pNatureza.getCalcularDiferencialAliqIcmsST())),
                abaterIcmsDesoneradoBcIcmsst, !pNatureza.isNaoAbaterICMSBaseDifaST());
    }
    
     private void calcularBaseIcmsSt(BigDecimal valorTotalItem, boolean considerarIpiCompor, 
                                   TipoEnquadramentoFilial tipoEnquadramentoFil, boolean naoConsideraFrete,
                                   BigDecimal valorFreteItem, BigDecimal quantidade,  
                                   boolean naoMostrarReducaoCalculo,
                                   boolean considerarValorCusto, BigDecimal valorCusto,
                                   boolean possuiIcmsSt, BigDecimal valorSemDescontoItem, 
                                   boolean naoConsiderarDesconto, BigDecimal valorOutrasDespesas, 
                                   boolean naoConsideraOutrasdespesas, boolean abaterIcmsDesoneradoBcIcmsst,
                                   boolean calcularDifaSt, boolean icmsDesoneradoCst30, boolean abaterIcmsBaseDifaSt) {
        setBaseCalculoIcmsSt(BigDecimal.ZERO);
        // The base is zeroed before this return, so items without ICMS-ST never keep an earlier
        // base.
        if (!possuiIcmsSt) return;
        boolean possuiValorMvaPauta = !Util.bigDecimalNullOrZero(getValorMVAPauta());
        boolean modalidadeMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(
                getModalidadeBaseCalculoIcmsSt());
        boolean modalidadePauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(getModalidadeBaseCalculoIcmsSt());
        boolean modalidadeNenhuma = getModalidadeBaseCalculoIcmsSt() == null || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(
                getModalidadeBaseCalculoIcmsSt());
        boolean modalidadeValorOperacao = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(getModalidadeBaseCalculoIcmsSt());
        if (modalidadePauta && possuiValorMvaPauta) {
            // For pauta, the base is the quantity times the unit pauta value, rounded HALF_DOWN to
            // cents, which differs from the HALF_EVEN rounding used elsewhere.
            setBaseCalculoIcmsSt(quantidade.multiply(getValorMVAPauta()).setScale(2, RoundingMode.HALF_DOWN));
        } else if (modalidadeMva || modalidadeNenhuma || modalidadeValorOperacao) {
            // A cost-based base takes the cost as it is. IPI, freight, other expenses and exempted
            // ICMS are not adjusted on this path.
            if (considerarValorCusto) {
                setBaseCalculoIcmsSt(valorCusto);
            } else {
                if (naoConsiderarDesconto) {
                    setBaseCalculoIcmsSt(valorSemDescontoItem);
                } else {
                    setBaseCalculoIcmsSt(valorTotalItem);
                }
                if (considerarIpiCompor) {
                    if (!Util.bigDecimalNullOrZero(getValorIpi())) {
                        somaBaseCalculoIcmsSt(getValorIpi());
                    } else if (tipoEnquadramentoFil == TipoEnquadramentoFilial.SIMPLESNACIONAL && 
                            !Util.bigDecimalNullOrZero(getValorIpiNaoDestacado())) {
                        somaBaseCalculoIcmsSt(getValorIpiNaoDestacado());
                    }
                }
                if (naoConsideraFrete && !Util.bigDecimalNullOrZero(valorFreteItem)) {
                    diminuiBaseCalculoIcmsSt(valorFreteItem);
                }
                if (naoConsideraOutrasdespesas && !Util.bigDecimalNullOrZero(valorOutrasDespesas)) {
                    diminuiBaseCalculoIcmsSt(valorOutrasDespesas);
                }
                if (abaterIcmsDesoneradoBcIcmsst && !Util.bigDecimalNullOrZero(getValorIcmsCalculado(icmsDesoneradoCst30))) {
                    diminuiBaseCalculoIcmsSt(getValorIcmsCalculado(icmsDesoneradoCst30));
                }
            }
            // The margin is added on top of whichever base was built above, whether that is the
            // cost or the item value after its adjustments.
            if (possuiValorMvaPauta && modalidadeMva) {
                somaBaseCalculoIcmsSt(Util.valorDesconto(getBaseCalculoIcmsSt(), getValorMVAPauta(), 2));
            }
            // The ICMS-ST rate must lie strictly between 0 and 100 so that the divisor stays
            // positive.
            if (calcularDifaSt && !Util.bigDecimalNullOrZero(getAliquotaIcmsSt()) && getAliquotaIcmsSt().compareTo(Util.CEM) < 0) {
                // Base por dentro: (base - ICMS) ÷ ((100 - alíquota ICMS-ST - FCP) ÷ 100)
                BigDecimal icmsCalculado = abaterIcmsBaseDifaSt ? getValorIcmsCalculado(icmsDesoneradoCst30) : BigDecimal.ZERO;
                // This is the base calculated inside the price, for example (100 - 12) ÷ ((100 -
                // 18 - 2) ÷ 100) = 110.00. The caller guarantees that the ICMS-ST rate is below
                // 100, but the FCP percentage is not included in that check. A result of zero or
                // less leaves the earlier base unchanged.
                BigDecimal nova = (getBaseCalculoIcmsSt().subtract(icmsCalculado)).
                  divide(Util.CEM.subtract(getAliquotaIcmsSt().add(getPercentualIcmsFundoPobrezaST())).
                  divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 
                  10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);  
                if (nova.compareTo(BigDecimal.ZERO) > 0)
                    setBaseCalculoIcmsSt(nova);
            }
        }
        // The ICMS-ST reduction is applied last, after the margin and the DIFA adjustments, and it
        // applies to every modality, including pauta.
        if (!naoMostrarReducaoCalculo && !Util.bigDecimalNullOrZero(getAliquotaReducaoIcmsSt())) {
            setBaseCalculoIcmsSt(Util.valorComDesconto(getBaseCalculoIcmsSt(), getAliquotaReducaoIcmsSt(), 2));
        }
    }
     
     private void calcularBaseIcmsStPresumido(BigDecimal pValorTotalItem, BigDecimal pValorDesconto) {
         BigDecimal valor = getBaseCalculoIcmsSt();
         // The discount is subtracted only when the item total is non-zero, and the result never
         // goes below zero.
         if (!Util.bigDecimalNullOrZero(pValorTotalItem)) {
             valor = valor.subtract(pValorDesconto);
             if (valor.compareTo(BigDecimal.ZERO) < 0) 
                 valor = BigDecimal.ZERO;
         }
         setBaseIcmsSTPresumido(valor);
     }
 
     private void calcularAliquotaIcmsStPresumido(NaturezaOperacao pNatureza, String sigla_uf, Long idIncentivoFisc) {
         BigDecimal aliquota = BigDecimal.ZERO;
         // A CFOP tied to the tax incentive takes precedence over the state CFOP. When neither
         // exists, the rate is zero.
         CfopTributacao cfop = getCache().getCfopIncentivoFiscal(idIncentivoFisc, pNatureza.getId());
         if (cfop == null)
             cfop = getCache().getCfopEstado(sigla_uf, pNatureza.getId());
         if (cfop != null)
             aliquota = cfop.getPercIcmsStPresumido();
         calcularAliquotaIcmsStPresumido(aliquota);
     }
     
     private void calcularAliquotaIcmsStPresumido(BigDecimal pAliquota) {
         setAliquotaIcmsSTPresumido(pAliquota);
     }
 
    private void calcularValorIcmsStPresumido(BigDecimal reducao) {
         setValorIcmsSTPresumido(BigDecimal.ZERO);
         if (!Util.bigDecimalNullOrZero(getBaseIcmsSTPresumido()) && !Util.bigDecimalNullOrZero(getAliquotaIcmsSTPresumido())) {
             BigDecimal valor = Util.valorDesconto(getBaseIcmsSTPresumido(), getAliquotaIcmsSTPresumido(), 2);
             if (!Util.bigDecimalNullOrZero(reducao)) {
                 valor = Util.valorDesconto(valor, reducao, 2);
             }
             setValorIcmsSTPresumido(valor);
         } 
         // A zero presumed value clears the rate and the base as well, so that no partial presumed
         // data is left on the item.
         if (Util.bigDecimalNullOrZero(getValorIcmsSTPresumido())) {
             setAliquotaIcmsSTPresumido(BigDecimal.ZERO);
             setBaseIcmsSTPresumido(BigDecimal.ZERO);
         }
     }
}
