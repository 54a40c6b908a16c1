package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialCidadeCPOM;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

    private UnicoCheckBox chkInativo;

    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboIncentivoFiscal;
    private UnicoButton botaoIncrementaNumeroOrdem;

    private UnicoMaskField editHoraInicioQuartoTurno;
    private UnicoMaskField editHoraFimQuartoTurno;
    private UnicoNumberField editPercentualCustoIndireto;
    private UnicoTextField editRegistroNacionalTransportador;
    private UnicoEnumComboBox<MetodoLote> comboMetodoControleLote;
    private UnicoEnumComboBox<TipoDataBaixaEstoquePEPS> comboTipoDataBaixaEstoquePEPS;
    private UnicoCheckBox chkPermitirBaixarLoteVencido;

    private UnicoNumberField txtSequenciaLote;

    private UnicoNumberField txtSequenciaNumeroSerie;

    private UnicoEnumComboBox<TipoEmitenteManifesto> comboTipoEmitenteManifesto;

    private UnicoEnumComboBox<TipoTransportador> comboTipoTransportadorManifesto;

    private UnicoEntidadeComponente editEntidade;

    private UnicoFormPanel panelCPOM;
    private UnicoAutoCompletionComboBox comboCidadeCPOM;
    private UnicoAutoCompletionComboBox comboEstadoCPOM;
    private UnicoTable<FilialCidadeCPOM> tableCidadesCPOM;
    private UnicoButton botaoExcluirCidadeCPOM;
    private UnicoButton botaoOkCidadeCPOM;

    public UnicoMaskField getEditHoraInicioQuartoTurno() {
        if (editHoraInicioQuartoTurno == null) {
            editHoraInicioQuartoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
            editHoraInicioQuartoTurno.addValidador(getValidaHoras());
        }
        return editHoraInicioQuartoTurno;
    }

    public UnicoMaskField getEditHoraFimQuartoTurno() {
        if (editHoraFimQuartoTurno == null) {
            editHoraFimQuartoTurno = new UnicoMaskField(TipoMascara.HORA.getId(), "");
            editHoraFimQuartoTurno.addValidador(getValidaHoras());
        }
        return editHoraFimQuartoTurno;
    }

    public UnicoButton getBotaoIncrementaNumeroOrdem() {
        if (botaoIncrementaNumeroOrdem == null) {
            botaoIncrementaNumeroOrdem = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncrementaNumeroOrdem.addActionListener(new AbstractAction() {
                public static final long serialVersionUID = 1273802252169425564L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    Object valor;
                    if ((valor = getEditNumeroOrdem().getValor()) != null && !Util.apenasNumeros((String) valor).isEmpty()) {
                        Integer integer = Integer.parseInt(Util.apenasNumeros((String) valor)) + 1;
                        getEditNumeroOrdem().setValor(integer.toString());
                    } else {
                        getEditNumeroOrdem().setValor("");
                    }
                }
            });
        }
        return botaoIncrementaNumeroOrdem;
    }

    @Override
    public Filial getObjeto() throws UnicoMensagemUsuarioException {
        Filial objeto;
        if ((objeto = super.getObjeto()) != null) {
            objeto.setInscricoesEstaduaisSubstituto(getInscricoesSubstituto());
            objeto.setEstado(comboEstado.getTextoSelecionado());
            objeto.setCidade(comboCidade.getTextoSelecionado());
        }
        return objeto;
    }

    public UnicoNumberField getEditPercentualCustoIndireto() {
        if (editPercentualCustoIndireto == null) {
            editPercentualCustoIndireto = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPercentualCustoIndireto;
    }

    public UnicoTextField getEditRegistroNacionalTransportador() {
        if (editRegistroNacionalTransportador == null) {
            editRegistroNacionalTransportador = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editRegistroNacionalTransportador;
    }

    public UnicoCheckBox getChkInativo() {
        if (chkInativo == null) {
            chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkInativo;
    }   

    public UnicoEnumComboBox<MetodoLote> getComboMetodoControleLote() {
        if (comboMetodoControleLote == null) {
            comboMetodoControleLote = new UnicoEnumComboBox<MetodoLote>(MetodoLote.class, "");
        }
        return comboMetodoControleLote;
    }   

    public UnicoEnumComboBox<TipoDataBaixaEstoquePEPS> getComboTipoDataBaixaEstoquePEPS() {
        if (comboTipoDataBaixaEstoquePEPS == null) {
            comboTipoDataBaixaEstoquePEPS = new UnicoEnumComboBox<TipoDataBaixaEstoquePEPS>(TipoDataBaixaEstoquePEPS.class, XorStringDecoderA.decode(""));
        }
        return comboTipoDataBaixaEstoquePEPS;
    }   

    public UnicoCheckBox getChkPermitirBaixarLoteVencido() {
        if (chkPermitirBaixarLoteVencido == null) {
            chkPermitirBaixarLoteVencido = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return chkPermitirBaixarLoteVencido;
    }

    private UnicoNumberField getTxtSequenciaLote() {
        if (txtSequenciaLote == null) {
            txtSequenciaLote = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtSequenciaLote.setValor(BigDecimal.ZERO);
            txtSequenciaLote.setEnabled(false);
        }
        return txtSequenciaLote;
    }

    private UnicoNumberField getTxtSequenciaNumeroSerie() {
        if (txtSequenciaNumeroSerie == null) {
            txtSequenciaNumeroSerie = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtSequenciaNumeroSerie.setValor(BigDecimal.ZERO);
            txtSequenciaNumeroSerie.setEnabled(false);
        }
        return txtSequenciaNumeroSerie;
    }

    private void validaNumero(String txtNumero) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(txtNumero)) {
            txtNumero = "";
            getTxtNumero().setText(txtNumero);
        }
        if (!Util.verificaNumeroCampo(txtNumero)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    public UnicoEnumComboBox<TipoEmitenteManifesto> getComboTipoEmitenteManifesto() {
        if (comboTipoEmitenteManifesto == null) {
            comboTipoEmitenteManifesto = new UnicoEnumComboBox<TipoEmitenteManifesto>(TipoEmitenteManifesto.class, XorStringDecoderA.decode(""));
        }
        return comboTipoEmitenteManifesto;
    }

    private UnicoEnumComboBox<TipoTransportador> getComboTipoTransportadorManifesto() {
        if (comboTipoTransportadorManifesto == null) {
            comboTipoTransportadorManifesto = new UnicoEnumComboBox<TipoTransportador>(TipoTransportador.class, XorStringDecoderA.decode(""));
        }
        return comboTipoTransportadorManifesto;
    }

    public UnicoAutoCompletionComboBox getComboIncentivoFiscal() {
        if (comboIncentivoFiscal == null) {
            comboIncentivoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 225);
            comboIncentivoFiscal.setRegraNegocio(IncentivoFiscalRN.getInstance());
        }
        return comboIncentivoFiscal;
    }

    public UnicoEntidadeComponente getEditEntidade() {
        if (editEntidade == null) {
            editEntidade = new UnicoEntidadeComponente(null);
        }
        return editEntidade;
    }

    public UnicoFormPanel getPanelCPOM() {
        if (panelCPOM == null) {
            panelCPOM = new UnicoFormPanel();

            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEstadoCPOM(), 10, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidadeCPOM(), 40, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCidadeCPOM(), 15, true);

            UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
            panel.setTable(getTableCidadesCPOM());
            panel.addBotao(getBotaoExcluirCidadeCPOM());

            panelCPOM.add(XorStringDecoderA.decode(""), form, true);
            panelCPOM.add(XorStringDecoderA.decode(""), panel, true);
        }
        return panelCPOM;
    }

    public UnicoTable<FilialCidadeCPOM> getTableCidadesCPOM() {
        if (tableCidadesCPOM == null) {
            tableCidadesCPOM = new UnicoTable<FilialCidadeCPOM>(getColunasTableCidadesCPOM());
            tableCidadesCPOM.setPreferredScrollableViewportSize(new Dimension(300, 200));
        }
        return tableCidadesCPOM;
    }

    private ArrayList<UnicoTableModelTwoColuna> getColunasTableCidadesCPOM() {
        ArrayList<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        return colunas;
    }

    public UnicoAutoCompletionComboBox getComboEstadoCPOM() {
        if (comboEstadoCPOM == null) {
            comboEstadoCPOM = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {

                public static final long serialVersionUID = 7974941214653739024L;

                @Override
                public void setValor(Object value) {
                    super.setValor(value);
                    carregaComboCidadeCPOM();
                }
            };
            comboEstadoCPOM.setRegraNegocio(EstadoRN.getInstance());
            comboEstadoCPOM.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    carregaComboCidadeCPOM();
                }
            });
        }
        return comboEstadoCPOM;
    }

    public void carregaComboCidadeCPOM() {
        if (getComboEstadoCPOM().getValor() != null) {
            getComboCidadeCPOM().atualizaDados();
        }
    }

    public UnicoAutoCompletionComboBox getComboCidadeCPOM() {
        if (comboCidadeCPOM == null) {
            comboCidadeCPOM = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidadeCPOM.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {

                    Long idEstado;

                    if (!Util.longNullOuZero(idEstado = getComboEstadoCPOM().getValorLong())) {
                        return CidadeRN.getInstance().getComboPorEstado(idEstado);
                    }

                    return null;
                }
            });
        }
        return comboCidadeCPOM;
    }

    public UnicoButton getBotaoExcluirCidadeCPOM() {
        if (botaoExcluirCidadeCPOM == null) {
            botaoExcluirCidadeCPOM = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirCidadeCPOM.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int linhaView;
                    if ((linhaView = getTableCidadesCPOM().getSelectedRow()) > -1) {
                        int linhaModel = getTableCidadesCPOM().getSortedRowAt(linhaView);
                        getTableCidadesCPOM().getModelo().getFonteDados().remove(linhaModel);
                        getTableCidadesCPOM().getModelo().fireTableDataChanged();
                        limparCamposCidadesCPOM();
                    }
                }
            });
        }
        return botaoExcluirCidadeCPOM;
    }

    private void limparCamposCidadesCPOM() {
        getComboEstadoCPOM().setValor(null);
        getComboCidadeCPOM().setValor(null);
    }

    public UnicoButton getBotaoOkCidadeCPOM() {
        if (botaoOkCidadeCPOM == null) {
            botaoOkCidadeCPOM = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);

            botaoOkCidadeCPOM.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    addCidadeCPOM();
                }
            });
        }
        return botaoOkCidadeCPOM;
    }

    private void addCidadeCPOM() {

        Estado estado = null;
        Cidade cidade = null;
        Long idEstado, idCidade;

        if (!Util.longNullOuZero(idEstado = getComboEstadoCPOM().getValorLong())) {
            estado = EstadoRN.getInstance().buscarPorId(idEstado);
        }

        if (!Util.longNullOuZero(idCidade = getComboCidadeCPOM().getValorLong())) {
            cidade = CidadeRN.getInstance().buscarPorId(idCidade);
        }

        if (estado == null) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (cidade == null) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (isCidadeJaExiste(idCidade)) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        FilialCidadeCPOM cidadeCPOM = new FilialCidadeCPOM();
        cidadeCPOM.setIdEstado(idEstado);
        cidadeCPOM.setIdCidade(idCidade);
        cidadeCPOM.setUf(estado.getCodigo());
        cidadeCPOM.setCidade(cidade.getNome());

        getTableCidadesCPOM().getFonteDados().add(cidadeCPOM);
        getTableCidadesCPOM().fireTableDataChanged();
        limparCamposCidadesCPOM();
    }

    private boolean isCidadeJaExiste(Long idCidade) {

        for (FilialCidadeCPOM cidadeCPOM : getTableCidadesCPOM().getFonteDados()) {
            if (cidadeCPOM.getIdCidade().equals(idCidade)) {
                return true;
            }
        }
        return false;
    }
}
