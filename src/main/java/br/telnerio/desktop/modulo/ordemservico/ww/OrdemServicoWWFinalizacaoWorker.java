/*
 * Background task that finishes one service order. On the worker thread it optionally sends the
 * finishing notice to the customer and then closes the order inside UnicoTransacao.persistir. done
 * runs afterwards on the Swing event thread. It restores the cursor, shows the formatted order
 * code together with whether the notice went out, refreshes the list and hides the progress
 * window.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

class OrdemServicoWWFinalizacaoWorker extends SwingWorker<Boolean, Void> {

    final OrdemServicoWW ordemServicoWW;
    final boolean enviaAviso;
    final OrdemServico ordemServico;
    final TipoAvisoFinalizacaoOS tipoAvisoFinalizacaoOS;
    /**
     * Order id passed to finalizarOrdemServico. ordemServico supplies the displayed code and the
     * target of the notice.
     */
    final Long ordem;
    final JanelaProgresso janelaProgresso;

    OrdemServicoWWFinalizacaoWorker(OrdemServicoWW ordemServicoWW, boolean enviaAviso, OrdemServico ordemServico,
                                  TipoAvisoFinalizacaoOS tipoAvisoFinalizacaoOS, Long ordem, JanelaProgresso janelaProgresso) {
        this.ordemServicoWW = ordemServicoWW;
        this.enviaAviso = enviaAviso;
        this.ordemServico = ordemServico;
        this.tipoAvisoFinalizacaoOS = tipoAvisoFinalizacaoOS;
        this.ordem = ordem;
        this.janelaProgresso = janelaProgresso;
    }

    @Override
    public Boolean doInBackground() throws UnicoMensagemUsuarioException {
        ordemServicoWW.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Stays true when no notice is requested; done only reads it when enviaAviso is set.
        boolean enviado = true;
        if (enviaAviso) {
            enviado = ordemServicoWW.enviarAvisoCliente(ordemServico, tipoAvisoFinalizacaoOS);
        }

        // The order is closed only after the notice attempt returns. A
        // UnicoMensagemUsuarioException thrown here reaches done wrapped in an ExecutionException.
        UnicoTransacao.persistir(()-> {
            OrdemServicoRN.getInstance().finalizarOrdemServico(Contexto.getInstance().getSessao(), ordem);
        });
        return enviado;
    }

    @Override
    public void done() {
        try {
            // get rethrows a failure from doInBackground as an ExecutionException, which the catch
            // below handles.
            final Boolean enviado = this.get();

            ordemServicoWW.setCursor(Cursor.getDefaultCursor());

            String mensagem = XorStringDecoderA.decode("")
                    + OrdemServicoRN.getInstance().getCodigoDavFormatado(ordemServico.getCodigo())
                    + XorStringDecoderA.decode("");

            if (enviaAviso) {
                if (enviado) {
                    mensagem += Util.newLine() + tipoAvisoFinalizacaoOS.getDescricao() + XorStringDecoderA.decode("");
                } else {
                    mensagem += Util.newLine() + tipoAvisoFinalizacaoOS.getDescricao() + XorStringDecoderA.decode("");
                }
            }

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), mensagem);

            ordemServicoWW.atualizaTabela();
        } catch (InterruptedException | ExecutionException ex) {
            ordemServicoWW.setCursor(Cursor.getDefaultCursor());
            if (!(ex.getCause() instanceof UnicoMensagemUsuarioException)) {
                throw new UnicoException(XorStringDecoderA.decode(""), ex);
            } else {
                UnicoTratamentoExcecao.tratarErro((UnicoMensagemUsuarioException) ex.getCause());
            }
        }
        // Reached after the success message or after a handled user message.
        janelaProgresso.setVisible(false);
    }

}
