package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    /**
     * Calcula a base do ICMS quando a natureza de operação calcula a base para ele mesmo.
     *
     * @param naturezaOperacao
     */
    private void calcularBaseIcmsParaEleMesmo(NaturezaOperacao naturezaOperacao, BigDecimal valorProdutos, BigDecimal valorFrete, BigDecimal valorSeguro,
                                              BigDecimal valorDesconto, BigDecimal valorOutrasDespesas, BigDecimal valorIPI, BigDecimal valorOutro) {
        boolean opera = naturezaOperacao.isCalculaBaseICMSParaEleMesmo();
        if (opera) {
            calcularBaseIcms(valorProdutos,
                             valorFrete,
                             valorSeguro,
                             valorDesconto,
                             valorOutrasDespesas,
                             valorIPI,
                             opera,
                             naturezaOperacao.isConsideraIPIBaseICMS(),
                             naturezaOperacao.getTipoEnquadramento(),
                             naturezaOperacao.isConsiderarPisBaseIcms(),
                             naturezaOperacao.isConsiderarCofinsBaseIcms(),
                             naturezaOperacao.isNaoConsideraOutDespBaseICMS(),
                             naturezaOperacao.isNaoConsideraFreteBaseICMS(),
                             naturezaOperacao.getMultiplicadorBaseICMS(),
                             naturezaOperacao.isConsideraImpImportacaoBaseICMS(),
                             naturezaOperacao.isConsideraDespAduanBaseICMS(),
                             naturezaOperacao.isConsideraIOFBaseICMS(),
                             naturezaOperacao.isAbatericmsst30(),
                             true,
                             valorOutro,
                             naturezaOperacao.isNaoConsidDescontoBaseICMS());
        }
    }

    /**
     * método que realiza com base em algumas informações o cálculo do valor do ICMS
     *
     * @param naturezaOperacao
     */
    private void calcularValorIcms(NaturezaOperacao naturezaOperacao, FinalidadeEmissaoNfeCFOP finalidadeEmissao) {
        calcularValorIcms(naturezaOperacao.isAbatericmsst30(), finalidadeEmissao);
    }

    /**
     * método que realiza com base em algumas informações o cálculo do valor do ICMS
     */
    private void calcularValorIcms(boolean abaterIcmsST30, FinalidadeEmissaoNfeCFOP finalidadeEmissao) {
        if (CstICMS.DIFERIMENTO.equals(getCstIcms())) {
            setTipoValorICMS(0);
        }
        if (getTipoValorICMS() != 0 && !isRecalculoCompletoIcms()) {
            // Aliquota do ICMS será calculada, a partir do valor, desde que infomado
            if (Util.bigDecimalNullOrZero(getBaseCalculoIcmsCalculado(abaterIcmsST30)) || Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30))) {
                zerarValorIcms();
            } else {
                BigDecimal aliquota = Util.percentual(getValorIcmsCalculado(abaterIcmsST30), getBaseCalculoIcmsCalculado(abaterIcmsST30));
                if (finalidadeEmissao.isArredondarAliquotaIcms()) {
                    aliquota = (aliquota.remainder(BigDecimal.ONE).compareTo(new BigDecimal(XorStringDecoderB.decode(""))) >= 0)
                            ? aliquota.setScale(0, RoundingMode.CEILING)
                            : aliquota.setScale(0, RoundingMode.FLOOR);
                }
                setAliquotaIcmsCalculado(aliquota.setScale(2, RoundingMode.HALF_EVEN), abaterIcmsST30);
            }
            return;
        } else {
            zerarValorIcms();
            // valor do ICMS será calculado, a partir da aliquota, desde que infomado
            if (!(Util.bigDecimalNullOrZero(getBaseCalculoIcmsCalculado(abaterIcmsST30)) || Util.bigDecimalNullOrZero(getAliquotaIcmsCalculado(abaterIcmsST30)))) {
                setValorIcmsCalculado(Util.valorDesconto(getBaseCalculoIcmsCalculado(abaterIcmsST30), getAliquotaIcmsCalculado(abaterIcmsST30), 2), abaterIcmsST30);
            }
            if (isRecalculoCompletoIcms() && getAliquotaIcmsCalculado(abaterIcmsST30).compareTo(BigDecimal.ZERO) == 0) {
                setBaseCalculoIcmsCalculado(BigDecimal.ZERO, abaterIcmsST30);
            }
        }

        // Calcula ICMS diferido e abate do valor do ICMS que é taxado no momento.
        if (Util.bigDecimalNullOrZero(getAliquotaIcmsDiferido()) || Util.bigDecimalNullOrZero(getValorIcmsCalculado(abaterIcmsST30))) {
            setValorIcmsDiferido(BigDecimal.ZERO);
        } else {
            if (getAliquotaIcmsDiferido().compareTo(Util.CEM) >= 0) {
                // Zera o valor do ICMS apurado e removendo seu valor que sera pago no futuro.
                setValorIcmsDiferido(getValorIcmsCalculado(abaterIcmsST30));
                zerarValorIcms();
            } else {
                BigDecimal valorDiferido = Util.valorDesconto(getValorIcmsCalculado(abaterIcmsST30), getAliquotaIcmsDiferido(), 2);
                setValorIcmsCalculado(getValorIcmsCalculado(abaterIcmsST30).subtract(valorDiferido), abaterIcmsST30);
                setValorIcmsDiferido(valorDiferido);
            }
        }

    }

    /**
     * Calcula base do ICMS Presumido
     *
     * @param naturezaOperacao
     */
    private void calcularBaseIcmsPresumido(NaturezaOperacao naturezaOperacao) {
        calcularBaseIcmsPresumido(naturezaOperacao.isAbatericmsst30());
    }

    private void calcularBaseIcmsPresumido(boolean abaterIcmsST30) {
        setBaseIcmsPresumido(getBaseCalculoIcmsCalculado(abaterIcmsST30));
    }

    /**
     * Calcula aliquota do ICMS Presumido
     *
     */
    private void calcularAliquotaIcmsPresumido(NaturezaOperacao naturezaOperacao, String ufFilial, Long id) {
        CfopTributacao cfopTributacao;
        BigDecimal percIcmsStPresumido = BigDecimal.ZERO;

        cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
        if (cfopTributacao == null) {
            cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
        }
        if (cfopTributacao != null) {
            percIcmsStPresumido = cfopTributacao.getPercIcmsStPresumido();
        }

        calcularAliquotaIcmsPresumido(percIcmsStPresumido);
    }

    private void calcularAliquotaIcmsPresumido(BigDecimal percIcmsStPresumido) {
        setAliquotaIcmsPresumido(percIcmsStPresumido);
    }

    /**
     * Calcula Valor do ICMS Presumido
     */
    private void calcularValorIcmsPresumido() {
        setValorIcmsPresumido(BigDecimal.ZERO);

        // BaseCalculo x Aliquota
        if (!Util.bigDecimalNullOrZero(getBaseIcmsPresumido()) && !Util.bigDecimalNullOrZero(getAliquotaIcmsPresumido())) {
            setValorIcmsPresumido(Util.valorDesconto(getBaseIcmsPresumido(), getAliquotaIcmsPresumido(), 2));
        }

        // Limpa campos de aliquota e Base Calculo, caso o valor ICMS St Presumido zerar
        if (Util.bigDecimalNullOrZero(getValorIcmsPresumido())) {
            setAliquotaIcmsPresumido(BigDecimal.ZERO);
            setBaseIcmsPresumido(BigDecimal.ZERO);
        }
    }

    // CALCULOS MONOFASICO

    /**
     * Base ICMS Monofàsico retido Anteriormente
     *
     * @param baseIcmsMonoRetAnterior
     * @param quantidade
     * @param embalagem
     */

    private void calcularBaseIcmsMonofasicoRetidoAnteriormente(BigDecimal baseIcmsMonoRetAnterior, BigDecimal quantidade, Embalagem embalagem) {
        this.setBaseIcmsMonoRetAnterior(BigDecimal.ZERO);
        if (this.isIcmsMonofasicoRetidoAnteriormente()) {
            if (embalagem != null) {
                quantidade = quantidade.multiply(embalagem.getFatorConversao());
            }
            this.setBaseIcmsMonoRetAnterior(!Util.bigDecimalNullOrZero(baseIcmsMonoRetAnterior) ? baseIcmsMonoRetAnterior : quantidade);
        }
    }

    /**
     * Calcula aliquota Monofàsico retido Anteriormente
     *
     * @param naturezaOperacao
     * @param ufFilial
     * @param id
     * @param produto
     */

    private void calcularAliquotaIcmsMonofasicoRetidoAnteriormente(NaturezaOperacao naturezaOperacao, String ufFilial, Long id, Produto produto) {
        CfopTributacao cfopTributacao;
        BigDecimal percIcmsMonofasico = BigDecimal.ZERO,
                   percIcmsMonofasicoImportdo = BigDecimal.ZERO;

        if (this.isAplicouRegraFiscalIcms()) {
            percIcmsMonofasico = this.getRegraFiscal().getAliquotaIcmsAplicacao();
        } else {
            cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
            if (cfopTributacao == null) {
                cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
            }
            if (cfopTributacao != null) {
                percIcmsMonofasico = cfopTributacao.getPercIcms();
                percIcmsMonofasicoImportdo = cfopTributacao.getPercIcmsImportado();
            } else {
                percIcmsMonofasico = produto.getAliquotaIcmsNf();
            }
        }

        this.calcularAliquotaIcmsMonofasicoRetidoAnteriormente(percIcmsMonofasico, percIcmsMonofasicoImportdo);
    }

    private void calcularAliquotaIcmsMonofasicoRetidoAnteriormente(BigDecimal percIcmsMonofasico, BigDecimal percIcmsMonofasicoImportdo) {
        this.setAliquotaIcmsMonoRetAnterior(BigDecimal.ZERO);

        if (this.isIcmsMonofasicoRetidoAnteriormente()) {
            if (percIcmsMonofasico == null) {
                percIcmsMonofasico = BigDecimal.ZERO;
            }

            //Verifica se os produto conciderados são importado ou nacional.
            OrigemProduto origem = EnumUtils.getPorId(OrigemProduto.class, Integer.valueOf(this.getOrigem()));
            if (origem != null) {
                if (origem.isUsaAliquotaProdutoImportado() && !Util.bigDecimalNullOrZero(percIcmsMonofasicoImportdo)) {
                    percIcmsMonofasico = percIcmsMonofasicoImportdo;
                }
            }
            this.setAliquotaIcmsMonoRetAnterior(percIcmsMonofasico);
        }
    }

    /**
     * Calcula Monofàsico retido Anteriormente
     */
    private void calcularIcmsMonofasicoRetidoAnteriormente() {
        this.setValorIcmsMonoRetAnterior(BigDecimal.ZERO);

        if (this.isIcmsMonofasicoRetidoAnteriormente() &&
                !Util.bigDecimalNullOrZero(this.getBaseIcmsMonoRetAnterior()) &&
                !Util.bigDecimalNullOrZero(this.getAliquotaIcmsMonoRetAnterior())) {
            this.setValorIcmsMonoRetAnterior(this.getBaseIcmsMonoRetAnterior().multiply(this.getAliquotaIcmsMonoRetAnterior()).setScale(2, RoundingMode.HALF_EVEN));
        }

        if (this.isRecalculoCompletoIcms() && Util.bigDecimalNullOrZero(this.getValorIcmsMonoRetAnterior())) {
            this.setAliquotaIcmsMonoRetAnterior(BigDecimal.ZERO);
            this.setBaseIcmsMonoRetAnterior(BigDecimal.ZERO);
        }
    }

    // CALCULOS FUNDO DE POBREZA

    /**
     * Calcula aliquota do FCP INTERNO
     */
    private void calcularAliquotaFCPInterno(NaturezaOperacao naturezaOperacao, String ufFilial, Long id, Produto produto, boolean consideraFcp, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        BigDecimal aliquotaFCP;
        boolean possuiAliquotaCombatePobreza;

        if (isAplicouRegraFiscalIcms()) {
            aliquotaFCP = this.getRegraFiscal().getAliquotaFcpAplicacao();
            possuiAliquotaCombatePobreza = !Util.bigDecimalNullOrZero(aliquotaFCP);
        } else {
            CfopTributacao cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
            if (cfopTributacao == null) {
                cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
            }
            if (cfopTributacao != null) {
                aliquotaFCP = cfopTributacao.getPercIcmsFundoPobrezaDestino();
            } else {
                aliquotaFCP = produto.getAliquotaFcpNf();
            }
            possuiAliquotaCombatePobreza = produto.isPossuiAliquotaCombatePobreza();
        }
        this.calcularAliquotaFCPInterno(possuiAliquotaCombatePobreza, aliquotaFCP, consideraFcp, tipoEnquadramentoFilial);
    }

    private void calcularAliquotaFCPInterno(boolean possuiAliquotaCombatePobreza, BigDecimal aliquotaFCPInterno, boolean consideraFcp, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        this.zerarPercIcmsFundoPobrezaInterno();

        boolean isFcpInternoVirtual = this.isCSTCalculaFCPInterno() || this.isFCPInternoVirtual(tipoEnquadramentoFilial);
        if (isFcpInternoVirtual && consideraFcp && possuiAliquotaCombatePobreza) {
            this.setPercIcmsFundoPobrezaInternoCalculado(aliquotaFCPInterno, tipoEnquadramentoFilial);
        }
    }

    /**
     * Calcula Valor do FCP INTERNO
     */
    private void calcularValorFCPInterno(NaturezaOperacao naturezaOperacao, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        calcularValorFCPInterno(naturezaOperacao.isAbatericmsst30(), tipoEnquadramentoFilial);
    }

    private void calcularValorFCPInterno(boolean abaterIcmsST30, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        this.zerarBaseFundoPobrezaInterno();
        this.zerarValorIcmsFundoPobrezaInterno();

        if (!Util.bigDecimalNullOrZero(this.getBaseCalculoIcmsCalculado(abaterIcmsST30)) &&
                !Util.bigDecimalNullOrZero(this.getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial)) &&
                this.getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial).compareTo(Util.CEM) < 0) {
            this.setBaseFundoPobrezaInternoCalculado(this.getBaseCalculoIcmsCalculado(abaterIcmsST30), tipoEnquadramentoFilial);
            this.setValorIcmsFundoPobrezaInternoCalculado(Util.valorDesconto(this.getBaseCalculoIcmsCalculado(abaterIcmsST30), this.getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial), 2), tipoEnquadramentoFilial);
        }

        if (Util.bigDecimalNullOrZero(this.getValorIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial))) {
            this.zerarPercIcmsFundoPobrezaInterno();
        }

    }

    // VALIDAÇOES ICMS PARA SIMPLES NACIONAL

    private void calcularIcmsAproveitamentoSN(TipoEnquadramentoFilial tipoEnquadramento, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao,
                                              BigDecimal valoProdutos) {
        calcularIcmsAproveitamentoSN(tipoEnquadramento, tipoNotaFiscal, naturezaOperacao.getPercAproveitamentoIcmsLC123(), valoProdutos);
    }

    private void calcularIcmsAproveitamentoSN(TipoEnquadramentoFilial tipoEnquadramento, TipoNotaFiscal tipoNotaFiscal, BigDecimal percAproveitamentoIcmsLC123, BigDecimal valoProdutos) {
        this.setValorIcmsAproveitamento(BigDecimal.ZERO);
        this.setAliquotaIcmsAproveitamento(BigDecimal.ZERO);

        boolean isSimplesNacional = TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramento);
        boolean isSaida = TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal);
        boolean isCstAproveitaCredito = this.getCstSNIcms() != null && this.getCstSNIcms().isAproveitaCredito();
        boolean isAliquotaAproveitamentoInformada = !Util.bigDecimalNullOrZero(percAproveitamentoIcmsLC123);

        if (isSimplesNacional && isSaida && isCstAproveitaCredito && isAliquotaAproveitamentoInformada) {

            this.setAliquotaIcmsAproveitamento(percAproveitamentoIcmsLC123);
            this.setValorIcmsAproveitamento(Util.valorDesconto(valoProdutos, this.getAliquotaIcmsAproveitamento(), 2));
        }
    }

    // CUSTOMIZADOS

    /**
     * Calcula DIFAL Interestadual (DESTINATARIO)
     */
    private void calcularDifal(TipoNotaFiscal tipoNotaFiscal, boolean isDestinatarioPessoaFisica, NaturezaOperacao naturezaOperacao, String ufFilial, Long id,
                               Produto produto, boolean isTomador, BigDecimal valoProdutos) {
        CfopTributacao cfopTributacao;
        BigDecimal aliquotaInterna = BigDecimal.ZERO;
        BigDecimal aliquotaFcp = BigDecimal.ZERO;
        BigDecimal percentualPartilha = BigDecimal.ZERO;
        boolean isPossuiAliquotaCombatePobreza = false;
        ModalidadeBaseDifal modalidadeBaseDifal = null;
        BigDecimal percRedDestino = BigDecimal.ZERO;

        cfopTributacao = getCache().getCfopIncentivoFiscal(id, naturezaOperacao.getId());
        if (cfopTributacao == null) {
            cfopTributacao = getCache().getCfopEstado(ufFilial, naturezaOperacao.getId());
        }
        if (cfopTributacao != null) {
            aliquotaInterna = cfopTributacao.getPercIcmsDestino();
            modalidadeBaseDifal = cfopTributacao.getModalidadeBaseDifal();
            percRedDestino = cfopTributacao.getPercRedIcmsDestino();
        }

        if (this.isAplicouRegraFiscalIcms()) {
            aliquotaFcp = this.getRegraFiscal().getAliquotaFcpAplicacao();
        } else if (cfopTributacao != null) {
            aliquotaFcp = cfopTributacao.getPercIcmsFundoPobrezaDestino();
        }
        isPossuiAliquotaCombatePobreza = produto.isPossuiAliquotaCombatePobreza();

        boolean isCalcularDifalComAliquotaAliquotaZero = naturezaOperacao.isCalcularDifalComAliquotaZero();
        boolean isAbaterIcmsST30 = naturezaOperacao.isAbatericmsst30();

        percentualPartilha = naturezaOperacao.getPercentualPartilhaDifal();

        this.calcularDifal(tipoNotaFiscal, isDestinatarioPessoaFisica, aliquotaInterna, isPossuiAliquotaCombatePobreza, aliquotaFcp, isTomador,
                           isCalcularDifalComAliquotaAliquotaZero, modalidadeBaseDifal, percentualPartilha, isAbaterIcmsST30, percRedDestino, valoProdutos);
    }

}
