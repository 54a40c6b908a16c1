/*
 * Provides an auto-completing combo box of stock locations for one or more filial ids, loaded
 * through LocalEstoqueRN whenever the data is refreshed. The filial list and the inactive-record
 * mode live in fields that the load callback reads when it runs. Every setter that changes them
 * calls atualizaDados to reload. With VALIDAR_AO_GRAVAR the combo also gets a validator that
 * rejects an inactive location.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoLocalEstoqueComboBox extends UnicoAutoCompletionComboBox{
    private ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo = ComportamentoComponenteRegistroInativo.NAO_PERMITIR;
    /**
     * Filial ids handed to the loader; it starts with the session's current filial.
     */
    private List<Long> listaIdFilial = new ArrayList<>();

    public UnicoLocalEstoqueComboBox() {
        this(XorStringDecoderA.decode(""), 66);

    }
    
    public UnicoLocalEstoqueComboBox(String label) {
    	this(label,66);
    }

    public UnicoLocalEstoqueComboBox(String label, Integer tamanho) {
        super(label,tamanho);

        // Field initializers run after super returns, so the list is empty here and gets the
        // current filial's id as its only entry.
        if(Util.listNullOrEmpty(listaIdFilial)) {
            listaIdFilial.add(Contexto.getInstance().getFilial().getId());
        }

        // The lambda reads listaIdFilial and the mode at each load, not at construction. Inactive
        // locations are requested in every mode except NAO_PERMITIR.
        setCarregarComboboxListener(
            ()-> LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(),
                listaIdFilial,
                !ComportamentoComponenteRegistroInativo.NAO_PERMITIR.equals(comportamentoComponenteRegistroInativo)));
    }

    /**
     * Maps an action code to a mode: 0 and 7 give NAO_PERMITIR, 1 gives VALIDAR_AO_GRAVAR, and any
     * other value gives PERMITIR.
     */
    public void configurarComportamentoInativo(int acao) {
        switch(acao){
            case 0:
            case 7:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
                break;
            case 1:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
                break;
            default:
                setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
        }
    }

    public void setComportamentoComponenteInativo(
        final ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo) {
        this.comportamentoComponenteRegistroInativo = comportamentoComponenteRegistroInativo;
        if(comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR)){
            // Looks the selected id up again and throws a user-message exception naming the
            // location when that record is inactive.
            addValidador((comp, valor)-> {
                LocalEstoque localEstoque;
                if ((localEstoque = LocalEstoqueRN.getInstance().buscarPorId(getValorLong())) != null
                    && localEstoque.isInativo())
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("") + localEstoque.getDescricao() + XorStringDecoderA.decode(""));
            });
        }
        atualizaDados();
    }

    public void setIdFilial(Long idFilial) {
        this.listaIdFilial.clear();
        this.listaIdFilial.add(idFilial);
        atualizaDados();
    }

    public void setListaIdFilial(List<Long> filiais) {
        this.listaIdFilial = filiais;
        atualizaDados();
    }

    public ComportamentoComponenteRegistroInativo getComportamentoComponenteRegistroInativo() {
        return comportamentoComponenteRegistroInativo;
    }
}
