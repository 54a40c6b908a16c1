/*
 * Serves the standard-grade licence feature: getPrograma opens the grade window for its id, and
 * carregarPatchs registers one patch. That patch pairs a name with PatchAjusteIDGradePadrao, so
 * the caller that gathers the patch list receives this entry alongside the other features'
 * entries.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.produto.patches.PatchAjusteIDGradePadrao;
import br.telnerio.desktop.modulo.produto.ww.GradeWW;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

import unnamed.XorStringDecoderA;

public class FuncionalidadeGradePadraoDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int idFuncionalidade) throws UnicoMensagemUsuarioException {
        GradeWW janela = null;
        // Only id 1323 creates GradeWW. Any other id leaves janela null, and it is passed to
        // getChamadaMenu as it is.
        switch (idFuncionalidade) {
            case 1323: janela = new GradeWW();
                break;
        }
        return this.getChamadaMenu(idFuncionalidade, janela, null);
    }

    /**
     * Unlike its neighbouring features, this one appends to the caller's list, so patchModels must
     * be a non-null, modifiable list.
     */
    @Override
    public void carregarPatchs(List<PatchModel> patchModels) {
        // The entry's name is whatever decryptWithFixedKey returns, and the patch class is
        // PatchAjusteIDGradePadrao. Each call appends one more entry, so calling it twice on the
        // same list adds the entry twice.
        patchModels.add(new PatchModel(XorStringDecoderA.decryptWithFixedKey(""), PatchAjusteIDGradePadrao.class));
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.GRADE_PADRAO;
    }
}
