/*
 * Keeps a copy of the NFC-e sale being typed, so it survives until it is recorded: one header per
 * session user and branch, plus the items stored under that header. The header lookup filters on
 * the session's user id and branch id. The save routine finds or creates the header, copies the
 * sale into it, and inserts or updates it. It then writes the item as a child row whose iddav is
 * the header id. The temporary item's id is written back into the sale item, so later calls update
 * the same row instead of adding a new one.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporario;
import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporarioItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceTemporarioDAO;

import unnamed.XorStringDecoderB;

/**
 * Business rules for the temporary sale header, working over VendaNfceTemporarioDAO.
 */
public class VendaNfceTemporarioRN extends AbstractRegraNegocio<VendaNfceTemporario, VendaNfceTemporarioDAO> {

    public VendaNfceTemporarioRN() {
        super(new VendaNfceTemporarioDAO());
    }

    public VendaNfceTemporarioRN(VendaNfceTemporarioDAO dao) {
        super(dao);
    }

    /**
     * Callers should use this pooled instance rather than new, so they share one rule object and
     * its DAO.
     */
    public static VendaNfceTemporarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceTemporarioRN.class);
    }

    @Override
    public VendaNfceTemporarioDAO getDao() {
        return (VendaNfceTemporarioDAO) super.getDao();
    }


    /** Documento temporario (em digitacao, ainda nao gravado) do usuario da sessao na filial atual. */
    public VendaNfceTemporario buscarVendaNfceTemporario(Sessao sessao) {
        // One condition matches the session's user id and one its branch id, so each user has at
        // most one draft per branch. Returns null when the user has none.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
    }

    /**
     * Guarda a venda em digitação (cabeçalho do usuário na filial) e o item recém-lançado, para recuperar a venda se
     * a tela for fechada antes de gravar.
     *
     * @return o temporário gravado, com o id.
     */
    public VendaNfceTemporario gravaVendaNfceTemporario(Sessao sessao, VendaNfceTemporario temporario, VendaNfce venda, VendaNfceItem item)
            throws UnicoMensagemUsuarioException {
        // A null argument means the caller holds no header yet, so the stored draft of this user
        // and branch is reused before a new one is made.
        if (temporario == null) {
            temporario = buscarVendaNfceTemporario(sessao);
        }
        if (temporario == null) {
            temporario = new VendaNfceTemporario();
        }
        // The id is saved before the copy and put back after it, so the header keeps its own key
        // whatever the copy writes into that field.
        Long id = temporario.getId();
        BeanUtil.copiarValores(venda, temporario, false, true, null);
        temporario.setId(id);
        temporario.setIdUsuario(sessao.getIdUsuario());
        temporario.setIdFilial(sessao.getIdFilial());
        // A null id means the header was never stored. The generated id returned by incluir is set
        // on it before the item is saved, because the item needs it.
        if (id == null) {
            temporario.setId(incluir(temporario, sessao));
        } else {
            alterar(temporario, sessao);
        }
        if (item != null) {
            VendaNfceTemporarioItemRN itemRN = VendaNfceTemporarioItemRN.getInstance();
            VendaNfceTemporarioItem temporarioItem = new VendaNfceTemporarioItem();
            BeanUtil.copiarValores(item, temporarioItem, false, true, null);
            // Links the item row to the header through iddav.
            temporarioItem.setIddav(temporario.getId());
            // item já guardado neste temporário (alteração do item): regrava o mesmo registro
            VendaNfceTemporarioItem existente = item.getIdItemTemporario() == null ? null
                    : itemRN.getDao().buscarPorId(item.getIdItemTemporario());
            // The stored row is reused only when it belongs to this header. For example, a sale
            // item holding temporary id 15, whose row has iddav 7 while the header is 9, gets a
            // new row.
            if (existente != null && temporario.getId().equals(existente.getIddav())) {
                temporarioItem.setId(existente.getId());
                itemRN.alterar(temporarioItem, sessao);
            } else {
                // The id is cleared so a value copied from the sale item cannot be taken for an
                // existing key on insert.
                temporarioItem.setId(null);
                item.setIdItemTemporario(itemRN.incluir(temporarioItem, sessao));
            }
        }
        return temporario;
    }
}
