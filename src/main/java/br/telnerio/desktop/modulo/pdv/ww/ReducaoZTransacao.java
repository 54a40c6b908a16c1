/*
 * Edits one ReducaoZ record in a printable transaction window that uses ReducaoZView as its form
 * and the ReducaoZRN singleton as its business rule. Before the record is passed on, getObjeto
 * writes the current session's filial code into both its filial and empresa fields. After an id is
 * bound and the mode is 1, the form may be locked so that only the alteration fields stay
 * editable.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.modulo.pdv.regranegocio.ReducaoZRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ReducaoZTransacao
extends JanelaTransacao<ReducaoZView> {
    public ReducaoZTransacao(String idJanelaPai, String titulo) {
        super(idJanelaPai, titulo);
        this.setTransacaoImprimivel(true);
        this.setFormPanel(new ReducaoZView());
        this.setRegraNegocio(ReducaoZRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        Sessao sessao = Contexto.getInstance().getSessao();
        ReducaoZ reducaoZ = (ReducaoZ)super.getObjeto();
        reducaoZ.setFilial(sessao.getFilial().getCodigo());
        reducaoZ.setEmpresa(sessao.getFilial().getCodigo());
        return reducaoZ;
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);
        if (this.getModo() == 1) {
            ReducaoZ reducaoZSelecionado = this.getFormPanel().getObjetoOriginal();
            // The lock applies only to a record that has a non-empty getVersaoAtualSistemaEcf and
            // is not imported. For example, version "x" with isRegistroImportado false locks the
            // fields and then reopens the alteration fields. An empty version, or an imported
            // record, leaves the form as the superclass set it.
            if (!(Util.stringNullOrEmpty(reducaoZSelecionado.getVersaoAtualSistemaEcf()) || reducaoZSelecionado.isRegistroImportado())) {
                this.configuraCampos(this.getFormPanel(), false, false);
                this.getFormPanel().habilitaCamposAlteracao();
            }
        }
    }
}
