/*
 * Editable list of achievement bands, each with a start and an end percentage. The constructor
 * builds the list with two percentage columns and an entry form. It routes every add or edit
 * through validaFaixa using the include listener, so a band that is missing a limit, inverted or
 * overlapping another never reaches the list. getPanelFaixa wraps the list in a titled panel for
 * the owning screen.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemFaixa;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.IncluirObjetoListener;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Faixas de atingimento da meta de vendas (percentual inicial e final): a
 * lista é ligada à meta pela tela de metas (addTableBinding).
 */
public class MetaVendasFaixaView {

    final UnicoCadastroLista<MetaVendasItemFaixa> cadastroMetasFaixa;

    private UnicoNumberField txtPercentualInicial;
    private UnicoNumberField txtPercentualFinal;
    private UnicoForm formFaixa;

    public MetaVendasFaixaView() {
        cadastroMetasFaixa = new UnicoCadastroLista<>(MetaVendasItemFaixa.class, getColunasFaixa());
        // Fixed viewport of 400 by 130 pixels; additional bands scroll.
        cadastroMetasFaixa.getTable().setPreferredScrollableViewportSize(new Dimension(400, 130));
        cadastroMetasFaixa.setFormCampos(getFormFaixa(), false);
        cadastroMetasFaixa.setIncluirObjetoListener(new IncluirObjetoListener<MetaVendasItemFaixa>() {
            @Override
            public MetaVendasItemFaixa incluirObjeto(MetaVendasItemFaixa faixa, boolean alterando) throws UnicoMensagemUsuarioException {
                // Throwing rejects the band and leaves the list unchanged; returning hands the
                // same object back to the list.
                validaFaixa(faixa, alterando);
                return faixa;
            }
        });
    }

    /**
     * Painel com o formulário da faixa e a lista das faixas já informadas.
     */
    public UnicoFormPanel<?> getPanelFaixa(String titulo) {
        UnicoFormPanel<?> panel = new UnicoFormPanel<>();
        panel.setTitulo(titulo);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), cadastroMetasFaixa, true);
        return panel;
    }

    private UnicoForm getFormFaixa() {
        if (formFaixa == null) {
            formFaixa = new UnicoForm("");
            formFaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualInicial(), 12, false, false);
            formFaixa.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercentualFinal(), 12, false, true);
        }
        return formFaixa;
    }

    private UnicoNumberField getTxtPercentualInicial() {
        if (txtPercentualInicial == null) {
            txtPercentualInicial = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentualInicial.setObrigatorio(true);
        }
        return txtPercentualInicial;
    }

    private UnicoNumberField getTxtPercentualFinal() {
        if (txtPercentualFinal == null) {
            txtPercentualFinal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            txtPercentualFinal.setObrigatorio(true);
        }
        return txtPercentualFinal;
    }

    private List<UnicoTableModelTwoColuna> getColunasFaixa() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        // Both columns render their values with two decimals.
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
        return lista;
    }

    /**
     * A faixa precisa de início menor que o fim e não pode cruzar outra faixa (faixas vizinhas podem partilhar o limite).
     */
    private void validaFaixa(MetaVendasItemFaixa faixa, boolean alterando) throws UnicoMensagemUsuarioException {
        BigDecimal inicio = faixa.getPercAtingInicial();
        BigDecimal fim = faixa.getPercAtingFinal();
        // Rejects a start at or above the end, so a zero-width band such as 50 to 50 fails.
        if (inicio == null || fim == null || inicio.compareTo(fim) >= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        List<MetaVendasItemFaixa> faixas = cadastroMetasFaixa.getTable().getFonteDados();
        for (int i = 0; i < faixas.size(); i++) {
            MetaVendasItemFaixa outra = faixas.get(i);
            // Skips the band itself by identity and, when editing, the row being edited by index,
            // so a band is never compared with its own old values.
            if (outra == faixa || (alterando && i == cadastroMetasFaixa.getIdxItemAlterado())) {
                continue;
            }
            // Two bands overlap when each starts before the other ends. Shared limits pass: 0-50
            // then 50-80 is accepted because 50 < 50 is false. 40-60 against 0-50 fails because 40
            // < 50 and 60 > 0. Bands with a missing limit are never compared.
            if (outra.getPercAtingInicial() != null && outra.getPercAtingFinal() != null
                    && inicio.compareTo(outra.getPercAtingFinal()) < 0 && fim.compareTo(outra.getPercAtingInicial()) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }
}
