/*
 * Edits one product entry of a promotion, as either a gift (BRINDE) or a regular product,
 * according to the type given at construction. verificaGravar requires a product and rejects a
 * duplicate before the parent's checks run. getObjeto fills the record with the promotion id and
 * code, the chosen variations, the product code and a yes/no gift flag. setIdBinding loads
 * variations and product data for an existing record and, in edit mode, makes just one of the
 * value and percentage fields editable.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class PromocaoProdutoTransacao extends JanelaTransacao<PromocaoProdutoView> {

    public static final long serialVersionUID = -5289949614247623344L;
    private Promocao promocao;
    private TipoPromocaoProduto tipoPromocao;

    public PromocaoProdutoTransacao(String caminho, String nomeMenu, TipoPromocaoProduto tipo, Promocao promocao) {
        super(caminho, nomeMenu);
        this.promocao = promocao;
        this.tipoPromocao = tipo;
        this.setFormPanel(new PromocaoProdutoView(promocao.getId(), tipo));
        this.setRegraNegocio(new PromocaoProdutoRN());
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        // Saving without a product stops here with a user message.
        if (getFormPanel().getTxtProduto().getValor() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Verifica duplicidade ao incluir (modo 0) ou ao trocar o produto na alteração (modo 1)
        boolean origemMsg = false;
        // Duplicates are checked on insert (mode 0), or on edit (mode 1) only when the product
        // differs from the stored one. Editing without changing the product skips the check, so
        // the record is never reported as a duplicate of itself.
        if (getModo() == 0 || (getModo() == 1 && !getFormPanel().getObjetoOriginal().getIdProduto().equals(getFormPanel().getTxtProduto().getValor().getId())))
        	origemMsg = true;


        if (origemMsg) {
        	 // The lookup uses the product id, the promotion id and a flag that is true only for
        	 // BRINDE, so gift and regular entries are checked separately.
        	 PromocaoProduto pp = PromocaoProdutoRN.getInstance().buscaPorProdutoPromocao(getFormPanel().getTxtProduto().getValor().getId(), promocao.getId(), tipoPromocao.equals(TipoPromocaoProduto.BRINDE));

        	 if (pp != null) {
     	        String msg = "";

     	        // The message text depends on whether the entry is a gift.
     	        if (tipoPromocao.equals(TipoPromocaoProduto.BRINDE)){
     	        	msg = XorStringDecoderA.decryptWithFixedKey("");
     	        } else {
     	        	msg = XorStringDecoderA.decryptWithFixedKey("");
     	        }
     	        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), msg);
        	 }
        }

        // The parent's checks run only after the duplicate check has passed.
        super.verificaGravar();
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The parent's record is enriched with data this window owns.
        PromocaoProduto produto = (PromocaoProduto)super.getObjeto();
        produto.setIdPromocao(promocao.getId());

        produto.setVariacoes(((PromocaoProdutoView)getFormPanel()).getVariacoes());
        produto.setProduto(getFormPanel().getTxtProduto().getValor().getCodigo());

        // codigo takes the promotion's code, while the product's code goes to setProduto.
        produto.setCodigo(promocao.getCodigo());
        // The gift flag is stored as an EnumSimNao id, not as a boolean.
        if (TipoPromocaoProduto.BRINDE.equals(tipoPromocao)) {
           produto.setBrinde(EnumSimNao.SIM.getId());
        } else {
            produto.setBrinde(EnumSimNao.NAO.getId());
        }

        return produto;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // The record is fetched again by id. When it is not found, variations and product data are
        // left unloaded.
        PromocaoProduto promocaoProduto = (PromocaoProduto) buscarObjeto(id);
        if (promocaoProduto != null) {
            this.getFormPanel().setVariacoes(promocao.getId(), promocaoProduto.getIdProduto());
            // Product details are loaded in every mode except insert.
            if (getModo() != 0) {
                this.getFormPanel().carregaDadosProduto(ProdutoRN.getInstance().buscarPorId(promocaoProduto.getIdProduto()));
            }
        }

        // In edit mode, a value above zero enables the value field and locks the percentage. For
        // example, 5.00 enables value, while 0 enables percentage.
        if (getModo() == 1) {
            if (getFormPanel().getTxtValor().getValor().compareTo(BigDecimal.ZERO) > 0) {
                getFormPanel().getTxtValor().setEnabled(true);
                getFormPanel().getTxtPercentual().setEnabled(false);
            } else {
                getFormPanel().getTxtValor().setEnabled(false);
                getFormPanel().getTxtPercentual().setEnabled(true);
            }

        }


    }
}
