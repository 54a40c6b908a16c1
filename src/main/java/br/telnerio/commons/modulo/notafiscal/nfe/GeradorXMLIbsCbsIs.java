/*
 * Builds the IBS, CBS and IS tax groups of an electronic fiscal document's XML model from domain
 * data. getImpostoIbsCbsNFE turns one ItemTributavelIbsCbsIs into its per-item IBSCBS group.
 * getGrupoTotalIbsCbs then computes the document-level IBSCBSTot by summing the groups already
 * attached to the NF-e detail lines, not by reading the domain items again. Subclasses supply the
 * source document through getDocumento. Private helpers turn null amounts into zero and fill the
 * per-tribute and total structures, so the summed amounts written are never null.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.GrupoIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsTotNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.MonofasiaIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TotalIbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TotalMonofasiaIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TotalTributoIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TributacaoRegularIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TributoIbsCbsNFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;

import java.math.BigDecimal;

/**
 * Base dos geradores de xml de documento fiscal (NF-e, NFC-e, CT-e) com os grupos da reforma tributária
 * (IBS, CBS e IS): cada gerador informa o documento cujos valores vão para os grupos.
 */
public abstract class GeradorXMLIbsCbsIs {

    /**
     * O documento (nota, operação do PDV, conhecimento) com os totais de IBS, CBS e IS.
     */
    protected abstract DocumentoTributavelIbsCbsIs getDocumento();

    /** Grupo IBSCBS do item (null quando o item não tem CST de IBS/CBS). */
    protected IbsCbsNFE getImpostoIbsCbsNFE(ItemTributavelIbsCbsIs item) {
        // No item or no IBS/CBS CST yields null. Callers must accept a null return and leave the
        // element out.
        if (item == null || item.getCstIbsCbs() == null) {
            return null;
        }
        IbsCbsNFE ibsCbs = new IbsCbsNFE();
        // The CST id is turned into text and passed through Util.zeroEsquerda with width 3. The
        // regular CST further down uses the same formatting.
        ibsCbs.setCst(Util.zeroEsquerda(String.valueOf(item.getCstIbsCbs().getId()), 3));
        ibsCbs.setClassificacaoTributaria(item.getCodigoClassificacaoTributaria());

        // The main group with base, rates and values is created only when
        // Util.bigDecimalNullOrZero rejects the base as neither null nor zero. An item with a CST
        // but no base gets only CST and classification, plus the single-phase group if that
        // applies.
        if (!Util.bigDecimalNullOrZero(item.getBaseCalculoIbsCbs())) {
            GrupoIbsCbsNFE grupo = new GrupoIbsCbsNFE();
            grupo.setBaseCalculo(item.getBaseCalculoIbsCbs());
            // The UF, municipal and CBS parts each go through tributo. That helper always sets
            // rate and value, and adds the deferral or reduction fields only when their
            // percentages are present.
            grupo.setIbsUf(tributo(item.getAliquotaIbsUf(), item.getReducaoAliquotaIbsUf(), item.getAliquotaEfetivaIbsUf(),
                    item.getValorIbsUf(), item.getPercentualIbsUfDiferido(), item.getValorIbsUfDiferido()));
            grupo.setIbsMun(tributo(item.getAliquotaIbsMun(), item.getReducaoAliquotaIbsMun(), item.getAliquotaEfetivaIbsMun(),
                    item.getValorIbsMun(), item.getPercentualIbsMunDiferido(), item.getValorIbsMunDiferido()));
            // The IBS total is taken from the item as stored, not recomputed from the UF and
            // municipal parts. A null becomes zero.
            grupo.setValorIbs(valor(item.getValorIbs()));
            grupo.setCbs(tributo(item.getAliquotaCbs(), item.getReducaoAliquotaCbs(), item.getAliquotaEfetivaCbs(),
                    item.getValorCbs(), item.getPercentualCbsDiferido(), item.getValorCbsDiferido()));
            // The regular-taxation subgroup exists only when the item has a regular CST. It is
            // nested inside the main group, so it is also skipped whenever the base is null or
            // zero.
            if (item.getCstIbsCbsReg() != null) {
                TributacaoRegularIbsCbsNFE regular = new TributacaoRegularIbsCbsNFE();
                regular.setCstRegular(Util.zeroEsquerda(String.valueOf(item.getCstIbsCbsReg().getId()), 3));
                regular.setClassificacaoTributariaRegular(item.getCodigoClassificacaoTribReg());
                regular.setAliquotaEfetivaIbsUf(valor(item.getAliquotaEfetIbsUfReg()));
                regular.setValorIbsUf(valor(item.getValorIbsUfReg()));
                regular.setAliquotaEfetivaIbsMun(valor(item.getAliquotaEfetIbsMunReg()));
                regular.setValorIbsMun(valor(item.getValorIbsMunReg()));
                regular.setAliquotaEfetivaCbs(valor(item.getAliquotaEfetivaCbsReg()));
                regular.setValorCbs(valor(item.getValorCbsReg()));
                grupo.setTributacaoRegular(regular);
            }
            ibsCbs.setIbsCbs(grupo);
        }

        // The single-phase retention group depends only on a non-zero retained quantity,
        // independently of whether the main group was built.
        if (!Util.bigDecimalNullOrZero(item.getQuantidadeMonoRetIbsCbs())) {
            MonofasiaIbsCbsNFE monofasia = new MonofasiaIbsCbsNFE();
            monofasia.setQuantidadeBaseCalculoRetencao(item.getQuantidadeMonoRetIbsCbs());
            monofasia.setAliquotaAdRemIbsRetencao(valor(item.getAliquotaMonoRetIbs()));
            monofasia.setValorIbsRetencao(valor(item.getValorMonoRetIbs()));
            monofasia.setAliquotaAdRemCbsRetencao(valor(item.getAliquotaMonoRetCbs()));
            monofasia.setValorCbsRetencao(valor(item.getValorMonoRetCbs()));
            // The item totals of this group are filled from the same getters as the retention
            // values just above.
            monofasia.setValorTotalIbsItem(valor(item.getValorMonoRetIbs()));
            monofasia.setValorTotalCbsItem(valor(item.getValorMonoRetCbs()));
            ibsCbs.setMonofasia(monofasia);
        }
        return ibsCbs;
    }

    /** Grupo IBSCBSTot: soma dos grupos IBSCBS dos itens já montados (null quando nenhum item tem o grupo). */
    protected IbsCbsTotNFE getGrupoTotalIbsCbs(InformacaoNFE informacaoNFE) {
        // Returns null when there is no document or no item list. Otherwise the sums are read from
        // the IbsCbsNFE objects already set on each DetalheNFE's tax, so each getImpostoIbsCbsNFE
        // result must be stored on its item before this runs.
        if (informacaoNFE == null || informacaoNFE.getItens() == null) {
            return null;
        }
        // possuiGrupo turns true at the first item carrying an IBSCBS object, even one with
        // neither main nor single-phase group. In that case the total is still emitted, with zero
        // sums.
        boolean possuiGrupo = false;
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal ibsUf = BigDecimal.ZERO;
        BigDecimal ibsUfDiferido = BigDecimal.ZERO;
        BigDecimal ibsMun = BigDecimal.ZERO;
        BigDecimal ibsMunDiferido = BigDecimal.ZERO;
        BigDecimal ibs = BigDecimal.ZERO;
        BigDecimal cbs = BigDecimal.ZERO;
        BigDecimal cbsDiferido = BigDecimal.ZERO;
        BigDecimal monoIbsRetencao = BigDecimal.ZERO;
        BigDecimal monoCbsRetencao = BigDecimal.ZERO;
        // Example: two items with bases 100.00 and 50.00 and CBS values 0.90 and 0.45 give base
        // 150.00 and CBS 1.35. A missing UF, municipal or CBS subgroup adds nothing to its sums.
        for (DetalheNFE detalhe : informacaoNFE.getItens()) {
            // An item without a tax object is treated the same as an item without the group.
            IbsCbsNFE ibsCbs = detalhe.getImposto() == null ? null : detalhe.getImposto().getIbsCbs();
            if (ibsCbs == null) {
                continue;
            }
            possuiGrupo = true;
            GrupoIbsCbsNFE grupo = ibsCbs.getIbsCbs();
            if (grupo != null) {
                base = base.add(valor(grupo.getBaseCalculo()));
                ibs = ibs.add(valor(grupo.getValorIbs()));
                if (grupo.getIbsUf() != null) {
                    ibsUf = ibsUf.add(valor(grupo.getIbsUf().getValor()));
                    ibsUfDiferido = ibsUfDiferido.add(valor(grupo.getIbsUf().getValorDiferimento()));
                }
                if (grupo.getIbsMun() != null) {
                    ibsMun = ibsMun.add(valor(grupo.getIbsMun().getValor()));
                    ibsMunDiferido = ibsMunDiferido.add(valor(grupo.getIbsMun().getValorDiferimento()));
                }
                if (grupo.getCbs() != null) {
                    cbs = cbs.add(valor(grupo.getCbs().getValor()));
                    cbsDiferido = cbsDiferido.add(valor(grupo.getCbs().getValorDiferimento()));
                }
            }
            if (ibsCbs.getMonofasia() != null) {
                monoIbsRetencao = monoIbsRetencao.add(valor(ibsCbs.getMonofasia().getValorIbsRetencao()));
                monoCbsRetencao = monoCbsRetencao.add(valor(ibsCbs.getMonofasia().getValorCbsRetencao()));
            }
        }
        // When no item had the group, the document-level element is omitted entirely rather than
        // written with zeros.
        if (!possuiGrupo) {
            return null;
        }
        TotalIbsNFE totalIbs = new TotalIbsNFE();
        totalIbs.setIbsUf(total(ibsUf, ibsUfDiferido));
        totalIbs.setIbsMun(total(ibsMun, ibsMunDiferido));
        totalIbs.setValorIbs(ibs);
        // Presumed-credit amounts have no source in the items, so they are always written as zero.
        totalIbs.setValorCreditoPresumido(BigDecimal.ZERO);
        totalIbs.setValorCreditoPresumidoCondicaoSuspensiva(BigDecimal.ZERO);

        IbsCbsTotNFE total = new IbsCbsTotNFE();
        total.setBaseCalculo(base);
        total.setIbs(totalIbs);
        // The CBS total comes from the same helper as the UF and municipal totals. It then gets
        // its own presumed-credit zeros, which those two subtotals do not carry.
        TotalTributoIbsCbsNFE totalCbs = total(cbs, cbsDiferido);
        totalCbs.setValorCreditoPresumido(BigDecimal.ZERO);
        totalCbs.setValorCreditoPresumidoCondicaoSuspensiva(BigDecimal.ZERO);
        total.setCbs(totalCbs);
        // The single-phase total appears only when at least one retention sum is non-zero. signum
        // treats 0 and 0.00 alike, which BigDecimal.equals would not.
        if (monoIbsRetencao.signum() != 0 || monoCbsRetencao.signum() != 0) {
            TotalMonofasiaIbsCbsNFE monofasia = new TotalMonofasiaIbsCbsNFE();
            // Only the retention amounts are accumulated from the items. The non-retention and
            // already-retained amounts are always zero.
            monofasia.setValorIbs(BigDecimal.ZERO);
            monofasia.setValorCbs(BigDecimal.ZERO);
            monofasia.setValorIbsRetencao(monoIbsRetencao);
            monofasia.setValorCbsRetencao(monoCbsRetencao);
            monofasia.setValorIbsRetido(BigDecimal.ZERO);
            monofasia.setValorCbsRetido(BigDecimal.ZERO);
            total.setMonofasia(monofasia);
        }
        return total;
    }

    /**
     * Rate and value are always set, with null becoming zero. The deferral pair is added only for
     * a non-zero deferral percentage. The reduction percentage and effective rate are added only
     * for a non-zero reduction. Example: reduction 60 with effective rate 0.36 writes both, while
     * a null reduction leaves both unset even if an effective rate was passed.
     */
    private static TributoIbsCbsNFE tributo(BigDecimal aliquota, BigDecimal reducao, BigDecimal aliquotaEfetiva, BigDecimal valor,
            BigDecimal percentualDiferimento, BigDecimal valorDiferimento) {
        TributoIbsCbsNFE tributo = new TributoIbsCbsNFE();
        tributo.setAliquota(valor(aliquota));
        if (!Util.bigDecimalNullOrZero(percentualDiferimento)) {
            tributo.setPercentualDiferimento(percentualDiferimento);
            tributo.setValorDiferimento(valor(valorDiferimento));
        }
        if (!Util.bigDecimalNullOrZero(reducao)) {
            tributo.setPercentualReducaoAliquota(reducao);
            tributo.setAliquotaEfetiva(valor(aliquotaEfetiva));
        }
        tributo.setValor(valor(valor));
        return tributo;
    }

    /**
     * Builds the total for one tribute from the summed value and deferred amount as given. The
     * refund amount is always zero because nothing in the items feeds it.
     */
    private static TotalTributoIbsCbsNFE total(BigDecimal valor, BigDecimal diferimento) {
        TotalTributoIbsCbsNFE total = new TotalTributoIbsCbsNFE();
        total.setValorDiferimento(diferimento);
        total.setValorDevolucaoTributo(BigDecimal.ZERO);
        total.setValor(valor);
        return total;
    }

    /**
     * Null-to-zero guard applied to every optional amount, so the sums above never meet a null and
     * the XML objects receive zero instead.
     */
    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
