/*
 * Service-group hierarchy screen that plugs HierarquiaGrupoServicoRN into the generic hierarchy
 * screen, adds a usage check to group validation, and opens HierarquiaGrupoServicoView for
 * editing.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoServico;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.hierarquia.ww.HierarquiaWW;

import unnamed.XorStringDecoderA;

public class HierarquiaGrupoServicoWW extends HierarquiaWW<HierarquiaGrupoServicoRN> {

    public HierarquiaGrupoServicoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), HierarquiaGrupoServicoRN.getInstance(), false);
    }

    @Override
    public void validaGrupo(Hierarquia modelo) throws UnicoMensagemUsuarioException {
        // Base validation runs only when the group has child groups or its usage count is zero or
        // below. A leaf group already in use is rejected before the base checks run.
        if (HierarquiaGrupoServicoRN.getInstance().isHierarquiaPossuiFilhos(modelo.getCodigo())
                || ProdutoCommonRN.getInstance().countHierarquiaGrupoServicoUsados(modelo.getId()) <= 0) {
            super.validaGrupo(modelo);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("") + modelo.getNome() + XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Left empty, so saving a service group copies nothing to its children.
     */
    @Override
    public void setDadosFilhos(Hierarquia grupoSalvo, Hierarquia modelo) throws UnicoMensagemUsuarioException {
    }

    @Override
    public HierarquiaView<HierarquiaGrupoServico> createHierarquiaView() {
        // The view receives the same rule instance the base screen was built with.
        return new HierarquiaGrupoServicoView(getHierarquiaRN());
    }

}
