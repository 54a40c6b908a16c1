/*
 * Form panel for an asset species: code, description, depreciation, useful life and a
 * ledger-account tree combo, laid out once by the constructor. Each field is created lazily by its
 * getter and cached, so initComponents and outside callers such as EspecieAtivoTransacao work on
 * the same instances. Code, description, useful life and the account are required; depreciation is
 * not. The account combo depends on the current session and branch from Contexto when it is first
 * built.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ativoimobilizado.EspecieAtivo;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ContaContabilRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import unnamed.XorStringDecoderA;

public class EspecieAtivoView extends UnicoFormPanel<EspecieAtivo> {

    private UnicoTextField txtCodigo;
    private UnicoTextField txtDescricao;
    private UnicoNumberField editDepreciacao;
    private UnicoTreeCombobox comboContaContabil;
    private UnicoNumberField editVidaUtil;

    public EspecieAtivoView() {
        initComponents();
    }

    private void initComponents() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 7, true);
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 63, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDepreciacao(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVidaUtil(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContaContabil(), 63, false, false);
        add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * Besides being required, the code field is registered as the panel's sequencer component and
     * as its default component.
     */
    private UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            txtCodigo.setObrigatorio(true);
            setComponenteSequenciador(txtCodigo);
            setComponentDefault(txtCodigo);
        }
        return txtCodigo;
    }

    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Built on first call from the accounting year that the branch's company uses for
     * registrations. If that lookup throws, the error is shown and the combo is still built, with
     * a null year passed to the tree controller.
     */
    public UnicoTreeCombobox getComboContaContabil() {
        if (comboContaContabil == null) {
            ExercicioContabil contabil = null;
            try {
                contabil = ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getIdEmpresa());
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
            comboContaContabil = new UnicoTreeCombobox(XorStringDecoderA.decode(""), 905, ContaContabilRN.getInstance().getTreeComboBoxControler(contabil));
            comboContaContabil.setObrigatorio(true);
        }
        return comboContaContabil;
    }

    /**
     * Uses number-field behaviour 2 and is not marked required, unlike useful life, which uses
     * behaviour 1 and is required.
     */
    public UnicoNumberField getEditDepreciacao() {
        if (editDepreciacao == null) {
            editDepreciacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editDepreciacao.setComportamentoAtual(2);
        }
        return editDepreciacao;
    }

    public UnicoNumberField getEditVidaUtil() {
        if (editVidaUtil == null) {
            editVidaUtil = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editVidaUtil.setComportamentoAtual(1);
            editVidaUtil.setObrigatorio(true);
        }
        return editVidaUtil;
    }
}
