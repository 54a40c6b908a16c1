/*
 * Holds one tax problem found while importing an NF-e XML. It records the kind of problem, the
 * item as read and the item after recalculation, the actions offered and the one chosen, and the
 * IPI and PIS/COFINS CSTs the user typed in. Every field is an independent getter/setter pair,
 * with no defaults and no checks between fields.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoImpostosXmlNfe;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.util.List;

public class ItemCriticaImportacaoImpostosXmlNfe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoCriticaImportacaoImpostosXmlNfe tipoCritica;
    private CstIPI cstIpiInformadaUsuario;
    /**
     * itemOriginal and itemRecalculado are held as the references passed in. If the same
     * NotaFiscalItem is stored in both and then recalculated, both fields show the recalculated
     * values.
     */
    private NotaFiscalItem itemOriginal;
    private TipoAcaoImportacaoImpostosXmlNfe acaoEscolhida;
    @BDTransient
    private List<TipoAcaoImportacaoImpostosXmlNfe> acoesDisponiveis;
    private NotaFiscalItem itemRecalculado;
    private CstPisCofins cstPisCofinsInformadaUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCriticaImportacaoImpostosXmlNfe getTipoCritica() {
        return tipoCritica;
    }

    public void setTipoCritica(TipoCriticaImportacaoImpostosXmlNfe valor) {
        tipoCritica = valor;
    }

    public CstIPI getCstIpiInformadaUsuario() {
        return cstIpiInformadaUsuario;
    }

    public void setCstIpiInformadaUsuario(CstIPI valor) {
        cstIpiInformadaUsuario = valor;
    }

    public NotaFiscalItem getItemOriginal() {
        return itemOriginal;
    }

    public void setItemOriginal(NotaFiscalItem valor) {
        itemOriginal = valor;
    }

    public TipoAcaoImportacaoImpostosXmlNfe getAcaoEscolhida() {
        return acaoEscolhida;
    }

    public void setAcaoEscolhida(TipoAcaoImportacaoImpostosXmlNfe valor) {
        acaoEscolhida = valor;
    }

    public List<TipoAcaoImportacaoImpostosXmlNfe> getAcoesDisponiveis() {
        return acoesDisponiveis;
    }

    public void setAcoesDisponiveis(List<TipoAcaoImportacaoImpostosXmlNfe> valor) {
        acoesDisponiveis = valor;
    }

    public NotaFiscalItem getItemRecalculado() {
        return itemRecalculado;
    }

    public void setItemRecalculado(NotaFiscalItem valor) {
        itemRecalculado = valor;
    }

    public CstPisCofins getCstPisCofinsInformadaUsuario() {
        return cstPisCofinsInformadaUsuario;
    }

    public void setCstPisCofinsInformadaUsuario(CstPisCofins valor) {
        cstPisCofinsInformadaUsuario = valor;
    }
}
