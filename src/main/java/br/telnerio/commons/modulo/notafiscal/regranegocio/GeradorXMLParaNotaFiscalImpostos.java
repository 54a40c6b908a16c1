/*
 * Applies a user's decisions about tax discrepancies found while importing an NF-e XML to the
 * invoice's items, then recalculates the remaining taxes and the invoice totals. All the work runs
 * inside the constructor, in a fixed order. First it loads the operation parameters and the
 * entity. Next it can rebind each discrepancy to the invoice's own item. It then applies the
 * chosen actions by discrepancy type and recalculates PIS/COFINS or the credit type. Last, it
 * recomputes item totals and invoice subtotals. Each step reads the changes the step before made
 * to the shared NotaFiscal items.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GeradorXMLParaNotaFiscalImpostos extends AbstractRegraNegocioSimplificada {
    private final NotaFiscal notaFiscal;
    /**
     * Discrepancies whose original items are changed in place; those items must be the same
     * objects held by notaFiscal for the changes to reach the totals.
     */
    private final List<ItemCriticaImportacaoImpostosXmlNfe> criticas;
    private final Filial filial;
    /**
     * Loaded by the invoice's CFOP id and passed to every CalculoImposto call below.
     */
    private final ParametrosNotaFiscalInterface parametrosNota;
    private final Entidade entidade;
    private final TipoImportacaoXML tipo;

    public GeradorXMLParaNotaFiscalImpostos(TipoImportacaoXML tipoImportacao, Filial filial, List<ItemCriticaImportacaoImpostosXmlNfe> criticasImportacao, NotaFiscal nota) throws
            UnicoMensagemUsuarioException {
        // Passes itemJaAjustado as true, so each discrepancy's original item is taken to already
        // be the matching object from the invoice.
        this(tipoImportacao, filial, criticasImportacao, nota, true);
    }

    public GeradorXMLParaNotaFiscalImpostos(TipoImportacaoXML tipoImportacao, Filial filial, List<ItemCriticaImportacaoImpostosXmlNfe> criticasImportacao, NotaFiscal nota, boolean itemJaAjustado) throws
            UnicoMensagemUsuarioException {
        this.tipo = tipoImportacao;
        this.criticas = criticasImportacao;
        this.notaFiscal = nota;
        this.filial = filial;
        // Both lookups must finish before the calculation steps, since each recalculation uses
        // parametrosNota and entidade.
        this.parametrosNota = NaturezaOperacaoRN.getInstance().buscarPorId(nota.getIdCfop());
        this.entidade = EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade());
        // Without this rebinding, the actions would change detached copies, and the totals below
        // would not see them.
        if (!itemJaAjustado) {
            ajustarItemOriginal(criticasImportacao, nota);
        }
        // The actions run before the PIS/COFINS and totals recalculations so those calculations
        // work on the CST and ICMS values the user chose.
        aplicarAcoesCriticas();
        calcularOutrosImpostos();
        calcularTotaisNotaFiscal();
    }

    /**
     * Substitui o item original de cada critica pelo item da nota fiscal que possui o mesmo contador
     * (ou null, se nenhum for encontrado).
     */
    private void ajustarItemOriginal(List<ItemCriticaImportacaoImpostosXmlNfe> criticasImportacao, NotaFiscal nota) {
        // The first invoice item whose counter equals the old item's counter wins; duplicate
        // counters after the first are ignored.
        criticasImportacao.forEach(
                critica -> critica.setItemOriginal(nota.getNotaFiscalItens().stream()
                        .filter(item -> item.getContador().equals(critica.getItemOriginal().getContador()))
                        .findFirst().orElse(null))
        );
    }

    private void aplicarAcoesCriticas() throws UnicoMensagemUsuarioException {
        List<ItemCriticaImportacaoImpostosXmlNfe> icms = new ArrayList<>();
        List<ItemCriticaImportacaoImpostosXmlNfe> ipi = new ArrayList<>();
        List<ItemCriticaImportacaoImpostosXmlNfe> icmsSt = new ArrayList<>();
        List<ItemCriticaImportacaoImpostosXmlNfe> pisCofins = new ArrayList<>();
        // Each discrepancy falls into at most one bucket; types other than these four are left
        // untouched.
        for (ItemCriticaImportacaoImpostosXmlNfe critica : criticas) {
            if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_NAO_CONFERE)) {
                icms.add(critica);
            } else if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_IPI_NAO_CONFIGURADA)) {
                ipi.add(critica);
            } else if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.ICMS_ST_NAO_CONFERE)) {
                icmsSt.add(critica);
            } else if (critica.getTipoCritica().equals(TipoCriticaImportacaoImpostosXmlNfe.CST_PIS_COFINS_NAO_CONFERE)) {
                pisCofins.add(critica);
            }
        }
        // IPI is applied first, then ICMS, ICMS ST and PIS/COFINS, keeping list order within each
        // type.
        for (ItemCriticaImportacaoImpostosXmlNfe critica : ipi) {
            aplicarAcaoCstIpiNaoInformada(critica);
        }
        for (ItemCriticaImportacaoImpostosXmlNfe critica : icms) {
            aplicarAcaoIcmsNaoConfere(critica);
        }
        for (ItemCriticaImportacaoImpostosXmlNfe critica : icmsSt) {
            aplicarAcaoIcmsStNaoConfere(critica);
        }
        for (ItemCriticaImportacaoImpostosXmlNfe critica : pisCofins) {
            aplicarAcaoCstPisCofins(critica);
        }
    }

    private void aplicarAcaoIcmsStNaoConfere(ItemCriticaImportacaoImpostosXmlNfe critica) throws UnicoMensagemUsuarioException {
        if (critica.getAcaoEscolhida().equals(TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_SISTEMA)) {
            // Calculates on a clone so that only the ICMS ST attributes copied below reach the
            // original; every other field of the original stays as imported.
            NotaFiscalItem item = (NotaFiscalItem) critica.getItemOriginal().clonar();
            // Captured before recalculation to detect an ST value that was absent in the source
            // note but produced by the system calculation.
            boolean jaEraValorNulo = Util.bigDecimalNullOrZero(item.getIcmsSubstituicao());
            new CalculoImposto().calcularImpostos(item, entidade, getTipoCalculoImpostoIcms(item), notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(),
                    notaFiscal.getTipoEmissao(), parametrosNota, filial, 11);

            //Um for que verifica apenas os atributos referentes ao icms st e copia da calculada para a original
            for (String atributo : critica.getItemOriginal().getAtributosIcmsSubstituicao()) {
                Object get = BeanUtil.get(item, atributo);
                BeanUtil.set(critica.getItemOriginal(), atributo, get);
            }

            boolean naoZerouValorIcmsSt = !Util.bigDecimalNullOrZero(critica.getItemOriginal().getIcmsSubstituicao());
            // For example, an original ST of null or zero recalculated to 12.50 sets the flag. An
            // original that already had ST leaves the flag as it was and never clears it.
            if (jaEraValorNulo && naoZerouValorIcmsSt) {
                critica.getItemOriginal().setNaoPossuiICMSSTNotaOrigem(true);
            }
        }
    }

    private TipoCalculoImposto getTipoCalculoImpostoIcms(NotaFiscalItem item) {
        // Uses the item's own CFOP, which may differ from the invoice's CFOP used for
        // parametrosNota.
        if (isImportacao(item)) {
            return TipoCalculoImposto.CST_PIS;
        }
        return TipoCalculoImposto.CST_ICMS;
    }

    private boolean isImportacao(NotaFiscalItem item) {
        NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdCfop());
        // A CFOP with no registered nature of operation counts as not an import.
        return naturezaOperacao != null && naturezaOperacao.isImportacao();
    }


    private void aplicarAcaoCstIpiNaoInformada(ItemCriticaImportacaoImpostosXmlNfe critica) {
        // Any other chosen action clears the IPI CST to null.
        if (critica.getAcaoEscolhida().equals(TipoAcaoImportacaoImpostosXmlNfe.INFORMAR_CST)) {
            critica.getItemOriginal().setSituacaoTributariaIPI(critica.getCstIpiInformadaUsuario());
        } else {
            critica.getItemOriginal().setSituacaoTributariaIPI(null);
        }
    }

    private void aplicarAcaoCstPisCofins(ItemCriticaImportacaoImpostosXmlNfe critica) {
        // The same CST goes to both PIS and COFINS; with no user choice, both become null.
        String cst = critica.getCstPisCofinsInformadaUsuario() != null ? critica.getCstPisCofinsInformadaUsuario().getId() : null;
        critica.getItemOriginal().setCstPis(cst);
        critica.getItemOriginal().setCstCofins(cst);
    }

    private void aplicarAcaoIcmsNaoConfere(ItemCriticaImportacaoImpostosXmlNfe critica) {
        // Copies ICMS attributes from the item already recalculated on the discrepancy, with no
        // new calculation; other actions keep the XML values.
        if (critica.getAcaoEscolhida().equals(TipoAcaoImportacaoImpostosXmlNfe.TRIBUTACAO_SISTEMA)) {
            for (String atributo : critica.getItemOriginal().getAtributosIcms()) {
                Object valor = BeanUtil.get(critica.getItemRecalculado(), atributo);
                BeanUtil.set(critica.getItemOriginal(), atributo, valor);
            }
        }
    }

    private void calcularOutrosImpostos() throws UnicoMensagemUsuarioException {
        // For DI imports only a credit type is suggested from the PIS CST and the PIS/COFINS
        // rates; when none is found, the item's existing credit type id is kept.
        if (TipoImportacaoXML.XML_55_DI.equals(tipo)) {
            for (NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
                TipoCredito tipoCredito = TipoCreditoRN.getInstance()
                        .buscaSugestaoTipoCredito(EnumUtils.getPorId(CstPisCofins.class, item.getCstPis()), item.getAliquotaPis(), item.getAliquotaCofins());
                if (tipoCredito != null) {
                    item.setIdTipoCredito(tipoCredito.getId());
                }
            }
        } else {
            for (NotaFiscalItem original : notaFiscal.getNotaFiscalItens()) {
                // Recalculates on a clone, then copies back only the PIS/COFINS and ICMS entry
                // differential attributes, leaving the rest of the original as it is.
                NotaFiscalItem item = (NotaFiscalItem) original.clonar();
                new CalculoImposto().calcularImpostos(item, entidade, TipoCalculoImposto.CST_PIS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(),
                        notaFiscal.getTipoEmissao(), parametrosNota, filial, 11);

                //Um for que verifica apenas os atributos referentes ao pisCofins,seta na original
                for (String atributo : item.getAtributosPisCofins()) {
                    BeanUtil.set(original, atributo, BeanUtil.get(item, atributo));
                }
                for (String atributo : item.getAtributosDiferencialIcmsEntrada()) {
                    BeanUtil.set(original, atributo, BeanUtil.get(item, atributo));
                }
            }
        }
    }

    private void calcularTotaisNotaFiscal() throws UnicoMensagemUsuarioException {
        // Frete, seguro and outras despesas are rebuilt from the items; each item value must be
        // non-null, since BigDecimal.add rejects null.
        BigDecimal somaFrete = BigDecimal.ZERO;
        BigDecimal somaSeguro = BigDecimal.ZERO;
        BigDecimal somaOutrasDespesas = BigDecimal.ZERO;

        for (NotaFiscalItem item : notaFiscal.getNotaFiscalItens()) {
            // When the import type forces the total value, the item totals from the XML are kept
            // as they are, but the sums below are still taken.
            if (!tipo.isForcarValorTotal()) {
                new CalculoImposto().calcularImpostos(item, entidade, TipoCalculoImposto.TOTAL_ITEM, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(),
                        notaFiscal.getTipoEmissao(), parametrosNota, filial, 11);
            }
            somaFrete = somaFrete.add(item.getFrete());
            somaSeguro = somaSeguro.add(item.getSeguro());
            somaOutrasDespesas = somaOutrasDespesas.add(item.getOutrasDespesas());
        }
        // The invoice-level values are replaced, not added to; for example, item freights of 10.00
        // and 5.50 give an invoice freight of 15.50.
        notaFiscal.setFrete(somaFrete);
        notaFiscal.setSeguro(somaSeguro);
        notaFiscal.setOutrasDespesas(somaOutrasDespesas);
        // Runs after the three sums are set, so the subtotal recalculation uses the new
        // invoice-level freight, insurance and other expenses.
        NotaFiscalRN.getInstance().recalculaValoresSubtotal(notaFiscal, notaFiscal.getNotaFiscalItens());
    }

}
