/*
 * Transaction window for promotional coupons that pairs CupomPromocionalView with
 * CupomPromocionalRN. When an id is bound, it loads the coupon's branch links in every mode except
 * 0, filling in each branch's code and name. It attaches the view's product/family listener in
 * every mode except 2. getObjeto adds the product and family codes and the branch list to the
 * coupon from the base class. It sets the quantity to zero when the coupon has neither a product
 * id nor a family id.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocional;
import br.telnerio.commons.domain.pojo.pafecf.CupomPromocionalFilial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CupomPromocionalFilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CupomPromocionalRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;
import java.util.List;

public class CupomPromocionalTransacao extends JanelaTransacao<CupomPromocionalView> {

    public CupomPromocionalTransacao(String titulo, String subtitulo) {
        super(titulo, subtitulo);
        this.setFormPanel(new CupomPromocionalView());
        this.setRegraNegocio(CupomPromocionalRN.getInstance());
    }
    
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
    	super.setIdBinding(id);
    	
    	if (this.getModo() != 0) {
    		// The id is cast to Long, so in these modes the bound id must be a Long.
    		setFiliais((Long) id);
    	}
    	if (this.getModo() != 2) {
    	    this.getFormPanel().produtoFamiliaListener();
    	}
    }
    
    /**
     * Loads the links for the coupon and, for each one, fills in the code and name from the branch
     * record before handing the list to the view.
     */
    private void setFiliais(Long id) {
        //@formatter:off
        List<CupomPromocionalFilial> lista = CupomPromocionalFilialRN.getInstance().buscarListaPorCupom(id);
        
        for (CupomPromocionalFilial cupom: lista) {
            Filial filial;
            // A link whose branch is not found is kept in the list, but its code and name are left
            // unset.
            if ((filial = FilialRN.getInstance().buscarPorId(cupom.getIdFilial())) == null) { continue; }
            cupom.setCodigoFilial(filial.getCodigo());
            cupom.setNomeFilial(filial.getNome());
        }
        
        //@formatter:on
        this.getFormPanel().setFiliais(lista);
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The base class builds the coupon from the form; the lines below add the fields that the
        // form does not bind directly.
        CupomPromocional cupom = (CupomPromocional) super.getObjeto();
        Produto produto;
        produto = this.getFormPanel().getPrompProduto().getValor();
        // With no product chosen, the product code is stored as an empty string; the family below
        // follows the same rule.
        cupom.setProduto        (produto!= null ? produto.getCodigo()   : "");
        
        FamiliaProduto familia;
        // The family is looked up by the id held in the combo.
        familia = FamiliaProdutoRN.getInstance().buscarPorId(this.getFormPanel().getCmbFamilia().getValor());
        
        cupom.setFamiliaProduto (familia!= null ? familia.getCodigo()   : "");
        cupom.setFiliais        (this.getFormPanel().getFiliais());
        //----------------------------------------------------------------------
        if (Util.longNullOuZero(cupom.getIdProduto()) && Util.longNullOuZero(cupom.getIdFamiliaProduto())) {
            cupom.setQuantidade(BigDecimal.ZERO);
        }
        //----------------------------------------------------------------------
        return cupom;
    }
}
