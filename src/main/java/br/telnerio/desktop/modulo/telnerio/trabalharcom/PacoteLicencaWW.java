/*
 * List window for licence packages with an extra action button that runs a use action on the
 * selected package. Each table selection change reloads the package by the id in the selected row
 * and disables alter, delete and that button once the package is flagged as used. The use action
 * passes the package number, client id and current user to LogManager, shows an information
 * message containing the number, and refreshes the table.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.LogManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.PacoteLicenca;
import br.telnerio.commons.modulo.telnerio.regranegocio.PacoteLicencaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class PacoteLicencaWW
    extends JanelaTrabalharCom<PacoteLicencaRN>
{

    public PacoteLicencaWW()
    {
        super(null, XorStringDecoderA.decode(""));
        getTablePanel().setRegraNegocio(PacoteLicencaRN.getInstance());
        montaJanela();
        // The button is added after montaJanela, so it joins a window that has already been
        // assembled.
        addButtonAcao(getBtnUtilizar());
        getTablePanel().getTable().getSelectionModel().addListSelectionListener(evento -> {
            PacoteLicenca pacote;
            // When buscarPorId returns null, the three buttons keep whatever enabled state they
            // had before.
            if((pacote = PacoteLicencaRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null)
            {
                // A used package cannot be altered, deleted or used again. Selecting an unused one
                // re-enables all three, so moving from a used row to an unused row restores them.
                getBtnAlterar().setEnabled(!pacote.isUtilizado());
                getBtnExcluir().setEnabled(!pacote.isUtilizado());
                getBtnUtilizar().setEnabled(!pacote.isUtilizado());
            }
        });
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return new PacoteLicencaTransacao(getId(), XorStringDecoderA.decode(""));
    }
    private UnicoButton btnUtilizar;

    private UnicoButton getBtnUtilizar()
    {
        // The button is built once; the same instance is handed to addButtonAcao and toggled by
        // the selection listener.
        if(btnUtilizar == null)
        {
            btnUtilizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnUtilizar.addActionListener(evento -> utilizarCupom());
        }
        return btnUtilizar;
    }

    private void utilizarCupom()
    {
        // With no row selected nothing happens, not even a table refresh.
        if(!isLinhaSelecionada())
            return;
        try
        {
            PacoteLicenca pacote;
            if((pacote = PacoteLicencaRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""))) != null)
            {
                // The user id comes from the current session and is passed along with the package
                // number and client id.
                LogManager.getInstance().utilizarPacoteLicenca(pacote.getNumero(), pacote.getIdCliente(), Contexto.getInstance().getSessao().getIdUsuario());
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + pacote.getNumero() + XorStringDecoderA.decode(""));
            }
            // The refresh runs even when the lookup returned null. It is skipped if LogManager or
            // the message throws UnicoMensagemUsuarioException, which goes to
            // UnicoTratamentoExcecao instead.
            atualizaTabela();
        }
        catch(UnicoMensagemUsuarioException ex)
        {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }
}
