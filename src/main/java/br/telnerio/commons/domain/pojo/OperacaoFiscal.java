/*
 * Holds a set of invoice-related settings as a mutable bean: an id, name and description, nullable
 * ids of related records, enum choices, many boolean switches, and two lists. Most getters are
 * marked @Override, so code that works through ParametrosNotaFiscalInterface reads these flags,
 * ids and enums without depending on this concrete class. Every setter stores its argument as
 * given, with no validation, copying or cross-field checks, so setters may be called in any order
 * and the object keeps whatever value was set last.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;

import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;

/**
 * Fields never set keep Java defaults, so a freshly built instance answers false to every
 * is-method and null to every Long, String, enum and list getter.
 */
public class OperacaoFiscal extends AbstractPojo implements ParametrosNotaFiscalInterface {

    /**
     * Kept fixed at 1; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private boolean digitarImpostosItemNotaSaida;
    private String descricao;
    @BDTransient
    private List<NaturezaOperacao> regras;
    /**
     * Wrapper Long rather than long, so null can mean "no linked record", distinct from an id of
     * 0.
     */
    private Long idplanocontas;
    @BDTransient
    private List<GnreNaturezaOperacaoEstado> listaNaturezaOperacaoEstado;
    private TipoIntegracaoFinanceiro integracao;
    private TipoValorPreco tipoValorPreco;
    private TipoCfopConsignacaoEntrada consignacaoEntrada;
    private FinalidadeEmissaoNfeCFOP finalidadeEmissaoNfe;
    /**
     * These four ids are exposed through the interface getters below and, like idplanocontas, stay
     * null until set.
     */
    private Long idAjusteDocFiscalCreditoIcms;
    private Long idCondicaoPagamento;
    private Long idObsLancFiscalCreditoIcms;
    private Long idtipodocumentofinanceiro;
    private PresencaConsumidorNFE presencaConsumidor;
    /**
     * The boolean switches are independent of one another, and nothing here stops contradictory
     * pairs such as exportacao and importacao both being true.
     */
    private boolean adicionarPisCofinsInfComp;
    private boolean consideraDevolucaoVenda;
    private boolean considerarProduto;
    private boolean considerarServico;
    private boolean consideravenda;
    private boolean consideraInscricaoEstadualSub;
    private boolean consumidorFinal;
    private boolean exigirDocumentoReferenciado;
    private boolean exportacao;
    private boolean habilitaBaseIpiItemNota;
    private boolean habilitaBasePisCofinsItemNota;
    private boolean importacao;
    private boolean informarTotaisManualmente;
    private boolean naoConsideraTribEspecProduto;
    private boolean permitirBaixarLoteVencido;
    private boolean somarCofinsOutrasDesp;
    private boolean somarDespAcesOutrasDesp;
    private boolean somarIcmsOutrasDesp;
    private boolean somarPisOutrasDesp;
    private boolean somarSiscomexOutrasDesp;

    /**
     * Returns the wrapper value, so callers must handle null for an instance whose id was never
     * assigned.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public boolean isDigitarImpostosItemNotaSaida() {
        return digitarImpostosItemNotaSaida;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the same list reference that was stored, so changes a caller makes to it are visible
     * to every other holder of this object.
     */
    public List<NaturezaOperacao> getRegras() {
        return regras;
    }

    /**
     * Keeps the caller's list itself rather than a copy; passing null clears it, and a later
     * getRegras returns null.
     */
    public void setRegras(List<NaturezaOperacao> valor) {
        regras = valor;
    }

    public Long getIdplanocontas() {
        return idplanocontas;
    }

    /**
     * Like getRegras, returns the stored reference directly, so callers share one list with this
     * object.
     */
    public List<GnreNaturezaOperacaoEstado> getListaNaturezaOperacaoEstado() {
        return listaNaturezaOperacaoEstado;
    }

    public void setListaNaturezaOperacaoEstado(List<GnreNaturezaOperacaoEstado> valor) {
        listaNaturezaOperacaoEstado = valor;
    }

    public TipoIntegracaoFinanceiro getIntegracao() {
        return integracao;
    }

    public TipoValorPreco getTipoValorPreco() {
        return tipoValorPreco;
    }

    @Override
    public TipoCfopConsignacaoEntrada getConsignacaoEntrada() {
        return consignacaoEntrada;
    }

    @Override
    public FinalidadeEmissaoNfeCFOP getFinalidadeEmissaoNfe() {
        return finalidadeEmissaoNfe;
    }

    @Override
    public Long getIdAjusteDocFiscalCreditoIcms() {
        return idAjusteDocFiscalCreditoIcms;
    }

    @Override
    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    @Override
    public Long getIdObsLancFiscalCreditoIcms() {
        return idObsLancFiscalCreditoIcms;
    }

    @Override
    public Long getIdtipodocumentofinanceiro() {
        return idtipodocumentofinanceiro;
    }

    /**
     * Null when presencaConsumidor was never set; callers that switch on the enum need a null
     * guard.
     */
    @Override
    public PresencaConsumidorNFE getPresencaConsumidor() {
        return presencaConsumidor;
    }

    @Override
    public boolean isAdicionarPisCofinsInfComp() {
        return adicionarPisCofinsInfComp;
    }

    @Override
    public boolean isConsideraDevolucaoVenda() {
        return consideraDevolucaoVenda;
    }

    @Override
    public boolean isConsiderarProduto() {
        return considerarProduto;
    }

    @Override
    public boolean isConsiderarServico() {
        return considerarServico;
    }

    /**
     * Lowercase "venda" in the name is part of the interface contract, so renaming it also changes
     * ParametrosNotaFiscalInterface.
     */
    @Override
    public boolean isConsideravenda() {
        return consideravenda;
    }

    @Override
    public boolean isConsideraInscricaoEstadualSub() {
        return consideraInscricaoEstadualSub;
    }

    @Override
    public boolean isConsumidorFinal() {
        return consumidorFinal;
    }

    @Override
    public boolean isExigirDocumentoReferenciado() {
        return exigirDocumentoReferenciado;
    }

    @Override
    public boolean isExportacao() {
        return exportacao;
    }

    @Override
    public boolean isHabilitaBaseIpiItemNota() {
        return habilitaBaseIpiItemNota;
    }

    @Override
    public boolean isHabilitaBasePisCofinsItemNota() {
        return habilitaBasePisCofinsItemNota;
    }

    @Override
    public boolean isImportacao() {
        return importacao;
    }

    @Override
    public boolean isInformarTotaisManualmente() {
        return informarTotaisManualmente;
    }

    @Override
    public boolean isNaoConsideraTribEspecProduto() {
        return naoConsideraTribEspecProduto;
    }

    @Override
    public boolean isPermitirBaixarLoteVencido() {
        return permitirBaixarLoteVencido;
    }

    /**
     * The five isSomar* getters are read separately; enabling one, for example ICMS, leaves the
     * others, such as PIS and COFINS, false until each is set.
     */
    @Override
    public boolean isSomarCofinsOutrasDesp() {
        return somarCofinsOutrasDesp;
    }

    @Override
    public boolean isSomarDespAcesOutrasDesp() {
        return somarDespAcesOutrasDesp;
    }

    @Override
    public boolean isSomarIcmsOutrasDesp() {
        return somarIcmsOutrasDesp;
    }

    @Override
    public boolean isSomarPisOutrasDesp() {
        return somarPisOutrasDesp;
    }

    @Override
    public boolean isSomarSiscomexOutrasDesp() {
        return somarSiscomexOutrasDesp;
    }

    /**
     * The setters below store values directly, so a caller copying settings from another instance
     * must call each one, or unset fields keep their defaults.
     */
    public void setNome(String valor) {
        nome = valor;
    }

    public void setDigitarImpostosItemNotaSaida(boolean valor) {
        digitarImpostosItemNotaSaida = valor;
    }

    /**
     * Null is accepted here and for the other enum setters, leaving the matching getter to return
     * null.
     */
    public void setIntegracao(TipoIntegracaoFinanceiro valor) {
        integracao = valor;
    }

    public void setTipoValorPreco(TipoValorPreco valor) {
        tipoValorPreco = valor;
    }

    public void setConsignacaoEntrada(TipoCfopConsignacaoEntrada valor) {
        consignacaoEntrada = valor;
    }

    public void setPresencaConsumidor(PresencaConsumidorNFE valor) {
        presencaConsumidor = valor;
    }

    public void setAdicionarPisCofinsInfComp(boolean valor) {
        adicionarPisCofinsInfComp = valor;
    }

    public void setConsideraDevolucaoVenda(boolean valor) {
        consideraDevolucaoVenda = valor;
    }

    /**
     * Pairs with isConsideravenda; both keep the lowercase spelling that the interface uses.
     */
    public void setConsideravenda(boolean valor) {
        consideravenda = valor;
    }

    public void setConsumidorFinal(boolean valor) {
        consumidorFinal = valor;
    }

    public void setExportacao(boolean valor) {
        exportacao = valor;
    }

    public void setHabilitaBaseIpiItemNota(boolean valor) {
        habilitaBaseIpiItemNota = valor;
    }

    public void setHabilitaBasePisCofinsItemNota(boolean valor) {
        habilitaBasePisCofinsItemNota = valor;
    }

    public void setImportacao(boolean valor) {
        importacao = valor;
    }

    public void setPermitirBaixarLoteVencido(boolean valor) {
        permitirBaixarLoteVencido = valor;
    }

    public void setSomarCofinsOutrasDesp(boolean valor) {
        somarCofinsOutrasDesp = valor;
    }

    public void setSomarDespAcesOutrasDesp(boolean valor) {
        somarDespAcesOutrasDesp = valor;
    }

    public void setSomarIcmsOutrasDesp(boolean valor) {
        somarIcmsOutrasDesp = valor;
    }

    public void setSomarPisOutrasDesp(boolean valor) {
        somarPisOutrasDesp = valor;
    }

    public void setSomarSiscomexOutrasDesp(boolean valor) {
        somarSiscomexOutrasDesp = valor;
    }

    /**
     * Passing null unlinks the chart-of-accounts record; any other Long is stored without checking
     * that the referenced row exists.
     */
    public void setIdplanocontas(Long valor) {
        idplanocontas = valor;
    }

    public void setFinalidadeEmissaoNfe(FinalidadeEmissaoNfeCFOP valor) {
        finalidadeEmissaoNfe = valor;
    }

    /**
     * Stores the id used by getIdAjusteDocFiscalCreditoIcms; setting it does not affect
     * idObsLancFiscalCreditoIcms, which must be set on its own.
     */
    public void setIdAjusteDocFiscalCreditoIcms(Long valor) {
        idAjusteDocFiscalCreditoIcms = valor;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public void setIdObsLancFiscalCreditoIcms(Long valor) {
        idObsLancFiscalCreditoIcms = valor;
    }

    public void setIdtipodocumentofinanceiro(Long valor) {
        idtipodocumentofinanceiro = valor;
    }

    /**
     * considerarProduto and considerarServico are set separately, so both may be true, or both
     * false, at the same time.
     */
    public void setConsiderarProduto(boolean valor) {
        considerarProduto = valor;
    }

    public void setConsiderarServico(boolean valor) {
        considerarServico = valor;
    }

    public void setConsideraInscricaoEstadualSub(boolean valor) {
        consideraInscricaoEstadualSub = valor;
    }

    /**
     * Only records the flag; any requirement for a referenced document is left to code that reads
     * isExigirDocumentoReferenciado.
     */
    public void setExigirDocumentoReferenciado(boolean valor) {
        exigirDocumentoReferenciado = valor;
    }
}
