/*
 * Provides no menu windows and only contributes a patch: getPrograma returns null for every code.
 * carregarPatchs appends one PatchModel built from the string that
 * XorStringDecoderA.decryptWithFixedKey returns, a new ActionUnificadorBaseTransacao and the
 * ProdutoLicenca values UNIPLUS and GNIO. The module reported is Modulo.UNIFICADOR.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.modulo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.unificador.patches.ActionUnificadorBaseTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceModuloDesktop;

import java.util.List;

import unnamed.XorStringDecoderA;

public class ModuloUnificadorDesktop implements InterfaceModuloDesktop {

    @Override
    public ChamadaMenu getPrograma(final int codigo) throws UnicoMensagemUsuarioException {

        // Returns null directly instead of going through getChamadaMenu, as the other modules do.
        return null;
    }

    @Override
    public void carregarPatchs(final List<PatchModel> patches) {
        // Appends rather than replaces, so entries that are already in the shared list stay. The
        // list must accept add, and each call adds one more entry with a new action object.
        patches.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), new ActionUnificadorBaseTransacao(), ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO));

    }

    @Override
    public Modulo getModulo() {
        return Modulo.UNIFICADOR;
    }

}
