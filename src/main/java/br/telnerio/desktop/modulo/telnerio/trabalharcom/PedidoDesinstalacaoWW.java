/*
 * List window of uninstall requests for one contract, with a second table listing the items of the
 * selected request. Selecting a row rebuilds the item grid for that request id, refreshes it, and
 * enables delete only for a request that is found and not yet used. incluir is overridden to
 * generate a request for the stored contract inside a ConnectionSql transaction and report its
 * key. excluir asks for confirmation naming the key before removing the request through
 * PedidoDesinstalacaoRN.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.PedidoDesinstalacao;
import br.telnerio.commons.modulo.telnerio.regranegocio.PedidoDesinstalacaoItemRN;
import br.telnerio.commons.modulo.telnerio.regranegocio.PedidoDesinstalacaoRN;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class PedidoDesinstalacaoWW
    extends JanelaTrabalharCom<PedidoDesinstalacaoRN>
{

    public PedidoDesinstalacaoWW(Long idContrato, String nomeContrato)
    {
        super(null, XorStringDecoderA.decode("") + nomeContrato);
        // The id is stored for incluir, which generates new requests for this contract.
        this.idContrato = idContrato;
        getTablePanel().setGridControler(
            PedidoDesinstalacaoRN.getInstance().getGridPorIdContrato(
                Contexto.getInstance().getSessao(), idContrato));
        // Alter stays visible while view and audit are hidden.
        setBtnAlterarVisible(true);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        montaJanela();
        // The include button is relabelled only after montaJanela has run.
        getBtnIncluir().setText(XorStringDecoderA.decode(""));
        final UnicoTablePanel tableItens = new UnicoTablePanel<>();
        // Id -1 supplies the initial item grid before any request is selected.
        tableItens.setGridControler(PedidoDesinstalacaoItemRN.getInstance().getGridPorIdPedido(Contexto.getInstance().getSessao(), -1L));
        tableItens.createTable();
        addPainelTrabalho(tableItens);
        getTablePanel().getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {

            @Override
            public void valueChanged(ListSelectionEvent evento)
            {
                // Selection events with no selected row leave the item table and the delete button
                // as they were.
                if(isLinhaSelecionada())
                {
                    Long idPedido = getValorFromLinhaSelecionadaLong("");
                    // A fresh grid is built for each selected request and the table is refreshed
                    // at once, so the items always follow the current row.
                    tableItens.setGridControler(PedidoDesinstalacaoItemRN.getInstance().getGridPorIdPedido(Contexto.getInstance().getSessao(), idPedido));
                    tableItens.atualizaTabela();
                    PedidoDesinstalacao desinstalacao = PedidoDesinstalacaoRN.getInstance().buscarPorId(idPedido);
                    // A request that is not found or is already used leaves delete disabled; for
                    // example, switching from an unused request to a used one turns delete off.
                    getBtnExcluir().setEnabled(desinstalacao != null && !desinstalacao.isUtilizado());
                }
            }
        });
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return new PedidoDesinstalacaoTransacao(getId(), XorStringDecoderA.decode(""));
    }
    /**
     * Set once in the constructor and never reassigned.
     */
    private Long idContrato;

    @Override
    protected void incluir()
        throws UnicoMensagemUsuarioException
    {
        // Generation happens between inicioTransacao and commit. If gerarPedidoDesinstalacao
        // throws, the exception leaves incluir before commit, and no message or refresh happens.
        ConnectionSql.inicioTransacao();
        PedidoDesinstalacao desinstalacao = PedidoDesinstalacaoRN.getInstance().gerarPedidoDesinstalacao(Contexto.getInstance().getSessao(), idContrato);
        ConnectionSql.commit();
        // The message places the generated key between two text pieces, built with a
        // StringBuilder.
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
            (new StringBuilder()).append(XorStringDecoderA.decode("")).append(desinstalacao.getChave()).append(XorStringDecoderA.decode("")).toString());
        atualizaTabela();
    }

    @Override
    protected void excluir()
        throws UnicoMensagemUsuarioException
    {
        // Without a selected row, excluir does nothing.
        if(isLinhaSelecionada())
        {
            PedidoDesinstalacao desinstalacao = PedidoDesinstalacaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            // Confirmation is asked only when the request exists; any answer other than YES leaves
            // it in place.
            if(desinstalacao != null && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), (new StringBuilder()).append(XorStringDecoderA.decode("")).append(desinstalacao.getChave()).append(XorStringDecoderA.decode("")).toString()) == JOptionPane.YES_OPTION)
            {
                // Removal runs under the current session, and the table is refreshed only after a
                // confirmed delete.
                PedidoDesinstalacaoRN.getInstance().excluir(desinstalacao, Contexto.getInstance().getSessao());
                atualizaTabela();
            }
        }
    }
}
