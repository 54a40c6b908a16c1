/*
 * Runs the PAF-NFC-e hash deployment through ImplantarHash.executar, getting the same background
 * worker, progress window and error handling under its own title.
 */
package evdemex.view;

import br.telnerio.commons.domain.regranegocio.pvdav.ImplantarHashPafNfceRN;

import unnamed.XorStringDecoderA;

/**
 * Implantação do hash do PAF-NFC-e pedida pela pendência do sistema, com o andamento numa janela de progresso.
 */
public final class ImplantarHashPafNfce {

    private ImplantarHashPafNfce() {
    }

    public static void verificaImplatacaoHash() {
        ImplantarHash.executar(XorStringDecoderA.decode(""), listener -> ImplantarHashPafNfceRN.getInstance().implantar(listener));
    }
}
