/*
 * Adds nothing to the menu for the NUMERO_SERIE functionality and only registers one patch, built
 * from a decoded string and the VerificarStatusNumeroSerie class.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.patches.VerificarStatusNumeroSerie;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Todo o mapeamento das WW's e telas relacionadas a
 * funcionalidade Numero de Serie deve vir aqui.
 * 
 */
public class FuncionalidadeNumeroSerieDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade)
            throws UnicoMensagemUsuarioException {

        // Returns null for every code and never calls getChamadaMenu, unlike the sibling
        // functionalities.
        return null;
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
        // Appends to the caller's list, so the list must be non-null and modifiable; each call
        // adds another entry.
        patchs.add(new PatchModel(XorStringDecoderA.decode(""), VerificarStatusNumeroSerie.class));
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.NUMERO_SERIE;
    }
}
