/*
 * Opens the printable transaction window for additional assessment information, pairing
 * InformacaoAdicionalApuracaoView with its business rule. getObjeto takes the object the parent
 * builds from the form and, only in mode 0, stamps it with the id of the current branch from the
 * Contexto singleton before handing it back.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.InformacaoAdicionalApuracao;
import br.telnerio.commons.modulo.notafiscal.regranegocio.InformacaoAdicionalApuracaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class InformacaoAdicionalApuracaoTransacao extends JanelaTransacao<InformacaoAdicionalApuracaoView> {

    public InformacaoAdicionalApuracaoTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new InformacaoAdicionalApuracaoView());
        setRegraNegocio(InformacaoAdicionalApuracaoRN.getInstance());
    }

    @Override
    protected InformacaoAdicionalApuracao getObjeto() throws UnicoMensagemUsuarioException {
        // The cast relies on the parent returning an InformacaoAdicionalApuracao, the entity type
        // of this window's form.
        InformacaoAdicionalApuracao objeto = (InformacaoAdicionalApuracao) super.getObjeto();
        // Na inclusão, vincula o registro à filial atual
        if (this.getModo() == 0) {
            objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
        }
        // In any other mode the branch id already on the record is left as it is.
        return objeto;
    }
}
