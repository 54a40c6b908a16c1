package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {
    FormacaoPreco formacaoPreco;
    private UnicoLabel labelAliquotaReducaoIcmsNfcESat;
    private UnicoNumberField txtAliquotaReducaoIcmsNfcESat;
    private UnicoNumberField txtValorAliquotaReducaoIcmsNfcESat;

    private UnicoPanel panelLegendaAviso;
    private JLabel labelLegendaAviso;
    private boolean produtoTemEmbalagem = false;

    private String observacaoRebaixa;
    private Long idMotivoRebaixa;

    private UnicoNumberField getTxtAliquotaReducaoIcmsNfcESat()
    {
        if (txtAliquotaReducaoIcmsNfcESat == null)
        {
            txtAliquotaReducaoIcmsNfcESat = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            configurarCampoDigitavel(txtAliquotaReducaoIcmsNfcESat);
        }

        return txtAliquotaReducaoIcmsNfcESat;
    }

    private UnicoLabel getLabelAliquotaReducaoIcmsNfcESat()
    {
        if (this.labelAliquotaReducaoIcmsNfcESat == null)
        {
            this.labelAliquotaReducaoIcmsNfcESat = criaLabelInformativo(false, false);
        }

        return this.labelAliquotaReducaoIcmsNfcESat;
    }

    private UnicoNumberField getTxtValorAliquotaReducaoIcmsNfcESat()
    {
        if (txtValorAliquotaReducaoIcmsNfcESat == null)
        {
            txtValorAliquotaReducaoIcmsNfcESat = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
            txtValorAliquotaReducaoIcmsNfcESat.setCasasDecimais(2);
            txtValorAliquotaReducaoIcmsNfcESat.setValor(BigDecimal.ZERO);
            txtValorAliquotaReducaoIcmsNfcESat.setEnabled(false);
        }

        return txtValorAliquotaReducaoIcmsNfcESat;
    }

    final void atualizaLucroCalculado()
    {
        // copia os valores ajustados para os calculados,
        // conforme o modo de calculo (margem de contribuicao ou markup)
        if (isMargemContribuicao())
        {
            formacaoPreco.setPercentualLucroCalculado(formacaoPreco.getPercentualLucroAjustado());
            formacaoPreco.setValorLucroCalculado(formacaoPreco.getValorLucroAjustado());
        }
        else
        {
            formacaoPreco.setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupAjustado());
            formacaoPreco.setValorMarkupCalculado(formacaoPreco.getValorMarkupAjustado());
        }
    }

    public boolean isMargemContribuicao() {
        // propriedade 203: modo de calculo do preco da filial
        boolean modoMargemContribuicao = ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(
        		PropriedadeRN.getInstance().getPropriedadeInt(
        				Contexto.getInstance().getFilial(), 203));
        return modoMargemContribuicao;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        if (isMargemContribuicao()) {
            return ModoCalculoPreco.MARGEM_CONTRIBUICAO;
        } else {
            return ModoCalculoPreco.MARKUP;
        }
    }

    private void atualizaAviso() {
        String aviso = "";

        if(formacaoPreco.isCustoFichaTecnica() && formacaoPreco.getPrecoUltimaCompraAtual().compareTo(formacaoPreco.getPrecoUltimaCompra()) != 0) {
            aviso = new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).append( Util.bigDecimal2String(formacaoPreco.getCustoAtualProduto().setScale(formacaoPreco.getCasasDecimaisCusto(), RoundingMode.HALF_EVEN), XorStringDecoderA.decryptWithFixedKey(""))).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
        }

        BigDecimal percentual = getTxtPercentualLucroCalculado().getValor();

        if(! isMargemContribuicao()) {
            percentual = formacaoPreco.getPercentualMarkupCalculado();
        }

        if (percentual.compareTo(getTxtPercentualMinimo().getValor()) >= 0 && percentual.compareTo(getTxtPercentualMaximo().getValor()) <=0) {

            this.atualizaAvisoDentroDaMargemMinimoMaximo(percentual, aviso);

        } else {
            String variavelAviso;
            PanelFormacaoPreco variavelPanelFormacao = null;

            if (! isMargemContribuicao()) {
                variavelAviso = aviso.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") : new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
                variavelPanelFormacao = this;
            } else {
                variavelAviso = aviso.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") :new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
                variavelPanelFormacao = this;
            }

            variavelPanelFormacao.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.RED.getCor());

            if (percentual.compareTo(getTxtPercentualMinimo().getValor()) < 0) {
                getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelAviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
            } else if (percentual.compareTo(getTxtPercentualMaximo().getValor()) > 0) {
                getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelAviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
            }
        }

    }

    private void atualizaAvisoDentroDaMargemMinimoMaximo(final BigDecimal percentual, String aviso) {

        aviso = aviso.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") : new StringBuilder().insert(0, aviso).append( XorStringDecoderA.decryptWithFixedKey("")).toString();

        BigDecimal novoPercentual = percentual;

        String variavelMensagem = aviso;

        if(! isMargemContribuicao()) {
            variavelMensagem = variavelMensagem.isEmpty() ? XorStringDecoderA.decryptWithFixedKey("") : new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString();
            novoPercentual = formacaoPreco.getPercentualMarkupCalculado();
        }

        if (getTxtPercentualLucroAtual().getValor().equals(novoPercentual)) {
            this.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.GREEN.getCor());
            this.getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (novoPercentual.compareTo(getTxtPercentualLucroAtual().getValor()) > 0) {
            this.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.YELLOW.getCor());
            this.getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
        } else if (novoPercentual.compareTo(getTxtPercentualLucroAtual().getValor()) < 0) {
            this.getPanelLegendaAviso(0).setBackground(UnicoPaletaCor.YELLOW.getCor());
            this.getLabelLegendaAviso().setText(new StringBuilder().insert(0, variavelMensagem).append( XorStringDecoderA.decryptWithFixedKey("")).toString());
        }

    }

    private UnicoPanel getPanelLegendaAviso(int width) {
        if (panelLegendaAviso == null) {
            if(width ==0) {
                width = 270;
            }

            panelLegendaAviso = new UnicoPanel(new BorderLayout());
            panelLegendaAviso.setBorder(BorderFactory.createEtchedBorder());
            panelLegendaAviso.setPreferredSize(new Dimension(width, 20));
            panelLegendaAviso.add(getLabelLegendaAviso(), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return panelLegendaAviso;
    }

    private JLabel getLabelLegendaAviso() {
        if (labelLegendaAviso == null) {
            labelLegendaAviso = new JLabel();
            labelLegendaAviso.setHorizontalTextPosition(SwingConstants.CENTER);
            labelLegendaAviso.setHorizontalAlignment(SwingConstants.CENTER);
            labelLegendaAviso.setFont(new Font(labelLegendaAviso.getFont().getName(), Font.BOLD, 12));
        }

        return labelLegendaAviso;
    }

    protected String getObservacaoRebaixa() {
        if (this.observacaoRebaixa == null) {
            this.observacaoRebaixa = "";
        }

        return this.observacaoRebaixa;
    }

    public void setObservacaoRebaixa(String observacaoRebaixa) {
        this.observacaoRebaixa = observacaoRebaixa;
        this.formacaoPreco.setObservacaoRebaixa(observacaoRebaixa);
    }

    public Long getIdMotivoRebaixa() {
        return idMotivoRebaixa;
    }

    public void setIdMotivoRebaixa(Long idMotivoRebaixa) {
        this.idMotivoRebaixa = idMotivoRebaixa;
        this.formacaoPreco.setIdMotivoRebaixa(idMotivoRebaixa);
    }

    public boolean isProdutoTemEmbalagem() {
        return this.produtoTemEmbalagem;
    }

    public void setProdutoTemEmbalagem(final boolean produtoTemEmbalagem) {
        this.produtoTemEmbalagem = produtoTemEmbalagem;
    }
}
