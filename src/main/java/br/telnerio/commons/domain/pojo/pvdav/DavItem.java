/*
 * Extends AbstractDavItem with the data of one DAV line: a list of serial numbers, paint-dispenser
 * codes, names and dates, financing table and promotion ids, and flags such as
 * itemPermiteDesconto. Most members are plain accessors. The serial list is created on its first
 * read. isPossuiNumeroSerie combines a stored flag with that list. setPercentualDesconto forwards
 * to the inherited setter.
 */
package br.telnerio.commons.domain.pojo.pvdav;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FabricanteTintas;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoTinta;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DavItem extends AbstractDavItem<DavItem> {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until read through getItensNumeroSerie, which replaces null with an empty list.
     */
    @BDTransient
    private List<DavItemSerie> itensNumeroSerie;
    private TipoTinta tipoTinta;
    private String codigoGrupoDispenser;
    private String codigoProdutoDispenser;
    private String codigoBaseDispenser;
    private String codigoCorDispenser;
    private String codigoEmbalagemDispenser;
    private Long idTabelaFinanciamento;
    private Long idTabelaFinanciamentoPrazo;
    private String codigoOrcamentoDispenser;
    private FabricanteTintas fabricanteDispenser;
    private String nomeCorDispenser;
    private Long idProdutoBase;
    private Long idPromocaoPrazo;
    /**
     * A stored flag only. It is read through isPossuiNumeroSerie, which also looks at the serial
     * list, so a false flag can still report true.
     */
    private boolean possuiNumeroSerie;
    private IAT iatProduto;
    private String ncm;
    private boolean itemPermiteDesconto;
    private LocalDate dataOrcamentoDispenser;
    private String nomeEmbalagemDispenser;
    private String nomeGrupoDispenser;
    private String nomeProdutoDispenser;

    /**
     * Creates and keeps an empty ArrayList on the first call. Repeated calls return the same list
     * until setItensNumeroSerie replaces it, so serials added by callers are kept.
     */
    public List<DavItemSerie> getItensNumeroSerie() {
        if (itensNumeroSerie == null) {
            itensNumeroSerie = new ArrayList<>();
        }
        return itensNumeroSerie;
    }

    /**
     * A null argument is accepted. The next getter call turns it back into a new empty list.
     */
    public void setItensNumeroSerie(List<DavItemSerie> valor) {
        itensNumeroSerie = valor;
    }

    public void setTipoTinta(TipoTinta valor) {
        tipoTinta = valor;
    }

    public String getCodigoGrupoDispenser() {
        return codigoGrupoDispenser;
    }

    public void setCodigoGrupoDispenser(String valor) {
        codigoGrupoDispenser = valor;
    }

    public String getCodigoProdutoDispenser() {
        return codigoProdutoDispenser;
    }

    public void setCodigoProdutoDispenser(String valor) {
        codigoProdutoDispenser = valor;
    }

    public String getCodigoBaseDispenser() {
        return codigoBaseDispenser;
    }

    public void setCodigoBaseDispenser(String valor) {
        codigoBaseDispenser = valor;
    }

    public String getCodigoCorDispenser() {
        return codigoCorDispenser;
    }

    public void setCodigoCorDispenser(String valor) {
        codigoCorDispenser = valor;
    }

    public String getCodigoEmbalagemDispenser() {
        return codigoEmbalagemDispenser;
    }

    public void setCodigoEmbalagemDispenser(String valor) {
        codigoEmbalagemDispenser = valor;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setIdTabelaFinanciamento(Long valor) {
        idTabelaFinanciamento = valor;
    }

    public Long getIdTabelaFinanciamentoPrazo() {
        return idTabelaFinanciamentoPrazo;
    }

    public void setIdTabelaFinanciamentoPrazo(Long valor) {
        idTabelaFinanciamentoPrazo = valor;
    }

    public void setCodigoOrcamentoDispenser(String valor) {
        codigoOrcamentoDispenser = valor;
    }

    public void setFabricanteDispenser(FabricanteTintas valor) {
        fabricanteDispenser = valor;
    }

    public void setNomeCorDispenser(String valor) {
        nomeCorDispenser = valor;
    }

    /**
     * Forwards to the inherited setPercentualdesconto, whose name differs only by a lower-case d.
     * Calling either name ends in that inherited setter.
     */
    public void setPercentualDesconto(BigDecimal valor) {
        setPercentualdesconto(valor);
    }

    public void setIdProdutoBase(Long valor) {
        idProdutoBase = valor;
    }

    public Long getIdPromocaoPrazo() {
        return idPromocaoPrazo;
    }

    /**
     * Returns true when the flag is set or at least one serial is present. For example, a false
     * flag with two DavItemSerie entries gives true. As a side effect, the call creates the serial
     * list if it was null.
     */
    public boolean isPossuiNumeroSerie() {
        return possuiNumeroSerie || !getItensNumeroSerie().isEmpty();
    }

    public void setIatProduto(IAT valor) {
        iatProduto = valor;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    public void setItemPermiteDesconto(boolean valor) {
        itemPermiteDesconto = valor;
    }

    public void setIdPromocaoPrazo(Long valor) {
        idPromocaoPrazo = valor;
    }

    public void setDataOrcamentoDispenser(LocalDate valor) {
        dataOrcamentoDispenser = valor;
    }

    public void setNomeEmbalagemDispenser(String valor) {
        nomeEmbalagemDispenser = valor;
    }

    public void setNomeGrupoDispenser(String valor) {
        nomeGrupoDispenser = valor;
    }

    public void setNomeProdutoDispenser(String valor) {
        nomeProdutoDispenser = valor;
    }
}
