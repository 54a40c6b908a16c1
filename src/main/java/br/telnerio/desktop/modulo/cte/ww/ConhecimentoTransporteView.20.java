package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoObsContribuinte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoOutrosDocumentos;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.AbaConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {


// OUTROS DOCUMENTOS -----------------------------------------------------------------------------------------

    private UnicoTableBotoesPanel tablePanelDocumentos;

    private UnicoTableBotoesPanel tablePanelObservacoesContribuinte;
    private UnicoFormPanel panelObservacoesContribuinte;
    private UnicoFormPanel panelDocumentos;
    private UnicoForm formDocumentos;
    private UnicoTable<ConhecimentoOutrosDocumentos> tableOutrosDocumentos;
    private UnicoButton botaoIncluirDocumento;
    private UnicoButton botaoExcluirDocumento;
    private UnicoButton botaoAlterarDocumento;
    private UnicoButton botaoGravarDocumento;
    private UnicoTextField editDescricaoDocumento;
    private UnicoTextField editNumeroDocumento;
    private UnicoDateField editDataEmissaoDocumento;
    private UnicoNumberField editValorDocumento;
    private UnicoEnumComboBox<DocumentoOriginarioConhecimento> comboModeloDocumento;
    private ConhecimentoOutrosDocumentos documento;

    private final List<AbaConhecimentoTransporte> abas = new ArrayList<>();
    private UnicoTable<ConhecimentoObsContribuinte> tableObservacoesContribuinte;
    private UnicoForm formObservacaoContribuinte;

    public void habilitarAba(AbaConhecimentoTransporte aba, boolean habilitar) {
        if (abas.contains(aba)) {
            getPanelCentro().getTabbedPane().setEnabledAt(getPanelCentro().getTabIndex(aba.getId()), habilitar);
        }
    }
    public UnicoFormPanel getPanelDocumentos() {
        if(panelDocumentos == null) {
            panelDocumentos = new UnicoFormPanel();
            panelDocumentos.setTitulo("");
            panelDocumentos.add(XorStringDecoderA.decode(""), getFormDocumentos(), true);
            panelDocumentos.add(XorStringDecoderA.decode(""), getTablePanelDocumentos(), false);
        }

        return panelDocumentos;
    }

    public UnicoTableBotoesPanel getTablePanelDocumentos() {
        if (tablePanelDocumentos == null) {

            tablePanelDocumentos = new UnicoTableBotoesPanel();

            tablePanelDocumentos.setPreferredSize(new Dimension(850, 200));
            tablePanelDocumentos.setLarguraPadraoBotao(80);
            tablePanelDocumentos.setTable(getTableOutrosDocumentos());
            tablePanelDocumentos.addBotao(getBotaoIncluirDocumento());
            tablePanelDocumentos.addBotao(getBotaoIncluirDocumento());
            tablePanelDocumentos.addBotao(getBotaoAlterarDocumento());
            tablePanelDocumentos.addBotao(getBotaoExcluirDocumento());

        }

        return tablePanelDocumentos;
    }

    public UnicoForm getFormDocumentos() {
        if (formDocumentos == null) {
            formDocumentos = new UnicoForm();
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModeloDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDescricaoDocumento(), 20, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEmissaoDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorDocumento(), 15, false, false);
            formDocumentos.addFormComponente(XorStringDecoderA.decode(""), null, getBotaoGravarDocumento(), 10, false, false);
        }
        return formDocumentos;
    }

    public UnicoTable<ConhecimentoOutrosDocumentos> getTableOutrosDocumentos() {
        if (tableOutrosDocumentos == null) {
            tableOutrosDocumentos = new UnicoTable<>(getColunasDocumentos());
            tableOutrosDocumentos.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        alterarDocumento();
                    }
                }
            });
        }
        return tableOutrosDocumentos;
    }

    public List<UnicoTableModelTwoColuna> getColunasDocumentos() {

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoDateTableCellRenderer("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return colunas;
    }

    public UnicoButton getBotaoAlterarDocumento() {
        if (botaoAlterarDocumento == null) {
            botaoAlterarDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoAlterarDocumento.addActionListener(e -> alterarDocumento());
        }
        return botaoAlterarDocumento;
    }

    public UnicoButton getBotaoExcluirDocumento() {
        if (botaoExcluirDocumento == null) {
            botaoExcluirDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluirDocumento.addActionListener(e -> excluirDocumentosSelecionados());
        }
        return botaoExcluirDocumento;
    }

    public void excluirDocumentosSelecionados() {

        int[] linhas = getTableOutrosDocumentos().getSelectedRows();

        if (linhas.length > 0) {

            int opcao = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            if (opcao == JOptionPane.CANCEL_OPTION) {
                return;
            }

            List<ConhecimentoOutrosDocumentos> exclusaoLista = new ArrayList<>();
            for (int linha : linhas) {
                exclusaoLista.add(getTableOutrosDocumentos().getFonteDados().get(linha));
            }
            for (ConhecimentoOutrosDocumentos outroDocumento : exclusaoLista) {
                getTableOutrosDocumentos().getFonteDados().remove(outroDocumento);
            }
        }

        getTableOutrosDocumentos().fireTableDataChanged();
        limparCamposOutrosDocumentos();
    }

    public void limparCamposOutrosDocumentos() {
        documento = null;
        getComboModeloDocumento().setValor(DocumentoOriginarioConhecimento.DECLARACAO);
        getEditDescricaoDocumento().setValor(null);
        getEditNumeroDocumento().setValor(null);
        getEditDataEmissaoDocumento().setValor(null);
        getEditValorDocumento().setValor(null);
        getComboModeloDocumento().requestFocus();
    }

    public UnicoButton getBotaoGravarDocumento() {
        if (botaoGravarDocumento == null) {
            botaoGravarDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoGravarDocumento.addActionListener(e -> gravarDocumento());
        }
        return botaoGravarDocumento;
    }

    public void gravarDocumento() {
        if (getComboModeloDocumento().getValor() == null) {
            getComboModeloDocumento().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        if (documento == null) {
            documento = new ConhecimentoOutrosDocumentos();
            getTableOutrosDocumentos().getModelo().add(documento);
        }
        documento.setDocumentoOriginario(getComboModeloDocumento().getValor());
        documento.setDescricaoDocumento(getEditDescricaoDocumento().getValorString());
        documento.setNumero(getEditNumeroDocumento().getValorString());
        documento.setDataEmissao(getEditDataEmissaoDocumento().getLocalDate());
        documento.setValorDocumento(getEditValorDocumento().getValor());

        getTableOutrosDocumentos().fireTableDataChanged();
        limparCamposOutrosDocumentos();
    }

    public UnicoButton getBotaoIncluirDocumento() {
        if (botaoIncluirDocumento == null) {
            botaoIncluirDocumento = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirDocumento.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirDocumento.addActionListener(e -> limparCamposOutrosDocumentos());
        }
        return botaoIncluirDocumento;
    }

    public UnicoEnumComboBox<DocumentoOriginarioConhecimento> getComboModeloDocumento() {
        if (comboModeloDocumento == null) {
            comboModeloDocumento = new UnicoEnumComboBox<>(DocumentoOriginarioConhecimento.class, XorStringDecoderA.decode(""));
            comboModeloDocumento.setValorDefault(DocumentoOriginarioConhecimento.DECLARACAO);
            // the description field is only editable for the OUTROS model
            comboModeloDocumento.addItemListener(e -> {
                boolean habilita = comboModeloDocumento.getValor() != null && comboModeloDocumento.getValor().equals(DocumentoOriginarioConhecimento.OUTROS);
                getEditDescricaoDocumento().setEnabled(habilita);
                if (!habilita) {
                    getEditDescricaoDocumento().setValor("");
                }
            });
        }
        return comboModeloDocumento;
    }

    public UnicoDateField getEditDataEmissaoDocumento() {
        if (editDataEmissaoDocumento == null) {
            editDataEmissaoDocumento = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataEmissaoDocumento;
    }

    public UnicoTextField getEditDescricaoDocumento() {
        if (editDescricaoDocumento == null) {
            editDescricaoDocumento = new UnicoTextField(100, XorStringDecoderA.decode(""));
            editDescricaoDocumento.setEnabled(false);
        }
        return editDescricaoDocumento;
    }

    public UnicoTextField getEditNumeroDocumento() {
        if (editNumeroDocumento == null) {
            editNumeroDocumento = new UnicoTextField(20, XorStringDecoderA.decode(""));
            editNumeroDocumento.setApenasNumeros(true);
        }
        return editNumeroDocumento;
    }

    public UnicoNumberField getEditValorDocumento() {
        if (editValorDocumento == null) {
            editValorDocumento = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editValorDocumento;
    }

    public void alterarDocumento() {
        if (getTableOutrosDocumentos().getSelectedRow() >= 0) {
            documento = getTableOutrosDocumentos().getModelo().get(getTableOutrosDocumentos().getSelectedRow());
            getComboModeloDocumento().setValor(documento.getDocumentoOriginario());
            getEditDescricaoDocumento().setValor(documento.getDescricaoDocumento());
            getEditNumeroDocumento().setValor(documento.getNumero());
            getEditDataEmissaoDocumento().setValor(documento.getDataEmissao());
            getEditValorDocumento().setValor(documento.getValorDocumento());
            getComboModeloDocumento().requestFocus();
        }
    }

    // OBSERVAÇÕES CONTRIBUINTE -----------------------------------------------------------------------------------------


    public UnicoFormPanel getPanelObservacoesContribuinte(){
        if (panelObservacoesContribuinte == null){
            panelObservacoesContribuinte = new UnicoFormPanel();
            panelObservacoesContribuinte.add(XorStringDecoderA.decode(""), getFormObservacaoContribuinte(), true);
            panelObservacoesContribuinte.add(XorStringDecoderA.decode(""),getTablePanelObservacoesContribuinte(), true);

        }
        return  panelObservacoesContribuinte;
    }

    public UnicoForm getFormObservacaoContribuinte() {
        if (formObservacaoContribuinte == null) {
            formObservacaoContribuinte = new UnicoForm(XorStringDecoderA.decode(""));
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboNomeCampoObservacao(),30,false,false);
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorCampoTexto(),30,false,false);
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorCampoNumerico(),30,false,false);
            formObservacaoContribuinte.addFormComponente(XorStringDecoderA.decode(""),getBotaoOkObservacaoContribuinte(),10,true);
        }
        return formObservacaoContribuinte;
    }

    public UnicoTableBotoesPanel getTablePanelObservacoesContribuinte() {
        if(tablePanelObservacoesContribuinte == null) {
            tablePanelObservacoesContribuinte = new UnicoTableBotoesPanel();
            tablePanelObservacoesContribuinte.setTable(getTableObservacoesContribuinte());
            tablePanelObservacoesContribuinte.addBotao(getBotaoIncluirObservacaoContribuinte());
            tablePanelObservacoesContribuinte.addBotao(getBotaoAlterarObservacaoContribuinte());
            tablePanelObservacoesContribuinte.addBotao(getBotaoExcluirObservacaoContribuinte());
        }
        return  tablePanelObservacoesContribuinte;
    }

    public UnicoTable<ConhecimentoObsContribuinte> getTableObservacoesContribuinte() {
        if(tableObservacoesContribuinte == null) {
            tableObservacoesContribuinte = new UnicoTable<>(getColunasObservacoesContribuinte());
            tableObservacoesContribuinte.setPreferredScrollableViewportSize(new Dimension(500, 150));
            tableObservacoesContribuinte.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked (MouseEvent e){
                    super.mouseClicked(e);
                    if(e.getClickCount() >= 2) {
                        alterarObservacaoContribuinte();
                    }
                }
            });
        }
        return  tableObservacoesContribuinte;
    }

    private List<UnicoTableModelTwoColuna> getColunasObservacoesContribuinte() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return  colunas;
    }
}
