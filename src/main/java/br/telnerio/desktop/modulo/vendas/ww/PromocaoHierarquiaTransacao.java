/*
 * Edits one product-hierarchy entry of a promotion, with PromocaoHierarquiaView as the form and
 * PromocaoHierarquiaRN as the rule. verificaGravar blocks a hierarchy already linked to the
 * promotion, and setIdBinding locks value or percentage for a loaded record. getObjeto stamps the
 * promotion id and copies the promotion code and the hierarchy code onto the record before it is
 * saved.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoHierarquiaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Cadastro de hierarquias para a promocao selecionada.
 */
public class PromocaoHierarquiaTransacao extends JanelaTransacao<PromocaoHierarquiaView>
{
    public static final long serialVersionUID = -1678608036104792659L;

    /**
     * Promotion id from the constructor. It scopes both the duplicate lookup and the saved record.
     */
    private Long idPromocao;

    public PromocaoHierarquiaTransacao(final String id, final String title, final Long idPromocao)
    {
        super(id, title);
        this.idPromocao = idPromocao;
        setFormPanel(new PromocaoHierarquiaView());
        setRegraNegocio(new PromocaoHierarquiaRN());
    }

    /**
     * Verifica a unicidade da hierarquia informada para a promocao
     */
    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException
    {

        // Insert always checks. Change checks only when the chosen hierarchy id differs from the
        // original, so saving an unchanged record does not collide with itself. Example: with
        // original 3, a combo value of 3 skips the lookup, while 5 queries promotion plus 5.
        boolean verificaDuplicidade = false;

        // modo 0: inclusao, modo 1: alteracao
        if (getModo() == 0)
        {
            verificaDuplicidade = true;
        }
        else if (getModo() == 1)
        {
            verificaDuplicidade = !this.getFormPanel().getObjetoOriginal().getIdHierarquia().equals(
                    this.getFormPanel().getComboHierarquia().getValor());
        }

        if (verificaDuplicidade)
        {
            PromocaoHierarquia promocaoHierarquia = PromocaoHierarquiaRN.getInstance()
                    .buscaPorHierarquiaPromocao(this.idPromocao,
                            this.getFormPanel().getComboHierarquia().getValor());

            // A match aborts before super.verificaGravar, so base validation never runs for a
            // duplicate.
            if (promocaoHierarquia != null)
            {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        super.verificaGravar();
    }

    @Override
    public void setIdBinding(final Object id) throws UnicoMensagemUsuarioException
    {
        super.setIdBinding(id);
        // Same rule as the view listener. A positive value keeps value editable and locks
        // percentage, otherwise the reverse.
        if (getModo() == 1)
        {
            final BigDecimal valor = this.getFormPanel().getTxtValor().getValor();
            if (valor.compareTo(BigDecimal.ZERO) > 0)
            {
                this.getFormPanel().getTxtValor().setEnabled(true);
                this.getFormPanel().getTxtPercentual().setEnabled(false);
            }
            else
            {
                this.getFormPanel().getTxtValor().setEnabled(false);
                this.getFormPanel().getTxtPercentual().setEnabled(true);
            }
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException
    {
        PromocaoHierarquia o = (PromocaoHierarquia) super.getObjeto();
        o.setIdPromocao(this.idPromocao);

        // This creates a new PromocaoRN instead of using getInstance, and looks the promotion up
        // by the field rather than by o.
        Promocao promocao = new PromocaoRN().buscarPorId(this.idPromocao);

        if (promocao != null)
        {
            o.setCodigo(promocao.getCodigo());
        }

        // The hierarchy id is read from the combo, not from o. A null selection, or an id with no
        // matching hierarchy, leaves the hierarchy code unset.
        Long idHierarquia = this.getFormPanel().getComboHierarquia().getValor();

        if (idHierarquia != null)
        {
            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(idHierarquia);

            if (hierarquia != null)
            {
                o.setHierarquia(hierarquia.getCodigo());
            }
        }

        return o;
    }
}
