/*
 * Shows a read-only list of events for one sales contract. The constructor keeps the contract and
 * binds the table to the event grid that ContratoVendaEventoRN returns for the current session and
 * the contract id. It then hides the include, alter, delete, view and audit buttons and builds the
 * window. The permission hooks all return false and no child transaction is made, so nothing can
 * be edited here.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaEventoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ContratoVendaEventoWW extends JanelaTrabalharCom<ContratoVendaEventoRN> {
    public static final long serialVersionUID = 1L;

    protected ContratoVenda contratoVenda;

    public ContratoVendaEventoWW(ContratoVenda contratoVenda) {
        // The title is decoded text followed by the contract code, and contratoVenda must be
        // non-null because getCodigo runs before the field is set.
        super(null, XorStringDecoderA.decode("") + contratoVenda.getCodigo());
        this.contratoVenda = contratoVenda;
        // This call reads contratoVenda.getId(), so the field must be assigned first.
        configurarGridController();
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @SuppressWarnings("unchecked")
    protected void configurarGridController() {
        this.getTablePanel().setGridControler(ContratoVendaEventoRN.getInstance().getGridEventos(Contexto.getInstance().getSessao(), contratoVenda.getId()));
    }

    @Override
    protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
        return false;
    }

    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        return false;
    }

    @Override
    protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
        return false;
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return null;
    }

}
