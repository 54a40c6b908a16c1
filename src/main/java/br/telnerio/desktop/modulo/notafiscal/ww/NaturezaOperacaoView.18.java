package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.IncentivoFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.XorStringDecoderA;

@SuppressWarnings({"serial", "unchecked"})
public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoEnumComboBox<TipoImpostoIncentivado> comboTipoImpostoIncentivado;

    private UnicoComboBox comboCstIcmsImpostoIncentivado;

    private UnicoComboBox comboCstPisCofinsImpostoIncentivado;

    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIcms;

    private UnicoEnumComboBox<MotivoDesoneracaoPisCofins> comboMotivoDesoneracaoPisCofins;

    private UnicoAutoCompletionComboBox comboIncentivoFiscalImpostoIncentivado;

    private UnicoAutoCompletionComboBox comboEstadoImpostoIncentivado;

    private UnicoButton btnGravarImpostoIncentivado;

    private UnicoTable<NaturezaOperacaoIncentivoImposto> tableImpostoIncentivado;

    private NaturezaOperacaoIncentivoImposto impostoIncentivado;

    public UnicoComboBox getComboCstIcmsImpostoIncentivado() {
        if (comboCstIcmsImpostoIncentivado == null) {
            comboCstIcmsImpostoIncentivado = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboCstIcmsImpostoIncentivado.setVisible(false);
            for (CstICMS cst : CstICMS.values()) {
                if (cst.isIncentivoFiscal()) {
                    comboCstIcmsImpostoIncentivado.addItem(cst.getId());
                }
            }
            comboCstIcmsImpostoIncentivado.addFocusListener(new FocusAdapter() {

                Object valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = comboCstIcmsImpostoIncentivado.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboCstIcmsImpostoIncentivado.getValor())) {
                        atualizarMotivoIncentivoImpostos(comboCstIcmsImpostoIncentivado.getValor(), (TipoImpostoIncentivado) getComboTipoImpostoIncentivado().getValor());
                        comboCstPisCofinsImpostoIncentivado.transferFocus();
                    }
                }
            });
        }
        return comboCstIcmsImpostoIncentivado;
    }

    public UnicoComboBox getComboCstPisCofinsImpostoIncentivado() {
        if (comboCstPisCofinsImpostoIncentivado == null) {
            comboCstPisCofinsImpostoIncentivado = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            comboCstPisCofinsImpostoIncentivado.setVisible(false);
            for (CstPisCofins cst : CstPisCofins.values()) {
                if (cst.getSaida()) {
                    comboCstPisCofinsImpostoIncentivado.addItem(cst.getId());
                }
            }
        }
        return comboCstPisCofinsImpostoIncentivado;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoIcms() {
        if (comboMotivoDesoneracaoIcms == null) {
            comboMotivoDesoneracaoIcms = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboMotivoDesoneracaoIcms.setVisible(false);
            comboMotivoDesoneracaoIcms.addFocusListener(new FocusAdapter() {

                MotivoDesoneracaoIcms valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (MotivoDesoneracaoIcms) comboMotivoDesoneracaoIcms.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboMotivoDesoneracaoIcms.getValor())) {
                        atualizarMotivoSuframa(MotivoDesoneracaoIcms.SUFRAMA.equals(comboMotivoDesoneracaoIcms.getValor()));
                        comboMotivoDesoneracaoIcms.transferFocus();
                    }
                }

            });
        }
        return comboMotivoDesoneracaoIcms;
    }

    public UnicoEnumComboBox<MotivoDesoneracaoPisCofins> getComboMotivoDesoneracaoPisCofins() {
        if (comboMotivoDesoneracaoPisCofins == null) {
            comboMotivoDesoneracaoPisCofins = new UnicoEnumComboBox<>(MotivoDesoneracaoPisCofins.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboMotivoDesoneracaoPisCofins.setVisible(false);
            comboMotivoDesoneracaoPisCofins.addFocusListener(new FocusAdapter() {

                MotivoDesoneracaoPisCofins valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (MotivoDesoneracaoPisCofins) comboMotivoDesoneracaoPisCofins.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboMotivoDesoneracaoPisCofins.getValor())) {
                        atualizarMotivoSuframa(MotivoDesoneracaoPisCofins.SUFRAMA.equals(comboMotivoDesoneracaoPisCofins.getValor()));
                        comboMotivoDesoneracaoPisCofins.transferFocus();
                    }
                }
            });
        }
        return comboMotivoDesoneracaoPisCofins;
    }

    private void atualizarMotivoSuframa(boolean b) {
        boolean atualizou = false;
        if (!getComboIncentivoFiscalImpostoIncentivado().isVisible() == b) {
            getComboIncentivoFiscalImpostoIncentivado().setVisible(b);
            atualizou = true;
        }

        if (getComboEstadoImpostoIncentivado().isVisible() == b) {
            getComboEstadoImpostoIncentivado().setVisible(!b);
            atualizou = true;
        }

        if (atualizou) {
            getFormImpostosIncentivados().repack();
        }

        if (b) {
            getComboEstadoImpostoIncentivado().setValor(null);
        } else if (!b) {
            getComboIncentivoFiscalImpostoIncentivado().setValor(null);
        }
    }

    public UnicoAutoCompletionComboBox getComboEstadoImpostoIncentivado() {
        if (comboEstadoImpostoIncentivado == null) {
            comboEstadoImpostoIncentivado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16);
            comboEstadoImpostoIncentivado.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoImpostoIncentivado.setVisible(false);
        }
        return comboEstadoImpostoIncentivado;
    }

    public UnicoAutoCompletionComboBox getComboIncentivoFiscalImpostoIncentivado() {
        if (comboIncentivoFiscalImpostoIncentivado == null) {
            comboIncentivoFiscalImpostoIncentivado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 225);
            comboIncentivoFiscalImpostoIncentivado.setRegraNegocio(IncentivoFiscalRN.getInstance());
            comboIncentivoFiscalImpostoIncentivado.setVisible(false);
        }
        return comboIncentivoFiscalImpostoIncentivado;
    }

    public UnicoEnumComboBox<TipoImpostoIncentivado> getComboTipoImpostoIncentivado() {
        if (comboTipoImpostoIncentivado == null) {
            comboTipoImpostoIncentivado = new UnicoEnumComboBox<>(TipoImpostoIncentivado.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoImpostoIncentivado.addFocusListener(new FocusAdapter() {

                TipoImpostoIncentivado valorAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    valorAnterior = (TipoImpostoIncentivado) comboTipoImpostoIncentivado.getValor();
                }

                @Override
                public void focusLost(FocusEvent e) {

                    if (valorAnterior == null || !valorAnterior.equals(comboTipoImpostoIncentivado.getValor())) {
                        atualizarComboCstImpostoIncentivado((TipoImpostoIncentivado) comboTipoImpostoIncentivado.getValor());
                        comboTipoImpostoIncentivado.transferFocus();
                    }
                }

            });
        }
        return comboTipoImpostoIncentivado;
    }

    public UnicoButton getBtnGravarImpostoIncentivado() {
        if (btnGravarImpostoIncentivado == null) {
            btnGravarImpostoIncentivado = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnGravarImpostoIncentivado.addActionListener(e -> adicionarImpostoIncentivado());
            btnGravarImpostoIncentivado.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseEntered(MouseEvent e) {
                    btnGravarImpostoIncentivado.transferFocus();
                    super.mouseEntered(e);
                }

            });
        }
        return btnGravarImpostoIncentivado;
    }

    private void adicionarImpostoIncentivado() {
        TipoImpostoIncentivado tipoImposto = (TipoImpostoIncentivado) getComboTipoImpostoIncentivado().getValor();
        if (tipoImposto == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboTipoImpostoIncentivado().requestFocus();
            return;
        }

        boolean ehIcms = TipoImpostoIncentivado.ICMS.equals(tipoImposto);
        MotivoDesoneracaoIcms motivoIcms = (MotivoDesoneracaoIcms) getComboMotivoDesoneracaoIcms().getValor();
        MotivoDesoneracaoPisCofins motivoPisCofins = (MotivoDesoneracaoPisCofins) getComboMotivoDesoneracaoPisCofins().getValor();

        if (ehIcms && motivoIcms == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboMotivoDesoneracaoIcms().requestFocus();
            return;
        } else if (!ehIcms && motivoPisCofins == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboMotivoDesoneracaoPisCofins().requestFocus();
            return;
        }

        boolean ehSuframa = MotivoDesoneracaoPisCofins.SUFRAMA.equals(motivoPisCofins)
                || MotivoDesoneracaoIcms.SUFRAMA.equals(motivoIcms);

        Long idIncentivoFiscal = getComboIncentivoFiscalImpostoIncentivado().getValorLong();
        if (ehSuframa && Util.longNullOuZero(idIncentivoFiscal)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboIncentivoFiscalImpostoIncentivado().requestFocus();
            return;
        }

        Long idEstado = getComboEstadoImpostoIncentivado().getValorLong();
        if (!ehSuframa && Util.longNullOuZero(idEstado)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            getComboEstadoImpostoIncentivado().requestFocus();
            return;
        }

        Object valorCst = ehIcms ? getComboCstIcmsImpostoIncentivado().getValor()
                : getComboCstPisCofinsImpostoIncentivado().getValor();
        if (valorCst == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            if (ehIcms) {
                getComboCstIcmsImpostoIncentivado().requestFocus();
            } else {
                getComboCstPisCofinsImpostoIncentivado().requestFocus();
            }
            return;
        }

        boolean ehEmEdicao = false;
        if (impostoIncentivado == null) {
            impostoIncentivado = new NaturezaOperacaoIncentivoImposto();
        } else {
            ehEmEdicao = true;
        }

        for (NaturezaOperacaoIncentivoImposto imposto : getTableImpostoIncentivado().getFonteDados()) {
            if (!imposto.equals(impostoIncentivado) && imposto.getTipoImposto().equals(tipoImposto)) {

                boolean ehSuframa2 = MotivoDesoneracaoPisCofins.SUFRAMA.equals(imposto.getMotivoDesoneracaoPisCofins())
                        || MotivoDesoneracaoIcms.SUFRAMA.equals(imposto.getMotivoDesoneracaoIcms());
                if (ehSuframa && ehSuframa2 && imposto.getIdIncentivoFiscal().equals(idIncentivoFiscal)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    getComboTipoImpostoIncentivado().requestFocus();
                    if (!ehEmEdicao) {
                        impostoIncentivado = null;
                    }
                    return;
                }

                if (!ehSuframa && !ehSuframa2 && imposto.getIdEstado().equals(idEstado)) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    getComboEstadoImpostoIncentivado().requestFocus();
                    if (!ehEmEdicao) {
                        impostoIncentivado = null;
                    }
                    return;
                }
            }
        }

        String descricaoIncentivoFiscal = "";
        if (!Util.longNullOuZero(idIncentivoFiscal)) {
            IncentivoFiscal incentivoFiscal = IncentivoFiscalRN.getInstance().buscarPorId(idIncentivoFiscal);
            if (incentivoFiscal != null) {
                descricaoIncentivoFiscal = incentivoFiscal.getNome();
            }
        }

        String ufEstado = "";
        if (!Util.longNullOuZero(idEstado)) {
            Estado estado = EstadoRN.getInstance().buscarPorId(idEstado);
            if (estado != null) {
                ufEstado = estado.getCodigo();
            }
        }

        impostoIncentivado.setCst(valorCst.toString());
        impostoIncentivado.setDescricaoIncentivoFiscal(descricaoIncentivoFiscal);
        impostoIncentivado.setUfEstado(ufEstado);
        impostoIncentivado.setIdEstado(idEstado);
        impostoIncentivado.setIdIncentivoFiscal(ehSuframa ? idIncentivoFiscal : null);

        impostoIncentivado.setTipoImposto(tipoImposto);
        impostoIncentivado.setMotivoDesoneracaoIcms(ehIcms ? motivoIcms : null);
        impostoIncentivado.setMotivoDesoneracaoPisCofins(!ehIcms ? motivoPisCofins : null);

        if (!ehEmEdicao) {
            getTableImpostoIncentivado().adicionar(impostoIncentivado);
        }
        getTableImpostoIncentivado().fireTableDataChanged();

        limparCamposImpostosIncentivados();
    }

    private void limparCamposImpostosIncentivados() {
        getFormImpostosIncentivados().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        this.impostoIncentivado = null;
        getComboIncentivoFiscalImpostoIncentivado().setValor(null);
        getComboTipoImpostoIncentivado().setValor(null);
        getComboCstIcmsImpostoIncentivado().setValor(null);
        getComboCstPisCofinsImpostoIncentivado().setValor(null);
        getComboEstadoImpostoIncentivado().setValor(null);

        getComboIncentivoFiscalImpostoIncentivado().setVisible(false);
        getComboMotivoDesoneracaoIcms().setVisible(false);
        getComboMotivoDesoneracaoPisCofins().setVisible(false);
        getComboCstIcmsImpostoIncentivado().setVisible(false);
        getComboCstPisCofinsImpostoIncentivado().setVisible(false);
        getComboEstadoImpostoIncentivado().setVisible(false);
        getFormImpostosIncentivados().repack();

        getComboIncentivoFiscalImpostoIncentivado().requestFocus();
    }

    public UnicoTable<NaturezaOperacaoIncentivoImposto> getTableImpostoIncentivado() {

        if (tableImpostoIncentivado == null) {
            tableImpostoIncentivado = new UnicoTable<>(getColunasImpostoIncentivados());
            tableImpostoIncentivado.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    if (e.getClickCount() >= 2) {
                        alterarImpostoIncentivado();
                    }
                }
            });
        }
        return tableImpostoIncentivado;
    }
}
