/*
 * Checks the taxes on each item of an incoming invoice imported from XML by recomputing them and
 * recording a critique wherever the recomputed values disagree with the imported ones. All the
 * work runs in the constructor: it loads the entity and operation parameters, then walks every
 * item. Each item is cloned twice, and one clone is recalculated for ICMS and another for IPI
 * through CalculoImposto. The ICMS, IPI and PIS/COFINS checks then compare or patch the original
 * item, and each finding goes to the shared critique list that callers read through getCriticas.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValidadorXMLEntradaImpostos extends AbstractRegraNegocioSimplificada {

    /**
     * Filled lazily by getCriticas and appended to only by adicionaCritica; it stays null until
     * the first critique or the first read.
     */
    private List<ItemCriticaImportacaoImpostosXmlNfe> criticas;
    private final NotaFiscal notaFiscal;
    private final Entidade entidade;
    private final TipoNotaFiscal tipoNotaFiscal;
    private final LocalDate dataEmissao;
    private final String codigoEstado;
    private final TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal;
    private final Filial filial;
    private final ParametrosNotaFiscalInterface parametrosNota;
    private final TipoImportacaoXML tipo;
    /**
     * Caches operation natures by CFOP id, so the IPI and import checks of items with the same
     * CFOP share one lookup.
     */
    private final CacheLocal cacheLocal = new CacheLocal();

    /**
     * Validation finishes before the constructor returns, so the critiques can be read as soon as
     * the object exists; a lookup failure surfaces here as UnicoMensagemUsuarioException.
     */
    public ValidadorXMLEntradaImpostos(TipoImportacaoXML tipoImportacao, NotaFiscal nota, Filial filialRecebida) throws UnicoMensagemUsuarioException {
        this.notaFiscal = nota;
        this.entidade = EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade());
        this.tipoNotaFiscal = nota.getTipoDocumento();
        this.dataEmissao = nota.getEmissao();
        this.codigoEstado = nota.getEstado();
        this.tipoEmissaoNotaFiscal = nota.getTipoEmissao();
        this.filial = filialRecebida;
        this.parametrosNota = NaturezaOperacaoRN.getInstance().buscarPorId(nota.getIdCfop());
        this.tipo = tipoImportacao;
        this.validarNotaFiscal();
    }

    private void validarNotaFiscal() throws UnicoMensagemUsuarioException {
        for (NotaFiscalItem item : this.notaFiscal.getNotaFiscalItens()) {
            this.validarNotaFiscalItem(item);
        }
    }

    /**
     * The original item is never passed to the calculator, only its clones, so imported values
     * stay intact for comparison until the checks below deliberately copy some of them over.
     */
    private void validarNotaFiscalItem(NotaFiscalItem itemOriginal) throws UnicoMensagemUsuarioException {
        NotaFiscalItem itemIcms = (NotaFiscalItem) itemOriginal.clonar();
        NotaFiscalItem itemIpi = (NotaFiscalItem) itemOriginal.clonar();
        // The ICMS clone also serves as the reference for the PIS/COFINS check below.
        new CalculoImposto().calcularImpostos(itemIcms, this.entidade, this.getTipoCalculoImpostoIcms(itemIcms), this.tipoNotaFiscal, this.dataEmissao, this.codigoEstado, this.tipoEmissaoNotaFiscal, this.parametrosNota, this.filial, 11);
        new CalculoImposto().calcularImpostos(itemIpi, this.entidade, TipoCalculoImposto.CST_IPI, this.tipoNotaFiscal, this.dataEmissao, this.codigoEstado, this.tipoEmissaoNotaFiscal, this.parametrosNota, this.filial, 11);
        this.validarIcms(itemOriginal, itemIcms);
        this.validarIpi(itemOriginal, itemIpi);
        this.validarPisCofins(itemOriginal, itemIcms);
    }

    /**
     * Changes the original item rather than only reporting: a recalculated IPI CST may be copied
     * onto it, sometimes with its base. Critiques arise only when the recalculation yields no CST.
     */
    private void validarIpi(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        // The item arrived with no IPI CST and no IPI value, so a CST is filled in silently when
        // the rules below allow it, and nothing is reported.
        if (itemOriginal.getSituacaoTributariaIPI() == null && Util.bigDecimalNullOrZero(itemOriginal.getIpi())) {
            NaturezaOperacao naturezaOperacao;
            // All of these must hold: the branch is industrial for SPED, the item's operation
            // nature considers IPI, and the recalculation gives an entry CST (not an exit one)
            // with no IPI amount.
            if ((IndicadorAtividade.INDUSTRIAL).equals(this.filial.getIndicadorAtividadeSpedFiscal())
                    && (naturezaOperacao = this.cacheLocal.getNaturezaOperacao(itemOriginal.getIdCfop())) != null
                    && naturezaOperacao.isConsideraIPI() && itemRecalculado.getSituacaoTributariaIPI() != null
                    && !itemRecalculado.getSituacaoTributariaIPI().isSaida() && Util.bigDecimalNullOrZero(itemRecalculado.getIpi())) {
                itemOriginal.setSituacaoTributariaIPI(itemRecalculado.getSituacaoTributariaIPI());
                // The base is copied only for a zero-rate CST; for other CSTs the original base is
                // left as imported.
                if (itemRecalculado.getSituacaoTributariaIPI().isAliquotaZero()) {
                    itemOriginal.setBaseIpi(itemRecalculado.getBaseIpi());
                }
            }
        } else {
            // Evaluates to false only when importing a DI XML whose item already carries an entry
            // IPI CST; a missing or exit CST is still checked for DI.
            boolean criticar = !TipoImportacaoXML.XML_55_DI.equals(tipo) || itemOriginal.getSituacaoTributariaIPI() == null
                    || itemOriginal.getSituacaoTributariaIPI().isSaida() ? true : false;
            if (!criticar) {
                // Não valida Cst IPI de entrada, caso seja importado um XML de DI
                return;
            }
            CstIPI situacaoTributariaIPI;
            // A recalculated CST always overrides the imported one, even when both exist and
            // differ, and no critique is raised for the difference.
            if ((situacaoTributariaIPI = itemRecalculado.getSituacaoTributariaIPI()) != null) {
                itemOriginal.setSituacaoTributariaIPI(situacaoTributariaIPI);
            } else {
                // The item has an IPI amount but the rules give no CST, so the user must supply
                // one and cannot choose to skip it.
                if (!Util.bigDecimalNullOrZero(itemOriginal.getIpi())) {
                    this.adicionaCritica(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA,
                            itemOriginal, itemRecalculado, TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO,
                            TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST);
                } else {
                    ItemCriticaImportacaoImpostosXmlNfe nfe;
                    // With no IPI amount the user may also leave the CST empty; a null result
                    // means this critique type does not apply to the current import type.
                    if ((nfe = this.adicionaCritica(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA,
                            itemOriginal, itemRecalculado, TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO,
                            TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST,
                            TipoAcaoImportacaoImpostosXmlNfe.NAO_INFORMAR_CST)) != null
                            && !(IndicadorAtividade.INDUSTRIAL).equals(this.filial.getIndicadorAtividadeSpedFiscal())) {
                        // Branches that are not industrial get "do not inform CST" preselected,
                        // while industrial ones must choose.
                        nfe.setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe.NAO_INFORMAR_CST);
                    }
                }
            }
        }
    }

    /**
     * Looks only at the imported PIS CST and never compares it with the recalculated item; the
     * recalculated item is attached to the critique only for display.
     */
    private void validarPisCofins(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        CstPisCofins cstPisCofins;
        // A CST id that matches no CstPisCofins gives null and is treated like an exit CST, so
        // both raise the same critique.
        if ((cstPisCofins = EnumUtils.getPorId(CstPisCofins.class, itemOriginal.getCstPis())) == null
                || !cstPisCofins.getEntrada()) {
            this.adicionaCritica(TipoCriticaImportacaoImpostosXmlNfe.CST_PIS_COFINS_NAO_CONFERE,
                    itemOriginal, itemRecalculado, TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO,
                    TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST);
        }
    }

    /**
     * Only items of type PRODUTO are checked; any other item type passes with no ICMS critique.
     */
    private void validarIcms(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        if (isProduto(itemOriginal)) {
            boolean cstValido = isSituacaoTributariaIcmsValida(itemOriginal, itemRecalculado);
            boolean percentualReducaoBaseValido = isAliquotaReducaoBaseIcmsValida(itemOriginal, itemRecalculado);
            boolean baseIcmsValida = isBaseIcmsValida(itemOriginal, itemRecalculado);
            boolean percentualIcmsValido = isAliquotaIcmsValida(itemOriginal, itemRecalculado);
            boolean icmsValido = isIcmsValido(itemOriginal, itemRecalculado);
            boolean icmsStValido = isIcmsStValido(itemOriginal, itemRecalculado);

            // Any mismatch among CST, reduction rate, base, rate and value gives one combined
            // critique, so one item gets at most one ICMS critique here.
            if (!cstValido || !percentualReducaoBaseValido || !baseIcmsValida || !percentualIcmsValido || !icmsValido) {
                this.adicionaCritica(TipoCriticaImportacaoImpostosXmlNfe.ICMS_NAO_CONFERE, itemOriginal,
                        itemRecalculado, TipoAcaoImportacaoImpostosXmlNfe.SEM_ACAO, TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_SISTEMA, TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_XML);
            }

            // ICMS ST is reported on its own and offers no "no action" choice, only system or XML
            // taxation.
            if (!icmsStValido) {
                this.adicionaCritica(TipoCriticaImportacaoImpostosXmlNfe.ICMS_ST_NAO_CONFERE, itemOriginal,
                        itemRecalculado, TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_SISTEMA, TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_XML);
            }
        }
    }

    private boolean isProduto(NotaFiscalItem item) {
        return TipoRegistroProduto.PRODUTO.getId().equals(item.getTipo());
    }

    private boolean isIcmsStValido(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        // compareTo ignores scale, so 12.5 and 12.50 count as equal, while equals would not.
        return itemOriginal.getIcmsSubstituicao().compareTo(itemRecalculado.getIcmsSubstituicao()) == 0;
    }

    private boolean isIcmsValido(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        return itemOriginal.getIcms().compareTo(itemRecalculado.getIcms()) == 0;
    }

    private boolean isAliquotaIcmsValida(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        return itemOriginal.getPercentualIcms().compareTo(itemRecalculado.getPercentualIcms()) == 0;
    }

    private boolean isBaseIcmsValida(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        return itemOriginal.getBaseIcms().compareTo(itemRecalculado.getBaseIcms()) == 0;
    }

    private boolean isAliquotaReducaoBaseIcmsValida(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        return itemOriginal.getPercentualReducaoIcms().compareTo(itemRecalculado.getPercentualReducaoIcms()) == 0;
    }

    /**
     * Simples Nacional branches compare the SN CST field, others the regular ICMS CST field.
     */
    private boolean isSituacaoTributariaIcmsValida(NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado) {
        if (filial.isSimplesNacional()) {
            CstSNICMS cstSNOriginal = EnumUtils.getPorId(CstSNICMS.class, itemOriginal.getSituacaotributariaSN());
            CstSNICMS cstSNRecalculado = EnumUtils.getPorId(CstSNICMS.class, itemRecalculado.getSituacaotributariaSN());
            // An unknown or missing original CST counts as invalid, even when the recalculated CST
            // is missing too.
            return cstSNOriginal != null && cstSNOriginal.equals(cstSNRecalculado);
        } else {
            CstICMS cstOriginal = EnumUtils.getPorId(CstICMS.class, itemOriginal.getSituacaotributaria());
            CstICMS cstRecalculado = EnumUtils.getPorId(CstICMS.class, itemRecalculado.getSituacaotributaria());
            return cstOriginal != null && cstOriginal.equals(cstRecalculado);
        }
    }

    /**
     * Returns the new critique, or null when this critique type does not list the current import
     * type, so callers must check for null before changing it.
     */
    private ItemCriticaImportacaoImpostosXmlNfe adicionaCritica(TipoCriticaImportacaoImpostosXmlNfe tipoCritica,
            NotaFiscalItem itemOriginal, NotaFiscalItem itemRecalculado,
            TipoAcaoImportacaoImpostosXmlNfe... acoes) {
        ItemCriticaImportacaoImpostosXmlNfe nfe = null;
        if (tipoCritica.getTipos().contains(this.tipo)) {
            nfe = new ItemCriticaImportacaoImpostosXmlNfe();
            // The order of the actions passed in is the order in which they are offered.
            nfe.setAcoesDisponiveis(Arrays.asList(acoes));
            nfe.setTipoCritica(tipoCritica);
            nfe.setItemOriginal(itemOriginal);
            nfe.setItemRecalculado(itemRecalculado);
            // When the recalculation applied an ICMS fiscal rule, the system's taxation is
            // preselected for an ICMS mismatch.
            if (TipoCriticaImportacaoImpostosXmlNfe.ICMS_NAO_CONFERE.equals(tipoCritica)
                    && itemRecalculado.isAplicouRegraFiscalIcms()) {
                nfe.setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_SISTEMA);
            }
            this.getCriticas().add(nfe);
        }
        return nfe;
    }

    /**
     * Items whose CFOP marks an import are recalculated with the CST_PIS type instead of CST_ICMS;
     * this clone is still the one used for the ICMS and PIS/COFINS checks.
     */
    private TipoCalculoImposto getTipoCalculoImpostoIcms(NotaFiscalItem item) {
        if (this.isImportacao(item)) {
            return TipoCalculoImposto.CST_PIS;
        }
        return TipoCalculoImposto.CST_ICMS;
    }

    /**
     * An unknown CFOP, where the cache returns null, counts as not an import.
     */
    private boolean isImportacao(NotaFiscalItem item) {
        NaturezaOperacao naturezaOperacao;
        if ((naturezaOperacao = this.cacheLocal.getNaturezaOperacao(item.getIdCfop())) != null
                && naturezaOperacao.isImportacao()) {
            return true;
        }
        return false;
    }

    /**
     * Never returns null; with no items or no findings the list is empty.
     */
    public List<ItemCriticaImportacaoImpostosXmlNfe> getCriticas() {
        if (this.criticas == null) {
            this.criticas = new ArrayList<>();
        }
        return this.criticas;
    }

}
