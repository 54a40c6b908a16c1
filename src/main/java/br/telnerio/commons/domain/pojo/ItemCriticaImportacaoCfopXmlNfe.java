/*
 * Holds one CFOP problem found while importing an NF-e XML. It records the kind of problem, the
 * CFOP code and description, the product key and description, the invoice key and a position in
 * ordem. The actions offered are kept in acoesDisponiveis and the user's pick in acaoEscolhida.
 * Alongside these, a selected CFOP id, a registered NaturezaOperacao and a solution text can be
 * stored. No method here links these fields together; each one is an independent holder.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoCfopXmlNfe;

import java.util.List;

public class ItemCriticaImportacaoCfopXmlNfe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoCriticaImportacaoCfopXmlNfe tipoCritica;
    private String codigoCfop;
    /**
     * ordem is a primitive int, so an unset position reads as 0, never null.
     */
    private int ordem;
    private String descricaoProdutoServico;
    private String chaveProduto;
    @BDTransient
    private List<TipoAcaoImportacaoCfopXmlNfe> acoesDisponiveis;
    private TipoAcaoImportacaoCfopXmlNfe acaoEscolhida;
    private Long idCfopSelecionado;
    private String solucao;
    private NaturezaOperacao naturezaOperacaoCadastrada;
    /**
     * chaveNfe and chaveProduto are stored as given text, with no format check.
     */
    private String chaveNfe;
    private String descricaoCfop;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoCriticaImportacaoCfopXmlNfe getTipoCritica() {
        return tipoCritica;
    }

    public void setTipoCritica(TipoCriticaImportacaoCfopXmlNfe valor) {
        tipoCritica = valor;
    }

    public String getCodigoCfop() {
        return codigoCfop;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int valor) {
        ordem = valor;
    }

    public void setDescricaoProdutoServico(String valor) {
        descricaoProdutoServico = valor;
    }

    public String getChaveProduto() {
        return chaveProduto;
    }

    public void setChaveProduto(String valor) {
        chaveProduto = valor;
    }

    public List<TipoAcaoImportacaoCfopXmlNfe> getAcoesDisponiveis() {
        return acoesDisponiveis;
    }

    public void setAcoesDisponiveis(List<TipoAcaoImportacaoCfopXmlNfe> valor) {
        acoesDisponiveis = valor;
    }

    public TipoAcaoImportacaoCfopXmlNfe getAcaoEscolhida() {
        return acaoEscolhida;
    }

    public void setAcaoEscolhida(TipoAcaoImportacaoCfopXmlNfe valor) {
        acaoEscolhida = valor;
    }

    public Long getIdCfopSelecionado() {
        return idCfopSelecionado;
    }

    public void setIdCfopSelecionado(Long valor) {
        idCfopSelecionado = valor;
    }

    public void setSolucao(String valor) {
        solucao = valor;
    }

    public NaturezaOperacao getNaturezaOperacaoCadastrada() {
        return naturezaOperacaoCadastrada;
    }

    public void setNaturezaOperacaoCadastrada(NaturezaOperacao valor) {
        naturezaOperacaoCadastrada = valor;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public void setChaveNfe(String valor) {
        chaveNfe = valor;
    }

    public String getDescricaoCfop() {
        return descricaoCfop;
    }

    public void setDescricaoCfop(String valor) {
        descricaoCfop = valor;
    }
}
