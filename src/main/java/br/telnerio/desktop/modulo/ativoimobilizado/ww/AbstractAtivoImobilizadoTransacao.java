/*
 * Builds and loads the fixed-asset record behind a transaction window shared by the concrete asset
 * types. getObjeto takes the entity from the parent window, stamps it with the current branch and
 * the note-item rows from the table, totals the four ICMS amounts outside implantation mode and
 * derives the CIAP status from the checkbox. setIdBinding adjusts the date fields before the
 * parent binds the id, then fills dates, note rows and the CIAP checkbox from getObjetoOriginal,
 * which the parent must have set by then.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AbstractAtivoImobilizado;
import br.telnerio.commons.domain.pojo.ativoimobilizado.AtivoNotaFiscalItem;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.regranegocio.AtivoNotaFiscalItemCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class AbstractAtivoImobilizadoTransacao<E extends AbstractAtivoImobilizado> extends JanelaTransacao<AbstractAtivoImobilizadoView> {

    public AbstractAtivoImobilizadoTransacao(String label, String departamento) {
        super(label, departamento);
    }


    /**
     * Monta o ativo a partir da tela; fora do modo de implantacao, soma os valores de ICMS das notas.
     *
     * @throws UnicoMensagemUsuarioException
     *             Exception
     */
    @Override
    protected E getObjeto() throws UnicoMensagemUsuarioException {
        final AbstractAtivoImobilizado objeto = (AbstractAtivoImobilizado) super.getObjeto();

        objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
        objeto.setAtivoNotaFiscalItens(getFormPanel().getTableNotas().getFonteDados());

        // In implantation mode the ICMS values coming from super.getObjeto are not overwritten by
        // totals from the notes.
        if (!Contexto.getInstance().getFilial().getParametroAtivoImobilizado().isModoImplantacao()) {
            List<AtivoNotaFiscalItem> itens = getFormPanel().getTableNotas().getFonteDados();
            // Each total starts from BigDecimal.ZERO, so an empty note table yields zero; notes
            // with own-operation ICMS of 10.00 and 5.50 give 15.50.
            objeto.setValorICMSOperacaoPropria(itens.stream().map(AtivoNotaFiscalItem::getValorICMSOperacaoPropria).reduce(BigDecimal.ZERO, BigDecimal::add));
            objeto.setValorICMSST(itens.stream().map(AtivoNotaFiscalItem::getValorICMSST).reduce(BigDecimal.ZERO, BigDecimal::add));
            objeto.setValorICMSFrete(itens.stream().map(AtivoNotaFiscalItem::getValorICMSFrete).reduce(BigDecimal.ZERO, BigDecimal::add));
            objeto.setValorICMSDiferencialAliquota(itens.stream().map(AtivoNotaFiscalItem::getValorICMSDiferencialAliquota).reduce(BigDecimal.ZERO, BigDecimal::add));
        }

        boolean ciapComStatusAlteravel = objeto.getStatusCiap() != null && objeto.getStatusCiap().isPermiteAlteracaoUsuario();

        // The checkbox decides the CIAP status only in mode 0 or when the current status allows
        // user change; a null status counts as not alterable, and otherwise the status from
        // super.getObjeto is left as it is.
        if (getModo() == 0 || ciapComStatusAlteravel) {
            if (getFormPanel().getCheckCalcularCiap().isSelected()) {
                objeto.setStatusCiap(StatusCIAP.PENDENTE);
            } else {
                objeto.setStatusCiap(StatusCIAP.SEM_CALCULO);
            }
        }

        return (E) objeto;
    }
    
    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {

        // Runs before super.setIdBinding so the hidden fields and repacked layout are in place
        // when the parent binds; the entry date stays visible only in implantation mode.
        if (getModo() == 0) {
            getFormPanel().getEditDataEfetivacao().setVisible(false);
            getFormPanel().getEditDataSaida().setVisible(false);

            if (!Contexto.getInstance().getFilial().getParametroAtivoImobilizado().isModoImplantacao()) {
                getFormPanel().getEditDataEntrada().setVisible(false);
            }

            getFormPanel().getFormDatas().repack();
        }

        super.setIdBinding(id);

        if (getModo() != 0) {
            getFormPanel().getEditDataEfetivacao().setValor(getFormPanel().getObjetoOriginal().getDataEfetivacao());
            getFormPanel().getEditDataEntrada().setValor(getFormPanel().getObjetoOriginal().getDataEntrada());
            getFormPanel().getEditDataSaida().setValor(getFormPanel().getObjetoOriginal().getDataSaida());
            // The note rows come from the items stored for this asset, which needs id to be a Long
            // in these modes.
            getFormPanel().getTableNotas().setFonteDados(AtivoNotaFiscalItemCommonRN.getInstance().buscarListaPorAtivo((Long) id));
            // Checked for any stored CIAP status other than SEM_CALCULO; a null status leaves it
            // unchecked.
            getFormPanel().getCheckCalcularCiap().setValor(getFormPanel().getObjetoOriginal().getStatusCiap() != null && !StatusCIAP.SEM_CALCULO.equals(getFormPanel().getObjetoOriginal().getStatusCiap()));
        } else {
            // Queued on the Swing event thread, so the button is disabled only after the events
            // already pending there are handled.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    getFormPanel().getBotaoCiap().setEnabled(false);
                }
            });
        }
    }


}
