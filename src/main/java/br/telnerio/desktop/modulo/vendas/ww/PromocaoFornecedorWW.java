/*
 * Lists the suppliers configured for one promotion and adds a hierarchy button that is also bound
 * to F6. The grid comes from PromocaoFornecedorRN for the session and the promotion id, and new or
 * edited rows open PromocaoFornecedorTransacao with that promotion id. The button reads the
 * supplier id from the selected row and opens PromocaoFornecedorHierarquiaWW for that promotion
 * and supplier as a new document.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

/**
 * Exibe os fornecedores que foram configurados para participar da promocao.
 */
public class PromocaoFornecedorWW extends JanelaTrabalharCom<PromocaoFornecedorRN>
{
    private UnicoButton btnHierarquia;

    private Long idPromocao;

    public PromocaoFornecedorWW(final Long idPromocao)
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.idPromocao = idPromocao;
        this.getTablePanel().setGridControler(
                PromocaoFornecedorRN.getInstance().getGrid(Contexto.getInstance().getSessao(),
                        idPromocao));
        this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        montaJanela();
        // The shortcut and the button are attached after montaJanela, once the window is built,
        // and both fire the same action.
        configuraTeclaAtalho(KeyEvent.VK_F6, getBtnHierarquia().getActionPerformed());
        addButtonAcao(getBtnHierarquia(), 5);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        // Each child transaction receives the promotion id, so its duplicate check and its saved
        // records are scoped to this promotion.
        return new PromocaoFornecedorTransacao(getId(), "", this.idPromocao);
    }

    public UnicoButton getBtnHierarquia()
    {
        // The button is created once, so the shortcut and the action bar share one instance and
        // one listener.
        if (btnHierarquia == null)
        {
            btnHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.PROMOCAOFORNECEDORHIERARQUIA);
            btnHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnHierarquia.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                {
                    // With no row selected, the click does nothing and shows no message.
                    if (isLinhaSelecionada())
                    {
                        try
                        {
                            // The selected row's column value is read as a Long and used as the
                            // supplier id. A failure while reading it is reported through
                            // UnicoTratamentoExcecao instead of escaping the event handler.
                            Long id = PromocaoFornecedorWW.this
                                    .getValorFromLinhaSelecionadaLong(XorStringDecoderA
                                            .decryptWithFixedKey(""));
                            TrabalharComFrame.addDocument(new PromocaoFornecedorHierarquiaWW(
                                    PromocaoFornecedorWW.this.idPromocao, id));
                        }
                        catch (UnicoMensagemUsuarioException e)
                        {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return btnHierarquia;
    }
}
