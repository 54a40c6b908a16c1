/*
 * Transaction window for a bem, layering depreciation, PIS/COFINS and component handling on the
 * shared asset transaction. getObjeto runs the parent first, then marks the type as BEM, applies
 * components in mode 0, and picks the depreciation and PIS/COFINS statuses from their checkboxes.
 * setIdBinding lets the parent bind first, then reshapes the CIAP and general forms when the bem
 * has components and, outside mode 0, sets the two checkboxes from the stored statuses.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusAtivoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusDepreciacao;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;
import br.telnerio.commons.domain.regranegocio.BemCommonRN;
import br.telnerio.commons.domain.regranegocio.ComponenteCommonRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.BemRN;

import java.util.List;

public class BemTransacao extends AbstractAtivoImobilizadoTransacao<Bem> {

    /**
     * Components handed in at construction; the two-argument constructor leaves this null, which
     * listNullOrEmpty treats like an empty list.
     */
    private List<Componente> componentesDoBem;

    public BemTransacao(String label, String departamento) {
        this(label, departamento, null);
    }
    
    public BemTransacao(String label, String departamento, List<Componente> componentesDoBem) {
        super(label, departamento);
        setFormPanel(new BemView());
        setRegraNegocio(BemRN.getInstance());
        this.componentesDoBem = componentesDoBem;
    }


    /**
     * Monta o bem a partir da tela, definindo os status de depreciacao e PIS/COFINS.
     *
     * @throws UnicoMensagemUsuarioException
     *             Exception
     */
    @Override
    protected Bem getObjeto() throws UnicoMensagemUsuarioException {
        final Bem objeto = super.getObjeto();

        objeto.setTipoAtivo(TipoAtivoImobilizado.BEM);

        // Components supplied at construction apply only in mode 0.
        boolean temComponentes = getModo() == 0 && !Util.listNullOrEmpty(componentesDoBem);

        if (temComponentes) {
            objeto.setComponentes(componentesDoBem);
            // Replaces the CIAP status the parent just derived from its checkbox, so this must
            // follow super.getObjeto.
            objeto.setStatusCiap(StatusCIAP.CONSTRUCAO_EM_ANDAMENTO);
        }

        // The short-circuit keeps an asset with a null or zero id from reaching
        // permiteAlterarAtivo.
        boolean permiteAlterarAtivo = !Util.longNullOuZero(objeto.getId())
                && BemCommonRN.getInstance().permiteAlterarAtivo(objeto);

        if (getModo() == 0 || permiteAlterarAtivo) {
            boolean calcularDepreciacao = ((BemView) getFormPanel()).getCheckCalcularDepreciacao().isSelected();

            // With components and depreciation checked the status is CONSTRUCAO_EM_ANDAMENTO,
            // checked alone gives DEPRECIANDO, and unchecked gives SEM_CALCULO either way;
            // PIS/COFINS below follows the same table.
            if (temComponentes && calcularDepreciacao) {
                objeto.setStatusDepreciacao(StatusDepreciacao.CONSTRUCAO_EM_ANDAMENTO);
            } else if (calcularDepreciacao) {
                objeto.setStatusDepreciacao(StatusDepreciacao.DEPRECIANDO);
            } else {
                objeto.setStatusDepreciacao(StatusDepreciacao.SEM_CALCULO);
            }

            boolean calcularPisCofins = ((BemView) getFormPanel()).getCheckCalcularPisCofins().isSelected();

            if (temComponentes && calcularPisCofins) {
                objeto.setStatusPisCofins(StatusAtivoPisCofins.CONSTRUCAO_EM_ANDAMENTO);
            } else if (calcularPisCofins) {
                objeto.setStatusPisCofins(StatusAtivoPisCofins.CALCULANDO);
            } else {
                objeto.setStatusPisCofins(StatusAtivoPisCofins.SEM_CALCULO);
            }
        }

        return objeto;
    }


    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);

        // A bem counts as having components when a list was supplied or the stored bem has any, so
        // a saved bem opened without a list still gets this layout.
        if (!Util.listNullOrEmpty(componentesDoBem) || ComponenteCommonRN.getInstance().verificaSeBemPossuiComponentes((Long) id)) {

            // True only when the branch appropriates components at CONCLUSAO; the CIAP checkbox is
            // then fixed to that value and hidden from the user.
            boolean apropriarImediato = Contexto.getInstance().getFilial().getParametroAtivoImobilizado().getModoApropriacao().equals(ModoApropriacaoComponenteCIAP.CONCLUSAO);

            getFormPanel().getCheckCalcularCiap().setValor(apropriarImediato);
            getFormPanel().getCheckCalcularCiap().setVisible(false);
            getFormPanel().getChkAtivoCirculante().setVisible(false);

            getFormPanel().getFormPanelCiap().repackAllForms();
            getFormPanel().getFormGeral().repackAllForms();

            // Tab index 1 stays enabled only in mode 4; in other modes it is disabled and the
            // entry date is hidden outside implantation mode.
            if (getModo() != 4) {
                getFormPanel().getTabbedPane().setEnabledAt(1, false);

                if (!Contexto.getInstance().getFilial().getParametroAtivoImobilizado().isModoImplantacao()) {
                    getFormPanel().getEditDataEntrada().setVisible(false);
                }
            }

            if (apropriarImediato && isTranscaoEditavel()) {
                getFormPanel().getFormPanelCiap().setEnabled(false);
            }

        }

        // Reads the original bem loaded by super.setIdBinding; a null or SEM_CALCULO status leaves
        // the matching box unchecked.
        if (getModo() != 0) {
            ((BemView) getFormPanel()).getCheckCalcularDepreciacao().setValor(((Bem) getFormPanel().getObjetoOriginal()).getStatusDepreciacao() != null
                    && !StatusDepreciacao.SEM_CALCULO.equals(((Bem) getFormPanel().getObjetoOriginal()).getStatusDepreciacao()));

            ((BemView) getFormPanel()).getCheckCalcularPisCofins().setValor(((Bem) getFormPanel().getObjetoOriginal()).getStatusPisCofins() != null
                    && !StatusAtivoPisCofins.SEM_CALCULO.equals(((Bem) getFormPanel().getObjetoOriginal()).getStatusPisCofins()));
        }
    }
}
