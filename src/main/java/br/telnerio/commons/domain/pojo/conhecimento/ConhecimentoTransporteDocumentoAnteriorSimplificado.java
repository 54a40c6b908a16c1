/*
 * Lightweight reference to an earlier document used by a
 * ConhecimentoTransporteEntregaSimplificada. It holds one access key, a TipoPrestacao, an array of
 * further keys in chaveAcessoNFes, and the idEntrega of its owner. Values pass through unchecked.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoPrestacao;

public class ConhecimentoTransporteDocumentoAnteriorSimplificado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String chaveAcesso;
    private TipoPrestacao tipoPrestacao;
    /**
     * The array is stored and returned by reference, not copied. Changes a caller makes to the
     * passed array, or to the getter's result, show up inside this object, and the field may also
     * be null.
     */
    private String[] chaveAcessoNFes;
    private Long idEntrega;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public TipoPrestacao getTipoPrestacao() {
        return tipoPrestacao;
    }

    public String[] getChaveAcessoNFes() {
        return chaveAcessoNFes;
    }

    public void setChaveAcessoNFes(String[] valor) {
        chaveAcessoNFes = valor;
    }

    public void setTipoPrestacao(TipoPrestacao valor) {
        tipoPrestacao = valor;
    }

    public Long getIdEntrega() {
        return idEntrega;
    }

    public void setIdEntrega(Long valor) {
        idEntrega = valor;
    }
}
