/*
 * Base type for one detail of an item imported from an XML file. It holds the detail's tipo, its
 * status, the action chosen, an associated record given both as idAssociado and as an
 * ItemImportadoXML, the raw file content and an observacao. Subclasses add the data each kind of
 * detail needs. Details sort by ordem through compareTo, and acoesParaRemover is a working list of
 * actions that stays with the detail and is marked @BDTransient.
 */
package br.telnerio.commons.domain.pojo;

import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.StatusDetalheItemImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;

public class DetalheImportacaoXML extends AbstractPojo implements Comparable<DetalheImportacaoXML> {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private StatusDetalheItemImportacaoXML status;
    /**
     * idAssociado and itemAssociado are set separately, and nothing here keeps them pointing at
     * the same record.
     */
    private Long idAssociado;
    private ItemImportadoXML itemAssociado;
    private String descricaoDetalhe;
    private String conteudoArquivo;
    private String observacao;
    private TipoDetalheImportacaoXML tipo;
    /**
     * Starts as an empty ArrayList, so the getter returns a list unless setAcoesParaRemover(null)
     * is called. The setter stores the caller's own list and the getter returns that same list, so
     * changes made through either reference are shared.
     */
    @BDTransient
    private List<TipoAcaoDetalheImportacaoXML> acoesParaRemover = new ArrayList<>();
    private int ordem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAcaoDetalheImportacaoXML getAcaoEscolhida() {
        return acaoEscolhida;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public StatusDetalheItemImportacaoXML getStatus() {
        return status;
    }

    public void setStatus(StatusDetalheItemImportacaoXML valor) {
        status = valor;
    }

    public Long getIdAssociado() {
        return idAssociado;
    }

    public void setIdAssociado(Long valor) {
        idAssociado = valor;
    }

    public ItemImportadoXML getItemAssociado() {
        return itemAssociado;
    }

    public void setItemAssociado(ItemImportadoXML valor) {
        itemAssociado = valor;
    }

    /** Nada grava a descricao: vazia (nao null), que JanelaAssociarCadastroXML poe no titulo e passa a minusculas. */
    public String getDescricaoDetalhe() {
        return descricaoDetalhe != null ? descricaoDetalhe : "";
    }

    public String getConteudoArquivo() {
        return conteudoArquivo;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public TipoDetalheImportacaoXML getTipo() {
        return tipo;
    }

    public List<TipoAcaoDetalheImportacaoXML> getAcoesParaRemover() {
        return acoesParaRemover;
    }

    public int getOrdem() {
        return ordem;
    }

    /** Ordem da lista de detalhes do item (ImportarXmlNfeView2), a mesma em que GeradorXMLParaNotaFiscal2 os processa. */
    @Override
    public int compareTo(DetalheImportacaoXML outro) {
        // Integer.compare avoids the overflow a subtraction could hit with extreme values; ordem 3
        // against 7 gives a negative number, so 3 sorts first. Equal ordem gives 0, and the stable
        // List.sort keeps such details in their existing order. A null outro throws
        // NullPointerException.
        return Integer.compare(getOrdem(), outro.getOrdem());
    }

    public void setTipo(TipoDetalheImportacaoXML valor) {
        tipo = valor;
    }

    public void setAcoesParaRemover(List<TipoAcaoDetalheImportacaoXML> valor) {
        acoesParaRemover = valor;
    }
}
