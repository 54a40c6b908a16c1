/*
 * A transaction window for devolutions that joins a DevolucaoView form with DevolucaoRN and
 * reloads the devolution's items every time an id is bound. gerarDevolucao opens a new read-only
 * window in mode 0, binds it to no id, fills it from a given Devolucao and, after saving,
 * refreshes the parent list. Outside mode 2, saving ends with a prompt to print the saved
 * devolution.
 */
package br.telnerio.desktop.modulo.devolucao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.document.DocumentComponent;

import unnamed.XorStringDecoderA;

public class DevolucaoTransacao extends JanelaTransacao<DevolucaoView> {

    public static final long serialVersionUID = -5406891293630109530L;

    public DevolucaoTransacao(String tableName, String title, boolean isAlwaysReadOnly) {

        super(tableName, title);

        this.setTransacaoImprimivel(true);

        setFormPanel(new DevolucaoView(isAlwaysReadOnly));

        setRegraNegocio(DevolucaoRN.getInstance());

        // The printable flag ends up false once the constructor finishes; printing after a save is
        // offered in depoisGravar.
        this.setTransacaoImprimivel(false);

    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        // The id is cast to Long; the null id bound by gerarDevolucao reaches
        // carregaItensDevolucao as null.
        getFormPanel().carregaItensDevolucao((Long) id);
    }

    public static DocumentComponent gerarDevolucao(String tableModel, Devolucao devolucao) throws UnicoMensagemUsuarioException {

        final DevolucaoTransacao devolucaoTransacao = new DevolucaoTransacao(tableModel, XorStringDecoderA.decode(""), true) {

            @Override
            protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
                super.grava(sessao);
                atualizarTrabalharComPai();
            }

        };

        // criaDevolucao runs after the null binding, so the copied data is what the form shows
        // when the window is added as a document.
        devolucaoTransacao.setModo(0);

        devolucaoTransacao.getFormPanel().eventoMostraFormPanel(devolucaoTransacao);
        devolucaoTransacao.setIdBinding(null);

        devolucaoTransacao.criaDevolucao(devolucao);

        return TrabalharComFrame.addDocument(devolucaoTransacao);
    }

    public void criaDevolucao(Devolucao devolucao) {

        // A null devolucao leaves the form as the null binding left it.
        if (devolucao != null) {

            getFormPanel().criaDevolucao(devolucao);

        }
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {

        super.depoisGravar();
        // The print prompt is skipped in mode 2; an answer of 0 is taken as yes and prints the
        // saved object's id with the context session.
        if (getModo() != 2) {
            Integer a = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            if (a == 0) {
                final Sessao sessao = Contexto.getInstance().getSessao();
                ImprimirModeloConfigurado.imprimir(sessao, TipoModelo.DEVOLUCAO, getObjetoGravado().getId());
            }
        }
    }

}
