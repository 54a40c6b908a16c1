/*
 * Contributes a patch but no menu entries. getPrograma returns null for every code, while
 * carregarPatchs appends one PatchModel that pairs a decoded string with
 * PopulaProdutoEmpresaPatch.class.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.patches.PopulaProdutoEmpresaPatch;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

import unnamed.XorStringDecoderA;

public class FuncionalidadeProdutoEmpresaDesktop implements InterfaceFuncionalidadeDesktop {
    @Override
    public ChamadaMenu getPrograma(int codigoPrograma) throws UnicoMensagemUsuarioException {
        // Returns null directly for any code, without going through getChamadaMenu.
        return null;
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
        // Appends to the caller's list, so that list must be non-null and mutable, and calling
        // this twice adds the same patch twice.
        patchs.add(new PatchModel(XorStringDecoderA.decode(""), PopulaProdutoEmpresaPatch.class));
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.PRODUTO_EMPRESA;
    }
}
