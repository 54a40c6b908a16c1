/*
 * Edits the link between a card brand and one AdministradoraCartao, which is fixed when the window
 * is built. getObjeto stamps that administrator's id onto the record built by the form. After a
 * save, the parent work-with window is asked to reload its brand list if it is an
 * AdministradoraCartaoJanela, and then the normal post-save exit runs.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.RelacionaBandeiraRN;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;

import unnamed.XorStringDecoderA;

public class RelacionaBandeiraTransacao
extends JanelaTransacao<RelacionaBandeiraView> {
    private AdministradoraCartao adm;

    public RelacionaBandeiraTransacao(String idJanelaPai, String titulo, AdministradoraCartao administradoraCartao) {
        // The title appends the administrator's name, so a null administrator throws a
        // NullPointerException here before any field is set.
        super(idJanelaPai, titulo + XorStringDecoderA.decryptWithFixedKey("") + administradoraCartao.getNome());
        this.adm = administradoraCartao;
        this.setRegraNegocio(RelacionaBandeiraRN.getInstance());
        this.setFormPanel(new RelacionaBandeiraView());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        RelacionaBandeira relacionaBandeira = (RelacionaBandeira)super.getObjeto();
        // A null object from the form is returned unchanged, without the administrator id.
        if (relacionaBandeira != null) {
            relacionaBandeira.setIdAdministradora(this.adm.getId());
        }
        return relacionaBandeira;
    }

    @Override
    protected void sairDepoisGravar() {
        // If the parent id resolves to null or to another window type, instanceof is false, so no
        // refresh is attempted but the superclass exit still runs.
        Janela objeto = (Janela) TrabalharComFrame.getJanelaTrabalharCom(this.getIdJanelaPai());
        if (objeto instanceof AdministradoraCartaoJanela) {
            ((AdministradoraCartaoJanela)objeto).atualizarRelacionaBandeira();
        }
        super.sairDepoisGravar();
    }
}
