/*
 * Carries what a stock balance check needs for one document line. That covers the branch and stock
 * location to check, the product, unit, packaging, kit type, quantity, variations and lots, plus
 * the source document (DAV, service order, invoice or adjustment) and its operation nature. A
 * caller creates it with the negative-stock property id and the document's item list, then for
 * each line calls one setDados method. Each setDados method overwrites the shared line fields in
 * place, so one instance can serve several lines. Fields a given setDados method does not write
 * keep their earlier values.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;

public class ValidacaoSaldoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDavOriginal;
    private Long idEmbalagem;
    private String variacoes;
    private BigDecimal quantidade;
    /**
     * Starts at zero, and only setDadosNotaFiscal changes it, with null mapped to zero, so this
     * getter never returns null.
     */
    private BigDecimal quantidadeAnteriorParaIgnorar = BigDecimal.ZERO;
    private NotaFiscal notaFiscal;
    @BDTransient
    private List<? extends AbstractItemLote> lotesItemVendido;
    private Long idProduto;
    /**
     * Primitive; the adjustment setter maps a null Integer to 0, while the other setters take an
     * int directly.
     */
    private int tipoKit;
    private Long idUnidadeMedida;
    private Long idFilialParaConsultaSaldo;
    private Long idLocalEstoque;
    @BDTransient
    private List<? extends AbstractPojo> listaItens;
    /**
     * Set only by the two-argument constructor; the no-argument constructor leaves it at 0.
     */
    private int idPropriedadeComportamento;
    /**
     * Index handed in with each line; nothing here checks it against the size of listaItens.
     */
    private int indexItem;
    private NaturezaOperacao cfop;
    private Long idOS;
    /**
     * A value of 0 means not set; see getConfiguracaoComportamentoEstoqueNegativo for the
     * fallback.
     */
    private int configuracaoComportamentoEstoqueNegativo;

    /**
     * Leaves idPropriedadeComportamento at 0 and listaItens null.
     */
    public ValidacaoSaldoEstoque() {
    }

    /**
     * @param idPropriedadeComportamento propriedade que diz como tratar o estoque negativo neste documento
     * @param listaItens itens do documento (de nota, OS, pedido ou ajuste)
     */
    public ValidacaoSaldoEstoque(int idPropriedadeComportamento, List<? extends AbstractPojo> listaItens) {
        this.idPropriedadeComportamento = idPropriedadeComportamento;
        // Keeps the caller's list reference, so later changes to that list show through
        // getListaItens.
        this.listaItens = listaItens;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDavOriginal() {
        return idDavOriginal;
    }

    public void setIdDavOriginal(Long valor) {
        idDavOriginal = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getQuantidadeAnteriorParaIgnorar() {
        return quantidadeAnteriorParaIgnorar;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public List<? extends AbstractItemLote> getLotesItemVendido() {
        return lotesItemVendido;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public int getIdPropriedadeComportamento() {
        return idPropriedadeComportamento;
    }

    public int getTipoKit() {
        return tipoKit;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public Long getIdFilialParaConsultaSaldo() {
        return idFilialParaConsultaSaldo;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public List<? extends AbstractPojo> getListaItens() {
        return listaItens;
    }

    public int getIndexItem() {
        return indexItem;
    }

    public NaturezaOperacao getCfop() {
        return cfop;
    }

    public Long getIdOS() {
        return idOS;
    }

    public int getConfiguracaoComportamentoEstoqueNegativo() {
        // A non-zero stored value wins, and 0 falls back to idPropriedadeComportamento. For
        // example, stored 0 with property 7 gives 7, while stored 3 gives 3 whatever the property.
        return configuracaoComportamentoEstoqueNegativo != 0 ? configuracaoComportamentoEstoqueNegativo : idPropriedadeComportamento;
    }

    /**
     * Fills the line fields for a stock adjustment. The AjusteEstoque argument is not stored, and
     * cfop, idDavOriginal, idOS and quantidadeAnteriorParaIgnorar keep whatever earlier calls
     * left.
     */
    public void setDadosAjusteEstoque(AjusteEstoque ajuste, Long idFilial, Long idLocalEstoque, int indexItem, Long idProduto, Long idUnidadeMedida, Long idEmbalagem, Integer tipoKit, BigDecimal quantidade, List<AjusteEstoqueItemLote> lotes, String variacoes) {
        this.idFilialParaConsultaSaldo = idFilial;
        this.idLocalEstoque = idLocalEstoque;
        this.indexItem = indexItem;
        this.idProduto = idProduto;
        this.idUnidadeMedida = idUnidadeMedida;
        this.idEmbalagem = idEmbalagem;
        this.quantidade = quantidade;
        this.lotesItemVendido = lotes;
        this.variacoes = variacoes;
        // Unboxing the Integer directly would throw on null, so null becomes 0 here.
        this.tipoKit = tipoKit == null ? 0 : tipoKit;
        // Cleared so that an instance reused after an invoice line no longer carries that invoice.
        this.notaFiscal = null;
    }

    /**
     * Sets idDavOriginal and cfop along with the line fields. notaFiscal, idOS and
     * quantidadeAnteriorParaIgnorar are left untouched, so on a reused instance they can still
     * hold values from an earlier invoice or service-order line.
     */
    public void setDadosDav(Long idDav, NaturezaOperacao naturezaOperacao, Long idFilial, Long idLocalEstoque, int indexItem, Long idProduto, Long idUnidadeMedida, Long idEmbalagem, int tipoKit, BigDecimal quantidade, List<? extends AbstractItemLote> lotes, String variacoes) {
        this.idDavOriginal = idDav;
        this.cfop = naturezaOperacao;
        this.idFilialParaConsultaSaldo = idFilial;
        this.idLocalEstoque = idLocalEstoque;
        this.indexItem = indexItem;
        this.idProduto = idProduto;
        this.idUnidadeMedida = idUnidadeMedida;
        this.idEmbalagem = idEmbalagem;
        this.quantidade = quantidade;
        this.lotesItemVendido = lotes;
        this.variacoes = variacoes;
        this.tipoKit = tipoKit;
    }

    /**
     * Sets idOS and cfop along with the line fields. idDavOriginal, notaFiscal and
     * quantidadeAnteriorParaIgnorar keep the values from any earlier call on the same instance.
     */
    public void setDadosOS(Long idOS, NaturezaOperacao naturezaOperacao, Long idFilial, Long idLocalEstoque, int indexItem, Long idProduto, Long idUnidadeMedida, Long idEmbalagem, int tipoKit, BigDecimal quantidade, List<OrdemServicoItemLote> lotes, String variacoes) {
        this.idOS = idOS;
        this.cfop = naturezaOperacao;
        this.idFilialParaConsultaSaldo = idFilial;
        this.idLocalEstoque = idLocalEstoque;
        this.indexItem = indexItem;
        this.idProduto = idProduto;
        this.idUnidadeMedida = idUnidadeMedida;
        this.idEmbalagem = idEmbalagem;
        this.quantidade = quantidade;
        this.lotesItemVendido = lotes;
        this.variacoes = variacoes;
        this.tipoKit = tipoKit;
    }

    /**
     * The only setter that writes quantidadeAnteriorParaIgnorar. idDavOriginal and idOS are not
     * reset, so values from an earlier DAV or service-order line remain.
     */
    public void setDadosNotaFiscal(NotaFiscal notaFiscal, NaturezaOperacao naturezaOperacao, Long idFilial, Long idLocalEstoque, int indexItem, Long idProduto, Long idUnidadeMedida, Long idEmbalagem, int tipoKit, BigDecimal quantidade, List<NotaFiscalItemLote> lotes, String variacoes, BigDecimal quantidadeAnteriorParaIgnorar) {
        this.notaFiscal = notaFiscal;
        this.cfop = naturezaOperacao;
        this.idFilialParaConsultaSaldo = idFilial;
        this.idLocalEstoque = idLocalEstoque;
        this.indexItem = indexItem;
        this.idProduto = idProduto;
        this.idUnidadeMedida = idUnidadeMedida;
        this.idEmbalagem = idEmbalagem;
        this.tipoKit = tipoKit;
        this.quantidade = quantidade;
        this.lotesItemVendido = lotes;
        this.variacoes = variacoes;
        // Null maps to zero, so getQuantidadeAnteriorParaIgnorar always returns a number that can
        // be subtracted without a null check.
        this.quantidadeAnteriorParaIgnorar = quantidadeAnteriorParaIgnorar == null ? BigDecimal.ZERO : quantidadeAnteriorParaIgnorar;
    }
}
