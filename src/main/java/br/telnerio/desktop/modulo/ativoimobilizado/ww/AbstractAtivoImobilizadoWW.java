/*
 * Lists fixed assets in a work-with window and offers a button that opens the CIAP movement window
 * for the selected asset. Subclasses supply the selected entity; the button is built once on first
 * request, and its listener opens MovimentoCiapWW only when the asset's CIAP status is not
 * SEM_CALCULO or a movement already exists for it. User-message exceptions from that check go to
 * the shared error handler.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.regranegocio.AbstractAtivoImobilizadoCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoCiapCommonRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

/**
 * Janela para trabalhar com cadastro de ativos imobilizados.
 *
 * @param <E>
 *            Entidade principal.
 */
public abstract class AbstractAtivoImobilizadoWW<E extends AbstractAtivoImobilizado, RN extends AbstractAtivoImobilizadoCommonRN> extends JanelaTrabalharCom<RN> {

    /**
     * Null until getBtnMovimentoCIAP first runs; later calls reuse the same instance, so the
     * listener is attached once.
     */
    private UnicoButton btnMovimentoCIAP;

    public AbstractAtivoImobilizadoWW(String descricao) {
        super(null, descricao);
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
    }

    protected abstract E getAtivoSelecionado();

    /**
     * Returns null when no row is selected.
     */
    protected Long getIdAtivoSelecionado() {
        if (isLinhaSelecionada()) {
            return getValorFromLinhaSelecionadaLong("");
        }
        return null;
    }

    public UnicoButton getBtnMovimentoCIAP() {
        if (btnMovimentoCIAP == null) {
            btnMovimentoCIAP = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.DETALHAR);

            btnMovimentoCIAP.addActionListener(evento -> {
                try {
                    E ativo = getAtivoSelecionado();

                    if (ativo != null) {
                        // The movement lookup runs only for SEM_CALCULO assets, because the ||
                        // skips it for every other status.
                        if (!ativo.getStatusCiap().equals(StatusCIAP.SEM_CALCULO)
                                || MovimentoCiapCommonRN.getInstance().verificaSeAtivoPossuiMovimento(ativo.getId())) {
                            TrabalharComFrame.addDocument(new MovimentoCiapWW(ativo.getDescricao(), ativo));
                        }
                    }
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnMovimentoCIAP;
    }
}
