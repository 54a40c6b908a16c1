package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnteriorSimplificado;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteLacre;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoPrestacao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private UnicoTextField editChaveDocumentoAnteriorSimplificado;
    private UnicoEnumComboBox<TipoPrestacao> comboTipoPrestacaoDocumentoAnteriorSimplificado;
    private int idxDocumentoAnteriorSimplificado = -1;
    private UnicoTable<ConhecimentoComponente> tableComponentes;
    private UnicoPromptTextFieldProduto editServicoComponente;
    private UnicoNumberField editValorComponente;
    private UnicoButton botaoIncluirComponente;
    private UnicoButton botaoAlterarComponente;
    private UnicoButton botaoExcluirComponente;
    private UnicoButton botaoGravarComponente;
    private ConhecimentoComponente componente;
    private UnicoTable<ConhecimentoTransporteLacre> tableLacres;
    private UnicoTextField editLacre;
    private UnicoButton botaoExcluirLacre;
    private UnicoButton botaoGravarLacre;

    private void gravarDocumentoAnteriorSimplificado() {

        if (getTableEntrega().getSelectedRow() == -1) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        // the access key must have 44 digits and end with a valid check digit
        String chaveAcesso = Util.apenasNumeros(this.getEditChaveDocumentoAnteriorSimplificado().getValorString());
        if (chaveAcesso.length() != 44
                || !chaveAcesso.endsWith(
                Util.digitoVerificador(chaveAcesso.substring(
                        0, chaveAcesso.length() - 1), 1))) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            UtilDesktop.setFocoNoComponente(this.getEditChaveDocumentoAnteriorSimplificado());
            return;
        }

        if (this.getComboTipoPrestacaoDocumentoAnteriorSimplificado().getValor() == null) {
            UtilDesktop.setFocoNoComponente(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado());
            return;
        }

        ConhecimentoTransporteDocumentoAnteriorSimplificado cteDocAnt = this.idxDocumentoAnteriorSimplificado > -1
                ? this.getTableDocumentosAnterioresSimplificado().getObjeto(this.idxDocumentoAnteriorSimplificado)
                : new ConhecimentoTransporteDocumentoAnteriorSimplificado();

        if (TipoPrestacao.PARCIAL.equals(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado().getValor())) {

            JanelaChaveNfe janela = new JanelaChaveNfe();
            janela.setArrayChaves(cteDocAnt.getChaveAcessoNFes());

            janela.setVisible(true);

            if (janela.isOk()) {
                cteDocAnt.setChaveAcessoNFes(janela.getArrayChaves());
            }

            if (Util.arrayNullOrEmpty(cteDocAnt.getChaveAcessoNFes())) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                UtilDesktop.setFocoNoComponente(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado());
                return;
            }
        }

        cteDocAnt.setChaveAcesso(this.getEditChaveDocumentoAnteriorSimplificado().getValorString());
        cteDocAnt.setTipoPrestacao(this.getComboTipoPrestacaoDocumentoAnteriorSimplificado().getValor());

        if (idxDocumentoAnteriorSimplificado == -1) {
            this.getTableDocumentosAnterioresSimplificado().getFonteDados().add(cteDocAnt);
        }

        this.getTableDocumentosAnterioresSimplificado().fireTableDataChanged();
        this.limparCamposDocumentoAnteriorSimplificado();
    }

    public UnicoTextField getEditChaveDocumentoAnteriorSimplificado() {

        if (editChaveDocumentoAnteriorSimplificado == null) {
            editChaveDocumentoAnteriorSimplificado = new UnicoTextField(44, "");
            editChaveDocumentoAnteriorSimplificado.setApenasNumeros(true);
        }

        return editChaveDocumentoAnteriorSimplificado;
    }

    public UnicoEnumComboBox<TipoPrestacao> getComboTipoPrestacaoDocumentoAnteriorSimplificado() {

        if (comboTipoPrestacaoDocumentoAnteriorSimplificado == null) {
            comboTipoPrestacaoDocumentoAnteriorSimplificado = new UnicoEnumComboBox<TipoPrestacao>(TipoPrestacao.class, "");
        }

        return comboTipoPrestacaoDocumentoAnteriorSimplificado;
    }

    public UnicoTable<ConhecimentoComponente> getTableComponentes() {

        if (tableComponentes == null) {
            tableComponentes = new UnicoTable<>(this.getColunasTableComponentes());
            tableComponentes.getColumnModel().getColumn(0).setPreferredWidth(15);
            tableComponentes.getColumnModel().getColumn(1).setPreferredWidth(250);
            tableComponentes.getColumnModel().getColumn(2).setPreferredWidth(15);

            tableComponentes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        ConhecimentoTransporteView.this.alterarComponenteSelecionado();
                    }
                }
            });
        }

        return tableComponentes;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableComponentes() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        return lista;
    }

    public UnicoPromptTextFieldProduto getEditServicoComponente() {

        if (editServicoComponente == null) {
            editServicoComponente = new UnicoPromptTextFieldProduto(null);
            editServicoComponente.setValidaComponenteAoGravar(false);
            editServicoComponente.setObrigatorio(true);

            editServicoComponente.addPromptListener(object -> {
                BigDecimal valor = BigDecimal.ZERO;
                if (object != null) {
                    valor = object.getPreco();
                }
                ConhecimentoTransporteView.this.getEditValorComponente().setValor(valor);
            });
        }

        return editServicoComponente;
    }

    public UnicoNumberField getEditValorComponente() {

        if (editValorComponente == null) {
            editValorComponente = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorComponente.setValidaComponenteAoGravar(false);
            editValorComponente.setObrigatorio(true);
        }

        return editValorComponente;
    }

    public UnicoButton getBotaoAlterarComponente() {

        if (botaoAlterarComponente == null) {
            botaoAlterarComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarComponente.setNomeAcao(XorStringDecoderA.decode(""));

            botaoAlterarComponente.addActionListener(e -> ConhecimentoTransporteView.this.alterarComponenteSelecionado());
        }

        return botaoAlterarComponente;
    }

    public UnicoButton getBotaoExcluirComponente() {

        if (botaoExcluirComponente == null) {
            botaoExcluirComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirComponente.setNomeAcao(XorStringDecoderA.decode(""));

            botaoExcluirComponente.addActionListener(e -> {
                try {
                    ConhecimentoTransporteView.this.excluirComponentesSelecionados();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return botaoExcluirComponente;
    }

    public UnicoButton getBotaoGravarComponente() {

        if (botaoGravarComponente == null) {
            botaoGravarComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarComponente.setNomeAcao(XorStringDecoderA.decode(""));

            botaoGravarComponente.addActionListener(e -> {
                try {
                    ConhecimentoTransporteView.this.gravarComponente();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }

        return botaoGravarComponente;
    }

    public UnicoButton getBotaoIncluirComponente() {

        if (this.botaoIncluirComponente == null) {
            this.botaoIncluirComponente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirComponente.setNomeAcao(XorStringDecoderA.decode(""));

            this.botaoIncluirComponente.addActionListener(e -> ConhecimentoTransporteView.this.limparCamposComponentes());
        }

        return botaoIncluirComponente;
    }

    public void gravarComponente() throws UnicoMensagemUsuarioException {

        if (this.isSimplificado() && this.getTableEntrega().getSelectedRow() == -1) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (this.getEditServicoComponente().getValor() == null) {
            getEditServicoComponente().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (this.getEditValorComponente().getValor() == null ||
                this.getEditValorComponente().getValor().compareTo(BigDecimal.ZERO) == 0) {
            getEditValorComponente().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        if (componente == null) {
            componente = new ConhecimentoComponente();
            getTableComponentes().getModelo().add(componente);
        }

        componente.setCodigoServico(this.getEditServicoComponente().getValor().getCodigo());
        componente.setIdServico(this.getEditServicoComponente().getValor().getId());
        componente.setDescricaoServico(this.getEditServicoComponente().getValor().getNome());
        componente.setValor(this.getEditValorComponente().getValor());
        this.getTableComponentes().fireTableDataChanged();
        if (!isSimplificado()) {
            this.atualizaValorServico();
        }
        this.limparCamposComponentes();
    }

    private void atualizaValorServico() throws UnicoMensagemUsuarioException {

        List<ConhecimentoComponente> objetos;
        if ((objetos = this.getTableComponentes().getFonteDados()) != null) {

            BigDecimal valor = BigDecimal.ZERO;
            for (ConhecimentoComponente componente : objetos) {
                valor = valor.add(componente.getValor());
            }

            this.getEditValorPrestacaoServico().setValor(valor);
            this.calcularImpostos();
            this.geraFinanceiro(true);
            this.gerarObservacaoFixa();
        }
    }

    public void alterarComponenteSelecionado() {

        if (getTableComponentes().getSelectedRow() >= 0) {
            componente = getTableComponentes().getModelo().get(getTableComponentes().getSelectedRow());
            this.getEditServicoComponente().setValor(componente.getIdServico());
            this.getEditValorComponente().setValor(componente.getValor());
            this.getEditServicoComponente().requestFocus();
        }
    }

    public void excluirComponentesSelecionados() throws UnicoMensagemUsuarioException {

        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
            return;
        }

        int[] linhas;
        if ((linhas = this.getTableComponentes().getSelectedRows()).length > 0) {

            List<ConhecimentoComponente> objetos = new ArrayList<>();
            for (int linha : linhas) {
                objetos.add(this.getTableComponentes().getFonteDados().get(linha));
            }

            for (ConhecimentoComponente componente : objetos) {
                this.getTableComponentes().getFonteDados().remove(componente);
            }
        }

        this.getTableComponentes().fireTableDataChanged();
        this.atualizaValorServico();
        limparCamposComponentes();
    }

    public void limparCamposComponentes() {

        componente = null;
        this.getEditServicoComponente().setValor((Long) null);
        this.getEditServicoComponente().setValor((Produto) null);
        this.getEditValorComponente().setValor(BigDecimal.ZERO);
        this.getEditServicoComponente().requestFocus();
    }

    public UnicoTable<ConhecimentoTransporteLacre> getTableLacres() {

        if (tableLacres == null) {
            tableLacres = new UnicoTable<>(this.getColunasTableLacres());
            tableLacres.getColumnModel().getColumn(0).setPreferredWidth(50);
        }

        return tableLacres;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableLacres() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return lista;
    }

    public UnicoTextField getEditLacre() {

        if (editLacre == null) {
            editLacre = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }

        return editLacre;
    }

    public UnicoButton getBotaoExcluirLacre() {

        if (botaoExcluirLacre == null) {
            botaoExcluirLacre = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.EXCLUIR);
            botaoExcluirLacre.setNomeAcao(XorStringDecoderA.decode(""));

            botaoExcluirLacre.addActionListener(e -> ConhecimentoTransporteView.this.excluirLacresSelecionados());
        }

        return botaoExcluirLacre;
    }

    public void excluirLacresSelecionados() {

        if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode("")) == JOptionPane.CANCEL_OPTION) {
            return;
        }

        int[] linhas;
        if ((linhas = this.getTableLacres().getSelectedRows()).length > 0) {

            List<ConhecimentoTransporteLacre> objetos = new ArrayList<>();
            for (int linha : linhas) {
                objetos.add(getTableLacres().getFonteDados().get(linha));
            }

            for (ConhecimentoTransporteLacre nota : objetos) {
                this.getTableLacres().getFonteDados().remove(nota);
            }
        }

        this.getTableLacres().fireTableDataChanged();
        this.limparCamposLacre();
    }

    public void limparCamposLacre() {

        this.getEditLacre().setValor(null);
        this.getEditLacre().requestFocus();
    }

    public UnicoButton getBotaoGravarLacre() {

        if (botaoGravarLacre == null) {
            botaoGravarLacre = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarLacre.setNomeAcao(XorStringDecoderA.decode(""));

            botaoGravarLacre.addActionListener(e -> ConhecimentoTransporteView.this.gravarLacre());
        }

        return botaoGravarLacre;
    }

    public void gravarLacre() {

        if (this.getEditLacre().getValor() == null || this.getEditLacre().getValorString().trim().isEmpty()) {
            getEditLacre().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }

        ConhecimentoTransporteLacre lacre = new ConhecimentoTransporteLacre();
        lacre.setNumeroLacre(this.getEditLacre().getValorString());
        getTableLacres().getModelo().add(lacre);
        this.getTableLacres().fireTableDataChanged();
        this.limparCamposLacre();
    }
}
