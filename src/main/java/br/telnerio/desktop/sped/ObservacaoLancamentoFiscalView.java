/*
 * Edits an ObservacaoLancamentoFiscal through three components: a code, a required description and
 * a base-type combo. Each component is created on first use by its getter and placed in one form.
 * The code field is the panel's sequencer component. Its validator asks
 * ObservacaoLancamentoFiscalRN whether the code is already in use and asks Util whether its
 * characters are valid. It rejects input by throwing UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.sped;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;
import br.telnerio.commons.domain.pojo.sped.ObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.regranegocio.ObservacaoLancamentoFiscalRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ObservacaoLancamentoFiscalView extends UnicoFormPanel<ObservacaoLancamentoFiscal> {

    private UnicoTextField txtCodigo;
    private UnicoTextArea txtDescricao;
    private UnicoEnumComboBox<TipoBaseCalculoObservacoesFiscais> comboTipoBase;

    public ObservacaoLancamentoFiscalView() {
        super();
        initComponents();
    }

    private void initComponents() {
        UnicoForm dados = new UnicoForm();

        dados.addFormComponente(XorStringDecoderA.decode(""), "Código", getTxtCodigo(), 30, true);
        // The "descricao" literal matches the name passed to the UnicoTextArea constructor in
        // getTxtDescricao.
        dados.addFormComponente("descricao", XorStringDecoderA.decode(""), getTxtDescricao(), 80, 3, true);
        dados.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoBase(), 30, true);

        add(XorStringDecoderA.decode(""), dados, true);
    }

    public UnicoTextField getTxtCodigo() {
        if (txtCodigo == null) {
            txtCodigo = new UnicoTextField("Código");
            // Not required, although the field is registered as the sequencer on the next line.
            txtCodigo.setObrigatorio(false);
            setComponenteSequenciador(txtCodigo);
            txtCodigo.setComportamentoDigitacao(2);
            // Validador
            txtCodigo.addValidador((componente, valor) -> {
                String codigo = valor;
                // The duplicate check runs first and is given the record as it was loaded
                // (getObjetoOriginal()). The character check runs only when no duplicate is found,
                // so a code that is both a duplicate and badly formed reports only the duplicate
                // message.
                if (ObservacaoLancamentoFiscalRN.getInstance().codigoExisteNaBase(codigo, (ObservacaoLancamentoFiscal) getObjetoOriginal())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else if (!Util.validarCaracteres(codigo)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return txtCodigo;
    }

    public UnicoTextArea getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextArea("descricao");
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    public UnicoEnumComboBox<TipoBaseCalculoObservacoesFiscais> getComboTipoBase() {
        if (comboTipoBase == null) {
            comboTipoBase = new UnicoEnumComboBox<>(TipoBaseCalculoObservacoesFiscais.class, "");
            // NF is the base type the combo falls back to when no other value is set.
            comboTipoBase.setValorDefault(TipoBaseCalculoObservacoesFiscais.NF);
        }
        return comboTipoBase;
    }
}
