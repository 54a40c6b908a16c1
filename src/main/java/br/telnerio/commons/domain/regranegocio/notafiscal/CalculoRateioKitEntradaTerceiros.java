/*
 * Splits a kit parent invoice line's tax amounts and other values across its child lines on
 * third-party entry invoices, then recomputes each child's base, rate, reduction percentages and
 * total. Every split is proportional to item quantity and rounded to two decimals, and the
 * rounding remainder goes to one chosen item so the shares add back to the parent's value. Fields
 * are read and written by name through BeanUtil, with the names taken from
 * CampoRateioCalculoImposto or passed as strings. getItensParaRateioImpostos filters the children
 * before each tax is handled, and it zeroes the fields of every item it excludes. The acerta
 * methods read the child values by name, so they rely on those values having been filled first,
 * for example by divideImpostosKitNotaTerceiros.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.CampoRateioCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CalculoRateioKitEntradaTerceiros {

    /**
     * Lazily created shared instance. The class keeps no other fields, so every method works only
     * on its arguments and on cached system data.
     */
    private static CalculoRateioKitEntradaTerceiros instance;

    /**
     * Builds the instance on the first call and returns the same object on every later call.
     */
    public static CalculoRateioKitEntradaTerceiros getInstance() {
        if (instance == null) { instance = new CalculoRateioKitEntradaTerceiros(); }

        return instance;
    }

    /**
     * Reads the parent line's totals without changing them and writes the shares onto the
     * children. It calls ratearValoresDeImpostos once for each of eight tax fields, then splits
     * the IPI base and the other expenses with calculaDivisaoValorEntradaTerceiros. The checked
     * exception can only come from those last two calls.
     */
    public void divideImpostosKitNotaTerceiros(NotaFiscalItem notaFiscalItemKitPai, List<NotaFiscalItem> notaFiscalItemFilhos) throws UnicoMensagemUsuarioException{
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.BASE_ICMS, notaFiscalItemKitPai.getBaseIcms());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_ICMS, notaFiscalItemKitPai.getIcms());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.BASE_ICMS_ST, notaFiscalItemKitPai.getBaseIcmsSubstituicao());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_ICMS_ST, notaFiscalItemKitPai.getIcmsSubstituicao());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_IPI, notaFiscalItemKitPai.getIpi());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_PIS, notaFiscalItemKitPai.getPis());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_COFINS, notaFiscalItemKitPai.getCofins());
        ratearValoresDeImpostos(notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_FCP_ST, notaFiscalItemKitPai.getIcmsFundoPobrezaST());

        // The target attribute name is produced at runtime by the decoder and passed to BeanUtil
        // as a property name. The flag true makes the remainder target compare shares against
        // getTotalTributavel.
        calculaDivisaoValorEntradaTerceiros(notaFiscalItemFilhos, XorStringDecoderB.decode(""), notaFiscalItemKitPai.getBaseIpi(), true);

        calculaDivisaoValorEntradaTerceiros(notaFiscalItemFilhos, XorStringDecoderB.decode(""), notaFiscalItemKitPai.getOutrasDespesas(), true);
    }
    
    /**
     * Uses the same eight tax fields, in the same order, as divideImpostosKitNotaTerceiros. Each
     * call filters the children again, so a child that is not eligible for one tax still has that
     * tax's fields zeroed and its total recomputed.
     */
    public void acertaBaseAliquotaItensKitNotaTerceiros(Filial filial, TipoNotaFiscal tipoNota, NotaFiscalItem notaFiscalItemKitPai, List<NotaFiscalItem> notaFiscalItemFilhos) {
    	//BASE ICMS
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.BASE_ICMS, notaFiscalItemKitPai.getBaseIcms(), tipoNota);
    	//VALOR ICMS
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_ICMS, notaFiscalItemKitPai.getIcms(), tipoNota);
    	//BASE ICMS ST
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.BASE_ICMS_ST, notaFiscalItemKitPai.getBaseIcmsSubstituicao(), tipoNota);
    	//VALOR ICMS ST
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_ICMS_ST, notaFiscalItemKitPai.getIcmsSubstituicao(), tipoNota);
    	//VALOR IPI
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_IPI, notaFiscalItemKitPai.getIpi(), tipoNota);
    	//VALOR PIS
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_PIS, notaFiscalItemKitPai.getPis(), tipoNota);
    	//VALOR COFINS
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_COFINS, notaFiscalItemKitPai.getCofins(), tipoNota);
    	//VALOR FCP ST
    	acertarValoresDeImpostos(filial, notaFiscalItemKitPai, notaFiscalItemFilhos, CampoRateioCalculoImposto.VALOR_FCP_ST, notaFiscalItemKitPai.getIcmsFundoPobrezaST(), tipoNota);
	}
    
    /**
     * Each remaining item gets quantity / total quantity × totalRateio, computed at scale 30 and
     * then rounded half-even to 2 decimals. The divisor adds up the quantity of every item in the
     * incoming list, including items removed below. If totalRateio is nonzero and that sum is
     * zero, BigDecimal.divide throws ArithmeticException. For example, quantities 1, 1 and 1 with
     * 10.00 give 3.33 each, the sum is 9.99, and 0.01 is added to the chosen item.
     */
    public void calculaDivisaoValorEntradaTerceiros(List<NotaFiscalItem> listaDeDivisao, String atributoDestino, BigDecimal totalRateio, boolean aplicarValorAJuste) throws UnicoMensagemUsuarioException {
        //Abaixo, divide o valor do campo escolhido (informado em atributoDestino) em todos os itens, de acordo com a quantidade do item

        BigDecimal qtd_total = listaDeDivisao.stream().map(NotaFiscalItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Copies the list so that removing excluded items does not change the caller's list.
        List<NotaFiscalItem> listaParaDivisao = new ArrayList<>(listaDeDivisao);
        NotaFiscalItem nota = null;
        BigDecimal somatorio = BigDecimal.ZERO;

        // Itens que não serão considerados no Rateio da Nota
        List<NotaFiscalItem> notasDescartar = new ArrayList<>();
        for (NotaFiscalItem item:listaParaDivisao) {
            // Kit parent lines and lines flagged to stay out of the invoice total get no share.
            if (item.getTipoKit() == TipoKit.KIT_PAI.getId() || item.isNaoConsiderarValorTotalNota()) {
                notasDescartar.add(item);
            }
        }

        //Removendo itens descartados do rateio
        listaParaDivisao.removeAll(notasDescartar);

        // A zero total skips the split. Util sets the attribute on the remaining items instead,
        // and with no chosen item the adjustment step below does nothing.
        if (totalRateio.compareTo(BigDecimal.ZERO) == 0) {
            Util.zeraValorListaPojo(listaParaDivisao, atributoDestino);
        } else {
            for (NotaFiscalItem item : listaParaDivisao) {
                if (!item.isNaoConsiderarValorTotalNota()) {
                    BigDecimal val_atual = item.getQuantidade().divide(qtd_total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(totalRateio).setScale(2, BigDecimal.ROUND_HALF_EVEN);
                    somatorio = somatorio.add(val_atual);
                    BeanUtil.set(item, atributoDestino, val_atual);

                    // The first item handled becomes the remainder target and skips the
                    // comparison.
                    if (nota == null) {
                        nota = item;
                        continue;
                    }

                    // An item replaces the current target when its own share is greater than the
                    // target's taxable total, or the target's rateio total when aplicarValorAJuste
                    // is false.
                    BigDecimal valor = aplicarValorAJuste ? nota.getTotalTributavel() : nota.getTotalTributavelRateio();

                    if (val_atual.compareTo(valor) > 0) {
                        nota = item;
                    }
                }
            }
        }
        // The remainder is totalRateio minus the sum of the rounded shares, and it may be
        // negative. If every item was excluded, no item receives the total.
        BigDecimal ajuste = totalRateio.subtract(somatorio);
        if (nota != null) {
            BeanUtil.set(nota, atributoDestino, ((BigDecimal) BeanUtil.get(nota, atributoDestino)).add(ajuste));
        }
    }

    /**
     * Splits the parent value of one tax field by quantity, like
     * calculaDivisaoValorEntradaTerceiros. The divisor is summed over all items passed in, before
     * filtering. The remainder goes to the eligible item with the largest getTotalTributavel, and
     * the first one wins a tie. When valor is zero, every item is ineligible, so every item is
     * zeroed and nothing is split.
     */
    public void ratearValoresDeImpostos(List<? extends ItemTributavelInterface> itens, CampoRateioCalculoImposto campo, BigDecimal valor) {
        BigDecimal qtd_total = itens.stream().map(ItemTributavelInterface::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
        // Filtering zeroes the tax, rate and base fields of excluded items and recomputes their
        // totals before the split writes the shares.
        itens = getItensParaRateioImpostos(itens, campo, valor);
        BigDecimal somatorioValorRateado = BigDecimal.ZERO;
        ItemTributavelInterface itemAMaior = null;

        for (ItemTributavelInterface item: itens) {
            // Example with quantities 2 and 1 and valor 10.00: 2/3 × 10 = 6.67 and 1/3 × 10 =
            // 3.33, which add up to 10.00, so the adjustment is zero.
            BigDecimal valorAtual = item.getQuantidade().divide(qtd_total, 30, BigDecimal.ROUND_HALF_EVEN).multiply(valor).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            somatorioValorRateado = somatorioValorRateado.add(valorAtual);
            BeanUtil.set(item, campo.getNomeCampoItemTributavel(), valorAtual);

            if ((itemAMaior == null) || (item.getTotalTributavel().compareTo(itemAMaior.getTotalTributavel()) > 0)) {
                itemAMaior = item;
            }
        }

        // Any rounding difference, positive or negative, is added to the field value already
        // written on itemAMaior.
        BigDecimal ajuste = valor.subtract(somatorioValorRateado);
        if (itemAMaior != null) {
            BigDecimal valorAtual = ((BigDecimal) BeanUtil.get(itemAMaior, campo.getNomeCampoItemTributavel()));
            BeanUtil.set(itemAMaior, campo.getNomeCampoItemTributavel(), valorAtual.add(ajuste));
        }
    }

    /**
     * Filters the eligible children, sets their base field, then copies the parent's rate onto
     * them and recomputes the values that depend on it. The valor argument only decides
     * eligibility, because a zero or null value excludes every child.
     */
    public void acertarValoresDeImpostos(Filial filial, NotaFiscalItem notaFiscalItem, List<? extends ItemTributavelInterface> itens, CampoRateioCalculoImposto campo, BigDecimal valor, TipoNotaFiscal tipoNota) {
        List<ItemTributavelInterface> itensParaRateio = getItensParaRateioImpostos(itens, campo, valor);
        //BASE
        calcularBaseParaRateioDeImpostos(itensParaRateio, campo);

        //Aliquota
        calcularAliquotaParaRateioDeImpostosEAjustaValores(filial, notaFiscalItem, itensParaRateio, campo, tipoNota);
    }

    /**
     * Only fields marked as based on the taxable total get a base. For those, the item's
     * getTotalTributavel is written into the field used for the rate calculation.
     */
    private void calcularBaseParaRateioDeImpostos(List<ItemTributavelInterface> itens, CampoRateioCalculoImposto campo) {
        if (campo.isBaseTotalTributavel()) {
            for (ItemTributavelInterface item : itens) {
                BeanUtil.set(item, campo.getNomeCampoParaCalculoAliquota(), item.getTotalTributavel());
            }
        }

    }

    /**
     * Does nothing when the field has no rate attribute name. The field names swap roles: for a
     * base field, the item field is the value and the calculation field is the base, and for a
     * value field it is the other way round. When no value name is set, totalItem falls back to
     * the item's total. Each item then gets the parent's rate, the adjustments its field calls
     * for, and a new total.
     */
    private void calcularAliquotaParaRateioDeImpostosEAjustaValores(Filial filial, NotaFiscalItem notaFiscalItem, List<ItemTributavelInterface> itens, CampoRateioCalculoImposto campo, TipoNotaFiscal tipoNota) {
        if (!Util.stringNullOrEmpty(campo.getNomeCampoAliquotaItemTributavel())) {
            String nomeCampoValor = campo.isBase() ? campo.getNomeCampoItemTributavel() : campo.getNomeCampoParaCalculoAliquota();
            String nomeCampoBase = !campo.isBase() ? campo.getNomeCampoItemTributavel() : campo.getNomeCampoParaCalculoAliquota();

            for (ItemTributavelInterface item: itens) {
                BigDecimal totalItem = item.getTotal();
                if (!Util.stringNullOrEmpty(nomeCampoValor)) {
                    totalItem = (BigDecimal) BeanUtil.get(item, nomeCampoValor);
                }
                BigDecimal base = (BigDecimal) BeanUtil.get(item, nomeCampoBase);
                // The rate always comes from the parent line passed in, never from the child.
                BigDecimal aliquota = (BigDecimal) BeanUtil.get(notaFiscalItem, campo.getNomeCampoAliquotaItemTributavel());
                BeanUtil.set(item, campo.getNomeCampoAliquotaItemTributavel(), aliquota);
                if (campo.isVerificaSePossuiIcms()) {
                    this.ajustarIcms(item, totalItem, base);
                }
                if (campo.isVerificaSePossuiIcmsSt()) {
                    this.ajustarIcmsSubstituicao(item, totalItem, base);
                }
                if (campo.isVerificaSePossuiPis() || campo.isVerificaSePossuiCofins()) {
                    this.ajustarPisCofins(filial, item, aliquota, base, campo, tipoNota);
                }
                // Runs after the adjustments so that the total reflects the tax values they
                // changed.
                this.calcularTotalItemRateado(item);
            }
        }
    }

    /**
     * The total starts as taxable total + IPI + ICMS ST + FCP ST − incentivized taxes. For
     * example, 100.00 + 10.00 + 5.00 + 1.00 − 0 gives 116.00. The CFOP's natureza then adds ICMS,
     * PIS, COFINS, customs expenses, Siscomex and AFRMM when its flags ask for them. If the cache
     * has no natureza for the CFOP, the total stays at the base sum.
     */
    private void calcularTotalItemRateado(ItemTributavelInterface item) {
        item.setTotal(item.getTotalTributavel().add(item.getIpi()).add(item.getIcmsSubstituicao()).add(item.getIcmsFundoPobrezaST()).subtract(item.getValorImpostosIncentivados()));

        NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
        if (naturezaOperacao != null) {
            boolean possuiSomarIcms = naturezaOperacao.isSomarIcmsTotal();
            boolean possuiSomarPis = naturezaOperacao.isSomarPisTotal();
            boolean possuiSomarCofins = naturezaOperacao.isSomarCofinsTotal();
            boolean possuiSomarAduaneiras = naturezaOperacao.isSomarDespesasAduaneirasTotal();
            boolean possuiSomarIi = naturezaOperacao.isSomarIITotalProduto();
            boolean possuiSomarSiscomex = naturezaOperacao.isSomarSiscomexTotal();
            boolean possuiSomarAfrmm = naturezaOperacao.isSomarAfrmmTotal();

            if (possuiSomarIcms) {
                item.setTotal(item.getTotal().add(item.getIcms()));
            }
            if (possuiSomarPis) {
                item.setTotal(item.getTotal().add(item.getPis()));
            }
            if (possuiSomarCofins) {
                item.setTotal(item.getTotal().add(item.getCofins()));
            }
            if (possuiSomarAduaneiras) {
                item.setTotal(item.getTotal().add(item.getDespesasAduaneiras()));
            }
            if (possuiSomarSiscomex) {
                item.setTotal(item.getTotal().add(item.getTaxaSiscomex()));
            }
            if (possuiSomarAfrmm) {
                item.setTotal(item.getTotal().add(item.getValorAfrmm()));
            }
            if (!possuiSomarIi) {
                item.setTotal(item.getTotal().add(item.getImpostoImportacao()));
            }
        }



    }

    /**
     * Always resets the ICMS reduction percentage first, so an item that fails the test ends up
     * with no reduction. A reduction is computed from totalItem against the taxable total only
     * when both values are nonzero, the CST ends with the decoded suffix, and the taxable total is
     * greater than the ICMS base.
     */
    private void ajustarIcms(ItemTributavelInterface item, BigDecimal totalItem, BigDecimal base) {
        item.setPercentualReducaoIcms(BigDecimal.ZERO);

        if (!Util.bigDecimalNullOrZero(totalItem) && !Util.bigDecimalNullOrZero(base) &&
                (item.getSituacaotributaria() != null) &&
                item.getSituacaotributaria().endsWith(XorStringDecoderB.decode("")) &&
                (item.getTotalTributavel().compareTo(item.getBaseIcms()) > 0)
                ) {
            totalItem = Util.calcularReducao(totalItem, item.getTotalTributavel());
            item.setPercentualReducaoIcms(totalItem);
        }

    }

    /**
     * Resets the ST reduction and the added-value margin first. When both values are nonzero, the
     * margin becomes the percentage increase between totalItem and the taxable total, and the
     * modality is set to added-value margin. The reduction is set only for the matching CST suffix
     * when the taxable total is greater than totalItem.
     */
    private void ajustarIcmsSubstituicao(ItemTributavelInterface item, BigDecimal totalItem, BigDecimal base) {
        item.setPercReducaoIcmsSubstituicao(BigDecimal.ZERO);
        item.setMargemValorAdicionado(BigDecimal.ZERO);

        if (!Util.bigDecimalNullOrZero(totalItem) && !Util.bigDecimalNullOrZero(base)) {
            base = Util.calcularAumentoEmPercentualEntreDoisValores(totalItem, item.getTotalTributavel());
            item.setMargemValorAdicionado(base);
            item.setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO);

            if ((item.getSituacaotributaria() != null) &&
                    item.getSituacaotributaria().endsWith(XorStringDecoderB.decode("")) &&
                    (item.getTotalTributavel().compareTo(totalItem) > 0)) {
                base = Util.calcularReducao(totalItem, item.getTotalTributavel());
                item.setPercReducaoIcmsSubstituicao(base);
            }
        }
    }

    /**
     * The PIS and COFINS rates come from the product's entry rates when the product is cached, the
     * natureza does not tell the code to ignore product rates, and the product has an entry PIS
     * CST. Otherwise they come from the natureza, and they stay zero when neither is found. A tax
     * is rewritten only when its rate differs from the rate passed in. Once the PIS branch
     * replaces aliquotaPisCofins, the COFINS check compares against that new value.
     */
    private void ajustarPisCofins(Filial filial, ItemTributavelInterface item, BigDecimal aliquotaPisCofins, BigDecimal base,
                                  CampoRateioCalculoImposto campo, TipoNotaFiscal tipoNota) {

        //Obtendo Alíquotas

        BigDecimal aliqPis = BigDecimal.ZERO;
        BigDecimal aliqCofins = BigDecimal.ZERO;
        NaturezaOperacao nat = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
        boolean naoConsideraPisCofinsProduto = false;

        if (nat != null) {
            naoConsideraPisCofinsProduto = nat.isNaoConsideraPisCofinsProduto();
        }

        if ((produto != null) && !naoConsideraPisCofinsProduto && produto.getCstPisEntrada() != null) {
            aliqPis = produto.getAliquotaPisEntrada();
            aliqCofins = produto.getAliquotaCofinsEntrada();
        } else {
            if (nat != null) {
                aliqPis = nat.getAliquotaPisEntrada();
                aliqCofins = nat.getAliquotaCofinsEntrada();
            }
        }

        //Obtendo base de Cálculo

        BigDecimal baseCalculo = calcularBasePisCofinsParaRateioImpostos(filial, item, tipoNota);

        //Acertando valores

        if (campo.isVerificaSePossuiPis()) {
            if (aliqPis.compareTo(aliquotaPisCofins) != 0) {
                item.setBasePis(baseCalculo);
                aliquotaPisCofins = aliqPis;
                item.setAliquotaPis(aliquotaPisCofins);

                // The value is computed by Util.valorDesconto from the base and the rate at 2
                // decimals. It is stored only when it differs from the base argument.
                BigDecimal valorAtual = Util.valorDesconto(baseCalculo, aliquotaPisCofins, 2);
                if (valorAtual.compareTo(base) != 0) {
                    item.setPis(valorAtual);
                }
            }
        }
        if (campo.isVerificaSePossuiCofins()) {
            if (aliqCofins.compareTo(aliquotaPisCofins) != 0) {
                item.setBaseCofins(baseCalculo);
                aliquotaPisCofins = aliqCofins;
                item.setAliquotaCofins(aliquotaPisCofins);

                BigDecimal valorAtual = Util.valorDesconto(baseCalculo, aliquotaPisCofins, 2);
                if (valorAtual.compareTo(base) != 0) {
                    item.setCofins(valorAtual);
                }
            }

        }

    }

    /**
     * Returns zero when the CFOP has no cached natureza. With a per-unit-rate CST, the base is the
     * item quantity. Otherwise it starts from the gross total minus the subtotal discount, or from
     * the gross-with-discount total when the flag is set. It then adds other expenses, freight and
     * insurance unless excluded, and adds IPI, ICMS ST (only outside imports) and customs expenses
     * when flagged. The result is rounded half-even to 2 decimals. For example, gross 100,
     * discount 10 and freight 5 give 95.00.
     */
    private BigDecimal calcularBasePisCofinsParaRateioImpostos(Filial filial, ItemTributavelInterface item,
                                                               TipoNotaFiscal tipoNota) {
        BigDecimal baseCalculo = BigDecimal.ZERO;

        //Obtendo base de Cálculo
        NaturezaOperacao nat = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
        Produto produto = CacheSistema.getInstance().getProduto(item.getIdProduto());
        CstPisCofins cstAtual = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());

        if (nat != null) {
            boolean naoConsidOutDespBasePisCofins = nat.isNaoConsidOutDespBasePisCofins();
            boolean naoConsidFreteBasePisCofins = nat.isNaoConsidFreteBasePisCofins();
            boolean naoConsidSegBasePisCofins = nat.isNaoConsidSegBasePisCofins();
            boolean considerarCofinsOutrasDesp = nat.isSomarCofinsOutrasDesp();
            boolean considerarPisOutrasDesp = nat.isSomarPisOutrasDesp();
            boolean considerarDespImpBasePisCof = nat.isConsiderarDespImpBasePisCof();

            TipoProdutoEspecifico prodEspec = produto.getProdutoEspecifico();
            // The purchase cost is looked up for the product and branch on every call, although
            // only the vehicle rule below uses it.
            BigDecimal custoCompra = CustoFactory.getCusto(produto.getId(), filial).getPrecoCompra();
            boolean possuiConsiderarIPIBasePisCofins = nat.isConsideraIpiBasePisCofins();
            boolean possuiConsiderarICMSBasePisCofins = nat.isConsideraIcmsStBasePisCofins();
            boolean naoConsidDescontoBasePisCofins = nat.isNaoConsidDescontoBasePisCofins();

            if (cstAtual.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                baseCalculo = item.getQuantidade();
            } else {

                // Se PIS ou COFINS forem somados em outras despesas, outras despesas não entram na base
                if (considerarCofinsOutrasDesp || considerarPisOutrasDesp) {
                    naoConsidOutDespBasePisCofins = true;
                }

                BigDecimal totalBasePisCofins = BigDecimal.ZERO;

                if (naoConsidDescontoBasePisCofins) {
                    totalBasePisCofins = item.getTotalBrutoComDesconto();
                } else {
                    totalBasePisCofins = item.getTotalBruto().subtract(item.getDescontoSubtotal());
                }

                if (!naoConsidOutDespBasePisCofins) {
                    totalBasePisCofins = totalBasePisCofins.add(item.getOutrasDespesas());
                }

                if (!naoConsidFreteBasePisCofins) {
                    totalBasePisCofins = totalBasePisCofins.add(item.getFrete());
                }

                if (!naoConsidSegBasePisCofins) {
                    totalBasePisCofins = totalBasePisCofins.add(item.getSeguro());
                }

                if (possuiConsiderarIPIBasePisCofins) {
                    totalBasePisCofins = totalBasePisCofins.add(item.getIpi());
                }

                if (!nat.isImportacao() && possuiConsiderarICMSBasePisCofins) {
                    totalBasePisCofins = totalBasePisCofins.add(item.getIcmsSubstituicao());
                }

                if (considerarDespImpBasePisCof) {
                    totalBasePisCofins = totalBasePisCofins.add(item.getDespesasAduaneiras());
                }

                if (UnicoSistema.isPlus()) {
                    // VALIDAÇÃO DO PIS/COFINS DE VEÍCULO PARA BASE

                if (!tipoNota.equals(TipoNotaFiscal.ENTRADA) && (prodEspec != null) && prodEspec.equals(TipoProdutoEspecifico.VEICULO) && !item.isVeiculoNovo()) {

                    // For used vehicles on non-entry invoices, only the amount above purchase cost
                    // is taxed, with zero as the floor. A base of 5000 with a cost of 4000 gives
                    // 1000, and a cost of 6000 gives 0.
                    if (totalBasePisCofins.compareTo(custoCompra) >= 0) {
                        totalBasePisCofins = totalBasePisCofins.subtract(custoCompra);
                    } else {
                        totalBasePisCofins = BigDecimal.ZERO;
                    }
                }
            }
                baseCalculo = totalBasePisCofins.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            }
        }
        return baseCalculo;
    }

    /**
     * Returns a new list of eligible items. An item is eligible when isPodeRatearImpostosDoItem
     * accepts it and valor is neither null nor zero. Each rejected item has its tax field, its
     * rate field (when named) and its base field (for base fields) set to zero, and its total is
     * recomputed at once, so callers only handle the returned list.
     */
    private List<ItemTributavelInterface> getItensParaRateioImpostos(List<? extends ItemTributavelInterface> itens, CampoRateioCalculoImposto campo, BigDecimal valor) {
        List<ItemTributavelInterface> itensValidados = new ArrayList<>();

        for (ItemTributavelInterface item : itens) {
            boolean isPodeRatearImpostosDoItem = isPodeRatearImpostosDoItem(item, campo) && !Util.bigDecimalNullOrZero(valor);

            if (isPodeRatearImpostosDoItem) {
                itensValidados.add(item);
            } else {
                BeanUtil.set(item, campo.getNomeCampoItemTributavel(), BigDecimal.ZERO);

                if (!Util.stringNullOrEmpty(campo.getNomeCampoAliquotaItemTributavel())) {
                    BeanUtil.set(item, campo.getNomeCampoAliquotaItemTributavel(), BigDecimal.ZERO);
                }

                if (campo.isBaseTotalTributavel()) {
                    BeanUtil.set(item, campo.getNomeCampoParaCalculoAliquota(), BigDecimal.ZERO);
                }

                this.calcularTotalItemRateado(item);
            }
        }
        return itensValidados;
    }


    /**
     * An item qualifies only if every check that the field turns on passes. It must not be a kit
     * parent or excluded from the invoice total. Its PIS or COFINS CST must be known and have
     * tributado set to null or true. For ICMS, its CST must contain none of the listed codes. For
     * funrural and IPI, the CFOP's natureza must exist and carry the matching flag.
     */
    private boolean isPodeRatearImpostosDoItem(ItemTributavelInterface item, CampoRateioCalculoImposto campo) {
        boolean isSemKitPai = item.getTipoKit() != TipoKit.KIT_PAI.getId() && !item.isNaoConsiderarValorTotalNota();
        boolean pisValido = true;
        boolean cofindsValido = true;
        boolean icmsValido = true;
        boolean icmsStValido = true;
        boolean funruralValida = true;
        boolean ipiValida = true;

        if (campo.isVerificaSePossuiPis()) {
            CstPisCofins cstPis = null;

            if (!Util.stringNullOrEmpty(item.getCstPis())) {
                cstPis = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());
            }
            // A blank or unknown CST leaves cstPis null, which fails the check. Only an explicit
            // false from getTributado also fails it.
            pisValido = (cstPis != null) && ((cstPis.getTributado() == null) || cstPis.getTributado());
        }

        if (campo.isVerificaSePossuiCofins()) {
            CstPisCofins cstCofins = null;
            if (!Util.stringNullOrEmpty(item.getCstCofins())) {
                cstCofins = EnumUtils.getPorId(CstPisCofins.class, item.getCstCofins());
            }
            cofindsValido = (cstCofins != null) && ((cstCofins.getTributado() == null) || cstCofins.getTributado());
        }

        if (campo.isVerificaSePossuiIcms()) {
            // For ICMS fields, the item is excluded when its CST contains any of the six decoded
            // codes.
            icmsValido = !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode(""));
        }

        if (campo.isVerificaSePossuiIcmsSt()) {
            // Negating the chain of "does not contain" tests means ICMS ST qualifies when at least
            // one listed code appears in either the regular CST or the SN CST.
            icmsStValido = !(!item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributariaSN().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributariaSN().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributariaSN().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributariaSN().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributariaSN().contains(XorStringDecoderB.decode("")) &&
                    !item.getSituacaotributaria().contains(XorStringDecoderB.decode("")));
        }

        if (campo.isVerificaSePossuiFunrural()) {
            NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
            // A missing natureza makes the item ineligible, as it does for the IPI check below.
            funruralValida = (naturezaOperacao != null) && naturezaOperacao.isContranotafunrural();
        }

        if (campo.isVerificaSePossuiIPI()) {
            NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
            ipiValida = (naturezaOperacao != null) && naturezaOperacao.isConsideraIPI();
        }

        // Every flag starts true, so a field that turns on no checks only needs the item to be
        // outside the kit parent and counted in the invoice total.
        return isSemKitPai && pisValido && cofindsValido && icmsValido && icmsStValido && funruralValida && ipiValida;
    }


}
