/*
 * Read-only contract for invoice-parameter objects. It exposes ids, enum choices and boolean
 * switches through getters only, so code that holds this type can read parameters but not change
 * them. Implementations decide where each value comes from.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;

/**
 * Has no setters, so changes must go through the concrete implementing class.
 */
public interface ParametrosNotaFiscalInterface {

    /**
     * A boxed Long, like the other id getters here, so an implementation may return null.
     */
    Long getId();

    TipoCfopConsignacaoEntrada getConsignacaoEntrada();

    String getDescricao();

    FinalidadeEmissaoNfeCFOP getFinalidadeEmissaoNfe();

    /**
     * The Long id getters allow null, while the boolean getters further down always produce true
     * or false and have no unset state.
     */
    Long getIdAjusteDocFiscalCreditoIcms();

    Long getIdCondicaoPagamento();

    Long getIdObsLancFiscalCreditoIcms();

    /**
     * Both lowercase-styled names are part of the contract, and implementations must match them
     * exactly.
     */
    Long getIdplanocontas();

    Long getIdtipodocumentofinanceiro();

    TipoIntegracaoFinanceiro getIntegracao();

    PresencaConsumidorNFE getPresencaConsumidor();

    TipoValorPreco getTipoValorPreco();

    /**
     * Primitive boolean results force each implementation to choose a definite value even when
     * nothing was configured.
     */
    boolean isAdicionarPisCofinsInfComp();

    boolean isConsideraDevolucaoVenda();

    boolean isConsiderarProduto();

    boolean isConsiderarServico();

    boolean isConsideravenda();

    boolean isConsideraInscricaoEstadualSub();

    boolean isConsumidorFinal();

    boolean isDigitarImpostosItemNotaSaida();

    boolean isExigirDocumentoReferenciado();

    boolean isExportacao();

    boolean isHabilitaBaseIpiItemNota();

    boolean isHabilitaBasePisCofinsItemNota();

    boolean isImportacao();

    boolean isInformarTotaisManualmente();

    boolean isNaoConsideraTribEspecProduto();

    boolean isPermitirBaixarLoteVencido();

    boolean isSomarCofinsOutrasDesp();

    boolean isSomarDespAcesOutrasDesp();

    boolean isSomarIcmsOutrasDesp();

    boolean isSomarPisOutrasDesp();

    boolean isSomarSiscomexOutrasDesp();
}
