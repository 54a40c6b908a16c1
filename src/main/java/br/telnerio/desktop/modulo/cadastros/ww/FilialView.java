package br.telnerio.desktop.modulo.cadastros.ww;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeEspecialTributacaoNFSeNacional;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.TipoDataBaixaEstoquePEPS;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialCidadeCPOM;
import br.telnerio.commons.domain.pojo.FilialCsosnSN;
import br.telnerio.commons.domain.pojo.FilialCstPisCofinsSN;
import br.telnerio.commons.domain.pojo.FilialParametroFiscal;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;
import br.telnerio.commons.domain.pojo.FilialTributacaoPafSN;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.RegimeEspecialTributacao;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEmpresa;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoFilialParametroFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoTransportador;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoPrecificacaoRN;
import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCepComponente;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

    public static final long serialVersionUID = 7587899791763336144L;

    private UnicoAutoCompletionComboBox comboEmpresa;

    private UnicoAutoCompletionComboBox comboGrupoPrecificacao;

    private UnicoNumberField editOutrosImpostosGestaoPreco;

    private UnicoCheckBox chkInativo;

    private UnicoAutoCompletionComboBox comboCidade;

    private UnicoAutoCompletionComboBox comboCidadeContador;

    private UnicoAutoCompletionComboBox comboEstado;

    private UnicoAutoCompletionComboBox comboEstadoContador;

    private UnicoCheckBox chkCDM;

    private UnicoCheckBox chkPermiteVendaEntregaFutura, chkExcessoSublimiteRecBruta;

    private UnicoCheckBox chkPermiteVendaProgramada;

    private UnicoAutoCompletionComboBox comboCdm;

    private UnicoTextField txtBairro;

    private UnicoTextField txtBairroContador;

    private UnicoCepComponente txtCEP;

    private UnicoCepComponente txtCEPContador;

    private UnicoTextField txtCNAE;

    private UnicoTextField txtCodigoTributacaoMunicipio;

    private UnicoEnumComboBox<RegimeEspecialTributacao> comboRegimeEspecialTributacao;

    private UnicoEnumComboBox<TipoEmpresa> comboTipoEmpresa;

    private UnicoLabel labelCNPJ;

    private UnicoMaskField txtCNPJ;

    private UnicoTextField txtVariacaoCPF;

    private UnicoEnumComboBox<TipoPessoa> comboTipoPessoa;

    private UnicoMaskField txtCNPJContador;

    private UnicoMaskField txtCPFContador;

    private UnicoTextField txtCRCContador;

    private UnicoTextField txtCodigo;

    private UnicoTextField txtComplemento;

    private UnicoTextField txtComplementoEnderecoContador;

    private UnicoTextField txtEmail;

    private UnicoTextField txtEmailContador;

    private UnicoTextField txtEndereco;

    private UnicoTextField txtEnderecoContador;

    private UnicoMaskField txtFaxContador;

    private UnicoEnumComboBox<TipoTelefone> comboTipoTelefone;

    private UnicoMaskField txtFone;

    private UnicoTextField txtIE;

    private UnicoTextField txtIEST;

    private UnicoEnumComboBox<TipoContribuinteST> comboTipoContribuinteST;

    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoFilial;

    private UnicoTextField txtInscricaoMunicipal;

    private UnicoAutoCompletionComboBox comboIncentivoFiscal;

    private UnicoTextField txtInscricaoSuframa;

    private UnicoTextField txtNome;

    private UnicoTextField txtNomeContador;

    private UnicoTextField txtNumero;

    private UnicoTextField txtNumeroEnderecoContador;

    private UnicoTextField txtRazaoSocial;

    private UnicoTextField txtResponsavel;

    private UnicoTextField txtSite;

    private UnicoMaskField txtTelefoneContador;

    private UnicoEnumComboBox<IndicadorAtividade> comboIndicador;

    private UnicoTable<InscricaoEstadualContribuinteSubstituto> tableIE;

    private UnicoTextField editInscricaoEstadualSubstituto;

    private UnicoAutoCompletionComboBox comboEstadoIESubstituto;

    private UnicoButton botaoIncluirIESubstituto, botaoAlterarIESubstituto, botaoExcluirIESubstituto,
            botaoGravaIESubstituto;

    private InscricaoEstadualContribuinteSubstituto inscricaoEstadualSubstituto;

    private UnicoEnumComboBox<IndicadorFilial> comboIndicadorFilial;

    private UnicoTextField editNumeroInscricaoJunta;

    private UnicoDateField editDataInscricaoJunta;

    private UnicoDateField editDataAbertura;

    private UnicoTable<Signatario> tableSignatario;

    private UnicoTextField editNomeSignatario;

    private UnicoMaskField editCPFSignatario;

    private UnicoEnumComboBox<IdentificacaoSignatario> comboTipoSignatario;

    private UnicoButton botaoIncluirSignatario;

    private UnicoButton botaoAlterarSignatario;

    private UnicoButton botaoExcluirSignatario;

    private UnicoButton botaoGravaSignatario;

    private Signatario signatario;

    private UnicoTextField editNumeroOrdem;

    private UnicoButton botaoIncrementaNumeroOrdem;

    private UnicoCheckBox checkBoxIncentivadorCultural;

    private UnicoMaskField editHoraInicioPrimeiroTurno, editHoraFimPrimeiroTurno, editHoraInicioSegundoTurno,
            editHoraFimSegundoTurno, editHoraInicioTerceiroTurno, editHoraFimTerceiroTurno, editHoraInicioQuartoTurno,
            editHoraFimQuartoTurno;

    private transient UnicoValidadorListener validaHoras;

    private UnicoNumberField editPercentualCustoIndireto;

    private UnicoTextField editRegistroNacionalTransportador;

    private UnicoTextField txtNomeResponsavelDIA;

    private UnicoMaskField txtFoneResponsavelDIA;

    private UnicoTextField txtEmailResponsavelDIA;

    private UnicoEnumComboBox<MetodoLote> comboMetodoControleLote;

    private UnicoEnumComboBox<TipoDataBaixaEstoquePEPS> comboTipoDataBaixaEstoquePEPS;

    private UnicoCheckBox chkPermitirBaixarLoteVencido;

    private UnicoNumberField txtSequenciaLote;
    private UnicoNumberField txtSequenciaNumeroSerie;

    private UnicoFormPanel panelGeral;

    private UnicoFormPanel panelAvancado;

    private UnicoFormPanel panelContador;

    private UnicoFormPanel panelSubstituto;
    private UnicoFormPanel panelContabilidade;

    private UnicoFormPanel panelDIA;

    private UnicoEnumComboBox<TipoEmitenteManifesto> comboTipoEmitenteManifesto;

    private UnicoEnumComboBox<TipoTransportador> comboTipoTransportadorManifesto;

    private UnicoEntidadeComponente editEntidade;

    private UnicoFormPanel panelCPOM;

    private UnicoAutoCompletionComboBox comboCidadeCPOM;

    private UnicoAutoCompletionComboBox comboEstadoCPOM;

    private UnicoTable<FilialCidadeCPOM> tableCidadesCPOM;

    private UnicoButton botaoExcluirCidadeCPOM;

    private UnicoButton botaoOkCidadeCPOM;

    private UnicoFormPanel formParametrosFiscais;

    private int idxParametroFiscal = -1;

    private UnicoTable<FilialParametroFiscal> tableParametrosFiscais;
    private UnicoDateField editDataParametroFiscal;
    private UnicoEnumComboBox<TipoFilialParametroFiscal> comboTipoParametroFiscal;
    private UnicoNumberField editAliquotaParametroFiscal;

    private UnicoButton botaoIncluirParametroFiscal;
    private UnicoButton botaoExcluirParametroFiscal;
    private UnicoButton botaoAlterarParametroFiscal;
    private UnicoButton botaooGravarParametroFiscal;

    private int indexTabelaSimplesNacionalAlterada = -1;

    private FilialTabelaSimplesNacional tabelaSimplesNacionalAlterada;

    private UnicoFormPanel panelTabelaSimplesNacional;
    private UnicoTableBotoesPanel tablePanelAliquotasSimplesNacional;
    private UnicoButton botaoIncluirAliquotaSimplesNacional;
    private UnicoButton botaoAlterarAliquotaSimplesNacional;
    private UnicoButton botaoExcluirAliquotaSimplesNacional;
    private UnicoForm formAliquotaSimplesNacional;
    private UnicoTable<FilialTabelaSimplesNacional> tableAliquotasSimplesNacional;
    private UnicoDateField editPeriodoSimplesNacional;
    private UnicoNumberField editAliquotaIcms;
    private UnicoNumberField editAliquotaIrpj;
    private UnicoNumberField editAliquotaCsll;
    private UnicoNumberField editAliquotaCofins;
    private UnicoNumberField editAliquotaPisPasep;
    private UnicoNumberField editAliquotaCpp;
    private UnicoNumberField editAliquotaIpi;
    
    private UnicoButton botaoOkTabelaSimplesNacional;
    
    private int indexTabelaSimplesNacionalServicoAlterada = -1;
    
    private FilialTabelaSimplesNacionalServico tabelaSimplesNacionalServicoAlterada;
    
    private UnicoTableBotoesPanel tablePanelAliquotasSimplesNacionalServico;
    private UnicoButton botaoIncluirAliquotaSimplesNacionalServico;
    private UnicoButton botaoAlterarAliquotaSimplesNacionalServico;
    private UnicoButton botaoExcluirAliquotaSimplesNacionalServico;
    private UnicoForm formAliquotaSimplesNacionalServico;
    private UnicoTable<FilialTabelaSimplesNacionalServico> tableAliquotasSimplesNacionalServico;
    private UnicoDateField editPeriodoSimplesNacionalServico;
    private UnicoNumberField editAliquotaIssServico;
    private UnicoNumberField editAliquotaIrpjServico;
    private UnicoNumberField editAliquotaCsllServico;
    private UnicoNumberField editAliquotaCofinsServico;
    private UnicoNumberField editAliquotaPisPasepServico;
    private UnicoNumberField editAliquotaCppServico;
    
    private UnicoButton botaoOkTabelaSimplesNacionalServico;
    
    private UnicoForm formPanelCstPisCofins;
    private UnicoFormPanel panelCstPisCofins;
    private UnicoTableBotoesPanel tablePanelCstPisCofins;
    private UnicoTable<FilialCstPisCofinsSN> tableCstPisCofins;
    private UnicoButton botaoIncluirCstPisCofins;
    private UnicoButton botaoExcluirCstPisCofins;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;
    
    private UnicoButton botaoOkCstPisCofins;
    
    private UnicoForm formPanelCsosn;
    private UnicoFormPanel panelCsosn;
    private UnicoTableBotoesPanel tablePanelCsosn;
    private UnicoTable<FilialCsosnSN> tableCsosn;
    private UnicoButton botaoIncluirCsosn;
    private UnicoButton botaoExcluirCsosn;
    private UnicoEnumComboBox<CstSNICMS> comboCsosn;
    private UnicoButton botaoOkCsosn;
    // PAF
    private UnicoForm formPanelTributacaoPaf;

    private UnicoFormPanel panelTributacaoPaf;

    private UnicoTableBotoesPanel tablePanelTributacaoPaf;
    private UnicoTable<FilialTributacaoPafSN> tableTributacaoPaf;
    private UnicoButton botaoIncluirTributacaoPaf;
    private UnicoButton botaoExcluirTributacaoPaf;

    private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPaf;

    private UnicoButton botaoOkTributacaoPaf;
    // Markup
    private UnicoCheckBox chkDesabilitarAtacarejo;

    private UnicoNumberField editMarkupMinimo;

    private UnicoNumberField editMarkupMaximo;

    private UnicoNumberField editMarkdownMinimo;

    private UnicoNumberField editMarkdownMaximo;

    private UnicoNumberField editLucroBrutoMinimo;

    private UnicoNumberField editLucroBrutoMaximo;

    private UnicoCheckBox chkPossuiIntegracaoMercafacil;
    
    private UnicoTextField editPrefixoGs1;
    
    private UnicoTextField editSequenciaGs1;

    private UnicoEnumComboBox<RegimeEspecialTributacaoNFSeNacional> comboRegimeEspecialNFSeNacional;

    private UnicoEnumComboBox<RegimeApuracaoSimplesNacionalNFSeNacional> comboRegimeApuracaoNFSeNacional;

    private br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse modeloNfse;

    private UnicoTextField editIndicadorOperacaoNFSe;

    private PanelClassificacaoTributariaIbsCbs panelIbsCbs;

    public FilialView(ModeloNfse modeloNfse) throws UnicoMensagemUsuarioException {
        super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        this.modeloNfse = modeloNfse;

        initComponents();
    }

    public UnicoAutoCompletionComboBox getComboEmpresa() {
        if (comboEmpresa == null) {
            comboEmpresa = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 54);
            comboEmpresa.setRegraNegocio(EmpresaRN.getInstance());
            comboEmpresa.setObrigatorio(true);
        }
        return comboEmpresa;
    }

    public UnicoAutoCompletionComboBox getComboGrupoPrecificacao() {
        if (comboGrupoPrecificacao == null) {
            comboGrupoPrecificacao = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decode(""), 1480);
            comboGrupoPrecificacao.setRegraNegocio(GrupoPrecificacaoRN.getInstance());
        }
        return comboGrupoPrecificacao;
    }

    public UnicoNumberField getEditOutrosImpostosGestaoPreco() {
        if (editOutrosImpostosGestaoPreco == null) {
            editOutrosImpostosGestaoPreco = new UnicoNumberField("");
        }
        return editOutrosImpostosGestaoPreco;
    }

    public UnicoTextField getTxtNomeResponsavelDIA() {
        if (txtNomeResponsavelDIA == null) {
            txtNomeResponsavelDIA = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtNomeResponsavelDIA;
    }

    public UnicoMaskField getTxtFoneResponsavelDIA() {
        if (txtFoneResponsavelDIA == null) {
            txtFoneResponsavelDIA = new UnicoMaskField(TipoMascara.TELEFONE.getId(),
                    XorStringDecoderA.decode(""));
        }
        return txtFoneResponsavelDIA;
    }

    public UnicoTextField getTxtEmailResponsavelDIA() {
        if (txtEmailResponsavelDIA == null) {
            txtEmailResponsavelDIA = new UnicoTextField(XorStringDecoderA.decode(""));
            txtEmailResponsavelDIA.addValidador(getValidadorEmail());
        }
        return txtEmailResponsavelDIA;
    }

    public UnicoEnumComboBox<IndicadorFilial> getComboIndicadorFilial() {
        if (comboIndicadorFilial == null) {
            comboIndicadorFilial = new UnicoEnumComboBox<IndicadorFilial>(IndicadorFilial.class, "");
        }
        return comboIndicadorFilial;
    }

    public UnicoTextField getEditNumeroInscricaoJunta() {
        if (editNumeroInscricaoJunta == null) {
            editNumeroInscricaoJunta = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return editNumeroInscricaoJunta;
    }

    public UnicoDateField getEditDataInscricaoJunta() {
        if (editDataInscricaoJunta == null) {
            editDataInscricaoJunta = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataInscricaoJunta;
    }

    public UnicoDateField getEditDataAbertura() {
        if (editDataAbertura == null) {
            editDataAbertura = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return editDataAbertura;
    }

    public UnicoAutoCompletionComboBox getComboCidade() {
        if (comboCidade == null) {
            comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
            comboCidade.setObrigatorio(true);
            comboCidade.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    Long idEstado = getComboEstado().getValorLong();
                    if (!Util.longNullOuZero(idEstado)) {
                        return CidadeRN.getInstance().getComboPorEstado(idEstado);
                    }
                    return null;
                }
            });
        }
        return comboCidade;
    }
}
