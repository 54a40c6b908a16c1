/*
 * Window that validates ImportarPedidoView and hands its period to
 * ImportarPedidoRN.importaPedidos.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoder;

/**
 * Importa os pedidos do período escolhido (programa 9000001) através do {@link ImportarPedidoRN}.
 */
public class ImportarPedidoTransacao extends JanelaTransacao<ImportarPedidoView> {

    public static final long serialVersionUID = 1L;

    public ImportarPedidoTransacao() {
        super(null, XorStringDecoder.decryptWithFixedKey(""));
        setFecharAoGravar(false);
        // a importação dos pedidos abre e fecha a sua transação (ImportarPedidoRN)
        setUsarTransacaoAoGravar(false);
        setFormPanel(new ImportarPedidoView());
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Validation comes first, so the required period is checked before the dates are passed
        // on. A failure stops here, before the import starts.
        getFormPanel().validaForm();
        // Only the two dates are passed, and nothing else from the view affects the import.
        ImportarPedidoRN.getInstance().importaPedidos(sessao,
                getFormPanel().getEditPeriodo().getDataInicial(),
                getFormPanel().getEditPeriodo().getDataFinal());
    }
}
