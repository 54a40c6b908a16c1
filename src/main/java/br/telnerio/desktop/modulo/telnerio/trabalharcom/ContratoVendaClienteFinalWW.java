/*
 * Lists the end-client records of one sales contract, loaded through ContratoVendaClienteFinalRN
 * for the given contract id and session. Create, edit, delete and audit are hidden, but the view
 * button stays visible.
 */
package br.telnerio.desktop.modulo.telnerio.trabalharcom;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.telnerio.regranegocio.ContratoVendaClienteFinalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ContratoVendaClienteFinalWW extends JanelaTrabalharCom<ContratoVendaClienteFinalRN> {

    public ContratoVendaClienteFinalWW(Long id, String descricao) {
        super(null, XorStringDecoderA.decode("") + descricao);

        getTablePanel()
                .setGridControler(ContratoVendaClienteFinalRN.getInstance()
                .getGridPorIdContrato(Contexto.getInstance().getSessao(), id));

        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnAuditoriaVisible(false);

        montaJanela();
    }

    /**
     * Supplies the printable ContratoVendaClienteFinalTransacao as the child transaction used by
     * the base window, passing this window's id and a decoded title.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new ContratoVendaClienteFinalTransacao(getId(),
                XorStringDecoderA.decode(""));
    }

}
