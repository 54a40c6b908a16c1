/*
 * Parameter window for a report of transport documents by invoice: it builds a filter form with a
 * period, an optional client picker and an invoice-number text field. executar passes the current
 * values of those fields to ConhecimentoPorNotaFiscalRelatorio and returns the Remessa it
 * produces. The constructor presets the period to the month-start and month-end dates from
 * DataHoraFactory. When the access-type feature is active and the user's access type is CLIENTE,
 * the client picker is left off the form and fixed to the user's own entity. The fields are
 * created lazily by their getters, so the constructor, the form builder and executar all share the
 * same instances.
 */
package br.telnerio.desktop.modulo.conhecimento.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.conhecimento.relatorio.ConhecimentoPorNotaFiscalRelatorio;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.StringDecoder;

public class ConhecimentoPorNotaFiscalView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;
    private Usuario usuario;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoTextField editNotasFiscais;
    private UnicoEntidadeComponente editCliente;

    /**
     * The period getter creates the component on first use, so the dates set here stay on the
     * instance the form later places.
     */
    public ConhecimentoPorNotaFiscalView() {
        super(null, StringDecoder.decode(""), true);
        getEditPeriodo().getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
        getEditPeriodo().getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
        setComponenteDefault(getEditPeriodo().getTxtDataInicio());

    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm formFiltro = new UnicoForm(StringDecoder.decode(""));
        formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 50, false, true);
        // Client users get no picker; their entity id is written into the hidden component
        // instead, so executar still filters by that client.
        if (isAcessoUsuario()) {
            formFiltro.addFormComponente(StringDecoder.decode(""), "", getEditCliente(), 50, false, true);
        } else {
            getEditCliente().setValor(getUsuario().getIdEntidade());
        }
        formFiltro.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNotasFiscais(), 50, false, true);
        panel.add(StringDecoder.decode(""), formFiltro, true);
        return panel;
    }

    /**
     * Lazily creates the period component on first access and then returns that same instance.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
        }
        return editPeriodo;
    }

    public UnicoTextField getEditNotasFiscais() {
        if (editNotasFiscais == null) {
            editNotasFiscais = new UnicoTextField(255, StringDecoder.decode(""));
        }
        return editNotasFiscais;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }
        return editCliente;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        ConhecimentoPorNotaFiscalRelatorio relatorio = new ConhecimentoPorNotaFiscalRelatorio();
        return relatorio.getRelatorio(getSaidaRelatorio(),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(),
                getEditCliente().getEntidade(),
                getEditNotasFiscais().getValorString());
    }

    /**
     * Returns true (show the client picker) unless the TIPO_ACESSO feature is active and the
     * user's access type is CLIENTE. A null access type counts as a non-client user.
     */
    private boolean isAcessoUsuario() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TIPO_ACESSO)) {
            if (getUsuario().getTipoAcesso() != null && getUsuario().getTipoAcesso().equals(TipoAcesso.CLIENTE)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Caches the context user on first call. Later calls return that cached object even if the
     * context's user changes.
     */
    public Usuario getUsuario() {
        if (usuario == null) {
            usuario = Contexto.getInstance().getUsuario();
        }
        return usuario;
    }
}
