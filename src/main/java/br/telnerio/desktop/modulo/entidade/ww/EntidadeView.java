package br.telnerio.desktop.modulo.entidade.ww;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.ContatoEntidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeCondicaoPagamento;
import br.telnerio.commons.domain.pojo.EntidadeDependente;
import br.telnerio.commons.domain.pojo.EntidadeEnderecoAdicional;
import br.telnerio.commons.domain.pojo.EntidadeFinalizador;
import br.telnerio.commons.domain.pojo.EntidadeImagem;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoHistorico;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.pojo.enuns.Sexo;
import br.telnerio.commons.domain.pojo.enuns.TipoAvisoFinalizacaoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoWhatsapp;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoImagePanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelDetail;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.modulo.financeiro.ww.PanelConsultaDocumentosPorCliente;
import java.time.LocalDate;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.conciliacaorecebimento.IntegracaoConciliacaoRecebimento;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.ibge.ConsultaCidadeIBGE;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.EntidadeAnexo;
import br.telnerio.commons.domain.pojo.EntidadeBiometria;
import br.telnerio.commons.domain.pojo.EntidadeCidadeAtendida;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.MotivoBloqueioCliente;
import br.telnerio.commons.domain.pojo.PojoDetailList;
import br.telnerio.commons.domain.pojo.TipoHistoricoContato;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.crm.TipoContato;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.EntidadeContatoCotacaoGrupo;
import br.telnerio.commons.domain.pojo.entidade.EntidadeSPCHistorico;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.EstadoCivil;
import br.telnerio.commons.domain.pojo.enuns.GrauParentesco;
import br.telnerio.commons.domain.pojo.enuns.MarcaLeitorBiometrico;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEndereco;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoSPC;
import br.telnerio.commons.domain.pojo.enuns.TipoTomadorServico;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumentoHistoricoEntrega;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ClassificacaoRotaCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeSPCHistoricoCommonRN;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.MotivoBloqueioClienteRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.TipoComissaoRN;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeFinalizadorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeTipoUnidadeMedidaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.GrupoFornecedorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoHistoricoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.MetaVendaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoHistoricoContatoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaDocumentoHistoricoEntregaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.IncentivoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.EnumCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCondicaoPagamento;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.cadastros.ww.RegistroBiometriaView;
import br.telnerio.desktop.modulo.expedicao.ww.JanelaHistoricoBaixaCarga;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaConsultaContribuinte;
import br.telnerio.desktop.modulo.produto.ww.PanelPautaEntidade;
import br.telnerio.desktop.sistema.JanelaTransacaoImpressao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import unnamed.IIiIIiiiiiiII;
import unnamed.StringDecoder;
import unnamed.XorStringDecoderA;
import static unnamed.XorStringDecoderA.tr;

/**
 * Form panel bound to Entidade. It holds the input widgets, detail tables, their buttons and the
 * detail objects kept between actions for one entity record.
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class EntidadeView extends UnicoFormPanel<Entidade>  {

	/**
	 * This constant is read by Java serialization when the panel is serialized. Changing its value
	 * makes instances written under the old value fail to deserialize with InvalidClassException.
	 */
	public static final long serialVersionUID = -2308543902157879815L;

	/**
	 * Evaluated once, when the panel is built, because the field is final and set at its
	 * declaration. A form left open past midnight keeps the earlier date, so anything compared
	 * with HOJE uses the day the panel opened, not the current one.
	 */
	private final LocalDate HOJE = DataHoraFactory.getData();

	private UnicoButton btnIncluirHistorico, btnAlterarHistorico, btnExcluirHistorico, btnGravarHistorico;

	private UnicoButton btnIncluirDependente, btnAlterarDependente, btnExcluirDependente, btnGravarDependente, btnExcluiLimiteFormaPagamento;


	private UnicoPromptTextFieldEntidade cbxDependentes;
	private UnicoCheckBox chkInativo;

	private UnicoComboBox cbxGrauParentesco;


	private UnicoCheckBox chkBloquearCredito,
			 chkProspect, chkCliente, chkAdquirente, chkDestacarIcmsSt, chkFornecedor,
			chkSeguradora, chkRepresentante, chkGarcom,
			chkPortador, chkTecnico, chkTransportadora, chkComprador, chkFabricante, chkMotorista, chkRepositor, chkComissionado;

	private UnicoCheckBox chkEnviaMobile;


	private UnicoAutoCompletionComboBox comboCidade, comboCidadeCobranca, comboCidadeEntrega, comboCidadeNatural, comboCidadeTrabalho, comboCidadeAdicional;

    public UnicoComboBox getCbxGrauParentesco() {
        if(cbxGrauParentesco == null) {
            cbxGrauParentesco = new UnicoEnumComboBox<>(GrauParentesco.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return cbxGrauParentesco;
    }

    public UnicoCheckBox getChkEnviaMobile() {
        if(chkEnviaMobile == null) {
            chkEnviaMobile = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkEnviaMobile;
    }

    private UnicoButton getBtnIncluirDependente() {
        if(btnIncluirDependente == null) {
            btnIncluirDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirDependente.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirDependente.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnIncluirDependente.setHorizontalTextPosition(SwingConstants.CENTER);
            btnIncluirDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirDependente.addActionListener(evt -> limparCamposDependente());
        }
        return btnIncluirDependente;
    }

    private UnicoButton getBtnAlterarHistorico() {
        if(btnAlterarHistorico == null) {
            btnAlterarHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarHistorico.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarHistorico.addActionListener(evt -> alterarHistoricoContato());
        }
        return btnAlterarHistorico;
    }

    private UnicoButton getBtnAlterarDependente() {
        if(btnAlterarDependente == null) {
            btnAlterarDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarDependente.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarDependente.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnAlterarDependente.setHorizontalTextPosition(SwingConstants.CENTER);
            btnAlterarDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnAlterarDependente.addActionListener(evt -> alterarDependente());
        }
        return btnAlterarDependente;
    }

    private UnicoButton getBtnExcluirDependente() {
        if(btnExcluirDependente == null) {
            btnExcluirDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirDependente.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirDependente.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluirDependente.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluirDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirDependente.addActionListener(evt -> excluirDependente());
        }
        return btnExcluirDependente;
    }

    private UnicoButton getBtnExcluirHistorico() {
        if(btnExcluirHistorico == null) {
            btnExcluirHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirHistorico.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirHistorico.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluirHistorico.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluirHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnExcluirHistorico.addActionListener(evt -> excluirHistoricoContato());
        }
        return btnExcluirHistorico;
    }

    private UnicoButton getBtnGravarDependente() {
        if(btnGravarDependente == null) {
            btnGravarDependente = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
            btnGravarDependente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnGravarDependente.addActionListener(evt -> {
                try {
                    gravarDependente();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnGravarDependente;
    }

    private UnicoButton getBtnGravarHistorico() {
        if(btnGravarHistorico == null) {
            btnGravarHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR) {
                @Override
                public void setEnabled(boolean enabled) {
                    // Habilitado conforme o estado da inclusão/alteração do histórico, ignorando o valor recebido
                    super.setEnabled(isBtnInserirHistoricoEnabled() || isBtnAlterarHistoricoEnabled());
                }
            };
            btnGravarHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnGravarHistorico.addActionListener(evt -> gravarHistoricoContato());
        }
        return btnGravarHistorico;
    }

    private UnicoButton getBtnIncluirHistorico() {
        if(btnIncluirHistorico == null) {
            btnIncluirHistorico = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirHistorico.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirHistorico.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnIncluirHistorico.setHorizontalTextPosition(SwingConstants.CENTER);
            btnIncluirHistorico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            btnIncluirHistorico.addActionListener(evt -> limparCamposHistorico());
        }
        return btnIncluirHistorico;
    }

    public UnicoCheckBox getChkInativo() {
        if(chkInativo == null) {
            chkInativo = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkInativo;
    }

    public UnicoCheckBox getChkBloquearCredito() {
        if(chkBloquearCredito == null) {
            chkBloquearCredito = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI("")) {
                @Override
                public void setSelected(boolean selecionado) {
                    super.setSelected(selecionado);
                    getLabelStatusBloqueio().setText(selecionado ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    getBtnAplicarBloqueio().setText(selecionado ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    getBtnAplicarBloqueio().setToolTipText(selecionado ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    getComboMotivoBloqueio().setCarregarComboboxListener(() -> MotivoBloqueioClienteRN.getInstance().getSelectComboPorSituacao(isSituacaoBloqueio()));
                }
            };
            chkBloquearCredito.setText(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE) ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkBloquearCredito.setVisible(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE));
        }
        return chkBloquearCredito;
    }

    public UnicoCheckBox getChkCliente() {
        if(chkCliente == null) {
            chkCliente = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkCliente.setText("");
            chkCliente.addItemListener(evt -> {
                getComboCondicaoPagamento().atualizaDados();
                getComboTipoDocumento().atualizaDados();
            });
        }
        return chkCliente;
    }

    public UnicoCheckBox getChkAdquirente() {
        if(chkAdquirente == null) {
            chkAdquirente = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkAdquirente.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkAdquirente.addItemListener(evt -> getComboTipoPessoa().setValor(TipoPessoa.JURIDICA));
        }
        return chkAdquirente;
    }

    UnicoCheckBox getChkProspect() {
        if(chkProspect == null) {
            chkProspect = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkProspect;
    }

    public UnicoCheckBox getChkDestacarIcmsSt() {
        if(chkDestacarIcmsSt == null) {
            chkDestacarIcmsSt = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkDestacarIcmsSt.setValorDefault(1);
            chkDestacarIcmsSt.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkDestacarIcmsSt;
    }

    public UnicoCheckBox getChkFornecedor() {
        if(chkFornecedor == null) {
            chkFornecedor = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkFornecedor.setText("");
            chkFornecedor.addItemListener(evt -> {
                getComboCondicaoPagamento().atualizaDados();
                getComboTipoDocumento().atualizaDados();
            });
        }
        return chkFornecedor;
    }

    public UnicoCheckBox getChkSeguradora() {
        if(chkSeguradora == null) {
            chkSeguradora = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkSeguradora.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkSeguradora;
    }

    public UnicoCheckBox getChkRepresentante() {
        if(chkRepresentante == null) {
            chkRepresentante = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkRepresentante.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkRepresentante;
    }

    public UnicoCheckBox getChkGarcom() {
        if(chkGarcom == null) {
            chkGarcom = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkGarcom.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkGarcom;
    }

    public UnicoCheckBox getChkTecnico() {
        if(chkTecnico == null) {
            chkTecnico = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkTecnico.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkTecnico;
    }

    public UnicoCheckBox getChkTransportadora() {
        if(chkTransportadora == null) {
            chkTransportadora = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkTransportadora.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkTransportadora;
    }

    public UnicoCheckBox getChkComprador() {
        if(chkComprador == null) {
            chkComprador = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkComprador.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkComprador;
    }

    public UnicoCheckBox getChkFabricante() {
        if(chkFabricante == null) {
            chkFabricante = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            chkFabricante.setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return chkFabricante;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if(comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            // Carrega apenas as cidades do estado selecionado
            comboCidade.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstado().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
            comboCidade.setLoadDataOnFocus(true);
            
        }
        return comboCidade;
    }

    public UnicoAutoCompletionComboBox getComboCidadeCobranca() {
        if(comboCidadeCobranca == null) {
            comboCidadeCobranca = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            comboCidadeCobranca.setLoadDataOnFocus(true);
            comboCidadeCobranca.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstadoCobranca().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
        }
        return comboCidadeCobranca;
    }

    public UnicoAutoCompletionComboBox getComboCidadeAdicional() {
        if(comboCidadeAdicional == null) {
            comboCidadeAdicional = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            comboCidadeAdicional.setLoadDataOnFocus(true);
            comboCidadeAdicional.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstadoAdicional().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
        }
        return comboCidadeAdicional;
    }

    public UnicoAutoCompletionComboBox getComboCidadeEntrega() {
        if(comboCidadeEntrega == null) {
            comboCidadeEntrega = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
            comboCidadeEntrega.setLoadDataOnFocus(true);
            comboCidadeEntrega.setCarregarComboboxListener(() -> {
                Long valorLong;
                if(!Util.longNullOuZero(valorLong = getComboEstadoEntrega().getValorLong())) {
                    return CidadeRN.getInstance().getComboPorEstado(valorLong);
                } else {
                    return null;
                }
            });
        }
        return comboCidadeEntrega;
    }


	private UnicoAutoCompletionComboBox comboCondicaoPagamento;
	private UnicoAutoCompletionComboBox comboEstado, comboPais;
	private UnicoComboBox comboEstadoCivil;
	private UnicoEnumComboBox<Sexo> comboSexo;

	private UnicoAutoCompletionComboBox comboEstadoCobranca, comboEstadoEntrega, comboEstadoNatural, comboEstadoTrabalho, comboEstadoAdicional, comboEstadoVeiculo;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoPlanoContasComponente comboPlanoContas;
	private UnicoAutoCompletionComboBox comboTipoHistorico;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

	/**
	 * The PJ and PF contributor choices are two separate combos of the same enum. Each keeps its
	 * own selection, so changing one never alters the other.
	 */
	private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuintePJ;

	private UnicoEnumComboBox<TipoContribuinte> comboTipoContribuintePF;

	private UnicoEntidadeComponente componenteVendedor;
	private UnicoEntidadeComponente componenteVendedor2;
	private UnicoEntidadeComponente componenteVendedor3;
	private UnicoEntidadeComponente componenteTransportadora;

	private UnicoEnumComboBox<TipoFrete> comboTipoFrete;

	public UnicoAutoCompletionComboBox getComboCidadeNatural() {
		if (comboCidadeNatural == null) {
			comboCidadeNatural = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 15);
			comboCidadeNatural.setLoadDataOnFocus(true);
			comboCidadeNatural.setCarregarComboboxListener(() -> {
				Long valorEstadoNatural;
				if (!Util.longNullOuZero(valorEstadoNatural = getComboEstadoNatural().getValorLong()))
					return CidadeRN.getInstance().getComboPorEstado(valorEstadoNatural);
				return null;
			});
		}
		return comboCidadeNatural;
	}

	public UnicoAutoCompletionComboBox getComboCidadeTrabalho() {
		if (comboCidadeTrabalho == null) {
			comboCidadeTrabalho = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 15);
			comboCidadeTrabalho.setLoadDataOnFocus(true);
			comboCidadeTrabalho.setCarregarComboboxListener(() -> {
				Long valorEstadoTrabalho;
				if (!Util.longNullOuZero(valorEstadoTrabalho = getComboEstadoTrabalho().getValorLong()))
					return CidadeRN.getInstance().getComboPorEstado(valorEstadoTrabalho);
				return null;
			});
		}
		return comboCidadeTrabalho;
	}

	public UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
		if (comboCondicaoPagamento == null) {
			comboCondicaoPagamento = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 12);
			comboCondicaoPagamento.setCarregarComboboxListener(() -> {
				Long filtroTipoDocFin = null;
				if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TIPO_DOCUMENTO_FINANCEIRO_CLIENTE)
						&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO))
					filtroTipoDocFin = getComboTipoDocumento().getValorLong();
				EscopoCondicaoPagamento escopoCondicaoPagamento = null;
				if (getChkCliente().isSelected() && getChkFornecedor().isSelected())
					escopoCondicaoPagamento = EscopoCondicaoPagamento.COMPRA_VENDA;
				else if (getChkCliente().isSelected())
					escopoCondicaoPagamento = EscopoCondicaoPagamento.VENDA;
				else if (getChkFornecedor().isSelected())
					escopoCondicaoPagamento = EscopoCondicaoPagamento.COMPRA;
				return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), escopoCondicaoPagamento, filtroTipoDocFin);
			});
		}
		return comboCondicaoPagamento;
	}

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = 8912318349682065270L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidade();
					habilitarTabEstrangeiro();
				}
			};
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.setObrigatorio(true);
			comboEstado.setSelectedIndex(-1);
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidade();
					habilitarTabEstrangeiro();

					if (getComboPais().isEnabled())
						UtilDesktop.setFocoNoComponente(getComboPais());
					else
						getComboPais().transferFocus();
				}
			});
		}
		return comboEstado;
	}

	public UnicoAutoCompletionComboBox getComboPais() {
		if (comboPais == null) {
			comboPais = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), null);
			comboPais.setObrigatorio(true);
			comboPais.setRegraNegocio(PaisRN.getInstance());
			comboPais.setEnabled(false);
		}
		return comboPais;
	}

	public UnicoComboBox getComboEstadoCivil() {
		if (comboEstadoCivil == null) {
			comboEstadoCivil = new UnicoEnumComboBox<EstadoCivil>(EstadoCivil.class, StringDecoder.decode(""));
			comboEstadoCivil.setSelectedIndex(-1);
		}
		return comboEstadoCivil;
	}

	public UnicoEnumComboBox<Sexo> getComboSexo() {
		if (comboSexo == null) {
			comboSexo = new UnicoEnumComboBox<Sexo>(Sexo.class, StringDecoder.decode(""));
			comboSexo.setSelectedIndex(-1);
		}
		return comboSexo;
	}

	public UnicoAutoCompletionComboBox getComboEstadoCobranca() {
		if (comboEstadoCobranca == null) {
			comboEstadoCobranca = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = -6987281343942045343L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeCobranca();
				}
			};
			comboEstadoCobranca.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoCobranca.setSelectedIndex(-1);
			comboEstadoCobranca.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeCobranca();
				}
			});
		}
		return comboEstadoCobranca;
	}

	public UnicoAutoCompletionComboBox getComboEstadoAdicional() {
		if (comboEstadoAdicional == null) {
			comboEstadoAdicional = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = 1L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeAdicional();
				}
			};
			comboEstadoAdicional.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoAdicional.setSelectedIndex(-1);
			comboEstadoAdicional.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeAdicional();
				}
			});
		}
		return comboEstadoAdicional;
	}

	public UnicoAutoCompletionComboBox getComboEstadoEntrega() {
		if (comboEstadoEntrega == null) {
			comboEstadoEntrega = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = -5195413809512490580L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeEntrega();
				}
			};
			comboEstadoEntrega.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoEntrega.setSelectedIndex(-1);
			comboEstadoEntrega.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeEntrega();
				}
			});
		}
		return comboEstadoEntrega;
	}

	public UnicoAutoCompletionComboBox getComboEstadoNatural() {
		if (comboEstadoNatural == null) {
			comboEstadoNatural = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = -3394943007188118261L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeNatural();
				}
			};
			comboEstadoNatural.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoNatural.setSelectedIndex(-1);
			comboEstadoNatural.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeNatural();
				}
			});
		}
		return comboEstadoNatural;
	}

	public UnicoAutoCompletionComboBox getComboEstadoTrabalho() {
		if (comboEstadoTrabalho == null) {
			comboEstadoTrabalho = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16) {
				public static final long serialVersionUID = 1722813879791251550L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboCidadeTrabalho();
				}
			};
			comboEstadoTrabalho.setRegraNegocio(EstadoRN.getInstance());
			comboEstadoTrabalho.setSelectedIndex(-1);
			comboEstadoTrabalho.getEditor().getEditorComponent().addFocusListener(new java.awt.event.FocusAdapter() {
				@Override
				public void focusLost(java.awt.event.FocusEvent evento) {
					carregaComboCidadeTrabalho();
				}
			});
		}
		return comboEstadoTrabalho;
	}

	public UnicoAutoCompletionComboBox getComboEstadoVeiculo() {
		if (comboEstadoVeiculo == null) {
			comboEstadoVeiculo = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 16);
			comboEstadoVeiculo.setRegraNegocio(EstadoRN.getInstance());
		}
		return comboEstadoVeiculo;
	}

	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null)
			comboPautaPreco = new UnicoComboBoxPautaPreco();
		return comboPautaPreco;
	}

	public UnicoPlanoContasComponente getComboPlanoContas() {
		if (comboPlanoContas == null)
			comboPlanoContas = new UnicoPlanoContasComponente();
		return comboPlanoContas;
	}

	public UnicoAutoCompletionComboBox getComboTipoHistorico() {
		if (comboTipoHistorico == null) {
			comboTipoHistorico = new UnicoAutoCompletionComboBox(StringDecoder.decode(""), 42);
			comboTipoHistorico.setRegraNegocio(TipoHistoricoContatoRN.getInstance());
		}
		return comboTipoHistorico;
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoa() {
		if (comboTipoPessoa == null) {
			comboTipoPessoa = new UnicoEnumComboBox<TipoPessoa>(TipoPessoa.class, StringDecoder.decode(""));
			comboTipoPessoa.addItemListener(evento -> atualizaTabTipoPessoa(comboTipoPessoa.getValor()));
			comboTipoPessoa.setValorDefault(0);
		}
		return comboTipoPessoa;
	}

	public UnicoEnumComboBox<TipoContribuinte> getComboTipoContribuintePJ() {
		if (comboTipoContribuintePJ == null) {
			comboTipoContribuintePJ = new UnicoEnumComboBox<TipoContribuinte>(TipoContribuinte.class, StringDecoder.decode(""));
			comboTipoContribuintePJ.addItemListener(evento -> {
				TipoContribuinte tipoContribuinte = comboTipoContribuintePJ.getValor();

				boolean ieObrigatoria = false;
				boolean possuiIE = false;

				if (tipoContribuinte != null) {
					ieObrigatoria = tipoContribuinte.isIeObrigatoria();
					possuiIE = tipoContribuinte.isPossuiIEPJ();
				}
				if (!possuiIE && tipoContribuinte != null)
					getTxtIE().setValor("");

				getTxtIE().setEnabled(possuiIE && getTransacao() != null && getTransacao().isTranscaoEditavel());
				getTxtIE().setObrigatorio(ieObrigatoria);
				getTxtIE().marcarValido();
			});
		}
		return comboTipoContribuintePJ;
	}

	public UnicoEnumComboBox<TipoContribuinte> getComboTipoContribuintePF() {
		if (comboTipoContribuintePF == null) {
			comboTipoContribuintePF = new UnicoEnumComboBox<TipoContribuinte>(TipoContribuinte.class, StringDecoder.decode(""));
			comboTipoContribuintePF.addItemListener(evento -> {

				TipoContribuinte tipoContribuinte = comboTipoContribuintePF.getValor();

				boolean ieObrigatoria = false;
				boolean possuiIE = false;

				if (tipoContribuinte != null) {
					ieObrigatoria = tipoContribuinte.isIeObrigatoria();
					possuiIE = tipoContribuinte.isPossuiIEPF();
				}

				if (!possuiIE && tipoContribuinte != null)
					getTxtIEPF().setValor("");

				getTxtIEPF().setEnabled(possuiIE && getTransacao() != null && getTransacao().isTranscaoEditavel());
				getTxtIEPF().setObrigatorio(ieObrigatoria);
				getTxtIEPF().marcarValido();
			});

		}
		return comboTipoContribuintePF;

	}

	public UnicoEntidadeComponente getComponenteVendedor() {
		if (componenteVendedor == null)
			componenteVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		return componenteVendedor;
	}

	public UnicoEntidadeComponente getComponenteVendedor2() {
		if (componenteVendedor2 == null) {
			componenteVendedor2 = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);

			componenteVendedor2.setToolTipText(StringDecoder.decode(""));
			componenteVendedor2.setDica(StringDecoder.decode(""));
		}
		return componenteVendedor2;
	}

	public UnicoEntidadeComponente getComponenteVendedor3() {
		if (componenteVendedor3 == null) {
			componenteVendedor3 = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);

			componenteVendedor3.setToolTipText(StringDecoder.decode(""));
			componenteVendedor3.setDica(StringDecoder.decode(""));
		}

		return componenteVendedor3;
	}

	public UnicoEntidadeComponente getComponenteTransportadora() {
		if (componenteTransportadora == null)
			componenteTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
		return componenteTransportadora;
	}

	public UnicoEnumComboBox<TipoFrete> getComboTipoFrete() {
		if (comboTipoFrete == null)
			comboTipoFrete = new UnicoEnumComboBox<>(TipoFrete.class, true, "");
		return comboTipoFrete;
	}
	private UnicoAutoCompletionComboBox comboTipoDocumento;


	/**
	 * These tables are declared with a wildcard row type, unlike tableImagens or tableContatos.
	 * Rows taken from them need a cast, and the compiler cannot check that cast.
	 */
	private UnicoTable<?> tableDependentes;
	private UnicoTable<?> tableHistorico;

	private UnicoTextField txtBairro, txtBairroCobranca, txtBairroEntrega, txtBairroTrabalho, txtBairroAdicional;

	private UnicoCepComponente txtCEP, txtCEPCobranca, txtCEPEntrega, txtCEPTrabalho, txtCEPAdicional;

	private UnicoMaskField txtCNPJ, txtCPF;
	/**
	 * This is a plain text field, not a mask field like txtCNPJ and txtCPF. No input mask applies
	 * to this document number.
	 */
	private UnicoTextField txtDocumentoLegalEstrangeiro;

	private UnicoMaskField txtCelular, txtCelularCobranca, txtCelularEntrega, txtCelularAdicional;

	private UnicoTextField txtCodigo;

	private UnicoComissaoComponente		editComissao;

	private UnicoNumberField txtDiaVencimento; // vencimento  de contas a receber
	private UnicoNumberField txtDiaLimite;     // Limite de compras

	private UnicoTextField txtComplemento, txtComplementoCobranca, txtComplementoEntrega, txtComplementoTrabalho, txtComplementoAdicional;
	private UnicoTextField txtConjuge;

	private UnicoTextField txtContato;

	private UnicoNumberField txtCredito;

	private UnicoDateField txtDataFundacao;

	private UnicoDateTimeField txtDataHistorico;

	private UnicoDateField txtDataNascimento, txtDataNascimentoCobranca, txtDataNascimentoContato, txtDataNascimentoAdicional;

	private UnicoEnumComboBox<TipoEnquadramentoEntidade> comboTipoEnquadramento;

	private UnicoDateField txtDataNascimentoEntrega;
	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaEntrega;
	private UnicoMaskField editCnpjCpfEntrega;

	private UnicoEnumComboBox<TipoPessoa> comboTipoPessoaAdicional;
	private UnicoMaskField editCnpjCpfAdicional;

	private UnicoButton btnCopiarEnderecoPrincipalParaEntrega, btnLimparEnderecoEntrega;

	private UnicoButton btnCopiarEnderecoPrincipalParaCobranca, btnLimparEnderecoCobranca;
	private UnicoTextField txtDependenteDe;
	private UnicoTextArea txtDescricaoHistorico;
	private UnicoTextField txtEmail;
	private UnicoTextField txtSite;
	private UnicoTextField txtEmailFaturamento, txtEmailFaturamentoCopia, txtEmailFinanceiro,
			txtEmailTecnico, txtEmailCobranca, txtEmailEntrega, txtEmailComprador, txtEmailCotacao, txtEmailAdicional;

    public UnicoButton getBtnCopiarEnderecoPrincipalParaEntrega() {
        if (btnCopiarEnderecoPrincipalParaEntrega == null) {
            btnCopiarEnderecoPrincipalParaEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            btnCopiarEnderecoPrincipalParaEntrega.addActionListener(evento -> {
                try {
                    copiarEndereco(getPanelEnderecoEntrega(), XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCopiarEnderecoPrincipalParaEntrega;
    }

    public UnicoButton getBtnCopiarEnderecoPrincipalParaCobranca() {
        if (btnCopiarEnderecoPrincipalParaCobranca == null) {
            btnCopiarEnderecoPrincipalParaCobranca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            btnCopiarEnderecoPrincipalParaCobranca.addActionListener(evento -> {
                try {
                    copiarEndereco(getPanelEnderecoCobranca(), XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnCopiarEnderecoPrincipalParaCobranca;
    }

    @SuppressWarnings({"unchecked", "rawtypes", "ConstantConditions", "SuspiciousMethodCalls"})
    private void copiarEndereco(UnicoFormPanel<?> panel, String prefixo) throws UnicoMensagemUsuarioException {
        Entidade entidade = getObjeto();
        Map<String, UnicoFormItem> itens;
        (itens = getFormItens(panel)).values().stream()
                .filter(x -> x.getComponent() instanceof UnicoFormComponent && x.getId().startsWith(XorStringDecoderA.decode("")))
                .forEach(x -> ((UnicoFormComponent) x.getComponent()).setValor(BeanUtil.get(entidade.getEndereco(), x.getId().split(XorStringDecoderA.decode(""))[1])));

        if (itens.containsKey(prefixo + XorStringDecoderA.decode(""))) {
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getTipoPessoa());
            getEditCnpjCpfEntrega().setMascara(TipoPessoa.FISICA.equals(entidade.getTipoPessoa()) ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId(), true);
        }
        // copia celular, telefone e email
        ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getCelular());
        ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getTelefone());
        ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getEmail());
        if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getNome());
            if (itens.containsKey(prefixo + XorStringDecoderA.decode(""))) {
                ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(getTxtCPF().getValorString());
            }
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(getTxtDataNascimento().getLocalDate());
        } else {
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getRazaoSocial());
            if (itens.containsKey(prefixo + XorStringDecoderA.decode(""))) {
                ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(getTxtCNPJ().getValorString());
            }
            ((UnicoFormComponent) itens.get(prefixo + XorStringDecoderA.decode("")).getComponent()).setValor(entidade.getContato().getDataNascimento());
        }
    }

    public UnicoButton getBtnLimparEnderecoEntrega() {
        if (btnLimparEnderecoEntrega == null) {
            btnLimparEnderecoEntrega = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoEntrega.addActionListener(evento -> {
                limparEndereco(getPanelEnderecoEntrega());
            });
        }
        return btnLimparEnderecoEntrega;
    }

    public UnicoButton getBtnLimparEnderecoCobranca() {
        if (btnLimparEnderecoCobranca == null) {
            btnLimparEnderecoCobranca = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
            btnLimparEnderecoCobranca.addActionListener(evento -> {
                limparEndereco(getPanelEnderecoCobranca());
            });
        }
        return btnLimparEnderecoCobranca;
    }

    private void limparEndereco(UnicoFormPanel<?> panel) {
        getFormItens(panel).values().stream()
                .filter(x -> x.getComponent() instanceof UnicoFormComponent)
                .forEach(x -> ((UnicoFormComponent) x.getComponent()).setValor(null));
    }

    public UnicoTextField getTxtComplementoTrabalho() {
        if (txtComplementoTrabalho == null) {
            txtComplementoTrabalho = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtComplementoTrabalho;
    }

    public UnicoTextField getTxtConjuge() {
        if (txtConjuge == null) {
            txtConjuge = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtConjuge;
    }

    public UnicoTextField getTxtContato() {
        if (txtContato == null) {
            txtContato = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtContato;
    }

    public UnicoNumberField getTxtCredito() {
        if (txtCredito == null) {
            txtCredito = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return txtCredito;
    }

    public UnicoDateField getTxtDataFundacao() {
        if (txtDataFundacao == null) {
            txtDataFundacao = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataFundacao.setPreferredSize(new Dimension(85, 20));
        }
        return txtDataFundacao;
    }

    public UnicoDateTimeField getTxtDataHistorico() {
        if (txtDataHistorico == null) {
            txtDataHistorico = new UnicoDateTimeField(XorStringDecoderA.decode(""));
        }
        return txtDataHistorico;
    }

    public UnicoDateField getTxtDataNascimento() {
        if (txtDataNascimento == null) {
            txtDataNascimento = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataNascimento.setPreferredSize(new Dimension(70, 20));
        }
        return txtDataNascimento;
    }

    public UnicoDateField getTxtDataNascimentoCobranca() {
        if (txtDataNascimentoCobranca == null) {
            txtDataNascimentoCobranca = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataNascimentoCobranca;
    }

    public UnicoDateField getTxtDataNascimentoAdicional() {
        if (txtDataNascimentoAdicional == null) {
            txtDataNascimentoAdicional = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataNascimentoAdicional;
    }

    public UnicoDateField getTxtDataNascimentoContato() {
        if (txtDataNascimentoContato == null) {
            txtDataNascimentoContato = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataNascimentoContato.setPreferredSize(new Dimension(85, 20));
        }
        return txtDataNascimentoContato;
    }

    public UnicoEnumComboBox<TipoEnquadramentoEntidade> getComboTipoEnquadramento() {
        if (comboTipoEnquadramento == null) {
            comboTipoEnquadramento = new UnicoEnumComboBox<>(TipoEnquadramentoEntidade.class, XorStringDecoderA.decode(""));
            comboTipoEnquadramento.setValorDefault(TipoEnquadramentoEntidade.NENHUM);
        }
        return comboTipoEnquadramento;
    }

    public UnicoDateField getTxtDataNascimentoEntrega() {
        if (txtDataNascimentoEntrega == null) {
            txtDataNascimentoEntrega = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtDataNascimentoEntrega;
    }

    public UnicoTextField getTxtDependenteDe() {
        if (txtDependenteDe == null) {
            txtDependenteDe = new UnicoTextField(500, "");
            txtDependenteDe.setEnabled(false);
        }
        return txtDependenteDe;
    }

    public UnicoTextArea getTxtDescricaoHistorico() {
        if (txtDescricaoHistorico == null) {
            txtDescricaoHistorico = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtDescricaoHistorico.setBorder(null);
        }
        return txtDescricaoHistorico;
    }

    public UnicoTextField getTxtEmail() {
        if (txtEmail == null) {
            txtEmail = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmail.addValidador((campo, valor) -> {
                if (valor == null || valor.equalsIgnoreCase("")) {
                    return;
                }
                if (!valor.contains(XorStringDecoderA.decode(""))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                } else {
                    String[] tokenEmail = valor.split(XorStringDecoderA.decode(""));

                    if (tokenEmail.length < 2 || tokenEmail[0].equalsIgnoreCase("")) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        String dominio = tokenEmail[1];
                        tokenEmail = dominio.split(XorStringDecoderA.decode(""));
                        if (tokenEmail.length < 2) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        }
                    }
                }
            });
        }
        return txtEmail;
    }

    public UnicoTextField getTxtSite() {
        if (txtSite == null) {
            txtSite = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return txtSite;
    }

    public UnicoTextField getTxtEmailFaturamento() {
        if (txtEmailFaturamento == null) {
            txtEmailFaturamento = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailFaturamento.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailFaturamento;
    }

    public UnicoTextField getTxtEmailFaturamentoCopia() {
        if (txtEmailFaturamentoCopia == null) {
            txtEmailFaturamentoCopia = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailFaturamentoCopia.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailFaturamentoCopia;
    }

    private UnicoTextField getTxtEmailTecnico() {
        if (txtEmailTecnico == null) {
            txtEmailTecnico = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailTecnico.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailTecnico;
    }

    public UnicoTextField getTxtEmailFinanceiro() {
        if (txtEmailFinanceiro == null) {
            txtEmailFinanceiro = new UnicoTextField(200, XorStringDecoderA.decode(""));
            txtEmailFinanceiro.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailFinanceiro;
    }

    public UnicoTextField getTxtEmailComprador() {
        if (txtEmailComprador == null) {
            txtEmailComprador = new UnicoTextField(XorStringDecoderA.decode(""));
            txtEmailComprador.addValidador((campo, valor) -> {
                validarEmail(valor);
            });
        }
        return txtEmailComprador;
    }
	private UnicoTextField txtEmpresa;
	private UnicoTextField txtEndereco, txtEnderecoCobranca, txtEnderecoEntrega, txtEnderecoTrabalho, txtEnderecoAdicional;
	private UnicoExtraComponente txtExtra7, txtExtra8, txtExtra9, txtExtra10, txtExtra11, txtExtra12, txtExtra13, txtExtra14, txtExtra15, txtExtra16;
	private UnicoNumberField txtFaturamento;

	private UnicoMaskField txtFax, txtFone;
	private UnicoMaskField txtFoneCobranca, txtCelularContato, txtFoneFixoContato, txtFoneEntrega, txtFoneTrabalho, txtFoneAdicional;
	private UnicoEnumComboBox<TipoWhatsapp> comboTipoWhatsapp;
	private UnicoMaskField txtWhatsApp;
	private UnicoTextField txtIE;
	private UnicoTextField txtIM;
	private UnicoTextField txtIEPF;
	private UnicoNumberField txtLimiteCompartilhado;
	private UnicoNumberField txtLimiteDesconto;
	private UnicoCheckBox checkTransmiteLimiteDescontoNegativo;
	private UnicoTextField txtNome, txtNomeCobranca, txtNomeEntrega, txtNomeAdicional;
	private UnicoTextField txtNomeMae;
	private UnicoTextField txtNomePai;
	private UnicoTextField txtNumeroEndereco, txtNumeroEnderecoCobranca, txtNumeroEnderecoEntrega, txtNumeroEnderecoTrabalho, txtNumeroEnderecoAdicional;

	private UnicoTextArea	txtObs;	
	private UnicoTextArea	txtObsNotaFiscal;
	private UnicoTextArea	txtInformacaoPDV;

	private UnicoMaskField txtPlacaVeiculo;

	private UnicoTextField	editRntrc;
	private UnicoTextField txtProfissao;

	private UnicoTextField txtRG;

	private UnicoTextField txtRazaoSocial;
	private UnicoNumberField txtRenda;

	private UnicoAutoCompletionComboBox comboOperacaoFiscal, comboTipoClienteOperacaoFiscal;

	private UnicoCheckBox chkProdutorRural;

	private UnicoPromptTextFieldContaContabil editContaContabilIntegracao;

    private UnicoNumberField txtLeadTimeCompra;
    private UnicoNumberField txtCicloCompras;
    private UnicoNumberField txtPrazoEntregaCompras;

    private UnicoAutoCompletionComboBox comboRota;
    private UnicoAutoCompletionComboBox comboClassificacaoRota;

	private UnicoLocalEstoqueComboBox comboLocalEstoque;
	private UnicoAutoCompletionComboBox comboGrupoFornecedor;

	private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;

	private UnicoAutoCompletionComboBox comboTipoOperadoraNaConciliadora;

	private UnicoButton btnAtualizarOperadoraConciliadora;

	private UnicoDateField  editDataCadastro;

	private UnicoEnumComboBox<TipoAvisoFinalizacaoOS> comboTipoAvisoFinalizarOS;


	private PanelConsultaDocumentosPorCliente panelConsultaFinanceiro;


	/**
	 * This is an instance field that starts false for every new panel, so two open forms never
	 * share this state.
	 */
	private boolean isFinanceiroConsultado = false;

	private UnicoPanel panelImagem;

	private UnicoImagePanel unicoImagePanel;

	private UnicoTextField txtDescricaoImagem;

	private UnicoButton btnAdicionarImagem;

	private UnicoTable<EntidadeImagem> tableImagens;

	private UnicoButton btnIncluirImagem;

	private UnicoButton btnAlterarImagem;

	private UnicoButton btnExcluirImagem;

	private EntidadeImagem entidadeImagemAtual;

	/**
	 * Final with no initializer: every constructor has to assign it exactly once, or the class
	 * does not compile. After construction it cannot be reassigned.
	 */
	private final String nomeTabelaExtra;

	private UnicoTable<HistoricoBloqueioCliente> tabelaHistoricoBloqueio;

	private UnicoButton btnAplicarBloqueio;

	private UnicoAutoCompletionComboBox comboMotivoBloqueio;

	private UnicoEnumComboBox<TipoTomadorServico> comboTipoTomadorServico;

	private UnicoCheckBox checkSubstitutoTributarioISS;

	private boolean isPautaPrecoAtivaMobile() {
		if (isRepresentante()) {			
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				return PautaPrecoRN.getInstance().isPautaPrecoAtivaMobile(Contexto.getInstance().getSessao());
			} else if (LicencaManager.getInstance().getSistema().isPlusStart()) {
				return PautaPreco.getInstance().isPautaAtivaSistema() && isRepresentante() && isPreferenciaPautaPrecoAtivaMobile();
			} else {
				return ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && PautaPreco.getInstance().isPautaAtivaSistema() && isRepresentante() && isPreferenciaPautaPrecoAtivaMobile();
			}
		}
		
		return false;
	}

	private boolean isPreferenciaPautaPrecoAtivaMobile() {
		boolean retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 429);

		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6);
		}
		
		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9);
		}
		
		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12);
		}
		
		if (!retorno) {
			retorno = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15);
		}
		
		return retorno;
	}

	private boolean isExibeOutrosEnderecos() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_COBRANCA) 
				|| FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA);
	}

	public UnicoCheckBox getChkProdutorRural() {
		if (chkProdutorRural == null) {
			chkProdutorRural =
				new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return chkProdutorRural;
	}

	public UnicoAutoCompletionComboBox getComboRota() {
		if (comboRota == null) {
			comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1341);
			comboRota.setRegraNegocio(RotaCommonRN.getInstance());
		}
		return comboRota;
	}

	public UnicoAutoCompletionComboBox getComboClassificacaoRota() {
		if (comboClassificacaoRota == null) {
			comboClassificacaoRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					1489);
			comboClassificacaoRota.setRegraNegocio(ClassificacaoRotaCommonRN.getInstance());
		}
		return comboClassificacaoRota;
	}		

	public UnicoAutoCompletionComboBox getComboGrupoFornecedor() {
		if (comboGrupoFornecedor == null) {
			comboGrupoFornecedor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1212);
			comboGrupoFornecedor.setRegraNegocio(GrupoFornecedorRN.getInstance());
		}
		return comboGrupoFornecedor;
	}

	public UnicoLocalEstoqueComboBox getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
		}
		return comboLocalEstoque;
	}

	public UnicoNumberField getTxtLeadTimeCompra() {
		if (txtLeadTimeCompra == null) {
			txtLeadTimeCompra = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtLeadTimeCompra;
	}

	public UnicoNumberField getTxtCicloCompras() {
		if (txtCicloCompras == null) {
			txtCicloCompras = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCicloCompras;
	}

	public UnicoNumberField getTxtPrazoEntregaCompras() {
		if (txtPrazoEntregaCompras == null) {
			txtPrazoEntregaCompras = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}

		return txtPrazoEntregaCompras;
	}

	public UnicoEnumComboBox<TipoTomadorServico> getComboTipoTomadorServico() {
		if (comboTipoTomadorServico == null) {
			comboTipoTomadorServico =
				new UnicoEnumComboBox<TipoTomadorServico>(TipoTomadorServico.class, XorStringDecoderA.decryptWithFixedKey(""));
		}

		return comboTipoTomadorServico;
	}

	public UnicoCheckBox getCheckSubstitutoTributarioISS() {
		if (this.checkSubstitutoTributarioISS == null) {
			this.checkSubstitutoTributarioISS =
				new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		return this.checkSubstitutoTributarioISS;
	}

	public UnicoEnumComboBox<TipoAvisoFinalizacaoOS> getComboTipoAvisoFinalizarOS() {
		if (comboTipoAvisoFinalizarOS == null) {
			comboTipoAvisoFinalizarOS = new UnicoEnumComboBox<TipoAvisoFinalizacaoOS>(TipoAvisoFinalizacaoOS.class, OrdemServicoRN.getInstance().getTiposAvisoFinalizarOS() , XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoAvisoFinalizarOS.insertItemAt(null, 0);
		}
		return comboTipoAvisoFinalizarOS;
	}

	private UnicoLabel getLabelStatusBloqueio() {
		if (lblStatusBloqueio == null) {
			lblStatusBloqueio = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			lblStatusBloqueio.setUtilizarSufixoLabel(false);			
		}
		
		return lblStatusBloqueio;
	}

	private UnicoTextArea getTxtObservacaoBloqueio() {
		if (txtObservacaoBloqueio == null) {
			txtObservacaoBloqueio = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""), 0, 100);		
		}
		
		return txtObservacaoBloqueio;
	}

	private UnicoButton getBtnAplicarBloqueio() {
		if (btnAplicarBloqueio == null) {
			btnAplicarBloqueio = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),  IconesFactory.Botoes.GRAVAR);
			
			btnAplicarBloqueio.addActionListener(evento -> {
				try {
					this.addHistoricoBloqueio();					
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		
		return btnAplicarBloqueio;
	}

	private UnicoAutoCompletionComboBox getComboMotivoBloqueio() {
		if (comboMotivoBloqueio == null) {
			comboMotivoBloqueio = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 11006);
			comboMotivoBloqueio.setRegraNegocio(MotivoBloqueioClienteRN.getInstance());
		}
		
		return comboMotivoBloqueio;
	}

	private void addHistoricoBloqueio() throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(this.getTxtObservacaoBloqueio().getValorSring()) ) {
			UtilDesktop.setFocoNoComponente(this.getTxtObservacaoBloqueio());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));			
		}
		
		if (this.getComboMotivoBloqueio().getValor() == null) {
			UtilDesktop.setFocoNoComponente(this.getComboMotivoBloqueio());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));			
		}
		
		boolean isNovoHistorico = false;		
		boolean situacaoBloqueio = this.isSituacaoBloqueio();

		List<HistoricoBloqueioCliente> fonteDados = this.getTabelaHistoricoBloqueio().getFonteDados();
		
		// reaproveita o histórico ainda não gravado, se houver
		Optional<HistoricoBloqueioCliente> historicoBloqueio = fonteDados
				.stream()
				.filter((item) -> {
					if (item.getId() == null) {
						return true;
					}
					
					return false;
				})
				.findFirst(); 
		
		HistoricoBloqueioCliente registro = null;
		
		if (historicoBloqueio.isPresent()) {
			registro = historicoBloqueio.get();
		} else {
			registro = new HistoricoBloqueioCliente();
			isNovoHistorico = true;
		}
		
		registro.setJustificativa(this.getTxtObservacaoBloqueio().getValorSring());
		registro.setDataInclusao(DataHoraFactory.getData());		
		registro.setIdUsuarioResponsavel(Contexto.getInstance().getUsuario().getId());
		registro.setUsuarioResponsavel(Contexto.getInstance().getUsuario().getNome());
		registro.setBloquear(!situacaoBloqueio ? EnumSimNao.SIM.getId() : EnumSimNao.NAO.getId());
		
		MotivoBloqueioCliente motivoBloqueio = MotivoBloqueioClienteRN.getInstance().buscarPorId(this.getComboMotivoBloqueio().getValorLong());
		
		if (motivoBloqueio != null) {
			registro.setIdMotivoBloqueio(motivoBloqueio.getId());
			registro.setDescricaoMotivoBloqueio(motivoBloqueio.getDescricao());
		}
		
		List<HistoricoBloqueioCliente> listaHistorico = new ArrayList<>();
		
		if (isNovoHistorico) {
			listaHistorico.add(registro);
		}
		
		listaHistorico.addAll(fonteDados);
		
		this.getChkBloquearCredito().setSelected(!situacaoBloqueio);
		this.getTabelaHistoricoBloqueio().setFonteDados(listaHistorico);
		this.getTabelaHistoricoBloqueio().fireTableDataChanged();	
		
		this.getTxtObservacaoBloqueio().setValor(null);
		this.getComboMotivoBloqueio().setValor(null);			
	}

	private boolean isSituacaoBloqueio() {
		boolean situacao = this.getChkBloquearCredito().isSelected();
		
		List<HistoricoBloqueioCliente> bloqueiosValidos = this.getTabelaHistoricoBloqueio().getFonteDados().stream()
				.filter(bloqueio -> {
					if (!Util.longNullOuZero(bloqueio.getCurrentTimeMillis())) {
						return true;
					}
					
					return false;
				})
				.collect(Collectors.toList());
		
		// a situação vem do bloqueio mais recente
		if (!Util.listNullOrEmpty(bloqueiosValidos)) {
			HistoricoBloqueioCliente ultimo = bloqueiosValidos
					.stream()
					.max(Comparator.comparing(AbstractPojo::getCurrentTimeMillis))
					.orElse(null);
			
			if (ultimo != null) {
				situacao = !Util.intNullOuZero(ultimo.getBloquear());
			}
		}	
		
		return situacao;
	}

	public UnicoTable<HistoricoBloqueioCliente> getTabelaHistoricoBloqueio() {
		if (tabelaHistoricoBloqueio == null) {
			tabelaHistoricoBloqueio = new UnicoTable<>(this.getColunasHistoricoBloqueio());
			tabelaHistoricoBloqueio.getTableHeader().setReorderingAllowed(false);
		}
		
		return tabelaHistoricoBloqueio;
	}

	private List<UnicoTableModelTwoColuna> getColunasHistoricoBloqueio() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 7, new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 300));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 15, new EnumCellRenderer(EnumSimNao.class)));
		
		return colunas;
	}

	public void habilitarTabEstrangeiro() {		
		String pais = this.getComboEstado().getTextoSelecionado();
		boolean estrangeiro = pais != null && pais.equalsIgnoreCase(XorStringDecoderA.decryptWithFixedKey(""));
		
		if (TipoEntidade.CLIENTE.equals(tipoEntidade) || TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
			if (estrangeiro) {
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 262)) {
					this.getTxtRazaoSocial().setObrigatorio(false);					
					this.getTxtRazaoSocial().setValidaComponenteAoGravar(false);
					
					this.getTxtCNPJ().setObrigatorio(false);
					this.getTxtCNPJ().setValidaComponenteAoGravar(false);	
					
					this.getTxtIE().setObrigatorio(false);
					this.getTxtIE().setValidaComponenteAoGravar(false);
					
					this.getTxtCPF().setObrigatorio(false);
					this.getTxtCPF().setValidaComponenteAoGravar(false);
				}
				this.getComboTipoPessoa().setValor(TipoPessoa.FISICA);
				this.getComboTipoPessoa().setEnabled(false);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(0, false);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(1, false);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setSelectedIndex(2);
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(2, true);
			} else {
				( (JTabbedPane) this.getPanelTipoPessoa().getComponent(0) ).setEnabledAt(2, false);
				this.getComboTipoPessoa().setEnabled(true);
				this.atualizaTabTipoPessoa((TipoPessoa) this.getComboTipoPessoa().getSelectedItem());
			}
		}
						
		if (estrangeiro) {
			this.getComboTipoContribuintePF().setObrigatorio(false);
			this.getComboTipoContribuintePF().marcarValido();
			this.getComboTipoContribuintePJ().setObrigatorio(false);
			this.getComboTipoContribuintePJ().marcarValido();
		} else {
			this.getComboTipoContribuintePF().setObrigatorio(TipoPessoa.FISICA.equals(this.getComboTipoPessoa().getValor()));
			this.getComboTipoContribuintePJ().setObrigatorio(TipoPessoa.JURIDICA.equals(this.getComboTipoPessoa().getValor()));
		}		
	}

	private UnicoTable<CargaDocumentoHistoricoEntrega> tableHistoricoEntrega;

	private UnicoTableBotoesPanel panelHistoricoEntrega;

	private UnicoButton botaoHistoricoEntrega;

	private UnicoAutoCompletionComboBox comboCaptacao;

      //</editor-fold>    

    //<editor-fold defaultstate="collapsed" desc="Metodos">

    public UnicoForm getPanelGeral2() {
        if (panelGeral2 == null) {
            panelGeral2 = new UnicoForm();
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFone(), 20, false);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCelular(), 20, false);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoWhatsapp(), 15, false);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtWhatsApp(), 20, true);
            panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmail(), 50, true);
            if (isFornecedor() && LicencaManager.getInstance().isCompras()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailCotacao(), 50, true);
            }
            if (isCliente() || isFornecedor()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSite(), 50, true);
            }
            if (isCliente()) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMAILS_ADICIONAIS)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailFaturamento(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailFaturamentoCopia(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailFinanceiro(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailTecnico(), 50, true);
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailComprador(), 50, true);
                }
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCredito(), 20, false);
                }
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkBloquearCredito(), 50, true);
                }
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckLiberarClienteComAtraso(), 25, true);
                }
            }
            if (isFornecedor() || isRepresentante() || isComissionado() || isTecnico()) {
                if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), 8, false, true);
                }
                if (isRepresentante() || isComissionado()) {
                    if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoComissaoVendedor(), 50, true);
                    }
                    
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.APOGEUS)) {
                        panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLimiteDesconto(), 15, false);
                        panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckTransmiteLimiteDescontoNegativo(), 30, true);
                    }
                }
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && (isFornecedor() || isTransportador())) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(), 50, true);
            }

            if (isTransportador()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPlacaVeiculo(), 10, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoVeiculo(), 12, true);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditRntrc(), 10, false);
                if (isMobileVendasAtivo()) {
                    panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkEnviaMobile(), 28, false);
                }
            }
            if (isMotorista()) {
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroCnh(), 15, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCategoriaCnh(), 5, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissaoCnh(), 13, false);
                panelGeral2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataValidadeCnh(), 13, true);
            }
        }
        return panelGeral2;
    }

    public UnicoForm getPanelGeral() {
        if (panelGeral == null) {
            panelGeral = new UnicoForm();
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 20, false);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkInativo(), 20, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCEP(), 20, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 10, false);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPais(), 35, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidade(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEndereco(), 34, false);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEndereco(), 8, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComplemento(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBairro(), 50, true);
            panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPessoa(), 15, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGIAO) && isCliente()) {
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboRegiao(), 50, true);
            }
            if (isRepresentante()) {
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditUsuario(), 15, false, false);
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditUsuario().getTextDisplay(), 25, false, true);
            }
            if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
                panelGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCaptacao(), 50, true);
            }
        }
        return panelGeral;
    }

    public UnicoAutoCompletionComboBox getComboCaptacao() {
        if (comboCaptacao == null) {
            comboCaptacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 544);
            comboCaptacao.setObrigatorio(false);
            comboCaptacao.setRegraNegocio(CaptacaoRN.getInstance());
        }
        return comboCaptacao;
    }

    public UnicoForm getFormDadosTrabalho() {
        if (formDadosTrabalho == null) {
            formDadosTrabalho = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProfissao(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmpresa(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCEPTrabalho(), 20, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoTrabalho(), 10, false);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeTrabalho(), 40, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoTrabalho(), 20, false);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEnderecoTrabalho(), 8, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComplementoTrabalho(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBairroTrabalho(), 50, true);
            formDadosTrabalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFoneTrabalho(), 20, false);
        }
        return formDadosTrabalho;
    }

    public PanelCartaoFidelidadeEntidade getPanelCartaoFidelidadeEntidade() {
        if (panelCartaoFidelidadeEntidade == null) {
            panelCartaoFidelidadeEntidade = new PanelCartaoFidelidadeEntidade();
            panelCartaoFidelidadeEntidade.setIdEntidade(idCliente);
        }
        return panelCartaoFidelidadeEntidade;
    }

    @Override
    public void populaView(Entidade entidade)
        throws UnicoMensagemUsuarioException {
    
      getComponenteVendedor().configurarComportamentoInativo(getTransacao().getModo());
      getComponenteVendedor2().configurarComportamentoInativo(getTransacao().getModo());
      getComponenteVendedor3().configurarComportamentoInativo(getTransacao().getModo());
      getComponenteTransportadora().configurarComportamentoInativo(getTransacao().getModo());
      getComboLocalEstoque().configurarComportamentoInativo(getTransacao().getModo());
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
         getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
      }
      super.populaView(entidade);
      
      // sem pais selecionado, as cidades sao carregadas a partir do estado
      if (getComboPais().getValor() == null && getComboEstado().getValor() != null) {
         carregaComboCidade();
      }
   
      if (entidade != null) {
       	 getTableCondicoes().setFonteDados(entidade.getCondicoes());
       	 getTableCondicoes().fireTableDataChanged();   
       	 setDependentes(entidade.getDependentes());
       	 setHistoricoContato(entidade.getContatoEntidades());
       	 
   		 entidade.setImagens(EntidadeImagemCommonRN.getInstance().buscarListaPorIdEntidade(entidade.getId()));
   		 getTableImagens().setFonteDados(entidade.getImagens());
   		 getTableImagens().fireTableDataChanged();
   		 
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
            getComboPlanoContas().verificarPlanoContasInativo(entidade.getIdPlanoContas());
         }
      }
      if (!TipoEntidade.PROSPECT.equals(tipoEntidade)) {
         getChkProspect().setVisible(false);
         getPanelGeral3().repack();
      }
   }

	private UnicoFormPanel<?> panelSPCHistorico;

	private UnicoFormPanel<?> getPainelSPCHistorico(){
		if (panelSPCHistorico == null) {
			panelSPCHistorico = new UnicoFormPanel<>();
			UnicoForm formSPC = new UnicoForm();
			formSPC.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboRegistradoSPC(),20,true,true);
			
			UnicoForm formValidar = new UnicoForm(XorStringDecoderA.decode(""));
			formValidar.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoOperacaoSPC(),20,false,false);
			formValidar.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDataOperacaoSPC(),20,false,false);
			formValidar.addFormComponente(XorStringDecoderA.decode(""),getBotaoOkSPC(),15,true);
			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(800, 450));
			panelTable.setTable(getTableSPCHistorico());
			
			panelSPCHistorico.add(XorStringDecoderA.decode(""),formSPC,true);
			panelSPCHistorico.add(XorStringDecoderA.decode(""),formValidar,true);
			panelSPCHistorico.add(XorStringDecoderA.decode(""),panelTable,true);
		}
		return panelSPCHistorico;
	}

	@Override
	public Entidade getObjeto() throws UnicoMensagemUsuarioException {
		Entidade e = super.getObjeto();
		
		e.setImagens(this.getTableImagens().getFonteDados());		
		e.setDependentes(getDependentes());
		e.setContatoEntidades(getHistoricoContato());
		
		Entidade oo = this.getObjetoOriginal();
		if (oo!=null){
			e.setCreditoRestritoOriginal(oo.getCreditoRestrito());
		}
		
		return e;
	}

	public UnicoFormPanel<?> getPanelDados() {
		if (panelDados == null) {
			panelDados = new UnicoFormPanel<Entidade>();
			panelDados.add(XorStringDecoderA.decode(""), getPanelGeral2(), true);
			panelDados.add(XorStringDecoderA.decode(""), getPanelGeral3(), true);
		}

		return panelDados;
	}

	public UnicoFormPanel<?> getPanelMetaVendas() {
		if (panelMetaVendas == null) {
			
			panelMetaVendas = new UnicoFormPanel<>();
			
			UnicoForm formMetaVendas = new UnicoForm(XorStringDecoderA.decode(""));
			
			formMetaVendas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditPeriodoMeta(), 50, false, false);
			
			formMetaVendas.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getEditValorMetaVenda(), 20, false, false);
			formMetaVendas.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkMetaVenda(), 15, true);
			
			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(800, 450));
			panelTable.setTable(getTableMetasVendas());
			panelTable.addBotao(getBotaoIncluirMetaVenda());
			panelTable.addBotao(getBotaoAlterarMetaVenda());
			panelTable.addBotao(getBotaoExcluirMetaVenda());
			
			
			panelMetaVendas.add(XorStringDecoderA.decode(""), formMetaVendas, true);
			panelMetaVendas.add(XorStringDecoderA.decode(""), panelTable, true);

		}

		return panelMetaVendas;
	}

	public UnicoFormPanel<?> getPanelLimiteCreditoHistorico() {
		if (panelLimiteCreditoHitorico == null) {
			panelLimiteCreditoHitorico = new UnicoFormPanel<>();

			UnicoForm formLiberaCliente = new UnicoForm();
			formLiberaCliente.addFormComponente(XorStringDecoderA.decode(""), null,
					getCheckLiberarClienteComAtraso(), 50, true);
			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""), formLiberaCliente, true);

			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == false) {
				panelLimiteCreditoHitorico.add(
						XorStringDecoderA.decode(""),
						getFormSituacaoAtual(), false);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == true) {
				panelLimiteCreditoHitorico.add(
						XorStringDecoderA.decode(""),
						getTablePanelLimiteFormPGMTO(), true);
			}
			UnicoForm formLimiteCredito = new UnicoForm(XorStringDecoderA.decode(""));
			formLimiteCredito.
					addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoPretendido(),15,false,true);
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == true) {
				formLimiteCredito.
						addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboFormaPgmto(), 28, false,true);

			}

			formLimiteCredito.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoEfetuarLiberacaoCredito(), 25, false, true);
			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""),
					formLimiteCredito, false);

			UnicoForm formLimiteCreditoEspecial = new UnicoForm(XorStringDecoderA.decode(""));
			formLimiteCreditoEspecial.
					addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoPretendidoEspecial(),15,false,true);
			if (FuncionalidadeManager.getInstance().isAtiva(
					Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) == true) {
				formLimiteCreditoEspecial.
						addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboFormaPgmtoEspecial(),28,false,true);
			}
			formLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataLiberacaoEspecialInicial(),15,false,false);
			formLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataLiberacaoEspecialFinal(),15,false,false);
			formLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""), null,
					getBotaoEfetuarLiberacaoCreditoEspecial(), 23, false, true);
			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""),
					formLimiteCreditoEspecial, true);

			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(1000, 300));
			panelTable.setTitulo(XorStringDecoderA.decode(""));
			panelTable.setTable(getTableLimiteCreditoHistorico());

			panelLimiteCreditoHitorico.add(XorStringDecoderA.decode(""), panelTable, true);
		}

		return panelLimiteCreditoHitorico;
	}

	private UnicoForm getFormSituacaoAtual() {
		UnicoForm formSituacaoAtual = new UnicoForm(XorStringDecoderA.decode(""));
		formSituacaoAtual
				.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoAtual(),15,false,true);
		formSituacaoAtual.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditValorLimiteCreditoEspecialAtual(),15,false,true);
		formSituacaoAtual.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataAtualLiberacaoEspecialInicial(),15,false,false);
		formSituacaoAtual.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditDataAtualLiberacaoEspecialFinal(),15,false,false);

		return formSituacaoAtual;

	}

	private UnicoTableBotoesPanel getTablePanelLimiteFormPGMTO() {
		UnicoTableBotoesPanel panelTableForma = new UnicoTableBotoesPanel();
		panelTableForma.setPreferredSize(new Dimension(550, 150));
		panelTableForma.setTitulo(XorStringDecoderA.decode(""));
		panelTableForma.addBotao(getBtnExcluiLimiteFormaPagamento());

		panelTableForma.setTable(getTabelaLimiteCreditoFormaPgmto());
		return panelTableForma;
	}

	private UnicoFormPanel<?> getPanelHistoricoBloqueio() {
		if (panelHistoricoBloqueio == null) {
			panelHistoricoBloqueio = new UnicoFormPanel<>();
			panelHistoricoBloqueio.setTitulo("");
			
			UnicoForm formBloqueio=new UnicoForm(XorStringDecoderA.decode(""));
			formBloqueio.setMargem(10, 10, 120, 10);
			formBloqueio.addFormComponente(XorStringDecoderA.decode(""), "", getChkBloquearCredito(), 25, true);
			formBloqueio.addFormComponente(XorStringDecoderA.decode(""), null, getLabelStatusBloqueio(), 0, false,false);
			
			UnicoForm formAcoes = new UnicoForm(XorStringDecoderA.decode(""));
			formAcoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getComboMotivoBloqueio(), 50, false, true);
			formAcoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					getTxtObservacaoBloqueio(), 90, 2, false,false);
			formAcoes.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAplicarBloqueio(), 25, false, true);
			
			UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
			panelTable.setPreferredSize(new Dimension(850, 150));
			panelTable.setTitulo(XorStringDecoderA.decode(""));
			panelTable.setTable(getTabelaHistoricoBloqueio());
			
			addTableBinding(XorStringDecoderA.decode(""), getTabelaHistoricoBloqueio());
			
			panelHistoricoBloqueio.add(XorStringDecoderA.decode(""), formBloqueio, false);
			panelHistoricoBloqueio.add(XorStringDecoderA.decode(""), formAcoes, true);
			panelHistoricoBloqueio.add(XorStringDecoderA.decode(""), panelTable, false);
			
			
		}

		return panelHistoricoBloqueio;
	}

	public UnicoFormPanel<?> getPanelContatos() {
		if (panelContatos == null) {
			panelContatos = new UnicoFormPanel<Entidade>();
			panelContatos.add(XorStringDecoderA.decode(""), getFormPanelContato(), true);
			panelContatos.add(XorStringDecoderA.decode(""), getTableContato(), true);
			if (isMostraCamposParaCotacaoFornecedor()) {
				panelContatos.add(XorStringDecoderA.decode(""), getTableGrupo(), true);
				
			}
		}

		return panelContatos;
	}

	private UnicoForm getFormPanelContato() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNomeContato(), 50, false,false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),getComboTipoContato(), 30, false,!isMostraCamposParaCotacaoFornecedor());	
		if (isMostraCamposParaCotacaoFornecedor()) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getChkContatoCotacao(), 30, false,true);
		}
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditEmailContato(), 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTelefoneContato(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCelularContato(), 20, false, true);
		if (isMostraCamposParaCotacaoFornecedor()) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getComboGrupoProduto(), 50, false, false);
		
			form.addFormComponente(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), getEditObservacaoContato(), 62,  1, false, false);
		}
		else{
			form.addFormComponente(XorStringDecoderA.decode(""),  XorStringDecoderA.decode(""), getEditObservacaoContato(), 120,  1, false, false);	
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), null, this.getBotaoInserirContato(), 7, 2, true);

		return form;
	}

	private UnicoTableBotoesPanel getTableContato() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(800, 200));
		panel.setTitulo(XorStringDecoderA.decode(""));
		panel.setTable(getTableContatos());
		panel.addBotao(getBotaoIncluirContato());
		panel.addBotao(getBotaoAlterarContato());
		panel.addBotao(getBotaoExcluirContato());
		return panel;
	}

	private UnicoTableBotoesPanel getTableGrupo() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(600, 150));
		panel.setTitulo("");
		panel.setTable(getTableGrupoProdutoContatoCotacao());
		return panel;
	}

	private UnicoTable<EntidadeSPCHistorico> tableEntidadeSPCHitorico;

	private UnicoButton botaoOkSPC;

	public EntidadeTipoUnidadeMedida getTipoUnidadeMedida() {
		if(comboTipoUnidadeMedida == null) {
			comboTipoUnidadeMedida = new UnicoEnumComboBox<>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoUnidadeMedida.setValidaComponenteAoGravar(false);
			comboTipoUnidadeMedida.setObrigatorio(true);
		}
		return this.tipoUnidadeMedida;
	}

	public UnicoTableBotoesPanel getTablePanelUnidade() {
		if(this.tablePanelUnidade == null) {
			this.tablePanelUnidade = new UnicoTableBotoesPanel();
			this.tablePanelUnidade.setPreferredSize(new Dimension(500, 200));
			this.tablePanelUnidade.setLarguraPadraoBotao(70);
			this.tablePanelUnidade.setTable(getTableUnidadeMedida());
			this.tablePanelUnidade.addBotao(getBotaoIncluirUnidade());
			this.tablePanelUnidade.addBotao(getBotaoAlterarUnidade());
			this.tablePanelUnidade.addBotao(getBotaoExcluirUnidade());
		}
		return this.tablePanelUnidade;
	}

	public UnicoFormPanel getPanelUnidade() {
		if(this.panelUnidade == null) {
			this.panelUnidade = new UnicoFormPanel<>();
			this.panelUnidade.setTitulo("");
			this.panelUnidade.add(XorStringDecoderA.decryptWithFixedKey(""), getFormUnidade(), true);
			this.panelUnidade.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelUnidade(), false);
		}
		return this.panelUnidade;
	}

	public UnicoForm getFormUnidade() {
		if(this.formUnidade == null) {
			this.formUnidade = new UnicoForm();
			this.formUnidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoUnidade(), 12, false, false);
			this.formUnidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoUnidadeMedida(), 14, false, false);
			this.formUnidade.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarUnidade(), 10, false, false);
		}
		return this.formUnidade;
	}

	public UnicoTable<MetaVenda> getTableMetasVendas() {
		if(tableMetasVendas == null) {
			tableMetasVendas = new UnicoTable<MetaVenda>(getColunasMetas());
			tableMetasVendas.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);

					if(evento.getClickCount() >= 2) {
						carregaMetaVendaParaAlterar();
					}
				}

			});
		}
		return tableMetasVendas;
	}

	public UnicoTable<EntidadeSPCHistorico> getTableSPCHistorico() {
		if(tableEntidadeSPCHitorico == null) {
			tableEntidadeSPCHitorico = new UnicoTable<EntidadeSPCHistorico>(getColunasSPCHistorico());
		}

		return tableEntidadeSPCHitorico;
	}

	public List<UnicoTableModelTwoColuna> getColunasMetas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		LocalDateCellRenderer renderer = new LocalDateCellRenderer("");
		BigDecimalCellRenderer rendererDecimal = new BigDecimalCellRenderer(2);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer, 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer, 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 130));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), rendererDecimal, 67));

		return colunas;

	}

	public List<UnicoTableModelTwoColuna> getColunasSPCHistorico() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		LocalDateTimeCellRenderer renderer = new LocalDateTimeCellRenderer(XorStringDecoderA.decryptWithFixedKey(""));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

		return colunas;

	}

	public UnicoNumberField getEditValorMetaVenda() {
		if(editValorMetaVenda == null) {
			editValorMetaVenda = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorMetaVenda;
	}

	public void chamaJanelaConsultaContribuinte() throws UnicoMensagemUsuarioException {
		JanelaConsultaContribuinte janela = new JanelaConsultaContribuinte();
		JanelaConsultaContribuinte janelaConsulta = janela;
		janelaConsulta.setVisible(true);

		if(janelaConsulta.isOk()) {
			setCursor(Cursor.getDefaultCursor());
			Contribuinte contribuinte = janelaConsulta.getContribuinte();

			if(!Util.stringNullOrEmpty((contribuinte.getCNPJ()))) {
				if(Util.stringNullOrEmpty(contribuinte.getFantasia())) {
					getTxtNome().setValor(contribuinte.getRazaoSocial());
				}
				else {
					getTxtNome().setValor(contribuinte.getFantasia());
				}
			}
			else {
				if(Util.stringNullOrEmpty(contribuinte.getRazaoSocial())) {
					getTxtNome().setValor(contribuinte.getFantasia());
				}
				else {
					getTxtNome().setValor(contribuinte.getRazaoSocial());
				}
			}

			if(!Util.stringNullOrEmpty(contribuinte.getCNPJ())) {
				getComboTipoPessoa().setValor(TipoPessoa.JURIDICA);
				getTxtCNPJ().setValor(contribuinte.getCNPJ());
			}
			else {
				if(!Util.stringNullOrEmpty(contribuinte.getCPF())) {
					getComboTipoPessoa().setValor(TipoPessoa.FISICA);
					getTxtCPF().setValor(contribuinte.getCPF());
				}
			}

			if(!Util.stringNullOrEmpty(contribuinte.getRazaoSocial())) {
				getTxtRazaoSocial().setValor(contribuinte.getRazaoSocial());
			}

        if (!Util.stringNullOrEmpty(contribuinte.getIE())) {
          if (!Util.stringNullOrEmpty(contribuinte.getCNPJ())) {
            getTxtIE().setValor(contribuinte.getIE());
          } else {
            getTxtIEPF().setValor(contribuinte.getIE());
          }
        }

			if(!Util.stringNullOrEmpty(contribuinte.getCEP())) {
				getTxtCEP().setValor(contribuinte.getCEP());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getEndereco())) {
				getTxtEndereco().setValor(contribuinte.getEndereco());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getNumero())) {
				getTxtNumeroEndereco().setValor(contribuinte.getNumero());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getComplemento())) {
				getTxtComplemento().setValor(contribuinte.getComplemento());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getBairro())) {
				getTxtBairro().setValor(contribuinte.getBairro());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getDataFundacao())) {
				getTxtDataFundacao().setValor(DataHoraFactory.string2LocalDate(contribuinte.getDataFundacao(), XorStringDecoderA.decryptWithFixedKey("")));
			}

			//Atualiza Estado e Municipio
			Estado estado = EstadoRN.getInstance().buscarPorCodigo(contribuinte.getUF());

			if(estado != null) {
				getComboEstado().setValor(estado.getId());
				Cidade cidade;
				Long codigoIBGE = null;

				if(!Util.stringNullOrEmpty(contribuinte.getCodigoMunicipio())) {
					codigoIBGE = Util.string2Long(contribuinte.getCodigoMunicipio());
				}
				else {
					//Busca codigo IBGE pelo nome do municipio
					ConsultaCidadeIBGE consulta = new ConsultaCidadeIBGE();
					Long resultado = consulta.consultarCodigoIBGE(estado.getCodigoIbge(), contribuinte.getMunicipio());

					if(!Util.longNullOuZero(resultado)) {
						codigoIBGE = resultado;
					}
				}

				if(!Util.longNullOuZero(codigoIBGE)) {
					cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(codigoIBGE);

					if(cidade == null) {
						cidade = CidadeRN.getInstance().buscarPorNomeIgual(contribuinte.getMunicipio(), estado.getId());

						if(cidade == null) {
							cidade = CidadeCommonRN.getInstance().buscarPorNomeSemAcento(contribuinte.getMunicipio(), estado.getId());
						}

						if(cidade == null) {
							//Cadastra a cidade no estado encontrado
							cidade = CidadeCommonRN.getInstance().cadastraNovaCidade(codigoIBGE, Util.removerAcentos(contribuinte.getMunicipio()), estado.getId(), Contexto.getInstance().getSessao());

							//Atualiza combo
							getComboCidade().atualizaDados();
						}

						//Usa a cidade do CEP informado, quando cadastrado
						Cep cep = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), contribuinte.getCEP());

						if(cep != null && cidade != null) {
							cidade = CidadeRN.getInstance().buscarPorId(cep.getIdCidade());
						}

					}

					if(cidade != null) {
						getComboCidade().setValor(cidade.getId());
					}

				}
			}

			if(!Util.stringNullOrEmpty(contribuinte.getEmail())) {
				getTxtEmail().setValor(contribuinte.getEmail());
			}

			if(!Util.stringNullOrEmpty(contribuinte.getTelefone())) {
				getTxtFone().setValor(contribuinte.getTelefone());
			}

			getChkInativo().setValor(contribuinte.isInativo());

			if(contribuinte.isInativo()) {
				MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

		}

	}

	public UnicoPeriodoComponente getEditPeriodoMeta() {
		if(editPeriodoMeta == null) {
			editPeriodoMeta = new UnicoPeriodoComponente();
		}
		return editPeriodoMeta;
	}

	public UnicoButton getBotaoOkMetaVenda() {
		if(botaoOkMetaVenda == null) {
			botaoOkMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkMetaVenda.addActionListener(evento -> {
				try {
					addMetaVenda();
				} catch(UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkMetaVenda;
	}

	public UnicoButton getBotaoOkSPC() {
		if(botaoOkSPC == null) {
			botaoOkSPC = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkSPC.addActionListener(evento -> addSPCHistorico());
		}
		return botaoOkSPC;
	}

	private UnicoEnumComboBox<EnumSimNao> comboRegistradoSPC;

	private UnicoEnumComboBox<TipoOperacaoSPC> comboTipoOperacaoSPC;

	private UnicoDateTimeField txtDataOperacaoSPC;

	private UnicoFormPanel<?> panelCidadeAtendida;

	private UnicoCadastroLista<EntidadeCidadeAtendida> cadastroCidadeAtendida;

	private UnicoAutoCompletionComboBox comboEstadoCidadeAtendida;

	private UnicoAutoCompletionComboBox comboCidadeAtendida;

	private UnicoCheckBox chkClienteAtacarejo;

	private UnicoNumberField editMaxGerarFlex;

	private UnicoNumberField editPercentualDescontoAteVencimentoBoleto;

	private UnicoForm formIntegracaoAccera;

	private UnicoCheckBox chkIntegracaoAccera;

  private UnicoForm getFormIntegracaoACCERA() {
    if (formIntegracaoAccera == null) {
      formIntegracaoAccera = new UnicoForm(XorStringDecoderA.decode(""));
      formIntegracaoAccera.addFormComponente(XorStringDecoderA.decode(""), "",
          this.getChkIntegracaoAccera(), 30, true);
    }
    return formIntegracaoAccera;
  }

  private UnicoCheckBox getChkIntegracaoAccera() {
    if (chkIntegracaoAccera == null) {
      chkIntegracaoAccera = new UnicoCheckBox(XorStringDecoderA.decode(""),
          XorStringDecoderA.decode(""));
    }
    return chkIntegracaoAccera;
  }

  private UnicoForm getFormCotacaoGestao() {
    UnicoForm form = new UnicoForm("");
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        this.getTxtCicloCompras(), 20, true);
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        this.getTxtPrazoEntregaCompras(), 20, true);

    if (LicencaManager.getInstance().isGestaoCompras()) {
      form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getComboGrupoFornecedor(), 50, true);
    }

    if (isMostraCamposParaCotacaoFornecedor()) {
      form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getTxtCreditoIcmsCotacao(), 10, true);
      form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getTxtPedidoMinimo(), 15, true);
    }

    return form;
  }

  private UnicoForm getFormConciliacaoRecebimento() {
    final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        getComboTipoOperadoraNaConciliadora(), 30, false);
    form.addFormComponente(XorStringDecoderA.decode(""), null,
        getBtnAtualizarOperadoraConciliadora(), 30, false, true);
    return form;
  }

  public UnicoForm getFormOutrasInformacoes() {
    if (formOutrasInformacoes == null) {
      formOutrasInformacoes = new UnicoForm();

      if (this.isSeguradora()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtNumeroApolice(), 20, false);

        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtNumeroAverbacao(), 50, true);
      }

      if (this.isMercos() && this.isCliente()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getChkEnviarMercos(), 15, true);
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboLocalEstoque(), 35, true);
      }

      if (this.isFornecedor()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getEditDataCadastroFornecedor(), 15, false, true);
      }

      if (this.isMercos() && this.isRepresentante()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getEditCodigoVendedorMercos(), 15, true);
      }

      if (this.isCliente() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboRota(), 50, 4, true);
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboClassificacaoRota(), 50, 4, true);
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RESUMO_VENDA)) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtLeadTimeCompra(), 20, true);
      }

      if (this.isCliente()) {
        if (!LicencaManager.getInstance().isPlusStart()) {
          formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getTxtCategoriaCliente(), 20, false);
          formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""), null,
              this.getTxtCategoriaCliente().getTextDisplay(), 40, false, true);
        }
      }
    }
    return formOutrasInformacoes;
  }

  public UnicoDateField getEditDataCadastroFornecedor() {
    if (editDataCadastro == null) {
      editDataCadastro = new UnicoDateField("");
      editDataCadastro.setEnabled(false);
    }
    return editDataCadastro;
  }

  public boolean isInformaContaContabilIntegracaoContabilidade() {
    return (this.isCliente() || this.isFornecedor())
        && (FuncionalidadeManager.getInstance().isAtiva(
            Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)
            || FuncionalidadeManager.getInstance().isAtiva(
                Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) || FuncionalidadeManager
            .getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL));
  }

  public UnicoPromptTextFieldContaContabil getEditContaContabilIntegracao() {
    if (editContaContabilIntegracao == null) {
      ExercicioContabil exercicioContabil = null;
      try {
        exercicioContabil =
            ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(
                Contexto.getInstance().getSessao(),
                Contexto.getInstance().getFilial().getIdEmpresa());
      } catch (UnicoMensagemUsuarioException e) {
        UnicoTratamentoExcecao.logar(e);
      }

      editContaContabilIntegracao = new UnicoPromptTextFieldContaContabil();
      editContaContabilIntegracao.setIdExercicio(exercicioContabil != null ? exercicioContabil
          .getId() : null);
      editContaContabilIntegracao.setTipoPrompt(1);

      if (!ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)
          && !ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
        editContaContabilIntegracao.setIdTrabalharCom(927);
      } else {
        editContaContabilIntegracao.setIdTrabalharCom(905);
      }

      editContaContabilIntegracao.setDica(XorStringDecoderA.decode(""));
    }
    return editContaContabilIntegracao;
  }

	private UnicoFormPanel<?> panelCondicao;

	private UnicoForm formCondicao;

	private UnicoTableBotoesPanel panelTableCondicao;

	private UnicoPromptTextFieldCondicaoPagamento cbxCodicoes;

	private UnicoTable<?> tableCondicao;

	private UnicoTableModelDetail<EntidadeCondicaoPagamento> tableCondicaoModel;

	public UnicoButton getBtnExcluiLimiteFormaPagamento() {
		if(btnExcluiLimiteFormaPagamento == null){
			btnExcluiLimiteFormaPagamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluiLimiteFormaPagamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluiLimiteFormaPagamento.addActionListener(evento -> {
				excluirFormaPagamentoLimiteCredito();
			});
		}
		return btnExcluiLimiteFormaPagamento;
	}

	private void excluirFormaPagamentoLimiteCredito() {
		
		int i = 0;
		if((i = getTabelaLimiteCreditoFormaPgmto().getSelectedRow()) > -1){
			i = getTabelaLimiteCreditoFormaPgmto().getSortedRowAt(i);
			getTabelaLimiteCreditoFormaPgmto().getFonteDados().remove(i);
			getTabelaLimiteCreditoFormaPgmto().fireTableDataChanged();
		}
	}

	public UnicoTableBotoesPanel getPanelHistoricoEntrega(){
		if (panelHistoricoEntrega == null) {
			panelHistoricoEntrega = new UnicoTableBotoesPanel();
			panelHistoricoEntrega.setTitulo("");
			panelHistoricoEntrega.setTable(getTableHistoricoEntrega());
			panelHistoricoEntrega.setLarguraPadraoBotao(120);
			panelHistoricoEntrega.setPreferredSize(new Dimension(800, 400));			
			panelHistoricoEntrega.addBotao(getBotaoHistoricoEntrega());
		}
		return panelHistoricoEntrega;
	}

	public UnicoTable<CargaDocumentoHistoricoEntrega> getTableHistoricoEntrega(){
		if (tableHistoricoEntrega == null) {
		    tableHistoricoEntrega = new UnicoTable<CargaDocumentoHistoricoEntrega>(getColunasHistoricoEntrega());
		    tableHistoricoEntrega.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return tableHistoricoEntrega;
	}

	private List<UnicoTableModelTwoColuna> getColunasHistoricoEntrega() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(4);
		
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new DateCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 220));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 360));
		return colunas;
	}

	public void carregarHistoricoEntregas(Entidade entidade){
		getTableHistoricoEntrega().setFonteDados(CargaDocumentoHistoricoEntregaRN.getInstance().buscarListaDadosPorCliente(entidade.getId()));
		getTableHistoricoEntrega().fireTableDataChanged();
	}

	public UnicoButton getBotaoHistoricoEntrega() {
		if (botaoHistoricoEntrega == null) {
			botaoHistoricoEntrega = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoHistoricoEntrega.addActionListener(evento -> {
				if(getTableHistoricoEntrega().getSelectedRow() > -1){
					CargaDocumentoHistoricoEntrega carga = getTableHistoricoEntrega().getObjetoSelecionado();				
					JanelaHistoricoBaixaCarga janela = new JanelaHistoricoBaixaCarga(carga, null, true);
					janela.setVisible(true);
				}
			});
		}
		return botaoHistoricoEntrega;
	}

	public UnicoEnumComboBox<EnumSimNao> getComboRegistradoSPC() {
		if(comboRegistradoSPC == null){
			comboRegistradoSPC = new UnicoEnumComboBox<>(EnumSimNao.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboRegistradoSPC.setEditavel(false);
			comboRegistradoSPC.setEnabled(false);
		}
		return comboRegistradoSPC;
	}

	public UnicoEnumComboBox<TipoOperacaoSPC> getComboTipoOperacaoSPC() {
		if(comboTipoOperacaoSPC == null){
			comboTipoOperacaoSPC = new UnicoEnumComboBox<>(TipoOperacaoSPC.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoOperacaoSPC.setEditavel(false);
			comboTipoOperacaoSPC.setEnabled(false);
			// Already registered: the next operation is an exclusion, otherwise an inclusion
			if(getComboRegistradoSPC().getValor() != null && getComboRegistradoSPC().getValor().equals(EnumSimNao.SIM)){
				comboTipoOperacaoSPC.setValorDefault(TipoOperacaoSPC.EXCLUSAO);
			} else {
				comboTipoOperacaoSPC.setValorDefault(TipoOperacaoSPC.ICLUSAO);
			}
			
		}
		return comboTipoOperacaoSPC;
	}

	public UnicoDateTimeField getTxtDataOperacaoSPC() {
		if(txtDataOperacaoSPC == null){
			txtDataOperacaoSPC = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			txtDataOperacaoSPC.setPreferredSize(new Dimension(70, 20));
			txtDataOperacaoSPC.setValorDefault(DataHoraFactory.getDataHora());
		}
		return txtDataOperacaoSPC;
	}

	private void limparCamposEntidadeSPCHiostorico(){
		getTxtDataOperacaoSPC().setValor(DataHoraFactory.getDataHora());
	}

	public void carregaEntidadeSPCHistorico(Long id){		
		if(id != null && id > 0){
			getTableSPCHistorico().setFonteDados((EntidadeSPCHistoricoCommonRN.getInstance().buscarPorEntidade(id)));
			getTableSPCHistorico().fireTableDataChanged();
		}
	}

	public UnicoFormPanel getPanelCidadeAtendida() {
	  if (panelCidadeAtendida == null) {
	    panelCidadeAtendida = new UnicoFormPanel();
	    panelCidadeAtendida.add(XorStringDecoderA.decryptWithFixedKey(""), getCadastroCidadeAtendida(), true);
	  }
		return panelCidadeAtendida;
	}

  protected UnicoCadastroLista<EntidadeCidadeAtendida> getCadastroCidadeAtendida() {
    if (cadastroCidadeAtendida == null) {
      UnicoForm form = new UnicoForm("");
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoCidadeAtendida(), 30, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeAtendida(), 40, false, false);
      
      cadastroCidadeAtendida = new UnicoCadastroLista<>(EntidadeCidadeAtendida.class, Collections.singletonList(
                  new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))));
      cadastroCidadeAtendida.setFormCampos(form);
      cadastroCidadeAtendida.setIncluirObjetoListener((cidadeAtendida, linha) -> {
    	  cidadeAtendida.setNomeCidade(getComboCidadeAtendida().getTextoSelecionado());
        return cidadeAtendida;
      });
      
      cadastroCidadeAtendida.setAlterarObjetoListener((EntidadeCidadeAtendida cidadeAtendida) -> {
        Cidade cidade = CidadeRN.getInstance().buscarPorId(cidadeAtendida.getIdCidade());
        if (cidade != null) {
          getComboEstadoCidadeAtendida().setValor(cidade.getIdEstado());
          getComboCidadeAtendida().setValor(cidade.getId());
        }
      });
      addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), cadastroCidadeAtendida.getTable());
    }
    return cadastroCidadeAtendida;
  }

  private UnicoAutoCompletionComboBox getComboEstadoCidadeAtendida() {
    if (comboEstadoCidadeAtendida == null) {
      comboEstadoCidadeAtendida = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null) {
        @Override
        public void setValor(Object valor) {
          super.setValor(valor);
          getComboCidadeAtendida().atualizaDados();
        }
      };
      comboEstadoCidadeAtendida.setRegraNegocio(EstadoRN.getInstance());
      comboEstadoCidadeAtendida.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent evt) {
          getComboCidadeAtendida().atualizaDados();
        }
      });
    }
    return comboEstadoCidadeAtendida;
  }

  private UnicoAutoCompletionComboBox getComboCidadeAtendida() {
    if (comboCidadeAtendida == null) {
      comboCidadeAtendida = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
      comboCidadeAtendida.setCarregarComboboxListener(() -> {
        Long id = getComboEstadoCidadeAtendida().getValorLong();
        if (Util.longNullOuZero(id)) {
          return null;
        } else {
          return CidadeRN.getInstance().getComboPorEstado(id);
        }
      });
      comboCidadeAtendida.setLoadDataOnFocus(true);
      comboCidadeAtendida.setObrigatorio(true);
    }
    return comboCidadeAtendida;
  }

  public UnicoCheckBox getChkClienteAtacarejo() {
    if (chkClienteAtacarejo == null) {
      chkClienteAtacarejo = new UnicoCheckBox("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return chkClienteAtacarejo;
  }

  public UnicoNumberField getEditMaximoGerarFlex() {
    if (editMaxGerarFlex == null) {
      editMaxGerarFlex = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editMaxGerarFlex;
  }

  public UnicoNumberField getEditPercentualDescontoAteVencimentoBoleto() {
    if (editPercentualDescontoAteVencimentoBoleto == null) {
      editPercentualDescontoAteVencimentoBoleto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
    }
    return editPercentualDescontoAteVencimentoBoleto;
  }

  public UnicoForm getFormPautaVendedor() {
    UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
    PautaPreco pp = PautaPreco.getInstance();
    for (PautaPreco pauta : pp.getPautasAtivadasParaOMobile(Contexto.getInstance().getSessao())) {
      UnicoCheckBox check = new UnicoCheckBox(new StringBuilder().append(XorStringDecoderA.decryptWithFixedKey("")).append(pauta.getNome()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
      check.setText(pauta.getNome());
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + pauta.getId(), null, check, 30, true, true);
    }
    return form;
  }

	public UnicoTableBotoesPanel getPanelTableCondioes(){
		if(panelTableCondicao == null){
			panelTableCondicao = new UnicoTableBotoesPanel();
			panelTableCondicao.setLarguraPadraoBotao(80);
			panelTableCondicao.setTable(getTableCondicoes());
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""),getTableCondicoes());
			panelTableCondicao.addBotao(getBtnIncluirCondicao());
			panelTableCondicao.addBotao(getBtnAlterarCondicao());
			panelTableCondicao.addBotao(getBtnExcluirCondicao());
			
		}
		return panelTableCondicao;
	}

	public UnicoForm getFormCondicoes(){
		if(formCondicao == null){
			formCondicao = new UnicoForm();
			formCondicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxCondicoes(), 20, false, false);
			formCondicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxCondicoes().getTextDisplay(), 50, false, false);
			formCondicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBtnGravarCondicao(), 10, false, true);
			
		}
		return formCondicao;
	}

	public UnicoFormPanel getPanelCondicao(){
		if(panelCondicao == null){
			panelCondicao = new UnicoFormPanel();
			panelCondicao.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			panelCondicao.add(XorStringDecoderA.decryptWithFixedKey(""),getFormCondicoes() , true);
			panelCondicao.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelTableCondioes(), true);
		}
		return panelCondicao;
	}

	public UnicoPromptTextFieldCondicaoPagamento getCbxCondicoes(){
		if(cbxCodicoes == null){
			cbxCodicoes = new UnicoPromptTextFieldCondicaoPagamento();
		}
		return cbxCodicoes;
	}

	public UnicoTable getTableCondicoes(){
		if (tableCondicao == null) {
			tableCondicao = new UnicoTable(getTableCondicaoModel());
			tableCondicao.setPreferredScrollableViewportSize(new Dimension(700,300));
			tableCondicao.getColumnModel().getColumn(0).setPreferredWidth(50);
			tableCondicao.getColumnModel().getColumn(1).setPreferredWidth(180);
			tableCondicao.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() >= 2) {
						alterarCondicao();
					}
				};
			});
			
		}
		return tableCondicao;
	}

	public UnicoTableModelDetail<EntidadeCondicaoPagamento> getTableCondicaoModel(){
		if (tableCondicaoModel == null) {
			tableCondicaoModel = new UnicoTableModelDetail<EntidadeCondicaoPagamento>(tableCondicao, getColunasTableCondicao());
			
		}
		return tableCondicaoModel;
	}

	private UnicoButton btnIncluirCondicao;

	private UnicoButton btnAlterarCondicao;

	private UnicoButton btnExcluirCondicao;

	private UnicoButton btnGravarCondicao;

	private EntidadeHistoricoView panelEntidadeHistorico;

	private RegistroBiometriaView<EntidadeBiometria> biometriaView;

	private UnicoTextField txtNumeroApolice;

	private UnicoTextField txtNumeroAverbacao;

	private UnicoTable<EntidadeContatoCotacaoGrupo> tableGrupoProdutoContatoCotacao;

	private UnicoHierarquiaComponente comboHierarquia;

	private UnicoButton botaoIncluirGrupo;

	private UnicoButton botaoOkGrupo;

	private UnicoButton botaoExcluirGrupo;

	private UnicoCheckBox chkContatoCotacao;

	private UnicoNumberField txtCreditoIcmsCotacao;

	private UnicoNumberField txtPedidoMinimo;

	private UnicoCheckBoxListComboBox<HierarquiaGrupoProduto> comboGrupoProduto;

	private List<UnicoTableModelTwoColuna> getColunasTableCondicao() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(4);
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		                                         ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		                                         XorStringDecoderA.decryptWithFixedKey("")));
		return colunas;
	}

	private void limparCamposCondicoes() {
		condicaoPagamento = null;
		getCbxCondicoes().setValor((CondicaoPagamento) null);
		getCbxCondicoes().requestFocus();
	}

	private void alterarCondicao() {
		int linha = getTableCondicoes().getSelectedRow();
		if (linha > -1) {
			linha = getTableCondicoes().getSortedRowAt(linha);
			condicaoPagamento = getTableCondicaoModel().get(linha);
			getCbxCondicoes().setValor(condicaoPagamento.getIdCondicaoPagamento());
			getCbxCondicoes().requestFocus();
		}
	}

	private void excluirCondicao() {
		int linha = getTableCondicoes().getSelectedRow();
		if (linha > -1) {
			linha = getTableCondicoes().getSortedRowAt(linha);
			getTableCondicaoModel().remove(linha);
			getTableCondicaoModel().fireTableDataChanged();
		}
	}

	private void gravarCondicao() throws UnicoMensagemUsuarioException {
		final CondicaoPagamento condicao = getCbxCondicoes().getValor();
		if (condicao == null) {
			getCbxCondicoes().requestFocus();
			return;
		}

		if (condicao.isInativo()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			                                        XorStringDecoderA.decryptWithFixedKey(""));
		}

		if (EscopoCondicaoPagamento.COMPRA.equals(condicao.getEscopo())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			                                        XorStringDecoderA.decryptWithFixedKey(""));
		}

		boolean alteracao = true;
		if (condicaoPagamento == null) {
			alteracao = false;
			condicaoPagamento = new EntidadeCondicaoPagamento();
		}
		condicaoPagamento.setIdCondicaoPagamento(condicao.getId());
		condicaoPagamento.setCodigoCondicao(condicao.getCodigo());
		condicaoPagamento.setDescricaoCondicao(condicao.getDescricao());
		if (!alteracao) {
			getTableCondicaoModel().add(condicaoPagamento);
		}
		getTableCondicaoModel().fireTableDataChanged();
		limparCamposCondicoes();
	}

	private UnicoButton getBtnIncluirCondicao() {
		if (btnIncluirCondicao == null) {
			btnIncluirCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                     IconesFactory.Botoes.INCLUIR);
			btnIncluirCondicao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluirCondicao.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnIncluirCondicao.setHorizontalTextPosition(SwingConstants.CENTER);
			btnIncluirCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnIncluirCondicao.addActionListener(evento -> limparCamposCondicoes());
		}
		return btnIncluirCondicao;
	}

	private UnicoButton getBtnAlterarCondicao() {
		if (btnAlterarCondicao == null) {
			btnAlterarCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                     IconesFactory.Botoes.ALTERAR);
			btnAlterarCondicao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarCondicao.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnAlterarCondicao.setHorizontalTextPosition(SwingConstants.CENTER);
			btnAlterarCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnAlterarCondicao.addActionListener(evento -> alterarCondicao());
		}
		return btnAlterarCondicao;
	}

	private UnicoButton getBtnExcluirCondicao() {
		if (btnExcluirCondicao == null) {
			btnExcluirCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                     IconesFactory.Botoes.EXCLUIR);
			btnExcluirCondicao.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluirCondicao.setVerticalTextPosition(SwingConstants.BOTTOM);
			btnExcluirCondicao.setHorizontalTextPosition(SwingConstants.CENTER);
			btnExcluirCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnExcluirCondicao.addActionListener(evento -> excluirCondicao());
		}
		return btnExcluirCondicao;
	}

	private UnicoButton getBtnGravarCondicao() {
		if (btnGravarCondicao == null) {
			btnGravarCondicao = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                    IconesFactory.Botoes.GRAVAR);
			btnGravarCondicao.setText(XorStringDecoderA.decryptWithFixedKey(""));
			btnGravarCondicao.addActionListener(evento -> {
				try {
					gravarCondicao();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnGravarCondicao;
	}

	private boolean isBtnInserirHistoricoEnabled() {
		if (getBtnIncluirHistorico().isVisible() && getBtnIncluirHistorico().isEnabled()) {
			return true;
		}
		return false;
	}

	private boolean isBtnAlterarHistoricoEnabled() {
		if (getBtnAlterarHistorico().isVisible() && getBtnAlterarHistorico().isEnabled()) {
			return true;
		}
		return false;
	}

	public UnicoMaskField getTxtWhatsApp() {
		if (txtWhatsApp == null) {
			txtWhatsApp = new UnicoMaskField(TipoMascara.TELEFONE.getId(),
			                                 XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtWhatsApp;
	}

	public UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
		if (txtCategoriaCliente == null) {
			txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
		}
		return txtCategoriaCliente;
	}

	public UnicoAutoCompletionComboBox getComboTipoOperadoraNaConciliadora() {
		if (comboTipoOperadoraNaConciliadora == null) {
			comboTipoOperadoraNaConciliadora = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), null);
			comboTipoOperadoraNaConciliadora.setCarregarComboboxListener(() -> {
				try {
					final IntegracaoConciliacaoRecebimento integracaoConciliacaoRecebimento;
					integracaoConciliacaoRecebimento = new IntegracaoConciliacaoRecebimento(
							Contexto.getInstance().getSessao());
					return integracaoConciliacaoRecebimento.getComboOperadora();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				return null;
			});
		}
		return comboTipoOperadoraNaConciliadora;
	}

	public UnicoButton getBtnAtualizarOperadoraConciliadora() {
		if (btnAtualizarOperadoraConciliadora == null) {
			btnAtualizarOperadoraConciliadora = new UnicoButton(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.CONFIG);
			btnAtualizarOperadoraConciliadora.addActionListener(evento -> {
				try {
					new IntegracaoConciliacaoRecebimento(
							Contexto.getInstance().getSessao()).atualizarOperadoras(
							Contexto.getInstance().getSessao(), null, true);
					getComboTipoOperadoraNaConciliadora().atualizaDados();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
				this.repackAllForms();
			});
		}
		return btnAtualizarOperadoraConciliadora;
	}

	private boolean isMercos() {
		return ConfiguracaoEcommerceCommonRN.getInstance()
				.existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCOS);
	}

	public RegistroBiometriaView<EntidadeBiometria> getBiometriaView() {
		if (biometriaView == null) {
			biometriaView = new RegistroBiometriaView<>(EntidadeBiometria::new);
		}
		return biometriaView;
	}

	public UnicoEnumComboBox<TipoWhatsapp> getComboTipoWhatsapp() {
		if (comboTipoWhatsapp == null) {
			comboTipoWhatsapp = new UnicoEnumComboBox<>(TipoWhatsapp.class,
			                                            XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoWhatsapp.setValorDefault(TipoWhatsapp.DIGITOS_8);
		}
		comboTipoWhatsapp.addItemListener(evento -> {
			if (evento.getStateChange() == ItemEvent.SELECTED) {
				TipoMascara tipoMascara = TipoWhatsapp.DIGITOS_8.getId().equals(
						comboTipoWhatsapp.getValor().getId())
				                          ? TipoMascara.TELEFONE : TipoMascara.TELEFONE_9_DIGITOS;
				if (!tipoMascara.getId().equalsIgnoreCase(getTxtWhatsApp().getFormato())) {
					getTxtWhatsApp().setMascara(tipoMascara.getId());
					getTxtWhatsApp().setDica(
							new StringBuilder().insert(0,
							                           XorStringDecoderA.decryptWithFixedKey(""))
									.append(tipoMascara.equals(TipoMascara.TELEFONE)
									        ? XorStringDecoderA.decryptWithFixedKey("")
									        : XorStringDecoderA.decryptWithFixedKey(""))
									.append(XorStringDecoderA.decryptWithFixedKey(""))
									.toString());
				}
			}
		});
		return comboTipoWhatsapp;
	}

	private UnicoTextField getTxtNumeroApolice() {
		if (txtNumeroApolice == null) {
			txtNumeroApolice = new UnicoTextField(20,
			                                      XorStringDecoderA.decryptWithFixedKey(""));
			txtNumeroApolice.setComportamentoDigitacao(2);
		}
		return txtNumeroApolice;
	}

	private UnicoTextField getTxtNumeroAverbacao() {
		if (txtNumeroAverbacao == null) {
			txtNumeroAverbacao = new UnicoTextField(5000,
			                                        XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroAverbacao;
	}

	private boolean isMobileVendasAtivo() {
		if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST)
				&& LicencaManager.getInstance().isUniMobileVendas()) {
			return true;
		}
		return false;
	}

	public UnicoTable<EntidadeContatoCotacaoGrupo> getTableGrupoProdutoContatoCotacao() {
		if (tableGrupoProdutoContatoCotacao == null) {
			tableGrupoProdutoContatoCotacao = new UnicoTable<>(
					getColunasGrupoProdutoContatoCotacao());
			tableGrupoProdutoContatoCotacao.setEnabled(false);
		}
		return tableGrupoProdutoContatoCotacao;
	}

	public List<UnicoTableModelTwoColuna> getColunasGrupoProdutoContatoCotacao() {
		final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
		                                         XorStringDecoderA.decryptWithFixedKey("")));
		return colunas;
	}

	public UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			comboHierarquia = new UnicoHierarquiaComponente("",
			                                                9,
			                                                HierarquiaGrupoProdutoRN.getInstance());
			comboHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return comboHierarquia;
	}

	public UnicoCheckBoxListComboBox<HierarquiaGrupoProduto> getComboGrupoProduto() {
		if (comboGrupoProduto == null) {
			comboGrupoProduto = new UnicoCheckBoxListComboBox<>(
					XorStringDecoderA.decryptWithFixedKey(""), null);
			comboGrupoProduto.setRegraNegocio(HierarquiaGrupoProdutoRN.getInstance());
			comboGrupoProduto.setEnabled(false);
		}
		return comboGrupoProduto;
	}

	public UnicoButton getBotaoIncluirGrupo() {
		if (botaoIncluirGrupo == null) {
			botaoIncluirGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                                    XorStringDecoderA.decryptWithFixedKey(""),
			                                    IconesFactory.Botoes.INCLUIR);
			botaoIncluirGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoIncluirGrupo.addActionListener(evento -> {
				getComboHierarquia().setValor(null);
				getComboHierarquia().requestFocus();
			});
		}
		return botaoIncluirGrupo;
	}

	public UnicoButton getBotaoOkGrupo() {
		if (botaoOkGrupo == null) {
			botaoOkGrupo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
			                               XorStringDecoderA.decryptWithFixedKey(""),
			                               IconesFactory.Botoes.GRAVAR);
			botaoOkGrupo.addActionListener(evento -> {
				try {
					gravaGrupoContato();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return botaoOkGrupo;
	}

	private void gravaGrupoContato() throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(getComboHierarquia().getValor())) {
			getComboHierarquia().requestFocus();
			return;
		}
		final Hierarquia hierarquia;
		hierarquia = HierarquiaGrupoProdutoRN.getInstance()
				.buscarPorId(getComboHierarquia().getValor());
		if (hierarquia == null) {
			return;
		}

		boolean existeHierarquia = getTableGrupoProdutoContatoCotacao().getFonteDados().stream()
		                                                                .anyMatch(item -> item
				                                                                .getIdHierarquia()
				                                                                .equals(hierarquia.id));
		if (existeHierarquia) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
			                                        new StringBuilder().insert(0,
			                                                                   XorStringDecoderA.decryptWithFixedKey(
					                                                                   ""))
					                                        .append(hierarquia.getNome())
					                                        .append(XorStringDecoderA.decryptWithFixedKey(
							                                        ""))
					                                        .toString());
		}

		final EntidadeContatoCotacaoGrupo grupo;
		grupo = new EntidadeContatoCotacaoGrupo(contato != null
		                                        ? contato.getId() : null, hierarquia.getId(),
		                                        hierarquia.getNome());
		getTableGrupoProdutoContatoCotacao().adicionar(grupo);
		getComboHierarquia().setValor(null);
	}

	private UnicoPanel panelAnexo;

	private UnicoTextField txtDescricaoAnexo;

	private UnicoTextField txtCaminhoAnexo;

	private UnicoButton btnBuscarAnexo;

	private UnicoButton btnOkAnexo;

	private UnicoButton btnIncluirAnexo;

	private UnicoButton btnAlterarAnexo;

	private UnicoButton btnExcluirAnexo;

	private UnicoButton btnAbrirAnexo;

	private UnicoTable<EntidadeAnexo> tabelaAnexo;

	private UnicoTableBotoesPanel panelBotaoAnexo;

	private int idItemAnexo = -1;

	public UnicoButton getBotaoExcluirGrupo() {
		if(botaoExcluirGrupo == null) {
			botaoExcluirGrupo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			botaoExcluirGrupo.addActionListener(evento -> excluirGrupoContato());
		}
		return botaoExcluirGrupo;
	}

	public void excluirGrupoContato() {
		if(contato != null) {
			EntidadeContatoCotacaoGrupo grupoExcluir = getTableGrupoProdutoContatoCotacao().getModelo().get(getTableGrupoProdutoContatoCotacao().getSelectedRow());
			if(grupoExcluir != null) {
				contato.removerGrupoDeProdutoContato(grupoExcluir);
				getTableGrupoProdutoContatoCotacao().getModelo().getFonteDados().remove(grupoExcluir);
				getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
			}
		}
	}

	private UnicoCheckBox getChkContatoCotacao() {
		if(chkContatoCotacao == null) {
			chkContatoCotacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			chkContatoCotacao.addItemListener(evento ->
				getComboGrupoProduto().setEnabled(chkContatoCotacao.isSelected()));

		}
		return chkContatoCotacao;
	}

	private boolean isMostraCamposParaCotacaoFornecedor() {
		if(isFornecedor() && ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
			return true;

		}
		return false;
	}

	public UnicoNumberField getTxtCreditoIcmsCotacao() {
		if(txtCreditoIcmsCotacao == null)
			txtCreditoIcmsCotacao = new UnicoNumberField(XorStringDecoderA.decode(""));
		return txtCreditoIcmsCotacao;
	}

	public UnicoNumberField getTxtPedidoMinimo() {
		if(txtPedidoMinimo == null)
			txtPedidoMinimo = new UnicoNumberField(XorStringDecoderA.decode(""));
		return txtPedidoMinimo;
	}

	public UnicoPanel getPanelAnexo() {
		if(panelAnexo == null){
			panelAnexo = new UnicoPanel(new BorderLayout());
			{
				UnicoForm form = new UnicoForm("");
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoAnexo(), 50, false, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminhoAnexo(), 100, false, false);
				form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnBuscarAnexo(), 5, false, false);
				form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOkAnexo(), 10, false, true);
				panelAnexo.add(form, XorStringDecoderA.decode(""));
			}
			panelAnexo.add(getPanelBotaoAnexo(), XorStringDecoderA.decode(""));
		}
		return panelAnexo;
	}

	private UnicoTextField getTxtDescricaoAnexo() {
		if(txtDescricaoAnexo == null) {
			txtDescricaoAnexo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricaoAnexo.setTamanhoMaximo(100);
		}
		return txtDescricaoAnexo;
	}

	private UnicoTextField getTxtCaminhoAnexo() {
		if(txtCaminhoAnexo == null) {
			txtCaminhoAnexo = new UnicoTextField(XorStringDecoderA.decode(""));
			txtCaminhoAnexo.setTamanhoMaximo(1000);
		}
		return txtCaminhoAnexo;
	}

	private UnicoButton getBtnBuscarAnexo() {
		if(btnBuscarAnexo == null) {
			btnBuscarAnexo = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
			btnBuscarAnexo.addActionListener(evento ->
				buscarAnexo());
		}
		return btnBuscarAnexo;
	}

	private UnicoButton getBtnOkAnexo() {
		if(btnOkAnexo == null) {
			btnOkAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOkAnexo.addActionListener(evento -> {
				try {
					adicionarAnexo();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnOkAnexo;
	}

	public UnicoTableBotoesPanel getPanelBotaoAnexo() {
		if (panelBotaoAnexo == null) {
			panelBotaoAnexo = new UnicoTableBotoesPanel();
			panelBotaoAnexo.setTitulo("");
			panelBotaoAnexo.setTable(getTabelaAnexo(), 22, 30);
			panelBotaoAnexo.setLarguraPadraoBotao(100);
			panelBotaoAnexo.addBotao(getBtnIncluirAnexo());
			panelBotaoAnexo.addBotao(getBtnAlterarAnexo());
			panelBotaoAnexo.addBotao(getBtnExcluirAnexo());
			panelBotaoAnexo.addBotao(getBtnSalvarAnexo());

		}
		return panelBotaoAnexo;
	}

	public UnicoTable<EntidadeAnexo> getTabelaAnexo(){
		if(tabelaAnexo == null) {
			tabelaAnexo = new UnicoTable<EntidadeAnexo>(getColunasTabelaAnexo());
			tabelaAnexo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tabelaAnexo.getTableHeader().setReorderingAllowed(false);
		}
		return tabelaAnexo;
	}

	private UnicoButton getBtnIncluirAnexo() {
		if(btnIncluirAnexo == null) {
			btnIncluirAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			btnIncluirAnexo.addActionListener(evento ->
				limpaComponenteAnexo());
		}
		return btnIncluirAnexo;
	}

	private UnicoButton getBtnAlterarAnexo() {
		if(btnAlterarAnexo == null) {
			btnAlterarAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnAlterarAnexo.addActionListener(evento ->
				alterarAnexo());
		}
		return btnAlterarAnexo;
	}

	private UnicoButton getBtnExcluirAnexo() {
		if(btnExcluirAnexo == null) {
			btnExcluirAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluirAnexo.addActionListener(evento ->
				excluirAnexo());
		}
		return btnExcluirAnexo;
	}

	private UnicoButton getBtnSalvarAnexo() {
		if(btnAbrirAnexo == null) {
			btnAbrirAnexo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SALVAR);
			btnAbrirAnexo.addActionListener(evento -> {
				try {
					salvarAnexo();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return btnAbrirAnexo;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaAnexo(){
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20, new DateCellRenderer()));
		return colunas;
	}

	private void limpaComponenteAnexo() {
		getTxtDescricaoAnexo().setValor(null);
		getTxtCaminhoAnexo().setValor(null);
		idItemAnexo = -1;
	}

	private void buscarAnexo() {
		JFileChooser fileChooser = new JFileChooser();
		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			File selected = fileChooser.getSelectedFile();
			getTxtCaminhoAnexo().setValor(selected.getPath());
		}
	}

	private void adicionarAnexo() throws UnicoMensagemUsuarioException {
		if(Util.stringNullOrEmpty(getTxtDescricaoAnexo().getValorString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		if(Util.stringNullOrEmpty(getTxtCaminhoAnexo().getValorString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		File arquivo = new File(getTxtCaminhoAnexo().getValorString());
		if(!arquivo.exists()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		EntidadeAnexo entidadeAnexo;

		if(idItemAnexo > -1)
			entidadeAnexo = getTabelaAnexo().getFonteDados().get(idItemAnexo);
		else
			entidadeAnexo = new EntidadeAnexo();

		entidadeAnexo.setData(DataHoraFactory.getData());
		entidadeAnexo.setDescricao(getTxtDescricaoAnexo().getValorString());
		entidadeAnexo.setCaminhoOriginal(getTxtCaminhoAnexo().getValorString());
		entidadeAnexo.setArquivo(Util.file2ByteArray(arquivo));

		if (idItemAnexo > -1)
			getTabelaAnexo().getFonteDados().set(idItemAnexo, entidadeAnexo);
		else
			getTabelaAnexo().getFonteDados().add(entidadeAnexo);

		getTabelaAnexo().fireTableDataChanged();
		limpaComponenteAnexo();
	}

	private void alterarAnexo() {
		int rowSelected = getTabelaAnexo().getSelectedRow();
		if(rowSelected > -1) {
			idItemAnexo = rowSelected;
			EntidadeAnexo entidadeAnexo = getTabelaAnexo().getFonteDados().get(idItemAnexo);
			if(entidadeAnexo != null) {
				getTxtCaminhoAnexo().setValor(entidadeAnexo.getCaminhoOriginal());
				getTxtDescricaoAnexo().setValor(entidadeAnexo.getDescricao());
			}
		}
	}

	private void excluirAnexo() {
		int rowSelected = getTabelaAnexo().getSelectedRow();
		if(rowSelected > -1) {
			getTabelaAnexo().getFonteDados().remove(rowSelected);
			getTabelaAnexo().fireTableDataChanged();
			limpaComponenteAnexo();
		}
	}

	private void salvarAnexo() throws UnicoMensagemUsuarioException {
		EntidadeAnexo entidadeAnexo = null;
		if(getTabelaAnexo().getSelectedRow() >= 0) {
			entidadeAnexo = getTabelaAnexo().getFonteDados().get(getTabelaAnexo().getSelectedRow());
			if(entidadeAnexo != null && entidadeAnexo.getArquivo() != null) {
				try {
					String extensao = entidadeAnexo.getCaminhoOriginal().toLowerCase().substring(entidadeAnexo.getCaminhoOriginal().lastIndexOf(XorStringDecoderA.decode("")) + 1);
					String nomeArquivo = entidadeAnexo.getCaminhoOriginal().substring(entidadeAnexo.getCaminhoOriginal().lastIndexOf(XorStringDecoderA.decode("")) + 1, entidadeAnexo.getCaminhoOriginal().lastIndexOf(XorStringDecoderA.decode("")));
					// the stored content is written out, so the original file need not exist anymore
					try(InputStream anexo = new ByteArrayInputStream(entidadeAnexo.getArquivo())) {
						UtilDesktop.salvarInputStreamEmDisco(nomeArquivo, anexo, true, extensao);
					}
				} catch (IOException e) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			}
		}
	}

	private void getChangeListenerTab() {
		if(getTabbedPane().getSelectedComponent().getName().equals(XorStringDecoderA.decode("")) && getTransacao().getModo() != 0 && !isFinanceiroConsultado) {
			isFinanceiroConsultado = true;
			getPanelConsultaFinanceiro().carregaDadosFinanceiro();
		}
	}

	public EntidadeView(TipoEntidade tipo) {
		super( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		this.tipoEntidade = tipo;
		this.nomeTabelaExtra = this.tipoEntidade.getTabelaExtra();
		initComponents();
	}

	/**
	 * This starts as null, as do the other single-object holders declared here (historico,
	 * contato, entidadeImagemAtual, metaVendaAtual, enderecoAdicionalAtual, tipoUnidadeMedida and
	 * condicaoPagamento). Each one must be checked before it is dereferenced.
	 */
	private EntidadeDependente dependente;

	private EntidadeCondicaoPagamento condicaoPagamento;

    /*************************************************************************************************
     * Contatos Entidade
     *************************************************************************************************/

	private ContatoEntidade historico;

    private void alterarHistoricoContato() {
        int selectedRow;
        if((selectedRow = getTableHistorico().getSelectedRow()) > -1) {
            int row = getTableHistorico().getSortedRowAt(selectedRow);
            historico = (ContatoEntidade)getTableHistoricoContatoModel().get(row);
            getTxtDataHistorico().setValor(historico.getDataHora());
            getTxtDescricaoHistorico().setValor(historico.getDescricao());
            getComboTipoHistorico().setValor(historico.getIdTipoHistoricoContato());
            getTxtDataHistorico().requestFocus();
        }
    }

    private void excluirHistoricoContato() {
        int selectedRow;
        if((selectedRow = getTableHistorico().getSelectedRow()) > -1) {
            int row = getTableHistorico().getSortedRowAt(selectedRow);
            getTableHistoricoContatoModel().remove(row);
            getTableHistoricoContatoModel().fireTableDataChanged();
        }
    }

    private void gravarHistoricoContato() {
        boolean update = true;
        if(historico == null) {
            if(!isBtnInserirHistoricoEnabled()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                return;
            }
            update = false;
            historico = new ContatoEntidade();
        }
        historico.setDataHora(getTxtDataHistorico().getLocalDateTime());
        historico.setDescricao(getTxtDescricaoHistorico().getText());
        historico.setIdTipoHistoricoContato((Long)getComboTipoHistorico().getValor());
        historico.setIdUsuario(Contexto.getInstance().getUsuario().getId());
        historico.setNomeUsuario(Contexto.getInstance().getUsuario().getNome());
        if(!update) {
            getTableHistoricoContatoModel().add(historico);
        }
        getTableHistoricoContatoModel().fireTableDataChanged();
        limparCamposHistorico();
    }

    public PojoDetailList<ContatoEntidade> getHistoricoContato() {
        return getTableHistoricoContatoModel().getFonteDados();
    }

    public void setHistoricoContato(PojoDetailList<ContatoEntidade> historicos) {
        getTableHistoricoContatoModel().setFonteDados(historicos);
        getTableHistoricoContatoModel().fireTableDataChanged();
    }

    private void limparCamposHistorico() {
        historico = null;
        getComboTipoHistorico().setValor(null);
        getTxtDataHistorico().setValor(DataHoraFactory.getDataHora());
        getTxtDescricaoHistorico().setValor(null);
        getTxtDataHistorico().requestFocus();
    }

	/*************************************************************************************************
	 * Região
	 *************************************************************************************************/
	
	public UnicoAutoCompletionComboBox getComboRegiao() {
        if(comboRegiao == null) {
            comboRegiao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboRegiao.setRegraNegocio(RegiaoEntidadeRN.getInstance());
        }
       
        return comboRegiao;
    }

    /*************************************************************************************************
     * Pedidos
     *************************************************************************************************/
    
    
    public List<UnicoTableModelTwoColuna> getColunasPedidos() {
        List<UnicoTableModelTwoColuna> cols = new ArrayList<>();
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));
        return cols;
    }

    /*************************************************************************************************
     * Finalizadores
     *************************************************************************************************/
    
    public void carregaFinalizadores(Long idEntidade) {
        if(idEntidade != null && idEntidade > 0L) {
            getTableFinalizadores().setFonteDados(EntidadeFinalizadorRN.getInstance().buscaFinalizadorPorEntidade(idEntidade));
            getTableFinalizadores().fireTableDataChanged();
        }
    }

    public UnicoAutoCompletionComboBox getComboFinalizador() {
        if(comboFinalizador == null) {
            comboFinalizador = new UnicoAutoCompletionComboBox("", null);
            comboFinalizador.setRegraNegocio(FinalizadorRN.getInstance());
        }
        return comboFinalizador;
    }

    public UnicoTable<EntidadeFinalizador> getTableFinalizadores() {
        if(tableFinalizadores == null) {
            tableFinalizadores = new UnicoTable<EntidadeFinalizador>(getColunasTableModelFinalizador());
            tableFinalizadores.getColumnModel().getColumn(0).setMaxWidth(300);
        }
        return tableFinalizadores;
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModelFinalizador() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>(2);
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return colunas;
    }

    public UnicoButton getBotaoInserirFinalizador() {
        if(botaoInserirFinalizador == null) {
            botaoInserirFinalizador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoInserirFinalizador.addActionListener(e -> gravaLancamentoFinalizador());
        }
        return botaoInserirFinalizador;
    }

    public UnicoButton getBotaoExcluirFinalizador() {
        if(botaoExcluirFinalizador == null) {
            botaoExcluirFinalizador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirFinalizador.setNomeAcao(XorStringDecoderA.decode(""));
            botaoExcluirFinalizador.addActionListener(e -> {
                excluirLancamentoFinalizador();
            });
        }
        return botaoExcluirFinalizador;
    }

    public UnicoButton getBotaoIncluirFinalizador() {
        if(botaoIncluirFinalizador == null) {
            botaoIncluirFinalizador = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirFinalizador.setNomeAcao(XorStringDecoderA.decode(""));
            botaoIncluirFinalizador.addActionListener(e -> {
                limparCamposFinalizador();
            });
        }
        return botaoIncluirFinalizador;
    }

    public void limparCamposFinalizador() {
        this.getComboFinalizador().setValor(null);
        this.getComboFinalizador().requestFocus();
    }

    public void excluirLancamentoFinalizador() {
        if(getTableFinalizadores().getSelectedRow() >= 0) {
            getTableFinalizadores().getModelo().remove(getTableFinalizadores().getSelectedRow());
        }
        getTableFinalizadores().fireTableDataChanged();
        limparCamposFinalizador();
    }

    public void gravaLancamentoFinalizador() {
        if(getComboFinalizador().getValorLong() == null || getComboFinalizador().getValorLong().equals(0L)) {
            this.getComboFinalizador().requestFocus();
            return;
        }
        List<EntidadeFinalizador> finalizadores;
        if((finalizadores = getTableFinalizadores().getFonteDados()) != null) {
            for(EntidadeFinalizador fin : finalizadores) {
                EntidadeFinalizador finzinho;
                if(!(finzinho = fin).getIdFinalizador().equals(getComboFinalizador().getValorLong())) {
                    continue;
                }
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                getComboFinalizador().requestFocus();
                return;
            }

        }
        EntidadeFinalizador entidadeFinalizador = new EntidadeFinalizador();
        entidadeFinalizador.setIdFinalizador(getComboFinalizador().getValorLong());
        Finalizador finalizador;
        if((finalizador = FinalizadorRN.getInstance().buscarPorId(getComboFinalizador().getValorLong())) != null) {
            entidadeFinalizador.setDescricaoFinalizador(finalizador.getNome());
        }
        getTableFinalizadores().getModelo().add(entidadeFinalizador);
        getTableFinalizadores().fireTableDataChanged();
        limparCamposFinalizador();
    }

    /*************************************************************************************************
     * Contato de Entidades 
     *************************************************************************************************/

    public UnicoTable<EntidadeContato> getTableContatos() {
       if(tableContatos == null) {
            tableContatos = new UnicoTable<EntidadeContato>(getColunasTableModelContatos());
            tableContatos.getColumnModel().getColumn(0).setMaxWidth(250);
            tableContatos.getColumnModel().getColumn(1).setMaxWidth(150);
            tableContatos.getColumnModel().getColumn(2).setMaxWidth(150);
            tableContatos.getColumnModel().getColumn(3).setMaxWidth(200);
            tableContatos.getColumnModel().getColumn(4).setMaxWidth(180);
            tableContatos.getColumnModel().getColumn(5).setMaxWidth(230);
            tableContatos.getSelectionModel().addListSelectionListener(e -> carregaVisualizacaoGruposContato());
        }
        return tableContatos;
    }

    private void carregaVisualizacaoGruposContato() {
        if (getEditNomeContato().getValor() != null) return;
        EntidadeContato contato = (EntidadeContato) this.getTableContatos().getObjetoSelecionado();
        if (contato == null) return;
        if(!isMostraCamposParaCotacaoFornecedor()) return;
        if (contato.isCotacao()) {
            getComboGrupoProduto().setEnabled(true);
            getTableGrupoProdutoContatoCotacao().setFonteDados(contato.getGruposDeProdutosContato());
            getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
        } else {
            getComboGrupoProduto().setEnabled(false);
        }
    }

    public List<UnicoTableModelTwoColuna> getColunasTableModelContatos() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
        return colunas;
    }

    public UnicoAutoCompletionComboBox getComboTipoContato() {
        if(comboTipoContato == null) {
            comboTipoContato = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1209);
            comboTipoContato.setRegraNegocio(TipoContatoRN.getInstance());
            comboTipoContato.setObrigatorio(true);
            comboTipoContato.setValidaComponenteAoGravar(false);
        }
        return comboTipoContato;
    }

    public UnicoMaskField getEditCelularContato() {
        if(editCelularContato == null) {
            editCelularContato = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode(""));
        }
        return editCelularContato;
    }

    public UnicoTextField getEditEmailContato() {
        if(editEmailContato == null) {
            editEmailContato = new UnicoTextField(200, XorStringDecoderA.decode(""));
        }
        return editEmailContato;
    }

    public UnicoTextField getEditNomeContato() {
        if(editNomeContato == null) {
            editNomeContato = new UnicoTextField(50, XorStringDecoderA.decode(""));
            editNomeContato.setObrigatorio(true);
            editNomeContato.setValidaComponenteAoGravar(false);
            editNomeContato.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if(Util.stringNullOrEmpty(getEditNomeContato().getValorString())){
                        getTableGrupoProdutoContatoCotacao().setFonteDados(null);
                        getComboGrupoProduto().setEnabled(getChkContatoCotacao().isSelected());
                    }
                }
            });
        }
        return editNomeContato;
    }

    public UnicoTextArea getEditObservacaoContato() {
        if(editObservacaoContato == null) {
            editObservacaoContato = new UnicoTextArea("");
            editObservacaoContato.setTamanhoMaximo(1024);
        }
        return editObservacaoContato;
    }

	private UnicoTableModelDetail<EntidadeDependente> tableDependentesModel;
	private UnicoTableModelDetail<ContatoEntidade> tableHistoricoContatoModel;

    //<editor-fold defaultstate="collapsed" desc="Declaracao de objetos">   
	/**
	 * This follows the same rule as nomeTabelaExtra. Because the value is fixed at construction,
	 * one panel instance always works with a single TipoEntidade for its whole life.
	 */
	private final TipoEntidade tipoEntidade;

    public UnicoAutoCompletionComboBox getComboTipoDocumento() {
        if (comboTipoDocumento == null) {
            comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboTipoDocumento.setCarregarComboboxListener(() -> {
                UnicoComboboxControler comboTipoDocumentoCadastramento = new UnicoComboboxControler();
                if (getChkCliente().isSelected() && getChkFornecedor().isSelected()) {
                    comboTipoDocumentoCadastramento = TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoCadastramento(Contexto.getInstance().getSessao());
                } else if (getChkCliente().isSelected()) {
                    comboTipoDocumentoCadastramento = TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao());
                } else if (getChkFornecedor().isSelected()) {
                    comboTipoDocumentoCadastramento = TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoPagar(Contexto.getInstance().getSessao());
                }
                return comboTipoDocumentoCadastramento;
            });
            if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TIPO_DOCUMENTO_FINANCEIRO_CLIENTE)
                    && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                comboTipoDocumento.addItemListener(evento -> getComboCondicaoPagamento().atualizaDados());
            }
        }
        return comboTipoDocumento;
    }

    private UnicoPanel getPanelFotos() {
        if (panelImagem == null) {
            panelImagem = new UnicoPanel(new BorderLayout(5, 5));
            final UnicoForm form = new UnicoForm("");
            form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricaoImagem(), 50, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnAdicionarImagem(), 8, false, false);
            final UnicoPanel panel = new UnicoPanel(new BorderLayout(5, 5));
            panel.setBorder(new EmptyBorder(5, 5, 5, 5));
            panel.add(form, XorStringDecoderA.decode(""));
            panel.add(getUnicoImagePanel(), XorStringDecoderA.decode(""));
            final UnicoTableBotoesPanel panel3 = new UnicoTableBotoesPanel();
            panel3.setBorder(new EmptyBorder(5, 0, 5, 5));
            panel3.setTable(getTableImagens());
            panel3.addBotao(getBtnIncluirImagem());
            panel3.addBotao(getBtnAlterarImagem());
            panel3.addBotao(getBtnExcluirImagem());
            panelImagem.add(panel3, XorStringDecoderA.decode(""));
            panelImagem.add(panel, XorStringDecoderA.decode(""));
        }
        return panelImagem;
    }

    private UnicoTextField getTxtDescricaoImagem() {
        if (txtDescricaoImagem == null) {
            txtDescricaoImagem = new UnicoTextField(256, XorStringDecoderA.decode(""));
        }
        return txtDescricaoImagem;
    }

    private UnicoButton getBtnAdicionarImagem() {
        if (btnAdicionarImagem == null) {
            btnAdicionarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            btnAdicionarImagem.addActionListener(evento -> addImagem());
        }
        return btnAdicionarImagem;
    }

    public UnicoImagePanel getUnicoImagePanel() {
        if (unicoImagePanel == null) {
            unicoImagePanel = new UnicoImagePanel();
            unicoImagePanel.getImagePanel().setBorder(BorderFactory.createTitledBorder(""));
            unicoImagePanel.setPreferredSize(new Dimension(400, 200));
        }
        return unicoImagePanel;
    }

    private void addImagem() {
        if (getUnicoImagePanel().getImage() == null) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        int indiceAtual = -1;
        if (entidadeImagemAtual == null) {
            entidadeImagemAtual = new EntidadeImagem();
        } else {
            indiceAtual = getTableImagens().getFonteDados().indexOf(entidadeImagemAtual);
        }

        final TipoArmazenamentoArquivo propriedadeEnum = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if (TipoArmazenamentoArquivo.SERVIDOR.equals(propriedadeEnum)
            && Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427))) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }

        entidadeImagemAtual.setDescricao(getTxtDescricaoImagem().getValorString());
        entidadeImagemAtual.setCaminho(getUnicoImagePanel().getCaminhoImagem());
        entidadeImagemAtual.setArquivo(getUnicoImagePanel().getImageByteArray());
        entidadeImagemAtual.setCaminhoOriginal(getUnicoImagePanel().getCaminhoImagem());
        entidadeImagemAtual.setTipoArquivo(TipoArquivoOS.IMAGEM);
        if (indiceAtual > -1) {
            getTableImagens().atualizar(indiceAtual, entidadeImagemAtual);
        } else {
            getTableImagens().adicionar(entidadeImagemAtual);
        }
        limparCamposImagem();
    }

    private void limparCamposImagem() {
        getTxtDescricaoImagem().setEnabled(true);
        getTxtDescricaoImagem().aplicaValorDefault();
        getUnicoImagePanel().limparImagem();
        getUnicoImagePanel().setEnableBotoes(true);
        entidadeImagemAtual = null;
        getBtnAdicionarImagem().setEnabled(true);
        getTxtDescricaoImagem().requestFocus();
    }

    private void alterarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            entidadeImagemAtual = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setEnabled(true);
            getTxtDescricaoImagem().setValor(entidadeImagemAtual.getDescricao());
            if ((!Util.stringNullOrEmpty(entidadeImagemAtual.getCaminho()))) {
                getUnicoImagePanel().setCaminhoImagem(entidadeImagemAtual.getCaminho());
            } else {
                getUnicoImagePanel().setImage(entidadeImagemAtual.getArquivo());
            }
            getUnicoImagePanel().setEnableBotoes(false);
            getBtnAdicionarImagem().setEnabled(false);
            getBtnAdicionarImagem().setEnabled(true);
            getTxtDescricaoImagem().requestFocus();
        }
    }

    private void excluirImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            getTableImagens().remover(getTableImagens().getSelectedRow());
            limparCamposImagem();
        }
    }

    private void visualizarImagem() {
        if (getTableImagens().getSelectedRow() > -1) {
            final EntidadeImagem objetoSelecionado = getTableImagens().getObjetoSelecionado();
            getTxtDescricaoImagem().setValor(objetoSelecionado.getDescricao());
            if (!Util.stringNullOrEmpty(objetoSelecionado.getCaminho())) {
                getUnicoImagePanel().setCaminhoImagem(objetoSelecionado.getCaminho());
            } else {
                getUnicoImagePanel().setImage(objetoSelecionado.getArquivo());
            }
            entidadeImagemAtual = null;
            getTxtDescricaoImagem().setEnabled(false);
            getUnicoImagePanel().setEnableBotoes(false);
            getBtnAdicionarImagem().setEnabled(false);
        }
    }

    private UnicoTable<EntidadeImagem> getTableImagens() {
        if (tableImagens == null) {
            final List colunas = new ArrayList();
            colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
            final TipoArmazenamentoArquivo propriedadeEnum = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
            if (TipoArmazenamentoArquivo.SERVIDOR.equals(propriedadeEnum)) {
                colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            }
            tableImagens = new UnicoTable(colunas);
            tableImagens.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableImagens.getSelectionModel().addListSelectionListener(evento -> visualizarImagem());
        }
        return tableImagens;
    }

    private UnicoButton getBtnIncluirImagem() {
        if (btnIncluirImagem == null) {
            btnIncluirImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            btnIncluirImagem.addActionListener(evento -> limparCamposImagem());
        }
        return btnIncluirImagem;
    }

    private UnicoButton getBtnAlterarImagem() {
        if (btnAlterarImagem == null) {
            btnAlterarImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnAlterarImagem.addActionListener(evento -> alterarImagem());
        }
        return btnAlterarImagem;
    }

    private UnicoButton getBtnExcluirImagem() {
        if (btnExcluirImagem == null) {
            btnExcluirImagem = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirImagem.addActionListener(evento -> excluirImagem());
        }
        return btnExcluirImagem;
    }

    public EntidadeHistoricoView getPanelEntidadeHistoricoView() {
        if (panelEntidadeHistorico == null) {
            panelEntidadeHistorico = new EntidadeHistoricoView(this);
        }
        return panelEntidadeHistorico;
    }

    private UnicoFormPanel<?> getPanelTipoPessoa() {
        if (panelTipoPessoa == null) {
            panelTipoPessoa = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormPessoaFisica(), false);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DADOS_TRABALHO)) {
                panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormDadosTrabalho(), true);
            }
            panelTipoPessoa.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormPessoaJuridica(), false);
            if (TipoEntidade.CLIENTE.equals(tipoEntidade) || TipoEntidade.FORNECEDOR.equals(tipoEntidade)) {
                panelTipoPessoa.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                panelTipoPessoa.add(XorStringDecoderA.decode(""), getFormEstrangeiro(), false);
            }
            panelTipoPessoa.getTabbedPane().setFocusable(false);
        }
        return panelTipoPessoa;
    }

    public UnicoFormPanel<?> getPanelDependenteDe() {
        if (panelDependenteDe == null) {
            panelDependenteDe = new UnicoFormPanel<>();
            panelDependenteDe.add(XorStringDecoderA.decode(""), getFormDependenteDe(), true);
        }
        return panelDependenteDe;
    }

    public UnicoFormPanel<?> getPanelDependentesGeral() {
        if (panelDependentesGeral == null) {
            panelDependentesGeral = new UnicoFormPanel<>();
            panelDependentesGeral.setTitulo(XorStringDecoderA.decode(""));
            panelDependentesGeral.add(XorStringDecoderA.decode(""), getFormDependentes(), true);
            panelDependentesGeral.add(XorStringDecoderA.decode(""), getPanelTableDependentes(), true);
        }
        return panelDependentesGeral;
    }

    public UnicoTable<?> getTableDependentes() {
        if (tableDependentes == null) {
            tableDependentes = new UnicoTable(getTableDependentesModel());
            tableDependentes.setPreferredScrollableViewportSize(new Dimension(700, 300));
            tableDependentes.getColumnModel().getColumn(0).setPreferredWidth(50);
            tableDependentes.getColumnModel().getColumn(1).setPreferredWidth(180);
            tableDependentes.getColumnModel().getColumn(2).setPreferredWidth(80);
            tableDependentes.getColumnModel().getColumn(3).setPreferredWidth(70);
            tableDependentes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        alterarDependente();
                    }
                }
            });
        }
        return tableDependentes;
    }

    public UnicoTableModelDetail<EntidadeDependente> getTableDependentesModel() {
        if (tableDependentesModel == null) {

            tableDependentesModel = new UnicoTableModelDetail(tableDependentes, getColunasTableDependentes());
        }
        return tableDependentesModel;
    }

    public UnicoTable<?> getTableHistorico() {
        if (tableHistorico == null) {
            tableHistorico = new UnicoTable(getTableHistoricoContatoModel());
            tableHistorico.setName(XorStringDecoderA.decode(""));
            tableHistorico.setPreferredScrollableViewportSize(new Dimension(700, 200));
            tableHistorico.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() >= 2 &&
                            isBtnAlterarHistoricoEnabled()) {
                        alterarHistoricoContato();
                    }
                }
            });
        }
        return tableHistorico;
    }

    protected void initComponents() {
        add(tr(""), getPanelGeral(), false);
        add(tr(""), getPanelDados(), true);
        add(tr(""), getPanelTipoPessoa(), true);

        if (isExibeOutrosEnderecos()) {
            addNovaTab(tr(""), tr(""));
            UnicoFormPanel panel = new UnicoFormPanel<>(
                    tr(""), tr(""));
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_COBRANCA)) {
                panel.add(tr(""), getPanelEnderecoCobranca(), true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA)) {
                panel.add(tr(""), getPanelEnderecoEntrega(), true);
            }
            panel.addNovaTab(tr(""), tr(""));
            panel.add(tr(""), getPanelEnderecosAdicionais(), true);
            add(tr(""), panel, true);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_OCORRENCIAS_ENTIDADE)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelHistorico(), true);
        }

        if (isCliente() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelHistoricoEntrega(), true);
        }

        if (isCliente() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DEPENDENTES_ENTIDADE)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelDependentesGeral(), true);
            add(tr(""), getPanelDependenteDe(), true);
        }

        boolean propriedadeBoolean = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 722);
        if (isCliente() && propriedadeBoolean) {
            this.addNovaTab(tr(""), tr(""));
            this.add(tr(""), this.getPanelCondicao(), true);
        }

        if (isExibeFormOutrasInformacoes()) {
            addNovaTab(tr(""), tr(""));
            UnicoFormPanel panel = new UnicoFormPanel<>(
                    tr(""), tr(""));
            panel.add(tr(""), getFormOutrasInformacoes(), true);
            if (LicencaManager.getInstance().isGestaoCompras()) {
                panel.add(tr(""), getFormCotacaoGestao(), true);
            }
            if (LicencaManager.getInstance().possuiLicencaConciliacaoRecebimento(Contexto.getInstance().getFilial().getCnpj()) && isAdquirente()) {
                panel.add(tr(""), getFormConciliacaoRecebimento(), true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXTRA_COMPONENTES_ENTIDADE)) {
                panel.add(tr(""), getFormInformacoesAdicionais(), true);
            }
            if (isFornecedor() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_ACCERA)) {
                panel.add(tr(""), getFormIntegracaoACCERA(), true);
            }
            if ((isCliente() || isFornecedor())
                    && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PREFERENCIA_ENTIDADE)) {
                panel.add(tr(""), getFormPreferencias(), true);
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OBSERVACOES_ENTIDADE)) {
                panel.add(tr(""), getFormObservacoes(), true);
            }
            boolean isPautaPrecoAtivaMobile = isPautaPrecoAtivaMobile();
            if (isRepresentante() && isPautaPrecoAtivaMobile) {
                if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    panel.add(tr(""), this.getFormPautaVendedor(), true);
                }
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DADOS_TRIBUTARIOS) && (isCliente() || isFornecedor())) {
                panel.addNovaTab(tr(""), tr(""));
                panel.add(tr(""), getFormDadosTributarios(), true);
            }
            add(tr(""), panel, true);

        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMAGEM_ENTIDADE)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelFotos(), true);
        }

        if (isCliente()) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_ENTIDADE)) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPanelEntidadeHistoricoView(), true);
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_ENTIDADE)) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPanelConsultaFinanceiro(), true);
            }

            if (!LicencaManager.getInstance().isPlusStart() && isCliente() && !LicencaManager.getInstance().isManager()) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPainelSPCHistorico(), true);
            }
            
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MEIOS_PAGAMENTO_ENTIDADE)) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPanelMeiosPagamento(), true);
            }
            
            if (ModuloManager.getInstance().isAtivo(Modulo.CTE) && VersaoCte.V2.equals(Contexto.getInstance().getFilial().getParametroCTE().getVersao())) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPanelUnidade(), true);
            }
            
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPanelLimiteCreditoHistorico(), true);
            }
            
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
                addNovaTab(tr(""), tr(""));
                add(tr(""), getPanelHistoricoBloqueio(), true);
            }  
        }
        
         if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTATOS_ENTIDADE)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelContatos(), true);
        }

        if (isRepresentante() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.META_VENDA)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelMetaVendas(), true);
        }
        
        if (isCliente() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelCartaoFidelidadeEntidade(), true);
        }

        if (isPautaPrecoAtiva() && (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) || LicencaManager.getInstance().isUniMobileVendas())) {
            addNovaTab(tr(""), tr(""));
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                if (PautaPrecoRN.getInstance().isPautaPrecoBaseAtivaMobile()) {
                    UnicoCheckBox base = new UnicoCheckBox(tr(""));
                    base.setText(tr(""));
                    UnicoForm form = new UnicoForm();
                    form.addFormComponente(tr(""), null, base, 50, true, true);
                    add(tr(""), form, true);
                }
            }
            add(tr(""), getFormPautasPreco(), true);
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENTIDADE_CIDADES_ATENDIDAS)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelCidadeAtendida(), true);
        }

        if (tipoEntidade == TipoEntidade.CLIENTE && EnumUtils.getPorId(MarcaLeitorBiometrico.class,
                PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 683)) != null) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), getBiometriaView(), true);
        }

        if (isCliente() && ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
            addNovaTab(tr(""), tr(""));
            add(tr(""), new PainelTelnerioEntidade(), true);
        }
        
        if(ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.ANEXOS_ENTIDADE)){
            addNovaTab(tr(""), tr(""));
            add(tr(""), getPanelAnexo(), true);
        }
        
        getTabbedPane().addChangeListener(e -> getChangeListenerTab());
    }

	/**
	 * This is a boxed Long, so it starts as null rather than 0. Unboxing it into a primitive long
	 * while it is still null throws NullPointerException.
	 */
	private Long idCliente;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public UnicoPromptTextFieldEntidade getCbxDependentes() {
		if (cbxDependentes == null) {
			cbxDependentes = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return cbxDependentes;
	}

	@Override
	public JanelaTransacaoImpressao getImpressao() {
		String camposImpressao = EntidadeRN.getInstance().getCamposParaImpressao((TipoPessoa) getComboTipoPessoa().getSelectedItem(), isCliente(), isFornecedor(), isRepresentante(), isTransportador());
		for (Iterator<String> iterator = getComponentesForm().keySet().iterator(); iterator.hasNext();) {
			String field = iterator.next();			
			getComponentesForm().get(field).setImpresso(camposImpressao.contains(field));
		}
		JanelaTransacaoImpressao imp = super.getImpressao();
		imp = buscaRegistrosTabelas(imp);
		return imp;
	}

	public JanelaTransacaoImpressao buscaRegistrosTabelas(JanelaTransacaoImpressao imp) {
		List<HashMap<String, String>> arrayListMap = EntidadeRN.getInstance().buscaRegistrosParaImpressao(isCliente(), getTableDependentesModel().getFonteDados(), getTableHistoricoContatoModel().getFonteDados());
		for (Iterator<HashMap<String, String>> i = arrayListMap.iterator(); i.hasNext();) {
			HashMap<String, String> map = i.next();
			for ( Iterator<?> iter = map.entrySet().iterator(); iter.hasNext(); ) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				imp.add(entry.getKey(), entry.getValue());
			}
		}
		return imp;
	}

	private void carregaComboCidade() {
		if (getComboEstado().getSelectedItem() != null) {
			Object valor = getComboEstado().getValor();
			if (valor != null) {
				getComboCidade().atualizaDados();
				getComboPais().setEnabled(getComboEstado().getTextoSelecionado().equals(XorStringDecoderA.decode("")));
				if (!getComboPais().isEnabled() || getComboPais().getValor() == null) {
					Estado e = EstadoRN.getInstance().buscarPorId((Long) valor);
					getComboPais().setValor(e.getIdPais());
				}
			}
		}
	}

	private void carregaComboCidadeNatural() {
		if (getComboEstadoNatural().getSelectedItem() != null) {
			Object valor = getComboEstadoNatural().getValor();
			if (valor != null) {
				getComboCidadeNatural().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeTrabalho() {
		if (getComboEstadoTrabalho().getSelectedItem() != null) {
			Object valor = getComboEstadoTrabalho().getValor();
			if (valor != null) {
				getComboCidadeTrabalho().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeEntrega() {
		if (getComboEstadoEntrega().getSelectedItem() != null) {
			Object valor = getComboEstadoEntrega().getValor();
			if (valor != null) {
				getComboCidadeEntrega().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeCobranca() {
		if (getComboEstadoCobranca().getSelectedItem() != null) {
			Object valor = getComboEstadoCobranca().getValor();
			if (valor != null) {
				getComboCidadeCobranca().atualizaDados();
			}
		}
	}

	private void carregaComboCidadeAdicional() {
		if (getComboEstadoAdicional().getSelectedItem() != null) {
			Object valor = getComboEstadoAdicional().getValor();
			if (valor != null) {
				getComboCidadeAdicional().atualizaDados();
			}
		}
	}

	public UnicoValidadorListener getValidadorIE(){
		return (component, value) -> {
				if (value == null || value.equalsIgnoreCase(""))
					return;
				Estado estado = EstadoRN.getInstance().buscarPorId(
						(Long) comboEstado.getValor());

				if (estado != null
						&& !estado.getCodigo().trim().isEmpty()
						&& !Util.validaIE(value, estado.getCodigo(), false)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
							XorStringDecoderA.decode(""));
				}
				if (!PropriedadeRN.getInstance().getPropriedadeBoolean(
						Contexto.getInstance().getFilial(), 593)) {
					if (EntidadeRN.getInstance().isInscricaoEstadualCadastrado(value,
							txtCodigo.getText())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
								XorStringDecoderA.decode(""));
					}
				}
		};
	}

	//se a propriedade 42 estiver como false, 
	//mostra mensagem quando o usuario tenta salvar CNPJ ou CPF 
	//que já esta cadastrado para outra entidade.
	public UnicoValidadorListener getValidadorCnpj(){
		return (component, value) -> {
				
				if((value==null) || (Util.limpaMascara(value, TipoMascara.CNPJ.getId()).isEmpty())) return ;
					
				if (!PropriedadeRN.getInstance().getPropriedadeBoolean(
						Contexto.getInstance().getFilial(), 42)) {
					if (EntidadeRN.getInstance().isCnpjCpfCadastrado(value,
							txtCodigo.getText())) {
						if(component==txtCNPJ)
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
						else if (component==txtCPF)
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
									XorStringDecoderA.decode(""));
					}
				}
				
		};
	}

	public UnicoTextField getEditInscricaoSuframa() {
		if (editInscricaoSuframa == null) {
			editInscricaoSuframa = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editInscricaoSuframa;
	}

	/*
	 * PANEL TIPO PESSOA
	 * 
	 */
	public void atualizaTabTipoPessoa(TipoPessoa tipoPessoa){
		
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 262)){
			getTxtRazaoSocial().setObrigatorio(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtRazaoSocial().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtCNPJ().setObrigatorio(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtCNPJ().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.JURIDICA);	
			getTxtIE().setObrigatorio(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtIE().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.JURIDICA);
			getTxtCPF().setObrigatorio(tipoPessoa==TipoPessoa.FISICA);
			getTxtCPF().setValidaComponenteAoGravar(tipoPessoa==TipoPessoa.FISICA);
		}
		boolean estadoEspecial = false;
		String estadoComoTexto = getComboEstado().getTextoSelecionado();
		if (estadoComoTexto != null && estadoComoTexto.equalsIgnoreCase(XorStringDecoderA.decode(""))) {
			estadoEspecial = true;
		}
		if (estadoEspecial == false) {
			getComboTipoContribuintePF().setObrigatorio(TipoPessoa.FISICA.equals(tipoPessoa));
			getComboTipoContribuintePJ().setObrigatorio(TipoPessoa.JURIDICA.equals(tipoPessoa));
		} else {
			getComboTipoContribuintePF().setObrigatorio(false);
			getComboTipoContribuintePJ().setObrigatorio(false);
		}
		getComboTipoContribuintePF().marcarValido();
		getComboTipoContribuintePJ().marcarValido();
		if (estadoEspecial == false) {
			if (TipoPessoa.JURIDICA.equals(tipoPessoa)) {
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(0, false);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setSelectedIndex(1);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(1, true);
			} else {
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(1, false);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setSelectedIndex(0);
				((JTabbedPane) getPanelTipoPessoa().getComponent(0)).setEnabledAt(0, true);
			}
		}
		
		limiteDeCreditoPFTratamento(tipoPessoa);
		
	}

	private void limiteDeCreditoPFTratamento(final TipoPessoa tipoPessoa) {
		
		// só recalcula nos modos de transação 0 e 1
		if(getTransacao().getModo() != 0 && getTransacao().getModo() != 1) {
			return;
		}
		
		int percentual = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 599);
		
		if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) && TipoPessoa.FISICA.equals(tipoPessoa) && percentual > 0) {
			getEditValorLimiteCreditoPretendido().setEnabled(false);
			getEditValorLimiteCreditoPretendido().setValor(getTxtRenda().getValor().multiply(new BigDecimal(percentual / 100F)).setScale(2, RoundingMode.HALF_EVEN));
		}else {
			getEditValorLimiteCreditoPretendido().setEnabled(true);
			getEditValorLimiteCreditoPretendido().setValor(BigDecimal.ZERO);
		}
		
		
	}

	/*
	 * TABLE
	 * 
	 */

	private List<UnicoTableModelTwoColuna> getColunasTableDependentes(){
		List<UnicoTableModelTwoColuna> array = new ArrayList<>(4);
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),""));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),new BigDecimalCellRenderer(2)));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		return array;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableTipoHistorico(){
		List<UnicoTableModelTwoColuna> array = new ArrayList<>(3);
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),new DateCellRenderer()));
		array.add(new UnicoTableModelTwoColuna("",XorStringDecoderA.decode("")));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		array.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		return array;
	}

	private void limparCamposDependente(){
		dependente = null;
		getCbxDependentes().setValor((Entidade)null);
		getCbxGrauParentesco().setValor((GrauParentesco)null);		
		getCbxDependentes().requestFocus();
	}

	public void setDependenteDe(Entidade e){
		if (e != null){
			getTxtDependenteDe().setText(e.toString());
			getTxtLimiteCompartilhado().setValor(e.getLimiteCredito());
		}
		else{
			getTxtDependenteDe().setValor("");
			getTxtLimiteCompartilhado().setValor(BigDecimal.ZERO);
		}
	}

	private void alterarDependente() {

		int row = getTableDependentes().getSelectedRow();

		if (row > -1) {
			row = getTableDependentes().getSortedRowAt(row);
			dependente = getTableDependentesModel().get(row);
			getCbxDependentes().setValor(dependente.getIdDependente());
			getCbxGrauParentesco().setValor(dependente.getGrauParentesco());
			getCbxDependentes().requestFocus();
		}
	}

	private void excluirDependente() {
		
		int row = getTableDependentes().getSelectedRow();

		if (row > -1) {
			row = getTableDependentes().getSortedRowAt(row);
			getTableDependentesModel().remove(row);
			limparCamposDependente();
			getTableDependentesModel().fireTableDataChanged();
		}
	}

	private UnicoTextField editInscricaoSuframa;

	private UnicoAutoCompletionComboBox comboRegiao;

	private UnicoAutoCompletionComboBox comboFinalizador;

	private UnicoTable<EntidadeFinalizador> tableFinalizadores;

	private UnicoButton botaoInserirFinalizador;

	private UnicoButton botaoIncluirFinalizador;

	private UnicoButton botaoExcluirFinalizador;

	private UnicoTable<EntidadeContato> tableContatos;

	private EntidadeContato contato;

	public UnicoTableModelDetail<ContatoEntidade> getTableHistoricoContatoModel() {
		if (tableHistoricoContatoModel == null) {
			tableHistoricoContatoModel = new UnicoTableModelDetail<ContatoEntidade>(tableHistorico, getColunasTableTipoHistorico()) {
				public static final long serialVersionUID = -8175129755057236393L;

				@Override
				public Object getValueAt(int linha, int coluna) {
					// Column 2 shows the description of the contact history type
					if (coluna == 2) {
						ContatoEntidade entidade;
						TipoHistoricoContato contato;
						if ((entidade = get(linha)) != null && (contato = TipoHistoricoContatoRN.getInstance().buscarPorId(entidade.getIdTipoHistoricoContato())) != null) {
							return contato.getDescricao();
						}
						return null;
					}
					return super.getValueAt(linha, coluna);
				}
			};
		}
		return tableHistoricoContatoModel;
	}

	public UnicoTextField getTxtBairro() {
		if (txtBairro == null) {
			txtBairro = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairro;
	}

	public UnicoTextField getTxtBairroAdicional() {
		if (txtBairroAdicional == null) {
			txtBairroAdicional = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroAdicional;
	}

	public UnicoTextField getTxtBairroCobranca() {
		if (txtBairroCobranca == null) {
			txtBairroCobranca = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroCobranca;
	}

	public UnicoTextField getTxtBairroEntrega() {
		if (txtBairroEntrega == null) {
			txtBairroEntrega = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroEntrega;
	}

	public UnicoTextField getTxtBairroTrabalho() {
		if (txtBairroTrabalho == null) {
			txtBairroTrabalho = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtBairroTrabalho;
	}

	public UnicoCepComponente getTxtCEP() {
		if (txtCEP == null) {			
			txtCEP = new UnicoCepComponente();
			txtCEP.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstado().getValor() == null || sobrescreverCampos) {						
					getComboEstado().setValor(cep.getIdEstado());
					carregaComboCidade();
				}
				if (getComboCidade().getValor() == null || sobrescreverCampos) {
					getComboCidade().setValor(cep.getIdCidade());
				}
				if (getTxtEndereco().getValor() == null || sobrescreverCampos) {
					if (!Util.stringNullOrEmpty(cep.getEndereco()) && cep.getEndereco().length() > 60) {
						getTxtEndereco().setValor(cep.getEndereco().substring(0, 60));
					} else {
						getTxtEndereco().setValor(cep.getEndereco());
					}
				}
				if (getTxtBairro().getValor() == null || sobrescreverCampos) {
					getTxtBairro().setValor(cep.getBairro());}
			});			
		}
		return txtCEP;
	}

	public UnicoCepComponente getTxtCEPCobranca() {
		if (txtCEPCobranca == null) {
			txtCEPCobranca = new UnicoCepComponente();
			txtCEPCobranca.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoCobranca().getValor() == null || sobrescreverCampos) {						
					getComboEstadoCobranca().setValor(cep.getIdEstado());
					carregaComboCidadeCobranca();
				}
				if (getComboCidadeCobranca().getValor() == null || sobrescreverCampos) {
					getComboCidadeCobranca().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoCobranca().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoCobranca().setValor(cep.getEndereco());
				}
				if (getTxtBairroCobranca().getValor() == null || sobrescreverCampos) {
					getTxtBairroCobranca().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPCobranca;
	}

	public UnicoCepComponente getTxtCEPAdicional() {
		if (txtCEPAdicional == null) {
			txtCEPAdicional = new UnicoCepComponente();
			txtCEPAdicional.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoAdicional().getValor() == null || sobrescreverCampos) {						
					getComboEstadoAdicional().setValor(cep.getIdEstado());
					carregaComboCidadeAdicional();
				}
				if (getComboCidadeAdicional().getValor() == null || sobrescreverCampos) {
					getComboCidadeAdicional().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoAdicional().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoAdicional().setValor(cep.getEndereco());
				}
				if (getTxtBairroAdicional().getValor() == null || sobrescreverCampos) {
					getTxtBairroAdicional().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPAdicional;
	}

	public UnicoCepComponente getTxtCEPEntrega() {
		if (txtCEPEntrega == null) {	            
			txtCEPEntrega = new UnicoCepComponente();
			txtCEPEntrega.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoEntrega().getValor() == null || sobrescreverCampos) {						
					getComboEstadoEntrega().setValor(cep.getIdEstado());
					carregaComboCidadeEntrega();
				}
				if (getComboCidadeEntrega().getValor() == null || sobrescreverCampos) {
					getComboCidadeEntrega().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoEntrega().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoEntrega().setValor(cep.getEndereco());
				}
				if (getTxtBairroEntrega().getValor() == null || sobrescreverCampos) {
					getTxtBairroEntrega().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPEntrega;
	}

	public UnicoCepComponente getTxtCEPTrabalho() {
		if (txtCEPTrabalho == null) {
			txtCEPTrabalho = new UnicoCepComponente();
			txtCEPTrabalho.setAcaoSelecaoCEPListener((cep, sobrescreverCampos) -> {
				if (getComboEstadoTrabalho().getValor() == null || sobrescreverCampos) {						
					getComboEstadoTrabalho().setValor(cep.getIdEstado());
					carregaComboCidadeTrabalho();
				}
				if (getComboCidadeTrabalho().getValor() == null || sobrescreverCampos) {
					getComboCidadeTrabalho().setValor(cep.getIdCidade());
				}
				if (getTxtEnderecoTrabalho().getValor() == null || sobrescreverCampos) {
					getTxtEnderecoTrabalho().setValor(cep.getEndereco());
				}
				if (getTxtBairroTrabalho().getValor() == null || sobrescreverCampos) {
					getTxtBairroTrabalho().setValor(cep.getBairro());
				}
			});
		}
		return txtCEPTrabalho;
	}

	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(),XorStringDecoderA.decryptWithFixedKey(""));
			txtCNPJ.addValidador(getValidadorCnpj());
		}
		return txtCNPJ;
	}

	public UnicoMaskField getTxtCPF() {
		if (txtCPF == null) {
			txtCPF = new UnicoMaskField(TipoMascara.CPF.getId(),XorStringDecoderA.decryptWithFixedKey(""));
			txtCPF.addValidador(getValidadorCnpj());
		}
		return txtCPF;
	}

	public UnicoMaskField getTxtCelular() {
		if (txtCelular == null) {
			txtCelular = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelular;
	}

	public UnicoMaskField getTxtCelularCobranca() {
		if (txtCelularCobranca == null) {
			txtCelularCobranca = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelularCobranca;
	}

	public UnicoMaskField getTxtCelularAdicional() {
		if (txtCelularAdicional == null) {
			txtCelularAdicional = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelularAdicional;
	}

	public UnicoMaskField getTxtCelularEntrega() {
		if (txtCelularEntrega == null) {
			txtCelularEntrega = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(),XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCelularEntrega;
	}

	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
			txtCodigo.setValidaComponenteAoGravar(true);
			setComponentDefault(txtCodigo);
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	public UnicoComissaoComponente getEditComissao() {
		if (editComissao == null) {
			editComissao = new UnicoComissaoComponente(false);
		}
		return editComissao;
	}

	public UnicoNumberField getTxtDiaVencimento() {
		if (txtDiaVencimento == null) {
			txtDiaVencimento = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
			txtDiaVencimento.addValidador((componente, valor) -> {					
				if (Util.string2int(valor) > 31) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDiaVencimento;
	}

	public UnicoNumberField getTxtDiaLimite() {
		if (txtDiaLimite == null) {
			txtDiaLimite = new UnicoNumberField("",XorStringDecoderA.decryptWithFixedKey(""));
			txtDiaLimite.addValidador((componente, valor) -> {					
				if (Util.string2int(valor) > 31) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtDiaLimite;
	}

	public UnicoTextField getTxtComplemento() {
		if (txtComplemento == null) {
			txtComplemento = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplemento;
	}

	public UnicoTextField getTxtComplementoCobranca() {
		if (txtComplementoCobranca == null) {
			txtComplementoCobranca = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplementoCobranca;
	}

	public UnicoTextField getTxtComplementoAdicional() {
		if (txtComplementoAdicional == null) {
			txtComplementoAdicional = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplementoAdicional;
	}

	public UnicoTextField getTxtComplementoEntrega() {
		if (txtComplementoEntrega == null) {
			txtComplementoEntrega = new UnicoTextField(50,XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtComplementoEntrega;
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoaEntrega(){
		if (comboTipoPessoaEntrega == null) {
			comboTipoPessoaEntrega = new UnicoEnumComboBox<>(TipoPessoa.class, "");
			comboTipoPessoaEntrega.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara mascara = TipoPessoa.FISICA.equals(comboTipoPessoaEntrega.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
					if (!mascara.getId().equalsIgnoreCase(getEditCnpjCpfEntrega().getFormato())) {
						getEditCnpjCpfEntrega().setMascara(mascara.getId(), true);
					}
				}
			});				
		}
		return comboTipoPessoaEntrega;
	}

	public UnicoMaskField getEditCnpjCpfEntrega() {
		if (editCnpjCpfEntrega == null) {
			editCnpjCpfEntrega = new UnicoMaskField(TipoMascara.CNPJ.getId(), "") {

				@Override
				public void setValor(Object valor) {
					// Switches between the CPF and CNPJ masks according to the length of the value
					if (valor != null && editCnpjCpfEntrega.getFormato().length() != valor.toString().length()) {
						setMascara(valor.toString().length() == TipoMascara.CPF.getId().length() ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
					}
					super.setValor(valor);
				}
			};				
		}
		return editCnpjCpfEntrega;
	}

	public UnicoEnumComboBox<TipoPessoa> getComboTipoPessoaAdicional() {
		if (comboTipoPessoaAdicional == null) {
			comboTipoPessoaAdicional = new UnicoEnumComboBox<>(TipoPessoa.class, "");
			comboTipoPessoaAdicional.addItemListener(evento -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					TipoMascara mascara = TipoPessoa.FISICA.equals(comboTipoPessoaAdicional.getValor()) ? TipoMascara.CPF : TipoMascara.CNPJ;
					if (!mascara.getId().equalsIgnoreCase(getEditCnpjCpfAdicional().getFormato())) {
						getEditCnpjCpfAdicional().setMascara(mascara.getId(), true);
					}
				}
			});
		}
		return comboTipoPessoaAdicional;
	}

	public UnicoMaskField getEditCnpjCpfAdicional() {
		if (editCnpjCpfAdicional == null) {			

			editCnpjCpfAdicional = new UnicoMaskField(TipoMascara.CNPJ.getId(), "") {

				@Override
				public void setValor(Object valor) {
					// Switches between the CPF and CNPJ masks according to the length of the value
					if (valor != null && editCnpjCpfAdicional.getFormato().length() != valor.toString().length()) {
						setMascara(valor.toString().length() == TipoMascara.CPF.getId().length() ? TipoMascara.CPF.getId() : TipoMascara.CNPJ.getId());
					}
					super.setValor(valor);
				}
			};
			
		}
		return editCnpjCpfAdicional;
	}

	private UnicoTextField editNomeContato;

	private UnicoTextField editEmailContato;

	private UnicoMaskField editTelefoneContato;

	private UnicoMaskField editCelularContato;

	private UnicoAutoCompletionComboBox comboTipoContato;

	private UnicoTextArea editObservacaoContato;

	/*************************************************************************************************
	 * Dependentes
	 *************************************************************************************************/

	private void gravarDependente() throws UnicoMensagemUsuarioException {
        Entidade dependente;
        if((dependente = getCbxDependentes().getValor()) == null) {
            getCbxDependentes().requestFocus();
            return;
        }
        if(getTxtCodigo().getText() != null && getTxtCodigo().getText().equals(dependente.getCodigo())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if(EntidadeDependenteRN.getInstance().entidadeTemDependentes(dependente.getId())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        for(EntidadeDependente dep : getDependentes()) {
            EntidadeDependente dependenteLista;
            if(!(dependenteLista = dep).getIdDependente().equals(dependente.getId())) {
                continue;
            }
            if(this.dependente == null || !Util.longNullOuZero(this.dependente.getId()) && !this.dependente.getId().equals(dependenteLista.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), (new StringBuilder()).append(XorStringDecoderA.decode("")).append(dependenteLista).append(XorStringDecoderA.decode("")).toString());
            }

        }

        EntidadeDependente ed;
        if((ed = EntidadeDependenteRN.getInstance().buscarPorDependente(dependente.getId())) != null
                && (this.dependente == null || !Objects.equals(ed.getId(), this.dependente.getId()))) {
            Entidade cliente = EntidadeRN.getInstance().getClienteResumidoPorId(ed.getIdEntidade());
            limparCamposDependente();
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), (new StringBuilder()).append(XorStringDecoderA.decode("")).append(ed).append(XorStringDecoderA.decode("")).append(cliente).toString());
        }
        boolean alterar = true;
        if(this.dependente == null) {
            this.dependente = new EntidadeDependente();
            alterar = false;
        }
        this.dependente.setIdDependente(dependente.getId());
        this.dependente.setCodigoDependente(dependente.getCodigo());
        this.dependente.setNomeDependente(dependente.getNome());
        this.dependente.setLimiteCredito(dependente.getLimiteCredito());
        this.dependente.setGrauParentesco((GrauParentesco)getCbxGrauParentesco().getSelectedItem());
        if(!alterar) {
            getTableDependentesModel().add(this.dependente);
        }
        getTableDependentesModel().fireTableDataChanged();
        limparCamposDependente();
	}

    public PojoDetailList<EntidadeDependente> getDependentes() {
        return getTableDependentesModel().getFonteDados();
    }

    public void setDependentes(PojoDetailList<EntidadeDependente> dependentes) {
        getTableDependentesModel().setFonteDados(dependentes);
        getTableDependentesModel().fireTableDataChanged();
    }

	private UnicoButton botaoInserirContato;

	private UnicoButton botaoIncluirContato;

	private UnicoButton botaoExcluirContato;

	private UnicoButton botaoAlterarContato;

	// ABA Limite Credito

	private UnicoTable<LimiteCreditoHistorico> tableLimiteCreditoHistorico;

	private UnicoNumberField editValorLimiteCreditoAtual;

	private UnicoNumberField editValorLimiteCreditoEspecialAtual;

	private UnicoNumberField editValorLimiteCreditoPretendido;

	private UnicoNumberField editValorLimiteCreditoPretendidoEspecial;

	private UnicoDateField editDataLiberacaoEspecialInicial;

	private UnicoDateField editDataLiberacaoEspecialFinal;

	private UnicoDateField editDataAtualLiberacaoEspecialInicial;

	private UnicoDateField editDataAtualLiberacaoEspecialFinal;

	private UnicoCheckBox checkLiberarClienteComAtraso;

	private UnicoButton botaoEfetuarLiberacaoCreditoEspecial;

	private UnicoButton botaoEfetuarLiberacaoCredito;

	public UnicoMaskField getEditTelefoneContato() {
		if (this.editTelefoneContato == null)
			this.editTelefoneContato = new UnicoMaskField(TipoMascara.TELEFONE.getId(), XorStringDecoderA.decode(""));

		return this.editTelefoneContato;
	}

	public UnicoButton getBotaoExcluirContato() {

        if (this.botaoExcluirContato==null) {

			this.botaoExcluirContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirContato.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoExcluirContato.addActionListener(e -> excluirLancamentoContato());
		}

		return this.botaoExcluirContato;
	}

	public void excluirLancamentoContato(){
	    EntidadeContato objetoSelecionado;

        if ( (objetoSelecionado = getTableContatos().getObjetoSelecionado()) != null)
                getTableContatos().getModelo().getFonteDados().remove(objetoSelecionado);

        getTableContatos().fireTableDataChanged();

        limparCamposContato();
    }

	public void limparCamposContato() {
		this.contato = null;

		getEditNomeContato().setValor(null);
		getEditTelefoneContato().setValor(null);
		getEditCelularContato().setValor(null);
		getEditEmailContato().setValor(null);
		getEditObservacaoContato().setValor("");
		getComboTipoContato().setValor(null);

		getEditNomeContato().requestFocus();

		getComboGrupoProduto().setValor(null);
		getChkContatoCotacao().setSelected(false);

		if (isMostraCamposParaCotacaoFornecedor()) {
			getChkContatoCotacao().setSelected(false);
            getTableGrupoProdutoContatoCotacao().setFonteDados(null);
            getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
        }
	}

	public UnicoButton getBotaoIncluirContato() {
        if (this.botaoIncluirContato == null) {
			this.botaoIncluirContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirContato.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoIncluirContato.addActionListener(e -> limparCamposContato());
		}

		return this.botaoIncluirContato;
	}

	public UnicoButton getBotaoInserirContato() {
        if (this.botaoInserirContato == null) {
			this.botaoInserirContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			this.botaoInserirContato.addActionListener(e -> gravaLancamentoContato());
		}

		return this.botaoInserirContato;
	}

	public UnicoButton getBotaoAlterarContato() {
        if (this.botaoAlterarContato == null) {
			this.botaoAlterarContato = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterarContato.setNomeAcao(XorStringDecoderA.decode(""));

			this.botaoAlterarContato.addActionListener(e -> alterarContato());
		}
		return this.botaoAlterarContato;
	}

	public void alterarContato() {
	    if (getTableContatos().getSelectedRow() > -1) {
		    this.contato = getTableContatos().getModelo().get(getTableContatos().getSelectedRow());

            if (this.contato != null) {
                getEditNomeContato().setValor(this.contato.getNome());
                getEditTelefoneContato().setValor(this.contato.getTelefone());
                getEditCelularContato().setValor(this.contato.getCelular());
                getEditEmailContato().setValor(this.contato.getEmail());
                getEditObservacaoContato().setValor(this.contato.getDescricao());
                getComboTipoContato().setValor(this.contato.getIdTipoContato());

                if (isMostraCamposParaCotacaoFornecedor()) {

                    getChkContatoCotacao().setSelected(this.contato.isCotacao());

                    if (this.contato.isCotacao()) {

                            getComboGrupoProduto().setEnabled(true);

                        List<? extends Hierarquia> grupos = HierarquiaGrupoProdutoRN.getInstance()
                                   .buscarListaPorIds(this.contato.getGruposDeProdutosContato().stream()
                                           .map(EntidadeContatoCotacaoGrupo::getIdHierarquia)
                                           .collect(Collectors.toList()));

                        if (grupos != null)
                                    getComboGrupoProduto().setValor(grupos.stream().map(Hierarquia::getId)
                                            .collect(Collectors.toList()));

                        getTableGrupoProdutoContatoCotacao().setFonteDados(this.contato.getGruposDeProdutosContato());
                        getTableGrupoProdutoContatoCotacao().fireTableDataChanged();
                    }
                    else
                        getComboGrupoProduto().setEnabled(false);
                }
            }
        }
    }

	public void gravaLancamentoContato() {

        if (getEditNomeContato().getValorString() == null || getEditNomeContato().getValorString().trim().isEmpty()) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditNomeContato().requestFocus();
			return;
		}

        if (getComboTipoContato().getValor() == null || getComboTipoContato().getValor().equals(Long.valueOf(0))) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			getEditNomeContato().requestFocus();
			return;
		}

        if (this.contato == null) {
            this.contato = new EntidadeContato();

            getTableContatos().getFonteDados().add(this.contato);
        }

		this.contato.setNome(getEditNomeContato().getValorString());
		this.contato.setCelular((String) getEditCelularContato().getValor());
		this.contato.setDescricao((String) getEditObservacaoContato().getValor());
		this.contato.setEmail(getEditEmailContato().getValorString());
		this.contato.setIdTipoContato(getComboTipoContato().getValorLong());
		this.contato.setTelefone((String) getEditTelefoneContato().getValor());

		TipoContato tipoContato = TipoContatoRN.getInstance().buscarPorId(getComboTipoContato().getValorLong());

        if (tipoContato != null)
			this.contato.setDescricaoTipoContato(tipoContato.getDescricao());

		if (isMostraCamposParaCotacaoFornecedor()) {

            this.contato.setCotacao(getChkContatoCotacao().isSelected());

            List<EntidadeContatoCotacaoGrupo> grupos = new ArrayList<>();

            if (getChkContatoCotacao().isSelected() && getComboGrupoProduto().getSelectedObjects() != null) {

                for (Object objeto : getComboGrupoProduto().getSelectedObjects()) {
                        if (objeto != null) {

                            ItemComboBox itemCombo = (ItemComboBox) objeto;

                            grupos.add(new EntidadeContatoCotacaoGrupo(this.contato.getIdEntidade(),
                                    (Long) itemCombo.getId(), itemCombo.getDescricao().toString()));
                        }
                    }
            }

            this.contato.setGruposDeProdutosContato(this.contato.isCotacao() ? grupos : null);

            getComboGrupoProduto().setEnabled(false);
        }

        getTableContatos().fireTableDataChanged();
        limparCamposContato();
	}

	public void carregaContatos(Long idPessoa) {
        if (idPessoa != null && idPessoa > 0) {
            getTableContatos().setFonteDados(EntidadeContatoRN.getInstance().buscaListaPorEntidade(idPessoa));
            getTableContatos().fireTableDataChanged();
        }
	}

	public void carregaUnidades(Long idPessoa) {

		if (idPessoa != null && idPessoa > 0) {
            getTableUnidadeMedida().setFonteDados(EntidadeTipoUnidadeMedidaRN.getInstance().buscarPorEntidade(idPessoa));
            getTableUnidadeMedida().fireTableDataChanged();
        }
	}

	public UnicoTable<LimiteCreditoHistorico> getTableLimiteCreditoHistorico() {

        if (this.tableLimiteCreditoHistorico == null)
			this.tableLimiteCreditoHistorico = new UnicoTable<>(getColunasLimiteCreditoHistorico());

		return this.tableLimiteCreditoHistorico;
	}

	private List<UnicoTableModelTwoColuna> getColunasLimiteCreditoHistorico() {

		LocalDateCellRenderer tableCellRenderer = new LocalDateCellRenderer("");
		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(2);

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, tableCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO))
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
			
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, renderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, renderer));

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO))
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 110));

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, tableCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, tableCellRenderer));

        return colunas;
	}

    public UnicoNumberField getEditValorLimiteCreditoAtual() {
        if (this.editValorLimiteCreditoAtual == null) {
            this.editValorLimiteCreditoAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editValorLimiteCreditoAtual.setEnabled(false);
        }

        return this.editValorLimiteCreditoAtual;
    }

    public UnicoNumberField getEditValorLimiteCreditoEspecialAtual() {
        if (this.editValorLimiteCreditoEspecialAtual == null) {
            this.editValorLimiteCreditoEspecialAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
            this.editValorLimiteCreditoEspecialAtual.setEnabled(false);
        }

        return this.editValorLimiteCreditoEspecialAtual;
    }

    public UnicoNumberField getEditValorLimiteCreditoPretendido() {
        if (this.editValorLimiteCreditoPretendido == null)
            this.editValorLimiteCreditoPretendido = new UnicoNumberField("", XorStringDecoderA.decode(""));

        return this.editValorLimiteCreditoPretendido;
    }

    public UnicoNumberField getEditValorLimiteCreditoPretendidoEspecial() {
        if (this.editValorLimiteCreditoPretendidoEspecial == null) {
            this.editValorLimiteCreditoPretendidoEspecial = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }

        return this.editValorLimiteCreditoPretendidoEspecial;
    }

    public UnicoDateField getEditDataLiberacaoEspecialInicial() {
        if (this.editDataLiberacaoEspecialInicial == null)
            this.editDataLiberacaoEspecialInicial = new UnicoDateField(XorStringDecoderA.decode(""));

        return this.editDataLiberacaoEspecialInicial;
    }

    public UnicoDateField getEditDataLiberacaoEspecialFinal() {
        if (this.editDataLiberacaoEspecialFinal == null)
            this.editDataLiberacaoEspecialFinal = new UnicoDateField(XorStringDecoderA.decode(""));

        return this.editDataLiberacaoEspecialFinal;
    }

    public UnicoDateField getEditDataAtualLiberacaoEspecialInicial() {
        if (this.editDataAtualLiberacaoEspecialInicial == null) {
            this.editDataAtualLiberacaoEspecialInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editDataAtualLiberacaoEspecialInicial.setEnabled(false);
        }

        return this.editDataAtualLiberacaoEspecialInicial;
    }

    public UnicoDateField getEditDataAtualLiberacaoEspecialFinal() {
        if (this.editDataAtualLiberacaoEspecialFinal == null) {
            this.editDataAtualLiberacaoEspecialFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            this.editDataAtualLiberacaoEspecialFinal.setEnabled(false);
        }

        return this.editDataAtualLiberacaoEspecialFinal;
    }

    public UnicoCheckBox getCheckLiberarClienteComAtraso() {
        if (this.checkLiberarClienteComAtraso == null)
            this.checkLiberarClienteComAtraso = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

        return this.checkLiberarClienteComAtraso;
    }

    public UnicoButton getBotaoEfetuarLiberacaoCredito() {
        if (this.botaoEfetuarLiberacaoCredito == null) {
            this.botaoEfetuarLiberacaoCredito = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            this.botaoEfetuarLiberacaoCredito.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evento) {
                    addLiberacaoLimiteCredito(false);
                }
            });
        }

        return this.botaoEfetuarLiberacaoCredito;
    }

	private UnicoAutoCompletionComboBox comboFormaPgmto;

	private UnicoAutoCompletionComboBox comboFormaPgmtoEspecial;

	private UnicoTable<LimiteCreditoFormaPgmto> tabelaLimiteCreditoFormaPgmto;

	public UnicoButton getBotaoEfetuarLiberacaoCreditoEspecial() {
		if (botaoEfetuarLiberacaoCreditoEspecial == null) {
			botaoEfetuarLiberacaoCreditoEspecial = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoEfetuarLiberacaoCreditoEspecial.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					addLiberacaoLimiteCredito(true);
				}
			});
		}
		return botaoEfetuarLiberacaoCreditoEspecial;
	}

	private UnicoAutoCompletionComboBox getComboFormaPgmto() {
		if (comboFormaPgmto == null) {
			comboFormaPgmto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFormaPgmto.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(Contexto.getInstance().getSessao(), TipoIntegracaoFinanceiro.RECEBER));
			comboFormaPgmto.setObrigatorio(true);
			comboFormaPgmto.setValidaComponenteAoGravar(false);
		}
		return comboFormaPgmto;
	}

	private UnicoAutoCompletionComboBox getComboFormaPgmtoEspecial() {
		if (comboFormaPgmtoEspecial == null) {
			comboFormaPgmtoEspecial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboFormaPgmtoEspecial.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(Contexto.getInstance().getSessao(), TipoIntegracaoFinanceiro.RECEBER));
			comboFormaPgmtoEspecial.setObrigatorio(true);
			comboFormaPgmtoEspecial.setValidaComponenteAoGravar(false);
		}
		return comboFormaPgmtoEspecial;
	}

	public UnicoTable<LimiteCreditoFormaPgmto> getTabelaLimiteCreditoFormaPgmto() {
		if (tabelaLimiteCreditoFormaPgmto == null) {
			tabelaLimiteCreditoFormaPgmto = new UnicoTable<>(getColunasLimiteFormaPgmto());
			tabelaLimiteCreditoFormaPgmto.getTableHeader().setReorderingAllowed(false);

		}
		return tabelaLimiteCreditoFormaPgmto;
	}

	private List<UnicoTableModelTwoColuna> getColunasLimiteFormaPgmto() {
		LocalDateCellRenderer localDateCellRenderer = new LocalDateCellRenderer("");
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 35));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 12, bigDecimalCellRenderer));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 33, bigDecimalCellRenderer));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, localDateCellRenderer));
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 20, localDateCellRenderer));
		return lista;
	}

	private List<UnicoTableModelTwoColuna> getColunasHistoricoLimiteFormaPgmto(boolean liberacaoEspecia) {
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		if (liberacaoEspecia) {
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		}
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
		if (liberacaoEspecia) {
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, bigDecimalCellRenderer));
		}
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 60, bigDecimalCellRenderer));
		if (!liberacaoEspecia) {
			lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		}
		lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, bigDecimalCellRenderer));
		return lista;
	}

	private void addLiberacaoLimiteFormPgmto(boolean liberacaoEspecial) {
		boolean inserirPgmto = false;
		LimiteCreditoFormaPgmto pgmto = null;
		List<LimiteCreditoFormaPgmto> dadosFormaPgmto = getTabelaLimiteCreditoFormaPgmto().getFonteDados();
		Long idFormaPgmto = liberacaoEspecial ? getComboFormaPgmtoEspecial().getValorLong() : getComboFormaPgmto().getValorLong();
		String textoFormaPgmto = liberacaoEspecial ? getComboFormaPgmtoEspecial().getTextoSelecionado() : getComboFormaPgmto().getTextoSelecionado();
		Optional<LimiteCreditoFormaPgmto> opcional;
		if (!Util.listNullOrEmpty(dadosFormaPgmto)) {
			opcional = dadosFormaPgmto.stream().filter(limiteFormaPgamto -> limiteFormaPgamto.getIdFormaPgmto().equals(idFormaPgmto)).findFirst();
			if (opcional.isPresent()) {
				pgmto = opcional.get();
			}
		}
		if (pgmto == null) {
			pgmto = new LimiteCreditoFormaPgmto();
			inserirPgmto = true;
		}
		pgmto.setDataInclusao(DataHoraFactory.getData());

		if (liberacaoEspecial) {
			pgmto.setValorLimiteCreditoEspecial(getEditValorLimiteCreditoPretendidoEspecial().getValor());
			pgmto.setDataLiberacaoEspecialInicial(getEditDataLiberacaoEspecialInicial().getLocalDate());
			pgmto.setDataLiberacaoEspecialFinal(getEditDataLiberacaoEspecialFinal().getLocalDate());
		} else {
			pgmto.setValorLimiteCredito(getEditValorLimiteCreditoPretendido().getValor());
		}
		pgmto.setFormaPgmto(textoFormaPgmto);
		pgmto.setIdFormaPgmto(idFormaPgmto);
		pgmto.setLiberacaoEspecial(liberacaoEspecial);
		pgmto.setIdUsuarioResponsavel(Contexto.getInstance().getUsuario().getId());

		if (inserirPgmto) {
			getTabelaLimiteCreditoFormaPgmto().getFonteDados().add(pgmto);
		}

		getTabelaLimiteCreditoFormaPgmto().fireTableDataChanged();
	}

	public void addLiberacaoLimiteCredito(boolean liberacaoEspecial) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
			if (liberacaoEspecial) {
				getComboFormaPgmtoEspecial().validar();
			} else {
				getComboFormaPgmto().validar();
			}
			if (!getComboFormaPgmtoEspecial().isValido() || !getComboFormaPgmto().isValido()) {
				UtilDesktop.setFocoNoComponente(!getComboFormaPgmtoEspecial().isValido() ? getComboFormaPgmtoEspecial() : getComboFormaPgmto());
				return;
			}
		}
		if (liberacaoEspecial) {
			if (getEditValorLimiteCreditoPretendidoEspecial().getValor().compareTo(Contexto.getInstance().getUsuario().getValorLimiteCredito()) == 1) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditValorLimiteCreditoPretendidoEspecial().grabFocus();
				return;
			}
			LocalDate localDateInicial = getEditDataLiberacaoEspecialInicial().getLocalDate();
			LocalDate localDateFinal = getEditDataLiberacaoEspecialFinal().getLocalDate();
			if (localDateInicial == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataLiberacaoEspecialInicial().grabFocus();
				return;
			}
			if (localDateFinal == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataLiberacaoEspecialFinal().grabFocus();
				return;
			}
			if (localDateInicial.compareTo(localDateFinal) > 0) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataLiberacaoEspecialInicial().grabFocus();
				return;
			}
		} else if (getEditValorLimiteCreditoPretendido().getValor().compareTo(Contexto.getInstance().getUsuario().getValorLimiteCredito()) == 1) {

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO) || !TipoPessoa.FISICA.equals(getComboTipoPessoa().getSelectedItem())
					|| PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getSessao().getFilial(), 599) <= 0) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditValorLimiteCreditoPretendido().grabFocus();
				return;
			}

		}
		if (!liberarLimiteCreditoPorDependente(liberacaoEspecial)) {
			return;
		}
		Boolean historicoNovo = false;
		if (liberacaoEspecial && !Util.longNullOuZero(getComboFormaPgmtoEspecial().getValorLong()) || !Util.longNullOuZero(getComboFormaPgmto().getValorLong())) {
			addLiberacaoLimiteFormPgmto(liberacaoEspecial);
			limparCamposLimiteCreditoHistorico();
			return;
		}
		LimiteCreditoHistorico historico = null;
		List<LimiteCreditoHistorico> fonteDados = getTableLimiteCreditoHistorico().getFonteDados();
		if (fonteDados != null && fonteDados.size() > 0) {
			historico = fonteDados.get(0);

		}
		if (historico == null || historico.getId() != null && !historico.getId().equals(0L)) {
			historico = new LimiteCreditoHistorico();
			historicoNovo = true;
		}
		historico.setDataInclusao(DataHoraFactory.getData());
		if (liberacaoEspecial) {
			historico.setValorLimiteCreditoEspecial(getEditValorLimiteCreditoPretendidoEspecial().getValor());
		} else {
			historico.setValorLimiteCredito(getEditValorLimiteCreditoPretendido().getValor());
		}
		historico.setLiberacaoEspecial(liberacaoEspecial);
		historico.setDataLiberacaoEspecialInicial(getEditDataLiberacaoEspecialInicial().getLocalDate());
		historico.setDataLiberacaoEspecialFinal(getEditDataLiberacaoEspecialFinal().getLocalDate());
		historico.setIdUsuarioResponsavel(Contexto.getInstance().getUsuario().getId());
		historico.setUsuarioResponsavel(Contexto.getInstance().getUsuario().getNome());

		List<LimiteCreditoHistorico> listaHistorico = new ArrayList<LimiteCreditoHistorico>();
		if (historicoNovo) {
			listaHistorico.add(historico);
		}
		if (fonteDados != null) {
			listaHistorico.addAll(fonteDados);
		}

		if (liberacaoEspecial) {
			getEditValorLimiteCreditoEspecialAtual().setValor(getEditValorLimiteCreditoPretendidoEspecial().getValor());
			getEditDataAtualLiberacaoEspecialInicial().setValor(getEditDataLiberacaoEspecialInicial().getLocalDate());
			getEditDataAtualLiberacaoEspecialFinal().setValor(getEditDataLiberacaoEspecialFinal().getLocalDate());

		} else {
			getEditValorLimiteCreditoAtual().setValor(getEditValorLimiteCreditoPretendido().getValor());
		}
		getTableLimiteCreditoHistorico().setFonteDados(listaHistorico);
		getTableLimiteCreditoHistorico().fireTableDataChanged();
		limparCamposLimiteCreditoHistorico();
	}

	private UnicoCheckBox checkVeiculoProprio;

	public UnicoCheckBox getCheckVeiculoProprio() {
		if(checkVeiculoProprio == null)
			checkVeiculoProprio = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		return checkVeiculoProprio;
	}

	public UnicoTextField getTxtProfissao() {
		if (txtProfissao == null)
			txtProfissao = new UnicoTextField(50, XorStringDecoderA.decode(""));
		return txtProfissao;
	}

	public UnicoTextField getTxtRG() {
		if (txtRG == null)
			txtRG = new UnicoTextField(20, XorStringDecoderA.decode(""));
		return txtRG;
	}

	public UnicoTextField getTxtRazaoSocial() {
		if (txtRazaoSocial == null) {
			txtRazaoSocial = new UnicoTextField(50, XorStringDecoderA.decode(""));
			configurarCampoPrefenciaFORMATARDESCRICAO(txtRazaoSocial);
		}
		return txtRazaoSocial;
	}

	public UnicoNumberField getTxtRenda() {
		if (txtRenda == null) {
			
			txtRenda = new UnicoNumberField("", XorStringDecoderA.decode("")) {
				
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					limiteDeCreditoPFTratamento((TipoPessoa) getComboTipoPessoa().getSelectedItem());
				};
				
			};
			
			txtRenda.addFocusListener(new FocusAdapter() {
				
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					EntidadeView.this.limiteDeCreditoPFTratamento((TipoPessoa) getComboTipoPessoa().getSelectedItem());
				}
				
			});
			
		}
		
		return txtRenda;
	}

	private UnicoTextField editNumeroCnh;

	private UnicoTextField editCategoriaCnh;

	private UnicoDateField editDataEmissaoCnh;

	private UnicoDateField editDataValidadeCnh;

	private UnicoTextField editCodigoApogeus;

	private UnicoTextField editCodigoVendedorMercos;

	private UnicoCheckBox chkEnviarMercos;

    private UnicoTextField getTxtEmailCotacao() {
        if (txtEmailCotacao == null) {
        	txtEmailCotacao = new UnicoTextField( XorStringDecoderA.decode("") );
        	txtEmailCotacao.addValidador( (componente, valor) -> validarEmail(valor) );
        }
        
		return txtEmailCotacao;
	}

	private void validarEmail(String tempValor ) throws UnicoMensagemUsuarioException {
		String[] mailArroba;
		if ( tempValor != null && !tempValor.equalsIgnoreCase( "" ) ) {
			if ( !tempValor.contains(XorStringDecoderA.decode("")) ) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ) ;
			}

			if ((mailArroba = tempValor.split(XorStringDecoderA.decode(""))).length < 2 || mailArroba[0].equalsIgnoreCase("")) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ) ;
			}
			if (mailArroba[1].split(XorStringDecoderA.decode("")).length < 2) {
				throw new UnicoMensagemUsuarioException( XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ) ;
			}
		}	
	}

	public UnicoTextField getTxtEmailCobranca() {
        if (txtEmailCobranca == null) {
        	txtEmailCobranca = new UnicoTextField(200, XorStringDecoderA.decode(""));
        }
        return txtEmailCobranca;
    }

	public UnicoTextField getTxtEmailAdicional() {
        if (txtEmailAdicional == null) {
        	txtEmailAdicional = new UnicoTextField(200, XorStringDecoderA.decode(""));
        }
        return txtEmailAdicional;
    }

    public UnicoTextField getTxtEmailEntrega() {
        if (txtEmailEntrega == null) {
        	txtEmailEntrega = new UnicoTextField(200, XorStringDecoderA.decode("") );
        }
        return txtEmailEntrega;
    }

    public UnicoTextField getTxtEmpresa() {
		if (txtEmpresa == null) {
			txtEmpresa = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}

		return txtEmpresa;
    }

    public UnicoTextField getTxtEndereco() {
        if (txtEndereco == null) {
        	txtEndereco = new UnicoTextField(60, XorStringDecoderA.decode("") );
        }

        return txtEndereco;
    }

    public UnicoTextField getTxtEnderecoCobranca() {
        if (txtEnderecoCobranca == null) {
        	txtEnderecoCobranca = new UnicoTextField(60, XorStringDecoderA.decode("")); 
        }

        return txtEnderecoCobranca;
    }

    public UnicoTextField getTxtEnderecoAdicional() {
        if (txtEnderecoAdicional == null) 	{
        	txtEnderecoAdicional = new UnicoTextField(60, XorStringDecoderA.decode(""));
        }

        return txtEnderecoAdicional;
    }

    public UnicoTextField getTxtEnderecoEntrega() {
        if (txtEnderecoEntrega == null) {
        	txtEnderecoEntrega = new UnicoTextField(60, XorStringDecoderA.decode("") );
        }

        return txtEnderecoEntrega;
    }

    public UnicoTextField getTxtEnderecoTrabalho() {
        if (txtEnderecoTrabalho == null) {
        	txtEnderecoTrabalho = new UnicoTextField(60, XorStringDecoderA.decode("") );
        }

        return txtEnderecoTrabalho;
    }

    public UnicoNumberField getTxtFaturamento() {
		if (txtFaturamento == null) {
			txtFaturamento = new UnicoNumberField("", XorStringDecoderA.decode("") );
		}
		return txtFaturamento;
    }

    public UnicoMaskField getTxtFax() {
        if (txtFax == null) {
        	txtFax = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFax;
    }

    public UnicoMaskField getTxtFone() {
        if (txtFone == null) {
        	txtFone = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFone;
    }

    public UnicoMaskField getTxtFoneCobranca() {
        if (txtFoneCobranca == null) {
        	txtFoneCobranca = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneCobranca;
    }

    public UnicoMaskField getTxtFoneAdicional() {
        if (txtFoneAdicional == null) {
        	txtFoneAdicional = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneAdicional;
    }    

    public UnicoMaskField getTxtCelularContato() {
        if (txtCelularContato == null) {
        	txtCelularContato = new UnicoMaskField(TipoMascara.TELEFONE_9_DIGITOS.getId(), XorStringDecoderA.decode("") );
        }
        return txtCelularContato;
    }

    public UnicoMaskField getTxtFoneFixoContato() {
        if (txtFoneFixoContato == null) {
        	txtFoneFixoContato = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneFixoContato;
    }

    public UnicoMaskField getTxtFoneEntrega() {
        if (txtFoneEntrega == null) {
        	txtFoneEntrega = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneEntrega;
    }

    public UnicoMaskField getTxtFoneTrabalho() {
        if (txtFoneTrabalho == null) {
        	txtFoneTrabalho = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), XorStringDecoderA.decode("") );
        }
        return txtFoneTrabalho;
    }

    public UnicoTextField getTxtIE() {
        if (txtIE == null) {
            txtIE = new UnicoTextField(20, XorStringDecoderA.decode("") );
            txtIE.addValidador(getValidadorIE());
        }

        return txtIE;
    }

    public UnicoTextField getTxtIM() {
        if (txtIM == null) {
        	txtIM = new UnicoTextField(20, XorStringDecoderA.decode(""));
        }

        return txtIM;
    }

    public UnicoTextField getTxtIEPF() {
        if (txtIEPF == null) {
        	txtIEPF = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtIEPF.addValidador(getValidadorIE());
        }
        return txtIEPF;
    }

    public UnicoNumberField getTxtLimiteCompartilhado() {
        if (txtLimiteCompartilhado == null) {
        	txtLimiteCompartilhado = new UnicoNumberField("", XorStringDecoderA.decode("") );
        	txtLimiteCompartilhado.setEnabled(false);
        }
		
        return txtLimiteCompartilhado;
    }

    public UnicoNumberField getTxtLimiteDesconto() {
    	if (txtLimiteDesconto == null) {
    		txtLimiteDesconto = new UnicoNumberField("", XorStringDecoderA.decode("") );
    		txtLimiteDesconto.setComportamentoAtual(0);
    	}
    	
    	return txtLimiteDesconto;
    }  

	public UnicoCheckBox getCheckTransmiteLimiteDescontoNegativo() {
		if (checkTransmiteLimiteDescontoNegativo == null) {
			checkTransmiteLimiteDescontoNegativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkTransmiteLimiteDescontoNegativo;
	}

    public UnicoTextField getTxtNome() {
        if (txtNome == null) {
        	txtNome = new UnicoTextField(50, XorStringDecoderA.decode("") );
        	txtNome.setObrigatorio(true);
        	configurarCampoPrefenciaFORMATARDESCRICAO(txtNome);
        }

        return txtNome;
    }

	private void configurarCampoPrefenciaFORMATARDESCRICAO(UnicoTextField campo) {
		PropriedadeRN propriedadeRN = PropriedadeRN.getInstance();
		// 676: preferência de formatação da descrição
		Boolean pPreferencia = propriedadeRN.
				getPropriedadeBoolean(Contexto.getInstance().getFilial(), 676);
		if (pPreferencia) {
			campo.setNaoPermitirAcentos(true);
			campo.setComportamentoDigitacao(2);
		}
	}

    public UnicoTextField getTxtNomeCobranca() {
        if (txtNomeCobranca == null) {
        	txtNomeCobranca = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomeCobranca;
    }

    public UnicoTextField getTxtNomeAdicional() {
        if (txtNomeAdicional == null) {
        	txtNomeAdicional = new UnicoTextField(50, XorStringDecoderA.decode("")  );
        }

        return txtNomeAdicional;
    }

    public UnicoTextField getTxtNomeEntrega() {
        if (txtNomeEntrega == null) {
        	txtNomeEntrega = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomeEntrega;
    }

    public UnicoTextField getTxtNomeMae() {
        if (txtNomeMae == null) {
        	txtNomeMae = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomeMae;
    }

    public UnicoTextField getTxtNomePai() {
        if (txtNomePai == null) {
        	txtNomePai = new UnicoTextField(50, XorStringDecoderA.decode("") );
        }

        return txtNomePai;
    }

    public UnicoTextField getTxtNumeroEndereco() {
        if (txtNumeroEndereco == null) {
            txtNumeroEndereco = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEndereco;
    }

    public UnicoTextField getTxtNumeroEnderecoCobranca() {
        if (txtNumeroEnderecoCobranca == null) {
        	txtNumeroEnderecoCobranca = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEnderecoCobranca;
    }

   public UnicoTextField getTxtNumeroEnderecoAdicional() {
        if (txtNumeroEnderecoAdicional == null) {
        	txtNumeroEnderecoAdicional = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEnderecoAdicional;
    }

   public UnicoTextField getTxtNumeroEnderecoEntrega() {
        if (txtNumeroEnderecoEntrega == null) {
        	txtNumeroEnderecoEntrega = new UnicoTextField(6, XorStringDecoderA.decode("") );
        }

        return txtNumeroEnderecoEntrega;
    }

    public UnicoTextField getTxtNumeroEnderecoTrabalho() {
        if (txtNumeroEnderecoTrabalho == null) {
        	txtNumeroEnderecoTrabalho = new UnicoTextField(6, XorStringDecoderA.decode(""));
        }

        return txtNumeroEnderecoTrabalho;
    }

    public UnicoTextArea getTxtObs() {
        if (txtObs == null) {
        	txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
        	txtObs.setColumns(20);
        	txtObs.setRows(5);
        	txtObs.setBorder(null);
        }

        return txtObs;
    }

    public UnicoTextArea getTxtObsNotaFiscal() {
        if (txtObsNotaFiscal == null) {
        	txtObsNotaFiscal = new UnicoTextArea(XorStringDecoderA.decode(""));
        	txtObsNotaFiscal.setColumns(20);
        	txtObsNotaFiscal.setRows(5);
        	txtObsNotaFiscal.setBorder(null);
        }

        return txtObsNotaFiscal;
    }

    public UnicoTextArea getTxtInformacaoPDV() {
    	 if (txtInformacaoPDV == null) {
     		txtInformacaoPDV = new UnicoTextArea(XorStringDecoderA.decode(""));
     		txtInformacaoPDV.setColumns(20);
     		txtInformacaoPDV.setRows(3);
     		txtInformacaoPDV.setBorder(null);
     	}
         return txtInformacaoPDV;
    }

	public UnicoTextField getEditCodigoApogeus() {
		if (editCodigoApogeus == null) {
			editCodigoApogeus = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCodigoApogeus;
	}

	public UnicoTextField getEditCodigoVendedorMercos() {
		if (editCodigoVendedorMercos == null) {
			editCodigoVendedorMercos = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return editCodigoVendedorMercos;
	}

	public UnicoCheckBox getChkEnviarMercos() {
        if (chkEnviarMercos == null) {
        	chkEnviarMercos = new UnicoCheckBox(XorStringDecoderA.decode(""));
        }
        return chkEnviarMercos;
    }

	public UnicoMaskField getTxtPlacaVeiculo() {
		if (txtPlacaVeiculo == null) {
			txtPlacaVeiculo = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
		}
		
		return txtPlacaVeiculo;
	}

	public UnicoTextField getEditRntrc() {
		if (editRntrc == null) {
			editRntrc = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		
		return editRntrc;
	}

	private UnicoTable<EntidadeTipoUnidadeMedida> tableUnidadeMedida;

	private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;

	private UnicoTextField editCodigoUnidade;

	private UnicoButton botaoGravarUnidade;

	private UnicoButton botaoIncluirUnidade;

	private UnicoButton botaoAlterarUnidade;

	private UnicoButton botaoExcluirUnidade;

	private EntidadeTipoUnidadeMedida tipoUnidadeMedida;

    private boolean liberarLimiteCreditoPorDependente(boolean ehEspecial){
        Entidade pai = null;
        // verifica se eh uma entidade dependente - caso positivo busca o cliente/pai a que este cliente esta associado
        if(!Util.longNullOuZero(getIdCliente())){
            pai = EntidadeDependenteRN.getInstance().getPaiDoDependente(getIdCliente());
        }

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
            if (pai != null) {
                LimiteCreditoEntidade limiteCredito = EntidadeRN.getInstance().buscaLimiteCredito(pai.getId());

                if (limiteCredito == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return false;
                }
                BigDecimal valorPretendido = getEditValorLimiteCreditoPretendido().getValor();
                if (ehEspecial) {
                    valorPretendido = getEditValorLimiteCreditoPretendidoEspecial().getValor();
                }
                if (valorPretendido.compareTo(limiteCredito.getLimiteCredito()) >= 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return false;
                }
            }
        } else {

            if (pai != null) {
                ConfiguracaoLimiteCredito configLimiteCredito
                        = new ConfiguracaoLimiteCredito(Contexto.getInstance().getSessao().getFilial());
                List<LimiteCreditoFormaPgmto> limiteCreditoFormaPgmtos
                        = LimiteCreditoFormaPgmtoRN.getInstance()
                                .buscaLimitesFormaPgmtoDisponivel(pai.getId(), configLimiteCredito);

                LimiteCreditoFormaPgmto limiteFormaPgmto = null;

                Long idFormaPgmto = getComboFormaPgmto().getValorLong();
                if (ehEspecial) {
                    idFormaPgmto = getComboFormaPgmtoEspecial().getValorLong();
                }
                for (LimiteCreditoFormaPgmto limiteFormaPgmtoAux : limiteCreditoFormaPgmtos) {
                    if (limiteFormaPgmtoAux.getIdFormaPgmto().equals(idFormaPgmto)) {
                        limiteFormaPgmto = limiteFormaPgmtoAux;
                        break;
                    }
                }

                if (limiteFormaPgmto == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    if (ehEspecial) {
                        getComboFormaPgmtoEspecial().grabFocus();
                    } else {
                        getComboFormaPgmto().grabFocus();
                    }

                    return false;
                }

                BigDecimal valorPretendido = getEditValorLimiteCreditoPretendido().getValor();

                if (ehEspecial) {
                    valorPretendido = getEditValorLimiteCreditoPretendidoEspecial().getValor();
                }

                if (valorPretendido.compareTo(limiteFormaPgmto.getValorLimiteCredito()) >= 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return false;
                }
            }
        }
        return true;
    }

    private void limparCamposLimiteCreditoHistorico() {
        getEditValorLimiteCreditoPretendido().setValor(BigDecimal.ZERO);
        getEditValorLimiteCreditoPretendidoEspecial().setValor(BigDecimal.ZERO);
        getEditDataLiberacaoEspecialInicial().setValor(null);
        getEditDataLiberacaoEspecialFinal().setValor(null);
        getComboFormaPgmto().setValor(null);
        getComboFormaPgmtoEspecial().setValor(null);

        getComboFormaPgmto().marcarValido();
        getComboFormaPgmtoEspecial().marcarValido();

        getEditValorLimiteCreditoPretendido().grabFocus();

    }

    public void carregaHistoricoLimiteCredito(Entidade entidade) throws UnicoMensagemUsuarioException {
        if (entidade != null) {
            getEditValorLimiteCreditoAtual().setValor(entidade.getLimiteCredito());
            getEditValorLimiteCreditoEspecialAtual().setValor(entidade.getLimiteCreditoEspecial());
            getEditDataAtualLiberacaoEspecialInicial().setValor(entidade.getValidadeInicialCreditoEspecial());
            getEditDataAtualLiberacaoEspecialFinal().setValor(entidade.getValidadeFinalCreditoEspecial());

            getTableLimiteCreditoHistorico().setFonteDados(LimiteCreditoHistoricoRN.getInstance().buscarHistoricoLimitesPorIdCliente(idCliente));
            getTableLimiteCreditoHistorico().fireTableDataChanged();
        }
    }

    public void carregaMetasVendas(Entidade entidade) throws UnicoMensagemUsuarioException {
        getTableMetasVendas().setFonteDados(MetaVendaRN.getInstance().buscaListaMetasVendaAtualizadas(entidade.getId()));
        getTableMetasVendas().fireTableDataChanged();

    }

    public UnicoCheckBox getChkComissionado() {
        if (chkComissionado == null)  {
            chkComissionado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkComissionado;
    }

    public UnicoCheckBox getChkMotorista() {
        if (chkMotorista == null)  {
            chkMotorista = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkMotorista;
    }

    public UnicoCheckBox getChkPortador() {
        if (chkPortador == null)  {
            chkPortador = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPortador;
    }

    public UnicoCheckBox getChkRepositor() {
        if (chkRepositor == null)  {
            chkRepositor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkRepositor;
    }

    public UnicoTextField getEditNumeroCnh() {
        if(editNumeroCnh == null) {
            editNumeroCnh = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroCnh;
    }

    public UnicoTextField getEditCategoriaCnh() {
        if(editCategoriaCnh == null) {
            editCategoriaCnh = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCategoriaCnh;
    }

    public UnicoDateField getEditDataEmissaoCnh() {
        if(editDataEmissaoCnh == null) {
            editDataEmissaoCnh = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataEmissaoCnh;
    }

    public UnicoDateField getEditDataValidadeCnh() {
        if(editDataValidadeCnh == null) {
            editDataValidadeCnh = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataValidadeCnh;
    }

    public UnicoTable<EntidadeTipoUnidadeMedida> getTableUnidadeMedida() {
        if (tableUnidadeMedida == null) {
            tableUnidadeMedida = new UnicoTable<>(getColunasTableUnidadeMedida());

            tableUnidadeMedida.getColumnModel().getColumn(0).setPreferredWidth(50);
            tableUnidadeMedida.getColumnModel().getColumn(1).setPreferredWidth(50);

            tableUnidadeMedida.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterarUnidadeSelecionada();
                    }
                }
            });
        }
        return tableUnidadeMedida;
    }

    public void alterarUnidadeSelecionada() {
        if (getTableUnidadeMedida().getSelectedRow() < 0) {
            return;
        }

        tipoUnidadeMedida = (EntidadeTipoUnidadeMedida) getTableUnidadeMedida().getModelo().get(getTableUnidadeMedida().getSelectedRow());

        getComboTipoUnidadeMedida().setValor(tipoUnidadeMedida.getTipoUnidade());
        getEditCodigoUnidade().setValor(tipoUnidadeMedida.getCodigo());
        getComboTipoUnidadeMedida().requestFocus();
    }

    public List<UnicoTableModelTwoColuna> getColunasTableUnidadeMedida() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

        return colunas;
    }

    public UnicoEnumComboBox<TipoUnidadeMedida> getComboTipoUnidadeMedida() {
        if (comboTipoUnidadeMedida == null) {
            comboTipoUnidadeMedida = new UnicoEnumComboBox<>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoUnidadeMedida.setValidaComponenteAoGravar(false);
            comboTipoUnidadeMedida.setObrigatorio(true);
            comboTipoUnidadeMedida.setValorDefault(TipoUnidadeMedida.UNIDADE);
        }
        return comboTipoUnidadeMedida;
    }

    public UnicoTextField getEditCodigoUnidade() {
        if (editCodigoUnidade == null) {
            editCodigoUnidade = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
            editCodigoUnidade.setValidaComponenteAoGravar(false);
            editCodigoUnidade.setObrigatorio(true);
        }
        return editCodigoUnidade;
    }

    public UnicoButton getBotaoAlterarUnidade() {
        if (botaoAlterarUnidade == null) {
            botaoAlterarUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterarUnidade.addActionListener((ActionEvent evento) -> {
                alterarUnidadeSelecionada();
            });
        }
        return botaoAlterarUnidade;
    }

    public UnicoButton getBotaoExcluirUnidade() {
        if (botaoExcluirUnidade == null) {
            botaoExcluirUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoExcluirUnidade.addActionListener((ActionEvent evento) -> {
                excluirUnidadesSelecionadas();
            });
        }
        return botaoExcluirUnidade;
    }

    public void excluirUnidadesSelecionadas() {

        int opcaoEscolhida = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        // 2 indica que o usuario cancelou
        if (opcaoEscolhida == 2) {
            return;
        }

        int[] linhasSelecionadas = getTableUnidadeMedida().getSelectedRows();
        if (linhasSelecionadas.length > 0) {
            List<EntidadeTipoUnidadeMedida> excluiObjetos = new ArrayList<>();
            for (int posicao : linhasSelecionadas) {
                excluiObjetos.add((EntidadeTipoUnidadeMedida) getTableUnidadeMedida().getFonteDados().get(posicao));
            }
            for (EntidadeTipoUnidadeMedida tipoEscolhido : excluiObjetos) {
                getTableUnidadeMedida().getFonteDados().remove(tipoEscolhido);
            }
        }
        getTableUnidadeMedida().fireTableDataChanged();
        limparCamposUnidade();
    }

    public void limparCamposUnidade() {
        tipoUnidadeMedida = null;
        getEditCodigoUnidade().setValor(null);
        getComboTipoUnidadeMedida().requestFocus();
    }

    public UnicoButton getBotaoGravarUnidade() {
        if (botaoGravarUnidade == null) {
            botaoGravarUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoGravarUnidade.addActionListener((ActionEvent evento) -> {
                gravarUnidade();
            });
        }
        return botaoGravarUnidade;
    }

    public void gravarUnidade() {

        if(Util.stringNullOrEmpty(getEditCodigoUnidade().getValorString())) {
            getEditCodigoUnidade().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        if(getComboTipoUnidadeMedida().getValor() == null) {
            getComboTipoUnidadeMedida().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        if (tipoUnidadeMedida == null) {
            tipoUnidadeMedida = new EntidadeTipoUnidadeMedida();
            getTableUnidadeMedida().getModelo().add(tipoUnidadeMedida);
        }

        tipoUnidadeMedida.setCodigo(getEditCodigoUnidade().getValorString());
        tipoUnidadeMedida.setTipoUnidade((TipoUnidadeMedida)getComboTipoUnidadeMedida().getValor());

        getTableUnidadeMedida().fireTableDataChanged();
        limparCamposUnidade();
    }

    public UnicoButton getBotaoIncluirUnidade() {
        if (botaoIncluirUnidade == null) {
            botaoIncluirUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluirUnidade.addActionListener((ActionEvent evento) -> {
                limparCamposUnidade();            });
        }
        return botaoIncluirUnidade;
    }

	private UnicoTableBotoesPanel tablePanelUnidade;

	private UnicoFormPanel<?> panelUnidade;

	private UnicoForm formUnidade;

	// controle de meta de vendas
	/**
	 * Starts at -1, which no table row or list position can take, so it can never be confused with
	 * the first row (index 0). Code that uses it as an index has to rule out -1 first.
	 */
	private int indexMetaVendaAtual = -1;

	private MetaVenda metaVendaAtual;

	private UnicoTable<MetaVenda> tableMetasVendas;

	private UnicoNumberField editValorMetaVenda;

	private UnicoPeriodoComponente editPeriodoMeta;

	private UnicoButton botaoOkMetaVenda;

	private UnicoButton botaoIncluirMetaVenda;

	private void addSPCHistorico() {
		if(Objects.isNull(this.getComboTipoOperacaoSPC().getValor()) ||
				Objects.isNull(this.getTxtDataOperacaoSPC().getLocalDate())){
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
				this.getComboTipoOperacaoSPC().grabFocus();
				return;
		}
		
		List<EntidadeSPCHistorico> lista = new ArrayList<EntidadeSPCHistorico>();
		lista.addAll(this.getTableSPCHistorico().getFonteDados());
		EntidadeSPCHistorico novoRegistro = new EntidadeSPCHistorico();
		novoRegistro.setTipoOperacaoSPC((TipoOperacaoSPC) this.getComboTipoOperacaoSPC().getValor());
		novoRegistro.setDataOperacao(this.getTxtDataOperacaoSPC().getLocalDateTime());
		novoRegistro.setIdusuarioalteracao(Contexto.getInstance().getUsuario().getId());
		novoRegistro.setUsuarioalteracao(Contexto.getInstance().getUsuario().getNome());
		novoRegistro.setIdEntidade(this.getIdCliente());
		if(novoRegistro.getTipoOperacaoSPC().equals(TipoOperacaoSPC.ICLUSAO)) {
			this.getComboRegistradoSPC().setValor(EnumSimNao.SIM);
			this.getComboTipoOperacaoSPC().setValor(TipoOperacaoSPC.EXCLUSAO);
		}else {
			this.getComboRegistradoSPC().setValor(EnumSimNao.NAO);
			this.getComboTipoOperacaoSPC().setValor(TipoOperacaoSPC.ICLUSAO);
		}
		lista.add(novoRegistro);
		this.getTableSPCHistorico().setFonteDados(lista);
		this.getTableSPCHistorico().fireTableDataChanged();
		this.limparCamposEntidadeSPCHiostorico();
		
		
	}	

/**
 * Botões de controle da meta de vendas
 */
	public UnicoButton getBotaoIncluirMetaVenda() {
		if(botaoIncluirMetaVenda == null) {
			botaoIncluirMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
		
		botaoIncluirMetaVenda.addActionListener(e -> limpaCamposMetasVendas());
		}
		return botaoIncluirMetaVenda;
	}		

	public UnicoButton getBotaoAlterarMetaVenda() {
		if(botaoAlterarMetaVenda == null) {
			botaoAlterarMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			
			botaoAlterarMetaVenda.addActionListener(e -> carregaMetaVendaParaAlterar());
		}
		return botaoAlterarMetaVenda;
	}

	public UnicoButton getBotaoExcluirMetaVenda() {
		if(botaoExcluirMetaVenda == null) {
			botaoExcluirMetaVenda = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
		
			botaoExcluirMetaVenda.addActionListener(e -> excluirMetaVenda());
		}
		return botaoExcluirMetaVenda;
	}	

/**
 * Metódo que adiciona na table de meta de venda
 */
	public void addMetaVenda() throws UnicoMensagemUsuarioException{
		
		if(getEditValorMetaVenda().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			getEditValorMetaVenda().grabFocus();
			return;
		}
		
		if(getEditPeriodoMeta().getDataInicial() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
				getEditPeriodoMeta().getTxtDataInicio().grabFocus();
				return;
		}			
		
		if(getEditPeriodoMeta().getDataFinal() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			getEditPeriodoMeta().getTxtDataFinal().grabFocus();			
			return;
		}		
		
		if(isMetaVendasJaExiste(getEditPeriodoMeta().getDataInicial(), getEditPeriodoMeta().getDataFinal(), indexMetaVendaAtual)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			getEditPeriodoMeta().getTxtDataInicio().grabFocus();
			return;
		}
		
		if(metaVendaAtual == null) {
			metaVendaAtual = new MetaVenda();
		}
		
		metaVendaAtual.setIdEntidade(this.getIdCliente());
		metaVendaAtual.setPeriodoInicial(getEditPeriodoMeta().getDataInicial());
		metaVendaAtual.setPeriodoFinal(getEditPeriodoMeta().getDataFinal());
		metaVendaAtual.setValorMeta(getEditValorMetaVenda().getValor());
		
		// apenas se o cadastro já foi salvo
		if(!Util.longNullOuZero(metaVendaAtual.getIdEntidade())) {
			
			// a meta é do período atual?
			if(MetaVendaRN.getInstance().isMetaVendaAtual(getEditPeriodoMeta().getDataInicial(), getEditPeriodoMeta().getDataFinal())) {
					metaVendaAtual.setValorVendasDoDia(NotaFiscalRN.getInstance().buscaTotalNotasFiscaisPorVendedor(metaVendaAtual.getIdEntidade(), HOJE, HOJE));					
			}
			
			metaVendaAtual.setValorVendasDoPeriodo(NotaFiscalRN.getInstance().buscaTotalNotasFiscaisPorVendedor(metaVendaAtual.getIdEntidade(), getEditPeriodoMeta().getDataInicial(), getEditPeriodoMeta().getDataFinal()));
			

			// calcula saldo meta
			BigDecimal saldo = metaVendaAtual.getValorMeta().subtract(metaVendaAtual.getValorVendasDoPeriodo());
			if (saldo.compareTo(BigDecimal.ZERO) == -1) {
                saldo = BigDecimal.ZERO;
            }
			
			// calcula percentual de venda
			BigDecimal percentualVenda = metaVendaAtual.getValorVendasDoPeriodo().divide(metaVendaAtual.getValorMeta(), 10, RoundingMode.HALF_EVEN).multiply(Util.CEM);
			
			// seta resultados
			metaVendaAtual.setSaldoMeta(saldo);			
			metaVendaAtual.setPercentualMetaAlcancada(percentualVenda.setScale(2, RoundingMode.HALF_EVEN));
			
		}
		
		if(indexMetaVendaAtual == -1) {
			getTableMetasVendas().getFonteDados().add(metaVendaAtual);
			
		} else { // se já foi incluido na lista e for alterar
			getTableMetasVendas().getFonteDados().set(indexMetaVendaAtual, metaVendaAtual);
		}
		
		getTableMetasVendas().fireTableDataChanged();
		limpaCamposMetasVendas();
	
	}	

/**
 * Verifica se já existe na tabela uma meta com o mesmo período, ignorando a linha em edição
 * 
 * @param inicial
 * @param fim
 * @param indexEditar
 * @return true = a meta já existe.
 */
	public boolean isMetaVendasJaExiste(LocalDate inicial, LocalDate fim, int indexEditar) { 				
												
		List<MetaVenda> lista = getTableMetasVendas().getFonteDados();
		
		int i = 0;
		for(MetaVenda r : lista) {
			if((inicial.compareTo(r.getPeriodoInicial()) == 0) && (fim.compareTo(r.getPeriodoFinal()) == 0) && (i != indexEditar)) {
				return true;
			}
			i++;
		}
			
		return false;
	}

/**
 * Método que carrega as informações para alterar meta de venda na tela
 */
	public void carregaMetaVendaParaAlterar(){
		indexMetaVendaAtual = getTableMetasVendas().getSelectedRow();
		if(indexMetaVendaAtual >= 0) {
			metaVendaAtual = (MetaVenda) getTableMetasVendas().getFonteDados().get(indexMetaVendaAtual).clonar();
			
			if(metaVendaAtual != null) {
				getEditPeriodoMeta().setDataInicial(metaVendaAtual.getPeriodoInicial());
				getEditPeriodoMeta().setDataFinal(metaVendaAtual.getPeriodoFinal());
				getEditValorMetaVenda().setValor(metaVendaAtual.getValorMeta());
			}
			getEditPeriodoMeta().getTxtDataInicio().grabFocus();
		}
	}

/**
 * Método que exclui uma meta de venda ja cadastrada
 */
	public void excluirMetaVenda(){
		int[] rows = getTableMetasVendas().getSelectedRows();
		if(rows.length > 0) {
			List<MetaVenda> metasRemover = new ArrayList<MetaVenda>();
			for (int row : rows) {
				metasRemover.add(getTableMetasVendas().getFonteDados().get(row));
			}

			for (MetaVenda cc : metasRemover) {
				getTableMetasVendas().getFonteDados().remove(cc);
			}
			getTableMetasVendas().fireTableDataChanged();
		}
		limpaCamposMetasVendas();
	}

/**
 * Metodo que limpa as informações da tela
 */
	public void limpaCamposMetasVendas() {
		indexMetaVendaAtual = -1;
		metaVendaAtual = null;
		
		getEditValorMetaVenda().setValor(BigDecimal.ZERO);
		getEditPeriodoMeta().setDataInicial(null);
		getEditPeriodoMeta().setDataFinal(null);
		getEditPeriodoMeta().getTxtDataInicio().grabFocus();
		
	}

	public PanelConsultaDocumentosPorCliente getPanelConsultaFinanceiro() {
		if (panelConsultaFinanceiro == null) {
			panelConsultaFinanceiro = new PanelConsultaDocumentosPorCliente(true);
		}
		return panelConsultaFinanceiro;
	}

	public boolean isCliente() {
		return TipoEntidade.CLIENTE.equals(tipoEntidade);
	}

    public boolean isAdquirente() {
        return TipoEntidade.ADQUIRENTE.equals(tipoEntidade);
    }

	public boolean isSeguradora() {
		return TipoEntidade.SEGURADORA.equals(tipoEntidade);
	}

	private boolean isFornecedor() {
		return TipoEntidade.FORNECEDOR.equals(tipoEntidade);
	}

	private boolean isTransportador() {
		return TipoEntidade.TRANSPORTADORA.equals(tipoEntidade);
	}

	public boolean isRepresentante() {
		return TipoEntidade.REPRESENTANTE.equals(tipoEntidade);
	}

	/**
	 * Verifica se a entidade é comissionado.
	 */
	private boolean isComissionado() {
		return TipoEntidade.COMISSIONADO.equals(tipoEntidade);
	}

	private boolean isMotorista(){
		return TipoEntidade.MOTORISTA.equals(tipoEntidade);
	}

    private boolean isTecnico() {
        return TipoEntidade.TECNICO.equals(tipoEntidade);
    }

	private boolean isUsuarioPermitidoAlterarLabel() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
	}

	public UnicoPromptTextFieldUsuario getEditUsuario() {
		if (editUsuario == null) {
			editUsuario = new UnicoPromptTextFieldUsuario();
		}
		return editUsuario;
	}

	  public boolean utilizaOperacaoFiscal() {
		  if(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)
		  	||   PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 
		  747) ) { return true; }
	  
	  return false; }

	public UnicoComissaoComponente getEditComissaoPautaPreco1() {
		if (editComissaoPautaPreco1 == null) {
			editComissaoPautaPreco1 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco1;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco2() {
		if (editComissaoPautaPreco2 == null) {
			editComissaoPautaPreco2 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco2;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco3() {
		if (editComissaoPautaPreco3 == null) {
			editComissaoPautaPreco3 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco3;
	}

	public UnicoComissaoComponente getEditComissaoPautaPreco4() {
		if (editComissaoPautaPreco4 == null) {
			editComissaoPautaPreco4 = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaPreco4;
	}

	public UnicoFormPanel getFormPautasPreco() {
		if (formPautasPreco == null){
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)){
				formPautasPreco = new PanelPautaEntidade();
			}else {
				formPautasPreco = new UnicoFormPanel<>();

				final UnicoForm form1 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco1(), 65, false, true);

				final UnicoForm form2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco2(), 65, false, true);

				final UnicoForm form3 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco3(), 65, false, true);

				final UnicoForm form4 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				form4.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaPreco4(), 65, false, true);

				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""),  form1, true);
				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form2, true);
				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""),  form3, true);
				formPautasPreco.add(XorStringDecoderA.decryptWithFixedKey(""), form4, true);
			}

		}
		return formPautasPreco;
	}

	public UnicoAutoCompletionComboBox getComboTipoComissaoVendedor() {
		if (comboTipoComissaoVendedor == null) {
			comboTipoComissaoVendedor = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""),56);
			comboTipoComissaoVendedor.setRegraNegocio(TipoComissaoRN.getInstance());
		}
		return comboTipoComissaoVendedor;
	}	

	 private boolean isPautaPrecoAtiva() {

		boolean pautaPrecoAtiva = false;
		if (this.isRepresentante()) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				return PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
			}
			pautaPrecoAtiva = ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && this.isRepresentante() && PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
		}
		return pautaPrecoAtiva;
		}

	private UnicoButton botaoAlterarMetaVenda;

	private UnicoButton botaoExcluirMetaVenda;

	private UnicoComissaoComponente editComissaoPautaPreco1;

	private UnicoComissaoComponente editComissaoPautaPreco2;

	private UnicoComissaoComponente editComissaoPautaPreco3;

	private UnicoComissaoComponente editComissaoPautaPreco4;

	private UnicoAutoCompletionComboBox comboTipoComissaoVendedor;

	private UnicoFormPanel<?> panelTipoPessoa;

	private UnicoFormPanel<?> panelDependentesGeral;

	private UnicoFormPanel<?> panelDependenteDe;

	private UnicoForm panelGeral, panelGeral2, panelGeral3;

	private UnicoForm formPessoaFisica;

	private UnicoForm formPessoaJuridica;

	private UnicoForm formEstrangeiro;

	private UnicoForm formDadosTrabalho;

	private UnicoForm formEnderecoCobranca1, formEnderecoCobranca2;

	private UnicoFormPanel<?> panelEnderecoCobranca;

	private UnicoForm formEnderecoEntrega1, formEnderecoEntrega2;

	private UnicoFormPanel<?> panelEnderecoEntrega;

	private UnicoFormPanel<?> panelEnderecosAdicionais;

	private UnicoButton botaoOkEnderecoAdicional;

	private UnicoButton botaoIncluirEnderecoAdicional;

	private UnicoButton botaoAlterarEnderecoAdicional;

	private UnicoButton botaoExcluirEnderecoAdicional;

	private UnicoTable<EntidadeEnderecoAdicional> tableEnderecosAdicionais;

	private UnicoForm formEnderecoAdicional;

	private EntidadeEnderecoAdicional enderecoAdicionalAtual;

    public UnicoForm getFormEnderecoCobranca2() {
        if (formEnderecoCobranca2 == null) {
            formEnderecoCobranca2 = new UnicoForm();
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtBairroCobranca(),
                    50, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtDataNascimentoCobranca(),
                    14, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtFoneCobranca(),
                    20, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtCelularCobranca(),
                    20, true);
            formEnderecoCobranca2.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtEmailCobranca(),
                    50, true);
        }
        return formEnderecoCobranca2;
    }

    public UnicoForm getFormPessoaJuridica() {
        if (formPessoaJuridica == null) {
            formPessoaJuridica = new UnicoForm();
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtRazaoSocial(),
                    50, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtCNPJ(), 20,
                    false, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getComboTipoContribuintePJ(), 20, false, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtIE(),
                    20,
                    false, false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtIM(),
                    20,
                    true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtDataFundacao(),
                    14, false, false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtFaturamento(),
                    20, false, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtContato(),
                    50, true);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtFoneFixoContato(), 20,
                    false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtCelularContato(),
                    20, false);
            formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                    getTxtDataNascimentoContato(),
                    14, true);

            if (isCliente() || isFornecedor()) {
                formPessoaJuridica.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                        getComboTipoEnquadramento(), 30, true);
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INCENTIVO_FISCAL)
                        || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OPERACAO_FISCAL)) {
                    formPessoaJuridica
                            .addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
                                    getComboIncentivoFiscal(), 40, false, true, true);
                }
            }
        }
        return formPessoaJuridica;
    }

    public UnicoFormPanel<?> getPanelEnderecosAdicionais() {
        if (panelEnderecosAdicionais == null) {
            panelEnderecosAdicionais = new UnicoFormPanel<>();

            panelEnderecosAdicionais.add(StringDecoder.decode(""), getFormEnderecoAdicional(), true);

            UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
            panel.setTable(getTableEnderecosAdicionais());
            panel.addBotao(getBotaoIncluirEnderecoAdicional());
            panel.addBotao(getBotaoAlterarEnderecoAdicional());
            panel.addBotao(getBotaoExcluirEnderecoAdicional());
            panelEnderecosAdicionais.add(StringDecoder.decode(""), panel, true);
        }
        return panelEnderecosAdicionais;
    }

    public UnicoButton getBotaoOkEnderecoAdicional() {
        if (botaoOkEnderecoAdicional == null) {
            botaoOkEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkEnderecoAdicional.addActionListener(evento -> {
                try {
                    addEnderecoAdicional();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return botaoOkEnderecoAdicional;
    }

    private void addEnderecoAdicional() throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(getTxtCEPAdicional().getValor())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        if (Util.stringNullOrEmpty(getTxtEnderecoAdicional().getValorString())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        boolean novoRegistro = enderecoAdicionalAtual == null;

        if (novoRegistro) {
            enderecoAdicionalAtual = new EntidadeEnderecoAdicional();
        }

        enderecoAdicionalAtual.setTipoEndereco(TipoEndereco.ENTREGA);

        enderecoAdicionalAtual.getContato().setNome(getTxtNomeAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setCep(getTxtCEPAdicional().getValor());
        enderecoAdicionalAtual.getEndereco().setIdEstado(getComboEstadoAdicional().getValorLong());
        enderecoAdicionalAtual.getEndereco().setIdCidade(getComboCidadeAdicional().getValorLong());
        enderecoAdicionalAtual.getEndereco().setEndereco(getTxtEnderecoAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setNumero(getTxtNumeroEnderecoAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setComplemento(getTxtComplementoAdicional().getValorString());
        enderecoAdicionalAtual.getEndereco().setBairro(getTxtBairroAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setDataNascimento(getTxtDataNascimentoAdicional().getLocalDate());
        enderecoAdicionalAtual.getContato().setTelefone(getTxtFoneAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setCelular(getTxtCelularAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setEmail(getTxtEmailAdicional().getValorString());
        enderecoAdicionalAtual.getContato().setTipoPessoa((TipoPessoa) getComboTipoPessoaAdicional().getValor());
        enderecoAdicionalAtual.getContato().setCnpjCpf(getEditCnpjCpfAdicional().getValorString());

        if (novoRegistro) {
            getTableEnderecosAdicionais().getFonteDados().add(enderecoAdicionalAtual);
        }

        getTableEnderecosAdicionais().fireTableDataChanged();

        limpaCamposEnderecoAdicional();
    }

    public UnicoButton getBotaoIncluirEnderecoAdicional() {
        if (botaoIncluirEnderecoAdicional == null) {
            botaoIncluirEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirEnderecoAdicional.addActionListener(evento -> limpaCamposEnderecoAdicional());
        }
        return botaoIncluirEnderecoAdicional;
    }

    private void limpaCamposEnderecoAdicional() {
        enderecoAdicionalAtual = null;

        getTxtNomeAdicional().setValor(null);
        getComboTipoPessoaAdicional().setValor(null);
        getEditCnpjCpfAdicional().setValor(null);
        getTxtCEPAdicional().setValor(null);
        getComboEstadoAdicional().setValor(null);
        getComboCidadeAdicional().setValor(null);
        getTxtEnderecoAdicional().setValor(null);
        getTxtNumeroEnderecoAdicional().setValor(null);
        getTxtComplementoAdicional().setValor(null);
        getTxtBairroAdicional().setValor(null);
        getTxtDataNascimentoAdicional().setValor(null);
        getTxtFoneAdicional().setValor(null);
        getTxtCelularAdicional().setValor(null);
        getTxtEmailAdicional().setValor(null);

        getTxtNomeAdicional().grabFocus();
    }

    public UnicoButton getBotaoAlterarEnderecoAdicional() {
        if (botaoAlterarEnderecoAdicional == null) {
            botaoAlterarEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarEnderecoAdicional.addActionListener(evento -> carregaEnderecoAdicionalParaAlterar());
        }
        return botaoAlterarEnderecoAdicional;
    }

    private void carregaEnderecoAdicionalParaAlterar() {
        int selRow = getTableEnderecosAdicionais().getSelectedRow();
        if (selRow > -1) {
            int idx = getTableEnderecosAdicionais().getSortedRowAt(selRow);
            enderecoAdicionalAtual = (EntidadeEnderecoAdicional) getTableEnderecosAdicionais().getModelo()
                    .getFonteDados().get(idx);
            getTxtNomeAdicional().setValor(enderecoAdicionalAtual.getContato().getNome());
            getComboTipoPessoaAdicional().setValor(enderecoAdicionalAtual.getContato().getTipoPessoa());
            getEditCnpjCpfAdicional().setValor(enderecoAdicionalAtual.getContato().getCnpjCpf());
            getTxtCEPAdicional().setValor(enderecoAdicionalAtual.getEndereco().getCep());
            getComboEstadoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getIdEstado());
            getComboCidadeAdicional().setValor(enderecoAdicionalAtual.getEndereco().getIdCidade());
            getTxtEnderecoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getEndereco());
            getTxtNumeroEnderecoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getNumero());
            getTxtComplementoAdicional().setValor(enderecoAdicionalAtual.getEndereco().getComplemento());
            getTxtBairroAdicional().setValor(enderecoAdicionalAtual.getEndereco().getBairro());
            getTxtDataNascimentoAdicional().setValor(enderecoAdicionalAtual.getContato().getDataNascimento());
            getTxtFoneAdicional().setValor(enderecoAdicionalAtual.getContato().getTelefone());
            getTxtCelularAdicional().setValor(enderecoAdicionalAtual.getContato().getCelular());
            getTxtEmailAdicional().setValor(enderecoAdicionalAtual.getContato().getEmail());
        }
    }

    public UnicoButton getBotaoExcluirEnderecoAdicional() {
        if (botaoExcluirEnderecoAdicional == null) {
            botaoExcluirEnderecoAdicional =
                    new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirEnderecoAdicional.addActionListener(evento -> excluirEnderecoAdicional());
        }
        return botaoExcluirEnderecoAdicional;
    }

    private void excluirEnderecoAdicional() {
        int selRow = getTableEnderecosAdicionais().getSelectedRow();
        if (selRow > -1) {
            int idx = getTableEnderecosAdicionais().getSortedRowAt(selRow);
            getTableEnderecosAdicionais().getModelo().remove(idx);
            getTableEnderecosAdicionais().fireTableDataChanged();
        }
    }

    public UnicoTable<EntidadeEnderecoAdicional> getTableEnderecosAdicionais() {
        if (tableEnderecosAdicionais == null) {
            tableEnderecosAdicionais = new UnicoTable<>(getColunasEnderecosAdicionais());
            tableEnderecosAdicionais.setPreferredScrollableViewportSize(new Dimension(1024, 300));
            tableEnderecosAdicionais.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableEnderecosAdicionais.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    super.mouseClicked(evento);

                    if (evento.getClickCount() >= 2) {
                        carregaEnderecoAdicionalParaAlterar();
                    }
                }
            });
        }
        return tableEnderecosAdicionais;
    }

    private List<UnicoTableModelTwoColuna> getColunasEnderecosAdicionais() {
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 75));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 150));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 275));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 70));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 174));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 200));
        lista.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""),
                StringDecoder.decode(""), 80));
        return lista;
    }

	private UnicoFormPanel<?> panelHistorico;

	private UnicoForm formDependentes;

	private UnicoTableBotoesPanel panelTableDependentes;

	private UnicoForm formDependenteDe;

	private UnicoForm formOutrasInformacoes;

	private UnicoForm formObservacoes;

	private UnicoForm formDadosTributarios;

	/**
	 * @return the formObservacoes
	 */
	public UnicoForm getFormObservacoes() {
		if(this.formObservacoes == null){
			this.formObservacoes = new UnicoForm(XorStringDecoderA.decode(""));
			formObservacoes.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtObs(),100,4,true);
			formObservacoes.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtInformacaoPDV(),100,4,true);
		}
		return this.formObservacoes;
	}

	/**
	 * @return the formDadosTributarios
	 */
	public UnicoForm getFormDadosTributarios() {
		if(this.formDadosTributarios == null){
			this.formDadosTributarios = new UnicoForm("");
			formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),"",getChkProdutorRural(),20,4,true);
			if (isCliente()) {
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),"",getChkDestacarIcmsSt(),20,true);
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditInscricaoSuframa(),12,true);
			}
			
			if (isCliente() && this.isNfseUnico() && !ModeloNfse.NFSE_NACIONAL.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())){
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoTomadorServico(),30,false);
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),"",getCheckSubstitutoTributarioISS(),30,true);
			}
			
			if(this.isInformaContaContabilIntegracaoContabilidade()){
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 
						getEditContaContabilIntegracao(), 19, 4, false,false);
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaContabilIntegracao().getTextDisplay(), 36, 4, false, true);				
			}
			if (this.isCliente() || this.isFornecedor()) {

				boolean utilizaOperacaoFiscal = this.utilizaOperacaoFiscal();
				boolean ativa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MVA_PAUTA_ESTADO);
				if (utilizaOperacaoFiscal) {
					formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscal(), 60, true);
				}
				if (ativa) {
					formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoClienteOperacaoFiscal(),60,true);
				}
				
			}
			
			if(this.isCliente()){
				formDadosTributarios.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtObsNotaFiscal(),100,4,true);
			}
		}
		return this.formDadosTributarios;
	}

	/**
	 * @return whether the "other information" form is shown
	 */
	private boolean isExibeFormOutrasInformacoes() {
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OBSERVACOES_ENTIDADE) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXTRA_COMPONENTES_ENTIDADE) ||
				FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DADOS_TRIBUTARIOS) ||
				((FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_ACCERA) && (isCliente() || isFornecedor()))) ||
				(this.isCliente() && this.isNfseUnico())
				){
			return true;
		}
		return false;
	}

	private boolean isNfseUnico(){
		if(LicencaManager.getInstance().isNfse() 
			&& ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())){
			return true;
		}	
		return false;
	}

	/**
	 * @return the formDependenteDe
	 */
	public UnicoForm getFormDependenteDe() {
		if(this.formDependenteDe == null){
			this.formDependenteDe = new UnicoForm(XorStringDecoderA.decode(""));
			formDependenteDe.addFormComponente(XorStringDecoderA.decode(""),"",getTxtDependenteDe(),70,false,true);
		}
		return this.formDependenteDe;
	}

	/**
	 * @return the panelTableDependentes
	 */
	public UnicoTableBotoesPanel getPanelTableDependentes() {
		if(this.panelTableDependentes == null){
			this.panelTableDependentes = new UnicoTableBotoesPanel();
			this.panelTableDependentes.setLarguraPadraoBotao(80);
			this.panelTableDependentes.setTable(getTableDependentes());
			this.addTableBinding(XorStringDecoderA.decode(""),getTableDependentes());
			this.panelTableDependentes.addBotao(getBtnIncluirDependente());
			this.panelTableDependentes.addBotao(getBtnAlterarDependente());
			this.panelTableDependentes.addBotao(getBtnExcluirDependente());
			
		}
		return this.panelTableDependentes;
	}

	/**
	 * @return the formDependentes
	 */
	public UnicoForm getFormDependentes() {
		if(this.formDependentes == null){
			this.formDependentes = new UnicoForm();
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),"",getCbxDependentes(),20,false,false);
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),null,getCbxDependentes().getTextDisplay(),50,false,true);
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getCbxGrauParentesco(),25,false,false);
			formDependentes.addFormComponente(XorStringDecoderA.decode(""),null,getBtnGravarDependente(),10,false,true);
			
		}
		return this.formDependentes;
	}

	/**
	 * @return the panelHistorico
	 */
	public UnicoFormPanel<?> getPanelHistorico() {
		if(this.panelHistorico == null){
			this.panelHistorico = new UnicoFormPanel<>();
			this.panelHistorico.setTitulo(XorStringDecoderA.decode(""));
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDataHistorico(),20,false,true);
			form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDescricaoHistorico(),90,5,true,true,false,true,true);
			form.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoHistorico(),40,false,false);
			form.addFormComponente(XorStringDecoderA.decode(""),null,getBtnGravarHistorico(),10,false,false);
			this.panelHistorico.add(XorStringDecoderA.decode(""), form,true);
			
			
			UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
			panel.setTable(getTableHistorico());
			this.addTableBinding(XorStringDecoderA.decode(""),getTableHistorico());
			panel.addBotao(this.getBtnIncluirHistorico());
			panel.addBotao(this.getBtnAlterarHistorico());
			panel.addBotao(this.getBtnExcluirHistorico());

			this.panelHistorico.add(XorStringDecoderA.decode(""),panel,true);
			
		}
		return this.panelHistorico;
	}

	/**
	 * @return the panelEnderecoEntrega
	 */
	public UnicoFormPanel<?> getPanelEnderecoEntrega() {
		if(this.panelEnderecoEntrega == null){
			this.panelEnderecoEntrega = new UnicoFormPanel<>();
			this.panelEnderecoEntrega.setTitulo(XorStringDecoderA.decode(""));
			this.panelEnderecoEntrega.add(XorStringDecoderA.decode(""),this.getFormEnderecoEntrega1() , false);
			this.panelEnderecoEntrega.add(XorStringDecoderA.decode(""),getFormEnderecoEntrega2(), true);
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnCopiarEnderecoPrincipalParaEntrega(),50,false);
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnLimparEnderecoEntrega(),20,true);
			this.panelEnderecoEntrega.add(XorStringDecoderA.decode(""), form,false);
			
		}
		return this.panelEnderecoEntrega;
	}

	public UnicoForm getFormEnderecoEntrega1() {
		if(this.formEnderecoEntrega1 == null){
			this.formEnderecoEntrega1 = new UnicoForm();
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNomeEntrega(),55,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboTipoPessoaEntrega(),15,false);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getEditCnpjCpfEntrega(),25,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCEPEntrega(),20,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboEstadoEntrega(),10,false);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboCidadeEntrega(),40,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtEnderecoEntrega(),39,false);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroEnderecoEntrega(),8,true);
			this.formEnderecoEntrega1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtComplementoEntrega(),55,true);
		}
		return this.formEnderecoEntrega1;
	}

	public UnicoForm getFormEnderecoEntrega2() {
		if(this.formEnderecoEntrega2 == null){
			this.formEnderecoEntrega2 = new UnicoForm();

			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtBairroEntrega(),50,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtDataNascimentoEntrega(),14,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtFoneEntrega(),20,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCelularEntrega(),20,true);
			this.formEnderecoEntrega2.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtEmailEntrega(),50,true);
		}
		return this.formEnderecoEntrega2;
	}

	/**
	 * @return the panelEnderecoCobranca
	 */
	public UnicoFormPanel<?> getPanelEnderecoCobranca() {
		if(this.panelEnderecoCobranca == null){
			this.panelEnderecoCobranca = new UnicoFormPanel<>();
			this.panelEnderecoCobranca.setTitulo(XorStringDecoderA.decode(""));
			this.panelEnderecoCobranca.add(XorStringDecoderA.decode(""),this.getFormEnderecoCobranca1() , false);
			this.panelEnderecoCobranca.add(XorStringDecoderA.decode(""),getFormEnderecoCobranca2(), true);
			
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnCopiarEnderecoPrincipalParaCobranca(),50,false);
			form.addFormComponente(XorStringDecoderA.decode(""),this.getBtnLimparEnderecoCobranca(),20,true);
			this.panelEnderecoCobranca.add(XorStringDecoderA.decode(""), form,false);
			
		}
		return this.panelEnderecoCobranca;
	}

	public UnicoForm getFormEnderecoCobranca1() {
		if(this.formEnderecoCobranca1 == null){
			this.formEnderecoCobranca1 = new UnicoForm();
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNomeCobranca(),55,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtCEPCobranca(),20,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboEstadoCobranca(),10,false);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getComboCidadeCobranca(),40,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtEnderecoCobranca(),39,false);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtNumeroEnderecoCobranca(),8,true);
			this.formEnderecoCobranca1.addFormComponente(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),getTxtComplementoCobranca(),55,true);
		}
		return this.formEnderecoCobranca1;
	}

	private UnicoForm formPreferencias;

	private UnicoFormPanel<?> panelMeiosPagamento, panelContatos, panelLimiteCreditoHitorico;

  public UnicoFormPanel<?> getPanelMeiosPagamento() {
    if (panelMeiosPagamento == null) {
      panelMeiosPagamento = new UnicoFormPanel<>();

      UnicoForm formFinalizador = new UnicoForm(XorStringDecoderA.decode(""));
      formFinalizador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getComboFinalizador(), 15, false, false);
      formFinalizador.addFormComponente(XorStringDecoderA.decode(""), null,
          this.getBotaoInserirFinalizador(), 10, true);

      UnicoTableBotoesPanel tablePanelFinalizadores = new UnicoTableBotoesPanel();
      tablePanelFinalizadores.setTitulo("");
      tablePanelFinalizadores.setPreferredSize(new Dimension(350, 250));
      tablePanelFinalizadores.setTable(this.getTableFinalizadores());
      tablePanelFinalizadores.addBotao(this.getBotaoIncluirFinalizador());
      tablePanelFinalizadores.addBotao(this.getBotaoExcluirFinalizador());

      panelMeiosPagamento.add(XorStringDecoderA.decode(""), formFinalizador, true);
      panelMeiosPagamento.add(XorStringDecoderA.decode(""), tablePanelFinalizadores, true);

      panelMeiosPagamento.packAllForms();
    }

    return panelMeiosPagamento;
  }

  public UnicoForm getFormPreferencias() {
    if (formPreferencias == null) {
      formPreferencias = new UnicoForm(XorStringDecoderA.decode(""));

      if (this.isCliente()) {
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtDiaVencimento(), 8, false);
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtDiaLimite(), 8, true);
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboPautaPreco(), 36, true, true);
      }

      if (this.isCliente() || this.isFornecedor()) {
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboTipoDocumento(), 36, true, true);
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboCondicaoPagamento(), 55, true, true);
      }

      if (this.isCliente()) {
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComponenteVendedor(), 70, true, true);

        if (isMobileVendasAtivo()) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getComponenteVendedor2(), 70, true, true);
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getComponenteVendedor3(), 70, true, true);
        }

        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComponenteTransportadora(), 70, true, true);

        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboTipoFrete(), 51, true, true);

        if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getComboTipoAvisoFinalizarOS(), 15, true, true);
        }

        if (this.isCliente() && LicencaManager.getInstance().isUniMobileVendas()) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getEditMaximoGerarFlex(), 15, true, true);
        }

        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getEditPercentualDescontoAteVencimentoBoleto(), 15,
            true, true);

        boolean isClienteAtacarejo =
            tipoEntidade == TipoEntidade.CLIENTE
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(
                    Contexto.getInstance().getFilial(), 634);

        if (isClienteAtacarejo) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getChkClienteAtacarejo(), 30, true);
        }

      }
    }
    return formPreferencias;
  }

  private UnicoForm getFormInformacoesAdicionais() {
    // Groups the extra fields into sub-forms, one per key, keeping insertion order
    Map<String, UnicoForm> mapAbas = new LinkedHashMap<String, UnicoForm>(2);

    for (int i = 1; i <= QuantidadeCampoExtra.ENTIDADE.getQuantidade(); i++) {
      String temp = XorStringDecoderA.decode("") + ((i <= 8) ? "" : "");
      UnicoForm formInformacoesAdicionais = mapAbas.get(temp);
      if (formInformacoesAdicionais == null) {
        formInformacoesAdicionais = new UnicoForm();
        formInformacoesAdicionais.setMargem(0, 0, 0, 0);
        mapAbas.put(temp, formInformacoesAdicionais);
      }

      UnicoExtraComponente componente = new UnicoExtraComponente(XorStringDecoderA.decode("")
          + i, nomeTabelaExtra, XorStringDecoderA.decode("") + i,
          this.isUsuarioPermitidoAlterarLabel());
      formInformacoesAdicionais.addFormComponente(XorStringDecoderA.decode("") + i, componente,
          true);
    }

    UnicoForm formGeralInformacoesAdicionais = new UnicoForm(XorStringDecoderA.decode(""));
    for (Map.Entry<String, UnicoForm> entry : mapAbas.entrySet()) {
      formGeralInformacoesAdicionais.addFormComponente(entry.getKey(), entry.getValue(), false);
    }

    return formGeralInformacoesAdicionais;
  }

	private UnicoFormPanel<?> panelMetaVendas;

	private UnicoFormPanel<?> panelDados;

	private PanelCartaoFidelidadeEntidade panelCartaoFidelidadeEntidade;

	private UnicoPromptTextFieldUsuario editUsuario;

	private UnicoAutoCompletionComboBox comboIncentivoFiscal;

	public UnicoForm getFormEnderecoAdicional() {
		if (formEnderecoAdicional == null) {
			formEnderecoAdicional = new UnicoForm();
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeAdicional(), 55, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPessoaAdicional(), 15, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCnpjCpfAdicional(), 25, false, true);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCEPAdicional(), 20, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEnderecoAdicional(), 39, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroEnderecoAdicional(), 8, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtBairroAdicional(), 50, false, true);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComplementoAdicional(), 55, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoAdicional(), 10, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidadeAdicional(), 40, false, true);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataNascimentoAdicional(), 14, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtFoneAdicional(), 20, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCelularAdicional(), 20, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtEmailAdicional(), 50, false, false);
			formEnderecoAdicional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkEnderecoAdicional(), 10, true);
		}
		return formEnderecoAdicional;
	}

	public UnicoAutoCompletionComboBox getComboIncentivoFiscal() {
		if (comboIncentivoFiscal == null) {
			comboIncentivoFiscal = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 225);
			comboIncentivoFiscal.setRegraNegocio(IncentivoFiscalRN.getInstance());
		}
		return comboIncentivoFiscal;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 226);
			comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
		}
		return comboOperacaoFiscal;
	}

	public UnicoAutoCompletionComboBox getComboTipoClienteOperacaoFiscal() {
		if (comboTipoClienteOperacaoFiscal == null) {
			comboTipoClienteOperacaoFiscal = new UnicoAutoCompletionComboBox(
					XorStringDecoderA.decryptWithFixedKey(""), 1438);
			comboTipoClienteOperacaoFiscal.setRegraNegocio(TipoEntidadeOperacaoFiscalRN.getInstance());
		}

		return comboTipoClienteOperacaoFiscal;
	}

	public UnicoForm getFormPessoaFisica() {
		if (formPessoaFisica == null) {
			formPessoaFisica = new UnicoForm();
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataNascimento(), 14, false, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCPF(), 17, false, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoContribuintePF(), 20, false, false);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIEPF(), 22, false, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRG(), 17, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoNatural(), 10, false);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getComboCidadeNatural(), 40, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboSexo(), 20, false);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstadoCivil(), 20, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtConjuge(), 50, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomePai(), 50, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeMae(), 50, true);
			formPessoaFisica.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtRenda(), 20, false, true);
		}
		return formPessoaFisica;

	}

	public UnicoForm getFormEstrangeiro() {

		if (formEstrangeiro == null) {
			formEstrangeiro = new UnicoForm();
			formEstrangeiro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDocumentoLegalEstrangeiro(), 20, false, false);
		}
		return formEstrangeiro;
	}

	public UnicoTextField getTxtDocumentoLegalEstrangeiro() {
		if (txtDocumentoLegalEstrangeiro == null) {
			txtDocumentoLegalEstrangeiro = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDocumentoLegalEstrangeiro;
	}

	public UnicoForm getPanelGeral3() {
		if (panelGeral3 == null) {
			panelGeral3 = new UnicoForm("");

			// Counts the checkboxes placed so far; decides where the later ones break the line
			int j = 0;

			if (TipoEntidade.PROSPECT.equals(tipoEntidade)) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkProspect(), 13, false);
				j += 1;
			}

			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCliente(), 10, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkFornecedor(), 14, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkTransportadora(), 17, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRepresentante(), 13, false);
			panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAdquirente(), 15, false);

			if (ModuloManager.getInstance().isAtivo(Modulo.MANIFESTO)) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSeguradora(), 15, false);
				j += 5;
			} else {
				j += 4;
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkRepositor(), 13, false);
				j += 1;
			}
			if (LicencaManager.getInstance()
					.liberarMenu(Arrays.asList(new ProdutoLicenca[]{ProdutoLicenca.MANAGER, ProdutoLicenca.OS, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO}))) {
				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkTecnico(), 11, j > 4);
				j += 1;
			}
			if (LicencaManager.getInstance().liberarMenu(Arrays.asList(new ProdutoLicenca[]{ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO}))) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkComprador(), 13, j < 6);
				j += 1;
			}
			if (LicencaManager.getInstance().liberarMenu(Arrays.asList(new ProdutoLicenca[]{ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO,
					ProdutoLicenca.ECOMMERCE, ProdutoLicenca.INTEGRACAO_ECOMMERCE}))) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkFabricante(), 13, j < 6);
			}
			if (EntidadeCommonRN.getInstance().isExibePortador()) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPortador(), 13, j < 6);

			}
			if (EntidadeRN.getInstance().isExibirMotorista()) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkMotorista(), 13, j < 6);
			}
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkComissionado(), 15, j < 6);
			}
			if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {

				panelGeral3.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkGarcom(), 15, j < 6);
			}
		}
		return panelGeral3;
	}

	private UnicoFormPanel<?> formPautasPreco;

	private UnicoFormPanel<?> panelHistoricoBloqueio;

	private UnicoLabel lblStatusBloqueio;

	private UnicoTextArea txtObservacaoBloqueio;

 //</editor-fold>

	}
