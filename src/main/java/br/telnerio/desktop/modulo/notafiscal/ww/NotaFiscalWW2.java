package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.PendenciaRps;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.modulo.expedicao.componentes.ComponenteConferencia;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.time.LocalDate;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class NotaFiscalWW2 extends JanelaTrabalharCom<NotaFiscalRN> {

    private final TipoNotaFiscal tipoDocumento;
    private final String tituloTransacao;
    private JLabel lbAmbienteNfe;
    private JLabel lbStatusServicoNFe;

    private boolean incluir;
    private Usuario usuario;
    private UnicoCheckBox checkListarItens;

    private UnicoButton btnImportar;
    private UnicoButton btnTransmitir;

    private UnicoMenuItem btnObservacoesFiscais;
    private UnicoMenuItem btnCartaCorrecao;
    private UnicoMenuItem btnImpressaoCartaCorrecao;
    private UnicoMenuItem btnImprimirDanfe;
    private UnicoMenuItem btnPreVisualizarDanfe;
    private UnicoMenuItem btnAtualizarStatus;
    private UnicoMenuItem btnInutilizarNumeracao;
    private UnicoMenuItem btnInutilizarNumeracaoNfse;
    private UnicoMenuItem btnConsultarInutilizacoes;
    private UnicoMenuItem btnConsultarNfe;
    private UnicoMenuItem btnValidarXmlNfe;
    private UnicoMenuItem btnEnviarEmailSelecao;
    private UnicoMenuItem btnEnviarEmailNfe;
    private UnicoMenuItem btnEnviarEmailNfse;
    private UnicoMenuItem btnEnviarWhatsApp;
    private UnicoMenuItem btnSalvarXml;
    private UnicoMenuItem btnSalvarXmlNfse;
    private UnicoMenuItem btnConsultarDocumentosDestinados;
    private UnicoMenuItem btnConhecimentosRelacionados;

    private UnicoMenuItem btnAtualizaStatusNfse;
    private UnicoMenuItem btnImprimirNfse;
    private UnicoMenuItem btnImportarRetornoNfse;
    private UnicoMenuItem btnRetransmitirNfse;

    private UnicoMenuItem btnImportarAIDFs;
    private UnicoMenuItem btnRastreabilidade;
    private UnicoMenuItem btnDevolucao;
    private UnicoMenuItem btnEntregaRetirada;
    private UnicoMenuItem btnDevolucaoCompleta;
    private UnicoMenuItem btnTransferencia;
    private UnicoMenuItem btnPrecificarNota;
    private UnicoMenuItem btnTransmitirEpec;
    private UnicoMenuItem btnAcertoConsignacao;
    private UnicoMenuItem btnGestaoCustoPreco;
    private UnicoSplitButton btnMenuNFe;
    private UnicoSplitButton btnMenuNFSe;
    private UnicoSplitButton btnMenuOutrasOpcoes;

    private Long idTransacaoFinanceira;

    private UnicoTablePanel<NotaFiscalItemRN> tableItens;
    private UnicoButton btnVariacoes;
    private UnicoButton btnNumeroSerie;
    private ComponenteConferencia botaoMenuConferencia;

    private UnicoEnumComboBox<StatusConferencia> comboConferencia;
    private UnicoEnumComboBox<EnumSimNao> comboPrecoPendente;
    private UnicoEnumComboBox<PendenciaRps> comboPendenciaRps;
    private UnicoEnumComboBox<StatusNotaFiscalConsignacaoEntrada> comboConsignacao;
    private UnicoDateField txtDataDe;
    private UnicoDateField txtDataAte;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoAutoCompletionComboBox comboCidade;
    private UnicoAutoCompletionComboBox comboEstado;

    private boolean mei;

    private UnicoSplitButton botaoIncluir;
    private UnicoButton botaoIncluirNotaFiscal;
    private UnicoButton botaoIncluirMEI;

    public NotaFiscalWW2(final TipoNotaFiscal tipoNotaFiscal) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        ClassificacaoTributariaIbsCbsRN.getInstance().validarLicenciamento(Contexto.getInstance().getFilial());

        this.tipoDocumento = tipoNotaFiscal;
        this.tituloTransacao = tipoDocumento.getTituloView();

        setId(tipoDocumento.getTituloWW());
        setTitulo(tipoDocumento.getTituloWW());
        getTablePanel().setGridControler(NotaFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao(), this.tipoDocumento));
        setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        setBtnImprimirVisible(!isNotaEntrada() || !LicencaManager.getInstance().isStart());

        if (LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj()) && isNotaSaida()) {
            getBtnIncluir().setVisible(false);
        }

        montaJanela();
        configurarTable();
        getTablePanel().setColunasCustomizavel(NotaFiscalRN.getInstance().getColunaGridCustomizavelNotaFiscalWW2(tipoNotaFiscal));
        getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid());

        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(NotaFiscalRN.getInstance().getColunaGridCustomizavelNotaFiscalWW2(tipoNotaFiscal));
        }

        if (LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj()) && isNotaSaida()) {
            addButtonAcao(getBotaoIncluir(), 0);
        }

        if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) {
            adicionarImpressaoContrato();
        }

        adicionarImpressaoDanfe();

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            adicionarImpressaoEspelhoNota();
        }

        adicionarImpressaoPadraoNota();
        adicionarImpressaoEtiquetaProduto();
        adicionarImpressaoBoleto();
        adicionarImpressaoEtiquetaVolume();
        adicionarImpressaoEtiquetaDanfeSimplificada();
        adicionarImpressaoEtiquetaIdentificacaoVenda();
        addButtonAcao(getBtnImportar());
        addButtonAcao(getBtnTransmitir());
        addButtonAcao(getBtnMenuNFe());
        addButtonAcao(getBtnMenuNFSe());

        if ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 907))
                || (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal) && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),906))) {
            addButtonAcao(getBotaoMenuConferencia());
        }

        addButtonAcao(getBtnMenuOutrasOpcoes());

        if (!TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 594)) {
            getTablePanel().doUseTotalizador(true);
        }

        addComponenteRodape(getLbAmbienteNfe());
        addComponenteRodape(getLbStatusServicoNFe());

        createPanelFiltro();
        addPainelTrabalho(getTableItens(), 2);

        getTableItens().setVisible(false);
        getTableItens().addComponenteCabecalho(getBtnVariacoes());
        getTableItens().addComponenteCabecalho(getBtnNumeroSerie());

        getAmbienteNFe();

        if (NotaFiscalRN.getInstance().possuiNotaComStatusEpec()) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private UnicoTablePanel<NotaFiscalItemRN> getTableItens() {
        if (tableItens == null) {
            this.tableItens = new UnicoTablePanel<>();
            this.tableItens.setPreferredSize(new Dimension(1024, 10));
            tableItens.setGridControler(NotaFiscalItemRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            this.tableItens.createTable();
        }

        return tableItens;
    }

    public UnicoSplitButton getBotaoIncluir() {
        if (botaoIncluir == null) {
            botaoIncluir = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluir.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluir.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            botaoIncluir.add(getBotaoIncluirMEI());
            botaoIncluir.add(getBotaoIncluirNotaFiscal());
        }

        return botaoIncluir;
    }

    public UnicoButton getBotaoIncluirNotaFiscal() {
        if (this.botaoIncluirNotaFiscal == null) {
            this.botaoIncluirNotaFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirNotaFiscal.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.botaoIncluirNotaFiscal.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = -6158159018883525486L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        mei = false;
                        incluir();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }

            });
        }

        return this.botaoIncluirNotaFiscal;
    }

    public UnicoButton getBotaoIncluirMEI() {
        if (this.botaoIncluirMEI == null) {
            this.botaoIncluirMEI = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.botaoIncluirMEI.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.botaoIncluirMEI.addActionListener(new AbstractAction() {

                public static final long serialVersionUID = -6158159018883525486L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        mei = true;
                        incluir();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }

            });
        }

        return this.botaoIncluirMEI;
    }

    private void filtroDataAtual(final LocalDate data) {
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 410)) {
            getTablePanel().getGridControler().limparCondicoes();
            getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, data));

            if (isAcessoCliente() && isNotaSaida() && !Util.longNullOuZero(getUsuario().getIdEntidade())) {
                getTablePanel().getGridControler().addReferencia(new Referencia(XorStringDecoderA.decryptWithFixedKey("")));
                getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.IGUAL, getUsuario().getIdEntidade()));
            }

            atualizaTabela();
        }
    }

}
