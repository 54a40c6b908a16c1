/*
 * Insert screen that links a product group to a supplier promotion. The promotion and supplier ids
 * are fixed at construction. Each time getObjeto builds the object for the base class, it stamps
 * those ids on it together with the group id and the text shown in the view's hierarchy picker.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.PromocaoFornecedorHierarquia;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorHierarquiaRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Inclusão de um grupo de produtos (hierarquia) na promoção de um fornecedor:
 * a promoção e o fornecedor vêm da janela que a abriu.
 */
public class PromocaoFornecedorHierarquiaTransacao extends JanelaTransacao<PromocaoFornecedorHierarquiaView> {

    public static final long serialVersionUID = 1L;

    private final Long idPromocao;
    private final Long idFornecedor;

    public PromocaoFornecedorHierarquiaTransacao(String id, String titulo, Long idPromocao, Long idFornecedor) {
        super(id, titulo);
        this.idPromocao = idPromocao;
        this.idFornecedor = idFornecedor;
        setFormPanel(new PromocaoFornecedorHierarquiaView());
        setRegraNegocio(PromocaoFornecedorHierarquiaRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // These fields are set after the base class builds the object, so the values written here
        // are the ones the object carries.
        PromocaoFornecedorHierarquia objeto = (PromocaoFornecedorHierarquia) super.getObjeto();
        objeto.setIdPromocao(idPromocao);
        objeto.setIdFornecedor(idFornecedor);
        objeto.setIdHierarquia(getFormPanel().getComboHierarquia().getValor());
        // The group's name is stored as shown in the picker, next to its id.
        objeto.setNomeHierarquia(getFormPanel().getComboHierarquia().getTextoSelecionado());
        return objeto;
    }
}
