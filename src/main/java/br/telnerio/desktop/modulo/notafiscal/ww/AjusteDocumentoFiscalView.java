/*
 * Form panel for editing an AjusteDocumentoFiscal: a required code, a required description, an
 * E116 code and a TipoMovimentoContabil combo. initComponent calls each lazy getter once to place
 * the fields on a UnicoForm, so later getter calls return those same instances. The code field
 * carries a validator that accepts only 10-character values whose characters at positions 3 to 7
 * each map to a fiscal enum through EnumUtils.getPorId. The first check that fails throws
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AjusteDocumentoFiscal;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.InfluenciaRecolhimento;
import br.telnerio.commons.domain.pojo.enuns.OrigemTributacao;
import br.telnerio.commons.domain.pojo.enuns.ReflexoApuracaoICMS;
import br.telnerio.commons.domain.pojo.enuns.ResponsabilidadeEnum;
import br.telnerio.commons.domain.pojo.enuns.TipoApuracao;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class AjusteDocumentoFiscalView extends
        UnicoFormPanel<AjusteDocumentoFiscal> {
    /**
     * Each field stays null until its getter builds it.
     */
    private UnicoTextField codigo, descricao, editCodigoE116;

    private UnicoEnumComboBox<TipoMovimentoContabil> comboTipoCalculo;

    public AjusteDocumentoFiscalView() {
        initComponent();
    }

    private void initComponent() {

        UnicoForm form = new UnicoForm();

        form.addFormComponente(XorStringDecoderA.decrypt(""),
                XorStringDecoderA.decrypt(""), getCodigo(), 20, true);

        form.addFormComponente("", XorStringDecoderA.decrypt(""), getDescricao(),
                80, true);

        form.addFormComponente(XorStringDecoderA.decrypt(""),
                XorStringDecoderA.decrypt(""), getEditCodigoE116(),
                20, true);

        form.addFormComponente(XorStringDecoderA.decrypt(""),
                XorStringDecoderA.decrypt(""), getComboTipoCalculo(),
                20, true);

        add(XorStringDecoderA.decrypt(""), form, true);
    }

    public UnicoTextField getCodigo() {
        if (codigo == null) {
            codigo = new UnicoTextField(
                    XorStringDecoderA.decrypt(""));
            codigo.setObrigatorio(true);
            // The length check runs first so the substring calls below, which go up to index 7,
            // can never run past the end. A 9- or 11-character value is rejected before any enum
            // lookup.
            codigo.addValidador((campo, valor) -> {
                    if (valor.length() != 10) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decrypt(""),XorStringDecoderA.decrypt(""));
                    }

                    /** Validacao do Reflexo ICMS */
                    String reflexoICMS = valor.substring(2, 3);
                    // substring(2, 3) takes the third character. Its text must be the id of a
                    // ReflexoApuracaoICMS constant, or the value is rejected with that character
                    // in the message.
                    ReflexoApuracaoICMS reflexoApuracaoICMS;
                    if ((reflexoApuracaoICMS = (ReflexoApuracaoICMS) EnumUtils
                            .getPorId(ReflexoApuracaoICMS.class, reflexoICMS)) == null){
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decrypt(""),
                                XorStringDecoderA.decrypt("")
                                        + reflexoICMS + XorStringDecoderA.decrypt(""));
                    }

                    /** Validacao da Apuração do ICMS Proprio */
                    String apuracaoICMS = valor.substring(3, 4);
                    // The fourth character (index 3) must match a TipoApuracao id.
                    TipoApuracao tipoApuracao = null;
                    if ((tipoApuracao = (TipoApuracao) EnumUtils.getPorId(
                        TipoApuracao.class, apuracaoICMS)) == null) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA
                                        .decrypt(""),
                                XorStringDecoderA.decrypt("")
                                        + apuracaoICMS
                                        + XorStringDecoderA.decrypt(""));

                    }

                    /** Validacao da responsabilidade do Recolhimento */
                    String responsabilidade = valor.substring(4, 5);
                    // The fifth character (index 4) must match a ResponsabilidadeEnum id.
                    ResponsabilidadeEnum responsabilidadeEnum;
                    if ((responsabilidadeEnum = (ResponsabilidadeEnum) EnumUtils
                            .getPorId(ResponsabilidadeEnum.class,
                                    responsabilidade)) == null) {
                        throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA
                                        .decrypt(""),
                                XorStringDecoderA.decrypt("")
                                        + responsabilidade
                                        + XorStringDecoderA.decrypt(""));

                    }

                    /** Validacao da influencia do Recolhimento */
                    String influenciaRecolhimento = valor.substring(5, 6);
                    // The sixth character (index 5) must match an InfluenciaRecolhimento id.
                    InfluenciaRecolhimento influenciaRecolhimentoEnum;
                    if ((influenciaRecolhimentoEnum = (InfluenciaRecolhimento) EnumUtils
                            .getPorId(InfluenciaRecolhimento.class,
                                    influenciaRecolhimento)) == null) {
                        throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA
                                .decrypt(""),
                                XorStringDecoderA.decrypt("")
                                        + influenciaRecolhimento
                                        + XorStringDecoderA.decrypt(""));

                    }

                    /** Validacao da origem da tributacao */
                    String origemTributacao = valor.substring(6, 7);
                    // The seventh character (index 6) must match an OrigemTributacao id.
                    // Characters 1, 2 and 8 to 10 are not checked by this validator.
                    OrigemTributacao origemTributacaoEnum;
                    if ((origemTributacaoEnum = (OrigemTributacao) EnumUtils
                            .getPorId(OrigemTributacao.class,
                                    origemTributacao)) == null) {
                        throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA
                                        .decrypt(""),
                                XorStringDecoderA.decrypt("")
                                        + origemTributacao
                                        + XorStringDecoderA.decrypt(""));
                    }

            });
        }
        return codigo;
    }

    public UnicoTextField getEditCodigoE116() {
        // Unlike codigo and descricao, this field is not marked required and has no validator.
        if (editCodigoE116 == null) {
            editCodigoE116 = new UnicoTextField(
                    XorStringDecoderA.decrypt(""));
        }
        return editCodigoE116;
    }

    public UnicoTextField getDescricao() {
        if (descricao == null) {
            descricao = new UnicoTextField(
                    XorStringDecoderA.decrypt(""));
            descricao.setObrigatorio(true);

        }
        return descricao;
    }

    public UnicoEnumComboBox<TipoMovimentoContabil> getComboTipoCalculo() {
        if (comboTipoCalculo == null) {
            comboTipoCalculo = new UnicoEnumComboBox<TipoMovimentoContabil>(
                    TipoMovimentoContabil.class,
                    XorStringDecoderA.decrypt(""));
            // A null entry at index 0 lets the field be left without a TipoMovimentoContabil.
            comboTipoCalculo.insertItemAt(null, 0);
        }
        return comboTipoCalculo;
    }

}
