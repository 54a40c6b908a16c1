/*
 * Edit transaction for an asset species that stores the chosen ledger account by its reduced code,
 * not by its id. getObjeto turns the combo's account id into that code before the object is handed
 * on. setIdBinding does the reverse outside mode 0: it finds the account by the stored code for
 * the current date and branch and selects it in the combo.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ativoimobilizado.EspecieAtivo;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.EspecieAtivoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class EspecieAtivoTransacao extends JanelaTransacao<EspecieAtivoView> {

    public EspecieAtivoTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new EspecieAtivoView());
        setRegraNegocio(EspecieAtivoRN.getInstance());
    }

    @Override
    protected EspecieAtivo getObjeto() throws UnicoMensagemUsuarioException {
        EspecieAtivo objeto = (EspecieAtivo) super.getObjeto();
        String s = "";
        ContaContabil contabil;
        // When the combo's id matches no account, the code is overwritten with an empty string
        // rather than kept.
        if ((contabil = ContaContabilCommonRN.getInstance().buscarPorId(getFormPanel().getComboContaContabil().getValorLong())) != null) {
            s = contabil.getCodigoReduzido();
        }
        objeto.setCodigoReduzidoContaContabil(s);
        // The company id is assigned only in mode 0; any other mode keeps the company already on
        // the object.
        if (getModo() == 0) {
            objeto.setIdEmpresa(Contexto.getInstance().getFilial().getIdEmpresa());
        }
        return objeto;
    }

    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);
        // The parameter is reused to hold the account found from the original object's reduced
        // code. When no account matches, the combo is cleared.
        if (getModo() != 0) {
            idBinding = ContaContabilCommonRN.getInstance().buscarContaPorCodigoReduzido(Contexto.getInstance().getSessao(), DataHoraFactory.getData(), getFormPanel().getObjetoOriginal().getCodigoReduzidoContaContabil(), Contexto.getInstance().getFilial());
            getFormPanel().getComboContaContabil().setValor(idBinding != null ? ((ContaContabil) idBinding).getId() : null);
        }
    }
}
