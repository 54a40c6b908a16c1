package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.PrevisaoPagamentos;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 *
 * Previsao de Pagamento do Desktop.
 *
 * @see br.telnerio.desktop.sistema.JanelaRelatorio2
 */
public class PrevisaoPagamentoView extends JanelaRelatorio2 {

    /**
     * Default Serial Version UID.
     */
    public static final long serialVersionUID = -7384558376806316984L;

    /**
     * Combo de Selecao de Empresas e Filiais.
     */
    private UnicoEscolhaEmpresaFilial cbxFilial;

    /**
     * Construtor padrao.
     */
    public PrevisaoPagamentoView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    /**
     * Retorna o combo de filiais, criando-o na primeira chamada.
     *
     * @return combo de escolha das filiais de uma empresa.
     */
    private UnicoEscolhaEmpresaFilial getCbxFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException{
        return new PrevisaoPagamentos().getRelatorio(getSaidaRelatorio(),
                getCbxFilial().getFiliais());
    }

    /**
     * Fabrica o painel de parametros de filtragem do relatorio.
     *
     * @return painel de parametros.
     */
    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel parametros = new UnicoFormPanel();

        if (LicencaManager.getInstance().isMultiFilial()) {
            UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
            form.addFormComponente(XorStringDecoderA.decode(""),
                    null, getCbxFilial(), 0, true);
            parametros.add(XorStringDecoderA.decode(""), form, true);
        }
        return parametros;
    }
}
