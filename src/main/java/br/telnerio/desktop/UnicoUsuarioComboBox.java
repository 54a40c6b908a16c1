/*
 * A multi-select checkbox combo of users, loaded through UsuarioCommonRN. The logged-in user from
 * Contexto is checked after every load and serves as a fallback when nothing is selected.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import java.util.ArrayList;
import java.util.List;

public class UnicoUsuarioComboBox extends UnicoCheckBoxListComboBox<Long> {

    public UnicoUsuarioComboBox(String label, Integer tamanho) {
        super(label, tamanho);

        setCarregarComboboxListener(() -> UsuarioCommonRN.getInstance().getComboUsuarios(false));
    }

    /**
     * Each reload ends with the current user checked, whatever was checked before.
     */
    @Override
    protected void carregaCombo() {
        super.carregaCombo();

        setSelectPorId(Contexto.getInstance().getUsuario().getId());
    }

    public List<Usuario> getUsuarios() {
        return getUsuarios(false);
    }

    /**
     * With no selection, false returns a one-item list holding the context user and checks that
     * user again, while true returns null. With a selection, the users are fetched by their ids.
     */
    public List<Usuario> getUsuarios(boolean setValorPadrao) {
        List<Long> ids = new ArrayList<>();

        Object[] lista = getSelectedObjects();
        if (lista != null) {
            for (Object obj : lista) {
                ItemComboBox item = (ItemComboBox) obj;
                ids.add((Long) item.getId());
            }
        }

        //se não selecionou nenhum adiciona o usuario atual
        List<Usuario> list = null;
        if (ids.size() == 0) {
            if (setValorPadrao == false) {

                list = new ArrayList<>(1);
                list.add(Contexto.getInstance().getUsuario());

                setSelectPorId(Contexto.getInstance().getUsuario().getId());
            }
        } else {
            return list = UsuarioCommonRN.getInstance().getUsuarios(ids);
        }

        return list;
    }

    /**
     * Any non-null selection array, even an empty one, returns its ids, so the array may be empty.
     * The current user is used only when getSelectedObjects returns null and setValorPadrao is
     * true; otherwise the result is null.
     */
    public Long[] getIdsUsuarios(boolean setValorPadrao) {
        //se não há seleção adiciona o usuario atual
        Long[] id = null;

        Object[] lista = getSelectedObjects();

        if (lista != null) {
            List<Long> ids = new ArrayList<>();
            for (Object obj : lista) {
                ItemComboBox item = (ItemComboBox) obj;
                ids.add((Long) item.getId());
            }

            return ids.toArray(new Long[0]);
        } else if (setValorPadrao == true) {
            id = new Long[1];
            id[0] = Contexto.getInstance().getUsuario().getId();
        }

        return id;
    }
}
