/*
 * An edit transaction for Cep records that uses CepView as its form and CepRN for persistence.
 * When an id is bound in any mode other than 0, it loads that Cep and its Cidade and preselects
 * the state and city combos in the form. Printing is enabled for this transaction.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CepTransacao extends JanelaTransacao<CepView> {

    public static final long serialVersionUID = 3722038241302832850L;

    public CepTransacao(String id, String titulo) {
        super(id, titulo);
        setTransacaoImprimivel(true);
        setFormPanel(new CepView());
        setRegraNegocio(CepRN.getInstance());
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        // The base binding runs first, so the combos set below are not overwritten by it.
        super.setIdBinding(idBinding);
        // Mode 0 skips the lookup, so the combos stay unset in that mode.
        if (getModo() != 0) {
            Cep cep = CepRN.getInstance().buscarPorId((Long) idBinding);
            if (cep != null) {
                // The idBinding parameter is reused to hold the Cidade found for the Cep's city
                // id, which explains the casts below.
                idBinding = CidadeRN.getInstance().buscarPorId(cep.getIdCidade());
                if (idBinding != null) {
                    // The state must be set before the city, because CepView's state combo reloads
                    // the city list on every setValor. Setting the city afterwards keeps that
                    // choice in the reloaded list.
                    getFormPanel().getComboEstado().setValor(((Cidade) idBinding).getIdEstado());
                    getFormPanel().getComboCidade().setValor(((Cidade) idBinding).getId());
                }
            }
        }
    }
}
