/*
 * Edits one supplier entry of a promotion, using PromocaoFornecedorView as the form and
 * PromocaoFornecedorRN as the business rule. Before saving, it rejects a supplier that is already
 * linked to the promotion. When it builds the record, it fills in the promotion id plus the codes
 * and name looked up from the promotion and the supplier entity. After an existing record is
 * bound, only one of the value and percentage fields is left enabled.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Tela que permite que você informe fornecedores que foram configurados para
 * participarem deste tipo de promoçăo.
 */
public class PromocaoFornecedorTransacao extends JanelaTransacao<PromocaoFornecedorView>
{
    /**
     * Promotion the edited entries belong to. It is set once by the constructor and scopes both
     * the duplicate check and the record built in getObjeto.
     */
    private Long idPromocao;

    public PromocaoFornecedorTransacao(final String id, final String title, final Long idPromocao)
    {
        super(id, title);
        this.idPromocao = idPromocao;
        setFormPanel(new PromocaoFornecedorView());
        setRegraNegocio(new PromocaoFornecedorRN());
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException
    {
        // Insert always needs a duplicate lookup. Change needs one only when the supplier differs
        // from the loaded one, because keeping the same supplier would find the record itself and
        // fail. Example: editing supplier 7 and leaving 7 skips the lookup, while switching to 9
        // runs it for promotion plus 9.
        boolean verificaDuplicidade = false;

        // modo 0: inclusao, modo 1: alteracao
        if (getModo() == 0)
        {
            verificaDuplicidade = true;
        }
        else if (getModo() == 1)
        {
            verificaDuplicidade = !getFormPanel().getObjetoOriginal().getIdFornecedor().equals(
                    getFormPanel().getTxtFornecedor().getValor().getId());
        }

        if (verificaDuplicidade)
        {
            PromocaoFornecedor proFornecedor = PromocaoFornecedorRN.getInstance()
                    .buscaPorPromocaoFornecedor(this.idPromocao,
                            getFormPanel().getTxtFornecedor().getValor().getId());
            // Any existing entry for this promotion and supplier stops the save with a user
            // message, before the superclass checks run.
            if (proFornecedor != null)
            {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        super.verificaGravar();
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException
    {
        // The promotion id is forced from this window, not taken from the form, so every saved
        // entry belongs to idPromocao.
        PromocaoFornecedor o = (PromocaoFornecedor) super.getObjeto();
        o.setIdPromocao(this.idPromocao);
        Promocao promocao = PromocaoRN.getInstance().buscarPorId(o.getIdPromocao());
        if (promocao != null)
        {
            o.setCodigo(promocao.getCodigo());
        }

        // fornecedor and codigoFornecedor both receive the entity code. If no entity is found,
        // these fields keep whatever the base object already held.
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(o.getIdFornecedor());
        if (entidade != null)
        {
            o.setFornecedor(entidade.getCodigo());
            o.setCodigoFornecedor(entidade.getCodigo());
            o.setNomeFornecedor(entidade.getNome());
        }
        return o;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException
    {
        super.setIdBinding(id);
        // Only in change mode. A positive stored value means the entry was set by amount, so
        // percentage is locked. Zero or negative locks value and opens percentage. This mirrors
        // the key listener in the view.
        if (getModo() == 1)
        {
            BigDecimal valor = getFormPanel().getTxtValor().getValor();
            if (valor.compareTo(BigDecimal.ZERO) > 0)
            {
                getFormPanel().getTxtValor().setEnabled(true);
                getFormPanel().getTxtPercentual().setEnabled(false);
            }
            else
            {
                getFormPanel().getTxtValor().setEnabled(false);
                getFormPanel().getTxtPercentual().setEnabled(true);
            }
        }
    }
}
