package br.telnerio.desktop.modulo.entidade.ww;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MarcaLeitorBiometrico;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import static unnamed.XorStringDecoderA.tr;

@SuppressWarnings({"rawtypes","unchecked"})
public class EntidadeView extends UnicoFormPanel<Entidade> {

    private final TipoEntidade tipoEntidade;

    @Override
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
}
