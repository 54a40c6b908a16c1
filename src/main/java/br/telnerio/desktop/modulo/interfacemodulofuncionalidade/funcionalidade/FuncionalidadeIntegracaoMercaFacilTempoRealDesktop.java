/*
 * Maps menu code 1000065 to a new EnvioCouponMercafacilTransacao screen and hands it to
 * getChamadaMenu. getFuncionalidade reports the entry under INTEGRACAO_MERCAFACIL_TEMPO_REAL, and
 * no patches are registered.
 */
package br.telnerio.desktop.modulo.interfacemodulofuncionalidade.funcionalidade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.modulo.integracao.integracaomercafacil.EnvioCouponMercafacilTransacao;
import br.telnerio.desktop.sistema.ChamadaMenu;
import br.telnerio.desktop.sistema.InterfaceFuncionalidadeDesktop;

import java.util.List;

public class FuncionalidadeIntegracaoMercaFacilTempoRealDesktop implements InterfaceFuncionalidadeDesktop {

    @Override
    public ChamadaMenu getPrograma(int funcionalidade) throws UnicoMensagemUsuarioException {
        EnvioCouponMercafacilTransacao j = null;
        // Any code other than 1000065 leaves j null, so getChamadaMenu receives a null window for
        // it.
        switch (funcionalidade) {
            case 1000065:
                j = new EnvioCouponMercafacilTransacao();
                break;
        }
        return getChamadaMenu(funcionalidade, j, null);
    }

    @Override
    public void carregarPatchs(List<PatchModel> patchs) {
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL;
    }
}
