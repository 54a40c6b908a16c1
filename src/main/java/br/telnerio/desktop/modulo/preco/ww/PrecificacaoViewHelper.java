/*
 * Fills a price-formation window (JanelaFormacaoPreco) from an invoice item and its product, and
 * can warn when a more recent stock movement exists for that product. The populate method turns
 * item totals into per-unit values by dividing by quantity times packaging and rounding to the
 * product's cost decimal places with HALF_EVEN. It then loads discount, entry ICMS, ICMS-ST,
 * FCP-ST, freight, PIS/COFINS, differential rate and IPI into the window, depending on filial
 * settings and the operation nature. If the item already has an adjusted sale price, its stored
 * percentages and tiers are restored before the window recalculates; otherwise the window
 * recalculates from the costs alone.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;

import unnamed.XorStringDecoderA;

public class PrecificacaoViewHelper {

    /**
     * Single shared instance, created on the first getInstance call; the private constructor keeps
     * other classes from creating more.
     */
    private static PrecificacaoViewHelper instance;

    public static PrecificacaoViewHelper getInstance(){
        if(instance == null){
            instance = new PrecificacaoViewHelper();
        }
        return instance;
    }

    private PrecificacaoViewHelper() {
    }

    /**
     * Finds the most recent average-cost stock movement for the product in the invoice's filial,
     * relative to the invoice's issue date and time, then resolves the invoice number string for
     * that movement's original id. Returns null when no movement is found.
     */
    public String buscarNumeroNotaFiscalMovimentoMaisRecente(NotaFiscal notaFiscal, final Long idProduto) {
        MovimentoEstoque mov = MovimentoEstoqueRN.getInstance().buscaMovimentoNotaFiscalCustoMedioMaisRecente(notaFiscal.getIdFilial(), notaFiscal.getDataHoraEmissao(), idProduto);
        String numeros = null;
        if (mov != null)
            numeros = NotaFiscalRN.getInstance().buscarNumerosNotaFiscalPorListaId(Collections.singletonList(mov.getIdOriginal()));
        return numeros;
    }

    /**
     * The attention message is shown only when the lookup returned a non-empty string; with no
     * newer movement nothing happens.
     */
    public void verificarSeExisteMovimentoMaisRecente(NotaFiscal notaFiscal, final Long idProduto) {
        String numeros = buscarNumeroNotaFiscalMovimentoMaisRecente(notaFiscal, idProduto);
        if (!Util.stringNullOrEmpty(numeros)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + numeros + XorStringDecoderA.decode(""));
        }
    }

    /**
     * naturezaOperacao may be null, in which case both credit flags below are false, so ICMS-ST,
     * FCP-ST and IPI are loaded. atualizandoCustos only affects whether entry ICMS is set.
     */
    public void popularJanelaComporPrecoPorNotaFiscalItem(JanelaFormacaoPreco janela, NotaFiscalItem item, Produto produto, NaturezaOperacao naturezaOperacao, boolean atualizandoCustos) throws UnicoMensagemUsuarioException {
        // The unit price is divided only by packaging. For example, a price of 12.00 with
        // packaging 6 and 2 cost decimals gives 2.00.
        BigDecimal precoUnitario = item.getPrecoUnitario().divide(item.getEmbalagem(), produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);

        // The price-calculation mode is flagged when the item has its own mode, or when the
        // product has one and PRECO_POR_FILIAL is not active.
        if (item.getModoCalculoPreco() != null ||
                (produto.getModoCalculoPreco() != null && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)))
            janela.setModoCalculoPreco(true);

        janela.setTipoReplicacaoFormacaoPreco((item.getReplicarFormacao() == null) ? TipoReplicacaoFormacaoPreco.NENHUM : item.getReplicarFormacao());
        janela.setReplicarCusto(item.isReplicarCusto());

        janela.setCasasDecimaisPreco(produto.getCasasDecimais());
        janela.setValorUltimaCompra(precoUnitario);

        // A null or zero quantity is replaced by one, so the per-unit divisions below never divide
        // by a zero quantity.
        BigDecimal qtde = Util.bigDecimalNullOrZero(item.getQuantidade()) ? BigDecimal.ONE : item.getQuantidade();

        // The discount combines the item discount, the subtotal discount share and the
        // incentivized ICMS value, spread over quantity times packaging. For example, 10 + 2 + 0
        // over 3 × 2 gives 12 / 6 = 2.00.
        BigDecimal desconto = item.getDesconto().add(item.getDescontoSubtotal()).add(item.getValorIcmsIncentivado())
                .divide(qtde.multiply(item.getEmbalagem()), produto.getCasasDecimaisPrecoCusto().intValue(),
                        RoundingMode.HALF_EVEN);
        janela.setDesconto(desconto);

        // Entry ICMS is loaded unless one of the two checks below clears this flag.
        boolean setarIcmsEntrada = true;

        // Entry ICMS is skipped while updating costs when filial property 209 is true and the item
        // passes isCST1070.
        if (atualizandoCustos && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 209) &&
                NotaFiscalItemCommonRN.getInstance().isCST1070(item, Contexto.getInstance().getFilial())) {
            setarIcmsEntrada = false;
        }

        // Outside Simples Nacional, entry ICMS is loaded only when filial property 177 is true.
        if (Contexto.getInstance().getFilial().getTipoEnquadramento() != TipoEnquadramentoFilial.SIMPLESNACIONAL &&
                !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 177)) {
            setarIcmsEntrada = false;
        }

        if (setarIcmsEntrada) {
            janela.setICMSEntrada(item.getPercentualIcms().add(item.getPercIcmsFundoPobrezaInterno()));
            janela.setPercentualReducaoICMSEntrada(item.getPercentualReducaoIcms());
            janela.setPercentualDiferimentoICMSEntrada(item.getPercentualIcmsDiferido());
        }

        // The commission rule is resolved for the current filial, the product and the item. Only a
        // nonzero billing rate replaces the window's commission, and it is passed with false as
        // the second argument.
        Comissao comissao = ComissaoRN.getInstance().getComissao(Contexto.getInstance().getFilial(),
                null, produto.getId(), null, 0L, item);

        if (!Util.bigDecimalNullOrZero(comissao.getTaxaComissaoFaturamento(true)))
            janela.setComissao(comissao.getTaxaComissaoFaturamento(true), false);

        // When the operation generates an ICMS-ST credit, ST and FCP-ST are not loaded, so the
        // window keeps whatever values it already had.
        boolean geraCreditoIcmsSt = naturezaOperacao != null && naturezaOperacao.isGerarCreditoIcmsST();

        if (!geraCreditoIcmsSt) {
            BigDecimal icmsSt = item.getIcmsSubstituicao().divide(qtde.multiply(item.getEmbalagem()),
                    produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);

            janela.setICMSST(icmsSt);
            // The ST percentage is taken over the net unit price, which is precoUnitario minus the
            // per-unit discount; FCP-ST below uses the same base.
            janela.setPercentualICMSST(Util.percentual(icmsSt,precoUnitario.subtract(desconto)));

            BigDecimal fcpSt = item.getIcmsFundoPobrezaST().divide(qtde.multiply(item.getEmbalagem()),
                    produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
            janela.setFcpST(fcpSt);
            janela.setPercentualFcpST(Util.percentual(fcpSt,precoUnitario.subtract(desconto)));
        }

        // Freight, other expenses and insurance are summed. The total is divided per unit only
        // when it is positive, so a zero total is passed through unchanged.
        BigDecimal freteTotal = item.getFrete().add(item.getOutrasDespesas()).add(item.getSeguro());

        if (freteTotal.compareTo(BigDecimal.ZERO) > 0)
            freteTotal = freteTotal.divide(qtde.multiply(item.getEmbalagem()), produto.getCasasDecimaisPrecoCusto().intValue(),
                    RoundingMode.HALF_EVEN);

        janela.setFreteOutrasDespesas(freteTotal);

        // Freight from transport documents comes separately from NotaFiscalItemRN, apart from the
        // item's own freight.
        janela.setValorFreteConhecimento(NotaFiscalItemRN.getInstance().getFreteUnitarioConhecimento(item, produto));

        // Intermediate values keep 10 decimals and are rounded to cost decimals only when stored.
        // For example, a base of 100 with rates of 1.65 + 7.60 gives a value of 9.25; with
        // quantity 5 and packaging 1 the unit value is 1.85 and the unit base is 20.
        if (janela.getPanelFormacaoPreco().isHabilitaPisCofins()) {
            BigDecimal aliquotaPisCofinsUnitaria =
                    item.getAliquotaCofins().add(item.getAliquotaPis());
            BigDecimal valorPisCofinsUnitario = (item.getBasePis().multiply(aliquotaPisCofinsUnitaria.divide(Util.CEM,
                    10, RoundingMode.HALF_EVEN)));
            valorPisCofinsUnitario = valorPisCofinsUnitario.divide(qtde.multiply(item.getEmbalagem()), 10,
                    RoundingMode.HALF_EVEN);
            BigDecimal baseUnitaria = item.getBasePis().divide(qtde.multiply(item.getEmbalagem()), 10,
                    RoundingMode.HALF_EVEN);
            // The rate is recomputed from the rounded unit value and unit base instead of reusing
            // the summed item rates.
            aliquotaPisCofinsUnitaria = Util.percentual(valorPisCofinsUnitario, baseUnitaria);
            janela.setValorPisCofinsEntrada(valorPisCofinsUnitario.setScale(
                    produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN));
            janela.setBasePisCofinsEntradaPreco(baseUnitaria.setScale(
                    produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN));
            janela.setAliquotaPisCofinsEntradaPreco(aliquotaPisCofinsUnitaria);
        }

        BigDecimal diferencialAliquotaEntrada = BigDecimal.ZERO;
        BigDecimal valorDiferencialAliquotaEntrada = BigDecimal.ZERO;

        // An explicit entry differential value takes precedence; it is spread per unit and paired
        // with the item's differential rate. Otherwise the compor-preco percentage is applied to
        // the unit price at 2 decimals. When neither value is set, both stay zero.
        if (!Util.bigDecimalNullOrZero(item.getValorIcmsDiferencialEntrada())) {
            valorDiferencialAliquotaEntrada = item.getValorIcmsDiferencialEntrada().divide(qtde.multiply(item.getEmbalagem()),
                    produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN);
            diferencialAliquotaEntrada = item.getAliquotaIcmsDiferencialEntrada();
        } else if (!Util.bigDecimalNullOrZero(item.getIcmsDiferencialComporPreco())) {
            diferencialAliquotaEntrada = item.getPercIcmsDiferencialComporPreco();
            valorDiferencialAliquotaEntrada = Util.valorDesconto(precoUnitario, diferencialAliquotaEntrada, 2);
        }

        janela.setDiferencialAliquotaIcmsEntrada(valorDiferencialAliquotaEntrada, diferencialAliquotaEntrada);

        // IPI is loaded only when the operation generates no IPI credit.
        boolean geraCreditoIPI = naturezaOperacao != null && naturezaOperacao.isGerarCreditoIPI();

        if (!geraCreditoIPI) {
            // A null IPI mode defaults to ALIQUOTA.
            ModoCalculoIPI modo = (item.getModoCalculoIPI() == null) ? ModoCalculoIPI.ALIQUOTA : item.getModoCalculoIPI();
            janela.setModoCalculoIPI(modo);

            if (modo.equals(ModoCalculoIPI.ALIQUOTA)) {
                // The IPI base is divided by quantity, then by packaging when packaging is
                // nonzero. A null or zero base is passed to the window as it is.
                BigDecimal baseUnitariaIpi = item.getBaseIpi();
                if (!Util.bigDecimalNullOrZero(item.getBaseIpi())) {
                    baseUnitariaIpi = baseUnitariaIpi.divide(qtde, produto.getCasasDecimaisPrecoCusto().intValue(),
                            RoundingMode.HALF_EVEN);
                    if (!Util.bigDecimalNullOrZero(item.getEmbalagem()))
                        baseUnitariaIpi = baseUnitariaIpi.divide(item.getEmbalagem(),
                                produto.getCasasDecimaisPrecoCusto().intValue(),
                                RoundingMode.HALF_EVEN);
                }
                janela.setValorbaseIpi(baseUnitariaIpi);
                janela.setIPI(item.getPercentualIpi());
                janela.setValorIPI(Util.valorDesconto(baseUnitariaIpi,
                        item.getPercentualIpi(),
                        produto.getCasasDecimaisPrecoCusto().intValue()));
            } else if (modo.equals(ModoCalculoIPI.UNIDADE)) {
                // In UNIDADE mode the rate is zeroed, and the item's IPI field is treated as an
                // amount that is only divided by packaging, not by quantity.
                janela.setIPI(BigDecimal.ZERO);
                if (!Util.bigDecimalNullOrZero(item.getPercentualIpi())) {
                    janela.setValorIPI(item.getPercentualIpi().divide(item.getEmbalagem(),
                            produto.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN));
                }
            }
        }

        janela.setValorVendor(NotaFiscalItemRN.getInstance().getVendorUnitarioConhecimento(item, produto));

        janela.setValorLancamentoSpedCusto(NotaFiscalItemRN.getInstance().getValorUnitarioLancamentoSped(item, produto));
        janela.setValorLancamentoSpedCustoDebito(NotaFiscalItemRN.getInstance().getValorUnitarioLancamentoSpedDebito(item, produto));

        // A zero adjusted price sends the window straight to recalculation from costs. Any other
        // value means the item carries an earlier formation, whose values are restored first.
        if (item.getPrecoVendaAjustado().compareTo(BigDecimal.ZERO) == 0) {
            janela.calcularMostrarValoresPorTipoValor();
        } else {
            // transportar do valor original.
            janela.setPercentualICMSSaida(item.getValorICMSSaida());
            janela.setCustoIndireto(item.getCustoOperacional());
            janela.setPercentualOutrosImpostosPreco(item.getOutrosImpostosPreco());

            // Other taxes and other values on cost are restored only when the session permits
            // them.
            if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(Contexto.getInstance().getSessao())) {
                janela.setPercentualOutrosImpostosCusto(item.getOutrosImpostosCusto());
                janela.setValorOutrosImpostosCusto(item.getValorOutrosImpostosCusto());
            }

            if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(Contexto.getInstance().getSessao())) {
                janela.setValorOutrosValoresCusto(item.getOutrosValoresCusto());
                janela.setPercentualOutrosValoresCusto(item.getPercentualOutrosValoresCusto());
            }

            janela.setComissao(item.getComissaoPreco());
            // The variable selling-expense percentage is restored from the item's
            // getPercentualIPISaida value.
            janela.setPercentualDespesasVariaveisVenda(item.getPercentualIPISaida());
            janela.setTipoValorCusto(item.getTipoValorCustoFormacaoPrecoVenda());
            janela.setPercentualLucroCalculado(item.getLucroBruto());
            janela.setPercentualLucroAjustado(item.getPercentualLucroAjustado());
            janela.setPercentualMarkupCalculado(item.getPercentualMarkupCalculado());
            janela.setPercentualMarkupAjustado(item.getPercentualMarkupAjustado());

            // With PAUTA_PRECO_CADASTRO active, a list of price tiers is built from the item.
            // Otherwise the four fixed tier prices are restored, and tier quantities are set only
            // when nonzero, so zero leaves the panel's own quantity in place.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                janela.setPautas(FormacaoPrecoRN.getInstance().getListaPautaFormacaoPrecoItemNota(item.getPautasComposicaoPreco()));
            } else {
                janela.setPrecoVendaPauta1(item.getPrecoVendaAjustadoPauta1());
                janela.setPrecoVendaPauta2(item.getPrecoVendaAjustadoPauta2());
                janela.setPrecoVendaPauta3(item.getPrecoVendaAjustadoPauta3());
                janela.setPrecoVendaPauta4(item.getPrecoVendaAjustadoPauta4());

                if (!Util.bigDecimalNullOrZero(item.getQuantidadePauta1())) {
                    janela.getPanelFormacaoPreco().setQuantidadePauta1(item.getQuantidadePauta1());
                }

                if (!Util.bigDecimalNullOrZero(item.getQuantidadePauta2())) {
                    janela.getPanelFormacaoPreco().setQuantidadePauta2(item.getQuantidadePauta2());
                }

                if (!Util.bigDecimalNullOrZero(item.getQuantidadePauta3())) {
                    janela.getPanelFormacaoPreco().setQuantidadePauta3(item.getQuantidadePauta3());
                }

                if (!Util.bigDecimalNullOrZero(item.getQuantidadePauta4())) {
                    janela.getPanelFormacaoPreco().setQuantidadePauta4(item.getQuantidadePauta4());
                }
            }

            janela.setPrecoVenda(item.getPrecoVendaAjustado());

            janela.setIdMotivoRebaixa(item.getIdMotivoRebaixa());
            janela.setRebaixa(item.getRebaixa());
            janela.setObservacaoRebaixa(item.getObservacaoRebaixa());

            // Recalculation runs on the restored inputs; the minimum-sale percentage and the
            // scheduled date are applied only after it.
            janela.calcularMostrarValoresPorTipoValor();
            janela.setPercentualPrecoMinimoVenda(item.getPercentualPrecoMinimoVenda());
            janela.setDataProgramada(item.getDataProgramacaoPreco());
        }

        // Runs in both branches and passes the effective quantity, which is one when the item had
        // none, together with the invoice id and the conversion factor.
        janela.informarDetalhesItemNfe(item.getIdnotafiscal(),qtde,item.getFatorConversao());
    }

}
